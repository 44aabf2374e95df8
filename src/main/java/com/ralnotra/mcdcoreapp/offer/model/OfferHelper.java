/*
 * Fetches, sorts and applies customer offers by wrapping CustomCenter and the Offers module behind
 * one shared singleton. Offer lists come from getCrmOffers or getOffers, with one token refresh
 * and retry on status "-2" in some paths, and then pass through validateOffers and fetchOffer.
 * fetchOffer buckets offers under four fixed map keys and, on the non-employee path, caches the
 * pickup and delivery lists in the singleton's fields. Many network callbacks are re-posted to the
 * main looper before the caller's listener runs, and the main request paths report failure as a
 * null result with no exception. useOffer reads the current order from OrderingManager to choose
 * between a dialog and the order screen, while AsyncCounter gathers the per-offer association
 * answers of getOffers into one callback.
 */
package com.ralnotra.mcdcoreapp.offer.model;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import com.google.gson.internal.LinkedTreeMap;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.common.util.DateUtil;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.customer.CustomerProfile;
import com.ralnotra.sdk.modules.models.Order;
import com.ralnotra.sdk.modules.models.OrderOffer;
import com.ralnotra.sdk.modules.offers.OffersModule;
import com.ralnotra.sdk.services.data.LocalDataManager;
import com.ralnotra.sdk.services.log.MCDLog;
import com.ralnotra.sdk.sso.CustomCenter;
import com.ralnotra.sdk.sso.model.Conditions;
import com.ralnotra.sdk.sso.model.CouponExchangeResponse;
import com.ralnotra.sdk.sso.model.OfferAssociateResponse;
import com.ralnotra.sdk.sso.model.OfferCountData;
import com.ralnotra.sdk.sso.model.OfferCountResponse;
import com.ralnotra.sdk.sso.model.OfferInfo;
import com.ralnotra.sdk.sso.model.OfferInfoResponse;
import com.ralnotra.sdk.sso.model.PointAccountResponse;
import com.ralnotra.sdk.sso.model.SSOInfo;
import com.ralnotra.sdk.sso.model.StampProductResponse;
import com.ralnotra.sdk.utils.ListUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class OfferHelper {
    /**
     * Passed through as the provider argument of CustomCenter.getOffer; the member-card and
     * employee wrappers both use PROVIDER_CRM.
     */
    public static final int PROVIDER_CRM = 1;
    public static final int PROVIDER_FREEMUD = 2;
    /**
     * Compared against getDisplayCatagoryTye in fetchOffer: the first three values go to the
     * "Offer_catagory" bucket and the equity value goes to "Equity_catagory", while any other
     * value lands in neither.
     */
    private static final int DISPLAY_CATAGORY_PICKUP = 100000000;
    private static final int DISPLAY_CATAGORY_DELIVERY = 100000001;
    private static final int DISPLAY_CATAGORY_MCCOFFEE = 100000002;
    private static final int DISPLAY_CATAGORY_EQUITY = 100000003;
    /**
     * Created by getInstance on its first call and reused afterwards, so the cached offer lists
     * below are shared by every caller of the singleton.
     */
    private static OfferHelper instance;
    /**
     * Replaced, not appended to, by each fetchOffer run with type false; they hold the same
     * OfferInfo objects returned in the map, so later changes to those objects show here too.
     */
    private List<OfferInfo> deliveryOffers = new ArrayList<>();
    private List<OfferInfo> pickupOffers = new ArrayList<>();

    private OfferHelper() {
    }

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static OfferHelper getInstance() {
        if (instance == null) {
            instance = new OfferHelper();
        }
        return instance;
    }

    /**
     * The three wrappers differ only in the flag and provider they pass to the unified method: the
     * member-card wrapper uses PROVIDER_CRM, the second wrapper uses the other provider constant,
     * and the employee wrapper sets isEmployee with PROVIDER_CRM.
     */
    public void getOfferInfoForMemberCard(CustomerProfile customerProfile, String deviceId, String appId, AsyncListener<LinkedTreeMap<String, List<OfferInfo>>> listener) {
        getOfferInfoForMemberCard(false, customerProfile, deviceId, appId, PROVIDER_CRM, listener);
    }

    public void getOfferInfoForFreemud(CustomerProfile customerProfile, String deviceId, String appId, AsyncListener<LinkedTreeMap<String, List<OfferInfo>>> listener) {
        getOfferInfoForMemberCard(false, customerProfile, deviceId, appId, PROVIDER_FREEMUD, listener);
    }

    public void getOfferInfoForEmployee(CustomerProfile customerProfile, String deviceId, String appId, AsyncListener<LinkedTreeMap<String, List<OfferInfo>>> listener) {
        getOfferInfoForMemberCard(true, customerProfile, deviceId, appId, PROVIDER_CRM, listener);
    }


    //1 CRM 2 Freemud
    //Unified interface to get offerInfo
    public void getOfferInfoForMemberCard(boolean isEmployee, CustomerProfile customerProfile, String deviceId, String appId, int provider, AsyncListener<LinkedTreeMap<String, List<OfferInfo>>> listener) {
        // getCrmOffers posts its answer to the main looper, so this callback and validateOffers
        // run there, except when an employee without an employee id is answered synchronously on
        // the calling thread.
        getCrmOffers(isEmployee, customerProfile, deviceId, appId, provider, new AsyncListener<OfferInfoResponse>() {

            @Override
            public void onResponse(OfferInfoResponse crmOfferInfo, AsyncToken asyncToken, AsyncException e) {
                // Status "0" means success and "-2" triggers one token refresh and one refetch;
                // any other status, a failed refresh or a null response ends with a null map.
                if (crmOfferInfo != null && crmOfferInfo.getStatus().equals("0")) {
                    List<OfferInfo> offerInfos = crmOfferInfo.getData();
                    validateOffers(isEmployee, customerProfile, offerInfos, listener);
                } else if (crmOfferInfo != null && crmOfferInfo.getStatus().equals("-2")) {
                    // refresh token and retry
                    final CustomerModule customerModule = (CustomerModule) ModuleManager.getModule("Customer");
                    // The refresh uses the refresh token of the profile passed in, but the new
                    // tokens are written into CustomerModule's current profile, and the refetch
                    // then uses that profile.
                    CustomCenter.getInstance().refreshToken(customerProfile.getcRefreshToken(), new AsyncListener<SSOInfo>() {

                        @Override
                        public void onResponse(SSOInfo crmAuthTokenResponse, AsyncToken asyncToken, AsyncException e) {
                            if (crmAuthTokenResponse != null) {
                                CustomerProfile currentCusProfile = customerModule.getCurrentProfile();
                                currentCusProfile.setCToken(crmAuthTokenResponse.getAccess_token());
                                currentCusProfile.setcRefreshToken(crmAuthTokenResponse.getRefresh_token());
                                customerModule.updateCurrentProfile(currentCusProfile);
                                // The refetch result is not checked for "-2" again, so at most one
                                // refresh happens per call.
                                getCrmOffers(isEmployee, customerModule.getCurrentProfile(), deviceId, appId, provider, new AsyncListener<OfferInfoResponse>() {
                                    @Override
                                    public void onResponse(final OfferInfoResponse offerInfoResponse, AsyncToken asyncToken, AsyncException e) {
                                        // getCrmOffers has already posted to the main looper, so
                                        // this adds a second hop before validateOffers runs.
                                        Handler handler = new Handler(Looper.getMainLooper());
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (offerInfoResponse != null && offerInfoResponse.getStatus().equals("0")) {
                                                    List<OfferInfo> offerInfos = offerInfoResponse.getData();
                                                    validateOffers(isEmployee, customerModule.getCurrentProfile(), offerInfos, listener);
                                                } else {
                                                    listener.onResponse(null, null, null);
                                                }
                                            }
                                        });

                                    }
                                });
                            } else { // refresh token error then return null
                                listener.onResponse(null, null, null);
                            }
                        }
                    });
                } else {
                    listener.onResponse(null, null, null);
                }
            }
        });
    }

    /**
     * Turns a raw offer list into the four-bucket map for the listener. The employee path keeps
     * only the first offer and makes sure it carries an ECP offer id, asking validateOffer for one
     * when the id is empty; if that returns null, the offer is still returned without the id.
     * Every other case, including an employee call with no employee id or with an empty list, goes
     * through fetchOffer(false, ...), which also overwrites the cached pickup and delivery lists.
     */
    public void validateOffers(boolean isEmployee, CustomerProfile customerProfile, List<OfferInfo> offerInfos, AsyncListener<LinkedTreeMap<String, List<OfferInfo>>> listener) {
        if (isEmployee && customerProfile != null && !TextUtils.isEmpty(customerProfile.getEmployeeId()) && offerInfos != null && offerInfos.size() > 0) {
            final OfferInfo offerInfo = offerInfos.get(0);
            if (offerInfo != null) {
                if (TextUtils.isEmpty(offerInfo.getEcpOfferId())) {
                    validateOffer(customerProfile, offerInfo, new AsyncListener<Integer>() {
                        @Override
                        public void onResponse(Integer result, AsyncToken asyncToken, AsyncException e) {
                            List<OfferInfo> offerInfoList = new ArrayList<>();
                            if (result == null) {
                                offerInfoList.add(offerInfo);
                                listener.onResponse(fetchOffer(true, offerInfoList), null, null);
                            } else {
                                // The integer id from validateOffer is stored as its decimal
                                // string, so 42 becomes "42".
                                offerInfo.setEcpOfferId(String.valueOf(result));
                                offerInfoList.add(offerInfo);
                                listener.onResponse(fetchOffer(true, offerInfoList), null, null);
                            }
                        }
                    });
                } else {
                    List<OfferInfo> offerInfoList = new ArrayList<>();
                    offerInfoList.add(offerInfo);
                    listener.onResponse(fetchOffer(true, offerInfoList), null, null);
                }
            } else {
                // A null first element yields a null map rather than a map of empty lists.
                listener.onResponse(null, null, null);
            }
        } else {
            listener.onResponse(fetchOffer(false, offerInfos), null, null);
        }
    }

    /**
     * useEmployeeToken is true only for an employee request whose profile has a non-empty employee
     * id. An employee request without one gets null at once on the calling thread and makes no
     * network call. Non-employee requests send the profile's CToken, so the profile must not be
     * null.
     */
    public void getCrmOffers(boolean isEmployee, CustomerProfile customerProfile, String deviceId, String appId, int provider, final AsyncListener<OfferInfoResponse> listener) {
        boolean useEmployeeToken = false;
        if (isEmployee && customerProfile != null && !TextUtils.isEmpty(customerProfile.getEmployeeId())) {
            useEmployeeToken = true;
        }
        if (isEmployee && !useEmployeeToken) {
            listener.onResponse(null, null, null);
        } else {
            CustomCenter.getInstance().getOffer(useEmployeeToken, customerProfile.getCToken(), deviceId, appId, provider, new AsyncListener<OfferInfoResponse>() {

                @Override
                public void onResponse(final OfferInfoResponse crmOfferInfo, AsyncToken asyncToken, AsyncException e) {
                    // The response is re-posted to the main looper, and the async token and
                    // exception are dropped, so callers see only the response object, which may be
                    // null.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResponse(crmOfferInfo, null, null);
                        }
                    });
                }

            });
        }
    }

    /**
     * getStampProductList, exchangeCoupon and getPointAccount share one pattern: each forwards its
     * arguments unchanged to the CustomCenter call of the same name and posts the response to the
     * main looper, dropping the token and the exception.
     */
    public void getStampProductList(String socialUserId, String loyaltyClubId, String token, final AsyncListener<StampProductResponse> listener) {
        CustomCenter.getInstance().getStampProducts(socialUserId, loyaltyClubId, token, new AsyncListener<StampProductResponse>() {
            @Override
            public void onResponse(final StampProductResponse response, AsyncToken asyncToken, AsyncException e) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResponse(response, null, null);
                    }
                });

            }
        });
    }

    public void exchangeCoupon(String exchangeCode, String socialUserId, String langCode, final AsyncListener<CouponExchangeResponse> listener) {
        CustomCenter.getInstance().exchangeCoupon(exchangeCode, socialUserId, langCode, new AsyncListener<CouponExchangeResponse>() {
            @Override
            public void onResponse(final CouponExchangeResponse response, AsyncToken asyncToken, AsyncException e) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResponse(response, null, null);
                    }
                });
            }
        });
    }

    public void getPointAccount(String challegeId, String socialUserId, String storeId, String telephone, String digital, final AsyncListener<PointAccountResponse> listener) {
        CustomCenter.getInstance().getPointAccount(challegeId, socialUserId, storeId, telephone, digital, new AsyncListener<PointAccountResponse>() {
            @Override
            public void onResponse(final PointAccountResponse response, AsyncToken asyncToken, AsyncException e) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResponse(response, null, null);
                    }
                });
            }
        });
    }

    /**
     * Sorts offers into lists keyed "Delivery", "Pickup", "Offer_catagory" and "Equity_catagory",
     * and all four keys are present even when their lists are empty. The category buckets come
     * from the display category value and the pod buckets from the first Conditions entry, so one
     * offer can sit in a category list and in both pod lists. type false also replaces the cached
     * lists, while true, used by the employee path, leaves them alone.
     */
    private LinkedTreeMap<String, List<OfferInfo>> fetchOffer(boolean type, List<OfferInfo> offerList) {
        List<OfferInfo> offerCatagoryOfferList = new ArrayList<>();
        List<OfferInfo> equityCatagoryOfferList = new ArrayList<>();
        List<OfferInfo> deliveryOfferList = new ArrayList<>();
        List<OfferInfo> pickUpOfferList = new ArrayList<>();
        LinkedTreeMap<String, List<OfferInfo>> offerMap = new LinkedTreeMap<>();
        // A null or empty input still produces the map with four empty lists.
        if (!ListUtils.isEmpty(offerList)) {
            for (OfferInfo offerInfo : offerList) {
                if (offerInfo != null) {
                    if (offerInfo.getDisplayCatagoryTye() == DISPLAY_CATAGORY_PICKUP
                            || offerInfo.getDisplayCatagoryTye() == DISPLAY_CATAGORY_DELIVERY
                            || offerInfo.getDisplayCatagoryTye() == DISPLAY_CATAGORY_MCCOFFEE) {
                        offerCatagoryOfferList.add(offerInfo);
                    } else if (offerInfo.getDisplayCatagoryTye() == DISPLAY_CATAGORY_EQUITY) {
                        equityCatagoryOfferList.add(offerInfo);
                    }

                    // Only the first Conditions entry is read; pod conditions in any later entries
                    // are ignored.
                    if (!ListUtils.isEmpty(offerInfo.getConditions())) {
                        Conditions conditions = offerInfo.getConditions().get(0);
                        List<String> podConditions = conditions.getPodConditions();
                        if (!ListUtils.isEmpty(podConditions)) {
                            // Matching ignores case and adds the offer once per matching entry, so
                            // pod conditions "Pickup" and "pickup" put the same offer twice into
                            // the pickup list. The setIsPickupOffer and setIsDeliveryOffer calls
                            // change the caller's OfferInfo objects in place.
                            for (String podCondition : podConditions) {
                                if (podCondition.equalsIgnoreCase("pickup")) {
                                    offerInfo.setIsPickupOffer(true);
                                    pickUpOfferList.add(offerInfo);
                                } else if (podCondition.equalsIgnoreCase("delivery")) {
                                    offerInfo.setIsDeliveryOffer(true);
                                    deliveryOfferList.add(offerInfo);
                                }
                            }
                        }
                    }
                }
            }
        }
        if (!type) {
            deliveryOffers = deliveryOfferList;
            pickupOffers = pickUpOfferList;
        }
        offerMap.put("Delivery", deliveryOfferList);
        offerMap.put("Pickup", pickUpOfferList);
        offerMap.put("Offer_catagory", offerCatagoryOfferList);
        offerMap.put("Equity_catagory", equityCatagoryOfferList);
        return offerMap;
    }

    // Associates the offer, then registers the returned id with CustomCenter (refreshing the token once if needed)
    public void validateOffer(final CustomerProfile customerProfile, final OfferInfo offerInfo, final AsyncListener<Integer> listener) {
        // Step one gets an integer id from the Offers module, and only a non-null id goes on to
        // the CustomCenter association.
        associateOffer(offerInfo, new AsyncListener<Integer>() {
            @Override
            public void onResponse(final Integer offerId, AsyncToken asyncToken, AsyncException e) {
                if (offerId != null) {
                    // Sends the offer's own id, the new id as a decimal string and the offer's
                    // provider, authenticated with the profile's CToken and social user id.
                    CustomCenter.getInstance().associateOffer(customerProfile.getCToken(), customerProfile.getSocialUserID(), offerInfo.getOfferId(), String.valueOf(offerId), offerInfo.getProvider(), new AsyncListener<OfferAssociateResponse>() {

                        @Override
                        public void onResponse(final OfferAssociateResponse offerAssociateResponse, AsyncToken associateToken, final AsyncException associateError) {
                            // The first association answer is handled on the main looper; the
                            // answer to the retry further down is not re-posted.
                            Handler associateHandler = new Handler(Looper.getMainLooper());
                            associateHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (associateError == null && offerAssociateResponse != null) {
                                        if (offerAssociateResponse.getStatus().equals("0")) {
                                            listener.onResponse(offerId, null, null);
                                        } else if (offerAssociateResponse.getStatus().equals("-2")) {
                                            // Unlike getOfferInfoForMemberCard, the new tokens are
                                            // written into the profile passed in, and that object
                                            // is then handed to
                                            // CustomerModule.updateCurrentProfile.
                                            CustomCenter.getInstance().refreshToken(customerProfile.getcRefreshToken(), new AsyncListener<SSOInfo>() {

                                                @Override
                                                public void onResponse(SSOInfo crmAuthTokenResponse, AsyncToken asyncToken, AsyncException e) {
                                                    if (crmAuthTokenResponse != null) {
                                                        customerProfile.setcRefreshToken(crmAuthTokenResponse.getRefresh_token());
                                                        customerProfile.setCToken(crmAuthTokenResponse.getAccess_token());

                                                        CustomerModule customerModule = (CustomerModule) ModuleManager.getModule("Customer");
                                                        customerModule.updateCurrentProfile(customerProfile);
                                                        // The retry is not refreshed again, and any status
                                                        // other than "0" or any error on it ends with null.
                                                        CustomCenter.getInstance().associateOffer(customerProfile.getCToken(), customerProfile.getSocialUserID(), offerInfo.getOfferId(), String.valueOf(offerId), offerInfo.getProvider(), new AsyncListener<OfferAssociateResponse>() {

                                                            @Override
                                                            public void onResponse(final OfferAssociateResponse offerAssociateResponse, AsyncToken asyncToken, final AsyncException e) {
                                                                if (e == null && offerAssociateResponse != null) {
                                                                    if (offerAssociateResponse.getStatus().equals("0")) {
                                                                        listener.onResponse(offerId, null, null);
                                                                    } else {
                                                                        listener.onResponse(null, null, null);
                                                                    }
                                                                } else {
                                                                    listener.onResponse(null, null, null);
                                                                }
                                                            }
                                                        });
                                                    } else {
                                                        listener.onResponse(null, null, null);
                                                    }
                                                }
                                            });
                                        } else {
                                            listener.onResponse(null, null, null);
                                        }
                                    } else {
                                        listener.onResponse(null, null, null);
                                    }
                                }
                            });
                        }
                    });
                } else {
                    listener.onResponse(null, null, null);
                }
            }
        });
    }

    /**
     * Wraps OffersModule.offerAssociation, passing the saved login preference from
     * LocalDataManager as its first argument, and turns every error or missing code into a null
     * result. The callback is not moved to the main looper.
     */
    public void associateOffer(OfferInfo offerInfo, final AsyncListener<Integer> listener) {
        String pixalateURL = LocalDataManager.getSharedInstance().getPrefSavedLogin();
        OffersModule offersModule = (OffersModule) ModuleManager.getModule("Offers");
        offersModule.offerAssociation(pixalateURL, offerInfo, new AsyncListener<Integer>() {
            @Override
            public void onResponse(Integer offerResponseCode, AsyncToken asyncToken, AsyncException e) {
                if (e == null) {
                    if (offerResponseCode != null) {
                        listener.onResponse(offerResponseCode, null, null);
                    } else {
                        listener.onResponse(null, null, null);
                    }
                } else {
                    listener.onResponse(null, null, null);
                }
            }
        });
    }


    /**
     * getOffers and getEmployeeOffers only fix the employee flag, which reaches
     * CustomCenter.getOffer in the same argument slot that getCrmOffers fills with
     * useEmployeeToken.
     */
    public void getOffers(String ssoToken, String deviceGuid, String market, int provider, AsyncListener<SparseArray<OfferInfo>> mOffersListener) {
        getOffers(false, ssoToken, deviceGuid, market, provider, mOffersListener);
    }

    public void getEmployeeOffers(String ssoToken, String deviceGuid, String market, int provider, AsyncListener<SparseArray<OfferInfo>> mOffersListener) {
        getOffers(true, ssoToken, deviceGuid, market, provider, mOffersListener);
    }

    /**
     * Unlike getOfferInfoForMemberCard, this path has no token refresh on "-2" and returns a
     * SparseArray keyed by association result code instead of the bucketed map.
     */
    public void getOffers(boolean isEmployeeOffers, String ssoToken, String deviceGuid, String market, int provider, AsyncListener<SparseArray<OfferInfo>> mOffersListener) {
        CustomCenter.getInstance().getOffer(isEmployeeOffers, ssoToken, deviceGuid, market, provider, new AsyncListener<OfferInfoResponse>() {
            @Override
            public void onResponse(OfferInfoResponse offerInfoResponse, AsyncToken asyncToken, AsyncException e) {
                // Only status "0" loads offers; any other status, or no response, gives the caller null.
                if (offerInfoResponse != null && offerInfoResponse.getStatus().equals("0")) {
                    List<OfferInfo> offerInfos = offerInfoResponse.getData();
                    // An empty data list gives the caller null rather than an empty array.
                    if (!ListUtils.isEmpty(offerInfos)) {
                        String pixalateURL = LocalDataManager.getSharedInstance().getPrefSavedLogin();
                        OffersModule offersModule = (OffersModule) ModuleManager.getModule("Offers");
                        //async counter
                        AsyncCounter<OfferInfo> asyncCounter = new AsyncCounter<>(offerInfos.size(), new AsyncListener<SparseArray<OfferInfo>>() {
                            @Override
                            public void onResponse(SparseArray<OfferInfo> objects, AsyncToken asyncToken, final AsyncException e1) {
                                if (objects != null && e1 == null) {
                                    mOffersListener.onResponse(objects, null, null);
                                }
                            }
                        });

                        for (final OfferInfo offerInfo : offerInfos) {
                            offersModule.offerAssociation(pixalateURL, offerInfo, new AsyncListener<Integer>() {
                                @Override
                                public void onResponse(final Integer offerResponseCode, AsyncToken asyncToken, final AsyncException e1) {
                                    // Each association answer is posted to the main looper, so all
                                    // counter updates run one after another on that thread.
                                    Handler handler = new Handler(Looper.getMainLooper());
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // A non-null code stores the offer under that code,
                                            // while a null code or an error only counts the
                                            // answer. With three offers answering 5, null and 7,
                                            // the count goes 1, 2, 3 and the listener gets {5:
                                            // first offer, 7: third offer}. If two offers share a
                                            // code, only the later one is kept, and if all of them
                                            // fail the listener still gets an empty, non-null
                                            // array.
                                            if (e1 == null) {
                                                if (offerResponseCode != null) {
                                                    asyncCounter.success(offerResponseCode, offerInfo);
                                                } else {
                                                    asyncCounter.incrementCount();
                                                }
                                            } else {
                                                asyncCounter.incrementCount();
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    } else {
                        mOffersListener.onResponse(null, null, null);
                    }
                } else {
                    mOffersListener.onResponse(null, null, null);
                }
            }
        });
    }

    /**
     * Returns true when either bound is null or empty, so an offer without a full date range
     * counts as valid. Otherwise the answer comes from DateUtil.isCurrentDateLiesBetweenDateRange,
     * given both bound strings and the pattern yyyy-MM-dd HH:mm:ss.
     */
    public boolean checkForOfferDateValidity(OfferInfo mOfferInfo) {
        String currentValidFrom = mOfferInfo.getLocalValidFrom();
        String currentValidThru = mOfferInfo.getLocalValidThru();
        if (currentValidFrom != null && currentValidThru != null) {
            if (!TextUtils.isEmpty(currentValidFrom) && !TextUtils.isEmpty(currentValidThru)) {
                return DateUtil.isCurrentDateLiesBetweenDateRange(currentValidFrom, currentValidThru, "yyyy-MM-dd HH:mm:ss");
            }
        }
        return true;
    }

    /**
     * Only the first offer in the current order is checked. It is returned when its CRM offer id
     * equals the given offer's id; otherwise the result is null, including when the order has no
     * offers.
     */
    public OrderOffer getAssociatedOrderOffer(OfferInfo offer) {
        Order order = OrderingManager.getInstance().getCurrentOrder();
        List<OrderOffer> offerList = order.getOffers();
        if (!ListUtils.isEmpty(offerList)) {
            OrderOffer orderOffer = offerList.get(0);
            if (orderOffer.getCrmOffer().getOfferId().equals(offer.getOfferId())) {
                return orderOffer;
            }
        }
        return null;
    }

    /**
     * Default use: no product is added and the replace-confirmation dialog is enabled.
     */
    public void useOffer(BaseActivity activity, OrderOffer orderOffer, boolean isOfferSign) {
        useOffer(activity, orderOffer, isOfferSign, false, true);
    }

    /**
     * isOfferSign true means a delivery offer and false a pickup offer, matching the order type
     * each branch launches. The checks below run only when the cart has a store id and at least
     * one product or offer; otherwise the offer is staged with addTempOrderOffer and the order
     * screen opens straight away.
     */
    public void useOffer(final BaseActivity activity, final OrderOffer orderOffer, final boolean isOfferSign, final boolean isAddProduct, final boolean isShowConfirmDlg) {
        Order order = OrderingManager.getInstance().getCurrentOrder();
        if (!TextUtils.isEmpty(order.getStoreId()) && (!ListUtils.isEmpty(order.getProducts()) || !ListUtils.isEmpty(order.getOffers()))) { // cart is not empty
            // Comparing the two booleans as strings is the same as comparing them directly. A
            // mismatch only shows an informational dialog and stages nothing.
            if (!String.valueOf(order.isDelivery()).equals(String.valueOf(isOfferSign))) { // order type differs from the offer's, tell the user to switch first
                if (isOfferSign) {
                    // For a delivery offer on a pickup order, the switch text is filled with
                    // pick_up and then delivery_sign; the else branch swaps the two.
                    AppDialogUtils.showDialog(activity, activity.getLayoutInflater().inflate(R.layout.dialog_sign, null, false), R.drawable.popup1, String.format(activity.getString(R.string.deals_offer_pop_switch), activity.getString(R.string.pick_up), activity.getString(R.string.delivery_sign)), String.format(activity.getString(R.string.deals_offer_pop_use_offer), activity.getString(R.string.delivery_sign)), activity.getString(R.string.location_iknow), new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            AppDialogUtils.hideAlertDialog();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                } else {
                    AppDialogUtils.showDialog(activity, activity.getLayoutInflater().inflate(R.layout.dialog_sign, null, false), R.drawable.popup1, String.format(activity.getString(R.string.deals_offer_pop_switch), activity.getString(R.string.delivery_sign), activity.getString(R.string.pick_up)), String.format(activity.getString(R.string.deals_offer_pop_use_offer), activity.getString(R.string.pick_up)), activity.getString(R.string.location_iknow), new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            AppDialogUtils.hideAlertDialog();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }
            } else if (isShowConfirmDlg) {
                // The replace dialog appears only when the cart already holds an offer and its
                // first offer is not this one, so re-using the offer that is already first skips
                // the dialog.
                if (!ListUtils.isEmpty(order.getOffers()) && getAssociatedOrderOffer(orderOffer.getCrmOffer()) == null) {
                    View view = activity.getLayoutInflater().inflate(R.layout.dialog_title_cn, null, false);
                    String title = activity.getString(R.string.deals_offer_pop_replace_title);
                    OrderOffer associatedOfferDeal = order.getOffers().get(0);
                    // The dialog names the offer currently first in the order, and that name fills
                    // the replace content format.
                    String currOfferDeal = associatedOfferDeal.getCrmOffer().getName();
                    String confirmContent = activity.getString(R.string.deals_offer_pop_replace_content);
                    String message = String.format(confirmContent, currOfferDeal);

                    AppDialogUtils.showDialog(activity, view, R.drawable.popup2, title, message, activity.getString(R.string.deals_offer_pop_no), new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            AppDialogUtils.hideAlertDialog();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    }, activity.getString(R.string.deals_offer_replace), new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            AppDialogUtils.hideAlertDialog();
                            // The offer is staged only from the replace button; the no button just
                            // closes the dialog and leaves the order unchanged.
                            OrderingManager.getInstance().addTempOrderOffer(orderOffer);
                            if (isOfferSign) {
                                // The delivery launch takes fewer arguments than the pickup one,
                                // which also passes isShowConfirmDlg and -1.
                                activity.launchOrderActivity(true, isAddProduct, false, AppCoreConstants.OrderType.DELIVERY);
                            } else {
                                activity.launchOrderActivity(true, isAddProduct, isShowConfirmDlg, -1, false, AppCoreConstants.OrderType.PICK_UP);
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                } else {
                    OrderingManager.getInstance().addTempOrderOffer(orderOffer);
                    if (isOfferSign) {
                        activity.launchOrderActivity(true, isAddProduct, false, AppCoreConstants.OrderType.DELIVERY);
                    } else {
                        activity.launchOrderActivity(true, isAddProduct, isShowConfirmDlg, -1, false, AppCoreConstants.OrderType.PICK_UP);
                    }
                }
            } else {
                // With the confirmation dialog turned off, this path opens the order screen for the
                // offer's type directly.
                OrderingManager.getInstance().addTempOrderOffer(orderOffer);
                if (isOfferSign) {
                    activity.launchOrderActivity(true, isAddProduct, false, AppCoreConstants.OrderType.DELIVERY);
                } else {
                    // In this branch isShowConfirmDlg is false, so the pickup launch always passes
                    // false for it.
                    activity.launchOrderActivity(true, isAddProduct, isShowConfirmDlg, -1, false, AppCoreConstants.OrderType.PICK_UP);
                }
            }
        } else { // no store or empty cart
            // With no store or an empty cart there is no order-type or replace conflict to check,
            // so the offer is staged directly.
            OrderingManager.getInstance().addTempOrderOffer(orderOffer);
            if (isOfferSign) {
                activity.launchOrderActivity(true, isAddProduct, false, AppCoreConstants.OrderType.DELIVERY);
            } else {
                activity.launchOrderActivity(true, isAddProduct, isShowConfirmDlg, -1, false, AppCoreConstants.OrderType.PICK_UP);
            }
        }
    }

    /**
     * Follows the same refresh-once pattern as getOfferInfoForMemberCard, but results are not
     * moved to the main looper and the success path forwards the CustomCenter token. A status
     * other than "0" or "-2" gives null data with the original token, while failures after a
     * refresh give null with no token.
     */
    public void queryOfferCount(final CustomerProfile customerProfile, final AsyncListener<ArrayList<OfferCountData>> listener) {
        CustomCenter.getInstance().queryOfferCount(customerProfile.getCToken(), customerProfile.getSocialUserID(), new AsyncListener<OfferCountResponse>() {
            @Override
            public void onResponse(OfferCountResponse result, AsyncToken asyncToken, AsyncException e) {
                if (result != null && result.getStatus().equals("0")) {
                    listener.onResponse(result.getData(), asyncToken, null);
                } else if (result != null && result.getStatus().equals("-2")) {
                    // refresh token and retry
                    final CustomerModule customerModule = (CustomerModule) ModuleManager.getModule("Customer");
                    CustomCenter.getInstance().refreshToken(customerProfile.getcRefreshToken(), new AsyncListener<SSOInfo>() {

                        @Override
                        public void onResponse(SSOInfo crmAuthTokenResponse, AsyncToken asyncToken, AsyncException e) {
                            if (crmAuthTokenResponse != null) {
                                // The retry uses the module's current profile, not the one passed
                                // in, for both the token and the social user id.
                                CustomerProfile currentCusProfile = customerModule.getCurrentProfile();
                                currentCusProfile.setCToken(crmAuthTokenResponse.getAccess_token());
                                currentCusProfile.setcRefreshToken(crmAuthTokenResponse.getRefresh_token());
                                customerModule.updateCurrentProfile(currentCusProfile);
                                CustomCenter.getInstance().queryOfferCount(currentCusProfile.getCToken(), currentCusProfile.getSocialUserID(), new AsyncListener<OfferCountResponse>() {
                                    @Override
                                    public void onResponse(OfferCountResponse result, AsyncToken asyncToken, AsyncException e) {
                                        if (result != null && result.getStatus().equals("0")) {
                                            listener.onResponse(result.getData(), asyncToken, null);
                                        } else {
                                            listener.onResponse(null, null, null);
                                        }
                                    }
                                });
                            } else {
                                listener.onResponse(null, null, null);
                            }
                        }
                    });
                } else {
                    listener.onResponse(null, asyncToken, null);
                }
            }
        });
    }

    /**
     * Counts answers from a known number of async calls and fires its listener when the count
     * reaches the maximum. success stores a result under an integer key, incrementCount counts
     * without storing, and error finishes early with the exception. After finishing, success and
     * error are ignored.
     */
    protected final class AsyncCounter<T> {
        /**
         * Stays -1 until a positive maxCount is given.
         */
        private int mMax = -1;
        private int mCount = 0;

        private SparseArray<T> mObjects;

        /**
         * Set once the listener has fired, so mListener fires at most once across success, error
         * and incrementCount.
         */
        private boolean finished = false;

        private AsyncListener<SparseArray<T>> mListener;

        public AsyncCounter(int maxCount, final AsyncListener<SparseArray<T>> listener) {
            if (maxCount < 0) {
                throw new RuntimeException("Max Count < 0!");
            }
            // A zero count posts an empty array to the main looper and leaves mListener and
            // mObjects unset, so this counter must receive no further answers.
            if (maxCount == 0) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResponse(new SparseArray<T>(), null, null);
                    }
                });
            } else {
                mMax = maxCount;
                mObjects = new SparseArray<>();
                mListener = listener;
            }
        }

        /**
         * count is a key, not a tally: the result is stored under it in the SparseArray, and a
         * null result is counted but not stored. A success beyond the maximum throws, for example
         * a fourth success on a maximum of 3.
         */
        public void success(Integer count, T response) {
            if (!finished) {
                mCount++;
                if (mCount > mMax) {
                    throw new RuntimeException("AsyncCounter has exceeded maximum iterations: " + mCount + " > " + mMax);
                }
                if (response != null) {
                    mObjects.put(count, response);
                }
                if (mCount == mMax) {
                    finished = true;
                    mListener.onResponse(mObjects, null, null);
                }
            }
        }

        /**
         * Finishes at once with a null array and the error, logging the error's message when there
         * is one; answers already stored are not delivered.
         */
        public void error(AsyncException error) {
            if (!finished) {
                MCDLog.temp(error != null ? "AsyncCounter: Failure: " + error.getMessage() : "AsyncCounter: Failure");
                finished = true;

                mListener.onResponse(null, null, error);
            }
        }

        /**
         * Raises the number of answers expected, which only has an effect before the count reaches
         * the old maximum, because reaching it fires the listener. With a maximum of 2 and one
         * answer counted, this makes the listener wait for a third.
         */
        public void incrementMax() {
            mMax++;
        }

        /**
         * Unlike success, it never throws past the maximum and keeps counting after finishing, but
         * only the step that reaches the maximum exactly fires the listener.
         */
        public void incrementCount() {
            mCount++;
            if (!finished && mCount == mMax) {
                finished = true;
                mListener.onResponse(mObjects, null, null);
            }
        }

        /**
         * True once any answer, stored or not, has been counted.
         */
        public boolean hasActiveProcesses() {
            return mCount > 0;
        }
    }
}
