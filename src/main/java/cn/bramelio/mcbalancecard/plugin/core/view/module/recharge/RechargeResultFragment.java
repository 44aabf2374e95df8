/*
 * Shows the outcome of a recharge and routes the user on from it. bindData reads the result code
 * from the data model and fills the shared views through showSuccess or showFailure, which also
 * record resultStatus. onClick and finishFlow then branch on that status and on the model's main
 * flow. The OfflinePayView callbacks turn a pay outcome into a PayWorkflow result for payView, a
 * password dialog, a balance dialog or another fragment.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.recharge;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bramelio.mcbalancecard.plugin.R;
import cn.bramelio.mcbalancecard.plugin.core.conf.WorkFlow;
import cn.bramelio.mcbalancecard.plugin.core.view.BaseFragment;
import cn.bramelio.mcbalancecard.plugin.core.view.module.pay.PayPwdInputDataModel;
import cn.bramelio.mcbalancecard.plugin.core.view.module.pay.PayPwdInputDialog;
import cn.bramelio.mcbalancecard.plugin.core.view.module.pay.PwdInputPayResultModel;
import cn.bramelio.mcbalancecard.plugin.core.view.module.pay.offlinepay.OffLineQrPayDataModel;
import cn.bramelio.mcbalancecard.plugin.core.view.module.pay.offlinepay.OffLineQrPayFragment;
import cn.bramelio.mcbalancecard.plugin.core.view.widget.toolbar.IpnToolbar;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

import app.util.AmountUtil;

import pay.api.enums.ResultStatus;
import pay.flow.PayWorkflow;
import app.recharge.amount.OfflinePayView;
import app.recharge.amount.RechargeResultPresenter;
import app.dialog.prompt.CommonDialog;

public class RechargeResultFragment extends BaseFragment<RechargeResultDataModel, RechargeResultPresenter>
        implements OfflinePayView, View.OnClickListener {
    /**
     * View references filled by initViews. They stay null until it runs, so showSuccess and
     * showFailure must not be called before it.
     */
    public LinearLayout rootView;
    public ImageView resultImageView;
    public TextView resultMsgText;
    public TextView firstKeyText;
    public TextView firstValueText;
    public TextView rechargeAmountText;
    public TextView balanceText;
    public Button leftButton;
    public Button rightButton;
    // -1 before a result is shown, 0 after success, 1 after failure
    public int resultStatus = -1;
    /**
     * Used as the two arguments of the failure result that finishFlow reports when the main flow
     * is ONLINE_TRANS. Both start as empty strings.
     */
    public String transId = "";
    public String memberId = "";

    @Retention(RetentionPolicy.SOURCE)
    public @interface RechargeResultStatus {
    }

    @Override
    public int getLayoutId() {
        return R.layout.recharge_result_fragment;
    }

    @Override
    public void initViews(View view) {
        // Both buttons send their clicks to this fragment's onClick, which tells them apart by
        // view id.
        rootView = view.findViewById(R.id.rootView);
        resultImageView = view.findViewById(R.id.recharge_resultimg_iv);
        resultMsgText = view.findViewById(R.id.recharge_resultmsg_tv);
        firstKeyText = view.findViewById(R.id.firstKeyTv);
        firstValueText = view.findViewById(R.id.firstValueTv);
        rechargeAmountText = view.findViewById(R.id.rechargeAmountTv);
        balanceText = view.findViewById(R.id.balanceTv);
        leftButton = view.findViewById(R.id.leftBtn);
        leftButton.setOnClickListener(this);
        rightButton = view.findViewById(R.id.rightBtn);
        rightButton.setOnClickListener(this);
    }

    @Override
    public void setupToolbar(IpnToolbar toolbar) {
        // Back in the toolbar takes the same exit as the left button outside the offline flow:
        // finishFlow.
        toolbar.setTitleWithBack(getString(R.string.recharge_result_head_title), new IpnToolbar.ToolbarBackListener() {
            @Override
            public void onBackClick(View v) {
                RechargeResultFragment.this.finishFlow();
            }
        });
    }

    @Override
    public void bindData() {
        // Each code is checked on its own. 0 renders success, and both 1 and -1 render failure.
        // Any other code renders nothing here.
        if (dataModel.getResultCode() == 0) {
            showSuccess(dataModel.getOrderNo(), dataModel.getResultMsg());
            // Only a successful online transaction asks the presenter for the pay status. A plain
            // recharge just shows the result.
            if (dataModel.getMainFlow() == WorkFlow.ONLINE_TRANS) {
                presenter.queryPayStatus();
            }
        }
        if (dataModel.getResultCode() == 1) {
            showFailure(dataModel.getOrderNo(), dataModel.getPayTime());
        }
        if (dataModel.getResultCode() == -1) {
            showFailure(dataModel.getOrderNo(), dataModel.getPayTime());
        }
    }

    @Override
    public RechargeResultPresenter createPresenter() {
        return new RechargeResultPresenter(dataModel);
    }

    /**
     * Sets resultStatus to 0 and fills every label and both button texts. Each amount line is the
     * unit string with the value appended through format, so the unit followed by 10.00 reads as
     * one string.
     */
    public void showSuccess(String orderNo, String amount) {
        rootView.setVisibility(View.VISIBLE);
        resultStatus = 0;
        resultMsgText.setText(R.string.recharge_result_succ);
        firstKeyText.setText(R.string.recharge_result_transamt_label);
        firstValueText.setText(String.format(getString(R.string.recharge_amtselect_amt_unit) + "%s", amount));
        balanceText.setText(String.format(getString(R.string.recharge_amtselect_amt_unit) + "%s", AmountUtil.formatAmount(orderNo)));
        leftButton.setText(R.string.recharge_result_finish);
        rightButton.setText(R.string.recharge_result_payonrestaurant);
        rechargeAmountText.setText(String.format(getString(R.string.recharge_amtselect_amt_unit) + "%s", dataModel.getResultMsg()));
    }

    /**
     * Sets resultStatus to 1, swaps in the failure image and enlarges the message to 18 sp, the
     * default unit of setTextSize. payTime goes into the reason slot. The recharge-amount line is
     * set to GONE, so it takes no space in the layout.
     */
    public void showFailure(String orderNo, String payTime) {
        rootView.setVisibility(View.VISIBLE);
        resultStatus = 1;
        resultImageView.setBackground(getResources().getDrawable(R.drawable.ic_failure));
        resultMsgText.setText(R.string.hint_recharge_fails);
        resultMsgText.setTextSize(18);
        balanceText.setText(String.format(getString(R.string.recharge_amtselect_amt_unit) + "%s", AmountUtil.formatAmount(orderNo)));
        firstKeyText.setText(R.string.hint_recharge_fails_reason_title);
        firstValueText.setText(payTime);
        leftButton.setText(R.string.hint_back);
        rightButton.setText(R.string.hint_repeat_recharge);
        rechargeAmountText.setVisibility(View.GONE);
    }

    @Override
    public void showPending() {
        // A pending payment is reported to the workflow as a success, not as a separate state.
        payView.onPayResult(PayWorkflow.Result.newSuccess());
    }

    @Override
    public void showQrCode(OffLineQrPayDataModel offLineQrPayDataModel) {
        // The keyboard is hidden before the offline QR payment fragment built from the given model
        // replaces this screen.
        hideKeyboard();
        payView.showFragment(OffLineQrPayFragment.newInstance(offLineQrPayDataModel), false);
    }

    @Override
    public void showPayError(String resultMsg, String resultCode) {
        // The failure result takes the code first and the message second, the reverse of this
        // method's parameters.
        payView.onPayResult(PayWorkflow.Result.newFailure(resultCode, resultMsg));

    }

    @Override
    public void showMessage(final String message) {
        // The password dialog's model is built from the amount, transId, memberId and token
        // entries of the params map plus the given message. A missing key yields null, because
        // HashMap.get returns null. Shared state is then copied over from this fragment's model.
        HashMap<String, String> params = dataModel.getParams();
        PayPwdInputDataModel payPwdInputDataModel = new PayPwdInputDataModel(
                params.get("amount"), params.get("transId"), params.get("memberId"), params.get("token"), message);
        payPwdInputDataModel.copyFrom(dataModel);
        PayPwdInputDialog payPwdInputDialog = PayPwdInputDialog.newInstance(payPwdInputDataModel);
        payPwdInputDialog.setResultListener(new PayPwdInputDialog.ResultListener() {
            @Override
            public void onResult(PwdInputPayResultModel result) {
                // The dialog's outcome comes back through this fragment's onPayResult. Success
                // becomes a success result. Anything else becomes a RESP_FAIL failure that carries
                // the dialog's message.
                if (result.success) {
                    RechargeResultFragment.this.onPayResult(PayWorkflow.Result.newSuccess());
                } else {
                    RechargeResultFragment.this.onPayResult(PayWorkflow.Result.newFailure(ResultStatus.RESP_FAIL.code, result.getMessage()));
                }
            }
        });

        // Shown in the child fragment manager under a fixed tag.
        payPwdInputDialog.show(getChildFragmentManager(), "PayPwdInputDialogOnRecharge");
    }

    @Override
    public void showRemainingAmount(final String amount) {
        // Offers two exits when the balance is short. Cancel reports an EA004 failure, and confirm
        // starts a top-up for the missing amount.
        CommonDialog.Builder builder = new CommonDialog.Builder(getActivity());
        builder.setShowCloseIcon(Boolean.valueOf(true));
        builder.title = getString(R.string.hint_user_balance_no_enough);
        // The content template gets a single argument: the unit string joined to the formatted
        // amount.
        builder.content = String.format(getString(R.string.hint_recharge_surplus_amt_title), getString(R.string.recharge_amtselect_amt_unit) + AmountUtil.formatAmount(amount));
        builder.cancelListener = new CommonDialog.DialogButtonListener2() {
            @Override
            public void onClick2(View v, CommonDialog dialog) {
                dialog.dismiss();
                payView.onPayResult(PayWorkflow.Result.newFailure("EA004", getString(R.string.hint_balance_lack_and_cancel)));
            }
        };
        builder.confirmListener = new CommonDialog.DialogButtonListener2() {
            @Override
            public void onClick2(View v, CommonDialog dialog) {
                dialog.dismiss();
                // The error code and the shortfall are written into params before copyFrom runs,
                // so whatever copyFrom takes from this model already holds them.
                dataModel.getParams().put("errorCode", "EA004");
                dataModel.getParams().put("needRechargeAmount", amount);
                // This local dataModel shadows the field, which is why the field is named as
                // RechargeResultFragment.this.dataModel. The sub-flow and main flow are set after
                // copyFrom, so these values hold whatever the copy brought over.
                RechargeAmtSelectDataModel dataModel = new RechargeAmtSelectDataModel(amount);
                dataModel.copyFrom(RechargeResultFragment.this.dataModel);
                dataModel.setSubFlow(WorkFlow.IN_RECHARGE);
                dataModel.setMainFlow(WorkFlow.ONLINE_TRANS);
                // The amount-selection screen opens only while payView is set. Otherwise the
                // dialog simply closes.
                if (payView != null) {
                    hideKeyboard();
                    payView.showFragment(RechargeAmtSelectFragment.newInstance(dataModel), false);
                }
            }
        };
        builder.positiveText = getString(R.string.hint_recharge_and_pay);
        builder.build().show();
    }

    /**
     * In ONLINE_TRANS this always reports a failure built from memberId and transId. In any other
     * flow it reports success after a success screen and cancel after a failure screen. It reports
     * nothing while resultStatus is still -1.
     */
    public final void finishFlow() {
        if (WorkFlow.ONLINE_TRANS == dataModel.getMainFlow()) {
            payView.onPayResult(PayWorkflow.Result.newFailure(memberId, transId));
        } else {
            if (resultStatus == 0) {
                payView.onPayResult(PayWorkflow.Result.newSuccess());
            } else if (1 == resultStatus) {
                payView.onPayResult(PayWorkflow.Result.newCancel());
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The right button acts the same in both flows: status 0 requests a pay code, status 1
        // goes back, and -1 does nothing. Only the left button differs. In OFFLINE_TRANS it
        // requests a pay code, and in any other flow it ends the flow through finishFlow.
        if (dataModel.getMainFlow() == WorkFlow.OFFLINE_TRANS) {
            if (v.getId() == R.id.leftBtn) {
                presenter.requestPayCode();
            } else if (v.getId() == R.id.rightBtn) {
                if (resultStatus == 0) {
                    presenter.requestPayCode();
                } else if (1 == resultStatus) {
                    payView.goBack();
                }
            }
        } else {
            if (v.getId() == R.id.leftBtn) {
                finishFlow();
            } else if (v.getId() == R.id.rightBtn) {
                if (resultStatus == 0) {
                    presenter.requestPayCode();
                } else if (1 == resultStatus) {
                    payView.goBack();
                }
            }
        }
        // Tracking runs after every click, whichever branch was taken.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The model travels as a Parcelable under the "DATA" key of the argument bundle, so it is kept
     * when the fragment is recreated.
     */
    public static RechargeResultFragment newInstance(RechargeResultDataModel model) {
        Bundle bundle = new Bundle();
        RechargeResultFragment fragment = new RechargeResultFragment();
        bundle.putParcelable("DATA", model);
        fragment.setArguments(bundle);
        return fragment;
    }
}
