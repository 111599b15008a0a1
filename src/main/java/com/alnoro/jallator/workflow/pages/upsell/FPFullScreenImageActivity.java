/*
 * Shows the holiday-card deal that MDHolidayCardActivity serves, with its title and subtitle over
 * its picture. Continue records the offer as shown in the MDCardCacheManager singleton, then
 * replaces this screen with the card screen. It forwards the origin extras this screen was started
 * with.
 */
package com.alnoro.jallator.workflow.pages.upsell;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.zalrolix.fpnl.R;
import com.zalrolix.image.ImageLoader;
import com.zalrolix.screens.mydeals.upsell.ProductFactory;
import com.zalrolix.screens.mydeals.upsell.holidaycard.MDHolidayCardActivity;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDCardCacheManager;

/**
 * The holiday-card offer's first screen (screen 0): the served holiday-card deal's title and
 * subtitle over its picture, which fills the screen.
 * Continue counts the offer as shown and opens the card screen without screen 0.
 */
public class FPFullScreenImageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_image);
        ProductFactory.UpsellItem item = MDHolidayCardActivity.holidayCardDeal();
        // A null deal leaves the layout's own text and image, but the continue button is still
        // wired below.
        if (item != null) {
            ((TextView) findViewById(R.id.full_screen_text)).setText(item.getItemTitle() + "\n" + item.getItemSubtitle());
        }
        if (item != null && item.getItemPicture() != null) {
            ImageLoader.getInstance().displayImage(item.getItemPicture(), (ImageView) findViewById(R.id.full_screen_image));
        }
        findViewById(R.id.full_screen_continue).setOnClickListener(v -> {
            MDCardCacheManager.getInstance().setPCUShown(true);
            Intent intent = new Intent(this, MDHolidayCardActivity.class);
            // Forwards the origin as received, which is null when this screen was started without
            // it.
            intent.putExtra("INTENT_PARAM_FROM", getIntent().getSerializableExtra("INTENT_PARAM_FROM"));
            intent.putExtra("INTENT_PARAM_HAS_SCREEN_0", false);
            // Falls back to false when the caller did not set the flag.
            intent.putExtra("INTENT_PARAM_FROM_MYDEALS", getIntent().getBooleanExtra("INTENT_PARAM_FROM_MYDEALS", false));
            startActivity(intent);
            // Finishing removes this intro from the back stack, so Back on the card screen does
            // not return here.
            finish();
        });
    }
}
