/*
 * Renders the two-button footer of a coupon page and rewires its click behaviour each time the
 * caller passes a state. Every constructor inflates the same layout, binds the left button
 * (wrapped in btn1Layout) and the right button, installs wait-toast handlers, then applies state
 * 0, the history and get-more pair. Callers then call setButtonState with 1 or 2 and a coupon.
 * showGive is read when setButtonState runs, while couponFilterScene is read only when the right
 * button is tapped, so both must be set before those moments. A right-button tap either uses an
 * ECS coupon in place, opens a pickup-scene dialog, or routes through CouponJumpHelper.
 */
package com.elrotia.user.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.coupon.use.CouponUseImpl
import app.coupon.util.CouponJumpHelper
import app.router.UrlRouter
import com.elrotia.library.common.McdLifecycleCallback
import com.elrotia.library.rn.model.RNPageParameter
import com.elrotia.library.utils.DialogUtil
import com.elrotia.library.utils.JsonUtil
import com.elrotia.user.R
import com.elrotia.user.activity.CouponDetailActivity
import com.elrotia.user.dialog.coupon.CouponPickUpWaySelectDialog
import com.elrotia.user.model.BaseInfo
import com.elrotia.user.model.CouponInfo
import com.elrotia.user.model.isEcsCoupon

class CouponBottomView: LinearLayout, View.OnClickListener {

    /**
     * Inflating with this as root attaches the layout's views directly under this LinearLayout, so
     * the findViewById calls below find them; the final setButtonState(0, null) falls into the
     * else branch and shows the history and get-more labels.
     */
    constructor(context: Context):super(context){
        LayoutInflater.from(context).inflate(R.layout.user_layout_coupon_bottom,this)
        btn1Layout = findViewById(R.id.btn1_layout)
        btn1 = findViewById(R.id.btn1)
        btn2 = findViewById(R.id.btn2)
        btn1.setOnClickListener {
            DialogUtil.showShortCenterPromptToast(context, R.string.user_product_wait)
        }
        btn2.setOnClickListener {
            DialogUtil.showShortCenterPromptToast(context, R.string.user_product_wait)
        }
        setButtonState(0,null)
    }

    /**
     * Same setup as the one-argument constructor, taking the attribute set supplied when the view
     * is inflated from XML.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs){
        LayoutInflater.from(context).inflate(R.layout.user_layout_coupon_bottom,this)
        btn1Layout = findViewById(R.id.btn1_layout)
        btn1 = findViewById(R.id.btn1)
        btn2 = findViewById(R.id.btn2)
        btn1.setOnClickListener {
            DialogUtil.showShortCenterPromptToast(context, R.string.user_product_wait)
        }
        btn2.setOnClickListener {
            DialogUtil.showShortCenterPromptToast(context, R.string.user_product_wait)
        }
        setButtonState(0,null)
    }

    /**
     * Same setup again, also forwarding a default style attribute to LinearLayout.
     */
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        LayoutInflater.from(context).inflate(R.layout.user_layout_coupon_bottom,this)
        btn1Layout = findViewById(R.id.btn1_layout)
        btn1 = findViewById(R.id.btn1)
        btn2 = findViewById(R.id.btn2)
        btn1.setOnClickListener {
            DialogUtil.showShortCenterPromptToast(context, R.string.user_product_wait)
        }
        btn2.setOnClickListener {
            DialogUtil.showShortCenterPromptToast(context, R.string.user_product_wait)
        }
        setButtonState(0,null)
    }

    /**
     * 是否展示赠送按钮
     */
    var showGive = false
    /**
     * Pickup scene preset by the caller. Null or empty counts as no preset, which in state 1
     * allows the scene dialog; otherwise the value, or an empty string for null, is handed to
     * CouponJumpHelper as the scene.
     */
    var couponFilterScene: String? = ""
    /**
     * Container of btn1; its visibility, not btn1's, is what shows or hides the left button.
     */
    private val btn1Layout: View
    private val btn1: TextView
    private val btn2: TextView

    override fun onClick(v: View) {
        // 点击事件由各按钮单独设置
    }

    /**
     * 设置底部按钮状态
     * status 1 自助点餐 2 使用 其他 历史记录和获取更多
     */
    fun setButtonState(status: Int, baseinfo: BaseInfo?, isButtonEnable: Boolean = true, buttonDisableTitle: String? = null, blessing: String? = null, pageSource: String? = null, couponSign: String? = null) {
        // Each call replaces the earlier click listeners, because setOnClickListener keeps only
        // one per view; the new lambdas capture baseinfo, blessing, pageSource and couponSign from
        // this call.
        when (status) {
            1 -> {
                // If baseinfo is not a CouponInfo, btn1Layout keeps whatever visibility the
                // previous call left.
                if (baseinfo is CouponInfo) {
                    // The give button needs both isCanGive equal to 1 and showGive set by the
                    // host; for example, isCanGive 1 with showGive false hides it.
                    if (baseinfo.isCanGive == 1 && showGive) {
                        btn1.setText(context.getString(R.string.user_giveaway_dialog_give))
                        btn1Layout.setVisibility(View.VISIBLE)
                        btn1.setOnClickListener {
                            (baseinfo as? CouponInfo)?.let {
                                // Builds the parameters for the React Native gift-blessing page,
                                // passing the coupon id and code inside a JSON string.
                                val parameter = RNPageParameter()
                                parameter.rctModule = "mcdmall"
                                parameter.rctModuleName = "mallNewGiftTemplateBlessing"
                                parameter.rctModuleParams = JsonUtil.encode(mapOf(
                                    "couponId" to it.id,
                                    "couponCode" to it.code,
                                    "pageSource" to "卡包列表",
                                    "moduleName" to "赠送主题"
                                ))
                                UrlRouter.openRnPageWithParams(context, "com.elrotia.library.rn.McdReactNativeActivity", parameter)
                            }
                            // After the gift page is opened, the coupon detail screen is closed
                            // through the lifecycle callback, matched by its simple class name.
                            McdLifecycleCallback.getInstance().closeTargetActivity(CouponDetailActivity::class.java.simpleName)
                        }
                    } else {
                        btn1Layout.setVisibility(View.GONE)
                    }
                }
                btn2.setVisibility(View.VISIBLE)
                // When enabled the button shows the self-order label; when disabled it shows
                // buttonDisableTitle, falling back to the unused-time string when that is null.
                btn2.setText(if (isButtonEnable) {
                    context.getString(R.string.user_btn_self_order)
                } else {
                    buttonDisableTitle ?: context.getString(R.string.user_coupon_unused_time)
                })
                btn2.setEnabled(isButtonEnable)
                btn2.setOnClickListener {
                    if (baseinfo is CouponInfo) {
                        // Coupons that isEcsCoupon accepts for this pageSource are used directly,
                        // without going through the jump helper.
                        if (baseinfo.isEcsCoupon(pageSource)) {
                            CouponUseImpl().useCoupon(context, baseinfo, "coupon")
                        } else {
                            // Worked case: two jumpUseScenes, an empty couponFilterScene and an
                            // activity context give true, so the user picks a scene; one scene or
                            // a preset scene goes straight to the jump. The FragmentActivity check
                            // is what makes the cast below safe to reach supportFragmentManager.
                            val needShowSceneListDialog = (baseinfo.jumpUseScenes?.size ?: 0) > 1 &&
                                    couponFilterScene.isNullOrEmpty() && context is FragmentActivity
                            if (needShowSceneListDialog) {
                                val dialog = CouponPickUpWaySelectDialog()
                                dialog.configure("麦钱包卡包券详情页",
                                    baseinfo
                                ) {
                                    // Passes on the chosen scene, or an empty string when the
                                    // callback gives null, then dismisses the dialog after
                                    // jumping.
                                    CouponJumpHelper.jumpByCoupon(context, baseinfo, blessing, "COUPON_DETAIL", couponSign,
                                        it?.scene ?: ""
                                    )
                                    dialog.dismiss()
                                }
                                dialog.show((context as FragmentActivity).supportFragmentManager, "")
                            } else {
                                CouponJumpHelper.jumpByCoupon(context, baseinfo, blessing, "COUPON_DETAIL", couponSign, couponFilterScene ?: "")
                            }
                        }
                    }
                }
            }
            // Same give-button logic as state 1. The right button reads "use" instead, and non-ECS
            // coupons jump directly without the scene dialog, using couponFilterScene or an empty
            // string.
            2->{
                if (baseinfo is CouponInfo) {
                    if (baseinfo.isCanGive == 1 && showGive) {
                        btn1.setText(context.getString(R.string.user_giveaway_dialog_give))
                        btn1Layout.setVisibility(View.VISIBLE)
                        btn1.setOnClickListener {
                            (baseinfo as? CouponInfo)?.let {
                                val parameter = RNPageParameter()
                                parameter.rctModule = "mcdmall"
                                parameter.rctModuleName = "mallNewGiftTemplateBlessing"
                                parameter.rctModuleParams = JsonUtil.encode(mapOf(
                                    "couponId" to it.id,
                                    "couponCode" to it.code,
                                    "pageSource" to "卡包列表",
                                    "moduleName" to "赠送主题"
                                ))
                                UrlRouter.openRnPageWithParams(context, "com.elrotia.library.rn.McdReactNativeActivity", parameter)
                            }
                            McdLifecycleCallback.getInstance().closeTargetActivity(CouponDetailActivity::class.java.simpleName)
                        }
                    } else {
                        btn1Layout.setVisibility(View.GONE)
                    }
                }
                btn2.setVisibility(View.VISIBLE)
                btn2.text = if (isButtonEnable) {
                    context.getString(R.string.user_btn_use)
                } else {
                    buttonDisableTitle ?: context.getString(R.string.user_coupon_unused_time)
                }
                btn2.isEnabled = isButtonEnable
                btn2.setOnClickListener {
                    if (baseinfo is CouponInfo) {
                        if (baseinfo.isEcsCoupon(pageSource)) {
                            CouponUseImpl().useCoupon(context, baseinfo, "coupon")
                        } else {
                            CouponJumpHelper.jumpByCoupon(context, baseinfo, blessing, "COUPON_DETAIL", couponSign, couponFilterScene ?: "")
                        }
                    }
                }
            }
            else -> {
                // Default state: both buttons show, as history record and get more. btn2 is
                // enabled no matter what isButtonEnable says, and btn1's compound drawables are
                // cleared.
                btn1.setText(context.getString(R.string.user_coupon_history_record))
                btn2.setText(context.getString(R.string.user_coupon_get_more))
                btn2.setEnabled(true)
                btn1.setCompoundDrawables(null, null, null, null)
                btn1Layout.setVisibility(View.VISIBLE)
                btn2.setVisibility(View.VISIBLE)

                // Only btn2's listener is reset here, to the wait toast.
                btn2.setOnClickListener {
                    DialogUtil.showShortCenterPromptToast(context, R.string.user_product_wait)
                }
            }
        }
    }
}
