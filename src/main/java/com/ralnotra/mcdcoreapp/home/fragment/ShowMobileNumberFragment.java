/*
 * Displays the customer's bound mobile number and offers a way to replace it. onAttach keeps the
 * host ExchangeMobileNumberActivity, which onViewCreated uses to set the toolbar title. onClick
 * later uses the same host to swap in ExchangeMobileNumberFragment.
 */
package com.ralnotra.mcdcoreapp.home.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.home.activity.ExchangeMobileNumberActivity;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.customer.CustomerProfile;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 展示绑定的手机号
 */
public class ShowMobileNumberFragment extends McDBaseFragment implements View.OnClickListener {


    private McDTextView mExchangeMobileNumber;
    private McDTextView mCurrentMobileNumber;
    private ExchangeMobileNumberActivity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException under any other host. It must succeed before
        // onViewCreated, which calls showToolBarTitle on this field.
        mActivity = (ExchangeMobileNumberActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_show_mobile_number, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mActivity.showToolBarTitle(mActivity.getString(R.string.mobile_number));

        initView(view);
        setData();
    }


    private void initView(View view) {
        mCurrentMobileNumber = (McDTextView) view.findViewById(R.id.current_mobile_number);
        mExchangeMobileNumber = (McDTextView) view.findViewById(R.id.exchange_mobile_number);
        mExchangeMobileNumber.setOnClickListener(this);
    }

    private void setData() {
        CustomerModule customerModule = (CustomerModule) ModuleManager.getModule("Customer");
        CustomerProfile profile = customerModule.getCurrentProfile();
        // Without a current profile, the number view keeps its layout text.
        if (profile != null) {
            String mobileNumber = profile.getMobileNumber();

            mCurrentMobileNumber.setText(mobileNumber);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.exchange_mobile_number) {
            ExchangeMobileNumberFragment exchangeMobileNumberFragment = new ExchangeMobileNumberFragment();
            // The new fragment is registered under the tag EXCHANGE_MOBILE. The animations pair a
            // right-to-left slide with its left-to-right mirror.
            mActivity.replaceFragment(exchangeMobileNumberFragment, "EXCHANGE_MOBILE",
                    R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);

        }
        // Every click is tracked, including clicks that do not change the screen.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
