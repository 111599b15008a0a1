/*
 * Builds a ShippingAddress from one contact picked through the Android contacts provider. It first
 * reads the contact's id and has-phone flag from the given uri, then runs separate queries
 * filtered by that id for phone, structured name, postal address and e-mail rows, writing each
 * into the same object. It returns null when the uri yields no row or the first query throws;
 * otherwise it returns the address, partly filled if a later query fails. Each cursor is closed
 * after its step and again in the finally block if it is still open.
 */
package com.jallator.shippingaddress.formatter;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.jallator.shippingaddress.entity.Country;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.alnoro.wrenda.commonlibrary.data.CountryData;
import com.alnoro.wrenda.commonlibrary.tools.Logger;

import java.util.ArrayList;

/**
 * Reads phone, name, postal address and e-mail of a picked contact into a {@link ShippingAddress}.
 */

public class ContactAddressDecoder {
	/**
	 * The country argument may be null; then the country code comes from CountryData instead.
	 */
	public static ShippingAddress decode(Context context, Uri uri, Country country) {

		Cursor cursor = null;
		Cursor cur = null;
		Cursor nameCur = null;
		Cursor curAddr = null;
		Cursor emailCursor = null;

		ShippingAddress address = ShippingAddress.obtain();
		try {
			ContentResolver cr = context.getContentResolver();
			String[] selectionFields = new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.HAS_PHONE_NUMBER};
			cursor = cr.query(uri, selectionFields, null, null, null);
			// Only the first row of the picked uri is read; its id keys every later query.
			if (cursor.moveToNext()) {
				String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
				int hasPhoneNumber = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

				if (hasPhoneNumber > 0) {
					cur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);

					// Each phone row overwrites the field, so the number from the last row
					// returned is kept.
					while (cur.moveToNext()) {
						address.phone = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					}
					cur.close();
				}

				String where = ContactsContract.Data.MIMETYPE + " = ? AND " +
						ContactsContract.CommonDataKinds.StructuredName.CONTACT_ID + " = ?";
				String[] phoneCols = new String[]{
						ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
						contactId
				};
				// Rows are sorted by given name, and each one overwrites the three name fields, so
				// the last row in that order supplies them.
				nameCur = cr.query(ContactsContract.Data.CONTENT_URI, null, where, phoneCols, ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME);

				while (nameCur.moveToNext()) {
					address.firstName = nameCur.getString(nameCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));
					address.lastName = nameCur.getString(nameCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME));
					address.displayName = nameCur.getString(nameCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME));
				}
				nameCur.close();
				cursor.close();

				String addrWhere = ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID + " = ? AND " +
						ContactsContract.Data.MIMETYPE + " = ?";
				String[] addrWhareParams = new String[]{contactId, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE};
				curAddr = cr.query(ContactsContract.Data.CONTENT_URI, null, addrWhere, addrWhareParams, null);
				ArrayList<String> addresses = new ArrayList<>();
				// Each postal row whose street is not null adds a "street " entry, with a trailing
				// space. City, state and country are overwritten by every row, so the last row
				// wins.
				while (curAddr.moveToNext()) {
					String result = "";
					String street = curAddr.getString(curAddr.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET));
					if (street != null) {
						result += street;
						result += " ";
					}
					String city = curAddr.getString(curAddr.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY));
					if (city != null) {
						address.city = city;
					}
					String state = curAddr.getString(curAddr.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.REGION));
					if (state != null) {
						// The region is stored only when CountryData reports US or IT; otherwise
						// state keeps its prior value.
						if (CountryData.isUS() || CountryData.isIT()) {
							address.state = state;
						}
					}
					String zipCode = curAddr.getString(curAddr.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE));
					if (country != null && !TextUtils.isEmpty(country.getCountryCode())) {
						address.country = country.getCountryCode();
					} else {
						address.country = CountryData.getCountry();
					}
					// The postcode is taken only from rows that have a street. A postcode on a row
					// without a street is ignored.
					if (!result.isEmpty()) {
						addresses.add(result);
						if (zipCode!=null && !zipCode.isEmpty()){
							// Luxembourg postcodes get a prefix, e.g. "1234" becomes "LU-1234".
							if(country != null && TextUtils.equals(country.code, "lu")){
								address.zipCode = "LU-" + zipCode;
							}else {
								address.zipCode = zipCode;
							}
						}
					}
				}
				// At most three street entries are used, in query order; for example, two rows
				// with "Main St" and "High St" give address1 "Main St " and address2 "High St ".
				// Entries beyond the third are dropped.
				if (addresses.size() > 0) {
					address.address1 = addresses.get(0);
				}
				if (addresses.size() > 1) {
					address.address2 = addresses.get(1);
				}
				if (addresses.size() > 2) {
					address.address3 = addresses.get(2);
				}
				curAddr.close();

				//Get Email
				emailCursor = cr.query(
						ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
						ContactsContract.CommonDataKinds.Email.CONTACT_ID
								+ " = ?", new String[]{contactId}, null);
				// As with phones, the e-mail from the last row returned is kept.
				while (emailCursor.moveToNext()) {
					String emailAddress = emailCursor
							.getString(emailCursor
									.getColumnIndex(ContactsContract.CommonDataKinds.Email
											.DATA));
					address.email = emailAddress;
				}
				emailCursor.close();
			} else {
				Logger.d("ContactAddressFormatter", "Cursor contains no data");
				cursor.close();
				// An empty result from the picked uri is reported as null, not as an empty
				// address.
				return null;
			}
		} catch (Exception e) {
			// the first query failed, so there is nothing to return
			if (cursor == null) {
				return null;
			}
			// keep whatever was read before the failure
		} finally {
			// Cursors already closed in the try block are skipped; this closes those left open by
			// an exception or an early return.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
			if (nameCur != null && !nameCur.isClosed()) {
				nameCur.close();
			}
			if (curAddr != null && !curAddr.isClosed()) {
				curAddr.close();
			}
			if (emailCursor != null && !emailCursor.isClosed()) {
				emailCursor.close();
			}
		}

		return address;
	}
}
