/*
 * Fades each page according to its distance from the centre of a ViewPager2.
 */
package com.elrotia.library.ui.banner.transformer;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

/**
 * 翻页时离开中间的页逐渐变淡，最淡到 minAlpha
 */
public class AlphaPageTransformer implements ViewPager2.PageTransformer {

    private final float minAlpha;

    public AlphaPageTransformer() {
        this(0.5f);
    }

    public AlphaPageTransformer(float minAlpha) {
        this.minAlpha = minAlpha;
    }

    @Override
    public void transformPage(@NonNull View page, float position) {
        // Beyond one page away the distance is clamped, so alpha never drops below minAlpha; with
        // minAlpha 0.5, position 0.4 gives 1 − 0.5×0.4 = 0.8.
        float distance = Math.min(1f, Math.abs(position));
        page.setAlpha(1f - (1f - minAlpha) * distance);
    }
}
