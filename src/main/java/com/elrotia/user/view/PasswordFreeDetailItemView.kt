/*
 * Inflates its layout into itself and exposes two setters that write straight into the title and
 * value views.
 */
package com.elrotia.user.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.elrotia.user.R

/**
 * One row of a password-free payment contract: a title and its value.
 */
class PasswordFreeDetailItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    private val titleView: TextView
    private val contentView: TextView

    /**
     * The layout is added to this view, so the two ids are found beneath it.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.user_layout_password_free_detail_item, this)
        titleView = findViewById(R.id.item_title)
        contentView = findViewById(R.id.item_content)
    }

    /**
     * A null title or content shows an empty field.
     */
    fun setTitle(title: String?) {
        titleView.text = title
    }

    fun setContent(content: String?) {
        contentView.text = content
    }
}
