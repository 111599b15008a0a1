package com.jallator.shippingaddress.entity;

import java.util.ArrayList;

/**
 * A state of the shipping country; cities, when the server lists them, are offered as a picker.
 */
public class StateItem {
    public String code;
    public String name;
    public ArrayList<String> cities;

    public StateItem(String code, String name, ArrayList<String> cities) {
        this.code = code;
        this.name = name;
        this.cities = cities;
    }
}
