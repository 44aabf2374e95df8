/*
 * Static helper, never instantiated, that runs the account flows and keeps the shared account
 * state held in the AccountHelperExtended statics. On restore, validateAndLoginUser picks the
 * saved social network or the saved email and password. It then calls doAutoLogin, whose
 * authenticate callback saves login info and runs preFetchAfterLogin to load the catalog,
 * favorites, favorite stores and the saved order. Password checks build one regex from a
 * configured rule and min/max bounds taken from AppParameters or parsed out of the rule itself.
 * Other methods filter offers by participating stores, turn favorites into order products with a
 * pending counter, and wipe user data on logout. Methods that change favorites call
 * notifyFavoriteChanges so registered listeners see the new state.
 */
package com.ralnotra.mcdcoreapp.account.util;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.util.SparseIntArray;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.activity.MLoginActivity;
import com.ralnotra.mcdcoreapp.account.listener.FavoriteResponseListener;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.ClearCache;
import com.ralnotra.mcdcoreapp.config.BuildAppConfig;
import com.ralnotra.mcdcoreapp.config.ServerConfig;
import com.ralnotra.mcdcoreapp.home.activity.HomeActivity;
import com.ralnotra.mcdcoreapp.home.util.HomeHelper;
import com.ralnotra.mcdcoreapp.offer.model.DealsItem;
import com.ralnotra.mcdcoreapp.offer.util.DealHelper;
import com.ralnotra.mcdcoreapp.order.model.FavoriteOrderProduct;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.mcdcoreapp.order.util.ProductHelper;
import com.ralnotra.mcdcoreapp.social.SocialLoginAuthenticatorInterface;
import com.ralnotra.mcdcoreapp.social.callback.OnTokenRefreshListener;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.connectors.ConnectorManager;
import com.ralnotra.sdk.connectors.middleware.model.MWWechatInfoData;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.customer.CustomerProfile;
import com.ralnotra.sdk.modules.models.AuthenticationParameters;
import com.ralnotra.sdk.modules.models.CustomerOrderProduct;
import com.ralnotra.sdk.modules.models.FavoriteItem;
import com.ralnotra.sdk.modules.models.Offer;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.modules.models.SocialNetwork;
import com.ralnotra.sdk.modules.models.StoreFavoriteInfo;
import com.ralnotra.sdk.modules.offers.OffersModule;
import com.ralnotra.sdk.modules.ordering.OrderingModule;
import com.ralnotra.sdk.modules.storelocator.Store;
import com.ralnotra.sdk.modules.storelocator.StoreLocatorModule;
import com.ralnotra.sdk.services.configuration.AppParameters;
import com.ralnotra.sdk.services.configuration.Configuration;
import com.ralnotra.sdk.services.data.LocalDataManager;
import com.ralnotra.sdk.services.notifications.NotificationCenter;
import com.ralnotra.sdk.sso.CustomCenter;
import com.ralnotra.sdk.sso.model.MemberDetail;
import com.ralnotra.sdk.sso.model.MemberDetailResponse;
import com.ralnotra.sdk.utils.ListUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helper class for user accounts. Holds helping method for account management.
 *
 */
public class AccountHelper extends AccountHelperExtended {

    /**
     * Private constructor: every member is static and the class is used only through them.
     */
    private AccountHelper() {
    }

    private static final String TAG = AccountHelper.class.getSimpleName();

    /**
     * Selector passed to getDefaultLength to read the number before the comma in a "{min,max}"
     * quantifier.
     */
    private static final int MIN_PASSWORD_LENGTH = 0;

    /**
     * Selector passed to getDefaultLength to read the number after the comma in a "{min,max}"
     * quantifier.
     */
    private static final int MAX_PASSWORD_LENGTH = 1;

    /**
     * Matches a length quantifier at the end of a pattern, such as "{8,20}$", and captures it in
     * group 1 so getDefaultLengthByType can read both bounds from the configured rule.
     */
    private static final String PASSWORD_LENGTH_REGEX = "(\\{[0-9]+,[0-9]+\\}\\$)";

    // Flag used so that the restored order is fetched from cache only once
    private static final AtomicBoolean mHasEnteredFetchOrderFromCache = new AtomicBoolean(false);


    /**
     * Returns the shared list itself, not a copy. createFavoriteStoresList clears and refills it
     * in place, so a caller holding it sees later updates; the null check in
     * clearFavoriteStoresList allows it to be unset.
     */
    public static List<Store> getFavoriteStoresList() {
        return favoriteStoresList;
    }

    /**
     * Clears in place, so any list reference handed out by getFavoriteStoresList also becomes
     * empty.
     */
    public static void clearFavoriteStoresList() {
        if (favoriteStoresList != null) {
            favoriteStoresList.clear();
        }
    }

    public static List<FavoriteItem> getFavoriteItems() {
        return mFavoriteItems;
    }

    /**
     * Replaces the shared reference, so a list returned earlier by getFavoriteItems no longer
     * tracks the state; listeners are notified on every call.
     */
    public static void setFavoriteItems(List<FavoriteItem> favoriteItems) {
        mFavoriteItems = favoriteItems;
        notifyFavoriteChanges();
    }

    /**
     * Both the items and the product-code map are cleared in place, but listeners are notified
     * only while logged in, so a clear done after logout fires nothing.
     */
    public static void clearFavoriteItemsList() {
        if (mFavoriteItems != null) {
            mFavoriteItems.clear();
        }
        if (mFavouriteProductsCodes != null) {
            mFavouriteProductsCodes.clear();
        }
        if (AccountHelper.isUserLoggedIn()) {
            notifyFavoriteChanges();
        }
    }

    /**
     * Returns the first non-empty of DISPLAY_NAME, DISPLAY_FIRST_NAME and DISPLAY_MOBILE_NUMBER,
     * or "" when none is stored. The String form of saveLoginInfo stores the last name under
     * DISPLAY_NAME, so after that path the last name wins over the first name.
     */
    public static String getUsername() {
        final String displayName = LocalDataManager.getSharedInstance()
                .getString("DISPLAY_NAME", null);
        final String displayFirstName = LocalDataManager.getSharedInstance()
                .getString("DISPLAY_FIRST_NAME", null);
        final String displayMobileNumber = LocalDataManager.getSharedInstance()
                .getString("DISPLAY_MOBILE_NUMBER", null);
        String name = "";
        if (!TextUtils.isEmpty(displayName)) {
            name = displayName;
        } else if (!TextUtils.isEmpty(displayFirstName)) {
            name = displayFirstName;
        } else if (!TextUtils.isEmpty(displayMobileNumber)) {
            name = displayMobileNumber;
        }
        return name;
    }

    public static boolean isEmailValid(String email) {
        // The null check comes first because a regex matcher cannot be built on null input.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Uses the configured rule, or PASSWORD_RULE_REGEX when none is set, then applies the length
     * bounds and requires a full match. An empty or null password is always rejected.
     */
    public static boolean isPasswordValid(final String password) {
        String passwordValidationRegex = (String) BuildAppConfig.getSharedInstance()
                .getValueForKey("user_interface_build.password_format_rule");
        final String minLength = getMinLength();
        final String maxLength = getMaxLength();
        if (TextUtils.isEmpty(passwordValidationRegex)) {
            passwordValidationRegex = PASSWORD_RULE_REGEX;
        }

        // Example: with rule "^[a-z0-9]+$", min "8" and max "20", every literal "+$" becomes
        // "{8,20}$", giving "^[a-z0-9]{8,20}$". A rule without "+$" keeps its own length limits.
        passwordValidationRegex = getPasswordLengthRules(passwordValidationRegex, minLength,
                maxLength);

        if (!TextUtils.isEmpty(passwordValidationRegex) && !TextUtils.isEmpty(password)) {
            final Pattern pattern = Pattern.compile(passwordValidationRegex);
            final Matcher matcher = pattern.matcher(password);
            return matcher.matches();
        }

        return false;
    }

    /**
     * Returns "" when the password passes, otherwise a message. Validity comes from the boolean
     * overload; the steps here only choose between the generic message and the configured hint.
     */
    public static String isPasswordValid(@NonNull final Context context, final String password) {
        final String minLength = getMinLength();
        final String maxLength = getMaxLength();
        String passwordValidationRegex = (String) BuildAppConfig.getSharedInstance()
                .getValueForKey("user_interface_build.password_format_rule");
        passwordValidationRegex = getPasswordLengthRules(passwordValidationRegex, minLength,
                maxLength);
        // Unlike the boolean overload, the length substitution runs before the fallback here, so a
        // fallback PASSWORD_RULE_REGEX stays unsubstituted in this method. It is only compared
        // below and never matched.
        boolean defaultRegexURLError = false;
        if (TextUtils.isEmpty(passwordValidationRegex)) {
            passwordValidationRegex = PASSWORD_RULE_REGEX;
            defaultRegexURLError = true;
        }

        // Falls back to the generic message when the rule is missing, is still
        // PASSWORD_RULE_REGEX, or either bound is empty, because the hint text needs both bounds
        // as format arguments.
        if ((TextUtils.isEmpty(passwordValidationRegex)
                || passwordValidationRegex.equals(PASSWORD_RULE_REGEX)) ||
                (TextUtils.isEmpty(minLength) || TextUtils.isEmpty(maxLength))) {
            defaultRegexURLError = true;
        }

        String formatErrorMessage = "";

        if (!isPasswordValid(password)) {
            if (defaultRegexURLError) {
                formatErrorMessage = context.getString(R.string.error_invalid_password);
            } else {
                // The password_hint setting holds a string resource name that is resolved at
                // runtime with getIdentifier and then formatted with min and max as its two
                // arguments.
                final String format = (String) BuildAppConfig.getSharedInstance()
                        .getValueForKey("user_interface_build.password_hint");
                final int resId = context.getResources()
                        .getIdentifier(format, "string", context.getPackageName());
                formatErrorMessage = context.getResources()
                        .getString(resId, minLength, maxLength);
            }
        }

        return formatErrorMessage;
    }

    /**
     * Tries "minPasswordLength", then the alternate key spelled as shown, then the lower bound
     * parsed from the configured rule. Returns null when all three give nothing, and
     * getPasswordLengthRules then leaves the rule unchanged.
     */
    public static String getMinLength() {
        String minLength = "";
        if (AppParameters.getAppParameters() != null) {
            // The cast expects AppParameters to hold these values as strings.
            minLength = (String) AppParameters.getAppParameters().get("minPasswordLength");
            if (TextUtils.isEmpty(minLength)) {
                minLength = (String) AppParameters.getAppParameters().get("minPasswordLenght");
            }
        }
        if (TextUtils.isEmpty(minLength)) {
            minLength = getDefaultLengthByType(MIN_PASSWORD_LENGTH);
        }
        return minLength;
    }

    /**
     * Same lookup order as getMinLength, for the upper bound: primary key, alternate key, then the
     * number after the comma in the configured rule.
     */
    public static String getMaxLength() {
        String maxLength = "";
        if (AppParameters.getAppParameters() != null) {
            maxLength = (String) AppParameters.getAppParameters().get("maxPasswordLength");
            if (TextUtils.isEmpty(maxLength)) {
                maxLength = (String) AppParameters.getAppParameters().get("maxPasswordLenght");
            }
        }

        if (TextUtils.isEmpty(maxLength)) {
            maxLength = getDefaultLengthByType(MAX_PASSWORD_LENGTH);
        }
        return maxLength;
    }

    /**
     * Leaves the rule unchanged unless the rule and both bounds are non-empty; the inner check
     * repeats the outer one.
     */
    private static String getPasswordLengthRules(String passwordValidationRegex,
                                                 final String minLength, final String maxLength) {
        if (!TextUtils.isEmpty(passwordValidationRegex) && !TextUtils
                .isEmpty(minLength) && !TextUtils.isEmpty(maxLength)) {
            final StringBuilder stringBuilder = new StringBuilder();
            if (!TextUtils.isEmpty(minLength) && !TextUtils.isEmpty(maxLength)) {
                stringBuilder.append('{').append(minLength).append(',')
                        .append(maxLength).append('}').append('$');
                passwordValidationRegex = passwordValidationRegex.replace("+$",
                        stringBuilder.toString());
            }
        }
        return passwordValidationRegex;
    }

    /**
     * All three must hold: the persisted LOGGED_IN flag, the module's own state and a current
     * profile. doAutoLogin sets the flag before authenticate answers, so during that window this
     * still returns false while the profile is null.
     */
    public static boolean isUserLoggedIn() {
        final CustomerModule customerModule = (CustomerModule) ModuleManager
                .getModule("Customer");
        return AppCoreUtils.getBooleanFromSharedPreference("LOGGED_IN")
                && customerModule.isLoggedIn()
                && customerModule.getCurrentProfile() != null;
    }

    /**
     * Returns true only when the name is non-empty or validation is enabled, and the name does not
     * fully match the pattern from getNameValidationRules.
     */
    public static boolean isNameValid(final String name) {
        return (!(TextUtils.isEmpty(name) && !BuildAppConfig.isNameValidationEnabled()) &&
                !Pattern.compile(BuildAppConfig.getNameValidationRules())
                        .matcher(name).matches());
    }

    public static boolean isFirstLastNameRegexEnabled() {
        return BuildAppConfig.isNameValidationEnabled();
    }

    /**
     * Persists the flag that isUserLoggedIn checks first; it survives restarts through the shared
     * preferences.
     */
    public static void saveLoggedInStatus(boolean status) {
        AppCoreUtils.putBooleanInSharedPreference("LOGGED_IN", status);
    }

    /**
     * Restores a session at startup. A saved social network id above zero takes the social path.
     * Otherwise the flag is cleared and the saved email and password are tried. With an invalid
     * email or empty password nothing more happens and the flag stays false.
     */
    public static void validateAndLoginUser(final Context context) {
        // Runs before either login path, so the store-locator connector is requested before any
        // login callback runs.
        initMarketAttributes();

        String loginEmail = null;
        String loginPassword = null;

        final int socialNetworkId = LocalDataManager.getSharedInstance().getPrefSavedSocialNetworkId();
        AuthenticationParameters params;

        if (socialNetworkId > 0) {
            final String channelName = AppCoreUtils.getSocialChannel(socialNetworkId);
            AccountHelper.loginViaSocialChannel(context, socialNetworkId, channelName);
        } else {
            loginEmail = LocalDataManager.getSharedInstance().getPrefSavedLogin();
            loginPassword = LocalDataManager.getSharedInstance().getPrefSavedLoginPass();
            saveLoggedInStatus(false);
            if (isEmailValid(loginEmail) && !TextUtils.isEmpty(loginPassword)) {

                params = new AuthenticationParameters();
                params.setUserName(loginEmail);
                params.setPassword(loginPassword);

                doAutoLogin(context, params);
            }
        }
    }

    /**
     * Loads the connector configured for the store locator module
     */
    public static void initMarketAttributes() {
        // The returned connector is discarded; only the lookup itself is wanted here.
        ConnectorManager.getConnector((String) Configuration.getSharedInstance()
                .getValueForKey("modules.StoreLocator.connector"));
    }

    /**
     * Perform automatic login
     *
     * @param context Activity Context
     * @param params  Authentication Parameters
     */
    private static void doAutoLogin(final Context context, final AuthenticationParameters params) {
        // Marked logged in before authenticate answers; the callback sets it back to false on a
        // null profile or an unactivated email.
        saveLoggedInStatus(true);
        final CustomerModule module = (CustomerModule) ModuleManager
                .getModule("Customer");
        module.authenticate(params, new AsyncListener<CustomerProfile>() {

            @Override
            public void onResponse(final CustomerProfile customerProfile, final AsyncToken asyncToken, final AsyncException e) {
                handleAutoLoginResponse(customerProfile, asyncToken, e);
            }

            public void handleAutoLoginResponse(final CustomerProfile customerProfile, final AsyncToken asyncToken, final AsyncException e) {
                if (customerProfile != null) {
                    // When refreshSocialToken started this login, the flag is consumed and neither
                    // login info nor prefetch runs. LOGGED_IN stays true from the start of
                    // doAutoLogin.
                    if (mSocialLoginTokenChanged) {
                        mSocialLoginTokenChanged = false;
                    } else {
                        // An unactivated email clears the flag, so isUserLoggedIn reports false
                        // even though the module may now hold a profile.
                        if (!(customerProfile.isEmailActivated())) {
                            saveLoggedInStatus(false);
                        } else {
                            // The saved login is the user name when mobile/email login is allowed,
                            // otherwise the email address. This value later feeds
                            // getPrefSavedLogin for auto login and offer requests.
                            saveLoginInfo((BuildAppConfig.isMobileEmailLoginAllowed() ? customerProfile.getUserName() : customerProfile.getEmailAddress()),
                                    customerProfile.getPassword(), customerProfile.getFirstName(), customerProfile.getLastName());
                            preFetchAfterLogin(context, module);
                        }

                    }
                } else {
                    AccountHelper.saveLoggedInStatus(false);
                    // A failed authentication also drops the cached UI deals, so deals cached
                    // earlier are not reused.
                    LocalDataManager.getSharedInstance().deleteObjectFromCache("DEALS_ITEMS_FOR_UI_CACHE");
                }
            }
        });
    }

    /**
     * Perform automatic social login
     *
     * @param context       Activity Context
     * @param socialToken   social authentication token
     * @param socialService Social network ID
     */
    private static void doSocialAutoLogin(final Context context, final String socialToken, final int socialService) {
        // Without a current profile, the identity comes from the saved login and SOCIAL_USER_ID,
        // and nothing happens unless both that id and the token are non-empty. With a profile, its
        // own identity is reused and only the token is new.
        final CustomerModule module = (CustomerModule) ModuleManager.getModule("Customer");
        if (module.getCurrentProfile() == null) {
            final AuthenticationParameters params = new AuthenticationParameters();
            final String loginEmail = LocalDataManager.getSharedInstance().getPrefSavedLogin();
            final String socialUserID = LocalDataManager.getSharedInstance().getString("SOCIAL_USER_ID", "");
            if (!(TextUtils.isEmpty(socialUserID) || TextUtils.isEmpty(socialToken))) {
                params.setUserName(loginEmail);
                params.setEmailAddress(loginEmail);
                params.setSocialUserID(socialUserID);
                params.setUsingSocialLogin(true);
                params.setSocialAuthenticationToken(socialToken);
                params.setSocialServiceID(socialService);

                doAutoLogin(context, params);
            }
        } else {
            final CustomerProfile profile = module.getCurrentProfile();
            final AuthenticationParameters params = new AuthenticationParameters();
            params.setUserName(profile.getUserName());
            params.setEmailAddress(profile.getEmailAddress());
            params.setSocialUserID(profile.getSocialUserID());
            params.setUsingSocialLogin(true);
            params.setSocialAuthenticationToken(socialToken);
            params.setSocialServiceID(socialService);

            doAutoLogin(context, params);
        }
    }

    /**
     * Runs after a successful auto login in this order: flag, nearby store (mobile ordering only),
     * catalog precache, favorites from the profile, async favorite stores, saved order, the
     * LOGIN_COMPLETED notification (skipped when the context is MLoginActivity), then requestSync.
     */
    private static void preFetchAfterLogin(final Context context, final CustomerModule module) {
        saveLoggedInStatus(true);
        if (HomeHelper.isMobileOrderSupported()) {
            // This getNearByStore is the CustomerModule method, not the AccountHelper one used in
            // getDeals.
            setFrequentlyVisitStore(((CustomerModule) ModuleManager.getModule("Customer")).getNearByStore());
        }
        preCacheCurrentStoreCatalogIfNeeded();

        //This sets favorites for the current user
        setUpFavorites(module);

        AccountHelper.fetchSavedList(module, new FavoriteResponseListener() {
            @Override
            public void onResponse(final boolean isSuccess) {
                if (isSuccess) {
                    notifyFavoriteChanges();
                }
            }
        });

        OrderHelper.setSavedOrder(context);

        if (!(context instanceof MLoginActivity)) {
            NotificationCenter.getSharedInstance().postNotification("LOGIN_COMPLETED");
        }
        requestSync();
    }

    /**
     * Copies the profile's favorites into the shared list in place, so references held by callers
     * update too. It needs a current profile and a non-null shared list.
     */
    public static void setUpFavorites(CustomerModule module) {
        AccountHelper.mFavoriteItems.clear();
        AccountHelper.mFavoriteItems.addAll(module.getCurrentProfile().getFavoriteItems());
        notifyFavoriteChanges();
    }

    /**
     * The list is created on first use; duplicates are not checked, so adding one listener twice
     * registers it twice.
     */
    public static void addFavoriteChangeListener(final AccountHelperExtended.OnFavoriteItemsChangedListener listener) {
        if (mFavoriteChangeListeners == null) {
            mFavoriteChangeListeners = new ArrayList<>();
        }
        mFavoriteChangeListeners.add(listener);
    }

    public static void removeFavoriteChangeListener(final AccountHelperExtended.OnFavoriteItemsChangedListener listener) {
        if (mFavoriteChangeListeners != null) {
            mFavoriteChangeListeners.remove(listener);
        }
    }

    /**
     * Returns the result of the add on the shared deals-listener collection, which is used here
     * without a null check.
     */
    public static boolean addDealsChangeListener(@NonNull final AccountHelperExtended.OnDealsChangedListener listener) {
        return mDealsChangedListener.add(listener);
    }

    public static boolean removeDealsChangeListener(@NonNull final AccountHelperExtended.OnDealsChangedListener listener) {
        return mDealsChangedListener.remove(listener);
    }

    public static void fetchFavoriteItems() {
        fetchFavoriteItems(null);
    }

    /**
     * Does nothing without a current profile, and the listener is then never called. On error the
     * shared list is unchanged and the listener gets null with the exception. On success a
     * non-null result rebuilds the product codes and replaces the list. A null result keeps the
     * old list, or an empty new one, and is passed on to the listener as null.
     */
    public static void fetchFavoriteItems(final AsyncListener<List<FavoriteItem>> listener) {
        final CustomerModule module = ((CustomerModule) ModuleManager.getModule("Customer"));
        if (module.getCurrentProfile() != null) {
            module.updateFavoriteProducts(new AsyncListener<List<FavoriteItem>>() {
                @Override
                public void onResponse(final List<FavoriteItem> favoriteItems, final AsyncToken asyncToken, final AsyncException e) {
                    handleFavoriteItemsResponse(favoriteItems, asyncToken, e);
                }

                public void handleFavoriteItemsResponse(final List<FavoriteItem> favoriteItems, final AsyncToken asyncToken, final AsyncException e) {
                    if (e != null) {
                        Log.d(TAG, e.getLocalizedMessage(), e);
                        if (listener != null) {
                            listener.onResponse(null, asyncToken, e);
                        }
                    } else {
                        if (favoriteItems != null) {
                            AccountHelper.addFavoriteProductsCode(favoriteItems);
                            mFavoriteItems = favoriteItems;
                        }
                        if (mFavoriteItems == null) {
                            mFavoriteItems = new ArrayList<>();
                        }
                        notifyFavoriteChanges();
                        if (listener != null) {
                            listener.onResponse(favoriteItems, asyncToken, null);
                        }
                    }
                }
            });
        }
    }

    /**
     * Rebuilds the code map from scratch, storing 1 for each product code, so it works as a set.
     * Example: two favorites both holding code 100 leave a single key 100.
     */
    private static void addFavoriteProductsCode(final List<FavoriteItem> favoriteItems) {
        mFavouriteProductsCodes.clear();
        final Iterator itemIterator = favoriteItems.iterator();
        while (itemIterator.hasNext()) {
            final FavoriteItem favoriteItem = (FavoriteItem) itemIterator.next();
            final Iterator productIterator = favoriteItem.getProducts().iterator();
            while (productIterator.hasNext()) {
                final CustomerOrderProduct product = (CustomerOrderProduct) productIterator.next();
                mFavouriteProductsCodes.put(product.getProductCode(), 1);
            }
        }
    }

    /**
     * Deletes only each item's first product code and does not clear the map; every item needs at
     * least one product for get(0).
     */
    public static void removeFavoriteProductsCode(final List<FavoriteItem> favoriteItems) {
        final Iterator itemIterator = favoriteItems.iterator();
        while (itemIterator.hasNext()) {
            final FavoriteItem favoriteItem = (FavoriteItem) itemIterator.next();
            mFavouriteProductsCodes.delete(favoriteItem.
                    getProducts().get(0).getProductCode());
        }
    }

    public static SparseIntArray getFavouriteProductCodes() {
        return mFavouriteProductsCodes;
    }

    /**
     * Resets the output list and, when favorites exist, resets the pending counter to 0 before
     * starting conversions. With null favorites the listener gets the empty list at once.
     */
    public static void generateFavoriteItemOrderProducts(final AsyncListener<List<FavoriteOrderProduct>> listener) {
        if (favoriteOrderProducts != null) {
            favoriteOrderProducts.clear();
        } else {
            favoriteOrderProducts = new ArrayList<>();
        }
        if (mFavoriteItems == null) {
            if (listener != null) {
                listener.onResponse(favoriteOrderProducts, null, null);
            }
        } else {
            favoriteItemOrderProductsCount = 0;
            generateFavItemOrderProducts(listener);
        }
    }

    /**
     * Uses the shared favorites, or the profile's when the shared list is empty. The counter is
     * raised synchronously while conversions are started, so a count still at 0 afterwards means
     * there was nothing to convert and the listener is answered here. Example: three favorites,
     * two of ITEM type, give a count of 2; the second callback brings it to 0 and answers.
     */
    private static void generateFavItemOrderProducts(final AsyncListener<List<FavoriteOrderProduct>> listener) {
        createOrderProductForEachFavItem(!ListUtils.isEmpty(mFavoriteItems) ? mFavoriteItems : getCustomerProfile().getFavoriteItems(), listener);
        if (favoriteItemOrderProductsCount == 0 && listener != null) {
            listener.onResponse(favoriteOrderProducts, null, null);
        }
    }

    /**
     * Wraps ProductHelper.createOrderProduct with the Ordering module and passes its result, token
     * and exception through unchanged.
     */
    private static void customerOrderProductToOrderProduct(final CustomerOrderProduct fromProduct, final AsyncListener<OrderProduct> listener) {
        final OrderingModule orderModule = (OrderingModule) ModuleManager.getModule("Ordering");
        ProductHelper.createOrderProduct(fromProduct, orderModule, new AsyncListener<OrderProduct>() {
            @Override
            public void onResponse(final OrderProduct orderProduct, final AsyncToken asyncToken, final AsyncException e) {
                handleOrderProductResponse(orderProduct, asyncToken, e);
            }

            public void handleOrderProductResponse(final OrderProduct orderProduct, final AsyncToken asyncToken, final AsyncException e) {
                listener.onResponse(orderProduct, asyncToken, e);
            }
        });
    }

    public static List<FavoriteOrderProduct> getFavoriteOrderProducts() {
        return favoriteOrderProducts;
    }

    /**
     * A null password is stored as "". The last name is stored under DISPLAY_NAME, which
     * getUsername reads first. Remember-login and the logged-in flag are both set.
     */
    public static void saveLoginInfo(@NonNull final String loginUserName, @Nullable final String loginPassword, @NonNull final String firstName, @NonNull final String lastName) {
        final String password = loginPassword == null ? "" : loginPassword;
        LocalDataManager.getSharedInstance().setPrefSavedLogin(loginUserName);
        LocalDataManager.getSharedInstance().setPrefSavedLoginPass(password);
        LocalDataManager.getSharedInstance().setPrefRememberLogin(true);
        LocalDataManager.getSharedInstance().set("DISPLAY_NAME", lastName);
        LocalDataManager.getSharedInstance().set("DISPLAY_FIRST_NAME", firstName);
        saveLoggedInStatus(true);
    }

    /**
     * Leaves the saved password untouched and stores the full name and mobile number, so
     * getUsername shows the full name after this path.
     */
    public static void saveLoginInfo(final CustomerProfile profile) {
        LocalDataManager.getSharedInstance().setPrefSavedLogin(profile.getUserName());
        LocalDataManager.getSharedInstance().setPrefRememberLogin(true);
        LocalDataManager.getSharedInstance().set("DISPLAY_NAME",
                profile.getFullname());
        LocalDataManager.getSharedInstance().set("DISPLAY_FIRST_NAME",
                profile.getFirstName());
        LocalDataManager.getSharedInstance().set("DISPLAY_MOBILE_NUMBER",
                profile.getMobileNumber());
        saveLoggedInStatus(true);
    }

    /**
     * With stores, keeps deals that are unrestricted or run in at least one store. Without stores,
     * keeps only unrestricted deals. The caller's list is replaced in place and the result goes to
     * the home UI with no error.
     */
    public static void hideNonParticipatingDealsItems(final List<Store> storesList, final List<DealsItem> dealsItems) {
        List<DealsItem> itemstemp = new ArrayList<>();
        if (!ListUtils.isEmpty(storesList)) {
            itemstemp = filterNonParticipatingRestDeals(storesList, dealsItems);
        } else {
            int i = 0;

            for (int size = dealsItems.size(); i < size; ++i) {
                final DealsItem item = dealsItems.get(i);
                if (item.getRestaurants() == null || item.getRestaurants().isEmpty()) {
                    itemstemp.add(item);
                }
            }
        }

        dealsItems.clear();
        dealsItems.addAll(itemstemp);
        AccountHelper.setDealsItemsForHomeUi(itemstemp, null);
    }

    /**
     * Same filtering as hideNonParticipatingDealsItems, for Offer lists; the result goes to
     * setDealsForHomeUi.
     */
    public static void hideNonParticipatingDeals(final List<Store> storesList, final List<Offer> offers) {
        List<Offer> itemstemp = new ArrayList<>();
        if (!ListUtils.isEmpty(storesList)) {
            itemstemp = filterNonParticipatingRestOffers(storesList, offers);
        } else {
            int i = 0;

            for (int size = offers.size(); i < size; ++i) {
                final Offer item = offers.get(i);
                if (item.getRestaurants() == null || item.getRestaurants().isEmpty()) {
                    itemstemp.add(item);
                }
            }
        }

        offers.clear();
        offers.addAll(itemstemp);
        AccountHelper.setDealsForHomeUi(itemstemp, null);
    }

    /**
     * Filter non participating deals by restaurant
     *
     * @param storesList stores to check the deals against
     * @param dealsItems deals to filter
     * @return deals without restaurant restriction or offered by at least one of the stores
     */
    @NonNull
    public static List<DealsItem> filterNonParticipatingRestDeals(final List<Store> storesList, final List<DealsItem> dealsItems) {
        // The break stops a deal from being added once per matching store. Example: a deal limited
        // to [12] with stores [5, 12] is skipped at j=0, added at j=1, then the loop stops. With
        // no stores the inner loop never runs, so even unrestricted deals are dropped, which is
        // why callers route empty store lists to a separate branch.
        final List<DealsItem> itemstemp = new ArrayList<>();
        final int offerLen = dealsItems.size();
        final int storeLen = storesList.size();

        for (int i = 0; i < offerLen; ++i) {
            for (int j = 0; j < storeLen; ++j) {
                if (ListUtils.isEmpty(dealsItems.get(i).getRestaurants())
                        || (dealsItems.get(i).getRestaurants()
                        .contains(storesList.get(j).getStoreId()))) {
                    itemstemp.add(dealsItems.get(i));
                    break;
                }
            }
        }
        return itemstemp;
    }

    /**
     * Filter non participating offers by restaurant
     *
     * @param storesList stores to check the offers against
     * @param dealsItems offers to filter
     * @return offers without restaurant restriction or offered by at least one of the stores
     */
    @NonNull
    public static List<Offer> filterNonParticipatingRestOffers(final List<Store> storesList, final List<Offer> dealsItems) {
        // Same nested-loop and break logic as filterNonParticipatingRestDeals, over Offer objects.
        final List<Offer> itemstemp = new ArrayList<>();
        final int offerLen = dealsItems.size();
        final int storeLen = storesList.size();

        for (int i = 0; i < offerLen; ++i) {
            for (int j = 0; j < storeLen; ++j) {
                if (ListUtils.isEmpty(dealsItems.get(i).getRestaurants())
                        || (dealsItems.get(i).getRestaurants()
                        .contains(storesList.get(j).getStoreId()))) {
                    itemstemp.add(dealsItems.get(i));
                    break;
                }
            }
        }
        return itemstemp;
    }

    /**
     * Cached deals only trigger a notification. Otherwise offers for the saved login are fetched,
     * converted to DealsItem, matched against nearby stores and filtered. An error or no offers
     * publishes an empty list along with the exception.
     */
    private static void getDeals(final Double lat, final Double lng) {
        final OffersModule module = (OffersModule) ModuleManager.getModule("Offers");

        if (DealHelper.hasDealsItemsInCache()) {
            notifyDealsChanged(null);
        } else {
            module.getCustomerOffers(LocalDataManager.getSharedInstance()
                    .getPrefSavedLogin(), lat, lng, "", new AsyncListener<List<Offer>>() {
                @Override
                public void onResponse(final List<Offer> offers, final AsyncToken asyncToken, final AsyncException e) {
                    handleOffersResponse(offers, asyncToken, e);
                }

                public void handleOffersResponse(final List<Offer> offers, final AsyncToken asyncToken, final AsyncException e) {
                    if (e == null && !ListUtils.isEmpty(offers)) {
                        final List<DealsItem> dealsItemsList = DealHelper.convertToDealsItem(offers);
                        getNearByStore(lat, lng, new AsyncListener<List<Store>>() {
                            @Override
                            public void onResponse(final List<Store> storesList, final AsyncToken asyncToken, final AsyncException e) {
                                handleStoresResponse(storesList, asyncToken, e);
                            }


                            // The store lookup's exception is ignored; whatever store list arrives
                            // decides which filtering branch runs.
                            public void handleStoresResponse(final List<Store> storesList, final AsyncToken asyncToken, final AsyncException e) {
                                AccountHelper.hideNonParticipatingDealsItems(storesList, dealsItemsList);
                            }
                        });
                    } else {
                        AccountHelperExtended.setDealsItemsForHomeUi(new ArrayList(), e);
                    }
                }
            });
        }
    }

    /**
     * Needs a current store with a non-zero id, mobile ordering and an enabled Customer module;
     * otherwise no catalog request is made.
     */
    public static void preCacheCurrentStoreCatalogIfNeeded() {
        final CustomerModule customerModule = (CustomerModule) ModuleManager.getModule("Customer");
        String storeId = null;
        if (customerModule != null && customerModule.getCurrentStore() != null &&
                customerModule.getCurrentStore().getStoreId() != 0) {
            storeId = String.valueOf(customerModule.getCurrentStore().getStoreId());
        }

        if (storeId != null && HomeHelper.isMobileOrderSupported() && ModuleManager.isModuleEnabled("Customer")) {
            final CustomerModule module = (CustomerModule) ModuleManager.getModule("Customer");
            if (module != null) {
                module.getCatalogUpdated(module.getCurrentProfile(), new AsyncListener<Object>() {
                    @Override
                    public void onResponse(final Object object, final AsyncToken asyncToken, final AsyncException e) {
                        // if this is the first time the code has executed
                        // it will trigger the retrieving of the restored order from cache
                        if (AccountHelper.mHasEnteredFetchOrderFromCache.compareAndSet(false, true)) {
                            fetchOrderFromCache(e);
                        }
                    }
                });
            }
        }
    }

    /**
     * Reached at most once per process, because the compareAndSet flag is never reset in this
     * class. A failed catalog fetch sets the cache-fetch state to -1 instead of loading the order.
     */
    private static void fetchOrderFromCache(final AsyncException e) {
        // if the catalog was successfully fetched then
        // call fetchOrderFromCache() to retrieve the restored order from cache
        if (e == null) {
            OrderingManager.getInstance().fetchOrderFromCache();
        } else {
            OrderingManager.getInstance().setFetchOrderCacheState(-1);
        }
    }

    /**
     * A null or empty response, or no StoreLocator module, reports false and leaves the shared
     * favorite stores list untouched.
     */
    public static void fetchSavedList(final CustomerModule module, final FavoriteResponseListener listener) {
        module.retrieveFavoriteStores(module.getCurrentProfile(), new AsyncListener<List<StoreFavoriteInfo>>() {
            @Override
            public void onResponse(final List<StoreFavoriteInfo> storeFavoriteInfos, final AsyncToken asyncToken, final AsyncException e) {
                handleFavoriteStoresResponse(storeFavoriteInfos, asyncToken, e);
            }

            public void handleFavoriteStoresResponse(final List<StoreFavoriteInfo> response, final AsyncToken asyncToken, final AsyncException e) {
                if ((response == null) || response.isEmpty()) {
                    if (listener != null) {
                        listener.onResponse(false);
                    }
                } else {
                    final StoreLocatorModule locatorModule =
                            (StoreLocatorModule) ModuleManager
                                    .getModule("StoreLocator");
                    if (locatorModule != null) {
                        createFavoriteStoresList(response, module, listener);
                    } else if (listener != null) {
                        listener.onResponse(false);
                    }
                }
            }
        });
    }

    /**
     * Store ids are sent as strings. The shared list is refilled from the module's favorites
     * rather than from the lookup result, and the listener gets true even when the lookup returned
     * null or an error.
     */
    private static void createFavoriteStoresList(final List<StoreFavoriteInfo> favoriteStoreInfo,
                                                 final CustomerModule module, final FavoriteResponseListener listener) {
        final List<String> storeList = new ArrayList<>();
        for (StoreFavoriteInfo info : favoriteStoreInfo) {
            storeList.add("" + info.getStoreId());
        }

        LocationHelper.getStoresForIds(storeList, new AsyncListener<List<Store>>() {
            @Override
            public void onResponse(final List<Store> storesList, final AsyncToken asyncToken, final AsyncException exception) {
                handleStoresForIdsResponse(storesList, asyncToken, exception);
            }

            public void handleStoresForIdsResponse(final List<Store> storesList, final AsyncToken asyncToken, final AsyncException exception) {
                if (storesList != null) {
                    setStoreFavName(storesList, favoriteStoreInfo);
                    module.setFavoriteStores(storesList);
                }
                if (favoriteStoresList != null) {
                    favoriteStoresList.clear();
                } else {
                    favoriteStoresList = new ArrayList<>();
                }
                favoriteList = module.getFavoriteStores();
                if (favoriteList != null) {
                    favoriteStoresList.addAll(favoriteList);
                }
                if (listener != null) {
                    listener.onResponse(true);
                }
            }
        });
    }

    /**
     * Copies each favorite's nickname and id onto the first store with the same id; stores without
     * a matching favorite are not changed.
     */
    private static void setStoreFavName(final List<Store> storesList, final List<StoreFavoriteInfo> favoriteStoreInfo) {
        for (StoreFavoriteInfo info : favoriteStoreInfo) {
            for (Store store : storesList) {
                if (store.getStoreId() == info.getStoreId()) {
                    store.setStoreFavoriteName(info.getFavoriteNickName());
                    store.setStoreFavoriteId(info.getFavoriteId());
                    break;
                }
            }
        }
    }

    /**
     * Creates the authenticator from the channel class name and refreshes its token. Only a
     * successful, non-empty token continues to doSocialAutoLogin; anything else clears the
     * logged-in flag.
     */
    public static void loginViaSocialChannel(final Context context, final int socialService, String channelName) {
        final SocialLoginAuthenticatorInterface mLoginAuthenticator = (SocialLoginAuthenticatorInterface) AppCoreUtils.getClassInstance(channelName);
        mLoginAuthenticator.refreshUserToken(context,
                new OnTokenRefreshListener() {

                    @Override
                    public void onTokenRefresh(
                            boolean isSuccess, String resultToken, AsyncException exception) {
                        if (isSuccess && !AppCoreUtils.isEmpty(resultToken)) {
                            doSocialAutoLogin(context, resultToken, socialService);
                        } else {
                            saveLoggedInStatus(false);
                        }
                    }
                });
    }

    /**
     * The flag is set before re-running login so the authenticate callback skips saving and
     * prefetching. Only a response with a non-null profile clears it, so it stays set until one
     * arrives.
     */
    public static void refreshSocialToken(final Context context) {
        mSocialLoginTokenChanged = true;
        validateAndLoginUser(context);
    }

    /**
     * The counter drops even when no product was made, so failed conversions still count toward
     * completion. The list is ordered by callback arrival, not by favorite order.
     */
    private static void handleFavItemResponse(final OrderProduct fromProduct,
                                              final FavoriteItem customerFavoriteItem, final AsyncListener<List<FavoriteOrderProduct>> listener) {
        if (fromProduct != null && favoriteOrderProducts != null) {
            fromProduct.setFavoriteId(customerFavoriteItem.getFavoriteId());
            fromProduct.setFavoriteName(customerFavoriteItem.getName());
            favoriteOrderProducts.add(new FavoriteOrderProduct(customerFavoriteItem, fromProduct));
        }
        if (--favoriteItemOrderProductsCount == 0 && listener != null) {
            listener.onResponse(favoriteOrderProducts, null, null);
        }
    }

    /**
     * Only ITEM-type favorites are converted, each from its first product, and each raises the
     * pending counter before its async request starts.
     */
    private static void createOrderProductForEachFavItem(final List<FavoriteItem> favoriteItems, final AsyncListener<List<FavoriteOrderProduct>> listener) {
        for (final FavoriteItem customerFavoriteItem : favoriteItems) {
            if (customerFavoriteItem.getType() == FavoriteItem.FavoriteProductType.FAVORITE_PRODUCT_TYPE_ITEM) {
                ++favoriteItemOrderProductsCount;

                customerOrderProductToOrderProduct(customerFavoriteItem.getProducts().get(0), new AsyncListener<OrderProduct>() {
                    @Override
                    public void onResponse(final OrderProduct fromProduct, final AsyncToken asyncToken, final AsyncException e) {
                        handleOrderProductCreated(fromProduct, asyncToken, e);

                    }

                    public void handleOrderProductCreated(final OrderProduct fromProduct, final AsyncToken asyncToken, final AsyncException e) {
                        handleFavItemResponse(fromProduct, customerFavoriteItem, listener);
                    }
                });
            }
        }
    }

    /**
     * Parses a bound from the configured rule's trailing quantifier. Example: "^\\w{6,12}$" gives
     * group 1 "{6,12}$", so the min is "6" and the max is "12". Returns null when there is no rule
     * or no match, and logs any matcher or index exception.
     */
    private static String getDefaultLengthByType(final int minMaxLength) {
        try {
            final String passwordValidationRegex = (String) BuildAppConfig.getSharedInstance()
                    .getValueForKey("user_interface_build.password_format_rule");
            if (!TextUtils.isEmpty(passwordValidationRegex)) {

                final Pattern p = Pattern.compile(PASSWORD_LENGTH_REGEX);
                final Matcher m = p.matcher(passwordValidationRegex);

                if (m != null && m.find() && !TextUtils.isEmpty(m.group(1))) {
                    return getDefaultLength(m.group(1), minMaxLength);
                }
            }
        } catch (IllegalStateException e) {
            Log.d(TAG, e.getLocalizedMessage(), e);
        } catch (IndexOutOfBoundsException e) {
            Log.d(TAG, e.getLocalizedMessage(), e);
        }
        return null;
    }

    /**
     * Takes the text between "{" and "," for the minimum or between "," and "}" for the maximum;
     * any other selector returns null.
     */
    private static String getDefaultLength(final String passwordLengthRegex,
                                           final int minMaxLength) {
        String lengthValue = null;
        if (minMaxLength == MIN_PASSWORD_LENGTH) {
            lengthValue = passwordLengthRegex.substring(passwordLengthRegex.indexOf("{") + 1,
                    passwordLengthRegex.indexOf(","));
        } else if (minMaxLength == MAX_PASSWORD_LENGTH) {
            lengthValue = passwordLengthRegex.substring(passwordLengthRegex.indexOf(",") + 1,
                    passwordLengthRegex.indexOf("}"));
        }
        return lengthValue;
    }

    /**
     * True only when the extra is present and set to true; hasExtra guarantees getExtras is
     * non-null here.
     */
    public static boolean isNavigationFromTutorial(final Intent intent) {
        return intent != null && intent.hasExtra("IS_NAVIGATION_FROM_TUTORIAL")
                && intent.getExtras().getBoolean("IS_NAVIGATION_FROM_TUTORIAL");
    }

    public static boolean isFoodPreferenceEnabled() {
        return ServerConfig.getSharedInstance()
                .getBooleanForKey("user_interface.foodPreferencesEnabled");

    }

    /**
     * Get the list of social network accounts that can be linked to the user's account
     *
     * @param listener {@link AsyncListener}
     */
    public static void getSocialLoginCatalog(final AsyncListener<List<SocialNetwork>> listener) {
        ((CustomerModule) ModuleManager.getModule("Customer"))
                .getSocialLoginCatalogFromNetwork(listener);
    }

    /**
     * Passes the data only on success; on error the listener gets null data with the exception,
     * and the token is forwarded in both cases.
     */
    public static void weChatRequestForToken(final String code, final AsyncListener<MWWechatInfoData> listener) {
        final CustomerModule module = (CustomerModule) ModuleManager.getModule("Customer");
        module.getSocialNetworkAccessToken(3, code, new AsyncListener<MWWechatInfoData>() {
            @Override
            public void onResponse(final MWWechatInfoData wechatInfoData, final AsyncToken asyncToken, final AsyncException asyncException) {
                handleWeChatTokenResponse(wechatInfoData, asyncToken, asyncException);
            }

            public void handleWeChatTokenResponse(final MWWechatInfoData data, final AsyncToken token, final AsyncException exception) {
                if (exception == null) {
                    listener.onResponse(data, token, null);
                } else {
                    listener.onResponse(null, token, exception);
                }
            }
        });
    }

    /**
     * A status of "0" counts as success and passes the member detail on. Any other status or a
     * null response gives all nulls, and the token is never forwarded.
     */
    public static void getDetailCustomer(final String id, final String accessToken, final String userId, final AsyncListener<MemberDetail> listener) {
        CustomCenter.getInstance().getMemberDetail(id, accessToken, userId, new AsyncListener<MemberDetailResponse>() {
            @Override
            public void onResponse(final MemberDetailResponse detailResponse, final AsyncToken asyncToken, final AsyncException asyncException) {
                handleMemberDetailResponse(detailResponse, asyncToken, asyncException);
            }

            public void handleMemberDetailResponse(final MemberDetailResponse detailResponse, final AsyncToken asyncToken, final AsyncException asyncException) {
                if (asyncException != null) {
                    listener.onResponse(null, null, asyncException);
                } else {
                    if (detailResponse != null && detailResponse.getStatus().equals("0")) {
                        final MemberDetail data = detailResponse.getData();
                        listener.onResponse(data, null, null);
                    } else {
                        listener.onResponse(null, null, null);
                    }
                }
            }
        });
    }

    /**
     * Clear user personal data when user log out in any cases.
     */
    public static void clearUserData() {
        // The basket is cleared first. The invoice request cache is read before
        // ClearCache.removeUserData and written back afterwards, only when non-empty, so it
        // survives logout. Then the module's login state and profile are reset.
        OrderingManager.getInstance().clearBasket();
        String string = LocalDataManager.
                getSharedInstance().getString("INVOICE_REQUEST_CACHE", "");
        ClearCache.removeUserData(true);
        if (!TextUtils.isEmpty(string)) {
            LocalDataManager.
                    getSharedInstance().set("INVOICE_REQUEST_CACHE", string);
        }
        CustomerModule customer = (CustomerModule) ModuleManager.getModule("Customer");
        if (customer != null) {
            customer.setLoggedInState(false);
            customer.updateCurrentProfile(null);
        }
        HomeActivity.hideUnreadRedPoint();
    }
}
