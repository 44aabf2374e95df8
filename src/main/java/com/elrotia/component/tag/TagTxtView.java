/*
 * Styles itself on each setTagText call: white text on a new GradientDrawable filled with the
 * parsed colour and rounded to 4dp. setLabel only forwards to setTagText.
 */
package com.elrotia.component.tag;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A small tag: its text on a rounded background of the label's colour (a colour string such as
 * "#DB0007"; a missing or unreadable one keeps the default red).
 */
public class TagTxtView extends AppCompatTextView {

    private static final int DEFAULT_COLOR = 0xFFDB0007;

    public TagTxtView(Context context) {
        this(context, null);
    }

    public TagTxtView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // White text is set once, here; setTagText changes only the background.
        setTextColor(Color.WHITE);
    }

    public void setLabel(String label, String labelColor) {
        setTagText(label, labelColor);
    }

    public void setTagText(String text, String color) {
        setText(text);
        int background = DEFAULT_COLOR;
        if (!TextUtils.isEmpty(color)) {
            try {
                // Spaces are trimmed before parsing, so " #00FF00 " is read as valid. A string
                // that Color.parseColor rejects throws IllegalArgumentException, and DEFAULT_COLOR
                // stays.
                background = Color.parseColor(color.trim());
            } catch (IllegalArgumentException e) {
                // keeps the default colour
            }
        }
        // A new drawable on each call, so tags never share background state.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(background);
        // Converts 4dp to pixels: a display density of 3.0 gives a 12 px radius.
        drawable.setCornerRadius(4 * getResources().getDisplayMetrics().density);
        setBackground(drawable);
    }
}
