/*
 * Base fragment for the six-digit payment-password entry screen used by the account-opening,
 * password-change and current-password-check flows. onCreate asks the subclass for a ResultModel,
 * and its value, note, name, enabled and required fields then set the tips text, the title, the
 * toolbar style and the safety panel. Each key press from the KeyBoardLayout is copied into the
 * GridPasswordView. When input completes, the presenter's type decides the next step: reject a
 * weak password, open a confirmation fragment, or check the current password. Rejections come back
 * through setNewPwd, which shows the error and clears both widgets.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.common;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bramelio.mcbalancecard.plugin.R;
import cn.bramelio.mcbalancecard.plugin.core.view.BaseFragment;
import cn.bramelio.mcbalancecard.plugin.core.view.model.MhtDataModel;
import cn.bramelio.mcbalancecard.plugin.core.view.module.openaccount.settranspwd.ConfirmTransPwdDataModel;
import cn.bramelio.mcbalancecard.plugin.core.view.module.openaccount.settranspwd.OpenAccConfirmTransPwdFragment;
import cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.SafePwdNoticeDialog;
import cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.common.ConfirmNewPwdDataModel;
import cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.common.ConfirmNewPwdFragment;
import cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.common.SetNewTransPwdDataModel;
import cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.common.SetNewTransPwdFragment;
import cn.bramelio.mcbalancecard.plugin.core.view.widget.keyboard.KeyBoardLayout;
import cn.bramelio.mcbalancecard.plugin.core.view.widget.messageinput.GridPasswordView;
import cn.bramelio.mcbalancecard.plugin.core.view.widget.toolbar.IpnToolbar;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import mvp.view.BasePresenter;
import app.web.model.ResultModel;
import app.openaccount.pwd.NewPwdView;
import app.openaccount.pwd.PwdTag;
import app.openaccount.pwd.SetPwdPresenter;
import app.wallet.transpwd.CheckCurrentPasswdPresenter;
import app.wallet.setting.callback.WeakPwdPresenter;
import pay.flow.PayWorkflow.Result;
import app.util.AmountUtil;

public abstract class BaseSetTransPwdTemplateFragment<D extends MhtDataModel, P extends BasePresenter> extends BaseFragment<D, P> implements NewPwdView, View.OnClickListener {
    public TextView passwordTipsTv;
    public TextView passwordTitleTv;
    public GridPasswordView passwordInput;
    public KeyBoardLayout keyBoardLayout;
    public RelativeLayout safeDescLayout;
    public ResultModel templateConfig;
    public SafePwdNoticeDialog safePwdNoticeDialog;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_input_passwd_template;
    }

    @Override
    public void bindData() {
        this.passwordTipsTv.setText(this.templateConfig.value);
        // The note also serves as the title: an empty note hides the title but keeps its space
        // (INVISIBLE), otherwise finishPage shows the note in grey.
        if (AmountUtil.isEmpty(this.templateConfig.note)) {
            this.passwordTitleTv.setVisibility(View.INVISIBLE);
        } else {
            finishPage();
        }
        keyBoardLayout.setOnKeyBoardItemClickListener(new KeyBoardLayout.InputListener() {
            @Override
            public void onInputChanged(String input, boolean isCompleted) {
                passwordInput.setPassword(input);
                // Until the keyboard reports completion, input is only mirrored into the grid.
                if (isCompleted) {
                    //模式是开户设置密码
                    if (presenter instanceof PwdTag) {
                        // A presenter tagged with PwdTag is handled as a SetPwdPresenter; hasView
                        // skips the step when no view is attached.
                        SetPwdPresenter setPwdPresenter = (SetPwdPresenter) presenter;
                        if (setPwdPresenter.hasView()) {
                            String pwd = setPwdPresenter.getView().getNewPwd();
                            // A password in the static weakPasswords set does not advance:
                            // setNewPwd shows the unsafe hint and resets the input so the user can
                            // retry.
                            if (!SetPwdPresenter.weakPasswords.contains(pwd)) {
                                ConfirmTransPwdDataModel transPwdDataModel = new ConfirmTransPwdDataModel(setPwdPresenter.getView().getNewPwd());
                                // The confirmation model takes the new password plus the data held
                                // in the presenter's model.
                                transPwdDataModel.copyFrom((MhtDataModel) setPwdPresenter.model);
                                setPwdPresenter.getView().showConfirmPwd(transPwdDataModel);
                            } else {
                                setPwdPresenter.getView().setNewPwd(setPwdPresenter.getView().getContext().getString(R.string.hint_transpwd_nosafe));
                            }
                        }
                    }
                    //模式是修改支付密码
                    if (presenter instanceof WeakPwdPresenter) {
                        WeakPwdPresenter weakPwdPresenter = (WeakPwdPresenter) presenter;
                        String pwd = weakPwdPresenter.getView().getNewPwd();
                        if (!WeakPwdPresenter.weakPwds.contains(pwd)) {
                            // The confirmation model pairs the entered password with the password
                            // already held in the presenter's model.
                            ConfirmNewPwdDataModel transPwdDataModel = new ConfirmNewPwdDataModel(pwd, weakPwdPresenter.model.getPwd());
                            weakPwdPresenter.getView().showConfirmNewPwd(transPwdDataModel);
                        } else {
                            weakPwdPresenter.getView().setNewPwd(weakPwdPresenter.getView().getContext().getString(R.string.hint_usr_setpwd_weak_retry));
                        }
                    }
                    //模式是验证当前密码
                    if (presenter instanceof CheckCurrentPasswdPresenter){
                        ((CheckCurrentPasswdPresenter) presenter).verifyCurrentPassword();
                    }
                }
            }
        });
    }

    @Override
    public void hideLoading() {
        // The end of loading is shown by hiding the safety-description panel.
        this.safeDescLayout.setVisibility(View.GONE);
    }

    /**
     * 创建模板的配置
     */
    public abstract ResultModel createTemplateConfig();

    @Override
    public String getNewPwd() {
        // The keyboard listener keeps the grid in sync with each key, so this returns the latest
        // entry.
        return passwordInput.getPassWord();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        // The panel and its text view both open the same notice.
        if (id == R.id.passwdSafeDescLout || id == R.id.viewPasswordSafeDescTv) {
            // The dialog is created once and reused; the isVisible check stops a second show on a
            // quick double tap.
            if (safePwdNoticeDialog == null) {
                safePwdNoticeDialog = new SafePwdNoticeDialog();
            }
            if (!safePwdNoticeDialog.isVisible()) {
                safePwdNoticeDialog.show(getChildFragmentManager(), "SAFE_PWD_NOTICE_DIALOG");
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews, bindData, finishPage and setupToolbar all read templateConfig, so it is built
        // here before the views are set up.
        templateConfig = createTemplateConfig();
    }

    @Override
    public void finishPage() {
        this.passwordTitleTv.setVisibility(View.VISIBLE);
        // The grey colour marks an informational title, unlike the error colour used by setNewPwd.
        this.passwordTitleTv.setTextColor(AmountUtil.getColor(R.color.color_737373));
        this.passwordTitleTv.setText(templateConfig.note);
    }

    @Override
    public void setupToolbar(IpnToolbar ipnToolbar) {
        // With enabled set, the close button cancels the whole pay flow with a cancel result;
        // otherwise back only returns one page.
        if (templateConfig.enabled) {
            ipnToolbar.setTitleWithClose(templateConfig.name, new IpnToolbar.ToolbarBackListener() {
                @Override
                public void onBackClick(View view) {
                    BaseSetTransPwdTemplateFragment.this.payView.onPayResult(Result.newCancel());
                }
            });
        } else {
            ipnToolbar.setTitleWithBack(templateConfig.name, new IpnToolbar.ToolbarBackListener() {
                @Override
                public void onBackClick(View view) {
                    BaseSetTransPwdTemplateFragment.this.payView.goBack();
                }
            });
        }
    }

    @Override
    public void setNewPwd(String info) {
        // Shows the given text as an error in the title and empties both the grid and the keyboard
        // buffer, so the next attempt starts from zero digits.
        this.passwordTitleTv.setVisibility(View.VISIBLE);
        this.passwordTitleTv.setTextColor(AmountUtil.getColor(R.color.setpwd_error_txt_color));
        this.passwordTitleTv.setText(info);
        this.passwordInput.setPassword("");
        keyBoardLayout.clearInput();
    }

    @Override
    public void initViews(View root) {
        passwordTipsTv = (TextView) root.findViewById(R.id.passwordInputTipsTv);
        passwordTitleTv = (TextView) root.findViewById(R.id.passwordInputTitleTv);
        passwordInput = (GridPasswordView) root.findViewById(R.id.passwordInputLayout);
        keyBoardLayout = (KeyBoardLayout) root.findViewById(R.id.keyBoardLayout);
        // Caps entry at six digits, the length the grid shows.
        keyBoardLayout.setMaxInputNum(6);
        passwordTitleTv.setVisibility(View.VISIBLE);
        safeDescLayout = (RelativeLayout) root.findViewById(R.id.passwdSafeDescLout);
        safeDescLayout.setOnClickListener(this);
        root.findViewById(R.id.viewPasswordSafeDescTv).setOnClickListener(this);
        // required only sets whether the panel starts visible; hideLoading can hide it later.
        if (templateConfig.required) {
            safeDescLayout.setVisibility(View.VISIBLE);
        } else {
            safeDescLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showConfirmPwd(ConfirmTransPwdDataModel model) {
        // With no host payView, navigation is skipped.
        if (payView != null) {
            // Opening an account passes false while the change flows pass true to showFragment.
            payView.showFragment(OpenAccConfirmTransPwdFragment.newInstance(model), false);
        }
    }

    @Override
    public void showSetNewPwd(SetNewTransPwdDataModel model) {
        if (payView != null) {
            payView.showFragment(SetNewTransPwdFragment.newInstance(model), true);
        }
    }

    @Override
    public void showConfirmNewPwd(ConfirmNewPwdDataModel model) {
        // This fragment's data model is copied into the confirmation model before navigation, even
        // when no payView is present.
        model.copyFrom(dataModel);
        if (payView != null) {
            payView.showFragment(ConfirmNewPwdFragment.newInstance(model), true);
        }
    }
}
