/*
 * Feeds a RecyclerView with a combo's components, showing each one either as a product image cell
 * or as a placeholder cell for an empty round. setItems hands over a list that the adapter keeps
 * by reference, and insertItem, replaceItem and removeItem edit that list in place and post the
 * matching change notice. getItemViewType picks the cell type for each position,
 * onCreateViewHolder inflates the matching holder, and onBindViewHolder fills it. Both kinds of
 * cell tag their clickable views with the ComboComprise and send taps to the adapter's own
 * onClick, which forwards them by view id to the ProductActionListener given to setActionListener.
 */
package com.elrotia.product.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.elrotia.library.model.detail.ComboComprise
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.product.R
import com.elrotia.product.widget.DynamicComboAnimationView

import com.facebook.drawee.drawable.ScalingUtils

class DynamicComboImageAdapter(private val context: Context?) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener {

    companion object{
        /**
         * 普通产品样式
         * */
        const val VIEW_TYPE_NORMAL = 0
        /**
         * Round空样式
         * */
        const val VIEW_TYPE_EMPTY_ROUND = 1
    }

    /**
     * Holds the caller's list itself, not a copy, so the edits made by insertItem, replaceItem and
     * removeItem also change the caller's list; it stays null until setItems receives a non-null
     * list.
     */
    private var items : ArrayList<ComboComprise>? = null
    /**
     * 产品交互监听
     * */
    private var actionListener: DynamicComboAnimationView.ProductActionListener? = null

    fun setActionListener(listener: DynamicComboAnimationView.ProductActionListener?){
        this.actionListener = listener
    }

    fun getItems(): ArrayList<ComboComprise>? {
        return items
    }

    fun getItem(position: Int): ComboComprise? {
        // Returns null when no list is set or the position falls outside 0 to itemCount - 1, so
        // getItemViewType, onBindViewHolder and bind can stop quietly.
        if (position in 0..<itemCount && items != null) {
            return items!![position]
        }
        return null
    }

    override fun getItemCount(): Int {
        return if (items != null) items!!.size else 0
    }

    override fun getItemViewType(position: Int): Int {
        val comprise = getItem(position) ?: return VIEW_TYPE_NORMAL
        // A component becomes an empty-round placeholder only when isIncludeRound is 0 and
        // isEmptyRound is true; every other component, and a missing one, uses the product image
        // layout.
        return if (comprise.isIncludeRound == 0 && comprise.isEmptyRound) {
            VIEW_TYPE_EMPTY_ROUND
        } else {
            VIEW_TYPE_NORMAL
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ProductImageVH){
            holder.bind(holder, position, this)
        } else if (holder is RoundViewHolder) {
            val comprise = getItem(position) ?: return
            // A null minQuantity counts as 0, so minQuantity 3 with selectCouponNum 1 shows "2".
            val leftNumb = (comprise.minQuantity ?: 0) - comprise.selectCouponNum
            holder.leftNumber?.text = leftNumb.toString()
            var alreadyPcsText: String? = holder.itemView?.context?.getString(R.string.product_dc_already_pcs, comprise.className?:"")
            // When there are more than 12 components, the same string is formatted with an empty
            // argument, which drops the class name from the label.
            if (itemCount > 12){
                alreadyPcsText = holder.itemView?.context?.getString(R.string.product_dc_already_pcs, "")
            }
            holder.roundName?.text = alreadyPcsText
            var iconRes:Int
            var iconSize:Float
            // Each classification chooses its own drawable and width; for example, 2 gives the
            // snack icon at 37, and any unlisted value falls back to the default icon at 41.
            when(comprise.classification){
                //主餐
                1 -> {
                    iconRes = R.drawable.product_dc_round_classify_main
                    iconSize = 45f
                }
                //零食
                2 -> {
                    iconRes = R.drawable.product_dc_round_classify_snack
                    iconSize = 37f
                }
                //饮品
                3 -> {
                    iconRes = R.drawable.product_dc_round_classify_drink
                    iconSize = 32f
                }
                else ->{
                    iconRes = R.drawable.product_dc_round_classify_default
                    iconSize = 41f
                }
            }
            // The width is set on every bind because a recycled holder may still carry the width
            // of another classification.
            holder.classifyIcon?.layoutParams?.width = ExtendUtil.dip2px(holder.itemView.context, iconSize)
            holder.classifyIcon?.setImageResource(iconRes)

            // The tag carries the whole ComboComprise, which onClick reads back to tell the
            // listener which round was tapped.
            holder.rootLayout?.setTag(R.id.product_item_position, comprise)
            holder.rootLayout?.setOnClickListener(this)
            holder.rootLayout?.clipToOutline = true
        }
    }

    override fun onClick(v: View?) {
        // Every tap is dropped while ExtendUtil.isFastDoubleClick(500L) returns true, even before
        // the view id is checked.
        if (ExtendUtil.isFastDoubleClick(500L)) return
        // Taps are routed by the id of the tapped view, matching the three views that the binding
        // code registers; a view without a ComboComprise tag does nothing.
        when(v?.id){
            R.id.view_root_empty_round ->{
                //点击Round空样式============
                val comprise = v?.getTag(R.id.product_item_position) as? ComboComprise
                comprise?.let {
                    actionListener?.onScrollToRound(it)
                }
            }
            R.id.view_root_product -> {
                //点击产品找================
                val comprise = v?.getTag(R.id.product_item_position) as? ComboComprise
                comprise?.let { actionListener?.onScrollToProduct(it) }
            }
            R.id.rl_product_top_right ->{
                //点击右上角删除按钮================
                val comprise = v?.getTag(R.id.product_item_position) as? ComboComprise
                comprise?.let {
                    actionListener?.onDeleteProduct(it)
                }
            }
            else ->{}
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Only VIEW_TYPE_EMPTY_ROUND gets the round layout; any other value gets the product image
        // layout.
        if (viewType == VIEW_TYPE_EMPTY_ROUND) {
            val itemView = LayoutInflater.from(context).inflate(R.layout.product_list_item_dynamic_combo_round, parent, false)
            return RoundViewHolder(itemView)
        }
        val itemView = LayoutInflater.from(context).inflate(R.layout.product_list_item_dynamic_combo_image, parent, false)
        return ProductImageVH(itemView)
    }

    fun setItems(items: ArrayList<ComboComprise>?){
        // A null list is ignored, so the current items and the display stay as they were.
        if (items == null) return
        this.items = items
        notifyDataSetChanged()
    }

    @Suppress("UNCHECKED_CAST")
    fun insertItem(position: Int, item: ComboComprise?){
        // The position may equal itemCount, which appends the item at the end; the cast lets a
        // null item go into the list.
        if (position !in 0..itemCount) return
        (items as ArrayList<ComboComprise?>?)?.add(position, item)
        notifyItemInserted(position)
    }

    fun replaceItem(position: Int, item: ComboComprise?){
        if (position !in 0..itemCount || item == null) return
        items?.set(position, item)
        notifyItemChanged(position)
    }

    fun removeItem(position: Int){
        // Unlike insertItem, the range stops at itemCount - 1, because only existing rows can be
        // removed.
        if (position !in 0..<itemCount) return
        items?.removeAt(position)
        notifyItemRemoved(position)
    }



    /**
     * Choice图片ViewHolder
     */
    inner class ProductImageVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private var rootLayout: ConstraintLayout? = itemView.findViewById(R.id.view_root_product)
        private var bgImage: ImageView? = itemView.findViewById(R.id.iv_dynamic_product_bg)
        private var productImage: McdImage? = itemView.findViewById(R.id.iv_dynamic_product)
        private var topRightLayout: RelativeLayout? = itemView.findViewById(R.id.rl_product_top_right)
        private var topRightIcon: ImageView? = itemView.findViewById(R.id.iv_product_top_right)

        init {
            productImage?.apply {
                hierarchy?.setActualImageScaleType(ScalingUtils.ScaleType.FIT_END)
            }
        }

        fun getBgImage(): ImageView? {
            return bgImage
        }

        fun getTopRightIcon(): ImageView? {
            return topRightIcon
        }

        fun getProductImage(): McdImage? {
            return productImage
        }

        /**
         * Looks the item up through the outer adapter's getItem and does nothing for an
         * out-of-range position; the listener passed in is the adapter, so taps end up in its
         * onClick.
         */
        fun bind(holder: RecyclerView.ViewHolder, position: Int, listener: View.OnClickListener){
            val comprise:ComboComprise = getItem(position) ?: return
            // A recycled holder may keep the scale, alpha or height left by an earlier animation,
            // so these values are reset to their resting state before anything else is bound.
            if (holder is ProductImageVH){
                //初始化动画值
                holder.productImage?.scaleX = 1f
                holder.productImage?.scaleY = 1f
                holder.topRightIcon?.alpha = 1f
                holder.bgImage?.alpha = 1f
                holder.bgImage?.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT

                // While needShowDCAddAnimation is set, both images are INVISIBLE rather than GONE,
                // so they keep their layout space.
                holder.productImage?.visibility = if (comprise.needShowDCAddAnimation) View.INVISIBLE else View.VISIBLE
                holder.bgImage?.visibility = if (comprise.needShowDCAddAnimation) View.INVISIBLE else View.VISIBLE

                // The first combo product's image is used when the list is non-empty and that
                // image is non-empty; otherwise the component's own image is used.
                if ((comprise.comboProducts?.size ?: 0) > 0 && !TextUtils.isEmpty(comprise.comboProducts?.get(0)?.image)) {
                    holder.productImage?.setImageUrl(comprise.comboProducts?.get(0)?.image)
                } else {
                    holder.productImage?.setImageUrl(comprise.image)
                }
                // True when comboProducts is empty or every entry has an equal comboMinQuantity
                // and comboMaxQuantity, and false when comboProducts is null; for example, entries
                // (1,1) and (2,2) give true, while one entry with (1,3) gives false.
                val hasSameComboEl:Boolean = comprise.comboProducts?.run{
                    if (isEmpty()) return@run true
                    this.forEach {
                        if (it?.comboMinQuantity != it?.comboMaxQuantity){
                            return@run false
                        }
                    }
                    return@run true
                } ?: false

                // The non-delete branches clear the top-right click listener so that a recycled
                // holder cannot keep the delete action of an earlier item.
                when(comprise.isIncludeRound){
                    1 -> {
                        //包含Round的商品显示锁定图标
                        holder.topRightIcon?.visibility = View.VISIBLE
                        holder.topRightIcon?.setImageResource(R.drawable.product_dc_food_lock)
                        holder.topRightLayout?.setOnClickListener(null)
                    }
                    else -> {
                        if (comprise.isSingleChoice || hasSameComboEl) {
                            //单项选择或所有关联商品数量固定 隐藏图标
                            holder.topRightIcon?.visibility = View.GONE
                            holder.topRightLayout?.setOnClickListener(null)
                        }else{
                            //其他情况显示删除
                            //删除图标点击响应
                            holder.topRightIcon?.visibility = View.VISIBLE
                            holder.topRightIcon?.setImageResource(R.drawable.product_dc_food_delete_yellow)
                            holder.topRightLayout?.setTag(R.id.product_item_position, comprise)
                            holder.topRightLayout?.setOnClickListener(listener)
                        }
                    }
                }

                // As in the round cell, the root's tag and listener send a tap on the product to
                // onScrollToProduct.
                holder.rootLayout?.setTag(R.id.product_item_position, comprise)
                holder.rootLayout?.setOnClickListener(listener)
            }
        }
    }

    /**
     * 动态空Round
     * */
    inner class RoundViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        var rootLayout: RelativeLayout? = itemView.findViewById(R.id.view_root_empty_round)
        var leftNumber: TextView? = itemView.findViewById(R.id.tv_left_number)
        var roundName: TextView? = itemView.findViewById(R.id.tv_round_name)
        /**
         * 当前Round动态分类
         * */
        var classifyIcon: ImageView? = itemView.findViewById(R.id.iv_dynamic_product_classify)
    }
}
