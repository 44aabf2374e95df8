/*
 * Collects a fixed number of async results and answers the listener once, when the last one
 * reports. success and error may be called from several threads: the list, first error and count
 * change under the object's lock. A result and an error of the same call must not both be
 * reported, or the count reaches the total too early.
 */
package com.ralnotra.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins a known number of asynchronous results: each call reports once through {@link #success}
 * or {@link #error}; when all have reported, the listener gets the successful results in the order
 * they came, with the first error (null when none). A counter of zero answers at once.
 */
public class AsyncCounter<T> {

    private final int mExpected;
    private final AsyncListener<List<T>> mListener;
    private final List<T> mResults = new ArrayList<>();
    private AsyncException mError;
    private int mReported;

    public AsyncCounter(int expected, AsyncListener<List<T>> listener) {
        mExpected = expected;
        mListener = listener;
        // With zero or fewer expected the listener answers here, inside the constructor, with an
        // empty list and no error; no later report can reach that count again.
        if (expected <= 0) {
            listener.onResponse(mResults, null, null);
        }
    }

    public void success(T result) {
        synchronized (this) {
            mResults.add(result);
        }
        reported();
    }

    public void error(AsyncException error) {
        synchronized (this) {
            if (mError == null) {
                // Only the first error is kept; a null error still counts as a failure, through a
                // plain AsyncException.
                mError = error != null ? error : new AsyncException();
            }
        }
        reported();
    }

    private void reported() {
        boolean done;
        synchronized (this) {
            mReported++;
            // The count must equal the total exactly: with 3 expected, the third report fires the
            // listener and a fourth does not fire it again.
            done = mReported == mExpected;
        }
        if (done) {
            // Called outside the lock, so the listener can take its time or call back into other
            // code without holding this counter.
            mListener.onResponse(mResults, null, mError);
        }
    }
}
