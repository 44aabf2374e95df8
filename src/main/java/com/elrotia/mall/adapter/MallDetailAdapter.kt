/*
 * Renders a product detail page as one RecyclerView list of ten view types, each mapped in init to
 * its own layout and filled by convert or by the bind helpers it calls. Types 1 and 2 are header
 * blocks that share most steps: background image, media banner with an optional video page, split
 * price, original-price strike-through and the points add-on. Type 1 also starts a single shared
 * countdown timer. The adapter keeps state across bindings: the last bound video player, the mute
 * toggle, the timer and a finish listener. The owner must call cancelTimer and stopVideo to end
 * the timer and release the player, because nothing in this adapter does so on its own.
 */
package com.elrotia.mall.adapter

import android.annotation.SuppressLint
import android.graphics.Paint
import android.os.Build
import android.os.CountDownTimer
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elrotia.component.tag.TagTxtView
import com.elrotia.library.ui.banner.Banner
import com.elrotia.library.ui.banner.config.IndicatorConfig
import com.elrotia.library.ui.banner.indicator.CircleLineIndicator
import com.elrotia.library.ui.banner.listener.OnBannerListener
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.ui.view.video.TextureVideoView
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.LogUtil
import com.elrotia.library.utils.NetWorkUtils
import com.elrotia.library.utils.NumberUtil
import com.elrotia.library.utils.StringUtil
import com.elrotia.mall.R
import com.elrotia.mall.model.Media
import app.api.AppConfig
import app.list.item.GoodsDetailItem
import app.text.TextImageGetter
import app.ui.widget.GradientTextSpan
import app.ui.widget.RoundCornerOutlineProvider
import app.mall.adapter.DrawableTarget
import app.mall.adapter.PromotionCountDownTimer

/**
 * Each GoodsDetailItem supplies its own view type to the base multi-item adapter. Many generic
 * item fields are reused for unrelated page data, such as imageUrl holding a price and note
 * holding a badge URL, so read each branch to see what a field means there.
 */
class MallDetailAdapter(list: MutableList<GoodsDetailItem>?) : BaseMultiItemQuickAdapter<GoodsDetailItem, BaseViewHolder>(list) {

    /**
     * View types 1 through 10 must match the type each GoodsDetailItem reports. A type with no
     * registered layout here cannot be inflated by the base adapter.
     */
    init {
        addItemType(1, R.layout.mall_item_detail_with_promotion)
        addItemType(2, R.layout.mall_item_detail_without_promotion)
        addItemType(3, R.layout.mall_item_detail_title)
        addItemType(4, R.layout.mall_item_detail_title_sub)
        addItemType(5, R.layout.mall_item_detail_label)
        addItemType(6, R.layout.mall_item_detail_sku)
        addItemType(7, R.layout.mall_item_detail_subtitle)
        addItemType(8, R.layout.mall_item_detail_big_img)
        addItemType(9, R.layout.mall_item_detail_web_content)
        addItemType(10, R.layout.mall_item_detail_legal_right)
        // Registering these ids makes the base adapter send taps on these views to its item-child
        // click listener. Any such listener is set by the code that creates this adapter; no
        // handler is attached here.
        addChildClickViewIds(R.id.ctl_product_info)
        addChildClickViewIds(R.id.ctl_mall_select)
        addChildClickViewIds(R.id.rl_legal_right)
        addChildClickViewIds(R.id.ctl_mall_deliver_goods)
        addChildClickViewIds(R.id.ctl_blessing_gift)
        addChildClickViewIds(R.id.ctl_activity_promote)
    }

    /**
     * The API 24 requirement covers the whole of convert. bindPurchaseInfo still checks the SDK
     * level at run time before using the newer fromHtml overload.
     */
    @RequiresApi(Build.VERSION_CODES.N)
    override fun convert(holder: BaseViewHolder, item: GoodsDetailItem) {
         // itemViewType is the value the item reported, so every branch below assumes the holder
         // was inflated from the matching layout registered in init.
         when (holder.itemViewType) {
            // Header with promotion. It fills the same kinds of views as type 2, and also starts
            // the countdown, toggles the countdown views and always binds the promotion badge.
            1 -> {
                val banner = holder.getView(R.id.mall_banner) as Banner<Any, DetailBannerImageAdapter>
                val bgImageView = holder.getView<ImageView>(R.id.iv_banner_bg)
                // This overwrites the shared videoView field, so stopVideo and the mute toggle act
                // only on the player from the header bound most recently.
                videoView = holder.getView<TextureVideoView>(R.id.mall_videoview)
                val mIvSound = holder.getView<ImageView>(R.id.iv_sound)
                val imvPlayState = holder.getView<ImageView>(R.id.iv_play)

                // Setting an outline provider only defines the shape. clipToOutline is what makes
                // the drawing follow the 15dp rounded corners.
                bgImageView.outlineProvider = RoundCornerOutlineProvider(ExtendUtil.dip2px(context, 15f).toFloat())
                bgImageView.clipToOutline = true

                // When style is empty, no load is issued, and the view keeps whatever image it
                // already held.
                if (!item.style.isNullOrEmpty()) {
                    Glide.with(context).load(item.style).into(bgImageView)
                }

                // banner
                val medias = item.mediaList

                if (medias != null) {

                    // video
                    var videoUrl = ""
                    // Every media of type 1 overwrites videoUrl, so the last one wins. For types
                    // [2, 1, 1] the URL of the third entry is used. If none has type 1, videoUrl
                    // stays empty and bindVideoPlayer returns at once.
                    medias.forEach {
                        if (it?.type == 1) {
                            videoUrl = it.url ?: ""
                        }
                    }

                    // 初始化
                    bindBanner(banner, videoView, mIvSound, medias, videoUrl)

                    // Here the banner is bound before the player is wired; the type 2 branch does
                    // these two calls in the reverse order.
                    bindVideoPlayer(banner, videoView, mIvSound, medias, videoUrl, item, imvPlayState)

                    // Height is the screen width less 30dp of side space, scaled by the ratio
                    // parsed from detailText. Example: 1080px wide at density 3 gives (1080 - 90)
                    // * 0.75 = 742.5, truncated to 742px.
                    banner.layoutParams.height = ((AppConfig.screenWidth - ExtendUtil.dip2px(context, 30f)) * NumberUtil.stringToFloat(item.detailText)).toInt()

                    // The player gets the same height as the banner so it can sit over the banner
                    // area. The step is skipped if the player has no layout params yet.
                    videoView?.run {
                        layoutParams?.run {
                            height = ((AppConfig.screenWidth - ExtendUtil.dip2px(this@MallDetailAdapter.context, 30f)) * NumberUtil.stringToFloat(item.detailText)).toInt()
                        }
                    }
                }

                val mTvPrice0 = holder.getView<TextView>(R.id.tv_mall_promotion_price_front)
                val mTvPrice1 = holder.getView<TextView>(R.id.tv_mall_promotion_price_after)

                // Both values are the integers parsed from "2" and "3". They are compared with
                // item.level just below.
                val khh = NumberUtil.stringToInteger("2")
                val fd = NumberUtil.stringToInteger("3")

                // Levels 2 and 3 take the displayed price from extra; every other level, null
                // included, takes it from imageUrl.
                var price =  if (item.level == khh) {
                    item.extra
                } else if (item.level == fd) {
                    item.extra
                } else {
                    item.imageUrl
                }

                // Without a decimal point the whole price goes in the front view, and the after
                // view is cleared.
                if (!price.isNullOrEmpty()  && price!!.contains(".")) {
                    // Example: "128.50" gives part1 "128" and part2 ".50". The dot stays at the
                    // start of the after part, and only the first dot splits the string.
                    val part1 = price.substring(0, price.indexOf("."))
                    val part2 = price.substring(part1.length, price.length)
                    mTvPrice0.text = part1
                    mTvPrice1.text = part2
                } else {
                    mTvPrice0.text = price
                    mTvPrice1.text = ""
                }

                // Buckets use the whole string length, dot included. "1234.56" (7 chars) gets
                // 26/18sp, lengths 9–12 get 24/16, 13–16 get 22/14, and anything longer gets
                // 20/12. A null price leaves the sizes set by the last binding.
                if (price != null) {
                        if (price.length < 9) {
                            mTvPrice0.textSize = 26f
                            mTvPrice1.textSize =18f
                        } else if (price.length >= 9 && price.length <= 12) {
                            mTvPrice0.textSize = 24f
                            mTvPrice1.textSize =16f
                        } else if (price.length >= 13 && price.length <= 16) {
                            mTvPrice0.textSize = 22f
                            mTvPrice1.textSize =14f
                        } else {
                            mTvPrice0.textSize = 20f
                            mTvPrice1.textSize =12f
                        }
                }

                // With detailHint "2", the length used is the price length plus the extra length.
                // Example: price "99" and extra "100" give 5, so the inline "after" original-price
                // view is used. For levels 2 and 3, price already is extra, so extra is counted
                // twice: "50" gives 4. A null price gives 0.
                if (StringUtil.strEquals("2", item.detailHint)) {
                    val lengt = price?.length
                    val length = if (lengt != null) lengt + (item.extra?.length ?: 0) else 0

                    if (length <= 5) {
                        holder.setGone(R.id.tv_original_price , true)
                            .setVisible(R.id.tv_original_price_after, true)
                    } else {
                        holder.setGone(R.id.tv_original_price_after , true)
                            .setVisible(R.id.tv_original_price, true)
                    }

                    // The points block further down sets these same views again for detailHint
                    // "2", so any change made here must also be made there.
                    holder.setVisible(R.id.tv_detail_add, true)
                            .setVisible(R.id.tv_mall_promotion_point, true)
                            .setVisible(R.id.tv_string_integral, true)
                            .setText(R.id.tv_mall_promotion_point, item.extra)
                } else {
                    // Without the add-on, only the price length decides. Six or more characters,
                    // for example "1299.0", move the original price to its standalone view.
                    if ((price?.length ?: 0) <= 5) {
                        holder.setGone(R.id.tv_original_price , true)
                            .setVisible(R.id.tv_original_price_after, true)
                    } else {
                        holder.setGone(R.id.tv_original_price_after , true)
                            .setVisible(R.id.tv_original_price, true)
                    }
                }

                // color carries the label text shown next to the price. It is hidden when empty.
                if (!item.color.isNullOrEmpty()) {
                    holder.setText(R.id.tv_string_price, item.color)
                        .setVisible(R.id.tv_string_price, true)
                } else {
                    holder.setGone(R.id.tv_string_price, true)
                }

                // The cast requires tv_string_price to sit inside a LinearLayout. Assigning the
                // params back is what applies the new margins. English gets a 3dp start margin and
                // other languages get 0; the bottom margin is 7dp in both cases.
                val layoutParams = holder.getView<TextView>(R.id.tv_string_price).layoutParams as LinearLayout.LayoutParams
                if ("en"==AppConfig.getAppLanguage() ) {
                    layoutParams.setMargins(ExtendUtil.dip2px(context, 3f), 0 , 0, ExtendUtil.dip2px(context, 7f))
                } else {
                    layoutParams.setMargins(ExtendUtil.dip2px(context, 0f), 0 , 0, ExtendUtil.dip2px(context, 7f))
                }
                holder.getView<TextView>(R.id.tv_string_price).layoutParams = layoutParams

                // sortOrder is read as seconds and multiplied by 1000 for the timer. Example: 3600
                // gives 3,600,000 ms with 1000 ms ticks. A null value gives 0 ms.
                val sellEndTime = item.sortOrder?.toLong()

                // The timer is created only while the field is null, so later bindings of this
                // header reuse the running timer. Calling cancelTimer clears the field, which lets
                // the next binding start a fresh one.
                if (countDownTimer == null) {
                    val number: Long = ((sellEndTime ?: 0L) * 1000)

                    countDownTimer?.cancel()
                    // PromotionCountDownTimer receives this adapter, the item and the current
                    // holder, with the millisecond value passed twice and a 1000 ms step.
                    countDownTimer = PromotionCountDownTimer(this, item, holder, number, number, 1000)
                    countDownTimer?.start()
                }

                // 是否显示活动倒计时时间
                if ((item.sortOrder ?: 0) > 0) {
                    holder.setVisible(R.id.tv_count_day, true)
                        .setVisible(R.id.tv_count_hour, true)
                        .setVisible(R.id.tv_first_colon, true)
                        .setVisible(R.id.tv_count_minute, true)
                        .setVisible(R.id.tv_second_colon, true)
                        .setVisible(R.id.tv_count_second, true)
                } else { // 不展示活动倒计时时间
                    holder.setGone(R.id.tv_count_day, true)
                        .setGone(R.id.tv_count_hour, true)
                        .setGone(R.id.tv_first_colon, true)
                        .setGone(R.id.tv_count_minute, true)
                        .setGone(R.id.tv_second_colon, true)
                        .setGone(R.id.tv_count_second, true)
                }

                // Level 2 hides the currency sign and labels the price with detailSubtitle, or
                // with the default points string when it is empty. An original price of null,
                // empty or "0" hides both original-price views.
                if (item.level == NumberUtil.stringToInteger("2")) {
                    holder.setGone(R.id.tv_rmb, true)
                    // setText returns the holder, so the calls can be chained. setVisible then
                    // undoes any earlier setGone on the same view.
                    holder.setText(R.id.tv_string_integral, if (item.detailSubtitle.isNullOrEmpty()) context.getString(R.string.mall_integral_point) else item.detailSubtitle)
                        .setVisible(R.id.tv_string_integral, true)
                    if (item.subtitle.isNullOrEmpty().not() && item.subtitle != "0") {
                        // Example: subtitle "200" with detailSubtitle "pts" shows "200pts". With
                        // an empty detailSubtitle, the formatted mall_original_integral string
                        // wraps "200" instead.
                        val originalPrice = if (item.detailSubtitle.isNullOrEmpty()) {
                            context.getString(R.string.mall_original_integral, item.subtitle)
                        } else {
                            item.subtitle + item.detailSubtitle
                        }
                        holder.setText(R.id.tv_original_price, originalPrice)
                        holder.setText(R.id.tv_original_price_after, originalPrice)
                        //添加中划线
                        holder.getView<TextView>(R.id.tv_original_price).paint.run {
                            // Assigning flags sets the paint flags to exactly
                            // STRIKE_THRU_TEXT_FLAG, so any other paint flags on that TextView are
                            // cleared at the same moment.
                            flags = Paint.STRIKE_THRU_TEXT_FLAG
                        }

                        holder.getView<TextView>(R.id.tv_original_price_after).paint.run {
                            flags = Paint.STRIKE_THRU_TEXT_FLAG
                        }
                    } else {
                        holder.setGone(R.id.tv_original_price, true)
                        holder.setGone(R.id.tv_original_price_after, true)
                    }
                } else if (item.level == NumberUtil.stringToInteger("3")) {
                    holder.setGone(R.id.tv_rmb, true)
                    holder.setText(R.id.tv_string_integral, context.getString(R.string.mall_integral_grade))
                        .setVisible(R.id.tv_string_integral, true)
                    if (item.subtitle.isNullOrEmpty().not() && item.subtitle != "0") {
                        holder.setText(R.id.tv_original_price, context.getString(R.string.mall_original_grade, item.subtitle))
                        holder.setText(R.id.tv_original_price_after, context.getString(R.string.mall_original_grade, item.subtitle))
                        //添加中划线
                        holder.getView<TextView>(R.id.tv_original_price).paint.run {
                            flags = Paint.STRIKE_THRU_TEXT_FLAG
                        }

                        holder.getView<TextView>(R.id.tv_original_price_after).paint.run {
                            flags = Paint.STRIKE_THRU_TEXT_FLAG
                        }

                    } else {
                        holder.setGone(R.id.tv_original_price, true)
                        holder.setGone(R.id.tv_original_price_after, true)
                    }
                } else {
                    holder.setVisible(R.id.tv_rmb, true)
                    holder.setGone(R.id.tv_string_integral, true)
                    if (item.subtitle.isNullOrEmpty().not() && item.subtitle != "0") {
                        holder.setText(R.id.tv_original_price, context.getString(R.string.mall_original_rice, item.subtitle))
                        holder.setText(R.id.tv_original_price_after, context.getString(R.string.mall_original_rice, item.subtitle))
                        //添加中划线
                        holder.getView<TextView>(R.id.tv_original_price).paint.run {
                            flags = Paint.STRIKE_THRU_TEXT_FLAG
                        }

                        holder.getView<TextView>(R.id.tv_original_price_after).paint.run {
                            flags = Paint.STRIKE_THRU_TEXT_FLAG
                        }

                    } else {
                        holder.setGone(R.id.tv_original_price, true)
                        holder.setGone(R.id.tv_original_price_after, true)
                    }
                }

                // 积分商品 积分加价
                if (StringUtil.strEquals("2", item.detailHint)) {
                    // detailHint "2" shows the plus sign, the extra points and the points label.
                    // Any other value hides the sign and the points but leaves the label's
                    // visibility to the level branch above.
                    holder.setVisible(R.id.tv_detail_add, true)
                        .setVisible(R.id.tv_mall_promotion_point, true)
                        .setVisible(R.id.tv_string_integral, true)
                        .setText(R.id.tv_mall_promotion_point, item.extra)
                } else {
                    holder.setGone(R.id.tv_detail_add, true)
                        .setGone(R.id.tv_mall_promotion_point, true)

                }

                // note holds the image URL for an extra corner image. It is hidden when null or
                // empty.
                if (item.note.isNullOrEmpty()) {
                    holder.setGone(R.id.iv_oh_mcd_img, true)
                } else {
                    holder.setVisible(R.id.iv_oh_mcd_img, true)
                    holder.getView<McdImage>(R.id.iv_oh_mcd_img).setImageUrl(item.note)
                }
                //促销角标
                bindPromotionPoint(holder, item)
            }

            // Header without promotion. It has no countdown, and the promotion badge is bound only
            // for cash-priced items.
            2 -> {

                val banner = holder.getView(R.id.mall_banner) as Banner<Any, DetailBannerImageAdapter>
                val bgImageView = holder.getView<ImageView>(R.id.iv_banner_bg)
                // As in type 1, this replaces the shared player reference used by stopVideo and
                // the mute toggle.
                videoView = holder.getView<TextureVideoView>(R.id.mall_videoview)
                val mIvSound = holder.getView<ImageView>(R.id.iv_sound)
                val imvPlayState = holder.getView<ImageView>(R.id.iv_play)


                bgImageView.outlineProvider = RoundCornerOutlineProvider(ExtendUtil.dip2px(context, 15f).toFloat())
                bgImageView.clipToOutline = true

                if (!item.style.isNullOrEmpty()) {
                    Glide.with(context).load(item.style).into(bgImageView)
                }

                // banner
                val medias = item.mediaList

                if (medias != null) {

                    // video
                    var videoUrl = ""
                    medias.forEach {
                        if (it?.type == 1) {
                            // toString() is used here, where type 1 uses an elvis to "". The last
                            // type-1 media still wins.
                            videoUrl = it.url.toString()
                        }
                    }

                    // 初始化
                    bindVideoPlayer(banner, videoView, mIvSound, medias, videoUrl, item, imvPlayState)
                    // Here the player listener is installed before bindBanner creates the banner
                    // adapter, the reverse of type 1.
                    bindBanner(banner, videoView, mIvSound, medias, videoUrl)

                    banner.layoutParams.height = ((AppConfig.screenWidth - ExtendUtil.dip2px(context, 30f)) * NumberUtil.stringToFloat(item.detailText)).toInt()

                    videoView?.run {
                        layoutParams?.run {
                            height = ((AppConfig.screenWidth - ExtendUtil.dip2px(this@MallDetailAdapter.context, 30f)) * NumberUtil.stringToFloat(item.detailText)).toInt()
                        }
                    }
                }

                val mTvPrice0 = holder.getView<TextView>(R.id.tv_mall_promotion_price_front)
                val mTvPrice1 = holder.getView<TextView>(R.id.tv_mall_promotion_price_after)
                val khh = NumberUtil.stringToInteger("2")
                val fd = NumberUtil.stringToInteger("3")
                var price =  if (item.level == khh) {
                    item.extra
                } else if (item.level == fd) {
                    item.extra
                } else {
                    item.imageUrl
                }

                // This uses the same dot split as type 1, but writes through the holder. Without a
                // dot only the front view is set, and the after view keeps its previous text.
                if (!price.isNullOrEmpty() && price!!.contains(".")) {
                    val part1 = price.substring(0, price.indexOf("."))
                    val part2 = price.substring(part1.length, price.length)
                    holder.setText(R.id.tv_mall_promotion_price_front, part1)
                        .setText(R.id.tv_mall_promotion_price_after, part2)

                } else {
                    holder.setText(R.id.tv_mall_promotion_price_front, price)
                }

                if (price != null) {
                    if (price.length < 9) {
                        mTvPrice0.textSize = 26f
                        mTvPrice1.textSize =18f
                    } else if (price.length >= 9 && price.length <= 12) {
                        mTvPrice0.textSize = 24f
                        mTvPrice1.textSize =16f
                    } else if (price.length >= 13 && price.length <= 16) {
                        mTvPrice0.textSize = 22f
                        mTvPrice1.textSize =14f
                    } else {
                        mTvPrice0.textSize = 20f
                        mTvPrice1.textSize =12f
                    }
                }

                if (!item.color.isNullOrEmpty()) {
                    holder.setText(R.id.tv_string_price, item.color)
                        .setVisible(R.id.tv_string_price, true)
                } else {
                    holder.setGone(R.id.tv_string_price, true)
                }

                val layoutParams = holder.getView<TextView>(R.id.tv_string_price).layoutParams as LinearLayout.LayoutParams
                if ("en"==AppConfig.getAppLanguage() ) {
                    layoutParams.setMargins(ExtendUtil.dip2px(context, 3f), 0 , 0, ExtendUtil.dip2px(context, 7f))
                } else {
                    layoutParams.setMargins(ExtendUtil.dip2px(context, 0f), 0 , 0, ExtendUtil.dip2px(context, 7f))
                }
                holder.getView<TextView>(R.id.tv_string_price).layoutParams = layoutParams

                // For points and grade items, url selects the price icon. An empty url shows the
                // text label tv_mall_price; otherwise the image tv_point shows and the text label
                // is hidden.
                if (item.level == NumberUtil.stringToInteger("2") || item.level == NumberUtil.stringToInteger("3")) {
                    if (item.url.isNullOrEmpty()) {
                        holder.setVisible(R.id.tv_mall_price, true)
                        holder.setGone(R.id.iv_point, true)
                    } else {
                        holder.setGone(R.id.tv_mall_price, true)
                        holder.setVisible(R.id.iv_point, true)
                        holder.getView<McdImage>(R.id.iv_point).setImageUrl(item.url)
                    }

                    // An original price is shown only when subtitle is neither empty nor "0".
                    // Level 3 uses the grade format. Level 2 uses subtitle plus detailSubtitle, or
                    // the mall_original_integral format when detailSubtitle is empty.
                    if (item.subtitle.isNullOrEmpty().not() && item.subtitle != "0") {
                        if (item.level == NumberUtil.stringToInteger("3")) {
                            holder.setText(R.id.tv_original_price, context.getString(R.string.mall_original_grade, item.subtitle))
                        } else {

                            holder.setText(R.id.tv_original_price, if (item.detailSubtitle.isNullOrEmpty()) {
                                context.getString(R.string.mall_original_integral, item.subtitle)
                            } else {
                                item.subtitle + item.detailSubtitle
                            })
                        }

                        //添加中划线
                        holder.getView<TextView>(R.id.tv_original_price).paint.run {
                            flags = Paint.STRIKE_THRU_TEXT_FLAG
                        }
                    } else {
                        holder.setGone(R.id.tv_original_price, true)
                    }
                    // The points label is always visible for levels 2 and 3. Its text then depends
                    // on the level: detailSubtitle (or the default points string) for 2, the grade
                    // string for 3.
                    holder.setVisible(R.id.tv_string_integral, true)

                    var detailSubtitle = if (item.detailSubtitle.isNullOrEmpty()) context.getString(R.string.mall_integral_point) else item.detailSubtitle
                    if (item.level == NumberUtil.stringToInteger("2") ) {
                        holder.setText(R.id.tv_string_integral, detailSubtitle)
                    } else if (item.level == NumberUtil.stringToInteger("3")) {
                        holder.setText(R.id.tv_string_integral, context.getString(R.string.mall_integral_grade))
                    }

                } else {
                    // Cash items set only the standalone original-price view. They are the only
                    // type 2 items that get the promotion badge.
                    if (item.subtitle.isNullOrEmpty().not() && item.subtitle != "0") {
                        holder.setText(R.id.tv_original_price, context.getString(R.string.mall_original_rice, item.subtitle))
                        //添加中划线
                        holder.getView<TextView>(R.id.tv_original_price).paint.run {
                            flags = Paint.STRIKE_THRU_TEXT_FLAG
                        }
                    } else {
                        holder.setGone(R.id.tv_original_price, true)
                    }
                    //促销角标
                    bindPromotionPoint(holder, item)
                }

                // For detailHint "2", the extra points are drawn with a gradient through seven
                // red-to-orange colours spanning the full text.
                if (StringUtil.strEquals("2", item.detailHint)) {
                    val startColor = ContextCompat.getColor(context, R.color.lib_red_910063)
                    val endColor = ContextCompat.getColor(context, R.color.lib_red_990059)
                    val colors = intArrayOf(
                        startColor,
                        endColor,
                        ContextCompat.getColor(context, R.color.lib_red_B60035),
                        ContextCompat.getColor(context, R.color.lib_red_CA001C),
                        ContextCompat.getColor(context, R.color.lib_red_D7000C),
                        ContextCompat.getColor(context, R.color.lib_red_DB0007),
                        ContextCompat.getColor(context, R.color.lib_red_E8720A)
                    )
                    val span = SpannableString(item.extra)
                    // SPAN_EXCLUSIVE_INCLUSIVE makes the span grow with text typed at its end.
                    // Range 0..length covers the whole string, for example 0..3 for "100".
                    span.setSpan(GradientTextSpan(colors), 0, span.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                    holder.setVisible(R.id.tv_detail_add, true)
                        .setVisible(R.id.tv_mall_promotion_point, true)
                        .setVisible(R.id.tv_string_integral, true)
                        .setText(R.id.tv_mall_promotion_point, span)
                } else {
                    holder.setGone(R.id.tv_detail_add, true)
                        .setGone(R.id.tv_mall_promotion_point, true)
                }

                if (item.note.isNullOrEmpty()) {
                    holder.setGone(R.id.iv_oh_mcd_img, true)
                } else {
                    holder.setVisible(R.id.iv_oh_mcd_img, true)
                    holder.getView<McdImage>(R.id.iv_oh_mcd_img).setImageUrl(item.note)
                }
            }

            // Title row. The sold count shows unless detailTag is empty or "0". Example: "1.2k"
            // shows, "0" hides the whole sold line.
            3 -> {
                val mTvTitle = holder.getView<TextView>(R.id.tv_mall_title)

                if (!item.detailTag.isNullOrEmpty() && "0" != item.detailTag) {
                   holder.setGone(R.id.ll_have_sold_title, false)
                        .setText(R.id.tv_have_sold_number, item.detailTag)
                } else {
                    holder.setGone(R.id.ll_have_sold_title, true)
                }

                // With no title, the plain description text is shown. Otherwise title is treated
                // as an image URL, decoded as a bitmap and handed to DrawableTarget together with
                // the item and the title view.
                if (item.title.isNullOrEmpty()) {
                    holder.setText(R.id.tv_mall_title, item.description)
                } else {
                    Glide.with(context).asBitmap().load(item.title).into(DrawableTarget(this, item, mTvTitle))
                }

                (mTvTitle.layoutParams as ConstraintLayout.LayoutParams).run {
                    // The 20dp bottom gap is added only when shortName is empty; otherwise the
                    // bottom margin is zero. shortName is the field that type 4 shows as its
                    // subtitle.
                    if (item.shortName.isNullOrEmpty()) {
                        setMargins(0, 0, 0, ExtendUtil.dip2px(context, 20f))
                    } else {
                        setMargins(0, 0, 0, 0)
                    }

                    // Assigning the modified params back is what requests a new layout with these
                    // margins.
                    mTvTitle.layoutParams = this
                }
            }

            // The subtitle text is set before the visibility check, so an empty shortName leaves
            // the view gone with empty text.
            4 -> {
                holder.getView<TextView>(R.id.tv_subtitle).text = item.shortName
                // 小标题
                if (item.shortName.isNullOrEmpty()) {
                    holder.setGone(R.id.tv_subtitle, true)
                } else {
                    holder.setVisible(R.id.tv_subtitle, true)
                }

                // 祝福文案
                if (item.tagline.isNullOrEmpty()) {
                    holder.setGone(R.id.ctl_blessing_gift, true)
                } else {
                    // The blessing card shows tagline over the footer image, with all four corners
                    // rounded by 10dp. An empty tagline hides the card and skips the image load.
                    holder.setVisible(R.id.ctl_blessing_gift, true)
                        .setText(R.id.tv_blessing_gift_text, item.tagline)
                        .getView<McdImage>(R.id.iv_blessing_gift_bg)
                        .setImageUrlWithRadii(
                            item.footer, ExtendUtil.dip2px(context, 10f).toFloat(), ExtendUtil.dip2px(context, 10f).toFloat(),
                            ExtendUtil.dip2px(context, 10f).toFloat(), ExtendUtil.dip2px(context, 10f).toFloat()
                        )
                }
            }

            // Label row: up to three icon-and-text pairs, in the order sold, postage, return.
            5 -> {

                val ivSold = holder.getView<McdImage>(R.id.iv_sold)
                val ivIncludePostage = holder.getView<McdImage>(R.id.iv_include_postage)
                val ivNoReasonReturn = holder.getView<McdImage>(R.id.iv_no_reason_return)
                val tvProductSoldNum = holder.getView<TextView>(R.id.tv_product_sold_num)
                val tvIncludePostage = holder.getView<TextView>(R.id.tv_include_postage)
                val tvNoReasonReturn = holder.getView<TextView>(R.id.tv_no_reason_return)

                val labels = item.labelList

                // A null list or an empty list falls to the else branch, where missing entries
                // are read as null and skipped.
                when(labels?.size) {
                    // With one label, only the first pair is filled. The other two icons and texts
                    // are GONE and take no space.
                    1 -> {
                        val labelSold = labels?.get(0)
                        Glide.with(context)
                            .load(labelSold?.icon)
                            .into(ivSold)

                        tvProductSoldNum.text = labelSold?.name ?: ""
                        ivIncludePostage.visibility = View.GONE
                        ivNoReasonReturn.visibility = View.GONE
                        tvIncludePostage.visibility = View.GONE
                        tvNoReasonReturn.visibility = View.GONE
                    }
                    // With two labels, the third pair is INVISIBLE rather than GONE, so it still
                    // keeps its space in the layout.
                    2 -> {
                        val labelSold = labels?.get(0)
                        val labelPosition = labels?.get(1)
                        Glide.with(context)
                            .load(labelSold?.icon)
                            .into(ivSold)

                        tvProductSoldNum.text = labelSold?.name ?: ""
                        Glide.with(context)
                            .load(labelPosition?.icon)
                            .into(ivIncludePostage)
                        tvIncludePostage.text = labelPosition?.name
                        ivNoReasonReturn.visibility = View.INVISIBLE
                        tvNoReasonReturn.visibility = View.INVISIBLE

                    }
                    else -> {
                        // This branch also covers three or more labels, of which only the first
                        // three are shown. Pairs without a label are neither hidden nor cleared,
                        // so they keep what they already showed.
                        val labelSold = labels?.getOrNull(0)
                        val labelPosition = labels?.getOrNull(1)
                        val labelReturn = labels?.getOrNull(2)
                        if (labelSold != null) {
                            Glide.with(context)
                                .load(labelSold.icon)
                                .into(ivSold)
                            tvProductSoldNum.text = labelSold.name
                        }
                        if (labelPosition != null) {
                            Glide.with(context)
                                .load(labelPosition.icon)
                                .into(ivIncludePostage)
                            tvIncludePostage.text = labelPosition.name
                        }
                        if (labelReturn != null) {
                            Glide.with(context)
                                .load(labelReturn.icon)
                                .into(ivNoReasonReturn)
                            tvNoReasonReturn.text = labelReturn.name
                        }
                    }
                }
            }

            // SKU row: selection summary, spec thumbnails, delivery info and promotions, all
            // handled by bindGoodsSelect.
            6 -> {
                bindGoodsSelect(holder, item)
            }

            // The introduction text gets a 35dp top margin when material or brand is non-empty,
            // and 15dp otherwise. The bottom margin is 15dp in every case.
            7 -> {
                holder.setText(R.id.tv_product_introduction, item.brand)
                (holder.getView<TextView>(R.id.tv_product_introduction).layoutParams as ConstraintLayout.LayoutParams).run {
                    if (!item.material.isNullOrEmpty()) {
                        setMargins(0, ExtendUtil.dip2px(context, 35f), 0, ExtendUtil.dip2px(context, 15f))
                    } else if (!item.brand.isNullOrEmpty()) {
                        setMargins(0, ExtendUtil.dip2px(context, 35f), 0, ExtendUtil.dip2px(context, 15f))
                    }  else {
                        setMargins(0, ExtendUtil.dip2px(context, 15f), 0, ExtendUtil.dip2px(context, 15f))
                    }
                    holder.getView<TextView>(R.id.tv_product_introduction).layoutParams = this
                }
            }

            // HTML body in a WebView, plus the legal-rights line.
            8 -> {
                bindBigImage(holder, item)
            }

            // Purchase notes rendered from HTML.
            9 -> {
                bindPurchaseInfo(holder, item)
            }

            // Legal-rights text only. An empty material shows empty text instead of hiding the
            // view.
            10 -> {
                holder.setText(R.id.tv_legal_right, item.material)
            }
        }

    }
  /**
   * Fills one promotion tag from activityList[i]. An index past the end returns without touching
   * the view: size 2 with i = 2 gives 2 > 1. A null item or list gives a limit of -1, so any index
   * returns. A null element hides the tag.
   */
  fun bindActivityTag( item: GoodsDetailItem?, i: Int, ttvPromote: TagTxtView?) {
        if (i > ((item?.activityList?.size ?: 0) - 1)) {
            return
        }
        item?.activityList?.get(i)?.let {
            ttvPromote?.setLabel(it.label, it.labelColor)
            ttvPromote?.visibility = View.VISIBLE
        } ?: ttvPromote?.run {
            visibility = View.GONE
        }
    }

    /**
     * Binds the SKU row from several item fields. enabled controls the selection block, the fixed
     * detailSize text controls the delivery block, and activityList controls the promotion block.
     */
    fun bindGoodsSelect(holder: BaseViewHolder, item: GoodsDetailItem) {
        if (item.enabled == true) {
            holder.setVisible(R.id.ctl_mall_select, true)
            // A stock value of 2 or 8 hides ll_sku_antle; every other value, null included, shows
            // it.
            if (item.stock == 2 || item.stock == 8) {
               holder.setGone(R.id.ll_sku_antle, true)
            } else {
                holder.setVisible(R.id.ll_sku_antle, true)
            }

            // The selection text takes the first available of: size as is, category inside the
            // mall_goods_selected format, or the "please select" prompt.
            if (!item.size.isNullOrEmpty()) {
                holder.setText(R.id.tv_mall_goods_selected, item.size)
            } else if (!item.category.isNullOrEmpty()) {
                holder.setText(R.id.tv_mall_goods_selected, context.getString(R.string.mall_goods_selected, item.category))
            } else {
                holder.setText(R.id.tv_mall_goods_selected, context.getString(R.string.mall_please_select_spec))
            }

            if (item.specList.isNullOrEmpty()) {
                holder.setGone(R.id.rl_first_goods, true)
                    .setGone(R.id.rl_second_goods, true)
                    .setGone(R.id.rl_third_goods, true)
                    .setGone(R.id.tv_alltogether_goods, true)
            } else {
                val firstImageView = holder.getView<McdImage>(R.id.iv_first_goods)
                // specList is non-empty here, so the else branch means three or more entries, of
                // which only the first three thumbnails are drawn, each with 5dp corners.
                when(item.specList?.size) {
                    1 -> {
                        holder.setVisible(R.id.rl_first_goods, true)
                            .setGone(R.id.rl_second_goods, true)
                            .setGone(R.id.rl_third_goods, true)

                        firstImageView.setImageUrlWithRadii(item.specList?.get(0)?.image,
                            ExtendUtil.dip2px(context, 5f).toFloat(),
                            ExtendUtil.dip2px(context, 5f).toFloat(),
                            ExtendUtil.dip2px(context, 5f).toFloat(),
                            ExtendUtil.dip2px(context, 5f).toFloat())

                    }
                    2 -> {
                        val secondImageView = holder.getView<McdImage>(R.id.iv_second_goods)
                        holder.setVisible(R.id.rl_first_goods, true)
                            .setVisible(R.id.rl_second_goods, true)
                            .setGone(R.id.rl_third_goods, true)

                        firstImageView.setImageUrlWithRadii(item.specList?.get(0)?.image,
                            ExtendUtil.dip2px(context, 5f).toFloat(),
                            ExtendUtil.dip2px(context, 5f).toFloat(),
                            ExtendUtil.dip2px(context, 5f).toFloat(),
                            ExtendUtil.dip2px(context, 5f).toFloat())

                        secondImageView.setImageUrlWithRadii(item.specList?.get(1)?.image,
                            ExtendUtil.dip2px(context, 5f).toFloat(),
                            ExtendUtil.dip2px(context, 5f).toFloat(),
                            ExtendUtil.dip2px(context, 5f).toFloat(),
                            ExtendUtil.dip2px(context, 5f).toFloat())
                    }

                    else -> {
                        val secondImageView = holder.getView<McdImage>(R.id.iv_second_goods)
                        val thirdImageView = holder.getView<McdImage>(R.id.iv_third_goods)
                        holder.setVisible(R.id.rl_first_goods, true)
                            .setVisible(R.id.rl_second_goods, true)
                            .setVisible(R.id.rl_third_goods, true)

                        firstImageView.setImageUrlWithRadii(item.specList?.get(0)?.image,
                            ExtendUtil.dip2px(context, 5f).toFloat(),
                            ExtendUtil.dip2px(context, 5f).toFloat(),
                            ExtendUtil.dip2px(context, 5f).toFloat(),
                            ExtendUtil.dip2px(context, 5f).toFloat())

                        secondImageView.setImageUrlWithRadii(item.specList?.get(1)?.image,
                            ExtendUtil.dip2px(context, 5f).toFloat(),
                            ExtendUtil.dip2px(context, 5f).toFloat(),
                            ExtendUtil.dip2px(context, 5f).toFloat(),
                            ExtendUtil.dip2px(context, 5f).toFloat())

                        thirdImageView.setImageUrlWithRadii(item.specList?.get(2)?.image,
                            ExtendUtil.dip2px(context, 5f).toFloat(),
                            ExtendUtil.dip2px(context, 5f).toFloat(),
                            ExtendUtil.dip2px(context, 5f).toFloat(),
                            ExtendUtil.dip2px(context, 5f).toFloat())
                    }
                }

                // The count shows only above three. Example: 5 specs show three thumbnails plus
                // the mall_alltogether_goods text formatted with 5.
                if (item.specList?.size ?: 0 > 3) {
                    holder.setVisible(R.id.tv_alltogether_goods, true).setText(R.id.tv_alltogether_goods, context.getString(R.string.mall_alltogether_goods, item.specList?.size))
                } else {
                    holder.setGone(R.id.tv_alltogether_goods, true)
                }
            }
        } else {
            (holder.getView<ConstraintLayout>(R.id.ctl_mall_select).layoutParams as LinearLayout.LayoutParams).run {
                // When selection is disabled, the row's bottom margin depends only on detailSize
                // before the row is hidden.
                if (StringUtil.strEquals("实体商品", item.detailSize)) {
                    setMargins(0, 0, 0, ExtendUtil.dip2px(context, 15f))
                } else {
                    setMargins(0, 0, 0, 0)
                }

                holder.getView<ConstraintLayout>(R.id.ctl_mall_select).layoutParams = this
            }
            holder.setGone(R.id.ctl_mall_select, true)
        }

        // Delivery info appears only when detailSize equals the fixed text; any other value hides
        // the whole delivery block.
        if (StringUtil.strEquals("实体商品", item.detailSize)) {
            (holder.getView<TextView>(R.id.tv_mall_deliver_goods).layoutParams as ConstraintLayout.LayoutParams).run {
                // With selection enabled, the delivery text gets a 15dp top margin and a divider.
                // The selection row gets a 15dp bottom gap, replacing whatever margin it had.
                if (item.enabled == true) {
                    setMargins(0, ExtendUtil.dip2px(context, 15f), 0, 0)
                    holder.setVisible(R.id.view_divide_line, true)
                    holder.setVisible(R.id.ctl_mall_deliver_goods, true)

                    (holder.getView<ConstraintLayout>(R.id.ctl_mall_select).layoutParams as LinearLayout.LayoutParams).run {
                        setMargins(0, 0, 0, ExtendUtil.dip2px(context, 15f))
                        holder.getView<ConstraintLayout>(R.id.ctl_mall_select).layoutParams = this
                    }
                } else {
                    setMargins(0, 0, 0, 0)
                    holder.setGone(R.id.view_divide_line, true)
                }

                holder.getView<TextView>(R.id.tv_mall_deliver_goods).layoutParams = this
            }

            if (item.detailStyle.isNullOrEmpty()) {
                holder.setGone(R.id.tv_mall_goods_city, true)
            } else {
                holder.setText(R.id.tv_mall_goods_city, item.detailStyle).setVisible(R.id.tv_mall_goods_city, true)
            }

            // detailLevel "0" shows the free-postage string. Any other non-empty value, such as
            // "8", is formatted into mall_goods_postage.
            if (item.detailLevel.isNullOrEmpty()) {
                holder.setGone(R.id.tv_mall_goods_postage, true)
            } else {
                if (item.detailLevel == "0") {
                    holder.setText(R.id.tv_mall_goods_postage, context.getString(R.string.mall_postage_free))
                } else {
                    holder.setText(R.id.tv_mall_goods_postage, context.getString(R.string.mall_goods_postage, item.detailLevel))
                }

                holder.setVisible(R.id.tv_mall_goods_postage, true)
            }

            // The postage line is hidden when both city and postage are empty. The vertical
            // separator shows only when both are present; with one of them present, the separator
            // is hidden.
            if (item.detailStyle.isNullOrEmpty()&&item.detailLevel.isNullOrEmpty()) {
                holder.setGone(R.id.ll_postage, true)
            } else if (!item.detailStyle.isNullOrEmpty()&&!item.detailLevel.isNullOrEmpty()) {
                holder.setVisible(R.id.view_vertical_line, true)
            } else {
                holder.setGone(R.id.view_vertical_line, true)
            }
            holder.setVisible(R.id.ctl_mall_deliver_goods, true)

            // An empty detailColor shows the address prompt only. Otherwise the "ship to" text
            // plus detailColor as the address are shown.
            if (item.detailColor.isNullOrEmpty()) {
                holder.setText(R.id.tv_product_ship_to, context.getString(R.string.mall_please_select_shipping_address))
            } else {
                holder.setText(R.id.tv_product_ship_to, context.getString(R.string.mall_product_ship_to ))
                    .setText(R.id.tv_product_receive_address, item.detailColor)
            }

        } else {
            holder.setGone(R.id.ctl_mall_deliver_goods, true)
        }

        // Promotions show when activityList has entries. featured true removes the divider above
        // and the top margin; otherwise both are 15dp.
        if (!item.activityList.isNullOrEmpty()) {
            holder.setVisible(R.id.ctl_activity_promote, true)
            (holder.getView<TextView>(R.id.tv_mall_goods_activity).layoutParams as ConstraintLayout.LayoutParams).run {
                if (item.featured == true) {
                    holder.setGone(R.id.view_divide_line2, true)
                    setMargins(0, 0, 0, 0)
                } else {
                    holder.setVisible(R.id.view_divide_line2, true)
                    setMargins(0, ExtendUtil.dip2px(context, 15f), 0, 0)
                }
            }

            // A single activity uses the large tag plus its name. Labels over 9 characters are cut
            // to the first 9, so a 12-character label keeps characters 0–8.
            if (item.activityList?.size == 1) {
                holder.setVisible(R.id.ttv_promote_tag, true).setVisible(R.id.tv_product_avtivity_detail, true).setGone(R.id.ll_label_list, true)
                val tvPromote = holder.getView<TagTxtView>(R.id.ttv_promote_tag)
                val activity = item.activityList?.get(0)
                tvPromote.setLabel(if ((activity?.label?.length ?: 0) > 9) {activity?.label?.substring(0, 9)
                    } else {activity?.label}, activity?.labelColor)
                holder.setText(R.id.tv_product_avtivity_detail, activity?.name)
            } else {
                holder.setGone(R.id.ttv_promote_tag, true).setGone(R.id.tv_product_avtivity_detail, true).setVisible(R.id.ll_label_list, true)
                val ttvPromote1 = holder.getView<TagTxtView>(R.id.ttv_promote_tag_first)
                val ttvPromote2 = holder.getView<TagTxtView>(R.id.ttv_promote_tag_second)
                val ttvPromote3 = holder.getView<TagTxtView>(R.id.ttv_promote_tag_third)

                // Two or more activities use the small tag row. Only the first three fill tags; a
                // fourth or later entry is not shown.
                when (item.activityList?.size ?: 0) {
                    0 -> {
                        holder.setGone(R.id.ctl_activity_promote, true)
                    }

                    1 -> {
                        bindActivityTag(item, 0, ttvPromote1)
                    }
                    2 -> {
                        bindActivityTag(item, 0, ttvPromote1)
                        bindActivityTag(item, 1, ttvPromote2)
                    }
                    else -> {
                        bindActivityTag(item, 0, ttvPromote1)
                        bindActivityTag(item, 1, ttvPromote2)
                        bindActivityTag(item, 2, ttvPromote3)
                    }
                }
            }
        } else {
            holder.setGone(R.id.ctl_activity_promote, true)
        }

    }

    /**
     * JavaScript is enabled, and every link inside the HTML is loaded in this same WebView by
     * UrlLoadingWebViewClient.
     */
    @SuppressLint("SetJavaScriptEnabled")
    fun bindBigImage(holder: BaseViewHolder, item: GoodsDetailItem) {
        val wv = holder.getView<WebView>(R.id.wv_big_img)
        val webSettings = wv.settings
        // 设置与Js交互的权限
        webSettings.javaScriptEnabled = true
        // 设置html内标签点击跳转其他地址
        wv.webViewClient = UrlLoadingWebViewClient()
        // 加载html内容
        val html = item.model ?: ""
        // loadData takes the HTML as-is with a text/html type. A null model loads an empty page.
        wv.loadData(html, "text/html", "UTF-8")

        // The legal-rights row under the image is shown only for non-empty material.
        if (!item.material.isNullOrEmpty()) {
            holder.setVisible(R.id.rl_legal_right, true).setText(R.id.tv_legal_right, item.material)
        } else {
            holder.setGone(R.id.rl_legal_right, true)
        }
    }

    /**
     * Renders origin as HTML, with inline images fetched through TextImageGetter. Any exception is
     * logged and the view keeps its previous text.
     */
    fun bindPurchaseInfo(holder: BaseViewHolder, item: GoodsDetailItem) {
        val tvInfo = holder.getView<TextView>(R.id.tv_product_purchase_information)
        try {
            // FROM_HTML_MODE_COMPACT needs API 24. Older devices use the two-argument overload
            // with the same image getter.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tvInfo.text = Html.fromHtml(item.origin, Html.FROM_HTML_MODE_COMPACT, TextImageGetter(tvInfo, context), null)
            } else {
                tvInfo.text = Html.fromHtml(item.origin, TextImageGetter(tvInfo, context), null)
            }
        } catch (e: Exception) {
            LogUtil.e("MallDetailActivity", e.message ?: "")
        }
    }

    // 促销角标：倒计时中且标记为隐藏时不显示
    fun bindPromotionPoint(holder: BaseViewHolder, item: GoodsDetailItem) {
        // Example: sortOrder 3600 with active true hides the badge even when code has a URL. With
        // sortOrder 0, the badge follows code alone.
        val pointImage = holder.getView<McdImage>(R.id.imv_mall_promotion_point)
        if ((item.sortOrder ?: 0) > 0 && item.active == true) {
            pointImage.visibility = View.GONE
            return
        }
        if (!item.code.isNullOrEmpty()) {
            pointImage.visibility = View.VISIBLE
            pointImage.setImageUrl(item.code)
        } else {
            pointImage.visibility = View.GONE
        }
    }

    // region video
    private var videoView: TextureVideoView? = null
    /**
     * Flipped by each tap on the sound icon. When true, the last tap set the player volume to 1
     * and showed the unmute icon. Shared across every header binding.
     */
    var isMuted = false

    /**
     * Builds the media banner. videoUrl is passed to DetailBannerImageAdapter so it can handle the
     * video page. A null or empty list, as judged by ExtendUtil.isListNull, hides the banner
     * instead.
     */
    fun bindBanner(
        banner: Banner<Any, DetailBannerImageAdapter>,
        videoView: TextureVideoView?,
        mIvSound: ImageView?,
        medias: List<Media>,
        videoUrl: String
    ) {
        if (!ExtendUtil.isListNull(medias)) {
            val adapter = DetailBannerImageAdapter(context, medias, videoUrl)
            // The click listener object overrides nothing here, so it relies on the interface's
            // default members.
            adapter.setListener(object : DetailBannerImageAdapter.OnBannerClickListener {
            })

            // Indicator is right-aligned with 12dp end and bottom margins and white in both
            // states. Its width values are 5dp and 18dp, and the banner corners are 15dp.
            banner //添加轮播事件
                .setAdapter(adapter)
                .setIndicator(CircleLineIndicator(context))
                .setIndicatorNormalColorRes(R.color.lib_white)
                .setIndicatorSelectedColorRes(R.color.lib_white)
                .setIndicatorGravity(IndicatorConfig.Direction.RIGHT)
                .setIndicatorMargins(IndicatorConfig.Margins(0, 0, ExtendUtil.dip2px(context, 12f), ExtendUtil.dip2px(context, 12f)))
                .setBannerRound(ExtendUtil.dip2px(context, 15f).toFloat())
                .setIndicatorWidth(ExtendUtil.dip2px(context, 5f), ExtendUtil.dip2px(context, 18f))
                .setOnBannerListener(BannerClickListener)


            // Keeping every page offscreen and cached stops ViewPager2 from recreating pages while
            // swiping. Example: 4 medias keep all 4 pages alive. The cast requires ViewPager2's
            // first child to be its RecyclerView.
            banner.viewPager2.offscreenPageLimit = medias.size
            (banner.viewPager2.getChildAt(0) as RecyclerView).setItemViewCacheSize(medias.size)
        } else {
            banner.visibility = View.GONE
        }
    }

    /**
     * Set through setOnCountFinishListener. It is not read anywhere in the code shown, so any use
     * must come from outside.
     */
    var countFinishListener: CountFinishListener? = null
    /**
     * Single timer shared by all type 1 bindings. It is created once in convert and cleared only
     * by cancelTimer.
     */
    var countDownTimer: CountDownTimer? = null

    /**
     * One stateless click listener is shared by every banner. It only matches Media data and
     * performs no action.
     */
    private object BannerClickListener : OnBannerListener<Any?> {
        override fun OnBannerClick(data: Any?, position: Int) {
            if (data is Media) {

            }
        }
    }

    /**
     * Wires the banner's video player. The listener is installed only when a video URL exists, the
     * player is not already playing and item.pinned is false. pinned records play/pause across
     * rebinds. Mute wiring at the end runs whenever videoUrl is non-empty.
     */
    fun bindVideoPlayer(
        banner: Banner<Any, DetailBannerImageAdapter>,
        videoView: TextureVideoView?,
        mIvSound: ImageView,
        medias: List<Media>,
        videoUrl: String,
        item: GoodsDetailItem,
        imvPlayState: ImageView
    ) {
        // With no video, the player listener is left unchanged, and the mute wiring at the end of
        // this method is skipped.
        if (videoUrl.isEmpty()) {
            return
        }
        if (!TextUtils.isEmpty(videoUrl) && videoView != null && !videoView.isPlaying) {
            // pinned must be non-null here; the !! throws otherwise. A true value means the video
            // was last playing, so re-installing the listener is skipped.
            if (!item.pinned!!) {
                videoView.visibility = View.VISIBLE
                videoView.listener = object : TextureVideoView.VideoStateListener {
                    // All wiring happens after preparation: the sound icon appears, tap handlers
                    // are attached, the source is set, then playback starts or the banner takes
                    // over.
                    override fun onVideoPrepared() {
                        mIvSound.visibility = View.VISIBLE
                        if (ExtendUtil.isListNull(medias)) {
                            videoView.setLooping(true)
                        }
                        // Tapping the video pauses it, records pinned false and shows the play
                        // button. Tapping the play button resumes playback and hides the button
                        // again.
                        videoView.setOnClickListener {
                            videoView.pause()
                            item.pinned = false
                            imvPlayState.visibility = View.VISIBLE
                        }
                        videoView.setDataSource(videoUrl)

                        imvPlayState.setOnClickListener {
                            videoView.play()
                            item.pinned = true
                            imvPlayState.visibility = View.GONE
                        }

                        // 网络类型
                        val mNetWorkType = NetWorkUtils.getNetworkType(context)
                        // Autoplay happens only when getNetworkType returns 1. Any other value
                        // switches the banner to page 1, hides the video and sound icon and
                        // restarts banner autoplay.
                        if (mNetWorkType == 1) {
                            videoView.play()
                            item.pinned = true
                        } else {
                            if (!ExtendUtil.isListNull(medias)) {
                                banner.setCurrentItem(1, false)
                                videoView.visibility = View.GONE
                                mIvSound.visibility = View.GONE
                                banner.stop()
                                // start is posted so it runs after the stop and the page switch
                                // have been processed on the main thread.
                                banner.post(object : Runnable {
                                    override fun run() {
                                        banner.start()
                                    }
                                })
                                item.pinned = false
                            }
                        }
                    }

                    // Both end and error mute and hand control back to the banner. onMuteChanged
                    // has an empty body, so in practice only restartBanner has an effect.
                    override fun onVideoEnd() {
                        onMuteChanged(true)
                        restartBanner()
                    }

                    override fun onVideoError() {
                        onMuteChanged(true)
                        restartBanner()
                    }

                    // Does nothing for a null or empty media list. Otherwise it jumps to page 1
                    // without animation, hides video and sound, and restarts autoplay on the next
                    // frame.
                    private fun restartBanner() {
                        if (ExtendUtil.isListNull(medias)) {
                            return
                        }
                        banner.setCurrentItem(1, false)
                        videoView.visibility = View.GONE
                        mIvSound.visibility = View.GONE
                        banner.stop()
                        banner.post(object : Runnable {
                            override fun run() {
                                banner.start()
                            }
                        })
                    }
                }
            }
        }
        // Every bind with a video sets the shared player to volume 0, whatever isMuted currently
        // holds.
        this.videoView?.setVolume(0f, 0f)
        // Each tap flips isMuted. Example: from false, one tap sets volume 1 with the unmute icon,
        // and a second tap sets volume 0 with the mute icon.
        mIvSound.setOnClickListener {
            isMuted = !isMuted
            if (isMuted) {
                mIvSound.setImageResource(R.drawable.mall_sound_unmute)
                setVideoVolume(this, 1f, 1f)
            } else {
                mIvSound.setImageResource(R.drawable.mall_sound_mute)
                setVideoVolume(this, 0f, 0f)
            }
        }
    }

    /**
     * Called on video end and error; it currently does nothing.
     */
    fun onMuteChanged(isAutoMute: Boolean) {}

    /**
     * Stores the listener in countFinishListener, replacing any previous one.
     */
    fun setOnCountFinishListener(listener: CountFinishListener) {
        this.countFinishListener = listener
    }

    /**
     * Releases only the player bound most recently. The field is not cleared, so later calls reach
     * the same released player.
     */
    fun stopVideo() {
        videoView?.release()
    }

    /**
     * Callback type stored in countFinishListener. It receives a nullable flag when a countdown
     * finishes.
     */
    interface CountFinishListener {
        fun onCountFinish(isKill: Boolean?)
    }

    /** The banner's video page: its address, player and cover, and the adapter told of the sound. */
    class VideoCallback(
        @JvmField val outer: MallDetailAdapter,
        @JvmField val url: String?,
        @JvmField val videoView: TextureVideoView,
        @JvmField val coverView: View
    ) : DetailBannerImageAdapter.OnBannerClickListener

    /**
     * Cancelling and nulling together let the next type 1 binding create a new timer. Calling this
     * twice is harmless.
     */
    fun cancelTimer() {
        countDownTimer?.cancel()
        countDownTimer = null
    }

    companion object {

        /**
         * Acts on the adapter's current videoView field. It does nothing when no player has been
         * bound.
         */
        private fun setVideoVolume(adapter: MallDetailAdapter, left: Float, right: Float) {
            adapter.videoView?.setVolume(left, right)
        }
    }
    // endregion

    class UrlLoadingWebViewClient : WebViewClient() {
        /**
         * Returning true keeps every link inside this WebView instead of handing it to another
         * app. A null URL loads the empty string.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            view?.loadUrl(url ?: "")
            return true
        }
    }
}
