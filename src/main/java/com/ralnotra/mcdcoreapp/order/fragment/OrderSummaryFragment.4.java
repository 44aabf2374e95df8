package com.ralnotra.mcdcoreapp.order.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.internal.LinkedTreeMap;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivityExtended;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.common.util.ToastUtil;
import com.ralnotra.mcdcoreapp.config.ServerConfig;
import com.ralnotra.mcdcoreapp.home.activity.ScanWebViewActivity;
import com.ralnotra.mcdcoreapp.home.adapter.PaymentAdapter;
import com.ralnotra.mcdcoreapp.offer.model.OfferHelper;
import com.ralnotra.mcdcoreapp.order.model.SpecialProductJsonRequest;
import com.ralnotra.mcdcoreapp.order.model.SpecialProductJsonResponse;
import com.ralnotra.mcdcoreapp.order.util.DeliveryHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.mcdcoreapp.order.util.PriceUtil;
import com.ralnotra.mcdcoreapp.order.view.DatePicker;
import com.ralnotra.mcdcoreapp.order.view.OrderSummaryView;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.customer.CustomerProfile;
import com.ralnotra.sdk.modules.models.AddressType;
import com.ralnotra.sdk.modules.models.CustomerAddress;
import com.ralnotra.sdk.modules.models.Order;
import com.ralnotra.sdk.modules.models.OrderOffer;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.modules.models.PaymentMethod;
import com.ralnotra.sdk.modules.storelocator.Store;
import com.ralnotra.sdk.services.network.RequestManagerServiceConnection;
import com.ralnotra.sdk.sso.model.Conditions;
import com.ralnotra.sdk.sso.model.OfferInfo;
import com.ralnotra.sdk.sso.model.SaleAmountConditions;
import com.ralnotra.sdk.utils.ListUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import java.util.ArrayList;
import java.util.List;

public class OrderSummaryFragment extends McDBaseFragment implements View.OnClickListener,
        McDBaseActivityExtended.OrderSummaryListener, DatePicker.DatePickerStatusListener, OrderSummaryView {
    
    protected McDTextView mPayButton;
    protected McDBaseActivity mActivity;
    protected PaymentMethod mPaymentMethod;
    protected McDTextView mSubtotalTxt;
    protected McDTextView mPrice;
    protected List<OrderProduct> mProducts;
    private CustomerAddress mCustomerAddress;
    protected PaymentAdapter paymentAdapter;
    private String mItemClickedName;
    private boolean mIsCashSelected;
    protected boolean isDelivery;
    private ImageView mNotSupportEnv, mSupportEnv;
    private boolean isSupport = false;
    protected int retryCount = 0;
    protected RequestManagerServiceConnection mServiceConnection;
    protected List<OrderOffer> mOffers;
    private boolean mIsUpsellShown;
    protected String mErrorCode;
    protected String mBalance = "0";
    protected String amountWeBank = "0";
    protected String secretFreeStatus;
    protected LinkedTreeMap<Integer, Object> mDisplayOffers = new LinkedTreeMap<>();
    private List<OrderProduct> mOrderProducts;

    protected void getOffers() {
        // Offers need a logged-in profile, so nothing is requested for guests.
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

                // The map is cleared and key 1 is filled only after the member-card response
                // arrives. Key 2 is added when the second response comes back, and the profile is
                // saved once both are present.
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

                        // The message is posted to the handler so the UI update runs after the
                        // profile has been updated.
                        mHandler.sendEmptyMessage(0);
                    }
                });
            }
        });
    }

    /**
     * Returns false and pops this screen when the current order exists but is empty. It returns
     * true otherwise, including when there is no order.
     */
    private boolean clearBasketBackMenuSelf() {
        final Order order = com.ralnotra.mcdcoreapp.order.util.OrderingManager.getInstance().getCurrentOrder();
        if (order != null && order.isEmpty()) {
            mActivity.getSupportFragmentManager().popBackStack();
            return false;
        }
        return true;
    }

    protected void clearBasketBackMenu() {
        final Order order = com.ralnotra.mcdcoreapp.order.util.OrderingManager.getInstance().getCurrentOrder();
        if (order != null && order.isEmpty()) {
            mActivity.getSupportFragmentManager().popBackStack();
        }
    }

    protected void setPrice() {
        final Order order = com.ralnotra.mcdcoreapp.order.util.OrderingManager.getInstance().getCurrentOrder();
        if (null == order || order.isEmpty()) {
            mPrice.setVisibility(View.GONE);
            mSubtotalTxt.setText("0");
        } else {
            mPrice.setVisibility(View.VISIBLE);

            // amountWeBank is kept as the formatted total because setWebank later parses it back
            // with Double.valueOf to compare it against the balance.
            amountWeBank = PriceUtil.numberFormat(String.valueOf(PriceUtil.format(totalValue(order))));
            String text = String.format(mActivity.getString(R.string.meal_price_symbol), amountWeBank);
            mSubtotalTxt.setText(OrderHelper.spannableString(18, 12, 0, text));
            mPrice.setText(OrderHelper.spannableString(26, 16, 0, amountWeBank));
        }
        // This runs on both branches, so an empty order still refreshes the pay button label using
        // the previous amountWeBank.
        setWebank();
    }

    //实现webank
    protected void setWebank() {
        if (isActivityAlive()) {
            if (AccountHelper.isUserLoggedIn() && mPaymentMethod != null && mPaymentMethod.getPaymentMode() == PaymentMethod.PaymentMode.WeBank) {
                // amountWeBank and mBalance both start at "0", so the first comparison is 0
                // against 0 and falls through to the secret-free or default label.
                double amountTotal = Double.valueOf(amountWeBank);
                double totalBalance = Double.valueOf(mBalance);
                // Error code "EA002" takes precedence over the balance check. Then an amount above
                // the balance asks for a top-up, and only "SF01" with enough balance shows the
                // password-free label.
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
        double total = 0.00;
        // When the first offer's minimum spend is met, the offer's basket discount is added to the
        // product total. Otherwise the order's own basket total is used and the offer is ignored.
        if (!checkOrderDiscount()) {
            if (!ListUtils.isEmpty(mOffers)) {
                // Only the first offer in mOffers is used. The fee and product total here come
                // from the current order, not from the order argument.
                total = mOffers.get(0).totalDiscountForPriceTypeInBasket
                        (OrderHelper.getOrderPriceType(), com.ralnotra.mcdcoreapp.order.util.OrderingManager.getInstance().getCurrentOrder().getDeliveryFee(),
                                com.ralnotra.mcdcoreapp.order.util.OrderingManager.getInstance().getCurrentOrder().getProductTotalValue());
            }
            total += order.getProductTotalValue();
        } else {
            total = order.getTotalValueInBasket();
        }
        // The delivery fee is added only for delivery, so a basket of 40 with a fee of 9 shows 49
        // for delivery and 40 otherwise.
        if (isDelivery) {
            total += order.getDeliveryFee();
        }
        return total;
    }

    private void getChoosePaymentMethodFullDisplayName() {
        String fullDisplayName = "";
        if (mPaymentMethod != null) {
            fullDisplayName = AccountHelper.getPaymentMethodDisplayName(getContext(), mPaymentMethod);
            mItemClickedName = fullDisplayName;
            // Cash is detected by comparing the display name with the localized "cash" string, so
            // both must come from the same resources.
            if (fullDisplayName.equals(getString(R.string.cash))) {
                com.ralnotra.mcdcoreapp.order.util.OrderingManager.getInstance().prepareCheckInWithCash();
            } else {
                com.ralnotra.mcdcoreapp.order.util.OrderingManager.getInstance().prepareCheckInWithPaymentMethod(mPaymentMethod);
            }
        }
    }

    /**
     * Ignored when the activity is gone or the pay button has not been created yet. The selection
     * argument is not used.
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
        if (view.getId() == R.id.bottom_right_text) {
            if (!AccountHelper.isUserLoggedIn()) {
                //signup and fill details
                launchSigninScreen();
                // Each early return tracks the click itself, because the tracking call at the end
                // of the method is skipped.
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
            // A selected payment method is not enough: the adapter must also have a row selected
            // (-1 means none).
            if (mPaymentMethod == null || paymentAdapter.getSelectedPosition() == -1) {

                Toast.makeText(mActivity, "请先选择支付方式", Toast.LENGTH_SHORT).show();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            // isSupport turns true once either environment option is tapped, so either choice is
            // accepted as long as one was made.
            if (!isSupport) {
                ToastUtil.showToastInUiThread(mActivity, mActivity.getString(R.string.select_need_env));
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            // Payment is blocked while the offer's minimum spend is not met, rather than paying
            // without the discount.
            if (checkOrderDiscount()) {
                noReachedOffer();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            if (AccountHelper.isUserLoggedIn() && (mPaymentMethod != null || mIsCashSelected)) {
                if (hasMinItemsInCart()) {
                    if (AppCoreUtils.isNetworkAvailable()) {
                        DeliveryHelper.addressToStore(mCustomerAddress, new AsyncListener() {
                            public void onResponse(Object response, AsyncToken token, AsyncException error) {
                                handleStoreResponse((Store) response, token, error);
                            }

                            public void handleStoreResponse(Store store, AsyncToken token, AsyncException error) {
                                AppDialogUtils.stopAllActivityIndicators();
                                // The callback may arrive after the screen has left the
                                // foreground, so it then does nothing and shows no dialog.
                                if (mActivity != null && mActivity.isActivityForeground()) {
                                    if (error != null) {
                                        String msg = error.getLocalizedMessage();
                                        // A missing or empty error message falls back to a generic
                                        // string so the dialog never shows blank text.
                                        if (msg == null || msg.isEmpty()) {
                                            msg = mActivity.getString(R.string.err_msg_type_3);
                                        }
                                        showErrorDialog(msg);
                                        return;
                                    }
                                    // An open store with no advanced-delivery offset is required.
                                    // Time-restricted products block payment first, then the
                                    // upsell is shown once before the employee-offer check on the
                                    // next tap.
                                    if (store.isStoreOpen() && !OrderHelper.advancedDeliveryOffset(store)) {
                                        if (orderHasTimeRestrictedProducts()) {
                                            showOrderRestrictionProductsError();
                                        } else if (mIsUpsellShown) {
                                            verifyEmployeeOffer();
                                        } else {
                                            // The flag is set before the upsell is shown, so the
                                            // next pay tap skips the upsell and goes to
                                            // verifyEmployeeOffer.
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
            String url = (String) ServerConfig.getSharedInstance().getValueForKey("urls.food_menu_beverage.zh_url");
            foodMenuIntent.putExtra("url", url);
            startActivity(foodMenuIntent);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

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
                                // Tag 0 removes the excluded products and tag 1 drops the offers
                                // instead. Other tags only refresh the price.
                                int tag = (int) v.getTag();
                                if (tag == 0) {
                                    // If every product in the basket is excluded, the user is
                                    // asked to confirm clearing the basket. Clearing it pops this
                                    // screen, because an empty order cannot be paid.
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
                                        // Removing the excluded products one by one keeps the rest
                                        // of the basket, which is then re-added together with the
                                        // offer.
                                        for (OrderProduct op : external) {
                                            com.ralnotra.mcdcoreapp.order.util.OrderingManager.getInstance().getCurrentOrder().removeProductExact(op);
                                        }

                                        mOrderProducts = (List) order.getProducts();
                                        addProductAndOfferToBasket();
                                    }
                                } else if (tag == 1) {
                                    // After the offers are cleared, mOffers mirrors the empty
                                    // order offers, so checkOrderDiscount and totalValue stop
                                    // applying any discount.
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
                            // The retry result is passed on unchanged, so an empty retry reaches
                            // handleEmployeeOffers, which then fetches the order data.
                            listener.onResponse(products, token, null);
                        }
                    });
                }
            }
        });
    }

    protected void checkEmployeeOffer(final AsyncListener<List<OrderProduct>> listener) {
        // Without offers or products, or when the first offer is not an employee offer, the
        // listener gets null and the order goes on to fetchOrderData.
        if (!ListUtils.isEmpty(mOffers) && !ListUtils.isEmpty(mProducts)) {
            if (mOffers.get(0).getCrmOffer().isEmployeeOffer()) {
                // When the network is down, only a dialog is shown and the listener is never
                // called, so the pay flow stops here.
                if (AppCoreUtils.isNetworkAvailable()) {
                    fetchSpecialProduct(new AsyncListener<List<String>>() {
                        @Override
                        public void onResponse(List<String> str, AsyncToken token, AsyncException e) {
                            handleSpecialProducts(str, token, e);
                        }

                        public void handleSpecialProducts(List<String> products, AsyncToken token, AsyncException error) {
                            // A failed request increments retryCount before the null result is
                            // reported, and toCheckEmployeeOffer relies on this to decide whether
                            // to retry.
                            if (error != null) {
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
     * Returns the basket products whose code appears in the server list. A code repeated in the
     * list adds the same product more than once.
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

                // On error or null response, the indicator is stopped but the listener is never
                // called, so neither the retry path nor fetchOrderData runs.
                if (error != null || response == null) {
                    return;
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
        if (!ListUtils.isEmpty(mOffers)) {
            // Minimums from all condition groups are added together, so two groups of 30 and 20
            // give a threshold of 50.
            double condition = 0;// 条件价格
            List<Conditions> orderOffer = mOffers.get(0).getCrmOffer().getConditions();
            for (Conditions conditions : orderOffer) {
                List<SaleAmountConditions> conditionsList = conditions.getSaleAmountConditions();
                // Any condition group with no sale-amount entries makes the whole offer count as
                // reached, even if earlier groups already added minimums.
                if (ListUtils.isEmpty(conditionsList)) {
                    return false;
                }
                for (SaleAmountConditions saleList : conditionsList) {
                    condition += saleList.getMinimum();
                }
            }
            // Returns true only when the summed minimums of every sale-amount condition exceed the
            // product total, so a non-empty list without conditions or with minimums of 0 never
            // blocks payment.
            if (condition > OrderingManager.getInstance().getCurrentOrder().getProductTotalValue()){
                return true;
            }
        }
        return false;
    }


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

}
