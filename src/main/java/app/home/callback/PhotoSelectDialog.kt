/*
 * Dialog that offers to take a photo or to pick one from the album, shown over a background image.
 * The constructor inflates the layout, applies DialogUtil settings, wires three areas to onClick
 * and sizes the background to a 375:400 width-to-height ratio. show records a popupExpose event.
 * onClick records a popupClick event named for the tapped area, then each photo option calls the
 * PhotoSelectListener and dismisses. The belong_page value depends on secondFloor.
 */
package app.home.callback

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import app.api.AppConfig
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.DialogUtil
import com.elrotia.library.utils.ExtendUtil
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class PhotoSelectDialog(context: Context, private val mListener: PhotoSelectListener,  var secondFloor: Boolean, var imageUrl: String?): Dialog(context),
    View.OnClickListener {

    interface PhotoSelectListener {
        fun onTakePhotoClick()
        fun onSelectPhotoClick()
    }

    private lateinit var mTopBg: View
    private lateinit var mTakePhoto: View
    private lateinit var mSelectPhoto: View
    private lateinit var mBgView: McdImage
    /**
     * Computed once at construction, so later changes to secondFloor reach trackClick, which reads
     * it again, but not the expose event in show.
     */
    private val belongPage = if (secondFloor) "首页二楼" else "一块回到童年活动页面"

    init {
        val view = LayoutInflater.from(getContext()).inflate(R.layout.home_upload_photo_dialog, null)
        setContentView(view)
        window?.setBackgroundDrawableResource(R.color.transparent)
        DialogUtil.setDialog(this)
        setCanceledOnTouchOutside(true)

        mTopBg = findViewById(R.id.view_top_bg)
        mTakePhoto = findViewById(R.id.view_take_photo)
        mSelectPhoto = findViewById(R.id.view_select_photo)
        mBgView = findViewById(R.id.iv_select_bg)
        mTopBg.setOnClickListener(this)
        mTakePhoto.setOnClickListener(this)
        mSelectPhoto.setOnClickListener(this)

        // The cast requires the image to sit in a RelativeLayout; any other parent throws
        // ClassCastException.
        val params = mBgView.layoutParams as RelativeLayout.LayoutParams
        // Example: a 750px-wide screen gives 750 / 375 * 400 = 800px height.
        params.height = (AppConfig.screenWidth * 1.0 / 375 * 400).toInt()
        mBgView.setImageUrl(imageUrl)
    }

    private fun trackClick(buttonName: String) {
        val map = mapOf(
            "belong_page" to (if (secondFloor) "首页二楼" else "一块回到童年活动页面"),
            "popup_type" to "活动弹窗",
            "popup_name" to "上传照片",
            "button_name" to buttonName,
            "promotion_name" to "2024六一节一块回到童年"
        )
        AppTrackUtil.track("popupClick", map)
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {

        when (v?.id) {
            // The top background area closes the dialog without notifying the listener.
            R.id.view_top_bg -> {
                trackClick("关闭")
                dismiss()
            }
            R.id.view_take_photo -> {
                trackClick("拍照")
                // In both photo options the listener runs before the dialog is dismissed.
                mListener.onTakePhotoClick()
                dismiss()
            }
            R.id.view_select_photo -> {
                trackClick("去相册上传")
                mListener.onSelectPhotoClick()
                dismiss()
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun show() {
        // For a destroyed context, neither the expose event is tracked nor the dialog shown.
        if (ExtendUtil.isContextDestroy(context)) {
            return
        }

        val map = mapOf(
            "belong_page" to belongPage,
            "popup_type" to "活动弹窗",
            "popup_name" to "上传照片",
            "promotion_name" to "2024六一节一块回到童年"
        )
        AppTrackUtil.track("popupExpose", map)

        super.show()
    }
}
