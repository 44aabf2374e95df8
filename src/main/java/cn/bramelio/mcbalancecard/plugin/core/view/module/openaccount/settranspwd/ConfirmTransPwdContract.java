/*
 * Declares the confirm-password page's roles. The presenter submits the first transaction
 * password. The view supplies the re-entered password and shows error and safety hints. It can
 * also move to the result page, offline QR payment, recharge amount selection or the wallet
 * settings home.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.openaccount.settranspwd;

import cn.bramelio.mcbalancecard.plugin.core.view.BaseViewAble;
import cn.bramelio.mcbalancecard.plugin.core.view.module.pay.offlinepay.OffLineQrPayDataModel;
import cn.bramelio.mcbalancecard.plugin.core.view.module.recharge.RechargeAmtSelectDataModel;

/**
 * Description :  开通钱包-设置交易密码-确认交易密码-ContractList
 */

public interface ConfirmTransPwdContract {
    interface ConfirmTransPwdView extends BaseViewAble {
        //返回上一页
        void backLastPage();

        //获得确认密码
        String getConfirmPasswd();

        //显示密码错误提示
        void showPwdErrorView(String promptMsg);

        //清空安全密码提示,并隐藏密码安全说明栏
        void hidePwdSafeDescView();

        //显示密码安全说明
        void showPwdSafeDescView();

        //跳到设置交易密码结果页
        void jumpToSetTransPasswdResultPage(SetTransPwdResultDataModel setTransPwdResultDataModel);
        //跳转到线下扫码支付页
        void jumpToOffLineFragment(OffLineQrPayDataModel offLineQrPayDataModel);

        //显示修改成功提示
        void showModifySuccToastView();

        //跳转到钱包设置首页
        void jumpToWalletSettingHomePage();

        //跳转到充值金额选择页
        void jumpToRechargeFragment(RechargeAmtSelectDataModel rechargeAmtSelectDataModel);

    }

    /**
     * In the presenter below, toSetTransPwd compares getConfirmPasswd with the password from the
     * previous page before any request is made.
     */
    interface ConfirmTransPwdPresenterAble {
        //初次设置交易密码
        void toSetTransPwd();
    }

}
