/*
 * When a latest-item row is clicked, shows the privacy dialog if required, using the activity held
 * by the adapter's product listener. The click is always reported to analytics.
 */
package product.list.helper

import android.view.View
import app.ui.dialog.PrivacyDialog
import com.elrotia.product.viewmode.ViewMenuActivity
import com.elrotia.product.viewmode.ViewModeProductListAdapter
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class ProductDetailClickListener(
   val adapter: ViewModeProductListAdapter,
    holder: ViewModeProductListAdapter.LatestViewHolder,
    private val position: Int
) :
    View.OnClickListener {
    @SensorsDataInstrumented
    override fun onClick(v: View) {
        adapter.getItem(position)
        // The cast accepts only a ViewMenuActivity.ProductClickListener or null. Any other type
        // throws, and null skips the dialog.
        val productListener = adapter.productListener as ViewMenuActivity.ProductClickListener?
        productListener?.let {
            PrivacyDialog.showIfRequired(it.activity)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
