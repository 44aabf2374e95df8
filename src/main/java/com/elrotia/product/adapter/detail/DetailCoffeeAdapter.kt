/*
 * Shows each customization group of a product as a row with a title and a nested grid of its
 * option values, which are handed to DetailCoffeeSpecsAdapter. It also sums the price of the
 * checked values. setData replaces the list and refreshes every row. Item count, binding and the
 * total all read that same customizations list, so a null list gives zero rows and a zero total.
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
import app.product.detail.bind.DetailAnimMarker
import com.elrotia.library.model.detail.DetailCustomization
import com.elrotia.product.R
import java.math.BigDecimal

open class DetailCoffeeAdapter(open val context: Context, open var customizations: ArrayList<DetailCustomization>?, open var listener: OnItemClickListener?):
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), DetailAnimMarker {

	/**
	 * Adds price times quantity for every checked value in all groups. A missing price or quantity
	 * counts as 0, so price 5 with quantity 2 adds 10, and unchecked values add nothing.
	 */
	override fun getTotalPrice(): BigDecimal? {
		var price = BigDecimal.ZERO
		if (itemCount == 0) return price
		// Forcing non-null is sound here because itemCount is above zero only when the list
		// exists.
		customizations!!.forEach { custom ->
			val es = custom?.values; if(es == null) return@forEach
			es.forEach any@ { item ->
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
		return price
	}

	/**
	 * 更新数据
	 */
	override fun setData(datas: Any?) {
		// Anything that is not an ArrayList becomes null, which empties the list.
		customizations = datas as? ArrayList<DetailCustomization>
		notifyDataSetChanged()
	}

	override fun getItemCount(): Int {
		return customizations?.size ?: 0
	}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		val customization = if(position >= 0 && position < itemCount && customizations != null){ customizations!![position] } else { null }
		customization ?: return

		if (holder is CoffeeViewHolder){
			// Stops RecyclerView from recycling this holder, so its nested grid is not passed to
			// another row through the pool.
			holder.setIsRecyclable(false)
			holder.nameView?.text = customization.name ?: ""
			// The nested adapter is built once per holder; later binds reuse it and only swap in
			// the new values.
			if (holder.dishesView?.adapter == null) {
				val adapter = DetailCoffeeSpecsAdapter(context, customization.values, listener)
				customization.values?.apply {
					// Column count follows the value count: 1 or 2 values give 2 columns, 3 gives
					// 3, 4 gives 4, and 5 or more are capped at 4.
					holder.dishesView?.layoutManager = if (size <= 2) GridLayoutManager(context, 2) else if (size > 4) GridLayoutManager(context, 4) else GridLayoutManager(context, size)
				}
				holder.dishesView?.layoutManager?.isAutoMeasureEnabled = false
				holder.dishesView?.adapter = adapter
				// Sold-out state is pushed onto the values before they reach the nested adapter.
				applySoldOut(customization.soldOut, customization.values)
				adapter.updateItems(customization.values)
			}else{
				(holder.dishesView?.adapter as? DetailCoffeeSpecsAdapter)?.apply {
					applySoldOut(customization.soldOut, customization.values)
					updateItems(customization.values)
				}
			}
		}
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		val holder = LayoutInflater.from(context).inflate(R.layout.product_list_item_detail_customization, parent, false).let { CoffeeViewHolder(it) }
		return holder
	}

	inner class CoffeeViewHolder(view: View): RecyclerView.ViewHolder(view) {
		var nameView: TextView? = itemView.findViewById(R.id.tv_product_group_name)
		var dishesView: RecyclerView? = itemView.findViewById(R.id.rv_dishes_list)
	}

	//标记选项内所有item是否soldOut
	fun applySoldOut(soldOut: Boolean?, values: ArrayList<DetailCustomization>?) {
		// Only a true flag is copied to each value; false or null leaves the values' own flags as
		// they were.
		if (soldOut != null){
			if (soldOut && values != null){
				values.forEach { it?.soldOut = soldOut }
			}
		}
	}
}
