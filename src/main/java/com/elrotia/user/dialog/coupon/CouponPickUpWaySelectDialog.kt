/*
 * Shows a centered, full-window picker listing the ways one coupon can be used, and reports the
 * chosen CouponMethod back to the caller. configure must run before show: it stores the page name,
 * coupon and callback and fills methodMap. show then sends an exposure event built from those
 * values. initView lists only those of the coupon's jumpUseScenes that methodMap knows. Tapping an
 * entry runs the callback, records a click event and dismisses, while tapping outside the content
 * only dismisses.
 */
package com.elrotia.user.dialog.coupon

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.listener.OnItemClickListener
import app.coupon.util.CouponPopupTracker
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.ui.dialog.BaseDialogFragment
import com.elrotia.library.ui.view.MaxHeightRecyclerView
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.user.R
import com.elrotia.user.adapter.CouponUseMethodAdapter
import com.elrotia.user.model.CouponInfo
import com.elrotia.user.model.CouponMethod
import com.elrotia.user.model.CouponUserMethod
import kotlinx.android.synthetic.main.user_dialog_coupon_select_method.*

/**
 * @Description 一券多取场景下方式使用选择弹框
 */
@SuppressLint("NonConstantResourceId")
class CouponPickUpWaySelectDialog :
    BaseDialogFragment(R.layout.user_dialog_coupon_select_method) {

    // Set by configure and read by show, initView and trackSelection; when null the list stays
    // empty and the tracking fields are blank.
    private var couponInfo: CouponInfo? = null

    private var methodAdapter: CouponUseMethodAdapter? = null

    private var titleView: TextView? = null

    private var recyclerView: MaxHeightRecyclerView? = null

    // Left null if configure was never called, in which case a tap only tracks and dismisses.
    private var callback: ((CouponMethod) -> Unit)? = null

    private var belongPage = ""

    // Keyed by CouponMethod.scene, so a scene string from jumpUseScenes finds its icon, label and
    // method directly; a second configure call overwrites the same eight keys.
    private val methodMap = HashMap<String, CouponUserMethod>()

    // Runs the callback before tracking and dismissing; if the adapter yields no item at the
    // tapped position, both receive CouponMethod.NOTHING.
    private var itemClickListener = OnItemClickListener { _, pos ->
        val item = methodAdapter?.getItem(pos)
        callback?.invoke(item?.method ?: CouponMethod.NOTHING)
        val method = item?.method ?: CouponMethod.NOTHING
        trackSelection(method)
        dismiss()
    }

    override fun onStart() {
        super.onStart()
        //确保界面的宽高 足够填充窗口
        dialog?.window?.apply {
            // The transparent background and MATCH_PARENT size let rl_container cover the whole
            // window, which is what makes the outside-tap dismissal in initView reachable.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val params = attributes
            params.gravity = Gravity.CENTER
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.MATCH_PARENT
            attributes = params
        }
    }

    // The exposure event reads belongPage and couponInfo at this moment, so values from a later
    // configure call would not appear in it.
    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        AppTrackUtil.track(
            "popupExpose", mapOf(
            "popup_type" to "卡券弹窗",
            "popup_name" to "一券多取餐方式使用选择",
            "belong_page" to belongPage,
            "card_id" to (couponInfo?.id ?: ""),
            "coupon_name" to (couponInfo?.title ?: ""),
            "coupon_type" to (couponInfo?.beType?.toString() ?: ""),
            "promotion_id" to (couponInfo?.promotionId ?: ""),
            )
        )
    }

    // methodMap, filled here, is the only source of entries that initView can display.
    fun configure(
        belongPage: String,
        couponInfo: CouponInfo?,
        callback: (CouponMethod) -> Unit,
    ) {
        this.belongPage = belongPage
        this.couponInfo = couponInfo
        this.callback = callback
        methodMap[CouponMethod.PICK_UP.scene] =
            CouponUserMethod(R.drawable.user_ic_coupon_fc, R.string.user_pick_up, 1, CouponMethod.PICK_UP)
        methodMap[CouponMethod.PICK_UP_PIN.scene] =
            CouponUserMethod(R.drawable.user_ic_coupon_pin_pick_up, R.string.user_pin_store, 1, CouponMethod.PICK_UP_PIN)
        methodMap[CouponMethod.MDS.scene] =
            CouponUserMethod(R.drawable.user_ic_coupon_mds, R.string.user_distribution, 2, CouponMethod.MDS)
        methodMap[CouponMethod.MDS_PIN.scene] =
            CouponUserMethod(R.drawable.user_ic_coupon_pin_mds, R.string.user_pin_mds, 2, CouponMethod.MDS_PIN)
        methodMap[CouponMethod.CAFE.scene] =
            CouponUserMethod(R.drawable.user_ic_coupon_cafe, R.string.user_cafe, 1, CouponMethod.CAFE)
        methodMap[CouponMethod.KIOSK.scene] =
            CouponUserMethod(R.drawable.user_ic_coupon_kiosk, R.string.user_kiosk, 1, CouponMethod.KIOSK)
        methodMap[CouponMethod.GROUP.scene] =
            CouponUserMethod(R.drawable.user_ic_coupon_group, R.string.user_group_meal, 6, CouponMethod.GROUP)
        methodMap[CouponMethod.GROUP_PIN.scene] =
            CouponUserMethod(R.drawable.user_ic_coupon_pin_group, R.string.user_pin_home, 6, CouponMethod.GROUP_PIN)
    }

    override fun initView(view: View) {
        titleView = view.findViewById(R.id.tv_coupon_select_title)
        recyclerView = view.findViewById(R.id.rv_select_method)
        // Caps the list at 322 dp converted to pixels, so a long list scrolls inside the dialog
        // instead of growing it.
        recyclerView?.setViewMaxHeight(ExtendUtil.dip2px(context, 322f))

        var methodList = ArrayList<CouponUserMethod>()

        // Entries follow the order of jumpUseScenes, scenes with no mapping are skipped, and a
        // repeated scene is listed twice; for example, three scenes of which one is unknown yield
        // two entries.
        couponInfo?.jumpUseScenes?.forEach { method ->
            if (methodMap.containsKey(method)) {
                methodList.add(methodMap.getValue(method))
            }
        }
        /* 根据数量动态适配展示布局 */
        val size = methodList.size
        methodAdapter = CouponUseMethodAdapter()
        recyclerView?.adapter = methodAdapter
        methodAdapter?.setData(methodList, itemClickListener)
        titleView?.text = getString(R.string.user_coupon_multiple_use_tip_more)
        // One to three methods use a grid with one column per entry; more than three switch to a
        // vertical list. The "more" title is kept only when exactly three or more are shown. An
        // empty list uses a grid with a single column, since GridLayoutManager needs at least one.
        if (size <= 3) {
            if (size < 3) {
                titleView?.text = getString(R.string.user_coupon_multiple_use_tip)
            }
            recyclerView?.layoutManager = GridLayoutManager(context, maxOf(size, 1))
        } else {
            recyclerView?.layoutManager = LinearLayoutManager(context)
        }

        rl_container.setOnClickListener {
            dismiss()
        }
        // Setting even a null listener marks ll_content clickable, so taps inside the content are
        // consumed there and never reach the dismiss on rl_container.
        ll_content.setOnClickListener(null)
    }

    // Turns the chosen method's scene into a fixed label for the click event; a null method, or a
    // scene matching none of the eight listed, sends an empty label.
    private fun trackSelection(method: CouponMethod?) {
        CouponPopupTracker.trackPopupClickWithUrl(
            belongPage,
            "卡券弹窗",
            "一券多取餐方式使用选择",
            when ((method?.scene ?: "")) {
                CouponMethod.PICK_UP.scene -> "到店取餐"
                CouponMethod.PICK_UP_PIN.scene -> "到店取餐拼单"
                CouponMethod.MDS.scene -> "麦乐送"
                CouponMethod.MDS_PIN.scene -> "麦乐送拼单"
                CouponMethod.CAFE.scene -> "麦咖啡"
                CouponMethod.KIOSK.scene -> "甜品站"
                CouponMethod.GROUP.scene -> "团餐"
                CouponMethod.GROUP_PIN.scene -> "团餐拼单"
                else -> ""
            },
            couponInfo?.id ?: "",
            couponInfo?.title ?: "",
            couponInfo?.beType?.toString() ?: "",
            couponInfo?.promotionId ?: "",
            "",
        )
    }

}
