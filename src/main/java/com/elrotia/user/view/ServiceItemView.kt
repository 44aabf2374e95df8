/*
 * Shows one menu entry as an icon, a title and an optional subtitle, and opens the entry's url
 * when tapped. The constructor does all binding from the UserMenuCategories it receives: it
 * inflates the layout, loads the image, stores the url as the view's tag and registers the view as
 * its own click listener. onClick reads that tag back, routes to it and sends an iconClick
 * tracking event carrying the entry's position. setLineView only toggles the optional divider.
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

class ServiceItemView: ConstraintLayout, View.OnClickListener {

    private val iconView : SimpleDraweeView
    private val titleView : TextView
    private val subTitleView : TextView
    /**
     * Nullable so that a layout without a view with id line leaves this null, and setLineView then
     * does nothing.
     */
    private var lineView : View? = null

    /**
     * Zero-based position of the entry; onClick turns it into a one-based value for tracking.
     */
    val index : Int
    val data : UserMenuCategories

    constructor(index: Int,data: UserMenuCategories,context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        this.data = data
        this.index = index
        LayoutInflater.from(context).inflate(R.layout.user_item_service_simple, this)
        iconView = findViewById(R.id.item_image)
        titleView = findViewById(R.id.item_title)
        subTitleView = findViewById(R.id.item_sub_title)
        lineView = findViewById(R.id.line)
        iconView.setImageURI(data.image)
        // A missing url is stored as an empty string, so the String cast in onClick never meets a
        // null tag set here.
        setTag(data.url ?: "")
        setOnClickListener(this)
        titleView.text = data.title
        var subTitle = data.subTitle
        if (subTitle != null) {
            // A "$" marks where subTitleNum goes. Every "$" is replaced, but only the digits at
            // the first one are styled: "Points $" with 120 becomes "Points 120", with start 7 and
            // end 10.
            val start = subTitle.indexOf("$")
            if (start < 0) {
                subTitleView.text = subTitle
            } else {
                subTitle = subTitle.replace("$", data.subTitleNum.toString())
                val end = start + data.subTitleNum.toString().length
                val spannableString = SpannableString(subTitle).apply {
                    // The true argument makes 11 a dp size. Size, red color and bold all cover
                    // only the range from start up to, not including, end.
                    setSpan(AbsoluteSizeSpan(11, true), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.lib_red_DB0007)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    setSpan(StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                subTitleView.text = spannableString
            }
        }
    }

    override fun onClick(v: View) {
        // The listener is registered on this view itself, so for those clicks v is this view.
        if (v.id == id) {
            val url = v.tag as String
            UrlRouter.openUrl(context, url)
            val map = MapBuilder.newMap("belong_page", "我的", "module_name", "会员资产")
            // Passes the one-based position (index 0 gives 1) together with the rank and icon_name
            // keys and the title.
            MapBuilder.putIntAndString(index + 1, map, "rank", "icon_name", data.title)
            // The event's url entry is set to an empty string, not to the routed url.
            map["url"] = ""
            AppTrackUtil.track("iconClick", map)
        }
    }

    fun setLineView(visible : Int){
        lineView?.visibility = visible
    }
}
