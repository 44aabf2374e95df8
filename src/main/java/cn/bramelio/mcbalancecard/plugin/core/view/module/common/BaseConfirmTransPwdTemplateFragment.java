/*
 * An abstract base fragment for the screen where the user types a six-digit password on a custom
 * keyboard and confirms it. initViews looks up the widgets and onCreate asks the subclass for
 * pageConfig; bindData and setupToolbar read pageConfig, and bindData and showMessage use the
 * widgets, so both steps must come first. Once the keyboard reports complete input, bindData picks
 * the request to send from the presenter's type and the sub-flow. The presenters then call back
 * through the ConfirmPwdView methods here, which show errors or move to the next fragment through
 * payView.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.common;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bramelio.mcbalancecard.plugin.R;
import cn.bramelio.mcbalancecard.plugin.core.conf.WorkFlow;
import cn.bramelio.mcbalancecard.plugin.core.view.BaseFragment;
import cn.bramelio.mcbalancecard.plugin.core.view.model.MhtDataModel;
import cn.bramelio.mcbalancecard.plugin.core.view.module.openaccount.settranspwd.ConfirmTransPwdDataModel;
import cn.bramelio.mcbalancecard.plugin.core.view.module.openaccount.settranspwd.SetTransPwdResultDataModel;
import cn.bramelio.mcbalancecard.plugin.core.view.module.openaccount.settranspwd.SetTransPwdResultFragment;
import cn.bramelio.mcbalancecard.plugin.core.view.module.pay.offlinepay.OffLineQrPayDataModel;
import cn.bramelio.mcbalancecard.plugin.core.view.module.pay.offlinepay.OffLineQrPayFragment;
import cn.bramelio.mcbalancecard.plugin.core.view.module.recharge.RechargeAmtSelectDataModel;
import cn.bramelio.mcbalancecard.plugin.core.view.module.recharge.RechargeAmtSelectFragment;
import cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.SafePwdNoticeDialog;
import cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.WalletSettingHomeDataModel;
import cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.WalletSettingHomeFragment;
import cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.common.ConfirmNewPwdDataModel;
import cn.bramelio.mcbalancecard.plugin.core.view.widget.keyboard.KeyBoardLayout;
import cn.bramelio.mcbalancecard.plugin.core.view.widget.messageinput.GridPasswordView;
import cn.bramelio.mcbalancecard.plugin.core.view.widget.toolbar.IpnToolbar;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;

import org.json.JSONObject;

import app.util.AmountUtil;

import pay.flow.PayWorkflow;
import mvp.view.BasePresenter;
import mvp.view.ToolbarView;
import app.web.model.WebShowModel;
import app.openaccount.pwd.ConfirmPwdPresenter;
import app.openaccount.pwd.ConfirmPwdView;
import app.openaccount.pwd.PwdMarker;
import app.wallet.setting.callback.ConfirmNewPwdPresenter;
import app.wallet.setting.callback.ModifyPasswordCallback;
import app.wallet.setting.callback.ResetPasswordCallback;
import app.dialog.prompt.CommonDialog;
import app.loading.hud.LoadingStyle;
import app.net.http.DataFormat;
import app.request.ChangePasswordRequest;
import app.request.CloseAccountRequest;
import app.request.LoginPasswordRequest;
import app.request.UnbindPasswordRequest;

/**
 * 设置交易密码基类.
 */
public abstract class BaseConfirmTransPwdTemplateFragment<D extends MhtDataModel, P extends BasePresenter> extends
        BaseFragment<D, P> implements ConfirmPwdView, View.OnClickListener {
    /**
     * Shows pageConfig.title as the fixed prompt above the password grid.
     */
    public TextView tipsTv;
    /**
     * Used only for error text, which showMessage writes in the error color.
     */
    public TextView titleTv;
    /**
     * Mirrors the keyboard's buffer; getPwd reads the password from here, not from the keyboard.
     */
    public GridPasswordView passwordInput;
    public KeyBoardLayout keyBoardLayout;
    public RelativeLayout safeDescLayout;
    /**
     * Created on the first click on the safety description and reused after that.
     */
    public SafePwdNoticeDialog safePwdNoticeDialog;
    
    /**
     * Built once in onCreate by the subclass; null until then, and bindData and setupToolbar
     * dereference it.
     */
    public WebShowModel pageConfig;

    /**
     * Returns the given fragment's payView so the anonymous toolbar listeners can reach the
     * router; getRouterForBack below returns the same field.
     */
    public static ToolbarView getRouterForConfirm(BaseConfirmTransPwdTemplateFragment viewConfirm) {
        return viewConfirm.payView;
    }

    public static ToolbarView getRouterForBack(BaseConfirmTransPwdTemplateFragment viewGoBack) {
        return viewGoBack.payView;
    }

    /**
     * These three getters all return the same presenter field; the showPwdHint dialogs cast the
     * result to ConfirmNewPwdPresenter, which holds because each dialog is built only after that
     * instanceof check.
     */
    public static BasePresenter getPresenterForOfflinePay(BaseConfirmTransPwdTemplateFragment viewOfflinePay) {
        return viewOfflinePay.presenter;
    }

    public static BasePresenter getPresenterForRecharge(BaseConfirmTransPwdTemplateFragment viewRecharge) {
        return viewRecharge.presenter;
    }

    public static BasePresenter getPresenterForOnlinePay(BaseConfirmTransPwdTemplateFragment viewOnlinePay) {
        return viewOnlinePay.presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_input_passwd_template;
    }

    @Override
    public void bindData() {
        // The prompt comes from the subclass config, so one layout serves every password screen.
        tipsTv.setText(pageConfig.title);

        keyBoardLayout.setOnKeyBoardItemClickListener(new KeyBoardLayout.InputListener() {
            @Override
            public void onInputChanged(String value, boolean enable) {
                // Copies each keyboard change into the grid so the dots and getPwd stay in step
                // with what was typed.
                passwordInput.setPassword(value);

                // The whole password has been entered: submit it to the presenter in charge
                if (enable) {
                    // Presenters marked with PwdMarker are cast to ConfirmPwdPresenter and handled
                    // as the confirm step of setting a password.
                    if (presenter instanceof PwdMarker) {
                        ConfirmPwdPresenter confirmPresenter = (ConfirmPwdPresenter) presenter;
                        // The typed password is compared with the one held in the presenter's
                        // model; on a mismatch with an attached view only a toast appears, and
                        // when no view is attached neither branch runs and nothing is sent.
                        if (!AmountUtil.textEquals(confirmPresenter.getView().getPwd(), confirmPresenter.model.getPassword())
                                && confirmPresenter.hasView()) {
                            confirmPresenter.getView().showToast(confirmPresenter.getView().getContext()
                                    .getString(R.string.hint_confirmpwd_error));
                        } else if (confirmPresenter.hasView()) {
                            // Capacity 3 fits the three keys; userId takes the model's memberId
                            // param, and token is passed through unchanged.
                            HashMap<String, Object> params = new HashMap<>(3);
                            params.put("userId", confirmPresenter.model.getParams().get("memberId"));
                            params.put("password", confirmPresenter.getView().getPwd());
                            params.put("token", confirmPresenter.model.getParams().get("token"));
                            new LoginPasswordRequest(new JSONObject(params), DataFormat.SERIALIZATION,
                                    confirmPresenter.new ConfirmPwdRequestCallback(confirmPresenter.getView()));
                        }
                    }

                    // A presenter can pass both instanceof checks, since they test different
                    // types, and then both blocks run on the same input.
                    if (presenter instanceof ConfirmNewPwdPresenter) {
                        ConfirmNewPwdPresenter newPwdPresenter = (ConfirmNewPwdPresenter) presenter;
                        // Modify flow: the typed confirmation must equal the model's new password,
                        // e.g. new "123456" and typed "123456" sends the request, while typed
                        // "123457" shows the retry message instead.
                        if (dataModel.getSubFlow() == WorkFlow.IN_WALLET_SETTING_2_MODIFY_PWD) {
                            String confirmPwd = newPwdPresenter.getView().getPwd();
                            if (newPwdPresenter.model.getNewPwd().equals(confirmPwd)) {
                                HashMap<String, Object> params = new HashMap<>();
                                // The request carries model.getConfirmPwd() under password and the
                                // typed confirmation under newPassword, next to the member id as
                                // userId.
                                params.put("password", newPwdPresenter.model.getConfirmPwd());
                                params.put("newPassword", confirmPwd);
                                params.put("userId", newPwdPresenter.model.getParams().get("memberId"));
                                new ChangePasswordRequest(new JSONObject(params), DataFormat.SERIALIZATION,
                                        new ModifyPasswordCallback(newPwdPresenter, newPwdPresenter.getView(), false));
                            } else if (newPwdPresenter.hasView()) {
                                newPwdPresenter.getView().showMessage(newPwdPresenter.getView().getContext()
                                        .getString(R.string.error_pwd_verify_fail_retry));
                            }
                        }
                        // Reset flow: checked independently of the modify flow; it sends only the
                        // typed password and the member id through UnbindPasswordRequest with a
                        // ResetPasswordCallback.
                        if (dataModel.getSubFlow() == WorkFlow.IN_WALLET_SETTING_2_RESET_PWD) {
                            String confirmPwd = newPwdPresenter.getView().getPwd();
                            if (newPwdPresenter.model.getNewPwd().equals(confirmPwd)) {
                                HashMap<String, Object> params = new HashMap<>();
                                params.put("password", newPwdPresenter.getView().getPwd());
                                params.put("userId", newPwdPresenter.model.getParams().get("memberId"));
                                new UnbindPasswordRequest(new JSONObject(params), DataFormat.SERIALIZATION,
                                        new ResetPasswordCallback(newPwdPresenter, newPwdPresenter.getView(), false));
                            } else if (newPwdPresenter.hasView()) {
                                newPwdPresenter.getView().showMessage(newPwdPresenter.getView().getContext()
                                        .getString(R.string.error_pwd_verify_fail_retry));
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void showMessage(String message) {
        // Reports the error in the title line in the error color instead of with a toast.
        titleTv.setText(message);
        titleTv.setTextColor(AmountUtil.getColor(R.color.setpwd_error_txt_color));
        // Both the grid and the keyboard buffer are emptied; clearing only the grid would let the
        // keyboard's old digits come back on the next key press.
        passwordInput.setPassword("");
        keyBoardLayout.clearInput();
    }

    @Override
    public String getPwd() {
        // Reads from the grid, which the keyboard listener keeps filled, so it matches the
        // keyboard's last reported value.
        return passwordInput.getPassWord();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(final View v) {
        // Either the description layout id or its text id opens the notice; initViews sets this
        // listener only on the text.
        if (v.getId() == R.id.passwdSafeDescLout
                || v.getId() == R.id.viewPasswordSafeDescTv) {
            if (safePwdNoticeDialog == null) {
                safePwdNoticeDialog = new SafePwdNoticeDialog();
            }
            // Skips show while the dialog is visible, so repeated taps do not stack copies under
            // the same tag.
            if (!safePwdNoticeDialog.isVisible()) {
                safePwdNoticeDialog.show(getChildFragmentManager(), "SAFE_PWD_NOTICE_DIALOG");
            }
        }
        // Runs for every click, whether or not the id matched.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void setupToolbar(IpnToolbar toolbar) {
        // With showToolbar set, the back arrow ends the pay workflow with a cancel result;
        // otherwise the close icon only calls goBack on the router. In both cases pageConfig.url
        // is passed as the title text.
        if (pageConfig.showToolbar) {
            toolbar.setTitleWithBack(pageConfig.url, new IpnToolbar.ToolbarBackListener() {
                @Override
                public void onBackClick(View needExitView) {
                    getRouterForConfirm(BaseConfirmTransPwdTemplateFragment.this)
                            .onPayResult(PayWorkflow.Result.newCancel());
                }
            });
        } else {
            toolbar.setTitleWithClose(pageConfig.url, new IpnToolbar.ToolbarBackListener() {
                @Override
                public void onBackClick(View needExitView) {
                    getRouterForBack(BaseConfirmTransPwdTemplateFragment.this).goBack();
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate so the subclass config exists before any later lifecycle step
        // reads it.
        pageConfig = createPageConfig();
    }

    /**
     * Supplies the prompt (title), the toolbar text (url) and whether the back-with-cancel toolbar
     * is used (showToolbar).
     */
    public abstract WebShowModel createPageConfig();

    @Override
    public void showPwdHint() {
        // Every branch below either reaches the router or needs the fragment attached, so nothing
        // happens without payView.
        if(payView == null){
            return;
        }

        // Online, offline and recharge flows ask only ConfirmNewPwdPresenter screens to choose
        // between cancelling and continuing; other presenters in those flows get no dialog.
        if (dataModel.getMainFlow() == WorkFlow.ONLINE_TRANS) {
            if (presenter instanceof ConfirmNewPwdPresenter) {
                CommonDialog.Builder builder = new CommonDialog.Builder(getView().getContext());
                builder.setShowCloseIcon(Boolean.valueOf(true));
                builder.title = getString(R.string.dialog_onlinepay_hint_title);
                builder.content = getString(R.string.dialog_onlinepay_resetpwd_content);
                builder.cancelListener = new CommonDialog.DialogButtonListener2() {
                    @Override
                    public void onClick2(View view, CommonDialog dialog) {
                        dialog.dismiss();
                        // Dismissing with cancel ends the online payment with a cancel result.
                        BaseConfirmTransPwdTemplateFragment.this.onPayResult(PayWorkflow.Result.newCancel());
                    }
                };
                builder.confirmListener = new CommonDialog.DialogButtonListener2() {
                    @Override
                    public void onClick2(View view, CommonDialog dialog) {
                        dialog.dismiss();
                        ConfirmNewPwdPresenter presenter = (ConfirmNewPwdPresenter)
                                getPresenterForOnlinePay(BaseConfirmTransPwdTemplateFragment.this);
                        presenter.getView().showFragmentWithTitle(LoadingStyle.POINT_RHYTHM
                                , presenter.getView().getContext().
                                        getString(R.string.loading_paying));
                        new CloseAccountRequest(new JSONObject(presenter.model.getParams()),
                                DataFormat.SERIALIZATION, presenter.new AccountStatusCallback());

                    }
                };
                builder.positiveText = getString(R.string.dialog_onlinepay_positive_continue_pay);
                builder.build().show();
            }
        } else if (dataModel.getMainFlow() == WorkFlow.OFFLINE_TRANS) {
            if (presenter instanceof ConfirmNewPwdPresenter) {
                CommonDialog.Builder builder = new CommonDialog.Builder(getView().getContext());
                builder.setShowCloseIcon(Boolean.valueOf(true));
                builder.title = getString(R.string.dialog_onlinepay_hint_title);
                builder.content = getString(R.string.dialog_onlinepay_resetpwd_content);
                builder.cancelListener = new CommonDialog.DialogButtonListener2() {
                    @Override
                    public void onClick2(View view, CommonDialog dialog) {
                        dialog.dismiss();
                        BaseConfirmTransPwdTemplateFragment.this.onPayResult(PayWorkflow.Result.newCancel());
                    }
                };
                builder.confirmListener = new CommonDialog.DialogButtonListener2() {
                    @Override
                    public void onClick2(View view, CommonDialog dialog) {
                        dialog.dismiss();
                        ConfirmNewPwdPresenter presenter = (ConfirmNewPwdPresenter)
                                getPresenterForOfflinePay(BaseConfirmTransPwdTemplateFragment.this);
                        presenter.getView().showFragmentWithTitle(LoadingStyle.POINT_RHYTHM
                                , presenter.getView().getContext().
                                        getString(R.string.loading_getpaycode));

                        new CloseAccountRequest(new JSONObject(presenter.model.getParams()),
                                DataFormat.SERIALIZATION, presenter.new AccountStatusCallback());
                    }
                };
                builder.positiveText = getString(R.string.dialog_onlinepay_positive_continue_pay);
                builder.build().show();
            }
        } else if (dataModel.getMainFlow() == WorkFlow.RECHARGE) {
            // Recharge uses its own content and positive-button text, and the loading view below
            // has no title.
            if (presenter instanceof ConfirmNewPwdPresenter) {
                CommonDialog.Builder builder = new CommonDialog.Builder(getView().getContext());
                builder.setShowCloseIcon(Boolean.valueOf(true));
                builder.title = getString(R.string.dialog_onlinepay_hint_title);
                builder.content = getString(R.string.dialog_onlinepay_resetpay_continue_recharge);
                builder.cancelListener = new CommonDialog.DialogButtonListener2() {
                    @Override
                    public void onClick2(View view, CommonDialog dialog) {
                        dialog.dismiss();
                        BaseConfirmTransPwdTemplateFragment.this.onPayResult(PayWorkflow.Result.newCancel());
                    }
                };
                builder.confirmListener = new CommonDialog.DialogButtonListener2() {
                    @Override
                    public void onClick2(View view, CommonDialog dialog) {
                        dialog.dismiss();
                        ConfirmNewPwdPresenter presenter = (ConfirmNewPwdPresenter)
                                getPresenterForRecharge(BaseConfirmTransPwdTemplateFragment.this);
                        presenter.getView().showFragment(LoadingStyle.POINT_RHYTHM);
                        new CloseAccountRequest(new JSONObject(presenter.model.getParams()),
                                DataFormat.SERIALIZATION, presenter.new AccountStatusCallback());

                    }
                };
                builder.positiveText = getString(R.string.dialog_onlinepay_positive_continue_recharge);
                builder.build().show();
            }
        } else if (dataModel.getMainFlow() == WorkFlow.WALLET_SETTING) {
            // A null fragment manager counts as not finding the home fragment, so the code falls
            // through to creating a new one.
            if ((getFragmentManager() != null
                    ? getFragmentManager().findFragmentByTag(WalletSettingHomeFragment.class.getName()) : null)
                    != null) {
                // The wallet settings home is already on the stack, so the router returns to it
                // instead of stacking a second copy.
                this.payView.backToFragment(WalletSettingHomeFragment.class.getName());
            } else {
                WalletSettingHomeDataModel homeDataModel = new WalletSettingHomeDataModel(true);
                // The new home model copies the current data model so the home screen starts from
                // the same flow data.
                homeDataModel.copyFrom(dataModel);
                // The custom keyboard is hidden before the screen is replaced.
                hideKeyboard();
                payView.showFragment(WalletSettingHomeFragment.newInstance(homeDataModel), true);
            }
        } else {
            // Flows not matched above also return to the wallet settings home by its class-name
            // tag.
            payView.backToFragment(WalletSettingHomeFragment.class.getName());
        }
    }

    @Override
    public void showOfflineQr(OffLineQrPayDataModel model) {
        // Navigation needs payView; when it is null the QR screen is not shown.
        if(payView != null) {
            this.hideKeyboard();
            payView.showFragment(OffLineQrPayFragment.newInstance(model), false);
        }
    }

    @Override
    public void dismissLoading() {
        // Ending a load here only hides the safety description layout.
        safeDescLayout.setVisibility(View.GONE);
    }

    @Override
    public void initViews(View rootView) {
        tipsTv = (TextView) rootView.findViewById(R.id.passwordInputTipsTv);
        titleTv = (TextView) rootView.findViewById(R.id.passwordInputTitleTv);
        passwordInput = (GridPasswordView) rootView.findViewById(R.id.passwordInputLayout);
        keyBoardLayout = (KeyBoardLayout) rootView.findViewById(R.id.keyBoardLayout);
        // Caps input at six digits; the listener in bindData submits when the keyboard reports
        // enable.
        keyBoardLayout.setMaxInputNum(6);
        safeDescLayout = (RelativeLayout) rootView.findViewById(R.id.passwdSafeDescLout);

        TextView safeDescTv = (TextView) rootView.findViewById(R.id.viewPasswordSafeDescTv);
        // The description text opens the notice dialog through onClick; it is forced visible
        // whatever the layout sets.
        safeDescTv.setOnClickListener(this);
        safeDescTv.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSetPwdResult(SetTransPwdResultDataModel model) {
        // Shows the result screen when payView exists, without first hiding the keyboard as the
        // other navigation methods do.
        if(payView != null) {
            payView.showFragment(SetTransPwdResultFragment.newInstance(model), false);
        }
    }

    @Override
    public void showRechargeSelect(RechargeAmtSelectDataModel model) {
        // Hides the keyboard before the amount picker replaces this screen, as showOfflineQr does.
        if(payView != null) {
            this.hideKeyboard();
            payView.showFragment(RechargeAmtSelectFragment.newInstance(model), false);
        }

    }
}
