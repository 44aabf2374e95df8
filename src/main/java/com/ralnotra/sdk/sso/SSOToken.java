/*
 * Talks to the sign-on, message-center and store-search servers over OkHttp, answering each call
 * on an AsyncListener with a null token. The constructor reads the endpoints and a shared timeout
 * from Configuration once. requestToken posts the token form and parses the reply into SSOInfo,
 * while the GET helpers hand back the raw Response. Asynchronous answers run on OkHttp's worker
 * thread, while an address that fails to build is answered at once on the caller's thread.
 */
package com.ralnotra.sdk.sso;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.services.configuration.Configuration;
import com.ralnotra.sdk.sso.model.SSOInfo;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * The client of the loyalty backend's sign-on server: the app's and the member's tokens (the app's
 * id and secret, or a refresh token, for a new access token), and the shared HTTP client, JSON and
 * addresses (all from "interface.ssoParams.*" of the API configuration) of its endpoints.
 */
public class SSOToken {

    protected static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
    private static final String TOKEN_PATH = "/oauth/token";
    private static final String UNREAD_MESSAGE = "/messagecenter/unreadmessage";

    protected final GsonBuilder mGsonBuilder = new GsonBuilder();
    protected final OkHttpClient okHttpClient = new OkHttpClient();
    /** The member center (CRM) endpoints. */
    protected final String custom_center_uri;
    /** The message-center endpoints. */
    protected final String mNotifUri;
    /** The member center's web pages. */
    protected final String mH5Url;

    protected SSOToken() {
        Configuration configuration = Configuration.getSharedInstance();
        custom_center_uri = configuration.getStringForKey("interface.ssoParams.CRMEndPoint");
        mNotifUri = configuration.getStringForKey("interface.ssoParams.notifEndPoint");
        mH5Url = configuration.getStringForKey("interface.ssoParams.h5EndPoint");
        // A present key is used as it is, and OkHttp treats zero as no timeout. Only a missing key
        // gives 30 seconds, whereas RequestManager also replaces values of zero or less.
        int timeout = configuration.hasKey("SDKParameters.network.timeoutSecs")
                ? configuration.getIntForKey("SDKParameters.network.timeoutSecs") : 30;
        okHttpClient.setConnectTimeout(timeout, TimeUnit.SECONDS);
        okHttpClient.setReadTimeout(timeout, TimeUnit.SECONDS);
    }

    /**
     * The app's own access token (client credentials).
     */
    public void obtainSSOInfo(AsyncListener<SSOInfo> listener) {
        // requestToken adds the app's id and secret, so this form holds only its grant type.
        requestToken(new FormEncodingBuilder().add("grant_type", "client_credentials"), listener);
    }

    /**
     * A new access token (and refresh token) for the member, from the refresh token.
     */
    public void refreshToken(String refreshToken, AsyncListener<SSOInfo> listener) {
        requestToken(new FormEncodingBuilder().add("grant_type", "refresh_token")
                .add("refresh_token", refreshToken == null ? "" : refreshToken), listener);
    }

    private void requestToken(FormEncodingBuilder form, final AsyncListener<SSOInfo> listener) {
        Configuration configuration = Configuration.getSharedInstance();
        String appId = configuration.getStringForKey("interface.ssoParams.appID");
        String appSecret = configuration.getStringForKey("interface.ssoParams.appSecret");
        // A null id or secret is likewise sent as an empty field.
        RequestBody body = form.add("client_id", appId == null ? "" : appId)
                .add("client_secret", appSecret == null ? "" : appSecret).build();
        // The token path is appended to the configured endpoint; a result that does not parse as
        // an HTTP address makes HttpUrl.parse return null.
        HttpUrl url = HttpUrl.parse(configuration.getStringForKey("interface.ssoParams.endPoint") + TOKEN_PATH);
        if (url == null) {
            // Answered at once, with no call made.
            listener.onResponse(null, null, new AsyncException("no sign-on address"));
            return;
        }
        Request request = new Request.Builder().url(url).post(body).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                listener.onResponse(null, null, new AsyncException(e.getMessage()));
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Reading the body with string() also closes it, so a failed reply is closed here
                // before its error goes out.
                String json = response.body().string();
                if (!response.isSuccessful()) {
                    // The HTTP status goes in as the server code; for example, 401 gives "token
                    // request failed (401)".
                    listener.onResponse(null, null, new AsyncException(0, response.code(),
                            String.format(Locale.US, "token request failed (%d)", response.code())));
                    return;
                }
                SSOInfo info;
                try {
                    // A malformed body throws a Gson runtime exception, caught below; an empty
                    // body gives a null info with no error.
                    info = new Gson().fromJson(json, SSOInfo.class);
                } catch (RuntimeException e) {
                    listener.onResponse(null, null, new AsyncException(e.getMessage()));
                    return;
                }
                listener.onResponse(info, null, null);
            }
        });
    }

    /**
     * A GET of the address without a token; a reply that is neither 2xx nor a redirect is an
     * error with its HTTP status.
     */
    protected void requestGetAsync(String url, final AsyncListener<Response> listener) {
        Request request;
        try {
            // Request.Builder.url throws for a null or unparsable address, which becomes an
            // immediate error answer.
            request = new Request.Builder().url(url).build();
        } catch (RuntimeException e) {
            listener.onResponse(null, null, new AsyncException(e.getMessage()));
            return;
        }
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                listener.onResponse(null, null, new AsyncException(e.getMessage()));
            }

            @Override
            public void onResponse(Response response) {
                // A 3xx reply counts as an answer too, while any other status, such as 500,
                // becomes "request failed (500)". The body is not read here, so the listener gets
                // the open Response and must close its body.
                if (response.isSuccessful() || response.isRedirect()) {
                    listener.onResponse(response, null, null);
                } else {
                    listener.onResponse(null, null, new AsyncException(0, response.code(),
                            String.format(Locale.US, "request failed (%d)", response.code())));
                }
            }
        });
    }

    /**
     * The member's unread messages from the message center (the reply as it came).
     */
    public void getUnReadMessage(String token, String userId, final AsyncListener<Response> listener) {
        HttpUrl url = HttpUrl.parse(mNotifUri + UNREAD_MESSAGE);
        if (url == null) {
            listener.onResponse(null, null, new AsyncException("no message center address"));
            return;
        }
        // The user id goes in the user_id query parameter and the token in an access_token header,
        // empty when null.
        Request request = new Request.Builder().url(url.newBuilder().addQueryParameter("user_id", userId).build())
                .addHeader("access_token", token == null ? "" : token).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                listener.onResponse(null, null, new AsyncException(e.getMessage()));
            }

            @Override
            public void onResponse(Response response) {
                // Only 2xx is an answer here; unlike requestGetAsync, a redirect status becomes an
                // error.
                if (response.isSuccessful()) {
                    listener.onResponse(response, null, null);
                } else {
                    listener.onResponse(null, null, new AsyncException(0, response.code(),
                            String.format(Locale.US, "request failed (%d)", response.code())));
                }
            }
        });
    }

    /**
     * The stores of the map service's store table in a city that match the keywords and filter
     * ("connectors.AutoNavi.storeLocator.*": base address, endpoint, search method, table and key).
     */
    public void getAutoNaviStores(String city, String keywords, String filter, AsyncListener<Response> listener) {
        Configuration configuration = Configuration.getSharedInstance();
        String prefix = "connectors.AutoNavi.storeLocator.";
        // The three configured parts are joined with slashes as base/endpoint/method; a result
        // that does not parse leaves base null.
        HttpUrl base = HttpUrl.parse(configuration.getStringForKey(prefix + "baseURL") + "/"
                + configuration.getStringForKey(prefix + "endPoint") + "/" + configuration.getStringForKey(prefix + "searchApiMethod"));
        if (base == null) {
            listener.onResponse(null, null, new AsyncException("no store search address"));
            return;
        }
        // The table id, city, keywords and API key are added as query parameters, encoded by the
        // builder.
        HttpUrl.Builder url = base.newBuilder()
                .addQueryParameter("tableid", configuration.getStringForKey(prefix + "tables"))
                .addQueryParameter("city", city)
                .addQueryParameter("keywords", keywords)
                .addQueryParameter("key", configuration.getStringForKey(prefix + "apiKey"));
        // A null or empty filter leaves the parameter out altogether instead of sending it blank.
        if (filter != null && !filter.isEmpty()) {
            url.addQueryParameter("filter", filter);
        }
        // Goes through requestGetAsync, so redirects also count as answers and the caller gets the
        // raw Response.
        requestGetAsync(url.build().toString(), listener);
    }
}
