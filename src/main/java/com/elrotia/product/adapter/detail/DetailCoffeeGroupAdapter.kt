/*
 * Lists the compositions of a combo product, where each row's title, nested grid and pricing
 * depend on the composition type, and the nested grids are shown by DetailCoffeeGroupSpecsAdapter.
 * It keeps its own compositions list and overrides counting, binding, data updates and the total.
 * The parent gets null data and a null listener, so these overrides never read its customizations.
 * setData replaces the list and refreshes all rows.
 */
package com.elrotia.product.adapter.detail

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.listener.OnItemClickListener
import com.elrotia.library.model.detail.DetailCustomization
import com.elrotia.library.model.detail.DetailGrillCompositions
import com.elrotia.product.R
import java.math.BigDecimal

class DetailCoffeeGroupAdapter(context: Context, open var compositions: ArrayList<DetailGrillCompositions>?, override var listener: OnItemClickListener?): DetailCoffeeAdapter(context, null, null) {
	/**
	 * Example: a type "2" composition with one checked grill item whose checked value has price 3
	 * and quantity 2 adds 6, and its unchecked grill items add nothing. In other types, the
	 * checked values of every grill item count.
	 */
	override fun getTotalPrice(): BigDecimal? {
		var price = BigDecimal.ZERO
		if (itemCount == 0) return price
		// Forcing non-null is sound because itemCount above zero needs a non-null list.
		compositions!!.forEach { composition ->
			val grillItems = composition?.grillItems; if(grillItems == null) return@forEach

			grillItems.forEach grillItems@{ grillItem ->
				//选择商品(type 2)：只计算被选中的商品
				//其他类型：组合内部的所有商品都参与计算价格
				if (composition.type == "2" &&  grillItem?.checked != 1){ return@grillItems }
				// Skips a counted grill item that is null or has a null values list.
				grillItem?.values?.forEach values@{ item ->
					if (item?.checked == 1) {
						val p = item.price ?: 0
						val q = item.quantity ?: 0
						//加钱
						var it = BigDecimal(p)
						it = it.multiply(BigDecimal(q))
						price = price?.add(it)
					}
				}
			}
		}
		return price
	}

	/**
	 * 更新数据
	 */
	override fun setData(datas: Any?) {
		// A non-ArrayList argument sets the list to null, giving zero rows.
		compositions = datas as? ArrayList<DetailGrillCompositions>
		notifyDataSetChanged()
	}

	override fun getItemCount(): Int {
		return compositions?.size ?: 0
	}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		if (holder is GroupViewHolder){
			holder.setIsRecyclable(false)
			val group = if(position >= 0 && position < itemCount && compositions != null){ compositions!![position] } else { null }
			group ?: return

			// Only type "2" rows get a rule label in parentheses: rule 1 adds the single-choice
			// text and rule 2 the multi-choice text. Any other rule or type adds nothing.
			val _rule = if(group.type == "2"){
				when(group.rule){
					1 -> { "(${context.getString(R.string.product_select_single)})" }
					2 -> { "(${context.getString(R.string.product_select_check)})" }
					else -> { "" }
				}
			} else {
				""
			}
			// Stays null except for a type "1" composition with grill items, where it holds the
			// first grill item.
			var item: DetailCustomization? = null
			//必选商品(type 1)且组合内有商品时，直接显示第一个商品的名称
			if (group.type == "1" && (group.grillItems?.size ?: 0) > 0){
				item = group.grillItems?.get(0)
				// A null first grill item ends binding and leaves this row's previous title and
				// grid unchanged.
				item ?: return
			}
			// The first grill item's name takes priority; without it the title is the group name
			// followed by its rule label.
			val name = item?.name ?: "${group.name}${_rule}"
			holder.nameView?.text = name ?: ""
			if (holder.dishesView?.adapter == null) {
				// The grid shows the first grill item's values when item is set, otherwise the
				// composition's grill items. The flag tells the specs adapter whether the row is
				// type "2".
				val adapter = DetailCoffeeGroupSpecsAdapter(context,group.type == "2", group.rule, item?.values ?: group.grillItems, listener)
				(item?.values ?: group.grillItems)?.apply {
					// Type "2" rows always use 2 columns. Others use 2 for up to 2 entries, the
					// entry count for 3 or 4, and 4 beyond that.
					holder.dishesView?.layoutManager =
						if (size <= 2 || group.type == "2") GridLayoutManager(context, 2) else {
							if (size > 4) GridLayoutManager(context, 4) else GridLayoutManager(
								context,
								size
							)
						}
				}
				holder.dishesView?.layoutManager?.isAutoMeasureEnabled = false
				holder.dishesView?.adapter = adapter
				adapter.updateItems(item?.values ?: group.grillItems)
			}else{
				(holder.dishesView?.adapter as? DetailCoffeeGroupSpecsAdapter)?.apply {
					// A reused holder keeps the adapter built at its first bind, with that bind's
					// type flag and rule, and only receives the new entries.
					updateItems(item?.values ?: group.grillItems)
				}
			}
		}
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		val holder = LayoutInflater.from(context).inflate(R.layout.product_list_item_detail_customization, parent, false).let { GroupViewHolder(it) }
		return holder
	}

	inner class GroupViewHolder(view: View): RecyclerView.ViewHolder(view) {
		var nameView: TextView? = itemView.findViewById(R.id.tv_product_group_name)
		var dishesView: RecyclerView? = itemView.findViewById(R.id.rv_dishes_list)
	}
}
