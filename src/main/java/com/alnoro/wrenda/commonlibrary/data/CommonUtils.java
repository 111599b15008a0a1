package com.alnoro.wrenda.commonlibrary.data;

import com.alnoro.wrenda.commonlibrary.tools.AnalyticsTools;

/**
 * The screen the user is on, as AnalyticsTools tracks it.
 */
public class CommonUtils {

    public static String getThisActivityName() {
        return AnalyticsTools.getThisActivityName();
    }
}
