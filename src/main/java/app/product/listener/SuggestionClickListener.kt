/*
 * On a tap, slides out the suggestion view's price, calls the view's optional listener, then logs
 * a recommend column event for the product at the current index of the selected combo.
 */
package app.product.listener

import android.view.View
import app.product.tracking.ProductTracker
import com.elrotia.product.widget.ProductSuggestionView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class SuggestionClickListener(private val suggestionView: ProductSuggestionView) : View.OnClickListener {

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        suggestionView.slideOutPrice()
        suggestionView.listener?.invoke()
        // The code and the name are looked up separately at currentIndex; if there is no selected
        // combo or no product list, both are logged as null.
        ProductTracker.trackRecommendColumn(
            suggestionView.selectedCombo?.idx,
            suggestionView.selectedCombo?.comboProducts?.get(
                suggestionView.currentIndex
            )?.code,
            suggestionView.selectedCombo?.comboProducts?.get(
                suggestionView.currentIndex
            )?.name,
            true
        )
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
