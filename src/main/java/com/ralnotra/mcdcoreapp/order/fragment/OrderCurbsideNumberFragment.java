/*
 * Collects a curbside parking number for an order that is already checked out, then runs the
 * cashless curbside check-in. On view creation it loads the checked-out order to show its code in
 * the toolbar. It also reconciles the payment card between the arguments and the current customer
 * order, and keeps Continue disabled until text is entered. Continue or Enter detaches the
 * listeners and checks in either directly or after the CVV screen, whose result comes back through
 * onActivityResult. Every response passes through handleCheckedOutOrderResponse, which picks a
 * payment, price-change, product, ECP-error or success path and reattaches the listeners on
 * several error paths so the user can retry.
 */
package com.ralnotra.mcdcoreapp.order.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.util.AccessibilityUtil;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.home.activity.HomeActivity;
import com.ralnotra.mcdcoreapp.order.activity.OrderCurbsideConfirmActivity;
import com.ralnotra.mcdcoreapp.order.util.FoundationalCustomerOrder;
import com.ralnotra.mcdcoreapp.order.util.FoundationalOrderManager;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.order.util.PODUtil;
import com.ralnotra.mcduikit.widget.McDEditText;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.modules.models.Order;
import com.ralnotra.sdk.modules.models.OrderResponse;
import com.ralnotra.sdk.modules.models.PaymentCard;
import com.ralnotra.sdk.services.data.LocalDataManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class OrderCurbsideNumberFragment extends McDBaseFragment implements View.OnClickListener, View.OnKeyListener {

   /**
    * Payment error code that handleExceptionOnResponse keeps out of the payment-error redirect, so
    * a response with this code falls through to handleECPException with REQ_CODE.
    */
   static final int CVV_ERROR_CODE = -6023;
   /**
    * Used both for proceedToCvv and for handleECPException; a RESULT_OK arriving with this request
    * code makes onActivityResult retry the check-in with the returned value.
    */
   public static final int REQ_CODE = 60231;
   private static final String TAG = OrderCurbsideConfirmActivity.class.getSimpleName();
   private McDEditText mCurbsideNumber;
   private McDTextView mChangePickup;
   private McDTextView mContinue;
   private McDBaseActivity mActivity;
   /**
    * Starts as the pending cached response and is replaced by the freshly fetched response
    * whenever that is non-null; mCheckInCode is always read from it.
    */
   private OrderResponse mSavedResponse;
   private String mCheckInCode;
   /**
    * Read from the "from key" argument (Bundle.getInt gives 0 when the key is absent) and passed
    * unchanged to the checkout and error handlers on the activity.
    */
   private int mCurrentFlow;
   /**
    * Filled from the "CURBSIDE_PAYMENT_CARD" argument, the customer order or a request-1001
    * result, in that order of arrival.
    */
   private PaymentCard mPaymentCard;

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
      return inflater.inflate(R.layout.fragment_order_curbside_number, group, false);
   }


   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      // initViews must run before initListeners and setParkingNumberChangeListener, because both
      // dereference the view fields it assigns.
      super.onViewCreated(view, savedInstanceState);
      mActivity = (McDBaseActivity) getActivity();
      fetchArguments();
      initViews(view);
      initListeners();
      getCachedResponse();
      setParkingNumberChangeListener();
      final FoundationalCustomerOrder customerOrder = FoundationalOrderManager.getInstance().getFoundationalCustomerOrder();

      final Bundle bundle = getArguments();
      if (bundle != null) {
         mPaymentCard = bundle.getParcelable("CURBSIDE_PAYMENT_CARD");
      }

      // A card passed in the arguments wins: it is written into the customer order, which is then
      // re-cached. Without one, the order's own card fills the field. With no customer order, only
      // the argument card is kept.
      if (customerOrder != null) {
         if (mPaymentCard == null) {
            mPaymentCard = customerOrder.getPaymentCard();
         } else {
            customerOrder.setPaymentCard(mPaymentCard);
            LocalDataManager.getSharedInstance().addObjectToCache("FOUNDATIONAL_CHECKIN_CUSTOMER_ORDER", customerOrder, -1L);
         }
      }

      AnalyticsHelper.getAnalyticsHelper().trackView("openScreen", getString(R.string.any_curbside_number_entry));
   }

   private void fetchArguments() {
      final Bundle bundle = getArguments();
      if (bundle != null) {
         mCurrentFlow = bundle.getInt("from key");
      }
   }

   private void initViews(View view) {
      mActivity.showToolBarBackBtn();
      mCurbsideNumber = view.findViewById(R.id.curbside_number);
      mChangePickup = view.findViewById(R.id.change_to_pickup);
      mContinue = view.findViewById(R.id.btn_continue);
      // Continue starts disabled; the text watcher below enables it once the field holds at least
      // one character.
      AppCoreUtils.disableButton(mContinue);

      // Focus is only requested automatically when the accessibility settings check returns false.
      if (!AccessibilityUtil.isAccessibilitySettingsEnabled()) {
         mCurbsideNumber.requestFocus();
      }
   }

   private void initiateCurbsideCheckIn() {
      AppCoreUtils.hideKeyboard(getActivity());
      final String curbsideNumber = AppCoreUtils.getTrimmedText(mCurbsideNumber);
      final boolean isCvvRequired = OrderHelper.checkIfCvvNeeded();
      // The price type is set to TakeOut before branching, so the direct call and the later CVV
      // retry both send a TakeOut order.
      FoundationalOrderManager.getInstance().getCheckedOutOrder().setPriceType(Order.PriceType.TakeOut);
      if (!isCvvRequired) {
         saveCurbsideLocationNumber(curbsideNumber);
         // Without a CVV the number is stored locally first and the check-in is sent with a null
         // CVV. The CVV branch does not store the number.
         cashLessCheckInCurbside(null, Order.QRCodeSaleType.TakeOut, AppCoreUtils.getTrimmedText(mCurbsideNumber));
      } else {
         // destroyListeners has already detached all four listeners; only Continue's click
         // listener is restored here, so the user can tap it again after returning from the CVV
         // screen.
         mContinue.setOnClickListener(OrderCurbsideNumberFragment.this);
         mActivity.proceedToCvv(null, REQ_CODE, curbsideNumber);
      }
   }

   private void saveCurbsideLocationNumber(String curbsideNumber) {
      // Empty input is not written, so any previously stored location number is left in place.
      if (!AppCoreUtils.isEmpty(curbsideNumber)) {
         LocalDataManager.getSharedInstance().set("CHECK_IN_LOCATION_NUMBER", curbsideNumber);
      }
   }

   private void initListeners() {
      mCurbsideNumber.setOnKeyListener(this);
      mCurbsideNumber.setOnClickListener(this);
      mChangePickup.setOnClickListener(this);
      mContinue.setOnClickListener(this);
   }

   /**
    * Called before every check-in so a repeated tap or Enter cannot start a second request while
    * one is in flight; initListeners restores them on retryable errors.
    */
   private void destroyListeners() {
      mCurbsideNumber.setOnKeyListener(null);
      mCurbsideNumber.setOnClickListener(null);
      mChangePickup.setOnClickListener(null);
      mContinue.setOnClickListener(null);
   }

   /**
    * Loads the checked out order and shows its check-in code in the toolbar.
    */
   private void getCachedResponse() {
      OrderResponse orderResponse = FoundationalOrderManager.getPendingFoundationalOrderResponse();
      this.mSavedResponse = orderResponse;
      AppDialogUtils.startActivityIndicator(mActivity, "Getting checked out order...");
      FoundationalOrderManager.getFoundationalCheckedOutOrder(new AsyncListener<OrderResponse>() {
         @Override
         public void onResponse(OrderResponse orderResponse, AsyncToken asyncToken, AsyncException e) {
            this.handleOrderResponse(orderResponse, asyncToken, e);
         }

         public void handleOrderResponse(OrderResponse orderResponse, AsyncToken asyncToken, final AsyncException e) {
            // The callback can arrive after the screen has left the foreground; it is still handled
            // as long as the activity is alive.
            if (mActivity == null || !isActivityAlive()) {
               return;
            }

            AppDialogUtils.stopAllActivityIndicators();
            // When both a cached and a fresh response exist and their check-in codes differ, the
            // activity result is FOUNDATIONAL_CHECK_IN_CODE_CHANGED; otherwise it is RESULT_OK.
            // This runs before the saved response is replaced, so the comparison sees the cached
            // code.
            if (OrderCurbsideNumberFragment.this.mSavedResponse != null && orderResponse != null && !OrderCurbsideNumberFragment.this.mSavedResponse.getCheckInCode().equals(orderResponse.getCheckInCode())) {
               OrderCurbsideNumberFragment.this.mActivity.setResult(HomeActivity.FOUNDATIONAL_CHECK_IN_CODE_CHANGED);
            } else {
               OrderCurbsideNumberFragment.this.mActivity.setResult(Activity.RESULT_OK);
            }

            if (orderResponse != null) {
               OrderCurbsideNumberFragment.this.mSavedResponse = orderResponse;
            }

            if (OrderCurbsideNumberFragment.this.mSavedResponse != null) {
               OrderCurbsideNumberFragment.this.mCheckInCode = OrderCurbsideNumberFragment.this.mSavedResponse.getCheckInCode();
               OrderCurbsideNumberFragment.this.setData();
            }
         }
      });
   }


   private void setData() {
      // The toolbar shows only the first four characters of the check-in code; for example
      // "ABCD1234" is shown as "ABCD".
      final String checkint_code = this.mCheckInCode.substring(0, 4);
      this.mActivity.showToolBarTitle(checkint_code);
      this.mActivity.setToolBarTitleContentDescription(getString(R.string.order) + " "
            + AccessibilityUtil.splitOrderCodeWithSpaces(checkint_code));
   }

   @Override
   @SensorsDataInstrumented
   public void onClick(View view) {
      final int viewId = view.getId();
      if (viewId == R.id.btn_continue) {
         // The check uses the trimmed text while the watcher uses the raw length, so
         // whitespace-only input enables Continue but a tap does nothing.
         if (!AppCoreUtils.isEmpty(AppCoreUtils.getTrimmedText(mCurbsideNumber))) {
            trackAnalyticsEvent("cta-curbside-number-entry-finish-pay");
            destroyListeners();
            initiateCurbsideCheckIn();
         }
      } else if (viewId == R.id.change_to_pickup) {
         // Switching back to pickup clears the temporary bag-fee data and closes the hosting
         // activity.
         FoundationalOrderManager.invalidateTempDataForBagFee();
         trackAnalyticsEvent("cta-curbside-number-entry-change-pickup");
         mActivity.finish();
      } else if (viewId == R.id.curbside_number) {
         mCurbsideNumber.setCursorVisible(true);
      }
      SensorsDataAutoTrackHelper.trackViewOnClick(view);
   }

   private void trackAnalyticsEvent(String actionName) {
      AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction)
            , getString(R.string.any_curbside_number_entry)
            , getString(R.string.tap)
            , actionName);
   }

   private void setParkingNumberChangeListener() {
      mCurbsideNumber.addTextChangedListener(new TextWatcher() {
         @Override
         public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            Log.d(TAG, "Un-used Method");
         }

         @Override
         public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            Log.d(TAG, "Un-used Method");
         }

         @Override
         public void afterTextChanged(Editable editable) {
            if (editable.length() > 0) {
               AppCoreUtils.enableButton(mContinue);
            } else {
               AppCoreUtils.disableButton(mContinue);
            }
         }
      });
   }

   public void cashLessCheckInCurbside(String cvvNumber, Order.QRCodeSaleType saleType, final String curbsideNumber) {
      AppDialogUtils.startActivityIndicator(getActivity(), "cashlessCheckInCurbside");
      // The store id comes from the hosting activity's "POD_STORE" intent extra, and both it and
      // the curbside number are parsed as ints, so "42" is sent as 42.
      final String storeId = getActivity().getIntent().getStringExtra("POD_STORE");
      FoundationalOrderManager.getInstance().cashlessCheckInCurbside(Integer.parseInt(storeId), cvvNumber, Integer.parseInt(curbsideNumber), saleType, new AsyncListener<OrderResponse>() {
         @Override
         public void onResponse(OrderResponse orderResponse, AsyncToken asyncToken, AsyncException asyncException) {
            this.handleCashlessResponse(orderResponse, asyncToken, asyncException);
         }

         public void handleCashlessResponse(OrderResponse orderResponse, AsyncToken asyncToken, AsyncException asyncException) {
            if (isActivityAlive()) {
               AppDialogUtils.stopAllActivityIndicators();
               // The first response is handled with checktCvv false and isIgnorePriceChange true,
               // so it still goes through the price-change check.
               handleCheckedOutOrderResponse(orderResponse, asyncException, false, curbsideNumber, true);
            }
         }
      });
   }

   public void handleCheckedOutOrderResponse(OrderResponse response, final AsyncException e, final boolean checktCvv, final String curbsideNumber, boolean isIgnorePriceChange) {
      // Checks run in this order: ECP code -6020 first, even when a response is present; then any
      // response; then the exception; and when both are null, a no-connectivity notification with
      // the listeners reattached.
      if (PODUtil.isSameEcpCode(response, e, -6020)) {
         mActivity.launchCheckOutForPaymentError(response, true, mCurrentFlow);
      } else if (response != null) {
         handleOrderResponseSuccess(response, checktCvv, curbsideNumber, isIgnorePriceChange);
      } else if (e != null) {
         handleExceptionOnResponse(e, checktCvv, curbsideNumber);
      } else {
         initListeners();
         ((BaseActivity) getActivity()).showErrorNotification(R.string.error_no_network_connectivity
               , false, true);
      }
   }

   private void handleOrderResponseSuccess(OrderResponse response, final boolean checktCvv, final String curbsideNumber, boolean isIgnorePriceChange) {
      int errorCode = response.getErrorCode();
      // A non-zero error code on an otherwise returned response is handed to OrderHelper, and the
      // listeners are reattached so the user can retry.
      if (errorCode != 0) {
         initListeners();
         OrderHelper.handleErrorCodeOnResponse(response, checktCvv, errorCode, mActivity, mCurrentFlow);
      } else if (isIgnorePriceChange && FoundationalOrderManager.getInstance().isProductPriceChanged(response)) {
         mActivity.handlePriceChanged(mActivity, response, checktCvv, new AsyncListener<OrderResponse>() {
            @Override
            public void onResponse(OrderResponse orderResponse, AsyncToken asyncToken, AsyncException e) {
               this.handlePriceChangedResponse(orderResponse, asyncToken, e);
            }

            public void handlePriceChangedResponse(OrderResponse orderResponse, AsyncToken asyncToken, AsyncException e) {
               if (isActivityAlive()) {
                  AppDialogUtils.stopActivityIndicator();
                  handleCheckedOutOrderResponse(orderResponse, e, checktCvv, curbsideNumber, false);
               }
            }
         }, mCurrentFlow);
      } else {
         // On success the listeners stay detached for good, the order is saved and the basket
         // cleared. The thanks screen is only launched when the host is
         // OrderCurbsideConfirmActivity.
         destroyListeners();
         FoundationalOrderManager.getInstance().saveSuccessOrderAndClearBasket(response, false);
         if (mActivity instanceof OrderCurbsideConfirmActivity) {
            ((OrderCurbsideConfirmActivity) mActivity).launchCurbsideThanksFragment(curbsideNumber, response);
         }
      }
   }

   private void handleExceptionOnResponse(final AsyncException e, final boolean checktCvv, final String curbsideNumber) {
      // Product-unavailable codes are tested before payment codes, so a code present in both lists
      // takes the product path.
      if (FoundationalOrderManager.getInstance().getProductUnavailableCodes().contains(e.getEcpResultCode())) {
         mActivity.handleProductUnavailability(null, checktCvv, mCurrentFlow);
      } else if (FoundationalOrderManager.getInstance().getPaymentErrorCodes().contains(e.getEcpResultCode()) && CVV_ERROR_CODE != e.getEcpResultCode().intValue()) {
         mActivity.launchCheckOutForPaymentError(mCurrentFlow);
      } else {
         // Every other ECP result reattaches the listeners and hands the curbside number and
         // REQ_CODE to the activity's generic handler.
         initListeners();
         mActivity.handleECPException(e, mActivity, REQ_CODE, curbsideNumber);
      }
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {

      // A successful CVV screen returns the entered value in the "phone" extra, and the check-in
      // is retried with the number still in the field.
      if (requestCode == REQ_CODE && resultCode == Activity.RESULT_OK) {
         final String cvvNumber = data.getStringExtra("phone");
         cashLessCheckInCurbside(cvvNumber, Order.QRCodeSaleType.TakeOut, AppCoreUtils.getTrimmedText(mCurbsideNumber));
      } else if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
         if (data != null) {
            PaymentCard paymentCard = data.getParcelableExtra("CURBSIDE_PAYMENT_CARD");
            mPaymentCard = paymentCard;
         }
      }
      super.onActivityResult(requestCode, resultCode, data);

   }

   @Override
   public boolean onKey(View view, int keyCode, KeyEvent event) {
      // Returns true only for Enter handled here, so every other key still reaches the edit text.
      boolean consumed = false;
      // enter pressed with a non-empty curbside number
      boolean isEnterPressed = event.getAction() == KeyEvent.ACTION_DOWN
            && keyCode == KeyEvent.KEYCODE_ENTER
            && !AppCoreUtils.isEmpty(AppCoreUtils.getTrimmedText(mCurbsideNumber));

      if (view.getId() == R.id.curbside_number && isEnterPressed) {
         destroyListeners();
         initiateCurbsideCheckIn();
         consumed = true;
         // destroyListeners detached the key listener too; reattaching it right after the check-in
         // starts lets Enter fire again, while the click listeners stay detached.
         mCurbsideNumber.setOnKeyListener(this);
      }
      return consumed;
   }
}
