package com.elrotia.mall.adapter

import android.graphics.Paint
import android.graphics.Rect
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.list.item.SpecItem2
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elrotia.mall.R
import com.elrotia.mall.model.Spec

/**
 * Multi-type adapter for the spec dialog; only view type 1 has a layout and is bound.
 */
class SpecDialogAdapter(list: MutableList<SpecItem2>?) : BaseMultiItemQuickAdapter<SpecItem2, BaseViewHolder>(list) {

    init {
        addItemType(1, R.layout.mall_item_spec_dialog)
    }

    override fun convert(holder: BaseViewHolder, item: SpecItem2) {
        if (holder.getItemViewType() == 1) {
            // Keeps the layout's default limit text when the item text is null or empty.
            if (item.text?.isEmpty() == false) {
                holder.setText(R.id.tv_spec_limit, item.text)
            }
            var checkedItemSpec: Spec? = item.spec
            var size: Int = checkedItemSpec?.getItemList()?.size ?: 0
            var i = 0
            // Long texts widen the whole grid row of three: mark every item of that row
            while (i < size) {
                var measureTextWidth = measureTextWidth(checkedItemSpec?.getItemList()?.get(i)?.getItem())
                val i2 = i + 1
                val i3 = i2 % 3
                // Width is in pixels, measured with a default Paint rather than the grid's text
                // style, so 80 is compared against that size.
                if (measureTextWidth > 80) {
                    if (i3 == 1) {
                        if (i  < size) {
                            checkedItemSpec?.getItemList()?.get(i)?.setNeedChange(true)
                            if (i2 < size) {
                                checkedItemSpec?.getItemList()?.get(i2)?.setNeedChange(true)
                                val i4 = i + 2
                                if (i4 < size) {
                                    checkedItemSpec?.getItemList()?.get(i4)?.setNeedChange(true)
                                }
                            }
                        }
                    } else if (i3 == 2) {
                        if (i  < size) {
                            checkedItemSpec?.getItemList()?.get(i)?.setNeedChange(true)
                            // Here i % 3 == 1, so i is at least 1 and i - 1 is a valid index.
                            val i5 = i - 1
                            if (i5 < size) {
                                checkedItemSpec?.getItemList()?.get(i5)?.setNeedChange(true)
                                if (i2 < size) {
                                    checkedItemSpec?.getItemList()?.get(i2)?.setNeedChange(true)
                                }
                            }
                        }
                    } else if (i3 == 0) {
                        if (i  < size) {
                            checkedItemSpec?.getItemList()?.get(i)?.setNeedChange(true)
                            // Here i % 3 == 2, so i is at least 2 and both i - 1 and i - 2 are
                            // valid indexes.
                            var i6 = i - 1
                            if (i6 < size) {
                                checkedItemSpec?.getItemList()?.get(i6)?.setNeedChange(true)
                                i6 = i - 2
                                if (i6 < size) {
                                    checkedItemSpec?.getItemList()?.get(i6)?.setNeedChange(true)
                                }
                            }
                        }
                    }
                }
                i = i2
            }
            holder.setText(R.id.tv_spec_title, checkedItemSpec?.getMain())
            val rvSpionList = holder.getView<RecyclerView>(R.id.rv_spec_list)
            // Three columns, matching the row-of-three grouping used when marking wide items.
            rvSpionList.setLayoutManager(GridLayoutManager(context, 3))
            rvSpionList.setAdapter(GlidAdapter(context, checkedItemSpec?.getItemList()))
            (rvSpionList.adapter as GlidAdapter).setListener(object : GlidAdapter.Listener {

                override fun onClick(position: Int, selected: Boolean) {
                    // size is the captured outer var, reused here as the loop counter, so it must
                    // start at 0 on every click.
                    size = 0
                    // Items whose specDesc is "加料" keep no single-choice rule. Only the clicked
                    // item changes: its itemCount becomes 1 when selected and 0 otherwise, and its
                    // select flag is cleared.
                    if (item.specDesc == "加料") {
                        checkedItemSpec = item.spec
                        // An empty or missing list ends the click with no change.
                        if (checkedItemSpec?.getItemList()?.size ?: 0 <= 0) {
                            return
                        }
                        if (selected) {
                            while (size < (checkedItemSpec?.getItemList()?.size ?: 0)) {
                                if (position < (checkedItemSpec?.getItemList()?.size ?: 0)) {
                                    checkedItemSpec?.getItemList()?.get(position)?.itemCount = 1
                                }
                                checkedItemSpec?.getItemList()?.get(position)?.setSelect(false)
                                if (rvSpionList.adapter != null) {
                                    rvSpionList.adapter?.notifyDataSetChanged()
                                }
                                size++
                            }
                            return
                        }
                        while (size < (checkedItemSpec?.getItemList()?.size ?: 0)) {
                            if (position < (checkedItemSpec?.getItemList()?.size ?: 0)) {
                                checkedItemSpec?.getItemList()?.get(position)?.itemCount = 0
                            }
                            checkedItemSpec?.getItemList()?.get(position)?.setSelect(false)
                            if (rvSpionList.adapter != null) {
                                rvSpionList.adapter?.notifyDataSetChanged()
                            }
                            size++
                        }
                        return
                    }
                    // Every other spec is single-choice: each item except the clicked one is
                    // deselected.
                    size = 0
                    while (size < (checkedItemSpec?.getItemList()?.size ?: 0)) {
                        if (size == position) {
                            // the clicked item keeps its selection
                        } else {
                            checkedItemSpec?.getItemList()?.get(size)?.setSelect(false)
                        }
                        if (rvSpionList.adapter != null) {
                            rvSpionList.adapter?.notifyDataSetChanged()
                        }
                        size++
                    }
                }
            })
        }
    }

    /**
     * Returns the pixel width of text at Paint's default size. Null text is measured as length 0.
     */
    fun measureTextWidth(text: String?): Int {
        val paint = Paint()
        val bounds = Rect()
        paint.getTextBounds(text, 0, text?.length ?: 0, bounds)
        return bounds.width()
    }
}
