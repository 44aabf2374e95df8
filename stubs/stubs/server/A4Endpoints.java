/*
 * Stand-in backend, part A4 (orders): the endpoints of OrderApi that confirming an order and the order
 * history call. The confirmation is computed from the user's cart (part A3's state: its lines, prices
 * and catalog) and the choices the user makes on the page (eat type, pickup time, tableware, order
 * coupon, products added from the add-on offers); submitting turns it into an order kept in memory and opens its payment in part A5's state.
 * An order's state follows from what happened to it: unpaid until its cashier order is paid (or its
 * payment time runs out), waiting for the user to arrive, being made once the arrival is confirmed,
 * cancelled on request (with a refund when it was paid). Amounts go out as yuan texts, as the screens
 * read them.
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class A4Endpoints {

    /** Business error: the cart holds nothing to order (the page then says so). */
    public static final int CART_EMPTY = 701114;
    /** Business error: the order can't be cancelled any more (the app shows it in a dialog). */
    public static final int CANCEL_REFUSED = 701506;
    /** Business error: an unknown store, order or choice. */
    public static final int NOT_FOUND = 701404;
    /** Business error: arrival can't be confirmed for this order now. */
    public static final int ARRIVE_REFUSED = 701520;

    /** Order states (orderStatusCode). */
    public static final String UNPAID = "1", WAITING = "2", MAKING = "3", CANCELLED = "9";

    /** How long an order may stay unpaid. */
    public static final int PAY_SECONDS = 15 * 60;
    /** Pickup slots: every 15 minutes, the first at least this far ahead, at most this many. */
    public static final int SLOT_MINUTES = 15;
    public static final int SLOT_COUNT = 6;
    /** Tableware fee when the user asks for it, in cents (the app adds it to the total it sends). */
    public static final int TABLEWARE_CENTS = 100;
    /** A user this close to the store (metres) may confirm arrival without being asked again. */
    public static final int ARRIVE_METRES = 500;
    public static final int PAGE_SIZE = 10;

    /** Eat types of a pickup order, with the number the order detail carries. */
    public static final Map<String, String> EAT_TYPES = new LinkedHashMap<>();
    public static final Map<String, Integer> EAT_TYPE_NUMBERS = new LinkedHashMap<>();

    static {
        EAT_TYPES.put("eat-in", "堂食");
        EAT_TYPES.put("take-in-store", "外带");
        EAT_TYPE_NUMBERS.put("eat-in", 1);
        EAT_TYPE_NUMBERS.put("take-in-store", 2);
    }

    /** An order-level coupon: so much off an order whose products cost at least the threshold. */
    public static final class OrderCoupon {
        public final String id;
        public final String code;
        public final String name;
        public final int thresholdCents;
        public final int discountCents;

        public OrderCoupon(String id, String code, String name, int thresholdCents, int discountCents) {
            this.id = id;
            this.code = code;
            this.name = name;
            this.thresholdCents = thresholdCents;
            this.discountCents = discountCents;
        }
    }

    /** What the user chose on the confirmation page of one cart. */
    public static final class Choices {
        public String eatType = "eat-in";
        public String pickupCode = "now";
        public String tableware = "no";
        public String remark = "";
        public String couponId;
    }

    /** A line of an order. */
    public static final class Line {
        public final int sequence;
        public final String code;
        public final String name;
        public final String type;
        public final int quantity;
        public final int unitCents;
        public final int originalUnitCents;
        public final List<Map<String, Object>> combo;

        Line(int sequence, String code, String name, String type, int quantity, int unitCents, int originalUnitCents,
             List<Map<String, Object>> combo) {
            this.sequence = sequence;
            this.code = code;
            this.name = name;
            this.type = type;
            this.quantity = quantity;
            this.unitCents = unitCents;
            this.originalUnitCents = originalUnitCents;
            this.combo = combo;
        }
    }

    /** The price of a cart with the user's choices. */
    public static final class Price {
        public final List<Line> lines = new ArrayList<>();
        public int originalCents;
        public int productCents;
        public int couponCents;
        public OrderCoupon coupon;

        /** What the order costs (without tableware, which the app adds when it is asked for). */
        public int totalCents() {
            return productCents - couponCents;
        }

        public int discountCents() {
            return originalCents - productCents + couponCents;
        }
    }

    /** An order. */
    public static final class Order {
        public final String orderId;
        public final String userId;
        public final String storeCode;
        public final String orderType;
        public final String dayPartCode;
        public final String eatType;
        public final String pickupCode;
        public final String tableware;
        public final String remark;
        public final Price price;
        public final int totalCents;
        public final LocalDateTime createTime;
        public final String takeCode;
        public volatile String payId;
        public volatile String state = UNPAID;
        public volatile String cancelReason;
        public volatile boolean refunded;

        Order(String orderId, String userId, String storeCode, String orderType, String dayPartCode, Choices choices,
              Price price, int totalCents, LocalDateTime createTime, String takeCode) {
            this.orderId = orderId;
            this.userId = userId;
            this.storeCode = storeCode;
            this.orderType = orderType;
            this.dayPartCode = dayPartCode;
            this.eatType = choices.eatType;
            this.pickupCode = choices.pickupCode;
            this.tableware = choices.tableware;
            this.remark = choices.remark;
            this.price = price;
            this.totalCents = totalCents;
            this.createTime = createTime;
            this.takeCode = takeCode;
        }
    }

    /** Part A4's server state: each cart's choices, the order coupons and every user's orders. */
    public static final class State {
        public final Map<String, Choices> choices = new ConcurrentHashMap<>();
        public final Map<String, OrderCoupon> coupons = new LinkedHashMap<>();
        /** Order id to order, oldest first. */
        public final Map<String, Order> orders = Collections.synchronizedMap(new LinkedHashMap<>());
        /** Words a remark may not hold. */
        public final List<String> blockedWords = new ArrayList<>(Arrays.asList("辱骂", "广告"));
        /** The order clock; null: the server's local time. */
        public volatile LocalDateTime now;
        private final AtomicLong sequence = new AtomicLong(1000);

        public State() {
            coupons.put("OC001", new OrderCoupon("OC001", "ORDER5", "满30减5", 3000, 500));
            coupons.put("OC002", new OrderCoupon("OC002", "ORDER12", "满80减12", 8000, 1200));
        }

        public LocalDateTime now() {
            return now != null ? now : LocalDateTime.now();
        }

        long next() {
            return sequence.incrementAndGet();
        }
    }

    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter HOUR_MINUTE = DateTimeFormatter.ofPattern("HH:mm");

    private A4Endpoints() {
    }

    static void register(StubServer server) {
        // ---- confirmation ----
        server.get("/bff/order/confirmation/info", call -> {
            String user = call.requireUser();
            return confirmation(call.server(), user, call.query.get("storeCode"), orderType(call.query.get("orderType")),
                    call.query.get("dayPartCode"));
        });
        server.put("/bff/order/confirmation/carts", A4Endpoints::updateCart);
        server.put("/bff/order/confirmation/eattype/switch", call -> switchChoice(call, (choices, input, stub) -> {
            String eatType = firstText(input, "eatTypeCodeNew", "eatTypeCode");
            if (!EAT_TYPES.containsKey(eatType)) {
                return "该就餐方式暂不可选";
            }
            choices.eatType = eatType;
            return null;
        }));
        server.put("/bff/order/confirmation/pickuptime/switch", call -> switchChoice(call, (choices, input, stub) -> {
            String code = firstText(input, "pickupTimeCodeNew", "pickupTimeCode");
            if (code == null || code.isEmpty()) {
                code = "now";
            }
            if (!"now".equals(code) && !slots(stub, text(input, "dayPartCode")).contains(code)) {
                return "该取餐时间已不可选，请重新选择";
            }
            choices.pickupCode = code;
            return null;
        }));
        server.put("/bff/order/confirmation/store/switch", A4Endpoints::switchStore);
        server.post("/bff/order/confirmation/promotion", call -> {
            String user = call.requireUser();
            JsonObject input = call.json();
            String key = cartKey(user, text(input, "storeCode"), orderType(text(input, "orderType")));
            Price price = price(call.server(), key, choices(call.server(), key));
            Map<String, Object> data = new LinkedHashMap<>();
            if (A3Endpoints.intOf(input, "source") == 2) {
                // a pickup order has no delivery fee, so no delivery coupon applies
                data.put("coupons", new ArrayList<>());
                data.put("usableNumber", 0);
            } else {
                List<Map<String, Object>> coupons = orderCoupons(call.server().state(State.class), price);
                int usable = 0;
                for (Map<String, Object> coupon : coupons) {
                    usable += Boolean.TRUE.equals(coupon.get("canSelect")) ? 1 : 0;
                }
                data.put("coupons", coupons);
                data.put("usableNumber", usable);
            }
            return data;
        });
        server.get("/bff/order/confirmation/addon", call -> {
            String user = call.requireUser();
            A3Endpoints.State menu = call.server().state(A3Endpoints.State.class);
            List<A3Endpoints.Line> lines = menu.carts.getOrDefault(cartKey(user, call.query.get("storeCode"),
                    orderType(call.query.get("orderType"))), Collections.emptyList());
            List<Map<String, Object>> products = new ArrayList<>();
            A3Endpoints.DayPart part = menu.dayPart(call.query.get("dayPartCode"));
            for (A3Endpoints.Product product : menu.products.values()) {
                boolean inCart = false;
                for (A3Endpoints.Line line : lines) {
                    inCart |= product.code.equals(A3Endpoints.text(line.product, "code"));
                }
                if (!inCart && product.type == 1 && !product.soldOut && menu.onMenu(product, part.code) && products.size() < 3) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("productCode", product.code);
                    item.put("productName", product.name);
                    item.put("productType", String.valueOf(product.type));
                    item.put("price", A3Endpoints.yuanText(product.cents));
                    products.add(item);
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("popUp", !products.isEmpty());
            data.put("products", products);
            return data;
        });
        server.get("/bff/order/confirmation/pageconfig", call -> {
            Map<String, Object> points = new LinkedHashMap<>();
            points.put("type", 100);
            points.put("cardType", 100);
            points.put("title", "积分兑换规则");
            points.put("content", "积分兑换的优惠券仅限本人使用，兑换后不可退回积分。");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("pageConfigV", "1");
            data.put("rightCardAgreements", Collections.singletonList(points));
            return data;
        });
        server.post("/bff/order/remark/risk/check", call -> {
            String remark = String.valueOf(A3Endpoints.text(call.json(), "remark"));
            String blocked = null;
            for (String word : call.server().state(State.class).blockedWords) {
                if (remark.contains(word)) {
                    blocked = word;
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("pass", blocked == null);
            data.put("toast", blocked == null ? "" : "备注中含有不当词语“" + blocked + "”，请修改");
            return data;
        });

        // ---- orders ----
        server.post("/bff/order/orders", A4Endpoints::submit);
        server.get("/bff/order/orders/category", call -> {
            call.requireUser();
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("list", Arrays.asList(category(0, "全部"), category(1, "到店取餐"), category(2, "麦乐送")));
            data.put("queryOrderTimeTips", "仅展示近一年的订单");
            return data;
        });
        server.get("/bff/order/orders", call -> {
            String user = call.requireUser();
            int category = intOr(call.query.get("orderCategoryId"), 0);
            int page = Math.max(1, intOr(call.query.get("page"), 1));
            List<Order> mine = new ArrayList<>();
            for (Order order : orders(call.server())) {
                if (order.userId.equals(user) && (category == 0 || String.valueOf(category).equals(order.orderType))) {
                    mine.add(0, order);
                }
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(mine.size(), page * PAGE_SIZE); i++) {
                list.add(card(call.server(), mine.get(i)));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("count", mine.size());
            data.put("pages", (mine.size() + PAGE_SIZE - 1) / PAGE_SIZE);
            data.put("list", list);
            return data;
        });
        server.get("/bff/order/pin/inprogress", call -> {
            call.requireUser();
            // group orders are not started through the stand-in, so none is in progress
            return new ArrayList<>();
        });
        server.get("/bff/order/orders/{id}/cancellation", call -> {
            Order order = ownOrder(call);
            refuseCancel(call.server(), order);
            List<Map<String, Object>> reasons = new ArrayList<>();
            String[][] texts = {{"1", "信息填写错误"}, {"2", "不想要了"}, {"3", "等待时间太长"}, {"9", "其他原因"}};
            for (String[] text : texts) {
                Map<String, Object> reason = new LinkedHashMap<>();
                reason.put("code", text[0]);
                reason.put("reason", text[1]);
                reason.put("needRemark", "9".equals(text[0]));
                reasons.add(reason);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("cancelReasonList", reasons);
            data.put("applyResult", true);
            return data;
        });
        server.put("/bff/order/orders/{id}/cancellation", call -> {
            Order order = ownOrder(call);
            JsonObject input = call.json();
            String code = A3Endpoints.text(input, "cancelReasonCode");
            String reason = code == null ? null
                    : "1".equals(code) ? "信息填写错误" : "2".equals(code) ? "不想要了" : "3".equals(code) ? "等待时间太长"
                    : "9".equals(code) ? A3Endpoints.text(input, "cancelRemark") : null;
            if (reason == null || reason.trim().isEmpty()) {
                throw new StubServer.BffError(NOT_FOUND, "请选择取消原因");
            }
            synchronized (order) {
                refuseCancel(call.server(), order);
                order.refunded = WAITING.equals(state(call.server(), order));
                order.state = CANCELLED;
                order.cancelReason = reason;
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("confirmResult", true);
            return data;
        });
        server.get("/bff/order/orders/{id}", call -> detail(call.server(), ownOrder(call)));
        server.post("/bff/order/orders/{orderId}/confirmArrive/validation", call -> arrive(call, false));
        server.post("/bff/order/orders/{orderId}/confirmArrive", call -> arrive(call, true));
    }

    // ================= confirmation =================

    /** Part A3's key of a user's cart at a store for an order type (pickup when none is given). */
    static String cartKey(String user, String storeCode, String orderType) {
        return user + "|" + storeCode + "|" + orderType;
    }

    static String orderType(String orderType) {
        return orderType == null || orderType.isEmpty() ? "1" : orderType;
    }

    static Choices choices(StubServer server, String key) {
        return server.state(State.class).choices.computeIfAbsent(key, k -> new Choices());
    }

    /** The priced lines of a cart with the user's choices; the order coupon applies only above its threshold. */
    static Price price(StubServer server, String key, Choices choices) {
        A3Endpoints.State menu = server.state(A3Endpoints.State.class);
        Price price = new Price();
        for (A3Endpoints.Line line : menu.carts.getOrDefault(key, Collections.emptyList())) {
            A3Endpoints.Product product = menu.products.get(A3Endpoints.text(line.product, "code"));
            List<Map<String, Object>> combo = new ArrayList<>();
            for (JsonElement group : A3Endpoints.array(line.product, "comboItems")) {
                for (JsonElement chosen : A3Endpoints.array(group.getAsJsonObject(), "comboProducts")) {
                    int quantity = A3Endpoints.intOf(chosen.getAsJsonObject(), "quantity");
                    A3Endpoints.Product part = menu.products.get(A3Endpoints.text(chosen.getAsJsonObject(), "code"));
                    if (quantity > 0 && part != null) {
                        Map<String, Object> item = new LinkedHashMap<>();
                        item.put("name", part.name);
                        item.put("quantity", quantity);
                        combo.add(item);
                    }
                }
            }
            price.lines.add(new Line(line.sequence, product != null ? product.code : A3Endpoints.text(line.product, "code"),
                    product != null ? product.name : "", product != null ? String.valueOf(product.type) : "1",
                    line.quantity, line.unitCents, line.originalUnitCents, combo));
            price.productCents += line.unitCents * line.quantity;
            price.originalCents += line.originalUnitCents * line.quantity;
        }
        OrderCoupon coupon = choices.couponId == null ? null : server.state(State.class).coupons.get(choices.couponId);
        if (coupon != null && price.productCents >= coupon.thresholdCents) {
            price.coupon = coupon;
            price.couponCents = Math.min(coupon.discountCents, price.productCents);
        }
        return price;
    }

    /** The pickup slots still open in the day part: every 15 minutes, starting a slot ahead of now. */
    static List<String> slots(StubServer server, String dayPartCode) {
        A3Endpoints.State menu = server.state(A3Endpoints.State.class);
        A3Endpoints.DayPart part = menu.dayPart(dayPartCode);
        LocalDateTime now = server.state(State.class).now();
        LocalTime time = now.toLocalTime().truncatedTo(ChronoUnit.MINUTES);
        int minutes = time.getHour() * 60 + time.getMinute() + SLOT_MINUTES;
        minutes = (minutes + SLOT_MINUTES - 1) / SLOT_MINUTES * SLOT_MINUTES;
        List<String> slots = new ArrayList<>();
        for (int m = minutes; slots.size() < SLOT_COUNT && m < 24 * 60; m += SLOT_MINUTES) {
            LocalTime slot = LocalTime.of(m / 60, m % 60);
            if (!part.contains(slot)) {
                break;
            }
            slots.add(slot.format(HOUR_MINUTE));
        }
        return slots;
    }

    private static List<Map<String, Object>> pickupOptions(StubServer server, String dayPartCode, String selected) {
        List<Map<String, Object>> options = new ArrayList<>();
        options.add(option("now", "立即取餐", "now".equals(selected), 1));
        for (String slot : slots(server, dayPartCode)) {
            options.add(option(slot, slot, slot.equals(selected), 1));
        }
        return options;
    }

    private static Map<String, Object> option(String code, String text, boolean selected, int itemType) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("code", code);
        item.put("text", text);
        item.put("selected", selected);
        item.put("itemType", itemType);
        return item;
    }

    static Map<String, Object> confirmation(StubServer server, String user, String storeCode, String orderType,
                                                    String dayPartCode) {
        A3Endpoints.State menu = server.state(A3Endpoints.State.class);
        A3Endpoints.Store store = menu.stores.get(storeCode);
        if (store == null) {
            throw new StubServer.BffError(NOT_FOUND, "门店不存在");
        }
        if (!"1".equals(orderType)) {
            throw new StubServer.BffError(NOT_FOUND, "该门店暂不支持外送");
        }
        String key = cartKey(user, storeCode, orderType);
        A3Endpoints.DayPart part = menu.dayPart(dayPartCode);
        synchronized (menu) {
            // the order holds what the day part sells: lines the cart check named as not for sale
            // now (the user agreed to their removal by going on) leave the cart
            List<A3Endpoints.Line> lines = new ArrayList<>(menu.carts.getOrDefault(key, Collections.emptyList()));
            if (lines.removeIf(line -> !menu.forSale(menu.products.get(A3Endpoints.text(line.product, "code")), part.code))) {
                menu.carts.put(key, lines);
            }
        }
        Choices choices = choices(server, key);
        Price price = price(server, key, choices);
        if (price.lines.isEmpty()) {
            throw new StubServer.BffError(CART_EMPTY, "购物车中没有商品");
        }
        if (!"now".equals(choices.pickupCode) && !slots(server, part.code).contains(choices.pickupCode)) {
            choices.pickupCode = "now";
        }
        LocalDateTime now = server.state(State.class).now();
        Map<String, Object> data = new LinkedHashMap<>();
        Map<String, Object> dayPart = new LinkedHashMap<>();
        dayPart.put("dayPartName", part.name);
        long left = ChronoUnit.SECONDS.between(now.toLocalTime(), part.end);
        dayPart.put("dayPartLeftSeconds", left < 0 ? left + 24 * 3600 : left);
        data.put("dayPart", dayPart);

        Map<String, Object> storeInfo = new LinkedHashMap<>();
        storeInfo.put("storeName", store.name);
        storeInfo.put("storeCode", store.code);
        storeInfo.put("beCode", store.beCode);
        storeInfo.put("beType", "1");
        storeInfo.put("cityCode", "310100");
        data.put("storeInfo", storeInfo);

        Map<String, Object> pickup = new LinkedHashMap<>();
        pickup.put("storeName", store.name);
        pickup.put("storeAddress", store.address);
        pickup.put("latitude", String.valueOf(store.latitude));
        pickup.put("longitude", String.valueOf(store.longitude));
        pickup.put("storeCityCode", "310100");
        pickup.put("storeCityName", "上海市");
        pickup.put("pickUpTimeTitle", "取餐时间");
        pickup.put("pickUpTimeLabel", "请选择取餐时间");
        pickup.put("pickUpTimeOptions", pickupOptions(server, part.code, choices.pickupCode));
        pickup.put("pickupTimeType", "1");
        pickup.put("pickupExpectTime", "now".equals(choices.pickupCode) ? "立即取餐" : choices.pickupCode);
        pickup.put("eatTypeTitle", "就餐方式");
        List<Map<String, Object>> eatTypes = new ArrayList<>();
        for (Map.Entry<String, String> eatType : EAT_TYPES.entrySet()) {
            eatTypes.add(option(eatType.getKey(), eatType.getValue(), eatType.getKey().equals(choices.eatType), 0));
        }
        pickup.put("eatTypeOptions", eatTypes);
        data.put("storePickUpInfo", pickup);

        Map<String, Object> productInfo = new LinkedHashMap<>();
        List<Map<String, Object>> products = new ArrayList<>();
        for (Line line : price.lines) {
            products.add(cartItem(line));
        }
        productInfo.put("cartProductList", products);
        productInfo.put("productTotalPrice", A3Endpoints.yuanText(price.originalCents));
        productInfo.put("realProductTotalPrice", A3Endpoints.yuanText(price.productCents));
        productInfo.put("totalAmount", A3Endpoints.yuanText(price.originalCents));
        productInfo.put("realTotalAmount", A3Endpoints.yuanText(price.totalCents()));
        productInfo.put("discountAmount", A3Endpoints.yuanText(price.discountCents()));
        productInfo.put("tablewarePrice", A3Endpoints.yuanText(TABLEWARE_CENTS));
        Map<String, Object> orderCoupons = new LinkedHashMap<>();
        List<Map<String, Object>> coupons = orderCoupons(server.state(State.class), price);
        List<Map<String, Object>> used = new ArrayList<>();
        for (Map<String, Object> coupon : coupons) {
            if (Boolean.TRUE.equals(coupon.get("isSelect"))) {
                used.add(coupon);
            }
        }
        orderCoupons.put("couponList", used);
        orderCoupons.put("usableNumber", coupons.size());
        productInfo.put("orderCouponInfo", orderCoupons);
        productInfo.put("promotionList", new ArrayList<>());
        data.put("productPriceInfo", productInfo);

        Map<String, Object> remark = new LinkedHashMap<>();
        remark.put("title", "备注");
        remark.put("label", "口味、偏好等要求");
        remark.put("tips", "请填写口味、偏好等要求");
        data.put("remarkInfo", remark);
        Map<String, Object> tableware = new LinkedHashMap<>();
        tableware.put("title", "餐具");
        tableware.put("optionsDialogTitle", "请选择餐具");
        tableware.put("options", Arrays.asList(option("no", "不需要餐具", "no".equals(choices.tableware), 0),
                option("yes", "需要餐具", "yes".equals(choices.tableware), 0)));
        data.put("tablewareInfo", tableware);

        data.put("orderType", 1);
        data.put("orderTypeName", "到店取餐");
        data.put("orderTypeLabel", store.name);
        data.put("submit", 1);
        data.put("pageConfigV", "1");
        data.put("localDateTime", now.format(DATE_TIME));
        return data;
    }

    private static Map<String, Object> cartItem(Line line) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("sequence", line.sequence);
        item.put("productCode", line.code);
        item.put("productName", line.name);
        item.put("productType", line.type);
        item.put("quantity", line.quantity);
        item.put("price", A3Endpoints.yuanText(line.originalUnitCents));
        item.put("realPrice", A3Endpoints.yuanText(line.unitCents));
        item.put("subtotal", A3Endpoints.yuanText(line.originalUnitCents * line.quantity));
        item.put("realSubtotal", A3Endpoints.yuanText(line.unitCents * line.quantity));
        item.put("comboItemList", line.combo);
        item.put("status", 1);
        return item;
    }

    /** The order coupons with whether the cart reaches each one's threshold and which one is in use. */
    private static List<Map<String, Object>> orderCoupons(State state, Price price) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (OrderCoupon coupon : state.coupons.values()) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", coupon.id);
            item.put("code", coupon.code);
            item.put("promotionId", coupon.id);
            item.put("title", coupon.name);
            item.put("discountValue", A3Endpoints.yuanText(coupon.discountCents));
            item.put("discountUnit", "元");
            item.put("discountType", 3);
            item.put("canSelect", price.productCents >= coupon.thresholdCents);
            boolean inUse = price.coupon != null && price.coupon.id.equals(coupon.id);
            item.put("isSelect", inUse);
            item.put("isSelected", inUse);
            list.add(item);
        }
        return list;
    }

    /** Quantity changes and coupon choices on the confirmation page. */
    private static Object updateCart(StubServer.Call call) {
        String user = call.requireUser();
        StubServer server = call.server();
        JsonObject input = call.json();
        String key = cartKey(user, A3Endpoints.text(input, "storeCode"), orderType(A3Endpoints.text(input, "orderType")));
        A3Endpoints.State menu = server.state(A3Endpoints.State.class);
        Choices choices = choices(server, key);
        String eatType = A3Endpoints.text(input, "eatTypeCode");
        if (EAT_TYPES.containsKey(eatType)) {
            choices.eatType = eatType;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        synchronized (menu) {
            List<A3Endpoints.Line> lines = new ArrayList<>(menu.carts.getOrDefault(key, Collections.emptyList()));
            for (JsonElement element : A3Endpoints.array(input, "changeProductList")) {
                JsonObject change = element.getAsJsonObject();
                int sequence = A3Endpoints.intOf(change, "sequence");
                int delta = A3Endpoints.intOf(change, "changeQuantity");
                for (A3Endpoints.Line line : new ArrayList<>(lines)) {
                    if (line.sequence == sequence) {
                        line.quantity += delta;
                        if (line.quantity <= 0) {
                            lines.remove(line);
                        }
                    }
                }
            }
            for (JsonElement element : A3Endpoints.array(input, "addProductList")) {
                // an offered product added on the page: one more of its plain line, or a new line
                String code = A3Endpoints.text(element.getAsJsonObject(), "code");
                JsonObject chosen = new JsonObject();
                chosen.addProperty("code", code);
                int unit = A3Endpoints.unitCents(menu, chosen);
                A3Endpoints.Line line = null;
                for (A3Endpoints.Line candidate : lines) {
                    line = candidate.key.equals(code) ? candidate : line;
                }
                if (line == null) {
                    line = new A3Endpoints.Line(menu.sequence(), code, chosen, null, unit, unit);
                    lines.add(line);
                }
                line.quantity += Math.max(1, A3Endpoints.intOf(element.getAsJsonObject(), "quantity"));
            }
            for (JsonElement element : A3Endpoints.array(input, "useCouponList")) {
                JsonObject use = element.getAsJsonObject();
                String id = firstText(use, "couponId", "promotionId");
                OrderCoupon coupon = id == null ? null : server.state(State.class).coupons.get(id);
                if (coupon == null) {
                    continue;
                }
                if (A3Endpoints.intOf(use, "quantity") < 0) {
                    choices.couponId = null;
                } else if (price(server, key, choices).productCents < coupon.thresholdCents) {
                    Map<String, Object> validation = new LinkedHashMap<>();
                    validation.put("title", "优惠券不可用");
                    validation.put("content", coupon.name + "：商品满" + A3Endpoints.yuanText(coupon.thresholdCents) + "元可用");
                    data.put("result", false);
                    data.put("validationInfo", validation);
                    return data;
                } else {
                    choices.couponId = coupon.id;
                }
            }
            menu.carts.put(key, lines);
        }
        data.put("result", true);
        data.put("confirmInfo", confirmation(server, user, A3Endpoints.text(input, "storeCode"),
                orderType(A3Endpoints.text(input, "orderType")), A3Endpoints.text(input, "dayPartCode")));
        return data;
    }

    private interface Change {
        /** Applies the change; returns why it can't be made, or null. */
        String apply(Choices choices, JsonObject input, StubServer server);
    }

    private static Object switchChoice(StubServer.Call call, Change change) {
        String user = call.requireUser();
        JsonObject input = call.json();
        String storeCode = A3Endpoints.text(input, "storeCode");
        String orderType = orderType(A3Endpoints.text(input, "orderType"));
        Choices choices = choices(call.server(), cartKey(user, storeCode, orderType));
        String refused = change.apply(choices, input, call.server());
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("switchResult", refused == null);
        if (refused != null) {
            Map<String, Object> validation = new LinkedHashMap<>();
            validation.put("title", "");
            validation.put("content", refused);
            data.put("validationInfo", validation);
        }
        data.put("confirmInfo", confirmation(call.server(), user, storeCode, orderType, A3Endpoints.text(input, "dayPartCode")));
        return data;
    }

    /** Moves the cart (and its choices) to another store; a store that doesn't exist is refused. */
    private static Object switchStore(StubServer.Call call) {
        String user = call.requireUser();
        StubServer server = call.server();
        JsonObject input = call.json();
        String from = A3Endpoints.text(input, "storeCode");
        String to = A3Endpoints.text(input, "storeCodeNew");
        String orderType = orderType(A3Endpoints.text(input, "orderType"));
        A3Endpoints.State menu = server.state(A3Endpoints.State.class);
        Map<String, Object> data = new LinkedHashMap<>();
        if (to == null || !menu.stores.containsKey(to)) {
            Map<String, Object> validation = new LinkedHashMap<>();
            validation.put("title", "");
            validation.put("content", "该门店暂不可选");
            data.put("switchResult", false);
            data.put("validationInfo", validation);
            data.put("confirmInfo", confirmation(server, user, from, orderType, A3Endpoints.text(input, "dayPartCode")));
            return data;
        }
        synchronized (menu) {
            List<A3Endpoints.Line> moved = menu.carts.remove(cartKey(user, from, orderType));
            if (moved != null && !to.equals(from)) {
                List<A3Endpoints.Line> lines = new ArrayList<>(menu.carts.getOrDefault(cartKey(user, to, orderType), new ArrayList<>()));
                lines.addAll(moved);
                menu.carts.put(cartKey(user, to, orderType), lines);
            } else if (moved != null) {
                menu.carts.put(cartKey(user, from, orderType), moved);
            }
            Choices choices = server.state(State.class).choices.remove(cartKey(user, from, orderType));
            if (choices != null) {
                server.state(State.class).choices.put(cartKey(user, to, orderType), choices);
            }
        }
        data.put("switchResult", true);
        data.put("confirmInfo", confirmation(server, user, to, orderType, A3Endpoints.text(input, "dayPartCode")));
        return data;
    }

    // ================= orders =================

    /**
     * Places the order: the page's choices are taken, the pickup time must still be open and the
     * total the app shows must be what the order costs (unless the user accepted a changed price);
     * the cart is emptied and the payment opened.
     */
    private static Object submit(StubServer.Call call) {
        String user = call.requireUser();
        StubServer server = call.server();
        State state = server.state(State.class);
        JsonObject input = call.json();
        String storeCode = A3Endpoints.text(input, "storeCode");
        String orderType = orderType(A3Endpoints.text(input, "orderType"));
        String key = cartKey(user, storeCode, orderType);
        A3Endpoints.State menu = server.state(A3Endpoints.State.class);
        if (!menu.stores.containsKey(storeCode)) {
            throw new StubServer.BffError(NOT_FOUND, "门店不存在");
        }
        Choices choices = choices(server, key);
        String eatType = A3Endpoints.text(input, "eatTypeCode");
        if (eatType != null && EAT_TYPES.containsKey(eatType)) {
            choices.eatType = eatType;
        }
        String tableware = A3Endpoints.text(input, "tablewareCode");
        if ("yes".equals(tableware) || "no".equals(tableware)) {
            choices.tableware = tableware;
        }
        String remark = A3Endpoints.text(input, "remark");
        if (remark != null) {
            choices.remark = remark;
        }
        String dayPartCode = menu.dayPart(A3Endpoints.text(input, "dayPartCode")).code;
        String pickupCode = A3Endpoints.text(input, "pickupTimeCode");
        pickupCode = pickupCode == null || pickupCode.isEmpty() ? "now" : pickupCode;
        Map<String, Object> data = new LinkedHashMap<>();
        if (!"now".equals(pickupCode) && !slots(server, dayPartCode).contains(pickupCode)) {
            choices.pickupCode = "now";
            Map<String, Object> change = new LinkedHashMap<>();
            change.put("pickUpTimeOptions", pickupOptions(server, dayPartCode, "now"));
            change.put("text", "可取餐时间已变化，请重新选择");
            data.put("pickupTimeChangeInfo", change);
            return data;
        }
        choices.pickupCode = pickupCode;
        Order order;
        synchronized (menu) {
            Price price = price(server, key, choices);
            if (price.lines.isEmpty()) {
                throw new StubServer.BffError(CART_EMPTY, "购物车中没有商品");
            }
            int total = price.totalCents() + ("yes".equals(choices.tableware) ? TABLEWARE_CENTS : 0);
            BigDecimal shown = decimal(A3Endpoints.text(input, "realTotalAmount"));
            if ((shown == null || A3Endpoints.yuan(total).compareTo(shown) != 0)
                    && !Boolean.TRUE.equals(bool(input, "skipPriceChange"))) {
                Map<String, Object> change = new LinkedHashMap<>();
                Map<Integer, String> shownSubtotals = new LinkedHashMap<>();
                for (JsonElement item : A3Endpoints.array(input, "cartItems")) {
                    shownSubtotals.put(A3Endpoints.intOf(item.getAsJsonObject(), "sequence"),
                            A3Endpoints.text(item.getAsJsonObject(), "realSubtotal"));
                }
                List<Map<String, Object>> products = new ArrayList<>();
                for (Line line : price.lines) {
                    // the subtotal the page showed, struck, beside what the line costs now
                    Map<String, Object> product = cartItem(line);
                    product.put("currentSubtotal", product.get("realSubtotal"));
                    product.put("realSubtotal", shownSubtotals.getOrDefault(line.sequence, ""));
                    products.add(product);
                }
                change.put("products", products);
                change.put("count", products.size());
                data.put("priceChange", change);
                return data;
            }
            long number = state.next();
            LocalDateTime now = state.now();
            String orderId = "1" + now.format(DateTimeFormatter.ofPattern("yyMMdd")) + String.format("%06d", number);
            order = new Order(orderId, user, storeCode, orderType, dayPartCode, choices, price, total, now,
                    String.format("%04d", number % 10000));
            menu.carts.remove(key);
            state.choices.remove(key);
        }
        if (order.totalCents > 0) {
            order.payId = server.state(A5Endpoints.State.class).openPayment(user, order.orderId, order.totalCents).payId;
        } else {
            order.state = WAITING;
        }
        state.orders.put(order.orderId, order);
        data.put("orderId", order.orderId);
        data.put("payId", order.payId);
        data.put("orderStatus", order.payId != null ? "1" : "2");
        return data;
    }

    private static List<Order> orders(StubServer server) {
        synchronized (server.state(State.class).orders) {
            return new ArrayList<>(server.state(State.class).orders.values());
        }
    }

    private static Order ownOrder(StubServer.Call call) {
        String user = call.requireUser();
        String id = param(call, call.pathParams.containsKey("id") ? "id" : "orderId");
        Order order = id == null ? null : call.server().state(State.class).orders.get(id);
        if (order == null || !order.userId.equals(user)) {
            throw new StubServer.BffError(NOT_FOUND, "订单不存在");
        }
        return order;
    }

    /**
     * The order's state now: an unpaid order whose payment went through waits for the user; one whose
     * payment time ran out is cancelled.
     */
    static String state(StubServer server, Order order) {
        synchronized (order) {
            if (UNPAID.equals(order.state)) {
                A5Endpoints.PayOrder pay = order.payId == null ? null
                        : server.state(A5Endpoints.State.class).orders.get(order.payId);
                if (pay != null && A5Endpoints.PAID.equals(pay.status)) {
                    order.state = WAITING;
                } else if (leftPaySeconds(server, order) <= 0) {
                    order.state = CANCELLED;
                    order.cancelReason = "超时未支付";
                }
            }
            return order.state;
        }
    }

    private static int leftPaySeconds(StubServer server, Order order) {
        long passed = ChronoUnit.SECONDS.between(order.createTime, server.state(State.class).now());
        return (int) Math.max(0, PAY_SECONDS - passed);
    }

    /** An order may be cancelled until it is being made. */
    private static void refuseCancel(StubServer server, Order order) {
        String state = state(server, order);
        if (CANCELLED.equals(state)) {
            throw new StubServer.BffError(CANCEL_REFUSED, "订单已取消");
        }
        if (!UNPAID.equals(state) && !WAITING.equals(state)) {
            throw new StubServer.BffError(CANCEL_REFUSED, "餐厅已开始制作您的餐品，订单无法取消");
        }
    }

    private static String stateText(String state) {
        switch (state) {
            case UNPAID:
                return "待支付";
            case WAITING:
                return "待到店";
            case MAKING:
                return "制作中";
            default:
                return "已取消";
        }
    }

    private static List<Map<String, Object>> actions(String state) {
        List<Map<String, Object>> actions = new ArrayList<>();
        if (UNPAID.equals(state)) {
            actions.add(action("pay", "去支付"));
            actions.add(action("cancel", "取消订单"));
        } else if (WAITING.equals(state)) {
            actions.add(action("arrived", "我已到店"));
            actions.add(action("cancel", "取消订单"));
        } else {
            actions.add(action("another_one", "再来一单"));
        }
        return actions;
    }

    private static Map<String, Object> action(String code, String name) {
        Map<String, Object> action = new LinkedHashMap<>();
        action.put("code", code);
        action.put("name", name);
        action.put("url", "");
        return action;
    }

    private static Map<String, Object> card(StubServer server, Order order) {
        String state = state(server, order);
        A3Endpoints.Store store = server.state(A3Endpoints.State.class).stores.get(order.storeCode);
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("orderId", order.orderId);
        card.put("orderType", order.orderType);
        card.put("orderTypeName", "到店取餐");
        card.put("orderStatus", stateText(state));
        card.put("orderStatusCode", state);
        card.put("storeName", store != null ? store.name : "");
        card.put("storeCode", order.storeCode);
        card.put("beType", "1");
        card.put("payId", order.payId);
        card.put("createTime", order.createTime.format(DATE_TIME));
        card.put("realTotalAmount", A3Endpoints.yuanText(order.totalCents));
        card.put("leftPaySecond", UNPAID.equals(state) ? leftPaySeconds(server, order) : 0);
        if (MAKING.equals(state)) {
            card.put("pickupCode", order.takeCode);
        }
        if (CANCELLED.equals(state)) {
            card.put("orderCancelReasons", order.cancelReason);
        }
        List<Map<String, Object>> products = new ArrayList<>();
        for (Line line : order.price.lines) {
            Map<String, Object> product = new LinkedHashMap<>();
            product.put("productCode", line.code);
            product.put("productName", line.name);
            product.put("productType", line.type);
            product.put("quantity", line.quantity);
            product.put("price", A3Endpoints.yuanText(line.originalUnitCents));
            product.put("realPrice", A3Endpoints.yuanText(line.unitCents));
            product.put("realSubtotal", A3Endpoints.yuanText(line.unitCents * line.quantity));
            products.add(product);
        }
        card.put("orderProductList", products);
        card.put("orderActionList", actions(state));
        return card;
    }

    private static Map<String, Object> detail(StubServer server, Order order) {
        String state = state(server, order);
        A3Endpoints.Store store = server.state(A3Endpoints.State.class).stores.get(order.storeCode);
        Price price = order.price;
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("orderId", order.orderId);
        detail.put("displayOrderId", order.orderId);
        detail.put("orderType", order.orderType);
        detail.put("orderTypeName", "到店取餐");
        detail.put("orderStatus", stateText(state));
        detail.put("orderStatusCode", state);
        detail.put("mpOrderStatusCode", state);
        detail.put("orderStatusTitle", stateText(state));
        detail.put("orderStatusSubTitle", WAITING.equals(state) ? "到店后点击“我已到店”，餐厅开始为您制作"
                : MAKING.equals(state) ? "请凭取餐码取餐" : CANCELLED.equals(state) && order.refunded ? "退款将原路退回" : "");
        detail.put("createTime", order.createTime.format(DATE_TIME));
        detail.put("daypartCode", order.dayPartCode);
        detail.put("beType", "1");
        detail.put("beCode", store != null ? store.beCode : "");
        detail.put("storeCode", order.storeCode);
        detail.put("storeName", store != null ? store.name : "");
        detail.put("storeAddress", store != null ? store.address : "");
        detail.put("storeLatitude", store != null ? String.valueOf(store.latitude) : "");
        detail.put("storeLongitude", store != null ? String.valueOf(store.longitude) : "");
        detail.put("eatType", EAT_TYPE_NUMBERS.getOrDefault(order.eatType, 1));
        detail.put("eatTypeName", EAT_TYPES.getOrDefault(order.eatType, ""));
        detail.put("expectPickUpTime", "now".equals(order.pickupCode) ? "立即取餐" : order.pickupCode);
        if (MAKING.equals(state)) {
            detail.put("pickupCode", order.takeCode);
        }
        List<Map<String, Object>> products = new ArrayList<>();
        for (Line line : price.lines) {
            products.add(cartItem(line));
        }
        detail.put("orderProductList", products);
        detail.put("productTotalPrice", A3Endpoints.yuanText(price.originalCents));
        detail.put("totalAmount", A3Endpoints.yuanText(price.originalCents));
        detail.put("totalDiscountAmount", A3Endpoints.yuanText(price.discountCents()));
        if ("yes".equals(order.tableware)) {
            detail.put("tablewarePrice", A3Endpoints.yuanText(TABLEWARE_CENTS));
        }
        detail.put("tablewareInfo", "yes".equals(order.tableware) ? "需要餐具" : "不需要餐具");
        detail.put("realTotalAmount", A3Endpoints.yuanText(order.totalCents));
        detail.put("realPayAmount", A3Endpoints.yuanText(order.totalCents));
        detail.put("remark", order.remark);
        detail.put("payId", order.payId);
        detail.put("leftPaySecond", UNPAID.equals(state) ? leftPaySeconds(server, order) : 0);
        if (CANCELLED.equals(state)) {
            detail.put("cancelReason", order.cancelReason);
        }
        detail.put("orderActionList", actions(state));
        return detail;
    }

    /**
     * "I have arrived": only a paid pickup order that waits for the user. Near enough (or confirmed
     * anyway) the store starts making it; farther away the user is asked first. The validation asks
     * the same without changing the order.
     */
    private static Object arrive(StubServer.Call call, boolean confirm) {
        Order order = ownOrder(call);
        JsonObject input = call.json();
        if (!WAITING.equals(state(call.server(), order))) {
            throw new StubServer.BffError(ARRIVE_REFUSED, MAKING.equals(order.state) ? "餐厅已在制作您的餐品"
                    : "订单当前无法确认到店");
        }
        boolean force = Boolean.TRUE.equals(bool(input, "forceConfirm"));
        Integer distance = input.has("distance") && !input.get("distance").isJsonNull() ? A3Endpoints.intOf(input, "distance") : null;
        boolean near = force || (distance != null && distance <= ARRIVE_METRES);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("distance", distance);
        data.put("validationResult", near);
        if (near && confirm) {
            synchronized (order) {
                order.state = MAKING;
            }
            data.put("confirmSuccess", true);
            data.put("confirmToast", "已通知餐厅为您制作，取餐码 " + order.takeCode);
        } else {
            data.put("confirmSuccess", false);
            data.put("confirmTips", "您距离餐厅还有一段距离，确认已到店吗？");
            data.put("arrivedText", "我已到店");
            data.put("laterArriveText", "稍后到店");
        }
        return data;
    }

    // ================= helpers =================

    private static Map<String, Object> category(int id, String name) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", id);
        item.put("name", name);
        return item;
    }

    private static String param(StubServer.Call call, String name) {
        return call.pathParams.get(name);
    }

    private static String text(JsonObject object, String name) {
        return A3Endpoints.text(object, name);
    }

    private static String firstText(JsonObject object, String... names) {
        for (String name : names) {
            String value = A3Endpoints.text(object, name);
            if (value != null && !value.isEmpty()) {
                return value;
            }
        }
        return null;
    }

    private static Boolean bool(JsonObject object, String name) {
        JsonElement element = object.get(name);
        return element == null || element.isJsonNull() ? null : element.getAsBoolean();
    }

    private static BigDecimal decimal(String text) {
        try {
            return text == null || text.isEmpty() ? null : new BigDecimal(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static int intOr(String text, int fallback) {
        try {
            return text == null || text.isEmpty() ? fallback : Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
