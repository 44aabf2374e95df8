/*
 * Presents the signed-in user's order history and lets them reorder a past order. Paid orders come
 * from the recent-orders call, joined by order number with the delivery status list; they are
 * sorted newest first and held in mDataCache until refreshData clears it. The unpaid list holds at
 * most one saved pickup order. Reordering runs as a chain of callbacks: resolve a store, refresh
 * its catalog, filter the old products against that store, fill the current order, then open the
 * ordering screen. Analytics events are sent along each user action.
 */
package com.ralnotra.mcdcoreapp.order.presenter;

import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;

import com.raldavel.mcdonalds_library.Bean.StoreInfoBean;
import com.raldavel.mcdonalds_library.Util.StoreSearchUtil;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.account.util.LocationHelper;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.common.util.DataPassUtils;
import com.ralnotra.mcdcoreapp.home.adapter.RecentOrderStatus;
import com.ralnotra.mcdcoreapp.order.activity.CancelOrderActivity;
import com.ralnotra.mcdcoreapp.order.activity.OrderActivity;
import com.ralnotra.mcdcoreapp.order.activity.OrderDeliveryConfirmActivity;
import com.ralnotra.mcdcoreapp.order.activity.OrderPostCheckOutActivity;
import com.ralnotra.mcdcoreapp.order.model.AllOrderData;
import com.ralnotra.mcdcoreapp.order.util.DeliveryHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.mcdcoreapp.order.util.ProductHelper;
import com.ralnotra.mcdcoreapp.order.view.AllOrdersView;
import com.ralnotra.mcdcoreapp.common.util.PermissionUtil;
import com.ralnotra.mcdcoreapp.restaurant.util.MLocation;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.models.AddressElementType;
import com.ralnotra.sdk.modules.models.AddressType;
import com.ralnotra.sdk.modules.models.CustomerAddress;
import com.ralnotra.sdk.modules.models.CustomerOrder;
import com.ralnotra.sdk.modules.models.DeliveryStatusResponse;
import com.ralnotra.sdk.modules.models.ExtendedDataDeliveryAddress;
import com.ralnotra.sdk.modules.models.ExtendedDataOrderPayments;
import com.ralnotra.sdk.modules.models.ExtendedDataPromoInfo;
import com.ralnotra.sdk.modules.models.ExtendedRecentOrderData;
import com.ralnotra.sdk.modules.models.ExtendedRecentOrderProduct;
import com.ralnotra.sdk.modules.models.Order;
import com.ralnotra.sdk.modules.models.OrderOffer;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.modules.models.Product;
import com.ralnotra.sdk.modules.ordering.OrderingModule;
import com.ralnotra.sdk.modules.storelocator.Store;
import com.ralnotra.sdk.services.analytics.AnalyticType;
import com.ralnotra.sdk.services.analytics.Analytics;
import com.ralnotra.sdk.services.analytics.AnalyticsArgs;
import com.ralnotra.sdk.services.data.DataPasser;
import com.ralnotra.sdk.sso.model.OfferInfo;
import com.ralnotra.sdk.utils.DateUtils;
import com.ralnotra.sdk.utils.ListUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AllOrdersPresenter {

    /**
     * Receives every result and error of this presenter; its getActivity() is also the context for
     * intents and progress indicators.
     */
    private AllOrdersView mView;
    /**
     * Context used for permission checks, string lookups and the store catalog refresh during
     * reordering.
     */
    private BaseActivity mActivity;
    /**
     * Paid orders built by getOrderStatus. Null means not loaded yet, so the next showPaidOrders
     * fetches from the server again. An empty list means loaded with nothing to show.
     */
    private List<AllOrderData> mDataCache;

    /**
     * Final step of the store-resolution chain. On any failure both store and address are null and
     * error is a new AsyncException. For pickup, address is null even on success.
     */
    private interface ChangeStoreListener {
        void onStoreChanged(Store store, CustomerAddress address, AsyncException error);
    }

    /**
     * Only stores the references; nothing is loaded until a show method is called.
     */
    public AllOrdersPresenter(AllOrdersView view, BaseActivity activity) {
        this.mView = view;
        this.mActivity = activity;
    }

    /**
     * Uses the cache when present. Otherwise the result arrives later through onPaidOrderDataReady
     * after two network calls. Tracking follows the same split, so events are sent once per
     * display in both paths.
     */
    public void showPaidOrders(boolean isTrack) {
        if (mDataCache == null) {
            getRecentOrders(isTrack);
        } else {
            if (isTrack) {
                trackClickOnPaidOrders(mDataCache);
            }
            mView.onPaidOrderDataReady(mDataCache);
        }
    }

    /**
     * A saved pickup order id of -1L means none is saved. The view then gets an empty list at
     * once, and the no-argument tracking overload is used because there is no price to report.
     */
    public void showUnpaidOrders(boolean isTrack) {
        if (OrderHelper.checkAndGetSavedPickupOrderId() != -1L) {
            AppDialogUtils.startActivityIndicator(mView.getActivity(), "getSavePickupOrder");
            // The indicator is started just before this asynchronous load and stopped first thing
            // in the callback, so the spinner covers only the fetch.
            OrderHelper.getSavedPickupOrder(mView.getActivity(), new OrderHelper.GetSavedPickupOrderListener() {
                @Override
                public void onOrderReady(Order savedOrder) {
                    AppDialogUtils.stopAllActivityIndicators();
                    ArrayList<AllOrderData> data = new ArrayList<>();
                    // Only saved orders whose stage is 0 or 1 are listed; a null order or a later
                    // stage leaves the list empty. The stage is also copied as the displayed order
                    // status.
                    if (savedOrder != null && savedOrder.getSavedPickupOrderStage() <= 1) {
                        AllOrderData allOrderData = new AllOrderData();
                        allOrderData.setOrder(savedOrder);
                        allOrderData.setIsDelivery(false);
                        allOrderData.setOrderStatus(savedOrder.getSavedPickupOrderStage());
                        // Copies the product collection into a list so element 0 can be read by
                        // index. A null collection becomes an empty list, so size() is safe.
                        List<OrderProduct> products = savedOrder.getProducts() != null ? new ArrayList<OrderProduct>(savedOrder.getProducts()) : new ArrayList<OrderProduct>();
                        int numProducts = products.size();
                        if (savedOrder.getProducts() != null && !savedOrder.isEmpty() &&  numProducts > 0) {
                            allOrderData.setFirstItemName(products.get(0).getDisplayName());
                        }
                        // When the order carries a CRM offer, the name of the first offer replaces
                        // the first product's display name. An order with offer "X" and first
                        // product "Y" is therefore shown as "X".
                        Collection<OrderOffer> offerCollection = savedOrder.getOffers();
                        if (offerCollection != null && !offerCollection.isEmpty()) {
                            OrderOffer orderOffer = offerCollection.iterator().next();
                            OfferInfo info = orderOffer.getCrmOffer();
                            if (info != null) {
                                allOrderData.setFirstItemName(info.getName());
                            }
                        }
                        // The count and price come from the saved order's own totals, not from
                        // summing the copied product list.
                        allOrderData.setNumItems(savedOrder.getTotalCount());
                        allOrderData.setOrderPrice(savedOrder.getTotalValue());
                        data.add(allOrderData);
                    }
                    // Tracking runs after the view is updated and reports one event per listed
                    // order, which means no event when the list is empty.
                    mView.onUnpaidOrderDataReady(data);
                    if ( isTrack){
                        trackClickOnUnpaidOrders(data);
                    }
                }
            });
        } else {
            if ( isTrack){
                trackClickOnUnpaidOrders();
            }
            mView.onUnpaidOrderDataReady(new ArrayList<AllOrderData>());
        }
    }

    /**
     * The tap is tracked before any check, so it is counted even when reordering later fails. An
     * empty cart goes straight to reordering. Otherwise the view asks the user to confirm, and
     * clearCartAndOrderAgain is the entry point that discards the cart.
     */
    public void orderAgain(AllOrderData data) {
        trackClickOnOrderAgain(data);

        // Products are added to this shared current-order instance later, in checkAddProducts.
        final Order currentOrder = OrderingManager.getInstance().getCurrentOrder();
        if (currentOrder.isEmpty()) {
            performOrderAgain(currentOrder, data);
        } else {
            mView.showCartClearConfirmDialog(data);
        }
    }

    /**
     * Only opens the cancel screen with CANCEL_ORDER_REQUEST_CODE; the order data itself is used
     * here just for tracking.
     */
    public void cancelOrder(AllOrderData data) {
        trackClickOnCancel(data);
        Intent cancelOrderIntent = new Intent(mView.getActivity(), CancelOrderActivity.class);
        ((BaseActivity) mView.getActivity()).launchActivityWithTopBottomAnimation(cancelOrderIntent, AppCoreConstants.CANCEL_ORDER_REQUEST_CODE);
    }

    /**
     * Empties products, offers and promotions of the shared current order in place, then runs the
     * same path as an empty-cart reorder.
     */
    public void clearCartAndOrderAgain(AllOrderData data) {
        Order currentOrder = OrderingManager.getInstance().getCurrentOrder();
        currentOrder.clearProducts();
        currentOrder.clearOffers();
        currentOrder.clearPromotions();
        performOrderAgain(currentOrder, data);
    }

    /**
     * Both branches wrap the order and its delivery status in RecentOrderStatus and store it in
     * DataPassUtils. Only the returned int id travels in the intent under CUSTOMER_ORDER, so the
     * receiving screen must look it up with that id. Delivery orders also pass the order remark;
     * pickup orders pass an empty remark.
     */
    public void showPaidOrderDetails(AllOrderData data) {
    	if (data.isDelivery()) {
            RecentOrderStatus orderStatus = new RecentOrderStatus(data.getCustomerOrder(), data.getDeliveryStatusResponse(), data.getmOrderRemark());
            int pushDataId = DataPassUtils.getInstance().putData(orderStatus);
            Intent intent = new Intent(mView.getActivity(), OrderDeliveryConfirmActivity.class);
            intent.putExtra("CUSTOMER_ORDER", pushDataId);
            intent.putExtra("FROM_ALL_ORDERS", true);
            intent.putExtra("IS_DELIVERY",true);
            intent.putExtra("flag",0);
            ((BaseActivity) mView.getActivity()).launchActivityWithTopBottomAnimation(intent);
            AnalyticsHelper.getAnalyticsHelper().trackEventForJICE("sydd_mlskp");
        } else {
        	RecentOrderStatus orderStatus = new RecentOrderStatus(data.getCustomerOrder(), data.getDeliveryStatusResponse(),"");
            int pushDataId = DataPassUtils.getInstance().putData(orderStatus);
            Intent intent = new Intent(mView.getActivity(), OrderPostCheckOutActivity.class);
            intent.putExtra("CUSTOMER_ORDER", pushDataId);
            intent.putExtra("FROM_ALL_ORDERS", true);
            intent.putExtra("FROM_ALL_ORDER_M",true);
            ((BaseActivity) mView.getActivity()).launchActivityWithTopBottomAnimation(intent);
            AnalyticsHelper.getAnalyticsHelper().trackEventForJICE("sydd_ddqckp");
        }
    }

    /**
     * An unpaid delivery order reopens the ordering screen with its summary shown, clearing
     * activities above it. An unpaid pickup order is handed to the post-checkout screen instead.
     */
    public void showUnpaidOrderDetails(AllOrderData data) {
        if (data.isDelivery()) {
            Intent intent = new Intent(mView.getActivity(), OrderActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("delivery_or_pickup", AppCoreConstants.OrderType.DELIVERY);
            intent.putExtra("SHOW_ORDER_SUMMARY", true);
            ((BaseActivity) mView.getActivity()).launchActivityWithTopBottomAnimation(intent);
        } else {
            Order savedPickupOrder = data.getOrder();
            // The saved order goes through DataPasser under the SAVED_PICKUP_ORDER key rather than
            // the intent, and the receiving screen reads it by that key.
            DataPasser.getInstance().putData("SAVED_PICKUP_ORDER", savedPickupOrder);
            Intent intent = new Intent(mView.getActivity(), OrderPostCheckOutActivity.class);
            intent.putExtra("IS_SAVED_PICKUP_ORDER", true);
            // The payment method is cast to Parcelable so it can be put as an extra, and it is
            // added only when set.
            if (savedPickupOrder.getPaymentMethod() != null) {
                intent.putExtra("CURRENT_PAYMENT_TYPE", (Parcelable) savedPickupOrder.getPaymentMethod());
            }
            intent.putExtra("FROM_ALL_ORDER_M",true);
            ((BaseActivity) mView.getActivity()).launchActivityWithTopBottomAnimation(intent);
        }
    }

    /**
     * Forwards to the view after a cancellation has been confirmed; the cache is left as it is,
     * and refreshData is what forces a reload.
     */
    public void cancelOrderConfirmed() {
        mView.showCancelOrderDone();
    }

    /**
     * Drops the cached paid orders so the next showPaidOrders call fetches them again.
     */
    public void refreshData() {
        mDataCache = null;
    }

    /**
     * newOrder is the shared current order, already empty. When the past order has no extended
     * data nothing happens: no indicator and no view callback.
     */
    private void performOrderAgain(final Order newOrder, final AllOrderData data) {
        final CustomerOrder customerOrder = data.getCustomerOrder();
        ExtendedRecentOrderData extendedData = customerOrder.getExtendedData();
        if (extendedData != null) {
            AppDialogUtils.startActivityIndicator(mView.getActivity(), "");
            // Resolves a store for the old order asynchronously. The indicator started above is
            // stopped in the callback whatever the outcome.
            changeStore(extendedData, customerOrder.isDelivery(), new ChangeStoreListener() {
                @Override
                public void onStoreChanged(Store newStore, CustomerAddress address, AsyncException error) {
                    AppDialogUtils.stopAllActivityIndicators();
                    // A catalog refresh error reaches this callback as error, so reordering goes
                    // on only when both the store lookup and the catalog update succeeded.
                    if (error == null && newStore != null) {
                        // Delivery orders set the current order with the resolved address and the
                        // current time, and also record that address as the selected delivery
                        // address. Pickup orders need only the store.
                        if (customerOrder.isDelivery()) {
                            OrderHelper.setCurrentOrder(newStore, address, new Date(), mActivity, false);
                            OrderHelper.setSelectedDeliveryAddress(address);
                        } else {
                            OrderHelper.setCurrentOrder(newStore);
                        }
                        // Now add items to the cart
                        checkAddProducts(data, newOrder, newStore);
                    } else {
                        // Every failure in the store chain ends here with the same invalid-reorder
                        // message; the cause is not reported.
                        mView.showOrderAgainInvalid();
                    }
                }
            });
        }
    }

    /**
     * Fallback for delivery reorders when the old address cannot be matched. Each missing
     * prerequisite (location permission, network, a located position, a street name) ends the
     * chain with a failure at once.
     */
    private void getCurrentLocation(final ChangeStoreListener listener) {
        if (PermissionUtil.hasLocPermissions(mActivity)) {
            if (AppCoreUtils.isNetworkAvailable()) {
                LocationHelper.getCurrentLocation(new AsyncListener<MLocation>() {
                    @Override
                    public void onResponse(MLocation currentLocation, AsyncToken token, AsyncException error) {
                        if (currentLocation == null) {
                            listener.onStoreChanged(null, null, new AsyncException());
                        } else {
                            String city = currentLocation.getCity();
                            String streetName = currentLocation.getAddress();
                            double latitude = currentLocation.getLatitude();
                            double longitude = currentLocation.getLongitude();
                            // The street name is required because it is used to build the customer
                            // address after the nearby-store search.
                            if (streetName != null) {
                                getNearByStoreId(latitude, longitude, city, streetName, listener);
                            } else {
                                listener.onStoreChanged(null, null, new AsyncException());
                            }
                        }
                    }
                });
            } else {
                listener.onStoreChanged(null, null, new AsyncException());
            }
        } else {
            listener.onStoreChanged(null, null, new AsyncException());
        }
    }

    private void getNearByStoreId(final double latitude, final double longitude, final String city,
               final String streetName, final ChangeStoreListener listener) {
        // Searches stores around the coordinates and city; the meaning of the two numeric
        // arguments 1 and 20 is set by StoreSearchUtil.
        StoreSearchUtil.searchNearByStore(McDonalds.getContext(), latitude, longitude, city, 1, 20, new StoreSearchUtil.OnStoreSearchListener() {
            @Override
            public void onStoreSearchSuccess(List<StoreInfoBean> storeInfoBeans) {
                if (!ListUtils.isEmpty(storeInfoBeans)) {
                    final List<String> nearByStoreIds = new ArrayList<String>();
                    // Each found store contributes two ids, its extra id and its auxiliary extra
                    // id, so three stores give a list of six ids in search order.
                    for (StoreInfoBean storeinfo : storeInfoBeans) {
                        nearByStoreIds.add(storeinfo.getExtraId());
                        nearByStoreIds.add(storeinfo.getAuxiliaryExtraId());
                    }
                    // Creates an address from the located city, street and coordinates. The
                    // address passed on is whatever OrderHelper reports as selected right after
                    // this call.
                    OrderHelper.createNewCustomerAddress(AddressType.UNUSED, city, streetName, String.valueOf(latitude),
                            String.valueOf(longitude));
                    final CustomerAddress address = OrderHelper.getSelectedDeliveryAddress();
                    loadAddressWithStoreIds(nearByStoreIds, address, listener);
                } else {
                    listener.onStoreChanged(null, null, new AsyncException());
                }
            }

            @Override
            public void onStoreSearchFailure(int errorCode, String error) {
                listener.onStoreChanged(null, null, new AsyncException());
            }
        });
    }

    /**
     * Lets the ordering module pick a store from the candidate ids, then continues through the
     * same catalog-refresh step as the other branches.
     */
    private void loadAddressWithStoreIds(List<String> nearByStoreIds, final CustomerAddress address, final
    ChangeStoreListener listener) {
        OrderingModule orderingModule = (OrderingModule) ModuleManager.getModule("Ordering");
        orderingModule.getStoreFromList(nearByStoreIds, new AsyncListener<Store>() {
            @Override
            public void onResponse(Store newStore, AsyncToken token, AsyncException error) {
                updateCatalogWithStore(newStore, error, address, listener);
            }
        });
    }

    /**
     * Runs after the store and its catalog are in place. Three filters must each keep every
     * product: daypart (menu type), pod (delivery or pickup availability) and outage. The counts
     * are compared, so for example 4 products with only 3 passing the daypart check show the
     * wrong-daypart message.
     */
    private void checkAddProducts(AllOrderData data, Order newOrder, Store newStore) {
        boolean invalidAddItem = false;
        boolean invalidDaypart = false;
        CustomerOrder customerOrder = data.getCustomerOrder();
        ExtendedRecentOrderData extendedData = customerOrder.getExtendedData();
        List<ExtendedRecentOrderProduct> prods = extendedData.getExtendedRecentOrderProducts();
        int total = prods.size();

        // A daypart mismatch is tracked in its own flag because its message takes priority over
        // every other outcome.
        if (total != filterDaypart(prods, newStore, customerOrder.isDelivery()).size()) {
            invalidDaypart = true;
        }

        // filterPod reads delivery or pickup from the current order, which performOrderAgain has
        // just set for the resolved store.
        int podMatch = filterPod(prods).size();
        int outageMatch = filterOutageProducts(prods, newStore).size();

        if (total != podMatch || total != outageMatch) {
            invalidAddItem = true;
        }

        // Conversion runs only when every filter kept all products.
        if (!invalidAddItem && !invalidDaypart) {
            // Finally.. we can add the items
            List<ProductHelper.RecentOrderConvertWrapper> finalList = ProductHelper.getOrderProductsFromRecentOrder(extendedData.getExtendedRecentOrderProducts());
            // A wrapper without an OrderProduct stops the loop and marks the reorder invalid.
            // Products added before that point stay in the current order.
            for (ProductHelper.RecentOrderConvertWrapper item : finalList) {
                if (item.getOrderProduct() != null) {
                    //add to cart;
                    if(item.getExtendedRecentOrderProduct().getParentId() == -1 && filterOffer(item.getExtendedRecentOrderProduct()) && item.getExtendedRecentOrderProduct().getAccumulatedTotal()!=0.0){
                        newOrder.addProduct(item.getOrderProduct());
                    }

                } else {
                    //alert user that order cannot be processed right now
                    invalidAddItem = true;
                    break;
                }
            }
        }

        // Decides the outcome in fixed order: wrong daypart, then invalid items, then the store
        // must be open and must not be within the advanced delivery offset, or the store-not-open
        // message is shown.
        if (invalidDaypart) {
            mView.showOrderAgainWrongDaypart();
        } else if (invalidAddItem) {
            mView.showOrderAgainInvalid();
        } else if (newStore.isStoreOpen() && !OrderHelper.advancedDeliveryOffset(newStore)) {
            // check if store is open
            // launch order activity
            if (mView != null && mView.getActivity() != null) {
                // Opens the ordering screen in the mode of the old order, clearing activities
                // above it. The null checks skip the launch if the view has no activity by the
                // time this callback runs.
                Intent intent = new Intent(mView.getActivity(), OrderActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("delivery_or_pickup", customerOrder
                        .isDelivery() ? AppCoreConstants.OrderType.DELIVERY : AppCoreConstants.OrderType.PICK_UP);
                ((BaseActivity) mView.getActivity()).launchActivityWithAnimation(intent);
            }
        } else {
            mView.showOrderStoreNotOpen();
        }
    }

    /**
     * Returns true only when the product has no promos (null or empty list), so products tied to
     * promotions are not re-added.
     */
    private boolean filterOffer(ExtendedRecentOrderProduct product) {
        boolean result = true;
        List<ExtendedDataPromoInfo> promos = product.getPromos();
        if (ListUtils.isEmpty(promos) || promos.size() <= 0) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * First step of loading paid orders. An error, a null list or an empty list all report null to
     * the view and skip the status call.
     */
    private void getRecentOrders(final boolean isTrack) {
        AppDialogUtils.startActivityIndicator(mView.getActivity(), "getRecentOrders");
        OrderHelper.getRecentOrders(new AsyncListener<List<CustomerOrder>>() {
            @Override
            public void onResponse(final List<CustomerOrder> customerOrders, AsyncToken asyncToken, AsyncException e) {
                AppDialogUtils.stopAllActivityIndicators();
                if (e == null && customerOrders != null && !customerOrders.isEmpty()) {
                    getOrderStatus(customerOrders, isTrack);
                } else {
                    mView.onPaidOrderDataReady(null);
                }
            }
        });
    }

    /**
     * Joins each recent order with the delivery status list and builds the cache. Only when this
     * status call succeeds is the cache replaced and the view notified; on error the view gets no
     * callback from here.
     */
    private void getOrderStatus(final List<CustomerOrder> customerOrders, final boolean isTrack) {
        AppDialogUtils.startActivityIndicator(mView.getActivity(), "getOrderStatus");
        DeliveryHelper.getDeliveryStatus((BaseActivity) mView.getActivity(), new AsyncListener<List<DeliveryStatusResponse>>() {
            @Override
            public void onResponse(List<DeliveryStatusResponse> statusList, AsyncToken token, AsyncException e) {
                AppDialogUtils.stopAllActivityIndicators();
                if (e == null) {
                    // A fresh list is built on every load, so repeated loads never mix old and new
                    // entries.
                    mDataCache = new ArrayList<>();
                    // timeInMillis used for pickup orders.
                    long timeInMillis = Calendar.getInstance().getTimeInMillis();
                    // The timestamp captured once above is shared by every pickup order in this
                    // pass as its download time.
                    for (CustomerOrder order : customerOrders) {
                        AllOrderData data = new AllOrderData();
                        boolean productsAdded = false;

                        // Finds the status whose order number equals this order's, stopping at the
                        // first match. Orders with an empty number never match and keep the
                        // default status.
                        if (!ListUtils.isEmpty(statusList)) {
                            for (DeliveryStatusResponse response : statusList) {
                                if (!TextUtils.isEmpty(order.getOrderNumber()) && order.getOrderNumber().equals(response.getOrderNumber())) {
                                    data.setOrderStatus(response.getStatus());
                                    data.setDeliveryStatusResponse(response);
                                    break;
                                }
                            }
                        }

                        // Service mode 2 marks delivery and 1 marks pickup; any other value leaves
                        // the flag untouched.
                        if (order.getServiceMode().intValue() == 2) {
                            data.setIsDelivery(true);
                        } else if (order.getServiceMode().intValue() == 1) {
                            data.setIsDelivery(false);
                        }

                        // This branch and the date logic below use order.isDelivery() from the
                        // order itself, not the service-mode flag just set.
                        if (!order.isDelivery()) {
                            //Pickup does not have delivery and need to save its download time.
                            data.setTimeDownloaded(timeInMillis);
                        }

                        // Orders without extended data are still processed below but never added,
                        // because productsAdded stays false.
                        ExtendedRecentOrderData recentOrderData = order.getExtendedData();
                        if (recentOrderData != null) {
                            productsAdded = true;
                            data.setRecentOrderProducts(recentOrderData.getExtendedRecentOrderProducts());
                            data.setStoreName(recentOrderData.getStoreName());
                            // A missing price type is stored as -1.
                            data.setPriceType(recentOrderData.getPriceType() == null ? -1 : recentOrderData.getPriceType().intValue());
                            // Counts only top-level products (parent id -1). Example: burger
                            // quantity 2 and drink quantity 1, both top-level, plus a child sauce,
                            // give 3 items.
                            int numItems = 0;
                            String firstItemName = "";
                            String firstOneName = "";
                            boolean isPrepaid = false;
                            for (ExtendedRecentOrderProduct product : recentOrderData.getExtendedRecentOrderProducts()) {
                                if (product.getParentId() == -1) {
                                    numItems += product.getQuantity();
                                }
                                // Two names are tracked among top-level products: the Chinese name
                                // of the first promo, from the first promoted product that has
                                // one, and the name of the first product without promos. The promo
                                // name wins when present. The prepaid flag ends up as that of the
                                // last top-level product.
                                if (product.getParentId() == -1 && product.getPromos() != null && !product.getPromos().isEmpty()) {
                                    if (firstOneName.isEmpty() && product.getPromos().get(0).getZhName() != null) {
                                        firstOneName = product.getPromos().get(0).getZhName();
                                    }
                                } else if (product.getParentId() == -1) {
                                    if (firstItemName.isEmpty()) {
                                        firstItemName = product.getProductName();
                                    }
                                }
                                if (product.getParentId() == -1) {
                                    isPrepaid = product.isPrepaid();
                                }
                            }
                            data.setNumItems(numItems);
                            data.setFirstItemName(TextUtils.isEmpty(firstOneName) ? firstItemName : firstOneName);
                            data.setPrepaid(isPrepaid);
                            data.setmOrderRemark(recentOrderData.getmOrderRemark());
                            data.setOrderPrice(recentOrderData.getGrossTotal());
                            data.setRecentOrderProducts(recentOrderData.getExtendedRecentOrderProducts());
                            data.setStoreName(recentOrderData.getStoreName());
                        }

                        // The sort date is chosen by order type. For delivery, the completed time
                        // below overwrites the estimated delivery time; either one falls back to
                        // now when its text cannot be parsed. For pickup, the creation time
                        // overwrites the requested pickup time. Orders that get no date sort after
                        // all dated ones.
                        String estimatedDeliveryTime = "";
                        if (order.getEstimatedDeliveryTime() != null) {
                            Date d = convertDeliveryDate(order.getEstimatedDeliveryTime());
                            if (d != null) {
                                estimatedDeliveryTime = DateUtils.formatDate(d, "yyyy.MM.dd HH:mm");
                            }
                            if (order.isDelivery()) {
                                if (d == null) {
                                    d = new Date();
                                }
                                data.setSortByDate(d);
                            }
                        }
                        data.setEstimatedDeliveryTime(estimatedDeliveryTime);

                        // The completed time is formatted the same way as the estimated time; an
                        // unparsable value is shown as empty.
                        String completedTime = "";
                        if (order.getCompletedTime() != null) {
                            Date d = convertDeliveryDate(order.getCompletedTime());
                            if (d != null) {
                                completedTime = DateUtils.formatDate(d, "yyyy.MM.dd HH:mm");
                            }
                            if (order.isDelivery()) {
                                if (d == null) {
                                    d = new Date();
                                }
                                data.setSortByDate(d);
                            }
                        }

                        // The store address is set only when present, so a null address keeps the
                        // default on AllOrderData.
                        if (order.getStoreAddress() != null) {
                            data.setStoreAddress(order.getStoreAddress());
                        }
                        data.setCompletedTime(completedTime);
                        data.setDelayedOrder(order.isDelayedOrder());

                        // A requested pickup time that cannot be parsed is ignored and shown as
                        // empty.
                        String pickupInfo = "";
                        if (order != null) {
                            try {
                                if (!TextUtils.isEmpty(order.getRequestedPickupTime())) {
                                    // The requested pickup time has no milliseconds, unlike the
                                    // creation time parsed below.
                                    Date orderDate = DateUtils.parseFromFormat(order.getRequestedPickupTime(), "yyyy-MM-dd'T'HH:mm:ss", true);
                                    pickupInfo = DateUtils.formatDate(orderDate, "yyyy.MM.dd HH:mm");
                                    if (!order.isDelivery()) {
                                        data.setSortByDate(orderDate);
                                    }
                                }
                            } catch (ParseException ignored) {
                            }
                        }
                        data.setRequestedPickupTime(pickupInfo);
                        data.setOrderNumber(order.getOrderNumber());

                        // creationTimeKey is stored in display format; getPickupStatus later
                        // parses it back with that same pattern to decide whether a pickup order
                        // is complete.
                        String creationTimeKey = "";
                        if (recentOrderData != null) {
                            try {
                                if (recentOrderData.getCreationTimeUTC() != null) {
                                    // A failed parse leaves the creation time empty and the sort
                                    // date as set by the requested pickup time.
                                    Date orderDate = DateUtils.parseFromFormat(order.getExtendedData().getCreationTimeUTC(), "yyyy-MM-dd'T'HH:mm:ss.SSS", true);
                                    creationTimeKey = DateUtils.formatDate(orderDate, "yyyy.MM.dd HH:mm");
                                    if (!order.isDelivery()) {
                                        data.setSortByDate(orderDate);
                                    }
                                }
                            } catch (ParseException ignored) {
                            }
                        }
                        data.setCreationTime(creationTimeKey);
                        // Payments are attached only when the list is non-empty.
                        if (recentOrderData != null) {
                            List<ExtendedDataOrderPayments> extendedDataOrderPayments = recentOrderData.getPayments();
                            if (!ListUtils.isEmpty(extendedDataOrderPayments)) {
                                data.setOrderPayments(extendedDataOrderPayments);
                            }
                        }

                        data.setCustomerOrder(order);
                        // The full AllOrderData is built for every order, but only those with
                        // extended data enter the cache.
                        if (productsAdded) {
                            mDataCache.add(data);
                        }
                    }

                    //sort the mDataCache from new to old
                    Collections.sort(mDataCache, new Comparator() {
                        // Sorts newest first using the sort date. Two dated items compare by time
                        // difference. An item with a date goes before one without. Two undated
                        // items compare equal.
                        @Override
                        public int compare(Object o1, Object o2) {
                            return compareByDate((AllOrderData) o1, (AllOrderData) o2);
                        }

                        // Example: a 12:00 item against a 13:00 item gives a positive diff, so it
                        // returns 1 and the 13:00 order comes first.
                        public int compareByDate(AllOrderData item1, AllOrderData item2) {
                            int compareResult = 0;
                            if (item1.getSortByDate() != null && item2.getSortByDate() != null) {
                                // The difference is reduced to its sign instead of being cast to
                                // int, which could overflow for dates far apart.
                                long diff = item2.getSortByDate().getTime() - item1.getSortByDate().getTime();
                                if (diff == 0) {
                                    return compareResult;
                                }
                                compareResult = diff > 0 ? 1 : -1;
                            } else if (item1.getSortByDate() != null) {
                                compareResult = -1;
                            } else if (item2.getSortByDate() != null) {
                                compareResult = 1;
                            }
                            return compareResult;
                        }
                    });

                    // The view and tracking receive the sorted cache, the same list later returned
                    // by showPaidOrders.
                    mView.onPaidOrderDataReady(mDataCache);
                    if (isTrack) {
                        trackClickOnPaidOrders(mDataCache);
                    }
                }
            }
        });
    }

    /**
     * Picks a store for a reorder. Delivery first tries to match the old address against the
     * user's saved addresses. When there is no address map or no match, it falls back to the
     * current location. Pickup looks up the single store id stored with the old order.
     */
    private void changeStore(final ExtendedRecentOrderData recentOrder, boolean isDelivery, final ChangeStoreListener
            listener) {
        if (isDelivery) {
            final ExtendedDataDeliveryAddress deliveryAddress = recentOrder.getExtendedDataDeliveryAddress();
            if (deliveryAddress != null && deliveryAddress.getAddressElementsMap() != null) {
                //match address when user login or not to get store id
                matchAddress(deliveryAddress.getAddressElementsMap(), new AsyncListener<CustomerAddress>() {
                    @Override
                    public void onResponse(CustomerAddress address, AsyncToken token, AsyncException error) {
                        // A failed address lookup also yields a null address, so it falls back to
                        // the current location the same way as having no match.
                        if (address != null) {
                            DeliveryHelper.addressToStore(address, new AsyncListener<Store>() {

                                @Override
                                public void onResponse(Store newStore, AsyncToken token, AsyncException error) {
                                    updateCatalogWithStore(newStore, error, address, listener);
                                }
                            });
                        } else {
                            getCurrentLocation(listener);
                        }
                    }
                });
            } else {
                getCurrentLocation(listener);
            }
        } else {
            // The ordering module resolves the old store id; its result goes through the same
            // catalog-refresh step.
            OrderingModule orderingModule = (OrderingModule) ModuleManager.getModule("Ordering");
            orderingModule.getStoreFromList(Collections.singletonList(recentOrder.getStoreId()), new AsyncListener<Store>() {
                @Override
                public void onResponse(Store newStore, AsyncToken token, AsyncException error) {
                    updateCatalogWithStore(newStore, error, null, listener);
                }
            });
        }
    }

    /**
     * The single join point of all store branches. A lookup error or null store is reported as a
     * new AsyncException. Otherwise the activity's store catalog is updated, and the catalog
     * call's error, which may be null, is passed to the listener together with the store.
     */
    private void updateCatalogWithStore(final Store newStore, AsyncException error, final CustomerAddress address, final ChangeStoreListener listener) {
        if (error != null || newStore == null) {
            listener.onStoreChanged(null, null, new AsyncException());
        } else {
            // The listener is called only after the catalog update returns, so products are
            // filtered against the new store's data.
            mActivity.updateStoreCatalog(newStore, mActivity, new AsyncListener<Object>() {
                @Override
                public void onResponse(Object ret, AsyncToken token, AsyncException error) {
                    listener.onStoreChanged(newStore, address, error);
                }
            });
        }
    }

    /**
     * Reads the five address elements from the map, keyed by AddressElementType names. A missing
     * key gives null, which matchValues treats as matching a null saved value.
     */
    private void matchAddress(HashMap<String, String> addressElements, final AsyncListener<CustomerAddress> callback) {
        final String cityName = addressElements.get(AddressElementType.City.name());
        final String latitude = addressElements.get(AddressElementType.Latitude.name());
        final String longitude = addressElements.get(AddressElementType.Longitude.name());
        final String streetName = addressElements.get(AddressElementType.Street.name());
        final String houseNumber = addressElements.get(AddressElementType.HouseNumber.name());

        // Fetches the user's saved addresses. An error or null list answers with a null address,
        // which callers treat as no match.
        AccountHelper.getAddress(new AsyncListener<List<CustomerAddress>>() {
            public void onResponse(List<CustomerAddress> addresses, AsyncToken
                    asyncToken, AsyncException e) {
                if (e != null || addresses == null) {
                    callback.onResponse(null, null, new AsyncException());
                } else {
                    CustomerAddress bestAddress = null;
                    // First saved address whose elements all equal the given ones
                    for (CustomerAddress address : addresses) {
                        // A saved address matches only if all five elements match. The first such
                        // address in list order is returned, and a null result means no match.
                        if (matchValues(address.getAddressElementValue(AddressElementType.City), cityName)
                                && matchValues(address.getAddressElementValue(AddressElementType.Latitude), latitude)
                                && matchValues(address.getAddressElementValue(AddressElementType.Longitude), longitude)
                                && matchValues(address.getAddressElementValue(AddressElementType.Street), streetName)
                                && matchValues(address.getAddressElementValue(AddressElementType.HouseNumber), houseNumber)) {
                            bestAddress = address;
                            break;
                        }
                    }
                    callback.onResponse(bestAddress, null, null);
                }
            }
        });
    }

    /**
     * Null-aware equality: two nulls match, a single null never does. For example, a saved address
     * with no house number matches a map without HouseNumber.
     */
    private boolean matchValues(String s1, String s2) {
        return (s1 != null && s2 != null && s1.equals(s2)) || (s1 == null && s2 == null);
    }

    /**
     * Filters out the products the store reports as in outage.
     */
    private List<ExtendedRecentOrderProduct> filterOutageProducts(List<ExtendedRecentOrderProduct> recentOrderOrderProducts, Store newStore) {
        // Outage entries are strings and are parsed to Integer so they can be compared with
        // product codes via contains.
        List<Integer> storeOutageProductList = new ArrayList<>();
        if (newStore != null && newStore.getOutageProducts() != null) {
            Iterator<String> iterator = newStore.getOutageProducts().iterator();
            while (iterator.hasNext()) {
                String outageProdString = iterator.next();
                Integer outageProdInteger = Integer.parseInt(outageProdString);
                storeOutageProductList.add(outageProdInteger);
            }
        }
        ArrayList<ExtendedRecentOrderProduct> result = new ArrayList<ExtendedRecentOrderProduct>();
        // Keeps order and duplicates; each recent product not listed as in outage is copied to the
        // result.
        for (ExtendedRecentOrderProduct orderProduct : recentOrderOrderProducts) {
            if (!storeOutageProductList.contains(orderProduct.getProductCode())) {
                result.add(orderProduct);
            }
        }
        return result;
    }

    /**
     * A product is kept when the store-specific PODs of its product code include "Delivery" or
     * "Pickup", chosen from the current order's delivery flag.
     */
    private List<ExtendedRecentOrderProduct> filterPod(List<ExtendedRecentOrderProduct> orderProducts) {
        OrderingModule orderingModule = (OrderingModule) ModuleManager.getModule("Ordering");
        List<ExtendedRecentOrderProduct> podProducts = new ArrayList<ExtendedRecentOrderProduct>();
        // Reads the shared current order, so its delivery flag must already be set for the new
        // store before this runs.
        String pod = OrderingManager.getInstance().getCurrentOrder().isDelivery() ? "Delivery" :
                "Pickup";
        for (ExtendedRecentOrderProduct orderProduct : orderProducts) {
            Product product = new Product();
            product.setExternalId(orderProduct.getProductCode());
            orderingModule.populateProductWithStoreSpecificData(product);
            // Builds a bare Product with only the external id and lets the ordering module fill in
            // the store-specific data before PODs are read.
            if (product.getPODs().contains(pod)) {
                podProducts.add(orderProduct);
            }
        }
        return podProducts;
    }

    /**
     * Keeps products whose extended menu type ids include the store's current menu type for the
     * given delivery flag.
     */
    private List<ExtendedRecentOrderProduct> filterDaypart(List<ExtendedRecentOrderProduct> recentOrderOrderProducts, Store store, boolean isDelivery) {
        OrderingModule orderingModule = (OrderingModule) ModuleManager.getModule("Ordering");
        List<ExtendedRecentOrderProduct> validProducts = new ArrayList<ExtendedRecentOrderProduct>();
        int currentMenuTypeID = store.getCurrentMenuTypeID(isDelivery);
        for (ExtendedRecentOrderProduct orderProduct : recentOrderOrderProducts) {
            Product product = new Product();
            product.setExternalId(orderProduct.getProductCode());
            orderingModule.populateProductWithStoreSpecificData(product);
            List<Integer> extendedMenuTypeIDs = product.getExtendedMenuTypeIDs();
            // A null id list means no restriction, so such a product passes on every daypart.
            if (extendedMenuTypeIDs == null || extendedMenuTypeIDs.contains(currentMenuTypeID)) {
                validProducts.add(orderProduct);
            }
        }
        return validProducts;
    }

    /**
     * Accepts timestamps with or without milliseconds, trying the longer pattern first. Returns
     * null for null input or when both patterns fail.
     */
    private Date convertDeliveryDate(String deliveryDateString) {
        Date deliveryDate = null;
        if (deliveryDateString != null) {
            try {
                // The longer pattern is tried first; a string without milliseconds fails here and
                // is retried below without them.
                deliveryDate = DateUtils.parseFromFormat(deliveryDateString, "yyyy-MM-dd'T'HH:mm:ss.SSS", true);
            } catch (ParseException ignored) {
            }

            if (deliveryDate == null) {
                try {
                    deliveryDate = DateUtils.parseFromFormat(deliveryDateString, "yyyy-MM-dd'T'HH:mm:ss", true);
                } catch (ParseException ignored) {
                }
            }
        }
        return deliveryDate;
    }

    /**
     * Sends one event per cached order that has a customer order, carrying its order number and
     * price. A null list sends nothing.
     */
    private void trackClickOnPaidOrders(List<AllOrderData> mDataCache) {
        if (mDataCache != null){
            for (AllOrderData mData : mDataCache){
                if (mData != null){
                    if (mData != null && mData.getCustomerOrder() != null){
                        HashMap<String, Object> jice = new HashMap<String, Object>();
                        jice.put("EVENT_NAME","sydd_yfk");
                        jice.put("dingdanid",mData.getCustomerOrder().getOrderNumber());
                        jice.put("jine",mData.getOrderPrice());
                        AnalyticsArgs anaArgs = new AnalyticsArgs.ArgBuilder().setJice(jice).build();
                        Analytics.track(AnalyticType.Event, anaArgs);
                    }
                }
            }
        }
    }

    /**
     * Used when no saved pickup order exists; the price field is sent as "-".
     */
    private void trackClickOnUnpaidOrders() {
        HashMap<String, Object> jice = new HashMap<String, Object>();
        jice.put("EVENT_NAME","sydd_wzf");
        jice.put("jine","-");
        AnalyticsArgs anaArgs = new AnalyticsArgs.ArgBuilder().setJice(jice).build();
        Analytics.track(AnalyticType.Event, anaArgs);
    }

    /**
     * One event per listed order with its price; an empty list sends nothing.
     */
    private void trackClickOnUnpaidOrders(List<AllOrderData> mData) {
        if (mData != null){
            for (AllOrderData data : mData){
                if (data != null){
                    HashMap<String, Object> jice = new HashMap<String, Object>();
                    jice.put("EVENT_NAME","sydd_wzf");
                    jice.put("jine",data.getOrderPrice());
                    AnalyticsArgs anaArgs = new AnalyticsArgs.ArgBuilder().setJice(jice).build();
                    Analytics.track(AnalyticType.Event, anaArgs);
                }
            }
        }
    }

    /**
     * One event with the order's price; nothing is sent for null data.
     */
    private void trackClickOnCancel(AllOrderData mData) {
        if (mData != null){
            HashMap<String, Object> jice = new HashMap<String, Object>();
            jice.put("EVENT_NAME","sydd_qxdd");
            jice.put("jine",mData.getOrderPrice());
            AnalyticsArgs anaArgs = new AnalyticsArgs.ArgBuilder().setJice(jice).build();
            Analytics.track(AnalyticType.Event, anaArgs);
        }
    }


    /**
     * Sends one event per product of the old order with its name, quantity, unit price and a
     * status text. The event name depends on delivery or pickup. Delivery status comes from the
     * numeric order status; pickup status comes from the time since creation.
     */
    public void trackClickOnOrderAgain(AllOrderData mData) {
        if (mData != null){
            if (mData != null && mData.getCustomerOrder() != null){
                String eventStatus;
                if (mData.isDelivery()){
                    eventStatus = getStatusForTracking(mData.getOrderStatus());
                } else {
                    eventStatus = getPickupStatusForTracking(mData.getCreationTime());
                }
                // Every product is reported, children included, since no parent id filter is
                // applied here.
                List<ExtendedRecentOrderProduct> productList = mData.getCustomerOrder().getExtendedData().getExtendedRecentOrderProducts();
                for (ExtendedRecentOrderProduct product : productList){
                    HashMap<String, Object> jice = new HashMap<String, Object>();
                    jice.put("EVENT_NAME", mData.isDelivery() ? "sydd_mlszlyd" : "sydd_ddqczlyd");
                    jice.put("spmc",product.getProductName());
                    jice.put("spsl",product.getQuantity());
                    jice.put("spje",product.getUnitPrice());
                    jice.put("zt",eventStatus);
                    AnalyticsArgs anaArgs = new AnalyticsArgs.ArgBuilder().setJice(jice).build();
                    Analytics.track(AnalyticType.Event, anaArgs);
                }
            }
        }
    }

    /**
     * Maps delivery status codes 0 to 4 to tracking strings. Any other code, or no activity, gives
     * an empty string.
     */
    private String getStatusForTracking(int status) {
        String statusStr = "";
        if (mActivity != null){
            switch (status) {
                case 0:
                    statusStr = mActivity.getString(R.string.order_status_new_track);
                    break;
                case 1:
                    statusStr = mActivity.getString(R.string.order_status_received_track);
                    break;
                case 2:
                    statusStr = mActivity.getString(R.string.order_status_in_progress_track);
                    break;
                case 3:
                    statusStr = mActivity.getString(R.string.order_status_delivery_in_progress_track);
                    break;
                case 4:
                    statusStr = mActivity.getString(R.string.order_status_delivered_track);
                    break;
            }
        }
        return statusStr;
    }

    /**
     * Complete when at least 15 minutes have passed since creation, otherwise in progress.
     */
    private String getPickupStatusForTracking(String creationTime) {
        boolean orderStatus = getPickupStatus(creationTime);
        String status = "";
        status = mActivity.getString(orderStatus ? R.string.order_status_pickup_complete_track : R.string.order_status_pickup_in_progress_track);
        return status;
    }

    /**
     * Returns true only when the creation time parses and is at least 15 minutes old. An empty or
     * unparsable time gives false.
     */
    private boolean getPickupStatus(String creationTime) {
        boolean orderStatus = false;
        try {
            // Parses the display-formatted creation time from getOrderStatus, so a format change
            // there must be mirrored here.
            Date pickupTime = DateUtils.parseFromFormat(creationTime, "yyyy.MM.dd HH:mm",false);
            // Example: created at 12:00 and checked at 12:20 gives 20 minutes, which is at least
            // 15, so true. At 12:10 it gives false.
            if ((Calendar.getInstance().getTimeInMillis() - pickupTime.getTime()) >= TimeUnit.MILLISECONDS.convert(15, TimeUnit.MINUTES)) {
                orderStatus = true;
            }
        } catch (ParseException e) {
        }
        return orderStatus;
    }
}
