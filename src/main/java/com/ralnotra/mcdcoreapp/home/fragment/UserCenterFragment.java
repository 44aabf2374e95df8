/*
 * Shows the signed-in user's account page and handles its actions: editing the profile, changing
 * the phone number, account security, clearing the cache, about, and logging out. When the page
 * resumes, it fills the name, phone and cache size from local storage. It then asks for the member
 * detail, and the reply is posted to mHandler, which updates the name and invite code on the main
 * thread or handles an expired token. Every click goes through onClick. The logout and clear-cache
 * choices open a confirmation dialog held in the shared dialog field before anything is changed.
 * Logout clears local data through logoutUser, which calls the customer module and then the
 * account server, and finally finishes the host activity.
 */
package com.ralnotra.mcdcoreapp.home.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.common.activity.WebActivity;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.model.DataSourceHelperModel;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.common.util.ClearCache;
import com.ralnotra.mcdcoreapp.common.util.DataPassUtils;
import com.ralnotra.mcdcoreapp.home.activity.AboutMcdActivity;
import com.ralnotra.mcdcoreapp.home.activity.AccountDetailActivity;
import com.ralnotra.mcdcoreapp.home.activity.AccountSecurityActivity;
import com.ralnotra.mcdcoreapp.home.activity.BindWeChatActivity;
import com.ralnotra.mcdcoreapp.home.util.GlideCacheUtil;
import com.ralnotra.mcdcoreapp.home.util.HomeHelper;
import com.ralnotra.mcdcoreapp.home.util.MomentsHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.customer.CustomerProfile;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.services.data.LocalDataManager;
import com.ralnotra.sdk.sso.CustomCenter;
import com.ralnotra.sdk.sso.model.MemberDetail;
import com.ralnotra.sdk.sso.model.MemberDetailResponse;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class UserCenterFragment extends McDBaseFragment implements View.OnClickListener{
    private static final String CONFIG_TNC_URL = "urls.terms_and_conditions.zh_url";
    private static final String CONFIG_PRIVACY_URL = "urls.privacy_policy.zh_url";
    private static final String CONFIG_FEEDBACK_URL = "urls.feedback_url.zh_url";

    /**
     * Host activity, set in onAttach. The cast means any host that is not a McDBaseActivity fails
     * with a ClassCastException on attach. The field is used for inflating, starting screens and
     * finishing.
     */
    private McDBaseActivity mActivity;
    private FrameLayout mBackLayout;
    private McDTextView mAccountName;
    private RelativeLayout mAccountContainer;
    private RelativeLayout mAccountPsdContainer;
    private McDTextView cacheSizeTv;
    private RelativeLayout mAboutmcdContainer;
    private McDTextView mModifyUserinfo;
    private RelativeLayout mLogoutContainer;
    /**
     * Shared by the logout and clear-cache dialogs; opening one replaces the reference, so the
     * close, cancel and confirm listeners dismiss whichever dialog was created last.
     */
    private AlertDialog dialog;
    private RelativeLayout cancelAccountRl;
    private McDTextView phoneTv;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (McDBaseActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.activity_account_detail, container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    /**
     * Looks up the views in the inflated layout and registers this fragment as their click
     * listener, so all taps go through onClick. It must run before setData or the handler touch
     * the text views, which is why onViewCreated calls it first.
     */
    private void initView(View view) {
        mAccountName = view.findViewById(R.id.account_name);

        mAccountContainer = view.findViewById(R.id.account_container);
        mAccountContainer.setOnClickListener(this);

        mAccountPsdContainer = view.findViewById(R.id.account_psd_container);
        mAccountPsdContainer.setOnClickListener(this);

        mAboutmcdContainer = view.findViewById(R.id.aboutmcd_container);
        mAboutmcdContainer.setOnClickListener(this);

        mLogoutContainer = view.findViewById(R.id.logout_container);
        mLogoutContainer.setOnClickListener(this);

        mModifyUserinfo = view.findViewById(R.id.modify_user_info);
        mModifyUserinfo.setOnClickListener(this);

        cacheSizeTv = view.findViewById(R.id.mcd_cache_size);
        cacheSizeTv.setOnClickListener(this);

        mBackLayout = view.findViewById(R.id.tool_bar_back);
        mBackLayout.setOnClickListener(this);

        phoneTv = view.findViewById(R.id.tv_phone);
        phoneTv.setOnClickListener(this);

        cancelAccountRl = view.findViewById(R.id.account_safe_container);
        cancelAccountRl.setOnClickListener(this);
    }

    /**
     * Fills the header from local values only: the stored display phone number (null if none is
     * saved), the account username, and the current image cache size. If no user is logged in it
     * changes nothing, so the layout's defaults stay.
     */
    private void setData() {
        if (AccountHelper.isUserLoggedIn()) {
            String phoneNum = LocalDataManager.getSharedInstance().getString("DISPLAY_MOBILE_NUMBER", null);
            String username = AccountHelper.getUsername();
            phoneTv.setText(phoneNum);
            mAccountName.setText(username);
            cacheSizeTv.setText(GlideCacheUtil.getInstance().getCacheSize(mActivity));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the locally stored values at once. The name may change later, when the member
        // detail reply reaches mHandler.
        setData();
        refresh();
        setData();
    }

    /**
     * Requests the member detail with the current profile's token, mobile number and social user
     * id. Only two statuses are handled: "0" sends what=1 with the detail, and "2" sends what=2. A
     * null response or any other status sends nothing, so the name shown by setData stays. UI work
     * is left to mHandler rather than done in the listener.
     */
    private void refresh() {
        if (!AccountHelper.isUserLoggedIn()) {
            return;
        }
        // Unlike the handler, this does not check the module or profile for null, so it relies on
        // a logged-in user having a current profile.
        CustomerModule mCustomerModule  = (CustomerModule) ModuleManager.getModule("Customer");
        CustomerProfile customerProfile = mCustomerModule.getCurrentProfile();
        CustomCenter.getInstance().getMemberDetail(customerProfile.getCToken(),
                customerProfile.getMobileNumber(), customerProfile.getSocialUserID(),
                new AsyncListener() {
                    @Override
                    public void onResponse(Object data, AsyncToken token, AsyncException exception) {
                        handleMemberDetailResponse((MemberDetailResponse) data, token, exception);
                    }

                    public void handleMemberDetailResponse(final MemberDetailResponse response, final AsyncToken token, final AsyncException exception) {
                        if (response != null) {
                            if (response.getStatus().equals("0")) {
                                // The loading indicator is stopped only on the success status.
                                AppDialogUtils.stopActivityIndicator();
                                MemberDetail detail = response.getData();
                                Message message = mHandler.obtainMessage();
                                message.what = 1;
                                message.obj = detail;
                                mHandler.sendMessage(message);
                            } else if (response.getStatus().equals("2")) {//token失效
                                mHandler.sendEmptyMessage(2);
                            }
                        }
                    }
                });
    }

    /**
     * Created when the fragment is constructed, so it is bound to that thread's looper, and
     * messages from the network listener run there. what=1 carries a MemberDetail in obj; what=2
     * carries nothing.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MemberDetail detail;
            switch (msg.what) {
                case 1:
                    detail = (MemberDetail) msg.obj;
                    if (detail != null) {
                        String full_name = detail.getFull_name();
                        // A non-empty full name is saved as DISPLAY_NAME and shown. An empty or
                        // null one falls back to the username, for example "" shows
                        // AccountHelper.getUsername().
                        if (!TextUtils.isEmpty(full_name)) {
                            LocalDataManager.getSharedInstance().set("DISPLAY_NAME", full_name);
                            mAccountName.setText(full_name);
                        } else {
                            String username = AccountHelper.getUsername();
                            mAccountName.setText(username);
                        }
                        CustomerModule mCustomerModule = (CustomerModule) ModuleManager.getModule("Customer");
                        if (null != mCustomerModule) {
                            CustomerProfile profile = mCustomerModule.getCurrentProfile();
                            if (null != profile) {
                                // Copies the invite code into the in-memory profile. It is skipped
                                // without error if the Customer module or its current profile is
                                // missing.
                                profile.setInviteCode(detail.getInvitecode());
                            }
                        }
                    }
                    break;
                case 2:
                    // Expired token: a relogin dialog is shown and the user data is cleared right
                    // away, without waiting for a tap. Tapping the button only closes the dialog
                    // and the host activity. A reply that arrives after the screen has gone only
                    // clears the data.
                    if (!isActivityAlive()) {
                        AccountHelper.clearUserData();
                        break;
                    }
                    // The dialog content is inflated with no parent. AppDialogUtils.showDialog
                    // then takes the view together with the relogin message and the single button
                    // label.
                    View view = mActivity.getLayoutInflater().inflate(R.layout.dialog_sign, null, false);

                    AppDialogUtils.showDialog(mActivity, view, R.drawable.popup1, getString(R.string.user_invalid_relogin), null, getString(R.string.location_iknow),
                            new View.OnClickListener() {
                                @SensorsDataInstrumented
                                @Override
                                public void onClick(View v) {
                                    AppDialogUtils.hideAlertDialog();
                                    mActivity.finish();
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                }
                            });

                    AccountHelper.clearUserData();
                    break;

            }
        }
    };

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        // Branches on the tapped view's id. Every path that reaches the end reports the click to
        // Sensors Data on the last line. Any early return must report it itself, as the network
        // check below does.
        if (view.getId() == R.id.modify_user_info) {
            AnalyticsHelper.getAnalyticsHelper().trackEventForJICE("hyzx_xgxm");
            // Without network the web page is not opened; a standard network dialog is shown
            // instead, and the click is tracked before returning.
            if (!AppCoreUtils.isNetworkAvailable()) {
                AppDialogUtils.showStardardNetWorkDialog(getActivity());
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            H5NativeFragment webFragemnt = new H5NativeFragment();
            // The page is chosen by the value passed to H5NativeFragment.setArguments. The
            // fragment object cannot travel in an Intent, so it is stored in DataPassUtils and
            // only the returned key goes to WebActivity under FRAGMENT_KEY.
            Bundle bundle = H5NativeFragment.setArguments(0);
            webFragemnt.setArguments(bundle);
            Intent intent = new Intent(mActivity, WebActivity.class);
            intent.putExtra("FRAGMENT_KEY", DataPassUtils.getInstance().putData(webFragemnt));
            mActivity.launchActivityWithAnimation(intent);
        } else if (view.getId() == R.id.aboutmcd_container) {
            AnalyticsHelper.getAnalyticsHelper().trackEventForJICE("hyzx_gy");
            startActivity(new Intent(mActivity, AboutMcdActivity.class));
        } else if (view.getId() == R.id.logout_container) {
            AnalyticsHelper.getAnalyticsHelper().trackEventForJICE("hyzx_tcdl");
            // The current order's product list decides whether the dialog warns about the basket.
            // It is read before the dialog is built and assumes getCurrentOrder() returns an
            // order.
            List<OrderProduct> mOrderProductList = OrderingManager.getInstance().getCurrentOrder().getProducts();
            dialog = new AlertDialog.Builder(mActivity).create();
            View dialogView = View.inflate(mActivity, R.layout.dialog_logout, null);
            dialog.setView(dialogView);
            dialog.setCancelable(true);
            // A ColorDrawable of 0 is fully transparent, so only the layout's own background shows
            // behind the content.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            McDTextView cancel;
            cancel = dialogView.findViewById(R.id.mcd_cancle);
            McDTextView tcdl;
            tcdl = dialogView.findViewById(R.id.mcd_continue);
            McDTextView tips;
            tips = dialogView.findViewById(R.id.mcdtv_text2);
            View closeBtn = dialogView.findViewById(R.id.close_btn);
            // The close button is optional in the layout, so it is wired only if present. Cancel,
            // continue and the tips text are used without a null check and must exist in
            // dialog_logout.
            if (closeBtn != null) {
                closeBtn.setOnClickListener(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View view) {
                        if (dialog != null)
                            dialog.dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
            }
            // Any product in the basket, for example one item, makes the warning text visible. An
            // empty basket uses INVISIBLE, which keeps the text's space so the dialog height stays
            // the same.
            if(mOrderProductList.size() != 0) {
                tips.setVisibility(View.VISIBLE);
            } else {
                tips.setVisibility(View.INVISIBLE);
            }
            dialog.show();
            // Called after show(), once the dialog has a window to adjust.
            AppDialogUtils.clearDialogBackground(dialog);
            cancel.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

            // Confirming logout empties the basket before logging out. The unread red point call
            // casts the host to AccountDetailActivity, so this branch requires that host, not just
            // any McDBaseActivity.
            tcdl.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    OrderingManager.getInstance().clearBasket();
                    logoutUser();
                    ((AccountDetailActivity)getActivity()).hideUnreadRedPoint();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

        }else if (view.getId() == R.id.bound_account_container){
            startActivity(new Intent(mActivity, BindWeChatActivity.class));
        }else if (view.getId() == R.id.mcd_cache_size){
            AnalyticsHelper.getAnalyticsHelper().trackEventForJICE("hyzx_qlhc");
            dialog = new AlertDialog.Builder(mActivity).create();
            View dialogView = View.inflate(mActivity, R.layout.dialog_clear_cache, null);
            dialog.setView(dialogView);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            McDTextView cancel;
            cancel = dialogView.findViewById(R.id.mcd_cancle);
            McDTextView tcdl;
            tcdl = dialogView.findViewById(R.id.mcd_continue);
            View closeBtn = dialogView.findViewById(R.id.close_btn);
            if (closeBtn != null) {
                closeBtn.setOnClickListener(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View view) {
                        if (dialog != null)
                            dialog.dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
            }
            dialog.show();
            AppDialogUtils.clearDialogBackground(dialog);
            cancel.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

            tcdl.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // Clears all Glide image caches and also empties the ordering basket. The size
                    // label is then set to "0MB" directly instead of being measured again.
                    GlideCacheUtil.getInstance().clearImageAllCache(mActivity);
                    OrderingManager.getInstance().clearBasket();
                    cacheSizeTv.setText("0MB");
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

        }else if (view.getId() == R.id.tool_bar_back){
            // The toolbar back button goes through the activity's normal back handling.
            mActivity.onBackPressed();
        }else if (view.getId() == R.id.tv_phone){
            mActivity.launchExchangeMobileNumber();
        }else if (view.getId() == R.id.account_safe_container){
            // Request code 9000 is matched in onActivityResult. A RESULT_OK from the security
            // screen closes this page's host activity.
            startActivityForResult(new Intent(mActivity, AccountSecurityActivity.class),9000);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    /**
     * Shows a "logging out" indicator and reads the current profile and the push registration id
     * before calling logoutUser(listener). The account server logout inside the reply handler
     * therefore uses the values of the user who was signed in, even though the handler later sets
     * the current profile to null. An empty string stands in for a missing registration id.
     */
    private void logoutUser() {
        AppDialogUtils.startActivityIndicator(getActivity(), R.string.logging_out);
        final CustomerProfile currentProfile = ((CustomerModule) ModuleManager.getModule("Customer")).getCurrentProfile();
        final String registrationId = LocalDataManager.getSharedInstance().getString("JPUSH_REGISTERATION_ID", "");

        logoutUser(new AsyncListener<Void>() {
            @Override
            public void onResponse(Void response, AsyncToken token, AsyncException exception) {
                handleLogoutResponse(response, token, exception);
            }

            // Runs whether or not the module logout reported an exception, so local data is always
            // wiped and the activity always finishes.
            public void handleLogoutResponse(final Void response, final AsyncToken token, final AsyncException exception) {
                // The invoice request cache is read before removeUserData and written back
                // afterwards if it was not empty, so it is kept across logout. An empty value is
                // not written back.
                String invoiceRequestCache = LocalDataManager.getSharedInstance().getString("INVOICE_REQUEST_CACHE", "");
                ClearCache.removeUserData(true);
                if (!TextUtils.isEmpty(invoiceRequestCache)) {
                    LocalDataManager.getSharedInstance().set("INVOICE_REQUEST_CACHE", invoiceRequestCache);
                }
                if (null != currentProfile) {
                    // Tells the account server about the logout with the saved token, social id
                    // and registration id. Its reply is ignored, and the code below does not wait
                    // for it before clearing the profile and finishing.
                    CustomCenter.getInstance().logoutUser(currentProfile.getCToken(), currentProfile.getSocialUserID(), registrationId, new AsyncListener<Boolean>() {
                        @Override
                        public void onResponse(Boolean response, AsyncToken token, AsyncException exception) {
                            handleCustomCenterLogoutResponse(response, token, exception);
                        }

                        public void handleCustomCenterLogoutResponse(final Boolean response, final AsyncToken token, final AsyncException exception) {
                        }
                    });
                }

                CustomerModule mCustomerModule = (CustomerModule) ModuleManager.getModule("Customer");
                if (null != mCustomerModule) {
                    // Sets the customer module's current profile to null once logout has been
                    // processed, so later getCurrentProfile calls see no signed-in user.
                    mCustomerModule.updateCurrentProfile(null);
                }
                mActivity.finish();
            }
        });
    }

    /**
     * Opens the screen that the activity factory maps to MANAGE_ADDRESS. FROM_MEMBER_TO_ADDRESS
     * set to true marks that it was opened from the member area.
     */
    public void launchDeliveryAddressFromMember() {
        Intent memberIntent = new Intent(mActivity, DataSourceHelperModel.getActivityFactory()
                .getClass(AppCoreConstants.NavigationActivity.MANAGE_ADDRESS));
        memberIntent.putExtra("FROM_MEMBER_TO_ADDRESS", true);
        mActivity.startActivity(memberIntent);
    }

    /**
     * Local state is reset before the network call: the moments registration flag is reset and the
     * saved logged-in status is set to false. When mobile ordering is supported, the pilot state
     * for the current location is fetched again. The listener is then passed to the Customer
     * module's logout, which calls it back.
     */
    void logoutUser(final AsyncListener<Void> listener) {
        MomentsHelper.resetRegistrationFlagForceFully();
        AccountHelper.saveLoggedInStatus(false);
        if (HomeHelper.isMobileOrderSupported()) {
            OrderHelper.fetchCurrentPilotStateFromLocation(mActivity);
        }
        CustomerModule mCustomerModule = (CustomerModule) ModuleManager.getModule("Customer");
        // The module is not null-checked here, unlike in the reply handler, so the Customer module
        // must be registered.
        mCustomerModule.logout(listener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 9000 with RESULT_OK is handled. Any other result or request code, including
        // a cancel, leaves the page open.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 9000) {
                mActivity.finish();
            }
        }
    }

}
