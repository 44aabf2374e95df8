/*
 * Binds a list of Item options into grid cells and turns taps on those cells into selection
 * changes. Each bind sizes the name and the cell by whether the item has an image, shows the
 * item's defaulted and disabled flags, and picks the sell-out badge by app language. A tap reads
 * the items and the outer adapter from the listener, cast to SpecDialogAdapter.ItemClickListener.
 * It then rewrites the defaulted flags, posts an OnResttMapEvent or OnStartMapEvent on EventBus
 * and refreshes the outer adapter. The defaulted flags on the shared Item objects are the state
 * both paths read, and taps do nothing until setListener has been called.
 */
package com.elrotia.mall.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.elrotia.library.ui.banner.util.BannerUtils
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.StringUtil
import com.elrotia.mall.R
import com.elrotia.mall.event.OnResttMapEvent
import com.elrotia.mall.event.OnStartMapEvent
import com.elrotia.mall.model.Item
import app.api.AppConfig
import app.list.item.SpecDialogItem
import org.greenrobot.eventbus.EventBus

class GlidAdapter(private val context: Context, private val items: List<Item>?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface Listener {

    }

    private var listener: Listener? = null

    /**
     * Inflates without a parent, so parent is unused and the root's XML layout params are not
     * applied; the inner views keep theirs, which the casts in the bind depend on.
     */
    fun inflateHolder(parent: ViewGroup): GridViewHolder {
        val contentView = View.inflate(context, R.layout.mall_spec_item, null)
        return GridViewHolder(contentView)
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only returns the GridViewHolder made by
        // inflateHolder.
        onBindViewHolder(holder as GridViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return inflateHolder(parent)
    }

    fun onBindViewHolder(holder: GridViewHolder, position: Int) {
        val item = items?.get(position)
        // The name view must exist and sit in a LinearLayout, since null or another params type
        // makes this cast throw.
        var nameLayoutParams = holder.nameView?.layoutParams as LinearLayout.LayoutParams
        // The image is hidden for a null item, a null img or an empty img string, matching the
        // height check below.
        if (null == item?.img || item.img!!.isEmpty()) {
            holder.itemImage?.visibility = View.GONE
            // Without an image the name takes the spare space by weight 1; with one, below, it is
            // fixed at 32dp with a 5dp bottom gap.
            nameLayoutParams.setMargins(ExtendUtil.dip2px(context, 10f),0,ExtendUtil.dip2px(context, 10f),0)
            nameLayoutParams.height = 0
            nameLayoutParams.weight = 1f
        } else {
            holder.itemImage?.visibility = View.VISIBLE
            holder.itemImage?.setImageUrl(item?.img)
            nameLayoutParams.setMargins(ExtendUtil.dip2px(context, 10f),0,ExtendUtil.dip2px(context, 10f),ExtendUtil.dip2px(context, 5f))
            nameLayoutParams.height = BannerUtils.dp2px(32f).toInt()
            nameLayoutParams.weight = 0f
        }
        holder.nameView?.layoutParams = nameLayoutParams

        // A null item or a null defaulted flag counts as not selected.
        holder.specItemLayout?.isSelected = item?.defaulted ?: false
        if (item?.defaulted == true) {
            holder.chosenView?.visibility = View.VISIBLE
        } else {
            holder.chosenView?.visibility = View.GONE
        }

        // Only the language value "cn" picks the Chinese badge; every other value gets the English
        // one.
        if (StringUtil.strEquals(AppConfig.getAppLanguage(), "cn")) {
            holder.sellOutView?.setImageResource(R.drawable.mall_spec_sell_out_img)
        } else {
            holder.sellOutView?.setImageResource(R.drawable.mall_sell_out_en_icon)
        }

        holder.sellOutView?.visibility = View.GONE
        // Only disabled == false enables the cell; a null item or null flag takes the disabled
        // branch, which also clears the selected state set above.
        if (item?.disabled == false) {
            holder.specItemLayout?.isEnabled = true
            holder.nameView?.setTextColor(ContextCompat.getColor(context, R.color.lib_gray_222))
            holder.coverLayout?.visibility = View.GONE
        } else {
            holder.specItemLayout?.isSelected = false
            holder.specItemLayout?.isEnabled = false
            // The sell-out badge is hidden before this branch and only made visible here for a
            // disabled item with an image.
            if (null != item && null != item.img && item.img!!.isNotEmpty()) {
                holder.sellOutView?.visibility = View.VISIBLE
            }
            holder.coverLayout?.visibility = View.VISIBLE
            holder.nameView?.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.lib_gray_222_alpha_30
                )
            )
        }

        holder.nameView?.text = item?.item

        // The handler is replaced on every bind and captures this bind's position, which it uses
        // as an index into the listener's items list rather than this adapter's list.
        holder.specItemLayout?.setOnClickListener {
            if (listener != null) {
                val adapter: SpecDialogAdapter = (listener as SpecDialogAdapter.ItemClickListener).adapter
                val item: Item? = (listener as SpecDialogAdapter.ItemClickListener).items?.get(position)

                if (null != item && item.defaulted == true) {
                    // 如果当前选中，则点击后取消
                    item.defaulted = false
                    EventBus.getDefault().post(OnResttMapEvent(item.itemId, true))
                } else {
                    // 遍历默认选项设置为false
                    for (groupIndex in 0 until ((listener as SpecDialogAdapter.ItemClickListener).items?.size ?: 0)) {
                        val list = (listener as SpecDialogAdapter.ItemClickListener).items
                        if (list != null && list[groupIndex].defaulted == true) {
                            EventBus.getDefault()
                                .post(OnResttMapEvent((listener as SpecDialogAdapter.ItemClickListener).items?.get(groupIndex)?.itemId, false))
                        }
                        list?.get(groupIndex)?.defaulted = false
                    }
                    // 设置当前选项为true
                    item?.defaulted = true
                    // 收集每个规格中选中的选项
                    val itemIds: MutableList<Int> = mutableListOf()
                    // Takes at most one selected id per spec group, the first one found; a group
                    // with no selection, or whose selected item has a null itemId, adds nothing.
                    for (index in 0 until adapter.getSpecItems().size) {
                        val specItem: SpecDialogItem = adapter.getSpecItems()[index] as SpecDialogItem
                        val specItemList = specItem.spec?.itemList
                        for (itemIndex in 0 until (specItemList?.size ?: 0)) {
                            if (specItemList!![itemIndex].defaulted == true) {
                                specItemList[itemIndex].itemId?.let { itemIds.add(it) }
                                break
                            }
                        }
                    }
                    // 如果都被选中
                    if (itemIds.size == adapter.getSpecItems().size) {
                        EventBus.getDefault()
                            .post(OnStartMapEvent(item?.itemId, itemIds))
                    } else {
                        EventBus.getDefault().post(OnResttMapEvent(item?.itemId, false))
                    }
                }

                // The whole outer adapter is refreshed so every group rebinds from the updated
                // flags.
                adapter.notifyDataSetChanged()
            }
        }
        // A null img counts as no image here, as in the check above. Heights are 36dp, or 50dp
        // when needChange, without an image, and 128dp or 139dp with one.
        if (null == item?.img || item.img!!.isEmpty()) {
            // The cell must sit in a RelativeLayout, as this cast requires; dip2px turns the dp
            // heights into pixels.
            var layoutParams = holder.specItemLayout?.layoutParams as RelativeLayout.LayoutParams
            var height: Int = 0
            if (item?.needChange == true) {
                height = ExtendUtil.dip2px(context, 50f)
            } else {
                height = ExtendUtil.dip2px(context, 36f)
            }
            layoutParams.height = height
            holder.specItemLayout?.layoutParams = layoutParams
        } else {
            var layoutParams = holder.specItemLayout?.layoutParams as RelativeLayout.LayoutParams
            var height: Int = 0
            if (item?.needChange == true) {
                height = ExtendUtil.dip2px(context, 139f)
            } else {
                height = ExtendUtil.dip2px(context, 128f)
            }
            layoutParams.height = height
            holder.specItemLayout?.layoutParams = layoutParams
        }
    }

    /**
     * Fields are nullable and the bind uses safe calls, so a missing view is skipped, except for
     * the name view and the cell, whose layout params are cast.
     */
    class GridViewHolder(contentView: View) : RecyclerView.ViewHolder(contentView) {
        var nameView: TextView? = contentView.findViewById<TextView>(R.id.tv_spec_item_name)
        var chosenView: ImageView? = contentView.findViewById<ImageView>(R.id.iv_chosen)
        var itemImage: McdImage? = contentView.findViewById<McdImage>(R.id.iv_item)
        var specItemLayout: LinearLayout? = contentView.findViewById<LinearLayout>(R.id.ll_spec_item)
        var sellOutView: ImageView? = contentView.findViewById<ImageView>(R.id.iv_sell_out)
        var coverLayout: LinearLayout? = contentView.findViewById<LinearLayout>(R.id.ll_cover)
    }

    /**
     * The listener must also implement SpecDialogAdapter.ItemClickListener, since the click
     * handler casts it to that type.
     */
    fun setListener(listener: Listener) {
        this.listener = listener
    }
}
