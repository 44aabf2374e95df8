/*
 * Runs QR-code check-in for an order and keeps its outcome in the local cache. The QR string
 * stored under "ORDER_QR_CHECK_IN" is the shared state. getPOD reads a point of distribution from
 * two of its digits, isQREatInTakeOut and updatedQRCode read or rewrite its last digit, and both
 * check-in methods send it to the Ordering module. After a successful check-in,
 * handleCheckInResponse caches the response, a recent-order copy, a title, the POD type and the
 * order id for a server-configured number of minutes, and getCurrentOrderResponse reads the
 * response back.
 */
package com.ralnotra.mcdcoreapp.order.util;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsDataModel;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.config.ServerConfig;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.connectors.middleware.model.MWOrderViewResult;
import com.ralnotra.sdk.connectors.middleware.response.MWCheckinResponse;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.models.CustomerOrder;
import com.ralnotra.sdk.modules.models.Order;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.modules.models.OrderResponse;
import com.ralnotra.sdk.modules.models.PointOfDistribution;
import com.ralnotra.sdk.modules.ordering.OrderingModule;
import com.ralnotra.sdk.modules.storelocator.Store;
import com.ralnotra.sdk.services.data.LocalDataManager;

import java.util.Collection;
import java.util.concurrent.TimeUnit;

/**
 * Helper class to handle CheckIn flow of the Application
 */
public class CheckInHelper {

    /**
     * Characters 10 and 11 of the QR string (end index exclusive) hold the point-of-distribution
     * code; for example, "0000000000020001" gives "02".
     */
    private static final int POD_START = 10;
    private static final int POD_END = 12;
    /**
     * Pattern the QR string must match, together with the 16-character length, before any of its
     * digits are parsed.
     */
    private static final String REG_QR_CODE = "[]0-9]+";
    /**
     * Standard number of digits length for pickup check in
     */
    private static final int QR_CODE_LENGTH = 16;


    private CheckInHelper(){

    }

    /**
     * To check in using QR Code
     *
     * @param asyncListener AsyncListener instance to handle response
     * @param context       Context Instance to handle data cache
     */
    public static void checkIn(AsyncListener asyncListener, Context context) {
        // Uses the order currently held by OrderingManager.
        Order order = OrderingManager.getInstance().getCurrentOrder();
        checkIn(asyncListener, context, order);
    }

    /**
     * To check in using QR Code
     *
     * @param asyncListener AsyncListener instance to handle response
     * @param context       Context Instance to handle data cache
     * @param order         will hold the order to be checkin
     */
    public static void checkIn(final AsyncListener asyncListener, final Context context, final Order order) {
        // The POD is set on the payment before the request goes out. getPOD returns null for an
        // empty or malformed QR string, so the payment can carry no POD. Unlike checkInForCMA,
        // order and its payment are used without null checks.
        String qrCheckinData = getQRCheckInData();
        final PointOfDistribution pod = getPOD(qrCheckinData);
        order.getPayment().setPOD(pod);
        OrderingModule orderingModule = (OrderingModule) ModuleManager.getModule("Ordering");
        orderingModule.checkin(getQRCheckInData(), "", new AsyncListener<OrderResponse>() {
            @Override
            public void onResponse(OrderResponse response, AsyncToken token, AsyncException exception) {
                relayCheckInResponse(response, token, exception);
            }

            public void relayCheckInResponse(OrderResponse response, AsyncToken token, AsyncException exception) {
                // Caching runs only on success and before the listener is told, so a listener
                // reading the cache on success sees this check-in. The listener is called for
                // failures too.
                if (exception == null) {
                    handleCheckInResponse(response, context, order);
                }
                if (asyncListener != null) {
                    asyncListener.onResponse(response, token, exception);
                }
            }
        }, order);
    }

    /**
     * Check-in through the middleware response type. With a null order nothing is sent and the
     * listener is never called. With a null payment the request still goes out, without a POD.
     */
    public static void checkInForCMA(final AsyncListener asyncListener, final Context context, final Order order) {
        String qrCheckinData = getQRCheckInData();
        final PointOfDistribution pod = getPOD(qrCheckinData);

        if (order != null) {
            if (order.getPayment() != null) {
                order.getPayment().setPOD(pod);
            }
            OrderingModule orderingModule = (OrderingModule) ModuleManager.getModule("Ordering");
            orderingModule.checkin(getQRCheckInData(), new AsyncListener<MWCheckinResponse>() {
                @Override
                public void onResponse(MWCheckinResponse response, AsyncToken token, AsyncException exception) {
                    relayCMACheckInResponse(response, token, exception);
                }

                public void relayCMACheckInResponse(MWCheckinResponse response, AsyncToken token, AsyncException exception) {
                    if (exception == null) {
                        // A reply with no data skips caching and is passed straight on; returning
                        // here keeps the listener from being called twice.
                        if (response.getData() == null) {
                            if (asyncListener != null) {
                                asyncListener.onResponse(response, token, exception);
                            }
                            return;
                        }
                        // The middleware data is converted to an OrderResponse only for caching;
                        // the listener still receives the original MWCheckinResponse.
                        OrderResponse orderResponse = OrderResponse.fromCheckin(MWOrderViewResult.toOrderView(response.getData()));
                        handleCheckInResponse(orderResponse, context, order);
                    }

                    if (asyncListener != null) {
                        asyncListener.onResponse(response, token, exception);
                    }
                }
            },order);
        }
    }

    public static void pickupTrackOrder(String orderID, final AsyncListener<CustomerOrder> asyncListener){
        OrderingModule orderingModule = (OrderingModule) ModuleManager.getModule("Ordering");
        orderingModule.pickupTrackOrder(orderID, new AsyncListener<CustomerOrder>() {
            @Override
            public void onResponse(CustomerOrder response, AsyncToken token, AsyncException exception) {
                relayPickupTrackOrderResponse(response, token, exception);
            }

            public void relayPickupTrackOrderResponse(CustomerOrder response, AsyncToken token, AsyncException exception) {
                // asyncListener is called without a null check, so it must be supplied.
                asyncListener.onResponse(response, token, exception);
            }
        });
    }

    /**
     * Convenience overload that caches against OrderingManager's current order.
     */
    private static void handleCheckInResponse(OrderResponse response, Context context) {
        final Order order = OrderingManager.getInstance().getCurrentOrder();
        handleCheckInResponse(response, context, order);
    }

    private static void handleCheckInResponse(OrderResponse response, Context context, Order order) {
        // Every cache entry below shares this lifetime: the config value in minutes converted to
        // milliseconds, so 30 minutes gives 1,800,000 ms.
        int timeInterval = ServerConfig.getSharedInstance().getIntForKey("user_interface.home_page.orders_section.retainLastOrderMinutes");
        long cacheDuration = TimeUnit.MINUTES.toMillis(timeInterval);
        order.setCheckinResult(response);
        CustomerOrder customerOrder = OrderingManager.getInstance().fromOrderToCustomerOrder(order);
        LocalDataManager.getSharedInstance().addObjectToCache("RECENT_ORDER_BASKET_CACHE", customerOrder, cacheDuration);
        int orderCount = 0;
        Collection<OrderProduct> listOfOrderProduct = order.getProducts();
        // The title counts units, not lines: products with quantities 2 and 1 give 3, and the
        // title is named after the first product's long name. With no products, no title is
        // written.
        if (listOfOrderProduct != null && listOfOrderProduct.size() > 0) {
            for (OrderProduct orderProduct : listOfOrderProduct) {
                orderCount = orderCount + orderProduct.getQuantity();
            }
            LocalDataManager.getSharedInstance().set("ORDER_TITLE", OrderHelper.getOrderHolderTitle(
                    listOfOrderProduct.iterator().next().getProduct().getLongName(), orderCount, context));
        }
        LocalDataManager.getSharedInstance().addObjectToCache("ORDER_RESPONSE_AFTER_CHECK_IN", response, cacheDuration);
        LocalDataManager.getSharedInstance().addObjectToCache("ORDER_RESPONSE_TYPE", getPODType(), cacheDuration);
        // Copies the current payment-type flag (default false) into ORDER_PAYMENT_TYPE so it stays
        // with this order.
        LocalDataManager.getSharedInstance().set("ORDER_PAYMENT_TYPE",
                LocalDataManager.getSharedInstance().getBoolean("CURRENT_ORDER_PAYMENT_TYPE", false));
        // The store address is saved only when a pickup store is set.
        Store store = OrderHelper.getCurrentPickUpStore();
        if (store != null) {
            // The address is keyed by the display order number itself, so each order's store
            // address sits under its own key.
            LocalDataManager.getSharedInstance().set(response.getDisplayOrderNumber(), store.getAddress1());
        }
        LocalDataManager.getSharedInstance().set("ORDER_ID", response.getDisplayOrderNumber());
    }

    /**
     * Returns the two-digit POD code as a String when a QR string is stored and the Integer 0 when
     * it is empty, which is why the type is Object. A stored value must be at least 12 characters
     * long.
     */
    private static Object getPODType() {
        if (getQRCheckInData().toString().length() != 0) {
            return getQRCheckInData().substring(POD_START, POD_END);
        } else {
            return 0;
        }
    }

    /**
     * To retrieve current order response
     *
     * @return OrderResponse
     */
    public static OrderResponse getCurrentOrderResponse() {
        return (OrderResponse) LocalDataManager.getSharedInstance().getObjectFromCache("ORDER_RESPONSE_AFTER_CHECK_IN", new TypeToken<OrderResponse>() {
        }.getType());
    }

    /**
     * To get QR Checkin info
     *
     * @return QRCheckIn Data
     */
    public static String getQRCheckInData() {
        // An empty string, not null, means no QR code has been stored.
        return LocalDataManager.getSharedInstance().getString("ORDER_QR_CHECK_IN", "");
    }

    /**
     * To get corresponding PointOfDistribution value for passed qr check in data
     *
     * @param qrCheckInData QR Check In Data
     * @return PointOfDistribution
     */
    public static PointOfDistribution getPOD(String qrCheckInData) {
        PointOfDistribution returnType = null;
        // A value that is null, not exactly 16 characters or fails the pattern gives null, as does
        // a code below FrontCounter's ordinal.
        if (qrCheckInData != null && qrCheckInData.length() == QR_CODE_LENGTH && qrCheckInData.matches(REG_QR_CODE)) {
            int podValue = Integer.parseInt(qrCheckInData.substring(POD_START, POD_END));
            // The code is mapped by enum ordinal. The FrontCounter ordinal gives FrontCounter and
            // the DriveThru ordinal gives DriveThru. Any other value up to the HOT ordinal also
            // gives DriveThru, and larger values give null.
            if (podValue >= PointOfDistribution.FrontCounter.ordinal()) {
                if (PointOfDistribution.FrontCounter.ordinal() == podValue) {
                    returnType = PointOfDistribution.FrontCounter;
                } else if (PointOfDistribution.DriveThru.ordinal() == podValue) {
                    returnType = PointOfDistribution.DriveThru;
                } else if (podValue <= PointOfDistribution.HOT.ordinal()) {
                    returnType = PointOfDistribution.DriveThru;
                }
            }
        }
        return returnType;
    }

    /**
     * To verify whether EatInTakeOut is enabled or not
     *
     * @param qrCheckInData passed qr data
     * @return boolean value indicates EatInTakeOut presence
     */
    public static boolean isQREatInTakeOut(String qrCheckInData) {
        boolean isEatTakeOut = false;
        if (qrCheckInData != null) {
            int qrDataLength = qrCheckInData.length();
            if (qrDataLength == QR_CODE_LENGTH && qrCheckInData.matches(REG_QR_CODE)) {
                // Only the last character is the sale type: "0000000000020001" compares 1 with
                // EatInTakeOut's ordinal.
                String qrSaleType = qrCheckInData.substring(qrDataLength - 1, qrDataLength);
                int qrSaleValueOrdinal = Order.QRCodeSaleType.EatInTakeOut.ordinal();
                if (qrSaleValueOrdinal == Integer.parseInt(qrSaleType)) {
                    isEatTakeOut = true;
                }
            }
        }
        return isEatTakeOut;
    }

    /**
     * To make update on QR Check In Data, as a result of sale type changing
     *
     * @param qrCodeSaleType current qr sale type
     */
    public static void updatedQRCode(Order.QRCodeSaleType qrCodeSaleType) {
        String qrCodeData = getQRCheckInData();
        // Only EatIn and TakeOut replace the last character with that value's ordinal; any other
        // type writes the stored string back unchanged. The rewrite needs a non-empty stored
        // string.
        if (Order.QRCodeSaleType.EatIn == qrCodeSaleType) {
            qrCodeData = qrCodeData.substring(0, qrCodeData.length() - 1) + Order.QRCodeSaleType.EatIn.ordinal();
        }
        if (Order.QRCodeSaleType.TakeOut == qrCodeSaleType) {
            qrCodeData = qrCodeData.substring(0, qrCodeData.length() - 1) + Order.QRCodeSaleType.TakeOut.ordinal();
        }
        LocalDataManager.getSharedInstance().set("ORDER_QR_CHECK_IN", qrCodeData);
    }

    public static void trackAnalytics(String screenName) {
        Store store = OrderHelper.getCurrentPickUpStore();
        String storeAddress = "";
        if (store != null) {
            storeAddress = store.getAddress1();
        }
        AnalyticsDataModel analyticsDataModel = new AnalyticsDataModel();
        // Keys and values are parallel arrays. Index 0 pairs the scan location with the store
        // address, which is empty when there is no pickup store. Index 1 pairs the QR code key
        // with the stored QR string.
        String[] keyAry = new String[2];
        String[] valueAry = new String[2];
        keyAry[0] = "custom_qr_scan_location";
        keyAry[1] = "custom_qr_code";
        valueAry[0] = storeAddress;
        valueAry[1] = getQRCheckInData();
        analyticsDataModel.setKey(keyAry);
        analyticsDataModel.setValue(valueAry);
        AnalyticsHelper.getAnalyticsHelper().trackView("openScreen", screenName, analyticsDataModel);
    }
}
