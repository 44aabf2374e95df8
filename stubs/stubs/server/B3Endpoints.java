/*
 * Stand-in backend, part B3: the older generation's member center (CRM, under "/crm", the API
 * configuration's ssoParams.CRMEndPoint) for the mobile sign-in with a text-message code, the member's
 * details and the link to the middleware customer; and the member center's web data (under "/h5", its
 * ssoParams.h5EndPoint, which the configuration's relative addresses such as ":8081/..." follow); and the
 * wallet tab's pages (under "/wallet", the configuration's interface.wallet), each a plain page.
 * Answers are plain JSON {"status": "0" | error code, "message", "data"}, computed from the request and
 * the state in B3State; a request must carry an access token that the sign-on server ("/sso", part B1)
 * issued.
 */
package stubs.server;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class B3Endpoints {

    static final String CRM = "/crm";
    static final String H5 = "/h5";
    static final String WALLET = "/wallet";

    /** The member center's codes: token not valid, code not sent or wrong. */
    static final String TOKEN_INVALID = "2";
    static final String CODE_WRONG = "30009";

    private B3Endpoints() {
    }

    interface CrmHandler {
        Object handle(StubServer.Call call, JsonObject body, String member) throws Exception;
    }

    /** A member center endpoint: the access token's member ("" for the app's own token) and the JSON body. */
    private static void crm(StubServer server, String path, final CrmHandler handler) {
        server.raw("POST", CRM + path, call -> {
            Map<String, Object> answer = new LinkedHashMap<>();
            String member = call.server().state(B1Endpoints.B1State.class).crmTokens.get(String.valueOf(call.header("access_token")));
            if (member == null) {
                answer.put("status", TOKEN_INVALID);
                answer.put("message", "access token not valid");
            } else {
                try {
                    answer.put("data", handler.handle(call, call.json(), member));
                    answer.put("status", "0");
                    answer.put("message", "success");
                } catch (CrmError e) {
                    answer.put("status", e.status);
                    answer.put("message", e.getMessage());
                }
            }
            return StubServer.GSON.toJson(answer);
        });
    }

    static final class CrmError extends RuntimeException {
        final String status;

        CrmError(String status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static String text(JsonObject body, String name) {
        return body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsString() : null;
    }

    static void register(StubServer server) {
        // the home's promotions (CMA) at the store asked for: the stand-in runs none, so there are none to list
        B1Endpoints.mw(server, "GET", "/promotion/cma", call -> new java.util.ArrayList<>());
        // a text-message code for the mobile number (kept for the check; tests read it as the phone would)
        crm(server, "/sms/send", (call, body, member) -> {
            String code = String.format("%06d", (int) (Math.random() * 1000000));
            call.server().state(B3State.class).smsCodes.put(String.valueOf(text(body, "mobile")), code);
            return null;
        });
        // signs the member of the mobile number in with its code (a new number becomes a member); the
        // access token is the member's from now on
        crm(server, "/user/mobilelogin", (call, body, member) -> {
            B3State state = call.server().state(B3State.class);
            String mobile = String.valueOf(text(body, "mobile"));
            String code = state.smsCodes.get(mobile);
            if (code == null || !code.equals(text(body, "verification_code"))) {
                throw new CrmError(CODE_WRONG, "verification code wrong");
            }
            state.smsCodes.remove(mobile);
            B3State.Member signedIn = state.members.get(mobile);
            boolean isNew = signedIn == null;
            if (isNew) {
                signedIn = state.addMember(mobile, null);
            }
            call.server().state(B1Endpoints.B1State.class).crmTokens.put(call.header("access_token"), signedIn.userId);
            Map<String, Object> data = signedIn.info();
            data.put("is_new_user", isNew);
            return data;
        });
        crm(server, "/member/querydetailmember", (call, body, member) -> {
            B3State.Member found = call.server().state(B3State.class).byUserId(text(body, "user_id"));
            if (found == null || !found.userId.equals(member)) {
                throw new CrmError(TOKEN_INVALID, "not this member's token");
            }
            return found.info();
        });
        crm(server, "/user/associatecustomerid", (call, body, member) -> {
            B3State.Member found = call.server().state(B3State.class).byUserId(text(body, "user_id"));
            if (found == null || !found.userId.equals(member)) {
                throw new CrmError(TOKEN_INVALID, "not this member's token");
            }
            found.customerId = text(body, "customer_id");
            return null;
        });

        // the member center's web data: the invite-friends campaign
        server.raw("GET", H5 + ":8081/WebJsonSrc/invitefriends.json", call -> {
            B3State state = call.server().state(B3State.class);
            JsonObject share = new JsonObject();
            share.addProperty("title", state.inviteTitle);
            share.addProperty("desc", state.inviteDescription);
            share.addProperty("link", call.baseUrl() + "h5/invite?code=");
            share.addProperty("icon", call.baseUrl() + "h5/invite.png");
            JsonObject answer = new JsonObject();
            answer.addProperty("title", state.inviteTitle);
            answer.addProperty("desc", state.inviteDescription);
            answer.addProperty("img", call.baseUrl() + "h5/invite.png");
            answer.add("share_data", share);
            return answer.toString();
        });

        // the wallet tab's pages (the configuration's interface.wallet: homepage, Card, Order, useHistory, ...):
        // a plain page named after the one asked for
        server.raw("GET", WALLET + "/{page}", call -> {
            String page = call.pathParams.get("page");
            return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + page + "</title></head>"
                    + "<body><h1>" + page + "</h1></body></html>";
        });
    }

    /** Part B3's state: the member center's members and the codes sent to them, and its campaign. */
    static final class B3State {
        static final class Member {
            String userId;
            String mobile;
            String fullName;
            String inviteCode;
            String customerId;

            Map<String, Object> info() {
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("user_id", userId);
                info.put("mobile", mobile);
                info.put("mobile_phone", mobile);
                info.put("full_name", fullName);
                info.put("invitecode", inviteCode);
                info.put("ecp_customer_id", customerId);
                return info;
            }
        }

        /** Members by mobile number. */
        final Map<String, Member> members = new ConcurrentHashMap<>();
        /** The last code sent to each mobile number. */
        final Map<String, String> smsCodes = new ConcurrentHashMap<>();
        volatile String inviteTitle = "Invite friends";
        volatile String inviteDescription = "Both of you get a gift";
        private int nextMember = 100;

        synchronized Member addMember(String mobile, String fullName) {
            Member member = new Member();
            member.userId = "m" + (++nextMember);
            member.mobile = mobile;
            member.fullName = fullName;
            member.inviteCode = "INV" + nextMember;
            members.put(mobile, member);
            return member;
        }

        Member byUserId(String userId) {
            for (Member member : members.values()) {
                if (member.userId.equals(userId)) {
                    return member;
                }
            }
            return null;
        }
    }
}
