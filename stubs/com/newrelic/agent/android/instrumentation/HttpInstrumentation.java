/* Stand-in for the APM agent's instrumentation hooks (not served by a registry): each call hands on
 * to the plain platform or library call that the agent would wrap; nothing is measured or sent. */
package com.newrelic.agent.android.instrumentation;

import java.net.URLConnection;

public final class HttpInstrumentation {
    private HttpInstrumentation() {
    }

    public static URLConnection openConnection(URLConnection connection) {
        return connection;
    }
}
