/*
 * Stand-in backend, part B2 (deals and offers): the member center's offers of a member (under "/crm", in
 * its answer {"status": "0" | error code, "message", "data"}) and the middleware's side of them (under
 * "/gma", in its envelope, see B1Endpoints.mw): a member's offer taken into the customer's account (its
 * middleware offer id), that id confirmed to the member center, and the code that redeems the taken offers
 * (or only names the customer) at the counter. Computed from the offers in B2OfferState and the customers
 * and sign-on tokens of B1Endpoints.B1State. The middleware also lists the customer's deals: the offers of its
 * member, in the middleware's form (numeric id, dates with their zone, the restaurants that take it, its product
 * sets), and the member center says whether one may be used now at a store.
 */
package stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

final class B2OfferEndpoints {

    /** The member center's codes: token not valid (or another member's), offer not the member's or not taken. */
    static final String TOKEN_INVALID = "2";
    static final String NO_SUCH_OFFER = "40004";
    /** The middleware's answer to taking or redeeming an offer that is not the customer's. */
    static final int OFFER_NOT_AVAILABLE = -3001;
    /** The provider that issues the offers here: the member center itself (the app also asks its other provider, 2). */
    static final String PROVIDER_CRM = "1";

    private B2OfferEndpoints() {
    }

    interface CrmHandler {
        Object handle(StubServer.Call call, JsonObject body, String member);
    }

    private static final class CrmError extends RuntimeException {
        final String status;

        CrmError(String status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** A member center endpoint: the member of the access token (which must be the body's user_id) and the body. */
    private static void crm(StubServer server, String path, final CrmHandler handler) {
        server.raw("POST", B3Endpoints.CRM + path, call -> {
            Map<String, Object> answer = new LinkedHashMap<>();
            String member = call.server().state(B1Endpoints.B1State.class).crmTokens.get(String.valueOf(call.header("access_token")));
            JsonObject body = call.json();
            try {
                if (member == null || !member.equals(text(body, "user_id"))) {
                    throw new CrmError(TOKEN_INVALID, "access token not valid for this member");
                }
                answer.put("data", handler.handle(call, body, member));
                answer.put("status", "0");
                answer.put("message", "success");
            } catch (CrmError e) {
                answer.put("status", e.status);
                answer.put("message", e.getMessage());
            }
            return StubServer.GSON.toJson(answer);
        });
    }

    private static String text(JsonObject body, String name) {
        return body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsString() : null;
    }

    static void register(StubServer server) {
        // the member's offers of the provider asked for, as the member center describes them
        crm(server, "/offer/querydetailoffer", (call, body, member) -> {
            List<Object> offers = new ArrayList<>();
            for (B2OfferState.Offer offer : call.server().state(B2OfferState.class).offers) {
                if (offer.member.equals(member) && PROVIDER_CRM.equals(text(body, "provider"))) {
                    offers.add(offer.info());
                }
            }
            return offers;
        });
        // whether the member's offer may be used now at the store (one of the restaurants that take it; none: all)
        crm(server, "/offer/verifyoffer", (call, body, member) -> {
            B2OfferState.Offer offer = call.server().state(B2OfferState.class).find(text(body, "offer_id"));
            if (offer == null || !offer.member.equals(member)) {
                throw new CrmError(NO_SUCH_OFFER, "offer not this member's");
            }
            java.util.Date now = new java.util.Date();
            boolean valid = !B2OfferState.Offer.local(offer.validFrom).after(now) && !B2OfferState.Offer.local(offer.validThru).before(now);
            String store = text(body, "store_id");
            boolean taken = offer.restaurants.isEmpty() || (store != null && offer.restaurants.contains(Integer.valueOf(store)));
            return Collections.singletonMap("is__available", valid && taken ? 1 : 0);
        });
        // the middleware offer id that the member took the offer under, confirmed to the member center
        crm(server, "/offer/associateoffer", (call, body, member) -> {
            B2OfferState.Offer offer = call.server().state(B2OfferState.class).find(text(body, "offer_id"));
            if (offer == null || !offer.member.equals(member) || offer.ecpOfferId == null
                    || !String.valueOf(offer.ecpOfferId).equals(text(body, "ecp_offer_id"))) {
                throw new CrmError(NO_SUCH_OFFER, "offer not taken by this member");
            }
            offer.confirmed = true;
            return null;
        });
        // takes the member's offer into the signed-in customer's account: its middleware offer id
        B1Endpoints.mw(server, "POST", "/offers/associate", call -> {
            B1Endpoints.B1State.Customer customer = B1Endpoints.requireSession(call);
            JsonObject sent = JsonParser.parseString(String.valueOf(text(call.json(), "offer"))).getAsJsonObject();
            B2OfferState state = call.server().state(B2OfferState.class);
            B2OfferState.Offer offer = state.find(text(sent, "OfferId"));
            if (offer == null || !offer.member.equals(customer.socialUserId)) {
                throw new B1Endpoints.MwError(OFFER_NOT_AVAILABLE, "offer not available to this customer");
            }
            if (offer.ecpOfferId == null) {
                offer.ecpOfferId = state.nextEcpOfferId();
            }
            return offer.ecpOfferId;
        });
        // the signed-in customer's deals (the offers of its member), as the middleware describes them
        B1Endpoints.mw(server, "GET", "/offers", call -> {
            B1Endpoints.B1State.Customer customer = B1Endpoints.requireSession(call);
            if (!customer.userName.equals(call.query.get("userName"))) {
                throw new B1Endpoints.MwError(B1Endpoints.BAD_REQUEST, "not the signed-in customer");
            }
            List<Object> deals = new ArrayList<>();
            B2OfferState state = call.server().state(B2OfferState.class);
            for (B2OfferState.Offer offer : state.offers) {
                if (offer.member.equals(customer.socialUserId)) {
                    deals.add(offer.deal(state));
                }
            }
            return deals;
        });
        // the counter's code: for the customer's taken offers (crmOfferIds), or only naming the customer (none)
        B1Endpoints.mw(server, "POST", "/offers/redeem", call -> {
            B1Endpoints.B1State.Customer customer = B1Endpoints.requireSession(call);
            B2OfferState state = call.server().state(B2OfferState.class);
            String ids = text(call.json(), "crmOfferIds");
            List<String> offerIds = ids == null || ids.isEmpty() ? Collections.emptyList() : Arrays.asList(ids.split(","));
            for (String id : offerIds) {
                B2OfferState.Offer offer = state.find(id);
                if (offer == null || !offer.member.equals(customer.socialUserId) || !offer.confirmed) {
                    throw new B1Endpoints.MwError(OFFER_NOT_AVAILABLE, "offer " + id + " not taken by this customer");
                }
            }
            String code = state.newCode();
            state.codes.put(code, new B2OfferState.Code(customer.userName, text(call.json(), "storeId"), offerIds));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("barCodeContent", code);
            data.put("randomCode", code);
            return data;
        });
    }

    /** The offers the member center issued to members, and the counter codes given out for them. */
    static final class B2OfferState {
        static final class Offer {
            static final int LIMITED_TIME = 3;
            String offerId;
            String member;
            String name;
            String shortDescription;
            /** "yyyy-MM-dd HH:mm:ss", the member center's local time. */
            String validFrom;
            String validThru;
            /** Where the offer may be used: "pickup", "delivery". */
            List<String> pods;
            /** Whether it may be shown at the counter (a code to scan). */
            boolean atCounter;
            /** The store ids of the restaurants that take it (empty: all). */
            final List<Integer> restaurants = new ArrayList<>();
            /** The amount it takes off the whole order (null: none). */
            Double orderDiscount;
            /** Its product sets (none: a discount off the whole order). */
            final List<ProductSet> productSets = new ArrayList<>();
            /** The middleware offer id it was taken under, and whether the member center has it. */
            Integer ecpOfferId;
            boolean confirmed;

            Map<String, Object> info() {
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("OfferId", offerId);
                info.put("EcpOfferId", ecpOfferId == null ? null : String.valueOf(ecpOfferId));
                info.put("Name", name);
                info.put("ShortDescription", shortDescription);
                info.put("LocalValidFrom", validFrom);
                info.put("LocalValidThru", validThru);
                info.put("UsefulDayTime", validFrom.substring(11, 16) + "-" + validThru.substring(11, 16));
                info.put("IsOfflineRedeem", atCounter ? 1 : 0);
                info.put("Provider", Integer.valueOf(PROVIDER_CRM));
                // a deal of limited time (its dates), the app's offer types by their order
                info.put("OfferType", LIMITED_TIME);
                Map<String, Object> conditions = new LinkedHashMap<>();
                conditions.put("PodConditions", pods);
                info.put("Conditions", Collections.singletonList(conditions));
                List<Object> sets = new ArrayList<>();
                for (ProductSet set : productSets) {
                    sets.add(set.info());
                }
                info.put("ProductSets", sets);
                return info;
            }

            /**
             * The offer as the middleware's deal: its local times with the zone, whether it is past them, archived
             * (never, here) or redeemed (a counter code was given for it), where it may be used, its product sets
             * and what it takes off the order.
             */
            Map<String, Object> deal(B2OfferState state) {
                Map<String, Object> deal = new LinkedHashMap<>();
                deal.put("offerId", Integer.parseInt(offerId));
                deal.put("name", name);
                deal.put("subtitle", shortDescription);
                deal.put("shortDescription", shortDescription);
                deal.put("localValidFrom", withZone(validFrom));
                deal.put("localValidThrough", withZone(validThru));
                deal.put("expired", local(validThru).before(new java.util.Date()));
                deal.put("archived", false);
                deal.put("redeemed", state.codes.values().stream().anyMatch(code -> code.offerIds.contains(offerId)));
                deal.put("restaurants", restaurants);
                List<Object> sets = new ArrayList<>();
                for (ProductSet set : productSets) {
                    sets.add(set.deal());
                }
                deal.put("productSets", sets);
                deal.put("orderDiscount", orderDiscount);
                deal.put("orderDiscountType", orderDiscount == null ? "OFFER_REDEMPTION_TYPE_UNUSED" : "OFFER_REDEMPTION_TYPE_ABSOLUTE");
                deal.put("pickupOffer", pods.contains("pickup"));
                deal.put("deliveryOffer", pods.contains("delivery"));
                return deal;
            }

            private static String withZone(String localTime) {
                return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).format(local(localTime));
            }

            static java.util.Date local(String localTime) {
                try {
                    return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(localTime);
                } catch (java.text.ParseException e) {
                    throw new IllegalArgumentException(localTime, e);
                }
            }
        }

        /** A product set of an offer: the products (by code) that may fill it, and the amount it takes off the product. */
        static final class ProductSet {
            /** The action's type: an amount off (the app's redemption types by their order). */
            static final int AMOUNT_OFF = 1;
            final List<Integer> productCodes;
            final double amountOff;

            ProductSet(List<Integer> productCodes, double amountOff) {
                this.productCodes = productCodes;
                this.amountOff = amountOff;
            }

            private Map<String, Object> action() {
                Map<String, Object> action = new LinkedHashMap<>();
                action.put("Type", AMOUNT_OFF);
                action.put("Value", amountOff);
                return action;
            }

            /** As the member center describes it: its action, quantity and product codes. */
            Map<String, Object> info() {
                Map<String, Object> set = new LinkedHashMap<>();
                set.put("Action", action());
                set.put("Quantity", 1);
                set.put("Products", productCodes);
                return set;
            }

            /** As the middleware's deal carries it: its action, the recipe it stands for (its first product) and its products. */
            Map<String, Object> deal() {
                Map<String, Object> set = new LinkedHashMap<>();
                set.put("action", action());
                set.put("plu", productCodes.get(0));
                List<Object> products = new ArrayList<>();
                for (Integer code : productCodes) {
                    products.add(Collections.singletonMap("productCode", String.valueOf(code)));
                }
                set.put("products", products);
                return set;
            }
        }

        static final class Code {
            final String userName;
            final String storeId;
            final List<String> offerIds;

            Code(String userName, String storeId, List<String> offerIds) {
                this.userName = userName;
                this.storeId = storeId;
                this.offerIds = offerIds;
            }
        }

        final List<Offer> offers = new CopyOnWriteArrayList<>();
        /** The counter codes given out, newest last. */
        final Map<String, Code> codes = Collections.synchronizedMap(new LinkedHashMap<>());
        private final SecureRandom random = new SecureRandom();
        private int nextEcpOfferId = 7000;

        Offer find(String offerId) {
            for (Offer offer : offers) {
                if (offer.offerId.equals(offerId)) {
                    return offer;
                }
            }
            return null;
        }

        synchronized int nextEcpOfferId() {
            return ++nextEcpOfferId;
        }

        synchronized String newCode() {
            String code;
            do {
                code = String.format("%012d", Math.floorMod(random.nextLong(), 1_000_000_000_000L));
            } while (codes.containsKey(code));
            return code;
        }
    }
}
