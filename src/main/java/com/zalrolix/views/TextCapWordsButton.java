package com.zalrolix.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A button that shows its text with every word capitalised ("add to cart" as "Add To Cart"),
 * in place of the theme's all-caps.
 */
public class TextCapWordsButton extends AppCompatButton {

    public TextCapWordsButton(Context context) {
        this(context, null);
    }

    public TextCapWordsButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAllCaps(false);
        setText(getText());
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(capWords(text), type);
    }

    private static CharSequence capWords(CharSequence text) {
        if (text == null) {
            return null;
        }
        StringBuilder words = new StringBuilder(text);
        for (int i = 0; i < words.length(); i++) {
            if (i == 0 || Character.isWhitespace(words.charAt(i - 1))) {
                words.setCharAt(i, Character.toUpperCase(words.charAt(i)));
            }
        }
        return words.toString();
    }
}
