/*
 * Runs a screen that moves an amount from one gift card to another, using text fields for the
 * outgoing card number, its 6-character password, the amount and the incoming card number. Card
 * numbers come from typing, from a card-list dialog filled by the presenter, from a scan result
 * delivered as a ScanQREvent, or from intent extras; all of them end up as text grouped in blocks
 * of four. Text watchers keep three validity flags and mOutAmount, and updateActionBtn enables the
 * transfer button only when all of them allow it. Focusing the amount or incoming field asks the
 * presenter to query the outgoing card once per change. A transfer runs checkTransfer, then the
 * confirmation dialog from updateTransferInfo, then transferToGiftCard, and the outcome arrives in
 * updateTransferResult.
 */
package com.elrotia.user.activity

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.util.TypedValue
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.melvitix.powerenter.PEEditText
import com.elrotia.library.event.ScanQREvent
import com.elrotia.library.model.GiftCardInfo
import com.elrotia.library.model.LoginEvent
import com.elrotia.library.ui.CustomTypefaceSpan
import com.elrotia.library.ui.base.BaseActivity
import com.elrotia.library.utils.DialogUtil
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.FontUtil
import com.elrotia.library.utils.StringUtil
import com.elrotia.user.R
import com.elrotia.user.event.GiftCardEvent
import com.elrotia.user.view.NonPasteEditText
import app.api.AppConfig
import app.router.UrlRouter
import app.ui.dialog.ButtonDialog
import app.redpacket.contract.GiftCardTransferView
import app.redpacket.dialog.GiftCardListDialog
import app.redpacket.dialog.GiftCardTransferDialog
import app.core.user.presenter.GiftCardTransferPresenter
import app.event.index.UserSubscriberIndex
import app.keyboard.config.PEEditTextConfig
import java.util.Date
import java.util.HashMap
import kotlin.math.roundToInt
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the GiftCardTransferView for its presenter, so the presenter reports back through the
 * overridden update and loading methods below.
 */
class GiftCardTransferActivity : BaseActivity(), View.OnClickListener, GiftCardTransferView {

    private lateinit var mBtnBack: View // 返回按钮
    private lateinit var mEtOutNumber: NonPasteEditText // 卡号输入框
    private lateinit var mPEEtOutPassword: PEEditText // 密码输入框
    private lateinit var mTvBalance: TextView // 余额显示
    private lateinit var mEtOutAmount: NonPasteEditText // 额度输入框
    private lateinit var mBtnOutChoose: View // 卡列表选择按钮
    private lateinit var mBtnOutScan: View // 扫描选择按钮
    private lateinit var mBtnInChoose: View // 卡列表选择按钮
    private lateinit var mBtnInScan: View // 扫描选择按钮
    private lateinit var mEtInNumber: NonPasteEditText
    private lateinit var mTvHint: TextView // 提示文本
    private lateinit var mBtnTransfer: View // 转账按钮

    /**
     * Set just before a card-list load, so the list dialog's confirm callback knows which field to
     * fill; any value other than BUTTON_OUT fills the incoming side.
     */
    private var mWhichChooseBtn: Int = BUTTON_NONE // 记录选择按钮
    /**
     * A value other than BUTTON_NONE means a scan started from this screen is pending;
     * updateCardNo also reads it to pick the field.
     */
    private var mWhichScanBtn: Int = BUTTON_NONE // 扫描按钮
    private var mOutCardNo = ""
    private var mCardPassword = ""
    /**
     * The entered amount times 100, rounded, so "12.34" gives 1234; it is 0 for empty input, for
     * "0" or for text ending in ".".
     */
    private var mOutAmount = 0
    private var mInCardNo = ""

    /**
     * Each flag flips only when its field crosses the valid length; together with mOutAmount > 0
     * they gate mBtnTransfer.
     */
    private var mIsOutNoRight = false
    private var mIsPasswordRight = false
    private var mIsInNoRight = false

    private var mPreFocusOn = false // 转出卡信息有变化，下次获取焦点时重新查询

    private var mHasChangePwdText = false

    private lateinit var mPresenter: GiftCardTransferPresenter

    override fun getContentLayout(): Int {
        return R.layout.user_activity_gift_card_transfer
    }

    /**
     * Binds every view from mRootView and routes all button clicks to the single onClick, which
     * dispatches by view id.
     */
    override fun initContentView() {
        super.initContentView()
        mBtnBack = mRootView.findViewById(R.id.btn_back)
        mBtnOutChoose = mRootView.findViewById(R.id.btn_out_choose)
        mEtOutNumber = mRootView.findViewById(R.id.out_number)
        mBtnOutScan = mRootView.findViewById(R.id.btn_out_scan)
        mPEEtOutPassword = mRootView.findViewById(R.id.out_pwd)
        mEtOutAmount = mRootView.findViewById(R.id.out_amount)
        mTvBalance = mRootView.findViewById(R.id.out_balance)
        mBtnInChoose = mRootView.findViewById(R.id.btn_in_choose)
        mEtInNumber = mRootView.findViewById(R.id.in_number)
        mBtnInScan = mRootView.findViewById(R.id.btn_in_scan)
        mTvHint = mRootView.findViewById(R.id.hint)
        mBtnTransfer = mRootView.findViewById(R.id.btn_transfer)

        mBtnBack.setOnClickListener(this)
        mBtnOutChoose.setOnClickListener(this)
        mBtnOutScan.setOnClickListener(this)
        mBtnInChoose.setOnClickListener(this)
        mBtnInScan.setOnClickListener(this)
        mBtnTransfer.setOnClickListener(this)
    }

    /**
     * Intent extras are handled last, after the watchers are attached, so the setText in
     * updateCardNo passes through them and sets the validity flags as typed input would.
     */
    override fun initData() {
        super.initData()
        EventBus.builder().addIndex(UserSubscriberIndex()).build()
        EventBus.getDefault().register(this)
        mPresenter = GiftCardTransferPresenter(this)
        addTextChangedListeners()
        setFocusChangeListeners()
        // The name built from the current time gives each binding its own keyboard name, and the
        // fixed 6-character length matches the length-6 checks in the password watcher.
        val tmpConfig = PEEditTextConfig().apply {
            kbdName = System.currentTimeMillis().toString()
            softKbdMode = 1
            immersiveStyle = true
            minLength = 6
            maxLength = 6
        }
        mPEEtOutPassword.bind(tmpConfig)
        // A logged-in user gets the card list preloaded; otherwise both list buttons are hidden,
        // because there is no list to choose from.
        if (AppConfig.isLoggedIn()) {
            mPresenter.loadCardList(init = true)
        } else {
            mBtnOutChoose.visibility = View.GONE
            mBtnInChoose.visibility = View.GONE
        }
        mTvHint.text = getHint()

        // An extra is accepted only as exactly 19 digits. The incoming extra is handled before the
        // outgoing one, and each sets mWhichScanBtn first so that updateCardNo fills the matching
        // field.
        intent.getStringExtra("gift_card_in_no")?.let {
            if (it.isNotEmpty() && it.length == 19 && ExtendUtil.isAllDigit(it)) {
                mWhichScanBtn = BUTTON_IN
                updateCardNo(it)
            }
        }

        intent.getStringExtra("gift_card_out_no")?.let {
            if (it.isNotEmpty() && it.length == 19 && ExtendUtil.isAllDigit(it)) {
                mWhichScanBtn = BUTTON_OUT
                updateCardNo(it)
            }
        }
    }

    override fun onClick(v: View) {
        when(v.id) {
            R.id.btn_back -> finish()
            R.id.btn_out_choose -> {
                mWhichChooseBtn = BUTTON_OUT
                mPresenter.loadCardList()
            }
            R.id.btn_out_scan -> {
                mWhichScanBtn = BUTTON_OUT
                toScanActivity()
            }
            R.id.btn_in_choose -> {
                mWhichChooseBtn = BUTTON_IN
                mPresenter.loadCardList()
            }
            R.id.btn_in_scan -> {
                mWhichScanBtn = BUTTON_IN
                toScanActivity()
            }
            R.id.btn_transfer -> {
                // Compares the space-free numbers, so the same card typed on both sides is
                // rejected before any presenter call.
                if (mOutCardNo == mInCardNo) {
                    updateErrorView(getString(R.string.user_transfer_same_card_hint))
                    return
                }
                // The confirmation dialog appears only if the presenter calls updateTransferInfo
                // back.
                mPresenter.checkTransfer(mOutAmount, mInCardNo)
            }
        }
    }

    override fun onDestroy() {
        // Unregistering stops EventBus from delivering events to this activity after it is
        // destroyed; the password field is released before the base class tears down.
        EventBus.getDefault().unregister(this)
        mPEEtOutPassword.release()
        super.onDestroy()
    }

    /**
     *
     * 更新余额
     */
    override fun updateCardBalance(balance: Int?) {
        // A null balance hides the balance line instead of showing an empty value.
        balance?.let {
            mTvBalance.text = getString(R.string.user_transfer_out_balance, StringUtil.getFormatPrice(it))
            mTvBalance.visibility = View.VISIBLE
        } ?: let {
            mTvBalance.visibility = View.GONE
        }
    }

    /**
     *
     * 更新卡列表选择界面
     */
    override fun updateChooseView(list: List<GiftCardInfo>, isEmpty: Boolean) {
        // When isEmpty is true, this is the preload result: it only shows or hides both list
        // buttons, depending on whether any cards came back. Otherwise the user asked for the
        // list, so the dialog opens.
        if (isEmpty) {
            val visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
            mBtnOutChoose.visibility = visibility
            mBtnInChoose.visibility = visibility
        } else {
            showCardListDialog(list)
        }
    }

    /**
     *
     * 更新交易视图
     */
    override fun updateTransferInfo(transferInfo: GiftCardInfo) {
        // The confirm callback reads the card fields at click time, so it sends the values held
        // when the user confirms.
        GiftCardTransferDialog(this).run {
            bindInfo(transferInfo)
            setOnConfirmListener(object : GiftCardTransferDialog.OnConfirmListener{
                override fun onConfirmBtnClick() {
                    mPresenter.transferToGiftCard(mOutCardNo, mCardPassword, mOutAmount, mInCardNo)
                }
            })
            show()
        }
    }

    /**
     *
     * 更新错误视图
     */
    override fun updateErrorView(errorHint: String?) {
        // A null hint falls back to the generic network-exception text.
        DialogUtil.showShortPromptToast(this@GiftCardTransferActivity, errorHint ?: getString(R.string.network_exception))
    }

    /**
     *
     * 更新交易结果
     */
    override fun updateTransferResult(success: Boolean, errorHint: String?) {
        // On success, the dialog's OK closes the screen, and a GiftCardEvent carrying this class's
        // name is posted so other subscribers learn that a transfer finished. On failure, the
        // dialog shows the hint and has no listener, so the user stays on the form.
        if (success) {
            ButtonDialog(this@GiftCardTransferActivity).run {
                showMessageWithIcon(getString(R.string.user_transfer_dialog_success),
                    "",
                    null,
                    getString(R.string.ok),
                    R.drawable.lib_icon_response_success,
                    ExtendUtil.dip2px(this@GiftCardTransferActivity, 5.5f),
                    null,
                    object : ButtonDialog.ButtonClickListener {
                        override fun onButtonClick() {
                            finish()
                        }
                    })
                show()
            }
            EventBus.getDefault().post(GiftCardEvent(GiftCardTransferActivity::class.java.name))
        } else {
            ButtonDialog(this@GiftCardTransferActivity).run {
                showMessageWithIcon(getString(R.string.user_transfer_dialog_failed),
                    errorHint ?: getString(R.string.network_exception),
                    null,
                    getString(R.string.ok),
                    R.drawable.lib_icon_response_fail,
                    ExtendUtil.dip2px(this@GiftCardTransferActivity, 5.5f),
                    null,
                    null
                )
                show()
            }
        }
    }

    /**
     *
     * 显示进度
     */
    override fun showLoadingDialog(msg: String?) {
        showProgressDialog(msg)
    }

    /**
     *
     * 隐藏进度
     */
    override fun hideLoadingDialog() {
        dismissProgressDialog()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LoginEvent) {
        // Only a logout changes anything here; a login event does not reload the list or bring the
        // buttons back.
        if (!AppConfig.isLoggedIn()) { // 未登录，隐藏选择按钮
            mBtnOutChoose.visibility = View.GONE
            mBtnInChoose.visibility = View.GONE
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING, priority = 1)
    fun onEvent(event: ScanQREvent) {
        // Cancelling here stops lower-priority subscribers from also handling the scan result.
        // EventBus allows cancelDelivery only from a POSTING-mode handler, which is why this one
        // is not MAIN. The event is consumed only when a scan button on this screen is pending.
        // BUTTON_NONE means this screen did not start the scan, so the result is dropped.
        if (mWhichScanBtn == BUTTON_NONE) {
            return
        }
        EventBus.getDefault().cancelEventDelivery(event)
        // A null result and a result that is not exactly 19 digits show the same wrong-scan toast.
        event.getResult()?.let {
            val scanCardNo = if (it.isNotEmpty() && it.length == 19 && ExtendUtil.isAllDigit(it)) {
                it
            } else null

            scanCardNo?.let {
                updateCardNo(it)
            } ?: let {
                DialogUtil.showShortPromptToast(this@GiftCardTransferActivity, R.string.user_gift_card_scan_wrong)
            }
        } ?: let {
            DialogUtil.showShortPromptToast(this@GiftCardTransferActivity, R.string.user_gift_card_scan_wrong)
        }
        // Reset after every consumed scan, so a later scan started elsewhere is ignored by this
        // screen.
        mWhichScanBtn = BUTTON_NONE
    }

    /**
     * 按钮类型
     */
    companion object {
        const val BUTTON_NONE = 0
        const val BUTTON_OUT = 1
        const val BUTTON_IN = 2
    }

    /**
     * 显示卡列表信息
     */
    private fun showCardListDialog(list: List<GiftCardInfo>) {
        // The picked number is regrouped in blocks of four, so 19 digits "1234567890123456789"
        // become "1234 5678 9012 3456 789" (23 characters), the length the watchers treat as
        // complete. The side is cleared before setText, so a new outgoing card also drops the old
        // password and amount.
        GiftCardListDialog(this).run {
            adapter.setInfoList(list)
            confirmListener = object : GiftCardListDialog.OnConfirmListener {
                override fun onConfirmBtnClick(cardNo: String?) {
                    cardNo?.let {
                        var inputCardNoFormat = ""
                        var count = 0
                        it.replace(" ", "").forEach { char ->
                            if (count > 0 && count % 4 == 0) {
                                inputCardNoFormat += " "
                            }
                            inputCardNoFormat += char
                            count ++
                        }

                        if (mWhichChooseBtn == BUTTON_OUT) {
                            clearOutCardInfo()
                            mEtOutNumber.setText(inputCardNoFormat)
                        } else {
                            clearInCardInfo()
                            mEtInNumber.setText(inputCardNoFormat)
                            // Moving focus to the incoming field can fire the shared focus
                            // listener and query the outgoing card.
                            mEtInNumber.requestFocus()
                        }
                    }
                }
            }
            show()
        }
    }

    /**
     * 跳转扫描界面
     */
    private fun toScanActivity() {
        // The scan result comes back asynchronously as a ScanQREvent to the subscriber above.
        val args = HashMap<String, Any>()
        args["qr_scene"] = 2
        UrlRouter.startComponent(this, "ComponentQr", "capture", args)
    }

    /**
     * 添加卡号/密码/额度输入框监听
     */
    private fun addTextChangedListeners() {
        // 转出卡号
        mEtOutNumber.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Delegates to the grouping formatter shared by both card-number fields.
                onTextChanged(s, start, before, count, mEtOutNumber)
            }

            override fun afterTextChanged(s: Editable) {
                s.run {
                    val inputCard = s.toString()
                    // At 23 characters the number is stored without spaces, focus jumps to the
                    // password field and any shown balance is hidden, because it may belong to the
                    // previous number. Below 23, the flag and button change only on the transition
                    // from valid.
                    if (inputCard.length >= 23) {
                        // 19 位卡号加 4 个空格，长度 23
                        mEtOutNumber.clearFocus()
                        mPEEtOutPassword.requestFocus()
                        mIsOutNoRight = true
                        mOutCardNo = inputCard.replace(" ", "")
                        mTvBalance.visibility = View.GONE
                        updateActionBtn()
                    } else {
                        if (mIsOutNoRight) { // 之前可以用，现在不可用，及时刷新
                            mIsOutNoRight = false
                            mTvBalance.visibility = View.GONE
                            updateActionBtn()
                        }
                    }
                    // Any edit marks the outgoing data as changed, so the next focus on the amount
                    // or incoming field queries the card again.
                    mPreFocusOn = true
                    updateEditTextFont(inputCard, mEtOutNumber)
                }
            }
        })
        
        // 输入密码
        mPEEtOutPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                // These two checks act only when the length crosses 6 in either direction. The
                // password is stored as the result of encrypt, called with the current time in
                // milliseconds as a string, and only when the field becomes valid.
                if (!mIsPasswordRight && mPEEtOutPassword.length >= 6) {
                    mIsPasswordRight = true
                    mCardPassword = mPEEtOutPassword.encrypt(Date().time.toString())
                    mPreFocusOn = true
                    mTvBalance.visibility = View.GONE
                    updateActionBtn()
                }

                if (mIsPasswordRight && mPEEtOutPassword.length < 6) {
                    mIsPasswordRight = false
                    mPreFocusOn = true
                    mTvBalance.visibility = View.GONE
                    updateActionBtn()
                }

                updateCardPwdFont()
            }
        })

        // 输入转出额度
        mEtOutAmount.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Reformats the amount as it is typed; each setText here runs this watcher again
                // on the new text until no rule applies.
                s.let {
                    val inputAmount = it.toString()
                    if (inputAmount.length > 1) {
                        // Drops a leading zero unless it starts a decimal, so "05" becomes "5"
                        // while "0.5" is kept.
                        if (inputAmount.startsWith("0") && !inputAmount.startsWith("0.")) {
                            val newStr = inputAmount.substring(1)
                            mEtOutAmount.setText(newStr)
                            mEtOutAmount.setSelection(newStr.length)
                        } else if (inputAmount.contains(".")) {
                            val dotPos = inputAmount.indexOf('.')
                            // With at most two decimals, a trailing "00" is cut by one, so "1.00"
                            // becomes "1.0", and text longer than 8 is cut to 8. With more
                            // decimals, the text is cut to two, so "1.234" becomes "1.23".
                            val pos = if (inputAmount.length <= dotPos + 3) {
                                if (inputAmount.endsWith("00")) {
                                    dotPos + 2
                                } else if (inputAmount.length > 8) {
                                    8
                                } else { -1 }
                            } else { dotPos + 3 }

                            if(pos >= 0) {
                                val newStr = inputAmount.substring(0, pos)
                                mEtOutAmount.setText(newStr)
                                mEtOutAmount.setSelection(newStr.length)
                            }
                        } else {
                            // Without a dot, the integer part is capped at five digits, so
                            // "123456" becomes "12345".
                            if(inputAmount.length > 5) { // 最多5位整数位
                                val newStr = inputAmount.substring(0, 5)
                                mEtOutAmount.setText(newStr)
                                mEtOutAmount.setSelection(newStr.length)
                            }
                        }
                    }
                }
            }

            override fun afterTextChanged(s: Editable) {
                s.let {
                    val inputAmount = it.toString()
                    // Converts the amount to hundredths: "12.5" gives 1250. Unparseable text gives
                    // 0, and the button is refreshed on every change.
                    mOutAmount = if (inputAmount.isNotEmpty() && inputAmount != "0" && !inputAmount.endsWith(".")) {
                        mEtOutAmount.text.toString().toDoubleOrNull()?.let { it1 ->
                            (it1 * 100).roundToInt()
                        } ?: 0
                    } else {
                        0
                    }
                    updateActionBtn()
                    updateEditTextFont(inputAmount, mEtOutAmount)
                }
            }
        })

        // 转入卡号
        mEtInNumber.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                onTextChanged(s, start, before, count, mEtInNumber)
            }

            override fun afterTextChanged(s: Editable) {
                s.run {
                    val inputCard = s.toString()
                    // A complete incoming number is stored and the cursor moved to the end; unlike
                    // the outgoing field, focus stays here and no re-query is flagged.
                    if (inputCard.length >= 23) {
                        // 19 位卡号加 4 个空格，长度 23
                        mIsInNoRight = true
                        mInCardNo = inputCard.replace(" ", "")
                        mEtInNumber.setSelection(inputCard.length)
                        updateActionBtn()
                    } else {
                        if (mIsInNoRight) { // 之前可以用，现在不可用，及时刷新
                            mIsInNoRight = false
                            updateActionBtn()
                        }
                    }
                    updateEditTextFont(inputCard, mEtInNumber)
                }
            }
        })
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setFocusChangeListeners() {
        // Shared by the amount and incoming fields, it queries the outgoing card only when both
        // its number and password are valid and have changed since the last query, then clears the
        // marker so repeated focus does not repeat the query.
        val listener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus && mIsOutNoRight && mIsPasswordRight && mPreFocusOn) {
                    mPresenter.queryOutCard(mOutCardNo, mCardPassword)
                    mPreFocusOn = false
                }
            }
        }
        mEtOutAmount.onFocusChangeListener = listener
        mEtInNumber.onFocusChangeListener = listener
    }

    /**
     * The custom-font span starts at offset span.length and runs to the end of the formatted hint.
     */
    private fun getHint(): SpannableStringBuilder {
        val span = getString(R.string.user_transfer_hint_start)
        val hint = getString(R.string.user_transfer_hint, span)
        val ssb = SpannableStringBuilder(hint)
        ssb.setSpan(CustomTypefaceSpan("", FontUtil.getSpeedee(this@GiftCardTransferActivity)), span.length, hint.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return ssb
    }

    // 卡号不以空格结尾，且每第 5 个字符为空格
    private fun isFormatCardNo(cardNo: String?): Boolean {
        cardNo?.let {
            if (it.endsWith(" ")) {
                return false
            }
            var index = 0
            it.forEach { char ->
                index ++
                if (index % 5 == 0 && char != ' ') {
                    return false
                }
            }
        }
        return true
    }

    /**
     * Runs only when the text is not already grouped, and it rebuilds the grouping from the
     * digits. The setText re-enters the watcher with grouped text, which passes isFormatCardNo, so
     * the recursion stops there.
     */
    private fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int, editText: EditText) {
        // 每4位添加空格
        s.run {
            val inputStr = s.toString()
            if (!isFormatCardNo(inputStr)) {
                var cardInputStr = ""
                var index = 0
                inputStr.replace(" ", "").forEach { char ->
                    if (index > 0 && index % 4 == 0) {
                        cardInputStr += " "
                    }
                    cardInputStr += char
                    index ++
                }

                // When a fifth digit is typed after "1234", start is 4, before is 0 and count is
                // 1; since (4+1)%5 is 0 the offset is 1, and the cursor lands at 6, after the
                // inserted space in "1234 5".
                val offset = if (before == 0) {
                    if ((start + 1) % 5 == 0) 1 else 0
                } else {
                    if (start % 5 == 0) -1 else 0
                }
                editText.setText(cardInputStr)
                editText.setSelection(start + count + offset)
            }
        }
    }

    private fun updateActionBtn() {
        // The transfer button is enabled only when both card numbers and the password are valid
        // and the amount is positive.
        mBtnTransfer.isEnabled = mIsOutNoRight && mIsPasswordRight && mIsInNoRight && mOutAmount > 0
    }

    private fun updateEditTextFont(input: String, editText: EditText) {
        // An empty field shows its placeholder in the custom font at 16sp, while entered text
        // switches to bold at 18sp.
        if (input.isEmpty()) {
            editText.typeface = FontUtil.getSpeedee(this@GiftCardTransferActivity)
            editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        } else {
            editText.typeface = Typeface.DEFAULT_BOLD
            editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        }
    }
    private fun updateCardPwdFont() {
        // The flag keeps the bold style from being reapplied on every keystroke once the field is
        // non-empty.
        if (mPEEtOutPassword.length == 0) {
            mHasChangePwdText = false
            mPEEtOutPassword.typeface = FontUtil.getSpeedee(this)
            mPEEtOutPassword.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        } else if (!mHasChangePwdText) {
            mHasChangePwdText = true
            mPEEtOutPassword.typeface = Typeface.DEFAULT_BOLD
            mPEEtOutPassword.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        }
    }
    private fun clearOutCardInfo() {
        // Flags are reset before setText(null), so the watchers running on the emptied fields do
        // not treat it as a loss of validity. The outgoing fields are cleared and focus returns to
        // the outgoing number field.
        mIsOutNoRight = false
        mIsPasswordRight = false
        mOutCardNo = ""
        mEtOutNumber.setText(null)
        mPEEtOutPassword.clear()
        mPEEtOutPassword.setText(null)
        mCardPassword = ""
        mOutAmount = 0
        mEtOutAmount.setText(null)
        mEtOutNumber.requestFocus()
    }

    private fun clearInCardInfo() {
        mIsInNoRight = false
        mInCardNo = ""
        mEtInNumber.setText(null)
    }

    /**
     * Used for intent extras and scan results. The raw number is stored first, and the grouped
     * setText then runs the field's watcher, which sets the validity flag for a 19-digit number;
     * the font and button are refreshed afterwards.
     */
    private fun updateCardNo(cardNo: String) {
        val etView = if (mWhichScanBtn == BUTTON_OUT) {
            clearOutCardInfo()
            mOutCardNo = cardNo
            mEtOutNumber
        } else {
            clearInCardInfo()
            mInCardNo = cardNo
            mEtInNumber
        }

        var inputCardNoFormat = ""
        var count = 0
        cardNo.replace(" ", "").forEach { char ->
            if (count > 0 && count % 4 == 0) {
                inputCardNoFormat += " "
            }
            inputCardNoFormat += char
            count ++
        }
        etView.setText(inputCardNoFormat)
        updateEditTextFont(cardNo, etView)
        updateActionBtn()
    }
}
