/*
 * After the click animation stops, records the click and opens the first list entry's URL through
 * the router, but only when that URL is non-empty.
 */
package com.ralnotra.gma.cn.model.home.viewholder

import com.ralnotra.gma.cn.model.home.IBrokenModel
import app.router.UrlRouter

class ClickAnimationEndListener (private val owner: PagClickListener) : IBrokenModel.ClickAnimationListener {
    override fun onStop() {
        val holder = owner.holder
        val url = holder.model?.data?.list?.firstOrNull()?.url
        if (!url.isNullOrEmpty()) {
            holder.trackOperationClick(holder.model)
            UrlRouter.openUrl(holder.itemView.context, holder.model?.data?.list?.get(0)?.url)
        }
    }
}
