/*
 * Lets a user enter a gift card number and six-digit password, by typing, scanning a QR code or
 * taking the number from the launching intent, and then check the balance or bind the card to the
 * account. Text watchers on the two fields keep the number grouped in fours and set two validity
 * flags, which updateActionBtn turns into the enabled state of the balance and bind buttons.
 * Binding goes through GiftCardDetailPresenter, which reports back through GiftCardView callbacks
 * such as updateBindView and onBindResult. Login, gift card and scan events arrive on the main
 * thread between the register call in initData and the unregister call in onDestroy.
 */
package com.elrotia.user.activity

import android.content.Intent
import android.graphics.Typeface
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.melvitix.powerenter.PEEditText
import com.elrotia.library.event.ScanQREvent
import com.elrotia.library.model.GiftCardInfo
import com.elrotia.library.model.GiftCardResponse
import com.elrotia.library.model.LoginEvent
import com.elrotia.library.net.retrofit.HttpManager
import com.elrotia.library.ui.base.BaseActivity
import com.elrotia.library.utils.DialogUtil
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.FontUtil
import com.elrotia.library.utils.SharedPreferenceUtil
import com.elrotia.user.R
import com.elrotia.user.event.GiftCardEvent
import com.elrotia.user.model.GiftCardTrade
import com.elrotia.user.view.NonPasteEditText
import app.api.AppConfig
import app.router.UrlRouter
import app.ui.LinkSpan
import app.ui.dialog.ButtonDialog
import app.redpacket.contract.GiftCardView
import app.redpacket.dialog.GiftCardBindDialog
import app.login.presenter.GiftCardDetailPresenter
import app.event.index.UserSubscriberIndex
import app.keyboard.config.PEEditTextConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Date
import java.util.HashMap
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the click listener for every button and as the view the presenter calls back into, so
 * all of these paths read and write the same card fields.
 */
class GiftCardActivity : BaseActivity(), View.OnClickListener, GiftCardView {

    private lateinit var mBtnBack: View
    private lateinit var mBtnTransfer: View
    /**
     * Job that hides the transfer popup after three seconds. It stays null until
     * launchTransferPopupJob runs on the first visit.
     */
    private var mTransferPopupJob: Job? = null

    private lateinit var mVTransferPopup: View
    private lateinit var mEtNumber: NonPasteEditText
    private lateinit var mBtnScan: View
    private lateinit var mPEEtPassword: PEEditText
    private lateinit var mBtnBalance: TextView
    private lateinit var mBtnBind: TextView
    /**
     * Must be ticked before a bind request is sent. The balance button does not check it.
     */
    private lateinit var mCbPrivacy: CheckBox

    private lateinit var mTvTerm: TextView

    /**
     * Set once the number field holds a complete card number, from a 19-digit extra, a scan, or
     * text that reaches 23 characters. Together with mIsPasswordRight it enables both action
     * buttons.
     */
    private var mIsNumberRight = false
    private var mIsPasswordRight = false
    /**
     * Card number without spaces, as sent to the presenter and to the detail screen. The field
     * itself shows the number in blocks of four.
     */
    private var mCardNumber = ""
    /**
     * Holds what the password field's encrypt call returns, not the typed digits. It is replaced
     * each time the field reaches six characters.
     */
    private var mCardPassword = ""
    /**
     * Passed to loadCardInfo after a login. It is set true only when bind is tapped while logged
     * out, and it is reset to false once used.
     */
    private var mShouldHint = false

    private lateinit var mPresenter: GiftCardDetailPresenter

    /**
     * Record whether the bold 20sp style is already applied, so that later characters do not reset
     * the typeface and size on every change.
     */
    private var mHasChangeNumberText = false
    private var mHasChangePwdText = false

    override fun getContentLayout(): Int {
        return R.layout.user_activity_gift_card
    }

    override fun initContentView() {
        super.initContentView()

        mBtnBack = mRootView.findViewById(R.id.btn_back)
        mBtnTransfer = mRootView.findViewById(R.id.btn_transfer)
        mVTransferPopup = mRootView.findViewById(R.id.transfer_popup)
        mEtNumber = mRootView.findViewById(R.id.card_number)
        mBtnScan = mRootView.findViewById(R.id.btn_scan)
        mPEEtPassword = mRootView.findViewById(R.id.card_pwd)
        mBtnBalance = mRootView.findViewById(R.id.btn_balance)
        mBtnBind = mRootView.findViewById(R.id.btn_bind)
        mTvTerm = mRootView.findViewById(R.id.tv_term)
        mCbPrivacy = mRootView.findViewById(R.id.cb_privacy)
        mCbPrivacy.setOnCheckedChangeListener { buttonView, isChecked ->
            mCbPrivacy.isChecked = isChecked
        }

        mBtnBack.setOnClickListener(this)
        mBtnTransfer.setOnClickListener(this)
        mBtnScan.setOnClickListener(this)
        mBtnBalance.setOnClickListener(this)
        mBtnBind.setOnClickListener(this)
        mVTransferPopup.setOnClickListener(this)
    }

    override fun initData() {
        super.initData()
        EventBus.builder().addIndex(UserSubscriberIndex()).build();
        EventBus.getDefault().register(this)

        mPresenter = GiftCardDetailPresenter(this)
        // Card info is loaded only for a logged-in user. Otherwise the LoginEvent handler loads it
        // later.
        if (AppConfig.isLoggedIn()) {
            mShouldHint = false
            mPresenter.loadCardInfo(mShouldHint)
        }

        // The launching intent may carry a card number. It is accepted only if it has exactly 19
        // characters, all digits, e.g. 1234567890123456789.
        val cardNo = intent.getStringExtra("gift_card_no")
        mIsNumberRight = cardNo != null
                && cardNo.isNotEmpty()
                && cardNo.length == 19
                && ExtendUtil.isAllDigit(cardNo)

        if (mIsNumberRight) {
            mCardNumber = cardNo!!

            // Groups the digits in fours. For example, 1234567890123456789 becomes 1234 5678 9012
            // 3456 789, which is 23 characters: the length the number watcher treats as complete.
            val stringBuilder = StringBuilder()
            var index = 0
            for (temp in mCardNumber.replace(" ", "")) {
                if (index > 0 && index % 4 == 0) {
                    stringBuilder.append(" ")
                }
                stringBuilder.append(temp)
                index++
            }
            // The watchers are attached further down, so this setText fires none of them. That is
            // why the font and button state are updated by hand here.
            mEtNumber.setText(stringBuilder.toString())
            updateCardNoFont(cardNo)
            updateActionBtn()
        }

        mEtNumber.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable) {
                val number = s.toString()
                // 23 characters is 19 digits plus four spaces. Reaching it moves focus to the
                // password field and stores the digits without spaces. Falling below it clears the
                // flag only if the flag was set, so the buttons are not refreshed on every
                // keystroke.
                if (number.length >= 23) {
                    mEtNumber.clearFocus()
                    mPEEtPassword.requestFocus()
                    mIsNumberRight = true
                    mCardNumber = number.replace(" ", "")
                    updateActionBtn()
                } else if (mIsNumberRight) {
                    mIsNumberRight = false
                    updateActionBtn()
                }

                updateCardNoFont(number)
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            // Rewrites the text only when isFormatCardNo finds a misplaced space. The setText
            // below fires this watcher again, but that text is already formatted, so the nested
            // call does not rewrite it.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val cardNumber = s.toString()
                if (!isFormatCardNo(cardNumber)) {
                    val stringBuilder = StringBuilder()
                    var index = 0
                    for (temp in cardNumber.replace(" ", "")) {
                        if (index > 0 && index % 4 == 0) {
                            stringBuilder.append(" ")
                        }
                        stringBuilder.append(temp)
                        index++
                    }
                    // shift the cursor over a space that was inserted or removed at the edit position
                    val offset = if (before == 0) {
                        // On an insert, a digit typed just before a separator moves the cursor one
                        // further. Typing 5 after 1234 gives start 4; (4+1)%5 is 0, so the cursor
                        // lands at 6, after "1234 5".
                        if ((start + 1) % 5 == 0) 1 else 0
                    } else {
                        // On a deletion at a multiple of five, the cursor steps back one. Deleting
                        // the first digit of "1234 5678 9" gives start 0, offset -1 and newCursor
                        // -1, which the clamp below turns into 0.
                        if (start % 5 == 0) -1 else 0
                    }
                    val formatCardNumber = stringBuilder.toString()
                    mEtNumber.setText(formatCardNumber)
                    val newCursor = start + count + offset

                    mEtNumber.setSelection(if (newCursor < 0) 0 else newCursor)
                }
            }

        })

        mPEEtPassword.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Six characters is both the minimum and the maximum set in the config below, so
                // reaching it means the password is complete.
                if (mPEEtPassword.length >= 6) {
                    mIsPasswordRight = true
                    // The current time in milliseconds is passed to encrypt. The result replaces
                    // mCardPassword whenever the field reaches six characters.
                    mCardPassword = mPEEtPassword.encrypt(Date().time.toString())
                    updateActionBtn()
                } else if (mIsPasswordRight) {
                    mIsPasswordRight = false
                    updateActionBtn()
                }
                updateCardPwdFont()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })

        // Configures the password field for exactly six characters, with a keyboard name taken
        // from the current time.
        val options = PEEditTextConfig()
        options.run {
            kbdName = System.currentTimeMillis().toString()
            minLength = 6
            maxLength = 6
            immersiveStyle = true
            softKbdMode = 1
        }
        mPEEtPassword.bind(options)

        // The preference defaults to true, so the transfer popup appears only on the first visit.
        // The flag is written as false before the popup launches.
        if (SharedPreferenceUtil.getSharedPreferences(this, "first_use_gift_card", true)) {
            SharedPreferenceUtil.setSharedPreferences(this, "first_use_gift_card", false)
            launchTransferPopupJob()
        } else {
            mVTransferPopup.visibility = View.GONE
        }

        // LinkMovementMethod is needed so the link spans in the term text respond to taps.
        mTvTerm.text = getTermString()
        mTvTerm.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Kept so that updateBindView can later point each span at the URL from the server response.
     */
    private var termUrlSpan: LinkSpan? = null
    private var bindUrlSpan: LinkSpan? = null

    /**
     * Base URL of the HTTP client, read on each access. Comparing it with the release URL string
     * chooses between the release and dev link resources.
     */
    private val environment get() = HttpManager.getInstance().url

    private fun getTermString(): SpannableStringBuilder {
        val termKeyword1 = getString(R.string.user_gift_card_term1)
        val termKeyword2 = getString(R.string.user_gift_card_term2)
        // Fills both keywords into the hint format string, then finds each keyword in the result
        // and attaches a link span over exactly its characters.
        val termString = SpannableStringBuilder(getString(R.string.user_gift_card_term_hint, termKeyword1, termKeyword2))
        val termStringValue = termString.toString()

        val startPart1 = termStringValue.indexOf(termKeyword1)
        val endPart1 = startPart1 + termKeyword1.length
        val termUrl = if ("https://api.giftcard.example/" == environment) {
            getString(R.string.user_gift_card_term_release_url)
        } else {
            getString(R.string.user_gift_card_term_dev_url)
        }
        termUrlSpan = LinkSpan(this, R.color.lib_blue_417EFF, termUrl)
        termString.setSpan(termUrlSpan, startPart1, endPart1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // The text is read again before the second search. Adding a span does not change the
        // characters, so both searches see the same string.
        val termStringValue2 = termString.toString()
        val startPart2 = termStringValue2.indexOf(termKeyword2)
        val endPart2 = startPart2 + termKeyword2.length

        val bindUrl = if ("https://api.giftcard.example/" == environment) {
            getString(R.string.user_gift_card_desc_release_url)
        } else {
            getString(R.string.user_gift_card_desc_dev_url)
        }
        bindUrlSpan = LinkSpan(this, R.color.lib_blue_417EFF, bindUrl)
        termString.setSpan(bindUrlSpan, startPart2, endPart2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        return termString
    }

    /**
     * Shows the popup and hides it on the main thread after three seconds. The delay runs on the
     * default dispatcher, so the UI thread is not blocked.
     */
    private fun launchTransferPopupJob() {
        mVTransferPopup.visibility = View.VISIBLE
        mTransferPopupJob = CoroutineScope(Dispatchers.Default).launch {
            delay(3000)
            withContext(Dispatchers.Main) {
                mVTransferPopup.visibility = View.GONE
            }
        }
    }

    /**
     * Acts only while the popup is visible. It hides the popup at once and, in the background,
     * waits for the timer job to end before clearing the reference.
     */
    private fun cancelTransferPopupJob() {
        if (mVTransferPopup.visibility == View.VISIBLE) {
            CoroutineScope(Dispatchers.Default).launch {
                mTransferPopupJob?.join()
                mTransferPopupJob = null
            }
            mVTransferPopup.visibility = View.GONE
        }
    }

    /**
     * Both buttons follow one rule: they are enabled only when the number and the password are
     * both complete.
     */
    private fun updateActionBtn() {
        if (mIsNumberRight && mIsPasswordRight) {
            mBtnBalance.isEnabled = true
            mBtnBind.isEnabled = true
        } else {
            mBtnBalance.isEnabled = false
            mBtnBind.isEnabled = false
        }
    }

    /**
     * An empty field returns to the placeholder style, Speedee at 18sp. The flag is cleared so
     * that the next character applies bold 20sp again.
     */
    private fun updateCardPwdFont() {
        if (mPEEtPassword.length < 1) {
            mHasChangePwdText = false
            mPEEtPassword.typeface = FontUtil.getSpeedee(this)
            mPEEtPassword.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        } else {
            if (!mHasChangePwdText) {
                mHasChangePwdText = true
                mPEEtPassword.typeface = Typeface.DEFAULT_BOLD
                mPEEtPassword.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
            }
        }
    }

    /**
     * Follows the same rule as updateCardPwdFont, based on whether the number text is empty.
     */
    private fun updateCardNoFont(number: String) {
        if (number.isEmpty()) {
            mHasChangeNumberText = false
            mEtNumber.typeface = FontUtil.getSpeedee(this)
            mEtNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        } else {
            if (!mHasChangeNumberText) {
                mHasChangeNumberText = true
                mEtNumber.typeface = Typeface.DEFAULT_BOLD
                mEtNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
            }
        }
    }

    /**
     * Treats text as formatted when it does not start with a space and the characters at indices
     * 4, 9, 14 and so on are spaces. Null counts as formatted. For example, "1234 5678" passes and
     * "12345" fails at index 4.
     */
    private fun isFormatCardNo(cardNo: String?): Boolean {
        if (cardNo != null) {
            if (cardNo.startsWith(" ")) {
                return false
            }

            var i = 0
            while (i < cardNo.length) {
                val ch = cardNo[i]
                if (++i % 5 == 0 && !(ch == ' ')) {
                    return false
                }
            }
        }
        return true
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_back -> {
                finish()
            }

            // Tapping transfer, or the popup itself, dismisses the first-use popup first.
            R.id.btn_transfer -> {
                cancelTransferPopupJob()
                startActivity(Intent(this, GiftCardTransferActivity::class.java))
            }

            R.id.transfer_popup -> {
                cancelTransferPopupJob()
            }

            // The scan result returns as a ScanQREvent, which the onEvent overload below handles.
            R.id.btn_scan -> {
                val params = HashMap<String, Any?>()
                params["qr_scene"] = 2
                UrlRouter.startComponent(this, "ComponentQr", "capture", params)
            }

            // Opens the detail screen with no privacy or login check. It passes the plain digits
            // and the encrypted password, with gift_card_no_unbind set to false.
            R.id.btn_balance -> {
                mShouldHint = false
                val intent = Intent(this, GiftCardDetailActivity::class.java)
                intent.putExtra("gift_card_no", mCardNumber)
                intent.putExtra("gift_card_pwd", mCardPassword)
                intent.putExtra("gift_card_no_unbind", false)
                startActivity(intent)
            }

            // Binding requires the privacy box to be ticked. A logged-out user is sent to login
            // with mShouldHint set, and the LoginEvent handler then reloads card info with that
            // flag instead of binding.
            R.id.btn_bind -> {
                if (!mCbPrivacy.isChecked) {
                    DialogUtil.showShortPromptToast(this, getString(R.string.user_gift_privacy))
                    return
                }
                if (AppConfig.isLoggedIn()) {
                    mPresenter.bindCard(mCardNumber, mCardPassword)
                } else {
                    mShouldHint = true
                    UrlRouter.startComponentDefault(this, "ComponentUser", "login")
                }
            }
        }
    }

    /**
     * Runs on the main thread after login. The hint flag is read before it is reset, so only the
     * first reload after a logged-out bind attempt passes true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LoginEvent) {
        // 登录完成后刷新数据
        if (AppConfig.isLoggedIn()) {
            mPresenter.loadCardInfo(mShouldHint)
            mShouldHint = false
        }
    }

    /**
     * This activity posts this event itself after a successful bind, so its own reload runs too
     * while it is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: GiftCardEvent) {
        if (AppConfig.isLoggedIn()) {
            mShouldHint = false
            mPresenter.loadCardInfo(mShouldHint)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ScanQREvent) {
        // 扫一扫回调
        val cardNumber = event.result
        // Applies the same 19-digit rule as the intent extra. Any other result shows a toast and
        // leaves the current input untouched.
        if (cardNumber == null || cardNumber.isEmpty() || cardNumber.length != 19 || !ExtendUtil.isAllDigit(cardNumber)){
            DialogUtil.showShortPromptToast(this, R.string.user_gift_card_scan_wrong)
        } else {
            // Clearing first also empties the password, so a scanned number always needs the
            // password typed again. The setText below fires the number watcher, which at 23
            // characters moves focus to the password field.
            clearCardInfo()
            mIsNumberRight = true
            mCardNumber = cardNumber

            val stringBuilder = StringBuilder()
            var index = 0
            var noFormatCardNo = cardNumber.replace(" ", "")
            for (i in noFormatCardNo) {
                if (index > 0 && index % 4 == 0) {
                    stringBuilder.append(" ")
                }
                stringBuilder.append(i)
                index++
            }
            mEtNumber.setText(stringBuilder.toString())
            updateCardNoFont(cardNumber)
            updateActionBtn()
        }
    }

    override fun showLoadingDialog(msg: String?) {
        showProgressDialog(msg)
    }

    override fun hideLoadingDialog() {
        dismissProgressDialog()
    }

    override fun updateErrorView(msg: String?) {
        // Falls back to the generic network message when the presenter supplies none.
        DialogUtil.showShortPromptToast(this, msg ?: getString(R.string.network_exception))
    }

    override fun updateListView(list: List<GiftCardInfo>?, isBind: Boolean, isHistory: Boolean) {

    }

    override fun updateDetailView(giftCard: GiftCardInfo, dataList: List<GiftCardTrade>?) {

    }

    /**
     * If the card is bound and needRebindCard is set, bindCard is sent again with the same number
     * and password. If it is unbound and the flag is set, the PAYGTW017188 dialog is shown
     * directly. In both cases the balance button style and the bind button visibility follow
     * isBind.
     */
    override fun updateBindView(isBind: Boolean, needRebindCard: Boolean, response: GiftCardResponse?) {
        if (isBind) {
            if (needRebindCard) {
                mPresenter.bindCard(mCardNumber, mCardPassword)
            }
            mBtnBalance.background = ContextCompat.getDrawable(this, R.drawable.user_bg_gift_card_balance_selector)
            mBtnBalance.setTextColor(ContextCompat.getColorStateList(this, R.color.user_gift_card_balance_text_color))
            mBtnBind.visibility = View.VISIBLE
        } else {
            if (needRebindCard) {
                onBindResult("PAYGTW017188", null)
            }
            mBtnBalance.background = ContextCompat.getDrawable(this, R.drawable.user_bg_btn_selector)
            mBtnBalance.setTextColor(ContextCompat.getColorStateList(this, R.color.user_btn_text_color_selector))
            mBtnBind.visibility = View.GONE
        }

        // A response replaces the term and bind link targets chosen in getTermString.
        response?.let {
            termUrlSpan?.setText(it.cardTermUrl)
            bindUrlSpan?.setText(it.cardBindUrl)
        }
    }

    override fun unBindCallback(isSuccess: Boolean, msg: String?) {

    }

    override fun onBindResult(code: String?, msg: String?) {
        // There are three outcomes: SUCCESS, the PAYGTW017188 code, and every other code,
        // including null.
        when (code) {
            "SUCCESS" -> {
                val dialog = ButtonDialog(this)
                dialog.showMessageWithIcon(
                    getString(R.string.user_bind_card_dialog_success),
                    "",
                    null,
                    getString(R.string.ok),
                    R.drawable.lib_icon_response_success,
                    ExtendUtil.dip2px(this, 5.5f),
                    null,
                    object : ButtonDialog.ButtonClickListener {
                        override fun onButtonClick() {
                            // Confirming success opens the detail screen for the same card and
                            // closes this one.
                            val intent = Intent(this@GiftCardActivity, GiftCardDetailActivity::class.java)
                            intent.putExtra("gift_card_no", mCardNumber)
                            intent.putExtra("gift_card_pwd", mCardPassword)
                            startActivity(intent)
                            this@GiftCardActivity.finish()
                        }
                    }
                )
                dialog.showIfActive(this)
                // Posted after the dialog is shown. This activity is subscribed itself, so it
                // reloads card info through its GiftCardEvent handler.
                EventBus.getDefault().post(GiftCardEvent(GiftCardActivity::class.java.name))
            }

            "PAYGTW017188" -> {
                val dialog = ButtonDialog(this)
                dialog.showMessageWithLink(
                    null,
                    getString(R.string.user_bind_card_dialog_exceed),
                    getString(R.string.cancel),
                    getString(R.string.user_bind_card_dialog_transfer),
                    getString(R.string.user_bind_card_dialog_info),
                    getString(if ("https://api.giftcard.example/" == environment) {
                        R.string.user_gift_card_desc_release_url
                    } else {
                        R.string.user_gift_card_desc_dev_url
                    }),
                    null,
                    object : ButtonDialog.ButtonClickListener {
                        override fun onButtonClick() {
                            // Opens the transfer screen with this card as gift_card_out_no and
                            // leaves the form filled in.
                            val intent = Intent(this@GiftCardActivity, GiftCardTransferActivity::class.java)
                            intent.putExtra("gift_card_out_no", mCardNumber)
                            startActivity(intent)
                        }
                    }
                )
                dialog.showIfActive(this)
            }

            else -> {
                val dialog = ButtonDialog(this)
                // Both listeners passed here clear the form, so after a failed bind the user
                // starts again with empty fields.
                dialog.showMessageWithIcon(
                    getString(R.string.user_bind_card_dialog_fail),
                    msg,
                    null,
                    getString(R.string.ok),
                    R.drawable.lib_icon_response_fail,
                    ExtendUtil.dip2px(this, 5.5f),
                    object : ButtonDialog.ButtonClickListener {
                        override fun onButtonClick() {
                            clearCardInfo()
                        }
                    },
                    object : ButtonDialog.ButtonClickListener {
                        override fun onButtonClick() {
                            clearCardInfo()
                        }
                    }
                )
                dialog.showIfActive(this)
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // When this activity is reused for a new launch, the form is reset.
        clearCardInfo()
    }

    /**
     * Resets both validity flags along with the text and turns the action buttons off. Focus
     * returns to the number field.
     */
    private fun clearCardInfo() {
        mIsNumberRight = false
        mIsPasswordRight = false
        mCardNumber = ""
        // setText(null) fires the number watcher. The text is shorter than 23 and mIsNumberRight
        // is already false, so only the font returns to the empty-field style.
        mEtNumber.setText(null)
        // The password field is emptied with both its own clear call and setText. mCardPassword is
        // reset afterwards because the watcher only rewrites it at six characters.
        mPEEtPassword.clear()
        mPEEtPassword.setText(null)
        mCardPassword = ""
        updateActionBtn()
        mEtNumber.requestFocus()
    }

    /**
     * Overload used for the presenter's confirmation step. It shows the card in a dialog and sends
     * confirmBindCard only after the user confirms.
     */
    override fun updateBindView(info: GiftCardInfo) {
        val dialog = GiftCardBindDialog(this)
        dialog.bindInfo(info, object : GiftCardBindDialog.OnConfirmListener {
            override fun onConfirmBtnClick() {
                mPresenter.confirmBindCard(mCardNumber, mCardPassword)
            }
        })
        dialog.showIfActive(this)
    }

    override fun onDestroy() {
        // Unregisters before super so that no further events reach the activity. The password
        // field is then released and the popup hidden.
        EventBus.getDefault().unregister(this)
        mPEEtPassword.release()
        cancelTransferPopupJob()
        super.onDestroy()
    }
}
