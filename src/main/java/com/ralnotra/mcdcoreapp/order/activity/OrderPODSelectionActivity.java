/*
 * Hosts the POD selection flow, starting with OrderPODSelectionFragment; it also recognizes the
 * inside, inside-option and table fragments for analytics. Back presses are ignored while a
 * check-in is in progress. Otherwise they stop attended-order status polling and let each fragment
 * consume the press before the default handling runs. Polling also stops in onStop. Tapping the
 * back view logs an analytics event named after the first fragment in the manager's list, and
 * activity results are passed on to child fragments.
 */
package com.ralnotra.mcdcoreapp.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.order.fragment.OrderBasketFragment;
import com.ralnotra.mcdcoreapp.order.fragment.OrderPODInsideFragment;
import com.ralnotra.mcdcoreapp.order.fragment.OrderPODInsideOptionFragment;
import com.ralnotra.mcdcoreapp.order.fragment.OrderPODSelectionFragment;
import com.ralnotra.mcdcoreapp.order.fragment.OrderPODTableFragment;
import com.ralnotra.mcdcoreapp.order.fragment.OrderSummaryFragment;
import com.ralnotra.mcdcoreapp.order.util.FoundationalOrderManager;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class OrderPODSelectionActivity extends McDBaseActivity {

    /**
     * Null until some caller uses setStoreID; this class only stores and returns it.
     */
    private String mStoreID;
    /**
     * True only when the launching intent carried "FROM_HOME_SCREEN" set to true.
     */
    private boolean mFromHome;
    @Override
    protected int getContentPageLayoutId() {
        return R.layout.activity_inperson_deals_redemption;
    }

    @Override
    protected int getFragmentContainerId() {
        return R.id.deals_redemption_layout_holder;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final OrderPODSelectionFragment mOrderPODSelectionFragment = new OrderPODSelectionFragment();
        replaceFragment(mOrderPODSelectionFragment, null, R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
        // Runs after the first fragment transaction is queued; it reads only intent extras.
        checkForLaunchFromHome();
    }

    public String getStoreID() {
        return mStoreID;
    }

    public void setStoreID(final String storeID) {
        this.mStoreID = storeID;
    }

    @Override
    public void onBackPressed() {

        // During a check-in the press is dropped completely: polling continues and neither the
        // fragments nor super see it.
        if (!FoundationalOrderManager.getInstance().isCheckinInProgress()) {
            OrderHelper.stopPollingForAttendedOrderStatus();
            // Fragments get the first chance, so the activity's default back handling runs only if
            // none of them consumes the press.
            if(!isChildFragmentHandled()){
                super.onBackPressed();
            }
        }
    }
    /**
     * Asks fragments in the manager's order and stops at the first McDBaseFragment whose
     * onBackPressed returns true, so later fragments are not asked; other fragment types and a
     * null list give false.
     */
    public boolean isChildFragmentHandled() {
        final List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if (fragmentList != null) {
            for (Fragment fragment : fragmentList) {
                if (fragment instanceof McDBaseFragment && ((McDBaseFragment) fragment).onBackPressed()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Polling is stopped whenever the activity stops, not only on back presses, so it does not
        // keep running while hidden.
        OrderHelper.stopPollingForAttendedOrderStatus();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(final View v) {
        // The event is logged only for the view with id back, before super.onClick handles it;
        // super runs for every view.
        if (v.getId() == R.id.back) {
            AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction), getFragmentName(), getString(R.string.tap), getTrackEventLabel());
        }
        super.onClick(v);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Only the first entry of the fragment list is examined, because of the break; an empty or
     * null list gives "".
     */
    private String getFragmentName() {
        String fragmentName = "";
        final List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if (fragmentList != null) {
            for (Fragment fragment : fragmentList) {
                // If the first fragment is an OrderPODTableFragment, for example, this yields the
                // any_table_number_entry string.
                fragmentName = getScreenName( fragment );
                break;
            }
        }
        return fragmentName;
    }

    /**
     * Null or unrecognized fragments, such as the basket, give "".
     */
    private String getScreenName( final Fragment fragment ) {
        if( fragment != null ) {
            if( fragment instanceof OrderPODSelectionFragment ) {
                return  getString( R.string.any_pod_selection );
            } else if (fragment instanceof OrderPODInsideFragment) {
                return  getString( R.string.any_eat_in_take_out );
            } else if (fragment instanceof OrderPODInsideOptionFragment) {
                return  getString( R.string.any_table_counter_selection );
            } else if (fragment instanceof OrderPODTableFragment) {
                return  getString( R.string.any_table_number_entry);
            }
        }
        return "";
    }

    /**
     * Uses the same first-fragment rule as getFragmentName, so the screen name and label always
     * describe the same fragment.
     */
    private String getTrackEventLabel() {
        String fragmentLabel = "";
        final List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if (fragmentList != null) {
            for (Fragment fragment : fragmentList) {
                fragmentLabel = getFragmentLabel(fragment);
                break;
            }
        }
        return fragmentLabel;
    }

    /**
     * The selection screen's label says "close-screen"; the three later screens use "back" labels.
     */
    private String getFragmentLabel( final Fragment fragment ) {
        if( fragment != null ) {
            if( fragment instanceof OrderPODSelectionFragment ) {
                return  "cta-pod-selection-close-screen";
            } else if (fragment instanceof OrderPODInsideFragment) {
                return  "cta-eat-in-take-out-back";
            } else if (fragment instanceof OrderPODInsideOptionFragment) {
                return  "cta-table-counter-selection-back";
            } else if (fragment instanceof OrderPODTableFragment) {
                return  "cta-table-number-entry-back";
            }
        }
        return "";
    }

    @Override
    protected void setAccessibilityModeForFragments(final int mode) {
        final List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if (fragmentList != null) {
            //Only visible fragments other than basket and summary screens are changed.
            for (Fragment fragment : fragmentList) {
                // Basket and summary fragments are left alone even when visible; null entries in
                // the list are skipped.
                boolean isFragmentVisible = (fragment != null && fragment.isVisible()) &&
                        !(fragment instanceof OrderBasketFragment || fragment instanceof OrderSummaryFragment);
                if (isFragmentVisible && fragment.getView() != null) {
                    fragment.getView().setImportantForAccessibility(mode);
                }
            }
        }
    }

    @Override
    public AppCoreConstants.NavigationActivity getNavigationActivity() {
        return AppCoreConstants.NavigationActivity.ORDER_POD_SELECTION;
    }

    /**
     * Returns false when there are no extras or the key is absent; Bundle.getBoolean also gives
     * false if the key holds a non-boolean value.
     */
    private boolean checkForKey(final String key) {

        final Bundle bundle = getIntent().getExtras();
        boolean value = false;

        if (bundle != null) {

            if (bundle.containsKey(key)) {
                value = bundle.getBoolean(key);
            }
        }
        return value;
    }

    private void checkForLaunchFromHome() {
        mFromHome = checkForKey("FROM_HOME_SCREEN");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Child fragments receive the result before the superclass handles it.
        AppCoreUtils.propagateResultToChildrenFragments(this,requestCode,resultCode,data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
