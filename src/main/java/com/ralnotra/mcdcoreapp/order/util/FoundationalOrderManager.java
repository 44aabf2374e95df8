/*
 * Manages a pickup order from checkout to store check-in. At checkout it caches the checked-out
 * order, the server's order response, a customer-order record and a check-in code expiry time in
 * LocalDataManager. At check-in it totalizes the order again for the chosen store and sends an
 * unattended check-in with a packed check-in data string and a payment. The check-in flows share
 * mPendingOrderRequest and mIsCheckinInProgress on the singleton, and static temporary bag-fee
 * values take precedence over the cached ones while set. A successful check-in, found through the
 * check-in callback or by polling order status, is prepended to a recent-orders list before the
 * foundational caches, the current order and the basket are cleared.
 */
package com.ralnotra.mcdcoreapp.order.util;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsDataModel;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.config.BuildAppConfig;
import com.ralnotra.mcdcoreapp.config.ServerConfig;
import com.ralnotra.mcdcoreapp.offer.util.DealHelper;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.models.FoundationalOrderStatusResponse;
import com.ralnotra.sdk.modules.models.Order;
import com.ralnotra.sdk.modules.models.OrderOffer;
import com.ralnotra.sdk.modules.models.OrderPayment;
import com.ralnotra.sdk.modules.models.OrderResponse;
import com.ralnotra.sdk.modules.models.OrderUnAttendedCheckIn;
import com.ralnotra.sdk.modules.models.PointOfDistribution;
import com.ralnotra.sdk.modules.ordering.OrderManager;
import com.ralnotra.sdk.modules.ordering.OrderingModule;
import com.ralnotra.sdk.modules.storelocator.Store;
import com.ralnotra.sdk.services.data.LocalDataManager;
import com.ralnotra.sdk.utils.ListUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Lazily created singleton; the private constructor leaves getInstance as the only way to obtain
 * it.
 */
public class FoundationalOrderManager {

    /**
     * True from the start of a cashless check-in until its totalize step fails or the unattended
     * check-in call answers; it is not set when the network check fails at the start.
     */
    private boolean mIsCheckinInProgress;

    /**
     * Holds the inputs of one unattended check-in, from the totalize callback that builds it until
     * makeUnAttendedCheckIn, which reads its fields at send time. The payment and the additional
     * cards can be replaced after construction; the cards list starts null and is sent only when
     * makeUnAttendedCheckIn is called with additionalCards true.
     */
    public class FoundationalOrderRequest {
        private final String mCheckInData;
        private final Integer mPriceType;
        private final Integer mStoreID;
        private OrderPayment mOrderPayment;
        private List<OrderPayment> mAdditionalCards;

        FoundationalOrderRequest(final OrderPayment orderPayment, final String checkInData, final Integer priceType, final Integer storeId) {
            mOrderPayment = orderPayment;
            mCheckInData = checkInData;
            mPriceType = priceType;
            mStoreID = storeId;
        }

        public String getCheckInData() {
            return mCheckInData;
        }

        public Integer getStoreID() {
            return mStoreID;
        }

        public OrderPayment getOrderPayment() {
            return mOrderPayment;
        }

        public void setOrderPayment(final OrderPayment orderPayment) {
            mOrderPayment = orderPayment;
        }

        Integer getPriceType() {
            return mPriceType;
        }

        public List<OrderPayment> getAdditionalCards() {
            return mAdditionalCards;
        }

        public void setAdditionalCards(final List<OrderPayment> additionalCards) {
            this.mAdditionalCards = additionalCards;
        }
    }

    static final int CVV_ERROR_CODE = -6023;
    /**
     * These offsets slice the string built from CHECK_IN_CODE_FORMAT: 10 digits of store id, then
     * 2 of POD, 1 of location type, 2 of location number and 1 of sale type. The parts therefore
     * start at 0, 10, 12, 13 and 15, and a full code is 16 characters. They line up only while
     * each value fits its width; a store id over ten digits or a location number above 99 widens
     * the string and shifts every later part.
     */
    private static final int CHECK_IN_POD_INDEX = 10;
    private static final int CHECK_IN_POD_LENGTH = 2;
    private static final int CHECK_IN_LOCATION_TYPE_INDEX = 12;
    private static final int CHECK_IN_LOCATION_TYPE_LENGTH = 1;
    private static final int CHECK_IN_LOCATION_INDEX = 13;
    private static final int CHECK_IN_LOCATION_LENGTH = 2;
    private static final int CHECK_IN_SALE_TYPE_INDEX = 15;
    private static final int CHECK_IN_SALE_TYPE_LENGTH = 1;

    /**
     * Example: store 1234, POD 3, location type 1, location number 7 and sale type 2 format to
     * 0000001234, 03, 1, 07, 2, that is "0000001234031072".
     */
    private static final String CHECK_IN_CODE_FORMAT = "%010d%02d%d%02d%d";
    private static final String PAYMENT_ERROR = "errorCodes.paymentErrorCodes";
    private static final String PRODUCT_UNAVAILABLE_ERROR = "errorCodes.productUnavailableErrorCodes";
    /**
     * CLOSE_BRACE and ORDER_PICKUP wrap a store id into the "order pickup:{<id>}" metric string
     * sent with the check-in analytics event.
     */
    private static final String CLOSE_BRACE = "}";
    private static final String ORDER_PICKUP = "order pickup:{";

    /**
     * Set by each cashless check-in once totalize answers, even on its error path. It is cleared
     * only by clearFoundationalCachesAndClearBasket, and makeUnAttendedCheckIn does nothing while
     * it is null.
     */
    private FoundationalOrderRequest mPendingOrderRequest;
    private static FoundationalOrderManager sInstance;
    /**
     * While non-null, these temporary bag-fee values override the cached response, customer order
     * and checked-out order in getPendingFoundationalOrderResponse, getFoundationalCustomerOrder
     * and getCheckedOutOrder. invalidateTempDataForBagFee resets all three, and
     * removeFoundationalCaches calls it.
     */
    private static OrderResponse mTempOrderResponse = null;
    private static FoundationalCustomerOrder mTempCustomerOrder = null;
    private static Order mTempBagOrder = null;

    private FoundationalOrderManager() {
        //Private empty constructor
    }

    public static FoundationalOrderManager getInstance() {
        if (sInstance == null) {
            sInstance = new FoundationalOrderManager();
        }
        return sInstance;
    }

    /**
     * Returns the pending check-in response, first renewing the check-in when its code has
     * expired. Here the key FOUNDATIONAL_CHECKIN_ORDER_RESPONSE is read as a string holding the
     * expiry time in epoch milliseconds, separate from the object stored under the same key in the
     * object cache. No stored expiry means nothing is checked out, and the listener gets all
     * nulls.
     */
    public static void getFoundationalCheckedOutOrder(@NonNull final AsyncListener<OrderResponse> listener) {
        String checkoutTime = LocalDataManager.getSharedInstance().getString("FOUNDATIONAL_CHECKIN_ORDER_RESPONSE", null);
        if (checkoutTime != null) {
            Calendar calendar = Calendar.getInstance();
            // The stored text is the decimal millisecond value written by
            // setCheckInCodeExpirationTime.
            calendar.setTimeInMillis(Long.valueOf(checkoutTime));
            Order currentOrder = OrderingManager.getInstance().getCurrentOrder();
            Calendar newCalendar = Calendar.getInstance();
            // Renews only when now is past the expiry and a current order exists to check in
            // again. If the code has expired but there is no current order, the cached response is
            // returned as is.
            if (newCalendar.after(calendar) && currentOrder != null) {
                // check-in code has expired, check in again.
                OrderHelper.foundationalCheckIn(currentOrder, new AsyncListener() {
                    @Override
                    public void onResponse(Object response, AsyncToken token, final AsyncException exception) {
                        onFoundationalCheckInResponse((OrderResponse) response, token, exception);

                    }

                    public void onFoundationalCheckInResponse(OrderResponse response, AsyncToken token, final AsyncException exception) {
                        // A renewed response counts only if its error code is 0 and its total
                        // matches the previously cached response (hasProductErrors). Otherwise it
                        // goes to the shared error handler and nothing is cached.
                        if (response != null && !getInstance().hasProductErrors(response)) {
                            // The new response is cached and the expiry reset, so later calls
                            // return this response without another round trip until the new expiry
                            // passes.
                            LocalDataManager.getSharedInstance().addObjectToCache("FOUNDATIONAL_CHECKIN_ORDER_RESPONSE", response, -1L);
                            setCheckInCodeExpirationTime();
                            listener.onResponse(response, token, exception);
                        } else {
                            FoundationalOrderManager.getInstance().handleFoundationalCheckInError(response, exception, listener);
                        }
                    }
                });
            } else {
                listener.onResponse(getPendingFoundationalOrderResponse(), null, null);
            }
        } else {
            listener.onResponse(null, null, null);
        }

    }

    /**
     * The temp bag-fee response wins over the cached one, and the result is null when neither
     * exists. updateOrderPaymentForCheckIn, makeUnAttendedCheckIn and isProductPriceChanged read
     * fields of the result, so they require a response to be present.
     */
    public static OrderResponse getPendingFoundationalOrderResponse() {
        return (mTempOrderResponse != null ? mTempOrderResponse : LocalDataManager.getSharedInstance().getObjectFromCache("FOUNDATIONAL_CHECKIN_ORDER_RESPONSE", OrderResponse.class));
    }

    /**
     * Packs the check-in fields with CHECK_IN_CODE_FORMAT; the getters near the end of the class
     * cut them back out by fixed offsets.
     */
    private static String generateCheckInData(final Integer storeId, final int pod, final int location, final int locationNumber, final int saleType) {
        return (String.format(CHECK_IN_CODE_FORMAT, storeId, pod, location, locationNumber, saleType));
    }

    /**
     * Records a successful checkout so a later check-in can use it. It stores the pickup store
     * (current store, else the frequently visited one), the response, a customer-order record
     * built from the current order, the checked-out order via setCheckedOutOrder, and a fresh
     * check-in code expiry. The pickup store cached here is later read as the order-placed store
     * by trackCheckInCompleteAnalyticsEvent.
     */
    public static void saveSuccessFoundationalOrderData(final OrderResponse orderResponse) {
        OrderHelper.setIsPendingOrderModified(false);
        LocalDataManager.getSharedInstance().remove("STORES_NOTIFICATION_SHOWN");
        Store pickupStore = (OrderHelper.getCurrentStore() != null ? OrderHelper.getCurrentStore() : AccountHelper.getFrequentlyVisitStore());
        LocalDataManager.getSharedInstance().addObjectToCache("FOUNDATIONAL_PICKUP_STORE", pickupStore, -1L);
        LocalDataManager.getSharedInstance().addObjectToCache("FOUNDATIONAL_CHECKIN_ORDER_RESPONSE", orderResponse, -1L);
        FoundationalCustomerOrder foundationalCustomerOrder = OrderingManager.getInstance().fromOrderToFoundationalCustomerOrder(OrderingManager.getInstance().getCurrentOrder());
        LocalDataManager.getSharedInstance().addObjectToCache("FOUNDATIONAL_CHECKIN_CUSTOMER_ORDER", foundationalCustomerOrder, -1L);
        getInstance().setCheckedOutOrder(OrderingManager.getInstance().getCurrentOrder());
        setCheckInCodeExpirationTime();
        LocalDataManager.getSharedInstance().set("NEW_ORDER_CHECKOUT_EVENT", true);
    }

    /**
     * Example: with ordering.foundational.check_in_code_expiry set to 15, a checkout at 12:00
     * stores the millisecond value of 12:15, and getFoundationalCheckedOutOrder renews the
     * check-in on its first call after that.
     */
    private static void setCheckInCodeExpirationTime() {
        final int expiryTime = BuildAppConfig.getSharedInstance().getIntForKey("ordering.foundational.check_in_code_expiry");
        final Calendar expiryTimeCalendar = Calendar.getInstance();
        expiryTimeCalendar.add(Calendar.MINUTE, expiryTime);
        LocalDataManager.getSharedInstance().set("FOUNDATIONAL_CHECKIN_ORDER_RESPONSE", "" + expiryTimeCalendar.getTimeInMillis());
    }

    /**
     * Both remove and deleteObjectFromCache are called for FOUNDATIONAL_CHECKIN_ORDER_RESPONSE
     * because that key names both the expiry string and the cached response. This also drops the
     * cached checked-out order and the temp bag values.
     */
    private static void removeFoundationalCaches() {
        LocalDataManager.getSharedInstance().remove("STORES_NOTIFICATION_SHOWN");
        LocalDataManager.getSharedInstance().deleteObjectFromCache("FOUNDATIONAL_PICKUP_STORE");
        LocalDataManager.getSharedInstance().remove("FOUNDATIONAL_CHECKIN_ORDER_RESPONSE");
        LocalDataManager.getSharedInstance().deleteObjectFromCache("FOUNDATIONAL_CHECKIN_ORDER_RESPONSE");
        LocalDataManager.getSharedInstance().deleteObjectFromCache("FOUNDATIONAL_CHECKIN_CUSTOMER_ORDER");
        getInstance().setCheckedOutOrder(null);
        invalidateTempDataForBagFee();
    }

    /**
     * Removes only the expiry string and leaves the cached response object.
     * getPendingFoundationalOrderResponse still returns that response, while
     * getFoundationalCheckedOutOrder reports nothing checked out.
     */
    public static void removeOrderResponseFromFoudationalCache() {
        LocalDataManager.getSharedInstance().remove("FOUNDATIONAL_CHECKIN_ORDER_RESPONSE");
    }

    /**
     * The temp customer order is derived only when createTempOrderForBag has already set a temp
     * bag order; otherwise only the response override changes.
     */
    public static void setTempDataForBagFee(OrderResponse orderResponse) {
        mTempOrderResponse = orderResponse;
        if (mTempBagOrder != null)
            mTempCustomerOrder = OrderingManager.getInstance().fromOrderToFoundationalCustomerOrder(mTempBagOrder);
    }

    public static void invalidateTempDataForBagFee() {
        mTempOrderResponse = null;
        mTempCustomerOrder = null;
        mTempBagOrder = null;
    }

    /**
     * Lookup order: the temp bag order, then the order cached at checkout under CHECKIN_ORDER,
     * then the current order.
     */
    public Order getCheckedOutOrder() {
        Order checkedOutOrder;
        if (mTempBagOrder != null) {
            checkedOutOrder = mTempBagOrder;
        } else {
            checkedOutOrder = LocalDataManager.getSharedInstance().getObjectFromCache("CHECKIN_ORDER", Order.class);
            if (checkedOutOrder == null) {
                checkedOutOrder = OrderingManager.getInstance().getCurrentOrder();
            }
        }
        return checkedOutOrder;
    }

    /**
     * A null order deletes the cached entry instead of storing null; a non-null order is stored as
     * the result of duplicateOrder.
     */
    private void setCheckedOutOrder(final Order order) {
        if (order != null)
            LocalDataManager.getSharedInstance().addObjectToCache("CHECKIN_ORDER", OrderingManager.getInstance().duplicateOrder(order), -1L);
        else
            LocalDataManager.getSharedInstance().deleteObjectFromCache("CHECKIN_ORDER");
    }

    /**
     * Builds the temp bag order from a duplicate of the current order. Promotions are filled from
     * the cached checkout order only when the copy's list exists but is empty, and offers only
     * when the copy has none. A payment is added only when the copy has none: fromOrderPlacement 1
     * selects the front-counter POD, 2 the cold-kiosk POD, and any other value a null POD.
     */
    public Order createTempOrderForBag(int fromOrderPlacement) {
        OrderingManager orderingManager = OrderingManager.getInstance();
        mTempBagOrder = orderingManager.duplicateOrder(orderingManager.getCurrentOrder());
        Order checkinOrder = LocalDataManager.getSharedInstance().getObjectFromCache("CHECKIN_ORDER", Order.class);
        if (checkinOrder != null) {
            if (mTempBagOrder.getPromotions() != null && ListUtils.isEmpty(mTempBagOrder.getPromotions())) {
                mTempBagOrder.setPromotions(checkinOrder.getPromotions());
            }
            if (!mTempBagOrder.hasOffers()) {
                for (OrderOffer offer :
                        checkinOrder.getOffers()) {
                    mTempBagOrder.addOffer(offer);
                }
            }
        }
        if (mTempBagOrder != null && mTempBagOrder.getPayment() == null) {
            PointOfDistribution pointOfDistribution = fromOrderPlacement == 1 ? PointOfDistribution.FrontCounter : (fromOrderPlacement == 2 ? PointOfDistribution.ColdKiosk: null);
            mTempBagOrder.setPayment(getInstance().getOrderPaymentForCheckIn(null, pointOfDistribution));
        }
        return mTempBagOrder;
    }

    public Order getTempOrderForBag() {
        return mTempBagOrder;
    }

    /**
     * Table-service check-in: totalizes the checked-out order for storeId, then submits an
     * unattended check-in with location type 1 and the front-counter POD. Without a network the
     * listener gets all nulls and the in-progress flag is left untouched.
     */
    public void cashlessCheckInTableService(final Integer storeId, final String cvv,
                                            final int locationNumber, final Order.QRCodeSaleType saleType, final AsyncListener<OrderResponse> listener) {
        if (AppCoreUtils.isNetworkAvailable()) {
            mIsCheckinInProgress = true;
            Order orderToTotalize = getOrderForCheckInStore(storeId);
            OrderHelper.totalizePickUp(orderToTotalize, new AsyncListener() {
                @Override
                public void onResponse(Object response, AsyncToken token, AsyncException exception) {
                    onTableServiceCheckInTotalized((OrderResponse) response, token, exception);
                }

                public void onTableServiceCheckInTotalized(OrderResponse orderResponse, AsyncToken token, AsyncException exception) {
                    // The pending request is built before the response is checked, so it exists
                    // even when the error branch runs.
                    final String checkInData = generateCheckInData(storeId, PointOfDistribution.FrontCounter.integerValue(), 1, locationNumber, saleType.integerValue());
                    mPendingOrderRequest = new FoundationalOrderRequest(getOrderPaymentForCheckIn(cvv, PointOfDistribution.FrontCounter), checkInData, saleType.integerValue(), storeId);
                    // Success needs a non-null response with error code 0 and the same total as
                    // the pending response; a changed total is routed to the error handler just
                    // like an error code.
                    if (orderResponse != null && !hasProductErrors(orderResponse)) {
                        OrderHelper.addPromotionBasketInfo(orderResponse, false);
                        // With additionalCards false, this first attempt sends only the main
                        // payment.
                        makeUnAttendedCheckIn(false, listener);
                    } else {
                        mIsCheckinInProgress = false;
                        handleFoundationalCheckInError(orderResponse, exception, listener);
                    }
                }
            });
        } else {
            listener.onResponse(null, null, null);
        }
    }

    /**
     * Sets storeId on the order returned by getCheckedOutOrder, which may be the temp bag order or
     * the current order itself, so that object keeps the new store id after this call.
     */
    @NonNull
    private Order getOrderForCheckInStore(final Integer storeId) {
        Order orderToTotalize = getCheckedOutOrder();
        orderToTotalize.setStoreId(storeId);
        return orderToTotalize;
    }

    /**
     * Same flow as the table-service check-in, but with location type 0.
     */
    public void cashlessCheckInLobby(final Integer storeId, final String cvv,
                                     final int locationNumber, final Order.QRCodeSaleType saleType, final AsyncListener<OrderResponse> listener) {
        if (AppCoreUtils.isNetworkAvailable()) {
            mIsCheckinInProgress = true;
            OrderHelper.totalizePickUp(getOrderForCheckInStore(storeId), new AsyncListener() {
                @Override
                public void onResponse(Object response, AsyncToken token, AsyncException exception) {
                    onLobbyCheckInTotalized((OrderResponse) response, token, exception);
                }

                public void onLobbyCheckInTotalized(OrderResponse orderResponse, AsyncToken token, AsyncException exception) {
                    final String checkInData = generateCheckInData(storeId, PointOfDistribution.FrontCounter.integerValue(), 0, locationNumber, saleType.integerValue());
                    mPendingOrderRequest = new FoundationalOrderRequest(getOrderPaymentForCheckIn(cvv, PointOfDistribution.FrontCounter), checkInData, saleType.integerValue(), storeId);
                    if (orderResponse != null && !hasProductErrors(orderResponse)) {
                        OrderHelper.addPromotionBasketInfo(orderResponse, false);
                        makeUnAttendedCheckIn(false, listener);
                    } else {
                        mIsCheckinInProgress = false;
                        handleFoundationalCheckInError(orderResponse, exception, listener);
                    }
                }
            });
        } else {
            listener.onResponse(null, null, null);
        }
    }

    /**
     * Curbside check-in: uses the cold-kiosk POD and location type 4. Payment always comes from
     * the saved customer order's card, not from the checked-out order's payment.
     */
    public void cashlessCheckInCurbside(final Integer storeId, final String cvv,
                                        final Integer locationNumber, final Order.QRCodeSaleType saleType, final AsyncListener<OrderResponse> listener) {
        if (AppCoreUtils.isNetworkAvailable()) {
            mIsCheckinInProgress = true;
            OrderHelper.totalizePickUp(getOrderForCheckInStore(storeId), new AsyncListener() {
                @Override
                public void onResponse(Object response, AsyncToken token, AsyncException exception) {
                    onCurbsideCheckInTotalized((OrderResponse) response, token, exception);
                }

                public void onCurbsideCheckInTotalized(OrderResponse orderResponse, AsyncToken token, AsyncException exception) {
                    final String checkInData = generateCheckInData(storeId, PointOfDistribution.ColdKiosk.integerValue(), 4, locationNumber, saleType.integerValue());
                    mPendingOrderRequest = new FoundationalOrderRequest(getOrderPaymentForCurbsideCheckIn(cvv, PointOfDistribution.ColdKiosk), checkInData, saleType.integerValue(), storeId);
                    if (orderResponse != null && !hasProductErrors(orderResponse)) {
                        OrderHelper.addPromotionBasketInfo(orderResponse, false);
                        makeUnAttendedCheckIn(false, listener);
                    } else {
                        mIsCheckinInProgress = false;
                        handleFoundationalCheckInError(orderResponse, exception, listener);
                    }
                }
            });
        } else {
            listener.onResponse(null, null, null);
        }
    }

    /**
     * Prefers the checked-out order's payment and falls back to the saved customer order's card,
     * which requires a saved customer order. The POD, the pending response's payment id and the
     * CVV are then stamped onto that payment.
     */
    public OrderPayment getOrderPaymentForCheckIn(final String cvv, PointOfDistribution pod) {
        FoundationalCustomerOrder foundationalCustomerOrder = getFoundationalCustomerOrder();
        OrderPayment orderPayment = (getCheckedOutOrder().getPayment() != null) ? getCheckedOutOrder().getPayment() : OrderPayment.fromPaymentCard(foundationalCustomerOrder.getPaymentCard());
        return updateOrderPaymentForCheckIn(orderPayment, cvv, pod);
    }

    /**
     * Mutates and returns the same payment object; a null payment is returned untouched. The
     * pending response must exist to supply the payment id.
     */
    private OrderPayment updateOrderPaymentForCheckIn(OrderPayment orderPayment, String cvv, PointOfDistribution pod) {
        OrderResponse orderResponse = getPendingFoundationalOrderResponse();
        if (orderPayment != null) {
            orderPayment.setPOD(pod);
            orderPayment.setOrderPaymentId(orderResponse.getOrderPaymentId());
            orderPayment.setCVV(cvv);
        }
        return orderPayment;
    }

    public OrderPayment getOrderPaymentForCurbsideCheckIn(final String cvv, PointOfDistribution pod) {
        FoundationalCustomerOrder foundationalCustomerOrder = getFoundationalCustomerOrder();
        OrderPayment orderPayment = OrderPayment.fromPaymentCard(foundationalCustomerOrder.getPaymentCard());
        return updateOrderPaymentForCheckIn(orderPayment, cvv, pod);
    }

    /**
     * The temp customer order from setTempDataForBagFee wins over the one cached at checkout.
     */
    public FoundationalCustomerOrder getFoundationalCustomerOrder() {
        return mTempCustomerOrder != null ? mTempCustomerOrder : LocalDataManager.getSharedInstance().getObjectFromCache("FOUNDATIONAL_CHECKIN_CUSTOMER_ORDER", FoundationalCustomerOrder.class);
    }

    /**
     * Sends the pending request as an unattended check-in keyed by the pending response's check-in
     * code, with the store, payment, price type and the response's price-changed flag. Without a
     * pending request nothing is sent and the listener is never called. With additionalCards true,
     * the request's extra payment cards are attached.
     */
    public void makeUnAttendedCheckIn(final boolean additionalCards, final AsyncListener<OrderResponse> listener) {
        if (mPendingOrderRequest != null) {
            final OrderResponse pendingFoundationalOrderResponse = getPendingFoundationalOrderResponse();
            // The foundational POD pickup store takes precedence over the current store.
            Store store = OrderHelper.getFoundationalPODPickUpStore() != null ? OrderHelper.getFoundationalPODPickUpStore() : OrderHelper.getCurrentStore();
            OrderUnAttendedCheckIn orderUnAttendedCheckIn = new OrderUnAttendedCheckIn();
            orderUnAttendedCheckIn.setCheckInData(mPendingOrderRequest.getCheckInData());
            orderUnAttendedCheckIn.setStoreID(String.valueOf(store.getStoreId()));
            orderUnAttendedCheckIn.setOrderPayment(mPendingOrderRequest.getOrderPayment());
            orderUnAttendedCheckIn.setPriceType(mPendingOrderRequest.getPriceType());
            orderUnAttendedCheckIn.setPriceChanged(pendingFoundationalOrderResponse.getPriceChanged());
            if (additionalCards) {
                orderUnAttendedCheckIn.setAdditionalPayments(mPendingOrderRequest.getAdditionalCards());
            }
            OrderingModule orderingModule = (OrderingModule) ModuleManager.getModule("Ordering");
            if (AppCoreUtils.isNetworkAvailable()) {
                orderingModule.orderUnAttendedCheckIn(pendingFoundationalOrderResponse.getCheckInCode(), orderUnAttendedCheckIn, new AsyncListener() {
                    @Override
                    public void onResponse(Object response, AsyncToken token, AsyncException exception) {
                        onUnAttendedCheckInResponse((OrderResponse) response, token, exception);
                    }

                    public void onUnAttendedCheckInResponse(OrderResponse orderResponse, AsyncToken token, AsyncException exception) {
                        // The in-progress flag is cleared on any answer, success or failure.
                        mIsCheckinInProgress = false;
                        // Success requires no exception and error code 0; anything else goes
                        // through handleFoundationalCheckInError.
                        if (exception == null && orderResponse.getErrorCode() == 0) {
                            listener.onResponse(orderResponse, token, null);
                        } else {
                            handleFoundationalCheckInError(orderResponse, exception, listener);
                        }
                    }
                });
            } else {
                listener.onResponse(null, null, null);
            }
        }
    }

    /**
     * Polls the server with the pending response's check-in code. When the store reports the order
     * attended or unattended, the response takes the display order number, is saved as a success,
     * the basket is cleared and the listener gets true. Any other status gives false together with
     * the exception. Without a pending response no request is made and the listener is not called.
     */
    public void checkFCPendingOrderStatus(final AsyncListener<Boolean> listener) {
        final OrderResponse pendingOrderResponse = getPendingFoundationalOrderResponse();
        if (pendingOrderResponse != null) {
            OrderingModule orderingModule = ((OrderingModule) ModuleManager.getModule("Ordering"));
            orderingModule.checkFCOrderStatus(pendingOrderResponse.getCheckInCode(), new AsyncListener() {
                @Override
                public void onResponse(Object response, AsyncToken token, AsyncException exception) {
                    onOrderStatusResponse((FoundationalOrderStatusResponse) response, token, exception);
                }

                public void onOrderStatusResponse(FoundationalOrderStatusResponse response, AsyncToken token, AsyncException exception) {
                    boolean flag = false;
                    if (response != null && (response.isAttended() || response.isUnAttended())) {
                        pendingOrderResponse.setDisplayOrderNumber(response.getDisplayOrderNumber());
                        saveSuccessOrderAndClearBasket(pendingOrderResponse, response.isAttended());
                        flag = true;
                    }
                    if (listener != null) {
                        listener.onResponse(flag, token, exception);
                    }
                }
            });
        }
    }

    /**
     * Order matters here. saveFoundationalSuccessOrder reads the customer order, the cached pickup
     * store, the pending response and mPendingOrderRequest, and
     * clearFoundationalCachesAndClearBasket wipes all of them, so the save must run first. The
     * checked-out order's price type is copied onto the response before it is stored.
     */
    public void saveSuccessOrderAndClearBasket(final OrderResponse orderResponse, final boolean attended) {
        // Deal items are cleared only when the current order carries offers.
        if (!ListUtils.isEmpty(OrderingManager.getInstance().getCurrentOrder().getOffers())) {
            DealHelper.clearDealsItemsInCache();
        }
        if (getInstance().getCheckedOutOrder() != null) {
            orderResponse.setPriceType(getInstance().getCheckedOutOrder().getPriceType());
        }
        saveFoundationalSuccessOrder(orderResponse, mPendingOrderRequest != null ? mPendingOrderRequest.getCheckInData() : null, attended);
        clearFoundationalCachesAndClearBasket();
    }

    /**
     * Clears every foundational cache and temp value, resets the pending-order flags, drops the
     * pending request, deletes the current order and empties the basket. The last call passes the
     * current order, as it stands after the deletion, to the SDK OrderManager.
     */
    public void clearFoundationalCachesAndClearBasket() {
        removeFoundationalCaches();
        OrderHelper.setPendingOrderForCheckinAvailable(false);
        OrderHelper.setIsPendingOrderModified(false);
        mPendingOrderRequest = null;
        OrderingManager.getInstance().deleteCurrentOrder();
        OrderingManager.getInstance().clearBasket();
        OrderManager.getInstance().updateCurrentOrder(OrderingManager.getInstance().getCurrentOrder());
    }

    public FoundationalOrderRequest getPendingOrderRequest() {
        return mPendingOrderRequest;
    }

    /**
     * Each getter below slices one fixed part of a check-in data string and returns null for null
     * input; the string must reach the part's end index or substring throws. For
     * "0000001234031072", this returns "07", getPOD "03", getPODLocationType "1" and getSalesType
     * "2".
     */
    public String getOrderLocationNumber(String checkInCode) {
        return (checkInCode != null ? checkInCode.substring(CHECK_IN_LOCATION_INDEX, CHECK_IN_LOCATION_INDEX + CHECK_IN_LOCATION_LENGTH) : null);
    }

    public String getPOD(String checkInCode) {
        return (checkInCode != null ? checkInCode.substring(CHECK_IN_POD_INDEX, CHECK_IN_POD_INDEX + CHECK_IN_POD_LENGTH) : null);
    }

    public String getPODLocationType(String checkInCode) {
        return (checkInCode != null ? checkInCode.substring(CHECK_IN_LOCATION_TYPE_INDEX, CHECK_IN_LOCATION_TYPE_INDEX + CHECK_IN_LOCATION_TYPE_LENGTH) : null);
    }

    public String getSalesType(String checkInCode) {
        return (checkInCode != null ? checkInCode.substring(CHECK_IN_SALE_TYPE_INDEX, CHECK_IN_SALE_TYPE_INDEX + CHECK_IN_SALE_TYPE_LENGTH) : null);
    }

    /**
     * Error code -6020, checked by PODUtil.isSameEcpCode against the response or the exception,
     * goes to partial-payment handling. Otherwise a non-null response is passed on without the
     * exception so the caller can read its error code. With no response, only the exception is
     * passed.
     */
    private void handleFoundationalCheckInError(final OrderResponse orderResponse, final AsyncException exception, final AsyncListener<OrderResponse> listener) {
        if (PODUtil.isSameEcpCode(orderResponse, exception, -6020)) {
            handlePartialPayment(orderResponse, exception, listener);
        } else if (orderResponse != null) {
            listener.onResponse(orderResponse, null, null);
        } else {
            listener.onResponse(null, null, exception);
        }
    }

    /**
     * With ordering.partialPaymentEnabled on, the listener gets both the response and the
     * exception; with it off, only the exception.
     */
    private void handlePartialPayment(final OrderResponse orderResponse, final AsyncException exception, final AsyncListener<OrderResponse> listener) {
        if (ServerConfig.getSharedInstance().getBooleanForKey("ordering.partialPaymentEnabled")) {

            listener.onResponse(orderResponse, null, exception);
        } else {
            listener.onResponse(null, null, exception);
        }
    }

    /**
     * Both code lists come from app config as lists of Double, the form Gson gives JSON numbers in
     * untyped collections, and are converted to Integer.
     */
    public ArrayList<Integer> getProductUnavailableCodes() {
        return getIntegerArrayList((ArrayList<Double>) BuildAppConfig.getSharedInstance().getValueForKey(PRODUCT_UNAVAILABLE_ERROR));
    }

    public ArrayList<Integer> getPaymentErrorCodes() {
        return getIntegerArrayList((ArrayList<Double>) BuildAppConfig.getSharedInstance().getValueForKey(PAYMENT_ERROR));
    }

    /**
     * intValue truncates, so 6023.0 becomes 6023. A null list makes the loop throw, so the config
     * key must be present.
     */
    private ArrayList<Integer> getIntegerArrayList(final ArrayList<Double> doubleArrayList) {
        final ArrayList<Integer> integerArrayList = new ArrayList();
        for (Double code : doubleArrayList) {
            integerArrayList.add(code.intValue());
        }
        return integerArrayList;
    }

    public boolean isCheckinInProgress() {
        return mIsCheckinInProgress;
    }

    public void setIsCheckinInProgress(final boolean isCheckinInProgress) {
        mIsCheckinInProgress = isCheckinInProgress;
    }

    /**
     * Completes the customer-order record saved at checkout and prepends it to
     * RECENT_FOUNDATIONAL_ORDER, so the list is newest first. The list is created on first use and
     * is not trimmed here. When no customer order is found, nothing is saved and no analytics
     * event is sent.
     */
    private void saveFoundationalSuccessOrder(final OrderResponse orderResponse, String checkInData, final boolean attendedOrder) {
        FoundationalCustomerOrder customerOrder = getFoundationalCustomerOrder();
        if (customerOrder != null) {
            Store pickUpStore = OrderHelper.getFoundationalPODPickUpStore();
            // The pickup address comes from the foundational POD pickup store, else from the
            // current store.
            if (pickUpStore != null)
                customerOrder.setPickupStoreAddress(pickUpStore.getAddress1());
            else
                customerOrder.setPickupStoreAddress(OrderHelper.getCurrentStore().getAddress1());
            customerOrder.setOrderResponse(orderResponse);
            customerOrder.setOrderTime(Calendar.getInstance().getTimeInMillis());
            customerOrder.setCheckInPOD(orderResponse.getPOD());
            // checkInData is null when mPendingOrderRequest was null; the record then keeps no
            // check-in data or location number.
            if (checkInData != null) {
                customerOrder.setCheckInData(checkInData);
                // The location number is cut from the check-in code unless a
                // CHECK_IN_LOCATION_NUMBER override is stored.
                customerOrder.setLocationNumber(updatedLocationNumber(getOrderLocationNumber(checkInData)));
            }
            customerOrder.setAttendedOrder(attendedOrder);
            List<FoundationalCustomerOrder> customerOrderList = LocalDataManager.getSharedInstance().getObjectFromCache("RECENT_FOUNDATIONAL_ORDER", new TypeToken<List<FoundationalCustomerOrder>>() {
            }.getType());
            if (customerOrderList == null) {
                customerOrderList = new ArrayList<>(1);
            }
            customerOrderList.add(0, customerOrder);
            LocalDataManager.getSharedInstance().addObjectToCache("RECENT_FOUNDATIONAL_ORDER", customerOrderList, -1L);
            trackCheckInCompleteAnalyticsEvent(pickUpStore != null ? pickUpStore : OrderHelper.getCurrentStore());
        }
    }

    /**
     * The order-placed store is the one cached at checkout under FOUNDATIONAL_PICKUP_STORE, and
     * the pickup store is the one checked in at. Both, plus the pending response's check-in code,
     * go into the event. Keys and values pair by index, and both metrics are 1 for this one
     * check-in. Example: pickup store 512 gives the metric "order pickup:{512}".
     */
    private void trackCheckInCompleteAnalyticsEvent(final Store pickupStore) {
        Store placedStore = LocalDataManager.getSharedInstance().getObjectFromCache("FOUNDATIONAL_PICKUP_STORE", Store.class);
        int orderPlacedStoreId = placedStore.getStoreId();
        String orderPlacedLatLon = placedStore.getLatitude() + "," + placedStore.getLongitude();
        String orderPickupLatLon = pickupStore.getLatitude() + "," + pickupStore.getLongitude();
        final String checkedInOrderNumber = getPendingFoundationalOrderResponse().getOrderView().getCheckInCode();
        AnalyticsDataModel analyticsDataModel = new AnalyticsDataModel();
        String[] key = {"custom_order_number", "custom_store_id", "custom_order_placed_lat_lng", "custom_pickup_store_lat_lng", "custom_metric_check-in", "custom_metric_order_fulfillment"};
        String[] value = {checkedInOrderNumber, String.valueOf(orderPlacedStoreId), orderPlacedLatLon, orderPickupLatLon, String.valueOf(1), String.valueOf(1)};
        analyticsDataModel.setKey(key);
        analyticsDataModel.setValue(value);
        final String orderMetrics = ORDER_PICKUP + String.valueOf(pickupStore.getStoreId()) + CLOSE_BRACE;
        AnalyticsHelper.getAnalyticsHelper().trackEvent("orderPickup", "foundational checkin", "order pickup", orderMetrics, analyticsDataModel);
    }

    /**
     * Reads and then removes the override, so it applies to one saved order only. An empty or
     * missing override falls back to the number cut from the check-in code.
     */
    private String updatedLocationNumber(final String defaultNumber) {
        String updatedLocationNumber = LocalDataManager.getSharedInstance().getString("CHECK_IN_LOCATION_NUMBER", null);
        LocalDataManager.getSharedInstance().remove("CHECK_IN_LOCATION_NUMBER");
        return (!AppCoreUtils.isEmpty(updatedLocationNumber) ? updatedLocationNumber : defaultNumber);
    }

    /**
     * Schedules a thank-you notification when enabled; the server setting is the default, and a
     * local value under the same key overrides it. Attended orders notify at order time,
     * unattended ones after ordering.foundational.un_attended_thank_you minutes. The delay is in
     * seconds from now: an order at 12:00 with 10 minutes, checked at 12:03, gives 420 seconds. A
     * target time already past gives zero or a negative delay, and orders without a positive order
     * time are skipped.
     */
    void postThankYouNotification(FoundationalCustomerOrder customerOrder, boolean isAttentended, Context context) {
        boolean ispodUnattendedNotification = ServerConfig.getSharedInstance().getBooleanForKey("user_interface.order.podNotification.unattended");
        boolean isUnattendedNotification = LocalDataManager.getSharedInstance().getBoolean("user_interface.order.podNotification.unattended", ispodUnattendedNotification);
        if (isUnattendedNotification && customerOrder.getOrderTime() > 0) {
            Calendar timeToNotify = Calendar.getInstance();
            timeToNotify.setTimeInMillis(customerOrder.getOrderTime());
            timeToNotify.add(Calendar.MINUTE, (isAttentended ? 0 : BuildAppConfig.getSharedInstance().getIntForKey("ordering.foundational.un_attended_thank_you")));
            McDAlarmManager.scheduleNotificationAlarm(context, (int) TimeUnit.MILLISECONDS.toSeconds(timeToNotify.getTimeInMillis() - Calendar.getInstance().getTimeInMillis()));
        }
    }

    /**
     * A non-zero error code, or a total different from the pending response's total, counts as an
     * error.
     */
    private boolean hasProductErrors(final OrderResponse orderResponse) {
        return orderResponse.getErrorCode() != 0 || isProductPriceChanged(orderResponse);
    }

    /**
     * Compares totals with equals, so the pending response must exist and have a non-null total.
     */
    public boolean isProductPriceChanged(OrderResponse orderResponse) {
        return !getPendingFoundationalOrderResponse().getTotalValue().equals(orderResponse.getTotalValue());
    }
}
