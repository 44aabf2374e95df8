/*
 * Asks whether a bag should be added to a check-in order, shows the price of one bag, and carries
 * the outcome to the next check-in step. Taps go to the presenter, and the view callbacks it is
 * given open the order summary, curbside, inside-options or CVV screens through CheckInFlowHelper
 * and the hosting activity. The cashless lobby path saves the sale type, calls the lobby service
 * and feeds the reply into handleCheckedOutOrderResponse, which splits it into success, exception
 * and no-network cases. The pickup store and flow id come from the arguments in onViewCreated and
 * are reused by the later calls, and REQ_CODE ties the CVV screen's result back to
 * onActivityResult.
 */
package com.ralnotra.mcdcoreapp.order.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.order.presenter.BagFeeSelectionPresenter;
import com.ralnotra.mcdcoreapp.order.util.CheckInFlowHelper;
import com.ralnotra.mcdcoreapp.order.util.FoundationalOrderManager;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.order.util.PriceUtil;
import com.ralnotra.mcdcoreapp.order.view.BagFeeSelectionView;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.modules.models.Order;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.modules.models.OrderResponse;
import com.ralnotra.sdk.modules.storelocator.Store;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class BagFeeSelectionFragment extends McDBaseFragment implements View.OnClickListener, BagFeeSelectionView {

    /**
     * Request code for the CVV activity; onActivityResult resumes the lobby only for this code,
     * and it is also passed on to the error and response helpers.
     */
    public static final int REQ_CODE = 60234;
    /**
     * Payment result code kept out of the payment-error redirect, so it goes to the general ECP
     * handler instead.
     */
    private static final int CVV_ERROR_CODE = -6023;
    /**
     * Both are filled from the arguments and are protected so the quantity subclass can set them
     * too.
     */
    protected Store mPodStore;
    protected int mCurrentFlow;
    private RelativeLayout mAddBagLayout;
    private RelativeLayout mNotRequiredBagLayout;
    private McDTextView mBagAmount;
    private McDBaseActivity mActivity;
    protected BagFeeSelectionPresenter mBagFeeSelectionPresenter;
    /**
     * Saved by proceedToCashlessCheckInLobby and read again when the CVV result comes back and
     * when the lobby completes.
     */
    private Order.QRCodeSaleType mQRCodeSaleType;

    public BagFeeSelectionFragment() {
        mBagFeeSelectionPresenter = new BagFeeSelectionPresenter(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The presenter's alive flag is set on start and cleared after detach.
        mBagFeeSelectionPresenter.setViewAlive(true);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mBagFeeSelectionPresenter.setViewAlive(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the order manager's bag fee temp data is dropped each time the
        // screen returns to the foreground.
        FoundationalOrderManager.invalidateTempDataForBagFee();
        // Title handling uses the activity reference set in onActivityCreated: the check-in code
        // is set as title, then the toolbar title is hidden.
        AppCoreUtils.setCurrentCheckinCodeAsTitle(mActivity);
        mActivity.hideToolBarTitle();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bag_fee_selection, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initializeViews(view);
        setListeners();
        Bundle bundle = getArguments();
        mPodStore = bundle.getParcelable("SAVED_PICKUP_STORE");
        mCurrentFlow = bundle.getInt("from key");
        // The first request passes true and quantity 1; the add-bag tap later sends false with the
        // same quantity.
        mBagFeeSelectionPresenter.prepareBagProduct(mActivity, true, 1, mCurrentFlow);
    }

    /**
     * Formats one bag's price into the bag_fee_suffix text and gives screen readers the price
     * followed by the per_bag text.
     */
    private void updateUIForBagPrice(double singleBagAmount) {
        String singleBagPriceWithCurrencyFormat = PriceUtil.getPriceWithCurrencyFormat(singleBagAmount);
        String bagPriceSuffix = getString(R.string.bag_fee_suffix, singleBagPriceWithCurrencyFormat);
        mBagAmount.setText(bagPriceSuffix);
        mBagAmount.setContentDescription(singleBagPriceWithCurrencyFormat + " " + getString(R.string.per_bag));
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = ((McDBaseActivity) getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for REQ_CODE re-runs the lobby call, now with the phone from
        // the result and the sale type saved earlier; any other result goes to super.
        if (REQ_CODE == requestCode && Activity.RESULT_OK == resultCode) {
            AppCoreUtils.hideKeyboard(getActivity());
            AppDialogUtils.startActivityIndicator(mActivity, "cashLessCheckInLobby");
            CheckInFlowHelper.cashLessCheckInLobby(mPodStore, data.getStringExtra("phone"), mQRCodeSaleType, new CheckInFlowHelper.ResponseListener() {
                @Override
                public void onResponse(OrderResponse orderResponse, AsyncToken asyncToken, AsyncException asyncException) {
                    // The reply may arrive after the activity is gone, so nothing is touched
                    // unless it is still alive.
                    if (isActivityAlive()) {
                        AppDialogUtils.stopAllActivityIndicators();
                        // This reply goes to the static helper with no check-in update, no
                        // location number, the price-change check on and the saved sale type.
                        CheckInFlowHelper.ExtraData extraData = new CheckInFlowHelper.ExtraData();
                        extraData.setCheckInUpdate(false);
                        extraData.setCheckInLocationNumber(null);
                        extraData.setShouldConsiderPriceChange(true);
                        extraData.setSaleType(mQRCodeSaleType);
                        CheckInFlowHelper.handleCheckedOutOrderResponse(mActivity, orderResponse, asyncException, extraData, REQ_CODE, mCurrentFlow);
                    }
                }
            });
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initializeViews(final View view) {
        mAddBagLayout = (RelativeLayout) view.findViewById(R.id.layout_add_bag);
        mNotRequiredBagLayout = (RelativeLayout) view.findViewById(R.id.layout_bag_not_required);
        mBagAmount = (McDTextView) view.findViewById(R.id.bag_amount);
    }

    private void setListeners() {
        mAddBagLayout.setOnClickListener(this);
        mNotRequiredBagLayout.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(final View view) {
        // Adding a bag always sends quantity 1 with false, with no quantity step; declining passes
        // the store along with the flow.
        if (view.getId() == R.id.layout_add_bag) {
            mBagFeeSelectionPresenter.prepareBagProduct(mActivity, false, 1, mCurrentFlow);
        } else if (view.getId() == R.id.layout_bag_not_required) {
            mBagFeeSelectionPresenter.prepareNoBagProduct(mActivity, mPodStore, mCurrentFlow);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    @Override
    public void handleResponse(OrderResponse orderResponse, AsyncException ex, boolean isCheckinUpdate, String mCheckInLocationNumber, boolean considerPriceChangedCase) {
        // An exception takes precedence over a response; when both are null nothing happens.
        if (ex != null) {
            mActivity.handleECPErrorCodes(ex);
        } else if (orderResponse != null) {
            CheckInFlowHelper.launchOrderSummaryScreen(mActivity, mPodStore, orderResponse, mCurrentFlow);
        }
    }

    @Override
    public void launchCurbsideNumberScreen() {
        CheckInFlowHelper.launchCurbsideNumberScreen(mActivity, null, mPodStore, mCurrentFlow);

    }

    @Override
    public void launchInsideOptionsScreen(String mCheckInLocationNumber, Store mPodStore) {
        // The store parameter shadows the field, so the caller's store, not the one read from the
        // arguments, is passed on.
        CheckInFlowHelper.launchInsideOptionsScreen(mActivity, mPodStore, mCheckInLocationNumber, mCurrentFlow);
    }

    @Override
    public void proceedToCashlessCheckInLobby(Order.QRCodeSaleType mQRCodeSaleType) {
        // Kept in the field because the CVV result in onActivityResult and the lobby-completed
        // launch read it later.
        this.mQRCodeSaleType = mQRCodeSaleType;
        AppCoreUtils.hideKeyboard(getActivity());
        AppDialogUtils.startActivityIndicator(mActivity, "cashLessCheckInLobby");
        // No phone is sent on this first attempt; the reply returns through
        // handleCheckedOutOrderResponse with no check-in update, no location and the price-change
        // check on.
        CheckInFlowHelper.cashLessCheckInLobby(mPodStore, null, this.mQRCodeSaleType, new CheckInFlowHelper.ResponseListener() {
            @Override
            public void onResponse(OrderResponse orderResponse, AsyncToken asyncToken, AsyncException asyncException) {
                if (isActivityAlive()) {
                    AppDialogUtils.stopAllActivityIndicators();
                    handleCheckedOutOrderResponse(orderResponse, asyncException, false, null, true);
                }
            }
        });
    }

    @Override
    public void proceedToCvv() {
        // Started with REQ_CODE so its result lands in onActivityResult.
        mActivity.proceedToCvv(null, REQ_CODE, null);
    }


    @Override
    public void setUpOrderProduct(final OrderProduct orderProduct) {
        // One bag's price is the product's take-out total.
        double singleBagAmount = orderProduct.getTotalPrice(Order.PriceType.TakeOut);
        updateUIForBagPrice(singleBagAmount);
    }


    /**
     * Precedence: a non-null response is handled as success even if an exception is also set; an
     * exception alone takes the exception path; when both are null the no-network error is shown.
     */
    public void handleCheckedOutOrderResponse(OrderResponse orderResponse, AsyncException asyncException, final boolean checkInUpdate, final String mCheckInLocationNumber, final boolean shouldConsiderPriceChange) {
        if (orderResponse != null) {
            handleSuccessResponse(orderResponse, checkInUpdate, mCheckInLocationNumber, shouldConsiderPriceChange);
        } else if (asyncException != null) {
            handleExceptionOnResponse(asyncException, checkInUpdate, mCheckInLocationNumber);
        } else {
            ((BaseActivity) getActivity()).showErrorNotification(R.string.error_no_network_connectivity, false, true);
        }
    }

    private void handleSuccessResponse(OrderResponse orderResponse, final boolean checkInUpdate, final String mCheckInLocationNumber, final boolean shouldConsiderPriceChange) {
        int errorCode = orderResponse.getErrorCode();
        // A non-zero error code in a returned response goes to OrderHelper before any price check.
        if (errorCode != 0) {
            OrderHelper.handleErrorCodeOnResponse(orderResponse, checkInUpdate, errorCode, mActivity, mCurrentFlow);
        } else if (shouldConsiderPriceChange && FoundationalOrderManager.getInstance().isProductPriceChanged(orderResponse)) {
            mActivity.handlePriceChanged(mActivity, orderResponse, checkInUpdate, new AsyncListener() {
                @Override
                public void onResponse(Object obj, AsyncToken asyncToken, final AsyncException ex) {
                    handlePriceChangedResponse((OrderResponse) obj, asyncToken, ex);
                }

                public void handlePriceChangedResponse(OrderResponse orderResponse, AsyncToken token, final AsyncException ex) {
                    // The reply can arrive after the activity has finished, so the spinner is
                    // stopped and the reply handled only while it is still live.
                    if (mActivity != null && !mActivity.isFinishing()) {
                        AppDialogUtils.stopActivityIndicator();
                        handleCheckedOutOrderResponse(orderResponse, ex, checkInUpdate, mCheckInLocationNumber, false);
                    }
                }
            }, mCurrentFlow);
        } else {
            // Clean success: the lobby-completed screen gets the saved sale type, the display
            // order number and this class's simple name.
            CheckInFlowHelper.launchLobbyCompleted(mActivity, mQRCodeSaleType, orderResponse.getDisplayOrderNumber(), BagFeeSelectionFragment.class.getSimpleName());
        }
    }


    private void handleExceptionOnResponse(AsyncException asyncException, final boolean checkInUpdate, final String mCheckInLocationNumber) {
        // Example: a result code in the unavailable list leads to product unavailability, even if
        // it is also a payment code; a code in the payment list leads to checkout unless it is
        // -6023, which, like any other code, goes to handleECPException with REQ_CODE.
        if (FoundationalOrderManager.getInstance().getProductUnavailableCodes().contains(asyncException.getEcpResultCode())) {
            mActivity.handleProductUnavailability(null, checkInUpdate, mCurrentFlow);
        } else if (FoundationalOrderManager.getInstance().getPaymentErrorCodes().contains(asyncException.getEcpResultCode()) && CVV_ERROR_CODE != asyncException.getEcpResultCode()) {
            mActivity.launchCheckOutForPaymentError(mCurrentFlow);
        } else {
            mActivity.handleECPException(asyncException, mActivity, REQ_CODE, mCheckInLocationNumber);
        }
    }


}
