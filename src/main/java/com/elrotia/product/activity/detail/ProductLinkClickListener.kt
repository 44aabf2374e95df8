/*
 * Click handler that opens the link's url through UrlRouter with the image's context, then reports
 * the click to Sensors analytics; when links is null, a null url is passed.
 */
package com.elrotia.product.activity.detail

import android.view.View
import app.router.UrlRouter
import com.elrotia.library.model.detail.ProductLinks
import com.elrotia.library.ui.view.McdImage
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

internal class ProductLinkClickListener(
    private val image: McdImage,
    flag: Boolean,
    private val links: ProductLinks?
) :
    View.OnClickListener {
    @SensorsDataInstrumented
    override fun onClick(view: View) {
        UrlRouter.openUrl(image.context, links?.url)

        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
