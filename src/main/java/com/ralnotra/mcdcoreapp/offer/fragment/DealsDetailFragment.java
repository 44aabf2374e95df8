/*
 * Shows one deal or punch card taken from the hosting deals activity's detail adapter, renders its
 * card, shows a redemption barcode and runs the flow that adds the deal to a mobile order.
 * onCreateView picks the deal and builds the card. onStart either requests barcode data or reuses
 * the last barcode, and for non-punch deals a runnable is scheduled to fetch again when the
 * barcode expires. Add-to-order taps go through the base fragment's meal check, which calls back
 * into onPerformMealCheck. From there a deal with a multi-option product set takes the
 * product-list path, while a discount deal creates an order offer and either opens a summary
 * screen or is added straight to the order. Both paths share mDealItem and the
 * mOrderOfferProductChoices list.
 */
package com.ralnotra.mcdcoreapp.offer.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.common.interfaces.IBarCode;
import com.ralnotra.mcdcoreapp.common.util.AccessibilityUtil;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.common.util.DataPassUtils;
import com.ralnotra.mcdcoreapp.config.BuildAppConfig;
import com.ralnotra.mcdcoreapp.config.ServerConfig;
import com.ralnotra.mcdcoreapp.config.UserInterfaceConfig;
import com.ralnotra.mcdcoreapp.home.util.HomeHelper;
import com.ralnotra.mcdcoreapp.offer.activity.DealsActivity;
import com.ralnotra.mcdcoreapp.offer.adapter.DealsViewAdapter;
import com.ralnotra.mcdcoreapp.offer.model.DealsItem;
import com.ralnotra.mcdcoreapp.offer.model.OfferBarCodeDataWithExpiry;
import com.ralnotra.mcdcoreapp.offer.model.OrderOfferProductChoice;
import com.ralnotra.mcdcoreapp.offer.util.DealHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.mcdcoreapp.order.util.ProductHelper;
import com.ralnotra.mcdcoreapp.order.util.RepositoryHelper;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.modules.models.OfferRedemptionType;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.models.Offer;
import com.ralnotra.sdk.modules.models.OfferBarCodeData;
import com.ralnotra.sdk.modules.models.OfferProduct;
import com.ralnotra.sdk.modules.models.OfferProductOption;
import com.ralnotra.sdk.modules.models.OrderOffer;
import com.ralnotra.sdk.modules.models.OrderOfferProduct;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.modules.offers.OffersModule;
import com.ralnotra.sdk.modules.storelocator.Store;
import com.ralnotra.sdk.services.configuration.AppParameters;
import com.ralnotra.sdk.services.data.LocalDataManager;
import com.ralnotra.sdk.services.notifications.NotificationCenter;
import com.ralnotra.sdk.utils.ListUtils;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements PerformMealCheck so the base fragment can hand the deal scenario back to this
 * fragment after setPerformMealCheckListener(this) registers it.
 */
public class DealsDetailFragment extends DealBaseFragment implements View.OnClickListener,
        DealBaseFragment.PerformMealCheck {
    private static final String TAG = "DealsDetail";
    /**
     * Number of product sets for which fetchProductsFromFirstProductSet goes on to fetch a second
     * set instead of opening the product list at once.
     */
    private static final int PRODUCT_SIZE_TWO = 2;

    /**
     * The deal shown on this screen, chosen by setDealItem(0) in onCreateView. It is
     * package-private and stays null when no item could be read.
     */
    DealsItem mDealItem;
    /**
     * Created in onAttach and posted on mBarcodeImage so that it runs when a non-punch barcode
     * expires. onDetach removes it.
     */
    private Runnable mGenerateBarCode;

    private McDTextView mScanText;
    private McDTextView mOfferDescription;
    private McDTextView mOfferName;
    private McDTextView mBarcodeDetails;
    private McDTextView mPunchLeft;
    private McDTextView mPunchText;
    private McDTextView mStartPunch;
    private McDTextView mPunchCardNote;
    private McDTextView mOfferExpiry;
    private McDTextView mOfferShortDescrition;
    private McDTextView mAddDealToOrder;
    private McDTextView mTermsDeal;
    private McDTextView mParticipatingRestaurants;
    private McDTextView mOr;

    private ImageView mBarcodeImage;
    private ImageView mOfferImage;

    /**
     * Barcode data from the last setBarCode call, which onStart redraws when no new fetch is
     * needed.
     */
    private OfferBarCodeDataWithExpiry mOfferBarCodeData;
    /**
     * Starts true, so the first onStart always fetches. The expiry runnable sets it back to true
     * when it fires while the fragment is not resumed and visible, so the next onStart fetches
     * again.
     */
    private boolean mRefreshBarCode = true;
    /**
     * Set in each onStart and read in onStop to work out how long the screen was shown.
     */
    private Timestamp mStartTime;
    /**
     * Compared in onStart against the current time and the barCodeScreenTimeout parameter to
     * decide whether to fetch the barcode again.
     */
    private long barcodeStartTimer;
    /**
     * Product choices passed to the summary or product-list fragment. Each flow clears this list
     * before rebuilding it, and the order of entries follows the order of the deal's product sets.
     */
    List<OrderOfferProductChoice> mOrderOfferProductChoices = new ArrayList<>();
    /**
     * Set to true by performDealScenarioValidation when any product set offers more than one
     * product, which sends the flow to the product-list path.
     */
    private boolean showShowProductListFragment;
    private View mColorPallet;
    /**
     * Set when add-to-order first has to open the order activity (first-time ordering, no store or
     * no day part). The next onStart clears it and retries the add-deal validation.
     */
    private boolean reRouteOnReturn;

    /**
     * Registered for REFRESH_PILOT_STATE in onCreateView, only when a deal item was found, and
     * removed in onDestroy.
     */
    private BroadcastReceiver mPilotStateChangeReceiver;

    {
        mPilotStateChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts that arrive while the fragment is not added are ignored, so the
                // button views are not touched.
                if (!isAdded()) {
                    return;
                }
                // matches is a regex test, but the pattern has no special characters, so it acts
                // as an exact comparison of the action string.
                if (intent.getAction().matches("REFRESH_PILOT_STATE")) {
                    setOrderHereVisibility();
                }
            }
        };
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_deals_detail, container, false);
        LinearLayout dealCardRootView = (LinearLayout) layout.findViewById(R.id.deals_view_holder);

        // These views belong to the fragment layout itself. They are looked up before the deal
        // check because setAccessibilityContentDescription uses them even when no deal item is
        // found.
        mScanText = (McDTextView) layout.findViewById(R.id.deal_scan_text);
        mPunchCardNote = (McDTextView) layout.findViewById(R.id.scan_result_note);
        mAddDealToOrder = (McDTextView) layout.findViewById(R.id.add_deal_order_button);
        mOr = (McDTextView) layout.findViewById(R.id.deals_or);
        mTermsDeal = (McDTextView) layout.findViewById(R.id.terms_of_this_deal);
        mParticipatingRestaurants = (McDTextView) layout.findViewById(R.id.participating_restaurants);

        // When there is no deal, setDealItem has already popped the back stack, so card setup,
        // listeners and observer registration are all skipped.
        if (setDealItem(0)) {
            setOrderHereVisibility();
            fetchBundleValues(layout);
            initDealCardView(dealCardRootView, inflater, container);
            setListeners();
            NotificationCenter.getSharedInstance().addObserver("REFRESH_PILOT_STATE", mPilotStateChangeReceiver);
        }
        setAccessibilityContentDescription();
        return layout;
    }

    private void setOrderHereVisibility() {
        // The add button and its "or" separator are shown only when mobile ordering is supported,
        // the order type is pick-up, deals-to-order is enabled and the helper returns
        // DEAL_ADD_ORDER_SHOW for this deal. Even then they stay hidden in pilot states U2 and U3.
        if (HomeHelper.isMobileOrderSupported() && isPickupOnlyMarket() && DealHelper.isDealsToOrderEnabled() && (DealHelper.getAddToMobileOrderVisibility(mDealItem)).equalsIgnoreCase("DEAL_ADD_ORDER_SHOW")) {
            if (isPilotModeU2U3State()) {
                mAddDealToOrder.setVisibility(View.GONE);
                mOr.setVisibility(View.GONE);
            } else {
                mAddDealToOrder.setVisibility(View.VISIBLE);
                mOr.setVisibility(View.VISIBLE);
            }
        } else {
            mAddDealToOrder.setVisibility(View.GONE);
            mOr.setVisibility(View.GONE);
        }
    }

    private void setListeners() {
        // Registers this fragment as the meal-check callback, so the base fragment's add-deal
        // validation ends in onPerformMealCheck.
        setPerformMealCheckListener(this);
        mAddDealToOrder.setOnClickListener(this);
        mTermsDeal.setOnClickListener(this);
        mParticipatingRestaurants.setOnClickListener(this);
    }

    /**
     * Reads the adapter item at the position only when the adapter exists and has more than
     * position items. Otherwise mDealItem keeps any earlier value. If it is still null, a generic
     * error is shown, the back stack is popped and false is returned. Example: an adapter with 0
     * items and no earlier deal gives false.
     */
    private boolean setDealItem(int position) {
        // The host activity must be a DealsActivity, because it supplies the detail adapter.
        DealsViewAdapter adapter = ((DealsActivity) getActivity()).getDetailAdapter();
        if (adapter != null && adapter.getItemCount() > position){
            mDealItem = adapter.getItem(position);
        }
        if(mDealItem == null){
            DealHelper.showErrorNotification(getActivity(), R.string.error_generic);
            getFragmentManager().popBackStack();
            return false;
        }
        return true;
    }

    /**
     * This method shall add the required view into the holder based on the conditions.
     *
     * @param dealCardRootView This shall be the root cardview for the content.
     * @param inflater         This shall be used for creating the view from the xml file.
     * @param container        this shall be the viewgroup into which the view shall be added.
     */
    private void initDealCardView(LinearLayout dealCardRootView, LayoutInflater inflater, ViewGroup container) {
        View card;
        // Punch cards use their own card layout; every other deal uses the standard card. Both
        // layouts must provide the shared ids that are looked up below.
        if (mDealItem.isPunchCard()) {
            card = inflater.inflate(R.layout.fragment_deals_punch_card_details, container, false);
        } else {
            card = inflater.inflate(R.layout.view_deals_details_card, container, false);
        }
        dealCardRootView.addView(card);
        // The lookups run on the root view after addView, so they also find views inside the card
        // that was just inflated.
        mOfferName = (McDTextView) dealCardRootView.findViewById(R.id.offer_name);
        mOfferImage = (ImageView) dealCardRootView.findViewById(R.id.offer_image);
        mBarcodeImage = (ImageView) dealCardRootView.findViewById(R.id.barcode_image);
        mBarcodeDetails = (McDTextView) dealCardRootView.findViewById(R.id.barcode_details);
        mColorPallet = dealCardRootView.findViewById(R.id.price_border);
        mOfferExpiry = (McDTextView) dealCardRootView.findViewById(R.id.offer_expiry);
        mOfferShortDescrition = (McDTextView) dealCardRootView.findViewById(R.id.offer_long_description);
        // Only one group of views is assigned, punch views or the description view, so later code
        // checks isPunchCard before using either group.
        if (mDealItem.isPunchCard()) {
            mPunchLeft = (McDTextView) dealCardRootView.findViewById(R.id.punch_left);
            mPunchText = (McDTextView) dealCardRootView.findViewById(R.id.punch_left_text);
            mStartPunch = (McDTextView) dealCardRootView.findViewById(R.id.start_punchcard_text);
        } else {
            mOfferDescription = (McDTextView) dealCardRootView.findViewById(R.id.offer_description);
        }
        loadDealCardDetails(mDealItem);
    }

    /**
     * This method shall add the content of the deal and punch cards.
     *
     * @param offer This shall hold the deal/punch card data.
     */
    private void loadDealCardDetails(DealsItem offer) {
        mOfferName.setText(offer.getName());
        /** Setting short description for offer. */
        String shortDescription = offer.getShortDescription();
        // An empty short description leaves the view unchanged. A description of "~" is still
        // shown but is marked as not important for accessibility, so screen readers skip it.
        if (!AppCoreUtils.isEmpty(shortDescription)) {
            mOfferShortDescrition.setText(shortDescription);
            if (TextUtils.equals(shortDescription, "~")) {
                AccessibilityUtil.setImportantForAccessibilityNo(mOfferShortDescrition);
            }
        }
        // Non-punch deals get their scan message, border and subtitle from loadDealsDetail, and
        // the punch note is hidden. Punch cards get the punch scan message, the punch counts and
        // the note text.
        if (!offer.isPunchCard()) {
            loadDealsDetail(offer);
            mPunchCardNote.setVisibility(View.GONE);
        } else {
            mScanText.setText(R.string.deals_detail_punch_card_scan_message);
            setPunchCardDetails(offer);
            mPunchCardNote.setText(R.string.deals_detail_punch_card_note);
        }
        // The image is loaded with Glide only when a small image path exists. Otherwise the
        // layout's default image stays.
        if (offer.getSmallImagePath() != null) {
            Glide.with(McDonalds.getContext()).load(offer.getSmallImagePath()).into(mOfferImage);
        }

        // The expiry label is built by the helper from the deal's local valid-through value.
        mOfferExpiry.setText(DealHelper.getExpiryString(McDonalds.getContext(), offer.getLocalValidThrough()));
    }

    private void setPunchCardDetails(DealsItem offer) {
        // With no punches yet, the start text key is read from the UI config and resolved to a
        // resource string. If isStartPunchTestDisplayed is true, the count and its label are
        // hidden and the text goes into the start view. Otherwise the total punch count is shown
        // with the start text as its label.
        if (offer.getCurrentPunch() == 0) {
            String ss = (String) UserInterfaceConfig.getSharedInstance().getValueForKey("dealsDetailstartPunchCardText");
            if (UserInterfaceConfig.getSharedInstance().getBooleanForKey("isStartPunchTestDisplayed")) {
                mPunchLeft.setVisibility(View.INVISIBLE);
                mPunchText.setVisibility(View.INVISIBLE);
                mStartPunch.setText(AppCoreUtils.getResourcesString(McDonalds.getContext(), ss));
            } else {
                mPunchLeft.setText(String.valueOf(offer.getTotalPunch()));
                mPunchText.setText(AppCoreUtils.getResourcesString(McDonalds.getContext(), ss));
            }
        } else {
            // Remaining punches equal total minus current. Example: total 10 and current 9 gives
            // 1, so the singular "punch left" string is used; current 3 gives 7 and the plural
            // string.
            int punch = offer.getTotalPunch() - offer.getCurrentPunch();
            mPunchLeft.setText(String.valueOf(punch));
            if (punch == 1) {
                mPunchText.setText(getString(R.string.punch_left));
            } else {
                mPunchText.setText(getString(R.string.punches_left));
            }
        }
    }

    private void loadDealsDetail(DealsItem offer) {
        mScanText.setText(R.string.deals_detail_scan_message);
        loadPriceBoarder(offer);
        // Frequency offers that are not punch cards show the configured reward button text instead
        // of a subtitle.
        if (offer.getOfferType() == Offer.OfferType.OFFER_TYPE_FREQUENCY && !offer.isPunchCard()) {
            mOfferDescription.setText(UserInterfaceConfig.getSharedInstance().getLocalizedStringForKey("dealsRewardButtonText"));
        } else if (offer.getSubtitle().isEmpty() || offer.getSubtitle().equalsIgnoreCase("~")) {
            mOfferDescription.setText(offer.getSubtitle());
            mOfferDescription.setVisibility(View.GONE);
        } else {
            mOfferDescription.setVisibility(View.VISIBLE);
            mOfferDescription.setText(offer.getSubtitle());
        }

    }

    /**
     * set the Border color
     *
     * @param offer DealsItem
     */
    private void loadPriceBoarder(DealsItem offer) {
        // The redemption type decided by the helper drives the styling of the price border view
        // and the offer name.
        OfferRedemptionType offerType = DealHelper.getOfferRedemptionType(offer);
        DealHelper.setOfferRedemptionTypesData(offerType, mColorPallet, mOfferName);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The timeout parameter is compared with a difference of two millisecond times. Example:
        // if the stored start is 1,000, the time now is 6,000 and the timeout is 3,000, then 5,000
        // > 3,000 and a new fetch is made.
        int timeOut = Integer.parseInt(AppParameters.getAppParameter("barCodeScreenTimeout"));
        long timeOfDisplay = new Timestamp(System.currentTimeMillis()).getTime();
        if (mRefreshBarCode || (timeOfDisplay - barcodeStartTimer > timeOut)) {
            getBarCodeData();
            // The flag is cleared after the request, so later starts redraw mOfferBarCodeData
            // until the timeout passes or the expiry runnable sets the flag again.
            mRefreshBarCode = false;
        } else {
            if (mOfferBarCodeData != null) {
                setBarCode(mOfferBarCodeData);
            }
        }
        // Recorded on every start; onStop measures how long the screen was visible from this time.
        mStartTime = new Timestamp(System.currentTimeMillis());
        AppCoreUtils.putStringInSharedPreference("basket_screen_name", getString(R.string.any_deals_deal));
        // Finishes an add-to-order that was put off while the order activity was open. The flag is
        // cleared first, so the retry runs only once.
        if (reRouteOnReturn && mDealItem != null) {
            reRouteOnReturn = false;
            validateAndProceedWithAddDealToOrder(mDealItem, true, false);
        }
    }

    /**
     * Each content description is the visible text plus a button suffix. The text is read once at
     * creation, so later text changes are not reflected.
     */
    private void setAccessibilityContentDescription() {
        mAddDealToOrder.setContentDescription(mAddDealToOrder.getText().toString() + " " + getString(R.string.acs_button));
        mParticipatingRestaurants.setContentDescription(mParticipatingRestaurants.getText().toString() + " " + getString(R.string.acs_button));
        mTermsDeal.setContentDescription(mTermsDeal.getText().toString() + " " + getString(R.string.acs_button));
    }

    private boolean isPickupOnlyMarket() {
        // The same mobile-order check is also made directly in setOrderHereVisibility.
        return HomeHelper.isMobileOrderSupported()
                && (HomeHelper.getOrderType() == AppCoreConstants.OrderType.PICK_UP);
    }

    private boolean isPilotModeU2U3State() {
        // True only when pilot mode is enabled and the ordering state equals PILOT_MODE_U2 or
        // PILOT_MODE_U3, ignoring case.
        return (OrderHelper.isPilotModeEnabled() && (OrderHelper.getPilotModeOrderingState().equalsIgnoreCase("PILOT_MODE_U2")
                || (OrderHelper.getPilotModeOrderingState().equalsIgnoreCase("PILOT_MODE_U3"))));
    }

    /**
     * This method shall get all the bundle values required during fragment addition.
     */
    private void fetchBundleValues(View layout) {
        // Only ENABLE_VIEW_ALL_DEAL is read, with false as its default. When no arguments are
        // present, the view-all link keeps its layout visibility.
        Bundle bundle = getArguments();
        if (bundle != null) {
            boolean isEnableViewAllDeal = bundle.getBoolean("ENABLE_VIEW_ALL_DEAL", false);
            if (isEnableViewAllDeal) {
                McDTextView mViewAllDeal = (McDTextView) layout.findViewById(R.id.view_all_deal);
                mViewAllDeal.setVisibility(View.VISIBLE);
                mViewAllDeal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(McDonalds.getContext(), DealsActivity.class);
                        // CLEAR_TOP brings an existing DealsActivity forward and closes the
                        // activities above it, instead of stacking a new copy.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                        ((BaseActivity) DealsDetailFragment.this.getActivity()).launchActivityWithAnimation(intent);
                    }
                });
            }
        }
    }

    private void getBarCodeData() {
        if (mDealItem == null) {
            return;
        }
        // The cache is tried first for non-punch deals only. Punch cards always go to the network,
        // and their responses are never written to this cache.
        OfferBarCodeDataWithExpiry cachedOffer = DealHelper.getBarCodeDataFromCache(mDealItem.getOfferId());
        if (cachedOffer != null && !mDealItem.isPunchCard()) {
            setBarCode(cachedOffer);
        } else if (AppCoreUtils.isNetworkAvailable()) {
            // The indicator is started before the store lookup, so every branch below must stop
            // it, either directly or in a response handler.
            AppDialogUtils.startActivityIndicator(getActivity(), R.string.deals_loading_barcode);

            //fetch barcode from server
            CustomerModule customerModule = (CustomerModule) ModuleManager.getModule("Customer");
            List<Offer> selectedOffers = new ArrayList<>();
            Store store;
            // A frequently visited store takes precedence over the store the customer module
            // reports as nearby.
            if (AccountHelper.isFrequentlyVisitStoreAvailable()) {
                store = AccountHelper.getFrequentlyVisitStore();
            } else {
                store = customerModule.getNearByStore();
            }

            // If no store is found, nothing is requested and the activity indicator started above
            // is stopped.
            if (mDealItem != null && store != null) {
                int storeId = store.getStoreId();
                selectedOffers.add(mDealItem.getOfferObject());
                OffersModule offersModule = (OffersModule) ModuleManager.getModule("Offers");
                // Example: total 10 and current 4 requests a customer identification code, while
                // current 10 asks to redeem the offer instead.
                if (mDealItem.getCurrentPunch() < mDealItem.getTotalPunch()) {
                    handleCustomerIdentificationCode(offersModule, customerModule, storeId);
                } else {
                    handleSelectToRedeem(offersModule, customerModule, storeId, selectedOffers);
                }
            } else {
                AppDialogUtils.stopAllActivityIndicators();
            }
        } else {
            ((BaseActivity) getActivity()).showErrorNotification(R.string.error_no_network_connectivity, false, true);
        }
    }

    private void handleCustomerIdentificationCode(OffersModule offersModule, CustomerModule customerModule, int storeId) {
        // The identification code is fetched for the current profile and store. Its response is
        // not cached, so each fetch goes back to the server.
        offersModule.getCustomerIdentificationCode(customerModule.getCurrentProfile(),
                storeId, new AsyncListener<OfferBarCodeData>() {

                    @Override
                    public void onResponse(OfferBarCodeData offerBarCodeData, AsyncToken asyncToken, AsyncException e) {
                        handleBarCodeResponse(offerBarCodeData, asyncToken, e);
                    }

                    public void handleBarCodeResponse(OfferBarCodeData offerBarCodeData, AsyncToken asyncToken, AsyncException e) {
                        if (isActivityAlive()) {
                            // Any error message is shown, but barcode data that also arrived is
                            // still drawn, and the indicator is stopped either way.
                            if (e != null) {
                                ((BaseActivity) getActivity()).showErrorNotification(e.getLocalizedMessage(), false, true);
                            }
                            if (offerBarCodeData != null) {
                                long currentTimestamp = System.currentTimeMillis();
                                long offset = DealHelper.getExpiryOffsetFromParameters();
                                // The expiry is later subtracted from System.currentTimeMillis()
                                // and used as a postDelayed delay, so it is in milliseconds.
                                // Example: a time of 1,000,000 and an offset of 300,000 give
                                // 1,300,000.
                                long expiryTime = currentTimestamp + offset;
                                setBarCode(DealHelper.makeBarCodeDataWithExpiry(offerBarCodeData, expiryTime));
                            }
                            AppDialogUtils.stopAllActivityIndicators();
                        }
                    }
                });
    }

    private void handleSelectToRedeem(OffersModule offersModule, CustomerModule customerModule, int storeId, List<Offer> selectedOffers) {
        // Redeems the single selected offer at the store. The indicator is stopped before the
        // result is handled.
        offersModule.selectToRedeem(customerModule.getCurrentProfile(),
                selectedOffers, storeId, new AsyncListener<OfferBarCodeData>() {

                    @Override
                    public void onResponse(OfferBarCodeData offerBarCodeData, AsyncToken asyncToken, final AsyncException e) {
                        handleSelectToRedeemResponse(offerBarCodeData, asyncToken, e);
                    }

                    public void handleSelectToRedeemResponse(OfferBarCodeData offerBarCodeData, AsyncToken asyncToken, final AsyncException e) {
                        if (isActivityAlive()) {
                            AppDialogUtils.stopAllActivityIndicators();
                            // On error, only the message is shown and any data is ignored.
                            if (e != null) {
                                ((BaseActivity) getActivity()).showErrorNotification(e.getLocalizedMessage(), false, true);
                            } else if (offerBarCodeData != null) {
                                // Cached under the offer id, where getBarCodeData looks first for
                                // non-punch deals.
                                DealHelper.setBarCodeDataToCache(mDealItem.getOfferId(), offerBarCodeData);
                                long currentTimestamp = System.currentTimeMillis();
                                long offset = DealHelper.getExpiryOffsetFromParameters();
                                long expiryTime = currentTimestamp + offset;
                                setBarCode(DealHelper.makeBarCodeDataWithExpiry(offerBarCodeData, expiryTime));
                            }
                        }
                    }
                });
    }


    private void setBarCode(OfferBarCodeDataWithExpiry offerBarCodeData) {
        // The activity is read before the alive check. When the activity is gone, the data is not
        // stored, so onStart will not redraw it.
        BaseActivity currentActivity = (BaseActivity) getActivity();
        if (!isActivityAlive()) {
            return;
        }
        mOfferBarCodeData = offerBarCodeData;
        generateBarCode(currentActivity, offerBarCodeData);
    }

    public void generateBarCode(BaseActivity currentActivity, OfferBarCodeDataWithExpiry offerBarCodeData) {
        try {
            // Nothing is drawn when there is no barcode content, so the earlier image and text
            // remain.
            if (offerBarCodeData.getBarCodeContent() != null) {
                String randomCode = offerBarCodeData.getRandomCode();
                mBarcodeDetails.setText(randomCode);
                // The code's characters are spelled out with spaces so a screen reader reads each
                // one. Example: "AB1" gives the prefix followed by " A B 1".
                char[] ac = randomCode.toCharArray();
                String value = getString(R.string.acs_barcore_redeem);
                for (char c : ac) {
                    value += " " + c;
                }
                mBarcodeDetails.setContentDescription(value);
                // Analytics are recorded every time a barcode is drawn, including redraws of
                // reused data in onStart.
                DealHelper.trackAnalytics(mDealItem.getOfferType(), mDealItem.getName(), getString(R.string.deals_deals_screen), randomCode);
                // The generator class name comes from build config and is created by reflection,
                // so it must implement IBarCode. Width and height are configured in dp and
                // converted to pixels.
                String BarcodeImageCreator = BuildAppConfig.getSharedInstance().getLocalizedStringForKey("BarcodeGenerator.connector");
                int barcodeWidthDP = ServerConfig.getSharedInstance().getIntForKey("user_interface.deals.deal_barcode_width");
                int barcodeHeightDP = ServerConfig.getSharedInstance().getIntForKey("user_interface.deals.deal_barcode_height");
                int barcodeWidth = AppCoreUtils.dPToPixels(barcodeWidthDP);
                int barcodeHeight = AppCoreUtils.dPToPixels(barcodeHeightDP);
                IBarCode barCodeImageGenerator = (IBarCode) AppCoreUtils.getClassInstance(BarcodeImageCreator);
                Bitmap barcodeBitmap = barCodeImageGenerator.generateBarcode(offerBarCodeData.getBarCodeContent(), barcodeWidth, barcodeHeight);
                if (barcodeBitmap != null) {
                    mBarcodeImage.setImageDrawable(new BitmapDrawable(getResources(), barcodeBitmap));
                }

                // Only non-punch barcodes expire. Example: an expiry of 1,300,000 with a current
                // time of 1,100,000 posts the refresh 200,000 ms later. A non-positive delay runs
                // the refresh on the next pass of the message queue.
                if (!mDealItem.isPunchCard()) {
                    long expiryTime = offerBarCodeData.getExpiryTime() - System.currentTimeMillis();
                    mBarcodeImage.postDelayed(mGenerateBarCode, expiryTime);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getLocalizedMessage(), e);
            if (isActivityAlive()) {
                currentActivity.showErrorNotification(R.string.error_deals_cant_generate_barcode, false, true);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A retained instance keeps fields such as the deal, the barcode data and the flags across
        // configuration changes.
        setRetainInstance(true);
        mGenerateBarCode = new Runnable() {
            @Override
            public void run() {
                // The refresh runs only when the fragment is resumed and visible. Otherwise it
                // only marks that the next onStart must fetch again.
                if (DealsDetailFragment.this.isResumed() && DealsDetailFragment.this.isVisible()) {
                    getBarCodeData();
                } else {
                    mRefreshBarCode = true;
                }
            }
        };
    }

    @Override
    public void onStop() {
        // The configured threshold is in seconds and is converted to milliseconds. Example: 30
        // gives 30,000. A screen shown for 45 s clears the cached deal list and asks the activity
        // to refresh its deals.
        int offerElapsedThreshold = ServerConfig.getSharedInstance()
                .getIntForKey("user_interface.offerElapsedDealsSecondThresholdConstant") * 1000;

        long displayTime = new Timestamp(System.currentTimeMillis()).getTime();
        long elapsedTime = displayTime - mStartTime.getTime();
        if (elapsedTime > offerElapsedThreshold) {
            //Delete old entries
            LocalDataManager.getSharedInstance().deleteObjectFromCache("DEALS_ITEMS_FOR_UI_CACHE");
            ((DealsActivity) getActivity()).refreshDeals();
        }
        super.onStop();
    }

    @Override
    public void onDetach() {
        // Removes any pending expiry refresh so that it cannot run after the fragment is detached.
        // This is skipped when the card was never built.
        if (mBarcodeImage != null) {
            mBarcodeImage.removeCallbacks(mGenerateBarCode);
        }
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the click listeners and stops listening for pilot-state broadcasts.
        mAddDealToOrder.setOnClickListener(null);
        mTermsDeal.setOnClickListener(null);
        mParticipatingRestaurants.setOnClickListener(null);
        NotificationCenter.getSharedInstance().removeObserver(mPilotStateChangeReceiver);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.add_deal_order_button) {
            AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction), getString(R.string.any_deals_deal), getString(R.string.tap), "cta-deal-detail-view-add-deal-to-mobile-order");
            // When there is no first order, store or day part yet, the order activity is opened
            // first and reRouteOnReturn makes onStart retry the add. Otherwise validation starts
            // at once.
            if (LocalDataManager.getSharedInstance().isFirstTimeOrdering() || OrderHelper.getCurrentStore() == null || OrderHelper.getSelectedDayPart() == null) {
                reRouteOnReturn = true;
                launchOrderActivity(mDealItem, false, false, true);
            } else {
                reRouteOnReturn = false;
                validateAndProceedWithAddDealToOrder(mDealItem, true, false);
            }
        } else if (id == R.id.terms_of_this_deal) {
            AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction), getString(R.string.any_deals_deal), getString(R.string.tap), "cta-deal-detail-view-terms-of-this-deal");
            // The terms and participating-restaurant screens are opened by methods inherited from
            // the base fragment.
            launchDealsTermFragment(mDealItem);
        } else if (id == R.id.participating_restaurants) {
            AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction), getString(R.string.any_deals_deal), getString(R.string.tap), "cta-deal-detail-view-participating-restaurants");
            performParticipatingRestaurants(mDealItem, true);
        }
    }

    private void performDealScenarioValidation(String dealScenario) {
        // Nothing happens when mobile ordering is not supported, and also when the deal has no
        // multi-option set and no discount.
        if (HomeHelper.isMobileOrderSupported()) {
            List<OfferProduct> offerProductList = mDealItem.getProductSets();
            // A single product set with more than one product is enough to choose the product-list
            // path.
            for (OfferProduct offerProduct : offerProductList) {
                if (offerProduct.getProducts().size() > 1) {
                    showShowProductListFragment = true;
                    break;
                }
            }
            if (showShowProductListFragment) {
                checkProductCodeAbsentFromCatalog(offerProductList);
            } else if (isDiscountAvailable(dealScenario)) {
                AppDialogUtils.startActivityIndicator(getActivity(), "");
                startOrderOfferAsync(dealScenario);
            }
        }
    }

    private boolean isDiscountAvailable(String dealScenario) {
        // Requires a non-empty scenario and either a single-item or a double-item discount on the
        // deal's product sets.
        return !AppCoreUtils.isEmpty(dealScenario) && ((DealHelper.isSingleItemDiscountAvailable(mDealItem.getProductSets())) ||
                (DealHelper.isDoubleItemDiscountAvailable(mDealItem.getProductSets())));
    }

    private void startOrderOfferAsync(final String dealScenario) {
        // The indicator started by the caller is stopped on an error or a null offer. On success
        // it stays running through validation.
        ProductHelper.createOrderOffer(dealScenario, new AsyncListener<OrderOffer>() {
            @Override
            public void onResponse(OrderOffer orderOffer, AsyncToken asyncToken, AsyncException e) {
                handleOrderOfferResponse(orderOffer, asyncToken, e);
            }


            public void handleOrderOfferResponse(OrderOffer orderOffer, AsyncToken asyncToken, AsyncException e) {
                if (isActivityAlive()) {
                    if (e != null) {
                        AppDialogUtils.stopActivityIndicator();
                        ((McDBaseActivity) getActivity()).showErrorNotification(e.getLocalizedMessage(), false, true);
                    } else if (orderOffer != null) {
                        proceedToValidationAndAddToOrder(orderOffer);
                    } else {
                        AppDialogUtils.stopActivityIndicator();
                        DealHelper.showErrorNotification(getActivity(), R.string.error_generic);
                    }
                }
            }
        });
    }

    private void proceedToValidationAndAddToOrder(OrderOffer orderOffer) {
        // Example: if two products are returned and the second has no selected option, the
        // unsupported-deal error is shown and nothing is added.
        boolean flag = false;
        for (OrderOfferProduct orderOfferProduct : orderOffer.getOrderOfferProducts()) {
            if (orderOfferProduct.getSelectedProductOption() == null) {
                flag = true;
                break;
            }
        }
        if (flag) {
            AppDialogUtils.stopAllActivityIndicators();
            DealHelper.showErrorNotification(getActivity(), R.string.selected_restaurant_unsupported_deal);
        } else {
            checkForCustomizationAndAddToOffer(orderOffer);
        }
    }

    private void checkForCustomizationAndAddToOffer(final OrderOffer orderOffer) {
        // The customization check runs on a background thread, and its result is handled on the
        // main thread only while the activity is alive.
        new AsyncTask<OrderOffer, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(OrderOffer... params) {
                return checkIfCustomizationAvailable(params[0]);
            }

            @Override
            protected void onPostExecute(Boolean customizable) {
                if (!isActivityAlive()) {
                    return;
                }
                AppDialogUtils.stopAllActivityIndicators();

                // Customizable offers are rebuilt into a fresh choice list for the summary screen.
                // Other offers are added to the order directly.
                if (customizable) {
                    // Show the selected products on the summary screen so they can be customized
                    mOrderOfferProductChoices.clear();
                    cacheSelectedProductsForEachOffer(orderOffer);
                    launchDealSummaryFragment();
                } else {
                    ProductHelper.addOrderOffer(orderOffer, false, new AsyncListener<Boolean>() {
                        @Override
                        public void onResponse(Boolean aBoolean, AsyncToken asyncToken, AsyncException e) {
                            handleAddOfferResponse(aBoolean, asyncToken, e);
                        }

                        public void handleAddOfferResponse(Boolean aBoolean, AsyncToken asyncToken, AsyncException e) {
                            if (isActivityAlive()) {
                                AppDialogUtils.stopAllActivityIndicators();
                                if (e != null) {
                                    ((BaseActivity) getActivity()).showErrorNotification(e.getLocalizedMessage(), false, true);
                                } else if (aBoolean) {
                                    ((BaseActivity) getActivity()).startAddOffersActivity((ArrayList<? extends Parcelable>) ProductHelper.getProductList(), mDealItem.getOfferObject().getOfferId());
                                } else {
                                    DealHelper.showErrorNotification(getActivity(), R.string.error_generic);
                                }
                            }
                        }
                    });
                }
            }
        }.execute(orderOffer);

    }

    /**
     * Returns true at the first product whose selected option has a product that the helper says
     * can be customized, but only while the display-customization flag is on. Null products,
     * options and lists are skipped.
     */
    final boolean checkIfCustomizationAvailable(OrderOffer orderOffer) {
        if (DealHelper.checkDisplayCustomizationFlag()) {
            if (orderOffer.getOrderOfferProducts() != null) {
                for (OrderOfferProduct orderOfferProduct : orderOffer.getOrderOfferProducts()) {
                    if (orderOfferProduct.getSelectedProductOption() != null) {
                        if (orderOfferProduct.getSelectedProductOption().getProduct() != null) {
                            if (DealHelper.showOrHideCustomize(orderOfferProduct.getSelectedProductOption().getProduct())) {
                                return true;
                            }
                        }
                    }
                }

            }
        }
        return false;
    }

    private void cacheSelectedProductsForSummaryScreen() {
        // Rebuilds the choice list from every offer in the current order and caches it under the
        // deal's offer id.
        mOrderOfferProductChoices.clear();
        for (OrderOffer orderOffer : OrderingManager.getInstance().getCurrentOrder().getOffers()) {
            cacheSelectedProductsForEachOffer(orderOffer);
        }
        if (!ListUtils.isEmpty(mOrderOfferProductChoices) && mDealItem != null) {
            LocalDataManager.getSharedInstance().addObjectToCache(mDealItem.getOfferId().toString(), mOrderOfferProductChoices, -1);
        }
    }

    /**
     * Cache all Offers and their corresponding recipes with pics and descriptions for review in our Deal Summary Screen.
     */
    final void cacheSelectedProductsForEachOffer(OrderOffer orderOffer) {
        // Appends to mOrderOfferProductChoices without clearing it, so callers clear the list
        // first. The cache entry is rewritten with the whole list gathered so far.
        List<OrderOfferProduct> orderOfferProductList = orderOffer.getOrderOfferProducts();
        if (!ListUtils.isEmpty(orderOfferProductList)) {
            for (OrderOfferProduct orderOfferProduct : orderOfferProductList) {
                OrderOfferProductChoice orderOfferProductChoice = new OrderOfferProductChoice();
                orderOfferProductChoice.setOrderOfferProduct(orderOfferProduct);
                mOrderOfferProductChoices.add(orderOfferProductChoice);
            }
            if (!ListUtils.isEmpty(mOrderOfferProductChoices) && mDealItem != null) {
                LocalDataManager.getSharedInstance().addObjectToCache(mDealItem.getOfferId().toString(), mOrderOfferProductChoices, -1);
            }
        }
    }

    /**
     * For this method the ProductSet size can be 1<=size<=2
     */
    private void checkProductCodeAbsentFromCatalog(final List<OfferProduct> productSets) {
        // A null or empty list does nothing, and no indicator is started.
        if (!ListUtils.isEmpty(productSets)) {
            fetchProductsFromFirstProductSet(productSets);
        }
    }

    private void fetchProductsFromFirstProductSet(final List<OfferProduct> productSets) {
        // Starts a new choice list that holds the first set's choice. The second set's choice is
        // appended later, so the entries follow the set order.
        mOrderOfferProductChoices.clear();
        final OfferProduct offerProduct = productSets.get(0);
        final OrderOfferProductChoice orderOfferProductChoice = new OrderOfferProductChoice();
        setUpOrderOfferProductChoices(offerProduct, orderOfferProductChoice);
        List<Integer> productIdList = addOrderOfferProductToList(orderOfferProductChoice);
        AppDialogUtils.startActivityIndicator(getActivity(), "fetching products....");
        RepositoryHelper.getRepositoryHelper().fetchFullRecipeList(productIdList,
                new AsyncListener<List<OrderProduct>>() {
                    @Override
                    public void onResponse(List<OrderProduct> orderProducts, AsyncToken asyncToken, AsyncException e) {
                        handleFetchedProducts(orderProducts, asyncToken, e);
                    }

                    public void handleFetchedProducts(
                            List<OrderProduct> orderProducts, AsyncToken asyncToken, AsyncException e) {
                        if (isActivityAlive()) {
                            // An empty result shows the unsupported-deal error. One set opens the
                            // product list. Two sets keep the indicator running and fetch the
                            // second set. Any other count shows the error even though the first
                            // fetch was made.
                            if (ListUtils.isEmpty(orderProducts)) {
                                AppDialogUtils.stopActivityIndicator();
                                DealHelper.showErrorNotification(getActivity(), R.string.selected_restaurant_unsupported_deal);
                            } else if (productSets.size() == 1) {
                                AppDialogUtils.stopActivityIndicator();
                                updateOrderOfferProductChoice(orderProducts, orderOfferProductChoice);
                                launchDealProductListFragment();
                            } else if (productSets.size() == PRODUCT_SIZE_TWO) {
                                updateOrderOfferProductChoice(orderProducts, orderOfferProductChoice);
                                fetchProductsForSecondProductSet(productSets);
                            } else {
                                AppDialogUtils.stopActivityIndicator();
                                DealHelper.showErrorNotification(getActivity(), R.string.selected_restaurant_unsupported_deal);
                            }
                        }
                    }
                }
        );
    }

    private void updateOrderOfferProductChoice(List<OrderProduct> orderProducts, OrderOfferProductChoice orderOfferProductChoice) {
        // Null entries are dropped. If none remain, the choice is left unchanged. A single
        // remaining product is preselected. Example: [p1, null] sets the list to [p1] and selects
        // p1.
        List<OrderProduct> list = new ArrayList<>();
        for (OrderProduct orderProduct : orderProducts) {
            if (orderProduct != null) {
                list.add(orderProduct);
            }
        }
        if (!ListUtils.isEmpty(list)) {
            orderOfferProductChoice.setOrderProductList(list);
            if (list.size() == 1) {
                orderOfferProductChoice.getOrderOfferProduct().setSelectedProductOption(list.get(0));
            }
        }
    }

    private void setUpOrderOfferProductChoices(OfferProduct offerProduct, OrderOfferProductChoice orderOfferProductChoice) {
        // Wraps the offer's product set in a new OrderOfferProduct so that a selected option can
        // be set on it later.
        OrderOfferProduct orderOfferProduct = new OrderOfferProduct();
        orderOfferProduct.setOfferProduct(offerProduct);
        orderOfferProductChoice.setOrderOfferProduct(orderOfferProduct);
    }

    private void fetchProductsForSecondProductSet(List<OfferProduct> productSets) {
        OfferProduct offerProduct = productSets.get(1);
        final OrderOfferProductChoice orderOfferProductChoice = new OrderOfferProductChoice();
        setUpOrderOfferProductChoices(offerProduct, orderOfferProductChoice);
        List<Integer> productIdList = addOrderOfferProductToList(orderOfferProductChoice);
        RepositoryHelper.getRepositoryHelper().fetchFullRecipeList(productIdList,
                new AsyncListener<List<OrderProduct>>() {
                    @Override
                    public void onResponse(List<OrderProduct> orderProducts, AsyncToken asyncToken, AsyncException e) {
                        handleSecondProductSetResponse(orderProducts, asyncToken, e);
                    }

                    public void handleSecondProductSetResponse(List<OrderProduct> orderProducts, AsyncToken asyncToken, AsyncException e) {
                        if (isActivityAlive()) {
                            // The indicator left running by the first-set fetch is stopped here,
                            // whatever the result.
                            AppDialogUtils.stopActivityIndicator();

                            if (ListUtils.isEmpty(orderProducts)) {
                                DealHelper.showErrorNotification(getActivity(), R.string.selected_restaurant_unsupported_deal);
                            } else {
                                updateOrderOfferProductChoice(orderProducts, orderOfferProductChoice);

                                launchDealProductListFragment();
                            }
                        }
                    }
                }
        );
    }

    @NonNull
    private List<Integer> addOrderOfferProductToList(OrderOfferProductChoice orderOfferProductChoice) {
        // Also appends the choice to the shared list. Each product code must be a decimal integer
        // string, because Integer.valueOf throws NumberFormatException otherwise.
        mOrderOfferProductChoices.add(orderOfferProductChoice);
        OfferProduct offerProduct = orderOfferProductChoice.getOrderOfferProduct().getOfferProduct();
        List<OfferProductOption> optionList = offerProduct.getProducts();
        List<Integer> productIdList = new ArrayList<>();
        for (OfferProductOption offerProductOption : optionList) {
            productIdList.add(Integer.valueOf(offerProductOption.getProductCode()));
        }
        return productIdList;
    }

    final void launchDealSummaryFragment() {
        DealsSummaryFragment fragment = new DealsSummaryFragment();
        Bundle bundle = new Bundle();
        // The deal and the choices are handed over as integer handles from DataPassUtils. The
        // summary is added on top of this fragment instead of replacing it.
        bundle.putInt("DEAL_ITEM", DataPassUtils.getInstance().putData(mDealItem));
        bundle.putInt("DEAL_ITEM_CHOICES", DataPassUtils.getInstance().putData(mOrderOfferProductChoices));
        fragment.setArguments(bundle);
        ((BaseActivity) getActivity()).addFragment(fragment, this, DealsSummaryFragment.class.getSimpleName(),
                R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private void launchDealProductListFragment() {
        if (isActivityAlive()) {
            DealsProductListFragment fragment = new DealsProductListFragment();
            Bundle bundle = new Bundle();
            // Unlike the summary, the product list receives the deal as a serialized value and
            // replaces the current fragment.
            bundle.putInt("DEAL_ITEM_CHOICES", DataPassUtils.getInstance().putData(mOrderOfferProductChoices));
            bundle.putSerializable("DEAL_ITEM", mDealItem);
            fragment.setArguments(bundle);
            ((BaseActivity) getActivity()).replaceFragment(fragment, DealsProductListFragment.class.getSimpleName(),
                    R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    private void performMealCheck(final String dealScenario) {
        // The indicator is stopped in the response. An error gives a generic message, and a deal
        // with a meal gives the unsupported-deal message. An empty scenario then ends the flow
        // without any message.
        AppDialogUtils.startActivityIndicator(getActivity(), R.string.loading);
        hasChoiceOrMealInDeal(mDealItem, new AsyncListener<Boolean>() {
            @Override
            public void onResponse(Boolean containsMeal, AsyncToken asyncToken, AsyncException e) {
                handleMealCheckResponse(containsMeal, asyncToken, e);
            }

            public void handleMealCheckResponse(Boolean containsMeal, AsyncToken asyncToken, AsyncException e) {
                if (isActivityAlive()) {
                    AppDialogUtils.stopAllActivityIndicators();
                    if (e != null) {
                        DealHelper.showErrorNotification(getActivity(), R.string.error_generic);
                    } else if (containsMeal) {
                        DealHelper.showErrorNotification(getActivity(), R.string.mobile_order_unsupported_deal);
                    } else if (!AppCoreUtils.isEmpty(dealScenario)) {
                        performDealScenarioValidation(dealScenario);
                    }
                }
            }
        });
    }

    /**
     * Called by the base fragment after setPerformMealCheckListener(this) has registered this
     * fragment.
     */
    @Override
    public void onPerformMealCheck(String dealScenario) {
        performMealCheck(dealScenario);
    }
}
