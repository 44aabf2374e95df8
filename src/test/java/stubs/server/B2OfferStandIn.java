package stubs.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Test support for part B2's offer endpoints: offers the member center issued to a member, and the
 * counter codes given out for them.
 */
public final class B2OfferStandIn {

    private B2OfferStandIn() {
    }

    /** An offer issued to the member (social user id), valid in the given time ("yyyy-MM-dd HH:mm:ss"), for those pods. */
    public static void issueOffer(StubServer server, String member, String offerId, String name, String validFrom,
                                  String validThru, boolean atCounter, String... pods) {
        B2OfferEndpoints.B2OfferState.Offer offer = new B2OfferEndpoints.B2OfferState.Offer();
        offer.offerId = offerId;
        offer.member = member;
        offer.name = name;
        offer.shortDescription = name;
        offer.validFrom = validFrom;
        offer.validThru = validThru;
        offer.atCounter = atCounter;
        offer.pods = Arrays.asList(pods);
        server.state(B2OfferEndpoints.B2OfferState.class).offers.add(offer);
    }

    /** The offer is taken only at these restaurants (store ids). */
    public static void restrictToStores(StubServer server, String offerId, Integer... storeIds) {
        server.state(B2OfferEndpoints.B2OfferState.class).find(offerId).restaurants.addAll(Arrays.asList(storeIds));
    }

    /** The offer takes the amount off the whole order. */
    public static void discountOrder(StubServer server, String offerId, double amount) {
        server.state(B2OfferEndpoints.B2OfferState.class).find(offerId).orderDiscount = amount;
    }

    /** The offer takes the amount off one product of those (by code). */
    public static void discountProduct(StubServer server, String offerId, double amount, Integer... codes) {
        server.state(B2OfferEndpoints.B2OfferState.class).find(offerId).productSets
                .add(new B2OfferEndpoints.B2OfferState.ProductSet(Arrays.asList(codes), amount));
    }

    /** The counter codes given out, oldest first. */
    public static List<String> codes(StubServer server) {
        return new ArrayList<>(server.state(B2OfferEndpoints.B2OfferState.class).codes.keySet());
    }

    /** The offer ids that a counter code redeems. */
    public static List<String> offersOf(StubServer server, String code) {
        return server.state(B2OfferEndpoints.B2OfferState.class).codes.get(code).offerIds;
    }
}
