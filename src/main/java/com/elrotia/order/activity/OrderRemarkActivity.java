/*
 * Screen for editing an order remark. It fills an edit box from intent extras or the last saved
 * remark, caps the text at 50 characters with a live counter, rejects input in the filtered
 * character ranges, and shows tappable tip chips read from a stored JSON list. Tapping complete
 * sends the text to a server sensitive-content check, and a passing result saves the remark as the
 * next default, posts it as a notification event, and returns it to the caller under REMARK_KEY
 * with RESULT_OK. initData uses the views that initContentView binds, so initContentView must run
 * first.
 */
package com.elrotia.order.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.elrotia.library.net.retrofit.APIException;
import com.elrotia.library.net.retrofit.APISubscriber;
import com.elrotia.library.net.retrofit.HttpManager;
import com.elrotia.library.rn.event.NotificationRequest;
import com.elrotia.library.rn.model.RNRemarkInfo;
import com.elrotia.library.ui.AutoLineLinearLayout;
import com.elrotia.library.ui.base.BaseActivity;
import com.elrotia.library.ui.view.McdEditTextView;
import com.elrotia.library.ui.view.McdImage;
import com.elrotia.library.utils.DialogUtil;
import com.elrotia.library.utils.ExtendUtil;
import com.elrotia.library.utils.JsonUtil;
import com.elrotia.library.utils.LogUtil;
import com.elrotia.library.utils.SharedPreferenceUtil;
import com.elrotia.order.R;
import com.elrotia.order.model.order.CheckSensitiveInput;
import com.elrotia.order.model.order.CheckSensitiveResult;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.api.AppConfig;
import app.api.StringListType;
import app.order.list.OrderRemarkPresenter;
import app.order.list.RemarkCheckCallback;
import app.order.net.OrderApi;
import order.view.OrderRemarkView;
import io.reactivex.Observable;
import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OrderRemarkActivity extends BaseActivity implements OrderRemarkView{

    /**
     * Extra key used twice: as an input for the initial text, and as the key of the confirmed
     * remark in the result intent.
     */
    public static final String REMARK_KEY = "REMARK_KEY";

    public static final String REMARK_KEY_HINT = "REMARK_KEY_HINT";

    /**
     * Text passed under this extra overrides both REMARK_KEY and the saved history, because
     * initData sets it last.
     */
    public static final String  INTENT_MSG                    = "MSG";

    public static final String  INTENT_PAGE_SOURCE            = "PAGE_SOURCE";

    /**
     * A hint passed under this extra wins over REMARK_KEY_HINT, because initData applies it after
     * that hint.
     */
    public static final String  INTENT_REMARK_TIP            = "REMARK_TIP";

    public McdEditTextView mEtRemark;

    public TextView mTvComplete;

    public McdImage mIvBack;

    public TextView mTvCount;

    public AutoLineLinearLayout mTipLayout;

    public OrderRemarkPresenter mPresenter;

    public String pageSource;

    public String message;

    public String remarkTip;

    @Override
    public int getContentLayout() {
        return R.layout.order_remark_activity;
    }

    @Override
    public void getIntentData() {
        super.getIntentData();
        // Without an intent, all three fields stay null, and initData then skips them through
        // TextUtils.isEmpty.
        if (getIntent() != null){
            pageSource = getIntent().getStringExtra(INTENT_PAGE_SOURCE);
            message = getIntent().getStringExtra(INTENT_MSG);
            remarkTip = getIntent().getStringExtra(INTENT_REMARK_TIP);
        }
    }

    @Override
    public void initContentView() {
        super.initContentView();
        mEtRemark = findViewById(R.id.et_remark);
        mTvComplete = findViewById(R.id.tv_complete);
        mIvBack = findViewById(R.id.iv_back);
        mIvBack.setImageResourceId(R.drawable.lib_back_arrow);
        mTvCount = findViewById(R.id.tv_count);
        mTipLayout = findViewById(R.id.tips_layout);
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mTvComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                onComplete();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The filter replaces any filters already set on the edit box, so it runs on every
        // insertion, typed or pasted.
        mEtRemark.setFilters(new InputFilter[]{mInputFilter});
        mEtRemark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // limit the remark to 50 characters and update the counter
                if (s.toString().length() > 50){
                    DialogUtil.showShortCenterPromptToast(OrderRemarkActivity.this, R.string.order_max_count);
                    // Setting the truncated text fires this watcher again with exactly 50
                    // characters, and that second pass takes the else branch. The selection is
                    // moved to 50 so the cursor stays at the end of the cut text.
                    mEtRemark.setText(mEtRemark.getText().subSequence(0, 50));
                    mEtRemark.setSelection(50);
                    mTvCount.setText(getColorText(getString(R.string.order_count, String.valueOf(50))));
                }else{
                    mTvCount.setText(getColorText(getString(R.string.order_count, String.valueOf(s.length()))));
                }
            }
        });
        mTvCount.setText(getColorText(getString(R.string.order_count, "0")));
    }

    /**
     * Colors everything before the first "/" grey. For a counter text such as "12/50", only "12"
     * gets the span.
     */
    private SpannableString getColorText(String text){
        SpannableString ss = new SpannableString(text);
        int index = text.indexOf("/");
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.lib_black_999)), 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置颜色
        return ss;
    }

    // rejects input that contains emoji or symbol characters
    public InputFilter mInputFilter = new InputFilter() {
        final Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\ud83e\udc00-\ud83e\udfff]|[\u2600-\u27ff]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Returning an empty string drops the whole inserted chunk if any single character in
            // it matches. A paste of "ab" plus one matched character therefore inserts nothing.
            // Returning null keeps the input unchanged.
            Matcher emojiMatcher = emoji.matcher(source);
            if (emojiMatcher.find()) {
                return "";
            }
            return null;
        }
    };


    @Override
    public void initData() {
        super.initData();
        String key = getIntent().getStringExtra(REMARK_KEY);
        String keyHint = getIntent().getStringExtra(REMARK_KEY_HINT);

        // This is the last remark that passed the check, written in updateCheckResult. It is used
        // only when no REMARK_KEY text was passed.
        String sort = SharedPreferenceUtil.getSharedPreferences(AppConfig.context, "history_order_remark_tip", "");
        if (!TextUtils.isEmpty(key)){
            mEtRemark.setText(key);
        }else if (!TextUtils.isEmpty(sort)){
            mEtRemark.setText(sort);
        }
        if (!TextUtils.isEmpty(keyHint)){
            mEtRemark.setHint(keyHint);
        }
        if (!TextUtils.isEmpty(message)){
            mEtRemark.setText(message);
        }
        if (!TextUtils.isEmpty(remarkTip)){
            mEtRemark.setHint(remarkTip);
        }
        mEtRemark.requestFocus();

        mPresenter = new OrderRemarkPresenter(this);

        // A JSON array of tip strings. If decoding throws or yields null, the list falls back to
        // empty and no chips are shown.
        String data = SharedPreferenceUtil.getSharedPreferences(AppConfig.context, "order_remark_tip", "");
        List<String> list;
        try {
            list = JsonUtil.decode(data, new StringListType().getType());
        } catch (RuntimeException e) {
            LogUtil.e("AppConfigLib",e.getMessage());
            list = null;
        }
        if (list == null){
            list = new ArrayList<>();
        }
        // All chips share one params object, so every chip gets the same 10dp right and bottom
        // margins.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.rightMargin = ExtendUtil.dip2px(this,10);
        params.bottomMargin = ExtendUtil.dip2px(this,10);
        mTipLayout.setMaxLines(10);
        for (String item : list) {
            TextView tv = new TextView(this);
            tv.setText(item);
            tv.setBackground(ContextCompat.getDrawable(this,R.drawable.order_bg_order_remark_item));
            tv.setTextColor(ContextCompat.getColor(this, R.color.lib_gray_666666));
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The tip is appended, not substituted. If the sum passes 50 characters, the
                    // watcher truncates it, and the selection is capped to match. For example, 45
                    // existing characters plus a 10-character tip gives 55, which is cut to 50
                    // with the cursor at 50.
                    String preContent = mEtRemark.getText().toString()+item;
                    mEtRemark.setText(preContent);
                    mEtRemark.setSelection(Math.min(preContent.length(), 50));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            mTipLayout.addView(tv,params);
        }
    }

    /**
     * Sends the current text as is, even when empty. The outcome reaches the presenter through
     * RemarkCheckCallback, and the loading dialog is shown through the presenter's view, which is
     * this activity.
     */
    private void onComplete() {
        String remark = mEtRemark.getText().toString();
        OrderRemarkPresenter presenter = this.mPresenter;
        presenter.view.showLoadingDialog("");
        Observable call = HttpManager.Companion.getInstance().getService(OrderApi.class).checkRemarkRisk(new CheckSensitiveInput(remark));
        APISubscriber subscriber = new APISubscriber<>(new RemarkCheckCallback(presenter));
        HttpManager.Companion.getInstance().toSubscribe(call, subscriber);
    }

    @Override
    public void hideLoadingDialog() {
        dismissProgressDialog();
    }

    @Override
    public void showLoadingDialog(String text) {
        showProgressDialog(text);
    }

    /**
     * Shows the failure message as a toast. The screen stays open so the user can retry.
     */
    @Override
    public void updateError(@NonNull APIException apiException) {
        DialogUtil.showShortPromptToast(this, apiException.getMessage());
    }

    /**
     * Only a pass value identical to Boolean.TRUE counts as a pass. False, null or any other value
     * shows the server's toast text instead. A null result shows the generic save-failed message.
     */
    @Override
    public void updateCheckResult(@Nullable CheckSensitiveResult checkSensitiveResult) {
        if (checkSensitiveResult != null){
            if (checkSensitiveResult.getPass() == Boolean.TRUE){
                String remark = mEtRemark.getText().toString();
                // An empty remark is not stored, so the previous history text stays as the default
                // for the next visit.
                if (!TextUtils.isEmpty(remark)) {
                    SharedPreferenceUtil.setSharedPreferences(AppConfig.context, "history_order_remark_tip", remark);
                }
                NotificationRequest notificationRequest = new NotificationRequest();
                notificationRequest.notifName = "RNHappyMemberRemark";
                RNRemarkInfo rnRemarkInfo = new RNRemarkInfo(remark);
                notificationRequest.params = JsonUtil.encode(rnRemarkInfo);
                // The notification carries the remark as JSON, named "RNHappyMemberRemark", for
                // any EventBus subscriber listening for that name.
                EventBus.getDefault().post(notificationRequest);

                ExtendUtil.hideSoftInput(this);
                Intent intent = new Intent();
                intent.putExtra(REMARK_KEY, remark);
                setResult(RESULT_OK, intent);
                // Calls the superclass back handling directly once the result intent is set, which
                // closes the screen and delivers REMARK_KEY to the caller.
                super.onBackPressed();
            }else{
                DialogUtil.showShortPromptToast(this, checkSensitiveResult.getToast());
            }
        }else{
            DialogUtil.showShortPromptToast(this, getString(R.string.order_remark_save_failed));
        }
    }

}
