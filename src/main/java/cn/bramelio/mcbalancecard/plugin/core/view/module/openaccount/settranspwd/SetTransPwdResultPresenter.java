/*
 * Runs the password-free payment switch on the result page. setUnPwdTrans calls SetUnPasswdPayApi
 * and setPwdTrans calls CancelUnPasswdPayApi, both with the member id as "userId" and the token
 * from initData. Each request has its own handler, which shows the requested state on success and
 * the opposite state on any failure path. This way the switch falls back whenever a request does
 * not succeed. Every handler override runs the base ViewApiCallBack method first and touches the
 * view only while it is attached.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.openaccount.settranspwd;

import cn.bramelio.mcbalancecard.plugin.core.data.ViewApiCallBack;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.ErrorMsg;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.TaskWorkType;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.impl.CancelUnPasswdPayApi;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.impl.SetUnPasswdPayApi;
import cn.bramelio.mcbalancecard.plugin.core.view.BasePresenter;
import cn.bramelio.mcbalancecard.plugin.core.view.BaseViewAble;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Description :  开通钱包-设置交易密码结果页
 */

public class SetTransPwdResultPresenter extends BasePresenter<SetTransPwdResultDataModel, SetTransPwdResultContract.SetTransPwdResultView>
        implements SetTransPwdResultContract.SetTransPwdResultPresenterAble {
    public SetTransPwdResultPresenter(SetTransPwdResultDataModel documentModel) {
        super(documentModel);
    }


    @Override
    public void setUnPwdTrans() {
        // Same request body as setPwdTrans; only the API and the handler differ.
        Map mchData = new HashMap(2);
        mchData.put("userId", initData.getMchData().get("memberId"));//用户唯一标识
        mchData.put("token", initData.getMchData().get("token"));
        new SetUnPasswdPayApi(new JSONObject(mchData), TaskWorkType.SERIALIZATION, new SetUnPwdPayHandler(getView()));
    }

    @Override
    public void setPwdTrans() {
        Map mchData = new HashMap(2);
        mchData.put("userId", initData.getMchData().get("memberId"));//用户唯一标识
        mchData.put("token", initData.getMchData().get("token"));
        new CancelUnPasswdPayApi(new JSONObject(mchData), TaskWorkType.SERIALIZATION, new SetPwdPayHandler(getView()));

    }

    /**
     * Handler for turning the switch on: success shows it open, while each of the five failure
     * callbacks shows it closed.
     */
    private class SetUnPwdPayHandler extends ViewApiCallBack {
        @Override
        public void onSucc(Object data) {
            handleSetUnPwdSuccess((JSONObject) data);
        }

        public SetUnPwdPayHandler(BaseViewAble view) {
            super(view);
        }

        /**
         * E.g. the user turns the switch on and the server accepts, so the view shows it open.
         */
        public void handleSetUnPwdSuccess(JSONObject resp) {
            super.onSucc(resp);
            if (SetTransPwdResultPresenter.this.isViewAttached()) {
                //开启
                SetTransPwdResultPresenter.this.getView().showOpenUnPwdView();
            }

        }

        @Override
        public void onError(ErrorMsg error) {
            // A server error reply leaves the switch shown as closed, the same as the four
            // callbacks below.
            super.onError(error);
            if (SetTransPwdResultPresenter.this.isViewAttached()) {
                //关闭
                SetTransPwdResultPresenter.this.getView().showCloseUnPwdView();
            }
        }

        //出错时动作
        @Override
        public void onCheckSignError() {
            super.onCheckSignError();
            if (SetTransPwdResultPresenter.this.isViewAttached()) {
                //关闭
                SetTransPwdResultPresenter.this.getView().showCloseUnPwdView();
            }
        }

        @Override
        public void onDecryptError() {
            super.onDecryptError();
            if (SetTransPwdResultPresenter.this.isViewAttached()) {
                //关闭
                SetTransPwdResultPresenter.this.getView().showCloseUnPwdView();
            }
        }

        @Override
        public void onException(Exception e) {
            super.onException(e);
            if (SetTransPwdResultPresenter.this.isViewAttached()) {
                //关闭
                SetTransPwdResultPresenter.this.getView().showCloseUnPwdView();
            }
        }

        @Override
        public void onTimeOut() {
            // E.g. turning the switch on and getting no reply in time ends here, so the view shows
            // it closed.
            super.onTimeOut();
            if (SetTransPwdResultPresenter.this.isViewAttached()) {
                //关闭
                SetTransPwdResultPresenter.this.getView().showCloseUnPwdView();
            }
        }

    }

    /**
     * Handler for turning the switch off, mirroring SetUnPwdPayHandler: success shows it closed,
     * and every failure callback shows it open again.
     */
    private class SetPwdPayHandler extends ViewApiCallBack {
        @Override
        public void onSucc(Object data) {
            handleCancelUnPwdSuccess((JSONObject) data);
        }

        public SetPwdPayHandler(BaseViewAble view) {
            super(view);
        }

        public void handleCancelUnPwdSuccess(JSONObject resp) {
            super.onSucc(resp);
            // Closed is shown only after the cancel request succeeds.
            if (SetTransPwdResultPresenter.this.isViewAttached()) {
                //关闭
                SetTransPwdResultPresenter.this.getView().showCloseUnPwdView();
            }

        }

        @Override
        public void onError(ErrorMsg error) {
            // A failed cancel, e.g. an error reply, shows the switch as still open; the four
            // callbacks below do the same.
            super.onError(error);
            if (SetTransPwdResultPresenter.this.isViewAttached()) {
                //开启
                SetTransPwdResultPresenter.this.getView().showOpenUnPwdView();
            }
        }

        //出错时动作
        @Override
        public void onCheckSignError() {
            super.onCheckSignError();
            if (SetTransPwdResultPresenter.this.isViewAttached()) {
                //开启
                SetTransPwdResultPresenter.this.getView().showOpenUnPwdView();
            }
        }

        @Override
        public void onDecryptError() {
            super.onDecryptError();
            if (SetTransPwdResultPresenter.this.isViewAttached()) {
                //开启
                SetTransPwdResultPresenter.this.getView().showOpenUnPwdView();
            }
        }

        @Override
        public void onException(Exception e) {
            super.onException(e);
            if (SetTransPwdResultPresenter.this.isViewAttached()) {
                //开启
                SetTransPwdResultPresenter.this.getView().showOpenUnPwdView();
            }
        }

        @Override
        public void onTimeOut() {
            // A timeout while turning the switch off also shows it open.
            super.onTimeOut();
            if (SetTransPwdResultPresenter.this.isViewAttached()) {
                //开启
                SetTransPwdResultPresenter.this.getView().showOpenUnPwdView();
            }
        }

    }

}
