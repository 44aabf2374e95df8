/*
 * Declares the contract between the recharge result page and its presenter: RechargeResultView
 * extends BaseViewAble with callbacks for recharge success or failure, navigation to the offline
 * code page or balance page, and the outcomes of a follow-up online payment.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.recharge;

import cn.bramelio.mcbalancecard.plugin.core.view.BaseViewAble;
import cn.bramelio.mcbalancecard.plugin.core.view.module.pay.offlinepay.OffLineQrPayDataModel;

public interface RechargeResultContract {


    //充值结果页View接口
    interface RechargeResultView extends BaseViewAble {
        /**
         * Both result methods take the amount as a String; the failure method pairs it with error
         * text and the success method pairs it with the account balance.
         */
        void showRechargeFailView(String rechargeAmt, String errorMsg);

        void showRechargeSuccView(String rechargeAmt, String accountBalance);

        //跳转线下支付码页面
        void jumpToOfflinePage(OffLineQrPayDataModel dataModel);

        //跳转到我的余额页面
        void jumpToMyBalancePage();

        //进行在线支付
        void continueOnlinePay();

        //在线支付成功
        void showOnlinePaySuccess();

        //在线支付失败
        void showOnlinePayFail(String firstErrorMsg, String errorMsg);

        //在线支付需要对密码
        void showOnlinePayPwdInputDialog(String accBalance);

        //在线支付余额不足
        void showOnlinePayBalanceShort(String accBalance);
    }

}
