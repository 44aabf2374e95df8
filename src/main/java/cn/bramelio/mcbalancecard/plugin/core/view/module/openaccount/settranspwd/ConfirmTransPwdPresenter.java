/*
 * Checks that the re-entered transaction password matches the one chosen on the previous page,
 * then runs two requests in sequence. FirstSetPasswdApi sends the password, and only its success
 * starts SetUnPasswdPayApi. Only that second success builds a SetTransPwdResultDataModel and sends
 * the view to the result page. Both requests carry the member id as "userId" plus the token from
 * initData. A failure of either one stops the chain at the default ViewApiCallBack handling, since
 * the next step is reached only from onSucc.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.openaccount.settranspwd;

import cn.bramelio.mcbalancecard.plugin.core.data.ViewApiCallBack;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.TaskWorkType;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.impl.FirstSetPasswdApi;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.impl.SetUnPasswdPayApi;
import cn.bramelio.mcbalancecard.plugin.core.view.BasePresenter;
import cn.bramelio.mcbalancecard.plugin.core.view.BaseViewAble;
import cn.bramelio.mcbalancecard.plugin.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Description :  开通钱包-设置交易密码-确认交易密码-Presenter
 */

public class ConfirmTransPwdPresenter extends BasePresenter<ConfirmTransPwdDataModel, ConfirmTransPwdContract.ConfirmTransPwdView>
        implements ConfirmTransPwdContract.ConfirmTransPwdPresenterAble {

    ConfirmTransPwdPresenter(ConfirmTransPwdDataModel initData) {
        super(initData);
    }
    @Override
    public void onStart() {
        super.onStart();
        // Each time the page starts, the safety description is hidden.
        if (isViewAttached()) {
            getView().hidePwdSafeDescView();
        }
    }

    @Override
    public void toSetTransPwd() {
        // A mismatch, e.g. "135790" against "135791", only shows a toast, and no request is sent.
        if (!StringUtils.isEquals(getView().getConfirmPasswd(), initData.getUserTransPwd())) {
            if (isViewAttached()) {
                getView().showToast("确认密码与设置密码不一致");
            }
        } else {
            if (isViewAttached()) {
                Map params = new HashMap(3);
                params.put("userId", initData.getMchData().get("memberId"));//用户唯一标识
                // The confirmed value is sent; the check above has already matched it to
                // initData's password.
                params.put("password", getView().getConfirmPasswd());//交易密码
                params.put("token", initData.getMchData().get("token"));
                new FirstSetPasswdApi(new JSONObject(params), TaskWorkType.SERIALIZATION, new FirstSetPwdHandler(getView()));
            }
        }
    }

    /**
     * Callback for the password request; its success is the only path to the second request.
     */
    private class FirstSetPwdHandler extends ViewApiCallBack {
        FirstSetPwdHandler(BaseViewAble viewAble) {
            super(viewAble);
        }

        @Override
        public void onSucc(Object resp) {
            startSetUnPwdPay((JSONObject) resp);

        }

        public void startSetUnPwdPay(JSONObject resp) {

            // Base success handling runs first. The follow-up request then reuses the member id
            // and token but sends no password.
            super.onSucc(resp);
            Map params = new HashMap(2);
            params.put("userId", ConfirmTransPwdPresenter.this.initData.getMchData().get("memberId"));//用户唯一标识
            params.put("token", ConfirmTransPwdPresenter.this.initData.getMchData().get("token"));
            new SetUnPasswdPayApi(new JSONObject(params), TaskWorkType.SERIALIZATION,
                    new SetUnPwdPayHandler(ConfirmTransPwdPresenter.this.getView()));
        }
    }

    private class SetUnPwdPayHandler extends ViewApiCallBack {
        @Override
        public void onSucc(Object data) {

            jumpToSetTransPwdResultPage((JSONObject) data);
        }

        SetUnPwdPayHandler(BaseViewAble viewAble) {
            super(viewAble);
        }

        public void jumpToSetTransPwdResultPage(JSONObject resp) {
            // Base success handling runs before the page change.
            super.onSucc(resp);
            //成功后跳转到设置交易密码结果页
            if (ConfirmTransPwdPresenter.this.isViewAttached()) {
                SetTransPwdResultDataModel setTransPwdResultDataModel = new SetTransPwdResultDataModel();
                // The result page receives the merchant data and the request workflow value
                // unchanged from initData.
                setTransPwdResultDataModel.setMchData(ConfirmTransPwdPresenter.this.initData.getMchData());
                setTransPwdResultDataModel.setUserReqWorkFlow(ConfirmTransPwdPresenter.this.initData.getUserReqWorkFlow());
                ConfirmTransPwdPresenter.this.getView().jumpToSetTransPasswdResultPage(setTransPwdResultDataModel);
            }
        }
    }
}
