/*
 * Shows the failure screen of the mobile-number change flow inside ExchangeMobileNumberActivity.
 * It clears the toolbar title and turns each phone number in the referral text into an underlined
 * link that opens the dialer. The toolbar back icon and the back-to-member view both close the
 * host activity, and AccountDetailActivity.instance as well when it is set. The activity reference
 * stored in onAttach is used by all later steps.
 */
package com.ralnotra.mcdcoreapp.home.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.home.activity.AccountDetailActivity;
import com.ralnotra.mcdcoreapp.home.activity.ExchangeMobileNumberActivity;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExchangeMobileNumberFailureFragment extends McDBaseFragment implements View.OnClickListener {

    private McDTextView mReferPhone;
    private McDTextView mBackToMember;
    private ExchangeMobileNumberActivity mActivity;

    private SpannableString spannableString;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is any other activity. Every later call
        // relies on mActivity being set here.
        mActivity = (ExchangeMobileNumberActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_exchange_mobile_failure, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mReferPhone = (McDTextView) view.findViewById(R.id.failure_refer_phone);
        mBackToMember = (McDTextView) view.findViewById(R.id.back_to_member);
        mBackToMember.setOnClickListener(this);

        mActivity.showToolBarTitle("");

        // The same resource string is both wrapped and scanned, so the match offsets found in
        // checkPhoneText are valid positions in this SpannableString.
        spannableString = new SpannableString(mActivity.getString(R.string.exchange_refer));
        checkPhoneText(spannableString, mActivity.getString(R.string.exchange_refer));

        // Does the same as tapping back_to_member: this screen and the static account-detail
        // screen, if one exists, are finished together.
        mActivity.setBackIcon(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                mActivity.finish();
                if(AccountDetailActivity.instance != null){
                    AccountDetailActivity.instance.finish();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (view.getId() == R.id.back_to_member) {
            mActivity.finish();
            if(AccountDetailActivity.instance != null){
                AccountDetailActivity.instance.finish();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Attaches a MyUrlSpan to each non-overlapping ddd-ddd-dddd match, then shows the result in
     * mReferPhone. Each search restarts at the end of the previous match. For "Tel 123-456-7890",
     * the match covers offsets 4 to 16, which equals the length, so the loop stops. Text with no
     * match is shown without links.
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
        // ClickableSpan taps only reach onClick when the TextView uses a movement method such as
        // LinkMovementMethod.
        mReferPhone.setMovementMethod(LinkMovementMethod.getInstance());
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
            // Overrides the default link color set by super, and keeps the underline so the number
            // still looks tappable.
            ds.setColor(mActivity.getResources().getColor(R.color.text_color_black_light_grey));
            ds.setUnderlineText(true);
        }
    }
}
