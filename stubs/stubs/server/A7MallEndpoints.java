/*
 * Stand-in backend, part A7 (points mall and auctions), the lists: the points goods to redeem, the
 * mall tab's goods, gift themes and sales line, the gift themes page, the shop grade page's banners, tabs, points auctions and flash sale, an auction activity's goods
 * grouped by state, the user's own auctions (those they bid in, running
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
            String shopId = call.query.get("shopId");
            for (A7Endpoints.MallGood good : state.goods.values()) {
                // no shop named: the points shops' goods (the money mall, shop 1, sells for money)
                if (shopId != null && !shopId.isEmpty() ? !shopId.equals(String.valueOf(good.shopId)) : good.shopId == 1) {
                    continue;
                }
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
        // ---- the shop grade page: its banners, points tabs, points auctions and flash sale ----
        server.get("/bff/ecmall/aggregation/shuffling", call -> {
            List<Map<String, Object>> banners = new ArrayList<>();
            for (A7Endpoints.MallGood good : call.server().state(A7Endpoints.State.class).goods.values()) {
                Map<String, Object> banner = new LinkedHashMap<>();
                banner.put("imgUrl", null);
                banner.put("androidIosJumpUrl", "mcdapp://page?androidPageName=com.elrotia.mall.activity.MallDetailActivity&spuId=" + good.spuId);
                banners.add(banner);
            }
            return banners;
        });
        // ---- the mall tab: its goods (recommended, each with its first choice's price) ----
        server.get("/bff/ecmall/aggregation/spu", call -> {
            List<Map<String, Object>> recommends = new ArrayList<>();
            for (A7Endpoints.MallGood good : call.server().state(A7Endpoints.State.class).goods.values()) {
                A7Endpoints.MallSku first = good.skus.get(0);
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("spuId", String.valueOf(good.spuId));
                item.put("name", good.name);
                item.put("price", String.format(java.util.Locale.ROOT, "%d.%02d", first.priceCents / 100, first.priceCents % 100));
                item.put("points", String.valueOf(first.points));
                // the grid shows a good's points beside its price, whichever shop sells it
                item.put("buyType", first.points > 0 ? "2" : "1");
                item.put("shopId", String.valueOf(good.shopId));
                item.put("url", call.baseUrl() + "img/mall/" + good.spuId + ".png");
                item.put("type", 1);
                recommends.add(item);
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("firstTitle", "Mall");
            out.put("fourTitle", "For you");
            out.put("recommends", recommends);
            // the hot sales of the timer row, the same goods (the tab shows the row from three on)
            out.put("newons", recommends);
            return out;
        });
        // the mall tab's flash sale: the goods sold for money that are still in stock
        server.get("/bff/ecmall/seckill/list", call -> {
            List<Map<String, Object>> sales = new ArrayList<>();
            for (A7Endpoints.MallGood good : call.server().state(A7Endpoints.State.class).goods.values()) {
                A7Endpoints.MallSku first = good.skus.get(0);
                if (first.priceCents > 0 && first.stock > 0) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("spuId", String.valueOf(good.spuId));
                    item.put("name", good.name);
                    item.put("price", String.format(java.util.Locale.ROOT, "%d.%02d", first.priceCents / 100, first.priceCents % 100));
                    item.put("points", String.valueOf(first.points));
                    item.put("url", call.baseUrl() + "img/mall/" + good.spuId + ".png");
                    item.put("second", 3600L);
                    item.put("status", "2");
                    sales.add(item);
                }
            }
            Map<String, Object> mai = new LinkedHashMap<>();
            mai.put("secKillList", sales);
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("maiSecKill", mai);
            return out;
        });
        // the mall tab's gift themes: one theme a good (by spuId), the first three shown, "more" when there are others
        server.get("/bff/ecmall/aggregation/theme/list", call -> {
            List<A7Endpoints.MallGood> goods = new ArrayList<>(call.server().state(A7Endpoints.State.class).goods.values());
            goods.sort(java.util.Comparator.comparingLong(good -> good.spuId));
            List<Map<String, Object>> pics = new ArrayList<>();
            for (A7Endpoints.MallGood good : goods.subList(0, Math.min(3, goods.size()))) {
                Map<String, Object> pic = new LinkedHashMap<>();
                pic.put("activId", good.spuId);
                pic.put("name", good.name);
                pic.put("url", call.baseUrl() + "img/mall/" + good.spuId + ".png");
                pic.put("color", "rgb(51,51,51)");
                pics.add(pic);
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("color", "rgb(255,188,13)");
            out.put("more", goods.size() > pics.size());
            out.put("titleDesc", "Gifts by theme");
            out.put("moreDesc", "All");
            out.put("pics", pics);
            return out;
        });
        // the gift themes page ("All" of the mall tab's gift row): one tab holding a theme a good (by spuId)
        server.get("/bff/ecmall/theme/list", call -> {
            List<A7Endpoints.MallGood> goods = new ArrayList<>(call.server().state(A7Endpoints.State.class).goods.values());
            goods.sort(java.util.Comparator.comparingLong(good -> good.spuId));
            List<Map<String, Object>> pics = new ArrayList<>();
            for (A7Endpoints.MallGood good : goods) {
                Map<String, Object> pic = new LinkedHashMap<>();
                pic.put("activId", good.spuId);
                pic.put("name", good.name);
                pic.put("images", java.util.Collections.singletonList(call.baseUrl() + "img/mall/" + good.spuId + ".png"));
                pic.put("color", "rgb(51,51,51)");
                pic.put("tip", good.skus.size() + " choices");
                pics.add(pic);
            }
            Map<String, Object> tab = new LinkedHashMap<>();
            tab.put("title", "All");
            tab.put("pics", pics);
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("canShare", false);
            out.put("tabs", java.util.Collections.singletonList(tab));
            return out;
        });
        // the mall tab's sales line: each good with what is left of it across its choices
        server.get("/bff/ecmall/aggregation/buyList", call -> {
            List<A7Endpoints.MallGood> goods = new ArrayList<>(call.server().state(A7Endpoints.State.class).goods.values());
            goods.sort(java.util.Comparator.comparingLong(good -> good.spuId));
            List<Map<String, Object>> sales = new ArrayList<>();
            for (A7Endpoints.MallGood good : goods) {
                int left = 0;
                for (A7Endpoints.MallSku sku : good.skus) {
                    left += Math.max(0, sku.stock);
                }
                Map<String, Object> sale = new LinkedHashMap<>();
                sale.put("spuId", String.valueOf(good.spuId));
                sale.put("url", call.baseUrl() + "img/mall/" + good.spuId + ".png");
                sale.put("info", left > 0 ? good.name + ": " + left + " left" : good.name + ": sold out");
                sales.add(sale);
            }
            return sales;
        });
        server.get("/bff/ecmall/points/tab", call -> {
            List<Map<String, Object>> tabs = new ArrayList<>();
            Map<String, Object> all = new LinkedHashMap<>();
            all.put("ruleId", "");
            all.put("tab", "All");
            tabs.add(all);
            return tabs;
        });
        server.get("/bff/ecmall/aggregation/auction", call -> {
            long now = System.currentTimeMillis();
            List<Map<String, Object>> list = new ArrayList<>();
            String activId = null;
            for (A7Endpoints.Auction auction : call.server().state(A7Endpoints.State.class).auctions.values()) {
                if (auction.status(now) == A7Endpoints.RUNNING) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("showPrice", String.valueOf(auction.currentPrice()));
                    item.put("priceDes", "points");
                    list.add(item);
                    activId = auction.activityId;
                }
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("activName", "Points auction");
            out.put("title", "Points auction");
            out.put("activId", activId);
            out.put("list", list);
            return out;
        });
        server.get("/bff/ecmall/points/aggregation/flash/spu", call -> {
            List<Map<String, Object>> flash = new ArrayList<>();
            for (A7Endpoints.MallGood good : call.server().state(A7Endpoints.State.class).goods.values()) {
                A7Endpoints.MallSku first = good.skus.get(0);
                if (first.priceCents > 0 && first.stock > 0) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("spuId", good.spuId);
                    item.put("name", good.name);
                    item.put("points", String.valueOf(first.points));
                    item.put("price", String.format(java.util.Locale.ROOT, "%d.%02d", first.priceCents / 100, first.priceCents % 100));
                    item.put("second", 3600L);
                    item.put("status", "2");
                    flash.add(item);
                }
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("title", "Flash sale");
            out.put("flashList", flash);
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
