package com.elrotia.order.model.detail;

/**
 * Invoice status and links for an order.
 */
public class Invoice {
    public String invoiceType; // 开票类型
    public String desc; // 状态描述
    public String pdfUrl; // PDF发票链接
    public Integer code; // 查询状态
    public String actionUrl; // 订单开票操作跳转地址
}
