/*
 * Shows a promotion header: a background image taken from the promotion's image and a LinearLayout
 * holding one colored text per savings entry. setData either hides the whole view or fills it. The
 * two child views come from the inflated layout and are reached through delegated properties over
 * findViewById.
 */
package com.elrotia.product.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.elrotia.library.model.cart.AssociationPromotion
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ColorUtil
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.product.R
import app.auth.request.error.CollectionUtil

class CartBogoDiscountTitleView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = -1) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * 初始化布局
     */
    init {
        LayoutInflater.from(this.context).inflate(R.layout.product_view_bogo_discount_title, this, true)
    }

    /**
     * 绑定数据
     */
    fun setData(data: AssociationPromotion?) {
        // A promotion without an id counts as absent: the view is hidden and nothing else is
        // touched.
        if (data == null || data.promotionId.isNullOrEmpty()) {
            this.visibility = GONE
            return
        }
        this.visibility = VISIBLE
        bgImage.loadImageWithCallback(data.image, null)
        val layoutParams = saveLayout.layoutParams as RelativeLayout.LayoutParams
        layoutParams.rightMargin      = ExtendUtil.getRatioHeight( 15f)
        layoutParams.bottomMargin     = ExtendUtil.getRatioHeight( 13f)
        // Cleared first so that rebinding replaces the old texts instead of appending to them; a
        // null saveTexts leaves the row empty.
        saveLayout.removeAllViews()
        data.saveTexts?.apply {
            this.forEach {
                val textView        = TextView(context)
                textView.text       = it.value
                textView.setTextColor(ColorUtil.parseColor(it.color))
                // This setter takes sp, so each entry is 11sp.
                textView.textSize   = 11f
                saveLayout.addView(textView)
            }
        }
    }

    /**
     * 促销bg图
     */
    private val bgImage by CollectionUtil.lazyValue {
        findViewById<McdImage>(R.id.iv_promotion_bg)
    }

    /**
     * 省钱布局layout
     */
    private val saveLayout by CollectionUtil.lazyValue {
        findViewById<LinearLayout>(R.id.ll_save_info)
    }
}
