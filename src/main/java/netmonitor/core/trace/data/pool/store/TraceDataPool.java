/*
 * Keeps two maps keyed by request id, one of network traces and one of their feeds, in a single
 * shared instance. getNetworkTraceModel creates a request's entries in both maps together. The
 * public instance methods lock on the pool.
 */
package netmonitor.core.trace.data.pool.store;

import com.elrotia.appcatch.trace.NetworkFeedBean;
import com.elrotia.appcatch.trace.NetworkTraceBean;

import java.util.HashMap;

/**
 * The network traces of the requests in flight, by request id; a request's trace is made on first
 * use and removed when the request ends.
 */
public class TraceDataPool {

    private static final TraceDataPool INSTANCE = new TraceDataPool();

    private HashMap<String, NetworkFeedBean> networkFeedMap;
    private HashMap<String, NetworkTraceBean> networkTraceMap;

    private TraceDataPool() {
        initDataPool();
    }

    public static TraceDataPool getInstance() {
        return INSTANCE;
    }

    /**
     * Replaces both maps, dropping every stored entry; the constructor also runs it.
     */
    public synchronized void initDataPool() {
        networkFeedMap = new HashMap<>();
        networkTraceMap = new HashMap<>();
    }

    /**
     * Returns the map itself, not a copy, so changes made through it reach the pool.
     */
    public synchronized HashMap<String, NetworkFeedBean> getNetworkFeedMap() {
        return networkFeedMap;
    }

    public synchronized HashMap<String, NetworkTraceBean> getNetworkTraceMap() {
        return networkTraceMap;
    }

    /** The request's trace, made (with its feed entry) on first use. */
    public synchronized NetworkTraceBean getNetworkTraceModel(String requestId) {
        NetworkTraceBean trace = networkTraceMap.get(requestId);
        // On a miss both entries are made; a hit returns the stored trace and leaves the feed
        // entry as it is.
        if (trace == null) {
            trace = new NetworkTraceBean(requestId);
            networkTraceMap.put(requestId, trace);
            networkFeedMap.put(requestId, new NetworkFeedBean(requestId, null));
        }
        return trace;
    }
}
