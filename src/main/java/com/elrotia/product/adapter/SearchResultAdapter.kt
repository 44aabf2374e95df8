/*
 * Binds search-result product rows into a RecyclerView, with a second view type for blank footer
 * rows. Each product row shows image, name, price with an optional struck-through separate price,
 * tags, and either a quantity widget or a select-standards button, depending on sell-out state and
 * product type. Standards clicks and quantity changes find the row's on-screen view through the
 * LinearLayoutManager and pass its iv_food image to the ProductActionListener; other clicks go to
 * the OnItemClickListener with the position. Product holders are queued in exposureItems when
 * attached, dropped when detached, and reported once by the scroll listener that
 * addExposureListener installs when ExposureChecker says they are exposed.
 */
package com.elrotia.product.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.StrikethroughSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.LogUtil
import com.elrotia.product.R
import com.elrotia.product.adapter.holder.FooterViewHolder
import com.elrotia.product.model.ExpItem
import com.elrotia.product.model.ProductItem
import com.elrotia.product.model.ProductTag
import com.elrotia.product.widget.NumberView

import app.listener.OnItemClickListener
import app.product.callback.ProductExposureListener
import app.product.coupon.TruncatedTextLayoutListener
import app.product.exposure.ExposureChecker
import app.product.tracking.ProductAnimHelper

/**
 * recyclerView is read only for its layout manager, to locate row views by adapter position; with
 * a null view or a manager that is not a LinearLayoutManager, standards and quantity callbacks are
 * never sent.
 */
class SearchResultAdapter(
    val context: Context,
    var items: ArrayList<ProductItem>?,
    var recyclerView: RecyclerView?,
    var listener: ProductActionListener?,
    val itemClickListener: OnItemClickListener?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener {

    /**
     * Chooses the price text during bind: 1 or 3 use the eat-in price, and any other value,
     * including null, uses the delivery price.
     */
    var orderType: Int? = 1

    /**
     * Entries wait here from attach until they are reported as exposed or their view is detached,
     * whichever comes first.
     */
    var exposureItems = ArrayList<ExpItem<ProductItem>>()

    /**
     * A null list keeps the current items and requests no refresh, yet orderType still changes, so
     * rows already bound keep the old price type until they are rebound.
     */
    fun updateItems(items: ArrayList<ProductItem>?, orderType: Int) {
        if (items != null) {
            this.items = items
            notifyDataSetChanged()
        }
        this.orderType = orderType
    }

    /**
     * The range check also covers a null list, because itemCount is then 0 and the range is empty;
     * -1, passed when a listener position is null, also yields null.
     */
    fun getItem(position: Int): ProductItem? {
        return if (position in 0 until itemCount) {
            items!![position]
        } else {
            null
        }
    }

    override fun getItemCount(): Int = items?.size ?: 0

    /**
     * Type 1 marks footer items and must match the check in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return if (item?.isFooter == true) 1 else 0
    }

    /**
     * Only ProductViewHolder rows are bound; footer holders keep their blank view. Position and
     * item are stored on the holder because attach and detach read them to build and match
     * exposure entries.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        if (item != null && holder is ProductViewHolder) {
            holder.itemPosition = position
            holder.item = item

            holder.image?.setImageUrl(item.productImage ?: "")
            holder.name?.text = item.productName

            val priceView = holder.price
            val separateView = holder.separatePrice
            val info = item.priceInfo
            if (priceView != null && separateView != null && info != null) {
                // For example, orderType 3 shows eatInPriceText, or an empty string when it is
                // null, while orderType 2 shows deliveryPriceText.
                val priceText = when (orderType) {
                    1, 3 -> {
                        info.eatInPriceText ?: ""
                    }
                    else -> {
                        info.deliveryPriceText
                    }
                }

                var price = ""
                // Style 2 passes the product_price_start string to buildPriceText; any other style
                // passes an empty string.
                if (info.priceShowStyle == 2) {
                    price = context.getString(R.string.product_price_start)
                }
                val spannablePrice = ProductAnimHelper.buildPriceText(context, priceText, 11, 17, 10, price)
                priceView.text = spannablePrice

                // The separate price is formatted with product_price_with_number, its first
                // character is sized to 10dp and the whole text is struck through; it is cleared
                // otherwise so a recycled row does not keep an earlier product's value.
                if (!TextUtils.isEmpty(info.separatePriceText)) {
                    val spannable = SpannableStringBuilder()
                    val priceString = context.getString(R.string.product_price_with_number, info.separatePriceText)
                    spannable.append(priceString)
                    spannable.setSpan(AbsoluteSizeSpan(10, true), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    spannable.setSpan(StrikethroughSpan(), 0, spannable.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    separateView.text = spannable
                } else {
                    separateView.text = ""
                }
            } else {
                priceView?.text = ""
                separateView?.text = ""
            }

            val summary = item.memo ?: ""
            holder.summary?.text = summary

            // The truncation listener is attached only when there is a non-empty summary and the
            // name is longer than 10 characters.
            if (!TextUtils.isEmpty(summary) && (item.productName?.length ?: 0) > 10) {
                val name = holder.name
                val summary = holder.summary
                if (name != null && summary != null) {
                    name.viewTreeObserver?.addOnGlobalLayoutListener(TruncatedTextLayoutListener(name, summary))
                }
            }

            // An available item gets the quantity widget wired to countChangeListener with its
            // position, current count, a minimum of 0 and a maximum of maxPurchaseQuantity or 99,
            // plus a hidden tag and full opacity.
            if (item.sellout != true) {
                val count = item.selectCount ?: 0
                holder.addWidget?.setNeedChangeCount(false)
                holder.addWidget?.setData(countChangeListener, position, count, 0L, item.maxPurchaseQuantity?.toLong() ?: 99L)
                holder.addWidget?.setOnClickListener(null)

                holder.selectStandards?.setOnClickListener(this)
                holder.selectStandards?.setTag(R.id.product_item_position, position)

                holder.tag?.visibility = View.INVISIBLE

                holder.itemView.alpha = 1f
            } else {
                // For sold-out items, each tag is applied in turn to the same TextView, so the
                // last tag's text and style are what show; the row is then dimmed to 40%.
                if (item.tags.isNullOrEmpty()) {
                    holder.tag?.visibility = View.INVISIBLE
                } else {
                    holder.tag?.visibility = View.VISIBLE
                    item.tags?.forEach {
                        applyTagStyle(holder.tag, it)
                    }
                }

                holder.itemView.alpha = 0.4f
            }

            if (item.sellout == true) {
                holder.tipNumber?.visibility = View.INVISIBLE
                holder.addWidget?.visibility = View.INVISIBLE
            } else {
                // The badge shows only for a positive count. Its text is empty for a negative
                // count, the number when it is at most the maximum, and the
                // product_choose_max_number string otherwise. Here a missing maximum counts as 0,
                // so count 3 with maximum 5 shows "3", while count 3 with no maximum uses the
                // max-number string.
                holder.tipNumber?.visibility = if ((item.selectCount ?: 0) > 0) View.VISIBLE else View.INVISIBLE
                holder.tipNumber?.text = (item.selectCount ?: 0).let {
                    val max = item.maxPurchaseQuantity?.toLong() ?: 0
                    when {
                        it < 0 -> {
                            ""
                        }
                        it <= max -> {
                            it.toString()
                        }
                        else -> {
                            context.getString(R.string.product_choose_max_number, it)
                        }
                    }
                }

                // Products of type 3, type 1 with needDetail true, and type 2 or 7 with isChoices
                // 1 show the select-standards button; every other available product shows the
                // quantity widget.
                when (item.productType) {
                    1 -> {
                        if (item.needDetail == true) {
                            holder.addWidget?.visibility = View.INVISIBLE
                            holder.selectStandards?.visibility = View.VISIBLE
                        } else {
                            holder.addWidget?.visibility = View.VISIBLE
                            holder.selectStandards?.visibility = View.INVISIBLE
                        }
                    }
                    2, 7 -> {
                        if (item.isChoices == 1) {
                            holder.addWidget?.visibility = View.INVISIBLE
                            holder.selectStandards?.visibility = View.VISIBLE
                        } else {
                            holder.addWidget?.visibility = View.VISIBLE
                            holder.selectStandards?.visibility = View.INVISIBLE
                        }
                    }
                    3 -> {
                        holder.addWidget?.visibility = View.INVISIBLE
                        holder.selectStandards?.visibility = View.VISIBLE
                    }
                    else -> {
                        holder.addWidget?.visibility = View.VISIBLE
                        holder.selectStandards?.visibility = View.INVISIBLE
                    }
                }
            }

            // The row and its standards button both carry the position tag, and onClick tells them
            // apart by view id.
            holder.itemView.setOnClickListener(this)
            holder.itemView.setTag(R.id.product_item_position, position)
        }
    }

    /**
     * Clicks whose view carries no Int position tag are ignored. A standards click passes the
     * double-click guard and is reported only while its row is laid out, since findViewByPosition
     * returns null for rows that are off screen.
     */
    override fun onClick(view: View?) {
        val tag = view?.getTag(R.id.product_item_position)
        if (tag is Int) {
            when (view?.id) {
                R.id.layout_select_standards -> {
                    if (ExtendUtil.isFastDoubleClick()) return
                    getItem(tag)?.let { item ->
                        val layoutManager = recyclerView?.layoutManager
                        if (layoutManager is LinearLayoutManager) {
                            val itemView = layoutManager.findViewByPosition(tag)
                            itemView?.let { iv ->
                                val image = iv.findViewById<View>(R.id.iv_food)
                                listener?.onProductStandard(view, image, item)
                            }
                        }
                    }
                }
                else -> {
                    itemClickListener?.onItemClick(view, tag)
                }
            }
        }
    }

    /**
     * The footer is a plain 80dp-high View; product rows inflate with the parent for layout params
     * but are not attached to it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 1) {
            val linear = View(context)
            linear.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ExtendUtil.dip2px(context, 80f))
            FooterViewHolder(linear)
        } else {
            val layoutView = LayoutInflater.from(context).inflate(R.layout.product_list_item_search, parent, false)
            ProductViewHolder(layoutView)
        }
    }

    /**
     * 计数变化监听。
     */
    val countChangeListener = object: NumberView.OnNumberClickListener {
        // The new count is written into the item before the listener is told, so later rebinds
        // show it. A null position becomes -1, which getItem turns into null, so nothing happens.
        override fun onAddClick(view: View?, position: Int?, selectCount: Long?) {
            if (ExtendUtil.isFastDoubleClick()) return
            val item = getItem(position ?: -1)
            item?.let { it ->
                it.selectCount = selectCount ?: 0
                val layoutManager = recyclerView?.layoutManager
                if (layoutManager is LinearLayoutManager) {
                    val itemView = layoutManager.findViewByPosition(position ?: -1)
                    itemView?.let { iv ->
                        val image = iv.findViewById<View>(R.id.iv_food)
                        listener?.onProductAddClick(view, image, it)
                    }
                }
            }
        }

        // Mirrors onAddClick, storing the lowered count and calling onProductRemoveClick.
        override fun onSubClick(view: View?, position: Int?, selectCount: Long?) {
            if (ExtendUtil.isFastDoubleClick()) return
            val item = getItem(position ?: -1)
            item?.let { it ->
                it.selectCount = selectCount ?: 0
                val layoutManager = recyclerView?.layoutManager
                if (layoutManager is LinearLayoutManager) {
                    val itemView = layoutManager.findViewByPosition(position ?: -1)
                    itemView?.let { iv ->
                        val image = iv.findViewById<View>(R.id.iv_food)
                        listener?.onProductRemoveClick(view, image, it)
                    }
                }
            }
        }
    }

    /**
     * Each attach queues a new exposure entry holding the item, view and position from the
     * holder's last bind; footer holders are only passed to super.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        if (holder !is ProductViewHolder) {
            super.onViewAttachedToWindow(holder)
            return
        }

        val item = ExpItem<ProductItem>()
        item.data = holder.item
        item.itemView = holder.itemView
        item.postion = holder.itemPosition
        exposureItems.add(item)
        super.onViewAttachedToWindow(holder)
    }

    /**
     * Only entries matching both the position and the same view instance are removed, so an entry
     * for that position held by another recycled view stays queued.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        if (holder !is ProductViewHolder) {
            super.onViewDetachedFromWindow(holder)
            return
        }
        val iterator: MutableIterator<ExpItem<ProductItem>> = exposureItems.iterator()
        while (iterator.hasNext()) {
            val expItem = iterator.next()
            if (holder.itemPosition == expItem.postion && holder.itemView === expItem.itemView) {
                iterator.remove()
            }
        }
        super.onViewDetachedFromWindow(holder)
    }

    /**
     * Style 1 uses the filled red background tinted with the tag colour and white text. Any other
     * style, or a null tag, uses the stroked background with a 1px stroke and text in the tag
     * colour. An unparsable colour leaves 0, and both that and a parsed value of 0 fall back to
     * lib_red_DB0007. A null tag still sets the stroked background but leaves the text as it was.
     */
    fun applyTagStyle(view: TextView?, tag: ProductTag?) {
        var drawableRes = ContextCompat.getDrawable(context.applicationContext, R.drawable.product_tag_bg_red)
        val drawableRes2 = ContextCompat.getDrawable(context.applicationContext,
            R.drawable.product_bg_label_stroke_red)
        if (tag?.style != 1) {
            drawableRes = drawableRes2
        }

        val loadStyle = if (tag?.style == 1) {
            tag.style
        } else {
            2
        }

        view?.background = drawableRes
        view?.apply {
            tag?.let {
                text = tag.name ?: ""
                var color = 0
                try {
                    color = Color.parseColor(tag.color)
                } catch (e: Exception) {
                    LogUtil.e("ProductListAdapter", e.toString())
                }

                val defaultColor = ContextCompat.getColor(this@SearchResultAdapter.context, R.color.lib_red_DB0007)
                if (loadStyle == 2) {
                    val drawable = view.background
                    if (drawable is GradientDrawable) {
                        drawable.setStroke(1, if (color != 0) color else defaultColor)
                    }
                } else {
                    backgroundTintList = ColorStateList.valueOf(if (color != 0) color else defaultColor)
                }

                if (loadStyle == 1) {
                    setTextColor(ContextCompat.getColor(this@SearchResultAdapter.context, R.color.lib_white))
                } else {
                    setTextColor(if (color != 0) color else defaultColor)
                }
            }
        }
    }

    /**
     * Each call adds another scroll listener. Items are checked only after a scroll, so rows
     * attached while the list is still wait for the first scroll. A reported entry is removed, so
     * the same row is reported again only after it detaches and a new entry is queued on a later
     * attach.
     */
    fun addExposureListener(target: RecyclerView, exposureListener: ProductExposureListener?) {
        target.addOnScrollListener(object: RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val iterator = exposureItems.iterator()
                while (iterator.hasNext()) {
                    val item: ExpItem<ProductItem> = iterator.next()
                    val exposed = ExposureChecker.isExposed(item)
                    if (exposed) {
                        exposureListener?.onProductExposure(item.data)
                        iterator.remove()
                    }
                }
            }
        })
    }

    /**
     * Views are looked up once when the holder is created, and any of them is null if the layout
     * lacks that id; item and itemPosition are filled in by onBindViewHolder.
     */
    class ProductViewHolder(view: View): RecyclerView.ViewHolder(view) {
        var separatePrice = view?.findViewById<TextView>(R.id.tv_separate_price)
        var image = view?.findViewById<McdImage>(R.id.iv_food)
        var name = view?.findViewById<TextView>(R.id.tv_name)
        var summary = view?.findViewById<TextView>(R.id.tv_summary)
        var price = view?.findViewById<TextView>(R.id.tv_price)
        var addWidget = view?.findViewById<NumberView>(R.id.add_widget)
        var selectStandards = view?.findViewById<View>(R.id.layout_select_standards)
        var tipNumber = view?.findViewById<TextView>(R.id.tv_tip_number)
        var tag = view?.findViewById<TextView>(R.id.tv_tag)
        var item: ProductItem? = null
        var itemPosition = 0
    }

    /**
     * In each callback, target is the iv_food image inside the row found for that position, and
     * item is the bound product.
     */
    interface ProductActionListener {

        /**
         * 标准 状态的 点击
         */
        fun onProductStandard(view: View?, target: View?, item: ProductItem?)

        /**
         * 添加 数量
         */
        fun onProductAddClick(view: View?, target: View?, item: ProductItem?)

        /**
         * 减少 数量
         */
        fun onProductRemoveClick(view: View?, target: View?, item: ProductItem?)
    }
}
