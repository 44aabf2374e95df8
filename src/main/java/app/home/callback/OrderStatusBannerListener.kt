/*
 * Tracks and opens a link for each tapped order-status banner item. Only the view is kept, for its
 * context, and the index and data constructor arguments are dropped.
 */
package app.home.callback

import android.text.TextUtils
import app.router.UrlRouter
import app.util.MapBuilder
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.ui.banner.listener.OnBannerListener
import com.elrotia.library.utils.ExtendUtil
import com.ralnotra.gma.cn.view.OrderStatusView

class OrderStatusBannerListener<T>(
    val view: OrderStatusView,
    index: Int,
    data: OrderStatusView.DataModel
) : OnBannerListener<Any> {
    /**
     * Only ItemModel items with a non-empty title react; repeated taps within the
     * fast-double-click window are dropped.
     */
    override fun OnBannerClick(data: Any?, position: Int) {
        if (data is OrderStatusView.ItemModel) {
            if (!TextUtils.isEmpty(data.title) && !ExtendUtil.isFastDoubleClick()) {
                val operationType = if (data.isTypeOne()) "拼单详情" else "门户详情"
                // The link prefers storeDetailUrl and falls back to url only when it is null, not
                // when it is empty.
                val url = if (data.storeDetailUrl != null) data.storeDetailUrl else data.url
                val map = MapBuilder.MapOf("belong_page", "首页", "module_rank", "")
                map["module_name"] = "取餐信息"
                map["rank"] = null
                map["Operation_bit_name"] = operationType
                map["url"] = url
                AppTrackUtil.track("operationClick", map)
                // Uses the same fallback rule, so the tracked url and the opened one always match.
                // The tracking call runs before navigation starts.
                UrlRouter.openUrl(view.context, if (data.storeDetailUrl != null) data.storeDetailUrl else data.url)
            }
        }
    }
}
