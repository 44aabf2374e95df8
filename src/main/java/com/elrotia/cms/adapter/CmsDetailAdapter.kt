/*
 * RecyclerView adapter for a content page. Each Element's type picks the row view in
 * onCreateViewHolder, and onBindViewHolder fills that view from the element's params. setData
 * replaces all rows and addElement appends one. Video rows are also kept in videoViews by
 * position, and createViewCacheExtension hands the same player back for that position; the caller
 * must install that extension on the RecyclerView for the reuse to happen. Types without their own
 * view class, such as title, time and store, fall back to a TextView filled by bindText.
 */
package com.elrotia.cms.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import app.router.UrlRouter
import com.elrotia.cms.model.Element
import com.elrotia.cms.model.product.ProductDetail
import com.elrotia.cms.view.CmsImageBannerView
import com.elrotia.cms.view.CmsProductView
import com.elrotia.cms.view.CmsRichText
import com.elrotia.cms.view.CmsVideoPlayerView
import com.elrotia.library.utils.ExtendUtil

/**
 * The rows of a content page, one per element: title, publish time, text, images and banners,
 * videos, products, stores, and the footer that keeps the end clear of the bottom bar. A product
 * tap goes to [productListener] when one is given, else to the product's own links.
 */
class CmsDetailAdapter(
    private val context: Context,
    private val lifecycle: Lifecycle,
    private val productListener: CmsProductView.ProductActionListener?,
    private val pageName: String?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Row order is list order, and getItemViewType reads each element's type.
     */
    private val elements = mutableListOf<Element>()
    private var detailId = ""
    /**
     * The page title passed to each video player; it is "" when setData got null.
     */
    private var title = ""

    /** Video rows keep their one player view, so scrolling never builds a second player. */
    private val videoViews = HashMap<Int, View>()

    fun setData(data: List<Element>, detailId: String?, title: String?) {
        elements.clear()
        elements.addAll(data)
        this.detailId = detailId ?: ""
        this.title = title ?: ""
        // Cached players belong to the old positions, so they are dropped before the full refresh.
        videoViews.clear()
        notifyDataSetChanged()
    }

    fun addElement(element: Element) {
        elements.add(element)
        // Appends only: with 5 rows, the new element becomes position 5 and only that item is
        // announced as inserted.
        notifyItemInserted(elements.size - 1)
    }

    /**
     * Returns a view only for a VIDEO row that has a cached player at that position. Null sends
     * RecyclerView on to its normal pools and to onCreateViewHolder.
     */
    fun createViewCacheExtension(): RecyclerView.ViewCacheExtension = object : RecyclerView.ViewCacheExtension() {
        override fun getViewForPositionAndType(recycler: RecyclerView.Recycler, position: Int, type: Int): View? =
            if (type == Element.VIDEO) videoViews[position] else null
    }

    override fun getItemCount() = elements.size

    override fun getItemViewType(position: Int) = elements[position].type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = when (viewType) {
            Element.TEXT -> CmsRichText(context)
            // All three image kinds share CmsImageBannerView, which receives params.images.
            Element.IMAGE, Element.BANNER, Element.MULTI_IMAGE -> CmsImageBannerView(context)
            Element.VIDEO -> CmsVideoPlayerView(context)
            // All product kinds share a vertical LinearLayout, which onBindViewHolder refills with
            // CmsProductView children.
            Element.PRODUCT, Element.MEAL, Element.MULTI_MEAL, Element.ECS ->
                LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
            // The footer draws nothing; its 80dp minimum height is the space that keeps the last
            // row clear of the bottom bar.
            Element.FOOTER -> View(context).apply { minimumHeight = ExtendUtil.dip2px(context, 80f) }
            else -> TextView(context)
        }
        // Every row spans the width and wraps its height; the footer's minimum height still
        // applies.
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val element = elements[position]
        val params = element.params
        // The branches test the class of the row view, which onCreateViewHolder chose from the
        // element type. The TextView branch comes last as the catch-all.
        when (val view = holder.itemView) {
            is CmsRichText -> view.setData(params?.textList ?: emptyList())
            is CmsImageBannerView -> view.setData(params?.images)
            is CmsVideoPlayerView -> {
                // Removes this player from any position it was cached under before, so one player
                // is never cached for two positions. For example, a player recycled from position
                // 3 to 7 leaves 3 and is stored under 7 only if the new element has a video.
                videoViews.values.remove(view)
                params?.videos?.firstOrNull()?.let {
                    // Only the element's first video is used. With no videos, the player is
                    // neither set up nor cached.
                    view.setVideoSource(it.url, title, true, it.width, it.height)
                    // The player observes the host lifecycle; Lifecycle ignores adding an observer
                    // that is already registered, so binding again does not add it twice.
                    lifecycle.addObserver(view)
                    videoViews[position] = view
                }
            }
            is LinearLayout -> {
                // A recycled layout still holds the previous element's product views, so it is
                // cleared first.
                view.removeAllViews()
                // A list in params.products wins. Otherwise at most one product is shown, the
                // first of params.product.products. With neither, the row stays empty.
                val products = params?.products ?: listOfNotNull(params?.product?.products?.firstOrNull())
                products.forEach { product -> view.addView(productView(product)) }
            }
            is TextView -> bindText(view, element)
        }
    }

    private fun bindText(view: TextView, element: Element) {
        val params = element.params
        // Clears any store click left over from a recycled row before the element type sets the
        // new one.
        view.setOnClickListener(null)
        when (element.type) {
            Element.TITLE -> {
                view.text = params?.title
                // The element's bottomMargin is applied as bottom padding, 0 when absent.
                view.setPadding(0, 0, 0, params?.bottomMargin ?: 0)
            }
            Element.TIME -> view.text = params?.publishTime
            Element.STORE -> {
                val store = params?.store
                val first = store?.storeList?.firstOrNull()
                // Joins the non-null parts one per line: area title, first store's name, its
                // address. A null address, for example, gives two lines.
                view.text = listOfNotNull(store?.storeAreaTitle, first?.name, first?.address).joinToString("\n")
                view.setOnClickListener {
                    // When storeListText is empty, the tap opens the first store's detail url;
                    // otherwise it opens the store list url.
                    UrlRouter.openUrl(context, if (store?.storeListText.isNullOrEmpty()) first?.storeDetailUrl else store?.storeListUrl)
                }
            }
            else -> view.text = ""
        }
    }

    private fun productView(product: ProductDetail): CmsProductView {
        val view = CmsProductView(context)
        view.bindProduct(product)
        // The adapter-wide listener, when given, replaces the per-product links; without it, taps
        // open the product's detail and add-cart urls through UrlRouter.
        view.setSelectListener(productListener ?: object : CmsProductView.ProductActionListener {
            override fun onJumpDetail() {
                UrlRouter.openUrl(context, product.productDetailUrl)
            }

            override fun onAddCart() {
                UrlRouter.openUrl(context, product.productAddCartUrl)
            }
        })
        return view
    }
}
