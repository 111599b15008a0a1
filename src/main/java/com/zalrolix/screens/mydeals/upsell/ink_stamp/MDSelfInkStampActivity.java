/*
 * Self-inking stamp offer screen. onCreate adds three line fields at runtime, registers with the
 * static PriceTable and asks it to update. Each onUpdated then refreshes the single-stamp price
 * and the Checkout colours. Checkout stores the lines in the shared MDSelfInkStampCart and checks
 * that the count has a price. It then stores the quantity and price, draws the design to a PNG,
 * records the file path and starts checkout. The listener is removed in onDestroy.
 */
package com.zalrolix.screens.mydeals.upsell.ink_stamp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alnoro.jallator.workflow.pages.upsell.ink_stamp.pricing.PriceTable;
import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.alnoro.wrenda.commonlibrary.region.RegionPricing;
import com.zalrolix.MyDealsCallbacks;
import com.zalrolix.fpnl.R;
import com.alnoro.wrenda.commonlibrary.view.Toaster;
import com.zalrolix.screens.mydeals.upsell.holidaycard.MDHolidayCardActivity;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkStampCart;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The self-inking stamp offer: up to three text lines, the price each and how many. Checkout
 * draws the stamp's design into an image file, puts the stamp in its cart at the price table's
 * price for the count and hands on to the deals flow's checkout. The stamp's price table is loaded
 * on opening; its price for one stamp shows and its welcome colours paint Checkout.
 */
public class MDSelfInkStampActivity extends BaseActivity implements PriceTable.PriceTableListener {

    /**
     * Drives the fields created, the fields read back and the drawn rows: with 3 rows the
     * baselines fall at y = 90, 170 and 250, inside the 300-pixel-high image.
     */
    private static final int LINES = 3;

    /**
     * Called by PriceTable when its data changes. The price shown is always the one for a single
     * stamp.
     */
    @Override
    public void onUpdated() {
        ((TextView) findViewById(R.id.offer_price)).setText(getString(R.string.TXT_PRICE_EACH, RegionPricing.getRegionPrice((float) PriceTable.getPrice(1))));
        Button checkout = findViewById(R.id.offer_checkout);
        // Each colour is applied only when the table supplies one; otherwise Checkout keeps its
        // layout colours.
        if (PriceTable.getPcu_welcome_btn_color() != null) {
            checkout.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(PriceTable.getPcu_welcome_btn_color())));
        }
        if (PriceTable.getPcu_welcome_btn_text_color() != null) {
            checkout.setTextColor(Color.parseColor(PriceTable.getPcu_welcome_btn_text_color()));
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops PriceTable from calling onUpdated on a destroyed activity.
        PriceTable.removeListener(this);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_md_offer);
        setTitle(R.string.TXT_SELF_INK_STAMP);
        final LinearLayout lines = findViewById(R.id.offer_lines);
        for (int i = 1; i <= LINES; i++) {
            EditText line = new EditText(this);
            // Hints are numbered from 1, matching the line_1 to line_3 keys used at checkout.
            line.setHint(getString(R.string.TXT_STAMP_LINE, i));
            lines.addView(line);
        }
        // The listener is registered before update so that the result of this update reaches
        // onUpdated.
        PriceTable.addListener(this);
        PriceTable.update();
        final EditText quantity = findViewById(R.id.offer_quantity);
        findViewById(R.id.offer_checkout).setOnClickListener(v -> {
            MDSelfInkStampCart cart = MDSelfInkStampCart.getInstance();
            String[] text = new String[LINES];
            for (int i = 0; i < LINES; i++) {
                // Children are read by index, which assumes offer_lines holds only the fields
                // added above, in order.
                text[i] = ((EditText) lines.getChildAt(i)).getText().toString();
                cart.putParam("line_" + (i + 1), text[i]);
            }
            // Yields at least 1: blank or non-numeric input gives 1, and 0 or negative counts
            // become 1.
            int count = MDHolidayCardActivity.quantityOf(quantity);
            // A negative price marks a count the table cannot price. By the time this returns, the
            // line params are already in the cart.
            if (PriceTable.getPrice(count) < 0) {
                Toaster.makeText(this, getString(R.string.TXT_STAMP_NOT_PRICED, count), Toast.LENGTH_LONG).show();
                return;
            }
            cart.putParam("quantity", String.valueOf(count));
            // The cart receives the total the table gives for the count, not a per-stamp price.
            cart.setPrice(PriceTable.getPrice(count));
            try {
                cart.setFilePath(drawDesign(text));
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            MyDealsCallbacks.myDealsCheckOut(false);
        });
    }

    /** Draws the lines, black on white and centred, into a PNG; gives the file's path. */
    private String drawDesign(String[] lines) throws IOException {
        // Fixed 600×300 canvas; text drawn at x = 300 with CENTER alignment is centred
        // horizontally.
        Bitmap design = Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(design);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(48);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], 300, 90 + i * 80, paint);
        }
        // A fixed name in the cache directory, so each checkout overwrites the previous design.
        File file = new File(getCacheDir(), "stamp.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            design.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}
