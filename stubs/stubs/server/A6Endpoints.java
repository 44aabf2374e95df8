/*
 * Stand-in backend, part A6 (user): the endpoints of app.user.api that login, the "My" tab and the
 * wallet's coupons call. Members, the SMS codes sent to them (an outbox the tests read, in place of a
 * phone), their sessions and coupons are kept in memory. A login checks the code last sent to the phone
 * and opens a session whose id ("sid") the app then carries on every call; logout closes it. The phone
 * and the code travel AES-encrypted, as the app's SecurityUtils writes them.
 */
package stubs.server;

import com.elrotia.library.utils.SecurityUtils;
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

    /** How long a sent code stays good. */
    public static final long CODE_MILLIS = 5 * 60 * 1000L;

    /** A member. */
    public static final class Member {
        public final String userId;
        public final String phone;
        public final String regionCode;
        public final String cardNo;
        public volatile String name;
        public volatile int points;
        public final List<Coupon> coupons = new CopyOnWriteArrayList<>();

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
        /** The wallet tab it shows under: "productCouponType" or "cashCouponType". */
        public final String category;
        public final LocalDate lastDay;
        public volatile boolean used;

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

        /** A new member gets the welcome coupons. */
        public Member join(String phone, String regionCode) {
            return members.computeIfAbsent(phone, p -> {
                Member member = new Member(next("U"), p, regionCode, next("C"));
                member.name = "会员" + p.substring(Math.max(0, p.length() - 4));
                LocalDate today = LocalDate.now();
                member.coupons.add(new Coupon(next("CP"), next("W"), "新人专享汉堡券", "productCouponType", today.plusDays(30)));
                member.coupons.add(new Coupon(next("CP"), next("W"), "满30减5", "cashCouponType", today.plusDays(7)));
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
            String code = SecurityUtils.aesDecrypt(text(body, "code"));
            State state = call.server().state(State.class);
            SentCode sent = state.outbox.get(phone);
            if (code == null || code.isEmpty() || sent == null || !sent.code.equals(code)
                    || System.currentTimeMillis() - sent.sentAt > CODE_MILLIS) {
                throw new StubServer.BffError(BAD_CODE, "验证码错误");
            }
            state.outbox.remove(phone);
            boolean isNew = !state.members.containsKey(phone);
            String region = text(body, "regionCode");
            Member member = state.join(phone, region == null || region.isEmpty() ? "86" : region);
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("sid", call.server().openSession(member.userId));
            out.put("userId", member.userId);
            out.put("meddyId", member.cardNo);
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
            out.put("name", member.name);
            out.put("tel", SecurityUtils.aesEncrypt(member.phone));
            out.put("phoneNumber", member.phone.substring(0, 3) + "****" + member.phone.substring(member.phone.length() - 4));
            out.put("regionCode", member.regionCode);
            out.put("integration", String.valueOf(member.points));
            out.put("cardNo", member.cardNo);
            return out;
        });
        // CouponApi.getTotalCoupons: the member's usable coupons by wallet tab
        server.get("/bff/promotion/coupons/v2", call -> {
            Member member = call.server().state(State.class).byId(call.requireUser());
            LocalDate today = LocalDate.now();
            Map<String, Object> out = new LinkedHashMap<>();
            for (String category : new String[]{"productCouponType", "cashCouponType"}) {
                List<Object> coupons = new ArrayList<>();
                for (Coupon coupon : member.coupons) {
                    if (coupon.category.equals(category) && coupon.disableReason(today) == null) {
                        coupons.add(coupon(coupon, today));
                    }
                }
                Map<String, Object> group = new LinkedHashMap<>();
                group.put("id", category);
                group.put("coupons", coupons);
                Map<String, Object> list = new LinkedHashMap<>();
                list.put("name", "productCouponType".equals(category) ? "产品券" : "代金券");
                list.put("count", coupons.size());
                list.put("coupons", coupons.isEmpty() ? new ArrayList<>() : List.of(group));
                out.put(category, list);
            }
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
    }

    private static Map<String, Object> coupon(Coupon coupon, LocalDate today) {
        String reason = coupon.disableReason(today);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("id", coupon.id);
        out.put("code", coupon.code);
        out.put("title", coupon.title);
        out.put("tradeEndDate", coupon.lastDay.toString());
        out.put("enable", reason == null ? 1 : 0);
        out.put("disableReason", reason == null ? "" : reason);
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
