/*
 * Routes an incoming deep link intent to a configured activity, optionally signing the user in
 * first with saved credentials. onCreate builds the callbacks. onStart either posts an auto-login
 * check after 1000 ms for a logged-out user or routes at once. A login attempt registers for the
 * "LOGIN_COMPLETED" notification and starts a 7000 ms timeout, and whichever comes first goes on
 * to routing. Routing matches the URI against the configured routes, launches the match or the
 * default route, then finishes this activity. The shared isWaitingForBroadcast flag and
 * mDeepLinkIntent tie these steps together, and onStop cancels whatever is still pending.
 */
package com.ralnotra.mcdcoreapp.common.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.activity.SocialRegLoginHelperActivity;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.config.AppCoreConfig;
import com.ralnotra.mcdcoreapp.config.ServerConfig;
import com.ralnotra.mcdcoreapp.home.activity.HomeActivity;
import com.ralnotra.mcduikit.widget.util.DeepLinkUtility;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.services.data.LocalDataManager;
import com.ralnotra.sdk.services.notifications.NotificationCenter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DeepLinkRouter extends SocialRegLoginHelperActivity {
    private static final String TAG = "DeepLinkRouterObject";
    private static final String TAG_DEEPLINK = "MobileDeepLinking";
    /**
     * Registered with NotificationCenter in postLoginInit; onStop removes it only while
     * isWaitingForBroadcast is still true.
     */
    private BroadcastReceiver mAutoLoginComplete;
    private Handler mAutoLoginHandler;
    /**
     * The intent being routed; onNewIntent replaces it, so later routing uses the newest intent.
     */
    private Intent mDeepLinkIntent;
    /**
     * Set true in handleCallbacks and postLoginInit. The receiver acts only while it is true, and
     * the timeout and onStop clear it, so a notification arriving after either is ignored.
     */
    private boolean isWaitingForBroadcast;
    private Runnable mAutoLoginRunnable;
    /**
     * Timeout fallback that routes without waiting any longer for the login notification.
     */
    private Runnable mCancelAutoLoginRunnable;
    /**
     * Wait before the auto-login check runs.
     */
    private static final int MIN_DELAY_MILLI_SECOND = 1000;
    /**
     * Longest wait for the login notification before routing anyway.
     */
    private static final int CANCEL_AUTO_LOGIN_DELAY_MILLI_SECOND = 7000;
    private static final int MAX_DELAY_MILLI_SECOND = 8000;
    /**
     * These three are matched as substrings of the link's data string; any match turns auto-login
     * off, and the first two are also compared with route names.
     */
    private static final String DEEPLINK_REGISTER = "register";
    private static final String DEEPLINK_SIGNIN = "signin";
    private static final String DEEPLINK_JUMP = "home_page";
    private View mSeparator;

    @Override
    public void onCreate(final Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);
        // Passing true forces the dim-free style attributes to override those already in the
        // theme.
        this.getTheme().applyStyle(R.style.Theme_McD_NO_UI_BG_DIM, true);
        ServerConfig.getSharedInstance().getServerConfiguration();
        mSeparator = findViewById(R.id.separator);
        AccountHelper.initMarketAttributes();
        // The spinner stays up until routing ends, and every exit path stops it.
        AppDialogUtils.startActivityIndicator(this, "");
        // Cleared again in proceedForDeeplink or in the login-displayed branch of
        // proceedToDeeplinkScreen.
        AppCoreConstants.setIsDeepLinkOriginated(true);
        mDeepLinkIntent = getIntent();
        // Must run here, before onStart, because onStart posts mAutoLoginRunnable on
        // mAutoLoginHandler.
        handleCallbacks();
        mCancelAutoLoginRunnable = new Runnable() {
            @Override
            public void run() {
                // Clearing the flag first makes a late login notification a no-op.
                isWaitingForBroadcast = false;
                proceedForDeeplink();
            }
        };
        hidePageContentHolder();
        Bundle intentData = mDeepLinkIntent.getExtras();

        // A "_mId" of -1 means the extra is absent, so only push-originated intents are tracked.
        if (intentData != null && intentData.getInt("_mId", -1) != -1) {
            handlePushIntent(getIntent());
        }
    }

    private void handleCallbacks() {
        mAutoLoginComplete = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {

                if (isWaitingForBroadcast) {
                    isWaitingForBroadcast = false;
                    proceedToDeeplinkScreen();
                }
            }
        };

        // Main-looper handler, so both runnables and the routing they trigger run on the UI
        // thread.
        mAutoLoginHandler = new Handler(Looper.getMainLooper());
        isWaitingForBroadcast = true;
        mAutoLoginRunnable = new Runnable() {
            @Override
            public void run() {
                // With no network the activity finishes with an error. Home is launched only when
                // this was the only counted activity.
                if (AppCoreUtils.isNetworkAvailable()) {
                    if (isAutoLoginPermitted()) {
                        checkForAutoLogin();
                    } else {
                        proceedForDeeplink();
                    }
                } else {
                    showErrorNotification(R.string.error_no_network_connectivity, false, true);
                    AppDialogUtils.stopAllActivityIndicators();
                    finish();

                    if (AppCoreConfig.getSharedInstance().getActivityCount() == 1) {
                        launchHomeScreenActivity();
                    }
                }
            }
        };
    }

    /**
     * True only when the data string exists and contains none of the three substrings. For
     * example, a link containing "signin" gives false and routes without logging in. Because this
     * is a substring test, "registered" also matches "register".
     */
    private boolean isAutoLoginPermitted() {
        return mDeepLinkIntent.getDataString() != null
            && !(mDeepLinkIntent.getDataString().contains(DEEPLINK_REGISTER)
            || mDeepLinkIntent.getDataString().contains(DEEPLINK_SIGNIN)
            || mDeepLinkIntent.getDataString().contains(DEEPLINK_JUMP));
    }

    /**
     * Plain substring test on the whole URI string.
     */
    private boolean isExternalLink(Intent pIntent) {
        return (pIntent.getData() != null && pIntent.getData().toString().contains("external_link"));
    }

    private void proceedToDeeplinkScreen() {

        String stringURIInDeepLinkUrl = getUriInDeepLink(mDeepLinkIntent);
        boolean isLinkExternal = isExternalLink(mDeepLinkIntent);

        // An external link with an embedded http address opens HomeActivity with that address as
        // "linkText", in a new, cleared task.
        if (stringURIInDeepLinkUrl != null && isLinkExternal) {
            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
            intent.putExtra("linkText", stringURIInDeepLinkUrl);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            launchActivityWithAnimation(intent);
            AppDialogUtils.stopAllActivityIndicators();
            finish();
        } else if (!AppCoreConstants.isLoginDisplayed()) {
            // A logged-out user on a route that requires login gets a dialog instead of routing.
            // Both its button and its dismissal finish the activity.
            if (!AccountHelper.isUserLoggedIn() && DeepLinkUtility.checkIfLoginRequired(mDeepLinkIntent.getData(), config.getRoutes())) {
                AppDialogUtils.stopActivityIndicator();
                AppDialogUtils.showAlertDialogWithView(R.layout.dialog_user_not_logged_in, this, new int[]{R.id.dialog_button}, new AppDialogUtils.AlertDialogWithViewClickListener() {
                    @Override
                    public void onClick(AlertDialog dialog, View view) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        AppDialogUtils.stopAllActivityIndicators();
                        finish();
                    }
                }, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface pInterface) {
                        AppDialogUtils.stopAllActivityIndicators();
                        finish();
                    }
                });
            } else {
                proceedForDeeplink();
            }
        } else {
            // When a login screen has already been shown, both flags are reset and nothing is
            // routed.
            AppCoreConstants.setIsLoginDisplayed(false);
            AppCoreConstants.setIsDeepLinkOriginated(false);
            AppDialogUtils.stopAllActivityIndicators();
            finish();
            if (AppCoreConfig.getSharedInstance().getActivityCount() == 1) {
                launchHomeScreenActivity();
            }
        }
    }

    private String getUriInDeepLink(final Intent pIntent) {

        if (pIntent.getData() != null) {
            String str = pIntent.getData().toString();
            if (str.contains("http")) {
                return str.substring(str.indexOf("http"));
            }
        }

        return null;
    }

    @Override
    protected void onStart() {

        super.onStart();
        // onStart runs on every return to the foreground, so a logged-out user gets a fresh
        // delayed auto-login check each time.
        if (!AccountHelper.isUserLoggedIn()) {
            mAutoLoginHandler.postDelayed(mAutoLoginRunnable, MIN_DELAY_MILLI_SECOND);
        } else {
            proceedToDeeplinkScreen();
        }
    }

    @Override
    protected void onStop() {

        super.onStop();
        // Stopping mid-login drops the observer and clears the flag.
        if (isWaitingForBroadcast) {
            isWaitingForBroadcast = false;
            NotificationCenter.getSharedInstance().removeObserver(mAutoLoginComplete);
        }

        // Removes both pending runnables so neither fires after the activity has stopped.
        mAutoLoginHandler.removeCallbacks(mAutoLoginRunnable);
        mAutoLoginHandler.removeCallbacks(mCancelAutoLoginRunnable);
    }

    @Override
    protected void setPageLayout() {
    }

    private void proceedForDeeplink() {
        // With no data, home is launched only if this is the sole activity. In every case the flag
        // is cleared, spinners stop and the activity finishes, including after a JSONException.
        if (null != mDeepLinkIntent && null != mDeepLinkIntent.getData()) {
            try {
                routeUsingUrl(mDeepLinkIntent.getData());
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage(), e);
                e.printStackTrace();
            }
        } else if (AppCoreConfig.getSharedInstance().getActivityCount() == 1) {
            launchHomeScreenActivity();
        }
        AppCoreConstants.setIsDeepLinkOriginated(false);
        AppDialogUtils.stopAllActivityIndicators();
        finish();
    }

    @Override
    protected void onNewIntent(final Intent pIntent) {

        super.onNewIntent(pIntent);
        // Replaces the intent later routing reads; the push check below reads getIntent().
        mDeepLinkIntent = pIntent;
        Bundle intentData = getIntent().getExtras();

        if (intentData != null && intentData.getInt("_mId", -1) != -1) {
            handlePushIntent(getIntent());
        }
    }

    @Override
    protected int getFragmentContainerId() {

        return 0;
    }

    @Override
    protected int getContentPageLayoutId() {

        // Shows the splash layout while routing happens.
        return R.layout.activity_splash_screen;
    }

    /**
     * Method which handle the auto login of the user based on email and social id
     */
    private void checkForAutoLogin() {
        // Saved credentials decide the path: a valid email and password come first, then a
        // positive social network id, otherwise the user is treated as a guest.
        int socialAuthId = LocalDataManager.getSharedInstance().getPrefSavedSocialNetworkId();
        String userEmail = LocalDataManager.getSharedInstance().getPrefSavedLogin();
        String userPassword = LocalDataManager.getSharedInstance().getPrefSavedLoginPass();
        String savedSocialId = LocalDataManager.getSharedInstance().getString("SOCIAL_USER_ID", "");

        boolean isUserLoggedIn = AccountHelper.isUserLoggedIn();

        if (!isUserLoggedIn) {

            if (AccountHelper.isEmailValid(userEmail) && AccountHelper.isPasswordValid(userPassword)) {
                // For storedEmail
                login(userEmail, userPassword);
                // After starting login, waits for the notification or the 7000 ms timeout. The
                // notification path re-checks login-required routes, while the timeout routes
                // directly.
                postLoginInit();
            } else if (socialAuthId > 0) {
                // For registered user with social login
                if (!AppCoreUtils.isEmpty(userEmail) && !AppCoreUtils.isEmpty(savedSocialId)) {
                    // For logged in user
                    AccountHelper.loginViaSocialChannel(getApplicationContext(), socialAuthId, AppCoreUtils.getSocialChannel(socialAuthId));
                } else {
                    // For not logged in user, need to be register again via same social channel
                    registerViaSocialChannel(true, AppCoreUtils.getSocialChannel(socialAuthId));
                }
                postLoginInit();
            } else {
                // For guest user, proceed for deep link
                proceedToDeeplinkScreen();
            }
        } else {
            // For already register or logged in user, proceed for deep link
            proceedToDeeplinkScreen();
        }
    }

    private void postLoginInit() {
        // Replaces the blank spinner with the logging message.
        AppDialogUtils.startActivityIndicator(this, R.string.logging);
        NotificationCenter.getSharedInstance().addObserver("LOGIN_COMPLETED", mAutoLoginComplete);
        isWaitingForBroadcast = true;
        mAutoLoginHandler.postDelayed(mCancelAutoLoginRunnable, CANCEL_AUTO_LOGIN_DELAY_MILLI_SECOND);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returning activity result continues with the deep link.
        proceedForDeeplink();

        // Routing runs before the superclass handles the result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Tracks a clicked push notification.
     */
    private void handlePushIntent(final Intent pIntent) {
        Bundle intentData;
        if (pIntent != null) {
            intentData = pIntent.getExtras();
            // Tracks only when "notification_clicked" is true and "_mId" is present; "_dId"
            // defaults to an empty string.
            if (intentData != null && intentData.getBoolean("notification_clicked", false)) {

                int mId = intentData.getInt("_mId", -1);
                String dId = intentData.getString("_dId", "");

                if (mId != -1) {
                    CustomerModule customerModule = (CustomerModule) ModuleManager.getModule("Customer");
                    customerModule.trackNotification(mId, dId, 2);
                }
            }
        }
    }

    /**
     * Routes to the appropriate activity when we have deep link url.
     */
    private void routeUsingUrl(Uri pURI) throws JSONException {
        // Host and path are empty, and no internet. No valid routing.
        if (AppCoreUtils.isEmpty(pURI.getHost()) && AppCoreUtils.isEmpty(pURI.getPath())
                && !AppCoreUtils.isNetworkAvailable()) {
            Log.e(TAG_DEEPLINK, "No Routes Match.");
            routeToDefault();
            return;
        }
        // Routes are tried in the key order of the routes JSONObject, and the first match wins.
        String routeName;
        JSONObject routeParameter;
        Iterator<String> it = config.getRoutes().keys();
        // Loop through the routes to find appropriate one.
        while (it.hasNext()) {
            routeName = it.next();
            // A JSONException from this lookup is outside the try and propagates to
            // proceedForDeeplink.
            routeParameter = (JSONObject) config.getRoutes().get(routeName);
            try {
                if (handleRouteParameter(pURI, routeName, routeParameter)) {
                    return;
                }
            } catch (JSONException e) {
                Log.e(TAG_DEEPLINK, "Error parsing JSON!", e);
                // A parse error stops the search, so the default route is used.
                break;
            }
        }
        routeToDefault();
    }

    private boolean handleRouteParameter(Uri pURI, String pRouteName, JSONObject pRouteParameter) throws JSONException {
        boolean isRoutingHandled = false;
        Map<String, String> pathParameters;
        Map<String, String> allParameters = new HashMap<>();
        // A non-null result means the route matched, and its path parameters become intent extras.
        pathParameters = DeepLinkUtility.match(pRouteName, pRouteParameter, allParameters, pURI);
        if (pathParameters != null) {
            // Only the register and signin routes mark the account action as coming from a deep
            // link.
            if (pRouteName.equals(DEEPLINK_REGISTER) || pRouteName.equals(DEEPLINK_SIGNIN)) {
                AccountHelper.setIsActionFromDeeplink(true);
            }

            handleRoute(pRouteParameter, pathParameters);
            isRoutingHandled = true;
        }

        return isRoutingHandled;
    }

    private void routeToDefault() throws JSONException {
        Log.d(TAG_DEEPLINK, "Routing to Default Route.");
        // The default route gets no path extras.
        handleRoute(config.getDefaultRoute(), null);
    }

    private void handleRoute(JSONObject pRouteJSONObject, Map<String, String> pIntentExtras) throws JSONException {

        // Throws JSONException when the route has no "class".
        String className = pRouteJSONObject.getString("class");
        JSONObject extras;

        try {

            Context context = getApplicationContext();
            Class<?> clazz = Class.forName(className);
            Intent intent = new Intent(context, clazz);

            // HomeActivity is brought forward and reused via CLEAR_TOP and SINGLE_TOP. Other
            // targets get only NEW_TASK, since the intent is built on the application context.
            if (className.equals(HomeActivity.class.getCanonicalName())) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            intent.putExtra("NAVIGATION_FROM_HOME", true);

            if (null != pIntentExtras) {

                // Path parameters go in as string extras; routeExtra entries below overwrite any
                // key they share.
                for (Map.Entry<String, String> currentEntry : pIntentExtras.entrySet()) {
                    intent.putExtra(currentEntry.getKey(), currentEntry.getValue());
                }
            }

            extras = pRouteJSONObject.has("routeExtra") ? pRouteJSONObject.getJSONObject("routeExtra") : null;

            if (null != extras) {
                for (Iterator<String> it = extras.keys(); it.hasNext(); ) {
                    String key = it.next();
                    // Boolean.valueOf on the text: "true" in any case gives true, and anything
                    // else, e.g. "1", gives false.
                    intent.putExtra(key, Boolean.valueOf(extras.get(key).toString()));
                }
            }

            // When the router is the only activity, home is launched first so the target opens on
            // top of it.
            if (AppCoreConfig.getSharedInstance().getActivityCount() <= 1) {
                launchHomeScreenActivityWithoutResult();
            }
            launchActivityWithAnimation(intent);

        } catch (ClassNotFoundException e) {
            // An unknown class launches nothing, and the caller still finishes the activity.
            Log.e("IntentBuilder", "Activity in JSON not found.", e);
        }
    }

    private void hidePageContentHolder() {

        // Hides the inherited back toolbar and the separator so only the splash content shows.
        if (mToolBarBack != null) {
            mToolBarBack.setVisibility(View.GONE);
        }
        if (mSeparator != null) {
            mSeparator.setVisibility(View.GONE);
        }
    }

    @Override
    public AppCoreConstants.NavigationActivity getNavigationActivity() {
        return AppCoreConstants.NavigationActivity.DEEP_LINK_ROUTER;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
