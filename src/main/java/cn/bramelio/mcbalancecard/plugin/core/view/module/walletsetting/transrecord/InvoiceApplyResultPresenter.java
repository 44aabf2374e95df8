/*
 * Shows the invoice result when the presenter starts, choosing the success or failure view from
 * the initial data's flag. No remote call is made.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.transrecord;

import cn.bramelio.mcbalancecard.plugin.core.view.BasePresenter;

/**
 * 开票结果页面职责是实现View和Model层的交互，从Model中获取View要显示的数据，展示到View中
 */

public class InvoiceApplyResultPresenter extends BasePresenter<InvoiceApplyResultDataModel, InvoiceApplyResultContract.InvoiceApplyResultViewAble>
        implements InvoiceApplyResultContract.InvoiceApplyResultPresenterAble {


    public InvoiceApplyResultPresenter(InvoiceApplyResultDataModel initData) {
        super(initData);
    }

    @Override
    public void onStart() {
        super.onStart();
        //根据开票申请结果标志来决定视图的显示
        if (initData.isApplySucc()) {//申请成功
            // The attached-view check sits inside each branch, so a detached view gets neither
            // page and the flag has no effect.
            if (isViewAttached()) {
                getView().showApplySuccView();
            }
        } else { //申请失败
            if (isViewAttached()) {
                getView().showApplyFailView();
            }
        }
    }
}
