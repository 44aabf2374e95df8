package app.pay.confirm;

import app.net.http.RequestResult;

import mvp.view.PayView;

/**
 * 支付密码输入页面
 */
public interface ConfirmPayView extends PayView {

    // 支付成功
    void showPaySuccess();

    // 查询支付状态
    void showQueryPending();

    // 账户异常
    void showAccountError();

    // 更新余额
    void showBalance(String balance);

    // 请求错误
    void showError(RequestResult result);

}
