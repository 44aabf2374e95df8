/*
 * Sends JSON requests to the geo backend and decodes its replies for the search utilities in this
 * package. post wraps the caller's already-serialized content, together with a service id and an
 * action id, in a BaseRquestBean. It serializes that envelope and posts it to the configured base
 * URL, or to the built-in one when none is configured. WrappedCallBack reads the reply's status
 * field and turns the data string into a typed list, or the message into an error, for its
 * subclass. All requests share one static AsyncHttpClient.
 */
package com.raldavel.mcdonalds_library.Util;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

final class NetUtil {
    private static String baseUrl = "https://geo-service.example/client";
    /**
     * 3000 ms. It is applied to the shared client at the start of every post, so it replaces any
     * timeout set on the client elsewhere.
     */
    private static int mTimeOut = 3 * 1000;

    private static String mEncode = "UTF-8";
    private static String contentType = "application/json";

    /**
     * One client, with plain HTTP on port 80 and HTTPS on port 443, is shared by every request
     * from every utility.
     */
    private static AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);

    static void post(Context context, int service_id, int action_id, String content, JsonHttpResponseHandler jsonHttpResponseHandler) {
        client.setTimeout(mTimeOut);
        // content is already a JSON string, so it is embedded as a string value inside the
        // envelope rather than as a nested object.
        String jsonStr = JsonUtil.toJson(new BaseRquestBean(content, service_id, action_id));
        // the API configuration's geo service entry, when it names one, points the searches at that address
        String configured = com.ralnotra.sdk.services.configuration.Configuration.getSharedInstance().getStringForKey("connectors.GeoService.baseUrl");
        client.post(context, configured != null ? configured : baseUrl, new StringEntity(jsonStr, mEncode), contentType, jsonHttpResponseHandler);
    }

    /**
     * Subclasses pass the element class in, because the generic type is erased at runtime and
     * json2List needs a concrete class to build each T.
     */
    static abstract class WrappedCallBack<T> extends JsonHttpResponseHandler {

        private Class<T> aClass;

        public WrappedCallBack(Class<T> aClass) {
            this.aClass = aClass;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                int status = response.getInt("status");
                // Only status 1 counts as success. A reply with status 1 has its data string
                // parsed into the list. A reply with status 0 and msg "x" calls onFailure(0, "x").
                if (status == 1) {
                    onSuccess(JsonUtil.json2List(response.getString("data"), aClass));
                } else {
                    onFailure(status, response.getString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            // Transport failures are reported as code 0 with the throwable's message, whatever
            // HTTP status arrived.
            onFailure(0,throwable.getMessage());
        }

        public abstract void onSuccess(List<T> data);

        public abstract void onFailure(int errorCode, String message);
    }
    /***********************以下为内部使用类*************************/

    static class BaseRquestBean {
        private String content;
        private int serviceId;
        private int actionId;

        public BaseRquestBean(String content, int serviceId, int actionId) {
            this.content = content;
            this.serviceId = serviceId;
            this.actionId = actionId;
        }
    }
}
