/*
 * Keeps the returned order as raw JSON and parses it into an OrderView only when asked, using the
 * connector's shared Gson.
 */
package com.ralnotra.sdk.connectors.middleware.model;

import com.google.gson.JsonObject;
import com.ralnotra.sdk.connectors.middleware.MiddlewareConnector;
import com.ralnotra.sdk.modules.models.OrderView;

import java.io.Serializable;

/**
 * An order as the middleware sends it back (check-in, checkout, lookup); read into the SDK's
 * OrderView.
 */
public class MWOrderViewResult implements Serializable {

    private JsonObject orderView;

    public static OrderView toOrderView(MWOrderViewResult result) {
        // A null result or a missing order gives null, not an empty view.
        return result == null || result.orderView == null ? null
                : MiddlewareConnector.getGson().fromJson(result.orderView, OrderView.class);
    }
}
