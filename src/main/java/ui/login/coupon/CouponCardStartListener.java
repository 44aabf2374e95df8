package ui.login.coupon;

import e.p.a.a.d;

public class CouponCardStartListener implements d {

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
        cardLayout.animating = true;

    }
}
