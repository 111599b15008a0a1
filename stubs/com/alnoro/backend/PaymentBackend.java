// Part of the backend stand-in (see BackendStandIn): the payment paths. It hands out Braintree
// client tokens, prices the cart a checkout sends, charges it through the payment stand-ins and
// records the order. A checkout without a payment the gateway stand-in approved answers unpaid;
// a free cart (total 0) needs none, and a pre-check without a payment is only priced.
package com.alnoro.backend;

import com.braintreepayments.api.BraintreeClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class PaymentBackend {

    /** Print prices by size key; any other item costs its own "price" (0 when it has none). */
    private static final Map<String, Double> PRINT_PRICES = Map.of("4x6", 0.25, "5x7", 0.99, "8x10", 2.99);

    /** The orders placed, oldest first: the checkout's parameters plus "order_id" and "total". */
    public final List<JSONObject> orders = new CopyOnWriteArrayList<>();

    /** The cart items' photos uploaded, by item id (base64). */
    public final Map<String, String> uploads = new java.util.concurrent.ConcurrentHashMap<>();

    /** Trustly (a bank payment service, not rebuilt) confirms no payment unless a test sets this. */
    public volatile boolean trustlyApproves = false;

    JSONObject answer(String path, Map<String, String> params) throws JSONException {
        switch (path) {
            case "payment/bt_token":
                return BackendStandIn.success().put("token", "client_token_" + UUID.randomUUID());
            case "payment/3ds_nonce":
                // A verified nonce for the stored card, when the gateway stand-in approves it.
                boolean available = BraintreeClient.isIssued(params.get("3ds_session_id"));
                return BackendStandIn.success().put("3ds_nonce_available", available)
                        .put("3ds_nonce", available ? params.get("3ds_session_id") : "");
            case "payment/price_table":
                return priceTable(params.get("product"));
            case "cart/upload":
                // A cart item's photo (base64 "image") for the order; the item is named by "item_id".
                if (params.getOrDefault("item_id", "").isEmpty()) {
                    return BackendStandIn.failure("item_id is required");
                }
                uploads.put(params.get("item_id"), params.getOrDefault("image", ""));
                return BackendStandIn.success();
            case "trustly/return":
                // The bank page's redirect back to this server, asked for in the app (inApp=1).
                if (!trustlyApproves) {
                    return BackendStandIn.failure("Trustly payment not completed");
                }
                JSONObject order = new JSONObject().put("cartID", params.get("cartId")).put("order_id", "FP" + (100000 + orders.size()));
                orders.add(order);
                return order.put("result", true);
            default:
                return path.startsWith("checkout/") ? checkout(params, path.equals("checkout/precheck")) : null;
        }
    }

    /** The total of the cart JSON sent under "cart": {"items": [{"sizes": {"4x6": 2}, "price": …, "quantity": …}]}. */
    static double price(String cart) throws JSONException {
        double total = 0;
        JSONArray items = cart == null || cart.isEmpty() ? new JSONArray() : new JSONObject(cart).optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            JSONObject sizes = item.optJSONObject("sizes");
            if (sizes != null) {
                for (java.util.Iterator<String> keys = sizes.keys(); keys.hasNext(); ) {
                    String size = keys.next();
                    total += PRINT_PRICES.getOrDefault(size, 1.0) * sizes.optInt(size);
                }
            } else {
                total += item.optDouble("price", 0) * item.optInt("quantity", 1);
            }
        }
        return Math.round(total * 100) / 100.0;
    }

    /**
     * A payment is a Braintree nonce or payment id the gateway stand-in issued, or a card the
     * gateway stand-in approves. Error 23: declined; 12: no payment given. A pre-check without a
     * payment only prices the cart.
     */
    private JSONObject checkout(Map<String, String> params, boolean precheck) throws JSONException {
        // Without a cart (the self-ink stamp's order) the price is the order's own "price"; an
        // order without one can't be priced and is refused.
        String price = params.getOrDefault("price", "");
        if (!params.containsKey("cart") && !price.matches("\\d+(\\.\\d+)?")) {
            return new JSONObject().put("result", false).put("error", 10).put("message", "The order has no price");
        }
        double total = params.containsKey("cart") ? price(params.get("cart")) : Double.parseDouble(price);
        boolean hasPayment = params.containsKey("payment_nonce") || params.containsKey("paymentID")
                || params.containsKey("cc_num") || params.containsKey("server_payment_nonce");
        boolean paid = total == 0
                || BraintreeClient.isIssued(params.get("payment_nonce"))
                || BraintreeClient.isIssued(params.get("paymentID"))
                || BraintreeClient.isIssued(params.get("server_payment_nonce"))
                || (params.containsKey("cc_num") && BraintreeClient.isApproving())
                || ("1".equals(params.get("pay_again")) && isOrder(params.get("orig_order")));
        if (precheck && !hasPayment) {
            return BackendStandIn.success().put("total", total);
        }
        if (!paid) {
            return new JSONObject().put("result", false).put("total", total)
                    .put("error", hasPayment ? 23 : 12)
                    .put("message", hasPayment ? "Payment declined" : "Payment required");
        }
        JSONObject order = new JSONObject(params).put("order_id", "FP" + (100000 + orders.size())).put("total", total);
        order.remove("cart");
        orders.add(order);
        JSONObject answer = BackendStandIn.success().put("order_id", order.getString("order_id")).put("total", total)
                .put("3ds_nonce", params.containsKey("payment_nonce") ? params.get("payment_nonce") : "");
        // A client that takes an offer after the order (support_post_upsell 4, a prints order) gets
        // the products of post_upsell.json with it.
        if ("4".equals(params.get("support_post_upsell"))) {
            answer.put("products", BackendStandIn.data("post_upsell.json").getJSONArray("products"));
        }
        return answer;
    }

    /** A placed (so paid) order: paying again charges the payment kept from it. */
    private boolean isOrder(String orderId) {
        for (JSONObject order : orders) {
            if (order.optString("order_id").equals(orderId)) {
                return true;
            }
        }
        return false;
    }

    /** The price table of a product, from price_tables.json. */
    private static JSONObject priceTable(String product) throws JSONException {
        JSONObject tables = BackendStandIn.data("price_tables.json");
        if (product == null || !tables.has(product)) {
            return BackendStandIn.failure("no price table for " + product);
        }
        return tables.getJSONObject(product).put("result", true);
    }
}
