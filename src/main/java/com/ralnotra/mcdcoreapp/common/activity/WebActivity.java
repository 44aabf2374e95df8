/*
 * Hosts a single web or H5 fragment chosen at launch, or hands a URL to an external app. On a
 * fresh start, onCreate has two ways to get the fragment. If the intent has a FRAGMENT_KEY extra,
 * the prepared Fragment stored under that key in DataPassUtils is used. Otherwise checkRouting
 * builds one from the first boolean flag set in the intent. Both ways replace the container's
 * content and put the fragment on the back stack. onBackPressed first lets the visible web
 * fragment step back through its own history, and only then closes the activity.
 */
package com.ralnotra.mcdcoreapp.common.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.fragment.McDWebFragment;
import com.ralnotra.mcdcoreapp.common.fragment.McDWebFragmentWithNavBar;
import com.ralnotra.mcdcoreapp.common.util.DataPassUtils;
import com.ralnotra.mcdcoreapp.home.fragment.H5NativeFragment;

public class WebActivity extends McDBaseActivity {
    /**
     * Intent extra holding the integer key under which a Fragment was stored in DataPassUtils.
     */
    public static final String FRAGMENT_KEY = "FRAGMENT_KEY";
    private static final String ROUTING_TITLE = "title";
    private static final String ROUTING_URL   = "url";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fragments are added only on a first creation. After recreation the fragment manager
        // restores its own fragments, and adding another would put a second one on top.
        if (savedInstanceState == null && getIntent() != null && getIntent().getExtras() != null) {
            int fragmentkey = getIntent().getExtras().getInt(FRAGMENT_KEY, -1);
            if (fragmentkey != -1) {
                Object object = DataPassUtils.getInstance().getData(fragmentkey);
                // A stored object that is not a Fragment is ignored, and the container stays
                // empty.
                if (object != null && object instanceof Fragment) {
                    Fragment fragment = (Fragment)object;
                    // commitAllowingStateLoss lets the transaction go through even if the activity
                    // state has already been saved.
                    getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                                    R.anim.slide_in_left, R.anim.slide_out_right)
                            .replace(getFragmentContainerId(), fragment, "").
                            addToBackStack(fragment.getClass().getName())
                            .commitAllowingStateLoss();
                }
            } else {
                checkRouting(getIntent());
            }
        }
    }

    @Override
    protected void setPageLayout(){
        this.setContentView(R.layout.activity_web);
    }

    @Override
    protected int getContentPageLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected int getFragmentContainerId() {
        return R.id.container;
    }

    @Override
    public AppCoreConstants.NavigationActivity getNavigationActivity() {
        return AppCoreConstants.NavigationActivity.WEB_ACTIVITY;
    }

    /**
     * Left empty, so this activity does not change the accessibility mode of its fragments.
     */
    @Override
    protected void setAccessibilityModeForFragments(int mode) {

    }

    /**
     * Each of the three web fragment types goes back in its own history while it can. Otherwise,
     * and for any other fragment or none, the activity finishes instead of popping the back stack.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(getFragmentContainerId());
        if (fragment instanceof McDWebFragment) {
            if (((McDWebFragment) fragment).canGoBack()) {
                ((McDWebFragment)fragment).goBack();
            } else {
                finish();
            }
        } else if (fragment instanceof H5NativeFragment) {
            if (((H5NativeFragment) fragment).canGoBack()) {
                ((H5NativeFragment)fragment).goBack();
            } else {
                finish();
            }
        } else if (fragment instanceof McDWebFragmentWithNavBar) {
            if (((McDWebFragmentWithNavBar) fragment).canGoBack()) {
                ((McDWebFragmentWithNavBar)fragment).goBack();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * The first true flag wins. Each H5 flag creates an H5NativeFragment with its own fixed
     * integer argument. The two browser flags need a non-empty url extra; with an empty one, no
     * page is shown.
     */
    private void checkRouting(Intent intent) {
        if (null != intent) {
            McDBaseFragment fragment = null;
            if (intent.getBooleanExtra("h5_hyxx", false)) {
                fragment = new H5NativeFragment();
                Bundle bundle = H5NativeFragment.setArguments(0);
                fragment.setArguments(bundle);
            } else if (intent.getBooleanExtra("h5_jfjl", false)) {
                fragment = new H5NativeFragment();
                Bundle bundle = H5NativeFragment.setArguments(1);
                fragment.setArguments(bundle);
            } else if (intent.getBooleanExtra("h5_jdmx", false)) {
                fragment = new H5NativeFragment();
                Bundle bundle = H5NativeFragment.setArguments(5);
                fragment.setArguments(bundle);
            } else if (intent.getBooleanExtra("h5_jfsc", false)) {
                fragment = new H5NativeFragment();
                Bundle bundle = H5NativeFragment.setArguments(2);
                fragment.setArguments(bundle);
            } else if (intent.getBooleanExtra("h5_jfgz", false)) {
                fragment = new H5NativeFragment();
                Bundle bundle = H5NativeFragment.setArguments(3);
                fragment.setArguments(bundle);
            } else if (intent.getBooleanExtra("h5_xxzx", false)) {
                fragment = new H5NativeFragment();
                Bundle bundle = H5NativeFragment.setArguments(4);
                fragment.setArguments(bundle);
            } else if (intent.getBooleanExtra("internal_browser", false)) {
                String title = intent.getStringExtra(ROUTING_TITLE);
                String url = intent.getStringExtra(ROUTING_URL);
                if (!TextUtils.isEmpty(url)) {
                    if (!url.startsWith("https://") &&
                            !url.startsWith("http://") &&
                            !url.startsWith("https:\\") &&
                            !url.startsWith("http:\\")) {
                        url = "http://" + url;
                    }
                    fragment = McDWebFragmentWithNavBar.newInstance();
                    // The fragment packs the title and url into its own arguments bundle.
                    Bundle bundle = ((McDWebFragmentWithNavBar)fragment).getArgumentsBundle(title, url);
                    fragment.setArguments(bundle);
                }
            } else if (intent.getBooleanExtra("external_browser", false)) {
                String url = intent.getStringExtra(ROUTING_URL);
                if (!TextUtils.isEmpty(url)) {
                    if (!url.startsWith("https://") &&
                            !url.startsWith("http://") &&
                            !url.startsWith("https:\\") &&
                            !url.startsWith("http:\\")) {
                        url = "http://" + url;
                    }
                    // Opens the URL with ACTION_VIEW in whichever app handles it. finish() then
                    // runs whether or not a URL was given, because this route hosts nothing.
                    Intent external = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    this.launchActivityWithAnimation(external);
                }
                finish();
            }

            // No fragment is built when no flag matched, when the url was empty, or on the
            // external route. In those cases nothing is added to the container.
            if (null != fragment) {
                getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                                R.anim.slide_in_left, R.anim.slide_out_right)
                        .replace(getFragmentContainerId(), fragment, "").
                        addToBackStack(fragment.getClass().getName())
                        .commitAllowingStateLoss();
            }
        }
    }
}
