/*
 * Handles taps on integral list items. When the fragment's context is a FragmentActivity and the
 * tap is not a fast repeat, it opens the detail page and sends an operationClick tracking event.
 * Taps from any other context do nothing.
 */
package app.mall.listener

import androidx.fragment.app.FragmentActivity
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.mall.activity.MallDetailActivity
import com.elrotia.mall.adapter.IntegralListAdapter
import com.elrotia.mall.fragment.IntegralListFragment

class IntegralClickListener(private val fragment: IntegralListFragment) :
    IntegralListAdapter.OnItemClickListener {
    override fun onItemClick(position: Int?, bitName: String?, id: Long?) {
        if (fragment.context is FragmentActivity) {
            //防止重复点击
            if (ExtendUtil.isFastDoubleClick()) {
                return
            }
            MallDetailActivity.startActivity(
                fragment.context as FragmentActivity,
                id.toString(),
                "积分商城聚合页",
                fragment.items?.get(position ?: 0)?.redeem?.label,
                "2"
            )
            val params = HashMap<String, Any>()
            params["belong_page"] = "积分商城聚合页"
            params["module_rank"] = 6
            params["module_name"] = "超值秒杀"
            // Rank is one-based: position 0 gives 1, position 4 gives 5, and null gives 1.
            params["rank"] = (position ?: 0) + 1
            params["Operation_bit_name"] = bitName ?: ""
            params["url"] = ""
            // the final belong_page value replaces the one set first
            params["belong_page"] = "积分商城"
            AppTrackUtil.track("operationClick", params)
        }
    }

}
