/*
 * Serves the app's ordering calls in two kinds. Network calls turn an Order into JSON and send it
 * with the session token through the middleware connector. Local calls read the catalog database
 * for menus, products and store prices. Most network methods take the order as an argument, while
 * the overloads without one, and getUpsellItems, use the order in progress from OrderManager.
 * totalize, preparePayment and checkin store the middleware's answer on the order before calling
 * back, so later steps read those results from the same object. Catalog reads run synchronously,
 * and their listener-style methods call back before returning. Store lookups are handed to the
 * store locator module.
 */
package com.ralnotra.sdk.modules.ordering;

import android.database.Cursor;

import com.google.gson.reflect.TypeToken;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.connectors.ConnectorManager;
import com.ralnotra.sdk.connectors.middleware.MiddlewareConnector;
import com.ralnotra.sdk.connectors.middleware.request.MWInvoiceRequest;
import com.ralnotra.sdk.connectors.middleware.request.MWJSONRequestBody;
import com.ralnotra.sdk.connectors.middleware.request.MWLikeOrUnLikeRequest;
import com.ralnotra.sdk.connectors.middleware.response.MWBoundaryCrossCheckInResponse;
import com.ralnotra.sdk.connectors.middleware.response.MWCancelOrderResponse;
import com.ralnotra.sdk.connectors.middleware.response.MWCheckinResponse;
import com.ralnotra.sdk.connectors.middleware.response.MWInvoiceResponse;
import com.ralnotra.sdk.connectors.middleware.response.MWLikeOrUnlike;
import com.ralnotra.sdk.connectors.middleware.response.MWLikeOrUnlikeResponse;
import com.ralnotra.sdk.connectors.middleware.response.MWLookupOrderResponse;
import com.ralnotra.sdk.modules.BaseModule;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.models.Category;
import com.ralnotra.sdk.modules.models.CustomerOrder;
import com.ralnotra.sdk.modules.models.FoundationalOrderStatusResponse;
import com.ralnotra.sdk.modules.models.InvoiceRequestResult;
import com.ralnotra.sdk.modules.models.MenuType;
import com.ralnotra.sdk.modules.models.Order;
import com.ralnotra.sdk.modules.models.OrderResponse;
import com.ralnotra.sdk.modules.models.OrderUnAttendedCheckIn;
import com.ralnotra.sdk.modules.models.PaymentMethod;
import com.ralnotra.sdk.modules.models.Product;
import com.ralnotra.sdk.modules.models.StoreProduct;
import com.ralnotra.sdk.modules.storelocator.Store;
import com.ralnotra.sdk.modules.storelocator.StoreLocatorModule;
import com.ralnotra.sdk.services.configuration.Configuration;
import com.ralnotra.sdk.services.data.database.DatabaseHelper;
import com.ralnotra.sdk.services.data.provider.helper.OrderingHelper;
import com.ralnotra.sdk.services.network.RequestManager;
import com.ralnotra.sdk.services.network.RequestProvider.MethodType;
import com.ralnotra.sdk.services.network.SessionManager;
import com.ralnotra.sdk.sso.model.CustomerPersonalizedAndRecentItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Ordering: the menu of the current store from the catalog, and the order's way through the
 * middleware (totalize, prepare the payment, check in, look up, cancel), with likes, counters and
 * suggestions of products.
 */
public class OrderingModule extends BaseModule {

    public static final String NAME = "Ordering";

    private static final String KEY_PAYMENT_METHOD_IDS = "supportedPaymentMethods.paymentMethodIDs";

    /**
     * Fetched from ConnectorManager on every call rather than kept, so each request uses the
     * connector registered at that moment.
     */
    private MiddlewareConnector connector() {
        return (MiddlewareConnector) ConnectorManager.getConnector(MiddlewareConnector.NAME);
    }

    /**
     * Read again for each request, so a token changed in the session is used by the next call.
     */
    private static String token() {
        return SessionManager.getInstance().getToken();
    }

    /**
     * The whole order is sent as one JSON string under the key "order", built with the middleware
     * connector's Gson.
     */
    private static MWJSONRequestBody orderBody(Order order) {
        MWJSONRequestBody body = new MWJSONRequestBody();
        body.put("order", MiddlewareConnector.getGson().toJson(order));
        return body;
    }

    /**
     * Arguments alternate name and value. The loop needs i + 1 in range, so an odd trailing name
     * is dropped: ("a", "1", "b") gives {a=1}. A repeated name keeps its last value, and null
     * values are stored as they are.
     */
    private static Map<String, String> query(String... namesAndValues) {
        Map<String, String> query = new HashMap<>();
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            query.put(namesAndValues[i], namesAndValues[i + 1]);
        }
        return query;
    }

    private static Order current() {
        return OrderManager.getInstance().getCurrentOrder();
    }

    // ---- the order's way

    public void totalize(AsyncListener<OrderResponse> listener) {
        totalize(current(), listener);
    }

    /**
     * Has the middleware price the order; its answer is kept on the order.
     */
    public void totalize(final Order order, final AsyncListener<OrderResponse> listener) {
        // No query parameters, because the order travels in the body.
        connector().send(MethodType.POST, "/order/totalize", null, orderBody(order), token(), OrderResponse.class,
                new AsyncListener<OrderResponse>() {
                    @Override
                    public void onResponse(OrderResponse response, AsyncToken token, AsyncException exception) {
                        // On failure the response is null and the order keeps any earlier totalize
                        // result. The listener is called either way, with the exception.
                        if (response != null) {
                            order.setTotalizeResult(response);
                        }
                        // Called after setTotalizeResult, so the listener already sees the updated
                        // order.
                        listener.onResponse(response, token, exception);
                    }
                });
    }

    /**
     * Has the middleware prepare the order's payment; its answer is kept on the order.
     */
    public void preparePayment(final Order order, final AsyncListener<OrderResponse> listener) {
        connector().send(MethodType.POST, "/order/preparePayment", null, orderBody(order), token(), OrderResponse.class,
                new AsyncListener<OrderResponse>() {
                    @Override
                    public void onResponse(OrderResponse response, AsyncToken token, AsyncException exception) {
                        if (response != null) {
                            // Same pattern as totalize: the order only changes when an answer
                            // arrives, and the listener always runs after that.
                            order.setPreparePaymentResult(response);
                        }
                        listener.onResponse(response, token, exception);
                    }
                });
    }

    /**
     * Checks the order in with the code read at the store (and the card's CVV when asked).
     */
    public void checkin(String checkInData, String cvv, final AsyncListener<OrderResponse> listener, final Order order) {
        // The check-in fields go next to "order" in the same body. The cvv is put in exactly as
        // passed.
        MWJSONRequestBody body = orderBody(order);
        body.put("checkInData", checkInData);
        body.put("cvv", cvv);
        connector().send(MethodType.POST, "/order/checkin", null, body, token(), OrderResponse.class, new AsyncListener<OrderResponse>() {
            @Override
            public void onResponse(OrderResponse response, AsyncToken token, AsyncException exception) {
                if (response != null) {
                    order.setCheckinResult(response);
                }
                listener.onResponse(response, token, exception);
            }
        });
    }

    /**
     * As {@link #checkin(String, String, AsyncListener, Order)}, answered with the middleware's
     * whole check-in answer.
     */
    public void checkin(String checkInData, AsyncListener<MWCheckinResponse> listener, Order order) {
        // Sends no cvv and records nothing on the order. The listener gets the middleware's
        // check-in response passed straight through by sendForAnswer.
        MWJSONRequestBody body = orderBody(order);
        body.put("checkInData", checkInData);
        connector().sendForAnswer(MethodType.POST, "/order/checkin", null, body, token(), MWCheckinResponse.class, listener);
    }

    public void foundationalCheckIn(AsyncListener<OrderResponse> listener) {
        foundationalCheckIn(current(), listener);
    }

    /**
     * Sends the order ahead of the customer's arrival, to be checked in at the store later.
     */
    public void foundationalCheckIn(Order order, AsyncListener<OrderResponse> listener) {
        // Unlike totalize, the answer goes straight to the listener and is not stored on the
        // order.
        connector().send(MethodType.POST, "/order/foundational/checkin", null, orderBody(order), token(), OrderResponse.class, listener);
    }

    /**
     * Checks an order sent ahead in at the store without staff.
     */
    public void orderUnAttendedCheckIn(String checkInCode, OrderUnAttendedCheckIn checkIn, AsyncListener<OrderResponse> listener) {
        MWJSONRequestBody body = new MWJSONRequestBody();
        body.put("checkInCode", checkInCode);
        // The check-in object is turned into a JSON string, nested the same way orderBody nests
        // the order.
        body.put("checkIn", MiddlewareConnector.getGson().toJson(checkIn));
        connector().send(MethodType.POST, "/order/checkin/unattended", null, body, token(), OrderResponse.class, listener);
    }

    public void checkFCOrderStatus(String checkInCode, AsyncListener<FoundationalOrderStatusResponse> listener) {
        // A GET with the code as its only query parameter and no body.
        connector().send(MethodType.GET, "/order/foundational/status", query("checkInCode", checkInCode), null, token(),
                FoundationalOrderStatusResponse.class, listener);
    }

    public void lookupOrder(String transactionKey, String pickupCode, AsyncListener<MWLookupOrderResponse> listener) {
        // Both keys are always in the query map, even when a value is null.
        connector().sendForAnswer(MethodType.GET, "/order/lookup", query("transactionKey", transactionKey, "pickupCode", pickupCode),
                null, token(), MWLookupOrderResponse.class, listener);
    }

    public void pickupTrackOrder(String orderId, AsyncListener<CustomerOrder> listener) {
        connector().send(MethodType.GET, "/order/pickup/track", query("orderId", orderId), null, token(), CustomerOrder.class, listener);
    }

    /**
     * Moves the time a reserved pickup is to be ready; answered with the time taken.
     */
    public void modifyRequestedPickupTime(String orderId, String requestedPickupTime, AsyncListener<String> listener) {
        MWJSONRequestBody body = new MWJSONRequestBody();
        body.put("orderId", orderId);
        body.put("requestedPickupTime", requestedPickupTime);
        // The answer type is String, so the response body reaches the listener as plain text.
        connector().send(MethodType.PUT, "/order/pickup/time", null, body, token(), String.class, listener);
    }

    /**
     * Tells the store that the customer reached its boundary with the order.
     */
    public void enteredStoreBoundaryForOrder(String checkInCode, String storeId, AsyncListener<MWBoundaryCrossCheckInResponse> listener) {
        MWJSONRequestBody body = new MWJSONRequestBody();
        body.put("checkInCode", checkInCode);
        body.put("storeId", storeId);
        connector().send(MethodType.POST, "/order/boundary", null, body, token(), MWBoundaryCrossCheckInResponse.class, listener);
    }

    public void cancelOrder(boolean isDelivery, String transactionId, String reason, AsyncListener<MWCancelOrderResponse> listener) {
        MWJSONRequestBody body = new MWJSONRequestBody();
        // The flag is sent as the text "true" or "false".
        body.put("delivery", String.valueOf(isDelivery));
        body.put("transactionId", transactionId);
        body.put("reason", reason);
        connector().sendForAnswer(MethodType.POST, "/order/cancel", null, body, token(), MWCancelOrderResponse.class, listener);
    }

    /**
     * Asks for the tax invoice of an order (see MWInvoiceRequest for the fields).
     */
    public void requestInvoice(boolean isCompany, String orderId, String buyerTaxId, String buyerName, String purchaserName,
                               String buyerEmail, String buyerAddressLine1, String buyerAddressLine2, String buyerBankName,
                               String buyerBankAccount, String buyerMobile, final AsyncListener<InvoiceRequestResult> listener) {
        // The current profile is read from the "Customer" module twice. With no profile, the
        // request carries a null user name.
        String userName = ModuleManager.<com.ralnotra.sdk.modules.customer.CustomerModule>getModule("Customer").getCurrentProfile() == null
                ? null : ModuleManager.<com.ralnotra.sdk.modules.customer.CustomerModule>getModule("Customer").getCurrentProfile().getUserName();
        MWInvoiceRequest request = new MWInvoiceRequest(token(), isCompany, orderId, buyerTaxId, buyerName, purchaserName, buyerEmail,
                buyerAddressLine1, buyerAddressLine2, buyerBankName, buyerBankAccount, buyerMobile, userName);
        // Uses RequestManager with its own request object instead of the connector's send. Errors
        // can therefore arrive either as the exception or inside the response.
        RequestManager.register(McDonalds.getContext()).processRequest(request, new AsyncListener<MWInvoiceResponse>() {
            @Override
            public void onResponse(MWInvoiceResponse response, AsyncToken token, AsyncException exception) {
                // A transport exception takes precedence over an error in the response body. If
                // either is present, the listener gets a null result and that error. For example,
                // a null exception with a non-null response.getError() gives (null, token, that
                // error).
                AsyncException error = exception != null ? exception : response.getError();
                listener.onResponse(error == null ? response.getResult() : null, token, error);
            }
        });
    }

    // ---- likes, counters and suggestions

    public void likeOrUnLike(boolean like, String userName, ArrayList<String> productCodes, final AsyncListener<List<MWLikeOrUnlike>> listener) {
        // The token goes inside the request object rather than as a send argument.
        MWLikeOrUnLikeRequest request = new MWLikeOrUnLikeRequest(token(), like, userName, productCodes);
        RequestManager.register(McDonalds.getContext()).processRequest(request, new AsyncListener<MWLikeOrUnlikeResponse>() {
            @Override
            public void onResponse(MWLikeOrUnlikeResponse response, AsyncToken token, AsyncException exception) {
                AsyncException error = exception != null ? exception : response.getError();
                // Same rule as requestInvoice: the likes list is passed on only when neither kind
                // of error is present.
                listener.onResponse(error == null ? response.getLikes() : null, token, error);
            }
        });
    }

    /**
     * The product codes that the customer likes.
     */
    public void getLikes(String userName, final AsyncListener<Set<String>> listener) {
        // An anonymous TypeToken subclass keeps the generic type Set<String>, so the connector can
        // parse the JSON answer into a set.
        connector().send(MethodType.GET, "/customer/likes", query("userName", userName), null, token(),
                new TypeToken<Set<String>>() {
                }.getType(), listener);
    }

    /**
     * The counters (e.g. likes) of the products, by product code.
     */
    public void getCounters(ArrayList<String> productCodes, AsyncListener<Map<String, ArrayList<Double>>> listener) {
        // Joins the codes with commas and no leading separator: ["A", "B", "C"] gives "A,B,C". An
        // empty list sends an empty string.
        StringBuilder codes = new StringBuilder();
        for (String code : productCodes) {
            codes.append(codes.length() == 0 ? "" : ",").append(code);
        }
        connector().send(MethodType.GET, "/product/counters", query("productCodes", codes.toString()), null, token(),
                new TypeToken<Map<String, ArrayList<Double>>>() {
                }.getType(), listener);
    }

    /**
     * Built once and shared by recentPuchase and personalizedMenu, which both parse a map from
     * day-part keys to item lists.
     */
    private static final Type ITEMS_BY_DAY_PART = new TypeToken<Map<String, List<CustomerPersonalizedAndRecentItem>>>() {
    }.getType();

    /**
     * The customer's recent purchases by day part and week day.
     */
    public void recentPuchase(long customerId, AsyncListener<Map<String, List<CustomerPersonalizedAndRecentItem>>> listener) {
        // The customer id is sent as decimal text in the query.
        connector().send(MethodType.GET, "/customer/purchase/recent", query("customerId", String.valueOf(customerId)), null, token(),
                ITEMS_BY_DAY_PART, listener);
    }

    /**
     * The products suggested to the customer by day part and week day.
     */
    public void personalizedMenu(AsyncListener<Map<String, List<CustomerPersonalizedAndRecentItem>>> listener) {
        connector().send(MethodType.GET, "/customer/menu/personalized", null, null, token(), ITEMS_BY_DAY_PART, listener);
    }

    /**
     * The products offered with the current order (codes from the middleware, recipes from the
     * catalog).
     */
    public void getUpsellItems(final AsyncListener<List<Product>> listener) {
        // Posts the order in progress, not an order passed in. The answer is read as a list of
        // product codes.
        connector().send(MethodType.POST, "/order/upsell", null, orderBody(current()), token(), new TypeToken<List<String>>() {
        }.getType(), new AsyncListener<List<String>>() {
            @Override
            public void onResponse(List<String> codes, AsyncToken token, AsyncException exception) {
                List<Product> products = null;
                // Null codes (a failed call) give a null product list. Codes missing from the
                // catalog are skipped, so the list can be shorter than the answer. Each lookup
                // adds the current store's prices.
                if (codes != null) {
                    products = new ArrayList<>();
                    for (String code : codes) {
                        Product product = getProductForExternalId(code, true);
                        if (product != null) {
                            products.add(product);
                        }
                    }
                }
                // The exception is passed on unchanged together with whatever products were built.
                listener.onResponse(products, token, exception);
            }
        });
    }

    /**
     * The payment methods of the market ("supportedPaymentMethods.paymentMethodIDs").
     */
    public void getPaymentMethods(AsyncListener<List<PaymentMethod>> listener) {
        List<PaymentMethod> methods = new ArrayList<>();
        // Expects a list of numbers at that key. Any other value, or no value, gives an empty list
        // rather than an error.
        Object ids = Configuration.getSharedInstance().getValueForKey(KEY_PAYMENT_METHOD_IDS);
        if (ids instanceof List) {
            for (Object id : (List<?>) ids) {
                PaymentMethod method = new PaymentMethod();
                // Each id is cast to Number, and its int value fills the payment method.
                method.populateFromJson(((Number) id).intValue());
                methods.add(method);
            }
        }
        // Nothing is fetched, so the listener is called at once with a null token and no
        // exception.
        listener.onResponse(methods, null, null);
    }

    // ---- the catalog

    private DatabaseHelper database() {
        return DatabaseHelper.getInstance(McDonalds.getContext());
    }

    private static Store currentStore() {
        return OrderManager.getInstance().getCurrentStore();
    }

    public List<MenuType> getMenuTypes() {
        List<MenuType> menuTypes = new ArrayList<>();
        // Columns are read by position, matching the SELECT order: 0 is id, 1 is long_name, 2 is
        // short_name.
        Cursor cursor = database().getReadableDatabase().rawQuery("SELECT id, long_name, short_name FROM menu_types ORDER BY id", null);
        // try/finally closes the cursor even if reading a row throws.
        try {
            while (cursor.moveToNext()) {
                MenuType menuType = new MenuType();
                menuType.setID(cursor.getInt(0));
                menuType.setLongName(cursor.getString(1));
                menuType.setShortName(cursor.getString(2));
                menuTypes.add(menuType);
            }
        } finally {
            cursor.close();
        }
        return menuTypes;
    }

    public void getAllCategories(AsyncListener<List<Category>> listener) {
        List<Category> categories = new ArrayList<>();
        // Selects every column because Category.populateFromCursor picks out the ones it needs.
        Cursor cursor = database().getReadableDatabase().rawQuery("SELECT * FROM categories ORDER BY display_order", null);
        try {
            while (cursor.moveToNext()) {
                Category category = new Category();
                category.populateFromCursor(cursor);
                categories.add(category);
            }
        } finally {
            cursor.close();
        }
        listener.onResponse(categories, null, null);
    }

    /**
     * The recipe of the product code from the catalog, or null; with storeData its prices at the
     * current store are filled in.
     */
    public Product getProductForExternalId(String externalId, boolean storeData) {
        // A null id returns before any query runs.
        if (externalId == null) {
            return null;
        }
        // The id is passed as a bound argument. Only the first matching row is turned into a
        // product.
        Cursor cursor = database().getReadableDatabase().rawQuery("SELECT * FROM products WHERE external_id = ?", new String[]{externalId});
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            Product product = new Product();
            product.populateFromCursor(cursor);
            if (storeData) {
                populateProductWithStoreSpecificData(product);
            }
            return product;
        } finally {
            cursor.close();
        }
    }

    /** The same, with the catalog data of the store or not. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void getProductForExternalId(String externalId, AsyncListener listener, boolean storeData) {
        // The listener is raw, so the Product, or null, reaches it untyped.
        listener.onResponse(getProductForExternalId(externalId, storeData), null, null);
    }

    public void getProductForExternalId(String externalId, AsyncListener<Product> listener) {
        listener.onResponse(getProductForExternalId(externalId, true), null, null);
    }

    /**
     * Fills in the recipe's prices and energy at the current store, and its points of
     * distribution there (by type name).
     */
    public void populateProductWithStoreSpecificData(Product product) {
        // With no current store, the product is left without store data.
        Store store = currentStore();
        if (store != null) {
            populateProductWithStoreData(product, store.getStoreId());
        }
    }

    private void populateProductWithStoreData(Product product, Integer storeId) {
        // If the product, its external id or the store id is missing, the product is left
        // unchanged.
        if (product == null || product.getExternalId() == null || storeId == null) {
            return;
        }
        // Both queries use the same two arguments: the product's external id, matched against
        // store_product.id, and the store id.
        String[] args = {String.valueOf(product.getExternalId()), String.valueOf(storeId)};
        Cursor cursor = database().getReadableDatabase().rawQuery("SELECT * FROM store_product WHERE id = ? AND store_id = ?", args);
        try {
            // With no store_product row, prices and energy stay as the catalog row set them. The
            // POD list below is still set, possibly empty.
            if (cursor.moveToFirst()) {
                StoreProduct storeProduct = new StoreProduct();
                storeProduct.populateFromCursor(cursor);
                product.setStoreProduct(storeProduct);
                product.setPriceEatIn(storeProduct.getPriceEatIn());
                product.setPriceTakeOut(storeProduct.getPriceTakeOut());
                product.setPriceDelivery(storeProduct.getPriceDelivery());
                product.setEnergy(storeProduct.getEnergy());
            }
        } finally {
            cursor.close();
        }
        List<String> pods = new ArrayList<>();
        // Joins the product's rows in store_product_pods to pods by sale type id, to collect the
        // type names.
        cursor = database().getReadableDatabase().rawQuery("SELECT pod.type_name FROM store_product_pods spp INNER JOIN pods pod"
                + " ON spp.pods_sale_type_id = pod.sale_type_id WHERE spp.store_product_id = ? AND spp.store_product_store_id = ?", args);
        try {
            while (cursor.moveToNext()) {
                pods.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        product.setPODs(pods);
    }

    /**
     * Every recipe that the store sells, with its prices there.
     */
    public void getAllRecipesForStore(Integer storeId, AsyncListener<List<Product>> listener) {
        List<Product> products = new ArrayList<>();
        // The inner join keeps only products with a store_product row for this store, sorted by
        // external id.
        Cursor cursor = database().getReadableDatabase().rawQuery("SELECT p.* FROM products p INNER JOIN store_product sp"
                + " ON sp.id = p.external_id WHERE sp.store_id = ? ORDER BY p.external_id", new String[]{String.valueOf(storeId)});
        try {
            while (cursor.moveToNext()) {
                Product product = new Product();
                product.populateFromCursor(cursor);
                products.add(product);
            }
        } finally {
            cursor.close();
        }
        // Runs after the first cursor is closed, so only one cursor is open at a time. Each
        // product costs two more queries.
        for (Product product : products) {
            populateProductWithStoreData(product, storeId);
        }
        listener.onResponse(products, null, null);
    }

    /**
     * The recipe's take-out price at the current store (0 when the store does not sell it).
     */
    public double getRecipePriceForId(int recipeId) {
        // The recipe id is looked up as its decimal text in external_id.
        Product product = getProductForExternalId(String.valueOf(recipeId), true);
        return product == null ? 0 : product.getPriceTakeOut();
    }

    /**
     * The current store's menu for the point of distribution and menu type, by category in the
     * category's order; with a name, only the recipes whose name contains it.
     */
    public Map<Category, List<Product>> getProductsForOrdering(String pod, int menuTypeId, String name) {
        // LinkedHashMap keeps categories in the order the cursor first meets them, so the query's
        // sort decides the menu order.
        Map<Category, List<Product>> menu = new LinkedHashMap<>();
        Store store = currentStore();
        // With no store or no store id, the result is an empty map.
        if (store == null || store.getStoreId() == null) {
            return menu;
        }
        // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives Sunday = 0:
        // Wednesday, 4, becomes 3. The name is wrapped in % for a LIKE match, and a null name
        // gives "%%", which matches any non-null name. The order of these arguments must match the
        // placeholders used by OrderingHelper.getRecipeMap.
        String[] args = {String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1), pod, String.valueOf(menuTypeId),
                String.valueOf(store.getStoreId()), "%" + (name == null ? "" : name) + "%"};
        Cursor cursor = OrderingHelper.getRecipeMap(database(), args);
        try {
            // Keyed by id because every row builds a new Category. The map lets all rows of one
            // category share the single key object already in the menu.
            Map<Integer, Category> categories = new HashMap<>();
            while (cursor.moveToNext()) {
                Category read = new Category();
                // The prefixes "c_", "p_" and "sp_" pick out each model's columns from the same
                // joined row.
                read.populateFromCursor(cursor, "c_");
                Category category = categories.get(read.getID());
                if (category == null) {
                    category = read;
                    categories.put(read.getID(), category);
                    menu.put(category, new ArrayList<Product>());
                }
                Product product = new Product();
                product.populateFromCursor(cursor, "p_");
                StoreProduct storeProduct = new StoreProduct();
                storeProduct.populateFromCursor(cursor, "sp_");
                product.setStoreProduct(storeProduct);
                product.setPriceEatIn(storeProduct.getPriceEatIn());
                product.setPriceTakeOut(storeProduct.getPriceTakeOut());
                product.setPriceDelivery(storeProduct.getPriceDelivery());
                product.setEnergy(storeProduct.getEnergy());
                // The product gets the category's id from the row it was read with.
                product.setCategoryId(category.getID());
                menu.get(category).add(product);
            }
        } finally {
            cursor.close();
        }
        return menu;
    }

    // ---- stores (through the store locator)

    private static StoreLocatorModule storeLocator() {
        return ModuleManager.getModule(StoreLocatorModule.NAME);
    }

    public void getStoreInformation(int storeId, AsyncListener<Store> listener) {
        storeLocator().getStoreInformation(storeId, listener);
    }

    public void getStoreInformation(Store store, AsyncListener<Store> listener) {
        // Only the store's id is passed on; the rest of the Store object is not used.
        storeLocator().getStoreInformation(store.getStoreId(), listener);
    }

    /**
     * The first store of the ids that the store locator knows.
     */
    public void getStoreFromList(List<?> storeIds, final AsyncListener<Store> listener) {
        // Ids are converted with String.valueOf, so numbers and strings both work: 1024 becomes
        // "1024".
        List<String> ids = new ArrayList<>();
        for (Object id : storeIds) {
            ids.add(String.valueOf(id));
        }
        storeLocator().getStoresForIds(ids, new AsyncListener<List<Store>>() {
            @Override
            public void onResponse(List<Store> stores, AsyncToken token, AsyncException exception) {
                // A null or empty list gives a null store, with the exception passed along.
                // Otherwise the result is the first store in the order the locator returned.
                listener.onResponse(stores == null || stores.isEmpty() ? null : stores.get(0), token, exception);
            }
        });
    }

    /** The same for the stores of an order (its store id list). */
    public void getStoreFromList(List<?> storeIds, Order order, AsyncListener<Store> listener) {
        getStoreFromList(storeIds, listener);
    }
}
