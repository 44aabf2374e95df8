/*
 * Binds a two-column gift-theme list whose rows come from LogoItem.itemType: type 1 is a card with
 * three stacked rounded images, a title, a tip and an optional circular colour patch; type 4 is a
 * logo carousel; type 2 is a footer line; any other type inflates an error layout.
 * onCreateViewHolder picks the holder from the same type value that onBindViewHolder later
 * switches on, so a type number must stay consistent across getItemViewType, onCreateViewHolder
 * and onBindViewHolder. Card and carousel sizes come from the screen width held by AppConfig,
 * computed in each holder. Card taps go to the registered OnItemClickListener with the activity
 * id, while carousel taps open the logo's jump URL through UrlRouter.
 */
package com.elrotia.mall.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.elrotia.library.ui.banner.Banner
import com.elrotia.library.ui.banner.adapter.BannerAdapter
import com.elrotia.library.ui.banner.config.IndicatorConfig
import com.elrotia.library.ui.banner.indicator.CircleLineIndicator
import com.elrotia.library.ui.banner.listener.OnBannerListener
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.NumberUtil
import com.elrotia.mall.R
import com.elrotia.mall.model.Logo
import app.api.AppConfig
import app.list.item.LogoItem
import app.router.UrlRouter

/**
 * The constructor's items argument is stored by the init block at the end of the class.
 */
class GiftThemeListAdapter(private val context: Context, items: ArrayList<LogoItem>?, pageSource: String?): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * A null list is treated as an empty adapter by getItemCount.
     */
    var items: ArrayList<LogoItem>? = null
    private var onItemClickListener: OnItemClickListener? = null
    /**
     * Applies the same 9dp radius to all four corners; a null view is skipped silently.
     */
    private fun loadRoundedImage(view: McdImage?, url: String?) {
        if (view != null) {
            view.setImageUrlWithRadii(
                    url,
                    ExtendUtil.dip2px(context, 9f).toFloat(),
                    ExtendUtil.dip2px(context, 9f).toFloat(),
                    ExtendUtil.dip2px(context, 9f).toFloat(),
                    ExtendUtil.dip2px(context, 9f).toFloat()
            )
        }
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    /**
     * A null list entry or missing itemType yields 0, which onCreateViewHolder maps to the error
     * layout.
     */
    override fun getItemViewType(position: Int): Int {
        return items?.get(position)?.itemType ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items?.get(position)
        if (item != null && item.itemType == 1) {
            holder as WaterFallViewHolder
            // A card without pic data returns before any view is touched, so the holder keeps
            // whatever it showed when last bound.
            val model = item.pic ?: return
            val images = model.images
            val imagesLength = images?.size ?: 0
            var firstUrl = ""
            var secondUrl = ""
            var thirdUrl = ""
            // With fewer than three images the last one available is repeated, e.g. [a, b] becomes
            // a, b, b and [a] becomes a, a, a; with no images all three URLs stay empty strings.
            if (imagesLength >= 3){
                firstUrl = images?.get(0) ?: ""
                secondUrl = images?.get(1) ?: ""
                thirdUrl = images?.get(2) ?: ""
            } else if (imagesLength == 2){
                firstUrl = images?.get(0) ?: ""
                secondUrl = images?.get(1) ?: ""
                thirdUrl = images?.get(1) ?: ""
            } else if (imagesLength == 1){
                firstUrl = images?.get(0) ?: ""
                secondUrl = images?.get(0) ?: ""
                thirdUrl = images?.get(0) ?: ""
            }
            loadRoundedImage(holder.firstIcon, firstUrl)
            loadRoundedImage(holder.secondIcon, secondUrl)
            loadRoundedImage(holder.thirdIcon, thirdUrl)
            val ctlWidth = holder.itemWidth
            // The images are 0.58 times as tall as they are wide, e.g. itemWidth 390 gives 226.2,
            // truncated to 226 when applied.
            val ctlHeight = NumberUtil.doubleMul(holder.itemWidth.toDouble(), 0.58)
            setViewSize(holder.firstIcon, ctlWidth, ctlHeight.toInt())
            setViewSize(holder.secondIcon, ctlWidth, ctlHeight.toInt())
            setViewSize(holder.thirdIcon, ctlWidth, ctlHeight.toInt())
            setViewSize(holder.secondIconView, ctlWidth, ctlHeight.toInt())
            setViewSize(holder.thirdIconView, ctlWidth, ctlHeight.toInt())
            val layoutParams = holder.bottomView?.layoutParams as ConstraintLayout.LayoutParams
            // Places the bottom block 29 raw pixels above the image's lower edge, e.g. height
            // 226.2 gives a top margin of 197.
            layoutParams.setMargins(0, (ctlHeight - 29).toInt(), 0, 0)
            holder.titleText?.text = model.name
            holder.totalText?.text = model.tip
            holder.itemLayout?.setOnClickListener {
                // The lambda captures the position at bind time and passes activId as text, so a
                // null id arrives as "null".
                onItemClickListener?.onItemClick(position, model.activId.toString())
            }
            //表示背景色从第一个字符(
            val firstPosition = model.color?.indexOf("(") ?: -1
            //表示背景色到第一个字符)
            val lastPosition = model.color?.indexOf(")") ?: -1
            //不含逗号且括号内有内容时不设置背景色
            if (firstPosition != -1 && lastPosition != -1 && firstPosition < lastPosition && (model.color?.contains(",") != false || firstPosition + 1 >= lastPosition)) {
                //使用subString截取背景色
                val colorStr = model.color?.substring(firstPosition + 1, lastPosition)
                //返回一个split数组
                val integers = colorStr?.split(",")
                //至少包含3个数值时才设置背景色
                if ((integers?.size ?: 0) >= 3) {
                    // Each channel goes through NumberUtil.getInteger with 0 as the fallback
                    // value.
                    val red = NumberUtil.getInteger(integers?.get(0), 0)
                    val green = NumberUtil.getInteger(integers?.get(1), 0)
                    val blue = NumberUtil.getInteger(integers?.get(2), 0)

                    //GradientDrawable可以设置四个方向的圆角/可以设置填充色/可以设置描边复原
                    val gradientDrawable = GradientDrawable()
                    //整体背景色
                    gradientDrawable.setColor(Color.argb(255, red, green, blue))
                    //圆角为10dp
                    gradientDrawable.cornerRadius = ExtendUtil.dip2px(context, 10f).toFloat()
                    gradientDrawable.shape = GradientDrawable.OVAL
                    holder.settingBg?.background = gradientDrawable
                }
            }
        } else if (item != null && item.itemType == 4) {
            // Carousel row: the adapter and all banner settings are rebuilt on every bind of this
            // position.
            holder as BannerViewHolder
            val bannerData = item.logos
            // An empty or missing logo list leaves the banner as it was configured by any earlier
            // bind.
            if (bannerData.isNullOrEmpty()) return
            val logoBannerAdapter = LogoBannerAdapter(context, bannerData)
            // The banner is 1.36 times the holder width, e.g. 472 gives 641.
            holder.banner.layoutParams.height = (holder.itemWidth * 1.36).toInt()
            holder.banner.setAdapter(logoBannerAdapter)
                    .setIndicator(CircleLineIndicator(context))
                    .setIndicatorNormalColorRes(R.color.lib_white)
                    .setIndicatorSelectedColorRes(R.color.lib_white)
                    .setIndicatorGravity(IndicatorConfig.Direction.RIGHT)
                    .setIndicatorMargins(IndicatorConfig.Margins(0, 0, ExtendUtil.dip2px(context, 4f), ExtendUtil.dip2px(context, 10f)))
                    .setBannerRound(ExtendUtil.dip2px(context, 10f).toFloat())
                    .setIndicatorWidth(ExtendUtil.dip2px(context, 4f), ExtendUtil.dip2px(context, 15f))
                    .setOnBannerListener(object : OnBannerListener<Any?> {
                        // Only Logo data with a non-empty jump URL triggers navigation; other taps
                        // are ignored.
                        override fun OnBannerClick(data: Any?, position: Int) {
                            if (data != null && data is Logo) {
                                if (data.androidIosJumpUrl.isNullOrEmpty()) return
                                UrlRouter.openUrl(context, data.androidIosJumpUrl)
                            }
                        }
                    })
            // Sets the offscreen limit and the cache of ViewPager2's inner RecyclerView to the
            // logo count, so every page stays built while scrolling.
            holder.banner.viewPager2.setOffscreenPageLimit(bannerData.size)
            (holder.banner.viewPager2.getChildAt(0) as RecyclerView).setItemViewCacheSize(bannerData.size)
        }
        else if (item != null && item.itemType == 2) {
            // Footer row: the text always comes from the same string resource.
            holder as BottomViewHolder
            holder.bottomText?.text = context.getString(R.string.mall_gift_theme_list_bottom)
        }
    }

    /**
     * Types 0 and 3, along with any type not listed, fall to the error layout inside a
     * BottomViewHolder, whose tv_bottom lookup may then be null.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> WaterFallViewHolder(LayoutInflater.from(context).inflate(R.layout.mall_list_item_gift_theme, parent, false))
            2 -> BottomViewHolder(LayoutInflater.from(context).inflate(R.layout.mall_list_item_integral_bottom, parent, false))
            4 -> BannerViewHolder(LayoutInflater.from(context).inflate(R.layout.mall_gift_theme_list_item_lego, parent, false))
            else -> BottomViewHolder(LayoutInflater.from(context).inflate(R.layout.mall_list_error, parent, false))
        }
    }

    /**
     * Rows of type 2 or 3 are widened across both staggered columns; the cast requires a
     * StaggeredGridLayoutManager on the RecyclerView.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        val itemViewType: Int = holder.layoutPosition
        if (getItemViewType(holder.layoutPosition) == 2 || getItemViewType(holder.layoutPosition) == 3) {
            (holder.itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams).isFullSpan = true
        }
    }

    /**
     * Writes into the existing layout params; a null view or null params leaves the size
     * unchanged.
     */
    fun setViewSize(view: View?, w: Int, h: Int) {
        view?.layoutParams?.width = w
        view?.layoutParams?.height = h
    }
    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }
    /**
     * Receives the bound position and the card's activId as a string.
     */
    interface OnItemClickListener {
        fun onItemClick(position: Int, activId: String)
    }
    class WaterFallViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The screen width minus 45dp is halved for two columns, then 27dp is removed, e.g. a 1080
         * screen with 135 and 81 from dip2px gives (1080 - 135) / 2 = 472 in integer division,
         * then 391.
         */
        val itemWidth = (AppConfig.screenWidth - ExtendUtil.dip2px(view.context, 45f)) / 2 - ExtendUtil.dip2px(view.context, 27f)
        val itemLayout: ConstraintLayout? = view.findViewById<ConstraintLayout>(R.id.ctl_gift_theme_item)
        val firstIcon: McdImage? = view.findViewById(R.id.iv_first_icon)
        val secondIcon: McdImage? = view.findViewById<McdImage>(R.id.iv_second_icon)
        val thirdIcon: McdImage? = view.findViewById<McdImage>(R.id.iv_third_icon)
        val secondIconView: View? = view.findViewById(R.id.view_second_icon)
        val thirdIconView: View? = view.findViewById(R.id.view_third_icon)
        val titleText: TextView? = view.findViewById(R.id.tv_gift_theme_item)
        val totalText: TextView? = view.findViewById(R.id.tv_gift_theme_item_total)
        val settingBg: ConstraintLayout? = view.findViewById<ConstraintLayout>(R.id.ctl_gift_theme_setting_bg)
        val bottomView: ConstraintLayout? = view.findViewById<ConstraintLayout>(R.id.ctl_gift_theme_bottom_view)
    }

    /**
     * Declared inner, so each holder keeps a reference to the enclosing adapter.
     */
    inner class BannerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val banner: Banner<Logo, LogoBannerAdapter> = view.findViewById(R.id.gift_theme_list_banner)
        /**
         * Uses the same column width as the card holder but without the 27dp deduction, e.g. 472
         * on the screen above.
         */
        val itemWidth = (AppConfig.screenWidth - ExtendUtil.dip2px(view.context, 45f)) / 2
    }

    /**
     * Feeds the carousel pages; getRealPosition comes from BannerAdapter.
     */
    class LogoBannerAdapter(private val context: Context, val logos: List<Logo>?) : BannerAdapter<Logo, RecyclerView.ViewHolder>(logos) {
        /**
         * Both branches return 0, so the carousel uses only one view type whatever the index.
         */
        override fun getItemViewType(position: Int): Int {
            val index = getRealPosition(position)
            return if (index < 0 || logos == null || index >= logos.size) {
                0
            } else 0
        }

        /**
         * Builds the page view in code, filling its parent and scaling the logo with
         * CENTER_INSIDE, so no layout file is involved.
         */
        override fun onCreateHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            )
            return when (viewType) {
                else -> {
                    val image = McdImage(context)
                    image.scaleType = ImageView.ScaleType.CENTER_INSIDE
                    image.layoutParams = layoutParams
                    ImageViewHolder(image)
                }
            }
        }

        /**
         * Only ImageViewHolder pages receive the logo's image URL; any other holder is left
         * untouched.
         */
        override fun onBindView(holder: RecyclerView.ViewHolder, data: Logo, position: Int, size: Int) {
            when (holder) {
                is ImageViewHolder -> {
                    holder.image.setImageUrl(data.imgUrl)
                }
                else -> {}
            }
        }

    }
    class ImageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The cast holds because onCreateHolder always passes an McdImage as the root view.
         */
        val image: McdImage = view as McdImage
    }
    class BottomViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val bottomText: TextView? = view.findViewById(R.id.tv_bottom)
    }
    /**
     * Property initialisers and init blocks run in declaration order, so this assignment replaces
     * the null set on items earlier.
     */
    init {
        this.items = items
    }
}
