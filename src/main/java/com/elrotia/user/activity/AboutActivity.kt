/*
 * Shows an About screen with the app version, a rounded icon and three tappable setting rows built
 * from SettingItemData and rendered as SettingItemView children of mItemLayout. The update row is
 * changed in place and republished with postValue, both when the user taps it and when the
 * automatic check in checkUpdate reports back through UpdateManager. initData writes to views that
 * initContentView looks up. initItemList has to fill mItemList before checkUpdate runs, because
 * the check's listener picks the update row by its position.
 */
package com.elrotia.user.activity

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.api.AppConfig
import app.router.UrlRouter
import com.elrotia.library.ui.base.BaseActivity
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.DialogUtil
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.UpdateManager
import com.elrotia.user.R
import com.elrotia.user.model.SettingItemData
import com.elrotia.user.view.SettingItemView

class AboutActivity : BaseActivity() {

    val GOVERNMENT_URL = "https://beian.miit.gov.cn/"
    lateinit var mBackBtn: View
    lateinit var mIconIv: McdImage
    lateinit var mVersionTv:TextView
    lateinit var mItemLayout:LinearLayout
    /**
     * Row models in display order. The last entry must stay the update row, because checkUpdate
     * finds it as mItemList[size-1].
     */
    val mItemList = mutableListOf<SettingItemData>()

    override fun getContentLayout(): Int {
        return R.layout.user_activity_about
    }

    override fun initContentView() {
        super.initContentView()
        mBackBtn = mRootView.findViewById(R.id.back_btn)
        mIconIv = mRootView.findViewById(R.id.icon)
        mVersionTv = mRootView.findViewById(R.id.version)
        mItemLayout = mRootView.findViewById(R.id.item_layout)
        mBackBtn.setOnClickListener {
            finish()
        }
        // A 10dp corner radius is converted to pixels for the rounded icon.
        mIconIv.setRoundedImageResource(R.drawable.user_icon_mcdonalds, ExtendUtil.dip2px(this, 10f).toFloat())
        // A long press shows the package name and partner value. Returning true consumes the
        // gesture.
        mIconIv.setOnLongClickListener {
            DialogUtil.showLongPromptToast(this, "$packageName ${AppConfig.getPartner()}")
            true
        }
    }

    override fun initData() {
        super.initData()
        mVersionTv.text = getString(R.string.user_about_version, AppConfig.versionName)
        // The list must be filled before checkUpdate, whose listener indexes its last element.
        initItemList()
        checkUpdate()
    }

    private fun initItemList() {
        mItemList.add(SettingItemData(R.string.user_about_evaluate, null, null, null, R.drawable.user_btn_evaluate, false, object : SettingItemData.ActionCallback {
            override fun callback(data: SettingItemData) {
                ExtendUtil.toRate(this@AboutActivity)
            }

        }))
        mItemList.add(SettingItemData(R.string.user_about_register_no, null, R.string.user_about_register_number, R.color.lib_blue_4880FF, R.drawable.user_btn_right_arrow, false , object : SettingItemData.ActionCallback {
            override fun callback(data: SettingItemData) {
                UrlRouter.openUrl(this@AboutActivity, GOVERNMENT_URL)
            }

        }))
        // A tap hides the action text, shows a check icon with animation, publishes that change
        // and starts an update check. UpdateLoadListener then resets the row according to the
        // reported state.
        mItemList.add(SettingItemData(R.string.user_about_update, getString(R.string.user_about_update_content), R.string.user_about_update_action, null, R.drawable.user_btn_right_arrow, false, object : SettingItemData.ActionCallback {
            override fun callback(data: SettingItemData) {
                data.actionName = null
                data.actionImg = R.drawable.user_icon_update_check
                data.needAnimation = true
                // The same mutated instance is posted, so observers of this row see the new
                // fields.
                data.postValue(data)
                UpdateManager.startUpdate(this@AboutActivity, true, UpdateLoadListener(data))
            }
        }))

        for (i in mItemList.indices) {
            val item = mItemList[i]
            val settingItemView = SettingItemView(item,this)
            // Only the final row hides its divider. With three rows, that happens at i == 2.
            if(i == mItemList.size -1) {
                settingItemView.setDividerVisibility(View.GONE)
            }
            mItemLayout.addView(settingItemView)
        }
    }

    /**
     * Nested, not inner, so it holds only the row data. State 0 restores the blue tappable action
     * and state 1 shows the grey "latest" text. Any other state leaves the row as the tap callback
     * set it.
     */
    class UpdateLoadListener(private val data:SettingItemData): UpdateManager.UpdateListener {
        override fun onUpdateLoad(state: Int) {
            when(state){
                0 -> {
                    data.actionName = R.string.user_about_update_action
                    data.actionColor= R.color.lib_blue_4880FF
                    data.actionImg = R.drawable.user_btn_right_arrow
                    data.needAnimation = false
                    data.postValue(data)
                }
                1 -> {
                    data.actionName = R.string.user_about_update_latest
                    data.actionColor = R.color.lib_black_999
                    data.actionImg = R.drawable.user_btn_right_arrow
                    data.needAnimation = false
                    data.postValue(data)
                }
            }
        }

    }

    /**
     * An automatic check when the screen opens. Only state 1 changes the update row. State 0 keeps
     * the row's initial look.
     */
    private fun checkUpdate(){
        UpdateManager.startUpdate(this, true, object : UpdateManager.UpdateListener{
            override fun onUpdateLoad(state: Int) {
                when(state){
                    0 -> {
                    }
                    1 -> {
                        val data = mItemList[mItemList.size-1]
                        data.actionName = R.string.user_about_update_latest
                        data.actionColor = R.color.lib_black_999
                        data.actionImg = R.drawable.user_btn_right_arrow
                        data.needAnimation = false
                        data.postValue(data)
                    }
                }
            }

        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the row views when the activity is destroyed.
        mItemLayout.removeAllViews()
    }

}
