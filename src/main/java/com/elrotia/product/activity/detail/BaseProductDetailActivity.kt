/*
 * Holds the state and helpers that the product detail screens share. This covers the loaded detail
 * and its price output, membership (OMM-only) state, the header picture plate, the floating
 * section headers, cart-line restoration, server pricing, closing and tracking. Subclasses supply
 * addCart and getProductChannel. onCreate sizes the dialog, sets the picture scale and creates the
 * presenter before the base class runs. The plate lives in mProductImages: getProductImageList and
 * addEmptyProductImage fill it, changeEmptyProductImage swaps its pictures, and
 * initProductImageView and showAllImageView read it. The OMM-only count map is fed by
 * updateOmmOnlyStatus and read by getOmmOnlyExclusiveParams, which must run before the exclusive
 * fields are sent to the cart or tracking.
 */
package com.elrotia.product.activity.detail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.AppConfig
import app.product.tracking.ProductTracker
import app.product.tracking.SerializationUtil
import app.router.UrlRouter
import app.ui.dialog.ConfirmDialog
import com.elrotia.library.model.PromotionInfo
import com.elrotia.library.model.detail.ComboComprise
import com.elrotia.library.model.detail.ComboProduct
import com.elrotia.library.model.detail.MembershipInfo
import com.elrotia.library.model.detail.ProductDetailInfo
import com.elrotia.library.model.detail.ProductDetailInput
import com.elrotia.library.model.detail.ProductDetailUpgradeOutput
import com.elrotia.library.model.detail.ProductLinks
import com.elrotia.library.model.detail.ProductPromotionTag
import com.elrotia.library.model.detail.ProductSpecialOffer
import com.elrotia.library.model.detail.ProductStudent
import com.elrotia.library.model.detail.RightInfo
import com.elrotia.library.model.detail.SuggestionEmbedding
import com.elrotia.library.model.store.DayPartTimeData
import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.library.ui.base.BaseActivity
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.SharedPreferenceUtil
import com.elrotia.product.R
import com.elrotia.product.adapter.detail.DetailSetMealAdapter
import com.elrotia.product.loader.ProductService
import com.elrotia.product.model.cart.CartUpdateInput
import com.elrotia.product.model.AssociationPromotionOutput
import com.elrotia.product.model.detail.ProductPriceOutput
import com.elrotia.product.models.ProductPriceModel
import com.elrotia.product.widget.FlowLayout
import com.elrotia.product.widget.MoveTopAndDownView
import com.elrotia.product.widget.ProductAssociationView
import com.elrotia.product.widget.ProductComplimentaryView
import com.elrotia.product.widget.ProductCustomBottomBtnView
import com.elrotia.product.widget.ProductGoldBeanView
import com.elrotia.product.widget.ProductNestedScrollLayout
import com.elrotia.product.widget.ProductSuggestionView
import com.elrotia.product.widget.ProductUpgradeView
import org.greenrobot.eventbus.EventBus
import product.router.ui.view.DetailMoveListener
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.concurrent.atomic.AtomicBoolean

/**
 * What the four product detail screens (single, set meal, dynamic combo, group) share: the
 * loaded product and its price state, the half-height dialog that slides to full screen, the
 * header picture plate, the floating section headers, the OMM-only (membership) rules, the cart
 * line helpers and the way the screen closes with its result.
 */
abstract class BaseProductDetailActivity : BaseActivity(), DetailMoveListener {

    // ============ product and price state ============

    @JvmField
    var mProductDetailInfo: ProductDetailInfo? = null

    /**
     * The latest price output, either from the server or built locally by getPriceOut.
     */
    @JvmField
    var mPriceOutput: ProductPriceOutput? = null

    /** Set once the server has priced the product; later passes then keep the card price shown. */
    @JvmField
    var mCalServer: AtomicBoolean = AtomicBoolean(false)

    /** The price of this product has to be asked from the server (bogo, deposit or calculated price). */
    @JvmField
    var mNeedCalWithServer = false

    /**
     * Opens the card detail page and reads and writes the coupon combo cache.
     */
    @JvmField
    var mPriceModel: ProductPriceModel = ProductPriceModel()

    /**
     * Its isOmm decides isOmmOnlyProduct and isHasOmmOrBreakFastRight, and its withOrderMemberCode
     * is the first choice in addOmmOnlyProductToCart.
     */
    @JvmField
    var mMembershipInfo: MembershipInfo? = null

    @JvmField
    var mOmmProductButtonInfo: RightInfo? = null

    /** OMM-only products chosen inside the combo, by code with their count. */
    @JvmField
    var mOmmOnlyAssistMap: HashMap<String, Int> = HashMap()

    /**
     * Null until initOmmOnlyStatus or a caller sets it from outside.
     */
    private var mOmmProductFromOuter: Boolean? = null

    @JvmField
    var mOrderMode: String = ""

    @JvmField
    var mPinId: String = ""

    /** Exclusive (member only) menu data for tracking, filled by getOmmOnlyExclusiveParams. */
    @JvmField
    var exclusiveIncludeForCart: String = ""

    /**
     * Comma-joined product codes; empty when none.
     */
    @JvmField
    var exclusiveProdCodeForCart: String = ""

    /**
     * A nullable view over the backing field: assigning null stores an empty string, so the field
     * itself never holds null.
     */
    var exclusiveInclude: String?
        get() = exclusiveIncludeForCart
        set(value) { exclusiveIncludeForCart = value ?: "" }
    var exclusiveProdCode: String?
        get() = exclusiveProdCodeForCart
        set(value) { exclusiveProdCodeForCart = value ?: "" }

    // ============ dialog and header ============

    @JvmField
    var mIsFullScreen = false

    /** Height of the half-screen dialog. */
    @JvmField
    var mInitHeight = 0

    /** Scale of the header product picture against the 375 dp design width. */
    @JvmField
    var mBaseProductImageScale = 1.0

    /**
     * Gates the gold bean bar. While false, the scroll listener leaves the bar alone and
     * checkNeedShowGoldenBeanView always reports false.
     */
    @JvmField
    var mHaveGoldBeanData = false

    @JvmField
    var mHeaderFoodFloatNumberView: View? = null

    /** Pictures shown on the header plate, one per slot, by the choice group they stand for. */
    private val mProductImages = LinkedHashMap<String, String?>()

    /**
     * Created in onCreate and null before it; checkUpgrade does nothing without it.
     */
    @JvmField
    var mBaseProductPresenter: BaseProductPresenter? = null

    /**
     * A drag on the dialog sets mIsFullScreen first, then moves the dialog, so moveToUp and
     * moveToDown already see the new state.
     */
    @JvmField
    val mMoveListener = object : MoveTopAndDownView.MoveDirectionListener {
        override fun onMoveDirection(toUp: Boolean, toDown: Boolean) {
            // When both flags are true, up wins. When neither is set, nothing changes.
            if (toUp) {
                mIsFullScreen = true
                moveToUp()
            } else if (toDown) {
                mIsFullScreen = false
                moveToDown(false)
            }
        }
    }

    fun getMProductDetailInfo(): ProductDetailInfo? = mProductDetailInfo

    fun setMProductDetailInfo(info: ProductDetailInfo?) {
        mProductDetailInfo = info
    }

    fun getMPriceOutput(): ProductPriceOutput? = mPriceOutput

    fun setMPriceOutput(output: ProductPriceOutput?) {
        mPriceOutput = output
    }

    /**
     * Returns the shared AtomicBoolean itself, so a caller that sets it changes this screen's
     * state.
     */
    fun getMCalServer(): AtomicBoolean = mCalServer

    fun setMMembershipInfo(info: MembershipInfo?) {
        mMembershipInfo = info
    }

    fun setMOmmProductButtonInfo(info: RightInfo?) {
        mOmmProductButtonInfo = info
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The half-screen dialog takes 85% of the display height; for example, 2000 px gives 1700
        // px.
        mInitHeight = (resources.displayMetrics.heightPixels * 0.85).toInt()
        // The width in dp divided by 375. For example, 1080 px at density 3 is 360 dp, giving a
        // scale of 0.96.
        mBaseProductImageScale = resources.displayMetrics.widthPixels / resources.displayMetrics.density / 375.0
        mBaseProductPresenter = BaseProductPresenter(this)
        // Called last, so the height, scale and presenter are ready before the base class's
        // onCreate runs.
        super.onCreate(savedInstanceState)
    }

    // ============ what the screens implement ============

    /** Adds the product to the cart, with a membership code or a card id when bought that way. */
    abstract fun addCart(membershipCode: String?, cardId: String?, isDefaultSelect: Boolean)

    /**
     * A plain add-to-cart call passes isDefaultSelect as false; addOmmOnlyProductToCart passes
     * true instead.
     */
    fun addCart(membershipCode: String?, cardId: String?) = addCart(membershipCode, cardId, false)

    /** 0 a product from the menu, 1 a cart line being edited, 2 a coupon product, 5 a promotion product. */
    abstract fun getProductChannel(): Int

    /** The detail as it would be after an upgrade, or null when this product has none. */
    open fun getUpgradeDetailInfo(): ProductDetailInfo? = null

    /**
     * Both codes may come in one call; the add runs before the remove. Passing the same code in
     * both leaves its count as it was, even when it was absent.
     */
    open fun updateOmmOnlyStatus(addCode: String? = null, removeCode: String? = null) {
        addCode?.let { addOmmOnlyProductCode(it) }
        removeCode?.let { removeOmmOnlyProductCode(it) }
    }

    /** A tap on a combo group's label opens the label's link, when it has one. */
    open fun handleProductLabelClick(comprise: ComboComprise?) {
        // A null group or a missing link does nothing.
        val url = comprise?.titleJumpUrl
        if (!url.isNullOrEmpty()) UrlRouter.openUrl(this, url)
    }

    /** The chosen product is sold out: the cart button says so and cannot be pressed. */
    open fun showDefaultSellOutMsg() {
        // Looks the button up by id on every call; when the layout has no such view, nothing
        // happens.
        findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.setBtnOut(getString(R.string.product_current_product_not_for_sell))
    }

    /** Shows or hides the upgrade banner; the banner is shown only when the server offers one. */
    open fun showUpgradeView(upgrade: ProductDetailUpgradeOutput?) {
        // Without the view, the method returns at once. A null upgrade hides the banner.
        val view = findViewById<ProductUpgradeView>(R.id.view_upgrade) ?: return
        view.visibility = if (upgrade?.show == true) View.VISIBLE else View.GONE
    }

    // ============ messages ============

    fun showToast(message: String?) {
        // Null or empty messages are dropped silently.
        if (!message.isNullOrEmpty()) Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    // ============ product header ============

    fun setTitleAndDescribe(info: ProductDetailInfo?, nameView: TextView?, describeView: TextView?) {
        // A missing name or description shows as empty text rather than stale text.
        nameView?.text = info?.name ?: ""
        describeView?.text = info?.desc ?: ""
        // The description row is hidden when there is no text.
        describeView?.visibility = if (info?.desc.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    /** The nutrition and allergen links of the product, one line each, each opening its page. */
    fun showProductLinks(links: ArrayList<ProductLinks>?, container: LinearLayout?) {
        container ?: return
        // Cleared on every call, so repeated calls replace the lines instead of stacking them.
        container.removeAllViews()
        if (links.isNullOrEmpty()) {
            container.visibility = View.GONE
            return
        }
        container.visibility = View.VISIBLE
        // Null entries are skipped and add no line.
        links.forEach { link ->
            link ?: return@forEach
            val text = TextView(this)
            text.text = link.title
            // The padding is in raw pixels, not dp.
            text.setPadding(0, 8, 0, 8)
            // A link without a url still shows but does nothing when tapped.
            text.setOnClickListener { if (!link.url.isNullOrEmpty()) UrlRouter.openUrl(this, link.url) }
            container.addView(text)
        }
    }

    /**
     * Rebuilds the tag flow from scratch; with no tags, the layout is hidden.
     */
    fun showPromotionTag(layout: FlowLayout?, tags: ArrayList<ProductPromotionTag>?) {
        layout ?: return
        layout.removeAllViews()
        if (tags.isNullOrEmpty()) {
            layout.visibility = View.GONE
            return
        }
        layout.visibility = View.VISIBLE
        tags.forEach { tag ->
            val text = TextView(this)
            // The name is preferred and the title is the fallback. A null tag still adds an empty
            // text view.
            text.text = tag?.name ?: tag?.title
            text.setPadding(8, 2, 8, 2)
            layout.addView(text)
        }
    }

    /** The share button (iv_share by default) is offered for products bought from the menu only. */
    fun showShareIcon(shareView: View? = findViewById(R.id.iv_share)) {
        // Only channel 0, a product from the menu, shows the button; cart edits, coupons and
        // promotions hide it.
        shareView?.visibility = if (getProductChannel() == 0) View.VISIBLE else View.GONE
    }

    // ============ header picture plate ============

    /** Collects the pictures of the chosen combo products, one per group shown on the plate. */
    fun getProductImageList(info: ProductDetailInfo?) {
        // Rebuilt on every call. The LinkedHashMap keeps group order, so the slots follow
        // comboItems.
        mProductImages.clear()
        info?.comboItems?.forEach { group ->
            if (group == null || group.plateShow == 0) return@forEach
            // The first product that is default or has a positive quantity. When there is none,
            // the slot is still taken with a null picture.
            val chosen = group.comboProducts?.firstOrNull { it?.isDefault == 1 || (it?.quantity ?: 0) > 0 }
            // The key is choicesCode, or the group's idx as text when that is null. The other
            // plate methods look slots up by the same key.
            mProductImages[group.choicesCode ?: group.idx.toString()] = chosen?.image
        }
    }

    /** An empty plate slot for a group whose product was just chosen; true when a slot was added. */
    fun addEmptyProductImage(group: ComboComprise?, info: ProductDetailInfo?, code: String?): Boolean {
        // A null group adds nothing.
        group ?: return false
        val key = group.choicesCode ?: group.idx.toString()
        // An existing slot keeps its picture and the call returns false. For example, calling
        // twice for one group adds only one slot.
        if (mProductImages.containsKey(key)) return false
        val image = group.comboProducts?.firstOrNull { it?.code == code }?.image
        // New slots go to the end of the plate. The picture comes from the group's product with
        // the given code, or null when none matches.
        mProductImages[key] = image
        return true
    }

    /** Swaps the picture of a group's slot for the product now chosen in it. */
    fun changeEmptyProductImage(choicesCode: String?, product: ComboProduct?) {
        // Only swaps an existing slot; an unknown or null code changes nothing and never adds a
        // slot.
        if (choicesCode != null && mProductImages.containsKey(choicesCode)) {
            mProductImages[choicesCode] = product?.image
        }
    }

    /** Lays the main picture, or the plate of chosen pictures, into the header slots. */
    fun initProductImageView(mainImage: String?, container: View?, vararg slots: RelativeLayout?) {
        // Lays out the pictures without animation, then shows the container.
        initProductImageView(mainImage, false, *slots)
        container?.visibility = View.VISIBLE
    }

    fun initProductImageView(mainImage: String?, animate: Boolean, vararg slots: RelativeLayout?) {
        val pictures = ArrayList<String?>()
        // An empty plate yields the main picture alone; otherwise the plate's pictures are used in
        // order and the main picture is left out.
        if (mProductImages.isEmpty()) pictures.add(mainImage) else pictures.addAll(mProductImages.values)
        slots.forEachIndexed { index, slot ->
            slot ?: return@forEachIndexed
            val picture = pictures.getOrNull(index)
            // Slots beyond the picture count are hidden. For example, 3 plate pictures and 5 slots
            // show slots 0 to 2 and hide 3 and 4.
            slot.visibility = if (index < pictures.size) View.VISIBLE else View.GONE
            slot.findViewById<McdImage>(R.id.mcd_image_product)?.let { image ->
                if (!picture.isNullOrEmpty()) image.setImageUrl(picture)
                // Fades the image from transparent to opaque over 300 ms.
                if (animate) {
                    image.alpha = 0f
                    image.animate().alpha(1f).setDuration(300).start()
                }
            }
        }
    }

    /** Shows one picture, the product's own, in the first slot. */
    fun loadProductView(image: String?, slot: RelativeLayout?) {
        // Emptying the plate makes initProductImageView fall back to the given picture. Only the
        // one slot passed in is touched.
        mProductImages.clear()
        initProductImageView(image, false, slot)
    }

    /** Every header slot that holds a picture is shown. */
    fun showAllImageView() {
        // The seven fixed slots in order. The count is at least 1, so an empty plate still shows
        // the first slot; a plate of 3 shows the first three.
        listOf(R.id.rl_image_one, R.id.rl_image_two, R.id.rl_image_three, R.id.rl_image_four, R.id.rl_image_five,
            R.id.rl_image_six, R.id.rl_image_seven).forEachIndexed { index, id ->
            findViewById<View>(id)?.visibility = if (index < mProductImages.size.coerceAtLeast(1)) View.VISIBLE else View.GONE
        }
    }

    /** A chosen combo product flies from its row to the header plate. */
    fun setProductImageAnimation(group: ComboComprise?, product: ComboProduct?, from: View?, root: ViewGroup?, isSingle: Boolean = false) {
        // Needs both the moving view and the root; otherwise nothing animates.
        from ?: return
        root ?: return
        val start = IntArray(2)
        // Both positions are taken in window coordinates, so the offset does not depend on which
        // parents hold the views.
        from.getLocationInWindow(start)
        val target = findViewById<View>(R.id.rl_image_one) ?: return
        val end = IntArray(2)
        target.getLocationInWindow(end)
        // Moves the row by the window offset to the first plate slot: 300 ms for a single product,
        // 400 ms otherwise.
        from.animate().translationX((end[0] - start[0]).toFloat()).translationY((end[1] - start[1]).toFloat())
            .setDuration(if (isSingle) 300 else 400).withEndAction {
                // Resets the translation so the row returns to its place, then puts the chosen
                // picture into the group's slot.
                from.translationX = 0f
                from.translationY = 0f
                changeEmptyProductImage(group?.choicesCode, product)
            }.start()
    }

    // ============ dialog sections ============

    /** Brings the offer list up, under its title unless withTitle is false; a tap scrolls smoothly, other moves jump. */
    fun scrollToComplimentaryView(recyclerView: RecyclerView?, scrollView: ProductNestedScrollLayout?, withTitle: Boolean = true, isClick: Boolean = true) {
        recyclerView ?: return
        // The title height is subtracted only when withTitle is true and the title view is found;
        // otherwise it counts as 0.
        val titleOffset = if (withTitle) findViewById<View>(R.id.product_complimentary)?.height ?: 0 else 0
        // Clamped at 0. For example, a top of 800 and a title of 60 scroll to 740; a top of 40
        // with the same title scrolls to 0.
        val target = (recyclerView.top - titleOffset).coerceAtLeast(0)
        if (isClick) scrollView?.smoothScrollTo(0, target) else scrollView?.scrollTo(0, target)
    }

    /**
     * Keeps isClick true, so this also scrolls smoothly.
     */
    fun scrollToComplimentaryViewNoTitle(recyclerView: RecyclerView?, scrollView: ProductNestedScrollLayout?) =
        scrollToComplimentaryView(recyclerView, scrollView, false)

    fun scrollToAssociationView(recyclerView: RecyclerView?, scrollView: ProductNestedScrollLayout?) {
        recyclerView ?: return
        // Scrolls to the list's top edge with no title offset.
        scrollView?.smoothScrollTo(0, recyclerView.top)
    }

    /** Scrolls to the suggestion group, the last row of the product list, below a header of headHeight. */
    fun scrollToSuggestionRound(headHeight: Int, recyclerView: RecyclerView?, scrollView: ProductNestedScrollLayout?) {
        recyclerView ?: return
        // The last adapter position. When that row is not laid out, its offset counts as 0.
        val last = (recyclerView.adapter?.itemCount ?: 0) - 1
        val row = recyclerView.layoutManager?.findViewByPosition(last)
        // For example, a list top of 500, a header of 100 and a last row at 300 scroll to 900.
        scrollView?.smoothScrollTo(0, recyclerView.top + headHeight + (row?.top ?: 0))
    }

    private fun isOnScreen(view: View?): Boolean {
        // Requires VISIBLE on the view and on all its ancestors (isShown).
        if (view == null || view.visibility != View.VISIBLE || !view.isShown) return false
        val rect = android.graphics.Rect()
        // True when any part of the view is visible on screen, so a partly shown list already
        // counts as on screen.
        return view.getGlobalVisibleRect(rect)
    }

    /** The floating association header shows while its list is off screen; force hides it. */
    fun showOrHideAssociationFloatView(recyclerView: RecyclerView?, floatView: View?, forceHide: Boolean = false) {
        // The floating header shows only while the list is VISIBLE but wholly off screen.
        // forceHide or a null list always hides it.
        floatView?.visibility = if (!forceHide && recyclerView?.visibility == View.VISIBLE && !isOnScreen(recyclerView)) View.VISIBLE else View.GONE
    }

    /**
     * The suggestion header follows the same rule as the association header.
     */
    fun showOrHideSuggestionFloatView(recyclerView: RecyclerView?, floatView: View?, forceHide: Boolean = false) =
        showOrHideAssociationFloatView(recyclerView, floatView, forceHide)

    /**
     * The complimentary header follows the same rule as well.
     */
    fun changeComplimentaryView(floatView: ProductComplimentaryView?, recyclerView: RecyclerView?, forceHide: Boolean = false) =
        showOrHideAssociationFloatView(recyclerView, floatView, forceHide)

    fun addAssociationViewListener(recyclerView: RecyclerView?, floatView: ProductAssociationView?, scrollView: ProductNestedScrollLayout?) {
        // Each call registers another scroll listener on the view tree; none is removed here.
        scrollView?.viewTreeObserver?.addOnScrollChangedListener { showOrHideAssociationFloatView(recyclerView, floatView) }
    }

    fun addSuggestionViewListener(recyclerView: RecyclerView?, floatView: ProductSuggestionView?, scrollView: ProductNestedScrollLayout?) {
        scrollView?.viewTreeObserver?.addOnScrollChangedListener { showOrHideSuggestionFloatView(recyclerView, floatView) }
    }

    fun addComplimentaryViewListener(floatView: ProductComplimentaryView?, recyclerView: RecyclerView?, scrollView: ProductNestedScrollLayout?) {
        scrollView?.viewTreeObserver?.addOnScrollChangedListener { changeComplimentaryView(floatView, recyclerView) }
    }

    /** The gold bean bar stays visible only while the list end is not on screen. */
    fun addGoldBeanViewListener(goldBeanView: ProductGoldBeanView?, scrollView: ProductNestedScrollLayout?) {
        scrollView?.viewTreeObserver?.addOnScrollChangedListener {
            // Without gold bean data, scrolling leaves the bar's visibility as it is.
            if (mHaveGoldBeanData) {
                // canScrollVertically(1) is false once the bottom is reached, and that hides the
                // bar.
                goldBeanView?.visibility = if (scrollView.canScrollVertically(1)) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * The gold bean bar (buy more of a group to earn beans) is shown while some choice group still
     * lacks its full quantity; checked once the list has been laid out.
     */
    fun checkNeedShowGoldenBeanView(
        recyclerView: RecyclerView?,
        isComboScroll: Boolean,
        list: ArrayList<ComboComprise>?,
        lastItemFullVisible: (Boolean?) -> Unit
    ) {
        val check = Runnable {
            val open = findFirstOpenGroup(list)
            // True only with gold bean data, and either an open group exists or the list is not a
            // combo scroll. For example, data plus every group full plus isComboScroll true gives
            // false.
            lastItemFullVisible(mHaveGoldBeanData && (open >= 0 || !isComboScroll))
        }
        // Posted so the check runs after the pending layout pass; with no list view, it runs at
        // once.
        if (recyclerView != null) recyclerView.post(check) else check.run()
    }

    private fun findFirstOpenGroup(list: ArrayList<ComboComprise>?): Int {
        list?.forEachIndexed { index, group ->
            if (group == null || group.isChoices == 0) return@forEachIndexed
            // Null quantities count as 0.
            val chosen = group.comboProducts?.sumOf { it?.quantity ?: 0 } ?: 0
            // The group needs the larger of quantity and minQuantity. For example, quantity 2,
            // minimum 1 and 1 chosen leaves it open, so its index is returned; -1 means every
            // group is full.
            if (chosen < (group.quantity ?: 0).coerceAtLeast(group.minQuantity ?: 0)) return index
        }
        return -1
    }

    /** Finds the first group that still needs a choice and hands its position to callback. */
    fun findFirstAddGoldBeanChoice(list: ArrayList<ComboComprise>?, isDcProduct: Boolean, callback: (Int?, Int?) -> Unit) {
        val position = findFirstOpenGroup(list)
        // The second value is 0 for a dynamic combo product and null otherwise.
        callback(position, if (isDcProduct) 0 else null)
    }

    /** The special offer title above the complimentary list; a tap runs onClick. */
    fun setComplimentaryData(view: ProductComplimentaryView?, offer: ProductSpecialOffer?, onClick: () -> Unit) {
        view ?: return
        // Hidden when the offer has no products; the tap listener is set either way.
        view.visibility = if (offer?.products.isNullOrEmpty()) View.GONE else View.VISIBLE
        view.setOnClickListener { onClick() }
    }

    // ============ OMM-only (membership) products ============

    fun setOmmProductFromOuter(isOmmOnly: Boolean?) {
        mOmmProductFromOuter = isOmmOnly
    }

    fun isOmmProductFromOuter(): Boolean? = mOmmProductFromOuter

    fun initOmmOnlyStatus(info: ProductDetailInfo?) {
        // Cleared, so OMM-only choices from a product shown earlier do not carry over.
        mOmmOnlyAssistMap.clear()
        setOmmProductFromOuter(info?.isOmmOnly)
    }

    fun addOmmOnlyProductCode(code: String) {
        // Counts choices: adding the same code twice gives 2.
        mOmmOnlyAssistMap[code] = (mOmmOnlyAssistMap[code] ?: 0) + 1
    }

    fun removeOmmOnlyProductCode(code: String) {
        // A count that drops to 0 removes the key, so a key is present only while its count is
        // positive. Removing an absent code leaves the map unchanged.
        val count = (mOmmOnlyAssistMap[code] ?: 0) - 1
        if (count > 0) mOmmOnlyAssistMap[code] = count else mOmmOnlyAssistMap.remove(code)
    }

    /** An OMM-only product that the user's membership does not cover yet. */
    fun isOmmOnlyProduct(): Boolean = mProductDetailInfo?.isOmmOnly == true && mMembershipInfo?.isOmm != true

    /** The user holds the OMM membership or a breakfast card right for this product. */
    fun isHasOmmOrBreakFastRight(): Boolean = mMembershipInfo?.isOmm == true || mProductDetailInfo?.rightInfo != null

    /** An OMM-only product is bought with the membership: the membership code goes with the line. */
    fun addOmmOnlyProductToCart() {
        // Prefers the membership's withOrderMemberCode, then the product's membershipCode. The
        // card id is empty and the line is marked as a default selection.
        addCart(mMembershipInfo?.withOrderMemberCode ?: mProductDetailInfo?.membershipCode, "", true)
    }

    /** Records, for tracking, whether the product is on the member menu and which codes it holds. */
    fun getOmmOnlyExclusiveParams() {
        // The first marker when the product itself is OMM-only or any OMM-only combo product is
        // chosen; the second marker otherwise.
        exclusiveIncludeForCart = if (mProductDetailInfo?.isOmmOnly == true || mOmmOnlyAssistMap.isNotEmpty()) "是" else "否"
        // The product's own code comes first, and only when it is OMM-only; the chosen combo codes
        // follow in HashMap order. For example, OMM-only product A with B chosen gives "A,B", and
        // neither gives an empty string.
        exclusiveProdCodeForCart = (listOfNotNull(mProductDetailInfo?.code.takeIf { mProductDetailInfo?.isOmmOnly == true }) + mOmmOnlyAssistMap.keys).joinToString(",")
    }

    fun getExclusiveIncludeForCart(): String = exclusiveIncludeForCart

    fun getExclusiveProdCodeForCart(): String = exclusiveProdCodeForCart

    // ============ rights and students ============

    /** Whether info's promotion is bought together with the order (its member price needs the order's card). */
    fun productIsWithOrder(info: ProductDetailInfo?): Boolean = info?.promotionInfo?.withOrder == true

    /**
     * Open, so a screen can take rights from elsewhere.
     */
    open fun hasRights(): Boolean = mProductDetailInfo?.promotionInfo?.hasRights == true

    /**
     * Records a choice within a group of the combo: the chosen product counts (once, if it had no
     * quantity yet) and the one it replaces no longer does.
     */
    fun onItemSelect(selected: ComboProduct?, previous: ComboProduct?) {
        // A null choice, or choosing the product already chosen, changes nothing.
        if (selected == null || selected === previous) return
        // The replaced product loses both its default flag and its quantity.
        previous?.isDefault = 0
        previous?.quantity = 0
        selected.isDefault = 1
        // A quantity already set is kept: 0 becomes 1, while 2 stays 2.
        if ((selected.quantity ?: 0) <= 0) selected.quantity = 1
    }

    /** A student offer that the user qualifies for. */
    fun haveStudentPermission(info: ProductDetailInfo?): Boolean = info?.specialOffer?.student?.qualified == true

    /**
     * A student offer the user does not qualify for asks to verify first; true when the choice may
     * go on.
     */
    fun showStudentEquityTipDialog(student: ProductStudent?, promotionInfo: PromotionInfo?): Boolean {
        // The choice may go on when there is no student offer, when the user qualifies, or when
        // the promotion already grants rights.
        if (student == null || student.qualified == true || promotionInfo?.hasRights == true) return true
        // A closing screen shows no dialog and still blocks the choice.
        if (isFinishing) return false
        ConfirmDialog(this).showMessage(student.alertTitle, student.alertContent, null, getString(R.string.ok), null,
            object : ConfirmDialog.DialogButtonListener {
                override fun onButtonClick(view: View) {
                    // hrefWithParams is preferred when it is non-empty; otherwise href is used. An
                    // empty link opens nothing.
                    val url = student.hrefWithParams?.takeIf { it.isNotEmpty() } ?: student.href
                    if (!url.isNullOrEmpty()) UrlRouter.openUrl(this@BaseProductDetailActivity, url)
                }
            })
        // False while the dialog is up; the caller stops the choice and the dialog's button leads
        // to the verification page.
        return false
    }

    /** Opens the card's own detail page (a React Native page) for the card this product comes with. */
    fun openCardDetailRnPage(cardId: String?, cardType: Int?) {
        val params = HashMap<String, String>()
        // A null id is sent as an empty string and a null type as "0".
        params["cardId"] = cardId ?: ""
        params["cardType"] = (cardType ?: 0).toString()
        mPriceModel.openCardProductDetail(this, params)
    }

    /** The same page for the card named in params (cardId and the like). */
    fun openCardDetailRnPage(params: Map<String, String?>) {
        // Null values become empty strings before the page opens.
        mPriceModel.openCardProductDetail(this, params.mapValues { it.value ?: "" })
    }

    // ============ price ============

    /**
     * Asks the server for the price of info as chosen (its quantity): callback gets the price
     * without and with the card (the member price), whether the card's banner shows, and the whole
     * answer. When no price can be had the bottom bar says so and the card line hides.
     */
    fun calculatePrice(
        ohCardView: TextView?, bottomView: ProductCustomBottomBtnView?, input: ProductDetailInput?, info: ProductDetailInfo?,
        time: DayPartTimeData?, callback: (BigDecimal?, BigDecimal?, Boolean, ProductPriceOutput?) -> Unit
    ) {
        // A null product sends no request, and the callback is never called.
        if (info == null) return
        val cartInput = CartUpdateInput()
        cartInput.cartType = input?.cartType
        // When the input has no channel code, this fixed code is used.
        cartInput.channelCode = input?.channelCode ?: "03"
        cartInput.daypartCode = input?.daypartCode
        cartInput.orderType = input?.orderType
        cartInput.storeCode = input?.storeCode
        cartInput.beCode = input?.beCode
        cartInput.beType = input?.beType
        cartInput.orderMode = input?.orderMode
        cartInput.couponId = input?.couponId
        cartInput.couponCode = input?.couponCode
        cartInput.promotionId = input?.promotionId
        // Date and time are copied only when both are non-empty, so a half-filled time is never
        // sent.
        if (!time?.date.isNullOrEmpty() && !time?.time.isNullOrEmpty()) {
            cartInput.date = time?.date
            cartInput.time = time?.time
        }
        // Prices this one product alone, with its current choices and quantity.
        cartInput.products = arrayListOf(info)
        ProductService().requestPromotionPrice(cartInput, object : APICallback<ProductPriceOutput?> {
            override fun onNext(data: ProductPriceOutput?) {
                // Only a successful answer reaches the callback; a missing showRightBanner counts
                // as false.
                callback(data?.originalPrice, data?.price, data?.showRightBanner == true, data)
            }

            override fun onError(exception: APIException) {
                // On failure the callback is not called. The card line hides and the bottom button
                // shows the failure text instead.
                ohCardView?.visibility = View.GONE
                bottomView?.setBtnOut(getString(R.string.product_price_calculate_failed))
            }
        })
    }

    /** The server prices products with a bogo, a deposit choice or a calculated price. */
    fun setNeedCalWithServer(info: ProductDetailInfo?) {
        // Any one of these is enough: a bogo, the calculatePrice flag, or an association (deposit)
        // choice.
        mNeedCalWithServer = info?.hasBogo == true || info?.calculatePrice == true || info?.association != null
    }

    /** A product's price for the cart: two decimals, or null when there is none. */
    fun determinePrice(price: BigDecimal?): BigDecimal? = price?.setScale(2, RoundingMode.HALF_UP)

    /** The price output of a product as shown without a server calculation. */
    fun getPriceOut(info: ProductDetailInfo?): ProductPriceOutput? {
        info ?: return null
        val output = ProductPriceOutput()
        // Falls back to the list price when there is no original price.
        output.originalPrice = info.originalPrice ?: info.price
        // Falls back to the list price when there is no real price.
        output.price = info.realPrice ?: info.price
        // The single-buy price is always the list price.
        output.singleBuyPrice = info.price
        output.pmtDiscountName = info.pmtDiscountName
        output.pmtType = info.promotionInfo?.pmtType
        return output
    }

    /** The cart button shows the server's error for a price that could not be worked out. */
    fun setBtnErrorText(hasRights: Boolean, isOmm: Boolean, rightInfo: RightInfo?, withOrder: Boolean?, button: ProductCustomBottomBtnView?) {
        button ?: return
        button.setOnlyPriceShow(false)
        // The button leaves price-only mode and shows the failure text.
        button.setBtnOut(getString(R.string.product_price_calculate_failed))
    }

    /** Once priced, the cart button is enabled again unless the product is sold out. */
    fun setCalcBottomView(info: ProductDetailInfo?, button: ProductCustomBottomBtnView?, withOrder: Boolean?) {
        button ?: return
        // Sold out goes through showDefaultSellOutMsg, which finds the bottom button by id rather
        // than using the button passed in.
        if (info?.isSellOut == true) {
            showDefaultSellOutMsg()
        } else {
            button.setAddCartText(getString(R.string.product_add_to_cart))
        }
    }

    /** A member price (in cents): the button shows the price for one, with the output's saving. */
    fun setMemberPrice(price: BigDecimal?, info: ProductDetailInfo?, button: ProductCustomBottomBtnView?, output: ProductPriceOutput?) {
        button ?: return
        button.updatePromotionView(output)
        // The cents are divided by 100, which always divides exactly, then rounded to two places.
        // For example, 2350 shows "23.50" and null shows "0.00".
        button.setAddCartText(getString(R.string.product_price_yuan, (price ?: BigDecimal.ZERO).divide(BigDecimal(100)).setScale(2, RoundingMode.HALF_UP).toPlainString()))
    }

    // ============ upgrades ============

    /** The upgrade data the cart line carries for tracking. */
    fun getUpgradeInfo(upgrade: ProductDetailUpgradeOutput?): SuggestionEmbedding =
        SuggestionEmbedding(upgrade?.upgradeProduct?.abtCode ?: "", if (upgrade?.show == true) "1" else "0")

    /** The detail input that opens the upgraded product with the same store and time. */
    fun initDetailInput(input: ProductDetailInput?, upgradeProduct: ProductDetailInfo?, time: DayPartTimeData?): ProductDetailInput? {
        // Works on a deep copy so the caller's input stays untouched; the method returns null when
        // the copy is not a ProductDetailInput.
        val copy = SerializationUtil.deepCopy(input) as? ProductDetailInput ?: return null
        copy.productCode = upgradeProduct?.code
        // The same rule as in calculatePrice: the time is taken only when both date and time are
        // non-empty.
        if (!time?.date.isNullOrEmpty() && !time?.time.isNullOrEmpty()) {
            copy.date = time?.date
            copy.time = time?.time
        }
        return copy
    }

    /** Asks whether the chosen product can be upgraded; the answer goes to showUpgradeView. */
    fun checkUpgrade(input: ProductDetailInput?, upgradeDetailInfo: ProductDetailInfo?) {
        // Missing data hides the banner at once and sends no request.
        if (input == null || upgradeDetailInfo == null) {
            showUpgradeView(null)
            return
        }
        // Does nothing when the presenter is null.
        mBaseProductPresenter?.checkUpgrade(input, upgradeDetailInfo)
    }

    // ============ cart lines ============

    /** Keeps only the chosen combo products of each group of a cart line. */
    fun getSelectProductForCart(info: ProductDetailInfo?) {
        // Changes info in place. Each group's list is replaced by a new list holding only products
        // with a positive quantity or the default flag; null entries drop out.
        info?.comboItems?.forEach { group ->
            group?.comboProducts = group?.comboProducts?.filter { it != null && ((it.quantity ?: 0) > 0 || it.isDefault == 1) }?.let { ArrayList(it) }
        }
    }

    /** Restores the choices of the cart line being edited: the combo products it holds. */
    fun setDefaultSelectForCart(info: ProductDetailInfo?, cart: ProductDetailInfo?) {
        val chosen = HashMap<String, Int>()
        // Gathers codes from every group of the cart line; a null quantity counts as 1. A code
        // found in two groups keeps the later quantity.
        cart?.comboItems?.forEach { g -> g?.comboProducts?.forEach { p -> if (p?.code != null) chosen[p.code!!] = (p.quantity ?: 1) } }
        // A cart line with no combo products leaves info as it is.
        if (chosen.isEmpty()) return
        info?.comboItems?.forEach { group ->
            if (group?.isChoices == 0) return@forEach
            group?.comboProducts?.forEach { p ->
                val quantity = chosen[p?.code ?: ""]
                // Every product of a choice group is reset. For example, a cart holding B with 2
                // makes B default with 2, and every other product 0.
                p?.isDefault = if (quantity != null) 1 else 0
                p?.quantity = quantity ?: 0
            }
        }
    }

    /** Restores the deposit choice of the cart line being edited. */
    fun setDepositSelectForCart(info: ProductDetailInfo?, cart: ProductDetailInfo?) {
        // Nothing changes when the cart line has no association code.
        val code = cart?.association?.code ?: return
        // Exactly the product with the cart's code becomes the default.
        info?.associationInfo?.products?.forEach { it?.isDefault = if (it?.code == code) 1 else 0 }
    }

    /** Restores the suggestion products of the cart line being edited. */
    fun setSuggestionSelectForCart(info: ProductDetailInfo?, cart: ProductDetailInfo?) {
        // Codes come only from groups classified as suggestions; a cart line without combo items
        // changes nothing.
        val codes = cart?.comboItems?.filter { it?.classification == ComboComprise.FOOD_CLASS_SUGGESTION }
            ?.flatMap { it.comboProducts ?: arrayListOf() }?.mapNotNull { it?.code }?.toSet() ?: return
        info?.suggestion?.products?.forEach { group ->
            group?.comboProducts?.forEach { it?.isDefault = if (codes.contains(it?.code)) 1 else 0 }
        }
    }

    /** The combo choices last made for coupon products, saved per coupon key. */
    fun getLocalComboData(key: String): ArrayList<HashMap<String, ArrayList<ComboComprise>>>? =
        mPriceModel.getCouponComboCache(this)?.get(key)

    fun setLocalComboData(key: String, code: String?, list: ArrayList<ComboComprise>?) {
        // Stored through the price model under key, to be read back by getLocalComboData.
        mPriceModel.saveCouponComboProduct(this, key, code, list)
    }

    /**
     * A change of the association (deposit) choice asks for the promotion that comes with it and
     * shows it on the association list.
     */
    fun updateAssociationPromotion(selected: Boolean?, couponId: String?, info: ProductDetailInfo?, adapter: DetailSetMealAdapter?) {
        // No coupon, no request.
        if (couponId.isNullOrEmpty()) return
        ProductService().requestAssociationPromotion(couponId, selected == true, object : APICallback<AssociationPromotionOutput?> {
            override fun onNext(data: AssociationPromotionOutput?) {
                // The state changes only after the server answers; a null selected counts as
                // false.
                info?.associationInfo?.isSelect = selected == true
                // Deselecting clears the coupon id to an empty string.
                info?.associationInfo?.selectCouponId = if (selected == true) couponId else ""
                // The whole list is refreshed, not just the association row.
                adapter?.notifyDataSetChanged()
            }

            override fun onError(exception: APIException) {
                // On failure the choice is left unchanged and the server's message is shown.
                showToast(exception.message)
            }
        })
    }

    // ============ closing ============

    /** Closes the screen with the cart result for the list that opened it. */
    fun finishWithResult(intent: Intent? = null) {
        // RESULT_OK is sent even when intent is null.
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /** Closes a coupon product screen, sliding out to the right. */
    open fun finishResultToRight(intent: Intent?) {
        setResult(Activity.RESULT_OK, intent)
        finish()
        // Called after finish: no enter animation, and the screen slides out to the right.
        overridePendingTransition(0, android.R.anim.slide_out_right)
    }

    // ============ tracking ============

    /** Whether the detail view of the product on show has been reported; false re-arms it for a new product. */
    private var detailExposed = false

    /**
     * Passing false lets trackProductDetail report again.
     */
    fun setDetailExpose(exposed: Boolean) {
        detailExposed = exposed
    }

    /** Reports the detail view once per product shown. */
    fun trackProductDetail(
        input: ProductDetailInput?, info: ProductDetailInfo?, cardPrice: BigDecimal?,
        upgrade: ProductDetailUpgradeOutput?, exclusiveInclude: String?, exclusiveProdCode: String?
    ) {
        // Reports only once until setDetailExpose(false) re-arms it.
        if (detailExposed) return
        // Set before the report, so a second call made meanwhile is skipped.
        detailExposed = true
        // The upgrade's abtCode and its shown flag ("1" or "0") follow the same rule as
        // getUpgradeInfo.
        ProductTracker.trackProductDetailView(
            input, info, cardPrice, upgrade?.upgradeProduct?.abtCode, if (upgrade?.show == true) "1" else "0",
            exclusiveInclude, exclusiveProdCode
        )
    }
}
