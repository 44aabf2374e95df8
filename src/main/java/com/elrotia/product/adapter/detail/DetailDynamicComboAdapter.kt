/*
 * Binds a list of ComboComprise groups, one row each. Every bind builds a fresh three-column
 * DetailFoodListAdapter grid inside the row, so state kept in that inner grid is lost at the next
 * bind. Lasting state lives on the ComboComprise and ComboProduct objects or in this adapter's
 * position fields. The screen changes groups through the update and remove methods, which write
 * the shared products and then refresh the affected row. The scroll helpers post to the
 * RecyclerView so that rows are measured after the pending layout.
 */
package com.elrotia.product.adapter.detail

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elrotia.library.model.detail.ComboComprise
import com.elrotia.library.model.detail.ComboProduct
import com.elrotia.library.model.detail.ProductDetailInfo
import com.elrotia.product.R

/**
 * The groups of a dynamic combo (and the suggestion groups of a product): each row is a group's
 * title above its choices, where each choice may hold several products (by the group's codes).
 * One group at a time may be opened, one may be marked as the one still to fill.
 */
class DetailDynamicComboAdapter(
    private val context: Context,
    private var list: ArrayList<ComboComprise>?,
    private val listener: DetailFoodListAdapter.FoodListListener?
) : RecyclerView.Adapter<DetailDynamicComboAdapter.GroupViewHolder>() {

    /**
     * The single group opened by setExpandPosition; -1 means none.
     */
    private var expandPosition = -1
    /**
     * The group marked as still to fill; setSelected keeps at most one mark.
     */
    private var selectedPosition = -1
    /**
     * Groups opened one at a time through setExpanded. A row shows open when it is expandPosition
     * or is in this set.
     */
    private val expanded = HashSet<Int>()

    fun getItem(position: Int): ComboComprise? = list?.getOrNull(position)

    /** The products of choice item of a group: by the group's code list, or all its products. */
    fun findComboList(groupPosition: Int?, item: Int?): ArrayList<ComboProduct>? {
        val group = getItem(groupPosition ?: -1) ?: return null
        // An item outside codeList, or a null item, gives a null code and falls back to the whole
        // comboProducts list. For example, findComboList(0, 5) on a group with three codes returns
        // group 0's comboProducts.
        val code = group.codeList?.getOrNull(item ?: -1)
        return if (code != null) group.comboProductsMap?.get(code) else group.comboProducts
    }

    /**
     * A null position reads the first product. A null group or item follows the fallback rules of
     * findComboList.
     */
    fun findComboProduct(groupPosition: Int?, item: Int?, position: Int?): ComboProduct? =
        findComboList(groupPosition, item)?.getOrNull(position ?: 0)

    /**
     * Keeps the customization made for the product at child of the group; with no child (-1, a
     * row's plus) one more of the product info names is chosen.
     */
    fun updateCustomized(groupPosition: Int, childPosition: Int?, info: ProductDetailInfo?) {
        val group = getItem(groupPosition) ?: return
        // A null child counts as 0, which is a real first product; only a negative child takes the
        // plus path.
        if ((childPosition ?: 0) < 0) {
            // The product is looked up by info's code in comboProductsMap, and the first match
            // gains info's quantity, or 1 when info has none. For example, quantity 2 plus an info
            // quantity of 1 gives 3.
            val added = group.comboProductsMap?.get(info?.code)?.firstOrNull() ?: return
            added.quantity = (added.quantity ?: 0) + (info?.quantity?.toInt() ?: 1)
            notifyItemChanged(groupPosition)
            return
        }
        // Here the child indexes comboProducts directly, not the per-code lists that findComboList
        // uses.
        val product = group.comboProducts?.getOrNull(childPosition ?: 0) ?: return
        product.localProductInfo = info
        product.customization = info?.customization
        notifyItemChanged(groupPosition)
    }

    /** Takes one of the product at (group, item, position) out of the user's choice. */
    fun removeItem(groupPosition: Int?, item: Int?, position: Int?) {
        val product = findComboProduct(groupPosition, item, position) ?: return
        // Quantity stops at 0, so a product at 0 stays at 0. isDefault and comboCount are reset on
        // every removal, even when the quantity was above 1.
        product.quantity = maxOf(0, (product.quantity ?: 0) - 1)
        product.isDefault = 0
        product.comboCount = 0
        notifyItemChanged(groupPosition ?: 0)
    }

    /** Removes a whole group the user added to the dynamic combo. */
    fun removeComprise(comprise: ComboComprise?) {
        // indexOf compares with equals, so comprise must match a group in the list. A null list or
        // an unknown group changes nothing.
        val index = list?.indexOf(comprise) ?: -1
        if (index < 0) return
        list?.removeAt(index)
        notifyItemRemoved(index)
    }

    /** Opens the group at position to show all its choices; -1 closes them all. */
    fun setExpandPosition(position: Int?) {
        expandPosition = position ?: -1
        // A full refresh, because both the row that was open and the row now opened must rebind.
        notifyDataSetChanged()
    }

    /** Shows a group's choices in full (true) or folded (false). */
    fun setExpanded(position: Int?, isExpanded: Boolean) {
        val index = position ?: return
        // Adding a position that is already open, or removing one that is closed, changes no state
        // but still rebinds that row.
        if (isExpanded) expanded.add(index) else expanded.remove(index)
        notifyItemChanged(index)
    }

    /** Marks the group the user still has to fill. */
    fun setSelected(position: Int?, isSelected: Boolean) {
        // Unmarking clears the mark whatever position is passed, so setSelected(4, false) also
        // unmarks group 2.
        selectedPosition = if (isSelected) position ?: -1 else -1
        // A full refresh, because the row that had the mark must also rebind to lose it.
        notifyDataSetChanged()
    }

    /** Shows (or clears) the note that a group holds more than it may. */
    fun notifyComboGroupCountExceed(position: Int?, exceed: Boolean) {
        val group = getItem(position ?: -1) ?: return
        // The flag is stored on the group so it survives rebinds; onBindViewHolder reads it to
        // show or hide tipView.
        group.showNotEnoughTip = exceed
        notifyItemChanged(position ?: 0)
    }

    /** Hands callback the offset of a group's row within the list, once it is laid out. */
    fun scrollToComprise(recyclerView: RecyclerView?, comprise: ComboComprise?, callback: (Int?) -> Unit) {
        val position = list?.indexOf(comprise) ?: -1
        // When the view is null or the group is not in the list, the callback is not called at
        // all.
        if (recyclerView == null || position < 0) return
        // Posting defers the lookup until pending layout is done. findViewByPosition returns null
        // for a row that is not laid out, so the callback may receive null.
        recyclerView.post { callback(recyclerView.layoutManager?.findViewByPosition(position)?.top) }
    }

    /** Hands callback the offset of the row at position plus offset, once it is laid out. */
    fun calculateScrollOffset(recyclerView: RecyclerView?, position: Int?, offset: Int?, callback: (Int?) -> Unit) {
        recyclerView ?: return
        recyclerView.post {
            val row = recyclerView.layoutManager?.findViewByPosition(position ?: 0)
            // A row that is not laid out counts as top 0, so the callback then gets the offset
            // alone: an offset of 40 gives 40.
            callback((row?.top ?: 0) + (offset ?: 0))
        }
    }

    override fun getItemCount(): Int = list?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder =
        GroupViewHolder(LayoutInflater.from(context).inflate(R.layout.product_list_item_dc_product, parent, false))

    override fun onBindViewHolder(holder: GroupViewHolder, position: Int) {
        val group = getItem(position) ?: return
        // name wins over className, and with both null the title is blank.
        holder.nameView?.text = group.name ?: group.className ?: ""
        holder.tipView?.visibility = if (group.showNotEnoughTip) View.VISIBLE else View.GONE
        // This is compared on every bind, which is why setSelected refreshes the whole list.
        holder.itemView.isSelected = position == selectedPosition
        val grid = holder.productList ?: return
        // A new layout manager and inner adapter are made on every bind. The inner adapter gets
        // this row's position, animView and the shared listener.
        val layoutManager = GridLayoutManager(context, 3)
        grid.layoutManager = layoutManager
        val adapter = DetailFoodListAdapter(context, holder.animView, position, layoutManager, listener)
        adapter.bindCombo(position, group)
        // A row is open when it is the single expandPosition or was opened through setExpanded.
        adapter.setExpanded(position == expandPosition || expanded.contains(position))
        grid.adapter = adapter
    }

    class GroupViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameView: TextView? = view.findViewById(R.id.tv_product_group_name)
        val tipView: TextView? = view.findViewById(R.id.tv_tips)
        val productList: RecyclerView? = view.findViewById(R.id.rv_dishes_list)
        val animView: View? = view.findViewById(R.id.rl_select_bg)
    }
}
