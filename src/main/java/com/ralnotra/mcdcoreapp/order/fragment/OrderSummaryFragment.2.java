package com.ralnotra.mcdcoreapp.order.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivityExtended;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.order.activity.OrderActivity;
import com.ralnotra.mcdcoreapp.order.listener.OrderFulfillmentSettingListener;
import com.ralnotra.mcdcoreapp.order.presenter.OrderSummaryPresenter;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.mcdcoreapp.order.util.PriceUtil;
import com.ralnotra.mcdcoreapp.order.util.ProductHelper;
import com.ralnotra.mcdcoreapp.order.view.DatePicker;
import com.ralnotra.mcdcoreapp.order.view.OrderSummaryView;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.connectors.middleware.response.MWLookupOrderResponse;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.customer.CustomerProfile;
import com.ralnotra.sdk.modules.models.Choice;
import com.ralnotra.sdk.modules.models.CustomerAddress;
import com.ralnotra.sdk.modules.models.Order;
import com.ralnotra.sdk.modules.models.OrderOffer;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.modules.models.Product;
import com.ralnotra.sdk.modules.models.PromoProduct;
import com.ralnotra.sdk.modules.ordering.OrderManager;
import com.ralnotra.sdk.utils.ListUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderSummaryFragment extends McDBaseFragment
        implements View.OnClickListener, McDBaseActivityExtended.OrderSummaryListener, DatePicker.DatePickerStatusListener, OrderSummaryView {


    protected McDTextView productPrice;

    protected LinearLayout mProductLayout;

    protected LayoutInflater mInflater;

    protected List<OrderProduct> mProducts;
    protected List<OrderOffer> mOffers;

    protected int mRetryCount;
    protected int mRetryMax;
    protected McDBaseActivity mActivity;
    protected OrderActivity mOrderActivity;
    private int mPopFragmentStackCount = 0;
    private View offerView = null;
    protected boolean isDelivery;
    protected boolean isSelect = false;
    private CustomerAddress mCustomerAddress;
    protected OrderSummaryPresenter mOrderSummaryPresenter;

    @Override
    public void onResume() {
        super.onResume();
        // The fragment stack pop count restarts every time the screen resumes.
        mPopFragmentStackCount = 0;
        // The intent extra is read only when the host is an OrderActivity, since the cast below
        // depends on that.
        boolean isFoundationalError = getActivity() instanceof OrderActivity
                && getActivity().getIntent().getBooleanExtra("FOUNDATIONAL_CHECK_IN_ERROR", false);
        if (isFoundationalError) {
            ((OrderActivity) (getActivity())).restrictUIIfRequired();
        }
        // The delivery flag on the current order decides both the payment-result handling and
        // whether the address and balance are refreshed after the basket is rebuilt.
        boolean isTotalizePickup = OrderingManager.getInstance().getCurrentOrder().isDelivery();
        if (isTotalizePickup) {
            // WeChat payment result: 0 success, -2 cancelled by the user, -1 failed
            if (OrderHelper.getWechatPaymentResult() == 0) {
                OrderHelper.setThirdPartyHandlingDone(true);
                OrderHelper.resetWechatPaymentResult();
                // Third-party handling is marked done and the result is reset before checkout.
                // This stops a later resume, or the delayed payment-id check, from acting on the
                // same result again.
                checkout();
            } else if (OrderHelper.getWechatPaymentResult() == -2) {
                OrderHelper.setThirdPartyHandlingDone(true);
                OrderHelper.resetWechatPaymentResult();
                // Restores the pay button's colour and enabled state from the user's current
                // selection after a cancelled payment.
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
                // Same button restore as for a cancellation, followed by the error dialog.
                if (isSelect == false) {
                    btnPaySelect(R.color.text_pay_no_select,false);
                } else {
                    btnPaySelect(R.color.mcd_yellow,true);
                }
                showThirdPartyPaymentErrorDialog();
            }
            // A stored payment id means a third-party payment may still be pending. It is cleared
            // at once so that a later resume does not query the same payment again.
            final String paymentId = OrderHelper.getPaymentId();
            if (null != paymentId && !paymentId.isEmpty()) {
                OrderHelper.setPaymentId("");
                Handler handler = new Handler();
                // After one second, the query dialog appears only if no WeChat result has marked
                // third-party handling as done. This keeps the dialog from being shown twice for
                // one payment.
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
        // The basket views are rebuilt on every resume, so any quantity or offer changes made
        // elsewhere are shown.
        addProductAndOfferToBasket();
        setPrice();
        if (isTotalizePickup) {
            mCustomerAddress = OrderHelper.getSelectedDeliveryAddress();
            setAddress();
            fetchBalance();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an OrderActivity. Any other Context makes this cast throw a
        // ClassCastException.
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
        // Marks the presenter's view as gone before detaching, so later presenter callbacks can
        // tell the view is no longer alive.
        if (null != mOrderSummaryPresenter) {
            mOrderSummaryPresenter.setViewAlive(false);
        }
        // Clears the listener registered in onAttach so the activity does not keep a reference to
        // this fragment after detach.
        if (getActivity() instanceof McDBaseActivity) {
            ((McDBaseActivity) getActivity()).setOrderSummaryListener(null);
        }
        super.onDetach();
    }

    private void showOrderQueryDialog(final String paymentId) {
        // No dialog is shown if the activity is no longer alive by the time the delayed check
        // runs.
        if (isActivityAlive()){
            View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_standard_twobutton,null,false);
            AppDialogUtils.showStandardTwoBtnDialog(getActivity(),view,false,
                    getString(R.string.order_query_desc), getString(R.string.order_query_pos_msg), getString(R.string.order_query_neg_msg),
                    new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            // Both buttons run the same lookup, so either choice queries the order
                            // status.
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
     * Looks up the order for the current customer. Nothing happens if there is no profile.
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
                    // Responses that arrive after the activity has left the foreground are
                    // dropped, so no dialog is shown on a hidden screen and the retry counter is
                    // not touched.
                    if (null != mActivity && mActivity.isActivityForeground()) {
                        // On code -1628 the lookup is retried up to mRetryMax times
                        if (null != exception) {
                            String stringCode = String.valueOf(exception.getErrorCode());
                            // Only the string "-1628" triggers a retry, and only while mRetryCount
                            // is below mRetryMax. Every other outcome resets the counter so the
                            // next lookup starts from zero.
                            if (!TextUtils.isEmpty(stringCode) && stringCode.equals("-1628") && mRetryCount < mRetryMax) {
                                // The retry is issued before the counter is incremented. The new
                                // request is asynchronous, so its response arrives after the
                                // increment.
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


    protected void addProductAndOfferToBasket() {
        Order order = OrderManager.getInstance().getCurrentOrder();
        OrderManager.getInstance().updateCurrentOrder(order);
        // Old rows are removed first, since every add method appends to mProductLayout.
        mProductLayout.removeAllViews();
        addProduct();
    }

    /**
     * Rows are added in a fixed order: products (promo or normal), then the delivery fee if this
     * is a delivery order, then order offers.
     */
    private void addProduct() {
        if (!ListUtils.isEmpty(mProducts)) {
            for (OrderProduct product : mProducts) {
                // PromoProduct is checked first because it is an OrderProduct subtype and would
                // otherwise be drawn as a normal product.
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
        // Shows a unit price: the line total divided by quantity, with zero treated as 1 so a zero
        // quantity shows the full total instead of dividing by zero. For example, a total of 30
        // for quantity 3 shows 10.
        String productPrice = OrderHelper.getPrice(product.getDownTotalPrice(OrderHelper.getOrderPriceType()) / (quantity == 0 ? 1 : quantity));
        productPriceText.setText(OrderHelper.spannableString(18.0f, 12.0f, 0, String.format(mActivity.getString(R.string.meal_price_symbol), PriceUtil.numberFormat(productPrice))));
        Map<Integer, OrderProduct> customizations = product.getCustomizations();
        if (Product.ProductType.Meal == productInfo.getProductType()) {
            // A meal with neither ingredients nor choices has no sub-item line.
            if (ListUtils.isEmpty(product.getIngredients()) && ListUtils.isEmpty(product.getRealChoices())) {
                productItemText.setVisibility(View.GONE);
            } else {
                StringBuilder stringBuilder = new StringBuilder();
                for (OrderProduct orderProduct : product.getIngredients()) {
                    String productNameItem = orderProduct.getDisplayName();
                    int orderProductQuantity = orderProduct.getQuantity();
                    // A quantity is shown only when it is above 1, for example "2 Cola".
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
                        // Choices without a selection or product are skipped and add no separator.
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

                // Drops the last " + " separator but keeps its final space, which trim() then
                // removes. If no ingredient or choice appended anything (for example every choice
                // has a null selection), the builder is shorter than 3 and delete throws.
                stringBuilder.delete(stringBuilder.length() - 3, stringBuilder.length() - 1);
                productItemText.setVisibility(View.VISIBLE);
                productItemText.setText(stringBuilder.toString().trim());
            }
        } else {
            // Non-meal products list their customizations, if any.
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
        // productPrice is a field that ends up pointing at the last promo or offer row built.
        // isDisplayOfferPrice acts only on that row.
        productPrice = (McDTextView) view.findViewById(R.id.shopping_cart_product_price);
        final ImageView minusImageView = (ImageView) view.findViewById(R.id.offer_minus);
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.product_control_layout);
        String tips = "";

        // Out-of-stock promos get a limit note after the name, and their toggle is greyed out and
        // disabled.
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

        if (promo.isActivated()) {
            minusImageView.setBackgroundResource(R.drawable.icon_tick_active);
        } else {
            minusImageView.setBackgroundResource(R.drawable.icon_tick_unchecked);
        }

        minusImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The click only flips the promo's activated flag and its icon. Prices are not
                // recalculated here.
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

                // Same trailing-separator removal as for normal products. It relies on at least
                // one entry having been appended, otherwise the start index is negative and delete
                // throws.
                stringBuilder.delete(stringBuilder.length() - 3, stringBuilder.length() - 1);
                productItemText.setVisibility(View.VISIBLE);
                productItemText.setText(stringBuilder.toString().trim());
            }
        }

        int quantity = promo.getQuantity();
        // Unit price for the promo line, with the same zero-quantity guard as normal products.
        String productPrice = OrderHelper.getPrice(promo.getDownTotalPrice(OrderHelper.getOrderPriceType()) / (quantity == 0 ? 1 : quantity));
        String s = String.format(mActivity.getString(R.string.meal_price_symbol), PriceUtil.numberFormat(productPrice));
        SpannableString productPriceStr = OrderHelper.spannableString(18.0f, 12.0f, 0, s);
        this.productPrice.setText(productPriceStr);
        mProductLayout.addView(view);
    }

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

            // The delivery fee comes from the current order on OrderingManager, not from the
            // products listed above.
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
                // Only the last offer's view stays in offerView.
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
                minusImageView.setOnClickListener(new RemoveOfferListener(orderOffer, view));
                offerIcon.setVisibility(View.VISIBLE);
                double totalDiscount = PriceUtil.format(orderOffer.totalDiscountForPriceTypeInBasket(OrderHelper.getOrderPriceType(), OrderingManager.getInstance().getCurrentOrder().getDeliveryFee(), OrderingManager.getInstance().getCurrentOrder().getProductTotalValue()));
                String offerPrice = PriceUtil.numberFormat(String.valueOf(Math.abs(totalDiscount)));
                SpannableString offerPriceStr = null;
                // A negative discount is shown with a minus-sign price format and a coloured span
                // for its leading part. Otherwise the absolute value is shown as a normal price.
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
     * Hides the price on the last promo or offer row when checkOrderDiscount is true, and shows it
     * otherwise. It does nothing until a row has been built.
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
        trackSubmitOrderJson();
        // Nothing is recalculated while offline. Otherwise the pay button is refreshed, if the
        // activity is alive, before totalling the order by delivery or pickup.
        if (isNetworkAvailable()){
             if (isActivityAlive()){
                 if (isSelect == false) {
                     btnPaySelect(R.color.text_pay_no_select,false);
                 } else {
                     btnPaySelect(R.color.mcd_yellow,true);
                 }
             }
             if (OrderingManager.getInstance().getCurrentOrder().isDelivery()){
                 totalizeDelivery();
             }else{
                 totalizePickup();
             }
        }

    }
}
