/*
 * Wraps a zip code field that reformats its text while typing and checks it against per-country
 * postcode rules. For the UK, when the lookup is enabled, it also fills a suggestion list from a
 * remote postcode lookup. The country comes from setCountryCode, or from
 * CountryData.getCountryCode() when none was set. PostcodeFilter runs the lookup off the main
 * thread and hands the parsed Crafty result to publishResults, which stores it in craftyData. The
 * adapter rows and getCraftyData all read that shared field.
 */
package com.jallator.shippingaddress.view.addressview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.jallator.shippingaddress.AppResources;
import com.jallator.shippingaddress.validation.PostcodeRules;
import com.jallator.shippingaddress.data.AddressFieldLimits;
import com.jallator.shippingaddress.entity.Crafty;
import com.google.gson.Gson;
import com.alnoro.wrenda.commonlibrary.data.CountryData;
import com.alnoro.wrenda.commonlibrary.tools.gson.GsonHolder;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * An address field for entering a zip code. The zip code is checked against the postcode rules
 * of the country, and for the UK the field can offer address suggestions from a postcode lookup.
 */
public class ZipCodeAutoCompleteTextView extends AddressAutoCompleteTextView {
	/**
	 * Regex patterns checked by isBlockedZip; while this is null, the list from AddressFieldLimits
	 * is used instead.
	 */
	private ArrayList<String> blockZips;
	private String            countryCode;
	/**
	 * Last result published by the filter; it is null before any lookup and after a pass that
	 * produced no value, and then the adapter reports zero rows.
	 */
	private Crafty          craftyData;

	private InvalidPostcodeListener invalidPostcodeListener;

	public ZipCodeAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Disabling only removes the adapter. Enabling installs a new adapter plus focus and click
	 * listeners that put the current text back and move the cursor to its end.
	 */
	public void setAutoCompleteEnable(boolean autoCompleteEnable) {
		if (!autoCompleteEnable) {
			textView.setAdapter(null);
		} else {
			textView.setAdapter(new PostcodeAdapter(getContext(), AppResources.LayoutResources.postcodeItemLayout));
			textView.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					Editable text = textView.getText();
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

	public Crafty getCraftyData() {
		return craftyData;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	/**
	 * Use this to pass in a list of blocked zip patterns. Each entry is used as a java regex
	 * pattern that has to match the whole zip code.
	 */
	public void setBlockZips(ArrayList<String> newBlockzips) {
		blockZips = newBlockzips;
	}

	@Override
	public void setHint(CharSequence hint) {
		super.setHint(hint);
		if (hint != null && textView != null) {
			textView.setHint(hint);
		}
	}

	@Override
	public boolean isValid() {
		String postcode = getInputText();
		PostcodeRules rule = new PostcodeRules();
		// The field's own country wins, and CountryData is only the fallback. The result needs the
		// base check, the country's format rule and its blocked rule all together; the patterns
		// from setBlockZips are not consulted here.
		String country = this.countryCode == null ? CountryData.getCountryCode() : this.countryCode;
		boolean regexValid = rule.matchesFormat(postcode, country);
		boolean blockedValid = rule.isNotBlocked(postcode, country);
		return super.isValid() && regexValid && blockedValid;
	}

	/**
	 * Returns true on the first pattern that matches the whole input, and skips empty entries; a
	 * null or empty list blocks nothing. For example, "9[0-9]{4}" blocks "90210" but not "190210".
	 * A malformed pattern throws PatternSyntaxException.
	 */
	public boolean isBlockedZip() {
		String zipcode = getInputText();
		ArrayList<String> list = getBlockZips();
		if (list != null && list.size() > 0) {
			for (String block : list) {
				if (!TextUtils.isEmpty(block)) {
					boolean result = Pattern.compile(block).matcher(zipcode).matches();
					if (result) { return true; }
				}
			}
		}
		return false;
	}
	private ArrayList<String> getBlockZips() {
		if (blockZips != null) { return blockZips; }
		return AddressFieldLimits.getBlockZips();
	}

	@Override
	public void afterTextChanged(Editable s) {
		super.afterTextChanged(s);
		// The listener is detached while the text is rewritten, because setText would otherwise
		// call afterTextChanged again and recurse; every path re-adds it at the end.
		textView.removeTextChangedListener(this);
		// Luxembourg keeps a fixed "LU-" prefix: once fewer than three characters remain, for
		// example after deleting back to "LU", the text is reset to "LU-" with the cursor after
		// it.
		if ("lu".equals(countryCode) && (s.length() < 3)) {
			textView.setText("LU-");
			textView.setSelection(3);
		} else {
			PostcodeRules rule = new PostcodeRules();
			String text = s.toString();
			String country = this.countryCode == null ? CountryData.getCountryCode() : this.countryCode;
			text = rule.formatPostcode(text, country);
			// The text is only replaced when formatting changed it, so plain typing leaves the
			// cursor alone; when it is replaced, the cursor moves to the end.
			if (!text.equals(s.toString())) {
				textView.setText(text);
				textView.setSelection(text.length());
			}
		}
		textView.addTextChangedListener(this);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	// if the country expects the zip code to be uppercase alphanumeric, set the textbox as such
	public void setUppercaseInput() {
		textView.setInputType(InputType.TYPE_CLASS_TEXT);
		textView.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
	}

	public void setNumericInput() {
		textView.setInputType(InputType.TYPE_CLASS_NUMBER);
	}

	public void showBelgianFormat() {
		setNumericInput();
	}

	public void showDefaultFormat() {
		setUppercaseInput();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The input type follows the global country at inflation: uppercase text for UK, IE and
		// NL, and numbers otherwise. Suggestions are only enabled for the UK with the lookup flag
		// on.
		if (CountryData.isUK() || CountryData.isIE() || CountryData.isNL()) {
			setUppercaseInput();
		} else {
			setNumericInput(); // default to numeric
		}
		setAutoCompleteEnable(CountryData.isUK() && AddressFieldLimits.isCraftyClickEnable());
	}

	public void setInvalidPostcodeListener(InvalidPostcodeListener invalidPostcodeListener) {
		this.invalidPostcodeListener = invalidPostcodeListener;
	}

	/**
	 * Notified on the main thread about the outcome of a failed postcode lookup.
	 */
	public interface InvalidPostcodeListener {
		void onInvalidPostcode();

		void onPostcodeLookupFailed();
	}

	/**
	 * use the delivery_points from the crafty API result to show valid full address options
	 * based on the partial postcode value
	 */
	private class PostcodeAdapter extends ArrayAdapter implements Filterable {

		private PostcodeFilter filter = new PostcodeFilter();

		public PostcodeAdapter(Context context, int resource) {
			super(context, resource);
		}

		@Override
		public Object getItem(int position) {
			return getPostcode(position);
		}

		@Override
		public int getCount() {
			// The row count comes from the result's delivery point count, not the size of its
			// list, and is zero while no result is held.
			return craftyData == null ? 0 : craftyData.delivery_point_count;
		}

		public String getPostcode(int position) {
			return craftyData.postcode;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The tag marks a view inflated here, and a recycled view without one is inflated
			// again. The first row hides its divider, so the list starts without a separator line.
			if (convertView == null || convertView.getTag() == null) {
				convertView = LayoutInflater.from(getContext())
								.inflate(AppResources.LayoutResources.postcodeItemLayout, parent, false);
				convertView.setTag(convertView);
			}
			View divider = convertView.findViewById(AppResources.IdResources.divider);
			if (position == 0) {
				divider.setVisibility(View.GONE);
			} else {
				divider.setVisibility(View.VISIBLE);
			}
			TextView text = (TextView) convertView.findViewById(AppResources.IdResources.addressText);
			text.setText(formatAddress(craftyData.delivery_points.get(position)));

			return convertView;
		}

		/**
		 * Joins the non-empty parts: organisation and department with a space, then the lines and
		 * the result's town with commas. For example, department "Post Room", line_1 "1 High St"
		 * and town "Leeds" give "Post Room, 1 High St, Leeds".
		 */
		private String formatAddress(Crafty.DeliverPoint dp) {
			String address = "";
			if (!TextUtils.isEmpty(dp.organisation_name)) {
				address += dp.organisation_name;
			}
			if (!TextUtils.isEmpty(dp.department_name)) {
				address += (TextUtils.isEmpty(address) ? "" : " ");
				address += dp.department_name;
			}
			if (!TextUtils.isEmpty(dp.line_1)) {
				address += (TextUtils.isEmpty(address) ? "" : ", ");
				address += dp.line_1;
			}
			if (!TextUtils.isEmpty(dp.line_2)) {
				address += (TextUtils.isEmpty(address) ? "" : ", ");
				address += dp.line_2;
			}
			if (!TextUtils.isEmpty(craftyData.town)) {
				address += (TextUtils.isEmpty(address) ? "" : ", ");
				address += craftyData.town;
			}
			return address;
		}

		@Override
		public Filter getFilter() {
			return filter;
		}

		public class PostcodeFilter extends Filter {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				String country = countryCode == null ? CountryData.getCountryCode() : countryCode;
				PostcodeRules rule = new PostcodeRules();
				String formatted = rule.formatPostcode(constraint.toString(), country);
				boolean regexValid = rule.matchesFormat(formatted, country);
				boolean blockedValid = rule.isNotBlocked(formatted, country);
				if (!TextUtils.isEmpty(constraint) && regexValid && blockedValid) {
					JSONObject json = com.jallator.shippingaddress.view.AddressManager.getInstance().lookupPostcode(formatted);
					if (com.jallator.shippingaddress.view.AddressManager.getInstance().isLookupSuccessful(json)) {
						Gson gson = GsonHolder.getGsonInstance();
						Crafty data = gson.fromJson(json.optString("info"), Crafty.class);
						// check for town to fix invalid null responses:
						if (data != null && !TextUtils.isEmpty(data.town)) {
							// A result with a town but no delivery points, like one without a
							// town, publishes an empty Crafty with a count of zero.
							if (data.delivery_points.size() > 0) {
								results.values = data;
								results.count = data.delivery_points.size();
							} else {
								results.values = new Crafty();
							}
						} else {
							results.values = new Crafty();
						}
					} else if (com.jallator.shippingaddress.view.AddressManager.getInstance().isInvalidPostcode(json)) {
						if (invalidPostcodeListener != null) {
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								@Override
								public void run() {
									invalidPostcodeListener.onInvalidPostcode();
								}
							});
						}
					} else {
						if (invalidPostcodeListener != null) {
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								@Override
								public void run() {
									invalidPostcodeListener.onPostcodeLookupFailed();
								}
							});
						}
					}
				}
				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// A null value clears craftyData. A positive count refreshes the rows, and a zero
				// count invalidates the list.
				if (results.values != null) {
					craftyData = (Crafty) results.values;
				} else {
					craftyData = null;
				}
				if (results.count > 0) {
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}
		}
	}
}
