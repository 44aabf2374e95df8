/*
 * Drives a coffee product list screen on top of BaseProductListActivity, with the business type
 * fixed at 3 and a switch that flips between order type 1 (pickup) and 2 (delivery). initData
 * restores the last saved order type and pushes it to both presenters. When a store code is known,
 * it then asks DKNCoffeePresenter for store info. onDecodeResultGot either loads the product list
 * with the returned code or drops the saved store and falls back to a location refresh. There is
 * one refresh flag per order type, so needRefreshLocation asks for a location at most once per
 * flag setting. changeOrderType runs after mOrderType is set so the presenter, cart view and
 * tracker share the same value.
 */
package com.elrotia.product.activity

import android.content.Intent
import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.elrotia.library.model.store.DayPartInfo
import com.elrotia.library.rn.RNDataUtil
import com.elrotia.product.R
import com.elrotia.product.widget.ProductOrderSwitchView
import com.elrotia.product.widget.ShopCarView
import app.product.cart.DKNCoffeePresenter
import app.product.tracking.ProductTracker
import app.product.view.CoffeeListView
import app.auth.request.error.CollectionUtil
import app.product.exposure.StoreDayPartHelper
import org.json.JSONException
import org.json.JSONObject

/**
 * 麦咖啡商品列表页
 */

class ProductCoffeeListActivity : BaseProductListActivity(), CoffeeListView {

    // 切换外送/自提类型
    private var mSwitchOrderTypeListener: ProductOrderSwitchView.OnClickCheckedListener = object : ProductOrderSwitchView.OnClickCheckedListener {
        override fun onClick(isFastTicket: Boolean) {
            mChangeOrderType = true
            mSwitchType?.setChecked(isFastTicket)

            // Checked (isFastTicket) maps to order type 2 and unchecked to 1, matching
            // refreshSwitchType's mapping in the other direction.
            mOrderType = if (isFastTicket) {
                2
            } else {
                1
            }
            // The store, address, distance text and day part belong to the old order type, so they
            // are cleared as the new type is saved and applied.
            clearRecommendInfo()
            mDefaultStoreInfo = null
            mDistanceTv?.text = ""
            RNDataUtil.saveLastOrderType(mBeType, mOrderType)
            changeOrderType()
            mCurrentAddress = null
            mCurrentStoreInfo = null
            mCurrentDayPartCode = ""
            // When neither type needs a location refresh, the list reloads at once. Otherwise
            // needRefreshLocation refreshes for the new type and clears that type's flag.
            if (mPickUpNeedReFreshLocation == false && mDistributionNeedReFreshLocation == false) {
                initListData()
            } else {
                needRefreshLocation()
            }
        }
    }

    // 点击时间跳转到时段选择
    private val onTimeListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(view: View) {
            // The day part selector opens only once a store is chosen and reservation is allowed;
            // otherwise the tap is ignored.
            if (!TextUtils.isEmpty(mStoreCode) && mCanReservation) {
                CollectionUtil.showDayPartSelector(this@ProductCoffeeListActivity)
                ProductTracker.trackIconClick("餐厅/配送地址", "切换餐段", "")
            }
        }
    }

    override fun getBeType(): Int {
        return 3
    }

    override fun getIntentData() {
        super.getIntentData()
        // Outside the change-store scene, a recommended store code becomes the current store and
        // is nulled so it is used once. Both flags are cleared so no location lookup replaces that
        // store.
        if (!changeStoreScene) {
            if (!mRecommendStoreCode.isNullOrEmpty()) {
                mStoreCode = mRecommendStoreCode
                mRecommendStoreCode = null
                mPickUpNeedReFreshLocation = false
                mDistributionNeedReFreshLocation = false
            }
        }
    }

    override fun getScreenUrl(): String {
        return ProductCoffeeListActivity::class.java.canonicalName ?: ""
    }

    @Throws(JSONException::class)
    override fun getTrackProperties(): JSONObject {
        val jsonObject = JSONObject()
        // Order type 1 is pickup; any other value, including 2, is tracked as the delivery menu.
        val title = if (mOrderType == 1) {
            "麦咖啡自提菜单页"

        } else {
            "麦咖啡外送菜单页"
        }
        jsonObject.put("title", title)
        return jsonObject
    }

    override fun initContentView() {
        super.initContentView()
        // Places the title container left of the order switch so the two do not overlap.
        mContainerRl?.let {
            mSwitchType?.let { switchView ->
                val params = it.layoutParams as? RelativeLayout.LayoutParams
                params?.addRule(RelativeLayout.LEFT_OF, switchView.id)
            }
        }

        // The buy type text view is reused as the distance label and restyled by initDistanceStyle
        // below.
        mDistanceTv = mBuyTypeTv
        findViewById<ImageView>(R.id.iv_cafe_logo).visibility = View.VISIBLE  	// 麦咖啡logo
        findViewById<RelativeLayout>(R.id.rl_search).visibility = View.GONE  	// 搜索按钮
        mTimeCardRl?.visibility = View.GONE  // 切换时段
        // Both params variables read the same time card layout params, so the LEFT_OF rule is
        // removed and then set again to the switch view.
        val timeCardParams = mTimeCardRl?.layoutParams as? RelativeLayout.LayoutParams
        timeCardParams?.removeRule(RelativeLayout.LEFT_OF)
        val distanceTvParams = mTimeCardRl?.layoutParams as? RelativeLayout.LayoutParams
        distanceTvParams?.addRule(RelativeLayout.LEFT_OF, R.id.switch_type)
        initDistanceStyle(mDistanceTv)
        initVisibility()
        mSwitchType?.setOnClickCheckedListener(mSwitchOrderTypeListener)
        mTimeCardRl?.setOnClickListener(onTimeListener)
    }

    override fun initData() {
        super.initData()
        val dayPartHelper = StoreDayPartHelper()
        // The saved type applies only when one was stored (non-zero) and no channel opened the
        // page. It must be set before the presenters below receive mOrderType.
        val lastOrderType = RNDataUtil.getLastOrderType(mBeType)
        if (lastOrderType != 0 && mFromChannel == null) {
            mOrderType = lastOrderType
        }
        mPresenter?.updateOrderType(
            mOrderType,
            mBeType,
            mOrderMode,
            mGroupPinId,
            mIsGroupLeader
        )

        mDKNCoffeePresenter = DKNCoffeePresenter(this@ProductCoffeeListActivity, this@ProductCoffeeListActivity, dayPartHelper)
        mDKNCoffeePresenter?.updateOrderType(
            mOrderType,
            mBeType,
            mOrderMode,
            mGroupPinId,
            mIsGroupLeader
        )
        // These run after the presenters exist so each works with the restored mOrderType.
        refreshSwitchType()
        changeOrderType()
        getBeCodeByStoreCode()
    }

    override fun onDecodeResultGot(beCode: String?) {
        // A non-empty code loads the list for the current store and day part. An empty one clears
        // the saved store, enters the change-store scene and sets both flags to force a location
        // refresh.
        if(!beCode.isNullOrEmpty()) {
            mBeCode = beCode
            mPresenter?.loadProductList(mStoreCode, mBeCode, mCurrentDayPartCode, true)
        } else {
            RNDataUtil.clearLastSelectStoreInfo(mBeType)
            changeStoreScene = true
            mPickUpNeedReFreshLocation = true
            mDistributionNeedReFreshLocation = true
            needRefreshLocation()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Re-applies the switch position and shared order type each time a new intent is
        // delivered.
        refreshSwitchType()
        changeOrderType()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume but only refreshes while the current type's flag is still set.
        needRefreshLocation()
    }

    override fun showDayPartInfo(dayPartInfo: DayPartInfo?) {
        super.showDayPartInfo(dayPartInfo)
        // After the base class shows the day part info, the order switch and time card are hidden.
        mSwitchType?.visibility = View.GONE
        mTimeCardRl?.visibility = View.GONE
    }

    private fun changeOrderType() {
        mPresenter?.updateOrderType(mOrderType, mBeType, mOrderMode, mGroupPinId, mIsGroupLeader)
        findViewById<ShopCarView>(R.id.shop_car_view)?.updatePackageState(mOrderType, mBeType, mOrderMode)
        ProductTracker.orderType = mOrderType
        ProductTracker.channelType = mBeType
        // The tracker's cart flag is cleared each time the order type is applied.
        ProductTracker.cartFlag = null
    }

    private fun getBeCodeByStoreCode() {
        if(!mStoreCode.isNullOrEmpty()){
            // The !! below is covered by the empty check above; a loading dialog is shown before
            // the store info request.
            showLoadingDialog("")
            mDKNCoffeePresenter?.loadStoreInfo(mStoreCode!!)
        }
    }

    private fun initDistanceStyle(tv :TextView?) {
        tv?.let {
            // Removes any drawables and empties the text so the label starts blank in a small,
            // gray, normal style.
            tv.setCompoundDrawables(null, null, null, null)
            tv.textSize = 12f
            tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
            tv.setTextColor(it.resources.getColor(R.color.lib_gray_BBB))
            tv.text = ""
        }
    }

    private fun initVisibility(){
        if(mCanReservation){
            mTimeCardRl?.visibility = View.VISIBLE
        }else{
            mTimeCardRl?.visibility = View.GONE
        }
    }

    private fun needRefreshLocation() {
        // Each order type has its own flag, cleared before refreshing so repeated calls such as
        // onResume refresh only once. Order types other than 1 and 2 do nothing.
        if (mOrderType == 1) {
            if (mPickUpNeedReFreshLocation == true) {
                mPickUpNeedReFreshLocation = false
                mPresenter?.refreshLocation()
            }

        } else if (mOrderType == 2) {
            if (mDistributionNeedReFreshLocation == true) {
                mDistributionNeedReFreshLocation = false
                mPresenter?.refreshLocation()
            }
        }
    }

    private fun refreshSwitchType() {
        if (mOrderType == 1) {
            // The check is posted so it runs later on the view's message queue: type 1 posts state
            // 0 (unchecked), and any other type posts state 1 (checked).
            mSwitchType?.post(SwitchCheckRunnable(0, this))

        } else {
            mSwitchType?.post(SwitchCheckRunnable(1, this))
        }
    }
}
