/*
 * Runs a screen where a signed-in user enters a card number and password and either redeems the
 * card or stores it in a card list. The number can be typed in, passed as intent extras, or filled
 * from a QR scan event, and a watcher regroups it into blocks of four. The bind button sends the
 * number with spaces removed to RechargePresenter. The presenter's replies arrive through the
 * RechargeCardView callbacks, which open dialogs, send tracking events, and then clear the form or
 * open the coupon list. initData fills the text fields, so initContentView must already have
 * assigned them, and the EventBus registration made in initData is removed in onDestroy.
 */
package com.elrotia.user.activity

import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.api.AppConfig
import app.router.UrlRouter
import app.ui.dialog.ConfirmDialog
import app.redpacket.contract.RechargeCardView
import app.redpacket.dialog.RechargeInfoDialog
import app.core.user.dialog.TipDialog
import app.core.user.presenter.RechargePresenter
import app.coupon.util.CouponPopupTracker
import app.event.index.UserSubscriberIndex
import app.util.MapBuilder
import com.elrotia.library.event.ScanQREvent
import com.elrotia.library.rn.model.RNPageParameter
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.ui.CustomTypefaceSpan
import com.elrotia.library.ui.base.BaseActivity
import com.elrotia.library.utils.DialogUtil
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.FontUtil
import com.elrotia.library.utils.JsonUtil
import com.elrotia.user.R
import com.elrotia.user.model.BindRechargeCardResult
import com.elrotia.user.model.RechargeCardInfo
import com.elrotia.user.model.RechargeCardResult
import com.elrotia.user.model.RechargeRequestInput
import com.elrotia.user.view.NonPasteEditText
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 充值礼品卡
 */
class RechargeCardActivity : BaseActivity(), RechargeCardView {

    lateinit var mCardNumTv: NonPasteEditText
    lateinit var mPasswordTv: NonPasteEditText
    lateinit var mBindBtn: TextView
    lateinit var mScanIv: ImageView
    lateinit var mCardClearBtn: ImageView
    lateinit var mPasswordClearBtn: ImageView
    lateinit var mBackIv: ImageView
    lateinit var mPresenter: RechargePresenter
    lateinit var mTipDialog: TipDialog
    lateinit var mInfoDialog: RechargeInfoDialog

    /**
     * Card number from the intent extras. It is applied together with mIntentPass only when both
     * are non-null, and resetPage clears it.
     */
    private var mIntentCard: String?= null

    private var mIntentPass: String?= null

    /**
     * Page label sent as belong_page with every tracking event on this screen.
     */
    private val belongPage: String = "麦有礼礼品卡"

    override fun getContentLayout(): Int {
        return R.layout.user_activity_recharge_card
    }

    override fun getIntentData() {
        super.getIntentData()
        // A missing intent or extra leaves these values null, and initData then skips the prefill.
        mIntentCard = intent?.getStringExtra("cardNumber")
        mIntentPass = intent?.getStringExtra("cardPass")
    }

    override fun initData() {
        super.initData()
        mPresenter = RechargePresenter(this)
        EventBus.builder().addIndex(UserSubscriberIndex()).build()
        EventBus.getDefault().register(this)
        // Setting the card number runs the number watcher, so a prefilled number is regrouped the
        // same way as a typed one.
        if (mIntentCard != null && mIntentPass != null) {
            mCardNumTv.setText(mIntentCard)
            mPasswordTv.setText(mIntentPass)
        }
    }

    override fun initContentView() {
        super.initContentView()
        mBindBtn = findViewById(R.id.btn_bind)
        mPasswordTv = findViewById(R.id.card_pwd)
        mCardNumTv = findViewById(R.id.card_number)
        mScanIv = findViewById(R.id.btn_scan)
        mCardClearBtn = findViewById(R.id.btn_clear_card)
        mPasswordClearBtn = findViewById(R.id.btn_clear_password)
        mBackIv = findViewById(R.id.btn_back)
        mTipDialog = TipDialog(this)
        mInfoDialog = RechargeInfoDialog(this)

        mBackIv.setOnClickListener { finish() }
        // Opens the QR capture component. A scan result comes back as a ScanQREvent, which onEvent
        // handles.
        mScanIv.setOnClickListener {
            AppTrackUtil.track("buttonClick", mapOf("belong_page" to belongPage, "module_name" to null, "button_name" to "扫一扫"))

            UrlRouter.startComponent(this, "ComponentQr", "capture", mapOf("qr_scene" to 4))
        }
        mCardNumTv.addTextChangedListener(object : TextWatcher {
            // Holds the latest text while it is regrouped. It is rebuilt on every change, so
            // nothing from earlier edits is kept.
            var strContent = ""
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                strContent = s.toString()

                // The setText call below runs this watcher again. That second pass sees text that
                // is already grouped, and skipping it here stops endless recursion.
                if (!isFormatCardNo(strContent)) {
                    // regroup the digits into blocks of four separated by spaces
                    var tempContent = strContent.replace(" ", "")
                    strContent = String()
                    var index = 0
                    for (i in tempContent.indices) {
                        // Adds a space before each fourth digit after the first. For example,
                        // "123456789" becomes "1234 5678 9".
                        if (index > 0 && index % 4 == 0) strContent += " "
                        strContent+=tempContent[i]
                        index++
                    }
                    var newPos = 0
                    // On an insert (before == 0), the cursor moves one place further when the new
                    // character lands where a space now goes. Typing the fifth digit at start 4
                    // gives (4+1)%5 == 0, so pos = 4+1+1 = 6, which is the end of "1234 5". On a
                    // delete, it moves back one place at a block edge. Deleting "5" from "1234 5"
                    // at start 5 gives pos = 5+0-1 = 4, which is the end of "1234".
                    if (before == 0) {
                        newPos = if ((start + 1) % 5 == 0) 1 else 0
                    } else {
                        newPos = if (start % 5 == 0) -1 else 0
                    }

                    mCardNumTv.setText(strContent)
                    var pos = start + count + newPos
                    // Deleting the first character gives start 0, and 0%5 == 0 makes pos -1.
                    // Clamping to 0 keeps setSelection in range.
                    if (pos < 0) pos = 0
                    mCardNumTv.setSelection(pos)
                }
            }

            // This runs after every edit, including the reformat pass, so the button and icon
            // states always match the final text.
            override fun afterTextChanged(editable: Editable?) {
                checkBtn()
            }
        })
        mPasswordTv.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                checkBtn()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        // Hides the keyboard before the presenter can show its dialogs. A signed-out user is sent
        // to login instead, and nothing is submitted.
        mBindBtn.setOnClickListener {
            AppTrackUtil.track("buttonClick", mapOf("belong_page" to belongPage, "module_name" to null, "button_name" to "去充值"))

            ExtendUtil.hideSoftInput(this)
            if (AppConfig.isLoggedIn()) {
                mPresenter.recharge(getCardNumber(), mPasswordTv.text.toString())
            } else {
                UrlRouter.startComponentDefault(this,"ComponentUser", "login")
            }
        }
        // Clearing the text also runs the watcher's checkBtn, which sets the same visibilities as
        // the lines below.
        mCardClearBtn.setOnClickListener {
            mCardNumTv.setText("")
            mCardClearBtn.visibility = View.GONE
            mScanIv.visibility = View.VISIBLE
        }
        mPasswordClearBtn.setOnClickListener {
            mPasswordTv.setText("")
            mPasswordClearBtn.visibility = View.GONE
        }
        // Sets the starting button and icon states for empty fields.
        checkBtn()
    }

    /**
     * Returns true when every fifth character (positions 5, 10, and so on, counting from 1) is a
     * space and the text does not end with a space. Null and empty input count as formatted. "1234
     * 5678" passes. "12345" fails at position 5, and "1234 " fails on its trailing space.
     */
    private fun isFormatCardNo(cardNo: String?): Boolean {
        var index = 0
        cardNo?.let {
            if (cardNo.endsWith(" ")) return false
            for (char in cardNo) {
                index++
                if (index % 5 == 0 && char != ' ') return false
            }
        }
        return true
    }

    private fun getCardNumber(): String {
        // The number is sent without the spaces the watcher adds for display.
        return mCardNumTv.text.toString().replace(" ", "")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the register call in initData, so a destroyed activity no longer receives scan
        // events.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ScanQREvent) {
        try {
            val requestInput = JsonUtil.decode(event.result, RechargeRequestInput::class.java)
            if (requestInput?.cardNumber.isNullOrEmpty() || requestInput?.cardPass.isNullOrEmpty()) return
            mCardNumTv.setText(requestInput?.cardNumber)
            mPasswordTv.setText(requestInput?.cardPass)
            checkBtn()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Enables the bind button only when both fields have text. The scan icon and the card-clear
     * button are never shown together: the scan icon appears only while the number field is empty.
     */
    private fun checkBtn() {
        mBindBtn.isEnabled = mCardNumTv.text.toString().isNotEmpty() && mPasswordTv.text.toString().isNotEmpty()
        mPasswordClearBtn.visibility = if (mPasswordTv.text.toString().isEmpty()) View.GONE else View.VISIBLE
        if (mCardNumTv.text.toString().isEmpty()) {
            mScanIv.visibility = View.VISIBLE
            mCardClearBtn.visibility = View.GONE
        } else {
            mScanIv.visibility = View.GONE
            mCardClearBtn.visibility = View.VISIBLE
        }
    }

    /**
     * Empties both fields and the intent values, then refreshes the controls. This returns the
     * screen to its empty state after a result dialog.
     */
    private fun resetPage() {
        mIntentCard = null
        mIntentPass = null
        mCardNumTv.setText("")
        mPasswordTv.setText("")
        checkBtn()
    }
    /**
     * Maps the presenter's loading hooks to the BaseActivity progress dialog.
     */
    override fun showLoadingDialog(desc: String?) {
        showProgressDialog(desc)
    }

    override fun hideLoadingDialog() {
        dismissProgressDialog()
    }

    /**
     * Shows a different dialog or toast for each error code. Any code not listed falls back to a
     * toast showing msg, or the network-failure string when msg is null.
     */
    override fun dealErrorCode(code: Int, msg: String?) {
        when (code) {
            // Shows a single-button dialog with the server message. Confirming clears the form.
            706213 -> {
                mTipDialog.show(1, msg, null, null, getString(R.string.ok),
                    object: TipDialog.TipDialogListener {
                        override fun onConfirm() {
                            AppTrackUtil.track("popupClick", mapOf("popup_type" to "提示弹窗", "popup_name" to "此卡已被使用", "belong_page" to belongPage, "cardstock_name" to null, "cardstock_id" to null, "button_name" to "确定"))

                            checkBtn()
                            resetPage()
                        }

                        override fun onTouchOutSide() {
                            AppTrackUtil.track("popupClick", mapOf("popup_type" to "提示弹窗", "popup_name" to "此卡已被使用", "belong_page" to belongPage, "cardstock_name" to null, "cardstock_id" to null, "button_name" to "点击遮罩关闭弹窗"))
                        }

                        override fun onCancel() {

                        }
                    })
            }
            // Uses a custom dialog whose one button opens a React Native page through UrlRouter.
            // Dismissing it is tracked through the cancel listener.
            706214 -> {
                val dialog = DialogUtil.createCustomDialog(this,
                    null,
                    msg,
                    "",
                    getString(R.string.user_open_account),
                    null,
                    object: ConfirmDialog.DialogButtonListener {
                        override fun onButtonClick(view: View) {
                            AppTrackUtil.track("popupClick", mapOf("popup_type" to "提示弹窗", "popup_name" to "麦钱包未开户", "belong_page" to belongPage, "cardstock_name" to null, "cardstock_id" to null, "button_name" to "去开户"))
                            val parameter = RNPageParameter()
                            parameter.rctModule = "mcduser"
                            parameter.rctModuleName = "walletAccountOpen"
                            UrlRouter.openRnPageWithParams(this@RechargeCardActivity, "com.elrotia.library.rn.McdReactNativeActivity", parameter)
                        }
                    })
                dialog.setOnCancelListener {
                    AppTrackUtil.track("popupClick", mapOf("popup_type" to "提示弹窗", "popup_name" to "麦钱包未开户", "belong_page" to belongPage, "cardstock_name" to null, "cardstock_id" to null, "button_name" to "点击遮罩关闭弹窗"))
                }
                // The dialog is not shown on a finishing activity, because that would attach a
                // window to an activity that is going away.
                if (!isFinishing) dialog.show()
            }
            706215 -> {
                // Offers to store the card instead. Confirming calls bindToCouponList with the
                // values still in the fields, and cancelling leaves the form unchanged.
                mTipDialog.show(1, getString(R.string.user_recharge_failed), msg, getString(R.string.cancel), getString(R.string.user_save_in_card_bag),
                    object: TipDialog.TipDialogListener{
                        override fun onConfirm() {
                            AppTrackUtil.track("popupClick", mapOf("popup_type" to "提示弹窗", "popup_name" to "充值失败", "belong_page" to belongPage, "cardstock_name" to null, "cardstock_id" to null, "button_name" to "存入我的卡包"))
                            bindToCouponList()
                        }

                        override fun onTouchOutSide() {
                            AppTrackUtil.track("popupClick", mapOf("popup_type" to "提示弹窗", "popup_name" to "充值失败", "belong_page" to belongPage, "cardstock_name" to null, "cardstock_id" to null, "button_name" to "点击遮罩关闭弹窗"))
                        }

                        override fun onCancel() {
                        }
                    })
            }
            // These four codes share one message dialog that clears the form on confirm.
            706217, 706218, 706222, 706223 -> {
                mTipDialog.show(1, msg, null, null, getString(R.string.ok),
                    object : TipDialog.TipDialogListener {
                        override fun onConfirm() {
                            AppTrackUtil.track("popupClick", mapOf("popup_type" to "提示弹窗", "popup_name" to "存卡失败", "belong_page" to belongPage, "cardstock_name" to null, "cardstock_id" to null, "button_name" to "确定"))

                            resetPage()
                        }

                        override fun onTouchOutSide() {
                            AppTrackUtil.track("popupClick", mapOf("popup_type" to "提示弹窗", "popup_name" to "存卡失败", "belong_page" to belongPage, "cardstock_name" to null, "cardstock_id" to null, "button_name" to "点击遮罩关闭弹窗"))
                        }

                        override fun onCancel() {
                        }
                    })
            }
            else -> DialogUtil.showShortCenterPromptToast(this@RechargeCardActivity, msg ?: getString(R.string.lib_network_failed))
        }
    }

    /**
     * Null data shows nothing. The popup name for tracking depends on balanceIsLimit. The dialog's
     * cancel action uses buttons[0] and its confirm action uses buttons[1], and each runs only if
     * that entry exists. For example, buttons [cancel, recharge] make confirm call rechargeCard,
     * while a one-entry list makes confirm do nothing.
     */
    override fun updateRechargeInfo(data: RechargeCardInfo?) {
        data?.let {
            CouponPopupTracker.trackPopupExpose(popupType = "选择弹窗", popUpName = if (data.balanceIsLimit == true) "超余额二次确认弹窗" else "二次确认弹窗", belongPage = belongPage, cardstockName = "麦有礼礼品卡", cardstockId = data.couponId)

            mInfoDialog.updateDialog(it, object : RechargeInfoDialog.RechargeDialogListener{
                override fun onCancel() {
                    if (!data.buttons.isNullOrEmpty()) {
                        dealButtonCode(data.buttons?.get(0))
                        AppTrackUtil.track("popupClick", mapOf("popup_type" to "选择弹窗", "popup_name" to if (data.balanceIsLimit == true) "超余额二次确认弹窗" else "二次确认弹窗", "belong_page" to belongPage, "cardstock_name" to "麦有礼礼品卡", "cardstock_id" to data.couponId, "button_name" to data.buttons?.get(0)?.name))
                    }
                }

                override fun onConfirm() {
                    if ((data.buttons?.size ?: 0) > 1) {
                        dealButtonCode(data.buttons?.get(1))
                        AppTrackUtil.track("popupClick", mapOf("popup_type" to "选择弹窗", "popup_name" to if (data.balanceIsLimit == true) "超余额二次确认弹窗" else "二次确认弹窗", "belong_page" to belongPage, "cardstock_name" to "麦有礼礼品卡", "cardstock_id" to data.couponId, "button_name" to data.buttons?.get(1)?.name))
                    }
                }
            })
        }
    }

    /**
     * The success dialog appears only when bound is true. Null data or false shows the failure
     * dialog. On success, confirming opens the coupon list with bind set and finishes, while the
     * secondary button clears the form so another card can be entered.
     */
    override fun updateBindCardResult(data: BindRechargeCardResult?) {
        if (data?.bound == true) {
            CouponPopupTracker.trackPopupExpose(popupType = "提示弹窗", popUpName = "存入卡包成功", belongPage = belongPage, cardstockName = null, cardstockId = null)
            mTipDialog.show(0, getString(R.string.user_bind_card_success), null, getString(R.string.user_bind_again), getString(R.string.user_go_to_coupon_list), object :TipDialog.TipDialogListener {
                override fun onConfirm() {
                    AppTrackUtil.track("popupClick", mapOf("popup_type" to "提示弹窗", "popup_name" to "存入卡包成功", "belong_page" to belongPage, "cardstock_name" to null, "cardstock_id" to null, "button_name" to "查看我的卡包"))
                    jumpCouponList(true)
                }

                override fun onTouchOutSide() {
                    AppTrackUtil.track("popupClick", mapOf("popup_type" to "提示弹窗", "popup_name" to "存入卡包成功", "belong_page" to belongPage, "cardstock_name" to null, "cardstock_id" to null, "button_name" to "点击遮罩关闭弹窗"))
                }

                override fun onCancel() {
                    AppTrackUtil.track("popupClick", mapOf("popup_type" to "提示弹窗", "popup_name" to "存入卡包成功", "belong_page" to belongPage, "cardstock_name" to null, "cardstock_id" to null, "button_name" to "再存一张"))
                    resetPage()
                }

            })
        } else {
            CouponPopupTracker.trackPopupExpose(popupType = "提示弹窗", popUpName = "存卡包失败", belongPage = belongPage, cardstockName = null, cardstockId = null, failReason = getString(R.string.user_bind_card_failed))
            mTipDialog.show(1, getString(R.string.user_bind_card_failed),  null, null, getString(R.string.ok), object :TipDialog.TipDialogListener {
                override fun onCancel() {

                }

                override fun onConfirm() {
                    AppTrackUtil.track("popupClick", mapOf("popup_type" to "提示弹窗", "popup_name" to "存卡包失败", "belong_page" to belongPage, "cardstock_name" to null, "cardstock_id" to null, "button_name" to "确定"))

                    resetPage()
                }

                override fun onTouchOutSide() {
                    AppTrackUtil.track("popupClick", mapOf("popup_type" to "提示弹窗", "popup_name" to "存卡包失败", "belong_page" to belongPage, "cardstock_name" to null, "cardstock_id" to null, "button_name" to "点击遮罩关闭弹窗"))
                }
            })
        }
    }

    /**
     * Chooses a dialog by status. Null data, or a status other than 0 to 3, shows nothing.
     */
    override fun updateRechargeResult(data: RechargeCardResult?) {
        when (data?.status) {
            0 -> {
                CouponPopupTracker.trackPopupExpose(popupType = "提示弹窗", popUpName = "充值成功", belongPage = belongPage, cardstockName = null, cardstockId = null)
                val title = getString(R.string.user_recharge_success)
                val flag = "￥"
                // Builds the message by appending the balance after passing it through
                // MapBuilder.scale(100, …).
                val content = getString(R.string.user_recharge_success_content) + data.balance?.let { MapBuilder.scale(100, it) }
                val contentSpan = SpannableStringBuilder(content)
                // Finds the same scaled balance text inside the message. The first match becomes
                // the range that is colored red and made bold.
                val balanceStart = contentSpan.indexOf(data.balance?.let { MapBuilder.scale(100, it) }?.toString() ?: "")
                val balanceEnd = balanceStart + (data.balance?.let { MapBuilder.scale(100, it) }?.toString()?.length ?: 0)
                contentSpan.setSpan(ForegroundColorSpan(ContextCompat.getColor(this@RechargeCardActivity, R.color.lib_red_DB0007)), balanceStart, balanceEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                contentSpan.setSpan(CustomTypefaceSpan("", FontUtil.getSpeedeeBold(this@RechargeCardActivity)), balanceStart, balanceEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                // Sets the whole message to 16dp, since AbsoluteSizeSpan's second argument is
                // true.
                contentSpan.setSpan(AbsoluteSizeSpan(16, true), 0, contentSpan.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                // Styles only the first ￥ sign found in the message. It gets the red color, the
                // regular typeface, and a 12dp size.
                val flagPos = contentSpan.indexOf(flag)
                contentSpan.setSpan(ForegroundColorSpan(ContextCompat.getColor(this@RechargeCardActivity, R.color.lib_red_DB0007)), flagPos, flagPos + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                contentSpan.setSpan(CustomTypefaceSpan("", FontUtil.getSpeedee(this@RechargeCardActivity)), flagPos, flagPos + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                contentSpan.setSpan(AbsoluteSizeSpan(12, true), flagPos, flagPos + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                mTipDialog.show(0, title, contentSpan, getString(R.string.user_recharge_again),
                    getString(R.string.user_go_to_wallet),
                    object: TipDialog.TipDialogListener{
                        override fun onConfirm() {
                            AppTrackUtil.track("popupClick", mapOf("popup_type" to "提示弹窗", "popup_name" to "充值成功", "belong_page" to belongPage, "cardstock_name" to null, "cardstock_id" to null, "button_name" to "查看我的钱包"))

                            // Called with the default bind = false, so the coupon list opens with
                            // couponType "0".
                            jumpCouponList()
                        }

                        override fun onTouchOutSide() {
                            AppTrackUtil.track("popupClick", mapOf("popup_type" to "提示弹窗", "popup_name" to "充值成功", "belong_page" to belongPage, "cardstock_name" to null, "cardstock_id" to null, "button_name" to "点击遮罩关闭弹窗"))
                        }

                        override fun onCancel() {
                            AppTrackUtil.track("popupClick", mapOf("popup_type" to "提示弹窗", "popup_name" to "充值成功", "belong_page" to belongPage, "cardstock_name" to null, "cardstock_id" to null, "button_name" to "再充一张"))

                            resetPage()
                        }
                    })

            }
            1 -> {
                CouponPopupTracker.trackPopupExpose(popupType = "提示弹窗", popUpName = "充值失败", belongPage = belongPage, cardstockName = null, cardstockId = null, failReason = data.failMessage)
                val title = getString(R.string.user_recharge_failed)
                // Replaces the "{}" placeholder in failMessage with balanceLimit. For example,
                // "limit {}" with "500" gives "limit 500", so start = 6 and end = 9.
                val content = data.failMessage?.replace("{}", data.balanceLimit ?: "")
                val spanContent = SpannableStringBuilder(content ?: "")
                // An empty balanceLimit matches at index 0 with length 0, giving an empty span
                // range. A limit that does not appear gives -1 and is left unstyled.
                val start = spanContent.indexOf(data.balanceLimit ?: "")
                val end = start + (data.balanceLimit?.length ?: 0)
                if (start >= 0) {
                    spanContent.setSpan(ForegroundColorSpan(ContextCompat.getColor(this@RechargeCardActivity, R.color.lib_red_DB0007)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    spanContent.setSpan(CustomTypefaceSpan("", FontUtil.getSpeedeeBold(this@RechargeCardActivity)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                spanContent.setSpan(AbsoluteSizeSpan(16, true), 0, spanContent.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                // Enlarges the limit to 18dp on top of the 16dp set for the whole message.
                if (start >= 0) spanContent.setSpan(AbsoluteSizeSpan(18, true), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                mTipDialog.show(1, title, spanContent, getString(R.string.cancel), getString(R.string.user_save_in_card_bag), object:TipDialog.TipDialogListener{
                    override fun onConfirm() {
                        AppTrackUtil.track("popupClick", mapOf("popup_type" to "提示弹窗", "popup_name" to "充值失败", "belong_page" to belongPage, "cardstock_name" to null, "cardstock_id" to null, "button_name" to "存入我的卡包"))

                        bindToCouponList()
                    }

                    override fun onTouchOutSide() {
                        AppTrackUtil.track("popupClick", mapOf("popup_type" to "提示弹窗", "popup_name" to "充值失败", "belong_page" to belongPage, "cardstock_name" to null, "cardstock_id" to null, "button_name" to "点击遮罩关闭弹窗"))
                    }

                    override fun onCancel() {
                        AppTrackUtil.track("popupClick", mapOf("popup_type" to "提示弹窗", "popup_name" to "充值失败", "belong_page" to belongPage, "cardstock_name" to null, "cardstock_id" to null, "button_name" to "取消"))

                        resetPage()
                    }

                })

            }
            // Statuses 2 and 3 show failMessage as plain text. Confirming opens the coupon list
            // with bind set, and the cancel action does nothing.
            2, 3 -> {
                CouponPopupTracker.trackPopupExpose(popupType = "提示弹窗", popUpName = "充值失败", belongPage = belongPage, cardstockName = null, cardstockId = null, failReason = data.failMessage)
                mTipDialog.show(1, getString(R.string.user_recharge_failed), data.failMessage, getString(R.string.user_redpacket_mask_click), getString(R.string.user_go_to_coupon_list), object: TipDialog.TipDialogListener {
                    override fun onCancel() {

                    }

                    override fun onConfirm() {
                        AppTrackUtil.track("popupClick", mapOf("popup_type" to "提示弹窗", "popup_name" to "充值失败", "belong_page" to belongPage, "cardstock_name" to null, "cardstock_id" to null, "button_name" to "知道了"))

                        jumpCouponList(true)
                    }

                    override fun onTouchOutSide() {
                        AppTrackUtil.track("popupClick", mapOf("popup_type" to "提示弹窗", "popup_name" to "充值失败", "belong_page" to belongPage, "cardstock_name" to null, "cardstock_id" to null, "button_name" to "点击遮罩关闭弹窗"))

                    }

                })
            }
        }
    }

    /**
     * Reads the current field values, so it must run before resetPage clears them.
     */
    private fun bindToCouponList() {
        mPresenter.bindCard(getCardNumber(), mPasswordTv.text.toString())
    }

    /**
     * Sends couponType "2" when bind is true and "0" otherwise. Finishing removes this screen, so
     * going back does not return to it.
     */
    private fun jumpCouponList(bind: Boolean = false) {
        UrlRouter.startComponent(this, "ComponentUser", "coupon_list", mapOf("couponType" to if (bind) "2" else "0"))
        finish()
    }

    /**
     * Handles a server-defined button code. "cancel" does nothing, "bind" stores the card, and
     * "recharge" calls rechargeCard, which is a different call from the recharge used by the bind
     * button. A null or unknown code does nothing.
     */
    private fun dealButtonCode(button: RechargeCardInfo.Button?) {
        when (button?.code) {
            "cancel" -> {}
            "bind" -> bindToCouponList()
            "recharge" -> {
                mPresenter.rechargeCard(getCardNumber(), mPasswordTv.text.toString())
            }
        }
    }
}
