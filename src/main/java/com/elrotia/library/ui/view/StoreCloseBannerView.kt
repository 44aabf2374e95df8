/*
 * Shows a store-closure banner made of a background image plus period, reason and closing-time
 * texts, all filled from one AnnouncementInfo by setData. The layout is inflated into this view
 * when it is built, and its child views are looked up once in the constructor. setData reads the
 * corner radius and the image callback when it runs, so both must be set before it to apply to
 * that load. Whether the period and closing-time parts show decides the reason text's line limit
 * and the text sizes.
 */
package com.elrotia.library.ui.view

import android.content.Context
import android.graphics.Paint
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.elrotia.library.R
import com.elrotia.library.model.store.AnnouncementInfo
import com.elrotia.library.utils.ExtendUtil

/**
 * 门店停业横幅
 */
class StoreCloseBannerView : RelativeLayout {
    private var cornerRadius = 0f
    private var imageDownListener: McdImage.ImageLoadCallback? = null
    /**
     * Inflating with this view as root attaches the layout here. Property initializers run after
     * the super constructor, so context is ready, and before the constructor body, so the lookups
     * there find the children.
     */
    private var contentView: View? = LayoutInflater.from(context).inflate(R.layout.lib_view_shop_close_banner, this)

    private var closeBgImage: McdImage? = null
    private var periodText: TextView? = null
    private var reasonText: TextView? = null
    private var closeTimeLayout: LinearLayout? = null
    private var closeTimeTipText: TextView? = null
    private var closeTimeText: TextView? = null

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, -1)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        closeBgImage = contentView?.findViewById(R.id.mcd_iv_close_view_bg)
        periodText = contentView?.findViewById(R.id.tv_close_period)
        reasonText = contentView?.findViewById(R.id.tv_close_reason)

        closeTimeLayout = contentView?.findViewById(R.id.ll_close_time)
        closeTimeTipText = contentView?.findViewById(R.id.tv_close_time_tip)
        closeTimeText = contentView?.findViewById(R.id.tv_close_time)
    }

    private fun setMaxTextSize(text: String?) {
        if (TextUtils.isEmpty(text)) {
            reasonText?.visibility = View.GONE
            return
        }

        reasonText?.visibility = View.VISIBLE
        var textSize = 20f
        val paint = Paint()
        paint.textSize = ExtendUtil.sp2px(context, textSize).toFloat()
        var width = paint.measureText(text)
        val screenWidth = ExtendUtil.getScreenWidth(context) - ExtendUtil.dip2px(context, 88f)

        while (width > screenWidth && textSize > 14) {
            textSize -= 1
            paint.textSize = ExtendUtil.sp2px(context, textSize).toFloat()
            width = paint.measureText(text)
        }
        reasonText?.textSize = textSize
        reasonText?.text = text
    }

    fun setCornerRadius(radius: Float) {
        cornerRadius = radius
    }

    /**
     * 设置数据
     */
    fun setData(data: AnnouncementInfo?) {
        if (cornerRadius > 0) {
            // A positive radius takes the rounded path, which reports to imageDownListener as it
            // is at this moment; zero or a negative radius uses a plain load with no callback.
            closeBgImage?.loadImageWithCallbackAndFailure(data?.bannerImg, cornerRadius, imageDownListener)
        } else {
            closeBgImage?.setImageUrl(data?.bannerImg)
        }


        if (TextUtils.isEmpty(data?.extendText)) {
            // periodText is hidden here and shown again when a later call brings extendText.
            periodText?.visibility = View.GONE
            // With no period line the reason may use two lines, otherwise only one.
            reasonText?.maxLines = 2
        } else {
            periodText?.visibility = View.VISIBLE
            periodText?.text = data?.extendText
            reasonText?.maxLines = 1
        }
        if (TextUtils.isEmpty(data?.text)) {
            reasonText?.visibility = View.GONE
        } else {
            reasonText?.visibility = View.VISIBLE
            reasonText?.text = data?.text
        }
        // A null data hides the period, reason and closing-time rows and leaves only the image.
        // When additionalText is empty, both remaining texts use 22 sp; when it is present they
        // drop to 17 sp beside the shown closing-time row.
        if (TextUtils.isEmpty(data?.additionalText)) {
            closeTimeLayout?.visibility = View.GONE
            periodText?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f)
            reasonText?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f)
        } else {
            closeTimeLayout?.visibility = View.VISIBLE
            // A missing title or time sets empty text rather than keeping a previous call's value.
            closeTimeTipText?.text = data?.additionalTitle ?: ""
            closeTimeText?.text = data?.additionalText ?: ""

            periodText?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
            reasonText?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
        }
    }

    fun setOnImageDownListener(onImageDownListener: McdImage.ImageLoadCallback) {
        imageDownListener = onImageDownListener
    }
}
