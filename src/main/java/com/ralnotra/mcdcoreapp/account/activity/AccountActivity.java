/*
 * Picks which account screen to show at start from intent extras and hosts it in the account
 * layout holder with slide animations. A deep-link favorites value is first turned into one of the
 * boolean launch extras. onCreate then checks those extras in a fixed order, so the first true one
 * wins, and falls back to the account overview fragment. Tab position and an email-changed flag
 * are plain state behind public getters and setters. Back presses and accessibility modes are
 * handled by inspecting the fragments held by the support fragment manager.
 */
package com.ralnotra.mcdcoreapp.account.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.fragment.AccountFragment;
import com.ralnotra.mcdcoreapp.account.fragment.FavoriteFragment;
import com.ralnotra.mcdcoreapp.account.fragment.FoodPreferencesFragment;
import com.ralnotra.mcdcoreapp.account.fragment.RecentOrdersFragment;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.order.fragment.OrderBasketFragment;
import com.ralnotra.mcdcoreapp.order.fragment.OrderDetailsFragment;
import com.ralnotra.mcdcoreapp.order.fragment.OrderSummaryFragment;

import java.util.List;

/*
 This activity class is an implementation class for Account module
 */
public class AccountActivity extends McDBaseActivity {

    /**
     * Holds the last value passed to updateTabClick and starts at 0; getTabPosition returns it
     * unchanged.
     */
    private int mTabPosition;

    private boolean mEmailChanged;

    /**
     * Favorite types carried as text in the FAVORITES_ID extra; mapDeeplinkIntent compares the
     * parsed number against these three values.
     */
    private static final int DEEPLINK_FAVORITES_ITEM = 0;

    private static final int DEEPLINK_FAVORITES_ORDER = 1;

    private static final int DEEPLINK_FAVORITES_RESTAURANT = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Payment methods are requested on every creation, before any fragment is chosen and
        // whichever screen is launched.
        AccountHelper.getPaymentMethods();
        // A deep-link favorite type is turned into one of the launch flags below, so it must run
        // before they are read; a value that is not a number adds no flag.
        if (getIntent().getStringExtra("FAVORITES_ID") != null) {
            mapDeeplinkIntent(getIntent().getStringExtra("FAVORITES_ID"));
        }
        // The branches are tested in this order, so if several launch flags are set only the first
        // counts; for example FAVORITES_ID "1" sets only LAUNCH_FAVORITE_ORDER_FRAGMENT, which
        // reaches the second branch and tab 2.
        if (getIntent().getBooleanExtra("LAUNCH_FAVORITE_FRAGMENT", false)) {
            FavoriteFragment favoriteFragment = new FavoriteFragment();
            Bundle bundle = new Bundle();
            // The tab argument is one more than the deep-link favorite type: item 0 opens tab 1,
            // order 1 opens tab 2, restaurant 2 opens tab 3.
            bundle.putInt("LAUNCH_FAVORITE_TAB", 1);
            favoriteFragment.setArguments(bundle);
            replaceFragment(favoriteFragment);
        } else if (getIntent().getBooleanExtra("LAUNCH_FAVORITE_ORDER_FRAGMENT", false)) {
            FavoriteFragment favoriteFragment = new FavoriteFragment();
            // Only the favorite order, recent orders and food preference paths record
            // NAVIGATION_FROM_HOME, which defaults to false when the extra is absent.
            mNavigationFromHome = getIntent().getBooleanExtra("NAVIGATION_FROM_HOME", false);
            Bundle bundle = new Bundle();
            bundle.putInt("LAUNCH_FAVORITE_TAB", 2);
            favoriteFragment.setArguments(bundle);
            replaceFragment(favoriteFragment);
        } else if (getIntent().getBooleanExtra("LAUNCH_FAVORITE_RESTAURENT_FRAGMENT", false)) {
            FavoriteFragment favoriteFragment = new FavoriteFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("LAUNCH_FAVORITE_TAB", 3);
            favoriteFragment.setArguments(bundle);
            replaceFragment(favoriteFragment);
        } else if (getIntent().getBooleanExtra("LAUNCH_RECENT_ORDER_FRAGMENT", false)) {
            mNavigationFromHome = getIntent().getBooleanExtra("NAVIGATION_FROM_HOME", false);
            showToolBarBackBtn();
            replaceFragment(new RecentOrdersFragment());
        } else if (getIntent().getBooleanExtra("LAUNCH_FOOD_PREFERENCES_FRAGMENT", false)) {
            launchFoodPreferencesFromDeepLink();
        } else {
            replaceFragment(new AccountFragment());
        }
    }

    /**
     * Launches food pref Fragement from deep link if food preference is enabled
     * else launches home scree
     */
    private void launchFoodPreferencesFromDeepLink() {
        // When food preferences are off, no fragment is added here and control passes to the home
        // screen instead.
        if (AccountHelper.isFoodPreferenceEnabled()) {
            mNavigationFromHome = getIntent().getBooleanExtra("NAVIGATION_FROM_HOME", false);
            showToolBarBackBtn();
            replaceFragment(new FoodPreferencesFragment());
        } else {
            launchHomeScreenActivity();
        }
    }

    /**
     * <p>To map the selected favorite type from deeplink.</p>
     *
     * @param deepLinkValue , the type of favorite selected from deeplink
     */
    private void mapDeeplinkIntent(String deepLinkValue) {
        // Values other than 0, 1 or 2, including values that are not numbers, add no flag, so
        // onCreate falls through to the account overview.
        int favoriteType;
        try {
            // For example "2" parses to 2 and sets the restaurant flag, while "1.0" throws and
            // returns before any flag is added.
            favoriteType = Integer.parseInt(deepLinkValue);
        } catch (NumberFormatException e) {
            return;
        }
        if (favoriteType == DEEPLINK_FAVORITES_ITEM) {
            // The flag is written back into this activity's own intent, so the branch checks in
            // onCreate read it like any other launch extra.
            getIntent().putExtra("LAUNCH_FAVORITE_FRAGMENT", true);
        } else if (favoriteType == DEEPLINK_FAVORITES_ORDER) {
            getIntent().putExtra("LAUNCH_FAVORITE_ORDER_FRAGMENT", true);
        } else if (favoriteType == DEEPLINK_FAVORITES_RESTAURANT) {
            getIntent().putExtra("LAUNCH_FAVORITE_RESTAURENT_FRAGMENT", true);
        }
    }

    @Override
    protected int getContentPageLayoutId() {
        return R.layout.activity_account;
    }

    @Override
    protected int getFragmentContainerId() {
        return R.id.account_layout_holder;
    }

    public void updateTabClick(int position) {
        mTabPosition = position;
    }

    public int getTabPosition() {
        return mTabPosition;
    }

    public void replaceFragment(McDBaseFragment fragment) {
        // Every fragment this activity shows goes through this overload, which wraps it with
        // AppCoreUtils.setRetainInstance and supplies the slide animation resources, with null as
        // the second argument.
        replaceFragment(AppCoreUtils.setRetainInstance(fragment), null, R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onBackPressed() {
        // The fragment examined is the one whose index in the manager's list equals the back stack
        // entry count; with an empty back stack that is index 0.
        Fragment fragment = getSupportFragmentManager().getFragments().get(getSupportFragmentManager().getBackStackEntryCount());
        // An order details fragment gets saveFavorite(true) in place of the normal back
        // navigation; any other fragment, or null, gets the default handling.
        if (fragment != null && fragment instanceof OrderDetailsFragment) {
            ((OrderDetailsFragment) fragment).saveFavorite(true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public AppCoreConstants.NavigationActivity getNavigationActivity() {
        return AppCoreConstants.NavigationActivity.ACCOUNT;
    }

    /**
     * Returns the flag last set through setEmailChanged; it starts false.
     */
    public boolean hasEmailChanged() {
        return mEmailChanged;
    }

    public void setEmailChanged(final boolean emailChanged) {
        this.mEmailChanged = emailChanged;
    }

    @Override
    protected void setAccessibilityModeForFragments(final int mode) {
        final List<Fragment> fragments = getSupportFragmentManager().getFragments();

        if (fragments != null) {
            for (final Fragment fragment : fragments) {
                // Null or hidden fragments, and basket and summary fragments even when visible,
                // are skipped, so their accessibility importance is left as it was.
                final boolean isFragmentInAccessible = fragment == null || !fragment.isVisible()
                        || fragment instanceof OrderBasketFragment
                        || fragment instanceof OrderSummaryFragment;

                if (isFragmentInAccessible) {
                    continue;
                }

                // A fragment without a view yet is skipped, since there is nothing to mark.
                if (fragment.getView() != null) {
                    fragment.getView().setImportantForAccessibility(mode);
                }
            }
        }
    }
}
