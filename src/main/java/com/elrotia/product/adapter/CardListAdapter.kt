/*
 * Binds a list of ProductItem rows for a card-themed page into RecyclerView holders. It picks the
 * price text by orderType and, by productType, which control a row shows: a checkbox, a quantity
 * stepper or a standards button. Clicks leave through three optional listeners: SelectListener for
 * the card checkbox, OnProductClickListener for add, remove and standards, and OnItemClickListener
 * for the rest of the row. Binding and click handling both read the list, cardId, cardType and
 * orderType, and the add handler reads promoItem, which is only set while binding.
 */
package com.elrotia.product.adapter

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.StrikethroughSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.product.R
import com.elrotia.product.model.ProductItem
import com.elrotia.product.model.cart.CartPromotionsInfo
import com.elrotia.product.widget.NumberView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import app.product.tracking.ProductAnimHelper
import app.product.tracking.ProductTracker
import app.product.tracking.SerializationUtil
import app.listener.OnItemClickListener
import com.elrotia.product.adapter.ProductListAdapter.OnProductClickListener
import java.util.HashMap

class CardListAdapter @JvmOverloads constructor(private val context: Context) : RecyclerView.Adapter<CardListAdapter.CardListViewHolder>(), View.OnClickListener {

    /**
     * Null means no data, so getItemCount reports 0 and getItem returns null for every position.
     */
    private var productList: ArrayList<ProductItem>? = null
    private var itemClickListener: OnItemClickListener? = null

    private var selectListener: SelectListener? = null
    private var productActionListener: OnProductClickListener? = null
    /**
     * Set to the last bound row whose productType is 101 or 104. It stays null until such a row
     * has been bound, and until then the add handler never flags a first card purchase.
     */
    private var promoItem: ProductItem? = null

    /**
     * Defaults stand in for a missing value: setCardData turns a null cardId into "" and a null
     * cardType into -1. With -1, every card-name lookup below yields an empty name.
     */
    var cardId: String = ""
    var cardType: Int = -1
    /**
     * 1 and 3 show the eat-in price, other values the delivery price
     */
    var orderType: Int? = 1

    fun setSelectListener(selectListener: SelectListener?) {
        this.selectListener = selectListener
    }
    fun setProductActionListener(productActionListener: OnProductClickListener?) {
        this.productActionListener = productActionListener
    }
    fun setItemClickListener(itemClickListener: OnItemClickListener?) {
        this.itemClickListener = itemClickListener
    }

    /**
     * Replaces only the list; cardId, cardType and orderType keep their earlier values.
     */
    fun setProductList(productList: ArrayList<ProductItem>?) {
        this.productList = productList
        notifyDataSetChanged()
    }

    /**
     * Sets all four values before notifyDataSetChanged so that the rebind and later clicks see a
     * consistent set. A null orderType falls into the delivery-price branch when binding.
     */
    fun setCardData(orderType: Int?, productList: ArrayList<ProductItem>?, cardId: String?, cardType: Int?) {
        this.orderType = orderType
        this.productList = productList
        this.cardId = cardId ?: ""
        this.cardType = cardType ?: -1
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return productList?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardListViewHolder = createViewHolder(parent)

    fun createViewHolder(parent: ViewGroup): CardListViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.product_list_item_card, parent, false)
        return CardListViewHolder(view)
    }

    /**
     * Every visibility, listener and layout size is written again on each bind, because holders
     * are recycled and would otherwise keep the previous row's state. The position i is stored as
     * a view tag and handed to NumberView so that clicks can find the item again through getItem.
     */
    override fun onBindViewHolder(holder: CardListViewHolder, i: Int) {
        val productItem = getItem(i) ?: return
        holder.foodImage.setImageUrl(productItem.productImage)
        holder.nameView.text = productItem.productName
        holder.summaryView.visibility = View.VISIBLE
        holder.summaryView.text = productItem.memo
        if (!TextUtils.isEmpty(productItem.cardTagImage)) {
            holder.productImage.visibility = View.VISIBLE
            holder.productImage.setScaleImageUrl(productItem.cardTagImage)
        } else {
            holder.productImage.visibility = View.GONE
        }
        val priceView = holder.priceView
        val separateView = holder.separatePriceView
        val priceInfo = productItem.priceInfo
        // Prices are cleared when either view or priceInfo is missing, so a recycled row never
        // shows a stale price.
        if (priceView != null && separateView != null && priceInfo != null) {
            val priceStr = if (orderType == 1 || orderType == 3) {
                priceInfo.eatInPriceText ?: ""
            } else {
                priceInfo.deliveryPriceText
            }
            val priceShowStyle = priceInfo.priceShowStyle
            var priceStart = ""
            // Only priceShowStyle 2 adds the product_price_start prefix; null or any other value
            // leaves it empty.
            if (priceShowStyle != null && priceShowStyle == 2) {
                priceStart = context.getString(R.string.product_price_start)
            }
            priceView.text = ProductAnimHelper.buildPriceText(context, priceStr, 11, 17, 10, priceStart)
            if (!TextUtils.isEmpty(priceInfo.separatePriceText)) {
                // Builds the second price as a string resource with the price filled in. The first
                // character is set to 10dp (the span's dip flag is true) and the whole string is
                // struck through.
                val separatePriceText = context.getString(R.string.product_price_with_number, priceInfo.separatePriceText)
                val builder = SpannableStringBuilder()
                builder.append(separatePriceText)
                builder.setSpan(AbsoluteSizeSpan(10, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                builder.setSpan(StrikethroughSpan(), 0, builder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                separateView.text = builder
            } else {
                separateView.text = ""
            }
        } else {
            priceView?.text = ""
            separateView?.text = ""
        }
        val selectCount = productItem.selectCount ?: 0
        holder.numberView.setNeedChangeCount(false)
        holder.numberView.setData(numberListener, i, selectCount, 0, productItem.maxPurchaseQuantity?.toLong()?: 0)
        holder.numberView.setOnClickListener(null)
        holder.selectStandardsLayout.setOnClickListener(this)
        holder.selectStandardsLayout.setTag(R.id.product_item_position, i)
        holder.itemLayout.setOnClickListener(this)
        holder.itemLayout.setTag(R.id.product_item_position, i)
        holder.productLine.visibility = View.VISIBLE
        holder.selectView.setImageResource(if (productItem.isSelected == true) R.drawable.lib_icon_checkbox_checked else R.drawable.lib_icon_checkbox_unchecked_black)
        // Sends the row's current isSelected as used, without flipping it here; any change to the
        // checkbox must come from the listener updating the data and rebinding. A null isSelected
        // counts as not used but falls into the cancel-tracking branch below.
        holder.selectView.setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(view: View?) {
                val info = CartPromotionsInfo()
                info.showType = productItem.productType
                info.cardId = cardId
                info.cardType = cardType
                info.used = productItem.isSelected ?: false
                selectListener?.onSelectListener(info)
                if (productItem.isSelected == false) {
                    ProductTracker.trackCardStockAdd("权益主题页", "首次购卡", cardId, cardType)
                } else {
                    val params = HashMap<String, Any>()
                    params["belong_page"] = "权益主题页"
                    params["combo_id"] = ""
                    params["combo_name"] = ""
                    params["cardstock_id"] = cardId
                    // This cardType-to-name mapping is repeated in the add handler and in
                    // getPagedItem; all three must change together. An unmapped type gives "".
                    params["cardstock_name"] = when (cardType) {
                        0 -> "OH麦卡"
                        1 -> "麦乐送月卡"
                        2 -> "早餐月卡"
                        3 -> "月享卡"
                        6 -> "OH麦宝贝卡"
                        else -> ""}
                    AppTrackUtil.track("cancelCardStock", params)
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        })
        // The default 80 by 80 image with 14 and 9 margins is set before the type checks so that
        // the 101/104 branch can override it and other rows get it back after recycling.
        val lp = (holder.foodImage.layoutParams as RelativeLayout.LayoutParams)
        lp.height = ExtendUtil.getRatioHeight(80f)
        lp.width = ExtendUtil.getRatioHeight(80f)
        lp.topMargin = ExtendUtil.getRatioHeight(14f)
        lp.bottomMargin = ExtendUtil.getRatioHeight(9f)
        // Types 101 and 104 show only the checkbox and a 75 by 42 image. Type 3 always uses the
        // standards button. Type 2 uses it only when isChoices is 1, otherwise the stepper. Every
        // other type uses the stepper.
        if (101 == productItem.productType || 104 == productItem.productType) {
            promoItem = productItem
            holder.summaryView.visibility = View.GONE
            holder.productLine.visibility = View.GONE
            holder.numberView.visibility = View.GONE
            holder.selectStandardsLayout.visibility = View.GONE
            holder.selectView.visibility = View.VISIBLE
            lp.bottomMargin = ExtendUtil.getRatioHeight(19f)
            lp.topMargin = ExtendUtil.getRatioHeight(19f)
            lp.height = ExtendUtil.getRatioHeight(42f)
            lp.width = ExtendUtil.getRatioHeight(75f)
        } else if (3 == productItem.productType) {
            holder.selectView.visibility = View.GONE
            holder.numberView.visibility = View.GONE
            holder.selectStandardsLayout.visibility = View.VISIBLE
        } else if (2 == productItem.productType) {
            holder.selectView.visibility = View.GONE
            if (1 == productItem.isChoices) {
                holder.numberView.visibility = View.GONE
                holder.selectStandardsLayout.visibility = View.VISIBLE
            } else {
                holder.numberView.visibility = View.VISIBLE
                holder.selectStandardsLayout.visibility = View.GONE
            }
        } else {
            holder.selectView.visibility = View.GONE
            holder.numberView.visibility = View.VISIBLE
            holder.selectStandardsLayout.visibility = View.GONE
        }
        // tipNumberView sits inside selectStandardsLayout, so it is also hidden whenever that
        // layout is GONE.
        holder.tipNumberView.visibility = if (productItem.selectCount ?: 0 > 0) View.VISIBLE else View.INVISIBLE
        val count = productItem.selectCount ?: 0
        val maxPurchaseQuantity = productItem.maxPurchaseQuantity?.toLong()?: 0L
        // A missing maxPurchaseQuantity counts as 0. For example, count 3 with no limit is greater
        // than 0, so the text becomes product_choose_max_number formatted with 3. A count of 0
        // gives "0", but the view is INVISIBLE.
        holder.tipNumberView.text = if (count < 0){
            ""
        } else if (count > maxPurchaseQuantity){
            context.getString(R.string.product_choose_max_number, count)
        }else{
            "${count}"
        }
    }

    /**
     * One shared listener for all rows; it resolves the row from the position NumberView passes
     * back, and a null position maps to -1, so getItem returns null and nothing happens.
     */
    private val numberListener: NumberView.OnNumberClickListener =
        object : NumberView.OnNumberClickListener {
            override fun onAddClick(
                view: View?,
                position: Int?,
                productId: Long?
            ) {
                // Returns early when isFastDoubleClick reports true, so a repeated tap adds
                // nothing.
                if (ExtendUtil.isFastDoubleClick())
                    return
                val productItem = getItem(position?: -1)
                if (productItem != null) {
                    val copyProductItem =
                        SerializationUtil.deepCopy(productItem) as? ProductItem
                    if (copyProductItem != null) {
                        //首次购卡
                        if (promoItem != null && promoItem?.isSelected == false) {
                            copyProductItem.isAddProductWithCard = true
                            ProductTracker.trackCardStockAdd("权益主题页", "首次购卡", cardId, cardType)
                        }
                        copyProductItem.pageSource = (when (cardType) {
                            0 -> "OH麦卡"
                            1 -> "麦乐送月卡"
                            2 -> "早餐月卡"
                            3 -> "月享卡"
                            6 -> "OH麦宝贝卡"
                            else -> ""}) + "随单购主题页"
                        copyProductItem.moduleName = "卡券主题页"
                        productActionListener?.onProductAddClick(null, null, copyProductItem)
                    }
                }
            }

            override fun onSubClick(
                view: View?,
                position: Int?,
                productId: Long?
            ) {
                if (ExtendUtil.isFastDoubleClick())
                    return

                // Unlike onAddClick, this passes the list element itself and sets no page fields.
                val productItem = getItem(position?: -1)
                if (productItem != null) {
                    productActionListener?.onProductRemoveClick(null, null, productItem)
                }
            }
        }

    /**
     * Serves both selectStandardsLayout and itemLayout, which share the position tag. Views
     * without an Int tag are ignored, but the Sensors Data click tracking still runs for them.
     */
    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        val position = v?.getTag(R.id.product_item_position)
        if (v != null && position is Int) {
            if (v.id == R.id.layout_select_standards) {
                val item = getPagedItem(position)
                item?.let {
                    productActionListener?.onProductStandard(null, null, it)
                }
            } else {
                itemClickListener?.onItemClick(v, position)
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Returns null for a null list and for any position outside 0 until itemCount.
     */
    fun getItem(position: Int): ProductItem? {
        return if (null == productList) {
            null
        } else if (0 <= position && position < itemCount) {
            productList!![position]
        } else {
            null
        }
    }

    /**
     * Same bounds as getItem. On success it returns the deepCopy result with pageSource set from
     * cardType plus the page suffix; if that result is not a ProductItem, it returns null.
     */
    fun getPagedItem(position: Int): ProductItem? {
        return if (null == productList) {
            null
        } else if (0 <= position && position < itemCount) {
            val productItem = SerializationUtil.deepCopy(productList!![position])
            if (productItem is ProductItem) {
                (productItem as? ProductItem)?.pageSource = (when (cardType) {
                    0 -> "OH麦卡"
                    1 -> "麦乐送月卡"
                    2 -> "早餐月卡"
                    3 -> "月享卡"
                    6 -> "OH麦宝贝卡"
                    else -> ""} ) + "随单购主题页"
                productItem
            } else {
                null
            }
        } else {
            null
        }
    }

    /**
     * Looks up every child view once per holder. It fails at creation if product_list_item_card
     * lacks any of these ids.
     */
    class CardListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val foodImage: McdImage = itemView.findViewById(R.id.iv_food)
        val productLine: View = itemView.findViewById(R.id.view_product_line)
        val itemLayout: RelativeLayout = itemView.findViewById(R.id.rl_item)
        val nameView: TextView = itemView.findViewById(R.id.tv_name)
        val summaryView: TextView = itemView.findViewById(R.id.tv_summary)
        val productImage: McdImage = itemView.findViewById(R.id.iv_image)
        val priceView: TextView = itemView.findViewById(R.id.tv_price)
        val separatePriceView: TextView = itemView.findViewById(R.id.tv_separate_price)
        val selectView: ImageView = itemView.findViewById(R.id.iv_select)
        val numberView: NumberView = itemView.findViewById(R.id.addwidget)
        val selectStandardsLayout: View = itemView.findViewById(R.id.layout_select_standards)

        init {
            val standardView: TextView = selectStandardsLayout.findViewById(R.id.tv_standard)
        }

        val tipNumberView: TextView = selectStandardsLayout.findViewById(R.id.tv_tip_number)
    }

    /**
     * Receives a CartPromotionsInfo built from the tapped checkbox row; promoItem is the
     * parameter's name, not the adapter field.
     */
    interface SelectListener{
        fun onSelectListener(promoItem: CartPromotionsInfo)
    }

}
