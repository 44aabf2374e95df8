/*
 * Declares the result page's roles. The presenter turns password-free payment on or off. The view
 * shows either state and can move to recharge amount selection.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.openaccount.settranspwd;

import cn.bramelio.mcbalancecard.plugin.core.view.BaseViewAble;
import cn.bramelio.mcbalancecard.plugin.core.view.module.recharge.RechargeAmtSelectDataModel;

/**
 * Description :  开通钱包-设置交易密码结果页
 */

public interface SetTransPwdResultContract {
    interface SetTransPwdResultView extends BaseViewAble {
        //调到充值金额选择页
        void jumpToRechargeAmtSelectPage(RechargeAmtSelectDataModel rechargeAmtSelectDataModel);

        //显示无密支付已关闭
        void showCloseUnPwdView();

        //显示无密支付已开启
        void showOpenUnPwdView();

    }

    interface SetTransPwdResultPresenterAble {
        //设置无密支付
        void setUnPwdTrans();

        //取消无密支付
        void setPwdTrans();
    }

}
