/*
 * Shows the products of a past order, opened either from recent orders or from a saved favorite,
 * and lets the user reorder it, save it as a favorite or remove the favorite. onViewCreated reads
 * the arguments, builds the list, fetches the order's products and creates the adapter. The
 * adapter reports favorite-toggle and nickname edits back through the ItemListener callbacks,
 * which store them in this fragment's fields. Tapping reorder runs saveFavorite(false), which may
 * first save the order as a favorite (retrying with a new name on a duplicate) and then starts the
 * reorder flow. A pilot-state observer, added in onCreateView and removed in onDestroy,
 * re-evaluates whether the reorder button is shown.
 */
package com.ralnotra.mcdcoreapp.order.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.common.util.DataPassUtils;
import com.ralnotra.mcdcoreapp.home.util.HomeHelper;
import com.ralnotra.mcdcoreapp.order.adapter.OrderDetailsListAdapter;
import com.ralnotra.mcdcoreapp.order.util.OrderDonationHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.models.CustomerOrder;
import com.ralnotra.sdk.modules.models.FavoriteItem;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.services.notifications.NotificationCenter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * Acts as the adapter's ItemListener, so the favorite controls in the list write straight into
 * this fragment's favorite state.
 */
public class OrderDetailsFragment extends McDBaseFragment implements View.OnClickListener,
        OrderDetailsListAdapter.ItemListener {

    /**
     * Error code from addFavoriteProducts that handleFavoriteOrderDuplicateException treats as a
     * name clash, answering with a retry instead of an error message.
     */
    public static final int FAV_ECP_ERROR_CODE = -1213;
    private McDTextView mReOrder;
    private RecyclerView mProductList;
    private OrderDetailsListAdapter mOrderDetailsListAdapter;
    /**
     * Holds the same list object passed to the adapter, so removing the donation product on
     * reorder also changes the adapter's data.
     */
    private List<OrderProduct> mOrderProductList;
    private String mOrderFavName;
    /**
     * The nickname currently entered; saveFavorite compares it with mInitialOrderNickName and only
     * saves when they differ.
     */
    private String mOrderDetailNickName;
    private String mInitialOrderNickName;
    /**
     * Favorite toggle state reported by the adapter; saveFavorite requires it to be true before
     * adding a favorite.
     */
    private boolean mStatusFavoriteButtonForOrder;
    /**
     * True once the order is a saved favorite, including when opened from favorites; while true,
     * saveFavorite never adds it again.
     */
    private boolean mOrderFavoriteCompleted;
    private CustomerOrder mCustomerOrder;
    private boolean mFromRecentOrdersScreen;
    private String mStrDate;
    /**
     * Starts as an empty item so a removal from the recent-orders path has an object to send;
     * replaced by the passed favorite or by the match found in updateFavoriteOrder.
     */
    private FavoriteItem mOrderFavItem = new FavoriteItem();
    private String mScreenName;

    public OrderDetailsFragment() {

    }

    public String getInitialNickName() {
        return mInitialOrderNickName;
    }

    public void setInitialOrderNickName(final String nickName) {
        mInitialOrderNickName = nickName;
    }

    public boolean getStatusFavoriteButton() {
        return mStatusFavoriteButtonForOrder;
    }

    public void setNickName(final String nickName) {
        mOrderDetailNickName = nickName;
    }

    public List<OrderProduct> getOrderProducts() {
        return mOrderProductList;
    }

    public void setOrderProducts(final List<OrderProduct> products) {
        mOrderProductList = products;
    }

    public void setOrderStatusFavoriteButton(final boolean isNew) {
        mStatusFavoriteButtonForOrder = isNew;
    }

    public void setOrderFavoriteCompleted(final boolean orderFavoriteCompleted) {
        mOrderFavoriteCompleted = orderFavoriteCompleted;
    }

    /**
     * Changes visibility only when mobile ordering and pilot mode are both on; otherwise the
     * layout's own visibility stays. The button shows only in state PILOT_MODE_U1, compared
     * case-insensitively.
     */
    private void showOrHideReorder() {
        if (HomeHelper.isMobileOrderSupported() && OrderHelper.isPilotModeEnabled()) {
            if (!OrderHelper.getPilotModeOrderingState().equalsIgnoreCase("PILOT_MODE_U1")) {
                mReOrder.setVisibility(View.GONE);
            } else {
                mReOrder.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        NotificationCenter.getSharedInstance().addObserver("REFRESH_PILOT_STATE", mPilotStateChangeReceiver);
        return inflater.inflate(R.layout.fragment_order_details, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before initViews and the fetch, because mScreenName and mCustomerOrder come
        // from the arguments.
        fetchArguments();
        initViews(view);
        AnalyticsHelper.getAnalyticsHelper().trackView("openScreen", mScreenName);

        // Without a network nothing is fetched, so no adapter is created and the list stays empty.
        if (AppCoreUtils.isNetworkAvailable()) {
            AppDialogUtils.startActivityIndicator(getActivity(), "");
            OrderingManager.getInstance().fetchOrderProductsFromCustomerOrder(mCustomerOrder, new AsyncListener<List<OrderProduct>>() {
                @Override
                public void onResponse(List<OrderProduct> response, AsyncToken token, AsyncException exception) {
                    // The response can arrive after the screen is gone, so the UI is touched only
                    // while the activity is alive.
                    if (isActivityAlive()) {
                        AppDialogUtils.stopAllActivityIndicators();
                        if (response != null) {
                            setOrderProducts(response);
                            // number of the order's products that could not be loaded
                            int missingProductCount = mCustomerOrder.getProducts().size() - response.size();
                            // For an order of 5 products of which 3 are returned, the adapter gets
                            // the 3 products and a missing count of 2.
                            mOrderDetailsListAdapter = new OrderDetailsListAdapter(getActivity(),
                                    response, missingProductCount);
                            mOrderDetailsListAdapter.setOrderInfoDetails(mFromRecentOrdersScreen, mStrDate, mOrderFavName);
                            mOrderDetailsListAdapter.setFavoriteCompleted(mOrderFavoriteCompleted);
                            mOrderDetailsListAdapter.setProductItemListener(OrderDetailsFragment.this);
                            mProductList.setAdapter(mOrderDetailsListAdapter);
                        } else {
                            // A null response means the receipt can't be shown, so an error is
                            // displayed and the screen is left.
                            BaseActivity baseActivity = (BaseActivity) getActivity();
                            baseActivity.showErrorNotification("Unable to load receipt", false, true);
                            popBackStack();
                        }
                    }
                }
            });
        }
    }

    /**
     * Both entry paths read the order under the same key CUSTOMER_ORDER. From recent orders both
     * nicknames start as "", so saveFavorite compares the default name against "". From favorites
     * both nicknames equal the favorite name and the order is marked completed, so saveFavorite
     * skips re-adding it.
     */
    private void fetchArguments() {
        if (getArguments() != null) {
            mFromRecentOrdersScreen = getArguments().getBoolean("FROM_RECENT_ORDERS", false);
            if (mFromRecentOrdersScreen) {
                mScreenName = getString(R.string.recent_orders_item_screen);
                mCustomerOrder = (CustomerOrder) getArguments().getSerializable("CUSTOMER_ORDER");
                mStrDate = getArguments().getString("ORDER_DATE");
                setInitialOrderNickName("");
                setNickName("");
            } else {
                mScreenName = getString(R.string.account_favorites_item_screen);
                mOrderFavItem = (FavoriteItem) getArguments().getSerializable("CUSTOMER_ORDER");
                // The favorite also serves as the order whose products are fetched, since
                // FavoriteItem is assignable to CustomerOrder.
                mCustomerOrder = mOrderFavItem;
                mOrderFavName = getArguments().getString("ORDER_FAVORITE_NAME");
                setInitialOrderNickName(mOrderFavName);
                setNickName(mOrderFavName);
                setOrderFavoriteCompleted(true);
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(final View v) {
        // The donation product is removed from the list before saving or reordering, so it is
        // neither saved in the favorite nor carried into the new order.
        if (v.getId() == R.id.reorder) {
            OrderProduct donationProduct = OrderDonationHelper.getInstance()
                    .getDonationOrderProductFromList(mOrderProductList);
            if (donationProduct != null) {
                mOrderProductList.remove(donationProduct);
            }
            AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction),
                    mScreenName,
                    getString(R.string.tap),
                    getString(R.string.reorder));
            // false means that after any favorite save the reorder flow runs instead of leaving
            // the screen.
            saveFavorite(false);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onStart() {
        super.onStart();
        showOrHideReorder();
        // Coming back to a recent order that is marked completed while its favorite toggle is on
        // clears the favorite UI and state again.
        if (mFromRecentOrdersScreen && getStatusFavoriteButton()) {
            if (mOrderFavoriteCompleted) {
                resetFavoriteView();
            }
        }
    }

    private void initViews(final View v) {
        mReOrder = (McDTextView) v.findViewById(R.id.reorder);
        mReOrder.setOnClickListener(this);
        mProductList = (RecyclerView) v.findViewById(R.id.view_order_details);
        mProductList.setLayoutManager(new LinearLayoutManager(McDonalds.getContext()));
        mProductList.setHasFixedSize(true);
    }

    /**
     * Adds a favorite only when it isn't already completed, the toggle is on, and the effective
     * nickname differs from the initial one. For example, from recent orders with no nickname
     * typed, the default name differs from "", so the order is saved. Otherwise popBackOnSuccess
     * decides between leaving the screen and reordering.
     */
    public void saveFavorite(boolean popBackOnSuccess) {
        if (!mOrderFavoriteCompleted && getStatusFavoriteButton()
                && !getOrderDetailNickName().equals(getInitialNickName())) {
            favOrderDetail(popBackOnSuccess);
        } else if (popBackOnSuccess) {
            popBackStack();
        } else {
            launchReorderFlow();
        }
    }

    private void launchReorderFlow() {
        launchReorderFlow(false);
    }

    /**
     * If an order is pending check-in, the user is asked first; otherwise the order activity
     * starts directly with the product list handed over through DataPassUtils.
     */
    private void launchReorderFlow(final boolean donationRemoved) {
        if (OrderHelper.isOrderPendingForCheckinAvailable()) {
            launchReopenOrderAlert(donationRemoved);

        } else {
            ((McDBaseActivity) getActivity()).launchOrderActivity(true,
                    DataPassUtils.getInstance().putData(mOrderProductList), donationRemoved);
        }
    }

    /**
     * In pilot state PILOT_MODE_U2, compared case-sensitively unlike in showOrHideReorder, only an
     * information alert appears and no reorder happens. Otherwise a confirmation dialog appears
     * whose positive button launches the order activity.
     */
    private void launchReopenOrderAlert(final boolean donationRemoved) {
        if (OrderHelper.isPilotModeEnabled()
                &&
                OrderHelper.getPilotModeOrderingState()
                        .equals("PILOT_MODE_U2")) {
            AppDialogUtils.showAlert(getActivity(), null,
                    getString(R.string.not_near_order_store));
        } else {
            AppDialogUtils.showDialog(getActivity(), R.string.reorder_alert_title,
                    R.string.reorder_alert_msg,
                    R.string.reorder_alert_pos_btn, new DialogInterface.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(final DialogInterface dialog, final int which) {
                            dialog.dismiss();
                            ((McDBaseActivity) getActivity()).launchOrderActivity(true,
                                    DataPassUtils.getInstance().putData(mOrderProductList), donationRemoved);
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    }, R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(final DialogInterface dialog, final int which) {
                            dialog.dismiss();
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    }
            );
        }
    }

    // HELPERS

    protected void favOrderDetail(final boolean popBackOnSuccess) {
        // reattemptAdd is false so the first attempt starts the progress indicator.
        addOrderAsFavorite(getOrderDetailNickName().trim(), popBackOnSuccess, false);
    }

    /**
     * add order as favorite to the backend. In the event the favorite item already exists (-1213)
     * we will create an incremented favorite item name.  ie. McD, McD 1, McD 2, ..., McD N
     */
    public void addOrderAsFavorite(final String name, final boolean popBackOnSuccess, final boolean reattemptAdd) {
        // Returns silently without a network, so no indicator or message appears.
        if (!isNetworkAvailable()) {
            return;
        }

        final List<OrderProduct> orderProductList = getOrderProducts();
        // Retries after a duplicate name reuse the indicator already started by the first attempt.
        if (!reattemptAdd) {
            AppDialogUtils.startActivityIndicator(getActivity(), R.string.favoriting);
        }
        CustomerModule customerModule = (CustomerModule) ModuleManager.getModule("Customer");
        customerModule.addFavoriteProducts(customerModule.getCurrentProfile(), orderProductList, name, false, new AsyncListener<Boolean>() {
            @Override
            public void onResponse(Boolean response, AsyncToken token, AsyncException exception) {
                if (isActivityAlive()) {
                    // A null or false response is passed to the duplicate handler, which acts only
                    // when an exception is present.
                    if (response == null || !response) {
                        handleFavoriteOrderDuplicateException(exception, name, popBackOnSuccess);
                    } else {
                        // The stored nickname becomes the name actually accepted, which may carry
                        // an appended integer after retries.
                        mOrderFavoriteCompleted = true;
                        setNickName(name);
                        mOrderDetailsListAdapter.setFavoriteCompleted(true);
                        fetchFavoriteOrder(popBackOnSuccess);
                    }
                }
            }
        });
    }

    /**
     * The fetched list itself is ignored; its completion either shows the success message and
     * leaves, or updates the shown favorite and reorders with donationRemoved true. The indicator
     * stopped here is the one started in addOrderAsFavorite.
     */
    private void fetchFavoriteOrder(final boolean popBackOnSuccess) {
        AccountHelper.fetchFavoriteItems(new AsyncListener<List<FavoriteItem>>() {
            @Override
            public void onResponse(final List<FavoriteItem> response, final AsyncToken token, final AsyncException exception) {
                if (isActivityAlive()) {
                    if (popBackOnSuccess) {
                        ((McDBaseActivity) getActivity()).showErrorNotification(R.string.fav_order_success_android,
                                false, false);
                        popBackStack();
                    } else {
                        updateFavoriteOrder();
                        launchReorderFlow(true);
                    }
                    AppDialogUtils.stopAllActivityIndicators();
                }
            }
        });
    }

    /**
     * An empty nickname falls back to the order_favorite string passed through
     * AppCoreUtils.appendInteger.
     */
    private String getOrderDetailNickName() {
        String orderDetailNickName = mOrderDetailNickName;
        if (AppCoreUtils.isEmpty(orderDetailNickName)) {
            orderDetailNickName = AppCoreUtils.appendInteger(getString(R.string.order_favorite));
        }
        return orderDetailNickName;
    }

    protected void handleFavoriteOrderDuplicateException(final AsyncException exception, final String favoriteOrderNameAdded,
                                                         final boolean popBackOnSuccess) {
        // With a null exception nothing is done here.
        if (exception != null) {
            if (exception.getErrorCode() == FAV_ECP_ERROR_CODE) {
                // Each duplicate triggers one more attempt with appendInteger applied to the name
                // that just failed.
                addOrderAsFavorite(AppCoreUtils.appendInteger(favoriteOrderNameAdded).trim(), popBackOnSuccess, true);
            } else {
                // Any other error stops the indicator, undoes the favorite UI and shows the
                // backend's message.
                AppDialogUtils.stopAllActivityIndicators();
                resetFavoriteView();
                ((McDBaseActivity) getActivity()).showErrorNotification(exception.getLocalizedMessage(), false, true);
            }
        }
    }

    // LISTENER

    @Override
    public void onFavoriteButtonStatusChanged(final boolean isNew) {
        // Adapter callbacks only record state; nothing is sent to the backend until saveFavorite
        // or removal runs.
        setOrderStatusFavoriteButton(isNew);
    }

    @Override
    public void onNickNameChanged(final String nickName) {
        setNickName(nickName);
    }

    @Override
    public void onRemoveFavoriteOkClicked() {
        removeFavoriteOrderInBackEnd();
    }

    /**
     * Deletes mOrderFavItem: the passed favorite when opened from favorites, or the item matched
     * in updateFavoriteOrder after a save.
     */
    private void removeFavoriteOrderInBackEnd() {
        if (!isNetworkAvailable()) {
            ((BaseActivity) getActivity()).showErrorNotification(R.string.error_no_network_connectivity,
                    false, true);
        } else {
            AppDialogUtils.startActivityIndicator(getActivity(), R.string.un_favoriting);
            List<FavoriteItem> favItems = new ArrayList<>();
            favItems.add(mOrderFavItem);
            CustomerModule customerModule = (CustomerModule) ModuleManager.getModule("Customer");
            customerModule.deleteFavoriteProducts(customerModule.getCurrentProfile(), favItems, new AsyncListener<Boolean>() {
                @Override
                public void onResponse(Boolean response, AsyncToken token, AsyncException exception) {
                    if (isActivityAlive()) {
                        if (exception != null) {
                            ((McDBaseActivity) getActivity()).showErrorNotification(exception.getLocalizedMessage(),
                                    false, true);
                        } else {
                            // A null response with no exception is treated as not removed.
                            if (Boolean.TRUE.equals(response)) {
                                // Only a confirmed removal resets the favorite UI and state, which
                                // lets the order be saved again later.
                                resetFavoriteView();
                                ((BaseActivity) getActivity()).showErrorNotification(R.string.remove_fav_order_success,
                                        false, false);
                            }
                        }
                    }
                    // Runs even when the activity is gone, so the indicator never stays up after
                    // the call returns.
                    AppDialogUtils.stopAllActivityIndicators();
                }
            });
        }
    }

    /**
     * Clearing the nickname and completed flag reopens the saveFavorite path; the adapter is
     * flagged to reset its favorite controls and redraw.
     */
    private void resetFavoriteView() {
        setNickName("");
        setOrderFavoriteCompleted(false);
        mOrderDetailsListAdapter.setFavoriteCompleted(false);
        mOrderDetailsListAdapter.setIsFavoriteComponentsReset(true);
        mOrderDetailsListAdapter.notifyDataSetChanged();
    }

    private void popBackStack() {
        // The keyboard is hidden first, since the nickname field may still have focus when the
        // screen closes.
        AppCoreUtils.hideKeyboard(getActivity());
        getFragmentManager().popBackStack();
    }

    /**
     * Finds the saved favorite whose name equals the current nickname so later removal targets
     * that backend item.
     */
    private void updateFavoriteOrder() {
        AccountHelper.fetchFavoriteItems(new AsyncListener<List<FavoriteItem>>() {
            @Override
            public void onResponse(final List<FavoriteItem> response, final AsyncToken token, final AsyncException exception) {
                if (isActivityAlive() && exception == null) {
                    if (response != null && !response.isEmpty()) {
                        FavoriteItem favItem;
                        // Starting at size() places the iterator after the last element, so
                        // previous() walks from the end to the start.
                        ListIterator<FavoriteItem> lit = response.listIterator(response.size());
                        String mOrderDetailsNickName = getOrderDetailNickName();
                        while (lit.hasPrevious()) {
                            favItem = lit.previous();
                            // Later matches overwrite earlier ones, so the earliest-indexed match
                            // wins: matches at indexes 5 and 2 are visited in that order, leaving
                            // index 2. With no match, the previous item is kept.
                            if (favItem.getName().equals(mOrderDetailsNickName)) {
                                mOrderFavItem = favItem;
                            }
                        }
                        // update the fav name to FavoriteItem's name, could be McD..(n)
                        mOrderDetailsListAdapter.updateFavName(mOrderFavItem.getName());
                        mOrderDetailsListAdapter.setShowAsFavorite(true);
                        mOrderDetailsListAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreateView so the receiver isn't notified after
        // destruction.
        NotificationCenter.getSharedInstance().removeObserver(mPilotStateChangeReceiver);
        super.onDestroy();
    }

    private BroadcastReceiver mPilotStateChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // isAdded stops updates to a detached fragment; the action is checked with a regex
            // match against the literal name.
            if (isAdded() && intent.getAction().matches("REFRESH_PILOT_STATE")) {
                showOrHideReorder();
            }
        }
    };

}
