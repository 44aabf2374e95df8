/*
 * Sends the customer's deal requests to the middleware: a GET for the deals on offer, and POSTs to
 * associate a loyalty deal or to get a redeem code. Every call reads the session token at the
 * moment it is made, so each request carries whichever session is active then. The three redeem
 * calls share one endpoint and one body built by redeemBody. They differ only in the offer ids
 * they add, with none added for plain identification.
 */
package com.ralnotra.sdk.modules.offers;

import com.google.gson.reflect.TypeToken;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.connectors.ConnectorManager;
import com.ralnotra.sdk.connectors.middleware.MiddlewareConnector;
import com.ralnotra.sdk.connectors.middleware.request.MWJSONRequestBody;
import com.ralnotra.sdk.modules.BaseModule;
import com.ralnotra.sdk.modules.customer.CustomerProfile;
import com.ralnotra.sdk.modules.models.Offer;
import com.ralnotra.sdk.modules.models.OfferBarCodeData;
import com.ralnotra.sdk.services.network.RequestProvider.MethodType;
import com.ralnotra.sdk.services.network.SessionManager;
import com.ralnotra.sdk.sso.model.OfferInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The customer's deals through the middleware: the deals on offer (near a point or at a store), a
 * loyalty deal taken into the customer's account, and the code that redeems chosen deals (or just
 * identifies the customer) at the counter.
 */
public class OffersModule extends BaseModule {

    public static final String NAME = "Offers";

    private static MiddlewareConnector connector() {
        return (MiddlewareConnector) ConnectorManager.getConnector(MiddlewareConnector.NAME);
    }

    /**
     * Read fresh on each call rather than cached, so a login or logout between calls is picked up.
     */
    private static String token() {
        return SessionManager.getInstance().getToken();
    }

    /**
     * The customer's deals; with a point, those valid near it; the last argument is a store id or
     * a search text (empty for none).
     */
    public void getCustomerOffers(String userName, Double latitude, Double longitude, String storeOrSearch, AsyncListener listener) {
        // A HashMap accepts null values, which a missing point or search text puts here.
        Map<String, String> query = new HashMap<>();
        query.put("userName", userName);
        query.put("latitude", latitude == null ? null : String.valueOf(latitude));
        query.put("longitude", longitude == null ? null : String.valueOf(longitude));
        query.put("search", storeOrSearch);
        // The answer is parsed into a List<Offer> through the TypeToken, though the listener is
        // declared raw.
        connector().send(MethodType.GET, "/offers", query, null, token(), new TypeToken<List<Offer>>() {
        }.getType(), listener);
    }

    /**
     * Takes a loyalty deal into the customer's account; answered with the middleware's result
     * code.
     */
    public void offerAssociation(String userName, OfferInfo offer, AsyncListener<Integer> listener) {
        MWJSONRequestBody body = new MWJSONRequestBody();
        body.put("userName", userName);
        // The offer is serialized to a JSON string first, so it is put into the body as one string
        // value.
        body.put("offer", MiddlewareConnector.getGson().toJson(offer));
        connector().send(MethodType.POST, "/offers/associate", null, body, token(), Integer.class, listener);
    }

    private static MWJSONRequestBody redeemBody(CustomerProfile profile, Integer storeId) {
        MWJSONRequestBody body = new MWJSONRequestBody();
        // Both values are sent as strings. A null profile or store id puts null in the body, and
        // store id 12 becomes "12".
        body.put("customerId", profile == null ? null : String.valueOf(profile.getCustomerId()));
        body.put("storeId", storeId == null ? null : String.valueOf(storeId));
        return body;
    }

    /**
     * The code that identifies the customer at the counter of the store (0: any store).
     */
    public void getCustomerIdentificationCode(CustomerProfile profile, Integer storeId, AsyncListener listener) {
        connector().send(MethodType.POST, "/offers/redeem", null, redeemBody(profile, storeId), token(), OfferBarCodeData.class,
                listener);
    }

    /**
     * The code that redeems the chosen deals at the counter of the store.
     */
    public void selectToRedeem(CustomerProfile profile, List<Offer> offers, Integer storeId, AsyncListener<OfferBarCodeData> listener) {
        StringBuilder ids = new StringBuilder();
        // Joins the ids with commas and no spaces: offers with ids 5 and 9 give "5,9", and an
        // empty list sends no ids. The list must not be null, or the loop throws.
        for (Offer offer : offers) {
            ids.append(ids.length() == 0 ? "" : ",").append(offer.getOfferId());
        }
        MWJSONRequestBody body = redeemBody(profile, storeId);
        body.put("offerIds", ids.toString());
        connector().send(MethodType.POST, "/offers/redeem", null, body, token(), OfferBarCodeData.class, listener);
    }

    /**
     * The code that redeems the chosen loyalty deals at the counter of the store.
     */
    public void selectCrmToRedeem(CustomerProfile profile, List<OfferInfo> offers, Integer storeId,
                                  AsyncListener<OfferBarCodeData> listener) {
        StringBuilder ids = new StringBuilder();
        for (OfferInfo offer : offers) {
            ids.append(ids.length() == 0 ? "" : ",").append(offer.getOfferId());
        }
        MWJSONRequestBody body = redeemBody(profile, storeId);
        // Uses the crmOfferIds key instead of offerIds; otherwise the body is the same as in
        // selectToRedeem.
        body.put("crmOfferIds", ids.toString());
        connector().send(MethodType.POST, "/offers/redeem", null, body, token(), OfferBarCodeData.class, listener);
    }
}
