/*
 * Spinner over a list of city names supplied by the caller, which keeps track of the chosen name
 * itself. setCityList installs the adapter and preselects the first entry. Each selection event
 * then updates selectedCity, which getData returns.
 */
package com.jallator.shippingaddress.view.addressview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.jallator.shippingaddress.AppResources;

import java.util.List;

public class CitySpinner extends AddressSpinner implements AdapterView.OnItemSelectedListener {
    private CityAdapter adapter;
    private String selectedCity;

    public CitySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The spinner listens to itself, so selectedCity follows every selection.
        setOnItemSelectedListener(this);
    }

    public void setCityList(List<String> cityList) {
        // The list must not be empty, since get(0) throws IndexOutOfBoundsException on an empty
        // one. The first city is reported until the user picks another.
        selectedCity = cityList.get(0);
        adapter = new CityAdapter(getContext(), AppResources.LayoutResources.q, cityList);
        setAdapter(adapter);
    }

    public String getData() {
        return selectedCity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        selectedCity = adapter.getItem(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // do nothing
    }

    @Override
    public void showError() {
        // do nothing
    }

    class CityAdapter extends ArrayAdapter<String> {
        public CityAdapter(Context context, int resource, List<String> objects) {
            super(context, resource, objects);
        }
    }
}
