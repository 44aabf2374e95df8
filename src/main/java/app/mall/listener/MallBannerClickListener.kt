/*
 * Handles banner taps. It acts only when the data is a MallSaleVolumeInfo, the context is a
 * FragmentActivity and the tap is not a fast repeat. It then opens the detail page and sends an
 * operationClick event. The type parameter T is unused, because the listener is typed on Any.
 */
package app.mall.listener

import androidx.fragment.app.FragmentActivity
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.ui.banner.listener.OnBannerListener
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.mall.activity.MallDetailActivity
import com.elrotia.mall.fragment.MallListFragment
import com.elrotia.mall.model.list.MallSaleVolumeInfo

class MallBannerClickListener<T>(private val fragment: MallListFragment) : OnBannerListener<Any> {
    override fun OnBannerClick(data: Any?, position: Int) {
        if (data is MallSaleVolumeInfo && fragment.context is FragmentActivity) {
            //防止重复点击
            if (ExtendUtil.isFastDoubleClick()) {
                return
            }
            // A null spuId is passed as an empty string through orEmpty.
            MallDetailActivity.startActivity(fragment.context as FragmentActivity, data.spuId.orEmpty(), "麦麦商城聚合页", "销量轮播", "1")
            val params = HashMap<String, Any>()
            params["belong_page"] = "麦麦商城聚合页"
            params["module_rank"] = 2
            params["module_name"] = "订单跑马灯"
            // The banner position is ignored here, so rank is always 2.
            params["rank"] = 1 + 1
            params["Operation_bit_name"] = ""
            params["url"] = ""
            // the final belong_page value replaces the one set first
            params["belong_page"] = "麦麦商城"
            AppTrackUtil.track("operationClick", params)
        }
    }
}
