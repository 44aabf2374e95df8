/*
 * Event object that carries only the id of an address.
 */
package com.elrotia.order.model.order;

public class AddressEvent {

    /**
     * id : 地址id
     */
    public String id;

}
