/*
 * Processes the reply to an order-submit request for an OrderConfirmPresenter. Errors go straight
 * to the presenter's view. A successful SubmitOutput is first checked for a purchase-limit list, a
 * pickup-time change or a price change; the first two update the UI and stop there. Otherwise the
 * presenter's stored order state feeds analytics: a submitOrder summary, per-item and right-card
 * submitOrderDetail events, couponUsageDetails events and a different-city event. The order status
 * then picks which onSubmitSuccess overload the view receives, so the presenter's fields must be
 * filled before the reply arrives.
 */
package app.order.list;

import android.text.TextUtils;

import com.elrotia.appcatch.AppInfoOperateProvider;
import com.elrotia.appcatch.appEvent.OrderDiffCityEventInfo;
import com.elrotia.library.model.detail.ProductDetailInfo;
import com.elrotia.library.model.detail.SuggestionEmbedding;
import com.elrotia.library.net.retrofit.APICallback;
import com.elrotia.library.net.retrofit.APIException;
import com.elrotia.library.track.AppTrackUtil;
import com.elrotia.library.utils.DialogUtil;
import com.elrotia.library.utils.ExtendUtil;
import com.elrotia.library.utils.NumberUtil;
import com.elrotia.library.utils.StringUtil;
import com.elrotia.order.R;
import com.elrotia.order.model.order.CartItem;
import com.elrotia.order.model.order.CouponItem;
import com.elrotia.order.model.order.DeliveryInfo;
import com.elrotia.order.model.order.DeliveryTime;
import com.elrotia.order.model.order.NearStoreOutput;
import com.elrotia.order.model.order.NonProductCouponItem;
import com.elrotia.order.model.order.OrderItem;
import com.elrotia.order.model.order.OrderOutput;
import com.elrotia.order.model.order.PaymentModel;
import com.elrotia.order.model.order.PickupInfo;
import com.elrotia.order.model.order.ProductCashCouponInfo;
import com.elrotia.order.model.order.ProductInfo;
import com.elrotia.order.model.order.ProductLimitInfo;
import com.elrotia.order.model.order.PromotionItem;
import com.elrotia.order.model.order.RightCardInfo;
import com.elrotia.order.model.order.StoreInfo;
import com.elrotia.order.model.order.SubmitInput;
import com.elrotia.order.model.order.SubmitOutput;

import app.api.AppConfig;
import app.ui.dialog.ErrorProductDialog;
import app.order.action.OrderTrackHelper;
import app.order.dialog.ErrorPriceDialog;
import order.view.OrderPaymentView;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Stateless apart from the presenter reference; every branch reads its data from presenter fields
 * rather than from copies taken when the request was sent.
 */
public class OrderSubmitCallback implements APICallback {

    /**
     * Holds the view, activity, order snapshot, payment model, submit input and the store and type
     * codes that the tracking below reads when the reply arrives.
     */
    public final OrderConfirmPresenter presenter;

    public OrderSubmitCallback(OrderConfirmPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError(@NotNull APIException exception) {
        OrderPaymentView view = presenter.view;
        if (view != null) {
            view.onSubmitFail(exception.getMessage(), exception.getMErrorCode());
        }
    }

    /**
     * Nothing happens when the view is detached or the result is null. The three special replies
     * are tested in a fixed order, so a reply carrying a limit list is never treated as a
     * pickup-time or price change.
     */
    @Override
    public void onNext(Object result) {
        SubmitOutput output = (SubmitOutput) result;
        OrderConfirmPresenter confirmPresenter = presenter;
        if (confirmPresenter.view != null && output != null) {
            // A non-null but empty limit list still ends the method after hiding the loading
            // dialog, with no dialog shown and no tracking or success callback.
            if (output.productLimitInfo != null) {
                presenter.view.hideLoadingDialog();
                // Each ProductLimitInfo becomes a ProductDetailInfo carrying only image, name and
                // limit count, because the dialog's showProducts takes that model type.
                if (presenter.activity != null
                        && !ExtendUtil.isListNull(output.productLimitInfo)) {
                    //商品购买限制弹框
                    ArrayList<ProductDetailInfo> al = new ArrayList<>();
                    for (ProductLimitInfo limitInfo : output.productLimitInfo) {
                        ProductDetailInfo model = new ProductDetailInfo();
                        model.setImage(limitInfo.getProductImage());
                        model.setName(limitInfo.getProductName());
                        model.setLimitCount(limitInfo.getLimitQuantity());
                        al.add(model);
                    }
                    ErrorProductDialog errorProductDialog = new ErrorProductDialog(presenter.activity);
                    errorProductDialog.showProducts(presenter.activity.getString(R.string.lib_buy_number_limit_title), al, null);
                    errorProductDialog.show();
                }
                // Returning here keeps a limited order from being tracked or reported as
                // submitted.
                return;
            } else if (output.pickupTimeChangeInfo != null) {
                //取餐时间变更
                SubmitOutput.PickupTimeChangeInfo pickupTimeChangeInfo = output.pickupTimeChangeInfo;
                // The new options are stored on the presenter first, because applyPickupTime
                // receives them and its result becomes the meal-time row's subtitle;
                // notifyModelChanged then refreshes that row.
                presenter.pickUpTimeOptions = pickupTimeChangeInfo.pickUpTimeOptions;
                presenter.mealTimeModel.subTitle = presenter.applyPickupTime(presenter.pickUpTimeOptions);
                presenter.notifyModelChanged(presenter.mealTimeModel);
                // The server text is shown as a short toast, and the method returns without
                // tracking so the user can resubmit with the updated time.
                DialogUtil.showShortPromptToast(presenter.activity, output.pickupTimeChangeInfo.text);
                presenter.view.hideLoadingDialog();
                return;
            } else if (output.priceChange != null) {
                presenter.view.hideLoadingDialog();
                // The dialog appears only when the activity is not finishing and the change lists
                // at least one product. This branch does not return, so the tracking below and the
                // status check at the end still run for a price-change reply.
                if (!presenter.activity.isFinishing()
                        && output.priceChange != null
                        && !ExtendUtil.isListNull(output.priceChange.products)) {
                    //商品价格变化弹框
                    ErrorPriceDialog errorPriceDialog = new ErrorPriceDialog(presenter.activity);
                    // The presenter's order scene and an OrderDetailListener built on the same
                    // presenter are passed in, so the dialog can act on the presenter when the
                    // user responds.
                    errorPriceDialog.bind(presenter.activity.getString(R.string.lib_buy_price_limit_title), presenter.orderScene, output.priceChange, new OrderDetailListener(presenter));
                    errorPriceDialog.show();
                }
            }
            // The order id from the reply is reused as order_id in every tracking event below.
            String orderId = output.orderId;
            // The submitOrder summary event needs the order snapshot, the payment model and an
            // attached view; if any is missing, only this event is skipped and the rest of the
            // method continues.
            OrderOutput orderOutput = presenter.orderOutput;
            if (orderOutput != null) {
                PaymentModel paymentModel = presenter.paymentModel;
                if (paymentModel != null) {
                    OrderPaymentView view = presenter.view;
                    if (view != null) {
                        PickupInfo pickupInfo;
                        DeliveryInfo deliveryInfo;
                        ProductInfo productInfo;
                        OrderTrackHelper trackHelper = OrderTrackHelper.INSTANCE;
                        String mMealPeriodCode = presenter.dayPartCode;
                        String beType = presenter.beType;
                        String mOrderType = presenter.orderType;
                        String orderMode = presenter.orderMode;
                        RightCardInfo.RightCardModel model = presenter.rightCardModel;
                        // The view supplies the nearest store from location, used for the loc_us_*
                        // keys and for comparing it with the store actually ordered from.
                        NearStoreOutput nearStoreOutput = view.getTrackLocStoreInfo();

                        // The reported amount starts as the payment model's price. With a product
                        // cash coupon present, it becomes "0" when hasCashCouponTips is set,
                        // otherwise the price minus the coupon's discount value, formatted by
                        // getFormatTotalPrice. For example, a price of "30" and a discount of "5"
                        // give 25 before formatting.
                        String mKOrderAmount = paymentModel.price;
                        ProductCashCouponInfo cashCouponInfo = OrderConfirmPresenter.productCashCoupon;
                        if (cashCouponInfo != null) {
                            if (OrderConfirmPresenter.hasCashCouponTips) {
                                mKOrderAmount = "0";
                            } else {
                                mKOrderAmount = StringUtil.getFormatTotalPrice(NumberUtil.stringSub(mKOrderAmount, cashCouponInfo.getDiscountValue()));
                            }
                        }
                        // When the presenter's order type parses to 2, the delivery branch fills
                        // cost, delivery time and receiver keys; any other value fills
                        // nearest-store and pickup keys instead.
                        boolean isMCOrder = 2 == NumberUtil.getInteger(mOrderType);
                        HashMap<String, Object> paramsMap = new HashMap<>();
                        paramsMap.put("page_source", trackHelper.getPageSourceName(NumberUtil.getInteger(beType), mOrderType));
                        paramsMap.put("order_id", orderId);
                        paramsMap.put("order_time", trackHelper.getMealPeriodName(mMealPeriodCode));
                        paramsMap.put("actual_order_amount", mKOrderAmount);
                        paramsMap.put("order_type", trackHelper.getOrderTypeName(beType, mOrderType));
                        // Each loc_us_* value is null unless both the nearest-store output and its
                        // store info exist, so missing location data yields null values rather
                        // than an exception.
                        if (!isMCOrder) {
                            paramsMap.put("loc_us_code", nearStoreOutput != null
                                    && nearStoreOutput.getNearestStoreInfo() != null ? nearStoreOutput.getNearestStoreInfo().getStoreCode() : null);
                            paramsMap.put("loc_us_name", nearStoreOutput != null
                                    && nearStoreOutput.getNearestStoreInfo() != null ? nearStoreOutput.getNearestStoreInfo().getStoreName() : null);
                            paramsMap.put("loc_us_address", nearStoreOutput != null
                                    && nearStoreOutput.getNearestStoreInfo() != null ? nearStoreOutput.getNearestStoreInfo().getAddress() : null);
                            // True or false depending on whether the nearest store's code equals
                            // the order's store code, and null when there is no nearest store
                            // code. For example, codes "A1" and "A1" give true, and "A1" against a
                            // missing storeInfo gives false.
                            paramsMap.put("is_loc_namecode", nearStoreOutput != null
                                    && nearStoreOutput.getNearestStoreInfo() != null
                                    && nearStoreOutput.getNearestStoreInfo().getStoreCode() != null
                                    ? Boolean.valueOf(nearStoreOutput.getNearestStoreInfo().getStoreCode().equals(orderOutput.storeInfo != null ? orderOutput.storeInfo.storeCode : null)) : null);

                            paramsMap.put("us_code", orderOutput.storeInfo != null ? orderOutput.storeInfo.storeCode : null);
                            // Pickup details come from the order snapshot, not from the reply;
                            // without them no us_name, us_address, dinner_way or takefood_time
                            // keys are added.
                            pickupInfo = orderOutput.storePickUpInfo;
                            if (pickupInfo != null) {
                                paramsMap.put("us_name", pickupInfo.storeName);
                                // us_address takes the pickup store's city name.
                                paramsMap.put("us_address", pickupInfo.storeCityName);
                                // The first selected eat-type option names the dining way; when
                                // none is selected the key is left out.
                                if (!ExtendUtil.isListNull(pickupInfo.eatTypeOptions)) {
                                    OrderItem selectedItem = null;
                                    for (OrderItem item : pickupInfo.eatTypeOptions) {
                                        if (item != null && item.selected) {
                                            selectedItem = item;
                                            break;
                                        }
                                    }
                                    if (selectedItem != null) {
                                        paramsMap.put("dinner_way", selectedItem.text);
                                    }
                                }
                                // The selected pickup-time option sets takefood_time first, so the
                                // reservation block below can overwrite it.
                                if (!ExtendUtil.isListNull(pickupInfo.pickUpTimeOptions)) {
                                    OrderItem selectedItem = null;
                                    for (OrderItem item : pickupInfo.pickUpTimeOptions) {
                                        if (item != null && item.selected) {
                                            selectedItem = item;
                                            break;
                                        }
                                    }
                                    if (selectedItem != null) {
                                        paramsMap.put("takefood_time", selectedItem.text);
                                    }
                                }
                                // Having any reservation option marks the order as reserved. If
                                // the pickup time type equals PICK_UP_TIME_DT_ARRIVE and a dt
                                // expected value exists, that value wins; otherwise the general
                                // expected pickup value is used when present.
                                if (!ExtendUtil.isListNull(pickupInfo.reservationOptions)) {
                                    paramsMap.put("is_reserved", true);
                                    if (Intrinsics.areEqual(pickupInfo.pickupTimeType, SubmitInput.PICK_UP_TIME_DT_ARRIVE) && !TextUtils.isEmpty(pickupInfo.dtExpectPickupTimeValue)) {
                                        paramsMap.put("takefood_time", pickupInfo.dtExpectPickupTimeValue);
                                    } else if (!TextUtils.isEmpty(pickupInfo.pickupExpectTimeValue)) {
                                        paramsMap.put("takefood_time", pickupInfo.pickupExpectTimeValue);
                                    }
                                }
                            }
                        } else {
                            // Delivery cost is the real delivery price from the product price
                            // info, when that info exists.
                            productInfo = orderOutput.productPriceInfo;
                            if (productInfo != null) {
                                paramsMap.put("transportation_costs", productInfo.realDeliveryPrice);
                            }

                            deliveryInfo = orderOutput.deliveryInfo;
                            if (deliveryInfo != null) {
                                // Three sources for deliver_time in priority order: a selected
                                // option in the expected-time groups, then the expected value when
                                // reservations exist, then the immediate-delivery expected value.
                                if (!ExtendUtil.isListNull(orderOutput.deliveryInfo.expectDeliveryTimeOptions)) {
                                    boolean hasGetDeliveryTime = false;
                                    // The flag stops the outer loop once any group has yielded a
                                    // selected item, so the first selected slot across all groups
                                    // is reported. A null deliveryTime list inside a group is not
                                    // guarded.
                                    for (DeliveryTime deliveryTime : orderOutput.deliveryInfo.expectDeliveryTimeOptions) {
                                        if (hasGetDeliveryTime) {
                                            break;
                                        }
                                        if (deliveryTime != null) {
                                            for (OrderItem item : deliveryTime.deliveryTime) {
                                                if (item != null && item.selected) {
                                                    paramsMap.put("deliver_time", item.text);
                                                    hasGetDeliveryTime = true;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                } else if (!ExtendUtil.isListNull(orderOutput.deliveryInfo.reservationOptions)) {
                                    // Unlike the pickup path, is_reserved is set only when no
                                    // expected-time options are present.
                                    paramsMap.put("is_reserved", true);
                                    if (!TextUtils.isEmpty(orderOutput.deliveryInfo.expectDeliveryTimeValue)) {
                                        paramsMap.put("deliver_time", orderOutput.deliveryInfo.expectDeliveryTimeValue);
                                    }
                                } else {
                                    paramsMap.put("deliver_time", orderOutput.deliveryInfo.nowDeliveryExpectTimeValue);
                                }
                                // Receiver sex is passed through OrderTrackHelper.getSexName; the
                                // receiver city is the delivery address's city name.
                                paramsMap.put("receiver_sex", trackHelper.getSexName(orderOutput.deliveryInfo.deliveryContactsSex));
                                paramsMap.put("receiver_city", orderOutput.deliveryInfo.deliveryAddressCityName);
                            }

                        }
                        // Remark label and tableware choice are added for both pickup and delivery
                        // orders.
                        if (orderOutput.remarkInfo != null) {
                            paramsMap.put("ps", orderOutput.remarkInfo.label);
                        }

                        // Only the first selected tableware option is reported; with no selection
                        // need_ware is omitted.
                        if (orderOutput.tablewareInfo != null && !ExtendUtil.isListNull(orderOutput.tablewareInfo.options)) {
                            OrderItem selectedItem = null;
                            for (OrderItem item : orderOutput.tablewareInfo.options) {
                                if (item != null && item.selected) {
                                    selectedItem = item;
                                    break;
                                }
                            }
                            if (selectedItem != null) {
                                paramsMap.put("need_ware", selectedItem.text);
                            }
                        }
                        // All cardstock_* keys are computed only when price info exists, so an
                        // order without it reports neither totals nor card usage.
                        if (orderOutput.productPriceInfo != null) {
                            paramsMap.put("original_order_price", orderOutput.productPriceInfo.totalAmount);
                            paramsMap.put("discount_amount", orderOutput.productPriceInfo.discountAmount);
                            // The first coupon in the order coupon list whose showPmtType equals 3
                            // is kept as the non-product member coupon and counts as card usage
                            // below.
                            NonProductCouponItem nonProductMemberCoupon = null;
                            if (orderOutput.productPriceInfo != null && orderOutput.productPriceInfo.orderCouponInfo != null && orderOutput.productPriceInfo.orderCouponInfo.couponList != null) {
                                for (NonProductCouponItem couponItem : orderOutput.productPriceInfo.orderCouponInfo.couponList) {
                                    if (couponItem != null && couponItem.showPmtType == 3) {
                                        nonProductMemberCoupon = couponItem;
                                        break;
                                    }
                                }
                            }

                            // With a right-card model, the status depends on cardHas and whether
                            // the model carries a card id or membership code. Without one, usage
                            // comes only from coupons found on the order.
                            if (model != null) {
                                // cardHas true with a card id or membership code gives "再次购卡";
                                // with neither, a member coupon or non-product member coupon gives
                                // "老客用卡", and no coupon gives an empty status.
                                if (Intrinsics.areEqual(model.getCardHas(), true)) {
                                    if (!TextUtils.isEmpty(model.getCardId()) || !TextUtils.isEmpty(model.getMembershipCode())) {
                                        paramsMap.put("cardstock_status", "再次购卡");
                                    } else if (trackHelper.findMemberCoupon(orderOutput) == null && nonProductMemberCoupon == null) {
                                        paramsMap.put("cardstock_status", "");
                                    } else {
                                        paramsMap.put("cardstock_status", "老客用卡");
                                    }
                                } else {
                                    // cardHas not true gives "首次购卡" when either identifier is
                                    // present, and an empty status when both are empty.
                                    if (TextUtils.isEmpty(model.getCardId()) && TextUtils.isEmpty(model.getMembershipCode())) {
                                        paramsMap.put("cardstock_status", "");
                                    } else {
                                        paramsMap.put("cardstock_status", "首次购卡");
                                    }
                                }
                                // Id precedence is membership code, then card id, then the
                                // non-product coupon's membership code, then empty. The name
                                // follows the same precedence on the line below, with a fixed
                                // member name when the coupon supplies the code.
                                paramsMap.put("cardstock_id", !TextUtils.isEmpty(model.getMembershipCode()) ? model.getMembershipCode()
                                        : !TextUtils.isEmpty(model.getCardId()) ? model.getCardId()
                                        : nonProductMemberCoupon != null && !TextUtils.isEmpty(nonProductMemberCoupon.membershipCode) ? nonProductMemberCoupon.membershipCode : "");
                                paramsMap.put("cardstock_name", !TextUtils.isEmpty(model.getMembershipCode()) ? model.getMembershipName()
                                        : !TextUtils.isEmpty(model.getCardId()) ? model.getTypeName()
                                        : nonProductMemberCoupon != null && !TextUtils.isEmpty(nonProductMemberCoupon.membershipCode) ? "O麦金会员" : "");
                                // findMemberCoupon is evaluated again here; card usage is "是" when
                                // either kind of member coupon exists, otherwise "否".
                                paramsMap.put("is_use_card_stock", trackHelper.findMemberCoupon(orderOutput) == null && nonProductMemberCoupon == null ? "否" : "是");
                            } else {
                                // Without a right-card model, an order member coupon takes
                                // priority over the non-product member coupon; its id prefers
                                // membership code over card id.
                                CouponItem mCouponItem = trackHelper.findMemberCoupon(orderOutput);
                                if (mCouponItem != null) {
                                    paramsMap.put("cardstock_status", "老客用卡");
                                    paramsMap.put("cardstock_id", !TextUtils.isEmpty(mCouponItem.membershipCode) ? mCouponItem.membershipCode : mCouponItem.cardId);
                                    paramsMap.put("cardstock_name", TextUtils.isEmpty(mCouponItem.membershipCode) ? mCouponItem.cardTypeName : "O麦金会员");
                                    paramsMap.put("is_use_card_stock", "是");
                                } else if (nonProductMemberCoupon != null) {
                                    paramsMap.put("cardstock_status", "老客用卡");
                                    paramsMap.put("cardstock_id", nonProductMemberCoupon.membershipCode == null ? "" : nonProductMemberCoupon.membershipCode);
                                    paramsMap.put("cardstock_name", "O麦金会员");
                                    paramsMap.put("is_use_card_stock", "是");
                                } else {
                                    // With no card model and no member coupon, only the usage flag
                                    // is sent, with no status, id or name.
                                    paramsMap.put("is_use_card_stock", "否");
                                }
                            }
                        }
                        // Called right before track so whatever it adds for the order mode, beType
                        // and order type lands in the same map.
                        AppTrackUtil.addParamsInCollageMode(orderMode, beType, mOrderType, paramsMap);
                        AppTrackUtil.track("submitOrder", paramsMap);
                    }
                }
            }

            // Per-line detail events are built from the submit input that was sent, not from the
            // reply, so they describe what the user submitted.
            OrderTrackHelper orderTrackHelper = OrderTrackHelper.INSTANCE;
            String mBeType = presenter.beType;
            String mOrderType = presenter.orderType;
            SubmitInput input = presenter.submitInput;
            String mMealPeriodCode = presenter.dayPartCode;
            String mUsCode = presenter.storeCode;
            String mUsName = presenter.storeName;
            String mOrderMode = presenter.orderMode;
            // One submitOrderDetail event per non-null cart item; a null or empty cart list sends
            // none.
            if (!ExtendUtil.isListNull(input.cartItems)) {
                for (CartItem item : input.cartItems) {
                    if (item != null) {
                        SuggestionEmbedding upgradeInfo = item.getUpgradeInfo();
                        HashMap<String, Object> paramsMap = new HashMap<>();
                        paramsMap.put("order_type", orderTrackHelper.getOrderTypeName(mBeType, mOrderType));
                        paramsMap.put("order_id", orderId);
                        paramsMap.put("order_time", orderTrackHelper.getMealPeriodName(mMealPeriodCode));
                        paramsMap.put("page_source", orderTrackHelper.getPageSourceName(NumberUtil.getInteger(mBeType), mOrderType));
                        // The reserve flag comes from the item's association type via
                        // OrderTrackHelper.
                        paramsMap.put("is_reserve", orderTrackHelper.getReserveFlag(item.associationType));
                        // Product type "1" reports the item under commodity_* keys; every other
                        // type, including null, under combo_* keys.
                        if ("1".equals(item.productType)) {
                            paramsMap.put("commodity_id", item.productCode);
                            paramsMap.put("commodity_name", item.productName);
                            paramsMap.put("commodity_quantity", item.quantity);
                        } else {
                            paramsMap.put("combo_id", item.productCode);
                            paramsMap.put("combo_name", item.productName);
                            paramsMap.put("combo_quantity", item.quantity);
                        }
                        paramsMap.put("original_price", item.price);
                        paramsMap.put("total_price", item.realSubtotal);
                        // Upgrade fields come from the item's SuggestionEmbedding and are null
                        // when the item has none.
                        paramsMap.put("abt_code", upgradeInfo != null ? upgradeInfo.getAbt_code() : null);
                        paramsMap.put("package_upgrade_status", upgradeInfo != null ? upgradeInfo.getPackage_upgrade_status() : null);
                        //promotionList
                        if (!ExtendUtil.isListNull(input.promotionList)) {
                            // The same order-level promotion list is applied to every item. The
                            // usage flag is rewritten for each promotion until one with a
                            // membership code supplies id and name and ends the loop. For example,
                            // promotions [no code, code "M1"] end with "是" and id "M1".
                            for (PromotionItem pItem : input.promotionList) {
                                if (pItem != null) {
                                    paramsMap.put("is_use_card_stock", !TextUtils.isEmpty(pItem.membershipCode) ? "是" : "否");
                                    if (!TextUtils.isEmpty(pItem.membershipCode)) {
                                        paramsMap.put("cardstock_id", pItem.membershipCode);
                                        paramsMap.put("cardstock_name", TextUtils.isEmpty(pItem.membershipName) ? pItem.couponName : pItem.membershipName);
                                        break;
                                    }
                                }
                            }
                            // first non-empty promotion id
                            String promotionId = "";
                            if (input.promotionList != null) {
                                for (PromotionItem pItem : input.promotionList) {
                                    if (!TextUtils.isEmpty(pItem.promotionId) && TextUtils.isEmpty(promotionId)) {
                                        promotionId = pItem.promotionId != null ? pItem.promotionId : "";
                                    }
                                }
                            }
                            paramsMap.put("prod_promotion_id", promotionId);
                        }
                        // Item coupons run after promotions, so they overwrite the usage flag and
                        // card keys. A membership code wins over a card id within a coupon, and
                        // the first coupon with either ends the loop.
                        if (!ExtendUtil.isListNull(item.couponList)) {
                            for (CouponItem cItem : item.couponList) {
                                if (cItem != null) {
                                    paramsMap.put("is_use_card_stock", (TextUtils.isEmpty(cItem.cardId) && TextUtils.isEmpty(cItem.membershipCode)) ? "否" : "是");
                                    if (!TextUtils.isEmpty(cItem.membershipCode)) {
                                        paramsMap.put("cardstock_id", cItem.membershipCode);
                                        paramsMap.put("cardstock_name", TextUtils.isEmpty(cItem.membershipName) ? cItem.cardTypeName : cItem.membershipName);
                                        break;
                                    } else if (!TextUtils.isEmpty(cItem.cardId)) {
                                        paramsMap.put("cardstock_id", cItem.cardId);
                                        paramsMap.put("cardstock_name", cItem.cardTypeName);
                                        break;
                                    }
                                }
                            }
                        }
                        // Store code and name come from the presenter and are sent as empty
                        // strings when null.
                        paramsMap.put("us_code", StringUtil.nullToEmpty(mUsCode));
                        paramsMap.put("us_name", StringUtil.nullToEmpty(mUsName));
                        //提交接口订单明细上报
                        AppTrackUtil.addParamsInCollageMode(mOrderMode, mBeType, mOrderType, paramsMap);
                        // The right-card event below reuses this event name, so a bought card
                        // appears as one more order line.
                        AppTrackUtil.track("submitOrderDetail", paramsMap);
                    }
                }
            }

            //权益卡的追踪
            HashMap<String, Object> paramsMap = new HashMap<>();
            OrderTrackHelper rightCardTrackHelper = OrderTrackHelper.INSTANCE;
            String mBeType1 = presenter.beType;
            String mOrderType1 = presenter.orderType;
            String mMealPeriodCode1 = presenter.dayPartCode;
            String mUsCode1 = presenter.storeCode;
            String mUsName1 = presenter.storeName;
            String mOrderMode1 = presenter.orderMode;
            // The card event is sent only when the model exists and has a membership code or a
            // card id; otherwise the map stays unused.
            RightCardInfo.RightCardModel mRightCardModel = presenter.rightCardModel;
            if (mRightCardModel == null || TextUtils.isEmpty(mRightCardModel.getMembershipCode()) && TextUtils.isEmpty(mRightCardModel.getCardId())) {
                //没有购买权益卡
            }
            else {

                paramsMap.put("order_type", rightCardTrackHelper.getOrderTypeName(mBeType1, mOrderType1));
                paramsMap.put("order_id", orderId);
                paramsMap.put("order_time", rightCardTrackHelper.getMealPeriodName(mMealPeriodCode1));
                paramsMap.put("page_source", rightCardTrackHelper.getPageSourceName(NumberUtil.getInteger(mBeType1), mOrderType1));
                // Choice here is by null, not by emptiness: an empty but non-null membership code
                // is still chosen over the card id. The name uses the same rule with membership
                // name and type name.
                paramsMap.put("combo_id", mRightCardModel == null ? null : mRightCardModel.getMembershipCode() == null ? mRightCardModel.getCardId() : mRightCardModel.getMembershipCode());
                paramsMap.put("combo_name", mRightCardModel == null ? null : mRightCardModel.getMembershipName() == null ? mRightCardModel.getTypeName() : mRightCardModel.getMembershipName());
                // A card is always reported as a quantity of one, with its list price as
                // original_price and its real price as present_price.
                paramsMap.put("combo_quantity", 1);
                paramsMap.put("original_price", mRightCardModel == null ? null : mRightCardModel.getPrice());
                paramsMap.put("present_price", mRightCardModel == null ? null : mRightCardModel.getRealPrice());
                paramsMap.put("us_code", StringUtil.nullToEmpty(mUsCode1));
                paramsMap.put("us_name", StringUtil.nullToEmpty(mUsName1));
                AppTrackUtil.addParamsInCollageMode(mOrderMode1, mBeType1, mOrderType1, paramsMap);
                AppTrackUtil.track("submitOrderDetail", paramsMap);
            }

            //下单成功埋点优惠券使用明细
            if (presenter.orderOutput.productPriceInfo != null) {
                //下单成功埋点优惠券使用明细
                ArrayList<CouponItem> couponItems = new ArrayList<>();
                // Coupons are collected from every cart product in the order snapshot's price
                // info, skipping products whose coupon list is null or empty.
                if (!ExtendUtil.isListNull(presenter.orderOutput.productPriceInfo.cartProductList)) {
                    for (int i = 0; i < presenter.orderOutput.productPriceInfo.cartProductList.size(); i++) {
                        CartItem cartItem = presenter.orderOutput.productPriceInfo.cartProductList.get(i);
                        if (!ExtendUtil.isListNull(cartItem.couponList)) {
                            couponItems.addAll(cartItem.couponList);
                        }
                    }
                }
                // Promotions come from the order snapshot's price info here, while the
                // different-city event below reads them from the submit input.
                List<PromotionItem> promotionList = presenter.orderOutput.productPriceInfo.promotionList;
                // The order-mode name is computed once and shared by every coupon event.
                String orderMode = AppTrackUtil.getOrderModeName(presenter.orderMode, presenter.orderScene, NumberUtil.getInteger(presenter.orderType));
                // A mutable copy is taken so promotions can be appended to the cart coupons.
                List<CouponItem> couponList = CollectionsKt.toMutableList(couponItems);
                if (promotionList != null) {
                    for (PromotionItem promotionItem : promotionList) {
                        // Each promotion becomes a CouponItem carrying only id, name and discount
                        // amount, so its coupon_type is whatever a new CouponItem holds. A null
                        // promotion still adds an entry with null fields.
                        CouponItem couponItem = new CouponItem();
                        couponItem.couponId = promotionItem != null ? promotionItem.couponId : null;
                        couponItem.couponName = promotionItem != null ? promotionItem.couponName : null;
                        couponItem.discountAmount = promotionItem != null ? promotionItem.discountAmount : null;
                        couponList.add(couponItem);
                    }
                }
                for (CouponItem couponItem : couponList) {
                    HashMap<String, Object> paramsMap2 = new HashMap<>();
                    // One couponUsageDetails event per entry; card_id and coupon_id both carry the
                    // coupon id.
                    paramsMap2.put("card_id", couponItem != null ? couponItem.couponId : null);
                    paramsMap2.put("coupon_name", couponItem != null ? couponItem.couponName : null);
                    paramsMap2.put("coupon_amount", couponItem != null ? couponItem.discountAmount : null);
                    paramsMap2.put("coupon_type", couponItem != null ? couponItem.couponType : null);
                    paramsMap2.put("coupon_id", couponItem != null ? couponItem.couponId : null);
                    paramsMap2.put("order_mode", orderMode);
                    AppTrackUtil.track("couponUsageDetails", paramsMap2);
                }
            }

            // The presenter sends its store-distance tracking here, after the coupon events and
            // before the different-city event.
            presenter.trackStoreDistance();

            /*
             * 跨城市下单埋点事件
             */
            String orderTypeName;
            // The different-city event uses the order snapshot for store, order type and coupons,
            // and the submit input for promotions.
            OrderOutput orderOutPut = presenter.orderOutput;
            String orderId1 = output.orderId;
            List<PromotionItem> promotionList = presenter.submitInput.promotionList;

            if (orderOutPut != null) {
                StoreInfo storeInfo = orderOutPut.storeInfo;
                /**
                 * beType 4为KiosK，3为麦咖啡，6为Group
                 */
                Integer beType = NumberUtil.getInteger(storeInfo == null ? null : storeInfo.beType, 0);
                Integer orderType1 = orderOutPut.orderType;
                /**
                 * orderType 1为到店，2为外卖
                 */
                boolean isPickup = orderType1 != null && orderType1  == 1;
                if (beType != null && beType == 3) {
                    orderTypeName = isPickup ? "McCafe" : "McCafe_MDS";
                } else if (beType != null && beType == 4) {
                    orderTypeName = "KiosK";
                } else if (beType != null && beType == 6) {
                    orderTypeName = isPickup ? "Group" : "Group_MDS";
                } else {
                    orderTypeName = isPickup ? "pickup" : "MDS";
                }

                /**
                 * 取订单券列表中第一张券的权益卡类型
                 */
                String cardTypeIds = "";
                // The card text is taken only from the first order coupon, and is empty when that
                // coupon or its rightCardTypeText is null.
                boolean isEmpty = ExtendUtil.isListNull(orderOutPut.productPriceInfo == null || orderOutPut.productPriceInfo.orderCouponInfo == null ? null : orderOutPut.productPriceInfo.orderCouponInfo.couponList);
                if (!isEmpty) {
                    cardTypeIds = orderOutPut.productPriceInfo == null || orderOutPut.productPriceInfo.orderCouponInfo == null || orderOutPut.productPriceInfo.orderCouponInfo.couponList == null || orderOutPut.productPriceInfo.orderCouponInfo.couponList.get(0) == null || orderOutPut.productPriceInfo.orderCouponInfo.couponList.get(0).rightCardTypeText == null ? "" : orderOutPut.productPriceInfo.orderCouponInfo.couponList.get(0).rightCardTypeText;
                }

                // Every field defaults to an empty string so the saved event never carries null
                // for these values.
                String storeCityCode = "";
                String storeCityName = "";
                String storeName = "";
                String deliveryAddress = "";
                // Pickup orders take store name and city from the pickup info, delivery orders
                // take the delivery city and address; other order types keep all four values
                // empty.
                if (orderOutPut.orderType == 1 ) {
                    storeName = orderOutPut.storePickUpInfo == null || orderOutPut.storePickUpInfo.storeName == null ? "" : orderOutPut.storePickUpInfo.storeName;
                    storeCityCode = orderOutPut.storePickUpInfo == null || orderOutPut.storePickUpInfo.storeCityCode == null ? "" : orderOutPut.storePickUpInfo.storeCityCode;
                    storeCityName = orderOutPut.storePickUpInfo == null || orderOutPut.storePickUpInfo.storeCityName == null ? "" : orderOutPut.storePickUpInfo.storeCityName;
                } else if (orderOutPut.orderType == 2) {
                    storeCityCode = orderOutPut.deliveryInfo == null || orderOutPut.deliveryInfo.deliveryAddressCityCode == null ? "" : orderOutPut.deliveryInfo.deliveryAddressCityCode;
                    storeCityName = orderOutPut.deliveryInfo == null || orderOutPut.deliveryInfo.deliveryAddressCityName == null ? "" : orderOutPut.deliveryInfo.deliveryAddressCityName;
                    deliveryAddress = orderOutPut.deliveryInfo == null || orderOutPut.deliveryInfo.deliveryAddress == null ? "" : orderOutPut.deliveryInfo.deliveryAddress;
                }

                String couponName = "";
                if (!ExtendUtil.isListNull(promotionList)) {
                    // Coupon name is the first promotion's coupon name from the submit input, or
                    // empty.
                    couponName = promotionList == null || promotionList.get(0) == null || promotionList.get(0).couponName == null ? "" : promotionList.get(0).couponName;
                }

                // The user's location city code is normalised to an empty string so a missing
                // location compares equal to a missing store city only through the check below.
                String userCityCode = AppConfig.getLocationUserCode();
                if (userCityCode == null) {
                    userCityCode = "";
                }
                // The event is saved when the store and user city codes differ, or when
                // isAllNullOrEmpty reports both codes. For example, store "110" with user "310" is
                // saved, and "110" with "110" is not.
                if (!Intrinsics.areEqual(storeCityCode, userCityCode) || StringUtil.isAllNullOrEmpty(storeCityCode, userCityCode)) {
                    // The event object gathers order type name, both cities, store, address, order
                    // id, coupon and card names, and the app identifier, each defaulting to an
                    // empty string when absent.
                    OrderDiffCityEventInfo eventInfo = new OrderDiffCityEventInfo();
                    eventInfo.setOrderTypeName(orderTypeName);
                    String userCityName = AppConfig.getLocationUserCity();
                    eventInfo.setUserCityName(userCityName == null ? "" : userCityName);
                    String locationUserCode = AppConfig.getLocationUserCode();
                    eventInfo.setUserCityCode(locationUserCode == null ? "" : locationUserCode);
                    eventInfo.setStoreName(storeName);
                    eventInfo.setStoreCityCode(storeCityCode);
                    eventInfo.setStoreCityName(storeCityName);
                    eventInfo.setDeliveryAddress(deliveryAddress);
                    eventInfo.setOrderId(orderId1 == null ? "" : orderId1);
                    eventInfo.setCouponName(couponName);
                    eventInfo.setCardName(cardTypeIds);
                    String appMd = AppConfig.getAppMd();
                    eventInfo.setMeddyId(appMd == null ? "" : appMd);
                    // Stored locally with the current time in milliseconds and the event's JSON
                    // form under the event name "orderWithDifferentCity".
                    AppInfoOperateProvider.getInstance().saveEventInfo("orderWithDifferentCity", System.currentTimeMillis(), eventInfo.getJsonString(eventInfo));
                }
            }

            // Status "1" passes the order id and pay id to the view, status "2" only the order id;
            // any other status ends with no success callback.
            if ("1".equals(output.orderStatus)) {
                presenter.view.onSubmitSuccess(output.orderId, output.payId);
            } else if ("2".equals(output.orderStatus)) {
                presenter.view.onSubmitSuccess(output.orderId);
            }

        }
    }
}
