/*
 * Draws one selectable coupon card: a background drawable, a logo, a length-limited name, a
 * bordered channel tag and a check icon. bind stores the coupon and hides the card for null data.
 * It then chooses margins and background by two keys: variant, where 998 gives one set of
 * drawables and any other value another, and style 1 to 3. Texts are length-limited by style and
 * language. updateCheckIcon is called separately to swap the check drawable from the coupon's
 * isSelect flag. The child views are looked up once in init, and their layout params are changed
 * in place on each bind.
 */
package com.elrotia.product.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.elrotia.library.ui.banner.util.BannerUtils
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ColorUtil
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.SwitchLanguageUtils
import com.elrotia.product.R
import com.elrotia.product.model.detail.CouponInfo
import app.auth.request.error.CollectionUtil

class CouponView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs), View.OnClickListener {

    /**
     * 当前风格类型
     */
    var style = 0
        /**
         * Only bind writes it, so outside callers read the style of the last bind.
         */
        private set

    var couponInfo: CouponInfo? = null

    private val margin40 = ExtendUtil.getRatioHeight(40f)
    private val margin20 = ExtendUtil.getRatioHeight(20f)
    private val margin13 = ExtendUtil.getRatioHeight(13f)
    private val margin12 = ExtendUtil.getRatioHeight(12f)
    private val margin10 = ExtendUtil.getRatioHeight(10f)
    private val margin8  = ExtendUtil.getRatioHeight(8f)
    private val margin6  = ExtendUtil.getRatioHeight(6f)
    private val margin5  = ExtendUtil.getRatioHeight(5f)
    private val margin4  = ExtendUtil.getRatioHeight(4f)
    private val margin3  = ExtendUtil.getRatioHeight(3f)
    private val margin2  = ExtendUtil.getRatioHeight(2f)

    /**
     * 999 is the default passed to bind. 998 switches to the second set of margins and the sub
     * backgrounds, and any value other than 999 takes the title limits of the first branch below.
     */
    var variant = 999
    lateinit var couponBg : ImageView
    lateinit var couponImage : McdImage
    lateinit var nameText: TextView
    lateinit var tagText: TextView
    lateinit var checkIcon: ImageView
    /**
     * Read once when the view is built; the tag limit below asks SwitchLanguageUtils again on
     * every bind.
     */
    var chinese: Boolean = SwitchLanguageUtils.isChinese(context)
    init {
        LayoutInflater.from(context).inflate(R.layout.product_view_campagin_coupon, this )
        couponBg = findViewById<ImageView>(R.id.coupon_bg)
        couponImage  = findViewById<McdImage>(R.id.iv_coupon_img)
        nameText = findViewById<TextView>(R.id.tv_coupon_name)
        tagText = findViewById<TextView>(R.id.tv_coupon_tag)
        checkIcon = findViewById<ImageView>(R.id.iv_check)
        // The card is its own click listener; onClick returns early when isFastDoubleClick reports
        // a quick repeat.
        setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if (ExtendUtil.isFastDoubleClick()) {
            return
        }
    }


    fun bind(style: Int, info: CouponInfo?, variant: Int = 999) {
        this.variant = variant
        this.couponInfo = info
        this.style = style

        // couponInfo was just assigned info, so this tests the argument; style and variant are
        // stored even for a hidden card.
        if ( couponInfo == null ) {
            setVisibility(View.GONE)
            return
        }
        setVisibility(View.VISIBLE)

        if ( variant == 998 ) {
            // This local shadows the checkIcon view and holds its layout params, which are edited
            // in place.
            val checkIcon = checkIcon.layoutParams as LayoutParams
            val titleparams = nameText.layoutParams as LayoutParams
            val imageParams = couponImage.layoutParams as LayoutParams
            // A style outside 1 to 3 matches no branch, so margins and background keep whatever
            // the last bind set.
            when (style) {
                1 -> {
                    imageParams.leftMargin = margin20
                    titleparams.leftMargin = margin40
                    titleparams.rightToLeft  = R.id.iv_check
                    checkIcon.bottomToBottom = LayoutParams.PARENT_ID
                    checkIcon.topToTop       = LayoutParams.PARENT_ID
                    checkIcon.topMargin      = 0
                    checkIcon.rightMargin    = margin12
                    couponBg.setImageResource(R.drawable.product_prepaid_sub_sg_cp_bg)
                }
                2 -> {
                    imageParams.leftMargin = margin4
                    titleparams.leftMargin = margin6
                    checkIcon.topMargin    = margin3
                    checkIcon.rightMargin  = margin8
                    couponBg.setImageResource(R.drawable.product_prepaid_sub_db_cp_bg)
                }
                3 -> {
                    imageParams.leftMargin = margin4
                    titleparams.leftMargin = margin5
                    checkIcon.topMargin    = margin3
                    checkIcon.rightMargin  = margin8
                    couponBg.setImageResource(R.drawable.product_prepaid_sub_mu_cp_bg)
                }
            }
        } else {
            val checkIcon = checkIcon.layoutParams as LayoutParams
            val titleparams = nameText.layoutParams as LayoutParams
            val tagParams = tagText.layoutParams as LayoutParams
            when (style) {
                1 -> {
                    checkIcon.topMargin = margin8
                    checkIcon.rightMargin  = margin10
                    titleparams.leftMargin = margin13
                    titleparams.topMargin  = 0
                    tagParams.topMargin    = margin8
                    couponBg.setImageResource(R.drawable.product_prepaid_sg_cp_bg)
                }
                2 -> {
                    checkIcon.topMargin    = margin2
                    checkIcon.rightMargin  = margin8
                    tagParams.topMargin    = margin5
                    titleparams.leftMargin = margin13
                    titleparams.topMargin  = 0
                    couponBg.setImageResource(R.drawable.product_prepaid_db_cp_bg)
                }
                3 -> {
                    checkIcon.topMargin    = margin3
                    checkIcon.rightMargin  = margin8
                    titleparams.leftMargin = margin13
                    titleparams.topMargin  = 0
                    couponBg.setImageResource(R.drawable.product_prepaid_mu_cp_bg)
                }
            }
        }



        // A null title leaves nameText showing the previous coupon's name.
        if (couponInfo?.title != null) {
            // The length limit is given as Chinese versus other. Any variant but 999 gives 14 or
            // 28 for style 1, 7 or 14 for style 2, and 6 or 12 otherwise. Variant 999 gives 9 or
            // 18 for style 1 and 7 or 14 otherwise. For example, variant 998, style 2, English
            // allows a length of 14.
            val title = if ( variant != 999 ){
                when (style){
                    1-> {
                        couponInfo?.title?.run{
                            val themLength = if (chinese) 14 else 28
                            CollectionUtil.limitLength(this, themLength)
                        }
                    }
                    2-> {
                        couponInfo?.title?.run{
                            val themLength = if (chinese) 7 else 14
                            CollectionUtil.limitLength(this, themLength)
                        }
                    }
                    else -> {
                        couponInfo?.title?.run {
                            val themLength = if (chinese) 6 else 12
                            CollectionUtil.limitLength(this, themLength)
                        }
                    }
                }
            } else {
                if (style == 1){
                    couponInfo?.title?.run {
                        val themLength = if (chinese) 9 else 18
                        CollectionUtil.limitLength(this, themLength)
                    }
                }else{
                    couponInfo?.title?.run {
                        val themLength = if (chinese) 7 else 14
                        CollectionUtil.limitLength(this, themLength)
                    }
                }
            }
            nameText.text = title
        }

        couponImage.setImageUrl(couponInfo?.logoPath)
        if (couponInfo?.channelText != null) {
            val couponTag= couponInfo?.channelText?.let{
                // Style 1 shows the full channel text; other styles limit it to length 5 in
                // Chinese or 8 otherwise.
                if(style == 1){
                    it
                }else{
                    if (SwitchLanguageUtils.isChinese(context)) {
                        CollectionUtil.limitLength(it,5)
                    } else {
                        CollectionUtil.limitLength(it,8)
                    }
                }
            }
            tagText.text = couponTag
        }
        // One color drives both the tag text and its border; without iconColor the previous color
        // and background stay.
        couponInfo?.iconColor?.let{
            tagText.setTextColor(ColorUtil.parseColor(it))
            val bgDrawable = GradientDrawable()
            // The corners use the 3-unit ratio margin as radius; the stroke is 0.5dp converted to
            // pixels and truncated to an int.
            bgDrawable.cornerRadius = margin3.toFloat()
            bgDrawable.setStroke(BannerUtils.dp2px(0.5f).toInt(),ColorUtil.parseColor(it))
            tagText.background = bgDrawable
        }
    }

    /**
     * Does nothing for null info; callers can pass other drawables for the checked and unchecked
     * states.
     */
    fun updateCheckIcon(
        info: CouponInfo?,
        checked: Int = R.drawable.lib_btn_checked,
        unchecked: Int = R.drawable.lib_icon_add_yellow
    ) {
        info?.let {
            val isSelected = it.isSelect
            checkIcon.setImageResource(if (!isSelected) unchecked else checked)
        }
    }
}
