/*
 * Toggles an ExclusiveItem's checked flag on each tap, reading the current state from the holder's
 * selector icon instead of from the item, and then copies the new value onto the icon.
 */
package com.elrotia.product.adapter

import android.view.View

import com.elrotia.product.model.ExclusiveSettingModel

class ItemClickListener(
    private val item: ExclusiveSettingModel.ExclusiveItem,
    private val holder: ExclusiveMenuSettingAdapter.ViewHolder
) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (!(holder.getSelectorIcon()?.isSelected ?: false)) {
            item.checked = true

            holder.getSelectorIcon()?.apply {
                item.checked?.let {
                    this.setSelected(it)
                }
            }
        } else {
            item.checked = false

            holder.getSelectorIcon()?.apply {
                item.checked?.let {
                    this.setSelected(it)
                }
            }
        }
    }
}
