/*
 * Builds the privacy rows from the device permissions and, for a logged-in user, one extra row
 * from the server. buildItems runs on every resume and after the recommendation loads, rebuilding
 * all rows from PERMISSIONS and the stored mRecommendItem. Each permission row only opens this
 * app's page in the system settings. The recommendation row sends the flipped flag with HEADERS
 * and keeps the server's answer in the same item object.
 */
package com.elrotia.user.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import app.api.AppConfig
import app.user.api.PersonalInfoApi
import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.library.net.retrofit.APISubscriber
import com.elrotia.library.net.retrofit.HttpManager
import com.elrotia.library.ui.base.BaseActivity
import com.elrotia.library.utils.DialogUtil
import com.elrotia.user.R
import com.elrotia.user.model.PersonalRecommend
import com.elrotia.user.model.SettingItemData
import com.elrotia.user.view.SettingItemView

/**
 * 隐私设置: what the app may use on this device (each permission shows whether it is allowed and
 * leads to the system settings to change it) and, for a member, the personalised recommendation
 * switch kept on the server.
 */
class PrivacySettingActivity : BaseActivity() {

    private lateinit var mSettingLayout: LinearLayout
    /**
     * Null for guests and until the server answers; once set, every rebuild reuses this object, so
     * its switchValue carries over.
     */
    private var mRecommendItem: SettingItemData? = null

    override fun getContentLayout(): Int {
        return R.layout.user_activity_privacy_setting
    }

    override fun initContentView() {
        super.initContentView()
        mSettingLayout = mRootView.findViewById(R.id.ll_setting_detail)
        mRootView.findViewById<View>(R.id.back_btn).setOnClickListener { finish() }
    }

    override fun initData() {
        super.initData()
        // Guests get no recommendation request and so no recommendation row.
        if (AppConfig.isLoggedIn()) {
            loadRecommend()
        }
    }

    override fun onResume() {
        super.onResume()
        // the permissions may have changed in the system settings meanwhile
        buildItems()
    }

    private fun buildItems() {
        val items = mutableListOf<SettingItemData>()
        // Rows follow PERMISSIONS order; the recommendation row, if any, is always last.
        for ((title, info, permission) in PERMISSIONS) {
            // Checked afresh on each build: a granted camera shows the allow label, otherwise the
            // setting label.
            val allowed = ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
            items.add(SettingItemData(title, getString(info),
                if (allowed) R.string.user_privacy_setting_allow else R.string.user_privacy_setting_setting,
                object : SettingItemData.ActionCallback {
                    override fun callback(settingItemData: SettingItemData) {
                        // The package uri opens this app's details page; granted and denied rows
                        // share this same action.
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null))
                        startActivity(intent)
                    }
                }))
        }
        mRecommendItem?.let { items.add(it) }
        // Clearing first keeps repeated builds from stacking duplicate rows.
        mSettingLayout.removeAllViews()
        for (item in items) {
            val view = SettingItemView(item, this)
            view.id = View.generateViewId()
            mSettingLayout.addView(view)
        }
    }

    private fun loadRecommend() {
        val call = HttpManager.getInstance().getService(PersonalInfoApi::class.java).getPersonalRecommend(HEADERS)
        HttpManager.getInstance().toSubscribe(call, APISubscriber(object : APICallback<PersonalRecommend> {
            override fun onNext(data: PersonalRecommend?) {
                // No body or no guessFlag leaves the row out.
                val flag = data?.guessFlag ?: return
                mRecommendItem = SettingItemData(R.string.user_setting_personal_recommend, getString(R.string.user_setting_personal_recommend_tip),
                    true, SettingActivity.PERSONAL_RECOMMEND_TYPE, flag,
                    object : SettingItemData.ActionCallback {
                        override fun callback(settingItemData: SettingItemData) {
                            setRecommend(settingItemData)
                        }
                    })
                // Rebuilds at once so the new row appears without waiting for the next resume.
                buildItems()
            }

            override fun onError(exception: APIException) {
                // On error the row is never added.
                DialogUtil.showShortPromptToast(this@PrivacySettingActivity, exception.message)
            }
        }))
    }

    /** Switches the recommendation on the server; the row shows the value the server kept. */
    private fun setRecommend(item: SettingItemData) {
        // Flips between the two SettingActivity constants: open becomes close, anything else
        // becomes open.
        val wanted = if (item.switchValue == SettingActivity.PERSONAL_RECOMMEND_OPEN) SettingActivity.PERSONAL_RECOMMEND_CLOSE else SettingActivity.PERSONAL_RECOMMEND_OPEN
        val recommend = PersonalRecommend()
        recommend.guessFlag = wanted
        val call = HttpManager.getInstance().getService(PersonalInfoApi::class.java).setPersonalRecommend(HEADERS, recommend)
        HttpManager.getInstance().toSubscribe(call, APISubscriber(object : APICallback<Boolean> {
            override fun onNext(data: Boolean?) {
                // Only an explicit true keeps the new value; false or null leave the old one.
                if (data == true) {
                    item.switchValue = wanted
                }
                // Posted in every outcome, the error path too, so the row shows the value that was
                // kept.
                item.postValue(item)
            }

            override fun onError(exception: APIException) {
                item.postValue(item)
                DialogUtil.showShortPromptToast(this@PrivacySettingActivity, exception.message)
            }
        }))
    }

    companion object {
        /**
         * Sent with both the read and the write of the recommendation flag.
         */
        private val HEADERS = mapOf("biz_from" to "1023", "biz_scenario" to "201")

        /**
         * Each triple is title, explanation and permission; a triple added here adds a row with
         * the same settings action.
         */
        private val PERMISSIONS = listOf(
            Triple(R.string.user_privacy_setting_location, R.string.user_privacy_setting_location_info, Manifest.permission.ACCESS_FINE_LOCATION),
            Triple(R.string.user_privacy_setting_camera, R.string.user_privacy_setting_camera_info, Manifest.permission.CAMERA),
            Triple(R.string.user_privacy_setting_storage, R.string.user_privacy_setting_storage_info, Manifest.permission.WRITE_EXTERNAL_STORAGE),
            Triple(R.string.user_privacy_setting_microphone, R.string.user_privacy_setting_microphone_info, Manifest.permission.RECORD_AUDIO),
            Triple(R.string.user_privacy_setting_phone, R.string.user_privacy_setting_phone_info, Manifest.permission.CALL_PHONE),
            Triple(R.string.user_privacy_setting_calendar, R.string.user_privacy_setting_calendar_info, Manifest.permission.WRITE_CALENDAR)
        )
    }
}
