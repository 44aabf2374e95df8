/*
 * Builds one row of the home-page pickup info card: title, subtitle, optional label, a price/info
 * value, and an optional store link with an arrow. The constructor inflates the layout and caches
 * children in nullable fields; setData fills them, sets sizes and margins, and attaches click
 * handlers. The first setData on an instance sends exposure tracking, guarded by exposed. The two
 * nested click listeners each debounce, track and then route to a URL, while TagAlignListener
 * waits for the title's layout and moves the arrow to sit after the title text.
 */
package com.ralnotra.gma.cn.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.router.UrlRouter
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.NumberUtil
import com.ralnotra.gma.cn.R

/**
 * 单个item View (取餐信息)
 */

@SuppressLint("ViewConstructor")
class ItemOrderStatusView(context: Context) : ConstraintLayout(context) {

    var titleTv: TextView? = null
    var arrowIv: ImageView? = null
    var subtitleTv: TextView? = null
    var priceTv: TextView? = null
    var tagTv: TextView? = null
    var unitIv: ImageView? = null
    var jumpLayout: LinearLayout? = null

    /**
     * Becomes true on the first setData and is not reset here, so exposure events are sent at most
     * once per view instance even if the view is rebound.
     */
    var exposed: Boolean = false

    init {
        inflate(context, 2131558646, this)

        titleTv = findViewById(R.id.title)
        arrowIv = findViewById(R.id.arrow_icon)
        subtitleTv = findViewById(R.id.subtitle)
        priceTv = findViewById(R.id.info)
        tagTv = findViewById(R.id.label)
        unitIv = findViewById(R.id.unit_icon)
        jumpLayout = findViewById(R.id.jump_layout)
    }

    fun setData(dataModel: OrderStatusView.ItemModel) {
        if (!exposed) {
            exposed = true
            val type = if (dataModel.isTypeOne()) "拼单卡片" else "订单卡片"
            val map = hashMapOf<String, Any?>("belong_page" to "首页", "module_rank" to "")
            map["module_name"] = "取餐信息"
            map["Operation_bit_name"] = type
            map["rank"] = null
            AppTrackUtil.track("operationExpose", map)

            // The store exposure is sent only when a store URL exists, the same condition under
            // which jumpLayout is made clickable below.
            if (!TextUtils.isEmpty(dataModel.storeDetailUrl)) {
                val storeMap = hashMapOf<String, Any?>("belong_page" to "首页", "module_rank" to "")
                storeMap["module_name"] = "取餐信息"
                storeMap["Operation_bit_name"] = "门户详情"
                storeMap["rank"] = null
                AppTrackUtil.track("operationExpose", storeMap)
            }
        }

        titleTv?.text = dataModel.title
        // A null textSize falls back to 14; the single-argument setTextSize uses sp units.
        titleTv?.setTextSize(dataModel.textSize ?: 14F)
        // The arrow's offset depends on the title's measured line width, which is known only after
        // layout, so it is computed in a global-layout callback.
        titleTv?.viewTreeObserver?.addOnGlobalLayoutListener(
            TagAlignListener(dataModel, this)
        )

        subtitleTv?.text = dataModel.subtitle

        if (TextUtils.isEmpty(dataModel.label)) {
            tagTv?.visibility = View.GONE
        } else {
            tagTv?.visibility = View.VISIBLE
            tagTv?.text = dataModel.label
        }

        // stringToInteger returns the -1 default when info is not an integer: a value such as
        // "Ready" gets 24sp bold with margins 4dp/0dp, while "123" gets 36sp regular with margins
        // 10dp/3dp; a literal "-1" also takes the first branch.
        if (NumberUtil.stringToInteger(dataModel.info, -1) == -1) {
            priceTv?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24F)
            priceTv?.typeface = Typeface.DEFAULT_BOLD
            (tagTv?.layoutParams as? LayoutParams)?.topMargin =
                ExtendUtil.dip2px(context, 4F)
            (unitIv?.layoutParams as? LayoutParams)?.bottomMargin =
                ExtendUtil.dip2px(context, 0F)
        } else {
            priceTv?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36F)
            priceTv?.typeface = Typeface.DEFAULT
            (tagTv?.layoutParams as? LayoutParams)?.topMargin =
                ExtendUtil.dip2px(context, 10F)
            (unitIv?.layoutParams as? LayoutParams)?.bottomMargin =
                ExtendUtil.dip2px(context, 3F)
        }
        priceTv?.text = dataModel.info
        priceTv?.setOnClickListener(OrderDetailClickListener(dataModel, this))

        // The click handler is set only when there is a store URL, and is cleared in the else
        // branch, so no handler from an earlier bind stays on jumpLayout.
        if (!TextUtils.isEmpty(dataModel.storeDetailUrl)) {
            arrowIv?.visibility = View.VISIBLE
            jumpLayout?.setOnClickListener(GateDetailClickListener(dataModel, this))
        } else {
            arrowIv?.visibility = View.GONE
            jumpLayout?.setOnClickListener(null)
        }
    }

    /**
     * Drops rapid repeat taps, records the click with model.url, then opens that URL, so tracking
     * always comes before navigation.
     */
    class OrderDetailClickListener(
        private val model: OrderStatusView.ItemModel,
        private val view: ItemOrderStatusView
    ) :
        View.OnClickListener {
        override fun onClick(v: View?) {
            if (ExtendUtil.isFastDoubleClick()) {
                return
            }
            val type = if (model.isTypeOne()) "拼单详情" else "订单详情"
            val map = hashMapOf<String, Any?>("belong_page" to "首页", "module_rank" to "")
            map["module_name"] = "取餐信息"
            map["rank"] = null
            map["Operation_bit_name"] = type
            map["url"] = model.url
            AppTrackUtil.track("operationClick", map)
            UrlRouter.openUrl(view.context, model.url)
        }
    }

    /**
     * Like OrderDetailClickListener but uses storeDetailUrl, and it only ever receives clicks when
     * that URL is non-empty.
     */
    class GateDetailClickListener(
        private val model: OrderStatusView.ItemModel,
        private val view: ItemOrderStatusView
    ) :
        View.OnClickListener {
        override fun onClick(v: View?) {
            if (ExtendUtil.isFastDoubleClick()) {
                return
            }
            val type = if (model.isTypeOne()) "拼单详情" else "门户详情"
            val map = hashMapOf<String, Any?>("belong_page" to "首页", "module_rank" to "")
            map["module_name"] = "取餐信息"
            map["rank"] = null
            map["Operation_bit_name"] = type
            map["url"] = model.storeDetailUrl
            AppTrackUtil.track("operationClick", map)
            UrlRouter.openUrl(view.context, model.storeDetailUrl)
        }
    }

    class TagAlignListener(
        private val model: OrderStatusView.ItemModel,
        private val view: ItemOrderStatusView
    ) : ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * Empty space right of the text is view width minus first-line width. For example, a width
         * of 300 and a line width of 220.5 truncate to 220, giving deltaX 80, so the arrow moves
         * to translationX -80. Multi-line titles, or a deltaX of 0 or less, leave the translation
         * unchanged.
         */
        override fun onGlobalLayout() {
            val tvWidth = view.titleTv?.width
            // The title's layout is null until its text has been laid out, in which case nothing
            // is moved.
            val tvLineWidth = view.titleTv?.layout?.getLineWidth(0)
            val tvLineCount = view.titleTv?.lineCount
            if (tvWidth != null && tvLineWidth != null) {

                // Without a store URL the arrow is hidden, so no alignment is needed.
                if (TextUtils.isEmpty(model.storeDetailUrl)) {
                    return
                }

                // 计算箭头的位置
                if (tvLineCount != null && tvLineCount == 1) {
                    val deltaX = tvWidth - tvLineWidth.toInt()
                    if (deltaX > 0) {
                        view.arrowIv?.translationX = -deltaX.toFloat()
                    }
                }
            }
        }
    }

}
