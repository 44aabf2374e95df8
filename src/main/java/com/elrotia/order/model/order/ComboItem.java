/*
 * Plain holder for one combo component's name and quantity.
 */
package com.elrotia.order.model.order;

public class ComboItem {
    public String name;
    public int quantity;
}
