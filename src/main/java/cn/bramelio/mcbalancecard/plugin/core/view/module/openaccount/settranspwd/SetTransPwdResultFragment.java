/*
 * Shows the open-wallet result with a checkbox and a recharge button. bindData wires both and at
 * once asks the presenter for the confirm result. The presenter answers through PwdResultView:
 * showPwdSuccess clears the box and showPwdFailure ticks it. Toggling the box calls back into the
 * presenter, and the recharge button opens RechargeAmtSelectFragment with this page's params and
 * main flow.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.openaccount.settranspwd;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import cn.bramelio.mcbalancecard.plugin.R;
import cn.bramelio.mcbalancecard.plugin.core.view.BaseFragment;
import cn.bramelio.mcbalancecard.plugin.core.view.module.recharge.RechargeAmtSelectDataModel;
import cn.bramelio.mcbalancecard.plugin.core.view.module.recharge.RechargeAmtSelectFragment;
import cn.bramelio.mcbalancecard.plugin.core.view.widget.toolbar.IpnToolbar;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import pay.flow.PayWorkflow;
import app.openaccount.pwd.PwdResultPresenter;
import app.openaccount.pwd.PwdResultView;

/**
 * 开通钱包结果页面
 **/

public class SetTransPwdResultFragment extends BaseFragment<SetTransPwdResultDataModel, PwdResultPresenter>
        implements PwdResultView, View.OnClickListener {

    public CheckBox unpasswdCheckBox;
    public Button rechargeButton;

    /**
     * A user press that checks the box calls requestConfirmPwdResult; any other change calls
     * requestSetPwdResult. For example, tapping an unchecked box gives isChecked true and
     * isPressed true, so it confirms; tapping a checked box gives isChecked false, so it sets.
     */
    public CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @SensorsDataInstrumented
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // isPressed separates a touch from a setChecked call made while the listener is
            // attached.
            if (isChecked && buttonView.isPressed()) {
                presenter.requestConfirmPwdResult();
            } else {
                presenter.requestSetPwdResult();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        }
    };

    public SetTransPwdResultFragment() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.set_transpasswdresult_fragment;
    }

    @Override
    public void initViews(View view) {
        unpasswdCheckBox = (CheckBox) view.findViewById(R.id.setpasswd_unpasswdpay_cb);
        rechargeButton = (Button) view.findViewById(R.id.setpasswd_recharge_bn);
    }

    @Override
    public void setupToolbar(IpnToolbar toolbar) {
        toolbar.setTitleWithClose(getString(R.string.openwallet_setpwd_head_title),
                new IpnToolbar.ToolbarBackListener() {
                    @Override
                    public void onBackClick(View clickView) {
                        // Close reports a cancel result to payView, the same as back on the
                        // agreement page.
                        payView.onPayResult(PayWorkflow.Result.newCancel());
                    }
                });
    }

    @Override
    public void bindData() {
        rechargeButton.setOnClickListener(this);
        unpasswdCheckBox.setOnCheckedChangeListener(checkedChangeListener);
        // This first request goes out before any user input, with the box in its layout state.
        presenter.requestConfirmPwdResult();
    }

    @Override
    public PwdResultPresenter createPresenter() {
        return new PwdResultPresenter(dataModel);
    }

    @Override
    public void showPwdSuccess() {
        // Detaching stops setChecked(false) from reaching onCheckedChanged, which would take the
        // else branch and call requestSetPwdResult; the same listener is re-attached right after.
        unpasswdCheckBox.setOnCheckedChangeListener(null);//防止重复响应
        unpasswdCheckBox.setChecked(false);
        unpasswdCheckBox.setOnCheckedChangeListener(checkedChangeListener);
    }

    @Override
    public void showPwdFailure() {
        // Without detaching, setChecked(true) would reach the listener with isPressed false and so
        // call requestSetPwdResult.
        unpasswdCheckBox.setOnCheckedChangeListener(null);
        unpasswdCheckBox.setChecked(true);
        unpasswdCheckBox.setOnCheckedChangeListener(checkedChangeListener);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.setpasswd_recharge_bn) {
            // The new recharge model takes this page's params, and this page's main flow becomes
            // its sub flow.
            RechargeAmtSelectDataModel dataModel = new RechargeAmtSelectDataModel();
            dataModel.setParams(this.dataModel.getParams());
            dataModel.setSubFlow(this.dataModel.getMainFlow());
            navigateToRecharge(dataModel);

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void navigateToRecharge(RechargeAmtSelectDataModel dataModel) {
        // Pushes the recharge page through payView with true, as the other pages here do.
        payView.showFragment(RechargeAmtSelectFragment.newInstance(dataModel), true);
    }

    /**
     * Uses the same "DATA" arguments pattern as the other pages, so the model survives
     * re-creation.
     */
    public static SetTransPwdResultFragment newInstance(SetTransPwdResultDataModel dataModel) {

        Bundle args = new Bundle();
        SetTransPwdResultFragment fragment = new SetTransPwdResultFragment();
        args.putParcelable("DATA", dataModel);
        fragment.setArguments(args);
        return fragment;
    }
}
