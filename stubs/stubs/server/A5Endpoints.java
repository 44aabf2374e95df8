/*
 * Stand-in backend, part A5 (payment and wallet): the cashier endpoints (PayApi: channels, pre-order,
 * pay status, the member's wallet token and balance, recharge cards) and the wallet services that the
 * balance-card plugin and its app-side copy call (account, transaction, business and management
 * systems, one gateway address, RSA+AES payloads). The gateway really decrypts and verifies each
 * request and encrypts and signs each answer with its key pairs, made once per process; the keys the
 * app needs are published as the settings that the plugin's native-lookup stand-in reads. Accounts,
 * balances, passwords, transactions and pay orders are kept in memory; every answer is computed from
 * the request and that state. Third-party payment providers are not rebuilt: a provider's payment
 * notice reaches the state only through notifyPaid (the payment SDK stand-ins answer unpaid unless a
 * test asks otherwise).
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class A5Endpoints {

    /** Path of the wallet services' gateway (the plugin's API_URL). */
    public static final String GATEWAY = "wallet/gateway";
    /** Prefix of the settings the plugin's native-lookup stand-in reads. */
    public static final String SETTING_PREFIX = "bramelio.native.";

    /** Transaction states of the wallet services. */
    public static final String TS_SUCC = "TS01", TS_FAIL = "TS02", TS_PROCESSING = "TS03", TS_CLOSED = "TS04";
    /** Pay states of a cashier order. */
    public static final String UNPAID = "UNPAID", PAID = "PAID";

    private static final KeyPair CLIENT = newKeyPair();
    private static final KeyPair SERVER = newKeyPair();
    private static final KeyPair PASSWORD = newKeyPair();

    /** A wallet account. Amounts are in fen. */
    public static final class Account {
        public final String userId;
        public final String acctNo;
        public volatile String accStatus = "AS01";
        public volatile long balance;
        public volatile String password;
        public volatile String secretFreeStatus = "SF00";
        public volatile long authLimit = 20000;
        public volatile String phoneNo = "";
        public volatile String smsCode;
        /** The SMS code was checked (the reset that follows sends only the new password). */
        public volatile boolean smsVerified;
        public volatile int wrongPasswords;

        Account(String userId, String acctNo) {
            this.userId = userId;
            this.acctNo = acctNo;
        }

        public String secretStatus() {
            return password == null ? "SS00" : "SS01";
        }
    }

    /** A wallet transaction: a recharge (income) or a payment (expense). */
    public static final class Trans {
        public final String transId;
        public final String userId;
        public final boolean recharge;
        public final long amount;
        public final String orderId;
        public final String channel;
        public final String mchName;
        public final Date time = new Date();
        public volatile String status = TS_PROCESSING;
        /** A payment that waits for the member's password. */
        public volatile boolean needsPassword;
        /** The cashier order that this payment settles, if any. */
        public volatile String payId;

        Trans(String transId, String userId, boolean recharge, long amount, String orderId, String channel,
              String mchName) {
            this.transId = transId;
            this.userId = userId;
            this.recharge = recharge;
            this.amount = amount;
            this.orderId = orderId;
            this.channel = channel;
            this.mchName = mchName;
        }
    }

    /** A cashier order: what the member owes for an app order, and how it was paid. */
    public static final class PayOrder {
        public final String userId;
        public final String orderId;
        public final String payId;
        public final long amount;
        public volatile String status = UNPAID;
        public volatile String channel;
        /** The provider's order number (third-party channels) or the wallet transaction. */
        public volatile String channelRef;

        PayOrder(String userId, String orderId, String payId, long amount) {
            this.userId = userId;
            this.orderId = orderId;
            this.payId = payId;
            this.amount = amount;
        }
    }

    /** Part A5's server state. */
    public static final class State {
        public final Map<String, Account> accounts = new ConcurrentHashMap<>();
        public final Map<String, Trans> trans = new ConcurrentHashMap<>();
        public final List<String> transOrder = new CopyOnWriteArrayList<>();
        public final Map<String, PayOrder> orders = new ConcurrentHashMap<>();
        /** Wallet token -> member. */
        public final Map<String, String> tokens = new ConcurrentHashMap<>();
        /** Offline pay code -> member. */
        public final Map<String, String> payCodes = new ConcurrentHashMap<>();
        /** Provider order number (recharge or cashier order) -> transaction id or pay id. */
        public final Map<String, String> providerOrders = new ConcurrentHashMap<>();
        private final AtomicLong sequence = new AtomicLong(1000);

        String next(String prefix) {
            return prefix + sequence.incrementAndGet();
        }

        public Account account(String userId) {
            return userId == null ? null : accounts.get(userId);
        }

        /** An opened account with its password set and a balance (what the open-account and top-up flows leave). */
        public Account openAccount(String userId, String password, long balanceFen) {
            Account account = new Account(userId, next("62"));
            account.password = password;
            account.balance = balanceFen;
            accounts.put(userId, account);
            return account;
        }

        /** Opens a payable order for a member (what the order service does when an order is placed). */
        public PayOrder openPayment(String userId, String orderId, long amountFen) {
            PayOrder order = new PayOrder(userId, orderId, next("PAY"), amountFen);
            orders.put(order.payId, order);
            return order;
        }

        Trans newTrans(String userId, boolean recharge, long amount, String orderId, String channel, String mchName) {
            Trans t = new Trans(next("T"), userId, recharge, amount, orderId, channel, mchName);
            trans.put(t.transId, t);
            transOrder.add(t.transId);
            return t;
        }

        /**
         * A payment provider's notice that the order with this provider number was paid: a wallet
         * recharge is credited, a cashier order is marked paid. False when the number is unknown.
         */
        public boolean notifyPaid(String providerOrderNo) {
            String ref = providerOrders.remove(providerOrderNo);
            if (ref == null) {
                return false;
            }
            Trans t = trans.get(ref);
            if (t != null) {
                settle(t);
                return true;
            }
            PayOrder order = orders.get(ref);
            if (order != null) {
                order.status = PAID;
                return true;
            }
            return false;
        }

        /** Completes a transaction: a recharge adds to the balance, a payment takes from it. */
        synchronized boolean settle(Trans t) {
            if (!TS_PROCESSING.equals(t.status)) {
                return TS_SUCC.equals(t.status);
            }
            Account account = accounts.get(t.userId);
            if (account == null) {
                t.status = TS_FAIL;
                return false;
            }
            if (t.recharge) {
                account.balance += t.amount;
            } else {
                if (account.balance < t.amount) {
                    t.status = TS_FAIL;
                    return false;
                }
                account.balance -= t.amount;
                PayOrder order = t.payId == null ? null : orders.get(t.payId);
                if (order != null) {
                    order.status = PAID;
                }
            }
            t.status = TS_SUCC;
            t.needsPassword = false;
            return true;
        }

        /**
         * A shop's terminal scans an offline pay code: a payment of amount for that code's member. It
         * is paid at once when password-free payment is on and the amount is within the limit,
         * otherwise it waits for the member's password. Null for an unknown code.
         */
        public Trans scanPayCode(String payAuthCode, long amount, String mchName) {
            String userId = payCodes.get(payAuthCode);
            Account account = account(userId);
            if (account == null) {
                return null;
            }
            Trans t = newTrans(userId, false, amount, next("POS"), "BALANCE", mchName);
            if (account.balance < amount) {
                t.status = TS_FAIL;
            } else if ("SF01".equals(account.secretFreeStatus) && amount <= account.authLimit) {
                settle(t);
            } else {
                t.needsPassword = true;
            }
            return t;
        }
    }

    /** A wallet service error: the service family's error code and message. */
    static final class WalletError extends RuntimeException {
        final String code;

        WalletError(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private A5Endpoints() {
    }

    static void register(StubServer server) {
        publishKeys();
        // the parts register once the server listens, so its address is known here
        System.setProperty(SETTING_PREFIX + "API_URL", server.baseUrl() + GATEWAY);
        registerCashier(server);
        server.raw("POST", "/" + GATEWAY, call -> gateway(call));
    }

    private static void publishKeys() {
        Base64.Encoder base64 = Base64.getEncoder();
        System.setProperty(SETTING_PREFIX + "R_PRI_KEY", base64.encodeToString(CLIENT.getPrivate().getEncoded()));
        System.setProperty(SETTING_PREFIX + "R_PUB_KEY", base64.encodeToString(SERVER.getPublic().getEncoded()));
        // the password key as the clients read it: its modulus in hex (the exponent is 65537)
        String passwordKey = ((java.security.interfaces.RSAPublicKey) PASSWORD.getPublic()).getModulus().toString(16);
        System.setProperty(SETTING_PREFIX + "R_WEBANK_PUB_KEY", passwordKey);
        // the app's own copy looks the password key up per environment
        System.setProperty(SETTING_PREFIX + "RELEASE_R_WEBANK_PUB_KEY", passwordKey);
        System.setProperty(SETTING_PREFIX + "DEV_R_WEBANK_PUB_KEY", passwordKey);
    }

    // ---- cashier (BFF) ----

    private static void registerCashier(StubServer server) {
        // the member's wallet token
        server.get("/bff/member/login/token", call -> {
            String user = call.requireUser();
            State state = call.server().state(State.class);
            String token = "WT" + Long.toHexString(new SecureRandom().nextLong());
            state.tokens.put(token, user);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("accessToken", token);
            return data;
        });
        server.get("/bff/member/mwallet/balance", call -> {
            String user = call.requireUser();
            Account account = call.server().state(State.class).account(user);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("userId", user);
            data.put("isMwallet", account == null ? 0 : 1);
            // a member without a wallet has a balance of nothing (the screens show it as a balance)
            data.put("balance", yuan(account == null ? 0 : account.balance));
            if (account != null) {
                data.put("accStatus", account.accStatus);
                data.put("acctNo", account.acctNo);
                data.put("authLimit", yuan(account.authLimit));
                data.put("mobile", account.phoneNo);
                data.put("secretStatus", account.secretStatus());
                data.put("secretFreeStatus", account.secretFreeStatus);
            }
            return data;
        });
        server.get("/bff/cashier/channels", call -> {
            String user = call.requireUser();
            State state = call.server().state(State.class);
            PayOrder order = order(state, call.query.get("payId"), user);
            Account account = state.account(user);
            List<Map<String, Object>> channels = new ArrayList<>();
            channels.add(channel("ARCHCARD", "Wallet", account == null ? null : yuan(account.balance)));
            channels.add(channel("ALI", "Alipay", null));
            channels.add(channel("WX", "WeChat Pay", null));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("channelInfos", channels);
            // the cashier's totals in fen (the app shows them in yuan); a channel's balance as shown
            data.put("realTotalAmount", String.valueOf(order.amount));
            data.put("discountTotalAmount", "0");
            List<String> selected = new ArrayList<>();
            String last = call.query.get("lastPayChannel");
            if (last != null && !last.isEmpty()) {
                selected.add(last);
            }
            data.put("defaultSelectedChannel", selected);
            return data;
        });
        server.post("/bff/cashier/preorder", call -> {
            String user = call.requireUser();
            State state = call.server().state(State.class);
            JsonObject input = call.json();
            PayOrder order = order(state, string(input, "payId"), user);
            if (PAID.equals(order.status)) {
                throw new StubServer.BffError(409, "order already paid");
            }
            String channel = string(input, "payChannel");
            Map<String, Object> payData = new LinkedHashMap<>();
            String ref;
            switch (String.valueOf(channel)) {
                case "ALI":
                    ref = state.next("ALI");
                    payData.put("app_id", "stand-in");
                    payData.put("biz_content", "{\"out_trade_no\":\"" + ref + "\",\"total_amount\":\""
                            + yuan(order.amount) + "\"}");
                    payData.put("charset", "utf-8");
                    payData.put("format", "JSON");
                    payData.put("method", "alipay.trade.app.pay");
                    payData.put("notify_url", call.baseUrl() + "stub/pay/notify");
                    // Alipay signs the sorted string of all request parameters with the merchant's
                    // private key. This stub signs only the provider order number, with its own
                    // server key, so the sign field would not pass an Alipay check; only the
                    // stub's own flow uses it.
                    payData.put("sign", sign(ref));
                    payData.put("sign_type", "RSA2");
                    payData.put("timestamp", now());
                    payData.put("version", "1.0");
                    state.providerOrders.put(ref, order.payId);
                    break;
                case "WX":
                    ref = state.next("wx");
                    payData.put("appid", "stand-in");
                    payData.put("partnerid", "stand-in");
                    payData.put("prepayid", ref);
                    payData.put("package", "Sign=WXPay");
                    payData.put("noncestr", Long.toHexString(new SecureRandom().nextLong()));
                    payData.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                    // WeChat Pay's app signature covers at least the app id, timestamp, nonce and
                    // prepay id. This stub signs the prepay id alone with its server key, so the
                    // nonce and timestamp above are not bound to the signature as they would be in
                    // WeChat Pay.
                    payData.put("sign", sign(ref));
                    state.providerOrders.put(ref, order.payId);
                    break;
                case "ARCHCARD":
                    Trans t = state.newTrans(user, false, order.amount, order.orderId, "BALANCE", "Shop order");
                    t.payId = order.payId;
                    ref = t.transId;
                    payData.put("transId", t.transId);
                    payData.put("tn", order.orderId);
                    break;
                default:
                    throw new StubServer.BffError(400, "channel not offered: " + channel);
            }
            order.channel = channel;
            order.channelRef = ref;
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("orderId", order.orderId);
            data.put("payId", order.payId);
            data.put("payStatus", order.status);
            data.put("channelPayData", StubServer.GSON.toJson(payData));
            data.put("payInstructionId", ref);
            data.put("responseCode", "0000");
            return data;
        });
        server.get("/bff/cashier/{payId}/status", call -> {
            String user = call.requireUser();
            PayOrder order = order(call.server().state(State.class), call.pathParams.get("payId"), user);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("payStatus", order.status);
            return data;
        });
        // a payment provider's notice (not called by the app)
        server.post("/stub/pay/notify", call -> {
            String no = string(call.json(), "out_trade_no");
            if (!call.server().state(State.class).notifyPaid(no)) {
                throw new StubServer.BffError(404, "unknown provider order " + no);
            }
            return null;
        });
    }

    private static PayOrder order(State state, String payId, String user) {
        PayOrder order = payId == null ? null : state.orders.get(payId);
        if (order == null || !order.userId.equals(user)) {
            throw new StubServer.BffError(404, "no pay order " + payId);
        }
        return order;
    }

    private static Map<String, Object> channel(String code, String name, String balance) {
        Map<String, Object> channel = new LinkedHashMap<>();
        channel.put("code", code);
        channel.put("name", name);
        if (balance != null) {
            channel.put("balance", balance);
        }
        channel.put("status", 0);
        return channel;
    }

    // ---- the wallet services' gateway ----

    /** One gateway request: the envelope's fields and the decrypted, verified body. */
    private static final class WalletCall {
        final String funcode;
        final String userId;
        final String token;
        final JsonObject body;
        final State state;
        final String baseUrl;

        WalletCall(String funcode, String userId, String token, JsonObject body, State state, String baseUrl) {
            this.funcode = funcode;
            this.userId = userId;
            this.token = token;
            this.body = body;
            this.state = state;
            this.baseUrl = baseUrl;
        }

        String member() {
            String member = string(body, "memberId");
            return member != null ? member : string(body, "userId");
        }

        Account account() {
            Account account = state.account(member());
            if (account == null) {
                throw new WalletError("EA002", "account not opened");
            }
            return account;
        }
    }

    private static String gateway(StubServer.Call call) throws Exception {
        JsonObject envelope = JsonParser.parseString(call.body).getAsJsonObject();
        String funcode = string(envelope, "funcode");
        JsonObject body;
        try {
            byte[] aesKey = rsa(Cipher.DECRYPT_MODE, SERVER.getPrivate(),
                    Base64.getDecoder().decode(string(envelope, "encryptKey")));
            byte[] plain = aes(Cipher.DECRYPT_MODE, aesKey,
                    Base64.getDecoder().decode(string(envelope, "encryptData")));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(CLIENT.getPublic());
            verifier.update(plain);
            if (!verifier.verify(Base64.getDecoder().decode(string(envelope, "signature")))) {
                return plainError("9001", "request signature does not verify");
            }
            body = JsonParser.parseString(new String(plain, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            return plainError("9002", "request cannot be decrypted");
        }
        JsonObject extend = envelope.has("extend") ? envelope.getAsJsonObject("extend") : new JsonObject();
        State state = call.server().state(State.class);
        WalletCall walletCall = new WalletCall(funcode, string(extend, "userId"), string(extend, "token"), body, state,
                call.baseUrl());
        Map<String, Object> answer = new LinkedHashMap<>();
        String family = funcode == null ? "" : funcode.substring(0, Math.max(0, funcode.indexOf('.')));
        try {
            String tokenUser = walletCall.token == null ? null : state.tokens.get(walletCall.token);
            if (tokenUser == null || !tokenUser.equals(walletCall.member())) {
                throw new WalletError("AE3000", "token expired");
            }
            Map<String, Object> result = dispatch(walletCall);
            success(family, answer);
            answer.putAll(result);
        } catch (WalletError e) {
            failure(family, e, answer);
        }
        return sealed(funcode, answer);
    }

    private static void success(String family, Map<String, Object> answer) {
        switch (family) {
            case "A1":
                answer.put("code", "0000");
                break;
            case "A3":
                answer.put("respCode", "0000");
                answer.put("respMsg", "success");
                break;
            case "A4":
                answer.put("code", 20000);
                answer.put("message", "success");
                break;
            default:
                answer.put("responseCode", "0000");
                answer.put("responseMsg", "success");
                break;
        }
    }

    private static void failure(String family, WalletError e, Map<String, Object> answer) {
        switch (family) {
            case "A1":
                answer.put("code", "0001");
                answer.put("errorCode", e.code);
                answer.put("errorMsg", e.getMessage());
                break;
            case "A3":
                answer.put("respCode", e.code);
                answer.put("respMsg", e.getMessage());
                break;
            case "A4":
                answer.put("code", 40000);
                answer.put("message", e.getMessage());
                answer.put("errorCode", e.code);
                break;
            default:
                answer.put("responseCode", e.code);
                answer.put("responseMsg", e.getMessage());
                break;
        }
    }

    private static Map<String, Object> dispatch(WalletCall c) {
        Map<String, Object> out = new LinkedHashMap<>();
        switch (String.valueOf(c.funcode)) {
            case "A1.AC001": {
                String member = c.member();
                if (c.state.account(member) == null) {
                    c.state.accounts.put(member, new Account(member, c.state.next("62")));
                }
                accountFields(c.state.account(member), out);
                return out;
            }
            case "A1.AC002":
                accountFields(c.account(), out);
                return out;
            case "A1.AC003": {
                Account account = c.account();
                if (account.password != null) {
                    throw new WalletError("EA006", "password already set");
                }
                account.password = checkedPassword(c, "password");
                accountFields(account, out);
                return out;
            }
            case "A1.AC004": {
                Account account = c.account();
                requirePassword(account, c);
                account.password = checkedPassword(c, "newPassword");
                return out;
            }
            case "A1.AC005":
                requirePassword(c.account(), c);
                return out;
            case "A1.AC006": {
                Account account = c.account();
                if (!account.smsVerified
                        && (account.smsCode == null || !account.smsCode.equals(string(c.body, "smsCode")))) {
                    throw new WalletError("NC010", "SMS code is wrong");
                }
                account.password = checkedPassword(c, "password");
                account.smsCode = null;
                account.smsVerified = false;
                account.accStatus = "AS01";
                account.wrongPasswords = 0;
                return out;
            }
            case "A1.AC007":
                c.account().secretFreeStatus = "SF01";
                accountFields(c.account(), out);
                return out;
            case "A1.AC008":
                c.account().secretFreeStatus = "SF00";
                accountFields(c.account(), out);
                return out;
            case "A1.AC011": {
                Account account = c.account();
                account.smsCode = String.valueOf(100000 + new SecureRandom().nextInt(900000));
                out.put("phoneNo", account.phoneNo);
                return out;
            }
            case "A1.AC012": {
                Account account = c.account();
                if (account.smsCode == null || !account.smsCode.equals(string(c.body, "smsCode"))) {
                    throw new WalletError("NC010", "SMS code is wrong");
                }
                account.smsVerified = true;
                return out;
            }
            case "A2.YEC005":
                return recharge(c);
            case "A2.YEC006":
            case "A2.YEC012":
            case "A2.YEC022":
                return transQuery(c);
            case "A2.YEC008":
                return onlinePayInit(c);
            case "A2.YEC009": {
                Account account = c.account();
                String code = "28" + String.format(Locale.ROOT, "%016d", Math.abs(new SecureRandom().nextLong()) % 10000000000000000L);
                c.state.payCodes.values().remove(account.userId);
                c.state.payCodes.put(code, account.userId);
                out.put("payAuthCode", code);
                out.put("balance", String.valueOf(account.balance));
                out.put("outTime", "60");
                return out;
            }
            case "A2.YEC011": {
                Account account = c.account();
                Trans t = c.state.trans.get(string(c.body, "transId"));
                if (t == null || !t.userId.equals(account.userId)) {
                    throw new WalletError("2006", "transaction does not exist");
                }
                requirePassword(account, c);
                if (!c.state.settle(t)) {
                    throw new WalletError("EA004", "balance is not enough");
                }
                transFields(t, account, out);
                return out;
            }
            case "A3.INVOICE_DOWNLOAD":
                throw new WalletError("0010", "no invoice for this order");
            case "A3.SDK_INVOICE":
                out.put("applyStatus", "1");
                return out;
            case "A4.transList":
                return transList(c);
            default:
                throw new WalletError("9003", "unknown function " + c.funcode);
        }
    }

    private static Map<String, Object> recharge(WalletCall c) {
        Account account = c.account();
        long amount = longValue(c.body, "amount");
        if (amount <= 0) {
            throw new WalletError("EC001", "amount must be positive");
        }
        if (account.balance + amount > 100000) {
            throw new WalletError("EC030", "balance would pass the limit");
        }
        String orderType = string(c.body, "orderType");
        Trans t = c.state.newTrans(account.userId, true, amount, string(c.body, "orderId"),
                String.valueOf(orderType), "Wallet recharge");
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("transId", t.transId);
        out.put("orderId", t.orderId);
        String ref = "R" + t.transId;
        c.state.providerOrders.put(ref, t.transId);
        if ("AliPayAPP".equals(orderType)) {
            // Alipay's order string is built from URL-encoded parameter values and a sign taken
            // over all of them. Here the values go in raw, with unescaped JSON in biz_content, and
            // the sign covers only the order number.
            out.put("aliPayAPPReqStr", "app_id=stand-in&biz_content={\"out_trade_no\":\"" + ref
                    + "\",\"total_amount\":\"" + yuan(amount) + "\"}&method=alipay.trade.app.pay&notify_url="
                    + c.baseUrl + "stub/pay/notify"
                    + "&sign=" + sign(ref));
        } else if ("WeChatAPP".equals(orderType)) {
            Map<String, Object> wx = new LinkedHashMap<>();
            wx.put("appId", "stand-in");
            wx.put("partnerId", "stand-in");
            wx.put("prepayId", ref);
            wx.put("nonceStr", Long.toHexString(new SecureRandom().nextLong()));
            wx.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
            wx.put("package", "Sign=WXPay");
            // As with the cashier's WeChat data, this sign covers only the prepay id and not the
            // other fields WeChat Pay includes in its signature.
            wx.put("sign", sign(ref));
            out.put("weChatTnJson", StubServer.GSON.toJson(wx));
        } else {
            throw new WalletError("EC002", "recharge channel not offered: " + orderType);
        }
        return out;
    }

    private static Map<String, Object> onlinePayInit(WalletCall c) {
        Account account = c.account();
        Trans t = c.state.trans.get(string(c.body, "transId"));
        if (t == null || !t.userId.equals(account.userId)) {
            throw new WalletError("2006", "transaction does not exist");
        }
        if (account.balance < t.amount) {
            throw new WalletError("EA004", "balance is not enough");
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("transId", t.transId);
        out.put("amount", String.valueOf(t.amount));
        if ("SF01".equals(account.secretFreeStatus) && t.amount <= account.authLimit) {
            c.state.settle(t);
            out.put("enablePwd", "0");
        } else {
            t.needsPassword = true;
            out.put("enablePwd", "1");
        }
        out.put("transStatus", t.status);
        out.put("secretStatus", account.secretStatus());
        out.put("secretFreeStatus", account.secretFreeStatus);
        out.put("balance", String.valueOf(account.balance));
        return out;
    }

    private static Map<String, Object> transQuery(WalletCall c) {
        Account account = c.account();
        Trans t = null;
        String transId = string(c.body, "transId");
        if (transId != null) {
            t = c.state.trans.get(transId);
        } else {
            String code = string(c.body, "payAuthCode");
            // the newest transaction made with this pay code's member at a terminal
            for (int i = c.state.transOrder.size() - 1; i >= 0 && code != null; i--) {
                Trans candidate = c.state.trans.get(c.state.transOrder.get(i));
                if (candidate.userId.equals(c.state.payCodes.get(code)) && candidate.orderId.startsWith("POS")) {
                    t = candidate;
                    break;
                }
            }
        }
        if (t == null || !t.userId.equals(account.userId)) {
            throw new WalletError("2006", "transaction does not exist");
        }
        Map<String, Object> out = new LinkedHashMap<>();
        transFields(t, account, out);
        return out;
    }

    private static void transFields(Trans t, Account account, Map<String, Object> out) {
        out.put("transId", t.transId);
        out.put("orderId", t.orderId);
        out.put("transStatus", t.status);
        out.put("enablePwd", t.needsPassword ? "1" : "0");
        // recharge results carry the amount in yuan, the other transaction answers in fen
        out.put("amount", t.recharge ? yuan(t.amount) : String.valueOf(t.amount));
        out.put("balance", String.valueOf(account.balance));
        out.put("mchName", t.mchName);
    }

    /** Three months of transactions going back from yearOffset/monthOffset, newest month first. */
    private static Map<String, Object> transList(WalletCall c) {
        Account account = c.account();
        int year = intValue(c.body, "yearOffset");
        int month = intValue(c.body, "monthOffset");
        int count = Math.abs(intValue(c.body, "monthCount"));
        Integer flag = c.body.has("transFlag") ? intValue(c.body, "transFlag") : null;
        List<Map<String, Object>> groups = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        for (int i = 0; i < Math.max(count, 1); i++) {
            int y = year, m = month - i;
            while (m <= 0) {
                m += 12;
                y--;
            }
            List<Map<String, Object>> details = new ArrayList<>();
            long rechargeSum = 0, consumeSum = 0;
            for (int k = c.state.transOrder.size() - 1; k >= 0; k--) {
                Trans t = c.state.trans.get(c.state.transOrder.get(k));
                calendar.setTime(t.time);
                if (!t.userId.equals(account.userId) || calendar.get(Calendar.YEAR) != y
                        || calendar.get(Calendar.MONTH) + 1 != m) {
                    continue;
                }
                int business = t.recharge ? (TS_FAIL.equals(t.status) ? 3 : 1) : 4;
                if (flag != null && flag != business) {
                    continue;
                }
                if (TS_SUCC.equals(t.status)) {
                    if (t.recharge) {
                        rechargeSum += t.amount;
                    } else {
                        consumeSum += t.amount;
                    }
                }
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("orderId", t.orderId);
                d.put("serialNumber", t.transId);
                d.put("transTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(t.time));
                d.put("transFlagText", t.mchName);
                d.put("mchName", t.mchName);
                d.put("amount", t.amount);
                d.put("businessType", business);
                d.put("transType", business);
                d.put("payType", t.recharge ? ("AliPayAPP".equals(t.channel) ? 2 : 1) : 4);
                d.put("status", TS_SUCC.equals(t.status) ? 1 : TS_FAIL.equals(t.status) ? 2 : 3);
                d.put("cardType", 4);
                d.put("incomeExpenditure", t.recharge ? 1 : 2);
                d.put("amountSign", t.recharge ? 1 : 2);
                details.add(d);
            }
            if (details.isEmpty()) {
                continue;
            }
            Map<String, Object> group = new LinkedHashMap<>();
            group.put("year", y);
            group.put("month", m);
            group.put("monthDesc", y + "-" + m);
            group.put("details", details);
            Map<String, Object> summary = new LinkedHashMap<>();
            summary.put("rechargeAmount", rechargeSum);
            summary.put("consumAmount", consumeSum);
            group.put("summary", summary);
            groups.add(group);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("groupedTransLists", groups);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("data", data);
        return out;
    }

    private static void accountFields(Account account, Map<String, Object> out) {
        out.put("userId", account.userId);
        out.put("accStatus", account.accStatus);
        out.put("acctNo", account.acctNo);
        out.put("balance", String.valueOf(account.balance));
        out.put("authLimit", String.valueOf(account.authLimit));
        out.put("secretStatus", account.secretStatus());
        out.put("secretFreeStatus", account.secretFreeStatus);
        out.put("acctLevel", "1");
        out.put("phoneNo", account.phoneNo);
    }

    /** The password field's clear text: the field is hex of RSA(random + password), random as sent. */
    private static String password(WalletCall c, String field) {
        String random = string(c.body, "random");
        String hex = string(c.body, field);
        if (random == null || hex == null || hex.isEmpty()) {
            throw new WalletError("EA007", "password missing");
        }
        String clear;
        try {
            byte[] bytes = new byte[hex.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            clear = new String(rsa(Cipher.DECRYPT_MODE, PASSWORD.getPrivate(), bytes), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new WalletError("EA007", "password cannot be read");
        }
        if (!clear.startsWith(random)) {
            throw new WalletError("EA007", "password does not match its random value");
        }
        return clear.substring(random.length());
    }

    /** A new password: six digits. */
    private static String checkedPassword(WalletCall c, String field) {
        String password = password(c, field);
        if (!password.matches("\\d{6}")) {
            throw new WalletError("EA008", "password must be six digits");
        }
        return password;
    }

    /** The member's current password must match; the account locks after five wrong tries. */
    private static void requirePassword(Account account, WalletCall c) {
        if (account.password == null) {
            throw new WalletError("SS00", "password not set");
        }
        if ("AS02".equals(account.accStatus)) {
            throw new WalletError("EA009", "account locked");
        }
        if (!account.password.equals(password(c, "password"))) {
            if (++account.wrongPasswords >= 5) {
                account.accStatus = "AS02";
            }
            throw new WalletError("EA005", "password is wrong");
        }
        account.wrongPasswords = 0;
    }

    // ---- payload crypto ----

    /** The answer, encrypted for the client and signed by the server. */
    private static String sealed(String funcode, Map<String, Object> answer) throws Exception {
        byte[] plain = ascii(StubServer.GSON.toJson(answer)).getBytes(StandardCharsets.US_ASCII);
        byte[] aesKey = new byte[16];
        SecureRandom random = new SecureRandom();
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        for (int i = 0; i < aesKey.length; i++) {
            aesKey[i] = (byte) chars.charAt(random.nextInt(chars.length()));
        }
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(SERVER.getPrivate());
        signer.update(plain);
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("funcode", funcode);
        envelope.put("encryptData", Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE, aesKey, plain)));
        envelope.put("encryptKey", Base64.getEncoder().encodeToString(rsa(Cipher.ENCRYPT_MODE, CLIENT.getPublic(), aesKey)));
        envelope.put("signature", Base64.getEncoder().encodeToString(signer.sign()));
        return StubServer.GSON.toJson(envelope);
    }

    /** A gateway-level error, sent in clear. */
    private static String plainError(String code, String message) {
        Map<String, Object> error = new LinkedHashMap<>();
        error.put("responseCode", code);
        error.put("responseMsg", message);
        return StubServer.GSON.toJson(error);
    }

    /** Non-ASCII characters as \\uXXXX, so the signed bytes read the same in any charset. */
    private static String ascii(String json) {
        StringBuilder sb = new StringBuilder(json.length());
        for (char ch : json.toCharArray()) {
            if (ch < 0x80) {
                sb.append(ch);
            } else {
                sb.append(String.format(Locale.ROOT, "\\u%04x", (int) ch));
            }
        }
        return sb.toString();
    }

    private static byte[] aes(int mode, byte[] key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(data);
    }

    private static byte[] rsa(int mode, java.security.Key key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(mode, key);
        return cipher.doFinal(data);
    }

    private static KeyPair newKeyPair() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            return generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A provider-style signature over an order number (with the server's key). */
    private static String sign(String text) {
        try {
            Signature signer = Signature.getInstance("SHA256withRSA");
            signer.initSign(SERVER.getPrivate());
            signer.update(text.getBytes(StandardCharsets.UTF_8));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(signer.sign());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- small helpers ----

    private static String yuan(long fen) {
        return String.format(Locale.ROOT, "%d.%02d", fen / 100, Math.abs(fen % 100));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    private static String string(JsonObject json, String key) {
        JsonElement value = json == null ? null : json.get(key);
        return value == null || value.isJsonNull() ? null : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    private static long longValue(JsonObject json, String key) {
        String value = string(json, key);
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            throw new WalletError("EC001", "not an amount: " + value);
        }
    }

    private static int intValue(JsonObject json, String key) {
        return (int) longValue(json, key);
    }
}
