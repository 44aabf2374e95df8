/*
 * Shows the details of one password-free payment contract passed in through the launching intent,
 * and lets the user start closing it. getIntentData stores the model in mData, initContentView
 * binds the views, and initData fills those views from mData and wires the close button. initData
 * therefore needs both earlier steps to have run. Every read is null-safe, so a missing model or
 * view leaves fields blank instead of crashing. Confirming the close sends the contract fields to
 * the router's result component and finishes this screen.
 */
package com.elrotia.user.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.ui.base.BaseActivity
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.DialogUtil
import com.elrotia.user.R
import com.elrotia.user.model.FreepayListModel
import com.elrotia.user.view.PasswordFreeDetailItemView
import app.router.UrlRouter
import app.ui.dialog.ConfirmDialog

class PasswordFreeDetailActivity : BaseActivity() {
    /**
     * Stays null when the extra is missing or has another type, and the screen then shows empty
     * values.
     */
    private var mData: FreepayListModel? = null
    private var mIcon: McdImage? = null
    private var mTitle: TextView? = null
    private var mItem1: PasswordFreeDetailItemView? = null
    private var mItem2: PasswordFreeDetailItemView? = null
    private var mClose: TextView? = null

    override fun getContentLayout(): Int {
        return R.layout.user_activity_password_free_detail
    }

    override fun getIntentData() {
        super.getIntentData()
        // getSerializableExtra returns null for a missing key; the type check also rejects any
        // other Serializable value.
        val data = intent.getSerializableExtra(KEY_PW_FREE_DATA)
        if (data is FreepayListModel) {
            mData = data
        }
    }

    override fun initContentView() {
        super.initContentView()
        mIcon = findViewById(R.id.iv_icon)
        mTitle = findViewById(R.id.tv_title)
        mClose = findViewById(R.id.tv_close)
        mItem1 = findViewById(R.id.pfdiv_item_1)
        mItem2 = findViewById(R.id.pfdiv_item_2)
    }

    override fun initData() {
        super.initData()
        mIcon?.setImageUrl(mData?.iconUrl)
        mTitle?.text = mData?.name
        mItem1?.setTitle(getString(R.string.user_password_free_detail_time))
        mItem1?.setContent(mData?.signedTime)
        mItem2?.setTitle(getString(R.string.user_password_free_detail_id))
        mItem2?.setContent(mData?.contractId)
        // Builds the confirmation dialog: the first listener only records a tracking event, and
        // the second starts the close flow.
        mClose?.setOnClickListener {
            val dialog = DialogUtil.createCustomDialog(
                this,
                "",
                getString(R.string.user_password_free_close),
                getString(R.string.user_password_free_cancel),
                getString(R.string.user_password_free_confirm),
                object: ConfirmDialog.DialogButtonListener {
                    override fun onButtonClick(view: View) {
                        AppTrackUtil.trackDialogClick("提示弹窗", "关闭免密支付", "支付设置页", "解约再想想")
                    }
                },
                object: ConfirmDialog.DialogButtonListener {
                    override fun onButtonClick(view: View) {
                        AppTrackUtil.trackDialogClick("提示弹窗", "关闭免密支付", "支付设置页", "解约确认")
                        // Missing contract fields are sent as empty strings rather than left out,
                        // so each key is always present in the map.
                        val data = HashMap<String, Any>()
                        data["id"] = mData?.contractId ?: ""
                        data["orderId"] = mData?.contractOrderId ?: ""
                        data["payChannel"] = mData?.payChannel ?: ""
                        data["from"] = "支付设置页"
                        // type is sent as the string "2", not as a number.
                        data["type"] = 2.toString()
                        UrlRouter.startComponent(this@PasswordFreeDetailActivity, "ComponentUser", "password_free_result", data)
                        // Finishes this screen right after starting the result component, so going
                        // back from the result does not land on this detail page.
                        finish()
                    }
                }
            )
            // The show event is tracked once per click on close, just before the dialog appears.
            AppTrackUtil.trackDialogShow("提示弹窗", "关闭免密支付", "支付设置页")
            dialog.show()
        }
    }

    companion object {
        const val KEY_PW_FREE_DATA = "KEY_PW_FREE_DATA"

        /**
         * Attaches the model under KEY_PW_FREE_DATA, the same key getIntentData reads it back
         * with.
         */
        fun startActivity(context: Activity, data: FreepayListModel) {
            val intent = Intent(context, PasswordFreeDetailActivity::class.java)
            intent.putExtra(KEY_PW_FREE_DATA, data)
            context.startActivity(intent)
        }
    }
}
