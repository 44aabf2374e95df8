/*
 * Contract for order-detail list rows: each one reports an integer view type.
 */
package com.elrotia.order.model.detail;

/**
 * 描述：单个列表项
 */
public interface IBaseDetail {
    int getDetailType();
}
