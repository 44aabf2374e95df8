/*
 * Binds a list of ProductDetail items into RecyclerView rows and picks one of two item layouts
 * from the type string. Each row's CmsProductView first receives the product and an analytics
 * listener, which sends the same tracking event on add-to-cart and on jumping to the detail page.
 * If an outer listener was stored through setSelectListener, it is then set on the same view too.
 * For the "meal" type, each bound row is also resized to the screen width minus 74dp.
 */
package com.elrotia.cms.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.api.AppConfig
import app.core.track.analytics.Analytics
import com.elrotia.cms.R
import com.elrotia.cms.model.product.ProductDetail
import com.elrotia.cms.view.CmsProductView
import com.elrotia.library.utils.ExtendUtil

/**
 * 文中餐加购列表适配器
 *
 * @param context 上下文
 * @param products 商品列表
 * @param type 商品类型，单品 / 套餐
 */
class CmsProductListAdapter(
    private val context: Context,
    private var products: List<ProductDetail>?,
    private val type: String,
    private val sourceId: Int?,
    val pageId: String?,
    val sourceName: String?
) : RecyclerView.Adapter<CmsProductListAdapter.ProductItemViewHolder>() {

    /**
     * Stays null until setSelectListener is called, and is applied only when a row is bound, so
     * rows bound earlier keep just the analytics listener until they are bound again.
     */
    private var listener: CmsProductView.ProductActionListener? = null

    /**
     * The view is inflated with attachToRoot false because RecyclerView attaches it itself; "meal"
     * uses the multi-product layout and any other type uses the list layout.
     */
    fun createItemViewHolder(parent: ViewGroup): ProductItemViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(
                if (type == "meal") R.layout.cms_element_multi_product_item
                else R.layout.cms_product_list_item
                , parent, false)
        return ProductItemViewHolder(view)
    }

    override fun getItemCount(): Int {
        // A null list counts as empty, so no rows are created or bound.
        return products?.count() ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductItemViewHolder {
        return createItemViewHolder(parent)
    }

    override fun onBindViewHolder(holder: ProductItemViewHolder, position: Int) {
        // Guards the index so that an out-of-range position or a null list binds nothing and
        // leaves the recycled holder's old content in place.
        val item = if (position in 0 until itemCount) products?.get(position) else null
        item?.let {
            // 绑定商品
            holder.productView.bindProduct(it)
            // 商品监听
            holder.productView.setSelectListener(object :
                CmsProductView.ProductActionListener {
                override fun onAddCart() {
                    Analytics.trackEvent(
                        "CMS\u5185\u5bb9\u9875",
                        "\u6587\u4e2d\u9910\u54c1\u52a0\u8d2d",
                        sourceId,
                        it.code ?: "",
                        it.productDetailUrl,
                        pageId,
                        sourceName
                    )
                }

                override fun onJumpDetail() {
                    Analytics.trackEvent(
                        "CMS\u5185\u5bb9\u9875",
                        "\u6587\u4e2d\u9910\u54c1\u52a0\u8d2d",
                        sourceId,
                        it.code ?: "",
                        it.productDetailUrl,
                        pageId,
                        sourceName
                    )
                }
            })
            // Runs after the analytics listener is set, so when an outer listener exists it is the
            // second listener given to the view.
            listener?.let { holder.productView.setSelectListener(it) }
            if (type == "meal") {
                // For example, on a 1080px-wide screen where dip2px turns 74dp into 222px, the row
                // becomes 858px wide; other types keep the inflated width.
                holder.itemView.layoutParams = holder.itemView.layoutParams.apply {
                    width = AppConfig.screenWidth - ExtendUtil.dip2px(context, 74f)
                }
            }
        }
    }

    /**
     * Only stores the listener and does not refresh any rows, so it takes effect on each row's
     * next bind.
     */
    fun setSelectListener(listener: CmsProductView.ProductActionListener) {
        this.listener = listener
    }

    /**
     * 商品列表的Item的ViewHolder
     */
    class ProductItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each layout chosen in createItemViewHolder must contain a CmsProductView with the id
         * product_view.
         */
        val productView: CmsProductView = itemView.findViewById(R.id.product_view)
    }
}
