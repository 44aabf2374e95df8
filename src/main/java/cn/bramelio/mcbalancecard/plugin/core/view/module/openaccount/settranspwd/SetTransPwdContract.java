/*
 * Declares the set-password page's roles. The presenter checks the typed password. The view
 * supplies it, shows the default hint or a too-simple warning and toggles the safety description.
 * It can move to the confirm page or to the wallet settings' new-password and confirm-new-password
 * pages.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.openaccount.settranspwd;

import cn.bramelio.mcbalancecard.plugin.core.view.BaseViewAble;
import cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.common.ConfirmNewPwdDataModel;
import cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.common.SetNewTransPwdDataModel;

/**
 * Description :  开通钱包-设置交易密码-设置交易密码-Contract
 */

public interface SetTransPwdContract {
    interface SetTransPwdViewAble extends BaseViewAble {
        //获得交易密码
        String getTransPwd();

        //显示默认提示
        void showPwdDefultHint();

        //显示密码过于简单的提示
        void showPwdWarn(String promptMsg);

        //清空安全密码提示,并隐藏密码安全说明栏
        void hidePwdSafeDescView();

        //显示密码安全说明
        void showPwdSafeDescView();

        //跳转到确认交易密码页
        void jumpToConfirmTransPwdPage(ConfirmTransPwdDataModel confirmTransPwdPageModel);

        //跳到设置新密码页
        void jumpToSetNewTransPwdPage(SetNewTransPwdDataModel setNewTransPwdDataModel);

        //跳到确认修改密码页
        void jumpToConfirmNewPwdPage(ConfirmNewPwdDataModel confirmNewPwdDataModel);

    }

    /**
     * The implementation below either warns or passes the password forward, and never calls the
     * server.
     */
    interface SetTransPwdPresenterAble {
        //检查并确认交易密码
        void toSetTransPwd();
    }
}
