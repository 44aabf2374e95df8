/*
 * Runs a full-screen AI photo campaign page, with AIPhotoPresenter doing the loading and upload
 * work and this activity drawing the results through the AIPhotoView callbacks. Startup reads the
 * page source, binds the views, then creates the presenter and asks it to load the configuration,
 * which comes back through showView or showErrorView. The last non-null configuration is kept in
 * mData and read later by the photo and agreement dialogs and by the agreement callback. Picker
 * and camera results are passed to the presenter by request code, and updateHistory sets a flag
 * that reloads the page on the next onResume.
 */
package com.ralnotra.gma.cn.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.ScrollView
import androidx.core.content.ContextCompat
import app.api.AppConfig
import app.home.track.PageTrackUtil
import app.home.callback.AIPhotoView
import app.home.callback.AgreementDialog
import app.home.callback.PhotoSelectDialog
import app.home.secondfloor.AIPhotoPresenter
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.ui.base.BaseActivity
import com.elrotia.library.ui.view.McdErrorView
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ColorUtil
import com.elrotia.library.utils.DialogUtil
import com.ralnotra.gma.cn.R
import com.ralnotra.gma.cn.model.home.AIPhotoOutput
import com.ralnotra.gma.cn.view.SecondFloorAIView
import com.ralnotra.gma.cn.viewmode.bean.BarrageBean
import com.ralnotra.gma.cn.viewmode.bean.ClickCountBean
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class AIPhotoActivity : BaseActivity(), View.OnClickListener, AIPhotoView {

    /**
     * Set by updateHistory and cleared in onResume, so each call to updateHistory causes exactly
     * one extra reload.
     */
    private var isNeedRefresh: Boolean = false
    companion object {
        const val SOURCE = "pageSource"
        /**
         * Both request codes are only compared in onActivityResult, which uses them to choose
         * which presenter handler gets the result.
         */
        const val IMAGE_PICKER_REQUEST = 9997
        const val CAMERA_PICKER_REQUEST = 9999
        /**
         * showErrorView only tells apart NETWORK_ERROR and INTERFACE_ERROR; any other value, not
         * only 3, gets the activity-ended image, message and finish button.
         */
        const val NETWORK_ERROR = 1  // 网络异常
        const val INTERFACE_ERROR = 2 // 接口异常
        const val ACTIVITY_END_ERROR = 3  // 活动结束
        const val NO_NETWORK_MSG = "网络开小差了，请检查网络后重试"
        const val INTERFACE_ERROR_MSG = "活动太火爆了，请稍后再试"
        const val ACTIVITY_END_ERROR_MSG = "很抱歉，活动已经结束了"
        const val RELOAD_MSG = "重新加载"
    }
    private var pageSource: String? = null // 页面来源
    private var mPresenter: AIPhotoPresenter? = null
    private lateinit var mBgView: ScrollView
    private lateinit var mBgIv: McdImage
    private lateinit var mAIView: SecondFloorAIView
    private lateinit var mErrorView: McdErrorView
    private var mSelectDialog: PhotoSelectDialog? = null
    /**
     * Stays null until showView first receives non-null data, and is only ever replaced by later
     * non-null data, never cleared.
     */
    private var mData: AIPhotoOutput? = null
    private var mRuleDialog: AgreementDialog? = null
    private lateinit var mUploadLayout: RelativeLayout
    private lateinit var mUploadIv: McdImage



    override fun getContentLayout(): Int {
        return R.layout.activity_ai_photo
    }

    override fun getIntentData() {
        super.getIntentData()
        pageSource = intent.getStringExtra(SOURCE)
    }

    override fun initContentView() {
        super.initContentView()
        mErrorView = findViewById(R.id.net_error_view)
        mUploadLayout = findViewById(R.id.rl_uploading)
        mUploadIv = findViewById(R.id.iv_loading)
        mBgView = findViewById(R.id.sv_bg)
        mBgIv = findViewById(R.id.iv_ai_bg)
        mAIView = findViewById(R.id.second_floor_ai_view)
        mUploadLayout.visibility = View.GONE
        mAIView.setIndependentPage(true)
    }


    override fun initData() {
        super.initData()
        // The presenter exists only from here on; every earlier or later call goes through ?. and
        // does nothing while it is null.
        mPresenter = AIPhotoPresenter(this, this)
        mPresenter?.loadData()
    }

    override fun showView(data: AIPhotoOutput?) {
        // Fill the screen width, keeping the 1440x3120 aspect ratio of the background
        val params = mBgIv.layoutParams as ViewGroup.LayoutParams
        params.width = AppConfig.screenWidth
        // The height is scaled from the width before dividing, so integer division loses as little
        // as possible: a 1080 px screen gives 1080 * 3120 / 1440 = 2340 px.
        params.height = AppConfig.screenWidth * 3120 / 1440
        val params1 = mAIView.layoutParams as ViewGroup.LayoutParams
        params1.width = AppConfig.screenWidth
        params1.height = AppConfig.screenWidth * 3120 / 1440
        // The background load runs even when data is null, and then gets a null image source.
        mBgIv.loadImageWithCallback2(data?.backgroundImg, null)
        if (data != null) {
            mAIView.setConfigData(data)
            window.decorView.setBackgroundColor(ColorUtil.parseColor(data.backgroundColor, Color.WHITE))
            // mData is still null only on the first successful load, so page tracking fires once
            // and later reloads do not repeat it.
            if (mData == null) {
                PageTrackUtil.trackBelongPage(pageSource, "一块回到童年活动页面", data)
            }
            mData = data
        }
    }

    override fun showErrorView(errorType: Int) {
        mErrorView.visibility = View.VISIBLE
        val errorImage: Drawable?
        val info: String
        when (errorType) {
            NETWORK_ERROR -> {
                errorImage = ContextCompat.getDrawable(this, R.drawable.err_image_80_5758)
                info = NO_NETWORK_MSG
            }
            INTERFACE_ERROR -> {
                errorImage = ContextCompat.getDrawable(this,  R.drawable.err_image_81_5836)
                info = INTERFACE_ERROR_MSG
            }
            else -> {
                errorImage = ContextCompat.getDrawable(this, R.drawable.err_image_79_5757)
                info = ACTIVITY_END_ERROR_MSG
            }
        }
        // By default the button asks the presenter to load again; the branches below may change
        // the icon and the action.
        val builder = McdErrorView.Builder(this)
        builder.setImage(errorImage)
            .setTitleVisibility(View.GONE)
            .setInfo(info)
            .setButtonText(RELOAD_MSG)
            .setButtonTextVisibility(View.VISIBLE)
            .setButtonIconVisibility(View.GONE)
            .setButtonClickListener(View.OnClickListener { view ->
                mPresenter?.loadData()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            })
        if (errorType == INTERFACE_ERROR) {
            builder.setButtonIcon(ContextCompat.getDrawable(this, R.drawable.icon_go_64))
        } else if (errorType == ACTIVITY_END_ERROR) {
            builder.setButtonIcon(ContextCompat.getDrawable(this, R.drawable.icon_home_64))
            // For the activity-ended case the reload listener set above is replaced, so the button
            // closes the page.
            builder.setButtonClickListener(View.OnClickListener { view ->
                finish()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            })
        }
        mErrorView.setBuilder(builder)
    }

    override fun hideErrorView() {
        mErrorView.visibility = View.GONE
    }

    override fun showErrorToast(msg: String) {}

    override fun showErrorMsg(msg: String?) {
        // A null or empty message is replaced by the illegal-upload string, and only that case
        // also sends a toastShow tracking event; a non-empty message is shown as it is, untracked.
        if (msg.isNullOrEmpty()) {
            AppTrackUtil.track("toastShow", mapOf(
                "belong_page" to "一块回到童年活动页面",
                "prompt_content" to getString(R.string.illegal_upload_photo)
            ))
        }
        DialogUtil.showShortPromptToast(this, if (msg.isNullOrEmpty()) getString(R.string.illegal_upload_photo) else msg)
    }

    override fun showPointLeakDialog() {}

    override fun userProfileAuthorization() {
        // Does nothing if no configuration has loaded yet; otherwise the agreement callback later
        // passes 1 to agreeRule.
        mData?.agreeUseAvatar = 1
    }

    override fun showLoadingDialog(msg: String?) {
        showProgressDialog(msg)
    }
    override fun hideLoadingDialog() {
        dismissProgressDialog()
    }

    override fun showPhotoDialog() {
        // Built once, so the background image is taken from mData as it is at the first call, and
        // later reloads do not change it.
        if (mSelectDialog == null) {
            mSelectDialog = PhotoSelectDialog(this, object : PhotoSelectDialog.PhotoSelectListener {
                override fun onSelectPhotoClick() {
                    mPresenter?.selectPhoto()
                }

                override fun onTakePhotoClick() {
                    mPresenter?.takePhoto()
                }
            }, false, mData?.takePhotoPopLayerBgImg)
        }
        mSelectDialog?.show()
    }

    override fun hideRuleDialog() {
        mRuleDialog?.dismiss()
    }

    override fun showRuleDialog(item: String?, type: Int) {
        if (mRuleDialog == null) {
            // The dialog and its images are created once, but bindAgreement runs on every call, so
            // the agree listener always holds the latest item and type.
            mRuleDialog = AgreementDialog(this, false,  mData?.agreementBgImg, mData?.agreementHeadImg)
        }
        mRuleDialog?.bindAgreement(item, object : AgreementDialog.AgreementListener {
            override fun onAgreeClick() {
                // agreeUseAvatar is read when the user clicks, not when the dialog is bound, so a
                // userProfileAuthorization in between is picked up.
                mPresenter?.agreeRule(type, mData?.agreeUseAvatar)
            }
        })
        mRuleDialog?.show()
    }
    override fun showUploadLoading() {
        // The loading animation is set again each time the overlay is shown.
        mUploadIv.setImageUrl("https://cdn.example/mini/main/images/ai_loading_new.gif")
        mUploadLayout.visibility = View.VISIBLE
    }

    override fun hideUploadLoading() {
        mUploadLayout.visibility = View.GONE
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        when (v?.id) {
            // Clicks on other ids do nothing here, but the tracking call below still records them.
            R.id.iv_mcd_title_left -> finish()
            R.id.iv_convert -> mPresenter?.onUploadClick()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == IMAGE_PICKER_REQUEST) {
            mPresenter?.handleImagePickerResult(resultCode, data)
        } else if (requestCode == CAMERA_PICKER_REQUEST) {
            mPresenter?.handleCameraResult(resultCode)
        }
    }

    override fun updateClickCount(clickCountBean: ClickCountBean) {
    }

    override fun showBarrageView(barrageResult: List<BarrageBean>?) {

    }

    override fun onDestroy() {
        // The AI view's barrage is restarted before the base teardown runs.
        mAIView.restartBarrage()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        if (isNeedRefresh) {
            // The flag is cleared before reloading, so a second onResume without a new
            // updateHistory does not reload again.
            isNeedRefresh = false
            mPresenter?.loadData()
        }
        // Runs on every resume, whether or not the page reloaded.
        mAIView.requestData()
    }

    override fun onStop() {
        super.onStop()
        // The barrage is cleared whenever the page stops being visible.
        mAIView.clearBarrage()
    }

    override fun updateHistory() {
        // Nothing is reloaded here; the reload waits for the next onResume.
        isNeedRefresh = true
    }


}
