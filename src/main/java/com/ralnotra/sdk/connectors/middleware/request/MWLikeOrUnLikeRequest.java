package com.ralnotra.sdk.connectors.middleware.request;

import com.ralnotra.sdk.connectors.middleware.MiddlewareConnector;
import com.ralnotra.sdk.connectors.middleware.response.MWLikeOrUnlikeResponse;
import com.ralnotra.sdk.services.network.CustomTypeAdapter;
import com.ralnotra.sdk.services.network.RequestProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Builds a PUT request that likes or unlikes a list of product codes for a user.
 */
public class MWLikeOrUnLikeRequest implements RequestProvider<MWLikeOrUnlikeResponse, MWJSONRequestBody> {

    /**
     * URL path for liking, appended to the middleware base URL
     */
    private static final String URL_PATH_LIKE = "/product/like";

    /**
     * URL path for unliking, appended to the middleware base URL
     */
    private static final String URL_PATH_UNLIKE = "/product/unlike";

    /**
     * Final URL String
     */
    private final String mUrl;

    /**
     * Request Headers
     */
    private final MWRequestHeaders mHeaderMap;

    /**
     * Request Body
     */
    private final MWJSONRequestBody mPostBody;

    /**
     * URL PATH
     */
    private static String URL_PATH;

    /**
     * Get a request to like or unlike products.
     *
     * @param pAPIToken    MW API token.
     * @param isLike       is like.
     * @param userName     Logged in user name.
     * @param productCodes Selected  product codes.
     */
    public MWLikeOrUnLikeRequest(String pAPIToken,boolean isLike,
                                 String userName, ArrayList<String> productCodes) {
        mHeaderMap = new MWRequestHeaders(pAPIToken);
        mPostBody = new MWJSONRequestBody();
        mPostBody.put("productCodes", productCodes);
        mPostBody.put("userName", userName);

        if(isLike){
            // URL_PATH is static and shared by all instances, so each construction overwrites it.
            // mUrl is read from it at once, which keeps each instance's own URL correct.
            URL_PATH = URL_PATH_LIKE;
        }else{
            URL_PATH = URL_PATH_UNLIKE;
        }

        // The endpoint is chosen by isLike: true goes to the like path, false to the unlike path.
        mUrl = MiddlewareConnector.getURLStringForEndpoint(URL_PATH);
    }

    @Override
    public MethodType getMethodType() {
        return MethodType.PUT;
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
        return mPostBody.toJson();
    }

    /**
     * This does nothing, because mPostBody is final and stays the one built in the constructor.
     */
    @Override
    public void setBody(MWJSONRequestBody body) {

    }

    @Override
    public Class<MWLikeOrUnlikeResponse> getResponseClass() {
        return MWLikeOrUnlikeResponse.class;
    }

    @Override
    public List<? extends CustomTypeAdapter> getCustomTypeAdapters() {
        return null;
    }

    @Override
    public String toString() {
        // Only the headers are shown here; the body and URL are not included.
        return "MWConfigurationUpdateRequest{" +
                "mHeaderMap=" + mHeaderMap;
    }
}
