/*
 * Zero-argument callback that calls the combo activity's findFirstAddGoldBeanChoice on mList,
 * passing true and a ComboPostAction that wraps this callback.
 */
package com.elrotia.product.activity.detail

import app.product.scroll.ComboPostAction

class FindFirstGoldBeanChoiceAction(val activity: ProductDynamicComboActivity): () -> Unit {
    override fun invoke() {
        activity. findFirstAddGoldBeanChoice(
            activity. mList, true, ComboPostAction(this)
        )
    }
}
