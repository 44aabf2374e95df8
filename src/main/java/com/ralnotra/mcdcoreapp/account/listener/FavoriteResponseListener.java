/*
 * Single-method callback that passes one boolean result to its implementer.
 */
package com.ralnotra.mcdcoreapp.account.listener;

public
interface FavoriteResponseListener {
    void onResponse(boolean IsAdded);
}
