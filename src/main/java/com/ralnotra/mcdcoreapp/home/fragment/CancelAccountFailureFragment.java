/*
 * Shows the page for a failed account-cancellation request inside AccountSecurityActivity. Each
 * phone number of the form ddd-ddd-dddd in the failure_refer_phone string becomes an underlined,
 * clickable span that opens the dialer with that number. A back button finishes the activity with
 * CANCEL_ACCOUNT_BACK. The spannable is built from the same string that is searched, so match
 * offsets line up with the shown text.
 */
package com.ralnotra.mcdcoreapp.home.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.home.activity.AccountSecurityActivity;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *  申请注销失败页面
 */
public class CancelAccountFailureFragment extends McDBaseFragment implements View.OnClickListener{

    private McDTextView mReferPhone;
    private McDTextView mBackToMember;
    private AccountSecurityActivity mActivity;
    /**
     * Text whose phone-number ranges get click spans; it is built in onViewCreated before
     * checkPhoneText runs.
     */
    private SpannableString spannableString;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (AccountSecurityActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_exchange_mobile_failure, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mReferPhone = view.findViewById(R.id.failure_refer_phone);
        mBackToMember = view.findViewById(R.id.back_to_member);
        mBackToMember.setOnClickListener(this);
        // The spannable and the searched text come from one resource, so indexes found in one are
        // valid in the other.
        spannableString = new SpannableString(mActivity.getString(R.string.failure_refer_phone));
        checkPhoneText(spannableString, mActivity.getString(R.string.failure_refer_phone));

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.back_to_member) {
            Intent resultIntent = new Intent();
            // CANCEL_ACCOUNT_BACK is the same result code the success page returns, so the caller
            // treats both exits alike.
            mActivity.setResult(AppCoreConstants.CANCEL_ACCOUNT_BACK, resultIntent);
            mActivity.finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 检测电话格式，如果格式匹配，设置点击显示
     * 123-456-7890
     * @param str 要设置点击样式的文本
     * @param regexCont 用于匹配电话号码的原文本
     */
    private void checkPhoneText(SpannableString str, String regexCont) {
        // Matches three digits, dash, three digits, dash, four digits; in "call 400-123-4567 now"
        // the match spans indexes 5 to 17.
        Matcher matcher = Pattern.compile("\\d{3}-\\d{3}-\\d{4}").matcher(regexCont);
        int pos = 0;
        // find(pos) resets the matcher and searches from pos, and pos moves to the end of each
        // match, so every number is spanned once; each match is 12 characters long, so pos always
        // advances.
        while ( matcher.find(pos)  ) {
            pos = matcher.end();
            // Span bounds are the match's own start and end, so exactly the number text becomes
            // clickable.
            str.setSpan(new MyUrlSpan(matcher.group()), matcher.start(), matcher.end(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            // When a match ends at the last character, the loop stops instead of starting another
            // search at the end of the text.
            if (pos >= regexCont.length()) {
                break;
            }
        }
        mReferPhone.setText(str);
        // LinkMovementMethod makes the TextView pass taps to ClickableSpan.onClick; without it the
        // spans are drawn but not clickable.
        mReferPhone.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * 自定义URLSpan类
     */
    private class MyUrlSpan extends ClickableSpan {

        /**
         * The matched text, for example "400-123-4567", which is dialled as "tel:400-123-4567".
         */
        private String phoneNumber;

        public MyUrlSpan(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View widget) {
            // ACTION_DIAL opens the dialer with the number filled in and needs no permission.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
            mActivity.startActivity(intent);
            SensorsDataAutoTrackHelper.trackViewOnClick(widget);
        }

        @Override
        public void updateDrawState(final TextPaint ds) {
            super.updateDrawState(ds);
            // Runs when the span is drawn and replaces the default link colour with the grey
            // resource while keeping the underline.
            ds.setColor(mActivity.getResources().getColor(R.color.text_color_black_light_grey));
            ds.setUnderlineText(true); //设置下划线
        }
    }

}
