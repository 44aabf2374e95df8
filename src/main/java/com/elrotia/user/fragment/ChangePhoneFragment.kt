/*
 * Builds on PhoneActionFragment. initData turns the base class's field into the new-number input,
 * and a TextWatcher keeps newPhone in step with it. Each edit or code change re-checks the action
 * button. The send-code button goes off while a request runs, and the base timer counts down after
 * a successful send. The change itself goes through the presenter, whose answer arrives in
 * onVerifyResult.
 */
package com.elrotia.user.fragment

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import app.api.AppConfig
import app.ui.dialog.ConfirmDialog
import com.elrotia.library.utils.DialogUtil
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.user.R

/**
 * 修改手机号: the member's number is shown masked as the hint; a new number gets an SMS code, and
 * the code changes the member's number to the new one.
 */
class ChangePhoneFragment : PhoneActionFragment() {

    /** The new number, without the separators the field may show. */
    private var newPhone = ""

    override fun initData() {
        super.initData()
        titleTv.setText(R.string.user_change_phone_number_title)
        // Reads the field before it is cleared below, so the hint shows whatever the base class
        // put in it.
        hintTv.text = getString(R.string.user_change_phone_number_hint, phoneNumberEt.text.toString())
        actionBtn.setText(R.string.user_change_phone_number_action)
        // the field takes the new number; the old one stays in the hint
        phoneNumberEt.isEnabled = true
        phoneNumberEt.setText("")
        phoneNumberEt.setHint(R.string.user_change_phone_number_input)
        phoneNumberEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                // Strips the spaces before the check runs, so "123 4567 8901" becomes
                // "12345678901".
                newPhone = s.toString().replace(" ", "")
                onVerifyStateChanged()
            }
        })
        // True lets a code be requested, as after a failed send; the send click passes false while
        // its request is out.
        updateVerifyButton(true)
    }

    /** A valid new number (not the current one) and a six-digit code enable the change. */
    override fun onVerifyStateChanged() {
        actionBtn.isEnabled = isPhoneValid() && verifyCode.length >= 6
    }

    private fun isPhoneValid(): Boolean {
        // Region code "86" takes the domestic check, and any other code takes the overseas one.
        val valid = if (TextUtils.equals(confirmedRegionCode, "86")) ExtendUtil.isPhoneNumber(newPhone) else ExtendUtil.isOverseaPhoneNumber(newPhone)
        // Only the same number under the same region is refused; the same digits under another
        // region pass.
        return valid && !(newPhone == currentPhoneNum && confirmedRegionCode == regionCode)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.verify_btn -> {
                if (!isPhoneValid()) {
                    DialogUtil.showShortPromptToast(context, R.string.user_phone_number_wrong)
                    return
                }
                updateVerifyButton(false)
                presenter.sendVerifyCode(newPhone, confirmedRegionCode)
            }
            R.id.action_btn -> {
                ExtendUtil.hideSoftInput(activity)
                // Sends the current number with its region and the new number with the confirmed
                // region, together with the typed code.
                presenter.changeMobile(currentPhoneNum, regionCode, newPhone, confirmedRegionCode, verifyCode)
            }
        }
    }

    override fun onSendCodeResult(isSuc: Boolean, msg: String) {
        super.onSendCodeResult(isSuc, msg)
        if (isSuc) {
            // The countdown runs only after a successful send; a failure frees the button at once.
            timer.start()
        } else {
            updateVerifyButton(true)
            // An empty message is passed on as null.
            onError(msg.ifEmpty { null })
        }
    }

    override fun onError(s: String?) {
        // During a countdown the button stays off; once the timer has finished it is freed again.
        updateVerifyButton(timer.isFinished)
        super.onError(s)
    }

    override fun onVerifyResult(isSuc: Boolean, msg: String) {
        if (isSuc) {
            AppConfig.setPhoneNumber(newPhone)
            AppConfig.setRegionCode(confirmedRegionCode)
            DialogUtil.showShortPromptToast(context, R.string.user_change_phone_number_success)
            activity?.finish()
        } else {
            // An empty server message falls back to the generic wrong-code text.
            showVerifyCodeHint(true, msg.ifEmpty { getString(R.string.user_verify_code_wrong) })
        }
    }

    /** A new region clears the number typed for the old one. */
    override fun onRegionCodeChanged() {
        if (newRegionCode != confirmedRegionCode) {
            // Clearing the field fires the watcher, which empties newPhone and turns the action
            // button off.
            phoneNumberEt.setText("")
        }
    }

    /** Leaving with a number typed asks first. */
    override fun onBackPressed() {
        if (newPhone.isEmpty()) {
            super.onBackPressed()
            return
        }
        DialogUtil.createCustomDialog(
            context,
            getString(R.string.user_change_phone_number_cancel_title),
            getString(R.string.user_change_phone_number_cancel_msg),
            getString(R.string.user_change_phone_number_cancel_ok),
            getString(R.string.user_change_phone_number_cancel_no),
            object : ConfirmDialog.DialogButtonListener {
                override fun onButtonClick(view: View) {
                    // Calls the base handler rather than this override, so the dialog is not shown
                    // again.
                    super@ChangePhoneFragment.onBackPressed()
                }
            },
            null
        ).show()
    }
}
