/*
 * Routes component calls by action name. "menu_list" picks one product list activity from the call
 * params, fills an Intent with extras taken from the same params, passes the target's name to
 * McdLifecycleCallback, starts the activity, may report a mismatch and sends a success result.
 * "view_mode_menu_list" only opens ViewMenuActivity. "query_cart_state" turns params into a
 * CartInitInput and hands it to ProductService with a CartInitCallback. The router instance keeps
 * the debounce timestamp and the last parsed beType and orderType between calls. In menu_list,
 * beType, orderMode and tableId fix the target first, orderType may then swap it, and all later
 * extras go onto whichever intent is final.
 */
package product.router

import android.app.Activity
import android.content.Intent
import android.text.TextUtils

import androidx.fragment.app.FragmentActivity

import app.api.AppConfig
import app.auth.request.error.CollectionUtil
import app.router.JsonConvertUtil
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponent
import com.elrotia.library.common.McdLifecycleCallback
import com.elrotia.library.model.detail.AnotherOrderOutput
import com.elrotia.library.model.detail.ProductCartCoupon
import com.elrotia.library.model.store.DayPartTimeData
import com.elrotia.library.utils.JsonUtil
import com.elrotia.library.utils.LogUtil
import com.elrotia.library.utils.NumberUtil
import com.elrotia.product.activity.ProductCoffeeListActivity
import com.elrotia.product.activity.ProductCollageOrderActivity
import com.elrotia.product.activity.ProductDkListActivity
import com.elrotia.product.activity.ProductFcListActivity
import com.elrotia.product.activity.ProductGroupListActivity
import com.elrotia.product.activity.ProductMdsListActivity
import com.elrotia.product.loader.ProductService
import com.elrotia.product.model.cart.CartInitInput
import com.elrotia.product.viewmode.ViewMenuActivity
import org.json.JSONArray
import org.json.JSONObject

/**
 * The component's fields live as long as this instance, so values parsed in one call remain when
 * the next call runs.
 */
class ProductComponentRouter : IComponent {
    /**
     * Time in milliseconds of the last menu_list call that passed the debounce; starting at 0 lets
     * the first call through.
     */
    private var lastClickTime: Long = 0
    /**
     * Set from menu_list params and never reset, so a call without "beType" compares the previous
     * call's value at the report check.
     */
    private var beType = 0
    /**
     * Set only when "orderType" is present; like beType, it keeps its value from earlier calls.
     */
    private var orderType = 0

    /**
     * Returns false when the call is dropped by the debounce or the action is unknown. "menu_list"
     * sends its result before returning, and "query_cart_state" returns true when a cart request is
     * made so the framework waits for the async callback.
     */
    override fun onCall(cc: CC): Boolean {
        val context = cc.context
        if ("menu_list" == cc.actionName) {
            // 一秒内的重复调用直接忽略
            val time = System.currentTimeMillis();
            // Example: last accepted at 10000 ms and a new call at 10600 ms gives 600 < 1000, so
            // the call is dropped without a result; dropped calls do not move lastClickTime.
            if (time - lastClickTime < 1000) {
                return false
            }
            lastClickTime = time

            // The default target is the FC list. Each later branch may replace the intent; only the
            // orderType branch carries over extras already put on the old one.
            var activityName = "ProductFcListActivity"
            var intent = Intent(context, ProductFcListActivity::class.java)
            val params = cc.params
            var hasModify = false
            if (params != null) {
                if (params.containsKey("beType")) {
                    // A non-String value such as an Int becomes "0", which matches no branch
                    // below, so the FC list stays the target; only 2, 3, 4 and 6 change it.
                    beType = NumberUtil.stringToInteger(params["beType"] as? String ?: "0", 0)
                    if (beType == 2) {
                        intent = Intent(context, ProductMdsListActivity::class.java)
                        activityName = "ProductMdsListActivity"
                        hasModify = true;
                    } else if (beType == 3) {
                        intent = Intent(context, ProductCoffeeListActivity::class.java)
                        activityName = "ProductCoffeeListActivity"
                        hasModify = true;
                    } else if (beType == 4) {
                        intent = Intent(context, ProductDkListActivity::class.java)
                        activityName = "ProductDkListActivity"
                        hasModify = true;
                    } else if (beType == 6) {
                        intent = Intent(context, ProductGroupListActivity::class.java)
                        activityName = "ProductGroupListActivity"
                        hasModify = true;
                    }
                }
                if (params.containsKey("orderMode")) {
                    val orderMode = params["orderMode"]
                    // Runs after the beType choice, so mode "1" overrides any beType target; only
                    // the String "1" matches, not an Int 1.
                    if ("1" == orderMode) {
                        intent = Intent(context, ProductCollageOrderActivity::class.java)
                        intent.putExtra("intent_order_mode", orderMode)
                        activityName = "ProductCollageOrderActivity"
                        hasModify = true;
                    }
                }

                if (params.containsKey("tableId")) {
                    // Sets scanScene to "3"; a "scanScene" param handled later overwrites this
                    // extra.
                    val tableNumber = params["tableId"] as? String ?: ""
                    intent.putExtra("intent_table_id", tableNumber)
                    intent.putExtra("scanScene", "3")
                    hasModify = true;
                }

                // 出现此字段，处理方式较为复杂
                if (params.containsKey("productInfo")) {
                    // Accepts productInfo as a String or a JSONObject; any other type leaves the
                    // JSON empty before decoding.
                    var productInfoJson = ""
                    if (params["productInfo"] is String) {
                        productInfoJson = params["productInfo"] as? String ?: ""
                    } else if (params["productInfo"] is JSONObject) {
                        productInfoJson = params["productInfo"].toString()
                    }

                    // Only RuntimeException is caught and logged, so a bad payload skips these two
                    // extras and the rest of the intent is still built.
                    try {
                        val productInfo = JsonUtil.decode(productInfoJson, AnotherOrderOutput::class.java)
                        intent.putExtra("intent_other_order_product_info", productInfo)
                        // This order type extra can be overwritten by the "orderType" param
                        // handled right after.
                        intent.putExtra("intent_order_type", NumberUtil.stringToInteger(productInfo?.orderType ?: "", 0))
                    } catch (e: RuntimeException) {
                        LogUtil.e("e.a.b.c", "decode product info failed: ".plus(e.message))
                    }
                }
                if (params.containsKey("orderType")) {
                    // An Int is turned into its text; any other non-String type, such as a Double,
                    // falls back to "0".
                    val ot: String = if (params["orderType"] is Int) {
                        params["orderType"].toString()
                    } else {
                        params["orderType"] as? String ?: "0"
                    }
                    orderType =
                            NumberUtil.stringToInteger(ot, 0)
                    // Only a non-modified intent is replaced here, so the extras added so far are
                    // kept for beType, orderMode and tableId targets. When the intent is replaced,
                    // extras put earlier, such as productInfo, are carried over.
                    if (!hasModify && orderType == 2) {
                        // Intent(intent) copies the extras already set, and setClass only changes
                        // the target. Example: no beType, orderMode or tableId and orderType "2"
                        // opens the MDS list with the productInfo extras kept.
                        intent = Intent(intent).setClass(context, ProductMdsListActivity::class.java)
                        activityName = "ProductMdsListActivity"
                    }
                    intent.putExtra("intent_order_type", orderType)
                }
                if (params.containsKey("beType")) {
                    // beType is parsed again here, after the target is final, so the extra goes
                    // onto whichever intent was chosen.
                    beType = NumberUtil.stringToInteger(params["beType"] as? String ?: "0", 0)
                    intent.putExtra("intent_be_type", NumberUtil.stringToInteger(params["beType"] as? String ?: "0", 0))
                }
                if (params.containsKey("repc")) {
                    intent.putExtra("intent_product_code", params["repc"] as? String ?: "")
                }
                if (params.containsKey("recc")) {
                    intent.putExtra("intent_category_code", params["recc"] as? String ?: "")
                }
                if (params.containsKey("depc")) {
                    intent.putExtra("intent_detail_category_code", params["depc"] as? String ?: "")
                }
                if (params.containsKey("bc")) {
                    intent.putExtra("intent_be_code", params["bc"] as? String ?: "")
                }
                if (params.containsKey("changeAddress")) {
                    // Only an Int is used; a String such as "0" gives the default 1.
                    intent.putExtra("intent_change_address", params["changeAddress"] as? Int ?: 1)
                }
                if (params.containsKey("fixedOptDate")) {
                    // This extra and the next two are null when the value is missing or not a
                    // String.
                    intent.putExtra("intent_fix_opt_date", params["fixedOptDate"] as? String)
                }
                if (params.containsKey("date")) {
                    intent.putExtra("intent_mds_date", params["date"] as? String)
                }
                if (params.containsKey("orderTime")) {
                    intent.putExtra("intent_mds_time", params["orderTime"] as? String)
                }
                if (params.containsKey("deliveryTime")) {
                    try {
                        // The delivery time is read only as a JSON String; decoding errors are
                        // caught and logged like productInfo.
                        val mdsOrderDeliverTime = JsonUtil.decode(params["deliveryTime"] as? String, DayPartTimeData::class.java) as? DayPartTimeData
                        intent.putExtra("intent_mds_delivery_time", mdsOrderDeliverTime)
                    } catch (e: RuntimeException) {
                        LogUtil.e("e.a.b.c", "decode mdsOrderDeliverTime failed: ".plus(e.message))
                    }
                }
                if (params.containsKey("poiName")) {
                    intent.putExtra("intent_poi_name", params["poiName"] as? String ?: "")
                }
                if (params.containsKey("addressId")) {
                    intent.putExtra("intent_address_id", params["addressId"] as? String ?: "")
                }
                if (params.containsKey("pinId")) {
                    val pinId = params["pinId"] as? String ?: ""
                    if (!TextUtils.isEmpty(pinId)) {
                        intent.putExtra("intent_group_pin_id", pinId)
                    }
                }
                if (params.containsKey("isGroupLeader")) {
                    intent.putExtra("intent_is_group_leader", NumberUtil.stringToInteger(params["isGroupLeader"] as? String ?: "", 0))
                }
                if (params.containsKey("lat")) {
                    // Takes a String or a Double. Example: Double 31.2 becomes "31.2" and then
                    // 31.2; an Int gives the empty string, so the value comes from stringToDouble
                    // with default 0.0.
                    val lat: String = if (TextUtils.isEmpty(params["lat"] as? String ?: ""))
                        (params["lat"] as? Double)?.toString() ?: ""
                    else
                        params["lat"] as? String ?: ""
                    intent.putExtra("intent_lat", NumberUtil.stringToDouble(lat, 0.0).toDouble())
                }
                if (params.containsKey("lng")) {
                    // Same handling as lat: String first, then Double, else the empty string with
                    // default 0.0.
                    val lng: String = if (TextUtils.isEmpty(params["lng"] as? String ?: ""))
                        (params["lng"] as? Double)?.toString() ?: ""
                    else
                        params["lng"] as? String ?: ""
                    intent.putExtra("intent_lng", NumberUtil.stringToDouble(lng, 0.0).toDouble())
                }
                if (params.containsKey("sc")) {
                    intent.putExtra("intent_store_code", params["sc"] as? String ?: "")
                }
                if (params.containsKey("couponList")) {
                    try {
                        // The coupon list may come as a JSON String or a JSONArray; the JSONArray
                        // is only tried when the String form is empty.
                        var couponJson = params["couponList"] as? String ?: ""
                        if (TextUtils.isEmpty(couponJson)) {
                            couponJson = (params["couponList"] as? JSONArray)?.toString() ?: ""
                        }
                        // CouponListType gives the decoder the element type; the safe cast yields
                        // null when the result is not an ArrayList, and that null is still put as
                        // the extra.
                        val couponList = JsonUtil.decode(couponJson, CouponListType().type) as? ArrayList<ProductCartCoupon>
                        couponList?.run {
                            kotlin.run {
                                for (coupon in this) {
                                    coupon?.let {
                                        // id and code are overwritten only when both couponId and
                                        // couponCode are non-empty; otherwise each coupon keeps
                                        // its own id and code.
                                        if (!TextUtils.isEmpty(coupon.couponId) && !TextUtils.isEmpty(coupon.couponCode)) {
                                            coupon.id = coupon.couponId
                                            coupon.code = coupon.couponCode
                                        }
                                    }
                                }
                            }
                        }
                        intent.putExtra("intent_coupon_list_info", couponList)
                    } catch (e: RuntimeException) {
                        LogUtil.e("e.a.b.c", "decode product info failed: ".plus(e.message))
                    }
                }
                if (params.containsKey("productCode")) {
                    intent.putExtra("intent_product_add_cart", params["productCode"] as? String ?: "")
                }
                if (params.containsKey("productCodes")) {
                    // Any value type is turned to text and split by JsonConvertUtil.splitWords;
                    // blank text adds no extra.
                    params["productCodes"]?.toString()?.let {
                        if (!it.isNullOrBlank()) {
                            intent.putExtra("intent_products_add_cart", JsonConvertUtil.splitWords(it))
                        }
                    }
                }
                if (params.containsKey("membershipCode")) {
                    params["membershipCode"]?.toString()?.let {
                        if (!it.isNullOrBlank()) {
                            intent.putExtra("intent_membership_code", it)
                        }
                    }
                }
                // 0 when the key is absent; with the key present, an unparsable value gives 1.
                var sceneType = 0;
                if (params.containsKey("sceneType")) {
                    sceneType = NumberUtil.stringToInteger(params["sceneType"]?.toString() ?: "1", 1)
                }
                if (params.containsKey("cardId")) {
                    params["cardId"]?.toString()?.let {
                        if (!it.isNullOrBlank()) {
                            // Example: sceneType absent gives 0, so cardId goes to
                            // "intent_card_id"; sceneType "1" sends it to "intent_add_card_id".
                            if (sceneType == 1) {
                                intent.putExtra("intent_add_card_id", it)
                            } else {
                                intent.putExtra("intent_card_id", it)
                            }
                        }
                    }
                }
                if (params.containsKey("cardType")) {
                    params["cardType"]?.toString()?.let {
                        if (!it.isNullOrBlank()) {
                            intent.putExtra("intent_card_type", it)
                        }
                    }
                }

                if (params.containsKey("pageSource")) {
                    intent.putExtra("intent_page_source", params["pageSource"] as? String ?: "")
                }
                if (params.containsKey("shoppingCartEntrance")) {
                    intent.putExtra("shoppingcart_entrance", params["shoppingCartEntrance"] as? String ?: "")
                }
                if (params.containsKey("from_channel")) {
                    intent.putExtra("intent_from_channel", params["from_channel"] as? String ?: "")
                }
                if (params.containsKey("wallet_from")) {
                    intent.putExtra("intent_from_wallet", params["wallet_from"] as? String ?: "")
                }
                if (params.containsKey("showCouponList")) {
                    // Only the String "1" gives true; an Int 1 or any other value gives false. The
                    // same holds for showCustomizeMenu.
                    intent.putExtra("intent_show_coupon_list", (params["showCouponList"] as? String ?: "") == "1")
                }
                if (params.containsKey("showCustomizeMenu")) {
                    intent.putExtra("intent_show_customize_menu", (params["showCustomizeMenu"] as? String ?: "") == "1")
                }
                if (params.containsKey("scanScene")) {
                    intent.putExtra("scanScene", params["scanScene"] as? String)
                }
                if (params.containsKey("isSok")) {
                    val isSok = params["isSok"]
                    // Only a real Boolean is stored; the String "true" is ignored.
                    if (isSok is Boolean) {
                        intent.putExtra("isSok", isSok)
                    }
                }
                if (params.containsKey("homeStoreCode")) {
                    // A null or non-String value puts a null extra.
                    intent.putExtra("homeStoreCode", params["homeStoreCode"] as? String)
                }
            }
            // Called before startActivity, with the name of the activity chosen above.
            McdLifecycleCallback.getInstance().finishMenuListActivity(activityName)
            // A non-Activity context such as the application context needs FLAG_ACTIVITY_NEW_TASK,
            // or Android refuses to start the activity.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
            // Compares the two fields, which may hold values from earlier calls. The report
            // carries code 14 without params or 10 with the params encoded as JSON, and any
            // exception is swallowed so reporting cannot stop the success result below.
            if (!CollectionUtil.isEqual(beType, orderType)) {
                try {
                    if (params == null) {
                        CollectionUtil.report("菜单路由", null, null, null, 14)
                    } else {
                        CollectionUtil.report("菜单路由", null, JsonUtil.encode(params), null, 10)
                    }
                } catch (e: Exception) {

                }
            }
            // The result is sent before returning, so the final return false still leaves the
            // caller with a success.
            CC.sendCCResult(cc.callId, CCResult.success())
        } else if ("view_mode_menu_list" == cc.actionName) {
            // 浏览模式切换使用
            val viewIntent = Intent(context, ViewMenuActivity::class.java)
            if (context !is Activity) {
                viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(viewIntent)
        } else if ("query_cart_state" == cc.actionName) { // 查询购物车状态
            val params = cc.params
            if (null != params) {
                val sc = (params["sc"] as? String ?: "")
                val bc = (params["bc"] as? String ?: "")
                // These locals hide the fields and read beType and orderType only as Int, so
                // String values fall back to 0 and 1, unlike menu_list, which parses Strings.
                val beType = (params["beType"] as? Int ?: 0)
                val orderType = (params["orderType"] as? Int ?: 1)
                val daypartCode = (params["daypartCode"] as? String ?: "")
                val orderMode = params["orderMode"] as? String
                val pinId = (params["pinId"] as? String)
                val time = (params["time"] as? String ?: "")

                // With a non-FragmentActivity context or a logged-out user, no request is made,
                // and false is returned.
                if (cc.context is FragmentActivity) {
                    if(AppConfig.isLoggedIn()){
                        val cartInitInput = CartInitInput()
                        cartInitInput.beType = beType
                        cartInitInput.cartType = "1"
                        cartInitInput.orderType = orderType
                        cartInitInput.storeCode = sc
                        cartInitInput.beCode = bc
                        cartInitInput.daypartCode = daypartCode
                        cartInitInput.orderMode = orderMode?:""
                        cartInitInput.pinId = pinId?:""
                        // Example: "a b" splits into date "a" and time "b"; a single token sets
                        // neither, and tokens after the second are ignored.
                        val valid = time.isNotEmpty()
                        val times = time.split(" ")
                        if(valid && times.size > 1){
                            cartInitInput.date = times[0]
                            cartInitInput.time = times[1]
                        }
                        // cc is given to CartInitCallback so the later response can be matched to
                        // this call.
                        ProductService().requestInitShopCar(cartInitInput,CartInitCallback(cc))
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * The component name under which CC routes calls to this router.
     */
    override fun getName(): String {
        return "ComponentProduct"
    }
}
