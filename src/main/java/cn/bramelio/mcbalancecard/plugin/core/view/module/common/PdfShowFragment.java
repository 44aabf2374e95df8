/*
 * Fragment that previews a PDF. Its presenter is built from the entry params carried in the
 * arguments bundle. When view data is initialized the presenter downloads the file, reports
 * progress to the progress bar, and returns a local path that is rendered in the PDFView. The
 * PDFView is recycled when the view is destroyed.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.common;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import cn.bramelio.mcbalancecard.plugin.R;
import cn.bramelio.mcbalancecard.plugin.core.view.BaseFragment;
import cn.bramelio.mcbalancecard.plugin.core.view.module.common.contract.PdfShowContract;
import cn.bramelio.mcbalancecard.plugin.core.view.module.common.entity.PdfShowEntryParams;
import cn.bramelio.mcbalancecard.plugin.core.view.module.common.presenter.PdfShowPresenter;
import cn.bramelio.mcbalancecard.plugin.core.view.widget.toolbar.IpnToolbar;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;

import java.io.File;

/**
 *
 * <br> 作用：pdf展示
 */
public class PdfShowFragment extends BaseFragment<PdfShowEntryParams, PdfShowPresenter> implements PdfShowContract.ViewAble {

    private PDFView mPdfvPdfshow;
    private ProgressBar mLoadPbPdfshow;

    public static PdfShowFragment newInstance(PdfShowEntryParams entryParams) {
        Bundle args = new Bundle();
        PdfShowFragment cf = new PdfShowFragment();
        // The params are put in the arguments bundle under the "DATA" key, which the system keeps
        // when it re-creates the fragment.
        args.putParcelable("DATA", entryParams);
        cf.setArguments(args);
        return cf;
    }

    @Override
    protected void initHeader(IpnToolbar toolbar) {
        toolbar.showDefaultToolbar(
                "发票预览", new IpnToolbar.IpnToolbarListener1() {
                    @Override
                    public void onBackBnClicked(View view) {
                        // Toolbar back pops to the previous fragment through the host activity's
                        // navigation API.
                        mAcViewApi.backToLastFragment();
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pdf_show;
    }

    @Override
    protected PdfShowPresenter bindPresenter() {
        return new PdfShowPresenter(initData);
    }

    @Override
    protected void initView(View v) {
        mLoadPbPdfshow = (ProgressBar) v.findViewById(R.id.pdfshow_load_pb);
        mPdfvPdfshow = v.findViewById(R.id.pdfshow_pdfv);
    }

    @Override
    protected void initViewData() {
        // Starts the download. Results come back through updateProgressBarView,
        // goneProgressBarView and showPdf.
        mPresenter.getPdf();
    }

    @Override
    public void showPdf(String pdf) {
        mPdfvPdfshow.fromFile(new File(pdf)) // 获取到下载的文件
                .defaultPage(1) // 设置的是第几页
                .enableAnnotationRendering(true) // 默认false ，渲染批注使用
                .scrollHandle(new DefaultScrollHandle(getContext())) // 页面侧部显示
                .load();
    }

    @Override
    public void updateProgressBarView(int progress) {
        // The null check skips progress updates that arrive before initView has bound the progress
        // bar.
        if (mLoadPbPdfshow != null) {
            mLoadPbPdfshow.setVisibility(View.VISIBLE);
            mLoadPbPdfshow.setProgress(progress);
        }
    }

    @Override
    public void goneProgressBarView() {
        if (mLoadPbPdfshow != null) {
            mLoadPbPdfshow.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Recycling frees the PDFView's rendering resources, and the isRecycled check keeps it
        // from being recycled twice.
        if (mPdfvPdfshow != null && !mPdfvPdfshow.isRecycled()) {
            mPdfvPdfshow.recycle();
        }
    }
}
