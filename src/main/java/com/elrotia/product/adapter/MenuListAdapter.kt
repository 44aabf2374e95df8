/*
 * Drives a category menu list in a RecyclerView, picking one of three row kinds per item: a footer
 * spacer, an exclusive entry or a normal category row. Selection is held as a position plus the
 * selected item's raw category name. setSelectedPosition writes both and redraws every row, and
 * binding uses them to style the selected row and hide the divider just before it.
 * scrollToCategory matches an incoming category by its cleaned name, selects that row and scrolls
 * or shifts the list until the row shows. attach must run first, since the scroll logic needs the
 * stored RecyclerView and clicks are forwarded to the stored listener through a position tag on
 * each row.
 */
package com.elrotia.product.adapter

import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.content.Context
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.drawee.generic.RoundingParams
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.StringUtil
import com.elrotia.product.R
import com.elrotia.product.adapter.holder.FooterViewHolder
import com.elrotia.product.model.DaypartItem
import com.elrotia.product.model.UserInfo
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import app.listener.OnItemClickListener
import app.core.ui.click.MenuClickListeners
import app.core.ui.view.util.ViewVisibilityUtil

/**
 * A null items list counts as empty everywhere, and the adapter itself is the click listener for
 * normal rows.
 */
class MenuListAdapter(private val mContext: Context, var items: ArrayList<DaypartItem?>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener  {
    companion object {
        // 底部占位
        const val TYPE_FOOTER = 1
        // 专享分类
        const val TYPE_EXCLUSIVE = 2
        // 普通菜单项
        const val TYPE_NORMAL = 0

        // 会员标识，边框使用橙色
        const val COLOR_RED = 1
    }

    /**
     * -1 means nothing is selected, so no bound position matches it and the divider rule below
     * leaves every row alone.
     */
    private var selectedPosition = -1
    /**
     * While true, scrollToCategory selects nothing and only clears this flag once the incoming
     * type equals the cleaned selectedCategory.
     */
    var ignoreSelection = false // 忽略分类改变
    /**
     * Set true when scrollToCategory issues a scroll and false when the target row is already
     * fully visible.
     */
    var scrolling = false // 滚动中
    /**
     * Stored as the raw categoryName, so it may still hold line feeds or spaces that
     * cleanCategoryName would strip.
     */
    var selectedCategory: String? = null
    /**
     * Modes 3 and 4 switch to wrapped names, gray selected text and unselected images for rows
     * that are not selected.
     */
    var displayMode: Int? = null
    /**
     * Both footer base heights are scaled through ExtendUtil.getRatioHeight, and largeFooter
     * chooses between them.
     */
    private val smallFooterHeight = ExtendUtil.getRatioHeight(140f)
    private val largeFooterHeight = ExtendUtil.getRatioHeight(175f)
    var recyclerView: RecyclerView? = null
    var listener: OnItemClickListener? = null
    var userInfo: UserInfo? = null
    var largeFooter: Boolean = false

    fun attach(recyclerView: RecyclerView, listener: OnItemClickListener) {
        this.recyclerView = recyclerView
        this.listener = listener
    }

    /**
     * Bounds-checked, so out-of-range positions such as -1 give null instead of throwing.
     */
    fun getItem(position: Int): DaypartItem? {
        return if (position >= 0 && position < itemCount)
            items!![position]
        else
            null
    }

    override fun getItemCount(): Int {
        return if (items == null) 0 else items!!.size
    }

    /**
     * The footer flag wins over the exclusive flag, and a null item falls through to TYPE_NORMAL.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return if (item?.isFooter == true) {
            TYPE_FOOTER
        } else if (item?.enableExclusive == true) {
            TYPE_EXCLUSIVE
        } else {
            TYPE_NORMAL
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_FOOTER -> {
                FooterViewHolder(View(mContext).apply {
                    // This is only the starting height, because onBindViewHolder sets the final
                    // height each time it binds a footer.
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, if (largeFooter) largeFooterHeight else smallFooterHeight)
                })
            }
            TYPE_EXCLUSIVE -> {
                val view = LayoutInflater.from(mContext).inflate(R.layout.product_list_item_menu_enable_exclusive, parent, false)
                ExclusiveItemViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(mContext).inflate(R.layout.product_list_item_menu, parent, false)
                MenuItemViewHolder(view)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        if (item != null) {
            // 计算底部高度
            if (holder is FooterViewHolder) {
                // The item's footerHeight is added to the base height, so footerHeight 30 with
                // largeFooter false gives 30 plus the scaled 140.
                holder.itemView.layoutParams.height = item.footerHeight + if (largeFooter) largeFooterHeight else smallFooterHeight
            }
        }

        if (holder is MenuItemViewHolder) {
            // The same item is read again, so a null item skips all normal-row binding.
            val item = getItem(position)
            if (item != null) {
                // Sizes are reapplied on every bind, giving recycled holders the same scaled 70 by
                // 77 cell and a 35 by 35 icon.
                holder.itemView.layoutParams.width = ExtendUtil.getRatioHeight(70f)
                holder.itemView.layoutParams.height = ExtendUtil.getRatioHeight(77f)
                holder.icon?.layoutParams?.height = ExtendUtil.getRatioHeight(35f)
                holder.icon?.layoutParams?.width = ExtendUtil.getRatioHeight(35f)

                // A fresh hierarchy is built on each bind, and the else branch resets it, so a
                // recycled holder does not keep an old circular border.
                if (item.exclusiveCategory == true) {
                    // 专享分类：圆形图标加边框
                    holder.icon?.apply {
                        val builder = GenericDraweeHierarchyBuilder(holder.itemView.context.resources)
                        val border = RoundingParams().apply {
                            setRoundAsCircle(true)
                            // The border colour is orange when membershipFlag equals COLOR_RED and
                            // white otherwise, and its width is 2dp converted to pixels.
                            setBorder(
                                ContextCompat.getColor(
                                holder.itemView.context,
                                if (userInfo?.membershipFlag == COLOR_RED) R.color.lib_orange_F9D99A else R.color.lib_white
                                ),
                                ExtendUtil.dip2px(mContext, 2f).toFloat()
                            )
                            setRoundingMethod(RoundingParams.RoundingMethod.BITMAP_ONLY)
                            setPadding(1.0f)
                        }
                        builder.setRoundingParams(border)
                        hierarchy = builder.build()
                    }
                } else {
                    holder.icon?.apply {
                        hierarchy = GenericDraweeHierarchyBuilder(holder.itemView.context.resources).build()
                    }
                }
                // Example of the wrapping: "ABCDEFGHIJKL" has no line break, so it is first cut at
                // 10 into "ABCDEFGHIJ" and "KL", then the 10-character line is cut at 5, giving
                // "ABCDE\nFGHIJ\nKL".
                if (displayMode == 3 || displayMode == 4) {
                    holder.name?.apply {
                        val categoryName = item.categoryName
                        text = if (categoryName != null) {
                            // A name that already contains a line break is not cut at 10, and each
                            // of its lines gets at most one extra break after 5 characters.
                            val newCategoryName = if (!categoryName.contains("\n")) {
                                // 一行最多显示10个字符
                                if (categoryName.length > 10) categoryName.substring(0, 10) + "\n" + categoryName.substring(10, categoryName.length) else categoryName
                            } else {
                                categoryName
                            }

                            // 每行超过5个字符时再换行
                            val names = newCategoryName.split("\n")
                            val sb = StringBuilder("")
                            names.forEachIndexed { index, name ->
                                if (name.length > 5) {
                                    sb.append(name.substring(0, 5))
                                    sb.append("\n")
                                    sb.append(name.substring(5, name.length))
                                } else {
                                    sb.append(name)
                                }
                                if (index != names.size - 1) {
                                    sb.append("\n")
                                }
                            }
                            sb.toString()
                        } else {
                            ""
                        }
                    }
                } else {
                    holder.name?.text = item.categoryName
                }

                // Both branches set the size, typeface and colour, since a recycled holder may
                // carry the other state.
                if (position == selectedPosition) {
                    holder.name?.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.resources.getDimension(R.dimen.size_11))
                    holder.name?.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    when (displayMode) {
                        3, 4 -> holder.name?.setTextColor(ContextCompat.getColor(mContext, R.color.lib_gray_222))
                        else -> holder.name?.setTextColor(ContextCompat.getColor(mContext, R.color.lib_red_DB0007))
                    }
                    holder.divider?.isVisible = false

                    // The selected row always shows item.image, and a null image becomes an empty
                    // string.
                    holder.icon?.setImageUrl(item.image ?: "")
                } else {
                    holder.name?.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.resources.getDimension(R.dimen.size_10))
                    holder.name?.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    holder.name?.setTextColor(
                        ContextCompat.getColor(
                            mContext,
                            R.color.lib_gray_666666
                        )
                    )
                    // 选中项左侧一项隐藏分割线
                    holder.divider?.isVisible =
                        !(selectedPosition >= 1 && position == selectedPosition - 1)

                    when (displayMode) {
                        // Only unselected rows in modes 3 and 4 use unselectedImg.
                        3, 4 -> holder.icon?.setImageUrl(item.unselectedImg ?: "")
                        else -> holder.icon?.setImageUrl(item.image ?: "")
                    }
                }

                val lp = holder.badge?.layoutParams
                // The badge margins are applied only when the badge sits in a RelativeLayout.
                if (lp is RelativeLayout.LayoutParams) {
                    val params = holder.badge?.layoutParams as RelativeLayout.LayoutParams
                    params.topMargin = ExtendUtil.getRatioHeight(5f)
                    params.rightMargin = ExtendUtil.getRatioHeight(15f)
                    holder.badge?.layoutParams = params
                }
                // Only the first tag in categoryTags is shown.
                if (!ExtendUtil.isListNull(item.categoryTags)) {
                    holder.badge?.isVisible = true
                    holder.badge?.text = item.categoryTags?.get(0)
                } else {
                    holder.badge?.isVisible = false
                }
                holder.itemView.setOnClickListener(this)
                // onClick reads the keyed position tag, while the unkeyed tag holds the cleaned
                // category name.
                holder.itemView.setTag(R.id.product_item_position, position)
                holder.itemView.setTag(cleanCategoryName(item.categoryName))
            }
        } else if (holder is ExclusiveItemViewHolder) {
            // Exclusive rows use the same divider rule, but their icon clicks go to the shared
            // MenuClickListeners handler instead of the adapter listener.
            if (position == selectedPosition) {
                holder.divider?.isVisible = false
            } else {
                holder.divider?.isVisible =
                    !(selectedPosition >= 1 && position == selectedPosition - 1)
            }
            holder.icon?.setOnClickListener(MenuClickListeners.exclusiveIconClick)
        }
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        // Only an Int position tag is forwarded to the listener, and the analytics tracking call
        // runs either way.
        val position = v?.getTag(R.id.product_item_position)
        if (position is Int) {
            listener?.onItemClick(v, position)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * 滚动到某个 position
     */
    fun scrollToCategory(type: String): Int {
        if (ignoreSelection) {
            // 等待 category 滚动到对应位置
            ignoreSelection = type != cleanCategoryName(selectedCategory)
            return -1
        }

        // This compares type with the raw selectedCategory, not the cleaned one.
        if (items.isNullOrEmpty() || type == selectedCategory) return -1

        val indices = items!!.indices
        for (i in indices.first..indices.last) {
            val item = getItem(i)
            // The first row whose cleaned name matches and which is not already selected is
            // chosen, so a match only on the selected row leads to -1.
            if (cleanCategoryName(item?.categoryName) == type && i != selectedPosition) {
                setSelectedPosition(i)

                scrolling = false
                // Without a LinearLayoutManager the row is still selected and its index returned,
                // but nothing scrolls.
                val layoutManager = recyclerView?.layoutManager as? LinearLayoutManager ?: return i
                val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
                val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
                // Scans forward from the first visible position for the first fully visible row,
                // or gives -1 if none is fully visible.
                val firstCompletely = findVisiblePosition(
                    firstVisiblePosition,
                    lastVisiblePosition,
                    layoutManager
                )
                val lastCompletely = findVisiblePosition(
                    lastVisiblePosition,
                    firstVisiblePosition,
                    layoutManager
                ).let {
                    // Example: positions 4 to 9 are visible, 8 is the last fully visible row and
                    // childCount is 6, so 8 is not equal to 6 and lastCompletely becomes 7.
                    if (it == layoutManager.childCount) {
                        it
                    } else {
                        it - 1
                    }
                }
                when {
                    // The target is at or above the first fully visible row, so it is scrolled
                    // into view.
                    i <= firstCompletely -> {
                        scrolling = true
                        layoutManager.scrollToPosition(i)
                        // 可见的第一项并没有完全显示，需要将列表推上去一点
                        if ((recyclerView?.translationY ?: 0f) < 0) {
                            val firstVisibleView = layoutManager.findViewByPosition(firstCompletely)
                            val firstCompletelyBottom = ViewVisibilityUtil.getViewHeight(firstVisibleView)
                            // 最大不会超过0
                            val translationY = Math.min((recyclerView?.translationY ?: 0f) + firstCompletelyBottom, 0f)
                            recyclerView?.translationY = translationY
                        }
                    }
                    i <= lastCompletely -> {
                        // 可见，不需要做任何处理
                        scrolling = false
                    }
                    else -> {
                        // 隐藏了
                        scrolling = true
                        layoutManager.scrollToPosition(i)
                        // diff is the number of positions from the first fully visible row to the
                        // target.
                        val diff = i - firstCompletely
                        if (i <= lastCompletely + 1) {
                            // findViewByPosition takes an adapter position, so this reads the top
                            // of whatever row sits at position diff, or 0 if it is not laid out.
                            val scrollDist = layoutManager.findViewByPosition(diff)?.top ?: 0
                            recyclerView?.scrollBy(0, scrollDist)
                        } else {
                            val firstVisibleView = layoutManager.findViewByPosition(firstCompletely)
                            val firstCompletelyBottom = ViewVisibilityUtil.getViewHeight(firstVisibleView)
                            // Example: a first row 40 pixels high and a diff of 5 scrolls by 200
                            // pixels.
                            recyclerView?.scrollBy(0, firstCompletelyBottom * diff)
                        }
                    }
                }
                return i
            }
        }
        return -1
    }

    /**
     * 找到对应位置的 index
     */
    fun findPositionByCategory(categoryName: String?): Int? {
        items?.forEachIndexed { index, data ->
            if (data?.categoryName != null) {
                // The cleaned stored name is compared with the argument exactly as passed, and
                // items with a null name are skipped; the first match wins.
                if (cleanCategoryName(data?.categoryName) == categoryName) {
                    return index
                }
            }
        }
        return null
    }

    /**
     * 刷新界面
     */
    fun updateItems(displayMode: Int?, items: ArrayList<DaypartItem?>?) {
        // displayMode is updated even when items is null, but then no redraw is requested.
        this.displayMode = displayMode
        if (items != null) {
            this.items = items
            notifyDataSetChanged()
        }
    }

    fun setSelectedPosition(position: Int) {
        // An out-of-range position still updates selectedPosition but leaves the previous
        // selectedCategory in place.
        selectedPosition = position

        val item = getItem(position)
        if (item != null) {
            selectedCategory = item.categoryName
        }
        notifyDataSetChanged()
    }

    fun findVisiblePosition(start: Int, end: Int, layoutManager: LinearLayoutManager?): Int {
        // The range is inclusive and walks in either direction, so the caller chooses the scan
        // order by the argument order.
        val indices = if (start < end) start..end else start downTo end
        indices.forEach {
            val view = layoutManager?.findViewByPosition(it)
            if (ViewVisibilityUtil.isCompletelyVisible(view)) {
                return it
            }
        }
        // -1 means no position in the range passed ViewVisibilityUtil.isCompletelyVisible.
        return -1
    }

    fun cleanCategoryName(value: String?): String {
        // Names are normalised with StringUtil.filterLinefeedAndSpace, so a name with line breaks
        // added for display still matches its plain form.
        return StringUtil.filterLinefeedAndSpace(value)
    }

    /**
     * 刷新最后一项
     */
    fun notifyLastItemChanged() {
        items?.let {
          // Redraws the row at size - 1, which recomputes a footer's height when the last item is
          // a footer.
          notifyItemChanged(it.size - 1)
        }
    }

    inner class MenuItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Views are looked up once per holder and reused on every bind, and each may be null if
         * the layout lacks that id.
         */
        var icon = itemView.findViewById<McdImage>(R.id.iv_menu_icon)
        var name = itemView.findViewById<TextView>(R.id.tv_name)
        var badge = itemView.findViewById<TextView>(R.id.item_badge)
        var divider = itemView.findViewById<View>(R.id.view_line)
    }

    inner class ExclusiveItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The exclusive layout uses the same icon and divider ids, but its icon is a plain
         * ImageView.
         */
        var icon = itemView.findViewById<ImageView>(R.id.iv_menu_icon)
        var divider = itemView.findViewById<View>(R.id.view_line)
    }
}
