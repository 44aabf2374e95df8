/*
 * Runs account cancellation on a host AccountSecurityActivity, which onAttach must supply before
 * any view work. The stored mobile number is shown and masked, an SMS code is requested through
 * getSSOInfo then smsSend, and a 30-second TimeCount locks the request label meanwhile. The cancel
 * button then asks the server whether the account may be cancelled. Depending on the answer it
 * shows a refusal dialog or a reason picker, whose joined ids and texts go to a confirm dialog
 * that calls cancelAccount. Every SDK callback posts an integer code to mHandler, and the
 * handler's switch opens the dialogs, so the reason fields, isGetVerCode and mobile are shared
 * state between callbacks and click listeners.
 */
package com.ralnotra.mcdcoreapp.home.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.common.util.ClearCache;
import com.ralnotra.mcdcoreapp.common.util.ToastUtil;
import com.ralnotra.mcdcoreapp.config.ServerConfig;
import com.ralnotra.mcdcoreapp.home.activity.AccountSecurityActivity;
import com.ralnotra.mcdcoreapp.home.activity.ScanWebViewActivity;
import com.ralnotra.mcdcoreapp.home.util.HomeHelper;
import com.ralnotra.mcdcoreapp.home.util.MomentsHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcduikit.widget.McDEditText;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.customer.CustomerProfile;
import com.ralnotra.sdk.services.data.LocalDataManager;
import com.ralnotra.sdk.sso.CustomCenter;
import com.ralnotra.sdk.sso.SSOException;
import com.ralnotra.sdk.sso.model.CancelCheckResponse;
import com.ralnotra.sdk.sso.model.SSOInfo;
import com.ralnotra.sdk.sso.model.TpaUnbindResponse;
import com.ralnotra.sdk.sso.model.VerificationCode;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 注销账户页面 用于申请注销
 */
public class CancelAccountFragment extends McDBaseFragment implements View.OnClickListener {

    /**
     * Set in onAttach. It is used for the toolbar title, inflating dialogs, showing toasts,
     * setting the activity result, finishing, and swapping in the success or failure fragment.
     */
    private AccountSecurityActivity mActivity;

    private McDTextView attentionHintTv;

    private McDTextView unregisterTv;

    private McDTextView mobileTv;

    private McDTextView getVertifyCodeTv;

    private McDTextView cancleTv;

    /**
     * Trimmed text of mobileTv. It is read again each time a code is requested and each time
     * cancellation is submitted, so it always matches what the screen shows at that moment.
     */
    private String mobile;

    private McDEditText vertifyCodeTv;

    private McDTextView cancelMobileHintTv;

    /**
     * Built once in initView and started on every code request while the network is available. Its
     * ticks keep the request label unclickable until onFinish restores it.
     */
    private TimeCount timeCount;

    private McDTextView continueCancelTv;

    private McDTextView mVerCodeError;

    /**
     * Replaced by each call to showCancelReasonDialog, so it only ever holds the builder of the
     * latest reason dialog.
     */
    private AlertDialog.Builder builder;

    /**
     * Comma-joined result of the reason picker. It is rebuilt on every continue press and passed
     * by value to showCancelConfirmDialog.
     */
    private String reasonId = "";
    private String reasonDesc = "";
    /**
     * Slot 0 holds the "other" reason from cBReason4 and slots 1 to 3 hold cBReason1 to cBReason3.
     * Each id field holds its digit while its box is checked and "" otherwise, so an empty id
     * means "not selected" when continue joins them.
     */
    private String reasonId0 = "";
    private String reasonDesc0 = "";
    private String reasonId1 = "";
    private String reasonDesc1 = "";
    private String reasonId2 = "";
    private String reasonDesc2 = "";
    private String reasonId3 = "";
    private String reasonDesc3 = "";

    private McDTextView continueTv;

    private View closeBtn;

    /**
     * Becomes true on the first code request made while online and is never reset in this class.
     * It only gates whether the cancel button calls cancelCheck or shows the "get code first"
     * hint.
     */
    private boolean isGetVerCode = false;

    private McDTextView mCurrentMobileNumber;

    private McDTextView mExchangeMobileNumber;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host is any other activity type. It runs before
        // onCreateView, so mActivity is set by the time initView uses it.
        mActivity = (AccountSecurityActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.activity_unregister_mobile, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The toolbar title is set again on every view creation, so returning to this fragment
        // restores it.
        mActivity.showToolBarTitle(mActivity.getString(R.string.unregister_title));
        initView(view);
    }

    private void initView(View view) {
        // 30000 ms total with 1000 ms ticks. The label shows the whole seconds left by integer
        // division, so 12500 ms left reads "12s".
        timeCount = new TimeCount(1000 * 30, 1000);//构造CountDownTimer对象
        attentionHintTv = view.findViewById(R.id.attention_hint);
        unregisterTv = view.findViewById(R.id.unregister);
        // The button starts dimmed to 0.4 but is not disabled until the watcher first runs. A tap
        // before that still reaches onClick, where isGetVerCode decides what happens.
        unregisterTv.setBackgroundResource(R.drawable.bg_yellow_round_radius_180);
        unregisterTv.setAlpha(0.4f);
        unregisterTv.setOnClickListener(this);
        mobileTv = view.findViewById(R.id.tv_mobile);
        getVertifyCodeTv = view.findViewById(R.id.get_verf_code);
        getVertifyCodeTv.setOnClickListener(this);
        cancelMobileHintTv = view.findViewById(R.id.unregister_mobile_hint);
        vertifyCodeTv = view.findViewById(R.id.tv_verification_code);
        mVerCodeError = view.findViewById(R.id.ver_code_error);

        // The clickable span covers the whole hotline string, from 0 to its length, so any tap on
        // the number opens the dialer.
        SpannableString spanTel = new SpannableString(getString(R.string.customer_hotline));

        spanTel.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.text_color_white_grey));
                ds.setUnderlineText(true);//设置下划线
            }

            @Override
            @SensorsDataInstrumented
            public void onClick(View widget) {
                // ACTION_DIAL opens the dialer with the number filled in and needs no permission.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:000-000-0000"));
                mActivity.startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }
        }, 0, getString(R.string.customer_hotline).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Appended in order: hint text, tappable hotline, second hint. LinkMovementMethod is what
        // routes taps to the ClickableSpan; without it the span only changes how the text is
        // drawn.
        attentionHintTv.append(getString(R.string.customer_hotline_hint));
        attentionHintTv.append(spanTel);
        attentionHintTv.append(getString(R.string.customer_hotline_hint_sec));
        attentionHintTv.setMovementMethod(LinkMovementMethod.getInstance());

        // Returns null when nothing is stored under this key, in which case mobileTv shows empty
        // text and the masked value below is "".
        String storedCellPhone = LocalDataManager.getSharedInstance().getString("DISPLAY_MOBILE_NUMBER", null);

        mobileTv.setText(storedCellPhone);
        // Masking keeps the first three and the last four digits, for example "13812345678"
        // becomes "138****5678". A shorter number is shown as it is, and no number as nothing.
        String replaceStr = storedCellPhone == null ? "" : storedCellPhone.length() < 11 ? storedCellPhone
                : storedCellPhone.substring(0,3) + "****" + storedCellPhone.substring(7, 11);

        // Builds the hint as "will" + masked number + cancel_account_hint, so the full number
        // appears only in mobileTv.
        cancelMobileHintTv.setText(getString(R.string.will) + replaceStr + getString(R.string.cancel_account_hint));

        addTextChangeListener();

        // The back arrow belongs to the activity layout, not this fragment's, so it is looked up
        // through getActivity() and may be absent, hence the null check.
        ImageView back = getActivity().findViewById(R.id.slide_back);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    mActivity.onBackPressed();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * Keeps the error label and the cancel button's enabled state in step with the length of the
     * typed code.
     */
    private void addTextChangeListener() {
        vertifyCodeTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The error is shown only for a non-empty length other than 6. For example "123"
                // shows it, while "" and "123456" hide it.
                if (s.length() != 6 && s.length() != 0) {
                    mVerCodeError.setVisibility(View.VISIBLE);

                } else {
                    mVerCodeError.setVisibility(View.INVISIBLE);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Only exactly 6 characters enable the button. Both branches set the same colour
                // and background and differ only in alpha (1.0 vs 0.4) and the enabled flag.
                if (s.length() == 6) {
                    unregisterTv.setTextColor(getResources().getColor(R.color.text_color_black));
                    unregisterTv.setBackgroundResource(R.drawable.bg_yellow_round_radius_180);
                    unregisterTv.setAlpha(1.0f);
                    unregisterTv.setEnabled(true);
                } else {
                    unregisterTv.setTextColor(getResources().getColor(R.color.text_color_black));
                    unregisterTv.setBackgroundResource(R.drawable.bg_yellow_round_radius_180);
                    unregisterTv.setAlpha(0.4f);
                    unregisterTv.setEnabled(false);
                }
            }
        });
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.get_verf_code) {
            if (AppCoreUtils.isNetworkAvailable()) {
                // The flag is set as soon as the request starts, before the server answers, so a
                // failed send still lets the cancel button proceed to cancelCheck.
                isGetVerCode = true;
                mobile = mobileTv.getText().toString().trim();
                // The countdown starts at once and does not wait for the SMS result, so the label
                // is locked for 30 s even if sending fails.
                timeCount.start();//开始计时
                verificationCode(mobile, 4);
            } else {
                // Offline, only the standard network dialog appears: no timer, no request, and
                // isGetVerCode keeps its old value.
                AppDialogUtils.showStardardNetWorkDialog(mActivity);
            }
        } else if (v.getId() == R.id.unregister) {

            // Without an earlier code request, no server call is made and the hint dialog is shown
            // instead.
            if (isGetVerCode) {
                cancelCheck();
            } else {
                showErrorCode(getString(R.string.get_vertify_code_hint));
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * Asks the server whether this account may be cancelled. If there is no current profile the
     * call is skipped and the tap has no visible effect.
     */
    private void cancelCheck() {
        CustomerProfile mProfile = ((CustomerModule) ModuleManager.getModule("Customer")).getCurrentProfile();
        if (mProfile != null) {
            CustomCenter.getInstance().cancelCheck(new AsyncListener<CancelCheckResponse>() {
                @Override
                public void onResponse(CancelCheckResponse result, AsyncToken token, AsyncException exception) {
                    onCancelCheckResult(result, token, exception);
                }

                public void onCancelCheckResult(CancelCheckResponse cancelCheckResponse, AsyncToken token, AsyncException exception) {
                    if (cancelCheckResponse != null) {
                        // can_cancel "0" posts 7, which opens the reason picker; "1" posts 5,
                        // which opens the refusal dialog. Any other value posts 6 only when an
                        // exception came with it. A null response posts nothing.
                        if (cancelCheckResponse.getData().getCan_cancel().equals("0")) {
                            // The callback thread is not shown, so UI work is deferred by posting
                            // to mHandler, whose looper runs handleMessage.
                            Message msg = mHandler.obtainMessage();
                            msg.what = 7;
                            mHandler.sendMessage(msg);

                        } else if (cancelCheckResponse.getData().getCan_cancel().equals("1")) {
                            Message msg = mHandler.obtainMessage();
                            msg.what = 5;
                            mHandler.sendMessage(msg);
                        } else if (exception != null) {
                            Message msg = mHandler.obtainMessage();
                            msg.what = 6;
                            msg.obj = exception.getMessage();
                            mHandler.sendMessage(msg);
                        }
                    }

                }
            });
        }

    }

    /**
     * 获取验证码
     ***/
    private void verificationCode(String mobile, int sendType) {
        // Two steps: getSSOInfo supplies an access token, then smsSend sends the code to the given
        // mobile with that token. Failures at either step become handler messages.
        CustomCenter.getInstance().getSSOInfo(new AsyncListener<SSOInfo>() {
            @Override
            public void onResponse(SSOInfo ssoInfo, AsyncToken token, AsyncException exception) {
                onSsoInfoResult(ssoInfo, token, exception);
            }

            public void onSsoInfoResult(SSOInfo ssoInfo, AsyncToken token, AsyncException exception) {
                if (ssoInfo != null) {
                    String accessToken = ssoInfo.getAccess_token();
                    if (!TextUtils.isEmpty(accessToken)) {
                        // The "code sent" toast is shown before smsSend is called, so it appears
                        // even when sending later fails.
                        ToastUtil.showToastInUiThread(mActivity, mActivity.getString(R.string.vertify_code_send));
                        CustomCenter.getInstance().smsSend(accessToken, mobile, 4, new AsyncListener<VerificationCode>() {
                            @Override
                            public void onResponse(VerificationCode result, AsyncToken token, AsyncException exception) {
                                onSmsSendResult(result, token, exception);
                            }

                            public void onSmsSendResult(VerificationCode result, AsyncToken token, AsyncException exception) {
                                // A null result with an exception posts 3 with the exception
                                // message. A null result without one posts nothing.
                                if (result == null) {
                                    if (exception != null) {
                                        Message msg = mHandler.obtainMessage();
                                        msg.what = 3;
                                        msg.obj = exception.getMessage();
                                        mHandler.sendMessage(msg);
                                    }
                                } else {
                                    // errorCode stays -1 unless the exception is an SSOException,
                                    // so only SDK SSO errors can enter the range branch below.
                                    int errorCode = -1;
                                    if (exception != null && exception instanceof SSOException) {
                                        errorCode = exception.getErrorCode();
                                    }
                                    // Codes 30000 to 30007 inclusive show the exception's own
                                    // message. For example 30003 posts 3, while 30008 falls
                                    // through to the status check.
                                    if (errorCode >= 30000 && errorCode <= 30007) {
                                        Message msg = mHandler.obtainMessage();
                                        msg.what = 3;
                                        msg.obj = exception.getMessage();
                                        mHandler.sendMessage(msg);
                                    } else if (!result.getStatus().equals("0")) {
                                        Message msg = mHandler.obtainMessage();
                                        msg.what = 1;
                                        msg.obj = result.getStatus();
                                        mHandler.sendMessage(msg);
                                    }
                                }

                            }
                        });
                    } else {
                        // An SSOInfo with an empty access token posts 0 and no SMS is requested.
                        mHandler.sendEmptyMessage(0);
                    }

                } else if (exception != null) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = 3;
                    msg.obj = exception.getMessage();
                    mHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Message codes: 0, 1 and 6 wrap msg.obj in verification_code_failure; 2 stops the activity
     * indicator and shows logon_failure; 3 shows msg.obj as it is; 4 logs out; 5 shows the refusal
     * dialog; 7 shows the reason picker.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Codes 0 and 6 prefix msg.obj with a full-width colon "：", while code 1 uses
                    // an ASCII ":".
                    String getVertifyCodeMsg = String.format(getString(R.string.verification_code_failure), "：" + msg.obj);
                    showErrorCode(getVertifyCodeMsg);
                    break;
                case 1:
                    String msgError = String.format(getString(R.string.verification_code_failure), ":" + msg.obj);
                    showErrorCode(msgError);
                    break;
                case 2:
                    AppDialogUtils.stopActivityIndicator();
                    String msgError2 = String.format(getString(R.string.logon_failure), "： (" + msg.obj + ")");
                    showErrorCode(msgError2);
                    break;
                case 3:
                    showErrorCode((String) msg.obj);
                    break;
                case 4:
                    logoutUser();
                    break;
                case 5:
                    showCancelCheckDialog();
                    break;
                case 6:
                    String cancelCheckErrorMsg = String.format(getString(R.string.verification_code_failure), "：" + msg.obj);
                    showErrorCode(cancelCheckErrorMsg);
                    break;
                case 7:
                    // This is the last case, so it needs no break.
                    showCancelReasonDialog();

            }
        }

    };

    /**
     * 获取验证码 时间
     */
    class TimeCount extends CountDownTimer {
        /**
         * CountDownTimer that locks and relabels getVertifyCodeTv for the duration given in
         * initView.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Every tick re-applies setClickable(false), so the label stays locked for the whole
            // countdown.
            getVertifyCodeTv.setClickable(false);
            getVertifyCodeTv.setText("重新获取(" + millisUntilFinished / 1000 + "s)");
        }

        @Override
        public void onFinish() {
            // Restores the label text and clickability after the final tick.
            getVertifyCodeTv.setClickable(true);
            getVertifyCodeTv.setText("获取验证码");

        }
    }

    /**
     * Shown when the server says the account cannot be cancelled. Its only action button returns
     * result code CANCEL_ACCOUNT_BACK to the caller and finishes the activity.
     */
    private void showCancelCheckDialog() {
        // Builds the refusal dialog from the shared two-button layout, hiding its cancel button so
        // only confirm and close remain.
        View backDialogView = mActivity.getLayoutInflater().inflate(R.layout.dialog_standard_twobutton, null, false);

        if (mActivity != null && !mActivity.isFinishing()) {
            AlertDialog.Builder alerBuilder = new AlertDialog.Builder(mActivity);
            // The builder's setCancelable(false) is overridden on the created dialog below, so
            // back and outside taps do dismiss it.
            alerBuilder.setCancelable(false);

            McDTextView title = backDialogView.findViewById(R.id.mcdtv_text);
            McDTextView btnConfirm = backDialogView.findViewById(R.id.mcd_continue);
            McDTextView btnCancel = backDialogView.findViewById(R.id.mcd_cancle);

            ImageView ivToast = backDialogView.findViewById(R.id.iv_logo);

            McDTextView subTitle = backDialogView.findViewById(R.id.mcdtv_text2);
            subTitle.setVisibility(View.VISIBLE);
            subTitle.setText(mActivity.getString(R.string.can_not_cancle_reason));
            subTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            subTitle.setTextColor(Color.parseColor("#1a1a1a"));

            title.setText(mActivity.getString(R.string.can_not_cancle));
            btnConfirm.setText(mActivity.getString(R.string.check_money));

            // Clearing the background with 0 before setting popup1 drops whatever background the
            // layout gave the image.
            ivToast.setBackgroundResource(0);
            ivToast.setBackgroundResource(R.drawable.popup1);
            btnCancel.setVisibility(View.GONE);

            View closeBtn = backDialogView.findViewById(R.id.close_btn);

            alerBuilder.setView(backDialogView);

            final AlertDialog alerdialog = alerBuilder.create();
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            alerdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alerdialog.getWindow().setGravity(Gravity.CENTER);
            alerdialog.setCancelable(true);
            alerdialog.setCanceledOnTouchOutside(true);

            // Close only dismisses. It does not set a result or finish, so the user stays on this
            // screen.
            if (closeBtn != null) {
                closeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        if (alerdialog != null) {
                            alerdialog.dismiss();
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }

            if (btnConfirm != null) {
                btnConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // The caller decides what result code CANCEL_ACCOUNT_BACK means; an empty Intent is
                        // returned with it.
                        mActivity.setResult(AppCoreConstants.CANCEL_ACCOUNT_BACK, intent);
                        mActivity.finish();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }

            alerdialog.show();
        }
    }

    /**
     * 注销原因选择弹窗
     */
    private void showCancelReasonDialog() {
        // Reason picker: four checkboxes set the reason fields, and continue joins them and opens
        // the confirm dialog.
        View backDialogView = mActivity.getLayoutInflater().inflate(R.layout.dialog_unregister_reason, null, false);
        if (mActivity != null && !mActivity.isFinishing()) {
            // Each call creates a fresh builder and fresh views, so checkbox states start from the
            // layout defaults. The reason fields, however, keep the values from the last dialog.
            builder = new AlertDialog.Builder(mActivity);
            builder.setCancelable(false);

            McDTextView title = backDialogView.findViewById(R.id.mcdtv_text);
            McDTextView subTitle = backDialogView.findViewById(R.id.mcdtv_text2);
            continueTv = backDialogView.findViewById(R.id.mcd_continue);
            cancleTv = backDialogView.findViewById(R.id.mcd_cancle);
            ImageView ivImage = backDialogView.findViewById(R.id.iv_logo);

            ScrollView svReasons = backDialogView.findViewById(R.id.sv_reasons);
            // Stored in the field and overwritten on every call; the listener below uses the
            // current dialog's button.
            closeBtn = backDialogView.findViewById(R.id.close_btn);

            CheckBox cBAgreement = backDialogView.findViewById(R.id.cb_agreement);
            View divider = backDialogView.findViewById(R.id.divider);

            CheckBox cBReason4 = backDialogView.findViewById(R.id.cb_reason4);
            RelativeLayout otherReasons = backDialogView.findViewById(R.id.rl_other_reasons);

            CheckBox cBReason1 = backDialogView.findViewById(R.id.cb_reason1);
            CheckBox cBReason2 = backDialogView.findViewById(R.id.cb_reason2);
            CheckBox cBReason3 = backDialogView.findViewById(R.id.cb_reason3);

            McDEditText etReason = backDialogView.findViewById(R.id.input_reason);

            // Each checkbox gets its own drawable instance at 50×50 px. setCompoundDrawables,
            // unlike the WithIntrinsicBounds variant, draws with bounds already set, so setBounds
            // must come first.
            Drawable drawable1 = mActivity.getResources().getDrawable(R.drawable.custom_checkbox_selector);
            drawable1.setBounds(0, 0, 50, 50);//第一个0是距左右边距离，第二个0是距上下边距离，第三个长度,第四个宽度
            Drawable drawable2 = mActivity.getResources().getDrawable(R.drawable.custom_checkbox_selector);
            drawable2.setBounds(0, 0, 50, 50);
            Drawable drawable3 = mActivity.getResources().getDrawable(R.drawable.custom_checkbox_selector);
            drawable3.setBounds(0, 0, 50, 50);
            Drawable drawable4 = mActivity.getResources().getDrawable(R.drawable.custom_checkbox_selector);
            drawable4.setBounds(0, 0, 50, 50);

            cBReason1.setCompoundDrawables(drawable1, null, null, null);
            cBReason2.setCompoundDrawables(drawable2, null, null, null);
            cBReason3.setCompoundDrawables(drawable3, null, null, null);
            cBReason4.setCompoundDrawables(drawable4, null, null, null);

            title.setText(getString(R.string.confirm_unregisteration));
            subTitle.setText(getString(R.string.unregister_reason_hint));
            continueTv.setText(getString(R.string.unregister_hint));
            cancleTv.setText(getString(R.string.cancel));


            SpannableString spanForth = new SpannableString(mActivity.getString(R.string.cancel_agreement));
            cBAgreement.append(spanForth);

            spanForth.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.text_color_white_grey));
                    ds.setUnderlineText(true);//设置下划线
                }

                @Override
                @SensorsDataInstrumented
                public void onClick(View widget) {
                    Intent intent = new Intent(mActivity, ScanWebViewActivity.class);
                    intent.putExtra("title", getString(R.string.cancel_account));
                    intent.putExtra("url", (String) ServerConfig.getSharedInstance().getValueForKey("interface.ssoParams.cancelAccount"));
                    startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                }
            }, 0, getString(R.string.register_provision_forth).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The reason list and divider are shown and the agreement checkbox is hidden, so its
            // span is not visible in this dialog.
            svReasons.setVisibility(View.VISIBLE);
            cBAgreement.setVisibility(View.GONE);
            divider.setVisibility(View.VISIBLE);

            // "Other" reason: checking it also shows the free-text row, which is hidden again when
            // it is unchecked.
            cBReason4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                @SensorsDataInstrumented
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The "other" reason uses the typed text if there is any, or else the checkbox
                    // label. It is captured when checking and read again when continue is
                    // pressed, so text typed afterwards is picked up.
                    if (isChecked) {

                        reasonId0 = "0";
                        if (!TextUtils.isEmpty(etReason.getText().toString().trim())) {
                            reasonDesc0 = etReason.getText().toString().trim();
                        } else {
                            reasonDesc0 = cBReason4.getText().toString().trim();

                        }

                        // The free-text row is visible only while "other" is checked.
                        otherReasons.setVisibility(View.VISIBLE);

                        continueTv.setTextColor(mActivity.getResources().getColor(R.color.text_color_black_light));
                        continueTv.setBackgroundResource(R.drawable.bg_yellow_round_radius_180);
                        continueTv.setAlpha(1.0f);
                        continueTv.setEnabled(true);
                    } else {

                        reasonId0 = "";
                        reasonDesc0 = "";

                        otherReasons.setVisibility(View.GONE);
                        // isChecked is false in this branch, so continue stays enabled exactly
                        // when one of cBReason1 to cBReason3 is still checked. For example,
                        // unchecking "other" while reason 2 is checked leaves continue enabled.
                        if (cBReason2.isChecked() || cBReason3.isChecked() || cBReason1.isChecked() || isChecked) {

                            continueTv.setTextColor(mActivity.getResources().getColor(R.color.text_color_black_light));
                            continueTv.setBackgroundResource(R.drawable.bg_yellow_round_radius_180);
                            continueTv.setAlpha(1.0f);
                            continueTv.setEnabled(true);
                        } else {
                            continueTv.setTextColor(mActivity.getResources().getColor(R.color.text_color_black_light));
                            continueTv.setBackgroundResource(R.drawable.bg_yellow_round_radius_180);
                            continueTv.setAlpha(0.4f);
                            continueTv.setEnabled(false);
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                }
            });

            // Reason 1 keeps id "1" and its label text while checked. Unchecking it clears both,
            // and continue stays on only if another box is still checked.
            cBReason1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                @SensorsDataInstrumented
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        reasonId1 = "1";
                        reasonDesc1 = cBReason1.getText().toString().trim();

                        continueTv.setTextColor(mActivity.getResources().getColor(R.color.text_color_black_light));
                        continueTv.setBackgroundResource(R.drawable.bg_yellow_round_radius_180);
                        continueTv.setAlpha(1.0f);
                        continueTv.setEnabled(true);
                    } else {
                        reasonId1 = "";
                        reasonDesc1 = "";
                        if (cBReason2.isChecked() || cBReason3.isChecked() || cBReason4.isChecked() || isChecked) {
                            continueTv.setTextColor(mActivity.getResources().getColor(R.color.text_color_black_light));
                            continueTv.setBackgroundResource(R.drawable.bg_yellow_round_radius_180);
                            continueTv.setAlpha(1.0f);
                            continueTv.setEnabled(true);
                        } else {
                            continueTv.setTextColor(mActivity.getResources().getColor(R.color.text_color_black_light));
                            continueTv.setBackgroundResource(R.drawable.bg_yellow_round_radius_180);
                            continueTv.setAlpha(0.4f);
                            continueTv.setEnabled(false);
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                }
            });

            // Same pattern for reason 2, with id "2".
            cBReason2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                @SensorsDataInstrumented
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        reasonId2 = "2";
                        reasonDesc2 = cBReason2.getText().toString().trim();

                        continueTv.setTextColor(mActivity.getResources().getColor(R.color.text_color_black_light));
                        continueTv.setBackgroundResource(R.drawable.bg_yellow_round_radius_180);
                        continueTv.setAlpha(1.0f);
                        continueTv.setEnabled(true);
                    } else {
                        reasonId2 = "";
                        reasonDesc2 = "";
                        if (cBReason1.isChecked() || cBReason3.isChecked() || cBReason4.isChecked() || isChecked) {
                            continueTv.setTextColor(mActivity.getResources().getColor(R.color.text_color_black_light));
                            continueTv.setBackgroundResource(R.drawable.bg_yellow_round_radius_180);
                            continueTv.setAlpha(1.0f);
                            continueTv.setEnabled(true);
                        } else {
                            continueTv.setTextColor(mActivity.getResources().getColor(R.color.text_color_black_light));
                            continueTv.setBackgroundResource(R.drawable.bg_yellow_round_radius_180);
                            continueTv.setAlpha(0.4f);
                            continueTv.setEnabled(false);
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                }
            });


            // Same pattern for reason 3, with id "3".
            cBReason3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                @SensorsDataInstrumented
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        reasonId3 = "3";
                        reasonDesc3 = cBReason3.getText().toString().trim();

                        continueTv.setTextColor(mActivity.getResources().getColor(R.color.text_color_black_light));
                        continueTv.setBackgroundResource(R.drawable.bg_yellow_round_radius_180);
                        continueTv.setAlpha(1.0f);
                        continueTv.setEnabled(true);
                    } else {
                        reasonId3 = "";
                        reasonDesc3 = "";
                        if (cBReason2.isChecked() || cBReason1.isChecked() || cBReason4.isChecked() || isChecked) {
                            continueTv.setTextColor(mActivity.getResources().getColor(R.color.text_color_black_light));
                            continueTv.setBackgroundResource(R.drawable.bg_yellow_round_radius_180);
                            continueTv.setAlpha(1.0f);
                            continueTv.setEnabled(true);
                        } else {
                            continueTv.setTextColor(mActivity.getResources().getColor(R.color.text_color_black_light));
                            continueTv.setBackgroundResource(R.drawable.bg_yellow_round_radius_180);
                            continueTv.setAlpha(0.4f);
                            continueTv.setEnabled(false);
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                }
            });


            builder.setView(backDialogView);

            final AlertDialog dialog2 = builder.create();
            dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog2.getWindow().setGravity(Gravity.CENTER);
            // Back and outside taps dismiss the picker without building any reason string.
            dialog2.setCancelable(true);
            dialog2.setCanceledOnTouchOutside(true);

            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (dialog2 != null) {
                        dialog2.dismiss();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            // The joined order is always 0, 1, 2, 3 regardless of which box was ticked first.
            continueTv.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (dialog2 != null) {
                        dialog2.dismiss();

                        reasonId = "";
                        reasonDesc = "";
                        // For example, "other" with typed text "too slow" plus reason 2 gives
                        // reasonId "0,2," and reasonDesc "too slow,<reason 2 label>," before the
                        // trim below.
                        if (!TextUtils.isEmpty(reasonId0)) {
                            reasonDesc0 = !TextUtils.isEmpty(etReason.getText().toString().trim())
                                    ? etReason.getText().toString().trim() : cBReason4.getText().toString().trim();
                            reasonId = reasonId + reasonId0 + ",";
                            reasonDesc = reasonDesc + reasonDesc0 + ",";
                        }

                        if (!TextUtils.isEmpty(reasonId1)) {
                            reasonId = reasonId + reasonId1 + ",";
                            reasonDesc = reasonDesc + reasonDesc1 + ",";
                        }

                        if (!TextUtils.isEmpty(reasonId2)) {
                            reasonId = reasonId + reasonId2 + ",";
                            reasonDesc = reasonDesc + reasonDesc2 + ",";
                        }

                        if (!TextUtils.isEmpty(reasonId3)) {
                            reasonId = reasonId + reasonId3 + ",";
                            reasonDesc = reasonDesc + reasonDesc3 + ",";
                        }

                        // Drops the trailing comma each appended entry left, so "0,2," becomes
                        // "0,2".
                        reasonId = reasonId.substring(0, reasonId.length() - 1);
                        reasonDesc = reasonDesc.substring(0, reasonDesc.length() - 1);
                        // reasonId and reasonDesc are cleared before joining, so opening the
                        // dialog again starts from empty values.
                        showCancelConfirmDialog(reasonId, reasonDesc);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // Cancel only dismisses. The reason fields keep whatever the checkboxes last set.
            cancleTv.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (dialog2 != null) {
                        dialog2.dismiss();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            dialog2.show();
        }

    }

    /**
     * 取消注销二次确认
     */
    private void showCancelConfirmDialog(String reasonId, String reasonDesc) {
        View backDialogView = mActivity.getLayoutInflater().inflate(R.layout.dialog_unregister_reason, null, false);
        boolean isCustom = true;
        String title = getString(R.string.cancel_account_confirm_hint);
        String subTitle = getString(R.string.cancel_reason_sub_title);
        String positiveButton = getString(R.string.cancel_account_confirm);
        String negativeButton = getString(R.string.cancel);
        // The positive button, labelled cancel_account_confirm, only hides the dialog; nothing is
        // sent to the server.
        View.OnClickListener onClickListenerPositiveButton = new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                AppDialogUtils.hideAlertDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };

        // The negative button, labelled cancel, submits the cancellation after hiding the dialog.
        View.OnClickListener onClickListenerNegativeButton = new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                AppDialogUtils.hideAlertDialog();
                // The code and mobile are read from the screen at submit time, so edits made after
                // the request are what gets sent.
                String cancelsmsCode = vertifyCodeTv.getText().toString().trim();
                CustomerProfile mProfile = ((CustomerModule) ModuleManager.getModule("Customer")).getCurrentProfile();
                // With no current profile, no request is made and the dialog simply closes.
                if (mProfile != null) {
                    String ctoken = mProfile.getCToken();
                    String userName = mProfile.getUserName();
                    mobile = mobileTv.getText().toString().trim();
                    CustomCenter.getInstance().cancelAccount(reasonId, reasonDesc, ctoken, mobile, cancelsmsCode, userName, new AsyncListener<TpaUnbindResponse>() {
                        @Override
                        public void onResponse(TpaUnbindResponse result, AsyncToken token, AsyncException exception) {
                            onCancelAccountResult(result, token, exception);
                        }

                        public void onCancelAccountResult(TpaUnbindResponse cancelAccountResponse, AsyncToken token, AsyncException exception) {
                            if (cancelAccountResponse != null) {
                                AppDialogUtils.hideAlertDialog();
                                // Status "0" posts 4, which leads to logoutUser and the success
                                // screen. Any other status, or a null result with an exception,
                                // replaces this fragment with the failure screen. A null result
                                // with no exception does nothing.
                                if (cancelAccountResponse.getStatus().equals("0")) {
                                   Message msg = mHandler.obtainMessage();
                                            msg.what = 4;
                                            msg.obj = cancelAccountResponse.getStatus();
                                            mHandler.sendMessage(msg);

                                } else {
                                    CancelAccountFailureFragment cancelAccountFailureFragment = new CancelAccountFailureFragment();
                                    // Uses the tag "CANCEL_ACCOUNT" with enter, exit, pop-enter
                                    // and pop-exit slide animations, matching the success path.
                                    mActivity.replaceFragment(cancelAccountFailureFragment, "CANCEL_ACCOUNT",
                                            R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
                                }
                            } else if (exception != null) {
                                CancelAccountFailureFragment cancelAccountFailureFragment = new CancelAccountFailureFragment();
                                mActivity.replaceFragment(cancelAccountFailureFragment, "CANCEL_ACCOUNT",
                                        R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
                            }
                        }
                    });
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };

        // Any dismissal also calls hideAlertDialog, so AppDialogUtils releases the dialog however
        // it was closed.
        DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                AppDialogUtils.hideAlertDialog();
            }
        };

        AppDialogUtils.showUnregisterReasonDialog(mActivity, backDialogView, isCustom, title, subTitle, positiveButton, negativeButton,
                onClickListenerPositiveButton, onClickListenerNegativeButton
                , onDismissListener);
    }


    private void showErrorCode(String title) {
        View backDialogView = mActivity.getLayoutInflater().inflate(R.layout.dialog_sign, null, false);
        AppDialogUtils.showDialog(mActivity, backDialogView, R.drawable.popup1,
                title, null, getString(R.string.location_iknow), new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        AppDialogUtils.hideAlertDialog();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });

    }

    /**
     * Runs after a successful cancellation. The profile and push id are read first because the
     * local logout below clears user data and the profile, and the remote logout still needs the
     * token and social id.
     */
    private void logoutUser() {
        AppDialogUtils.startActivityIndicator(getActivity(), R.string.logging_out);
        CustomerProfile mProfile = ((CustomerModule) ModuleManager.getModule("Customer")).getCurrentProfile();
        String pushServiceRegistrationId = LocalDataManager.getSharedInstance().getString("JPUSH_REGISTERATION_ID", "");

        logoutUser(new AsyncListener<Void>() {
            @Override
            public void onResponse(Void result, AsyncToken token, AsyncException exception) {
                onLogoutUserResult(result, token, exception);
            }

            public void onLogoutUserResult(Void unused, AsyncToken token, AsyncException exception) {
                // The invoice request cache is read before ClearCache wipes user data and written
                // back only if it was non-empty, so it survives the logout.
                String invoiceRequestCache = LocalDataManager.getSharedInstance().getString("INVOICE_REQUEST_CACHE", "");
                ClearCache.removeUserData(true);
                if (!TextUtils.isEmpty(invoiceRequestCache)) {
                    LocalDataManager.getSharedInstance().set("INVOICE_REQUEST_CACHE", invoiceRequestCache);
                }
                if (mProfile != null) {
                    // Server-side logout runs without waiting, and its result is ignored. It is
                    // skipped when no profile was captured.
                    CustomCenter.getInstance().logoutUser(mProfile.getCToken(), mProfile.getSocialUserID(), pushServiceRegistrationId, new AsyncListener<Boolean>() {
                        @Override
                        public void onResponse(Boolean result, AsyncToken token, AsyncException exception) {
                            onCustomerLogoutResult(result, token, exception);
                        }

                        public void onCustomerLogoutResult(Boolean aBoolean, AsyncToken asyncToken, AsyncException e) {
                        }
                    });
                }
                CustomerModule customerModule = ((CustomerModule) ModuleManager.getModule("Customer"));
                if (customerModule != null) {
                    // Clears the current profile, so later getCurrentProfile calls in this class
                    // return null.
                    customerModule.updateCurrentProfile(null);
                }
                // Indicators are stopped before the success fragment replaces this one, whatever
                // the logout callback reported.
                AppDialogUtils.stopAllActivityIndicators();
                CancelAccountSuccessFragment cancelAccountSuccessFragment = new CancelAccountSuccessFragment();
                mActivity.replaceFragment(cancelAccountSuccessFragment, "CANCEL_ACCOUNT",
                        R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
    }

    /**
     * 注销客户
     *
     * @param listener
     */
    void logoutUser(AsyncListener<Void> listener) {
        MomentsHelper.resetRegistrationFlagForceFully();
        AccountHelper.saveLoggedInStatus(false);
        if (HomeHelper.isMobileOrderSupported()) {
            OrderHelper.fetchCurrentPilotStateFromLocation(mActivity);
        }
        ((CustomerModule) ModuleManager.getModule("Customer")).logout(listener);
    }

}
