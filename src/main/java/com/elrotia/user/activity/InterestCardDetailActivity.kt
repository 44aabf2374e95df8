/*
 * Shows the detail page of an interest card, with its renewal bar and its active and
 * not-yet-active coupons. initData reads the card type, id and number from the intent, shows a
 * loading dialog and requests the card detail through HttpManager. The response goes to a
 * CardDetailCallback that wraps a CardDetailPresenter built with this activity as its view, and
 * the activity implements CardDetailView to receive it. updateCardDetailView fills the header and
 * renewal bar, then calls updateCouponView per card to add coupon rows. Inactive coupons are split
 * between an always-visible first layout and a second layout that the expand toggle or the jump
 * button reveals. All views are lateinit, so initContentView must run before initData or any view
 * callback.
 */
package com.elrotia.user.activity

import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.github.florent37.viewanimator.ViewAnimator
import com.elrotia.library.net.retrofit.APISubscriber
import com.elrotia.library.net.retrofit.HttpManager
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.ui.banner.util.BannerUtils
import com.elrotia.library.ui.base.BaseActivity
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.user.R
import com.elrotia.user.model.CardDetailInfo
import com.elrotia.user.model.CardInfo
import com.elrotia.user.view.CouponTagView
import app.redpacket.contract.CardDetailView
import app.login.presenter.CardDetailCallback
import app.login.presenter.CardDetailPresenter
import app.user.api.MemberRightsApi
import app.coupon.util.CouponJumpHelper
import app.coupon.util.CouponTextFormatter
import app.router.UrlRouter

/**
 * Implements CardDetailView so the presenter can drive rendering, loading and error callbacks on
 * this screen.
 */
class InterestCardDetailActivity : BaseActivity(), CardDetailView {

    private lateinit var mBackBtn: View
    private lateinit var mScrollView: ScrollView
    private lateinit var mTitleTv: TextView
    /**
     * Jump button, shown only when inactive cards exist, that expands the inactive list and
     * scrolls to it.
     */
    private lateinit var mInactiveButton: RelativeLayout
    private lateinit var mInactiveCount: TextView
    private lateinit var mCardImg: McdImage
    private lateinit var mCardMaskImg: ImageView
    private lateinit var mInterestTv: TextView
    private lateinit var mActiveCouponsLl: LinearLayout
    private lateinit var mInactiveCouponsLl: ConstraintLayout
    /**
     * Its selected state means the inactive list is expanded and mSecondLayout is visible.
     */
    private lateinit var mViewInactiveBtn: TextView
    private lateinit var mInstruction: TextView
    private lateinit var mCardDetailPresenter: CardDetailPresenter
    private lateinit var mBottomLayout: View
    private lateinit var mButtonTipIv: McdImage
    private lateinit var mUsePeriod: TextView
    private lateinit var mTvMoney: TextView
    private lateinit var mTvDate: TextView
    private lateinit var mBtnRenew: TextView
    private lateinit var mMaxLeftDaysTv: TextView
    /**
     * Holds at most the first inactive period header plus the first coupon, and stays visible
     * while collapsed.
     */
    private lateinit var mFirstLayout: LinearLayout
    /**
     * Receives every other inactive row and is shown only in the expanded state.
     */
    private lateinit var mSecondLayout: LinearLayout
    private lateinit var mInactiveTitleTv: TextView
    /**
     * Shown only in the collapsed state, over the end of the visible inactive rows.
     */
    private lateinit var mGradientView: View

    /**
     * Pixel values are computed once when the activity is constructed and are used as the scale
     * pivot of the tip image.
     */
    private val dimenHalfWidth = BannerUtils.dp2px(80.0f)
    private val dimenHeight = BannerUtils.dp2px(72.0f)

    override fun getContentLayout(): Int {
        return R.layout.user_activity_interest_card_detail
    }

    /**
     * Binds every lateinit view from mRootView; the back button just finishes the activity.
     */
    override fun initContentView() {
        super.initContentView()
        mBackBtn = mRootView.findViewById(R.id.back_btn)
        mTitleTv = mRootView.findViewById(R.id.title)
        mScrollView = mRootView.findViewById(R.id.scroll_view)
        mInactiveButton = mRootView.findViewById(R.id.rl_invalid_button)
        mInactiveCount = mRootView.findViewById(R.id.invalid_count)
        mCardImg = mRootView.findViewById(R.id.card_img)
        mCardMaskImg = mRootView.findViewById(R.id.card_mask)
        mInterestTv = mRootView.findViewById(R.id.card_interest)
        mActiveCouponsLl = mRootView.findViewById(R.id.ll_active_coupons)
        mInactiveCouponsLl = mRootView.findViewById(R.id.ll_inactive_coupons)
        mViewInactiveBtn = mRootView.findViewById(R.id.btn_view_inactive)
        mInstruction = mRootView.findViewById(R.id.instruction_text)
        mBottomLayout = mRootView.findViewById(R.id.bottom_layout)
        mButtonTipIv = mRootView.findViewById(R.id.iv_btn_tips)
        mUsePeriod = mRootView.findViewById(R.id.use_period)
        mTvMoney = mRootView.findViewById(R.id.tv_money)
        mTvDate = mRootView.findViewById(R.id.tv_date)
        mBtnRenew = mRootView.findViewById(R.id.btn_renew)
        mMaxLeftDaysTv = mRootView.findViewById(R.id.maxLeftDays_text)
        mFirstLayout = mRootView.findViewById(R.id.firstLayout)
        mSecondLayout = mRootView.findViewById(R.id.secondLayout)
        mInactiveTitleTv = mRootView.findViewById(R.id.inactive_card_interest)
        mGradientView = mRootView.findViewById(R.id.gradient_view)
        mBackBtn.setOnClickListener {
            finish()
        }
    }

    override fun initData() {
        super.initData()
        // Created before the request because the request callback and loading dialog both go
        // through it.
        mCardDetailPresenter = CardDetailPresenter(this)
        // A missing card type becomes 0, while a missing id or number is passed to the API as
        // null.
        val cardType = intent.getIntExtra("card_type", 0)
        val cardId = intent.getStringExtra("card_id")
        val rightCardNo = intent.getStringExtra("card_no")
        // Goes through the presenter's nullable view reference, which is this activity, so no
        // dialog appears if that reference is null.
        mCardDetailPresenter.mView?.showLoadingDialog("")
        // Fixed business source and scenario codes sent with every detail request.
        val rightParamMap = mapOf(Pair("biz_from", "1011"), Pair("biz_scenario", "201"))
        HttpManager.getInstance().toSubscribe(
            HttpManager.getInstance()
                .getService(MemberRightsApi::class.java)
                .getRightCardDetailV2(rightParamMap, cardType, cardId, rightCardNo),
            APISubscriber(CardDetailCallback(mCardDetailPresenter))
        )
    }

    /**
     * Nothing is rendered when activeCard is null, not even the inactive cards.
     */
    override fun updateCardDetailView(cardInfo: CardDetailInfo) {
        val activeCard = cardInfo.activeCard
        if (activeCard != null) {
            mTitleTv.text = activeCard.title
            mCardImg.loadImageWithFailureRes(activeCard.imageUrl, R.drawable.user_bg_card_default)
            // The remaining-days label shows only when the server sends a non-empty value.
            if (!TextUtils.isEmpty(cardInfo.maxLeftDays)) {
                mMaxLeftDaysTv.text = cardInfo.maxLeftDays
                mMaxLeftDaysTv.visibility = View.VISIBLE
            } else {
                mMaxLeftDaysTv.visibility = View.GONE
            }
            mInstruction.text = activeCard.description
            val quickRenewCard = activeCard.quickRenewCard
            // Without quick-renew data the whole bottom bar and its tip image are hidden.
            if (null == quickRenewCard) {
                mBottomLayout.visibility = View.GONE
                mButtonTipIv.visibility = View.GONE
            } else {
                setButtonTipsView(quickRenewCard.buttonTip)
                mBottomLayout.visibility = View.VISIBLE
                mBtnRenew.text = quickRenewCard.buttonText
                // Enabled and disabled states differ only in colour and background here; the click
                // handler below checks buttonEnable again.
                mBtnRenew.setTextColor(ContextCompat.getColor(this, if (quickRenewCard.buttonEnable) R.color.lib_gray_222 else R.color.lib_black_B6B6B6))
                mBtnRenew.background = ContextCompat.getDrawable(this, if (quickRenewCard.buttonEnable) R.drawable.user_bg_orange_ffbc0d else R.drawable.user_bg_grey_6b6b6b)
                mBtnRenew.setOnClickListener {
                    // Reads quickRenewCard at click time, so a disabled button stays clickable but
                    // does nothing.
                    activeCard.quickRenewCard?.let { card ->
                        if (card.buttonEnable) {
                            UrlRouter.openUrl(this, card.jumpUrlApp)
                        }
                    }
                }

                // A non-blank saving amount switches the bar to a money-plus-phrase layout; a
                // blank one puts the phrase alone in mUsePeriod and clears the other two fields.
                val saveText = quickRenewCard.savingAmount
                if (saveText.isNullOrBlank()) {
                    mUsePeriod.text = quickRenewCard.phraseText
                    mTvMoney.text = ""
                    mTvDate.text = ""
                } else {
                    mUsePeriod.text = ""
                    mTvMoney.text = saveText
                    mTvDate.text = quickRenewCard.phraseText
                }
            }

            // Clears the active list before rebuilding it so repeated renders don't stack active
            // rows.
            mActiveCouponsLl.removeAllViews()
            updateCouponView(activeCard, activeCard.validPeriodText, true)
            // The list shows if anything was added, either a period header or at least one coupon.
            mActiveCouponsLl.visibility = if (mActiveCouponsLl.childCount > 0) View.VISIBLE else View.GONE


            // Drops null entries; the result can still be null, which the checks below handle.
            val inactiveCards = ExtendUtil.removeNull(cardInfo.inactiveCards)

            if ((null == inactiveCards) || inactiveCards.isEmpty()) {
                mInactiveCouponsLl.visibility = View.GONE
                mInactiveButton.visibility = View.GONE
            } else {
                mInactiveCouponsLl.visibility = View.VISIBLE
                mInactiveButton.visibility = View.VISIBLE
                mInactiveCount.text = "${inactiveCards.size}"
                for (inactiveCard in inactiveCards) {
                    updateCouponView(inactiveCard, inactiveCard.validPeriodText, false)
                }
            }
            mViewInactiveBtn.visibility =
                if (inactiveCards != null && inactiveCards.size > 0) View.VISIBLE else View.GONE
            // Each render starts in the collapsed, unselected state.
            mViewInactiveBtn.isSelected = false
            if ((null != inactiveCards) && inactiveCards.size > 0) {
                // Flips between expanded and collapsed; the tracked button_name is the label for
                // the state just entered.
                mViewInactiveBtn.setOnClickListener {
                    mViewInactiveBtn.isSelected = !mViewInactiveBtn.isSelected
                    if (mViewInactiveBtn.isSelected) {
                        mViewInactiveBtn.text = getString(R.string.user_btn_collapse_inactive_coupons)
                        mGradientView.visibility = View.GONE
                        mSecondLayout.visibility = View.VISIBLE
                        val parammm = HashMap<String, Any>()
                        parammm["belong_page"] = "权益卡详情页"
                        parammm["module_name"] = "权益卡详情页展开按钮点击"
                        parammm["button_name"] = "收起未生效权益"
                        AppTrackUtil.track("buttonClick", parammm)
                    } else {
                        mViewInactiveBtn.text = getString(R.string.user_btn_expand_inactive_coupons)
                        mGradientView.visibility = View.VISIBLE
                        mSecondLayout.visibility = View.GONE
                        val params = HashMap<String, Any>()
                        params["belong_page"] = "权益卡详情页"
                        params["module_name"] = "权益卡详情页展开按钮点击"
                        params["button_name"] = "查看未生效权益"
                        AppTrackUtil.track("buttonClick", params)
                    }

                }
                // The gradient starts visible to match the collapsed state.
                mGradientView.visibility = View.VISIBLE
            } else {
                mViewInactiveBtn.visibility = View.GONE
            }
            // The interest title follows the active list, so it hides when that list got no rows.
            mInterestTv.visibility =
                if (mActiveCouponsLl.visibility == View.VISIBLE || mActiveCouponsLl.childCount > 0) View.VISIBLE else View.GONE
            // The inactive section title mirrors the inactive container's visibility.
            mInactiveTitleTv.visibility = mInactiveCouponsLl.visibility
        }
    }

    /**
     * A null or empty url hides the tip image; otherwise it loads the image and starts two
     * animation chains at once. The bounce waits 300 ms and then runs 350 ms up plus 180 ms down,
     * while the squash chain runs for 300+250+280+170+130+120 = 1250 ms. Each call restarts both
     * chains.
     */
    private fun setButtonTipsView(url: String?) {
        val isGone = url.isNullOrEmpty()
        mButtonTipIv.visibility = if (isGone) View.GONE else View.VISIBLE
        if (!isGone) {
            mButtonTipIv.setImageUrl(url)
            // bounce up and back down
            ViewAnimator.animate(mButtonTipIv).dp().translationY(0.0f, -8.0f)
                .duration(350L).startDelay(300L)
                .thenAnimate(mButtonTipIv).dp().translationY(-8.0f, 0.0f).duration(180L)
                .start()

            // squash and stretch around the bottom center
            ViewAnimator.animate(mButtonTipIv).pivotX(dimenHalfWidth).pivotY(dimenHeight)
                .scaleY(1.0f, 0.88f).duration(300L)
                .thenAnimate(mButtonTipIv).scaleY(0.88f, 1.06f).duration(250L)
                .thenAnimate(mButtonTipIv).scaleY(1.06f, 0.9f).duration(280L)
                .thenAnimate(mButtonTipIv).scaleY(0.9f, 1.05f).duration(170L)
                .thenAnimate(mButtonTipIv).scaleY(1.05f, 0.96f).duration(130L)
                .thenAnimate(mButtonTipIv).scaleY(0.96f, 1.0f).duration(120L)
                .start()
        }
    }

    /**
     * Adds an optional validity header, then one inflated row per non-null coupon. Active rows go
     * to mActiveCouponsLl, and inactive rows are split between mFirstLayout and mSecondLayout.
     */
    private fun updateCouponView(cardInfo: CardInfo?, validPeriodText: String?, active: Boolean) {
        val coupons = ExtendUtil.removeNull(cardInfo?.coupons)
        val rootLayout: LinearLayout =
            if (active) mActiveCouponsLl else mFirstLayout

        // 添加 validPeriodText 的视图
        if (!validPeriodText.isNullOrEmpty()) {
            val periodTextView = AppCompatTextView(this).apply {
                text = validPeriodText
                textSize = 12f
                setTextColor(ContextCompat.getColor(this@InterestCardDetailActivity, R.color.lib_black_999))
                setCompoundDrawablesWithIntrinsicBounds(R.drawable.user_icon_clock, 0, 0, 0)
                compoundDrawablePadding = ExtendUtil.dip2px(this@InterestCardDetailActivity, 3f)
            }
            val textParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                setMargins(
                    ExtendUtil.dip2px(this@InterestCardDetailActivity, 20f),
                    ExtendUtil.dip2px(this@InterestCardDetailActivity, 3f),
                    0,
                    ExtendUtil.dip2px(this@InterestCardDetailActivity, 15f)
                )
            }
            // For every inactive card with a header this sets the same jump listener again, so the
            // last one set is the one used.
            val finalLayout = if (!active) {
                mInactiveButton.setOnClickListener {
                    val map = HashMap<String, Any>()
                    map["belong_page"] = "权益卡详情页"
                    map["module_name"] = "权益卡详情页定位待生效按钮点击"
                    map["button_name"] = "定位到待生效权益"
                    AppTrackUtil.track("buttonClick", map)
                    // Forces the expanded state directly, matching what the toggle does, without
                    // flipping it.
                    mViewInactiveBtn.isSelected = true
                    mViewInactiveBtn.text = getString(R.string.user_btn_collapse_inactive_coupons)
                    mGradientView.visibility = View.GONE
                    mSecondLayout.visibility = View.VISIBLE
                    // The 100 ms delay lets the newly visible second layout be laid out before
                    // mInactiveTitleTv.top is read. The scroll animates from 0, not from the
                    // current position.
                    mScrollView.postDelayed({
                        ObjectAnimator.ofInt(
                            mScrollView,
                            "scrollY",
                            0,
                            mInactiveTitleTv.top
                        ).setDuration(300).start()
                    }, 100)
                }
                // The first inactive header lands in the empty mFirstLayout, and later headers go
                // to mSecondLayout because mFirstLayout already has children.
                if (mFirstLayout.childCount > 0) mSecondLayout else mFirstLayout
            } else {
                rootLayout
            }
            finalLayout.addView(periodTextView, textParams)
        }

        // A card with no coupons still keeps its period header.
        if (coupons.isNullOrEmpty()) return

        var index = 0
        for (coupon in coupons) {
            val view = View.inflate(this, R.layout.user_item_interest_coupon, null)
            val categoryBg = view.findViewById<ImageView>(R.id.category_bg)
            val secondCoupon = view.findViewById<View>(R.id.second_coupon)
            val moreCoupon = view.findViewById<View>(R.id.more_coupon)
            val image = view.findViewById<McdImage>(R.id.image)
            val tags = view.findViewById<CouponTagView>(R.id.tags)
            val title = view.findViewById<TextView>(R.id.title)
            val useCount = view.findViewById<TextView>(R.id.use_count)
            val usePeriod = view.findViewById<TextView>(R.id.use_period)
            val useInstructions = view.findViewById<View>(R.id.use_instructions)
            val useBtn = view.findViewById<TextView>(R.id.btn_use)
            val subTitle = view.findViewById<TextView>(R.id.sub_title)

            // orderType 1 gets the pickup background; any other value gets the delivery
            // background.
            categoryBg.background = if (coupon.orderType == 1)
                getDrawable(R.drawable.user_bg_coupon_pickup)
            else
                getDrawable(R.drawable.user_bg_coupon_delivery)

            image.setImageUrl(coupon.image)
            tags.renderTags(coupon.tags)
            title.text = coupon.title
            val reduceAmount = coupon.reducePrice ?: ""
            val amountHintTemplate = coupon.reducePriceText ?: ""
            // The highlighted subtitle needs both the amount and the template, otherwise it is
            // hidden.
            if (reduceAmount.isEmpty() || amountHintTemplate.isEmpty()) {
                subTitle.visibility = View.GONE
            } else {
                // Every "$" becomes the amount, for example template "Save $ now" with amount "5"
                // gives "Save 5 now", and the span covers indices 5 to 6.
                val amountHintBinding = amountHintTemplate.replace("$", reduceAmount)
                val ssb = SpannableStringBuilder(amountHintBinding)
                // indexOf finds the first match, so if the amount text also appears earlier in the
                // template, that earlier spot is the one styled.
                val start = amountHintBinding.indexOf(reduceAmount)
                // Only possible when the template has no "$" and does not otherwise contain the
                // amount.
                if (start < 0) {
                    subTitle.visibility = View.GONE
                } else {
                    // The true flag makes 14 a dip size, not pixels.
                    ssb.setSpan(AbsoluteSizeSpan(14, true), start, start + reduceAmount.length, SPAN_EXCLUSIVE_EXCLUSIVE)
                    ssb.setSpan(StyleSpan(Typeface.BOLD), start, start + reduceAmount.length, SPAN_EXCLUSIVE_EXCLUSIVE)
                    ssb.setSpan(ForegroundColorSpan(ContextCompat.getColor(
                        this@InterestCardDetailActivity,
                        com.elrotia.library.R.color.lib_red_D62223
                    )), start, start + reduceAmount.length, SPAN_EXCLUSIVE_EXCLUSIVE)
                    subTitle.text = ssb
                    subTitle.visibility = View.VISIBLE
                }
            }
            // A count above 1 shows the stacked-coupon layers behind the row.
            if (coupon.totalCount > 1) {
                secondCoupon.visibility = View.VISIBLE
                moreCoupon.visibility = View.VISIBLE
            } else {
                secondCoupon.visibility = View.GONE
                moreCoupon.visibility = View.GONE
            }
            // count hint
            val countHint = CouponTextFormatter.highlightPlaceholders(this, coupon.countText, coupon.countTextBinds, false)
            // The formatter may return null or empty, which hides the count line.
            if (countHint.isNullOrEmpty()) {
                useCount.visibility = View.GONE
            } else {
                useCount.text = countHint
                useCount.visibility = View.VISIBLE
            }
            // range hint
            val tradeTimePeriods = if (coupon.isAllTradeTime == 0) coupon.tradeTimePeriods else null
            val range = CouponTextFormatter.formatTradeTime(this, tradeTimePeriods, coupon.weekdays)
            if (range.isBlank()) {
                usePeriod.visibility = View.GONE
            } else {
                // The formatted range is inserted into a string resource template.
                usePeriod.text = getString(R.string.user_card_available_time, range)
                usePeriod.visibility = View.VISIBLE
            }
            // The coupon detail screen gets a jump_button flag that is true only for rightCardType
            // 3.
            useInstructions.setOnClickListener {
                val intent = Intent(this, CouponDetailActivity::class.java)
                intent.putExtra("coupon_id", coupon.id)
                intent.putExtra("coupon_code", coupon.code)
                intent.putExtra("jump_button", cardInfo?.rightCardType == 3)
                startActivity(intent)
            }
            if (cardInfo?.rightCardType == 3) {
                // INVISIBLE keeps the button's space, so rows line up with the rows that show the
                // button.
                useBtn.visibility = View.INVISIBLE
            } else {
                useBtn.visibility = View.VISIBLE
                // The click listener is attached only when enable is 1; each row is freshly
                // inflated, so no old listener carries over.
                useBtn.isEnabled = coupon.enable == 1
                if (useBtn.isEnabled) {
                    useBtn.setOnClickListener {
                        CouponJumpHelper.jumpByCoupon(this, coupon, walletFrom = "CARD_DETAIL")
                    }
                }
                val btnText =
                    when {
                        // An empty btnText falls back to the default use label.
                        TextUtils.isEmpty(coupon.btnText) -> getString(R.string.user_card_btn_use)
                        else -> coupon.btnText
                    }

                useBtn.text = btnText
            }
            // inactive cards: only the first coupon may go to the always-visible first layout
            val finalLayout =
                if (!active) (if (index == 0 && mFirstLayout.childCount <= 1) mFirstLayout else mSecondLayout) else rootLayout

            finalLayout.addView(view)
            index++
        }
    }


    /**
     * Intentionally empty, so a failed request leaves the screen as it was.
     */
    override fun updateErrorView() {
    }

    /**
     * Delegates to BaseActivity's progress dialog, which the presenter reaches through this view.
     */
    override fun showLoadingDialog(msg: String?) {
        showProgressDialog(msg)
    }

    override fun hideLoadingDialog() {
        dismissProgressDialog()
    }
}
