/*
 * Runnable that shows the image and clears the layout's background; with a null image it only
 * clears the background.
 */
package com.elrotia.product.activity.detail

import android.view.View
import android.widget.LinearLayout
import com.elrotia.library.ui.view.McdImage

internal class ImageRevealRunnable(private val image: McdImage?, private val layout: LinearLayout) : Runnable {
    override fun run() {
        image?.visibility = View.VISIBLE

        layout.background = null
    }
}
