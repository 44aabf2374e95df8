/*
 * Handles the transaction detail response for a TransInfoPresenter. It keeps the InvoiceInfo that
 * the request was made for, so a failure can be reported against that record.
 */
package app.wallet.transrecord;

import org.json.JSONObject;

import app.pay.callback.BaseCallback;
import app.net.http.RequestResult;
import pay.api.model.InvoiceInfo;
import mvp.view.PayView;

/**
 * @desc: 交易详情请求的回调
 */

public class TransDetailCallback extends BaseCallback<JSONObject> {

    public final TransInfoPresenter presenter;
    public final InvoiceInfo transDetail;

    public TransDetailCallback(TransInfoPresenter transInfoPresenter, PayView payView, InvoiceInfo model) {
        super(payView);
        presenter = transInfoPresenter;
        transDetail = model;
    }

    @Override
    public void onSuccess(JSONObject data) {
        super.onSuccess(data);
        if (presenter.hasView()) {
            presenter.getView().showDetail();
        }
    }


    @Override
    public void onFailure(RequestResult result) {
        // Failure skips the base failure handling. It closes the dialog itself and gives the view
        // both the record and the result, but only while a view is attached.
        if (presenter.hasView()) {
            presenter.getView().dismissDialog();
            presenter.getView().showDetailError(transDetail, result);
        }
    }
}
