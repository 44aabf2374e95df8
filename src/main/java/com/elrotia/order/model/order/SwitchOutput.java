/*
 * Result of a switch call: a success flag, an OrderOutput in confirmInfo, and validation info.
 */
package com.elrotia.order.model.order;

public class SwitchOutput {

    // 成功true 失败false
    public boolean switchResult;
    public OrderOutput confirmInfo;
    public ValidationInfo validationInfo;
}
