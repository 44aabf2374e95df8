package com.ralnotra.mcdcoreapp.listeners;

import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncToken;

/**
 * Interface used to capture response from async call and perform action based on response.
 * onresponse of this interface provides exception while making a async call.
 *
 */

public interface McDAsyncListener<T> {

    /**
     * Called once per async call; the exception argument carries the failure when the call did not
     * succeed.
     */
    void onResponse(T t, AsyncToken token, AsyncException exception);
}
