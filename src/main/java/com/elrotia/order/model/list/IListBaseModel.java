/*
 * Gives each order list entry an integer view type through getListType.
 */
package com.elrotia.order.model.list;

public interface IListBaseModel {
    int getListType();
}
