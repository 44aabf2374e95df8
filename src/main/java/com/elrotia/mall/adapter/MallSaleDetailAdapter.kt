/*
 * Binds a multi-type list of sale-detail rows: the init block maps view types 1 to 10 to layouts
 * and registers clickable child views, and convert switches on the holder's view type to fill each
 * row. Types 1 and 2 share bindBanner, which builds an image and video banner and stores the row's
 * TextureVideoView in videoView, so releaseVideo and seekVideo act on whichever banner was bound
 * last. Type 1 also creates one adapter-wide countdown timer, only while countDownTimer is null,
 * so a caller must clear it with setCountDownTimer(null) before a fresh countdown can start. Type
 * 3 shows price and participant avatars, type 10 shows up to three bidders, and the remaining
 * types set plain text, a sized image, rendered HTML or a WebView page.
 */
package com.elrotia.mall.adapter

import android.annotation.SuppressLint
import android.os.Build
import android.os.CountDownTimer
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.webkit.WebView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.api.AppConfig
import app.mall.adapter.BannerListeners
import app.mall.adapter.BannerVideoCallback
import app.mall.adapter.SaleCountDownTimer
import app.mall.adapter.SoundClickListener
import app.mall.adapter.VideoStateListener
import app.list.item.SaleDetailItem
import app.text.TextImageGetter
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elrotia.library.ui.banner.Banner
import com.elrotia.library.ui.banner.config.IndicatorConfig
import com.elrotia.library.ui.banner.indicator.CircleLineIndicator
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.ui.view.video.TextureVideoView
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.LogUtil
import com.elrotia.library.utils.NumberUtil
import com.elrotia.mall.R
import com.elrotia.mall.model.AuctionPlaceRecordDetail
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop

class MallSaleDetailAdapter(list: MutableList<SaleDetailItem>?) :
    BaseMultiItemQuickAdapter<SaleDetailItem, BaseViewHolder>(list) {

    /**
     * Each view-type number maps to one layout here, and convert switches on the same numbers, so
     * adding a row type means changing both places.
     */
    init {
        addItemType(1, R.layout.mall_item_detail_sale_start_top)
        addItemType(2, R.layout.mall_item_detail_sale_end)
        addItemType(3, R.layout.mall_item_detail_sale_price)
        addItemType(4, R.layout.mall_item_detail_title)
        addItemType(5, R.layout.mall_item_detail_title_sub)
        addItemType(6, R.layout.mall_item_sale_detail_subtitle)
        addItemType(7, R.layout.mall_item_detail_process)
        addItemType(8, R.layout.mall_item_detail_web_content)
        addItemType(9, R.layout.mall_item_detail_sale_big_img)
        addItemType(10, R.layout.mall_item_detail_sale_list)
        // Clicks on these child views go to the adapter's item-child click listener instead of
        // being handled in convert.
        addChildClickViewIds(R.id.tv_last_bid, R.id.ctl_refresh)
        addChildClickViewIds(R.id.iv_bid_history)
    }

    /**
     * Overwritten on every bindBanner call, so it always refers to the video view of the most
     * recently bound banner row.
     */
    var videoView: TextureVideoView? = null
    /**
     * One timer for the whole adapter, not one per row, and it is created on the first bind of a
     * type-1 row.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Set when a type-10 row binds, to that row's refresh icon; this class only stores it and
     * returns it from getRefreshView.
     */
    private var refreshView: View? = null
    /**
     * Nullable and starts as false; within this class it is only read and written through getMuted
     * and setMuted.
     */
    private var muted: Boolean? = false
    /**
     * Internal, so code in the same module can read it; this class only assigns it in
     * setCountFinishListener.
     */
    internal var countFinishListener: OnCountFinishListener? = null

    /**
     * Returns null until a type-1 row has been bound, or after the timer has been cleared with
     * setCountDownTimer(null).
     */
    fun getCountDownTimer(): CountDownTimer? {
        return countDownTimer
    }

    fun getCountDownTimerOrNull(): CountDownTimer? {
        return countDownTimer
    }

    fun getRefreshView(): View? {
        return refreshView
    }

    fun getMuted(): Boolean? {
        return muted
    }

    /**
     * Passing null lets the next type-1 bind create a new timer from that item's current
     * remainSecond; this setter does not cancel the timer it replaces.
     */
    fun setCountDownTimer(countDownTimer: CountDownTimer?) {
        this.countDownTimer = countDownTimer
    }

    fun setMuted(muted: Boolean?) {
        this.muted = muted
    }

    /**
     * The lint suppression covers type 9, which turns on JavaScript in the row's WebView.
     */
    @SuppressLint("SetJavaScriptEnabled")
    override fun convert(helper: BaseViewHolder, item: SaleDetailItem) {
        when (helper.itemViewType) {
            1 -> {
                bindBanner(helper = helper, item = item)
                // The remaining time is in seconds; a missing promotion or a null remainSecond
                // counts as 0.
                val remainSecond = item.promotion?.remainSecond?.toLong() ?: 0L
                // Rebinding the row on scroll or notify must not restart the countdown, so the
                // timer is only built while none exists. For example, remainSecond 90 gives
                // startTime 90000 ms with a 1000 ms step.
                if (countDownTimer == null) {
                    val startTime = remainSecond * 1000
                    countDownTimer?.cancel()
                    // The same millisecond value is passed twice, followed by the step; start()
                    // returns the running timer, and that timer is what gets stored.
                    countDownTimer = SaleCountDownTimer(this, item, helper, startTime, startTime, 1000L)
                        .start()
                }
                // The digits and colons show only while the remaining seconds are above zero; at
                // zero or when the value is missing they are set to GONE, so they take no space.
                if ((item.promotion?.remainSecond ?: 0) > 0) {
                    helper.setVisible(R.id.tv_count_day, true)
                        .setVisible(R.id.tv_count_hour, true)
                        .setVisible(R.id.tv_first_colon, true)
                        .setVisible(R.id.tv_count_minute, true)
                        .setVisible(R.id.tv_second_colon, true)
                        .setVisible(R.id.tv_count_second, true)
                } else {
                    helper.setGone(R.id.tv_count_day, true)
                        .setGone(R.id.tv_count_hour, true)
                        .setGone(R.id.tv_first_colon, true)
                        .setGone(R.id.tv_count_minute, true)
                        .setGone(R.id.tv_second_colon, true)
                        .setGone(R.id.tv_count_second, true)
                }
                // item.tag holds an image URL; when it is null or empty the image view is hidden.
                if (item.tag.isNullOrEmpty()) {
                    helper.setGone(R.id.iv_process_desc, true)
                } else {
                    helper.setVisible(R.id.iv_process_desc, true)
                    helper.getView<McdImage>(R.id.iv_process_desc).setImageUrl(item.tag)
                }
            }
            2 -> {
                bindBanner(helper = helper, item = item)
            }
            3 -> {
                // item.count selects the layout. With 2 the tv_flow_beat view replaces the price
                // block. Any other value shows the price block, and 3 also swaps the price
                // background and uses the single-avatar layout.
                if (item.count == 2) {
                    helper.setVisible(R.id.tv_flow_beat, true)
                        .setGone(R.id.ctl_not_folw_beat, true)
                } else {
                    helper.setGone(R.id.tv_flow_beat, true)
                        .setVisible(R.id.ctl_not_folw_beat, true)
                    // All three price views start INVISIBLE, keeping their space, so a field
                    // missing from priceInfo stays hidden even on a recycled holder. Each view is
                    // shown again only when its text is non-empty.
                    var front = helper.getView<TextView>(R.id.tv_price_front)
                    front.visibility = View.INVISIBLE

                    var price = helper.getView<TextView>(R.id.tv_sale_price)
                    price.visibility = View.INVISIBLE

                    var unit = helper.getView<TextView>(R.id.tv_unit)
                    unit.visibility = View.INVISIBLE
                    // When priceInfo is null this block is skipped and the three price views stay
                    // invisible.
                    item.priceInfo?.run {
                        front = helper.getView(R.id.tv_price_front)
                        if (item.count == 3) {
                            front.background = ContextCompat.getDrawable(context, R.drawable.mall_sale_leading_bg_image)
                        } else {
                            front.background = ContextCompat.getDrawable(context, R.drawable.mall_shape_auction_front_bg)
                        }
                        if (!item.priceInfo?.showPriceName.isNullOrEmpty()) {
                            helper.setVisible(R.id.tv_price_front, true)
                                .setText(R.id.tv_price_front, item.priceInfo?.showPriceName)
                        }
                        if (!item.priceInfo?.showPrice.isNullOrEmpty()) {
                            helper.setVisible(R.id.tv_sale_price, true)
                                .setText(R.id.tv_sale_price, item.priceInfo?.showPrice.toString())
                        }
                        if (!item.priceInfo?.unit.isNullOrEmpty()) {
                            helper.setVisible(R.id.tv_unit, true)
                                .setText(R.id.tv_unit, item.priceInfo?.unit)
                        }
                    }
                    // When joinInfo is null, the fallback run below hides both the avatar row and
                    // the participant count.
                    item.joinInfo?.run {
                        if (item.count == 3) {
                            // With count 3, a single avatar and a name followed by a suffix string
                            // fill the third slot, and the other two slots are hidden.
                            helper.getView<McdImage>(R.id.iv_third_avatar).setImageURI(item.joinInfo?.getShotImg)
                            helper.setText(R.id.tv_total_num, item.joinInfo?.getShotName + context.getString(R.string.mall_auction_get_shot))
                                .setVisible(R.id.iv_first_avatar_bg, true)
                                .setVisible(R.id.rl_third_avatar, true)
                                .setGone(R.id.rl_second_avatar, true)
                                .setGone(R.id.rl_first_avatar, true)
                            // This bare return leaves convert itself, not just the run block, so
                            // any code added after the joinInfo block would be skipped for count
                            // 3.
                            return
                        }
                        val avatars = item.joinInfo?.imgList
                        helper.setText(R.id.tv_total_num, item.joinInfo?.desc)
                            .setGone(R.id.iv_first_avatar_bg, true)
                        // Avatar slots fill from the third slot backwards. For example, with two
                        // URLs avatars[0] goes to iv_third_avatar, avatars[1] goes to
                        // iv_second_avatar, and the first slot is GONE.
                        if (avatars == null || avatars.isEmpty()) {
                            helper.setGone(R.id.ll_avatar, true)
                        } else {
                            helper.setVisible(R.id.ll_avatar, true)
                            when(avatars.size) {
                                1 -> {
                                    helper.getView<McdImage>(R.id.iv_third_avatar).setImageUrl(avatars[0])
                                    helper.setVisible(R.id.rl_third_avatar, true)
                                        .setGone(R.id.rl_second_avatar, true)
                                        .setGone(R.id.rl_first_avatar, true)
                                }
                                2 -> {
                                    helper.getView<McdImage>(R.id.iv_third_avatar).setImageUrl(avatars[0])
                                    helper.getView<McdImage>(R.id.iv_second_avatar).setImageUrl(avatars[1])
                                    helper.setVisible(R.id.rl_third_avatar, true)
                                        .setVisible(R.id.rl_second_avatar, true)
                                        .setGone(R.id.rl_first_avatar, true)
                                }
                                // With three or more URLs only the first three are shown; any
                                // extra entries are ignored.
                                3 -> {
                                    bindAvatars(helper, avatars)
                                }
                                else -> {
                                    bindAvatars(helper, avatars)
                                }
                            }
                        }
                    } ?: run {
                        helper.setGone(R.id.ll_avatar, true)
                            .setGone(R.id.tv_total_num, true)
                    }
                }
            }
            4 -> {
                helper.setText(R.id.tv_mall_title, item.text)
            }
            5 -> {
                helper.setText(R.id.tv_subtitle, item.text)
            }
            6 -> {
                helper.setText(R.id.tv_product_introduction, item.text)
            }
            7 -> {
                val params = helper.getView<McdImage>(R.id.iv_process).layoutParams as ConstraintLayout.LayoutParams
                // The height is 17.5% of the screen width minus a 38dp inset. For example, with
                // width 1080 and dip2px returning 114, the height is (1080 - 114) * 0.175 =
                // 169.05, truncated to 169.
                params.height = ((AppConfig.screenWidth - ExtendUtil.dip2px(context, 38f)) * 0.175).toInt()
                helper.getView<McdImage>(R.id.iv_process).layoutParams = params
                helper.getView<McdImage>(R.id.iv_process).setImageUrl(item.text)
            }
            8 -> {
                //html
                var html = helper.getView<TextView>(R.id.tv_product_purchase_information)
                // TextImageGetter supplies the drawables for img tags, and no tag handler is
                // given. A parse failure is only logged, and the TextView keeps whatever text it
                // held before, possibly from a recycled row.
                try {
                    // FROM_HTML_MODE_COMPACT needs API 24 (N) or later, so older devices use the
                    // overload without a mode flag.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        html.text = Html.fromHtml(
                            item.text,
                            Html.FROM_HTML_MODE_COMPACT,
                            TextImageGetter(html, context),
                            null
                        )
                    } else {
                        html.text =
                            Html.fromHtml(item.text, TextImageGetter(html, context), null)
                    }
                } catch (e: Exception) {
                    LogUtil.e("MallDetailActivity", e.message ?: "")
                }
            }
            9 -> {
                // Every bind reconfigures this WebView and reloads its content: JavaScript is
                // enabled, and BigImgWebViewClient keeps tapped links loading inside this same
                // view.
                var webview = helper.getView<WebView>(R.id.wv_big_img)
                var ws = webview.settings
                ws.javaScriptEnabled = true
                webview.webViewClient = BigImgWebViewClient()
                // A null item.text is loaded as an empty page.
                val data = item.text ?: ""
                webview.loadData(data, "text/html", "UTF-8")
                // JSHookAop.loadData receives exactly the same arguments as the real loadData call
                // just above.
                JSHookAop.loadData(webview, data, "text/html", "UTF-8")
            }
            10 -> {
                // A row without placeRecord returns from convert, so its views keep whatever a
                // recycled holder last showed.
                if (item.placeRecord == null) {
                    return
                }
                val ivAuctionResult = helper.getView<McdImage>(R.id.iv_auction_end)
                val ivFirstAavar = helper.getView<McdImage>(R.id.iv_first_avatar)
                val ivSecondAavar = helper.getView<McdImage>(R.id.iv_second_avatar)
                val ivThirdAavar = helper.getView<McdImage>(R.id.iv_third_avatar)
                refreshView = helper.getView(R.id.iv_refresh)
                item.placeRecord?.run {
                    helper.setText(R.id.tv_last_bid, title ?: "")
                        .setText(R.id.tv_refresh, refreshText ?: "")
                    // With count 1 the result image is hidden, the refresh control is shown, and
                    // the history icon is hidden when detailList is null or empty. Otherwise the
                    // statusImg result image replaces the refresh control, and the history icon
                    // appears only for count 3 with a non-empty list.
                    if (item.count == 1) {
                        helper.setGone(R.id.iv_auction_end, true)
                            .setVisible(R.id.ctl_refresh, true)
                            .setGone(R.id.iv_bid_history, ExtendUtil.isListNull(detailList))


                    } else {
                        helper.setVisible(R.id.iv_auction_end, true)
                            .setGone(R.id.ctl_refresh, true)
                        if (item.count == 3) {
                            helper.setVisible(R.id.iv_bid_history, !ExtendUtil.isListNull(detailList))
                        } else {
                            helper.setVisible(R.id.iv_bid_history, false)
                        }
                        ivAuctionResult?.setImageUrl(statusImg)
                    }
                    // All three bidder rows are hidden first, and bindBidUser shows only the rows
                    // it fills, so a recycled holder never keeps a stale bidder. For example, two
                    // entries show the first and second rows and leave the third GONE, while four
                    // or more entries show only the first three.
                    if (!ExtendUtil.isListNull(detailList)) {
                        helper.setVisible(R.id.ll_bid_list, true)
                            .setGone(R.id.ll_bid_list_empty, true)
                            .setGone(R.id.ctl_first_user, true)
                            .setGone(R.id.ctl_second_user, true)
                            .setGone(R.id.ctl_third_user, true)
                        var firstUser: AuctionPlaceRecordDetail? = detailList?.get(0)
                        var secondUser: AuctionPlaceRecordDetail? = null
                        var thirdUser: AuctionPlaceRecordDetail? = null
                        // Size 0 cannot reach this point, because the list was just found
                        // non-empty; every size of 3 or more takes the else branch.
                        when (detailList?.size ?: 0) {
                            1 -> {
                                bindBidUser(
                                    helper,
                                    firstUser,
                                    R.id.ctl_first_user,
                                    ivFirstAavar,
                                    R.id.tv_first_user_name,
                                    R.id.tv_first_date_time,
                                    R.id.tv_first_price,
                                    R.id.tv_first_get_shot
                                )
                            }
                            2 -> {
                                secondUser = detailList?.get(1)
                                bindBidUser(
                                    helper,
                                    firstUser,
                                    R.id.ctl_first_user,
                                    ivFirstAavar,
                                    R.id.tv_first_user_name,
                                    R.id.tv_first_date_time,
                                    R.id.tv_first_price,
                                    R.id.tv_first_get_shot
                                )
                                bindBidUser(
                                    helper,
                                    secondUser,
                                    R.id.ctl_second_user,
                                    ivSecondAavar,
                                    R.id.tv_second_user_name,
                                    R.id.tv_second_date_time,
                                    R.id.tv_second_price,
                                    R.id.tv_second_get_shot
                                )
                            }
                            else -> {
                                secondUser = detailList?.get(1)
                                thirdUser = detailList?.get(2)
                                bindBidUser(
                                    helper,
                                    firstUser,
                                    R.id.ctl_first_user,
                                    ivFirstAavar,
                                    R.id.tv_first_user_name,
                                    R.id.tv_first_date_time,
                                    R.id.tv_first_price,
                                    R.id.tv_first_get_shot
                                )
                                bindBidUser(
                                    helper,
                                    secondUser,
                                    R.id.ctl_second_user,
                                    ivSecondAavar,
                                    R.id.tv_second_user_name,
                                    R.id.tv_second_date_time,
                                    R.id.tv_second_price,
                                    R.id.tv_second_get_shot
                                )
                                bindBidUser(
                                    helper,
                                    thirdUser,
                                    R.id.ctl_third_user,
                                    ivThirdAavar,
                                    R.id.tv_third_user_name,
                                    R.id.tv_third_date_time,
                                    R.id.tv_third_price,
                                    R.id.tv_third_get_shot
                                )
                            }
                        }
                    } else {
                        // With no bids, the empty-list view replaces the bidder rows, and the
                        // history icon is hidden even if the count-3 branch above had shown it.
                        helper.setGone(R.id.ll_bid_list, true)
                            .setVisible(R.id.ll_bid_list_empty, true)
                        helper.setVisible(R.id.iv_bid_history, false)
                    }
                }

            }
        }
    }


    /**
     * Requires at least three entries, since index 2 is read unconditionally. The order is
     * reversed: avatars[0] goes to the third slot and avatars[2] to the first.
     */
    fun bindAvatars(helper: BaseViewHolder, avatars: ArrayList<String>) {
        helper.getView<McdImage>(R.id.iv_third_avatar).setImageUrl(avatars[0])
        helper.getView<McdImage>(R.id.iv_second_avatar).setImageUrl(avatars[1])
        helper.getView<McdImage>(R.id.iv_first_avatar).setImageUrl(avatars[2])
        helper.setVisible(R.id.rl_third_avatar, true)
            .setVisible(R.id.rl_second_avatar, true)
            .setVisible(R.id.rl_first_avatar, true)
    }

    /**
     * avatarId is the image view itself, while the other Int parameters are view ids looked up in
     * helper. With a null helper only the avatar is set. With a null user every text becomes empty
     * and the tag is hidden.
     */
    fun bindBidUser(
        helper: BaseViewHolder?, user: AuctionPlaceRecordDetail?,
        userLayoutId: Int, avatarId: McdImage?, nameId: Int, dateTimeId: Int,
        priceId: Int, tagId: Int
    ) {
        helper?.setVisible(userLayoutId, true)
        avatarId?.setImageUrl(user?.headUrl ?: "")
        helper?.setText(nameId, user?.nickName ?: "")
        helper?.setText(dateTimeId, user?.biddingDesc ?: "")
        // The price is bidding followed directly by unit, and either one becomes an empty string
        // when missing; for example "120" and "pts" give "120pts".
        helper?.setText(priceId, (user?.bidding ?: "") + (user?.unit ?: ""))
        // Only the first tag in auctionTagList is ever shown. It needs a non-empty list, a
        // non-null first entry and a non-empty name, and otherwise the tag view is GONE.
        if (!ExtendUtil.isListNull(user?.auctionTagList) && user?.auctionTagList?.get(0) != null && !TextUtils.isEmpty(
                user?.auctionTagList?.get(0)?.name
            )
        ) {
            helper?.setVisible(tagId, true)?.setText(tagId, user?.auctionTagList?.get(0)?.name ?: "")
        } else {
            helper?.setGone(tagId, true)
        }
    }

    /**
     * Shared by view types 1 and 2. It also reassigns the adapter's videoView, so later volume and
     * release calls target this row's video view.
     */
    fun bindBanner(helper: BaseViewHolder, item: SaleDetailItem) {
        val banner = helper.getView<Banner<Any, BannerImageAdapter>>(R.id.mall_banner)

        val ivBannerBg = helper.getView<McdImage>(R.id.iv_banner_bg)
        videoView = helper.getView(R.id.mall_videoview)
        val soundImage: ImageView = helper.getView(R.id.iv_sound)
        val playImage: ImageView = helper.getView(R.id.iv_play)
        // item.title is a background image URL, and item.subtitle is parsed as a float ratio
        // applied to the screen width minus 30dp. For example, a width of 1080, dip2px returning
        // 90 and subtitle "1.0" give 990; the same formula sizes the banner and the video view
        // below.
        if (!item.title.isNullOrEmpty()) {
            ivBannerBg.visibility = View.VISIBLE
            ivBannerBg.setImageUrlWithRadii(item.title, ExtendUtil.dip2px(context, 15f).toFloat(), ExtendUtil.dip2px(context, 15f).toFloat(), ExtendUtil.dip2px(context, 15f).toFloat(), ExtendUtil.dip2px(context, 15f).toFloat())
            val params = ivBannerBg.layoutParams
            params.height = ((AppConfig.screenWidth - ExtendUtil.dip2px(context, 2 * 15f)) * NumberUtil.stringToFloat(item.subtitle)).toInt()
        } else {
            ivBannerBg.visibility = View.GONE
        }

        // without a media list nothing else is bound
        val mediaList = item.mediaList ?: return
        var videoUrl = ""
        // The last media entry of type 1 supplies the video URL, and an empty string means the
        // banner has no video.
        for (media in mediaList) {
            if (media?.type == 1) {
                videoUrl = media.url ?: ""
            }
        }
        var videoViews = videoView
        // An empty media list hides the banner but still goes through the video and sizing steps
        // below.
        if (ExtendUtil.isListNull(mediaList)) {
            banner.visibility = View.GONE
        } else {
            val bannerImageAdapter =
                BannerImageAdapter(context, mediaList, videoUrl)
            // The callback gets the row's video view, the chosen video URL and the sound icon.
            bannerImageAdapter.setListener(BannerVideoCallback(videoViews!!, videoUrl, soundImage))
            banner.setAdapter(bannerImageAdapter)
                .setIndicator(CircleLineIndicator(context))
                .setIndicatorNormalColorRes(R.color.lib_white)
                .setIndicatorSelectedColorRes(R.color.lib_white)
                .setIndicatorGravity(IndicatorConfig.Direction.RIGHT)
                .setIndicatorMargins(
                    IndicatorConfig.Margins(
                        0,
                        0,
                        ExtendUtil.dip2px(context, 12f),
                        ExtendUtil.dip2px(context, 12f)
                    )
                )
                .setBannerRound(ExtendUtil.dip2px(context, 15f).toFloat())
                .setIndicatorWidth(ExtendUtil.dip2px(context, 5f), ExtendUtil.dip2px(context, 18f))
                .setOnBannerListener(BannerListeners)
            // Setting the offscreen limit and the item cache both to the media count keeps every
            // page's view alive, so pages are not recreated when swiped back into view.
            banner.viewPager2.offscreenPageLimit = mediaList.size
            var recyclerView =
                banner.viewPager2.getChildAt(0) as RecyclerView //这里的recyclerView就是viewPager2内部的recyclerView,可以直接取出来用
            recyclerView.setItemViewCacheSize(mediaList.size)
        }


        //videoview
        if (videoUrl.isNotEmpty()) {
            // The state listener is attached only when the video view is not already playing and
            // the item is not selected; item.selected must be non-null here because of the !!
            // operator.
            if (!TextUtils.isEmpty(videoUrl) && videoViews != null && !videoViews.isPlaying && !item.selected!!) {
                val context = AppConfig.context
                videoViews.visibility = View.VISIBLE
                videoViews.listener = VideoStateListener(
                    this,
                    soundImage,
                    mediaList,
                    videoViews,
                    videoUrl,
                    item,
                    playImage,
                    banner
                )
            }
            //静音
            videoView?.setVolume(0f, 0f)
            // The sound icon's click handler receives this adapter, so the handler can reach
            // videoView and the adapter's other public members.
            soundImage.setOnClickListener(SoundClickListener(this, soundImage))
        }

        // The banner height uses the same ratio as the background image, so the banner, the
        // background and the video view all share one height.
        val params = banner.layoutParams
        params.height = ((AppConfig.screenWidth - ExtendUtil.dip2px(context, 2 * 15f)) * NumberUtil.stringToFloat(item.subtitle)).toInt()

        //根据banner比例设置视频显示比例
        var layoutParam =
            videoView?.layoutParams
        layoutParam?.let {
            it.height = ((AppConfig.screenWidth - ExtendUtil.dip2px(context, 2 * 15f)) * NumberUtil.stringToFloat(item.subtitle)).toInt()
        }

    }

    /**
     * Releases only the video view from the most recently bound banner; it does nothing if no
     * banner was ever bound.
     */
    fun releaseVideo() {
        videoView?.release()
    }


    /**
     * 倒计时完成监听
     */
    interface OnCountFinishListener {
        /**
         * 倒计时完成回调
         */
        fun onCountFinish()
    }

    /**
     * 设置倒计时完成监听
     */
    fun setCountFinishListener(l: OnCountFinishListener) {
        // Only one listener is held at a time, and each call replaces the previous one.
        countFinishListener = l
    }

    /**
     * Applies the left and right volume to the adapter's current video view, and does nothing when
     * no banner has been bound yet.
     */
    companion object {
        @JvmStatic
        fun seekVideo(adapter: MallSaleDetailAdapter, leftVolume: Float, rightVolume: Float) {
            adapter.videoView?.setVolume(leftVolume, rightVolume)
        }
    }
}
