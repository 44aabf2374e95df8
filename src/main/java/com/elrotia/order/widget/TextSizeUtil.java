/*
 * Steps the text size down in whole sp from 16 until the text, measured at that size on the
 * display's metrics, fits maxWidth. Empty text or a width of zero or less returns 16 without
 * measuring.
 */
package com.elrotia.order.widget;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;

/**
 * Picks the largest text size (in sp) from 16 down to 12 at which a line of text fits a width.
 */
public final class TextSizeUtil {

    public static final float MAX_SIZE_SP = 16f;
    public static final float MIN_SIZE_SP = 12f;

    private TextSizeUtil() {
    }

    public static float calcTextSize(Context context, int maxWidth, String text) {
        if (TextUtils.isEmpty(text) || maxWidth <= 0) {
            return MAX_SIZE_SP;
        }
        Paint paint = new Paint();
        // Only 16, 15, 14 and 13 are measured. Example: text 300 px wide at 14 sp, with maxWidth
        // 310, returns 14.
        for (float size = MAX_SIZE_SP; size > MIN_SIZE_SP; size -= 1f) {
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                    context.getResources().getDisplayMetrics()));
            if (paint.measureText(text) <= maxWidth) {
                return size;
            }
        }
        // Text that doesn't fit even at 13 sp gets 12 sp, unmeasured, so the result never falls
        // below 12 even when the text overflows.
        return MIN_SIZE_SP;
    }
}
