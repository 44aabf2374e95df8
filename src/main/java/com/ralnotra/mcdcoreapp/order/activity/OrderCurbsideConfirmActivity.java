/*
 * Runs curbside order confirmation and chooses how payment starts. onCreate reads the flow value,
 * builds the presenter with this activity as its OrderCurbsideConfirmView, and then either opens
 * the payment screen through CheckInFlowHelper or goes straight to the presenter's card-payment
 * flow. An OK result for request 1001 either closes the screen for cash or gives the chosen card
 * to the presenter, and any non-OK result closes it. The view callbacks open the bag-fee,
 * bag-quantity and curbside-number screens. launchCurbsideThanksFragment stores the thanks
 * fragment and the order response, and onBackPressed checks both when it decides whether back goes
 * home.
 */
package com.ralnotra.mcdcoreapp.order.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.config.ServerConfig;
import com.ralnotra.mcdcoreapp.order.fragment.BagFeeQuantitySelectionFragment;
import com.ralnotra.mcdcoreapp.order.fragment.OrderCurbsideConfirmThanksFragment;
import com.ralnotra.mcdcoreapp.order.presenter.OrderCurbsideConfirmPresenter;
import com.ralnotra.mcdcoreapp.order.util.CheckInFlowHelper;
import com.ralnotra.mcdcoreapp.order.util.CheckInValidationEngine;
import com.ralnotra.mcdcoreapp.order.util.FoundationalOrderManager;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.mcdcoreapp.order.view.OrderCurbsideConfirmView;
import com.ralnotra.sdk.modules.models.OrderResponse;
import com.ralnotra.sdk.modules.models.PaymentCard;
import com.ralnotra.sdk.modules.storelocator.Store;
import com.ralnotra.sdk.services.data.LocalDataManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class OrderCurbsideConfirmActivity extends McDBaseActivity  implements OrderCurbsideConfirmView{

    private static final String TAG = OrderCurbsideConfirmActivity.class.getSimpleName();
    /**
     * Logged at info level by setAccessibilityModeForFragments, which does nothing else.
     */
    private static final String METHOD_NOT_USED = "Un-used Method";

    /**
     * Kept so onBackPressed can check whether the thanks screen is currently visible.
     */
    private OrderCurbsideConfirmThanksFragment mOrderCurbsideConfirmThanksFragment;
    private OrderCurbsideConfirmPresenter mOrderCurbsideConfirmPresenter;
    /**
     * Only replaced by a non-null response, so once set it stays set for the life of the activity.
     */
    private OrderResponse mOrderResponse;
    /**
     * Read from the "from key" extra, or 0 if absent, and forwarded only to the curbside-number
     * screen.
     */
    private int mCurrentFlow;

    @Override
    protected int getContentPageLayoutId() {
        return R.layout.activity_inperson_deals_redemption;
    }

    @Override
    protected int getFragmentContainerId() {
        return R.id.deals_redemption_layout_holder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fetchExtraData();
        // Must be built before the payment branch below, because proceedToPaymentFlow calls
        // straight into the presenter.
        mOrderCurbsideConfirmPresenter = new OrderCurbsideConfirmPresenter(this, new CheckInValidationEngine());

        // A zero-priced order skips the cash check and goes to the card flow. A priced order opens
        // the payment screen when cash is stored, and otherwise also goes to the card flow.
        if(OrderingManager.getInstance().isOrderPriceZero(OrderHelper.getFoundationalCustomerOrder())){
            proceedToPaymentFlow();
        }
        else{
            if (isCashSelected()) {
                CheckInFlowHelper.launchPaymentScreen(this);
            } else {
                proceedToPaymentFlow();
            }
        }
    }


    /**
     * Fetch the intent parameters
     */
    protected void fetchExtraData() {
        // Protected so a subclass can read different extras; it runs before the presenter is
        // created.
        mCurrentFlow = getIntent().getIntExtra("from key", 0);
    }

    private void proceedToPaymentFlow() {

        Store savedStore = getIntent().getParcelableExtra("SAVED_PICKUP_STORE");
        // No card is passed here, unlike the request-1001 path. The store may be null if the
        // intent lacks "SAVED_PICKUP_STORE".
        mOrderCurbsideConfirmPresenter.proceedToCardPaymentFlow(null,ServerConfig.getSharedInstance(), savedStore,
                2);
    }


    private boolean isCashSelected() {
        // Reads the persisted payment-type flag, which counts as not cash when it was never
        // stored.
        return LocalDataManager.getSharedInstance().getBoolean("CURRENT_PAYMENT_TYPE_CASH", false);
    }

    public void launchCurbsideThanksFragment(final String curbsideNumberText, OrderResponse orderResponse) {
        Bundle curbsideThanksData = new Bundle();
        mOrderCurbsideConfirmThanksFragment = new OrderCurbsideConfirmThanksFragment();

        curbsideThanksData.putString("CHECK_IN_LOCATION_NUMBER", curbsideNumberText);
        // A null response keeps the earlier one, so it cannot clear the condition that sends back
        // presses home.
        if (orderResponse != null) {
            mOrderResponse = orderResponse;
        }

        mOrderCurbsideConfirmThanksFragment.setArguments(curbsideThanksData);
        // Added with a null tag, unlike the bag-quantity fragment, which is tagged with its class
        // name.
        replaceFragment(mOrderCurbsideConfirmThanksFragment, null,
                R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onBackPressed() {
        // While check-in is in progress, back presses are ignored entirely.
        if (!FoundationalOrderManager.getInstance().isCheckinInProgress()) {
            // Back goes home only when the thanks fragment is showing and an order response has
            // been recorded.
            if (mOrderCurbsideConfirmThanksFragment != null && mOrderCurbsideConfirmThanksFragment.isVisible() && mOrderResponse != null) {
                launchHomeScreenActivity();
            } else {
                handleDefaultBackFlow();
            }
        }
    }

    private void handleDefaultBackFlow() {
        // With a single back-stack entry the activity finishes, rather than popping to an empty
        // container.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void setAccessibilityModeForFragments(int accessibilityMode){
        Log.i(TAG, METHOD_NOT_USED);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Capture Analytic event for slide_back arrow
        if (view.getId() == R.id.slide_back) {
            AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction),
                    getString(R.string.any_curbside_number_entry),
                    getString(R.string.tap),
                    "cta-curbside-number-entry-back");
        }
        // Runs after the analytics event so the base class still handles the tapped view,
        // including slide_back.
        super.onClick(view);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public AppCoreConstants.NavigationActivity getNavigationActivity() {
        return AppCoreConstants.NavigationActivity.ORDER_CURBSIDE_CONFIRM;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // A non-OK result, such as a cancelled screen, closes this activity whatever the request
        // code.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1001) {
                // If the returned intent marks the payment as cash, the activity closes without
                // starting the card flow.
                boolean isCashSelected = data.getBooleanExtra("CURRENT_PAYMENT_TYPE_CASH",false);
                if (isCashSelected) {
                    finish();
                } else {
                    PaymentCard paymentCard = data.getParcelableExtra("CURBSIDE_PAYMENT_CARD");
                    Store savedStore = getIntent().getParcelableExtra("SAVED_PICKUP_STORE");
                    // Same presenter call as proceedToPaymentFlow, but with the card returned by
                    // the payment screen.
                    mOrderCurbsideConfirmPresenter.proceedToCardPaymentFlow(paymentCard, ServerConfig.getSharedInstance(), savedStore,
                            2);
                }
            } else if (requestCode == 1002) {
                // Pass the result on to the child fragments
                AppCoreUtils.propagateResultToChildrenFragments(this, requestCode, resultCode, data);
            }
        } else {
            finish();
        }
    }

    @Override
    public void launchBagFeeScreen(Store savedStore, int orderFlow) {
        // Unlike the quantity screen, the bag-fee screen is not a fragment in this container;
        // opening it is left to CheckInFlowHelper.
        CheckInFlowHelper.launchBagFeeScreen(this, savedStore, orderFlow);
    }

    @Override
    public void launchBagFeeQuantityScreen(Store savedStore, int orderFlow, int minBagQuantity, int maxBagQuantity) {
        // The store, flow and the quantity range are passed as arguments under the keys the
        // fragment reads, e.g. a min of 0 and a max of 5 arrive as given.
        BagFeeQuantitySelectionFragment bagFeeQuantitySelectionFragment = new BagFeeQuantitySelectionFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("SAVED_PICKUP_STORE", savedStore);
        bundle.putInt("from key", orderFlow);
        bundle.putInt("user_interface.order.bagFee.minBagQuantity", minBagQuantity);
        bundle.putInt("user_interface.order.bagFee.maxBagQuantity", maxBagQuantity);
        bagFeeQuantitySelectionFragment.setArguments(bundle);
        replaceFragment(bagFeeQuantitySelectionFragment, BagFeeQuantitySelectionFragment.class.getSimpleName(),
                R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void launchCurbsideNumberScreen(PaymentCard paymentCard) {

        // Uses the flow read at launch rather than a flow argument, and takes the store from the
        // intent again.
        CheckInFlowHelper.launchCurbsideNumberScreen(this,paymentCard, (Store) getIntent().getParcelableExtra("SAVED_PICKUP_STORE"),
                mCurrentFlow);
    }
}
