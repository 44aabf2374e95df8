/*
 * Shows a coupon's details. The coupon code, id and display options come from the intent, and
 * CouponDetailPresenter is asked for the details. When the presenter answers through
 * updateCouponDetailView, a ProductCouponDetailView is inserted at the top of the card layout, and
 * updateDetailInfo fills the instructions, the bottom action bar and an optional QR code. The
 * presenter also drives the progress dialog through showLoadingDialog and hideLoadingDialog.
 * Scrolling fades the top bar from transparent to opaque white.
 */
package com.elrotia.user.activity

import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.router.UrlRouter
import app.redpacket.contract.CouponDetailPageView
import app.login.presenter.CouponDetailPresenter
import com.elrotia.library.ui.base.BaseActivity
import com.elrotia.library.ui.view.CustomTopBarLayout
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.user.R
import com.elrotia.user.model.CouponDetailInfo
import com.elrotia.user.model.CouponInfo
import com.elrotia.user.view.CouponBottomView
import com.elrotia.user.view.CouponDetailView
import com.elrotia.user.view.ObservableScrollView
import com.elrotia.user.view.ProductCouponDetailView

/**
 * 优惠券详情
 */
class CouponDetailActivity : BaseActivity(), ObservableScrollView.OnScrollListener, CouponDetailPageView {

    lateinit var mBackBtn: View
    lateinit var mShareBtn: View
    lateinit var mCardLayout: LinearLayout
    lateinit var mDetailView: CouponDetailView
    lateinit var mStoreLayout: View
    lateinit var mBottomView: CouponBottomView
    lateinit var mStoreText: TextView
    lateinit var mInstruction :TextView
    lateinit var mTopBarLayout: CustomTopBarLayout
    lateinit var mScrollView: ObservableScrollView
    lateinit var mQrCode: ImageView
    lateinit var mQrLl: LinearLayout
    lateinit var mQrCodeTv:TextView
    lateinit var mCouponDetailPresent : CouponDetailPresenter
    var mHideJumpBtn = false  // 是否隐藏跳转下单按钮
    /**
     * storeCode, mCouponChannel and scene are kept only to be passed to the bottom view's
     * setButtonState.
     */
    var storeCode:String? = null
    var mCouponChannel: String? = null
    var scene: String? = null
    override fun getContentLayout(): Int {
        return R.layout.user_activity_coupon_detail
    }
    override fun initContentView() {
        super.initContentView()
        mBackBtn = mRootView.findViewById(R.id.back_btn)
        mShareBtn = mRootView.findViewById(R.id.share_btn)
        mCardLayout = mRootView.findViewById(R.id.card_layout)
        mBottomView = mRootView.findViewById(R.id.bottom_layout)
        mStoreText = mRootView.findViewById(R.id.store_text)
        mInstruction = mRootView.findViewById(R.id.instruction_text)
        mStoreLayout = mRootView.findViewById(R.id.store_layout)
        mTopBarLayout = mRootView.findViewById(R.id.top_bar)
        mScrollView = mRootView.findViewById(R.id.scroll_view)
        mQrCode = mRootView.findViewById(R.id.iv_qr)
        mQrLl = mRootView.findViewById(R.id.ll_qr)
        mQrCodeTv = mRootView.findViewById(R.id.tv_code)
        // mutate() gives this view its own drawable state, so zeroing the alpha does not affect
        // other users of the same background. The bar starts fully transparent.
        mTopBarLayout.background?.mutate()?.alpha = 0
        mBackBtn.setOnClickListener {
            finish()
        }

        mScrollView.setOnScrollListener(this)
    }

    override fun initData() {
        super.initData()
        mCouponDetailPresent = CouponDetailPresenter(this)
        mHideJumpBtn = intent.getBooleanExtra("jump_button", false )
        val couponCode = intent.getStringExtra("coupon_code")
        val couponId   = intent.getStringExtra("coupon_id")
        // The bottom view receives the filter scene and always has its give option enabled.
        mBottomView.couponFilterScene = intent.getStringExtra("coupon_select_filter")
        mBottomView.showGive = true
        storeCode = intent.getStringExtra("sc")
        mCouponChannel = intent.getStringExtra("coupon_channel")
        scene = intent.getStringExtra("scene")
        // The request is sent only when both code and id are present. Otherwise no card is ever
        // added.
        if(couponCode != null && couponId != null){
            mCouponDetailPresent.requestCouponDetail(couponCode,couponId)
        }

    }

    override fun onScroll(scrollY: Int) {

        val statusBarResId = resources.getIdentifier("status_bar_height", "dimen", "android")

        // Fading starts after 60dp of scroll and spans 100dp minus the status bar height. For
        // example, at density 1 with a 24px status bar, scrollY 98 gives (98-60)/(100-24) = 0.5.
        val topBarAlpha = (scrollY - ExtendUtil.dip2px(this, 60f)).toFloat() / (ExtendUtil.dip2px(
            this,
            100f) - resources.getDimensionPixelSize(statusBarResId))

        // Clamps the ratio to the range 0..1, so scrolling before the start stays transparent and
        // scrolling past the end stays opaque.
        val finalAlpha = when {
            topBarAlpha > 1F -> 1F
            topBarAlpha < 0F -> 0F
            else -> topBarAlpha
        }
        // Alpha 0.5 becomes 127 after truncation, applied to pure white.
        val colorFullAlpha: Int = (255 * finalAlpha).toInt()
        val color = Color.argb(colorFullAlpha, 255, 255, 255)
        mTopBarLayout.setBackgroundColor(color)
    }


    private  fun updateDetailInfo(couponInfo: CouponInfo){
        // 显示 使用说明信息
        mInstruction.text = couponInfo.description
        // When the caller asks to hide the jump button, the whole bottom bar is hidden.
        if(mHideJumpBtn){
            mBottomView.visibility = View.GONE
        }else{
            mBottomView.visibility = View.VISIBLE
            // enable == 1 makes the button active. Any other value shows it disabled, with
            // disableBtnText.
            mBottomView.setButtonState(couponInfo.orderType,couponInfo , couponInfo.enable == 1 , couponInfo.disableBtnText,mCouponChannel, scene,storeCode);
        }
        if(couponInfo.showQr == 1){
            mQrLl.visibility = View.VISIBLE
            // The QR image is square, using one ratio-scaled 164 size for both width and height.
            val dp164 = ExtendUtil.getRatioHeight(164f)
            (mQrCode.layoutParams as LinearLayout.LayoutParams).width = dp164
            (mQrCode.layoutParams as LinearLayout.LayoutParams).height = dp164
            val infoMap = HashMap<String, Any>()
            // A null coupon code is encoded as an empty string.
            infoMap["qr_contents"] = couponInfo.code ?: ""
            infoMap["qr_height"] = dp164
            infoMap["qr_width"] = dp164
            // The bitmap is produced by the ComponentQr component through UrlRouter and read back
            // from the result under the "qr_contents" key.
            val result = UrlRouter.startComponent(this, "ComponentQr", "create_qrcode", infoMap)
            mQrCode.setImageBitmap(result.getDataItem<Any>("qr_contents") as Bitmap?)
            mQrCodeTv.text = couponInfo.code

        }else{
            mQrLl.visibility = View.GONE
        }
    }

    override fun showLoadingDialog(msg: String?) {
        showProgressDialog(msg)
    }

    override fun hideLoadingDialog() {
        dismissProgressDialog()
    }

    /**
     * Called by the presenter. A null coupon leaves the screen unchanged.
     */
    override fun updateCouponDetailView(details: CouponDetailInfo) {
        val couponInfo = details.coupon
        if(couponInfo != null){
            val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
            layoutParams.setMargins(0, ExtendUtil.dip2px(this, 15f), 0, 0)
            mDetailView = ProductCouponDetailView(this)
            // Index 0 places the detail card above the other children of the card layout, with a
            // 15dp top margin.
            mCardLayout.addView(mDetailView, 0, layoutParams)
            mDetailView.bind(couponInfo)
            updateDetailInfo(couponInfo)
        }

    }

    /**
     * Errors leave the screen as it is.
     */
    override fun updateErrorView() {

    }
}
