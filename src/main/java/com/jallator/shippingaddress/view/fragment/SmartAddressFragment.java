/*
 * Shows the shipper two versions of an address, the origin address as entered and the suggested
 * smart address, each with name and formatted text, and lets the user pick one through two tabs.
 * The boolean useSmartAddress records which tab is active; showRequiredFieldsError renders that
 * choice, and onClick and onOptionsItemSelected read it to decide which address is handed to
 * viewModel.shipToAddress before a Save or Edit event goes to workflow. Fields of the origin
 * address listed by AddressDataSource.getNoticeOptionEnums are coloured, using character ranges
 * computed by buildHighlightRanges.
 */
package com.jallator.shippingaddress.view.fragment;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jallator.shippingaddress.databinding.FragmentSmartAddressBinding;
import com.jallator.shippingaddress.AppResources;
import com.jallator.shippingaddress.data.AddressDataSource;
import com.jallator.shippingaddress.entity.AddressEntities;
import com.jallator.shippingaddress.entity.OptionRange;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.jallator.shippingaddress.view.handler.AddressPresenter;
import com.alnoro.wrenda.commonlibrary.data.CountryData;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Both addresses are read from AddressDataSource when the view is created and are not re-read
 * afterwards, so later changes in the data source do not reach the shown text.
 */
public class SmartAddressFragment extends BaseAddressFragment implements View.OnClickListener {
    private FragmentSmartAddressBinding binding;
    /**
     * Starts as true, so the smart tab is selected and its buttons are visible until the user taps
     * the origin tab.
     */
    private boolean useSmartAddress = true;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The binding is kept in a field because every later method reaches its views through it;
        // it is only valid from here on.
        binding = FragmentSmartAddressBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ShippingAddress originAddress = AddressDataSource.getOriginAddress();
        // Render both addresses before wiring listeners, so a tap can never act on empty views.
        showOriginAddress(originAddress);
        showSmartAddress(AddressDataSource.getSmartAddress());
        binding.originTab.setOnClickListener(this);
        binding.smartTab.setOnClickListener(this);
        binding.editOriginButton.setOnClickListener(this);
        binding.saveOriginButton.setOnClickListener(this);
        binding.editSmartButton.setOnClickListener(this);
        binding.saveSmartButton.setOnClickListener(this);

        // Applies the initial tab state from useSmartAddress, which is true at this point, so the
        // smart tab starts selected.
        showRequiredFieldsError();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The save menu item does the same work as the save button of the visible tab: store the
        // chosen address, then fire the Save event.
        if (item.getItemId() == AppResources.IdResources.saveMenuId) {
            if (useSmartAddress == false) {
                viewModel.shipToAddress(AddressDataSource.getOriginAddress());
            } else {
                viewModel.shipToAddress(AddressDataSource.getSmartAddress());
            }
            workflow.handleEvent(AddressPresenter.PageEvent.SmartStreetPage_Save);
        }
        // Other menu items, and the save item after handling, still go to the base class, whose
        // result is returned.
        return super.onOptionsItemSelected(item);
    }

    private void showOriginAddress(@NonNull ShippingAddress address) {
        binding.originName.setText(address.firstName + " " + address.lastName);
        // Ranges from buildHighlightRanges are applied to the text from toAddressString, so they
        // only colour the right characters if that text is laid out the same way as the strings
        // built in buildHighlightRanges.
        SpannableString string = new SpannableString(address.toAddressString());

        // get range map
        HashMap<AddressEntities.AddressOption, OptionRange> rangeMap = buildHighlightRanges(address);
        // Only fields that are both in the notice set and in the range map are coloured; a null
        // notice set leaves the text plain.
        HashSet<AddressEntities.AddressOption> noticeFields = AddressDataSource.getNoticeOptionEnums();
        if (noticeFields != null) {
            int span_color = getResources().getColor(AppResources.ColorResources.highlightColor);
            for (AddressEntities.AddressOption field : noticeFields) {
                OptionRange range = rangeMap.get(field);
                if (range != null) {
                    // SPAN_EXCLUSIVE_INCLUSIVE means text inserted at the span's end would take
                    // the colour, while text inserted at its start would not.
                    string.setSpan(new ForegroundColorSpan(span_color), range.start, range.end,
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
        }
        binding.originAddress.setText(string);
    }

    private void showSmartAddress(@NonNull ShippingAddress address) {
        binding.smartName.setText(address.firstName + " " + address.lastName);
        // The smart address is shown without any highlight.
        binding.smartAddress.setText(address.toAddressString());
    }

    /**
     * Computes, per address field, the [start, end) character range it occupies in a multi-line
     * layout: address1, optional "\n"+address2, then "\n" and city, county (when present), state
     * and zip. Ranges are only filled for countries other than FR, BE and IT; for those three the
     * map stays empty and nothing is highlighted.
     */
    private HashMap<AddressEntities.AddressOption, OptionRange> buildHighlightRanges(ShippingAddress address) {
        HashMap<AddressEntities.AddressOption, OptionRange> rangeMap = new HashMap();
        String addressString = "";
        if (TextUtils.isEmpty(address.county)) {
            if (CountryData.isFR() || CountryData.isBE()) {
                addressString = address.address1 +
                        ((address.address2 == null || address.address2.isEmpty())? "" : ("\n" + address.address2)) +
                        "\n" + address.zipCode + " " + address.city;
                if (!TextUtils.isEmpty(address.state)) {
                    addressString += address.state;
                }
            } else if (CountryData.isIT()) {
                addressString = address.address1 +
                        ((address.address2 == null || address.address2.isEmpty())? "" : (" " + address.address2)) +
                        ((address.zipCode) + " " + address.city + " " + address.state);
            } else {
                // Layout here is address1[\naddress2]\ncity, state zip. Example with address1 "12
                // Oak St" (9), address2 "Apt 4" (5), city "Austin", state "TX", zip "78701":
                // address1 0-9, address2 10-15, city 16-22, state 24-26, zip 27-32.
                addressString = address.address1 +
                        ((address.address2 == null || address.address2.isEmpty())? "" : ("\n" + address.address2)) +
                        "\n" + address.city + ", " + address.state + " " + address.zipCode;
                // address1
                OptionRange range = new OptionRange(AddressEntities.AddressOption.OPTION_INDEX_ADDRESS1,
                        0, address.address1.length());
                rangeMap.put(AddressEntities.AddressOption.OPTION_INDEX_ADDRESS1, range);
                // The address2 range starts one past address1 to skip the "\n" separator; when
                // address2 is empty no range is stored and the later prefixes omit it.
                if (!TextUtils.isEmpty(address.address2)) {
                    // address2
                    range = new OptionRange(AddressEntities.AddressOption.OPTION_INDEX_ADDRESS2,
                            address.address1.length() + 1,
                            (address.address1 + "\n" + address.address2).length());
                    rangeMap.put(AddressEntities.AddressOption.OPTION_INDEX_ADDRESS2, range);
                }
                // city
                String city1Block = address.address1 +
                        ((address.address2 == null || address.address2.isEmpty())? "" : ("\n" + address.address2)) + "\n";
                range = new OptionRange(AddressEntities.AddressOption.OPTION_INDEX_CITY,
                        city1Block.length(), city1Block.length() + address.city.length());
                rangeMap.put(AddressEntities.AddressOption.OPTION_INDEX_CITY, range);
                // state
                String city2Block = address.address1 +
                        ((address.address2 == null || address.address2.isEmpty())? "" : ("\n" + address.address2)) +
                        "\n" + address.city + ", ";
                range = new OptionRange(AddressEntities.AddressOption.OPTION_INDEX_STATE,
                        city2Block.length(), city2Block.length() + address.state.length());
                rangeMap.put(AddressEntities.AddressOption.OPTION_INDEX_STATE, range);
                // zip
                String city3Block = address.address1 +
                        ((address.address2 == null || address.address2.isEmpty())? "" : ("\n" + address.address2)) +
                        "\n" + address.city + ", " + address.state + " ";
                range = new OptionRange(AddressEntities.AddressOption.OPTION_INDEX_ZIPCODE,
                        city3Block.length(), city3Block.length() + address.zipCode.length());
                rangeMap.put(AddressEntities.AddressOption.OPTION_INDEX_ZIPCODE, range);
            }
        } else {
            if (CountryData.isFR() || CountryData.isBE()) {
                addressString = address.address1 +
                        ((address.address2 == null || address.address2.isEmpty())? "" : ("\n" + address.address2)) +
                        "\n" + address.zipCode + " " + address.city + ", " + address.county;
                if (!TextUtils.isEmpty(address.state)) {
                    addressString += address.state;
                }
            } else if (CountryData.isIT()) {
                addressString = address.address1 +
                        ((address.address2 == null || address.address2.isEmpty())? "" : (" " + address.address2)) +
                        ((address.zipCode) + " " + address.city + " " + address.county + " " + address.state);
            } else {
                // Same layout with ", county" after the city. With county "Travis" and the earlier
                // example, city stays at 16-22, state moves to 32-34 and zip to 35-40.
                addressString = address.address1 +
                        ((address.address2 == null || address.address2.isEmpty())? "" : ("\n" + address.address2)) +
                        "\n" + address.city + ", " + address.county + ", " + address.state + " " + address.zipCode;
                // address1
                OptionRange range = new OptionRange(AddressEntities.AddressOption.OPTION_INDEX_ADDRESS1,
                        0, address.address1.length());
                rangeMap.put(AddressEntities.AddressOption.OPTION_INDEX_ADDRESS1, range);
                if (!TextUtils.isEmpty(address.address2)) {
                    // address2
                    range = new OptionRange(AddressEntities.AddressOption.OPTION_INDEX_ADDRESS2,
                            address.address1.length() + 1,
                            (address.address1 + "\n" + address.address2).length());
                    rangeMap.put(AddressEntities.AddressOption.OPTION_INDEX_ADDRESS2, range);
                }
                // city
                String city1Block = address.address1 +
                        ((address.address2 == null || address.address2.isEmpty())? "" : ("\n" + address.address2)) + "\n";
                range = new OptionRange(AddressEntities.AddressOption.OPTION_INDEX_CITY,
                        city1Block.length(), city1Block.length() + address.city.length());
                rangeMap.put(AddressEntities.AddressOption.OPTION_INDEX_CITY, range);
                // state
                String city2Block = address.address1 +
                        ((address.address2 == null || address.address2.isEmpty())? "" : ("\n" + address.address2)) +
                        "\n" + address.city + ", " + address.county + ", ";
                range = new OptionRange(AddressEntities.AddressOption.OPTION_INDEX_STATE,
                        city2Block.length(), city2Block.length() + address.state.length());
                rangeMap.put(AddressEntities.AddressOption.OPTION_INDEX_STATE, range);
                // zip
                String city3Block = address.address1 +
                        ((address.address2 == null || address.address2.isEmpty())? "" : ("\n" + address.address2)) +
                        "\n" + address.city + ", " + address.county + ", " + address.state + " ";
                range = new OptionRange(AddressEntities.AddressOption.OPTION_INDEX_ZIPCODE,
                        city3Block.length(), city3Block.length() + address.zipCode.length());
                rangeMap.put(AddressEntities.AddressOption.OPTION_INDEX_ZIPCODE, range);
            }
        }
        return rangeMap;
    }

    /**
     * Tab taps only switch the selected address and redraw the tabs; the four buttons each store
     * their tab's address in the view model before firing Edit or Save, so the next page receives
     * the right address.
     */
    @Override
    public void onClick(View v) {
        if (v == binding.originTab) {
            useSmartAddress = false;
            showRequiredFieldsError();
        } else if (v == binding.smartTab) {
            useSmartAddress = true;
            showRequiredFieldsError();
        } else if (v == binding.editOriginButton) {
            viewModel.shipToAddress(AddressDataSource.getOriginAddress());
            workflow.handleEvent(AddressPresenter.PageEvent.SmartStreetPage_Edit);
        } else if (v == binding.saveOriginButton) {
            viewModel.shipToAddress(AddressDataSource.getOriginAddress());
            workflow.handleEvent(AddressPresenter.PageEvent.SmartStreetPage_Save);
        } else if (v == binding.editSmartButton) {
            viewModel.shipToAddress(AddressDataSource.getSmartAddress());
            workflow.handleEvent(AddressPresenter.PageEvent.SmartStreetPage_Edit);
        } else if (v == binding.saveSmartButton) {
            viewModel.shipToAddress(AddressDataSource.getSmartAddress());
            workflow.handleEvent(AddressPresenter.PageEvent.SmartStreetPage_Save);
        }
    }

    /**
     * Renders the tab choice: marks the active tab label as selected and shows only the edit and
     * save buttons of that tab, hiding the other pair with GONE so they take no space.
     */
    private void showRequiredFieldsError() {
        if (useSmartAddress == false) {
            binding.originTabLabel.setSelected(true);
            binding.smartTabLabel.setSelected(false);
            binding.editOriginButton.setVisibility(View.VISIBLE);
            binding.saveOriginButton.setVisibility(View.VISIBLE);
            binding.editSmartButton.setVisibility(View.GONE);
            binding.saveSmartButton.setVisibility(View.GONE);
        } else {
            binding.originTabLabel.setSelected(false);
            binding.smartTabLabel.setSelected(true);
            binding.editOriginButton.setVisibility(View.GONE);
            binding.saveOriginButton.setVisibility(View.GONE);
            binding.editSmartButton.setVisibility(View.VISIBLE);
            binding.saveSmartButton.setVisibility(View.VISIBLE);
        }
    }
}
