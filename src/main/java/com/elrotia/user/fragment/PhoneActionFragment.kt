/*
 * Base screen for phone-number actions that need an SMS verification code: it shows the user's
 * masked current number and region code, lets the user pick a new region code, and tracks the
 * typed code. initContentView binds the views and listeners, and initData then fills them, creates
 * the presenter and the countdown timer, and registers with EventBus; onDestroy unregisters and
 * cancels the timer. The code input's text watcher and focus listener share verifyCode and
 * verifyCodeChecked to decide when the red error hint shows, and each change calls
 * onVerifyStateChanged for subclasses. A country choice arrives as an EventBus notification,
 * updates newRegionCode, calls onRegionCodeChanged and is then stored as confirmedRegionCode. A
 * global-layout listener removes the navigation-bar padding while the keyboard takes more than a
 * quarter of the root height.
 */
package com.elrotia.user.fragment

import android.app.Activity
import android.graphics.Rect
import android.os.CountDownTimer
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.api.AppConfig
import app.router.UrlRouter
import app.redpacket.contract.ResultView
import app.core.login.presenter.LoginPresenter
import app.event.index.UserSubscriberIndex
import com.elrotia.library.rn.event.NotificationRequest
import com.elrotia.library.ui.base.BaseFragment
import com.elrotia.library.ui.view.McdEditTextView
import com.elrotia.library.utils.DialogUtil
import com.elrotia.library.utils.DisplayUtil
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.JsonUtil
import com.elrotia.library.utils.LogUtil
import com.elrotia.library.utils.SharedPreferenceUtil
import com.elrotia.library.utils.StringUtil
import com.elrotia.user.R
import com.elrotia.user.model.RegionCodeInfo
import java.lang.ref.WeakReference
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Open so subclasses can add the actual action. verify_btn and action_btn are registered with
 * onClick, but the base when has no branch for them, so they do nothing unless onClick is
 * overridden.
 */
open class PhoneActionFragment: BaseFragment(), ResultView, View.OnClickListener {

    /** 倒计时间隔总时间(N秒)  */
    protected val countdownSeconds = 60L

    /** 返回按钮  */
    private lateinit var backBtn: View
    /** 页面标题控件  */
    protected lateinit var titleTv: TextView
    /** 提示控件  */
    protected lateinit var hintTv: TextView
    /** 当前的国家码  */
    private lateinit var currRegionCodeTv: TextView
    /** 选中的国家码  */
    private lateinit var newRegionCodeTv: TextView
    /** 手机号码输入框  */
    protected lateinit var phoneNumberEt: McdEditTextView
    /** 手机号码下划线  */
    protected lateinit var phoneDivider: View
    /** 验证码输入框  */
    protected lateinit var verifyCodeEt: McdEditTextView
    /** 验证码错误提示  */
    private lateinit var verifyCodeWrongHint: TextView
    /** 验证码下划线  */
    private lateinit var verifyDivider: View
    /** 发送验证码按钮  */
    protected lateinit var verifyBtn: TextView
    /** 确认如何点拨打电话  */
    protected lateinit var serviceBtn: TextView
    /** 操作按钮(提交、确认操作)  */
    protected lateinit var actionBtn: TextView

    /** 标识Log前缀  */
    private val tag = "PhoneActionFragment"
    /** 业务处理 presenter  */
    protected lateinit var presenter: LoginPresenter

    /** 当前用户绑定的手机号码  */
    protected lateinit var currentPhoneNum: String

    /** 获取验证码倒计时类  */
    protected lateinit var timer: VerifyCodeTimer

    /** 验证码  */
    var verifyCode = ""
    /** 验证码是否校验过 校验后显示错误提示  */
    protected var verifyCodeChecked = false

    /** 当前用户的国家码  */
    protected var regionCode = "86"
    /** 新选中的国家码  */
    protected var newRegionCode = "86"
    /** 选择后确认的国家码  */
    protected var confirmedRegionCode = "86"

    /**
     * 记录上一次可见区域高度
     */
    private var lastVisibleHeight = 0
    /**
     * 底部虚拟导航栏高度
     */
    private var navigationBarHeight = 0

    override fun getContentLayout(): Int {
        return R.layout.user_fragment_phone_action
    }

    /**
     * initData writes to these lateinit views, so it relies on this method having run first.
     */
    override fun initContentView() {
        super.initContentView()
        backBtn = mRootLayout.findViewById(R.id.back_btn)
        titleTv = mRootLayout.findViewById(R.id.title)
        hintTv = mRootLayout.findViewById(R.id.hint)
        val phoneHintTv = mRootLayout.findViewById<TextView>(R.id.phone_text)
        currRegionCodeTv = mRootLayout.findViewById(R.id.tv_curr_country_code)
        newRegionCodeTv = mRootLayout.findViewById(R.id.tv_new_country_code)
        phoneNumberEt = mRootLayout.findViewById(R.id.phone_number)
        val phoneNumberHintTv: View = mRootLayout.findViewById(R.id.phone_number_hint)
        phoneDivider = mRootLayout.findViewById(R.id.phone_divider)
        verifyCodeEt = mRootLayout.findViewById(R.id.verify_code)
        verifyCodeWrongHint = mRootLayout.findViewById(R.id.verify_code_hint)
        verifyDivider = mRootLayout.findViewById(R.id.verify_divider)
        verifyBtn = mRootLayout.findViewById(R.id.verify_btn)
        serviceBtn = mRootLayout.findViewById(R.id.service_btn)
        actionBtn = mRootLayout.findViewById(R.id.action_btn)

        backBtn.setOnClickListener(this)
        newRegionCodeTv.setOnClickListener(this)
        verifyBtn.setOnClickListener(this)
        actionBtn.setOnClickListener(this)

        // Without LinkMovementMethod the ClickableSpan set into serviceBtn's text would never
        // receive taps.
        serviceBtn.movementMethod = LinkMovementMethod.getInstance()

        //检测导航栏高度
        navigationBarHeight = DisplayUtil.getNavigationBarHeight(context)
        // Reserves room for the navigation bar; adjustPaddingForKeyboard later toggles this same
        // padding.
        if(navigationBarHeight > 0) {
            mRootLayout.setPadding(0, 0, 0, navigationBarHeight)
        }
        //注册键盘监听
        mRootLayout.viewTreeObserver.addOnGlobalLayoutListener { adjustPaddingForKeyboard() }

        // 初始化信息
        val serviceCallString = getString(R.string.user_phone_action_service_call)
        // The call text is formatted into the hint, so indexOf finds its position. If it starts at
        // index 10 and is 5 chars long, the span covers 10 until 15.
        val serviceHintString = getString(R.string.user_phone_action_service_hint, serviceCallString)
        val callIndex = serviceHintString.indexOf(serviceCallString)
        val callSpanBuilder = SpannableString(serviceHintString)

        // The span needs an Activity; when the fragment is detached, the text is shown without a
        // link.
        activity?.run {
            callSpanBuilder.setSpan(PhoneCallSpan(this, serviceCallString), callIndex, callIndex + serviceCallString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        serviceBtn.text = callSpanBuilder

        verifyCodeEt.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Six or more chars clear focus, which runs the focus listener below (keyboard hidden,
            // hint reset). A shorter edit after a check clears the error, for example "123" edited
            // to "12". Empty text leaves the state as it is.
            override fun afterTextChanged(s: Editable) {
                verifyCode = s.toString()
                if (verifyCode.length >= 6) {
                    verifyCodeEt.clearFocus()
                } else {
                    //修改验证码之后 需要重置错误提示
                    if (!verifyCodeChecked || verifyCode.isEmpty()) { return }
                    verifyCodeChecked = false
                    showVerifyCodeHint(false, null)
                }
            }

        })

        // Losing focus marks the code as checked. Six or more chars show the normal style, one to
        // five chars show the wrong-code hint, and empty input changes nothing.
        verifyCodeEt.setOnFocusChangeListener { v, hasFocus ->
            if(hasFocus){
                ExtendUtil.showSoftInput(context, v)
            }else {
                ExtendUtil.hideSoftInput(context, v)
                verifyCodeChecked = true
                //失去焦点显示是否正确
                if (verifyCode.length >= 6) {
                    showVerifyCodeHint(false, null)
                } else if (verifyCode.isNotEmpty()) {
                    showVerifyCodeHint(true, getString(R.string.user_verify_code_wrong))
                }
            }
        }
    }

    override fun initData() {
        super.initData()
        presenter = LoginPresenter(this)
        // Runs for 60000 ms and ticks every 1000 ms.
        timer = VerifyCodeTimer(1000 * countdownSeconds, 1000)

        // 当前用户信息
        this.currentPhoneNum = AppConfig.getPhoneNumber()
        // Falls back to "86" when no region code is stored under app_user/region_code.
        this.regionCode = SharedPreferenceUtil.getSharedPreferences(AppConfig.context, "app_user", "region_code", "86")

        // The current number is display-only. The first argument to hidePhoneNum is true only when
        // regionCode is exactly "86".
        phoneNumberEt.isEnabled = false
        // 默认使用中国 区号
        phoneNumberEt.setText(StringUtil.hidePhoneNum(TextUtils.equals(this.regionCode, "86"), currentPhoneNum))

        currRegionCodeTv.text = RegionCodeInfo.getDisplayCode(this.regionCode)
        newRegionCodeTv.text = RegionCodeInfo.getDisplayCode(this.newRegionCode)

        // Starts disabled, and nothing in this class enables it.
        actionBtn.isEnabled = false

        // The guard avoids a second register call, which EventBus rejects for an already
        // registered subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {

            EventBus.builder().addIndex(UserSubscriberIndex()).build()
            EventBus.getDefault().register(this)
        }
    }

    override fun showLoadingDialog(message: String) {
        showProgressDialog(message)
    }

    override fun hideLoadingDialog() {
        dismissProgressDialog()
    }

    override fun onError(s: String?) {
        // getString and context need an attached fragment. A null message falls back to the
        // network_exception text.
        if (!this.isAdded) { return }
        DialogUtil.showShortPromptToast(context, s ?: this.getString(R.string.network_exception))
    }

    open fun onBackPressed(){
        // Hides the keyboard before finishing, so the host activity closes rather than just this
        // fragment.
        ExtendUtil.hideSoftInput(activity)
        activity?.finish()
    }

    /**
     * 校验的状态改变
     * child 重载此方法
     */
    protected open fun onVerifyStateChanged() { }

    /**
     * 验证码是否错误
     */
    protected fun showVerifyCodeHint(isError: Boolean, hint: String?) {

        // An error shows the given hint and paints the code text and underline red. Otherwise the
        // hint is hidden, the text turns gray and the underline turns faint. Colors apply only
        // while a context exists, but visibility and the subclass callback always run.
        val codeTextColor: Int
        val hintColor: Int
        val showHint: Boolean
        if (isError) {
            showHint = true
            codeTextColor = R.color.lib_red_D90007
            hintColor = R.color.lib_red_D90007
            verifyCodeWrongHint.text = hint
        } else {
            showHint = false
            codeTextColor = R.color.lib_gray_222
            hintColor = R.color.alpha_black_10
        }
        verifyCodeWrongHint.visibility = if (showHint) View.VISIBLE else View.GONE
        this.context?.let {
            verifyCodeEt.setTextColor(ContextCompat.getColor(it, codeTextColor))
            verifyDivider.setBackgroundColor(ContextCompat.getColor(it, hintColor))
        }
        onVerifyStateChanged()
    }

    /* 获取验证码按钮显示状态(倒计时开启时不可点击) */
    protected open fun updateVerifyButton(enable: Boolean) {

        // Enabled uses the orange background with dark text, and disabled uses the gray background
        // with lighter text; colors are skipped without a context.
        if (enable) {
            val textInt = R.drawable.user_bg_orange_ffbc0d
            val textColor = R.color.lib_gray_222
            verifyBtn.isEnabled = true
            this.context?.let {
                verifyBtn.background = ContextCompat.getDrawable(it, textInt)
                verifyBtn.setTextColor(ContextCompat.getColor(it, textColor))
            }
        } else {
            val textInt = R.drawable.user_bg_gray_eeeeee
            val textColor = R.color.lib_black_999
            verifyBtn.isEnabled = false
            this.context?.let {
                verifyBtn.background = ContextCompat.getDrawable(it, textInt)
                verifyBtn.setTextColor(ContextCompat.getColor(it, textColor))
            }
        }
    }

    /** 内部类： 自定义拨打电话ClickSpan  */
    class PhoneCallSpan(activity: Activity, val phoneNum: String) : ClickableSpan() {

        /**
         * The TextView's text holds this span. A weak reference keeps it from pinning the
         * activity, and once the activity is cleared, clicks and tinting do nothing.
         */
        private val activityRef = WeakReference<Activity>(activity)

        override fun onClick(widget: View) {
            activityRef.get()?.run {
                val paramsMap = mutableMapOf<String, Any>()
                paramsMap["phoneNum"] = phoneNum
                // phoneNum is the displayed service-call text, passed to the phone_call route of
                // ComponentOrder.
                UrlRouter.startComponent(this, "ComponentOrder", "phone_call", paramsMap)
            }
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            // Removes the default link underline and tints the text blue while the activity is
            // alive.
            ds.isUnderlineText = false
            activityRef.get()?.run {
                ds.color = ContextCompat.getColor(this, R.color.lib_blue_417EFF)
            }
        }
    }

    /**
     * Inner so it can reach verifyBtn and getString. isFinished is true before start and after
     * finish, and false from the first tick on.
     */
    inner class VerifyCodeTimer(millisInFuture: Long, countDownInterval: Long): CountDownTimer(millisInFuture, countDownInterval) {
        var isFinished = true

        override fun onTick(millisUntilFinished: Long) {
            isFinished = false
            // Shows whole seconds left, so 59400 ms shows as 59.
            verifyBtn.text = getString(R.string.user_re_get_verify_code, millisUntilFinished / 1000)
        }

        override fun onFinish() {
            isFinished = true
            verifyBtn.text = getString(R.string.user_get_verification_code_phone)
            // Re-enables resending once the countdown ends; disabling at start is left to callers.
            updateVerifyButton(true)
        }
    }

    override fun onClick(v: View) {

        when(v.id) {
            R.id.back_btn -> {
                onBackPressed()
            }
            R.id.tv_new_country_code -> {
                UrlRouter.openCountrySelect(context)
            }

        }
    }

    /**
     * Enables and focuses the code input whatever isSuc is. The focus listener then opens the
     * keyboard.
     */
    override fun onSendCodeResult(isSuc: Boolean, msg: String) {
        verifyCodeEt.isEnabled = true
        verifyCodeEt.requestFocus()
    }

    override fun onVerifyResult(isSuc: Boolean, msg: String) {

    }

    /**
     * 选择国家，返回选中的国家码
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(request: NotificationRequest?) {
        // EventBus delivers on the main thread, so the views below can be updated directly.
        if (request == null) { return }

        if ("countryCodeSelect" == request.notifName) {
            // Bad JSON is logged and treated as no selection, and a missing regionCode also
            // returns without any change.
            val regionInfo: RegionCodeInfo? = try {
                JsonUtil.decode(request.params, RegionCodeInfo::class.java)
            } catch (e: java.lang.RuntimeException) {
                LogUtil.e(tag, "parse json bean failed ")
                null
            }
            val code = regionInfo?.regionCode ?: return
            this.newRegionCode = code
            newRegionCodeTv.text = RegionCodeInfo.getDisplayCode(this.newRegionCode)

            // Called before confirmedRegionCode is updated, so an override can still compare
            // newRegionCode with the previously confirmed code.
            onRegionCodeChanged()
            confirmedRegionCode = newRegionCode
        }
    }

    open fun onRegionCodeChanged() {

    }

    override fun onDestroy() {
        // Unregistering stops country events from reaching a destroyed fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }

        super.onDestroy()
        // Cancelling stops ticks from updating verifyBtn after destroy.
        timer.cancel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 检测键盘遮挡问题
     */
    private fun adjustPaddingForKeyboard() {
        // The visible window height shrinks while the soft keyboard is up.
        val rect = Rect()
        mRootLayout.getWindowVisibleDisplayFrame(rect)

        //键盘出来后的高度
        val currentVisibleHeight = rect.bottom - rect.top

        // 当键盘弹出或收回时，给根视图设置底部padding
        if (currentVisibleHeight != lastVisibleHeight) {
            // With a root of 2000 px, a visible height of 1200 differs by 800, which is more than
            // 500, so the keyboard counts as open and the padding drops to 0. A visible height of
            // 1950 differs by 50, so the padding is restored.
            if (mRootLayout.height - currentVisibleHeight > mRootLayout.height / 4) {
                // 键盘弹出：设置底部padding为0
                mRootLayout.setPadding(0, 0, 0, 0)
            } else {
                // 键盘收起：恢复底部padding
                mRootLayout.setPadding(0, 0, 0, navigationBarHeight)
            }
            // Recording the height makes later layout passes with no change skip the padding
            // update.
            lastVisibleHeight = currentVisibleHeight
        }
    }
}
