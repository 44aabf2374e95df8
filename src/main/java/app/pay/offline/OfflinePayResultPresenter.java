/*
 * Drives the offline-pay result screen. On start it shows the model's tip or error. The next
 * button either reports success to the pay workflow or, after a failed result, fetches a payment
 * code for the offline QR screen. That path chains two requests: CloseAccountRequest answers
 * through BalanceCallback, which stores the returned balance and sends ClientTypeRequest.
 * ClientTypeRequest answers through OfflinePayCallback, which turns the returned payAuthCode and
 * the stored balance into an OffLineQrPayDataModel for showOfflineQr. The balance field is the one
 * piece of state the two callbacks share.
 */
package app.pay.offline;

import android.view.View;

import cn.bramelio.mcbalancecard.plugin.R;
import cn.bramelio.mcbalancecard.plugin.core.view.module.pay.offlinepay.OffLinePayResultDataModel;
import cn.bramelio.mcbalancecard.plugin.core.view.module.pay.offlinepay.OffLineQrPayDataModel;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.net.http.CallbackAdapter;
import app.net.http.DataFormat;
import app.net.http.RequestResult;
import app.pay.error.ErrorCode;
import app.request.ClientTypeRequest;
import app.request.CloseAccountRequest;
import app.util.SafeJsonUtil;
import app.loading.hud.LoadingStyle;
import app.util.AmountUtil;
import mvp.view.BasePresenter;
import mvp.view.PayView;
import pay.flow.PayWorkflow;

public class OfflinePayResultPresenter extends BasePresenter<OffLinePayResultDataModel, OfflinePayView> implements OfflinePayClickListener {

    /**
     * Written only by BalanceCallback.onSuccess, just before it sends ClientTypeRequest, so the
     * OfflinePayCallback created there reads a value already set; null until then.
     */
    public String balance;

    public OfflinePayResultPresenter(OffLinePayResultDataModel offLinePayResultDataModel) {
        super(offLinePayResultDataModel);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Clicks on any other view skip this branch but are still reported to tracking below.
        if (view.getId() == R.id.next_bn) {
            if (this.model.isSuccess()) {
                getView().onPayResult(PayWorkflow.Result.newSuccess());
            } else {
                // Each branch that ends the request chain dismisses this indicator again while a
                // view is attached.
                getView().showFragment(LoadingStyle.POINT_RHYTHM);
                Map<String, Object> params = new HashMap<>(2);
                // Example: params {userId: "u1", token: "t1"} give the body
                // {"userId":"u1","token":"t1"}.
                params.put("userId", model.getParams().get("userId"));
                params.put("token", model.getParams().get("token"));
                new CloseAccountRequest(new JSONObject(params), DataFormat.SERIALIZATION, new BalanceCallback());
            }
        }
        // Runs for every click, after the handling above.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onStart() {
        // The paid amount is shown as a tip on success, and the message as an error on failure.
        // The model keeps its constructor's third argument, the amount, in orderNo.
        if (this.model.isSuccess()) {
            getView().showTip(this.model.getOrderNo());
        } else {
            getView().showError(this.model.getMessage());
        }
    }

    public class BalanceCallback extends CallbackAdapter {
        public BalanceCallback() {
        }

        @Override
        public void onEmpty() {
            // Each error branch dismisses the loading dialog and toasts a message only while a
            // view is attached.
            if (OfflinePayResultPresenter.isAliveInBalanceSign(OfflinePayResultPresenter.this)) {
                OfflinePayResultPresenter.this.getView().dismissDialog();
                OfflinePayResultPresenter.this.getView().showToast(ErrorCode.CHECK_SIGN_ERROR.message);
            }
        }

        @Override
        public void onFailure(RequestResult requestResult) {
            if (OfflinePayResultPresenter.isAliveInException(OfflinePayResultPresenter.this)) {
                OfflinePayResultPresenter.this.getView().dismissDialog();
                // The toast shows the result's string form followed by its message in square
                // brackets.
                OfflinePayResultPresenter.this.getView().showToast(requestResult + "[" + requestResult.message + "]");
            }
        }

        @Override
        public void onComplete() {
            if (OfflinePayResultPresenter.isAliveInBalanceTimeout(OfflinePayResultPresenter.this)) {
                OfflinePayResultPresenter.this.getView().dismissDialog();
                OfflinePayResultPresenter.this.getView().showToast(ErrorCode.TIME_OUT.message);
            }
        }

        @Override
        public void onError(Exception exc) {
            // The stack trace is printed even when no view is attached to show the toast.
            exc.printStackTrace();
            if (OfflinePayResultPresenter.isAliveInBalanceException(OfflinePayResultPresenter.this)) {
                OfflinePayResultPresenter.this.getView().dismissDialog();
                OfflinePayResultPresenter.this.getView().showToast(exc.getLocalizedMessage());
            }
        }

        @Override
        public void onSuccess(Object obj) {
            // A missing balance key falls back to "", and the value is then judged by
            // AmountUtil.isEmpty.
            String value = SafeJsonUtil.getString((JSONObject) obj, "balance", "");
            // This branch removes the loading indicator and shows a toast, but only while a view
            // is attached.
            if (AmountUtil.isEmpty(value)) {
                if (OfflinePayResultPresenter.this.hasView()) {
                    // The view is cast to OfflinePayView, and the toast joins the system error
                    // message with the string resource error_balance_noenough.
                    OfflinePayResultPresenter.this.getView().dismissDialog();
                    ((OfflinePayView) OfflinePayResultPresenter.getViewForOfflinePay(OfflinePayResultPresenter.this)).showToast(ErrorCode.SYSTEM_ERROR.message + OfflinePayResultPresenter.this.getView().getContext().getString(R.string.error_balance_noenough));
                }
                // Returning stops the chain: balance keeps its earlier value and no
                // ClientTypeRequest is sent.
                return;
            }
            OfflinePayResultPresenter.this.balance = value;
            Map<String, Object> params = new HashMap<>(2);
            // The same user ID is sent under memberId this time; for example, userId "u1" goes out
            // as {"memberId":"u1","token":"t1"}.
            params.put("memberId", OfflinePayResultPresenter.this.model.getParams().get("userId"));
            params.put("token", OfflinePayResultPresenter.this.model.getParams().get("token"));
            new ClientTypeRequest((new JSONObject(params)), DataFormat.SERIALIZATION, new OfflinePayCallback());
        }

    }

    public class OfflinePayCallback extends CallbackAdapter {
        public OfflinePayCallback() {
        }

        @Override
        public void onEmpty() {
            if (OfflinePayResultPresenter.isAliveInSignError(OfflinePayResultPresenter.this)) {
                OfflinePayResultPresenter.this.getView().dismissDialog();
                OfflinePayResultPresenter.this.getView().showToast(ErrorCode.CHECK_SIGN_ERROR.message);
            }
        }

        @Override
        public void onFailure(RequestResult requestResult) {
            if (OfflinePayResultPresenter.isAliveInPayError(OfflinePayResultPresenter.this)) {
                OfflinePayResultPresenter.this.getView().dismissDialog();
                // This toast uses displayCode and full-width brackets, where the balance step used
                // the result's string form and square brackets.
                OfflinePayResultPresenter.this.getView().showToast(requestResult.displayCode + "【" + requestResult.message + "】");
            }
        }

        @Override
        public void onComplete() {
            if (OfflinePayResultPresenter.isAliveInTimeout(OfflinePayResultPresenter.this)) {
                OfflinePayResultPresenter.this.getView().dismissDialog();
                OfflinePayResultPresenter.this.getView().showToast(ErrorCode.TIME_OUT.message);
            }
        }

        @Override
        public void onError(Exception exc) {
            exc.printStackTrace();
            if (OfflinePayResultPresenter.isAliveInSignCheck(OfflinePayResultPresenter.this)) {
                OfflinePayResultPresenter.this.getView().dismissDialog();
                OfflinePayResultPresenter.this.getView().showToast(exc.getLocalizedMessage());
            }
        }

        @Override
        public void onSuccess(Object obj) {
            JSONObject response = (JSONObject) obj;
            // The view is checked before the response is read, so with no view attached nothing
            // further happens.
            if (OfflinePayResultPresenter.isAliveInBalanceError(OfflinePayResultPresenter.this)) {
                OfflinePayResultPresenter.this.getView().dismissDialog();
                String payAuthCode = SafeJsonUtil.getString(response, "payAuthCode", "");
                // Without a payAuthCode no QR model is built; the user sees only the system error
                // toast.
                if (AmountUtil.isEmpty(payAuthCode)) {
                    OfflinePayResultPresenter.this.getView().showToast(ErrorCode.SYSTEM_ERROR.message);
                    return;
                }
                // Example: payAuthCode "abc" and stored balance "12.50" give new
                // OffLineQrPayDataModel("abc", "12.50"); copyFrom then applies this presenter's
                // model before showOfflineQr.
                OffLineQrPayDataModel offLineQrPayDataModel = new OffLineQrPayDataModel(payAuthCode, OfflinePayResultPresenter.this.balance);
                offLineQrPayDataModel.copyFrom(OfflinePayResultPresenter.this.model);
                OfflinePayResultPresenter.this.getView().showOfflineQr(offLineQrPayDataModel);
            }
        }

    }

    /**
     * Each isAliveIn helper below returns hasView() for the presenter passed in; they differ only
     * in name.
     */
    public static boolean isAliveInBalanceSign(OfflinePayResultPresenter presenter) {
        return presenter.hasView();
    }

    public static boolean isAliveInBalanceTimeout(OfflinePayResultPresenter presenter) {
        return presenter.hasView();
    }

    public static boolean isAliveInBalanceException(OfflinePayResultPresenter presenter) {
        return presenter.hasView();
    }

    /**
     * Returns the view typed as PayView, so a caller needing OfflinePayView methods must cast it.
     */
    public static PayView getViewForOfflinePay(OfflinePayResultPresenter presenter) {
        return presenter.getView();
    }

    public static boolean isAliveInBalanceError(OfflinePayResultPresenter presenter) {
        return presenter.hasView();
    }

    public static boolean isAliveInPayError(OfflinePayResultPresenter presenter) {
        return presenter.hasView();
    }

    public static boolean isAliveInSignError(OfflinePayResultPresenter presenter) {
        return presenter.hasView();
    }

    public static boolean isAliveInTimeout(OfflinePayResultPresenter presenter) {
        return presenter.hasView();
    }

    public static boolean isAliveInSignCheck(OfflinePayResultPresenter presenter) {
        return presenter.hasView();
    }

    public static boolean isAliveInException(OfflinePayResultPresenter presenter) {
        return presenter.hasView();
    }
}
