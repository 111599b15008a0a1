/*
 * Serves the address pages from one process-wide instance. Addresses are read from a Room table on
 * the calling thread, and country, state and referral lists come from the module's stores. Saves,
 * list loads, name checks and US address checks go to the server through Retrofit and RxJava, run
 * on an io thread, and answer on the main thread. Save and load write their results into the table
 * inside map, so the table is current before any callback runs. The address check builds a
 * suggested copy, maps server codes to flagged fields, records both in AddressDataSource and then
 * reports.
 */
package com.jallator.shippingaddress.view;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.room.Room;

import com.alnoro.wrenda.commonlibrary.data.ActivityNames;
import com.alnoro.wrenda.commonlibrary.region.CountryChecks;
import com.alnoro.wrenda.commonlibrary.data.CountryData;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.tools.json.JsonUtils;
import com.jallator.shippingaddress.AddressApiStore;
import com.jallator.shippingaddress.AddressFlow;
import com.jallator.shippingaddress.AppResources;
import com.jallator.shippingaddress.Configuration;
import com.jallator.shippingaddress.data.AddressDataSource;
import com.jallator.shippingaddress.data.AddressPreferences;
import com.jallator.shippingaddress.data.CorrectionalFacilityStore;
import com.jallator.shippingaddress.data.CountryStore;
import com.jallator.shippingaddress.data.OutsideStateStore;
import com.jallator.shippingaddress.data.database.ShippingAddressDao;
import com.jallator.shippingaddress.data.database.ShippingAddressDatabase;
import com.jallator.shippingaddress.entity.AddressEntities;
import com.jallator.shippingaddress.entity.AutoCompleteAddress;
import com.jallator.shippingaddress.entity.Country;
import com.jallator.shippingaddress.entity.ReferralOption;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.jallator.shippingaddress.entity.StateItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The module's address book and the server calls behind it. Addresses are kept in the local table
 * (read synchronously); saves go to the server first and the saved address is then stored locally.
 */
public class AddressManager {

    /**
     * The server's name check, which AddressApiStore does not declare.
     */
    interface NameCheckStore {
        /**
         * The keys of names are whatever field names the caller passes to checkBadWords; each is
         * sent as a form field.
         */
        @FormUrlEncoded
        @POST("/api/customer.check_badwords")
        Observable<JSONObject> checkBadWords(@FieldMap Map<String, String> names);
    }

    private static AddressManager instance;

    /**
     * dao compares the current application with databaseContext to decide whether to rebuild the
     * database.
     */
    private ShippingAddressDatabase database;
    private Context databaseContext;

    private AddressManager() {
    }

    public static AddressManager getInstance() {
        // The outer check skips the lock once the instance exists. The inner one stops a thread
        // that waited on the lock from creating a second instance.
        if (instance == null) {
            synchronized (AddressManager.class) {
                if (instance == null) {
                    instance = new AddressManager();
                }
            }
        }
        return instance;
    }

    /**
     * Opened for the running application; a new application (a new process) opens it again.
     */
    private synchronized ShippingAddressDao dao() {
        Context context = ActivityNames.getApplication();
        // Builds the database on first use and again whenever the application object differs from
        // the one it was built for. The method is synchronized, so two threads never build it at
        // once.
        if (database == null || databaseContext != context) {
            // Main-thread queries are allowed because every read and write here blocks on the
            // caller's thread, which may be the main thread.
            database = Room.databaseBuilder(context, ShippingAddressDatabase.class, "shipping_address.db")
                    .allowMainThreadQueries().build();
            databaseContext = context;
        }
        return database.shippingAddressDao();
    }

    private static AddressApiStore api() {
        return ApiClient.getService(AddressApiStore.class);
    }

    public void openAddressSelector(String addressId) {
        AddressFlow.setOutsideSelectAddressId(addressId);
    }

    public ShippingAddress getAddressById(String id) {
        // A null id returns null without a query; otherwise the call blocks until the table
        // answers.
        return id == null ? null : dao().findById(id).blockingGet();
    }

    /**
     * The default address, else the last used one, else the first; null when the user has none.
     */
    public ShippingAddress getSelectedAddress(String email) {
        List<ShippingAddress> list = dao().findByEmail(email, CountryData.getCountry(), CountryChecks.getCountryCode()).blockingGet();
        ShippingAddress selected = null;
        for (ShippingAddress address : list) {
            // A default always takes the slot, and a later default replaces an earlier one. A
            // last-used address takes it only while no default has been picked. Example: [A
            // last-used, B default, C last-used] picks A, then B, and skips C because B is
            // default.
            if (address.isDefault || (address.lastUsed && (selected == null || !selected.isDefault))) {
                selected = address;
            }
        }
        // With neither a default nor a last-used address the first row is returned; an empty list
        // returns null.
        return selected != null || list.isEmpty() ? selected : list.get(0);
    }

    public LiveData<List<ShippingAddress>> getAddresses(String email) {
        // Room's LiveData emits again when the table changes, so the saves and loads below reach
        // observers without further calls.
        return dao().findLiveByEmail(email, CountryData.getCountry(), CountryChecks.getCountryCode());
    }

    public boolean hasAddress(String email) {
        Integer count = dao().countByEmail(email, CountryData.getCountry(), CountryChecks.getCountryCode()).blockingGet();
        return count != null && count > 0;
    }

    public boolean isRegisteredEmail(String email) {
        // An email counts as registered only when the local table holds one of its addresses for
        // the current country; the server is not asked.
        return hasAddress(email);
    }

    public List<Country> getCountries() {
        return CountryStore.getCountries();
    }

    public List<StateItem> getStates() {
        return OutsideStateStore.getStates();
    }

    /**
     * The placeholder (code "999") first, then the server's known-from list.
     */
    public List<ReferralOption> getReferralOptions() {
        List<ReferralOption> list = new ArrayList<>();
        // The placeholder is always index 0, ahead of every server option.
        list.add(new ReferralOption("999", ActivityNames.getApplication().getString(AppResources.StringResources.referral_hint)));
        list.addAll(AddressPreferences.getKnownFromListALL());
        return list;
    }

    /**
     * Street suggestions for the typed text; runs on the calling (worker) thread. Empty on failure.
     */
    public List<AutoCompleteAddress> searchAddresses(String keyword) {
        List<AutoCompleteAddress> list = new ArrayList<>();
        try {
            // execute is synchronous, so this must run off the main thread.
            JSONObject json = api().smartStreetAddressAutoComplete(keyword, "", "").execute().body();
            JSONArray suggestions = json != null ? json.optJSONArray("suggestions") : null;
            for (int i = 0; suggestions != null && i < suggestions.length(); i++) {
                // Each suggestion is turned back into JSON text and read by Gson, so its keys must
                // match the AutoCompleteAddress field names.
                list.add(JsonUtils.getGsonInstance().fromJson(suggestions.getJSONObject(i).toString(), AutoCompleteAddress.class));
            }
        } catch (Exception e) {
            // no suggestions
        }
        // The try wraps the loop, so a failure part-way keeps the suggestions already parsed. A
        // partial list looks the same as a full one.
        return list;
    }

    /**
     * The UK postcode lookup's answer; runs on the calling (worker) thread. Null on failure.
     */
    public JSONObject lookupPostcode(String postcode) {
        try {
            return api().getCraftyClicks(postcode).execute().body();
        } catch (Exception e) {
            return null;
        }
    }

    public boolean isLookupSuccessful(JSONObject json) {
        // Success needs result true and an info key. A null answer counts as neither successful
        // nor an invalid postcode.
        return json != null && json.optBoolean("result") && json.has("info");
    }

    public boolean isInvalidPostcode(JSONObject json) {
        return json != null && json.optBoolean("invalid_postcode");
    }

    public void checkBadWords(ShippingAddress address, String firstNameField, String lastNameField, ApiCallback callback) {
        Map<String, String> names = new HashMap<>();
        // String.valueOf turns a null name into the text "null", which is then sent.
        names.put(firstNameField, String.valueOf(address.firstName));
        names.put(lastNameField, String.valueOf(address.lastName));
        deliver(ApiClient.getService(NameCheckStore.class).checkBadWords(names), callback);
    }

    /**
     * Stores the address in the local table only, as the user's (with a local id if it has none).
     */
    public void saveLocal(ShippingAddress address) {
        // fillOwner overwrites email with the signed-in user's and fills country and hidden when
        // they are missing.
        fillOwner(address);
        if (address.id == null || address.id.isEmpty()) {
            // The local- prefix marks a row the server has not seen; updateAddress treats such an
            // id as new.
            address.id = "local-" + UUID.randomUUID();
        }
        dao().insertAll(Collections.singletonList(address)).blockingAwait();
    }

    public void saveAddress(ShippingAddress address, ApiCallback callback) {
        // Same path as updateAddress; a new address is recognised by its id, not by which method
        // is called.
        updateAddress(address, callback);
    }

    /**
     * Sends the address (a new one has no id); when the server keeps it, its id is set on the
     * address and the address is stored locally, in place of its local-only row, before the
     * callback hears of it.
     */
    public void updateAddress(final ShippingAddress address, ApiCallback callback) {
        fillOwner(address);
        // A new address has no id or a local- id and is sent with an empty id; any other address
        // is sent with its own.
        boolean isNew = address.id == null || address.id.startsWith("local-");
        // The arguments are positional, so their order must match AddressApiStore.updateAddress.
        Observable<JSONObject> request = api().updateAddress(isNew ? "" : address.id, address.firstName, address.lastName,
                address.inmate, address.address1, address.address2, address.address3, address.via, address.city,
                address.county, address.state, address.country, address.zipCode, address.phone, address.numeroCivico,
                address.referredFromId, address.referredOtherText, address.finish_correctional_facility)
                .map(new Function<JSONObject, JSONObject>() {
                    @Override
                    public JSONObject apply(JSONObject json) {
                        // Only an answer with result true touches the table; any other answer is
                        // still passed on unchanged.
                        if (json.optBoolean("result")) {
                            if (isNew && address.id != null) {
                                // The local-only row is deleted under its old id before the id is
                                // replaced, so it does not stay beside the saved copy.
                                dao().delete(address).blockingGet();
                            }
                            // The server's id is used when given; otherwise the current id stays.
                            // Example: saving local-abc and getting back id 123 removes the row
                            // local-abc and stores the address as 123.
                            address.id = json.optString("id", address.id);
                            dao().insertAll(Collections.singletonList(address)).blockingAwait();
                        }
                        return json;
                    }
                });
        deliver(request, callback);
    }

    /**
     * Fetches the user's addresses from the server into the local table.
     */
    public void loadAddresses(ApiCallback callback) {
        // The email is read once, on the calling thread, and set on every fetched address so the
        // email-filtered queries find them.
        final String email = Configuration.getUserEmail();
        Observable<JSONObject> request = api().getAddressList(CountryData.getCountry())
                .map(new Function<JSONObject, JSONObject>() {
                    @Override
                    public JSONObject apply(JSONObject json) {
                        JSONArray array = json.optJSONArray("addresses");
                        List<ShippingAddress> list = new ArrayList<>();
                        for (int i = 0; array != null && i < array.length(); i++) {
                            ShippingAddress address = fromServer(array.optJSONObject(i));
                            address.email = email;
                            list.add(address);
                        }
                        // This only writes the fetched rows and deletes none, so a row the server
                        // no longer lists stays in the table.
                        dao().insertAll(list).blockingAwait();
                        return json;
                    }
                });
        deliver(request, callback);
    }

    public void checkAddress(final ShippingAddress address, final AddressDataSource.ValidationCallback callback) {
        validate(address, new AddressDataSource.AddressCallback() {
            @Override
            public void onResult(ShippingAddress result, boolean hasSuggestion, boolean isVerified, boolean needSelect, boolean needEdit) {
                // Passes result, hasSuggestion, needEdit, then whether there is an unverified
                // suggestion, then whether selection or editing is needed, in that argument order.
                callback.onValidated(result, hasSuggestion, needEdit, hasSuggestion && !isVerified, needSelect || needEdit);
            }

            @Override
            public void onError(String error) {
                // A callback that is also an AddressCallback hears the error through onCheckError.
                // Any other callback gets the user's address with every flag false.
                if (callback instanceof AddressDataSource.AddressCallback) {
                    ((AddressDataSource.AddressCallback) callback).onCheckError(error);
                } else {
                    callback.onValidated(address, false, false, false, false);
                }
            }
        });
    }

    public void verifyAddress(ShippingAddress address, AddressDataSource.AddressCallback callback) {
        // Unlike checkAddress, this hands validate's results and its onError straight to the
        // caller's callback.
        validate(address, callback);
    }

    /**
     * Checks a US address against the server. The server's footnote and delivery-point codes name
     * the changed and the unmatched fields through the config's validation maps; the outcome is
     * kept in AddressDataSource. A verified address comes back as the server wrote it.
     */
    private void validate(final ShippingAddress address, final AddressDataSource.AddressCallback callback) {
        // Marks the caller's own address before the request, so the check is sent with inmate "Y".
        if (CorrectionalFacilityStore.isCorrectionalFacility(address)) {
            address.isPrisonAddress = true;
            address.inmate = "Y";
        }
        api().smartStreetAddressValidate(address.address1, address.address2, address.city, address.state,
                address.zipCode, "strict", address.inmate, "1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        // A false result reports the server's error text, empty when missing, and
                        // records no check result.
                        if (!json.optBoolean("result")) {
                            callback.onError(json.optString("error"));
                            return;
                        }
                        JSONObject candidate = json.optJSONObject("candidate");
                        // The suggestion is a copy, so filling it in leaves the caller's address
                        // unchanged.
                        ShippingAddress smart = copy(address);
                        if (candidate != null) {
                            // Each candidate field falls back to the user's value when its key is
                            // absent.
                            smart.address1 = candidate.optString("address1", address.address1);
                            smart.address2 = candidate.optString("address2", address.address2);
                            smart.city = candidate.optString("city", address.city);
                            smart.state = candidate.optString("state", address.state);
                            smart.zipCode = candidate.optString("zipcode", address.zipCode);
                        }
                        // Footnote codes fill the notice set and delivery-point codes fill the
                        // error set.
                        HashSet<AddressEntities.AddressOption> notices = options(json.optJSONArray("footnotes"), AddressDataSource.getAddressValidationMap());
                        HashSet<AddressEntities.AddressOption> errors = options(json.optJSONArray("dpv"), AddressDataSource.getAddressValidationDpvMap());
                        AddressDataSource.setCheckResult(address, smart, notices, errors);
                        boolean isVerified = json.optBoolean("verified");
                        // The two addresses are compared as display strings, so only differences
                        // in the lines toAddressString prints count. Example: a candidate zip of
                        // 12345-6789 against a typed 12345 differs, so a suggestion is reported.
                        boolean hasSuggestion = candidate != null && !smart.toAddressString().equals(address.toAddressString());
                        // A verified check returns the server's version and anything else returns
                        // the user's. Selection is needed for an unverified suggestion, and
                        // editing for any unmatched field.
                        callback.onResult(isVerified ? smart : address, hasSuggestion, isVerified,
                                hasSuggestion && !isVerified, !errors.isEmpty());
                    }

                    @Override
                    public void onFailure(String msg) {
                        callback.onError(msg);
                    }
                });
    }

    private static HashSet<AddressEntities.AddressOption> options(JSONArray codes, JSONObject map) {
        HashSet<AddressEntities.AddressOption> set = new HashSet<>();
        for (int i = 0; codes != null && i < codes.length(); i++) {
            // A code missing from the map gives an empty name that matches no branch, and repeated
            // codes collapse in the set. Example: codes [A, B, A] with map {A: city} give {CITY}.
            String field = map.optString(codes.optString(i));
            if (field.equals("address1")) {
                set.add(AddressEntities.AddressOption.OPTION_INDEX_ADDRESS1);
            } else if (field.equals("address2")) {
                set.add(AddressEntities.AddressOption.OPTION_INDEX_ADDRESS2);
            } else if (field.equals("city")) {
                set.add(AddressEntities.AddressOption.OPTION_INDEX_CITY);
            } else if (field.equals("state")) {
                set.add(AddressEntities.AddressOption.OPTION_INDEX_STATE);
            } else if (field.equals("zipcode")) {
                set.add(AddressEntities.AddressOption.OPTION_INDEX_ZIPCODE);
            }
        }
        return set;
    }

    private static ShippingAddress copy(ShippingAddress address) {
        // Makes a deep copy through a Gson round trip; only fields Gson writes are copied.
        return JsonUtils.getGsonInstance().fromJson(JsonUtils.getGsonInstance().toJson(address), ShippingAddress.class);
    }

    private static void fillOwner(ShippingAddress address) {
        address.email = Configuration.getUserEmail();
        // country is filled only when null or empty, while hidden is filled only when null, so an
        // empty hidden stays empty.
        if (address.country == null || address.country.isEmpty()) {
            address.country = CountryData.getCountry();
        }
        if (address.hidden == null) {
            address.hidden = "N";
        }
    }

    private static ShippingAddress fromServer(JSONObject json) {
        // optString gives an empty string for a missing key, so absent fields become "" rather
        // than null. An empty address2 is then left out by toAddressString, and fields not read
        // here, such as lastUsed, keep their defaults.
        ShippingAddress address = ShippingAddress.obtain();
        address.id = json.optString("id");
        address.firstName = json.optString("first_name");
        address.lastName = json.optString("last_name");
        address.address1 = json.optString("addr1");
        address.address2 = json.optString("addr2");
        address.address3 = json.optString("addr3");
        address.via = json.optString("via");
        address.numeroCivico = json.optString("numero_civico");
        address.city = json.optString("city");
        address.county = json.optString("county");
        address.state = json.optString("state");
        address.country = json.optString("country");
        address.zipCode = json.optString("zip");
        address.phone = json.optString("phone");
        address.inmate = json.optString("inmate");
        address.isDefault = json.optBoolean("is_default");
        return address;
    }

    /**
     * Runs the request off the main thread; the callback hears the answer on the main thread,
     * whatever its "result", then onFinish.
     */
    private static void deliver(Observable<JSONObject> request, ApiCallback callback) {
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback != null ? callback : new ApiCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject json) {
                    }
                });
    }
}
