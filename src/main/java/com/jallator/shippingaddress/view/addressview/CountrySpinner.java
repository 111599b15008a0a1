/*
 * Spinner of the countries held by the AddressManager singleton. It shows each country's name,
 * while getData and setData work with country codes. The list is fetched when the field
 * initializer runs, right after the superclass constructor, and the adapter reads it directly for
 * counts and labels. With exactly one country, the spinner is greyed, disabled and given no
 * selection listener, so onCountrySelected never fires. Otherwise each selection is passed to the
 * registered OnCountrySelectedListener.
 */
package com.jallator.shippingaddress.view.addressview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jallator.shippingaddress.AppResources;
import com.jallator.shippingaddress.entity.Country;
import com.jallator.shippingaddress.view.AddressManager;

import java.util.List;

public class CountrySpinner extends AddressSpinner implements AdapterView.OnItemSelectedListener {
    private CountryAdapter adapter;
    private List<Country> countries = AddressManager.getInstance().getCountries();

    private OnCountrySelectedListener selectionListener;

    public interface OnCountrySelectedListener {
        void onCountrySelected(Country country);
    }

    public CountrySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);

        adapter = new CountryAdapter(context, AppResources.LayoutResources.q, countries);
        setAdapter(adapter);

        // set bg color for no arrow
        if (countries != null && countries.size() == 1) {
            setBackgroundColor(getResources().getColor(AppResources.ColorResources.d));
            setEnabled(false);
        } else {
            setOnItemSelectedListener(this);
        }
    }

    /**
     * Matching ignores case, so "us" selects code "US". With no match, the selection stays
     * unchanged. Through AddressSpinner.setSelection, the listener is called even when the matched
     * index is already selected.
     */
    public void setData(String data) {
        for (int i = 0; i < countries.size(); i++) {
            if (countries.get(i).code.equalsIgnoreCase(data)) {
                setSelection(i);
                break;
            }
        }
    }

    public String getData() {
        // The position comes from AddressSpinner, which reports 0 while performClick is running.
        return countries.get(getSelectedItemPosition()).code;
    }

    public void setOnCountrySelectedListener(OnCountrySelectedListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (selectionListener != null) {
            selectionListener.onCountrySelected(countries.get(position));
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // do nothing
    }

    @Override
    public void showError() {
        // no error tip
    }

    class CountryAdapter extends ArrayAdapter<Country> {
        public CountryAdapter(Context context, int resource, List<Country> objects) {
            super(context, resource, objects);
            setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        }

        @Override
        public int getCount() {
            // Counts the outer countries field and reports 0 items for a null list.
            return countries == null ? 0 : countries.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) super.getView(position, convertView, parent);
            // The label is set from the name field, so the text does not depend on
            // Country.toString.
            view.setText(countries.get(position).name);
            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            if (position >= getCount()) {
                //This should prevent "IndexOutOfBoundsException".
                return convertView;
            }
            View v = super.getDropDownView(position, convertView, parent);
            //This will take the name of nation a it is currently in the list to render as an item in the list.
            TextView tv = (TextView) v;
            tv.setText(countries.get(position).name);
            return v;
        }
    }
}
