/*
 * Runnable that plays the same vertical scale bounce on the given view when run.
 */
package com.elrotia.product.activity.detail

import android.view.View
import app.product.tracking.ProductAnimHelper

internal class ViewHideRunnable(private val view: View) : Runnable {
    override fun run() {
        ProductAnimHelper.playScaleYBounce(view)
    }
}
