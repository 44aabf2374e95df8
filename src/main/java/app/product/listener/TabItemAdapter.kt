/*
 * items sets how many tabs exist and what getItem returns, while titles only supplies the text.
 * The two lists are read by the same position.
 */
package app.product.listener

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.elrotia.product.R
import com.elrotia.product.widget.ProductCustomizedView

/**
 * The tab row of the customization panel: one item per combo entry, made from the item layout and
 * titled; the row (TabFlowLayout) marks the tapped one.
 */
class TabItemAdapter(
    val view: ProductCustomizedView,
    private val titles: List<String>,
    private val layoutRes: Int,
    private val items: List<String>
) : BaseAdapter() {

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): Any = items[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled view is reused as it is and only retitled.
        val item = convertView ?: LayoutInflater.from(view.context).inflate(layoutRes, parent, false)
        // A position past the end of titles gets an empty title instead of an exception. A layout
        // without item_text stays untitled.
        item.findViewById<TextView>(R.id.item_text)?.text = titles.getOrNull(position) ?: ""
        return item
    }
}
