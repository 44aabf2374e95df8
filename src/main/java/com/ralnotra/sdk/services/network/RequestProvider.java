/*
 * Describes a request for RequestManager, which treats nulls as defaults. No method means GET, and
 * no headers or adapters mean none. A null body sends nothing, and no response class hands back
 * the raw body text.
 */
package com.ralnotra.sdk.services.network;

import java.util.List;
import java.util.Map;

/**
 * One HTTP request as the {@link RequestManager} sends it: method, URL, headers, body, and the
 * class (with Gson adapters) that the response is read into.
 *
 * @param <T> the response class
 * @param <B> the body the caller sets
 */
public interface RequestProvider<T, B> {

    enum MethodType {
        GET, POST, PUT, DELETE
    }

    /**
     * JSON: the body is sent as application/json; HTML: as a form (application/x-www-form-urlencoded).
     */
    enum RequestType {
        JSON, HTML
    }

    MethodType getMethodType();

    RequestType getRequestType();

    String getURLString();

    Map<String, String> getHeaders();

    String getBody();

    void setBody(B body);

    Class<T> getResponseClass();

    List<? extends CustomTypeAdapter> getCustomTypeAdapters();
}
