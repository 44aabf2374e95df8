/*
 * Dynamic-combo detail screen used for upgrading a combo. The companion launcher stores a deep
 * copy of the upgrade info and the pre-upgrade detail in shared static state before starting this
 * activity for a result. showUpgradeView later wraps that stored copy in a shown
 * ProductDetailUpgradeOutput. onCreate stretches the detail dialog to full height, pins it to the
 * bottom, and disables its touch and quantity editing. Both back paths clear the pre-upgrade
 * detail before finishing with a null result.
 */
package com.elrotia.product.activity.detail

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import app.api.AppConfig
import app.product.tracking.ProductTracker
import app.product.tracking.SerializationUtil
import com.elrotia.library.model.detail.ProductDetailInfo
import com.elrotia.library.model.detail.ProductDetailInput
import com.elrotia.library.model.detail.ProductDetailUpgradeOutput
import com.elrotia.library.model.store.DayPartTimeData
import com.elrotia.product.R
import com.elrotia.product.widget.MoveTopAndDownView
import com.elrotia.product.widget.NumEditableView
import com.elrotia.product.widget.ProductCustomizedView

/**
 * 升级动态套餐
 */
class ProductUpgradeDcActivity : ProductDynamicComboActivity() {

    companion object {

        /**
         * Does nothing when activity is null. This screen's state comes from the static
         * mCartDetail and mBeforeUpgradeDetail set here, not only from the intent extras.
         */
        fun startActivityForResult(activity: FragmentActivity?, detailInput: ProductDetailInput?, mdsSelectTime: DayPartTimeData?,
                                   mBeforeUpgradeDetail: ProductDetailInfo?, upgradeInfo: ProductDetailInfo?, requestCode: Int) {

            if (activity != null) {

                // The as? cast turns a null or non-ProductDetailInfo copy into null, leaving
                // mCartDetail null.
                mCartDetail = SerializationUtil.deepCopy(upgradeInfo) as? ProductDetailInfo
                ProductDynamicComboActivity.mBeforeUpgradeDetail = mBeforeUpgradeDetail

                val intent = Intent(activity, ProductUpgradeDcActivity::class.java)
                intent.putExtra("intent_detail_input", detailInput)
                // pageSource 5 matches the channel returned by getProductChannel.
                detailInput?.pageSource = 5
                intent.putExtra("intent_mds_select_time", mdsSelectTime)
                activity.startActivityForResult(intent, requestCode)
            }
        }
    }

    /**
     * Returns the fixed channel 5, the same value the launcher writes to pageSource.
     */
    override fun getProductChannel(): Int {
        return 5
    }

    /**
     * 显示升级套餐页面
     * @param upgradeInfo ProductDetailUpgradeOutput?
     */
    override fun showUpgradeView(upgradeInfo: ProductDetailUpgradeOutput?) {
        // mUpgradeInfo is replaced with the stored mCartDetail marked show = true before super
        // runs. The incoming upgradeInfo is still passed on unchanged.
        mUpgradeInfo = ProductDetailUpgradeOutput().also {
            it.upgradeProduct = mCartDetail
            it.show = true
        }
        super.showUpgradeView(upgradeInfo)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<MoveTopAndDownView>(R.id.rl_detail_dialog).setTouchEnable(false)
	    // Height becomes screen height plus status-bar height, and the view is aligned to the
	    // parent's bottom. The cast throws if the params are null or not
	    // RelativeLayout.LayoutParams.
	    val layoutParams = findViewById<MoveTopAndDownView>(R.id.rl_detail_dialog)?.layoutParams
	    layoutParams?.run {
		    height = AppConfig.screenHeight + AppConfig.statusHeight
	    }
	    (layoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
	    findViewById<MoveTopAndDownView>(R.id.rl_detail_dialog)?.layoutParams = layoutParams
	    findViewById<View>(R.id.view_under_image)?.visibility = View.GONE
	    findViewById<View>(R.id.view_under_image_round)?.visibility = View.VISIBLE
        moveToUp()
        findViewById<ImageView>(R.id.iv_top_bar_back)?.setOnClickListener {
            ProductTracker.trackUpgradeBack()
            // The shared pre-upgrade detail is cleared on every exit from this screen, both here
            // and in onBackPressed.
            mBeforeUpgradeDetail = null
            finishResultToRight(null)
        }
		// Quantity editing is turned off on this screen.
		findViewById<NumEditableView>(R.id.add_widget)?.setNumberEnable(false)
	}

    /**
     * Back first closes a visible customization view, and finishes only when that view is not
     * visible. Tracking and clearing mBeforeUpgradeDetail happen in both cases, even when only the
     * view is hidden.
     */
    override fun onBackPressed() {
        ProductTracker.trackUpgradeBack()
        mBeforeUpgradeDetail = null
        if (findViewById<ProductCustomizedView>(R.id.view_product_customized)?.visibility == View.VISIBLE) {
            findViewById<ProductCustomizedView>(R.id.view_product_customized)?.let { it.animateHide() }
        } else {
            finishResultToRight(null)
        }
    }
}
