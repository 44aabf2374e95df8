/*
 * Builds analytics event payloads for the order flow and sends each one through
 * AppTrackUtil.track: button and icon clicks, order payment from the confirmation page,
 * per-product payment detail, payment from the order detail page, card-order payment and
 * add-to-cart. The small name helpers turn raw codes for meal period, business type, order type,
 * sex and payment method into the display labels that the payment and product events reuse. Each
 * track method fills a fresh HashMap, so no state is shared between calls apart from the singleton
 * itself. The payment events call AppTrackUtil.addParamsInCollageMode on the finished map just
 * before it is sent.
 */
package app.order.action

import android.text.TextUtils
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.NumberUtil
import com.elrotia.order.model.detail.OrderDetailOutput
import com.elrotia.order.model.list.CardItem
import com.elrotia.order.model.order.CartItem
import com.elrotia.order.model.order.CouponItem
import com.elrotia.order.model.order.NearStoreOutput
import com.elrotia.order.model.order.OrderOutput
import com.elrotia.order.model.order.RightCardInfo
import com.elrotia.order.model.order.SubmitInput

/**
 * Only an explicit true gives the positive label; both false and null give the negative one, so a
 * missing flag is reported as "no".
 */
fun Boolean?.toCardFlag(): String {
    return if (this == true) {
        "是"
    } else {
        "否"
    }
}

object OrderTrackHelper {

    @JvmField
    val instance: OrderTrackHelper = this

    /**
     * Maps a meal-period code string to its label; any code not listed, including null, gives an
     * empty string rather than null.
     */
    fun getMealPeriodName(orderTime: String?): String {
        return when (orderTime) {
            "1" -> "早餐"
            "2" -> "正餐"
            "4" -> "下午茶"
            "5" -> "夜市"
            "6" -> "宵夜"
            "8" -> "午餐"
            else -> ""
        }
    }

    /**
     * Business type decides first: 3 is split by orderType into pickup or delivery, 6 and 4 have
     * one label each, and every other value falls back to the pickup-or-delivery split. For
     * example, beType "3" with orderType "1" gives the coffee pickup label, and beType "1" with
     * orderType "2" gives the delivery label.
     */
    fun getOrderTypeName(beType: String?, orderType: String?): String {
        return when(NumberUtil.getInteger(beType)) {
            3 -> if (NumberUtil.getInteger(orderType) == 1) "咖啡自提" else "咖啡外送"
            6 -> "团餐外送"
            4 -> "甜品站自提"
            else -> if (NumberUtil.getInteger(orderType) == 1) "到店取餐" else "麦乐送"
        }
    }

    /**
     * Same branching as getOrderTypeName, but beType is already an Int, and the fallback branch
     * compares orderType with the exact string "1" instead of parsing it, so only that literal
     * counts as pickup there.
     */
    fun getPageSourceName(beType: Int?, orderType: String?): String {
        return when (beType) {
            3 -> if (NumberUtil.getInteger(orderType) == 1) "麦咖啡自提订单确认页" else "麦咖啡外送订单确认页"
            6 -> "团餐外送订单确认页"
            4 -> "甜品站自提订单确认页"
            else -> if (orderType == "1") "到店取餐订单确认页" else "麦乐送订单确认页"
        }
    }

    fun getSexName(sex: Int?): String {
        return when (sex) {
            1 -> "男"
            2 -> "女"
            else -> "未知"
        }
    }

    fun getReserveFlag(associationType: Int?): String {
        return if (associationType == 3) "是" else "否"
    }

    /**
     * Any code not in the table, including null, is reported as the cancel label, so a payment
     * without a method code shows up as cancelled.
     */
    fun getPaymentMethodName(paymentMethodCode: String?) : String {
        return when (paymentMethodCode) {
            "ARCHCARD" -> "麦钱包支付"
            "WX" -> "微信支付"
            "ALI" -> "支付宝支付"
            "UMS" -> "外卡支付"
            "UNION" -> "银联支付"
            "EXPRESSPAY" -> "礼品卡支付"
            "ALI_PW_FREE" -> "支付宝免密支付"
            "WX_PW_FREE" -> "微信免密支付"
            else -> "取消支付"
        }
    }

    //按钮点击
    fun trackButtonClick(belongPage: String?, moduleName: String?, buttonName: String?) {
        // Null page, module or button names are sent as empty strings, so every buttonClick event
        // carries all three keys.
        val data = hashMapOf<String, Any?>()
        data["belong_page"] = belongPage ?: ""
        data["module_name"] = moduleName ?: ""
        data["button_name"] = buttonName ?: ""
        AppTrackUtil.track("buttonClick", data)
    }

    //图标点击
    fun trackIconClick(belongPage: String?, moduleName: String?, iconName: String) {
        val data = hashMapOf<String, Any?>()
        data["belong_page"] = belongPage ?: ""
        data["module_name"] = moduleName ?: ""
        // iconName is non-null and is stored as is, unlike the other two fields.
        data["icon_name"] = iconName
        AppTrackUtil.track("iconClick", data)
    }

    /**
     * 订单支付 | App订单支付track
     *
     * @param beType 业务类型
     * @param orderTime 订单期次
     * @param orderType 订单类型，使用：1-到店取餐，2-麦乐送
     * */
    fun trackOrderPayment(
        orderData: OrderOutput?, rightCardModel: RightCardInfo.RightCardModel?,
        orderId: String?,
        orderTime: String?,
        nearStoreOutPut: NearStoreOutput?,
        payMethod: String?,
        payResult: Int,
        failReason: String?,
        beType: Int?,
        orderType: String?,
        orderMode: String?
    ) {
        // Without order data nothing is sent at all.
        orderData ?: return
        val data = hashMapOf<String, Any?>()
        // page_source is taken from the store's beType and the order's own orderType, not from the
        // beType and orderType parameters; those parameters are only passed on to
        // addParamsInCollageMode.
        data["page_source"] =
            getPageSourceName(
                NumberUtil.getInteger(orderData.storeInfo.beType),
                orderData.orderType.toString()
            )
        data["order_id"] = orderId
        data["actual_order_amount"] = orderData.productPriceInfo?.realProductTotalPrice
        data["order_time"] = getMealPeriodName(orderTime)
        data["order_type"] =
            getOrderTypeName(orderData.storeInfo.beType, orderData.orderType.toString())
        // The nearest store is only read in the pickup branch, where it is compared with the
        // order's store.
        val checkStore = nearStoreOutPut?.nearestStoreInfo
        // Only orderType 2 is treated as delivery; any other value, including null, takes the
        // pickup branch.
        if (orderData.orderType == 2) { //麦乐送
            data["transportation_costs"] = orderData.productPriceInfo?.realDeliveryPrice
            orderData.deliveryInfo?.apply {
                data["receiver_name"] = deliveryContactName
                data["receiver_sex"] = getSexName(deliveryContactsSex)
                data["receiver_city"] = deliveryAddressCityName
                // Delivery time comes from one of three sources in priority order: the first
                // selected slot among the time options, then the reserved expected time, then the
                // immediate-delivery estimate.
                if (!ExtendUtil.isListNull(expectDeliveryTimeOptions)) {
                    // 取第一个选中的配送时间
                    run timeLoop@{
                        // The labelled return leaves the whole run block, so only the first
                        // selected time across all option groups is recorded and later options are
                        // skipped.
                        expectDeliveryTimeOptions?.forEach {
                            if (it != null) {
                                it.deliveryTime.forEach { time ->
                                    if (time?.selected == true) {
                                        data["deliver_time"] = time.text
                                        return@timeLoop
                                    }
                                }
                            }
                        }
                    }
                } else if (!ExtendUtil.isListNull(reservationOptions)) {
                    // is_reserved is only ever set to true, and only when reservation options
                    // exist; otherwise the key is absent rather than false.
                    data["is_reserved"] = true
                    if (!TextUtils.isEmpty(expectDeliveryTimeValue)) {
                        data["deliver_time"] = expectDeliveryTimeValue
                    }
                } else {
                    data["deliver_time"] = orderData.deliveryInfo?.nowDeliveryExpectTimeValue
                }
            }
        } else { // 到店取餐
            // Nearest-store fields are null when no nearby-store result was passed in.
            data["loc_us_code"] = checkStore?.storeCode
            data["loc_us_name"] = checkStore?.storeName
            data["loc_us_address"] = checkStore?.address
            // Null when the nearest store has no code, true when it matches the order's store code
            // and false otherwise, so three states reach the event.
            data["is_loc_namecode"] =
                checkStore?.storeCode?.let { it == orderData.storeInfo?.storeCode }

            data["us_code"] = orderData.storeInfo?.storeCode

            orderData.storePickUpInfo?.apply {
                data["us_name"] = storeName
                data["us_address"] = storeCityName
                // Records the first selected eating mode; if none is selected, dinner_way is left
                // out.
                run eatTypeLoop@{
                    eatTypeOptions?.forEach {
                        if (it?.selected == true) {
                            data["dinner_way"] = it.text
                            return@eatTypeLoop
                        }
                    }
                }
                // Takes the first selected pickup slot as the default pickup time, which the
                // reservation block below may replace.
                run pickUpTimeLoop@{
                    pickUpTimeOptions?.forEach {
                        if (it?.selected == true) {
                            data["takefood_time"] = it.text
                            return@pickUpTimeLoop
                        }
                    }
                }
                // This block must come after the option loop: when the order is reserved, its
                // expected time overwrites takefood_time. The drive-through arrival type uses its
                // own value only when that value is non-empty; otherwise the general expected
                // pickup time is used.
                if (!ExtendUtil.isListNull(reservationOptions)) {
                    data["is_reserved"] = true
                    if (pickupTimeType == SubmitInput.PICK_UP_TIME_DT_ARRIVE && !TextUtils.isEmpty(dtExpectPickupTimeValue)) {
                        data["takefood_time"] = dtExpectPickupTimeValue
                    } else if (!TextUtils.isEmpty(pickupExpectTimeValue)) {
                        data["takefood_time"] = pickupExpectTimeValue
                    }
                }
            }
        }
        data["original_order_price"] = orderData.productPriceInfo.totalAmount
        data["note_content"] = orderData.remarkInfo?.tips
        data["need_ware"] = orderData.tablewareInfo?.label
        data["payment_method"] = getPaymentMethodName(payMethod)
        // A payResult of 0 means success; every other value is reported as a failure.
        data["is_success"] = payResult == 0
        data["fail_reason"] = failReason
        // Promotions alone are not enough: is_use_coupon is true only when the promotion list is
        // non-empty and the product coupon usedCount is above zero; a null or zero count forces
        // false.
        var isUseCoupon =
            !ExtendUtil.isListNull(orderData.productPriceInfo?.promotionList)
        val productCouponInfo = orderData.productPriceInfo?.productCouponInfo
        val usedCount = productCouponInfo?.usedCount

        if (usedCount == null || usedCount <= 0) {
            isUseCoupon = false
        }

        // The first order-level coupon with showPmtType 3 stands for a store membership coupon and
        // feeds the card fields below.
        val storeCoupon = orderData.productPriceInfo?.orderCouponInfo?.couponList?.firstOrNull {
            it?.showPmtType == 3
        }
        // When a right-card model is present, the card fields are worked out from the model first,
        // with the coupons used only as a fallback.
        if (null != rightCardModel) {
            // Status has four outcomes. A model with cardHas true and no cardId or membershipCode
            // gives the returning-user label only if a member or store coupon exists, else empty.
            // With cardHas true and an id it gives the repeat-purchase label. With cardHas not
            // true and an id it gives the first-purchase label, else empty.
            val cardStockStatus = if (rightCardModel.cardHas == true) {
                // "cardstock_status"
                if (TextUtils.isEmpty(rightCardModel.cardId) && TextUtils.isEmpty(rightCardModel.membershipCode)) {
                    // Elvis binds tighter than !=, so this tests whether a member coupon or,
                    // failing that, the store coupon exists.
                    if (findMemberCoupon(orderData) ?: storeCoupon != null) "老客用卡" else ""
                } else {
                    "再次购卡"
                }
            } else {
                if (TextUtils.isEmpty(rightCardModel.cardId) && TextUtils.isEmpty(rightCardModel.membershipCode)) {
                    ""
                } else {
                    "首次购卡"
                }
            }
            data["cardstock_status"] = cardStockStatus

            // "cardstock_id"
            val cardStockId = if (!TextUtils.isEmpty(rightCardModel.membershipCode)) {
                rightCardModel.membershipCode
            } else {
                if (rightCardModel.cardId.isNullOrEmpty()) {
                    if (storeCoupon?.membershipCode.isNullOrEmpty()) "" else storeCoupon?.membershipCode
                } else {
                    rightCardModel.cardId
                }
            }
            data["cardstock_id"] = cardStockId

            // "cardstock_name"
            val cardStockName = if (!TextUtils.isEmpty(rightCardModel.membershipCode)) {
                rightCardModel.membershipName
            } else {
                if (rightCardModel.cardId.isNullOrEmpty()) {
                    if (storeCoupon?.membershipCode.isNullOrEmpty()) "" else "O麦金会员"
                } else {
                    rightCardModel.typeName
                }
            }
            data["cardstock_name"] = cardStockName

            // "is_use_card_stock" 是否使用卡权益
            data["is_use_card_stock"] = (findMemberCoupon(orderData) ?: storeCoupon != null).toCardFlag()
        } else {
            // Without a card model, a member coupon found in the cart wins; the store coupon is
            // used only when findMemberCoupon returns null. If neither exists, no cardstock fields
            // are written except the usage flag.
            findMemberCoupon(orderData)?.apply {
                data["cardstock_status"] = "老客用卡"
                data["cardstock_id"] =
                    if (!TextUtils.isEmpty(membershipCode)) membershipCode else cardId
                data["cardstock_name"] =
                    if (!TextUtils.isEmpty(membershipName)) membershipName else cardTypeName
            } ?: storeCoupon?.let {
                data["cardstock_status"] = "老客用卡"
                data["cardstock_id"] = it.membershipCode ?: ""
                data["cardstock_name"] = "O麦金会员"
            }
            data["is_use_card_stock"] = (findMemberCoupon(orderData) ?: storeCoupon != null).toCardFlag()
        }

        data["is_use_coupon"] = isUseCoupon
        // Collage-mode parameters are added after all order fields, just before the event is sent.
        AppTrackUtil.addParamsInCollageMode(orderMode, beType?.toString(), orderType, data)
        AppTrackUtil.track("payOrder", data)
    }


    /**
     * 寄存券使用规则
     */
    fun trackStoredValueCardButtonClick(payMode: Int?, buttonName: String?) {
        val data = hashMapOf<String, Any?>()
        // Maps the pay mode to the page name; an unknown mode gives an empty belong_page.
        data["belong_page"] = when (payMode) {
            4 -> "甜品站订单确认页"
            1 -> "到店取餐订单确认页"
            3 -> "麦咖啡订单确认页"
            2 -> "麦乐送订单确认页"
            6 -> "团餐订单确认页"
            else -> ""
        }
        data["promotion_name"] = "寄存券"
        // A null button name falls back to the usage-rules label.
        data["buttonName"] = buttonName ?: "寄存券使用规则"
        AppTrackUtil.track("buttonClick", data)
    }

    /**
     * Returns the first coupon, scanning cart products in order, that has a cardId or a
     * membershipCode; it returns null when the cart is empty or no coupon qualifies. The payment
     * event calls it up to three times on the same order.
     */
    fun findMemberCoupon(orderData: OrderOutput): CouponItem? {
        if (orderData.productPriceInfo?.cartProductList.isNullOrEmpty()) return null
        orderData.productPriceInfo.cartProductList.forEach { cartProductItem ->
            if (cartProductItem == null || ExtendUtil.isListNull(cartProductItem.couponList)) return@forEach
            cartProductItem.couponList.forEach { coupon1 ->
                if (!(TextUtils.isEmpty(coupon1?.cardId) && TextUtils.isEmpty(coupon1?.membershipCode))) {
                    // This return exits findMemberCoupon itself, not just the lambda, so scanning
                    // stops at the first match.
                    return coupon1
                }
            }
        }
        return null
    }

    //订单支付产品明细 | App订单支付产品明细track
    fun trackOrderProducts(orderId: String?, cartList: List<CartItem>?, beType: String?, orderType: String?,
                           orderTime: String?, usCode: String?, usName: String?, orderMode: String?) {
        // One payOrderDetail event is sent per cart item; a null or empty list sends nothing.
        cartList?.forEach {
            val data = hashMapOf<String, Any?>()
            val upgradeInfo = it?.upgradeInfo

            data["order_id"] = orderId
            data["product_type"] = it?.productType
            data["order_type"] = getOrderTypeName(beType, orderType)
            data["order_time"] = getMealPeriodName(orderTime)
            data["page_source"] = getPageSourceName(NumberUtil.getInteger(beType), orderType)
            // associationType 3 marks a reserved item, matching getReserveFlag.
            data["is_reserve"] = if (it?.associationType == 3) "是" else "否"
            // Type "1" is a single product and types "2" and "7" are combos; any other type writes
            // neither id, name nor quantity.
            if (it?.productType == "1") {
                data["commodity_id"] = it.productCode
                data["commodity_name"] = it.productName
                data["commodity_quantity"] = it.quantity
            } else if (it?.productType == "2" || it?.productType == "7") {
                data["combo_id"] = it.productCode
                data["combo_name"] = it.productName
                data["combo_quantity"] = it.quantity
            }
            data["original_price"] = it?.price
            data["present_price"] = it?.realPrice
            data["total_price"] = it?.realSubtotal
            // Card fields are set only for items with coupons, and prod_promotion_id is then
            // always written, possibly empty.
            if (!it?.couponList.isNullOrEmpty()) {
                run couponLoop@{
                    it?.couponList?.forEach { coupon ->
                        coupon ?: return@forEach
                        // The flag is rewritten for every non-null coupon visited, so if no coupon
                        // matches below, the value left is that of the last coupon, which is the
                        // negative label.
                        data["is_use_card_stock"] = (!TextUtils.isEmpty(coupon.cardId) ||
                                coupon.showPmtType == 3).toCardFlag()
                        // A store membership coupon (showPmtType 3) takes precedence only by
                        // position: whichever matching coupon comes first in the list ends the
                        // loop.
                        if (coupon.showPmtType == 3) {
                            data["cardstock_id"] = coupon.membershipCode
                            data["cardstock_name"] = if (coupon.membershipName.isNullOrEmpty()) coupon.cardTypeName else coupon.membershipName
                            return@couponLoop
                        } else if (!TextUtils.isEmpty(coupon.cardId)) {
                            data["cardstock_id"] = coupon.cardId
                            data["cardstock_name"] = coupon.cardTypeName
                            return@couponLoop
                        }
                    }
                }
                // Keeps the first non-empty promotionId; once set, the emptiness check skips the
                // rest of the list.
                var promotionId = ""
                it?.couponList?.forEach label@{ couponItem ->
                    if (!TextUtils.isEmpty(couponItem.promotionId) && TextUtils.isEmpty(promotionId)) {
                        promotionId = couponItem.promotionId ?: return@label
                        return@label
                    }
                }
                data["prod_promotion_id"] = promotionId
            }
            data["us_code"] = usCode ?: ""
            data["us_name"] = usName ?: ""
            // Missing upgrade info gives empty strings, so these keys are always present.
            data["abt_code"] = upgradeInfo?.abt_code ?: ""
            data["package_upgrade_status"] = upgradeInfo?.package_upgrade_status ?: ""
            AppTrackUtil.addParamsInCollageMode(orderMode, beType, orderType, data)
            AppTrackUtil.track("payOrderDetail", data)
        }
    }

    /**
     * The detail-page variant reads flat fields from the order detail instead of nested price and
     * delivery blocks.
     */
    fun trackOrderDetailPayment(orderData: OrderDetailOutput?, payMethod: String?, payResult: Int?, failReason: String?) {
        orderData ?: return

        val data = hashMapOf<String, Any?>("page_source" to "订单详情页")
        data["order_id"] = orderData.orderId
        data["actual_order_amount"] = orderData.productTotalPrice
        data["order_time"] = getMealPeriodName(orderData.daypartCode)
        data["order_type"] = getOrderTypeName(orderData.beType, orderData.orderType)
        // Here delivery is detected by eatType 4, not by orderType.
        if (orderData.eatType == 4) { //麦乐送
            data["transportation_costs"] = orderData.realDeliveryPrice
            data["receiver_name"] = orderData.deliveryInfo?.customerNickname
            data["receiver_sex"] = orderData.deliveryInfo?.gender
        } else {
            data["us_name"] = orderData.storeName
            data["us_code"] = orderData.storeCode
            data["us_address"] = orderData.storeAddress
            // Eat types 1 to 3 map to dine-in, takeaway and drive-through labels; anything else is
            // reported as unknown.
            data["dining_way"] = when (orderData.eatType) {
                1 -> "堂食"
                2 -> "外带"
                3 -> "得来速"
                else -> "未知"
            }
        }
        data["original_order_price"] = orderData.totalAmount
        data["note_content"] = orderData.remark
        data["need_ware"] = orderData.tablewareInfo
        data["payment_method"] = getPaymentMethodName(payMethod)
        data["is_success"] = payResult == 0
        data["fail_reason"] = failReason
        // Any coupon at all counts as coupon use here, unlike the confirmation-page event, which
        // also checks usedCount.
        data["is_use_coupon"] = !orderData.couponList.isNullOrEmpty()
        if (!ExtendUtil.isListNull(orderData.couponList)) {
            // Same first-match scan as in trackOrderProducts, applied to the order-level coupon
            // list.
            run couponLoop@{
                orderData.couponList.forEach { coupon ->
                    coupon ?: return@forEach
                    data["is_use_card_stock"] = (!TextUtils.isEmpty(coupon.cardId) ||
                            coupon.showPmtType == 3).toCardFlag()
                    if (coupon.showPmtType == 3) {
                        data["cardstock_id"] = coupon.membershipCode
                        data["cardstock_name"] = if (coupon.membershipName.isNullOrEmpty()) coupon.cardTypeName else coupon.membershipName
                        return@couponLoop
                    } else if (!TextUtils.isEmpty(coupon.cardId)) {
                        data["cardstock_id"] = coupon.cardId
                        data["cardstock_name"] = coupon.cardTypeName
                        return@couponLoop
                    }
                }
            }
        }
        AppTrackUtil.addParamsInCollageMode(orderData.orderMode, orderData.beType, orderData.orderType, data)
        AppTrackUtil.track("payOrder", data)
    }

    /**
     * Card orders have no delivery branch; store fields are added only when orderType parses to 1.
     */
    fun trackCardOrderPayment(orderData: CardItem?, payMethod: String?, payResult: Int, failReason: String?) {
        orderData ?: return

        val data = hashMapOf<String, Any?>("page_source" to "订单详情页")
        data["order_id"] = orderData.orderId
        data["actual_order_amount"] = orderData.realTotalAmount
        data["order_type"] = getOrderTypeName(orderData.beType, orderData.orderType)
        if (NumberUtil.getInteger(orderData.orderType) == 1) {
            data["us_name"] = orderData.storeName
            data["us_code"] = orderData.storeCode
        }
        data["payment_method"] = getPaymentMethodName(payMethod)
        data["is_success"] = payResult == 0
        data["fail_reason"] = failReason

        // True as soon as any product carries a non-empty coupon list.
        val isUseCoupon = orderData.orderProductList?.find {
            !ExtendUtil.isListNull(it?.couponList)
        } != null
        // The scan runs again for each product, so a later product with a matching coupon
        // overwrites the card fields written for an earlier one.
        orderData.orderProductList?.forEach { product ->
            if (product?.couponList.isNullOrEmpty()) return@forEach
            run couponLoop@{
                product?.couponList?.forEach { coupon ->
                    coupon ?: return@forEach
                    data["is_use_card_stock"] = (!TextUtils.isEmpty(coupon.cardId) ||
                            coupon.showPmtType == 3).toCardFlag()
                    if (coupon.showPmtType == 3) {
                        data["cardstock_id"] = coupon.membershipCode
                        data["cardstock_name"] = if (coupon.membershipName.isNullOrEmpty()) coupon.cardTypeName else coupon.membershipName
                        return@couponLoop
                    } else if (!TextUtils.isEmpty(coupon.cardId)) {
                        data["cardstock_id"] = coupon.cardId
                        data["cardstock_name"] = coupon.cardTypeName
                        return@couponLoop
                    }
                }
            }
        }

        data["is_use_coupon"] = isUseCoupon
        AppTrackUtil.addParamsInCollageMode(orderData.orderMode, orderData.beType, orderData.orderType, data)
        AppTrackUtil.track("payOrder", data)
    }

    //添加商品到购物车 | App添加商品到购物车Track
    fun trackAddToCart(data: com.elrotia.order.model.order.ProductItem?, orderType: String?, beType: Int?,
                       orderTime: String?, shoppingCartEntrance: String?, usCode: String?, usName: String?) {
        // A null product sends no event.
        data ?: return
        val track = hashMapOf<String, Any?>()
        track["page_source"] = getPageSourceName(beType, orderType)
        track["shoppingcart_entrance"] = shoppingCartEntrance
        // productType 1 is a single product, which also records the meal period; every other type
        // is treated as a combo and marked as the default package.
        if (data.productType == 1) {
            track["order_time"] = getMealPeriodName(orderTime)
            track["item_code"] = data.productCode
            track["commodity_name"] = data.productName
        } else {
            track["Pitem_code"] = data.productCode
            track["combo_name"] = data.productName
            track["is_default_package"] = true
        }
        track["us_name"] = usName ?: ""
        track["us_code"] = usCode ?: ""
        // The event name follows the same productType test, so single products and combos go to
        // separate events.
        AppTrackUtil.track(if (data.productType == 1) "addCommodityToCart" else "addComboToCart", track)
    }
}
