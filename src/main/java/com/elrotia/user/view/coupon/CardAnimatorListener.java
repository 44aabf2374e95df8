/*
 * Listens to one card's expand AnimatorSet built by CouponCardLayout.onLayout. On start it marks
 * the layout as animating and resets its finished counter. On end it hands off to a
 * RelayoutRunnable. childCount and firstIndex are snapshots from the layout pass that created the
 * animation.
 */
package com.elrotia.user.view.coupon;

import android.animation.Animator;
import android.view.View;

public class CardAnimatorListener implements Animator.AnimatorListener {
    public final CouponCardLayout cardLayout;
    public final View card;
    public final int childCount;
    public final int firstIndex;

    public CardAnimatorListener(CouponCardLayout cardLayout, View card, int childCount, int firstIndex) {
        this.cardLayout = cardLayout;
        this.card = card;
        this.childCount = childCount;
        this.firstIndex = firstIndex;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        cardLayout.animating = true;
        cardLayout.finishedCount = 0;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Posting defers the completion count and the final re-layout until after the current
        // animation frame.
        card.post(new RelayoutRunnable(this));
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

}
