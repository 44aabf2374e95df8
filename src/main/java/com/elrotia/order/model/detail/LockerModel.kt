/*
 * Holds a locker pickup entry for an order detail list and binds it into a RecyclerView row.
 * bindData first raises the activity window brightness to at least MIN_BRIGHTNESS_VALUE when the
 * system setting is lower. It then shows the hint and code text and sizes the QR image as a
 * square. It asks the router component to render a QR bitmap from a JSON payload built from
 * orderId and code. The four fields are read directly when binding, so they must be set before
 * bindData runs.
 */
package com.elrotia.order.model.detail

import android.app.Activity
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.router.UrlRouter
import com.google.gson.JsonObject
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.order.R
import android.graphics.Bitmap

class LockerModel : IBaseDetail {

    var hint: String = ""
    var code: String = ""
    var orderId: String = ""
    var lockerMarkText: String = ""

    override fun getDetailType(): Int {
        return 14
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var mTvHint: TextView = view.findViewById(R.id.tv_hint)
        var mTvCode: TextView = view.findViewById(R.id.tv_code)
        var mIvQRCode: ImageView = view.findViewById(R.id.iv_qrcode)
        var mTvLockerTip: TextView = view.findViewById(R.id.tv_code_hint)

        fun bindData(model: LockerModel) {
            val context = itemView.context
            if (context is Activity) {
                var systemBrightness = 0
                // If the setting cannot be read, systemBrightness stays 0, so the window is raised
                // to the minimum.
                try {
                    systemBrightness =
                        Settings.System.getInt(context.contentResolver, Settings.System.SCREEN_BRIGHTNESS)
                } catch (e: Settings.SettingNotFoundException) {
                }
                // SCREEN_BRIGHTNESS runs from 0 to 255, so for example 51 / 255 = 0.2 is below 0.4
                // and the window is set to 0.4.
                val windowBrightness = systemBrightness / 255.0f
                if (windowBrightness < MIN_BRIGHTNESS_VALUE) {
                    val windowLayoutParams = context.window.attributes
                    windowLayoutParams.screenBrightness = MIN_BRIGHTNESS_VALUE
                    context.window.attributes = windowLayoutParams
                }
            }

            mTvHint.text  = model.hint
            mTvCode.text = model.code

            // For a 1080px wide screen at density 3, this is 1080 - 480 = 600px for both width and
            // height.
            val widthData = ExtendUtil.getScreenWidth(context) - ExtendUtil.dip2px(context, 160f)
            mIvQRCode.layoutParams.width = widthData
            mIvQRCode.layoutParams.height = widthData

            val params: MutableMap<String, Any> = HashMap()
            val jsonObject = JsonObject()
            jsonObject.addProperty("type", "TAKE_BY_CODE")
            jsonObject.addProperty("platform", "MCD_OMS")
            jsonObject.addProperty("platformOrderId", model.orderId)
            jsonObject.addProperty("code", model.code)
            params["qr_contents"] = jsonObject.toString()
            params["qr_height"] = widthData;
            params["qr_width"] = widthData;
            val cr = UrlRouter.startComponent(context, "ComponentQr", "create_qrcode", params)
            // The rendered bitmap is read back under the same "qr_contents" key that carried the
            // input text.
            mIvQRCode.setImageBitmap(cr.getDataItem<Any>("qr_contents") as Bitmap?)

            mTvLockerTip.text = model.lockerMarkText
        }
    }

    companion object {
        const val MIN_BRIGHTNESS_VALUE = 0.4f
    }
}
