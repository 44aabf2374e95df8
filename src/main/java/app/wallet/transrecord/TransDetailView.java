package app.wallet.transrecord;

import app.net.http.RequestResult;
import pay.api.model.InvoiceInfo;
import mvp.view.PayView;

/**
 * @desc: 交易详情的View
 */

public interface TransDetailView extends PayView {
    /**
     * 展示交易详情
     */
    void showDetail();

    /**
     * 交易详情请求失败
     *
     * @param transDetail 对应请求的交易记录
     * @param result      错误信息
     */
    void showDetailError(InvoiceInfo transDetail, RequestResult result);

    /**
     * The path points to the downloaded file under the PDF directory.
     */
    void openPdf(String pdfLocalPath);
}
