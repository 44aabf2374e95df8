/*
 * Describes an area to highlight around a target view: its bounds, corner radius and rounding, its
 * shape, and optional extra options.
 */
package com.ralnotra.mcdcoreapp.home.util;

import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.view.View;

public interface HighLight {


    /**
     * 获取区域
     */
    RectF getRectF(View targetView);

    float getRadius();

    /**
     * 获取高亮形状
     */
    Shape getShape();

    enum Shape {


        CIRCLE, //圆形

        RECTANGLE, //矩形

        OVAL, //椭圆

        ROUND_RECTANGLE //圆角矩形
    }
    @Nullable
    HighlightOptions getOptions();
    int getRound();
}
