/*
 * Feeds a ViewPager from a list of prebuilt views, one page per entry, adding and removing those
 * same view objects as pages come and go.
 */
package com.elrotia.order.widget

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

/**
 * 加购视图的 ViewPager 数据源
 * @param viewList 页面 View 列表
 */
class AddonPagerAdapter(var viewList: List<View>, context: Context) : PagerAdapter() {
    override fun isViewFromObject(view: View, any: Any): Boolean {
        return view === any
    }

    override fun getCount(): Int {
        return viewList.size
    }

    override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
            container.removeView(any as View)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = viewList[position]
        container.addView(view)
        // The view doubles as the page key, which isViewFromObject matches by identity and
        // destroyItem casts back to View.
        return view
    }
}
