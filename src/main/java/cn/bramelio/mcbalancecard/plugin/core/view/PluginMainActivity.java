/*
 * Hosts the plugin's screens as fragments inside one activity. start packs a PluginMainDataModel
 * into the intent under "DATA", and restoreDataModel reads it back. routeByWorkFlow then picks the
 * first fragment from that model's sub-flow, its agreement and password flags, and finally its
 * main flow. Each fragment gets its own data model filled by copyFrom, so it shares the activity's
 * params map and flows. The activity also owns one progress HUD, reused while the loading style
 * stays the same, and a token-expiry dialog that ends the flow with a failure result.
 */
package cn.bramelio.mcbalancecard.plugin.core.view;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.bramelio.mcbalancecard.plugin.R;
import cn.bramelio.mcbalancecard.plugin.core.conf.WorkFlow;
import cn.bramelio.mcbalancecard.plugin.core.view.module.openaccount.contract.OpenWalletAgreementDataModel;
import cn.bramelio.mcbalancecard.plugin.core.view.module.openaccount.contract.OpenWalletAgreementFragment;
import cn.bramelio.mcbalancecard.plugin.core.view.module.openaccount.settranspwd.OpenAccSetTransPwdFragment;
import cn.bramelio.mcbalancecard.plugin.core.view.module.openaccount.settranspwd.SetTransPwdDataModel;
import cn.bramelio.mcbalancecard.plugin.core.view.module.pay.offlinepay.OffLineQrPayDataModel;
import cn.bramelio.mcbalancecard.plugin.core.view.module.pay.offlinepay.OffLineQrPayFragment;
import cn.bramelio.mcbalancecard.plugin.core.view.module.recharge.RechargeAmtSelectDataModel;
import cn.bramelio.mcbalancecard.plugin.core.view.module.recharge.RechargeAmtSelectFragment;
import cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.WalletSettingHomeDataModel;
import cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.WalletSettingHomeFragment;
import cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.resetpwd.CheckUserPhoneDataModel;
import cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.resetpwd.CheckUserPhoneFragment;
import cn.bramelio.mcbalancecard.plugin.core.view.widget.toolbar.IpnToolbar;

import app.util.AmountUtil;

import app.pay.error.ErrorCode;
import pay.flow.PayWorkflow;
import pay.flow.PayWorkflow.Result;
import app.net.http.RequestResult;
import mvp.view.ToolbarView;
import app.dialog.prompt.CommonDialog;
import app.loading.hud.LoadingStyle;
import app.loading.hud.SimpleProgressHud;

/**
 * 插件主调起Activity
 */
public class PluginMainActivity extends BaseActivity implements ToolbarView {

    /**
     * Filled by initToolbar or, if still null when asked for, lazily by getToolbar.
     */
    public IpnToolbar toolbar;
    /**
     * The single progress HUD of this activity; obtainPresenter replaces it when a different
     * loading style is requested.
     */
    public SimpleProgressHud presenter;
    /**
     * Set by restoreDataModel from the "DATA" extra; routeByWorkFlow and openRechargeAmount read
     * it, so it must be restored before routing.
     */
    public PluginMainDataModel dataModel;

    /**
     * The key "DATA" must match the one restoreDataModel reads. FLAG_ACTIVITY_NEW_TASK lets a
     * context that is not an activity, such as the application context, start this screen.
     */
    public static void start(Context context, PluginMainDataModel dataModel) {
        Intent intent = new Intent(context, PluginMainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("DATA", dataModel);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void bindViews(View view) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_plugin_main;
    }

    @Override
    public void showMessageRes(int titleResId) {
        // setStatusBarColor exists only from API 21, so older devices skip the call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(titleResId);
        }
    }

    @Override
    public void initToolbar(View view) {
        toolbar = view.findViewById(R.id.toolbar);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Same API 21 guard as showMessageRes.
            AmountUtil.setStatusBarMode(this, 3, true);
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
    }

    @Override
    public IpnToolbar getToolbar() {
        // Covers calls made before initToolbar has run.
        if (toolbar == null) {
            toolbar = findViewById(R.id.toolbar);
        }
        return toolbar;
    }

    @Override
    public void restoreDataModel(Bundle bundle) {
        this.dataModel = bundle.getParcelable("DATA");
    }

    @Override
    public void showToast(String err) {
        AmountUtil.showToast(err);
    }

    @Override
    public void routeByWorkFlow(FragmentTransaction fragmentTransaction) {
        if (dataModel.getSubFlow() == WorkFlow.IN_WALLET_SETTING_2_RESET_PWD) {
            CheckUserPhoneDataModel dataModel1 = new CheckUserPhoneDataModel();
            dataModel1.copyFrom(dataModel);
            showFragment(CheckUserPhoneFragment.newInstance(dataModel1), true);
            return;
        }

        // The agreement screen is added without a back-stack entry, unlike every other screen
        // routed here.
        if (!dataModel.isAgreementSigned()) {
            OpenWalletAgreementDataModel agreementDataModel = new OpenWalletAgreementDataModel();
            agreementDataModel.copyFrom(dataModel);
            showFragment(OpenWalletAgreementFragment.newInstance(agreementDataModel), false);
            return;
        }
        if (!dataModel.isTransPwdSet()) {
            SetTransPwdDataModel setTransPwdDataModel = new SetTransPwdDataModel();
            setTransPwdDataModel.copyFrom(dataModel);
            showFragment(OpenAccSetTransPwdFragment.newInstance(setTransPwdDataModel), true);
            return;
        }

        // Online transactions and recharges both start at the amount picker.
        if (dataModel.getMainFlow() == WorkFlow.ONLINE_TRANS) {
            openRechargeAmount();
        } else if (dataModel.getMainFlow() == WorkFlow.RECHARGE) {
            openRechargeAmount();
        } else if (dataModel.getMainFlow() == WorkFlow.WALLET_SETTING) {
            // isTransPwdSet is always true here, because the branch above returns when it is
            // false.
            WalletSettingHomeDataModel dataModel1 = new WalletSettingHomeDataModel(dataModel.isTransPwdSet());
            dataModel1.copyFrom(dataModel);
            showFragment(WalletSettingHomeFragment.newInstance(dataModel1), true);
        } else if (dataModel.getMainFlow() == WorkFlow.OFFLINE_TRANS) {
            // A missing payAuthCode or balance key gives null from HashMap.get, and that null is
            // passed on.
            OffLineQrPayDataModel offLineQrPayDataModel = new OffLineQrPayDataModel(dataModel.getParams().get("payAuthCode"), dataModel.getParams().get("balance"));
            offLineQrPayDataModel.copyFrom(dataModel);
            showFragment(OffLineQrPayFragment.newInstance(offLineQrPayDataModel), true);
        } else {
            // Any other main flow, null included, shows no screen and is reported as a system
            // error through the pay workflow singleton.
            PayWorkflow.Holder.INSTANCE.deliverFail(Result.newFailure(ErrorCode.SYSTEM_ERROR.code, "模块不支持该流程"));
        }
    }

    public final void openRechargeAmount() {
        // A non-empty needRechargeAmount param presets the amount; otherwise the no-argument model
        // is used.
        String needRechargeAmount = dataModel.getParams().get("needRechargeAmount");
        RechargeAmtSelectDataModel amountDataModel;
        if (!AmountUtil.isEmpty(needRechargeAmount)) {
            amountDataModel = new RechargeAmtSelectDataModel(needRechargeAmount);
        } else {
            amountDataModel = new RechargeAmtSelectDataModel();
        }
        amountDataModel.copyFrom(dataModel);
        showFragment(RechargeAmtSelectFragment.newInstance(amountDataModel), true);
    }

    /**
     * Reuses the existing HUD while the requested style matches. A different style dismisses the
     * old HUD before a new one replaces it.
     */
    public final SimpleProgressHud obtainPresenter(LoadingStyle loadingStyle) {
        if (presenter == null) {
            presenter = new SimpleProgressHud(this, loadingStyle);
        } else {
            // A different loading style needs a new presenter; the old one is dismissed first
            if (loadingStyle != presenter.style) {
                dismissDialog();
                presenter = new SimpleProgressHud(this, loadingStyle);
            }
        }
        return presenter;
    }

    @Override
    public void showFragment(LoadingStyle loadingStyle) {
        // Clears the label so that a title left by showFragmentWithTitle on the reused HUD does
        // not carry over.
        presenter = obtainPresenter(loadingStyle);
        presenter.setLabel(null);
        presenter.show();
    }

    @Override
    public void showFragmentWithTitle(LoadingStyle loadingStyle, String title) {
        presenter = obtainPresenter(loadingStyle);
        presenter.setLabel(title);
        presenter.show();
    }

    @Override
    public void dismissDialog() {
        if (presenter != null) {
            presenter.dismiss();
        }
    }

    @Override
    public void showPage(final RequestResult result) {
        // Token-expiry prompt. Confirming closes the dialog and ends the flow by passing the
        // request's code and message to onPayResult as a failure.
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setShowCloseIcon(true);
        builder.title = "";
        builder.content = "您的登录令牌已经失效，请重新登录";
        builder.confirmListener = new CommonDialog.DialogButtonListener2() {
            @Override
            public void onClick2(View v, CommonDialog dialog) {
                dialog.dismiss();
                onPayResult(Result.newFailure(result.code, result.message));
            }
        };
        builder.build().show();
    }

    /**
     * Adds the fragment to sdkContentLout rather than replacing what is there, tagging it and
     * back-stacking it under its class name, so earlier screens stay in the container beneath it.
     * A null fragment commits nothing.
     */
    public final void showFragment(BaseFragment fragment, boolean addToStack) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (fragment != null) {
            transaction.add(R.id.sdkContentLout, fragment, fragment.getClass().getName());
            if (addToStack)
                transaction.addToBackStack(fragment.getClass().getName());
            transaction.commit();
        }
    }

    @Override
    public Context getContext() {
        return this;
    }
}
