/*
 * Contract for the phone-check step of resetting the transaction password. The presenter asks the
 * remote side to send an SMS code and then to check it. In response it drives the view to start a
 * resend countdown, show an error, or move on to the new-password page.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.resetpwd;

import cn.bramelio.mcbalancecard.plugin.core.view.BaseViewAble;
import cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.common.SetNewTransPwdDataModel;

public interface CheckUserPhoneContract {

    /**
     * The view supplies the code the user typed and receives the outcome of the send and check
     * calls.
     */
    interface CheckUserPhoneView extends BaseViewAble {

        /**
         * 显示拨打客服电话View
         */
        void showCallMcHelperPhoneView(String phone);


        /**
         * 获取用户输入的短信验证码
         * @return
         */
        String getUserInputSmsCode();


        /**
         * 显示验证码错误View
         */
        void showCheckSmsCodeErrorView(String errMsg);


        /**
         * 启动发送验证码按钮倒计时
         */
        void startSmsCodeDownCount();

        /**
         * 接收不到验证码
         */
        void showUnReceviedSmsCodeView();


        /**
         * 跳转设置新交易密码页面
         * @param setNewTransPwdDataModel
         */
        void jumpToSetNewTransPwdPage(SetNewTransPwdDataModel setNewTransPwdDataModel);


    }


    interface CheckUserPhonePresenterAble {

        /**
         * 向支付接入方发送验证码
         */
        void toSendSmsCode();

        /**
         * 向支付接入方发起短信验证
         */
        void toCheckSmsCode();
    }


}
