/*
 * Hosts a single NativeWebFragment in the activity_holder container and passes the
 * "external_browser" string extra on as a fragment argument. The fragment is added only on a fresh
 * start; after recreation the fragment manager restores it. Successful results from started
 * activities are handed to that fragment. Back presses close the activity once the back stack is
 * down to one entry.
 */
package com.ralnotra.mcdcoreapp.web.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.web.fragment.NativeWebFragment;

public class NativeWebActivity extends BaseActivity {

    private McDBaseFragment mcDBaseFragment;
    /**
     * Read from the launching intent in every onCreate, before the restore check; null when the
     * extra is absent.
     */
    private String mExternalBrowse;

    /**
     * Provides the ID of the content page layout.
     * @return The content page layout ID.
     */
    @Override
    protected int getContentPageLayoutId() {
        return R.layout.activity_holder;
    }

    @Override
    protected int getFragmentContainerId() {
        return R.id.activity_holder;
    }

    @Override
    public AppCoreConstants.NavigationActivity getNavigationActivity() {
        return AppCoreConstants.NavigationActivity.NATIVE_WEB;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getIntent() != null && getIntent().getExtras() != null) {
            mExternalBrowse = getIntent().getStringExtra("external_browser");
        }

        // On recreation the restored fragment is kept, so adding another here would stack a
        // duplicate; mcDBaseFragment then stays null.
        if (savedInstanceState != null) {
            return;
        }
        mcDBaseFragment = new NativeWebFragment();
        Bundle bundle = new Bundle();
        bundle.putString("external_browser", mExternalBrowse);
        mcDBaseFragment.setArguments(bundle);

        // commitAllowingStateLoss lets the transaction run even after state was saved, at the risk
        // of it being dropped on restore.
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                .replace(getFragmentContainerId(), mcDBaseFragment, "")
                .addToBackStack(mcDBaseFragment.getClass().getName())
                .commitAllowingStateLoss();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results reach the fragment; cancelled or other results stop here.
        if (resultCode == RESULT_OK) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.activity_holder);
            if(fragment instanceof NativeWebFragment) {
                // Forward the result to NativeWebFragment
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The count is read after super.onBackPressed has run; at one entry or fewer the remaining
        // entry is popped and the activity finished.
        int fragments = getSupportFragmentManager()
                .getBackStackEntryCount();
        AppCoreUtils.hideKeyboard(this);
        if (fragments <= 1) {
            getSupportFragmentManager().popBackStack();
            finish();
        }
    }

    public void setBackIcon(int iconType, View.OnClickListener listener){
        showToolBarBackBtn();
        // Type 1 shows the back arrow, 2 the close icon, and any other value keeps the current
        // image; the listener is set in every case.
        if (iconType == 1) {
            mToolBarBack.setImageResource(R.drawable.back);
        } else if (iconType == 2){
            mToolBarBack.setImageResource(R.drawable.black_close);
        }
        mToolBarBack.setOnClickListener(listener);
    }
}
