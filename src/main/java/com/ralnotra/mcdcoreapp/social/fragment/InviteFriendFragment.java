/*
 * Shows the invite-a-friend screen and passes user actions to an InviteFriendPresenter, which it
 * looks up in DataPassUtils by the integer in the EXTRA_PRESENTER argument. The presenter calls
 * back through the InviteFriendView methods to fill in the title, subtitle and image, and to wire
 * or hide the two share buttons. The lifecycle sets the order: onAttach keeps the activity,
 * onCreate resolves the presenter, and onViewCreated registers the share receiver, binds the views
 * and only then calls presenter init, so callbacks find their views. Share results come back
 * through the NotificationCenter receiver to presenter onInviteResponse until onDetach removes it.
 */
package com.ralnotra.mcdcoreapp.social.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.common.util.DataPassUtils;
import com.ralnotra.mcdcoreapp.social.activity.InviteFriendActivity;
import com.ralnotra.mcdcoreapp.social.presenter.InviteFriendPresenter;
import com.ralnotra.mcdcoreapp.social.view.InviteFriendView;
import com.ralnotra.sdk.services.notifications.NotificationCenter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class InviteFriendFragment extends McDBaseFragment implements InviteFriendView {

    /**
     * Used as the host for the offline network dialog; the cast in onAttach means the fragment
     * must sit in an InviteFriendActivity.
     */
    private InviteFriendActivity mActivity;
    private InviteFriendPresenter mPresenter;
    private WXShareBroadcastReceiver mWXShareReceiver;
    private TextView mTitle;
    private TextView mSubtitle;
    private ImageView mImage;
    private View mWechatBtnGrp;
    private View mMomentsBtnGrp;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle arguments = this.getArguments();
        if (arguments != null) {
            final int mPresenterKey = arguments.getInt("EXTRA_PRESENTER", -1);

            // Only positive keys are looked up, so a missing argument (default -1) or a key of 0
            // leaves the presenter null and init is skipped.
            if (mPresenterKey > 0) {
                this.mPresenter = (InviteFriendPresenter) DataPassUtils.getInstance().getData(mPresenterKey);
            }
        }
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        this.mActivity = (InviteFriendActivity)context;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_invite_friend, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mWXShareReceiver = new WXShareBroadcastReceiver();
        // Registered under the WXSHARE_BROADCOST name before any share can start, because the
        // buttons only get listeners after presenter init loads data; the matching removal is in
        // onDetach.
        NotificationCenter.getSharedInstance().addObserver("WXSHARE_BROADCOST", mWXShareReceiver);
        initViews(view);
        if (mPresenter != null) {
            mPresenter.init();
        }
    }

    private void initViews(View parent) {
        this.mTitle = (TextView)parent.findViewById(R.id.invite_friend_title);
        this.mSubtitle = (TextView)parent.findViewById(R.id.invite_friend_subtitle);
        this.mImage = (ImageView)parent.findViewById(R.id.invite_friend_image);
        this.mWechatBtnGrp = parent.findViewById(R.id.invite_friend_wechat_group);
        this.mMomentsBtnGrp = parent.findViewById(R.id.invite_friend_moments_group);
        // The history entry is wired at bind time, independently of the share data, and opens the
        // history page through the presenter.
        parent.findViewById(R.id.invite_friend_history).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(final View v) {
                mPresenter.showHistory();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void enableInviteButtons(final String shareLink, final String shareTitle, final String shareDesc, final String shareIcon) {
        if(null != mWechatBtnGrp) {
            mWechatBtnGrp.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(final View v) {
                    // The network is checked at click time; when offline, only the standard
                    // network dialog appears and nothing is sent to WeChat.
                    if (AppCoreUtils.isNetworkAvailable()) {
                        mPresenter.shareToChat(shareLink, shareTitle, shareDesc, shareIcon);
                    } else {
                        AppDialogUtils.showStardardNetWorkDialog(mActivity);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        if(null != mMomentsBtnGrp) {
            mMomentsBtnGrp.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(final View v) {
                    // Same flow as the chat button, but routed to the moments scene.
                    if (AppCoreUtils.isNetworkAvailable()) {
                        mPresenter.shareToMoments(shareLink, shareTitle, shareDesc, shareIcon);
                    } else {
                        AppDialogUtils.showStardardNetWorkDialog(mActivity);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    @Override
    public void setTitle(final String title) {
        // Skipped when the views are not yet bound; the update is posted to the UI thread so
        // callers on any thread can use it.
        if(null != mTitle) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mTitle.setText(title);
                }
            });
        }
    }

    @Override
    public void setSubtitle(final String subtitle) {
        if(null != mSubtitle) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mSubtitle.setText(subtitle);
                }
            });
        }
    }

    @Override
    public void setImage(final String imageUrl) {
        if (null != mImage) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The same drawable serves as placeholder and error image, so a failed or null
                    // URL still shows a picture; dontAnimate drops Glide's default fade.
                    Glide.with(getActivity()).load(imageUrl)
                            .placeholder(R.drawable.archus)
                            .dontAnimate()
                            .error(R.drawable.archus).into(mImage);
                }
            });
        }
    }

    @Override
    public void hideInviteButtons() {
        if(null != mWechatBtnGrp) {
            // INVISIBLE keeps the layout space, so the rest of the screen does not shift when
            // WeChat is missing.
            mWechatBtnGrp.setVisibility(View.INVISIBLE);
        }
        if(null != mMomentsBtnGrp) {
            mMomentsBtnGrp.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showShareSuccess() {
        // Guards against showing a dialog after the activity is gone, since share results can
        // arrive late.
        if(isActivityAlive()) {
            final View shareSuccessDialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_standard_twobutton, null, false);
            // Uses the standard two-button dialog with the success text and an OK label; its click
            // only hides the dialog.
            AppDialogUtils.showStandardTwoBtnDialog(getActivity(), shareSuccessDialogView, true,
                    getActivity().getString(R.string.invite_friend_success),
                    getActivity().getString(R.string.ack_ok), "", null, new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(final View v) {
                    AppDialogUtils.hideAlertDialog();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Removes the observer added in onViewCreated so results no longer reach this fragment's
        // presenter after detaching.
        NotificationCenter.getSharedInstance().removeObserver(mWXShareReceiver);
        mWXShareReceiver = null;
    }

    private class WXShareBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            if(null != intent) {
                // A missing error code defaults to 1, so it never counts as success, since the
                // presenter needs exactly 0 together with a matching transaction.
                mPresenter.onInviteResponse(intent.getIntExtra("WECHAT_RESP_ERR_CODE", 1), intent.getStringExtra("WECHAT_RESP_TRANSACTION"));
            }
        }
    }
}
