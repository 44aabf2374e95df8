/*
 * Binds a list of ThemePic entries into one of three row layouts and handles taps on them. The
 * layout is chosen from how many entries there are, not from each entry. getItemViewType picks the
 * type, onCreateViewHolder inflates the matching holder, and onBindViewHolder fills in the image,
 * name, colors and see-more link, then stores the entry as the row's tag. onClick reads that tag
 * back to send tracking events and open a React Native detail page. The adapter is the click
 * listener for every row and every see-more link, so onClick tells them apart by view id before it
 * uses the tag.
 */
package com.elrotia.mall.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.elrotia.library.rn.model.RNPageParameter
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.JsonUtil
import com.elrotia.library.utils.LogUtil
import com.elrotia.library.utils.NumberUtil
import com.elrotia.mall.R
import com.elrotia.mall.activity.GiftThemeListActivity
import com.elrotia.mall.fragment.MallListFragment
import com.elrotia.mall.model.ThemePic
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

import app.api.AppConfig
import app.router.UrlRouter

/**
 * A null themePics list counts as empty, so no rows are created.
 */
class MallListGiftsAdapter(val context: Context, val themePics: ArrayList<ThemePic>?): RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener  {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        var info: ThemePic? = null
        // A position outside the list leaves info null, and then nothing is bound.
        if (position in 0 until itemCount) {
            info = themePics?.get(position)
        }
        info?.let { themePic ->
            when (holder) {
                is GiftViewHolder -> {
                    // 8dp converted to pixels, used as the radius for all four image corners.
                    val round = ExtendUtil.dip2px(context, 8f).toFloat()
                    holder.giftImage?.setImageUrlWithRadii(themePic.url, round, round, round, round)
                    // The see-more link shows only when more is exactly true; null or false hides
                    // it.
                    holder.seeMoreLayout?.visibility = if (themePic.more == true) View.VISIBLE else View.GONE
                    holder.nameText?.text = themePic.name
                    // onClick reads this tag to know which entry was tapped.
                    holder.itemView.tag = themePic
                    holder.itemView.setOnClickListener(this)
                    holder.seeMoreLayout?.setOnClickListener(this)
                    // When the color is missing or unreadable, parseColor gives 0, which as a
                    // color int is fully transparent.
                    holder.nameText?.setTextColor(parseColor(themePic))
                    holder.seeMoreText?.setTextColor(parseColor(themePic))
                    holder.arrowImage?.setColorFilter(parseColor(themePic))
                }
                is WideGiftViewHolder -> {
                    val round = ExtendUtil.dip2px(context, 8f).toFloat()
                    holder.giftImage?.setImageUrlWithRadii(themePic.url, round, round, round, round)
                    holder.seeMoreLayout?.visibility = if (themePic.more == true) View.VISIBLE else View.GONE
                    holder.nameText?.text = themePic.name
                    holder.itemView.tag = themePic
                    holder.itemView.setOnClickListener(this)
                    holder.seeMoreLayout?.setOnClickListener(this)
                    holder.nameText?.setTextColor(parseColor(themePic))
                    holder.seeMoreText?.setTextColor(parseColor(themePic))
                    holder.arrowImage?.setColorFilter(parseColor(themePic))


                    // Holders are reused across positions, so the margin is set on every bind;
                    // otherwise a holder last used for the final entry would keep the wider
                    // margin. Only the last entry without a see-more link gets 15dp; every other
                    // case gets 8dp.
                    val layoutParams = holder.itemView.layoutParams as RecyclerView.LayoutParams
                    if (themePic.isLast == true) {
                        if (themePic.more == true) {
                            layoutParams.marginEnd = ExtendUtil.dip2px(context, 8f)
                        } else {
                            layoutParams.marginEnd = ExtendUtil.dip2px(context, 15f)
                        }
                    } else {
                        layoutParams.marginEnd = ExtendUtil.dip2px(context, 8f)
                    }
                }
                is SingleGiftViewHolder -> {
                    // Single rows have no see-more views, so only the image, name and arrow are
                    // bound.
                    val round = ExtendUtil.dip2px(context, 8f).toFloat()
                    holder.giftImage?.setImageUrlWithRadii(themePic.url, round, round, round, round)
                    holder.nameText?.text = themePic.name
                    holder.itemView.tag = themePic
                    holder.itemView.setOnClickListener(this)
                    holder.nameText?.setTextColor(parseColor(themePic))
                    holder.arrowImage?.setColorFilter(parseColor(themePic))
                }
            }
        }
    }

    // Reads an "(r,g,b)" color string; 0 when it is missing or cannot be parsed
    fun parseColor(themePic: ThemePic): Int {
        if (!TextUtils.isEmpty(themePic.color)) {
            // Index of the first '(' and of the first ')', or -1 when either is absent.
            val start = themePic.color?.indexOf("(") ?: -1
            val end = themePic.color?.indexOf(")") ?: -1
            // With both brackets found, a string containing a comma takes this branch. For
            // example, "(255,128,0)" gives start 0 and end 10, so "255,128,0" is split into three
            // parts.
            if (start != -1 && end != -1 && (themePic.color == null || themePic.color!!.contains(",") || start + 1 >= end)){
                val colors = themePic.color?.substring(start + 1, end)?.split(",")
                // Fewer than three parts gives 0; any parts after the third are ignored.
                if ((colors?.size ?: 0) < 3) return 0
                // Each part is read by NumberUtil.getInteger with 0 passed as the default, and
                // alpha is fixed at 255. The example gives an opaque Color.argb(255, 255, 128, 0).
                return Color.argb(255, NumberUtil.getInteger(colors?.get(0), 0), NumberUtil.getInteger(colors?.get(1), 0), NumberUtil.getInteger(colors?.get(2), 0))
            }
            return 0
        }
        return 0
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        val obj = v?.tag
        // A tap that comes too soon after the previous one is dropped. The Sensors click report
        // still has to be sent, so it is sent here before returning.
        if (ExtendUtil.isFastDoubleClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }
        // The see-more link has no tag of its own, so it is recognised by its id and opens the
        // full theme list.
        if (v?.id == R.id.ctl_theme_see_more) {
            context.startActivity(Intent(context, GiftThemeListActivity::class.java))
        } else if (obj is ThemePic) {
            // 埋点
            val name = obj.name
            val url = "${obj.name}详情"

            AppTrackUtil.track("operationClick", hashMapOf(
                    "belong_page" to "麦麦聚合页",
                    "module_name" to "麦有礼",
                    "Operation_bit_name" to (name ?: ""),
                    "url" to url
            ))

            val pageParameter = RNPageParameter()
            pageParameter.rctModule = "mcdmall"
            pageParameter.rctModuleName = "mallGiftThemeDetail"

            // If building or encoding the parameters throws, the error is only logged and the page
            // is still opened, without rctModuleParams being set.
            try {
                val paramsMap = HashMap<String, String>()
                paramsMap["activId"] = obj.activId.toString()
                paramsMap["cityCode"] = AppConfig.getLocationUserCode() ?: ""
                paramsMap["pageSource"] = "麦麦商城聚合页"
                paramsMap["moduleName"] = "麦有礼"

                pageParameter.rctModuleParams = JsonUtil.encode(paramsMap)
            } catch (exception: java.lang.Exception) {
                LogUtil.e(MallListFragment::class.java.simpleName, exception.message ?: "")
            }
            UrlRouter.openRnPageWithParams(context, "com.elrotia.library.rn.McdReactNativeActivity", pageParameter)


            // 埋点
            AppTrackUtil.track("commodityDetail", hashMapOf(
                    "product_type" to "虚拟",
                    "page_source" to "麦麦商城聚合页",
                    "module_name" to "按主题浏览",
                    "theme_name" to (name ?: "")
            ))
        }
        // Reached after every tap that was not dropped, whether it matched the see-more link, a
        // tagged entry or neither.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    // The view type depends on the total item count, not on the position
    override fun getItemViewType(position: Int): Int {
        // For example, 2 entries give type 2 to both rows, so both use WideGiftViewHolder; 5
        // entries give type 1 to every row, so every row uses GiftViewHolder.
        return when(itemCount) {
            0 -> 0
            1 -> 3
            2 -> 2
            else -> 1
        }
    }

    override fun getItemCount(): Int {
        return themePics?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Type 0 (no entries) and type 1 both fall to the else branch. Types 2 and 3 share the
        // single-item layout but use different holders and sizes.
        val holder = when(viewType) {
            2 -> {
                val view = LayoutInflater.from(context).inflate(R.layout.mall_list_single_gift_item, parent, false)
                WideGiftViewHolder(view)
            }
            3 -> {
                val view = LayoutInflater.from(context).inflate(R.layout.mall_list_single_gift_item, parent, false)
                SingleGiftViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(context).inflate(R.layout.mall_list_gift_item, parent, false)
                GiftViewHolder(view)
            }
        }
        return holder
    }

    /**
     * Inner so the holders can reach the adapter's context.
     */
    inner class GiftViewHolder(giftView: View) : RecyclerView.ViewHolder(giftView) {

        var giftImage: McdImage? = null
        var giftItemLayout: ConstraintLayout? = null
        var nameText: TextView? = null
        var seeMoreText: TextView? = null
        var arrowImage: ImageView? = null
        var seeMoreLayout: ConstraintLayout? = null
        init {
            giftItemLayout = giftView.findViewById(R.id.ctl_gift_item)
            arrowImage = giftView.findViewById(R.id.iv_arrow)
            giftImage = giftView.findViewById(R.id.iv_gift_image)
            nameText = giftView.findViewById(R.id.tv_name)
            seeMoreLayout = giftView.findViewById(R.id.ctl_theme_see_more)
            seeMoreText = giftView.findViewById(R.id.tv_theme_list_see_more)
            // Item and image sizes come from fixed base values scaled by
            // ExtendUtil.getRatioHeight.
            giftItemLayout?.layoutParams?.width = ExtendUtil.getRatioHeight(100f)
            giftItemLayout?.layoutParams?.height = ExtendUtil.getRatioHeight(91f)
            giftImage?.layoutParams?.height = ExtendUtil.getRatioHeight(59f)
            giftImage?.layoutParams?.width = ExtendUtil.getRatioHeight(98f)
        }

    }

    inner class SingleGiftViewHolder(giftView: View) : RecyclerView.ViewHolder(giftView) {

        var giftImage: McdImage? = null
        var giftItemLayout: ConstraintLayout? = null
        var nameText: TextView? = null
        var arrowImage: ImageView? = null
        init {
            giftItemLayout = giftView.findViewById(R.id.ctl_gift_item)
            arrowImage = giftView.findViewById(R.id.iv_arrow)
            giftImage = giftView.findViewById(R.id.iv_gift_image)
            nameText = giftView.findViewById(R.id.tv_name)
            nameText?.maxLines = 1
            giftItemLayout?.layoutParams?.height = ExtendUtil.getRatioHeight(90f)
            giftImage?.layoutParams?.height = ExtendUtil.getRatioHeight(86f)

            // The cast holds because the view was inflated against the RecyclerView parent, which
            // supplies RecyclerView.LayoutParams. This 17dp margin is set once at creation, unlike
            // wide rows, which reset theirs on each bind.
            val layoutParams = giftView.layoutParams as RecyclerView.LayoutParams
            layoutParams.marginEnd = ExtendUtil.dip2px(context, 17f)
        }

    }

    inner class WideGiftViewHolder(giftView: View) : RecyclerView.ViewHolder(giftView) {

        var giftImage: McdImage? = null
        var giftItemLayout: ConstraintLayout? = null
        var nameText: TextView? = null
        var seeMoreText: TextView? = null
        var arrowImage: ImageView? = null
        var seeMoreLayout: ConstraintLayout? = null
        init {
            giftItemLayout= giftView.findViewById(R.id.ctl_gift_item)
            arrowImage= giftView.findViewById(R.id.iv_arrow)
            giftImage= giftView.findViewById(R.id.iv_gift_image)
            nameText= giftView.findViewById(R.id.tv_name)
            seeMoreLayout= giftView.findViewById(R.id.ctl_theme_see_more)
            seeMoreText= giftView.findViewById(R.id.tv_theme_list_see_more)
            nameText?.maxLines = 2
            // The root item view gets the same scaled width as its inner layout, so the row takes
            // that width in the list.
            giftView.layoutParams?.width = ExtendUtil.getRatioHeight(245f)
            giftItemLayout?.layoutParams?.width = ExtendUtil.getRatioHeight(245f)
            giftItemLayout?.layoutParams?.height = ExtendUtil.getRatioHeight(90f)
            giftImage?.layoutParams?.height = ExtendUtil.getRatioHeight(86f)
            val layoutParams = giftView.layoutParams as RecyclerView.LayoutParams
            layoutParams.marginEnd = ExtendUtil.dip2px(context, 8f)
        }

    }
}
