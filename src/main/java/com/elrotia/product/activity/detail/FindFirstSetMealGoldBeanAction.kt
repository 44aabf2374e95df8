/*
 * Zero-argument callback that calls the set-meal activity's findFirstAddGoldBeanChoice on mList,
 * passing false and a SetMealPostAction that wraps this callback.
 */
package com.elrotia.product.activity.detail

import app.product.scroll.SetMealPostAction

class FindFirstSetMealGoldBeanAction(val activity: ProductSetMealDetailActivity):
    () -> Unit {
    override fun invoke() {
        activity.findFirstAddGoldBeanChoice(
            activity.mList, false, SetMealPostAction(this)
        )
    }
}
