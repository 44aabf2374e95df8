/*
 * Shows a dialog that asks the user to confirm a store, with its name, address, an optional tip
 * and distance, and either a store photo or a small map. Cancel or confirm calls the listener and
 * then dismisses. onCreateView inflates the layout and finds the views. onActivityCreated creates
 * the map controller and adds its view to the container, hidden and 166dp tall. bindStoreInfo
 * fills the views and places markers, so it can only run after both of those steps. Each lifecycle
 * callback is passed on to the map controller, and onStart makes the dialog non-cancelable and
 * sizes its window.
 */
package com.elrotia.product.widget.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import app.api.AppConfig
import app.geo.MapController
import app.geo.MapManager
import app.store.dialog.MapRouteRunnable
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.product.R
import com.facebook.drawee.drawable.ScalingUtils
import java.math.RoundingMode
import java.text.DecimalFormat

/**
 * 门店地图位置确认弹窗
 *
 */
class MapLocationDialogFragment: DialogFragment() {
    interface OnDialogActionListener {
        fun onCancel()
        fun onConfirm()
    }
    /**
     * Optional. Both buttons still dismiss the dialog when it is null.
     */
    var listener: OnDialogActionListener? = null
    private lateinit var mapViewLayout: FrameLayout
    private lateinit var storeFaceImg: McdImage
    /**
     * Assigned in onActivityCreated. Reading it earlier, including from bindStoreInfo, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mapView: MapController
    private lateinit var tipLayout: LinearLayout
    private lateinit var storeTv: TextView
    private lateinit var addressTv: TextView
    private lateinit var distanceTv: TextView
    private lateinit var tipTv: TextView
    private lateinit var infoRl: RelativeLayout
    /**
     * -1 means no marker exists. bindStoreInfo removes any earlier markers before adding new ones,
     * so binding again does not stack markers.
     */
    private var storeMarkerId: Int = -1
    private var userMarkerId: Int = -1
    /**
     * Compared with AppConfig.getLocationUserCode() to decide whether a route is drawn.
     */
    private var storeCode: String = ""

    // 格式化距离显示：小于1000米按米显示，否则按千米显示（最多两位小数，向上取整）
    fun formatDistance(distance: Int): String {
        // Below 1000 the meter string gets the raw number, for example 850 gives "850". Otherwise
        // the kilometers are rounded up to two decimals, so 1234 gives "1.24" and 2000 gives "2".
        return if (distance < 1000) {
            String.format(requireContext().getString(R.string.lib_confirm_store_dialog_distance_m), "$distance")
        } else {
            val df = DecimalFormat("#.##")
            df.roundingMode = RoundingMode.CEILING
            String.format(requireContext().getString(R.string.lib_confirm_store_dialog_distance_km), df.format(distance / 1000.0))
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The map is created, attached and given the saved state here, not in onCreateView, so
        // mapView exists before any binding.
        mapView = MapManager(context)
        mapViewLayout.addView(mapView.getMapView())
        mapView.onCreate(savedInstanceState)

        // 布局修改
        mapView.getMapView()?.apply {
            // The map and the photo share the same 166dp height. The map stays hidden until
            // bindStoreInfo finds usable coordinates.
            layoutParams?.height = ExtendUtil.dip2px(this@MapLocationDialogFragment.context, 166F)
            visibility = View.GONE
        }
        storeFaceImg.run {
            layoutParams?.height = ExtendUtil.dip2px(this@MapLocationDialogFragment.context, 166F)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The transparent window background lets the layout's own background show.
        dialog?.let {
            it.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        // Inflate the layout for this fragment
        val view: View = inflater.inflate(R.layout.product_layout_dialog_map_location, container, false)

        // 地图
        mapViewLayout = view.findViewById(R.id.mapview_layout)
        storeFaceImg = view.findViewById(R.id.img_face)

        // 信息栏
        tipLayout = view.findViewById(R.id.tip_layout)
        storeTv = view.findViewById(R.id.tv_info_1)
        addressTv = view.findViewById(R.id.tv_info_2)
        distanceTv = view.findViewById(R.id.tv_info_3)
        tipTv = view.findViewById(R.id.tip_text)
        val mapTitle: TextView = view.findViewById(R.id.map_title)
        infoRl = view.findViewById(R.id.rl_info)

        // footer
        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            listener?.onCancel()
            dismiss()
        }
        view.findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            listener?.onConfirm()
            dismiss()
        }

        return view
    }

    override fun onDestroy() {
        // The map is destroyed before the fragment's own teardown.
        mapView.onDestroy()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView.saveState(outState)
    }

    override fun onStart() {
        super.onStart()
        mapView.onStart()
        // Back presses and outside taps do not close the dialog, so the two buttons close it.
        isCancelable = false
        val window = dialog?.window
        window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        val lp = window?.attributes
        // The width is the screen width minus 80dp, split evenly by the centered gravity. For
        // example, a 1080px screen at density 3 gives 1080 - 240 = 840px.
        lp?.width = AppConfig.screenWidth - ExtendUtil.dip2px(context, 80F)
        lp?.height = AppConfig.screenHeight
        lp?.gravity = Gravity.CENTER
        window?.attributes = lp
    }

    override fun onStop() {
        super.onStop()
        mapView.onStop()
    }

    public fun bindStoreInfo(
          storeName: String?
        , storeAddress: String?
        , storeCode: String?
        , storeTip: String?
        , distance: Int?
        , lat: Double?
        , lng: Double?
        , faceUrl: String?
    ) {
        // 门店信息
        storeTv.text = storeName
        addressTv.text = storeAddress
        // A null code becomes "", which the isNotEmpty check later treats as "no route".
        this@MapLocationDialogFragment.storeCode = storeCode ?: ""

        // 地图控制器
        mapView.setZoomControlsEnabled(false)
        mapView.setScaleViewEnabled(false)
        // All gestures are turned off first and then scroll and zoom are turned back on. Reversing
        // this order would leave every gesture disabled.
        mapView.setAllGesturesEnabled(false)
        mapView.setScrollGesturesEnabled(true)
        mapView.setZoomGesturesEnabled(true)
        mapView.setTrafficEnabled(false)

        // A user latitude or longitude of 0.0 counts as "no user location". The tip appears only
        // when a location exists and the tip is non-empty. The red color only applies once a later
        // branch makes the distance visible.
        if (AppConfig.userLat.equals(0.0) || AppConfig.userLng.equals(0.0) || TextUtils.isEmpty(storeTip)) {
            tipLayout.visibility = View.GONE
            distanceTv.visibility = View.GONE
        } else {
            tipTv.text = storeTip
            tipLayout.visibility = View.VISIBLE
            distanceTv.setTextColor(ContextCompat.getColor(requireContext(), R.color.lib_red_DB0007))
        }

        // Photo path: the image replaces the map, which stays hidden. The distance is shown
        // whenever it is non-null.
        if (!TextUtils.isEmpty(faceUrl)){
            storeFaceImg.visibility = View.VISIBLE
            storeFaceImg.setImageUrl(faceUrl)
            storeFaceImg.hierarchy.setFailureImage(R.drawable.lib_store_face_err, ScalingUtils.ScaleType.FIT_END)
            distance?.let {
                distanceTv.text = formatDistance(distance)
                distanceTv.visibility = View.VISIBLE
            }
        }else {
            // The map path needs both store coordinates to be non-null and strictly positive.
            if (lat != null && lat > 0.00 && lng != null && lng > 0.00) {
                val storePoint = MapManager.GeoPoint(lat, lng)
                if (storeMarkerId != -1)  mapView.removeMarker(storeMarkerId)
                if (userMarkerId != -1)  mapView.removeMarker(userMarkerId)

                if (!AppConfig.userLat.equals(0.0) && !AppConfig.userLng.equals(0.0)){
                    val userPoint = MapManager.GeoPoint(AppConfig.userLat, AppConfig.userLng)

                    // 用户定位所在门店与当前门店一致时绘制路线
                    if (this@MapLocationDialogFragment.storeCode.isNotEmpty() && AppConfig.getLocationUserCode() == this@MapLocationDialogFragment.storeCode) {
                        userMarkerId = mapView.addMarker(userPoint, R.drawable.product_user_icon)
                        mapView.hideInfoWindow(userMarkerId)

                        mapView.startSearchRoute(
                            userPoint,
                            storePoint,
                            ContextCompat.getColor(requireContext(), R.color.lib_orange_FFBC0D),
                            ExtendUtil.dip2px(context, 3F).toFloat(),
                            null
                        )

                        // A MapRouteRunnable with both points is posted on the container and runs
                        // 100 ms later.
                        mapViewLayout.postDelayed(MapRouteRunnable(this, userPoint, storePoint), 100L)
                    } else {
                        // When the stores differ, there is no user marker or route. The camera
                        // centers on the store at zoom 15.
                        mapView.moveCamera(storePoint, 15F)
                    }
                    // 门店位置标注
                    storeMarkerId = mapView.addMarker(storePoint, R.drawable.product_user_store_icon)
                    mapView.hideInfoWindow(storeMarkerId)

                    distance?.let {
                        distanceTv.text = formatDistance(distance)
                        distanceTv.visibility = View.VISIBLE
                    }
                }else {
                    // Without a user location, the distance is hidden and only the store marker is
                    // shown.
                    distanceTv.visibility = View.GONE
                    storeMarkerId = mapView.addMarker(storePoint, R.drawable.product_user_store_icon)
                    mapView.hideInfoWindow(storeMarkerId)
                    mapView.moveCamera(storePoint, 15F)
                }
                infoRl.setBackgroundResource(R.drawable.lib_bg_corner_f5f6f8_5)
                mapView.getMapView()?.apply { visibility = View.VISIBLE }
            }else {
                  // There is no photo and no usable coordinates, so the map, tip and distance are
                  // all hidden and only the text remains.
                  tipLayout.visibility = View.GONE
                  distanceTv.visibility = View.GONE
                  mapView.getMapView()?.visibility = View.GONE
                  infoRl.setBackgroundResource(R.drawable.lib_bg_corner_f5f6f8_5)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
