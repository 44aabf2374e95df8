/*
 * Describes a JSON POST to the customer session endpoint whose reply is parsed as
 * MWSignInResponse. The constructor builds the headers, a body with its hash generated, and the
 * URL; the network layer then reads everything through the RequestProvider getters. A body passed
 * to setBody replaces the constructed one, and this class does not call generateHash on it.
 */
package com.ralnotra.sdk.connectors.middleware.request;

import com.ralnotra.sdk.connectors.middleware.MiddlewareConnector;
import com.ralnotra.sdk.connectors.middleware.response.MWSignInResponse;
import com.ralnotra.sdk.services.network.CustomTypeAdapter;
import com.ralnotra.sdk.services.network.RequestProvider;

import java.util.List;
import java.util.Map;

public class MWSignInRequest implements RequestProvider<MWSignInResponse, MWJSONRequestBody> {

    private static final String URL_PATH = "/customer/session";

    /**
     * Not final, so setBody or a subclass can swap it; getBody serializes whichever body is
     * current at call time.
     */
    protected MWJSONRequestBody mPostBody;
    private final String mUrl;
    private final MWRequestHeaders mHeaderMap;

    /**
     * @deprecated Do not pass connector to the request. It is ignored.
     */
    @Deprecated
    public MWSignInRequest(MiddlewareConnector connector) {
        // The connector is dropped, so both constructors build identical state.
        this();
    }

    public MWSignInRequest() {
        mHeaderMap = new MWRequestHeaders();
        mPostBody = new MWJSONRequestBody();
        mPostBody.generateHash();
        // Resolved once and stored in a final field, so this instance keeps that URL for its
        // lifetime.
        mUrl = MiddlewareConnector.getURLStringForEndpoint(URL_PATH);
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
        // Serialized on every call, so edits to the body after construction still reach the
        // request.
        return mPostBody.toJson();
    }

    @Override
    public void setBody(MWJSONRequestBody postBody) {
        mPostBody = postBody;
    }

    @Override
    public Class<MWSignInResponse> getResponseClass() {
        return MWSignInResponse.class;
    }

    @Override
    public List<CustomTypeAdapter> getCustomTypeAdapters() {
        return null;
    }
}
