/*
 * One entry of the order status history: a time point, a name and a current-state marker.
 */
package com.elrotia.order.model.detail;

public class ProcessNode {
    public String processNode; // 流程时间点
    public String processNodeName; // 流程名称
    public int isCurrent; // 是否当前状态
}
