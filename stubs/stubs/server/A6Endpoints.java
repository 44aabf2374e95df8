/*
 * Stand-in backend, part A6 (user): the endpoints of app.user.api that login, the "My" tab and the
 * wallet's coupons call. Members, the SMS codes sent to them (an outbox the tests read, in place of a
 * phone), their sessions and coupons are kept in memory. A login checks the code last sent to the phone
 * and opens a session whose id ("sid") the app then carries on every call; logout closes it. The phone
 * and the code travel AES-encrypted, as the app's SecurityUtils writes them. Gift cards are issued into
 * the server's stock (issue) and bound to members with their number and pin; password-free pay contracts
 * are kept per member and channel. A member's right cards (the employee card, interest cards with their
 * coupons) are granted into the state and shown on the "My" tab's card pager; the coupons a member may share
 * in a red packet are their usable coupons and the office's coupons granted to them.
 */
package stubs.server;

import com.elrotia.library.utils.SecurityUtils;
import com.melvitix.powerenter.PEJNILibStandIn;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicLong;

public final class A6Endpoints {

    /** Business errors of the passport service. */
    public static final int BAD_PHONE = 706001;
    public static final int BAD_CODE = 706002;
    public static final int NOT_FOUND = 706404;
    /** The gift card service's yes. */
    public static final String SUCCESS = "SUCCESS";
    /** How many gift cards a member may hold. */
    public static final int MAX_CARDS = 10;
    /** The channels password-free pay can be signed with. */
    static final String[] FREEPAY_CHANNELS = {"ALIPAY", "WECHAT"};

    /** The way of ordering the coupons are used on: 1 the restaurant menu. */
    static final int BE_TYPE = 1;

    /** How long a sent code stays good. */
    public static final long CODE_MILLIS = 5 * 60 * 1000L;

    /** A member. */
    public static final class Member {
        public final String userId;
        public volatile String phone;
        public final String regionCode;
        public final String cardNo;
        public volatile String name;
        public volatile int points;
        public final List<Coupon> coupons = new CopyOnWriteArrayList<>();
        /** Password-free pay contracts by channel. */
        public final Map<String, String> freepay = new ConcurrentHashMap<>();
        /** The right cards the member holds. */
        public final List<RightCard> rightCards = new CopyOnWriteArrayList<>();
        /** The office's coupons the member may share in a red packet. */
        public final List<Coupon> officeCoupons = new CopyOnWriteArrayList<>();

        Member(String userId, String phone, String regionCode, String cardNo) {
            this.userId = userId;
            this.phone = phone;
            this.regionCode = regionCode;
            this.cardNo = cardNo;
        }
    }

    /** A coupon in a member's wallet: usable until it is used or its last day has passed. */
    public static final class Coupon {
        public final String id;
        public final String code;
        public final String title;
        /** The wallet list it comes in: "productCouponType", "cashCouponType" or "rechargeCouponType" (shown on the cash tab). */
        public final String category;
        public final LocalDate lastDay;
        public volatile boolean used;
        /** What a cash coupon is worth, in cents (0 for a product coupon). */
        public volatile int denomination;
        /** The promotion a coupon is issued under, whose products the menu offers with it (A3Endpoints' coupons). */
        public volatile String promotionId;

        public Coupon(String id, String code, String title, String category, LocalDate lastDay) {
            this.id = id;
            this.code = code;
            this.title = title;
            this.category = category;
            this.lastDay = lastDay;
        }

        /** Why it can't be used today, or null when it can. */
        public String disableReason(LocalDate today) {
            if (used) {
                return "已使用";
            }
            return today.isAfter(lastDay) ? "已过期" : null;
        }
    }

    /** A right card: 1 the employee card (meals a day), 2 an interest card (its coupons), good until its last day. */
    public static final class RightCard {
        public final String cardId;
        public final String cardNo;
        public final int cardType;
        public final String title;
        public final LocalDate lastDay;
        public final int perDay;
        public final List<Coupon> coupons = new CopyOnWriteArrayList<>();

        public RightCard(String cardId, String cardNo, int cardType, String title, LocalDate lastDay, int perDay) {
            this.cardId = cardId;
            this.cardNo = cardNo;
            this.cardType = cardType;
            this.title = title;
            this.lastDay = lastDay;
            this.perDay = perDay;
        }
    }

    /** A gift card: its balance in cents, the member it is bound to (null while unbound) and its trades. */
    public static final class GiftCard {
        public final String cardNo;
        public final String pin;
        public final String activeDate;
        public final String effectiveDate;
        public volatile int balance;
        public volatile String owner;
        public final List<Map<String, Object>> trades = new CopyOnWriteArrayList<>();

        GiftCard(String cardNo, String pin, int balance, String activeDate, String effectiveDate) {
            this.cardNo = cardNo;
            this.pin = pin;
            this.balance = balance;
            this.activeDate = activeDate;
            this.effectiveDate = effectiveDate;
        }

        /** Whether the pin is this card's: as it is, or as the secure keyboard (its stand-in) encrypts it. */
        boolean opens(String pin) {
            return this.pin.equals(PEJNILibStandIn.plaintextOf(pin));
        }

        void trade(String desc, int amount) {
            Map<String, Object> trade = new LinkedHashMap<>();
            trade.put("cardNo", cardNo);
            trade.put("transactionTime", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '));
            trade.put("transactionDesc", desc);
            trade.put("transactionAmount", amount);
            trades.add(0, trade);
        }
    }

    /** A code sent to a phone. */
    public static final class SentCode {
        public final String code;
        public final long sentAt;

        SentCode(String code, long sentAt) {
            this.code = code;
            this.sentAt = sentAt;
        }
    }

    /** Part A6's server state. */
    public static final class State {
        /** Members by phone. */
        public final Map<String, Member> members = new ConcurrentHashMap<>();
        /** The last code sent to each phone (the SMS outbox). */
        public final Map<String, SentCode> outbox = new ConcurrentHashMap<>();
        /** The gift cards issued, by number. */
        public final Map<String, GiftCard> giftCards = new ConcurrentHashMap<>();
        private final AtomicLong ids = new AtomicLong(100000);

        public String next(String prefix) {
            return prefix + ids.incrementAndGet();
        }

        public Member byId(String userId) {
            for (Member member : members.values()) {
                if (member.userId.equals(userId)) {
                    return member;
                }
            }
            throw new StubServer.BffError(StubServer.NOT_LOGGED_IN, "请先登录");
        }

        /** A new, unbound gift card of the given balance (cents) with a 19-digit number and a 6-digit pin. */
        public GiftCard issue(int balance) {
            String cardNo = String.valueOf(ThreadLocalRandom.current().nextLong((long) 1e18, Long.MAX_VALUE));
            String pin = String.format("%06d", ThreadLocalRandom.current().nextInt(1_000_000));
            GiftCard card = new GiftCard(cardNo, pin, balance, LocalDate.now().toString(), LocalDate.now().plusYears(3).toString());
            giftCards.put(cardNo, card);
            return card;
        }

        public List<GiftCard> cardsOf(Member member) {
            List<GiftCard> cards = new ArrayList<>();
            for (GiftCard card : giftCards.values()) {
                if (member.userId.equals(card.owner)) {
                    cards.add(card);
                }
            }
            return cards;
        }

        /** The card behind a request's number and pin. */
        GiftCard unlock(JsonObject body) {
            GiftCard card = giftCards.get(String.valueOf(text(body, "cardNo")));
            if (card == null || !card.opens(text(body, "cardPin"))) {
                throw new StubServer.BffError(NOT_FOUND, "卡号或密码错误");
            }
            return card;
        }

        /** Uses up the code last sent to the phone: refused when empty, wrong or older than CODE_MILLIS. */
        void takeCode(String phone, String code) {
            SentCode sent = outbox.get(phone);
            if (code == null || code.isEmpty() || sent == null || !sent.code.equals(code)
                    || System.currentTimeMillis() - sent.sentAt > CODE_MILLIS) {
                throw new StubServer.BffError(BAD_CODE, "验证码错误");
            }
            outbox.remove(phone);
        }

        /** A new member gets the welcome coupons. */
        public Member join(String phone, String regionCode) {
            return members.computeIfAbsent(phone, p -> {
                Member member = new Member(next("U"), p, regionCode, next("C"));
                member.name = "会员" + p.substring(Math.max(0, p.length() - 4));
                LocalDate today = LocalDate.now();
                Coupon burger = new Coupon(next("CP"), next("W"), "新人专享汉堡券", "productCouponType", today.plusDays(30));
                // the menu stand-in's burger promotion
                burger.promotionId = "PM001";
                member.coupons.add(burger);
                Coupon cash = new Coupon(next("CP"), next("W"), "满30减5", "cashCouponType", today.plusDays(7));
                cash.denomination = 500;
                // the menu stand-in's cash promotion
                cash.promotionId = "PM003";
                member.coupons.add(cash);
                return member;
            });
        }
    }

    private A6Endpoints() {
    }

    static void register(StubServer server) {
        // LoginApi.sendVerificationCode: a fresh code to a valid phone
        server.post("/bff/passport/verifyCode/send", call -> {
            JsonObject body = call.json();
            String phone = phone(body);
            String code = String.format("%06d", ThreadLocalRandom.current().nextInt(1_000_000));
            call.server().state(State.class).outbox.put(phone, new SentCode(code, System.currentTimeMillis()));
            return true;
        });
        // LoginApi.loginByMobile: the code last sent to the phone, once; a new phone becomes a member
        server.post("/bff/passport/login/mobile", call -> {
            JsonObject body = call.json();
            String phone = phone(body);
            State state = call.server().state(State.class);
            state.takeCode(phone, SecurityUtils.aesDecrypt(text(body, "code")));
            boolean isNew = !state.members.containsKey(phone);
            String region = text(body, "regionCode");
            Member member = state.join(phone, region == null || region.isEmpty() ? "86" : region);
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("sid", call.server().openSession(member.userId));
            out.put("userId", member.userId);
            out.put("meddyId", member.userId);
            out.put("tel", SecurityUtils.aesEncrypt(member.phone));
            out.put("regionCode", member.regionCode);
            out.put("needVerify", false);
            out.put("newUserGift", isNew);
            out.put("loginType", "1");
            return out;
        });
        // LoginApi.logout: the session ends
        server.post("/bff/passport/login/logout", call -> {
            call.requireUser();
            call.server().closeSession(call.header("sid"));
            return true;
        });
        // LoginApi.refreshLogin: a new session in place of the old one
        server.post("/bff/passport/login/refresh", call -> {
            String user = call.requireUser();
            call.server().closeSession(call.header("sid"));
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("sid", call.server().openSession(user));
            return out;
        });
        // PersonalInfoApi.getPersonalPortal: the "My" tab's member data
        server.get("/bff/member/user/portal", call -> {
            Member member = call.server().state(State.class).byId(call.requireUser());
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("fullName", member.name);
            out.put("tel", SecurityUtils.aesEncrypt(member.phone));
            out.put("phoneNumber", member.phone.substring(0, 3) + "****" + member.phone.substring(member.phone.length() - 4));
            out.put("regionCode", member.regionCode);
            out.put("availablePoints", String.valueOf(member.points));
            out.put("cardNo", member.cardNo);
            return out;
        });
        // CouponApi.getTotalCoupons: the member's usable coupons by wallet tab
        server.get("/bff/promotion/coupons/v2", call -> {
            Member member = call.server().state(State.class).byId(call.requireUser());
            LocalDate today = LocalDate.now();
            Map<String, Object> out = new LinkedHashMap<>();
            for (String category : new String[]{"productCouponType", "cashCouponType", "rechargeCouponType"}) {
                List<Coupon> coupons = new ArrayList<>();
                for (Coupon coupon : member.coupons) {
                    if (coupon.category.equals(category) && coupon.disableReason(today) == null) {
                        coupons.add(coupon);
                    }
                }
                Map<String, Object> list = new LinkedHashMap<>();
                list.put("name", "productCouponType".equals(category) ? "产品券" : "代金券");
                list.put("count", coupons.size());
                list.put("coupons", groups(coupons, today));
                out.put(category, list);
            }
            // the cash tab shows its own and the recharge list's coupons;
            // its card row sums up the member's gift cards (their number and total balance)
            @SuppressWarnings("unchecked")
            Map<String, Object> cash = (Map<String, Object>) out.get("cashCouponType");
            List<GiftCard> giftCards = call.server().state(State.class).cardsOf(member);
            Map<String, Object> giftCardRow = new LinkedHashMap<>();
            giftCardRow.put("title", "礼品卡");
            giftCardRow.put("cardType", 4);
            giftCardRow.put("count", giftCards.size());
            giftCardRow.put("balanceText", String.format("%.2f", giftCards.stream().mapToInt(c -> c.balance).sum() / 100.0));
            cash.put("cards", List.of(giftCardRow));
            return out;
        });
        // MemberRightsApi.getRightCards: the member's right cards, for the "My" tab's card pager
        server.get("/bff/promotion/coupons/rightCards", call -> {
            List<Object> cards = new ArrayList<>();
            for (RightCard card : member(call).rightCards) {
                if (!LocalDate.now().isAfter(card.lastDay)) {
                    cards.add(rightCard(card));
                }
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("cards", cards);
            return out;
        });
        // MemberRightsApi.getRightCardDetail (the employee card) and getRightCardDetailV2 (an interest card)
        server.get("/bff/promotion/coupons/rightCard/detail", call -> rightCard(heldCard(call)));
        server.get("/bff/promotion/coupons/rightCard/detail/v2", call -> {
            RightCard card = heldCard(call);
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("rightCard", rightCard(card));
            out.put("inactiveRightCards", new ArrayList<>());
            out.put("maxLeftDaysText", "剩余" + leftDays(card) + "天");
            return out;
        });
        // CouponApi.getAvailableMenuCoupons: the member's coupons usable on the menu's way of ordering, by kind
        server.get("/bff/promotion/coupons/menu/available", call -> {
            Member member = member(call);
            LocalDate today = LocalDate.now();
            String beType = call.query.get("beType");
            List<Object> tabs = new ArrayList<>();
            for (String category : new String[]{"productCouponType", "cashCouponType"}) {
                List<Coupon> coupons = new ArrayList<>();
                for (Coupon coupon : member.coupons) {
                    if (coupon.category.equals(category) && coupon.disableReason(today) == null
                            && (beType == null || beType.equals(String.valueOf(BE_TYPE)))) {
                        coupons.add(coupon);
                    }
                }
                if (!coupons.isEmpty()) {
                    Map<String, Object> tab = new LinkedHashMap<>();
                    tab.put("tabName", "productCouponType".equals(category) ? "产品券" : "代金券");
                    tab.put("coupons", groups(coupons, today));
                    tabs.add(tab);
                }
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("couponTabList", tabs);
            return out;
        });
        // CouponApi.getGiftShareEcs and getOfficeShareGift: what a red packet can hold, the member's usable
        // coupons and the office's coupons granted to the member (by title, with their count)
        server.get("/bff/promotion/gift/share/ecs", call -> {
            LocalDate today = LocalDate.now();
            List<Object> coupons = new ArrayList<>();
            for (Coupon coupon : member(call).coupons) {
                if (coupon.disableReason(today) == null) {
                    Map<String, Object> group = new LinkedHashMap<>();
                    group.put("id", coupon.id);
                    group.put("coupons", List.of(coupon(coupon, today)));
                    coupons.add(group);
                }
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("coupons", coupons);
            out.put("reChargeCoupons", new ArrayList<>());
            return out;
        });
        server.get("/bff/promotion/gift/share/office", call -> {
            LocalDate today = LocalDate.now();
            Map<String, Map<String, Object>> byTitle = new LinkedHashMap<>();
            for (Coupon coupon : member(call).officeCoupons) {
                if (coupon.disableReason(today) == null) {
                    Map<String, Object> row = byTitle.computeIfAbsent(coupon.title, t -> new LinkedHashMap<>(coupon(coupon, today)));
                    row.merge("count", 1, (a, b) -> (Integer) a + (Integer) b);
                }
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("coupons", new ArrayList<>(byTitle.values()));
            out.put("reChargeCoupons", new ArrayList<>());
            return out;
        });
        // CouponApi.getCouponDetail: one of the member's coupons, with why it can't be used
        server.get("/bff/promotion/coupons/{couponCode}", call -> {
            Member member = call.server().state(State.class).byId(call.requireUser());
            String code = call.pathParams.get("couponCode");
            String id = call.query.get("couponId");
            for (Coupon coupon : member.coupons) {
                if (coupon.code.equals(code) && (id == null || id.isEmpty() || coupon.id.equals(id))) {
                    Map<String, Object> out = new LinkedHashMap<>();
                    out.put("coupon", coupon(coupon, LocalDate.now()));
                    return out;
                }
            }
            throw new StubServer.BffError(NOT_FOUND, "优惠券不存在");
        });
        // GiftCardApi.checkBindAllowed: a member holds at most MAX_CARDS bound cards
        server.get("/bff/order/expresspay/bind/allow/{mcdId}", call -> {
            Member member = member(call);
            boolean allowed = state(call).cardsOf(member).size() < MAX_CARDS;
            Map<String, Object> out = giftResponse(allowed ? SUCCESS : "CARD_LIMIT", allowed ? "" : "绑定数量已达上限");
            out.put("cardTermUrl", call.baseUrl() + "/giftcard/term");
            out.put("cardBindUrl", call.baseUrl() + "/giftcard/bind");
            return out;
        });
        // GiftCardApi.checkBind: the card behind a number and pin, before it is bound
        server.post("/bff/order/expresspay/bind/check", call -> {
            member(call);
            GiftCard card = state(call).unlock(call.json());
            return card.owner == null ? giftCard(card, SUCCESS, "") : giftResponse("CARD_BOUND", "该卡已被绑定");
        });
        // GiftCardApi.bindGiftCard: the card becomes the member's
        server.post("/bff/order/expresspay/bind", call -> {
            Member member = member(call);
            State state = state(call);
            GiftCard card = state.unlock(call.json());
            if (card.owner != null) {
                return giftResponse("CARD_BOUND", "该卡已被绑定");
            }
            if (state.cardsOf(member).size() >= MAX_CARDS) {
                return giftResponse("PAYGTW017188", "绑定数量已达上限");
            }
            card.owner = member.userId;
            return giftCard(card, SUCCESS, "");
        });
        // GiftCardApi.listGiftCards: the member's bound cards
        server.post("/bff/order/expresspay/card/list", call -> {
            Member member = member(call);
            List<Object> cards = new ArrayList<>();
            for (GiftCard card : state(call).cardsOf(member)) {
                cards.add(giftCard(card, null, null));
            }
            Map<String, Object> out = giftResponse(SUCCESS, "");
            out.put("cardList", cards);
            return out;
        });
        // GiftCardApi.getGiftCardInfo and getGiftCardTrades: one of the member's cards, its trades
        server.post("/bff/order/expresspay/card/info", call -> giftCard(owned(call, text(call.json(), "cardNo")), SUCCESS, ""));
        server.post("/bff/order/expresspay/card/detail", call -> {
            GiftCard card = owned(call, text(call.json(), "cardNo"));
            Map<String, Object> out = giftResponse(SUCCESS, "");
            out.put("tradeList", new ArrayList<>(card.trades));
            return out;
        });
        // GiftCardApi.unbindGiftCard: the card leaves the member
        server.post("/bff/order/expresspay/bind/unbind", call -> {
            owned(call, text(call.json(), "cardNo")).owner = null;
            return giftResponse(SUCCESS, "");
        });
        // GiftCardApi.checkTransferCard: the card that would receive an amount
        server.post("/bff/order/expresspay/card/transferCardCheck", call -> {
            member(call);
            JsonObject body = call.json();
            GiftCard card = state(call).giftCards.get(String.valueOf(text(body, "cardNo")));
            if (card == null) {
                return giftResponse("CARD_NOT_FOUND", "卡号不存在");
            }
            return giftCard(card, SUCCESS, "");
        });
        // GiftCardApi.transferGiftCardAccounts: an amount from one of the member's cards to another card
        server.post("/bff/order/expresspay/card/transferAccounts", call -> {
            JsonObject body = call.json();
            State state = state(call);
            GiftCard from = owned(call, text(body, "oldCardNo"));
            GiftCard to = state.giftCards.get(String.valueOf(text(body, "newCardNo")));
            int amount = body.has("amount") ? body.get("amount").getAsInt() : 0;
            if (!from.opens(text(body, "pin"))) {
                return giftResponse("PIN_ERROR", "密码错误");
            }
            if (to == null || to == from || amount <= 0 || amount > from.balance) {
                return giftResponse("TRANSFER_REFUSED", "转赠失败");
            }
            synchronized (state) {
                from.balance -= amount;
                to.balance += amount;
                from.trade("转出", -amount);
                to.trade("转入", amount);
            }
            return giftResponse(SUCCESS, "");
        });
        // FreepayApi.getFreepayList: the member's password-free contracts, one per channel
        server.get("/bff/cashier/freepay/list", call -> {
            Member member = member(call);
            List<Object> channels = new ArrayList<>();
            for (String channel : FREEPAY_CHANNELS) {
                Map<String, Object> row = new LinkedHashMap<>();
                String contract = member.freepay.get(channel);
                row.put("payChannel", channel);
                row.put("name", channel);
                row.put("status", contract == null ? "待签约" : "已签约");
                // "1" a signed contract (its detail), "2" none yet (signing, through the result screen)
                row.put("statusCode", contract == null ? "2" : "1");
                row.put("contractId", contract);
                row.put("contractOrderId", contract);
                channels.add(row);
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("contractChannel", channels);
            return out;
        });
        // FreepayApi.signFreepay / breakFreepay / getFreepayStatus: a contract opened, ended, asked after
        server.post("/bff/cashier/freepay/sign", call -> {
            Member member = member(call);
            String channel = channel(text(call.json(), "payChannel"));
            String contract = member.freepay.computeIfAbsent(channel, c -> state(call).next("FP"));
            return contract(member, channel, contract, "1");
        });
        server.post("/bff/cashier/freepay/break", call -> {
            Member member = member(call);
            JsonObject body = call.json();
            String channel = channel(text(body, "payChannel"));
            String contract = member.freepay.get(channel);
            if (contract == null || !contract.equals(text(body, "contractId"))) {
                throw new StubServer.BffError(NOT_FOUND, "未签约");
            }
            member.freepay.remove(channel);
            return contract(member, channel, contract, "0");
        });
        server.get("/bff/cashier/freepay/status", call -> {
            Member member = member(call);
            String channel = channel(call.query.get("payChannel"));
            boolean signed = String.valueOf(call.query.get("contractOrderId")).equals(member.freepay.get(channel));
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("status", signed ? "1" : "0");
            out.put("title", signed ? "开通成功" : "未开通");
            return out;
        });
        // MobileChangeApi.changeMobile: the member's number, changed with the code last sent to the new one
        server.post("/bff/member/user/mobile/change", call -> {
            Member member = member(call);
            JsonObject body = call.json();
            State state = state(call);
            String oldTel = SecurityUtils.aesDecrypt(text(body, "oldTel"));
            if (!member.phone.equals(oldTel)) {
                throw new StubServer.BffError(BAD_PHONE, "原手机号错误");
            }
            JsonObject target = new JsonObject();
            target.addProperty("tel", text(body, "newTel"));
            target.addProperty("regionCode", text(body, "newRegionCode"));
            String newTel = phone(target);
            if (state.members.containsKey(newTel)) {
                throw new StubServer.BffError(BAD_PHONE, "手机号已被使用");
            }
            state.takeCode(newTel, SecurityUtils.aesDecrypt(text(body, "code")));
            synchronized (state) {
                state.members.remove(member.phone);
                member.phone = newTel;
                state.members.put(newTel, member);
            }
            return true;
        });
    }

    private static State state(StubServer.Call call) {
        return call.server().state(State.class);
    }

    private static Member member(StubServer.Call call) {
        return state(call).byId(call.requireUser());
    }

    /** One of the member's own cards. */
    private static GiftCard owned(StubServer.Call call, String cardNo) {
        Member member = member(call);
        GiftCard card = state(call).giftCards.get(String.valueOf(cardNo));
        if (card == null || !member.userId.equals(card.owner)) {
            throw new StubServer.BffError(NOT_FOUND, "卡号不存在");
        }
        return card;
    }

    private static Map<String, Object> giftResponse(String code, String message) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("responseCode", code);
        out.put("responseMsg", message);
        return out;
    }

    private static Map<String, Object> giftCard(GiftCard card, String code, String message) {
        Map<String, Object> out = code == null ? new LinkedHashMap<>() : giftResponse(code, message);
        out.put("cardNo", card.cardNo);
        out.put("cardRemainAmount", card.balance);
        out.put("activeDate", card.activeDate);
        out.put("effectiveDate", card.effectiveDate);
        out.put("cardStatus", LocalDate.now().isAfter(LocalDate.parse(card.effectiveDate)) ? "1" : "0");
        out.put("adequate", card.balance > 0);
        return out;
    }

    private static String channel(String channel) {
        for (String known : FREEPAY_CHANNELS) {
            if (known.equals(channel)) {
                return known;
            }
        }
        throw new StubServer.BffError(NOT_FOUND, "不支持的渠道");
    }

    private static Map<String, Object> contract(Member member, String channel, String contract, String status) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("contractId", contract);
        out.put("contractOrderId", contract);
        out.put("meddyId", member.userId);
        out.put("contractStatus", status);
        out.put("payChannel", channel);
        return out;
    }

    /** The right card of the request's type (and id, when given) that the member holds. */
    private static RightCard heldCard(StubServer.Call call) {
        String type = call.query.get("cardType");
        String id = call.query.get("cardId");
        for (RightCard card : member(call).rightCards) {
            if (String.valueOf(card.cardType).equals(type) && (id == null || id.isEmpty() || card.cardId.equals(id))) {
                return card;
            }
        }
        throw new StubServer.BffError(NOT_FOUND, "权益卡不存在");
    }

    private static long leftDays(RightCard card) {
        return Math.max(0, java.time.temporal.ChronoUnit.DAYS.between(LocalDate.now(), card.lastDay));
    }

    private static Map<String, Object> rightCard(RightCard card) {
        LocalDate today = LocalDate.now();
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("cardId", card.cardId);
        out.put("cardNo", card.cardNo);
        out.put("cardType", card.cardType);
        out.put("title", card.title);
        out.put("description", card.title + "，有效期至" + card.lastDay);
        out.put("todayLeftCount", card.perDay);
        out.put("todayTotalCount", card.perDay);
        out.put("leftDays", leftDays(card));
        out.put("leftDaysText", "剩余" + leftDays(card) + "天");
        out.put("validPeriodText", "有效期至" + card.lastDay);
        List<Object> coupons = new ArrayList<>();
        for (Coupon coupon : card.coupons) {
            coupons.add(coupon(coupon, today));
        }
        out.put("coupons", coupons);
        return out;
    }

    /** Coupons as the lists group them: one group per kind of coupon (its id), in the order first held. */
    private static List<Object> groups(List<Coupon> coupons, LocalDate today) {
        Map<String, List<Object>> byId = new LinkedHashMap<>();
        for (Coupon coupon : coupons) {
            byId.computeIfAbsent(coupon.id, id -> new ArrayList<>()).add(coupon(coupon, today));
        }
        List<Object> groups = new ArrayList<>();
        byId.forEach((id, same) -> {
            Map<String, Object> group = new LinkedHashMap<>();
            group.put("id", id);
            group.put("coupons", same);
            groups.add(group);
        });
        return groups;
    }

    private static Map<String, Object> coupon(Coupon coupon, LocalDate today) {
        String reason = coupon.disableReason(today);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("id", coupon.id);
        out.put("code", coupon.code);
        out.put("title", coupon.title);
        out.put("tradeEndDate", coupon.lastDay.toString());
        if (coupon.denomination > 0) {
            out.put("denomination", coupon.denomination);
        }
        if (coupon.promotionId != null) {
            out.put("promotionId", coupon.promotionId);
        }
        out.put("enable", reason == null ? 1 : 0);
        out.put("disableReason", reason == null ? "" : reason);
        // used on the restaurant menu's pick-up (the coupon jump's scene and way of ordering)
        out.put("beType", BE_TYPE);
        out.put("jumpUseScenes", List.of("pickUp"));
        return out;
    }

    /** The request's phone, decrypted and checked (a mainland number: 11 digits from 1). */
    private static String phone(JsonObject body) {
        String phone = SecurityUtils.aesDecrypt(text(body, "tel"));
        String region = text(body, "regionCode");
        boolean mainland = region == null || region.isEmpty() || "86".equals(region);
        if (phone == null || !(mainland ? phone.matches("1\\d{10}") : phone.matches("\\d{5,15}"))) {
            throw new StubServer.BffError(BAD_PHONE, "手机号格式错误");
        }
        return phone;
    }

    private static String text(JsonObject body, String name) {
        return body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsString() : null;
    }
}
