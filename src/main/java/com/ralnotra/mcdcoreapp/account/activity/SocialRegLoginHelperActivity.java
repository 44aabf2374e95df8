/*
 * Runs login and registration for the screens that extend this class, both for typed credentials
 * and for a social authenticator chosen at run time. Typed logins go from login to doDefaultLogin
 * and then authenticate. Social logins go from registerViaSocialChannel to the authenticator, back
 * through onLoginSuccess(SocialLoginResponse), and on to doSocialLogin or doSocialRegistration.
 * Registration opens an extra-details screen, and its result returns through onActivityResult to
 * continueRegistration and registerOnServer. A successful authentication passes through
 * handleSuccessfulResponse, updateSocialLoginResponse and checkProfile, then saves credentials,
 * posts LOGIN_COMPLETED and runs the location and push step. onLoginSuccess() then picks the next
 * screen from AccountHelper's post-login type. Social identifiers are kept in fields between the
 * extra-details request and its result, and in LocalDataManager so that restartLogin can rebuild
 * parameters after a token refresh.
 */
package com.ralnotra.mcdcoreapp.account.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.account.util.LocationHelper;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.activity.SplashActivity;
import com.ralnotra.mcdcoreapp.common.util.AccessibilityUtil;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.common.util.LocationUtil;
import com.ralnotra.mcdcoreapp.common.util.PermissionUtil;
import com.ralnotra.mcdcoreapp.config.BuildAppConfig;
import com.ralnotra.mcdcoreapp.home.util.HomeHelper;
import com.ralnotra.mcdcoreapp.home.util.MomentsHelper;
import com.ralnotra.mcdcoreapp.order.activity.OrderActivity;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.push.module.CloudPushHelper;
import com.ralnotra.mcdcoreapp.social.SocialLoginAuthenticatorInterface;
import com.ralnotra.mcdcoreapp.social.callback.SocialLoginCallbackManager;
import com.ralnotra.mcdcoreapp.social.model.SocialLoginResponse;
import com.ralnotra.mcduikit.widget.McDEditText;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.connectors.middleware.MWException;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.customer.CustomerProfile;
import com.ralnotra.sdk.modules.customer.OptIn;
import com.ralnotra.sdk.modules.models.AuthenticationParameters;
import com.ralnotra.sdk.modules.models.NotificationPreferences;
import com.ralnotra.sdk.modules.models.SocialNetwork;
import com.ralnotra.sdk.services.configuration.Configuration;
import com.ralnotra.sdk.services.data.LocalDataManager;
import com.ralnotra.sdk.services.network.SessionManager;
import com.ralnotra.sdk.services.notifications.NotificationCenter;
import com.ralnotra.sdk.sso.CustomCenter;
import com.ralnotra.sdk.sso.model.SSOInfo;
import com.ralnotra.sdk.utils.ListUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * this class contains common code for login and registration screens,
 * It also handles Social Login and Registration.
 */

public abstract class SocialRegLoginHelperActivity extends BaseActivity implements LocationHelper.OnLoginSuccessListener, SocialLoginCallbackManager {
    protected static final String TAG = "SocialRegLoginHelper";
    /**
     * Request code for the final login step; a RESULT_OK for it reaches onLoginSuccess() only when
     * a social authenticator exists.
     */
    private static final int RC_FINAL_STEP = 1;
    /**
     * The middleware error codes below are compared with AsyncException.getErrorCode() in
     * checkUnverifiedUser and isUserExists.
     */
    private static final int UNVERIFIED_EMAIL_CODE = -2219;
    /**
     * Permission results with this request code go to the social authenticator in
     * onRequestPermissionsResult, and only when one exists.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 115;
    /**
     * This code and INVALID_CREDENTIALS_CODE together make isUserExists true, which turns a failed
     * social login into social registration.
     */
    private static final int SOCIAL_LOGIN_UNREGISTERED_USER = -2216;
    private static final int UNVERIFIED_MOBILE_CODE = -2213;
    private static final int UNIDENTIFIED_CUSTOMER = -2111;
    private static final int INVALID_CREDENTIALS_CODE = -1004;
    /**
     * Used when opening the system location settings from handleOneFinalStepActivity;
     * onActivityResult has no branch for this code, so returning from settings starts nothing in
     * this class.
     */
    private static final int LOCATION_REQUEST_CODE = 1008;
    /**
     * Request code for SocialRegExtraDetailsActivity; its result is checked in onActivityResult to
     * either continue or cancel social registration.
     */
    private static final int EXTRA_SOCIAL_DATA = 5001;
    /**
     * mUserID through mLastName hold the social registration data saved by doSocialRegistration
     * and read back by continueRegistration once the extra-details screen returns.
     */
    private String mUserID;
    private String mToken;
    private int mSocialNetworkID;
    private String mEmail;
    private String mFirstName;
    private String mLastName;
    /**
     * Set by registerViaSocialChannel and null until then. Whether it is null decides how
     * onActivityResult routes results. It is logged out on social errors, disconnected in onStop
     * and cleaned up in onDestroy.
     */
    private SocialLoginAuthenticatorInterface mSocialAuthenticator;
    /**
     * Created in onCreate with this activity as its listener; initializePush delegates to it once
     * fine location permission is granted.
     */
    private LocationHelper mLocationHelper;
    /**
     * Only read and written through the protected accessor pair near the end; no method of this
     * class changes it by itself.
     */
    private boolean mAutoLoginPerformed;
    /**
     * Remembered by registerViaSocialChannel because the social result comes back later,
     * asynchronously, through onLoginSuccess(SocialLoginResponse), which needs to know whether to
     * log in or register.
     */
    private boolean isLogin;
    /**
     * Never assigned in this class. checkProfile shows the temporary-password error on it, and
     * resendVerificationEmail reads its trimmed text to choose between the SMS and the email
     * success message.
     */
    McDEditText mEmailPhone;
    /**
     * Looked up in onCreate and looked up again on every authenticate call. doProfileUpdate,
     * resendVerificationEmail and registerOnServer use whichever instance was stored last.
     */
    private CustomerModule mCustomerModule;


    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The parent setup runs first, before the module lookup and the helper creation below.
        super.onCreate(savedInstanceState);
        // The lookup is by the name "Customer", and the cast requires that the registered module
        // be a CustomerModule.
        mCustomerModule = (CustomerModule) ModuleManager.getModule("Customer");
        // The helper receives this activity so that it can report location and push results back
        // here.
        mLocationHelper = new LocationHelper(this);
    }

    /**
     * method to initiate login/Registration via social channel.
     *
     * @param isLogin       : to check if it is to perform login or registration
     * @param socialChannel : channel through which we perform social operation(Facebook, Google)
     */
    protected void registerViaSocialChannel(boolean isLogin, String socialChannel) {
        // The flag is stored before the network check, so it reflects the latest request even when
        // the request stops here.
        this.isLogin = isLogin;
        // Without network, no authenticator is created and the connectivity notification is shown.
        if (AppCoreUtils.isNetworkAvailable()) {
            // The authenticator class is instantiated from the channel string by
            // AppCoreUtils.getClassInstance; a null result leads to the same connectivity
            // notification as a missing network.
            mSocialAuthenticator = (SocialLoginAuthenticatorInterface) AppCoreUtils.getClassInstance(socialChannel);
            // This activity is passed in both argument positions. Results arrive through the
            // SocialLoginCallbackManager methods implemented here.
            if (mSocialAuthenticator != null)
                mSocialAuthenticator.authenticateUser(this, this);
            else
                showErrorNotification(R.string.error_no_network_connectivity, false, true);
        } else
            showErrorNotification(R.string.error_no_network_connectivity, false, true);

    }

    /**
     * method to perform operation on Succesful social login.
     *
     * @param socialLoginResponse social login response from
     *                            {@link SocialLoginAuthenticatorInterface} implementation.
     */
    @Override
    public void onLoginSuccess(SocialLoginResponse socialLoginResponse) {
        // Both branches pass the same six response values. The registration branch makes no server
        // call until the extra-details screen returns, while the login branch authenticates at
        // once.
        if (isLogin)
            doSocialLogin(socialLoginResponse.getChannelID(), socialLoginResponse.getToken(), socialLoginResponse.getUserID(),
                    socialLoginResponse.getEmailID(), socialLoginResponse.getFirstName(), socialLoginResponse.getLastName());

        else
            doSocialRegistration(socialLoginResponse.getChannelID(), socialLoginResponse.getToken(), socialLoginResponse.getUserID(),
                    socialLoginResponse.getEmailID(), socialLoginResponse.getFirstName(), socialLoginResponse.getLastName());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onErrorResponse(int errorResponseCode) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onErrorResponse(String errorResponseMessage) {
        // Delegating to showSocialError means a string error also logs the social user out and
        // stops any running progress indicator.
        showSocialError(errorResponseMessage);
    }


    /**
     * shows a dialog with social error description
     *
     * @param errorDescription error message to be shown to user.
     */
    protected void showSocialError(String errorDescription) {
        // Every social error logs the authenticator's user out, so the next attempt begins a new
        // social session.
        if (mSocialAuthenticator != null) {
            mSocialAuthenticator.logoutUser(this);
        }

        // Indicators are stopped here because errors can arrive while one started by
        // doDefaultLogin, doSocialLogin or doSocialRegistrationExtended is still showing.
        AppDialogUtils.stopAllActivityIndicators();
        // The error is shown as a notification, unlike showSocialInlineError, which writes it into
        // the layout.
        showErrorNotification(errorDescription, false, true);
    }

    /**
     * shows inline error social error description
     *
     * @param errorDescription error message to be shown to user.
     */
    private void showSocialInlineError(String errorDescription) {
        // Same logout as showSocialError, so both error styles leave the social session closed.
        if (mSocialAuthenticator != null) {
            mSocialAuthenticator.logoutUser(this);
        }
        AppDialogUtils.stopAllActivityIndicators();
        // If the current layout has no error_layout view, only the logout and the indicator stop
        // take place, and no message is shown.
        View errorLayout = findViewById(R.id.error_layout);
        if (errorLayout != null) {
            errorLayout.setVisibility(View.VISIBLE);
            ((McDTextView) findViewById(R.id.mcd_error_text_login)).setText(errorDescription);
            // With accessibility enabled, the error is announced with the acs_error_string prefix,
            // passing 4000 to announceErrorAccessibility, and focus moves to the email_phone
            // field.
            if(AccessibilityUtil.isAccessibilitySettingsEnabled()){
                AccessibilityUtil.announceErrorAccessibility(getString(R.string.acs_error_string)+" "+errorDescription,
                        4000);
                AccessibilityUtil.sendFocusChangeEvent(findViewById(R.id.email_phone));
                // The focus-change event is sent first, then the field requests focus, so
                // assistive services move to the input that has to be corrected.
                findViewById(R.id.email_phone).requestFocus();
            }
        }
    }


    /**
     * method to perform login when app credentials are entered.
     *
     * @param emailOrPhone user's email or mobile number
     * @param passwordText field holding the user's password
     */
    protected void login(String emailOrPhone, McDEditText passwordText) {
        // Only the password is trimmed here; emailOrPhone is passed on as given.
        String password = AppCoreUtils.getTrimmedText(passwordText);
        login(emailOrPhone, password);
    }

    /**
     * method to perform login when app credentials are entered.
     *
     * @param emailOrPhone email or mobile number
     * @param password     user's password
     */
    protected void login(@NonNull String emailOrPhone, @NonNull String password) {
        if (AppCoreUtils.isNetworkAvailable()) {
            AuthenticationParameters params = new AuthenticationParameters();
            params.setUserName(emailOrPhone);
            if (BuildAppConfig.isMobileEmailLoginAllowed() && TextUtils.isDigitsOnly(emailOrPhone)) {
                params.setEmailAddress("");
            } else {
                params.setEmailAddress(emailOrPhone);
            }
            params.setPassword(password);
            // The network check has already passed, so doDefaultLogin goes straight to the server
            // call.
            doDefaultLogin(params);
        } else {
            showErrorNotification(R.string.error_no_network_connectivity, false, true);
        }

    }

    /**
     * method to perform default login.
     *
     * @param authenticationParameters authentication parameter of Customer module.
     */
    protected void doDefaultLogin(AuthenticationParameters authenticationParameters) {
        // The indicator started here is stopped by the error handlers, by dialogs, or later in the
        // success path.
        AppDialogUtils.startActivityIndicator(this, R.string.logging);
        authenticate(authenticationParameters);
    }

    /**
     * authenticate user's entered credentials for social channel.
     *
     * @param socialNetwork the social network to use for authentication
     * @param token         the authentication token obtained from a social channel.
     * @param userId        the user's id fetched from social channel.
     * @param userEmail     the user's email id fetched from social channel.
     * @param firstName     the user's first name fetched from social channel.
     * @param lastName      the user's last name fetched from social channel.
     */
    private void doSocialLogin(@NonNull SocialNetwork socialNetwork,
                               @NonNull String token, @NonNull String userId, @NonNull String userEmail,
                               @NonNull String firstName, @NonNull String lastName) {
        // Unwraps the network to its numeric ID and uses the int overload, so both entry points
        // build identical requests.
        doSocialLogin(socialNetwork.getSocialNetworkID(), token, userId, userEmail, firstName, lastName);
    }

    /**
     * authenticate user's entered credentials for social channel.
     *
     * @param socialNetworkID the social network id to use for authentication
     * @param token           the authentication token obtained from a social channel.
     * @param userId          the user's id fetched from social channel.
     * @param userEmail       the user's email id fetched from social channel.
     * @param firstName       the user's first name fetched from social channel.
     * @param lastName        the user's last name fetched from social channel.
     */
    private void doSocialLogin(int socialNetworkID,
                               @NonNull String token, @NonNull String userId, @NonNull String userEmail,
                               @NonNull String firstName, @NonNull String lastName) {
        if (AppCoreUtils.isNetworkAvailable()) {
            AppDialogUtils.startActivityIndicator(this, R.string.logging);
            AuthenticationParameters authenticationParameters = new AuthenticationParameters();
            // The social email is used as the user name too, because a social login has no
            // separately typed user name.
            authenticationParameters.setUserName(userEmail);
            authenticationParameters.setEmailAddress(userEmail);
            authenticationParameters.setSocialUserID(userId);
            authenticationParameters.setUsingSocialLogin(true);
            authenticationParameters.setSocialAuthenticationToken(token);
            authenticationParameters.setSocialServiceID(socialNetworkID);

            // This profile is not sent to the server. authenticate keeps it for its callback,
            // where a refresh token on it can trigger the retry for code -2104, and its fields
            // feed social registration when the user is not registered.
            CustomerProfile socialProfile = new CustomerProfile();
            socialProfile.setFirstName(firstName);
            socialProfile.setLastName(lastName);
            socialProfile.setEmailAddress(userEmail);
            socialProfile.setSocialUserID(userId);
            socialProfile.setSocialServiceAuthenticationID(socialNetworkID);
            socialProfile.setUsingSocialLogin(true);
            socialProfile.setSocialAuthenticationToken(token);

            authenticate(authenticationParameters, socialProfile);
        } else {
            showErrorNotification(R.string.error_no_network_connectivity, false, true);
        }
    }

    /**
     * checks if user details are blank to show dialog
     *
     * @param profile profile saved in local after login.
     * @return true if user is not present else false.
     */
    private boolean checkUserInformationIsBlank(CustomerProfile profile) {
        // A returned profile with an empty user name is treated by handleSuccessfulResponse as a
        // failed login, even though the server reported no exception.
        return AppCoreUtils.isEmpty(profile.getUserName());
    }

    /**
     * authenticate user's entered credentials.
     *
     * @param authenticationParameters authentication parameter of Customer module.
     */
    private void authenticate(@NonNull AuthenticationParameters authenticationParameters) {
        // A null profile turns off both the refresh-token retry and the switch to social
        // registration inside the callback.
        authenticate(authenticationParameters, null);
    }

    /**
     * authenticate user's entered credentials.
     *
     * @param authenticationParameters authentication parameter of Customer module..
     * @param profile                  profile saved in local after login.
     */
    private void authenticate(@NonNull final AuthenticationParameters authenticationParameters, @Nullable final CustomerProfile profile) {
        mCustomerModule = (CustomerModule) ModuleManager.getModule("Customer");
        // The call is asynchronous; every outcome, including the retry, is decided inside the
        // listener.
        mCustomerModule.authenticate(authenticationParameters, new AsyncListener<CustomerProfile>() {
            @Override
            public void onResponse(CustomerProfile customerProfile, AsyncToken token, AsyncException exception) {
                if (exception != null) {
                    // -2104: the auth token is no longer valid, retry with the refresh token when there is one
                    if(exception.getErrorCode() == -2104) {
                        // A retry needs both a profile and a non-empty refresh token; otherwise
                        // the expired-token error is handled like any other failure.
                        if(profile != null && !TextUtils.isEmpty(profile.getcRefreshToken())) {
                            restartLogin(profile.getcRefreshToken(), profile);
                        } else {
                            handleFailureResponse(exception, authenticationParameters, profile);
                        }
                        // The return keeps the expired-token case from also reaching the general
                        // failure call below, which would report the error twice.
                        return;
                    }
                    handleFailureResponse(exception, authenticationParameters, profile);
                } else if (customerProfile != null) {
                    // The request parameters and the locally built profile are passed on together
                    // with the server profile, because the success path copies the social fields
                    // and credentials from the request.
                    handleSuccessfulResponse(authenticationParameters, profile, customerProfile);
                } else {
                    // With neither an exception nor a profile, LOGIN_COMPLETED is posted first,
                    // then the generic login error is shown.
                    NotificationCenter.getSharedInstance().postNotification("LOGIN_COMPLETED");
                    showSocialError(getString(R.string.invalid_login_error_100000));
                }
            }
        });
    }

    /**
     * refreshes the SSO token and retries the social login with the stored social account.
     *
     * @param refreshToken token used to obtain a new access token
     * @param profile      profile that receives the new tokens
     */
    private void restartLogin(String refreshToken, final CustomerProfile profile) {
        // The refresh runs through CustomCenter, and its result comes back asynchronously to the
        // listener below.
        CustomCenter.getInstance().refreshToken(refreshToken, new AsyncListener<SSOInfo>() {
            @Override
            public void onResponse(SSOInfo o, AsyncToken token, AsyncException exception) {
                SSOInfo ssoInfo = o;
                if(ssoInfo != null) {
                    String token1 = ssoInfo.getAccess_token();
                    String refreshToken1 = ssoInfo.getRefresh_token();
                    // The new access and refresh tokens are written to the profile and pushed to
                    // the module as the current profile before the login is retried.
                    profile.setCToken(token1);
                    profile.setcRefreshToken(refreshToken1);
                    ((CustomerModule)ModuleManager.getModule("Customer")).updateCurrentProfile(profile);
                    // The retry parameters are rebuilt from values that updateSocialLoginResponse
                    // or successfulRegistration saved in LocalDataManager, not from the original
                    // request.
                    AuthenticationParameters authenticationParameters = new AuthenticationParameters();
                    authenticationParameters.setUsingSocialLogin(true);
                    authenticationParameters.setSocialServiceID(LocalDataManager.getSharedInstance().getPrefSavedSocialNetworkId());
                    authenticationParameters.setSocialAuthenticationToken(token1);
                    authenticationParameters.setSocialUserID(LocalDataManager.getSharedInstance().getString("SOCIAL_USER_ID",null));
                    authenticationParameters.setUserName(LocalDataManager.getSharedInstance().getString("SOCIAL_ACCOUNT",null));
                    // Allowing social login without email lets the retry succeed when the saved
                    // account has no email address.
                    authenticationParameters.setAllowSocialLoginWithoutEmail(true);
                    // The single-argument authenticate passes a null profile, so a second -2104
                    // goes straight to handleFailureResponse. The refresh-and-retry therefore
                    // happens at most once per login.
                    authenticate(authenticationParameters);
                } else {
                    NotificationCenter.getSharedInstance().postNotification("LOGIN_COMPLETED");
                    // When the refresh returns nothing, the refresh error's message is used if
                    // there is one, otherwise the generic login error.
                    showSocialError(exception != null ? exception.getLocalizedMessage() : getString(R.string.invalid_login_error_100000));
                }
            }
        });
    }

    /**
     * checks authentication exceptions accordingly to show error messages.
     *
     * @param exception                authentication error from customer service.
     * @param authenticationParameters authentication parameter of Customer module.
     * @param profile                  profile saved in local after login.
     */
    private void authenticationErrorHandler(AsyncException exception, @NonNull AuthenticationParameters authenticationParameters, @Nullable CustomerProfile profile) {
        // All four conditions must hold. For example, a social login answered with -2216 logs the
        // user out and opens social registration prefilled from the profile, while a typed login
        // answered with -1004 is not a social login and falls to the next branch.
        if (exception instanceof MWException && isUserExists(exception) && authenticationParameters.isUsingSocialLogin() && profile != null) {
            mSocialAuthenticator.logoutUser(SocialRegLoginHelperActivity.this);
            doSocialRegistration(profile.getSocialServiceAuthenticationID(), profile.getSocialAuthenticationToken(), profile.getSocialUserID()
                    , profile.getEmailAddress(), profile.getFirstName(), profile.getLastName());
        } else if (exception instanceof MWException) {
            // A temporary profile carrying only the user name and password is built so that a
            // resend dialog opened from checkUnverifiedUser has credentials to work with.
            CustomerProfile parameters = new CustomerProfile();
            parameters.setUserName(authenticationParameters.getUserName());
            parameters.setPassword(authenticationParameters.getPassword());
            checkUnverifiedUser(parameters, exception, exception.getErrorCode());
        } else {
            // On SplashActivity, non-middleware errors are stored in mAutoLoginError and
            // mAutoLoginErrorMsg instead of being shown as a dialog.
            if (this instanceof SplashActivity) {
                mAutoLoginError = true;
                mAutoLoginErrorMsg = exception.getLocalizedMessage();
            } else {
                // On every other screen the error is shown at once, which also logs out the social
                // user.
                showSocialError(exception.getLocalizedMessage());
            }
        }

    }

    /**
     * show different error type based on the errorcode.
     *
     * @param profile        profile saved in local after login.
     * @param exception      authentication error from customer service.
     * @param errorErrorCode code received after login call.
     */
    private void checkUnverifiedUser(final CustomerProfile profile, final AsyncException exception, int errorErrorCode) {
        // Each known code has its own presentation; any other code falls to the default
        // notification.
        switch (errorErrorCode) {
            case UNVERIFIED_EMAIL_CODE: {
                // The resend-email dialog is skipped for profiles flagged as social login without
                // email, because such accounts have no email address to verify.
                if (!profile.isUsingSocialLoginWithoutEmail())
                    showResendVerificationDialog(profile, R.string.resend_email_title, R.string.resend_email_message);
                break;

            }
            case UNVERIFIED_MOBILE_CODE: {

                // An unverified phone number reuses the resend dialog with the phone title and
                // message.
                showResendVerificationDialog(profile, R.string.resend_phone_title, R.string.resend_phone_message);
                break;

            }
            case UNIDENTIFIED_CUSTOMER: {
                // An unidentified customer gets the inline error next to the input instead of a
                // dialog.
                showSocialInlineError(exception.getLocalizedMessage());
                break;
            }
            case INVALID_CREDENTIALS_CODE: {
                // With mobile login allowed, this method shows nothing for invalid credentials;
                // handleFailureResponse still posts LOGIN_COMPLETED afterwards.
                if (!BuildAppConfig.isMobileEmailLoginAllowed())
                    showSocialInlineError(exception.getLocalizedMessage());
                break;
            }

            default: {
                // The default notification path also logs out any social user through
                // showSocialError.
                showSocialError(exception.getLocalizedMessage());
                break;
            }

        }
    }

    /**
     * method to check if user authentication is for facebook mobile number only.
     *
     * @param authenticationParameters authentication parameter provided by social network.
     * @return true : if user auth is from phone number, false by default.
     */
    private static boolean checkFacebookMobileOnlyUser(@NonNull AuthenticationParameters authenticationParameters) {
        // True only when the social service ID equals 2 and the user name is empty.
        return authenticationParameters.getSocialServiceID() == 2
                && AppCoreUtils.isEmpty(authenticationParameters.getUserName());
    }

    /**
     * updates the user's profile if user has authenticated via social channel.
     *
     * @param profile                  profile saved in local after login.
     * @param authenticationParameters authentication parameter provided by social network.
     */
    private void updateSocialLoginResponse(CustomerProfile profile, AuthenticationParameters authenticationParameters) {
        // The email address and the social flag are copied from the request before the profile
        // becomes the module's current profile.
        profile.setEmailAddress(authenticationParameters.getEmailAddress());
        profile.setUsingSocialLogin(authenticationParameters.isUsingSocialLogin());
        mCustomerModule.setCurrentProfile(profile);
        if (authenticationParameters.isUsingSocialLogin()) {
            // The social ID, service and token are set on the same profile object after
            // setCurrentProfile has been called.
            profile.setSocialUserID(authenticationParameters.getSocialUserID());
            profile.setSocialServiceAuthenticationID(authenticationParameters.getSocialServiceID());
            profile.setSocialAuthenticationToken(authenticationParameters.getSocialAuthenticationToken());
            // These three saved values are exactly the ones restartLogin reads back to rebuild a
            // social login after refreshing the token.
            LocalDataManager.getSharedInstance().setPrefSavedSocialNetworkId(authenticationParameters.getSocialServiceID());
            LocalDataManager.getSharedInstance().set("SOCIAL_USER_ID",authenticationParameters.getSocialUserID());
            LocalDataManager.getSharedInstance().set("SOCIAL_ACCOUNT", authenticationParameters.getUserName());
        }
        // For social logins the request carries no password, so checkProfile receives whatever
        // getPassword returns for that request.
        checkProfile(profile, authenticationParameters.getEmailAddress(), authenticationParameters.getPassword());
    }

    /**
     * Unlike authenticate, this path has no -2104 retry, and errors go straight to
     * authenticationErrorHandler, without posting LOGIN_COMPLETED or clearing the promotion
     * basket.
     */
    private void doFacebookPhoneNumberLogin(@NonNull final AuthenticationParameters authenticationParameters,
                                            @Nullable final CustomerProfile profile) {
        CustomerModule customerModule = (CustomerModule) ModuleManager
                .getModule("Customer");
        customerModule.authenticate(authenticationParameters, new AsyncListener<CustomerProfile>() {

            @Override
            public void onResponse(CustomerProfile customerProfile, AsyncToken token,
                                   AsyncException exception) {
                if (exception != null) {
                    authenticationErrorHandler(exception, authenticationParameters, profile);
                } else if (customerProfile != null) {
                    // Success takes the same update path as authenticate, but skips the blank user
                    // name check.
                    updateSocialLoginResponse(customerProfile, authenticationParameters);
                } else {
                    // An empty response shows the generic login error, without posting
                    // LOGIN_COMPLETED.
                    showSocialError(getString(R.string.invalid_login_error_100000));
                }

            }
        });
    }

    /**
     * verify current CustomerProfile's settings and perform proper actions.
     *
     * @param profile  CustomerProfile instance
     * @param email    current user's email
     * @param password current user's password
     */
    public void checkProfile(final CustomerProfile profile, String email, String password) {
        // The checks run in order: required password change first, then unverified email, then
        // saving the login. A profile needing both a password change and activation only gets the
        // password step.
        if (profile.isPasswordChangeRequired()) {
            if (BuildAppConfig.isAutologinOnPasswordResetRequired()) {
                // Auto-login configuration opens NewPasswordActivity with the entered password;
                // its result comes back with request code 9123 and is handled by
                // onActivityResultExtended.
                launchChangePassword(password);
            } else {
                // Without auto-login, the error is attached to mEmailPhone and the indicators are
                // stopped, and the login ends here.
                showError(mEmailPhone, getString(R.string.temporary_password_change), false);
                AppDialogUtils.stopAllActivityIndicators();
            }
        } else if (!profile.isEmailActivated() && !profile.isUsingSocialLoginWithoutEmail()) {
            // The user is offered a resend of the activation email unless the account is a social
            // login without email.
            showResendVerificationDialog(profile, R.string.resend_email_title, R.string.resend_email_message);

        } else if(BuildAppConfig.isMobileEmailLoginAllowed()) {
            // With mobile login allowed, the profile's user name is saved instead of the request
            // email, so a phone-number login stores the number it used.
            saveLoginInfoAndFetchFavorites(profile, profile.getUserName(), password);
        } else {
            // Otherwise the email from the request is saved as the login.
            saveLoginInfoAndFetchFavorites(profile, email, password);
        }
    }

    /**
     * shows an alert dialog to take user's input for resending email.
     *
     * @param profile      profile saved in local after login.
     * @param messageId    error message to be displayed (email unvarified/ mobile unverified).
     * @param messageTwoId second error message to be displayed (resend verification email/ resend verification mobile).
     */
    private void showResendVerificationDialog(final CustomerProfile profile, @StringRes int messageId, @StringRes int messageTwoId) {
        // The positive button resends the verification; the negative button only dismisses, except
        // in the reset-password flow.
        AppDialogUtils.showDialog(this, messageId, messageTwoId, R.string.resend, new DialogInterface.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Connectivity is checked when the button is tapped, not when the dialog is built.
                if (AppCoreUtils.isNetworkAvailable()) {
                    resendVerificationEmail(profile);
                } else {
                    showErrorNotification(R.string.error_no_network_connectivity, false, true);
                }
                // The dialog tap is passed to SensorsDataAutoTrackHelper after the app's own
                // handling.
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
        }, R.string.common_cancel, new DialogInterface.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Cancelling during the reset-password flow returns to the login screen with the
                // reset and verification notices joined into one message.
                if (AppCoreConstants.isNavigationFromResetPassword()) {
                    String message = getString(R.string.reset_password_notification) + getString(R.string.account_verify_notification_ios);
                    navigateToLoginScreen(message);
                }
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
        });
        // Indicators are stopped once the dialog is up, on every path that opens it.
        AppDialogUtils.stopAllActivityIndicators();
    }


    /**
     * Update customer's profile if it has no opt-ins or its display name opt-in is off.
     *
     * @param profile CustomerProfile instance
     */
    private void updateProfileAfterLogin(CustomerProfile profile) {
        // No opt-ins at all means an update. If opt-ins exist, an update happens only when the
        // display-name opt-in has status false. For example, [OPT_IN_DISPLAYNAME=false] leads to
        // an update, while [OPT_IN_DISPLAYNAME=true] or a list without that type leads to none.
        boolean needsUpdate = true;
        if (!ListUtils.isEmpty(profile.getOptIns())) {
            needsUpdate = false;
            for (OptIn optIn : profile.getOptIns()) {
                if ("OPT_IN_DISPLAYNAME".equalsIgnoreCase(optIn.getType())) {
                    needsUpdate = !optIn.getStatus().booleanValue();
                    break;
                }
            }
        }
        if (needsUpdate) {
            // The update reads the module's current profile, not the profile passed in.
            doProfileUpdate();
        }
    }

    /**
     * Update the profile to add display name flag
     */
    private void doProfileUpdate() {
        // The current profile's opt-ins are replaced by the one-element list from getOptIns, so
        // only the display-name opt-in is sent.
        CustomerProfile profile = mCustomerModule.getCurrentProfile();
        profile.setOptIns(getOptIns());
        mCustomerModule.updateCustomerProfile(profile, new AsyncListener<CustomerProfile>() {
            @Override
            public void onResponse(CustomerProfile customerProfile, AsyncToken token, AsyncException exception) {
                // Only a successful response updates push and the current profile; a failure
                // leaves the local profile as it was.
                if (exception == null && customerProfile != null) {
                    try {
                        // A push helper that throws UnsupportedOperationException is only logged,
                        // so the profile is still stored below.
                        CloudPushHelper.getCloudPushHelper().updateProfile();
                    } catch (UnsupportedOperationException unsupportedOperationException) {
                        Log.e("CloudPushHelper",unsupportedOperationException.getMessage(), unsupportedOperationException);
                    }
                    mCustomerModule.setCurrentProfile(customerProfile);
                }
            }
        });
    }

    /**
     * @return return the list of OptIns, for now only display name.
     */
    @NonNull
    private List<OptIn> getOptIns() {
        // The list always holds exactly one entry: the display-name opt-in with status true.
        List<OptIn> optIns = new ArrayList<>(1);
        OptIn optIn = new OptIn();
        optIn.setType("OPT_IN_DISPLAYNAME");
        optIn.setStatus(true);
        optIns.add(optIn);
        return optIns;
    }

    /**
     * request backend to resend email for login.
     *
     * @param profile profile saved in local after login.
     */
    private void resendVerificationEmail(final CustomerProfile profile) {
        // The indicator runs for the whole resend request and is stopped first in the callback.
        AppDialogUtils.startActivityIndicator(this, R.string.loading);
        mCustomerModule.resendActivation(profile, new AsyncListener<Void>() {
            @Override
            public void onResponse(Void aVoid, AsyncToken token, AsyncException exception) {
                AppDialogUtils.stopAllActivityIndicators();
                if (exception != null) {
                    showErrorNotification(exception.getLocalizedMessage(), false, true);
                } else {
                    // In the reset-password flow the user goes back to login. Otherwise an
                    // all-digit mEmailPhone gets the SMS message with the user name, and any other
                    // input gets the email message with the address.
                    if (AppCoreConstants.isNavigationFromResetPassword()) {
                        String message = getString(R.string.reset_password_notification) + "\n" + getString(R.string.resend_email_success);
                        navigateToLoginScreen(message);
                    } else if (TextUtils.isDigitsOnly(AppCoreUtils.getTrimmedText(mEmailPhone)))
                        showErrorNotification(String.format(getString(R.string.resend_sms_success),
                                profile.getUserName()), false, true);
                    else
                        showErrorNotification(String.format(getString(R.string.resend_email_success),
                                profile.getEmailAddress()), false, true);
                }
            }
        });
    }


    /**
     * navigates back to login screen.
     *
     * @param infoMessage text message to display on login screen
     */
    private void navigateToLoginScreen(String infoMessage) {
        // The message travels as the ERROR_MESSAGE extra for the login screen to display.
        Intent intent = new Intent(getApplicationContext(), MLoginActivity.class);
        intent.putExtra("ERROR_MESSAGE", infoMessage);
        launchActivityWithTopBottomAnimation(intent);
        // This screen is finished so that the login screen replaces it.
        finish();
    }

    /**
     * stores user's login credentials in local and marks the user as logged in.
     *
     * @param profile  CustomerProfile instance
     * @param email    current user's email
     * @param password current user's password
     */
    private void saveLoginInfoAndFetchFavorites(@NonNull CustomerProfile profile, @NonNull String email, @Nullable String password) {
        // The email argument may be a phone number here, since checkProfile passes the profile
        // user name when mobile login is allowed.
        AccountHelper.saveLoginInfo(email, password, profile.getFirstName(), profile.getFullname());
        LocalDataManager.getSharedInstance().set("DISPLAY_MOBILE_NUMBER", profile.getMobileNumber());
        // LOGIN_COMPLETED is posted before the LOGGED_IN flag is stored and before the location
        // step.
        NotificationCenter.getSharedInstance().postNotification("LOGIN_COMPLETED");
        AppCoreUtils.putBooleanInSharedPreference("LOGGED_IN", true);
        // The location step either finishes this screen or continues to push setup.
        manageLocationRequest();
    }

    /**
     * Navigate user to the corresponding screen post login.
     */
    public void onLoginSuccess() {
        // With post-login type OTHERS, nothing is launched or reset, and the screen only finishes.
        if (AccountHelper.getPostLoginActivity() != AppCoreConstants.ActivityType.OTHERS) {
            if (HomeHelper.isMobileOrderSupported()) {
                // The pilot state is fetched only when mobile ordering is supported, before the
                // next screen opens.
                OrderHelper.fetchCurrentPilotStateFromLocation(this);
            }
            // The gated flag chooses between the two navigation paths and is cleared below once
            // navigation is done.
            if (AppCoreConstants.isNavigationFromGatedScreen()) {
                doGatedFlow();
            } else {
                doNotGatedFlow();
            }
            try {
                // A push sign-in that throws UnsupportedOperationException is only logged, so
                // navigation continues.
                CloudPushHelper.getCloudPushHelper().performSignIn(null);
            } catch (UnsupportedOperationException unsupportedOperationException) {
                Log.e("CloudPushHelper",unsupportedOperationException.getMessage(), unsupportedOperationException);
            }
            // Resetting to OTHERS means a later call of this method launches nothing and only
            // finishes.
            AccountHelper.setPostLoginActivity(AppCoreConstants.ActivityType.OTHERS);
            AppDialogUtils.stopAllActivityIndicators();
            AppCoreConstants.setIsNavigationFromGatedScreen(false);
        }
        // The screen is finished on every path, including the OTHERS case.
        finish();
    }

    /**
     * function which takes care of ungated flow
     */
    private void doNotGatedFlow() {
        // HOME opens the home screen. A logged-in user with a current profile opens the account
        // screen. Otherwise super.finish() is called, which skips any finish override in
        // subclasses.
        if (AccountHelper.getPostLoginActivity() == AppCoreConstants.ActivityType.HOME) {
            launchHomeScreenActivity();
        } else if (mCustomerModule.getCurrentProfile() != null && AccountHelper.isUserLoggedIn()) {
            launchAccountIntent(mCustomerModule.getCurrentProfile().getFirstName());
        } else {
            super.finish();
        }
    }

    /**
     * function which takes care of gated flow
     */
    private void doGatedFlow() {
        // ORDER opens ordering, and DEALS launches nothing. Any other type sets the
        // welcome-notification flag and clears the gated flag, and only HOME then opens the home
        // screen.
        if (AccountHelper.getPostLoginActivity() == AppCoreConstants.ActivityType.ORDER) {
            launchOrderActivity();
        } else if (AccountHelper.getPostLoginActivity() != AppCoreConstants.ActivityType.DEALS) {
            AppCoreConstants.setShouldShowWelcomeNotification(true);
            AppCoreConstants.setIsNavigationFromGatedScreen(false);
            if (AccountHelper.getPostLoginActivity() == AppCoreConstants.ActivityType.HOME) {
                launchHomeScreenActivity();
            }
        }
    }


    /**
     * launches account activity.
     *
     * @param firstName current user's first name
     */
    private void launchAccountIntent(String firstName) {
        // The profile is looked up again so that a missing Customer module still leaves a null
        // profile.
        CustomerModule customerModule = (CustomerModule) ModuleManager.getModule("Customer");
        CustomerProfile profile = null;
        if (customerModule != null) {
            profile = customerModule.getCurrentProfile();
        }
        // The account screen opens only when this activity is in the foreground or the current
        // profile is a social login.
        if (isActivityForeground() || (profile != null && profile.isUsingSocialLogin())) {
            Intent accountIntent = new Intent(getApplicationContext(), AccountActivity.class);
            accountIntent.putExtra("MENU_NAME", getString(R.string.home_str));
            accountIntent.putExtra("DISPLAY_FIRST_NAME", firstName);
            // The notification type tells the account screen whether the login came from a
            // password reset or a normal login.
            if (AppCoreConstants.isNavigationFromResetPassword()) {
                accountIntent.putExtra("NOTIFICATION_TYPE", AppCoreConstants.NotificationType.RESET_PASSWORD);
            } else {
                accountIntent.putExtra("NOTIFICATION_TYPE", AppCoreConstants.NotificationType.LOGIN);
            }
            // modifyIntentForFragment may return a different intent, so its result replaces the
            // local one.
            accountIntent = modifyIntentForFragment(accountIntent);
            // The account fragment is recorded as the post-login target before the launch.
            AppCoreConstants.setPostLoginFragment(AppCoreConstants.FragmentType.ACCOUNT);
            launchActivityWithAnimation(accountIntent);
        }
    }


    /**
     * launch order activity
     */
    private void launchOrderActivity() {
        // Nothing is launched when this activity is not in the foreground.
        if (isActivityForeground()) {
            Intent orderActivityIntent = new Intent(getApplicationContext(), OrderActivity.class);
            // The home-screen navigation flag is used once: it is cleared here and passed on as
            // the NAVIGATION_FROM_HOME extra.
            if (AppCoreConstants.isNavigationFromHomeScreen()) {
                AppCoreConstants.setNavigationFromHomeScreen(false);
                orderActivityIntent.putExtra("NAVIGATION_FROM_HOME", true);
            }
            // NAVIGATION_AFTER_LOGIN is set on every order launch from this path.
            orderActivityIntent.putExtra("NAVIGATION_AFTER_LOGIN", true);
            launchActivityWithAnimation(orderActivityIntent);
        }
    }

    /**
     * starts registration for social channel, it opens another page to complete registration where you
     * you can enter your first and last name.
     *
     * @param socialNetworkID id to identify social channel.
     * @param token           the authentication token obtained from a social channel.
     * @param userId          the user's id fetched from social channel.
     * @param userEmail       the user's email id fetched from social channel.
     * @param firstName       the user's first name fetched from social channel.
     * @param lastName        the user's last name fetched from social channel.
     */

    private void doSocialRegistration(@NonNull int socialNetworkID, @NonNull String token, @NonNull String userId, String userEmail,
                                      String firstName, String lastName) {
        // The six values are kept in fields because the extra-details result arrives in
        // onActivityResult, which has no other way to reach them.
        mFirstName = firstName;
        mLastName = lastName;
        mEmail = userEmail;
        mSocialNetworkID = socialNetworkID;
        mToken = token;
        mUserID = userId;
        // The extras use the same keys that continueRegistration reads back from the result:
        // "email", "FIRST_NAME" and "LAST_NAME".
        Intent intent = new Intent(getApplicationContext(), SocialRegExtraDetailsActivity.class);
        intent.putExtra("email", userEmail);
        intent.putExtra("FIRST_NAME", firstName);
        intent.putExtra("LAST_NAME", lastName);
        // The result comes back with EXTRA_SOCIAL_DATA, and only a RESULT_OK result continues the
        // registration.
        startActivityForResult(intent, EXTRA_SOCIAL_DATA);
    }

    /**
     * creates request to register user's entered credentials.
     *
     * @param socialNetworkID id to identify social channel.
     * @param token           the authentication token obtained from a social channel.
     * @param userId          the user's id fetched from social channel.
     * @param userEmail       the user's email id fetched from social channel.
     * @param firstName       the user's first name fetched from social channel.
     * @param lastName        the user's last name fetched from social channel.
     * @param isSubscribed    whether the user opted in to communications.
     */
    private void doSocialRegistrationExtended(int socialNetworkID,
                                              @NonNull String token, @NonNull String userId, String userEmail,
                                              String firstName, String lastName, boolean isSubscribed) {
        // Two separate flags are used. The build setting sets subscribedToOffers and
        // receivePromotions, while the user's isSubscribed choice sets the communication opt-in
        // and the email preferences.
        boolean allowSubscription = BuildAppConfig.getSharedInstance().getBooleanForKey("user_interface_build.registration.subscribedToOffers");
        // The configuration is read before the network check; without network, nothing is sent.
        if (AppCoreUtils.isNetworkAvailable()) {
            AppDialogUtils.startActivityIndicator(this, R.string.registering);
            CustomerProfile profile = new CustomerProfile();
            profile.setFirstName(firstName);
            // The names and email are the merged values from continueRegistration, where the
            // user's edits take priority.
            profile.setLastName(lastName);
            profile.setEmailAddress(userEmail);
            profile.setSocialUserID(userId);
            profile.setUsingSocialLogin(true);
            profile.setSocialAuthenticationToken(token);
            profile.setSocialServiceAuthenticationID(socialNetworkID);
            profile.setSubscribedToOffers(allowSubscription);
            profile.setReceivePromotions(allowSubscription);
            profile.setOptInForCommunicationChannel(isSubscribed);

            profile.setReceivePromotions(allowSubscription);
            NotificationPreferences notificationPreferences = new NotificationPreferences();
            notificationPreferences.setEmailNotificationPreferencesEnabled(isSubscribed);
            notificationPreferences.setEmailNotificationPreferencesEverydayOffers(isSubscribed);
            notificationPreferences.setEmailNotificationPreferencesLimitedTimeOffers(isSubscribed);
            // The expiration option is an int, so the choice maps to 1 when subscribed and 0
            // otherwise.
            notificationPreferences.setEmailNotificationPreferencesOfferExpirationOption(isSubscribed ? 1 : 0);
            notificationPreferences.setEmailNotificationPreferencesYourOffers(isSubscribed);
            notificationPreferences.setEmailNotificationPreferencesPunchcardOffers(isSubscribed);
            // App notifications are enabled whatever the user chose.
            notificationPreferences.setAppNotificationPreferencesEnabled(true);

            profile.setNotificationPreferences(notificationPreferences);
            profile.setOptInForCommunicationChannel(isSubscribed);
            profile.setSubscribedToOffers(allowSubscription);
            profile.setPreferredNotification(1);

            // The request uses the module stored in mCustomerModule.
            registerOnServer(mCustomerModule, profile);
        } else {
            showErrorNotification(R.string.error_no_network_connectivity, false, true);
        }
    }

    /**
     * request server to initiate registration request.
     *
     * @param module  instance of CustomerModule Class
     * @param profile CustomerProfile instance that stores user information.
     */
    private void registerOnServer(@NonNull CustomerModule module, @NonNull final CustomerProfile profile) {
        module.register(profile, new AsyncListener<CustomerProfile>() {
            @Override
            public void onResponse(CustomerProfile o, AsyncToken token, AsyncException exception) {
                // The indicator started by doSocialRegistrationExtended is stopped before either
                // outcome is handled.
                AppDialogUtils.stopAllActivityIndicators();
                if (exception != null) {
                    showSocialError(exception.getLocalizedMessage());
                } else {
                    // The success path receives the profile that was sent, not the server's
                    // response object, so the local social token and IDs are used for the
                    // following login.
                    successfulRegistration(profile);
                }
            }
        });
    }

    /**
     * performs post operation on successful registration.
     *
     * @param userProfile profile saved in local after login.
     */
    public void successfulRegistration(CustomerProfile userProfile) {
        // A null password is saved as an empty string; the social profiles built in this class set
        // no password.
        LocalDataManager.getSharedInstance().setPrefSavedLoginPass(userProfile.getPassword() != null ? userProfile.getPassword() : "");
        LocalDataManager.getSharedInstance().setPrefSavedLogin(userProfile.getEmailAddress());
        MomentsHelper.setMomentEventTypeOccurred("register");
        // A social login without requireActivationSocial shows the all-set message and continues
        // to auto-login. When activation is needed instead, requireActivation sends the user to
        // login and stops here. Otherwise the code goes on to login without a message.
        if (userProfile.isUsingSocialLogin() && !Configuration.getSharedInstance().getBooleanForKey("requireActivationSocial")) {
            showErrorNotification(getString(R.string.youre_all_set), false, false);
        } else if (Configuration.getSharedInstance().getBooleanForKey("requireActivation")) {
            // The login screen receives the email and the REGISTER notification type so that it
            // can prompt for activation.
            Intent loginIntent = new Intent(getApplicationContext(), MLoginActivity.class);
            loginIntent.putExtra("email", userProfile.getEmailAddress());
            loginIntent.putExtra("NOTIFICATION_TYPE", AppCoreConstants.NotificationType.REGISTER);
            launchActivityWithTopBottomAnimation(loginIntent);
            finish();
            return;
        }

        // The social service ID, user ID and token are saved before logging in again with the same
        // social data.
        if (userProfile.isUsingSocialLogin()) {
            LocalDataManager.getSharedInstance().setPrefSavedSocialNetworkId(userProfile.getSocialServiceAuthenticationID());
            LocalDataManager.getSharedInstance().set("SOCIAL_USER_ID",userProfile.getSocialUserID());
            LocalDataManager.getSharedInstance().set("SOCIAL_AUTH_TOKEN",userProfile.getSocialAuthenticationToken());
            // This login does not go through the extra-details screen; doSocialLogin authenticates
            // directly.
            doSocialLogin(userProfile.getSocialServiceAuthenticationID(), userProfile.getSocialAuthenticationToken(), userProfile.getSocialUserID()
                    , userProfile.getEmailAddress(), userProfile.getFirstName(), userProfile.getLastName());
        } else {
            // Non-social registrations log in with the registered email, used as both user name
            // and email, and the password.
            AuthenticationParameters authenticationParameters = new AuthenticationParameters();
            authenticationParameters.setUserName(userProfile.getEmailAddress());
            authenticationParameters.setEmailAddress(userProfile.getEmailAddress());
            authenticationParameters.setPassword(userProfile.getPassword());
            doDefaultLogin(authenticationParameters);
        }
    }

    /**
     * {@inheritDoc}
     */
    @CallSuper
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The parent's result handling runs first.
        super.onActivityResult(requestCode, resultCode, data);
        // With an authenticator, every result is forwarded to it first, and then only the
        // extra-details and final-step codes are handled. Without one, only
        // onActivityResultExtended runs, so request code 9123 is handled only in that case.
        if (mSocialAuthenticator != null) {
            mSocialAuthenticator.onActivityResult(requestCode, resultCode, data);
            if (requestCode == EXTRA_SOCIAL_DATA) {
                // Any result other than RESULT_OK from the extra-details screen counts as a
                // cancelled registration, which also logs out the social user.
                if (resultCode == this.RESULT_OK)
                    continueRegistration(data);
                 else
                    showSocialError(getString(R.string.registration_cancelled));
            } else if (requestCode == RC_FINAL_STEP && resultCode == RESULT_OK) {
                // The final-step screen returning RESULT_OK finishes login through the post-login
                // navigation.
                onLoginSuccess();
            }
        } else {
            onActivityResultExtended(requestCode);
        }

    }

    /**
     * manages result  onActivityResult.
     *
     * @param requestCode request code to identify type of operation.
     */
    private void onActivityResultExtended(int requestCode) {
        // 9123 is the request code used when launching the change password screen
        if (requestCode == 9123) {
            // Nothing happens after a password change unless the user is now logged in. Then the
            // login finishes if a frequently visited store is available, otherwise push setup
            // starts.
            if (AccountHelper.isUserLoggedIn()) {
                if (AccountHelper.isFrequentlyVisitStoreAvailable()) {
                    onLoginSuccess();
                } else {
                    initializePush();
                }
            }
        }
    }

    /**
     * navigate user depending on whether location services are enabled.
     */
    private void manageLocationRequest() {
        // Only the push connector value tested here leads to the location and push step; any other
        // connector just finishes the screen.
        if (((String) BuildAppConfig.getSharedInstance().getValueForKey("PushConnector.connector")).equalsIgnoreCase("Adobe")) {
            // With location disabled, the final-step screen opens. With it enabled, an indicator
            // with empty text starts and push initialization follows.
            if (!LocationUtil.isLocationEnabled(getApplicationContext())) {
                AppDialogUtils.stopAllActivityIndicators();
                launchActivityWithAnimation(new Intent(getApplicationContext(), LoginFinalStepActivity.class));
                finish();
            } else {
                AppDialogUtils.startActivityIndicator(this, "");
                initializePush();
            }
        } else {
            finish();
        }
    }

    /**
     * initializes push if location permission is granted, otherwise asks for it.
     */
    protected void initializePush() {
        // Push setup needs fine location. Without it, the permission dialog is requested with code
        // 5, and onRequestPermissionsResult retries after a grant.
        if (PermissionUtil.isPermissionGranted(McDonalds.getContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            // A null helper skips push setup silently.
            if (mLocationHelper != null)
                mLocationHelper.initializePush();
        } else {
            PermissionUtil.showPermissionDialog(this, Manifest.permission.ACCESS_FINE_LOCATION, 5);
        }
    }

    /**
     * called after user has filled mandatory fields for social registration.
     *
     * @param data intent data to get user input.
     */
    private void continueRegistration(Intent data) {
        // The keys match those put on the intent by doSocialRegistration.
        String fName = data.getStringExtra("FIRST_NAME");
        String lName = data.getStringExtra("LAST_NAME");
        String mail = data.getStringExtra("email");

        // An empty value from the details screen keeps the social value. For example, an empty
        // FIRST_NAME keeps the first name from the social response.
        mFirstName = (AppCoreUtils.isEmpty(fName)) ? mFirstName : fName;
        mLastName = (AppCoreUtils.isEmpty(lName)) ? mLastName : lName;
        mEmail = (AppCoreUtils.isEmpty(mail)) ? mEmail : mail;
        // SUBSCRIBE_ME defaults to false when the details screen does not return it.
        boolean subscribe = data.getBooleanExtra("SUBSCRIBE_ME", false);

        // The token, user ID and network ID come only from the fields saved before the details
        // screen opened.
        doSocialRegistrationExtended(mSocialNetworkID, mToken, mUserID
                , mEmail, mFirstName, mLastName, subscribe);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onStop() {
        // The authenticator is disconnected each time the activity stops.
        super.onStop();
        if (mSocialAuthenticator != null) {
            mSocialAuthenticator.disconnect();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDestroy() {
        // The authenticator is cleaned up after the parent's destroy handling.
        super.onDestroy();
        if (mSocialAuthenticator != null) {
            mSocialAuthenticator.cleanup();
        }
    }

    /**
     * asks the user to enable location services or continue to the final login step.
     */
    private void handleOneFinalStepActivity() {
        // Indicators stop first, so the dialog is not covered by a progress view.
        AppDialogUtils.stopAllActivityIndicators();
        // OK opens the system location settings with LOCATION_REQUEST_CODE. Cancel opens the final
        // step and finishes this screen.
        AppDialogUtils.showDialog(this, R.string.location_alert_title, R.string.location_alert_message, R.string.common_ok, new DialogInterface.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent locationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(locationIntent, LOCATION_REQUEST_CODE);
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
        }, R.string.common_cancel, new DialogInterface.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Cancelling skips the location settings and goes straight to the final login
                // step.
                Intent intent = new Intent(getApplicationContext(), LoginFinalStepActivity.class);
                launchActivityWithAnimation(intent);
                finish();
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The contacts request code goes to the authenticator only when one exists. Any other code
        // is checked against 5, the location request.
        if (mSocialAuthenticator != null && requestCode == MY_PERMISSIONS_REQUEST_READ_CONTACTS)
            mSocialAuthenticator.onRequestPermissionsResult(requestCode, permissions, grantResults);
        else if (requestCode == 5) {
            // Only a granted result restarts push setup; a denial or an empty result array does
            // nothing.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initializePush();
                // The indicator starts after initializePush has been called.
                AppDialogUtils.startActivityIndicator(this, R.string.loading);
            }
        }
    }

    @Override
    public void callLoginSuccess() {
        // Delegates to the post-login navigation, so the same screen selection and finish apply.
        onLoginSuccess();
    }

    @Override
    public void handleFinalStepDialogue() {
        // Opens the location dialog, which leads to either the system settings or the final step.
        this.handleOneFinalStepActivity();
    }

    @Override
    public void showLoginFinalStep() {
        // Opens the final login step and finishes this screen so the user cannot go back to it.
        Intent intent = new Intent(getApplicationContext(), LoginFinalStepActivity.class);
        launchActivityWithAnimation(intent);
        finish();
    }

    @Override
    public void handlePermissionClick() {
        // Runtime permission requests exist only from Android M on; earlier versions request
        // nothing here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 5);
        }
    }

    private void launchChangePassword(String strPassword) {
        Intent intent = new Intent(getApplicationContext(), NewPasswordActivity.class);
        // The password is saved under TEMPORARY_PASSWORD before NewPasswordActivity starts.
        LocalDataManager.getSharedInstance().set("TEMPORARY_PASSWORD", strPassword);
        // The code 9123 used here is the one onActivityResultExtended checks when the
        // change-password screen returns.
        launchActivityWithAnimation(intent, 9123);
    }

    private boolean isUserExists(AsyncException exception) {
        // Returns true only for the invalid-credentials and unregistered-social-user codes;
        // authenticationErrorHandler uses it to move a social login into registration.
        return exception.getErrorCode() == INVALID_CREDENTIALS_CODE || exception.getErrorCode() == SOCIAL_LOGIN_UNREGISTERED_USER;
    }

    protected boolean isAutoLoginPerformed() {
        return mAutoLoginPerformed;
    }

    protected void setAutoLoginPerformed(boolean autoLoginPerformed) {
        mAutoLoginPerformed = autoLoginPerformed;
    }

    private void handleFailureResponse(AsyncException exception, AuthenticationParameters authenticationParameters, CustomerProfile profile) {
        // For every failure routed here, the error is shown or stored first, then LOGIN_COMPLETED
        // is posted, then the promotion basket is cleared.
        authenticationErrorHandler(exception, authenticationParameters, profile);
        NotificationCenter.getSharedInstance().postNotification("LOGIN_COMPLETED");
        OrderHelper.clearPromotionBasketInfo();
    }

    private void handleSuccessfulResponse(AuthenticationParameters authenticationParameters, CustomerProfile profile, CustomerProfile customerProfile) {
        // A blank user name shows the generic error and posts LOGIN_COMPLETED. Otherwise
        // LOGIN_COMPLETED is posted later, only if checkProfile reaches
        // saveLoginInfoAndFetchFavorites.
        if(checkUserInformationIsBlank(customerProfile)) {
            showSocialError(getString(R.string.invalid_login_error_100000));
            NotificationCenter.getSharedInstance().postNotification("LOGIN_COMPLETED");
        } else {
            updateSocialLoginResponse(customerProfile, authenticationParameters);
        }
    }

    /**
     * resets the session and uses the profile's user name for the Facebook phone number login.
     */
    private void modifyParamsForFBNumberLogin(AuthenticationParameters authenticationParameters,
                                              CustomerProfile profile) {
        // The session token is cleared and marked unauthenticated and refreshing, and then the
        // profile's user name fills both the user name and the email address of the request.
        SessionManager sessionManager = SessionManager.getInstance();
        sessionManager.setToken(null);
        sessionManager.setTokenAuthenticated(false);
        sessionManager.setRefreshing(true);
        authenticationParameters.setUserName(profile.getUserName());
        authenticationParameters.setEmailAddress(profile.getUserName());

    }
}
