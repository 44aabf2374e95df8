/*
 * Builds analytics event payloads and sends each one through AppTrackUtil.track under a fixed
 * event name. Each method fills a fresh HashMap and replaces each null argument with a default (an
 * empty string, false, 0, 0f or 1), so the map never holds null. It then sends the map in one
 * call. The object keeps no state, so its methods can be called in any order and from any caller.
 */
package app.text

import android.text.TextUtils
import com.elrotia.library.track.AppTrackUtil

object EventTracker {
    /**
     * Reports a page view. page_source, item_code and commodity_name are always sent, with an
     * empty string for null. belong_page and module_name are added only when TextUtils.isEmpty
     * reports them non-empty, so a null or empty value leaves the key out of the map entirely.
     */
    fun trackCustomizePageView(pageSource:String?,belongPage:String?,itemCode:String? = null,commodityName:String? = null,moduleName:String? = null) {
        var params = HashMap<String, Any>()
        params["page_source"] = pageSource ?: ""
        if (!TextUtils.isEmpty(belongPage)) {
            // The elvis fallback never takes effect here because the isEmpty check already
            // excluded null. It is there only to satisfy the non-null value type of the map.
            params["belong_page"] = belongPage ?: ""
        }
        if (!TextUtils.isEmpty(moduleName)) {
            params["module_name"] = moduleName ?: ""
        }
        params["item_code"] = itemCode ?: ""
        params["commodity_name"] = commodityName ?: ""
        AppTrackUtil.track("customizePageView", params)
    }

    /**
     * Reports a tap on an operation slot, and every key is always present. An omitted
     * operationType defaults to an empty string, and an explicit null is mapped to the same value
     * below.
     */
    fun trackOperationClick(
        belongPage:String?,
        moduleRank:String?,
        moduleName:String?,
        operationBitName:String?,
        rank:Int?,
        url:String?,
        operationType:String? = ""
    ){
        var params = HashMap<String, Any>()

        params["belong_page"] = belongPage ?: ""
        // The module rank is sent under both moduleRank and module_rank, so a consumer reading
        // either key gets the same value.
        params["moduleRank"] = moduleRank ?: ""
        params["module_rank"] = moduleRank ?: ""
        params["module_name"] = moduleName ?: ""
        params["Operation_bit_name"] = operationBitName ?: ""
        // A null rank is sent as 1. For example, an unranked slot is reported as rank 1, not 0.
        params["rank"] = rank ?: 1
        params["url"] = url ?: ""
        params["operation_type"] = operationType ?: ""

        AppTrackUtil.track("operationClick", params)
    }

    /**
     * Reports the outcome of paying for an order, with isSuccess and failReason saying which
     * outcome it was. A null amount becomes 0f and null flags become false, so the receiver cannot
     * tell a missing value from a real zero or false.
     */
    fun trackPayOrder(
        pageSource: String?,
        orderId: String?,
        actualOrderAmount: Float?,
        needCredit: String?,
        isNeedCredit: Boolean?,
        orderType: String?,
        paymentMethod: String?,
        usCode: String?,
        usName: String?,
        isSuccess: Boolean?,
        failReason: String?,
        giftType: String?,
        cardId:String?,
        cardName:String?
    ) {
        var params = HashMap<String, Any>()
        params["page_source"] = pageSource ?: ""
        params["order_id"] = orderId ?: ""
        params["actual_order_amount"] = actualOrderAmount ?: 0f
        params["need_credit"] = needCredit ?: ""
        params["is_need_credit"] = isNeedCredit ?: false
        params["order_type"] = orderType ?: ""
        params["payment_method"] = paymentMethod ?: ""
        params["us_code"] = usCode ?: ""
        params["us_name"] = usName ?: ""
        params["is_success"] = isSuccess ?: false
        params["fail_reason"] = failReason ?: ""
        params["gift_type"] = giftType ?: ""
        params["card_id"] = cardId ?: ""
        params["card_name"] = cardName ?: ""
        AppTrackUtil.track("payOrder", params)
    }

    /**
     * Reports one commodity line of an order. It carries the same order_id key as trackPayOrder,
     * but here the prices and actual_order_amount arrive as strings. A null quantity is sent as 0.
     */
    fun trackPayOrderDetail(
        orderId: String?,
        commodityId: String?,
        commodityName: String?,
        productType: String?,
        commodityQuantity: Int?,
        originalPrice: String?,
        presentPrice: String?,
        totalPrice: String?,
        orderType: String?,
        giftType: String?,
        cardId:String?,
        cardName:String?,
        actualOrderAmount:String?,
        needCredit:String?,
    ){
        var params = HashMap<String, Any>()

        params["order_id"] = orderId ?: ""
        params["commodity_id"] = commodityId ?: ""
        params["commodity_name"] = commodityName ?: ""
        params["product_type"] = productType ?: ""
        params["commodity_quantity"] = commodityQuantity ?: 0
        params["original_price"] = originalPrice ?: 0f
        params["present_price"] = presentPrice ?: ""
        params["total_price"] = totalPrice ?: ""
        params["order_type"] = orderType ?: ""
        params["gift_type"] = giftType ?: ""
        params["card_id"] = cardId ?: ""
        params["card_name"] = cardName ?: ""
        params["actual_order_amount"] = actualOrderAmount ?: ""
        params["need_credit"] = needCredit ?: ""

        AppTrackUtil.track("payOrderDetail", params)
    }

    /**
     * Reports an action on a product detail page, named by operationType and moduleName. Booleans
     * default to false and strings to an empty string, so all thirteen keys are always present.
     */
    fun trackDetailPageOperation(
        isSoldOut: Boolean?,
        isOnSaleProduct: Boolean?,
        countdown: String?,
        productType:String?,
        moduleName:String?,
        operationType:String?,
        itemCode:String?,
        commodityName:String?,
        belongList:String?,
        originalPrice:String?,
        belongPage:String?,
        needCredit:String?,
        presentPrice:String?
    ) {
        var params = HashMap<String, Any>()

        params["is_sold_out"] = isSoldOut ?: false
        params["is_on_sale_product"] = isOnSaleProduct ?: false
        params["countdown"] = countdown ?: ""
        params["product_type"] = productType ?: ""
        params["module_name"] = moduleName ?: ""
        params["operation_type"] = operationType ?: ""
        params["item_code"] = itemCode ?: ""
        params["commodity_name"] = commodityName ?: ""
        params["belong_list"] = belongList ?: ""
        params["original_price"] = originalPrice ?: ""
        params["belong_page"] = belongPage ?: ""
        params["need_credit"] = needCredit ?: ""
        params["present_price"] = presentPrice ?: ""

        AppTrackUtil.track("detail_page_operation", params)
    }

    /**
     * Reports a product detail view. Compared with trackDetailPageOperation it adds page_source
     * and is_warm_up and leaves out countdown, module_name and operation_type. All twelve keys are
     * always present, with false or an empty string for null.
     */
    fun trackCommodityDetail(
        productType:String?,
        isSoldOut:Boolean?,
        isOnSaleProduct: Boolean?,
        pageSource:String?,
        itemCode:String?,
        commodityName:String?,
        belongList:String?,
        originalPrice:String?,
        isWarmUp:Boolean?,
        belongPage:String?,
        needCredit:String?,
        presentPrice:String?
    ) {
        var params = HashMap<String, Any>()

        params["product_type"] = productType ?: ""
        params["is_sold_out"] = isSoldOut ?: false
        params["is_on_sale_product"] = isOnSaleProduct ?: false
        params["page_source"] = pageSource ?: ""
        params["item_code"] = itemCode ?: ""
        params["commodity_name"] = commodityName ?: ""
        params["belong_list"] = belongList ?: ""
        params["original_price"] = originalPrice ?: ""
        params["is_warm_up"] = isWarmUp ?: false
        params["belong_page"] = belongPage ?: ""
        params["need_credit"] = needCredit ?: ""
        params["present_price"] = presentPrice ?: ""

        AppTrackUtil.track("commodityDetail", params)
    }

}
