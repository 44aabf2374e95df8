package com.ralnotra.mcdcoreapp.web.util;

/**
 * Callback through which native code answers a JavaScript bridge call.
 */
public interface CompletionHandler<T> {
    void complete(); // trigger call back function without data response back
    void complete(T retValue); // trigger call back function with data response back
    void setProgressData(T value); // get intermediate data for progress bar use
}
