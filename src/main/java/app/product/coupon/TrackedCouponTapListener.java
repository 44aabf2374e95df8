/*
 * Click handler for one coupon row with analytics added. On each click it first sends the coupon's
 * id and name to ProductTracker, then passes the same coupon to the adapter's buildCouponInfo.
 * Because tracking runs first, an exception there would skip the adapter call.
 */
package app.product.coupon;

import android.view.View;

import app.product.tracking.ProductTracker;
import com.elrotia.product.adapter.RightCardAdapter;
import com.elrotia.product.model.detail.CouponsItem;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 可追踪的优惠券点击监听器（Tap Listener 版本）
 */
public class TrackedCouponTapListener implements View.OnClickListener {

    public final RightCardAdapter adapter;
    public final CouponsItem coupon;

    public TrackedCouponTapListener(RightCardAdapter adapter, CouponsItem coupon) {
        this.adapter = adapter;
        this.coupon = coupon;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Track coupon click
        ProductTracker.trackCouponClick(coupon.getCouponId(), coupon.getCouponName());
        adapter.buildCouponInfo(coupon);
    }
}
