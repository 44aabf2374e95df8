/*
 * Error built from a negative middleware result code. It looks up the app string named after the
 * code and uses it as the message; fromResult falls back to the backend's own message when no such
 * string exists. It needs the SDK's stored context, so the SDK must be initialized first.
 */
package com.ralnotra.sdk.connectors.middleware;

import android.content.Context;

import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.McDonalds;

/**
 * An error result of the middleware: its result code (negative) with the app's message for it
 * (the string "ecp_error_&lt;code without sign&gt;").
 */
public class MWException extends AsyncException {

    private final String mMessage;

    private MWException(int resultCode, String message) {
        super(resultCode, null, message);
        // The code is stored both as the connector code and as the ECP result code.
        setEcpResultCode(resultCode);
        // Kept apart so getLocalizedMessage returns the same text as the message given here.
        mMessage = message;
    }

    /**
     * The error for a result code, or null when the app has no message for that code.
     */
    public static MWException fromErrorCode(int resultCode) {
        Context context = McDonalds.getContext();
        // The sign is dropped from the name: code -1036 looks up the string "ecp_error_1036";
        // getIdentifier returns 0 when no such string exists.
        int id = context.getResources().getIdentifier("ecp_error_" + Math.abs(resultCode), "string", context.getPackageName());
        return id == 0 ? null : new MWException(resultCode, context.getString(id));
    }

    public static MWException fromErrorCode(Integer resultCode) {
        return resultCode == null ? null : fromErrorCode(resultCode.intValue());
    }

    /**
     * The error for a result code, with the backend's own message when the app has none.
     */
    public static MWException fromResult(int resultCode, String serverMessage) {
        MWException known = fromErrorCode(resultCode);
        // Example: a code with no app string still gives an error, with the backend's message, so
        // fromResult never returns null.
        return known != null ? known : new MWException(resultCode, serverMessage);
    }

    @Override
    public String getLocalizedMessage() {
        return mMessage;
    }
}
