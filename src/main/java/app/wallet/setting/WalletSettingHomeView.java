/*
 * Screen contract that adds set- and modify-password hints to PayView.
 */
package app.wallet.setting;

import mvp.view.PayView;

public interface WalletSettingHomeView extends PayView{

    void showSetPasswordHint(String message);

    void showModifyPasswordHint(String message);

}
