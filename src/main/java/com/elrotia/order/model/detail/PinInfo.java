/*
 * Serializable holder for the list of users attached to an order.
 */
package com.elrotia.order.model.detail;

import java.io.Serializable;
import java.util.List;

public class PinInfo implements Serializable {
    public List<User> users;
}
