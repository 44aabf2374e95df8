/*
 * Stand-in backend, part B2 (delivery and check-in): the geo service that the older generation's address
 * search asks (under "/geo/client", where its API configuration's GeoService entry points; one envelope
 * {"content", "serviceId", "actionId"} answered as {"status", "data"}), whose store search by address names
 * the stores that deliver in the address's city; and the middleware's check-in of an order sent ahead: the
 * order sent (priced from its store's catalog, waiting at the store with a check-in code) and checked in
 * later without staff at a point of the store (counter, curbside space), which places it. Computed from the
 * stores and orders in B2Endpoints.B2State. The middleware's delivery charge and validation of a delivery order:
 * its store must deliver in the city of the order's address; the charge is that store's delivery fee, the
 * validation the order's totals at the store's delivery prices with that fee; its checkout places the prepared
 * (and, through the third-party cashier, paid) order at the store.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.Map;

/**
 * Registers handlers on the StubServer for delivery and check-in, all reading and changing the
 * shared stores and orders of B2Endpoints.B2State. A raw geo endpoint answers, as a JSON string
 * under "data", the ids of the stores whose city equals the search's cityName. Middleware
 * endpoints charge, validate and check out delivery orders, but only for a store that delivers in
 * the city of the address. Other endpoints send a basket ahead as a prepared order and later place
 * it at a store point read from fixed-width check-in data, keeping that point in CheckIns.
 */
final class B2DeliveryEndpoints {

    /** The geo service's store search by address (service 3, action 1). */
    static final int STORE_SERVICE = 3;
    static final int SEARCH_BY_ADDRESS = 1;

    private B2DeliveryEndpoints() {
    }

    static void register(StubServer server) {
        server.raw("POST", "/geo/client", call -> {
            JsonObject request = call.json();
            JsonObject answer = new JsonObject();
            if (!request.has("serviceId") || request.get("serviceId").getAsInt() != STORE_SERVICE
                    || request.get("actionId").getAsInt() != SEARCH_BY_ADDRESS) {
                answer.addProperty("status", 0);
                answer.addProperty("msg", "no such service");
                return answer.toString();
            }
            JsonObject search = JsonParser.parseString(request.get("content").getAsString()).getAsJsonObject();
            String city = search.has("cityName") ? search.get("cityName").getAsString() : null;
            JsonArray stores = new JsonArray();
            for (Map<String, Object> store : call.server().state(B2Endpoints.B2State.class).stores.values()) {
                if (city != null && city.equals(store.get("city"))) {
                    JsonObject found = new JsonObject();
                    found.addProperty("ecpId", Long.parseLong(String.valueOf(store.get("storeId"))));
                    stores.add(found);
                }
            }
            answer.addProperty("status", stores.size() > 0 ? 1 : 2);
            answer.addProperty("msg", stores.size() > 0 ? "ok" : "no store delivers in " + city);
            answer.addProperty("data", stores.toString());
            return answer.toString();
        });
        // the delivery charge of the order: its store's fee (and the fee's product code)
        B1Endpoints.mw(server, "POST", "/delivery/charge", call -> {
            Map<String, Object> store = deliveringStore(call);
            Map<String, Object> answer = new java.util.LinkedHashMap<>();
            answer.put("deliveryFee", store.getOrDefault("deliveryFee", 0.0));
            answer.put("deliveryFeePLU", store.getOrDefault("deliveryFeePLU", ""));
            return answer;
        });
        // totals the delivery order at its store's delivery prices, with the store's fee
        B1Endpoints.mw(server, "POST", "/delivery/validate", call -> {
            Map<String, Object> store = deliveringStore(call);
            JsonObject basket = B2Endpoints.orderOf(call);
            basket.addProperty("delivery", true);
            basket.addProperty("deliveryFee", ((Number) store.getOrDefault("deliveryFee", 0.0)).doubleValue());
            Map<String, Object> totals = B2Endpoints.totals(call, basket);
            totals.put("deliveryFeePLU", store.getOrDefault("deliveryFeePLU", ""));
            return totals;
        });
        // checks the prepared delivery order out to its store (paid first when the third-party cashier pays it);
        // it is expected at the delivery time the order asks for
        B1Endpoints.mw(server, "POST", "/delivery/checkout", call -> {
            B1Endpoints.B1State.Customer customer = B1Endpoints.requireSession(call);
            deliveringStore(call);
            B2Endpoints.B2State.Order order = B2Endpoints.placePrepared(call, customer);
            order.expected = B2Endpoints.str(B2Endpoints.orderOf(call), "deliveryDate");
            order.deliveryAddress.putAll(addressOf(call));
            Map<String, Object> answer = B2Endpoints.orderAnswer(order);
            ((Map<String, Object>) answer.get("orderView")).put("estimatedDeliveryTime", order.expected);
            return answer;
        });
        // sends the basket ahead: its order waits (prepared) for the customer's check-in at the store
        B1Endpoints.mw(server, "POST", "/order/foundational/checkin", call -> {
            B1Endpoints.B1State.Customer customer = B1Endpoints.requireSession(call);
            JsonObject basket = B2Endpoints.orderOf(call);
            Map<String, Object> totals = B2Endpoints.totals(call, basket);
            if (!((List<?>) totals.get("productsUnavailable")).isEmpty()) {
                throw new B1Endpoints.MwError(B1Endpoints.BAD_REQUEST, "products unavailable");
            }
            String storeId = B2Endpoints.str(basket, "storeId");
            B2Endpoints.B2State.Order order = call.server().state(B2Endpoints.B2State.class)
                    .addOrder(customer.userName, storeId, B2Endpoints.storeName(call, storeId), false);
            order.status = B2Endpoints.STATUS_PREPARED;
            for (com.google.gson.JsonElement element : B2Endpoints.products(basket)) {
                JsonObject line = element.getAsJsonObject();
                int code = Integer.parseInt(B2Endpoints.str(line, "productCode"));
                order.lines.add(new B2Endpoints.B2State.Line(B2Endpoints.productName(call, code), code,
                        line.get("quantity").getAsInt(), B2Endpoints.price(call, storeId, code, false)));
            }
            B2Endpoints.addDeals(call, basket, order);
            return B2Endpoints.orderAnswer(order);
        });
        // checks the sent order of the check-in code in at a point of the store ("checkIn": its check-in data
        // storeId(10) pod(2) location(1) number(2+) saleType(1)); the store now has it
        B1Endpoints.mw(server, "POST", "/order/checkin/unattended", call -> {
            B1Endpoints.B1State.Customer customer = B1Endpoints.requireSession(call);
            String code = B2Endpoints.str(call.json(), "checkInCode");
            JsonObject checkIn = JsonParser.parseString(call.json().get("checkIn").getAsString()).getAsJsonObject();
            String data = B2Endpoints.str(checkIn, "checkInData");
            for (B2Endpoints.B2State.Order order : call.server().state(B2Endpoints.B2State.class).orders) {
                if (code != null && code.equals("C" + order.number) && order.userName.equals(customer.userName)
                        && order.status == B2Endpoints.STATUS_PREPARED && data != null && data.length() >= 16
                        && call.server().state(B2Endpoints.B2State.class).stores.containsKey(String.valueOf(Long.parseLong(data.substring(0, 10))))) {
                    order.status = B2Endpoints.STATUS_PLACED;
                    call.server().state(CheckIns.class).points.put(order.number, Integer.parseInt(data.substring(10, 12)) + "/"
                            + data.charAt(12) + "/" + Integer.parseInt(data.substring(13, data.length() - 1)) + "/" + data.charAt(data.length() - 1));
                    return B2Endpoints.orderAnswer(order);
                }
            }
            throw new B1Endpoints.MwError(B1Endpoints.BAD_REQUEST, "no sent order for check-in code " + code);
        });
    }

    /** The order's store, when it delivers in the city of the order's delivery address. */
    private static Map<String, Object> deliveringStore(StubServer.Call call) {
        String storeId = B2Endpoints.str(B2Endpoints.orderOf(call), "storeId");
        Map<String, Object> store = storeId == null ? null : call.server().state(B2Endpoints.B2State.class).stores.get(storeId);
        String city = addressOf(call).get("City");
        if (store == null || city == null || !city.equals(store.get("city"))) {
            throw new B1Endpoints.MwError(B1Endpoints.BAD_REQUEST, "store " + storeId + " does not deliver in " + city);
        }
        return store;
    }

    /** The request's delivery address: the first value of each of its elements, by the element's type (City, Street, ...). */
    private static Map<String, String> addressOf(StubServer.Call call) {
        Map<String, String> elements = new java.util.LinkedHashMap<>();
        com.google.gson.JsonElement address = call.json().get("deliveryAddress");
        if (address != null && address.isJsonPrimitive()) {
            for (com.google.gson.JsonElement element : JsonParser.parseString(address.getAsString()).getAsJsonObject().getAsJsonArray("addressElements")) {
                elements.put(B2Endpoints.str(element.getAsJsonObject(), "addressElementType"),
                        B2Endpoints.str(element.getAsJsonObject().getAsJsonArray("value").get(0).getAsJsonObject(), "alias"));
            }
        }
        return elements;
    }

    /** Where each order was checked in without staff, by order number: "pod/location/number/saleType". */
    static final class CheckIns {
        final Map<String, String> points = new java.util.concurrent.ConcurrentHashMap<>();
    }
}
