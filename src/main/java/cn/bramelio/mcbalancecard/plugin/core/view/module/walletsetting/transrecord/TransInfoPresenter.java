/*
 * Submits invoice applications and downloads invoice PDFs for the transaction details page. An
 * invoice result arriving through onInvoiceCallBack becomes an eleven-entry request that also
 * carries the member id from the initial data's merchant map. The outcome of that serialized call
 * picks the success or failure view. PDF preview downloads into a cache directory through a
 * downloader created on first use, with this presenter as its listener. The loading indicator
 * shown before the download is closed in onSuccess or onFailure.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.transrecord;

import android.os.Handler;

import cn.bramelio.mcbalancecard.plugin.api.model.InvoicResultModel;
import cn.bramelio.mcbalancecard.plugin.core.data.ViewApiCallBack;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.ErrorMsg;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.TaskWorkType;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.downloads.DownloadFile;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.downloads.DownloadFileUrlConnectionImpl;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.impl.InvoiceApplyApi;
import cn.bramelio.mcbalancecard.plugin.core.view.BasePresenter;
import app.loading.hud.LoadingStyle;
import cn.bramelio.mcbalancecard.plugin.log.IpLogUtils;
import cn.bramelio.mcbalancecard.plugin.utils.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TransInfoPresenter extends BasePresenter<TransInfoDataModel, TransInfoContract.TransInfoViewAble>
        implements DownloadFile.Listener, TransInfoContract.TransInfoPresenterAble {

    /**
     * Created on the first preview and reused afterwards, always with this presenter as its
     * download listener.
     */
    private DownloadFileUrlConnectionImpl downloadFileUrlConnection;

    public TransInfoPresenter(TransInfoDataModel initData) {
        super(initData);
    }


    @Override
    public void notifyInvoiceMsg(InvoicResultModel invoicResultModel) {
        Map<String, Object> params = new HashMap<>(11);
        //开票类型
        params.put("invoiceType", String.valueOf(invoicResultModel.getInvoiceType()));
        //发票抬头
        params.put("invoiceName", invoicResultModel.getInvoiceName());
        //税号
        params.put("taxNumber", invoicResultModel.getTaxNumber());
        //企业地址
        params.put("companyAddress", invoicResultModel.getCompanyAddress());
        //企业电话
        params.put("companyPhone", invoicResultModel.getCompanyPhone());
        //开户银行
        params.put("bankName", invoicResultModel.getBankName());
        //开户账号
        params.put("bankAccount", invoicResultModel.getBankAccount());
        //发送到的手机号
        params.put("taxMobile", invoicResultModel.getTaxMobile());
        //发送到的邮箱
        params.put("taxEmail", invoicResultModel.getTaxEmail());
        //订单号
        params.put("orderId", invoicResultModel.getOrderID());
        params.put("memberId", initData.getMchData().get("userId"));

        // The success and failure views are shown only while a view is attached; the failure view
        // also receives the submitted invoice data.
        new InvoiceApplyApi(new JSONObject(params), TaskWorkType.SERIALIZATION, new ViewApiCallBack<JSONObject>(getView()) {
            @Override
            public void onSucc(JSONObject result) {
                super.onSucc(result);
                if (isViewAttached()) {
                    getView().showApplyInvoiceSuccView();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                // onError skips super.onError and closes the loading indicator itself. It then
                // passes the submitted invoice data together with the error to the failure view.
                if (isViewAttached()) {
                    getView().dismissLoading();
                    getView().showApplyInvoiceFailView(invoicResultModel, errorMsg);
                }
            }
        });


    }

    @Override
    public void preViewPdf(String pdfUrl) {
        IpLogUtils.d("bramelio", "------------开始下载PDF----------");
        // The target path is the PDF cache directory joined with the file name taken from the URL.
        File generalDir = FileUtils.createPdfCacheDir(getView().getContext());
        if (downloadFileUrlConnection == null) {
            // new Handler() binds to the calling thread's looper, so preViewPdf must run on a
            // thread that has one, such as the main thread.
            downloadFileUrlConnection =
                    new DownloadFileUrlConnectionImpl(getView().getContext(), new Handler(), this);
        }
        // Loading is shown right before the download starts, and both onSuccess and onFailure
        // dismiss it.
        getView().showLoading(LoadingStyle.POINT_RHYTHM);
        downloadFileUrlConnection.download(pdfUrl, new File(generalDir, FileUtils.extractFileNameFromURL(pdfUrl))
                .getAbsolutePath());
    }

    @Override
    public void onInvoiceCallBack(InvoicResultModel invoicResultModel) {
        IpLogUtils.d(invoicResultModel);
        // An invoice result from the listener interface is submitted at once through
        // notifyInvoiceMsg.
        notifyInvoiceMsg(invoicResultModel);
    }

    @Override
    public void onSuccess(String url, String localFilePath) {
        IpLogUtils.d("bramelio", "------------下载PDF完成----------");
        // These download callbacks call getView() with no isViewAttached check.
        getView().dismissLoading();
        getView().showPdfByApp(localFilePath);
    }

    @Override
    public void onFailure(Exception e) {
        IpLogUtils.d("bramelio", "------------下载PDF失败----------");
        // A failure only closes the loading indicator; the exception is not shown to the user and
        // is not logged.
        getView().dismissLoading();
    }

    @Override
    public void onProgressUpdate(int progress, int max) {
        // Progress is only logged; the view is not updated.
        IpLogUtils.d("bramelio", "------------下载PDF中" + progress + "----------");
    }
}
