/*
 * Runs an SMS-code sign-in screen that can also bind a WeChat account to a phone number, and acts
 * as the LoginView that LoginPresenter calls back into. A send tap passes the phone number to the
 * presenter's checkPhone, and the answer comes back through showVerificationEt. Once the first
 * agreement box is ticked, a code is requested and the phone row is swapped for a six-slot code
 * row. Each edit of the code field is mirrored into the six slots with a blinking cursor, and the
 * sixth digit triggers loginWithSms, or bindWechatWithCode when a WeChat tpaid is set. Results
 * return through onLoginResult, while region picks and WeChat auth results arrive as EventBus
 * events, so initData must register this activity and onDestroy must unregister it.
 */
package com.elrotia.user.activity;

import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.elrotia.library.model.WXAuthEvent;
import com.elrotia.library.net.retrofit.APISubscriber;
import com.elrotia.library.net.retrofit.HttpManager;
import com.elrotia.library.rn.event.NotificationRequest;
import com.elrotia.library.track.AppTrackUtil;
import com.elrotia.library.ui.base.BaseActivity;
import com.elrotia.library.ui.view.McdEditTextView;
import com.elrotia.library.ui.view.McdImage;
import com.elrotia.library.utils.AppInfoUtil;
import com.elrotia.library.utils.DialogUtil;
import com.elrotia.library.utils.DisplayUtil;
import com.elrotia.library.utils.ExtendUtil;
import com.elrotia.library.utils.JsonUtil;
import com.elrotia.library.utils.LogUtil;
import com.elrotia.library.utils.StringReplaceUtil;
import com.elrotia.library.utils.StringUtil;
import com.elrotia.user.R;
import com.elrotia.user.model.LoginOuput;
import com.elrotia.user.model.RegionCodeInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.api.AnimationPaths;
import app.api.AppConfig;
import app.api.PortalApi;
import app.download.WidgetCallback;
import app.router.UrlRouter;
import app.ui.LinkSpan;
import app.ui.dialog.ConfirmDialog;
import app.login.presenter.LoginPresenter;
import ui.login.LoginView;
import app.event.index.UserSubscriberIndex;
import app.util.MapBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.Observable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;

/**
 * the module user login activity,and it's presenter class is LoginPresenter.
 */
public class LoginActivity extends BaseActivity implements LoginView, View.OnClickListener {
    // the count down timer's count down time.
    public static final int COUNT_DOWN_SECOND = 60;

    /**
     * Applied as a LengthFilter in onEvent(NotificationRequest) when the region code is 86. The
     * separators it counts are the spaces that the phone TextWatcher inserts.
     */
    public static final int MAX_LENGTH_CN_PHONE_INPUT = 13;    //中国大陆区号手机号输入框长度，手机号11位+分隔符2个 = 13;
    /**
     * Used for every region code other than 86. The phone TextWatcher inserts spaces at lengths 4
     * and 9 whatever the region, so this cap includes those spaces as well.
     */
    public static final int MAX_LENGTH_OVERSEA_PHONE_INPUT = 17;   //港澳台、国际手机号输入框最大长度
    /**
     * Digit slots of the code row, index-aligned with mView and mCursorViews. The code TextWatcher
     * indexes all three lists with 0 to 5, so each list must hold exactly six entries in the same
     * order.
     */
    public List<TextView> mList = new ArrayList<>();
    /**
     * Underline under each slot. The first empty slot's underline is painted dark and the others
     * light grey on every edit.
     */
    public List<View> mView = new ArrayList<>();
    /**
     * Cursor view per slot. Every edit sets all of them GONE, and only the one passed to
     * setCursorView blinks.
     */
    public List<View> mCursorViews = new ArrayList<>();

    /**
     * Created lazily on the first long press that finds clipboard text, then reused for later long
     * presses.
     */
    public PopupWindow mPopupWindow;

    public McdImage mIvBack;
    public McdImage mIcon;

    public LottieAnimationView mLtTrue;

    public TextView mTvWelcome;
    public TextView mTvTitle;
    public TextView mPrivacyTv;
    public TextView mTvCitic;
    public ImageView mCheckbox1;
    public ImageView mCheckbox2;
    public TextView mRegionCodeTv;
    public TextView mTvLogin;

    public View mDivider;
    public RelativeLayout mRlPhone;
    public RelativeLayout mRlCode;
    public LinearLayout oneLoginLayout;
    public LinearLayout mLlCode;
    public McdEditTextView mEtPhone;
    public McdEditTextView mEtVerify;

    public TextView mTvVerifyHint;
    public TextView mTvReGet;
    /**
     * Sixty-second resend countdown with one-second ticks, created together with the activity.
     * onDestroy cancels it and sets it to null, which is why the callers null-check it.
     */
    public RegetCountDownTimer mTimer = new RegetCountDownTimer(COUNT_DOWN_SECOND * 1000L, 1000L);

    public TextView mTv0;
    public TextView mTv1;
    public TextView mTv2;
    public TextView mTv3;
    public TextView mTv4;
    public TextView mTv5;

    public View mV0;
    public View mV1;
    public View mV2;
    public View mV3;
    public View mV4;
    public View mV5;

    public View mEV0;
    public View mEV1;
    public View mEV2;
    public View mEV3;
    public View mEV4;
    public View mEV5;

    public View marginLayout;

    /**
     * The newest blink animator. It is kept so that the next code edit and onDestroy can cancel
     * it.
     */
    public ValueAnimator mValueAnimator;

    /**
     * Visible-frame height from the previous layout pass. It starts at 0, so the first pass always
     * runs the keyboard check.
     */
    public int usableHeightPrevious;

    /**
     * Non-null only after bindWechat. It switches code submission to bindWechatWithCode, changes
     * the getCode tracking label, and makes back press ask for confirmation.
     */
    public String mWechatTpaId = null;
    /**
     * First agreement box. It must be ticked, or accepted through showPrivacyCheckDialog, before a
     * code is requested or WeChat login starts.
     */
    public boolean mIsChecked1 = false;
    /**
     * Second box. Its state is only passed as a flag to loginWithSms and bindWechatWithCode and
     * gates nothing here.
     */
    public boolean mIsChecked2 = false;
    public boolean mIsPhoneNumber = false;
    /**
     * Both values are forwarded to onLoginSuccess and to the one-tap login component.
     * getIntentData can replace these empty defaults with null when the extras are absent.
     */
    public String mLoginEventName = "";
    public String mRedirectUrl = "";

    public LoginPresenter mPresenter;

    /**
     * Region code sent with the phone check, the code request and the login. Only the
     * countryCodeSelect event changes it, and mLastRegionCode holds the previous pick so the phone
     * field is cleared only on a real change.
     */
    public String mCurrRegionCode = "86";
    public String mLastRegionCode = "86";

    @Override
    public int getContentLayout() {
        return R.layout.user_activity_login;
    }

    @Override
    public void getIntentData() {
        super.getIntentData();
        Intent intent = getIntent();
        if (intent != null) {
            mLoginEventName = intent.getStringExtra("intent_login_event_name");
            mRedirectUrl = intent.getStringExtra("intent_redirect_url");
        }
    }

    @Override
    public void initContentView() {
        super.initContentView();

        mEtVerify = (McdEditTextView) this.findViewById(R.id.et_verify);
        // The field's own caret is turned off because the slot row draws its own blinking cursor
        // views.
        mEtVerify.setCursorVisible(false);
        marginLayout = this.findViewById(R.id.margin_layout);
        mCheckbox1 = (ImageView) this.findViewById(R.id.iv_checkbox1);
        mCheckbox2 = (ImageView) this.findViewById(R.id.iv_checkbox2);
        mCheckbox1.setImageResource(
                mIsChecked1 ? R.drawable.user_checked : R.drawable.user_unchecked);
        mCheckbox1.setOnClickListener(this);
        mCheckbox2.setImageResource(
                mIsChecked2 ? R.drawable.user_checked : R.drawable.user_unchecked);
        mCheckbox2.setOnClickListener(this);
        // The three lists must be filled before the code TextWatcher can fire, because it indexes
        // all of them.
        initTextList();
        initViewList();
        initCursorList();

        mTvCitic = (TextView) this.findViewById(R.id.tv_citic);

        mLlCode = (LinearLayout) this.findViewById(R.id.ll_verification);
        mLlCode.setOnClickListener(this);
        mLlCode.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The paste popup appears only when the clipboard holds non-empty plain text. It
                // is placed at a fixed 40 by 250 dp offset in mTv0's window, and the keyboard is
                // hidden. Returning false marks the long press as not consumed.
                if (!TextUtils.isEmpty(getClipboardString())) {
                    if (mPopupWindow == null) {
                        initPopupWindow();
                    }
                    mPopupWindow.showAtLocation(mTv0, Gravity.NO_GRAVITY, ExtendUtil.dip2px(LoginActivity.this, 40.0f), ExtendUtil.dip2px(LoginActivity.this, 250.0f));
                    ExtendUtil.hideSoftInput(LoginActivity.this);
                }
                return false;
            }
        });
        mEtVerify.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stops the previous slot's blink before the slots are redrawn; the loop below may
                // start a new one.
                if (mValueAnimator != null) {
                    mValueAnimator.cancel();
                }
                String str = s.toString();
                // b marks that the first empty slot has been found. That slot alone gets the dark
                // underline and the blinking cursor, and every filled slot shows its own
                // character. Example: "123" fills slots 0 to 2 and the cursor blinks at slot 3;
                // with six digits no slot is empty, so no blink starts.
                boolean b = false;
                for (int j = 0; j < 6; j++) {
                    mCursorViews.get(j).setVisibility(View.GONE);
                    mView.get(j).setBackgroundColor(getResources().getColor(R.color.lib_black_D8D8D8));
                    if(str.length() > j){
                        mList.get(j).setText(String.valueOf(str.charAt(j)));
                    }else{
                        mList.get(j).setText("");
                        if (!b) {
                            b = true;
                            mView.get(j).setBackgroundColor(getResources().getColor(R.color.lib_black_020202));
                            setCursorView(mCursorViews.get(j));
                        }
                    }
                }
                // On the sixth digit the field becomes unfocusable and the keyboard hides, so the
                // field takes no more input while the request runs. A failed onLoginResult or
                // showPhoneEt makes it focusable again.
                if (str.length() == 6 && mPresenter != null) {
                    mEtVerify.setFocusable(false);
                    mEtVerify.setFocusableInTouchMode(false);
                    ExtendUtil.hideSoftInput(LoginActivity.this);
                    // A tpaid means this entry binds a phone to that WeChat account instead of
                    // doing a plain SMS login.
                    if (mWechatTpaId != null) {
                        mPresenter.bindWechatWithCode(str, mWechatTpaId, mIsChecked2,mCurrRegionCode);
                    } else {
                        mPresenter.loginWithSms(str, mIsChecked2, mCurrRegionCode);
                    }
                }
            }
        });

        mIvBack = (McdImage) this.findViewById(R.id.iv_back);
        mIvBack.setImageResourceId(R.drawable.lib_back_arrow);
        mIvBack.setOnClickListener(this);

        mLtTrue = (LottieAnimationView) this.findViewById(R.id.lt_true);
        mLtTrue.setAnimation(AnimationPaths.userCompletePath);

        mIcon = (McdImage) this.findViewById(R.id.iv_icon);
        mIcon.setImageResourceId(R.drawable.lib_ic_mcd);

        mTvTitle = (TextView) this.findViewById(R.id.tv_title);
        mTvWelcome = (TextView) this.findViewById(R.id.tv_welcome);
        mPrivacyTv = (TextView) this.findViewById(R.id.tv_privacy);
        mPrivacyTv.setText(getPrivacyString());

        mTvCitic.setText(getCiticString());
        // The LinkSpans built by getPrivacyString and getCiticString only respond to taps once
        // LinkMovementMethod is set on their TextViews.
        mTvCitic.setMovementMethod(LinkMovementMethod.getInstance());

        mPrivacyTv.setMovementMethod(LinkMovementMethod.getInstance());
        mTvLogin = (TextView) this.findViewById(R.id.tv_send_code);
        mTvLogin.setOnClickListener(this);

        mRegionCodeTv = this.findViewById(R.id.tv_region_code);
        mRegionCodeTv.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // The chosen code is applied later, in onEvent(NotificationRequest), when a
                // countryCodeSelect notification arrives.
                UrlRouter.openCountrySelect(LoginActivity.this);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mRegionCodeTv.setText(RegionCodeInfo.Companion.getDisplayCode(mCurrRegionCode));

        mEtPhone = (McdEditTextView) this.findViewById(R.id.et_account);
        mEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Groups digits as 3-4-4. When the length reaches 4 or 9 by typing, the last digit
                // is moved after a new space. When it reaches 4 or 9 through a deletion that
                // leaves a trailing space, that space is dropped. Example: typing "1381" gives
                // "138 1"; deleting back from "138 1" leaves "138 ", which trims to "138". Each
                // setText calls this watcher again, but the new length of 3, 5, 8 or 10 no longer
                // matches, so it stops after one pass.
                String phoneNumber = s.toString();
                int length = s.length();
                //中国站输入手机号长度13，分割符位置为“3、8”
                if (length == 4 || length == 9) {
                    if (phoneNumber.endsWith(" ")) {
                        phoneNumber = phoneNumber.substring(0, length - 1);
                        mEtPhone.setText(phoneNumber);
                        mEtPhone.setSelection(phoneNumber.length());
                    } else {
                        phoneNumber = phoneNumber.substring(0, length - 1)
                                + ' ' + phoneNumber.substring(length - 1, length);
                        mEtPhone.setText(phoneNumber);
                        mEtPhone.setSelection(phoneNumber.length());
                    }
                }
            }
        });

        mDivider = this.findViewById(R.id.v_divider);
        mRlPhone = (RelativeLayout) this.findViewById(R.id.rl_phone);
        mRlCode = (RelativeLayout) this.findViewById(R.id.rl_verification);
        mTvVerifyHint = (TextView) this.findViewById(R.id.tv_verify_hint);

        mTvReGet = (TextView) this.findViewById(R.id.tv_re_get);
        mTvReGet.setOnClickListener(this);
        // Must run after mTvWelcome and mTvTitle are bound, because bindWechat changes their text.
        String str = getIntent().getStringExtra("wechat_tpaid");
        if (str != null) {
            bindWechat(str);
        }

        // ADJUST_RESIZE shrinks the visible frame while the keyboard is open. The global layout
        // listener below watches for that change.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        oneLoginLayout = (LinearLayout) findViewById(R.id.one_login_layout);
        // This fires on every layout pass; possiblyResizeChildOfContent acts only when the visible
        // height has changed.
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }


    private void initPopupWindow() {
        int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mPopupWindow = new PopupWindow(width, height);

        TextView textView = new TextView(this);
        textView.setText(R.string.user_paste);
        textView.setBackground(getResources().getDrawable(R.drawable.user_bg_top_bottom));
        textView.setTextSize(12.0f);
        textView.setTextColor(Color.WHITE);
        textView.setPadding(ExtendUtil.dip2px(this, 12.0f), ExtendUtil.dip2px(this, 10.0f), ExtendUtil.dip2px(this, 12.0f), ExtendUtil.dip2px(this, 10.0f));
        textView.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // Pastes only a clip of six digits. Setting mEtVerify's text runs the code
                // watcher, which fills the slots and submits at once.
                mPopupWindow.dismiss();
                String str = getClipboardString();
                if (ExtendUtil.isAllDigit(str) && str.length() == 6) {
                    mEtVerify.setText(str);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mPopupWindow.setContentView(textView);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // With focus and outside touches enabled and a background drawable set, a tap outside the
        // popup dismisses it. The background is a fully transparent color 0.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);

        Drawable dw = new ColorDrawable(0);
        mPopupWindow.setBackgroundDrawable(dw);
    }

    private void initTextList() {
        // The order here sets which TextView shows which code digit, from index 0 to 5.
        mTv0 = (TextView) this.findViewById(R.id.tv_0);
        mTv1 = (TextView) this.findViewById(R.id.tv_1);
        mTv2 = (TextView) this.findViewById(R.id.tv_2);
        mTv3 = (TextView) this.findViewById(R.id.tv_3);
        mTv4 = (TextView) this.findViewById(R.id.tv_4);
        mTv5 = (TextView) this.findViewById(R.id.tv_5);

        mList.add(mTv0);
        mList.add(mTv1);
        mList.add(mTv2);
        mList.add(mTv3);
        mList.add(mTv4);
        mList.add(mTv5);
    }

    private void initViewList() {
        mV0 = this.findViewById(R.id.v_0);
        mV1 = this.findViewById(R.id.v_1);
        mV2 = this.findViewById(R.id.v_2);
        mV3 = this.findViewById(R.id.v_3);
        mV4 = this.findViewById(R.id.v_4);
        mV5 = this.findViewById(R.id.v_5);

        mView.add(mV0);
        mView.add(mV1);
        mView.add(mV2);
        mView.add(mV3);
        mView.add(mV4);
        mView.add(mV5);
    }

    private void initCursorList() {
        mEV0 = this.findViewById(R.id.ve_0);
        mEV1 = this.findViewById(R.id.ve_1);
        mEV2 = this.findViewById(R.id.ve_2);
        mEV3 = this.findViewById(R.id.ve_3);
        mEV4 = this.findViewById(R.id.ve_4);
        mEV5 = this.findViewById(R.id.ve_5);

        mCursorViews.add(mEV0);
        mCursorViews.add(mEV1);
        mCursorViews.add(mEV2);
        mCursorViews.add(mEV3);
        mCursorViews.add(mEV4);
        mCursorViews.add(mEV5);
    }

    /**
     * Makes a cursor blink by animating its visibility. The evaluator returns VISIBLE for the
     * first half of each 1.5 s cycle and GONE for the second half, so the view shows for 0.75 s
     * and hides for 0.75 s until cancelled. Each call replaces mValueAnimator, so only the newest
     * animator can still be reached for cancel.
     */
    private void setCursorView(View view) {
        mValueAnimator = ObjectAnimator.ofInt(view, "visibility", View.VISIBLE, View.GONE);
        mValueAnimator.setDuration(1500);
        mValueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mValueAnimator.setRepeatMode(ValueAnimator.RESTART);
        mValueAnimator.setEvaluator(new TypeEvaluator() {
            @Override
            public Object evaluate(float fraction, Object startValue, Object endValue) {
                return fraction <= 0.5f ? startValue : endValue;
            }
        });
        mValueAnimator.start();
    }


    @Override
    public void onBackPressed() {
        // While binding WeChat, back asks for confirmation. The positive button only closes the
        // dialog and keeps the user on this screen, while the negative one performs the real back.
        // The dialog is not shown if the activity is already finishing.
        if (mWechatTpaId != null) {
            AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.user_dialog_title)
                    .setMessage(R.string.user_dialog_message)
                    .setCancelable(true)
                    .setPositiveButton(R.string.user_dialog_positive,
                            new DialogInterface.OnClickListener() {
                                @SensorsDataInstrumented
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                }
                            }).setNegativeButton(R.string.user_dialog_negative,
                            new DialogInterface.OnClickListener() {
                                @SensorsDataInstrumented
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    LoginActivity.super.onBackPressed();
                                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                }
                            }).create();
            if (!isFinishing()) {
                alertDialog.show();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void showLoadingDialog(String message) {
        showProgressDialog(message);
    }

    @Override
    public void hideLoadingDialog() {
        dismissProgressDialog();
    }

    /**
     * Presenter callback after a code request. On failure it shows the message and re-enables the
     * send button that getVerification disabled. On success it swaps the phone row for the code
     * row, blinks slot 0, starts the countdown and opens the keyboard on the code field.
     */
    @Override
    public void onGetVerification(boolean status, String message) {
        if (!status) {
            DialogUtil.showShortPromptToast(this, message);
            mTvLogin.setClickable(true);
        } else {
            setCursorView(mCursorViews.get(0));
            mRlPhone.setVisibility(View.GONE);
            mRlCode.setVisibility(View.VISIBLE);
            if (mTimer != null) {
                mTimer.start();
            }
            mEtVerify.requestFocus();
            ExtendUtil.showSoftInput(this, mEtVerify);
        }
    }

    @Override
    public void showPhoneEt(boolean force) {
        if (force) {
            mTvLogin.setClickable(true);
            mRlPhone.setVisibility(View.VISIBLE);
            mRlCode.setVisibility(View.GONE);
            mEtVerify.setText("");
            mEtPhone.setFocusable(true);
            mEtPhone.setFocusableInTouchMode(true);
            mEtPhone.setText("");
            mEtPhone.requestFocus();

        } else {
            mTvLogin.setClickable(false);
            mRlPhone.setVisibility(View.GONE);
            mRlCode.setVisibility(View.VISIBLE);
            mEtPhone.setText("");
            mEtVerify.setFocusable(true);
            mEtVerify.setFocusableInTouchMode(true);
            mEtVerify.setText("");
            mEtVerify.requestFocus();
        }
    }

    public void showWrongPhoneNum(boolean urlIsVisiable) {

    }

    @Override
    public void showVerificationEt(boolean isPhoneNumb) {
        this.mIsPhoneNumber = isPhoneNumb;

        if (!mIsPhoneNumber) {
            DialogUtil.showShortPromptToast(this, R.string.user_hint_phone);
        } else if (!mIsChecked1) {
            int viewId = 0;
            showPrivacyCheckDialog(viewId);
        } else {
            mDivider.setBackgroundColor(getResources().getColor(R.color.lib_gray_222));
            getVerification();
        }
    }

    @Override
    public void bindWechat(String anonymousId) {
        // Switches to binding mode; later code submissions, back presses and tracking branch on
        // this stored id.
        this.mWechatTpaId = anonymousId;
        mTvWelcome.setText(R.string.user_bind_wechat);
        mTvTitle.setText(R.string.user_wechat_bind_title);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Every path, including each early return, reports the click to the analytics helper
        // before leaving.
        int id = v.getId();
        if (R.id.iv_checkbox1 == id) {
            mIsChecked1 = !mIsChecked1;
            mCheckbox1.setImageResource(mIsChecked1 ?
                    R.drawable.user_checked : R.drawable.user_unchecked);
        } else if (R.id.iv_checkbox2 == id) {
            mIsChecked2 = !mIsChecked2;
            mCheckbox2.setImageResource(mIsChecked2 ?
                    R.drawable.user_checked : R.drawable.user_unchecked);
        } else if (R.id.ll_verification == id) {
            mEtVerify.requestFocus();
            ExtendUtil.showSoftInput(this, mEtVerify);
        } else if (R.id.iv_back == id) {
            ExtendUtil.hideSoftInput(this);
            this.finish();
        } else if (R.id.tv_send_code == id || R.id.tv_re_get == id) {
            // Send and resend share one path. A fast double tap is ignored and an empty phone
            // field shows a tip.
            if (ExtendUtil.isFastDoubleClick()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            ExtendUtil.hideSoftInput(this);
            if (StringUtil.isNullOrEmpty(mEtPhone.getText().toString())) {
                DialogUtil.showShortPromptToast(this, R.string.user_phone_tip);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // Spaces are stripped before the check, so "138 1234 5678" is sent as 13812345678.
            mPresenter.checkPhone(mEtPhone.getText().toString().replace(" ", ""), mCurrRegionCode);
        } else if (R.id.iv_jverification == id) {
            if (ExtendUtil.isFastDoubleClick()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            doVerifyLogin();
        } else if (R.id.iv_wechat == id) {
            if (ExtendUtil.isFastDoubleClick()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (!mIsChecked1) {
                showPrivacyCheckDialog(id);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            doWechatLogin();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Treats the keyboard as open when the visible frame is more than a quarter shorter than the
     * root view. Example: with a root of 2000 px and a visible height of 1200 px, the difference
     * of 800 exceeds 500, so the one-tap block hides, and the margin block too on small old
     * phones. At 1900 px the difference of 100 is too small, and both blocks show.
     */
    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mRootView.getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                oneLoginLayout.setVisibility(View.GONE);
                if(DisplayUtil.isOldSmallPhone(this)){
                    marginLayout.setVisibility(View.GONE);
                }
            } else {
                oneLoginLayout.setVisibility(View.VISIBLE);
                marginLayout.setVisibility(View.VISIBLE);
            }
            usableHeightPrevious = usableHeightNow;
        }
    }

    /**
     * Height in pixels of the window area still visible, which shrinks when the soft keyboard
     * covers part of it.
     */
    private int computeUsableHeight() {
        Rect r = new Rect();
        mRootView.getWindowVisibleDisplayFrame(r);

        return (r.bottom - r.top);
    }

    /**
     * Fills the agreement format string with three link labels and applies pointReplace. It then
     * finds each label's first occurrence with indexOf and spans it with a LinkSpan to its web
     * string. Each label must still appear after pointReplace, because a start of -1 makes setSpan
     * throw.
     */
    private SpannableStringBuilder getPrivacyString() {
        String agreementSring = getResources().getString(R.string.user_attention,
                getString(R.string.user_user_privacy), getString(R.string.user_member_policy),
                getString(R.string.user_terms_of_use));
        agreementSring = StringReplaceUtil.INSTANCE.pointReplace(this,agreementSring);
        SpannableStringBuilder spannableStringBuilder =
                new SpannableStringBuilder(agreementSring);
        int start = spannableStringBuilder.toString().indexOf(getString(R.string.user_terms_of_use));
        int end = start + getString(R.string.user_terms_of_use).length();
        spannableStringBuilder.setSpan(new LinkSpan(this, R.color.lib_blue_417EFF,
                getString(R.string.user_terms_of_use_web)), start, end, Spannable
                .SPAN_EXCLUSIVE_EXCLUSIVE);

        start = spannableStringBuilder.toString().indexOf(getString(R.string.user_member_policy));
        end = start + getString(R.string.user_member_policy).length();
        spannableStringBuilder.setSpan(new LinkSpan(this, R.color.lib_blue_417EFF,
                getString(R.string.user_member_policy_web)), start, end, Spannable
                .SPAN_EXCLUSIVE_EXCLUSIVE);

        start = spannableStringBuilder.toString().indexOf(getString(R.string.user_user_privacy));
        end = start + getString(R.string.user_user_privacy).length();
        spannableStringBuilder.setSpan(new LinkSpan(this, R.color.lib_blue_417EFF,
                getString(R.string.user_user_privacy_web)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableStringBuilder;
    }

    /**
     * Builds the second agreement text the same way, but without pointReplace; each label is
     * linked at its first occurrence only.
     */
    private SpannableStringBuilder getCiticString() {
        String agreementSring =  String.format(
                getString(R.string.user_citic),
                getString(R.string.user_citic_policy),
                getString(R.string.user_citic_privacy));
        SpannableStringBuilder spannableStringBuilder =
                new SpannableStringBuilder(agreementSring);
        int start = spannableStringBuilder.toString().indexOf(getString(R.string.user_citic_policy));
        int end = start + getString(R.string.user_citic_policy).length();
        spannableStringBuilder.setSpan(new LinkSpan(this, R.color.lib_blue_417EFF,
                getString(R.string.user_citic_policy_web)), start, end, Spannable
                .SPAN_EXCLUSIVE_EXCLUSIVE);

        start = spannableStringBuilder.toString().indexOf(getString(R.string.user_citic_privacy));
        end = start + getString(R.string.user_citic_privacy).length();
        spannableStringBuilder.setSpan(new LinkSpan(this, R.color.lib_blue_417EFF,
                getString(R.string.user_citic_privacy_web)), start, end, Spannable
                .SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableStringBuilder;
    }

    @Override
    public void initData() {
        super.initData();
        AppInfoUtil.clearLogin();

        mPresenter = new LoginPresenter(this, this);
        mPresenter.registerEventBus();
        EventBusBuilder builder = EventBus.builder();
        builder.addIndex(new UserSubscriberIndex());
        builder.build();
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WXAuthEvent event) {
        if (event == null) {
            return;
        }

        if (mPresenter != null) {
            mPresenter.trackLoginEvent("WXlogin",
                    event.reason, 1, event.errorCode);
            onWechatLogin(event.code);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NotificationRequest event) {
        if (event == null) {
            return;
        } else if ("countryCodeSelect".equals(event.notifName)) {
            RegionCodeInfo regionCodeInfo = null;
            try {
                regionCodeInfo = JsonUtil.decode(event.params, RegionCodeInfo.class);
            } catch (RuntimeException exception) {
                LogUtil.w("LoginActivity", "json decode exception ");
            }
            if (regionCodeInfo == null) {
                return;
            }
            mCurrRegionCode = regionCodeInfo.getRegionCode();
            mRegionCodeTv.setText(RegionCodeInfo.Companion.getDisplayCode(mCurrRegionCode));
            if (!TextUtils.equals(mLastRegionCode, mCurrRegionCode)) {
                //选择区号不同，清空手机号
                mEtPhone.setText("");
            }

            int maxLength;
            if (TextUtils.equals(mCurrRegionCode, "86")) {
                maxLength = MAX_LENGTH_CN_PHONE_INPUT;
            } else {
                maxLength = MAX_LENGTH_OVERSEA_PHONE_INPUT;
            }
            mEtPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            mLastRegionCode = mCurrRegionCode;
        }
    }

    public void onWechatLogin(String key) {
        if (mPresenter != null) {
            mPresenter.loginWithWechatCode(key);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mValueAnimator != null) {
            mValueAnimator.cancel();
        }
        if (mPresenter != null) {
            mPresenter.unregisterEventBus();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onLoginResult(boolean ret, LoginOuput loginOuput, String msg, int errorCode) {
        if (ret) {
            if (mPresenter != null) {
                mPresenter.onLoginSuccess(loginOuput, mLoginEventName, mRedirectUrl);
            }
            Context applicationContext = getApplicationContext();
            if (AppConfig.portalWidgetEnabled) {
                Observable call = HttpManager.Companion.getInstance().getService(PortalApi.class).getUserWidget(null);
                APISubscriber subscriber = new APISubscriber<>(new WidgetCallback(applicationContext));
                HttpManager.Companion.getInstance().toSubscribe(call, subscriber);
            }
            this.finish();
        } else {
            mEtVerify.setFocusable(true);
            mEtVerify.setFocusableInTouchMode(true);
            mEtVerify.setText("");
            mEtVerify.requestFocus();
            if (errorCode == 706024) {
                if (mPresenter != null) {
                    mPresenter.showBlackListDialog(msg);
                }
            } else {
                DialogUtil.showShortPromptToast(this, msg);
            }
        }
    }

    @Override
    public void onFinishLogin() {
        finish();
    }

    /**
     * Returns the text of the first item of a plain-text primary clip. It returns null when there
     * is no clip, the clip is not plain text, or the item text is empty.
     */
    private String getClipboardString() {
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null && cm.hasPrimaryClip()) {
            ClipDescription clipDescription = cm.getPrimaryClipDescription();
            if (clipDescription.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                ClipData clipData = cm.getPrimaryClip();
                if (clipData != null) {
                    ClipData.Item item = clipData.getItemAt(0);
                    if (item != null && !TextUtils.isEmpty(item.getText())) {
                        String str = item.getText().toString();
                        return str;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Agreeing sets the first box's flag and resumes the action named by viewId. Any other id,
     * such as the 0 passed by showVerificationEt, requests a code.
     */
    private void showPrivacyCheckDialog(final int viewId) {
        DialogUtil.createCustomDialog(this,
                getString(R.string.user_policy_notice_tips),
                mPresenter.buildPolicyText(),
                getString(R.string.permission_refuse),
                getString(R.string.agree),
                0, null,
                new ConfirmDialog.DialogButtonListener() {
                    @Override
                    public void onButtonClick(@NonNull View view) {
                        mIsChecked1 = true;
                        if (R.id.iv_wechat == viewId) {
                            doWechatLogin();
                        } else if (R.id.iv_jverification == viewId) {
                            doVerifyLogin();
                        } else {
                            mDivider.setBackgroundColor(getResources().getColor(R.color.lib_gray_222));
                            getVerification();
                        }
                    }

                }, null, true).show();
    }

    /**
     * Tracks the tap, opens the one-tap login component with the same event name and redirect URL,
     * and then finishes this screen.
     */
    private void doVerifyLogin() {
        HashMap<String, Object> propertiesMap = MapBuilder.of("belong_page", "验证码登录页面",
                "module_name", "第三方登录");
        propertiesMap.put("button_name", "一键登录");
        AppTrackUtil.track("buttonClick", propertiesMap);

        HashMap<String, Object> params = new HashMap<>();
        params.put("eventName", mLoginEventName);
        params.put("redirectUrl", mRedirectUrl);
        UrlRouter.startComponent(this, "ComponentUser",
                "login", params);
        finish();
    }

    /**
     * Tracks the tap and starts WeChat login through the presenter, if one exists.
     */
    private void doWechatLogin() {
        HashMap<String, Object> propertiesMap = MapBuilder.of("belong_page", "验证码登录页面",
                "module_name", "第三方登录");
        propertiesMap.put("button_name", "微信登录");
        AppTrackUtil.track("buttonClick", propertiesMap);
        if (mPresenter != null) {
            mPresenter.loginWithWechat();
        }
    }

    /**
     * Disables send until onGetVerification or showPhoneEt re-enables it. It then asks the
     * presenter for a code in the current region, starts the resend countdown, and shows the phone
     * number masked by the mainland or overseas rule. The getCode tracking label depends on
     * whether a WeChat tpaid is set.
     */
    private void getVerification() {
        mTvLogin.setClickable(false);
        if (mPresenter != null) {
            mPresenter.sendVerificationCode(mCurrRegionCode);
            if (mTimer != null) {
                mTimer.start();
            }
            mTvVerifyHint.setText(getString(R.string.user_verification_hint,
                    StringUtil.hidePhoneNum(TextUtils.equals(this.mCurrRegionCode, "86"), mPresenter.getPhone())));
        }

        if (mWechatTpaId == null) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("service_type", "登录");
            AppTrackUtil.track("getCode", map);
        } else {
            HashMap<String, Object> map = new HashMap<>();
            map.put("service_type", "绑定手机号");
            AppTrackUtil.track("getCode", map);
        }
    }

    /**
     * Drives the resend label from the sixty-second countdown and re-enables it when the countdown
     * ends.
     */
    public class RegetCountDownTimer extends CountDownTimer {

        public RegetCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            mTvReGet.setText(R.string.user_get_verification_code);
            mTvReGet.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick shows the whole seconds left and keeps resend disabled; for example,
            // 59,400 ms shows 59. A tick below one second calls onFinish at once, which restores
            // the label and enables resend.
            if (millisUntilFinished < 1000) {
                onFinish();
            } else {
                mTvReGet.setClickable(false);
                mTvReGet.setText(getString(R.string.user_second,
                        String.valueOf(millisUntilFinished / 1000)));
            }
        }
    }
}
