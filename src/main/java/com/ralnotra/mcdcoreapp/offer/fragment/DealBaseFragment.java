/*
 * Shared base for deal screens that decides whether a deal can join the current order and then
 * routes to the next screen. validateAndProceedWithAddDealToOrder first rejects expired deals and
 * basket conflicts. checkIsAvailableAtCurrentOrderingStore then makes sure the current store's
 * facilities are known, fetching them by id when needed, and handleAvailabilityAtStore checks that
 * the store takes part in the deal. Total-order-discount deals go through a confirmation dialog
 * and ProductHelper.addDealToOrder. Other deals are handed to the PerformMealCheck listener, which
 * must be registered through setPerformMealCheckListener before validation runs.
 */
package com.ralnotra.mcdcoreapp.offer.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.account.util.LocationHelper;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.offer.model.DealsItem;
import com.ralnotra.mcdcoreapp.offer.util.DealHelper;
import com.ralnotra.mcdcoreapp.order.activity.OrderActivity;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.mcdcoreapp.order.util.ProductHelper;
import com.ralnotra.mcdcoreapp.order.util.RepositoryHelper;
import com.ralnotra.mcdcoreapp.restaurant.activity.RestaurantSearchActivity;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.modules.models.OfferProduct;
import com.ralnotra.sdk.modules.models.Product;
import com.ralnotra.sdk.modules.storelocator.Store;
import com.ralnotra.sdk.services.data.LocalDataManager;
import com.ralnotra.sdk.utils.ListUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * Base Fragment for Deal Screen related flow
 *
 */
public class DealBaseFragment extends McDBaseFragment
{
    /**
     * Receives the offer id for deals that are not total-order discounts; it is called without a
     * null check, so it must be set before any such deal is validated.
     */
    private PerformMealCheck mPerformMealCheckListener;

    /**
     * The conditions are tested in order and only the first match shows its message; both basket
     * checks apply only when DealHelper.editModeStatus returns true for the two flow flags.
     */
    public void validateAndProceedWithAddDealToOrder(final DealsItem dealsItem, boolean isOrderFlow, boolean isEditFromBasket)
    {
        if (DealHelper.isExpiredOrInactiveDeal(dealsItem))
        {
            DealHelper.showErrorNotification(getActivity(), R.string.inactive_deal);
        }
        else if (DealHelper.editModeStatus(isOrderFlow,isEditFromBasket) && DealHelper.hasSameDealInBasket(dealsItem))
        {
            DealHelper.showErrorNotification(getActivity(), R.string.existing_deal);
        }
        else if (DealHelper.editModeStatus(isOrderFlow,isEditFromBasket) && DealHelper.hasDealInBasket())
        {
            DealHelper.showErrorNotification(getActivity(), R.string.deal_quantity_allowance);
        }
        else
        {
            /**
             * If none of the above conditions are true, check offer availability at current store and proceed to Add Deal to order
             */
            checkIsAvailableAtCurrentOrderingStore(dealsItem, isOrderFlow);
        }
    }

    /**
     * A current store that reports no mobile offers is fetched again by id, and the fresh copy is
     * cached and checked instead. With no current store, order flow opens the order screen, and
     * any other flow does nothing at all.
     */
    private void checkIsAvailableAtCurrentOrderingStore(final DealsItem dealsItem, boolean isOrderFlow)
    {
        final List<Integer> restaurants = dealsItem.getRestaurants();
        Store orderStore = OrderHelper.getCurrentStore();
        if (orderStore != null)
        {
            /**
             * If current store has mobile offers, will bypass fetch facilities call else will fetch facilities for current store
             */
            if (!orderStore.hasMobileOffers())
            {
                // This indicator is stopped later, either by handleAvailabilityAtStore or by the
                // null branch below.
                AppDialogUtils.startActivityIndicator(getActivity(), "fetch facilities for store....");
                LocationHelper.getStoreForId(String.valueOf(orderStore.getStoreId()),
                        new AsyncListener<List<Store>>() {
                            @Override
                            public void onResponse(List<Store> stores, AsyncToken token, AsyncException exception) {
                                // The response can arrive after the screen has gone away, and in
                                // that case nothing is touched.
                                if (isActivityAlive())
                                {
                                    if (stores != null)
                                    {
                                        // The first returned store is written under both cache
                                        // keys, so later reads of either key see the refreshed
                                        // store.
                                        LocalDataManager.getSharedInstance().addObjectToCache("SAVED_PICKUP_STORE", stores.get(0), -1L);
                                        LocalDataManager.getSharedInstance().addObjectToCache("STORE", stores.get(0), -1L);
                                        handleAvailabilityAtStore(dealsItem, stores.get(0), restaurants, isOrderFlow);
                                    }
                                    else
                                    {
                                        // A null response stops the spinner and shows a generic
                                        // error, and the deal is not added.
                                        AppDialogUtils.stopActivityIndicator();
                                        DealHelper.showErrorNotification(getActivity(), R.string.error_generic);
                                    }
                                }
                            }
                        });
            }
            else
            {
                /**
                 * Current store already has mobile offers, so no fetch is needed
                 */
                handleAvailabilityAtStore(dealsItem, orderStore, restaurants, isOrderFlow);
            }
        }
        else if(isOrderFlow)
        {
            /**
             * No current store: launch the order flow for the deal
             */
            launchOrderActivity(dealsItem, false, false, isOrderFlow);
        }
    }

    /**
     * Example: with restaurants [101, 205], store 300 is marked unavailable and store 205 is
     * available.
     */
    private void handleAvailabilityAtStore(final DealsItem dealsItem, final Store currentStore, final List<Integer> restaurants, boolean isOrderFlow)
    {
        // check deal availability in participating restaurants
        boolean isOfferAvailable = true;
        if (!ListUtils.isEmpty(restaurants) && !restaurants.contains(currentStore.getStoreId()))
        {
            isOfferAvailable = false;
        }
        /**
         * The deal can be added only if the current store has mobile offers and is one of the participating restaurants
         * (an empty list means every restaurant participates).
         */
        if (currentStore.hasMobileOffers() && isOfferAvailable)
        {
            // The offer id is turned into a string here, and every path below uses that same
            // string.
            String offerId = dealsItem.getOfferId().toString();
            /**
             * check for Total Order Discount product
             */
            if(DealHelper.isTotalOrderDiscount(dealsItem.getOfferObject()))
            {
                // The spinner is stopped before either confirmation dialog is shown.
                AppDialogUtils.stopActivityIndicator();
                // In order flow the deal is added and the order screen opens; otherwise the deal
                // is added and the current activity finishes with RESULT_OK.
                if(isOrderFlow)
                {
                    handleDetailTotalOrderDiscountFlow(dealsItem, offerId, isOrderFlow);
                }
                else
                {
                    handleSummaryTotalOrderDiscountFlow(offerId);
                }
            }
            else
            {
                /**
                 * Perform Meal Check and will proceed as per Fragment implementation.
                 */
                mPerformMealCheckListener.onPerformMealCheck(offerId);
            }
        }
        else
        {
            // Reached when the store still lacks mobile offers after the refresh, or is missing
            // from the participating list.
            AppDialogUtils.stopActivityIndicator();
            DealHelper.showErrorNotification(getActivity(), R.string.selected_restaurant_unsupported_deal);
        }
    }

    /**
     * Total order discount flow: after confirmation, adds the deal and launches the order screen
     */
    private void handleDetailTotalOrderDiscountFlow(final DealsItem dealsItem, final String offerId, boolean isOrderFlow)
    {
        AppDialogUtils.showAlert(getActivity(), null,
                getString(R.string.deal_details_total_order_discount_alert_title),
                new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        AppDialogUtils.startActivityIndicator(getActivity(), R.string.loading);
                        if (!AppCoreUtils.isEmpty(offerId))
                        {
                            // On success the order screen opens with orderFlow and
                            // isTotalOrderDiscount both true. isPickUpSetting comes from
                            // isOrderFlow, which is always true on this path, so the current store
                            // is applied to the order.
                            ProductHelper.addDealToOrder(offerId, new AsyncListener<Boolean>() {
                                @Override
                                public void onResponse(Boolean aBoolean, AsyncToken asyncToken, AsyncException e) {
                                    if (isActivityAlive())
                                    {
                                        AppDialogUtils.stopActivityIndicator();
                                        if(aBoolean)
                                        {
                                            launchOrderActivity(dealsItem, true, true, isOrderFlow);
                                        }
                                        else
                                        {
                                            ((BaseActivity)getActivity()).showErrorNotification("Unable to add offer to basket", false, true);
                                        }
                                    }
                                }
                            });
                        }
                        // The dialog click is reported to the analytics helper after the add has
                        // been started, whether or not the offer id was empty.
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                });
    }

    /**
     * Total order discount flow: after confirmation, adds the deal to the current order
     */
    private void handleSummaryTotalOrderDiscountFlow(final String offerId)
    {
        AppDialogUtils.showAlert(getActivity(), null,
                getString(R.string.deal_details_total_order_discount_alert_title),
                new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        /**
                         * add offer to order
                         */
                        addOfferToOrder(offerId);
                        // The click is reported after the add request has been started.
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                });
    }

    /**
     * Adds the offer to the current order and finishes the activity on success
     */
    private void addOfferToOrder(String offerId)
    {
        // With an empty offer id, no spinner appears and no add request is made.
        if (!AppCoreUtils.isEmpty(offerId))
        {
            AppDialogUtils.startActivityIndicator(getActivity(), R.string.loading);
            ProductHelper.addDealToOrder(offerId, new AsyncListener<Boolean>() {
                @Override
                public void onResponse(Boolean aBoolean, AsyncToken asyncToken, AsyncException e) {
                    if (isActivityAlive())
                    {
                        AppDialogUtils.stopActivityIndicator();
                        if (aBoolean)
                        {
                            // RESULT_OK reaches the activity that launched this one when it
                            // finishes.
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                        }
                        else
                        {
                            ((BaseActivity) getActivity()).showErrorNotification(getString(R.string.error_add_to_basket), false, true);
                        }
                    }
                }
            });
        }
    }

    /**
     * ORDER_FLOW_FROM_DEAL is always true, orderFlow fills IS_STORE_DAYPART_SELECTED, and
     * isPickUpSetting decides whether store extras are added. Example: the no-store branch passes
     * (false, false, true), so the pickup setup runs with isOrderFlow false and uses the
     * frequently visited store.
     */
    public void launchOrderActivity(final DealsItem dealsItem, boolean orderFlow, boolean isTotalOrderDiscount, boolean isPickUpSetting) {
        Intent orderIntent = new Intent(McDonalds.getContext(), OrderActivity.class);
        orderIntent.putExtra("ORDER_FLOW_FROM_DEAL", true);
        orderIntent.putExtra("IS_STORE_DAYPART_SELECTED", orderFlow);
        /*check for isTotalOrderDiscount*/
        orderIntent.putExtra("IS_TOTAL_ORDER_DISCOUNT", isTotalOrderDiscount);
        if(isPickUpSetting){
            // The same intent object comes back with the store extras added.
            orderIntent = setIntentForPickUpSetting(orderIntent, orderFlow);
        }
        List<Integer> mRestaurantId = dealsItem.getRestaurants();
        // A null restaurant list is sent as an empty list, so DEALS_DETAIL is always present.
        if(mRestaurantId == null){
            mRestaurantId = new ArrayList<>();
        }

        orderIntent.putExtra("DEALS_DETAIL", (Serializable) mRestaurantId);

        ((BaseActivity) getActivity()).launchActivityWithAnimation(orderIntent);
    }

    private Intent setIntentForPickUpSetting(Intent orderIntent, boolean isOrderFlow) {
        // The frequently visited store is the default, and in order flow the current store
        // replaces it even when that store is null.
        Store frequentVisitedStore = AccountHelper.getFrequentlyVisitStore();
        String storeAddress = null;
        if (isOrderFlow) {
            frequentVisitedStore = OrderHelper.getCurrentStore();
        }

        // The chosen store becomes the current order's store. With no store, no STORE_ID is put
        // and STORE_ADDRESS falls back to the find-restaurant text.
        if (null != frequentVisitedStore) {
            OrderHelper.setCurrentOrder(frequentVisitedStore);
            OrderingManager.getInstance().getCurrentOrder().setStoreId(frequentVisitedStore.getStoreId());
            // The favourite name is shown only when it is set and differs from the store id text.
            // Example: store 1234 named "1234" shows address1, while store 1234 named "Home" shows
            // "Home".
            if (null != frequentVisitedStore.getStoreFavoriteName()
                    && !String.valueOf(frequentVisitedStore.getStoreId()).equalsIgnoreCase(frequentVisitedStore.getStoreFavoriteName()))
            {
                storeAddress = frequentVisitedStore.getStoreFavoriteName();
            }
            else
            {
                storeAddress = frequentVisitedStore.getAddress1();
            }
            orderIntent.putExtra("STORE_ID", frequentVisitedStore.getStoreId());
        }
        orderIntent.putExtra("STORE_ADDRESS",
                storeAddress == null ? getString(R.string.find_restaurant) : storeAddress);
        return orderIntent;
    }

    /**
     * Opens restaurant search with the deal's restaurant ids, using an empty list when there are
     * none. NEW_TASK is always set, and CLEAR_TOP is added only when the call does not come from
     * the detail screen.
     */
    public void performParticipatingRestaurants(final DealsItem dealsItem, boolean isCalledFromDetail) {
        List<Integer> mRestaurantId = dealsItem.getRestaurants();
        if(mRestaurantId == null){
            mRestaurantId = new ArrayList<>();
        }
        Intent orderIntent = new Intent(McDonalds.getContext(), RestaurantSearchActivity.class);
        if (!isCalledFromDetail) {
            orderIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        orderIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        orderIntent.putExtra("DEALS_DETAIL", (Serializable) mRestaurantId);
        ((BaseActivity) getActivity()).launchActivityWithAnimation(orderIntent);
    }

    public void launchDealsTermFragment(DealsItem dealsItem)
    {
        DealsTermFragment termFragment = new DealsTermFragment();
        Bundle b = new Bundle();
        // The terms text is the deal's long description, and the same string is used both as the
        // bundle key and as the tag given to addFragment.
        b.putString("TERMS_FRAGMENT", dealsItem.getLongDescription());
        termFragment.setArguments(b);
        ((BaseActivity) getActivity()).addFragment(termFragment, DealBaseFragment.this,
                "TERMS_FRAGMENT", R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Loads full recipes for the deal's product sets and answers true at the first product that is
     * a Meal or has choices. Example: for products [plain, meal], it answers true at the second.
     * An exception answers false with a null token, and if the activity is gone the listener is
     * never called.
     */
    public void hasChoiceOrMealInDeal(DealsItem dealsItem, final AsyncListener<Boolean> asyncListener) {
        List<OfferProduct> prodList = dealsItem.getProductSets();
        RepositoryHelper.getRepositoryHelper().fetchFullRecipeForOffer(prodList,new AsyncListener<List<Product>>() {
            @Override
            public void onResponse(List<Product> products, AsyncToken asyncToken, AsyncException exception) {
                if (isActivityAlive()) {
                    if (exception == null) {
                        boolean hasChoiceOrMeal = false;
                        for (Product product : products) {
                            if (product.getProductType() == Product.ProductType.Meal || (!ListUtils.isEmpty(product.getChoices()))) {
                                hasChoiceOrMeal = true;
                                break;
                            }
                        }
                        asyncListener.onResponse(hasChoiceOrMeal,asyncToken,null);
                    } else {
                        asyncListener.onResponse(false,null,exception);
                    }
                }
            }
        });
    }

    public void setPerformMealCheckListener(PerformMealCheck listener)
    {
        mPerformMealCheckListener = listener;
    }

    /**
     * Decides what happens to a deal that passed the store checks and is not a total-order
     * discount.
     */
    public interface PerformMealCheck
    {
        void onPerformMealCheck(String offerId);
    }
}
