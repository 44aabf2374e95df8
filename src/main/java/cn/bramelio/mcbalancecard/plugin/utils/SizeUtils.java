/*
 * Converts dp to pixels with the system density, so no context is needed, rounding positive
 * values: 10 dp at density 2.75 gives 28.
 */
package cn.bramelio.mcbalancecard.plugin.utils;

import android.content.res.Resources;

/**
 * Size conversion with the screen's density.
 */
public class SizeUtils {

    private SizeUtils() {
    }

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
