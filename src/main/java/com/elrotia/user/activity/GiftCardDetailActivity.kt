/*
 * Shows one gift card, named by the number and optional password in the launching intent, and lets
 * the user bind, transfer or unbind it. The activity is the view for GiftCardDetailPresenter.
 * initData or onNewIntent asks the presenter to load the card, and updateDetailView fills the card
 * and its trades. When the user is logged in, that also starts a query of the user's card list,
 * and updateListView records the result in mCardStatus and mCanBind. Those two fields then drive
 * the button labels, what the bind button opens and which extra the transfer screen receives. Bind
 * and unbind outcomes return through onBindResult and unBindCallback, while EventBus login and
 * gift card events restart the list or detail queries.
 */
package com.elrotia.user.activity

import android.app.Dialog
import android.content.Intent
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elrotia.library.common.McdLifecycleCallback
import com.elrotia.library.model.GiftCardInfo
import com.elrotia.library.model.GiftCardResponse
import com.elrotia.library.model.LoginEvent
import com.elrotia.library.net.retrofit.HttpManager
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.ui.base.BaseActivity
import com.elrotia.library.utils.DialogUtil
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.user.R
import com.elrotia.user.adapter.GiftCardTradeAdapter
import com.elrotia.user.event.GiftCardEvent
import com.elrotia.user.model.GiftCardTrade
import com.elrotia.user.view.GiftCardInfoView

import app.api.AppConfig
import app.router.UrlRouter
import app.ui.dialog.ButtonDialog
import app.ui.dialog.CustomAlertDialog
import app.redpacket.contract.GiftCardView
import app.login.presenter.GiftCardDetailPresenter
import app.event.index.UserSubscriberIndex

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Registers on the default EventBus in initData and unregisters in onDestroy, so the two
 * subscriber methods only run while the activity exists.
 */
class GiftCardDetailActivity : BaseActivity(), GiftCardView, View.OnClickListener {

    private lateinit var mBtnBack: View
    private lateinit var mScrollView: View
    private lateinit var mCardInfoView: GiftCardInfoView
    private lateinit var mRvCardTrade: RecyclerView
    private lateinit var mIVLeftCircle: ImageView
    private lateinit var mIvRightCircle: ImageView
    private lateinit var mVDivider: View
    private lateinit var mVBg: View
    private lateinit var mBtnBind: TextView
    private lateinit var mBtnTransfer: TextView
    private lateinit var mTradeAdapter: GiftCardTradeAdapter
    private lateinit var mPresenter: GiftCardDetailPresenter

    /**
     * Card number from the current intent; when it is null, nothing is loaded and only an error
     * toast is shown.
     */
    private var mCardNumber: String? = null
    private var mCardPassword: String? = null
    /**
     * Holds one of the companion STATUS_ values. It stays STATUS_UNKNOWN until updateListView
     * runs, which happens only after a card list query.
     */
    private var mCardStatus = STATUS_UNKNOWN
    /**
     * Passed to queryCardList. It is set true only when the bind button sends a logged-out user to
     * login, and every query path afterwards resets it to false.
     */
    private var mShouldHint = false
    /**
     * Unbind confirmation dialog, created lazily by showUnbindingDialog and then reused for the
     * life of the activity.
     */
    private var mDialog: Dialog? = null
    /**
     * Whether the server allows binding, as last reported by updateListView; until then it is
     * true.
     */
    private var mCanBind = true
    private lateinit var mUnbindingTv: TextView

    override fun getContentLayout(): Int {
        return R.layout.user_activity_gift_card_detail
    }

    override fun initContentView() {
        super.initContentView()

        mBtnBack = findViewById(R.id.btn_back)
        mScrollView = findViewById(R.id.scroll_view)
        mCardInfoView = findViewById(R.id.cl_info)
        mRvCardTrade = findViewById(R.id.recycler_view)
        mIVLeftCircle = findViewById(R.id.left_circle)
        mIvRightCircle = findViewById(R.id.right_circle)
        mVDivider = findViewById(R.id.divider)
        mVBg = findViewById(R.id.bg)
        mBtnBind = findViewById(R.id.btn_bind)
        mBtnTransfer = findViewById(R.id.btn_transfer)
        mUnbindingTv = mRootView.findViewById(R.id.unbinding_text)

        mBtnBack.setOnClickListener(this)
        mBtnBind.setOnClickListener(this)
        mBtnTransfer.setOnClickListener(this)
    }

    override fun initData() {
        super.initData()
        // Builds an EventBus instance carrying this module's subscriber index
        EventBus.builder().addIndex(UserSubscriberIndex()).build()
        EventBus.getDefault().register(this)
        mPresenter = GiftCardDetailPresenter(this)

        mTradeAdapter = GiftCardTradeAdapter(this, 0)
        mRvCardTrade.adapter = mTradeAdapter
        mRvCardTrade.layoutManager = LinearLayoutManager(this)

        // Both extras are read once here; onNewIntent re-reads them from the new intent and
        // overwrites these fields.
        mCardNumber = intent.getStringExtra("gift_card_no")
        mCardPassword = intent.getStringExtra("gift_card_pwd")

        if (mCardNumber != null) {
            mPresenter.loadCardDetail(mCardNumber!!, mCardPassword)
            // isFastDoubleClick drops rapid repeat taps, so one tap opens the dialog and sends one
            // tracking event.
            mUnbindingTv.setOnClickListener {
                if (!ExtendUtil.isFastDoubleClick()) {
                    showUnbindingDialog((mCardNumber!!))
                    val map = HashMap<String, Any?>()
                    map["belong_page"] = "礼品卡详情页"
                    map["module_name"] = ""
                    map["button_name"] = "解绑礼品卡"
                    AppTrackUtil.track("buttonClick", map)
                }
            }
            // Defaults to true, so the unbind text is shown unless the caller explicitly passes
            // false.
            val isUnbind: Boolean = intent.getBooleanExtra("gift_card_no_unbind", true)
            mUnbindingTv.visibility = if (isUnbind) View.VISIBLE else View.GONE
        } else {
            // Passing null makes updateErrorView fall back to the generic network exception
            // message.
            updateErrorView(null)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        // Hides the content and buttons until the reload for the new card reaches
        // updateDetailView, which shows them again.
        mVBg.isVisible = false
        mBtnBind.isVisible = false
        mBtnTransfer.isVisible = false
        mScrollView.isVisible = false
        mCardNumber = intent?.getStringExtra("gift_card_no")
        mCardPassword = intent?.getStringExtra("gift_card_pwd")

        if (mCardNumber != null) {
            mPresenter.loadCardDetail(mCardNumber!!, mCardPassword)
        } else {
            updateErrorView(null)
        }
    }

    override fun showLoadingDialog(content: String?) {
        showProgressDialog(content)
    }

    override fun hideLoadingDialog() {
        dismissProgressDialog()
    }

    override fun updateBindView(successful: Boolean, force: Boolean, response: GiftCardResponse?) {

    }

    override fun updateBindView(card: GiftCardInfo) {

    }

    override fun updateDetailView(card: GiftCardInfo, trades: List<GiftCardTrade>?) {
        mVBg.isVisible = true
        mBtnBind.isVisible = true
        mBtnTransfer.isVisible = true

        // When logged out, the list is not queried, so mCardStatus keeps its previous value and
        // the bind and transfer buttons act on that.
        if (AppConfig.isLoggedIn()) {
            mShouldHint = false
            mPresenter.queryCardList(mShouldHint)
        }
        mCardInfoView.setData(card, 1)
        // A null or empty list gives hasTrade false. That hides the circles, divider and list and
        // uses the fully rounded background. With one or more trades, the card gets a top-rounded
        // background so it joins the list below it.
        val hasTrade = !(trades.isNullOrEmpty())
        if (!hasTrade) {
            mIVLeftCircle.visibility = View.GONE
            mIvRightCircle.visibility = View.GONE
            mVDivider.visibility = View.GONE
        } else {
            mTradeAdapter.setTrades(trades)
            mIVLeftCircle.visibility = View.VISIBLE
            mIvRightCircle.visibility = View.VISIBLE
            mVDivider.visibility = View.VISIBLE
        }
        mRvCardTrade.visibility = if (hasTrade) View.VISIBLE else View.GONE
        mCardInfoView.background = ContextCompat.getDrawable(this, if (hasTrade) {
            R.drawable.user_bg_ffffff_top_radius_10
        } else {
            R.drawable.lib_bg_white_corner_10
        })
        mScrollView.isVisible = true
    }

    override fun updateListView(list: List<GiftCardInfo>?, canBind: Boolean, showTransferTip: Boolean) {
        mCanBind = canBind
        // Worked cases: a null or empty list gives STATUS_EMPTY_LIST. Three cards with none
        // matching give STATUS_NOT_IN_LIST. Any card whose cardNo equals mCardNumber gives
        // STATUS_IN_LIST, and the loop stops at the first match.
        mCardStatus = if (list.isNullOrEmpty()) STATUS_EMPTY_LIST else STATUS_NOT_IN_LIST
        if (list != null) {
            for (card in list) {
                if (mCardNumber == card.cardNo) {
                    mCardStatus = STATUS_IN_LIST
                    break
                }
            }
        }

        // The bind label switches to the bind-more text when the card is already bound.
        if (canBind) {
            mBtnBind.text = getString(
                if (mCardStatus == STATUS_IN_LIST)
                R.string.user_gift_card_detail_bind_more else
                R.string.user_gift_card_detail_bind)
            if (showTransferTip) {
                showBindDialog()
            }
        } else {
            // When binding is not allowed, the requested prompt reuses the PAYGTW017188 branch of
            // onBindResult, which offers the transfer dialog instead of a bind confirmation.
            if (showTransferTip) {
                onBindResult("PAYGTW017188", null)
            }
        }
        mBtnBind.isVisible = canBind

        // One label is used only when the card is in the list and binding is refused; every other
        // combination gets the dialog transfer text.
        mBtnTransfer.text = getString(if (mCardStatus == STATUS_IN_LIST && !canBind)
            R.string.user_gift_card_detail_transfer else
            R.string.user_bind_card_dialog_transfer)

    }

    override fun updateErrorView(message: String?) {
        DialogUtil.showShortPromptToast(this, message?: getString(R.string.network_exception))
    }

    /**
     * Handles the bind outcome by code. SUCCESS shows a success dialog, PAYGTW017188 shows the
     * transfer offer, and any other code, null included, shows a failure dialog with the server
     * message.
     */
    override fun onBindResult(code: String?, message: String?) {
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
                            // Marks the card as bound before the list re-query confirms it, so the
                            // buttons behave as bound straight away.
                            mCardStatus = STATUS_IN_LIST
                            mShouldHint = false
                            mPresenter.queryCardList(mShouldHint)
                        }
                    }
                )
                dialog.show()
                // After a successful bind, the unbind text becomes visible even if the intent
                // extra had hidden it.
                mUnbindingTv.visibility = View.VISIBLE
                // Lets other subscribers refresh their card data after the bind.
                EventBus.getDefault().post(GiftCardEvent())
            }
            "PAYGTW017188" -> {
                val dialog = ButtonDialog(this)
                dialog.showMessageWithLink(
                    null,
                    getString(R.string.user_bind_card_dialog_exceed),
                    getString(R.string.cancel),
                    getString(R.string.user_bind_card_dialog_transfer),
                    getString(R.string.user_bind_card_dialog_info),
                    getString(if (HttpManager.getInstance().url == "https://api.shop.example/") {
                        R.string.user_gift_card_desc_release_url
                    } else {
                        R.string.user_gift_card_desc_dev_url
                    }),
                    null,
                    object : ButtonDialog.ButtonClickListener {
                        override fun onButtonClick() {
                            val intent = Intent(this@GiftCardDetailActivity, GiftCardTransferActivity::class.java)
                            // The confirm button opens the transfer screen with this card as the
                            // outgoing card.
                            intent.putExtra("gift_card_out_no", mCardNumber)
                            startActivity(intent)
                        }
                    }
                )
                dialog.show()
            }
            else -> {
                val dialog = ButtonDialog(this)
                dialog.showMessageWithIcon(
                    getString(R.string.user_bind_card_dialog_fail),
                    message,
                    null,
                    getString(R.string.ok),
                    R.drawable.lib_icon_response_fail,
                    ExtendUtil.dip2px(this, 5.5f),
                    null,
                    null
                )
                dialog.show()
            }
        }
    }

    override fun unBindCallback(isSuccess: Boolean, message: String?) {
        if (isSuccess) {
            // Uses the server message when present and the default success text when it is null or
            // empty.
            DialogUtil.showShortCenterPromptToast(this,
                (if (TextUtils.isEmpty(message)) {
                    getString(R.string.user_gift_card_unbind_success)
                } else {
                    message
                }))
            val walletPosition = McdLifecycleCallback.getInstance().getAppointActivityIndex(WalletActivity::class.java.simpleName)
            // getAppointActivityIndex returns -1 when WalletActivity is not found. In that case
            // the activity just finishes. Otherwise it opens the wallet on tab "2" and closes the
            // range from 1 to that index.
            if (walletPosition != -1) {
                val intent = Intent(this, WalletActivity::class.java)
                intent.putExtra("tab_id", "2")
                startActivity(intent)
                McdLifecycleCallback.getInstance().closeAppointRange(1, walletPosition)
            } else {
                finish()
            }
        } else {
            // A null or empty message falls back to the same failure text used as the dialog
            // title.
            val failContent = (if (TextUtils.isEmpty(message)) {
                getString(R.string.user_gift_card_unbind_failed)
            } else {
                message
            })
            DialogUtil.createCustomDialog(
                this,
                getString(R.string.user_gift_card_unbind_failed),
                failContent,
                null,
                getString(R.string.ok),
                null,
                null,
                false
            ).show()
        }
    }

    private fun showBindDialog() {
        val dialog = ButtonDialog(this)
        // An already bound card gets a dialog leading to GiftCardActivity. Any other status gets a
        // confirmation that calls bindCard.
        if (mCardStatus == STATUS_IN_LIST) {
            dialog.showMessageCancelable(
                null,
                getString(R.string.user_gift_card_dialog_already_bind),
                getString(R.string.cancel),
                getString(R.string.user_gift_card_detail_to_bind),
                null,
                object : ButtonDialog.ButtonClickListener {
                    override fun onButtonClick() {
                        val intent = Intent(this@GiftCardDetailActivity, GiftCardActivity::class.java)
                        startActivity(intent)
                    }
            })
        } else {
            dialog.showMessageCancelable(
                null,
                getString(R.string.user_gift_card_dialog_bind_confirm),
                getString(R.string.cancel),
                getString(R.string.ok),
                null,
                object : ButtonDialog.ButtonClickListener {
                    override fun onButtonClick() {
                        // Requires both mCardNumber and mCardPassword to be non-null when the user
                        // confirms.
                        mPresenter.bindCard(mCardNumber!!, mCardPassword!!)
                    }
                })
        }
        dialog.show()
    }

    private fun showUnbindingDialog(cardNo: String) {
        // The unbind dialog is built once and reused. Its confirm listener reads the current
        // mCardNumber, so it follows changes made through onNewIntent.
        if (mDialog == null) {
            val view = layoutInflater.inflate(R.layout.user_dialog_gift_card_unbind, null)
            // The bold range is found in tip4 but applied to the text of blod_text, so that view's
            // text must match tip4. For example, if keyText starts at index 10 with length 4,
            // indices 10 to 13 become bold. If keyText is not found, the text stays plain.
            val keyText = getString(R.string.user_gift_card_unbind_tip5)
            val globalText = getString(R.string.user_gift_card_unbind_tip4)
            val start = globalText.indexOf(keyText)
            if (start != -1) {
                val textView: TextView = view.findViewById(R.id.blod_text)
                val text = textView.text
                val span = StyleSpan(Typeface.BOLD)
                val newText = SpannableStringBuilder(text).apply {
                    setSpan(span, start, start + keyText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                textView.text = newText
            }
            mDialog = DialogUtil.createCustomViewDialog(
                this,
                getString(R.string.user_gift_card_unbind),
                view,
                getString(R.string.cancel),
                getString(R.string.user_gift_card_confirm),
                object : CustomAlertDialog.ButtonClickListener {
                    override fun onButtonClick(dialog: View) {
                        val map = HashMap<String, Any?>()
                        map["belong_page"] = "礼品卡解绑二次确认弹窗"
                        map["module_name"] = ""
                        map["button_name"] = "取消解绑"
                        AppTrackUtil.track("buttonClick", map)
                    }
                },
                object : CustomAlertDialog.ButtonClickListener {
                    override fun onButtonClick(dialog: View) {
                        // Falls back to the cardNo captured when the dialog was first built, but
                        // only if mCardNumber is null at confirm time.
                        mPresenter.unBindCard(mCardNumber ?: cardNo)
                        val map = HashMap<String, Any?>()
                        map["belong_page"] = "礼品卡解绑二次确认弹窗"
                        map["module_name"] = ""
                        map["button_name"] = "确定解绑"
                        AppTrackUtil.track("buttonClick", map)
                    }
                },
                false
            )
        }
        mDialog?.show()
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.btn_back -> {
                finish()
            }
            R.id.btn_bind -> {
                if (AppConfig.isLoggedIn()) {
                    // A bound card opens the card list screen; any other status, including
                    // unknown, goes to the bind dialog.
                    if (mCardStatus == STATUS_IN_LIST) {
                        val intent = Intent(this, GiftCardActivity::class.java)
                        startActivity(intent)
                    } else {
                        showBindDialog()
                    }
                } else {
                    // The LoginEvent that follows a successful login queries the list with this
                    // true value, then resets it.
                    mShouldHint = true
                    UrlRouter.startComponentDefault(this, "ComponentUser", "login")
                }
            }
            R.id.btn_transfer -> {
                val intent = Intent(this, GiftCardTransferActivity::class.java)
                // Extras by case: if binding is allowed, IN_LIST and NOT_IN_LIST both send
                // gift_card_out_no. If binding is refused, NOT_IN_LIST sends gift_card_out_no and
                // IN_LIST sends gift_card_in_no. UNKNOWN, EMPTY_LIST or a logged-out user open the
                // screen with no card extra.
                if (AppConfig.isLoggedIn()){
                    if (mCanBind) {
                        if (mCardStatus == STATUS_IN_LIST || mCardStatus == STATUS_NOT_IN_LIST) {
                            intent.putExtra("gift_card_out_no", mCardNumber)
                        }
                    }else {
                        if (mCardStatus == STATUS_NOT_IN_LIST) {
                            intent.putExtra("gift_card_out_no", mCardNumber)
                        }else if (mCardStatus == STATUS_IN_LIST) {
                            intent.putExtra("gift_card_in_no", mCardNumber)
                        }
                    }
                }
                startActivity(intent)
            }
        }
    }

    override fun onDestroy() {
        // Unregisters before super.onDestroy so no event reaches a destroyed activity.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LoginEvent) {
        if (AppConfig.isLoggedIn()) {
            // The current flag value is passed first and then cleared, so only the first query
            // after a login attempt gets the hint.
            mPresenter.queryCardList(mShouldHint)
            mShouldHint = false
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: GiftCardEvent) {
        // Dispatches on the sender class name: a transfer reloads this card's detail, and a change
        // from GiftCardActivity re-queries the list without the hint. Events from any other sender
        // are ignored.
        if (mCardNumber != null && event.mFromClass == GiftCardTransferActivity::class.java.name) {
            mPresenter.loadCardDetail(mCardNumber!!, mCardPassword)
        } else if (event.mFromClass == GiftCardActivity::class.java.name) {
            mShouldHint = false
            mPresenter.queryCardList(mShouldHint)
        }
    }

    companion object {
        // Where the current card stands relative to the user's bound card list
        const val STATUS_UNKNOWN = 0
        /**
         * STATUS_EMPTY_LIST and STATUS_NOT_IN_LIST differ only in whether the list had entries,
         * and the transfer button treats them differently.
         */
        const val STATUS_EMPTY_LIST = 1
        const val STATUS_IN_LIST = 2
        const val STATUS_NOT_IN_LIST = 3
    }
}
