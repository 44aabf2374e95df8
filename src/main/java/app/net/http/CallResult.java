/*
 * Carries the outcome of a call as a public success flag and, for the constructor taking a
 * JSONObject, the response JSON as well.
 */
package app.net.http;

import org.json.JSONObject;

public class CallResult {
    public boolean success;

    public JSONObject json;

    public CallResult(boolean valid, boolean success) {
        this.success = success;
    }

    public CallResult(JSONObject object, boolean valid, boolean success) {
        this.json = object;
        this.success = success;
    }

    public CallResult(Exception e) {
        this.success = false;
    }
}
