/*
 * EventBus message announcing React context readiness, with an optional load-failure flag.
 */
package com.elrotia.library.rn.load;

public class RNLoadEvent {
    public boolean loadException;

    public RNLoadEvent() {

    }

    public RNLoadEvent(boolean loadException) {
        this.loadException = loadException;
    }
}
