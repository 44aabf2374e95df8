/*
 * Downloads a transaction's PDF into the PDF cache directory and then opens it. downloadPdf shows
 * a loading indicator and starts a Downloader that reports back to this presenter as its listener.
 * Success closes the indicator and opens the local file, an error only closes the indicator, and
 * progress is only logged.
 */
package app.wallet.transrecord;

import android.os.Handler;

import cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.transrecord.TransInfoDataModel;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import app.download3.DownloadApi;
import app.download3.Downloader;
import mvp.view.BasePresenter;
import app.loading.hud.LoadingStyle;
import app.pay.sdk.core.log.ResponseChecker;
import cn.bramelio.mcbalancecard.plugin.utils.FileUtils;
import compat.text.string.helper.StringConcat;

/**
 * @desc: 交易详情Presenter
 *
 */

public class TransInfoPresenter extends BasePresenter<TransInfoDataModel, TransDetailView> implements PdfDownloadTag, DownloadApi.DownloadListener {
    //pdf的下载器
    public Downloader pdfDownloader;

    public TransInfoPresenter(TransInfoDataModel transInfoDataModel) {
        super(transInfoDataModel);
    }

    @Override
    public void onSuccess(String url, String localPath) {
        ResponseChecker.log("walletlog", "------------下载PDF完成----------");
        getView().dismissDialog();
        getView().openPdf(localPath);
    }

    @Override
    public void onProgress(int current, int len) {
        ResponseChecker.log("walletlog", StringConcat.format("------------下载PDF中", current, "----------"));
    }

    @Override
    public void onError(Exception e) {
        ResponseChecker.log("walletlog", "------------下载PDF失败----------");
        getView().dismissDialog();
    }

    /**
     * 下载详情单
     *
     * @param downloadUrl
     */
    public void downloadPdf(String downloadUrl) {
        ResponseChecker.log("walletlog", "------------开始下载PDF----------");

        // The view must be attached because it supplies the context; the cache directory is
        // created if it does not exist yet.
        File pdfDir = FileUtils.createPdfCacheDir(getView().getContext());
        if (!pdfDir.exists()) {
            pdfDir.mkdir();
        }
        if (pdfDownloader == null) {
            // The Downloader is created once, with this presenter as its listener, and later
            // downloads reuse it.
            pdfDownloader = new Downloader(getView().getContext(), new Handler(), this);
        }
        getView().showFragment(LoadingStyle.POINT_RHYTHM);

        String downloadFileName;
        try {
            // The file name comes from the URL path only, so any query string is dropped; if the
            // URL cannot be parsed, the whole string becomes the file name.
            downloadFileName = FileUtils.extractFileNameFromURL(new URL(downloadUrl).getPath());
        } catch (MalformedURLException e) {
            e.printStackTrace();
            downloadFileName = downloadUrl;
        }
        File pdf = new File(pdfDir, downloadFileName);
        pdfDownloader.download(downloadUrl, pdf.getAbsolutePath());
    }
}
