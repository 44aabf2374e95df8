/*
 * Shows a card's product list in a bottom dialog that slides up over a dimmed background and
 * slides back down when closed. showCard stores the card's arguments, starts the open animation,
 * builds a fresh CardListAdapter and asks CardPresenter to load the data. The presenter answers
 * through showCardList or showError. updateDetails later re-applies the select state and counts to
 * the products already loaded. Vertical drags on the dialog reach mMoveListener, which either
 * swaps the back and close icons or closes the dialog.
 */
package com.elrotia.product.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.github.florent37.viewanimator.ViewAnimator
import com.elrotia.library.model.detail.ProductDetailInfo
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.JsonUtil
import com.elrotia.library.utils.NumberUtil
import com.elrotia.product.R
import com.elrotia.product.adapter.CardListAdapter
import com.elrotia.product.adapter.ProductListAdapter
import com.elrotia.product.model.CardInfo
import com.elrotia.product.model.CardListOutput
import com.elrotia.product.model.ProductItem
import com.elrotia.product.model.cart.CartPromotionsInfo

import app.api.AppConfig
import app.listener.OnItemClickListener
import app.router.UrlRouter
import app.core.product.helper.SelectCountHelper
import app.core.product.listener.CardHideStopListener
import app.product.listener.CardListStartListener
import app.product.listener.CardListStopListener
import app.product.listener.EmptyStopCallback
import app.core.product.presenter.CardPresenter
import app.product.tracking.ProductTracker
import app.core.product.view.CardListView

import kotlinx.android.synthetic.main.product_activity_card_list.*

class ProductCardListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : RelativeLayout(context, attrs, defStyleAttr), CardListView {

    // Holds the inflated layout root; showCard hides it when any required argument is empty.
    var contentView: View? = null
    var cardId: String? = ""
    private var quantity: String? = ""
    var initialized = false
    // Comes from the presenter's check of cardId against the cart promotions and is copied onto
    // every loaded product's selected flag.
    private var allSelected = false

    private var cardHeight = 0
    val cardPresenter: CardPresenter
    var cardAdapter: CardListAdapter? = null
    var cardAdapterListener: CardListAdapter.SelectListener? = null
    var menuListener: MenuListContainerView.OnProductItemClickListener? = null
    var productListener: ProductListAdapter.OnProductClickListener? = null
    private var productDetails: ArrayList<ProductDetailInfo>? = null
    private var productItems: ArrayList<ProductItem>? = null
    private var selectedIndex: Int? = 0

    // Dragging up shows the back icon; dragging down swaps to the close icon when canMove is true
    // and closes the dialog when it is false.
    var mMoveListener: MoveTopAndDownView.MoveDirectionListener = object : MoveTopAndDownView.MoveDirectionListener {
        override fun onMoveDirection(isMoveUP: Boolean, canMove: Boolean) {
            if (isMoveUP) {
                showBackButton()
            } else {
                toggleCloseButton(canMove)
            }
        }
    }

    init {
        // The presenter is given this view as its CardListView, so its load results come back
        // through showCardList and showError.
        cardPresenter = CardPresenter(context, this)

        // load view layout
        contentView = View.inflate(getContext(), R.layout.product_activity_card_list, this)
        initViews()
    }

    // Fades the background from 1 to 0 while the dialog slides down by the full screen height,
    // both over 300 ms; CardHideStopListener runs when the slide ends.
    private fun hideCardDialog() {
        ViewAnimator.animate(view_detail_bg).let {
            it.property("alpha", 1f, 0f)
            it.duration(300L)
            it.andAnimate(rl_card_dialog).let { dialogAnimation ->
                dialogAnimation.property("translationY", 0f, AppConfig.screenHeight.toFloat())
                dialogAnimation.duration(300L)
                dialogAnimation.start().onStop(CardHideStopListener(this))
            }
        }
    }

    private fun initViews() {
        val params = rl_card_dialog?.layoutParams
        // we need minus viewMargin(120dp)
        cardHeight = AppConfig.screenHeight - ExtendUtil.dip2px(context, 120f)
        params?.height = cardHeight
        (params as LayoutParams).addRule(ALIGN_PARENT_BOTTOM)
        rl_card_dialog?.layoutParams = params
        // Setting even a null click listener makes the dialog clickable, so taps on it are
        // consumed and do not reach view_detail_bg's close handler.
        rl_card_dialog?.setOnClickListener(null)
        rl_card_dialog?.setMoveListener(mMoveListener)
        rl_card_dialog?.touchEnabled = false
        // The back icon, the close icon, the background and the add-cart button all close the
        // dialog the same way.
        iv_back?.setOnClickListener { hideCardDialog() }
        iv_down_to_close?.setOnClickListener { hideCardDialog() }

        view_detail_bg?.setOnClickListener { hideCardDialog() }
        tv_add_cart?.setOnClickListener { hideCardDialog() }

        // more benefit clicks
        img_top.setOnClickListener {
            try {
                // The cardId map is JSON-encoded and appended as the module params value, and the
                // final brace closes the outer parameters object; a null cardId is sent as an
                // empty string.
                val params = HashMap<String, String>()
                params["cardId"] = cardId ?: ""
                var universalLink =
                    "mcdapp://page?iosPageName=MCDReactNativeViewController&androidPageName=com.elrotia.library.rn.McdReactNativeActivity&parameters={\"rctModule\":\"mcduser\",\"rctModuleName\":\"cardProductDetail\",\"rctModuleParams\":"
                universalLink += JsonUtil.encode(params)
                universalLink += "}"
                UrlRouter.openUrl(context, universalLink)
                ProductTracker.trackModuleButtonClick("", "全部权益")
            } catch (e: Exception) {
            }
        }
    }

    fun isInitialized(): Boolean {
        return initialized
    }

    // Crossfades over 300 ms: the back icon fades in while the close icon fades out.
    fun showBackButton() {
        ViewAnimator.animate(iv_back).let {
            it.property("alpha", 0f, 1f)
            it.duration(300L)
            it.andAnimate(iv_down_to_close).let { closeAnimation ->
                closeAnimation.property("alpha", 1f, 0f)
                closeAnimation.duration(300L)
                closeAnimation.start().onStop(EmptyStopCallback)
            }
        }
    }

    fun setListeners(
        productListener: ProductListAdapter.OnProductClickListener?,
        menuListener: MenuListContainerView.OnProductItemClickListener?,
        cardAdapterListener: CardListAdapter.SelectListener?
    ) {
        this.productListener = productListener
        this.menuListener = menuListener
        this.cardAdapterListener = cardAdapterListener
    }

    fun showCard(
        menuCode: String?,
        storeCode: String?,
        quantity: Int?,
        index: Int?,
        cardId: String?,
        productDetails: ArrayList<ProductDetailInfo>?,
        promotions: ArrayList<CartPromotionsInfo>?
    ) {
        // While initialized is true, later calls are ignored and keep the earlier card's data.
        if (initialized) return
        this.cardId = cardId
        this.selectedIndex = index
        this.productDetails = productDetails

        allSelected = cardPresenter.isAllSelected(this.cardId, promotions)
        // A null quantity becomes an empty string and hides the content below; for example, 3
        // becomes "3".
        this.quantity = quantity?.toString() ?: ""
        if (TextUtils.isEmpty(menuCode) || TextUtils.isEmpty(storeCode) || TextUtils.isEmpty(this.quantity) || TextUtils.isEmpty(
                cardId
            )
        ) {
            contentView?.visibility = View.GONE
        }

        // Mirrors hideCardDialog: the background fades in while the dialog slides up from one
        // screen height below to 0.
        ViewAnimator.animate(view_detail_bg).let {
            it.property("alpha", 0f, 1f)
            it.duration(300L)
            it.andAnimate(rl_card_dialog).let { dialogAnimation ->
                dialogAnimation.property("translationY", AppConfig.screenHeight.toFloat(), 0f)
                dialogAnimation.duration(300L)
                val animator = dialogAnimation.start()
                animator.onStart(CardListStartListener(this))
                animator.onStop(CardListStopListener(this))
                animator.start()
            }
        }

        // A new adapter is built on each showCard, so the listeners must be passed to setListeners
        // before this call.
        cardAdapter = CardListAdapter(context)
        rl_content.adapter = cardAdapter
        rl_content.layoutManager = LinearLayoutManager(context)
        cardAdapter?.setProductActionListener(productListener)
        cardAdapter?.setSelectListener(cardAdapterListener)
        cardAdapter?.setItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                val item = cardAdapter?.getPagedItem(position)
                // The tapped item is marked to ignore smart pricing before it goes to the menu
                // listener.
                item?.ignoreSmartPrice = true
                menuListener?.onProductItemClick(view, item)
            }
        })
        // Loading runs after the adapter is attached, so the presenter's callback always finds
        // cardAdapter set.
        cardPresenter.loadCardData(cardId, storeCode, menuCode, this.quantity, this.selectedIndex)
    }

    override fun showCardList(cardListOutput: CardListOutput?) {
        // With no output, only the API error image is shown, and the banner, products and adapter
        // stay as they were.
        if (cardListOutput == null) {
            img_error_api?.visibility = View.VISIBLE
            img_error_api?.setImageResource(R.drawable.product_icon_error_api)
            return
        } else {
            img_error_api?.visibility = View.GONE
            rl_content?.visibility = View.VISIBLE
        }

        img_top?.setScaleImageUrl(cardListOutput.banner)

        productItems = cardListOutput.products
        val card: CardInfo? = cardListOutput.card
        // Select counts are merged only once product details have been given through showCard or
        // updateDetails; the helper is created lazily on the presenter.
        if (productDetails != null) {
            // the presenter's select-count helper is created on first use
            if (cardPresenter.selectCountHelper == null) {
                cardPresenter.selectCountHelper = SelectCountHelper()
            }
            cardPresenter.selectCountHelper?.updateSelectCounts(productDetails, productItems)
        }

        // The flag is set after the counts are updated, so every item matches the card-wide
        // all-selected state.
        productItems?.forEach { it?.selected = allSelected }

        cardAdapter?.setCardData(NumberUtil.getInteger(quantity), productItems, cardId, card?.type)
        // An empty product list or a missing banner shows the no-card image and turns the add-cart
        // button into a back-to-menu label; exactly one product shows a different image, and two
        // or more change neither.
        if (productItems == null || productItems?.size == 0 || cardListOutput.banner.isNullOrEmpty()) {
            img_error?.setImageResource(R.drawable.product_icon_no_card_product)
            tv_add_cart?.text = context.resources.getString(R.string.product_coupon_back_menu)
        } else {
            if (productItems?.size == 1) {
                img_error?.setImageResource(R.drawable.product_icon_no_daytime_product)
            }
        }
    }

    override fun showError() {
        tv_add_cart?.text = context.resources.getString(R.string.product_coupon_back_menu)
        img_error_api?.visibility = View.VISIBLE
        img_error_api?.setImageResource(R.drawable.product_icon_error_api)
    }

    // Unlike showCardList, this reuses the products already loaded and sets the selected flags
    // before updating the counts, then hands the list back to the adapter.
    fun updateDetails(details: ArrayList<ProductDetailInfo>?, promotions: ArrayList<CartPromotionsInfo>?) {
        productDetails = details
        allSelected = cardPresenter.isAllSelected(cardId, promotions)
        productItems?.forEach { it?.selected = allSelected }
        if (cardPresenter.selectCountHelper == null) {
            cardPresenter.selectCountHelper = SelectCountHelper()
        }
        cardPresenter.selectCountHelper?.updateSelectCounts(productDetails, productItems)
        cardAdapter?.setProductList(productItems)
    }

    override fun showLoadingDialog(msg: String?) {}

    override fun hideLoadingDialog() {
    }

    fun toggleCloseButton(canMove: Boolean) {
        if (canMove) {
            ViewAnimator.animate(iv_back).let {
                it.property("alpha", 1f, 0f)
                it.duration(300L)
                it.andAnimate(iv_down_to_close).let { closeAnimation ->
                    closeAnimation.property("alpha", 0f, 1f)
                    closeAnimation.duration(300L)
                    closeAnimation.start().onStop(EmptyStopCallback)
                }
            }
        } else {
            hideCardDialog()
        }
    }
}
