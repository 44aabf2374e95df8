/*
 * Shows the account-and-security screen inside an AccountSecurityActivity and leads on to account
 * cancellation. onAttach keeps the host activity, and onViewCreated sets the toolbar title, wires
 * the back arrow and the container row, and reads the current customer profile. Tapping the row
 * replaces this fragment with a CancelAccountFragment through the activity's replaceFragment. The
 * context is cast directly, so only an AccountSecurityActivity can host this fragment.
 */
package com.ralnotra.mcdcoreapp.home.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.home.activity.AccountSecurityActivity;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.customer.CustomerProfile;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 账号与安全
 */
public class AccountSecurityFragment  extends McDBaseFragment implements View.OnClickListener{

    private AccountSecurityActivity mActivity;

    private RelativeLayout accountSafeRl;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException for any other host; mActivity is later used for the
        // title, the back press and the fragment swap.
        mActivity = (AccountSecurityActivity) context;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.activity_account_safe, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onAttach has run before this point, so mActivity is set when the title is shown.
        mActivity.showToolBarTitle(mActivity.getString(R.string.account_safe));
        initView(view);
        setData();
    }

    /**
     * ui初始化
     */
    private void initView(View mView) {
        // The back arrow is looked up in the host activity's layout, not in this fragment's view,
        // so it can be missing; the null check then leaves it unwired.
        ImageView back = (ImageView) getActivity().findViewById(R.id.slide_back);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    mActivity.onBackPressed();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        // Unlike the back arrow, this row is not null-checked, so the inflated layout must contain
        // accountsafe_container.
        accountSafeRl = (RelativeLayout) mView.findViewById(R.id.accountsafe_container);
        accountSafeRl.setOnClickListener(this);
    }

    /**
     * 读取当前用户资料
     */
    private void setData() {

        // The module is looked up by the name "Customer" and cast to CustomerModule;
        // getCurrentProfile can return null, which the check below handles.
        CustomerModule module = (CustomerModule) ModuleManager.getModule("Customer");
        CustomerProfile customerProfile = module.getCurrentProfile();
        if (customerProfile != null) {
            String mobileNumber = customerProfile.getMobileNumber();
        }

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {

        // Only the container row navigates; "CANCEL_ACCOUNT" is the tag for the new fragment, with
        // slide animations for going forward and for coming back.
        if(v.getId() == R.id.accountsafe_container){
            CancelAccountFragment fragment = new CancelAccountFragment();
            mActivity.replaceFragment(fragment, "CANCEL_ACCOUNT", R.anim.slide_in_right,
                    R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
        }
        // Tracking runs for every click that reaches this listener, whatever its id.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }
}
