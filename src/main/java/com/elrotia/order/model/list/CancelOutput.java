/*
 * Response for a cancel request, holding the reasons to offer and whether the application
 * succeeded.
 */
package com.elrotia.order.model.list;

import java.io.Serializable;
import java.util.List;

public class CancelOutput implements Serializable {
    public List<CancelReason> cancelReasonList; // 原因列表
    public boolean applyResult;                 // 申请是否成功
}
