/*
 * Hosts a slide-up panel for customizing a product. It inflates its layout, starts hidden, and is
 * filled by bindProductInfo for a combo (with optional numbered tabs) or by bindSingleProduct for
 * one product. Both bind paths turn a CustomizationsGroup into a flat DetailCustomization list
 * with buildCustomizations, and can merge a second product's info through CoffeePresenter. They
 * then attach a coffee adapter when bu is 2, or the generic customized adapter otherwise.
 * fillCustomizationGroup writes such a list back into a group. Callers bind first and then call
 * showWithAnimation; animateHide, which also runs when the panel is dragged off the top, sets the
 * view GONE and reports the close to closeListener.
 */
package com.elrotia.product.widget

import android.content.Context
import android.graphics.Typeface
import android.util.ArrayMap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.florent37.viewanimator.AnimationListener
import com.github.florent37.viewanimator.ViewAnimator
import com.elrotia.library.model.detail.ComboProduct
import com.elrotia.library.model.detail.CustomizationsGroup
import com.elrotia.library.model.detail.DetailCustomization
import com.elrotia.library.model.detail.ProductDetailInfo
import com.elrotia.library.ui.flow.view.flow.TabFlowLayout
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.product.R
import com.elrotia.product.adapter.detail.DetailCoffeeAdapter
import com.elrotia.product.adapter.detail.DetailCoffeeGroupAdapter
import com.elrotia.product.adapter.detail.DetailCustomizedAdapter
import app.product.detail.CoffeePresenter
import app.product.listener.AddToCartClickListener
import app.product.listener.AlphaClickListener
import app.product.listener.TabItemAdapter
import app.product.tracking.SerializationUtil
import app.listener.OnItemClickListener
import app.core.library.ui.flow.config.TabFlowConfig
import app.core.library.ui.flow.config.TabItemStyle
import product.router.ui.view.BaseProductView
import java.math.BigDecimal

class ProductCustomizedView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Combo entries indexed by tab position, set only by bindProductInfo; getComboProductInfo
     * reads localProductInfo from them.
     */
    private var comboProducts: List<ComboProduct>? = null
    /**
     * In combo mode this holds the object exactly as passed in. In single mode it is the object
     * that mergeProductInfo and buildCustomizations work on directly.
     */
    var productInfo: ProductDetailInfo? = null
    /**
     * Written only by bindSingleProduct; bindProductInfo uses a local variable of the same name
     * instead.
     */
    private var secondaryProductInfo: ProductDetailInfo? = null
    private var customizedAdapter: DetailCustomizedAdapter? = null
    /**
     * True only when bu is 2 and the presenter reports grouped customization, in which case the
     * grill-rules adapter is used.
     */
    var isGroupedCoffee = false
    private var coffeeAdapter: DetailCoffeeAdapter? = null
    /**
     * Flat list shown in single mode; combo mode keeps its list in customizationMap instead.
     */
    var customizations : ArrayList<DetailCustomization>? = null
    var closeListener: OnCustomizeListener? = null
    var isComboMode = false;
    /**
     * -1 means nothing selected. bindProductInfo trusts selectedCount only when both it and
     * selectedTab are above zero.
     */
    var selectedPosition: Int? = -1
    var selectedCount: Int? = -1
    /**
     * Keyed by tab index. bindProductInfo replaces both maps and fills only key 0.
     */
    var productInfoMap: ArrayMap<Int, ProductDetailInfo?>? = null
    var customizationMap: ArrayMap<Int, ArrayList<DetailCustomization>?>? = null
    /**
     * More than 1 shows the tab strip and switches to the taller scroll padding.
     */
    private var tabCount: Int = 1
    var selectedTab :Int? = -1
    /**
     * Built eagerly with context!!, so the view requires a non-null context at construction.
     */
    private var customizationHelper : CoffeePresenter<BaseProductView>? = CoffeePresenter(context!!, null)
    /**
     * Dragging the panel away from the top closes it and reports position 1 to onCloseView, rather
     * than the default 2.
     */
    private val moveListener: MoveTopAndDownView.MoveDirectionListener = object : MoveTopAndDownView.MoveDirectionListener {
        override fun onMoveDirection(isOnTop: Boolean, isOnBottom: Boolean) {
            if (!isOnTop) {
                animateHide(1)
            }
        }
    }
    /**
     * Both listeners are assigned in init, before any bind method can hand them to an adapter.
     */
    private lateinit var coffeeClickListener : OnItemClickListener
    private lateinit var customizedClickListener : OnItemClickListener

    private var scrollView: NestedScrollView? = null;
    private var titleView: TextView? = null
    private var tabLayout: TabFlowLayout? = null
    private var addToCartView : TextView? = null
    private var productImage :McdImage? = null
    private var customizeList: RecyclerView? = null
    private var alphaBackground: View? = null
    private var customizedBackground: MoveTopAndDownView? = null
    private var dishesInfoView: View? = null;

    init {
        // Passing this as the root attaches the inflated layout to this view, so the lookups below
        // search inside it.
        val inflate = LayoutInflater.from(context).inflate(R.layout.product_view_customized, this)
        scrollView = inflate?.findViewById(R.id.sl_dishes_info)
        titleView = inflate?.findViewById(R.id.tv_foot_name_title)
        tabLayout = inflate?.findViewById(R.id.tf_product_detail)
        addToCartView = inflate?.findViewById(R.id.tv_add_to_cart)
        productImage = inflate?.findViewById(R.id.mcd_image_product)
        customizeList = inflate?.findViewById(R.id.rv_customize_list)
        alphaBackground = inflate?.findViewById(R.id.view_alpha_bg)
        customizedBackground = inflate?.findViewById(R.id.rl_customized_bg)
        dishesInfoView = inflate?.findViewById(R.id.rl_dishes_info)
        // Starts hidden; only showWithAnimation makes it visible again.
        visibility = View.GONE
        customizedBackground?.setLockAnimation(true);
        customizedBackground?.setMoveListener(moveListener)
        // On Android, setting even a null click listener makes the view clickable. Taps on the
        // info area are therefore consumed and do not fall through to the background view behind
        // it.
        dishesInfoView?.setOnClickListener(null)
        alphaBackground?.setOnClickListener(AlphaClickListener(this))
        addToCartView?.setOnClickListener(AddToCartClickListener(this))
        // Both item listeners refresh the add-to-cart text through setPrice after every click in
        // the matching adapter.
        coffeeClickListener = object : OnItemClickListener {
            override fun onItemClick(itemView: View?, position: Int) {
                setPrice(coffeeAdapter?.getTotalPrice())
            }
        }
        customizedClickListener = object : OnItemClickListener {
            override fun onItemClick(itemView: View?, position: Int) {
                setPrice(customizedAdapter?.getTotalPrice())
            }
        }
    }

    /**
     * bindProductInfo reads selectedCount to choose the combo entry to merge, so this must run
     * before it for the choice to take effect.
     */
    fun setSelectedIndex(position: Int?, tab: Int, count: Int) {
        this.selectedPosition = position;
        this.selectedCount = count;
    }

    /**
     * Binds a combo product. The result of SerializationUtil.deepCopy on info is stored at key 0,
     * and all later merging and list building works on that stored object, not on info.
     */
    fun bindProductInfo(
        info: ProductDetailInfo?,
        newComboProducts: ArrayList<ComboProduct>?,
        closeListener: OnCustomizeListener?,
        tab: Int,
        selectedTab: Int?
    ) {
        // Reset first so that a grouped flag from an earlier bind does not survive when bu is not
        // 2.
        isGroupedCoffee = false
        this.selectedTab = selectedTab
        this.isComboMode = true
        productInfo = info
        // New maps drop any entries left by an earlier bind.
        productInfoMap = ArrayMap();
        customizationMap = ArrayMap()
        productInfoMap?.put(0, SerializationUtil.deepCopy(info) as ProductDetailInfo?);

        tabCount = tab
        this.closeListener = closeListener
        this.comboProducts = newComboProducts;

        // Example: tabCount 5 gives visible count 3.5 and 46dp side margins; tabCount 2 gives
        // visible count 2 and 65dp margins.
        if (tabCount > 1) {
            val layoutParams = tabLayout?.layoutParams as LayoutParams
            var visibleCountTemp: Float = tabCount.toFloat()
            val margin: Int
            if (tabCount > 3) {
                visibleCountTemp = 3.5f
                margin = ExtendUtil.dip2px(context.applicationContext, 46F)
            } else {
                margin = ExtendUtil.dip2px(context.applicationContext, 65F)
            }
            layoutParams.leftMargin = margin
            layoutParams.rightMargin = margin
            tabLayout?.layoutParams = layoutParams
            // The top padding leaves room for the header: 175dp with the tab strip, 95dp without
            // it.
            scrollView?.setPadding(0, ExtendUtil.dip2px(context.applicationContext, 175F), 0 ,0)
            tabLayout?.visibility = View.VISIBLE
            // 初始化TabFlowView
            val config: TabFlowConfig = TabFlowConfig.Builder()
                .setVisibleCount(visibleCountTemp)
                .setTextId(R.id.item_text)
                .setTextGravity(0)
                .setTypeface(Typeface.DEFAULT_BOLD)
                .build();
            val tabFlowStyle = TabItemStyle()
            tabFlowStyle.itemPadding = ExtendUtil.dip2px(context.applicationContext, 8F)
            tabFlowStyle.itemHeight = ExtendUtil.dip2px(context.applicationContext, 36F)
            tabFlowStyle.maxItemsPerRow = 4
            tabFlowStyle.selectedBackgroundRes = R.drawable.product_tab_selected_bg
            tabLayout?.setItemStyle(tabFlowStyle)
            val titles = ArrayList<String>()
            // Titles are numbered from 1. Three tabs format the string resource with 1, 2 and 3.
            for (i in 1..tabCount) {
                titles.add(resources.getString(R.string.product_detail_tab_number, i))
            }
            tabLayout?.setAdapter(config, TabItemAdapter( this, titles, R.layout.product_item_detail_tab, titles))
            // Passes index 0, the first tab.
            tabLayout?.setItemClickByOutside(0)
            tabLayout?.refresh()
        } else {
            tabLayout?.visibility = View.GONE
            scrollView?.setPadding(0, ExtendUtil.dip2px(context.applicationContext, 95F), 0 ,0)
        }
        if (info != null && context != null) {
            titleView?.text = productInfo?.name ?: ""
            productImage?.setImageUrl(productInfo?.image ?: "");
            // Only a positive count together with a positive tab selects a combo item other than the first
            val tabPosition = if ((selectedCount ?: -1) > 0 && (selectedTab ?: -1) > 0) selectedCount ?: 0 else 0
            // This local hides the field. It is null when comboProducts has no usable entry at
            // that index.
            var secondaryProductInfo = getComboProductInfo(tabPosition)
            var productDetailInfo = productInfoMap?.get(0)
            // Fallback for when the copy stored at key 0 came back null: info is copied again and
            // stored.
            if (null == productDetailInfo) {
                productDetailInfo = SerializationUtil.deepCopy(info) as ProductDetailInfo?
                productInfoMap?.put(0, productDetailInfo)
            }
            var beverageCustomizations: ArrayList<DetailCustomization>? = buildCustomizations(productDetailInfo?.customization);
            // When a combo entry exists, its info is merged into the key-0 object and the list is
            // rebuilt from the merged customization.
            if (secondaryProductInfo != null) {
                customizationHelper?.mergeProductInfo(productDetailInfo, secondaryProductInfo)
                beverageCustomizations = SerializationUtil.deepCopy(buildCustomizations(productDetailInfo?.customization)) as ArrayList<DetailCustomization>?
            }
            if (customizationMap != null) {
                customizationMap?.put(0, beverageCustomizations)
            }
            customizeList?.layoutManager = LinearLayoutManager(context)
            // bu 2 selects the coffee adapters; the grouped variant binds grillRules directly
            // instead of the flat list.
            if (productDetailInfo?.bu == 2) {
                isGroupedCoffee = customizationHelper?.isGroupCustomization(productDetailInfo.customization) ?: false
                coffeeAdapter = if (isGroupedCoffee) {
                    DetailCoffeeGroupAdapter(
                        this@ProductCustomizedView.context!!, productDetailInfo.customization?.grillRules, coffeeClickListener)
                } else DetailCoffeeAdapter( this@ProductCustomizedView.context!!, beverageCustomizations, coffeeClickListener)
                customizeList?.adapter = coffeeAdapter
            } else {
                // Unlike bindSingleProduct, this path never calls setPrice, so the button text
                // changes only after the first item click.
                customizedAdapter = DetailCustomizedAdapter(
                    this@ProductCustomizedView.context!!, beverageCustomizations, "", customizedClickListener, false)
                customizeList?.adapter = customizedAdapter
            }
        }
    }

    /**
     * Returns localProductInfo of the entry at tabPosition. It returns null for any negative
     * index, a null or empty list, an index past the end, or a null entry. Example: with 3
     * entries, 2 yields the third entry's info and 3 yields null.
     */
    fun getComboProductInfo(tabPosition: Int): ProductDetailInfo? {
        if (tabPosition == -1) {
            return null
        }
        if (comboProducts.isNullOrEmpty() || tabPosition >= comboProducts!!.size) {
            return null
        }
        if (tabPosition >=0) {
            val productInfo = comboProducts?.get(tabPosition)
            if (productInfo != null) {
                return productInfo.localProductInfo
            }
        } else if (tabPosition == -1) {
            val productInfo = comboProducts?.get(0)
            if (productInfo != null) {
                return productInfo.localProductInfo
            }
        }
        return null
    }

    /**
     * Binds one product outside combo mode. A null productInfo returns after storing position, tab
     * and listener, so the previous product and adapter stay in place.
     */
    fun bindSingleProduct(
        position: Int,
        selectedTab: Int?,
        productInfo: ProductDetailInfo?,
        secProductInfo: ProductDetailInfo?,
        listener: OnCustomizeListener?
    ) {
        isComboMode = false;
        selectedPosition = position;
        this.selectedTab = selectedTab
        closeListener = listener
        if (productInfo == null) {
            return;
        }
        this.productInfo = productInfo
        this.secondaryProductInfo = secProductInfo;
        if (this.productInfo != null && context != null) {
            titleView?.text = this.productInfo?.name ?: ""
            productImage?.setImageUrl(this.productInfo?.image ?: "")
            // Built from the caller's object itself, so the displayMode tags and grill-rule
            // rewrites in buildCustomizations change that object.
            val beverageCustomizations = buildCustomizations(this.productInfo?.customization)
            val originCustomization = SerializationUtil.deepCopy(beverageCustomizations)
            val originGroupCustomization = SerializationUtil.deepCopy(this.productInfo?.customization) as? CustomizationsGroup

            // With a secondary product, the two are merged, and the list is rebuilt from the
            // merged customization and passed through deepCopy.
            if (secProductInfo != null) {
                customizationHelper?.mergeProductInfo(this.productInfo, secProductInfo)
                customizations = SerializationUtil.deepCopy(buildCustomizations(productInfo?.customization)) as ArrayList<DetailCustomization>?
            } else {
                customizations = beverageCustomizations
            }
            customizeList?.layoutManager = LinearLayoutManager(context)
            if (this.productInfo?.bu == 2) {
                isGroupedCoffee = customizationHelper?.isGroupCustomization(this.productInfo?.customization) ?: false
                coffeeAdapter = if (isGroupedCoffee) {
                    DetailCoffeeGroupAdapter(this@ProductCustomizedView.context!!, this.productInfo?.customization?.grillRules, coffeeClickListener)
                } else DetailCoffeeAdapter( this@ProductCustomizedView.context!!, customizations, coffeeClickListener)
                customizeList?.adapter = coffeeAdapter
                // The single-product paths update the button text at once, unlike the combo path.
                setPrice(coffeeAdapter?.getTotalPrice())
            } else {
                customizedAdapter = DetailCustomizedAdapter(
                    this@ProductCustomizedView.context!!, customizations, "", customizedClickListener, false)
                customizeList?.adapter = customizedAdapter
                setPrice(customizedAdapter?.getTotalPrice())
            }
        }
    }

    /**
     * The panel starts 300px below its resting place and slides up while the background fades in,
     * both over 250ms. Panel alpha is reset because animateHide leaves it at 0.
     */
    fun showWithAnimation() {
        visibility = VISIBLE
        customizedBackground?.alpha = 1F
        val slideBuilder = ViewAnimator.animate(customizedBackground)
        slideBuilder.property("translationY", 300F, 0F)
        slideBuilder.duration(250L)
        val alphaBuilder = slideBuilder.andAnimate(alphaBackground)
        alphaBuilder.property("alpha", 0F, 1F)
        alphaBuilder.duration(250L)
        alphaBuilder.start()
    }

    /**
     * Slides the panel down 300px and fades it and the background out. Only when the animation
     * stops is the view set GONE and onCloseView called with position: 2 by default, 1 from the
     * drag listener.
     */
    fun animateHide(position: Int = 2) {
        val slideBuilder = ViewAnimator.animate(customizedBackground)
        slideBuilder.property("translationY", 0F, 300F)
        slideBuilder.property("alpha", 1F, 0f)
        slideBuilder.duration(250L)
        val alphaBuilder = slideBuilder.andAnimate(alphaBackground)
        alphaBuilder.property("alpha", 1F, 0f)
        alphaBuilder.duration(250L)
        alphaBuilder.onStop(object : AnimationListener.Stop {
            override fun onStop() {
                visibility = View.GONE
                closeListener?.onCloseView(position)
            }
        })
        alphaBuilder.start()
    }

    /**
     * Flattens a group into the list the adapters show. A null group gives an empty list. Example:
     * options a, b and items x, null, y give three entries: one synthetic displayMode 2 entry
     * holding a and b, then x and y.
     */
    fun buildCustomizations(customizations: CustomizationsGroup?): ArrayList<DetailCustomization> {
        val customizedList = ArrayList<DetailCustomization>()
        if (customizations == null) {
            return customizedList
        }
        if (!ExtendUtil.isListNull(customizations.options)) {
            val multiCustomization = DetailCustomization()
            multiCustomization.displayMode = 2
            multiCustomization.name = context?.getString(R.string.product_title_food_customization)
            multiCustomization.values = ArrayList()
            multiCustomization.values?.addAll(customizations.options!!)
            customizedList.add(multiCustomization)
        }
        if (!ExtendUtil.isListNull(customizations.items)) {
            // These are the group's own item objects, so tagging displayMode 1 also changes the
            // group.
            customizations.items!!.forEach {
                if (it != null) {
                    it.displayMode = 1
                    customizedList.add(it)
                }
            }
        }
        // Grill rules are used only when neither options nor items produced anything.
        if (customizedList.isEmpty()) {
            if (customizations.grillRules != null) {
                val list = ArrayList<DetailCustomization>()
                customizations.grillRules!!.forEach {
                    // Items whose values are null are skipped; returning from the labelled lambda
                    // acts like continue. Each kept item has its null values removed.
                    it?.grillItems!!.forEach detailCustomization@{ customization ->
                        if (customization?.values == null) {
                            return@detailCustomization
                        }
                        val detailItems = ArrayList<DetailCustomization>()
                        customization.values!!.forEach { values ->
                            if (values != null) {
                                detailItems.add(values)
                            }
                        }
                        customization.values = detailItems
                        list.add(customization)
                    }
                    // Assigned inside the rule loop, but always the same list, so after the loop
                    // items holds the kept grill items from every rule.
                    customizations.items = list;
                }
                customizedList.addAll(list)
            }
        }
        return customizedList;
    }

    /**
     * Reverse of buildCustomizations. It clears the group's options and items, then puts the
     * values of displayMode 2 entries back into options and adds displayMode 1 entries to items.
     * Entries with any other displayMode are ignored, and nothing changes when either argument is
     * null.
     */
    fun fillCustomizationGroup(customizationGroup: CustomizationsGroup?, customizations: ArrayList<DetailCustomization>?) {
        if (customizationGroup == null || customizations == null) {
            return
        }
        customizationGroup.options?.clear()
        customizationGroup.items?.clear()
        customizations.forEach {
            if (it == null) {
                return@forEach
            }
            when (it.displayMode) {
                2 -> {
                    val options = customizationGroup.options
                    // If the group has no options list, displayMode 2 values are dropped; no list
                    // is created for them.
                    if (options != null) {
                        if (it.values == null) return@forEach
                        for (customization in it.values!!) {
                            // Copying stops at the first null value, so the values after it in
                            // that entry are not restored.
                            if (customization == null) break
                            options.add(customization)
                        }
                    }
                }
                1 -> {
                    val items = customizationGroup.items
                    items?.add(it)
                }
            }
        }
    }

    /**
     * Called from both item click listeners and the single-product bind; it sets the button to the
     * product_selected string.
     */
    private fun setPrice(price : BigDecimal?) {
        addToCartView?.text = context?.getString(R.string.product_selected);
    }

    /**
     * Host callback. onCloseView receives 1 after a drag-close and 2 from a default animateHide
     * call.
     */
    interface OnCustomizeListener {

        fun onCloseView(position: Int)

        fun onSetProductCustomized(
            position: Int?,
            selectedCount: Int?,
            selectedTab: Int?,
            productInfo: ProductDetailInfo?
        )
    }
}
