/*
 * Full-screen dialog that asks for a password and maps it to a numeric result. verifyPassword
 * encrypts the typed text with SecurityUtils.aesEncrypt and compares it against three stored hex
 * strings, one of which is built at construction from the app's version name. On a match it
 * dismisses the dialog and reports 1, 2 or 3 through resultListener. The buttons are wired in init
 * to separate listener classes that hold this dialog.
 */
package app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.elrotia.library.R
import com.elrotia.library.utils.AppInfoUtil
import com.elrotia.library.utils.DialogUtil
import com.elrotia.library.utils.SecurityUtils

class PasswordInputDialog(context: Context, themeResId: Int = R.style.custom_alert_dialog) :
    Dialog(context, themeResId) {

    /**
     * 管理员密码16 进制字符串
     */
    private val adminPasswordHash = "7184cfeb58e50756a43c8af2b6df4d5d"

    /**
     * 版本号密码16 进制字符串
     */
    private var versionPasswordHash = ""

    /**
     * 大师密码16 进制字符串
     */
    private val masterPasswordHash = "839fe7db9962f0e7212a975d0103cce5"

    init {
        setContentView(LayoutInflater.from(context.applicationContext).inflate(R.layout.lib_dailog_password_input, null))
        window?.run {
            attributes?.run {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.MATCH_PARENT
            }
            setAttributes(attributes)
            setWindowAnimations(R.style.custom_dialog_anim_style)
            addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            statusBarColor = Color.TRANSPARENT
        }

        // Outside taps do not cancel the dialog, and the null listener on rl_view makes that panel
        // consume its own taps.
        setCanceledOnTouchOutside(false)
        val rlView = findViewById<RelativeLayout>(R.id.rl_view)
        rlView?.setOnClickListener(null)
        findViewById<TextView>(R.id.tv_cancel)?.setOnClickListener(PasswordCancelClickListener(this))
        findViewById<TextView>(R.id.tv_confirm)?.setOnClickListener(PasswordConfirmClickListener(this))

        //拼接版本号 aesEncrypt("mcd"+去掉点的版本号)
        versionPasswordHash =
            SecurityUtils.aesEncrypt("mcd${AppInfoUtil.getCurrentVersionName(context.applicationContext).replace(".", "")}")
    }

    fun verifyPassword(){

        val dialog = this
        val password = findViewById<EditText>(R.id.et_message)?.text?.toString().orEmpty()
        // Empty input shows the placeholder prompt and leaves the dialog open.
        if (password.isEmpty()) {
            DialogUtil.showShortPromptToast(this.context, R.string.password_place_holder)
        } else {
            val compareText = SecurityUtils.aesEncrypt(password)
            // Checks run in order and the first match wins; a mismatch keeps the dialog open and
            // shows an error toast.
            when {
                compareText == adminPasswordHash -> {
                    dialog.dismiss()
                    resultListener?.onPasswordResult(1)
                }
                compareText == versionPasswordHash -> {
                    dialog.dismiss()
                    resultListener?.onPasswordResult(2)
                }
                compareText == masterPasswordHash -> {
                    dialog.dismiss()
                    resultListener?.onPasswordResult(3)
                }
                else                       -> DialogUtil.showShortPromptToast(dialog.context, R.string.password_error)
            }
        }
    }

    /**
     * Optional. If it is unset, a correct password still dismisses the dialog, but no result is
     * reported.
     */
    var resultListener: OnPasswordResultListener? = null

    interface OnPasswordResultListener {
        fun onPasswordResult(result: Int?)
    }
}
