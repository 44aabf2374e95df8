package com.elrotia.product.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays children out left to right and wraps to a new row when the next child would pass the
 * measured width, keeping at most maxRows full rows plus the last one.
 */
public class FlowLayout extends ViewGroup {
    public int horizontalSpacing = dpToPx(5);

    public int verticalSpacing = dpToPx(11);

    public int maxRows = 5;
    public List<List<View>> rows = new ArrayList<>();
    public List<Integer> rowHeights = new ArrayList<>();

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int rowCount = rows.size();
        int currentLeft = getPaddingLeft();
        int currentTop = getPaddingTop();

        for (int i = 0; i < rowCount; i++) {
            List<View> row = rows.get(i);
            for (int j = 0; j < row.size(); j++) {
                View child = row.get(j);
                int childRight = currentLeft + child.getMeasuredWidth();
                int childBottom = currentTop + child.getMeasuredHeight();
                child.layout(currentLeft, currentTop, childRight, childBottom);
                currentLeft = childRight + horizontalSpacing;
            }
            // Rows advance by their tallest child, so a short child sits at the top of a taller
            // row.
            currentTop += rowHeights.get(i) + verticalSpacing;
            currentLeft = getPaddingLeft();
        }

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!isInRows(child)) {
                child.layout(0, 0, 0, 0);
            }
        }
    }

    private boolean isInRows(View child) {
        for (List<View> row : rows) {
            if (row.contains(child)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        rows.clear();
        rowHeights.clear();
        List<View> row = new ArrayList<>();

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int maxWidth = 0;
        int maxHeight = 0;

        int currentRowWidth = 0;
        int currentRowHeight = 0;
        int currentWidthPadding = getPaddingLeft() + getPaddingRight();
        int currentHeightPadding = getPaddingTop() + getPaddingBottom();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            LayoutParams layoutParams = child.getLayoutParams();
            if (child.getVisibility() != View.GONE) {
                child.measure(getChildMeasureSpec(widthMeasureSpec, currentWidthPadding, layoutParams.width),
                        getChildMeasureSpec(heightMeasureSpec, currentHeightPadding, layoutParams.height));
                int childMeasuredWidth = child.getMeasuredWidth();
                int childMeasuredHeight = child.getMeasuredHeight();

                // Spacing is added before every child, including the first in a row, so a row of
                // two 40px children with 5px spacing counts as 90px, not 85px. Padding is
                // subtracted from widthSize here.
                if (currentRowWidth + horizontalSpacing + childMeasuredWidth > widthSize - currentWidthPadding) {
                    // Once maxRows rows are closed, the loop stops and the remaining children are
                    // never added to rows, so onLayout gives them an empty frame.
                    if (rows.size() < maxRows) {
                        rows.add(row);
                        rowHeights.add(currentRowHeight);
                        maxWidth = Math.max(maxWidth, currentRowWidth);
                        maxHeight += currentRowHeight + verticalSpacing;
                        row = new ArrayList<>();
                        currentRowWidth = 0;
                        currentRowHeight = 0;
                    } else {
                        // The row in progress is cleared before breaking, so it is dropped and
                        // not counted in maxHeight.
                        row.clear();
                        break;
                    }
                }

                row.add(child);
                currentRowWidth += horizontalSpacing + childMeasuredWidth;
                currentRowHeight = Math.max(currentRowHeight, childMeasuredHeight);
            }
        }

        // The final row is committed after the loop, whether or not the last child is visible.
        if (!row.isEmpty()) {
            rows.add(row);
            rowHeights.add(currentRowHeight);
            maxWidth = Math.max(maxWidth, currentRowWidth);
            // No verticalSpacing is added after the last row, unlike the rows closed
            // above.
            maxHeight += currentRowHeight;
        }

        // Under AT_MOST the computed size is used even if it exceeds the parent limit. Padding is
        // added to maxWidth and maxHeight.
        setMeasuredDimension(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? widthSize : maxWidth + currentWidthPadding,
                MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? heightSize : maxHeight + currentHeightPadding);
    }
}
