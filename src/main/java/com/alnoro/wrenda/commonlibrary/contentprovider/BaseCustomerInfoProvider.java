/*
 * Content provider that answers one kind of query with a single-row cursor of three values read
 * from the "pref_autologin" shared preferences. A URI is answered only when the static uriMatcher
 * maps it to code 1. The matcher starts empty, so this depends on code elsewhere adding that
 * mapping. Insert, update, delete and getType do nothing.
 */
package com.alnoro.wrenda.commonlibrary.contentprovider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

public class BaseCustomerInfoProvider extends ContentProvider {

	/**
	 * Uri matcher
	 */
	protected static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Stays null for any URI not matched to 1, or when no context is attached, so the caller
		// then receives a null cursor.
		MatrixCursor cursor = null;
		switch (uriMatcher.match(uri)) {
			case 1:
				String country = null;
				String launguage = null;
				String customer_base_id = null;
				if (getContext() != null) {
					// Keys absent from the file come back as null cells in the row.
					SharedPreferences prefs = getContext().getSharedPreferences("pref_autologin", Context.MODE_PRIVATE);
					country = prefs.getString("country", null);
					launguage = prefs.getString("launguage", null);
					customer_base_id = prefs.getString("customer_base_id", null);
					// The column names are the same strings as the preference keys read just
					// above.
					cursor = new MatrixCursor(new String[] { "country", "launguage", "customer_base_id" });
					cursor.addRow(new Object[] { country, launguage, customer_base_id });
				}
				break;
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	/**
	 * Writes change nothing and report null or 0 rows, so the provider can only be read.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

}
