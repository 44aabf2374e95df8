/*
 * Receives a map of performance data; NONE is a do-nothing instance that discards it.
 */
package com.elrotia.library.net;

import java.util.HashMap;

public interface PerformanceReport {

    PerformanceReport NONE = new PerformanceReport() {
        @Override
        public void send(HashMap<String, Object> data) {
        }

    };

    void send(HashMap<String, Object> data);

}
