package com.alnoro.wrenda.commonlibrary.model;

/**
 * What the host app tells the common library about itself when it starts
 * (see ActivityNames.init).
 */
public class AppConfig {
}
