/*
 * Drives the wallet-opening agreement page. toOpenAccount sends OpenAccountApi with the member id
 * and token taken from initData. On success it builds a SetTransPwdDataModel from the same
 * initData and sends the view to the transaction-password setup page. The presenter also listens
 * to the IPNWebView: it forwards load progress to the view's progress bar and ignores page titles.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.openaccount.contract;

import cn.bramelio.mcbalancecard.plugin.core.data.ViewApiCallBack;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.TaskWorkType;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.impl.OpenAccountApi;
import cn.bramelio.mcbalancecard.plugin.core.view.BasePresenter;
import cn.bramelio.mcbalancecard.plugin.core.view.module.openaccount.settranspwd.SetTransPwdDataModel;
import cn.bramelio.mcbalancecard.plugin.core.view.widget.webview.IPNWebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Description :  开通钱包-开通钱包协议页面-Presenter
 */

public class OpenWalletAgreementPresenter extends BasePresenter<OpenWalletAgreementDataModel, OpenWalletAgreementConstract.OpenWalletAgreementView>
        implements OpenWalletAgreementConstract.OpenWalletAgreeementPresenter,IPNWebView.IPNWebViewlistener {


    public OpenWalletAgreementPresenter(OpenWalletAgreementDataModel dataModel) {
        super(dataModel);
    }




    /**
     * 开通钱包
     */
    @Override
    public void toOpenAccount() {
        // The merchant data's "memberId" is sent under the key "userId", while "token" keeps its
        // name.
        Map mchData = new HashMap(2);
        mchData.put("userId", initData.getMchData().get("memberId"));//用户唯一标识
        mchData.put("token", initData.getMchData().get("token"));
        new OpenAccountApi(new JSONObject(mchData), TaskWorkType.SERIALIZATION, new ViewApiCallBack(getView()) {
            @Override
            public void onSucc(Object data) {
                // Only a success response leads onward; failures are left to the default
                // ViewApiCallBack handling.
                jumpToSetTransPwdPage((JSONObject) data);
            }

            public void jumpToSetTransPwdPage(JSONObject data) {
                // The base success handling runs unconditionally before the view check, so it
                // still runs if the page has been detached in the meantime.
                super.onSucc(data);
                if (OpenWalletAgreementPresenter.this.isViewAttached()) {
                    SetTransPwdDataModel setTransPwdDataModel = new SetTransPwdDataModel();
                    setTransPwdDataModel.fromMhtDataModel(OpenWalletAgreementPresenter.this.initData);
                    OpenWalletAgreementPresenter.this.getView().jumpToSetTransPasswdPage(setTransPwdDataModel);
                }
            }


        });
    }


    @Override
    public void onReceivedTitle(String title) {

    }

    @Override
    public void onProgressChanged(int newProgress) {
        if (isViewAttached()) {
            // Progress is passed through unchanged, e.g. 45 reaches the progress bar as 45.
            getView().updateWebShowProgressBar(newProgress);
        }
    }


}
