// Stand-in for the Facebook SDK's app-event logger (not served here; an outside ad service that is
// not rebuilt): keeps the purchases the app reports, in memory.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {

    /** Logged purchases, oldest first: amount, currency, parameters. */
    public static final List<Object[]> purchases = new ArrayList<>();

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logPurchase(BigDecimal amount, Currency currency, Bundle parameters) {
        purchases.add(new Object[]{amount, currency, parameters});
    }
}
