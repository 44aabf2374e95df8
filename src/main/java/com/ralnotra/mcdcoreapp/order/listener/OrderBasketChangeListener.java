/*
 * Three no-argument callbacks for a basket being updated, opened or closed.
 */
package com.ralnotra.mcdcoreapp.order.listener;

public interface OrderBasketChangeListener {
    void onBasketUpdated();
    void onBasketOpen();
    void onBasketClosed();
}
