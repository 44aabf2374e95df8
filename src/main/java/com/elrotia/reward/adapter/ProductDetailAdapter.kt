/*
 * Shows a product's detail sections in a RecyclerView. Each BaseDetail's type code becomes the
 * view type, which picks one of three layouts and holders. onBindViewHolder then casts the item at
 * that position to the matching detail subclass. Product and exchange rows get HTML text with
 * inline images, while usage rows hold a nested list driven by ProductUseAdapter.
 */
package com.elrotia.reward.adapter

import android.content.Context
import android.os.Build
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elrotia.library.utils.LogUtil
import com.elrotia.reward.R
import com.elrotia.reward.model.BaseDetail
import com.elrotia.reward.model.ExchangeDetail
import com.elrotia.reward.model.ProductDetail
import com.elrotia.reward.model.UseDetail

import app.reward.util.TextImageGetter

class ProductDetailAdapter(val context: Context, private val details: List<BaseDetail>) : RecyclerView.Adapter<RecyclerView.ViewHolder>()  {

    class ProductViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var itemText: TextView = itemView.findViewById(R.id.item_text)
    }

    class ExchangeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var itemText: TextView = itemView.findViewById(R.id.item_text)
    }

    class UseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var useRecycler: RecyclerView = itemView.findViewById(R.id.rv_use)
    }

    /**
     * Uses the flags overload from API 24 and the older overload below it; any exception from
     * parsing or from TextImageGetter is only logged, leaving the view's previous text in place.
     */
    private fun setHtmlText(view: TextView, text: String?) {
        try {
            if (Build.VERSION.SDK_INT >= 24) {
                val flag = Html.FROM_HTML_MODE_COMPACT or Html.FROM_HTML_MODE_LEGACY
                view.text = Html.fromHtml(text, flag,  TextImageGetter(view, context), null)
            } else {
                view.text = Html.fromHtml(text, TextImageGetter(view, context), null)
            }
        } catch (e: Exception) {
            LogUtil.e("ProductDetailAdapter", e.message ?: "")
        }
    }

    override fun getItemCount(): Int {
        return details.size
    }

    override fun getItemViewType(position: Int): Int {
        return details[position].type
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ProductViewHolder -> {
                // This cast holds only while type codes and subclasses agree: a ProductDetail
                // whose type were 3 would get an ExchangeViewHolder and fail here.
                val detail = details[position] as ProductDetail
                setHtmlText(holder.itemText, detail.detail)
            }
            is ExchangeViewHolder -> {
                val detail = details[position] as ExchangeDetail
                setHtmlText(holder.itemText, detail.note)
            }
            is UseViewHolder -> {
                val rv = holder.useRecycler
                val detail = details[position] as UseDetail
                // A new nested adapter and layout manager are set on every bind, so a recycled
                // holder drops the previous row's usage items; toMutableList hands the adapter its
                // own copy, and null data stays null.
                val productUseAdapter = ProductUseAdapter(detail.data?.toMutableList())
                rv.layoutManager = LinearLayoutManager(context)
                rv.adapter = productUseAdapter
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // 2: usage list, 3: exchange note, any other type: product info
        return when (viewType) {
            2 -> {
                val view = LayoutInflater.from(context).inflate(R.layout.reward_product_detail_use, parent, false)
                UseViewHolder(view)
            }
            3 -> {
                val view = LayoutInflater.from(context).inflate(R.layout.reward_product_detail_exchange, parent, false)
                ExchangeViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(context).inflate(R.layout.reward_product_detail_info, parent, false)
                ProductViewHolder(view)
            }
        }
    }
}
