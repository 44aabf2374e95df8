/* Stand-in for the APM agent's instrumentation hooks (not served by a registry): each call hands on
 * to the plain platform or library call that the agent would wrap; nothing is measured or sent. */
package com.newrelic.agent.android.instrumentation;

import org.json.JSONException;
import org.json.JSONObject;

public final class JSONObjectInstrumentation {
    private JSONObjectInstrumentation() {
    }

    public static JSONObject init(String json) throws JSONException {
        return new JSONObject(json);
    }

    public static String toString(JSONObject object) {
        return object.toString();
    }
}
