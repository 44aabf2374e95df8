/*
 * Rounded, translucent pill holding a title and an optional close mark. The title and the close
 * mark's visibility are read from AppConfig.otherAppInfo once, when the view is built, while a
 * click on the title reads the url again at that moment. The listener's onClose is called by the
 * close mark and after the url opens.
 */
package com.elrotia.library.ui.view

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import app.api.AppConfig
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.LogUtil

/**
 * Floating "back to the app that opened us" button: its title opens that app's back url, "×" closes it.
 * Both come from AppConfig.otherAppInfo (set when a deep link carried them).
 */
class OtherAppBackView(context: Context, private val listener: OnCloseListener?) : LinearLayout(context) {

    interface OnCloseListener {
        fun onClose()
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val padding = ExtendUtil.dip2px(context, 8f)
        setPadding(padding, padding / 2, padding, padding / 2)
        background = GradientDrawable().apply {
            setColor(Color.parseColor("#CC222222"))
            cornerRadius = ExtendUtil.dip2px(context, 16f).toFloat()
        }
        val info = AppConfig.otherAppInfo
        val title = TextView(context).apply {
            setTextColor(Color.WHITE)
            text = info?.title ?: ""
            setOnClickListener { openBackUrl() }
        }
        addView(title)
        // The close mark is shown unless showClose is false, so a missing info or flag keeps it.
        if (info?.showClose != false) {
            addView(TextView(context).apply {
                setTextColor(Color.WHITE)
                text = " \u00d7"
                setOnClickListener { listener?.onClose() }
            })
        }
    }

    private fun openBackUrl() {
        val url = AppConfig.otherAppInfo?.url ?: return
        try {
            // FLAG_ACTIVITY_NEW_TASK lets the start work from a context that is not an Activity.
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            listener?.onClose()
        } catch (e: Exception) {
            LogUtil.e("OtherAppBackView", "cannot open $url")
        }
    }
}
