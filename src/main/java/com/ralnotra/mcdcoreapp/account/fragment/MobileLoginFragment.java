/*
 * Runs the phone-number sign-in screen hosted by MLoginActivity. The user enters an 11-character
 * number, requests an SMS code and types the 6-character code, then ticks the agreement box before
 * the login button turns active. Requesting a code starts a 30-second TimeCount, fetches SSO
 * tokens, stores them on the host activity and asks for the SMS; submit later reads the access
 * token back from that activity, so a code must be requested first. SDK callbacks report failures
 * by posting numbered messages to mHandler, which shows a dialog, stops the countdown and restores
 * the code button. On success the host's setParams and authenticate take over the login.
 */
package com.ralnotra.mcdcoreapp.account.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.activity.LoginWithPsdActivity;
import com.ralnotra.mcdcoreapp.account.activity.MLoginActivity;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.config.ServerConfig;
import com.ralnotra.mcdcoreapp.home.activity.ScanWebViewActivity;
import com.ralnotra.mcdcoreapp.home.model.DiscoveryJsonResponse;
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
import com.ralnotra.sdk.services.configuration.Configuration;
import com.ralnotra.sdk.services.data.LocalDataManager;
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
 * One click handler serves every view registered in initView and AddListener. The fields below are
 * shared state read and written by the text watchers, the countdown timer and the SDK callbacks,
 * so a change to one path can alter the others.
 */
public class MobileLoginFragment extends McDBaseFragment implements View.OnClickListener {
    /**
     * ServerConfig keys whose values are the localized page URLs loaded into ScanWebViewActivity.
     * They are read when the terms text is built or when a link or label is tapped, not cached
     * here.
     */
    private static final String CONFIG_TNC_URL = "urls.terms_and_conditions.zh_url";
    private static final String CONFIG_PRIVACY_URL = "urls.privacy_policy.zh_url";
    private static final String CONFIG_MEMBER_TERMS = "urls.member_terms.zh_url";
    private static final String CONFIG_ZHONGXIN_TNC_URL = "urls.zhongxin_terms_and_conditions.zh_url";
    private static final String CONFIG_ZHONGXIN_PRIVACY_URL = "urls.zhongxin_privacy_policy.zh_url";
    private static final String CONFIG_ZHONGXIN_ALLIANCE_URL = "urls.zhongxin_alliance.zh_url";
    private static final String CONFIG_ZHONGXIN_NEW_MEMBER_GIFT = "urls.zhongxin_new_member_gif.zh_url";
    /**
     * Taken from the SDK when the fragment object is constructed, not from onAttach. It is used
     * only for string lookups and one intent; dialogs, inflation and token storage go through
     * mLoginActivity.
     */
    private Context mContext = McDonalds.getContext();
    /**
     * Assigned in onAttach by casting the host context, so the fragment can only be hosted by
     * MLoginActivity. It holds the SSO tokens between requesting a code and submitting.
     */
    private MLoginActivity mLoginActivity;
    private McDEditText mPassword;
    private McDTextView save;
    private ImageButton join_image;
    private McDTextView get_verf_code;
    private McDTextView description_part1;
    private McDTextView memberTerms;
    private EditText email_phone;
    private ImageView wechat_login;
    private LinearLayout wechat_login_group;
    private RelativeLayout backRl;
    private CheckBox checkBoxPCb;
    private CheckBox checkBoxCiticRegister;
    private McDTextView errorMsgTv;
    private McDTextView errorPsdMsgTv;
    /**
     * Created in initView with a 30-second span and a 1-second step. It is started by fetchCode
     * and cancelled by any handler message and by onDestroy.
     */
    private TimeCount timeCount;
    private McDTextView errorCheckCb;
    private ImageView errorIv1;
    private ImageView errorIv2;
    private ImageView errorIv3;
    /**
     * Set to true once fetchCode starts a code request with the network available, and never
     * cleared afterwards. The login button checks it to decide between submitting and prompting
     * the user to request a code first.
     */
    private boolean clickVertifyBtnFlag = false;
    /**
     * True while no countdown is running. Each tick sets it false, and onFinish or any handler
     * message sets it back. The phone watcher only turns the code button yellow while it is true.
     */
    private boolean onTickFinishedFlag = true;
    private McDTextView allianceUseTv;
    private RelativeLayout thirdModelLayout;
    private McDTextView mDescription;
    private CheckBox couponCb;
    private CustomerModule mCustomerModule;
    /**
     * Stored by submit so the asynchronous login callback can pass the same number to setParams,
     * authenticate and trackLoginFail.
     */
    private String phoneNumber;
    private McDTextView newGiftTv;
    private McDTextView login_with_psd;
    private McDTextView login_title;
    private static final String GET_USER_INFO_REQUEST =
        "https://api.weixin.qq.com/sns/userinfo?access_token=ACCESS_TOKEN&openid=OPENID";
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the fragment. SDK callbacks post here rather than touching views directly. msg.obj carries
     * the text to show; message 0 is sent empty.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 0 and 1 wrap the detail in the verification-failure template, 2 stops the loading
            // indicator and wraps the login status in the logon-failure template, 3 shows the text
            // unchanged, and 4 opens the cancel-failed dialog. For example, status "5" arriving as
            // message 2 is formatted with " (5)" into logon_failure.
            switch (msg.what) {
                case 0:
                    String detail0 = (String) msg.obj;
                    String err0 = String.format(mContext.getString(R.string.verification_code_failure), "：" + detail0);
                    showErrorCode(err0);
                    break;
                case 1:
                    String detail1 = (String) msg.obj;
                    String err1 = String.format(mContext.getString(R.string.verification_code_failure), ":" + detail1);
                    showErrorCode(err1);
                    break;
                case 2:
                    AppDialogUtils.stopActivityIndicator();
                    String detail2 = (String) msg.obj;
                    String err2 = String.format(mContext.getString(R.string.logon_failure), "： (" + detail2 + ")");
                    showErrorCode(err2);
                    break;
                case 3:
                    String detail3 = (String) msg.obj;
                    showErrorCode(detail3);
                    break;
                case 4:
                    cancelFailedDialog();
                    break;
                default:
                    break;
            }
            // Runs after every message, including unknown codes. It cancels the countdown, marks
            // it finished and restores the code button, so a failed request lets the user ask
            // again at once instead of waiting out the 30 seconds.
            if (timeCount != null) {
                timeCount.cancel();
            }
            onTickFinishedFlag = true;
            resetTimer();
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host is any other activity, because many later steps
        // call MLoginActivity-only methods.
        mLoginActivity = (MLoginActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_login2,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Looked up by module name and cast. It is kept in a field but not used by the code in
        // this class.
        mCustomerModule = (CustomerModule) ModuleManager.getModule("Customer");
        // Runs before the views exist because it only adjusts AccountHelper state for where the
        // app goes after login.
        handleDeeplinkAction();
        initView(view);
        // The configuration value is cast to Boolean and unboxed, so the key must hold a Boolean.
        // initView must run first because thirdModelLayout is assigned there.
        boolean showSocialLogin =
            (Boolean) Configuration.getSharedInstance()
                .getValueForKey("user_interface_build.showSocialLogins");
        if (showSocialLogin) {
            thirdModelLayout.setVisibility(View.VISIBLE);
        } else {
            thirdModelLayout.setVisibility(View.GONE);
        }
    }

    private void initView(View view) {
        // 30000 ms total with a 1000 ms interval gives about 30 onTick calls, each showing the
        // remaining whole seconds.
        timeCount = new TimeCount(30000, 1000);
        email_phone = (EditText) view.findViewById(R.id.email_phone);
        mPassword = (McDEditText) view.findViewById(R.id.mPassword);
        get_verf_code = (McDTextView) view.findViewById(R.id.get_verf_code);
        get_verf_code.setOnClickListener(this);
        wechat_login = (ImageView) view.findViewById(R.id.wechat_login);
        wechat_login.setOnClickListener(this);
        wechat_login_group = (LinearLayout) view.findViewById(R.id.wechat_login_group);
        // INVISIBLE rather than GONE keeps the WeChat group's space in the layout when the app is
        // not installed, so surrounding views do not shift.
        wechat_login_group.setVisibility(mLoginActivity.isWechatInstalled() ? View.VISIBLE : View.INVISIBLE);
        join_image = (ImageButton) view.findViewById(R.id.join_image);
        join_image.setOnClickListener(this);
        save = (McDTextView) view.findViewById(R.id.save);
        save.setOnClickListener(this);
        description_part1 = (McDTextView) view.findViewById(R.id.description_part1);
        description_part1.setOnClickListener(this);
        backRl = (RelativeLayout) view.findViewById(R.id.rl_back);
        backRl.setOnClickListener(this);
        login_title = (McDTextView) view.findViewById(R.id.login_title);
        login_title.setOnClickListener(this);
        login_with_psd = (McDTextView) view.findViewById(R.id.login_with_psd);
        login_with_psd.setOnClickListener(this);
        memberTerms = (McDTextView) view.findViewById(R.id.member_terms);
        checkBoxPCb = (CheckBox) view.findViewById(R.id.cb_checkbox);
        checkBoxCiticRegister = (CheckBox) view.findViewById(R.id.cb_checkbox3);
        errorMsgTv = (McDTextView) view.findViewById(R.id.mcd_error_msg);
        errorPsdMsgTv = (McDTextView) view.findViewById(R.id.mcd_error_msg2);
        errorCheckCb = (McDTextView) view.findViewById(R.id.mcd_error_msg3);
        errorIv1 = (ImageView) view.findViewById(R.id.iv_error_msg);
        errorIv2 = (ImageView) view.findViewById(R.id.iv_error2);
        errorIv3 = (ImageView) view.findViewById(R.id.iv_error3);
        allianceUseTv = (McDTextView) view.findViewById(R.id.tv_use3);
        thirdModelLayout = (RelativeLayout) view.findViewById(R.id.third_party_login_model);
        mDescription = (McDTextView) view.findViewById(R.id.login_text_description);
        newGiftTv = (McDTextView) view.findViewById(R.id.tv_new_gift);
        newGiftTv.setOnClickListener(this);
        couponCb = (CheckBox) view.findViewById(R.id.cb_checkbox2);
        // The coupon checkbox only records analytics events; it is not part of the rule that
        // enables the login button.
        couponCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AnalyticsHelper.getAnalyticsHelper().trackEventForJICE("tyjsyhtz");
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });
        // These calls need every view field above to be assigned, so they must stay after the
        // findViewById block.
        PrivacyDescp();
        AddListener();
        setLoginDescription();
        terms();
    }

    private void terms() {
        //检查协议
        SpannableString spanString = new SpannableString(mContext.getString(R.string.register_provision));
        // All three URLs are read once here, so the links in the terms text keep the values
        // ServerConfig held when the view was built.
        String tcUrl = (String) ServerConfig.getSharedInstance().getValueForKey(CONFIG_TNC_URL);
        String privacyUrl = (String) ServerConfig.getSharedInstance().getValueForKey(CONFIG_PRIVACY_URL);
        String termsUrl = (String) ServerConfig.getSharedInstance().getValueForKey(CONFIG_MEMBER_TERMS);
        MyUrlSpan myUrlSpan1 = new MyUrlSpan(mLoginActivity, mLoginActivity.getString(R.string.register_provision_six),
                privacyUrl);
        // Offsets are fixed character positions in the register_provision string. Characters 8
        // through 12 open the privacy page, 16 through 19 the member terms, and 23 up to the
        // second-to-last character the terms and conditions. Changing the resource text requires
        // changing these numbers.
        spanString.setSpan(myUrlSpan1, 8, 13, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        MyUrlSpan myUrlSpan = new MyUrlSpan(mLoginActivity, mLoginActivity.getString(R.string.member_terms),
                termsUrl);
        spanString.setSpan(myUrlSpan, 16, 20, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        MyUrlSpan tcUrlSpan = new MyUrlSpan(mLoginActivity, mLoginActivity.getString(R.string.register_provision_five),
                tcUrl);
        // The end is length minus one, so the final character of the string stays outside the
        // link.
        spanString.setSpan(tcUrlSpan, 23, spanString.length() - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        memberTerms.setText(spanString);
        memberTerms.setClickable(true);
        // LinkMovementMethod is what routes taps on the spans to MyUrlSpan.onClick; without it the
        // text renders as links but does not respond.
        memberTerms.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void setLoginDescription() {
        // The registration text comes from the discovery JSON cached under the localized discovery
        // URL key. When nothing is cached, the layout's own text stays.
        String discoveryUrlJson = ServerConfig.getSharedInstance()
            .getLocalizedUrl("urls.discovery_url");
        DiscoveryJsonResponse discoveryJsonResponse = LocalDataManager.getSharedInstance()
            .getObjectFromCache(discoveryUrlJson, DiscoveryJsonResponse.class);
        if (discoveryJsonResponse != null) {
            mDescription.setText(discoveryJsonResponse.getRegistration());
        }
    }

    //倒计时结束后重置计时器和文本背景
    private void resetTimer(){
        // The timer and handler can fire after the activity is gone; the check stops view and
        // resource access in that case.
        if(!isActivityAlive()){
            return;
        }
        // The code button only turns yellow and clickable again when the phone field holds exactly
        // 11 characters. Otherwise it keeps its grey look while the label is still reset.
        if (email_phone.getText().toString().length() == 11) {
            get_verf_code.setTextColor(getResources().getColor(R.color.text_color_black));
            get_verf_code.setBackgroundResource(R.drawable.gender_yellow_round);
            get_verf_code.setClickable(true);
        }
        get_verf_code.setText("获取验证码");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops further onTick and onFinish calls from touching this fragment
        // after it is destroyed.
        if (timeCount != null) {
            timeCount.cancel();
        }
    }

    private void AddListener() {
        email_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button turns yellow only for exactly 11 characters and only when no
                // countdown is running. Typing during a countdown therefore leaves the grey
                // "seconds remaining" button in place.
                if (s.length() == 11 && onTickFinishedFlag) {
                    get_verf_code.setClickable(true);
                    get_verf_code.setBackgroundResource(R.drawable.gender_yellow_round);
                    get_verf_code.setTextColor(getResources().getColor(R.color.text_color_black));
                    if (s.length() == 11) {
                        try {
                            Integer.parseInt(s.toString());
                        } catch (NumberFormatException nfe) {
                        }
                    }
                } else {
                    get_verf_code.setBackgroundResource(R.drawable.login_grey_round);
                    get_verf_code.setTextColor(getResources().getColor(R.color.white));
                }
                // The phone error hint appears for any length other than 11, including an emptied
                // field, and hides once 11 characters are entered.
                if(s.length()==11){
                    errorMsgTv.setVisibility(View.INVISIBLE);
                    errorIv1.setVisibility(View.INVISIBLE);
                }else{
                    errorMsgTv.setVisibility(View.VISIBLE);
                    errorIv1.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String psd = mPassword.getText().toString();
                // Login is enabled only when all three hold: 11-character phone, 6-character code
                // and the agreement box ticked. The code watcher and the checkbox listener repeat
                // the same rule so the state is right whichever input changes last.
                if (s.length() == 11 && psd.length() == 6 && checkBoxPCb.isChecked()) {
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
                // The code hint stays hidden for an empty field or exactly 6 characters, so it
                // appears only for a partial or overlong code.
                if (s.length() == 6||s.length()==0) {
                    errorPsdMsgTv.setVisibility(View.INVISIBLE);
                    errorIv2.setVisibility(View.INVISIBLE);
                }else{
                    errorPsdMsgTv.setVisibility(View.VISIBLE);
                    errorIv2.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String photoNum = email_phone.getText().toString();
                // The same three-part rule as the phone watcher, evaluated from the code field's
                // side.
                if (s.length() == 6 && photoNum.length() == 11 && checkBoxPCb.isChecked()) {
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
        allianceUseTv.setOnClickListener(this);
        checkBoxPCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The analytics event is recorded for both checking and unchecking.
                AnalyticsHelper.getAnalyticsHelper().trackEventForJICE("tytk");
                String photoNum = email_phone.getText().toString();
                String psd = mPassword.getText().toString();
                // Ticking clears the agreement error and re-runs the length rule. Unticking always
                // shows the error and disables login, whatever the field lengths are.
                if (isChecked == true) {
                    //重置选框的状态栏
                    errorCheckCb.setVisibility(View.INVISIBLE);
                    errorIv3.setVisibility(View.INVISIBLE);
                    if (psd.length() == 6 && photoNum.length() == 11) {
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

    private void PrivacyDescp() {
        // The description is assembled as part1, then a clickable black underlined term that opens
        // the terms-and-conditions page, then part2.
        description_part1.setText(getString(R.string.privacy_policy_part1));
        SpannableString spanSpaStr = new SpannableString(getString(R.string.privacy_policy_term));
        // updateDrawState overrides the default link colour with black while keeping the
        // underline.
        ClickableSpan spaClickSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.BLACK);
                ds.setUnderlineText(true);
            }

            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                Intent intent = new Intent(mLoginActivity, ScanWebViewActivity.class);
                intent.putExtra("title", getString(R.string.register_provision_five));
                String tc_and_conditions = (String) ServerConfig.getSharedInstance()
                    .getValueForKey(CONFIG_TNC_URL);
                intent.putExtra("url", tc_and_conditions);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        };

        // The span covers the whole term string, from index 0 to its length.
        spanSpaStr.setSpan(spaClickSpan, 0, getString(R.string.privacy_policy_term).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        description_part1.append(spanSpaStr);
        description_part1.append(getString(R.string.privacy_policy_part2));
        description_part1.setMovementMethod(LinkMovementMethod.getInstance());
        // Two more clickable strings are built the same way, in a grey colour. The first opens the
        // terms-and-conditions URL and the second opens the privacy URL.
        SpannableString spaStr2 = new SpannableString(getString(R.string.register_provision_third));
        ClickableSpan spaClickSpan2 = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.text_color_white_grey));
                ds.setUnderlineText(true);
            }

            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ScanWebViewActivity.class);
                intent.putExtra("title", getString(R.string.register_provision_five));
                String tc_and_conditions = (String) ServerConfig.getSharedInstance()
                    .getValueForKey(CONFIG_TNC_URL);
                intent.putExtra("url", tc_and_conditions);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        };

        spaStr2.setSpan(spaClickSpan2, 0, getString(R.string.register_provision_third).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString spaStr3 = new SpannableString(getString(R.string.register_provision_forth));
        ClickableSpan spaClickSpan3 = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.text_color_white_grey));
                ds.setUnderlineText(true);
            }

            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                Intent intent1 = new Intent(mLoginActivity, ScanWebViewActivity.class);
                intent1.putExtra("title", getString(R.string.register_provision_six));
                String privacy_policy = ((String) ServerConfig.getSharedInstance()
                    .getValueForKey(CONFIG_PRIVACY_URL));
                intent1.putExtra("url", privacy_policy);
                startActivity(intent1);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        };

        spaStr3.setSpan(spaClickSpan3, 0, getString(R.string.register_provision_forth).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    }

    private void handleDeeplinkAction() {
        // When login was started from a deep link, the post-login destination is forced to HOME.
        // The flag is cleared so this happens only once.
        if (AccountHelper.getIsActionFromDeeplink()) {
            AccountHelper.setPostLoginActivity(AppCoreConstants.ActivityType.HOME);
            AccountHelper.setIsActionFromDeeplink(false);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        // The network is checked first, then whether a code was ever requested. Without a request,
        // a two-button prompt appears whose buttons both just close it.
        if (id == R.id.save) { // 登录
            AnalyticsHelper.getAnalyticsHelper()
                .trackEventForJICE("denglu");
            if (AppCoreUtils.isNetworkAvailable()) {
                if (clickVertifyBtnFlag) {
                    // The push registration id is saved to local storage under
                    // JPUSH_REGISTERATION_ID and passed to the login call.
                    String registerId = JPushInterface.getRegistrationID(mLoginActivity.getApplicationContext());
                    if (registerId.isEmpty()) {
                        registerId = "";
                    }
                    LocalDataManager.getSharedInstance().set("JPUSH_REGISTERATION_ID", registerId);

                    submit(registerId);

                } else {
                    View view = mLoginActivity.getLayoutInflater()
                        .inflate(R.layout.dialog_standard_twobutton, null, false);
                    AppDialogUtils.showStandardTwoBtnDialog(mLoginActivity, view, true,
                        mLoginActivity.getString(R.string.get_vertify_code),
                        mLoginActivity.getString(R.string.location_allow_ok),
                        mLoginActivity.getString(R.string.cancel),
                        new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                AppDialogUtils.hideAlertDialog();
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        }, new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                AppDialogUtils.hideAlertDialog();
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                }
            } else {
                AppDialogUtils.showStardardNetWorkDialog(mLoginActivity);
            }
        } else if (id == R.id.login_with_psd) {
            // the password sign-in takes this screen's place; its result goes to the screen that asked for a sign-in
            mLoginActivity.launchActivityWithTopBottomAnimation(new Intent(mLoginActivity, LoginWithPsdActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
            mLoginActivity.finish();
        } else if (id == R.id.get_verf_code) {
            AnalyticsHelper.getAnalyticsHelper().trackEventForJICE("denglu_yzm");
            // The number is trimmed before the length check, so surrounding spaces do not count
            // toward the required 11 characters.
            String mobile = email_phone.getText().toString().trim();
            if (TextUtils.isEmpty(mobile) || mobile.length() != 11) {
                Toast.makeText(mLoginActivity, "请输入正确的手机号",
                    Toast.LENGTH_SHORT).show();
                // This branch returns early and would skip the tracking call at the end of the
                // method, so it records the click itself.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            fetchCode(mobile);
        } else if (id == R.id.rl_back) {
            // Delegates closing to the host so its top-exit animation is used.
            mLoginActivity.animTopFinish();
        } else if (id == R.id.wechat_login) {
            if (AppCoreUtils.isNetworkAvailable()) {
                AnalyticsHelper.getAnalyticsHelper().trackEventForJICE("wxlogin");
                // The WeChat request is handled entirely by the host activity and only starts when
                // the network is available.
                mLoginActivity.weChatRequest();
            } else {
                AppDialogUtils.showStardardNetWorkDialog(mLoginActivity);
            }
        } else if (id == R.id.tv_use) {
            // The tv_use, tv_alliance, tv_use3 and tv_new_gift branches each open
            // ScanWebViewActivity with a title and a URL read from ServerConfig at tap time.
            Intent intent = new Intent(mLoginActivity, ScanWebViewActivity.class);
            intent.putExtra("title", getString(R.string.register_provision_five));
            String tc_and_conditions =
                (String) ServerConfig.getSharedInstance()
                    .getValueForKey(CONFIG_TNC_URL);
            intent.putExtra("url", tc_and_conditions);
            startActivity(intent);
        } else if (id == R.id.tv_alliance) {
            //中信联名卡服务
            Intent intent2 = new Intent(mLoginActivity, ScanWebViewActivity.class);
            intent2.putExtra("title", getString(R.string.zhong_xin_provision));
            String zhonxinUrl =
                (String) ServerConfig.getSharedInstance()
                    .getValueForKey(CONFIG_ZHONGXIN_ALLIANCE_URL);
            intent2.putExtra("url", zhonxinUrl);
            startActivity(intent2);
        } else if (id == R.id.tv_use3) {
            //中信联名卡许可协议
            Intent intent3 = new Intent(mLoginActivity, ScanWebViewActivity.class);
            intent3.putExtra("title", getString(R.string.zhong_xin_provision_forth));
            String zhonxinUrl2 =
                (String) ServerConfig.getSharedInstance()
                    .getValueForKey(CONFIG_ZHONGXIN_TNC_URL);
            intent3.putExtra("url", zhonxinUrl2);
            startActivity(intent3);
        } else if (id == R.id.tv_new_gift) {
            // 中信联名卡申请优惠
            Intent intent4 = new Intent(mLoginActivity, ScanWebViewActivity.class);
            intent4.putExtra("title", getString(R.string.new_gift));
            String zhonxinUrl3 =
                (String) ServerConfig.getSharedInstance().getValueForKey(CONFIG_ZHONGXIN_NEW_MEMBER_GIFT);
            intent4.putExtra("url", zhonxinUrl3);
            startActivity(intent4);
        }
        // Every branch except the invalid-phone return reaches this single click-tracking call.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 获取校验码
     */
    private void fetchCode(final String mobileNo) {
        // Without a network, only the standard network dialog is shown. No countdown starts and
        // the flag stays unchanged, so login still prompts for a code.
        if(AppCoreUtils.isNetworkAvailable()) {
            // The flag and the countdown are set before the asynchronous request; a failure
            // reported through mHandler cancels the countdown again.
            clickVertifyBtnFlag = true;
            timeCount.start();
            verificationCode(mobileNo);
        }else{
            AppDialogUtils.showStardardNetWorkDialog(mLoginActivity);
        }
    }

    /**
     * 获取当前的sso信息
     *
     * @param phoneNo 手机号
     */
    private void verificationCode(final String phoneNo) {
        // Requests SSO tokens, stores them on the host activity and then sends the SMS with the
        // access token. A null SSO response with no exception posts nothing, so the countdown
        // simply runs out.
        CustomCenter.getInstance().getSSOInfo(new AsyncListener<SSOInfo>() {
            @Override
            public void onResponse(SSOInfo info, AsyncToken asyncToken, AsyncException e) {
                if (info != null) {
                    String access_token = info.getAccess_token();
                    String refresh_token = info.getRefresh_token();
                    // The tokens are saved before checking them; submit later reads the access
                    // token back from the activity.
                    mLoginActivity.setToken(access_token, refresh_token);
                    if (!TextUtils.isEmpty(access_token)) {
                        // The third argument 1 is passed through to the SMS request unchanged.
                        CustomCenter.getInstance().smsSend(access_token, phoneNo, 1,
                            new AsyncListener<VerificationCode>() {
                                @Override
                                public void onResponse(VerificationCode info,
                                                       AsyncToken asyncToken, AsyncException e) {
                                    // With no response body, the exception text is shown as
                                    // message 3. With no exception either, nothing is posted.
                                    if (info == null) {
                                        if (e != null) {
                                            Message msg = mHandler.obtainMessage();
                                            msg.what = 3;
                                            msg.obj = e.getMessage();
                                            mHandler.sendMessage(msg);
                                        }
                                    } else {
                                        // The error code is read only from an SSOException and
                                        // stays -1 otherwise. Codes 30000 through 30007 show the
                                        // exception text as-is.
                                        int errorCode = -1;
                                        if (e != null && e instanceof SSOException) {
                                            errorCode = e.getErrorCode();
                                        }
                                        if (errorCode >= 30000 && errorCode <= 30007) {
                                            Message msg = mHandler.obtainMessage();
                                            msg.what = 3;
                                            msg.obj = e.getMessage();
                                            mHandler.sendMessage(msg);
                                        } else {
                                            // Any status other than "0" is reported as message 1
                                            // with the status as detail. Status "0" posts nothing,
                                            // so the countdown keeps running while the user waits
                                            // for the SMS.
                                            if (!info.getStatus().equals("0")) {
                                                Message msg = mHandler.obtainMessage();
                                                msg.what = 1;
                                                msg.obj = info.getStatus();
                                                mHandler.sendMessage(msg);
                                            }
                                        }
                                    }
                                }
                            });
                    } else {
                        // An empty access token means the SMS cannot be sent; message 0 reports a
                        // verification failure and resets the timer.
                        mHandler.sendEmptyMessage(0);
                    }
                } else {
                    if (e != null) {
                        Message msg = mHandler.obtainMessage();
                        msg.what = 3;
                        msg.obj = e.getMessage();
                        mHandler.sendMessage(msg);
                    }
                }
            }
        });
    }

    /**
     * Inner, non-static class, so its callbacks can update this fragment's button and flag.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,倒计时的间隔
        }

        @Override
        public void onFinish() {// 计时完毕
            // The button is reset before the flag is set back to true.
            resetTimer();
            onTickFinishedFlag = true;
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程
            if(isActivityAlive()){
                get_verf_code.setTextColor(getResources().getColor(R.color.white));
                get_verf_code.setBackgroundResource(R.drawable.login_grey_round);
                get_verf_code.setClickable(false);
                // The label shows whole seconds. For example, 29400 ms remaining becomes 29
                // through integer division.
                get_verf_code.setText(millisUntilFinished / 1000 + "s后重新获取");
            }
            // This is set on every tick, even when the activity is gone, so the phone watcher
            // keeps the button grey until the countdown ends or is cancelled.
            onTickFinishedFlag = false;
        }

    }

    private void submit(String registerId) {
        // Fields are trimmed and checked in order: empty phone, then code length other than 6,
        // then the agreement box. Only the first failing check gives feedback.
        phoneNumber = email_phone.getText().toString().trim();
        String code = mPassword.getText().toString().trim();
        boolean isUseContact = checkBoxCiticRegister.isChecked();
        if (TextUtils.isEmpty(phoneNumber)) {
            Toast.makeText(mLoginActivity, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
        } else if (code.length()!=6||TextUtils.isEmpty(code)) {
            Toast.makeText(mLoginActivity, "请输入正确的验证码", Toast.LENGTH_SHORT).show();
        }else if(!checkBoxPCb.isChecked()){
            errorCheckCb.setVisibility(View.VISIBLE);
            errorIv3.setVisibility(View.VISIBLE);
        }else {
            errorIv3.setVisibility(View.INVISIBLE);
            errorCheckCb.setVisibility(View.INVISIBLE);
            // The token stored during verificationCode is required. If it is empty, the method
            // returns silently with no indicator and no message.
            String access_token = mLoginActivity.getAccess_token();
            if (TextUtils.isEmpty(access_token)) {
                return;
            }
            // The loading indicator is started here and stopped on the failure paths below, either
            // directly or by handler message 2.
            AppDialogUtils.startActivityIndicator(mLoginActivity, R.string.loading);
            CustomCenter.getInstance()
                .mobileLogin(registerId, access_token, phoneNumber, code, true, true, isUseContact,
                    new AsyncListener<UserInfoResponse>() {
                        @Override
                        public void onResponse(final UserInfoResponse response,
                                               AsyncToken asyncToken, AsyncException e) {
                            // Status "0" hands the user data and phone number to the host's
                            // setParams and authenticate. This path posts no handler message, so
                            // the countdown is left running.
                            if (response != null) {
                                final String state = response.getStatus();
                                if (!TextUtils.isEmpty(state)) {
                                    if (state.equals("0")) {
                                        final UserInfo userInfo = response.getData();
                                        AuthenticationParameters params =
                                            mLoginActivity.setParams(userInfo,
                                                                     phoneNumber);
                                        mLoginActivity.authenticate(params, userInfo, phoneNumber);
                                    } else {
                                        int errorCode = -1;
                                        if (e != null && e instanceof SSOException) {
                                            errorCode = e.getErrorCode();
                                        }
                                        // Error codes come only from an SSOException, otherwise
                                        // -1. Codes 30008 and 30009 show the exception text, 30010
                                        // opens the cancel-failed dialog, and anything else, -1
                                        // included, shows the status inside the logon-failure
                                        // template.
                                        if (errorCode >= 30008 && errorCode < 30010) {
                                            AppDialogUtils.stopActivityIndicator();
                                            Message msg = mHandler.obtainMessage();
                                            msg.what = 3;
                                            msg.obj = e.getMessage();
                                            mHandler.sendMessage(msg);
                                        } else if (errorCode == 30010) {
                                            AppDialogUtils.stopActivityIndicator();
                                            Message msg = mHandler.obtainMessage();
                                            msg.what = 4;
                                            msg.obj = e.getMessage();
                                            mHandler.sendMessage(msg);
                                        } else {
                                            Message msg = mHandler.obtainMessage();
                                            msg.what = 2;
                                            msg.obj = state;
                                            mHandler.sendMessage(msg);
                                        }
                                        // Every non-"0" status is tracked with the status as its
                                        // error code, whichever dialog was chosen.
                                        trackLoginFail(state, phoneNumber);
                                    }
                                }
                            } else {
                                // A null response shows the exception text when there is one,
                                // stops the indicator and tracks the failure with an empty error
                                // code.
                                if (e != null) {
                                    Message msg = mHandler.obtainMessage();
                                    msg.what = 3;
                                    msg.obj = e.getMessage();
                                    mHandler.sendMessage(msg);
                                }
                                AppDialogUtils.stopActivityIndicator();
                                trackLoginFail("", phoneNumber);
                            }
                        }
                    });
        }
    }

    @Override
    public boolean onBackPressed() {
        // Always returns false, whatever the screen state.
        return false;
    }

    /**
     * Masks the middle four characters of the number before it is sent with the failure event, so
     * the full number is not included. A null number sends nothing.
     */
    private void trackLoginFail(String errorCode, String phoneNumber) {
        if (null == phoneNumber) {
            return;
        }
        int phoneLength = phoneNumber.length();
        StringBuilder phoneNo = new StringBuilder(phoneNumber);
        if (phoneLength >= 4) {
            // The four characters centred in the number are replaced. For 11 characters the range
            // is (11-4)/2=3 to (11+4)/2=7, so "13812345678" becomes "138****5678". Shorter than
            // four characters, the whole value becomes "****".
            phoneNo.replace((phoneLength - 4) / 2, (phoneLength + 4) / 2, "****");
        } else {
            phoneNo.replace(0, phoneLength, "****");
        }
        // The event name tc_drsb, the error code and the masked number are sent through the SDK
        // analytics as a Jice event.
        HashMap<String, String> jiceInfo = new HashMap<>();
        jiceInfo.put("EVENT_NAME", "tc_drsb");
        jiceInfo.put("cwdm", errorCode);
        jiceInfo.put("sjhm", phoneNo.toString());
        AnalyticsArgs analyticsArgs = new AnalyticsArgs.ArgBuilder().setJice(jiceInfo).build();
        Analytics.track(AnalyticType.Event, analyticsArgs);
    }

    private void cancelFailedDialog() {
        // Both buttons and the dismiss listener all call hideAlertDialog, so any way of leaving
        // the dialog clears the shared dialog state.
        View view = mLoginActivity.getLayoutInflater().inflate(R.layout.dialog_cancel_failed, null, false);
        AppDialogUtils.showCancelFailed(mLoginActivity, view,
            getString(R.string.sure), new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    AppDialogUtils.hideAlertDialog();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }, new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    AppDialogUtils.hideAlertDialog();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    AppDialogUtils.hideAlertDialog();
                }
            });
    }

    //显示错误信息对话框
    private void showErrorCode(String errMsg) {
        // Dialogs are shown only while the activity is alive, because handler messages can arrive
        // after the screen has closed.
        if (isActivityAlive()) {
            final View view =
                mLoginActivity.getLayoutInflater().inflate(R.layout.dialog_sign, null, false);
            AppDialogUtils.showDialog(mLoginActivity, view, R.drawable.popup1, errMsg, null,
                getString(R.string.location_iknow),
                new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        AppDialogUtils.hideAlertDialog();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
        }
    }

    /**
     * A clickable span that opens a fixed title and URL in ScanWebViewActivity. The URL is
     * captured when the span is created.
     */
    private class MyUrlSpan extends ClickableSpan {
        private Activity activity;
        private String url;
        private String title;

        public MyUrlSpan(Activity activity, String title, String url) {
            this.activity = activity;
            this.url = url;
            this.title = title;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View widget) {
            // Starts the page from the stored activity rather than the widget's context.
            Intent intent = new Intent(activity, ScanWebViewActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("url", url);
            activity.startActivity(intent);
            SensorsDataAutoTrackHelper.trackViewOnClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Draws the link in the light-black text colour with an underline, replacing the
            // default link colour.
            ds.setColor(activity.getResources().getColor(R.color.text_color_black_light));
            ds.setUnderlineText(true);
        }
    }
}
