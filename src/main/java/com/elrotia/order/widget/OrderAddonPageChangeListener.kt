/*
 * Forwards page selections of the add-on pager to RecommendPopupManager: tracks exposure for the
 * new item, a click for the page being left, then stores the new position.
 */
package com.elrotia.order.widget

import androidx.viewpager.widget.ViewPager
import app.order.dialog.RecommendPopupManager

import com.elrotia.library.ui.banner.listener.OnPageChangeListener

/**
 * 加购视图 ViewPager 页面切换监听
 */
class OrderAddonPageChangeListener(val manager: RecommendPopupManager) : OnPageChangeListener, ViewPager.OnPageChangeListener {
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    override fun onPageSelected(position: Int) {
        manager.trackExposure(manager.recommendItems[position])
        manager.trackClick(manager.recommendItems[manager.currentIndex], manager.currentIndex, false)
        // Updated last because the line above must still read the previous index.
        manager.currentIndex = position
    }

    override fun onPageScrollStateChanged(state: Int) {}
}
