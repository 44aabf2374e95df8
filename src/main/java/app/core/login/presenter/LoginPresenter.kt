/*
 * Both requests follow the same shape: they encrypt the sensitive fields with
 * SecurityUtils.aesEncrypt, build the call with its own header map, show the loading dialog, and
 * subscribe so that either callback hides the dialog before reporting to the view. Region codes
 * are sent as plain text. The presenter keeps no state between calls, so as far as this class goes
 * the code request and the change may be issued in any order.
 */
package app.core.login.presenter

import app.redpacket.contract.ResultPresenter
import app.redpacket.contract.ResultView
import app.user.api.LoginApi
import app.user.api.MobileChangeApi
import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.library.net.retrofit.APISubscriber
import com.elrotia.library.net.retrofit.HttpManager
import com.elrotia.library.utils.SecurityUtils
import com.elrotia.user.model.ChangePhoneInput
import com.elrotia.user.model.VerificationInput

/**
 * The phone-number screens' requests: the SMS code for a number, and the change of the member's
 * number to a new one with that code. Numbers and codes travel encrypted, as at login.
 */
class LoginPresenter(private val view: ResultView) : ResultPresenter {

    fun sendVerifyCode(phone: String, regionCode: String?) {
        val input = VerificationInput()
        // Only the number is encrypted; a null region code is sent as null.
        input.tel = SecurityUtils.aesEncrypt(phone)
        input.regionCode = regionCode
        // type 2: a code for changing the member's number (1 is the login code)
        input.type = 2
        // Each request carries its own biz_from value, while biz_scenario is the same as in
        // changeMobile.
        val headers = mapOf("biz_from" to "1011", "biz_scenario" to "500")
        val call = HttpManager.getInstance().getService(LoginApi::class.java).sendVerificationCode(input, headers)
        view.showLoadingDialog("")
        HttpManager.getInstance().toSubscribe(call, APISubscriber(object : APICallback<Boolean> {
            override fun onNext(data: Boolean?) {
                view.hideLoadingDialog()
                // data == true turns a null or false answer into a failure report.
                view.onSendCodeResult(data == true, "")
            }

            override fun onError(exception: APIException) {
                view.hideLoadingDialog()
                // Send failures go to the view's general onError, whereas changeMobile reports its
                // failures through onVerifyResult.
                view.onError(exception.message)
            }
        }))
    }

    fun changeMobile(oldTel: String, oldRegionCode: String?, newTel: String, newRegionCode: String?, code: String) {
        val input = ChangePhoneInput()
        input.oldTel = SecurityUtils.aesEncrypt(oldTel)
        input.oldRegionCode = oldRegionCode
        input.newTel = SecurityUtils.aesEncrypt(newTel)
        input.newRegionCode = newRegionCode
        // The code is encrypted as well, so both numbers and the code leave as ciphertext.
        input.code = SecurityUtils.aesEncrypt(code)
        val headers = mapOf("biz_from" to "1012", "biz_scenario" to "500")
        val call = HttpManager.getInstance().getService(MobileChangeApi::class.java).changeMobile(headers, input)
        view.showLoadingDialog("")
        HttpManager.getInstance().toSubscribe(call, APISubscriber(object : APICallback<Boolean> {
            override fun onNext(data: Boolean?) {
                view.hideLoadingDialog()
                view.onVerifyResult(data == true, "")
            }

            override fun onError(exception: APIException) {
                view.hideLoadingDialog()
                // A null exception message becomes an empty string, so the view always gets
                // non-null text here.
                view.onVerifyResult(false, exception.message ?: "")
            }
        }))
    }
}
