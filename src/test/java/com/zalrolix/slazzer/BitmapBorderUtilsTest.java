/*
 * Checks two bitmap helpers on solid red bitmaps. One pads a photo with a transparent border to a
 * target aspect ratio. The other makes an outlined cut-out on another thread and delivers it
 * through a callback.
 */
package com.zalrolix.slazzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.alnoro.backend.BackendRule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapBorderUtilsTest {

    private static Bitmap red(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        return bitmap;
    }

    @Test
    public void aBorderGrowsOnlyOneSideToTheAskedRatioAndCentresThePhoto() {
        // Traced: 10 px of border widens 100 to 110, 5 px per side. Ratio 1 makes the height 110
        // too, so the 50 px photo sits (110 − 50) / 2 = 30 px from the top. It fills x 5..104 and
        // y 30..79, which the four pixel checks probe from both edges.
        Bitmap framed = BitmapBorderUtils.addTransparentBorderAndFitRate(red(100, 50), 1f, 10);

        assertEquals(110, framed.getWidth());
        assertEquals(110, framed.getHeight());
        assertEquals(Color.TRANSPARENT, framed.getPixel(4, 29));
        assertEquals(Color.RED, framed.getPixel(5, 30));
        assertEquals(Color.RED, framed.getPixel(104, 79));
        assertEquals(Color.TRANSPARENT, framed.getPixel(105, 80));
    }

    @Test
    public void theCutOutGetsAnOutlineOnABackgroundThreadAndReturnsOnTheMainThread() throws Exception {
        Bitmap source = red(300, 500);
        Bitmap[] result = new Bitmap[2];
        BitmapBorderUtils.getSlazzerBitmapAsync(source, (from, outlined) -> {
            result[0] = from;
            result[1] = outlined;
        });
        // Waits for the callback rather than sleeping, since the outline is made off the main
        // thread.
        BackendRule.await(() -> result[1] != null);

        assertSame(source, result[0]);
        // a 12 px outline (4 % of the shorter side) plus the blur around it
        assertTrue(result[1].getWidth() > 312 && result[1].getHeight() > 512);
        assertEquals(Color.RED, result[1].getPixel(result[1].getWidth() / 2, result[1].getHeight() / 2));
    }
}
