package com.ralnotra.mcdcoreapp.order.fragment;

import android.app.AlertDialog;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.account.util.AccountHelperExtended;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivityExtended;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.offer.model.OfferHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.mcdcoreapp.order.util.PriceUtil;
import com.ralnotra.mcdcoreapp.order.view.DatePicker;
import com.ralnotra.mcdcoreapp.order.view.OrderSummaryView;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.connectors.middleware.model.MWOrderViewResult;
import com.ralnotra.sdk.connectors.middleware.response.MWDeliveryCheckOutResponse;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.customer.CustomerProfile;
import com.ralnotra.sdk.modules.models.CustomerAddress;
import com.ralnotra.sdk.modules.models.Order;
import com.ralnotra.sdk.modules.models.OrderOffer;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.modules.models.OrderView;
import com.ralnotra.sdk.modules.models.PaymentMethod;
import com.ralnotra.sdk.modules.models.Product;
import com.ralnotra.sdk.modules.ordering.OrderManager;
import com.ralnotra.sdk.modules.ordering.OrderingModule;
import com.ralnotra.sdk.sensors.SensorsAnalyticsHelper;
import com.ralnotra.sdk.sensors.modules.BasePresetModule;
import com.ralnotra.sdk.services.analytics.AnalyticType;
import com.ralnotra.sdk.services.analytics.Analytics;
import com.ralnotra.sdk.services.analytics.AnalyticsArgs;
import com.ralnotra.sdk.sso.model.OfferInfo;
import com.ralnotra.sdk.utils.DateUtils;
import com.ralnotra.sdk.utils.ListUtils;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderSummaryFragment
        extends McDBaseFragment
        implements View.OnClickListener, McDBaseActivityExtended.OrderSummaryListener,
        DatePicker.DatePickerStatusListener, OrderSummaryView {

    protected AlertDialog dialog;
    protected boolean isDelivery;
    protected McDBaseActivity mActivity;
    private CustomerAddress mCustomerAddress;
    protected LayoutInflater mInflater;
    protected PaymentMethod mPaymentMethod;
    protected String mPickupOrderType;
    protected LinearLayout mProductLayout;
    protected McDTextView productPrice;
    private int mPopFragmentStackCount = 0;
    private View offerView = null; // 优惠view

    /**
     * The dialog is shown only while the activity is alive. A null exception gets the generic
     * message, and a non-null one gets the message that carries its error code.
     */
    private void showFinalizationError(AsyncException aE) {
        if (isActivityAlive()) {
            String messageTo = "";

            if (null != aE) {
                messageTo = getString(R.string.err_msg_type_3_with_param, aE.getErrorCode());
                // Error code -1121 also sends a separate tracking event before the dialog is
                // shown.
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

            // negBtnText is the only view given a click handler, and it just dismisses the dialog.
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

    /**
     * Returns a new list and never null. An offer is kept only when both validity strings are
     * present and parse with "yyyy-MM-dd HH:mm:ss". The reference date must fall within [from,
     * thru], both ends included.
     */
    private List<OfferInfo> filterValidOffers(List<OfferInfo> offerInfoList) {
        List<OfferInfo> validOffers = new ArrayList<>();
        if (!ListUtils.isEmpty(offerInfoList)) {
            // The reference date is normally the current time. For a delivery order that is not a
            // normal order, the delivery date is used instead, so scheduled orders are checked
            // against the day they will arrive.
            Date currentDate = Calendar.getInstance().getTime();
            Order currentOrder = OrderingManager.getInstance().getCurrentOrder();
            if (currentOrder != null && currentOrder.isDelivery()) {
                if (!currentOrder.isNormalOrder()) {
                    currentDate = currentOrder.getDeliveryDate();
                }
            }

            // If a scheduled delivery has no delivery date, no offer passes and the result is
            // empty.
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
                                // The check is inclusive. An offer valid from 10:00 to 12:00 is
                                // kept when the reference time is exactly 10:00 or 12:00.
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

    /**
     * Does nothing for a null offer or one that fails the helper's date check. Otherwise it
     * validates the offer and applies it to the current order.
     */
    private void useOffer(OfferInfo offerInfo, boolean bPOD, View parentView, OrderOffer
            orderOffer) {
        if (offerInfo == null) return;
        if (!OfferHelper.getInstance().checkForOfferDateValidity(offerInfo)) {
            return;
        }
        proceedValidateOffer(offerInfo, bPOD, parentView, orderOffer);
    }

    /**
     * Each asynchronous step starts the loading indicator, and its callback stops it. Every path
     * that returns must reach stopActivityIndicator, or the indicator stays up.
     */
    private void proceedValidateOffer(OfferInfo offer, boolean bPOD, View parentView, OrderOffer
            orderOffer) {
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
                // An id the offer already has is kept. The validated id is stored only when none
                // was set, so later calls skip validation.
                if (TextUtils.isEmpty(offerInfo.getEcpOfferId())) {
                    offerInfo.setEcpOfferId(ecpOfferId);
                }

                // Without an ECP offer id the offer is silently not applied, because the failure
                // carries no message.
                if (!TextUtils.isEmpty(offerInfo.getEcpOfferId())) {
                    // Temporary offers are cleared before the new one is added, so the order holds
                    // at most one temporary offer from this path.
                    OrderingManager.getInstance().getCurrentOrder().clearTempOffers();
                    OrderingManager.getInstance().getCurrentOrder().setOfferPOD(bPOD);
                    OrderOffer associatedOrderOffer = OfferHelper.getInstance().getAssociatedOrderOffer(offerInfo);
                    // If an order offer already exists, it is reused and the row is rebuilt by
                    // addOrderOffer. Otherwise a CRM order offer is created first.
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
                                    // The previous order offer passed in by the caller is removed
                                    // before the new one is added, so the two are not both
                                    // counted.
                                    OrderingManager.getInstance().getCurrentOrder().removeOffer(orderOffer);
                                    OrderingManager.getInstance().addTempOrderOffer(order);
                                    OrderingManager.getInstance().addOffer(order);
                                    // The old row is removed before the new row is added, so the
                                    // list never shows the offer twice.
                                    mProductLayout.removeView(parentView);
                                    View cartProductItem = mInflater.inflate
                                                    (R.layout
                                                            .layout_cart_items,
                                            mProductLayout, false);
                                    // offerView and productPrice now refer to this newly built
                                    // row, which replaces any earlier offer row.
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
                                    // The quantity controls are hidden with INVISIBLE rather than
                                    // GONE, so the row keeps its height and lines up with product
                                    // rows.
                                    relativeLayout.setVisibility(View.INVISIBLE);

                                    price_add_cart.setText(order.getCrmOffer().getName());
                                    delete_image.setVisibility(View.VISIBLE);
                                    // The listener holds this exact order offer and row, so
                                    // removing it affects only this offer.
                                    delete_image.setOnClickListener(new RemoveOfferListener(order,
                                            cartProductItem));
                                    mealText.setVisibility(View.VISIBLE);
                                    // discount of the offer, rounded to two decimals
                                    double discountedPriceForPriceType =
                                            order.totalDiscountForPriceTypeInBasket(OrderHelper
                                                            .getOrderPriceType(),
                                                    OrderingManager.getInstance().getCurrentOrder().getDeliveryFee(),
                                                    OrderingManager.getInstance().getCurrentOrder().getProductTotalValue());
                                    // The discount is rounded to two places before display and
                                    // before the sign check. For example, -12.3 formats as
                                    // "-12.30" and parses back to -12.3.
                                    discountedPriceForPriceType = Double.valueOf(new DecimalFormat("#.00").format(
                                            discountedPriceForPriceType));
                                    // Only the magnitude is formatted, because the minus sign
                                    // comes from the string resource for negative discounts.
                                    String strDisPrice = PriceUtil.numberFormat(String.valueOf(Math.abs
                                            (discountedPriceForPriceType)));

                                    SpannableString spanned = null;
                                    // A negative value means a reduction and uses the minus-price
                                    // format. Zero or positive values use the plain price format.
                                    if (discountedPriceForPriceType < 0.0) {
                                        productText = String.format(mActivity.getString(R.string.minus_price_symbol2), strDisPrice);
                                        Map<Integer, Integer> styleMeMap = new HashMap<>();
                                        // The two entries style the first character and the rest
                                        // of the text differently, using the sizes 18 and 12
                                        // passed to spannableString.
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
                                    // The displayed offer price is refreshed before the row is
                                    // added, and the totals are recalculated afterwards.
                                    isDisplayOfferPrice();
                                    mProductLayout.addView(cartProductItem);
                                    // If no offer was created, the old row was not removed and
                                    // nothing changes on screen.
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
        // The listener is always called exactly once. It receives a created offer or null, and its
        // token and exception are always null, so callers cannot tell why creation failed.
        if (offerInfo == null) {
            listener.onResponse(null, null, null);
        } else {
            OrderingModule orderingModule = (OrderingModule) ModuleManager.getModule("Ordering");
            // An offer with no offer object cannot be turned into a CRM order offer and is
            // reported as null.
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
        // An offer that already has an ECP id is reported at once with no network call.
        String ecpOfferId = offerInfo.getEcpOfferId();
        if (TextUtils.isEmpty(ecpOfferId)) {
            CustomerModule customerModule = (CustomerModule) ModuleManager.getModule("Customer");
            // A profile is required for validation. The returned Integer becomes the id string,
            // for example 1234 becomes "1234", and a null result is reported as null.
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
        // The map is built lazily by toChildMap when the track is sent, so it reflects the order
        // and address at that moment.
        BasePresetModule basePresetInfo = new BasePresetModule() {
            @Override
            public Map<String, Object> toChildMap() {
                Map<String, Object> map = new HashMap<>();
                String payment = AccountHelper.getPayMtdDisplayNameForTracking(mActivity, mPaymentMethod);
                Order order = OrderingManager.getInstance().getCurrentOrder();
                double orderAmount = totalValue(order);
                String orderedRestaurant = OrderManager.getInstance().getCurrentStore().getStoreName();
                String expectedTime = "";
                // Delivery orders fill deliver_time and leave pickup_time empty. Pickup orders do
                // the reverse using mPickupOrderType.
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
                // The address array must have at least six entries. Index 0 is used as the city,
                // and indexes 3 and 5 are joined to form the receiver name.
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
                // Each offer overwrites the same coupon keys, so when there are several offers
                // only the last one's values are sent. A non-null empty list sets no coupon keys
                // at all.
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

    /**
     * Sends one event per product and one per offer, all with the same address, order-type text,
     * payment name and customer id. A missing profile sends an empty customer id.
     */
    private void trackClickOnPay() {
        CustomerProfile customerProfile = AccountHelperExtended.getCustomerProfile();
        String customerId = customerProfile == null ? "" : String.valueOf(customerProfile.getCustomerId());

        Order order = OrderingManager.getInstance().getCurrentOrder();
        // The array must have at least seven entries. Index 2 is used as the last address part
        // when it is non-empty, and index 6 otherwise.
        String[] strings = mActivity.getCustomerAddress(mCustomerAddress);
        String city = strings[0];
        String storeName = strings[1];
        String address = "";
        if (!TextUtils.isEmpty(strings[2])) {
            address = city.concat(storeName).concat(strings[2]);
        } else {
            address = city.concat(storeName).concat(strings[6]);
        }
        // Stays empty when there is no current order.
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

    /**
     * Does nothing unless the response, its data and the converted order view are all present. One
     * event is sent per product, each carrying the whole order's total.
     */
    private void trackCheckoutDone(MWDeliveryCheckOutResponse checkoutResponse) {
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
                    // The payment name comes from the order's payment method, not from
                    // mPaymentMethod.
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

    /**
     * One decline event is sent for each upsell product. A null list sends nothing.
     */
    private void trackClickOnDeclineUpsell(List<Product> tmpUpsellProducts) {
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

    /**
     * One event is sent per added upsell item, priced with the current order's price type. This
     * requires a current order whenever the list is non-null.
     */
    private void trackAddedUpsellItems(ArrayList<OrderProduct> upsellProduts) {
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

    /**
     * A null list and an empty list both count as having no restricted products.
     */
    protected Boolean orderHasTimeRestrictedProducts() {
        List<OrderProduct> orderProducts = OrderingManager.getInstance().getCurrentOrder().getTimeRestrictedProducts();
        if (orderProducts != null && orderProducts.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The restricted products are removed from the order first. The same list is then passed to
     * the error dialog, so the user sees exactly what was taken out.
     */
    protected void showOrderRestrictionProductsError() {
        Order order = OrderingManager.getInstance().getCurrentOrder();
        List<OrderProduct> orderProducts = order.getTimeRestrictedProducts();

        for (OrderProduct orderProduct : orderProducts) {
            order.removeProductExact(orderProduct);
        }

        showType1Error(orderProducts, new ArrayList<OrderOffer>(), null);
    }

    /**
     * The counter allows only one back-stack pop per fragment instance, so repeated calls cannot
     * pop screens below this one.
     */
    private void popOrderSummaryFragment() {
        if (mPopFragmentStackCount == 0) {
            this.getActivity().getSupportFragmentManager().popBackStack();
            mPopFragmentStackCount++;
        }
    }
}
