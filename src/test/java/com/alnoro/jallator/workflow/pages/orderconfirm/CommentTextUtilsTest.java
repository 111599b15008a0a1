/*
 * Checks that validateContents packs text pieces into lines no wider than a measured width, drops
 * the separator at each line's end, and keeps a piece that repeats. Native graphics mode makes
 * measureText return real glyph widths.
 */
package com.alnoro.jallator.workflow.pages.orderconfirm;

import static org.junit.Assert.assertEquals;

import android.graphics.Typeface;
import android.text.TextPaint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommentTextUtilsTest {

    @Test
    public void piecesArePackedIntoLinesAndARepeatedPieceStays() {
        TextPaint paint = CommentTextUtils.initCommentsTextPaint(20, 0, Typeface.DEFAULT);
        // There is room for the first two pieces with their separators plus one character, so the
        // third piece, "4x6  |  ", no longer fits and starts the second line.
        int width = (int) (paint.measureText("4x6  |  5x7  |  ") + paint.measureText("4"));

        String packed = CommentTextUtils.validateContents(
                new ArrayList<>(Arrays.asList("4x6  |  ", "5x7  |  ", "4x6  |  ", "Wallet")), paint, width);

        assertEquals("4x6  |  5x7\n4x6  |  Wallet", packed);
    }
}
