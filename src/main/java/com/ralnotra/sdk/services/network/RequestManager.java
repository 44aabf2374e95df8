/*
 * Turns a RequestProvider into a Volley request and runs it on one process-wide queue.
 * processRequest builds a ProviderRequest tagged with the sending manager, with timeout and
 * retries taken from Configuration. Volley then asks that request for the provider's headers, body
 * and content type. It parses the reply through parse and gsonFor, and ends in deliverResponse or
 * the error listener, both of which call the caller's listener. The image loader of
 * RequestManagerServiceConnection shares the same static queue.
 */
package com.ralnotra.sdk.services.network;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.services.configuration.Configuration;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Sends {@link RequestProvider} requests over HTTP (one shared Volley queue) and answers the
 * listener on the main thread with the response read into the provider's response class, or with
 * an {@link AsyncException}: the HTTP status as server code for an error reply, no server code
 * when no reply came.
 */
public class RequestManager {

    /**
     * The timeout is read in seconds; the retry count is handed to Volley as given.
     */
    private static final String KEY_TIMEOUT = "SDKParameters.network.timeoutSecs";
    private static final String KEY_RETRIES = "SDKParameters.network.retryCount";
    private static final int DEFAULT_TIMEOUT_SECS = 30;

    private static RequestQueue sQueue;

    protected final Context mContext;

    protected RequestManager(Context context) {
        // The application context is kept when there is one, so a manager built from an activity
        // does not hold on to it.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * A connection to the request queue for the given context; its requests can be dropped
     * together with {@link #unregister}.
     */
    public static RequestManagerServiceConnection register(Context context) {
        return new RequestManagerServiceConnection(context);
    }

    /**
     * Drops the connection's requests that have not been answered yet.
     */
    public static void unregister(Context context, RequestManagerServiceConnection connection) {
        if (connection != null) {
            // Requests are tagged with the manager that sent them, so this cancels only those sent
            // through this connection; answers already delivered are unaffected.
            getQueue(context).cancelAll(connection);
        }
    }

    /**
     * Synchronized so two first callers cannot create two queues; the application context is used
     * for the same reason as in the constructor.
     */
    static synchronized RequestQueue getQueue(Context context) {
        if (sQueue == null) {
            sQueue = Volley.newRequestQueue(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return sQueue;
    }

    public <T> AsyncToken processRequest(RequestProvider<T, ?> provider, AsyncListener<T> listener) {
        // The token carries the provider's simple class name and goes back to the listener with
        // the answer.
        AsyncToken token = new AsyncToken(provider.getClass().getSimpleName());
        ProviderRequest<T> request = new ProviderRequest<>(provider, listener, token);
        // This tag is what unregister matches when it cancels.
        request.setTag(this);
        Configuration configuration = Configuration.getSharedInstance();
        int timeoutSecs = configuration.getIntForKey(KEY_TIMEOUT);
        // A timeout of zero or less falls back to 30 seconds. With a backoff multiplier of 1,
        // Volley doubles the timeout on each retry, so 30 seconds and 2 retries try at 30, 60 and
        // 120 seconds.
        request.setRetryPolicy(new DefaultRetryPolicy((timeoutSecs > 0 ? timeoutSecs : DEFAULT_TIMEOUT_SECS) * 1000,
                configuration.getIntForKey(KEY_RETRIES), 1f));
        getQueue(mContext).add(request);
        return token;
    }

    /**
     * The Gson that reads a provider's response: the provider's adapters registered for their
     * types.
     */
    static Gson gsonFor(RequestProvider<?, ?> provider) {
        // A new Gson is built for each parse, so one provider's adapters never affect another.
        GsonBuilder builder = new GsonBuilder();
        List<? extends CustomTypeAdapter> adapters = provider.getCustomTypeAdapters();
        if (adapters != null) {
            for (CustomTypeAdapter adapter : adapters) {
                // An adapter may give either object or both; a null one is left out rather than
                // registered.
                if (adapter.getDeserializer() != null) {
                    builder.registerTypeAdapter(adapter.getType(), adapter.getDeserializer());
                }
                if (adapter.getSerializer() != null) {
                    builder.registerTypeAdapter(adapter.getType(), adapter.getSerializer());
                }
            }
        }
        return builder.create();
    }

    /**
     * Reads a response body into the provider's response class; a String class gets the body as
     * it is.
     */
    @SuppressWarnings("unchecked")
    static <T> T parse(RequestProvider<T, ?> provider, String body) {
        Class<T> responseClass = provider.getResponseClass();
        // A null or String class returns the body unparsed, so a provider that wants the raw text
        // declares String.
        if (responseClass == null || responseClass == String.class) {
            return (T) body;
        }
        // Gson reports bad JSON as JsonParseException, which parseNetworkResponse turns into an
        // error reply.
        return gsonFor(provider).fromJson(body, responseClass);
    }

    /**
     * The error handed to the listener for a failed request.
     */
    static AsyncException toAsyncException(VolleyError error) {
        NetworkResponse response = error.networkResponse;
        // No reply came, as on a timeout or a lost connection. The message is the error's text, or
        // its class name, such as TimeoutError, when it has none.
        if (response == null) {
            return new AsyncException(error.getMessage() != null ? error.getMessage() : error.getClass().getSimpleName());
        }
        String body = response.data == null ? "" : new String(response.data, StandardCharsets.UTF_8);
        // A reply with an empty body still gets a message, for example "HTTP 404"; otherwise the
        // body itself is the message.
        return new AsyncException(0, response.statusCode, body.isEmpty() ? "HTTP " + response.statusCode : body);
    }

    /**
     * The URL is read from the provider when the request is built; headers, body and content type
     * are read when Volley sends it.
     */
    private static class ProviderRequest<T> extends Request<T> {

        private final RequestProvider<T, ?> mProvider;
        private final AsyncListener<T> mListener;
        private final AsyncToken mToken;

        ProviderRequest(RequestProvider<T, ?> provider, final AsyncListener<T> listener, final AsyncToken token) {
            super(methodOf(provider.getMethodType()), provider.getURLString(), new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Runs for network failures, error statuses and parse failures alike, always
                    // with a null result.
                    listener.onResponse(null, token, toAsyncException(error));
                }
            });
            mProvider = provider;
            mListener = listener;
            mToken = token;
            // Replies are neither stored in nor served from Volley's cache, so each call reaches
            // the server.
            setShouldCache(false);
        }

        private static int methodOf(RequestProvider.MethodType methodType) {
            // A null method type is sent as GET, as is any type without its own case.
            if (methodType == null) {
                return Method.GET;
            }
            switch (methodType) {
                case POST:
                    return Method.POST;
                case PUT:
                    return Method.PUT;
                case DELETE:
                    return Method.DELETE;
                default:
                    return Method.GET;
            }
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            Map<String, String> headers = mProvider.getHeaders();
            // A provider may return null; it becomes an empty map, adding no headers.
            return headers != null ? headers : Collections.<String, String>emptyMap();
        }

        @Override
        public String getBodyContentType() {
            // Any request type other than HTML, null included, is declared as JSON.
            return mProvider.getRequestType() == RequestProvider.RequestType.HTML
                    ? "application/x-www-form-urlencoded; charset=UTF-8" : "application/json; charset=UTF-8";
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            String body = mProvider.getBody();
            // A null body sends none; text is encoded as UTF-8 to match the declared charset.
            return body == null ? null : body.getBytes(StandardCharsets.UTF_8);
        }

        @Override
        protected Response<T> parseNetworkResponse(NetworkResponse response) {
            // Decoded as UTF-8 whatever charset the reply declares.
            String body = new String(response.data, StandardCharsets.UTF_8);
            try {
                return Response.success(parse(mProvider, body), HttpHeaderParser.parseCacheHeaders(response));
            } catch (JsonParseException e) {
                // The new VolleyError carries no networkResponse, so toAsyncException reports the
                // parse message without a status.
                return Response.error(new VolleyError(e));
            }
        }

        @Override
        protected void deliverResponse(T response) {
            mListener.onResponse(response, mToken, null);
        }
    }
}
