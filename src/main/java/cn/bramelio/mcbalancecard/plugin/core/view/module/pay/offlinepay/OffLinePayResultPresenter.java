/*
 * Drives the offline pay result screen: on start it shows success or failure from the initial
 * model. When the next button is pressed after a success, it returns to the calling app. After a
 * failure, it chains two requests: a balance query whose result is kept in userBalance, then a pay
 * QR request whose payAuthCode and saved balance build the model for the QR pay page. The loading
 * indicator shown before the first request is dismissed where the chain ends, and every callback
 * touches the view only while it is attached.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.pay.offlinepay;

import android.view.View;

import cn.bramelio.mcbalancecard.plugin.core.conf.PluginError;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.BaseCallBack;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.ErrorMsg;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.TaskWorkType;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.impl.OffLinePayGetPayQrApi;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.impl.QueryAccountMsgApi;
import cn.bramelio.mcbalancecard.plugin.core.mamanger.CallBackAppManager;
import cn.bramelio.mcbalancecard.plugin.core.view.BasePresenter;
import app.loading.hud.LoadingStyle;
import cn.bramelio.mcbalancecard.plugin.utils.JSONUtils;
import cn.bramelio.mcbalancecard.plugin.utils.StringUtils;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OffLinePayResultPresenter extends BasePresenter<OffLinePayResultDataModel, OffLinePayResultContract.OffLinePayResultView>
        implements OffLinePayResultContract.OffLinePayResultPresenterAble {

    /**
     * Set by the balance query handler before the QR request is sent, and read when that request
     * succeeds, so it holds the balance from the most recent successful query.
     */
    private String userBalance;

    public OffLinePayResultPresenter(OffLinePayResultDataModel initData) {
        super(initData);
    }

    @Override
    public void onStart() {
        super.onStart();
        // On failure the view gets the failure reason text instead of an amount.
        if (initData.isTransSucc()) {
            getView().showTransSuccView(initData.getTransAmt());
        } else {
            getView().showTransFailsView(initData.getTransFailReason());
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only the next button is acted on, but every click still reaches the tracking call at the
        // end.
        if(v.getId() == cn.bramelio.mcbalancecard.plugin.R.id.next_bn){
            if (initData.isTransSucc()) {
                // A success needs no further request; the calling app gets the success response
                // and the back stack is cleared.
                getView().jumpToAppAndClearBackStack(CallBackAppManager.PluginResp.getSuccResp());
            } else {
                // The loading indicator shown here stays up across both requests and is dismissed
                // by one of the handler callbacks.
                getView().showLoading(LoadingStyle.POINT_RHYTHM);
                // Capacity 2 fits the two entries taken from the merchant data, the "userId" and
                // "token" values.
                Map<String, Object> params = new HashMap<>(2);
                params.put("userId", ((OffLinePayResultDataModel) initData).getMchData().get("userId"));
                params.put("token", ((OffLinePayResultDataModel) initData).getMchData().get("token"));
                // The request object is not kept; its outcome arrives only through
                // QueryAccMsgHandler.
                new QueryAccountMsgApi(new JSONObject(params), TaskWorkType.SERIALIZATION, new QueryAccMsgHandler());
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Handles the balance query. Success with a balance moves on to the QR request, and every
     * other outcome dismisses loading and shows a toast.
     */
    private class QueryAccMsgHandler extends BaseCallBack {
        @Override
        public void onSucc(Object result) {
            handleBalanceResponse((JSONObject) result);
        }

        public void handleBalanceResponse(JSONObject result) {
            // A missing "balance" key falls back to "", which takes the blank branch.
            String balance = JSONUtils.getString(result, "balance", "");
            // A blank balance stops the chain, so the loading indicator is dismissed on this
            // path.
            if (StringUtils.isBlank(balance)) {
                if(isViewAttached()){
                    getView().dismissLoading();
                    getView().showToast(PluginError.SYSTEM_ERROR.getErrorMsg() + "余额为空");
                }
            } else {
                // Stored before the QR request is sent because OfflinePayGetPayQrHandler needs it
                // to build the QR pay model.
                userBalance = balance;
                Map<String, Object> params = new HashMap<>(2);
                // The same userId value is sent under the key "memberId" for this request.
                params.put("memberId", ((OffLinePayResultDataModel) initData).getMchData().get("userId"));
                params.put("token", ((OffLinePayResultDataModel) initData).getMchData().get("token"));
                new OffLinePayGetPayQrApi(new JSONObject(params), TaskWorkType.SERIALIZATION, new OfflinePayGetPayQrHandler());
            }
        }

        @Override
        public void onError(ErrorMsg errorMsg) {
            if(isViewAttached()){
                getView().dismissLoading();
                // The toast uses errorMsg's string form followed by its error code in square
                // brackets.
                getView().showToast(errorMsg + "[" + errorMsg.getErrorCode() + "]");
            }
        }

        @Override
        public void onCheckSignError() {
            if(isViewAttached()){
                getView().dismissLoading();
                getView().showToast(PluginError.CHECK_SIGN_ERROR.getErrorMsg());
            }
        }

        @Override
        public void onTimeOut() {
            if(isViewAttached()){
                getView().dismissLoading();
                getView().showToast(PluginError.TIME_OUT.getErrorMsg());
            }
        }

        @Override
        public void onDecryptError() {
            if(isViewAttached()){
                getView().dismissLoading();
                getView().showToast(PluginError.DECRYPT_ERROR.getErrorMsg());
            }
        }

        @Override
        public void onException(Exception e) {
            // The stack trace is printed even when no view is attached to receive the toast.
            e.printStackTrace();
            if(isViewAttached()){
                getView().dismissLoading();
                getView().showToast(e.getLocalizedMessage());
            }
        }
    }

    /**
     * Handles the pay QR request, the last step of the chain, so each of its callbacks dismisses
     * loading.
     */
    private class OfflinePayGetPayQrHandler extends BaseCallBack {
        @Override
        public void onSucc(Object result) {
            handlePayQrResponse((JSONObject) result);
        }

        public void handlePayQrResponse(JSONObject result) {
            if(isViewAttached()){
                // Loading is dismissed before payAuthCode is checked, so both outcomes end with it
                // hidden.
                getView().dismissLoading();
                String payAuthCode = JSONUtils.getString(result, "payAuthCode", "");
                // A missing or blank payAuthCode shows a system error and leaves the user on this
                // page.
                if (StringUtils.isBlank(payAuthCode)) {
                    getView().showToast(PluginError.SYSTEM_ERROR.getErrorMsg());
                } else {
                    // Combines the QR code from this response with the balance saved by the
                    // previous step, then adds data from initData through fromMhtDataModel.
                    OffLineQrPayDataModel dataModel = new OffLineQrPayDataModel(payAuthCode, userBalance);
                    dataModel.fromMhtDataModel(initData);
                    getView().jumpToOffLineQrPayPage(dataModel);
                }
            }
        }

        @Override
        public void onError(ErrorMsg errorMsg) {
            if (isViewAttached()){
                getView().dismissLoading();
                // This toast uses getErrorMsg() with full-width brackets, unlike the balance
                // handler's.
                getView().showToast(errorMsg.getErrorMsg() + "【" + errorMsg.getErrorCode() + "】");
            }
        }

        @Override
        public void onCheckSignError() {
            if (isViewAttached()){
                getView().dismissLoading();
                getView().showToast(PluginError.CHECK_SIGN_ERROR.getErrorMsg());
            }
        }

        @Override
        public void onTimeOut() {
            if (isViewAttached()){
                getView().dismissLoading();
                getView().showToast(PluginError.TIME_OUT.getErrorMsg());
            }
        }

        @Override
        public void onDecryptError() {
            if (isViewAttached()){
                getView().dismissLoading();
                getView().showToast(PluginError.DECRYPT_ERROR.getErrorMsg());
            }
        }

        @Override
        public void onException(Exception e) {
            e.printStackTrace();
            if(isViewAttached()){
                getView().dismissLoading();
                getView().showToast(e.getLocalizedMessage());
            }
        }
    }
}
