/*
 * Runnable that plays a vertical scale bounce animation on the given view.
 */
package com.elrotia.product.activity.detail

import android.view.View
import app.product.tracking.ProductAnimHelper

internal class ViewDismissRunnable(private val view: View) : Runnable {
    override fun run() {
        ProductAnimHelper.playScaleYBounce(view)
    }
}
