/*
 * Converts dp to pixels with the context's density, adding 0.5 so positive results round: 3 dp at
 * density 1.5 is 4.5, which becomes 5.
 */
package cn.bramelio.mcbalancecard.plugin.utils;

import android.content.Context;

/**
 * Screen measures.
 */
public class ScreenUtils {

    private ScreenUtils() {
    }

    public static int dpToPxInt(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
