/*
 * Single callback type of the SDK: every call ends in one onResponse. The default methods are
 * short forms that all end in onResponse, so an implementer writes only that method and gets the
 * other forms for free.
 */
package com.ralnotra.sdk;

/**
 * Callback of every asynchronous SDK call: exactly one response per call, with the token of the
 * call and the error (null on success).
 */
public interface AsyncListener<T> {

    void onResponse(T response, AsyncToken token, AsyncException exception);

    /**
     * Success form used by the recipe processors; the same as a response without error.
     */
    default void onSuccess(T response) {
        onResponse(response, null, null);
    }

    /**
     * Failure form used by the recipe processors; the same as a response with only the error.
     */
    default void onFailure(AsyncException exception) {
        onResponse(null, null, exception);
    }

    /**
     * Form used by callers that hold a plain {@link Exception}: it is handed on as an
     * {@link AsyncException} carrying its message.
     */
    default void onQueryComplete(T response, AsyncToken token, Exception exception) {
        AsyncException error = null;
        // An AsyncException is passed on as is, codes included; any other exception keeps only its
        // message, and null stays null so the call counts as a success.
        if (exception instanceof AsyncException) {
            error = (AsyncException) exception;
        } else if (exception != null) {
            error = new AsyncException(exception.getMessage());
        }
        onResponse(response, token, error);
    }
}
