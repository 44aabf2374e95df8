/*
 * Drives the invite-a-friend screen for an InviteFriendView. init registers the WeChat API with
 * the app id from resources, then getData loads invite content from CustomCenter and pushes it to
 * the view on the main thread, appending the user's invite code to the share link. Each share
 * builds a WeChat webpage message, fetches the icon as bytes through Glide for the thumbnail, then
 * sends the request. Each share stores a transaction id, so onInviteResponse reports success only
 * for the latest share. init must run before sharing or getData, since both use the API object it
 * creates.
 */
package com.ralnotra.mcdcoreapp.social.presenter;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.activity.WebActivity;
import com.ralnotra.mcdcoreapp.common.fragment.McDWebFragmentWithNavBar;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.common.util.DataPassUtils;
import com.ralnotra.mcdcoreapp.home.fragment.H5NativeFragment;
import com.ralnotra.mcdcoreapp.social.view.InviteFriendView;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.customer.CustomerProfile;
import com.ralnotra.sdk.sso.CustomCenter;
import com.ralnotra.sdk.sso.model.InviteFriendsResponse;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class InviteFriendPresenter {

    private static final String RULES = "interface.ssoParams.inviteFriendRules";
    private InviteFriendView mView;
    /**
     * Holds the transaction id of the most recent share; each new share overwrites it, so a late
     * reply to an earlier share no longer matches.
     */
    private String mWechatTransaction;
    private IWXAPI mWeChatApi;
    /**
     * The Glide target of the latest icon load, cleared when that load fails.
     */
    private Target mTarget;
    private Resources mResources;

    public InviteFriendPresenter(final InviteFriendView view, final Resources resources) {
        this.mView = view;
        this.mResources = resources;
    }

    public void init() {
        final String appid = mResources.getString(R.string.wechat_api_app_id);
        mWeChatApi = WXAPIFactory.createWXAPI(mView.getActivity(), appid);
        mWeChatApi.registerApp(appid);
        getData();
    }

    public void showRules() {
        final McDWebFragmentWithNavBar webFragment = McDWebFragmentWithNavBar.newInstance();
        // The page title comes from the rules string with mode 1, and the fragment reaches
        // WebActivity through a DataPassUtils key under FRAGMENT_KEY rather than inside the
        // intent.
        Bundle bundle = webFragment.getArgumentsBundle(mView.getActivity().getString(R.string.invite_friend_rules), 1);
        webFragment.setArguments(bundle);
        final Intent intent = new Intent(mView.getActivity(), WebActivity.class);
        intent.putExtra("FRAGMENT_KEY", DataPassUtils.getInstance().putData(webFragment));
        ((BaseActivity) mView.getActivity()).launchActivityWithAnimation(intent);
    }

    public void shareToChat(final String shareLink, final String shareTitle, final String shareDesc, final String shareIcon) {
        // The session scene sends to a chat; shareToMoments differs only by using the timeline
        // scene.
        shareWechat(shareLink, shareTitle, shareDesc, shareIcon, SendMessageToWX.Req.WXSceneSession);
    }

    public void shareToMoments(final String shareLink, final String shareTitle, final String shareDesc, final String shareIcon) {
        shareWechat(shareLink, shareTitle, shareDesc, shareIcon, SendMessageToWX.Req.WXSceneTimeline);
    }

    public void onInviteResponse(int errCode, String transaction) {
        // Example: after a share stored "123", a reply with "123" and code 0 shows the success
        // dialog; code -2, another id or a null id shows nothing.
        if(null != mWechatTransaction && null != transaction &&
                mWechatTransaction.equals(transaction) && 0 == errCode) {
            mView.showShareSuccess();
        }
    }

    public void showHistory() {
        final H5NativeFragment n5Fragment = new H5NativeFragment();
        // The web page setup comes from H5NativeFragment's own argument builder with 6; the
        // hand-off to WebActivity matches showRules.
        n5Fragment.setArguments(H5NativeFragment.setArguments(6));
        final Intent intent = new Intent(mView.getActivity(), WebActivity.class);
        intent.putExtra("FRAGMENT_KEY", DataPassUtils.getInstance().putData(n5Fragment));
        ((BaseActivity) mView.getActivity()).launchActivityWithAnimation(intent);
    }

    private void shareWechat(final String shareLink, final String shareTitle, final String shareDesc, final String shareIcon, final int scene) {
        // The current time in milliseconds serves as the transaction id that onInviteResponse
        // later compares.
        mWechatTransaction = String.valueOf(System.currentTimeMillis());
        final WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareLink;
        final WXMediaMessage msgMedia = new WXMediaMessage(webpage);
        msgMedia.title = shareTitle;
        msgMedia.description = shareDesc;
        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = mWechatTransaction;
        req.message = msgMedia;
        req.scene = scene;
        // The indicator stays up while the icon downloads; either Glide callback stops it, but
        // only while the view's activity is still alive.
        AppDialogUtils.startActivityIndicator(mView.getActivity(), "");
        mTarget = Glide.with(McDonalds.getContext()).
                as(byte[].class).load(shareIcon).
                into(new SimpleTarget<byte[]>() {
                    @Override
                    public void onResourceReady(byte[] resource, Transition<? super byte[]> glideAnimation) {
                        sendShareWithThumb(resource, glideAnimation);
                    }

                    public void sendShareWithThumb(byte[] resource, Transition<? super byte[]> glideAnimation) {
                        // Sending is skipped if the screen closed during the download, so no share
                        // starts from a dead activity.
                        if(mView.isActivityAlive()) {
                            AppDialogUtils.stopActivityIndicator();
                            // The downloaded icon bytes become the message thumbnail, set only now
                            // because the request object was built before the download finished.
                            msgMedia.thumbData = resource;
                            mWeChatApi.sendReq(req);
                        }
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        Glide.with(McDonalds.getContext()).clear(mTarget);
                        if(mView.isActivityAlive()) {
                            AppDialogUtils.stopActivityIndicator();
                            mWeChatApi.sendReq(req);
                        }
                    }
                });
    }

    private void getData() {
        // The indicator covers the data request and is stopped on the main thread when the
        // response is handled.
        AppDialogUtils.startActivityIndicator(mView.getActivity(), "");
        CustomCenter.getInstance().getInviteFriendsData(new AsyncListener() {
            @Override
            public void onResponse(Object o, AsyncToken asyncToken, AsyncException e) {
                handleResponse((InviteFriendsResponse) o, asyncToken, e);
            }

            public void handleResponse(final InviteFriendsResponse response, AsyncToken token, AsyncException e) {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                // The response is posted to the main looper so view updates run on the UI thread
                // whatever thread the SDK calls back on.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(mView.isActivityAlive()) {
                            AppDialogUtils.stopActivityIndicator();
                            // With a null response the indicator still stops, but no content is
                            // shown and the buttons get no listeners.
                            if (null != response) {
                                mView.setTitle(response.getTitle());
                                mView.setSubtitle(response.getDesc());
                                mView.setImage(response.getImg());
                                final CustomerModule module = (CustomerModule) ModuleManager.getModule("Customer");
                                // Starts empty so the share link stays usable when there is no
                                // customer module, profile or invite code.
                                String inviteCode = "";
                                if (null != module) {
                                    final CustomerProfile customerProfile = module.getCurrentProfile();
                                    if (null != customerProfile && customerProfile.getInviteCode() != null) {
                                        inviteCode = customerProfile.getInviteCode();
                                    }
                                }
                                String shareLink = response.getShareLink();
                                // Example: share link L with invite code AB12 becomes LAB12; a
                                // null link stays null and is passed on as is.
                                if (shareLink != null) {
                                    shareLink = shareLink + inviteCode;
                                }
                                mView.enableInviteButtons(shareLink, response.getShareTitle(),
                                        response.getShareDesc(), response.getShareIcon());
                            }
                        }
                    }
                });
            }
        });
        // Checked right after the request starts, not on its result, so the buttons are hidden
        // even if data later arrives and wires their listeners.
        if(!mWeChatApi.isWXAppInstalled()) {
            mView.hideInviteButtons();
        }
    }
}
