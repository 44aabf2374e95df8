/*
 * Loads the customer's recent orders and shows them in a list, or leaves the screen with a message
 * when there is no network, the call fails, or, outside the feedback flow, nothing comes back. On
 * view creation the list is wired with an empty adapter and the order fetch starts. A non-empty
 * result is stored, the current store is set for the catalog, and a catalog download check runs.
 * Only when that check reports true are the orders expanded into RecentOrder items and bound to a
 * new adapter. Three flags read from the host activity's intent choose between the feedback, home
 * and back-stack paths.
 */
package com.ralnotra.mcdcoreapp.account.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.adapter.RecentOrdersAdapter;
import com.ralnotra.mcdcoreapp.account.model.RecentOrder;
import com.ralnotra.mcdcoreapp.account.util.LocationHelper;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.core.StoreCatalogObserver;
import com.ralnotra.mcdcoreapp.order.fragment.OrderDetailsFragment;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.order.util.RepositoryHelper;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.modules.models.CustomerOrder;
import com.ralnotra.sdk.utils.ListUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * Recent orders fragment responsible to load all recent orders.
 */
public class RecentOrdersFragment extends McDBaseFragment {

    /**
     * Shown instead of the list only when the fetch returns no orders in the feedback flow.
     */
    private View mNoRecentOrderLayout;
    private RecyclerView mRecyclerView;
    private McDTextView mChooseRestaurant;
    /**
     * Items built from mCustomerOrders; convertToOrderProduct compares the two sizes to decide
     * whether to rebuild them.
     */
    private List<RecentOrder> mRecentOrders;
    /**
     * Raw orders from the last non-empty response, stored before the catalog check so the later
     * conversion has input.
     */
    private List<CustomerOrder> mCustomerOrders;
    /**
     * Read once in onCreateView from the activity intent, each defaulting to false when the extra
     * is absent. isFromHome chooses finishing the activity over popping the back stack,
     * isFromAbout enables restaurant choice and result return, and isFromFeedback picks the
     * empty-state layout and is passed to the adapter.
     */
    private boolean isFromAbout, isFromHome, isFromFeedback;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intent intent = getActivity().getIntent();
        if(intent != null){
            isFromAbout = intent.getBooleanExtra("NAVIGATION_FROM_ABOUT", false);
            isFromHome = intent.getBooleanExtra("NAVIGATION_FROM_HOME", false);
            isFromFeedback = intent.getBooleanExtra("NAVIGATION_FROM_FEEDBACK", false);
        }
        AnalyticsHelper.getAnalyticsHelper().trackView("openScreen", getString(R.string.recent_orders_screen));
        return inflater.inflate(R.layout.fragment_recent_orders, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without network the views are never initialized, so only the leave-screen path runs.
        if (AppCoreUtils.isNetworkAvailable()) {
            initializeView(view);
            getRecentOrders();
        } else {
            showNotificationAndFinish(getString(R.string.no_network));
        }
    }

    /**
     * @Description Method responsible to get the recent orders for the customer.
     */
    private void getRecentOrders() {
        // The indicator tagged here is stopped in every branch below. The error and empty branches
        // stop all indicators because the screen is being left or settled; the success branch
        // stops one, since showRecentOrdersList may start another.
        AppDialogUtils.startActivityIndicator(getActivity(), "getRecentOrders");
        OrderHelper.getRecentOrders(new AsyncListener<List<CustomerOrder>>() {
            @Override
            public void onResponse(List<CustomerOrder> list, AsyncToken asyncToken, AsyncException exception) {
                // The response can arrive after the screen is gone; skipping it then avoids
                // touching views of a finished activity.
                if(isActivityAlive()) {
                    if (exception != null) {
                        handleRecentOrderException(exception);
                    } else if (list.isEmpty()) {
                        // In the feedback flow the empty layout stays on screen; otherwise the
                        // list is made visible but the screen is immediately left with a no-orders
                        // message.
                        if(isFromFeedback) {
                            mRecyclerView.setVisibility(View.GONE);
                            mNoRecentOrderLayout.setVisibility(View.VISIBLE);
                        }else {
                            mRecyclerView.setVisibility(View.VISIBLE);
                            mNoRecentOrderLayout.setVisibility(View.GONE);
                            showNotificationAndFinish(getString(R.string.feedback_no_recent_orders));
                        }
                        AppDialogUtils.stopAllActivityIndicators();
                    } else {
                        mCustomerOrders = list;
                        AppDialogUtils.stopActivityIndicator();
                        showRecentOrdersList();
                    }
                }
            }
        });
    }

    /**
     * @Description Method checks whether the fragment is launched from the Home screen or
     * any previous screen and performs the notification accordingly.
     * @param message Message to be shown in the notification area.
     */
    private void showNotificationAndFinish(String message){

        // From home, the message is attached to the activity and the activity finishes; from any
        // other screen, the previous fragment shows the message and this fragment is popped.
        if(isFromHome){
            ((BaseActivity)getActivity()).setMessageNotification(getActivity(), message);
            getActivity().finish();
        }else{
            ((McDBaseActivity) getActivity()).showMessageInPreviousFragment(message, false, true);
            popBackStack();
        }
    }

    /**
     * @Description Shows the message of the exception received while executing the recent orders API call
     * to the user and leaves this screen.
     * @param exception Exception whose message is shown.
     */
    private void handleRecentOrderException(AsyncException exception){

        // Stops every indicator first so none stays visible after this screen is left.
        AppDialogUtils.stopAllActivityIndicators();
        if (isFromHome) {
            ((BaseActivity) getActivity()).setMessageNotification(getActivity(), exception.getLocalizedMessage());
            getActivity().finish();
        } else {
            ((BaseActivity) getActivity()).showMessageInPreviousFragment(exception.getLocalizedMessage(), false, true);
            popBackStack();
        }
    }

    /**
     * @Description Hides the soft keyboard and navigates back to the previous fragment.
     */
    private void popBackStack(){

        AppCoreUtils.hideKeyboard(getActivity());
        getFragmentManager().popBackStack();
    }

    private void initializeView(View view) {

        mNoRecentOrderLayout = view.findViewById(R.id.item_no_recent_order);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(McDonalds.getContext());
        mChooseRestaurant = view.findViewById(R.id.choose_restaurant_instead);
        mRecyclerView = view.findViewById(R.id.recents_recycler_view);
        // Tells the RecyclerView that adapter content changes do not alter its own size, so it can
        // skip a full relayout on updates.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(layoutManager);
        // Only the about flow shows the choose-restaurant link; a tap logs the event and opens
        // restaurant search with extras marking the recent-orders origin and the feedback flow.
        if (isFromAbout) {
            mChooseRestaurant.setVisibility(View.VISIBLE);
            mChooseRestaurant.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction),
                            getString(R.string.recent_orders_screen), getString(R.string.tap), mChooseRestaurant.getText().toString());
                    Intent launchIntent = new Intent().putExtra("FROM_RECENT_ORDER_SCREEN", true);
                    launchIntent.putExtra("NAVIGATION_FROM_FEEDBACK", true);
                    ((McDBaseActivity)getActivity()).launchRestaurantSearch(null, launchIntent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        // Placeholder with no items so the list has an adapter before data arrives;
        // setUpRecentOrderList replaces it.
        RecentOrdersAdapter adapter = new RecentOrdersAdapter(new ArrayList<>(0), getActivity(), isFromFeedback);
        mRecyclerView.setAdapter(adapter);
    }

    private void showRecentOrdersList() {

        // Sets the store whose catalog the check below concerns.
        LocationHelper.setCurrentStoreForCatalog();
        // While a check is already monitored for this class, no second check or indicator is
        // started.
        if (StoreCatalogObserver.isMonitoring(RecentOrdersFragment.class) == false) {
            AppDialogUtils.startActivityIndicator(getActivity(), "catalogFetch");
            StoreCatalogObserver.checkCatalogDownloadStatus(McDonalds.getContext(), getClass(), new AsyncListener<Boolean>() {

                @Override
                public void onResponse(Boolean aBoolean, AsyncToken asyncToken, AsyncException exception) {
                    // The indicator stops whatever the outcome; only a true result goes on to
                    // conversion, so a false result or an error leaves the empty placeholder list.
                    AppDialogUtils.stopActivityIndicator();
                    if (isActivityAlive() && aBoolean) {
                        convertToOrderProduct();
                    }
                }
            });
        }
    }

    /**
     * @Description Method to update the RecyclerView with the recent order list.
     */
    private void setUpRecentOrderList() {

        // Stops an indicator before the guard, so it ends even when nothing is bound.
        AppDialogUtils.stopActivityIndicator();
        // An empty item list or a dead activity leaves the placeholder adapter in place.
        if (!ListUtils.isEmpty(mRecentOrders) && isActivityAlive() ) {
            RecentOrdersAdapter adapter = new RecentOrdersAdapter(mRecentOrders, McDonalds.getContext(), isFromFeedback);
            mRecyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new RecentOrdersAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, String storeName) {
                    // In the about flow a tap returns the tapped order's id and the store name to
                    // the caller; otherwise it opens the order details. For example, a tap on
                    // position 2 reads mRecentOrders.get(2) in either path.
                    if(isFromAbout) {
                        finishActivityWithResult(storeName, mRecentOrders.get(position).getCustomerOrder().getRecentOrderId());
                    }else{
                        CustomerOrder customerOrder = mRecentOrders.get(position).getCustomerOrder();
                        OrderDetailsFragment orderDetailsFragment = new OrderDetailsFragment();
                        Bundle bundle = new Bundle();
                        // The details fragment receives the serialized order, the order's name
                        // under ORDER_DATE, and a flag marking the recent-orders origin.
                        bundle.putSerializable("CUSTOMER_ORDER", customerOrder);
                        bundle.putString("ORDER_DATE", customerOrder.getName());
                        bundle.putBoolean("FROM_RECENT_ORDERS", true);
                        orderDetailsFragment.setArguments(bundle);
                        AppCoreUtils.navigateToFragmentWithAnimation(getActivity(), orderDetailsFragment, "FRAGMENT_ORDER_DETAILS");
                    }
                }
            });
        }
    }

    /**
     * @Description Method finishes the activity with the result intent for the calling activity.
     * @param displayName first name
     * @param orderId order id for which to give the feedback.
     */
    private void finishActivityWithResult(String displayName, Integer orderId){

        // Result extras read by the calling activity: the order id and the display name passed in.
        Intent launchIntent = new Intent();
        launchIntent.putExtra("ORDER_ID", orderId);
        launchIntent.putExtra("DISPLAY_FIRST_NAME", displayName);
        getActivity().setResult(Activity.RESULT_OK, launchIntent);
        getActivity().finish();
    }

    /**
     * Method to convert the customer orders to order product
     */
    private void convertToOrderProduct() {

        // Rebuilds when there are no items yet or the counts differ. For example, 5 customer
        // orders and 0 items trigger a fetch, while 5 and 5 reuse the items without a new request.
        // Whatever list comes back replaces the items, and setUpRecentOrderList binds it only if
        // it is non-empty.
        if (ListUtils.isEmpty(mRecentOrders) || mRecentOrders.size() != mCustomerOrders.size()) {
            AppDialogUtils.startActivityIndicator(getActivity(), "convertToOrderProduct");
            RepositoryHelper.getRepositoryHelper().fetchFullRecentOrderList(mCustomerOrders, new AsyncListener<List<RecentOrder>>() {
                @Override
                public void onResponse(List<RecentOrder> recentOrders, AsyncToken asyncToken, AsyncException exception) {
                    mRecentOrders = recentOrders;
                    setUpRecentOrderList();
                }
            });
        }else{
            setUpRecentOrderList();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Records this screen's name under basket_screen_name on every start.
        AppCoreUtils.putStringInSharedPreference("basket_screen_name", getResources().getString(R.string.recent_orders_screen));
    }
}
