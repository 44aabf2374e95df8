/*
 * Contract for the invoice result page. The view has exactly two outcomes, success or failure, and
 * the presenter interface declares no methods.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.transrecord;

import cn.bramelio.mcbalancecard.plugin.core.view.BaseViewAble;

/**
 * 发票申领结果初始化页面显示的操作
 */

public interface InvoiceApplyResultContract {
    interface InvoiceApplyResultViewAble extends BaseViewAble {

        /**
         * 显示发票申请成功页面
         */
        void showApplySuccView();

        /**
         * 显示发票申请失败页面
         */
        void showApplyFailView();
    }


    interface InvoiceApplyResultPresenterAble {

    }

}
