/*
 * Shows the result after a mobile number change has succeeded: it writes the new number, taken
 * from its arguments, into the current customer profile and into local storage and shows it on
 * screen. A 5-second TimeCount updates a countdown label and then closes this activity and, if
 * set, AccountDetailActivity.instance. Tapping the back-to-member text or the toolbar back icon
 * closes the same two screens at once.
 */
package com.ralnotra.mcdcoreapp.home.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.home.activity.AccountDetailActivity;
import com.ralnotra.mcdcoreapp.home.activity.ExchangeMobileNumberActivity;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.customer.CustomerProfile;
import com.ralnotra.sdk.services.data.LocalDataManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ExchangeMobileNumberSuccessFragment extends McDBaseFragment implements View.OnClickListener {

    /**
     * Bundle key shared by setBundle and onViewCreated, so the number written by the submit screen
     * is the one read back here.
     */
    private static final String MOBILE_NUMBER = "mobile_number";
    private ExchangeMobileNumberActivity mActivity;
    private McDTextView mReferContent;
    private McDTextView mBackToMember;

    private CustomerModule module;
    private TimeCount timeCount;

    public ExchangeMobileNumberSuccessFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an ExchangeMobileNumberActivity; any other context makes this cast
        // throw.
        mActivity = (ExchangeMobileNumberActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_exchange_mobile_success, container, false);
    }

    private McDTextView backToMemberTv;
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mReferContent = view.findViewById(R.id.refer_content);
        mBackToMember = view.findViewById(R.id.back_to_member);
        // An empty toolbar title replaces the one set by the submit screen.
        mActivity.showToolBarTitle("");

        backToMemberTv = view.findViewById(R.id.tv_back_to_member);
        backToMemberTv.setVisibility(View.VISIBLE);
        backToMemberTv.setOnClickListener(this);

        module = (CustomerModule) ModuleManager.getModule("Customer");
        // 5000 ms with 1000 ms ticks gives about five label updates before onFinish closes the
        // screens.
        timeCount = new TimeCount(5000, 1000);
        timeCount.start();

        // The arguments must have been set with setBundle before the fragment is shown; without
        // them getArguments returns null and getString fails.
        Bundle bundle = getArguments();
        String mobileNumber = bundle.getString(MOBILE_NUMBER);
        CustomerProfile profile = module.getCurrentProfile();
        // With no current profile the number is neither displayed nor saved, but the countdown
        // still runs.
        if (profile != null) {
            mReferContent.setText(mActivity.getString(R.string.apply_success_content2) + "\n" + mobileNumber);
            profile.setMobileNumber(mobileNumber);
            // The edited profile is written back through the module, and the new number is then
            // stored under "DISPLAY_MOBILE_NUMBER".
            module.updateCurrentProfile(profile);

            LocalDataManager.getSharedInstance().set("DISPLAY_MOBILE_NUMBER", profile.getMobileNumber());

        }

        // The back icon closes both screens instead of returning to the submit form on the back
        // stack.
        mActivity.setBackIcon(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                mActivity.finish();
                if (AccountDetailActivity.instance != null) {
                    AccountDetailActivity.instance.finish();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling keeps onFinish from closing activities after this fragment is already
        // destroyed.
        if (timeCount != null) {
            timeCount.cancel();
        }
    }

    /**
     * Builds the arguments this fragment reads in onViewCreated; the submit screen calls it with
     * the new number.
     */
    public static Bundle setBundle(String mobileNumber) {
        Bundle bundle = new Bundle();
        bundle.putString(MOBILE_NUMBER, mobileNumber);
        return bundle;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if(v.getId() == R.id.tv_back_to_member) {
            mActivity.finish();
            if (AccountDetailActivity.instance != null) {
                AccountDetailActivity.instance.finish();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
            if (isActivityAlive()) {
                // Seconds are truncated, so 4999 ms left shows 4.
                String backToMember = String.format(mActivity.getString(R.string.back_to_member_seconds), String.valueOf(l / 1000));
                mBackToMember.setText(backToMember);
            }
        }

        @Override
        public void onFinish() {

            // Runs even if the user never taps, so the flow always ends on its own about 5 s after
            // the screen appears.
            mActivity.finish();
            if (AccountDetailActivity.instance != null) {
                AccountDetailActivity.instance.finish();
            }
        }
    }
}
