/*
 * Answers CC calls addressed to ComponentUser, choosing what to do by the action name. Screen
 * actions build an Intent from the call's params, start it and report success at once; my_fragment
 * returns a new fragment directly. Network actions subscribe through HttpManager and send their
 * result from the callback, so onCall returns true for them. Every path sends exactly one result.
 * logout and refresh_sid share the companion's request headers and not-logged-in code.
 */
package app.user.component

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.api.AppConfig
import app.user.api.CouponApi
import app.user.api.LoginApi
import app.user.api.PersonalInfoApi
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponent
import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.library.net.retrofit.APISubscriber
import com.elrotia.library.net.retrofit.HttpManager
import com.elrotia.library.utils.AppInfoUtil
import com.elrotia.library.utils.SharedPreferenceUtil
import com.elrotia.user.activity.GiftCardActivity
import com.elrotia.user.activity.LoginActivity
import com.elrotia.user.activity.PasswordFreeResultActivity
import com.elrotia.user.activity.WalletActivity
import com.elrotia.user.fragment.MyFragment
import com.elrotia.user.model.CouponDetailInfo
import com.elrotia.user.model.PersonalInfo

/**
 * The user component ("ComponentUser"): login and logout, the "My" tab, the wallet's coupon list,
 * gift cards, the password-free pay result, and the member's session and data for other screens.
 */
class UserComponent : IComponent {

    override fun getName(): String = "ComponentUser"

    /**
     * Returns true when the result is sent later (after a request), false when it was sent here.
     */
    override fun onCall(cc: CC): Boolean {
        // A call without params is treated as an empty map, so every lookup below yields null
        // instead of failing.
        val params = cc.params ?: emptyMap<String, Any?>()
        when (cc.actionName) {
            "login" -> {
                val intent = Intent(cc.context, LoginActivity::class.java)
                // A missing or non-String value is sent as an empty string, so the login screen
                // always receives both extras.
                intent.putExtra("intent_login_event_name", params["eventName"] as? String ?: "")
                intent.putExtra("intent_redirect_url", params["redirectUrl"] as? String ?: "")
                // Starting the screen is fire-and-forget: the shared success at the end is sent
                // even when no context was given and nothing started.
                start(cc.context, intent)
            }
            "my_fragment" -> {
                CC.sendCCResult(cc.callId, CCResult.successWithNoKey(MyFragment()))
                // Returns early so that the shared success below is not sent a second time.
                return false
            }
            "coupon_list" -> {
                val intent = Intent(cc.context, WalletActivity::class.java)
                // All params are first copied under their own names. The renamed copies below add
                // to them: couponType 3 arrives both as couponType "3" and as tab_id "3".
                putExtras(intent, params)
                // the caller's names for the wallet's extras
                params["couponType"]?.let { intent.putExtra("tab_id", it.toString()) }
                params["couponId"]?.let { intent.putExtra("coupon_id", it.toString()) }
                params["couponCode"]?.let { intent.putExtra("coupon_code", it.toString()) }
                params["bc"]?.let { intent.putExtra("beCode", it.toString()) }
                start(cc.context, intent)
            }
            "gift_card" -> start(cc.context, Intent(cc.context, GiftCardActivity::class.java))
            "password_free_result" -> {
                val intent = Intent(cc.context, PasswordFreeResultActivity::class.java)
                putExtras(intent, params)
                start(cc.context, intent)
            }
            "logout" -> {
                val call = HttpManager.getInstance().getService(LoginApi::class.java).logout(HEADERS)
                // The result is sent from this callback, so this branch returns true to tell CC to
                // wait for it.
                HttpManager.getInstance().toSubscribe(call, APISubscriber(object : APICallback<Boolean?> {
                    override fun onNext(data: Boolean?) {
                        // The local session is cleared only after the server has accepted the
                        // logout.
                        AppInfoUtil.logout()
                        CC.sendCCResult(cc.callId, CCResult.success())
                    }

                    override fun onError(exception: APIException) {
                        // an ended session is logged out all the same
                        if (exception.mErrorCode == NOT_LOGGED_IN) {
                            AppInfoUtil.logout()
                            CC.sendCCResult(cc.callId, CCResult.success())
                        } else {
                            // Any other error leaves the member logged in and passes the server's
                            // message back.
                            CC.sendCCResult(cc.callId, CCResult.error(exception.message))
                        }
                    }
                }))
                return true
            }
            "refresh_sid" -> {
                val call = HttpManager.getInstance().getService(LoginApi::class.java).refreshLogin(HEADERS)
                HttpManager.getInstance().toSubscribe(call, APISubscriber(object : APICallback<Any?> {
                    override fun onNext(data: Any?) {
                        // The answer is read as a map holding sid. A different shape, or an empty
                        // sid, keeps the current token, yet the call still reports success.
                        val sid = (data as? Map<*, *>)?.get("sid") as? String
                        if (!sid.isNullOrEmpty()) {
                            AppConfig.setSessionToken(sid)
                        }
                        CC.sendCCResult(cc.callId, CCResult.success())
                    }

                    override fun onError(exception: APIException) {
                        // the session has ended on the server: the member is logged out here too
                        if (exception.mErrorCode == NOT_LOGGED_IN && AppConfig.isLoggedIn()) {
                            AppInfoUtil.logout()
                        }
                        // The caller gets the error even when the member was just logged out here.
                        CC.sendCCResult(cc.callId, CCResult.error(exception.message))
                    }
                }))
                return true
            }
            "get_personal_info" -> {
                val call = HttpManager.getInstance().getService(PersonalInfoApi::class.java).getPersonalPortal()
                HttpManager.getInstance().toSubscribe(call, APISubscriber(object : APICallback<PersonalInfo> {
                    override fun onNext(data: PersonalInfo?) {
                        if (data == null) {
                            // A null answer becomes an error with an empty message.
                            CC.sendCCResult(cc.callId, CCResult.error(""))
                            return
                        }
                        // kept for the "My" tab's first draw on the next start
                        SharedPreferenceUtil.setSharedPreferences(AppConfig.context, "app_user", "user_point", data.integration ?: "0")
                        // Missing fields are written as "0" for points and as empty strings for
                        // the link and card number, so earlier values are overwritten rather than
                        // kept.
                        SharedPreferenceUtil.setSharedPreferences(AppConfig.context, "app_user", "user_point_url", data.pointsJumpUrl ?: "")
                        SharedPreferenceUtil.setSharedPreferences(AppConfig.context, "app_user", "card_no", data.cardNo ?: "")
                        // The same object is returned to the caller after it has been stored.
                        CC.sendCCResult(cc.callId, CCResult.successWithNoKey(data))
                    }

                    override fun onError(exception: APIException) {
                        CC.sendCCResult(cc.callId, CCResult.error(exception.message))
                    }
                }))
                return true
            }
            "query_coupon_detail" -> {
                // Missing params become empty strings. scene falls back to 0 when absent or not a
                // number: "2" gives 2, "abc" gives 0.
                val code = params["couponCode"]?.toString() ?: ""
                val id = params["couponId"]?.toString() ?: ""
                val scene = params["scene"]?.toString()?.toIntOrNull() ?: 0
                val call = HttpManager.getInstance().getService(CouponApi::class.java).getCouponDetail(code, id, scene)
                HttpManager.getInstance().toSubscribe(call, APISubscriber(object : APICallback<CouponDetailInfo> {
                    override fun onNext(data: CouponDetailInfo?) {
                        val coupon = data?.coupon
                        val result = HashMap<String, Any>()
                        if (coupon == null) {
                            // When the answer holds no coupon, the result is an error with an
                            // empty message.
                            CC.sendCCResult(cc.callId, CCResult.error(""))
                            return
                        }
                        // Only enable 1 counts as usable; it returns the id and code. Any other
                        // value returns only couponErrorReason, so the caller tells the two cases
                        // apart by which keys are present.
                        if (coupon.enable == 1) {
                            result["couponId"] = coupon.id ?: ""
                            result["couponCode"] = coupon.code ?: ""
                        } else {
                            result["couponErrorReason"] = coupon.disableReason ?: ""
                        }
                        // A disabled coupon still ends in success; its reason travels in the
                        // result map.
                        CC.sendCCResult(cc.callId, CCResult.success(result))
                    }

                    override fun onError(exception: APIException) {
                        CC.sendCCResult(cc.callId, CCResult.error(exception.message))
                    }
                }))
                return true
            }
            else -> {
                // An unknown action gets an error that names it. The error is sent here so the
                // end-of-method success is skipped.
                CC.sendCCResult(cc.callId, CCResult.error("unknown action " + cc.actionName))
                return false
            }
        }
        // Reached only by login, coupon_list, gift_card and password_free_result, whose screens
        // were started above.
        CC.sendCCResult(cc.callId, CCResult.success())
        return false
    }

    /**
     * Does nothing without a context. Android requires FLAG_ACTIVITY_NEW_TASK when a non-Activity
     * context, such as the application, starts an activity.
     */
    private fun start(context: Context?, intent: Intent) {
        context ?: return
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    /** Hands each parameter on as a string extra of the same name. */
    private fun putExtras(intent: Intent, params: Map<String, Any?>) {
        // Null values are skipped and others go through toString, so 5 becomes "5" and the screen
        // reads every extra as a string.
        for ((key, value) in params) {
            if (value != null) {
                intent.putExtra(key, value.toString())
            }
        }
    }

    companion object {
        /**
         * The error code that logout and refresh_sid treat as an ended session.
         */
        private const val NOT_LOGGED_IN = 401
        /**
         * Sent with the logout and refresh_sid requests.
         */
        private val HEADERS = mapOf("biz_from" to "1004", "biz_scenario" to "500")
    }
}
