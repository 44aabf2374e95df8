/*
 * Stand-in backend, part A7 (points mall, auctions, scan): the AuctionApi endpoints that the auction
 * pages call, the points mall's goods (detail, choices, basket check, order; an order that costs
 * money opens its payment in part A5's state), the kids' paradise parties, and what a scanned code
 * means (QRCodeApi). An auction (goods sold for points to the highest bidder) runs from its start to its
 * deadline; a bid is taken only while it runs, from a user who isn't already leading, in whole
 * steps above the current price (the start price while no one has bid) and within the user's
 * points. Everything shown (current price, next bid, who leads, the records) is computed from the
 * bids kept in memory.
 */
package stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class A7Endpoints {

    /**
     * Business errors, with the codes the bid dialog tells apart: 6000103 keeps the dialog open,
     * reloads the prices and shows the message in place (the bid is no longer enough); 6000101,
     * 6000102 and 6000104 close it with the message and reload the auction.
     */
    public static final int NOT_FOUND = 702404;
    public static final int ENDED = 6000101;
    public static final int LEADING = 6000102;
    public static final int NO_POINTS = 6000102;
    public static final int TOO_LOW = 6000103;
    public static final int NOT_A_STEP = 6000103;
    public static final int NOT_STARTED = 6000104;
    public static final int OVER_LIMIT = 702408;
    public static final int SOLD_OUT = 702409;

    /** Auction states as the detail page reads them (auctionStatus). */
    public static final int UPCOMING = 0, RUNNING = 1, OVER = 2;

    public static final class Bid {
        public final String user;
        public final String nickName;
        public final String headImg;
        public final long amount;
        public final long time;

        Bid(String user, String nickName, String headImg, long amount, long time) {
            this.user = user;
            this.nickName = nickName;
            this.headImg = headImg;
            this.amount = amount;
            this.time = time;
        }
    }

    public static final class Auction {
        public final String activityId;
        public final long spuId;
        public final String goodsId;
        public final String name;
        public final long startPrice;
        public final long step;
        public long startMillis;
        public long endMillis;
        public final List<Bid> bids = new ArrayList<>();

        public Auction(String activityId, long spuId, String goodsId, String name, long startPrice, long step,
                       long startMillis, long endMillis) {
            this.activityId = activityId;
            this.spuId = spuId;
            this.goodsId = goodsId;
            this.name = name;
            this.startPrice = startPrice;
            this.step = step;
            this.startMillis = startMillis;
            this.endMillis = endMillis;
        }

        public synchronized Bid leader() {
            return bids.isEmpty() ? null : bids.get(bids.size() - 1);
        }

        /** The price now: the highest bid, or the start price before any bid. */
        public synchronized long currentPrice() {
            Bid leader = leader();
            return leader == null ? startPrice : leader.amount;
        }

        /** The least the next bid may be: the start price first, then one step above the highest bid. */
        public synchronized long nextBid() {
            return bids.isEmpty() ? startPrice : currentPrice() + step;
        }

        public int status(long now) {
            return now < startMillis ? UPCOMING : now >= endMillis ? OVER : RUNNING;
        }
    }

    /** One choice of a mall good (its spec item), with its price, points, stock and per-order limit. */
    public static final class MallSku {
        public final long skuId;
        public final int itemId;
        public final String itemName;
        public final int priceCents;
        public final long points;
        public int stock;
        public final int limit;

        public MallSku(long skuId, int itemId, String itemName, int priceCents, long points, int stock, int limit) {
            this.skuId = skuId;
            this.itemId = itemId;
            this.itemName = itemName;
            this.priceCents = priceCents;
            this.points = points;
            this.stock = stock;
            this.limit = limit;
        }
    }

    /** A good of the mall: bought for money, points or both, in one of its choices. */
    public static final class MallGood {
        public final long spuId;
        public final int shopId;
        public final String name;
        public final List<MallSku> skus = new ArrayList<>();

        public MallGood(long spuId, int shopId, String name) {
            this.spuId = spuId;
            this.shopId = shopId;
            this.name = name;
        }
    }

    /** A checked basket waiting to become an order (preCommitNo). */
    public static final class Settle {
        public final String user;
        public final Map<MallSku, Integer> lines;
        public final int amountCents;
        public final long points;

        Settle(String user, Map<MallSku, Integer> lines, int amountCents, long points) {
            this.user = user;
            this.lines = lines;
            this.amountCents = amountCents;
            this.points = points;
        }
    }

    /** A mall order: what was bought and, when it cost money, its payment. */
    public static final class MallOrder {
        public final String orderId;
        public final String user;
        public final int amountCents;
        public final long points;
        public String payId;

        MallOrder(String orderId, String user, int amountCents, long points) {
            this.orderId = orderId;
            this.user = user;
            this.amountCents = amountCents;
            this.points = points;
        }
    }

    /** A children's party held at a store: the kids' paradise lists the coming ones. */
    public static final class Party {
        public final int spuId;
        public final String name;
        public final String storeName;
        public final String cityCode;
        public final long startMillis;
        public final int priceCents;

        public Party(int spuId, String name, String storeName, String cityCode, long startMillis, int priceCents) {
            this.spuId = spuId;
            this.name = name;
            this.storeName = storeName;
            this.cityCode = cityCode;
            this.startMillis = startMillis;
            this.priceCents = priceCents;
        }
    }

    /**
     * A content page (1 article, 2 video, 3 banner page): its views, who liked it, and the menu's
     * products it names (their codes).
     */
    public static final class Content {
        public final String id;
        public final int contentType;
        public final String title;
        public final String text;
        public final java.util.concurrent.atomic.AtomicInteger views;
        public final java.util.Set<String> likedBy = ConcurrentHashMap.newKeySet();
        public final List<String> products = new java.util.concurrent.CopyOnWriteArrayList<>();

        public Content(String id, int contentType, String title, String text, int views) {
            this.id = id;
            this.contentType = contentType;
            this.title = title;
            this.text = text;
            this.views = new java.util.concurrent.atomic.AtomicInteger(views);
        }
    }

    /** A reward of the rewards tab's points plate: redeemed for points, it gives one coupon. */
    public static final class Reward {
        public final long spuId;
        public final long skuId;
        public final String name;
        public final long points;

        public Reward(long spuId, long skuId, String name, long points) {
            this.spuId = spuId;
            this.skuId = skuId;
            this.name = name;
            this.points = points;
        }
    }

    /** The mall's auctions (by spuId), every user's points, the parties and who subscribed to them. */
    public static final class State {
        public final Map<String, Auction> auctions = new ConcurrentHashMap<>();
        public final Map<String, Long> points = new ConcurrentHashMap<>();
        public final List<Party> parties = new java.util.concurrent.CopyOnWriteArrayList<>();
        public final Map<String, MallGood> goods = new ConcurrentHashMap<>();
        public final Map<String, Settle> settles = new ConcurrentHashMap<>();
        public final Map<String, MallOrder> orders = new ConcurrentHashMap<>();
        public final java.util.concurrent.atomic.AtomicLong ids = new java.util.concurrent.atomic.AtomicLong(880000);
        public final java.util.Set<String> subscribers = ConcurrentHashMap.newKeySet();
        public final Map<Long, Reward> rewards = new java.util.concurrent.ConcurrentSkipListMap<>();
        public final Map<String, Object[]> preCommits = new ConcurrentHashMap<>();
        public final Map<String, String> rewardCoupons = new ConcurrentHashMap<>();
        public final Map<String, Content> contents = new ConcurrentHashMap<>();
        /** The rewards home page's background colour (hex, no '#'); null leaves it out of the answer. */
        public volatile String homeColor = "FFBC0D";

        public State() {
            long now = System.currentTimeMillis();
            add(new Auction("9001", 5001L, "7001", "Plush toy", 100, 10, now - 3_600_000L, now + 86_400_000L));
            add(new Auction("9002", 5002L, "7002", "Mug", 50, 5, now + 86_400_000L, now + 2 * 86_400_000L));
            MallGood cup = new MallGood(3001L, 1, "Cup set");
            cup.skus.add(new MallSku(30011L, 1, "Small", 1990, 200, 10, 2));
            cup.skus.add(new MallSku(30012L, 2, "Large", 2990, 300, 0, 2));
            goods.put("3001", cup);
            MallGood toy = new MallGood(3002L, 3, "Toy car");
            toy.skus.add(new MallSku(30021L, 1, "Red", 0, 800, 5, 1));
            goods.put("3002", toy);
            contents.put("c1", new Content("c1", 1, "New breakfast", "A new breakfast, every morning", 120));
            contents.put("c2", new Content("c2", 3, "Summer menu", "The summer menu is here", 80));
            contents.get("c2").products.addAll(java.util.Arrays.asList("P1001", "P2001"));
            contents.put("c3", new Content("c3", 2, "Behind the counter", "How a burger is made", 300));
            rewards.put(4001L, new Reward(4001L, 40011L, "Hash brown", 60));
            rewards.put(4002L, new Reward(4002L, 40021L, "Cone", 60));
            rewards.put(4003L, new Reward(4003L, 40031L, "Coffee", 120));
            rewards.put(4004L, new Reward(4004L, 40041L, "Burger", 240));
            parties.add(new Party(6001, "Birthday party", "People's Square", "310100", now + 2 * 86_400_000L, 9900));
            parties.add(new Party(6002, "Baking class", "Xujiahui", "310100", now + 86_400_000L, 5900));
            parties.add(new Party(6003, "Craft afternoon", "Sanlitun", "110100", now + 3 * 86_400_000L, 4900));
        }

        public void add(Auction auction) {
            auctions.put(String.valueOf(auction.spuId), auction);
        }

        public long points(String user) {
            return points.getOrDefault(user, 0L);
        }
    }

    private A7Endpoints() {
    }

    static void register(StubServer server) {
        A7MallEndpoints.register(server);
        server.get("/bff/ecmall/auction/detail/{spuId}", call -> detail(call, auction(call, call.pathParams.get("spuId"))));
        server.get("/bff/ecmall/auction/refresh/{spuId}", call -> {
            Auction auction = auction(call, call.pathParams.get("spuId"));
            Map<String, Object> out = detail(call, auction);
            Map<String, Object> refresh = new LinkedHashMap<>();
            for (String key : new String[]{"joinInfo", "justBid", "placeRecord", "priceInfo", "shopId", "spuId"}) {
                refresh.put(key, out.get(key));
            }
            return refresh;
        });
        server.get("/bff/ectrade/auction/place/init", call -> {
            String user = call.requireUser();
            Auction auction = auction(call, call.query.get("spuId"));
            Bid leader = auction.leader();
            boolean lead = leader != null && leader.user.equals(user);
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("description", "Bids go up in steps of " + auction.step + " points");
            out.put("quickText", "Add");
            List<Map<String, Object>> prices = new ArrayList<>();
            // As the bid dialog reads them: 1 the most the user can bid (their points), 2 the
            // current price (the bid starts there and must go up), 3 the step.
            prices.add(price("Your points", 1, call.server().state(State.class).points(user)));
            prices.add(price("Current price", 2, auction.currentPrice()));
            prices.add(price("Step", 3, auction.step));
            out.put("priceCategoryList", prices);
            List<String> quick = new ArrayList<>();
            for (int times : new int[]{1, 2, 5}) {
                quick.add(String.valueOf(auction.step * times));
            }
            out.put("quickPriceList", quick);
            out.put("payPriceType", 1);
            Map<String, Object> operation = new LinkedHashMap<>();
            operation.put("bidText", "Bid");
            operation.put("cancelText", "Cancel");
            operation.put("lead", lead);
            operation.put("leadText", "You lead");
            operation.put("overRemind", auction.status(System.currentTimeMillis()) == OVER ? "The auction has ended" : null);
            out.put("toBidOperation", operation);
            return out;
        });
        server.post("/bff/ectrade/auction/bid", call -> {
            String user = call.requireUser();
            com.google.gson.JsonObject input = call.json();
            Auction auction = auction(call, text(input, "spuId"));
            long amount;
            try {
                amount = Long.parseLong(text(input, "bid"));
            } catch (NumberFormatException e) {
                throw new StubServer.BffError(TOO_LOW, "Invalid bid");
            }
            Bid bid = placeBid(call.server().state(State.class), auction, user, text(input, "nickName"),
                    text(input, "headImg"), amount, System.currentTimeMillis());
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("msg", "Bid of " + bid.amount + " points placed");
            return out;
        });
        server.get("/bff/ectrade/auction/bid/list", call -> {
            Auction auction = auction(call, call.query.get("spuId"));
            int pageNum = Math.max(1, parseInt(call.query.get("pageNum"), 1));
            int pageSize = Math.max(1, parseInt(call.query.get("pageSize"), 10));
            List<Bid> newestFirst = newestFirst(auction);
            List<Map<String, Object>> records = new ArrayList<>();
            for (int i = (pageNum - 1) * pageSize; i < Math.min(newestFirst.size(), pageNum * pageSize); i++) {
                records.add(record(newestFirst.get(i), i == 0));
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("recordList", records);
            out.put("total", newestFirst.size());
            out.put("showMsg", newestFirst.isEmpty() ? "No bids yet" : null);
            out.put("title", "Bids");
            return out;
        });
        server.get("/bff/ectrade/activity/bid/records", call -> {
            Auction auction = byActivity(call, call.query.get("activityId"));
            List<String> lines = new ArrayList<>();
            for (Bid bid : newestFirst(auction)) {
                lines.add(bid.nickName + " " + bid.amount);
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("icon", null);
            out.put("defaultText", lines.isEmpty() ? "No bids yet" : null);
            out.put("records", lines);
            return out;
        });
        server.get("/bff/ecmall/auction/lastbid/time", call -> {
            Auction auction = byActivity(call, call.query.get("activityId"));
            Bid leader = auction.leader();
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("lastBidTimeMill", leader == null ? null : leader.time);
            return out;
        });
        // ---- points mall goods: detail, choices, checking a basket, ordering it ----
        server.get("/bff/ecmall/detail/{spuId}", call -> {
            MallGood good = good(call, call.pathParams.get("spuId"));
            MallSku first = good.skus.get(0);
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("spuId", good.spuId);
            out.put("shopId", good.shopId);
            out.put("name", good.name);
            out.put("shortName", good.name);
            out.put("price", yuan(first.priceCents));
            out.put("points", String.valueOf(first.points));
            out.put("buyType", buyType(good, first));
            out.put("multiSku", good.skus.size() > 1);
            out.put("skuCount", good.skus.size());
            out.put("defaultSkuId", first.skuId);
            out.put("defaultSkuName", first.itemName);
            boolean soldOut = true;
            for (MallSku sku : good.skus) {
                soldOut &= sku.stock <= 0;
            }
            // as the detail page reads it: 2 on sale, 3 sold out
            out.put("status", soldOut ? 3 : 2);
            out.put("statusDesc", soldOut ? "Sold out" : "On sale");
            return out;
        });
        server.get("/bff/ecmall/detail/spec/{spuId}", call -> {
            MallGood good = good(call, call.pathParams.get("spuId"));
            List<Map<String, Object>> items = new ArrayList<>();
            List<Map<String, Object>> mapping = new ArrayList<>();
            int max = 0;
            for (MallSku sku : good.skus) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("itemId", sku.itemId);
                item.put("item", sku.itemName);
                item.put("disabled", sku.stock <= 0);
                items.add(item);
                Map<String, Object> map = new LinkedHashMap<>();
                map.put("itemIdList", java.util.Collections.singletonList(sku.itemId));
                map.put("skuId", sku.skuId);
                map.put("price", yuan(sku.priceCents));
                map.put("points", String.valueOf(sku.points));
                map.put("buyType", buyType(good, sku));
                map.put("stock", sku.stock);
                map.put("toast", sku.stock <= 0 ? "Sold out" : null);
                mapping.add(map);
                max = Math.max(max, Math.min(sku.stock, sku.limit));
            }
            Map<String, Object> spec = new LinkedHashMap<>();
            spec.put("main", "Choice");
            spec.put("mainId", 1);
            spec.put("itemList", items);
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("spec", java.util.Collections.singletonList(spec));
            out.put("mapping", mapping);
            out.put("baseCount", 1);
            out.put("limitCount", good.skus.get(0).limit);
            out.put("max", max);
            return out;
        });
        server.post("/bff/ectrade/settle/detail", call -> {
            String user = call.requireUser();
            State state = call.server().state(State.class);
            Map<MallSku, Integer> lines = new LinkedHashMap<>();
            com.google.gson.JsonArray skus = call.json().has("skus") ? call.json().getAsJsonArray("skus") : new com.google.gson.JsonArray();
            for (com.google.gson.JsonElement element : skus) {
                com.google.gson.JsonObject line = element.getAsJsonObject();
                lines.merge(sku(state, text(line, "skuId")), parseInt(text(line, "count"), 0), Integer::sum);
            }
            Settle settle = settle(state, user, lines);
            String preCommitNo = "P" + state.ids.incrementAndGet();
            state.settles.put(preCommitNo, settle);
            List<Map<String, Object>> goods = new ArrayList<>();
            String buyType = "1";
            for (Map.Entry<MallSku, Integer> line : lines.entrySet()) {
                for (MallGood of : state.goods.values()) {
                    if (of.skus.contains(line.getKey()) && "2".equals(buyType(of, line.getKey()))) {
                        buyType = "2";
                    }
                }
                Map<String, Object> good = new LinkedHashMap<>();
                good.put("skuId", line.getKey().skuId);
                good.put("skuName", line.getKey().itemName);
                good.put("count", line.getValue());
                good.put("price", line.getKey().priceCents);
                good.put("priceText", yuan(line.getKey().priceCents));
                good.put("pointsText", String.valueOf(line.getKey().points));
                goods.add(good);
            }
            Map<String, Object> goodsDetail = new LinkedHashMap<>();
            goodsDetail.put("goods", goods);
            goodsDetail.put("goodsTotalPrice", yuan(settle.amountCents));
            goodsDetail.put("realGoodsTotalPrice", yuan(settle.amountCents));
            goodsDetail.put("totalAmount", yuan(settle.amountCents));
            goodsDetail.put("realTotalAmount", yuan(settle.amountCents));
            goodsDetail.put("goodsTotalPoints", String.valueOf(settle.points));
            goodsDetail.put("realTotalPoints", String.valueOf(settle.points));
            goodsDetail.put("buyType", buyType);
            goodsDetail.put("availablePoints", String.valueOf(state.points(user)));
            Map<String, Object> detail = new LinkedHashMap<>();
            detail.put("preCommitNo", preCommitNo);
            detail.put("goodsDetail", goodsDetail);
            detail.put("availablePoints", String.valueOf(state.points(user)));
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("detail", detail);
            return out;
        });
        server.post("/bff/ectrade/order/create", call -> {
            String user = call.requireUser();
            State state = call.server().state(State.class);
            Settle pending = state.settles.get(String.valueOf(text(call.json(), "preCommitNo")));
            if (pending == null || !pending.user.equals(user)) {
                throw new StubServer.BffError(NOT_FOUND, "Please check the order again");
            }
            MallOrder order;
            synchronized (state) {
                // stock and points may have changed since the basket was checked
                Settle settle = settle(state, user, pending.lines);
                for (Map.Entry<MallSku, Integer> line : settle.lines.entrySet()) {
                    line.getKey().stock -= line.getValue();
                }
                state.points.put(user, state.points(user) - settle.points);
                order = new MallOrder(String.valueOf(state.ids.incrementAndGet()), user, settle.amountCents, settle.points);
                state.settles.values().remove(pending);
            }
            if (order.amountCents > 0) {
                order.payId = call.server().state(A5Endpoints.State.class).openPayment(user, order.orderId, order.amountCents).payId;
            }
            state.orders.put(order.orderId, order);
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("orderId", order.orderId);
            out.put("orderStatus", order.payId == null ? 2 : 1);
            out.put("payId", order.payId);
            out.put("secKill", false);
            return out;
        });
        // ---- kids' paradise (PartyApi): the coming parties, from the soonest ----
        server.get("/bff/ecmall/party/next", call -> {
            long now = System.currentTimeMillis();
            Party next = null;
            for (Party party : call.server().state(State.class).parties) {
                if (party.startMillis > now && (next == null || party.startMillis < next.startMillis)) {
                    next = party;
                }
            }
            Map<String, Object> out = new LinkedHashMap<>();
            if (next != null) {
                java.time.LocalDateTime start = java.time.LocalDateTime.ofInstant(
                        java.time.Instant.ofEpochMilli(next.startMillis), java.time.ZoneId.systemDefault());
                out.put("partyName", next.name);
                out.put("storeName", next.storeName);
                out.put("date", start.toLocalDate().toString());
                out.put("time", String.format("%02d:%02d", start.getHour(), start.getMinute()));
            }
            return out;
        });
        server.get("/bff/ecmall/party/recommend", call -> {
            String cityCode = call.query.get("cityCode");
            long now = System.currentTimeMillis();
            List<Party> coming = new ArrayList<>();
            for (Party party : call.server().state(State.class).parties) {
                if (party.startMillis > now && (cityCode == null || cityCode.isEmpty() || cityCode.equals(party.cityCode))) {
                    coming.add(party);
                }
            }
            coming.sort(java.util.Comparator.comparingLong(party -> party.startMillis));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Party party : coming) {
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("spuId", party.spuId);
                info.put("title", party.name);
                info.put("subTitle", party.storeName);
                info.put("price", new java.math.BigDecimal(party.priceCents).movePointLeft(2).toPlainString());
                info.put("unit", "yuan");
                list.add(info);
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("partyList", list);
            return out;
        });
        server.get("/bff/ecmall/party/family/index", call -> {
            boolean subscribed = false;
            try {
                subscribed = call.server().state(State.class).subscribers.contains(call.requireUser());
            } catch (StubServer.BffError visitor) {
                // a visitor sees the page without a subscription
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("title", "Kids' paradise");
            out.put("carousels", new ArrayList<>());
            if (!subscribed) {
                Map<String, Object> buoy = new LinkedHashMap<>();
                buoy.put("title", "Hear about new parties");
                buoy.put("btnText", "Subscribe");
                buoy.put("optCompleteText", "Subscribed");
                out.put("subscribeBuoy", buoy);
            }
            return out;
        });
        server.post("/bff/ecmall/party/family/subscribe",
                call -> call.server().state(State.class).subscribers.add(call.requireUser()) || true);
        server.get("/bff/portal/qrcode/resolve", call -> {
            // What a scanned code means: in scene 1 (the scan button) a link is opened and anything
            // else is refused with a message; another scene gets the content back for its page.
            String content = call.query.get("content");
            int scene = parseInt(call.query.get("scene"), 1);
            Map<String, Object> out = new LinkedHashMap<>();
            if (scene != 1) {
                out.put("operationType", 3);
                out.put("content", content);
            } else if (content != null && (content.startsWith("mcdapp://") || content.startsWith("https://"))) {
                out.put("operationType", 1);
                out.put("content", content);
            } else {
                out.put("operationType", 2);
                out.put("content", "This code is not one of ours");
            }
            return out;
        });
        registerRewards(server);
        registerContents(server);
        server.get("/bff/ecmall/points/account", call -> {
            String user = call.requireUser();
            Map<String, Object> out = new LinkedHashMap<>();
            long points = call.server().state(State.class).points(user);
            out.put("availablePoints", String.valueOf(points));
            out.put("accumulativePoints", String.valueOf(points));
            out.put("pointType", call.query.get("pointType"));
            out.put("login", true);
            return out;
        });
    }

    /**
     * The rewards tab: the user and their points, the banners, the points plate (the rewards grouped
     * by what they cost, those within the user's points marked), a reward's detail, its pre-commit
     * (held for the user), the redeeming (the points are taken, a coupon is given) and the popup
     * that tells of it.
     */
    private static void registerRewards(StubServer server) {
        server.get("/bff/myrewards/home/user", call -> {
            State state = call.server().state(State.class);
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("isError", false);
            out.put("backGroundColor", state.homeColor);
            out.put("homePageTitle", "Rewards");
            String user = optionalUser(call);
            if (user != null) {
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("nickName", user);
                info.put("memberFlag", "1");
                out.put("userInfo", info);
                Map<String, Object> points = new LinkedHashMap<>();
                points.put("availablePoints", String.valueOf(state.points(user)));
                points.put("pointToExpire", "0");
                out.put("pointInfo", points);
            }
            return out;
        });
        server.get("/bff/myrewards/home/banner", call -> {
            Map<String, Object> out = new LinkedHashMap<>();
            List<Map<String, Object>> over = new ArrayList<>();
            for (Reward reward : call.server().state(State.class).rewards.values()) {
                Map<String, Object> banner = new LinkedHashMap<>();
                banner.put("title", reward.name + " for " + reward.points + " points");
                banner.put("imageUrl", call.baseUrl() + "img/reward/" + reward.spuId + ".png");
                over.add(banner);
            }
            out.put("overPosition", over);
            return out;
        });
        server.get("/bff/myrewards/home/plate", call -> {
            State state = call.server().state(State.class);
            String user = optionalUser(call);
            long available = user == null ? 0 : state.points(user);
            Map<Long, List<Map<String, Object>>> levels = new java.util.TreeMap<>();
            for (Reward reward : state.rewards.values()) {
                Map<String, Object> product = new LinkedHashMap<>();
                product.put("productId", reward.spuId);
                product.put("productImageUrl", call.baseUrl() + "img/reward/" + reward.spuId + ".png");
                product.put("productTag", reward.name);
                levels.computeIfAbsent(reward.points, key -> new ArrayList<>()).add(product);
            }
            List<Map<String, Object>> plates = new ArrayList<>();
            long recommend = 0;
            for (Map.Entry<Long, List<Map<String, Object>>> level : levels.entrySet()) {
                Map<String, Object> plate = new LinkedHashMap<>();
                plate.put("pointLevel", level.getKey());
                plate.put("productList", level.getValue());
                plate.put("isLabelVisible", level.getKey() <= available);
                plates.add(plate);
                if (level.getKey() <= available) {
                    recommend = level.getKey();
                }
            }
            Map<String, Object> config = new LinkedHashMap<>();
            config.put("plateTitle", "Redeem your points");
            config.put("recommendPoint", recommend);
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("availablePoints", String.valueOf(available));
            out.put("plateConfig", config);
            out.put("pointPlate", plates);
            return out;
        });
        server.get("/bff/myrewards/product/detail", call -> {
            Reward reward = reward(call, call.query.get("spuId"));
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("spuId", reward.spuId);
            out.put("defaultSkuId", reward.skuId);
            out.put("name", reward.name);
            out.put("shortName", reward.name);
            out.put("points", String.valueOf(reward.points));
            out.put("shopId", 1);
            out.put("detail", "<p>" + reward.name + ", one coupon for " + reward.points + " points</p>");
            out.put("note", "<p>Valid for 30 days after redeeming</p>");
            List<Map<String, Object>> medias = new ArrayList<>();
            Map<String, Object> media = new LinkedHashMap<>();
            media.put("type", 0);
            media.put("url", call.baseUrl() + "img/reward/" + reward.spuId + ".png");
            medias.add(media);
            out.put("medias", medias);
            out.put("isError", false);
            return out;
        });
        server.get("/bff/myrewards/product/precommit", call -> {
            String user = call.requireUser();
            State state = call.server().state(State.class);
            Reward reward = reward(call, call.query.get("spuId"));
            String preCommitNo = "P" + state.ids.incrementAndGet();
            state.preCommits.put(preCommitNo, new Object[]{user, reward});
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("preCommitNo", preCommitNo);
            out.put("productBgImage", call.baseUrl() + "img/reward/bg.png");
            return out;
        });
        server.post("/bff/myrewards/order/create", call -> {
            String user = call.requireUser();
            State state = call.server().state(State.class);
            com.google.gson.JsonObject input = call.json();
            Object[] pending = state.preCommits.get(String.valueOf(text(input, "preCommitNo")));
            if (pending == null || !user.equals(pending[0])) {
                throw new StubServer.BffError(NOT_FOUND, "The reward is no longer held for you");
            }
            Reward reward = (Reward) pending[1];
            synchronized (state) {
                if (state.points(user) < reward.points) {
                    throw new StubServer.BffError(NO_POINTS, "Not enough points");
                }
                state.points.put(user, state.points(user) - reward.points);
            }
            state.preCommits.remove(text(input, "preCommitNo"));
            String orderId = "R" + state.ids.incrementAndGet();
            String code = "C" + state.ids.incrementAndGet();
            state.rewardCoupons.put(code, user);
            Map<String, Object> coupon = new LinkedHashMap<>();
            coupon.put("couponId", String.valueOf(reward.skuId));
            coupon.put("orderCouponCodeList", java.util.Collections.singletonList(code));
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("orderId", orderId);
            out.put("orderStatus", 1);
            out.put("couponCodeList", java.util.Collections.singletonList(coupon));
            return out;
        });
        server.post("/bff/myrewards/popup/config", call -> {
            call.requireUser();
            com.google.gson.JsonObject input = call.json();
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("title", "Redeemed: " + text(input, "productName"));
            out.put("desc", "Your coupon is in your wallet");
            out.put("status", 0);
            out.put("btnName", "OK");
            return out;
        });
    }

    /**
     * The content pages: a page's detail (its elements by its type; each load counts a view; the
     * likes and whether this user liked it), liking it, and the stores it names.
     */
    private static void registerContents(StubServer server) {
        server.get("/bff/cms/content/detail", call -> {
            Content content = content(call);
            String user = optionalUser(call);
            int views = content.views.incrementAndGet();
            List<Map<String, Object>> elements = new ArrayList<>();
            Map<String, Object> params = new LinkedHashMap<>();
            if (content.contentType == 2) {
                Map<String, Object> video = new LinkedHashMap<>();
                video.put("url", call.baseUrl() + "video/" + content.id + ".mp4");
                video.put("coverImg", call.baseUrl() + "img/cms/" + content.id + ".png");
                video.put("width", 16);
                video.put("height", 9);
                video.put("desc", content.text);
                params.put("videos", java.util.Collections.singletonList(video));
                elements.add(element(3, params));
            } else if (content.text != null) {
                Map<String, Object> image = new LinkedHashMap<>();
                image.put("url", call.baseUrl() + "img/cms/" + content.id + ".png");
                image.put("width", 750);
                image.put("height", 420);
                Map<String, Object> banner = new LinkedHashMap<>();
                banner.put("images", java.util.Collections.singletonList(image));
                elements.add(element(content.contentType == 3 ? 201 : 2, banner));
                Map<String, Object> text = new LinkedHashMap<>();
                text.put("textType", "content");
                text.put("align", "left");
                text.put("text", content.text);
                params.put("textList", java.util.Collections.singletonList(text));
                elements.add(element(1, params));
            }
            Map<String, Object> interact = new LinkedHashMap<>();
            interact.put("likes", content.likedBy.size());
            boolean liked = user != null && content.likedBy.contains(user);
            int others = content.likedBy.size() - (liked ? 1 : 0);
            interact.put("likedNumberText", String.valueOf(others + 1));
            interact.put("unLikeNumberText", others == 0 ? "Like" : String.valueOf(others));
            interact.put("pv", views);
            interact.put("pvNumberText", String.valueOf(views));
            interact.put("isLiked", liked);
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("title", content.title);
            out.put("shortTitle", content.title);
            out.put("publishTime", "2026-06-01");
            out.put("contentType", content.contentType);
            out.put("state", 1);
            out.put("content", elements);
            out.put("interact", interact);
            if (!content.products.isEmpty()) {
                out.put("productArea", productArea(call, content));
            }
            return out;
        });
        server.post("/bff/cms/content/like", call -> {
            String user = call.requireUser();
            Content content = content(call);
            if ("true".equals(call.query.get("like"))) {
                content.likedBy.add(user);
            } else {
                content.likedBy.remove(user);
            }
            return content.likedBy.size();
        });
        server.get("/bff/cms/content/stores", call -> {
            content(call);
            Map<String, Object> store = new LinkedHashMap<>();
            store.put("name", "People's Square");
            store.put("address", "1 People's Square");
            store.put("cityName", "Shanghai");
            store.put("shortName", "People's Square");
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("storeAreaTitle", "Where to find it");
            out.put("storeList", java.util.Collections.singletonList(store));
            return out;
        });
    }

    /** The page's products as the menu has them (name, description, price), each linked to the menu. */
    private static Map<String, Object> productArea(StubServer.Call call, Content content) {
        A3Endpoints.State menu = call.server().state(A3Endpoints.State.class);
        String menuLink = "mcdapp://page?androidPageName=ComponentProduct&androidPageAction=menu_list";
        List<Map<String, Object>> products = new ArrayList<>();
        for (String code : content.products) {
            A3Endpoints.Product item = menu.products.get(code);
            Map<String, Object> product = new LinkedHashMap<>();
            product.put("code", item.code);
            product.put("name", item.name);
            product.put("memo", item.desc);
            product.put("image", call.baseUrl() + "img/product/" + item.code + ".png");
            product.put("type", item.type);
            product.put("shopId", "1");
            product.put("price", String.format(java.util.Locale.ROOT, "%d.%02d", item.cents / 100, item.cents % 100));
            product.put("priceUnit", "¥");
            product.put("productDetailUrl", menuLink);
            product.put("productAddCartUrl", menuLink);
            product.put("productAddCartUrlBottom", menuLink);
            products.add(product);
        }
        Map<String, Object> area = new LinkedHashMap<>();
        area.put("productsAreaTitle", "On this page");
        area.put("products", products);
        return area;
    }

    private static Map<String, Object> element(int type, Map<String, Object> params) {
        Map<String, Object> element = new LinkedHashMap<>();
        element.put("type", type);
        element.put("params", params);
        return element;
    }

    private static Content content(StubServer.Call call) {
        String id = call.query.get("detailId");
        Content content = id == null ? null : call.server().state(State.class).contents.get(id);
        if (content == null) {
            throw new StubServer.BffError(NOT_FOUND, "No such page");
        }
        return content;
    }

    private static Reward reward(StubServer.Call call, String spuId) {
        Reward reward = null;
        try {
            reward = spuId == null ? null : call.server().state(State.class).rewards.get(Long.parseLong(spuId));
        } catch (NumberFormatException ignored) {
            // not a reward id
        }
        if (reward == null) {
            throw new StubServer.BffError(NOT_FOUND, "No such reward");
        }
        return reward;
    }

    /** The session's user, or null when the request has none (the rewards home is shown to guests too). */
    private static String optionalUser(StubServer.Call call) {
        try {
            return call.requireUser();
        } catch (StubServer.BffError e) {
            return null;
        }
    }

    /**
     * The bid rules: the auction runs, the bidder doesn't already lead, the bid is at least the next
     * bid and a whole number of steps above the start price, and the bidder's points cover it.
     */
    static Bid placeBid(State state, Auction auction, String user, String nickName, String headImg, long amount, long now) {
        synchronized (auction) {
            int status = auction.status(now);
            if (status == UPCOMING) {
                throw new StubServer.BffError(NOT_STARTED, "The auction has not started");
            }
            if (status == OVER) {
                throw new StubServer.BffError(ENDED, "The auction has ended");
            }
            Bid leader = auction.leader();
            if (leader != null && leader.user.equals(user)) {
                throw new StubServer.BffError(LEADING, "You already hold the highest bid");
            }
            if (amount < auction.nextBid()) {
                throw new StubServer.BffError(TOO_LOW, "The bid must be at least " + auction.nextBid());
            }
            if ((amount - auction.startPrice) % auction.step != 0) {
                throw new StubServer.BffError(NOT_A_STEP, "Bids go up in steps of " + auction.step);
            }
            if (state.points(user) < amount) {
                throw new StubServer.BffError(NO_POINTS, "Not enough points");
            }
            Bid bid = new Bid(user, nickName == null ? user : nickName, headImg, amount, now);
            auction.bids.add(bid);
            return bid;
        }
    }

    private static Map<String, Object> detail(StubServer.Call call, Auction auction) {
        long now = System.currentTimeMillis();
        int status = auction.status(now);
        Bid leader = auction.leader();
        String user = null;
        try {
            user = call.requireUser();
        } catch (StubServer.BffError notLoggedIn) {
            // a visitor sees the auction too
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("name", auction.name);
        out.put("shortName", auction.name);
        out.put("auctionTitle", auction.name);
        out.put("spuId", auction.spuId);
        out.put("goodsId", auction.goodsId);
        out.put("shopId", parseInt(call.query.get("shopId"), 0));
        out.put("status", status);
        out.put("auctionStatus", status);
        out.put("statusDesc", status == UPCOMING ? "Not started" : status == OVER ? "Ended" : "Bidding");
        Map<String, Object> priceInfo = new LinkedHashMap<>();
        priceInfo.put("showPrice", String.valueOf(auction.currentPrice()));
        priceInfo.put("showPriceName", leader == null ? "Start price" : "Current price");
        priceInfo.put("startPrice", String.valueOf(auction.startPrice));
        priceInfo.put("unit", "points");
        out.put("priceInfo", priceInfo);
        out.put("justBid", user != null && leader != null && leader.user.equals(user) ? "You lead" : null);
        Map<String, Object> placeRecord = new LinkedHashMap<>();
        placeRecord.put("title", "Bids (" + auction.bids.size() + ")");
        List<Map<String, Object>> details = new ArrayList<>();
        List<Bid> newestFirst = newestFirst(auction);
        for (int i = 0; i < Math.min(3, newestFirst.size()); i++) {
            Map<String, Object> detail = record(newestFirst.get(i), i == 0);
            detail.put("lastBidTimeMill", newestFirst.get(i).time);
            details.add(detail);
        }
        placeRecord.put("detailList", details);
        placeRecord.put("refreshInterval", 5);
        out.put("placeRecord", placeRecord);
        out.put("overRemind", "Your points don't cover a higher bid");
        // the page's button: 11 bid while it runs, 10 sign up before it starts
        if (status != OVER) {
            Map<String, Object> operation = new LinkedHashMap<>();
            operation.put("code", status == RUNNING ? 11 : 10);
            operation.put("name", status == RUNNING ? "Bid" : "Sign up");
            operation.put("enable", true);
            out.put("operations", java.util.Collections.singletonList(operation));
        }
        if (status == OVER) {
            Map<String, Object> endInfo = new LinkedHashMap<>();
            boolean hasBid = false;
            for (Bid bid : auction.bids) {
                hasBid |= bid.user.equals(user);
            }
            endInfo.put("hasBid", hasBid);
            endInfo.put("hasGetShot", user != null && leader != null && leader.user.equals(user));
            endInfo.put("desc", leader == null ? "No one bid" : "Won by " + leader.nickName + " at " + leader.amount);
            endInfo.put("orderId", "");
            out.put("endInfo", endInfo);
        }
        return out;
    }

    /**
     * The basket rules: each choice is on sale and has the stock, no more than its per-order limit,
     * at least one of each; the money and points add up over the lines, and the user's points must
     * cover the points.
     */
    static Settle settle(State state, String user, Map<MallSku, Integer> lines) {
        if (lines.isEmpty()) {
            throw new StubServer.BffError(NOT_FOUND, "Nothing to order");
        }
        int amount = 0;
        long points = 0;
        for (Map.Entry<MallSku, Integer> line : lines.entrySet()) {
            MallSku sku = line.getKey();
            int count = line.getValue();
            if (count < 1) {
                throw new StubServer.BffError(TOO_LOW, "Choose at least one");
            }
            if (count > sku.limit) {
                throw new StubServer.BffError(OVER_LIMIT, "At most " + sku.limit + " per order");
            }
            if (count > sku.stock) {
                throw new StubServer.BffError(SOLD_OUT, sku.stock <= 0 ? "Sold out" : "Only " + sku.stock + " left");
            }
            amount += sku.priceCents * count;
            points += sku.points * count;
        }
        if (state.points(user) < points) {
            throw new StubServer.BffError(NO_POINTS, "Not enough points");
        }
        return new Settle(user, lines, amount, points);
    }

    private static MallGood good(StubServer.Call call, String spuId) {
        MallGood good = spuId == null ? null : call.server().state(State.class).goods.get(spuId);
        if (good == null) {
            throw new StubServer.BffError(NOT_FOUND, "No such good");
        }
        return good;
    }

    private static MallSku sku(State state, String skuId) {
        for (MallGood good : state.goods.values()) {
            for (MallSku sku : good.skus) {
                if (String.valueOf(sku.skuId).equals(skuId)) {
                    return sku;
                }
            }
        }
        throw new StubServer.BffError(NOT_FOUND, "No such good");
    }

    /**
     * A choice's buyType as the mall's screens read it: "2" for a good of the money mall (shop 1) that
     * costs points as well, shown beside its price; a points shop (2, 3) prices its goods in points alone.
     */
    static String buyType(MallGood good, MallSku sku) {
        return good.shopId == 1 && sku.points > 0 ? "2" : "1";
    }

    private static String yuan(int cents) {
        return new java.math.BigDecimal(cents).movePointLeft(2).stripTrailingZeros().toPlainString();
    }

    private static Map<String, Object> record(Bid bid, boolean leading) {
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("headUrl", bid.headImg);
        record.put("nickName", bid.nickName);
        record.put("bidding", String.valueOf(bid.amount));
        record.put("biddingDesc", leading ? "Leading" : "Outbid");
        record.put("unit", "points");
        record.put("auctionTagList", new ArrayList<>());
        return record;
    }

    private static List<Bid> newestFirst(Auction auction) {
        synchronized (auction) {
            List<Bid> list = new ArrayList<>(auction.bids);
            java.util.Collections.reverse(list);
            return list;
        }
    }

    private static Map<String, Object> price(String name, int category, long value) {
        Map<String, Object> price = new LinkedHashMap<>();
        price.put("name", name);
        price.put("priceCategory", category);
        price.put("value", String.valueOf(value));
        return price;
    }

    private static Auction auction(StubServer.Call call, String spuId) {
        Auction auction = spuId == null ? null : call.server().state(State.class).auctions.get(spuId);
        if (auction == null) {
            throw new StubServer.BffError(NOT_FOUND, "No such auction");
        }
        return auction;
    }

    private static Auction byActivity(StubServer.Call call, String activityId) {
        for (Auction auction : call.server().state(State.class).auctions.values()) {
            if (auction.activityId.equals(activityId)) {
                return auction;
            }
        }
        throw new StubServer.BffError(NOT_FOUND, "No such auction");
    }

    private static String text(com.google.gson.JsonObject input, String name) {
        return input.has(name) && !input.get(name).isJsonNull() ? input.get(name).getAsString() : null;
    }

    private static int parseInt(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
