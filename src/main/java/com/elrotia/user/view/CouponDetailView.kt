/*
 * Base for coupon detail views; each subclass fills itself from a BaseInfo through bind.
 */
package com.elrotia.user.view

import android.content.Context
import androidx.constraintlayout.widget.ConstraintLayout
import com.elrotia.user.model.BaseInfo

abstract class CouponDetailView : ConstraintLayout {
    constructor(context: Context) : super(context)

    abstract fun bind(baseinfo: BaseInfo)
}
