/*
 * Contract for starting an invoice flow from a string map, with the outcome reported through an
 * InvoiceResultListener.
 */
package cn.bramelio.mcbalancecard.plugin.api;

import cn.bramelio.mcbalancecard.plugin.api.listener.InvoiceResultListener;

import java.util.Map;

public interface InvoicGetFormResultAble {

    void startInvoiceFlow(Map<String,String> invoiceMap, InvoiceResultListener resultListener);

}
