/*
 * Declares the roles for the wallet-opening agreement page. The presenter opens the account. The
 * view moves to transaction-password setup and shows the web page's loading progress.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.openaccount.contract;

import cn.bramelio.mcbalancecard.plugin.core.view.BaseViewAble;
import cn.bramelio.mcbalancecard.plugin.core.view.module.openaccount.settranspwd.SetTransPwdDataModel;

/**
 * Description :  开通钱包-开通钱包协议页面
 */

public interface OpenWalletAgreementConstract {
    interface OpenWalletAgreementView extends BaseViewAble {
        //跳转到设置交易密码页
        void jumpToSetTransPasswdPage(SetTransPwdDataModel setTransPwdDataModel);
        //更新webview加载进度
        void updateWebShowProgressBar(int progress);
    }

    interface OpenWalletAgreeementPresenter {
        //开通钱包
        void toOpenAccount();
    }

}
