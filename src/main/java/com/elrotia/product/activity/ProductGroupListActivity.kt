/*
 * Shows the product menu list for one ordering mode on top of BaseProductListActivity. It sets the
 * mode label and icon, wires the time card click, and picks the card's visibility once day-part
 * info is shown. onResume asks the presenter to refresh the location once per instance, and to
 * refresh the address when two flags allow it. The food list is redrawn from mMenuProductInfo
 * through MenuListContainerView.
 */
package com.elrotia.product.activity

import android.text.TextUtils
import android.view.View
import app.product.tracking.ProductTracker
import app.auth.request.error.CollectionUtil
import com.elrotia.library.model.store.DayPartInfo
import com.elrotia.product.R
import com.elrotia.product.widget.MenuListContainerView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import org.json.JSONException
import org.json.JSONObject

class ProductGroupListActivity: BaseProductListActivity() {


    private var mFirstEntryFlag = false
    /**
     * Nullable flag: the == true check treats null as false, and clearing it before the call
     * limits the location refresh to the first resume.
     */
    private var mNeedReFreshLocation: Boolean? = true

    override fun getScreenUrl(): String = ProductGroupListActivity::class.java.canonicalName ?: ""

    @Throws(JSONException::class)
    override fun getTrackProperties(): JSONObject {
        return JSONObject().apply {
            put("title", "团餐外送菜单页")
        }
    }

    override fun initContentView() {
        super.initContentView()
        mTimeCardRl?.setOnClickListener(onTimeListener) //预约
        val iconRes = R.drawable.product_ic_distribution
        mBuyTypeTv?.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0)
        mBuyTypeTv?.text = getString(R.string.product_product_group)
    }



    override fun onResume() {
        super.onResume()

        if (mNeedReFreshLocation == true) {
            mNeedReFreshLocation = false
            mPresenter?.refreshLocation()
        }

        // The address refresh needs both mFirstEntryFlag and an mChangeAddress equal to 1; a null
        // or other value skips it and leaves the flag set.
        if (mFirstEntryFlag){
            mChangeAddress?.let {
                if (it == 1) {
                    mPresenter?.refreshAddress(mCurrentAddress)
                    mFirstEntryFlag = false
                }
            }
        }
    }



    /**
     * 刷新列表
     */
    override fun refreshFoodList() {
        findViewById<MenuListContainerView>(R.id.menu_list).updateListsSilently(mBeType, mMenuProductInfo?.menuInfoList, mOrderType, mMenuProductInfo?.productInfoList,showMdsSelectStoreView())
    }

    override fun getBeType(): Int {
        return 6
    }

    private val onTimeListener = View.OnClickListener {
        // TextUtils.isEmpty counts null and empty alike, so the store picker opens only when both
        // codes are present and reservation is allowed; the click is reported to analytics either
        // way.
        if (!TextUtils.isEmpty(mStoreCode) && !TextUtils.isEmpty(mBeCode)) {
            if (mCanReservation){
                CollectionUtil.mdsCollectionSelectStore(this)
                ProductTracker.trackIconClick(ProductTracker.belongPage, "预约", "")
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(it)
    }


    override fun showDayPartInfo(dayPartInfo: DayPartInfo?) {
        super.showDayPartInfo(dayPartInfo)

        //门店合单不展示
        if (isCollageOrderScene() ) {
            mTimeCardRl?.visibility = View.INVISIBLE
            return
        }

        if(!mCanReservation){
            mTimeCardRl?.visibility = View.GONE
            return
        }

        mTimeCardRl?.visibility = View.VISIBLE
    }
}
