/*
 * Shows a centred dialog with the store's name, its address and a map, plus the route and the
 * distance from the user when the user's position is known. The constructor inflates the layout,
 * creates and starts the map, and wires the two buttons to CancelClickListener and
 * ConfirmClickListener. bindDetail fills the views, places the markers and shows the dialog, and
 * it may be called again on the same instance. onStop pauses and stops the map and sets
 * mapStopped, so the next bindDetail restarts the map before resuming it.
 */
package order.arrive.confirm

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.api.AppConfig
import app.geo.MapController
import app.geo.MapManager
import app.geo.MapUtils
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.NumberUtil
import com.elrotia.order.R
import com.elrotia.order.model.detail.OrderDetailOutput
import com.elrotia.order.model.order.ConfirmArriveOutput
import java.math.RoundingMode
import java.text.DecimalFormat

class ConfirmArriveDialog(context: Context) : Dialog(context) {

  lateinit var mapView: MapController
  lateinit var mapViewLayout: FrameLayout
  lateinit var storeTv: TextView
  lateinit var addressTv: TextView
  lateinit var distanceTv: TextView
  lateinit var tipTv: TextView
  lateinit var infoRl: RelativeLayout
  lateinit var cancelTv: TextView
  lateinit var confirmTv: TextView

  // 地图绘制用到的信息
  var storeMarkerId: Int = -1
  var userMarkerId: Int = -1

  // ================ 回调 ================
  var listener: ConfirmArriveListener? = null;

  // 弹窗关闭后地图已停止，再次绑定时需重新启动
  private var mapStopped = false


  init {
    val view = LayoutInflater.from(this.context).inflate(R.layout.order_layout_dialog_map_confirm_arrive, null)
    setContentView(view)
    mapView = MapManager(this.context)
    // The map is created and started here, but onResume waits for bindDetail.
    mapView.onCreate(onSaveInstanceState())
    mapView.onStart()
    mapViewLayout = view.findViewById(R.id.mapview_layout)
    storeTv = view.findViewById(R.id.tv_info_1)
    addressTv = view.findViewById(R.id.tv_info_2)
    distanceTv = view.findViewById(R.id.tv_info_3)
    tipTv = view.findViewById(R.id.tip_text)
    infoRl = view.findViewById(R.id.rl_info)
    val dialogLayout = view.findViewById<RelativeLayout>(R.id.dialog_layout)

    // ================ 初始化地图 ================
    mapViewLayout.addView(mapView.getMapView())

    cancelTv = view.findViewById(R.id.tv_cancel)
    cancelTv.setOnClickListener(CancelClickListener(this))
    confirmTv = view.findViewById(R.id.tv_confirm)
    confirmTv.setOnClickListener(ConfirmClickListener(this))

    mapView.getMapView()?.layoutParams?.height = ExtendUtil.dip2px(this.context, 265f)
    // The map stays hidden until bindDetail finds store coordinates.
    mapView.getMapView()?.visibility = View.GONE
    setCanceledOnTouchOutside(true)

    //  透明状态栏
    window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    window?.setBackgroundDrawableResource(R.color.lib_transparent);

  }

  /**
   * 绑定弹窗数据
   * */
  fun bindDetail(
    detailOutput: OrderDetailOutput,
    result: ConfirmArriveOutput,
    userLat: Double,
    userLng: Double,
  ){
    storeTv.text = detailOutput.storeName;
    addressTv.text = detailOutput.storeAddress;
    tipTv.visibility = if(result.confirmTips.isNullOrEmpty()) View.GONE else View.VISIBLE;
    tipTv.text = result.confirmTips;
    confirmTv.text = result.arrivedText
    cancelTv.text = result.laterArriveText

    // After onStop has stopped the map, onStart must run again before onResume.
    if (mapStopped) {
      mapView.onStart()
      mapStopped = false
    }
    mapView.onResume();
    mapView.setZoomControlsEnabled(false)
    // All gestures are switched off first, then only scroll and zoom are switched back on.
    mapView.setAllGesturesEnabled(false)
    mapView.setScrollGesturesEnabled(true)
    mapView.setZoomGesturesEnabled(true)
    mapView.setTrafficEnabled(false)
    // The map's current width becomes its minimum height, which is 0 if the view has not been
    // measured yet.
    mapView.getMapView()?.minimumHeight = mapView.getMapView()?.width ?: 0
    val storeLat = NumberUtil.stringToDouble(detailOutput.storeLatitude,0.0)
    val storeLng = NumberUtil.stringToDouble(detailOutput.storeLongitude,0.0)
    // A null distance counts as 0 metres, both for the zoom and for the text.
    var distance = result.distance ?: 0

    // A store coordinate of 0.0 on either axis is treated as no store location.
    if (storeLat != 0.0 && storeLng != 0.0) {
      // 清除已创建的地图数据，MarkId -1的情况下不会执行清除地图的操作
      if (storeMarkerId != -1) {
        mapView.removeMarker(storeMarkerId)
      }
      if (userMarkerId != -1) {
        mapView.removeMarker(userMarkerId)
      }

      val storeGeoPoint = MapManager.GeoPoint(storeLat, storeLng)
      // 更新地图上的数据状态，并设置相机视野
      if (userLat != 0.0 && userLng != 0.0) {
        val userGeoPoint = MapManager.GeoPoint(AppConfig.userLat, AppConfig.userLng)
        // 相机默认展示
        var currentGeo = if (userGeoPoint.latitude < storeGeoPoint.latitude) userGeoPoint else storeGeoPoint
        val zoom = MapUtils.zoomForDistance(distance.toDouble())
        // 将用户定位加入到地图上
        userMarkerId = mapView.addMarker(userGeoPoint, R.drawable.order_user_icon)
        mapView.hideInfoWindow(userMarkerId)
        // 路线规划
        mapView.startSearchRoute(
          userGeoPoint,
          storeGeoPoint,
          ContextCompat.getColor(context, R.color.lib_orange_FFBC0D),
          ExtendUtil.dip2px(context, 3f).toFloat(),
          null
        )
        storeMarkerId = mapView.addMarker(storeGeoPoint, R.drawable.order_user_store_icon)
        mapView.hideInfoWindow(storeMarkerId)

        // Below 1000 the metre string gets the plain integer. Otherwise kilometres are shown with
        // one decimal rounded up: 1234 gives 1.234 and then "1.3", and 2000 gives "2".
        val distanceShow = if (distance < 1000) {
          String.format(
            context.getString(R.string.order_confirm_store_dialog_distance_m),
            distance.toString()
          )
        } else {
          val distanceKM = distance / 1000.0
          val df = DecimalFormat("#.#")
          df.roundingMode = RoundingMode.CEILING // 向上取整
          String.format(
            context.getString(R.string.order_confirm_store_dialog_distance_km),
            df.format(distanceKM)
          )
        }
        distanceTv.text = distanceShow
        distanceTv.visibility = View.VISIBLE
        mapView.moveCamera(currentGeo, zoom)
      } else {
        // 确认到店时定位未成功没有用户位置
        distanceTv.visibility = View.GONE
        // Without a user position, only the store marker is placed and the camera uses a fixed
        // zoom of 15.
        storeMarkerId = mapView.addMarker(storeGeoPoint, R.drawable.order_user_store_icon)
        mapView.hideInfoWindow(storeMarkerId)
        mapView.moveCamera(storeGeoPoint, 15f)
      }
      infoRl.setBackgroundResource(R.drawable.order_bg_corner_white_5)
      mapView.getMapView()?.visibility = View.VISIBLE;
    }
    else {
      // 没有坐标
      tipTv.visibility = View.GONE
      distanceTv.visibility = View.GONE
      mapView.getMapView()?.visibility = View.GONE
      infoRl.setBackgroundResource(R.drawable.lib_bg_corner_f5f6f8_5)
    }

    window?.decorView?.visibility = View.VISIBLE;

    // When an already showing dialog is rebound, only its contents change and show is not called
    // again.
    if(!isShowing){
      show();
    }

  }

  override fun show() {
    // The window attributes are applied on every show, before super.show, so the width and
    // centring hold each time the dialog opens.
    val params = window?.attributes
    //设置窗体宽度为屏幕宽度减去 80dp
    params?.width = AppConfig.screenWidth - ExtendUtil.dip2px(context, 80f);
    //设置窗体高度为包裹内容
    params?.height = WindowManager.LayoutParams.WRAP_CONTENT;
    params?.gravity = Gravity.CENTER;
    window?.attributes = params;
    super.show();
  }

  override fun onStop() {
    super.onStop()
    // Pause comes before stop, the reverse of the start-then-resume order in bindDetail.
    mapView.onPause()
    mapView.onStop()
    mapStopped = true
  }


  /**
   * An empty marker type: both click listeners cast the object assigned to listener to
   * ArriveActionCallback.
   */
  interface ConfirmArriveListener {

  }
}
