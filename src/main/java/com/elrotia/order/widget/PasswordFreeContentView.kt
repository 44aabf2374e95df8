/*
 * Row view that inflates its layout into itself, keeps its image and text children, and fills them
 * from a PasswordFreeContentModel each time setData is called, replacing both the text and the
 * image.
 */
package com.elrotia.order.widget

import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.elrotia.order.R
import com.elrotia.order.model.order.PasswordFreeContentModel

class PasswordFreeContentView(context: Context?) : LinearLayout(context) {
    lateinit var mImage: ImageView
    lateinit var mText: TextView

    init {
        val root = inflate(getContext(), R.layout.order_password_free_content_view, this)
        mImage = root.findViewById(R.id.iv_image)
        mText = root.findViewById(R.id.tv_text)
    }

    fun setData(data: PasswordFreeContentModel) {
        mText.text = data.content
        mImage.setImageResource(data.imageRes)
    }
}
