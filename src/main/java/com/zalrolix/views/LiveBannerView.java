/*
 * Shows a server-described banner as centred text: bind sets the JSON's text and, only when
 * present, its hex background and text colours; setBannerData just forwards to bind.
 */
package com.zalrolix.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.alnoro.wrenda.commonlibrary.tools.ui.ViewUtils;

import org.json.JSONObject;

/**
 * A banner the server describes in JSON instead of an image: its "text" on its
 * "background_color" in its "text_color" (hex colours).
 */
public class LiveBannerView extends AppCompatTextView {

    public LiveBannerView(Context context) {
        this(context, null);
    }

    public LiveBannerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setBannerData(JSONObject banner) {
        bind(banner);
    }

    public void bind(JSONObject banner) {
        // optString returns an empty string for a missing key, so the banner then shows no text.
        setText(banner.optString("text"));
        String background = banner.optString("background_color");
        // A missing colour leaves the current one unchanged, so a rebound view keeps the previous
        // banner's colour.
        if (!background.isEmpty()) {
            setBackgroundColor(ViewUtils.colorWithHexString(background));
        }
        String textColor = banner.optString("text_color");
        if (!textColor.isEmpty()) {
            setTextColor(ViewUtils.colorWithHexString(textColor));
        }
    }
}
