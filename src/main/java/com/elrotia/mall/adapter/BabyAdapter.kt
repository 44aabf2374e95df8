/*
 * Lists baby entries, styling each row by gender and giving it a delete icon. bindItem picks the
 * icon, background drawable and text color from isBoy, fills in name, age and constellation, and
 * hides the divider line on the first row. onBindViewHolder also wires the delete icon to the
 * OnDeleteListener set through setOnDeleteListener. The adapter only reads the list passed to its
 * constructor.
 */
package com.elrotia.mall.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.elrotia.mall.R
import com.elrotia.mall.model.BabyItem

/**
 * 宝宝信息的列表adapter
 */
class BabyAdapter(val context:Context, private var data:List<BabyItem>?) : RecyclerView.Adapter<BabyAdapter.ViewHolder>() {
    /**
     * Stays null until setOnDeleteListener is called, so delete taps before then do nothing.
     */
    private var listener:OnDeleteListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return createViewHolder(parent)
    }
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
         bindItem(holder, data?.get(position), position)

        // The position is captured when the row is bound, so the callback receives the index from
        // that bind.
        holder.deleteImage?.setOnClickListener {
            listener?.onDelete(position)
        }
    }

    override fun getItemCount(): Int {
        // A null list gives zero rows, so onBindViewHolder never runs against null data.
        return data?.size ?: 0
    }

    fun createViewHolder(parent: ViewGroup): ViewHolder {
        return ViewHolder(
                LayoutInflater.from(context).inflate(
                        R.layout.mall_paradise_item_baby,
                        parent,
                        false
                )
        )
    }

    fun bindItem(holder: ViewHolder, item: BabyItem?, position:Int) {
        if (item != null) {
            //是否是男孩
            val isBoy = item.isBoy()
            //取男或者女孩对应的图标
            val genderIcon = if (isBoy) R.drawable.mall_paradise_dialog_boy else R.drawable.mall_paradise_dialog_girl
            //取男或者女孩对应的背景色
            val backgroundBgColor = if (isBoy) R.drawable.mall_shape_ddf6ff_radius_10_bg else R.drawable.mall_shape_ffe9ea_radius_10_bg
            //取男或者女孩对应的字体色
            val textColors = if (isBoy) "#179DCA" else "#EF282E"
            //将字体色由string字符串转color
            val textColor = Color.parseColor(textColors)

            // Only the first row hides its line; every later row shows it.
            val lineVisibility = if (position == 0) View.GONE else View.VISIBLE

            holder.age?.setTextColor(textColor)
            holder.split?.setBackgroundColor(textColor)
            holder.constellation?.setTextColor(textColor)
            holder.textBg?.background = ContextCompat.getDrawable(context, backgroundBgColor)

            //性别icon
            holder.genderImage?.setImageResource(genderIcon)
            //宝宝的名字
            holder.name?.text = item.name
            //宝宝的年龄
            val age =  item?.age.toString() + context.getString(R.string.mall_subscribe_age_years)
            holder.age?.text = age
            //宝宝的星座
            holder.constellation?.text = item.constellation

            holder.line?.visibility = lineVisibility
        }
    }

    fun setOnDeleteListener(listener: OnDeleteListener) {
        this.listener = listener
    }

    /**
     * Views are looked up once per holder, and findViewById returns null for an id missing from
     * the layout, which the safe calls in bindItem tolerate.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var line = itemView.findViewById<View>(R.id.line) //线条

        var genderImage = itemView.findViewById<ImageView>(R.id.gender_img) //性别图标

        var deleteImage = itemView.findViewById<ImageView>(R.id.delete_img) //删除的icon

        var textBg = itemView.findViewById<LinearLayout>(R.id.ll_text_bg) //文字地区的背景

        var age = itemView.findViewById<TextView>(R.id.tv_age) //年龄

        var split = itemView.findViewById<View>(R.id.split) //年龄后的条线

        var constellation = itemView.findViewById<TextView>(R.id.tv_constellation) //星座

        var name = itemView.findViewById<TextView>(R.id.tv_name) //宝宝的名字

    }

    //删除某一项的回调
    interface OnDeleteListener {
        /**
         * Called with the position of the row whose delete icon was tapped; the adapter removes
         * nothing itself, so removal is up to the listener.
         */
        fun onDelete(position: Int)
    }
}
