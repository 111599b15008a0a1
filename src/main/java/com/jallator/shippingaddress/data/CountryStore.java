/*
 * Parses the server's country list into Country objects on each call and replaces the stored list
 * as a whole. A null body or a missing array leaves an empty list.
 */
package com.jallator.shippingaddress.data;

import com.jallator.shippingaddress.entity.Country;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The countries a store ships to, from the server's list {"countries":[{code, name, block_zips}]}.
 */
public class CountryStore {

    private static List<Country> countries = new ArrayList<>();

    public static void setCountryList(JSONObject countryList) {
        List<Country> list = new ArrayList<>();
        JSONArray array = countryList != null ? countryList.optJSONArray("countries") : null;
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            Country country = new Country();
            // Codes are stored lower-cased, so "US" becomes "us"; any comparison against them must
            // use lower case.
            country.code = item.optString("code").toLowerCase();
            country.name = item.optString("name");
            JSONArray zips = item.optJSONArray("block_zips");
            // When block_zips is absent, blockZips is left at whatever Country sets by default. An
            // empty array gives an empty list.
            if (zips != null) {
                country.blockZips = new ArrayList<>();
                for (int j = 0; j < zips.length(); j++) {
                    country.blockZips.add(zips.optString(j));
                }
            }
            list.add(country);
        }
        countries = list;
    }

    public static List<Country> getCountries() {
        return countries;
    }
}
