/*
 * An immutable pair of request id and URL, both set once in the constructor and only read
 * afterwards. Either may be null.
 */
package com.elrotia.appcatch.trace;

/**
 * One request as listed in the network feed: its id and url.
 */
public class NetworkFeedBean {

    private final String requestId;
    private final String url;

    public NetworkFeedBean(String requestId, String url) {
        this.requestId = requestId;
        this.url = url;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getUrl() {
        return url;
    }
}
