/*
 * Reads the invoice answer's envelope and exposes it as either an error or a parsed result.
 */
package com.ralnotra.sdk.connectors.middleware.response;

import com.google.gson.JsonElement;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.connectors.middleware.MWException;
import com.ralnotra.sdk.connectors.middleware.MiddlewareConnector;
import com.ralnotra.sdk.modules.models.InvoiceRequestResult;

/**
 * The middleware's answer to a tax invoice request.
 */
public class MWInvoiceResponse {

    private int resultCode;
    private String message;
    private JsonElement data;

    public AsyncException getError() {
        // Code 1 is the only success; any other code becomes an MWException carrying the message.
        return resultCode == 1 ? null : MWException.fromResult(resultCode, message);
    }

    public InvoiceRequestResult getResult() {
        // Parsed with the connector's Gson; absent data gives null.
        return MiddlewareConnector.getGson().fromJson(data, InvoiceRequestResult.class);
    }
}
