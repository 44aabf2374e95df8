/*
 * Stand-in backend, part A3 (products, stores, cart): the endpoints that ProductServiceImp and the
 * store look-ups of PortalApi call. It keeps its own menu (stores, day parts, products, coupons) and
 * each user's carts in memory, and computes menus, details, prices and cart totals from them.
 * Amounts: the catalog holds cents; menu and detail fields carry yuan (as the screens read them),
 * price calculations and carts answer in cents.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves the store, menu, detail, price, coupon and cart routes that register binds on a
 * StubServer, and each handler fetches the one shared State through
 * call.server().state(State.class). Menu and detail answers are built from the catalog maps:
 * startCents picks the price to show, and priceInfo and yuan turn it into yuan. unitCents,
 * partsCents and couponCents read a client's chosen-product JSON back into cents for priceOf and
 * the cart. updateCart edits a copy of a cart's lines while holding a lock on State, and
 * couponConflict may refuse an add before the copy is stored back.
 */
public final class A3Endpoints {

    /** Business error: the product can't be sold (unknown, sold out, or not in this day part). */
    public static final int NOT_FOR_SALE = 11003;
    /** Business error: a coupon that the user doesn't hold or that doesn't cover the product. */
    public static final int COUPON_INVALID = 11005;

    /** A store of the chain. */
    public static final class Store {
        public final String code;
        public final String name;
        public final String beCode;
        public final String address;
        public final double latitude;
        public final double longitude;
        /** The city (home's city answers) and the kind: pickup, or delivery (mds) only. */
        public final String cityCode;
        public final boolean delivery;

        public Store(String code, String name, String beCode, String address, double latitude, double longitude,
                     String cityCode, boolean delivery) {
            this.code = code;
            this.name = name;
            this.beCode = beCode;
            this.address = address;
            this.latitude = latitude;
            this.longitude = longitude;
            this.cityCode = cityCode;
            this.delivery = delivery;
        }
    }

    /** A day part: a menu is served from start (inclusive) to end (exclusive). */
    public static final class DayPart {
        public final String code;
        public final String name;
        public final LocalTime start;
        public final LocalTime end;

        public DayPart(String code, String name, String start, String end) {
            this.code = code;
            this.name = name;
            this.start = LocalTime.parse(start);
            this.end = LocalTime.parse(end);
        }

        boolean contains(LocalTime time) {
            return start.isBefore(end) ? !time.isBefore(start) && time.isBefore(end)
                    : !time.isBefore(start) || time.isBefore(end);
        }
    }

    /** One choice of a combo group: a product and what it adds to the combo's price. */
    public static final class Choice {
        public final String productCode;
        public final int extraCents;
        public final boolean isDefault;

        public Choice(String productCode, int extraCents, boolean isDefault) {
            this.productCode = productCode;
            this.extraCents = extraCents;
            this.isDefault = isDefault;
        }
    }

    /** A group of a combo: pick quantity items among the choices (fixed when there is one choice). */
    public static final class ComboGroup {
        public final String name;
        public final int quantity;
        public final List<Choice> choices;

        public ComboGroup(String name, int quantity, Choice... choices) {
            this.name = name;
            this.quantity = quantity;
            this.choices = Arrays.asList(choices);
        }
    }

    /** A customization option (e.g. an extra) that adds its price when checked. */
    public static final class Option {
        public final String code;
        public final String name;
        public final int cents;

        public Option(String code, String name, int cents) {
            this.code = code;
            this.name = name;
            this.cents = cents;
        }
    }

    /** A product of the menu: single (1), set meal (2), group of specs (3) or dynamic combo (7). */
    public static final class Product {
        public final String code;
        public final String name;
        public final int type;
        public final int cents;
        public final String category;
        public String desc = "";
        public boolean soldOut;
        /** The day parts that serve it; empty: all. */
        public List<String> dayParts = new ArrayList<>();
        public List<ComboGroup> combo = new ArrayList<>();
        public List<Option> options = new ArrayList<>();
        /** Group products: the codes of their specs (single products), the first is the default. */
        public List<String> specs = new ArrayList<>();
        public String specName = "";
        /** A set meal that this single product can be upgraded to. */
        public String upgradeTo;
        /** Dynamic combos: the discount off the sum of the chosen items. */
        public int comboDiscountCents;
        public int maxPurchase = 99;

        public Product(String code, String name, int type, int cents, String category) {
            this.code = code;
            this.name = name;
            this.type = type;
            this.cents = cents;
            this.category = category;
        }
    }

    /** A coupon: the products it covers and the price that each of them costs with it. */
    public static final class Coupon {
        public final String id;
        public final String code;
        public final String promotionId;
        public final String name;
        public final Map<String, Integer> productCents = new LinkedHashMap<>();
        /** Coupons of one group exclude each other in a cart. */
        public final String group;
        /** How many items one cart may buy with it. */
        public int limit = 1;

        public Coupon(String id, String code, String promotionId, String name, String group) {
            this.id = id;
            this.code = code;
            this.promotionId = promotionId;
            this.name = name;
            this.group = group;
        }
    }

    /** A line of a cart. */
    public static final class Line {
        public final int sequence;
        public final String key;
        public final JsonObject product;
        public final String couponId;
        public final int unitCents;
        public final int originalUnitCents;
        public int quantity;

        Line(int sequence, String key, JsonObject product, String couponId, int unitCents, int originalUnitCents) {
            this.sequence = sequence;
            this.key = key;
            this.product = product;
            this.couponId = couponId;
            this.unitCents = unitCents;
            this.originalUnitCents = originalUnitCents;
        }
    }

    /** Part A3's server state: the catalog, the coupons and each user's carts. */
    public static final class State {
        public final Map<String, Store> stores = new LinkedHashMap<>();
        public final List<DayPart> dayParts = new ArrayList<>();
        /** Category code to name, in menu order. */
        public final Map<String, String> categories = new LinkedHashMap<>();
        public final Map<String, Product> products = new LinkedHashMap<>();
        public final Map<String, Coupon> coupons = new LinkedHashMap<>();
        /** Key-value texts (the product manual and the like). */
        public final Map<String, String> kvs = new ConcurrentHashMap<>();
        /** user|storeCode|orderType to the lines of that cart. */
        public final Map<String, List<Line>> carts = new ConcurrentHashMap<>();
        /** The day part clock; null: the server's local time. */
        public volatile LocalTime now;
        private int nextSequence = 1;

        public State() {
            stores.put("S1001", new Store("S1001", "人民广场店", "BE1001", "西藏中路 1 号", 31.2304, 121.4737, "310100", false));
            stores.put("S1002", new Store("S1002", "静安寺店", "BE1002", "南京西路 1700 号", 31.2235, 121.4460, "310100", false));
            stores.put("S1003", new Store("S1003", "陆家嘴外送店", "BE1003", "陆家嘴环路 1 号", 31.2397, 121.4998, "310100", true));
            stores.put("S2001", new Store("S2001", "王府井店", "BE2001", "王府井大街 1 号", 39.9150, 116.4110, "110100", false));
            dayParts.add(new DayPart("1", "早餐", "05:00", "10:30"));
            dayParts.add(new DayPart("2", "正餐", "10:30", "23:00"));
            dayParts.add(new DayPart("3", "夜宵", "23:00", "05:00"));
            categories.put("C01", "超值套餐");
            categories.put("C02", "汉堡小食");
            categories.put("C03", "饮品");
            categories.put("C04", "自由搭配");
            categories.put("C05", "早餐");

            Product burger = add(new Product("P1001", "牛肉汉堡", 1, 2200, "C02"));
            burger.desc = "牛肉饼、芝士、生菜";
            burger.options.add(new Option("O01", "加芝士", 300));
            burger.options.add(new Option("O02", "加培根", 500));
            burger.upgradeTo = "P2001";
            add(new Product("P1002", "香辣鸡翅", 1, 1250, "C02"));
            add(new Product("P1003", "薯条(中)", 1, 1100, "C02"));
            add(new Product("P1004", "薯条(大)", 1, 1400, "C02"));
            add(new Product("P1005", "玉米杯", 1, 900, "C02"));
            Product cola = add(new Product("P3001", "可乐", 3, 800, "C03"));
            cola.specs.addAll(Arrays.asList("P3002", "P3003"));
            cola.specName = "杯型";
            add(new Product("P3002", "可乐(中)", 1, 800, "C03")).dayParts.add("-");
            add(new Product("P3003", "可乐(大)", 1, 1000, "C03")).dayParts.add("-");
            add(new Product("P3004", "橙汁", 1, 1000, "C03"));
            Product meal = add(new Product("P2001", "牛肉汉堡套餐", 2, 3500, "C01"));
            meal.combo.add(new ComboGroup("主食", 1, new Choice("P1001", 0, true)));
            meal.combo.add(new ComboGroup("小食", 1, new Choice("P1003", 0, true),
                    new Choice("P1004", 300, false), new Choice("P1005", 0, false)));
            meal.combo.add(new ComboGroup("饮品", 1, new Choice("P3002", 0, true),
                    new Choice("P3003", 200, false), new Choice("P3004", 200, false)));
            Product free = add(new Product("P7001", "自由搭配二件套", 7, 0, "C04"));
            free.combo.add(new ComboGroup("任选两件", 2, new Choice("P1001", 2200, true),
                    new Choice("P1002", 1250, true), new Choice("P1003", 1100, false), new Choice("P3004", 1000, false)));
            free.comboDiscountCents = 500;
            Product muffin = add(new Product("P5001", "猪柳蛋堡", 1, 1200, "C05"));
            muffin.dayParts.add("1");

            Coupon burgerCoupon = new Coupon("CP001", "CODE001", "PM001", "汉堡半价券", "burger");
            burgerCoupon.productCents.put("P1001", 1100);
            burgerCoupon.productCents.put("P2001", 2500);
            coupons.put(burgerCoupon.id, burgerCoupon);
            Coupon mealCoupon = new Coupon("CP002", "CODE002", "PM002", "套餐立减券", "burger");
            mealCoupon.productCents.put("P2001", 2800);
            coupons.put(mealCoupon.id, mealCoupon);
            Coupon cashCoupon = new Coupon("CP003", "CODE003", "PM003", "满30减5", "cash");
            cashCoupon.productCents.put("P2001", 3000);
            coupons.put(cashCoupon.id, cashCoupon);
            kvs.put("productManual", "商品图片仅供参考，请以实物为准。");
        }

        private Product add(Product product) {
            products.put(product.code, product);
            return product;
        }

        DayPart dayPart(String code) {
            for (DayPart part : dayParts) {
                if (part.code.equals(code)) {
                    return part;
                }
            }
            LocalTime time = now != null ? now : LocalTime.now();
            for (DayPart part : dayParts) {
                if (part.contains(time)) {
                    return part;
                }
            }
            return dayParts.get(0);
        }

        /** Whether the menu of the day part lists the product (specs are sold through their group). */
        boolean onMenu(Product product, String dayPartCode) {
            return product.dayParts.isEmpty() || product.dayParts.contains(dayPartCode);
        }

        /** Whether the day part sells the product now: on its menu, or a size of a group on it. */
        boolean forSale(Product product, String dayPartCode) {
            if (product == null || product.soldOut) {
                return false;
            }
            for (Product group : products.values()) {
                if (group.specs.contains(product.code) && onMenu(group, dayPartCode)) {
                    return true;
                }
            }
            return onMenu(product, dayPartCode);
        }

        synchronized int sequence() {
            return nextSequence++;
        }
    }

    private static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("HH:mm:ss");

    private A3Endpoints() {
    }

    static void register(StubServer server) {
        // ---- stores ----
        server.get("/bff/store/menu/nearby/stores/validation", A3Endpoints::nearbyStores);
        server.get("/bff/store/menu/nearby/stores", A3Endpoints::nearbyStores);
        server.get("/bff/store/stores/vicinity", A3Endpoints::nearbyStores);
        server.get("/bff/store/stores/be/{{beCode}}", call -> {
            State state = call.server().state(State.class);
            String beCode = param(call, "beCode");
            for (Store store : state.stores.values()) {
                if (store.beCode.equals(beCode)) {
                    return store(state, store, null, null);
                }
            }
            throw new StubServer.BffError(404, "no store with beCode " + beCode);
        });
        server.get("/bff/store/stores/{{storeCode}}/beInfo", call -> store(call, param(call, "storeCode")));
        server.get("/bff/store/stores/{{code}}", call -> store(call, param(call, "code")));

        // ---- menu ----
        server.get("/bff/spc/menu", call -> {
            State state = call.server().state(State.class);
            Store store = requireStore(state, call.query.get("storeCode"));
            DayPart part = state.dayPart(call.query.get("dayPartCode"));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("menu", menu(state, part, call.query.get("orderType")));
            data.put("enableExclusive", false);
            data.put("storeEntrance", null);
            data.put("membershipCode", store.code + "-" + part.code);
            return data;
        });
        server.get("/bff/order/orders/last/products", call -> {
            call.requireUser();
            // The stand-in keeps no order history: the user has no last order and no regulars yet.
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("isError", false);
            data.put("regularProducts", new ArrayList<>());
            return data;
        });
        server.get("/bff/spc/menu/campaign", call -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("menuBanners", new ArrayList<>());
            data.put("couponNum", userCoupons(call));
            return data;
        });
        server.get("/bff/promotion/coupons/card", call -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("couponNum", userCoupons(call));
            data.put("cards", new ArrayList<>());
            return data;
        });
        server.get("/bff/spc/menu/card", call -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("productList", new ArrayList<>());
            return data;
        });
        server.get("/bff/spc/products/search", call -> {
            State state = call.server().state(State.class);
            requireStore(state, call.query.get("storeCode"));
            DayPart part = state.dayPart(call.query.get("daypartCode"));
            String keyword = call.query.getOrDefault("keyword", "").trim();
            List<Map<String, Object>> found = new ArrayList<>();
            for (Product product : state.products.values()) {
                if (!keyword.isEmpty() && product.name.contains(keyword) && state.onMenu(product, part.code)) {
                    found.add(menuItem(state, product, call.query.get("orderType")));
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("productList", found);
            return data;
        });
        server.get("/bff/spc/kvs/{{key}}", call -> call.server().state(State.class).kvs.getOrDefault(param(call, "key"), ""));

        // ---- product detail and prices ----
        server.post("/bff/spc/products/detail/{{productCode}}", call -> {
            JsonObject body = call.json();
            return detailOutput(call, param(call, "productCode"), text(body, "daypartCode"), text(body, "couponId"));
        });
        server.get("/bff/spc/products/detail/{{productCode}}", call ->
                detailOutput(call, param(call, "productCode"), call.query.get("daypartCode"), call.query.get("couponId")));
        server.post("/bff/spc/products/upgrade", call -> {
            State state = call.server().state(State.class);
            JsonObject product = object(call.json(), "product");
            Product from = state.products.get(text(product, "code"));
            Map<String, Object> data = new LinkedHashMap<>();
            Product to = from != null && from.upgradeTo != null ? state.products.get(from.upgradeTo) : null;
            data.put("show", to != null && !to.soldOut);
            if (to != null) {
                data.put("productName", to.name);
                data.put("upgradePrice", to.cents - from.cents);
                data.put("upgradeProduct", detail(state, to, null));
            }
            return data;
        });
        server.get("/bff/spc/products/{{productCode}}", call ->
                detailOutput(call, param(call, "productCode"), call.query.get("daypartCode"), null));
        server.post("/bff/promotion/price/calculate/product", A3Endpoints::priceOf);
        server.post("/bff/promotion/price/calculate/upgrade", A3Endpoints::priceOf);

        // ---- coupons ----
        server.get("/bff/promotion/coupons/products", call -> {
            call.requireUser();
            State state = call.server().state(State.class);
            Coupon coupon = findCoupon(state, call.query.get("couponId"), call.query.get("couponCode"), call.query.get("promotionId"));
            if (coupon == null) {
                throw new StubServer.BffError(COUPON_INVALID, "优惠券不可用");
            }
            DayPart part = state.dayPart(call.query.get("daypartCodes"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map.Entry<String, Integer> entry : coupon.productCents.entrySet()) {
                Product product = state.products.get(entry.getKey());
                if (product != null && state.onMenu(product, part.code)) {
                    Map<String, Object> item = menuItem(state, product, call.query.get("orderType"));
                    item.put("couponId", coupon.id);
                    item.put("couponCode", coupon.code);
                    item.put("promotionId", coupon.promotionId);
                    item.put("priceInfo", priceInfo(entry.getValue(), product.cents));
                    list.add(item);
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("couponName", coupon.name);
            data.put("multipleProducts", list.size() > 1);
            data.put("maxPurchaseQuantity", coupon.limit);
            data.put("orderType", intOr(call.query.get("orderType"), 1));
            data.put("productList", list);
            return data;
        });

        // ---- cart ----
        server.get("/bff/cart/carts", call -> {
            String user = call.requireUser();
            State state = call.server().state(State.class);
            String storeCode = call.query.get("storeCode");
            requireStore(state, storeCode);
            return cart(state, cartKey(user, storeCode, call.query.get("orderType")), storeCode, call.query.get("daypartCode"));
        });
        server.put("/bff/cart/carts", A3Endpoints::updateCart);
        server.put("/bff/cart/carts/empty", call -> {
            String user = call.requireUser();
            State state = call.server().state(State.class);
            JsonObject body = call.json();
            String key = cartKey(user, text(body, "storeCode"), text(body, "orderType"));
            state.carts.remove(key);
            return cart(state, key, text(body, "storeCode"), text(body, "daypartCode"));
        });
        server.get("/bff/order/confirmation/validationinfo", call -> {
            String user = call.requireUser();
            State state = call.server().state(State.class);
            DayPart part = state.dayPart(call.query.get("dayPartCode"));
            List<Map<String, Object>> failed = new ArrayList<>();
            List<Line> lines = state.carts.getOrDefault(cartKey(user, call.query.get("storeCode"), call.query.get("orderType")),
                    Collections.emptyList());
            for (Line line : lines) {
                Product product = state.products.get(text(line.product, "code"));
                if (!state.forSale(product, part.code)) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("code", text(line.product, "code"));
                    item.put("name", product != null ? product.name : "");
                    item.put("failType", 1);
                    failed.add(item);
                }
            }
            Map<String, Object> validation = new LinkedHashMap<>();
            int status = lines.isEmpty() || failed.size() == lines.size() ? 2 : failed.isEmpty() ? 1 : 3;
            validation.put("cartStatus", status);
            validation.put("productStatusList", failed);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("validation", validation);
            if (status == 1) {
                // the checked order, as the order page shows it
                data.put("confirmInfo", A4Endpoints.confirmation(call.server(), user, call.query.get("storeCode"),
                        A4Endpoints.orderType(call.query.get("orderType")), part.code));
            }
            return data;
        });
    }

    // ================= stores =================

    private static Object nearbyStores(StubServer.Call call) {
        State state = call.server().state(State.class);
        double lat = doubleOr(call.query.get("latitude"), Double.NaN);
        double lng = doubleOr(call.query.get("longitude"), Double.NaN);
        List<Map<String, Object>> list = new ArrayList<>();
        String wanted = call.query.get("storeCode");
        List<Store> stores = new ArrayList<>(state.stores.values());
        if (!Double.isNaN(lat) && !Double.isNaN(lng)) {
            stores.sort((a, b) -> Double.compare(distance(a, lat, lng), distance(b, lat, lng)));
        }
        for (Store store : stores) {
            if (wanted == null || wanted.isEmpty() || wanted.equals(store.code)) {
                list.add(store(state, store, lat, lng));
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("stores", list);
        return data;
    }

    private static Object store(StubServer.Call call, String code) {
        State state = call.server().state(State.class);
        return store(state, requireStore(state, code), null, null);
    }

    private static Map<String, Object> store(State state, Store store, Double lat, Double lng) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("code", store.code);
        data.put("storeCode", store.code);
        data.put("name", store.name);
        data.put("beCode", store.beCode);
        data.put("address", store.address);
        data.put("latitude", store.latitude);
        data.put("longitude", store.longitude);
        // open: the day part that serves now is flagged
        data.put("businessStatus", 1);
        data.put("onlineBusinessStatus", true);
        if (lat != null && lng != null && !Double.isNaN(lat) && !Double.isNaN(lng)) {
            int meters = (int) Math.round(distance(store, lat, lng));
            data.put("distance", meters);
            data.put("distanceText", meters < 1000 ? meters + "m" : String.format("%.1fkm", meters / 1000.0));
        }
        DayPart current = state.dayPart(null);
        LocalTime now = state.now != null ? state.now : LocalTime.now();
        data.put("datetime", LocalDate.now().atTime(now).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        List<Map<String, Object>> parts = new ArrayList<>();
        for (DayPart part : state.dayParts) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("daypartCode", part.code);
            item.put("daypartName", part.name);
            item.put("startTime", part.start.format(CLOCK));
            item.put("endTime", part.end.format(CLOCK));
            item.put("daypartFlag", part == current);
            parts.add(item);
        }
        data.put("dayparts", parts);
        return data;
    }

    private static Store requireStore(State state, String code) {
        Store store = code != null ? state.stores.get(code) : null;
        if (store == null) {
            throw new StubServer.BffError(404, "no store " + code);
        }
        return store;
    }

    /** Great-circle distance in meters. */
    private static double distance(Store store, double lat, double lng) {
        double dLat = Math.toRadians(store.latitude - lat);
        double dLng = Math.toRadians(store.longitude - lng);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat))
                * Math.cos(Math.toRadians(store.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ================= menu =================

    private static List<Map<String, Object>> menu(State state, DayPart part, String orderType) {
        List<Map<String, Object>> menu = new ArrayList<>();
        for (Map.Entry<String, String> category : state.categories.entrySet()) {
            List<Map<String, Object>> items = new ArrayList<>();
            for (Product product : state.products.values()) {
                if (product.category.equals(category.getKey()) && state.onMenu(product, part.code)) {
                    items.add(menuItem(state, product, orderType));
                }
            }
            if (!items.isEmpty()) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("categoryCode", category.getKey());
                item.put("categoryName", category.getValue());
                item.put("productList", items);
                menu.add(item);
            }
        }
        return menu;
    }

    private static Map<String, Object> menuItem(State state, Product product, String orderType) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("productCode", product.code);
        item.put("productName", product.name);
        item.put("productType", product.type);
        item.put("productDesc", product.desc);
        item.put("productImage", "");
        item.put("categoryCode", product.category);
        item.put("sellout", product.soldOut);
        item.put("maxPurchaseQuantity", product.maxPurchase);
        // set meals and combos with a real choice open their detail screen
        boolean choices = !product.specs.isEmpty() || !product.options.isEmpty();
        for (ComboGroup group : product.combo) {
            choices |= group.choices.size() > 1;
        }
        item.put("isChoices", choices ? 1 : 0);
        item.put("supportChoice", choices ? 1 : 0);
        item.put("priceInfo", priceInfo(startCents(state, product), -1));
        if (!product.specs.isEmpty()) {
            // a group lists its specs, so the menu can count the cart's lines of each
            List<Map<String, Object>> group = new ArrayList<>();
            for (String code : product.specs) {
                Map<String, Object> sub = new LinkedHashMap<>();
                sub.put("subProductCode", code);
                group.add(sub);
            }
            item.put("groupList", group);
        }
        return item;
    }

    /** The price a menu shows: the product's own, a group's cheapest spec, a combo's default pick. */
    private static int startCents(State state, Product product) {
        if (!product.specs.isEmpty()) {
            int min = Integer.MAX_VALUE;
            for (String code : product.specs) {
                Product spec = state.products.get(code);
                if (spec != null) {
                    min = Math.min(min, spec.cents);
                }
            }
            return min == Integer.MAX_VALUE ? product.cents : min;
        }
        if (product.type == 7) {
            int sum = 0;
            for (ComboGroup group : product.combo) {
                for (Choice choice : group.choices) {
                    if (choice.isDefault) {
                        sum += choice.extraCents;
                    }
                }
            }
            return Math.max(0, sum - product.comboDiscountCents);
        }
        return product.cents;
    }

    private static Map<String, Object> priceInfo(int cents, int separateCents) {
        Map<String, Object> info = new LinkedHashMap<>();
        String text = yuanText(cents);
        info.put("eatInPrice", yuan(cents));
        info.put("eatInPriceText", text);
        info.put("takeOutPrice", yuan(cents));
        info.put("takeOutPriceText", text);
        info.put("deliveryPrice", yuan(cents));
        info.put("deliveryPriceText", text);
        info.put("priceShowStyle", 1);
        if (separateCents >= 0) {
            info.put("separatePrice", yuan(separateCents));
            info.put("separatePriceText", yuanText(separateCents));
        }
        return info;
    }

    private static int userCoupons(StubServer.Call call) {
        if (call.header("sid") == null) {
            return 0;
        }
        call.requireUser();
        return call.server().state(State.class).coupons.size();
    }

    // ================= detail =================

    private static Object detailOutput(StubServer.Call call, String code, String dayPartCode, String couponId) {
        State state = call.server().state(State.class);
        Product product = state.products.get(code);
        if (product == null || product.soldOut) {
            throw new StubServer.BffError(NOT_FOR_SALE, "该商品暂不可售");
        }
        Coupon coupon = couponId != null && !couponId.isEmpty() ? state.coupons.get(couponId) : null;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("product", detail(state, product, coupon));
        data.put("maxPurchaseQuantity", product.maxPurchase);
        data.put("calcPrice", product.type == 7);
        return data;
    }

    private static Map<String, Object> detail(State state, Product product, Coupon coupon) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("code", product.code);
        info.put("name", product.name);
        info.put("longName", product.name);
        info.put("type", product.type);
        info.put("desc", product.desc);
        info.put("image", "");
        info.put("saleStatus", product.soldOut ? 2 : 1);
        info.put("isSellOut", product.soldOut);
        info.put("priceShowStyle", 1);
        Integer couponCents = coupon != null ? coveredCents(state, coupon, product.code) : null;
        int cents = startCents(state, product);
        info.put("price", couponCents != null ? couponCents : cents);
        info.put("originalPrice", cents);
        info.put("priceInfo", priceInfo(cents, -1));
        if (coupon != null && couponCents != null) {
            info.put("couponId", coupon.id);
            info.put("couponCode", coupon.code);
            info.put("promotionId", coupon.promotionId);
        }
        if (!product.options.isEmpty()) {
            List<Map<String, Object>> items = new ArrayList<>();
            for (Option option : product.options) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("code", option.code);
                item.put("name", option.name);
                item.put("price", option.cents);
                item.put("checked", 0);
                item.put("maxQuantity", 1);
                item.put("minQuantity", 0);
                items.add(item);
            }
            Map<String, Object> customization = new LinkedHashMap<>();
            customization.put("items", items);
            customization.put("options", new ArrayList<>());
            info.put("customization", customization);
        }
        if (!product.specs.isEmpty()) {
            // the group's products, each named by its "type-spec" pair (the type code holds no dash)
            String typeCode = product.code + "T";
            List<Map<String, Object>> specs = new ArrayList<>();
            List<Map<String, Object>> products = new ArrayList<>();
            for (String code : product.specs) {
                Product spec = state.products.get(code);
                if (spec == null) {
                    continue;
                }
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("code", spec.code);
                item.put("name", spec.name);
                item.put("isDefault", specs.isEmpty() ? 1 : 0);
                item.put("isEnable", !spec.soldOut);
                item.put("product", detail(state, spec, coupon));
                specs.add(item);
                Map<String, Object> one = detail(state, spec, coupon);
                one.put("matchedSpecsCode", typeCode + "-" + spec.code);
                products.add(one);
            }
            info.put("products", products);
            Map<String, Object> type = new LinkedHashMap<>();
            type.put("code", typeCode);
            type.put("name", product.specName);
            type.put("specs", specs);
            info.put("specTypes", Collections.singletonList(type));
        }
        if (!product.combo.isEmpty()) {
            List<Map<String, Object>> groups = new ArrayList<>();
            int idx = 0;
            for (ComboGroup group : product.combo) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("idx", idx++);
                item.put("className", group.name);
                item.put("quantity", group.quantity);
                item.put("minQuantity", group.quantity);
                item.put("maxQuantity", group.quantity);
                item.put("isChoices", group.choices.size() > 1 ? 1 : 0);
                if (product.type == 7) {
                    item.put("plateShow", 1); // a dynamic combo's groups show their picks over its picture
                }
                List<Map<String, Object>> choices = new ArrayList<>();
                int choiceIdx = 0;
                for (Choice choice : group.choices) {
                    Product part = state.products.get(choice.productCode);
                    Map<String, Object> comboProduct = new LinkedHashMap<>();
                    comboProduct.put("code", choice.productCode);
                    comboProduct.put("name", part != null ? part.name : choice.productCode);
                    comboProduct.put("type", 1);
                    comboProduct.put("idx", choiceIdx++);
                    comboProduct.put("isDefault", choice.isDefault ? 1 : 0);
                    comboProduct.put("quantity", choice.isDefault ? 1 : 0);
                    // a combo product's prices in hundreds of yuan: the detail's rows show them times 100
                    comboProduct.put("price", yuan(choice.extraCents).movePointLeft(2).stripTrailingZeros());
                    comboProduct.put("extraPrice", yuan(product.type == 7 ? 0 : choice.extraCents).movePointLeft(2).stripTrailingZeros());
                    comboProduct.put("diffPrice", yuan(product.type == 7 ? choice.extraCents : 0).movePointLeft(2).stripTrailingZeros());
                    comboProduct.put("hasCustomization", 0);
                    comboProduct.put("comboMaxQuantity", group.quantity);
                    choices.add(comboProduct);
                }
                item.put("comboProducts", choices);
                groups.add(item);
            }
            info.put("comboItems", groups);
        }
        return info;
    }

    // ================= prices =================

    /** The unit price of a product as chosen: combo picks, checked options, a group's chosen spec. */
    static int unitCents(State state, JsonObject chosen) {
        Product product = state.products.get(text(chosen, "code"));
        if (product == null || product.soldOut) {
            throw new StubServer.BffError(NOT_FOR_SALE, "该商品暂不可售");
        }
        int cents = product.type == 7 ? -product.comboDiscountCents : product.cents;
        if (!product.specs.isEmpty()) {
            String spec = specOf(chosen);
            Product specProduct = spec != null && product.specs.contains(spec) ? state.products.get(spec)
                    : state.products.get(product.specs.get(0));
            cents = specProduct.cents;
        }
        JsonObject customization = object(chosen, "customization");
        for (JsonElement item : array(customization, "items")) {
            String code = text(item.getAsJsonObject(), "code");
            if (intOf(item.getAsJsonObject(), "checked") > 0) {
                for (Option option : product.options) {
                    if (option.code.equals(code)) {
                        cents += option.cents;
                    }
                }
            }
        }
        if (!product.combo.isEmpty()) {
            JsonArray groups = array(chosen, "comboItems");
            for (int g = 0; g < product.combo.size(); g++) {
                ComboGroup group = product.combo.get(g);
                JsonObject sent = g < groups.size() && groups.get(g).isJsonObject() ? groups.get(g).getAsJsonObject() : null;
                if (sent != null && !sent.has("comboProducts")) {
                    sent = null;
                }
                int picked = 0;
                for (Choice choice : group.choices) {
                    int quantity = sent == null ? (choice.isDefault ? 1 : 0) : quantityOf(sent, choice.productCode);
                    picked += quantity;
                    cents += quantity * choice.extraCents;
                }
                if (picked != group.quantity) {
                    throw new StubServer.BffError(400, group.name + "请选择" + group.quantity + "份");
                }
            }
        }
        return Math.max(0, cents);
    }

    /** A set meal's picks bought one by one (its saving is this minus its price); 0 for others. */
    static int partsCents(State state, JsonObject chosen) {
        Product product = state.products.get(text(chosen, "code"));
        if (product == null || product.type != 2) {
            return 0;
        }
        JsonArray groups = array(chosen, "comboItems");
        int sum = 0;
        for (int g = 0; g < product.combo.size(); g++) {
            JsonObject sent = g < groups.size() && groups.get(g).isJsonObject() ? groups.get(g).getAsJsonObject() : null;
            for (Choice choice : product.combo.get(g).choices) {
                int quantity = sent == null || !sent.has("comboProducts") ? (choice.isDefault ? 1 : 0) : quantityOf(sent, choice.productCode);
                Product part = state.products.get(choice.productCode);
                sum += quantity * (part != null ? part.cents : 0);
            }
        }
        return sum;
    }

    private static String specOf(JsonObject chosen) {
        String matched = text(chosen, "matchedSpecsCode");
        if (matched != null && !matched.isEmpty()) {
            return matched.substring(matched.lastIndexOf('-') + 1);
        }
        for (JsonElement type : array(chosen, "specTypes")) {
            for (JsonElement spec : array(type.getAsJsonObject(), "specs")) {
                if (intOf(spec.getAsJsonObject(), "isDefault") == 1) {
                    return text(spec.getAsJsonObject(), "code");
                }
            }
        }
        return null;
    }

    private static int quantityOf(JsonObject group, String code) {
        int quantity = 0;
        for (JsonElement element : array(group, "comboProducts")) {
            JsonObject product = element.getAsJsonObject();
            if (code.equals(text(product, "code"))) {
                quantity += intOf(product, "quantity");
            }
        }
        return quantity;
    }

    /** The coupon's price of a product: its own, or that of the group whose size it is. */
    private static Integer coveredCents(State state, Coupon coupon, String code) {
        Integer cents = coupon.productCents.get(code);
        for (Product group : state.products.values()) {
            if (cents == null && group.specs.contains(code)) {
                cents = coupon.productCents.get(group.code);
            }
        }
        return cents;
    }

    /** The coupon price of the product if the coupon covers it, else its unit price. */
    private static int couponCents(State state, Coupon coupon, JsonObject chosen, int unitCents) {
        if (coupon == null) {
            return unitCents;
        }
        Integer price = coupon.productCents.get(text(chosen, "code"));
        if (price == null) {
            throw new StubServer.BffError(COUPON_INVALID, "该商品不能使用" + coupon.name);
        }
        Product product = state.products.get(text(chosen, "code"));
        // the coupon lowers the product's base price; choices that cost extra still do
        return Math.max(0, unitCents - (startCents(state, product) - price));
    }

    private static Object priceOf(StubServer.Call call) {
        State state = call.server().state(State.class);
        JsonObject body = call.json();
        JsonArray products = array(body, "products");
        if (products.size() == 0) {
            throw new StubServer.BffError(400, "no product");
        }
        Coupon coupon = findCoupon(state, text(body, "couponId"), text(body, "couponCode"), text(body, "promotionId"));
        int price = 0;
        int original = 0;
        int comboDiscount = 0;
        for (JsonElement element : products) {
            JsonObject chosen = element.getAsJsonObject();
            int quantity = Math.max(1, intOf(chosen, "quantity"));
            int unit = unitCents(state, chosen);
            comboDiscount += Math.max(0, partsCents(state, chosen) - unit) * quantity;
            Coupon own = coupon != null ? coupon : findCoupon(state, text(chosen, "couponId"), null, null);
            int paid = couponCents(state, own, chosen, unit);
            // a coupon prices only up to its limit; further items pay the full price
            int covered = own != null ? Math.min(quantity, own.limit) : quantity;
            price += paid * covered + unit * (quantity - covered);
            original += unit * quantity;
        }
        JsonObject before = object(body, "productBeforeUpgrade");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("price", price);
        data.put("originalPrice", original);
        data.put("singleBuyPrice", original);
        data.put("estimatePrice", price);
        data.put("pmtDiscount", original - price);
        data.put("comboDiscount", comboDiscount);
        if (before.has("code")) {
            data.put("upgradePrice", price - unitCents(state, before) * Math.max(1, intOf(before, "quantity")));
        }
        return data;
    }

    // ================= cart =================

    private static String cartKey(String user, String storeCode, String orderType) {
        return user + "|" + storeCode + "|" + (orderType == null || orderType.isEmpty() ? "1" : orderType);
    }

    /** What makes two cart items the same line: the product with its choices and its coupon. */
    private static String lineKey(JsonObject chosen, String couponId) {
        StringBuilder key = new StringBuilder(text(chosen, "code"));
        String spec = specOf(chosen);
        if (spec != null) {
            key.append("/").append(spec);
        }
        for (JsonElement group : array(chosen, "comboItems")) {
            key.append("|");
            for (JsonElement element : array(group.getAsJsonObject(), "comboProducts")) {
                int quantity = intOf(element.getAsJsonObject(), "quantity");
                if (quantity > 0) {
                    key.append(text(element.getAsJsonObject(), "code")).append("x").append(quantity).append(",");
                }
            }
        }
        for (JsonElement item : array(object(chosen, "customization"), "items")) {
            if (intOf(item.getAsJsonObject(), "checked") > 0) {
                key.append("+").append(text(item.getAsJsonObject(), "code"));
            }
        }
        if (couponId != null && !couponId.isEmpty()) {
            key.append("#").append(couponId);
        }
        return key.toString();
    }

    private static Object updateCart(StubServer.Call call) {
        String user = call.requireUser();
        State state = call.server().state(State.class);
        JsonObject body = call.json();
        String storeCode = text(body, "storeCode");
        requireStore(state, storeCode);
        String key = cartKey(user, storeCode, text(body, "orderType"));
        synchronized (state) {
            List<Line> lines = new ArrayList<>(state.carts.getOrDefault(key, new ArrayList<>()));
            Coupon bodyCoupon = findCoupon(state, text(body, "couponId"), text(body, "couponCode"), text(body, "promotionId"));
            for (JsonElement element : array(body, "products")) {
                JsonObject chosen = element.getAsJsonObject();
                int delta = intOf(chosen, "quantity");
                int sequence = intOf(chosen, "sequence");
                Coupon coupon = bodyCoupon != null ? bodyCoupon : findCoupon(state, text(chosen, "couponId"), text(chosen, "couponCode"), null);
                Line line = null;
                for (Line candidate : lines) {
                    if (sequence > 0 ? candidate.sequence == sequence
                            : candidate.key.equals(lineKey(chosen, coupon != null ? coupon.id : null))) {
                        line = candidate;
                    }
                }
                if (line == null && delta > 0) {
                    if (coupon != null) {
                        Map<String, Object> refused = couponConflict(state, lines, coupon, delta, intOf(body, "operation"));
                        if (refused != null) {
                            refused.put("cartDetail", cart(state, key, storeCode, text(body, "daypartCode")));
                            return refused;
                        }
                        lines.removeIf(other -> other.couponId != null && !other.couponId.equals(coupon.id)
                                && coupon.group.equals(state.coupons.get(other.couponId).group));
                    }
                    int unit = unitCents(state, chosen);
                    JsonObject stored = chosen.deepCopy();
                    line = new Line(state.sequence(), lineKey(chosen, coupon != null ? coupon.id : null), stored,
                            coupon != null ? coupon.id : null, couponCents(state, coupon, chosen, unit), unit);
                    lines.add(line);
                    line.quantity = delta;
                } else if (line != null) {
                    if (delta > 0 && line.couponId != null) {
                        Map<String, Object> refused = couponConflict(state, lines, state.coupons.get(line.couponId), delta, 0);
                        if (refused != null) {
                            refused.put("cartDetail", cart(state, key, storeCode, text(body, "daypartCode")));
                            return refused;
                        }
                    }
                    line.quantity += delta;
                    if (line.quantity <= 0) {
                        lines.remove(line);
                    }
                }
                Product product = state.products.get(text(chosen, "code"));
                if (line != null && product != null && line.quantity > product.maxPurchase) {
                    throw new StubServer.BffError(11010, product.name + "最多购买" + product.maxPurchase + "份");
                }
            }
            state.carts.put(key, lines);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("cartDetail", cart(state, key, storeCode, text(body, "daypartCode")));
        return data;
    }

    /**
     * Whether adding count items with the coupon is refused: past the coupon's limit (pmtLimit), or
     * while a coupon of the same group is in the cart, unless the user chose to replace it
     * (operation 2) (conflictCoupons). Null: allowed.
     */
    private static Map<String, Object> couponConflict(State state, List<Line> lines, Coupon coupon, int count, int operation) {
        int used = 0;
        Coupon other = null;
        for (Line line : lines) {
            if (coupon.id.equals(line.couponId)) {
                used += line.quantity;
            } else if (line.couponId != null && coupon.group.equals(state.coupons.get(line.couponId).group)) {
                other = state.coupons.get(line.couponId);
            }
        }
        Map<String, Object> refused = new LinkedHashMap<>();
        if (used + count > coupon.limit) {
            Map<String, Object> limit = new LinkedHashMap<>();
            limit.put("text", coupon.name + "每单限用" + coupon.limit + "份");
            limit.put("coupons", Collections.singletonList(cartCoupon(coupon, 1)));
            refused.put("pmtLimit", limit);
            return refused;
        }
        if (other != null && operation != 2) {
            Map<String, Object> conflict = new LinkedHashMap<>();
            conflict.put("text", coupon.name + "与" + other.name + "不能同时使用");
            conflict.put("useCoupon", cartCoupon(coupon, 2));
            conflict.put("coupons", Collections.singletonList(cartCoupon(other, 1)));
            refused.put("conflictCoupons", conflict);
            return refused;
        }
        return null;
    }

    private static Map<String, Object> cartCoupon(Coupon coupon, int buttonType) {
        Map<String, Object> button = new LinkedHashMap<>();
        button.put("type", buttonType);
        button.put("text", buttonType == 2 ? "替换" : "知道了");
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("couponId", coupon.id);
        item.put("couponCode", coupon.code);
        item.put("promotionId", coupon.promotionId);
        item.put("couponTitle", coupon.name);
        // shown in the coupon dialog
        item.put("isDisplay", 1);
        item.put("button", button);
        return item;
    }

    private static Map<String, Object> cart(State state, String key, String storeCode, String dayPartCode) {
        List<Line> lines = state.carts.getOrDefault(key, Collections.emptyList());
        List<Map<String, Object>> products = new ArrayList<>();
        int total = 0;
        int original = 0;
        int count = 0;
        for (Line line : lines) {
            Map<String, Object> product = StubServer.GSON.fromJson(line.product, LinkedHashMap.class);
            Product catalog = state.products.get(text(line.product, "code"));
            product.put("sequence", line.sequence);
            product.put("name", catalog != null ? catalog.name : "");
            product.put("quantity", line.quantity);
            product.put("price", line.unitCents);
            product.put("originalPrice", line.originalUnitCents);
            product.put("subTotalPrice", line.originalUnitCents * line.quantity);
            product.put("realSubTotalPrice", line.unitCents * line.quantity);
            product.put("saleStatus", catalog != null && !catalog.soldOut ? 1 : 2);
            if (line.couponId != null) {
                Coupon coupon = state.coupons.get(line.couponId);
                product.put("couponId", coupon.id);
                product.put("couponCode", coupon.code);
                product.put("promotionId", coupon.promotionId);
            }
            products.add(product);
            total += line.unitCents * line.quantity;
            original += line.originalUnitCents * line.quantity;
            count += line.quantity;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("cartType", 1);
        data.put("storeCode", storeCode);
        data.put("daypartCode", dayPartCode != null ? dayPartCode : state.dayPart(null).code);
        data.put("products", products);
        data.put("productTotalPrice", original);
        data.put("realProductTotalPrice", total);
        data.put("totalPrice", original);
        data.put("realTotalPrice", total);
        data.put("discountAmount", original - total);
        data.put("maxPurchaseQuantity", 999);
        data.put("submit", count > 0 ? 1 : 0);
        return data;
    }

    // ================= helpers =================

    private static Coupon findCoupon(State state, String id, String code, String promotionId) {
        for (Coupon coupon : state.coupons.values()) {
            if ((id != null && id.equals(coupon.id)) || (code != null && code.equals(coupon.code))
                    || (promotionId != null && promotionId.equals(coupon.promotionId))) {
                return coupon;
            }
        }
        return null;
    }

    /** A path parameter; the app's double-braced paths send it wrapped in braces. */
    private static String param(StubServer.Call call, String name) {
        String value = call.pathParams.get(name);
        return value == null ? null : value.replaceAll("^\\{+|}+$", "");
    }

    static BigDecimal yuan(int cents) {
        return BigDecimal.valueOf(cents, 2);
    }

    static String yuanText(int cents) {
        return yuan(cents).stripTrailingZeros().toPlainString();
    }

    static String text(JsonObject object, String name) {
        JsonElement element = object.get(name);
        return element == null || element.isJsonNull() || !element.isJsonPrimitive() ? null : element.getAsString();
    }

    static int intOf(JsonObject object, String name) {
        String text = text(object, name);
        return intOr(text, 0);
    }

    static JsonObject object(JsonObject object, String name) {
        JsonElement element = object.get(name);
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    static JsonArray array(JsonObject object, String name) {
        JsonElement element = object.get(name);
        return element != null && element.isJsonArray() ? element.getAsJsonArray() : new JsonArray();
    }

    private static int intOr(String text, int fallback) {
        try {
            return text == null || text.isEmpty() ? fallback : new BigDecimal(text).intValue();
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static double doubleOr(String text, double fallback) {
        try {
            return text == null || text.isEmpty() ? fallback : Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
