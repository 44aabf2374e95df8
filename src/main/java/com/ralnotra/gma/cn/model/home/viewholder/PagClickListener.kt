/*
 * Ignores fast repeat clicks; otherwise plays the shared click animation on the whole item, and
 * its end callback tracks the click and opens the URL.
 */
package com.ralnotra.gma.cn.model.home.viewholder

import android.view.View
import app.home.callback.ClickAnimHolder
import com.elrotia.library.utils.ExtendUtil

class PagClickListener(val holder: HomeBrokenActivityModel.ViewHolder) : View.OnClickListener{

    override fun onClick(v: View?) {
        if (ExtendUtil.isFastDoubleClick()) {
            return
        }
        ClickAnimHolder.animateClick(holder.itemView, ClickAnimationEndListener(this))
    }

}
