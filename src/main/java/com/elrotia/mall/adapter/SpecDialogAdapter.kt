/*
 * Binds each spec row of a dialog (view type 1) to a title, an optional limit text and a
 * three-column grid of that spec's choices. Before the grid is built, every choice's text is
 * measured with a default Paint, and needChange is set on each choice in a row of three that holds
 * any text wider than 80 pixels, all before GlidAdapter receives the list. Each bind gives the
 * grid a new GlidAdapter and an ItemClickListener that holds this adapter and the choice list, and
 * getSpecItems exposes all rows to it.
 */
package com.elrotia.mall.adapter

import android.graphics.Paint
import android.graphics.Rect
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.list.item.SpecDialogItem
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elrotia.mall.R
import com.elrotia.mall.model.Item
import com.elrotia.mall.model.Spec

class SpecDialogAdapter(list: MutableList<SpecDialogItem>?) : BaseMultiItemQuickAdapter<SpecDialogItem, BaseViewHolder>(list) {

    init {
        addItemType(1, R.layout.mall_item_spec_dialog)
    }

    override fun convert(holder: BaseViewHolder, item: SpecDialogItem) {
        if (holder.getItemViewType() == 1) {
            // Null or empty text skips the call, so the view keeps the text it already had.
            if (item.text?.isEmpty() == false) {
                holder.setText(R.id.tv_spec_limit, item.text)
            }
            var checkedItemSpec: Spec? = item.spec
            // A null spec or choice list gives size 0, so the marking loop does not run.
            var size: Int = checkedItemSpec?.itemList?.size ?: 0
            var i = 0
            // Long texts widen the whole grid row of three: mark every item of that row
            while (i < size) {
                var measureTextWidth = measureTextWidth(checkedItemSpec?.itemList?.get(i)?.item)
                val i2 = i + 1
                // i3 is the column within the grid row, 1-based: 1 is first, 2 middle and 0 last;
                // for example i=4 gives i2=5 and i3=2, the middle column of the second row.
                val i3 = i2 % 3
                if (measureTextWidth > 80) {
                    // First column: mark this choice and the next two, as far as they exist.
                    if (i3 == 1) {
                        if (i  < size) {
                            checkedItemSpec?.itemList?.get(i)?.needChange = true
                            if (i2 < size) {
                                checkedItemSpec?.itemList?.get(i2)?.needChange = true
                                val i4 = i + 2
                                if (i4 < size) {
                                    checkedItemSpec?.itemList?.get(i4)?.needChange = true
                                }
                            }
                        }
                    } else if (i3 == 2) {
                        // Middle column: mark the choice before, this one and the one after, if it
                        // exists.
                        if (i  < size) {
                            checkedItemSpec?.itemList?.get(i)?.needChange = true
                            val i5 = i - 1
                            if (i5 < size) {
                                checkedItemSpec?.itemList?.get(i5)?.needChange = true
                                if (i2 < size) {
                                    checkedItemSpec?.itemList?.get(i2)?.needChange = true
                                }
                            }
                        }
                    } else if (i3 == 0) {
                        // Last column: mark this choice and the two before it.
                        if (i  < size) {
                            checkedItemSpec?.itemList?.get(i)?.needChange = true
                            var i6 = i - 1
                            if (i6 < size) {
                                checkedItemSpec?.itemList?.get(i6)?.needChange = true
                                i6 = i - 2
                                if (i6 < size) {
                                    checkedItemSpec?.itemList?.get(i6)?.needChange = true
                                }
                            }
                        }
                    }
                }
                i = i2
            }
            holder.setText(R.id.tv_spec_title, checkedItemSpec?.main)
            val rvSpionList = holder.getView<RecyclerView>(R.id.rv_spec_list)
            // Three columns, matching the groups of three used when marking needChange above.
            rvSpionList.setLayoutManager(GridLayoutManager(context, 3))
            // A new grid adapter is created on every bind, so it always gets the list with
            // needChange already set.
            rvSpionList.setAdapter(GlidAdapter(context, checkedItemSpec?.itemList))
            (rvSpionList.adapter as GlidAdapter).setListener(ItemClickListener(this, checkedItemSpec?.itemList))
        }
    }

    /** The specs' rows, as the choice grids read them. */
    fun getSpecItems(): List<SpecDialogItem> = data

    /** A choice grid's taps: the grid's choices and the adapter of all the specs. */
    class ItemClickListener(@JvmField val adapter: SpecDialogAdapter, @JvmField val items: List<Item>?) : GlidAdapter.Listener

    /**
     * Measures with a Paint at its default text size rather than the grid's text size, so the 80
     * pixel limit compares against that; null text measures as an empty string and gives 0.
     */
    fun measureTextWidth(text: String?): Int {
        val paint = Paint()
        val bounds = Rect()
        paint.getTextBounds(text ?: "", 0, text?.length ?: 0, bounds)
        return bounds.width()
    }
}
