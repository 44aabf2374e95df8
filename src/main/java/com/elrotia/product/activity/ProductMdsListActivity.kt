/*
 * Shows the product menu list for this ordering mode on top of BaseProductListActivity. It labels
 * the mode, wires the time card, and sets the card's visibility once day-part info is shown.
 * onResume has the presenter refresh the location on the first resume, and refresh the address
 * while mFirstEntryFlag is set before clearing it. With no place name, the address line shows a
 * choose-address prompt.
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

class ProductMdsListActivity: BaseProductListActivity() {

    private var mFirstEntryFlag = false
    /**
     * Nullable: == true treats null as false, and it is cleared before the call so later resumes
     * skip the location refresh.
     */
    private var mNeedReFreshLocation: Boolean? = true

    override fun getScreenUrl(): String = ProductMdsListActivity::class.java.canonicalName ?: ""

    @Throws(JSONException::class)
    override fun getTrackProperties(): JSONObject {
        return JSONObject().apply {
            put("title", "麦乐送菜单页")
        }
    }

    override fun initContentView() {
        super.initContentView()
        mTimeCardRl?.setOnClickListener(onTimeListener) //预约
        val iconRes = R.drawable.product_ic_distribution
        mBuyTypeTv?.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0)
        mBuyTypeTv?.text = getString(R.string.product_product_distribution)
    }

    override fun noPoiName() {
        mAddressTv?.text = getString(R.string.product_please_choose_address)
    }


    override fun onResume() {
        super.onResume()

        if (mNeedReFreshLocation == true) {
            mNeedReFreshLocation = false
            mPresenter?.refreshLocation()
        }

        if (mFirstEntryFlag) {
            mPresenter?.refreshAddress(mCurrentAddress)
            mFirstEntryFlag = false
        }
    }



    /**
     * 刷新列表
     */
    override fun refreshFoodList() {
        findViewById<MenuListContainerView>(R.id.menu_list).updateListsSilently(mBeType, mMenuProductInfo?.menuInfoList, mOrderType, mMenuProductInfo?.productInfoList,showMdsSelectStoreView())
    }

    override fun getBeType(): Int {
        return 2
    }


    private val onTimeListener = View.OnClickListener {
        // Both codes must be non-empty, with null counted as empty; this click does not test
        // mCanReservation itself, and analytics is reported either way.
        if (!TextUtils.isEmpty(mStoreCode) && !TextUtils.isEmpty(mBeCode)) {
            CollectionUtil.mdsCollectionSelectStore(this)
            ProductTracker.trackIconClick(ProductTracker.belongPage, "预约", "")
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
