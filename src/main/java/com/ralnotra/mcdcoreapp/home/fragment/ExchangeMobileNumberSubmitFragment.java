/*
 * Runs the form for changing the signed-in customer's mobile number: the user enters a new
 * 11-character number, asks for a code by SMS, types the 6-character code and confirms. Two text
 * watchers and the isGetVerCode flag decide when the submit button is enabled. onClick checks the
 * number and the network for both buttons and then branches to the SMS request or to a
 * confirmation dialog whose confirm action calls exchangePhone. Every network reply is handled on
 * the main looper and ends in an inline error, a dialog, or a swap to the success or failure
 * fragment. A 30-second TimeCount locks the get-code button between requests.
 */
package com.ralnotra.mcdcoreapp.home.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.common.util.ToastUtil;
import com.ralnotra.mcdcoreapp.home.activity.ExchangeMobileNumberActivity;
import com.ralnotra.mcdcoreapp.home.activity.ScanWebViewActivity;
import com.ralnotra.mcduikit.widget.McDEditText;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.customer.CustomerProfile;
import com.ralnotra.sdk.services.configuration.Configuration;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ExchangeMobileNumberSubmitFragment extends McDBaseFragment implements View.OnClickListener {

    /**
     * Set in onAttach, so the host must be an ExchangeMobileNumberActivity or the cast there
     * throws ClassCastException; every SMS and exchange request goes through this activity.
     */
    private ExchangeMobileNumberActivity mActivity;
    private CustomerModule module;

    private McDEditText mNewMobileNumber;
    private McDTextView mGetCode;
    private McDTextView mVerify;
    private McDEditText mInputVerCode;
    private McDTextView mVerCodeError;
    /**
     * Read once in onViewCreated; a null profile makes the get-code button do nothing after
     * validation.
     */
    private CustomerProfile profile;
    private TimeCount timeCount;
    /**
     * Becomes true on the first code request with a non-null profile and is never set back to
     * false, so after that only the two field lengths gate the submit button.
     */
    private boolean isGetVerCode = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (ExchangeMobileNumberActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_exchange_mobile_number_submit, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mActivity.showToolBarTitle(mActivity.getString(R.string.exchange_mobile_number));

        // 30 000 ms in total with a tick every 1000 ms, so the countdown label steps down about
        // once per second.
        timeCount = new TimeCount(30 * 1000, 1000);
        initView(view);
        addListener();
        module = (CustomerModule) ModuleManager.getModule("Customer");
        profile = module.getCurrentProfile();
    }

    private void initView(View view) {
        mNewMobileNumber = view.findViewById(R.id.new_mobile_number);
        mGetCode = view.findViewById(R.id.get_verf_code);
        mGetCode.setOnClickListener(this);
        mVerify = view.findViewById(R.id.submit);
        mVerify.setOnClickListener(this);
        // Submit starts disabled; only the two afterTextChanged watchers and a successful SMS
        // reply turn it on.
        mVerify.setEnabled(false);
        mInputVerCode = view.findViewById(R.id.input_ver_code);
        mVerCodeError = view.findViewById(R.id.ver_code_error);
    }

    private void addListener() {
        mInputVerCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The error label is hidden while the code field is empty or holds exactly 6
                // characters, and shown for any other length, such as 3.
                if (s.length() == 6 || s.length() == 0) {
                    mVerCodeError.setVisibility(View.INVISIBLE);
                } else {
                    mVerCodeError.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each watcher checks its own field together with the other field's current text,
                // so the button ends up in the right state whichever field the user edits last.
                String mobileNumber = mNewMobileNumber.getText().toString().trim();
                if (s.length() == 6 && (mobileNumber.length() == 11) && isGetVerCode) {
                    mVerify.setEnabled(true);
                    // Both branches set the same colour and background, so only enabled state and
                    // alpha (1 against 0.4) show the difference.
                    mVerify.setTextColor( getResources().getColor(R.color.text_color_black_light));
                    mVerify.setBackgroundResource(R.drawable.bg_yellow_round_radius_180);
                    mVerify.setAlpha(1f);
                } else {
                    mVerify.setEnabled(false);
                    mVerify.setTextColor(getResources().getColor(R.color.text_color_black_light));
                    mVerify.setBackgroundResource(R.drawable.bg_yellow_round_radius_180);
                    mVerify.setAlpha(0.4f);
                }
            }
        });

        mNewMobileNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String verCode = mInputVerCode.getText().toString().trim();
                // For example, number "13800000000" (11) with code "123456" (6) after a code was
                // requested enables submit; deleting one digit of the number drops it back to 0.4
                // alpha.
                if ((s.length() == 11) && verCode.length() == 6 && isGetVerCode) {
                    mVerify.setEnabled(true);
                    mVerify.setTextColor( getResources().getColor(R.color.text_color_black_light));
                    mVerify.setBackgroundResource(R.drawable.bg_yellow_round_radius_180);
                    mVerify.setAlpha(1f);
                } else {
                    mVerify.setEnabled(false);
                    mVerify.setTextColor(getResources().getColor(R.color.text_color_black_light));
                    mVerify.setBackgroundResource(R.drawable.bg_yellow_round_radius_180);
                    mVerify.setAlpha(0.4f);
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from touching views once the fragment is destroyed.
        if (timeCount != null) {
            timeCount.cancel();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {

        // Both buttons share this handler, so the number check and network check below apply to
        // the get-code tap and the submit tap alike.
        AppCoreUtils.hideKeyboard(mActivity);
        String mobileNumber = mNewMobileNumber.getText().toString().trim();
        // Only the length is checked, so any 11-character text passes; a shorter or empty number
        // shows a toast and sends nothing.
        if (TextUtils.isEmpty(mobileNumber) || mobileNumber.length() != 11) {
            Toast.makeText(mActivity, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            // The click is reported to analytics before each early return, so every path reports
            // the tap once.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        if (!AppCoreUtils.isNetworkAvailable()) {
            AppDialogUtils.showStardardNetWorkDialog(mActivity);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        if (v.getId() == R.id.get_verf_code) {
            if (profile != null) {
                // The flag, countdown and toast are set before the SMS reply arrives, so the
                // button stays locked for 30 s even if the send fails.
                isGetVerCode = true;
                timeCount.start();
                ToastUtil.showToastInUiThread(mActivity, mActivity.getString(R.string.vertify_code_send));
                // The request goes through the host activity; the reply is handled in the listener
                // below.
                mActivity.smsSend(mobileNumber, 3, new AsyncListener<String>() {
                    @Override
                    public void onResponse(String response, AsyncToken token, AsyncException exception) {
                        // Posting to the main looper runs the view updates on the UI thread
                        // whichever thread delivers the response.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // Skips all view and dialog work if the host is no longer alive
                                // when the reply comes back.
                                if (!isActivityAlive()) {
                                    return;
                                }
                                if (exception != null) {
                                    // A failed send shows the exception's localized message in a
                                    // dialog whose only button closes it.
                                    AppDialogUtils.showStandardDialog(mActivity, exception.getLocalizedMessage(), null, new View.OnClickListener() {
                                        @Override
                                        @SensorsDataInstrumented
                                        public void onClick(View v) {
                                            AppDialogUtils.hideAlertDialog();
                                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                        }
                                    });
                                } else {

                                    // The fields are read again at reply time because the user may
                                    // have typed while the request was in flight.
                                    String verifyCode = mInputVerCode.getText().toString().trim();
                                    String mobileNumber = mNewMobileNumber.getText().toString().trim();
                                    // If both fields are already complete when the code arrives,
                                    // submit is enabled here, since no text change may follow to
                                    // trigger the watchers.
                                    if (!TextUtils.isEmpty(mobileNumber) && mobileNumber.length() == 11
                                            && !TextUtils.isEmpty(verifyCode) && verifyCode.length() == 6) {
                                        mVerify.setEnabled(true);
                                        mVerify.setTextColor(getResources().getColor(R.color.mcd_black));
                                        mVerify.setBackgroundResource(R.drawable.bg_yellow_round_radius_5);
                                    }
                                }
                            }
                        });
                    }
                });
            }
        } else if (v.getId() == R.id.submit) {
            String message = mActivity.getString(R.string.dialog_confirm_title);
            // The confirmation text is filled with the profile's current number first and the new
            // number second.
            String content = String.format(mActivity.getString(R.string.dialog_confirm_content),profile.getMobileNumber(), mobileNumber);
            // The first listener only closes the dialog, the second closes it and starts the
            // exchange, and the last argument is a RulesClickable that wraps rulesListener.
            AppDialogUtils.showStandardDialog(mActivity, message, content, new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    AppDialogUtils.hideAlertDialog();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            }, new View.OnClickListener() {
                //确认按钮走换手机号接口
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    AppDialogUtils.hideAlertDialog();
                    exchangePhone(mobileNumber);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }, new RulesClickable(rulesListener));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void exchangePhone(final String mobileNumber) {
        // The code is read when the user confirms, not when the dialog opened.
        final String verifyCode = mInputVerCode.getText().toString().trim();
        // An empty code sends nothing and gives no feedback; only the non-empty length is checked
        // here, not the 6-character rule the watchers use.
        if (!TextUtils.isEmpty(verifyCode)) {
            module.getCurrentProfile();
            mActivity.exchangePhone(mobileNumber, verifyCode, new AsyncListener<String>() {
                @Override
                public void onResponse(String response, AsyncToken token, AsyncException exception) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (!isActivityAlive()) {
                                return;
                            }
                            if (exception != null) {
                                String title = mActivity.getString(R.string.dialog_error_title);
                                // Error code 30000 only shows the inline label under the code
                                // field and keeps the user on this form.
                                if (exception.getErrorCode() == 30000) {//验证码错误
                                    mVerCodeError.setVisibility(View.VISIBLE);
                                } else if (exception.getErrorCode() == 30043) {
                                    String content = String.format(mActivity.getString(R.string.dialog_error_content), mobileNumber);
                                    AppDialogUtils.showStandardDialog(mActivity, title, content, new View.OnClickListener() {
                                        @Override
                                        @SensorsDataInstrumented
                                        public void onClick(View v) {
                                            AppDialogUtils.hideAlertDialog();
                                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                        }
                                    });
                                } else if (exception.getErrorCode() == 30044) {
                                    String content = String.format(mActivity.getString(R.string.dialog_error_isRegistered), mobileNumber);
                                    AppDialogUtils.showStandardDialog(mActivity, title, content, new View.OnClickListener() {
                                        @Override
                                        @SensorsDataInstrumented
                                        public void onClick(View v) {
                                            AppDialogUtils.hideAlertDialog();
                                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                        }
                                    });
                                } else {
                                    ExchangeMobileNumberFailureFragment failureFragment = new ExchangeMobileNumberFailureFragment();
                                    // The failure and success fragments use the same back-stack
                                    // tag and the same four slide animations: in from the right on
                                    // enter, reversed on pop.
                                    mActivity.replaceFragment(failureFragment, "EXCHANGE_MOBILE",
                                            R.anim.slide_in_right, R.anim.slide_out_left,
                                            R.anim.slide_in_left, R.anim.slide_out_right);
                                }
                            } else {
                                // Only a response of exactly "0" leads to the success fragment;
                                // any other non-error response changes nothing on screen.
                                if (!TextUtils.isEmpty(response) && response.equals("0")) {
                                    ExchangeMobileNumberSuccessFragment successFragment = new ExchangeMobileNumberSuccessFragment();
                                    // The new number travels in the success fragment's arguments
                                    // via setBundle, where it is written into the profile.
                                    successFragment.setArguments(ExchangeMobileNumberSuccessFragment.setBundle(mobileNumber));
                                    mActivity.replaceFragment(successFragment, "EXCHANGE_MOBILE",
                                            R.anim.slide_in_right, R.anim.slide_out_left,
                                            R.anim.slide_in_left, R.anim.slide_out_right);
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * The button becomes clickable again whatever the number holds; a tap checks the number.
     */
    private void resetTimer() {
        // The timer can finish after the host is gone, so the views are only touched while it is
        // alive.
        if (isActivityAlive()) {
            mGetCode.setClickable(true);
            mGetCode.setText(mActivity.getString(R.string.get_verf_code));
        }
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (isActivityAlive()) {
                mGetCode.setClickable(false);
                // The seconds shown are truncated by integer division, for example 2500 ms left
                // displays 2s.
                mGetCode.setText("重新获取(" + millisUntilFinished / 1000 + "s)");
            }
        }

        @Override
        public void onFinish() {
            // After the full 30 s the button becomes tappable again and shows its original label.
            resetTimer();
        }
    }

    /**
     * Used both as a text span and as a plain click listener; either way a tap is forwarded to the
     * wrapped listener and reported to analytics.
     */
    class RulesClickable extends ClickableSpan implements View.OnClickListener {

        private final View.OnClickListener listener;

        public RulesClickable(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View widget) {
            listener.onClick(widget);
            SensorsDataAutoTrackHelper.trackViewOnClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Link text is drawn underlined in the light black colour instead of the span's
            // default link colour.
            ds.setColor(mActivity.getResources().getColor(R.color.text_color_black_light));
            ds.setUnderlineText(true);
        }
    }

    /**
     * Built when the fragment object is created, before onAttach, but it only uses mActivity when
     * clicked, by which time the fragment is attached.
     */
    private View.OnClickListener rulesListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            if (AppCoreUtils.isNetworkAvailable()) {
                Intent intent = new Intent(mActivity, ScanWebViewActivity.class);
                intent.putExtra("title", getString(R.string.exchange_deal_explain));
                // The page URL comes from the shared Configuration under the key
                // "interface.ssoParams.exchangePhone" and is cast to String.
                intent.putExtra("url", (String) Configuration.getSharedInstance().getValueForKey("interface.ssoParams.exchangePhone"));
                startActivity(intent);
            } else {
                // Without a network the page is not opened and the standard network dialog is
                // shown instead.
                AppDialogUtils.showStardardNetWorkDialog(mActivity);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };
}
