/*
 * Contract for the transaction details page. The presenter submits invoice applications, which
 * also arrive as InvoiceResultListener callbacks, and downloads invoice PDFs. The view shows the
 * apply success or failure page, with a failure carrying both the submitted invoice data and the
 * error. It also opens a downloaded PDF from its local path.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.transrecord;

import cn.bramelio.mcbalancecard.plugin.api.listener.InvoiceResultListener;
import cn.bramelio.mcbalancecard.plugin.api.model.InvoicResultModel;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.ErrorMsg;
import cn.bramelio.mcbalancecard.plugin.core.view.BaseViewAble;

public interface TransInfoContract {

    interface TransInfoViewAble extends BaseViewAble {

        /**
         * 显示申请开票失败页面
         *
         * @param invoicResultModel
         * @param errorMsg
         */
        void showApplyInvoiceFailView(InvoicResultModel invoicResultModel, ErrorMsg errorMsg);

        /**
         * 显示申请发票成功页面
         */
        void showApplyInvoiceSuccView();

        /**
         * 跳转到app显示Pdf
         *
         * @param localPdfPath
         */
        void showPdfByApp(String localPdfPath);


    }

    interface TransInfoPresenterAble extends InvoiceResultListener {

        /**
         * 通知接入方开票信息
         *
         * @param invoicResultModel
         */
        void notifyInvoiceMsg(InvoicResultModel invoicResultModel);

        /**
         * 预览pdf
         */
        void preViewPdf(String pdfLocalUrl);
    }
}
