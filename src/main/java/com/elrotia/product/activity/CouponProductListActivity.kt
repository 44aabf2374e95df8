/*
 * Lists coupon products in a RecyclerView and returns the chosen one to the caller as a
 * CartUpdateInput. Callers go through startActivity, which puts the input, output and source in
 * companion fields. initData reads those fields to choose between a bottom card with a drag
 * listener and a full-screen list, then passes them to the adapter. While registered on EventBus,
 * from initContentView until onDestroy, the screen forwards each ChoiceProductInfoEvent to the
 * adapter. Tapping done packs the adapter's selected item with the stored input, sets RESULT_OK
 * and closes, using the bottom slide transition when a card type is set.
 */
package com.elrotia.product.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.AppConfig
import app.product.cart.CouponProductPresenter
import app.ui.loading.LoadingDialogView
import app.event.index.ProductEventIndex
import com.github.florent37.viewanimator.ViewAnimator
import com.elrotia.library.model.detail.ProductDetailInfo
import com.elrotia.library.ui.base.BaseActivity
import com.elrotia.library.ui.view.CustomTitleView
import com.elrotia.library.ui.view.CustomTopBarLayout
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.SharedPreferenceUtil
import com.elrotia.product.R
import com.elrotia.product.adapter.CouponProductListAdapter
import com.elrotia.product.model.ChoiceProductInfoEvent
import com.elrotia.product.model.CouponProductInput
import com.elrotia.product.model.CouponProductOutput
import com.elrotia.product.model.cart.CartUpdateInput
import com.elrotia.product.widget.MoveTopAndDownView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.math.BigDecimal

/**
 * Also serves as the presenter's LoadingDialogView, mapping its loading calls onto the base
 * progress dialog.
 */
open class CouponProductListActivity : BaseActivity(), LoadingDialogView {

    companion object {
        /**
         * Result extra holding the built CartUpdateInput; it is only added when an item was
         * selected.
         */
        const val INTENT_COUPON_PRODUCT = "intent_coupon_product"
        /**
         * Result extra holding mCouponFrom; it is always added.
         */
        const val INTENT_COUPON_TYPE = "intent_coupon_type"
        /**
         * Shared state written by startActivity and read in initData and finishWithResult. As
         * companion fields, these values outlive the screen and are overwritten by the next start.
         */
        var mCouponProductOutput: CouponProductOutput? = null
        var mCouponProductInput: CouponProductInput? = null
        var mCouponFrom: Int? = null

        /**
         * The intent carries no extras, so the data reaches the screen only through the companion
         * fields. If baseActivity is null, the fields are still set but nothing is launched.
         */
        fun startActivity(baseActivity: BaseActivity?, couponProductInput: CouponProductInput?, couponProductOutput: CouponProductOutput?, requestCode: Int, couponFrom: Int?) {
            mCouponProductInput = couponProductInput
            mCouponProductOutput = couponProductOutput
            mCouponFrom = couponFrom
            val intent = Intent(baseActivity, CouponProductListActivity::class.java)
            baseActivity?.apply {
                startActivityForResult(intent, requestCode)
            }
        }

        /**
         * Overrides the transition only when rightCardType is 0 or more. A null output or type
         * counts as -1, so the default animation stays. Call it right after finish, as finishPage
         * does.
         */
        fun startAndFinishAnim(activity: BaseActivity?) {
            if ((mCouponProductOutput?.rightCardType ?: -1) > -1) {
                activity?.apply {
                    overridePendingTransition(R.anim.product_anim_bottom_in, R.anim.product_anim_bottom_out)
                }
            }
        }
    }

    /**
     * Card height in pixels, set only in card mode: screen height minus ExtendUtil.dip2px(this,
     * 120f).
     */
    private var mHeight = 0
    private var mPresenter: CouponProductPresenter? = null
    private var mAdapter: CouponProductListAdapter? = null

    override fun getContentLayout(): Int = R.layout.product_activity_coupon_product_list

    override fun initContentView() {
        super.initContentView()
        val builder = EventBus.builder()
        builder.addIndex(ProductEventIndex())
        builder.build()
        // Unregistered in onDestroy, so events reach onEvent only while this screen is alive.
        EventBus.getDefault().register(this)
        findViewById<ImageView>(R.id.iv_back)?.setOnClickListener {
            finishPage()
        }

        // Tapping the header calls finish directly, skipping the card slide transition that
        // finishPage adds.
        findViewById<CustomTitleView>(R.id.header_view)?.setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.tv_done)?.setOnClickListener {
            finishWithResult()
        }
        findViewById<RecyclerView>(R.id.rv_product_list)?.layoutManager = LinearLayoutManager(this)
    }

    /**
     * A CartUpdateInput is built only when the presenter exists, the input is set and the adapter
     * has a selected item. Otherwise the result carries just the coupon type. RESULT_OK is
     * returned in every case, even with no selection.
     */
    private fun finishWithResult() {
        val intent = Intent()
        val product = mAdapter?.getSelectedItem()
        var couponProduct: CartUpdateInput? = null
        if (mPresenter != null) {
            mCouponProductInput?.apply {
                if(product != null) {
                    // Store, order and cart fields are copied from the stored input, so the cart
                    // update targets the same store and order type as the coupon.
                    couponProduct = CartUpdateInput()
                    couponProduct?.apply {
                        cartType = mCouponProductInput?.cartType
                        daypartCode = mCouponProductInput?.daypartCodes
                        orderType = mCouponProductInput?.orderType
                        storeCode = mCouponProductInput?.storeCode
                        storeName = mCouponProductInput?.storeName
                        beCode = mCouponProductInput?.beCode
                        dataSource = 3
                    }
                    couponProduct?.products = arrayListOf()
                    // A single product line: quantity fixed at one, tagged with the coupon and
                    // promotion ids, and carrying the combo items chosen in the list.
                    val detailInfo = ProductDetailInfo()
                    detailInfo.code = product.productCode
                    detailInfo.couponId = mCouponProductInput?.couponId
                    detailInfo.couponCode = mCouponProductInput?.couponCode
                    detailInfo.promotionId = mCouponProductInput?.promotionId
                    detailInfo.operationType = 1
                    detailInfo.quantity = BigDecimal.ONE
                    detailInfo.comboItems = product.comboItems
                    couponProduct?.products?.add(detailInfo)
                }

            }
        }

        if(product != null) {
            intent.putExtra(INTENT_COUPON_PRODUCT, couponProduct)
        }
        intent.putExtra(INTENT_COUPON_TYPE, mCouponFrom)
        setResult(Activity.RESULT_OK, intent)
        finishPage()
    }

    /**
     * Sets up the layout for card or full-screen mode, writes two empty combo lists to
     * preferences, and then builds the presenter and adapter.
     */
    override fun initData() {
        super.initData()
        val rlCardDialog = findViewById<MoveTopAndDownView>(R.id.rl_card_dialog)
        var layoutParams = rlCardDialog?.layoutParams
        // A right card type shows the list as a card anchored to the bottom of the screen
        val isMoveCard = (mCouponProductOutput?.rightCardType ?: -1) > -1
        if (isMoveCard) {
            mHeight = AppConfig.screenHeight - ExtendUtil.dip2px(this, 120f)
            layoutParams?.height = mHeight
            (layoutParams as RelativeLayout.LayoutParams).removeRule(RelativeLayout.BELOW)
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            findViewById<ImageView>(R.id.iv_down_to_close).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_text).visibility = View.VISIBLE
            findViewById<CustomTitleView>(R.id.header_view).visibility = View.GONE
            findViewById<View>(R.id.view_bg).visibility = View.GONE
            findViewById<CustomTopBarLayout>(R.id.top_bar_single).visibility = View.VISIBLE
            // Assigns the edited params back so the new height and rules apply.
            findViewById<MoveTopAndDownView>(R.id.rl_card_dialog)?.layoutParams = layoutParams
            findViewById<View>(R.id.view_detail_bg).alpha = 1f
            // Dragging the card itself is disabled and it has no click action. Direction changes
            // are reported to mMoveListener.
            findViewById<MoveTopAndDownView>(R.id.rl_card_dialog)?.setTouchEnable(false)
            findViewById<MoveTopAndDownView>(R.id.rl_card_dialog)?.setOnClickListener(null)
            findViewById<MoveTopAndDownView>(R.id.rl_card_dialog)?.setMoveListener(mMoveListener)
            findViewById<ImageView>(R.id.iv_down_to_close)?.setOnClickListener {
                finishPage()
            }
            findViewById<View>(R.id.view_detail_bg)?.setOnClickListener {
                finishPage()
            }
            findViewById<McdImage>(R.id.img_top).setScaleImageUrl(mCouponProductOutput?.cardImg)
            // Type 2 uses a different text color; other non-negative types keep the layout
            // default.
            if(mCouponProductOutput?.rightCardType == 2){
                findViewById<TextView>(R.id.tv_text)?.setTextColor(ContextCompat.getColor(this, R.color.lib_gray_675B43))
            }
            findViewById<TextView>(R.id.tv_text)?.text = mCouponProductOutput?.cardText ?: ""
        } else {

            (layoutParams as RelativeLayout.LayoutParams).removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            layoutParams.addRule(RelativeLayout.BELOW, R.id.header_view)

            findViewById<MoveTopAndDownView>(R.id.rl_card_dialog)?.setTouchEnable(false)
            findViewById<View>(R.id.view_bg).visibility = View.VISIBLE
            findViewById<CustomTopBarLayout>(R.id.top_bar_single).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_down_to_close).visibility = View.GONE
            findViewById<TextView>(R.id.tv_text).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_back).alpha = 1f
            findViewById<View>(R.id.view_detail_bg).alpha = 0f
            layoutParams?.height = AppConfig.screenHeight
        }

        // Writes empty set-meal and group lists under coupon_combo_product before the adapter is
        // created.
        val codes: MutableMap<String, ArrayList<Any?>> = HashMap()
        codes["coupon_combo_product_set_meal"] = ArrayList()
        codes["coupon_combo_product_group"] = ArrayList()
        SharedPreferenceUtil.setSharedPreferenceMap(this, "coupon_combo_product", codes)

        // finish only schedules closing, so the code below still runs and the adapter receives the
        // null output.
        if(mCouponProductOutput == null) {
            finish()
        }
        mPresenter = CouponProductPresenter(this, this)
        mAdapter = CouponProductListAdapter(this)
        // isMoveCard tells the adapter which of the two layouts is in use.
        mAdapter?.setCouponData(mCouponProductOutput, isMoveCard, mCouponProductInput)
        findViewById<RecyclerView>(R.id.rv_product_list)?.adapter = mAdapter
    }

    override fun showLoadingDialog(loadingMsg: String?) {
        showProgressDialog(loadingMsg)
    }

    override fun hideLoadingDialog() {
        dismissProgressDialog()
    }

    /**
     * An upward move runs goToCustomized. A downward move calls goToInit when canScroll is true
     * and closes the page otherwise.
     */
    var mMoveListener: MoveTopAndDownView.MoveDirectionListener = object : MoveTopAndDownView.MoveDirectionListener {
        override fun onMoveDirection(isTop: Boolean, canScroll: Boolean) {
            if (isTop) {
                moveToUp()
            } else {
                moveToDown(canScroll)
            }
        }
    }

    fun moveToDown(scroll: Boolean) {
        if (scroll) {
            goToInit()
        } else {
            finishPage()
        }
    }

    fun moveToUp() {
        goToCustomized()
    }

    /**
     * The transition is overridden after finish, so it applies to the exit that was just
     * requested.
     */
    private fun finishPage() {
        finish()
        startAndFinishAnim(this)
    }

    // Fades the back button out and the close button in over 300 ms
    private fun goToInit() {
        val backAnimation = ViewAnimator.animate(findViewById<ImageView>(R.id.iv_back))
        backAnimation.property("alpha", 1f, 0f)
        backAnimation.duration(300L)
        val closeAnimation = backAnimation.andAnimate(findViewById<ImageView>(R.id.iv_down_to_close))
        closeAnimation.property("alpha", 0f, 1f)
        closeAnimation.duration(300L)
        // Both fades run together, and the stop listener does nothing.
        closeAnimation.start().onStop(InitAnimEndListener)
    }

    // Fades the back button in and the close button out over 300 ms
    private fun goToCustomized() {
        val backAnimation = ViewAnimator.animate(findViewById<ImageView>(R.id.iv_back))
        backAnimation.property("alpha", 0f, 1f)
        backAnimation.duration(300L)
        val closeAnimation = backAnimation.andAnimate(findViewById<ImageView>(R.id.iv_down_to_close))
        closeAnimation.property("alpha", 1f, 0f)
        closeAnimation.duration(300L)
        // Reverse of goToInit; the stop listener likewise does nothing.
        closeAnimation.start().onStop(CustomizedAnimEndListener)
    }

    /**
     * Checks registration first, so unregister runs only when register took place.
     */
    override fun onDestroy() {
        val eventBus = EventBus.getDefault()
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this)
        }
        super.onDestroy()
    }

    /**
     * Runs on the main thread and passes each non-null selection event to the adapter, if one has
     * been created.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ChoiceProductInfoEvent?) {
        if (event == null) return
        mAdapter?.updateProductInfo(event)
    }

}
