/*
 * Marks the coupon card layout as animating when a card animation starts; CouponCardStopListener
 * clears the flag when it ends.
 */
package ui.login.coupon;

import com.github.florent37.viewanimator.AnimationListener;

public class CouponCardStartListener implements AnimationListener.Start {

    public final com.elrotia.user.view.coupon.CouponCardLayout cardLayout;

    public CouponCardStartListener(com.elrotia.user.view.coupon.CouponCardLayout cardLayout) {
        this.cardLayout = cardLayout;
    }

    @Override
    public void onStart() {
        cardLayout.animating = true;

    }
}
