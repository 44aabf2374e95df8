/*
 * Contract for the models here to report an integer type code.
 */
package com.elrotia.order.model.order;

public interface IBaseModel {
    int getType();
}
