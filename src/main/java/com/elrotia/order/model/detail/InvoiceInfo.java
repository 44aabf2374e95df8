package com.elrotia.order.model.detail;

/**
 * Invoice amounts, title and status for an order. The amounts are kept as strings.
 */
public class InvoiceInfo {
    public int type; // 是否可以开发票状态
    public String totalAmount; // 发票总金额
    public String taxAmount; // 发票税费
    public String realAmount; // 实际发票金额
    public String invoicingTips; // 发票金额的详细说明
    public String title; // 发票抬头
    public String invoiceType; // 发票类型
    public String invoiceStatus; // 查询状态
    public String pdfUrl; // 电子发票下载地址
    public int status;
}
