package com.ralnotra.mcdcoreapp.order.fragment;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.bramelio.mcbalancecard.plugin.api.model.AccQueryResp;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivityExtended;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.home.adapter.PaymentAdapter;
import com.ralnotra.mcdcoreapp.order.util.CheckInFlowHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.mcdcoreapp.order.view.DatePicker;
import com.ralnotra.mcdcoreapp.order.view.OrderSummaryView;
import com.ralnotra.mcdcoreapp.payment.wallet.McWalletModule;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.customer.CustomerProfile;
import com.ralnotra.sdk.modules.models.LocalPromotion;
import com.ralnotra.sdk.modules.models.Order;
import com.ralnotra.sdk.modules.models.OrderOffer;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.modules.models.OrderResponse;
import com.ralnotra.sdk.modules.models.PaymentMethod;
import com.ralnotra.sdk.modules.models.Product;
import com.ralnotra.sdk.modules.promotion.PromoModule;
import com.ralnotra.sdk.modules.storelocator.Store;
import com.ralnotra.sdk.sso.model.OfferInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import java.util.List;
import java.util.Map;

public class OrderSummaryFragment extends McDBaseFragment implements View.OnClickListener, McDBaseActivityExtended.OrderSummaryListener, DatePicker.DatePickerStatusListener, OrderSummaryView {

    protected LocalPromotion activePromo;
    protected PopupWindow backPopWindow;
    protected LinearLayout mProductLayout;
    protected McDBaseActivity mActivity;
    protected boolean isDelivery;
    protected AlertDialog dialog;
    protected String secretFreeStatus;
    protected String mErrorCode;
    protected McDTextView productPrice;

    private OfferInfo pickupOffer;
    private List<PaymentMethod> availablePaymentMethod;
    protected PaymentAdapter paymentAdapter;
    protected List<OrderOffer> mOffers;
    protected List<OrderProduct> mProducts;
    private CustomerProfile profile;

    private int totalQuantity = 0;
    private List<OrderProduct> mOrderProducts;
    private int mCurrentPODFlow;

    private Order.QRCodeSaleType mQRCodeSaleType;
    /**
     * Kept as a string because it is handed to the payment adapter exactly as the wallet returned
     * it.
     */
    protected String mBalance="0";


    private void fetchBalance() {

        // The account query is started from the main thread. The adapter and webank views are
        // changed from the callback.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                McWalletModule.getInstance().toAccQuery(mActivity, new AsyncListener<AccQueryResp>() {
                    @Override
                    public void onResponse(AccQueryResp o, AsyncToken asyncToken, AsyncException e) {
                        // A null response leaves the balance, secret-free status and error code as
                        // they were, and the payment list is not refreshed.
                        if (o != null) {
                            // An empty balance keeps the previous value, which starts as "0".
                            if(!TextUtils.isEmpty(o.getBalance())){
                                mBalance = o.getBalance();
                            }
                            String secretFreeStatus = o.getSecretFreeStatus();
                            OrderSummaryFragment.this.secretFreeStatus = secretFreeStatus;
                            // The error code is never null when passed on; it is an empty string
                            // when the response has none.
                            String errorCode = "";
                            if (!TextUtils.isEmpty(o.getErrorCode())) {
                                errorCode = o.getErrorCode();
                            }
                            OrderSummaryFragment.this.mErrorCode=errorCode;
                            // The adapter gets the same balance and error code that were just
                            // stored in the fields, so both stay in step.
                            paymentAdapter.setData(availablePaymentMethod, mBalance, errorCode);
                            setWebank();
                        }
                    }
                });
            }
        });
    }

    /**
     * Both buttons only close the dialog. The analytics event is sent when the dialog opens, not
     * when a button is pressed.
     */
    protected void cancelOrder() {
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

    /**
     * Handles the result of a check-in. Nothing is done if the activity is gone.
     */
    private class CheckInFlowResponseListener implements CheckInFlowHelper.ResponseListener {
        @Override
        public void onResponse(OrderResponse response, AsyncToken token, AsyncException e) {
            if (isActivityAlive()) {
                AppDialogUtils.stopAllActivityIndicators();
                // The response is passed on as a fresh, non-update check-in: there is no location
                // number, price changes are taken into account, and the current QR sale type is
                // carried over.
                CheckInFlowHelper.ExtraData data = new CheckInFlowHelper.ExtraData();
                data.setCheckInUpdate(false);
                data.setCheckInLocationNumber(null);
                data.setShouldConsiderPriceChange(true);
                data.setSaleType(mQRCodeSaleType);
                CheckInFlowHelper.handleCheckedOutOrderResponse(mActivity, response, e, data, 60236, mCurrentPODFlow);
            }
        }
    }

    /**
     * Removes one offer row from the summary, or asks for confirmation first when the cart has no
     * products.
     */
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
            mProducts = (List<OrderProduct>) OrderingManager.getInstance().getCurrentOrder().getProducts();

            // With products still in the cart the offer is removed directly. With an empty cart,
            // removing the offer would leave the basket empty, so a confirmation popup is shown
            // first.
            if (mProducts.size() != 0) {

                // For a non-employee offer on a non-delivery order, an employee with a pickup
                // offer left today gets that offer applied through useOffer. The method returns
                // early here and does not remove the offer or redraw the price itself.
                if (!orderOffer.getCrmOffer().isEmployeeOffer() && !isDelivery) {
                    CustomerModule module = (CustomerModule) ModuleManager.getModule("Customer");
                    if (null != module) {
                        profile = module.getCurrentProfile();
                        if ((profile != null) && !TextUtils.isEmpty(profile.getEmployeeId())) {
                            Map<String, List<OfferInfo>> employeeOffer = profile.getEmployeeOffers();
                            if (employeeOffer != null) {
                                // pickupOffer is cleared first so that a value from an earlier tap
                                // is not reused when no offer is found.
                                pickupOffer = null;
                                List<OfferInfo> offers = employeeOffer.get("Pickup");
                                // Only the first entry under the "Pickup" key is considered, and
                                // only while its remaining uses today are above zero.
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

                    // Inside the popup the offer is always removed first. After that, a
                    // non-employee offer may be replaced by the employee pickup offer, while
                    // removing an employee offer clears the order's temporary offers.
                    OrderingManager.getInstance().removeOrderOffer(orderOffer);
                    mProductLayout.removeView(view);

                    // Unlike the direct path, this check does not look at isDelivery.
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
                    // Touches outside the popup close it and are consumed; all other touches pass
                    // through to the popup.
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        // 如果点击其他地方 popupwindow自动消失
                        backPopWindow.dismiss();
                        return true;
                    }
                    return false;
                }
            });
            // PopupWindow needs a background drawable for outside touches and dismissal to work
            // reliably on older Android versions. This one also dims the screen behind the popup.
            backPopWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.toumingblack)));


            // The popup is shown centred over the whole decor view. The touch and focus flags set
            // after this line apply to the window that is already showing.
            backPopWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);

            backPopWindow.setTouchable(true);
            backPopWindow.setFocusable(true);
            backPopWindow.setOutsideTouchable(true);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    /**
     * Takes one unit off a product line and handles the special cases for removing its last unit.
     */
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
            int count = orderProduct.getQuantity();
            int number = OrderingManager.getInstance().getCurrentOrder().getTotalCountExcludePromoProduct();

            // A line already at zero is ignored; only the click is tracked.
            if (count > 0) {
                final Order order = OrderingManager.getInstance().getCurrentOrder();

                final Store store;
                // Delivery orders are checked against the delivery store, all others against the
                // current store.
                if (order.isDelivery()) {
                    store = order.getDeliveryStore();
                } else {
                    store = OrderHelper.getCurrentStore();
                }

                // Last unit of this line: the line is removed rather than set to zero, or a dialog
                // is shown instead.
                if (count - 1 == 0) {
                    List<OrderProduct> orderProducts = (List<OrderProduct>) order.getProducts();
                    int drink = 0;
                    int toy = 0;
                    // Every line is counted as either non-NonFood ("drink") or NonFood ("toy"), so
                    // drink + toy always equals the number of lines.
                    for (int i = 0; i < orderProducts.size(); i++) {
                        if (orderProducts.get(i).getProduct().getProductType() != Product.ProductType.NonFood) {
                            drink++;
                        } else if (orderProducts.get(i).getProduct().getProductType() == Product.ProductType.NonFood) {
                            toy++;
                        }
                    }
                    // Special case where the cart holds exactly one non-NonFood line and one
                    // NonFood line. If the last unit of the food line is tapped, the quantity is
                    // not reduced: the label is set back to the current count and a dialog asks
                    // the user to confirm. If the tapped line is the NonFood one, nothing happens.
                    if (drink == 1 && toy == 1) {
                        if ((orderProduct.getProduct().getProductType()) != Product.ProductType.NonFood) {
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
                                    // Every MenuFragment on the stack refreshes its cart before
                                    // this screen is popped, so the menu shows the cart as it now
                                    // stands.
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
                        // The line is removed before the promo check so that the promotion is
                        // evaluated against the reduced cart.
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
                    // More than one unit left, so the line keeps at least one after the decrement.
                    // The label is updated at once, and the basket and price are refreshed when
                    // the promo check returns.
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

    /**
     * Adds one unit to a product line, within the 99-unit limits, and then re-checks promotions.
     */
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
            // totalQuantity is a field reused on every tap, so it must be reset before summing or
            // counts would pile up across clicks.
            totalQuantity = 0;
            mOrderProducts = (List<OrderProduct>) OrderingManager.getInstance().getCurrentOrder().getProducts();
            // Offers count as one unit each toward the cap, whatever they contain.
            mOffers = (List<OrderOffer>) OrderingManager.getInstance().getCurrentOrder().getOffers();
            for (OrderProduct product : mOrderProducts) {
                totalQuantity = totalQuantity + product.getQuantity();
            }
            if (null != mOffers) {
                totalQuantity = totalQuantity + mOffers.size();
            }
            // Cap at 99 on both the whole basket and this line. The total adds every product's
            // quantity plus one per offer, e.g. products 60 + 38 with no offers give 98, so one
            // more tap is allowed and makes 99; the next tap shows the max-product message
            // instead.
            if (totalQuantity < 99 && orderProduct.getQuantity() < 99) {
                // The quantity is raised before the promo check so that the check sees the new
                // cart; the basket is redrawn only once it answers.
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
