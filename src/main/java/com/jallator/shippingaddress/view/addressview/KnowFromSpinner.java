/*
 * Shows a spinner of referral options, loaded from AddressManager only when
 * AddressPreferences.showKnowFromUs() is true, and keeps the chosen option's code in referralCode.
 * Each real choice is saved through AddressPreferences, and choosing code "8" opens
 * ReferralOtherDialog. An entry with code "999" acts as the placeholder: the closed spinner shows
 * its label as a hint, the drop-down collapses it, isValid rejects it and selecting it saves
 * nothing. The spinner and its adapter both read the same referralList, so inserting the
 * placeholder into it shifts every adapter position.
 */
package com.jallator.shippingaddress.view.addressview;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.jallator.shippingaddress.AppResources;
import com.jallator.shippingaddress.data.AddressPreferences;
import com.jallator.shippingaddress.entity.ReferralOption;
import com.jallator.shippingaddress.view.AddressManager;
import com.alnoro.wrenda.commonlibrary.data.ActivityNames;
import com.alnoro.wrenda.commonlibrary.tools.DeviceTypeUtils;

import java.util.List;

public class KnowFromSpinner extends AddressSpinner implements AdapterView.OnItemSelectedListener {

    /**
     * Stays null when the constructor skips loading options, and then no adapter is set on the
     * spinner.
     */
    private ReferralAdapter referralAdapter;
    /**
     * The list from AddressManager, passed to the adapter as its backing list; the dismiss
     * listener in onItemSelected may insert the placeholder at index 0.
     */
    private List<ReferralOption> referralList;
    /**
     * Set by onItemSelected, including to "999" for the placeholder, or by setNewCustomer from the
     * stored referral; null until one of these runs.
     */
    private String referralCode;
    /**
     * Set by showError and never cleared here; getView reads it to style the placeholder hint.
     */
    private boolean hintStyled = false;

    public String getData() {
        return getReferralCode();
    }

    public KnowFromSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (AddressPreferences.showKnowFromUs()) {
            referralList = AddressManager.getInstance().getReferralOptions();
            referralAdapter = new ReferralAdapter(getContext(), AppResources.LayoutResources.spinner_item, referralList);
            setAdapter(referralAdapter);
            setOnItemSelectedListener(this);
        }
    }

    /**
     * Visible only when both the preference flag and the argument are true. With the flag off and
     * the argument true, the view is hidden but referralCode takes the stored referral, so getData
     * still returns a value. With the argument false, referralCode is left as it was.
     */
    public void setNewCustomer(boolean referralVisible) {
        if (AddressPreferences.showKnowFromUs() && referralVisible) {
            this.setVisibility(VISIBLE);
        } else {
            this.setVisibility(GONE);
            if (referralVisible) {
                referralCode = AddressPreferences.getReferral();
            }
        }
    }

    @Override
    public boolean isValid() {
        // Null when there is no adapter or the list is empty, which counts as invalid.
        ReferralOption selectedReferral = (ReferralOption) getSelectedItem();
        if (selectedReferral == null) {
            return false;
        } else {
            return super.isValid() && !"999".equals(selectedReferral.code);
        }
    }

    public String getReferralCode() {
        return referralCode;
    }

    @Override
    public void showError() {
        hintStyled = true;
        referralAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes referralList directly. For the placeholder, referralCode becomes "999"
        // but the early return keeps the previously saved referral in preferences.
        referralCode = referralList.get(position).code;
        if ("999".equals(referralCode)) {
            return;
        }
        AddressPreferences.saveReferral(referralCode);
        //"Other" is selected
        if ("8".equals(referralCode)) {
            ReferralOtherDialog otherDialog = new ReferralOtherDialog();
            // The context must be an AppCompatActivity for the cast to work. The dismiss listener
            // can be set after show() because the dialog reads it only when it is dismissed.
            otherDialog.show(((AppCompatActivity)getContext()).getSupportFragmentManager(), "ReferralOtherDialog");
            otherDialog.setDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    //restore the placeholder item on dismiss of dialog if no input
                    if (TextUtils.isEmpty(AddressPreferences.getReferralOther())) {
                        // Fetched from the application context, because this listener runs outside
                        // any view method.
                        String originalHint = ActivityNames.getApplication().getString(AppResources.StringResources.referral_hint);
                        // The placeholder is put back at position 0 if missing, the only position
                        // getView treats as a hint. Re-setting the adapter moves the selection back
                        // to position 0.
                        if (referralList.isEmpty() || !"999".equals(referralList.get(0).code)) {
                            referralList.add(0, new ReferralOption("999", originalHint));
                        }
                        setAdapter(referralAdapter);
                    }
                }
            });
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Reads referralList from the enclosing spinner instead of the list it was built with, so
     * getCount and every row follow insertions made there.
     */
    class ReferralAdapter extends ArrayAdapter<ReferralOption> {
        public ReferralAdapter(@NonNull Context context, int resource, @NonNull List<ReferralOption> objects) {
            super(context, resource, objects);
            setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        }

        @Override
        public int getCount() {
            return referralList == null ? 0 : referralList.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv = (TextView) super.getView(position, convertView, parent);
            // A TextView shows its hint only while its text is empty, so the label is moved from
            // text to hint.
            if (position == 0 && "999".equals(referralList.get(0).code)) {
                tv.setText("");
                tv.setHint(referralList.get(0).label);
                if (hintStyled) {
                    tv.setHintTextColor(tv.getResources().getColor(AppResources.ColorResources.hint_error));
                    // Wrapping the hint in a bold tag makes the error state stand out beyond the
                    // colour change alone.
                    tv.setHint(Html.fromHtml("<b>" + tv.getHint() + "</b>"));
                }
            } else {
                tv.setText(referralList.get(position).label);
            }

            return tv;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // Guards against the positions left over after the list shrinks, returning the
            // recycled view unchanged.
            if (position >= getCount()) {
                return convertView;
            }

            //always hide the placeholder item
            if ("999".equals(referralList.get(position).code)) {
                View view =  super.getDropDownView(position, convertView, parent);
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                // A height of 1 pixel hides the row but keeps it in place, so drop-down positions
                // still match list indices.
                lp.height = 1;
                view.setLayoutParams(lp);
                return view;
            }

            TextView tv = (TextView) super.getDropDownView(position, convertView, parent);
            ViewGroup.LayoutParams lp = tv.getLayoutParams();
            // The height is reset to 50dp on every real row, because a recycled view may still
            // carry the 1-pixel height from the placeholder row.
            lp.height = DeviceTypeUtils.dipToPixels(ActivityNames.getApplication(), 50.0F);
            tv.setLayoutParams(lp);
            tv.setText(referralList.get(position).label);
            return tv;
        }
    }
}
