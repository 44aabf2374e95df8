package com.elrotia.library.model;

/**
 * Asks the product list pages to close; its type alone is the signal.
 */
public class CloseActivityEvent {
}
