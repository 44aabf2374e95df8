/*
 * Backs a license plate entry row. setHistoryPlate keeps at most four non-null history plates.
 * ViewHolder.bindData puts the current plate into a LicensePlateView, or the first history plate
 * if there is no current one. History plates after the first become tappable chips that overwrite
 * the entered plate. Completion events from the LicensePlateView go to a
 * LicensePlateClickListener, and the new-energy slot is shown at the end of each bind.
 */
package com.elrotia.order.model.order

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.elrotia.library.ui.view.keyboard.LicensePlateView
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.order.R

class LicensePlateModel : IBaseModel {
    /**
     * Holds at most four plates; entry 0 only serves as the default plate and never gets a chip.
     */
    val historyPlateList: ArrayList<String> = arrayListOf()
    /**
     * Empty means no plate is chosen, and bindData then falls back to the first history plate.
     */
    var currentPlate: String = ""
    override fun getType(): Int = 23

    val historySize: Int
        get() = historyPlateList.size

    /**
     * A null list leaves the old history in place; otherwise the list is replaced, skipping nulls
     * and stopping at four, so [A, null, B, C, D, E] gives [A, B, C, D].
     */
    fun setHistoryPlate(dataList: List<String?>?) {
        if (dataList == null) {
            return
        }
        historyPlateList.clear()
        dataList.forEach {
            if (it != null && historyPlateList.size < 4) {
                historyPlateList.add(it)
            }
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val licensePlateView: LicensePlateView = itemView.findViewById(R.id.license_plate)
        val historyLayout: LinearLayout = itemView.findViewById(R.id.history_plate_layout)

        fun bindData(model: LicensePlateModel, listener: LicensePlateClickListener?) {
            // Clears chips from the previous bind, since a recycled holder would otherwise stack
            // them.
            historyLayout.removeAllViews()
            // With a null listener the completion events are dropped.
            licensePlateView.setListener(object : LicensePlateView.LicenseChangeListener{
                override fun onLicenseComplete(license: String, complete: Boolean) {
                    listener?.completeClick(license, complete)
                }
            })
            // One params object, with a 10dp end margin and a 20dp bottom margin, is reused for
            // every chip.
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT , ViewGroup.LayoutParams.WRAP_CONTENT)
            params.marginEnd = ExtendUtil.dip2px(itemView.context, 10f)
            params.bottomMargin = ExtendUtil.dip2px(itemView.context, 20f)
            if (!TextUtils.isEmpty(model.currentPlate)) {
                licensePlateView.setLicense(model.currentPlate)
            }
            // With three history plates, index 0 may prefill the field and indexes 1 and 2 become
            // two chips.
            model.historyPlateList.forEachIndexed { index, plateStr ->
                if (index == 0) {
                    if (TextUtils.isEmpty(model.currentPlate)) {
                        licensePlateView.setLicense(plateStr)
                    }
                } else {
                    val plateText = TextView(itemView.context)
                    plateText.text = plateStr
                    plateText.background = ContextCompat.getDrawable(
                        plateText.context,
                        R.drawable.order_bg_history_plate
                    )
                    plateText.setTextColor(ContextCompat.getColor(plateText.context, R.color.lib_black_999))
                    plateText.textSize = 12f
                    plateText.gravity = Gravity.CENTER
                    plateText.maxLines = 1
                    plateText.ellipsize = TextUtils.TruncateAt.END
                    plateText.setPadding(
                        ExtendUtil.dip2px(itemView.context, 15f),
                        ExtendUtil.dip2px(itemView.context, 6f),
                        ExtendUtil.dip2px(itemView.context, 15f),
                        ExtendUtil.dip2px(itemView.context, 6f)
                    )
                    historyLayout.addView(plateText, params)
                    // Captures this chip's plate, so a tap replaces whatever has been typed.
                    plateText.setOnClickListener {
                        licensePlateView.setLicense(plateStr)
                    }
                }
            }
            licensePlateView.showNewEnergySlot()

        }

    }

    interface LicensePlateClickListener {
        fun completeClick(content: String, complete: Boolean)
    }
}
