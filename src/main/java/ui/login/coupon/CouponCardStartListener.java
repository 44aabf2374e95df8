package ui.login.coupon;

import app.anim.view.listener.AnimatorStartListener;

public class CouponCardStartListener implements AnimatorStartListener {

    public final com.elrotia.user.view.coupon.CouponCardLayout cardLayout;

    public CouponCardStartListener(com.elrotia.user.view.coupon.CouponCardLayout cardLayout) {
        this.cardLayout = cardLayout;
    }

    /**
     * Set here and cleared in CouponCardStopListener, so cardLayout can ignore input during a
     * swipe.
     */
    @Override
    public void onStart() {
        cardLayout.isAnimating = true;

    }
}
