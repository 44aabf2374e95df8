/*
 * Extends OrderDetailInput's fields with the chosen reason code, remark and token.
 */
package com.elrotia.order.model.list;

import com.elrotia.order.model.detail.OrderDetailInput;

public class CancelSubmitInput extends OrderDetailInput {
    public String cancelReasonCode;
    public String cancelRemark;
    public String token;
}
