package com.alnoro.jallator;

import com.alnoro.wrenda.commonlibrary.contentprovider.BaseCustomerInfoProvider;

/**
 * Shares the saved login (country, language, customer id) with the maker's sibling apps:
 * content://com.zalrolix.fpnl.customerinfo/customer answers one row.
 */
public class CustomerInfoProvider extends BaseCustomerInfoProvider {

    public static final String AUTHORITY = "com.zalrolix.fpnl.customerinfo";

    static {
        uriMatcher.addURI(AUTHORITY, "customer", 1);
    }
}
