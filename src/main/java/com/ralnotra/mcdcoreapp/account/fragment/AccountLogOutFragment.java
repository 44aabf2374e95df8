/*
 * Abstract fragment base with the shared steps for signing the current user out. onViewCreated
 * reads the saved social network id, and logoutUser depends on it, so subclasses must call
 * logoutUser only after the view exists. logoutUser clears local login state and the basket, signs
 * out of the social channel and the cloud push service, and refreshes the mobile-order pilot
 * state. Last, it hands off to the customer module, which reports the result through the caller's
 * listener. onDestroy disconnects the Google API client if one is connected.
 */
package com.ralnotra.mcdcoreapp.account.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import com.google.android.gms.common.api.GoogleApiClient;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.home.util.HomeHelper;
import com.ralnotra.mcdcoreapp.home.util.MomentsHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.mcdcoreapp.push.module.CloudPushHelper;
import com.ralnotra.mcdcoreapp.social.SocialLoginAuthenticatorInterface;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.services.data.LocalDataManager;

/**
 * Account log out fragment class, this fragment has common functions of logging out the user.
 */
public abstract class AccountLogOutFragment extends McDBaseFragment implements View.OnClickListener {

    private static final String TAG = "AccountLogOutFragment";
    private GoogleApiClient mGoogleApiClient;
    private int mSocialLoginType;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read once per view creation; before this runs the field holds the int default 0.
        mSocialLoginType = LocalDataManager.getSharedInstance().getPrefSavedSocialNetworkId();
    }

    /**
     * Common code for logging out a user.
     *
     * @param asyncListener listener notified when the customer module finishes the logout
     */
    void logoutUser(AsyncListener<Void> asyncListener) {
        //Clear Registered flag to re-register again to show call and visit counter
        MomentsHelper.resetRegistrationFlagForceFully();
        AccountHelper.saveLoggedInStatus(false);
        OrderingManager.getInstance().clearBasket();
        // Social LogOut
        String socialLoginChannel = AppCoreUtils.getSocialChannel(mSocialLoginType);
        // When getSocialChannel returns null for the saved id, the social sign-out is skipped.
        if (socialLoginChannel != null) {
            //create a instance of the social login helper class
            SocialLoginAuthenticatorInterface socialLoginAuthenticatorInterface =
                    (SocialLoginAuthenticatorInterface) AppCoreUtils.getClassInstance(socialLoginChannel);
            // The channel string names a class that is created by reflection and cast; a class
            // that does not implement SocialLoginAuthenticatorInterface throws ClassCastException
            // here.
            socialLoginAuthenticatorInterface.logoutUser(getActivity());
        }

        // An UnsupportedOperationException from the push sign-out is logged and swallowed, so the
        // remaining logout steps still run.
        try {
            //sign out of the cloud push service.
            CloudPushHelper.getCloudPushHelper().signOut(null);
        } catch (UnsupportedOperationException unsupportedOperationException) {
            Log.e(CloudPushHelper.class.getSimpleName(), unsupportedOperationException.getMessage(),
                    unsupportedOperationException);
        }

        if (HomeHelper.isMobileOrderSupported()) {
            OrderHelper.fetchCurrentPilotStateFromLocation(getActivity());
        }

        // This is the only step that reports back; all local clean-up above has already happened,
        // whatever the backend logout returns.
        CustomerModule customerModule = (CustomerModule) ModuleManager
                .getModule("Customer");
        customerModule.logout(asyncListener);
    }

    @Override
    public void onDestroy() {
        try {
            if (null != mGoogleApiClient && mGoogleApiClient.isConnected()) {
                mGoogleApiClient.disconnect();
            }
        } catch (IllegalStateException illegalException) {
            // Swallowing this keeps super.onDestroy reachable even if disconnecting fails.
            Log.d(TAG, illegalException.getLocalizedMessage(), illegalException);
        }
        super.onDestroy();
    }
}
