/*
 * Callbacks a login screen implements: showing or hiding the phone and code inputs, reporting code
 * requests and login results, finishing login, and binding an account by open ID.
 */
package ui.login;

import app.ui.loading.LoadingDialogView;

import com.elrotia.user.model.LoginOuput;

public interface LoginView extends LoadingDialogView {
    void showPhoneEt(boolean isShow);

    void showVerificationEt(boolean isShow);

    void onGetVerification(boolean isSuccess, String message);

    void onLoginResult(boolean isSuccess, LoginOuput output, String message, int requestType);

    void onFinishLogin();

    void bindWechat(String openId);
}
