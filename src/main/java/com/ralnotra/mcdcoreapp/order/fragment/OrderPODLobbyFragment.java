/*
 * Shows the screen that confirms a placed order. It inflates the lobby layout and fills in the
 * order number and an eat-in or take-away image from the fragment arguments, then resets the
 * promotion and pending-order state held in OrderHelper. The Done button and the back key both
 * launch the home screen. The host activity must be a McDBaseActivity, because it is cast in
 * onViewCreated and then used for the toolbar and for navigation.
 */
package com.ralnotra.mcdcoreapp.order.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.modules.models.Order;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class OrderPODLobbyFragment extends McDBaseFragment implements View.OnClickListener {

    /**
     * Assigned in onViewCreated, and onClick and onBackPressed depend on it, so they assume the
     * view has already been created.
     */
    private McDBaseActivity mActivity;

    @Nullable
    @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_confirmation_lobby, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mActivity = (McDBaseActivity) getActivity();
        initViews(view);
        AnalyticsHelper.getAnalyticsHelper().trackView("openScreen", getString(R.string.any_pick_up_confirmation));
    }

    private void initViews(View view) {
        View orderBoard = view.findViewById(R.id.order_board);
        McDTextView orderNumberCode = (McDTextView) view.findViewById(R.id.order_number_code);
        ImageView eatInHolder = (ImageView) view.findViewById(R.id.eat_in_holder);
        McDTextView superScript = (McDTextView) view.findViewById(R.id.super_script);
        // Wrapping the string in u tags makes Html.fromHtml render it underlined.
        superScript.setText(Html.fromHtml( "<u>" + getString(R.string.eat_in_order_number_text) + "</u>"));
        mActivity.showToolBarTitle(R.string.order_pod_table_done);
        mActivity.hideToolBarBackBtn();
        // The arguments must be set before this line; if ORDER_NUMBER_PASS is absent, the text is
        // set from null.
        orderNumberCode.setText(getArguments().getString("ORDER_NUMBER_PASS"));
        view.findViewById(R.id.done).setOnClickListener(this);
        setContentDescription(orderBoard);
        setData();
        // Compares the EatIn constant's name with the ORDER_TYPE argument, so any other value,
        // including a missing one, shows the take-away image.
        if (Order.QRCodeSaleType.EatIn.name().equals(getArguments().getString("ORDER_TYPE"))) {
            eatInHolder.setImageResource(R.drawable.eat_in_complete);
        } else {
            eatInHolder.setImageResource(R.drawable.take_away_complete);
        }
    }
    /**
     * Clears the basket promotion info and turns off both pending-order flags after the order
     * completes.
     */
    private void setData() {
        OrderHelper.clearPromotionBasketInfo();
        OrderHelper.setPendingOrderForCheckinAvailable(false);
        OrderHelper.setIsPendingOrderModified(false);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (view.getId() == R.id.done) {
            AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction),
                    getString(R.string.any_pick_up_confirmation), getString(R.string.tap), "cta-pick-up-confirmation-done");
            mActivity.launchHomeScreenActivity();
        }

        // Runs for every click, and for Done it runs after the home screen has been launched.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public boolean onBackPressed() {
        mActivity.launchHomeScreenActivity();
        // Returning true marks the back press as handled.
        return true;
    }

    private void setContentDescription(View orderBoard) {
        if (getArguments() != null) {
            if (getArguments().getString("ORDER_NUMBER_PASS") != null) {
                String orderNumber = getArguments().getString("ORDER_NUMBER_PASS");
                // For an order number of 123, the description is the order number title, a space,
                // then 123.
                orderBoard.setContentDescription(getString(R.string.order_number_title) + " " + orderNumber);
            }
        }
    }
}
