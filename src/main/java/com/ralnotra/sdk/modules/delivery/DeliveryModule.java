/*
 * Sends delivery requests to the middleware connector, each carrying the current session token and
 * answered on the caller's AsyncListener. Order-based calls build their body with orderBody, which
 * serializes the order, and the address when given, to JSON with the connector's Gson. Checkout
 * with a CVV stores a non-null answer on the order before passing it on. The single-order status
 * lookup narrows the list answer to its first entry. The tracking flag is sent with the next
 * status lookup and cleared at once.
 */
package com.ralnotra.sdk.modules.delivery;

import com.google.gson.reflect.TypeToken;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.connectors.ConnectorManager;
import com.ralnotra.sdk.connectors.middleware.MiddlewareConnector;
import com.ralnotra.sdk.connectors.middleware.request.MWJSONRequestBody;
import com.ralnotra.sdk.connectors.middleware.response.MWDeliveryCheckOutResponse;
import com.ralnotra.sdk.modules.BaseModule;
import com.ralnotra.sdk.modules.customer.CustomerProfile;
import com.ralnotra.sdk.modules.models.CustomerAddress;
import com.ralnotra.sdk.modules.models.DeliveryStatusResponse;
import com.ralnotra.sdk.modules.models.Order;
import com.ralnotra.sdk.modules.models.OrderResponse;
import com.ralnotra.sdk.modules.storelocator.Store;
import com.ralnotra.sdk.services.network.RequestProvider.MethodType;
import com.ralnotra.sdk.services.network.SessionManager;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Delivery through the middleware: the store that delivers to an address at a time, the delivery
 * charge, validation and checkout of a delivery order, and the status of the customer's deliveries.
 */
public class DeliveryModule extends BaseModule {

    public static final String NAME = "Delivery";

    /**
     * The next status lookup asks the middleware to refresh the tracking from the courier first.
     */
    private boolean mNeedsToUpdateDeliveryTracking;

    /**
     * Looked up by name from ConnectorManager on every request rather than kept; the cast assumes
     * the connector registered under that name is a MiddlewareConnector.
     */
    private static MiddlewareConnector connector() {
        return (MiddlewareConnector) ConnectorManager.getConnector(MiddlewareConnector.NAME);
    }

    /**
     * Read anew for each request, so a call made after the session changes carries the new token.
     */
    private static String token() {
        return SessionManager.getInstance().getToken();
    }

    /**
     * Both values go in as JSON strings; the address key is left out when address is null, whereas
     * getDeliveryStore always puts it.
     */
    private static MWJSONRequestBody orderBody(Order order, CustomerAddress address) {
        MWJSONRequestBody body = new MWJSONRequestBody();
        body.put("order", MiddlewareConnector.getGson().toJson(order));
        if (address != null) {
            body.put("deliveryAddress", MiddlewareConnector.getGson().toJson(address));
        }
        return body;
    }

    public void getDeliveryStore(CustomerAddress address, Date deliveryTime, CustomerProfile profile, AsyncListener listener) {
        MWJSONRequestBody body = new MWJSONRequestBody();
        body.put("deliveryAddress", MiddlewareConnector.getGson().toJson(address));
        // The time is sent as epoch milliseconds in a string; a Date one second after the epoch
        // becomes "1000". A null time or profile puts null under its key.
        body.put("deliveryTime", deliveryTime == null ? null : String.valueOf(deliveryTime.getTime()));
        body.put("customerId", profile == null ? null : String.valueOf(profile.getCustomerId()));
        connector().send(MethodType.POST, "/delivery/store", null, body, token(), Store.class, listener);
    }

    public void lookupDeliveryCharge(Order order, AsyncListener<OrderResponse> listener) {
        // Uses the order's own delivery address, so order must not be null here.
        connector().send(MethodType.POST, "/delivery/charge", null, orderBody(order, order.getDeliveryAddress()), token(),
                OrderResponse.class, listener);
    }

    public void validate(AsyncListener<OrderResponse> listener, Order order) {
        // Same body as lookupDeliveryCharge; only the path differs.
        connector().send(MethodType.POST, "/delivery/validate", null, orderBody(order, order.getDeliveryAddress()), token(),
                OrderResponse.class, listener);
    }

    /**
     * Checks the delivery order out (with the card's CVV when asked); the answer is kept on the
     * order.
     */
    public void checkout(final Order order, String cvv, CustomerAddress address, final AsyncListener<OrderResponse> listener) {
        // Uses the given address, not order.getDeliveryAddress(), so the caller chooses the
        // address sent with the checkout.
        MWJSONRequestBody body = orderBody(order, address);
        body.put("cvv", cvv);
        connector().send(MethodType.POST, "/delivery/checkout", null, body, token(), OrderResponse.class,
                new AsyncListener<OrderResponse>() {
                    @Override
                    public void onResponse(OrderResponse response, AsyncToken token, AsyncException exception) {
                        // A null answer leaves the order's earlier check-in result in place; the
                        // caller's listener is called either way, with the same token and
                        // exception.
                        if (response != null) {
                            order.setCheckinResult(response);
                        }
                        listener.onResponse(response, token, exception);
                    }
                });
    }

    /**
     * As {@link #checkout(Order, String, CustomerAddress, AsyncListener)}, answered with the
     * middleware's whole checkout answer.
     */
    public void checkout(Order order, CustomerAddress address, AsyncListener<MWDeliveryCheckOutResponse> listener) {
        // Uses sendForAnswer and puts no cvv key; the answer is not stored on the order.
        connector().sendForAnswer(MethodType.POST, "/delivery/checkout", null, orderBody(order, address), token(),
                MWDeliveryCheckOutResponse.class, listener);
    }

    /**
     * Affects only the next call to either getDeliveryStatus, which clears it.
     */
    public void setNeedsToUpdateDeliveryTracking(boolean needsToUpdateDeliveryTracking) {
        mNeedsToUpdateDeliveryTracking = needsToUpdateDeliveryTracking;
    }

    private Map<String, String> statusQuery(String orderNumber) {
        Map<String, String> query = new java.util.HashMap<>();
        query.put("orderNumber", orderNumber);
        query.put("updateTracking", String.valueOf(mNeedsToUpdateDeliveryTracking));
        // Cleared as the query is built, before any answer arrives, so after
        // setNeedsToUpdateDeliveryTracking(true) the first lookup sends "true" and the next sends
        // "false", even if the first one failed.
        mNeedsToUpdateDeliveryTracking = false;
        return query;
    }

    /**
     * The status of each of the customer's open deliveries.
     */
    public void getDeliveryStatus(AsyncListener<List<DeliveryStatusResponse>> listener) {
        // With no order number the query puts null under orderNumber; the TypeToken gives Gson the
        // generic list type.
        connector().send(MethodType.GET, "/delivery/status", statusQuery(null), null, token(),
                new TypeToken<List<DeliveryStatusResponse>>() {
                }.getType(), listener);
    }

    public void getDeliveryStatus(String orderNumber, final AsyncListener<DeliveryStatusResponse> listener) {
        connector().send(MethodType.GET, "/delivery/status", statusQuery(orderNumber), null, token(),
                new TypeToken<List<DeliveryStatusResponse>>() {
                }.getType(), new AsyncListener<List<DeliveryStatusResponse>>() {
                    @Override
                    public void onResponse(List<DeliveryStatusResponse> statuses, AsyncToken token, AsyncException exception) {
                        // Asks for the same list type as the all-orders call and hands on only the
                        // first entry; a null or empty list gives null, with the token and
                        // exception passed through unchanged.
                        listener.onResponse(statuses == null || statuses.isEmpty() ? null : statuses.get(0), token, exception);
                    }
                });
    }

    /**
     * Asks the store to hurry a delivery; answered with the time it was hastened.
     */
    public void getDeliveryHastenOrder(String orderNumber, AsyncListener<String> listener) {
        MWJSONRequestBody body = new MWJSONRequestBody();
        body.put("orderNumber", orderNumber);
        // This path sits under /order rather than /delivery, and the answer is parsed as a plain
        // String.
        connector().send(MethodType.POST, "/order/delivery/hasten", null, body, token(), String.class, listener);
    }
}
