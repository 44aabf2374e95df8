/*
 * Binds a store card using its own layout and adds a duration line to what the parent class binds.
 * When the duration segments are null or empty, the address view is hidden. The title block's
 * bottom is then anchored to the background view, or to this view if that is absent, with a 15dp
 * margin. Otherwise the segments are joined into one styled text, and each span is coloured by its
 * own color string.
 */
package com.elrotia.library.ui.view

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible

import com.elrotia.library.R
import com.elrotia.library.model.store.StoreInfoOutput
import com.elrotia.library.model.store.StoreTag
import com.elrotia.library.utils.ExtendUtil

class MDSStoreItemView : RecommendStoreItemView {

    constructor(context: Context) : super(context)

    override fun getResourceId(): Int {
        return R.layout.lib_view_mds_store_item
    }

    override fun bindViews(
        distanceType: String?,
        distanceWithUnit: String?,
        cardType: String?,
        storeTag: StoreTag?,
        storeUuid: String?,
        storeLogo: String?,
        title: String?,
        storeInfoOutput: StoreInfoOutput?
    ) {
        // This runs before the duration handling, so the address view's visibility and text set
        // below are the final ones.
        super.bindViews(
            distanceType,
            distanceWithUnit,
            cardType,
            storeTag,
            storeUuid,
            storeLogo,
            title,
            storeInfoOutput
        )
        addressTv?.let {
            it.isVisible = !storeInfoOutput?.durationText.isNullOrEmpty()
            if (storeInfoOutput?.durationText.isNullOrEmpty()) {
                val params = titleLayout?.layoutParams as ConstraintLayout.LayoutParams?
                params?.bottomToBottom = bgView?.id ?: this.id
                params?.bottomMargin = ExtendUtil.dip2px(context, 15F)
            } else {
                val temp = SpannableStringBuilder()
                // Errors while building the text (e.g. an unparsable color) are ignored
                runCatching {
                    storeInfoOutput?.durationText?.forEach {
                        temp.append(it?.value)
                    }
                    var start = 0
                    storeInfoOutput?.durationText?.forEach {
                        val colorSpan = ForegroundColorSpan(Color.parseColor(it?.color)) //转换颜色值到SpannableStringBuilder
                        // Ends come from the same value lengths that were appended above, so the
                        // segments "12" and " min" give spans 0–2 and 2–6. A null value adds
                        // nothing and counts as length 0.
                        val end = (it?.value?.length ?: 0) + start
                        temp.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        start = end
                    }
                }

                //刷新数据到TextView
                addressTv?.text = temp
            }
        }
    }

}
