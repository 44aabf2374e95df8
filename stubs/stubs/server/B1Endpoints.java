/*
 * Stand-in backend, part B1: the older generation's middleware (under "/gma", the base address that its
 * API configuration names) for the customer's session, temporary password and address book, the app's server configuration, the catalog
 * download, the terms (and the privacy policy and member terms pages) and the welcome adverts; and the loyalty sign-on server's token endpoint (under
 * "/sso"). The middleware answers in its own envelope {"resultCode": 1 | negative code, "message", "data"}
 * (helper mw(), for the other gen-b parts too); sign-on answers are plain JSON. Answers come from the request
 * and the state in B1State.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

final class B1Endpoints {

    /** The middleware's base path; the API configuration's connectors.Middleware.baseUrl ends in it. */
    static final String MW = "/gma";
    /** The sign-on server's base path (interface.ssoParams.endPoint). */
    static final String SSO = "/sso";

    static final int OK = 1;
    static final int BAD_REQUEST = -1;
    static final int UNKNOWN_CUSTOMER = -1037;
    static final int CUSTOMER_EXISTS = -1038;
    static final int SOCIAL_TOKEN_INVALID = -2105;
    static final int SESSION_REQUIRED = -2104;
    static final int CUSTOMER_NOT_FOUND = -2100;

    private B1Endpoints() {
    }

    /** A middleware error: answered with HTTP 200 and its negative result code. */
    static final class MwError extends RuntimeException {
        final int resultCode;

        MwError(int resultCode, String message) {
            super(message);
            this.resultCode = resultCode;
        }
    }

    interface MwHandler {
        Object handle(StubServer.Call call) throws Exception;
    }

    /** A middleware endpoint: the handler's data in the middleware's envelope (result code 1), or its error. */
    static void mw(StubServer server, String method, String path, final MwHandler handler) {
        server.raw(method, MW + path, call -> {
            Map<String, Object> envelope = new LinkedHashMap<>();
            try {
                Object data = handler.handle(call);
                envelope.put("resultCode", OK);
                envelope.put("message", "success");
                envelope.put("data", data);
            } catch (MwError e) {
                envelope.put("resultCode", e.resultCode);
                envelope.put("message", e.getMessage());
            }
            return StubServer.GSON.toJson(envelope);
        });
    }

    /** The middleware customer whose session token the request carries ("Token" header). */
    static B1State.Customer requireSession(StubServer.Call call) {
        B1State state = call.server().state(B1State.class);
        String userName = state.sessions.get(String.valueOf(call.header("Token")));
        B1State.Customer customer = userName == null ? null : state.customers.get(userName);
        if (customer == null) {
            throw new MwError(SESSION_REQUIRED, "session required");
        }
        return customer;
    }

    /** The body of a middleware request, checked against its "hash" (the MD5 of the body without it). */
    static JsonObject signedBody(StubServer.Call call) {
        JsonObject body = call.json();
        JsonElement hash = body.remove("hash");
        if (hash == null || !md5(StubServer.GSON.toJson(body)).equals(hash.getAsString())) {
            throw new MwError(BAD_REQUEST, "body hash does not match");
        }
        return body;
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String text(JsonObject body, String name) {
        JsonElement value = body.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    static void register(StubServer server) {
        // ---- the customer's session
        mw(server, "POST", "/customer/session", call -> {
            JsonObject body = signedBody(call);
            B1State state = call.server().state(B1State.class);
            B1State.Customer customer;
            String socialUserId = text(body, "socialUserId");
            if (socialUserId != null) {
                customer = state.bySocialUserId(socialUserId);
                String crmUser = state.crmTokens.get(String.valueOf(text(body, "socialAuthenticationToken")));
                if (!socialUserId.equals(crmUser)) {
                    throw new MwError(SOCIAL_TOKEN_INVALID, "social sign-in token not valid");
                }
                if (customer == null) {
                    // a member with no customer here yet: signed in without a profile, to be registered
                    return new LinkedHashMap<>();
                }
            } else {
                customer = state.customers.get(String.valueOf(text(body, "userName")));
                if (customer == null || !customer.password.equals(text(body, "password"))) {
                    throw new MwError(UNKNOWN_CUSTOMER, "user name or password not known");
                }
                // the current password with a new one changes it (a temporary password's change)
                if (text(body, "newPassword") != null) {
                    customer.password = text(body, "newPassword");
                    customer.passwordChangeRequired = false;
                }
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            state.sessions.put(token, customer.userName);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("accessToken", token);
            // the profile with the customer's favorite items (part B2's), as the sign-in answers it
            Map<String, Object> profile = customer.profile();
            profile.put("favoriteItems", call.server().state(B2Endpoints.B2State.class).favorites.getOrDefault(customer.userName, new ArrayList<>()));
            data.put("profile", profile);
            return data;
        });
        mw(server, "DELETE", "/customer/session", call -> {
            requireSession(call);
            call.server().state(B1State.class).sessions.remove(call.header("Token"));
            return null;
        });
        // a temporary password for the customer named by user name or e-mail address, sent to the customer (kept in
        // the state's outbox, as the customer would read it); it signs in once and must then be changed
        mw(server, "POST", "/customer/password/reset", call -> {
            B1State state = call.server().state(B1State.class);
            B1State.Customer customer = state.customers.get(String.valueOf(text(call.json(), "userName")));
            if (customer == null) {
                customer = state.customers.get(String.valueOf(text(call.json(), "emailAddress")));
            }
            if (customer == null) {
                throw new MwError(UNKNOWN_CUSTOMER, "customer not known");
            }
            customer.password = "T" + UUID.randomUUID().toString().replace("-", "").substring(0, 7);
            customer.passwordChangeRequired = true;
            state.sentPasswords.put(customer.userName, customer.password);
            return null;
        });
        mw(server, "POST", "/customer/registration", call -> {
            JsonObject body = signedBody(call);
            JsonObject profile = body.has("profile") ? com.google.gson.JsonParser.parseString(text(body, "profile")).getAsJsonObject()
                    : new JsonObject();
            String userName = profile.has("userName") ? profile.get("userName").getAsString() : null;
            String password = profile.has("password") ? profile.get("password").getAsString() : null;
            B1State state = call.server().state(B1State.class);
            // a social profile registers with its member's sign-on token instead of a password
            String socialUserId = profile.has("socialUserID") ? profile.get("socialUserID").getAsString() : null;
            if (socialUserId != null && !socialUserId.equals(state.crmTokens.get(String.valueOf(text(profile, "socialAuthenticationToken"))))) {
                throw new MwError(SOCIAL_TOKEN_INVALID, "social sign-in token not valid");
            }
            if (userName == null || (password == null && socialUserId == null)) {
                throw new MwError(BAD_REQUEST, "user name and password are needed");
            }
            if (state.customers.containsKey(userName)) {
                throw new MwError(CUSTOMER_EXISTS, "user name taken");
            }
            B1State.Customer customer = state.addCustomer(userName, password, socialUserId);
            if (profile.has("mobileNumber")) {
                customer.mobileNumber = profile.get("mobileNumber").getAsString();
            }
            return customer.profile();
        });
        // links a member's social sign-in to the customer of its user name; a customer not known here answers
        // CUSTOMER_NOT_FOUND (the app then registers the profile)
        mw(server, "POST", "/customer/loginmethod", call -> {
            JsonObject body = call.json();
            B1State state = call.server().state(B1State.class);
            String socialUserId = text(body, "socialUserId");
            if (socialUserId == null || !socialUserId.equals(state.crmTokens.get(String.valueOf(text(body, "socialAuthenticationToken"))))) {
                throw new MwError(SOCIAL_TOKEN_INVALID, "social sign-in token not valid");
            }
            B1State.Customer customer = state.customers.get(String.valueOf(text(body, "userName")));
            if (customer == null) {
                throw new MwError(CUSTOMER_NOT_FOUND, "customer not known");
            }
            customer.socialUserId = socialUserId;
            return null;
        });

        // ---- the customer's address book: the market's address form (element types and their rules), checking an
        // address against those rules, and the signed-in customer's addresses
        mw(server, "GET", "/customer/address/elements", call -> {
            Map<String, Object> form = new LinkedHashMap<>();
            form.put("addressElementTypes", new ArrayList<>(ADDRESS_RULES.keySet()));
            form.put("addressElementValidationRules", addressRules(ADDRESS_RULES.keySet()));
            return form;
        });
        mw(server, "POST", "/customer/address/validation", call -> {
            List<String> invalid = new ArrayList<>();
            JsonObject address = JsonParser.parseString(text(call.json(), "address")).getAsJsonObject();
            for (Map.Entry<String, String[]> rule : ADDRESS_RULES.entrySet()) {
                String value = addressValue(address, rule.getKey());
                if (value == null || !java.util.regex.Pattern.compile(rule.getValue()[0]).matcher(value).find()
                        || value.length() >= Integer.parseInt(rule.getValue()[1])) {
                    invalid.add(rule.getKey());
                }
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("addressValid", invalid.isEmpty());
            result.put("invalidAddressElements", addressRules(invalid));
            return result;
        });
        mw(server, "GET", "/customer/address", call -> requireSession(call).addresses);
        mw(server, "POST", "/customer/address", call -> {
            B1State.Customer customer = requireSession(call);
            JsonObject address = JsonParser.parseString(text(call.json(), "address")).getAsJsonObject();
            address.addProperty("addressId", customer.addresses.size() + 1);
            customer.addresses.add(address);
            return true;
        });
        mw(server, "DELETE", "/customer/address", call -> {
            B1State.Customer customer = requireSession(call);
            JsonObject address = JsonParser.parseString(text(call.json(), "address")).getAsJsonObject();
            return customer.addresses.removeIf(kept -> kept.has("addressId") && address.has("addressId")
                    && kept.get("addressId").getAsInt() == address.get("addressId").getAsInt());
        });

        // ---- the app's server configuration: the pages this server serves, at the address it was asked on
        mw(server, "GET", "/configuration/server", call -> {
            String base = call.baseUrl() + MW.substring(1);
            Map<String, Object> urls = new LinkedHashMap<>();
            urls.put("terms", localized(base + "/cms/terms.json"));
            urls.put("advertisement_url", localized(base + "/cms/welcome.json"));
            urls.put("privacy_policy", localized(base + "/cms/privacy_policy.html"));
            urls.put("member_terms", localized(base + "/cms/member_terms.html"));
            Map<String, Object> config = new LinkedHashMap<>();
            config.put("urls", urls);
            return config;
        });
        mw(server, "GET", "/configuration/geofencing", call -> call.server().state(B1State.class).geofencing);

        // ---- the catalog
        mw(server, "GET", "/catalog/market", call -> call.server().state(B1State.class).marketCatalog());
        mw(server, "GET", "/catalog/store", call -> {
            B1State state = call.server().state(B1State.class);
            JsonObject tables = state.storeCatalogs.get(String.valueOf(call.query.get("storeId")));
            if (tables == null) {
                throw new MwError(BAD_REQUEST, "no catalog for store " + call.query.get("storeId"));
            }
            return tables;
        });

        // ---- pages named by the server configuration (plain JSON)
        server.raw("GET", MW + "/cms/terms.json", call -> {
            B1State state = call.server().state(B1State.class);
            JsonObject popup = new JsonObject();
            popup.addProperty("version", state.termsVersion);
            popup.addProperty("mandatory", state.termsMandatory);
            JsonArray popups = new JsonArray();
            popups.add(popup);
            JsonObject answer = new JsonObject();
            answer.add("TnCPopup", popups);
            return answer.toString();
        });
        // the privacy policy and the member terms that the terms dialog and the sign-in screen link to: a plain page each
        for (String[] page : new String[][]{{"privacy_policy", "Privacy policy"}, {"member_terms", "Member terms"}}) {
            server.raw("GET", MW + "/cms/" + page[0] + ".html", call -> "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                    + page[1] + "</title></head><body><h1>" + page[1] + "</h1></body></html>");
        }
        server.raw("GET", MW + "/cms/welcome.json", call -> {
            // the adverts grouped by the day they show on: [{"date", "data": [{"url", "deeplink"}]}]
            Map<String, JsonArray> byDate = new LinkedHashMap<>();
            for (Map<String, String> advert : call.server().state(B1State.class).adverts) {
                JsonObject item = new JsonObject();
                item.addProperty("url", advert.get("url"));
                item.addProperty("deeplink", advert.get("deeplink"));
                byDate.computeIfAbsent(advert.get("date"), date -> new JsonArray()).add(item);
            }
            JsonArray adverts = new JsonArray();
            byDate.forEach((date, data) -> {
                JsonObject day = new JsonObject();
                day.addProperty("date", date);
                day.add("data", data);
                adverts.add(day);
            });
            JsonObject answer = new JsonObject();
            answer.add("advert", adverts);
            return answer.toString();
        });

        // ---- the loyalty sign-on server: tokens for a member (refresh) or for the app (client credentials)
        server.raw("POST", SSO + "/oauth/token", call -> {
            Map<String, String> form = form(call.body);
            B1State state = call.server().state(B1State.class);
            String member;
            // Any grant_type other than refresh_token, including a missing one, is answered here
            // as the client-credentials grant: the form's client id and secret are never read, so
            // every caller gets an app token for "". An OAuth 2.0 token endpoint authenticates the
            // client and rejects a grant type it does not support.
            if ("refresh_token".equals(form.get("grant_type"))) {
                member = state.crmRefreshTokens.remove(String.valueOf(form.get("refresh_token")));
                if (member == null) {
                    throw new IllegalArgumentException("refresh token not known");
                }
            } else {
                member = "";
            }
            String[] tokens = state.issueCrmTokens(member);
            JsonObject answer = new JsonObject();
            answer.addProperty("access_token", tokens[0]);
            answer.addProperty("refresh_token", tokens[1]);
            return answer.toString();
        });
    }

    private static Map<String, String> localized(String url) {
        Map<String, String> byLanguage = new LinkedHashMap<>();
        byLanguage.put("zh_url", url);
        byLanguage.put("en_url", url);
        return byLanguage;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        if (body != null) {
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    try {
                        form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    } catch (java.io.UnsupportedEncodingException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        return form;
    }

    /** The market's address form: each element type with its rule (a pattern to find, a length to stay under). */
    static final Map<String, String[]> ADDRESS_RULES = new LinkedHashMap<>();

    static {
        ADDRESS_RULES.put("City", new String[]{"\\S", "30"});
        ADDRESS_RULES.put("Street", new String[]{"\\S", "60"});
        ADDRESS_RULES.put("PhoneNumber", new String[]{"^1\\d{10}$", "12"});
    }

    private static List<Object> addressRules(java.util.Collection<String> types) {
        List<Object> rules = new ArrayList<>();
        for (String type : types) {
            Map<String, Object> rule = new LinkedHashMap<>();
            rule.put("addressElementType", type);
            rule.put("validationRegex", ADDRESS_RULES.get(type)[0]);
            rule.put("validationLength", Integer.parseInt(ADDRESS_RULES.get(type)[1]));
            rules.add(rule);
        }
        return rules;
    }

    /** The first alias of the address's element of that type (null when it has none). */
    private static String addressValue(JsonObject address, String type) {
        if (!address.has("addressElements")) {
            return null;
        }
        for (JsonElement element : address.getAsJsonArray("addressElements")) {
            JsonObject object = element.getAsJsonObject();
            if (object.has("addressElementType") && type.equals(object.get("addressElementType").getAsString())
                    && object.has("value") && object.getAsJsonArray("value").size() > 0) {
                JsonObject alias = object.getAsJsonArray("value").get(0).getAsJsonObject();
                return alias.has("alias") ? alias.get("alias").getAsString() : null;
            }
        }
        return null;
    }

    /** Part B1's state: customers and their sessions, sign-on tokens, terms, adverts and the catalog. */
    static final class B1State {
        static final class Customer {
            String userName;
            String password;
            /** Whether the password is a temporary one, to be changed. */
            boolean passwordChangeRequired;
            String socialUserId;
            /** The mobile number the customer registered with (the user name it signs in with, unless it registered another). */
            String mobileNumber;
            long customerId;
            /** The customer's addresses, as the app sent them, each with its addressId. */
            final List<JsonObject> addresses = new CopyOnWriteArrayList<>();
            /** The payment cards the customer registered (none until one is registered). */
            final List<Object> cards = new CopyOnWriteArrayList<>();

            Map<String, Object> profile() {
                Map<String, Object> profile = new LinkedHashMap<>();
                profile.put("customerId", customerId);
                profile.put("userName", userName);
                profile.put("emailAddress", userName);
                profile.put("mobileNumber", mobileNumber);
                profile.put("socialUserID", socialUserId);
                profile.put("emailActivated", true);
                profile.put("passwordChangeRequired", passwordChangeRequired);
                profile.put("cardItems", cards);
                return profile;
            }
        }

        final Map<String, Customer> customers = new ConcurrentHashMap<>();
        /** Middleware session token to user name. */
        final Map<String, String> sessions = new ConcurrentHashMap<>();
        /** Sign-on access token to the member's social user id ("" for the app's own token). */
        final Map<String, String> crmTokens = new ConcurrentHashMap<>();
        final Map<String, String> crmRefreshTokens = new ConcurrentHashMap<>();
        /** The temporary passwords sent, by user name (the last one each). */
        final Map<String, String> sentPasswords = new ConcurrentHashMap<>();
        volatile int termsVersion = 1;
        volatile boolean termsMandatory = true;
        /** The welcome adverts, each {"date": yyyy-MM-dd, "url": its image, "deeplink": its link}. */
        final List<Map<String, String>> adverts = new CopyOnWriteArrayList<>();
        final Map<String, Object> geofencing = new ConcurrentHashMap<>();
        /** The market catalog's rows by table (app_parameters, categories, ...). */
        final Map<String, JsonArray> marketTables = new ConcurrentHashMap<>();
        final Map<String, JsonObject> storeCatalogs = new ConcurrentHashMap<>();
        private long nextCustomerId = 1000;

        B1State() {
            // the market's application parameters that the app reads (app_parameters of the market catalog)
            JsonArray parameters = new JsonArray();
            String[][] defaults = {{"maxQttyOnBasket", "30"}, {"barCodeScreenTimeout", "60"}, {"maxRecentOrderPerCustomer", "10"},
                    {"EDTRange", "15"}, {"DeliveryDaypartOffsetInMinutes", "30"}, {"minPasswordLength", "6"},
                    {"maxPasswordLength", "20"}};
            for (String[] parameter : defaults) {
                JsonObject row = new JsonObject();
                row.addProperty("name", parameter[0]);
                row.addProperty("value", parameter[1]);
                parameters.add(row);
            }
            marketTables.put("app_parameters", parameters);
        }

        synchronized Customer addCustomer(String userName, String password, String socialUserId) {
            Customer customer = new Customer();
            customer.userName = userName;
            customer.password = password;
            customer.socialUserId = socialUserId;
            customer.mobileNumber = userName;
            customer.customerId = ++nextCustomerId;
            customers.put(userName, customer);
            return customer;
        }

        Customer bySocialUserId(String socialUserId) {
            for (Customer customer : customers.values()) {
                if (socialUserId.equals(customer.socialUserId)) {
                    return customer;
                }
            }
            return null;
        }

        /** New access and refresh tokens of the sign-on server for a member. */
        String[] issueCrmTokens(String socialUserId) {
            String access = UUID.randomUUID().toString().replace("-", "");
            String refresh = UUID.randomUUID().toString().replace("-", "");
            crmTokens.put(access, socialUserId);
            crmRefreshTokens.put(refresh, socialUserId);
            return new String[]{access, refresh};
        }

        JsonObject marketCatalog() {
            JsonObject tables = new JsonObject();
            for (Map.Entry<String, JsonArray> table : marketTables.entrySet()) {
                tables.add(table.getKey(), table.getValue());
            }
            return tables;
        }
    }
}
