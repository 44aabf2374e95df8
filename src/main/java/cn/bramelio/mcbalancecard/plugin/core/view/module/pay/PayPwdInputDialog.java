/*
 * A bottom-sheet dialog that collects a payment password of up to six characters, passes it to a
 * ConfirmPayPresenter, and reports the outcome to an optional ResultListener as a
 * PwdInputPayResultModel. initViews fills the views from the data model and builds the presenter,
 * which answers through the ConfirmPayView methods. Errors clear the input for another try, while
 * success or a pending query dismisses the dialog and notifies the listener. In the OFFLINE_TRANS
 * flow, closing the password panel asks the presenter for the balance instead. showBalance then
 * swaps to a recharge panel, whose button starts the plugin's recharge flow and closes the host
 * screen.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.bramelio.mcbalancecard.plugin.R;
import cn.bramelio.mcbalancecard.plugin.core.conf.WorkFlow;
import cn.bramelio.mcbalancecard.plugin.core.view.BasicDialogFragment;
import cn.bramelio.mcbalancecard.plugin.core.view.PluginMainActivity;
import cn.bramelio.mcbalancecard.plugin.core.view.PluginMainDataModel;
import cn.bramelio.mcbalancecard.plugin.core.view.module.pay.onlinepay.ConfirmPayDataModel;
import cn.bramelio.mcbalancecard.plugin.core.view.widget.keyboard.KeyBoardLayout;
import cn.bramelio.mcbalancecard.plugin.core.view.widget.messageinput.GridPasswordView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.net.http.RequestResult;
import app.pay.confirm.ConfirmPayPresenter;
import app.pay.confirm.ConfirmPayView;
import app.util.AmountUtil;
import pay.api.enums.ResultStatus;

public class PayPwdInputDialog extends BasicDialogFragment<PayPwdInputDataModel> implements ConfirmPayView {
    public ImageView closeView;
    public TextView titleView;
    public TextView tipsView;
    public TextView needRechargeView;
    public Button chargeBtn;
    public KeyBoardLayout keyBoardLayout;
    public GridPasswordView pwdView;
    public LinearLayout pwdLayout;
    public RelativeLayout chargeLayout;
    /**
     * Created in initViews. The listeners and callbacks below use it, so it is null until the
     * views are set up.
     */
    public ConfirmPayPresenter presenter;
    /**
     * Optional; every reporting path checks it for null first.
     */
    public ResultListener resultListener;

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * Stores the model under the key DATA in the fragment arguments, which Android keeps across
     * fragment recreation. The listener is not in the arguments and must be set again with
     * setResultListener.
     */
    public static PayPwdInputDialog newInstance(PayPwdInputDataModel model) {
        Bundle args = new Bundle();
        PayPwdInputDialog dialog = new PayPwdInputDialog();
        args.putParcelable("DATA", model);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_paypwdinput;
    }

    @Override
    public void bindListeners() {
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // While the password panel is showing in the OFFLINE_TRANS flow, closing does not
                // dismiss: it asks the presenter for the balance and the dialog stays open. In
                // every other case, including when the recharge panel is showing, it dismisses and
                // reports a cancellation.
                if (pwdLayout.getVisibility() == View.VISIBLE && dataModel.getMainFlow() == WorkFlow.OFFLINE_TRANS) {
                    presenter.loadBalance();
                } else {
                    dismiss();
                    if (resultListener != null) {
                        // Cancel result: success false, the user-cancel message and the
                        // RESP_CANCEL code.
                        PwdInputPayResultModel resultModel = new PwdInputPayResultModel()
                                .setSuccess(false)
                                .setMessage(getString(R.string.hint_user_cancel))
                                .setRespCode(ResultStatus.RESP_CANCEL.code);
                        resultListener.onResult(resultModel);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        keyBoardLayout.setOnKeyBoardItemClickListener(new KeyBoardLayout.InputListener() {
            @Override
            public void onInputChanged(String input, boolean complete) {
                // Mirrors each keystroke into the password boxes. The password is submitted only
                // when the keyboard reports the input complete.
                pwdView.setPassword(input);
                if (complete) {
                    presenter.submitPassword(input);
                }
            }
        });
        chargeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Builds a fresh launch model for the recharge flow with the agreement,
                // pending-result and password-set flags on, then copies this dialog's data model
                // into it.
                PluginMainDataModel model = new PluginMainDataModel();
                model.setAgreementSigned(true);
                model.setResultPending(true);
                model.setTransPwdSet(true);
                // needRechargeAmount is set to an empty string in the dialog's own params before
                // copyFrom reads them.
                dataModel.getParams().put("needRechargeAmount", "");
                model.copyFrom(dataModel);
                // Set after copyFrom, so the sub flow is IN_RECHARGE and the main flow is this
                // dialog's, whatever copyFrom carried over.
                model.setSubFlow(WorkFlow.IN_RECHARGE);
                model.setMainFlow(dataModel.getMainFlow());
                PluginMainActivity.start(getActivity(), model);
                //关闭宿主界面
                Fragment fragment = getParentFragment();
                if (fragment != null) {
                    FragmentManager fragmentManager = fragment.getFragmentManager();
                    if (null != fragmentManager) {
                        // popBackStack is asynchronous, so the entry count is read once here and
                        // the loop pops that many times rather than re-checking the stack.
                        int count = fragmentManager.getBackStackEntryCount();
                        for (int i = 0; i < count; i++) { //清空返回栈
                            fragmentManager.popBackStack();
                        }
                    }
                    Activity activity = fragment.getActivity();
                    if (null != activity) {
                        activity.finish();//关闭宿主Activity
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }


    @Override
    public boolean isCancelableOnTouchOutside() {
        // Tapping outside the dialog does not close it.
        return false;
    }

    @Override
    public int[] getWindowSize() {
        Context context = getActivity();
        int[] size = new int[2];
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        size[0] = dm.widthPixels;
        // Full screen width and 0.618 of the height, truncated to an int: a 1920-pixel-tall
        // display gives 1186.
        size[1] = (int) (dm.heightPixels * 0.618);
        return size;
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public int getThemeRes() {
        return R.style.BottomDialog;
    }

    @Override
    public void initViews(View rootView) {
        titleView = rootView.findViewById(R.id.titleNameTv);
        closeView = rootView.findViewById(R.id.closeIv);
        tipsView = rootView.findViewById(R.id.tipsTv);
        TextView amountTv = rootView.findViewById(R.id.amountTv);
        keyBoardLayout = (KeyBoardLayout) rootView.findViewById(R.id.keyBoardLayout);
        pwdView = rootView.findViewById(R.id.passwordLayout);
        pwdLayout = rootView.findViewById(R.id.pwdInputLayout);
        chargeLayout = rootView.findViewById(R.id.chargeLayout);
        needRechargeView = rootView.findViewById(R.id.needRechargeTv);
        chargeBtn = rootView.findViewById(R.id.chargeBtn);
        titleView.setText(R.string.dialog_pwdinput_title);
        // Caps keyboard input at six characters.
        keyBoardLayout.setMaxInputNum(6);
        tipsView.setText(dataModel.getTips());
        // The amount-unit string is joined with %s and used as the format pattern, so it is
        // prefixed to the formatted amount. A percent sign in that resource would be read as a
        // format specifier.
        amountTv.setText(String.format(getString(R.string.recharge_amtselect_amt_unit) + "%s", AmountUtil.formatAmount
                (dataModel.getAmount())));
        // Starts on the password panel; showBalance is the only place that switches to the
        // recharge panel.
        pwdLayout.setVisibility(View.VISIBLE);
        chargeLayout.setVisibility(View.GONE);
        // The presenter gets its own model carrying the order number, params and both flows of
        // this dialog's data model.
        ConfirmPayDataModel model = new ConfirmPayDataModel()
                .setAmount(dataModel.getPayeeName())
                .setOrderNo(dataModel.getOrderNo());
        model.setParams(dataModel.getParams());
        model.setMainFlow(dataModel.getMainFlow());
        model.setSubFlow(dataModel.getSubFlow());
        presenter = new ConfirmPayPresenter(model);
        // Attaching makes this dialog the target of the presenter's ConfirmPayView callbacks.
        presenter.attachView(this);
    }

    @Override
    public void showAccountError() {
        // Clears both the keyboard buffer and the displayed boxes so the next attempt starts
        // empty, then shows the wrong-password hint in the tips line.
        keyBoardLayout.clearInput();
        pwdView.setPassword("");
        tipsView.setText(R.string.hint_pwd_error);
    }

    @Override
    public void showBalance(String accBalance) {
        // Switches panels and title before parsing, so the recharge panel shows even when the
        // balance is empty or unparsable; only the shortfall text is skipped then.
        pwdLayout.setVisibility(View.GONE);
        chargeLayout.setVisibility(View.VISIBLE);
        titleView.setText(R.string.hint_user_balance_no_enough);

        if (AmountUtil.isEmpty(accBalance)) {
            return;
        }
        try {
            long recharge = Long.parseLong(accBalance);
            long payAmt = Long.parseLong(dataModel.getAmount());
            // The shortfall is the payment amount minus the balance: amount 5000 with balance 1200
            // gives 3800, shown with the amount-unit prefix.
            recharge = payAmt - recharge;
            String amt = String.format(getString(R.string.recharge_amtselect_amt_unit) + "%s", AmountUtil.formatLongAmount(recharge));
            needRechargeView.setText(amt);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showQueryPending() {
        // A pending query is reported the same way as a user cancel: success false, the cancel
        // message and RESP_CANCEL.
        dismiss();
        if (resultListener != null) {
            PwdInputPayResultModel resultModel = new PwdInputPayResultModel()
                    .setSuccess(false)
                    .setMessage(getString(R.string.hint_user_cancel))
                    .setRespCode(ResultStatus.RESP_CANCEL.code);
            resultListener.onResult(resultModel);
        }
    }

    @Override
    public void showPaySuccess() {
        // Dismisses first, then reports success with respCode and message left null.
        dismiss();
        if (resultListener != null) {
            PwdInputPayResultModel resultModel = new PwdInputPayResultModel()
                    .setSuccess(true);
            resultListener.onResult(resultModel);
        }
    }


    @Override
    public void showError(RequestResult result) {
        keyBoardLayout.clearInput();
        pwdView.setPassword("");
        // Same reset as showAccountError, but the tips line shows the request result's
        // displayCode.
        tipsView.setText(result.displayCode);
    }

    /**
     * Implemented by the caller to receive the dialog's outcome as a PwdInputPayResultModel.
     */
    public interface ResultListener {
        void onResult(PwdInputPayResultModel model);
    }
}
