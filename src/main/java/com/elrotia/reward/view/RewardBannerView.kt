/*
 * Hosts a horizontal banner carousel with a circle-line indicator, sized from the screen width
 * when constructed. For a null or empty list, setBannerView hides the whole view. Otherwise it
 * wires an adapter over the list, styles the indicator, and opens a tapped item's redirect URL
 * through UrlRouter.
 */
package com.elrotia.reward.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.api.AppConfig
import app.router.UrlRouter
import com.elrotia.library.ui.banner.Banner
import com.elrotia.library.ui.banner.adapter.BannerAdapter
import com.elrotia.library.ui.banner.config.IndicatorConfig
import com.elrotia.library.ui.banner.indicator.CircleLineIndicator
import com.elrotia.library.ui.banner.listener.OnBannerListener
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.reward.R
import com.elrotia.reward.adapter.RewardBannerAdapter
import com.elrotia.reward.model.BannerInfo

class RewardBannerView(context: Context, attrs: AttributeSet?): ConstraintLayout(context, attrs) {

    var banner: Banner<Any, *>? = null
    var indicator: CircleLineIndicator? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.reward_view_banner, this)
        val root: ConstraintLayout? = findViewById(R.id.ll_banner_root)
        banner = findViewById(R.id.mall_view_banner)
        indicator = findViewById(R.id.reward_ad_banner_circle)
        // Width and height keep a 345:100 ratio on a 375-unit screen. For a 1080 px screen, the
        // banner is 993 px wide (372600 / 375 with integer division) and 288 px high.
        banner?.layoutParams?.height = AppConfig.screenWidth * 100 / 375
        banner?.layoutParams?.width = AppConfig.screenWidth * 345 / 375
    }

    fun setBannerView(bannerList: ArrayList<BannerInfo>?) {
        if(ExtendUtil.isListNull(bannerList)){
            visibility = View.GONE
        }else{
            val adapter: BannerAdapter<*, *> = RewardBannerAdapter(context, bannerList)
            (banner as Banner<Any, BannerAdapter<Any, *>>?)?.setAdapter(adapter as BannerAdapter<Any, *>)
            // Normal and selected indicator colours are both white, and the indicator sits at the
            // right with a 28 dip right margin and a 10 dip bottom margin. Its two widths are 4
            // and 15 dip. Each call in the chain is null-safe, so a missing banner skips all of
            // it.
            banner?.setIndicator(indicator, false)
                    ?.setIndicatorNormalColorRes(R.color.lib_white)
                    ?.setIndicatorSelectedColorRes(R.color.lib_white)
                    ?.setIndicatorGravity(IndicatorConfig.Direction.RIGHT)
                    ?.setIndicatorMargins(
                        IndicatorConfig.Margins(
                            0, 0, ExtendUtil.dip2px(context,
                                28f
                            ), ExtendUtil.dip2px(context, 10f)
                        )
                    )
                    ?.setIndicatorWidth(
                        ExtendUtil.dip2px(context, 4f),
                        ExtendUtil.dip2px(context, 15f)
                    )
            banner?.setOnBannerListener(object :OnBannerListener<Any?>{
                override fun OnBannerClick(data: Any?, position: Int) {
                    if(data is BannerInfo){
                        // Items whose data is not a BannerInfo are ignored. The URL check runs
                        // first, so the double-click guard is only consulted for items with a
                        // non-empty redirect URL.
                        if (!TextUtils.isEmpty(data.redirectUrl) && !ExtendUtil.isFastDoubleClick()){
                            UrlRouter.openUrl(context, data.redirectUrl)
                        }
                    }
                }

            })

        }

    }
}
