/*
 * Converts dp to pixels with the system display metrics, so no Context is needed.
 */
package com.elrotia.library.ui.banner.util;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Banner 的尺寸换算
 */
public class BannerUtils {

    /** dp 转 px（按系统屏幕密度） */
    public static float dp2px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }
}
