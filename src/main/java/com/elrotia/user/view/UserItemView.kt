/*
 * Shows one shortcut entry with an icon, a title and an optional subtitle in which a number can be
 * highlighted, and opens the entry's url when tapped. All binding happens once in the constructor
 * from the given UserMenuCategories, with no way to rebind. The url is kept as the view's tag and
 * the view is its own click listener. onClick reads the tag, routes to it and records an iconClick
 * event with a one-based rank. setLineView toggles the optional divider line.
 */
package com.elrotia.user.view

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.facebook.drawee.view.SimpleDraweeView
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.user.R
import com.elrotia.user.model.UserMenuCategories

import app.router.UrlRouter
import app.util.MapBuilder

class UserItemView : ConstraintLayout, View.OnClickListener{

    private val iconView : SimpleDraweeView
    private val titleView : TextView
    private var subTitleView : TextView
    /**
     * Stays null when the layout has no view with id line, and setLineView then does nothing.
     */
    private var lineView : View? = null

    /**
     * Zero-based; the tracking call passes index + 1.
     */
    val index : Int
    val data : UserMenuCategories


    constructor(index: Int,data: UserMenuCategories,context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        this.data = data
        this.index = index
        LayoutInflater.from(context).inflate(R.layout.user_item_order_address, this)
        iconView = findViewById(R.id.img_icon)
        titleView = findViewById(R.id.tv_title)
        subTitleView = findViewById(R.id.tv_sub_title)
        lineView = findViewById(R.id.line)
        iconView.setImageURI(data.image)
        titleView.text = data.title

        var subTitle = data.subTitle
        if (subTitle != null) {
            // Only the digits that replace the first "$" are styled: "$ coupons" with subTitleNum
            // 5 becomes "5 coupons", with start 0 and end 1. A null subtitle leaves the layout's
            // own text in place.
            val start = subTitle.indexOf("$")
            if (start < 0) {
                subTitleView.text = subTitle
            } else {
                subTitle = subTitle.replace("$", data.subTitleNum.toString())
                val end = start + data.subTitleNum.toString().length
                val spannableString = SpannableString(subTitle).apply {
                    // 11 is a dp size because the second argument is true.
                    setSpan(AbsoluteSizeSpan(11, true), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.lib_red_DB0007)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    setSpan(StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                subTitleView.text = spannableString
            }
        }

        // A null url becomes an empty string, so the String cast in onClick does not meet a null
        // tag set here.
        setTag(data.url ?: "")
        setOnClickListener(this)
    }

    override fun onClick(v: View) {
        if (v.id == id) {
            // Reads back the tag stored in the constructor.
            val url = v.tag as String
            UrlRouter.openUrl(context, url)
            val map = MapBuilder.newMap("belong_page", "我的", "module_name", "快捷入口")
            MapBuilder.putIntAndString(index + 1, map, "rank", "icon_name", data.title)
            // The event's url entry is an empty string rather than the routed url.
            map["url"] = ""
            AppTrackUtil.track("iconClick", map)
        }
    }

    fun setLineView(visible : Int){
        lineView?.visibility = visible
    }
}
