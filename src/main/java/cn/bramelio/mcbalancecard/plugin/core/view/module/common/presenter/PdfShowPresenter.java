/*
 * Presenter that downloads a PDF from the URL in its entry params into a cache directory and
 * drives the preview view. getPdf starts the download, and the downloader then calls
 * onProgressUpdate, onSuccess or onFailure. Each of these three callbacks checks that the view is
 * still attached before updating it.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.common.presenter;

import android.os.Handler;

import cn.bramelio.mcbalancecard.plugin.core.data.remote.downloads.DownloadFile;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.downloads.DownloadFileUrlConnectionImpl;
import cn.bramelio.mcbalancecard.plugin.core.view.BasePresenter;
import cn.bramelio.mcbalancecard.plugin.core.view.module.common.contract.PdfShowContract;
import cn.bramelio.mcbalancecard.plugin.core.view.module.common.entity.PdfShowEntryParams;
import cn.bramelio.mcbalancecard.plugin.utils.FileUtils;

import java.io.File;

/**
 *
 * <br> 作用：pdf下载预览
 */
public class PdfShowPresenter extends BasePresenter<PdfShowEntryParams, PdfShowContract.ViewAble> implements DownloadFile.Listener, PdfShowContract.PresenterAble {

    /**
     * Created on the first getPdf call and reused for later calls.
     */
    private DownloadFileUrlConnectionImpl downloadFileUrlConnection;

    public PdfShowPresenter(PdfShowEntryParams initData) {
        super(initData);
    }


    @Override
    public void onSuccess(String url, String destinationPath) {
        if (isViewAttached()){
            getView().goneProgressBarView();
            getView().showPdf(destinationPath);
        }
    }

    @Override
    public void onFailure(Exception e) {
        e.printStackTrace();
        if (isViewAttached()){
            getView().showToast(e.getMessage());
        }
    }

    @Override
    public void onProgressUpdate(int downloaded, int total) {
        // Widening to long before multiplying keeps downloaded * 100 from overflowing int; for
        // example, 30,000,000 of 60,000,000 bytes gives 3,000,000,000 / 60,000,000 = 50.
        int percent = (int) ((long) downloaded * 100 / total);
        if (isViewAttached()) {
            // Below 100 the bar shows the percentage and at 100 it is hidden; onSuccess hides it
            // again before showing the file.
            if (percent < 100) {
                getView().updateProgressBarView(percent);
            } else {
                getView().goneProgressBarView();
            }
        }
    }

    @Override
    public void getPdf() {
        String urlPath = initData.url;

        // getPdf reads the view's context without an attach check, so it must be called while the
        // view is attached.
        File pdfCacheDir = FileUtils.createPdfCacheDir(getView().getContext()); // 创建pdf保存的目录

        if (downloadFileUrlConnection == null) {
            // new Handler() binds to the calling thread's Looper, so the first getPdf call must
            // run on a thread that has one, such as the main thread.
            downloadFileUrlConnection = new DownloadFileUrlConnectionImpl(getView().getContext(), new Handler(), this);
        }

        String fileName = FileUtils.extractFileNameFromURL(urlPath);// 抽取文件名
        // The file name is taken from the URL, so the same URL always maps to the same cached
        // path.
        File outputFile = new File(pdfCacheDir, fileName); // 拼接路径
        downloadFileUrlConnection.download(urlPath, outputFile.getAbsolutePath());
    }
}
