// Stand-in for the app's backend server, which can't be had here: a small HTTP server on loopback
// (an ephemeral port) that serves the paths the app's Retrofit interfaces name and does their work
// itself. Runs and tests start it and point the app at it (ActivityNames.setServerUrl).
package com.alnoro.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import javax.imageio.ImageIO;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.ArrayList;
import java.util.Base64;
import java.util.UUID;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class BackendStandIn {

    /** One request as it reached the server: its path (without the leading "/") and parameters. */
    public static final class Request {
        public final String path;
        public final Map<String, String> params;

        Request(String path, Map<String, String> params) {
            this.path = path;
            this.params = Collections.unmodifiableMap(params);
        }
    }

    private final HttpServer server;
    private final List<Request> requests = new CopyOnWriteArrayList<>();
    /** Push tokens by app package, as registered. */
    private final Map<String, String> pushTokens = new ConcurrentHashMap<>();
    /** Background-removal cut-outs (PNG) by the guid their upload was given. */
    private final Map<String, byte[]> cutOuts = new ConcurrentHashMap<>();
    /** The payment paths: client tokens, checkouts and the orders they placed. */
    public final PaymentBackend payments = new PaymentBackend();

    private BackendStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static BackendStandIn start() throws IOException {
        return new BackendStandIn();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The requests that reached a path, oldest first. */
    public List<Map<String, String>> received(String path) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Request request : requests) {
            if (request.path.equals(path)) {
                found.add(request.params);
            }
        }
        return found;
    }

    public String pushToken(String appPackage) {
        return pushTokens.get(appPackage);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        requests.add(new Request(path, params));
        if (path.equals("amplitude")) {
            // Amplitude's uploads (form field "e": a JSON array of events) are kept as they came;
            // its SDK takes the plain answer "success".
            send(exchange, 200, "success".getBytes(StandardCharsets.UTF_8), "text/plain");
            return;
        }
        // the deals' template pictures and the albums' photos, from the data files beside this class;
        // a photo's smaller sizes (_s, _ms) are the photo itself; a listed photo with no file is a
        // small plain JPEG of its own colour
        try (InputStream picture = path.startsWith("images/") || path.startsWith("photos/")
                ? BackendStandIn.class.getResourceAsStream(path.replaceAll("_m?s\\.jpg$", ".jpg")) : null) {
            byte[] plain = picture == null ? plainPhoto(path) : null;
            if (picture != null || plain != null) {
                send(exchange, 200, plain != null ? plain : picture.readAllBytes(), path.endsWith(".jpg") ? "image/jpeg" : "image/png");
                return;
            }
        }
        if (path.startsWith(PcuTemplateBackend.PACKAGE_PATH)) {
            byte[] zip;
            try {
                zip = PcuTemplateBackend.packageZip(path.substring(PcuTemplateBackend.PACKAGE_PATH.length()));
            } catch (JSONException e) {
                zip = null;
            }
            if (zip != null) {
                send(exchange, 200, zip, "application/zip");
                return;
            }
        }
        JSONObject answer;
        try {
            answer = answer(path, params);
        } catch (JSONException e) {
            answer = failure(e.getMessage());
        }
        if (answer == null) {
            send(exchange, 404, failure("no such path: " + path));
        } else {
            send(exchange, 200, answer);
        }
    }

    /** The answer to a path, or null for a path the backend does not serve. */
    private JSONObject answer(String path, Map<String, String> params) throws JSONException {
        switch (path) {
            case "albums":
                return albumList(params);
            case "albums/info":
                return albumInfo(params);
            case "track/mugs":
            case "track/event":
            case "track/events":
            case "track/pcu_choice":
            case "track/holiday_card_choice":
            case "track/holiday_card_view":
                return track(path, params);
            case "push/register":
                return registerPush(params);
            case "cart/start_over":
                return isEmpty(params.get("cart_id")) ? failure("cart_id is required") : success();
            case "fpyw/apps":
                return success().put("apps", new JSONArray().put("fp").put("pb").put("pt"));
            case "config/merge":
                return mergeConfigs(params);
            case "api/customer.set_referred_from":
                return success();
            case "api/customer.get_all_addresses":
            case "api/customer.delete_address":
            case "api/customer.update_address":
                return addresses(path, params);
            case "api/customer.check_badwords":
                return checkBadWords(params);
            case "api/customer.smartystreets_address_auto_complete":
                return suggestStreets(params);
            case "api/customer.smartystreets_addr_validate":
                return verifyUsAddress(params);
            case "api/customer.get_crafty_clicks":
                return lookUpPostcode(params);
            case "slazzer/upload":
                return uploadForCutOut(params);
            case "slazzer/image":
                return cutOut(params);
            case "mydeals/list":
                return MyDealsBackend.myDealsList(url(), params);
            case "payment/bt_token":
            case "payment/3ds_nonce":
            case "payment/price_table":
            case "trustly/return":
            case "cart/upload":
                return payments.answer(path, params);
            case "pcu/product_data":
                return SeriesBackend.productData(url(), params);
            case "pcu/templates":
                return PcuTemplateBackend.templates(url(), params);
            default:
                if (path.startsWith("checkout/")) {
                    return payments.answer(path, params);
                }
                // The live banners that the product feed's "banner" URLs point at.
                return path.startsWith("banners/") ? liveBanner(path.substring("banners/".length())) : null;
        }
    }

    private JSONObject track(String path, Map<String, String> params) throws JSONException {
        if ((path.equals("track/event") || path.equals("track/events")) && isEmpty(params.get("event"))) {
            return failure("event is required");
        }
        return success();
    }

    /**
     * The configuration set of each requested key from the data file config_sets.json beside this
     * class (the address module's settings), an empty one for any other key: this backend runs no
     * experiments. The address settings take those of the country the request names
     * ("address_countries": its country list, its state list, facilities, the UK postcode lookup).
     */
    private JSONObject mergeConfigs(Map<String, String> params) throws JSONException {
        if (isEmpty(params.get("keys"))) {
            return failure("keys is required");
        }
        // the page templates' pictures (images/) are served by this server
        JSONObject sets = new JSONObject(text("config_sets.json").replace("\"images/", "\"" + url() + "images/"));
        JSONObject configs = new JSONObject();
        for (String key : params.get("keys").split(",")) {
            configs.put(key, sets.has(key) ? sets.getJSONObject(key) : new JSONObject());
        }
        JSONObject own = sets.getJSONObject("address_countries").optJSONObject(String.valueOf(params.get("country")));
        if (own != null && configs.has("address")) {
            for (java.util.Iterator<String> keys = own.keys(); keys.hasNext(); ) {
                String key = keys.next();
                configs.getJSONObject("address").put(key, own.get(key));
            }
        }
        if (configs.has("ab") && params.get("experiment_names") != null) {
            // only the experiments the client asks for
            JSONObject all = configs.getJSONObject("ab").optJSONObject("ab_test"), asked = new JSONObject();
            JSONArray names = new JSONArray(params.get("experiment_names"));
            for (int i = 0; all != null && i < names.length(); i++) {
                if (all.has(names.getString(i))) {
                    asked.put(names.getString(i), all.get(names.getString(i)));
                }
            }
            configs.put("ab", new JSONObject().put("ab_test", asked));
        }
        return success().put("configs", configs);
    }

    private JSONObject registerPush(Map<String, String> params) throws JSONException {
        String token = params.get("token");
        if (isEmpty(token)) {
            return failure("token is required");
        }
        pushTokens.put(String.valueOf(params.get("package")), token);
        return success();
    }

    /** A live banner under "value", from the data file banners.json beside this class; null if unknown. */
    private static JSONObject liveBanner(String name) throws JSONException {
        JSONObject banner = data("banners.json").getJSONObject("banners").optJSONObject(name);
        return banner == null ? null : success().put("value", banner);
    }

    /** The own-cloud albums, from the data file albums.json beside this class. */
    private static JSONArray albums() throws JSONException {
        return data("albums.json").getJSONArray("albums");
    }

    private static int number(Map<String, String> params, String key, int otherwise) {
        try {
            return Integer.parseInt(params.get(key));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** A page of the albums: "limit" of them (100 by default) from "from". An empty album has no cover. */
    private JSONObject albumList(Map<String, String> params) throws JSONException {
        JSONArray all = albums();
        int from = number(params, "from", 0);
        int end = Math.min(all.length(), from + number(params, "limit", 100));
        JSONArray page = new JSONArray();
        for (int i = Math.max(0, from); i < end; i++) {
            JSONObject album = all.getJSONObject(i);
            page.put(new JSONObject().put("album_id", album.getString("album_id")).put("name", album.getString("name"))
                    .put("count", album.getInt("count"))
                    .put("cover", album.getInt("count") == 0 ? null
                            : new JSONObject().put("sizes", sizes(url() + album.getString("photo_url") + "0"))));
        }
        return success().put("albums", page);
    }

    /**
     * A page of an album's photos. Photo i of an album is at its photo_url + i on this server (which
     * serves the photos it holds files for, photos/ beside this class, and a plain one for each of
     * the others), alternately
     * landscape and portrait, all taken at the album's date.
     */
    private JSONObject albumInfo(Map<String, String> params) throws JSONException {
        JSONArray all = albums();
        for (int a = 0; a < all.length(); a++) {
            JSONObject album = all.getJSONObject(a);
            if (!album.getString("album_id").equals(params.get("album_id"))) {
                continue;
            }
            int from = number(params, "from", 0);
            int end = Math.min(album.getInt("count"), from + number(params, "limit", 100));
            JSONArray photos = new JSONArray();
            for (int i = Math.max(0, from); i < end; i++) {
                String url = url() + album.getString("photo_url") + i;
                photos.put(new JSONObject().put("id", album.getString("album_id") + "-" + i).put("url", url + ".jpg")
                        .put("width", i % 2 == 0 ? 4000 : 3000).put("height", i % 2 == 0 ? 3000 : 4000)
                        .put("date", album.getString("date")).put("sizes", sizes(url)));
            }
            return success().put("photos", photos);
        }
        return failure("no such album: " + params.get("album_id"));
    }

    /**
     * A plain 64x48 JPEG, its colour from the index, for photo n (or its smaller sizes) of a listed
     * album at photo_url + n; null for any other path.
     */
    private static byte[] plainPhoto(String path) throws IOException {
        try {
            JSONArray all = albums();
            for (int a = 0; a < all.length(); a++) {
                JSONObject album = all.getJSONObject(a);
                String name = path.startsWith(album.getString("photo_url")) ? path.substring(album.getString("photo_url").length()) : "";
                int index = name.matches("\\d{1,9}(_m?s)?\\.jpg") ? Integer.parseInt(name.replaceAll("\\D.*", "")) : -1;
                if (index >= 0 && index < album.getInt("count")) {
                    BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
                    for (int y = 0; y < 48; y++) {
                        for (int x = 0; x < 64; x++) {
                            image.setRGB(x, y, index * 0x9E3779B1 >>> 8);
                        }
                    }
                    ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                    ImageIO.write(image, "jpg", jpeg);
                    return jpeg.toByteArray();
                }
            }
        } catch (JSONException e) {
            // no albums to list: no photo
        }
        return null;
    }

    private static JSONObject sizes(String url) throws JSONException {
        return new JSONObject().put("s", new JSONObject().put("url", url + "_s.jpg"))
                .put("ms", new JSONObject().put("url", url + "_ms.jpg"));
    }

    // ---- Shipping addresses: kept per run; names are checked against a small bad-words list. ----

    private static final List<String> BAD_WORDS = java.util.Arrays.asList("darn", "heck", "crud");
    /** Known US addresses: street, city, state, zip (the check's and the suggestions' table). */
    private static final String[][] US_ADDRESSES = {
            {"100 Main St", "Springfield", "IL", "62701"},
            {"200 Oak Ave", "Austin", "TX", "78701"},
            {"300 Pine Rd", "Portland", "OR", "97201"},
    };
    /** Known UK postcodes: postcode, town, then the delivery points' first lines. */
    private static final String[][] UK_POSTCODES = {
            {"SW1A 1AA", "London", "1 Palace Road", "2 Palace Road"},
            {"M1 1AE", "Manchester", "10 Market Street"},
    };

    private final Map<String, JSONObject> addresses = new LinkedHashMap<>();
    private int nextAddressId = 1;

    private synchronized JSONObject addresses(String path, Map<String, String> params) throws JSONException {
        if (path.endsWith("get_all_addresses")) {
            org.json.JSONArray list = new org.json.JSONArray();
            for (JSONObject address : addresses.values()) {
                if (address.optString("country").equalsIgnoreCase(params.get("country"))) {
                    list.put(address);
                }
            }
            return success().put("addresses", list);
        }
        if (path.endsWith("delete_address")) {
            return addresses.remove(params.get("id")) != null ? success() : failure("no such address");
        }
        if (badWords(params.get("first_name")).length() + badWords(params.get("last_name")).length() > 0) {
            return failure("name not allowed").put("title", "Check the name").put("message", "Please use your real name.");
        }
        String id = isEmpty(params.get("id")) ? "a" + nextAddressId++ : params.get("id");
        JSONObject address = new JSONObject();
        for (Map.Entry<String, String> field : params.entrySet()) {
            address.put(field.getKey(), field.getValue());
        }
        address.put("id", id);
        addresses.put(id, address);
        return success().put("id", id);
    }

    private static org.json.JSONArray badWords(String name) {
        org.json.JSONArray found = new org.json.JSONArray();
        for (String word : String.valueOf(name).toLowerCase().split("\\W+")) {
            if (BAD_WORDS.contains(word)) {
                found.put(word);
            }
        }
        return found;
    }

    /** Clean names are answered with no "badwords" object. */
    private static JSONObject checkBadWords(Map<String, String> params) throws JSONException {
        JSONArray first = badWords(params.get("first_name"));
        JSONArray last = badWords(params.get("last_name"));
        return first.length() + last.length() == 0 ? success()
                : success().put("badwords", new JSONObject().put("first_name", first).put("last_name", last));
    }

    private static JSONObject suggestStreets(Map<String, String> params) throws JSONException {
        org.json.JSONArray list = new org.json.JSONArray();
        String typed = String.valueOf(params.get("address1")).toLowerCase();
        for (String[] known : US_ADDRESSES) {
            if (!typed.isEmpty() && known[0].toLowerCase().startsWith(typed)) {
                list.put(new JSONObject().put("street_line", known[0]).put("secondary", "")
                        .put("city", known[1]).put("state", known[2]).put("zipcode", known[3]));
            }
        }
        return success().put("suggestions", list);
    }

    /**
     * Matches the street against the known addresses. A match answers the known address as the
     * candidate, with footnotes for the fields it corrects (A# zip, B# city, C# state). Any other
     * address is checked by rules: the street needs a house number and a name (else the
     * delivery-point code M1), the zip five digits whose first three fall in the state's ranges of
     * USPS prefixes, from the data file zip_prefixes.json beside this class (else A1). An address
     * that keeps both rules is verified as it came.
     */
    private static JSONObject verifyUsAddress(Map<String, String> params) throws JSONException {
        String street = String.valueOf(params.get("address1")).trim();
        for (String[] known : US_ADDRESSES) {
            if (known[0].equalsIgnoreCase(street)) {
                org.json.JSONArray footnotes = new org.json.JSONArray();
                if (!known[3].equals(params.get("zipcode"))) footnotes.put("A#");
                if (!known[1].equalsIgnoreCase(params.get("city"))) footnotes.put("B#");
                if (!known[2].equalsIgnoreCase(params.get("state"))) footnotes.put("C#");
                return success().put("verified", footnotes.length() == 0).put("footnotes", footnotes)
                        .put("dpv", new org.json.JSONArray())
                        .put("candidate", new JSONObject().put("address1", known[0]).put("address2", params.get("address2"))
                                .put("city", known[1]).put("state", known[2]).put("zipcode", known[3]));
            }
        }
        org.json.JSONArray dpv = new org.json.JSONArray();
        if (!street.matches("\\d+[A-Za-z]?(-\\d+)?\\s+.*[A-Za-z].*")) {
            dpv.put("M1");
        }
        String zip = String.valueOf(params.get("zipcode")).trim();
        if (!zip.matches("\\d{5}(-\\d{4})?") || !inState(Integer.parseInt(zip.substring(0, 3)), params.get("state"))) {
            dpv.put("A1");
        }
        return success().put("verified", dpv.length() == 0).put("footnotes", new org.json.JSONArray()).put("dpv", dpv);
    }

    /** Whether a 3-digit zip prefix falls in one of the state's ranges ("600-629 ..."). */
    private static boolean inState(int prefix, String state) throws JSONException {
        for (String range : data("zip_prefixes.json").optString(String.valueOf(state).toUpperCase()).split(" ")) {
            String[] ends = range.split("-");
            if (!range.isEmpty() && prefix >= Integer.parseInt(ends[0]) && prefix <= Integer.parseInt(ends[ends.length - 1])) {
                return true;
            }
        }
        return false;
    }

    /** The UK's postcode areas (the letters that begin a postcode). */
    private static final List<String> UK_POSTCODE_AREAS = java.util.Arrays.asList(("AB AL B BA BB BD BF BH BL BN BR BS BT BX "
            + "CA CB CF CH CM CO CR CT CV CW DA DD DE DG DH DL DN DT DY E EC EH EN EX FK FY G GL GU GY HA HD HG HP HR HS HU HX "
            + "IG IM IP IV JE KA KT KW KY L LA LD LE LL LN LS LU M ME MK ML N NE NG NN NP NR NW OL OX PA PE PH PL PO PR "
            + "RG RH RM S SA SE SG SK SL SM SN SO SP SR SS ST SW SY TA TD TF TN TQ TR TS TW UB W WA WC WD WF WN WR WS WV "
            + "YO ZE").split(" "));

    /**
     * The known postcode's town and delivery points; a well-formed postcode of a UK postcode area
     * that the table holds no delivery points for is a failed lookup (not invalid: the form then
     * takes the address typed); any other is invalid.
     */
    private static JSONObject lookUpPostcode(Map<String, String> params) throws JSONException {
        String postcode = String.valueOf(params.get("postcode")).trim().toUpperCase();
        for (String[] known : UK_POSTCODES) {
            if (known[0].equals(postcode)) {
                org.json.JSONArray points = new org.json.JSONArray();
                for (int i = 2; i < known.length; i++) {
                    points.put(new JSONObject().put("line_1", known[i]));
                }
                JSONObject info = new JSONObject().put("postcode", known[0]).put("town", known[1])
                        .put("delivery_point_count", points.length()).put("delivery_points", points);
                return success().put("info", info.toString());
            }
        }
        if (postcode.matches("[A-Z]{1,2}[0-9][0-9A-Z]? ?[0-9][A-Z]{2}")
                && UK_POSTCODE_AREAS.contains(postcode.replaceAll("[0-9].*", ""))) {
            return failure("no delivery points for " + postcode);
        }
        return failure("postcode not found").put("invalid_postcode", true);
    }

    static JSONObject success() throws JSONException {
        return new JSONObject().put("result", true);
    }

    static JSONObject failure(String error) {
        try {
            return new JSONObject().put("result", false).put("error", error);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Background removal: the uploaded image ("image" in base64, or "image_url") loses its
     * background, taken as the colour of its top-left pixel: every pixel within 40 of it on each
     * channel turns transparent. The PNG cut-out is kept under a new guid; the answer marks
     * success under "success", as the backend's upload answers do.
     */
    private JSONObject uploadForCutOut(Map<String, String> params) throws JSONException {
        BufferedImage image;
        try {
            if (!isEmpty(params.get("image"))) {
                image = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(params.get("image"))));
            } else if (!isEmpty(params.get("image_url"))) {
                image = ImageIO.read(new URL(params.get("image_url")));
            } else {
                return failure("no image");
            }
            if (image == null) {
                return failure("not an image");
            }
            int background = image.getRGB(0, 0);
            BufferedImage cutOut = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
            for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < image.getWidth(); x++) {
                    int rgb = image.getRGB(x, y);
                    cutOut.setRGB(x, y, near(rgb, background) ? 0 : rgb | 0xFF000000);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(cutOut, "png", png);
            String guid = UUID.randomUUID().toString();
            cutOuts.put(guid, png.toByteArray());
            return new JSONObject().put("success", true).put("guid", guid);
        } catch (IOException | IllegalArgumentException e) {
            return failure("unreadable image: " + e.getMessage());
        }
    }

    private static boolean near(int rgb, int other) {
        for (int shift = 0; shift <= 16; shift += 8) {
            if (Math.abs(((rgb >> shift) & 0xFF) - ((other >> shift) & 0xFF)) > 40) {
                return false;
            }
        }
        return true;
    }

    /** The cut-out kept for "guid", as base64 PNG "data". */
    private JSONObject cutOut(Map<String, String> params) throws JSONException {
        byte[] png = cutOuts.get(params.get("guid"));
        if (png == null) {
            return failure("no such guid");
        }
        return success().put("data", Base64.getEncoder().encodeToString(png));
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> params = new LinkedHashMap<>();
        if (isEmpty(encoded)) {
            return params;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    /** The text of a data file beside this class. */
    static String text(String file) throws JSONException {
        try (InputStream in = BackendStandIn.class.getResourceAsStream(file)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException | NullPointerException e) {
            throw new JSONException(file + ": " + e);
        }
    }

    static JSONObject data(String file) throws JSONException {
        return new JSONObject(text(file));
    }

    private static void send(HttpExchange exchange, int status, JSONObject body) throws IOException {
        send(exchange, status, body.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes, String contentType) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
