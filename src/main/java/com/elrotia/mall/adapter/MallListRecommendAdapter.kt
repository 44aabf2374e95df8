/*
 * Binds a list of RecommendInfo entries into a RecyclerView as two kinds of cells: product cards
 * for types 1 and 2, and material cards for lego items and any other type. getItemViewType picks
 * the kind, and onCreateViewHolder inflates the matching layout into a ProductHolder or a
 * MaterialHolder. onBindViewHolder fills the holder and stores the item in itemView.tag. The
 * adapter is the click listener for each bound cell, and onClick reads the item back from the tag
 * to pick a route: a jump URL, the native detail screen or a React Native page; product clicks
 * also send a tracking event. A product cell may shrink its points row after layout, so each bind
 * first restores the sizes captured when the holder was created.
 */
package com.elrotia.mall.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.api.AppConfig
import app.router.UrlRouter
import com.elrotia.component.tag.TagTxtView
import com.elrotia.library.rn.model.RNPageParameter
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.JsonUtil
import com.elrotia.library.utils.LogUtil
import com.elrotia.library.utils.NumberUtil
import com.elrotia.library.utils.PriceLibUtils
import com.elrotia.library.utils.StringUtil
import com.elrotia.mall.R
import com.elrotia.mall.activity.MallDetailActivity
import com.elrotia.mall.model.list.RecommendInfo
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

/**
 * A null items list is treated as empty. mContext is used for inflation, dp conversion, price
 * formatting and routing.
 */
class MallListRecommendAdapter (val mContext: Context, var items:ArrayList<RecommendInfo>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener {
    /**
     * Returns null for any position outside 0 until itemCount, so callers get null instead of an
     * IndexOutOfBoundsException. A null list also gives null, because itemCount is then 0.
     */
    fun getItem(position: Int): RecommendInfo? {
        return if (position in 0 until itemCount) {
            items?.get(position)
        } else {
            return null
        }
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    /**
     * Lego wins over type, so a lego item with type 1 still gets 3. A null item from an
     * out-of-range position, or any type other than 1 or 2, also falls through to 3, which
     * onCreateViewHolder maps to the material layout.
     */
    override fun getItemViewType(position: Int): Int {
        val info = getItem(position)
        return if(info?.lego == true) {
            3
        } else if (info?.type == 1) {
            1
        } else if (info?.type == 2) {
            2
        } else {
            3
        }
    }

    /**
     * Null items are skipped and the holder is left untouched. Both branches size the image and
     * its background to the holder's column width, and they tag the item view with the item so
     * that onClick and the deferred layout listener can identify it.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val info = getItem(position)
        info?.let {
            if (holder is ProductHolder) {
                val cornerRadius = ExtendUtil.dip2px(mContext, 10.0f).toFloat()

                holder.productImage?.setImageUrlWithRadii(info.url ?: "", cornerRadius, cornerRadius, cornerRadius, cornerRadius)
                if(info.backgroundImage?.isNotEmpty() == true){
                    holder.productBgImage?.setImageUrlWithRadii(info.backgroundImage ?: "", cornerRadius, cornerRadius, cornerRadius, cornerRadius)
                }

                // 活动标签
                it.activityLabels.let { arr ->
                    if(arr.isNullOrEmpty()) {
                        holder.labelView?.visibility = View.GONE
                    } else {
                        // Only the first activity label is shown; any further entries are ignored.
                        val label = arr[0]
                        holder.labelView?.setLabel(label?.label, label?.labelColor)
                        holder.labelView?.visibility = View.VISIBLE
                    }
                }

                val imageParams = holder.productImage?.layoutParams
                val bgParams = holder.productBgImage?.layoutParams

                imageParams?.width = holder.productWidth
                // The height is the width times imgType, defaulting to 1.22 when imgType is null.
                // Example: productWidth 472 with no imgType gives 575.84, which is truncated to
                // 575 px for both the image and its background.
                val imageHeight = NumberUtil.doubleMul(holder.productWidth.toDouble(), info.imgType?.toDouble() ?: 1.22)
                imageParams?.height = imageHeight.toInt()
                bgParams?.width = holder.productWidth
                bgParams?.height = imageHeight.toInt()

                holder.let {
                    it.productName?.text = info.name ?: ""
                    // When PriceLibUtils returns null, the raw price string is shown instead.
                    val priceShow = PriceLibUtils.getPriceForShow(mContext, info.price ?: "", 12, 12, 0, "", false)
                    if(priceShow != null) {
                        it.priceView?.text = priceShow
                    } else {
                        it.priceView?.text = info.price ?: ""
                    }
                    it.saleView?.text = info.sale ?: ""

                    // onClick and the points layout listener both read this tag, so it must be set
                    // on every bind.
                    it.itemView.tag = info
                    it.itemView.setOnClickListener(this@MallListRecommendAdapter)
                    // These as-casts throw if the images' layout params are not
                    // ConstraintLayout.LayoutParams. The margins set below take effect when the
                    // params are assigned back further down.
                    val layoutParams = it.productImage?.layoutParams as ConstraintLayout.LayoutParams
                    val layoutParamsBg = it.productBgImage?.layoutParams as ConstraintLayout.LayoutParams
                    // Warm-up items push both images down by 5 dp and show the warm-up text in
                    // place of the sales text. Other items keep only the 15 dp end margin and show
                    // sales only when that text is non-empty.
                    if (info.warmUp == true) {
                        layoutParams.setMargins(0, ExtendUtil.dip2px(mContext, 5.0f), ExtendUtil.dip2px(mContext, 15.0f), 0)
                        layoutParamsBg.setMargins(0, ExtendUtil.dip2px(mContext, 5.0f), ExtendUtil.dip2px(mContext, 15.0f), 0)
                        it.warmUpView?.visibility = View.VISIBLE
                        it.saleView?.visibility = View.GONE
                    } else {
                        layoutParams.setMargins(0, 0, ExtendUtil.dip2px(mContext, 15.0f), 0)
                        layoutParamsBg.setMargins(0, 0, ExtendUtil.dip2px(mContext, 15.0f), 0)
                        it.warmUpView?.visibility = View.GONE
                        it.saleView?.visibility = if(TextUtils.isEmpty(info.sale)) View.GONE else View.VISIBLE
                    }
                    it.productImage?.layoutParams = layoutParams
                    it.productBgImage?.layoutParams = layoutParamsBg

                    // A recycled holder may still carry text and icon sizes shrunk by an earlier
                    // bind's layout listener. The pixel sizes recorded in init are therefore
                    // restored before the shrink is decided again.
                    it.addIconView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, it.baseAddIconSize)
                    it.pointsView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, it.basePointsSize)
                    it.priceView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, it.basePriceSize)
                    it.pointsIcon?.layoutParams?.let { p -> p.width = it.baseIconWidth; p.height = it.baseIconHeight }
                    // A buyType of "2" shows the points icon, the points text and the add sign.
                    // Any other value, including null, hides all three.
                    if(StringUtil.strEquals("2",info.buyType)){
                        it.pointsIcon?.visibility = View.VISIBLE
                        it.pointsView?.visibility = View.VISIBLE
                        it.addIconView?.visibility = View.VISIBLE
                        it.pointsIcon?.setImageUrl(info.pointsIcon)
                        it.pointsView?.text = info.points

                        // A rough text length used to choose the shrink factor. It is always at
                        // least 10, because a null price counts as length 0.
                        val textUnits = (info.price?.length ?: 0) + 10
                        // A new listener is added on each points bind. It waits for the layout
                        // pass so that measuredWidth reflects the new content.
                        it.pointsLayout?.viewTreeObserver?.apply {
                            addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                                override fun onGlobalLayout() {
                                    // Removed at once, so it runs a single time for this bind.
                                    it.pointsLayout?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                                    // The holder may have been rebound to another item before
                                    // layout ran. The identity check on the tag then skips the
                                    // stale item.
                                    if (it.itemView.tag !== info) return
                                    val maxWidth = it.productWidth - ExtendUtil.dip2px(mContext, 35.0f)
                                    // The text is shrunk only when the points row is wider than
                                    // the cell minus 35 dp. The sizes are restored on each bind,
                                    // and the icon is scaled from its original layout size.
                                    if((it.pointsLayout?.measuredWidth ?: 0) > maxWidth){
                                        // Example: price "12.90" has length 5, so textUnits is 15
                                        // and the scale is 0.78. A null price gives 10, which
                                        // matches no band and gets 0.58, as does any price of 10
                                        // or more characters.
                                        val scale = if(11 <= textUnits && 13 >= textUnits) {
                                            0.88f
                                        } else if(14 <= textUnits && 16 >= textUnits) {
                                            0.78f
                                        } else if(17 <= textUnits && 19 >= textUnits) {
                                            0.68f
                                        } else {
                                            0.58f
                                        }

                                        // The textSize property setter uses scaled-pixel units,
                                        // unlike the pixel sizes restored on bind. The shrunk
                                        // sizes are therefore 10 sp, 16 sp and 16 sp times the
                                        // scale, e.g. 7.8 sp and 12.48 sp at 0.78.
                                        it.addIconView?.textSize = 10f * scale
                                        it.pointsView?.textSize = 16f * scale
                                        it.priceView?.textSize = 16f * scale
                                        val pointsParams = it.pointsIcon?.layoutParams
                                        // The icon is scaled from the size captured in init, not
                                        // from its current params, so repeated shrinks don't
                                        // compound.
                                        val pointsIconWidth = it.baseIconWidth * scale
                                        val pointsIconHeight = it.baseIconHeight * scale
                                        pointsParams?.width = pointsIconWidth.toInt()
                                        pointsParams?.height = pointsIconHeight.toInt()

                                        // The price text is rebuilt with both size arguments
                                        // scaled and truncated to Int; for example, 12 × 0.78 =
                                        // 9.36 becomes 9.
                                        val priceShow = PriceLibUtils.getPriceForShow(mContext, info.price ?: "", (12 * scale).toInt(), (12 * scale).toInt(), 0, "", false)
                                        if(priceShow != null) {
                                            it.priceView?.text = priceShow
                                        } else {
                                            it.priceView?.text = info.price ?: ""
                                        }
                                    }
                                }
                            })
                        }
                    }else{
                        it.pointsIcon?.visibility = View.GONE
                        it.pointsView?.visibility = View.GONE
                        it.addIconView?.visibility = View.GONE
                    }
                }
            } else if (holder is MaterialHolder) {
                // Material cells are tagged and clickable like product cells. onClick sends lego
                // items and types other than 1 and 2 to their jump URL.
                holder.itemView.tag = info
                holder.itemView.setOnClickListener(this@MallListRecommendAdapter)
                val cornerRadius = ExtendUtil.dip2px(mContext, 10.0f).toFloat()
                holder.let {
                    it.materialImage?.setImageUrlWithRadii(info.url ?: "", cornerRadius, cornerRadius, cornerRadius, cornerRadius)
                    if(info.backgroundImage?.isNotEmpty() == true){
                        it.materialBgImage?.setImageUrlWithRadii(info.backgroundImage ?: "", cornerRadius, cornerRadius, cornerRadius, cornerRadius)
                    }

                    val imageParams = it.materialImage?.layoutParams
                    val bgParams = it.materialBgImage?.layoutParams
                    imageParams?.width = it.materialWidth
                    // Same sizing rule as product cells, with imgType defaulting to 1.22.
                    val imageHeight = NumberUtil.doubleMul(it.materialWidth.toDouble(), info.imgType?.toDouble() ?: 1.22)
                    imageParams?.height = imageHeight.toInt()
                    bgParams?.width = it.materialWidth
                    bgParams?.height = imageHeight.toInt()

                    // Without a name, neither the label nor the content text is shown, even when
                    // mark is set.
                    if(info.name.isNullOrEmpty()){
                        it.labelView?.visibility = View.GONE
                        it.contentView?.visibility = View.GONE
                    } else {
                        it.labelView?.visibility = View.VISIBLE
                        it.contentView?.visibility = View.VISIBLE
                        it.contentView?.text = info.name

                        val cb = info.mark
                        if (cb.isNullOrEmpty()) {
                            it.labelView?.visibility = View.GONE
                        } else {
                            it.labelView?.visibility = View.VISIBLE
                            it.labelView?.text = info.mark

                            // Pad the content with spaces so the label overlays its start
                            var space = ""
                            // Counts how many content-text spaces span the rendered label width.
                            // Example: a label 60 px wide with a 10 px space gives 6, so 12 spaces
                            // come before the name.
                            val labelLength = it.labelView?.paint?.measureText(it.labelView?.text?.toString() ?: "null")?.div(it.contentView?.paint?.measureText(" ") ?: 0.0f)?.toInt() ?: 0
                            for (i in 0 until labelLength + 6) {
                                space = "$space "
                            }
                            val title = space + (info.name ?: "")
                            it.contentView?.text = title


                            val background = it.labelView?.background
                            // Only a GradientDrawable background is recolored with info.colon. If
                            // parseColor throws on a missing or malformed value, the exception is
                            // swallowed and the background keeps its current color.
                            if (background is GradientDrawable) {
                                try {
                                    background.setColor(Color.parseColor(info.colon))
                                } catch (e: Exception) {
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The routing order mirrors getItemViewType: lego first, then types 1 and 2, then everything
     * else by jump URL. trackViewOnClick at the end runs for every click, including views without
     * a RecommendInfo tag.
     */
    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        val tag = v?.tag
        val model = tag as? RecommendInfo
        model?.let {
            if (it.lego == true) {
                UrlRouter.openUrl(mContext, model.androidIosJumpUrl)
            } else if (it.type == 1 || it.type == 2) {
                // A shopId of "1" opens the native detail screen. Any other shopId, including
                // null, opens a React Native page chosen by spuType.
                if (StringUtil.strEquals(it.shopId, "1")) {
                    val context = v?.context
                    // The FragmentActivity check and the fast-double-click guard apply only to the
                    // native detail path; the React Native routes open on every click.
                    if (context is FragmentActivity && model != null && !ExtendUtil.isFastDoubleClick()) {
                        MallDetailActivity.startActivity(context as FragmentActivity?, model.spuId ?: "", "麦麦商城聚合页", "为你精选", model.shopId)
                    }
                } else {
                    // A spuType of "0" opens the mallHappyMember module, and anything else opens
                    // mallTastingDetail. Both get the same JSON parameters, with shopId defaulting
                    // to "1".
                    if (StringUtil.strEquals(model.spuType, "0")) {
                        val parameter = RNPageParameter()
                        parameter.rctModule = "mcdmall"
                        parameter.rctModuleName = "mallHappyMember"
                        try {
                            val map: MutableMap<String, String> = HashMap()
                            map["shopId"] = model.shopId ?: "1"
                            map["spuId"] = model.spuId ?: ""
                            map["pageSource"] = "麦麦商城"
                            map["moduleName"] = "为你精选"
                            parameter.rctModuleParams = JsonUtil.encode(map)
                        } catch (e:Exception){
                            LogUtil.e("MallListRecommendAdapter", e.message ?: "")
                        }
                        UrlRouter.openRnPageWithParams(
                            mContext, "com.elrotia.library.rn.McdReactNativeActivity", parameter
                        )
                    } else {
                        val parameter = RNPageParameter()
                        parameter.rctModule = "mcdmall"
                        parameter.rctModuleName = "mallTastingDetail"
                        try {
                            val map: MutableMap<String, String> = HashMap()
                            map["shopId"] = model.shopId ?: "1"
                            map["spuId"] = model.spuId ?: ""
                            map["pageSource"] = "麦麦商城"
                            map["moduleName"] = "为你精选"

                            parameter.rctModuleParams = JsonUtil.encode(map)
                        } catch (e:Exception){
                            LogUtil.e("MallListRecommendAdapter", e.message ?: "")
                        }
                        UrlRouter.openRnPageWithParams(
                            mContext, "com.elrotia.library.rn.McdReactNativeActivity", parameter
                        )
                    }
                }

                // 埋点
                var positionType = 6
                // indexOf compares with equals, so among duplicate equal items the first index is
                // used. An item that is not found gives rank 0, and a null list gives rank 1.
                val position = items?.indexOf(model) ?: 0
                val moduleName = model.name

                val trackMap = HashMap<String, Any>()
                trackMap["belong_page"] = "麦麦商城聚合页"
                trackMap["module_rank"] = positionType
                trackMap["module_name"] = "为你精选"
                trackMap["rank"] = position + 1
                trackMap["Operation_bit_name"] = moduleName ?: ""
                trackMap["url"] = ""
                trackMap["belong_page"] = "麦麦商城"
                // Tracking is sent only for type 1 and 2 clicks, after routing has started.
                AppTrackUtil.track("operationClick", trackMap)

            } else {
                UrlRouter.openUrl(mContext, model.androidIosJumpUrl)
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)

    }

    /**
     * View types 1 and 2 share the product layout. Any other value, including 3, gets the material
     * layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View
        return if (viewType == 1 || viewType == 2) {
            view = LayoutInflater.from(mContext).inflate(R.layout.mall_list_item_product, parent, false)
            return ProductHolder(view)
        } else {
            view =
                LayoutInflater.from(mContext).inflate(R.layout.mall_list_item_product_material, parent, false)
            return MaterialHolder(view)
        }
    }

    /**
     * Holds the product layout's views plus the baseline sizes that undo the points-row shrink
     * when the holder is rebound.
     */
    inner class ProductHolder(view: View) : RecyclerView.ViewHolder(view) {

        var productImage: McdImage? = null
        var productBgImage: McdImage? = null
        var productName: TextView? = null
        var priceView: TextView? = null
        var saleView: TextView? = null
        var warmUpView: TextView? = null
        var pointsLayout: LinearLayout? = null
        var pointsIcon: McdImage? = null
        var pointsView: TextView? = null
        var addIconView: TextView? = null
        var labelView: TagTxtView? = null
        /**
         * Baseline sizes in pixels, as inflated from the layout; TextView.getTextSize returns px.
         * They are captured once per holder, before any bind changes them.
         */
        var baseAddIconSize: Float = 0f
        var basePointsSize: Float = 0f
        var basePriceSize: Float = 0f
        var baseIconWidth: Int = 0
        var baseIconHeight: Int = 0

        var productWidth: Int = 0
        init {
            productImage = view.findViewById(R.id.mcd_image_product)
            productBgImage = view.findViewById(R.id.mcd_product_bg)
            productName = view.findViewById(R.id.tv_product_name)
            priceView = view.findViewById(R.id.tv_product_price)
            saleView = view.findViewById(R.id.tv_sale)
            val addIcon: ImageView? = view.findViewById(R.id.iv_product_add)
            warmUpView = view.findViewById(R.id.tv_warm_up)
            pointsLayout = view.findViewById(R.id.ll_porduct_point)
            pointsIcon = view.findViewById(R.id.iv_product_points_icon)
            pointsView = view.findViewById(R.id.tv_product_points)
            addIconView = view.findViewById(R.id.tv_product_add_icon)
            labelView = view.findViewById(R.id.ttg_label_view)
            baseAddIconSize = addIconView?.textSize ?: 0f
            basePointsSize = pointsView?.textSize ?: 0f
            basePriceSize = priceView?.textSize ?: 0f
            baseIconWidth = pointsIcon?.layoutParams?.width ?: 0
            baseIconHeight = pointsIcon?.layoutParams?.height ?: 0

            // Two-column width: the screen width less 45 dp, halved with integer division.
            // Example: 1080 px at density 3 gives (1080 − 135) / 2 = 472 px.
            productWidth = (AppConfig.screenWidth - ExtendUtil.dip2px(view.context, 45.0f)) / 2;
        }
    }

    /**
     * Holds the material layout's views. Its width uses the same two-column formula as
     * ProductHolder.
     */
    inner class MaterialHolder(view: View) : RecyclerView.ViewHolder(view) {
        var materialImage: McdImage? = null
        var materialBgImage: McdImage? = null
        var contentView: TextView? = null
        var labelView: TextView? = null

        var materialWidth: Int = 0
        init {
            materialImage = view.findViewById(R.id.mcd_image_product)
            materialBgImage = view.findViewById(R.id.mcd_product_bg)
            contentView = view.findViewById(R.id.tv_content)
            labelView = view.findViewById(R.id.tv_label)

            materialWidth = (AppConfig.screenWidth - ExtendUtil.dip2px(view.context, 45.0f)) / 2;
        }
    }
}
