/*
 * Callback that delivers a single value of type T.
 */
package com.ralnotra.mcdcoreapp.web.util;

public interface OnReturnValue<T> {
        void onValue(T retValue);
}
