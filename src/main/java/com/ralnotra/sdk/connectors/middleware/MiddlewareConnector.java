/*
 * Client of the middleware. send builds the URL from the configured base, the path and the query,
 * makes a JSON request for the request manager and then reads the reply as an envelope. Given a
 * data type it checks the result code and reads the data into that type, without one it hands on
 * the whole envelope. sendForEnvelope and sendForAnswer build on send; the customer methods call
 * it with fixed paths and types. A single Gson with a naming rule reads every reply, and the
 * configuration and the SDK context must be ready before any request.
 */
package com.ralnotra.sdk.connectors.middleware;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.connectors.CustomerConnector;
import com.ralnotra.sdk.connectors.middleware.request.MWJSONRequestBody;
import com.ralnotra.sdk.connectors.middleware.request.MWRequestHeaders;
import com.ralnotra.sdk.connectors.middleware.response.MWJSONResponse;
import com.ralnotra.sdk.modules.models.Catalog;
import com.ralnotra.sdk.modules.models.CMAPromo;
import com.ralnotra.sdk.modules.models.LocalPromotion;
import com.ralnotra.sdk.services.configuration.Configuration;
import com.ralnotra.sdk.services.network.CustomTypeAdapter;
import com.ralnotra.sdk.services.network.RequestManager;
import com.ralnotra.sdk.services.network.RequestProvider;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The client of the ordering and customer middleware, at "connectors.Middleware.baseUrl" of the
 * configuration. Every answer is an envelope (see {@link MWJSONResponse}): result code 1 hands the
 * data to the listener; another code hands an {@link MWException} with that code.
 */
public class MiddlewareConnector implements CustomerConnector {

    public static final String NAME = "Middleware";

    private static final String KEY_BASE_URL = "connectors.Middleware.baseUrl";

    /**
     * Reads the models' fields ("mStoreId") under their plain names ("storeId").
     */
    static final Gson GSON = new GsonBuilder().setFieldNamingStrategy(new FieldNamingStrategy() {
        @Override
        public String translateName(Field field) {
            String name = field.getName();
            // Only an "m" followed by a capital is dropped: "mURL" becomes "uRL", while "m" and
            // "message" stay as they are.
            if (name.length() > 1 && name.charAt(0) == 'm' && Character.isUpperCase(name.charAt(1))) {
                return Character.toLowerCase(name.charAt(1)) + name.substring(2);
            }
            return name;
        }
    }).create();

    /**
     * The address of the endpoint (a path such as "/customer/session").
     */
    public static String getURLStringForEndpoint(String path) {
        String base = Configuration.getSharedInstance().getStringForKey(KEY_BASE_URL);
        // No configured base gives "", so the URL is just the path.
        if (base == null) {
            base = "";
        }
        // Trailing slashes are stripped and one is added before the path when needed, so a base
        // ending in "//" with path "promo" and a base with no slash with path "/promo" both end in
        // ".../promo".
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + (path.startsWith("/") ? path : "/" + path);
    }

    public static Gson getGson() {
        return GSON;
    }

    /**
     * Sends a request to the endpoint: a GET with the query when there is no body, else a request
     * of the method with the body as JSON; the envelope's data is read as the given type (no type:
     * the listener gets the envelope itself).
     */
    public <T> void send(final RequestProvider.MethodType method, String path, Map<String, String> query,
                         final MWJSONRequestBody body, String apiToken, final Type dataType, final AsyncListener<T> listener) {
        StringBuilder url = new StringBuilder(getURLStringForEndpoint(path));
        if (query != null && !query.isEmpty()) {
            // A path that already has a query gets '&' before the first new pair instead of a
            // second '?'.
            char separator = url.indexOf("?") < 0 ? '?' : '&';
            for (Map.Entry<String, String> entry : query.entrySet()) {
                // Pairs with a null value are left out, and the separator changes only after a
                // pair is written; a query holding only nulls adds nothing.
                if (entry.getValue() != null) {
                    // Keys and values are URL-encoded, so a space in a value is sent as "+".
                    url.append(separator).append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
                    separator = '&';
                }
            }
        }
        final String address = url.toString();
        // Headers are built once per request from the token given to this call.
        final MWRequestHeaders headers = new MWRequestHeaders(apiToken);
        RequestProvider<String, Void> request = new RequestProvider<String, Void>() {
            @Override
            public MethodType getMethodType() {
                return method;
            }

            @Override
            public RequestType getRequestType() {
                return RequestType.JSON;
            }

            @Override
            public String getURLString() {
                return address;
            }

            @Override
            public Map<String, String> getHeaders() {
                return headers;
            }

            @Override
            public String getBody() {
                // The body is turned into JSON only when the request manager asks for it; no body
                // gives null.
                return body == null ? null : body.toJson();
            }

            // Nothing is ever set, since the body comes from the field above.
            @Override
            public void setBody(Void ignored) {
            }

            @Override
            public Class<String> getResponseClass() {
                return String.class;
            }

            @Override
            public List<? extends CustomTypeAdapter> getCustomTypeAdapters() {
                // No custom adapters: the reply is taken as a raw String and parsed below with
                // this class's Gson.
                return null;
            }
        };
        RequestManager.register(McDonalds.getContext()).processRequest(request, new AsyncListener<String>() {
            @Override
            @SuppressWarnings("unchecked")
            public void onResponse(String response, AsyncToken token, AsyncException exception) {
                // A failed request passes its error on with no data; the envelope is never read.
                if (exception != null) {
                    listener.onResponse(null, token, exception);
                    return;
                }
                T data;
                AsyncException error;
                try {
                    MWJSONResponse envelope = GSON.fromJson(response, MWJSONResponse.class);
                    // No data type means the caller wants the envelope itself, so the result code
                    // is not checked and error is always null.
                    if (dataType == null) {
                        data = (T) envelope;
                        error = null;
                    } else {
                        error = resultError(envelope);
                        // The data is read only when the result code is 1; otherwise the listener
                        // gets null data with the MWException.
                        data = error != null ? null : GSON.<T>fromJson(envelope.getRawData(), dataType);
                    }
                } catch (RuntimeException e) {
                    data = null;
                    error = new AsyncException(e.getMessage());
                }
                // Every path reaches this one call, so the caller's listener answers exactly once
                // per reply.
                listener.onResponse(data, token, error);
            }
        });
    }

    /**
     * Sends a request to the endpoint and hands the listener the whole envelope, whatever its
     * result code (the caller reads the code); only a failed request gives an error.
     */
    public void sendForEnvelope(final RequestProvider.MethodType method, String path, final MWJSONRequestBody body, String apiToken,
                                final AsyncListener<MWJSONResponse> listener) {
        // Passing no data type makes send skip the result code check, so a code other than 1
        // reaches the caller as a normal envelope.
        send(method, path, null, body, apiToken, null, new AsyncListener<MWJSONResponse>() {
            @Override
            public void onResponse(MWJSONResponse envelope, AsyncToken token, AsyncException exception) {
                listener.onResponse(envelope, token, exception);
            }
        });
    }

    /**
     * Sends a request to the endpoint and reads the whole answer (envelope with data) into the
     * class; only a failed request gives an error.
     */
    public <R> void sendForAnswer(RequestProvider.MethodType method, String path, Map<String, String> query,
                                  MWJSONRequestBody body, String apiToken, final Class<R> answerClass, final AsyncListener<R> listener) {
        send(method, path, query, body, apiToken, null, new AsyncListener<MWJSONResponse>() {
            @Override
            public void onResponse(MWJSONResponse envelope, AsyncToken token, AsyncException exception) {
                // The envelope is written back to a JSON tree and read again as the answer class,
                // so that class can hold both the envelope fields and typed data; a null envelope
                // gives a null answer.
                listener.onResponse(envelope == null ? null : GSON.fromJson(GSON.toJsonTree(envelope), answerClass), token, exception);
            }
        });
    }

    /**
     * The error of an envelope: none for result code 1, else the {@link MWException} of the code.
     */
    static AsyncException resultError(MWJSONResponse envelope) {
        if (envelope == null) {
            // Gson gives null for an empty reply; that is turned into an error instead of passing
            // null data as a success.
            return new AsyncException("empty answer");
        }
        // Example: code 1 gives no error; code -1036 gives the MWException of -1036, with the
        // app's message or the backend's.
        return envelope.getResultCode() == 1 ? null : MWException.fromResult(envelope.getResultCode(), envelope.getMessage());
    }

    private static String encode(String text) {
        try {
            // UTF-8 is always supported, so the catch never runs in practice.
            return URLEncoder.encode(text, StandardCharsets.UTF_8.name());
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void getCMAPromos(String storeId, final AsyncListener<List<LocalPromotion>> listener) {
        java.util.HashMap<String, String> query = new java.util.HashMap<>();
        // A null storeId is stored, and send leaves it out of the URL, so the request asks for
        // every store's promotions.
        query.put("storeId", storeId);
        // The TypeToken subclass keeps List<CMAPromo> at runtime so Gson can build the list
        // elements.
        send(RequestProvider.MethodType.GET, "/promotion/cma", query, null, null,
                new TypeToken<List<CMAPromo>>() {
                }.getType(), new AsyncListener<List<CMAPromo>>() {
                    @Override
                    public void onResponse(List<CMAPromo> promos, AsyncToken token, AsyncException exception) {
                        List<LocalPromotion> promotions = null;
                        // A null list (error or empty data) stays null; otherwise each promo is
                        // turned into a LocalPromotion in the same order.
                        if (promos != null) {
                            promotions = new ArrayList<>();
                            for (CMAPromo promo : promos) {
                                promotions.add(LocalPromotion.makePromoWithJsonPromo(promo));
                            }
                        }
                        listener.onResponse(promotions, token, exception);
                    }
                });
    }

    @Override
    @SuppressWarnings("unchecked")
    public void getSocialLoginCatalogUpdate(AsyncListener listener) {
        // The raw listener gets the data read as a Catalog, or the error of the result code.
        send(RequestProvider.MethodType.GET, "/catalog/social", null, null, null, Catalog.class, listener);
    }
}
