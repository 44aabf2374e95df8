/*
 * Gathers helpers for the product menu screen: it orders the store list, picks the current day
 * part, schedules a countdown that shows a day-part reminder dialog, checks reservation times and
 * prepares cart and menu product lists. The dialog and timer live in fields, so each new dialog
 * dismisses the previous one and a countdown that reaches its timer step cancels the previous
 * timer. startDayPartCountdown drives showDayPartDialog, which passes DayPartDialogClickListener
 * the time text that decides whether a timeout is reported. buildMenuProductList ranks products
 * and fills combo sub-codes through fillGroupListCodes before getLatestInfo matches regular and
 * last-order products against them.
 */
package app.product.exposure

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.api.AppConfig
import app.product.tracking.DayPartCountDownTimer
import app.product.tracking.SerializationUtil
import com.elrotia.library.model.DayPartTimeOutput
import com.elrotia.library.model.detail.ProductDetailInfo
import com.elrotia.library.model.detail.ProductDetailInput
import com.elrotia.library.model.store.DayPartInfo
import com.elrotia.library.model.store.DayPartTimeData
import com.elrotia.library.model.store.StoreInfoOutput
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.utils.DialogUtil
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.LogUtil
import com.elrotia.library.utils.SharedPreferenceUtil
import com.elrotia.library.utils.StringUtil
import com.elrotia.library.utils.TimeUtil
import com.elrotia.product.R
import com.elrotia.product.model.DaypartItem
import com.elrotia.product.model.LastOrderNRegular
import com.elrotia.product.model.LatestInfo
import com.elrotia.product.model.ProductItem
import java.math.BigDecimal

class StoreDayPartHelper {

    /**
     * Last dialog built by showDayPartDialog, kept so the next call can dismiss it before
     * replacing it.
     */
    var dayPartDialog: Dialog? = null
    /**
     * Timer from the latest startDayPartCountdown call that got past its early returns; it is
     * cancelled before a new one is assigned.
     */
    var dayPartTimer: DayPartCountDownTimer? = null
    var selectedIndex: Int? = -1

    /**
     * Marker type with no members; DayPartDialogClickListener casts it to DayPartPresenter to
     * reach the product list view.
     */
    interface OnDayPartTimeOutListener
    interface ReservationCallback

    /**
     * Returns a list headed by one store, with the rest filtered by sortStoresByDt. With no
     * selected store, entries whose businessStatus and isReservation are both 0 are dropped and
     * the first survivor becomes the head. With a selected store, the list entry with the same
     * code becomes the head, is not added twice, and other entries with both fields 0 are dropped.
     */
    fun sortStoreList(storeInfoOutput: StoreInfoOutput?, list: ArrayList<StoreInfoOutput?>?): java.util.ArrayList<StoreInfoOutput?>? {
        var selectedStoreInfo = storeInfoOutput
        val res = ArrayList<StoreInfoOutput?>()
        if (storeInfoOutput == null) {
            if (list != null) {
                for (item in list) {
                    // An entry stays unless both fields are 0; a null entry yields null through
                    // the safe calls, which is not 0, so it stays.
                    if (item?.businessStatus != 0 || item?.isReservation != 0) {
                        res.add(item)
                    }
                }
                // Nothing survived the filter, so the raw first entry is kept to avoid an empty
                // result from a non-empty input.
                if (res.isEmpty() && list.isNotEmpty() && list[0] != null) {
                    res.add(list[0])
                }
            }
            // The head is removed before sortStoresByDt so that filter never drops it, then
            // reinserted at index 0. Example: [A(dt), B(dt), C] leaves [B, C] to filter; A is dt,
            // so B is removed, giving [A, C].
            if (res.size > 0) {
                val topItem = res[0]
                res.remove(topItem)
                sortStoresByDt(topItem, res)
                res.add(0, topItem)
            }
            return res
        } else {
            // Without a candidate list the selected store alone is the result.
            if (list == null) {
                res.add(storeInfoOutput)
                return res
            }
            for (item in list) {
                if (item != null) {
                    // The list's own object with the same code replaces the argument as head; if
                    // no code matches, the argument itself stays the head.
                    if (selectedStoreInfo?.code == item.code) {
                        selectedStoreInfo = item
                    } else {
                        val businessStatus =
                            item.businessStatus
                        val reservation = item.isReservation
                        if (businessStatus == 0 && reservation == 0
                        ) {
                            continue
                        }
                        res.add(item)
                    }
                }
            }
            // Filtering runs on the other stores only, then the head goes in front, so the
            // selected store is never removed.
            sortStoresByDt(selectedStoreInfo, res)
            res.add(0, selectedStoreInfo)
            return res
        }
    }

    /**
     * Returns null for a null store or empty dayparts. When businessStatus is not 0, the first day
     * part with daypartFlag true is returned, or null if none. When businessStatus is 0 and
     * onlineBusinessStatus is false, a display-only entry is built. Otherwise the first day part
     * is returned.
     */
    fun getCurrentDayPart(store: StoreInfoOutput?): DayPartInfo? {

        if (store?.dayparts.isNullOrEmpty()) {
            return null
        }
        //打样到店、线上门店关闭
        if (store?.businessStatus != 0) {
            return store?.dayparts!!.firstOrNull {
                it?.daypartFlag == true
            }
        } else if(store?.onlineBusinessStatus == false){
          // This entry is not taken from dayparts; its name is the label of the first tag whose
          // value is "suspend", or null when no tag matches, shown at text size 13.
          var dayPartInfo= DayPartInfo().apply {
                daypartName = store?.tags?.firstOrNull {
                    it?.value == "suspend"
                }?.label
                textSize = 13f
            }
            return dayPartInfo
        } else {
            return store?.dayparts?.get(0)
        }
    }

    /**
     * 获取当前餐段结束时间
     */
    fun getDayPartEndTime(date: String?, dayPartInfo: DayPartInfo? ) : String{
        // With no day part there is no end time, and the caller gets an empty string.
        if (dayPartInfo == null) {
            return ""
        }


        // The full date-time is split into its day and its HH:mm time so the end time, itself
        // compared as HH:mm, can be placed on the right day.
        val currentDate = TimeUtil.changeTimeType(date, TimeUtil.TIME_ALL_ENGLISH, TimeUtil.YEAR_MONTH_DAY_ENGLISH)
        val currentTime = TimeUtil.changeTimeType(date, TimeUtil.TIME_ALL_ENGLISH, TimeUtil.HOUR_MINUTE_ENGLISH)
        val nextDay = TimeUtil.getMoveDayString(currentDate, 1, "yyyy-MM-dd")

        // When compareDate reports the current time as later than endTime, the day part crosses
        // midnight and ends on the next day. Example: at 23:30 with endTime 02:00 the result is
        // the next day's date plus " 02:00"; at 10:00 with endTime 14:00 it is today's date plus "
        // 14:00".
        val compareTime = TimeUtil.compareDate("HH:mm", currentTime, dayPartInfo.endTime)

        //跨天
        if (compareTime > 0) {
            return "$nextDay ${dayPartInfo.endTime}"
        }

        return "$currentDate ${dayPartInfo.endTime}"
    }

    /**
     * 倒计时餐段结束逻辑
     *
     */
    fun startDayPartCountdown(context: Context, countryId: Int?, dayPartName: String?, date: String?, endTime: String?, dayPartTimeCur: DayPartTimeData?, listener: OnDayPartTimeOutListener?) {
        // With no current date nothing is scheduled and no dialog is shown.
        if(TextUtils.isEmpty(date))
            return
        val dateTemp = TimeUtil.changeTimeType(date, TimeUtil.TIME_ALL_ENGLISH, TimeUtil.YEAR_MONTH_DAY_ENGLISH)
        // endTime must parse in the full date-time format; otherwise the countdown is skipped.
        val time = TimeUtil.changeTimeType(endTime, TimeUtil.TIME_ALL_ENGLISH, "HH:mm:ss")
        if (TextUtils.isEmpty(time)) {
            return
        }
        // With a selected day-part time whose date differs from today, no countdown runs; with no
        // selection it always proceeds, so r is only used when dayPartTimeCur is set.
        val r = TimeUtil.compareDate("yyyy-MM-dd", dayPartTimeCur?.date,dateTemp)
        if (dayPartTimeCur != null && r != 0) {
            return
        }
        // Seconds left until endTime, plus a delay: AppConfig.pointCount when it is non-zero, else
        // the stored "app_config_meal_switch_delay" preference, which defaults to 0.
        var second = TimeUtil.getSecondBetweenCurrentTime(date, endTime, TimeUtil.TIME_ALL_ENGLISH)
        val delay = AppConfig.pointCount
        second += if (delay == 0) {
            SharedPreferenceUtil.getSharedPreferences(AppConfig.context, "app_config_meal_switch_delay", 0).toLong()
        } else {
            delay.toLong()
        }
        // Rounds up to whole minutes: 601 seconds gives 11, 600 gives 10 and 1 gives 1.
        var minute = second / 60
        if (second % 60 > 0) {
            ++minute
        }
        // Already at or past the end, the end dialog is shown at once with no time, and no timer
        // is started.
        if (minute <= 0L) {
            showDayPartDialog(context, countryId, dayPartName, "", listener)
            return
        }
        // With 1 to 10 minutes left, a countdown reminder shows the minute count now, and the
        // timer below still runs to show the end dialog later. Example: 540 seconds gives a
        // reminder of 9.
        if (1 <= minute && 10 >= minute) {
            showDayPartDialog(context, countryId, dayPartName, minute.toString(), listener)
        }
        // Cancelling first means only the newest timer from this helper can fire its end dialog.
        dayPartTimer?.cancel()
        // Runs for the delayed seconds in milliseconds with one-second ticks; ticks do nothing,
        // and only finishing shows the end dialog with an empty time.
        dayPartTimer = DayPartCountDownTimer(second * 1000, 1000, object : DayPartCountDownTimer.CountDownListener {

            override fun onFinish() {
                showDayPartDialog(context, countryId, dayPartName, "", listener)
            }

            override fun onTick(millisUntilFinished: Long) {}
        })
        dayPartTimer?.start()
    }

    /**
     * 显示餐段弹窗
     * @param context Context
     * @param countryId Int?
     * @param dayPartName String?
     * @param time String?
     * @param listener OnDayPartTimeOutListener?
     */
    private fun showDayPartDialog(context: Context, countryId: Int?, dayPartName: String?, time: String?, listener: OnDayPartTimeOutListener?) {
        // Only a FragmentActivity gets a dialog; any other context returns without showing or
        // tracking anything.
        if (context !is FragmentActivity) {
            return
        }

        // A non-empty time means a countdown reminder and an empty one means the day part has
        // ended; the same split picks the tip text here and decides in DayPartDialogClickListener
        // whether a timeout is reported.
        val category = if (!TextUtils.isEmpty(time)) "餐段倒计时提醒" else "餐段结束提醒"//日志数据：弹框区域

        // countryId 1 selects one tracking page name; any other value, null included, selects the
        // other.
        val pageName = if (countryId == 1) "到店取餐菜单页" else "麦乐送菜单页"//日志数据：弹框位置

        var tip = context.getString(R.string.product_day_part_end, dayPartName)
        if (!TextUtils.isEmpty(time)) {
            tip = context.getString(R.string.product_day_part_time_end_tip, dayPartName, time)
        }

        // Dismissing the previous dialog first keeps a single reminder on screen for this helper.
        dayPartDialog?.dismiss()
        dayPartDialog = DialogUtil.createCustomDialog(context, "", tip, "", context.getString(R.string.ok),  null, DayPartDialogClickListener(time, listener, category, pageName), false)

        // The dialog is built even for a finishing activity but is shown and tracked only while
        // the activity is alive.
        if (!context.isFinishing && !context.isDestroyed) {
            dayPartDialog?.show()
            AppTrackUtil.trackDialogShow("餐段提醒", category, pageName)//日志数据
        }
    }

    /**
     * 获取有效的预定时间
     * @param selectDayPartTime DayPartTimeData
     * @param dayPartTimeOutput DayPartTimeOutput?
     */
    fun isValidReservationTime(selectDayPartTime: DayPartTimeData?, dayPartTimeOutput: DayPartTimeOutput?): Boolean {
        // Returns true only when the selected date equals an option's date and the selected time
        // lies inside one of its ranges, both ends inclusive, on a step of timeInterval minutes
        // counted from that range's start. Options with null timeOptions are skipped.
        if (selectDayPartTime != null && dayPartTimeOutput?.reservationOptions != null) {
            for (dateOptionsItem in dayPartTimeOutput.reservationOptions!!) {
                if(dateOptionsItem?.timeOptions==null){
                    continue;
                }
                if (selectDayPartTime.date == dateOptionsItem?.date) {
                    for (timeOptionsItem in dateOptionsItem?.timeOptions!!) {
                        // start <= 0 means timeStart is not after the selected time, and end <= 0
                        // means the selected time is not after timeEnd.
                        val start = TimeUtil.compareDate("HH:mm", timeOptionsItem?.timeStart, selectDayPartTime.time)
                        val end = TimeUtil.compareDate("HH:mm", selectDayPartTime.time, timeOptionsItem?.timeEnd)
                        if (start <= 0) {
                            if (end <= 0) {
                                // Seconds from the range start to the selected time. With a
                                // 15-minute interval, that is 900 seconds, 10:30 in a range
                                // starting at 10:00 gives 1800, remainder 0, so it is valid; 10:40
                                // gives 2400, remainder 600, so this range rejects it.
                                val secondBetweenCurrentTime = TimeUtil.getSecondBetweenCurrentTime(timeOptionsItem?.timeStart, selectDayPartTime.time, TimeUtil.HOUR_MIN_ENGLISH)
                                // If timeInterval is null or zero, any time inside the option is accepted.
                                val intervalSeconds = (dayPartTimeOutput.timeInterval?:0) * 60
                                if (intervalSeconds == 0 || (secondBetweenCurrentTime % intervalSeconds).toInt() == 0) {
                                    return true
                                }
                            }
                        }
                    }
                }
            }
        }
        // A missing selection, missing options or no matching range all give false.
        return false
    }

    /**
     * 将购物车里跟商品code的商品
     * @param code String
     * @param productDetailInfoList ArrayList<ProductDetailInfo>?
     * @return ArrayList<ProductDetailInfo> ?
     */
    fun filterCartProductsByCode(code: String?, productDetailInfoList: java.util.ArrayList<ProductDetailInfo>?): java.util.ArrayList<ProductDetailInfo?>? {
        // Collects copies of the items whose code equals the given code. It keeps only items whose
        // actions include 1 or 2 and whose coupon, if any, passes the type checks below. Each copy
        // comes from SerializationUtil.deepCopy and gets quantity -1 and an empty cardId. If the
        // copy is not a ProductDetailInfo, the as? cast gives null and a null is added.
        var hasDepositProduct = false
        val arrayList = arrayListOf<ProductDetailInfo?>()
        if (!code.isNullOrEmpty() && productDetailInfoList != null) {
            for (actionProductInfo in productDetailInfoList) {
                if(actionProductInfo==null){
                    continue
                }
                //只处理 actions 含 1 或 2 的商品
                if (actionProductInfo!!.actions?.filter { it == 1 || it == 2}.isNullOrEmpty()) {
                    continue
                }
                // An item with a coupon is skipped unless showPmtType is 2 or 3, mpCouponCardType
                // is 2, or isWithOrder is 1; items without a coupon pass this check.
                if (actionProductInfo.coupon != null && actionProductInfo.coupon?.showPmtType != 2 && actionProductInfo.coupon?.showPmtType != 3 &&
                    actionProductInfo.coupon?.mpCouponCardType != 2 && actionProductInfo.coupon?.isWithOrder != 1) {
                    continue
                }
                if (code == actionProductInfo.code) {
                    val productDetailInfo = SerializationUtil.deepCopy(actionProductInfo) as? ProductDetailInfo
                    productDetailInfo?.quantity = BigDecimal(-1)
                    productDetailInfo?.cardId = ""
                    arrayList.add(productDetailInfo)

                    // The flag is set if any matching item is a deposit product.
                    if (actionProductInfo.isDepositProduct()) {
                        hasDepositProduct = true
                    }
                }
            }
            // When any match was a deposit product, only the last copy in the list survives.
            // Example: matches [X, D(deposit), Y] become [Y].
            if (hasDepositProduct && arrayList.size > 0) {
                val depositProduct = arrayList[arrayList.size - 1]
                arrayList.clear()
                arrayList.add(depositProduct)
            }
        }
        // The list is empty when code is null or empty, the input list is null, or nothing
        // matches.
        return arrayList
    }

    /**
     * 刷新菜单商品的购物车数量
     */
    fun updateSelectCounts(originProducts: java.util.ArrayList<ProductDetailInfo>?, menuProducts: ArrayList<ProductItem>?) {
        if (originProducts == null || menuProducts == null) {
            return
        }
        // Totals the cart quantity per product code, with null quantities counting as 0. Example:
        // two cart lines of code A with quantities 1 and 2 give A → 3.
        val calProducts: MutableMap<String?, BigDecimal> = HashMap()
        for (orgProductItem in originProducts) {
            if(orgProductItem==null || TextUtils.isEmpty(orgProductItem.code)){
                continue
            }

            // Items whose coupon has showPmtType 1, isWithOrder other than 1 and mpCouponCardType
            // other than 2 are left out of the menu counts.
            if (orgProductItem.coupon != null && orgProductItem.coupon?.showPmtType == 1 && orgProductItem.coupon?.isWithOrder != 1 && orgProductItem.coupon?.mpCouponCardType != 2) {
                continue
            }
            if (calProducts.containsKey(orgProductItem.code)) {
                val currentCount: BigDecimal = (calProducts[orgProductItem.code ?: ""] ?: BigDecimal.ZERO).add(orgProductItem.quantity ?: BigDecimal.ZERO)
                calProducts[orgProductItem.code ?: ""] = currentCount
            } else {
                calProducts[orgProductItem.code ?: ""] = orgProductItem.quantity ?: BigDecimal.ZERO
            }
        }
        for (newPrductItem in menuProducts) {
            if(newPrductItem==null){
                continue
            }
            //组合商品的数量按其子商品累加
            if (3 == newPrductItem.productType) {
                if (newPrductItem.groupList != null && !newPrductItem.groupList!!.isEmpty()) {
                    newPrductItem.selectCount = 0L
                    for (groupItem in newPrductItem.groupList!!) {
                        if(groupItem==null){
                            continue
                        }
                        if (calProducts.containsKey(groupItem.subProductCode)) {
                            val currentCount: BigDecimal?
                            val addCount = calProducts[groupItem.subProductCode]
                            currentCount = addCount?.add(BigDecimal(newPrductItem.selectCount ?: 0L))
                            // toLong drops any fractional part of the BigDecimal total.
                            newPrductItem.selectCount = currentCount?.toLong() ?: 0
                        }
                    }
                }
            } else {
                // Every other product takes its own code's total, or 0 when its code is not in the
                // cart, so stale counts are reset.
                if (calProducts.containsKey(newPrductItem.productCode)) {
                    newPrductItem.selectCount = calProducts[newPrductItem.productCode]?.toLong() ?: 0
                } else {
                    newPrductItem.selectCount = 0L
                }
            }
        }
    }

    /**
     * 构建菜单分组商品列表
     */
    fun buildMenuProductList(
        lastOrderNRegular: LastOrderNRegular?,
        list: ArrayList<DaypartItem>?
    ): ArrayList<ProductItem> {
        // Flattens the categories into one product list and stamps each product with 1-based ranks
        // and its category fields. A category with products uses them directly; otherwise its
        // sub-categories are walked, and their products also get subMenuRank and the
        // sub-category's size, code and name. menuRank counts every category, null ones included,
        // and subMenuRank counts only sub-categories with a product list.
        val res = ArrayList<ProductItem>()
        if (list == null) {
            return res
        }
        var menuRank = 0
        for (item in list) {
            menuRank++
            if (!item?.productList.isNullOrEmpty()) {
                var productRank = 0
                for (productItem in item!!.productList!!) {
                    if(productItem==null){
                        continue
                    }
                    // productRank restarts for each category or sub-category and skips null
                    // products, so ranks stay consecutive.
                    ++productRank
                    productItem.productRank = productRank
                    productItem.menuRank = menuRank
                    productItem.exclusiveCategory = item.exclusiveCategory
                    productItem.categoryName = StringUtil.filterLinefeedAndSpace(item.categoryName)
                    productItem.categoryCode = item.categoryCode
                    fillGroupListCodes(productItem)
                    res.add(productItem)
                }
            } else {
                if (item?.categories == null) {
                    continue
                }
                var subMenuRank = 0
                for (itemCategorie in item.categories!!) {
                    if(itemCategorie?.productList == null){
                        continue
                    }
                    subMenuRank++
                    var productRank = 0
                    for (productItem in itemCategorie.productList!!) {
                        if(productItem == null){
                            continue
                        }
                        ++productRank
                        productItem.productRank = productRank
                        productItem.subMenuRank = subMenuRank
                        productItem.menuRank = menuRank
                        // submenuSize is the full list size, null entries included, so it can
                        // exceed the highest productRank.
                        productItem.submenuSize = itemCategorie.productList?.size
                        productItem.submenuCode = itemCategorie.categoryCode
                        productItem.exclusiveCategory = item.exclusiveCategory
                        productItem.submenuName =
                            StringUtil.filterLinefeedAndSpace(itemCategorie.categoryName)
                        productItem.categoryName =
                            StringUtil.filterLinefeedAndSpace(item.categoryName)
                        productItem.categoryCode = item.categoryCode
                        fillGroupListCodes(productItem)
                        res.add(productItem)
                    }
                }
            }
        }
        // When a regular product or the last order matches, a header item carrying only latestInfo
        // and the first product's category name and code is inserted at index 0.
        if (res.size > 0) {
            val latestInfo: LatestInfo? = if (lastOrderNRegular == null) {
                null
            } else {
                getLatestInfo(res, lastOrderNRegular)
            }
            if (latestInfo != null) {
                val productItem = ProductItem()
                productItem.latestInfo = latestInfo
                res[0]?.let {
                    productItem.categoryName = it.categoryName
                    productItem.categoryCode = it.categoryCode
                    res.add(0, productItem)
                }
            }
        }
        return res
    }

    /**
     * 获取常点商品或最近订单信息
     * @param products List<ProductItem>
     * @param lastOrderNRegular LastOrderNRegular
     * @return LatestInfo?
     */
    private fun getLatestInfo(products: List<ProductItem?>, lastOrderNRegular: LastOrderNRegular): LatestInfo? {
        // Regular products are tried first, in order: the first code that matches an in-stock
        // product (sellout false) or appears in any product's groupListCodes fills the result from
        // that product. Failing that, the last order is used only if every one of its codes
        // matches the same way; a single miss returns null.
        var result: LatestInfo? = null
        if (products.isEmpty()) {
            LogUtil.i("e.a.b.f.b", "getLatestInfo,null data")
            return null
        } else {
            result = LatestInfo()
            //常点商品
            if (!lastOrderNRegular.regularProducts.isNullOrEmpty()) {
                for (regular in lastOrderNRegular.regularProducts!!) {
                    if(regular == null)
                        continue
                    val regularCode = regular.productCode
                    // groupListCodes is filled only for combos that are not sold out, so a match
                    // through it also points to an available combo.
                    val filterProducts = products.filter { (regularCode == it?.productCode && it?.sellout == false) || it?.groupListCodes?.contains(regularCode) == true }
                    if (filterProducts.isNotEmpty()) {
                        val matchedProduct = filterProducts[0]
                        result.orderId = regular.orderId
                        result.productCode = regularCode
                        result.productTitle = matchedProduct?.productName
                        result.productImage = matchedProduct?.productImage
                        LogUtil.i("e.a.b.f.b", "getLatestInfo,regular data getted ${result.productTitle}")
                        return result
                    }
                }
            }
            //最新订单
            val latestOrder = lastOrderNRegular.lastOrder
            if (latestOrder != null) {
                if (!latestOrder.productCodes.isNullOrEmpty()) {
                    for (orderCode in latestOrder.productCodes!!) {
                        // Any code of the last order missing from the menu discards the whole
                        // last-order entry rather than skipping that code.
                        val filterProducts = products.filter { (orderCode == it?.productCode && it?.sellout == false) || it?.groupListCodes?.contains(orderCode) == true }
                        if (filterProducts.isEmpty()) {
                            LogUtil.i("e.a.b.f.b", "getLatestInfo,order data null $orderCode")
                            return null
                        }
                    }
                    result.icon = latestOrder.icon
                    result.orderId = latestOrder.orderId
                    result.orderTime = latestOrder.orderTime
                    result.productImage = latestOrder.productImage
                    result.productTitle = latestOrder.productTitle
                    // productCount is the number of codes in the last order, not a sum of
                    // quantities.
                    result.productCount = latestOrder.productCodes!!.size
                    LogUtil.i("e.a.b.f.b", "getLatestInfo,last order getted  ${latestOrder.productTitle}")
                    return result
                }
            }
        }
        // Reached when no regular product matched and the last order is absent or has no codes.
        return null
    }

    /**
     * 补充第一层商品下属组合商品codes
     * @param productItem ProductItem
     */
    private fun fillGroupListCodes(productItem: ProductItem?) {
        if(productItem==null){
            return
        }
        // Sold-out products get no groupListCodes, which keeps getLatestInfo from matching through
        // them.
        if (productItem.sellout == true)
            return
        // Applies to a combo that is not sold out. A null or empty groupList is skipped.
        if (productItem.productType == 3 && !productItem.groupList.isNullOrEmpty()) {
            // The array is as long as groupList, and a null group leaves null at its index so
            // positions stay aligned. Example: [G1, null, G2] gives [s1, null, s2].
            productItem.groupListCodes = arrayOfNulls(productItem.groupList!!.size)
            var index = 0

            for (info in productItem.groupList!!) {
                if(info != null){
                    productItem.groupListCodes!![index] = info.subProductCode
                }
                ++index
            }
        }
    }

    /**
     * 选中门店是DT门店时，移除其余DT门店；否则优先保留非DT门店，没有非DT门店时保留DT门店
     */
    private fun sortStoresByDt(storeInfoOutput: StoreInfoOutput?, lstStoreInfoOutputs: ArrayList<StoreInfoOutput?>?) {
        // Works in place on the list, which never holds the head store here because sortStoreList
        // reinserts it afterwards.
        if (storeInfoOutput?.isDt == true) {
            // Callers in this class always pass a non-null list.
            val it: MutableIterator<StoreInfoOutput?> = lstStoreInfoOutputs!!.iterator()
            while (it.hasNext()) {
                val currentItem = it.next()
                if (currentItem?.isDt == true) {
                    it.remove()
                }
            }
        } else {
            // Splits the stores into dt and non-dt groups, keeping their order, then refills the
            // list with the non-dt group if it has any entry, else with the dt group. Example:
            // [D1, N1, D2] gives [N1], and [D1, D2] stays [D1, D2].
            var map: MutableMap<String, ArrayList<StoreInfoOutput?>>? = null
            if (lstStoreInfoOutputs != null) {
                map = LinkedHashMap()
            }
            if (lstStoreInfoOutputs != null) {
                for (item in lstStoreInfoOutputs) {
                    val key = if(item?.isDt==true) "dt" else "notDt"
                    var childs = map!![key]

                    if (childs == null) {
                        childs = arrayListOf<StoreInfoOutput?>()
                        map[key] = childs
                    }
                    childs.add(item)
                }
            }
            lstStoreInfoOutputs!!.clear()
            val dts = map!!["dt"]
            val notDts = map["notDt"]
            if (!ExtendUtil.isListNull(notDts) && (notDts == null || notDts.size != 0)) {
                if (notDts != null) {
                    lstStoreInfoOutputs.addAll(notDts)
                }
            } else if (dts != null) {
                lstStoreInfoOutputs.addAll(dts)
            }
        }
    }

    /**
     * 构建预定的时间参数
     * @param selectDayPartTime DayPartTimeData?
     * @param productDetailInput ProductDetailInput
     */
    fun fillInputDateTime(selectDayPartTime: DayPartTimeData?, productDetailInput: ProductDetailInput?) {
        // Copies the selected date and time into the input only when both are non-empty. The date
        // is reformatted to the format without spaces, and the time is copied as is. A null input
        // is left untouched.
        val date = selectDayPartTime?.date?:""
        if (TextUtils.isEmpty(date)) {
            return
        }
        val time =selectDayPartTime?.time?:""
        if (TextUtils.isEmpty(time)) {
            return
        }
        productDetailInput?.date = TimeUtil.changeTimeType(selectDayPartTime?.date?:"", TimeUtil.YEAR_MONTH_DAY_ENGLISH, TimeUtil.YEAR_MONTH_DAY_NO_SPACE)
        productDetailInput?.time = selectDayPartTime?.time?:""
    }
}
