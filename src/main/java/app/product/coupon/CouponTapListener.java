/*
 * Click handler for a single coupon row: on each click it calls RightCardAdapter.buildCouponInfo
 * with the CouponsItem captured at construction. SensorsDataInstrumented marks onClick for the
 * Sensors Data SDK's click tracking.
 */
package app.product.coupon;

import android.view.View;

import com.elrotia.product.adapter.RightCardAdapter;
import com.elrotia.product.model.detail.CouponsItem;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Click listener for coupon items (Tap Listener version).
 */
public class CouponTapListener implements View.OnClickListener {

    public final RightCardAdapter adapter;
    public final CouponsItem coupon;

    public CouponTapListener(RightCardAdapter adapter, CouponsItem coupon) {
        this.adapter = adapter;
        this.coupon = coupon;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        adapter.buildCouponInfo(coupon);
    }
}
