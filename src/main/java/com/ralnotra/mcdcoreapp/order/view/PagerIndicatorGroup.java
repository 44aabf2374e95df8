/*
 * setCount rebuilds the dots and marks the first one, and select then recolours them as pages
 * change. Callers must call setCount again whenever the page count changes before relying on
 * select.
 */
package com.ralnotra.mcdcoreapp.order.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The dots under a pager: one a page, the selected one dark.
 */
public class PagerIndicatorGroup extends LinearLayout {

    public PagerIndicatorGroup(Context context) {
        this(context, null);
    }

    public PagerIndicatorGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setCount(int count) {
        removeAllViews();
        // Dots are 6 dp square with 3 dp on each side; at density 2.0 that gives 12 px dots set 12
        // px apart.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(size / 2, 0, size / 2, 0);
            addView(dot, lp);
        }
        select(0);
    }

    public void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // Each dot gets a new oval, and a position outside 0 to count-1 leaves every dot
            // light.
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(i == position ? Color.DKGRAY : Color.LTGRAY);
            getChildAt(i).setBackground(shape);
        }
    }
}
