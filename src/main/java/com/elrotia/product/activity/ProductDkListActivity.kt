/*
 * Runs a store product list screen on top of BaseProductListActivity. initData builds a
 * DKNCoffeePresenter with a day-part helper and passes it the order settings. If a store code is
 * present, it then shows a loading dialog and loads that store's info. getIntentData may swap in a
 * recommended store and cancel the first location refresh, which onResume otherwise performs once.
 * A decode result either reloads products for that code or clears the saved store and refreshes
 * location.
 */
package com.elrotia.product.activity

import android.graphics.Typeface
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.elrotia.library.model.store.DayPartInfo
import com.elrotia.library.rn.RNDataUtil
import com.elrotia.product.R

import app.product.exposure.StoreDayPartHelper
import app.product.cart.DKNCoffeePresenter
import app.product.view.CoffeeListView

import org.json.JSONObject

class ProductDkListActivity : BaseProductListActivity(), CoffeeListView {
    @JvmField
    var mNeedReFreshLocation: Boolean? = true

    override fun getScreenUrl(): String {
        return ProductDkListActivity::class.java.canonicalName ?: ""
    }

    override fun getTrackProperties(): JSONObject {
        val propertiesObj = JSONObject()
        propertiesObj.put("title", "甜品站取餐菜单页")
        return propertiesObj
    }

    override fun initData() {
        super.initData()
        val dayPartHelper = StoreDayPartHelper()
        mDKNCoffeePresenter = DKNCoffeePresenter(this, this, dayPartHelper)
        mDKNCoffeePresenter?.updateOrderType(mOrderType, mBeType, mOrderMode, mGroupPinId, mIsGroupLeader)

        // A null or empty store code skips both the loading dialog and the store load.
        if (mStoreCode.isNullOrEmpty().not()) {
            showLoadingDialog("")
            mDKNCoffeePresenter!!.loadStoreInfo(mStoreCode!!)
        }
    }

    override fun getBeType(): Int {
        return 4
    }

    override fun initContentView() {
        super.initContentView()

        mContainerRl?.apply {
            val switchType = mSwitchType
            if (switchType != null) {
                (layoutParams as? RelativeLayout.LayoutParams)?.apply {
                    addRule(RelativeLayout.LEFT_OF, switchType.id)
                }
            }
        }

        // Distance and buy-type share one view, so initDistanceStyle restyles and blanks the
        // buy-type text.
        mDistanceTv = mBuyTypeTv

        findViewById<TextView>(R.id.tv_title).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.product_kiosk)
        findViewById<RelativeLayout>(R.id.rl_search).visibility = View.GONE

        mTimeCardRl?.visibility = View.GONE

        initDistanceStyle(mDistanceTv)
    }

    override fun onDecodeResultGot(result: String?) {
        // A non-empty code becomes mBeCode and reloads products; an empty one clears the saved
        // store for mBeType, marks a store change and refreshes location.
        if (!result.isNullOrEmpty()) {
            mBeCode = result
            mPresenter?.loadProductList(mStoreCode, mBeCode, mCurrentDayPartCode, true)
        } else {
            RNDataUtil.clearLastSelectStoreInfo(mBeType)
            changeStoreScene = true
            mPresenter?.refreshLocation()
        }
    }

    override fun onResume() {
        super.onResume()
        // Both flags are cleared first, so the pickup branch below cannot also run on this resume.
        if (mNeedReFreshLocation == true) {
            mNeedReFreshLocation = false
            mPickUpNeedReFreshLocation = false
            mPresenter?.refreshLocation()
        }

        // This leaves mPickUpNeedReFreshLocation true, so the refresh repeats on each resume while
        // order type is 1.
        if (mPickUpNeedReFreshLocation == true && mOrderType == 1) {
            mNeedReFreshLocation = false
            mPresenter?.refreshLocation(true)
        }
    }

    override fun getIntentData() {
        super.getIntentData()
        // A recommended store replaces the current one and skips the location refresh
        if (!changeStoreScene && mRecommendStoreCode.isNullOrEmpty().not()) {
            // changeStoreScene being set, as after an empty decode result, blocks this swap;
            // nulling the recommended code stops it being reapplied.
            mStoreCode = mRecommendStoreCode
            mRecommendStoreCode = null
            mNeedReFreshLocation = false
        }
    }


    private fun initDistanceStyle(distanceTv: TextView?) {
        (distanceTv?.apply {
            this.setCompoundDrawables(null, null, null, null)
            this.textSize = 12f
            this.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            this.setTextColor(this.resources.getColor(R.color.lib_gray_BBB))
            this.text = ""
        })
    }

    override fun showDayPartInfo(info: DayPartInfo?) {
        super.showDayPartInfo(info)
        // Hides these again after the base class has shown the day-part info.
        mSwitchType?.visibility = View.GONE
        mTimeCardRl?.visibility = View.GONE
    }

}
