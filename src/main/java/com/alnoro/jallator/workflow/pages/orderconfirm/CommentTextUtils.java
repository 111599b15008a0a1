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

    public static TextPaint initCommentsTextPaint(float textSize, int maxWidth, Typeface typeface) {
        TextPaint mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTypeface(typeface);
        mTextPaint.setStyle(Paint.Style.STROKE);
        mTextPaint.setTextSize(textSize);
        return mTextPaint;
    }

    /**
     * Packs pieces into lines that each fit on one line at maxWidth, joined by "\n" with no
     * trailing newline. An empty list returns "".
     */
    public static String validateContents(ArrayList<String> contents, TextPaint paint, int maxWidth) {
        String result = "";
        String content = "";
        int i = 0;
        while (i < contents.size()) {
            String str = contents.get(i);
            // true when the last appended piece no longer fits on the line and starts the next one
            boolean overflowed = true;
            if (countLines(str, paint, maxWidth) == 1) {
                while (countLines(str, paint, maxWidth) == 1) {
                    i++;
                    if (i >= contents.size()) {
                        overflowed = false;
                        break;
                    }
                    str = str + contents.get(i);
                    content = contents.get(i);
                }
            } else {
                i++;
                int next = i + 1;
                if (next < contents.size()) {
                    str = str + contents.get(next);
                    content = contents.get(next);
                }
                while (countLines(str, paint, maxWidth) == 1) {
                    i++;
                    if (i >= contents.size()) {
                        i++;
                        overflowed = false;
                        break;
                    }
                    str = str + contents.get(i);
                    content = contents.get(i);
                }
            }
            // i2 + 1 equals i, so the next line starts at the piece that overflowed this one.
            int i2 = i - 1;
            // Only the trailing piece that overflowed is cut, not earlier copies of the same text.
            if (!str.equals(content) && overflowed && str.endsWith(content)) {
                str = str.substring(0, str.length() - content.length());
            }
            // Drops a trailing separator, e.g. "A  |  B  |  " becomes "A  |  B".
            if (str.endsWith("  |  ")) {
                str = str.substring(0, str.lastIndexOf("  |  "));
            }
            Logger.d(logTag, "i = " + i2 + ",, str = " + str);
            result = result + (str + "\n");
            i = i2 + 1;
        }
        if (result.endsWith("\n")) {
            return result.substring(0, result.lastIndexOf("\n"));
        }
        return result;
    }

    private static int countLines(String content, TextPaint paint, int maxWidth) {
        // Only wrapping at maxWidth decides the count; the spacing values affect line height, not
        // the number of lines.
        return new DynamicLayout(content, paint, maxWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 10.0f, false).getLineCount();
    }
}
