/*
 * Binds ComboComprise groups as rows. Each row holds a freshly built three-column
 * DetailFoodDetailInfoAdapter grid. totalPrice sums the meal's extra price from the same
 * ComboProduct objects that those grids and the update methods change. Quantities, defaults,
 * customizations and extra prices are written on the shared products, and then the affected rows
 * rebind. setExpandPosition chooses the one group that shows all its products. The scroll helpers
 * post to the RecyclerView so rows are measured after layout.
 */
package com.elrotia.product.adapter.detail

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elrotia.library.model.PromotionInfo
import com.elrotia.library.model.detail.ComboComprise
import com.elrotia.library.model.detail.ComboProduct
import com.elrotia.library.model.detail.ProductDetailInfo
import com.elrotia.library.model.detail.ProductSpecialOffer
import com.elrotia.product.R
import java.math.BigDecimal

/**
 * The groups of a set meal (mains, sides, drinks), and the gift and deposit lists that share
 * their look: each row is a group's title above a grid of its products, where the user picks.
 * The listener hears the picks; one group at a time may be opened to show all its products.
 */
class DetailSetMealAdapter(
    private val context: Context,
    private var list: ArrayList<ComboComprise>?,
    private val listener: DetailFoodDetailInfoAdapter.FoodActionListener?
) : RecyclerView.Adapter<DetailSetMealAdapter.GroupViewHolder>() {

    /**
     * -1 means no group is open; at most one group is open at a time.
     */
    private var expandPosition = -1

    /**
     * The extra price of every chosen product: its price difference and extra price (or, for a gift or
     * deposit, its price) times its quantity, in cents as the detail's price reads it (a combo product's
     * prices come in hundreds of yuan, as its rows show them times 100).
     */
    val totalPrice: BigDecimal?
        get() {
            var total = BigDecimal.ZERO
            list?.forEach { group ->
                group?.comboProducts?.forEach { product ->
                    if (product == null) return@forEach
                    // An explicit positive quantity wins; otherwise a default product counts once.
                    // For example, quantity 0 with isDefault 1 counts as 1.
                    val count = when {
                        (product.quantity ?: 0) > 0 -> product.quantity ?: 0
                        product.isDefault == 1 -> 1
                        else -> 0
                    }
                    if (count > 0) {
                        // The unit price is diffPrice plus extraPrice, with a missing extraPrice
                        // counted as 0. Without diffPrice, extraPrice alone is used. Without both,
                        // price is used only for gift or deposit groups; otherwise the unit is 0.
                        // For example, diffPrice 0.02 and extraPrice 0.01 give 0.03 per unit.
                        val unit = product.diffPrice?.add(product.extraPrice ?: BigDecimal.ZERO) ?: product.extraPrice
                            ?: (if (group.isComplimentaryProduct || group.code == ComboComprise.ITEM_TAG_DEPOSIT) product.price else null)
                            ?: BigDecimal.ZERO
                        // The sum stays in BigDecimal, so nothing is rounded before the final
                        // shift.
                        total = total.add(unit.multiply(BigDecimal(count)))
                    }
                }
            }
            // movePointRight(4) multiplies by 10,000. A unit of 0.03 taken twice totals 0.06 and
            // returns 600. A null list returns 0.
            return total.movePointRight(4)
        }

    fun getItem(position: Int): ComboComprise? = list?.getOrNull(position)

    fun setComboList(list: ArrayList<ComboComprise>?) {
        // The caller's list object itself is kept, not a copy, so changes the caller makes to it
        // show here after a refresh.
        this.list = list
        notifyDataSetChanged()
    }

    /** The gift list shows the special offer's products with the offer's default one chosen. */
    fun setSpecialOffer(offer: ProductSpecialOffer?, promotion: PromotionInfo?) {
        list?.forEach { group ->
            if (group?.isComplimentaryProduct != true) return@forEach
            // Only the complimentary groups are touched. The product whose code equals the offer's
            // defaultCode gets isDefault 1 and every other product gets 0. A null or empty
            // defaultCode clears them all.
            group.comboProducts?.forEach { it?.isDefault = if (!offer?.defaultCode.isNullOrEmpty() && it?.code == offer?.defaultCode) 1 else 0 }
        }
        notifyDataSetChanged()
    }

    /** Opens the group at position to show all its products; -1 closes them all. */
    fun setExpandPosition(position: Int?) {
        expandPosition = position ?: -1
        // A full rebind, because both the row that was open and the row now opened change.
        notifyDataSetChanged()
    }

    fun getComboProduct(groupPosition: Int?, childPosition: Int?): ComboProduct? =
        getItem(groupPosition ?: -1)?.comboProducts?.getOrNull(childPosition ?: -1)

    /** The detail of a combo product as last customized, or null before any customization. */
    fun getProductDetailInfo(groupPosition: Int?, childPosition: Int?): ProductDetailInfo? =
        getComboProduct(groupPosition, childPosition)?.localProductInfo

    /** Keeps the customization made for a combo product and its customization extra price. */
    fun updateCustomized(groupPosition: Int?, childPosition: Int?, info: ProductDetailInfo?) {
        val product = getComboProduct(groupPosition, childPosition) ?: return
        product.localProductInfo = info
        product.customization = info?.customization
        // The detail's extraPrice is moved four places left to the combo product's scale, the
        // inverse of the shift in totalPrice; for example, 500 becomes 0.0500. With no info, or no
        // extraPrice in it, the previous value is kept.
        product.extraPrice = info?.extraPrice?.movePointLeft(4) ?: product.extraPrice
        notifyItemChanged(groupPosition ?: 0)
    }

    /** Marks whether the gift group is the primary one (bought together with the meal). */
    fun updateComplimentaryFlag(primary: Boolean) {
        // required is set on every complimentary group alike, and all rows rebind because any row
        // may be one of them.
        list?.forEach { if (it?.isComplimentaryProduct == true) it.required = primary }
        notifyDataSetChanged()
    }

    /** Hands callback the offset of the group's row in the list, once it is laid out. */
    fun scrollToComprise(recyclerView: RecyclerView?, comprise: ComboComprise?, callback: (Int?) -> Unit) {
        val position = list?.indexOf(comprise) ?: -1
        if (recyclerView == null || position < 0) return
        recyclerView.post {
            val row = recyclerView.layoutManager?.findViewByPosition(position)
            // Posted so pending layout finishes first. A row that is not laid out gives null from
            // findViewByPosition, and the callback then receives null.
            callback(row?.top)
        }
    }

    /** Hands callback the offset of the row at position plus offset, once it is laid out. */
    fun calculateScrollOffset(recyclerView: RecyclerView?, position: Int?, offset: Int?, callback: (Int?) -> Unit) {
        recyclerView ?: return
        recyclerView.post {
            val row = recyclerView.layoutManager?.findViewByPosition(position ?: 0)
            // A row that is not laid out counts as top 0, so an offset of 40 alone gives 40.
            callback((row?.top ?: 0) + (offset ?: 0))
        }
    }

    override fun getItemCount(): Int = list?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder =
        GroupViewHolder(LayoutInflater.from(context).inflate(R.layout.product_list_item_single_detail, parent, false))

    override fun onBindViewHolder(holder: GroupViewHolder, position: Int) {
        val group = getItem(position) ?: return
        holder.nameView?.text = group.name ?: group.className ?: ""
        // An empty name hides the title even when className is set, because ?: only skips null.
        holder.nameView?.visibility = if ((group.name ?: group.className).isNullOrEmpty()) View.GONE else View.VISIBLE
        val grid = holder.productList ?: return
        val layoutManager = GridLayoutManager(context, 3)
        grid.layoutManager = layoutManager
        // Each bind builds a new grid adapter with the row position and selectView, so state kept
        // in that grid does not survive the next rebind.
        val adapter = DetailFoodDetailInfoAdapter(context, group.isChoices, position, holder.selectView, layoutManager, listener)
        // More than six products turn on the "more" footer, so seven products show it and six do
        // not.
        adapter.hasMoreFooter = (group.comboProducts?.size ?: 0) > 6
        // The grid opens only when this row is the single expandPosition.
        adapter.setExpanded(position == expandPosition)
        // the grid makes each pick itself (setDefaultItem moves the group's choice to it); with the
        // group's isChoices here, a choice group skipped that and kept every earlier pick chosen
        adapter.updateCombo(false, group.code, position, group)
        grid.adapter = adapter
    }

    class GroupViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameView: TextView? = view.findViewById(R.id.tv_product_group_name)
        val productList: RecyclerView? = view.findViewById(R.id.rv_dishes_list)
        val selectView: View? = view.findViewById(R.id.rl_select_bg)
    }
}
