/*
 * One shared listener receives every banner click with the item's data and position, and checks
 * whether that data is a Media.
 */
package app.mall.adapter

import com.elrotia.library.ui.banner.listener.OnBannerListener
import com.elrotia.mall.model.Media

/**
 * banner轮播Banner监听
 */
object BannerListeners : OnBannerListener<Any?> {
    override fun OnBannerClick(data: Any?, position: Int) {
        if (data is Media) {
        }
    }
}
