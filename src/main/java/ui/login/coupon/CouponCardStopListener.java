package ui.login.coupon;

import android.view.ViewGroup;

import com.elrotia.user.model.CouponCardData;

import app.anim.view.listener.AnimatorStopListener;

public class CouponCardStopListener implements AnimatorStopListener {

    public final com.elrotia.user.view.coupon.CouponCardLayout cardLayout;

    public CouponCardStopListener(com.elrotia.user.view.coupon.CouponCardLayout cardLayout) {
        this.cardLayout = cardLayout;
    }

    /**
     * The top card has slid off: it is dropped and its data is moved to the end of the list so the
     * deck keeps cycling.
     */
    @Override
    public void onStop() {
        cardLayout.isAnimating = false;
        cardLayout.animationFinished = true;
        ((com.elrotia.user.view.coupon.CouponCardView) cardLayout.topCardView).release();
        cardLayout.removeView(cardLayout.topCardView);
        CouponCardData first = cardLayout.cardDataList.remove(0);
        cardLayout.cardDataList.add(cardLayout.cardDataList.size(), first);
        com.elrotia.user.view.coupon.CouponCardView addView = new com.elrotia.user.view.coupon.CouponCardView(cardLayout.getContext());
        // 寻找最后一个卡片的缩放值
        double maxScale = Math.pow(0.9f, 2);
        int addViewWidth = (int) (cardLayout.cardWidth * maxScale);
        int addViewHeight = cardLayout.cardHeight;
        if (cardLayout.cardDataList.size() < 3) {
            maxScale = Math.pow(0.9f, 1);
            addViewWidth = (int) (cardLayout.cardWidth * maxScale);
            // Needs at least two items in cardDataList or get(1) throws.
            addView.loadImage(cardLayout.cardDataList.get(1).getBigImage());
        } else {
            addView.loadImage(cardLayout.cardDataList.get(2).getBigImage());
        }
        addView.setAlpha(0);
        // Index 0 puts the new card under all others; it starts transparent and layoutCards is
        // expected to place it.
        cardLayout.addView(addView, 0, new ViewGroup.LayoutParams(addViewWidth, addViewHeight));
        cardLayout.layoutCards();
    }
}
