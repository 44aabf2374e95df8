/*
 * Shows the success page for an account-cancellation request. It closes AccountSecurityActivity
 * with result CANCEL_ACCOUNT_BACK on any of three paths: the back-to-member text, the system back
 * press, or a five-second countdown. While the countdown runs, a seconds label is updated once per
 * second. The timer starts in onViewCreated and is cancelled in onDestroy, which stops its
 * callbacks once the fragment is gone.
 */
package com.ralnotra.mcdcoreapp.home.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.home.activity.AccountSecurityActivity;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 申请注销账号成功页面
 */

public class CancelAccountSuccessFragment extends McDBaseFragment implements View.OnClickListener {

    private static final String MOBILE_NUMBER = "mobile_number";
    private McDTextView mBackToMember;
    private AccountSecurityActivity mActivity;
    private McDTextView backToMemberTv;
    private McDTextView successTv;
    private McDTextView mReferPhone;
    private CustomerModule module;
    private McDTextView mReferContent;
    private TimeCount timeCount;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (AccountSecurityActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_exchange_mobile_success, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mReferPhone and mReferContent both look up R.id.refer_content, so they refer to the same
        // view.
        mReferPhone = view.findViewById(R.id.refer_content);
        mBackToMember = view.findViewById(R.id.back_to_member);
        successTv = view.findViewById(R.id.tv_success);
        successTv.setText(getString(R.string.cancel_account_success));

        // 5000 ms in total with a tick every 1000 ms; the timer is running before the rest of the
        // views are set up.
        timeCount = new TimeCount(5000, 1000);
        timeCount.start();

        mReferContent = view.findViewById(R.id.refer_content);
        mReferContent.setText(getString(R.string.cancel_account_success_hint));
        backToMemberTv = view.findViewById(R.id.tv_back_to_member);
        backToMemberTv.setVisibility(View.VISIBLE);
        backToMemberTv.setOnClickListener(this);
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }
        /**
         * When time runs out the activity closes with result CANCEL_ACCOUNT_BACK, like the button and back press.
         */
        @Override
        public void onFinish() {
            Intent resultIntent = new Intent();
            mActivity.setResult(AppCoreConstants.CANCEL_ACCOUNT_BACK, resultIntent);
            mActivity.finish();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The label is only updated while isActivityAlive() returns true.
            if (isActivityAlive()) {
                // back_to_member_seconds is a format string that takes the whole seconds; division
                // truncates, so 3999 ms shows "3".
                String text = String.format(mActivity.getString(R.string.back_to_member_seconds), String.valueOf(millisUntilFinished / 1000));
                mBackToMember.setText(text);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling keeps onFinish from calling setResult and finish after the fragment is
        // destroyed.
        if (timeCount != null)
            timeCount.cancel();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only tv_back_to_member is given this listener; mBackToMember just shows the countdown.
        if(v.getId() == R.id.tv_back_to_member){
            Intent resultIntent = new Intent();
            mActivity.setResult(AppCoreConstants.CANCEL_ACCOUNT_BACK, resultIntent);
            mActivity.finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Sets the result and requests finish before returning the base class's answer.
     */
    @Override
    public boolean onBackPressed() {
        Intent resultIntent = new Intent();
        mActivity.setResult(AppCoreConstants.CANCEL_ACCOUNT_BACK, resultIntent);
        mActivity.finish();
        return super.onBackPressed();
    }


}
