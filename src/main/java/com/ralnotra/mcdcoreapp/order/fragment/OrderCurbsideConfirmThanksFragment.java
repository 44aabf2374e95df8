/*
 * Shows the curbside number the user checked in with and closes out the order flow. When the view
 * is created, the promotion basket info and the pending-order flags are cleared, the toolbar shows
 * the done title without a back button, and a screen view is tracked. The continue button records
 * an analytics event and returns to the home screen.
 */
package com.ralnotra.mcdcoreapp.order.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class OrderCurbsideConfirmThanksFragment extends McDBaseFragment implements View.OnClickListener {

    private McDTextView mCurbsideNumber;
    private McDTextView mContinue;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_curbside_thanks, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initListeners();
        setData();
        // Tracked after setData, so the screen view is recorded once the order state has been
        // cleared.
        AnalyticsHelper.getAnalyticsHelper().trackView("openScreen", getString(R.string.any_curbside_number_confirm));
    }

    private void initViews(View view) {
        // The keyboard used to enter the number may still be open when this screen appears.
        AppCoreUtils.hideKeyboard(getActivity());
        mCurbsideNumber = (McDTextView) view.findViewById(R.id.curbside_number);
        mContinue = (McDTextView) view.findViewById(R.id.btn_continue);
    }

    private void initListeners() {
        mContinue.setOnClickListener(this);
    }

    private void setData() {
        OrderHelper.clearPromotionBasketInfo();
        ((McDBaseActivity) getActivity()).showToolBarTitle(R.string.order_all_done);
        ((McDBaseActivity) getActivity()).hideToolBarBackBtn();
        // Both pending-order flags are reset, so the completed order is no longer offered for
        // check-in or treated as modified.
        OrderHelper.setPendingOrderForCheckinAvailable(false);
        OrderHelper.setIsPendingOrderModified(false);
        if (getArguments() != null) {
            String curbsideNumber = getArguments().getString("CHECK_IN_LOCATION_NUMBER");
            // An empty or missing number leaves the layout's default text in place.
            if (!AppCoreUtils.isEmpty(curbsideNumber)) {
                mCurbsideNumber.setText(curbsideNumber);
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only the continue button leads home. Any other click is just passed to the auto-tracker.
        if (v.getId() == R.id.btn_continue) {
            AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction), getString(R.string.any_curbside_number_confirm), getString(R.string.tap), "cta-curbside-number-confirm-done");
            ((McDBaseActivity) getActivity()).launchHomeScreenActivity();
        }
        // Runs for every click, after the app's own handling.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
