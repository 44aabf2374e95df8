/*
 * Holds one request's trace data: an id fixed at construction, a url and server IP set later, and
 * two maps that are returned directly so callers fill them in place. networkEventsMap is a HashMap
 * with no order. traceItemList is a LinkedHashMap, so toString prints its entries in insertion
 * order.
 */
package com.elrotia.appcatch.trace;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request's network trace: the time of each OkHttp event, the phase durations worked out from
 * them, the server address and the url.
 */
public class NetworkTraceBean {

    private final String id;
    private String url;
    private String serverIp;
    private final Map<String, Long> networkEventsMap = new HashMap<>();
    /**
     * Despite its name this is a map, not a list, and its getter returns this same instance.
     */
    private final Map<String, Long> traceItemList = new LinkedHashMap<>();

    public NetworkTraceBean(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public Map<String, Long> getNetworkEventsMap() {
        return networkEventsMap;
    }

    public Map<String, Long> getTraceItemList() {
        return traceItemList;
    }

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "NetworkTrace{id=" + id + ", url=" + url + ", serverIp=" + serverIp + ", items=" + traceItemList + "}";
    }
}
