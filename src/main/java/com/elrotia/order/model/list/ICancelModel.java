/*
 * Row model for the cancel list; getType tells title, reason and remark rows apart.
 */
package com.elrotia.order.model.list;

public interface ICancelModel {
    int getType();
}
