/*
 * Binds a multi-type list for a points mall page and picks the layout by item type. Type 1 is a
 * banner with a points account header, type 2 is a horizontally snapping flash sale strip, and
 * type 3 is a two-column staggered product grid. Type 2 and 3 rows hand their entries to
 * IntegralFlashListAdapter and IntegralListAdapter, which are built anew on each bind. The banners
 * field is shared across binds: type 1 refills it from the item, and the banner click listener
 * reads it at tap time. Header views registered as child click views report taps through the base
 * adapter's child click listener, while banner and product taps are handled here.
 */
package com.elrotia.mall.adapter

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.ui.banner.Banner
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.NumberUtil
import com.elrotia.mall.R
import com.elrotia.mall.activity.MallDetailActivity
import com.elrotia.mall.model.list.MallBannerInfo
import app.api.AppConfig
import app.router.UrlRouter
import app.list.item.BannerListItem
import app.ui.widget.RoundCornerOutlineProvider

class MallGradeAdapter(data: MutableList<BannerListItem>?) :
    BaseMultiItemQuickAdapter<BannerListItem, BaseViewHolder>(data) {

    /**
     * Holds a copy of the last type 1 item's banners; the reference is passed to
     * IntegralBannerAdapter and read again by the click listener when a banner is tapped.
     */
    var banners: ArrayList<MallBannerInfo>? = ArrayList()

    /**
     * The numbers given to addItemType must match each BannerListItem's item type for convert to
     * pick a branch; convert binds nothing for other types.
     */
    init {
        addItemType(1, R.layout.mall_item_grade_point_banner)
        addItemType(2, R.layout.mall_item_grade_point_flash)
        addItemType(3, R.layout.mall_item_grade_point_list)
        // Taps on these ids are delivered to the adapter's child click listener rather than
        // handled in convert.
        addChildClickViewIds(R.id.iv_bell)
        addChildClickViewIds(R.id.tv_integral_front)
        addChildClickViewIds(R.id.tv_integral_overdue)
        addChildClickViewIds(R.id.tv_integral_after)
        addChildClickViewIds(R.id.iv_integral_overdue)
        addChildClickViewIds(R.id.tv_integral)
        addChildClickViewIds(R.id.tv_mall_integral_after)
        addChildClickViewIds(R.id.iv_icon)
        addChildClickViewIds(R.id.iv_integral_setting)
        addChildClickViewIds(R.id.ctl_integral_bottom)
        addChildClickViewIds(R.id.tv_integral_rule)
        addChildClickViewIds(R.id.tv_login)
        addChildClickViewIds(R.id.iv_icon)
    }

    override fun convert(holder: BaseViewHolder, item: BannerListItem) {
        when (holder.itemViewType) {

            1 -> {
                //设置Banner
                val banner = holder.getView<Banner<MallBannerInfo, IntegralBannerAdapter>>(R.id.mall_banner)
                // With no banners, the widget gets only a default background and no adapter, and
                // the shared banners list keeps its previous contents.
                if (item.banners == null || item.banners!!.isEmpty()) {
                    banner.background =
                        ContextCompat.getDrawable(context, R.drawable.mall_grade_banner_default)
                } else {
                    // The list is cleared and refilled in place, so the field keeps the same list
                    // object across binds.
                    banners?.clear()
                    for (banner in item.banners ?: arrayListOf()) {
                        banners?.add(banner)
                    }

                    if (!ExtendUtil.isListNull(banners)) {
                        banner.setAdapter(IntegralBannerAdapter(context, banners))
                            ?.setOnBannerListener { data, position ->
                                if (data is MallBannerInfo) {
                                    // Navigation and the click event happen only when the banner
                                    // at that position has a jump URL, and that URL is read from
                                    // the shared list, not from data.
                                    if (!banners?.get(position)?.androidIosJumpUrl.isNullOrEmpty()) {
                                        UrlRouter.openUrl(
                                            context,
                                            banners?.get(position)?.androidIosJumpUrl
                                        )

                                        //点击Banner cms位对应的埋点
                                        val rank = position + 1
                                        // A tap on position 2 sends rank 3 and Operation_bit_name
                                        // banner3, with module_rank fixed at 2.
                                        val moduleRank = 2
                                        val cmsName = "banner 位"
                                        val operationBitName = "banner$rank"
                                        val url = data.androidIosJumpUrl
                                        val hashMap = hashMapOf(Pair("belong_page", "积点商城聚合页"),
                                            Pair("module_rank", moduleRank), Pair("module_name", cmsName), Pair("rank", rank), Pair("Operation_bit_name", operationBitName), Pair("url", url ?: ""), Pair("belong_page", "积点商城"))
                                        AppTrackUtil.track("operationClick", hashMap)
                                    }
                                }
                            }
                        //提前缓存
                        if (banners != null) {
                            // Every banner page is kept offscreen, and the inner RecyclerView's
                            // view cache is sized to the banner count, so pages stay built instead
                            // of being rebound while swiping; getChildAt(0) is the ViewPager2's
                            // internal RecyclerView.
                            banner.viewPager2?.offscreenPageLimit = banners?.size ?: 0
                            val rvPager = banner.viewPager2?.getChildAt(0) as RecyclerView
                            rvPager.setItemViewCacheSize(banners?.size ?: 0)
                        }
                    }
                }

                //设置积点信息
                val integralData = item.pointAccount
                // Without a point account, both points containers are gone and the rest of the
                // header is not touched.
                if (integralData == null) {
                    holder.setGone(R.id.ctl_integral_bottom, true)
                    holder.setGone(R.id.ctl_integral, true)
                } else {
                    holder.setVisible(R.id.ctl_integral, true)
                    val cslIntegralBottom = holder.getView<ConstraintLayout>(R.id.ctl_integral_bottom)
                    // The frosted picture loads asynchronously as a bitmap and becomes the bottom
                    // container's background only once it is ready; since onLoadCleared does
                    // nothing, a clear leaves the background in place.
                    Glide.with(context).asBitmap().load(integralData.frostedPic as Any?)
                        .into(object : CustomTarget<Bitmap>() {
                            override fun onLoadCleared(placeholderDrawable: Drawable?) {}
                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap>?
                            ) {
                                val drawable = BitmapDrawable(
                                    context.resources,
                                    resource
                                )
                                cslIntegralBottom.setBackground(drawable)
                            }
                        })
                    // Clipping to a 10dp rounded outline also rounds the corners of that
                    // background image.
                    holder.getView<ConstraintLayout>(R.id.ctl_integral_bottom).outlineProvider = RoundCornerOutlineProvider(ExtendUtil.dip2px(context, 10f).toFloat())
                    holder.getView<ConstraintLayout>(R.id.ctl_integral_bottom).clipToOutline = true

                    holder.setVisible(R.id.ctl_integral_bottom, true)
                    // When accumulativePoints converts to a negative number, the balance shows 0;
                    // otherwise it shows availablePoints, which may be null.
                    val pointsExchangeBalance: String? =
                        if (NumberUtil.stringToInteger(integralData.accumulativePoints) < 0) {
                            "0"
                        } else {
                            integralData.availablePoints
                        }
                    //积分数显示处理
                    if (!pointsExchangeBalance.isNullOrEmpty() && pointsExchangeBalance.contains(".")) {
                        val front =
                            pointsExchangeBalance.substring(0, pointsExchangeBalance.indexOf("."))
                        val end = pointsExchangeBalance.substring(front.length, pointsExchangeBalance.length)
                        holder.setText(R.id.tv_integral, front)
                            .setText(R.id.tv_mall_integral_after, end)
                    } else {
                        // Without a dot, tv_mall_integral_after is not set here and keeps whatever
                        // text it had.
                        holder.setText(R.id.tv_integral, pointsExchangeBalance)
                    }

                    //设置积点图标
                    holder.getView<McdImage>(R.id.iv_icon).setImageUrl(integralData.icon)
                    if (AppConfig.isLoggedIn()) {
                        // When the user is logged in, the bottom strip appears only if there is a
                        // points message.
                        if (integralData.pointsMsg.isNullOrEmpty()) {
                            holder.setGone(R.id.ctl_integral_bottom, true)
                        } else {
                            holder.setVisible(R.id.ctl_integral_bottom, true)
                        }

                        // A message with braces is split around them: for A{x}B, indexOf gives 1
                        // and 3, so tv_integral_front shows A and tv_integral_after shows B; the
                        // text inside the braces is not shown, and tv_integral_overdue shows
                        // pointToExpire instead.
                        if ((integralData.pointsMsg ?: "").contains("{")) {
                            val integralStartPosition = integralData.pointsMsg?.indexOf("{")
                            val integralEndPosition = integralData.pointsMsg?.indexOf("}")

                            //积点信息前面文字
                            holder.setVisible(R.id.tv_integral, true)
                                .setVisible(R.id.iv_integral_setting, true)
                                .setVisible(R.id.tv_integral_front, true)
                            // The front text is set whenever an opening brace was found.
                            if (integralStartPosition == null || integralStartPosition != -1) {
                                holder.setText(
                                    R.id.tv_integral_front,
                                    integralData.pointsMsg?.substring(0, integralStartPosition ?: 0)
                                )
                            }
                            holder.setVisible(R.id.tv_integral_overdue, true)
                                .setVisible(R.id.tv_mall_integral_after, true)
                            // If there is no closing brace, indexOf returns -1 and
                            // tv_integral_after keeps its previous text.
                            if (integralEndPosition == null || integralEndPosition != -1) {
                                holder.setText(
                                    R.id.tv_integral_after,
                                    integralData.pointsMsg?.substring(
                                        (integralEndPosition ?: 0) + 1,
                                        integralData.pointsMsg?.length ?: 0
                                    )
                                )
                            }

                            holder.setText(R.id.tv_integral_overdue, integralData.pointToExpire)
                                // In English the front text is made INVISIBLE rather than gone, so
                                // it still takes its space in the layout.
                                if ("en" == AppConfig.getAppLanguage()) {
                                    val txtIntegralFront = holder.getView<TextView>(R.id.tv_integral_front)
                                    txtIntegralFront.visibility = View.INVISIBLE
                                } else {
                                    holder.setVisible(R.id.tv_integral_front, true)
                                }
                        }else {
                            // Without braces, the whole message goes to tv_integral_after, the
                            // front text is cleared and the red dot is gone.
                            holder.setText(R.id.tv_integral_front, "")
                                .setVisible(R.id.tv_integral, true)
                                .setGone(R.id.iv_integral_red, true)
                                .setVisible(R.id.iv_integral_setting, true)
                                .setText(R.id.tv_integral_after, integralData.pointsMsg)
                        }
                    } else {  //未登陆显示
                        //积分显示处理
                        holder.getView<TextView>(R.id.tv_integral).visibility = View.INVISIBLE
                        // When logged out, the number, settings icon, decimal part and expiring
                        // label become INVISIBLE so the layout keeps their space; the red dot and
                        // notLoginMsg are shown, and the bottom strip is visible.
                        holder.getView<ImageView>(R.id.iv_integral_setting).visibility = View.INVISIBLE
                        holder.getView<TextView>(R.id.tv_integral_front).visibility = View.VISIBLE
                        //积点小红点
                        holder.getView<ImageView>(R.id.iv_integral_red).visibility = View.VISIBLE

                        holder.getView<TextView>(R.id.tv_mall_integral_after).visibility = View.INVISIBLE
                        //积点快过期
                        holder.getView<TextView>(R.id.tv_integral_overdue).visibility = View.INVISIBLE

                        //未登陆显示积点登陆文字
                        holder.setText(R.id.tv_integral_front, integralData.notLoginMsg)
                        holder.setVisible(R.id.ctl_integral_bottom, true)
                    }

                    //设置积点使用规则显示
                    if (item.tip == "2") {
                        // tip 2 selects the points rule text and tip 3 the grade rule text; any
                        // other tip leaves the rule text unchanged.
                        holder.setText(R.id.tv_integral_rule, context.getString(R.string.mall_integral_rule))
                    } else if (item.tip == "3") {
                        holder.setText(R.id.tv_integral_rule, context.getString(R.string.mall_grade_rule))
                    }

                    //登陆
                    val isLogin = AppConfig.isLoggedIn()
                    // Login state picks between the login prompt and the icon, with one gone and
                    // the other visible.
                    val tvLogin: View = holder.getView(R.id.tv_login)
                    val mIvIcon: View = holder.getView(R.id.iv_icon)

                    if (isLogin) {
                        //已登陆
                        tvLogin.setVisibility(View.GONE)
                        mIvIcon.setVisibility(View.VISIBLE)
                    } else {
                        //未登陆
                        tvLogin.setVisibility(View.VISIBLE)
                        mIvIcon.setVisibility(View.GONE)
                    }
                }
            }

            2 -> {
                // A row without a flash list object returns before touching any view, so the views
                // stay as they were last bound.
                val flashBanner = item.flashList ?: return
                if (flashBanner.flashList == null || flashBanner.flashList?.size == 0) {
                    holder.setGone(R.id.tv_flash_sale_title, true)
                        .setGone(R.id.rv_flash_sale, true)
                } else {
                    //设置快闪卡标题
                    holder.setVisible(R.id.tv_flash_sale_title, true)
                        .setVisible(R.id.rv_flash_sale, true)
                        .setText(R.id.tv_flash_sale_title, flashBanner.title)

                    //设置快闪卡内容
                    val rvFlashSale = holder.getView<RecyclerView>(R.id.rv_flash_sale)
                    //创建布局管理
                    val linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                    //设置布局管理器
                    rvFlashSale.layoutManager = linearLayoutManager
                    // Any fling listener left by an earlier bind is cleared first, because
                    // attaching a new PagerSnapHelper to a RecyclerView that already has an
                    // OnFlingListener throws an IllegalStateException.
                    val pagerSnapHelper = PagerSnapHelper()
                    rvFlashSale.onFlingListener = null
                    pagerSnapHelper.attachToRecyclerView(rvFlashSale)
                    // A new layout manager, snap helper and adapter are built on every bind, and
                    // item.tip is passed through to the flash adapter.
                    val flashListAdapter = IntegralFlashListAdapter(context, item.tip)
                    flashListAdapter.setData(flashBanner.flashList)
                    rvFlashSale.adapter = flashListAdapter
                }
            }

            3 -> {
                val title = item.name
                // A null or empty name hides the title.
                if (title != null && title.isNotEmpty()) {
                    holder.setVisible(R.id.tv_flash_sale_title, true)
                        .setText(R.id.tv_flash_sale_title, item.name)
                }else {
                    holder.setGone(R.id.tv_flash_sale_title, true)
                }

                val rvList = holder.getView<RecyclerView>(R.id.rv_list)
                // A null or empty product list hides the grid, and no adapter is set.
                if (item.items.isNullOrEmpty()) {
                    rvList.visibility = View.GONE
                }else {
                    rvList.visibility = View.VISIBLE
                    //创建布局管理器
                    val staggeredGridLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
                    //设置布局管理器
                    rvList.layoutManager = staggeredGridLayoutManager
                    val listAdapter = IntegralListAdapter(context,item.items, item.tip)
                    rvList.adapter = listAdapter
                    // Turning off change animations stops item updates in the grid from
                    // cross-fading; the cast expects the RecyclerView's animator to be a
                    // SimpleItemAnimator.
                    val stdAnimator = rvList.itemAnimator
                    (stdAnimator as SimpleItemAnimator).supportsChangeAnimations = false
                    listAdapter.setOnItemClickListener(object : IntegralListAdapter.OnItemClickListener {
                        // The value passed as imgHeight is used as the zero-based rank, so 0 or
                        // null is sent as rank 1. Detail navigation and the event run only when
                        // context is a FragmentActivity and the tap is not a fast repeat.
                        override fun onItemClick(imgHeight: Int?, name: String?, productId: Long?) {
                            //兑换商品详情页
                            if (context is FragmentActivity && !ExtendUtil.isFastDoubleClick()) {
                                MallDetailActivity.startActivity(
                                    context as FragmentActivity, productId.toString(),
                                    "积点商城聚合页", "积分兑换", "3"
                                )

                                //点击积分商品埋点
                                val rank = imgHeight ?: 0
                                // module_rank is fixed at 6 for this grid, and the url field is
                                // sent empty.
                                val moduleRank = 6
                                val cmsName = "超值秒杀"
                                val operationBitName = name ?: ""
                                val url = ""
                                val hashMap = hashMapOf(Pair("belong_page", "积点商城聚合页"),
                                    Pair("module_rank",moduleRank), Pair("module_name",cmsName), Pair("rank", rank + 1), Pair("Operation_bit_name", operationBitName), Pair("url", url), Pair("belong_page", "积点商城"))
                                AppTrackUtil.track("operationClick", hashMap)
                            }
                        }
                    })
                }
            }
        }
    }
}
