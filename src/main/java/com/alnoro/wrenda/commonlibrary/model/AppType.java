package com.alnoro.wrenda.commonlibrary.model;

/**
 * The maker's apps that share the common library.
 */
public enum AppType {
    Prints,
    PhotoBooks;

    /**
     * Only the prints app offers the MyDeals upsells.
     */
    public boolean supportsMyDeals() {
        return this == Prints;
    }
}
