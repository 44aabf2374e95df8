/*
 * A text span that applies a fixed Typeface both when drawing and when measuring, so the measured
 * width matches the drawn text. Any style the previous typeface had and the new one lacks is
 * simulated. Missing bold uses fake bold text, and missing italic uses a horizontal skew of -0.25.
 * The clear flag turns fake bold off in all cases.
 */
package com.ralnotra.mcdcoreapp.common.util;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class CustomizedTypefaceSpan extends TypefaceSpan {
    private final Typeface newType;
    private boolean mClearFakeBold;

    public CustomizedTypefaceSpan(String family, Typeface type) {
        this(family, type, false);
    }

    public CustomizedTypefaceSpan(String family, Typeface newType, boolean clearFakeBold) {
        super(family);
        this.newType = newType;
        this.mClearFakeBold = clearFakeBold;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyCustomTypeFace(ds, newType, mClearFakeBold);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyCustomTypeFace(paint, newType, mClearFakeBold);
    }

    /**
     * diffStyle keeps the style bits present in the old typeface but not in the new one. Example:
     * an old BOLD_ITALIC (3) with a new NORMAL (0) gives 3, so both fake bold and skew are
     * applied. An old BOLD with a new BOLD gives 0, so neither is applied. A missing old typeface
     * counts as style 0.
     */
    private static void applyCustomTypeFace(Paint paint, Typeface tf, boolean clearFakeBold) {
        Typeface oldTf = paint.getTypeface();
        int oldStyle = (oldTf == null) ? 0 : oldTf.getStyle();
        int diffStyle = oldStyle & ~tf.getStyle();
        if ((diffStyle & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        // This runs after the bold check, so with the flag set fake bold is always cleared, even
        // if an earlier span on the same paint enabled it.
        if (clearFakeBold) {
            paint.setFakeBoldText(false);
        }

        if ((diffStyle & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }
        paint.setTypeface(tf);
    }
}
