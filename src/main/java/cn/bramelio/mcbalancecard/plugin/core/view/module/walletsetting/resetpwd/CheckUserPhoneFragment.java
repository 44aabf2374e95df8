/*
 * Verifies the user by SMS before a transaction password reset. The phone number from the data
 * model params is shown masked. Requesting a code sends QueryAccountRequest with
 * SetTransPwdCallback, and the code typed on the custom keypad is submitted with userId through
 * AccountStatusRequest with VerifySmsCallback. Both callbacks receive presenter.getView(), which
 * this fragment implements as ResetPwdView: onPasswordReset starts the resend countdown,
 * getButtonText supplies the code, and navigateToSetNewPwd pushes SetNewTransPwdFragment. A
 * 60-second CountDownTimer locks the request button and is cancelled with the view.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.resetpwd;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bramelio.mcbalancecard.plugin.R;
import cn.bramelio.mcbalancecard.plugin.core.view.BaseFragment;
import cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.common.SetNewTransPwdDataModel;
import cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.common.SetNewTransPwdFragment;
import cn.bramelio.mcbalancecard.plugin.core.view.widget.keyboard.KeyBoardLayout;
import cn.bramelio.mcbalancecard.plugin.core.view.widget.toolbar.IpnToolbar;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;

import org.json.JSONObject;

import app.util.AmountUtil;

import app.net.http.DataFormat;
import app.request.AccountStatusRequest;
import app.request.QueryAccountRequest;
import mvp.view.ToolbarView;
import app.wallet.resetpwd.ResetPwdView;
import app.wallet.resetpwd.DialPhoneClickListener;
import app.wallet.resetpwd.SetTransPwdCallback;
import app.wallet.resetpwd.VerifySmsCallback;
import app.wallet.resetpwd.CheckUserPhonePresenter;
import app.dialog.prompt.CommonDialog;
import app.loading.hud.LoadingStyle;

public class CheckUserPhoneFragment extends BaseFragment
        <CheckUserPhoneDataModel, CheckUserPhonePresenter> implements ResetPwdView, View.OnClickListener {

    public Button smsCodeButton;
    public Button nextButton;
    public LinearLayout phoneNoLayout;
    public TextView modifyPhoneButton;
    public TextView ungetSmsCodeButton;
    public EditText phoneNoEt;
    public EditText smsCodeEt;
    public TextView mErrorMsg;
    public KeyBoardLayout keyBoardLayout;
    /**
     * The timer is created lazily on the first onPasswordReset and reused after that. It is nulled
     * in onDestroyView so that a recreated view builds a fresh one.
     */
    public CountDownTimer countDownTimer;
    /**
     * After initViews this holds the masked form whenever the number had 11 characters, so it is
     * fit for display only.
     */
    public String phoneNo;

    public CheckUserPhoneFragment() {
    }

    // Gives the toolbar back listener access to the fragment's navigator
    public static ToolbarView getPresenter(CheckUserPhoneFragment fragment) {
        return fragment.payView;
    }

    public static CheckUserPhoneFragment newInstance(CheckUserPhoneDataModel dataModel) {
        Bundle args = new Bundle();
        CheckUserPhoneFragment fragment = new CheckUserPhoneFragment();
        args.putParcelable("DATA", dataModel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public CheckUserPhonePresenter createPresenter() {
        return new CheckUserPhonePresenter(this.dataModel);
    }

    @Override
    public void setupToolbar(IpnToolbar toolbar) {
        toolbar.setTitleWithBack(this.getString(R.string.checkuser_head_title), new IpnToolbar.ToolbarBackListener() {
            @Override
            public void onBackClick(View view) {
                // The back arrow hands navigation to payView's goBack through the static helper
                // above.
                CheckUserPhoneFragment.getPresenter(CheckUserPhoneFragment.this).goBack();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_checkuserphone;
    }

    @Override
    public void initViews(View view) {
        this.smsCodeButton = (Button) view.findViewById(R.id.checkuserphone_smscode_bn);
        this.phoneNoLayout = (LinearLayout) view.findViewById(R.id.phoneNoLayout);
        this.smsCodeButton.setOnClickListener(this);
        this.nextButton = (Button) view.findViewById(R.id.checkuserphone_next_bn);
        this.nextButton.setOnClickListener(this);
        this.modifyPhoneButton = (TextView) view.findViewById(R.id.checkuserphone_modifyphoneno_bn);
        this.modifyPhoneButton.setOnClickListener(this);
        this.ungetSmsCodeButton = (TextView) view.findViewById(R.id.checkuserphone_ungetsmscode_bn);
        this.ungetSmsCodeButton.setOnClickListener(this);
        this.phoneNoEt = (EditText) view.findViewById(R.id.checkuserphone_phoneno_et);
        this.smsCodeEt = (EditText) view.findViewById(R.id.checkuserphone_smscode_et);
        this.mErrorMsg = (TextView) view.findViewById(R.id.mErrorMsgTvCheckuserphone);
        this.phoneNo = this.dataModel.getParams().get("userPhoneNo");
        this.keyBoardLayout = (KeyBoardLayout) view.findViewById(R.id.keyBoardLayout);
        // Blocking long-press and selection keeps the system copy and paste menu off the code
        // field; the text is set from the keypad listener below.
        this.smsCodeEt.setLongClickable(false);
        this.smsCodeEt.setTextIsSelectable(false);
        if (AmountUtil.isEmpty(this.phoneNo)) {
            this.phoneNoLayout.setVisibility(View.GONE);
        } else {
            // Mask the middle digits of an 11-digit phone number
            if (this.phoneNo.length() == 11) {
                // For example, 12345678901 becomes 123****8901: the first three characters, four
                // stars, then everything from index 7 on.
                this.phoneNo = this.phoneNo.substring(0, 3) + "****" + this.phoneNo.substring(7);
            }

            this.phoneNoEt.setText(this.phoneNo);
        }

        // The keypad accepts at most 8 characters. Each change replaces smsCodeEt's whole text
        // with the keypad's current string, so the field mirrors the keypad and isFull is ignored.
        this.keyBoardLayout.setMaxInputNum(8);
        this.keyBoardLayout.setOnKeyBoardItemClickListener(new KeyBoardLayout.InputListener() {
            @Override
            public void onInputChanged(String order, boolean isFull) {
                CheckUserPhoneFragment.this.smsCodeEt.setText(order);
            }
        });
    }

    @Override
    public void showError(String errorMsg) {
        this.mErrorMsg.setText(errorMsg);
    }

    @Override
    public void onPasswordReset() {
        // Reveals the keypad for code entry, locks the request button so it can't be tapped during
        // the countdown, and enables the next button.
        this.keyBoardLayout.setVisibility(View.VISIBLE);
        this.smsCodeButton.setEnabled(false);
        this.nextButton.setEnabled(true);
        if (null == this.countDownTimer) {
            // Runs 60000 ms with 1000 ms ticks. The label shows whole seconds by truncation, so
            // 42500 ms left reads as the retry text plus （42s）. onFinish re-enables the button and
            // restores its original label.
            this.countDownTimer = new CountDownTimer(60000L, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    CheckUserPhoneFragment.this.smsCodeButton.setText(CheckUserPhoneFragment.this.getString(R.string.hint_get_retry) + "（" + millisUntilFinished / 1000L + "s）");
                }

                @Override
                public void onFinish() {
                    CheckUserPhoneFragment.this.smsCodeButton.setEnabled(true);
                    CheckUserPhoneFragment.this.smsCodeButton.setText(R.string.checkuser_getsms);
                }
            };
        }

        // The same timer object is reused across requests, so each call starts its countdown again
        // from 60 seconds.
        this.countDownTimer.start();
    }

    @Override
    public String getButtonText() {
        // Returns the untrimmed text of smsCodeEt; onClick sends this value as "smsCode".
        return this.smsCodeEt.getText().toString();
    }

    @Override
    public void navigateToSetNewPwd(SetNewTransPwdDataModel model) {
        // The getPresenter used here is the static helper, so the navigation goes through payView
        // with the model supplied by the caller.
        this.getPresenter(this).showFragment(SetNewTransPwdFragment.newInstance(model), true);
    }

    public void resetState() {
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.checkuserphone_smscode_bn) {
            // Clears any earlier error before a new code request.
            this.mErrorMsg.setText("");
            CheckUserPhonePresenter presenter = this.presenter;
            // A request is sent only while the presenter still has its view; otherwise the tap is
            // just tracked.
            if (presenter.hasView()) {
                HashMap<String, Object> map = new HashMap<>(1);
                // Only userId goes into the code request. The result goes to SetTransPwdCallback
                // with the presenter's view and a spinning loading style.
                map.put("userId", presenter.model.getParams().get("userId"));
                new QueryAccountRequest(new JSONObject(map), DataFormat.SERIALIZATION,
                        new SetTransPwdCallback(presenter, presenter.getView(), LoadingStyle.SPIN_INDETERMINATE));
            }
        } else if (v.getId() == R.id.checkuserphone_next_bn) {
            // An empty or whitespace-only code shows a toast and returns early. Tracking is done
            // before returning because that path skips the trailing trackViewOnClick.
            if (AmountUtil.isEmpty(this.smsCodeEt.getText().toString().trim())) {
                super.showToast(super.getString(R.string.hint_input_smscode));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            CheckUserPhonePresenter presenter = this.presenter;
            if (presenter.hasView()) {
                HashMap<String, Object> map = new HashMap<>(2);
                map.put("userId", presenter.model.getParams().get("userId"));
                // The code is read back through the view's getButtonText, which is the untrimmed
                // smsCodeEt text and not the trimmed value checked above.
                map.put("smsCode", presenter.getView().getButtonText());
                new AccountStatusRequest(new JSONObject(map), DataFormat.SERIALIZATION,
                        new VerifySmsCallback(presenter, presenter.getView(), false));
            }
        } else if (v.getId() == R.id.checkuserphone_modifyphoneno_bn) {
            this.showModifyPhoneDialog();
        } else if (v.getId() == R.id.checkuserphone_ungetsmscode_bn) {
            this.showDialDialog();
        }

        // Every path except the early return reaches this single tracking call for the click.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Uses the same title, content and button text as showDialDialog; only the confirm listener
     * differs, here a DialPhoneClickListener built with this fragment. requireContext throws
     * IllegalStateException if the fragment is not attached.
     */
    public void showModifyPhoneDialog() {
        CommonDialog.Builder builder = new CommonDialog.Builder(this.requireContext());
        builder.title = this.getString(R.string.dialog_callmc_title);
        builder.content = this.getString(R.string.dialog_callmc_content);
        builder.positiveText = this.getString(R.string.dialog_callmc_prositive);
        builder.confirmListener = new DialPhoneClickListener(this);
        CommonDialog commonDialog = builder.build();
        commonDialog.show();
    }

    public void showDialDialog() {
        CommonDialog.Builder builder = new CommonDialog.Builder(this.getContext());
        builder.title = this.getString(R.string.dialog_callmc_title);
        builder.content = this.getString(R.string.dialog_callmc_content);
        builder.positiveText = this.getString(R.string.dialog_callmc_prositive);
        builder.confirmListener = new CommonDialog.DialogButtonListener2() {
            @Override
            public void onClick2(View v, CommonDialog dialog) {
                // The dialog is dismissed before the dialer opens. ACTION_DIAL only prefills the
                // number and needs no call permission.
                dialog.dismiss();
                Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:4000000000"));
                CheckUserPhoneFragment.this.startActivity(intent);
            }
        };
        CommonDialog commonDialog = builder.build();
        commonDialog.show();
    }

    @Override
    public void onDestroyView() {
        // Cancelling stops ticks that would otherwise write to smsCodeButton after the view is
        // gone, and nulling lets onPasswordReset create a new timer for the next view.
        super.onDestroyView();
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
            this.countDownTimer = null;
        }

    }
}
