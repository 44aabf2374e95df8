/*
 * Shows the receipt of a placed order in a list and lets the user reorder its products, optionally
 * saving them first as a named favorite. In onViewCreated, fetchArgs reads the intent and the
 * arguments, and then initViews sets up the list and the reorder button. The adapter is then built
 * from one of three sources: a cached delivery order when opened from delivery confirmation or
 * home, a cached or pending foundational check-in order, or the current check-in order response.
 * The adapter reports its products back through onOrderProductsUpdated, and saveFavorite either
 * adds them as a favorite through the customer module or goes straight to the reorder flow. The
 * favorite state lives in the nickname fields, mStatusFavoriteButton and mFavoriteCompleted; the
 * public setters change it and onStart resets it.
 */
package com.ralnotra.mcdcoreapp.order.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.common.util.DataPassUtils;
import com.ralnotra.mcdcoreapp.config.ServerConfig;
import com.ralnotra.mcdcoreapp.order.adapter.OrderReceiptListAdapter;
import com.ralnotra.mcdcoreapp.order.util.BagFeeUtils;
import com.ralnotra.mcdcoreapp.order.util.CheckInHelper;
import com.ralnotra.mcdcoreapp.order.util.CustomerDeliveryOrder;
import com.ralnotra.mcdcoreapp.order.util.FoundationalCustomerOrder;
import com.ralnotra.mcdcoreapp.order.util.FoundationalOrderManager;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.models.FavoriteItem;
import com.ralnotra.sdk.modules.models.FoundationalOrderStatusResponse;
import com.ralnotra.sdk.modules.models.Order;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.modules.models.OrderResponse;
import com.ralnotra.sdk.modules.models.OrderView;
import com.ralnotra.sdk.modules.ordering.OrderingModule;
import com.ralnotra.sdk.services.data.LocalDataManager;
import com.ralnotra.sdk.utils.ListUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * <h1>OrderReceiptFragment</h1>
 * Fragment for showing the details of the placed order item.
 */
public class OrderReceiptFragment extends McDBaseFragment implements View.OnClickListener,
        OrderReceiptListAdapter.ItemListener {

    /**
     * Server error code treated as a name clash: handleFavoriteOrderReceiptDuplicateException
     * retries the save with an integer appended to the nickname when it sees this code.
     */
    public static final int FAV_ECP_ERROR_CODE = -1213;

    private McDBaseActivity mcDBaseActivity;

    private RecyclerView mProductList;

    /**
     * Display order number from the launching intent. When it is null, orderForFCReceipt uses the
     * pending foundational order response instead of searching the cache.
     */
    private String mFoundationalCheckInOrderNumber;

    /**
     * Products reported by the adapter through onOrderProductsUpdated. These are the products that
     * get saved as a favorite and passed to the reorder flow.
     */
    private List<OrderProduct> mOrderProducts = new ArrayList<>();

    private OrderReceiptListAdapter mOrderReceiptListAdapter;

    private OrderResponse mOrderResponse;

    private FavoriteItem mFavOrderReceiptItem;

    private String mOrderReceiptNickName;

    /**
     * Favorite switch: saveFavorite only tries to add a favorite while this is true.
     */
    private boolean mStatusFavoriteButton;

    /**
     * Baseline nickname for saveFavorite. A current nickname equal to it skips the favorite call.
     */
    private String mInitialNickName;

    /**
     * Set once a favorite has been added, so a second tap does not save it again. onStart clears
     * it, together with the initial nickname, when the screen comes back.
     */
    private boolean mFavoriteCompleted;

    private String mDeliveryOrderNumber;

    /**
     * Argument array whose first element becomes mDeliveryOrderNumber, the cache key for the
     * delivery order.
     */
    private String[] mDeliveryOrderParams;

    private boolean mFromDeliveryConfirmationScreen;

    private boolean mFromHomeScreen;

    private String[] mCustomerInfo;

    private int mStatus;

    private boolean invoiceRequested;

    /**
     * Delivery order loaded from the local cache in fetchArgs. On the delivery or home path, null
     * means no receipt can be shown and the fragment pops itself.
     */
    private CustomerDeliveryOrder mCustomerDeliveryOrder;

    public boolean getStatusFavoriteButton() {
        return mStatusFavoriteButton;
    }

    public String getInitialNickName() {
        return mInitialNickName;
    }

    public void setInitialNickName(String initialNickName) {
        mInitialNickName = initialNickName;
    }

    public void setNickNameForOrderReceipt(String nickName) {
        mOrderReceiptNickName = nickName;
    }

    public List<OrderProduct> getOrderProducts() {
        return mOrderProducts;
    }

    public void setStatusFavoriteButtonForOrderReceipt(boolean status) {
        mStatusFavoriteButton = status;
    }

    public void setOrderReceiptFavoriteCompleted(boolean status) {
        mFavoriteCompleted = status;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is cast to McDBaseActivity here, and every adapter built by this fragment
        // receives this reference.
        mcDBaseActivity = (McDBaseActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_receipt, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments must be read before initViews, which hides or wires the reorder button using
        // the flags they set.
        fetchArgs();
        initViews(view);
        if (!mFromDeliveryConfirmationScreen && !mFromHomeScreen) {
            FoundationalCustomerOrder foundationalCustomerOrder = null;
            if (OrderHelper.isFoundationalCheckIn()) {
                // Also assigns mOrderResponse as a side effect. The returned order is non-null
                // only when a cached foundational order matches the intent's order number.
                foundationalCustomerOrder = orderForFCReceipt(foundationalCustomerOrder);
            } else {
                mOrderResponse = CheckInHelper.getCurrentOrderResponse();
            }
            // A null response covers both cases: no current order, and no cached match. Either way
            // the user sees an error and the fragment leaves the back stack.
            if (mOrderResponse != null) {
                setUpReceiptListAdapter(foundationalCustomerOrder);
            } else {
                noReceipt();
            }
            if (mOrderReceiptListAdapter != null) {
                mProductList.setAdapter(mOrderReceiptListAdapter);
            }
        } else {
            // On this path the list is built from the cached delivery order.
            if (mCustomerDeliveryOrder != null) {
                mOrderReceiptListAdapter = new OrderReceiptListAdapter(mCustomerDeliveryOrder, mcDBaseActivity, this);
                mProductList.setAdapter(mOrderReceiptListAdapter);
            } else {
                ((BaseActivity)OrderReceiptFragment.this.getActivity()).showErrorNotification(R.string.reorder_receipt_unavailable,
                        false, true);
                // Pops this fragment after the error so the user is not left on an empty receipt.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    }

    private void refreshReceipt() {
        // Server-config switch: when it is false, the receipt is shown as built and the server is
        // never asked for a status.
        boolean refreshReceipt = ServerConfig.getSharedInstance().getBooleanForKey("user_interface.order.refreshReciept");
        if (refreshReceipt) {
            AppDialogUtils.startActivityIndicator(getActivity(), R.string.common_empty_text);
            OrderingModule orderingModule = (OrderingModule) ModuleManager.getModule("Ordering");
            // Queries the order status by the check-in code. The activity indicator is stopped on
            // every response, whether or not it succeeded.
            orderingModule.checkFCOrderStatus(mOrderResponse.getCheckInCode(), new AsyncListener<FoundationalOrderStatusResponse>() {
                @Override
                public void onResponse(FoundationalOrderStatusResponse orderStatusResponse, AsyncToken token, AsyncException serverError) {
                    if (serverError == null && orderStatusResponse != null) {
                        // UI work is skipped if the activity went away while the request was
                        // running.
                        if (isActivityAlive()) {
                            processOrderStatusResponse(orderStatusResponse);
                        }
                    }
                    AppDialogUtils.stopAllActivityIndicators();
                }
            });
        }
    }

    private void processOrderStatusResponse(FoundationalOrderStatusResponse orderStatusResponse) {
        final String orderStatus = orderStatusResponse.getOrderStatus();
        // Only the two finalized statuses lead to a list refresh, and only when the returned order
        // view carries savings.
        if (!TextUtils.isEmpty(orderStatus) &&
                (orderStatus.equals("FinalizedAttended") ||
                        orderStatus.equals("FinalizedUnattended"))) {
            OrderView orderView = orderStatusResponse.getOrderView();
            if (orderView != null && orderView.getSavings() != null) {
                orderView.getSavings();
                mOrderReceiptListAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Chooses the adapter source. A matched foundational order is shown and then refreshed from
     * the server. Otherwise the checked-out order is used when it has offers or promotions, and
     * the plain order response is used when it has neither.
     */
    private void setUpReceiptListAdapter(FoundationalCustomerOrder foundationalCustomerOrder) {
        if (foundationalCustomerOrder != null) {
            mOrderReceiptListAdapter = new OrderReceiptListAdapter(foundationalCustomerOrder, mcDBaseActivity, this);
            refreshReceipt();
        } else {
            Order checkedOutOrder = FoundationalOrderManager.getInstance().getCheckedOutOrder();
            // With no offers and no promotions, the order response is enough. A single offer or a
            // single promotion switches to the full checked-out order.
            if (ListUtils.isEmpty(checkedOutOrder.getOffers()) && ListUtils.isEmpty(checkedOutOrder.getPromotions())) {
                mOrderReceiptListAdapter = new OrderReceiptListAdapter(mOrderResponse, mcDBaseActivity, this);
            } else {
                mOrderReceiptListAdapter = new OrderReceiptListAdapter(checkedOutOrder, mcDBaseActivity, this);
            }
        }
        mProductList.setAdapter(mOrderReceiptListAdapter);
    }

    @Nullable
    private FoundationalCustomerOrder orderForFCReceipt(FoundationalCustomerOrder foundationalCustomerOrder) {
        if (mFoundationalCheckInOrderNumber == null) {
            mOrderResponse = FoundationalOrderManager.getPendingFoundationalOrderResponse();
        } else {
            LocalDataManager dataManager = LocalDataManager.getSharedInstance();
            Type listType = new TypeToken<List<FoundationalCustomerOrder>>() {
            }.getType();
            // The recent foundational orders are read from the local cache. The Gson TypeToken
            // keeps the generic element type so the list elements deserialize as
            // FoundationalCustomerOrder.
            List<FoundationalCustomerOrder> foundationalCustomerOrderList = (List<FoundationalCustomerOrder>) dataManager.getObjectFromCache(
                    "RECENT_FOUNDATIONAL_ORDER", listType);
            if (!ListUtils.isEmpty(foundationalCustomerOrderList)) {
                mOrderResponse = null;
                // Stays null unless an order with the check-in order number is found
                foundationalCustomerOrder = null;
                for (FoundationalCustomerOrder order : foundationalCustomerOrderList) {
                    OrderResponse orderResponse = order.getOrderResponse();
                    if (orderResponse != null) {
                        // The first order whose display number equals the intent's number wins.
                        // Orders without a response are skipped, and with no match both results
                        // stay null.
                        if (mFoundationalCheckInOrderNumber.equals(orderResponse.getDisplayOrderNumber())) {
                            mOrderResponse = orderResponse;
                            foundationalCustomerOrder = order;
                            break;
                        }
                    }
                }
            }
        }
        return foundationalCustomerOrder;
    }

    private void noReceipt() {
        ((BaseActivity)OrderReceiptFragment.this.getActivity()).showErrorNotification(R.string.reorder_receipt_unavailable,
                false, true);
        getActivity().getSupportFragmentManager().popBackStack();
    }

    private void fetchArgs() {
        if (getActivity().getIntent() != null) {
            // Without this extra the field stays null, which selects the pending-order path in
            // orderForFCReceipt.
            mFoundationalCheckInOrderNumber = getActivity().getIntent().getStringExtra("FOUNDATIONAL_ORDER_NO");
        }
        if (getArguments() != null) {
            mDeliveryOrderParams = getArguments().getStringArray("DELIVERY_ORDER_NUMBER");
            mFromDeliveryConfirmationScreen = getArguments().getBoolean("FROM_ORDER_DELIVERY_CONFIRMATION");
            mFromHomeScreen = getArguments().getBoolean("FROM_HOME_SCREEN");
            mCustomerInfo = getArguments().getStringArray("DELIVERY_ORDER_CUSTOMER_INFO");
            mStatus = getArguments().getInt("order_status");
            invoiceRequested = getArguments().getBoolean("DELIVERY_ORDER_INVOICE");
            // The first element of the delivery array is the key that
            // getCustomerDeliveryOrderFromOrderNumber looks up, so it must be set before that
            // call.
            mDeliveryOrderNumber = mDeliveryOrderParams[0];
            getCustomerDeliveryOrderFromOrderNumber();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.reorder) {
            // Passing false means that after any favorite save the reorder flow opens, instead of
            // the activity finishing.
            saveFavorite(false);
        }
        // Reports the click to the analytics helper after it has been handled.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onOrderProductsUpdated(List<OrderProduct> orderProducts) {
        this.mOrderProducts = orderProducts;
    }

    private void initViews(View view) {
        McDTextView reorder = view.findViewById(R.id.reorder);

        // Reorder is offered only on the plain check-in receipt. Delivery, home and foundational
        // check-in receipts hide the button.
        if (mFromDeliveryConfirmationScreen || mFromHomeScreen || OrderHelper.isFoundationalCheckIn()) {
            reorder.setVisibility(View.GONE);
        } else {
            reorder.setOnClickListener(this);
        }

        mProductList = view.findViewById(R.id.view_order_receipt);
        mProductList.setLayoutManager(new LinearLayoutManager(McDonalds.getContext()));
        mProductList.setHasFixedSize(true);
        initTaxDisclaimerView(view);
    }

    private void initTaxDisclaimerView(View view) {
        LinearLayout linearLayout = view.findViewById(R.id.bottom_container);
        // The helper may return no disclaimer, in which case the container keeps its own
        // background.
        View taxDisclaimerView = OrderHelper.getTaxDisclaimerView(linearLayout);
        if (taxDisclaimerView != null) {
            linearLayout.setBackgroundColor(ContextCompat.getColor(McDonalds.getContext(), R.color.mcd_grey_bg));
            // Index 0 places the disclaimer above any views the container already holds.
            linearLayout.addView(taxDisclaimerView, 0);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // When the screen returns after a completed favorite, the initial nickname and the
        // completed flag are reset so that a later name change can be saved again, and the list is
        // redrawn.
        if (getStatusFavoriteButton() && mFavoriteCompleted) {
            setInitialNickName("");
            setOrderReceiptFavoriteCompleted(false);
            mOrderReceiptListAdapter.notifyDataSetChanged();
        }
    }

    private void getCustomerDeliveryOrderFromOrderNumber() {
        // Delivery orders are cached with their order number as the key. An empty number skips the
        // lookup and leaves mCustomerDeliveryOrder null.
        if (!AppCoreUtils.isEmpty(mDeliveryOrderNumber)) {
            LocalDataManager dataManager = LocalDataManager.getSharedInstance();
            Type listType = new TypeToken<CustomerDeliveryOrder>() {
            }.getType();
            mCustomerDeliveryOrder =
                    (CustomerDeliveryOrder) dataManager.getObjectFromCache(mDeliveryOrderNumber, listType);
        }
    }

    /**
     * isFinish true closes the activity afterwards, and false opens the reorder flow. A favorite
     * is added only when the switch is on, none has been saved yet, and the nickname differs from
     * the initial one; otherwise the method moves on directly.
     */
    public void saveFavorite(boolean isFinish) {
        if ((!mFavoriteCompleted && getStatusFavoriteButton() && !getOrderReceiptNickName().equals(getInitialNickName()))) {
            favOrderReceipt(isFinish);
        } else {
            if (isFinish) {
                getActivity().finish();
            } else {
                launchReorderFlow(false);
            }
        }
    }

    private void launchReorderFlow(boolean isFromFavorite) {
        ((McDBaseActivity) getActivity()).launchOrderActivity(true, DataPassUtils.getInstance().putData(getOrderProducts()), isFromFavorite);
    }

    protected void favOrderReceipt(boolean isFinish) {
        // The nickname is trimmed and the request is marked as a first attempt, so the indicator
        // is shown.
        addOrderReceiptAsFavorite(getOrderReceiptNickName().trim(), isFinish, false);
    }

    public void addOrderReceiptAsFavorite(final String nickName, final boolean isFinish, final boolean isAppendInteger) {
        // Without a network connection the request is never sent and no feedback is given.
        if (isNetworkAvailable()) {
            final List<OrderProduct> products = getOrderProducts();
            // Retries after a name clash pass true here, so they reuse the indicator that is
            // already showing.
            if (!isAppendInteger) {
                // ReOrder -- show activity indicator
                AppDialogUtils.startActivityIndicator(getActivity(), R.string.favoriting);
            }

            // Bag entries are removed from the products, according to server config, before the
            // products are saved as a favorite.
            BagFeeUtils.removeBagOrNoBagFromOrderProduct(products, ServerConfig.getSharedInstance());

            final CustomerModule customerModule = (CustomerModule) ModuleManager.getModule("Customer");
            customerModule.addFavoriteProducts(
                    customerModule.getCurrentProfile(), products, nickName, false, new AsyncListener<Boolean>() {
                        @Override
                        public void onResponse(Boolean isFavoriteAdded, AsyncToken token, AsyncException serverError) {
                            if (isActivityAlive()) {
                                handleFavoriteResponse(isFavoriteAdded, serverError, isFinish, nickName);
                            }
                        }
                    });
        }
    }

    private void handleFavoriteResponse(
            Boolean isFavoriteAdded, AsyncException serverError, boolean isFinish,String nickName) {
        // Only Boolean.TRUE counts as success. Null or false goes to the duplicate and error
        // handling.
        if (isFavoriteAdded != null && isFavoriteAdded) {
            mFavoriteCompleted = true;
            AccountHelper.fetchFavoriteItems();
            // Sets an OK result carrying the saved message for whoever started this activity.
            setMessageNotification();
            if (isFinish) {
                ((McDBaseActivity) getActivity()).setMessageNotification(getActivity(), R.string.favorite_saved);
                getActivity().finish();
            } else {
                updateOrderProduct();
                setOrderReceiptFavoriteCompleted(true);
                launchReorderFlow(true);
            }
            // On success the indicator is stopped here. The error path either stops it itself or
            // keeps it for the retry.
            AppDialogUtils.stopAllActivityIndicators();
        } else {
            handleFavoriteOrderReceiptDuplicateException(serverError, nickName, isFinish);
        }
    }

    private void updateOrderProduct() {
        // Reloads the favorites, keeps the one whose name matches the current nickname, and then
        // redraws the list.
        AccountHelper.fetchFavoriteItems(new AsyncListener<List<FavoriteItem>>() {
            @Override
            public void onResponse(List<FavoriteItem> response, AsyncToken token, AsyncException exception) {
                if (isActivityAlive()) {
                    if (exception == null && response != null && !response.isEmpty()) {
                        // Walks from the end to the start, and each match overwrites the last.
                        // With items [A "Order1", B "Order1"], B is stored first and then A, so
                        // the earliest match is kept.
                        final ListIterator listIterator = response.listIterator(response.size());
                        String nickName = getOrderReceiptNickName();
                        while (listIterator.hasPrevious()) {
                            final FavoriteItem item = (FavoriteItem) listIterator.previous();
                            if (item.getName().equals(nickName)) {
                                mFavOrderReceiptItem = item;
                            }
                        }
                        mOrderReceiptListAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    private String getOrderReceiptNickName() {
        String nickName = mOrderReceiptNickName;
        // When no nickname was set, the localized favorite label with an integer appended is used
        // instead.
        if (AppCoreUtils.isEmpty(nickName)) {
            nickName = AppCoreUtils.appendInteger(getString(R.string.order_favorite));
        }
        return nickName;
    }

    private void setMessageNotification() {
        if (getActivity() != null) {
            // The result intent carries the saved message id for the calling activity to show.
            Intent returnIntent = new Intent();
            returnIntent.putExtra("MESSAGE_NOTIFICATION", R.string.favorite_saved);
            getActivity().setResult(Activity.RESULT_OK, returnIntent);
        }
    }

    protected void handleFavoriteOrderReceiptDuplicateException(
            AsyncException serverError, String nickName, boolean isFinish) {
        // The clash code retries with an integer appended to the name and with the retry flag set.
        // Any other error stops the indicator and shows the server's message. A failed result with
        // no error object does nothing here.
        if (serverError != null) {
            if (serverError.getErrorCode() == FAV_ECP_ERROR_CODE) {
                addOrderReceiptAsFavorite(AppCoreUtils.appendInteger(nickName).trim(), isFinish, true);
            } else {
                AppDialogUtils.stopAllActivityIndicators();
                ((McDBaseActivity) getActivity()).showErrorNotification(serverError.getLocalizedMessage(), false, true);
            }
        }
    }
}
