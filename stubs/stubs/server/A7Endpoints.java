/*
 * Stand-in backend, part A7 (points mall, auctions, scan): the AuctionApi endpoints that the auction
 * pages call, and what a scanned code means (QRCodeApi). An auction (goods sold for points to the highest bidder) runs from its start to its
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

    /** Business errors of a bid (the app shows the message). */
    public static final int NOT_FOUND = 702404;
    public static final int NOT_STARTED = 702401;
    public static final int ENDED = 702402;
    public static final int LEADING = 702403;
    public static final int TOO_LOW = 702405;
    public static final int NOT_A_STEP = 702406;
    public static final int NO_POINTS = 702407;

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

    /** The mall's auctions (by spuId), every user's points, the parties and who subscribed to them. */
    public static final class State {
        public final Map<String, Auction> auctions = new ConcurrentHashMap<>();
        public final Map<String, Long> points = new ConcurrentHashMap<>();
        public final List<Party> parties = new java.util.concurrent.CopyOnWriteArrayList<>();
        public final java.util.Set<String> subscribers = ConcurrentHashMap.newKeySet();

        public State() {
            long now = System.currentTimeMillis();
            add(new Auction("9001", 5001L, "7001", "Plush toy", 100, 10, now - 3_600_000L, now + 86_400_000L));
            add(new Auction("9002", 5002L, "7002", "Mug", 50, 5, now + 86_400_000L, now + 2 * 86_400_000L));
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
            prices.add(price("Current price", 1, auction.currentPrice()));
            prices.add(price("Your bid", 2, auction.nextBid()));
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
