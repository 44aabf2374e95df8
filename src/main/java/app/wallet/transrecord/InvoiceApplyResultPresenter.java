/*
 * Chooses which invoice application outcome the TransRecordView shows when the presenter starts,
 * based on the model's success flag.
 */
package app.wallet.transrecord;

import cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.transrecord.InvoiceApplyResultDataModel;

import mvp.view.BasePresenter;

/**
 * @desc: 发票申请结果Presenter
 *
 */

public class InvoiceApplyResultPresenter extends BasePresenter<InvoiceApplyResultDataModel, TransRecordView> {
    public InvoiceApplyResultPresenter(InvoiceApplyResultDataModel model) {
        super(model);
    }

    @Override
    public void onStart() {
        // True shows the applying state and false the rejected one; if no view is attached,
        // nothing is shown.
        if (model.getSuccess()) {
            if (hasView()) {
                getView().showApplying();
            }
        } else {
            if (hasView()) {
                getView().showRejected();
            }
        }
    }
}
