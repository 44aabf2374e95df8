/*
 * Click handler bound to one coupon row, behaving like the other untracked coupon listeners: each
 * click hands the stored CouponsItem to RightCardAdapter.buildCouponInfo. SensorsDataInstrumented
 * marks onClick for the Sensors Data SDK.
 */
package app.product.coupon;

import android.view.View;

import com.elrotia.product.adapter.RightCardAdapter;
import com.elrotia.product.model.detail.CouponsItem;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Click listener for coupon items (Press Listener version).
 */
public class CouponPressListener implements View.OnClickListener {

    public final RightCardAdapter adapter;
    public final CouponsItem coupon;

    public CouponPressListener(RightCardAdapter adapter, CouponsItem coupon) {
        this.adapter = adapter;
        this.coupon = coupon;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        adapter.buildCouponInfo(coupon);
    }
}
