/*
 * Vertical LinearLayout wrapping an AutoSwitchView of recommended products from a
 * TimerOffNRecommendModel. setViewData stores the model and binds each product's image, rank icon,
 * name and price into the switching item layout; a tap opens MallDetailActivity for that product.
 * The timer tick method a turns elapsed time into a slot number and advances the switcher once for
 * each new slot. shownSlot links the two methods, and setViewData resets it to 0.
 */
package com.elrotia.mall.custom

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.PriceLibUtils
import com.elrotia.mall.R
import com.elrotia.mall.activity.MallDetailActivity
import com.elrotia.mall.model.list.TimerOffNRecommendModel

/**
 * The hot-sale part of the mall list's timer row: the recommended products one after another,
 * each shown for the row's switch interval with its rank icon, opening the product on tap.
 */
class HotSaleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val switchView = AutoSwitchView(context)
    private var model: TimerOffNRecommendModel? = null
    /**
     * The last time slot that caused a switch; compared on each tick.
     */
    private var shownSlot = 0L

    init {
        orientation = VERTICAL
        addView(switchView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        switchView.setItemLayout(R.layout.mall_host_sale_auto_switch_view)
    }

    /**
     * The flash-sale count beside this view: with none the hot sale takes the whole row, otherwise
     * it shares it.
     */
    fun b(hotSize: Int) {
        // Does nothing unless the view already has LinearLayout params, that is, unless it sits in
        // a LinearLayout parent.
        val params = layoutParams as? LinearLayout.LayoutParams ?: return
        // A count of 0 gives weight 3; any other value, even a negative one, gives 1. Reassigning
        // the params triggers a new layout.
        params.weight = if (hotSize == 0) 3.0F else 1.0F
        layoutParams = params
    }

    fun setViewData(recommendModel: TimerOffNRecommendModel?) {
        model = recommendModel
        shownSlot = 0L
        // A null model or list gives zero items, so switching and taps do nothing.
        val list = recommendModel?.mRecommendList ?: arrayListOf()
        // Rank icons by position; any of them may be null.
        val icons = listOf(recommendModel?.mFirstIcon, recommendModel?.mSecondIcon, recommendModel?.mThirdIcon, recommendModel?.mFourthIcon)
        switchView.setItems(list.size, { view, index ->
            val info = list[index]
            view.findViewById<McdImage>(R.id.iv_product_url)?.setImageUrl(info.url)
            // Indexes past the fourth reuse the fourth icon: index 5 shows mFourthIcon.
            view.findViewById<McdImage>(R.id.iv_rank_icon)?.setImageUrl(icons.getOrNull(index) ?: icons.last())
            view.findViewById<TextView>(R.id.tv_product_name)?.text = info.name
            view.findViewById<TextView>(R.id.tv_product_price)?.text = PriceLibUtils.getPriceForShow(context, info.price, 10, 13, 0, "", true)
        }, { index ->
            MallDetailActivity.startActivity(context as? FragmentActivity, list[index].spuId ?: "", "麦麦商城聚合页", "热销", "1")
        })
    }

    /**
     * A tick of the list's timer (milliseconds left, and the start): every switch interval (3 s
     * when none is given) the next product comes up.
     */
    fun a(remaining: Long, start: Long) {
        // The interval is in seconds; null, zero or negative falls back to 3.
        val interval = (model?.mSwitchInterval?.toLong() ?: 0L).takeIf { it > 0 } ?: 3L
        // Elapsed milliseconds, truncated to whole seconds, divided by the interval: start 60000
        // and remaining 53500 give 6500 ms, 6 s, slot 2 when the interval is 3.
        val slot = (start - remaining) / 1000 / interval
        // Several ticks in one slot switch only once, and a jump across several slots still
        // advances just one item. Slot 0 right after setViewData does not switch.
        if (slot != shownSlot) {
            shownSlot = slot
            switchView.showNext()
        }
    }
}
