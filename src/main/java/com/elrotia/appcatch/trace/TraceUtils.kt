/*
 * Converts a map from event names to timestamps into durations for each phase of a call, where
 * each duration is the end timestamp minus the start timestamp. transformToTraceDetail calls
 * getEventCostTime once for each fixed start/end pair.
 */
package com.elrotia.appcatch.trace

object TraceUtils {
    fun getEventCostTime(eventsTimeMap: Map<String, Long>, start: String?, end: String?): Long {
        // A missing key, including a null name, gives 0 instead of an error. For example, start
        // 100 and end 250 give 150.
        if (eventsTimeMap.containsKey(start) && eventsTimeMap.containsKey(end)) {
            return eventsTimeMap[end]!! - eventsTimeMap[start]!!
        }
        return 0L
    }

    /**
     * A LinkedHashMap keeps the labels in the order they are put, with total time first.
     */
    fun transformToTraceDetail(eventsTimeMap: Map<String, Long>): LinkedHashMap<String, Long>? = LinkedHashMap<String, Long>().apply {
        put("Total Time", getEventCostTime(eventsTimeMap, "callStart", "callEnd"))
        put("DNS", getEventCostTime(eventsTimeMap, "dnsStart", "dnsEnd"))
        put("Secure Connect", getEventCostTime(eventsTimeMap, "secureConnectStart", "secureConnectEnd"))
        put("Connect", getEventCostTime(eventsTimeMap, "connectStart", "connectEnd"))
        put("Request Headers", getEventCostTime(eventsTimeMap, "requestHeadersStart", "requestHeadersEnd"))
        put("Request Body", getEventCostTime(eventsTimeMap, "requestBodyStart", "requestBodyEnd"))
        put("Response Headers", getEventCostTime(eventsTimeMap, "responseHeadersStart", "responseHeadersEnd"))
        put("Response Body", getEventCostTime(eventsTimeMap, "responseBodyStart", "responseBodyEnd"))
    }
}
