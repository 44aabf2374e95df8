/*
 * Blocks pasting in two ways. The long press and text selection that open the text menu are turned
 * off, and any paste command that still arrives is refused.
 */
package com.elrotia.user.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * A text field that takes typing only: pasting (and the text menu that offers it) is turned off,
 * for card numbers and amounts that must be entered by hand.
 */
class NonPasteEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.editTextStyle) :
    AppCompatEditText(context, attrs, defStyleAttr) {

    init {
        isLongClickable = false
        setTextIsSelectable(false)
    }

    override fun onTextContextMenuItem(id: Int): Boolean {
        if (id == android.R.id.paste || id == android.R.id.pasteAsPlainText) {
            // Returning false reports the paste as not handled; all other commands go through.
            return false
        }
        return super.onTextContextMenuItem(id)
    }
}
