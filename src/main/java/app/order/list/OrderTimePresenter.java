/*
 * Confirms an order's time and inputs on top of OrderConfirmPresenter. applyOrderOutput works out
 * the expected delivery or pickup time and copies the order settings into both the presenter
 * fields and orderInput. It then either builds models from a given OrderOutput, or fetches one
 * with OrderConfirmCallback. showDeliveryDetail and showPickupDetail fill the time rows and call
 * applyExpectTime, which keeps expectDeliveryTime and submitInput in step. onDataReset rebuilds
 * those fields from submitInput's new date and time.
 */
package app.order.list;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.elrotia.library.model.store.DayPartTimeData;
import com.elrotia.library.net.retrofit.APISubscriber;
import com.elrotia.library.net.retrofit.HttpManager;
import com.elrotia.library.utils.TimeUtil;
import com.elrotia.order.model.order.AddonInput;
import com.elrotia.order.model.order.CartItem;
import com.elrotia.order.model.order.OrderOutput;
import com.elrotia.order.model.order.SubmitInput;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import app.util.MapBuilder;
import app.order.net.OrderApi;
import order.view.OrderPaymentView;
import io.reactivex.Observable;

public class OrderTimePresenter extends OrderConfirmPresenter {
    public OrderTimePresenter(FragmentActivity activity, OrderPaymentView view, int beType, String beCode, String storeCode, int orderMode, String orderType, String expectDeliveryTime, String dayPartCode) {
        super(activity, view, beType, beCode, storeCode, orderMode, orderType, expectDeliveryTime, dayPartCode);
    }

    /**
     * A null orderOutput means nothing is loaded yet. The method then sends a confirm-info request
     * built from the fields set below, instead of building models.
     */
    public void applyOrderOutput(final OrderOutput orderOutput, final String orderType, final String storeCode, final String dayPartCode, final String expectTime, final String deliveryAddressId, final String beCode, final String storeName) {
        String tempDeliveryTime = "";
        if (orderOutput != null) {
            // Pickup reservation is checked before delivery reservation, so it wins if both hold.
            // Each branch turns the server time value into "date time" with one space between.
            // When that parse returns null, or when there is no reservation, the caller's
            // expectTime is used.
            if (hasPickupReservation(orderOutput)) {
                final DayPartTimeData expectTimeData;
                expectTimeData = TimeUtil.createDayPartTime(orderOutput.storePickUpInfo.pickupExpectTimeValue, dayPartCode);
                if (expectTimeData != null) {
                    tempDeliveryTime = expectTimeData.getDate() + " " + expectTimeData.getTime();
                } else {
                    tempDeliveryTime = expectTime;
                }
            } else if (hasDeliveryReservation(orderOutput)) {
                final DayPartTimeData expectTimeData;
                expectTimeData = TimeUtil.createDayPartTime(orderOutput.deliveryInfo.nowDeliveryExpectTimeValue, dayPartCode);
                if (expectTimeData != null) {
                    tempDeliveryTime = expectTimeData.getDate() + " " + expectTimeData.getTime();
                } else {
                    tempDeliveryTime = expectTime;
                }
            } else {
                tempDeliveryTime = expectTime;
            }
        } else {
            tempDeliveryTime = expectTime;
        }
        this.orderType = orderType;
        // storeSwitched is true only for orderType "2". Objects.equals also makes it false for a
        // null orderType.
        this.storeSwitched = Objects.equals("2", orderType);
        this.storeCode = storeCode;
        this.storeName = storeName;
        this.dayPartCode = dayPartCode;
        this.expectDeliveryTime = tempDeliveryTime;
        this.addressId = deliveryAddressId;
        this.beCode = beCode;
        // orderInput must be filled before the request below, because the request reads its
        // fields.
        this.orderInput.orderType = orderType;
        this.orderInput.storeCode = storeCode;
        this.orderInput.dayPartCode = dayPartCode;
        this.orderInput.expectDeliveryTime = tempDeliveryTime;
        this.orderInput.addressId = deliveryAddressId;
        this.orderInput.beCode = beCode;
        if (orderOutput != null) {
            this.orderOutput = orderOutput;
            this.modelList = this.buildModels(orderOutput);
            loadAddonData(orderOutput);
            // With smartAddon the meal method row is hidden. The addon request is sent only when a
            // cart product list exists.
            if (orderOutput.smartAddon) {
                this.mealMethodModel.isShow = false;
                if (orderOutput.productPriceInfo != null && orderOutput.productPriceInfo.cartProductList != null) {
                    AddonInput addonInput = new AddonInput();
                    addonInput.dayPartCode = this.dayPartCode;
                    addonInput.storeCode = this.storeCode;
                    addonInput.beCode = this.beCode;
                    addonInput.beType = this.beType;
                    addonInput.orderType = orderOutput.orderType;
                    addonInput.orderMode = this.orderMode;
                    final List<CartItem> productList = orderOutput.productPriceInfo.cartProductList;
                    final List<String> codes = new ArrayList<>();
                    // Product codes keep the cart order, and duplicates are kept. An empty cart
                    // still sends a request, with no codes.
                    for (int i = 0; i < productList.size(); i++) {
                        codes.add(productList.get(i).productCode);
                    }
                    addonInput.codes = codes;
                    HashMap headers = MapBuilder.hashMapOf("biz_from", "1022", "biz_scenario", "202");
                    Observable apiCall = HttpManager.Companion.getInstance().getService(OrderApi.class).getSmartAddon(headers, addonInput);
                    // The addon request runs on its own. The view refresh below does not wait for
                    // it.
                    APISubscriber subscriber = new APISubscriber<>(new SmartAddonCallback(this));
                    HttpManager.Companion.getInstance().toSubscribe(apiCall, subscriber);
                }
            }
            // Models are built before the view gets them, so onDataLoaded sees this output's rows.
            if (this.view != null) {
                this.view.refreshData(this.orderOutput, this.storeCode, this.dayPartCode, this.expectDeliveryTime, this.addressId, this.storeName);
                this.view.onDataLoaded(this.modelList, this.paymentModel);
            }
        } else {
            HashMap headers = MapBuilder.hashMapOf("biz_from", "1011", "biz_scenario", "202");
            // The last argument is "2" only when isDt2Mode is Boolean.TRUE. It is null for false
            // or for an unset value.
            Observable apiCall = HttpManager.Companion.getInstance().getService(OrderApi.class).getOrderConfirmInfo(headers, this.orderInput.orderType, this.orderInput.storeCode, this.orderInput.dayPartCode, this.orderInput.expectDeliveryTime, this.orderInput.addressId, this.orderInput.beCode, this.beType, this.fixedOptDate, isDt2Mode == Boolean.TRUE ? "2" : null);
            APISubscriber subscriber = new APISubscriber<>(new OrderConfirmCallback(this));
            HttpManager.Companion.getInstance().toSubscribe(apiCall, subscriber);
        }
    }

    @Override // OrderConfirmPresenter
    public void showDeliveryDetail(final OrderOutput orderOutput) {
        // A missing expectDeliveryTimeValue clears the expected time with an empty string. It does
        // not fall back to the "now" value. deliveryInfo must not be null here.
        if (!TextUtils.isEmpty(orderOutput.deliveryInfo.expectDeliveryTimeValue)) {
            applyExpectTime(orderOutput.deliveryInfo.expectDeliveryTimeValue);
        } else {
            applyExpectTime("");
        }

        // The hint is always the "now" expected time. The subtitle falls back from the chosen
        // value to the now expected time, and then to the now title.
        this.timeModel.hint = orderOutput.deliveryInfo.nowDeliveryExpectTime;
        if (!TextUtils.isEmpty(orderOutput.deliveryInfo.expectDeliveryTimeValue)) {
            this.timeModel.subTitle = orderOutput.deliveryInfo.expectDeliveryTimeValue;
        } else {
            if (TextUtils.isEmpty(orderOutput.deliveryInfo.nowDeliveryExpectTime)) {
                this.timeModel.subTitle = orderOutput.deliveryInfo.nowDeliveryTitle;
            } else {
                this.timeModel.subTitle = orderOutput.deliveryInfo.nowDeliveryExpectTime;
            }
        }

        this.timeModel.notice = orderOutput.deliveryInfo.nowDeliveryExpectTimeOutTip;
        this.timeModel.mView = this.view;
        this.timeModel.isDT2 = isDt2Mode;
        deliveryOptionsDialogTitle = orderOutput.deliveryInfo.expectDeliveryTimeOptionsDialogTitle;
    }

    public void applyExpectTime(String expectTime) {
        this.expectDeliveryTime = expectTime;
        // The date code converts the time from the YEAR_MINUTE_ENGLISH format to the
        // HOUR_MIN_ENGLISH format. Date and time change only when createDayPartTime can parse the
        // value, so an empty input keeps the old ones.
        this.submitInput.expectDeliveryDateCode = TimeUtil.changeTimeType(expectTime, TimeUtil.YEAR_MINUTE_ENGLISH, TimeUtil.HOUR_MIN_ENGLISH);
        this.submitInput.expectDeliveryTime = expectTime;
        final DayPartTimeData expectTimeData = TimeUtil.createDayPartTime(expectTime, this.dayPartCode);
        if (expectTimeData != null) {
            this.submitInput.time = expectTimeData.getTime();
            this.submitInput.date = expectTimeData.getDate();
        }
    }

    @Override // OrderConfirmPresenter
    public void onDataReset() {
        // This applies only to reservation orders. The new date and time are joined with one
        // space, in the same form that applyOrderOutput uses.
        if (this.orderOutput != null && (hasDeliveryReservation(this.orderOutput) || hasPickupReservation(this.orderOutput))) {
            this.submitInput.expectDeliveryTime = this.submitInput.dateNew + " " + this.submitInput.timeNew;
            this.expectDeliveryTime = this.submitInput.dateNew + " " + this.submitInput.timeNew;

            this.submitInput.date = this.submitInput.dateNew;
            this.submitInput.time = this.submitInput.timeNew;
        }
    }

    @Override // OrderConfirmPresenter
    public void showPickupDetail(final OrderOutput orderOutput) {
        // Pickup falls back to pickupExpectTimeValue, while delivery falls back to an empty
        // string.
        if (!TextUtils.isEmpty(orderOutput.storePickUpInfo.expectDeliveryTimeValue)) {
            applyExpectTime(orderOutput.storePickUpInfo.expectDeliveryTimeValue);
        } else {
            applyExpectTime(orderOutput.storePickUpInfo.pickupExpectTimeValue);
        }

        this.mealTimeModel.title = orderOutput.storePickUpInfo.pickUpTimeTitle;
        pickUpTimeOptions = orderOutput.storePickUpInfo.pickUpTimeOptions;

        // The drive-through arrival time is shown only when the pickup type matches
        // PICK_UP_TIME_DT_ARRIVE and that time is non-empty. Otherwise the usual pickup expected
        // time is shown.
        if (Objects.equals(orderOutput.storePickUpInfo.pickupTimeType, SubmitInput.PICK_UP_TIME_DT_ARRIVE) && !TextUtils.isEmpty(orderOutput.storePickUpInfo.dtExpectPickupTime)) {
            this.mealTimeModel.subTitle = orderOutput.storePickUpInfo.dtExpectPickupTime;
        } else {
            this.mealTimeModel.subTitle = orderOutput.storePickUpInfo.pickupExpectTime;
        }
        this.mealTimeModel.hint = orderOutput.storePickUpInfo.pickUpTimeLabel;
        this.mealTimeModel.isDT2 = isDt2Mode;
        this.mealTimeModel.mView = this.view;
        pickUpTimeTitle = orderOutput.storePickUpInfo.pickUpTimeTitle;
    }
}
