/*
 * Shows the order summary screen: basket rows for products, promotion products, the delivery fee
 * and offers, the total, the delivery-time choice, the address and the payment methods, and it
 * drives payment and checkout. All data lives on the shared current Order from OrderingManager;
 * most handlers change that order and then call addProductAndOfferToBasket and setPrice to redraw
 * rows and totals. Pressing pay runs a chain of gates, a store check, an upsell offer and an
 * employee-offer check, then a totalize call whose response leads to check-in or to out-of-stock,
 * price-change or error dialogs. Delivery orders go on through DeliveryHelper payment launchers
 * and a CMA checkout that retries on -1628; pickup and POD flows go through OrderSummaryPresenter
 * and foundational check-in. Results from other screens come back through onActivityResult under
 * the request codes the launchers set.
 */
package com.ralnotra.mcdcoreapp.order.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import cn.bramelio.mcbalancecard.plugin.api.model.AccQueryResp;
import cn.bramelio.mcbalancecard.plugin.api.model.OnlinePayResp;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.account.util.AccountHelperExtended;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivityExtended;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.util.AnalyticsUtil;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.common.util.LocationUtil;
import com.ralnotra.mcdcoreapp.common.util.ToastUtil;
import com.ralnotra.mcdcoreapp.config.ServerConfig;
import com.ralnotra.mcdcoreapp.home.activity.ScanWebViewActivity;
import com.ralnotra.mcdcoreapp.home.adapter.MenuSubRecyclerAdapter;
import com.ralnotra.mcdcoreapp.home.adapter.PaymentAdapter;
import com.ralnotra.mcdcoreapp.offer.model.OfferHelper;
import com.ralnotra.mcdcoreapp.order.activity.OrderActivity;
import com.ralnotra.mcdcoreapp.order.activity.OrderDeliveryConfirmActivity;
import com.ralnotra.mcdcoreapp.order.activity.OrderPODSelectionActivity;
import com.ralnotra.mcdcoreapp.order.activity.OrderPostCheckOutActivity;
import com.ralnotra.mcdcoreapp.order.activity.OrderRequirementActivity;
import com.ralnotra.mcdcoreapp.order.activity.OrderSentActivity;
import com.ralnotra.mcdcoreapp.order.adapter.UpsellAdapter;
import com.ralnotra.mcdcoreapp.order.listener.OrderFulfillmentSettingListener;
import com.ralnotra.mcdcoreapp.order.model.SpecialProductJsonRequest;
import com.ralnotra.mcdcoreapp.order.model.SpecialProductJsonResponse;
import com.ralnotra.mcdcoreapp.order.presenter.OrderSummaryPresenter;
import com.ralnotra.mcdcoreapp.order.services.McDAlarmCallbackService;
import com.ralnotra.mcdcoreapp.order.util.CheckInFlowHelper;
import com.ralnotra.mcdcoreapp.order.util.DeliveryHelper;
import com.ralnotra.mcdcoreapp.order.util.FoundationalOrderManager;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.mcdcoreapp.order.util.PriceUtil;
import com.ralnotra.mcdcoreapp.order.util.ProductHelper;
import com.ralnotra.mcdcoreapp.order.view.DatePicker;
import com.ralnotra.mcdcoreapp.order.view.MRecyclerView;
import com.ralnotra.mcdcoreapp.order.view.OrderDayPartSwithView;
import com.ralnotra.mcdcoreapp.order.view.OrderSummaryView;
import com.ralnotra.mcdcoreapp.payment.alipay.PayResult;
import com.ralnotra.mcdcoreapp.payment.interfaces.PaymentOperationCallback;
import com.ralnotra.mcdcoreapp.payment.wallet.McWalletModule;
import com.ralnotra.mcduikit.widget.McDScrollView;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.connectors.middleware.MWException;
import com.ralnotra.sdk.connectors.middleware.model.MWLocation;
import com.ralnotra.sdk.connectors.middleware.model.MWOrderViewResult;
import com.ralnotra.sdk.connectors.middleware.response.MWDeliveryCheckOutResponse;
import com.ralnotra.sdk.connectors.middleware.response.MWLookupOrderResponse;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.customer.CustomerProfile;
import com.ralnotra.sdk.modules.models.AddressType;
import com.ralnotra.sdk.modules.models.Choice;
import com.ralnotra.sdk.modules.models.CustomerAddress;
import com.ralnotra.sdk.modules.models.LocalPromotion;
import com.ralnotra.sdk.modules.models.Order;
import com.ralnotra.sdk.modules.models.OrderOffer;
import com.ralnotra.sdk.modules.models.OrderOfferProduct;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.modules.models.OrderResponse;
import com.ralnotra.sdk.modules.models.OrderView;
import com.ralnotra.sdk.modules.models.PaymentCard;
import com.ralnotra.sdk.modules.models.PaymentMethod;
import com.ralnotra.sdk.modules.models.PointOfDistribution;
import com.ralnotra.sdk.modules.models.Product;
import com.ralnotra.sdk.modules.models.PromoProduct;
import com.ralnotra.sdk.modules.models.TimeRestriction;
import com.ralnotra.sdk.modules.ordering.OrderManager;
import com.ralnotra.sdk.modules.ordering.OrderingModule;
import com.ralnotra.sdk.modules.promotion.PromoModule;
import com.ralnotra.sdk.modules.storelocator.MenuTypeCalendarItem;
import com.ralnotra.sdk.modules.storelocator.Store;
import com.ralnotra.sdk.sensors.SensorsAnalyticsHelper;
import com.ralnotra.sdk.sensors.modules.BasePresetModule;
import com.ralnotra.sdk.services.analytics.AnalyticType;
import com.ralnotra.sdk.services.analytics.Analytics;
import com.ralnotra.sdk.services.analytics.AnalyticsArgs;
import com.ralnotra.sdk.services.configuration.Configuration;
import com.ralnotra.sdk.services.data.LocalDataManager;
import com.ralnotra.sdk.services.network.RequestManager;
import com.ralnotra.sdk.services.network.RequestManagerServiceConnection;
import com.ralnotra.sdk.sso.CustomCenter;
import com.ralnotra.sdk.sso.model.Conditions;
import com.ralnotra.sdk.sso.model.EmployeeInfo;
import com.ralnotra.sdk.sso.model.GiftInfo;
import com.ralnotra.sdk.sso.model.MemberDetail;
import com.ralnotra.sdk.sso.model.MemberDetailResponse;
import com.ralnotra.sdk.sso.model.OfferInfo;
import com.ralnotra.sdk.sso.model.SaleAmountConditions;
import com.ralnotra.sdk.sso.model.UserInfo;
import com.ralnotra.sdk.utils.DateUtils;
import com.ralnotra.sdk.utils.ListUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class OrderSummaryFragment extends McDBaseFragment implements View.OnClickListener,
        McDBaseActivityExtended.OrderSummaryListener, DatePicker.DatePickerStatusListener, OrderSummaryView {
    /**
     * Request code tied to ECP exception handling; the same value is passed as a literal to
     * handleECPException in handleExceptionOnResponse, so the two must stay equal if either
     * changes.
     */
    public static final int REQ_CODE = 60235;
    /**
     * Request code for the inside (lobby) check-in flow. proceedToCvv and
     * CheckInFlowHelper.handleCheckedOutOrderResponse receive it as a literal, and
     * onActivityResult routes the same value to handleResultForInsideFlow, so these places must
     * agree.
     */
    public static final int REQ_CODE_INSIDE_FLOW = 60236;
    /**
     * Store location IDs whose payment methods apply to an order: getPaymentMethodIds compares
     * each store location's ID with 2 for in-store orders and with 4 for delivery orders, using
     * the same numbers as these constants.
     */
    private static final int LOBBY_LOCATION_ID = 2;
    private static final int DELIVERY_LOCATION_ID = 4;
    private static final String TAG = "OrderSummaryFragment";
    /**
     * Configuration key of the service-information page URL; onClick reads the same key when the
     * service description is tapped and passes the URL to ScanWebViewActivity.
     */
    private static final String CONFIG_FOOD_MENU = "urls.food_menu_beverage.zh_url";
    /**
     * ECP result code that handleExceptionOnResponse keeps out of its payment-error branch, so an
     * error with this code reaches handleECPException instead of reopening checkout for payment.
     */
    static final int CVV_ERROR_CODE = -6023;

    private ImageView mDeliverySelectedCheck;
    protected RequestManagerServiceConnection mServiceConnection;
    private List<PaymentMethod> availablePaymentMethod;
    /**
     * Upper bound for -1628 retries in both checkout and lookupOrderAndContinue. It is read from
     * configuration in onViewCreated, before any checkout can start.
     */
    protected int mRetryMax;

    /**
     * Retry counter shared by checkout and the order lookup. Each path increments it after
     * scheduling another attempt and resets it to 0 as soon as it stops retrying, whether with
     * success or an error.
     */
    protected int mRetryCount;
    /**
     * True while the pay button is enabled, meaning a payment method is selected and an
     * environment option was answered. Error, cancel and totalize paths read it to put the button
     * back into that state.
     */
    protected boolean isSelect = false;

    /**
     * Copied once from the current order in onViewCreated. It drives the delivery-fee row, the
     * store used for promotions, the offer channel ("Delivery" or "Pickup") and the delivery fee
     * added in totalValue.
     */
    protected boolean isDelivery;
    /**
     * Set when the upsell dialog is first shown, so the next pay press skips the upsell step and
     * goes straight to verifyEmployeeOffer.
     */
    private boolean mIsUpsellShown;
    protected OrderSummaryPresenter mOrderSummaryPresenter;

    private boolean mIsFromError;
    protected LinearLayoutManager layoutManager;
    protected OrderResponse mOrderResponse;

    /**
     * Makes checkLocation show the location dialog only once per fragment; a later call continues
     * with check-in even when location services are still off.
     */
    private boolean mIsPopUpTriggered;
    protected String mErrorCode;

    /**
     * Cash choice read from the host activity after setData; it feeds the check-in data and
     * decides whether the cash failure flow runs after makeOrderAndCheckIn.
     */
    private boolean mIsCashSelected;
    protected String mPickupOrderType;

    private RelativeLayout deliveryAsapLayout;

    private RelativeLayout deliverySelectedLayout;

    /**
     * Guard used by popOrderSummaryFragment so that one visit pops the back stack at most once,
     * even when several dialogs ask to leave; onResume resets it to 0.
     */
    private int mPopFragmentStackCount = 0;
    /**
     * Wallet balance as a decimal string. setWebank parses it with Double.valueOf, so it must
     * always hold a number; fetchBalance only replaces it with a non-empty balance from the wallet
     * query.
     */
    protected String mBalance="0";
    protected McDScrollView mcDScrollView;
    protected SwipeRefreshLayout mRefreshLayout;
    /**
     * Counts failed special-product fetches in checkEmployeeOffer. toCheckEmployeeOffer reads it
     * to decide between totalizing, one more check, or stopping.
     */
    protected int retryCount = 0;

    /**
     * Scratch sum rebuilt on every plus tap from product quantities plus the number of offers,
     * compared against the 99-item limit.
     */
    private int totalQuantity = 0;
    /**
     * Becomes true once either environment option is tapped; until then refreshPayButtonUI keeps
     * the pay button disabled and onClick refuses to pay.
     */
    private boolean isSupport = false;

    private ImageView mDeliveryAsapCheck;
    /**
     * Secret-free status from the wallet query; the value "SF01" switches the pay button text in
     * setWebank when the balance covers the total.
     */
    protected String secretFreeStatus;

    protected AlertDialog dialog;

    protected PopupWindow backPopWindow;
    private RelativeLayout mDeliveryAddress;

    protected McDBaseActivity mActivity;

    protected LayoutInflater mInflater;

    private McDTextView mDeliveryAsapContent;

    private McDTextView mDeliverySelectedContent;
    private RelativeLayout mMoreRequirementContainer;
	private McDTextView mDeliveryAddressTxt, mDeliveryNameTxt, mDeliveryPhoneTxt;
    private View mCouponUI;

    private FrameLayout addressFl;
    private McDTextView serviceDescTv;
    private CustomerProfile profile;
    private ImageView mNotSupportEnv, mSupportEnv;
    /**
     * Formatted order total produced by setPrice. setWebank compares it with the balance, and
     * preparePaymentForDelivery passes it as the amount of the in-app online payment.
     */
    protected String amountWeBank = "0";

    private Date deliveryDate;
    protected MRecyclerView paymentMethodRv;
    protected PaymentAdapter paymentAdapter;

    protected List<OrderProduct> mProducts;

    /**
     * Blocks a second online-pay launch while one is open; it is set just before openOnLinePay
     * runs and cleared as soon as that payment answers.
     */
    protected boolean mPayBlock = false;

    /**
     * Flow value taken from the intent and then, when present, from the fragment arguments. 0 is
     * the default flow; 1 and 2 select the inside and curbside POD branches in check-in handling.
     */
    private int mCurrentPODFlow;
    protected OrderActivity mOrderActivity;
    protected MenuSubRecyclerAdapter suAdapter;

    /**
     * Currently chosen payment method, taken from the adapter's selection or from a tapped row;
     * null until a method is selected.
     */
    protected PaymentMethod mPaymentMethod;
    /**
     * Product list copy refreshed on plus taps and after products that an employee offer cannot
     * cover are removed.
     */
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
     * Deletes the cached delivery date and delivery info and clears the saved delivery address.
     * checkoutDone calls it after a successful delivery checkout so the next order does not reuse
     * these values.
     */
    public static void removeDeliveryOrderCaches() {
        LocalDataManager.getSharedInstance().deleteObjectFromCache("SAVED_DELIVERY_DATE");
        LocalDataManager.getSharedInstance().deleteObjectFromCache("SAVED_DELIVERY_INFO");
        OrderHelper.clearSavedDeliveryAddress();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater is kept for later use, because the basket rows are inflated on each redraw
        // in addNormalProduct, addPromoProduct, addDeliveryFee and addOrderOffer.
        mInflater = inflater;
        return inflater.inflate(R.layout.fragment_cn_order_summary_new, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppCoreUtils.hideKeyboard(getActivity());
        // Read here, before any payment path can run, because checkout and the order lookup
        // compare mRetryCount against this bound.
        mRetryMax = Configuration.getSharedInstance().getIntForKey("modules.Finalization.retryAttempts");
        mActivity = (McDBaseActivity) getActivity();
        mServiceConnection = RequestManager.register(McDonalds.getContext());
        // Delivery flag copied once from the current order; the rest of the fragment reads this
        // field instead of asking the order again in several places.
        isDelivery = OrderingManager.getInstance().getCurrentOrder().isDelivery();
        mCustomerAddress = OrderHelper.getSelectedDeliveryAddress();
        availablePaymentMethod = getAllAvailablePaymentMethod();
        fetchArguments();
        // initViews must run before setData: setData binds paymentMethodRv, redraws mProductLayout
        // and calls setPrice, all of which use views found in initViews.
        initViews(view);
        mOrderSummaryPresenter = new OrderSummaryPresenter(this);
        if (AccountHelper.isUserLoggedIn()) {
            mPreferredPaymentCard = ((McDBaseActivity) getActivity()).getPreferredPaymentCard();
        }
        // setData draws the basket, prices and the payment list; refreshAsap then fills the
        // delivery-time rows once the store arrives asynchronously.
        setData();
        refreshAsap();
        // Read after setData so the cash choice reflects the host activity at the time the screen
        // is built; check-in preparation uses it later.
        mIsCashSelected = ((McDBaseActivity) getActivity()).isCashPaymentSelected();
        mDeliveryAddress.setOnClickListener(this);
        mRequireReceiptContainer.setOnClickListener(this);
        mMoreRequirementContainer.setOnClickListener(this);
        mPayButton.setOnClickListener(this);
        mLoginRegisterButton.setOnClickListener(this);

        // Pull-to-refresh is wired last because it needs both mcDScrollView and mRefreshLayout
        // from initViews.
        onScrollChanged();
    }

    protected void onScrollChanged() {
        if (mcDScrollView != null) {
            // Pull-to-refresh is enabled only while the scroll view sits at the very top (scrollY
            // 0), so a downward drag inside the page scrolls the content rather than starting a
            // refresh.
            mcDScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    if (mRefreshLayout != null) {
                        mRefreshLayout.setEnabled(mcDScrollView.getScrollY() == 0);
                    }
                }
            });
        }
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is cleared at once; refresh only starts asynchronous calls and does
                // not tie their completion to the spinner.
                mRefreshLayout.setRefreshing(false);
                refresh();
            }
        });
    }

    /**
     * Re-queries the delivery time and member offers, then redraws the payment list from the
     * adapter's current data.
     */
    protected void refresh() {
        refreshAsap();
        getOffers();

        getAllAvailablePaymentMethod();
        paymentAdapter.notifyDataSetChanged();
    }

    private void refreshAsap() {
        Order currentOrder = OrderingManager.getInstance().getCurrentOrder();
        // Without a current order or store ID no request is made. The store comes back
        // asynchronously, and currentOrder is captured here for use in the callback.
        if (currentOrder != null && !TextUtils.isEmpty(currentOrder.getStoreId())) {
            List<String> list = new ArrayList<>();
            list.add(currentOrder.getStoreId());
            OrderingModule moduleObj = (OrderingModule) ModuleManager.getModule("Ordering");
            moduleObj.getStoreFromList(list, new AsyncListener() {
                @Override
                public void onResponse(Object o, AsyncToken asyncToken, AsyncException e) {
                    onStoreLoaded((Store) o, asyncToken, e);
                }

                public void onStoreLoaded(Store store, AsyncToken asyncToken, AsyncException exception) {
                    // Only delivery orders change the rows. Normal delivery orders show the
                    // store's expected ASAP time; advance orders show the date already stored on
                    // the order and mark that row selected, leaving it unchanged when no date is
                    // set.
                    if (currentOrder.isDelivery()) {
                        if (currentOrder.isNormalOrder()) {
                            if (store != null) {
                                setDeliveryAsapDate(store.getExpectedDeliveryTime());
                            }
                        } else {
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

    /**
     * Intent extras are read first; when fragment arguments exist, their "from key" value replaces
     * the intent's, and Bundle.getInt gives 0 when the key is absent. mPODStore is only set from
     * arguments.
     */
    protected void fetchArguments() {
        // getIntent from the activity
        Intent intent = mActivity.getIntent();
        mIsFromError = intent.getBooleanExtra("FOUNDATIONAL_CHECK_IN_ERROR", false);
        mCurrentPODFlow = intent.getIntExtra("from key", 0);

        // getArguments from the fragment
        if (getArguments() != null) {
            mPODStore = (Store) getArguments().getSerializable("SAVED_PICKUP_STORE");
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
        // The pay button starts disabled; refreshPayButtonUI enables it later once a method is
        // selected and an environment option is chosen.
        disablePayButton();
        initDayPartView(view);
        initOfferView(view);
        Order currentOrder = OrderingManager.getInstance().getCurrentOrder();

        // Only a non-empty delivery order changes the toolbar title to the delivery ordering
        // title.
        if (!currentOrder.isEmpty()) {
            if (currentOrder.isDelivery()) {
                mActivity.showToolBarTitle(R.string.mcd_delivery, R.string.mcd_delivery_place_order);
            }
        }
        processActivePromo();
        // Logged-in users see the address block instead of the login prompt; onActivityResult
        // repeats this switch after a successful login.
        if (AccountHelper.isUserLoggedIn()) {
            mLoginContainer.setVisibility(View.GONE);
            addressFl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Chooses the delivery store for delivery orders and the current store otherwise, then stores
     * the promotion reported by the Promo module in activePromo. Later cart-change checks pass
     * activePromo back to the module.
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
     * Lets subclasses supply a different coupon container; the offer handler toggles this view's
     * visibility depending on whether any offer survives filtering.
     */
    protected void setCouponUI(View couponUI) {
        mCouponUI = couponUI;
    }

    /**
     * Sets up the vertical coupon list. Tapping an offer's details opens the card screen with the
     * current delivery flag; plain item clicks do nothing.
     */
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

    /**
     * Binds the two delivery-time choices. The ASAP row clears the chosen date and runs
     * switchToAsap; the other row opens a DatePicker whose result arrives in onDateSelected of
     * this fragment.
     */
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
            // Hands the payment result to handlePaymentResult, which checks out only for delivery
            // orders; other orders do nothing here.
            handlePaymentResult((PayResult) o, asyncToken);
        }

        @Override
        public void onError(AsyncException e) {
            // When the activity is still alive, puts the pay button back into the state isSelect
            // records and shows the third-party payment error dialog.
            if (isActivityAlive()) {
                if (!isSelect) {
                    btnPaySelect(R.color.text_pay_no_select, false);
                } else if (isSelect) {
                    btnPaySelect(R.color.mcd_yellow, true);
                }
                showThirdPartyPaymentErrorDialog();
            }
        }

        @Override
        public void onCancelled() {
            // Restores the pay button the same way as onError and shows the cancellation dialog
            // through cancelOrder; btnPaySelect and cancelOrder each check that the activity is
            // alive themselves.
            if (!isSelect) {
                btnPaySelect(R.color.text_pay_no_select, false);
            } else if (isSelect) {
                btnPaySelect(R.color.mcd_yellow, true);
            }
            cancelOrder();
        }

        public void handlePaymentResult(PayResult result, AsyncToken token) {
            if (OrderingManager.getInstance().getCurrentOrder().isDelivery()) {
                checkout();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears any stored payment ID, so the delayed order query in onResume only fires for a
        // payment ID set after this fragment was created.
        OrderHelper.setPaymentId("");
    }

    @Override
    public void onStart() {
        super.onStart();
        // The presenter is marked alive here and not alive in onDetach; it already exists because
        // onViewCreated runs before onStart.
        mOrderSummaryPresenter.setViewAlive(true);
    }

    /**
     * Coupon list view; the handler fills its adapter with the filtered offers.
     */
    protected RecyclerView mOfferRecyclerView;


    /**
     * Price view of the most recently drawn promotion or offer row; isDisplayOfferPrice shows or
     * hides only this one view.
     */
    protected McDTextView productPrice;
    /**
     * Offer groups by source: key 1 holds the result of getOfferInfoForMemberCard and key 2 the
     * result of getOfferInfoForFreemud, each a map from channel ("Delivery" or "Pickup") to
     * offers.
     */
    protected LinkedTreeMap<Integer, Object> mDisplayOffers = new LinkedTreeMap<>();
    /**
     * Flattened, date-filtered offers for the current channel, rebuilt on every message 0 and
     * handed to the coupon adapter.
     */
    protected List<OfferInfo> mPODOffers = new ArrayList();
    /**
     * Row of the most recently drawn offer; several removal paths remove this view directly before
     * redrawing.
     */
    private View offerView = null;

    /**
     * Created with the looper of the thread that builds the fragment. getOffers sends message 0
     * from its network callbacks, so the coupon list is rebuilt on that thread.
     */
    protected Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Merges both groups in order, key 1 first, keeping only offers valid at the
                    // order's reference date for the current channel. The coupon block is hidden
                    // when nothing is left and shown otherwise.
                    if (isActivityAlive() && mDisplayOffers != null) {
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
                        suAdapter.refreshDataChanged(mPODOffers, null);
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

    @Override
    public void onResume() {
        super.onResume();
        // A fresh visit may pop the fragment once again, so the guard used by
        // popOrderSummaryFragment starts from 0.
        mPopFragmentStackCount = 0;
        // UI restrictions apply only when the host is OrderActivity and was started after a
        // foundational check-in error.
        boolean isFoundationalError = getActivity() instanceof OrderActivity
                && getActivity().getIntent().getBooleanExtra("FOUNDATIONAL_CHECK_IN_ERROR", false);
        if (isFoundationalError) {
            ((OrderActivity) (getActivity())).restrictUIIfRequired();
        }
        // Despite its name this flag is true for delivery orders; the payment-result handling,
        // address refresh and balance query below only run for delivery.
        boolean isTotalizePickup = OrderingManager.getInstance().getCurrentOrder().isDelivery();
        if (isTotalizePickup) {
            // WeChat payment result: 0 success, -2 cancelled by the user, -1 failed
            if (OrderHelper.getWechatPaymentResult() == 0) {
                // Each handled result marks third-party handling as done and resets the stored
                // result, so the delayed order query below does not fire and the same result is
                // not handled twice. Success continues straight to checkout.
                OrderHelper.setThirdPartyHandlingDone(true);
                OrderHelper.resetWechatPaymentResult();
                checkout();
            } else if (OrderHelper.getWechatPaymentResult() == -2) {
                OrderHelper.setThirdPartyHandlingDone(true);
                OrderHelper.resetWechatPaymentResult();
                if (isSelect == false) {
                    btnPaySelect(R.color.text_pay_no_select,false);
                } else {
                    btnPaySelect(R.color.mcd_yellow,true);
                }
                AppCoreUtils.hideKeyboard(getActivity());
                View view = mActivity.getLayoutInflater().inflate(R.layout.dialog_standard_twobutton,null,false);
                AppDialogUtils.showStandardTwoBtnDialog(mActivity,view,true,
                                "用户取消支付", mActivity.getString(R.string.location_allow_ok),
                        mActivity.getString(R.string.cancel),
                        new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                AppDialogUtils.hideAlertDialog();
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                AppDialogUtils.hideAlertDialog();
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                AnalyticsHelper.getAnalyticsHelper().trackEventForJICE("tc_yhqxzf");
            } else if (OrderHelper.getWechatPaymentResult() == -1) {
                OrderHelper.setThirdPartyHandlingDone(true);
                OrderHelper.resetWechatPaymentResult();
                if (isSelect == false) {
                    btnPaySelect(R.color.text_pay_no_select,false);
                } else {
                    btnPaySelect(R.color.mcd_yellow,true);
                }
                showThirdPartyPaymentErrorDialog();
            }
            // When a payment ID is pending, it is cleared first so later resumes do not repeat
            // this; after 1000 ms, if no payment result has been handled, the user is asked to
            // query the order status.
            final String paymentId = OrderHelper.getPaymentId();
            if (null != paymentId && !paymentId.isEmpty()) {
                OrderHelper.setPaymentId("");
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!OrderHelper.getThirdPartyHandlingDone()) {
                            showOrderQueryDialog(paymentId);
                        }
                    }
                }, 1000);
            }
        }
        // Rows and totals are rebuilt from the shared order every time the screen returns to the
        // foreground.
        addProductAndOfferToBasket();
        setPrice();
        if (isTotalizePickup) {
            // For delivery, re-reads the selected address, redraws it, and refreshes the wallet
            // balance for the pay button text.
            mCustomerAddress = OrderHelper.getSelectedDeliveryAddress();
            setAddress();
            fetchBalance();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an OrderActivity, since this cast throws otherwise. The fragment also
        // registers as the order-summary listener and, when the host implements it, keeps it as
        // the fulfillment setting listener.
        mOrderActivity = (OrderActivity) context;
        if (getActivity() instanceof McDBaseActivity) {
            ((McDBaseActivity) getActivity()).setOrderSummaryListener(this);
        }
        if (context instanceof OrderFulfillmentSettingListener) {
            fulfillmentSetting = (OrderFulfillmentSettingListener) context;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // Marks the presenter's view dead and unregisters from the host before detaching, so later
        // callbacks no longer reach this fragment.
        if (null != mOrderSummaryPresenter) {
            mOrderSummaryPresenter.setViewAlive(false);
        }
        if (getActivity() instanceof McDBaseActivity) {
            ((McDBaseActivity) getActivity()).setOrderSummaryListener(null);
        }
        super.onDetach();
    }

    /**
     * Only shown while the activity is alive. Both buttons run the same order lookup for the
     * payment ID and then close the dialog.
     */
    private void showOrderQueryDialog(final String paymentId) {
        if (isActivityAlive()){
            View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_standard_twobutton,null,false);
            AppDialogUtils.showStandardTwoBtnDialog(getActivity(),view,false,
                    getString(R.string.order_query_desc), getString(R.string.order_query_pos_msg), getString(R.string.order_query_neg_msg),
                    new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            lookupOrderAndContinue(paymentId);
                            AppDialogUtils.hideAlertDialog();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    },new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            lookupOrderAndContinue(paymentId);
                            AppDialogUtils.hideAlertDialog();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    }, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {

                        }
                    });
        }
    }

    /**
     * Looks up the order by the current user's name and the transaction ID; without a current
     * profile nothing happens.
     */
    private void lookupOrderAndContinue(final String transactionId) {
        CustomerModule customerModule = (CustomerModule) ModuleManager.getModule("Customer");
        CustomerProfile profile = customerModule.getCurrentProfile();
        if (profile != null) {
            OrderHelper.lookupOrder(profile.getUserName(), transactionId, new AsyncListener() {
                @Override
                public void onResponse(final Object o, final AsyncToken token, final AsyncException exception) {

                    final MWLookupOrderResponse response = (MWLookupOrderResponse) o;

                    handleLookupResponse(response, token, exception);
                }

                public void handleLookupResponse(final MWLookupOrderResponse response, final AsyncToken token, final AsyncException exception) {
                    // Results are ignored when the activity is gone or not in the foreground.
                    if (null != mActivity && mActivity.isActivityForeground()) {
                        // On code -1628 the lookup is retried up to mRetryMax times
                        if (null != exception) {
                            String stringCode = String.valueOf(exception.getErrorCode());
                            // Example with mRetryMax 3: three -1628 answers in a row each start
                            // one more lookup, raising mRetryCount to 3; a fourth -1628 resets it
                            // and shows the finalization error.
                            if (!TextUtils.isEmpty(stringCode) && stringCode.equals("-1628") && mRetryCount < mRetryMax) {
                                lookupOrderAndContinue(transactionId);
                                mRetryCount++;
                            } else {
                                mRetryCount = 0;
                                showFinalizationError(exception);
                            }
                        } else if (null != response) {
                            String stringCode = String.valueOf(response.getResultCode());
                            if (!TextUtils.isEmpty(stringCode) && stringCode.equals("-1628") && mRetryCount < mRetryMax) {
                                lookupOrderAndContinue(transactionId);
                                mRetryCount++;
                            } else if (response.getResultCode() != 1) {
                                mRetryCount = 0;
                                showWebankErrDialog(stringCode);
                            } else {
                                mRetryCount = 0;
                                if (response.getResultCode() == 1) {
                                    checkoutDone(response);
                                }
                            }
                        }
                    }
                }
            });

        }
    }


    /**
     * Writes the current order back through OrderManager, then clears and rebuilds every basket
     * row. Rows always come in this order: products, delivery fee, offers.
     */
    protected void addProductAndOfferToBasket() {
        Order order = OrderManager.getInstance().getCurrentOrder();
        OrderManager.getInstance().updateCurrentOrder(order);
        mProductLayout.removeAllViews();
        addProduct();
    }

    /**
     * Draws from mProducts as last captured, not from a fresh read. PromoProduct lines get an
     * activation toggle; other lines get plus and minus controls.
     */
    private void addProduct() {
        if (!ListUtils.isEmpty(mProducts)) {
            for (OrderProduct product : mProducts) {
                if (product instanceof PromoProduct) {
                    addPromoProduct((PromoProduct) product);
                } else if (product instanceof OrderProduct) {
                    addNormalProduct(product);
                }
            }
        }
        addDeliveryFee();
    }

    private void addNormalProduct(OrderProduct product) {
        Product productInfo = product.getProduct();
        View view = mInflater.inflate(R.layout.layout_cart_items, mProductLayout, false);
        McDTextView productNameText = (McDTextView) view.findViewById(R.id.shopping_cart_product_name);
        McDTextView productItemText = (McDTextView) view.findViewById(R.id.shopping_cart_product_item);
        McDTextView productPriceText = (McDTextView) view.findViewById(R.id.shopping_cart_product_price);
        McDTextView productQuantity = (McDTextView) view.findViewById(R.id.shopping_cart_product_quantity);
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.product_control_layout);
        ImageView imageView = (ImageView) view.findViewById(R.id.plus);
        ImageView minusImageView = (ImageView) view.findViewById(R.id.minus);
        relativeLayout.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(new PlusListener(product, productQuantity, productPriceText));
        minusImageView.setOnClickListener(new MinusListener(product, productQuantity, productPriceText, view));
        String productName = productInfo.getLongName();
        productNameText.setText(new SpannableStringBuilder(productName));
        int quantity = product.getQuantity();
        productQuantity.setText(String.valueOf(quantity));
        // Shows the unit price as the line total divided by the quantity, treating 0 as 1.
        // Example: a line total of 60 at quantity 3 shows 20.
        String productPrice = OrderHelper.getPrice(product.getDownTotalPrice(OrderHelper.getOrderPriceType()) / (quantity == 0 ? 1 : quantity));
        productPriceText.setText(OrderHelper.spannableString(18.0f, 12.0f, 0, String.format(mActivity.getString(R.string.meal_price_symbol), PriceUtil.numberFormat(productPrice))));
        Map<Integer, OrderProduct> customizations = product.getCustomizations();
        // Meals list their ingredients and chosen options joined with " + ", each prefixed by its
        // count when above 1 and followed by its customization text; other products show only
        // their customization text, or no second line.
        if (Product.ProductType.Meal == productInfo.getProductType()) {
            if (ListUtils.isEmpty(product.getIngredients()) && ListUtils.isEmpty(product.getRealChoices())) {
                productItemText.setVisibility(View.GONE);
            } else {
                StringBuilder stringBuilder = new StringBuilder();
                for (OrderProduct orderProduct : product.getIngredients()) {
                    String productNameItem = orderProduct.getDisplayName();
                    int orderProductQuantity = orderProduct.getQuantity();
                    if (orderProductQuantity > 1) {
                        stringBuilder.append(String.valueOf(orderProductQuantity) + " " + productNameItem);
                    } else {
                        stringBuilder.append(productNameItem);
                    }
                    String option = ProductHelper.getCustomizationString(orderProduct);
                    if (!option.isEmpty()) {
                        stringBuilder.append(option);
                    }
                    stringBuilder.append(" + ");
                }
                List<Choice> choices = product.getRealChoices();
                if (!ListUtils.isEmpty(choices)) {
                    for (Choice choice : choices) {
                        OrderProduct orderProduct = choice.getSelection();
                        if (null != orderProduct && null != orderProduct.getProduct()) {
                            stringBuilder.append(orderProduct.getProduct().getLongName());
                            String option = ProductHelper.getCustomizationString(orderProduct);
                            if (!option.isEmpty()) {
                                stringBuilder.append(option);
                            }
                            stringBuilder.append(" + ");
                        }
                    }
                }

                // Removes the trailing separator: for "A + B + " the deletion takes out the last
                // space and plus, leaving "A + B ", and trim drops the final space.
                stringBuilder.delete(stringBuilder.length() - 3, stringBuilder.length() - 1);
                productItemText.setVisibility(View.VISIBLE);
                productItemText.setText(stringBuilder.toString().trim());
            }
        } else {
            if (null != customizations && customizations.size() > 0) {
                productItemText.setVisibility(View.VISIBLE);
                productItemText.setText(ProductHelper.getCustomizationString(product));
            } else {
                productItemText.setVisibility(View.GONE);
            }
        }
        mProductLayout.addView(view);
    }

    private void addPromoProduct(final PromoProduct promo) {
        View view = mInflater.inflate(R.layout.layout_cart_items, mProductLayout, false);
        McDTextView offerIcon = (McDTextView) view.findViewById(R.id.offer_icon);
        McDTextView productNameText = (McDTextView) view.findViewById(R.id.shopping_cart_product_name);
        McDTextView productItemText = (McDTextView) view.findViewById(R.id.shopping_cart_product_item);
        // Stores the row's price view in the shared productPrice field, which isDisplayOfferPrice
        // later toggles.
        productPrice = (McDTextView) view.findViewById(R.id.shopping_cart_product_price);
        final ImageView minusImageView = (ImageView) view.findViewById(R.id.offer_minus);
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.product_control_layout);
        String tips = "";

        // Out-of-stock promotions get a notice appended to their name and a disabled, dimmed
        // toggle at 0.4 alpha.
        if (promo.isOutOfStock()) {
            tips = mActivity.getString(R.string.promo_given_limit);
            minusImageView.setEnabled(false);
            minusImageView.setAlpha(0.4f);
        } else {
            minusImageView.setEnabled(true);
            minusImageView.setAlpha(1.0f);
        }

        relativeLayout.setVisibility(View.INVISIBLE);
        productNameText.setText(promo.getProduct().getLongName() + tips);
        minusImageView.setVisibility(View.VISIBLE);
        offerIcon.setVisibility(View.VISIBLE);

        offerIcon.setBackgroundResource(R.drawable.icon_gift);
        offerIcon.setText("");

        // The tick icon mirrors the promotion's activated flag when the row is drawn.
        if (promo.isActivated()) {
            minusImageView.setBackgroundResource(R.drawable.icon_tick_active);
        } else {
            minusImageView.setBackgroundResource(R.drawable.icon_tick_unchecked);
        }

        // Tapping flips the activated flag directly on the PromoProduct and swaps the icon; prices
        // are not recomputed here.
        minusImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                boolean isActivated = !promo.isActivated();
                promo.setActivated(isActivated);
                if (isActivated) {
                    minusImageView.setBackgroundResource(R.drawable.icon_tick_active);
                } else {
                    minusImageView.setBackgroundResource(R.drawable.icon_tick_unchecked);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        if (Product.ProductType.Meal == promo.getProduct().getProductType()) {
            if (ListUtils.isEmpty(promo.getIngredients()) && ListUtils.isEmpty(promo.getRealChoices())) {
                productItemText.setVisibility(View.GONE);
            } else {
                StringBuilder stringBuilder = new StringBuilder();
                for (OrderProduct orderProduct : promo.getIngredients()) {
                    String productName = orderProduct.getDisplayName();
                    int quantity = orderProduct.getQuantity();
                    if (quantity > 1) {
                        stringBuilder.append(String.valueOf(quantity) + " " + productName);
                    } else {
                        stringBuilder.append(productName);
                    }
                    String option = ProductHelper.getCustomizationString(orderProduct);
                    if (!option.isEmpty()) {
                        stringBuilder.append(option);
                    }
                    stringBuilder.append(" + ");
                }

                List<Choice> choices = promo.getRealChoices();
                if (!ListUtils.isEmpty(choices)) {
                    for (Choice choice : choices) {
                        OrderProduct orderProduct = choice.getSelection();
                        if (orderProduct != null && orderProduct.getProduct() != null) {
                            stringBuilder.append(orderProduct.getProduct().getLongName());
                            String option = ProductHelper.getCustomizationString(orderProduct);
                            if (!option.isEmpty()) {
                                stringBuilder.append(option);
                            }
                            stringBuilder.append(" + ");
                        }
                    }
                }

                stringBuilder.delete(stringBuilder.length() - 3, stringBuilder.length() - 1);
                productItemText.setVisibility(View.VISIBLE);
                productItemText.setText(stringBuilder.toString().trim());
            }
        }

        // Same unit-price rule as normal rows: line total divided by quantity, with 0 treated as
        // 1.
        int quantity = promo.getQuantity();
        String productPrice = OrderHelper.getPrice(promo.getDownTotalPrice(OrderHelper.getOrderPriceType()) / (quantity == 0 ? 1 : quantity));
        String s = String.format(mActivity.getString(R.string.meal_price_symbol), PriceUtil.numberFormat(productPrice));
        SpannableString productPriceStr = OrderHelper.spannableString(18.0f, 12.0f, 0, s);
        this.productPrice.setText(productPriceStr);
        mProductLayout.addView(view);
    }

    /**
     * Delivery orders get a fee row priced from the order's delivery fee with its controls hidden;
     * the chain then always continues to the offer rows.
     */
    private void addDeliveryFee() {
        if (isDelivery) {
            View view = mInflater.inflate(R.layout.layout_cart_items_fee, mProductLayout, false);
            McDTextView productNameText = (McDTextView) view.findViewById(R.id.shopping_cart_product_name);
            RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.product_control_layout);
            ImageView imageView = (ImageView) view.findViewById(R.id.plus);
            imageView.setVisibility(View.INVISIBLE);
            relativeLayout.setVisibility(View.INVISIBLE);

            productNameText.setText(mActivity.getString(R.string.item_delivery_fee));
            McDTextView productPriceText = (McDTextView) view.findViewById(R.id.shopping_cart_product_price);

            String deliveryFee = PriceUtil.numberFormat(String.valueOf(OrderHelper.getPrice(OrderingManager.getInstance().getCurrentOrder().getDeliveryFee())));
            productPriceText.setText(OrderHelper.spannableString(18.0f, 12.0f, 0, String.format(mActivity.getString(R.string.meal_price_symbol), deliveryFee)));
            mProductLayout.addView(view);
        }
        addOrderOffer();
    }


    private void addOrderOffer() {
        if (!ListUtils.isEmpty(mOffers)) {
            for (OrderOffer orderOffer : mOffers) {
                View view = mInflater.inflate(R.layout.layout_cart_items, mProductLayout, false);
                offerView = view;
                McDTextView offerIcon = (McDTextView) view.findViewById(R.id.offer_icon);
                McDTextView productNameText = (McDTextView) view.findViewById(R.id.shopping_cart_product_name);
                productPrice = (McDTextView) view.findViewById(R.id.shopping_cart_product_price);
                final ImageView minusImageView = (ImageView) view.findViewById(R.id.offer_minus);
                RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.product_control_layout);
                minusImageView.setBackgroundResource(R.drawable.icon_tick_active);
                relativeLayout.setVisibility(View.INVISIBLE);
                productNameText.setText(orderOffer.getCrmOffer().getName());
                minusImageView.setVisibility(View.VISIBLE);
                // Removal goes through RemoveOfferListener, which may swap in an employee offer
                // instead of simply removing this one.
                minusImageView.setOnClickListener(new RemoveOfferListener(orderOffer, view));
                offerIcon.setVisibility(View.VISIBLE);
                // The discount is computed against the order's current delivery fee and product
                // total. A negative value such as -5 is shown with the minus format as 5 and a
                // text-colour map; zero or positive values use the plain price format.
                double totalDiscount = PriceUtil.format(orderOffer.totalDiscountForPriceTypeInBasket(OrderHelper.getOrderPriceType(), OrderingManager.getInstance().getCurrentOrder().getDeliveryFee(), OrderingManager.getInstance().getCurrentOrder().getProductTotalValue()));
                String offerPrice = PriceUtil.numberFormat(String.valueOf(Math.abs(totalDiscount)));
                SpannableString offerPriceStr = null;
                if (totalDiscount < 0) {
                    String s = String.format(mActivity.getString(R.string.minus_price_symbol2), offerPrice);
                    Map<Integer, Integer> textColor = new HashMap<>();
                    textColor.put(0, 1);
                    textColor.put(1, s.length());
                    offerPriceStr = OrderHelper.spannableString(18.0f, 12.0f, textColor, s);
                } else {
                    offerPriceStr = OrderHelper.spannableString(18.0f, 12.0f, 0, String.format(mActivity.getString(R.string.meal_price_symbol), offerPrice));
                }
                productPrice.setText(offerPriceStr);
                isDisplayOfferPrice();
                mProductLayout.addView(view);
            }
        }
    }

    /**
     * Hides the price of the last drawn offer row while the offer's minimum spend is not met and
     * shows it otherwise; before any such row exists nothing happens.
     */
    protected void isDisplayOfferPrice() {
        if (null != productPrice) {
            if (!checkOrderDiscount()) {
                productPrice.setVisibility(View.VISIBLE);
            } else {
                productPrice.setVisibility(View.GONE);
            }
        }
    }

    private void fetchOrderData() {
        // The submit-order event is sent on every attempt, even when no network is available and
        // nothing else happens.
        trackSubmitOrderJson();
        if (isNetworkAvailable()){
             if (isActivityAlive()){
                 if (isSelect == false) {
                     btnPaySelect(R.color.text_pay_no_select,false);
                 } else {
                     btnPaySelect(R.color.mcd_yellow,true);
                 }
             }
             // With a network, the pay button is reset to isSelect and the order is totalized
             // through the delivery or pickup path, both ending in processOrderResponse.
             if (OrderingManager.getInstance().getCurrentOrder().isDelivery()){
                 totalizeDelivery();
             }else{
                 totalizePickup();
             }
        }

    }

	/**
	 * Totalizes a delivery order through DeliveryHelper and passes the response and error to
	 * processOrderResponse unchanged.
	 */
	private void totalizeDelivery() {
		AsyncListener deliveryChargeLookedUp = new AsyncListener() {
			@Override
			public void onResponse(Object o, AsyncToken token, AsyncException e) {
				OrderResponse orderResponse = (OrderResponse) o;
				onDeliveryChargeLookedUp(orderResponse, token, e);
			}

			public void onDeliveryChargeLookedUp(final OrderResponse orderResponse, AsyncToken token, AsyncException e) {
				processOrderResponse(orderResponse, e);
			}
		};
		DeliveryHelper.totalizeDelivery((McDBaseActivity)getActivity(), deliveryChargeLookedUp);
	}


	/**
	 * Shows an indicator and totalizes the pickup order; the indicator is stopped and the result
	 * processed only while the activity is alive.
	 */
	protected void totalizePickup(){
		AppDialogUtils.startActivityIndicator(getActivity(), "Making totalize api call...");
		OrderHelper.totalizePickUp(new AsyncListener() {
			@Override
			public void onResponse(Object o, AsyncToken token, AsyncException e) {
				OrderResponse orderResponse = (OrderResponse) o;
				onPickUpTotalize(orderResponse, token, e);
			}

			public void onPickUpTotalize(final OrderResponse orderResponse, AsyncToken token, AsyncException e) {
				if (isActivityAlive()) {
					AppDialogUtils.stopActivityIndicator();
					processOrderResponse(orderResponse, e);
				}
			}
		});
	}

	protected void processOrderResponse(OrderResponse orderResponse, AsyncException error) {
		if(!isActivityAlive())
			return;

		// The pay button is restored before any outcome is reported, so dialogs appear over a
		// button in its normal state.
		if (isSelect == false)
		{
			this.btnPaySelect(R.color.text_pay_no_select,false);
		}else
		{
			this.btnPaySelect(R.color.mcd_yellow, true);
		}

		// A failure without any response shows the error's localized message in a one-button
		// dialog and stops.
		if (orderResponse == null && error != null)
		{
			String errormsg="";
			errormsg=error.getLocalizedMessage();
			View signView = mActivity.getLayoutInflater().inflate(R.layout.dialog_sign, null, false);
			AppDialogUtils.showDialog(mActivity,signView, R.drawable.popup1, errormsg, null, getString(R.string.location_iknow), new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					AppDialogUtils.hideAlertDialog();
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			return;
		}
		// With no error, an order with nothing unavailable continues to payment, while unavailable
		// products or offers go to handleOOSError; a missing response shows the generic error.
		if (error == null) {
			if(orderResponse != null) {
				List<Integer> productIds = OrderHelper.getUnavailableProducts(orderResponse);
				List<Integer> offerIds = OrderHelper.getUnavailableOffers(orderResponse);
				if (productIds.isEmpty() && offerIds.isEmpty()) {
					continueWithOrdering(orderResponse);
				} else {
					handleOOSError(productIds, offerIds, orderResponse);
				}
			} else {
				showType3Error(null);
			}
		} else {
			// -1121 shows the restaurant-closed dialog. Other errors that still carry a response
			// check availability first; -8028 with everything available shows the offer prompt,
			// and any remaining case shows the coded error.
			if (error.getErrorCode() == -1121) {
				showType2Error();
				return;
			}
			if (orderResponse != null)
			{
				List<Integer> productIds = OrderHelper.getUnavailableProducts(orderResponse);
				List<Integer> offerIds = OrderHelper.getUnavailableOffers(orderResponse);
				if (productIds.isEmpty() && offerIds.isEmpty()) {
					if (orderResponse.getErrorCode() == -8028) {
						showType4Error();
					} else {
						showType3Error(error);
					}
				} else {
					handleOOSError(productIds, offerIds, orderResponse);
				}
			}
			else
			{
				showType3Error(error);
			}
		}
	}

	protected void continueWithOrdering(OrderResponse orderResponse) {
		// The totalize result is stored on the order before the server total is compared with the
		// locally computed total.
		mOrderResponse = orderResponse;
		final Order currentOrder = OrderingManager.getInstance().getCurrentOrder();
		currentOrder.setTotalizeResult(mOrderResponse);
		double totalPrice = 0;
		// totalPrice stays 0 when the response has no total value, which then only matches a local
		// total of 0.
		if (mOrderResponse.getTotalValue()!=null) {
			totalPrice = mOrderResponse.getTotalDue();
		}
		// Exact equality after PriceUtil.format decides: 49.0 against 49.0 continues at once; any
		// difference shows the price-change dialog, whose pay button runs the same continuation
		// and whose back button leaves this screen.
		if (totalPrice == PriceUtil.format(totalValue(currentOrder))) {
			// Delivery continues only with a chosen payment method, preparing check-in with it
			// first; pickup continues without one. A delivery order with no method does nothing.
			if(mPaymentMethod!=null&&OrderingManager.getInstance().getCurrentOrder().isDelivery()) {
				OrderingManager.getInstance().prepareCheckInWithPaymentMethod(mPaymentMethod);
				handleContinueButtonClick();
			}else if (!OrderingManager.getInstance().getCurrentOrder().isDelivery()) {
				handleDefaultFlowOnCheckInPrepare();
			}
		} else {
			OrderHelper.showPriceChangeDialog(mActivity, new OrderHelper.PriceChangeCallback() {
				@Override
				public void onPay() {
					if(mPaymentMethod!=null&&OrderingManager.getInstance().getCurrentOrder().isDelivery()) {
						OrderingManager.getInstance().prepareCheckInWithPaymentMethod(mPaymentMethod);
						handleContinueButtonClick();
					}else if (!OrderingManager.getInstance().getCurrentOrder().isDelivery()) {
						handleDefaultFlowOnCheckInPrepare();
					}
				}

				@Override
				public void onBackMenu() {
					popOrderSummaryFragment();
				}
			});
		}

	}

	/**
	 * Unavailable offers are handled first and removed from the order; code -1036 lists them with
	 * the products, other codes show the message for that code. Only when no offer is affected are
	 * unavailable products removed and listed.
	 */
	protected void handleOOSError(List<Integer> productIds, List<Integer> offerIds, OrderResponse orderResponse) {
		final Order currentOrder = OrderingManager.getInstance().getCurrentOrder();
		List<OrderProduct> products = OrderHelper.findUnavailableProducts(productIds, currentOrder);
		List<OrderOffer> offers = findUnavailableOffers(offerIds, currentOrder);

		if (!ListUtils.isEmpty(offers)) {
			// The code comes from getErrorCode, so it is the restriction code of the first
			// out-of-stock promotion product or -8015.
			int errorCode = getErrorCode(orderResponse);
			String message = MWException.fromErrorCode(errorCode).getLocalizedMessage();
			for (OrderOffer offer : offers) {
				currentOrder.removeOffer(offer);
			}
			if (errorCode == -1036) {
				showType1Error(products, offers, orderResponse);
			} else {
				showOfferError(null, message, orderResponse);
			}
		} else if (!ListUtils.isEmpty(products)){
			for (OrderProduct product : products) {
				currentOrder.removeProductExact(product);
			}
			showType1Error(products, offers, orderResponse);
		}
	}

	/**
	 * Joins product long names and offer names with a full-width comma into one line, for example
	 * "A，B，C", and shows it in the out-of-stock prompt with the given response.
	 */
	protected void showType1Error(List<OrderProduct> products, List<OrderOffer> offers, OrderResponse orderResponse) {
		boolean needAddDot = false;
		StringBuilder builder = new StringBuilder();
		for (OrderProduct product : products) {
			if (needAddDot) {
				builder.append("，");
				needAddDot = true;
			} else {
				needAddDot = true;
			}
			if (product.getProduct() != null) {
				builder.append(product.getProduct().getLongName());
			}
		}

		for (OrderOffer offer : offers) {
			if (needAddDot) {
				builder.append("，");
				needAddDot = true;
			} else {
				needAddDot = true;
			}
			builder.append(offer.getCrmOffer().getName());
		}

		showTypeError(null, builder.toString(), orderResponse);
	}

	/**
	 * Names the first offer of the current order in the prompt and passes the offer itself, so
	 * continuing removes it; the order must hold at least one offer.
	 */
	private void showType4Error() {
		List<OrderOffer> offer = OrderingManager.getInstance().getCurrentOrder().getOffers();
		OfferInfo offerInfo = offer.get(0).getCrmOffer();
		showTypeError(offer.get(0), offerInfo.getName(), null);
	}

	protected void showTypeError(final OrderOffer orderOffer, String name, final OrderResponse orderResponse) {
		// Continue closes the dialog and redraws. An emptied order leaves the screen; otherwise
		// the given totalize response resumes ordering or, without one, continueToPay removes the
		// given offer and totalizes again.
		View.OnClickListener continueListener = new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View view) {
				AppDialogUtils.hideAlertDialog();
				addProductAndOfferToBasket();
				setPrice();

				if (OrderingManager.getInstance().getCurrentOrder().isEmpty()) {
					popOrderSummaryFragment();
				} else {
					if (orderResponse != null) {
						continueWithOrdering(orderResponse);
					} else {
						continueToPay(orderOffer);
					}
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		};

		View.OnClickListener backMenuListener = new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View view) {
				AppDialogUtils.hideAlertDialog();
				popOrderSummaryFragment();
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		};

		String title = getString(R.string.oos_items_placeholder, name);

		// The positive button, labelled for adding more items, returns to the menu; the negative
		// button continues to payment.
		int icon = R.drawable.popup1;
		String posBtnString = mActivity.getString(R.string.oos_add_more_items_label);
		String negBtnString = mActivity.getString(R.string.oos_continue_payment_label);
		View signView = mActivity.getLayoutInflater().inflate(R.layout.dialog_title_cn, null, false);
		AppDialogUtils.showDialog(mActivity, signView, icon, mActivity.getString(R.string.oos_prompt_label), title,
				posBtnString, backMenuListener, negBtnString, continueListener,
				true, true).setOnDismissListener(new DialogInterface.OnDismissListener() {
			// Dismissing the dialog in any way leaves the screen when no countable item remains,
			// so an emptied basket never stays on the summary.
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (!hasMinItemsInCart())
					popOrderSummaryFragment();
			}
		});
	}

	private void showOfferError(final OrderOffer orderOffer, String name, final OrderResponse orderResponse) {
		View.OnClickListener continueListener = new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View view) {
				AppDialogUtils.hideAlertDialog();

				// Unlike showTypeError, this checks that the activity is alive and pops the back
				// stack directly rather than through popOrderSummaryFragment, so the one-pop guard
				// does not apply.
				if (getActivity() != null && !getActivity().isFinishing()) {
					addProductAndOfferToBasket();
					setPrice();

					if (OrderingManager.getInstance().getCurrentOrder().isEmpty()) {
						getActivity().getSupportFragmentManager().popBackStack();
					} else {
						if (orderResponse != null) {
							continueWithOrdering(orderResponse);
						} else {
							continueToPay(orderOffer);
						}
					}
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		};

		View.OnClickListener backMenuListener = new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View view) {
				AppDialogUtils.hideAlertDialog();
				if (getActivity() != null && !getActivity().isFinishing()) {
					getActivity().getSupportFragmentManager().popBackStack();
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		};

		String title = getString(R.string.oos_prompt_out_stock, name);

		int icon = R.drawable.popup1;
		String posBtnString = mActivity.getString(R.string.oos_add_more_items_label);
		String negBtnString = mActivity.getString(R.string.oos_continue_payment_label);
		View signView = mActivity.getLayoutInflater().inflate(R.layout.dialog_title_cn, null, false);
		AppDialogUtils.showDialog(mActivity, signView, icon, title, null,
				posBtnString, backMenuListener, negBtnString, continueListener,
				true, true);
	}

	/**
	 * Removes the given offer and the last offer row, reprices, and when the basket still has
	 * items totalizes again, or shows the network dialog when offline.
	 */
	protected void continueToPay(OrderOffer orderOffer) {
		if (orderOffer != null) {
			OrderingManager.getInstance().removeOrderOffer(orderOffer);
			mProductLayout.removeView(offerView);
		}
		setPrice();
		if(clearBasketBackMenuSelf()) {
			if (AppCoreUtils.isNetworkAvailable()) {
				fetchOrderData();
			} else {
				AppDialogUtils.showStardardNetWorkDialog(mActivity);
			}
		}
	}

	/**
	 * Shows the restaurant-closed message in a one-button dialog.
	 */
	private void showType2Error() {
		String errormsg = getString(R.string.restaurant_closed);
		View signView = mActivity.getLayoutInflater().inflate(R.layout.dialog_sign, null, false);
		AppDialogUtils.showDialog(mActivity,signView,R.drawable.popup1, errormsg, null, getString(R.string.location_allow_ok), new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				AppDialogUtils.hideAlertDialog();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}

	/**
	 * With an error the message includes its code, and -1121 is also sent as an analytics event;
	 * without one the generic message is used.
	 */
	private void showType3Error(AsyncException error) {
		String errormsg;
		if (error != null) {
			errormsg = getString(R.string.err_msg_type_3_with_param, error.getErrorCode());
			if (error.getErrorCode() == -1121) {
				AnalyticsHelper.getAnalyticsHelper().trackEventForJICE("tc_wlfm1121");
			}
		} else {
			errormsg=getString(R.string.err_msg_type_3);
		}
		View signView = mActivity.getLayoutInflater().inflate(R.layout.dialog_sign, null, false);
		AppDialogUtils.showDialog(mActivity, signView, R.drawable.popup1, errormsg, null, getString(R.string.location_allow_ok), new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				AppDialogUtils.hideAlertDialog();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}

	/**
	 * Matches each reported ID against each offer's ECP offer ID as a string, so ID 123 matches
	 * "123". Null IDs are skipped and each ID adds at most its first matching offer.
	 */
	private List<OrderOffer> findUnavailableOffers(List<Integer> offerIds, Order currentOrder) {
		ArrayList<OrderOffer> unavailableOffers = new ArrayList<>();
		for (Integer offerId : offerIds) {
			if (offerId == null) {
				continue;
			}
			for (OrderOffer offer : currentOrder.getOffers()) {
				if (offer.getCrmOffer() != null &&
						offer.getCrmOffer().getEcpOfferId() != null &&
						offer.getCrmOffer().getEcpOfferId().equals(offerId.toString())) {
					unavailableOffers.add(offer);
					break;
				}
			}
		}
		return unavailableOffers;
	}

	// Restriction code of the first out-of-stock promotion product found, -8015 otherwise.
	private int getErrorCode(OrderResponse orderResponse) {
		// Example: out-of-stock IDs [7, 9] with restrictions {9: -1036} return -1036. With no
		// match, or when either list is empty or missing, the result is -8015.
		List<Integer> outOfStockProductIds = orderResponse.getPromotionsProductOutOfStock();
		SparseIntArray errorProductCodes = orderResponse.getOtherRestrictedProducts();

		if (errorProductCodes != null && errorProductCodes.size() > 0 && !ListUtils.isEmpty(outOfStockProductIds)) {
			for (Integer code : outOfStockProductIds) {
				if (code == null) {
					continue;
				}
				for (int i = 0; i < errorProductCodes.size(); i++) {
					int ecpProductId = errorProductCodes.keyAt(i);
					if (code.equals(ecpProductId)) {
						return errorProductCodes.valueAt(i);
					}
				}
			}
		}
		return -8015;
	}

	/**
	 * Reloads the payment methods allowed by the current store before refreshing the list; used
	 * after the address screen returns.
	 */
	private void refreshPaymentAfterSelectStore() {
		availablePaymentMethod = getAllAvailablePaymentMethod();
		refreshPaymentMethodAndPayButton();
	}

	/**
	 * Pushes methods, balance and wallet error code into the adapter, then takes the adapter's
	 * selection as mPaymentMethod, which can be null, and updates the button.
	 */
	private void refreshPaymentMethodAndPayButton() {
		paymentAdapter.setData(availablePaymentMethod, mBalance, mErrorCode);
		mPaymentMethod = paymentAdapter.getSelectedPaymentMethod();
		refreshPayButtonUI();
	}

	/**
	 * The button is enabled exactly when the adapter has a selection (position other than -1) and
	 * an environment option was chosen.
	 */
	private void refreshPayButtonUI() {
		if (paymentAdapter.getSelectedPosition() == -1 || !isSupport) {
			isSelect = false;
		} else {
			isSelect = true;
		}
		if (isSelect == true)
		{
			btnPaySelect(R.color.mcd_yellow, true);
		} else
		{
			btnPaySelect(R.color.text_pay_no_select,false);
		}
	}

	/**
	 * mutate gives this drawable its own state, so the alpha of 50 does not dim other users of the
	 * same arrow resource.
	 */
	private void disablePayButton() {
		mPayButton.setTextColor(getResources().getColor(R.color.text_color_button_grey));
		Drawable drawable = mActivity.getResources().getDrawable(R.drawable.btn_right_arrow_card);
		drawable.mutate().setAlpha(50);
		mPayButtonArrow.setImageDrawable(drawable);
		goPaymentLayout.setBackgroundResource(R.drawable.bg_yellow_hint_radius_19);
	}

	/**
	 * Restores full-colour text, the plain arrow and the active background.
	 */
	private void enablePayButton() {
		mPayButton.setTextColor(getResources().getColor(R.color.mcd_black));
		mPayButtonArrow.setImageResource(R.drawable.btn_right_arrow_card);
		goPaymentLayout.setBackgroundResource(R.drawable.bg_yellow_round_radius_19);
	}

	private void setData() {
		// getOffers only starts asynchronous calls; the basket is drawn meanwhile from the order's
		// current offers and products.
		getOffers();
		mOffers = OrderingManager.getInstance().getCurrentOrder().getOffers();
		mProducts = OrderingManager.getInstance().getCurrentOrder().getProducts();
		addProductAndOfferToBasket();
		// Copies the selected delivery address onto the order, null included.
		OrderingManager.getInstance().getCurrentOrder().setDeliveryAddress(mCustomerAddress);
		setPrice();
		// The adapter must exist before refreshPaymentMethodAndPayButton, which reads its
		// selection.
		paymentAdapter = new PaymentAdapter(getActivity(), availablePaymentMethod);
		layoutManager = new LinearLayoutManager(getContext());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		paymentMethodRv.setLayoutManager(layoutManager);
		paymentMethodRv.setAdapter(paymentAdapter);
		refreshPaymentMethodAndPayButton();
		paymentAdapter.setOnParentMenuItemClickListener(new PaymentAdapter.OnMenuItemClickListener() {
			@Override
			public void onItemClick(View v, int position) {
				// A tapped row becomes the chosen method; check-in is prepared for it, the button
				// state is recomputed and the pay text updated.
				paymentAdapter.setSelectedIndex(position);
				paymentAdapter.notifyDataSetChanged();
				mPaymentMethod = availablePaymentMethod.get(position);
				//设置PaymentMethodFullDisplayName
				getChoosePaymentMethodFullDisplayName();
				refreshPayButtonUI();
				setWebank();
			}
		});
	}

	private void setAddress() {
		// Joins parts 0 and 1 of the activity's address array with part 2, or part 6 when 2 is
		// empty; part 4 is the phone and parts 3 and 5 fill the name format. A missing or UNUSED
		// address hides name and phone but keeps the old address text.
		if (mCustomerAddress != null && mCustomerAddress.getAddressType() != AddressType.UNUSED) {
			String[] userInfo = mActivity.getCustomerAddress(mCustomerAddress);
			String address = userInfo[0].concat(userInfo[1]);
			address = !TextUtils.isEmpty(userInfo[2]) ? address.concat(userInfo[2])
					: address.concat(userInfo[6]);

			mDeliveryAddressTxt.setText(address);
			mDeliveryPhoneTxt.setText(userInfo[4]);
			mDeliveryNameTxt.setText(String.format(mActivity.getString(R.string.delivery_name_gerder), userInfo[3], userInfo[5]));
			mDeliveryPhoneTxt.setVisibility(View.VISIBLE);
			mDeliveryNameTxt.setVisibility(View.VISIBLE);
		} else {
			mDeliveryPhoneTxt.setVisibility(View.GONE);
			mDeliveryNameTxt.setVisibility(View.GONE);
		}
	}

    protected void getOffers() {
        // Logged-out users make no calls. The first result replaces everything in mDisplayOffers
        // under key 1, the second goes under key 2, the combined map is saved on the profile, and
        // message 0 rebuilds the coupon list.
        if (!AccountHelper.isUserLoggedIn()) {
            return;
        }

        final CustomerModule customerModule = (CustomerModule) ModuleManager.getModule("Customer");
        final CustomerProfile profile = customerModule.getCurrentProfile();
        OfferHelper.getInstance().getOfferInfoForMemberCard(profile, profile.getMobileNumber(), profile.getSocialUserID(), new AsyncListener() {
            public void onResponse(Object response, AsyncToken token, AsyncException error) {
                handleOfferInfoResponse((LinkedTreeMap) response, token, error);
            }

            public void handleOfferInfoResponse(LinkedTreeMap<String, List<OfferInfo>> result, AsyncToken token, AsyncException error) {

                mDisplayOffers.clear();
                mDisplayOffers.put(1, result);

                OfferHelper.getInstance().getOfferInfoForFreemud(profile, profile.getMobileNumber(), profile.getSocialUserID(), new AsyncListener() {
                    public void onResponse(Object response, AsyncToken token, AsyncException error) {
                        handleFreemudResponse((LinkedTreeMap) response, token, error);
                    }

                    public void handleFreemudResponse(LinkedTreeMap<String, List<OfferInfo>> result, AsyncToken token, AsyncException error) {

                        mDisplayOffers.put(2, result);

                        profile.setAllOffers(mDisplayOffers);

                        customerModule.updateCurrentProfile(profile);

                        mHandler.sendEmptyMessage(0);
                    }
                });
            }
        });
    }

    /**
     * Leaves the screen and returns false when the order is empty, so callers stop; true means
     * items remain.
     */
    private boolean clearBasketBackMenuSelf() {
        final Order order = com.ralnotra.mcdcoreapp.order.util.OrderingManager.getInstance().getCurrentOrder();
        if (order != null && order.isEmpty()) {
            mActivity.getSupportFragmentManager().popBackStack();
            return false;
        }
        return true;
    }

    /**
     * Leaves the screen when the order is empty; used after removals.
     */
    protected void clearBasketBackMenu() {
        final Order order = com.ralnotra.mcdcoreapp.order.util.OrderingManager.getInstance().getCurrentOrder();
        if (order != null && order.isEmpty()) {
            mActivity.getSupportFragmentManager().popBackStack();
        }
    }

    protected void setPrice() {
        // An empty or missing order hides the price and shows 0; otherwise the formatted total is
        // shown in both places and kept in amountWeBank. setWebank runs in both cases so the pay
        // text follows.
        final Order order = com.ralnotra.mcdcoreapp.order.util.OrderingManager.getInstance().getCurrentOrder();
        if (null == order || order.isEmpty()) {
            mPrice.setVisibility(View.GONE);
            mSubtotalTxt.setText("0");
        } else {
            mPrice.setVisibility(View.VISIBLE);

            amountWeBank = PriceUtil.numberFormat(String.valueOf(PriceUtil.format(totalValue(order))));
            String text = String.format(mActivity.getString(R.string.meal_price_symbol), amountWeBank);
            mSubtotalTxt.setText(OrderHelper.spannableString(18, 12, 0, text));
            mPrice.setText(OrderHelper.spannableString(26, 16, 0, amountWeBank));
        }
        setWebank();
    }

    //实现webank
    protected void setWebank() {
        // For a logged-in user paying with PaymentMode.WeBank the text is chosen in this order:
        // wallet error "EA002", then a total above the balance (35.5 against 20 asks to top up),
        // then status "SF01", else the plain pay text. Every other case uses the plain text.
        if (isActivityAlive()) {
            if (AccountHelper.isUserLoggedIn() && mPaymentMethod != null && mPaymentMethod.getPaymentMode() == PaymentMethod.PaymentMode.WeBank) {
                double amountTotal = Double.valueOf(amountWeBank);
                double totalBalance = Double.valueOf(mBalance);
                if (!TextUtils.isEmpty(mErrorCode) && mErrorCode.equals("EA002")) {
                    mPayButton.setText(McDonalds.getContext().getString(R.string.open_webank_payment));
                } else if (amountTotal > totalBalance) {
                    mPayButton.setText(McDonalds.getContext().getString(R.string.charge_webank_payment));
                } else if (!TextUtils.isEmpty(secretFreeStatus) && secretFreeStatus.equals("SF01")) {
                    mPayButton.setText(McDonalds.getContext().getString(R.string.secret_free_payment));
                } else
                    mPayButton.setText(McDonalds.getContext().getString(R.string.go_payment));
            } else {
                mPayButton.setText(McDonalds.getContext().getString(R.string.go_payment));
            }
        }
    }

    protected double totalValue(Order order) {
        // When the offer minimum is met, or there is no offer, the first offer's discount is added
        // to the product total; when it is not met, the basket total is used instead. Delivery
        // adds the fee. Example: discount -10, products 50, fee 9 gives 49.
        double total = 0.00;
        if (!checkOrderDiscount()) {
            if (!ListUtils.isEmpty(mOffers)) {
                total = mOffers.get(0).totalDiscountForPriceTypeInBasket
                        (OrderHelper.getOrderPriceType(), com.ralnotra.mcdcoreapp.order.util.OrderingManager.getInstance().getCurrentOrder().getDeliveryFee(),
                                com.ralnotra.mcdcoreapp.order.util.OrderingManager.getInstance().getCurrentOrder().getProductTotalValue());
            }
            total += order.getProductTotalValue();
        } else {
            total = order.getTotalValueInBasket();
        }
        if (isDelivery) {
            total += order.getDeliveryFee();
        }
        return total;
    }

    /**
     * Also prepares check-in: a method whose display name equals the cash label prepares a cash
     * check-in, any other prepares one with that method.
     */
    private void getChoosePaymentMethodFullDisplayName() {
        String fullDisplayName = "";
        if (mPaymentMethod != null) {
            fullDisplayName = AccountHelper.getPaymentMethodDisplayName(getContext(), mPaymentMethod);
            mItemClickedName = fullDisplayName;
            if (fullDisplayName.equals(getString(R.string.cash))) {
                com.ralnotra.mcdcoreapp.order.util.OrderingManager.getInstance().prepareCheckInWithCash();
            } else {
                com.ralnotra.mcdcoreapp.order.util.OrderingManager.getInstance().prepareCheckInWithPaymentMethod(mPaymentMethod);
            }
        }
    }

    /**
     * Ignored once the activity is gone or before the button exists; otherwise applies the enabled
     * or disabled look.
     */
    private void btnPaySelect(int selection, boolean toBeEnabled) {
        if (!isActivityAlive() || mPayButton == null) {
            return;
        }
        if (toBeEnabled) {
            enablePayButton();
        } else {
            disablePayButton();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Pay is guarded in this order: login, a usable delivery address, a selected method, an
        // environment choice and a met offer minimum. Each failed check shows its prompt and
        // stops.
        if (view.getId() == R.id.bottom_right_text) {
            if (!AccountHelper.isUserLoggedIn()) {
                //signup and fill details
                launchSigninScreen();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            mCustomerAddress = OrderHelper.getSelectedDeliveryAddress();
            if (mCustomerAddress == null || mCustomerAddress.getAddressType() == AddressType.UNUSED) {
                mActivity.launchDeliveryAddressFromDetails(true);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            trackClickOnPay();
            if (mPaymentMethod == null || paymentAdapter.getSelectedPosition() == -1) {

                Toast.makeText(mActivity, "请先选择支付方式", Toast.LENGTH_SHORT).show();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            if (!isSupport) {
                ToastUtil.showToastInUiThread(mActivity, mActivity.getString(R.string.select_need_env));
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            if (checkOrderDiscount()) {
                noReachedOffer();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            // With items in the cart and a network, the address is resolved to its store before
            // going on; offline shows the network dialog.
            if (AccountHelper.isUserLoggedIn() && (mPaymentMethod != null || mIsCashSelected)) {
                if (hasMinItemsInCart()) {
                    if (AppCoreUtils.isNetworkAvailable()) {
                        DeliveryHelper.addressToStore(mCustomerAddress, new AsyncListener() {
                            public void onResponse(Object response, AsyncToken token, AsyncException error) {
                                handleStoreResponse((Store) response, token, error);
                            }

                            public void handleStoreResponse(Store store, AsyncToken token, AsyncException error) {
                                AppDialogUtils.stopAllActivityIndicators();
                                if (mActivity != null && mActivity.isActivityForeground()) {
                                    if (error != null) {
                                        String msg = error.getLocalizedMessage();
                                        if (msg == null || msg.isEmpty()) {
                                            msg = mActivity.getString(R.string.err_msg_type_3);
                                        }
                                        showErrorDialog(msg);
                                        return;
                                    }
                                    // The store must be open and pass advancedDeliveryOffset.
                                    // Time-restricted products are reported first; otherwise the
                                    // first press shows upsell items and later presses go to the
                                    // employee-offer check.
                                    if (store.isStoreOpen() && !OrderHelper.advancedDeliveryOffset(store)) {
                                        if (orderHasTimeRestrictedProducts()) {
                                            showOrderRestrictionProductsError();
                                        } else if (mIsUpsellShown) {
                                            verifyEmployeeOffer();
                                        } else {
                                            mIsUpsellShown = true;
                                            showUpsellItems();
                                        }
                                    } else {
                                        showErrorDialog(mActivity.getString(R.string.delivery_store_closed_label));
                                    }
                                }
                            }
                        });
                    } else {
                        AppDialogUtils.showStardardNetWorkDialog(mActivity);
                    }
                }
            }
        } else if (view.getId() == R.id.register_login) {
            if (!AccountHelper.isUserLoggedIn()) {
                launchSigninScreen();
            }
        } else if (view.getId() == R.id.more_requirement_container) {
            goToOrderRequirement();
        } else if (view.getId() == R.id.delivery_address) {
            mActivity.launchDeliveryAddressFromDetails(true);
        } else if (view.getId() == R.id.support_env) {
            // Both environment options set isSupport, since answering either way unlocks payment;
            // they differ only in the flag stored on the order and the tick shown.
            isSupport = true;
            refreshPayButtonUI();
            OrderingManager.getInstance().getCurrentOrder().setEnvSupport(true);
            mSupportEnv.setBackgroundResource(R.drawable.small_tick_selected);
            mNotSupportEnv.setBackgroundResource(R.drawable.small_tick_holo);
        } else if (view.getId() == R.id.not_support_env) {
            isSupport = true;
            refreshPayButtonUI();
            OrderingManager.getInstance().getCurrentOrder().setEnvSupport(false);
            mNotSupportEnv.setBackgroundResource(R.drawable.small_tick_selected);
            mSupportEnv.setBackgroundResource(R.drawable.small_tick_holo);
        } else if (view.getId() == R.id.service_desc) {
            Intent foodMenuIntent = new Intent(mActivity, ScanWebViewActivity.class);
            foodMenuIntent.putExtra("title",getString(R.string.service_info));
            // The service-information page is opened in ScanWebViewActivity with the URL from
            // server configuration.
            String url = (String) ServerConfig.getSharedInstance().getValueForKey("urls.food_menu_beverage.zh_url");
            foodMenuIntent.putExtra("url", url);
            startActivity(foodMenuIntent);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Shows a one-button dialog with the given text.
     */
    private void showErrorDialog(String text) {
        View view = mActivity.getLayoutInflater().inflate(R.layout.dialog_sign, null, false);
        AppDialogUtils.showDialog(mActivity, view, R.drawable.popup1, text, null,
                mActivity.getString(R.string.location_iknow), new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        AppDialogUtils.hideAlertDialog();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
    }
    protected void verifyEmployeeOffer() {
        // An empty answer totalizes. Otherwise a dialog lists the products an employee offer
        // cannot cover: tag 0 removes them, or asks before clearing the basket when they are all
        // the products, and tag 1 drops the offers instead.
        toCheckEmployeeOffer(new AsyncListener<List<OrderProduct>>() {
            public void onResponse(List<OrderProduct> orderProducts, AsyncToken token, AsyncException e) {
              handleEmployeeOffers(orderProducts, token, e);
            }

            public void handleEmployeeOffers(final List<OrderProduct> external, AsyncToken token, AsyncException e) {
                if (!ListUtils.isEmpty(external)) {
                    if (isActivityAlive()) {
                        AppDialogUtils.showExternalProductDialog(mActivity, external, new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                AppDialogUtils.hideAlertDialog();
                                Order order = com.ralnotra.mcdcoreapp.order.util.OrderingManager.getInstance().getCurrentOrder();
                                int tag = (int) v.getTag();
                                if (tag == 0) {
                                    if (order.getProducts().size() == external.size()) {
                                        AppDialogUtils.showLastProductDialog(mActivity, new View.OnClickListener() {
                                            @Override
                                            @SensorsDataInstrumented
                                            public void onClick(View v) {
                                                AppDialogUtils.hideAlertDialog();
                                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                            }
                                        }, new View.OnClickListener() {
                                            @Override
                                            @SensorsDataInstrumented
                                            public void onClick(View v) {
                                                AppDialogUtils.hideAlertDialog();
                                                order.clearProducts();
                                                mActivity.getSupportFragmentManager().popBackStack();
                                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                            }
                                        });
                                    } else {
                                        for (OrderProduct op : external) {
                                            com.ralnotra.mcdcoreapp.order.util.OrderingManager.getInstance().getCurrentOrder().removeProductExact(op);
                                        }

                                        mOrderProducts = (List) order.getProducts();
                                        addProductAndOfferToBasket();
                                    }
                                } else if (tag == 1) {
                                    order.clearOffers();
                                    mOffers = (List) order.getOffers();
                                    addProductAndOfferToBasket();
                                }
                                setPrice();
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                    }
                } else {
                    fetchOrderData();
                }
            }
        });
    }

    protected void toCheckEmployeeOffer(final AsyncListener<List<OrderProduct>> listener) {
        // Example: one failed fetch sets retryCount to 1, so an empty result runs one more check
        // whose result goes to the listener; after a second failure retryCount is 2 and the flow
        // stops. With retryCount 0 an empty result totalizes without calling the listener.
        checkEmployeeOffer(new AsyncListener<List<OrderProduct>>() {
            public void onResponse(List<OrderProduct> external, AsyncToken token, AsyncException e) {
                handleEmployeeOfferResult(external, token, e);
            }

            public void handleEmployeeOfferResult(List<OrderProduct> external, AsyncToken token, AsyncException error) {
                if (!ListUtils.isEmpty(external)) {
                    listener.onResponse(external, token, null);
                } else if (retryCount == 0 || retryCount >= 2) {
                    if (retryCount == 2) {
                        return;
                    }
                    fetchOrderData();
                } else {
                    checkEmployeeOffer(new AsyncListener<List<OrderProduct>>() {
                        @Override
                        public void onResponse(List<OrderProduct> products, AsyncToken token, AsyncException e) {
                            handleRetryResult(products, token, e);
                        }

                        public void handleRetryResult(List<OrderProduct> products, AsyncToken token, AsyncException error) {
                            listener.onResponse(products, token, null);
                        }
                    });
                }
            }
        });
    }

    protected void checkEmployeeOffer(final AsyncListener<List<OrderProduct>> listener) {
        // The lookup runs only when both offers and products exist and the first offer is an
        // employee offer; every other case reports null. Offline it shows the network dialog and
        // never calls the listener.
        if (!ListUtils.isEmpty(mOffers) && !ListUtils.isEmpty(mProducts)) {
            if (mOffers.get(0).getCrmOffer().isEmployeeOffer()) {
                if (AppCoreUtils.isNetworkAvailable()) {
                    fetchSpecialProduct(new AsyncListener<List<String>>() {
                        @Override
                        public void onResponse(List<String> str, AsyncToken token, AsyncException e) {
                            handleSpecialProducts(str, token, e);
                        }

                        public void handleSpecialProducts(List<String> products, AsyncToken token, AsyncException error) {
                            if (error != null) {
                                // A fetch error counts toward retryCount and reports no products.
                                retryCount++;
                                listener.onResponse(null, null, null);
                            } else {
                                if (!ListUtils.isEmpty(products)) {
                                    List<OrderProduct> special = isSpecialProduct(products);
                                    listener.onResponse(special, token, null);
                                } else {
                                    listener.onResponse(null, null, null);
                                }
                            }
                        }
                    });
                } else {
                    AppDialogUtils.showStardardNetWorkDialog(mActivity);
                }
            } else {
                listener.onResponse(null, null, null);
            }
        } else {
            listener.onResponse(null, null, null);
        }
    }

    /**
     * Collects order products whose code equals any listed code; a product is added once for each
     * matching entry.
     */
    private List<OrderProduct> isSpecialProduct(List<String> productList) {
        List<OrderProduct> external = new ArrayList<>();
        for (String str : productList) {
            for (OrderProduct op : mProducts) {
                if (str.equals(op.getProductCode())) {
                    external.add(op);
                }
            }
        }
        return external;
    }

    private void fetchSpecialProduct(final AsyncListener<List<String>> listener) {

        // The indicator is stopped before the listener runs, whatever the outcome.
        AppDialogUtils.startActivityIndicator(getActivity(), "");

        String url = ServerConfig.getSharedInstance().getLocalizedUrl("urls.external_product_url");
        final SpecialProductJsonRequest request = new SpecialProductJsonRequest(url);

        mServiceConnection.processRequest(request, new AsyncListener<SpecialProductJsonResponse>() {
            @Override
            public void onResponse(SpecialProductJsonResponse special, AsyncToken token, AsyncException error) {
                handleSpecialProductResponse(special, token, error);
            }

            public void handleSpecialProductResponse(SpecialProductJsonResponse response, AsyncToken token, AsyncException error) {
                AppDialogUtils.stopAllActivityIndicators();

                // On error or null response, the listener gets a null list together with the
                // error, so the caller can take the retry path or go on to fetchOrderData.
                if (error != null || response == null) {
                    listener.onResponse(null, token, error);
                } else {
                    listener.onResponse(response.getNotEmployeeSupportedPLUs(), null, null);
                }
            }
        });
    }

    /**
     * 是否未达到满减优惠的最低消费金额
     */
    protected boolean checkOrderDiscount() {
        // Sums the minimum of every sale-amount condition on the first offer and returns true when
        // that sum exceeds the product total. Example: minimums 20 and 15 against products of 30
        // give 35 > 30, true. A condition without entries returns false at once.
        if (!ListUtils.isEmpty(mOffers)) {
            double condition = 0;// 条件价格
            List<Conditions> orderOffer = mOffers.get(0).getCrmOffer().getConditions();
            for (Conditions conditions : orderOffer) {
                List<SaleAmountConditions> conditionsList = conditions.getSaleAmountConditions();
                if (ListUtils.isEmpty(conditionsList)) {
                    return false;
                }
                for (SaleAmountConditions saleList : conditionsList) {
                    condition += saleList.getMinimum();
                }
            }
            if (condition > OrderingManager.getInstance().getCurrentOrder().getProductTotalValue()){
                return true;
            }
        }
        return false;
    }


    /**
     * Tells the user the offer minimum is not reached; the pay path stops before this dialog.
     */
    protected void noReachedOffer(){
        View view = mActivity.getLayoutInflater().inflate(R.layout.dialog_sign, null, false);
        AppDialogUtils.showDialog(mActivity, view, R.drawable.popup1, mActivity.getString(R.string.order_offer_not_reached), null,
                mActivity.getString(R.string.location_iknow), new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        AppDialogUtils.hideAlertDialog();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
    }

    /**
     * Request code 520 brings the order remark back through onActivityResult, which shows it under
     * the requirement row.
     */
    public void goToOrderRequirement() {
        Intent intent = new Intent(getActivity(), OrderRequirementActivity.class);
        ((BaseActivity) getActivity())
                .launchActivityWithAnimation(intent, 520);
    }

    private void handleContinueButtonClick() {
        // POD flows 1 and 2 not started from a check-in error prepare check-ins through the
        // presenter; everything else takes the default flow. Exceptions are only logged.
        if (!mIsFromError && (mCurrentPODFlow == 1
                || mCurrentPODFlow == 2)) {
            OrderSummaryPresenter.CheckinData data = prepareCheckinData(mIsCashSelected,
                    mPreferredPaymentCard, mPaymentMethod);
            try {
                mOrderSummaryPresenter.prepareCheckIns(data);
            } catch (OrderSummaryPresenter.InvalidDataException e) {
                Log.e("OrderSummaryFragment", e.getMessage(), e);
            } catch (Exception e) {
                Log.e("OrderSummaryFragment", e.getMessage(), e);
            }
        } else {
            handleDefaultFlow();
        }
    }

    private void handleDefaultFlow() {
        Order currentOrder = OrderingManager.getInstance().getCurrentOrder();
        // Narrows the order's payment method to the store's allowed IDs, then delivery prepares
        // payment and pickup prepares check-in through the presenter.
        OrderHelper.filterPaymentMethod(currentOrder, mPaymentMethod, getPaymentMethodIds());
        if (currentOrder.isDelivery()) {
            preparePaymentForDelivery();
        } else {
            OrderSummaryPresenter.CheckinData data = prepareCheckinData(mIsCashSelected,
                    mPreferredPaymentCard, mPaymentMethod);
            try {
                mOrderSummaryPresenter.prepareCheckIns(data);
            } catch (Exception e) {
                Log.e("OrderSummaryFragment", e.getMessage(), e);
            }
        }
    }

    private void invokePickupAPI() {
        // Checks in the temporary bag order; flow 1 continues with the lobby check-in and flow 2
        // opens the curbside number screen.
        Order order = FoundationalOrderManager.getInstance().getTempOrderForBag();
        AppDialogUtils.startActivityIndicator(mActivity, "invokePickupAPI");
        OrderHelper.foundationalCheckIn(order, new AsyncListener<OrderResponse>() {
            @Override
            public void onResponse(OrderResponse checkinOrder, AsyncToken token,
                                   AsyncException exception) {
                AppDialogUtils.stopActivityIndicator();
                saveResponse(checkinOrder);
                if (mCurrentPODFlow == 1) {
                    handleInsideFlow();
                } else if (mCurrentPODFlow == 2) {
                    CheckInFlowHelper.launchCurbsideNumberScreen(mActivity, null,
                            mPODStore, mCurrentPODFlow);
                }
            }
        });
    }

    private void handleInsideFlow() {
        // Inside flow uses the take-out sale type.
        mQRCodeSaleType = Order.QRCodeSaleType.TakeOut;
        initiateLobbyCheckIn(mQRCodeSaleType);
    }

    private void initiateLobbyCheckIn(Order.QRCodeSaleType qrCodeSaleType) {
        // When a CVV is needed the activity collects it under request 60236 and check-in continues
        // in handleResultForInsideFlow; otherwise the cashless lobby check-in starts at once.
        if (OrderHelper.checkIfCvvNeeded()) {
            mActivity.proceedToCvv(null,
                    60236, null);
        } else {
            CheckInFlowHelper
                    .cashLessCheckInLobby(mPODStore, null, qrCodeSaleType
                            , new CheckInFlowResponseListener());
        }
    }

    /**
     * Prepares payment for a delivery order and then starts the selected payment mode.
     */
    private void preparePaymentForDelivery() {
        // Without a network nothing happens.
        if (isNetworkAvailable()) {
            AppDialogUtils.startActivityIndicator(getActivity(), "");
            DeliveryHelper.preparePayment(
                    ((BaseActivity) getActivity()), new AsyncListener<OrderResponse>() {
                        @Override
                        public void onResponse(OrderResponse response, AsyncToken token,
                                               AsyncException exception) {
                            handleDeliveryPayment(response, token, exception);
                        }

                        public void handleDeliveryPayment(OrderResponse response, AsyncToken token,
                                                          AsyncException exception) {
                            // Nothing happens if the activity is gone, the call failed, or no
                            // payment method is selected; the indicator started before the call is
                            // stopped first.
                            AppDialogUtils.stopActivityIndicator();
                            // The indicator is stopped before the checks, so no path leaves it
                            // running.
                            if (isActivityAlive() && exception == null && response != null) {

                                if (mPaymentMethod == null) {
                                    return;
                                }

                                // The selected mode decides the next step: the third-party app
                                // with mThirdPartyPaymentCallback, the WeChat launcher whose
                                // result arrives in onResume, direct checkout for cash, or the
                                // in-app online payment.
                                if (mPaymentMethod.getPaymentMode() == PaymentMethod.PaymentMode.ThirdPart) {
                                    DeliveryHelper.launchAlipay((BaseActivity) getActivity(),
                                            mThirdPartyPaymentCallback);
                                } else if (mPaymentMethod.getPaymentMode() == PaymentMethod.PaymentMode.WeChat) {
                                    DeliveryHelper.launchWechatPayment((BaseActivity) getActivity());
                                } else if (mPaymentMethod.getPaymentMode() == PaymentMethod.PaymentMode.Cash) {
                                    checkout();
                                } else if (mPaymentMethod.getPaymentMode() == PaymentMethod.PaymentMode.WeBank) {
                                    // Posted to the main looper with mPayBlock set first, so a
                                    // second response cannot open another payment while one is
                                    // open.
                                    if (!mPayBlock && isActivityAlive()) {
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                mPayBlock = true;
                                                McWalletModule.getInstance().openOnLinePay(mActivity, response.getTn(), response.getTransId(), amountWeBank, new AsyncListener<OnlinePayResp>() {
                                                    @Override
                                                    public void onResponse(OnlinePayResp onlinePayResp, AsyncToken asyncToken, AsyncException e) {
                                                        handleOnlinePayResponse(onlinePayResp, asyncToken, e);
                                                    }

                                                    public void handleOnlinePayResponse(OnlinePayResp onlinePayResp, AsyncToken asyncToken, AsyncException e) {
                                                        mPayBlock = false;
                                                        // Error codes AE3000 and EA004 end the payment without further action
                                                        if (onlinePayResp != null && (TextUtils.isEmpty(onlinePayResp.getErrorCode()) || !onlinePayResp.getErrorCode().equals("AE3000")) && (TextUtils.isEmpty(onlinePayResp.getErrorCode()) || !onlinePayResp.getErrorCode().equals("EA004"))) {
                                                            if (!TextUtils.isEmpty(onlinePayResp.getRespCode())) {
                                                                // "00" or "-1628" checks out for delivery, "02"
                                                                // shows the cancellation dialog, other codes show
                                                                // the error code or, when empty, the response code.
                                                                // Without a response code, error "-1628" also checks
                                                                // out.
                                                                if (onlinePayResp.getRespCode().equals("00") || onlinePayResp.getRespCode().equals("-1628")) {
                                                                    if (OrderingManager.getInstance().getCurrentOrder().isDelivery()) {
                                                                        checkout();
                                                                    }
                                                                } else if (onlinePayResp.getRespCode().equals("02")) {
                                                                    cancelOrder();
                                                                } else {
                                                                    String errorCode = !TextUtils.isEmpty(onlinePayResp.getErrorCode()) ? onlinePayResp.getErrorCode() : onlinePayResp.getRespCode();
                                                                    showWebankErrDialog(errorCode);
                                                                }
                                                            } else {
                                                                if (!TextUtils.isEmpty(onlinePayResp.getErrorCode())) {
                                                                    if (onlinePayResp.getErrorCode().equals("-1628")) {
                                                                        checkout();
                                                                    } else {
                                                                        showWebankErrDialog(onlinePayResp.getErrorCode());
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                });
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Formats the given code into the generic error text; nothing happens when the activity is
     * gone.
     */
    protected void showWebankErrDialog(String code) {
        if (isActivityAlive()) {
            String errMsg = String.format(mActivity.getString(R.string.ecp_generic_error_with_code), code);
            View view = mActivity.getLayoutInflater().inflate(R.layout.dialog_sign, null, false);
            AppDialogUtils.showDialog(mActivity, view, R.drawable.popup1, errMsg, null,
                    getString(R.string.location_iknow), new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            AppDialogUtils.hideAlertDialog();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
        }
    }

    /**
     * Method to perform CMA Checkout, retrying while the result code reports a timeout
     */
    private void checkout() {
        AppDialogUtils.startActivityIndicator(getActivity(), "");
        DeliveryHelper.checkoutOfCma((BaseActivity) getActivity(),
                new AsyncListener<MWDeliveryCheckOutResponse>() {
                    @Override
                    public void onResponse(MWDeliveryCheckOutResponse response,
                                           AsyncToken asyncToken, AsyncException e) {
                        handleCheckoutResponse(response, asyncToken, e);
                    }

                    public void handleCheckoutResponse(MWDeliveryCheckOutResponse response,
                                                       AsyncToken token, AsyncException e) {
                        // Clearing the payment ID keeps onResume from offering the order query
                        // once checkout has answered.
                        OrderHelper.setPaymentId("");
                        if (isActivityAlive()) {
                            if (e == null && response != null) {
                                String errorCode = String.valueOf(response.getResultCode());
                                // Same -1628 rule as the lookup, sharing mRetryCount and
                                // mRetryMax; code 1 completes the checkout and any other code is
                                // shown.
                                if (!TextUtils.isEmpty(errorCode) && errorCode.equals("-1628") && mRetryCount < mRetryMax) {
                                    checkout();
                                    mRetryCount++;
                                } else if (response.getResultCode() != 1) {
                                    mRetryCount = 0;
                                    showWebankErrDialog(errorCode);
                                } else {
                                    mRetryCount = 0;
                                    checkoutDone(response);
                                }
                            } else {
                                // On an exception, -1628 is retried while under mRetryMax;
                                // anything else resets the counter and shows the finalization
                                // error.
                                String errorCode = String.valueOf(e.getErrorCode());
                                if (!TextUtils.isEmpty(errorCode) && errorCode.equals("-1628") && mRetryCount < mRetryMax) {
                                    checkout();
                                    mRetryCount++;
                                } else {
                                    mRetryCount = 0;
                                    showFinalizationError(e);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Converts a lookup response into a checkout response and finishes the checkout
     *
     * @param response: Response to be passed
     */
    private void checkoutDone(MWLookupOrderResponse response) {
        // Copies data and result code into a checkout response so lookup and checkout finish the
        // same way.
        MWDeliveryCheckOutResponse finalResponse = new MWDeliveryCheckOutResponse();
        finalResponse.setData(response.getData());
        finalResponse.setResultCode(response.getResultCode());
        checkoutDone(finalResponse);
    }

    /**
     * Stores the checkout result on the current order and opens the delivery confirmation
     *
     * @param response: Response to be passed
     */
    private void checkoutDone(MWDeliveryCheckOutResponse response) {
        // Tracks the success, converts the data into an order view for the checkout result, stores
        // both on the order, clears delivery caches and opens the confirmation screen, which
        // finishes the activity.
        trackCheckoutDone(response);
        OrderResponse orderResponse = OrderResponse.fromCheckout(MWOrderViewResult
                .toOrderView(response.getData()));
        OrderingManager.getInstance().getCurrentOrder().setMwDeliveryCheckOutResponse(response);
        OrderingManager.getInstance().getCurrentOrder().setCheckoutResult(orderResponse);
        removeDeliveryOrderCaches();
        launchDeliveryOrderConfirmationActivity();
    }

    /**
     * With location off, the first call shows the location dialog and sets the flag; later calls,
     * or location on, prepare payment.
     */
    private void checkLocation() {
        if (!LocationUtil.isLocationEnabled()) {
            if (!mIsPopUpTriggered) {
                LocationUtil.showLocationDialog(this, R.string.location_alert_message_ordering);
                mIsPopUpTriggered = true;
            } else {
                preparePaymentForFoundationalCheckIn();
            }
        } else {
            preparePaymentForFoundationalCheckIn();
        }
    }

    /**
     * Method to prepare payment for foundational checkin
     */
    private void preparePaymentForFoundationalCheckIn() {
        AppDialogUtils.startActivityIndicator(getActivity(), "");
        // The pending-request path is taken only when a pending foundational request exists and
        // the activity was started with the basket-error flag; otherwise a new order is made and
        // monitored.
        if (FoundationalOrderManager.getInstance().getPendingOrderRequest() != null &&
                getActivity().getIntent().getBooleanExtra("FOUNDATIONAL_SHOW_BASKET_ERROR", false)) {
            makeOrderAndCheckIn();
        } else {
            makeOrderAndMonitor();
        }
    }

    /**
     * Checks in the pending order again after a basket error.
     */
    private void makeOrderAndCheckIn() {
        // Marks check-in in progress, checks in, saves the response and starts the cash failure
        // flow when cash was chosen; errors show a notification.
        FoundationalOrderManager.getInstance().setIsCheckinInProgress(true);
        OrderHelper.foundationalCheckIn(new AsyncListener<OrderResponse>() {
            @Override
            public void onResponse(OrderResponse response, AsyncToken token, AsyncException exception) {
                handleCheckInResponse(response, token, exception);
            }

            public void handleCheckInResponse(OrderResponse orderResponse,
                                              AsyncToken token, AsyncException exception) {
                if (isActivityAlive()) {
                    AppDialogUtils.stopActivityIndicator();
                    if (exception == null) {
                        saveResponse(orderResponse);
                        // Handle flow for Cash Selected from Payment Screen
                        if (mIsCashSelected) {
                            launchPaymentFailureCashSelectedFlow(orderResponse);
                        }
                    } else {
                        ((BaseActivity) getActivity()).showErrorNotification(
                                exception.getLocalizedMessage(), false, true);
                    }
                }
            }
        });
    }

    /**
     * Method to handle Bag Fee Flow
     *
     * @param orderResponse Order Response
     */
    private boolean checkNSetDataForBagFeeFlow(OrderResponse orderResponse) {
        boolean isBagFlowEnabled = false;
        // In POD flows 1 and 2 the response is stored as temporary bag-fee data and true is
        // returned, so saveResponse skips saving it as a successful order.
        if (mCurrentPODFlow == 1 || mCurrentPODFlow == 2) {
            FoundationalOrderManager.setTempDataForBagFee(orderResponse);
            isBagFlowEnabled = true;
        }
        return isBagFlowEnabled;
    }

    /**
     * Method to handle Payment Failure from Payment Screen's Cash Option
     *
     * @param response Order Response
     */
    private void launchPaymentFailureCashSelectedFlow(OrderResponse response) {
        String checkInData = FoundationalOrderManager.getInstance()
                .getPendingOrderRequest().getCheckInData();

        // Front counter with location type 1, and location type 4, each ask to restart check-in
        // with their own message; any other case opens the bag-it-up screen. Both values must be
        // integer strings, or parseInt throws.
        if (Integer.parseInt(FoundationalOrderManager.getInstance()
                .getPOD(checkInData)) == PointOfDistribution.FrontCounter.integerValue().intValue() &&
                Integer.parseInt(FoundationalOrderManager.getInstance().getPODLocationType(checkInData)) == 1) {
            // Counter
            launchRestartCheckInAlert(R.string.order_alert_cash_error_msg_table);
        } else if (Integer.parseInt(FoundationalOrderManager
                .getInstance().getPODLocationType(checkInData)) == 4) {
            // Curbside
            launchRestartCheckInAlert(R.string.order_alert_cash_error_msg_curbside);
        } else {
            cashForCounterFlow(response);
        }
    }

    /**
     * Method to launch Cash For Counter Screen
     *
     * @param response order response from the checkin
     */
    private void cashForCounterFlow(OrderResponse response) {
        // Passes the check-in code as orderNumber to the bag-it-up fragment.
        OrderBagItUpFragment fragment = new OrderBagItUpFragment();
        Bundle bundle = new Bundle();
        bundle.putString("orderNumber", response.getCheckInCode());
        fragment.setArguments(bundle);
        replaceBasketFragment(fragment, "FRAGMENT_BAG_IT_UP");
    }

    /**
     * Method to launch an alert notifying the user of checkin failure for Cash selection.
     *
     * @param msgId Message to be displayed
     */
    private void launchRestartCheckInAlert(int msgId) {
        // Continue closes the dialog and opens POD selection; cancel only closes it.
        AppDialogUtils.showDialog(getActivity(), R.string.cvv_auth_failure_title, msgId,
                R.string.continue_button, new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        launchPOD();
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                }, R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                });
    }

    public void handleCheckedOutOrderResponse(OrderResponse response, AsyncException error,
                                              boolean isDelivery, String cardId, boolean checkPriceChange) {
        // A response takes precedence over an error; with neither, a no-network notification is
        // shown.
        if (response != null) {
            handleResponseOnResponse(response, isDelivery, cardId, checkPriceChange);
        } else if (error != null) {
            handleExceptionOnResponse(error, isDelivery, cardId, mActivity);
        } else {
            mActivity.showErrorNotification(R.string.error_no_network_connectivity, false, true);
        }
    }

    private void handleResponseOnResponse(OrderResponse response, boolean isDelivery, String cardId, boolean checkPriceChange) {
        int code = response.getErrorCode();
        // Non-zero codes go to the shared error handler. A price change found on the first pass is
        // handled, and its result returns here with checkPriceChange false so it is not asked
        // again.
        if (code != 0) {
            OrderHelper.handleErrorCodeOnResponse(response, isDelivery, code, mActivity);
        } else {
            if (checkPriceChange && FoundationalOrderManager.getInstance().isProductPriceChanged(response)) {
                mActivity.handlePriceChanged(mActivity, response, isDelivery, new AsyncListener<OrderResponse>() {
                    @Override
                    public void onResponse(OrderResponse response, AsyncToken token, AsyncException exception) {
                        handlePriceChangedResponse(response, token, exception);
                    }

                    public void handlePriceChangedResponse(OrderResponse response, AsyncToken token, AsyncException error) {
                        if (isActivityAlive()) {
                            AppDialogUtils.stopActivityIndicator();
                            handleCheckedOutOrderResponse(response, error, isDelivery,
                                    FoundationalOrderManager.getInstance().getOrderLocationNumber(cardId),
                                    false);
                        }
                    }
                });
            } else {
                ((OrderActivity) getActivity()).launchFoundationalConfirmScreen(response, cardId);
            }
        }
    }

    private void handleExceptionOnResponse(AsyncException error, boolean isDelivery, String cardId, McDBaseActivity mActivity) {
        // Product-unavailable codes go back to product handling; payment error codes other than
        // -6023 reopen checkout for payment; the rest, -6023 included, go to the ECP handler with
        // request 60235.
        if (FoundationalOrderManager.getInstance().getProductUnavailableCodes().contains(error.getEcpResultCode())) {
            mActivity.handleProductUnavailability(null, isDelivery);

        } else if (FoundationalOrderManager.getInstance().getPaymentErrorCodes().contains(error.getEcpResultCode())
                && -6023 != (error.getEcpResultCode())) {
            mActivity.launchCheckOutForPaymentError(mCurrentPODFlow);
        } else {
            mActivity.handleECPException(error, mActivity,
                    60235,
                    FoundationalOrderManager.getInstance().getOrderLocationNumber(cardId));
        }
    }

    /**
     * Used to create an order and then subscribe for status
     */
    private void makeOrderAndMonitor() {
        // On success clears the remembered nearest store and opens the order-sent screen; offline
        // stops the indicator started by the caller and shows a notification.
        if (AppCoreUtils.isNetworkAvailable()) {
            OrderHelper.foundationalCheckIn(new AsyncListener<OrderResponse>() {
                @Override
                public void onResponse(OrderResponse response, AsyncToken token, AsyncException exception) {
                    handleMonitorResponse(response, token, exception);
                }

                public void handleMonitorResponse(final OrderResponse orderResponse,
                                                  final AsyncToken token,
                                                  final AsyncException exception) {
                    if (isActivityAlive()) {
                        AppDialogUtils.stopActivityIndicator();
                        if (exception == null) {
                            saveResponse(orderResponse);
                            LocalDataManager.getSharedInstance().remove("LAST_NEAREST_STORE");
                            LocalDataManager.getSharedInstance().remove("LAST_NEAREST_STORE_ID");
                            launchOrderSentScreen();
                        } else {
                            ((BaseActivity) getActivity()).showErrorNotification(
                                    exception.getLocalizedMessage(), false, true);
                        }
                    }
                }
            });
        } else {
            AppDialogUtils.stopActivityIndicator();
            ((BaseActivity) getActivity()).showErrorNotification(getString(
                    R.string.error_no_network_connectivity), false, true);
        }
    }

    private void saveResponse(OrderResponse orderResponse) {
        // Bag-fee flows keep the response as temporary data; only other flows save it as a
        // successful order.
        if (!checkNSetDataForBagFeeFlow(orderResponse)) {
            FoundationalOrderManager.saveSuccessFoundationalOrderData(orderResponse);
        }
    }

    private class CheckInFlowResponseListener implements CheckInFlowHelper.ResponseListener {

        @Override
        public void onResponse(final OrderResponse response, AsyncToken token, AsyncException exception) {
            // Stops indicators and passes the lobby result to the shared handler with the sale
            // type from handleInsideFlow, price-change checking on and request 60236.
            if (isActivityAlive()) {
                AppDialogUtils.stopAllActivityIndicators();
                CheckInFlowHelper.ExtraData extraData = new CheckInFlowHelper.ExtraData();
                extraData.setCheckInUpdate(false);
                extraData.setCheckInLocationNumber(null);
                extraData.setShouldConsiderPriceChange(true);
                extraData.setSaleType(mQRCodeSaleType);
                CheckInFlowHelper.handleCheckedOutOrderResponse(mActivity, response, exception,
                        extraData, 60236, mCurrentPODFlow);
            }
        }
    }

    private void launchPOD() {
        OrderHelper.setPendingOrderForCheckinAvailable(true);
        Intent orderIntent = new Intent(getActivity(), OrderPODSelectionActivity.class);
        // Passes the remembered nearest store ID, or -1 when none is stored; the stored value must
        // be an integer string.
        orderIntent.putExtra("POD_STORE", Integer.valueOf(LocalDataManager.getSharedInstance().getString("LAST_NEAREST_STORE", "-1")));
        ((BaseActivity) getActivity()).launchActivityWithAnimation(orderIntent);
    }

    private void launchOrderSentScreen() {
        OrderHelper.setPendingOrderForCheckinAvailable(true);
        Intent orderIntent = new Intent(getActivity(), OrderSentActivity.class);
        ((BaseActivity) getActivity()).launchActivityWithAnimation(orderIntent);
        // Saves the order time in milliseconds as a string and starts the alarm callback service
        // with the monitor action.
        LocalDataManager.getSharedInstance().set("LAST_ORDER_PLACED_TIME", "" + Calendar.getInstance().getTimeInMillis());
        Intent serviceIntent = new Intent(getActivity().getApplicationContext(), McDAlarmCallbackService.class);
        serviceIntent.setAction("com.ralnotra.mcdcoreapp.action.MONITOR");
        getActivity().startService(serviceIntent);
    }

    private void launchPaymentSelectionScreen() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("CHECKOUT_FLOW_FROM_PAYMENT_SUMMARY", true);
        FoundationalOrderManager.FoundationalOrderRequest order = FoundationalOrderManager.getInstance().getPendingOrderRequest();
        // Cold kiosk pending orders with the basket-error flag mark cash as not selected; a
        // non-zero flow is passed on.
        if (order != null && getActivity().getIntent().getBooleanExtra(
                "FOUNDATIONAL_SHOW_BASKET_ERROR", false)) {
            int pod = Integer.parseInt(FoundationalOrderManager.getInstance().getPOD(order.getCheckInData()));
            if (pod == PointOfDistribution.ColdKiosk.integerValue().intValue()) {
                bundle.putBoolean("FROM_POD_SCREEN_CASH_SELECTED", false);
            }
        }
        if (mCurrentPODFlow != 0) {
            bundle.putInt("from key", mCurrentPODFlow);
        }
        // Request code 1001 for flow 0 and 1002 otherwise; onActivityResult handles both the same
        // way.
        int requestCode = resolveRequestCode(mCurrentPODFlow);
        AppCoreUtils.navigateToPaymentScreen(getActivity(), requestCode, bundle);
    }

    private void launchSigninScreen() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("IS_LOGIN_FROM_ORDER_REVIEW", true);
        // Request 101 returns through onActivityResult, which shows the new-user gift dialog and
        // reloads member data, offers and balance.
        AppCoreUtils.navigateToSignInPage(getActivity(), 101, bundle);
    }

    private int resolveRequestCode(int requestCode) {
        return requestCode == 0 ? 1001 : 1002;
    }

    @Override
    public boolean onBackPressed() {
        // Reports every back press as handled.
        return true;
    }

    @Override
    public void checkInFailed(Intent data) {
        // The error code is checked across three switches; codes in none of them are ignored.
        // -6027, -1036, -1035 and -1023 leave this screen; the -6001 to -6005 group reopens
        // payment selection.
        int errorCode = data.getIntExtra("RESPONSE_ERROR_CODE", -1);
        switch (errorCode) {
            case -6027:
            case -1036:
            case -1035:
            case -1023:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case -6005:
            case -6004:
            case -6003:
            case -6002:
            case -6001:
                launchPaymentSelectionScreen();
                break;
            default:
                checkOthersErrorCode(data);
                break;
        }
    }

    private void checkOthersErrorCode(Intent data) {
        // Further payment error codes that reopen payment selection; others fall through to
        // checkRestErrorCode.
        switch (data.getIntExtra("RESPONSE_ERROR_CODE", -1)) {
            case -6022:
            case -6021:
            case -6020:
            case -6019:
            case -6010:
            case -6009:
            case -6008:
            case -6007:
            case -6006:
                launchPaymentSelectionScreen();
                break;
            default:
                checkRestErrorCode(data);
                break;
        }
    }

    private void checkRestErrorCode(Intent data) {
        // Last group of payment error codes reopening payment selection; anything else does
        // nothing.
        switch (data.getIntExtra("RESPONSE_ERROR_CODE", -1)) {
            case -6029:
            case -6028:
            case -6026:
            case -6025:
            case -6024:
                launchPaymentSelectionScreen();
                break;
            default:
                break;
        }
    }

    private void launchDeliveryOrderConfirmationActivity() {
        // Finishes the host activity right after launching confirmation.
        if (getActivity() != null) {
            Intent deliveryIntent = new Intent(getActivity(), OrderDeliveryConfirmActivity.class);
            ((McDBaseActivity) getActivity()).launchActivityWithTopBottomAnimation(deliveryIntent);
            mActivity.finishWithoutAnimation();
        }
    }

    private void launchPostCheckOutActivity() {
        if (getActivity() != null) {
            Intent postCheckOutIntent = new Intent(getActivity().getApplicationContext(), OrderPostCheckOutActivity.class);
            // Passes the chosen method, when set, as a Parcelable, launches with request 1010,
            // then calls persistOrder.
            if (mPaymentMethod != null) {
                postCheckOutIntent.putExtra("CURRENT_PAYMENT_TYPE", (Parcelable) mPaymentMethod);
            }
            ((BaseActivity) getActivity()).launchActivityWithTopBottomAnimation(postCheckOutIntent, 1010);
            persistOrder();
        }
    }

    private void launchPostCheckOutActivity(int request) {
        if (getActivity() != null) {
            // Calls the persistOrder hook while attached.
            persistOrder();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 101:
                // Login result: data must carry USER_INFO. Logged-in users see the address block,
                // and member detail, offers and balance are reloaded.
                showGiftDialog((UserInfo) data.getExtras().get("USER_INFO"));
                if (AccountHelper.isUserLoggedIn()) {
                    mLoginContainer.setVisibility(View.GONE);
                    addressFl.setVisibility(View.VISIBLE);
                }
                getMemberDetail();
                getOffers();
                fetchBalance();
                break;
            case 520: {
                Order currentOrder = OrderingManager.getInstance().getCurrentOrder();
                // Requirement result: shows the order remark, or hides the row when it is empty.
                if (!TextUtils.isEmpty(currentOrder.getOrderRemarkString())) {
                    requirementFl.setText(currentOrder.getOrderRemarkString());
                    requirementFl.setVisibility(View.VISIBLE);
                } else {
                    requirementFl.setVisibility(View.GONE);
                }
                break;
            }
            case 521:
                if (data != null) {
                    // Advance-date result: the day part of the new date is compared with the
                    // cached one. A null day part for the new date does nothing.
                    deliveryDate = (Date) data.getExtras().getSerializable("order_advance_order_result");
                    MenuTypeCalendarItem oldMenuTypeId = (MenuTypeCalendarItem) LocalDataManager.getSharedInstance().
                            getObjectFromCache("SELECTED_DELIVERY_DAY_PART",
                                    new TypeToken<MenuTypeCalendarItem>() { }.getType());
                    Store store = OrderHelper.getStoreInformation();
                    Calendar deliveryDateTime = Calendar.getInstance();
                    deliveryDateTime.setTime(deliveryDate);
                    final MenuTypeCalendarItem newMenuTypeId = store.getCurrentMenuTypeCalendarItem(true, deliveryDateTime);

                    if (newMenuTypeId != null) {
                        boolean isMenuTypeChange = oldMenuTypeId == null || oldMenuTypeId.getMenuTypeId() != newMenuTypeId.getMenuTypeId();
                        final Store storeE = OrderingManager.getInstance().getCurrentOrder().getDeliveryStore();

                        final String date = DeliveryHelper.formatDeliveryTime(mActivity, storeE.getCurrentDate(), deliveryDate, true);
                        // A changed day part shows a popup whose continue button saves the date as
                        // an advance order and leaves; an unchanged one saves it and updates the
                        // row in place.
                        if (isMenuTypeChange) {
                            View.OnClickListener switchListener = new View.OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(View v) {
                                    OrderingManager.getInstance().getCurrentOrder().setDeliveryDate(deliveryDate);
                                    OrderingManager.getInstance().getCurrentOrder().setDeliveryDateString(date);
                                    OrderingManager.getInstance().getCurrentOrder().setNormalOrder(false);
                                    getActivity().getSupportFragmentManager().popBackStack();
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                }
                            };

                            Activity activity = getActivity();
                            View parent = activity.getWindow().getDecorView().getRootView();

                            // Menu type 1 is labelled breakfast; any other type as a meal.
                            String selectedMeal = newMenuTypeId.getMenuTypeId() == 1
                                    ? getString(R.string.order_breakfast) : getString(R.string.order_meal);
                            OrderDayPartSwithView.Params params = new OrderDayPartSwithView.Params()
                                    .setActivity(activity).setContinueClickListener(switchListener)
                                    .setSelectedDayPart(selectedMeal);
                            OrderDayPartSwithView menuTypePopupWindow = new OrderDayPartSwithView(params);
                            menuTypePopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
                        } else {
                            OrderingManager.getInstance().getCurrentOrder().setDeliveryDate(deliveryDate);
                            OrderingManager.getInstance().getCurrentOrder().setDeliveryDateString(date);
                            OrderingManager.getInstance().getCurrentOrder().setNormalOrder(false);
                            setDeliverySelectedDate(deliveryDate);
                        }
                    }
                }
                break;
            case 524:
                // Address result: refreshes the address, leaves when the order is empty or
                // refreshes the catalog, and reloads payment methods in both cases.
                mCustomerAddress = OrderHelper.getSelectedDeliveryAddress();
                setAddress();
                if (OrderingManager.getInstance().getCurrentOrder().isEmpty()) {
                    getActivity().getSupportFragmentManager().popBackStack();
                } else {
                    refreshCatalog(isDelivery);
                }
                refreshPaymentAfterSelectStore();
                break;
            case 1001:
            case 1002:
                // Payment screen results re-prepare check-in for the current method when data is
                // present.
                if (data != null) {
                    handleResultForPaymentChange(data);
                }
                break;
            case 9125: {
                // A temporary offer is verified for the delivery store; on success it replaces the
                // order's offers, otherwise a dialog explains and clears it. Both outcomes redraw
                // on the main looper. Without temporary offers only the redraw runs.
                final List<OrderOffer> tempOffers = OrderingManager.getInstance().getCurrentOrder().getTempOffers();
                if (!ListUtils.isEmpty(tempOffers)) {
                    Store deliveryStore = OrderingManager.getInstance().getCurrentOrder().getDeliveryStore();
                    verifyOffer(tempOffers.get(0).getCrmOffer().getOfferId(),
                            String.valueOf(deliveryStore.getStoreId()),
                            tempOffers.get(0).getCrmOffer().getProvider(),
                            new AsyncListener<Boolean>() {
                        @Override
                        public void onResponse(Boolean response, AsyncToken token, AsyncException exception) {
                            handleOfferResponse(response, token, exception);
                        }

                        public void handleOfferResponse(final Boolean response,
                                                        AsyncToken token,
                                                        AsyncException exception) {
                            if (mActivity.isActivityForeground()) {
                                final Handler handler = new Handler(Looper.getMainLooper());
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Date offerDate = null;
                                        if (isDelivery) {
                                            try {
                                                // The delivery date is formatted to ISO and parsed
                                                // back; a parse failure leaves offerDate null.
                                                offerDate = DateUtils.parseFromISO8631(DateUtils
                                                        .formatToISO8631(OrderingManager.getInstance()
                                                                .getCurrentOrder().getDeliveryDate(), false), false);
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                                offerDate = null;
                                            }
                                        }
                                        // A basket counter of 0 clears leftover products before
                                        // the offer is validated.
                                        if (OrderingManager.getInstance().getCurrentOrder().getBasketCounter() == 0) {
                                            OrderingManager.getInstance().getCurrentOrder().clearProducts();
                                        }

                                        //Repopulate enabled_menu_types if empty
                                        if (ListUtils.isEmpty(OrderingManager.getInstance().getCurrentOrder().getEnabledDayParts())) {
                                            // When no day parts are enabled, the selected day
                                            // part's menu type is added so validation has one to
                                            // check against.
                                            MenuTypeCalendarItem defaultMenu = OrderHelper.getSelectedDayPart();
                                            if (defaultMenu != null) {
                                                OrderingManager.getInstance().getCurrentOrder().addEnabledMenuTypes(defaultMenu.getMenuTypeId());
                                            }
                                        }
                                        final String error = mActivity.validateOfferToBasket(tempOffers, offerDate);
                                        // Both the server check and the local validation (an empty
                                        // error string) must pass before the offer is added.
                                        if (response && TextUtils.isEmpty(error)) {
                                            //Clear current offers from basket
                                            OrderingManager.getInstance().getCurrentOrder().clearOffers();
                                            if (!ListUtils.isEmpty(tempOffers)) {
                                                OrderingManager.getInstance().addOffer(tempOffers.get(0));
                                            }
                                            OrderingManager.getInstance().getCurrentOrder().clearTempOffers();
                                        } else {
                                            String s = error;
                                            if (TextUtils.isEmpty(s)) {
                                                s = mActivity.getString(R.string.deals_offer_current_no_use);
                                            }
                                            View view = mActivity.getLayoutInflater().inflate(
                                                    R.layout.dialog_sign, null, false);
                                            AppDialogUtils.showDialog(mActivity, view,
                                                    R.drawable.popup1, s, null, mActivity
                                                    .getString(R.string.location_iknow),
                                                    new View.OnClickListener() {
                                                        @Override
                                                        @SensorsDataInstrumented
                                                        public void onClick(View v) {
                                                            AppDialogUtils.hideAlertDialog();
                                                            OrderingManager.getInstance()
                                                                    .getCurrentOrder().clearTempOffers();
                                                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                                        }
                                                    });
                                        }
                                        mOffers = OrderingManager.getInstance().getCurrentOrder().getOffers();
                                        mProducts = OrderingManager.getInstance().getCurrentOrder().getProducts();
                                        addProductAndOfferToBasket();
                                        setPrice();
                                    }
                                });
                            }
                        }
                    });
                } else {
                    mOffers = OrderingManager.getInstance().getCurrentOrder().getOffers();
                    mProducts = OrderingManager.getInstance().getCurrentOrder().getProducts();
                    addProductAndOfferToBasket();
                    setPrice();
                }
                break;
            }
            case 60236:
                handleResultForInsideFlow(data);
                break;
            default:
                Log.d("OrderSummaryFragment", "Un-used default case for Switch");
                break;
        }
    }

    protected void getMemberDetail() {
        final CustomerModule customerModule = (CustomerModule) ModuleManager
                .getModule("Customer");
        // Status "0" copies the employee card details, when present, and the member ID onto the
        // profile and saves it; other statuses or no response change nothing.
        final CustomerProfile currentProfile = customerModule.getCurrentProfile();
        if (currentProfile != null) {
            CustomCenter.getInstance().getMemberDetail(currentProfile.getCToken(), currentProfile.getMobileNumber(), currentProfile.getSocialUserID(), new AsyncListener<MemberDetailResponse>() {
                @Override
                public void onResponse(MemberDetailResponse memberDetailResponse, AsyncToken asyncToken, AsyncException e) {
                    handleMemberDetailResponse(memberDetailResponse, asyncToken, e);
                }

                public void handleMemberDetailResponse(MemberDetailResponse responseData, AsyncToken token, AsyncException exception) {
                    if (responseData != null) {
                        if (!TextUtils.isEmpty(responseData.getStatus()) && responseData.getStatus().equals("0")) {
                            MemberDetail memberDetail = responseData.getData();
                            EmployeeInfo employeeInfo = memberDetail.getEmployee_info();
                            if (employeeInfo != null) {
                                currentProfile.setEmployeeId(employeeInfo.getCode());
                                currentProfile.setEmployeeSource(employeeInfo.getSource());
                                currentProfile.setEmployeeName(employeeInfo.getName());
                                currentProfile.setEmployeeNickName(employeeInfo.getNick_name());
                                currentProfile.setEmployeeExpired(employeeInfo.getExpired());
                                currentProfile.setEnterpriseUnionId(employeeInfo.getEnterprise_unionid());
                                currentProfile.setCardIcon(employeeInfo.getCard_icon());
                                currentProfile.setCardImage(employeeInfo.getCard_bg_img());
                                currentProfile.setCardImage2(employeeInfo.getCard_bg_img2());
                                currentProfile.setCardDesc1(employeeInfo.getCard_desc1());
                                currentProfile.setCardDesc2(employeeInfo.getCard_desc2());
                                currentProfile.setCardDesc3(employeeInfo.getCard_desc3());
                                currentProfile.setCardDesc4(employeeInfo.getCard_desc4());
                                currentProfile.setCardDesc5(employeeInfo.getCard_desc5());
                                currentProfile.setCardRuleUrl(employeeInfo.getCard_rule_url());
                            }

                            currentProfile.setMeedyId(memberDetail.getMeddyId());
                            customerModule.updateCurrentProfile(currentProfile);
                        }
                    }
                }
            });
        }
    }

    public void loadingCatalog() {
        // Revalidates products against the store's outage list and refreshes the promotion. An
        // empty order leaves; a delivery order then refreshes the fee and product details before a
        // final promotion check redraws the basket.
        Store pickupStore = OrderingManager.getInstance().getCurrentOrder().getDeliveryStore();
        List products = null != pickupStore ? pickupStore.getOutageProducts() : new ArrayList<>();
        OrderHelper.revalidateProducts(products);
        mOffers = OrderingManager.getInstance().getCurrentOrder().getOffers();
        mProducts = OrderingManager.getInstance().getCurrentOrder().getProducts();
        final PromoModule promoModule = (PromoModule) ModuleManager.getModule("Promo");
        promoModule.processActivePromo(OrderingManager.getInstance().getCurrentOrder(), pickupStore, new AsyncListener() {
            @Override
            public void onResponse(Object responce, AsyncToken token, AsyncException exception) {
                onPromoProcessed((LocalPromotion) responce, token, exception);
            }

            public void onPromoProcessed(LocalPromotion localPromotion, AsyncToken token, AsyncException exception) {
                activePromo = localPromotion;
                final Order currentOrder = OrderingManager.getInstance().getCurrentOrder();
                if (currentOrder.isEmpty()) {
                    if (null != getActivity() && null != getActivity().getSupportFragmentManager()) {
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                } else {
                    if (currentOrder.isDelivery()) {
                        DeliveryHelper.lookupDeliveryCharge(mActivity, new AsyncListener() {
                            @Override
                            public void onResponse(Object response, AsyncToken token, AsyncException exception) {
                                onDeliveryChargeLookedUp((OrderResponse) response, token, exception);
                            }

                            public void onDeliveryChargeLookedUp(OrderResponse response, AsyncToken token, AsyncException exception) {
                                if (exception == null && response != null) {
                                    double amount = response.getDeliveryFee();
                                    final Order currentOrder = OrderingManager.getInstance().getCurrentOrder();
                                    currentOrder.setDeliveryFee(amount);
                                    // The fee PLU is replaced only when the response carries one.
                                    if (!response.getDeliveryFeePLU().isEmpty()) {
                                        currentOrder.setDeliveryFeePLU(response.getDeliveryFeePLU());
                                    }

                                    OrderHelper.refreshProductDetails(new AsyncListener<Void>() {
                                        @Override
                                        public void onResponse(Void response, AsyncToken token, AsyncException exception) {
                                            onProductDetailsRefreshed(response, token, exception);
                                        }

                                        public void onProductDetailsRefreshed(Void response, AsyncToken token, AsyncException exception) {
                                            promoModule.checkPromoOnCartChange(currentOrder, pickupStore, activePromo, new AsyncListener() {
                                                @Override
                                                public void onResponse(Object s, AsyncToken token, AsyncException exception) {
                                                    onPromoCartChecked((String) s, token, exception);
                                                }

                                                public void onPromoCartChecked(String Status, AsyncToken token, AsyncException exception) {
                                                    addProductAndOfferToBasket();
                                                    setPrice();
                                                    isDisplayOfferPrice();
                                                }
                                            });
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    protected void showGiftDialog(final UserInfo accountInfo) {
        // Only new users see the dialog; the gift flag and the first gift description come from
        // the gift list, and the second button opens the rules fragment.
        if (null != accountInfo) {
            final List<GiftInfo> giftInfos = accountInfo.getGiftInfos();
            if (accountInfo.is_new_user()) {
                boolean hasGift = false;
                String giftDesc = "";
                if (!ListUtils.isEmpty(giftInfos)) {
                    hasGift = true;
                    giftDesc = giftInfos.get(0).getDesc();
                }
                View dialogView = mActivity.getLayoutInflater().inflate(R.layout.pop_gift_info, null, false);
                AppDialogUtils.showGiftDialog(mActivity, dialogView, hasGift, giftDesc, new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v) {
                        AppDialogUtils.hideAlertDialog();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                }, new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v) {
                        AppDialogUtils.hideAlertDialog();
                        RulesNaviFragment ruleNaviFragment = new RulesNaviFragment();
                        mActivity.replaceFragment(ruleNaviFragment, "ORDER_WALL_FRAGMENT", 0, 0, 0, 0);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }
    }

    private void handleResultForPaymentChange(Intent data) {
        // Re-prepares check-in for the current payment method after the payment screen returns.
        getChoosePaymentMethodFullDisplayName();
    }

    private void handleResultForInsideFlow(Intent intent) {

        // Continues the lobby check-in with the phone number returned by the CVV step.
        AppCoreUtils.hideKeyboard(getActivity());
        final String phoneNumber = intent.getStringExtra("phone");

        CheckInFlowHelper.cashLessCheckInLobby(mPODStore, phoneNumber, mQRCodeSaleType, new CheckInFlowResponseListener());
    }

    private OrderSummaryPresenter.CheckinData prepareCheckinData(boolean isCash, PaymentCard defaultCard) {
        // Fills the common check-in fields: card and cash labels, the cash flag and the shared
        // data and ordering managers.
        OrderSummaryPresenter.CheckinData checkinData = new OrderSummaryPresenter.CheckinData();
        checkinData.setCardStringValue(getString(R.string.card));
        checkinData.setCashSelected(isCash);

        checkinData.setCashStringValue(getString(R.string.cash));
        checkinData.setLocalDataManager(LocalDataManager.getSharedInstance());
        checkinData.setOrderingManager(OrderingManager.getInstance());

        return checkinData;
    }

    private OrderSummaryPresenter.CheckinData prepareCheckinData(boolean isCash, PaymentCard defaultCard, PaymentMethod mPaymentMethod) {
        OrderSummaryPresenter.CheckinData checkinData;
        // Adds the method and its display name when a method is chosen.
        if (mPaymentMethod == null) {
            checkinData = prepareCheckinData(isCash, defaultCard);
        } else {
            checkinData = prepareCheckinData(isCash, defaultCard);
            checkinData.setPaymentMethod(mPaymentMethod);
            String displayName = AccountHelper.getPaymentMethodDisplayName(getContext(), mPaymentMethod);
            checkinData.setPaymentMethodString(displayName);
        }

        return checkinData;
    }

    @Override
    public void onCheckInPrepared(String data) {
        // Default and error-started flows continue with the default check-in handling; POD flows 1
        // and 2 run the pickup check-in.
        if (mIsFromError || (mCurrentPODFlow != 1 && mCurrentPODFlow != 2)) {
            handleDefaultFlowOnCheckInPrepare(data);
        } else {
            invokePickupAPI();
        }
    }

    protected void handleDefaultFlowOnCheckInPrepare(String transactionID) {
        // Sends the checkout event with the transaction ID, then goes to foundational location
        // handling or the post-checkout screen.
        if (transactionID.length() != 0) {
            AnalyticsUtil.trackCheckoutEvent("1",
                    transactionID);
        }
        AnalyticsUtil.trackCheckoutEvent("1",
                transactionID);
        if (OrderHelper.isFoundationalCheckIn()) {
            checkLocation();
        } else {
            launchPostCheckOutActivity();
        }
    }

    protected void handleDefaultFlowOnCheckInPrepare() {
        // Foundational check-in goes through the location check; otherwise the post-checkout
        // screen opens.
        if (OrderHelper.isFoundationalCheckIn()) {
            checkLocation();
        } else {
            launchPostCheckOutActivity();
        }
    }

    protected void handleDefaultFlowOnCheckInPrepare(int mCurrentPODFlow) {
        if (OrderHelper.isFoundationalCheckIn()) {
            checkLocation();
        } else {
            launchPostCheckOutActivity(mCurrentPODFlow);
        }
    }

    /**
     * Empty hook called around post-checkout; subclasses may override it.
     */
    protected void persistOrder() {
    }


    /**
     * Example: no products and a single reward-by-location offer give a count of 0, so false; one
     * product gives true.
     */
    protected boolean hasMinItemsInCart() {
        int offer = 0;
        final Order currentOrder = OrderingManager.getInstance().getCurrentOrder();
        for (OrderOffer off : currentOrder.getOffers()) {
            // reward-by-location offers are not counted as cart items
            if (off.getCrmOffer().getOfferType() != OfferInfo.OfferType.OFFER_TYPE_REWARD_BY_LOCATION)
                offer++;
        }
        return (currentOrder.getProducts().size() + offer) > 0;
    }

    private void showThirdPartyPaymentErrorDialog() {
        // Shows the third-party payment error layout as an alert.
        AppDialogUtils.showAlertDialogWithView(R.layout.dialog_third_party_payment_error, getActivity(), null, null);
    }

    private List<PaymentMethod> getAllAvailablePaymentMethod(){
        // Takes the cached full method list and keeps those whose ID the store allows; a missing
        // cache yields an empty list.
        List<PaymentMethod> allPaymentMethods = (List<PaymentMethod>) LocalDataManager.getSharedInstance().getObjectFromCache("PAYMENT_METHOD_LIST", new TypeToken<List<PaymentMethod>>(){}.getType());
        List<Integer> paymentIds = getPaymentMethodIds();
        List<PaymentMethod> filteredPaymentMethodList = new ArrayList<>();

        if (allPaymentMethods != null) {
            for (PaymentMethod paymentMethod : allPaymentMethods) {
                Integer paymentMethodId = paymentMethod.getID();
                if (paymentIds.contains(paymentMethodId)) {
                    filteredPaymentMethodList.add(paymentMethod);
                }
            }
        }
        return filteredPaymentMethodList;
    }

    protected List<Integer> getPaymentMethodIds() {
        final Order currentOrder = OrderingManager.getInstance().getCurrentOrder();
        ArrayList<Integer> locationIds = new ArrayList<>();
        final Store currentStore;
        // Collects the allowed payment IDs of every store location whose ID matches the order
        // type; no store or no locations gives an empty list.
        if (currentOrder.isDelivery()) {
            currentStore = currentOrder.getDeliveryStore();
        }
        else {
            currentStore = OrderHelper.getCurrentStore();
        }
        // location id of the store's delivery or in-store business state
        int orderType;
        if(currentOrder.isDelivery()){
            orderType = 4;
        }
        else
        {
            orderType = 2;
        }
        if (currentStore != null) {
            List<MWLocation> businessStates = currentStore.getLocations();
            if (businessStates != null) {
                for (MWLocation businessState : businessStates) {
                    if (orderType == businessState.getLocationID()) {
                        locationIds.addAll(businessState.getPaymentMethods());
                    }
                }
            }
        }

        return locationIds;
    }


    private void showBackDialog(final OrderProduct orderProduct) {
        // Full-screen popup confirming removal of the last product: continue removes it and leaves
        // when the order is empty; cancel, close and an outside touch dismiss it.
        LayoutInflater layoutInflater = LayoutInflater.from(mActivity);
        View backDialog = layoutInflater.inflate(R.layout.dialog_back_menu, null);
        mActivity.getWindowManager().getDefaultDisplay();

        backPopWindow = new PopupWindow(mActivity);
        backPopWindow.setContentView(backDialog);
        backPopWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        backPopWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        backPopWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        backPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        McDTextView back_order = (McDTextView) backDialog.findViewById(R.id.mcd_continue);
        back_order.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                OrderingManager.getInstance().removeOrderProduct(orderProduct);
                backPopWindow.dismiss();
                clearBasketBackMenu();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        McDTextView backPage = (McDTextView) backDialog.findViewById(R.id.mcd_cancle);
        backPage.setOnClickListener(new View.OnClickListener() {

            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if (backPopWindow != null) {
                    backPopWindow.dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ImageView close_btn = (ImageView) backDialog.findViewById(R.id.close_btn);
        close_btn.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if (backPopWindow != null) {
                    backPopWindow.dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        backPopWindow.setFocusable(true);
        backPopWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    backPopWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
        backPopWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.toumingblack)));
        backPopWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        backPopWindow.setTouchable(true);
        backPopWindow.setFocusable(true);
        backPopWindow.setOutsideTouchable(true);
    }

    private void checkToysDialog() {
        // Any non-food product shows the toy hint and stops; otherwise the order is totalized. The
        // first non-food match ends the scan.
        boolean isToys = false;
        List<OrderProduct> list = OrderingManager.getInstance().getCurrentOrder().getProducts();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getProduct().getProductType() == Product.ProductType.NonFood) {
                isToys = true;
                break;
            }
        }
        if (isToys) {
            View dialogView = mActivity.getLayoutInflater().inflate(R.layout.dialog_sign, null, false);
            AppDialogUtils.showDialog(mActivity, dialogView, R.drawable.popup1, getString(R.string.choose_toys_hint) + "\n" + getString(R.string.choose_toys_hint_second),
                    null, mActivity.getString(R.string.location_iknow),
                    new View.OnClickListener() {
                        @SensorsDataInstrumented
                        @Override
                        public void onClick(View v) {
                            AppDialogUtils.hideAlertDialog();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
        } else {
            fetchOrderData();
        }
    }

    @Override
    public void onDateSelected(Date date) {
        // Logged-in users go through the server check in switchToAdv; guests apply the date at
        // once.
        deliveryDate = date;
        if (AccountHelper.isUserLoggedIn()) {
            switchToAdv(deliveryDate);
        } else {
            completeSwitchToAdv(deliveryDate);
        }
    }

    @Override
    public void onDismissed() {

    }

    private Date setDeliveryAsapDate(String deliveryAsapTime) {
        try {
            Date d;
            // Parses the store's ISO time, or uses now plus 30 minutes when none is given, so
            // 12:10 becomes 12:40. Marks ASAP selected and returns the date; a parse error returns
            // null and leaves the rows unchanged.
            if (deliveryAsapTime != null) {
                d =  DateUtils.parseFromISO8631(deliveryAsapTime, true);
            } else {
                Calendar c = Calendar.getInstance();
                c.add(Calendar.MINUTE, 30);
                d = c.getTime();
            }
            String time = DateUtils.formatDate(d, "HH:mm");
            mDeliveryAsapContent.setText(String.format(mActivity.getString(R.string.delivery_asap_time), time));
            mDeliveryAsapContent.setVisibility(View.VISIBLE);
            mDeliveryAsapCheck.setImageResource(R.drawable.small_tick_yellow); // set checked
            deliveryAsapLayout.setBackgroundResource(R.drawable.btn_customization_selected_new);
            mDeliverySelectedContent.setVisibility(View.GONE);
            mDeliverySelectedCheck.setImageResource(R.drawable.small_tick_holo);
            deliverySelectedLayout.setBackgroundResource(R.drawable.btn_customization);
            return d;
        } catch (ParseException pe) {
            return null;
        }
    }
    private void setDeliverySelectedDate(Date date) {
        // Marks the chosen-time row selected with the date as yyyy-MM-dd HH:mm and clears the ASAP
        // row.
        deliveryDate = date;
        String datetimeString =  DateUtils.formatDate(date, "yyyy-MM-dd HH:mm", Locale.CHINESE);
        if (!TextUtils.isEmpty(datetimeString)) {
            mDeliverySelectedContent.setText(datetimeString);
            mDeliverySelectedContent.setVisibility(View.VISIBLE);
        }
        mDeliverySelectedCheck.setImageResource(R.drawable.small_tick_yellow); // set checked
        deliverySelectedLayout.setBackgroundResource(R.drawable.btn_customization_selected_new);
        mDeliveryAsapContent.setVisibility(View.GONE);
        mDeliveryAsapCheck.setImageResource(R.drawable.small_tick_holo);
        deliveryAsapLayout.setBackgroundResource(R.drawable.btn_customization);
    }

	private void showUpsellItems() {
		if (!isActivityAlive()) {
			return;
		}
		OrderingModule module = (OrderingModule) ModuleManager.getModule("Ordering");
		Order currentOrder = OrderingManager.getInstance().getCurrentOrder();
		// filterOutageProducts reads this date for delivery orders, and Calendar.setTime needs a
		// non-null date.
		if (currentOrder.getDeliveryDate() == null) {
			currentOrder.setDeliveryDate(Calendar.getInstance().getTime());
		}
		AppDialogUtils.startActivityIndicator(getActivity(), R.string.loading);
		module.getUpsellItems(new AsyncListener<List<Product>>() {
			@Override
			public void onResponse(List<Product> upsellItems, AsyncToken token, AsyncException error) {
				AppDialogUtils.stopAllActivityIndicators();

				// No items, an error, or all items filtered out skip the dialog and go on to the
				// employee-offer check.
				if (upsellItems != null && error == null && !upsellItems.isEmpty()) {
					final List<Product> availableItems = filterOutageProducts(upsellItems);

					if (!ListUtils.isEmpty(availableItems)) {
						AppDialogUtils.showCustomAlertDialog(
								mActivity,
								availableItems,
								new View.OnClickListener() {
									@Override
									public void onClick(final View view) {
										// user clicked "No"
										trackClickOnDeclineUpsell(availableItems);
										AppDialogUtils.hideAlertDialog();
									}
								},
								new View.OnClickListener() {
									@Override
									public void onClick(final View view) {
										AppDialogUtils.hideAlertDialog();
										Order currentOrder = OrderingManager.getInstance().getCurrentOrder();

										UpsellAdapter upsellAdapter = (UpsellAdapter) view.getTag();

										// user clicked "Yes" to upsell
										List<OrderProduct> productList = OrderingManager.getInstance().getCurrentOrder().getProducts();
										mOffers = OrderingManager.getInstance().getCurrentOrder().getOffers();

										// Example: 90 units in the basket, 8 chosen upsell units
										// and 2 offers give 100, above 99, so the limit dialog
										// shows and nothing is added.
										int numberOfproductInBasket = 0;
										for (OrderProduct orderProduct : productList) {
											numberOfproductInBasket += orderProduct.getQuantity();
										}
										for (OrderProduct orderProduct : upsellAdapter.getAddedItems()) {
											numberOfproductInBasket += orderProduct.getQuantity();
										}
										if (mOffers != null) {
											numberOfproductInBasket += mOffers.size();
										}
										if (numberOfproductInBasket > 99) {
											showMaxProd();
										} else {
											// using upsell adapter to get selected products
											trackAddedUpsellItems(upsellAdapter.getAddedItems());
											// adding products into current order
											for (OrderProduct orderProduct : upsellAdapter.getAddedItems()) {
												currentOrder.addProduct(orderProduct);
											}
											// When items were added, the promotion is rechecked
											// and the basket redrawn on the main looper; the
											// redraw right below shows the added items at once.
											if (upsellAdapter.getAddedItems().size() > 0) {
												// updating current order with products
												OrderManager.getInstance().updateCurrentOrder(currentOrder);
												Store currentStore = isDelivery ? OrderingManager.getInstance().getCurrentOrder().getDeliveryStore()
																		: OrderHelper.getCurrentStore();
												((PromoModule) ModuleManager.getModule("Promo")).checkPromoOnCartChange(currentOrder, currentStore, activePromo, new AsyncListener<String>() {
													@Override
													public void onResponse(String s, AsyncToken asyncToken, AsyncException e) {
														onPromoCartChecked(s, asyncToken, e);
													}

													public void onPromoCartChecked(String activatePromoResult, AsyncToken asyncToken, AsyncException e) {
														new Handler(Looper.getMainLooper()).post(new Runnable() {
															@Override
															public void run() {
																if (isActivityAlive()) {
																	mProducts = OrderingManager.getInstance().getCurrentOrder().getProducts();
																	addProductAndOfferToBasket();
																	setPrice();
																}
															}
														});

													}
												});
											}
											mProducts = OrderingManager.getInstance().getCurrentOrder().getProducts();
											addProductAndOfferToBasket();
											setPrice();
										}
									}
								}
						);

					} else {
						verifyEmployeeOffer();
					}
				} else {
					verifyEmployeeOffer();
				}
			}
		});
	}

	protected List<Product> filterOutageProducts(final List<Product> upsellItems) {

		List<Product> availableItems = new ArrayList<>();
		Order currentOrder = OrderingManager.getInstance().getCurrentOrder();
		boolean isDelivery = currentOrder.isDelivery();
		Store currentStore = OrderHelper.getCurrentStore();
		// Restrictions are judged at the delivery date for delivery orders and at now otherwise;
		// time windows are built on that same day.
		Date date = isDelivery ? currentOrder.getDeliveryDate() : Calendar.getInstance().getTime();

		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);

		// Without a current store or an outage list every item passes.
		if (upsellItems != null && currentStore != null) {
			// Filter outage products
			List<String> outageProductList = currentStore.getOutageProducts();

			if (outageProductList != null) {
				// Ingredient restrictions are matched via the ingredient id, stored as an integer.
				// Convert outage products list from string representation to int for subsequent processing
				List<Integer> outageProductListAsIntegers = new ArrayList<>();
				for (String outageProduct : outageProductList) {
					try {
						outageProductListAsIntegers.add(Integer.parseInt(outageProduct));
					} catch (NumberFormatException e) {
						//catch error if restriction is a product id and not an ingredient id
					}
				}

				boolean matchesRestriction;
				for (final Product item : upsellItems) {
					// An item is dropped if its external ID is in the outage list, if the date
					// lies outside its time window, or if it is a meal with an outage ingredient.
					matchesRestriction = false;

					// check product specific restriction
					if (outageProductList.contains(String.valueOf(item.getExternalId()))) {
						matchesRestriction = true;
					}

					TimeRestriction timeRestriction = item.getTimeRestriction();

					// check product time restriction
					if (!matchesRestriction && timeRestriction != null) {
						Date fromTime = null;
						Date toTime = null;
						if (!TextUtils.isEmpty(timeRestriction.getFromTime())) {
							fromTime = timeRestrictionStringToDate(
									timeRestriction.getFromTime(), year, month, day);
						}
						if (!TextUtils.isEmpty(timeRestriction.getToTime())) {
							toTime = timeRestrictionStringToDate(
									timeRestriction.getToTime(), year, month, day);
						}
						if (fromTime != null && toTime != null) {
							// Sign test: with from 10:00, to 14:00 and date 12:00 both comparisons
							// are negative, the product positive, and the item stays; at 09:00 the
							// signs differ, the product is negative, and it is dropped. A date on
							// a bound gives 0 and keeps it.
							matchesRestriction = fromTime.compareTo(date) * date.compareTo(
									toTime) < 0;
						}
					}
					if (!matchesRestriction && item.getProductType() == Product.ProductType.Meal) {
						matchesRestriction = ProductHelper.isIngredientInList(item, outageProductListAsIntegers);
					}
					if (!matchesRestriction) {
						availableItems.add(item);
					}
				}
			} else {
				availableItems.addAll(upsellItems);
			}
		} else {
			availableItems.addAll(upsellItems);
		}

		return availableItems;
	}

	private Date timeRestrictionStringToDate(final String timeRestrictionString, final int year,
	                                         final int month, final int day) {
		// Builds a date on the given day from an "H:mm" string, so "10:30" gives 10:30:00.000;
		// with no colon it returns null. Both parts must be integers.
		Date convertedDate = null;
		Calendar cal = Calendar.getInstance(); // Get the calendar to work with
		String[] timeSplit = timeRestrictionString.split(":");
		if (timeSplit.length > 1) {
			int hour = Integer.parseInt(timeSplit[0]);
			int minute = Integer.parseInt(timeSplit[1]);
			cal.set(Calendar.YEAR, year);
			cal.set(Calendar.MONTH, month);
			cal.set(Calendar.DAY_OF_MONTH, day);
			cal.set(Calendar.HOUR_OF_DAY, hour);
			cal.set(Calendar.MINUTE, minute);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
			convertedDate = cal.getTime();
		}
		return convertedDate;
	}

	public void showMaxProd() {
		// Shown whenever an add would exceed the 99-item limit.
		View dialogContent = mActivity.getLayoutInflater().inflate(R.layout.dialog_sign, null, false);
		AppDialogUtils.showDialog(mActivity, dialogContent, R.drawable.popup1,
								  mActivity.getString(R.string.cart_number_hint), null, mActivity.getString(R.string.ack_ok), new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						AppDialogUtils.hideAlertDialog();
					}
				});
	}

	private void switchToAsap() {
		// The change is tried on a clone marked normal, so the real order is untouched until
		// accepted. Logged-in users totalize the clone and get a day-part prompt when items are
		// restricted; others switch at once.
		Order currentOrder = OrderingManager.getInstance().getCurrentOrder();
		final Order unalteredOrderClone = Order.cloneOrderForEditing(currentOrder);
		unalteredOrderClone.setNormalOrder(true);
		//Get Store time and delivery string
		((OrderingModule) ModuleManager.getModule("Ordering")).getStoreFromList(Collections.singletonList(unalteredOrderClone.getStoreId()),
																				unalteredOrderClone,
																				new AsyncListener<Store>() {
			@Override
			public void onResponse(Store store, AsyncToken asyncToken, AsyncException e) {
				handleStoreResponse(store, asyncToken, e);
			}

			public void handleStoreResponse(Store store, AsyncToken asyncToken, AsyncException e) {
				final String s = (store != null) ? store.getExpectedDeliveryTime() : null;
				if (AccountHelper.isUserLoggedIn()) {
					DeliveryHelper.totalizeDelivery(mOrderActivity, new AsyncListener<OrderResponse>() {
						@Override
						public void onResponse(OrderResponse orderResponse, AsyncToken asyncToken, AsyncException e) {
							onDeliveryChargeLookedUp(orderResponse, asyncToken, e);
						}

						public void onDeliveryChargeLookedUp(OrderResponse orderResponse, AsyncToken asyncToken, AsyncException e) {
							if (orderResponse != null) {
								List<Integer> productItemDayPartRestriction = orderResponse.getProductItemDayPartRestriction();
								if (productItemDayPartRestriction != null && !productItemDayPartRestriction.isEmpty()) {
									showDaypartItemError(productItemDayPartRestriction, s, null);
								} else {
									completeSwitchToAsap(s);
								}
							} else {
								completeSwitchToAsap(s);
							}
						}
					}, unalteredOrderClone);
				} else {
					completeSwitchToAsap(s);
				}
			}
		});


	}

	private void completeSwitchToAsap(final String deliveryTime) {
		// Sets the store's current day part, shows the ASAP time and marks the order normal. An
		// empty order leaves; otherwise offers unfit at the new date are dropped. Offers are
		// reloaded in both cases.
		Store existingStore = OrderingManager.getInstance().getCurrentOrder().getDeliveryStore();

		if (existingStore != null) {
			MenuTypeCalendarItem daypart = getCurrentDayPart(existingStore);
			OrderHelper.setSelectedDayPart(daypart);
		}

		Date date = setDeliveryAsapDate(deliveryTime);

		//set order to normal
		OrderingManager.getInstance().getCurrentOrder().setNormalOrder(true);
		Order currentOrder = OrderingManager.getInstance().getCurrentOrder();

		if (currentOrder.isEmpty()) {
			if (getActivity() != null && getActivity().getSupportFragmentManager() != null) {
				getActivity().getSupportFragmentManager().popBackStack();
			}
		} else {
			deleteOffer(currentOrder, date);
		}
		getOffers();
	}

	private void switchToAdv(final Date selectedDate) {
		// Totalizes a clone with the chosen date. Codes -1126, -1303 and -1201 show the
		// store-closed dialog; restricted items give the day-part prompt; -8028 gives the offer
		// prompt; any other outcome, a null response included, applies the date.
		Order order = OrderingManager.getInstance().getCurrentOrder();
		final Order unalteredOrderClone = Order.cloneOrderForEditing(order);
		unalteredOrderClone.setNormalOrder(false);
		unalteredOrderClone.setDeliveryDate(selectedDate);
		DeliveryHelper.totalizeDelivery(mOrderActivity, new AsyncListener<OrderResponse>() {
            @Override
            public void onResponse(OrderResponse orderResponse, AsyncToken asyncToken, AsyncException e) {
                onDeliveryChargeLookedUp(orderResponse, asyncToken, e);
            }

            public void onDeliveryChargeLookedUp(OrderResponse orderResponse, AsyncToken asyncToken, AsyncException e) {
				// store cannot deliver at the selected time
				if (e != null && (e.getErrorCode() == -1126
						|| e.getErrorCode() == -1303 ||
						e.getErrorCode() == -1201)) {
					View dialogContent = mActivity.getLayoutInflater().inflate(R.layout.dialog_sign, null, false);
					AppDialogUtils.showDialog(mActivity, dialogContent, R.drawable.popup1,
							getString(R.string.delivery_store_closed_label), null, getString(R.string.location_iknow), new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									AppDialogUtils.hideAlertDialog();
								}
							});
				} else if (orderResponse != null) {
					List<Integer> productItemDayPartRestriction = orderResponse.getProductItemDayPartRestriction();
					if (productItemDayPartRestriction != null && !productItemDayPartRestriction.isEmpty()) {
						showDaypartItemError(productItemDayPartRestriction, null, selectedDate);
					} else if (orderResponse.getErrorCode() == -8028) {
						// the offer is not available at the selected time
						showDaypartItemError2(selectedDate);
					} else {
						completeSwitchToAdv(selectedDate);
					}
				}else{
					completeSwitchToAdv(selectedDate);
				}
			}
		}, unalteredOrderClone);
	}

	private void completeSwitchToAdv(final Date selectedDate){

		// Saves the date and its display string on the order as an advance order, then rechecks
		// the promotion and redraws. An emptied order leaves; otherwise unfit offers are dropped
		// and offers reloaded.
		String selectedDeliveryDate = DeliveryHelper.formatDeliveryTime(mActivity, Calendar.getInstance().getTime(), selectedDate, true);
		OrderingManager.getInstance().getCurrentOrder().setDeliveryDate(selectedDate);
		OrderingManager.getInstance().getCurrentOrder().setDeliveryDateString(selectedDeliveryDate);
		setDeliverySelectedDate(selectedDate);
		//set order to not normal
		OrderingManager.getInstance().getCurrentOrder().setNormalOrder(false);

		Order order = OrderingManager.getInstance().getCurrentOrder();

		Store currentStore = order.isDelivery() ? order.getDeliveryStore()
				: OrderHelper.getCurrentStore();
		((PromoModule) ModuleManager.getModule("Promo")).checkPromoOnCartChange(order, currentStore, activePromo, new AsyncListener<String>() {
			@Override
			public void onResponse(String s, AsyncToken asyncToken, AsyncException e) {
				onPromoCartChecked(s, asyncToken, e);
			}

			public void onPromoCartChecked(String activatePromoResult, AsyncToken asyncToken, AsyncException e) {
				addProductAndOfferToBasket();
				setPrice();
				isDisplayOfferPrice();
				if (order.isEmpty()) {
					getActivity().getSupportFragmentManager().popBackStack();
				} else {
					//remove the offer from order summary page if it is not available at the selected time.
					deleteOffer(order, selectedDate);
				}
				getOffers();
			}
		});
	}

	/**
	 * Remove the offer from order summary page if it is not supported by the given delivery date.
     */
	private void deleteOffer(Order order, Date deliveryDate) {
		// Only the first offer is checked: if any selected product option cannot be added at the
		// given date, the offer and the last offer row are removed. The basket is redrawn whenever
		// the offer has products.
		List<OrderOffer> offers = order.getOffers();
		if (offers != null && offers.size() > 0) {
			mActivity.validateOfferToBasket(offers, this.deliveryDate);
			OrderOffer offer = offers.get(0);
			List<OrderOfferProduct> orderOfferProducts = offer.getOrderOfferProducts();
			if (orderOfferProducts != null) {
				int size = orderOfferProducts.size();
				for (int j = 0; j < size; j++) {
					OrderProduct orderProduct = orderOfferProducts.get(j).getSelectedProductOption();
					if (orderProduct != null && !mActivity.canAddOffer(orderProduct, deliveryDate)) {
						OrderingManager.getInstance().removeOrderOffer(offer);
						mProductLayout.removeView(offerView);
					}
				}
				addProductAndOfferToBasket();
				setPrice();
			}
		}
	}

	private void showDaypartItemError(List<Integer> productIds, String deliveryTime, Date deliveryDate) {
		// Lists products whose code matches a restricted ID, plus the first offer's name, in the
		// prompt. Moving on removes them and the first offer, then finishes the ASAP switch when a
		// time string was given, or the advance switch otherwise.
		List<OrderProduct> productsToBeRemoved = new ArrayList<>();
		Order currentOrder = OrderingManager.getInstance().getCurrentOrder();
		List<OrderOffer> offers = currentOrder.getOffers();
		String subTitle;
		boolean first = true;
		StringBuilder itemsRemoved = new StringBuilder();
		for (OrderProduct orderProduct : currentOrder.getProducts()) {
			for (Integer id : productIds) {
				if (orderProduct.getProductCode().equals(String.valueOf(id))) {
					productsToBeRemoved.add(orderProduct);
					if (!first){
						itemsRemoved.append(",");
					}else{
						first = false;
					}
					itemsRemoved.append(orderProduct.getDisplayName());
					break;
				}
			}
		}
		if (!offers.isEmpty()){
			OfferInfo offerInfo = offers.get(0).getCrmOffer();
			if(!TextUtils.isEmpty(offerInfo.getName())){
				itemsRemoved.append(",").append(offerInfo.getName());
			}
		}
        if (!TextUtils.isEmpty(itemsRemoved.toString())){
            subTitle = String.format(mOrderActivity.getString(R.string.daypart_item_prompt_subtitle), itemsRemoved.toString());
        } else {
            subTitle = "";
        }
		String title = mActivity.getString(R.string.daypart_item_prompt_title);
		View dialogContent = mOrderActivity.getLayoutInflater().inflate(R.layout.dialog_daypart_prompt, null, false);
		AppDialogUtils.showDialog(mOrderActivity, dialogContent, R.drawable.popup1,
				title, subTitle, mOrderActivity.getString(R.string.cancel), new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//user will stay in this page
				AppDialogUtils.hideAlertDialog();
			}
		}, mOrderActivity.getString(R.string.move_on), new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//dialog is dismissed and the items and the offer are removed from the order
				AppDialogUtils.hideAlertDialog();
				Order currentOrder = OrderingManager.getInstance().getCurrentOrder();
				for (OrderProduct orderProduct : productsToBeRemoved) {
					currentOrder.removeProductExact(orderProduct);
				}
				List<OrderOffer> offers = currentOrder.getOffers();
				if (!offers.isEmpty()) {
					OrderingManager.getInstance().removeOrderOffer(offers.get(0));
					mProductLayout.removeView(offerView);
				}
				addProductAndOfferToBasket();
				setPrice();
				if (deliveryTime != null) {
					completeSwitchToAsap(deliveryTime);
				} else {
					completeSwitchToAdv(deliveryDate);
				}
			}
		}, true, true);
	}

	private void showDaypartItemError2(final Date deliveryDate) {
		// Names the first offer in the prompt; moving on removes it and applies the chosen date.
		// The order must hold an offer.
		final List<OrderOffer> offers = OrderingManager.getInstance().getCurrentOrder().getOffers();
		String subTitle;

		OfferInfo offerInfo = offers.get(0).getCrmOffer();
		if(!TextUtils.isEmpty(offerInfo.getName())){
			subTitle = String.format(mOrderActivity.getString(R.string.daypart_item_prompt_subtitle), offerInfo.getName());

		}else{
			subTitle = "";
		}
		String title = mActivity.getString(R.string.daypart_item_prompt_title);
		View dialogContent = mOrderActivity.getLayoutInflater().inflate(R.layout.dialog_daypart_prompt, null, false);
		AppDialogUtils.showDialog(mOrderActivity, dialogContent, R.drawable.popup1,
				title, subTitle, mOrderActivity.getString(R.string.cancel), new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						//user will stay in this page
						AppDialogUtils.hideAlertDialog();
					}
				}, mOrderActivity.getString(R.string.move_on), new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						//dialog is dismissed and the offer is removed from the order
						AppDialogUtils.hideAlertDialog();
						OrderingManager.getInstance().removeOrderOffer(offers.get(0));
						mProductLayout.removeView(offerView);
						setPrice();
						completeSwitchToAdv(deliveryDate);
					}
				}, true, true);
	} // 优惠view

    private void showFinalizationError(AsyncException aE) {
        // Shows the coded error, or the generic one without an exception, in a dialog whose
        // negative button only closes it; -1121 is also tracked.
        if (isActivityAlive()) {
            String messageTo = "";

            if (null != aE) {
                messageTo = getString(R.string.err_msg_type_3_with_param, aE.getErrorCode());
                if (aE.getErrorCode() == -1121) {
                    AnalyticsHelper.getAnalyticsHelper().trackEventForJICE("tc_wlfm1121");
                }
            } else {
                messageTo = getString(R.string.err_msg_type_3);
            }
            final String dialogMessage = messageTo;
            View layout = mActivity.getLayoutInflater().inflate(R.layout.dialog_finalize_error, null, false);

            //set the error content
            TextView tv = layout.findViewById(R.id.section_content);
            tv.setText(dialogMessage);

            AppDialogUtils.showAlertDialogWithView(layout, mActivity,
                    new int[]{R.id.negBtnText},
                    new AppDialogUtils.AlertDialogWithViewClickListener() {
                        @Override
                        public void onClick(AlertDialog dialog, View v) {
                            dialog.dismiss();
                        }
                    });
        }
    }

    private List<OfferInfo> filterValidOffers(List<OfferInfo> offerInfoList) {
        // Keeps offers whose local validity window contains the reference date, bounds included:
        // now, or the delivery date for advance delivery orders. Offers missing a bound or failing
        // to parse are dropped; a window ending exactly at the reference time still keeps the
        // offer.
        List<OfferInfo> validOffers = new ArrayList<>();
        if (!ListUtils.isEmpty(offerInfoList)) {
            Date currentDate = Calendar.getInstance().getTime();
            Order currentOrder = OrderingManager.getInstance().getCurrentOrder();
            if (currentOrder != null && currentOrder.isDelivery()) {
                if (!currentOrder.isNormalOrder()) {
                    currentDate = currentOrder.getDeliveryDate();
                }
            }

            if (currentDate != null) {
                for (OfferInfo offerInfo : offerInfoList) {
                    if (offerInfo != null) {
                        String strFrom = offerInfo.getLocalValidFrom();
                        String strThrough = offerInfo.getLocalValidThru();

                        Date tmpFrom = null;
                        Date tmpThru = null;
                        if (strFrom != null && strThrough != null) {
                            try {
                                tmpFrom = DateUtils.parseFromFormat(strFrom, "yyyy-MM-dd HH:mm:ss", false);
                                tmpThru = DateUtils.parseFromFormat(strThrough, "yyyy-MM-dd HH:mm:ss", false);
                            } catch (ParseException e) {
                                // ignored
                            }
                            if (tmpFrom != null && tmpThru != null) {
                                if (!(tmpFrom.after(currentDate) || tmpThru.before(currentDate))) {
                                    validOffers.add(offerInfo);
                                }
                            }
                        }
                    }
                }
            }
        }
        return validOffers;
    }

    private void useOffer(OfferInfo offerInfo, boolean bPOD, View parentView, OrderOffer
            orderOffer) {
        // Stops silently for a null offer or one whose dates are not valid.
        if (offerInfo == null) return;
        if (!OfferHelper.getInstance().checkForOfferDateValidity(offerInfo)) {
            return;
        }
        proceedValidateOffer(offerInfo, bPOD, parentView, orderOffer);
    }

    private void proceedValidateOffer(OfferInfo offer, boolean bPOD, View parentView, OrderOffer
            orderOffer) {
        // Resolves the ECP offer ID, then either adds an existing associated order offer as a
        // temporary offer and redraws offer rows, or creates a new order offer, swaps it for the
        // given one and draws its row. Without an ECP ID nothing is added.
        final OfferInfo offerInfo = offer;
        AppDialogUtils.startActivityIndicator(mActivity, R.string.loading);
        validateOffer(offer, new AsyncListener<String>() {
            @Override
            public void onResponse(String ecpOfferId, AsyncToken token, AsyncException exception) {
                onPromoCartChecked(ecpOfferId, token, exception);
            }

            public void onPromoCartChecked(String ecpOfferId,
                                           AsyncToken asyncToken, AsyncException e) {
                AppDialogUtils.stopActivityIndicator();
                if (TextUtils.isEmpty(offerInfo.getEcpOfferId())) {
                    offerInfo.setEcpOfferId(ecpOfferId);
                }

                if (!TextUtils.isEmpty(offerInfo.getEcpOfferId())) {
                    OrderingManager.getInstance().getCurrentOrder().clearTempOffers();
                    OrderingManager.getInstance().getCurrentOrder().setOfferPOD(bPOD);
                    OrderOffer associatedOrderOffer = OfferHelper.getInstance().getAssociatedOrderOffer(offerInfo);
                    if (associatedOrderOffer != null) {
                        OrderingManager.getInstance().addTempOrderOffer(associatedOrderOffer);
                        mProductLayout.removeView(parentView);
                        setPrice();
                        addOrderOffer();
                    } else {
                        AppDialogUtils.startActivityIndicator(mActivity, "loading offer");
                        createOrderOffer(offerInfo, new AsyncListener<OrderOffer>() {
                            @Override
                            public void onResponse(OrderOffer offerrr, AsyncToken token, AsyncException exception) {
                                onOrderOfferCreated(offerrr, token, exception);
                            }

                            public void onOrderOfferCreated(OrderOffer order,
                                                            AsyncToken asyncToken,
                                                            AsyncException asyncException) {
                                AppDialogUtils.stopActivityIndicator();
                                if (order != null) {
                                    OrderingManager.getInstance().getCurrentOrder().removeOffer(orderOffer);
                                    OrderingManager.getInstance().addTempOrderOffer(order);
                                    OrderingManager.getInstance().addOffer(order);
                                    mProductLayout.removeView(parentView);
                                    View cartProductItem = mInflater.inflate
                                                    (R.layout
                                                            .layout_cart_items,
                                            mProductLayout, false);
                                    offerView = cartProductItem;

                                    String productText = "";
                                    McDTextView price_add_cart;
                                    ImageView delete_image;
                                    McDTextView mealText;
                                    mealText = cartProductItem.findViewById(R.id.offer_icon);
                                    price_add_cart = cartProductItem.findViewById(R.id.shopping_cart_product_name);     /*展示名称*/
                                    productPrice = cartProductItem.findViewById(R.id.shopping_cart_product_price);
                                    delete_image = cartProductItem.findViewById(R.id.offer_minus);
                                    RelativeLayout relativeLayout = cartProductItem.findViewById(R.id.product_control_layout);
                                    relativeLayout.setVisibility(View.INVISIBLE);

                                    price_add_cart.setText(order.getCrmOffer().getName());
                                    delete_image.setVisibility(View.VISIBLE);
                                    delete_image.setOnClickListener(new RemoveOfferListener(order,
                                            cartProductItem));
                                    mealText.setVisibility(View.VISIBLE);
                                    // discount of the offer, rounded to two decimals
                                    double discountedPriceForPriceType =
                                            order.totalDiscountForPriceTypeInBasket(OrderHelper
                                                            .getOrderPriceType(),
                                                    OrderingManager.getInstance().getCurrentOrder().getDeliveryFee(),
                                                    OrderingManager.getInstance().getCurrentOrder().getProductTotalValue());
                                    // Rounds the discount to two decimals through a string, so
                                    // 3.14159 becomes 3.14.
                                    discountedPriceForPriceType = Double.valueOf(new DecimalFormat("#.00").format(
                                            discountedPriceForPriceType));
                                    String strDisPrice = PriceUtil.numberFormat(String.valueOf(Math.abs
                                            (discountedPriceForPriceType)));

                                    SpannableString spanned = null;
                                    if (discountedPriceForPriceType < 0.0) {
                                        productText = String.format(mActivity.getString(R.string.minus_price_symbol2), strDisPrice);
                                        Map<Integer, Integer> styleMeMap = new HashMap<>();
                                        styleMeMap.put(0, 1);
                                        styleMeMap.put(1, productText.length());

                                        spanned = OrderHelper.spannableString(18.0F,
                                                12.0F,
                                                styleMeMap,
                                                productText);
                                    } else {
                                        productText = String.format(mActivity.getString(R.string.meal_price_symbol), strDisPrice);
                                        spanned = OrderHelper.spannableString(18.0F, 12.0F, 0,
                                                productText);
                                    }

                                    productPrice.setText(spanned);
                                    isDisplayOfferPrice();
                                    mProductLayout.addView(cartProductItem);
                                    setPrice();
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Creates the CRM order offer for the given offer info and reports it, or null, to the listener.
     *
     * @param offerInfo offer to create the order offer from
     */
    private void createOrderOffer(OfferInfo offerInfo,
                                  final AsyncListener<OrderOffer> listener) {
        // Reports null for a missing offer, for one without an offer object, or when creation
        // fails; the listener is always called.
        if (offerInfo == null) {
            listener.onResponse(null, null, null);
        } else {
            OrderingModule orderingModule = (OrderingModule) ModuleManager.getModule("Ordering");
            if (offerInfo.getOfferObject() != null) {
                OrderOffer.createCrmOrderOffer(offerInfo, true, orderingModule, new AsyncListener<OrderOffer>() {

                    @Override
                    public void onResponse(OrderOffer offer, AsyncToken token, AsyncException exception) {
                        onOrderOfferCreated(offer, token, exception);
                    }

                    public void onOrderOfferCreated(OrderOffer offer, AsyncToken token,
                                                    AsyncException exception) {
                        if (offer != null) {
                            listener.onResponse(offer, null, null);
                        } else {
                            listener.onResponse(null, null, null);
                        }
                    }
                });
            } else {
                listener.onResponse(null, null, null);
            }
        }
    }

    /**
     * Reports the offer's ECP offer id, validating the offer first when it has none.
     */
    private void validateOffer(OfferInfo offerInfo, final
    AsyncListener<String> listener) {
        String ecpOfferId = offerInfo.getEcpOfferId();
        // A null validated ID is reported as null; otherwise the integer is turned into its string
        // form.
        if (TextUtils.isEmpty(ecpOfferId)) {
            CustomerModule customerModule = (CustomerModule) ModuleManager.getModule("Customer");
            CustomerProfile customerProfile  = customerModule.getCurrentProfile();
            OfferHelper.getInstance().validateOffer(customerProfile, offerInfo,
                    new AsyncListener<Integer>() {

                        @Override
                        public void onResponse(Integer result, AsyncToken token, AsyncException exception) {
                            onOfferValidated(result, token, exception);
                        }

                        public void onOfferValidated(Integer ecpOfferIdInt, AsyncToken asyncToken,
                                                     AsyncException asyncException) {
                            if (ecpOfferIdInt == null) {
                                listener.onResponse(null, null, null);
                            } else {
                                String ecpOfferId = String.valueOf(ecpOfferIdInt);
                                listener.onResponse(ecpOfferId, null, null);
                            }
                        }
                    });
        } else {
            listener.onResponse(ecpOfferId, null, null);
        }
    }

    /**
     * 提交订单埋点
     */
    protected void trackSubmitOrderJson() {
        // The map is built when the event is sent. Pickup reports mPickupOrderType as pickup time;
        // delivery reports the normal or advance label plus receiver fields. With several offers,
        // the last one's name and value win.
        BasePresetModule basePresetInfo = new BasePresetModule() {
            @Override
            public Map<String, Object> toChildMap() {
                Map<String, Object> map = new HashMap<>();
                String payment = AccountHelper.getPayMtdDisplayNameForTracking(mActivity, mPaymentMethod);
                Order order = OrderingManager.getInstance().getCurrentOrder();
                double orderAmount = totalValue(order);
                String orderedRestaurant = OrderManager.getInstance().getCurrentStore().getStoreName();
                String expectedTime = "";
                if (order.isDelivery()) {
                    if (order.isNormalOrder()) {
                        expectedTime = mActivity.getString(R.string.delivery_hint);
                    } else {
                        expectedTime = mActivity.getString(R.string.adv_order_type_str);
                    }
                    map.put("pickup_time", "");
                    map.put("deliver_time", expectedTime);
                } else {
                    expectedTime = mPickupOrderType;
                    map.put("pickup_time", expectedTime);
                    map.put("deliver_time", "");
                }
                String[] strings = mActivity.getCustomerAddress(mCustomerAddress);
                String receiverName = strings[3].concat(strings[5]);
                String address = strings[0].concat(strings[1]);
                String city = strings[0];
                map.put("button_name", "去支付");
                map.put("button_id", "1.7.35");
                map.put("order_id", "");
                map.put("order_amount", orderAmount);
                map.put("us_code", orderedRestaurant);
                if (order.isDelivery()) {
                    map.put("receiver_name", receiverName);
                    map.put("receiver_province", "");
                    map.put("receiver_city", city);
                    map.put("receiver_area", "");
                    map.put("receiver_address", address);
                    map.put("transportation_costs", order.getDeliveryFee());
                } else {
                    map.put("receiver_name", "");
                    map.put("receiver_province", "");
                    map.put("receiver_city", "");
                    map.put("receiver_area", "");
                    map.put("receiver_address", "");
                    map.put("transportation_costs", "");
                }
                if (order.getOffers() != null) {
                    for (OrderOffer orderOffer : order.getOffers()) {
                        map.put("coupon_name", orderOffer.getCrmOffer().getName());
                        map.put("coupon_amount", orderOffer.getCrmOffer().getOfferValue());
                        map.put("is_use_coupon", true);
                    }
                } else {
                    map.put("coupon_name", "");
                    map.put("coupon_amount", "");
                    map.put("is_use_coupon", false);

                }
                map.put("payment_method", payment);

                return map;
            }
        };
        basePresetInfo.setTypeEven("submitOrder");
        SensorsAnalyticsHelper.sendTrack(basePresetInfo);
    }

    private void trackClickOnPay() {
        // Sends one event per product and one per offer, each with the address, order mode,
        // payment label and customer ID; a missing profile sends an empty ID.
        CustomerProfile customerProfile = AccountHelperExtended.getCustomerProfile();
        String customerId = customerProfile == null ? "" : String.valueOf(customerProfile.getCustomerId());

        Order order = OrderingManager.getInstance().getCurrentOrder();
        String[] strings = mActivity.getCustomerAddress(mCustomerAddress);
        String city = strings[0];
        String storeName = strings[1];
        String address = "";
        if (!TextUtils.isEmpty(strings[2])) {
            address = city.concat(storeName).concat(strings[2]);
        } else {
            address = city.concat(storeName).concat(strings[6]);
        }
        String scfs = "";
        if (null != order) {
            if (order.isNormalOrder()) {
                scfs = mActivity.getString(R.string.delivery_hint);
            } else {
                scfs = mActivity.getString(R.string.adv_order_type_str);
            }
        }
        String zhifufangshi = AccountHelper.getPayMtdDisplayNameForTracking(mActivity, mPaymentMethod);

        if (null != order && null != order.getProducts()) {
            //Product
            Order.PriceType priceType = order.getPriceType();
            for (OrderProduct product : order.getProducts()) {
                Map<String, Object> params = new HashMap<>();
                params.put("EVENT_NAME", "mls_qzf");
                params.put("spmc", product.getDisplayName());
                params.put("shangpinjine", product.getTotalPrice(priceType));
                params.put("shuliang", product.getQuantity());
                params.put("scdz", address);
                params.put("scfs", scfs);
                params.put("zhifufangshi", zhifufangshi);
                params.put("customerid", customerId);

                AnalyticsArgs args = new AnalyticsArgs.ArgBuilder().
                        setJice(params)
                        .build();
                Analytics.track(AnalyticType.Event, args);
            }

        }
        //优惠券
        if (null != order && null != order.getOffers()) {
            for (OrderOffer orderOffer : order.getOffers()) {
                Map<String, Object> params = new HashMap<>();
                params.put("EVENT_NAME", "mls_qzf");
                params.put("spmc", orderOffer.getCrmOffer().getName());
                params.put("scdz", address);
                params.put("scfs", scfs);
                params.put("zhifufangshi", zhifufangshi);
                params.put("yhqnr", orderOffer.getCrmOffer().getLongDescription());
                params.put("customerid", customerId);

                AnalyticsArgs args = new AnalyticsArgs.ArgBuilder().
                        setJice(params)
                        .build();
                Analytics.track(AnalyticType.Event, args);
            }
        }
    }

    private void trackCheckoutDone(MWDeliveryCheckOutResponse checkoutResponse) {
        // Sends one success event per product with order number, payment ID, total and the order's
        // payment label; nothing is sent without checkout data or an order view.
        if (null != checkoutResponse && null != checkoutResponse.getData()) {
            OrderView orderView = MWOrderViewResult.toOrderView(checkoutResponse.getData());
            if (null != orderView) {
                CustomerProfile customerProfile = AccountHelperExtended.getCustomerProfile();
                String customerId = customerProfile == null ? "" : String.valueOf(customerProfile.getCustomerId());
                String zfcgddid = orderView.getOrderNumber();
                String orderPaymentId = orderView.getOrderPaymentId();
                double hejijine = orderView.getTotalValue();
                Order order = OrderingManager.getInstance().getCurrentOrder();
                if (null != order && null != order.getProducts()) {
                    String zffs = AccountHelper.getPayMtdDisplayNameForTracking(mActivity, order.getPaymentMethod());
                    for (OrderProduct product : order.getProducts()) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("EVENT_NAME", "mls_xdcg");
                        params.put("spmc", product.getDisplayName());
                        params.put("shuliang", product.getQuantity());
                        params.put("zfcgddid", zfcgddid);
                        params.put("hejijine", hejijine);
                        params.put("customerid", customerId);
                        params.put("orderpaymentid", orderPaymentId);
                        params.put("zffs", zffs);

                        AnalyticsArgs args = new AnalyticsArgs.ArgBuilder().
                                setJice(params)
                                .build();
                        Analytics.track(AnalyticType.Event, args);
                    }
                }
            }
        }
    }

    private void trackClickOnDeclineUpsell(List<Product> tmpUpsellProducts) {
        // One decline event per offered upsell product.
        if (null != tmpUpsellProducts) {
            for (Product product : tmpUpsellProducts) {
                Map<String, Object> params = new HashMap<>();
                params.put("EVENT_NAME", "xdqtj_no");
                params.put("tjspmc", product.getName());

                AnalyticsArgs args = new AnalyticsArgs.ArgBuilder().
                        setJice(params)
                        .build();
                Analytics.track(AnalyticType.Event, args);
            }
        }
    }

    private void trackAddedUpsellItems(ArrayList<OrderProduct> upsellProduts) {
        // One event per added upsell product with its quantity and price for the order's price
        // type.
        if (null != upsellProduts) {
            Order order = OrderingManager.getInstance().getCurrentOrder();
            Order.PriceType priceType = order.getPriceType();
            for (OrderProduct product : upsellProduts) {
                Map<String, Object> params = new HashMap<>();
                params.put("EVENT_NAME", "xdqtj_xhl");
                params.put("spmc", product.getDisplayName());
                params.put("shuliang", product.getQuantity());
                params.put("shangpinjine", product.getTotalPrice(priceType));

                AnalyticsArgs args = new AnalyticsArgs.ArgBuilder().
                        setJice(params)
                        .build();
                Analytics.track(AnalyticType.Event, args);
            }
        }
    }

    protected Boolean orderHasTimeRestrictedProducts() {
        // True when the order holds any time-restricted products.
        List<OrderProduct> orderProducts = OrderingManager.getInstance().getCurrentOrder().getTimeRestrictedProducts();
        if (orderProducts != null && orderProducts.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    protected void showOrderRestrictionProductsError() {
        // Removes time-restricted products before listing them; no response is passed, so
        // continuing totalizes again through continueToPay.
        Order order = OrderingManager.getInstance().getCurrentOrder();
        List<OrderProduct> orderProducts = order.getTimeRestrictedProducts();

        for (OrderProduct orderProduct : orderProducts) {
            order.removeProductExact(orderProduct);
        }

        showType1Error(orderProducts, new ArrayList<OrderOffer>(), null);
    }

    private void popOrderSummaryFragment() {
        // Example: two dialogs both asking to leave pop once; the second call sees a count of 1
        // and does nothing until onResume resets it.
        if (mPopFragmentStackCount == 0) {
            this.getActivity().getSupportFragmentManager().popBackStack();
            mPopFragmentStackCount++;
        }
    }


    private void fetchBalance() {

        // Queries the wallet on the main looper. A response updates the balance when non-empty,
        // the secret-free status and the error code (empty when none), then refreshes the payment
        // list and pay text; a null response changes nothing.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                McWalletModule.getInstance().toAccQuery(mActivity, new AsyncListener<AccQueryResp>() {
                    @Override
                    public void onResponse(AccQueryResp o, AsyncToken asyncToken, AsyncException e) {
                        if (o != null) {
                            if(!TextUtils.isEmpty(o.getBalance())){
                                mBalance = o.getBalance();
                            }
                            String secretFreeStatus = o.getSecretFreeStatus();
                            OrderSummaryFragment.this.secretFreeStatus = secretFreeStatus;
                            String errorCode = "";
                            if (!TextUtils.isEmpty(o.getErrorCode())) {
                                errorCode = o.getErrorCode();
                            }
                            OrderSummaryFragment.this.mErrorCode=errorCode;
                            paymentAdapter.setData(availablePaymentMethod, mBalance, errorCode);
                            setWebank();
                        }
                    }
                });
            }
        });
    }

    protected void cancelOrder() {
        // Both buttons only close the dialog; a cancellation analytics event is recorded.
        if (isActivityAlive()) {
            View view = mActivity.getLayoutInflater().inflate(R.layout.dialog_standard_twobutton, null, false);
            AppDialogUtils.showStandardTwoBtnDialog(mActivity, view, true, "用户取消支付", mActivity.getString(R.string.location_allow_ok), mActivity.getString(R.string.cancel), new View.OnClickListener() {

                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    AppDialogUtils.hideAlertDialog();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }, new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    AppDialogUtils.hideAlertDialog();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            AnalyticsHelper.getAnalyticsHelper().trackEventForJICE("tc_yhqxzf");

        }

    }

    protected class RemoveOfferListener implements View.OnClickListener {
        private OrderOffer orderOffer;
        private View view;

        public RemoveOfferListener(OrderOffer orderOffer, View view) {
            this.orderOffer = orderOffer;
            this.view = view;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // The product list is re-read from the order before deciding how to remove the offer.
            mProducts = OrderingManager.getInstance().getCurrentOrder().getProducts();

            if (mProducts.size() != 0) {

                // For a non-employee offer on a pickup order, a user with an employee ID and a
                // pickup employee offer with uses left today gets that offer swapped in through
                // useOffer instead of a plain removal.
                if (!orderOffer.getCrmOffer().isEmployeeOffer() && !isDelivery) {
                    CustomerModule module = (CustomerModule) ModuleManager.getModule("Customer");
                    if (null != module) {
                        profile = module.getCurrentProfile();
                        if ((profile != null) && !TextUtils.isEmpty(profile.getEmployeeId())) {
                            Map<String, List<OfferInfo>> employeeOffer = profile.getEmployeeOffers();
                            if (employeeOffer != null) {
                                pickupOffer = null;
                                List<OfferInfo> offers = employeeOffer.get("Pickup");
                                if (offers != null && offers.size() > 0) {
                                    pickupOffer = offers.get(0);
                                    if (pickupOffer != null && pickupOffer.getTodayLeftAvaliableTimes() > 0) {
                                        useOffer(pickupOffer, false, view, orderOffer);
                                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
                OrderingManager.getInstance().removeOrderOffer(orderOffer);
                mProductLayout.removeView(view);

                setPrice();
                clearBasketBackMenu();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            // With no products, removing the offer would empty the basket, so a popup asks first;
            // continue removes it, may swap in the employee offer, and leaves when the order is
            // empty.
            View layout = LayoutInflater.from(mActivity).inflate(R.layout.dialog_back_menu, null);

            mActivity.getWindowManager().getDefaultDisplay();
            backPopWindow = new PopupWindow(mActivity);
            backPopWindow.setContentView(layout);
            // 设置宽度
            backPopWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            // 设置高度
            backPopWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            backPopWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            backPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            McDTextView tv_continue = (McDTextView) layout.findViewById(R.id.mcd_continue);
            tv_continue.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {

                    OrderingManager.getInstance().removeOrderOffer(orderOffer);
                    mProductLayout.removeView(view);

                    if (!orderOffer.getCrmOffer().isEmployeeOffer()) {
                        CustomerModule module = (CustomerModule) ModuleManager.getModule("Customer");
                        if (null != module) {
                            profile = module.getCurrentProfile();
                            if ((profile != null) && !TextUtils.isEmpty(profile.getEmployeeId())) {
                                Map<String, List<OfferInfo>> employeeOffer = profile.getEmployeeOffers();
                                if (employeeOffer != null) {
                                    pickupOffer = null;
                                    List<OfferInfo> offers = employeeOffer.get("Pickup");
                                    if (offers != null && offers.size() > 0) {
                                        pickupOffer = offers.get(0);
                                        if (pickupOffer != null && pickupOffer.getTodayLeftAvaliableTimes() > 0) {
                                            useOffer(pickupOffer, false, view, orderOffer);
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        OrderingManager.getInstance().getCurrentOrder().clearTempOffers();
                    }

                    setPrice();

                    clearBasketBackMenu();


                    backPopWindow.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            McDTextView cancleBank = (McDTextView) layout.findViewById(R.id.mcd_cancle);
            cancleBank.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (backPopWindow != null) {
                        backPopWindow.dismiss();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            ImageView closeBtn = (ImageView) layout.findViewById(R.id.close_btn);
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (backPopWindow != null) {
                        backPopWindow.dismiss();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // 设置可以获取焦点
            backPopWindow.setFocusable(true);
            // 设置点击其他地方消失
            backPopWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        // 如果点击其他地方 popupwindow自动消失
                        backPopWindow.dismiss();
                        return true;
                    }
                    return false;
                }
            });
            backPopWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.toumingblack)));


            backPopWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);

            backPopWindow.setTouchable(true);
            backPopWindow.setFocusable(true);
            backPopWindow.setOutsideTouchable(true);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    protected class MinusListener implements View.OnClickListener {
        private OrderProduct orderProduct;
        private McDTextView productQuantity;
        private McDTextView productPrice;
        private View view;

        protected MinusListener(OrderProduct orderProduct, McDTextView productQuantity, McDTextView productPrice, View view) {
            this.orderProduct = orderProduct;
            this.productQuantity = productQuantity;
            this.productPrice = productPrice;
            this.view = view;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // Above 1 the quantity is lowered and the promotion rechecked. At 1 the line is
            // removed, except with exactly one food and one non-food line when this is the food
            // line (dialog), or when it is the last counted item (removal popup).
            int count = orderProduct.getQuantity();
            int number = OrderingManager.getInstance().getCurrentOrder().getTotalCountExcludePromoProduct();

            if (count > 0) {
                final Order order = OrderingManager.getInstance().getCurrentOrder();

                final Store store;
                if (order.isDelivery()) {
                    store = order.getDeliveryStore();
                } else {
                    store = OrderHelper.getCurrentStore();
                }

                if (count - 1 == 0) {
                    List<OrderProduct> orderProducts = order.getProducts();
                    int drink = 0;
                    int toy = 0;
                    for (int i = 0; i < orderProducts.size(); i++) {
                        if (orderProducts.get(i).getProduct().getProductType() != Product.ProductType.NonFood) {
                            drink++;
                        } else if (orderProducts.get(i).getProduct().getProductType() == Product.ProductType.NonFood) {
                            toy++;
                        }
                    }
                    if (drink == 1 && toy == 1) {
                        if ((orderProduct.getProduct().getProductType()) != Product.ProductType.NonFood) {
                            // The shown quantity stays; the continue button refreshes menu carts
                            // and leaves the screen.
                            productQuantity.setText(String.valueOf(count));
                            dialog = new AlertDialog.Builder(mActivity).create();
                            View toysView = View.inflate(getActivity(), R.layout.dialog_choose_meals_toys, null);
                            dialog.setView(toysView);
                            dialog.setCancelable(true);
                            McDTextView mcdCancle = (McDTextView) toysView.findViewById(R.id.mcd_cancle);
                            McDTextView mcdContinue = (McDTextView) toysView.findViewById(R.id.mcd_continue);
                            dialog.show();

                            mcdCancle.setOnClickListener(new View.OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                }
                            });
                            mcdContinue.setOnClickListener(new View.OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    List<Fragment> menuList = mActivity.getSupportFragmentManager().getFragments();
                                    for (Fragment fragment : menuList) {
                                        if (fragment != null && fragment instanceof MenuFragment) {
                                            MenuFragment tempFragment = (MenuFragment) fragment;
                                            tempFragment.setCart();
                                        }
                                    }
                                    mActivity.getSupportFragmentManager().popBackStack();
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                }
                            });
                        }
                    } else if (number == 1) {
                        showBackDialog(orderProduct);

                    } else {
                        OrderingManager.getInstance().getCurrentOrder().removeProductExact(orderProduct);
                        ((PromoModule) ModuleManager.getModule("Promo")).checkPromoOnCartChange(order, store, activePromo, new AsyncListener<String>() {
                            @Override
                            public void onResponse(String o, AsyncToken asyncToken, AsyncException e) {
                                addProductAndOfferToBasket();
                                setPrice();
                                isDisplayOfferPrice();
                            }
                        });
                    }
                } else {
                    orderProduct.setQuantity(count - 1);

                    productQuantity.setText(String.valueOf(count - 1));
                    ((PromoModule) ModuleManager.getModule("Promo")).checkPromoOnCartChange(order, store, activePromo, new AsyncListener<String>() {
                        @Override
                        public void onResponse(String o, AsyncToken asyncToken, AsyncException e) {
                            addProductAndOfferToBasket();
                            setPrice();
                            isDisplayOfferPrice();
                        }
                    });
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    protected class PlusListener implements View.OnClickListener {
        private OrderProduct orderProduct;
        private McDTextView productQuantity;
        private McDTextView productPrice;

        protected PlusListener(OrderProduct orderProduct, McDTextView productQuantity, McDTextView productPrice) {
            this.orderProduct = orderProduct;
            this.productQuantity = productQuantity;
            this.productPrice = productPrice;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            totalQuantity = 0;
            mOrderProducts = OrderingManager.getInstance().getCurrentOrder().getProducts();
            mOffers = OrderingManager.getInstance().getCurrentOrder().getOffers();
            for (OrderProduct product : mOrderProducts) {
                totalQuantity = totalQuantity + product.getQuantity();
            }
            if (null != mOffers) {
                totalQuantity = totalQuantity + mOffers.size();
            }
            // Example: 97 units and 1 offer make 98, so the tap raises this line; at 99 in total,
            // or 99 on this line, the limit dialog shows instead.
            if (totalQuantity < 99 && orderProduct.getQuantity() < 99) {
                orderProduct.setQuantity(orderProduct.getQuantity() + 1);

                int count = orderProduct.getQuantity();
                productQuantity.setText(String.valueOf(count));
                final Order order = OrderingManager.getInstance().getCurrentOrder();

                final Store store;
                if (order.isDelivery()) {
                    store = order.getDeliveryStore();
                } else {
                    store = OrderHelper.getCurrentStore();
                }
                ((PromoModule) ModuleManager.getModule("Promo")).checkPromoOnCartChange(order, store, activePromo, new AsyncListener<String>() {
                    @Override
                    public void onResponse(String o, AsyncToken asyncToken, AsyncException e) {
                        addProductAndOfferToBasket();
                        setPrice();
                        isDisplayOfferPrice();
                    }
                });
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            } else {
                showMaxProd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }

    }
}
