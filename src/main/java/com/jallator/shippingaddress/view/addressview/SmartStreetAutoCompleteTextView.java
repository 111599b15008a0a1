/*
 * Street field with address autocomplete that can be switched on and off. When it is on, typing
 * runs SuggestionFilter, which calls AddressManager.searchAddresses on the filter's worker thread.
 * publishResults then stores the result in addressSuggestions, and both the adapter and
 * getAutoCompleteList read that list. Drop-down rows show the full formatted address, but getItem
 * returns only street_line, so picking a row puts just the street line into the field. Focus
 * changes and taps re-set the current text to bring the suggestions back.
 */
package com.jallator.shippingaddress.view.addressview;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jallator.shippingaddress.AppResources;
import com.jallator.shippingaddress.entity.AutoCompleteAddress;
import com.jallator.shippingaddress.view.AddressManager;

import java.util.List;

public class SmartStreetAutoCompleteTextView extends AddressAutoCompleteTextView {

    /**
     * Null when the last search found nothing or no search has run yet. It is written only in
     * publishResults, on the UI thread.
     */
    private List<AutoCompleteAddress> addressSuggestions;

    public SmartStreetAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void setAutoCompleteEnable(boolean enable) {
        if (!enable) {
            textView.setAdapter(null);
        } else {
            // With a threshold of 1, a single typed character is enough to start a search.
            textView.setThreshold(1);
            textView.setAdapter(new SuggestionAdapter(getContext(), AppResources.LayoutResources.address_suggestion_item));
            textView.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    Editable text = textView.getText();
                    // AutoCompleteTextView filters again when its text is set, so setting the same
                    // text brings the suggestions back. This runs on both gaining and losing
                    // focus. The cursor is moved to the end because setText resets it.
                    textView.setText(text);
                    textView.setSelection(text.length());
                }
            });
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Editable text = textView.getText();
                    textView.setText(text);
                    textView.setSelection(text.length());
                }
            });
        }
    }

    public List<AutoCompleteAddress> getAutoCompleteList() {
        return addressSuggestions;
    }

    /**
     * The ArrayAdapter's own list stays empty; getItem, getCount and getView all read
     * addressSuggestions instead.
     */
    private class SuggestionAdapter extends ArrayAdapter implements Filterable {

        public SuggestionAdapter(@NonNull Context context, @LayoutRes int resource) {
            super(context, resource);
        }

        @Override
        public Object getItem(int position) {
            // AutoCompleteTextView inserts the chosen item's string, so only the street line lands
            // in the field.
            return addressSuggestions.get(position).street_line;
        }

        @Override
        public int getCount() {
            return addressSuggestions == null ? 0 : addressSuggestions.size();
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(AppResources.LayoutResources.address_suggestion_item, parent, false);
            }
            // The first row hides its divider, so dividers appear only between rows.
            convertView.findViewById(AppResources.IdResources.divider).setVisibility(position == 0 ? GONE : VISIBLE);
            TextView tv = convertView.findViewById(AppResources.IdResources.address_text);
            tv.setText(formatAddress(addressSuggestions.get(position)));
            return convertView;
        }

        private String formatAddress(AutoCompleteAddress address) {
            // For example, street_line "1 Main St", secondary "Apt 2", city "Springfield", state
            // "IL" and zipcode "62701" give "1 Main St Apt 2, Springfield, IL, 62701". With an
            // empty secondary, the result is "1 Main St, Springfield, IL, 62701".
            return address.street_line + (TextUtils.isEmpty(address.secondary) ? "" : " " + address.secondary) + ", " +
                    address.city + ", " + address.state + ", " + address.zipcode;
        }

        @NonNull
        @Override
        public Filter getFilter() {
            return new SuggestionFilter();
        }

        public class SuggestionFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // Blank or whitespace-only input runs no search and gives count 0. This runs on
                // the filter's thread, so addressSuggestions is only set in publishResults.
                if (!TextUtils.isEmpty(constraint) && constraint.toString().trim().length() > 0) {
                    // Runs of tabs and line breaks become one space, so "12\tMain\nSt" is searched
                    // as "12 Main St". Ordinary spaces, including leading ones, are kept.
                    String keyword = constraint.toString().replaceAll("[\\t\\n\\r]+", " ");
                    List<AutoCompleteAddress> list = AddressManager.getInstance().searchAddresses(keyword);
                    // A null or empty result leaves count at 0, so publishResults clears the
                    // suggestions.
                    if (list != null && list.size() > 0) {
                        results.values = list;
                        results.count = list.size();
                    }
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // A count of 0 clears the list, and notifyDataSetInvalidated marks the old rows as
                // no longer valid instead of just refreshing them.
                addressSuggestions = results.count > 0 ? (List<AutoCompleteAddress>) results.values : null;
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        }
    }
}
