/*
 * State picker that loads states from AddressManager and puts a placeholder StateItem at index 0;
 * the placeholder's code and name are both the state_hint string. The chosen code is kept in
 * selectedState, set by onItemSelected or by setData. The closed spinner shows the placeholder as
 * a hint, the drop-down hides it and isValid rejects it. showError and clearError switch the
 * hint's error styling, and the adapter reads stateList directly.
 */
package com.jallator.shippingaddress.view.addressview;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jallator.shippingaddress.AppResources;
import com.jallator.shippingaddress.entity.StateItem;
import com.jallator.shippingaddress.view.AddressManager;

import java.util.List;

public class StateSpinner extends AddressSpinner implements AdapterView.OnItemSelectedListener {
    private StateAdapter stateAdapter;
    private List<StateItem> stateList;
    private String selectedState;
    private boolean hintStyled = false;
    /**
     * The placeholder is recognised by comparing this text with an item's code, in isValid and in
     * both adapter views.
     */
    private String placeholderText;

    public String getData() {
        return getSelectedState();
    }

    public StateSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        placeholderText = context.getString(AppResources.StringResources.state_hint);
        stateList = AddressManager.getInstance().getStates();
        // A null or empty list gets no placeholder. The check also stops a second insertion when
        // the list already starts with the placeholder, because the insert changes the list object
        // that getStates returned.
        if (stateList != null && stateList.size() > 0) {
            if (!placeholderText.equals(stateList.get(0).code)) {
                stateList.add(0, new StateItem(placeholderText, placeholderText, null));
            }
        }
        stateAdapter = new StateAdapter(getContext(), AppResources.LayoutResources.spinner_item, stateList);
        setAdapter(stateAdapter);
        setOnItemSelectedListener(this);
    }

    /**
     * Returns the live list, with the placeholder at index 0 when it was added.
     */
    public List<StateItem> getStateList() {
        return stateList;
    }

    @Override
    public boolean isValid() {
        StateItem stateItem = (StateItem) getSelectedItem();
        //state is not selected
        if (stateItem == null)
            return false;
        // Selecting the placeholder leaves selectedState equal to the hint text, so it has to be
        // rejected here.
        return super.isValid() && !placeholderText.equals(stateItem.code);
    }

    @Override
    public void showError() {
        hintStyled = true;
        stateAdapter.notifyDataSetChanged();
    }

    public void clearError() {
        hintStyled = false;
        stateAdapter.notifyDataSetChanged();
    }

    /**
     * The match ignores case; for example "ca" matches an item whose code is "CA". The argument is
     * stored as given, not the list's casing. If nothing matches, neither the state nor the
     * selection changes.
     */
    public void setData(String data) {
        if(data == null)
            return;
        for (int i = 0; i < stateList.size(); i++) {
            if (stateList.get(i).code.toUpperCase().equals(data.toUpperCase())) {
                setState(data);
                setSelection(i);
                break;
            }
        }
    }

    public void setState(String state) {
        selectedState = state;
    }

    public String getSelectedState() {
        return selectedState;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Selecting the placeholder stores the hint text as the state.
        setState(stateList.get(position).code);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    class StateAdapter extends ArrayAdapter<StateItem> {

        public StateAdapter(@NonNull Context context, int resource, @NonNull List<StateItem> objects) {
            super(context, resource, objects);
            setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        }

        @Override
        public int getCount() {
            return stateList == null ? 0 : stateList.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv = (TextView)super.getView(position, convertView, parent);
            // A TextView shows its hint only while its text is empty, so the label moves from text
            // to hint.
            if (position == 0 && placeholderText.equals(stateList.get(0).code)) {
                tv.setText("");
                tv.setHint(stateList.get(0).name);
                if (hintStyled) {
                    tv.setHintTextColor(tv.getResources().getColor(AppResources.ColorResources.hint_error));
                    // The bold tag adds weight to the error colour set just above.
                    tv.setHint(Html.fromHtml("<b>" + tv.getHint() + "</b>"));
                }
            } else {
                tv.setText(stateList.get(position).name);
            }
            return tv;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // the placeholder is only shown in the closed spinner, not in the drop-down list
            if (position == 0 && placeholderText.equals(stateList.get(0).code)) {
                // The placeholder row is hidden rather than removed, since the adapter shares
                // stateList and positions must stay the same.
                TextView hidden = new TextView(getContext());
                // A new view is built each time so the placeholder never takes over a recycled
                // real row.
                hidden.setHeight(0);
                hidden.setVisibility(View.GONE);
                return hidden;
            }
            // A recycled GONE view came from the placeholder; reusing it would leave a real row
            // invisible, so a fresh view is inflated instead.
            if (convertView != null && convertView.getVisibility() == View.GONE) {
                convertView = null;
            }
            View view = super.getDropDownView(position, convertView, parent);
            // text1 is the id of the TextView inside
            // android.R.layout.simple_spinner_dropdown_item.
            TextView tv = view.findViewById(android.R.id.text1);
            if (tv != null) {
                StateItem state = stateList.get(position);
                // For example, name "California" and code "CA" show as "California - CA".
                tv.setText(state.name + " - " + state.code);
            }

            return view;
        }
    }

}
