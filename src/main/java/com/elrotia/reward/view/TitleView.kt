/*
 * Draws the reward home title bar: a logged-out logo, or, for a logged-in user, a logo, the point
 * balance in gradient-coloured text, a point icon and a vertical guidance carousel. Views are
 * looked up once in init. setLifeCycleOwner hands the carousel a fragment to observe, and
 * setTitleData is called with each new UserOutput. setTitleData branches on AppConfig.isLoggedIn
 * and stores the UserOutput only on the logged-in path. The points click listener reads that
 * stored value when tapped.
 */
package com.elrotia.reward.view

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import app.api.AppConfig
import app.router.UrlRouter
import app.reward.util.PromotionTracker
import com.elrotia.order.widget.GradientColorSpan
import com.elrotia.library.ui.CustomTypefaceSpan
import com.elrotia.library.ui.banner.Banner
import com.elrotia.library.ui.banner.adapter.BannerAdapter
import com.elrotia.library.ui.banner.listener.OnBannerListener
import com.elrotia.library.ui.banner.transformer.AlphaPageTransformer
import com.elrotia.library.ui.banner.util.BannerUtils
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.FontUtil
import com.elrotia.reward.R
import com.elrotia.reward.adapter.GuidanceAdapter
import com.elrotia.reward.fragment.HomeFragment
import com.elrotia.reward.model.GuidanceInfo
import com.elrotia.reward.model.UserOutput

class TitleView(context: Context?, attrs: AttributeSet?): RelativeLayout(context, attrs){

    var unLoginLogo: McdImage
    var loginLogo: McdImage
    var pointText: TextView
    var pointIcon: McdImage
    var pointDesBanner: Banner<Any, *>
    /**
     * Set only by the logged-in branch of setTitleData. A logged-out call leaves the previous
     * value in place.
     */
    var userOutput: UserOutput? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.reward_view_title, this)

        unLoginLogo = findViewById(R.id.iv_unLogin_logo)
        loginLogo = findViewById(R.id.iv_login_logo)
        pointText = findViewById(R.id.tv_user_point)
        pointIcon = findViewById(R.id.iv_point_icon)
        // A fast double tap is dropped before tracking. Otherwise the tap is tracked, and the
        // detail URL is read from the stored userOutput at that moment, where it may be null.
        pointText.setOnClickListener {
            if (ExtendUtil.isFastDoubleClick()){
                return@setOnClickListener
            }
            PromotionTracker.trackButtonClick("查看积分")
            val url = this.userOutput?.pointInfo?.crmPointDetailUrl
            UrlRouter.openUrl(context, url)
        }
        pointDesBanner = findViewById(R.id.banner_point_des)
        // The guidance carousel fades between pages, scrolls vertically and cannot be swiped by
        // the user.
        pointDesBanner.addPageTransformer(AlphaPageTransformer())
        pointDesBanner.setUserInputEnabled(false)
        pointDesBanner.setOrientation(ViewPager2.ORIENTATION_VERTICAL);

    }

    fun setLifeCycleOwner(homeFragment: HomeFragment){
        pointDesBanner.addBannerLifecycleObserver(homeFragment)
    }

    fun setTitleData(userOutput: UserOutput?){
        // The logged-out path shows only the unlogged logo with the sub background image. It
        // returns before userOutput is stored or the carousel is touched.
        if (!AppConfig.isLoggedIn()){
            unLoginLogo.visibility = VISIBLE
            loginLogo.visibility = GONE
            pointText.visibility = GONE
            pointIcon.visibility = GONE
            pointDesBanner.visibility = GONE
            val url = userOutput?.backGroundSubImageUrl
            unLoginLogo.setScaleImageUrl(url)
            return
        }

        this.userOutput = userOutput
        unLoginLogo.visibility = GONE
        val url = this.userOutput?.backGroundSubImageUrl
        loginLogo.setScaleImageUrl(url)
        loginLogo.visibility = VISIBLE
        pointText.visibility = VISIBLE
        pointIcon.visibility = VISIBLE
        pointDesBanner.visibility = VISIBLE


        // A null balance leaves spannable null, so the point text is cleared.
        val pointString = this.userOutput?.pointInfo?.availablePoints
        val colors = intArrayOf(
            ContextCompat.getColor(context, R.color.lib_red_910063),
            ContextCompat.getColor(context, R.color.lib_red_990059),
            ContextCompat.getColor(context, R.color.lib_red_B60035),
            ContextCompat.getColor(context, R.color.lib_red_CA001C),
            ContextCompat.getColor(context, R.color.lib_red_D7000C),
            ContextCompat.getColor(context, R.color.lib_red_DB0007),
            ContextCompat.getColor(context, R.color.lib_red_E8720A)
        )
        // Integer part at 20sp, decimal part at 14sp in bold; both drawn with the gradient
        val spannable = pointString?.run {
            SpannableString(pointString).apply {
                val dotIndex = pointString.indexOf(".")
                val length = pointString.length
                // dotLength ends up as the end index of the integer part, not the length of any
                // dot.
                val dotLength: Int
                // A dot at index 0, or no dot at all, counts as having no decimal part. For
                // "123.45", dotIndex is 3: ".45" gets 14sp, bold and the gradient, and "123" gets
                // 20sp and the gradient. For "500" or ".5", the whole string gets 20sp and the
                // gradient.
                if(dotIndex > 0){
                    setSpan(
                        AbsoluteSizeSpan(14, true),
                        dotIndex,
                        pointString.length,
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                    )
                    setSpan(
                        CustomTypefaceSpan(
                            "",
                            FontUtil.getSpeedeeBold(context)
                        ),
                        dotIndex,
                        pointString.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    setSpan(
                        GradientColorSpan(colors),
                        dotIndex,
                        pointString.length,
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                    )
                    dotLength = dotIndex
                }else{
                    dotLength = length
                }
                setSpan(
                    AbsoluteSizeSpan(20, true), 0, dotLength,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                setSpan(
                    GradientColorSpan(colors),
                    0,
                    dotLength,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                )
            }
        }

        pointText.text = spannable

        pointIcon.layoutParams.width = BannerUtils.dp2px(16f).toInt()
        val pointBigIconUrl = this.userOutput?.pointInfo?.pointBigIconUrl
        pointIcon.setImageUrlAdjustLayout(pointBigIconUrl, true)

        val guidanceList = userOutput?.guidanceInfos
        guidanceList?.run {
            // An empty list returns from setTitleData itself, because run is inline. This skips
            // the adapter and click listener, so the carousel keeps what it showed before. A null
            // list does not return and reaches the adapter as null.
            if(guidanceList.size == 0){
                return
            }
        }
        // adapter is null only when context is null.
        val adapter = context?.run {
            GuidanceAdapter(context, guidanceList?.toMutableList())
        }
        (pointDesBanner as Banner<Any, BannerAdapter<Any, *>>).setAdapter(adapter as BannerAdapter<Any, *>?)

        // The listener captures this call's guidanceList and replaces the one set by any earlier
        // call.
        pointDesBanner.setOnBannerListener(object:OnBannerListener<Any>{
            override fun OnBannerClick(data: Any?, position: Int) {
                if(data is GuidanceInfo){
                    if (!ExtendUtil.isFastDoubleClick()) {
                        // index is 1-based and comes from an equality lookup. The third item gives
                        // 3, a duplicate reports its first occurrence, and an item not in the list
                        // gives 0.
                        val index = guidanceList?.indexOf(data)?.plus(1)
                        PromotionTracker.trackOperationClick(
                            "1",
                            index,
                            data.title,
                            data.redirectUrl
                        )
                        // Tracking is sent before the URL is opened, with a fixed "1" as its first
                        // argument.
                        UrlRouter.openUrl(context, data.redirectUrl)
                    }
                }
            }

        })
    }
}
