/*
 * Stand-in backend, part B2: the older generation's middleware (under "/gma", in its envelope, see
 * B1Endpoints.mw) for the customer's order history: the recent orders of the signed-in customer and the
 * status of each, and cancelling one, computed from the orders in B2State (each order's lines, their prices
 * and its store); the store locator's stores by id and the menu's category mapping.
 */
package stubs.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

final class B2Endpoints {

    /** An order's status as the app reads it: placed (the store has it), cancelled. */
    static final int STATUS_PLACED = 1;
    static final int STATUS_CANCELLED = 5;
    /** The middleware's answer to cancelling an order that is cancelled already. */
    static final int ALREADY_CANCELLED = -21002;

    private B2Endpoints() {
    }

    static void register(StubServer server) {
        // the signed-in customer's orders, newest first, at most "count" of them (0: all)
        B1Endpoints.mw(server, "GET", "/customer/order/recent", call -> {
            B1Endpoints.B1State.Customer customer = B1Endpoints.requireSession(call);
            int count = Integer.parseInt(call.query.getOrDefault("count", "0"));
            List<Object> orders = new ArrayList<>();
            List<B2State.Order> all = call.server().state(B2State.class).orders;
            for (int i = all.size() - 1; i >= 0 && (count <= 0 || orders.size() < count); i--) {
                if (all.get(i).userName.equals(customer.userName)) {
                    orders.add(all.get(i).customerOrder());
                }
            }
            return orders;
        });
        B1Endpoints.mw(server, "GET", "/delivery/status", call -> {
            B1Endpoints.B1State.Customer customer = B1Endpoints.requireSession(call);
            String only = call.query.get("orderNumber");
            List<Object> statuses = new ArrayList<>();
            for (B2State.Order order : call.server().state(B2State.class).orders) {
                if (order.userName.equals(customer.userName) && (only == null || only.equals(order.number))) {
                    Map<String, Object> status = new LinkedHashMap<>();
                    status.put("orderNumber", order.number);
                    status.put("status", order.status);
                    statuses.add(status);
                }
            }
            return statuses;
        });
        // the stores of the ids (comma separated) that the store locator knows, with their day parts
        B1Endpoints.mw(server, "GET", "/store/ids", call -> {
            List<Object> found = new ArrayList<>();
            for (String id : String.valueOf(call.query.get("storeIds")).split(",")) {
                Object store = call.server().state(B2State.class).stores.get(id.trim());
                if (store != null) {
                    found.add(store);
                }
            }
            return found;
        });
        // the menu's category mapping (plain JSON): each category of the market's catalog by id, with its icon
        server.raw("GET", B1Endpoints.MW + "/cms/categories.json", call -> {
            com.google.gson.JsonObject mapping = new com.google.gson.JsonObject();
            com.google.gson.JsonArray categories = call.server().state(B1Endpoints.B1State.class).marketTables.get("categories");
            for (com.google.gson.JsonElement category : categories == null ? new com.google.gson.JsonArray() : categories) {
                String id = category.getAsJsonObject().get("id").getAsString();
                com.google.gson.JsonObject value = new com.google.gson.JsonObject();
                value.addProperty("icon", call.baseUrl() + "gma/cms/category-" + id + ".png");
                mapping.add(id, value);
            }
            return mapping.toString();
        });
        // cancels an order of the signed-in customer that the store has not finished
        B1Endpoints.mw(server, "POST", "/order/cancel", call -> {
            B1Endpoints.B1State.Customer customer = B1Endpoints.requireSession(call);
            String number = call.json().has("transactionId") ? call.json().get("transactionId").getAsString() : null;
            for (B2State.Order order : call.server().state(B2State.class).orders) {
                if (order.number.equals(number) && order.userName.equals(customer.userName)) {
                    if (order.status == STATUS_CANCELLED) {
                        throw new B1Endpoints.MwError(ALREADY_CANCELLED, "order cancelled already");
                    }
                    order.status = STATUS_CANCELLED;
                    return null;
                }
            }
            throw new B1Endpoints.MwError(B1Endpoints.BAD_REQUEST, "no order " + number);
        });
    }

    /** Part B2's state: the orders placed, each with its customer, store and lines. */
    static final class B2State {
        static final class Line {
            final String name;
            final int productCode;
            final int quantity;
            final double unitPrice;

            Line(String name, int productCode, int quantity, double unitPrice) {
                this.name = name;
                this.productCode = productCode;
                this.quantity = quantity;
                this.unitPrice = unitPrice;
            }
        }

        static final class Order {
            String number;
            String userName;
            String storeId;
            String storeName;
            boolean delivery;
            int status = STATUS_PLACED;
            Date placed = new Date();
            final List<Line> lines = new ArrayList<>();

            double total() {
                double total = 0;
                for (Line line : lines) {
                    total += line.quantity * line.unitPrice;
                }
                return total;
            }

            /** The order as the middleware lists it (field names as the app's models read them). */
            Map<String, Object> customerOrder() {
                SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
                utc.setTimeZone(TimeZone.getTimeZone("UTC"));
                List<Object> products = new ArrayList<>();
                List<Object> orderProducts = new ArrayList<>();
                int id = 0;
                for (Line line : lines) {
                    Map<String, Object> ordered = new LinkedHashMap<>();
                    ordered.put("productCode", line.productCode);
                    ordered.put("quantity", line.quantity);
                    orderProducts.add(ordered);
                    Map<String, Object> product = new LinkedHashMap<>();
                    product.put("id", ++id);
                    product.put("parentId", -1);
                    product.put("productName", line.name);
                    product.put("productCode", line.productCode);
                    product.put("quantity", line.quantity);
                    product.put("unitPrice", line.unitPrice);
                    product.put("accumulatedTotal", line.quantity * line.unitPrice);
                    products.add(product);
                }
                Map<String, Object> extended = new LinkedHashMap<>();
                extended.put("storeId", storeId);
                extended.put("storeName", storeName);
                extended.put("grossTotal", total());
                extended.put("creationTimeUTC", utc.format(placed));
                extended.put("extendedRecentOrderProducts", products);
                Map<String, Object> order = new LinkedHashMap<>();
                order.put("orderId", number);
                order.put("orderNumber", number);
                order.put("serviceMode", delivery ? 2 : 1);
                order.put("delivery", delivery);
                order.put("storeAddress", storeName);
                order.put("products", orderProducts);
                order.put("extendedData", extended);
                return order;
            }
        }

        final List<Order> orders = new CopyOnWriteArrayList<>();
        /** The stores by id, as the store locator answers them (name, status, day parts of the week). */
        final Map<String, Map<String, Object>> stores = new java.util.concurrent.ConcurrentHashMap<>();
        private int nextOrder = 5000;

        synchronized Order addOrder(String userName, String storeId, String storeName, boolean delivery) {
            Order order = new Order();
            order.number = String.valueOf(++nextOrder);
            order.userName = userName;
            order.storeId = storeId;
            order.storeName = storeName;
            order.delivery = delivery;
            orders.add(order);
            return order;
        }
    }
}
