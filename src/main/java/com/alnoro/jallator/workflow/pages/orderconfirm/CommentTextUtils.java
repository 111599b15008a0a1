/*
 * Builds a text paint and packs a list of text pieces into newline-separated lines, each as long
 * as fits on one layout line of maxWidth. validateContents calls countLines after each appended
 * piece; countLines lays the text out with a DynamicLayout and reads its line count. When an
 * appended piece pushes the text onto a second layout line, that piece is cut off and starts the
 * next output line. A trailing "  |  " separator on each line and the final newline of the result
 * are removed.
 */
package com.alnoro.jallator.workflow.pages.orderconfirm;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.TextPaint;

import com.alnoro.wrenda.commonlibrary.tools.Logger;

import java.util.ArrayList;

public class CommentTextUtils {
    private static final String logTag = "b";

    /**
     * Returns an anti-aliased paint in STROKE style with the given typeface and size; the width
     * argument has no effect on the paint.
     */
    public static TextPaint initCommentsTextPaint(float textSize, int maxWidth, Typeface typeface) {
        TextPaint mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTypeface(typeface);
        mTextPaint.setStyle(Paint.Style.STROKE);
        mTextPaint.setTextSize(textSize);
        return mTextPaint;
    }

    public static String validateContents(ArrayList<String> contents, TextPaint paint, int maxWidth) {
        String result = "";
        String content = "";
        int i = 0;
        // Example: with pieces "A  |  ", "B  |  " and "C", where "A  |  B  |  " fits but adding
        // "C" wraps, "C" is cut and the separator stripped, giving "A  |  B". The next pass starts
        // at "C", reaches the end without overflow and gives "C". The result is "A  |  B" and "C"
        // joined by a newline.
        while (i < contents.size()) {
            String line = contents.get(i);
            // true when the last appended piece no longer fits on the line and starts the next one
            boolean overflowed = true;
            if (countLines(line, paint, maxWidth) == 1) {
                while (countLines(line, paint, maxWidth) == 1) {
                    i++;
                    if (i >= contents.size()) {
                        overflowed = false;
                        break;
                    }
                    line = line + contents.get(i);
                    content = contents.get(i);
                }
            } else {
                // When the piece already wraps on its own, i is advanced first so the outer loop
                // moves past it instead of repeating it.
                i++;
                int next = i + 1;
                if (next < contents.size()) {
                    line = line + contents.get(next);
                    content = contents.get(next);
                }
                while (countLines(line, paint, maxWidth) == 1) {
                    i++;
                    if (i >= contents.size()) {
                        i++;
                        overflowed = false;
                        break;
                    }
                    line = line + contents.get(i);
                    content = contents.get(i);
                }
            }
            // lastIndex + 1 equals i, so the next line starts at the piece that overflowed this one.
            int lastIndex = i - 1;
            // Only the trailing piece that overflowed is cut, not earlier copies of the same text.
            if (!line.equals(content) && overflowed && line.endsWith(content)) {
                line = line.substring(0, line.length() - content.length());
            }
            if (line.endsWith("  |  ")) {
                line = line.substring(0, line.lastIndexOf("  |  "));
            }
            Logger.d(logTag, "i = " + lastIndex + ",, str = " + line);
            result = result + (line + "\n");
            i = lastIndex + 1;
        }
        if (result.endsWith("\n")) {
            return result.substring(0, result.lastIndexOf("\n"));
        }
        return result;
    }

    /**
     * Only the line count is used; the spacing values 1.0 and 10.0 change line height, not where
     * the text wraps.
     */
    private static int countLines(String content, TextPaint paint, int maxWidth) {
        return new DynamicLayout(content, paint, maxWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 10.0f, false).getLineCount();
    }
}
