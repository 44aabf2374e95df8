/*
 * Drives the pickup checkout screen, from choosing the store, eat-in or take-out, a pickup delay
 * and a payment method through pricing, payment and check-in to launching the post-checkout
 * screen. Clicks and activity results update the current order held by OrderingManager, which the
 * field mOrder normally points to. The reservation grid, the payment list and the pay button read
 * that shared state. Paying runs totalize, then persistOrder, prepare-payment, placeOrder and
 * finally check-in, unless a price-change dialog or an error dialog stops it. Each payment mode
 * reaches check-in by its own path: a listener callback, onResume polling a stored result, or the
 * wallet module's response.
 */
package com.ralnotra.mcdcoreapp.order.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bramelio.mcbalancecard.plugin.api.model.AccQueryResp;
import cn.bramelio.mcbalancecard.plugin.api.model.OnlinePayResp;

import com.google.gson.reflect.TypeToken;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.account.util.AccountHelperExtended;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.common.util.DataPassUtils;
import com.ralnotra.mcdcoreapp.common.util.ToastUtil;
import com.ralnotra.mcdcoreapp.config.ServerConfig;
import com.ralnotra.mcdcoreapp.home.activity.ScanWebViewActivity;
import com.ralnotra.mcdcoreapp.home.adapter.RecentOrderStatus;
import com.ralnotra.mcdcoreapp.order.activity.OrderPostCheckOutActivity;
import com.ralnotra.mcdcoreapp.order.activity.OrderRequirementActivity;
import com.ralnotra.mcdcoreapp.order.adapter.PaymentChoiceListAdapter;
import com.ralnotra.mcdcoreapp.order.adapter.UpsellAdapter;
import com.ralnotra.mcdcoreapp.order.presenter.OrderSummaryPresenter;
import com.ralnotra.mcdcoreapp.order.util.CheckInHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.mcdcoreapp.order.util.PriceUtil;
import com.ralnotra.mcdcoreapp.order.view.MRecyclerView;
import com.ralnotra.mcdcoreapp.payment.alipay.PayResult;
import com.ralnotra.mcdcoreapp.payment.interfaces.PaymentOperationCallback;
import com.ralnotra.mcdcoreapp.payment.wallet.McWalletModule;
import com.ralnotra.mcduikit.widget.McDScrollView;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.connectors.middleware.model.MWOrderViewResult;
import com.ralnotra.sdk.connectors.middleware.response.MWCheckinResponse;
import com.ralnotra.sdk.connectors.middleware.response.MWLookupOrderResponse;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.customer.CustomerProfile;
import com.ralnotra.sdk.modules.models.CustomerOrder;
import com.ralnotra.sdk.modules.models.MenuType;
import com.ralnotra.sdk.modules.models.Order;
import com.ralnotra.sdk.modules.models.OrderOffer;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.modules.models.OrderResponse;
import com.ralnotra.sdk.modules.models.OrderView;
import com.ralnotra.sdk.modules.models.PaymentMethod;
import com.ralnotra.sdk.modules.models.Product;
import com.ralnotra.sdk.modules.ordering.OrderingModule;
import com.ralnotra.sdk.modules.storelocator.Store;
import com.ralnotra.sdk.services.analytics.AnalyticType;
import com.ralnotra.sdk.services.analytics.Analytics;
import com.ralnotra.sdk.services.analytics.AnalyticsArgs;
import com.ralnotra.sdk.services.configuration.Configuration;
import com.ralnotra.sdk.services.data.LocalDataManager;
import com.ralnotra.sdk.services.network.RequestManager;
import com.ralnotra.sdk.sso.model.UserInfo;
import com.ralnotra.sdk.utils.ListUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment for a pickup order summary. It is its own click listener and payment-choice listener,
 * so onClick and onPaymentMethodSelected get the events from every view and list row that
 * registers it.
 */
public class PickUpOrderSummaryFragment extends OrderSummaryFragment implements
        View.OnClickListener, PaymentChoiceListAdapter.PaymentMethodSelectionListener {

    private static final String TAG = "PickUpOrderSummaryFragment";

    /**
     * ServerConfig key for the web page that the service-description link opens in
     * ScanWebViewActivity.
     */
    private static final String CONFIG_FOOD_MENU ="urls.food_menu_beverage.zh_url";

    /**
     * True only after checkStoreReservation finds a pickup store that is not closed. While false,
     * getView disables every reservation choice except the one that is selected.
     */
    private boolean isStoreOpened = false;

    /**
     * Time left before the store's current menu ends, as returned by getMenuEndingTime. getView
     * compares it with 30, 20 and 10 to decide which pickup delays stay selectable, and 0 is its
     * reset value.
     */
    private long timeLeftInMenu = 0;

    /**
     * Index into mReservation of the selected pickup option: 0 is the immediate option and 1 to 3
     * are the three delay labels. The adapter always draws this index as enabled and selected.
     */
    private int clicked=0;

    /**
     * Set while getView draws the grid, whenever the selected option or the others must be
     * disabled. refresh and the store-change path then check it and fall back to index 0.
     */
    private boolean isDisable = false;

    /**
     * Makes the upsell dialog a one-time step: the first valid pay tap shows it, and later taps go
     * straight on to verifyEmployeeOffer.
     */
    private boolean mIsUpsellShown;

    private Order mOrder;

    private Store mStore;

    private ReservationAdapter reservationAdapter;

    private ArrayList<String> mReservation;

    private RelativeLayout mSelectedStoreTitle;

    private McDTextView mEatIn;

    private McDTextView mTakeOut;

    private McDTextView mPickUpStoreTxt;

    private McDTextView mPickUpStoreText1;

    private McDTextView mPickUpStoreText2;

    private RelativeLayout mLoginContainer;

    private RelativeLayout mRequireReceiptContainer;

    private McDTextView mLoginRegisterButton;

    private PaymentChoiceListAdapter paymentAdapter;

    private McDTextView serviceDescTv;

    private GridView mReservationGroup;

    /**
     * The eat-in or take-out choice kept apart from mOrder, so that it can be applied again
     * through OrderHelper.setCurrentOrder after a store change replaces the current order.
     */
    private Order.PriceType curSelectedPriceType = Order.PriceType.Undefined;
    /**
     * Values that the prepare-payment response fills in and that the WeBank branch of placeOrder
     * passes to openOnLinePay. The empty defaults stay in place until a prepare-payment call
     * succeeds.
     */
    private String tn = "", transId = "";

    /**
     * Receives the result of the Alipay launch started in placeOrder. A success moves on to
     * check-in, an error offers a retry-later dialog, and a cancel cancels the order.
     */
    private PaymentOperationCallback<PayResult> mThirdPartyPaymentCallback = new PaymentOperationCallback<PayResult>() {
        @Override
        public void onSuccess(PayResult payResult, AsyncToken asyncToken) {
            handlePayResult(payResult, asyncToken);
        }

        public void handlePayResult(PayResult payResult, AsyncToken asyncToken) {
            // Only pickup orders go on to check-in after a third-party payment succeeds. For
            // delivery orders nothing more happens here.
            if (!mOrder.isDelivery()) {
                initiateCheckIn();
            }
        }

        @Override
        public void onError(AsyncException ae) {
            // The dialog is skipped if the activity is gone, because the callback can arrive after
            // the screen has closed. Both buttons only close the dialog.
            if (isActivityAlive()) {
                View view = mActivity.getLayoutInflater().inflate(R.layout.dialog_standard_twobutton, null, false);
                AppDialogUtils.showStandardTwoBtnDialog(mActivity, view, true, "请稍后再试", mActivity.getString(R.string.location_allow_ok), mActivity.getString(R.string.cancel),
                        new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View view) {
                                AppDialogUtils.hideAlertDialog();
                                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            }
                        }, new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View view) {
                                AppDialogUtils.hideAlertDialog();
                                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            }
                        });
            }
        }

        @Override
        public void onCancelled() {
            // Cancelling inside the third-party payment screen cancels the order through the
            // inherited cancelOrder, not just the payment.
            cancelOrder();
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater is kept in a field so that inherited code can build basket rows with it
        // later.
        mInflater = inflater;
        return mInflater.inflate(R.layout.fragment_cn_pickup_order_summary_new, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // mActivity must be set first, because initViews, setData and the dialogs all read it.
        mActivity = (McDBaseActivity) getActivity();
        AppCoreUtils.hideKeyboard(getActivity());
        // Sets the ceiling for the retries on result code -1628 that initiateCheckIn,
        // reservationTrackOrder and lookupOrderAndContinue share.
        mRetryMax = Configuration.getSharedInstance().getIntForKey("modules.Finalization.retryAttempts");
        // mOrder must point at the current order before initViews runs, because initViews reads
        // mOrder.isEmpty and the reservation grid writes into mOrder while it is drawn.
        mOrder = OrderingManager.getInstance().getCurrentOrder();
        mServiceConnection = RequestManager.register(McDonalds.getContext());
        isSelect = true;
        fetchArguments();
        // Views are bound before setData fills them. The payment adapter only exists after
        // setData, so the pay and login listeners are attached after that call.
        initViews(view);
        mOrderSummaryPresenter = new OrderSummaryPresenter(this);
        if (AccountHelper.isUserLoggedIn()) {
            mPreferredPaymentCard = ((McDBaseActivity) getActivity()).getPreferredPaymentCard();
        }
        // setData builds the basket rows, the price, the store address and the payment list from
        // the current order.
        setData();
        mRequireReceiptContainer.setOnClickListener(this);
        mPayButton.setOnClickListener(this);
        mLoginRegisterButton.setOnClickListener(this);
        // Inherited hook for the scroll container.
        onScrollChanged();

        // Runs last because its response calls paymentAdapter.setData, and setData has just
        // created that adapter.
        fetchBalance();
    }

    @Override
    public void onResume() {
        super.onResume();

        // OrderHelper keeps the WeChat payment result until it is read here on return to the
        // screen. Each branch marks third-party handling done and resets the result, so the same
        // result is acted on only once. Result 0 leads to check-in and -1 to the error dialog.
        if (OrderHelper.getWechatPaymentResult() == 0) {
            OrderHelper.setThirdPartyHandlingDone(true);
            OrderHelper.resetWechatPaymentResult();
            initiateCheckIn();
        } else if (OrderHelper.getWechatPaymentResult() == -2) { //user canceled
            OrderHelper.setThirdPartyHandlingDone(true);
            OrderHelper.resetWechatPaymentResult();
            View view = mActivity.getLayoutInflater().inflate(R.layout.dialog_standard_twobutton, null, false);
            AppCoreUtils.hideKeyboard(getActivity());
            AppDialogUtils.showStandardTwoBtnDialog(mActivity, view, true, "用户取消支付", mActivity.getString(R.string.location_allow_ok), mActivity.getString(R.string.cancel),
                    new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View view) {
                            AppDialogUtils.hideAlertDialog();
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View view) {
                            AppDialogUtils.hideAlertDialog();
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                    });
            // Analytics event for a cancelled payment, sent after the dialog is shown.
            AnalyticsHelper.getAnalyticsHelper().trackEventForJICE("tc_yhqxzf");
        }
        else if (OrderHelper.getWechatPaymentResult() == -1) {
            OrderHelper.setThirdPartyHandlingDone(true);
            OrderHelper.resetWechatPaymentResult();
            showThirdPartyPaymentErrorDialog();
        }

        // A non-empty payment ID marks a payment flow that was left. It is cleared at once so that
        // a later resume does not schedule the query again.
        final String paymentId = OrderHelper.getPaymentId();
        if (paymentId != null && !paymentId.isEmpty()) {
            OrderHelper.setPaymentId("");
            //After one second, if handling is not done by then, offer to query the order
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // The query dialog appears only if none of the result branches above, nor any
                    // other handler, has marked third-party handling done within the one-second
                    // delay.
                    if (!OrderHelper.getThirdPartyHandlingDone()) {
                        showOrderQueryDialog(paymentId);
                    }
                }
            }, 1000L);
        }
    }

    /**
     * Pull-to-refresh hook. It recomputes store state and the reservation grid, then reloads
     * offers. Nothing happens once the activity is gone.
     */
    @Override
    protected void refresh() {
        if (isActivityAlive()) {
            // Resets the flags to their defaults first. checkStoreReservation only ever sets them,
            // so without this reset a store that has since closed would keep its old open state.
            isDisable = false;
            isStoreOpened = false;
            timeLeftInMenu = 0;
            checkStoreReservation();
            reservationAdapter.notifyDataSetChanged();
            // setGridViewHeight calls getView directly for indices 0 and 2, so isDisable is
            // updated at this point, before it is checked below.
            setGridViewHeight(mReservationGroup);

            // If the selected delay has become unavailable, the selection falls back to option 0,
            // and the second notifyDataSetChanged redraws the grid with that choice.
            if (isDisable) {
                clicked = 0;
            }

            reservationAdapter.notifyDataSetChanged();
            getOffers();
        }
    }

    private void initViews(View view) {
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
        mcDScrollView = (McDScrollView) view.findViewById(R.id.fragment_order_summary_scroll_view);
        mPickUpStoreTxt = (McDTextView) view.findViewById(R.id.pickup_store_text);
        mPickUpStoreText1 = (McDTextView) view.findViewById(R.id.pickup_store_text1);
        mPickUpStoreText2 = (McDTextView) view.findViewById(R.id.pickup_store_text2);
        mLoginContainer = (RelativeLayout) view.findViewById(R.id.login_container);
        mLoginRegisterButton = (McDTextView) view.findViewById(R.id.register_login);
        mSelectedStoreTitle = (RelativeLayout) view.findViewById(R.id.pickup_store);
        mSubtotalTxt = (McDTextView) view.findViewById(R.id.subtotal_value);
        mRequireReceiptContainer = (RelativeLayout) view.findViewById(R.id.require_receipt_container);
        mProductLayout = (LinearLayout) view.findViewById(R.id.product_details);
        // Tapping the store title opens the restaurant search. onActivityResult handles the return
        // under request code 523.
        mSelectedStoreTitle.setOnClickListener(this);

        paymentMethodRv = (MRecyclerView) view.findViewById(R.id.rv_payment_method);
        mPrice = (McDTextView) view.findViewById(R.id.bottom_left_text);
        mPayButton = (McDTextView) view.findViewById(R.id.bottom_right_text);
        mPayButtonArrow = (ImageView) view.findViewById(R.id.bottom_right_arrow);
        goPaymentLayout = (LinearLayout) view.findViewById(R.id.go_payment_layout);
        mEatIn = (McDTextView) view.findViewById(R.id.pickup_eat_in);
        mTakeOut = (McDTextView) view.findViewById(R.id.pickup_take_out);
        serviceDescTv = (McDTextView) view.findViewById(R.id.service_desc);
        serviceDescTv.setOnClickListener(this);


        view.findViewById(R.id.pickup_eat_in_group).setOnClickListener(this);
        view.findViewById(R.id.pickup_take_out_group).setOnClickListener(this);
        mReservationGroup = (GridView) view.findViewById(R.id.reservation_group);

        // Needs mOrder to be set already, because drawing the grid calls setReservation on it.
        initReservationView(mReservationGroup);

        // The pay button starts with the disabled look. It only gets the enabled look once both a
        // payment method and a price type have been chosen.
        disablePayButton();

        processActivePromo();
        setCouponUI(view.findViewById(R.id.coupon_ui));

        initOfferView(view);
        // The pickup toolbar title is set only for a non-empty, non-delivery order.
        if(!mOrder.isEmpty() && !mOrder.isDelivery()) {
            mActivity.showToolBarTitle(R.string.mcd_pickup, R.string.skip_the_queue);
        }
    }

    /**
     * Changes only the look of the button, with grey text, a dimmed arrow and the hint background.
     * The click listener stays active, so onClick checks the price type and the payment choice
     * again itself.
     */
    private void disablePayButton() {
        mPayButton.setTextColor(getResources().getColor(R.color.text_color_button_grey));
        Drawable drawable = mActivity.getResources().getDrawable(R.drawable.btn_right_arrow_card);
        // mutate gives this drawable its own state, so an alpha of 50 out of 255 dims only this
        // arrow and not other users of the same resource.
        drawable.mutate().setAlpha(50);
        mPayButtonArrow.setImageDrawable(drawable);

        goPaymentLayout.setBackgroundResource(R.drawable.bg_yellow_hint_radius_19);
    }

    private void enablePayButton() {
        mPayButton.setTextColor(getResources().getColor(R.color.mcd_black));


        // setImageResource loads the drawable again from the resource, which drops the dimmed
        // alpha that disablePayButton set on the old copy.
        mPayButtonArrow.setImageResource(R.drawable.btn_right_arrow_card);
        goPaymentLayout.setBackgroundResource(R.drawable.bg_yellow_round_radius_19);
    }

    /**
     * Builds the four fixed pickup choices in a set order. The index matches what setReservation
     * expects: 0 means no delay and 1 to 3 map to TIME_10, TIME_20 and TIME_30.
     */
    private void initReservationView(GridView view) {

        mReservation = new ArrayList<>();
        // mStore must be set before checkStoreReservation runs, because that method only reads
        // this field.
        mStore = OrderHelper.getCurrentPickUpStore();
        mReservation.add(mActivity.getString(R.string.pickup_take_now));
        mReservation.add(mActivity.getString(R.string.reservation_time_10));
        mReservation.add(mActivity.getString(R.string.reservation_time_20));
        mReservation.add(mActivity.getString(R.string.reservation_time_30));

        checkStoreReservation();

        reservationAdapter = new ReservationAdapter();
        view.setAdapter(reservationAdapter);
        // Starts mPickupOrderType from the current selection, which is index 0 on a fresh view.
        mPickupOrderType = mReservation.get(clicked);
        // Sizes the grid to its content and, as a side effect, draws items 0 and 2 once, which
        // sets isDisable.
        setGridViewHeight(view);
        reservationAdapter.notifyDataSetChanged();

    }

    /**
     * Fills isStoreOpened and timeLeftInMenu for the reservation grid. Each early return leaves
     * the values set by the caller: a null or closed store keeps isStoreOpened false, and an
     * unknown menu keeps timeLeftInMenu at 0.
     */
    private void checkStoreReservation() {
        if (mStore != null && !mStore.isStoreClosed()) {
            isStoreOpened = true;
        }
        else {
            return;
        }

        // OrderHelper returns -1 when there is no current menu type for this store. In that case
        // the store counts as open but with no time left.
        int storeId = OrderHelper.getCurrentMenuTypeID(mStore);
        if(storeId == -1) {
            return;
        }

        List<MenuType> menuTypes = ((OrderingModule) ModuleManager.getModule("Ordering")).getMenuTypes();
        MenuType menu = null;
        // The loop does not break, so if several menu types share the ID, the last one in the list
        // is used.
        for(MenuType type : menuTypes) {
            if(type.getID() == storeId)
                menu = type;
        }

        if(menu == null) {
            return;
        }
        // This reads the manager's current order rather than mOrder. After
        // OrderHelper.setCurrentOrder, onActivityResult reassigns mOrder to that same object.
        boolean isDelivery = OrderingManager.getInstance().getCurrentOrder().isDelivery();
        // The result is compared in getView with the 30, 20 and 10 thresholds.
        timeLeftInMenu = mStore.getMenuEndingTime(menu, isDelivery);
    }

    /**
     * Makes the GridView as tall as its content, so that it does not scroll on its own inside the
     * scroll view.
     */
    private void setGridViewHeight(GridView gridView) {
        // 获取GridView对应的Adapter
        ListAdapter listAdapter = gridView.getAdapter();
        if (listAdapter != null) {
            int totalHeight = 0;
            // Only indices 0 and 2 are measured when there are four entries, so the total is one
            // item height per pair of choices. Each call also runs getView, with its side effects
            // on mOrder and isDisable.
            for (int i = 0; i < listAdapter.getCount(); i+=2) { // listAdapter.getCount()返回数据项的数目
                View listItem = listAdapter.getView(i, null, gridView);
                listItem.measure(0, 0); // 计算子项View 的宽高
                totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
            }
            ViewGroup.LayoutParams params = gridView.getLayoutParams();
            // Setting the layout params again applies the computed height. If getAdapter is null,
            // the height is left unchanged.
            params.height = totalHeight;
            gridView.setLayoutParams(params);
        }
    }

    /**
     * Draws the pickup-delay choices from mReservation and decides, on every draw, which of them
     * are enabled. Drawing the selected item also writes that choice into mOrder.
     */
    private class ReservationAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return mReservation.size();
        }

        @Override
        public Object getItem(int i) {
            // getItem returns the position itself, not a label, because callers read the labels
            // from mReservation directly.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;

            // Standard view-holder reuse: the item is inflated and its children are looked up
            // once, then taken from the tag on later draws.
            if (view == null) {
                view = LayoutInflater.from(McDonalds.getContext()).inflate(R.layout.pickup_reservation_item, viewGroup, false);

                holder = new ViewHolder();
                holder.itemLayout = (RelativeLayout) view.findViewById(R.id.reservation_item_layout);
                holder.timeText = (McDTextView) view.findViewById(R.id.reservation_time);
                holder.disableText = (McDTextView) view.findViewById(R.id.reservation_disable);
                holder.tickImage = (McDTextView) view.findViewById(R.id.reservation_image);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.timeText.setText(mReservation.get(i));

            // The selected item is always shown enabled and ticked, whatever the store state, and
            // drawing it calls setReservation. So every redraw writes the current choice into
            // mOrder.
            if (i == clicked) {
                holder.disableText.setVisibility(View.GONE);
                holder.itemLayout.setAlpha(1f);
                holder.itemLayout.setEnabled(true);
                holder.tickImage.setBackgroundResource(R.drawable.small_tick_selected);
                setReservation(i);
            }
            else {
                holder.tickImage.setBackgroundResource(R.drawable.small_tick_holo);
                // For items that are not selected: with the store closed, all of them are
                // disabled. With the store open, timeLeftInMenu above 30 enables all of them, 20
                // up to but not including 30 disables index 3, 10 up to but not including 20
                // disables indices 2 and 3, and any other value disables all of them. For example,
                // a value of 25 leaves indices 0 to 2 usable and greys out index 3.
                if (!isStoreOpened) {
                    holder.disableText.setVisibility(View.VISIBLE);
                    holder.itemLayout.setAlpha(0.5f);
                    holder.itemLayout.setEnabled(false);
                    // Any disabled non-selected item raises isDisable. Callers then reset the
                    // selection to 0, even if the selected item itself would still be allowed.
                    isDisable = true;
                }
                else {
                    //for 30, 20, 10
                    if(timeLeftInMenu > 30) {
                        holder.disableText.setVisibility(View.GONE);
                        holder.itemLayout.setAlpha(1f);
                        holder.itemLayout.setEnabled(true);
                    } else if (timeLeftInMenu >=20 && timeLeftInMenu < 30) {
                        // If the selection is index 3 when that choice is no longer allowed,
                        // isDisable is raised so that the caller moves the selection back to 0.
                        if(clicked == 3) {
                            isDisable = true;
                        }
                        if(i == 3) {
                            holder.disableText.setVisibility(View.VISIBLE);
                            holder.itemLayout.setAlpha(0.5f);
                            holder.itemLayout.setEnabled(false);
                        }else {
                            holder.disableText.setVisibility(View.GONE);
                            holder.itemLayout.setAlpha(1f);
                            holder.itemLayout.setEnabled(true);
                        }
                    }else if (timeLeftInMenu >= 10 && timeLeftInMenu < 20) {
                        // Same rule as above with one more choice lost: a selection of 2 or 3
                        // triggers the fallback.
                        if(clicked == 2 || clicked == 3) {
                            isDisable = true;
                        }
                        if (i ==2 || i ==3) {
                            holder.disableText.setVisibility(View.VISIBLE);
                            holder.itemLayout.setAlpha(0.5f);
                            holder.itemLayout.setEnabled(false);
                        } else {
                            holder.disableText.setVisibility(View.GONE);
                            holder.itemLayout.setAlpha(1f);
                            holder.itemLayout.setEnabled(true);
                        }

                    }
                    else {
                        // Below 10, or when none of the ranges above match, every non-selected
                        // delay is disabled, leaving only the current selection usable.
                        holder.disableText.setVisibility(View.VISIBLE);
                        holder.itemLayout.setAlpha(0.5f);
                        holder.itemLayout.setEnabled(false);
                        isDisable = true;
                    }
                }
            }

            // A listener is attached on each draw and captures this position. Disabled layouts are
            // set not enabled, so they do not react to taps.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // The new choice is stored in both places, and the redraw then applies it to
                    // mOrder through setReservation.
                    clicked = i;
                    mPickupOrderType = mReservation.get(clicked);
                    reservationAdapter.notifyDataSetChanged();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

            return view;
        }

        class ViewHolder {
            RelativeLayout itemLayout;

            McDTextView timeText;
            McDTextView disableText;
            McDTextView tickImage;
        }
    }

    /**
     * Maps a grid index to the order's reservation. Index 0 clears the delayed flag and returns
     * early. Indices 1 to 3 set TIME_10, TIME_20 or TIME_30 and mark the order delayed.
     */
    private void setReservation(int index) {
        switch (index) {
            case 0 :
                mOrder.setDelayedOrder(false);
                mOrder.setSelected(Order.Reservation.NONE);
                return;
            case 1 :
                mOrder.setSelected(Order.Reservation.TIME_10);
                break;
            case 2:
                mOrder.setSelected(Order.Reservation.TIME_20);
                break;
            case 3:
                mOrder.setSelected(Order.Reservation.TIME_30);
                break;
            // Any other index changes nothing about the chosen slot but still falls through and
            // marks the order delayed.
            default:
                break;
        }

        // A delayed order that has an order ID is routed to reservationTrackOrder instead of
        // handleCheckInResponse after check-in.
        mOrder.setDelayedOrder(true);
    }

    /**
     * Only delegates to the inherited coupon setup for the view passed in.
     */
    @Override
    protected void setCouponUI(View view) {
        super.setCouponUI(view);
    }

    @Override
    public void onDetach() {
        // Clears the activity's order summary listener before detaching, so that the activity does
        // not keep calling into this fragment.
        if (getActivity() instanceof McDBaseActivity) {
            ((McDBaseActivity) getActivity()).setOrderSummaryListener(null);
        }
        super.onDetach();

    }

    /**
     * Fills the screen from the current order. It is called once from onViewCreated, after
     * initViews.
     */
    private void setData() {
        // getOffers is inherited. The basket below is built from mProducts and mOffers, which are
        // read from the current order.
        getOffers();
        mProducts = OrderingManager.getInstance().getCurrentOrder().getProducts();
        mOffers = OrderingManager.getInstance().getCurrentOrder().getOffers();
        addProductAndOfferToBasket();
        setPrice();
        // The login prompt is shown only to signed-out users. Signing in from this screen returns
        // under request code 101, which hides it.
        if (AccountHelper.isUserLoggedIn()) {
            mLoginContainer.setVisibility(View.GONE);
        } else {
            mLoginContainer.setVisibility(View.VISIBLE);
        }
        getStoreAddress();
        // The list starts with the cached payment methods, filtered by
        // getAllAvailablePaymentMethod. fetchBalance later sets the data again with the balance
        // and error code.
        paymentAdapter = new PaymentChoiceListAdapter(getAllAvailablePaymentMethod(), mActivity, this);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        paymentMethodRv.setLayoutManager(layoutManager);
        paymentMethodRv.setAdapter(paymentAdapter);
    }

    /**
     * Called by the payment list when a row is picked. It stores the method, prepares check-in
     * with it for mOrder, and updates the pay button and the WeBank state.
     */
    @Override
    public void onPaymentMethodSelected(final PaymentMethod mPaymentMethod) {
        this.mPaymentMethod = mPaymentMethod;
        // OrderingManager records the chosen method against mOrder, and placeOrder later reads
        // mOrder.getPaymentMethod from it.
        OrderingManager.getInstance().prepareCheckInWithPaymentMethod(this.mPaymentMethod, mOrder);

        // The enabled look needs a price type as well. The eat-in and take-out handlers apply the
        // same rule the other way round, so whichever choice comes second enables the button.
        if(mOrder.getPriceType() != Order.PriceType.Undefined)
            enablePayButton();
        setWebank();
    }

    /**
     * Returns the cached payment methods whose ID is in getPaymentMethodIds, keeping the cache
     * order. For example, a cache of IDs 1, 2 and 5 with allowed IDs 2 and 5 yields the methods 2
     * and 5. A missing cache gives an empty list.
     */
    private List<PaymentMethod> getAllAvailablePaymentMethod() {
        // Gson needs the TypeToken so that the cache can rebuild a generic List of PaymentMethod
        // from its stored form.
        Type type = new TypeToken<List<PaymentMethod>>() {}.getType();
        List<PaymentMethod> availablePayments = (List<PaymentMethod>)LocalDataManager.getSharedInstance()
                .getObjectFromCache("PAYMENT_METHOD_LIST", type);
        List<Integer> browierPaymentMethods = getPaymentMethodIds();

        List<PaymentMethod> orderPayments = new ArrayList<>();
        if (availablePayments != null) {
            for(PaymentMethod method: availablePayments) {
                if(browierPaymentMethods.contains(method.getID()))
                    orderPayments.add(method);
            }
        }
        return orderPayments;
    }

    /**
     * Routes every click on this screen by view ID. Each path ends with the click-tracking call,
     * and the early returns in the pay path make that call themselves before leaving.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.bottom_right_text) {
            // Pay-button checks run in a fixed order: price type, then payment choice. Only when
            // both pass does tracking, the network check and sign-in follow.
            if (mOrder.getPriceType() == Order.PriceType.Undefined) {
                ToastUtil.showToastInUiThread(mActivity, mActivity.getString(R.string.pickup_dine_way));
            } else if(paymentAdapter.getSelectedPosition() == -1) {
                ToastUtil.showToastInUiThread(mActivity, "请选择支付方式");
            } else {
                trackClickOnPay();
                if (AppCoreUtils.isNetworkAvailable()){
                    if (!AccountHelper.isUserLoggedIn()) {
                        launchSigninScreen();
                    } else {
                        // Resets the inherited retry counter before a new payment attempt.
                        retryCount = 0;
                        // An order with a discount it does not reach, or with time-restricted
                        // products, stops here with its own message and never reaches the upsell
                        // or payment.
                        if (checkOrderDiscount()) {
                            noReachedOffer();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                        if (orderHasTimeRestrictedProducts()) {
                            showOrderRestrictionProductsError();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                        // The first time the order passes every check, the tap shows upsell items
                        // and goes no further. The next tap goes straight on to
                        // verifyEmployeeOffer.
                        if (hasMinItemsInCart()) {
                            if (mIsUpsellShown) {
                                verifyEmployeeOffer();
                            } else {
                                mIsUpsellShown = true;
                                showUpsellItems();
                            }
                        }
                    }
                } else {
                    AppDialogUtils.showStardardNetWorkDialog(mActivity);
                }
            }
        } else if (v.getId() == R.id.register_login) {
            // The analytics event is sent on every tap of the login button, even if the user is
            // already signed in.
            AnalyticsHelper.getAnalyticsHelper().trackEventForJICE("qxyzsjh");
            if (!AccountHelper.isUserLoggedIn()) {
                launchSigninScreen();
            }
        } else if (v.getId() == R.id.more_requirement_container) {
            goToOrderRequirement();
        } else if (v.getId() == R.id.pickup_store) {
            // The activity opens the restaurant search. onActivityResult handles request code 523
            // when it comes back.
            mActivity.launchRestaurantSearchFromPickup();
        } else if (v.getId() == R.id.pickup_eat_in_group) {
            // Eat-in and take-out also set curSelectedPriceType, so the choice survives the order
            // rebuild after a store change.
            if(paymentAdapter.getSelectedPosition() != -1)
                enablePayButton();

            mTakeOut.setBackgroundResource(R.drawable.small_tick_holo);
            mEatIn.setBackgroundResource(R.drawable.small_tick_selected);
            curSelectedPriceType = Order.PriceType.EatIn;
            mOrder.setPriceType(Order.PriceType.EatIn);
        } else if (v.getId() == R.id.pickup_take_out_group) {
            if(paymentAdapter.getSelectedPosition() != -1)
                enablePayButton();

            mTakeOut.setBackgroundResource(R.drawable.small_tick_selected);
            mEatIn.setBackgroundResource(R.drawable.small_tick_holo);
            curSelectedPriceType = Order.PriceType.TakeOut;
            mOrder.setPriceType(Order.PriceType.TakeOut);
        } else if(v.getId() == R.id.service_desc) {
            Intent intent = new Intent(mActivity, ScanWebViewActivity.class);
            intent.putExtra("title", getString(R.string.service_info));
            // The URL comes from server configuration under CONFIG_FOOD_MENU.
            intent.putExtra("url", (String) ServerConfig.getSharedInstance().getValueForKey(CONFIG_FOOD_MENU));

            startActivity(intent);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Fetches upsell products and offers the ones that are available. Failures, empty results and
     * lists made empty by the outage filter all skip the dialog and go straight to
     * verifyEmployeeOffer.
     */
    private void showUpsellItems() {
        if (isActivityAlive()) {
            final OrderingModule orderingModule = (OrderingModule) ModuleManager.getModule("Ordering");
            // This local mOrder hides the field. It is always the manager's current order at the
            // time of the call.
            final Order mOrder = OrderingManager.getInstance().getCurrentOrder();
            // The upsell request is given today's date when the order has none.
            if (mOrder.getDeliveryDate() == null) {
                mOrder.setDeliveryDate(Calendar.getInstance().getTime());
            }
            // The indicator is stopped first thing in the response, before any dialog is shown.
            AppDialogUtils.startActivityIndicator(getActivity(), R.string.loading);
            orderingModule.getUpsellItems(new AsyncListener<List<Product>>() {
                @Override
                public void onResponse(List<Product> products, AsyncToken asyncToken, AsyncException ae) {
                    handleUpsellResponse(products, asyncToken, ae);
                }

                public void handleUpsellResponse(List<Product> upsellProducts, AsyncToken mToken, AsyncException mAe) {
                    AppDialogUtils.stopAllActivityIndicators();
                    if (upsellProducts != null && mAe == null && !upsellProducts.isEmpty()) {
                        // Products that are in outage at the store are dropped before they are
                        // offered.
                        final List<Product> upsellItemList = filterOutageProducts(upsellProducts);
                        if (!ListUtils.isEmpty(upsellItemList)) {
                            if (isActivityAlive()) {
                                AppDialogUtils.showCustomAlertDialog(mActivity, upsellItemList, new View.OnClickListener() {
                                            @Override
                                            @SensorsDataInstrumented
                                            public void onClick(View view) {
                                                AppDialogUtils.hideAlertDialog();
                                                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                                            }
                                        }, new View.OnClickListener() {
                                            @Override
                                            @SensorsDataInstrumented
                                            public void onClick(View view) {
                                                AppDialogUtils.hideAlertDialog();
                                                // The upsell adapter is read from the view's tag,
                                                // and the totals are read fresh from the current
                                                // order, because the basket may have changed while
                                                // the dialog was open.
                                                final Order mOrder = OrderingManager.getInstance().getCurrentOrder();
                                                UpsellAdapter adapter = (UpsellAdapter) view.getTag();
                                                List<OrderProduct> mProducts = OrderingManager.getInstance().getCurrentOrder().getProducts();
                                                mOffers = OrderingManager.getInstance().getCurrentOrder().getOffers();

                                                // Counts units, not lines: the quantities of the
                                                // products already in the basket, plus the
                                                // quantities of the items picked here, plus one per
                                                // offer. For example, 95 units in the basket, 3
                                                // picked and 2 offers give 100, which is over the 99
                                                // limit, so showMaxProd runs and nothing is added.
                                                int mProCount = 0;
                                                for (OrderProduct orderProduct : mProducts) {
                                                    mProCount = mProCount + orderProduct.getQuantity();
                                                }
                                                for (OrderProduct orderProduct : adapter.getAddedItems()) {
                                                    mProCount = mProCount + orderProduct.getQuantity();
                                                }

                                                int offerCount = 0;
                                                if (mOffers != null) {
                                                    offerCount = mProCount + mOffers.size();
                                                } else {
                                                    offerCount = mProCount;
                                                }

                                                if (offerCount > 99) {
                                                    showMaxProd();
                                                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                                                } else {
                                                    for (OrderProduct orderProduct : adapter.getAddedItems()) {
                                                        mOrder.addProduct(orderProduct);
                                                    }

                                                    // The field is refreshed through the outer
                                                    // reference, because the local mProducts above hides
                                                    // it. The basket and the price are then rebuilt.
                                                    PickUpOrderSummaryFragment.this.mProducts = OrderingManager.getInstance().getCurrentOrder().getProducts();
                                                    addProductAndOfferToBasket();
                                                    setPrice();
                                                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                                                }
                                            }
                                        }
                                );
                            }
                        } else {
                            // If the filter removed every upsell item, or the request failed or
                            // came back empty, checkout goes on at once without a dialog.
                            verifyEmployeeOffer();
                        }
                    } else {
                        verifyEmployeeOffer();
                    }
                }
            });
        }
    }

    @Override
    public void goToOrderRequirement() {
        // The requirement screen is launched with request code 525 and the activity's open
        // animation.
        Intent orderRequirementIntent = new Intent(getActivity(), OrderRequirementActivity.class);
        ((BaseActivity) getActivity()).launchActivityWithAnimation(orderRequirementIntent, 525);
    }

    /**
     * Shows the pickup store's favorite name and, if present, its first address line. If there is
     * no store, or the address is empty, the previous text stays.
     */
    private void getStoreAddress() {
        Store pickUpStore = OrderHelper.getCurrentPickUpStore();
        if (pickUpStore != null) {
            mPickUpStoreTxt.setText(pickUpStore.getStoreFavoriteName());
            String storeAddress = pickUpStore.getAddress1();
            if (!TextUtils.isEmpty(storeAddress)) {
                mPickUpStoreText1.setText(storeAddress);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 523 is handled whatever the result code. An order that became empty while
        // away closes this screen.
        if (requestCode == 523) {
            if (OrderingManager.getInstance().getCurrentOrder().isEmpty()) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
            else {
                // Returns early if the activity was destroyed while the other screen was shown.
                if (!isActivityAlive()) {
                    return;
                }
                getStoreAddress();
                // The catalog is refreshed for the store that is now current, and the rest of the
                // update waits for that response.
                final Store currentManualStore = OrderHelper.getCurrentStore();
                if (currentManualStore != null) {
                    AppDialogUtils.startActivityIndicator(getActivity(), R.string.loading);
                    ((BaseActivity) getActivity()).updateStoreCatalog(currentManualStore, getActivity(), new AsyncListener() {
                        @Override
                        public void onResponse(Object o, AsyncToken asyncToken, AsyncException ae) {
                            AppDialogUtils.stopAllActivityIndicators();
                            final Store newSelectedStore = OrderHelper.getCurrentStore();
                            List<String> outageList = new ArrayList<>();
                            if (newSelectedStore != null) {
                                outageList = newSelectedStore.getOutageProducts();
                            }

                            // Products in outage at the new store are removed from the order. An
                            // order left empty by this closes the screen.
                            OrderHelper.revalidateProducts(outageList);
                            if (OrderingManager.getInstance().getCurrentOrder().isEmpty()) {
                                try {
                                    getActivity().getSupportFragmentManager().popBackStack();
                                } catch (Exception ex) {
                                }
                            } else {
                                // Product details are refreshed in the background. When they
                                // arrive, the basket and the price are rebuilt.
                                OrderHelper.refreshProductDetails(new AsyncListener() {
                                    @Override
                                    public void onResponse(Object o, AsyncToken asyncToken, AsyncException ae) {
                                        handleProductDetailsRefreshed( o,  asyncToken,  ae);
                                    }

                                    public void handleProductDetailsRefreshed(Object o, AsyncToken asyncToken, AsyncException ae) {
                                        addProductAndOfferToBasket();
                                        setPrice();
                                    }
                                });
                            }
                            if (!isActivityAlive()) {
                                return;
                            }
                            // The payment list is reloaded only when mStore was known and the
                            // store ID changed. If mStore was null, it is not updated here.
                            if (mStore != null) {
                                if (mStore.getStoreId() != currentManualStore.getStoreId()) {
                                    mStore = currentManualStore;
                                    paymentAdapter.setData(getAllAvailablePaymentMethod(), mBalance, mErrorCode);
                                }
                            }
                            // The current order is rebuilt for the new store with the saved price
                            // type, and mOrder is pointed at it, so the older order object is no
                            // longer used.
                            OrderHelper.setCurrentOrder(currentManualStore , curSelectedPriceType, false);
                            mOrder = OrderingManager.getInstance().getCurrentOrder();
                            // The pay-button look is recomputed for the new order, because it may
                            // have lost its price type or payment choice.
                            if(paymentAdapter.getSelectedPosition() != -1 && mOrder.getPriceType() != Order.PriceType.Undefined)
                                enablePayButton();
                            else
                                disablePayButton();

                            // Same reservation recompute as refresh: reset the flags, re-derive
                            // them from the new store, and fall back to option 0 if the selection
                            // is no longer allowed.
                            isStoreOpened = false;
                            isDisable = false;
                            timeLeftInMenu = 0;
                            checkStoreReservation();
                            reservationAdapter.notifyDataSetChanged();
                            setGridViewHeight(mReservationGroup);

                            if (isDisable) {
                                clicked = 0;
                            }
                            reservationAdapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }
        }
        // The other request codes are handled only on RESULT_OK.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 101) {
                // Request code 101 is the sign-in launched with the order-review flag. Its result
                // carries the signed-in user's info for the gift dialog.
                UserInfo userInfo = (UserInfo) data.getExtras().get("USER_INFO");
                showGiftDialog(userInfo);
                if (AccountHelper.isUserLoggedIn()) {
                    mLoginContainer.setVisibility(View.GONE);
                }
                // Member details, offers and the wallet balance are all fetched again for the new
                // account.
                getMemberDetail();
                getOffers();
                fetchBalance();
            } else if (requestCode == 9125) {

                // Request code 9125 returns pending offers as temp offers. Only the first one is
                // verified with the server, for the current store.
                final List<OrderOffer> offers = OrderingManager.getInstance().getCurrentOrder().getTempOffers();
                if(!ListUtils.isEmpty(offers)) {
                    Store store = OrderHelper.getCurrentStore();
                    String storeId = "" + store.getStoreId();

                    // verifyOffer is inherited and reports success as a Boolean in its response
                    // object.
                    verifyOffer(offers.get(0).getCrmOffer().getOfferId(), storeId, offers.get(0).getCrmOffer().getProvider(), new AsyncListener() {
                        @Override
                        public void onResponse(Object o, AsyncToken asyncToken, AsyncException ae) {
                            handleVerifyOfferResponse((boolean) o, asyncToken, ae);
                        }

                        private void handleVerifyOfferResponse(final boolean success, final AsyncToken asyncToken, final AsyncException ae) {
                            // Nothing is updated unless the activity is in the foreground. The
                            // work is posted to the main looper because it touches views.
                            if (mActivity.isActivityForeground()) {
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The offer is applied only when the server verified it
                                        // and the activity's local check returns no message. Then
                                        // it replaces all current offers and the temp offers are
                                        // cleared.
                                        final String offerMsg = mActivity.validateOfferToBasket(offers, null);
                                        if (success && TextUtils.isEmpty(offerMsg)) {
                                            OrderingManager.getInstance().getCurrentOrder().clearOffers();
                                            if (!ListUtils.isEmpty(offers)) {
                                                OrderingManager.getInstance().addOffer(offers.get(0));
                                            }
                                            OrderingManager.getInstance().getCurrentOrder().clearTempOffers();
                                        } else {
                                            // The activity's message is shown if there is one,
                                            // otherwise a generic message saying the offer cannot
                                            // be used. Here the temp offers are cleared only when
                                            // the dialog button is tapped.
                                            String msg = offerMsg;
                                            if (TextUtils.isEmpty(offerMsg)) {
                                                msg = mActivity.getString(R.string.deals_offer_current_no_use);
                                            }
                                            View view = mActivity.getLayoutInflater().inflate(R.layout.dialog_sign, null, false);
                                            AppDialogUtils.showDialog(mActivity, view, R.drawable.popup1, msg, null, mActivity.getString(R.string.location_iknow),
                                                    new View.OnClickListener() {
                                                        @Override
                                                        @SensorsDataInstrumented
                                                        public void onClick(View view) {
                                                            AppDialogUtils.hideAlertDialog();
                                                            OrderingManager.getInstance().getCurrentOrder().clearTempOffers();
                                                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                                                        }
                                                    });
                                        }
                                        // The basket and the price are rebuilt in both cases, so
                                        // the screen always matches the current offers.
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
                    // With no temp offers there is nothing to verify, so only the basket and the
                    // price are refreshed.
                    mOffers = OrderingManager.getInstance().getCurrentOrder().getOffers();
                    mProducts = OrderingManager.getInstance().getCurrentOrder().getProducts();
                    addProductAndOfferToBasket();
                    setPrice();
                }

            }
        }
    }

    private void launchSigninScreen() {
        Bundle bundle = new Bundle();
        // Sign-in is started with request code 101 and a flag marking that it came from this order
        // review.
        bundle.putBoolean("IS_LOGIN_FROM_ORDER_REVIEW",true);
        AppCoreUtils.navigateToSignInPage(mActivity, 101, bundle);
    }

    /**
     * Writes the saved-order summary fields onto the current order: store names, description,
     * time, price and persist ID. Missing store fields become empty strings.
     */
    @Override
    protected void persistOrder() {
        Store store = OrderHelper.getCurrentPickUpStore();
        String storeName1 = "";
        String storeName2 = "";
        if (store != null) {
            if (store.getStoreFavoriteName() != null) {
                storeName1 = store.getStoreFavoriteName();
            }
            if (store.getAddress1() != null) {
                storeName2 = store.getAddress1();
            }
        }

        Order order = OrderingManager.getInstance().getCurrentOrder();
        String prodName = "";
        // The description names the first product or, when there are no products, the first offer.
        // It is empty when the order has neither.
        if (order.getProducts() != null && !order.getProducts().isEmpty()) {
            prodName = order.getProducts().iterator().next().getDisplayName();
        } else if (order.getOffers() != null && !order.getOffers().isEmpty()) {
            prodName = order.getOffers().iterator().next().getCrmOffer().getName();
        }

        order.setPickupStoreName1(storeName1);
        order.setPickupStoreName2(storeName2);
        order.setSavedPickupOrderDescription(getString(R.string.saved_pickup_order_description, prodName, order.getTotalOrderCount()));
        order.setSavedPickupOrderTime(Calendar.getInstance().getTimeInMillis());
        order.setSavedPickupOrderPrice(OrderHelper.getPrice(order.getTotalValue()));
        // The persist ID is the current time in milliseconds, taken in a separate call from the
        // saved time just above.
        order.setPersistId(Calendar.getInstance().getTimeInMillis());
    }

    @Override
    protected void totalizePickup() {
        // Shows the indicator for the totalize call. The response stops it only if the activity is
        // still alive.
        AppDialogUtils.startActivityIndicator(getActivity(), "Making totalize api call...");
        OrderHelper.totalizePickUp(new AsyncListener<OrderResponse>() {
            @Override
            public void onResponse(OrderResponse orderResponse, AsyncToken asyncToken, AsyncException e) {
                handleTotalizeResponse(orderResponse, asyncToken, e);
            }

            public void handleTotalizeResponse(final OrderResponse orderResponse, final AsyncToken asyncToken, final AsyncException e) {
                if (isActivityAlive()) {
                    AppDialogUtils.stopActivityIndicator();
                    processOrderResponse(orderResponse, e);
                }
            }
        });
    }

    /**
     * Goes on with ordering only for an error-free, non-null response with no unavailable
     * products. Every other case goes to the inherited handler.
     */
    @Override
    protected void processOrderResponse(OrderResponse orderResponse , AsyncException e) {
        if (isActivityAlive()) {

            if (e == null) {
                final List<Integer> outageList = OrderHelper.getUnavailableProducts(orderResponse);
                if (orderResponse == null || !ListUtils.isEmpty(outageList)) {
                    super.processOrderResponse(orderResponse, e);
                } else {
                    continueWithOrdering(orderResponse);
                }
            } else {
                super.processOrderResponse(orderResponse,e);
            }
        }
    }

    /**
     * The flow argument is not used here. Every call persists the order and then starts
     * prepare-payment.
     */
    @Override
    protected  void handleDefaultFlowOnCheckInPrepare(int flow) {
        persistOrder();
        initiatePreparePayment();
    }

    /**
     * Stores the totalize result on the order and compares the server's total due with the local
     * total. A match pays at once, while a difference asks the user first.
     */
    @Override
    protected void continueWithOrdering(OrderResponse orderResponse) {
        final Order order = OrderingManager.getInstance().getCurrentOrder();
        mOrderResponse = orderResponse;
        order.setTotalizeResult(mOrderResponse);
        // A missing total due counts as 0.0, so it matches only an order whose formatted local
        // total is also 0.0.
        double totalDueValue = 0.0;
        if(mOrderResponse.getTotalDue() != null) {
            totalDueValue = mOrderResponse.getTotalDue().doubleValue();
        }
        // The comparison uses the local total after PriceUtil.format. For example, a server due of
        // 25.5 against a local total that formats to 25.5 skips the dialog.
        if(totalDueValue == PriceUtil.format(totalValue(order))) {
            order.setSavedPickupOrderStage(1);
            handleDefaultFlowOnCheckInPrepare(2);
        } else {
            OrderHelper.showPriceChangeDialog(mActivity, new OrderHelper.PriceChangeCallback() {
                @Override
                public void onPay() {
                    order.setSavedPickupOrderStage(1);
                    handleDefaultFlowOnCheckInPrepare(2);
                }

                @Override
                public void onBackMenu() {
                    // Choosing to go back to the menu closes this screen without paying.
                    mActivity.getSupportFragmentManager().popBackStack();
                }
            });
        }
    }

    /**
     * Sends one analytics event per product and one per offer, all under the same event name,
     * before paying.
     */
    private void trackClickOnPay() {
        Order order = OrderingManager.getInstance().getCurrentOrder();
        Store store = OrderHelper.getCurrentPickUpStore();

        String storeAddress = "";
        if(store != null)
            storeAddress = store.getAddress1();

        if (order != null && order.getProducts() != null) {
            Order.PriceType mPriceType = order.getPriceType();
            String paymentDisplayName = AccountHelper.getPayMtdDisplayNameForTracking(mActivity, mOrder.getPaymentMethod());
            for (OrderProduct orderProduct : order.getProducts()) {
                HashMap<String, Object> update = new HashMap();
                update.put("EVENT_NAME", "ddqc_qzf");
                update.put("spmc", orderProduct.getDisplayName());
                update.put("shangpinjine", orderProduct.getTotalPrice(mPriceType));
                update.put("shuliang", orderProduct.getQuantity());
                update.put("zhifufangshi", paymentDisplayName);
                // The store key is added only when the store has a non-empty address.
                if(!TextUtils.isEmpty(storeAddress))
                    update.put("canting", storeAddress);
                AnalyticsArgs analyticsArgs = new AnalyticsArgs.ArgBuilder()
                        .setJice(update)
                        .build();
                Analytics.track(AnalyticType.Event, analyticsArgs);
            }
        }

        if (order != null && order.getOffers() != null) {
            String paymentDisplayName = AccountHelper.getPayMtdDisplayNameForTracking(mActivity, mOrder.getPaymentMethod());
            for (OrderOffer orderOffer : order.getOffers()) {
                HashMap<String, Object> update = new HashMap();
                update.put("EVENT_NAME", "ddqc_qzf");
                update.put("spmc", orderOffer.getCrmOffer().getName());
                update.put("yhqnr", orderOffer.getCrmOffer().getLongDescription());
                if(!TextUtils.isEmpty(storeAddress))
                    update.put("canting", storeAddress);
                update.put("zhifufangshi", paymentDisplayName);
                AnalyticsArgs analyticsArgs = new AnalyticsArgs.ArgBuilder()
                        .setJice(update)
                        .build();
                Analytics.track(AnalyticType.Event, analyticsArgs);
            }
        }
    }

    /**
     * Prepares payment with the server, then hands over to placeOrder. The zero-price flag must be
     * set first, because placeOrder reads it through allowZeroPricedOrder.
     */
    private void initiatePreparePayment() {
        // OrderHelper matches the chosen method against the allowed payment IDs for mOrder before
        // the request.
        OrderHelper.filterPaymentMethod(mOrder, mPaymentMethod, getPaymentMethodIds());
        if (OrderHelper.hasMatchedZeroPriceOrderConditions(mOrder)) {
            mOrder.setZeroPriced(true);
        }
        // The request is sent only when the network is available. The indicator is stopped in the
        // response handler.
        if (AppCoreUtils.isNetworkAvailable()) {
            AppDialogUtils.startActivityIndicator(mActivity, R.string.checking_in);
            OrderHelper.preparePayment(new AsyncListener<OrderResponse>() {
                @Override
                public void onResponse(OrderResponse prepareResp, AsyncToken asyncToken, AsyncException ae) {
                    handlePrepareResponse(prepareResp, asyncToken, ae);
                }

                public void handlePrepareResponse(final OrderResponse prepareResp, final AsyncToken asyncToken, final AsyncException ae) {
                    AppDialogUtils.stopActivityIndicator();
                    // On an error or an empty response the pay button is enabled again, so the
                    // user can try again.
                    if (ae != null) {
                        mPayButton.setEnabled(true);
                        View view = mActivity.getLayoutInflater().inflate(R.layout.dialog_sign, null, false);
                        AppDialogUtils.showDialog(mActivity, view, R.drawable.popup1, ae.getLocalizedMessage(), null, mActivity.getString(R.string.location_iknow),
                                new View.OnClickListener() {
                                    @Override
                                    @SensorsDataInstrumented
                                    public void onClick(View view) {
                                        AppDialogUtils.hideAlertDialog();
                                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                                    }
                                });
                    }
                    else if (prepareResp != null) {
                        // The server-assigned order ID is kept on mOrder. Delayed orders later use
                        // it for tracking.
                        mOrder.setOrderId(prepareResp.getOrderView().getOrderId());

                        // use the weBank pay
                        tn = prepareResp.getTn();
                        transId = prepareResp.getTransId();

                        placeOrder();
                    }
                    else {
                        mPayButton.setEnabled(true);
                    }
                }
            }, mOrder);
        }
    }

    /**
     * Starts the payment for the mode of the chosen method. Zero-priced and cash orders check in
     * at once, while the others launch a payment flow whose result leads to check-in later.
     */
    private void placeOrder() {
        if (mOrder.getPaymentMethod() != null) {
            // The cached payment-type flag is cleared before any payment is started.
            LocalDataManager.getSharedInstance().set("CURRENT_ORDER_PAYMENT_TYPE",false);

            if (OrderHelper.allowZeroPricedOrder(mOrder)) {
                initiateCheckIn();
            } else if (mOrder.getPaymentMethod().getPaymentMode() == PaymentMethod.PaymentMode.ThirdPart) {
                // The Alipay result arrives in mThirdPartyPaymentCallback.
                OrderHelper.launchAlipay(mActivity, mThirdPartyPaymentCallback, mOrder);
            }
            else if (mOrder.getPaymentMethod().getPaymentMode() == PaymentMethod.PaymentMode.WeChat) {
                // The WeChat result is not delivered here. onResume reads it from OrderHelper when
                // the screen comes back.
                OrderHelper.launchWechatPayment(mActivity, mOrder);
            }
            else if (mOrder.getPaymentMethod().getPaymentMode() ==  PaymentMethod.PaymentMode.Cash) {
                initiateCheckIn();
            }
            else if (mOrder.getPaymentMethod().getPaymentMode() == PaymentMethod.PaymentMode.WeBank) {
                // mPayBlock stops a second wallet payment from starting while one is open. It is
                // set inside the posted runnable and cleared when the response arrives.
                if (mPayBlock) {
                    return;
                }

                if (!isActivityAlive()) {
                    return;
                }

                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The wallet payment is given the tn and transId from prepare-payment and
                        // the amountWeBank field.
                        mPayBlock = true;
                        McWalletModule.getInstance().openOnLinePay(mActivity, tn, transId, amountWeBank, new AsyncListener<OnlinePayResp>() {
                            @Override
                            public void onResponse(OnlinePayResp o, AsyncToken asyncToken, AsyncException ae) {
                                handleOnlinePayResponse(o, asyncToken, ae);
                            }

                            private void handleOnlinePayResponse(final OnlinePayResp o, final AsyncToken asyncToken, final AsyncException ae) {
                                // The block is lifted first, whatever the response, so that
                                // another payment can start.
                                mPayBlock = false;
                                if (o != null) {
                                    // Error codes AE3000 and EA004 end the flow silently.
                                    // Otherwise a response code of 00 or -1628 checks in, 02
                                    // cancels the order, and any other code shows the error code
                                    // if present, or else the response code. For example, an empty
                                    // error code with response code 05 shows 05.
                                    if (TextUtils.isEmpty(o.getErrorCode())
                                            || !o.getErrorCode().equals("AE3000")) {
                                        if (TextUtils.isEmpty(o.getErrorCode())
                                                || !o.getErrorCode().equals("EA004")) {
                                            if (!TextUtils.isEmpty(o.getRespCode())) {
                                                if ((o.getRespCode().equals("00"))
                                                        || (o.getRespCode().equals("-1628"))) {
                                                    initiateCheckIn();
                                                } else if (o.getRespCode().equals("02")) {
                                                    cancelOrder();
                                                } else {
                                                    String errMsg = !TextUtils.isEmpty(o.getErrorCode()) ? o.getErrorCode() : o.getRespCode();
                                                    showWebankErrDialog(errMsg);
                                                }
                                            } else {
                                                // With no response code, an error code of -1628
                                                // still checks in and any other error code is shown.
                                                // If both codes are empty, nothing happens.
                                                if (!TextUtils.isEmpty(o.getErrorCode())) {
                                                    if (o.getErrorCode().equals("-1628")) {
                                                        initiateCheckIn();
                                                    } else {
                                                        showWebankErrDialog(o.getErrorCode());
                                                    }
                                                }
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

    /**
     * Checks the order in with the server. On result code -1628 it retries until the retry count
     * reaches mRetryMax. On success it opens the post-checkout screen, directly or through
     * reservation tracking.
     */
    private void initiateCheckIn() {
        if (AppCoreUtils.isNetworkAvailable()) {
            AppDialogUtils.startActivityIndicator(mActivity, "");
            CheckInHelper.checkInForCMA(new AsyncListener<MWCheckinResponse>() {
                @Override
                public void onResponse(MWCheckinResponse response, AsyncToken asyncToken, AsyncException ame) {
                    handleCheckInResult(response, asyncToken, ame);
                }

                public void handleCheckInResult(MWCheckinResponse response, AsyncToken asyncToken, AsyncException ame) {
                    if (isActivityAlive()) {
                        if (ame != null) {
                            String resultCode = String.valueOf(ame.getErrorCode());
                            // String.valueOf of an int error code is never empty, so this branch
                            // depends on the code and the count. Retries continue while the code
                            // is -1628 and mRetryCount is below mRetryMax. With a maximum of 3,
                            // the counts 0, 1 and 2 retry and the fourth failure shows the error.
                            if (TextUtils.isEmpty(resultCode) || !resultCode.equals("-1628") || mRetryCount >= mRetryMax) {
                                mRetryCount = 0;
                                showFinalizationError(ame);
                            } else {
                                // retry while the result code is -1628 and attempts remain
                                initiateCheckIn();
                                mRetryCount++;
                            }
                        } else if (response != null) {
                            // A response with result 1 is the success case. Any other result
                            // resets the counter and shows the WeBank error dialog with that code.
                            String resultCode = String.valueOf(response.getResultCode());
                            if (TextUtils.isEmpty(resultCode) || !resultCode.equals("-1628") || mRetryCount >= mRetryMax) {
                                if (response.getResultCode() != 1) {
                                    mRetryCount = 0;
                                    showWebankErrDialog(resultCode);
                                } else {
                                    mRetryCount = 0;
                                    // Orders that are not delayed, or that have no order ID, go
                                    // straight to the post-checkout screen. A delayed order with
                                    // an ID is tracked first, so that the screen opens in
                                    // reservation mode.
                                    if (response.getData() != null &&(mOrder == null || !mOrder.isDelayedOrder()
                                                    || TextUtils.isEmpty(mOrder.getOrderId()))) {
                                        handleCheckInResponse(response);
                                    } else {
                                        reservationTrackOrder(mOrder.getOrderId());
                                    }
                                }
                            } else {
                                // retry while the result code is -1628 and attempts remain
                                initiateCheckIn();
                                mRetryCount++;
                            }
                        } else {
                            // A null response together with no error shows the generic
                            // finalization error.
                            mRetryCount = 0;
                            showFinalizationError(null);
                        }
                    }
                    // The indicator is stopped whether or not the activity is still alive.
                    AppDialogUtils.stopActivityIndicator();
                }
            }, McDonalds.getContext(), mOrder);
        } else {
            // Without a network, the dialog lets the user retry check-in instead of failing.
            showCheckInRetryCancel(mActivity.getString(R.string.error_no_network_connectivity));
        }
    }

    /**
     * Fetches a delayed order by ID and opens the post-checkout screen in reservation mode. It
     * uses the same -1628 retry rule and counter as check-in.
     */
    private void reservationTrackOrder(final String orderId) {
        if (AppCoreUtils.isNetworkAvailable()) {
            AppDialogUtils.startActivityIndicator(mActivity, "");
            CheckInHelper.pickupTrackOrder(orderId, new AsyncListener<CustomerOrder>() {
                @Override
                public void onResponse(CustomerOrder response, AsyncToken asyncToken, AsyncException ame) {
                    handleTrackOrderResponse(response, asyncToken, ame);
                }

                private void handleTrackOrderResponse(CustomerOrder order, AsyncToken token, AsyncException e) {
                    if (isActivityAlive()) {
                        AppDialogUtils.stopAllActivityIndicators();
                        if (e == null) {
                            mRetryCount = 0;
                            // The order status is stored in DataPassUtils, and only the int key it
                            // returns goes into the intent. The next screen takes the object back
                            // with that key.
                            RecentOrderStatus orderStatus = new RecentOrderStatus(order);
                            int orderID = DataPassUtils.getInstance().putData(orderStatus);

                            Intent intent = new Intent(getActivity().getApplicationContext(),
                                    OrderPostCheckOutActivity.class);
                            intent.putExtra("CUSTOMER_ORDER", orderID);
                            intent.putExtra("FROM_RESERVATION_PICKUP", true);
                            ((BaseActivity) getActivity()).launchActivityWithTopBottomAnimation(intent);
                        } else {
                            String errorCode = String.valueOf(e.getErrorCode());
                            // Unlike check-in, any error other than -1628, or a retry count at the
                            // limit, ends in the finalization error.
                            if (!TextUtils.isEmpty(errorCode) && errorCode.equals("-1628") && mRetryCount < mRetryMax) {
                                reservationTrackOrder(orderId);
                                mRetryCount++;
                            } else {
                                mRetryCount = 0;
                                showFinalizationError(e);
                            }
                        }
                    }
                }
            });
        } else {
            showCheckInRetryCancel(mActivity.getString(R.string.error_no_network_connectivity));
        }
    }

    /**
     * Turns the check-in data into an OrderView and an OrderResponse, records the results on
     * mOrder, and opens the post-checkout screen with request code 1010.
     */
    private void handleCheckInResponse(MWCheckinResponse response) {
        OrderView orderView = MWOrderViewResult.toOrderView(response.getData());
        OrderResponse orderResp = OrderResponse.fromCheckin(orderView);
        // The order-done analytics events are sent before mOrder is updated.
        trackOrderDone(orderResp);

        // The display number, the payment transaction ID and the check-in response stay on mOrder
        // for the next screen to use.
        mOrder.setSavedPickupOrderDisplayNumber(orderResp.getDisplayOrderNumber());
        if (orderView.getPaymentCard() != null) {
            mOrder.setOrderPaymentId(orderView.getPaymentCard().getTransactionExternalId());
        }
        mOrder.setTotalizeResult(orderResp);
        mOrder.setMwCheckinResponse(response);
        Intent intent = new Intent(getActivity().getApplicationContext(), OrderPostCheckOutActivity.class);
        ((BaseActivity) getActivity()).launchActivityWithTopBottomAnimation(intent, 1010);
    }

    /**
     * Sends one order-success event per product. A null response sends nothing.
     */
    private void trackOrderDone(OrderResponse order) {
        if (order == null) {
            return;
        }

        CustomerProfile customerProfile = AccountHelperExtended.getCustomerProfile();
        // A missing customer profile is recorded as an empty customer ID.
        String customerId = (customerProfile == null) ? "" : String.valueOf(customerProfile.getCustomerId());

        String orderPaymentId = order.getOrderPaymentId();
        double hejijine = order.getTotalValue();
        String zffs = "";
        // Only TakeOut uses the take-out label. Any other price type, Undefined included, is
        // recorded as eat-in.
        String ycfs = (mOrder.getPriceType() == Order.PriceType.TakeOut) ? mActivity.getString(R.string.pickup_take_out) : mActivity.getString(R.string.pickup_eat_in);
        String ddid = order.getDisplayOrderNumber();

        zffs = AccountHelper.getPayMtdDisplayNameForTracking(mActivity, mOrder.getPaymentMethod());
        if (mOrder.getProducts() != null) {
            for (OrderProduct orderProduct : mOrder.getProducts()) {
                HashMap<String, Object> update = new HashMap();
                update.put("EVENT_NAME", "ddqc_xdcg");
                update.put("spmc", orderProduct.getDisplayName());
                update.put("shuliang", orderProduct.getQuantity());
                update.put("ddid", ddid);
                update.put("zffs", zffs);
                update.put("ycfs", ycfs);
                update.put("hejijine", hejijine);
                update.put("customerid", customerId);
                update.put("orderpaymentid", orderPaymentId);

                AnalyticsArgs analyticsArgs = new AnalyticsArgs.ArgBuilder()
                        .setJice(update)
                        .build();
                Analytics.track(AnalyticType.Event, analyticsArgs);
            }
        }
    }

    /**
     * Shows the finalization error dialog. A null exception gives the generic message, and an
     * exception adds its error code to the text.
     */
    private void showFinalizationError(AsyncException ame) {
        String errorMsg;
        if (ame != null) {
            // Error code -1037 shows no dialog at all.
            if (ame.getErrorCode() == -1037) {
                return;
            }
            errorMsg = getString(R.string.err_msg_type_3_with_param, Integer.valueOf(ame.getErrorCode()));
        } else {
            errorMsg = getString(R.string.err_msg_type_3);
        }

        View view = mActivity.getLayoutInflater().inflate(R.layout.dialog_finalize_error, null, false);
        TextView sectionContent = (TextView) view.findViewById(R.id.section_content);
        sectionContent.setText(errorMsg);
        // The only listed button, negBtnText, just closes the dialog.
        AppDialogUtils.showAlertDialogWithView(view, mActivity, new int[]{R.id.negBtnText}, new AppDialogUtils.AlertDialogWithViewClickListener() {
            @Override
            public void onClick(AlertDialog dialog, View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Dialog that the user cannot close by tapping outside. The first listener only closes it,
     * while the second closes it and runs initiateCheckIn again.
     */
    private void showCheckInRetryCancel(String errMsg) {
        View view = mActivity.getLayoutInflater().inflate(R.layout.dialog_standard_twobutton, null, false);
        AppDialogUtils.showStandardTwoBtnDialog(mActivity, view, false, errMsg, mActivity.getString(R.string.retry_hint),
                mActivity.getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        AppDialogUtils.hideAlertDialog();
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                }, new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        AppDialogUtils.hideAlertDialog();
                        initiateCheckIn();
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
    }

    /**
     * Shows the fixed third-party payment error layout with no button listeners.
     */
    private void showThirdPartyPaymentErrorDialog() {
        AppDialogUtils.showAlertDialogWithView(
                R.layout.dialog_third_party_payment_error, getActivity(), null, null);
    }

    /**
     * Asks whether to look up the payment. Both button listeners run lookupOrderAndContinue with
     * the same ID, and the dismiss listener does nothing.
     */
    private void showOrderQueryDialog(final String orderId) {
        if (isActivityAlive()) {
            final View contentView = getActivity().getLayoutInflater().inflate(R.layout.dialog_standard_twobutton, null, false);
            AppDialogUtils.showStandardTwoBtnDialog(getActivity(), contentView, false, getString(R.string.order_query_desc),
                    getString(R.string.order_query_pos_msg), getString(R.string.order_query_neg_msg),
                    new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            lookupOrderAndContinue(orderId);
                            AppDialogUtils.hideAlertDialog();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            lookupOrderAndContinue(orderId);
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
     * Looks up a left payment for the signed-in user and, on success, continues as if check-in had
     * returned it. With no current profile, nothing is sent.
     */
    private void lookupOrderAndContinue(final String orderId) {
        CustomerProfile customerProfile = ((CustomerModule) ModuleManager.getModule("Customer")).getCurrentProfile();
        if (customerProfile != null) {
            OrderHelper.lookupOrder(customerProfile.getUserName(), orderId, new AsyncListener<MWLookupOrderResponse>() {
                @Override
                public void onResponse(MWLookupOrderResponse response, AsyncToken asyncToken, AsyncException ame) {
                    handleLookupResponse(response, asyncToken, ame);
                }

                private void handleLookupResponse(MWLookupOrderResponse response, AsyncToken token, AsyncException e) {
                    // The result is used only while the activity is in the foreground and alive.
                    if (mActivity != null && mActivity.isActivityForeground() && isActivityAlive()) {
                        if (e != null) {
                            String resultCode = String.valueOf(e.getErrorCode());
                            // Same retry rule as check-in: only -1628 retries, while mRetryCount
                            // is below mRetryMax.
                            if (TextUtils.isEmpty(resultCode) || !resultCode.equals("-1628") || mRetryCount >= mRetryMax) {
                                mRetryCount = 0;
                                showFinalizationError(e);
                            }
                            else {
                                // retry while the result code is -1628 and attempts remain
                                lookupOrderAndContinue(orderId);
                                mRetryCount++;
                            }
                        }
                        else if(response != null) {
                            String resultCode = String.valueOf(response.getResultCode());
                            if (TextUtils.isEmpty(resultCode) || ! resultCode.equals("-1628") || mRetryCount >= mRetryMax) {
                                if (response.getResultCode() != 1) {
                                    mRetryCount = 0;
                                    showWebankErrDialog(resultCode);
                                } else {
                                    mRetryCount = 0;
                                    // The inner check repeats the one in the enclosing else, so it
                                    // always holds here. The choice between tracking and
                                    // post-checkout matches handleCheckInResponse.
                                    if (response.getResultCode() == 1) {
                                        if (response.getData() != null && (mOrder == null || !mOrder.isDelayedOrder()
                                                || TextUtils.isEmpty(mOrder.getOrderId()))) {
                                            checkoutDone(response);
                                        } else {
                                            reservationTrackOrder(mOrder.getOrderId());
                                        }
                                    }
                                }
                            }
                            else {
                                // retry while the result code is -1628 and attempts remain
                                lookupOrderAndContinue(orderId);
                                mRetryCount++;
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Wraps the lookup data and result code in a new MWCheckinResponse, so that the lookup path
     * reuses handleCheckInResponse.
     */
    private void checkoutDone(MWLookupOrderResponse  response) {

        MWCheckinResponse checkinResponse= new MWCheckinResponse();
        checkinResponse.setData(response.getData());
        checkinResponse.setResultCode(response.getResultCode());
        handleCheckInResponse(checkinResponse);
    }

    /**
     * Queries the wallet balance on the main looper and pushes the result into the payment list. A
     * null response leaves everything as it was.
     */
    private void fetchBalance() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                McWalletModule.getInstance().toAccQuery(mActivity, new AsyncListener<AccQueryResp>() {
                    @Override
                    public void onResponse(AccQueryResp o, AsyncToken asyncToken, AsyncException ae) {
                        handleBalanceResponse(o, asyncToken, ae);
                    }

                    private void handleBalanceResponse(AccQueryResp o, AsyncToken asyncToken, AsyncException ae) {
                        if (o != null) {
                            // A blank balance keeps the previous value, and a null error code
                            // keeps the previous one. secretFreeStatus is always replaced.
                            if (!TextUtils.isEmpty(o.getBalance())) {
                                mBalance = o.getBalance();
                            }
                            secretFreeStatus = o.getSecretFreeStatus();

                            if(o.getErrorCode() != null) {
                                mErrorCode = o.getErrorCode();
                            }

                            // The payment list is rebuilt from the cache with the new balance and
                            // error code, and the WeBank state is updated to match.
                            paymentAdapter.setData(getAllAvailablePaymentMethod(), mBalance, mErrorCode);
                            setWebank();
                        }
                    }
                });
            }
        });
    }
}
