package com.alnoro.wrenda.commonlibrary.tools;

import android.graphics.Typeface;
import android.util.SparseArray;

import com.alnoro.wrenda.commonlibrary.data.ActivityNames;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Typefaces made from the app's font files in res/raw.
 */
public class FontManager {

    private static final FontManager instance = new FontManager();

    private final SparseArray<Typeface> typefaces = new SparseArray<>();

    public static FontManager getInstance() {
        return instance;
    }

    public Typeface loadTypeface(int rawResId, boolean cache) {
        return getTypeface(rawResId, cache);
    }

    /**
     * The typeface of a raw font resource, or the default typeface when it can't be read. With
     * cache, later calls for the same resource return the same typeface.
     */
    public synchronized Typeface getTypeface(int rawResId, boolean cache) {
        Typeface typeface = typefaces.get(rawResId);
        if (typeface != null) {
            return typeface;
        }
        File file = new File(ActivityNames.getApplication().getCacheDir(), "font_" + rawResId + ".ttf");
        try {
            if (!file.exists()) {
                try (InputStream in = ActivityNames.getApplication().getResources().openRawResource(rawResId);
                     OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
            }
            typeface = Typeface.createFromFile(file);
        } catch (Exception e) {
            Logger.e("FontManager", "font " + rawResId + ": " + e);
            file.delete();
            return Typeface.DEFAULT;
        }
        if (cache) {
            typefaces.put(rawResId, typeface);
        }
        return typeface;
    }
}
