package com.ralnotra.mcdcoreapp.common.util;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.LinkedTreeMap;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.activity.MLoginActivity;
import com.ralnotra.mcdcoreapp.account.model.ResetPasswordConfig;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.analytics.IMcDTagAnalytics;
import com.ralnotra.mcdcoreapp.common.ApplicationContext;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.activity.DeepLinkRouter;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.common.activity.PlaceHolderActivity;
import com.ralnotra.mcdcoreapp.common.model.DataSourceHelperModel;
import com.ralnotra.mcdcoreapp.common.model.InputFields;
import com.ralnotra.mcdcoreapp.common.model.RegistrationConfig;
import com.ralnotra.mcdcoreapp.config.AdvertisementHelper;
import com.ralnotra.mcdcoreapp.config.BuildAppConfig;
import com.ralnotra.mcdcoreapp.config.RoutingConfig;
import com.ralnotra.mcdcoreapp.config.ServerConfig;
import com.ralnotra.mcdcoreapp.config.UserInterfaceConfig;
import com.ralnotra.mcdcoreapp.config.menu.Style;
import com.ralnotra.mcdcoreapp.config.routing.RoutingRules;
import com.ralnotra.mcdcoreapp.order.fragment.OrderProductListFragment;
import com.ralnotra.mcdcoreapp.order.util.FoundationalOrderManager;
import com.ralnotra.mcdcoreapp.payment.interfaces.PaymentCardManagerInterface;
import com.ralnotra.mcdcoreapp.payment.interfaces.PaymentSelectorInterface;
import com.ralnotra.mcdcoreapp.social.model.SocialChannelConfig;
import com.ralnotra.mcduikit.widget.McDEditText;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.modules.models.Order;
import com.ralnotra.sdk.modules.models.OrderResponse;
import com.ralnotra.sdk.modules.storelocator.Store;
import com.ralnotra.sdk.services.configuration.Configuration;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class contains utility methods of app core layer and are application specific functions.
 */

public class AppCoreUtils {

    private static final String TAG = "AppCoreUtils";
    private static final String ROUTING_CONFIG_JSON = "routing.json";

    private AppCoreUtils() {}

    /**
     * Converts dp values to pixel for different screen densities
     *
     * @param dpValue input in density independent pixels
     * @return size in pixels
     */
    public static int dPToPixels(float dpValue) {
        float d = Resources.getSystem().getDisplayMetrics().density;
        // The result is truncated, not rounded. For example, 10dp at density 2.625 gives 26.25,
        // which becomes 26px.
        return (int) (dpValue * d);
    }

    /**
     * pixels to dp
     *
     * @param pixels input
     * @return converted pixels to dp
     */
    public static int pixelsToDp(float pixels) {
        float scale = Resources.getSystem().getDisplayMetrics().density;
        // The result is truncated, so 100px at density 2.625 gives 38dp.
        return (int) (pixels / scale);
    }

    /**
     * getScreen Height
     *
     * @param context device context
     * @return screen height
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * getScreen Width
     *
     * @return screen Width
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * getScreen Height
     *
     * @param context device context
     * @return screen height
     */
    public static int getScreenHeightInDp(Context context) {
        float height = (float) context.getResources().getDisplayMetrics().heightPixels;
        float scale = Resources.getSystem().getDisplayMetrics().density;
        // The height comes from the given context, but the density comes from the system
        // resources.
        return (int) (height / scale);
    }

    /**
     * getScreen Width
     *
     * @param context application context
     * @return Get screen width in pixels
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * is network available
     *
     * @return network state available or not
     */
    public static boolean isNetworkAvailable() {
        boolean networkAvailable;
        NetworkInfo networkInfo = ((ConnectivityManager) ApplicationContext.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // A connection that is still being set up also counts as available.
        networkAvailable = (networkInfo != null && networkInfo.isConnectedOrConnecting());
        return networkAvailable;
    }

    /**
     * UI Related helper method which uses the base activity and the activity context to hide the keyboard if open
     *
     * @param activity in which foreground view is currently active
     *
     * @return true if the network is available
     */
    public static boolean showDialogIfNoNetwork(BaseActivity activity) {
        // checking network state
        boolean networkAvailable = isNetworkAvailable();
        //hide the keyboard.
        hideKeyboard(activity);
        return networkAvailable;
    }

    /**
     * @param context context
     *
     * @return return network info
     * @deprecated use {@link #isNetworkAvailable() } instead
     */
    @Deprecated
    public static boolean isNetworkAvailable(Context context) {
        // checking network state
        return isNetworkAvailable();
    }

    /**
     * hides the keyboard to avoid overlap with the next screen and clumsy transition
     *
     * @param activity in which foreground view is currently active
     */
    public static void hideKeyboard(Activity activity) {
        // The keyboard is hidden only when some view has focus, because its window token is
        // needed.
        if (activity != null && activity.getCurrentFocus() != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    public static void hideKeyboard2(Activity activity, View view) {
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            try {
                // Any failure, such as a null view, is swallowed.
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            } catch (Throwable throwable) {
            }

        }
    }

    /**
     * This can be used to focefully hide the keyboard.
     *
     * @param activity in which foreground keyboard is displayed.
     */
    public static void forceHideKeyboard(Activity activity) {
        if (activity != null) {
            InputMethodManager systemService = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // This toggles the keyboard, so it shows the keyboard if it is already hidden.
            systemService.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }
    }

    /**
     * UI Related helper method which uses activity to show the keyboard when triggered by user interaction.
     *
     * @param activity in which foreground view is currently active
     */
    public static void showKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(activity.getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * ListView is already a child view within a parent ScrollView causing below problems
     * 1- Listview scroll doesn't work
     * 2- Only one row in a listView gets displayed.
     * <p>
     * This is because when Listview is added to ScrollView, height of Listview is auto calculated,
     * but rows inside Listview are not measured as per screen size. So, in order to display all the
     * rows one after the other , more height needs to be set for rendering whole list.
     *
     * @param listView
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // Get list adapter
        ListAdapter listAdapter = listView.getAdapter();
        int totalHeight = 0;
        // Loop through all Listview items
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height, not
            // a height limited by the screen.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        // Set List height & margin
        ViewGroup.LayoutParams layoutParameters = listView.getLayoutParams();
        // Dividers sit only between rows, so n rows add n - 1 divider heights. For example, 4 rows
        // of 50px with a 2px divider give 200 + 6 = 206. An empty adapter gives -dividerHeight.
        layoutParameters.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(layoutParameters);
        listView.requestLayout();
    }

    /**
     * create local thread to load routing rules from config.
     */
    public static void loadRoutingRules() {
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Parsing runs off the main thread, so RoutingConfig receives the rules at some
                // later, unspecified time after loadRoutingRules returns.
                final RoutingRules rules = parseJSON(ApplicationContext.getAppContext(), ROUTING_CONFIG_JSON, RoutingRules.class);
                RoutingConfig.getInstance().loadRules(rules);
                // The thread interrupts itself once the rules are loaded. That only sets its
                // interrupt flag, and run() ends on the next line anyway.
                Thread.currentThread().interrupt();
            }
        });
        thread.start();
    }

    /**
     * getters the json from file
     *
     * @param context  context
     * @param fileName json file name
     * @return converted string from json file
     * @deprecated use {@link #readJsonFromFile(String fileName) } instead
     */
    @Deprecated
    public static String readJsonFromFile(Context context, String fileName) {
        return readJsonFromFile(fileName);
    }

    /**
     * getters the json from file
     *
     * @param fileName json file name
     * @return converted string from json file
     */
    public static String readJsonFromFile(String fileName) {
        String json;
        AssetManager assetManager = ApplicationContext.getAppContext().getAssets();
        try {
            InputStream inputStream = assetManager.open(fileName);
            // available() is used as the total size, and a single read() fills the buffer. If the
            // stream reports less than the whole asset, or the read returns early, the string will
            // be truncated.
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            // Bytes are decoded with the platform default charset.
            json = new String(buffer);
        } catch (IOException ioe) {
            Log.e(TAG, ioe.getMessage(), ioe);
            // On an IOException this method returns null, and parseJSON then passes that null on
            // to Gson.
            json = null;
        }
        return json;
    }

    /**
     * getters the data from json file
     *
     * @param context        context
     * @param fileName       json file name
     * @param classReference class reference
     * @return generic type of data extracted from file
     * @deprecated use {@link #parseJSON(String fileName, Class classReference) } instead
     */
    @Deprecated
    public static <T> T parseJSON(Context context, String fileName, Class<T> classReference) throws JsonSyntaxException {
        return parseJSON(fileName, classReference);
    }

    /**
     * getters the data from json file
     *
     * @param fileName       json file name
     * @param classReference class reference
     * @return generic type of data extracted from file
     */
    public static <T> T parseJSON(String fileName, Class<T> classReference) throws JsonSyntaxException {
        // The file is read through the deprecated overload, which forwards to
        // readJsonFromFile(String).
        String json = readJsonFromFile(ApplicationContext.getAppContext(), fileName);
        Gson gson = new Gson();
        return GsonInstrumentation.fromJson(gson,json, classReference);
    }

    /**
     * create instance of class
     *
     * @param forName class name to union object.
     * @return instance of forName if found else null.
     */
    public static <T> T getClassInstance(String forName) {
        try {
            // The class must have a no-argument constructor. Any reflective failure is logged and
            // gives null, so callers must check for null. The unchecked cast can still fail later,
            // at the caller's use site.
            return (T) Class.forName(forName)
                    .getDeclaredConstructor()
                    .newInstance();
        } catch (ClassNotFoundException e) {
            Log.e(TAG, e.getMessage(), e);
        } catch (NoSuchMethodException e) {
            Log.e(TAG, e.getMessage(), e);
        } catch (InstantiationException e) {
            Log.e(TAG, e.getMessage(), e);
        } catch (IllegalAccessException e) {
            Log.e(TAG, e.getMessage(), e);
        } catch (InvocationTargetException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return null;
    }

    /**
     * used to save boolean value to shared prefrence
     *
     * @param key   key for shared pref
     * @param value value for shared pref
     */
    public static void putBooleanInSharedPreference(final String key, final boolean value) {
        DataSourceHelperModel.getLocalDataManagerDataSource().set(key, value);
    }

    /**
     * used to get boolean value from shared prefrence
     *
     * @param key key for shared pref
     * @return boolean value
     */
    public static boolean getBooleanFromSharedPreference(final String key) {
        // The value is read back as a string, and only the text "true" (any case) gives true. A
        // missing key falls back to "false".
        final String value = DataSourceHelperModel.getLocalDataManagerDataSource().getString(key, "false");
        return Boolean.parseBoolean(value);
    }


    /**
     * used to save integer value to shared prefrence
     *
     * @param key   key for shared pref
     * @param value value for shared pref
     */
    public static void putIntegerInSharedPreference(final String key, final int value) {
        // Integers are stored as their decimal text, so getIntegerFromSharedPreference has to
        // parse them back.
        DataSourceHelperModel.getLocalDataManagerDataSource().set(key, String.valueOf(value));
    }

    /**
     * used to get integer value from shared prefrence
     *
     * @param key key for shared pref
     * @return int value, 0 if missing or not a number
     */
    public static int getIntegerFromSharedPreference(final String key) {
        final String value = DataSourceHelperModel.getLocalDataManagerDataSource().getString(key, "0");
        int intValue = 0;
        try {
            intValue = Integer.parseInt(value);
        } catch (Exception e) {
        }
        // Integer.parseInt("") already throws and leaves intValue at 0, so this check gives the
        // same result. A stored value that is not a number also gives 0. A null value from
        // getString would throw here.
        return value.equalsIgnoreCase("") ? 0 : intValue;
    }

    /**
     * used to save String value to shared preference
     *
     * @param key   key for shared pref
     * @param value value for shared pref
     */
    public static void putStringInSharedPreference(final String key, final String value) {
        DataSourceHelperModel.getLocalDataManagerDataSource().set(key, value);
    }

    /**
     * used to get String value from shared prefrence
     *
     * @param key key for shared pref
     * @return String value
     */
    public static String getStringFromSharedPreference(final String key) {
        return DataSourceHelperModel.getLocalDataManagerDataSource().getString(key, null);
    }

    /**
     * used to save long value to shared prefrence
     *
     * @param key   key for shared pref
     * @param value value for shared pref
     */
    public static void putLongInSharedPreference(final String key, final long value) {
        DataSourceHelperModel.getLocalDataManagerDataSource().set(key, value);
    }

    /**
     * used to get long value from shared prefrence
     *
     * @param key key for shared pref
     * @return long value
     */
    public static long getLongFromSharedPreference(final String key) {
        final String value = DataSourceHelperModel.getLocalDataManagerDataSource().getString(key, "0");
        // Unlike the integer getter, this has no guard. A stored non-numeric or empty string
        // throws NumberFormatException.
        return Long.parseLong(value);
    }

    /**
     * returns true if user preference is available
     *
     * @return if user pref is available
     */
    public static boolean isUserPreferenceAvailable() {
        return !TextUtils.isEmpty(DataSourceHelperModel.getLocalDataManagerDataSource().getPrefSavedLogin());
    }

    /**
     * Launch dialer with a prefilled number from the phone
     *
     * @param telephoneNumber to prefill the number on spot and launch the call dialer.
     */
    public static void makeCall(String telephoneNumber) {
        final Context context = ApplicationContext.getAppContext();
        final Intent callIntent = new Intent(Intent.ACTION_DIAL);
        // NEW_TASK is required because this starts an activity from the application context, not
        // from an activity.
        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        callIntent.setData(Uri.parse("tel:" + telephoneNumber));
        context.startActivity(callIntent);
    }

    /**
     * Launch dialer with a prefilled number from the phone
     *
     * @param telephoneNumber to prefill the number on spot and launch the call dialer.
     * @deprecated use {@link #makeCall(String telephoneNumber)}
     */
    @Deprecated
    public static void makeCall(Context context, String telephoneNumber) {
        makeCall(telephoneNumber);
    }

    /**
     * Open the passed uri in browser.
     *
     * @param context application context
     * @param uri     URI to open in browser
     */
    public static void openInBrowser(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(uri));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * will navigate user to rate this app in Play Store
     * @deprecated use {@link #navigateToAppStore()}
     * @param context
     */
    @Deprecated
    public static void navigateToAppStore(Context context) {
        navigateToAppStore();
    }
    /**
     * will navigate user to rate this app in Play Store
     */
    public static void navigateToAppStore() {
        final Context context = ApplicationContext.getAppContext();
        final Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(ServerConfig.getSharedInstance().getLocalizedStringForKey("urls.rate_this_app.android_app_google_play_url")));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Converts meters to miles, ensures at least one decimal place will be displayed.
     *
     * @param meters double representation in meters
     * @return string format one decimal place miles
     */
    public static String metersToMiles(double meters) {
        // A mile is 1609.344 meters, so 1609.344 meters gives 1.0 miles. The pattern drops a
        // trailing ".0", so 1.0 prints as "1", and extra decimals are rounded to one place using
        // the default locale's separator.
        double miles = MILE_CONVERSION_FACTOR * meters;
        final DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance();
        decimalFormat.applyPattern("#0.#");
        return decimalFormat.format(miles);
    }

    /**
     * Converts meters to kilometers
     *
     * @param meters double representation in meters
     * @return string to code from double.
     */
    public static String metersToKilometers(double meters) {
        // This always shows one decimal place. For example, 1234 meters gives "1.2".
        final DecimalFormat decimalFormat = new DecimalFormat("#0.0");
        double kilometers = meters / 1000;
        return decimalFormat.format(kilometers);
    }

    /**
     * Launch activity via deep linking.
     *
     * @param currentActivity context
     * @param actionDeepLink  it is the URI of the place a user wants to go
     */
    public static void launchActivityViaDeepLinking(Context currentActivity, String actionDeepLink) {
        if (currentActivity == null || actionDeepLink == null || actionDeepLink.isEmpty()) {
            return;
        }

        Uri uri = Uri.parse(actionDeepLink);
        if (uri != null) {
            // Every link is routed through DeepLinkRouter. A null context, null link or empty link
            // is silently ignored.
            Intent intent = new Intent(currentActivity.getApplicationContext(), DeepLinkRouter.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(uri);
            currentActivity.startActivity(intent);
        }
    }

    /**
     * Converts miles to meters.
     *
     * @param miles miles to convert to meters
     * @return distance in meters double
     */
    public static double milesToMeters(double miles) {
        return METERS_CONVERSION_FACTOR * miles;
    }

    /**
     * navigate to fragment with animation
     *
     * @param activity         activity that should be navigated to
     * @param fragment         fragment that will be navigated to
     * @param fragmentTag      tag of required fragment
     */
    public static void navigateToFragmentWithAnimation(Activity activity, Fragment fragment, String fragmentTag) {
        hideKeyboard(activity);
        ((BaseActivity) activity).replaceFragment(fragment, fragmentTag, R.animator.slide_in_right, R.animator.slide_out_left,
                R.animator.slide_in_left, R.animator.slide_out_right);
    }

    public static void navigateToFragmentWithAnimation(Activity activity, android.support.v4.app.Fragment fragment, String fragmentTag) {
        hideKeyboard(activity);
        ((BaseActivity) activity).replaceFragment(fragment, fragmentTag, R.anim.slide_in_right, R.anim.slide_out_left,
                R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Returns true if the specified sequence is null, empty or only whitespace
     *
     * @param str
     * @return
     */
    public static boolean isEmpty(CharSequence str) {
        return (str == null || str.length() == 0 || str.toString().trim().length() == 0);
    }

    /**
     * Returns the trimmed content of the specified input field
     *
     * @param mcdEditText
     * @return
     */
    public static String getTrimmedText(McDEditText mcdEditText) {
        return mcdEditText != null ? getTrimmedText(mcdEditText.getText()) : "";
    }

    /**
     * Returns the trimmed content of the specified editable
     *
     * @param editable
     * @return
     */
    public static String getTrimmedText(Editable editable) {
        return (editable != null) && (editable.length() > 0) ? getTrimmedText(editable.toString()) : "";
    }

    /**
     * Returns the trimmed content of the specified string
     *
     * @param inputString
     * @return the trimmed string
     */
    public static String getTrimmedText(String inputString) {
        return inputString != null ? inputString.trim() : null;
    }

    /**
     * enables the specified button
     *
     * @param button
     */
    public static void enableButton(McDTextView button) {
        updateButton(button, true, R.drawable.gradient_yellow_button_enabled, R.color.mcd_black);
    }

    /**
     * disables the specified button
     *
     * @param button
     */
    public static void disableButton(McDTextView button) {
        updateButton(button, false, R.drawable.gradient_yellow_button_disabled, R.color.mcd_disabled_button_text_color);
    }

    /**
     * updates the button specified by mcdTextView id attribute, state, background resource and color based
     * on the specific values set via parameters
     *
     * @param mcdTextView
     * @param state
     * @param backgroundResId
     * @param colorResourceId
     */
    private static void updateButton(McDTextView mcdTextView, boolean state, @DrawableRes int backgroundResId,
                                     @ColorRes int colorResourceId) {
        //set the state, background and color configuration for the button
        final Context context = ApplicationContext.getAppContext();
        mcdTextView.setEnabled(state);
        mcdTextView.setClickable(state);
        mcdTextView.setBackgroundResource(backgroundResId);
        mcdTextView.setTextColor(context.getResources().getColor(colorResourceId));

        int paddingSizeInt = (int) context.getResources().getDimension(R.dimen.mcd_button_small_padding);

        // setting calculated  padding
        mcdTextView.setPadding(paddingSizeInt, paddingSizeInt, paddingSizeInt, paddingSizeInt);
    }

    /**
     * Sets the specified fragment to be a retained instance
     *
     * @param fragment
     */
    public static Fragment setRetainInstance(Fragment fragment) {
        fragment.setRetainInstance(true);
        return fragment;
    }

    /**
     * Sets the specified fragment to be a retained instance
     *
     * @param fragment
     */
    public static android.support.v4.app.Fragment setRetainInstance(android.support.v4.app.Fragment fragment) {
        fragment.setRetainInstance(true);
        return fragment;
    }

    public static String getDayNumberSuffix(int day) {
        // Days 11 to 13 take "th" even though they end in 1 to 3. Only those exact values are
        // caught, so 111 would be passed to getDayString and get "st".
        if (day >= 11 && day <= 13) {
            return "th";
        }
        return getDayString(day);
    }

    @NonNull
    private static String getDayString(int day) {
        String returnString = null;
        // Only the last digit picks the suffix, so 21 gives "st", 22 "nd", 23 "rd" and 31 "st".
        // The teens are handled by the caller before this is reached.
        switch (day % 10) {
            case 1:
                returnString = "st";
                break;
            case 2:
                returnString = "nd";
                break;
            case 3:
                returnString = "rd";
                break;
            default:
                returnString = "th";
        }
        return returnString;
    }


    public static void launchPageUnderDevActivity(Context context) {
        Intent pageUnderDevIntent = new Intent(context.getApplicationContext(), PlaceHolderActivity.class);
        context.startActivity(pageUnderDevIntent);
    }

    /**
     * returns string resource by its name.
     *
     * @param context
     * @param stringKey
     * @return
     */
    public static String getResourcesString(Context context, String stringKey) {
        // An unknown name gives identifier 0, and getString(0) throws Resources.NotFoundException.
        return !TextUtils.isEmpty(stringKey) ? context.getString(context.getResources().getIdentifier(stringKey, "string", context.getPackageName())) : "";
    }

    /**
     * returns the string resource named by the user interface config value for the key.
     *
     * @param context
     * @param key
     * @return
     */
    public static String getUserInterfaceResourceString(Context context, String key) {
        if (!TextUtils.isEmpty(key)) {
            String stringKey = (String) UserInterfaceConfig.getSharedInstance().getValueForKey(key);
            // This tests key, which is already known to be non-empty, so a null stringKey still
            // reaches getResourcesString. That method then returns "".
            if (!TextUtils.isEmpty(key)) {
                return getResourcesString(context, stringKey);
            }
        }
        return "";
    }

    public static int getResourcesDrawableId(Context context, String imageKey) {
        // The key is looked up without its extension. A missing key or an unknown name gives 0.
        return !TextUtils.isEmpty(imageKey) ? context.getResources().getIdentifier(getFileName(imageKey), "drawable", context.getPackageName()) : 0;
    }

    public static int getResourcesColorId(Context context, String colorKey) {
        return !TextUtils.isEmpty(colorKey) ? context.getResources().getIdentifier(getFileName(colorKey), "color", context.getPackageName()) : 0;
    }

    /**
     * return the file name by removing the extension for image names.
     *
     * @param fileName for calculation.
     * @return calculated file name.
     */
    private static String getFileName(String fileName) {
        // Only the last extension is removed. For example, "icon.v2.png" gives "icon.v2", and a
        // name with no dot is returned unchanged.
        return fileName != null && -1 != fileName.lastIndexOf(".") ? fileName.substring(0, fileName.lastIndexOf(".")) : fileName;
    }

    /**
     * return the PLP object of required category.
     * @param categoryId
     * @param categoryName
     * @return retained product list fragment for the category
     */
    public static OrderProductListFragment getPLPFragment(int categoryId, String categoryName) {
        OrderProductListFragment orderProductListFragment = new OrderProductListFragment();
        Bundle arguments = new Bundle();
        arguments.putString("CATEGORY_NAME", categoryName);
        arguments.putString("CATEGORY_ID", String.valueOf(categoryId));
        orderProductListFragment.setArguments(arguments);
        // The fragment is retained, so it survives configuration changes. The category id is
        // stored as a string argument.
        setRetainInstance(orderProductListFragment);
        return orderProductListFragment;
    }

    /**
     * returns the styling object, which contains all the header background color,
     * text color, Transition background color and Transition Text Color.
     *
     * @param reference
     * @return
     */
    public static Style getTheme(String reference) {
        Style requiredTheme = null;
        final ArrayList<Style> styles = (ArrayList<Style>) ServerConfig.getSharedInstance().getValueForKey("user_interface.order.styles");

        // There is no break, so if several styles share a reference the last one is returned. If
        // there is no match the result is null.
        for (Style style : styles) {
            if (style.getReference().equals(reference)) {
                requiredTheme = style;
            }
        }
        return requiredTheme;
    }

    /**
     * returns the styling object, which contains all the header background color,
     * text color, Transition background color and Transition Text Color.
     *
     * @param reference
     * @return
     */
    public static LinkedTreeMap getThemeAsMap(String reference) {
        LinkedTreeMap requiredTheme = null;
        final ArrayList<LinkedTreeMap> styles = (ArrayList<LinkedTreeMap>) ServerConfig.getSharedInstance().getValueForKey("user_interface.order.styles");

        for (LinkedTreeMap style : styles) {
            // Every entry is checked and the last match wins. An entry with no "reference" value
            // would throw NullPointerException.
            if ((style != null && ((String) style.get("reference")).equals(reference))) {
                requiredTheme = style;
            }
        }
        return requiredTheme;
    }

    /**
     * Test for whether the server fav ID matches the store ID, indicating it is a favorite
     *
     * @param clubOrder
     * @return
     */
    public static boolean isStoreFav(Order clubOrder) {
        // A null favorite id means the order is not a favorite. Otherwise the store id is compared
        // with the favorite id as text, ignoring case.
        return (clubOrder.getFavoriteId() != null) && (clubOrder.getStoreId().equalsIgnoreCase(String.valueOf(clubOrder.getFavoriteId())));
    }

    /**
     * Test for whether the store has a favorite name other than its store ID
     *
     * @param store
     * @return
     */
    public static boolean isStoreFav(Store store) {
        // A store counts as a favorite only when its favorite name is set and differs from its own
        // id written as text.
        return (!TextUtils.isEmpty(store.getStoreFavoriteName()) && !store.getStoreFavoriteName().equalsIgnoreCase("" + store.getStoreId()));
    }

    /**
     * Accept a string, separate trailing numbers (if any) and increment them by one
     *
     * @param s for increments
     * @return incremented s
     */
    public static String appendInteger(final String s) {

        // Splits before the trailing digit run only, because the lookahead consumes nothing and
        // the limit is 2. For example, "Store09" becomes ["Store", "09"] and "Store" becomes
        // ["Store"].
        final String[] result = s.split(REGULAR_EXPRESSION, 2);
        int width = 1;
        int num = 1;

        // Trailing digits keep their width, so "Store09" gives "Store10" and "Store99" gives
        // "Store100". Without trailing digits a "1" is appended, so "Store" gives "Store1". A
        // digit run that overflows int makes parseInt throw NumberFormatException.
        if (result.length == 2) {
            width = result[1].length();
            final String unincNum = result[1];
            num = Integer.parseInt(unincNum) + 1; //increment by 1
        }
        // The width comes from the digit count, so the format is "%02d" for "09". A string made
        // only of digits splits into an empty prefix and the digits, so "7" gives "8".
        return result[0] + String.format("%0" + width + "d", num);
    }

    /**
     * @return true if user pickup notification is enabled
     */
    public static Boolean isUserPickupNotificationEnabled() {
        return BuildAppConfig.getSharedInstance().getBooleanForKey("ordering.pickUp.showOrderNotification");
    }

    /**
     * To get choose date time Format as String
     *
     * @param date to get the string
     * @return Returns Formated date
     */
    public static String getExpiryDateString(Context context, Date date) {
        String dateConfig = (String) UserInterfaceConfig.getSharedInstance().getValueForKey("marketDateConfig");
        SimpleDateFormat simpleDateFormat;
        // "MM/dd/yyyy" is used only when the named resource reads "default", ignoring case. A
        // missing config value falls back to "yyyy/MM/dd". Both formats use the default locale.
        if (dateConfig == null ? false : getResourcesString(context, dateConfig).equalsIgnoreCase("default")) {
            simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy");
        } else {
            simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        }
        return simpleDateFormat.format(date);
    }

    /**
     * getPunchCardExpiryDateString
     *
     * @param date to get the string
     * @return Returns Formated date
     */
    public static String getPunchCardExpiryDateString(Date date, String dateFormat) {
        SimpleDateFormat simpleDateFormat;
        if (!TextUtils.isEmpty(dateFormat)) {
            // A non-empty pattern is trimmed before use. An invalid pattern makes SimpleDateFormat
            // throw IllegalArgumentException.
            simpleDateFormat = new SimpleDateFormat(dateFormat.trim());
        } else {
            simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy");
        }
        return simpleDateFormat.format(date);
    }

    /**
     * Returns the max allowed phone length according to the countries
     */
    public static int getMaxPhoneLength() {
        int maxPhoneLength = 0;
        LinkedTreeMap valueForKey = (LinkedTreeMap) BuildAppConfig.getSharedInstance().getValueForKey("user_interface_build.registration");

        Gson gson = new Gson();
        // The config map's toString() is parsed as JSON. The length is taken from the first shown
        // "phoneNumber" field, and the result stays 0 if there is none.
        String json = valueForKey.toString();
        RegistrationConfig obj = GsonInstrumentation.fromJson(gson,json, RegistrationConfig.class);
        if (obj != null && obj.getFields() != null) {
            for (InputFields field : obj.getFields()) {
                if (field.getName().equals("phoneNumber") && field.getShow()) {
                    maxPhoneLength = field.getMaxLength();
                    break;
                }
            }
        }

        return maxPhoneLength;
    }

    /**
     * Checks that the phone number has exactly the given length and only digits
     *
     * @param phone Text from edittext
     */
    public static boolean isValidPhone(String phone, int maxPhoneLength) {
        // This is true only when both checks pass: the exact length matches and every character is
        // a digit.
        return !(!validateInputMaxLength(phone, maxPhoneLength) || !TextUtils.isDigitsOnly(phone));
    }

    /**
     * This function checks for Max length of string and returns true/false
     *
     * @param inputString Input String
     * @param maxLength   Check for Max PhoneNumber
     * @return boolean
     */
    public static boolean validateInputMaxLength(String inputString, int maxLength) {
        // This demands an exact length, not a maximum. For example, "12345" against 5 is true and
        // against 6 is false.
        return (inputString.length() == maxLength);
    }

    /**
     * Get values of email and Phone from build config
     */
    public static ResetPasswordConfig getResetConfigValues() {
        boolean emailShow, emailRequired, phoneVisible, phoneRequired;
        ResetPasswordConfig obj = null, resetPasswordConfig = null;

        LinkedTreeMap valueForKey = (LinkedTreeMap) BuildAppConfig.getSharedInstance().getValueForKey("user_interface_build.resetPassword");

        Gson gson = new Gson();
        String json = valueForKey.toString();
        obj = GsonInstrumentation.fromJson(gson,json, ResetPasswordConfig.class);
        // The method returns null when the config cannot be parsed or has no fields. Visibility
        // and required flags are copied only for the phone and email fields.
        if (obj != null && obj.getFields() != null) {
            resetPasswordConfig = new ResetPasswordConfig();
            for (InputFields field : obj.getFields()) {
                if (TextUtils.equals(field.getName(), "phoneNumber")) {
                    phoneVisible = field.getShow();
                    phoneRequired = field.getRequired();
                    resetPasswordConfig.setShowPhone(phoneVisible);
                    resetPasswordConfig.setPhoneRequired(phoneRequired);
                } else if (TextUtils.equals(field.getName(), "emailAddress")) {
                    emailShow = field.getShow();
                    emailRequired = field.getRequired();
                    resetPasswordConfig.setShowEmail(emailShow);
                    resetPasswordConfig.setEmailRequired(emailRequired);
                }
            }

        }
        return resetPasswordConfig;
    }

    /**
     * @return social login channels from build config
     */
    public static SocialChannelConfig[] getSocialLoginChannels() {
        final String socialLoginWrapper = BuildAppConfig.getSharedInstance().getValueForKey("user_interface_build.socialChannels").toString();
        // The array comes from the config's toString() output fed to Gson. A null value from
        // getValueForKey throws at toString() before the null check here is reached.
        SocialChannelConfig[] slc = (socialLoginWrapper != null) ? GsonInstrumentation.fromJson(new Gson(), socialLoginWrapper, SocialChannelConfig[].class) : new SocialChannelConfig[0];
        return slc;
    }

    public static List<String> getAdvertisement(String date) {
        List<String> list = null;
        final List<LinkedTreeMap> advert = (List<LinkedTreeMap>) AdvertisementHelper.getSharedInstance().getValueForKey("advert");
        for (LinkedTreeMap linkedTreeMap : advert) {
            // The first advert whose date equals the argument exactly wins. If none matches, the
            // method returns null, not an empty list.
            if (((String) linkedTreeMap.get("date")).equals(date)) {
                List<LinkedTreeMap> data = (List<LinkedTreeMap>) linkedTreeMap.get("data");
                list = new ArrayList<>();
                for (LinkedTreeMap datum : data) {
                    list.add((String) datum.get("url"));
                }
                break;
            }
        }
        return list;
    }

    public static String getSocialChannel(int socialChannelId) {
        final SocialChannelConfig[] socialLoginChannels = getSocialLoginChannels();
        for (SocialChannelConfig socialLoginChannel : socialLoginChannels) {
            // getSocialLoginChannels is parsed again on every call, and the first entry with a
            // matching channel id is returned.
            if (socialLoginChannel.getChannelId() == socialChannelId) {
                return socialLoginChannel.getWrapper();
            }
        }
        return null;
    }

    public static SocialChannelConfig getSocialConfig(int socialChannelId) {
        final SocialChannelConfig[] socialLoginChannels = getSocialLoginChannels();
        for (SocialChannelConfig socialLoginChannel : socialLoginChannels) {
            if (socialLoginChannel.getChannelId() == socialChannelId)
                return socialLoginChannel;
        }
        return null;
    }

    /**
     * inflates the social channel icon and adds it to the group
     *
     * @param context.
     * @param group
     * @return
     */
    public static View getSocialLoginView(Context context, ViewGroup group, SocialChannelConfig socialChannelConfig) {
        // The channel config is stored as the view's tag, so click handlers can read it back.
        ImageView imageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.view_social_channel, group, false);
        // An unknown image key gives identifier 0, and getDrawable(0) then throws.
        final int drawableResourceId = context.getResources().getIdentifier(socialChannelConfig.getImageKey(), "drawable", context.getApplicationContext().getPackageName());
        imageView.setImageDrawable(context.getResources().getDrawable(drawableResourceId));
        imageView.setTag(socialChannelConfig);
        // The view is inflated with attachToRoot false and then added explicitly, so it is
        // attached exactly once.
        group.addView(imageView);
        return imageView;
    }

    /**
     * Update application locale
     */
    public static void updateLocale() {
        // This stores the display name of the default locale, not its language tag.
        DataSourceHelperModel.getLocalDataManagerDataSource().set("CURRENT_LOCALE", Locale.getDefault().getDisplayName());
    }

    public static void validateFavouriteText(Editable mEditable, Boolean isAlphaNumericEnabled, String defaultAlphaNumRegex) {
        // Nothing is filtered unless the text is non-empty and isAlphaNumericEnabled is true. A
        // null Boolean here would throw on unboxing.
        if (mEditable != null && mEditable.length() > 0 && isAlphaNumericEnabled) {
            Pattern pattern = Pattern.compile(defaultAlphaNumRegex);
            Matcher matcher = pattern.matcher(mEditable);
            while (matcher.find()) {
                // Each match is deleted and the matcher is rebuilt over the edited text, because
                // editing the Editable invalidates the old matcher's positions. A pattern that can
                // match empty text would keep finding a zero-length match and never end.
                mEditable.replace(matcher.start(), matcher.end(), "", 0, 0);
                matcher = pattern.matcher(mEditable);
            }

        }
    }

    /**
     * Navigate to payment screen
     *
     * @param activity
     * @param activityId
     * @param bundle
     */
    public static void navigateToPaymentScreen(Activity activity, int activityId, Bundle bundle) {
        String wrapper = (String) BuildAppConfig.getSharedInstance().getValueForKey("user_interface_build.payment.selector.wrapper");
        if (!AppCoreUtils.isEmpty(wrapper)) {
            PaymentSelectorInterface paymentSelectorInterface = (PaymentSelectorInterface) AppCoreUtils.getClassInstance(wrapper);
            if (paymentSelectorInterface != null) {
                paymentSelectorInterface.loadPaymentOptions(activity, activityId, bundle);
            }
        }
    }

    public static void navigateToSignInPage(Activity activity, int requestCodeLogin) {
        navigateToSignInPage(activity, requestCodeLogin, null);
    }
    /**
     * navigate to login passing activity, requestCodeLogin , bundle as param
     *
     * @param activity
     * @param bundle
     */
    public static void navigateToSignInPage(Activity activity, int requestCodeLogin, Bundle bundle) {
        Intent loginIntent = new Intent(activity, MLoginActivity.class);
        if (bundle != null) {
            loginIntent.putExtras(bundle);
        }
        ((BaseActivity) activity).launchActivityWithTopBottomAnimation(loginIntent, requestCodeLogin);
    }

    /**
     * initialize analytics
     */
    public static void initAnalytics() {
        if (ServerConfig.getSharedInstance().getBooleanForKey("analytics_server.analyticsEnabledKey")) {
            String analyticsConnectorClassName = (String) BuildAppConfig.getSharedInstance().getValueForKey("analytics_build.analyticsConnectorkey");
            // A missing or wrong class name gives a null connector, which is still passed on to
            // AnalyticsHelper.initialize.
            IMcDTagAnalytics iAnalyticsConnector = AppCoreUtils.getClassInstance(analyticsConnectorClassName);
            AnalyticsHelper.initialize(ApplicationContext.getAppContext(), iAnalyticsConnector);
        }
    }

    /**
     * parses the html into styled text
     *
     * @param html
     * @return
     */
    public static Spanned fromHtml(String html) {
        // API 24 added the flags overload. Earlier versions fall back to the single-argument
        // method.
        return Build.VERSION.SDK_INT >= 24
                ? Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
                : Html.fromHtml(html);
    }

    /**
     * get new payment implementer instance
     *
     * @return
     */
    public static PaymentCardManagerInterface getPaymentOperationsImplementer() {
        String wrapper = (String) BuildAppConfig.getSharedInstance().getValueForKey("user_interface_build.payment.implementer.wrapper");
        // A null, empty or unloadable wrapper class name makes this return null.
        PaymentCardManagerInterface paymentCardManagerInterface = (PaymentCardManagerInterface) AppCoreUtils.getClassInstance(wrapper);
        return paymentCardManagerInterface;
    }

    /**
     * show checkinCode as title
     * @param mcdBaseActivity
     */
    public static void setCurrentCheckinCodeAsTitle(McDBaseActivity mcdBaseActivity) {
        OrderResponse orderResponse = FoundationalOrderManager.getPendingFoundationalOrderResponse();
        if (orderResponse != null) {
            // Only the first four characters of the check-in code become the title. A shorter code
            // throws StringIndexOutOfBoundsException.
            mcdBaseActivity.showToolBarTitle(orderResponse.getCheckInCode().substring(0, 4));
        }
    }

    /**
     * dispatch onActivityResult to fragments of FragmentActivity
     *
     * @param fragmentActivity
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public static void propagateResultToChildrenFragments(FragmentActivity fragmentActivity, int requestCode, int resultCode, Intent data) {

        for (android.support.v4.app.Fragment fr : fragmentActivity.getSupportFragmentManager().getFragments()) {
            if (fr != null) {
                // Null entries from the fragment manager list are skipped. Fragments nested inside
                // these fragments are not reached.
                fr.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * navigate to fragment with animation
     *
     * @param activity         activity that should be navigated to
     * @param newFragment      fragment that will be added to
     * @param currentTag       current activity tag
     * @param destinationTitle toolbar title
     */
    public static void addToFragmentWithAnimation(Activity activity, android.support.v4.app.Fragment newFragment, String currentTag, String destinationTitle) {
        hideKeyboard(activity);
        ((BaseActivity) activity).addNewFragment(newFragment, currentTag, destinationTitle, R.anim.slide_in_right, R.anim.slide_out_left,
                R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * whether advertisable promotions are enabled.
     */
    public static boolean isAdvertisablePromotionsEnabled() {
        return Configuration.getSharedInstance()
                .getBooleanForKey("interface.ordering.advertisablePromotionsEnabled", false);
    }

    /**
     * whether a single choice is selected automatically.
     */
    public static boolean isAutoSelectChoice() {
        return ServerConfig.getSharedInstance()
                .getBooleanForKey("user_interface.order.autoSelectSingleChoice");
    }

    /**
     * to set whether dialog to be shown when cancelling customization
     * @return
     */
    public static boolean isCustomizationCancelDialogEnable() {
        return ServerConfig.getSharedInstance().getBooleanForKey("user_interface.order.customizationCancelDialog");
    }

    /**
     * used to vibrate the device
     *
     * @param duration
     */
    public static void vibrate(int duration) {
        ((Vibrator) ApplicationContext.getAppContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(duration);
    }

    /**
     * converts double to string
     *
     * @param points
     * @return
     */
    public static String formatPoints(double points) {
        // The cast truncates toward zero, so 3.9 first becomes "3".
        String value = "" + (int) points;
        // Only one decimal digit is kept and the value is truncated, not rounded. For example,
        // 12.57 gives 125 % 10 = 5, so the result is "12.5", and 12.04 gives "12". For negative
        // input the remainder is negative, so -1.5 gives "-1.-5".
        int decimal = (int) (points * 10) % 10;
        if (decimal != 0) {
            value += "." + decimal;
        }
        return value;
    }

    /**
     * set width , height of card , according to screen.
     *
     * @param context
     * @param view
     */
    public static void setPointCardWidthAndHeight(Context context, View view) {
        // 60dp is subtracted from the full screen width to leave room for horizontal margins.
        int width = getScreenWidth(context) - dPToPixels(60);
        // The height keeps a 312:196 aspect ratio. For example, a 1080px screen at density 3 gives
        // 1080 - 180 = 900 width and (900 / 312) * 196 = 565 height.
        int cardLayoutCorrectHeight = (int) ((width / 312f) * 196);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = cardLayoutCorrectHeight;
        view.setLayoutParams(layoutParams);
    }

    /**
     * set image ,width height , according to screen.
     *
     * @param context
     * @param view
     */
    public static void setPointCupImageWidthAndHeight(Context context, View view) {
        int width = getScreenWidth(context) - dPToPixels(60);
        // The image is square, with its side at 132/312 of the card width. A card width of 900
        // gives 380.
        int widthFactor = (int) ((width / 312f) * 132);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = widthFactor;
        layoutParams.height = widthFactor;
        view.setLayoutParams(layoutParams);
    }

    /**
     * set width , height of card , according to screen.
     *
     * @param context
     * @param view
     */
    public static void setMCoffeeCardWidthAndHeight(Context context, View view) {
        int width = getScreenWidth(context) - dPToPixels(72);
        // The card uses a 300:176 aspect ratio after subtracting 72dp. For example, a width of 900
        // gives a height of 528.
        int cardLayoutCorrectHeight = (int) ((width / 300f) * 176);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = cardLayoutCorrectHeight;
        view.setLayoutParams(layoutParams);
    }

    /**
     * set width , height of card , according to screen.
     *
     * @param context
     * @param view
     */
    public static void setOfferCardWidthAndHeight(Context context, View view) {
        int width = getScreenWidth(context) - dPToPixels(70);
        // The card uses a 300:148 aspect ratio after subtracting 70dp. For example, a width of 900
        // gives a height of 444.
        int cardLayoutCorrectHeight = (int) ((width / 300f) * 148);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = cardLayoutCorrectHeight;
        view.setLayoutParams(layoutParams);
    }

    /**
     * set width of card , according to screen.
     *
     * @param context
     * @param view
     */
    public static void setOfferCardWidth(Context context, View view) {
        int width = getScreenWidth(context) - dPToPixels(70);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = width;
        view.setLayoutParams(layoutParams);
    }

    /**
     * adjust the dialog width.
     *
     * @param context
     * @param view
     */
    public static void setDialogWidth(Context context, View view) {
        int width = getScreenWidth(context) - dPToPixels(75);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = width;
        view.setLayoutParams(layoutParams);
    }

    /**
     * adjust image view width and height according to parent width (70 accommodate parent padding);
     *
     * @param context
     * @param view
     */
    public static void setOfferImageWidthAndHeight(Context context, View view) {
        int width = getScreenWidth(context) - dPToPixels(70);
        // The image is square, with its side at 110/300 of the card width. A width of 900 gives
        // 330.
        int widthFactor = (int) ((width / 300f) * 110);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = widthFactor;
        layoutParams.height = widthFactor;
        view.setLayoutParams(layoutParams);
    }

    /**
     * reset font scale to default to prevent disproportionate UI
     *
     * @param resources
     * @return
     */
    public static Resources disabledDisplayDpiChange(Resources resources) {
        android.content.res.Configuration config = resources.getConfiguration();
        // On API levels above 23 the configuration is always pushed back, even when the font scale
        // is already 1. Below that, it is pushed only when the scale changed.
        if (Build.VERSION.SDK_INT > 23) {
            if (resources.getConfiguration().fontScale != 1.0f) {
                config.fontScale = 1.0f;
            }
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        } else {
            if (resources.getConfiguration().fontScale != 1.0f) {
                config.fontScale = 1.0f;
                resources.updateConfiguration(config, resources.getDisplayMetrics());
            }
        }
        return resources;
    }

    /**
     * Returns the "base" display density. This value represents the
     * default density value for the display.
     *
     * @return the default display density
     */
    public static int getDefaultDisplayDensity() {
        try {
            Class<?> mClassWMG = Class.forName("android.view.WindowManagerGlobal");
            Method mMethodGetWM = mClassWMG.getMethod("getWindowManagerService");
            mMethodGetWM.setAccessible(true);
            // The static getter is invoked with the Class object as its receiver, and
            // Method.invoke ignores the receiver for static methods.
            Object mObjWM = mMethodGetWM.invoke(mClassWMG);
            Method mMethodGetDensity = mObjWM.getClass().getMethod("getInitialDisplayDensity", new Class[]{int.class});
            mMethodGetDensity.setAccessible(true);
            // This reaches a hidden framework method through reflection for display 0. Any failure
            // is printed and the method returns -1, so callers must treat -1 as unknown.
            return (Integer) mMethodGetDensity.invoke(mObjWM, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }
    /**
     * used to compute position of popup
     *
     * @param view
     * @param pop
     * @return
     */
    public static int[] calculatePopWindowPos(View view, View pop) {
        final int[] windowPos = new int[2];
        final int[] anchorLocation = new int[2];
        view.getLocationOnScreen(anchorLocation);
        final int anchorHeight = view.getHeight();
        final int screenHeight = getScreenHeight(view.getContext());
        int screenWidth = getScreenWidth(view.getContext());
        // UNSPECIFIED lets the popup report its natural size before it has been laid out.
        pop.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int pHeight = pop.getMeasuredHeight();
        int pWidth = pop.getMeasuredWidth();

        // The popup is placed flush against the right screen edge, directly below the anchor.
        // pHeight and screenHeight are computed here but do not affect the result.
        windowPos[0] = screenWidth - pWidth;
        windowPos[1] = anchorLocation[1] + anchorHeight;
        return windowPos;
    }

    /**
     * This zero-width lookahead marks the position just before a run of digits that reaches the
     * end of the string. appendInteger depends on that to keep the prefix whole.
     */
    private static final String REGULAR_EXPRESSION = "(?=\\d+$)";
    private static final double METERS_CONVERSION_FACTOR = 1609.344;
    private static final double MILE_CONVERSION_FACTOR = .000621371d;
}
