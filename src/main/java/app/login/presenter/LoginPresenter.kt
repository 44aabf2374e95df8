/*
 * Runs the phone-code, WeChat and WeChat-bind login flows for a LoginView. The phone number stored
 * by checkPhone is encrypted into each request input, which HttpManager sends. A response with
 * needVerify set opens a safe-notice confirmation; every other response goes to handleLoginResult,
 * which reports to the view and tracks the outcome under a loginType string "1" to "4". Confirming
 * the notice resubmits through login(), which sets secondPhoneFlag and dispatches by input
 * subtype. onLoginSuccess writes the session into AppConfig and posts a LoginEvent, and onEvent
 * receives verification results over EventBus once registerEventBus has run.
 */
package app.login.presenter

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.api.AppConfig
import app.api.AppNames
import app.api.PortalApi
import app.download.PushTagCallback
import app.event.index.UserSubscriberIndex
import app.ui.LinkSpan
import app.ui.dialog.ConfirmDialog
import app.ui.loading.LoadingHost
import app.user.api.LoginApi
import ui.login.LoginView
import com.elrotia.appcatch.AppInfoOperateProvider
import com.elrotia.appcatch.appEvent.LoginAppEventInfo
import com.elrotia.library.common.McdLifecycleCallback
import com.elrotia.library.model.DeviceInput
import com.elrotia.library.model.LoginEvent
import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.library.net.retrofit.APISubscriber
import com.elrotia.library.net.retrofit.HttpManager
import com.elrotia.library.rn.event.NotificationRequest
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.ui.base.BaseActivity
import com.elrotia.library.utils.AppInfoUtil
import com.elrotia.library.utils.AppSystemUtil
import com.elrotia.library.utils.DialogUtil
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.JsonUtil
import com.elrotia.library.utils.LogUtil
import com.elrotia.library.utils.SecurityUtils
import com.elrotia.library.utils.SharedPreferenceUtil
import com.elrotia.library.utils.StringReplaceUtil
import com.elrotia.library.utils.UmengUtil
import com.elrotia.user.R
import com.elrotia.user.activity.LoginVerifyDialogActivity
import com.elrotia.user.model.BaseLoginInput
import com.elrotia.user.model.LoginBlackListMessage
import com.elrotia.user.model.LoginInput
import com.elrotia.user.model.LoginOuput
import com.elrotia.user.model.VerificationInput
import com.elrotia.user.model.WechatBindInput
import com.elrotia.user.model.WechatLoginInput
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Every callback reaches the view through view?., so with a null view the requests and tracking
 * still run but nothing reaches the UI. The safe-notice and blacklist dialogs need context to be
 * an Activity, and the blacklist dialog needs a FragmentActivity.
 */
class LoginPresenter(private val context: Context, private val view: LoginView?) : LoadingHost<LoginView> {

    /**
     * Last value passed to checkPhone. sendVerificationCode, loginWithSms and bindWechatWithCode
     * encrypt this field rather than a parameter, so checkPhone must run before them or an empty
     * string is sent.
     */
    private var phone: String = ""
    /**
     * Only loginWithSms changes this, and only with a non-null argument. onLoginSuccess falls back
     * to it when the response has no region code. The regionCode parameters of
     * sendVerificationCode, checkPhone and bindWechatWithCode do not touch it.
     */
    private var regionCode: String = "86"

    private var wxApi: IWXAPI

    /**
     * The instance kept is the one created with checkSignature true and registered under
     * AppNames.appName; loginWithWechat sends through it.
     */
    init {
        this.wxApi = WXAPIFactory.createWXAPI(context.applicationContext, AppNames.appName)
        this.wxApi = WXAPIFactory.createWXAPI(context, AppNames.appName, true)
        this.wxApi.registerApp(AppNames.appName)
    }

    /**
     * 发送验证码
     */
    fun sendVerificationCode(regionCode: String?) {
        // The number comes from the phone field, but the region code comes from the argument; type
        // is fixed at 1.
        val codeInput = VerificationInput()
        codeInput.tel = SecurityUtils.aesEncrypt(phone)
        codeInput.type = 1
        codeInput.regionCode = regionCode
        val headers = hashMapOf("biz_from" to "1011", "biz_scenario" to "500")
        val call = HttpManager.getInstance().getService(LoginApi::class.java).sendVerificationCode(codeInput , headers)
        // The loading dialog opens before the request is subscribed, and both callbacks hide it
        // before reporting.
        view?.showLoadingDialog("")
        val subscriber = APISubscriber(object : APICallback<Boolean> {
            override fun onError(e: APIException) {
                view?.hideLoadingDialog()
                view?.onGetVerification(false, e.message)
            }

            override fun onNext(t: Boolean?) {
                val result = t
                view?.hideLoadingDialog()
                // A null body is reported as failure with an empty message, the same as an
                // explicit false.
                if (result != null) {
                    view?.onGetVerification(result, "")
                } else {
                    view?.onGetVerification(false, "")
                }
            }
        })
        HttpManager.getInstance().toSubscribe(call, subscriber)
    }

    /**
     * 创建协议文本
     */
    fun buildPolicyText(): SpannableStringBuilder? {
        // The three link texts are inserted into the notice format, and pointReplace then runs
        // over the whole result before spans are placed.
        val originString = context.getString(R.string.user_policy_notice_contents,
                context.getString(R.string.user_policy_first),
                context.getString(R.string.user_policy_second),
                context.getString(R.string.user_policy_third)
        )
        val policyBuilder = SpannableStringBuilder(StringReplaceUtil.pointReplace(context, originString))

        /* TERMS OF USE */
        val indexThird = policyBuilder.toString().indexOf(context.getString(R.string.user_policy_third))
        val indexThirdEnd = indexThird + context.getString(R.string.user_policy_third).length
        policyBuilder.setSpan(
                LinkSpan(context, R.color.lib_blue_4880FF, context.getString(R.string.user_terms_of_use_web)),
                indexThird,
                indexThirdEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )


        /* MEMBER POLICY */
        val indexFirst = policyBuilder.toString().indexOf(context.getString(R.string.user_policy_first))
        val indexFirstEnd = indexFirst + context.getString(R.string.user_policy_first).length
        policyBuilder.setSpan(
                LinkSpan(context, R.color.lib_blue_4880FF, context.getString(R.string.user_member_policy_web)),
                indexFirst,
                indexFirstEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        /* USER PRIVACY */
        val indexSecond = policyBuilder.toString().indexOf(context.getString(R.string.user_policy_second))
        val indexSecondEnd = indexSecond + context.getString(R.string.user_policy_second).length
        policyBuilder.setSpan(
                LinkSpan(context, R.color.lib_blue_4880FF, context.getString(R.string.user_user_privacy_web)),
                indexSecond,
                indexSecondEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )


        // Always a non-null builder, despite the nullable return type.
        return policyBuilder
    }

    fun getPhone(): String {
        return phone
    }

    /**
     * 校验手机号，决定是否显示验证码输入框
     */
    fun checkPhone(s: String, regionCode: String?) {
        // Stored before validation, so an invalid number is still what later requests encrypt.
        this.phone = s
        // Only region "86" uses isPhoneNumber; any other region, including null, uses the overseas
        // check. An empty string hides the code field whatever the check returns.
        val isValid = if (TextUtils.equals(regionCode, "86")) ExtendUtil.isPhoneNumber(s) else ExtendUtil.isOverseaPhoneNumber(s)
        if (!TextUtils.isEmpty(s) && isValid) {
            view?.showVerificationEt(true)
        } else {
            view?.showVerificationEt(false)
        }
    }


    /**
     * 微信登录
     */
    fun loginWithWechat() {
        // Asks WeChat for user-info authorization; the auth code it returns is what
        // loginWithWechatCode takes.
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        wxApi.sendReq(req)
        // Tracked when the request is sent, with p 0 and code 0, so trackLoginEvent leaves the
        // error code unset.
        trackLoginEvent("WXlogin", "", 0, 0)
    }

    /**
     * 登录
     */
    fun loginWithSms(code: String, citicRegister: Boolean?, regionCode: String?) {
        // The attempt is tracked before any request. Success, null and error are tracked again
        // later, in handleLoginResult or onError.
        trackLoginEvent("SMSlogin", "", 0, 0)
        val input = LoginInput()
        input.tel = SecurityUtils.aesEncrypt(phone)
        input.code = SecurityUtils.aesEncrypt(code)
        input.deviceInfoId = AppInfoUtil.getToken(context)
        input.citicRegister = citicRegister ?: false
        // The field keeps its earlier value, or "86", when no region code is given, so
        // onLoginSuccess has something to fall back on.
        if (regionCode != null) {
            input.regionCode = regionCode
            this.regionCode = regionCode
        }
        doLogin(input)
    }

    /**
     * Shared by loginWithSms and the resubmission in login(). The callbacks close over this same
     * input, so a needVerify response can resubmit the identical object.
     */
    private fun doLogin(input: LoginInput?) {
        // 登录
        if(input == null){
            return
        }
        val headers = hashMapOf("biz_from" to "1004", "biz_scenario" to "500")
        val call = HttpManager.getInstance().getService(LoginApi::class.java).loginByMobile(input , headers)
        val subscriber = APISubscriber(object : APICallback<LoginOuput> {
            override fun onError(e: APIException) {
                // The view is told first, then the failure is tracked. The reason falls back from
                // message to toDetailMessage to "" for the register-result event.
                view?.onLoginResult(false, null, e.message,e.mErrorCode)
                var failReason = e.message
                trackLoginEvent("SMSlogin", failReason?: e.toDetailMessage() , 1,e.mErrorCode)
                failReason = failReason?: e.toDetailMessage()?:""
                val map = hashMapOf<String, Any>("register_method" to "验证码登录")
                map["is_success"] = false
                map["fail_reason"] = failReason
                AppTrackUtil.track("registerResult" , map)
            }

            override fun onNext(t: LoginOuput?) {
                val loginOuput = t
                // A null output skips the notice and goes to handleLoginResult, which reports it
                // as failure with reason 返回结果为null.
                if (loginOuput != null && loginOuput.needVerify) {
                    showSafeNotice("1" , input)
                } else {
                    handleLoginResult(loginOuput, "1")
                }
            }
        })
        HttpManager.getInstance().toSubscribe(call, subscriber)

    }

    /**
     * 以二次验证标记重新提交登录
     */
    fun login(baseLoginInput: BaseLoginInput?){
        // secondPhoneFlag is set on the caller's object before dispatch, so the resent request
        // carries it. A subtype other than the three checked gets the flag but sends nothing.
        if(baseLoginInput==null){
            return
        }
        baseLoginInput.secondPhoneFlag = true
        if(baseLoginInput is LoginInput){
            doLogin(baseLoginInput)
        }else if(baseLoginInput is WechatLoginInput){
            doWechatLogin(baseLoginInput)
        }else if(baseLoginInput is WechatBindInput){
            doWechatBind(baseLoginInput)
        }
    }

    /**
     * The error code is copied only when code is null or non-zero. For example, code 0 leaves it
     * unset, 706103 sets it, and null sets it to null. Null type and content become "".
     */
    fun trackLoginEvent(type: String?, content: String?, p: Int?, code: Int?) {
        val loginAppEventInfo = LoginAppEventInfo()
        loginAppEventInfo.MCDLoginType = type ?: ""
        loginAppEventInfo.MCDLoginContent = content ?: ""
        loginAppEventInfo.MCDLogin_P = p
        if (code == null || code != 0) {
            loginAppEventInfo.MCDLoginErrorCode = code
        }
        // Saved under the "login" key with the current epoch milliseconds as its timestamp.
        AppInfoOperateProvider.getInstance().saveEventInfo("login", System.currentTimeMillis(), loginAppEventInfo.getJsonString(loginAppEventInfo) )

    }

    /**
     * 微信登录
     */
    fun loginWithWechatCode(wxCode: String) {
        // No phone, code or region: the request carries only the WeChat auth code and the device
        // token.
        val input = WechatLoginInput()
        input.wxCode = wxCode
        input.deviceInfoId = AppInfoUtil.getToken(context)
        doWechatLogin(input)
    }

    private fun doWechatLogin(input: WechatLoginInput?) {
        // 微信登录
        if(input == null){
            return
        }
        val headers = hashMapOf("biz_from" to "1005", "biz_scenario" to "500")
        val call = HttpManager.getInstance().getService(LoginApi::class.java).loginByWechat(input , headers)

        val subscriber = APISubscriber(object : APICallback<LoginOuput?> {
            override fun onError(e: APIException) {
                view?.onLoginResult(false, null, e.message ,e.mErrorCode)
                // Unlike the SMS path, a failure here records only the registerResult event, not
                // trackLoginEvent.
                var failReason = e.message?:e.toDetailMessage()
                val map = hashMapOf<String, Any>("register_method" to "微信登录")
                map["is_success"] = false
                map["fail_reason"] = failReason?:""
                AppTrackUtil.track("registerResult" , map)
            }

            override fun onNext(t: LoginOuput?) {
                val loginOuput = t
                // A null output is reported here directly as failure, so handleLoginResult type
                // "2" only ever receives a non-null output from this path.
                if (loginOuput != null) {
                    if (loginOuput.needVerify) {
                        showSafeNotice("2" , input)
                    } else {
                        handleLoginResult(loginOuput, "2")
                    }
                } else {
                    view?.onLoginResult(false, null, "" ,0)
                    val map = hashMapOf<String, Any>("register_method" to "微信登录")
                    map["is_success"] = false
                    map["fail_reason"] = "返回结果为null"
                    AppTrackUtil.track("registerResult" , map)
                }
            }
        })
        HttpManager.getInstance().toSubscribe(call, subscriber)
    }

    /**
     * bind
     */
    fun bindWechatWithCode(verifyCode: String, tpaId: String, citicRegister: Boolean?, regionCode: String?) {
        // Combines the stored phone, the new SMS code and the tpaId that handleLoginResult type
        // "2" hands to view.bindWechat. The region code is sent as given and the field is not
        // updated.
        val input = WechatBindInput()
        input.tel = SecurityUtils.aesEncrypt(phone)
        input.code = SecurityUtils.aesEncrypt(verifyCode)
        input.deviceInfoId = AppInfoUtil.getToken(context)
        input.tpaId = tpaId
        input.citicRegister = citicRegister ?: false
        input.regionCode = regionCode

        doWechatBind(input)
    }


    private fun doWechatBind(input: WechatBindInput?) {
        if(input==null){
            return
        }
        val headers = hashMapOf("biz_from" to "1010", "biz_scenario" to "500")
        val call = HttpManager.getInstance().getService(LoginApi::class.java).bindWechat(input, headers)
        val subscriber = APISubscriber(object : APICallback<LoginOuput?> {
            // Failures are tracked under the same register_method as the WeChat login.
            override fun onError(e: APIException) {
                view?.onLoginResult(false, null, e.message ,e.mErrorCode)
                var failReason = e.message?:e.toDetailMessage()
                val map = hashMapOf<String, Any>("register_method" to "微信登录")
                map["is_success"] = false
                map["fail_reason"] = failReason?:""
                AppTrackUtil.track("registerResult" , map)
            }

            override fun onNext(t: LoginOuput?) {
                val loginOuput = t
                // A null output is not intercepted here; handleLoginResult type "3" reports it as
                // failure.
                if(loginOuput != null && loginOuput.needVerify){
                    showSafeNotice("3" , input)
                }else{
                    handleLoginResult(loginOuput , "3")
                }

            }
        })
        HttpManager.getInstance().toSubscribe(call, subscriber)
    }

    /**
     * Returns without side effects on null. The region fallback works as follows: if the
     * response's regionCode is empty and loginWithSms stored "852", then "852" is saved.
     */
    fun onLoginSuccess(loginOuput: LoginOuput?, eventType: String?, eventContent: String?) {
        if (loginOuput == null) {
            return
        }
        // Reads AppConfig.getToken before the next lines clear it to "", so this order decides
        // which token the sign-in receives.
        UmengUtil.onProfileSignIn(AppConfig.getToken())
        AppConfig.setAppLogin(true) // 登录状态
        AppConfig.setToken("") // TOKEN
        AppConfig.setSessionToken(loginOuput.sid) // Session Token
        AppConfig.setUserDeviceId(loginOuput.userId) // 登录时返回的用户ID
        AppConfig.setAppMd(loginOuput.meddyId)
        // The response carries the phone encrypted; it is decrypted before storing.
        AppConfig.setPhoneNumber(SecurityUtils.aesDecrypt(loginOuput.tel)) // 手机号
        if (TextUtils.isEmpty(loginOuput.regionCode)) {
            AppConfig.setRegionCode(regionCode)
        } else {
            AppConfig.setRegionCode(loginOuput.regionCode)
        }

        val isNewUser = loginOuput.newUserGift                    // 服务端返回是否新人专享标识
        SharedPreferenceUtil.setSharedPreferences(AppConfig.context, "new_user", isNewUser)
        // The whole output is encoded to JSON and stored through setUserId. An encode
        // RuntimeException is only logged, and the steps after it still run.
        try {
            AppConfig.setUserId(JsonUtil.encode(loginOuput))
        } catch (e: RuntimeException) {
            LogUtil.e(LoginPresenter::class.java.simpleName, e.message)
        }
        AppTrackUtil.trackLogin()

        /*----- 用户登录成功，发送EventBus -----*/
        EventBus.getDefault().post(LoginEvent(eventType, eventContent))
        // context is non-null, so this block always runs and reports device info, with
        // PushTagCallback handling the reply.
        context.let {
            LogUtil.d("com.elrotia.library.manager.DeviceManager" , 1.toString())
            val deviceInput = DeviceInput(it , 1)
            HttpManager.getInstance().getService(PortalApi::class.java).collectDeviceInfo(deviceInput).enqueue(PushTagCallback())
        }

    }

    /**
     * True only for 706103, 706104 and 706105; a null code is false.
     */
    fun isBlackListCode(errorCode: Int?): Boolean {
        return errorCode != null && errorCode == 706103
                || errorCode != null && errorCode == 706104
                || errorCode != null && errorCode == 706105
    }

    private fun showSafeNotice(loginType : String , input: BaseLoginInput?){
        // Type "4" opens LoginVerifyDialogActivity with SafeNoticeAction, and only when context is
        // a BaseActivity; otherwise nothing is shown. All other types use an in-place dialog with
        // the same texts.
        if(loginType == "4"){
            if(context is BaseActivity){
                LoginVerifyDialogActivity.startActivity(context ,SafeNoticeAction(this, input),
                    context.getString(R.string.user_login_safe_notice),
                    context.getString(R.string.user_login_safe_notice_detail),
                    context.getString(R.string.user_logout),
                    context.getString(R.string.user_login_registered))
            }
        }else{
            val safeNoticeDialog = DialogUtil.createCustomDialog(context,
                context.getString(R.string.user_login_safe_notice),
                context.getString(R.string.user_login_safe_notice_detail),
                context.getString(R.string.user_logout),
                context.getString(R.string.user_login_registered),
                object : ConfirmDialog.DialogButtonListener {
                  // The left button tracks the click and ends the login; the right one resubmits
                  // the same input through login().
                  override fun onButtonClick(view: View) {
                    val trackParams = hashMapOf<String, Any>("belong_page" to "登录页", "module_name" to "")
                    trackParams["button_name"] = "退出登录"
                    AppTrackUtil.track("buttonClick" , trackParams)
                    // Qualified with this@LoginPresenter because the listener's parameter named
                    // view hides the presenter's field.
                    this@LoginPresenter.view?.onFinishLogin()
                  }
                }, object : ConfirmDialog.DialogButtonListener {
                  override fun onButtonClick(view: View) {
                    login(input)
                  }
                }
                ,false)
            // Shown only when context is an Activity that is neither destroyed nor finishing. For
            // a non-Activity context both sides are null, so the comparisons are false and nothing
            // is shown.
            if ((context as? Activity)?.isDestroyed == false && (context as? Activity)?.isFinishing == false) {
                safeNoticeDialog.show()
            }
        }
    }

    /**
     * Dispatches on loginType. A value matching no branch, such as "" from onEvent, does nothing:
     * no view callback and no tracking.
     */
    private fun handleLoginResult(loginOuput: LoginOuput?, loginType: String) {
        if ("1" == loginType) {
            view?.onLoginResult(loginOuput != null, loginOuput, "" ,0)
            if (loginOuput != null) {
                trackLoginEvent("SMSlogin", "", 1, 0)
                val map = hashMapOf<String, Any>("register_method" to "验证码登录")
                map["is_success"] = true
                map["fail_reason"] = ""
                AppTrackUtil.track("registerResult" , map)
            } else {
                trackLoginEvent("SMSlogin", "返回结果为null", 1, 0)
                val map = hashMapOf<String, Any>("register_method" to "验证码登录")
                map["is_success"] = false
                map["fail_reason"] = "返回结果为null"
                AppTrackUtil.track("registerResult" , map)
            }
        } else if ("2" == loginType) {
            // An output whose decrypted phone is empty needs binding. The first tpaInfo entry of
            // type "1" passes its id to view.bindWechat and stops; with no such entry the login
            // fails. Every other case reports success with the output.
            if (loginOuput != null && TextUtils.isEmpty(SecurityUtils.aesDecrypt(loginOuput.tel))) {
                // 空手机号
                val tpaInfoList = loginOuput.tpaInfo
                if (tpaInfoList != null) {
                    for (tpaItem in tpaInfoList) {
                        if ("1" == tpaItem.type) {// 微信ID
                            view?.bindWechat(tpaItem?.id)
                            val map = hashMapOf<String, Any>("register_method" to "微信登录")
                            map["is_success"] = false
                            map["fail_reason"] = "未绑定手机号"
                            AppTrackUtil.track("registerResult" , map)
                            return
                        }
                    }
                }
                view?.onLoginResult(false, null, "" ,0)
                val map = hashMapOf<String, Any>("register_method" to "微信登录")
                map["is_success"] = false
                map["fail_reason"] = "返回结果为有误"
                AppTrackUtil.track("registerResult" , map)
            } else {
                view?.onLoginResult(true, loginOuput, "" ,0)
                val map = hashMapOf<String, Any>("register_method" to "微信登录")
                map["is_success"] = true
                map["fail_reason"] = ""
                AppTrackUtil.track("registerResult" , map)
            }
        } else if ("3" == loginType) {
            // Same reporting as type "1", but without trackLoginEvent.
            view?.onLoginResult(loginOuput != null, loginOuput, "" ,0)
            if (loginOuput != null) {
                val map = hashMapOf<String, Any>("register_method" to "微信登录")
                map["is_success"] = true
                map["fail_reason"] = ""
                AppTrackUtil.track("registerResult" , map)
            } else {
                val map = hashMapOf<String, Any>("register_method" to "微信登录")
                map["is_success"] = false
                map["fail_reason"] = "返回结果为null"
                AppTrackUtil.track("registerResult" , map)
            }
        } else if ("4" == loginType) {
            // One-key results are tracked as Ulogin as well as in registerResult.
            view?.onLoginResult(loginOuput != null, loginOuput, "" ,0)
            if (loginOuput != null) {
                trackLoginEvent("Ulogin", "", 1, 0)
                val map = hashMapOf<String, Any>("register_method" to "一键登录")
                map["is_success"] = true
                map["fail_reason"] = ""
                AppTrackUtil.track("registerResult" , map)
            } else {
                trackLoginEvent("Ulogin", "返回结果为null", 1, 0)
                val map = hashMapOf<String, Any>("register_method" to "一键登录")
                map["is_success"] = false
                map["fail_reason"] = "返回结果为null"
                AppTrackUtil.track("registerResult" , map)
            }
        }
    }

    fun registerEventBus() {
        // The guard skips a second registration, which the default EventBus would reject with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.builder().addIndex(UserSubscriberIndex()).build()
            EventBus.getDefault().register(this)
        }
    }

    fun unregisterEventBus() {
        // Call on teardown so the default bus drops its reference to this presenter and stops
        // delivering to it.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * 处理rn发来的通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NotificationRequest?) {
        // Delivered on the main thread. For loginVerifySuccess, params must be LoginOuput JSON:
        // empty params are ignored and decode exceptions are only logged. For loginVerifyFailed,
        // the phone field is shown again.
        when (event?.notifName) {
            "loginVerifySuccess" -> {
                val params: String = event?.params ?: ""
                if(params.isNullOrEmpty()){
                    return
                }
                try {
                    val loginOuput = JsonUtil.decode(params , LoginOuput::class.java)
                    // The decoded loginType picks the branch in handleLoginResult; when it is
                    // missing, "" matches none of them.
                    val loginType = loginOuput?.loginType?:""
                    handleLoginResult(loginOuput , loginType)
                }catch (e:Exception){
                    LogUtil.e(LoginPresenter::class.java.simpleName ,e.message?:"")
                }
            }
            "loginVerifyFailed" -> {
                view?.showPhoneEt(true)
            }
        }
    }

    fun showBlackListDialog(message: String?) {
        // Does nothing unless context is a FragmentActivity. The message is parsed as
        // LoginBlackListMessage JSON; if parsing fails or yields null, the raw message is shown as
        // a toast instead.
        if (context !is FragmentActivity) {
            return
        }
        var blackListMessage: LoginBlackListMessage? = null
        try {
            blackListMessage = JsonUtil.decode(message, LoginBlackListMessage::class.java)
        } catch (e: RuntimeException) {
            LogUtil.e("LoginPresenter", "Error message decode error: " + e.message)
        }
        if (blackListMessage == null) {
            DialogUtil.showShortPromptToast(context, message)
            return
        }
        // The dialog is built on the current top activity from McdLifecycleCallback, not on
        // context. The cancel button gets no listener, and the customer-service button dials the
        // hotline.
        val topActivity: Activity? = McdLifecycleCallback.getInstance().topActivity
        val blackListDialog: Dialog = DialogUtil.createCustomDialog(
            topActivity,
            context.getString(R.string.user_login_sorry),
            blackListMessage.msg,
            context.getString(R.string.cancel),
            context.getString(R.string.user_customer_service),
            null,
            HotlineClickListener(topActivity, blackListMessage)
        )
        // Dismissing the dialog finishes that top activity.
        blackListDialog.setOnDismissListener(DismissFinisher(topActivity))
        if (!topActivity!!.isFinishing) {
            blackListDialog.show()
        }
    }


    /**
     * The safe-notice page's buttons for the one-key flow: closing leaves the login, re-registering
     * submits the same input again with the second-phone flag, as the safe-notice dialog does.
     */
    private class SafeNoticeAction(val presenter: LoginPresenter, val input: BaseLoginInput?) : LoginVerifyDialogActivity.LoginVerifyDialogListener {
        override fun onClose() {
            presenter.view?.onFinishLogin()
        }

        override fun onReRegister() {
            presenter.login(input)
        }
    }

    /**
     * filename:LoginPresenter
     * feature: 黑名单弹框——“咨询客服”点击事件处理
     */
    private class HotlineClickListener constructor(val activity: Activity?, val message: LoginBlackListMessage) : ConfirmDialog.DialogButtonListener {
        override fun onButtonClick(v: View) {
            // A missing hotline is passed as "" to startPhoneCall.
            val number = message.Hotline
            AppSystemUtil.startPhoneCall(activity, number?:"")
        }
    }



    /**
     * filename:LoginPresenter
     * feature: 黑名单弹框——关闭时结束页面
     */
    private class DismissFinisher constructor(val activity: Activity?) : DialogInterface.OnDismissListener {
        /**
         * Finishes the activity captured when the dialog was created, even if a different one is
         * on top by then.
         */
        override fun onDismiss(dialog: DialogInterface?) {
            activity?.finish()
        }

    }

}
