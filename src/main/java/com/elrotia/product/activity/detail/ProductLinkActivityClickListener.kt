/*
 * Click handler that opens the link's url as a web page through UrlRouter, using the detail
 * activity as context, then reports the click to Sensors analytics.
 */
package com.elrotia.product.activity.detail

import android.view.View
import android.view.ViewGroup
import app.router.UrlRouter
import com.elrotia.library.model.detail.ProductLinks
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

internal class ProductLinkActivityClickListener(
    private val links: ProductLinks,
    private val activity: BaseProductDetailActivity,
    group: ViewGroup
) : View.OnClickListener {
    @SensorsDataInstrumented
    override fun onClick(view: View) {
        UrlRouter.openWebUrl(activity, links.url)

        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
