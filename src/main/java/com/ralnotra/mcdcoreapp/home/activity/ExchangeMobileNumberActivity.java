/*
 * Hosts the number-change fragments, starting with ShowMobileNumberFragment, and gives them three
 * asynchronous server calls: send a code, verify a code and swap the number. Each call goes
 * through withToken, which first fetches SSO info from CustomCenter, then runs the real request
 * with its access token and reduces the VerificationCode reply to its status string. Fragments
 * call these methods on the activity and receive only that status, or null with an exception, in
 * their listener.
 */
package com.ralnotra.mcdcoreapp.home.activity;

import android.os.Bundle;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.home.fragment.ShowMobileNumberFragment;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.customer.CustomerProfile;
import com.ralnotra.sdk.sso.CustomCenter;
import com.ralnotra.sdk.sso.model.SSOInfo;
import com.ralnotra.sdk.sso.model.VerificationCode;

/**
 * Changing the customer's mobile number: shows the current number, then the verification of the
 * old number and the submission of the new one (its fragments); the code requests go to the
 * loyalty sign-on server with a fresh client token.
 */
public class ExchangeMobileNumberActivity extends McDBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackIcon();
        replaceFragment(new ShowMobileNumberFragment(), null, 0, 0, 0, 0);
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
        return AppCoreConstants.NavigationActivity.EXCHANGE_MOBILE_NUMBER;
    }

    /**
     * A single request that needs an access token. withToken supplies both the token and the
     * listener that receives the raw VerificationCode.
     */
    private interface TokenCall {
        void run(String accessToken, AsyncListener<VerificationCode> answer);
    }

    /**
     * The token fetch and the request run one after the other, so each of the three calls makes
     * two round trips. The caller's listener is called once on the token-failure path, and
     * otherwise whenever the request answers.
     */
    private void withToken(final TokenCall call, final AsyncListener<String> listener) {
        CustomCenter.getInstance().getSSOInfo(new AsyncListener<SSOInfo>() {
            @Override
            public void onResponse(SSOInfo info, AsyncToken token, AsyncException exception) {
                // No info or an error ends the call here. When the SDK gives neither info nor an
                // exception, a new "no token" AsyncException is created, so the listener always
                // receives a cause.
                if (info == null || exception != null) {
                    listener.onResponse(null, token, exception != null ? exception : new AsyncException("no token"));
                    return;
                }
                call.run(info.getAccess_token(), new AsyncListener<VerificationCode>() {
                    @Override
                    public void onResponse(VerificationCode code, AsyncToken t, AsyncException e) {
                        // Only the status string reaches the caller. A null reply gives null, and
                        // the request's own token and exception are passed on unchanged.
                        listener.onResponse(code == null ? null : code.getStatus(), t, e);
                    }
                });
            }
        });
    }

    /**
     * mobile and type go to CustomCenter.smsSend unchanged, together with the freshly fetched
     * token.
     */
    public void smsSend(final String mobile, final int type, AsyncListener<String> listener) {
        withToken(new TokenCall() {
            @Override
            public void run(String accessToken, AsyncListener<VerificationCode> answer) {
                CustomCenter.getInstance().smsSend(accessToken, mobile, type, answer);
            }
        }, listener);
    }

    /**
     * Uses the same type convention as smsSend, and the code is forwarded exactly as the user
     * typed it.
     */
    public void smsVerify(final String mobile, final String code, final int type, AsyncListener<String> listener) {
        withToken(new TokenCall() {
            @Override
            public void run(String accessToken, AsyncListener<VerificationCode> answer) {
                CustomCenter.getInstance().smsVerify(accessToken, mobile, code, type, answer);
            }
        }, listener);
    }

    /**
     * The profile is read once, before the token fetch. The request sends the profile's user id
     * and current mobile number along with the new number and the code. Neither the module nor the
     * profile is checked here, so this must be called while a customer is signed in.
     */
    public void exchangePhone(final String newMobile, final String code, AsyncListener<String> listener) {
        CustomerModule module = ModuleManager.getModule(CustomerModule.NAME);
        final CustomerProfile profile = module.getCurrentProfile();
        withToken(new TokenCall() {
            @Override
            public void run(String accessToken, AsyncListener<VerificationCode> answer) {
                CustomCenter.getInstance().exchangePhone(accessToken, profile.getUserId(), profile.getMobileNumber(),
                        newMobile, code, answer);
            }
        }, listener);
    }
}
