/*
 * Scales each page down linearly with its distance from the centre of a ViewPager2.
 */
package com.elrotia.library.ui.banner.transformer;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

/**
 * 画廊效果：中间的页原大，两侧的页缩小到 minScale
 */
public class ScaleInTransformer implements ViewPager2.PageTransformer {

    private final float minScale;

    public ScaleInTransformer() {
        this(0.85f);
    }

    public ScaleInTransformer(float minScale) {
        this.minScale = minScale;
    }

    @Override
    public void transformPage(@NonNull View page, float position) {
        page.setPivotY(page.getHeight() / 2f);
        // Pages left of centre pivot on their right edge and pages right of it on their left edge,
        // so each page shrinks toward the centre page.
        page.setPivotX(position < 0 ? page.getWidth() : 0f);
        float distance = Math.min(1f, Math.abs(position));
        // With minScale 0.85, position −0.5 gives 1 − 0.15×0.5 = 0.925; at one page away or more
        // the scale stays at 0.85.
        float scale = 1f - (1f - minScale) * distance;
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
