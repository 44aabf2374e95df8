/*
 * Builds one row of an action area by inflating a layout into itself and filling a name and an
 * optional hint from an ActionItemData. The item's callback is stored on the root view's tag, so
 * the shared click handler can find it from the clicked view. Callers can then hide the divider or
 * change the name's top margin.
 */
package com.elrotia.user.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.elrotia.user.R
import com.elrotia.user.model.ActionItemData
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

/**
 * 操作区子项
 */
class ActionItemView @JvmOverloads constructor(data: ActionItemData, context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0) : ConstraintLayout(context, attributeSet, defStyle), View.OnClickListener {

    private val rootView: View
    private val nameView: TextView
    private val hintView: TextView
    private val dividerView: View

    init {
        LayoutInflater.from(context).inflate(R.layout.user_item_action, this)
        rootView = findViewById(R.id.view_item_root)
        nameView = findViewById(R.id.item_name)
        hintView = findViewById(R.id.item_hint)
        val actionIcon: View = findViewById(R.id.item_action)
        dividerView = findViewById(R.id.item_divider)

        // A name of -1 means there is no string resource, so the literal actionName is used, or an
        // empty string when it is null.
        nameView.text = if (data.name == -1) {
            data.actionName ?: ""
        } else {
            context.getString(data.name)
        }
        // A null hint sets the view to GONE so it takes no space; otherwise the hint is read as a
        // string resource id.
        data.hint.also {
            if (it == null) {
                hintView.visibility = View.GONE
            } else {
                hintView.visibility = View.VISIBLE
                hintView.text = context.getString(it)
            }
        }
        rootView.tag = data.callback
        rootView.setOnClickListener(this)
    }

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        // Only clicks on the root run the callback, and a tag that is not an ActionCallback is
        // skipped by the safe cast. Tracking runs for every click.
        if (v.id == R.id.view_item_root) {
            (v.tag as? ActionItemData.ActionCallback)?.callback()
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    fun setDividerVisibility(visibility: Int) {
        dividerView.visibility = visibility
    }

    fun setMarginVertical(marginVertical: Int) {
        // The cast requires the name view's params to be ConstraintLayout params. Only the top
        // margin changes, and reassigning the params makes the new margin take effect.
        var lp = nameView.layoutParams as LayoutParams
        lp.setMargins(lp.leftMargin, marginVertical, lp.rightMargin, lp.bottomMargin)
        nameView.layoutParams = lp
    }
}
