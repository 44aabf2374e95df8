/*
 * Screen that hosts the invite-friend fragment and its presenter. The presenter is handed to the
 * fragment through a DataPassUtils handle stored in the fragment's arguments. The toolbar is
 * titled, gets a rules action that the presenter handles, and closes the activity from its back
 * area.
 */
package com.ralnotra.mcdcoreapp.social.activity;

import android.os.Bundle;
import android.view.View;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.DataPassUtils;
import com.ralnotra.mcdcoreapp.social.fragment.InviteFriendFragment;
import com.ralnotra.mcdcoreapp.social.presenter.InviteFriendPresenter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class InviteFriendActivity extends BaseActivity {

    /**
     * Argument key under which the fragment finds the integer handle, not the presenter itself.
     */
    public static final String EXTRA_PRESENTER = "EXTRA_PRESENTER";

    private InviteFriendPresenter mPresenter;

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected int getFragmentContainerId() {
        return R.id.inviteFriendFragment;
    }

    @Override
    protected int getContentPageLayoutId() {
        return R.layout.activity_invite_friend;
    }

    @Override
    public AppCoreConstants.NavigationActivity getNavigationActivity() {
        return  AppCoreConstants.NavigationActivity.INVITE_FRIEND;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        InviteFriendFragment inviteFriendFragment = new InviteFriendFragment();
        // The presenter is built around the fragment before the fragment is shown, so it exists by
        // the time the fragment reads its arguments.
        mPresenter = new InviteFriendPresenter(inviteFriendFragment, getResources());

        Bundle bundle = new Bundle();
        // putData returns an int that stands for the presenter, so the Bundle carries only that
        // int under EXTRA_PRESENTER.
        bundle.putInt(EXTRA_PRESENTER, DataPassUtils.getInstance().putData(mPresenter));
        inviteFriendFragment.setArguments(bundle);

        // Shows the fragment with slide-in and slide-out animations for both the enter and pop
        // transitions.
        replaceFragment(AppCoreUtils.setRetainInstance(inviteFriendFragment), null, R.anim.slide_in_right, R.anim.slide_out_left,
                R.anim.slide_in_left, R.anim.slide_out_right);

        setToolBarTitle(R.string.invite_friend_title, false);

        // The click handler reads mPresenter, which is assigned above, so this setup must stay
        // after the presenter is created.
        showToolbarManage(getString(R.string.invite_friend_rules), new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                mPresenter.showRules();
                // Click tracking is reported after the presenter has handled the action.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        }, R.color.text_color_black);

        // The back layout may be absent, so the close handler is attached only when it exists.
        if (mToolbarBackLayout != null) {

            mToolbarBackLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    finish();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }
}
