/*
 * Carries no data; only its type tells receivers what happened.
 */
package com.elrotia.library.event.order;

public class InvoiceEvent {
    public InvoiceEvent(){

    }
}
