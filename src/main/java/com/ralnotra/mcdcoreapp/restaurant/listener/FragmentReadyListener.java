/*
 * Declares a single callback for signalling that a fragment has become ready.
 */
package com.ralnotra.mcdcoreapp.restaurant.listener;

public interface FragmentReadyListener {

    void onFragmentReady();

}
