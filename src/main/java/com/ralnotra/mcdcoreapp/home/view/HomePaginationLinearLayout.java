/*
 * Keeps a row of dot ImageViews in step with a page count and a current page. setPageCount
 * rebuilds the children, tagging each dot with its index as a string and enabling only the first,
 * and setPage later finds dots by that tag and enables only the match.
 */
package com.ralnotra.mcdcoreapp.home.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralnotra.mcdcoreapp.R;

/**
 * Horizontal row of pagination dots, one per page, with the current page's dot enabled.
 */
public class HomePaginationLinearLayout extends LinearLayout {

    public static final String TAG = HomePaginationLinearLayout.class.getSimpleName();

    public HomePaginationLinearLayout(Context context) {
        super(context);
    }

    public HomePaginationLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private static final int TWO = 2;

    public HomePaginationLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HomePaginationLinearLayout(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    /**
     * Starts at 0, so the first setPageCount call with a different value rebuilds the row, while a
     * repeat call with the same count changes nothing.
     */
    private int mPageCount = 0;

    public int getPageCount() {
        return mPageCount;
    }

    public void setPageCount(int numPages) {
        if (this.mPageCount != numPages) {
            // Old dots are removed only when a count was set before; walking from the last index
            // down keeps the remaining indices valid while views are removed.
            if (this.mPageCount != 0) {
                for (int index = getChildCount() - 1; index >= 0; index--) {
                    removeViewAt(index);
                }
            }
            this.mPageCount = numPages;
            // Half the circumference goes on each side, so neighbouring dots sit a full
            // circumference apart; e.g. a 10 px dimension gives 5 px per side and 10 px between
            // dots.
            int margin = getResources().getDimensionPixelSize(R.dimen.pagination_circumference) / TWO;
            // A single page gets no dot, so a count of 1 records the count but leaves the row
            // empty.
            if (mPageCount > 1) {
                for (int index = 0; index < mPageCount; index++) {
                    ImageView dot = new ImageView(getContext());

                    // set resource
                    dot.setImageResource(R.drawable.pagination);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

                    // set margins
                    params.setMargins(margin, 0, margin, 0);
                    dot.setLayoutParams(params);

                    // set tag
                    dot.setTag(Integer.toString(index));

                    // set default state
                    if (index == 0) {
                        dot.setEnabled(true);
                    } else {
                        dot.setEnabled(false);
                    }

                    addView(dot);
                }
            }
        }
    }

    /**
     * Compares each child's tag with the index as a string, so setPage(2) enables the dot tagged
     * "2" and disables the rest; an index with no matching dot leaves every dot disabled, and
     * children that are not ImageViews are skipped.
     */
    public void setPage(int index) {
        String tag = Integer.toString(index);
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View view = getChildAt(i);
            if (view instanceof ImageView) {
                ImageView dot = (ImageView) view;
                boolean hit = false;
                if (dot.getTag() != null && dot.getTag().equals(tag)) {
                    dot.setEnabled(true);
                    hit = true;
                }
                if (hit == false) {
                    dot.setEnabled(false);
                }
            }
        }
    }
}
