/*
 * Shows the receipt and live delivery status for one delivery order. The order is either a fresh
 * checkout taken from OrderingManager or a history entry handed over through the intent.
 * onViewCreated calls setData to pick the order source and start polling, caches a fresh order in
 * saveOrder, and then builds one of two adapters in initView. Status results come back through
 * mDeliveryStatusListener and are posted to mHandler, which passes them to updateStatus; a status
 * of 4 or 5 stops the three-minute polling loop and disables pull-to-refresh. For a fresh
 * checkout, member points are fetched once and shown in a dialog through the same handler.
 */
package com.ralnotra.mcdcoreapp.order.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.common.util.DataPassUtils;
import com.ralnotra.mcdcoreapp.common.util.DateUtil;
import com.ralnotra.mcdcoreapp.home.adapter.RecentOrderStatus;
import com.ralnotra.mcdcoreapp.order.activity.OrderDeliveryConfirmActivity;
import com.ralnotra.mcdcoreapp.order.adapter.OrderReceiptListAdapter;
import com.ralnotra.mcdcoreapp.order.adapter.ReceiptFromAllOrdersAdapter;
import com.ralnotra.mcdcoreapp.order.util.CustomerDeliveryOrder;
import com.ralnotra.mcdcoreapp.order.util.DeliveryHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.connectors.middleware.response.MWDeliveryCheckOutResponse;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.customer.CustomerProfile;
import com.ralnotra.sdk.modules.models.AddressElementType;
import com.ralnotra.sdk.modules.models.DeliveryStatusResponse;
import com.ralnotra.sdk.modules.models.Order;
import com.ralnotra.sdk.modules.models.OrderResponse;
import com.ralnotra.sdk.modules.models.PaymentMethod;
import com.ralnotra.sdk.services.analytics.AnalyticType;
import com.ralnotra.sdk.services.analytics.Analytics;
import com.ralnotra.sdk.services.analytics.AnalyticsArgs;
import com.ralnotra.sdk.services.data.LocalDataManager;
import com.ralnotra.sdk.sso.CustomCenter;
import com.ralnotra.sdk.sso.model.MemberPointData;
import com.ralnotra.sdk.sso.model.MemberPoints;
import com.ralnotra.sdk.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class OrderRegularDeliveryConfirmFragment extends McDBaseFragment {
    /**
     * Polling interval in milliseconds: 1000 * 60 * 3 = 180000, which is three minutes.
     */
    private static final int REFRESH_TIME = 1000 * 60 * 3;

    /**
     * Read once when the fragment is constructed, so it holds whatever order OrderingManager has
     * as current at that moment, and it may be null.
     */
    private Order mDeliveryOrder = OrderingManager.getInstance().getCurrentOrder();
    /**
     * Non-null only when the intent carried a positive CUSTOMER_ORDER key that DataPassUtils
     * resolved; a non-null value also makes onViewCreated skip saveOrder.
     */
    private RecentOrderStatus mRecentOrderStatus;
    private boolean mFromAllOrders;
    private McDBaseActivity mActivity;
    /**
     * Created in setData; it re-posts itself after each run and is removed in updateStatus on a
     * final status and in onDestroy.
     */
    private Runnable mDelayedOrderStatusFetch;
    private RecyclerView mReceiptView;
    private OrderReceiptListAdapter mOrderReceiptListAdapter;
    private ReceiptFromAllOrdersAdapter receiptFromAllOrdersAdapter;
    private CustomerDeliveryOrder mCustomerDeliveryOrder;
    private String mOrderNumber;  // could be order number or display order number
    private SwipeRefreshLayout mRefresher;

    private boolean mIsNormalOrder = true;
    private OrderResponse mDeliveryOrderResponse;
    private MWDeliveryCheckOutResponse mwDeliveryCheckOutResponse;
    private boolean hasLargeOrder;
    /**
     * Last delivery status code, 0 until a response arrives. 4 and 5 are treated as final; the
     * value is handed to OrderReceiptListAdapter when it is built.
     */
    private int status = 0;

    /**
     * Handles two message kinds: what 0 carries MemberPointData for the points dialog, and what 1
     * carries a DeliveryStatusResponse, which may be null.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // The points reply can arrive after the user has left, so the dialog is shown
                    // only while the activity is alive.
                    if (isActivityAlive()) {
                        final MemberPointData memberPointData = (MemberPointData) msg.obj;
                        String EDTime = "";
                        if (null != mDeliveryOrderResponse) {
                            Date estimatedDeliveryTime = mDeliveryOrderResponse.getEstimatedDeliveryTime();
                            // Day-of-week text, two spaces, then the 24-hour time such as "18:05".
                            // EDTime stays empty when there is no checkout response.
                            EDTime = DateUtil.mapDayOfWeekToString(estimatedDeliveryTime, mActivity) + "  " + DateUtils.formatDate(estimatedDeliveryTime, "HH:mm", Locale.CHINESE);
                        }
                        hasLargeOrder = hasLargeOrder();
                        AppDialogUtils.showOrderDialog2(getActivity(), true, hasLargeOrder, EDTime, memberPointData);
                    }
                    break;
                case 1:
                    final DeliveryStatusResponse response = (DeliveryStatusResponse) msg.obj;
                    // The spinner is cleared even for a null response, so a failed fetch does not
                    // leave it spinning, and the status stays unchanged.
                    mRefresher.setRefreshing(false);
                    if (null != response) {
                        updateStatus(response);
                    }
                    break;
            }
        }
    };

    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            fetchDeliveryStatus();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_receipt, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mActivity = (McDBaseActivity) getActivity();
        mActivity.showToolBarTitle(getString(R.string.check_order_details));
        ((OrderDeliveryConfirmActivity) getActivity()).setNavigationType(0);
        // Must run before initView, because the adapters are built from the fields it fills, such
        // as mRecentOrderStatus, hasLargeOrder and the order number.
        setData();
        if (null == mRecentOrderStatus) {
            // A fresh checkout is cached under mOrderNumber, and this call also creates the
            // mCustomerDeliveryOrder that OrderReceiptListAdapter receives.
            saveOrder();
        }
        initView(view);
    }

    private void initView(View view) {
        mRefresher = (SwipeRefreshLayout) view.findViewById(R.id.refresher);
        mReceiptView = (RecyclerView) view.findViewById(R.id.view_order_receipt);
        mReceiptView.setLayoutManager(new LinearLayoutManager(McDonalds.getContext()));
        mReceiptView.setHasFixedSize(true);
        // Decides whether pull-to-refresh is wired up or disabled for good.
        boolean active = true;
        // Status 4 and 5 end the delivery, no further refresh is needed
        if (mFromAllOrders) {
            receiptFromAllOrdersAdapter = new ReceiptFromAllOrdersAdapter(mActivity, this, getDummyInfo(), getPaymentMode(), mRecentOrderStatus);
            mReceiptView.setAdapter(receiptFromAllOrdersAdapter);
            if (null != mRecentOrderStatus && null != mRecentOrderStatus.getDeliveryResponse() &&
                    (mRecentOrderStatus.getDeliveryResponse().getStatus() == 5 ||
                            mRecentOrderStatus.getDeliveryResponse().getStatus() == 4)) {
                active = false;
            }
        } else {
            // status is 0 on first creation; if the view is recreated after an update, the last
            // received status carries over.
            mOrderReceiptListAdapter = new OrderReceiptListAdapter(this, mCustomerDeliveryOrder, mActivity, mDeliveryOrder, hasLargeOrder, status);
            mReceiptView.setAdapter(mOrderReceiptListAdapter);
            if (status == 4 || status == 5) {
                active = false;
            }
        }
        if (active) {
            // The spinner stays visible until the first handler message of kind 1 clears it;
            // onResume triggers that first fetch.
            mRefresher.setRefreshing(active);
            mRefresher.setOnRefreshListener(mRefreshListener);
        } else {
            // Don't set any listener; disable pull-to-refresh
            mRefresher.setEnabled(false);
        }
    }

    private AsyncListener<DeliveryStatusResponse> mDeliveryStatusListener = new AsyncListener<DeliveryStatusResponse>() {
        @Override
        public void onResponse(DeliveryStatusResponse response, AsyncToken token, AsyncException exception) {
            // Passes the response, including null, to the handler instead of touching views here,
            // so updates run where mHandler processes messages.
            Message msg = mHandler.obtainMessage();
            msg.what = 1;
            msg.obj = response;
            mHandler.sendMessage(msg);
        }
    };

    private void updateStatus(DeliveryStatusResponse response) {
        // Despite its name, true here means the delivery has reached a final status.
        boolean isActive = false;
        status = response.getStatus();
        // initView builds only one of the two adapters, so at most one branch applies.
        if (mOrderReceiptListAdapter != null) {
            mOrderReceiptListAdapter.setStatus(response);
            mOrderReceiptListAdapter.notifyDataSetChanged();
        } else if (receiptFromAllOrdersAdapter != null) {
            receiptFromAllOrdersAdapter.setStatus(response);
            receiptFromAllOrdersAdapter.notifyDataSetChanged();
        }
        isActive = (status == 4 || status == 5);
        if (isActive) {
            // Stop the periodic status fetch
            if ((null != mHandler) && (null != mDelayedOrderStatusFetch)) {
                // Removing the runnable ends the loop, because it re-posts itself only when it
                // runs.
                mHandler.removeCallbacks(mDelayedOrderStatusFetch);
            }
            mRefresher.setEnabled(false);
        }
    }

    private void setData() {
        if (getArguments() != null) {
            // A missing flag reads as false, which selects OrderReceiptListAdapter.
            mFromAllOrders = getArguments().getBoolean("FROM_ALL_ORDERS");
        }
        // Intent extras take priority. When they are present, the checkout result is never read,
        // so mDeliveryOrderResponse stays null and hasLargeOrder stays false.
        Bundle mBundle = getActivity().getIntent().getExtras();
        if (mBundle != null) {
            mOrderNumber = getActivity().getIntent().getExtras().getString("DELIVERY_ORDER_NUMBER");
            // A missing key defaults to -1; a key of 0 or less finishes the host activity.
            int customerOrderKey = mBundle.getInt("CUSTOMER_ORDER", -1);
            if (customerOrderKey > 0) {
                mRecentOrderStatus = (RecentOrderStatus) DataPassUtils.getInstance().getData(customerOrderKey);
                if (mRecentOrderStatus != null) {
                    // The history order's own number replaces the DELIVERY_ORDER_NUMBER extra.
                    mOrderNumber = mRecentOrderStatus.getCustomerOrder().getOrderNumber();
                    mIsNormalOrder = mRecentOrderStatus.getCustomerOrder().getExtendedData().getIsImmediateDelivery();
                }
            } else {
                getActivity().finish();
            }
        } else if (mDeliveryOrder != null) {
            mDeliveryOrderResponse = mDeliveryOrder.getCheckoutResult();
            if (mDeliveryOrderResponse != null) {
                mwDeliveryCheckOutResponse = mDeliveryOrder.getMwDeliveryCheckOutResponse();
                // The display number becomes the cache key in saveOrder and the number used for
                // status queries.
                mOrderNumber = mDeliveryOrderResponse.getDisplayOrderNumber();
                mIsNormalOrder = mDeliveryOrder.isNormalOrder();
                hasLargeOrder = hasLargeOrder();
                // Only reached on the checkout path, so the points dialog never appears for
                // history orders.
                showMemberPoint();
            }
        }
        // The runnable re-posts itself even when the activity is gone; only the fetch is skipped.
        // The first run comes three minutes after setData, then every three minutes after that,
        // for example at 3, 6 and 9 minutes.
        mDelayedOrderStatusFetch = new Runnable() {
            @Override
            public void run() {
                if (isActivityAlive()) {
                    fetchDeliveryStatus();
                }
                mHandler.postDelayed(this, REFRESH_TIME);
            }
        };
        mHandler.postDelayed(mDelayedOrderStatusFetch, REFRESH_TIME);
    }

    private String[] getDummyInfo() {
        // Six slots in a fixed order: city, street, house number, company, phone, department. Each
        // slot is an empty string when the value is missing or there is no history order.
        String[] dummyArrays = new String[6];
        for (int i = 0; i < dummyArrays.length; i++) {
            dummyArrays[i] = "";
        }
        if (mRecentOrderStatus != null) {
            // The map is keyed by AddressElementType constant names, so every lookup uses name().
            HashMap<String, String> addressElementsMap = mRecentOrderStatus.getCustomerOrder().getExtendedData().getExtendedDataDeliveryAddress().getAddressElementsMap();
            String city = addressElementsMap.get(AddressElementType.City.name());
            dummyArrays[0] = city == null ? "" : city;
            dummyArrays[0] = city == null ? "" : city;
            String street = addressElementsMap.get(AddressElementType.Street.name());
            dummyArrays[1] = street == null ? "" : street;
            String houseNo = addressElementsMap.get(AddressElementType.HouseNumber.name());
            dummyArrays[2] = houseNo == null ? "" : houseNo;
            String company = addressElementsMap.get(AddressElementType.Company.name());
            dummyArrays[3] = company == null ? "" : company;
            String mobile = addressElementsMap.get(AddressElementType.PhoneNumber.name());
            dummyArrays[4] = mobile == null ? "" : mobile;
            String department = addressElementsMap.get(AddressElementType.Department.name());
            dummyArrays[5] = department == null ? "" : department;
        }
        return dummyArrays;
    }

    private PaymentMethod.PaymentMode getPaymentMode() {
        // Cash is the fallback when there is no history order, the tender type is null, or no case
        // matches.
        PaymentMethod.PaymentMode mPaymentMode = PaymentMethod.PaymentMode.Cash;
        if (mRecentOrderStatus != null) {
            String tenderType = mRecentOrderStatus.getCustomerOrder().getExtendedData().getTenderType();
            if (tenderType != null) {
                // Match the tenderType to get the corresponding paymentMode value
                if (tenderType.equalsIgnoreCase(PaymentMethod.PaymentMode.WeChat.name())) {
                    mPaymentMode = PaymentMethod.PaymentMode.WeChat;
                } else if (tenderType.equalsIgnoreCase(PaymentMethod.PaymentMode.Alipay.name())) {
                    // An Alipay tender maps to ThirdPart, not to an Alipay mode.
                    mPaymentMode = PaymentMethod.PaymentMode.ThirdPart;
                } else if (tenderType.equalsIgnoreCase("ArchCard")) {
                    mPaymentMode = PaymentMethod.PaymentMode.WeBank;
                }
            }
        }
        return mPaymentMode;
    }

    private boolean hasLargeOrder() {
        // Without a checkout response this is false, so it is always false for orders opened from
        // history.
        return null != mDeliveryOrderResponse ? mDeliveryOrderResponse.getOrderView().isIsLargeOrder() : false;
    }

    private void showMemberPoint() {
        // Without a middleware checkout response, no points request is made.
        if (null == mwDeliveryCheckOutResponse) {
            return;
        }
        final CustomerProfile customerProfile = ((CustomerModule) ModuleManager.getModule("Customer")).getCurrentProfile();
        // Without a current profile, nothing is requested and no dialog appears.
        if (null != customerProfile) {
            String cToken = customerProfile.getCToken();
            String customerPhone = customerProfile.getUserName();
            CustomCenter.getInstance().getMemberPoints(cToken, customerPhone, mwDeliveryCheckOutResponse, new AsyncListener<MemberPoints>() {
                @Override
                public void onResponse(MemberPoints memberPoints, AsyncToken asyncToken, AsyncException e) {
                    handleMemberPoints(memberPoints, asyncToken, e);
                }

                private void handleMemberPoints(MemberPoints memberPoints, AsyncToken asyncToken, AsyncException e) {
                    // Only a reply with status "0" produces the dialog message; a null reply or
                    // any other status is dropped without notice.
                    if (null != memberPoints && memberPoints.getStatus().equals("0")) {
                        MemberPointData memberPointData = memberPoints.getData();
                        Message msg = mHandler.obtainMessage();
                        msg.what = 0;
                        msg.obj = memberPointData;
                        mHandler.sendMessage(msg);
                    }
                }
            });
        }
    }

    /**
     * Needs a string of at least 4 characters, or the first setSpan call throws for an
     * out-of-range index.
     */
    private SpannableString getTimeString(String EDTime) {
        SpannableString ss = new SpannableString(EDTime);
        // Shrink the character at index 3 and the last character
        ss.setSpan(new RelativeSizeSpan(0.5f), 3, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new RelativeSizeSpan(0.5f), ss.length() - 1, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * Caches the current delivery order under its order number.
     */
    private void saveOrder() {
        mCustomerDeliveryOrder = new CustomerDeliveryOrder(mDeliveryOrder, mDeliveryOrderResponse);
        LocalDataManager.getSharedInstance().addObjectToCache(mOrderNumber, mCustomerDeliveryOrder, 0L);
    }

    /**
     * Caches the order under its display number with an expiry from DeliveryHelper. It then
     * appends that number to the shared LARGE_ORDER_NUMBER_LIST, creating the list if it is
     * absent. Duplicates are not checked, so saving the same order twice lists it twice. It
     * requires mDeliveryOrderResponse to be non-null.
     */
    private void saveLargeOrder() {
        mCustomerDeliveryOrder = new CustomerDeliveryOrder(mDeliveryOrder, mDeliveryOrderResponse);
        LocalDataManager.getSharedInstance().
                addObjectToCache(mDeliveryOrderResponse.getDisplayOrderNumber(), mCustomerDeliveryOrder, DeliveryHelper.getOrderInCacheTime(mDeliveryOrderResponse));
        List<String> largeOrderNumbersList = (List<String>) LocalDataManager.getSharedInstance().
                getObjectFromCache("LARGE_ORDER_NUMBER_LIST", new TypeToken<List<String>>() {
                }.getType());
        if (largeOrderNumbersList == null) {
            largeOrderNumbersList = new ArrayList<>();
        }
        largeOrderNumbersList.add(mDeliveryOrderResponse.getDisplayOrderNumber());
        LocalDataManager.getSharedInstance().addObjectToCache("LARGE_ORDER_NUMBER_LIST", largeOrderNumbersList, DeliveryHelper.getLargeOrderListExpireTime());
    }

    private void getCustomerDeliveryOrderFromOrderNumber() {
        // An empty order number leaves mCustomerDeliveryOrder unchanged.
        if (AppCoreUtils.isEmpty(mOrderNumber)) {
            return;
        }
        mCustomerDeliveryOrder = (CustomerDeliveryOrder) LocalDataManager.getSharedInstance().getObjectFromCache(mOrderNumber, new TypeToken<CustomerDeliveryOrder>() {
        }.getType());
    }

    @Override
    public void onStop() {
        // Only the adapter countdowns stop here; status polling keeps running until onDestroy.
        super.onStop();
        // cancel the timer if fragment is not visible (i.e onStop() is triggered)
        if (mOrderReceiptListAdapter != null) {
            mOrderReceiptListAdapter.cancelTimeCount();
        } else if (receiptFromAllOrdersAdapter != null) {
            receiptFromAllOrdersAdapter.cancelTimeCount();
        }
    }

    /**
     * Queries with the history order's number when one is present, otherwise with mOrderNumber.
     * The result always arrives through mDeliveryStatusListener and handler message kind 1.
     */
    public void fetchDeliveryStatus() {
        if (null != mRecentOrderStatus) {
            DeliveryHelper.getDeliveryStatusForOrderNumber(mActivity, mRecentOrderStatus.getCustomerOrder().getOrderNumber(), mDeliveryStatusListener);
        } else {
            DeliveryHelper.getDeliveryStatusForOrderNumber(mActivity, mOrderNumber, mDeliveryStatusListener);
        }
    }

    private String getEDTime(final Date pickUpDate) {
        // offset is the absolute epoch time in milliseconds of pickUpDate, not a duration.
        long offset = pickUpDate.getTime();
        return OrderHelper.getEstimatedDeliveryTime(getActivity(), offset);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching on every resume, in addition to the timer, means a returning user sees fresh
        // status without waiting up to three minutes.
        fetchDeliveryStatus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stop the periodic status fetch
        if ((null != mHandler) && (null != mDelayedOrderStatusFetch)) {
            mHandler.removeCallbacks(mDelayedOrderStatusFetch);
        }
    }

    private void trackClickOnDetails() {
        // Status 0 and 5 leave the tracked status text empty.
        String track = "";
        if (status == 1) {
            track = getString(R.string.receive_order);
        } else if (status == 2) {
            track = getString(R.string.preparing_meal);
        } else if (status == 3) {
            track = getString(R.string.order_deliver);
        } else if (status == 4) {
            track = getString(R.string.order_finish);
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("EVENT_NAME", "wysxx_ddxq");
        map.put("songcanzhuangtai", mOrderNumber);
        map.put("zhuangtai", track);
        AnalyticsArgs args = new AnalyticsArgs.ArgBuilder().setJice(map).build();
        // Records a single event carrying the order number and the readable status text.
        Analytics.track(AnalyticType.Event, args);
    }

    public void refreshUI() {
        // Both adapters are checked, though initView builds only one of them.
        if (null != receiptFromAllOrdersAdapter) {
            receiptFromAllOrdersAdapter.setInvoiceStatusInProgress();
            receiptFromAllOrdersAdapter.notifyDataSetChanged();
        }
        if (null != mOrderReceiptListAdapter) {
            mOrderReceiptListAdapter.setInvoiceStatusInProgress();
            mOrderReceiptListAdapter.notifyDataSetChanged();
        }
    }
}
