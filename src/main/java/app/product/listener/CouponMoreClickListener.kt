/*
 * The request is an empty CouponEvent on the default EventBus, so whichever subscriber shows the
 * list reacts; no answer comes back here.
 */
package app.product.listener

import android.view.View
import app.product.tracking.ProductTracker
import com.elrotia.library.event.CouponEvent
import com.elrotia.product.widget.ProductCouponCampaignSubView
import org.greenrobot.eventbus.EventBus

/**
 * The "more" entry after the first two coupons: asks for the whole coupon list, as a long drag of
 * the coupon row does, and tracks the entry at position 2.
 */
class CouponMoreClickListener(private val subView: ProductCouponCampaignSubView) : View.OnClickListener {
    override fun onClick(v: View?) {
        EventBus.getDefault().post(CouponEvent())
        // subView.selectable is passed as isImp.
        ProductTracker.trackOperationClickDetailed(subView.selectable, 2, "辅banner", null, "优惠券更多")
    }
}
