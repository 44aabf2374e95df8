/*
 * Stand-in backend, part A7 (points mall and auctions), the lists: the points goods to redeem, an
 * auction activity's goods grouped by state, the user's own auctions (those they bid in, running
 * and ended), the history tabs, and the auction sign-up. Everything is computed from the goods,
 * auctions, bids and points that A7Endpoints.State keeps.
 */
package stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class A7MallEndpoints {

    private A7MallEndpoints() {
    }

    static void register(StubServer server) {
        server.get("/bff/ecmall/points/aggregation/redeem/spu", call -> {
            A7Endpoints.State state = call.server().state(A7Endpoints.State.class);
            List<Map<String, Object>> list = new ArrayList<>();
            for (A7Endpoints.MallGood good : state.goods.values()) {
                A7Endpoints.MallSku first = good.skus.get(0);
                boolean soldOut = true;
                for (A7Endpoints.MallSku sku : good.skus) {
                    soldOut &= sku.stock <= 0;
                }
                Map<String, Object> redeem = new LinkedHashMap<>();
                redeem.put("spuId", good.spuId);
                redeem.put("name", good.name);
                redeem.put("points", String.valueOf(first.points));
                redeem.put("selling", first.priceCents > 0 ? String.format(java.util.Locale.ROOT, "%d.%02d", first.priceCents / 100, first.priceCents % 100) : null);
                redeem.put("status", soldOut ? "3" : "2");
                redeem.put("lego", false);
                list.add(redeem);
            }
            int pageNum = Math.max(1, parse(call.query.get("pageNum"), 1));
            int pageSize = Math.max(1, parse(call.query.get("pageSize"), 10));
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("redeemList", list.subList(Math.min(list.size(), (pageNum - 1) * pageSize), Math.min(list.size(), pageNum * pageSize)));
            out.put("total", list.size());
            out.put("title", "Redeem with points");
            return out;
        });
        server.get("/bff/ectrade/activity/goods/list", call -> {
            String activityId = call.query.get("activityId");
            long now = System.currentTimeMillis();
            List<A7Endpoints.Auction> running = new ArrayList<>();
            List<A7Endpoints.Auction> coming = new ArrayList<>();
            List<A7Endpoints.Auction> ended = new ArrayList<>();
            for (A7Endpoints.Auction auction : call.server().state(A7Endpoints.State.class).auctions.values()) {
                if (activityId != null && !activityId.isEmpty() && !activityId.equals(auction.activityId)) {
                    continue;
                }
                int status = auction.status(now);
                (status == A7Endpoints.RUNNING ? running : status == A7Endpoints.UPCOMING ? coming : ended).add(auction);
            }
            List<Map<String, Object>> groups = new ArrayList<>();
            addGroup(groups, "Bidding now", 1, running, null, now);
            addGroup(groups, "Coming soon", 2, coming, null, now);
            addGroup(groups, "Ended", 3, ended, null, now);
            if (groups.isEmpty()) {
                throw new StubServer.BffError(A7Endpoints.NOT_STARTED, "No auction in this activity");
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("title", null);
            out.put("actName", "Points auction");
            out.put("rule", "The highest bid when the auction ends wins; bids go up in whole steps.");
            out.put("ruleLabelName", "Rules");
            out.put("canShare", false);
            out.put("goodsList", groups);
            return out;
        });
        server.get("/bff/ectrade/auction/my", call -> mine(call, false));
        server.get("/bff/ectrade/auction/my/history", call -> mine(call, true));
        server.get("/bff/ectrade/auction/my/history/tab", call -> {
            String user = call.requireUser();
            long now = System.currentTimeMillis();
            List<Map<String, Object>> options = new ArrayList<>();
            for (A7Endpoints.Auction auction : call.server().state(A7Endpoints.State.class).auctions.values()) {
                if (auction.status(now) == A7Endpoints.OVER && bidBy(auction, user)) {
                    Map<String, Object> option = new LinkedHashMap<>();
                    option.put("activId", Long.parseLong(auction.activityId));
                    option.put("activName", auction.name);
                    option.put("isSelect", options.isEmpty());
                    options.add(option);
                }
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("option", options);
            return out;
        });
        server.post("/bff/ectrade/auction/signup", call -> {
            call.requireUser();
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("msg", "Signed up");
            return out;
        });
    }

    /** The user's auctions: those they bid in, still running (or coming), or (history) ended. */
    private static Map<String, Object> mine(StubServer.Call call, boolean ended) {
        String user = call.requireUser();
        long now = System.currentTimeMillis();
        List<A7Endpoints.Auction> list = new ArrayList<>();
        for (A7Endpoints.Auction auction : call.server().state(A7Endpoints.State.class).auctions.values()) {
            if (bidBy(auction, user) && (auction.status(now) == A7Endpoints.OVER) == ended) {
                list.add(auction);
            }
        }
        List<Map<String, Object>> groups = new ArrayList<>();
        addGroup(groups, ended ? "Ended" : "Bidding now", ended ? 3 : 1, list, user, now);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("title", "My auctions");
        out.put("goodsList", groups);
        return out;
    }

    private static void addGroup(List<Map<String, Object>> groups, String title, int status,
                                 List<A7Endpoints.Auction> auctions, String user, long now) {
        if (auctions.isEmpty()) {
            return;
        }
        List<Map<String, Object>> goods = new ArrayList<>();
        for (A7Endpoints.Auction auction : auctions) {
            A7Endpoints.Bid leader = auction.leader();
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("activId", Long.parseLong(auction.activityId));
            info.put("activGoodId", Long.parseLong(auction.goodsId));
            info.put("spuId", auction.spuId);
            info.put("name", auction.name);
            long left = auction.status(now) == A7Endpoints.UPCOMING ? auction.startMillis - now : auction.endMillis - now;
            info.put("countdown", Math.max(0, left / 1000));
            info.put("bid", String.valueOf(auction.currentPrice()));
            info.put("bidMsg", user == null ? (leader == null ? "Start price" : "Current bid")
                    : leader != null && leader.user.equals(user) ? "You lead" : "Outbid");
            info.put("productType", 0);
            goods.add(info);
        }
        Map<String, Object> group = new LinkedHashMap<>();
        group.put("title", title);
        group.put("status", status);
        group.put("goods", goods);
        groups.add(group);
    }

    private static boolean bidBy(A7Endpoints.Auction auction, String user) {
        synchronized (auction) {
            for (A7Endpoints.Bid bid : auction.bids) {
                if (bid.user.equals(user)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static int parse(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
