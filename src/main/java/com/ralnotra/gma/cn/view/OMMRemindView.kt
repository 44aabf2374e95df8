/*
 * Inflates a reminder layout into this ConstraintLayout and finds four gradient text views. Each
 * one is set to vertical and given the same two-color gradient from resources. setDay posts the
 * day text and makes the view visible.
 */
package com.ralnotra.gma.cn.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.elrotia.library.ui.view.GradientTextView
import com.ralnotra.gma.cn.R

class OMMRemindView : ConstraintLayout {
    var titleText: GradientTextView? = null
    var dayText: GradientTextView? = null
    var timeText: GradientTextView? = null
    var noteText: GradientTextView? = null

    constructor(context: Context) : this(context, null)
    /**
     * Both shorter constructors chain to the three-argument one, so inflation and setup run
     * exactly once, with null attrs and defStyle 0 by default.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(
        context,
        attrs,
        0
    )

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context, attrs, defStyle
    ) {
        // Attaching to this is what lets the findViewById calls below find the children; a missing
        // id leaves its field null, and the safe calls skip it.
        inflate(getContext(), R.layout.view_remind_ommorder, this)
        titleText = findViewById(R.id.title_text)
        dayText = findViewById(R.id.day_text)
        timeText = findViewById(R.id.time_text)
        noteText = findViewById(R.id.note_text)
        titleText?.setVertical(true)
        dayText?.setVertical(true)
        timeText?.setVertical(true)
        noteText?.setVertical(true)
        // One array of a blue gradient color and a plain blue is shared by all four texts.
        val mColors = intArrayOf(
            ContextCompat.getColor(getContext(), R.color.gradientTextColorBlue),
            ContextCompat.getColor(getContext(), R.color.color_blue)
        )
        titleText?.setColorList(mColors)
        dayText?.setColorList(mColors)
        timeText?.setColorList(mColors)
        noteText?.setColorList(mColors)
    }

    fun setDay(text: String) {
        /** this function is use to Control the Thread, post to the main thread for execution  */
        post {
            dayText?.setText(text)
            visibility = View.VISIBLE
        }
    }
}
