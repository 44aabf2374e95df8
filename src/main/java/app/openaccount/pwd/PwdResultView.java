/*
 * showPwdSuccess and showPwdFailure are driven by PwdResultPresenter's request callbacks.
 */
package app.openaccount.pwd;

import mvp.view.PayView;

public interface PwdResultView extends PayView {

    void showPwdSuccess();

    void showPwdFailure();
}
