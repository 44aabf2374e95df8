/*
 * Zero-argument callback that calls the group detail activity's findFirstAddGoldBeanChoice on
 * mSetMealList, passing isDcProduct() as the flag and a ProductGroupPostAction that wraps this
 * callback.
 */
package com.elrotia.product.activity.detail

import app.product.scroll.ProductGroupPostAction

class FindFirstSetMealChoiceAction(val activity: ProductGroupDetailActivity):
    () -> Unit {
    override fun invoke() {
        activity.findFirstAddGoldBeanChoice(
            activity.mSetMealList, activity.isDcProduct(), ProductGroupPostAction(this)
        )
    }
}
