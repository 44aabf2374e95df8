package com.ralnotra.mcdcoreapp.order.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.google.gson.internal.LinkedTreeMap;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivityExtended;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.home.adapter.MenuSubRecyclerAdapter;
import com.ralnotra.mcdcoreapp.home.adapter.PaymentAdapter;
import com.ralnotra.mcdcoreapp.order.activity.OrderActivity;
import com.ralnotra.mcdcoreapp.order.presenter.OrderSummaryPresenter;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.mcdcoreapp.order.view.DatePicker;
import com.ralnotra.mcdcoreapp.order.view.MRecyclerView;
import com.ralnotra.mcdcoreapp.order.view.OrderSummaryView;
import com.ralnotra.mcdcoreapp.payment.alipay.PayResult;
import com.ralnotra.mcdcoreapp.payment.interfaces.PaymentOperationCallback;
import com.ralnotra.mcduikit.widget.McDScrollView;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerProfile;
import com.ralnotra.sdk.modules.models.CustomerAddress;
import com.ralnotra.sdk.modules.models.LocalPromotion;
import com.ralnotra.sdk.modules.models.Order;
import com.ralnotra.sdk.modules.models.OrderOffer;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.modules.models.OrderResponse;
import com.ralnotra.sdk.modules.models.PaymentCard;
import com.ralnotra.sdk.modules.models.PaymentMethod;
import com.ralnotra.sdk.modules.ordering.OrderingModule;
import com.ralnotra.sdk.modules.promotion.PromoModule;
import com.ralnotra.sdk.modules.storelocator.Store;
import com.ralnotra.sdk.services.configuration.Configuration;
import com.ralnotra.sdk.services.data.LocalDataManager;
import com.ralnotra.sdk.services.network.RequestManager;
import com.ralnotra.sdk.services.network.RequestManagerServiceConnection;
import com.ralnotra.sdk.sso.model.OfferInfo;
import com.ralnotra.sdk.utils.DateUtils;
import com.ralnotra.sdk.utils.ListUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class OrderSummaryFragment extends McDBaseFragment implements View.OnClickListener,
        McDBaseActivityExtended.OrderSummaryListener, DatePicker.DatePickerStatusListener, OrderSummaryView {
    public static final int REQ_CODE = 60235;
    public static final int REQ_CODE_INSIDE_FLOW = 60236;
    private static final int LOBBY_LOCATION_ID = 2;
    private static final int DELIVERY_LOCATION_ID = 4;
    private static final String TAG = "OrderSummaryFragment";
    private static final String CONFIG_FOOD_MENU = "urls.food_menu_beverage.zh_url";
    static final int CVV_ERROR_CODE = -6023;
    private ImageView mDeliverySelectedCheck;
    protected RequestManagerServiceConnection mServiceConnection;
    private List<PaymentMethod> availablePaymentMethod;
    protected int mRetryMax;
    protected int mRetryCount;
    protected boolean isSelect = false;
    protected boolean isDelivery;
    private boolean mIsUpsellShown;
    protected OrderSummaryPresenter mOrderSummaryPresenter;
    private boolean mIsFromError;
    protected LinearLayoutManager layoutManager;
    protected OrderResponse mOrderResponse;
    private boolean mIsPopUpTriggered;
    protected String mErrorCode;
    private boolean mIsCashSelected;
    protected String mPickupOrderType;
    private RelativeLayout deliveryAsapLayout;
    private RelativeLayout deliverySelectedLayout;
    private ImageView mNotSupportEnv;

    private int mPopFragmentStackCount = 0;
    protected String mBalance = "0";
    private McDTextView mDeliveryAddressTxt;
    protected McDScrollView mcDScrollView;
    protected SwipeRefreshLayout mRefreshLayout;
    protected int retryCount = 0;
    private int totalQuantity = 0;
    private boolean isSupport = false;
    private ImageView mDeliveryAsapCheck;
    protected String secretFreeStatus;
    protected AlertDialog dialog;
    protected PopupWindow backPopWindow;
    private RelativeLayout mDeliveryAddress;
    protected McDBaseActivity mActivity;
    protected LayoutInflater mInflater;
    private McDTextView mDeliveryAsapContent;
    private McDTextView mDeliverySelectedContent;
    private RelativeLayout mMoreRequirementContainer;
    private McDTextView mDeliveryNameTxt;
    private McDTextView mDeliveryPhoneTxt;
    private View mCouponUI;
    private FrameLayout addressFl;
    private McDTextView serviceDescTv;
    private CustomerProfile profile;
    private ImageView mSupportEnv;
    protected String amountWeBank = "0";
    private Date deliveryDate;
    protected MRecyclerView paymentMethodRv;
    protected PaymentAdapter paymentAdapter;
    protected List<OrderProduct> mProducts;
    protected boolean mPayBlock = false;
    private int mCurrentPODFlow;
    protected OrderActivity mOrderActivity;
    protected MenuSubRecyclerAdapter suAdapter;
    protected PaymentMethod mPaymentMethod;
    private List<OrderProduct> mOrderProducts;
    private CustomerAddress mCustomerAddress;
    private Store mPODStore;
    private String mItemClickedName;
    private RelativeLayout mRequireReceiptContainer;
    private McDTextView requirementFl;

    private OfferInfo pickupOffer;
    private RelativeLayout mLoginContainer;
    private McDTextView mLoginRegisterButton;
    protected PaymentCard mPreferredPaymentCard;
    protected LocalPromotion activePromo;
    protected List<OrderOffer> mOffers;
    private Order.QRCodeSaleType mQRCodeSaleType;
    protected LinearLayout mProductLayout;
    protected McDTextView mSubtotalTxt;
    protected McDTextView mPrice;
    protected McDTextView mPayButton;
    protected ImageView mPayButtonArrow;
    protected LinearLayout goPaymentLayout;

    /**
     * Clears both saved delivery cache entries and the saved delivery address together, so a later
     * order does not pick up part of this delivery's data.
     */
    public static void removeDeliveryOrderCaches() {
        LocalDataManager.getSharedInstance().deleteObjectFromCache("SAVED_DELIVERY_DATE");
        LocalDataManager.getSharedInstance().deleteObjectFromCache("SAVED_DELIVERY_INFO");
        OrderHelper.clearSavedDeliveryAddress();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        return inflater.inflate(R.layout.fragment_cn_order_summary_new, container, false);
    }

    /**
     * The order of these steps matters. mActivity must be set before fetchArguments() reads its
     * intent. initViews() must run before setData(), refreshAsap() and the listener setup, which
     * use the views it finds.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppCoreUtils.hideKeyboard(getActivity());
        mRetryMax = Configuration.getSharedInstance().getIntForKey("modules.Finalization.retryAttempts");
        mActivity = (McDBaseActivity) getActivity();
        mServiceConnection = RequestManager.register(McDonalds.getContext());
        // The order mode is read once here. Offer filtering and promo store selection both rely on
        // this cached value.
        isDelivery = OrderingManager.getInstance().getCurrentOrder().isDelivery();
        mCustomerAddress = OrderHelper.getSelectedDeliveryAddress();
        availablePaymentMethod = getAllAvailablePaymentMethod();
        fetchArguments();
        initViews(view);
        mOrderSummaryPresenter = new OrderSummaryPresenter(this);
        // A preferred card is read only for a logged-in user. For a guest, mPreferredPaymentCard
        // stays null.
        if (AccountHelper.isUserLoggedIn()) {
            mPreferredPaymentCard = ((McDBaseActivity) getActivity()).getPreferredPaymentCard();
        }
        setData();
        refreshAsap();
        mIsCashSelected = ((McDBaseActivity) getActivity()).isCashPaymentSelected();
        mDeliveryAddress.setOnClickListener(this);
        mRequireReceiptContainer.setOnClickListener(this);
        mMoreRequirementContainer.setOnClickListener(this);
        mPayButton.setOnClickListener(this);
        mLoginRegisterButton.setOnClickListener(this);

        onScrollChanged();
    }

    /**
     * This method is called once, from onViewCreated. Each call would add one more scroll listener
     * to the view tree observer.
     */
    protected void onScrollChanged() {
        if (mcDScrollView != null) {
            mcDScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    if (mRefreshLayout != null) {
                        // Pull-to-refresh is allowed only when the scroll view is at the very top.
                        // Otherwise a downward drag in the middle of the page would start a
                        // refresh instead of scrolling.
                        mRefreshLayout.setEnabled(mcDScrollView.getScrollY() == 0);
                    }
                }
            });
        }
        // Swipe-to-refresh clears its spinner at once and then starts the reloads. Their results
        // come back later through callbacks, not through this indicator.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mRefreshLayout.setRefreshing(false);
                refresh();
            }
        });
    }

    /**
     * Refreshes the delivery time, the offers and the payment list, then redraws the payment list.
     * The result of getAllAvailablePaymentMethod is not stored here, so availablePaymentMethod
     * keeps the value it was given in onViewCreated.
     */
    protected void refresh() {
        refreshAsap();
        getOffers();

        getAllAvailablePaymentMethod();
        paymentAdapter.notifyDataSetChanged();
    }

    /**
     * The store is looked up only when the current order has a store id. For an ASAP (normal)
     * delivery order, the expected delivery time comes from the store. For a scheduled delivery
     * order, the date already chosen on the order is shown instead. Pickup orders change nothing
     * here.
     */
    private void refreshAsap() {
        Order currentOrder = OrderingManager.getInstance().getCurrentOrder();
        if (currentOrder != null && !TextUtils.isEmpty(currentOrder.getStoreId())) {
            List<String> list = new ArrayList<>();
            list.add(currentOrder.getStoreId());
            OrderingModule moduleObj = (OrderingModule) ModuleManager.getModule("Ordering");
            moduleObj.getStoreFromList(list, new AsyncListener() {
                @Override
                public void onResponse(Object o, AsyncToken asyncToken, AsyncException e) {
                    onStoreLoaded((Store) o, asyncToken, e);
                }

                // This runs asynchronously, when the lookup finishes. currentOrder is the order
                // captured when the lookup started, but the scheduled date is read again from
                // OrderingManager at this point.
                public void onStoreLoaded(Store store, AsyncToken asyncToken, AsyncException exception) {
                    if (currentOrder.isDelivery()) {
                        if (currentOrder.isNormalOrder()) {
                            if (store != null) {
                                setDeliveryAsapDate(store.getExpectedDeliveryTime());
                            }
                        } else {
                            // This also writes the fragment field deliveryDate, so the picker
                            // state follows the order after a refresh.
                            deliveryDate = OrderingManager.getInstance().getCurrentOrder().getDeliveryDate();
                            if (deliveryDate != null) {
                                // Show the selected delivery time
                                String deliveryDateTimeSelected = DateUtils.formatDate(deliveryDate, "yyyy-MM-dd HH:mm", Locale.CHINESE);
                                mDeliverySelectedContent.setText(deliveryDateTimeSelected);
                                mDeliverySelectedContent.setVisibility(View.VISIBLE);
                                mDeliverySelectedCheck.setImageResource(R.drawable.small_tick_yellow);
                                deliverySelectedLayout.setBackgroundResource(R.drawable.btn_customization_selected_new);
                            }
                        }
                    }
                }
            });
        }
    }

    protected void fetchArguments() {
        // getIntent from the activity
        Intent intent = mActivity.getIntent();
        // Both extras default to false or 0 when the activity was started without them.
        mIsFromError = intent.getBooleanExtra("FOUNDATIONAL_CHECK_IN_ERROR", false);
        mCurrentPODFlow = intent.getIntExtra("from key", 0);

        // getArguments from the fragment
        if (getArguments() != null) {
            mPODStore = (Store) getArguments().getSerializable("SAVED_PICKUP_STORE");
            // Fragment arguments take priority over the activity intent. When arguments are
            // present, "from key" is read again and overwrites the intent value, and it falls back
            // to 0 if the key is missing.
            mCurrentPODFlow = getArguments().getInt("from key");
        }
    }

    private void initViews(View view) {
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
        mcDScrollView = (McDScrollView) view.findViewById(R.id.fragment_order_summary_scroll_view);
        mDeliveryAddress = (RelativeLayout) view.findViewById(R.id.delivery_address);
        mDeliveryAddressTxt = (McDTextView) view.findViewById(R.id.delivery_address_text);
        mDeliveryNameTxt = (McDTextView) view.findViewById(R.id.mcd_name);
        mDeliveryPhoneTxt = (McDTextView) view.findViewById(R.id.mcd_phone);
        mCouponUI = view.findViewById(R.id.coupon_ui);
        mLoginContainer = (RelativeLayout) view.findViewById(R.id.login_container);
        mLoginRegisterButton = (McDTextView) view.findViewById(R.id.register_login);
        mProductLayout = (LinearLayout) view.findViewById(R.id.product_details);
        mSubtotalTxt = (McDTextView) view.findViewById(R.id.subtotal_value);
        mRequireReceiptContainer = (RelativeLayout) view.findViewById(R.id.require_receipt_container);
        mMoreRequirementContainer = (RelativeLayout) view.findViewById(R.id.more_requirement_container);
        mPrice = (McDTextView) view.findViewById(R.id.bottom_left_text);
        mPayButton = (McDTextView) view.findViewById(R.id.bottom_right_text);
        mPayButtonArrow = (ImageView) view.findViewById(R.id.bottom_right_arrow);
        goPaymentLayout = (LinearLayout) view.findViewById(R.id.go_payment_layout);
        requirementFl = (McDTextView) view.findViewById(R.id.fl_requirement);
        paymentMethodRv = (MRecyclerView) view.findViewById(R.id.rv_payment_method);
        addressFl = (FrameLayout) view.findViewById(R.id.fl_address);
        mSupportEnv = (ImageView) view.findViewById(R.id.support_env);
        mNotSupportEnv = (ImageView) view.findViewById(R.id.not_support_env);
        mSupportEnv.setOnClickListener(this);
        mNotSupportEnv.setOnClickListener(this);
        serviceDescTv = (McDTextView) view.findViewById(R.id.service_desc);
        serviceDescTv.setOnClickListener(this);
        // The pay button starts disabled, before any data is loaded.
        disablePayButton();
        initDayPartView(view);
        initOfferView(view);
        Order currentOrder = OrderingManager.getInstance().getCurrentOrder();

        // The delivery toolbar title is set only when the order has items and is a delivery order.
        if (!currentOrder.isEmpty()) {
            if (currentOrder.isDelivery()) {
                mActivity.showToolBarTitle(R.string.mcd_delivery, R.string.mcd_delivery_place_order);
            }
        }
        processActivePromo();
        // Logged-in users see the address area instead of the login prompt. Guests keep the
        // default visibility set by the layout.
        if (AccountHelper.isUserLoggedIn()) {
            mLoginContainer.setVisibility(View.GONE);
            addressFl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A delivery order uses the order's delivery store, and any other order uses the current
     * store. The promo result arrives asynchronously, so activePromo stays unset until the
     * callback fires, and it is set to whatever value the callback delivers.
     */
    protected void processActivePromo() {
        PromoModule promoModule = (PromoModule) ModuleManager.getModule("Promo");

        Store store;
        if (isDelivery) {
            OrderingManager orderingManager = OrderingManager.getInstance();
            Order currentOrder = orderingManager.getCurrentOrder();
            store = currentOrder.getDeliveryStore();
        } else {
            store = OrderHelper.getCurrentStore();
        }
        promoModule.processActivePromo(OrderingManager.getInstance().getCurrentOrder(), store, new AsyncListener() {
            @Override
            public void onResponse(Object object, AsyncToken asyncToken, AsyncException e) {
                onPromoProcessed((LocalPromotion) object, asyncToken, e);
            }

            public void onPromoProcessed(LocalPromotion promo, AsyncToken token, AsyncException error) {
                activePromo = promo;
            }
        });
    }

    /**
     * This replaces the coupon container that the offers handler shows and hides.
     */
    protected void setCouponUI(View couponUI) {
        mCouponUI = couponUI;
    }

    protected void initOfferView(View view) {
        mOfferRecyclerView = (RecyclerView) view.findViewById(R.id.rv_coupon);
        suAdapter = new MenuSubRecyclerAdapter();
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mOfferRecyclerView.setLayoutManager(layoutManager);
        mOfferRecyclerView.setAdapter(suAdapter);
        suAdapter.setOnMenuItemClickListener(new MenuSubRecyclerAdapter.OnMenuItemClickListener() {
            @Override
            public void onItemClick() {

            }

            @Override
            public void onOfferDetails(OfferInfo offer) {
                mActivity.launchMyCardActivity(offer, isDelivery, true);
            }
        });
    }

    private void initDayPartView(View view) {
        deliveryAsapLayout = (RelativeLayout) view.findViewById(R.id.delivery_asap_layout);
        mDeliveryAsapContent = (McDTextView) view.findViewById(R.id.delivery_asap_content);
        mDeliveryAsapCheck = (ImageView) view.findViewById(R.id.delivery_asap_check);
        deliverySelectedLayout = (RelativeLayout) view.findViewById(R.id.delivery_selected_layout);
        mDeliverySelectedContent = (McDTextView) view.findViewById(R.id.delivery_selected_content);
        mDeliverySelectedCheck = (ImageView) view.findViewById(R.id.delivery_selected_check);

        deliveryAsapLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Choosing ASAP clears any scheduled time before switching, so the earlier choice
                // is not carried over.
                deliveryDate = null;
                switchToAsap();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        deliverySelectedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                DatePicker datePicker = new DatePicker(getActivity(), OrderSummaryFragment.this);
                datePicker.show();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    // Callback for third-party payment results.
    private PaymentOperationCallback<PayResult> mThirdPartyPaymentCallback = new PaymentOperationCallback() {
        @Override
        public void onSuccess(Object o, AsyncToken asyncToken) {
            handlePaymentResult((PayResult) o, asyncToken);
        }

        @Override
        public void onError(AsyncException e) {
            // On an error, the pay button is restored to match the current selection state, and an
            // error dialog is shown, but only while the activity is still alive.
            if (isActivityAlive()) {
                if (!isSelect) {
                    btnPaySelect(R.color.text_pay_no_select, false);
                } else if (isSelect) {
                    btnPaySelect(R.color.mcd_yellow, true);
                }
                showThirdPartyPaymentErrorDialog();
            }
        }

        // On cancel, the pay button is restored the same way and the order is cancelled. There is
        // no activity-alive check on this path.
        @Override
        public void onCancelled() {
            if (!isSelect) {
                btnPaySelect(R.color.text_pay_no_select, false);
            } else if (isSelect) {
                btnPaySelect(R.color.mcd_yellow, true);
            }
            cancelOrder();
        }

        // Checkout continues here only for delivery orders. For any other order type, a successful
        // payment takes no further step in this callback.
        public void handlePaymentResult(PayResult result, AsyncToken token) {
            if (OrderingManager.getInstance().getCurrentOrder().isDelivery()) {
                checkout();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stored payment id is cleared each time the fragment is created, so an id left over
        // from an earlier session is not reused.
        OrderHelper.setPaymentId("");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Tells the presenter the view is alive, so its callbacks can update this view.
        mOrderSummaryPresenter.setViewAlive(true);
    }

    protected RecyclerView mOfferRecyclerView;
    protected McDTextView productPrice;

    protected LinkedTreeMap<Integer, Object> mDisplayOffers = new LinkedTreeMap();
    protected List<OfferInfo> mPODOffers = new ArrayList();
    private View offerView = null;

    /**
     * Offers are published on message 0. The map holds customer offers at key 1 and personalized
     * offers at key 2, and each of those is keyed by "Delivery" or "Pickup". Only the list for the
     * current order mode is kept, and customer offers come before personalized ones in mPODOffers.
     */
    protected Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // The message can arrive after the activity is gone, so the view work here
                    // runs only while it is still alive.
                    if (isActivityAlive() && mDisplayOffers != null) {
                        // mPODOffers is rebuilt from scratch on every message, so the same offer
                        // is not appended twice when offers are reloaded.
                        mPODOffers.clear();
                        LinkedTreeMap<String, List<OfferInfo>> customerOffers = (LinkedTreeMap<String, List<OfferInfo>>) mDisplayOffers.get(1);
                        LinkedTreeMap<String, List<OfferInfo>> personalizedOffers = (LinkedTreeMap<String, List<OfferInfo>>) mDisplayOffers.get(2);
                        if (customerOffers != null && customerOffers.size() > 0) {
                            List<OfferInfo> list;
                            if (isDelivery) {
                                list = filterValidOffers(customerOffers.get("Delivery"));
                            } else {
                                list = filterValidOffers(customerOffers.get("Pickup"));
                            }
                            if (!ListUtils.isEmpty(list)) {
                                mPODOffers.addAll(list);
                            }
                        }
                        if (personalizedOffers != null && personalizedOffers.size() > 0) {
                            List<OfferInfo> list;
                            if (isDelivery) {
                                list = filterValidOffers(personalizedOffers.get("Delivery"));
                            } else {
                                list = filterValidOffers(personalizedOffers.get("Pickup"));
                            }
                            if (!ListUtils.isEmpty(list)) {
                                mPODOffers.addAll(list);
                            }
                        }
                        // The adapter is refreshed even when the list is empty, so a reload that
                        // returns no offers clears the coupons that were shown before.
                        suAdapter.refreshDataChanged(mPODOffers, null);
                        // The coupon section is shown only when at least one offer remains after
                        // filtering for the current order mode.
                        if (!ListUtils.isEmpty(mPODOffers)) {
                            mCouponUI.setVisibility(View.VISIBLE);
                        } else {
                            mCouponUI.setVisibility(View.GONE);
                        }
                    }
                    break;
            }
        }
    };

}
