/*
 * Turns a list of channel entries into rows that show a name, a status text and an icon, and makes
 * each row clickable. updateItems replaces the backing list and rebinds every row.
 * onBindViewHolder fills a PWFreeViewHolder and attaches a click handler whose destination depends
 * on the entry's statusCode.
 */
package com.elrotia.user.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.user.R
import com.elrotia.user.activity.PasswordFreeDetailActivity
import com.elrotia.user.model.FreepayListModel
import com.elrotia.user.model.FreepayListOutput

import app.router.UrlRouter

class PasswordListAdapter(val activity: Activity):RecyclerView.Adapter<PasswordListAdapter.PWFreeViewHolder>(){

    /**
     * Null elements are allowed: binding writes null text for a null entry, and clicking that row
     * does nothing.
     */
    var items: ArrayList<FreepayListModel?> = ArrayList()

    override fun getItemCount(): Int {
        return items.size
    }

    fun createHolder(parent: ViewGroup): PWFreeViewHolder {
        val view =
            LayoutInflater.from(activity).inflate(R.layout.user_item_password_free_list, parent, false)
        return PWFreeViewHolder(view)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PWFreeViewHolder {
        return createHolder(parent)
    }

    override fun onBindViewHolder(holder: PWFreeViewHolder, position: Int) {
        val model = items[position]
        holder.titleView.text = model?.name
        holder.statusView.text = model?.status
        holder.iconView.setImageUrl(model?.iconUrl)
        // A new listener is set on every bind, so a recycled row never keeps the previous entry's
        // handler.
        holder.itemView.setOnClickListener {
            val itemId = model ?: return@setOnClickListener
            val trackMap = hashMapOf<String, Any?>("page_source" to "设置页", "belong_page" to "支付设置页", "button_name" to (itemId.name ?: ""))
            // Only statusCode "1" and "2" react, and both log the same buttonClick event first.
            // "1" opens the detail screen with the entry. "2" starts the password_free_result
            // component, sending an empty string when payChannel is null. Any other code, or null,
            // ignores the click.
            if (itemId.statusCode == "1") {
                AppTrackUtil.track("buttonClick", trackMap)
                PasswordFreeDetailActivity.startActivity(activity, itemId)
            } else if (itemId.statusCode == "2") {
                AppTrackUtil.track("buttonClick", trackMap)
                val componentParam = HashMap<String, Any>()
                componentParam["storeId"] = "SETTING"
                componentParam["payChannel"] = itemId.payChannel ?: ""
                componentParam["from"] = "支付设置页"
                UrlRouter.startComponent(activity, "ComponentUser", "password_free_result", componentParam)
            }
        }
    }

    fun updateItems(list: FreepayListOutput?){
        val data = list?.contractChannel
        // A null output or a null contractChannel returns early, so the current rows stay on
        // screen instead of being cleared.
        if (data == null) {
            return
        }

        items.clear()
        items.addAll(ExtendUtil.removeNull(data))
        // Uses a full refresh because the whole list is replaced, not edited in place.
        notifyDataSetChanged()
    }

    class PWFreeViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        val titleView: TextView = itemView.findViewById(R.id.tv_title)
        val iconView: McdImage = itemView.findViewById(R.id.iv_icon)
        val statusView: TextView = itemView.findViewById(R.id.tv_status)
    }
}
