package stubs.server;

import java.util.Map;

/**
 * Test support for part B2's endpoints: orders that a customer placed earlier, as the backend keeps them.
 */
public final class B2StandIn {

    private B2StandIn() {
    }

    /** An order of the customer at a store, with one line; answers its number. */
    public static String addOrder(StubServer server, String userName, String storeName, boolean delivery,
                                  String product, int quantity, double unitPrice) {
        B2Endpoints.B2State.Order order = server.state(B2Endpoints.B2State.class).addOrder(userName, "1", storeName, delivery);
        order.lines.add(new B2Endpoints.B2State.Line(product, 100, quantity, unitPrice));
        return order.number;
    }

    /** The delivery order was sent to the address in the city, at the street. */
    public static void deliveredTo(StubServer server, String number, String city, String street) {
        for (B2Endpoints.B2State.Order order : server.state(B2Endpoints.B2State.class).orders) {
            if (order.number.equals(number)) {
                order.deliveryAddress.put("City", city);
                order.deliveryAddress.put("Street", street);
            }
        }
    }

    /** The e-mail address the order's tax invoice goes to (null: none asked for). */
    public static String invoiceEmail(StubServer server, String number) {
        for (B2Endpoints.B2State.Order order : server.state(B2Endpoints.B2State.class).orders) {
            if (order.number.equals(number)) {
                return order.invoiceEmail;
            }
        }
        throw new IllegalArgumentException(number);
    }

    public static int status(StubServer server, String number) {
        for (B2Endpoints.B2State.Order order : server.state(B2Endpoints.B2State.class).orders) {
            if (order.number.equals(number)) {
                return order.status;
            }
        }
        throw new IllegalArgumentException(number);
    }

    /**
     * A store open all week with one day part (menu type 1) that sells one product at the counter for cash or
     * the third-party payment, and takes the app's deals: the store locator's entry and the rows of the market's and the store's catalogs.
     * Called again for the same store, the store sells that product too.
     */
    public static void addStoreSelling(StubServer server, int storeId, String storeName, int code, String product,
                                       int categoryId, String category, double price) {
        java.util.List<Object> dayParts = new java.util.ArrayList<>();
        for (int day = 0; day < 7; day++) {
            dayParts.add(row("menuTypeId", 1, "weekDay", day, "fromTime", "00:00", "toTime", "23:59"));
        }
        server.state(B2Endpoints.B2State.class).stores.put(String.valueOf(storeId), row("storeId", storeId, "storeName", storeName,
                "name", storeName, "address2", storeName, "currentStoreStatus", "OPEN", "hasMobileOrdering", true, "hasMobileOffers", true, "menuTypeCalendar", dayParts,
                // the counter (location 2) takes cash (4) and the third-party payment (8)
                "locations", java.util.Collections.singletonList(row("locationID", 2, "paymentMethods", java.util.Arrays.asList(4, 8)))));

        B1Endpoints.B1State catalog = server.state(B1Endpoints.B1State.class);
        add(catalog.marketTables, "products", row("external_id", code, "id", String.valueOf(code), "name", product,
                "long_name", product, "short_name", product, "product_type", 0, "customer_friendly", 1, "do_not_show", 0));
        add(catalog.marketTables, "categories", row("id", categoryId, "category_id", categoryId, "name", category, "type", 1, "display_order", 1));
        add(catalog.marketTables, "menu_types", row("id", 1, "long_name", "All day", "short_name", "All day"));
        add(catalog.marketTables, "pods", row("sale_type_id", 1, "type_name", "FrontCounter"));
        java.util.Map<String, com.google.gson.JsonArray> tables = new java.util.HashMap<>();
        add(tables, "store_product", row("id", code, "store_id", storeId, "price_eat_in", price, "price_take_out", price,
                "price_delivery", price));
        add(tables, "store_product_category", row("store_id", storeId, "category_id", categoryId, "product_id", code, "display_order", 1,
                "display_size_selection", 0));
        add(tables, "store_product_menu_types", row("store_product_id", code, "store_product_store_id", storeId, "menu_types_id", 1));
        add(tables, "store_product_pods", row("store_product_id", code, "store_product_store_id", storeId, "pods_sale_type_id", 1));
        com.google.gson.JsonObject storeCatalog = catalog.storeCatalogs.computeIfAbsent(String.valueOf(storeId), id -> new com.google.gson.JsonObject());
        tables.forEach((table, rows) -> {
            if (storeCatalog.has(table)) {
                storeCatalog.getAsJsonArray(table).addAll(rows);
            } else {
                storeCatalog.add(table, rows);
            }
        });
    }

    /** The store's products (see addStoreSelling) are offered for pickup too, the point of distribution the basket's add-ons ask for. */
    public static void offeredForPickup(StubServer server, int storeId, int... codes) {
        B1Endpoints.B1State catalog = server.state(B1Endpoints.B1State.class);
        add(catalog.marketTables, "pods", row("sale_type_id", 2, "type_name", "Pickup"));
        for (int code : codes) {
            catalog.storeCatalogs.get(String.valueOf(storeId)).getAsJsonArray("store_product_pods").add(StubServer.GSON.toJsonTree(
                    row("store_product_id", code, "store_product_store_id", storeId, "pods_sale_type_id", 2)));
        }
    }

    private static java.util.Map<String, Object> row(Object... namesAndValues) {
        java.util.Map<String, Object> row = new java.util.LinkedHashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            row.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return row;
    }

    private static void add(java.util.Map<String, com.google.gson.JsonArray> tables, String table, java.util.Map<String, Object> row) {
        tables.computeIfAbsent(table, name -> new com.google.gson.JsonArray()).add(StubServer.GSON.toJsonTree(row));
    }

    /** The store delivers in the city (the geo service's store search by address names it there), for the fee (its product code). */
    public static void deliversIn(StubServer server, int storeId, String city, double fee, String feeCode) {
        Map<String, Object> store = server.state(B2Endpoints.B2State.class).stores.get(String.valueOf(storeId));
        // it delivers later from an hour ahead
        store.putAll(row("city", city, "deliveryFee", fee, "deliveryFeePLU", feeCode, "advancedOrderMinimumTimeLimitMinutes", 60));
        // the delivery (location 4) takes the third-party payment (8)
        java.util.List<Object> locations = new java.util.ArrayList<>((java.util.List<?>) store.get("locations"));
        locations.add(row("locationID", 4, "paymentMethods", java.util.Collections.singletonList(8)));
        store.put("locations", locations);
        // its products are sold for delivery too (the delivery point, sale type 3)
        B1Endpoints.B1State catalog = server.state(B1Endpoints.B1State.class);
        add(catalog.marketTables, "pods", row("sale_type_id", 3, "type_name", "Delivery"));
        com.google.gson.JsonObject storeCatalog = catalog.storeCatalogs.get(String.valueOf(storeId));
        for (com.google.gson.JsonElement product : storeCatalog.getAsJsonArray("store_product")) {
            storeCatalog.getAsJsonArray("store_product_pods").add(StubServer.GSON.toJsonTree(row("store_product_id",
                    product.getAsJsonObject().get("id").getAsInt(), "store_product_store_id", storeId, "pods_sale_type_id", 3)));
        }
    }

    /** Where the order was checked in without staff ("pod/location/number/saleType"), null when it was not. */
    public static String checkedInAt(StubServer server, String number) {
        return server.state(B2DeliveryEndpoints.CheckIns.class).points.get(number);
    }

    /** The store's curbside: spaces (the cold kiosk point, 2) at a location of the store. */
    public static void addCurbside(StubServer server, int storeId, int locationId) {
        Map<String, Object> store = server.state(B2Endpoints.B2State.class).stores.get(String.valueOf(storeId));
        store.put("pODs", java.util.Collections.singletonList(row("pod", 2, "locationId", locationId)));
        store.put("podLocations", java.util.Collections.singletonList(row("locationID", locationId)));
    }

    /** The store's phone number, as the store locator lists it. */
    public static void phone(StubServer server, int storeId, String number) {
        server.state(B2Endpoints.B2State.class).stores.get(String.valueOf(storeId)).put("phoneNumber", number);
    }

    /** Places a store of the store locator (see addStoreSelling) in a city, at its address and position, with its facilities. */
    public static void locateStore(StubServer server, int storeId, String city, String address, double latitude, double longitude,
                                   String... facilities) {
        java.util.Map<String, Object> store = server.state(B2Endpoints.B2State.class).stores.get(String.valueOf(storeId));
        store.putAll(row("city", city, "address1", address, "latitude", latitude, "longitude", longitude,
                "facilityNames", java.util.Arrays.asList(facilities)));
    }
}
