/*
 * Builds the POST request that creates a customer account of type social from a profile and an
 * auth token, parsed into a Janrain native authentication response. The constructor fills the
 * headers, JSON body and URL once, and the overridden getters hand those same objects to the
 * network layer. The body's country field reads the MarketId header, so headers are created before
 * the body.
 */
package com.ralnotra.sdk.connectors.mwcustomersecurity.request;

import android.text.TextUtils;

import com.ralnotra.sdk.connectors.middleware.request.MWJSONRequestBody;
import com.ralnotra.sdk.connectors.mwcustomersecurity.MWCustomerSecurityConnector;
import com.ralnotra.sdk.connectors.mwcustomersecurity.response.janrain.MWCustomerSecurityJanrainAuthenticationNativeResponse;
import com.ralnotra.sdk.modules.customer.CustomerProfile;
import com.ralnotra.sdk.services.network.CustomTypeAdapter;
import com.ralnotra.sdk.services.network.RequestProvider;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

/**
 * Creates a customer account from a social sign-in profile and its auth token
 */

public class MWCustomerSecurityAccountSocialRequest implements RequestProvider<MWCustomerSecurityJanrainAuthenticationNativeResponse, MWJSONRequestBody> {

    // Request Members
    private final MWCustomerSecurityRequestHeaders mHeaderMap;
    /**
     * Set once from the query arguments in the constructor and never rebuilt, so later changes to
     * mQueryParam do not reach the URL.
     */
    private final String mUrl;
    private MWCustomerSecurityJSONRequestBody mPostBody;
    private MWCustomerSecurityUrlQueryArgs mQueryParam;

    // Static URL Members
    private static final String URL_PATH = "/customer/security/account";

    public MWCustomerSecurityAccountSocialRequest(MWCustomerSecurityConnector customerSecurityConnector, CustomerProfile customer, String tokenResponse) {

        // RequestProvider Request Headers
        mHeaderMap = new MWCustomerSecurityRequestHeaders();

        // RequestProvider Post Body Parameters
        // An empty last name is sent as "-"
        String lastName = TextUtils.isEmpty(customer.getLastName()) ? "-" : customer.getLastName();

        mPostBody = new MWCustomerSecurityJSONRequestBody(customerSecurityConnector);
        mPostBody.put("firstName", customer.getFirstName());
        mPostBody.put("lastName", lastName);
        mPostBody.put("emailAddress", customer.getEmailAddress());
        mPostBody.put("authToken", tokenResponse);
        // Reads MarketId from the header map built above, so this must stay after the header map
        // is created.
        mPostBody.put("addressCountry", mHeaderMap.get("MarketId"));
        mPostBody.put("zipCode", customer.getZipCode());
        // Omitted when there is no birth date; otherwise formatted as year-month-day, so the fifth
        // of March 1990 is sent as 1990-03-05.
        if (customer.getBirthDate() != null)
            mPostBody.put("birthDate", new SimpleDateFormat("yyyy-MM-dd").format(customer.getBirthDate().getTime()));
        // Gender is added only when present, while the fields around it are put without a null
        // check.
        if (customer.getGender() != null)
            mPostBody.put("gender", customer.getGender());
        mPostBody.put("mobilePhone", customer.getMobileNumber());
        mPostBody.put("tncMobile", customer.getmTermsAndConditionVersion());
        mPostBody.put("ppMobile", customer.getmPrivacyPolicyVersion());

        // RequestProvider Query Parameters
        mQueryParam = new MWCustomerSecurityUrlQueryArgs(customerSecurityConnector, URL_PATH);
        // Must be added before the URL string is taken on the next line, or the type argument is
        // left out of mUrl.
        mQueryParam.put("type", "social");
        mUrl = mQueryParam.toString();
    }

    @Override
    public MethodType getMethodType() {
        return MethodType.POST;
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.JSON;
    }

    @Override
    public String getURLString() {
        return mUrl;
    }

    @Override
    public Map<String, String> getHeaders() {
        return mHeaderMap;
    }

    @Override
    public String getBody() {
        // Serializes the body anew on each call, so it reflects any entries in mPostBody at that
        // time.
        return mPostBody.toJson();
    }

    @Override
    public void setBody(MWJSONRequestBody mwjsonRequestBody) {

    }

    @Override
    public Class<MWCustomerSecurityJanrainAuthenticationNativeResponse> getResponseClass() {
        return MWCustomerSecurityJanrainAuthenticationNativeResponse.class;
    }

    @Override
    public List<CustomTypeAdapter> getCustomTypeAdapters() {
        return null;
    }

    @Override
    public String toString() {
        // Renders the headers, body and URL in one line under the label shown.
        return "MWCustomerRegisterRequest{" +
                "mHeaderMap=" + mHeaderMap +
                ", mPostBody=" + mPostBody +
                ", mUrl=\"" + mUrl + '"' +
                '}';
    }

}
