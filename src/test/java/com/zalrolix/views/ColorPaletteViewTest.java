package com.zalrolix.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColorPaletteViewTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static List<Integer> colors(int count) {
        List<Integer> colors = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            colors.add(Color.rgb(i * 8, 255 - i * 8, 100));
        }
        return colors;
    }

    @Test
    public void laysOutItsDotsInShiftedRowsAndReportsTheTappedColor() {
        List<Integer> colors = colors(30);
        ColorPaletteView palette = new ColorPaletteView(activity, colors, Arrays.asList(colors.get(0)));
        int[] picked = {-1, 0};
        palette.setOnColorPaletteClickListener((index, color) -> {
            picked[0] = index;
            picked[1] = color;
        });

        // The first row holds 11 dots, shifted by half a cell; the second row starts further left.
        ColorPaletteView.DotCoordinate first = palette.getFirstColorDotCoordinate();
        ColorPaletteView.DotCoordinate lastOfRow = palette.findCoordinateByColor(colors.get(10));
        ColorPaletteView.DotCoordinate secondRow = palette.findCoordinateByColor(colors.get(11));
        assertEquals(first.getY(), lastOfRow.getY());
        assertTrue(secondRow.getY() > first.getY());
        assertTrue(secondRow.getX() < first.getX());
        assertNull(palette.findCoordinateByColor(Color.BLACK));

        // The circle sits on the dot of the selected color.
        ColorPaletteView.TouchCircleView circle = palette.getTouchCircleViews().get(0);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) circle.getLayoutParams();
        assertEquals(first.getX(), lp.leftMargin + ColorPaletteView.dotSize / 2);
        assertEquals(first.getY(), lp.topMargin + ColorPaletteView.dotSize / 2);

        ColorPaletteView.DotCoordinate tapped = palette.findCoordinateByColor(colors.get(13));
        long now = SystemClock.uptimeMillis();
        palette.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, tapped.getX(), tapped.getY(), 0));

        assertEquals(0, picked[0]);
        assertEquals((int) colors.get(13), picked[1]);
    }

    @Test
    public void theSchemeOptionDrawsItsColorsAsPieSegments() {
        ColorSchemeOptionView option = new ColorSchemeOptionView(activity, Arrays.asList(Color.RED, Color.BLUE));
        int size = ColorSchemeOptionView.outerSize + ColorSchemeOptionView.ringWidth / 3;
        option.measure(size, size);
        option.layout(0, 0, size, size);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        option.draw(new Canvas(bitmap));

        // The first segment runs clockwise from 315 degrees: the lower right half.
        assertEquals(Color.RED, bitmap.getPixel(size * 3 / 4, size * 3 / 4));
        assertEquals(Color.BLUE, bitmap.getPixel(size / 4, size / 4));
    }
}
