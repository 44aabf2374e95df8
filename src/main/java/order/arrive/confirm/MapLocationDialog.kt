/*
 * A centred dialog that shows the store chosen for an order. It shows the name and address and,
 * once a nearest-store lookup succeeds, either a storefront photo or a small map with markers,
 * plus the distance from the user. updateStore is the entry point: it fills the text at once,
 * shows the dialog and starts the request. The request's callback prepares the map and passes the
 * result to showNearStore, while failures and missing data fall back to hideStoreInfo. Marker ids
 * and the selected store code are kept across calls so each refresh replaces earlier markers.
 * Cancel, confirm and change-store clicks go to separate listener objects created with this
 * dialog.
 */
package order.arrive.confirm

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.api.AppConfig
import app.geo.MapController
import app.geo.MapManager
import app.geo.MapUtils
import app.order.net.NearStoreCallbackWrapper
import app.order.net.OrderApi
import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.library.net.retrofit.APISubscriber
import com.elrotia.library.net.retrofit.HttpManager
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.LogUtil
import com.elrotia.order.R
import com.elrotia.order.model.order.NearStoreInput
import com.elrotia.order.model.order.NearStoreOutput
import com.facebook.drawee.drawable.ScalingUtils
import java.math.RoundingMode
import java.text.DecimalFormat

class MapLocationDialog(context: Context): Dialog(context) {

    /**
     * Set only through setActivity; show reads it to decide whether showing is allowed.
     */
    private var activity: Activity? = null
    /**
     * Result of the last successful lookup, replaced on every successful response (even with
     * null), readable from outside the dialog.
     */
    var storeOutput: NearStoreOutput? = null

    lateinit var mapView: MapController
    lateinit var mapViewLayout: FrameLayout
    lateinit var storeFaceImg: McdImage
    lateinit var storeTv: TextView
    lateinit var addressTv: TextView
    lateinit var distanceTv: TextView
    lateinit var tipTv: TextView
    lateinit var infoRl: RelativeLayout
    lateinit var tipLayout: LinearLayout
    lateinit var iconLayout: ConstraintLayout
    /**
     * Checked by the change-store click handler; while null that click does nothing.
     */
    var listener: Listener? = null
    /**
     * -1 means no marker of that kind is on the map; otherwise it is the id addMarker returned,
     * used to remove that marker before the next refresh draws again.
     */
    private var storeMarkerId: Int = -1
    private var userMarkerId: Int = -1
    /**
     * Selected store code from the last updateStore call, empty when none was given; a route is
     * drawn only when it equals the located user code.
     */
    private var currentStoreCode: String = ""

    init {
        val view = LayoutInflater.from(getContext()).inflate(R.layout.order_layout_dialog_map_location, null)
        setContentView(view)
        // The map is created and started here with the dialog's saved state, but resumed only when
        // a store result arrives in the lookup callback.
        mapView = MapManager(getContext())
        mapView.onCreate(onSaveInstanceState())
        mapView.onStart()
        mapViewLayout = view.findViewById(R.id.mapview_layout)
        storeFaceImg = view.findViewById(R.id.img_face)
        storeTv = view.findViewById(R.id.tv_info_1)
        addressTv = view.findViewById(R.id.tv_info_2)
        distanceTv = view.findViewById(R.id.tv_info_3)
        tipTv = view.findViewById(R.id.tip_text)
        infoRl = view.findViewById(R.id.rl_info)
        tipLayout = view.findViewById(R.id.tip_layout)
        val title = view.findViewById<TextView>(R.id.map_title)
        mapViewLayout.addView(mapView.getMapView())
        iconLayout = view.findViewById(R.id.cl_icon)
        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener(MapLocationCancelClickListener(this))
        view.findViewById<TextView>(R.id.tv_confirm).setOnClickListener(MapLocationConfirmClickListener(this))
        iconLayout.setOnClickListener(ModifyClickListener(this))

        // Map and photo get the same 166 dp height, so switching between them keeps the card the
        // same size.
        mapView.getMapView()?.layoutParams?.height = ExtendUtil.dip2px(getContext(), 166f)
        storeFaceImg.layoutParams?.height = ExtendUtil.dip2px(getContext(), 166f)
        //隐藏门店地图
        mapView.getMapView()?.visibility = View.GONE

        setCanceledOnTouchOutside(true)

        window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window?.setBackgroundDrawableResource(R.color.lib_transparent)
    }

    override fun show() {
        // Returns without showing when isContextDestroy reports the stored activity as destroyed.
        if (ExtendUtil.isContextDestroy(activity)) {
            return
        }

        val lp = window?.attributes
        // Width leaves 40 dp on each side; for example, a 1080 px screen at density 3 gives 1080 -
        // 240 = 840 px.
        lp?.width = AppConfig.screenWidth - ExtendUtil.dip2px(context, 80f)
        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp?.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
        window?.attributes = lp
        super.show()
    }

    /**
     * Shows the store-change icon, or hides it (in DT2 mode the store is not changed here).
     */
    fun setStyle(showIcon: Boolean) {
        iconLayout.visibility = if (showIcon) View.VISIBLE else View.GONE
    }

    /**
     * A null argument is ignored, so an activity set earlier stays in place.
     */
    fun setActivity(activity: Activity?) {
        activity?.let {
            this.activity = activity
        }
    }

    /**
     * Texts and the selected code are set and the dialog is shown before the lookup answers;
     * photo, map and distance follow in the callback. Without a storeId no request is sent and
     * only name and address remain.
     */
    fun updateStore(storeName: String?, address: String?, storeId: String?, regionCode: String?, selectedCode: String?,
                    latitude: Double?, longitude: Double?) {
        storeTv.text = storeName
        addressTv.text = address
        currentStoreCode = selectedCode ?: ""
        if (storeId?.isNotEmpty() == true) {
            // The request carries the coordinates and region passed in here, with storeId sent as
            // a separate argument.
            val input = NearStoreInput(latitude, longitude, regionCode)
            val subscriber = APISubscriber(
                    NearStoreCallbackWrapper(
                            object: APICallback<NearStoreOutput> {
                                override fun onError(e: APIException) {
                                    hideStoreInfo()
                                }

                                override fun onNext(any: NearStoreOutput?) {
                                    val output = any
                                    mapView.onResume()
                                    // Gestures are all disabled first and then scroll and zoom are
                                    // turned back on; in the reverse order the map would end up
                                    // with no gestures.
                                    mapView.setZoomControlsEnabled(false)
                                    mapView.setScaleViewEnabled(false)
                                    mapView.setAllGesturesEnabled(false)
                                    mapView.setScrollGesturesEnabled(true)
                                    mapView.setZoomGesturesEnabled(true)
                                    mapView.setTrafficEnabled(false)

                                    storeOutput = output
                                    showNearStore(output)
                                }
                            }
                    )
            )

            // Fixed biz_from and biz_scenario values are sent with every lookup.
            HttpManager.getInstance().toSubscribe(HttpManager.getInstance().getService(OrderApi::class.java).getNearestStore(mapOf("biz_from" to "1021", "biz_scenario" to "202"), storeId, input), subscriber)
        } else {
            hideStoreInfo()
        }
        // Forces the decor view visible, then calls show only when the dialog is not already on
        // screen, so repeated calls refresh the content in place.
        this.window?.decorView?.visibility = View.VISIBLE
        if (!this.isShowing) {
            show()
        }
    }

    /**
     * 展示门店附近信息，用户经纬度为0时不展示计算的距离
     */
    private fun showNearStore(output: NearStoreOutput?) {
        if (output == null) {
            hideStoreInfo()
            return
        }
        // A user coordinate of exactly 0.0 counts as no location: tip and distance are hidden, and
        // neither the colour nor the tip text is applied.
        if (java.lang.Double.valueOf(AppConfig.userLat).equals(0.0) || java.lang.Double.valueOf(
                        AppConfig.userLng).equals(0.0)) {
            tipLayout.visibility = View.GONE
            distanceTv.visibility = View.GONE
        } else {
            // The distance text is grey when the response marks the store as nearest, and red when
            // nearest is false or null.
            if (output.nearest == true) {
                distanceTv.setTextColor(ContextCompat.getColor(context,
                        R.color.lib_black_999))
            } else {
                distanceTv.setTextColor(ContextCompat.getColor(context,
                        R.color.lib_red_DB0007))
            }
            if (!output.text.isNullOrEmpty()) {
                tipTv.text = output.text
                tipLayout.visibility = View.VISIBLE
            } else {
                tipLayout.visibility = View.GONE
            }
        }

        // A missing position becomes 0.0, which the branches below treat as no store position.
        val lat = output.position?.latitude ?: 0.0
        val lng = output.position?.longitude ?: 0.0
        // Computed for every result, but shown only when both the user and the store coordinates
        // are non-zero.
        val distance = MapUtils.distanceBetween(AppConfig.userLat, AppConfig.userLng, lat, lng)
        //判断门店是否有门脸图，有则展示门脸，没有则展示地图
        if (!TextUtils.isEmpty(output.storeFrontPic)) {
            storeFaceImg.visibility = View.VISIBLE
            storeFaceImg.setImageUrl(output.storeFrontPic)
            val hierarchy = storeFaceImg.hierarchy
            // A failed photo load falls back to a placeholder drawable scaled with FIT_END.
            hierarchy.setFailureImage(R.drawable.lib_store_face_err, ScalingUtils.ScaleType.FIT_END)
            // With a storefront photo, the distance is shown only when both the user location and
            // the store position are known, as in the map branch.
            if (lat != 0.0 && lng != 0.0 && !(java.lang.Double.valueOf(AppConfig.userLat).equals(0.0) ||
                            java.lang.Double.valueOf(AppConfig.userLng).equals(0.0))) {
                distanceTv.text = formatDistance(distance)
                distanceTv.visibility = View.VISIBLE
            } else {
                distanceTv.visibility = View.GONE
            }
        } else {
            if (lat != 0.0 && lng != 0.0) {
                // Old markers are removed first so repeated refreshes do not stack markers on the
                // map.
                if (storeMarkerId != -1) mapView.removeMarker(storeMarkerId)
                if (userMarkerId != -1) mapView.removeMarker(userMarkerId)
                val mampPoint = MapManager.GeoPoint(lat, lng)
                if (!(java.lang.Double.valueOf(AppConfig.userLat).equals(0.0) || java.lang.Double.valueOf(
                        AppConfig.userLng).equals(0.0))) {
                    val userPoint = MapManager.GeoPoint(AppConfig.userLat, AppConfig.userLng)
                    // The user marker and route appear only when the selected store matches the
                    // code tied to the user's location. Otherwise the camera just centres on the
                    // store at zoom 15.
                    if (currentStoreCode.isNotEmpty() && AppConfig.getLocationUserCode() == currentStoreCode) {
                        userMarkerId = mapView.addMarker(userPoint, R.drawable.order_user_icon)
                        mapView.hideInfoWindow(userMarkerId)
                        mapView.startSearchRoute(
                                userPoint,
                                mampPoint,
                                ContextCompat.getColor(context, R.color.lib_orange_FFBC0D),
                                ExtendUtil.dip2px(context, 3f).toFloat(), null)
                        // Framing both points runs 100 ms later through the map layout's queue,
                        // after the route search has been started.
                        mapViewLayout.postDelayed(StoreZoomRunnable(this, userPoint, mampPoint), 100)
                    } else {
                        mapView.moveCamera(mampPoint, 15f)
                    }
                    storeMarkerId = mapView.addMarker(mampPoint, R.drawable.order_user_store_icon)
                    mapView.hideInfoWindow(storeMarkerId)
                    distanceTv.text = formatDistance(distance)
                    distanceTv.visibility = View.VISIBLE
                } else {
                    // Without a user location the store marker is still placed and centred, but no
                    // distance is shown.
                    distanceTv.visibility = View.GONE
                    storeMarkerId = mapView.addMarker(mampPoint, R.drawable.order_user_store_icon)
                    mapView.hideInfoWindow(storeMarkerId)
                    mapView.moveCamera(mampPoint, 15f)
                }
                infoRl.setBackgroundResource(R.drawable.lib_bg_corner_f5f6f8_5)
                mapView.getMapView()?.visibility = View.VISIBLE
            } else {
                // With no photo and no store position the map stays hidden; the photo view keeps
                // its current visibility.
                hideStoreInfo()
            }
        }

    }

    /**
     * Lets callers resume the map from outside; a RuntimeException from onResume is logged instead
     * of being thrown.
     */
    fun resumeMap() {
        try {
            mapView.onResume()
        } catch (e: RuntimeException) {
            LogUtil.e(TAG, e.message)
        }
    }

    /**
     * Shrinks the card to name and address by hiding tip, distance and map; the storefront photo
     * view is left untouched.
     */
    private fun hideStoreInfo() {
        tipLayout.visibility = View.GONE
        distanceTv.visibility = View.GONE
        mapView.getMapView()?.visibility = View.GONE
        infoRl.setBackgroundResource(R.drawable.lib_bg_corner_f5f6f8_5)
    }

    private fun formatDistance(distance: Double): String {
        // Under 1 km the distance is truncated to whole metres, so 999.7 m shows as "999".
        return if (distance < 1000) {
            String.format(context.getString(R.string.order_confirm_store_dialog_distance_m),
                    distance.toInt().toString())
        } else {
            // Kilometres round up to at most two decimals and drop trailing zeros: 1234.1 m gives
            // 1.2341 km, shown as "1.24", and 1500 m shows as "1.5".
            val format = DecimalFormat("#.##")
            format.roundingMode = RoundingMode.CEILING
            String.format(context.getString(R.string.order_confirm_store_dialog_distance_km),
                    format.format(distance / 1000.0))
        }
    }

    /** What the order page does with the dialog's choices. */
    interface Listener {
        /** The user confirmed ordering from this store. */
        fun onSubmit(storeOutput: NearStoreOutput?)

        fun onPop(popLabel: String, isShow: Boolean)

        fun completeClick(putName: String, isShow: Boolean)
    }

    companion object {
        /**
         * Log tag used by resumeMap.
         */
        private val TAG = MapLocationDialog::class.java.simpleName
    }
}
