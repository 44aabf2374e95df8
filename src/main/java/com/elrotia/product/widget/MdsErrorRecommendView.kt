/*
 * Shows one recommended store as a card with image, name, distance and address, and turns a tap
 * into a tracking event plus navigation to that store's menu. setData fills the child views,
 * reports an exposure event and registers a one-shot layout listener that picks the name's text
 * size after layout. initViews, called by every constructor, inflates the layout and binds the
 * lateinit views, so setData works right after construction.
 */
package com.elrotia.product.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.elrotia.library.model.store.StoreInfoOutput
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.ui.view.McdImage
import com.elrotia.product.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import app.router.UrlRouter
import app.product.tracking.ProductTracker
import java.text.DecimalFormat
import java.util.HashMap

class MdsErrorRecommendView : ConstraintLayout {
    private lateinit var mStoreImage: McdImage
    private lateinit var mStoreName: TextView
    private lateinit var mDistance: TextView
    private lateinit var mDistanceType: TextView
    private lateinit var mAddress: TextView

    /**
     * Created once in initViews and re-added by each setData; it removes itself when it runs, so
     * it fires once per setData.
     */
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    constructor(context: Context) : super(context) {
        initViews()
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews()
    }

    private fun initViews() {
        inflate(context, R.layout.product_view_mds_error_recommend, this)
        mStoreImage = findViewById(R.id.recommend_store_image)
        mStoreName = findViewById(R.id.recommend_store_title)
        mDistance = findViewById(R.id.recommend_store_distance)
        mDistanceType = findViewById(R.id.recommend_store_distance_type)
        mAddress = findViewById(R.id.recommend_store_subtitle)

        // Shrinks the store name once it wraps beyond two lines
        layoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removed first so the layout pass caused by resizing the text does not run it
                // again.
                mStoreName.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
                if (mStoreName.lineCount > 2) {
                    mStoreName.textSize = 14f
                } else {
                    // Reset to 16 so a reused view shrunk for an earlier long name returns to
                    // normal size.
                    mStoreName.textSize = 16f
                }
            }
        }
    }

    fun setData(store: StoreInfoOutput) {
        if (TextUtils.isEmpty(store.mainPic)) {
            mStoreImage.setRoundedImageResource(R.drawable.product_store_default_main_image,5f)
        } else {
            mStoreImage.loadRoundedImage(store.mainPic ?: "",5f)
        }
        mStoreImage.scaleType = ImageView.ScaleType.FIT_XY

        mStoreName.text = store.name
        mStoreName.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        // Under 1000 the raw value is shown in m; otherwise it is divided by 1000 and formatted to
        // at most one decimal in km, e.g. 1500 gives 1.5 km and 3000 gives 3 km.
        var distance = if ((store.distance ?: 0) < 1000) {
            store.distance.toString()
        } else {
            DecimalFormat("#.#").format((store.distance ?: 0) / 1000.0).toString()
        }
        mDistance.text = distance
        mDistanceType.text = if ((store.distance ?: 0) < 1000) "m" else "km"
        mAddress.text = store.address
        // Replaces any listener from an earlier setData, so a tap always refers to the last bound
        // store.
        this.setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(view: View) {
                val clickParams = HashMap<String, Any?>()
                clickParams["belong_page"] = ProductTracker.getBelongPage()
                clickParams["module_name"] = "到店餐厅推荐"
                clickParams["us_code"] = store.code
                clickParams["us_name"] = store.name
                AppTrackUtil.track("recommendedColumnClick", clickParams)
                // The store code goes in as sc, empty when null, with bc set to 1.
                UrlRouter.startComponent(context,"ComponentProduct", "menu_list", hashMapOf<String, Any>("sc" to (store.code ?: ""), "bc" to 1))
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        })
        // Sent on every setData call, so binding the same store twice reports two exposures.
        val exposureParams = HashMap<String, Any?>()
        exposureParams["belong_page"] = ProductTracker.getBelongPage()
        exposureParams["module_name"] = "到店餐厅推荐"
        exposureParams["us_code"] = store.code
        exposureParams["us_name"] = store.name
        AppTrackUtil.track("recommendedColumnExposure", exposureParams)
    }
}
