/*
 * Wallet settings home screen. It links to the password-change, password-reset and
 * transaction-record screens and shows a secret-free payment switch. The switch starts checked
 * only when the secretFreeStatus param is SF01. A tap asks the presenter for a request and puts
 * the switch back. The WalletSettingHomeView callbacks then set the switch and the limit text.
 * Each link copies this screen's model into a new model, sets a sub-flow on it and hands the new
 * fragment to payView. Back reports a cancel.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bramelio.mcbalancecard.plugin.R;
import cn.bramelio.mcbalancecard.plugin.core.conf.WorkFlow;
import cn.bramelio.mcbalancecard.plugin.core.view.BaseFragment;
import cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.modifypwd.CheckCurrentPasswdDataModel;
import cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.modifypwd.CheckCurrentPasswdFragment;
import cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.resetpwd.CheckUserPhoneDataModel;
import cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.resetpwd.CheckUserPhoneFragment;
import cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.transrecord.TransRecordDataModel;
import cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.transrecord.TransactionRecordFragment;
import cn.bramelio.mcbalancecard.plugin.core.view.widget.switchbtton.SwitchButton;
import cn.bramelio.mcbalancecard.plugin.core.view.widget.toolbar.IpnToolbar;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import pay.flow.PayWorkflow;
import app.wallet.setting.WalletSettingHomePresenter;
import app.wallet.setting.WalletSettingHomeView;

public class WalletSettingHomeFragment extends BaseFragment<WalletSettingHomeDataModel, WalletSettingHomePresenter> implements WalletSettingHomeView, View.OnClickListener {

    /**
     * Set in initViews. Both hint callbacks write to these views, so the callbacks must not run
     * before initViews.
     */
    public TextView limitText;

    public SwitchButton secretFreeSwitch;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_pay_setting;
    }

    @Override
    public void initViews(View view) {
        // The three rows are kept only as click targets. onClick tells them apart by id.
        RelativeLayout transRecordLayout = view.findViewById(R.id.transRecordLayout);
        transRecordLayout.setOnClickListener(this);
        RelativeLayout modifyPwdLayout = view.findViewById(R.id.modifyPwdLayout);
        modifyPwdLayout.setOnClickListener(this);
        RelativeLayout resetPwdLayout = view.findViewById(R.id.resetPwdLayout);
        resetPwdLayout.setOnClickListener(this);

        secretFreeSwitch = view.findViewById(R.id.freeSecretSwitchBtn);
        limitText = view.findViewById(R.id.paysetting_limit_tv);

        // Checked only when the param equals SF01 exactly. Calling equals on the literal means a
        // missing key, which gives null, does not throw.
        boolean checked = "SF01".equals(dataModel.getParams().get("secretFreeStatus"));
        secretFreeSwitch.setChecked(checked);

        secretFreeSwitch.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                boolean checked = secretFreeSwitch.isChecked();

                if (checked) {
                    presenter.requestModifyPassword();
                } else {
                    presenter.requestSetPassword();
                }

                // the switch only changes after the presenter reports the new state
                secretFreeSwitch.setChecked(!checked);

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void bindData() {

    }

    @Override
    public void setupToolbar(IpnToolbar toolbar) {
        toolbar.setTitleWithBack(getString(R.string.wallet_setting_head_title), new IpnToolbar.ToolbarBackListener() {
            @Override
            public void onBackClick(View v) {
                // Leaving from the toolbar reports a cancel to the workflow, not a success.
                WalletSettingHomeFragment.this.payView.onPayResult(PayWorkflow.Result.newCancel());
            }
        });
    }

    @Override
    public WalletSettingHomePresenter createPresenter() {
        return new WalletSettingHomePresenter(dataModel);
    }

    @Override
    public void showSetPasswordHint(String hint) {
        // Turns the switch off and shows the hint in the limit line. showModifyPasswordHint does
        // the same with the switch on.
        secretFreeSwitch.setChecked(false);
        limitText.setText(hint);
    }

    @Override
    public void showModifyPasswordHint(String hint) {
        secretFreeSwitch.setChecked(true);
        limitText.setText(hint);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {

        // Each branch builds its own target model. The local dataModel shadows the field, so
        // this.dataModel is the copy source. The sub-flow is always set after copyFrom, so the
        // copy cannot replace it.
        if (v.getId() == R.id.modifyPwdLayout) {
            CheckCurrentPasswdDataModel dataModel = new CheckCurrentPasswdDataModel();
            dataModel.copyFrom(this.dataModel);
            goModifyPwd(dataModel);
        } else if (v.getId() == R.id.resetPwdLayout) {
            CheckUserPhoneDataModel dataModel = new CheckUserPhoneDataModel();
            dataModel.copyFrom(this.dataModel);
            goResetPwd(dataModel);
        } else if (v.getId() == R.id.transRecordLayout) {
            TransRecordDataModel dataModel = new TransRecordDataModel();
            dataModel.copyFrom(this.dataModel);
            dataModel.setSubFlow(WorkFlow.IN_WALLET_SETTING_2_QUERY_TRANSHISTORY);
            // The record screen is opened right here, while the two password screens go through
            // goModifyPwd and goResetPwd. All three pass true to showFragment.
            payView.showFragment(TransactionRecordFragment.newInstance(dataModel), true);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void goModifyPwd(CheckCurrentPasswdDataModel dataModel) {
        // Tags the model with the modify-password sub-flow, then opens the current-password check
        // screen.
        dataModel.setSubFlow(WorkFlow.IN_WALLET_SETTING_2_MODIFY_PWD);
        payView.showFragment(CheckCurrentPasswdFragment.newInstance(dataModel), true);
    }

    public void goResetPwd(CheckUserPhoneDataModel dataModel) {
        // Tags the model with the reset-password sub-flow, then opens the phone check screen.
        dataModel.setSubFlow(WorkFlow.IN_WALLET_SETTING_2_RESET_PWD);
        payView.showFragment(CheckUserPhoneFragment.newInstance(dataModel), true);
    }

    /**
     * The model travels as a Parcelable under the "DATA" key of the argument bundle, as in the
     * recharge result screen.
     */
    public static WalletSettingHomeFragment newInstance(WalletSettingHomeDataModel model) {
        Bundle bundle = new Bundle();
        WalletSettingHomeFragment fragment = new WalletSettingHomeFragment();
        bundle.putParcelable("DATA", model);
        fragment.setArguments(bundle);
        return fragment;
    }
}
