/*
 * Pairs the data for a home-page gift tile with a RecyclerView view holder that binds it. bindData
 * sizes the image, reloads it only when its URL changes, and wires two taps. The rule text logs a
 * click and opens ruleUrl. The image sends logged-out users to login, opens url when it is
 * non-empty and the stored new_user flag is true, and otherwise shows toastTip.
 */
package com.ralnotra.gma.cn.model.home

import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.settings.AppSettings
import app.api.AppConfig
import app.router.UrlRouter
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.DialogUtil
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.SharedPreferenceUtil
import com.elrotia.library.utils.StringUtil
import com.ralnotra.gma.cn.R

/**
 * 首页新人有礼
 */
class GiftModel : IBaseModel{
    /**
     * Fixed view-type number reported through IBaseModel; every GiftModel returns 16.
     */
    override val type: Int
        get() = 16

    var image: String? = null
    var url: String? = null
    var ruleUrl: String ?= null
    var toastTip: String? = null
    var title: String? = null

    class ViewHolder : RecyclerView.ViewHolder{
        val mImage: McdImage
        val mRule: TextView

        constructor(itemView: View) : super(itemView) {
            mImage = itemView.findViewById(R.id.iv_image)
            mRule = itemView.findViewById(R.id.tv_rule)
        }

        fun bindData(model: GiftModel){
            val context = itemView.context

            // The width comes from 345 passed through ExtendUtil.getRatioHeight, so it scales with
            // that helper's ratio rather than being fixed.
            mImage.layoutParams.width = ExtendUtil.getRatioHeight(345f)
            //防止view重用载图问题
            if (mImage.tag != null && mImage.tag != model.image || mImage.tag == null) {
                // Reached when no URL is recorded yet or the recorded one differs. Storing the URL
                // in the tag next means rebinding the same image skips the reload.
                mImage.setScaleImageUrl(model.image)
                mImage.tag = model.image
            }
            (mRule.layoutParams as RelativeLayout.LayoutParams).leftMargin = ExtendUtil.getRatioHeight(105f)
            (mRule.layoutParams as RelativeLayout.LayoutParams).topMargin = ExtendUtil.getRatioHeight(10f)
            StringUtil.setUnderLine(mRule, context.getString(2131886486))

            // Tracking is sent before navigation, so the click is logged whatever openUrl then
            // does with ruleUrl.
            mRule.setOnClickListener {
                val map = hashMapOf("belong_page" to "首页", "module_name" to "新人有礼")
                map["button_name"] = "活动规则"
                AppTrackUtil.track("buttonClick", map)
                UrlRouter.openUrl(context, model.ruleUrl)
            }
            mRule.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2131231002, 0)
            mRule.compoundDrawablePadding = ExtendUtil.dip2px(context, 4f)
            mImage.setOnClickListener {
                //未登陆跳转登录页
                if (!AppSettings.isLoggedIn()){
                    val map = hashMapOf<String, Any>("eventName" to "GIFT_EVENT",
                        "pageSource" to "首页")
                    map["iconSource"] = "新人有礼"
                    UrlRouter.startComponent(context, "ComponentUser", "login", map)
                    return@setOnClickListener
                }
                //未领取跳转领券页面
                if (!TextUtils.isEmpty(model.url) && SharedPreferenceUtil.getSharedPreferences(AppConfig.context, "new_user", false)) {
                    // Non-null here because TextUtils.isEmpty returned false for it.
                    val url = model.url!!
                    // 图标点击埋点
                    val map = hashMapOf<String, Any>("belong_page" to "首页", "module_name" to "新人有礼")
                    map["rank"] = 1
                    map["icon_name"] = "新人有礼"
                    map["url"] = url
                    map["destination_type"] = "native"
                    AppTrackUtil.track("iconClick", map)
                    UrlRouter.openUrl(context, model.url)
                }else {
                    //领取完成后toast
                    DialogUtil.showShortPromptToast(context, model.toastTip)
                }
            }
        }
    }
}
