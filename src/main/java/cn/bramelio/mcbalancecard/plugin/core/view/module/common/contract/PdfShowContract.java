/*
 * Contract between the PDF preview screen and its presenter. The presenter fetches the PDF, and
 * the view shows download progress as a percentage, hides the bar, and displays the file from a
 * local path.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.common.contract;

import cn.bramelio.mcbalancecard.plugin.core.view.BaseViewAble;

/**
 *
 * <br> 作用：pdf 下载预览
 */
public interface PdfShowContract {

    interface PresenterAble {

        /**
         * 获取pdf
         */
        void getPdf();
    }


    interface ViewAble extends BaseViewAble {

        /**
         * 显示pdf
         *
         * @param pdf 本地pdf文件路径
         */
        void showPdf(String pdf);

        /**
         * 更新进度条数据
         * @param progress
         */
        void updateProgressBarView(int progress);

        /**
         * 隐藏进度条
         */
        void goneProgressBarView();
    }
}
