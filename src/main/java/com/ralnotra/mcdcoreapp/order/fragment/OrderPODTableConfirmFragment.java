/*
 * Confirms that an eat-in order was checked in to a table and shows the table number from the
 * "CHECK_IN_LOCATION_NUMBER" argument. On view creation it clears the promotion basket and resets
 * OrderHelper's pending-order flags. Both Done and back lead to the home screen.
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
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class OrderPODTableConfirmFragment extends McDBaseFragment implements View.OnClickListener{

    private McDBaseActivity mActivity;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_pod_table_confirm, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Stored before initViews, which uses it to set the toolbar title and hide the back
        // button.
        mActivity = (McDBaseActivity) getActivity();
        initViews(view);
        OrderHelper.clearPromotionBasketInfo();
        OrderHelper.setPendingOrderForCheckinAvailable(false);
        OrderHelper.setIsPendingOrderModified(false);
    }

    private void initViews(View view) {
        mActivity.showToolBarTitle(R.string.order_pod_table_done);
        mActivity.hideToolBarBackBtn();
        McDTextView tableNumber = (McDTextView) view.findViewById(R.id.eat_in_table_no);
        // The fragment must be created with arguments; the table number is shown as passed.
        tableNumber.setText(getArguments().getString("CHECK_IN_LOCATION_NUMBER"));
        view.findViewById(R.id.done).setOnClickListener(this);

        AnalyticsHelper.getAnalyticsHelper().trackView("openScreen", getString(R.string.any_table_number_confirmation));
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (view.getId() == R.id.done) {
            AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction), getString(R.string.any_table_number_confirmation),
                    getString(R.string.tap),
                    "cta-table-number-confirmation-done");

            mActivity.launchHomeScreenActivity();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public boolean onBackPressed() {
        // Goes home and returns true without calling the base back handler, unlike the selection
        // screen.
        mActivity.launchHomeScreenActivity();
        return true;
    }
}
