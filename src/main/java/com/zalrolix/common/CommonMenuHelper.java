package com.zalrolix.common;

import android.view.Menu;
import android.view.MenuInflater;

import com.alnoro.wrenda.commonlibrary.data.ActivityNames;

/**
 * Options menus shared by the MyDeals screens.
 */
public final class CommonMenuHelper {

    private CommonMenuHelper() {
    }

    /**
     * Adds the items of a menu resource to an options menu; with an icon (not -1) each of them
     * shows it.
     */
    public static void CommonMenuCreation(Menu menu, int menuRes, int iconRes) {
        int before = menu.size();
        new MenuInflater(ActivityNames.getApplication()).inflate(menuRes, menu);
        for (int i = before; iconRes != -1 && i < menu.size(); i++) {
            menu.getItem(i).setIcon(iconRes);
        }
    }
}
