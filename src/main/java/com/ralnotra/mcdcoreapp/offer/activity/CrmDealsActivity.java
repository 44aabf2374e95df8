/*
 * Hosts a single deals offer screen: onCreate reads the offer and two flags from the launching
 * intent, wraps them in a DealsOfferFragment and shows it in the activity_holder container. A
 * static instance reference is set on create and cleared on destroy, so other code can reach the
 * live activity between those calls. Back presses go to child fragments first, then pop the back
 * stack, and the activity finishes once no more than one entry remained. Delivery results either
 * start ordering or clear temporary offers on the current order.
 */
package com.ralnotra.mcdcoreapp.offer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.offer.fragment.DealsOfferFragment;
import com.ralnotra.mcdcoreapp.order.util.FoundationalOrderManager;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.sdk.sso.model.OfferInfo;

import java.util.Iterator;
import java.util.List;

public class CrmDealsActivity extends McDBaseActivity {

    /**
     * Non-null only between onCreate and onDestroy.
     */
    public static CrmDealsActivity instance = null;
    private int selected = 0;
    private boolean fromAllOfferBack = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        instance = this;

        // Assumes the intent carries extras; a launch without them throws here before any fragment
        // is added.
        OfferInfo offerInfo = getIntent().getExtras().getParcelable("Offer_info");
        boolean isDelivery = getIntent().getExtras().getBoolean("is_delivery");
        boolean isOfferFromSummary = getIntent().getExtras().getBoolean("offer_from_summary");
        setBackIcon();
        DealsOfferFragment mDealsOfferFragment = new DealsOfferFragment();
        Bundle bundle = DealsOfferFragment.setBundle(offerInfo, isDelivery, isOfferFromSummary);
        mDealsOfferFragment.setArguments(bundle);

        // The fragment is tagged with the same key as its offer extra.
        replaceFragment(mDealsOfferFragment, "Offer_info", 0, 0, 0, 0);
    }

    @Override
    protected int getContentPageLayoutId() {
        return R.layout.activity_holder;
    }

    @Override
    protected int getFragmentContainerId() {
            return R.id.activity_holder;
    }

    @Override
    protected void setAccessibilityModeForFragments(int mode) {

    }

    @Override
    public AppCoreConstants.NavigationActivity getNavigationActivity() {
        return AppCoreConstants.NavigationActivity.DEALS;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // DELIVERY_LOADING_MENU is the only result handled here; other codes and non-OK results
            // are ignored.
            if (requestCode == AppCoreConstants.DELIVERY_LOADING_MENU) {
                // With a delivery address chosen, ordering starts in delivery mode; otherwise
                // temporary offers are dropped.
                if (com.ralnotra.mcdcoreapp.order.util.OrderHelper.getSelectedDeliveryAddress() != null) {
                    launchOrderActivity(true, false, AppCoreConstants.OrderType.DELIVERY);
                } else {
                    List<Fragment> allFragments = getSupportFragmentManager().getFragments();
                    if (allFragments != null) {
                        for (Fragment fragment : allFragments) {
                            // Only an attached DealsOfferFragment with a created view triggers the
                            // clear, and it runs once per such fragment found.
                            if (fragment != null && fragment.getView() != null && fragment instanceof DealsOfferFragment) {
                                OrderingManager.getInstance().getCurrentOrder().clearTempOffers();
                            }
                        }
                    }
                }
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    @Override
    public void onBackPressed() {
        // While a check-in is in progress, back presses are ignored entirely.
        if (FoundationalOrderManager.getInstance().isCheckinInProgress() == false) {
            if (!isChildFragmentHandledBack())
            {
                // The count is read before popping, so a stack of 1 or 0 means nothing deeper
                // remains and the activity closes.
                int stackSize = getSupportFragmentManager().getBackStackEntryCount();
                try {
                    getSupportFragmentManager().popBackStack();
                }
                catch (Exception e) {
                }

                if (stackSize <= 1) {
                    animTopFinish();
                }
            }
        }
    }

    /**
     * Plain state kept on the activity for other code to read back; nothing here reacts to it.
     */
    public void setSelected(int index) {
        selected = index;
    }

    public int getSelected() {
        return selected;
    }

    public void setFromAllOfferBack(boolean fromAllOfferBack) {
        this.fromAllOfferBack = fromAllOfferBack;
    }

    public boolean getFromAllOfferBack() {
        return fromAllOfferBack;
    }

    /**
     * Returns true at the first McDBaseFragment that consumes the back press, so later fragments
     * in the manager's list are not asked.
     */
    public boolean isChildFragmentHandledBack()  {
        List<Fragment> allChildFragments = getSupportFragmentManager().getFragments();
        if (allChildFragments != null) {
            for (Fragment childFragment : allChildFragments) {
                if (childFragment instanceof McDBaseFragment && ((McDBaseFragment) childFragment).onBackPressed()) {
                    return true;
                }
            }
        }
        return false;
    }
}
