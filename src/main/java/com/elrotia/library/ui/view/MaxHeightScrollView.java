/*
 * Caps a ScrollView's height at maxHeight pixels. It shrinks to fit shorter content and scrolls
 * when the content is taller.
 */
package com.elrotia.library.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.elrotia.library.R;

/**
 * ScrollView高度控制
 */
public class MaxHeightScrollView extends ScrollView {

    /**
     * 最大高度
     */
    public int maxHeight;

    /**
     * Without attributes maxHeight takes the same pixel fallback as a missing attribute.
     */
    public MaxHeightScrollView(Context context) {
        super(context);
        maxHeight = 200;
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * 初始化属性
     *
     * @param context Context
     * @param attrs   AttributeSet
     */
    public final void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView);
            // Reads the value in pixels. The 200 fallback is raw pixels, not dp, so its on-screen
            // size varies with screen density.
            maxHeight = attributes.getDimensionPixelSize(R.styleable.MaxHeightScrollView_maxHeight, 200);
            attributes.recycle();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Replaces the parent's height spec instead of combining with it. A parent offering 500 px
        // still yields at most maxHeight, and a smaller exact height from the parent is not
        // honoured.
        int heightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightSpec);
    }
}
