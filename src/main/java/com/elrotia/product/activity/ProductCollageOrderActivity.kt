/*
 * Shows the product list for a group order, reading business type, group id, order mode and leader
 * flag from the launching intent. The header switches icon and text between pickup and delivery
 * (order type 2) and hides the share, time card and selection views. Menu results toggle a
 * team-buying banner with the group's select tips before the base class handles them. The location
 * is refreshed on the first resume only.
 */
package com.elrotia.product.activity

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.elrotia.product.R
import com.elrotia.product.model.MenuListOutput
import app.product.tracking.ProductTracker
import org.json.JSONException
import org.json.JSONObject

/**
 * 商品拼单
 */
class ProductCollageOrderActivity : BaseProductListActivity() {

    override fun getBeType(): Int {
        // Falls back to 0 when the intent or the extra is absent.
        return intent?.getIntExtra("intent_be_type", 0) ?: 0
    }

    override fun getIntentData() {
        super.getIntentData()
        mGroupPinId = intent.getStringExtra("intent_group_pin_id")
        mOrderMode = intent.getStringExtra("intent_order_mode")
        // A value of 1 marks the group leader; isGroupLeader compares against it.
        mIsGroupLeader = intent.getIntExtra("intent_is_group_leader", 0)
    }

    override fun getScreenUrl(): String {
        return ProductCollageOrderActivity::class.java.canonicalName ?: ""
    }

    @Throws(JSONException::class)
    override fun getTrackProperties(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("title", ProductTracker.getCartPageName("拼单菜单页"))

        return jsonObject
    }

    override fun initContentView() {
        super.initContentView()
        var topIcon = R.drawable.product_ic_pick_up
        var buyTypeText = getString(R.string.product_splicing_store)
        // Order type 2 uses the delivery icon and text; every other value keeps the pickup ones.
        if (mOrderType == 2) {
            topIcon = R.drawable.product_ic_distribution
            buyTypeText = getString(R.string.product_splicing_home)
        }
        mBuyTypeTv?.setCompoundDrawablesWithIntrinsicBounds(topIcon, 0, 0, 0)
        mBuyTypeTv?.text = buyTypeText
        findViewById<ImageView>(R.id.iv_share)?.visibility = View.GONE
        mTimeCardRl?.visibility = View.INVISIBLE
        mSelectImg?.visibility = View.GONE
        if(mContainerRl!=null){
            mTeamBuying?.let { teamBuying ->
                val productTitleLp = mContainerRl?.layoutParams as? RelativeLayout.LayoutParams
                productTitleLp?.addRule(RelativeLayout.LEFT_OF, teamBuying.id)
            }
        }
    }

    override fun initData() {
        super.initData()
        mPresenter?.packageState = 0
    }

    override fun isGroupLeader(): Boolean {
        return mIsGroupLeader == 1
    }

    override fun onGetMenuListResult(menuOutput: MenuListOutput?, beTypeName: String?) {
        val selectTips = menuOutput?.pinInfo?.selectTips
        // The banner shows only when select tips are non-empty; a null output or null tips count
        // as 0. The base handling runs in both cases.
        if(selectTips?.size?:0 > 0){
            mTeamBuying?.visibility = View.VISIBLE
            mTeamBuying?.setData(menuOutput?.pinInfo?.selectTips)
            super.onGetMenuListResult(menuOutput, beTypeName)
        }else{
            mTeamBuying?.visibility = View.GONE
            super.onGetMenuListResult(menuOutput, beTypeName)
        }
    }

    override fun onResume() {
        super.onResume()
        // 获取设备地址
        if (mNeedReFreshLocation == true) {
            // mNeedReFreshLocation starts true and is cleared here, so later resumes skip the
            // refresh.
            mNeedReFreshLocation = false
            mPresenter?.refreshLocation()
        }
    }

    override fun isCollageOrderScene(): Boolean {
        return true
    }

    override fun isShowChangeStoreUiInScene(): Boolean {
        return false
    }

    var mNeedReFreshLocation:Boolean? = true
}
