package cn.bramelio.mcbalancecard.plugin.core.view.module.common.contract;

import cn.bramelio.mcbalancecard.plugin.core.view.BaseViewAble;

/**
 *
 * <br> 作用：网页展示
 */
public interface WebShowContract {

    /**
     * Empty marker: the web page presenter needs no calls from the view.
     */
    interface PresenterAble {

    }


    interface ViewAble extends BaseViewAble {

        /**
         * 展示网页
         * @param webUr 网页路径
         */
        void showWebPage(String webUr);

        /**
         * 更新WebView进度条进度
         * @param progress 进度
         */
        void updateWebShowProgressBar(int progress);
    }
}
