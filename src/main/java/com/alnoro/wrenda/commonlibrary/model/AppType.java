package com.alnoro.wrenda.commonlibrary.model;

/**
 * The maker's apps that share the common library.
 */
public enum AppType {
    Prints,
    PhotoBooks
}
