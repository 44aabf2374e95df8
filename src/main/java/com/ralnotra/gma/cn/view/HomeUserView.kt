/*
 * Shows the home-page user header as either a signed-in panel (avatar, circle frame, optional
 * crown and identity badges, points with optional icon) or a signed-out prompt with greeting and
 * jump text. Every constructor calls initViews, which inflates the layout and fills the lateinit
 * view fields, so those fields are ready before any other method runs. bindData stores the colours
 * and point icon URL in fields and then picks a branch based on whether data is null. setAdList
 * forwards the stored jumpColor, so it picks up whatever colour the latest bindData call set.
 */
package com.ralnotra.gma.cn.view

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.home.callback.HomeUserHeadClickListener
import app.home.callback.HomeUserLoginClickListener
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ColorUtil
import com.ralnotra.gma.cn.R
import com.ralnotra.gma.cn.model.home.AdItem
import com.ralnotra.gma.cn.model.home.HomeUserOutput

class HomeUserView : ConstraintLayout {

    lateinit var headIv: McdImage
    lateinit var headCircleIv: McdImage
    lateinit var headCrownIv: McdImage
    lateinit var identityIv: McdImage
    lateinit var pointTv: TextView
    lateinit var adFlipper: HomeUserAdFlipper
    lateinit var userLayout: ConstraintLayout
    lateinit var noUserLayout: ConstraintLayout
    lateinit var greetTv: TextView
    lateinit var jumpTv: TextView
    lateinit var arrowIv: ImageView

    /**
     * Colour string set by bindData; it tints the points text in the signed-in state and the
     * greeting in the signed-out state.
     */
    var greetColor: String? = null
    /**
     * Colour string for the jump text and arrow tint, which setAdList also passes to the ad
     * flipper; it is null until bindData runs.
     */
    var jumpColor: String? = null
    var pointIconUrl: String? = null

    lateinit var imageLayout: RelativeLayout
    lateinit var pointIv: McdImage

    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        initViews()
    }

    fun setAdList(list: List<AdItem>?) {
        adFlipper.setAds(list, jumpColor)
    }

    /**
     * Inflating with this view as the parent attaches the layout's children under it, which lets
     * the findViewById calls below find them; any later method reaching a field first would throw
     * for an uninitialized lateinit.
     */
    fun initViews() {
        inflate(context, 2131558577, this)
        headIv = findViewById(R.id.head_image)
        headCircleIv = findViewById(R.id.head_image_circle)
        headCrownIv = findViewById(R.id.head_image_crown)
        identityIv = findViewById(R.id.identity_image)
        pointTv = findViewById(R.id.point_text)
        adFlipper = findViewById(R.id.ads_text_flipper)
        userLayout = findViewById(R.id.user_layout)
        noUserLayout = findViewById(R.id.no_user_layout)
        greetTv = findViewById(R.id.greet_text)
        jumpTv = findViewById(R.id.jump_text)
        arrowIv = findViewById(R.id.iv_arrow)
        imageLayout = findViewById(R.id.image_layout)
        pointIv = findViewById(R.id.point_icon)
    }

    fun bindData(
        data: HomeUserOutput?,
        greetText: String?,
        jumpText: String?,
        greetColor: String?,
        jumpColor: String?,
        pointUrl: String?
    ) {
        this.greetColor = greetColor
        this.jumpColor = jumpColor
        this.pointIconUrl = pointUrl
        // A non-null data object means a signed-in user; a null one shows the login prompt, and
        // each branch leaves the other branch's views untouched.
        if (data != null) {
            headIv.setScaleImageUrl(data.headImg)
            headCircleIv.setScaleImageUrl(data.headImgCircle)

            //头像挂件
            if (data.headImgHat != null && !data.headImgHat.isNullOrEmpty()) {
                headCrownIv.setScaleImageUrl(data.headImgHat)
                headCrownIv.visibility = View.VISIBLE
            }else {
                headCrownIv.visibility = View.GONE
            }

            //身份图标
            if (data.headImgIdentity != null && !data.headImgIdentity.isNullOrEmpty()) {
                identityIv.setScaleImageUrl(data.headImgIdentity)
                identityIv.visibility = View.VISIBLE
            }else {
                identityIv.visibility = View.GONE
            }

            //头像点击事件
            imageLayout.setOnClickListener(HomeUserHeadClickListener(data, this))

            // The leading space means a decimal point can never be at index 0, so index > 0 only
            // rejects -1 (no dot); if availablePoints prints as 12.5, the text is " 12.5", index
            // is 3 and length is 5, so ".5" gets the size span.
            val pointText = " ${data.availablePoints}"
            val spannableString = SpannableString(pointText)
            val index = pointText.indexOf(".")
            val length = pointText.length

            if (index > 0) {
                spannableString.setSpan(
                    AbsoluteSizeSpan(resources.getDimensionPixelSize(2131165859)),
                    index,
                    length,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                )
            }
            pointTv.text = spannableString
            // The points text is coloured with greetColor, not jumpColor.
            pointTv.setTextColor(ColorUtil.parseColor(this.greetColor))
            if (!pointUrl.isNullOrEmpty()) {
                pointIv.setScaleImageUrl(this.pointIconUrl)
                pointIv.visibility = View.VISIBLE
            } else {
                pointIv.visibility = View.GONE
            }
            // Both layouts are set on every bind, so the view can switch between the signed-in and
            // signed-out states.
            noUserLayout.visibility = View.GONE
            userLayout.visibility = View.VISIBLE
        } else {
            // A null or empty greeting becomes "", which clears text left from an earlier bind.
            greetTv.text = if (greetText.isNullOrEmpty()) "" else greetText
            greetTv.setTextColor(ColorUtil.parseColor(this.greetColor))
            jumpTv.text = if (jumpText.isNullOrEmpty()) "" else jumpText
            jumpTv.setTextColor(ColorUtil.parseColor(this.jumpColor))
            // The arrow shows only when there is jump text to follow.
            arrowIv.visibility = if (jumpText.isNullOrEmpty()) View.GONE else View.VISIBLE
            arrowIv.setColorFilter(ColorUtil.parseColor(this.jumpColor))
            noUserLayout.setOnClickListener(HomeUserLoginClickListener(this))
            userLayout.visibility = View.GONE
            noUserLayout.visibility = View.VISIBLE
        }
    }

}
