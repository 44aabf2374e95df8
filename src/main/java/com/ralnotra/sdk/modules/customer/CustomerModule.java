/*
 * Wraps the customer's middleware calls and keeps the client-side state they share: the current
 * profile, the sign-in flag, the stores, the favorites and the recent orders. Most methods build a
 * body that carries the profile's userName, add their own values and go through call, which passes
 * the session token read at that moment. authenticate instead sends its own sign-in request and,
 * on success, stores the token in SessionManager before it sets the profile and the login flag.
 * Answers that refresh local state do so only when a result arrives, then pass the result on
 * unchanged; only the profile is persisted, in the local cache.
 */
package com.ralnotra.sdk.modules.customer;

import com.google.gson.reflect.TypeToken;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.connectors.ConnectorManager;
import com.ralnotra.sdk.connectors.middleware.MiddlewareConnector;
import com.ralnotra.sdk.connectors.middleware.model.MWPaymentURLPostInfo;
import com.ralnotra.sdk.connectors.middleware.model.MWWechatInfoData;
import com.ralnotra.sdk.connectors.middleware.request.MWJSONRequestBody;
import com.ralnotra.sdk.connectors.middleware.request.MWSignInRequest;
import com.ralnotra.sdk.connectors.middleware.response.MWJSONResponse;
import com.ralnotra.sdk.connectors.middleware.response.MWSignInResponse;
import com.ralnotra.sdk.modules.BaseModule;
import com.ralnotra.sdk.modules.models.AddressValidationResult;
import com.ralnotra.sdk.modules.models.AuthenticationParameters;
import com.ralnotra.sdk.modules.models.CustomerAddress;
import com.ralnotra.sdk.modules.models.CustomerOrder;
import com.ralnotra.sdk.modules.models.CustomerOrderProduct;
import com.ralnotra.sdk.modules.models.FavoriteItem;
import com.ralnotra.sdk.modules.models.GetAddressElementsResult;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.modules.models.PaymentCard;
import com.ralnotra.sdk.modules.models.SocialNetwork;
import com.ralnotra.sdk.modules.models.StoreFavoriteInfo;
import com.ralnotra.sdk.modules.storelocator.Store;
import com.ralnotra.sdk.services.data.CatalogManager;
import com.ralnotra.sdk.services.data.LocalDataManager;
import com.ralnotra.sdk.services.data.SocialCatalogManager;
import com.ralnotra.sdk.services.network.RequestManager;
import com.ralnotra.sdk.services.network.RequestProvider.MethodType;
import com.ralnotra.sdk.services.network.SessionManager;
import com.ralnotra.sdk.services.notifications.NotificationCenter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The customer: sign-in (with a user name and password, or a social network's token), the
 * profile, addresses, favorite items and stores, payment cards, and the store the customer orders
 * from. Each call goes to the middleware with the signed-in customer's token.
 */
public class CustomerModule extends BaseModule {

    /**
     * The module's key in ModuleManager; the configuration enables it under modules.Customer.
     */
    public static final String NAME = "Customer";

    /**
     * Posted when the customer signs in or out.
     */
    public static final String LOGIN_STATE_CHANGED = "MCD_LOGIN_STATE_CHANGED";

    /**
     * Cache key of the profile: the constructor reads it, and setCurrentProfile writes or deletes
     * it.
     */
    private static final String CACHE_KEY_PROFILE = "CUSTOMER_PROFILE";

    /**
     * Survives restarts through the cache, unlike mLoggedIn, which always starts false.
     */
    private CustomerProfile mCurrentProfile;
    private Store mCurrentStore;
    private Store mNearByStore;
    /**
     * Only setFavoriteStores sets this list; no call in this class fills it from the middleware.
     */
    private List<Store> mFavoriteStores;
    /**
     * Filled by updateFavoriteProducts; null until that call first succeeds.
     */
    private List<FavoriteItem> mFavoriteProducts;
    /**
     * The last list delivered by getRecentOrders; a failed call keeps the previous list.
     */
    private List<CustomerOrder> mRecentOrders;
    private boolean mLoggedIn;

    public CustomerModule() {
        // A cached profile is restored, but isLoggedIn stays false until setLoggedInState(true) is
        // called.
        mCurrentProfile = LocalDataManager.getSharedInstance().getObjectFromCache(CACHE_KEY_PROFILE, CustomerProfile.class);
    }

    private MiddlewareConnector connector() {
        // Resolved from ConnectorManager on each call rather than kept in a field.
        return (MiddlewareConnector) ConnectorManager.getConnector(MiddlewareConnector.NAME);
    }

    private static String token() {
        // Read fresh for each request, so a token stored by authenticate applies to every later
        // call, and before sign-in the token may be null.
        return SessionManager.getInstance().getToken();
    }

    private <T> void call(MethodType method, String path, Map<String, String> query, MWJSONRequestBody body, Type type, AsyncListener<T> listener) {
        // Every customer call goes through here with the current session token; the path, query,
        // body and answer type are passed as given.
        connector().send(method, path, query, body, token(), type, listener);
    }

    private static Map<String, String> query(String... namesAndValues) {
        Map<String, String> query = new HashMap<>();
        // Names and values alternate. A trailing name with no value is dropped, e.g. query("a",
        // "1", "b") gives {a=1}; a repeated name keeps its last value, and a null value stays as a
        // null entry.
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            query.put(namesAndValues[i], namesAndValues[i + 1]);
        }
        return query;
    }

    private static MWJSONRequestBody body(CustomerProfile profile) {
        MWJSONRequestBody body = new MWJSONRequestBody();
        // With no profile, the body carries only the configuration values.
        if (profile != null) {
            body.put("userName", profile.getUserName());
        }
        return body;
    }

    // ---- sign-in

    /**
     * Signs in; on success the profile becomes the current one and its token is used for the
     * customer's calls.
     */
    public void authenticate(AuthenticationParameters parameters, final AsyncListener<CustomerProfile> listener) {
        // Sign-in does not use call: it sends a dedicated MWSignInRequest through RequestManager
        // instead of the connector's send.
        MWSignInRequest request = new MWSignInRequest();
        MWJSONRequestBody body = new MWJSONRequestBody();
        if (parameters.isUsingSocialLogin()) {
            body.put("socialServiceId", String.valueOf(parameters.getSocialServiceID()));
            body.put("socialUserId", parameters.getSocialUserID());
            body.put("socialAuthenticationToken", parameters.getSocialAuthenticationToken());
        } else {
            // A missing user name falls back to the e-mail address.
            body.put("userName", parameters.getUserName() != null ? parameters.getUserName() : parameters.getEmailAddress());
            body.put("password", parameters.getPassword());
            // a new password with the current one makes the sign-in the password change (the temporary password's)
            if (parameters.getNewPassword() != null) {
                body.put("newPassword", parameters.getNewPassword());
            }
        }
        // Must follow the last put, because a value added after this would not be covered by the
        // hash.
        body.generateHash();
        request.setBody(body);
        RequestManager.register(McDonalds.getContext()).processRequest(request, new AsyncListener<MWSignInResponse>() {
            @Override
            public void onResponse(MWSignInResponse response, AsyncToken token, AsyncException exception) {
                // A transport error takes precedence over the answer's own result code.
                AsyncException error = exception != null ? exception : response.getError();
                // Cleared on both outcomes, before the listener runs; the CRM refreshing flag
                // below is cleared only on success.
                SessionManager.getInstance().setRefreshing(false);
                if (error != null) {
                    listener.onResponse(null, token, error);
                    return;
                }
                CustomerProfile profile = response.getProfile();
                SessionManager.getInstance().setCRMRefreshing(false);
                // The token and the authenticated flag are set before the profile and the login
                // state, so whoever reacts to LOGIN_STATE_CHANGED already finds the new token and
                // profile.
                SessionManager.getInstance().setToken(response.getAccessToken());
                SessionManager.getInstance().setTokenAuthenticated(true);
                setCurrentProfile(profile);
                setLoggedInState(true);
                listener.onResponse(profile, token, null);
            }
        });
    }

    /**
     * Signs out: the session ends at the middleware and the profile and token are dropped here.
     */
    public void logout(final AsyncListener<Void> listener) {
        // The body takes the userName of the profile before the callback clears it.
        call(MethodType.DELETE, "/customer/session", null, body(mCurrentProfile), Void.class, new AsyncListener<Void>() {
            @Override
            public void onResponse(Void response, AsyncToken token, AsyncException exception) {
                // The local sign-out happens whatever the middleware answered; the listener, which
                // may be null, still gets any exception.
                SessionManager.getInstance().setToken(null);
                SessionManager.getInstance().setTokenAuthenticated(false);
                setCurrentProfile(null);
                setLoggedInState(false);
                if (listener != null) {
                    listener.onResponse(null, token, exception);
                }
            }
        });
    }

    public void register(CustomerProfile profile, AsyncListener<CustomerProfile> listener) {
        MWJSONRequestBody body = profileBody(profile);
        // In this class, registration and sign-in are the only bodies that get a hash.
        body.generateHash();
        call(MethodType.POST, "/customer/registration", null, body, CustomerProfile.class, listener);
    }

    private static MWJSONRequestBody profileBody(CustomerProfile profile) {
        MWJSONRequestBody body = body(profile);
        // The profile goes in as a JSON string nested inside the body, not as a JSON object.
        body.put("profile", MiddlewareConnector.getGson().toJson(profile));
        return body;
    }

    public void resendActivation(CustomerProfile profile, AsyncListener<Void> listener) {
        call(MethodType.POST, "/customer/activation", null, body(profile), Void.class, listener);
    }

    public void resetPassword(String userName, AsyncListener<Void> listener) {
        // Sends the same request with no e-mail address or mobile number.
        resetPassword(userName, null, null, listener);
    }

    /**
     * Asks for a temporary password, sent to the user's e-mail address or mobile phone.
     */
    public void resetPassword(String userName, String emailAddress, String mobileNumber, AsyncListener<Void> listener) {
        MWJSONRequestBody body = new MWJSONRequestBody();
        // The user name comes from the argument, not from the current profile.
        body.put("userName", userName);
        body.put("emailAddress", emailAddress);
        body.put("mobileNumber", mobileNumber);
        call(MethodType.POST, "/customer/password/reset", null, body, Void.class, listener);
    }

    public void changePassword(String newPassword, String oldPassword, AsyncListener<Void> listener) {
        // The user name comes from the current profile; with no profile, the body has no userName.
        MWJSONRequestBody body = body(mCurrentProfile);
        body.put("newPassword", newPassword);
        body.put("oldPassword", oldPassword);
        call(MethodType.PUT, "/customer/password", null, body, Void.class, listener);
    }

    /**
     * Links the social sign-in of the profile to the customer's account.
     */
    public void addLoginMethod(CustomerProfile profile, final AsyncListener<MWJSONResponse> listener) {
        MWJSONRequestBody body = body(profile);
        // profile must not be null, since its getters are read right away; the service id is sent
        // as text.
        body.put("socialServiceId", String.valueOf(profile.getSocialServiceAuthenticationID()));
        body.put("socialUserId", profile.getSocialUserID());
        body.put("socialAuthenticationToken", profile.getSocialAuthenticationToken());
        // sendForEnvelope hands the listener the whole envelope, result code and message included,
        // instead of the parsed data.
        connector().sendForEnvelope(MethodType.POST, "/customer/loginmethod", body, token(), listener);
    }

    /**
     * The token of the social network's sign-in code (e.g. the messaging app's code).
     */
    public void getSocialNetworkAccessToken(int socialNetworkId, String code, AsyncListener<MWWechatInfoData> listener) {
        // Both values travel in the query, the network id as decimal text.
        call(MethodType.GET, "/customer/social/token", query("socialNetworkId", String.valueOf(socialNetworkId), "code", code),
                null, MWWechatInfoData.class, listener);
    }

    public void getSocialLoginCatalogFromNetwork(AsyncListener<List<SocialNetwork>> listener) {
        // A TypeToken keeps the list's element type at run time, so Gson builds SocialNetwork
        // items.
        call(MethodType.GET, "/catalog/social/networks", null, null, new TypeToken<List<SocialNetwork>>() {
        }.getType(), listener);
    }

    // ---- profile

    public CustomerProfile getCurrentProfile() {
        return mCurrentProfile;
    }

    /**
     * Keeps the profile as the signed-in customer's (null: nobody is signed in), also across
     * restarts.
     */
    public void setCurrentProfile(CustomerProfile profile) {
        mCurrentProfile = profile;
        // A null profile deletes the cache entry, so after a restart the constructor finds no
        // profile.
        if (profile == null) {
            LocalDataManager.getSharedInstance().deleteObjectFromCache(CACHE_KEY_PROFILE);
        } else {
            LocalDataManager.getSharedInstance().addObjectToCache(CACHE_KEY_PROFILE, profile, -1L);
        }
    }

    public void updateCurrentProfile(CustomerProfile profile) {
        // Changes only local state; nothing is sent to the middleware.
        setCurrentProfile(profile);
    }

    /**
     * Saves the profile at the middleware; the answer becomes the current profile.
     */
    public void updateCustomerProfile(CustomerProfile profile, final AsyncListener<CustomerProfile> listener) {
        call(MethodType.PUT, "/customer/profile", null, profileBody(profile), CustomerProfile.class, new AsyncListener<CustomerProfile>() {
            @Override
            public void onResponse(CustomerProfile saved, AsyncToken token, AsyncException exception) {
                // A failed save delivers null and leaves the current profile as it was.
                if (saved != null) {
                    setCurrentProfile(saved);
                }
                // Unlike in logout, the listener must not be null here.
                listener.onResponse(saved, token, exception);
            }
        });
    }

    public boolean isLoggedIn() {
        // A profile restored from the cache does not count on its own, e.g. after a restart this
        // is false until a sign-in succeeds or setLoggedInState(true) is called.
        return mLoggedIn && mCurrentProfile != null;
    }

    /**
     * Records whether the customer is signed in, and tells the app when that changes.
     */
    public void setLoggedInState(boolean loggedIn) {
        // The notification fires only on a real change: two calls with true post it once.
        boolean changed = mLoggedIn != loggedIn;
        mLoggedIn = loggedIn;
        if (changed) {
            NotificationCenter.getSharedInstance().postNotification(LOGIN_STATE_CHANGED);
        }
    }

    public Set<String> getAccountLikes() {
        // Null, not an empty set, when there is no current profile.
        return mCurrentProfile == null ? null : mCurrentProfile.getAccountLikes();
    }

    /**
     * Whether the customer's recent orders are known and not empty.
     */
    public boolean hasRecentOrders() {
        return mRecentOrders != null && !mRecentOrders.isEmpty();
    }

    public void getRecentOrders(AsyncListener<List<CustomerOrder>> listener) {
        // Uses the current profile and a count of 0, so no limit.
        getRecentOrders(mCurrentProfile, 0, listener);
    }

    /**
     * The customer's recent orders, at most count of them (0: all the middleware keeps).
     */
    public void getRecentOrders(CustomerProfile profile, int count, final AsyncListener<List<CustomerOrder>> listener) {
        // The count travels as text, e.g. 5 as "5"; a null profile sends a null userName value in
        // the query.
        call(MethodType.GET, "/customer/order/recent", query("userName", profile == null ? null : profile.getUserName(),
                "count", String.valueOf(count)), null, new TypeToken<List<CustomerOrder>>() {
        }.getType(), new AsyncListener<List<CustomerOrder>>() {
            @Override
            public void onResponse(List<CustomerOrder> orders, AsyncToken token, AsyncException exception) {
                // Only a delivered list replaces the kept one, so after an error hasRecentOrders
                // still reflects the earlier orders.
                if (orders != null) {
                    mRecentOrders = orders;
                }
                listener.onResponse(orders, token, exception);
            }
        });
    }

    // ---- addresses

    public void getAddressBook(CustomerProfile profile, AsyncListener<List<CustomerAddress>> listener) {
        // The profile's user name goes in the query; a null profile sends a null value.
        call(MethodType.GET, "/customer/address", query("userName", profile == null ? null : profile.getUserName()), null,
                new TypeToken<List<CustomerAddress>>() {
                }.getType(), listener);
    }

    private MWJSONRequestBody addressBody(CustomerProfile profile, Object address) {
        MWJSONRequestBody body = body(profile);
        // Typed as Object, so one address and a whole list are serialized the same way, as JSON
        // text under the address key.
        body.put("address", MiddlewareConnector.getGson().toJson(address));
        return body;
    }

    public void addAddress(CustomerAddress address, CustomerProfile profile, AsyncListener<Boolean> listener) {
        call(MethodType.POST, "/customer/address", null, addressBody(profile, address), Boolean.class, listener);
    }

    public void removeAddress(CustomerAddress address, CustomerProfile profile, AsyncListener<Boolean> listener) {
        // The body is the same as for addAddress; only the DELETE method sets the two calls apart.
        call(MethodType.DELETE, "/customer/address", null, addressBody(profile, address), Boolean.class, listener);
    }

    public void updateAddressBook(List<CustomerAddress> addresses, CustomerProfile profile, AsyncListener<Boolean> listener) {
        // The whole list is sent with PUT under the same address key that single addresses use.
        call(MethodType.PUT, "/customer/address", null, addressBody(profile, addresses), Boolean.class, listener);
    }

    public void validateAddress(CustomerAddress address, CustomerProfile profile, AsyncListener<AddressValidationResult> listener) {
        // Validation takes the same body as adding an address, sent to its own path.
        call(MethodType.POST, "/customer/address/validation", null, addressBody(profile, address), AddressValidationResult.class, listener);
    }

    public void getAddressElements(CustomerProfile profile, AsyncListener<GetAddressElementsResult> listener) {
        // Sends neither query nor body, only the token.
        call(MethodType.GET, "/customer/address/elements", null, null, GetAddressElementsResult.class, listener);
    }

    // ---- favorites

    public List<FavoriteItem> getFavoriteProducts() {
        // Null until updateFavoriteProducts has delivered a list.
        return mFavoriteProducts;
    }

    /**
     * Fetches the customer's favorite items and keeps them.
     */
    public void updateFavoriteProducts(final AsyncListener<List<FavoriteItem>> listener) {
        call(MethodType.GET, "/customer/favorite", query("userName", mCurrentProfile == null ? null : mCurrentProfile.getUserName()),
                null, new TypeToken<List<FavoriteItem>>() {
                }.getType(), new AsyncListener<List<FavoriteItem>>() {
                    @Override
                    public void onResponse(List<FavoriteItem> items, AsyncToken token, AsyncException exception) {
                        if (items != null) {
                            mFavoriteProducts = items;
                            // The list is also copied onto the current profile object, when there
                            // is one.
                            if (mCurrentProfile != null) {
                                mCurrentProfile.setFavoriteItems(items);
                            }
                        }
                        listener.onResponse(items, token, exception);
                    }
                });
    }

    /**
     * Saves the lines as one favorite (an order, or each line an item) under the name.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void addFavoriteProducts(CustomerProfile profile, List<OrderProduct> products, String name, boolean isOrder,
                                    AsyncListener listener) {
        List<String> codes = new ArrayList<>();
        for (OrderProduct product : products) {
            // Each line becomes its code, an x and its quantity, e.g. product 101 with quantity 2
            // gives "101x2".
            codes.add(product.getProductCode() + "x" + product.getQuantity());
        }
        MWJSONRequestBody body = body(profile);
        body.put("name", name);
        // isOrder picks ORDER or ITEM; the codes go in as a JSON list.
        body.put("type", isOrder ? "ORDER" : "ITEM");
        body.put("products", codes);
        call(MethodType.POST, "/customer/favorite", null, body, new TypeToken<List<FavoriteItem>>() {
        }.getType(), listener);
    }

    /**
     * Removes favorites: whole favorites (their ids) or the favorite lines of products (their codes).
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void deleteFavoriteProducts(CustomerProfile profile, List<?> products, AsyncListener listener) {
        List<String> codes = new ArrayList<>();
        List<String> favoriteIds = new ArrayList<>();
        // Favorites are sent by id and lines by product code; objects of any other class are
        // skipped, and both lists are sent even when empty.
        for (Object product : products) {
            if (product instanceof FavoriteItem) {
                favoriteIds.add(((FavoriteItem) product).getFavoriteId());
            } else if (product instanceof CustomerOrderProduct) {
                codes.add(String.valueOf(((CustomerOrderProduct) product).getProductCode()));
            } else if (product instanceof OrderProduct) {
                codes.add(String.valueOf(((OrderProduct) product).getProductCode()));
            }
        }
        MWJSONRequestBody body = body(profile);
        body.put("products", codes);
        body.put("favoriteIds", favoriteIds);
        call(MethodType.DELETE, "/customer/favorite", null, body, Boolean.class, listener);
    }

    public List<Store> getFavoriteStores() {
        return mFavoriteStores;
    }

    public void setFavoriteStores(List<Store> stores) {
        // Changes only local state; nothing is sent.
        mFavoriteStores = stores;
    }

    private MWJSONRequestBody storesBody(List<Store> stores, CustomerProfile profile) {
        MWJSONRequestBody body = body(profile);
        List<String> entries = new ArrayList<>();
        for (Store store : stores) {
            // Each entry is the id, a colon and the favorite name, which is empty when the store
            // has none, e.g. store 42 named Home gives "42:Home" and an unnamed one gives "42:".
            entries.add(store.getStoreId() + ":" + (store.getStoreFavoriteName() == null ? "" : store.getStoreFavoriteName()));
        }
        body.put("stores", entries);
        return body;
    }

    public void addFavoriteStores(List<Store> stores, CustomerProfile profile, AsyncListener<List<Store>> listener) {
        call(MethodType.POST, "/customer/store/favorite", null, storesBody(stores, profile), new TypeToken<List<Store>>() {
        }.getType(), listener);
    }

    public void renameFavoriteStores(List<Store> stores, CustomerProfile profile, AsyncListener<List<Store>> listener) {
        // Adding and renaming send the same body; only POST or PUT tells them apart.
        call(MethodType.PUT, "/customer/store/favorite", null, storesBody(stores, profile), new TypeToken<List<Store>>() {
        }.getType(), listener);
    }

    /**
     * Removes the favorite stores given by their favorite ids.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void deleteFavoriteStores(List<Integer> favoriteIds, CustomerProfile profile, AsyncListener listener) {
        MWJSONRequestBody body = body(profile);
        List<String> ids = new ArrayList<>();
        for (Integer id : favoriteIds) {
            // Ids go as decimal text, e.g. 7 as "7".
            ids.add(String.valueOf(id));
        }
        body.put("favoriteIds", ids);
        call(MethodType.DELETE, "/customer/store/favorite", null, body, Boolean.class, listener);
    }

    public void retrieveFavoriteStores(CustomerProfile profile, AsyncListener<List<StoreFavoriteInfo>> listener) {
        // The answer is read as favorite entries, not as Store objects.
        call(MethodType.GET, "/customer/store/favorite", query("userName", profile == null ? null : profile.getUserName()), null,
                new TypeToken<List<StoreFavoriteInfo>>() {
                }.getType(), listener);
    }

    // ---- payments

    public void updatePayments(List<PaymentCard> cards, AsyncListener<CustomerProfile> listener) {
        MWJSONRequestBody body = body(mCurrentProfile);
        // The cards go as one JSON text under cards, together with the current profile's user
        // name.
        body.put("cards", MiddlewareConnector.getGson().toJson(cards));
        call(MethodType.PUT, "/customer/payment", null, body, CustomerProfile.class, listener);
    }

    /**
     * Where to register a card of the payment method (a web page).
     */
    public void getPaymentTypeRegistrationURL(int paymentMethodId, boolean oneTimePayment, AsyncListener<java.net.URL> listener) {
        // The flag travels as "true" or "false", and the answer is parsed directly as a URL.
        call(MethodType.GET, "/customer/payment/registration", query("paymentMethodId", String.valueOf(paymentMethodId),
                "oneTimePayment", String.valueOf(oneTimePayment)), null, java.net.URL.class, listener);
    }

    /**
     * How to post the card registration of the payment method (address, method, body).
     */
    public void paymentTypePostRegistrationURL(int paymentMethodId, boolean oneTimePayment, AsyncListener<MWPaymentURLPostInfo> listener) {
        // Uses the same query as the registration URL, but the answer gives the post details
        // instead.
        call(MethodType.GET, "/customer/payment/registration/post", query("paymentMethodId", String.valueOf(paymentMethodId),
                "oneTimePayment", String.valueOf(oneTimePayment)), null, MWPaymentURLPostInfo.class, listener);
    }

    // ---- stores

    public Store getCurrentStore() {
        return mCurrentStore;
    }

    public void setCurrentStore(Store store) {
        // Sets the store without starting a catalog download.
        mCurrentStore = store;
    }

    /**
     * Makes the store the current one; with sync the store's catalog is downloaded.
     */
    public void setCurrentStore(Store store, boolean sync) {
        // Set before requestSync, because requestSync reads mCurrentStore for the store id.
        mCurrentStore = store;
        if (sync) {
            requestSync();
        }
    }

    public Store getNearByStore() {
        return mNearByStore;
    }

    public void setNearByStore(Store store) {
        mNearByStore = store;
    }

    // ---- catalog

    /**
     * Downloads the catalog of the market and of the current store.
     */
    public void requestSync() {
        // With no current store, a null store id is passed, together with the middleware
        // connector.
        CatalogManager.sync(McDonalds.getContext(), mCurrentStore == null ? null : mCurrentStore.getStoreId(), connector());
    }

    public void requestSocialNetworkSync() {
        // The social network catalog is refreshed separately from the store catalog.
        SocialCatalogManager.updateCatalog(McDonalds.getContext());
    }

    /**
     * Forgets the catalog sync of the signed-out customer: the sync status of a next sign-in
     * starts anew.
     */
    public void removeSyncAccount() {
        // Only the current store is cleared, so the next requestSync passes no store id until a
        // store is set again.
        mCurrentStore = null;
    }

    /**
     * Downloads the catalog again; the listener hears when it is written.
     */
    public void getCatalogUpdated(CustomerProfile profile, final AsyncListener<Object> listener) {
        requestSync();
        // The observer runs on the main thread and watches the provider's URI and its descendants.
        android.database.ContentObserver observer = new android.database.ContentObserver(new android.os.Handler(android.os.Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                // Changes that arrive while the sync is in progress are ignored; the first change
                // after it ends unregisters the observer, so the listener is called once.
                if (CatalogManager.getSyncStatus() != CatalogManager.SYNC_STATUS_IN_PROGRESS) {
                    McDonalds.getContext().getContentResolver().unregisterContentObserver(this);
                    boolean failed = CatalogManager.getSyncStatus() == CatalogManager.SYNC_STATUS_ERROR;
                    // Success delivers Boolean.TRUE, and an error status delivers null with an
                    // exception.
                    listener.onResponse(failed ? null : Boolean.TRUE, null, failed ? new AsyncException("catalog sync failed") : null);
                }
            }
        };
        McDonalds.getContext().getContentResolver().registerContentObserver(
                com.ralnotra.sdk.services.data.provider.Contract.CONTENT_URI, true, observer);
    }

    // ---- notifications

    /**
     * Tells the middleware what the customer did with a push message (e.g. 2: opened it).
     */
    public void trackNotification(int messageId, String deliveryId, int status) {
        MWJSONRequestBody body = body(mCurrentProfile);
        // The ids and the status go as text, e.g. status 2 becomes "2".
        body.put("messageId", String.valueOf(messageId));
        body.put("deliveryId", deliveryId);
        body.put("status", String.valueOf(status));
        // The result, errors included, reaches no caller.
        call(MethodType.POST, "/customer/notification/track", null, body, Void.class, new AsyncListener<Void>() {
            @Override
            public void onResponse(Void response, AsyncToken token, AsyncException exception) {
                // the tracking is fire and forget
            }
        });
    }
}
