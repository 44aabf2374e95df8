/*
 * Binds a phone number to a third-party account identified by tpa_id. The user enters an
 * 11-character number, requests an SMS code, enters the 6-character code, ticks the terms box and
 * submits. A code request fetches SSO tokens, stores them on the host MLoginActivity and then asks
 * CustomCenter to send the SMS, while a 30-second TimeCount locks the request button. Submitting
 * sends the stored access token, phone, tpa_id and code to tpaBindMobile. On success the returned
 * UserInfo goes to the activity's setParams and authenticate; failures are posted as Messages to
 * mHandler, which shows a dialog, ends the countdown and unlocks the request button.
 */
package com.ralnotra.mcdcoreapp.account.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.activity.MLoginActivity;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.config.ServerConfig;
import com.ralnotra.mcdcoreapp.home.activity.ScanWebViewActivity;
import com.ralnotra.mcdcoreapp.home.util.HomeHelper;
import com.ralnotra.mcduikit.widget.McDEditText;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.models.AuthenticationParameters;
import com.ralnotra.sdk.services.analytics.AnalyticType;
import com.ralnotra.sdk.services.analytics.Analytics;
import com.ralnotra.sdk.services.analytics.AnalyticsArgs;
import com.ralnotra.sdk.sso.CustomCenter;
import com.ralnotra.sdk.sso.SSOException;
import com.ralnotra.sdk.sso.model.SSOInfo;
import com.ralnotra.sdk.sso.model.UserInfo;
import com.ralnotra.sdk.sso.model.UserInfoResponse;
import com.ralnotra.sdk.sso.model.VerificationCode;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;

/**
 * Must be attached to an MLoginActivity and created with the bundle from setArgments. The host
 * activity holds the SSO tokens between the code request and the submit, and it provides dialogs
 * and back navigation.
 */
public class WechatBindMobileFragment extends McDBaseFragment implements View.OnClickListener {
    private MLoginActivity mLoginActivity;
    private EditText email_phone;
    private McDTextView get_verf_code;
    private McDEditText mPassword;
    private CheckBox checkBoxPCb;
    private McDTextView errorMsgTv, errorPsdMsgTv, errorCheckCb;
    private ImageView errorIv1, errorIv2, errorIv3;
    private McDTextView save;
    /**
     * Read from the SDK when the fragment object is built; handleMessage formats its error strings
     * with this context rather than with the host activity.
     */
    private Context mContext = McDonalds.getContext();
    /**
     * Set only when a code request passes the phone and network checks. Save calls submit only
     * after it is true, and nothing here sets it back to false.
     */
    private boolean clickVertifyBtnFlag = false;
    private String phoneNumber;
    private CustomerModule mCustomerModule;
    /**
     * False while the countdown runs, because each tick clears it. It is true before the first
     * request, after onFinish and after any handler message. The phone watcher unlocks the request
     * button only while it is true.
     */
    private boolean onTickFinishedFlag = true;
    private TimeCount timeCount;
    private McDTextView description_part1;
    /**
     * Keys looked up in ServerConfig to get the page URLs passed to ScanWebViewActivity as the url
     * extra.
     */
    private static final String CONFIG_TNC_URL = "urls.terms_and_conditions.zh_url";
    private static final String CONFIG_PRIVACY_URL = "urls.privacy_policy.zh_url";
    private McDTextView useTv, privacyTv, alliance, allianceUseTv;
    private static final String CONFIG_ZHONGXIN_TNC_URL = "urls.zhongxin_terms_and_conditions.zh_url";
    private static final String CONFIG_ZHONGXIN_PRIVACY_URL = "urls.zhongxin_privacy_policy.zh_url";
    private static final String CONFIG_ZHONGXIN_ALLIANCE_URL = "urls.zhongxin_alliance.zh_url";
    private CheckBox checkBoxCiticRegister;
    private RelativeLayout backRl;
    private McDTextView wechatNickname;
    private String tpa_id;
    private String nickName;
    /**
     * Bundle keys shared by setArgments and onViewCreated; renaming one side leaves the other
     * reading nothing.
     */
    private static final String TPA_ID = "tpa_id";
    private static final String NICK_NAME = "nick_name";
    /**
     * Created without an explicit Looper, so it is tied to the thread that constructs the
     * fragment, and the SDK callbacks post here for their UI work. The what codes are: 0 for an
     * SMS response that is null, 1 for an SMS status that is not "0" (status in obj), 2 for a bind
     * status other than "0" or "-1" (status in obj), 3 for a bind status of "-1", and 4 for raw
     * error text in obj.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // A single space fills the format argument, because no status is available
                    // when the SMS response itself is null.
                    String sixDigitNumber = String.format(mContext
                            .getString(R.string.verification_code_failure), " ");
                    showErrorCode(sixDigitNumber);
                    break;
                case 1://短信发送失败
                    String m1 = (String) msg.obj;
                    String sixDigitNumber1 = String.format(mContext.getString(R.string.verification_code_failure),
                            "：" + m1);
                    showErrorCode(sixDigitNumber1);

                    break;
                case 2://登录失败
                    AppDialogUtils.stopActivityIndicator();
                    String m2 = (String) msg.obj;

                    // The status is wrapped in parentheses after the colon; for example status "7"
                    // is inserted as the colon followed by " (7)".
                    String sixDigitNumber2 = String.format(mContext.getString(R.string.logon_failure),
                            "： (" + m2 + ")");
                    showErrorCode(sixDigitNumber2);

                    break;
                case 3://已经绑定
                    String isBind = mContext.getString(R.string.has_been_bind);
                    showErrorCode(isBind);

                    break;
                case 4://错误文案直接展示
                    String errorText = (String) msg.obj;
                    showErrorCode(errorText);
                    break;
                default:
                    break;
            }
            // After cancel() the timer's onFinish never runs, so onTickFinishedFlag is set back to
            // true here.
            if (timeCount != null) {
                timeCount.cancel();
            }
            onTickFinishedFlag = true;
            // Runs after every message, bind errors from submit included, so any failure ends the
            // countdown early and lets the user request a new code at once.
            resetTimer();
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host is any other activity. Most of this class uses
        // mLoginActivity for tokens, dialogs, strings and navigation.
        mLoginActivity = (MLoginActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wechat_bind_mobile, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments must hold the bundle from setArgments. With no arguments set this throws
        // NullPointerException; keys that are missing leave tpa_id or nickName null.
        tpa_id = getArguments().getString(TPA_ID);
        nickName = getArguments().getString(NICK_NAME);
        mCustomerModule = (CustomerModule) ModuleManager.getModule("Customer");
        // Order matters here: initView fills the view fields that PrivacyDescp and AddListener
        // dereference, and it also reads nickName, which is set just above.
        initView(view);
        PrivacyDescp();
        AddListener();
    }


    private void initView(View view){
        // A 30-second countdown that ticks once per second. It is created once per view, started
        // by a code request, and cancelled by mHandler or onDetach.
        timeCount = new TimeCount(30000, 1000);
        email_phone = (EditText) view.findViewById(R.id.email_phone);
        get_verf_code = (McDTextView) view.findViewById(R.id.get_verf_code);
        get_verf_code.setOnClickListener(this);

        description_part1 = (McDTextView) view.findViewById(R.id.description_part1);
        description_part1.setOnClickListener(this);
        mPassword = (McDEditText) view.findViewById(R.id.mPassword);
        checkBoxPCb = (CheckBox) view.findViewById(R.id.cb_checkbox);
        checkBoxCiticRegister = (CheckBox) view.findViewById(R.id.cb_checkbox3);

        errorMsgTv = (McDTextView) view.findViewById(R.id.mcd_error_msg);
        errorPsdMsgTv = (McDTextView) view.findViewById(R.id.mcd_error_msg2);
        errorCheckCb = (McDTextView) view.findViewById(R.id.mcd_error_msg3);

        errorIv1 = (ImageView) view.findViewById(R.id.iv_error_msg);
        errorIv2 = (ImageView) view.findViewById(R.id.iv_error2);
        errorIv3 = (ImageView) view.findViewById(R.id.iv_error3);

        save = (McDTextView) view.findViewById(R.id.save);
        save.setOnClickListener(this);

        useTv = (McDTextView) view.findViewById(R.id.tv_use);
        privacyTv = (McDTextView) view.findViewById(R.id.tv_private);
        alliance = (McDTextView) view.findViewById(R.id.tv_alliance);
        allianceUseTv = (McDTextView) view.findViewById(R.id.tv_use3);
        wechatNickname = (McDTextView) view.findViewById(R.id.wechat_nickname);

        backRl = (RelativeLayout) view.findViewById(R.id.rl_back);
        backRl.setOnClickListener(this);
        // Shows nickName in the welcome text, so the arguments must be read before initView runs.
        wechatNickname.setText(String.format(mLoginActivity.getString(R.string.welcome_member),nickName));
    }

    /**
     * Builds the arguments bundle that callers must set on this fragment before it is shown;
     * onViewCreated reads both values back by the same keys.
     */
    public static Bundle setArgments(String tpa_id,String nickName) {
        Bundle bundle = new Bundle();
        bundle.putString(TPA_ID, tpa_id);
        bundle.putString(NICK_NAME, nickName);
        return bundle;
    }

    /**
     * Called from onFinish and after each handler message. It brings back the yellow, clickable
     * request button only when the phone field has exactly 11 characters; otherwise the grey style
     * left by onTick stays. The label is reset in both cases. It does nothing when isActivityAlive
     * returns false.
     */
    private void resetTimer() {
        if (isActivityAlive()) {
            if (email_phone.getText().toString().length() == 11) {
                get_verf_code.setTextColor(getResources().getColor(R.color.text_color_black));
                get_verf_code.setBackgroundResource(R.drawable.gender_yellow_round);
                get_verf_code.setClickable(true);
            }
            get_verf_code.setText("获取验证码");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels pending ticks so that onTick and onFinish do not run against this fragment's
        // views after it is detached.
        if (timeCount != null) {
            timeCount.cancel();
        }
    }

    /**
     * Registers the listeners that keep the error hints and both buttons in step with the inputs.
     * The save rule is repeated in three places: phone length 11, code length 6 and the terms box
     * checked. A change to that rule has to be made in each of them.
     */
    private void AddListener() {

        email_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The request button is unlocked only when the number is complete and no countdown
                // is running. For example, typing the 11th digit during a countdown takes the else
                // branch, which greys the button and shows the phone hint. The else branch changes
                // only the colours; clickability is left to onTick and resetTimer, and onClick
                // checks the length again before sending anything.
                if (s.length() == 11 && onTickFinishedFlag == true) {
                    errorMsgTv.setVisibility(View.INVISIBLE);
                    errorIv1.setVisibility(View.INVISIBLE);

                    get_verf_code.setClickable(true);
                    get_verf_code.setBackgroundResource(R.drawable.gender_yellow_round);
                    get_verf_code.setTextColor(getResources().getColor(R.color.text_color_black));
                } else {
                    errorMsgTv.setVisibility(View.VISIBLE);
                    errorIv1.setVisibility(View.VISIBLE);

                    get_verf_code.setBackgroundResource(R.drawable.login_grey_round);
                    get_verf_code.setTextColor(getResources().getColor(R.color.white));

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the current code field on every phone edit. For example, 11 digits, a
                // 5-character code and a checked box leave save disabled.
                String p = mPassword.getText().toString();
                if (s.length() == 11 && p.length() == 6 && checkBoxPCb.isChecked()) {
                    save.setBackgroundResource(R.drawable.gender_yellow_round);
                    save.setTextColor(getResources().getColor(R.color.text_color_black));
                    save.setEnabled(true);
                } else {
                    save.setBackgroundResource(R.drawable.login_grey_round);
                    save.setTextColor(getResources().getColor(R.color.white));
                    save.setEnabled(false);
                }
            }
        });


        mPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field hides the hint, so clearing the code shows no error; any other
                // length except 6, such as 4, shows it.
                if (s.length() == 6 || s.length() == 0) {
                    errorPsdMsgTv.setVisibility(View.INVISIBLE);
                    errorIv2.setVisibility(View.INVISIBLE);
                } else {
                    errorPsdMsgTv.setVisibility(View.VISIBLE);
                    errorIv2.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The same save rule seen from the code field: a 6-character code, an 11-character
                // phone and a checked box.
                String tel = email_phone.getText().toString();
                if (s.length() == 6 && tel.length() == 11 && checkBoxPCb.isChecked()) {
                    save.setBackgroundResource(R.drawable.gender_yellow_round);
                    save.setTextColor(getResources().getColor(R.color.text_color_black));
                    save.setEnabled(true);
                } else {
                    save.setBackgroundResource(R.drawable.login_grey_round);
                    save.setTextColor(getResources().getColor(R.color.white));
                    save.setEnabled(false);
                }
            }
        });

        useTv.setOnClickListener(this);
        privacyTv.setOnClickListener(this);
        allianceUseTv.setOnClickListener(this);


        // Unchecking always disables save and shows the terms hint. Checking hides the hint and
        // enables save only if both fields already have their full lengths.
        checkBoxPCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String s = email_phone.getText().toString();
                String p = mPassword.getText().toString();
                if (isChecked) {
                    errorCheckCb.setVisibility(View.INVISIBLE);
                    errorIv3.setVisibility(View.INVISIBLE);
                    if (p.length() == 6 && s.length() == 11) {
                        save.setBackgroundResource(R.drawable.gender_yellow_round);
                        save.setTextColor(getResources().getColor(R.color.text_color_black));
                        save.setEnabled(true);
                    } else {
                        save.setBackgroundResource(R.drawable.login_grey_round);
                        save.setTextColor(getResources().getColor(R.color.white));
                        save.setEnabled(false);
                    }
                } else {
                    errorCheckCb.setVisibility(View.VISIBLE);
                    errorIv3.setVisibility(View.VISIBLE);
                    save.setBackgroundResource(R.drawable.login_grey_round);
                    save.setTextColor(getResources().getColor(R.color.white));
                    save.setEnabled(false);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The save path needs a network connection and then an earlier code request
        // (clickVertifyBtnFlag) before submit runs; otherwise it shows an alert.
        if (view.getId() == R.id.save) {
            AnalyticsHelper.getAnalyticsHelper().trackEventForJICE("yzbd_qrbd");
            if (!AppCoreUtils.isNetworkAvailable()) {
                // The no-network dialog opens the system Settings screen and marks the app for
                // restart through HomeHelper.
                AppDialogUtils.showAlert(mLoginActivity, R.string.please_connect_internet,
                        getString(R.string.please_connect_internet),
                        new DialogInterface.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                startActivity(new Intent(Settings.ACTION_SETTINGS));
                                HomeHelper.setAppRestart(true);
                                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                            }
                        });
            } else {
                if (clickVertifyBtnFlag == true) {
                    submit();
                } else {
                    AppDialogUtils.showAlert(mLoginActivity, R.string.get_vertify_code,
                            new DialogInterface.OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(DialogInterface dialog, int which) {
                                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                }
                            });
                }
            }
        } else if (view.getId() == R.id.get_verf_code) {
            AnalyticsHelper.getAnalyticsHelper().trackEventForJICE("yzbd_hqyzm");
            // Trimmed before the length check, so leading or trailing spaces do not count toward
            // the 11 characters, while the text watcher counts the raw text.
            String phone = email_phone.getText().toString().trim();
            if (TextUtils.isEmpty(phone) || phone.length() != 11) {
                Toast.makeText(mLoginActivity, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                // Tracked here because the early return skips the trackViewOnClick call at the end
                // of onClick.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            if (AppCoreUtils.isNetworkAvailable()) {
                // The flag and the countdown start before the request result is known. A later
                // failure cancels the countdown through mHandler but leaves the flag set.
                clickVertifyBtnFlag = true;
                timeCount.start();
                verificationCode(phone);
            } else {
                AppDialogUtils.showAlert(mLoginActivity, R.string.please_connect_internet,
                        getString(R.string.please_connect_internet),
                        new DialogInterface.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                startActivity(new Intent(Settings.ACTION_SETTINGS));
                                HomeHelper.setAppRestart(true);
                                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                            }
                        });
            }
        } else if (view.getId() == R.id.rl_back) {
            // Returns to the previous entry on the host's fragment back stack.
            mLoginActivity.getSupportFragmentManager().popBackStack();
        } else if (view.getId() == R.id.wechat_login) {
            mLoginActivity.weChatRequest();
        } else if (view.getId() == R.id.tv_use) {
            // Each link branch opens ScanWebViewActivity with a title string and a URL read from
            // ServerConfig by key.
            Intent intent = new Intent(mLoginActivity, ScanWebViewActivity.class);
            intent.putExtra("title", getString(R.string.register_provision_five));
            String url_service = (String) ServerConfig.getSharedInstance().getValueForKey(CONFIG_TNC_URL);
            intent.putExtra("url", url_service);
            startActivity(intent);
        } else if (view.getId() == R.id.tv_private) {
            Intent intent = new Intent(mLoginActivity, ScanWebViewActivity.class);
            intent.putExtra("title", getString(R.string.register_provision_six));
            String url_privacy = (String) ServerConfig.getSharedInstance().getValueForKey(CONFIG_PRIVACY_URL);
            intent.putExtra("url", url_privacy);
            startActivity(intent);
        } else if (view.getId() == R.id.tv_alliance) {
            Intent intent = new Intent(mLoginActivity, ScanWebViewActivity.class);
            intent.putExtra("title", getString(R.string.zhong_xin_provision));
            String url_privacy = (String) ServerConfig.getSharedInstance().getValueForKey(CONFIG_ZHONGXIN_ALLIANCE_URL);
            intent.putExtra("url", url_privacy);
            startActivity(intent);
        } else if (view.getId() == R.id.tv_use3) {
            Intent intent = new Intent(mLoginActivity, ScanWebViewActivity.class);
            intent.putExtra("title", getString(R.string.zhong_xin_provision_forth));
            String url_privacy = (String) ServerConfig.getSharedInstance().getValueForKey(CONFIG_ZHONGXIN_TNC_URL);
            intent.putExtra("url", url_privacy);
            startActivity(intent);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void submit() {

        // Stored in a field because the async bind callback and trackLoginFail read it after
        // submit returns.
        phoneNumber = email_phone.getText().toString().trim();
        String smsCode = mPassword.getText().toString().trim();
        boolean isCiticRegister = checkBoxCiticRegister.isChecked();

        if (TextUtils.isEmpty(phoneNumber)) {
            Toast.makeText(mLoginActivity, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
        // A code of any length other than 6 only shows a toast. An unchecked terms box shows the
        // inline hint instead, and neither case starts the indicator.
        if (smsCode.length() != 6 || TextUtils.isEmpty(smsCode)) {
            Toast.makeText(mLoginActivity, "请输入正确的验证码", Toast.LENGTH_SHORT).show();
        } else if (!checkBoxPCb.isChecked()) {
            errorCheckCb.setVisibility(View.VISIBLE);
            errorIv3.setVisibility(View.VISIBLE);
        } else {
            errorIv3.setVisibility(View.INVISIBLE);
            errorCheckCb.setVisibility(View.INVISIBLE);

            AppDialogUtils.startActivityIndicator(mLoginActivity, "loading...");
            String token = mLoginActivity.getAccess_token();

            // With no access token, the indicator started above is stopped at once. The token is set
            // only in verificationCode, after getSSOInfo succeeds.
            if (!TextUtils.isEmpty(token)) {
                // The callback either hands the result to the activity for authentication or posts
                // an error message to mHandler; isCiticRegister comes from the second checkbox.
                CustomCenter.getInstance().tpaBindMobile(token, phoneNumber, tpa_id, smsCode, true, true, isCiticRegister, new AsyncListener<UserInfoResponse>() {
                    @Override
                    public void onResponse(UserInfoResponse userInfoResponse, AsyncToken asyncToken, AsyncException e) {
                        onBindResponse(userInfoResponse,asyncToken,e);
                    }

                    // When there is a response, an SSOException code is checked first. After that,
                    // status "0" means success, "-1" shows the already-bound text, and any other
                    // status is a bind error.
                    public void onBindResponse(UserInfoResponse userInfoResponse, AsyncToken asyncToken, AsyncException e) {
                        if (userInfoResponse != null) {
                            // Stays at -1 when there is no SSOException, and -1 falls outside both
                            // ranges below.
                            int errorCode = -1;
                            if (e != null && e instanceof SSOException) {
                                errorCode = ((SSOException) e).getErrorCode();
                            }
                            // Codes 30020 to 30024 and 30027 to 30032 show the exception message
                            // as given. Codes such as 30025 or 30026 skip this check and fall
                            // through to the status checks.
                            if ((errorCode >= 30020 && errorCode <= 30024) || (errorCode >= 30027 && errorCode <= 30032)) {
                                AppDialogUtils.stopActivityIndicator();
                                Message msg = mHandler.obtainMessage();
                                msg.what = 4;
                                msg.obj = e.getMessage();
                                mHandler.sendMessage(msg);
                                return;
                            }

                            if (userInfoResponse.getStatus().equals("0")) {
                                UserInfo userInfo = userInfoResponse.getData();

                                // The indicator is not stopped on this branch. The activity builds
                                // AuthenticationParameters from the returned UserInfo and the
                                // phone, then authenticates.
                                AuthenticationParameters authenticationParameters = mLoginActivity.setParams(userInfo,phoneNumber);
                                mLoginActivity.authenticate(authenticationParameters,userInfo,phoneNumber);

                            } else if (userInfoResponse.getStatus().equals("-1")) {
                                AppDialogUtils.stopActivityIndicator();
                                //弹出已经绑定文案
                                mHandler.sendEmptyMessage(3);
                            } else {
                                AppDialogUtils.stopActivityIndicator();
                                //登录错误文案
                                Message msg = mHandler.obtainMessage();
                                msg.what = 2;
                                msg.obj = userInfoResponse.getStatus();
                                mHandler.sendMessage(msg);
                                // Logs the failed status together with a masked copy of the phone
                                // number.
                                trackLoginFail(userInfoResponse.getStatus(),phoneNumber);
                            }
                        } else {
                            // With no response and no exception nothing is posted, so no dialog
                            // appears and the countdown keeps running.
                            AppDialogUtils.stopActivityIndicator();
                            if (e != null) {
                                AppDialogUtils.stopActivityIndicator();
                                Message msg = mHandler.obtainMessage();
                                msg.what = 4;
                                msg.obj = e.getMessage();
                                mHandler.sendMessage(msg);
                            }
                        }
                    }
                });
            } else {
                AppDialogUtils.stopActivityIndicator();
            }
        }

    }

    /**
     * Two chained async calls: getSSOInfo supplies fresh tokens, which are stored on the host
     * before smsSend uses the access token. submit later reads that stored token, so binding can
     * proceed only after this first step has succeeded at least once.
     */
    private void verificationCode(final String phone) {


        CustomCenter.getInstance().getSSOInfo(new AsyncListener<SSOInfo>() {
            @Override
            public void onResponse(SSOInfo ssoInfo, AsyncToken asyncToken, AsyncException e) {
                onSsoInfoResponse(ssoInfo,asyncToken,e);
            }

            public void onSsoInfoResponse(SSOInfo ssoInfo, AsyncToken asyncToken, AsyncException e) {
                if(ssoInfo!=null){
                    String access_token = ssoInfo.getAccess_token();
                    String refresh_token = ssoInfo.getRefresh_token();
                    // Saved before the SMS is sent, so the token stays on the host even if smsSend
                    // then fails.
                    mLoginActivity.setToken(access_token, refresh_token);
                    CustomCenter.getInstance().smsSend(access_token, phone, 1, new AsyncListener<VerificationCode>() {
                        @Override
                        public void onResponse(VerificationCode verificationCode, AsyncToken asyncToken, AsyncException e) {
                            onVerificationCodeResponse(verificationCode,asyncToken,e);
                        }

                        public void onVerificationCodeResponse(VerificationCode verificationCode, AsyncToken asyncToken, AsyncException e) {
                            if (verificationCode == null) {
                                //获取验证码失败,请重试
                                mHandler.sendEmptyMessage(0);
                            } else {
                                int errorCode = -1;
                                if (e != null && e instanceof SSOException) {
                                    errorCode = ((SSOException) e).getErrorCode();
                                }
                                // Codes 30000 to 30007 show the exception message. Other codes go
                                // on to the status check, and a status of "0" posts nothing, so
                                // the countdown continues normally.
                                if (errorCode >= 30000 && errorCode <= 30007) {
                                    Message msg = mHandler.obtainMessage();
                                    msg.what = 4;
                                    msg.obj = e.getMessage();
                                    mHandler.sendMessage(msg);
                                } else if (!verificationCode.getStatus().equals("0")) {
                                    Message msg = mHandler.obtainMessage();
                                    msg.what = 1;
                                    msg.obj = verificationCode.getStatus();
                                    mHandler.sendMessage(msg);
                                }
                            }
                        }
                    });
                }else{
                    // With no SSO info and no exception nothing is posted, and the countdown runs
                    // to the end.
                    if(e!=null){
                        Message msg = mHandler.obtainMessage();
                        msg.what = 4;
                        msg.obj = e.getMessage();
                        mHandler.sendMessage(msg);
                    }
                }
            }
        });
    }


    /**
     * 倒计时30秒，一次1秒
     */
    private class TimeCount extends CountDownTimer {
        /**
         * Drives the request button. Each tick greys and locks it and shows the whole seconds
         * left, and onFinish restores it through resetTimer; onFinish does not run after cancel.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {//计时完毕时触发
            resetTimer();
            onTickFinishedFlag = true;

        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示

            if (isActivityAlive()) {
                get_verf_code.setTextColor(getResources().getColor(R.color.white));
                get_verf_code.setBackgroundResource(R.drawable.login_grey_round);
                get_verf_code.setClickable(false);
                // Uses integer division for the seconds, so 29400 ms left shows as 29s.
                get_verf_code.setText(millisUntilFinished / 1000 + "s" + "后重新获取");

            }
            // Cleared even when the view updates are skipped, so the phone watcher keeps the
            // button grey until onFinish or a handler message sets it back.
            onTickFinishedFlag = false;
        }
    }

    /**
     * Builds description_part1 from the part1 text, then the underlined black terms link, then the
     * part2 text. LinkMovementMethod is needed for clicks on a ClickableSpan to reach its onClick.
     */
    private void PrivacyDescp() {
        description_part1.setText(getString(R.string.privacy_policy_part1));
        SpannableString spanTerm = new SpannableString(getString(R.string.privacy_policy_term));
        // The span covers the whole term string, from index 0 to its length, so the entire phrase
        // is clickable.
        spanTerm.setSpan(new ClickableSpan() {
            @SensorsDataInstrumented
            public void onClick(View view) {
                Intent intent = new Intent(mLoginActivity, ScanWebViewActivity.class);
                intent.putExtra("title", getString(R.string.register_provision_five));
                String url_service = (String) ServerConfig.getSharedInstance().getValueForKey(CONFIG_TNC_URL);
                intent.putExtra("url", url_service);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }

            // Replaces the default link colour with black and keeps the underline.
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.BLACK);
                ds.setUnderlineText(true);
            }
        }, 0, getString(R.string.privacy_policy_term).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        description_part1.append(spanTerm);
        description_part1.append(getString(R.string.privacy_policy_part2));
        description_part1.setMovementMethod(LinkMovementMethod.getInstance());

        // Grey, underlined spans: the register_provision_third text opens the terms page, and the
        // register_provision_forth text below opens the privacy page.
        SpannableString spanTerm_third = new SpannableString(getString(R.string.register_provision_third));
        spanTerm_third.setSpan(new ClickableSpan() {
            @SensorsDataInstrumented
            public void onClick(View view) {
                Intent intent = new Intent(mLoginActivity, ScanWebViewActivity.class);
                intent.putExtra("title", getString(R.string.register_provision_five));
                String url_service = (String) ServerConfig.getSharedInstance().getValueForKey(CONFIG_TNC_URL);
                intent.putExtra("url", url_service);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }

            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.text_color_white_grey));
                ds.setUnderlineText(true);
            }
        }, 0, getString(R.string.register_provision_third).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString spanTerm_forth = new SpannableString(getString(R.string.register_provision_forth));
        spanTerm_forth.setSpan(new ClickableSpan() {
            @SensorsDataInstrumented
            public void onClick(View view) {
                Intent intent = new Intent(mLoginActivity, ScanWebViewActivity.class);
                intent.putExtra("title", getString(R.string.register_provision_six));
                String url_privacy = (String) ServerConfig.getSharedInstance().getValueForKey(CONFIG_PRIVACY_URL);
                intent.putExtra("url", url_privacy);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }

            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.text_color_white_grey));
                ds.setUnderlineText(true);
            }
        }, 0, getString(R.string.register_provision_forth).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /*
     * 提示语
     * */
    private void showErrorCode(String sixDigitNumber) {
        if (isActivityAlive()) {
            // Shown only while isActivityAlive is true, so messages that arrive after the screen
            // goes away are dropped without a dialog.
            View iconView = mLoginActivity.getLayoutInflater().inflate(R.layout.dialog_sign, null, false);
            AppDialogUtils.showDialog(mLoginActivity, iconView, R.drawable.popup1,
                    sixDigitNumber, null, getString(R.string.location_iknow), new View.OnClickListener() {
                        @SensorsDataInstrumented
                        @Override
                        public void onClick(View v) {
                            // The single button only hides the dialog through AppDialogUtils.
                            AppDialogUtils.hideAlertDialog();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
        }
    }

    /**
     * Masks the middle four characters before sending. For an 11-character value abcdefghijk,
     * firstIndex (11-4)/2 = 3 and endIndex (11+4)/2 = 7, giving abc****hijk. Values shorter than 4
     * characters are replaced entirely by ****, and a null phone sends nothing.
     */
    private void trackLoginFail(String errorCode,String phone) {
        if(phone!=null){
            int start=phone.length();
            StringBuilder sbPhone=new StringBuilder(phone);
            if (start>=4){
                int firstIndex=(start-4)/2;
                int endIndex=(start+4)/2;
                sbPhone=sbPhone.replace(firstIndex,endIndex,"****");
            }else{
                sbPhone=sbPhone.replace(0,start,"****");
            }
            HashMap<String,String> eventMap=new HashMap();
            eventMap.put("EVENT_NAME","tc_drsb");
            eventMap.put("cwdm",errorCode);
            eventMap.put("sjhm",sbPhone.toString());
            // The map travels in the JICE slot of AnalyticsArgs and is tracked as an Event, with
            // the error code and the masked phone as its values.
            AnalyticsArgs args = new AnalyticsArgs.ArgBuilder()
                    .setJice(eventMap).build();
            Analytics.track(AnalyticType.Event, args);
        }
    }


}
