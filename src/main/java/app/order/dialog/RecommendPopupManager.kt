/*
 * Fills a recommendation carousel inside rootView and handles its taps and tracking. bindOutput
 * turns each non-null product into a RecommendItemModel and an inflated page, keeping both lists
 * in the same order. It then sets up the ViewPager with an adapter over the pages and a page
 * change listener that is given this manager. The close button and every page's add button share
 * this manager's onClick. Close hides rootView and calls onAdd(null), while an add button posts a
 * FlyToCartRunnable with the page's tagged index. Every event's shared fields come from
 * buildTrackParams, using the page label chosen by setBelongPage.
 */
package app.order.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.ui.CustomViewPagerTransformer
import com.elrotia.library.ui.view.McdImage
import com.elrotia.order.R
import com.elrotia.order.model.order.OrderAddonOutput
import com.elrotia.order.model.order.RecommendItemModel
import com.elrotia.order.widget.AddonPagerAdapter
import com.elrotia.order.widget.OrderAddonPageChangeListener
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import app.api.AppConfig

/**
 * 走心加购
 */
class RecommendPopupManager(val context: Context, val rootView: ViewGroup) : View.OnClickListener {
    /**
     * Filled in the same order as pagerViews, with one entry for each non-null product.
     */
    val recommendItems = mutableListOf<RecommendItemModel>()
    val pagerViews = mutableListOf<View>()
    @JvmField var addClickListener: RecommendItemModel.OnAddClickListener? = null
    private var belongPage: String? = null

    /**
     * Picks the item that click tracking reports. It starts at 0, and nothing in this class
     * changes it.
     */
    var currentIndex = 0

    /**
     * Null when rootView lacks the view, and every use below goes through a safe call.
     */
    var pager: ViewPager? = rootView.findViewById(R.id.recommend_product_pager)
    var closeButton: ImageView? = rootView.findViewById(R.id.recommend_product_close)
    var animatorContainer: RelativeLayout? = rootView.findViewById(R.id.recommend_animator_container)

    init {
        closeButton?.setOnClickListener(this)
    }

    fun setAddClickListener(addClickListener: RecommendItemModel.OnAddClickListener?) {
        this.addClickListener = addClickListener
    }

    /**
     * Picks one of two page labels for tracking, the first when isReceive is true. Until this is
     * called, belongPage stays null and is tracked as null.
     */
    fun setBelongPage(isReceive: Boolean) {
        this.belongPage = if (isReceive) {
            "到店取餐订单确认页"
        } else {
            "麦乐送订单确认页"
        }
    }

    fun bindOutput(output: OrderAddonOutput?) {
        // A null or empty product list returns early.
        if (output == null || output.products.isNullOrEmpty()) {
            return
        }
        // Sets the top image only when the output has one.
        output.topImage?.let {
            rootView.findViewById<McdImage>(R.id.recommend_product_top_image).setScaleImageUrl(it)
        }
        output.products!!.let {
            // 加入底部数据源、View页面
            var index = 0
            for (item in it) {
                item?.let {
                    val model = RecommendItemModel()
                    model.image = item.productImage
                    model.title = item.productName
                    model.code = item.productCode

                    model.productType = item.productType
                    model.limitedQuantity = item.limitedQuantity

                    val priceStr = item.separatePrice
                    model.price = priceStr
                    val realPriceStr = item.price
                    model.realPrice = realPriceStr
                    // Gives every item the offer's shared background image.
                    model.bgImage = output.backgroundImage
                    recommendItems.add(model)
                    val pagerItemView = LayoutInflater.from(context).inflate(R.layout.order_pager_item, null)
                    pagerItemView.findViewById<McdImage>(R.id.pager_item_img).setScaleImageUrl(model.image)
                    model.bgImage?.let {
                        pagerItemView.findViewById<McdImage>(R.id.pager_item_bg).setScaleImageUrl(it)
                    }
                    model.realPrice?.let {
                        val priceView = pagerItemView.findViewById<TextView>(R.id.pager_item_price)
                        val floatPriceView = pagerItemView.findViewById<TextView>(R.id.pager_item_float_price)
                        // Splits the real price at its first dot. "12.5" puts "12" in the main
                        // view and ".5" in the small one. "12" fills the main view and hides the
                        // small one while keeping its space.
                        val index = it.indexOf(".")
                        if (index == -1) {
                            floatPriceView.visibility = View.INVISIBLE
                            priceView.text = it
                        } else {
                            floatPriceView.visibility = View.VISIBLE
                            priceView.text = it.substring(0, index)
                            floatPriceView.text = it.substring(index)
                        }
                    }

                    val originText = pagerItemView.findViewById<TextView>(R.id.pager_item_origin_price)
                    model.price?.let {
                        // Shows the original price only when it differs from the real price. With
                        // no price, the view keeps its layout visibility.
                        if (it != model.realPrice) {
                            originText.visibility = View.VISIBLE
                            originText.text = context.getString(R.string.order_price, it)
                        } else {
                            originText.visibility = View.GONE
                        }
                    }
                    pagerItemView.findViewById<TextView>(R.id.pager_item_title).apply {
                        model.title?.let {
                            text = it
                        }
                    }
                    pagerItemView.tag = index // 存放对应pager view
                    val add = pagerItemView.findViewById<ImageView>(R.id.pager_item_btn)
                    add.tag = index
                    add.setOnClickListener(this)
                    val limit = pagerItemView.findViewById<TextView>(R.id.pager_item_tips)
                    if (model.limitedQuantity > 0) { // 加购限制次数
                        limit.visibility = View.VISIBLE
                        // A limitedQuantity of zero or less hides the tip.
                        limit.text = context.getString(R.string.order_addon_num_limit, model.limitedQuantity)
                    } else {
                        limit.visibility = View.GONE
                    }

                    pagerViews.add(pagerItemView)
                }
                index++
            }
        }

        // Side padding of 18% of the screen width lets the neighbouring pages show at each edge.
        // On a 1080 px screen that is 194 px on each side, with a page margin of 8 px.
        val paddingWidth = (AppConfig.screenWidth * 0.18f).toInt()
        pager?.setPadding(paddingWidth, 0, paddingWidth, 0)
        // Keeps up to three pages on each side of the current one created.
        pager?.offscreenPageLimit = 3
        pager?.setPageTransformer(false, CustomViewPagerTransformer(0.9f, 0.28f))
        pager?.pageMargin = AppConfig.screenWidth / 125
        pager?.adapter = AddonPagerAdapter(pagerViews, context)
        pager?.addOnPageChangeListener(OrderAddonPageChangeListener(this))
        // Only the first item is marked as seen at once; nothing is tracked if every product was null.
        recommendItems.firstOrNull()?.let { trackExposure(it) }
    }

    @SensorsDataInstrumented
    override fun onClick(view: View) {
        if (view.id == R.id.recommend_product_close) {
            rootView.visibility = View.GONE // 关闭加购
            // Passes null to tell the listener the popup closed without adding a product.
            addClickListener?.onAdd(null)
            trackClick(recommendItems[currentIndex], trackCloseClick = true)
        } else {
            // A tag that is not an Int becomes -1 and is ignored, and so is an index past the end
            // of the item list.
            val index = view.tag as? Int ?: -1
            if (index != -1 && index < recommendItems.size) {
                trackClick(recommendItems[currentIndex])
                // Runs the fly-to-cart step on a later pass of the UI thread through the animator
                // container's queue.
                animatorContainer?.post(FlyToCartRunnable(this@RecommendPopupManager, index))
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    fun buildTrackParams(model: RecommendItemModel): HashMap<String, Any?> {
        // Builds the fields shared by exposure and click events. An empty or null original price
        // is sent as an empty string, while the present price is sent as it is, even when null.
        return hashMapOf<String, Any?>("popup_type" to "走心推荐弹窗")
            .apply {
                put("popup_name", model.title)
                put("belong_page", belongPage)
                if (!model.price.isNullOrEmpty()) {
                    put("original_price", model.price)
                } else {
                    put("original_price", "")
                }
                put("present_price", model.realPrice)
            }
    }

    /**
     * 曝光埋点
     */
    fun trackExposure(model: RecommendItemModel) {
        // The flag on the model limits each item to one exposure event, however often its page
        // comes into view.
        if (!model.isExposureTracked) {
            model.isExposureTracked = true
            AppTrackUtil.track("popupExpose", buildTrackParams(model))
        }
    }

    /**
     * 点击埋点
     */
    fun trackClick(model: RecommendItemModel, rank: Int? = null, trackCloseClick: Boolean = false) {
        // A rank marks a swipe and is sent one-based, so rank 0 is tracked as 1. Without a rank
        // the event is a click, and trackCloseClick picks the close label built from the product
        // title instead of the add label.
        AppTrackUtil.track("popupClick", buildTrackParams(model).apply {
            put("item_code", model.code)
            put("commodity_name", model.title)
            if (rank != null) {
                put("popup_rank", rank + 1)
                put("operation_type", "滑动")
                put("button_name", "走心推荐弹窗点击")

            } else {
                put("operation_type", "点击")
                if (trackCloseClick) {
                    put("button_name", model.title + "+关闭")
                } else {
                    put("button_name", "立即加购")
                }
            }
        })
    }

}
