/*
 * Callback passed to startInvoiceFlow that receives the invoice result model.
 */
package cn.bramelio.mcbalancecard.plugin.api.listener;

import cn.bramelio.mcbalancecard.plugin.api.model.InvoicResultModel;

/**
 * 发票结果回调接口
 */

public interface InvoiceResultListener {

    void onInvoiceCallBack(InvoicResultModel resultModel);

}
