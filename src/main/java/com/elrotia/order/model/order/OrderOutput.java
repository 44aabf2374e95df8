/*
 * Holds the confirm-order data: day part, delivery, store and pickup details, product prices,
 * tips, and three MoreInfo rows for invoice, tableware and remark. SwitchOutput carries one in
 * confirmInfo.
 */
package com.elrotia.order.model.order;

import com.elrotia.library.model.TableService;
import com.elrotia.order.model.detail.PinInfo;

import java.util.List;

public class OrderOutput {

    public DayPartModel dayPart;
    public DeliveryInfo deliveryInfo;
    public MoreInfo invoiceInfo;
    public MoreInfo tablewareInfo;
    public MoreInfo remarkInfo;
    public TableService tableService;
    public StoreInfo storeInfo;
    public PickupInfo storePickUpInfo;
    public PinInfo pinInfo;
    public ProductInfo productPriceInfo;
    public List<CartTip> tipsList;
    public OrderTip tips;
    /**
     * Defaults to 1; every other int and boolean here defaults to 0 or false.
     */
    public int submit = 1;
    // 积分
    public String pointsText;

    public String sweetHeartImageUrl;

    public String submitTips;

    public String pageConfigV;

    public String localDateTime;

    public int orderType;
    public String orderTypeLabel;
    public String orderTypeName;
    public boolean requireLicensePlate;
    // 包含小料及饮料产品能否享受智能配料待定
    public boolean smartAddon;

    // 是否唤起切换就餐方式页面
    public boolean callSwitchEatType;
}
