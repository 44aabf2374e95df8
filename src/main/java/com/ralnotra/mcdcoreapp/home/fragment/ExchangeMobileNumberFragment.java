/*
 * Runs the verification step of the mobile-number change flow inside ExchangeMobileNumberActivity.
 * It shows the current profile number, asks the activity to send an SMS code, and starts a
 * 30-second countdown on the request button. The verify button is enabled only when a code has
 * been requested and exactly six characters have been typed. The typed code is sent to the
 * activity's smsVerify. A success response of "0" replaces this fragment with
 * ExchangeMobileNumberSubmitFragment, and errors show either an inline message or a dialog. The
 * async replies are posted to the main looper and ignored once isActivityAlive() is false.
 */
package com.ralnotra.mcdcoreapp.home.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.common.util.ToastUtil;
import com.ralnotra.mcdcoreapp.home.activity.ExchangeMobileNumberActivity;
import com.ralnotra.mcduikit.widget.McDEditText;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.customer.CustomerProfile;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExchangeMobileNumberFragment extends McDBaseFragment implements View.OnClickListener {

    private ExchangeMobileNumberActivity mActivity;

    private McDTextView mCurrentMobileNumber;
    private McDTextView mGetCode;            //请求发送验证码
    private McDTextView mVerify;           //验证按钮
    private String mobileNumber;
    private TimeCount timeCount;
    private CustomerModule module;
    private McDEditText mInputVerCode;         //输入验证码
    private McDTextView mVerCodeError;          //验证码错误时
    private McDTextView mReferPhone;          //客服电话号码

    /**
     * Becomes true on the first code request and is never reset. afterTextChanged reads it, so
     * typing six characters alone does not enable verify.
     */
    private boolean isGetVerCode = false;

    private SpannableString spannableString;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException for any other host. All activity calls below go through this
        // reference.
        mActivity = (ExchangeMobileNumberActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_exchange_mobile_number, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mActivity.showToolBarTitle(mActivity.getString(R.string.exchange_mobile_number));

        // The order matters: addListener and setData use the views that initView looks up.
        initView(view);
        addListener();
        setData();

    }

    private void initView(View view) {

        mCurrentMobileNumber = (McDTextView) view.findViewById(R.id.current_mobile_number);

        mGetCode = (McDTextView) view.findViewById(R.id.get_verf_code);
        mGetCode.setOnClickListener(this);

        mVerify = (McDTextView) view.findViewById(R.id.verify);
        mVerify.setOnClickListener(this);
        // Starts disabled. Only the text watcher or the send callback enables it.
        mVerify.setEnabled(false);

        mInputVerCode = (McDEditText) view.findViewById(R.id.input_ver_code);

        mVerCodeError = (McDTextView) view.findViewById(R.id.ver_code_error);

        mReferPhone = (McDTextView) view.findViewById(R.id.exchange_refer_phone);

        spannableString = new SpannableString(mActivity.getString(R.string.exchange_refer));
        checkPhoneText(spannableString, mActivity.getString(R.string.exchange_refer));
    }

    private void setData() {
        // 30000 ms in total, with a tick every 1000 ms. This must exist before the request button
        // can be used, because onClick starts it.
        timeCount = new TimeCount(30000, 1000);
        module = (CustomerModule) ModuleManager.getModule("Customer");

        // When there is no profile, mobileNumber stays unset and the number view keeps its layout
        // text.
        CustomerProfile customerProfile = module.getCurrentProfile();
        if(customerProfile != null){
            mobileNumber = customerProfile.getMobileNumber();
            mCurrentMobileNumber.setText(mobileNumber);
        }
    }

    /**
     * Puts a MyUrlSpan on each non-overlapping ddd-ddd-dddd match, searching again from the end of
     * the previous match. For "Tel 123-456-7890", the span covers offsets 4 to 16, and the loop
     * stops because 16 equals the length. If nothing matches, plain text is shown.
     */
    private void checkPhoneText(SpannableString spannableString, String text) {
        String pattern_digits = "\\d{3}-\\d{3}-\\d{4}";
        Pattern pattern = Pattern.compile(pattern_digits);
        int index = 0;
        Matcher m = pattern.matcher(text);
        while (m.find(index)) {
            index = m.end();
            String s = m.group();
            spannableString.setSpan(new MyUrlSpan(s), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            if (index >= text.length()) {
                break;
            }
        }
        mReferPhone.setText(spannableString);
        mReferPhone.setClickable(true);
        mReferPhone.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Drives the label of the request button while the countdown runs. The fragment cancels it in
     * onDestroy.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }


        @Override
        public void onFinish() {// 计时完毕时触发
            // Restores the request label once the 30 seconds have passed.
            resetTimer();
        }


        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            if(isActivityAlive()){
                // Blocks repeat requests while counting down. Only resetTimer makes the button
                // clickable again.
                mGetCode.setClickable(false);
                // Integer division drops the fraction: 29500 ms left shows "(29s)".
                mGetCode.setText("重新获取(" + millisUntilFinished / 1000 + "s)");
            }
        }
    }

    private void addListener() {
        //监听输入的验证码并进行判断
        mInputVerCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            //判断输入的验证码是否为6位并更新界面
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field counts as valid so the error stays hidden before anything is
                // typed. Lengths 1–5 and 7 or more show it.
                if (s.length() ==6 || s.length() == 0) {
                    mVerCodeError.setVisibility(View.INVISIBLE);
                } else {
                    mVerCodeError.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                //如果已经请求验证码，并且输入了6位数验证码，则可以点击验证
                if(s.length() == 6 && isGetVerCode){
                    mVerify.setEnabled(true);
                    mVerify.setTextColor(getResources().getColor(R.color.text_color_black_light));
                    mVerify.setBackgroundResource(R.drawable.bg_yellow_round_radius_180);
                    mVerify.setAlpha(1.0f);
                }else{
                    mVerify.setEnabled(false);
                    mVerify.setTextColor(getResources().getColor(R.color.text_color_black_light));
                    mVerify.setBackgroundResource(R.drawable.bg_yellow_round_radius_180);
                    mVerify.setAlpha(0.4f);
                }
            }

        });
        // Resolves taps on the referral text by hand. The touch point is shifted by the total
        // padding and the scroll offset to get layout coordinates, then mapped to a line and a
        // character offset.
        mReferPhone.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View widget, MotionEvent event) {
                McDTextView textview = (McDTextView) widget;
                CharSequence text = textview.getText();
                Spannable span = Spannable.Factory.getInstance().newSpannable(text);
                McDTextView widget1 = (McDTextView) widget;
                int action = event.getAction();
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    x -= widget1.getTotalPaddingLeft();
                    y -= widget1.getTotalPaddingTop();
                    x += widget1.getScrollX();
                    y += widget1.getScrollY();
                    Layout layout = widget1.getLayout();
                    int line = layout.getLineForVertical(y);
                    int off = layout.getOffsetForHorizontal(line, x);
                    // Looks up spans on a Spannable built from the displayed text at the touched
                    // offset. Any touch there that lands on a link is consumed.
                    ClickableSpan[] link = span.getSpans(off, off, ClickableSpan.class);
                    if (link.length != 0) {
                        // ACTION_DOWN is also consumed so the matching ACTION_UP reaches this
                        // listener. Only the UP event fires the span's onClick.
                        if (action == MotionEvent.ACTION_UP) {
                            link[0].onClick(widget1);
                        }
                        return true;
                    }
                }
                // Touches outside links, and other actions such as MOVE, are passed on to the
                // view.
                return false;
            }
        });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        //请求验证码
        if (view.getId() == R.id.get_verf_code) {
            final CustomerProfile currentProfile = module.getCurrentProfile();
            if(currentProfile != null){
                // The flag and the countdown are set before the request is sent, so they stay set
                // even if sending later fails.
                isGetVerCode = true;
                timeCount.start();
                ToastUtil.showToastInUiThread(mActivity, mActivity.getString(R.string.vertify_code_send));
                // The second argument, 2, is passed the same way to smsVerify below.
                mActivity.smsSend(currentProfile.getMobileNumber(), 2, new AsyncListener<String>() {
                    @Override
                    public void onResponse(String response, AsyncToken token, AsyncException exception) {
                        handleVerCodeSent(response, token, exception);
                    }

                    public void handleVerCodeSent(final String response, final AsyncToken token, final AsyncException exception) {
                        // Moves the result to the main thread so views are only touched there,
                        // whatever thread delivers the response.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if(isActivityAlive()){
                                    if (exception != null) {
                                        String msg = exception.getLocalizedMessage();
                                        AppDialogUtils.showStandardDialog(mActivity, msg, null, new View.OnClickListener() {
                                            @Override
                                            @SensorsDataInstrumented
                                            public void onClick(View v) {
                                                AppDialogUtils.hideAlertDialog();
                                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                            }
                                        });
                                    }else{
                                        //判断输入框是否有值,有值就设置状态
                                        String verCode = mInputVerCode.getText().toString().trim();
                                        // afterTextChanged only runs on edits. This covers a
                                        // six-character code typed before the request was made.
                                        if (!TextUtils.isEmpty(verCode) && verCode.length() == 6) {
                                            mVerify.setEnabled(true);
                                            mVerify.setTextColor(getResources().getColor(R.color.text_color_black_light));
                                            mVerify.setBackgroundResource(R.drawable.bg_yellow_round_radius_180);
                                            mVerify.setAlpha(1.0f);
                                        }
                                    }
                                }
                            }
                        });
                    }
                });
            }
        } else if (view.getId() == R.id.verify) {//验证
            // Hides the keyboard first so the dialogs or the next fragment are not covered.
            AppCoreUtils.hideKeyboard(mActivity);

            final String newVerCode = mInputVerCode.getText().toString().trim();
            // An empty code sends nothing. The button is only enabled at six characters anyway.
            if (!TextUtils.isEmpty(newVerCode)) {
                final CustomerProfile currentProfile = module.getCurrentProfile();
                mActivity.smsVerify(currentProfile.getMobileNumber(), newVerCode, 2, new AsyncListener<String>() {
                    @Override
                    public void onResponse(String response, AsyncToken token, AsyncException exception) {
                        handleVerifyResponse(response, token, exception);
                    }

                    public void handleVerifyResponse(final String response, final AsyncToken token, final AsyncException exception) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if(isActivityAlive()){
                                    if (exception != null) {
                                        String alert = mActivity.getString(R.string.dialog_error_title);
                                        // Error code 30000 only shows the inline error text. Codes
                                        // 30043 and 30044 format the current number into their own
                                        // string resources. Any other code shows the exception's
                                        // localized message.
                                        if (exception.getErrorCode() == 30000) {
                                            mVerCodeError.setVisibility(View.VISIBLE);
                                        } else if (exception.getErrorCode() == 30043) {
                                            String phone = currentProfile.getMobileNumber();
                                            String content = String.format(mActivity.getString(R.string.dialog_error_content), phone);
                                            AppDialogUtils.showStandardDialog(mActivity, alert, content, new View.OnClickListener() {
                                                @Override
                                                @SensorsDataInstrumented
                                                public void onClick(View v) {
                                                    AppDialogUtils.hideAlertDialog();
                                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                                }
                                            });
                                        } else if (exception.getErrorCode() == 30044) {
                                            String phone = currentProfile.getMobileNumber();
                                            String content = String.format(mActivity.getString(R.string.dialog_error_isRegistered), phone);
                                            AppDialogUtils.showStandardDialog(mActivity, alert, content, new View.OnClickListener() {
                                                @Override
                                                @SensorsDataInstrumented
                                                public void onClick(View v) {
                                                    AppDialogUtils.hideAlertDialog();
                                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                                }
                                            });
                                        } else {
                                            AppDialogUtils.showStandardDialog(mActivity, alert, exception.getLocalizedMessage(), new View.OnClickListener() {
                                                @Override
                                                @SensorsDataInstrumented
                                                public void onClick(View v) {
                                                    AppDialogUtils.hideAlertDialog();
                                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                                }
                                            });
                                        }
                                    } else {
                                        // A success response other than "0" leaves the screen
                                        // unchanged.
                                        if (!TextUtils.isEmpty(response) && response.equals("0")) {
                                            ExchangeMobileNumberSubmitFragment fragment = new ExchangeMobileNumberSubmitFragment();
                                            // The four animations are the enter and exit
                                            // animations, then the pop-enter and pop-exit
                                            // animations used when going back.
                                            mActivity.replaceFragment(fragment, "EXCHANGE_MOBILE", R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
                                        }
                                    }
                                }
                            }
                        });
                    }
                });
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick and onFinish from firing after the fragment is destroyed.
        if(timeCount != null){
            timeCount.cancel();
        }
    }

    private void resetTimer(){
        if(isActivityAlive()){
            // The button becomes clickable again only when the stored number has exactly 11
            // characters. The label is restored either way.
            if(mobileNumber.length() == 11){
                mGetCode.setTextColor(getResources().getColor(R.color.text_color_white_grey));
                mGetCode.setClickable(true);
            }
            mGetCode.setText(mActivity.getString(R.string.get_verf_code));
        }
    }

    private class MyUrlSpan extends ClickableSpan {
        private String phoneNumber;

        public MyUrlSpan(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            // ACTION_DIAL opens the dialer with the number filled in and needs no permission.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
            mActivity.startActivity(intent);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Replaces the default link color applied by super and keeps the number underlined.
            ds.setColor(mActivity.getResources().getColor(R.color.text_color_black_light_grey));
            ds.setUnderlineText(true);
        }
    }
}
