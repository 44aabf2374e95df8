/*
 * Runs on the UI thread after each card's expand animation ends and counts completions in the
 * layout's finishedCount. When the count reaches childCount, it clears animating and lays the
 * cards out again as a collapsed stack: the front card at bottomMargin, each earlier card
 * cardOffset higher. translationY is reset to 0 so the animated offset does not add to the new
 * positions.
 */
package com.elrotia.user.view.coupon;

import android.view.View;

public class RelayoutRunnable implements Runnable {
    public final CardAnimatorListener listener;

    public RelayoutRunnable(CardAnimatorListener animatorListener) {
        this.listener = animatorListener;
    }

    @Override
    public void run() {
        listener.cardLayout.finishedCount++;
        // childCount comes from the onLayout pass that created one set per laid-out card; with
        // three cards, the third completion triggers the re-layout.
        if (listener.cardLayout.finishedCount == listener.childCount) {
            listener.cardLayout.animating = false;
            // Carries the previous card's top, so each card behind is placed cardOffset above the
            // one in front of it.
            int childTop = 0;
            for (int j = listener.childCount - 1; j >= listener.firstIndex; j--) {
                View child = listener.cardLayout.getChildAt(j);

                // Same centring rule as CouponCardLayout.onLayout, using the size the scale
                // animation left in the card's LayoutParams.
                int childLeft = listener.cardLayout.getPaddingLeft() + (listener.cardLayout.getMeasuredWidth() - child.getMeasuredWidth() - listener.cardLayout.sideMargin) / 2;
                int childBottom = 0;

                if (j == listener.childCount - 1) {// 顶部的卡片
                    childBottom = listener.cardLayout.getHeight() - listener.cardLayout.bottomMargin;
                    childTop = childBottom - child.getMeasuredHeight();
                    int childRight = childLeft + child.getMeasuredWidth();
                    child.layout(childLeft, childTop, childRight, childBottom);

                } else {
                    int childRight = childLeft + child.getMeasuredWidth();
                    childTop = childTop - listener.cardLayout.cardOffset;
                    childBottom = childTop + child.getMeasuredHeight();

                    child.layout(childLeft, childTop, childRight, childBottom);
                }
                // The layout now includes the position the animation reached, so the animated
                // offset is dropped.
                child.setTranslationY(0);
            }
        }
    }
}
