/*
 * Builds the error for a failed sign-on status, with a localized message looked up by its code and
 * no server code.
 */
package com.ralnotra.sdk.sso;

import android.content.Context;

import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.McDonalds;

import java.util.Locale;

/**
 * A status of the loyalty (sign-on) backend other than "0": its code, with the app's message for it
 * (the string "sso_error_&lt;code&gt;") when it has one.
 */
public class SSOException extends AsyncException {

    private SSOException(int code, String message) {
        super(code, null, message);
    }

    public static SSOException fromErrorCode(int code) {
        Context context = McDonalds.getContext();
        int id = context == null ? 0
                : context.getResources().getIdentifier("sso_error_" + code, "string", context.getPackageName());
        // For example, code 1002 looks up sso_error_1002. With no such string or no context, the
        // message is "error 1002", formatted with Locale.US so the digits stay ASCII.
        return new SSOException(code, id != 0 ? context.getString(id) : String.format(Locale.US, "error %d", code));
    }
}
