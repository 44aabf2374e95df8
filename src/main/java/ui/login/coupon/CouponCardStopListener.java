/*
 * Finishes a top-card animation on the coupon card layout. It clears the animating flag, marks the
 * layout expanded, frees and removes the top card view, and moves that card's data to the end of
 * the list. It then inserts a new transparent card view at the back and starts the layout's
 * pending animations.
 */
package ui.login.coupon;

import android.view.ViewGroup;

import com.elrotia.user.model.CouponCardData;

import com.github.florent37.viewanimator.AnimationListener;

public class CouponCardStopListener implements AnimationListener.Stop {

    public final com.elrotia.user.view.coupon.CouponCardLayout cardLayout;

    public CouponCardStopListener(com.elrotia.user.view.coupon.CouponCardLayout cardLayout) {
        this.cardLayout = cardLayout;
    }

    @Override
    public void onStop() {
        cardLayout.animating = false;
        cardLayout.expanded = true;
        ((com.elrotia.user.view.coupon.CouponCardView) cardLayout.topCard).releaseBitmaps();
        cardLayout.removeView(cardLayout.topCard);
        // Removing index 0 and adding at size() rotates the list, so [A, B, C] becomes [B, C, A].
        CouponCardData first = cardLayout.cards.remove(0);
        cardLayout.cards.add(cardLayout.cards.size(), first);
        com.elrotia.user.view.coupon.CouponCardView addView = new com.elrotia.user.view.coupon.CouponCardView(cardLayout.getContext());
        // 寻找最后一个卡片的缩放值
        double maxScale = Math.pow(0.9f, 2);
        int addViewWidth = (int) (cardLayout.cardWidth * maxScale);
        int addViewHeight = cardLayout.cardHeight;
        // With three or more cards, the new view is 0.81 of cardWidth and shows card 2. With fewer
        // cards it is 0.9 and shows card 1. For example, a cardWidth of 1000 gives 810 or 900.
        if (cardLayout.cards.size() < 3) {
            maxScale = Math.pow(0.9f, 1);
            addViewWidth = (int) (cardLayout.cardWidth * maxScale);
            addView.loadImage(cardLayout.cards.get(1).getBigImage());
        } else {
            addView.loadImage(cardLayout.cards.get(2).getBigImage());
        }
        addView.setAlpha(0);
        // Index 0 makes it the first child, which the default drawing order draws beneath the
        // others.
        cardLayout.addView(addView, 0, new ViewGroup.LayoutParams(addViewWidth, addViewHeight));
        cardLayout.startPendingAnimations();
    }
}
