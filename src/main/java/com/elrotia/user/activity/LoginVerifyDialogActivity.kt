/*
 * Shows a dialog-styled page with a title, a message and two buttons, and reports the chosen
 * button to a listener. The static startActivity stores the listener in the companion, packs the
 * four texts into the intent and opens the page with fade transitions. initData reads the texts
 * back and hides each view whose text is empty. Cancel calls onClose and confirm calls
 * onReRegister, each followed by finish; a tap on the background closes the page without calling
 * the listener.
 */
package com.elrotia.user.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.elrotia.library.ui.base.BaseActivity
import com.elrotia.user.R

/**
 * 登录验证弹窗页面
 */
class LoginVerifyDialogActivity : BaseActivity(), View.OnClickListener {
    private var mBgRl : RelativeLayout? = null
    private var mDialogRl : RelativeLayout? = null
    private var mTitleTv : TextView? = null
    private var mDetailTv : TextView? = null
    private var mCancelTv : TextView? = null
    private var mConfirmTv : TextView? = null

    /**
     * Hides the view for null or empty content and shows it otherwise, so a blank button label
     * removes that button.
     */
    private fun setViewWithText(textView: TextView?, content: String?) {
        textView?.visibility = if (content.isNullOrEmpty()) View.GONE else View.VISIBLE
        textView?.text = content ?: ""
    }

    override fun getContentLayout(): Int {
        return R.layout.user_activity_verify_dialog
    }

    override fun onClick(view: View?) {
        when(view?.id) {
            R.id.tv_cancel -> {
                mListener?.onClose()
                finish()
            }

            R.id.tv_confirm ->  {
                mListener?.onReRegister()
                finish()
            }
        }
    }

    override fun initContentView() {
        super.initContentView()

        mBgRl = findViewById(R.id.rl_page_bg)
        mDialogRl = findViewById(R.id.rl_dialog_bg)
        mTitleTv = findViewById(R.id.tv_title)
        mDetailTv = findViewById(R.id.tv_message)
        mCancelTv = findViewById(R.id.tv_cancel)
        mConfirmTv = findViewById(R.id.tv_confirm)

        mBgRl?.setOnClickListener {
            finish()
        }
        // setOnClickListener makes the view clickable even with a null listener. Taps inside the
        // dialog are therefore consumed instead of reaching the background, which would close the
        // page.
        mDialogRl?.setOnClickListener(null)
        mCancelTv?.setOnClickListener(this)
        mConfirmTv?.setOnClickListener(this)
    }

    override fun initData() {
        super.initData()

        if (intent != null) {
            val title = intent.getStringExtra(INTENT_TITLE)
            val message = intent.getStringExtra(INTENT_MESSAGE)
            val cancel = intent.getStringExtra(INTENT_CANCEL)
            val confirm = intent.getStringExtra(INTENT_CONFIRM)

            setViewWithText(mTitleTv, title)
            setViewWithText(mDetailTv, message)
            setViewWithText(mCancelTv, cancel)
            setViewWithText(mConfirmTv, confirm)
        }
    }

    /**
     * statusBarInit runs before super.onCreate. Orientation is locked to portrait on every SDK
     * level except Android O (API 26).
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        statusBarInit()
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        super.onCreate(savedInstanceState)
    }

    interface LoginVerifyDialogListener {
        fun onClose()

        fun onReRegister()
    }

    companion object {
        /**
         * Shared by all instances and replaced on each startActivity call. When it is null, both
         * buttons only close the page.
         */
        var mListener : LoginVerifyDialogListener? = null

        const val INTENT_TITLE = "intent_title"
        const val INTENT_MESSAGE = "intent_message"
        const val INTENT_CANCEL = "intent_cancel"
        const val INTENT_CONFIRM = "intent_confirm"

        /**
         * Returns without doing anything when content is null. Null texts are sent as empty
         * strings, which initData turns into hidden views.
         */
        fun startActivity(content: BaseActivity?, listener: LoginVerifyDialogListener?, title: String?, message: String?, cancel: String?, confirm: String?) {
            if (content == null) {
                return
            }

            mListener = listener
            val intent  = Intent(content, LoginVerifyDialogActivity::class.java)
            intent.putExtra(INTENT_TITLE, title ?: "")
            intent.putExtra(INTENT_MESSAGE, message ?: "")
            intent.putExtra(INTENT_CANCEL, cancel ?: "")
            intent.putExtra(INTENT_CONFIRM, confirm ?: "")
            content.startActivity(intent)
            content.overridePendingTransition(R.anim.lib_dialog_bg_alpha_show,R.anim.lib_dialog_bg_alpha_hide)
        }
    }
}
