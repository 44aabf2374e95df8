/*
 * Lays out banners in rows of up to two rounded images and opens each banner's redirect URL when
 * it is tapped. showBanners clears the root, chooses a row height and a tracking code from the ad
 * type, and walks the list two items at a time. addBanner builds each image and its click handler.
 * Each handler reads the adType field when it is clicked, so a later showBanners call changes what
 * earlier banners report.
 */
package com.elrotia.reward.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import app.reward.util.PromotionTracker
import app.router.UrlRouter
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.reward.R
import com.elrotia.reward.model.BannerInfo

/**
 * Description 广告视图
 */
class AdvertView(context: Context?, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {

    /**
     * Ad Root Layout
     */
    var adRootLayout: LinearLayout? = null
    private var adType: String? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.reward_view_ad, this)
        adRootLayout = findViewById(R.id.ll_ad_root)
    }

    /**
     * Function Show Banners
     * @param adList
     * @param adType
     */
    fun showBanners(adList: ArrayList<BannerInfo>?, adType: Int) {
        // The view is hidden before removeAllViews runs, so rows from an earlier call stay inside
        // it, only out of sight.
        if (ExtendUtil.isListNull(adList)){
            visibility = View.GONE
            return
        }

        // Type 1 uses the taller 136 ratio height and code "2"; type 2 and every other value share
        // the 85 height and code "3".
        val height = when(adType){
            1->{
                this.adType = "2"
                ExtendUtil.getRatioHeight(136f)
            }
            2->{
                this.adType = "3"
                ExtendUtil.getRatioHeight(85f)
            }
            else->{
                this.adType = "3"
                ExtendUtil.getRatioHeight(85f)
            }
        }

        adList?.apply {
            adRootLayout?.removeAllViews()
            visibility = View.VISIBLE
            // two banners per row
            for (pos in 0 until size step 2 ){
                val ll = LinearLayout(context)
                ll.orientation = LinearLayout.HORIZONTAL
                val lp = LayoutParams(LayoutParams.MATCH_PARENT, height).apply {
                    // With type 1 and an odd count, the last row holds a single banner and is set
                    // to 100dp. For example, 3 banners make rows at positions 0 and 2, and only
                    // the row at position 2 is shortened.
                    if ((pos+1)==adList.size && adType==1){
                        this.height = ExtendUtil.dip2px(context, 100f)
                    }
                }
                if (pos>0) lp.topMargin = ExtendUtil.dip2px(context, 15f)
                addBanner(ll, adList[pos], pos)
                // A lone last banner gets no spacer and, with weight 1, fills the whole row.
                if ((pos+1)<adList.size){
                    val space = View(context)
                    ll.addView(space, LayoutParams(ExtendUtil.dip2px(context, 15f), LayoutParams.MATCH_PARENT))
                    addBanner(ll, adList[pos+1], pos+1)
                }
                adRootLayout?.addView(ll, lp)
            }
        }
    }

    /**
     * Function Add Single Banner To Group Layout
     * @param ll
     * @param bannerInfo
     * @param position
     */
    fun addBanner(ll: LinearLayout, bannerInfo: BannerInfo?, position: Int){
        val mcdImage = McdImage(context)
        // Zero width with weight 1 splits the row evenly between two banners around the 15dp
        // spacer.
        val lp = LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
        mcdImage.scaleType =  ImageView.ScaleType.FIT_XY
        ll.addView(mcdImage, lp)
        mcdImage.loadRoundedImage(bannerInfo?.imageUrl, 10f)
        mcdImage.setOnClickListener {
            if (ExtendUtil.isFastDoubleClick()) {
                return@setOnClickListener
            }
            // The position is reported 1-based, so the first banner is 1.
            PromotionTracker.trackOperationClick(adType, position+1, bannerInfo?.title, bannerInfo?.redirectUrl)
            UrlRouter.openUrl(context, bannerInfo?.redirectUrl)
        }
    }
}
