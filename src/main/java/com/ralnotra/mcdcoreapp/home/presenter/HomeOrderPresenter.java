/*
 * Routes a home-screen choice between delivery and pickup ordering, launching the order activity
 * through the view's base activity and discarding the current order when the order type switches.
 * Entry points look at the current order and, if it is non-empty and of the other type, ask the
 * view to confirm before clearing the basket. Pickup flows, for a signed-in customer with an
 * employee ID, try to apply the first "Pickup" employee offer: check its date, resolve an ECP
 * offer ID, then reuse an associated order offer or create one asynchronously. Fields set through
 * the setters (normal flag, selected date, route flag, order type) are read by later flow calls,
 * so they must be set first.
 */
package com.ralnotra.mcdcoreapp.home.presenter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.home.view.HomeOrderView;
import com.ralnotra.mcdcoreapp.offer.model.OfferHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.customer.CustomerProfile;
import com.ralnotra.sdk.modules.models.Order;
import com.ralnotra.sdk.modules.models.OrderOffer;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.modules.ordering.OrderingModule;
import com.ralnotra.sdk.services.analytics.AnalyticType;
import com.ralnotra.sdk.services.analytics.Analytics;
import com.ralnotra.sdk.services.analytics.AnalyticsArgs;
import com.ralnotra.sdk.sso.model.OfferInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeOrderPresenter {
    /**
     * Type the last flow switched to; null until set, and deleteCurrentOrder only deletes when it
     * is non-null and differs from the requested type.
     */
    private AppCoreConstants.OrderType mOrderType;
    /**
     * Sum of product quantities in the current order, recomputed before each pickup launch; 99 or
     * more skips the employee-offer path.
     */
    private int totalQuantity;
    private CustomerProfile profile;
    private List<OrderProduct> mCartOrderProducts;
    /**
     * First entry of the profile's "Pickup" employee offers, reset to null before each lookup.
     */
    private OfferInfo pickupOffer;
    /**
     * When false, the order is marked not normal and mSelectedDate is written as its delivery
     * date.
     */
    private boolean mIsNormalOrder;
    private Date mSelectedDate;
    /**
     * One-shot flag read and cleared by onDeliverySelected; when true, delivery starts directly as
     * a normal order instead of showing the delivery type choice.
     */
    private boolean mRouteDelivery;

    /**
     * Optional callback, null when the one-argument constructor is used; every call site checks
     * for null.
     */
    public interface CompleteListener {
        void onCompleted();
    }

    private HomeOrderView mView;
    private CompleteListener mCompleteListener;

    public HomeOrderPresenter(HomeOrderView view) {
        this(view, null);
    }

    public HomeOrderPresenter(HomeOrderView view, CompleteListener completeListener) {
        mView = view;
        mCompleteListener = completeListener;
    }

    public void onDeliverySelected() {
        // Copying then clearing the flag makes it apply to exactly one selection.
        boolean routeSkipDialog = mRouteDelivery;
        mRouteDelivery = false;
        final Order order = OrderingManager.getInstance().getCurrentOrder();

        // A delivery order or an empty one goes ahead without asking; a non-empty pickup order
        // makes the view ask for confirmation, carrying the consumed route flag along.
        if (order.isDelivery() || order.isEmpty()) {
            // A non-empty delivery order is resumed as it stands, without clearing the address or
            // the order.
            if (order != null && !order.isEmpty()) {
                mView.getBaseActivity().launchOrderActivity(true, false, AppCoreConstants.OrderType.DELIVERY);
                if (mCompleteListener != null) {
                    mCompleteListener.onCompleted();
                }
            } else {
                // Empty order: the old delivery address is dropped, then either an immediate
                // normal delivery starts or the user picks a delivery type.
                OrderHelper.clearSelectedDeliveryAddress();
                if (routeSkipDialog) {
                    mIsNormalOrder = true;
                    startDelivery();
                } else {
                    mView.showDeliveryTypeChoice();
                }
            }
        } else {
            mView.showDeliveryConfirmDialog(routeSkipDialog);
            AnalyticsHelper.getAnalyticsHelper().trackEventForJICE("tc_qhddfstccx");
        }
    }

    /**
     * Process when the user accept cancel current order and delivery
     *
     * @param routeSkipDialog whether to start delivery directly instead of showing the delivery type choice
     */
    public void onDeliveryConfirmed(boolean routeSkipDialog) {
        // Basket clearing and deletion run before the normal flag and date are written, so those
        // land on the order getCurrentOrder returns after deletion. deleteCurrentOrder compares
        // against the old mOrderType, which is why the type is assigned only afterwards: with
        // PICK_UP stored the order is deleted, with null it is kept.
        OrderingManager.getInstance().clearBasket();
        deleteCurrentOrder(AppCoreConstants.OrderType.DELIVERY);
        mOrderType = AppCoreConstants.OrderType.DELIVERY;
        OrderingManager.getInstance().getCurrentOrder().setNormalOrder(mIsNormalOrder);
        // Uses mIsNormalOrder as it stands before the route branch below may force it to true;
        // startDelivery then writes the normal flag again.
        if (!mIsNormalOrder) {
            OrderingManager.getInstance().getCurrentOrder().setDeliveryDate(mSelectedDate);
        }
        OrderHelper.clearSelectedDeliveryAddress();
        if (routeSkipDialog) {
            mIsNormalOrder = true;
            startDelivery();
        } else {
            mView.showDeliveryTypeChoice();
        }
        AnalyticsHelper.getAnalyticsHelper().trackEventForJICE("tc_qhdcfsjx");
    }

    /**
     * Start delivery flow
     */
    public void startDelivery() {
        // mOrderType is not updated here, so later deleteCurrentOrder calls still compare against
        // the previous type.
        deleteCurrentOrder(AppCoreConstants.OrderType.DELIVERY);
        OrderingManager.getInstance().getCurrentOrder().setNormalOrder(mIsNormalOrder);
        if (!mIsNormalOrder) {
            OrderingManager.getInstance().getCurrentOrder().setDeliveryDate(mSelectedDate);
        }
        mView.getBaseActivity().launchOrderActivity(true, false, AppCoreConstants.OrderType.DELIVERY);
        if (mCompleteListener != null) {
            mCompleteListener.onCompleted();
        }
    }

    /**
     * Starts delivery ordering once a delivery address is selected
     */
    public void startDeliveryAfterSetAddress() {
        startDeliveryAfterSetAddress(null);
    }

    /**
     * Starts delivery ordering once a delivery address is selected
     */
    public void startDeliveryAfterSetAddress(Intent refAddressIntent) {
        // Without a selected delivery address nothing is launched.
        if (OrderHelper.getSelectedDeliveryAddress() != null) {
            // Extras are copied onto the activity's own intent only when both intents exist.
            if (refAddressIntent != null && mView.getBaseActivity().getIntent() != null) {
                mView.getBaseActivity().getIntent().putExtras(refAddressIntent);
            }

            mView.getBaseActivity().launchOrderActivity(true, -1, false, AppCoreConstants.OrderType.DELIVERY);
        }
    }

    /**
     * Process when the user chooses pickup
     */
    public void onPickupSelected() {
        // Store information is cleared on every path, including the one that only shows the
        // confirm dialog.
        OrderHelper.setStoreInformation(null);
        final Order order = OrderingManager.getInstance().getCurrentOrder();

        // A pickup order or an empty one goes ahead; a non-empty delivery order asks the user to
        // confirm discarding it.
        if (!order.isDelivery() || order.isEmpty()) {
            OrderHelper.clearSelectedDeliveryAddress();
            deleteCurrentOrder(AppCoreConstants.OrderType.PICK_UP);
            mOrderType = AppCoreConstants.OrderType.PICK_UP;

            // For example, quantities 40 and 60 add up to 100, which fails the check below, so
            // ordering opens without the employee offer; a total of 98 goes on to the offer
            // lookup.
            totalQuantity = 0;
            mCartOrderProducts = OrderingManager.getInstance().getCurrentOrder().getProducts();
            for (OrderProduct product : mCartOrderProducts) {
                totalQuantity += product.getQuantity();
            }

            if (totalQuantity < 99) {
                CustomerModule customerModule =
                        (CustomerModule) ModuleManager.getModule("Customer");
                // If the customer module is missing nothing is launched, yet the listener below is
                // still notified.
                if (customerModule != null) {
                    profile = customerModule.getCurrentProfile();
                    if (profile == null || TextUtils.isEmpty(profile.getEmployeeId())) {
                        mView.getBaseActivity().launchOrderActivity(true, -1, false, AppCoreConstants.OrderType.PICK_UP);
                    } else {
                        Map<String, List<OfferInfo>> employeeOffers = profile.getEmployeeOffers();
                        if (employeeOffers == null) {
                            mView.getBaseActivity().launchOrderActivity(true, -1, false, AppCoreConstants.OrderType.PICK_UP);
                        } else {
                            pickupOffer = null;
                            List<OfferInfo> pickupOffers = employeeOffers.get("Pickup");
                            if (pickupOffers == null || pickupOffers.size() <= 0) {
                                mView.getBaseActivity().launchOrderActivity(true, -1, false, AppCoreConstants.OrderType.PICK_UP);
                            } else {
                                // Only the first offer is looked at; a null first entry ends the
                                // flow without launching anything.
                                pickupOffer = pickupOffers.get(0);
                                if (pickupOffer != null) {
                                    // With no uses left today, ordering opens without the offer.
                                    // Otherwise useOffer drives navigation, and opens ordering
                                    // without the offer if the offer date check fails.
                                    if (pickupOffer.getTodayLeftAvaliableTimes() > 0) {
                                        useOffer(pickupOffer, false);
                                    } else {
                                        mView.getBaseActivity().launchOrderActivity(true, -1, false, AppCoreConstants.OrderType.PICK_UP);
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                mView.getBaseActivity().launchOrderActivity(true, -1, false, AppCoreConstants.OrderType.PICK_UP);
            }

            // Fires on every branch that does not show the confirm dialog, even while the offer
            // path is still resolving asynchronously.
            if (mCompleteListener != null) {
                mCompleteListener.onCompleted();
            }
        } else {
            mView.showPickupConfirmDialog();
            AnalyticsHelper.getAnalyticsHelper().trackEventForJICE("tc_qhddfstccx");
        }
    }

    public void onNativeWeb(final String url) {
        mView.getBaseActivity().launchNativeActivity(url);

        if (mCompleteListener != null) {
            mCompleteListener.onCompleted();
        }
    }

    /**
     * Stops silently for a null offer; a date-invalid offer opens pickup ordering without the offer.
     */
    private void useOffer(OfferInfo offerInfo, boolean showBasket) {
        if (offerInfo == null) {
            return;
        }
        if (!OfferHelper.getInstance().checkForOfferDateValidity(offerInfo)) {
            mView.getBaseActivity().launchOrderActivity(true, -1, false, AppCoreConstants.OrderType.PICK_UP);
            return;
        }

        // Every call in this class passes showBasket as false, which picks the "ddqyhq" event name
        // and setOfferPOD(false).
        proceedValidateOffer(offerInfo, showBasket);
    }

    private void proceedValidateOffer(final OfferInfo offerInfo, final boolean showBasket) {
        // The indicator started here is stopped in the ECP ID callback. Order of work: track the
        // add-to-cart event, resolve the ECP ID, then reuse or create an order offer.
        AppDialogUtils.startActivityIndicator(mView.getBaseActivity(), R.string.loading);

        trackClickOnAddToCart(offerInfo, showBasket);

        validateOffer(offerInfo, new AsyncListener() {
            @Override
            public void onResponse(Object response, AsyncToken token, AsyncException e) {
                onEcpOfferIdResolved((String) response, token, e);
            }

            private void onEcpOfferIdResolved(final String ecpOfferId, AsyncToken token, AsyncException error) {
                AppDialogUtils.stopActivityIndicator();
                // An ID already on the offer is kept; only a missing one is filled from the
                // callback.
                if (TextUtils.isEmpty(offerInfo.getEcpOfferId())) {
                    offerInfo.setEcpOfferId(ecpOfferId);
                }

                // Still no ID: a failure event is recorded and the flow stops with no navigation
                // and no dialog.
                if (TextUtils.isEmpty(offerInfo.getEcpOfferId())) {
                    trackOnAssociateFailure(offerInfo);
                    return;
                }

                // Temporary offers are cleared and the offer POD flag is set before the offer is
                // used, for both the reused and the created order offer.
                OrderingManager.getInstance().getCurrentOrder().clearTempOffers();
                OrderingManager.getInstance().getCurrentOrder().setOfferPOD(showBasket);

                OrderOffer orderOffer = OfferHelper.getInstance().getAssociatedOrderOffer(offerInfo);
                if (orderOffer != null) {
                    OfferHelper.getInstance().useOffer(mView.getBaseActivity(), orderOffer, showBasket, true, true);
                } else {
                    // Second indicator, stopped in the creation callback; if creation yields null,
                    // the indicator closes and nothing else happens.
                    AppDialogUtils.startActivityIndicator(mView.getBaseActivity(), "loading offer");


                    createOrderOffer(offerInfo, new AsyncListener() {
                        @Override
                        public void onResponse(Object response, AsyncToken token, AsyncException e) {
                            onAssociatedOrderOfferCreated((OrderOffer) response, token, e);
                        }

                        private void onAssociatedOrderOfferCreated(final OrderOffer associatedOrderOffer, AsyncToken token, AsyncException error) {
                            AppDialogUtils.stopActivityIndicator();

                            if (associatedOrderOffer != null) {
                                OfferHelper.getInstance().useOffer(mView.getBaseActivity(), associatedOrderOffer, showBasket, true, false);
                            }
                        }
                    });

                }
            }
        });
    }

    private void trackClickOnAddToCart(OfferInfo offerInfo, boolean showBasket) {
        if (offerInfo == null) {
            return;
        }

        // Both branches send the same description key; only the event name differs.
        Map<String, Object> params = new HashMap<>();
        if (showBasket) {
            params.put("EVENT_NAME", "mlsyhq_jrgwc");
            params.put("yhqnr", offerInfo.getLongDescription());
        } else {
            params.put("EVENT_NAME", "ddqyhq_jrgwc");
            params.put("yhqnr", offerInfo.getLongDescription());
        }

        final AnalyticsArgs args = new AnalyticsArgs.ArgBuilder()
                .setJice(params)
                .build();
        Analytics.track(AnalyticType.Event, args);
    }

    private void trackOnAssociateFailure(OfferInfo offerInfo) {
        if (offerInfo == null) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("EVENT_NAME", "yhqbnsy_zdl");
        // A missing offer name is sent as an empty string rather than null.
        params.put("yhqmc", !TextUtils.isEmpty(offerInfo.getName()) ? offerInfo.getName() : "");
        params.put("bnsy_yy", mView.getBaseActivity().getString(R.string.deals_offer_no_use_reason_associate));

        final AnalyticsArgs args = new AnalyticsArgs.ArgBuilder()
                .setJice(params)
                .build();
        Analytics.track(AnalyticType.Event, args);
    }

    private void offerFailure(final String msg) {
        // The dialog is only shown while the activity is in the foreground; tapping its button
        // hides it and reports the click to the Sensors data helper.
        if (mView.getBaseActivity().isActivityForeground()) {
            View dialogRatingSnsyView = mView.getBaseActivity().getLayoutInflater().inflate(R.layout.dialog_sign, null, false);
            AppDialogUtils.showDialog(mView.getBaseActivity(), dialogRatingSnsyView, R.drawable.popup1, msg, null, mView.getBaseActivity().getString(R.string.location_iknow), new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    AppDialogUtils.hideAlertDialog();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }

    /**
     * Every failure path (null offer, no offer object, null created offer) reports null to the
     * listener; tokens and exceptions are never forwarded.
     */
    private void createOrderOffer(OfferInfo offerInfo, final AsyncListener<OrderOffer> listener) {
        if (offerInfo == null) {
            listener.onResponse(null, null, null);
            return;
        }

        final OrderingModule orderingModule = (OrderingModule) ModuleManager.getModule("Ordering");
        if (offerInfo.getOfferObject() != null) {
            OrderOffer.createCrmOrderOffer(offerInfo, true, orderingModule, new AsyncListener<OrderOffer>() {
                @Override
                public void onResponse(OrderOffer response, AsyncToken token, AsyncException e) {
                    onOrderOfferCreated(response, token, e);
                }

                private void onOrderOfferCreated(final OrderOffer orderOffer, AsyncToken token, AsyncException error) {
                    if (orderOffer != null) {
                        listener.onResponse(orderOffer, null, null);
                    } else {
                        listener.onResponse(null, null, null);
                    }
                }
            });
        } else {
            listener.onResponse(null, null, null);
        }
    }

    /**
     * An existing ECP ID is returned at once; otherwise the current profile's validation result is
     * converted, e.g. 1234 becomes "1234", and a null result is passed on as null.
     */
    private void validateOffer(OfferInfo offerInfo, final AsyncListener<String> listener) {
        String ecpOfferId = offerInfo.getEcpOfferId();
        if (TextUtils.isEmpty(ecpOfferId)) {
            CustomerModule customerModule = (CustomerModule) ModuleManager.getModule("Customer");
            CustomerProfile customerProfile = customerModule.getCurrentProfile();

            OfferHelper.getInstance().validateOffer(customerProfile, offerInfo, new AsyncListener<Integer>() {
                @Override
                public void onResponse(Integer response, AsyncToken token, AsyncException asyncException) {
                    onOfferValidated(response, token, asyncException);
                }

                private void onOfferValidated(final Integer ecpId, AsyncToken token, AsyncException error) {
                    if (ecpId == null) {
                        listener.onResponse(null, null, null);
                    } else {
                        listener.onResponse(String.valueOf(ecpId), null, null);
                    }
                }
            });
        } else {
            listener.onResponse(ecpOfferId, null, null);
        }
    }

    /**
     * Process when the user accept delete current order and pickup
     */
    public void onPickupConfirmed() {
        // Same offer lookup as onPickupSelected, but without its quantity check and without
        // clearing store information. The listener is notified even when the customer module is
        // missing.
        OrderHelper.clearSelectedDeliveryAddress();
        OrderingManager.getInstance().clearBasket();
        deleteCurrentOrder(AppCoreConstants.OrderType.PICK_UP);
        mOrderType = AppCoreConstants.OrderType.PICK_UP;
        CustomerModule customerModule =
                (CustomerModule) ModuleManager.getModule("Customer");
        if (customerModule != null) {
            profile = customerModule.getCurrentProfile();
            if (profile == null || TextUtils.isEmpty(profile.getEmployeeId())) {
                mView.getBaseActivity().launchOrderActivity(true, -1, false, AppCoreConstants.OrderType.PICK_UP);
            } else {
                Map<String, List<OfferInfo>> employeeOffers = profile.getEmployeeOffers();
                if (employeeOffers == null) {
                    mView.getBaseActivity().launchOrderActivity(true, -1, false, AppCoreConstants.OrderType.PICK_UP);
                } else {
                    pickupOffer = null;
                    List<OfferInfo> pickupOffers = employeeOffers.get("Pickup");
                    if (pickupOffers == null || pickupOffers.size() <= 0) {
                        mView.getBaseActivity().launchOrderActivity(true, -1, false, AppCoreConstants.OrderType.PICK_UP);
                    } else {
                        pickupOffer = pickupOffers.get(0);
                        if (pickupOffer != null) {
                            if (pickupOffer.getTodayLeftAvaliableTimes() > 0) {
                                useOffer(pickupOffer, false);
                            } else {
                                mView.getBaseActivity().launchOrderActivity(true, -1, false, AppCoreConstants.OrderType.PICK_UP);
                            }
                        }
                    }
                }
            }
        }
        if (mCompleteListener != null) {
            mCompleteListener.onCompleted();
        }
        AnalyticsHelper.getAnalyticsHelper().trackEventForJICE("tc_qhdcfsjx");
    }

    /**
     * Unlike onPickupSelected, this neither deletes the order nor notifies the listener, and a
     * missing customer module returns without launching anything.
     */
    public void onPickupBasketClicked() {
        totalQuantity = 0;
        mCartOrderProducts = OrderingManager.getInstance().getCurrentOrder().getProducts();
        for (OrderProduct product : mCartOrderProducts) {
            totalQuantity += product.getQuantity();
        }

        if (totalQuantity < 99) {
            CustomerModule customerModule =
                    (CustomerModule) ModuleManager.getModule("Customer");
            if (customerModule == null) {
                return;
            }

            profile = customerModule.getCurrentProfile();
            if (profile == null || TextUtils.isEmpty(profile.getEmployeeId())) {
                mView.getBaseActivity().launchOrderActivity(true, -1, false, AppCoreConstants.OrderType.PICK_UP);
            } else {
                Map<String, List<OfferInfo>> employeeOffers = profile.getEmployeeOffers();
                if (employeeOffers == null) {
                    mView.getBaseActivity().launchOrderActivity(true, -1, false, AppCoreConstants.OrderType.PICK_UP);
                    return;
                }

                pickupOffer = null;
                List<OfferInfo> pickupOffers = employeeOffers.get("Pickup");
                if (pickupOffers == null || pickupOffers.size() <= 0) {
                    mView.getBaseActivity().launchOrderActivity(true, -1, false, AppCoreConstants.OrderType.PICK_UP);
                    return;
                }

                pickupOffer = pickupOffers.get(0);
                if (pickupOffer != null) {
                    if (pickupOffer.getTodayLeftAvaliableTimes() > 0) {
                        useOffer(pickupOffer, false);
                    } else {
                        mView.getBaseActivity().launchOrderActivity(true, -1, false, AppCoreConstants.OrderType.PICK_UP);
                    }
                }
            }
        } else {
            mView.getBaseActivity().launchOrderActivity(true, -1, false, AppCoreConstants.OrderType.PICK_UP);
        }
    }

    /**
     * Read by the next startDelivery or onDeliveryConfirmed call.
     */
    public void setIsNormalOrder(boolean isNormalOrder) {
        mIsNormalOrder = isNormalOrder;
    }

    public void setSelectedDate(Date mSelectedDate) {
        this.mSelectedDate = mSelectedDate;
    }

    public void setOrderType(AppCoreConstants.OrderType mOrderType) {
        this.mOrderType = mOrderType;
    }

    /**
     * Consumed by the next onDeliverySelected call only.
     */
    public void setRouteDelivery(boolean routeDelivery) {
        mRouteDelivery = routeDelivery;
    }

    /**
     * Deletes only on a type switch. With DELIVERY stored, asking for PICK_UP clears the saved
     * address, deletes the order and clears the basket; asking for DELIVERY, or having no stored
     * type, does nothing. Callers assign mOrderType only after this call.
     */
    private void deleteCurrentOrder(AppCoreConstants.OrderType orderType) {
        Order currentOrder = OrderingManager.getInstance().getCurrentOrder();
        if (mOrderType != null && currentOrder != null && mOrderType != orderType) {
            OrderHelper.clearSavedDeliveryAddress();
            OrderingManager.getInstance().deleteCurrentOrder();
            OrderingManager.getInstance().clearBasket();
        }
    }

}
