/*
 * Drives the order basket screen: it decides whether the basket has changed since a cached
 * snapshot and so needs a new totalize call, copies error id lists onto flags of the current
 * order's products, deals and promotion items, and routes the user to the order summary, donation
 * selection, a large-order alert or an unavailable-items dialog. The order itself lives in the
 * OrderingManager singleton; error lists, the last totalize response and flags live on the
 * fragment, and two restriction maps are static. Error lists must be filled before
 * callErrorSetters, which flags items and then hands the order to the adapter.
 */
package com.ralnotra.mcdcoreapp.order.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.common.util.AccessibilityUtil;
import com.ralnotra.mcdcoreapp.common.util.AnalyticsUtil;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.offer.model.PromotionBasketInfo;
import com.ralnotra.mcdcoreapp.order.activity.OrderActivity;
import com.ralnotra.mcdcoreapp.order.adapter.OrderBasketItemsAdapter;
import com.ralnotra.mcdcoreapp.order.util.OrderDonationHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.modules.models.Offer;
import com.ralnotra.sdk.modules.models.OrderOffer;
import com.ralnotra.sdk.modules.models.OrderOfferProduct;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.modules.models.OrderPromotion;
import com.ralnotra.sdk.modules.models.OrderResponse;
import com.ralnotra.sdk.modules.models.PromotionOrderProduct;
import com.ralnotra.sdk.modules.ordering.OrderManager;
import com.ralnotra.sdk.modules.storelocator.MenuTypeCalendarItem;
import com.ralnotra.sdk.modules.storelocator.Store;
import com.ralnotra.sdk.services.data.LocalDataManager;
import com.ralnotra.sdk.utils.ListUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps per-item error id lists, the last totalize response and navigation flags as instance
 * state; the order being edited is read from OrderingManager.getInstance() on each use rather than
 * held in a field.
 */
public class OrderBasketFragmentExtended extends OrderBaseFulfillmentFragment {

    static final int ADD_ADDRESS_REQ_CODE = 132;

    static final int LARGE_ORDER_MAX_THRESHOLD = -1614;
    static final int STORE_ISNT_OPEN = -1121;

    public static final int DEALS_UPDATE_REQUEST_CODE = 5;


    /**
     * Pick-up store label given to the adapter; updateStoreInfo sets it to null for delivery
     * orders or when no current store exists.
     */
    String mAddress;
    boolean mBasketError;
    Store mDeliveryStore;
    /**
     * Last totalize response, stored by reCalcRoundUp and by the re-totalize in
     * navigateToOrderSummaryFragment; navigateToDonationSelectionFragment needs it non-null, and
     * checkForLargeOrder does nothing while it is null.
     */
    OrderResponse mOrderResponse;
    /**
     * Basket product codes per restriction kind, matched by errorSetterForProducts against each
     * parsed product code, where a null list leaves that flag false; mProductsTimeRestriction also
     * feeds getErrorProducts and isDayPartErrorNotExist.
     */
    List<Integer> mProductUnavailableForDayPart;
    List<Integer> mProductsTimeRestriction;
    List<Integer> mProductItemTimeRestricted;
    List<Integer> mProductTimeRestrictionNotCoincide;
    OrderingManager.BasketErrorType mBasketErrorType;

    /**
     * With mBasketError, the payment flag makes navigateToOrderSummaryFragment skip the
     * re-totalize; the check-in flag blocks pick-up navigation in manageErrors and gates
     * restrictUIIfRequired; the split-payment flag switches the summary bundle to split-payment
     * extras.
     */
    boolean mFoundationalPaymentError;
    boolean mFoundationalCheckInError;
    boolean mSplitPaymentError;

    OrderResponse currentOrderResponse;
    boolean isFoundationalCheckInErrorHandled;


    /**
     * Entry flow value read from the activity intent under "from key" (0 when absent) and
     * forwarded to the order summary under the same key.
     */
    private int mCurrentFlow;
    BroadcastReceiver mBasketListFragmentBroadcastReceiver;

    /**
     * Static, so every instance of this fragment sees the same entries; only the keys are read
     * here, as extra restricted product codes and deal ids, and isOtherRestrictionsNotExist checks
     * both maps for emptiness.
     */
    static SparseIntArray mOtherRestrictedProducts = new SparseIntArray();
    static SparseIntArray mOtherRestrictedDeals = new SparseIntArray();
    /**
     * Values are scanned as error codes by isProductContainError and
     * showDayPartWarningIfApplicable; its keys are not read here.
     */
    SparseIntArray mProductErrorsArray = new SparseIntArray();

    /**
     * getErrorProducts, getErrorPromotions, the getUnavailable methods and errorSetterForDeals
     * call addAll or contains on the product and promotion lists without null checks, so those
     * lists must be assigned before any of them runs.
     */
    List<Integer> mProductsOutOfStock;
    List<Integer> mPromotionsNotAvailable;
    List<Integer> mPromotionsProductUnavailable;
    List<Integer> mPromotionsProductOutOfStock;
    List<Integer> mPromotionsProductUnavailableForDayPart;
    List<Integer> mPromotionsProductItemNotCoincideRestriction;
    List<Integer> mPromotionsProductItemTimeRestriction;
    List<Integer> mPromotionsExpired;
    List<Integer> mPromotionsTimeRestriction;
    List<Integer> mPromotionsRedeemed;
    List<Integer> mPromotionsNotEffective;
    List<Integer> mPromotionsInvalidDateTime;
    List<Integer> mProductsUnavailable;
    List<Integer> mPromotionsServerError;

    Object mSelectedItem;
    boolean mIsDelivery;
    boolean mNeedPageRefresh;
    /**
     * Set by the Continue choice of the some-unavailable dialog after items are removed; it makes
     * navigateToOrderSummaryFragment re-totalize so the summary gets totals for the reduced
     * basket.
     */
    boolean mItemsRemovedFromBasket = false;
    OrderBasketItemsAdapter mOrderListAdapter;
    McDTextView mProceedToPay;
    RecyclerView mProductList;
    View mShowTaxDisclaimerView;

    /**
     * Returns a new fragment on each call, delivery settings when isDelivery is true and pick-up
     * settings otherwise, so callers never share an instance.
     */
    Fragment getOrderSettingFragment(boolean isDelivery) {
        Fragment createdFragment;
        if (isDelivery) {
            createdFragment = new OrderFulfillmentDeliverySettingFragment();
        } else {
            createdFragment = new OrderFulfillmentPickUpSettingFragment();
        }
        return createdFragment;
    }

    /**
     * When the fragment is detached getActivity() is null and mCurrentFlow keeps its previous
     * value, which is 0 for a new instance.
     */
    protected void fetchArguments() {
        Activity activity = getActivity();
        if (activity != null) {
            Intent intent = activity.getIntent();
            mCurrentFlow = intent.getIntExtra("from key", 0);
        }
    }

    /**
     * Appends the acs_button string to the proceed label so screen readers announce its role, then
     * chains traversal as list, disclaimer, proceed, or list, proceed when no disclaimer view
     * exists; mProceedToPay and mProductList must already be bound.
     */
    void initAccessibilityTraversalOrder() {
        mProceedToPay.setContentDescription(mProceedToPay.getText().toString() + " " + getString(R.string.acs_button));
        if (mShowTaxDisclaimerView != null) {
            AccessibilityUtil.setAccessibilityTraversalAfter(mShowTaxDisclaimerView, mProductList);
            AccessibilityUtil.setAccessibilityTraversalAfter(mProceedToPay, mShowTaxDisclaimerView);
        } else {
            AccessibilityUtil.setAccessibilityTraversalAfter(mProceedToPay, mProductList);
        }
    }

    /**
     * Builds one map per basket product that has a non-empty favorite name, holding category,
     * display name and favorite name, and sends them with an openScreen view event. Example: two
     * products, one saved as favorite "Lunch", yield a one-element list.
     */
    void trackAnalyticsBasket() {
        List<Map<String, String>> favorites = new ArrayList<>();

        Map<String, Object> extraParams = new HashMap<>();

        Collection<OrderProduct> items = OrderingManager.getInstance().getCurrentOrder().getProducts();

        if (!ListUtils.isEmpty(items)) {
            for (OrderProduct orderProduct : items) {
                String favoriteName = orderProduct.getFavoriteName();
                if (!AppCoreUtils.isEmpty(favoriteName)) {
                    Map<String, String> favoriteItem = new HashMap<>();
                    String category = AnalyticsUtil.getCategory(orderProduct.getProduct());
                    favoriteItem.put("custom_favorite_category", category);
                    favoriteItem.put("custom_favorite_item", orderProduct.getDisplayName());
                    favoriteItem.put("custom_favorite_name", orderProduct.getFavoriteName());
                    favorites.add(favoriteItem);
                }
            }
        }

        // An empty list is sent as an empty string, so the event carries the
        // custom_favorites_item_list key either way.
        if (favorites.isEmpty()) {
            extraParams.put("custom_favorites_item_list", "");
        } else {
            extraParams.put("custom_favorites_item_list", favorites);
        }

        AnalyticsHelper.getAnalyticsHelper().trackView("openScreen",
                getString(R.string.basket_screen), null, extraParams);


        // Records the basket screen name in shared preferences under custom_basket_screen_name,
        // apart from the analytics event.
        AppCoreUtils.putStringInSharedPreference("custom_basket_screen_name",
                getResources().getString(R.string.basket_screen));
    }

    /**
     * Runs the setters for deals, deal products, promotion products and basket products, then
     * refreshCurrentOrder; the refresh comes last so the adapter receives the order after all
     * flags have been recomputed.
     */
    protected void callErrorSetters() {

        errorSetterForDeals();
        errorSetterForDealProducts();

        // order promotion and restrict products.
        Collection<OrderPromotion> orderPromotionItems = OrderingManager.getInstance()
                .getCurrentOrder().getPromotions();

        if (!ListUtils.isEmpty(orderPromotionItems)) {
            for (OrderPromotion promotion : orderPromotionItems) {
                errorSetterForPromotionProducts(promotion.getPromotionOrderProducts());
            }
        }

        errorSetterForProducts();
        refreshCurrentOrder();
    }

    /**
     * Empty product lists are skipped; each entry goes through the same per-item flagging as deal
     * products.
     */
    private void errorSetterForPromotionProducts(List<PromotionOrderProduct> products) {
        if (!ListUtils.isEmpty(products)) {
            for (PromotionOrderProduct promotionOrderProduct : products) {
                errorSetterForSinglePromotionProduct(promotionOrderProduct);
            }
        }
    }

    /**
     * Defers to the host only when it is an OrderActivity and the check-in error flag is set;
     * otherwise nothing happens.
     */
    void restrictUIIfRequired() {
        if (getActivity() instanceof OrderActivity && mFoundationalCheckInError) {
            ((OrderActivity) getActivity()).restrictUIIfRequired();
        }
    }

    /**
     * True when the bag holds at least one item and either no cached PromotionBasketInfo exists or
     * the current basket differs from it. Example: bag count 2 with a snapshot whose store, day
     * part, offers, promotions and products all match gives false, so no totalize is needed.
     */
    boolean checkIfNeedToCallTotalize() throws CloneNotSupportedException {
        boolean shouldCallTotalize;
        PromotionBasketInfo previousPromotionBasketInfo;

        shouldCallTotalize = OrderHelper.getTotalBagCount() > 0;
        if (shouldCallTotalize) {
            previousPromotionBasketInfo = OrderHelper.getPromotionBasketInfo();
            // Reads as: a snapshot exists and isPromotionBasketInfoChanged reports no change,
            // which suppresses the call.
            if (previousPromotionBasketInfo != null
                    && !(previousPromotionBasketInfo != null && isPromotionBasketInfoChanged(previousPromotionBasketInfo))) {
                shouldCallTotalize = false;
            }
        }
        return shouldCallTotalize;
    }

    /**
     * Checks run as store, day part, deal, promotion, product list, and || stops at the first
     * change, so later comparisons are skipped once one differs.
     */
    private boolean isPromotionBasketInfoChanged(PromotionBasketInfo previousPromotionBasketInfo) {
        return checkForStoreDaypart(previousPromotionBasketInfo)
                || checkForDealsPromotion(previousPromotionBasketInfo)
                || isCurrentProductListChanged(previousPromotionBasketInfo);
    }

    private boolean checkForStoreDaypart(PromotionBasketInfo previousPromotionBasketInfo) {
        boolean isChanged;
        isChanged = isCurrentStoreChanged(previousPromotionBasketInfo) || isCurrentDayPartChanged(previousPromotionBasketInfo);
        return isChanged;
    }

    private boolean checkForDealsPromotion(PromotionBasketInfo previousPromotionBasketInfo) {
        boolean isChanged;
        isChanged = isCurrentDealAndRelatedProductChanged(previousPromotionBasketInfo) || isCurrentPromotionChanged(previousPromotionBasketInfo);
        return isChanged;
    }

    private boolean isCurrentStoreChanged(PromotionBasketInfo previousPromotionBasketInfo) {
        return OrderHelper.getStoreId() != previousPromotionBasketInfo.getStoreId();
    }

    /**
     * Prefers the day part selected in OrderHelper and falls back to the SELECTED_PICK_UP_DAY_PART
     * entry cached in LocalDataManager, which can also be null.
     */
    private MenuTypeCalendarItem getCurrentDayPart() {
        LocalDataManager localDataManager = LocalDataManager.getSharedInstance();
        return OrderHelper.getSelectedDayPart() == null
                ? localDataManager.getObjectFromCache("SELECTED_PICK_UP_DAY_PART", MenuTypeCalendarItem.class) :
                OrderHelper.getSelectedDayPart();
    }

    /**
     * A null current day part counts as changed even when the snapshot's day part is null too;
     * otherwise MenuTypeCalendarItem.equals decides.
     */
    private boolean isCurrentDayPartChanged(PromotionBasketInfo previousPromotionBasketInfo) {
        return !(getCurrentDayPart() != null && getCurrentDayPart().equals(previousPromotionBasketInfo.getDaypart()));
    }

    /**
     * Starts from true, so differing offer counts report a change with no further comparison. One
     * null collection is a change, both null is not; equal counts defer to
     * compareCurrentOfferAndCachedOfferList. Example: current 1 offer against cached 2 gives true.
     */
    private boolean isCurrentDealAndRelatedProductChanged(PromotionBasketInfo previousPromotionBasketInfo) {
        boolean isChanged = true;
        Collection<OrderOffer> currentOrderOffer = OrderingManager.getInstance().getCurrentOrder().getOffers();
        List<OrderOffer> previousOrderOfferItem = previousPromotionBasketInfo.getOrder().getOffers();

        if (currentOrderOffer == null || previousOrderOfferItem == null) {
            isChanged = !(currentOrderOffer == null && previousOrderOfferItem == null);
        } else {
            if (currentOrderOffer.size() == previousOrderOfferItem.size()) {
                isChanged = compareCurrentOfferAndCachedOfferList(currentOrderOffer, previousOrderOfferItem);
            }
        }
        return isChanged;
    }

    /**
     * Inspects only the first offer of each collection. Empty collections, which with equal sizes
     * means both are empty, and a null Offer on either side give false. Different offer ids give
     * true; equal ids defer to the offer products.
     */
    private boolean compareCurrentOfferAndCachedOfferList(Collection<OrderOffer> currentOrderOffer, List<OrderOffer> previousOrderOfferItem) {
        boolean isChanged = false;
        if (!currentOrderOffer.isEmpty() && !previousOrderOfferItem.isEmpty()) {
            OrderOffer curOfferItem = currentOrderOffer.iterator().next();
            OrderOffer cachedOfferItem = previousOrderOfferItem.iterator().next();
            Offer curOffer = curOfferItem.getOffer();
            Offer cachedOffer = cachedOfferItem.getOffer();

            if (curOffer != null && cachedOffer != null) {
                // Comparing intValue() results compares the numbers rather than boxed object
                // references.
                if (curOffer.getOfferId().intValue() == cachedOffer.getOfferId().intValue()) {
                    isChanged = compareCurrentOffrAndCachedOffer(curOfferItem.getOrderOfferProducts(),
                            cachedOfferItem.getOrderOfferProducts());
                } else {
                    isChanged = true;
                }
            }
        }
        return isChanged;
    }

    /**
     * Compares by position, index i of the current list against index i of the cached one,
     * returning true at the first differing selected option. Null lists give false, differing
     * sizes give true. Example: [A, B] against [B, A] with A and B different reports a change.
     */
    private boolean compareCurrentOffrAndCachedOffer(List<OrderOfferProduct> currentProducts, List<OrderOfferProduct> previousProducts) {
        boolean isChanged = false;
        if (currentProducts != null && previousProducts != null) {
            int currentProductCount = currentProducts.size();
            if (currentProductCount != previousProducts.size()) {
                isChanged = true;
            } else if (!currentProducts.isEmpty() && !previousProducts.isEmpty()) {
                for (int i = 0; i < currentProductCount; i++) {
                    OrderOfferProduct orderOfferProduct = currentProducts.get(i);
                    OrderOfferProduct previousOrderOfferProduct = previousProducts.get(i);
                    isChanged = compareProducts(orderOfferProduct.getSelectedProductOption(), previousOrderOfferProduct.getSelectedProductOption());
                    if (isChanged) {
                        return isChanged;
                    }
                }
            }
        }
        return isChanged;
    }

    /**
     * Both null means unchanged, exactly one null means changed, and two present products are
     * changed when OrderingManager.compareOrderProducts reports them not the same.
     * compareOrderProducts is still called when either argument is null, and its result is ignored
     * in that case.
     */
    private boolean compareProducts(OrderProduct orderOfferProduct, OrderProduct previousOrderOfferProduct) {
        boolean isNeedToCompareProducts = (orderOfferProduct != null && previousOrderOfferProduct != null);
        boolean isSame = OrderingManager.getInstance().compareOrderProducts(orderOfferProduct, previousOrderOfferProduct, true);
        boolean isProductChanged = !isSame;
        return isNeedToCompareProducts && isProductChanged
                || (orderOfferProduct != null && previousOrderOfferProduct == null)
                || (orderOfferProduct == null && previousOrderOfferProduct != null);

    }

    /**
     * One null collection is a change and different sizes are a change. With equal sizes, two
     * empty lists give false and otherwise compareProductAndCacheList decides.
     */
    private boolean isCurrentProductListChanged(PromotionBasketInfo previousPromotionBasketInfo) {
        boolean isChanged = true;
        Collection<OrderProduct> currentProducts = OrderingManager.getInstance().getCurrentOrder().getProducts();
        List<OrderProduct> previousProducts = previousPromotionBasketInfo.getOrder().getProducts();

        if (currentProducts == null || previousProducts == null) {
            isChanged = !(currentProducts == null && previousProducts == null);
        } else {
            if (currentProducts.size() == previousProducts.size()) {
                isChanged = !currentProducts.isEmpty() && !previousProducts.isEmpty()
                        && compareProductAndCacheList(currentProducts, previousProducts);
            }
        }

        return isChanged;
    }

    /**
     * Mirrors isCurrentProductListChanged for promotions: unequal sizes or a single null give
     * true, two empty lists give false, and equal non-empty lists go to
     * compareCurrentAndCachePromotionList.
     */
    private boolean isCurrentPromotionChanged(PromotionBasketInfo previousPromotionBasketInfo) {
        boolean isChanged = true;
        Collection<OrderPromotion> currentOrderPromotions = OrderingManager.getInstance().getCurrentOrder().getPromotions();
        List<OrderPromotion> prevOrderPromotions = previousPromotionBasketInfo.getOrder().getPromotions();
        if (currentOrderPromotions == null || prevOrderPromotions == null) {
            isChanged = !(currentOrderPromotions == null && prevOrderPromotions == null);
        } else {
            if (currentOrderPromotions.size() == prevOrderPromotions.size()) {
                isChanged = !currentOrderPromotions.isEmpty() && !prevOrderPromotions.isEmpty()
                        && compareCurrentAndCachePromotionList(currentOrderPromotions, prevOrderPromotions);
            }
        }

        return isChanged;
    }

    /**
     * Each current product is searched among all cached products; the inner loop stops at the
     * first equal one, and if none is equal the last comparison leaves true, which is returned.
     * Position is ignored: current [B, A] against cached [A, B] yields false.
     */
    private boolean compareProductAndCacheList(Collection<OrderProduct> currentProducts, List<OrderProduct> previousProducts) {
        boolean isChanged = false;
        for (OrderProduct orderProduct : currentProducts) {
            for (OrderProduct previousOrderProduct : previousProducts) {
                isChanged = compareProducts(orderProduct, previousOrderProduct);
                if (!isChanged) {
                    break;
                }
            }

            if (isChanged) {
                return isChanged;
            }
        }
        return isChanged;
    }

    /**
     * Each current promotion must find a cached promotion with the same id and unmodified
     * products. A missing match or modified products stops both loops, so list order does not
     * matter.
     */
    private boolean compareCurrentAndCachePromotionList(Collection<OrderPromotion> currentPromotions, List<OrderPromotion> previousPromotions) {
        // The starting true is returned as is only when either list is empty, which
        // isCurrentPromotionChanged rules out before calling.
        boolean isChanged = true;
        boolean needToBreak = false;
        for (OrderPromotion orderPromotion : currentPromotions) {
            for (OrderPromotion previousOrderPromotion : previousPromotions) {
                if (orderPromotion.getId() == previousOrderPromotion.getId()) {
                    isChanged = isPromotionProductModified(orderPromotion.getPromotionOrderProducts(),
                            previousOrderPromotion.getPromotionOrderProducts());
                    needToBreak = isChanged;
                    break;
                } else {
                    // A non-matching id marks a change provisionally; a later matching id in the
                    // same inner loop overwrites it, so only a promotion with no match at all
                    // keeps true.
                    isChanged = true;
                }
            }

            if (needToBreak || isChanged) {
                break;
            }
        }

        return isChanged;
    }

    /**
     * Different product counts are a change; equal counts defer to the unordered comparison. Both
     * lists must be non-null, since size() is called on each.
     */
    boolean isPromotionProductModified(List<PromotionOrderProduct> currentProducts, List<PromotionOrderProduct> previouProducts) {
        boolean isChanged = true;
        if (currentProducts.size() == previouProducts.size()) {
            isChanged = compareCurrentAndCachePromotionProduct(currentProducts, previouProducts);
        }
        return isChanged;
    }

    /**
     * Same unordered search as compareProductAndCacheList applied to promotion items;
     * PromotionOrderProduct is passed where OrderProduct is expected, so it is an OrderProduct
     * subtype. An empty current list returns false.
     */
    private boolean compareCurrentAndCachePromotionProduct(List<PromotionOrderProduct> currentProducts, List<PromotionOrderProduct> previouProducts) {
        boolean isChanged = false;
        for (PromotionOrderProduct promotionOrderProduct : currentProducts) {
            for (PromotionOrderProduct previouPromotionOrderProduct : previouProducts) {
                isChanged = compareProducts(promotionOrderProduct, previouPromotionOrderProduct);
                if (!isChanged) {
                    break;
                }
            }

            if (isChanged) {
                return isChanged;
            }
        }
        return isChanged;
    }

    /**
     * Returns null for delivery orders and when no current store is set; otherwise the favorite
     * name for a store that AppCoreUtils.isStoreFav accepts, else its first address line.
     */
    private String getCurrentStoreAddress() {
        String address = null;
        Store store = OrderHelper.getCurrentStore();
        if (!OrderingManager.getInstance().getCurrentOrder().isDelivery() && store != null) {
            address = AppCoreUtils.isStoreFav(store) ? store.getStoreFavoriteName() : store.getAddress1();
        }
        return address;
    }

    /**
     * Rebinds the whole adapter, not one row, after setting the address.
     */
    void updateStoreInfo() {
        mAddress = getCurrentStoreAddress();
        mOrderListAdapter.setStoreAddress(mAddress);
        mOrderListAdapter.notifyDataSetChanged();
    }

    /**
     * Concatenates out-of-stock, unavailable, promotion-not-available and time-restricted codes
     * plus the keys of the static mOtherRestrictedProducts. Nothing is deduplicated, so a code in
     * two lists appears twice; showErrorDialogForProducts compares this list's size with the
     * basket's.
     */
    public List<Integer> getErrorProducts() {
        List<Integer> errorProducts = new ArrayList<>();

        errorProducts.addAll(mProductsOutOfStock);
        errorProducts.addAll(mProductsUnavailable);
        errorProducts.addAll(mPromotionsNotAvailable);

        errorProducts.addAll(mProductsTimeRestriction);

        for (int index = 0, size = mOtherRestrictedProducts.size(); index < size; index++) {
            errorProducts.add(mOtherRestrictedProducts.keyAt(index));
        }
        return errorProducts;
    }

    /**
     * Collects deal and promotion ids from six promotion lists and the static
     * mOtherRestrictedDeals keys. The promotion-product lists and the mOtherRestrictedProducts
     * keys are added only when mPromotionsProductOutOfStock is non-null, and that single check
     * guards all five addAll calls.
     */
    List<Integer> getErrorPromotions() {
        List<Integer> errorPromotions = new ArrayList<>();

        errorPromotions.addAll(mPromotionsNotAvailable);
        errorPromotions.addAll(mPromotionsExpired);
        errorPromotions.addAll(mPromotionsNotEffective);
        errorPromotions.addAll(mPromotionsInvalidDateTime);
        errorPromotions.addAll(mPromotionsRedeemed);
        errorPromotions.addAll(mPromotionsServerError);

        for (int index = 0, size = mOtherRestrictedDeals.size(); index < size; index++) {
            errorPromotions.add(mOtherRestrictedDeals.keyAt(index));
        }

        if (mPromotionsProductOutOfStock != null) {
            errorPromotions.addAll(mPromotionsProductOutOfStock);
            errorPromotions.addAll(mPromotionsProductItemTimeRestriction);
            errorPromotions.addAll(mPromotionsTimeRestriction);
            errorPromotions.addAll(mPromotionsProductItemNotCoincideRestriction);
            errorPromotions.addAll(mPromotionsProductUnavailable);

            for (int index = 0, size = mOtherRestrictedProducts.size(); index < size; index++) {
                errorPromotions.add(mOtherRestrictedProducts.keyAt(index));
            }
        }
        return errorPromotions;
    }

    /**
     * Unlike updateDeliveryDateErrorUI, also records the error on OrderingManager and mirrors the
     * error type locally; only adapter position 0 is rebound after showError.
     */
    void updateAddressUnavailableUI() {
        // Flag the basket as having an error
        setBasketError(true);
        // Set Basket Error Type To LOCATION_NOT_AVAILABLE
        OrderingManager.getInstance().setBasketErrorType(OrderingManager.BasketErrorType.LOCATION_NOT_AVAILABLE);
        mBasketErrorType = OrderingManager.BasketErrorType.LOCATION_NOT_AVAILABLE;
        // Display general error message
        mOrderListAdapter.showError(getString(R.string.address_not_for_delivery));
        AppCoreUtils.disableButton(mProceedToPay);
        mOrderListAdapter.notifyItemChanged(0);
    }

    /**
     * Leaves the basket error flag and error type untouched; it only shows the past-delivery-time
     * message, disables proceed and rebinds position 0.
     */
    void updateDeliveryDateErrorUI() {
        mOrderListAdapter.showError(getString(R.string.past_delivery_time_error_msg));
        AppCoreUtils.disableButton(mProceedToPay);
        mOrderListAdapter.notifyItemChanged(0);
    }

    /**
     * The flag is stored on the OrderingManager singleton before onOrderChange is invoked, so
     * anything that call triggers reads the updated value.
     */
    void setBasketError(boolean show) {
        OrderingManager.getInstance().setShowBasketError(show);
        OrderingManager.getInstance().onOrderChange();
    }

    /**
     * Only stock and availability codes; unlike getErrorProducts it leaves out promotion,
     * time-restriction and other-restriction entries.
     */
    public List<Integer> getUnavailableProducts() {
        List<Integer> unavailableProducts = new ArrayList<>();
        unavailableProducts.addAll(mProductsOutOfStock);
        unavailableProducts.addAll(mProductsUnavailable);

        return unavailableProducts;
    }

    /**
     * Narrower than getErrorPromotions: the six deal lists without the static deal keys or any
     * promotion-product list.
     */
    private List<Integer> getUnavailablePromotions() {
        List<Integer> unavailablePromotions = new ArrayList<>();

        unavailablePromotions.addAll(mPromotionsNotAvailable);
        unavailablePromotions.addAll(mPromotionsExpired);
        unavailablePromotions.addAll(mPromotionsNotEffective);
        unavailablePromotions.addAll(mPromotionsInvalidDateTime);
        unavailablePromotions.addAll(mPromotionsRedeemed);
        unavailablePromotions.addAll(mPromotionsServerError);

        return unavailablePromotions;
    }

    /**
     * Returns an empty list while mPromotionsProductOutOfStock is null, even if
     * mPromotionsProductUnavailable has entries.
     */
    private List<Integer> getUnavailablePromotionsProducts() {
        List<Integer> unavailablePromotionsProducts = new ArrayList<>();
        if (mPromotionsProductOutOfStock != null) {
            unavailablePromotionsProducts.addAll(mPromotionsProductOutOfStock);
            unavailablePromotionsProducts.addAll(mPromotionsProductUnavailable);
        }

        return unavailablePromotionsProducts;
    }

    /**
     * True only when unavailable promotions, unavailable products and unavailable promotion
     * products are all empty; time restrictions and the static restriction maps do not count.
     * Example: only mProductsTimeRestriction = [1201] set still gives true.
     */
    boolean areOrderItemsAvailable() {
        return isEmptyArray(getUnavailablePromotions()) && isEmptyArray(getUnavailableProducts()) &&
                isEmptyArray(getUnavailablePromotionsProducts());
    }

    /**
     * True when both time-restriction lists are empty, or when neither mBasketError nor
     * mFoundationalCheckInError is set. Example: mProductsTimeRestriction = [1201] with both flags
     * false still gives true.
     */
    boolean isDayPartErrorNotExist() {
        return (ListUtils.isEmpty(mProductsTimeRestriction) && ListUtils.isEmpty(mPromotionsTimeRestriction)) ||
                (!mBasketError && !mFoundationalCheckInError);
    }

    /**
     * Reads the static maps, so restrictions recorded through any instance count here.
     */
    boolean isOtherRestrictionsNotExist() {
        return mOtherRestrictedProducts.size() == 0 && mOtherRestrictedDeals.size() == 0;
    }

    private boolean isEmptyArray(List productsArray) {
        return ListUtils.isEmpty(productsArray);

    }

    /**
     * For each offer, rewrites all six deal flags from membership of its offer id in the matching
     * promotion list, clearing flags for ids no longer listed. Each OrderOffer needs a non-null
     * Offer; promotionId is boxed for contains, so matching uses Integer.equals.
     */
    void errorSetterForDeals() {
        Collection<OrderOffer> orderOfferItems = OrderingManager
                .getInstance().getCurrentOrder().getOffers();
        if (!ListUtils.isEmpty(orderOfferItems)) {
            for (OrderOffer orderOffer : orderOfferItems) {
                int promotionId = orderOffer.getOffer().getOfferId();
                orderOffer.setDealUnavailableAtStore(mPromotionsNotAvailable.contains(promotionId));
                orderOffer.setDealExpired(mPromotionsExpired.contains(promotionId));
                orderOffer.setDealNotEffective(mPromotionsNotEffective.contains(promotionId));
                orderOffer.setDealInvalidDateTime(mPromotionsInvalidDateTime.contains(promotionId));
                orderOffer.setDealRedeemed(mPromotionsRedeemed.contains(promotionId));
                orderOffer.setDealServerError(mPromotionsServerError.contains(promotionId));
            }
        }
    }

    /**
     * Flags each deal's selected product option against the promotion-product lists; null options
     * are skipped inside errorSetterForSinglePromotionProduct.
     */
    void errorSetterForDealProducts() {
        // set deal products error
        Collection<OrderOffer> orderOfferItems = OrderingManager
                .getInstance().getCurrentOrder().getOffers();
        if (!ListUtils.isEmpty(orderOfferItems)) {
            for (OrderOffer orderOffer : orderOfferItems) {
                List<OrderOfferProduct> orderOfferProducts = orderOffer.getOrderOfferProducts();
                if (!ListUtils.isEmpty(orderOfferProducts)) {
                    for (OrderOfferProduct orderOfferProduct : orderOfferProducts) {
                        errorSetterForSinglePromotionProduct(orderOfferProduct.getSelectedProductOption());
                    }
                }
            }
        }
    }

    /**
     * Every flag is rewritten, true or false, so flags from earlier rounds are cleared, and a null
     * list leaves its flag false. The product code must parse as a decimal int, or
     * Integer.parseInt throws NumberFormatException.
     */
    private void errorSetterForSinglePromotionProduct(OrderProduct orderProduct) {
        if (orderProduct != null) {
            int orderProductCode = Integer.parseInt(orderProduct.getProductCode());
            orderProduct.setUnavailable(mPromotionsProductUnavailable != null &&
                    mPromotionsProductUnavailable.contains(orderProductCode));
            orderProduct.setOutOfStock(mPromotionsProductOutOfStock != null &&
                    mPromotionsProductOutOfStock.contains(orderProductCode));
            orderProduct.setUnavailableCurrentDayPart(mPromotionsProductUnavailableForDayPart != null
                    && mPromotionsProductUnavailableForDayPart.contains(orderProductCode));

            orderProduct.setHasTimeRestrictions(mPromotionsProductItemTimeRestriction != null
                    && mPromotionsProductItemTimeRestriction.contains(orderProductCode));

            orderProduct.setTimeRestrictionsDoNotCoincide(mPromotionsProductItemNotCoincideRestriction != null
                    && mPromotionsProductItemNotCoincideRestriction.contains(orderProductCode));
        }
    }

    /**
     * Removes basket products whose code is in getErrorProducts, which also covers out-of-stock,
     * time-restricted and other-restricted codes, not only unavailable ones.
     */
    void removeUnavailableOrderProducts() {
        List<Integer> unavailableProductCodes = getErrorProducts();

        Collection<OrderProduct> removeOrderProducts = OrderingManager
                .getInstance().getCurrentOrder().getProducts();

        // Matches are gathered first and removed in a second loop, so the order's product
        // collection is not changed while it is being iterated.
        List<OrderProduct> arrRemoveProducts = new ArrayList<>();
        for (OrderProduct orderProduct : removeOrderProducts) {
            if (unavailableProductCodes.contains(Integer.parseInt(orderProduct.getProductCode()))) {
                arrRemoveProducts.add(orderProduct);
            }
        }

        for (OrderProduct orderProduct : arrRemoveProducts) {
            OrderingManager.getInstance().removeOrderProduct(orderProduct);
        }

        // The products are removed, so clear the unavailable products list as well.
        mProductsUnavailable.clear();
    }

    /**
     * Same effect as callErrorSetters: reflags all items and refreshes the adapter.
     */
    void reviewOrderAndRefreshBasket() {
        callErrorSetters();
    }

    /**
     * A non-empty basket is pushed to the adapter; an empty one closes the basket panel instead,
     * except inside OrderActivity. The host must be a McDBaseActivity, because getActivity() is
     * cast to it.
     */
    void refreshCurrentOrder() {
        if (!OrderingManager.getInstance().isBasketEmpty()) {
            mOrderListAdapter.setOrder(OrderingManager.getInstance().getCurrentOrder());
        } else if (((McDBaseActivity) getActivity()).isBasketOpen() && !(getActivity() instanceof OrderActivity)) {
            ((McDBaseActivity) getActivity()).hideBasket();
        }
    }

    /**
     * Shows a progress indicator, revalidates the order for the store, then pushes the order to
     * the adapter and starts reCalcRoundUp before stopping the indicator. The listener always
     * receives true; any validation exception is passed as the third argument for the caller to
     * inspect.
     */
    protected void updateOrderBasket(final AsyncListener<Boolean> listener) {
        AppDialogUtils.startActivityIndicator(getActivity(), "");
        OrderHelper.validateOrderOnStoreChange(new AsyncListener<Void>() {
            @Override
            public void onResponse(Void response, AsyncToken token, AsyncException exception) {
                onOrderValidated(response, token, exception);
            }

            public void onOrderValidated(Void response, AsyncToken token, AsyncException exception) {
                mOrderListAdapter.setOrder(OrderingManager.getInstance().getCurrentOrder());
                reCalcRoundUp();
                AppDialogUtils.stopActivityIndicator();
                listener.onResponse(true, token, exception);
            }
        });
    }

    /**
     * Totalizes the pick-up order so the donation round-up can be recalculated from the returned
     * total tax.
     */
    void reCalcRoundUp() {
        AppDialogUtils.startActivityIndicator(getActivity(), "Initializing totalize api call...");
        // Send to totalize -> recalculate the round up amount.
        OrderHelper.totalizePickUp(new AsyncListener<OrderResponse>() {
            @Override
            public void onResponse(OrderResponse response, AsyncToken token, AsyncException exception) {
                onTotalizeResponse(response, token, exception);
            }

            public void onTotalizeResponse(OrderResponse mOrderResponse, AsyncToken token, AsyncException exception) {
                AppDialogUtils.stopActivityIndicator();
                // Results are applied only while the fragment is attached, its activity is in the
                // foreground and the response is non-null; otherwise only the indicator is stopped
                // and mOrderResponse keeps its old value.
                if (getActivity() != null && ((McDBaseActivity) getActivity()).isActivityForeground() && mOrderResponse != null) {
                    // The callback parameter shadows the field, so the outer instance is named
                    // explicitly to store it.
                    OrderBasketFragmentExtended.this.mOrderResponse = mOrderResponse;
                    OrderDonationHelper.getInstance().reCalcRoundUpOrder(mOrderResponse.getTotalTax());
                    refreshCurrentOrder();
                }
            }
        });
    }

    /**
     * Needs a non-null mOrderResponse. The total handed to the donation screen excludes any
     * donation product already in the basket. Example: total value 25.40 with an existing donation
     * product priced 0.60 gives 24.80; with no donation product it stays 25.40.
     */
    void navigateToDonationSelectionFragment() {
        // Mark the page for refresh
        mNeedPageRefresh = true;
        Double orderTotalWithTax;

        orderTotalWithTax = mOrderResponse.getTotalValue();

        OrderProduct orderProduct = OrderDonationHelper.getInstance().getDonationOrderProductFromList(
                OrderManager.getInstance().getCurrentOrder().getProducts());
        if (orderProduct != null) {
            orderTotalWithTax = mOrderResponse.getTotalValue() - orderProduct.getTotalPrice(OrderHelper.getOrderPriceType());
        }

        Bundle fragmentBundle = new Bundle();
        fragmentBundle.putDouble("order_total_with_tax", orderTotalWithTax);

        OrderDonationSelectionFragment donationSelectionFragment = new OrderDonationSelectionFragment();
        donationSelectionFragment.setArguments(fragmentBundle);
        replaceBasketFragment(donationSelectionFragment, "FRAGMENT_DONATION_SELECTION");
    }


    /**
     * With both mBasketError and mFoundationalPaymentError set it navigates at once; after items
     * were removed it re-totalizes the current order first; otherwise it uses the stored
     * mOrderResponse.
     */
    void navigateToOrderSummaryFragment(boolean isDeliveryPassFlow) {
        if (mBasketError && mFoundationalPaymentError) {
            navigateToOrderSummaryPage(isDeliveryPassFlow);
        } else if (mItemsRemovedFromBasket) {
            // The callback stores the response as received and navigates without checking the
            // exception.
            OrderHelper.totalizePickUp(OrderingManager.getInstance().getCurrentOrder(), new AsyncListener<OrderResponse>() {
                @Override
                public void onResponse(OrderResponse response, AsyncToken token, AsyncException exception) {
                    onTotalizeResponse(response, token, exception);
                }

                public void onTotalizeResponse(OrderResponse mOrderResponse, AsyncToken token, AsyncException exception) {
                    OrderBasketFragmentExtended.this.mOrderResponse = mOrderResponse;
                    navigateToOrderSummaryPage(isDeliveryPassFlow);
                }
            });
        } else {
            navigateToOrderSummaryPage(isDeliveryPassFlow);
        }
    }

    void navigateToOrderSummaryFragment() {
        navigateToOrderSummaryFragment(false);
    }

    /**
     * In the split-payment case the two split-payment values are copied from the activity intent,
     * defaulting to 0, and the totalize response is not passed; otherwise the response is
     * serialized into the bundle.
     */
    private void navigateToOrderSummaryPage(boolean isDeliveryPassFlow) {
        Bundle fragmentBundle = new Bundle();
        fragmentBundle.putInt("from key", mCurrentFlow);
        if (mSplitPaymentError) {
            fragmentBundle.putBoolean("FOUNDATIONAL_CHECK_IN_SPLIT_PAYMENT_ERROR", mSplitPaymentError);
            fragmentBundle.putInt("SPLIT_PAYMENT_CARDS", getActivity().getIntent().getIntExtra("SPLIT_PAYMENT_CARDS", 0));
            fragmentBundle.putInt("SPLIT_PAYMENT_ORDER_RESPONSE", getActivity().getIntent().getIntExtra("SPLIT_PAYMENT_ORDER_RESPONSE", 0));
        } else {
            fragmentBundle.putSerializable("TOTALIZE_ORDER_RESPONSE", mOrderResponse);
        }

        OrderSummaryFragment orderSummaryFragment = new OrderSummaryFragment();
        orderSummaryFragment.setArguments(fragmentBundle);
        // The delivery-pass flow replaces with a null tag; other flows use ORDER_SUMMARY_FRAGMENT.
        replaceBasketFragment(orderSummaryFragment, isDeliveryPassFlow ? null : "ORDER_SUMMARY_FRAGMENT");
    }

    /**
     * Checks run as day-part warning, then promotion errors, then product errors. With the warning
     * shown, items are reflagged; delivery orders go through the large-order check, and pick-up
     * orders reach the summary only when all items are available and no check-in error is set.
     * Promotion errors only reflag; product errors open the dialog.
     */
    void manageErrors() {
        if (showDayPartWarningIfApplicable()) {
            reviewOrderAndRefreshBasket();
            if (mIsDelivery) {
                checkForLargeOrder(mOrderResponse);
            } else {
                if (areOrderItemsAvailable()) {
                    if (!mFoundationalCheckInError) {
                        navigateToOrderSummaryFragment();
                    }
                }
            }
        } else if (!getErrorPromotions().isEmpty()) {
            reviewOrderAndRefreshBasket();
        } else {
            showErrorDialogForProducts();
        }
    }

    /**
     * Shows a notification built from the ecp_error_1000 string and returns true whenever the
     * promotion-product day-part list has entries; an empty list returns false with no UI. Being
     * both the trigger and the test, it must run first in manageErrors.
     */
    boolean showDayPartWarningIfApplicable() {
        if (!ListUtils.isEmpty(mPromotionsProductUnavailableForDayPart)) {
            String errorcodepercentage = getString(R.string.ecp_error_1000);
            int count = mProductErrorsArray.size();
            for (int i = 0; i < count; i++) {
                int errorcode = mProductErrorsArray.valueAt(i);
                String mErrorDigit = "[" + getString(R.string.error) + ":" + errorcode + "]";
                if (errorcode == -1078) {
                    break;
                }
            }
            ((McDBaseActivity) getActivity()).showErrorNotification(errorcodepercentage, false, true);
            return true;
        }
        return false;
    }

    /**
     * Chooses between an all-unavailable dialog with a single Review action and a some-unavailable
     * dialog offering Continue or Review.
     */
    private void showErrorDialogForProducts() {
        Collection<OrderProduct> products = OrderingManager
                .getInstance().getCurrentOrder().getProducts();
        // Compares counts only. Example: two out-of-stock codes and one time-restricted code
        // against a three-item basket gives 3 == 3 and the all-unavailable dialog.
        if (getErrorProducts().size() == products.size()) {
            AppDialogUtils.showDialog(getActivity(), getString(R.string.basket_unavailable),
                    getString(R.string.basket_all_products_unavailable), getString(R.string.basket_review),
                    new DialogInterface.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            setBasketError(true);
                            reviewOrderAndRefreshBasket();
                            restrictUIIfRequired();
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    }, null, null);
        } else {
            AppDialogUtils.showDialog(getActivity(), getString(R.string.basket_unavailable),
                    getString(R.string.basket_some_products_unavailable), getString(R.string.basket_continue),
                    new DialogInterface.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Continue drops the flagged products, records the removal so summary
                            // navigation re-totalizes, clears the basket error and proceeds
                            // through the large-order check with the current mOrderResponse.
                            removeUnavailableOrderProducts();
                            mItemsRemovedFromBasket = true;
                            setBasketError(false);
                            checkForLargeOrder(mOrderResponse);
                            restrictUIIfRequired();
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    }, getString(R.string.basket_review),
                    new DialogInterface.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Review keeps the items, sets the basket error and reflags them in
                            // the list.
                            setBasketError(true);
                            reviewOrderAndRefreshBasket();
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    });
        }
    }

    /**
     * Does nothing when orderResponse is null. A response whose order view is not marked large
     * goes straight to the summary; a large one shows the confirmation alert. getOrderView() must
     * be non-null.
     */
    void checkForLargeOrder(OrderResponse orderResponse) {
        if (orderResponse != null) {
            if (!orderResponse.getOrderView().isIsLargeOrder()) {
                navigateToOrderSummaryFragment();
            } else {
                showLargeOrderAlert();
            }
        }
    }

    /**
     * Confirm continues to the summary only when areOrderItemsAvailable holds, otherwise it just
     * closes; Review stays on the basket and refreshes the adapter.
     */
    private void showLargeOrderAlert() {
        AppDialogUtils.showDialog(getActivity(), R.string.order_large_dialog_title, R.string.order_large_dialog_message,
                R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (areOrderItemsAvailable()) {
                            navigateToOrderSummaryFragment();
                        }
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                }, R.string.review_str, new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        refreshCurrentOrder();
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                });
    }

    /**
     * Set basket item error & unavailable flags.
     */
    void errorSetterForProducts() {

        int orderProductCode;

        Collection<OrderProduct> orderProducts = OrderingManager
                .getInstance().getCurrentOrder().getProducts();
        if (!ListUtils.isEmpty(orderProducts)) {
            for (OrderProduct orderProduct : orderProducts) {
                // Product codes must parse as decimal ints; each flag is rewritten on every pass,
                // and a null list leaves it false.
                orderProductCode = Integer.parseInt(orderProduct.getProductCode());
                orderProduct.setUnavailable(mProductsUnavailable != null
                        && mProductsUnavailable.contains(orderProductCode));
                orderProduct.setOutOfStock(mProductsOutOfStock != null
                        && mProductsOutOfStock.contains(orderProductCode));
                orderProduct.setUnavailableCurrentDayPart(mProductUnavailableForDayPart != null
                        && mProductUnavailableForDayPart.contains(orderProductCode));

                orderProduct.setHasTimeRestrictions(mProductItemTimeRestricted != null
                        && mProductItemTimeRestricted.contains(orderProductCode));

                orderProduct.setTimeRestrictionsDoNotCoincide(mProductTimeRestrictionNotCoincide != null
                        && mProductTimeRestrictionNotCoincide.contains(orderProductCode));
            }
        }
    }


    /**
     * Scans the values of mProductErrorsArray and stops at the first one equal to any of the six
     * listed codes; an empty array gives false.
     */
    public boolean isProductContainError() {
        boolean isProductErrorContain = false;

        int size = mProductErrorsArray.size();

        for (int i = 0; i < size; i++) {
            int errorCode = mProductErrorsArray.valueAt(i);
            if ((errorCode == -1036 || errorCode == -1023 || errorCode == -1035)
                    || (errorCode == -1080 || errorCode == -1084)
                    || (errorCode == -1075)) {
                isProductErrorContain = true;
                break;
            }

        }
        return isProductErrorContain;
    }

}
