/*
 * Single callback with no arguments and no result, named onbackForward.
 */
package com.ralnotra.mcdcoreapp.order.listener;

public interface MenuBackPressedListener {

    void onbackForward();

}
