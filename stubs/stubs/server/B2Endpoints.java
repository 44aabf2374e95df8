/*
 * Stand-in backend, part B2: the older generation's middleware (under "/gma", in its envelope, see
 * B1Endpoints.mw) for the customer's order history: the recent orders of the signed-in customer and the
 * status of each, cancelling one and asking for its tax invoice; the checkout of the basket (totalize, prepare payment, check-in), priced
 * from the store's catalog in B1State, an order paid through the third-party cashier checked in only once its
 * payment notice came; computed from the orders in B2State (each order's lines, their prices, a delivery order's address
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

/**
 * Registers the middleware endpoints for order history, delivery status, store lookup, categories
 * and favorites, and for the checkout sequence. In that sequence, preparePayment opens an order as
 * prepared, the payment notice marks a third-party order paid, and check-in (placePrepared) places
 * it, refusing a third-party order that is still unpaid. Prices come from the store catalogs in
 * B1Endpoints.B1State and deals come from B2OfferEndpoints. The orders live in B2State, numbered
 * upward from 5001.
 */
final class B2Endpoints {

    /** An order's status as the app reads it: placed (the store has it), cancelled. */
    static final int STATUS_PLACED = 1;
    static final int STATUS_CANCELLED = 5;
    /** An order whose payment is prepared, not yet checked in (the store does not have it yet). */
    static final int STATUS_PREPARED = 0;
    /** The middleware's answer to cancelling an order that is cancelled already. */
    static final int ALREADY_CANCELLED = -21002;

    /** The middleware's answer to a second invoice request for an order. */
    static final int INVOICE_REQUESTED = -21010;
    /** The payment method id of the third-party cashier (the API configuration's thirdParty entry). */
    static final int THIRD_PARTY_PAYMENT = 8;
    /** The middleware's answer to checking in an order whose third-party payment has not come. */
    static final int NOT_PAID = -6001;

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
                    status.put("timestamp", order.expected);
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
        // the signed-in customer's favorite items (none until the customer saves one)
        B1Endpoints.mw(server, "GET", "/customer/favorite", call -> {
            B1Endpoints.B1State.Customer customer = B1Endpoints.requireSession(call);
            return call.server().state(B2State.class).favorites.getOrDefault(customer.userName, new ArrayList<>());
        });
        // prices the basket from its store's catalog; products the store does not sell are named unavailable
        B1Endpoints.mw(server, "POST", "/order/totalize", call -> totals(call, orderOf(call)));
        // totals the basket again and opens its order, waiting for payment and check-in
        B1Endpoints.mw(server, "POST", "/order/preparePayment", call -> {
            B1Endpoints.B1State.Customer customer = B1Endpoints.requireSession(call);
            com.google.gson.JsonObject basket = orderOf(call);
            Map<String, Object> totals = totals(call, basket);
            if (!((List<?>) totals.get("productsUnavailable")).isEmpty()) {
                throw new B1Endpoints.MwError(B1Endpoints.BAD_REQUEST, "products unavailable");
            }
            B2State.Order order = call.server().state(B2State.class).addOrder(customer.userName, str(basket, "storeId"),
                    storeName(call, str(basket, "storeId")), basket.has("delivery") && basket.get("delivery").getAsBoolean());
            order.status = STATUS_PREPARED;
            order.deliveryFee = (Double) totals.get("deliveryFee");
            for (com.google.gson.JsonElement element : products(basket)) {
                com.google.gson.JsonObject line = element.getAsJsonObject();
                int code = Integer.parseInt(str(line, "productCode"));
                order.lines.add(new B2State.Line(productName(call, code), code, line.get("quantity").getAsInt(),
                        price(call, str(basket, "storeId"), code, order.delivery)));
            }
            addDeals(call, basket, order);
            totals.put("orderPaymentId", order.number);
            totals.put("displayOrderNumber", order.number);
            Map<String, Object> view = new LinkedHashMap<>();
            view.put("orderId", order.number);
            view.put("orderNumber", order.number);
            view.put("displayOrderNumber", order.number);
            view.put("orderPaymentId", order.number);
            view.put("storeID", order.storeId);
            totals.put("orderView", view);
            // the third-party payment: the order string its cashier takes, with the notice address of this server
            com.google.gson.JsonElement method = basket.get("paymentMethod");
            if (method != null && method.isJsonObject() && method.getAsJsonObject().has("iD")
                    && method.getAsJsonObject().get("iD").getAsInt() == THIRD_PARTY_PAYMENT) {
                order.paidBy = THIRD_PARTY_PAYMENT;
                String biz = "{\"out_trade_no\":\"" + order.number + "\",\"total_amount\":\""
                        + String.format(Locale.US, "%.2f", order.total()) + "\"}";
                // The order string that Alipay's app payment takes also carries charset,
                // sign_type, sign, timestamp and version. This one has only app_id, biz_content,
                // method and notify_url.
                totals.put("bizContent", "app_id=stand-in&biz_content=" + java.net.URLEncoder.encode(biz, java.nio.charset.StandardCharsets.UTF_8)
                        + "&method=alipay.trade.app.pay&notify_url="
                        + java.net.URLEncoder.encode(call.baseUrl() + "gma/payment/notify", java.nio.charset.StandardCharsets.UTF_8));
            }
            return totals;
        });
        // the third-party cashier's notice that an order is paid ({"out_trade_no"}); answers {"code": 200}
        server.raw("POST", B1Endpoints.MW + "/payment/notify", call -> {
            String number = call.json().has("out_trade_no") ? call.json().get("out_trade_no").getAsString() : null;
            for (B2State.Order order : call.server().state(B2State.class).orders) {
                if (order.number.equals(number) && order.paidBy == THIRD_PARTY_PAYMENT && order.status == STATUS_PREPARED) {
                    order.paid = true;
                    return "{\"code\":200}";
                }
            }
            return "{\"code\":404}";
        });
        // checks a prepared order in at the store: the store now has it
        B1Endpoints.mw(server, "POST", "/order/checkin", call -> {
            return orderAnswer(placePrepared(call, B1Endpoints.requireSession(call)));
        });
        // a tax invoice for an order of the signed-in customer, once: the buyer's name and address are kept with the order
        B1Endpoints.mw(server, "POST", "/order/taxInvoice", call -> {
            B1Endpoints.B1State.Customer customer = B1Endpoints.requireSession(call);
            String number = call.json().has("orderId") ? call.json().get("orderId").getAsString() : null;
            for (B2State.Order order : call.server().state(B2State.class).orders) {
                if (order.number.equals(number) && order.userName.equals(customer.userName) && order.status == STATUS_PLACED) {
                    if (order.invoiceBuyer != null) {
                        throw new B1Endpoints.MwError(INVOICE_REQUESTED, "invoice requested already");
                    }
                    order.invoiceBuyer = str(call.json(), "buyerName");
                    order.invoiceEmail = str(call.json(), "buyerEmail");
                    Map<String, Object> result = new LinkedHashMap<>();
                    result.put("returnCode", "0");
                    result.put("returnMessage", "invoice requested for order " + number);
                    return result;
                }
            }
            throw new B1Endpoints.MwError(B1Endpoints.BAD_REQUEST, "no placed order " + number);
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

    /** The order the app sends (its "order" field, the order as JSON text). */
    static com.google.gson.JsonObject orderOf(StubServer.Call call) {
        com.google.gson.JsonElement order = call.json().get("order");
        if (order == null || order.isJsonNull()) {
            throw new B1Endpoints.MwError(B1Endpoints.BAD_REQUEST, "no order");
        }
        return order.isJsonPrimitive() ? com.google.gson.JsonParser.parseString(order.getAsString()).getAsJsonObject()
                : order.getAsJsonObject();
    }

    static String str(com.google.gson.JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : null;
    }

    static com.google.gson.JsonArray products(com.google.gson.JsonObject order) {
        return order.has("products") ? order.getAsJsonArray("products") : new com.google.gson.JsonArray();
    }

    /** The store's price of the product (delivery or counter), or null when the store does not sell it. */
    static Double price(StubServer.Call call, String storeId, int code, boolean delivery) {
        com.google.gson.JsonObject catalog = storeId == null ? null : call.server().state(B1Endpoints.B1State.class).storeCatalogs.get(storeId);
        if (catalog == null || !catalog.has("store_product")) {
            return null;
        }
        for (com.google.gson.JsonElement row : catalog.getAsJsonArray("store_product")) {
            com.google.gson.JsonObject product = row.getAsJsonObject();
            if (product.get("id").getAsInt() == code) {
                return product.get(delivery ? "price_delivery" : "price_eat_in").getAsDouble();
            }
        }
        return null;
    }

    static String productName(StubServer.Call call, int code) {
        com.google.gson.JsonArray products = call.server().state(B1Endpoints.B1State.class).marketTables.get("products");
        for (com.google.gson.JsonElement row : products == null ? new com.google.gson.JsonArray() : products) {
            if (row.getAsJsonObject().get("external_id").getAsInt() == code) {
                return row.getAsJsonObject().get("name").getAsString();
            }
        }
        return String.valueOf(code);
    }

    static String storeName(StubServer.Call call, String storeId) {
        Map<String, Object> store = storeId == null ? null : call.server().state(B2State.class).stores.get(storeId);
        return store == null ? null : String.valueOf(store.get("storeName"));
    }

    /**
     * The order's deals (its offers, by the deal of their id): the product chosen for each of a deal's sets, at the
     * store's price less what the set takes off.
     */
    static List<B2State.Line> dealLines(StubServer.Call call, com.google.gson.JsonObject order) {
        boolean delivery = order.has("delivery") && order.get("delivery").getAsBoolean();
        List<B2State.Line> lines = new ArrayList<>();
        for (com.google.gson.JsonElement element : offers(order)) {
            B2OfferEndpoints.B2OfferState.Offer deal = deal(call, element.getAsJsonObject());
            com.google.gson.JsonArray chosen = element.getAsJsonObject().getAsJsonArray("orderOfferProducts");
            for (int i = 0; chosen != null && i < chosen.size() && i < deal.productSets.size(); i++) {
                com.google.gson.JsonObject option = chosen.get(i).getAsJsonObject().getAsJsonObject("selectedProductOption");
                int code = Integer.parseInt(str(option, "productCode"));
                Double price = price(call, str(order, "storeId"), code, delivery);
                if (price == null) {
                    throw new B1Endpoints.MwError(B1Endpoints.BAD_REQUEST, "deal's product " + code + " unavailable");
                }
                lines.add(new B2State.Line(productName(call, code), code, option.get("quantity").getAsInt(),
                        Math.max(0, price - deal.productSets.get(i).amountOff)));
            }
        }
        return lines;
    }

    /** What the order's deals take off the whole order, at most its price. */
    static double dealDiscount(StubServer.Call call, com.google.gson.JsonObject order, double price) {
        double discount = 0;
        for (com.google.gson.JsonElement element : offers(order)) {
            Double off = deal(call, element.getAsJsonObject()).orderDiscount;
            discount += off == null ? 0 : off;
        }
        return Math.min(discount, price);
    }

    private static com.google.gson.JsonArray offers(com.google.gson.JsonObject order) {
        return order.has("offers") ? order.getAsJsonArray("offers") : new com.google.gson.JsonArray();
    }

    /** The deal of an order's offer (the offer's id, or its member center offer's). */
    private static B2OfferEndpoints.B2OfferState.Offer deal(StubServer.Call call, com.google.gson.JsonObject offer) {
        String id = offer.has("offer") ? str(offer.getAsJsonObject("offer"), "offerId") : str(offer.getAsJsonObject("crmOffer"), "OfferId");
        B2OfferEndpoints.B2OfferState.Offer deal = call.server().state(B2OfferEndpoints.B2OfferState.class).find(id);
        if (deal == null) {
            throw new B1Endpoints.MwError(B1Endpoints.BAD_REQUEST, "no deal " + id);
        }
        return deal;
    }

    /** The order's deals put into the order placed: their products' lines and what they take off the order. */
    static void addDeals(StubServer.Call call, com.google.gson.JsonObject basket, B2State.Order order) {
        order.lines.addAll(dealLines(call, basket));
        order.dealDiscount = dealDiscount(call, basket, order.total() - order.deliveryFee);
    }

    /** The basket's totals at its store's prices (less what its deals take off), and the codes of the products the store does not sell. */
    static Map<String, Object> totals(StubServer.Call call, com.google.gson.JsonObject order) {
        boolean delivery = order.has("delivery") && order.get("delivery").getAsBoolean();
        double total = 0;
        List<Integer> unavailable = new ArrayList<>();
        for (com.google.gson.JsonElement element : products(order)) {
            com.google.gson.JsonObject line = element.getAsJsonObject();
            int code = Integer.parseInt(str(line, "productCode"));
            Double price = price(call, str(order, "storeId"), code, delivery);
            if (price == null) {
                unavailable.add(code);
            } else {
                total += line.get("quantity").getAsInt() * price;
            }
        }
        for (B2State.Line line : dealLines(call, order)) {
            total += line.quantity * line.unitPrice;
        }
        total -= dealDiscount(call, order, total);
        double fee = delivery && order.has("deliveryFee") ? order.get("deliveryFee").getAsDouble() : 0;
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("totalValue", total + fee);
        answer.put("totalDue", total + fee);
        answer.put("totalTax", 0.0);
        answer.put("deliveryFee", fee);
        answer.put("productsUnavailable", unavailable);
        return answer;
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
            /** The payment method that must pay before check-in (0: paid at the store). */
            int paidBy;
            boolean paid;
            /** The invoice's buyer and e-mail address, once an invoice was asked for. */
            String invoiceBuyer;
            String invoiceEmail;
            int status = STATUS_PLACED;
            Date placed = new Date();
            /** When a delivery order checked out is expected (the order's delivery date, as the app writes it). */
            String expected;
            /** The delivery fee the order carries (0: none). */
            double deliveryFee;
            /** What its deals take off the whole order. */
            double dealDiscount;
            /** Where a delivery order is sent: the address's elements by their type (City, Street, ...). */
            final Map<String, String> deliveryAddress = new LinkedHashMap<>();
            final List<Line> lines = new ArrayList<>();

            /** Its lines and its delivery fee, less what its deals take off. */
            double total() {
                double total = deliveryFee - dealDiscount;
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
                // the payment's tender, where the third-party cashier paid it (none: paid at the store)
                if (paidBy == THIRD_PARTY_PAYMENT) {
                    extended.put("tenderType", "Alipay");
                }
                if (delivery) {
                    extended.put("extendedDataDeliveryAddress", java.util.Collections.singletonMap("map", deliveryAddress));
                }
                Map<String, Object> order = new LinkedHashMap<>();
                order.put("orderId", number);
                order.put("orderNumber", number);
                order.put("serviceMode", delivery ? 2 : 1);
                order.put("delivery", delivery);
                order.put("storeAddress", storeName);
                order.put("products", orderProducts);
                order.put("extendedData", extended);
                order.put("taxInvoiceStatus", invoiceBuyer == null ? 0 : 1);
                return order;
            }
        }

        final List<Order> orders = new CopyOnWriteArrayList<>();
        /** Each customer's favorite items, by user name. */
        final Map<String, List<Object>> favorites = new java.util.concurrent.ConcurrentHashMap<>();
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

    /**
     * The customer's prepared order of the payment id that the request's order carries (on the order or on its
     * payment), placed at its store: once paid, when the third-party cashier pays it.
     */
    static B2State.Order placePrepared(StubServer.Call call, B1Endpoints.B1State.Customer customer) {
        com.google.gson.JsonObject basket = orderOf(call);
        String number = str(basket, "orderPaymentId");
        if (number == null && basket.has("payment") && basket.get("payment").isJsonObject()) {
            number = str(basket.getAsJsonObject("payment"), "orderPaymentId");
        }
        for (B2State.Order order : call.server().state(B2State.class).orders) {
            if (order.number.equals(number) && order.userName.equals(customer.userName) && order.status == STATUS_PREPARED) {
                if (order.paidBy == THIRD_PARTY_PAYMENT && !order.paid) {
                    throw new B1Endpoints.MwError(NOT_PAID, "order " + number + " not paid");
                }
                order.status = STATUS_PLACED;
                return order;
            }
        }
        throw new B1Endpoints.MwError(B1Endpoints.BAD_REQUEST, "no prepared order " + number);
    }

    /** The order as the middleware answers a check-in: its numbers, check-in code and totals, and the same as its view. */
    static Map<String, Object> orderAnswer(B2State.Order order) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("displayOrderNumber", order.number);
        answer.put("orderPaymentId", order.number);
        answer.put("checkInCode", "C" + order.number);
        answer.put("totalValue", order.total());
        answer.put("totalDue", order.total());
        answer.put("totalTax", 0.0);
        // the stand-in's sent orders are paid at the store, so no card's CVV is asked for
        answer.put("requiresCVV", false);
        // the same as the order's view (read by the check-in that takes the middleware's whole answer)
        Map<String, Object> view = new LinkedHashMap<>(answer);
        view.put("orderId", order.number);
        view.put("orderNumber", order.number);
        view.put("storeID", order.storeId);
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        iso.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        view.put("orderDate", iso.format(order.placed));
        // the payment the order was settled with; its external transaction is the number the cashier was given
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("paymentMethodId", order.paidBy);
        card.put("transactionExternalId", order.number);
        view.put("paymentCard", card);
        answer.put("orderView", view);
        return answer;
    }
}
