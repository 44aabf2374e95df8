/*
 * Pairs a parsed JSON object with a validity flag; valid starts false until setValid is called.
 */
package net.rentarex.validation;

import org.json.JSONObject;

public class JsonResponse {

    public boolean valid;
    public JSONObject json;

    public JsonResponse(JSONObject json) {
        this.json = json;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public boolean getValid() {
        return valid;
    }

    public JSONObject getJson() {
        return json;
    }
}
