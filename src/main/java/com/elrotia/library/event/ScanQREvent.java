/*
 * Immutable: the result is fixed at construction and read back unchanged.
 */
package com.elrotia.library.event;

/**
 * A scan result handed back to the page that opened the scanner.
 */
public class ScanQREvent implements BaseEvent {

    private final String result;

    public ScanQREvent(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }
}
