/*
 * Chooses its starting fragment from the launch extras: a CardDetailFragment when an OfferInfo
 * parcel is present, otherwise a CardFragment on the tab index passed in. It also holds the
 * selected tab and a from-all-offers flag for its fragments to set and read. Back goes first to
 * its fragments, then to the back stack, and only then to finish.
 */
package com.ralnotra.mcdcoreapp.home.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.home.fragment.CardDetailFragment;
import com.ralnotra.mcdcoreapp.home.fragment.CardFragment;
import com.ralnotra.sdk.sso.model.OfferInfo;

import java.util.List;

/**
 * The customer's cards: the card list on the tab the "my_card" extra names (0 product coupons, 1 cash
 * coupons, 2 equity cards, 3 point cards), or, with an "Offer_info" extra, that offer's card detail.
 */
public class MyCardActivity extends McDBaseActivity {

    /**
     * Tab index shared with the fragments through setSelected and getSelected. It starts at 0, the
     * product coupon tab.
     */
    private int selected = 0;
    /**
     * Flag that fragments set and read to tell whether the user came back from the all-offers
     * list. This class only stores it.
     */
    private boolean fromAllOfferBack = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackIcon();
        // Falls back to an empty bundle, so a launch without extras opens the card list on tab 0,
        // because getInt defaults to 0.
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        Fragment fragment;
        Bundle args = new Bundle();
        if (extras.getParcelable("Offer_info") != null) {
            fragment = new CardDetailFragment();
            // The parcel is copied into the fragment's own arguments. offer_from_summary defaults
            // to false when absent.
            args.putParcelable("Offer_info", (OfferInfo) extras.getParcelable("Offer_info"));
            args.putBoolean("offer_from_summary", extras.getBoolean("offer_from_summary"));
        } else {
            fragment = new CardFragment();
            // Forwarded under the same MY_CARD key. For example, an extra of 2 opens the equity
            // cards tab.
            args.putInt(AppCoreConstants.MY_CARD, extras.getInt(AppCoreConstants.MY_CARD));
        }
        fragment.setArguments(args);
        replaceFragment(fragment, null, 0, 0, 0, 0);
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
        return AppCoreConstants.NavigationActivity.MY_CARD;
    }

    @Override
    public void onBackPressed() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                // The first fragment whose onBackPressed returns true consumes Back and ends the
                // loop. Fragments are asked in the fragment manager's list order.
                if (fragment instanceof McDBaseFragment && ((McDBaseFragment) fragment).onBackPressed()) {
                    return;
                }
            }
        }
        // When no fragment consumes Back, one back-stack entry is popped if there is one. The
        // screen closes only once the stack is empty.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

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
}
