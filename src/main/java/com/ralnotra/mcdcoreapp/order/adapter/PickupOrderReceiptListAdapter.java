/*
 * Builds the row list for a pickup order receipt and binds each row to the order held by the
 * adapter. The constructor filters the order's products against the priced product views of the
 * totalize result, then appends the order's offers, and this single list feeds the middle rows.
 * The rows around it are fixed: a customer and store row at position 0, a payment row at position
 * 1 and a subtotal and status row at the end. View holders read the shared order, totalize
 * response, status code and activity from the adapter, so these must be set before the list is
 * shown.
 */
package com.ralnotra.mcdcoreapp.order.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.offer.util.PromotionHelper;
import com.ralnotra.mcdcoreapp.order.activity.CancelOrderActivity;
import com.ralnotra.mcdcoreapp.order.fragment.SurveyH5Fragment;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.order.util.PriceUtil;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.models.Choice;
import com.ralnotra.sdk.modules.models.Order;
import com.ralnotra.sdk.modules.models.OrderOffer;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.modules.models.OrderPromotion;
import com.ralnotra.sdk.modules.models.OrderResponse;
import com.ralnotra.sdk.modules.models.PaymentMethod;
import com.ralnotra.sdk.modules.models.Product;
import com.ralnotra.sdk.modules.models.ProductView;
import com.ralnotra.sdk.services.analytics.AnalyticType;
import com.ralnotra.sdk.services.analytics.Analytics;
import com.ralnotra.sdk.services.analytics.AnalyticsArgs;
import com.ralnotra.sdk.utils.DateUtils;
import com.ralnotra.sdk.utils.ListUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PickupOrderReceiptListAdapter extends RecyclerView.Adapter<PickupOrderReceiptListAdapter.OrderReceiptListItemViewHolder> {
    protected static final String TAG = "OrderReceipt";
    private static final int STORE_ITEM_TYPE = 0;
    private static final int PAYMENT_TYPE = 1;
    private static final int PRODUCT_ITEM_TYPE = 2;
    private static final int SUBTOTAL_ITEM_TYPE = 3;
    private static final int OFFER_ITEM_TYPE = 4;
    private static final int PROMOTION_ITEM_TYPE = 5;
    private static final int ADDR_USER_PHONE_ITEM_TYPE = 6;
    /**
     * Number of fixed rows (customer info, payment and subtotal) that are added to the size of
     * mItemsList, and used to shift a row position to a list index.
     */
    private static final int ADDITIONAL_SUB_ITEMS = 3;
    protected static final String METHOD_NOT_USED = "Un-used Method";
    private static final int LAST_POS = 1;
    private static final int OFFER_PROMOTION_POS = 2;
    /**
     * Totalize result taken from the order; when null, the product list stays empty and the price
     * and subtotal details are left unset.
     */
    private OrderResponse mOrderResponse;
    private Order mOrder;
    private String mErrorText = "";
    /**
     * Products kept after filtering against the product views; the same list is handed to the
     * listener.
     */
    private List<OrderProduct> mOrderProducts = new ArrayList<>();
    private Context mAppContext;
    /**
     * Set in onCreateViewHolder and reused by product rows to inflate their meal lines, so it is
     * valid only after a holder has been created.
     */
    private LayoutInflater mInflater;
    private boolean mIsFavoriteComponentsReset = false;
    private String mFavName;
    /**
     * Holds OrderProduct entries followed by OrderOffer entries; it backs only the rows between
     * the payment row and the subtotal row.
     */
    private ArrayList<Object> mItemsList;
    private ItemListener mItemListener;
    private boolean mIsDelivery;
    private OrderPromotion mOrderPromotion;
    private final static String HTML_LINE_BREAK = "<br/>";
    private final static int HTML_LINE_BREAK_LENGTH = 5;
    /**
     * Pickup status code read by the subtotal row: -1 leaves the status text as it is, 0 to 3
     * select a status string.
     */
    private int mStatus;
    private McDBaseActivity mActivity;

    public PickupOrderReceiptListAdapter(Order order, int status, McDBaseActivity activity, ItemListener listener) {
        mAppContext = McDonalds.getContext();
        mItemsList = new ArrayList<>();
        this.mOrder = order;
        mItemListener = listener;
        // Runs after mOrder and mItemListener are assigned because the filtering reads the order's
        // offers and notifies the listener; mActivity and mStatus are needed only later, at bind
        // time.
        addOrders(order);
        mActivity = activity;
        mStatus = status;
    }

    private void addOrders(Order orderResult) {
        // Without a totalize result or an order view, nothing is added and the listener is not
        // called, so the list shows only the three fixed rows.
        mOrderResponse = orderResult.getTotalizeResult();
        if (mOrderResponse != null && mOrderResponse.getOrderView() != null) {

            //Check for cost exclusive information
            List<ProductView> productResults = mOrderResponse.getOrderView().getProducts();
            addCostExclusiveOrderProduct(orderResult.getProducts(), productResults);
        }
    }

    private void setOfferAndPromotionData(List<OrderPromotion> orderPromotions, List<OrderOffer> orderOffers) {
        if (!ListUtils.isEmpty(orderPromotions)) {
            PromotionHelper.addPromotionData(mItemsList, orderPromotions, true);
        }

        if (!ListUtils.isEmpty(orderOffers)) {
            PromotionHelper.addOfferData(mItemsList, orderOffers, true);
        }

        if (!ListUtils.isEmpty(orderPromotions)) {
            PromotionHelper.addPromotionData(mItemsList, orderPromotions, false);
        }

        if (!ListUtils.isEmpty(orderOffers)) {
            PromotionHelper.addOfferData(mItemsList, orderOffers, false);
        }
    }

    private void addCostExclusiveOrderProduct(List<OrderProduct> orderProducts, List<ProductView> productViews) {
        updateOrderProducts(orderProducts, productViews, true);
    }

    /**
     * Keeps each order product whose numeric code equals a product view's code, in order-product
     * order; the inner break adds a product at most once even when several views match. With null
     * or empty views every product is kept. Offers are appended after the products so they render
     * below them. A product code that is not a plain integer makes Integer.parseInt throw
     * NumberFormatException. The isCostExclusive flag is not read here.
     */
    private void updateOrderProducts(List<OrderProduct> orderProducts, List<ProductView> productViews, boolean isCostExclusive) {

        ArrayList<OrderProduct> updateOrderProducts = new ArrayList<>();

        if (productViews != null && !ListUtils.isEmpty(productViews)) {
            for (OrderProduct orderProduct : orderProducts) {
                int productCode = Integer.parseInt(orderProduct.getProductCode());
                for (ProductView productView : productViews) {
                    if (productCode == productView.getProductCode()){
                        updateOrderProducts.add(orderProduct);
                        break;
                    }
                }
            }
        } else {
            updateOrderProducts.addAll(orderProducts);
        }

        // The listener gets the filtered list before it is stored and added to the rows.
        mItemListener.onOrderProductsUpdated(updateOrderProducts);
        mOrderProducts = updateOrderProducts;

        if(!ListUtils.isEmpty(mOrderProducts)) {
            for (OrderProduct orderProduct : mOrderProducts) {
                mItemsList.add(orderProduct);
            }
        }

        Collection<OrderOffer> orderOffers = mOrder.getOffers();
        if (!ListUtils.isEmpty(orderOffers)) {
            mItemsList.addAll(orderOffers);
        }

        // Closes any loading indicators once the row data is built.
        AppDialogUtils.stopAllActivityIndicators();
    }

    public void showError(String error) {
        mErrorText = error;
    }

    @Override
    public void onBindViewHolder(OrderReceiptListItemViewHolder holder, int position) {
        if (holder instanceof BottomViewHolder) {
            ((BottomViewHolder) holder).bind();
        } else if (holder instanceof PaymentViewHolder) {
            ((PaymentViewHolder) holder).bind();
        } else if (holder instanceof CustomerInfoViewHolder) {
            ((CustomerInfoViewHolder) holder).bind();
        } else if (holder instanceof CnProductViewHolder) {
            ((CnProductViewHolder) holder).bind(mItemsList.get(position - ADDITIONAL_SUB_ITEMS + 1));
        }
    }

    @Override
    public OrderReceiptListItemViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Uses the application context rather than the parent's context, and keeps the inflater
        // for the meal lines built in CnProductViewHolder.bind.
        mInflater = LayoutInflater.from(mAppContext);
        OrderReceiptListItemViewHolder viewHolder = null;
        switch (viewType) {
            // getItemViewType never returns the store, offer or promotion types, so these branches
            // are not reached by rows of this adapter.
            case STORE_ITEM_TYPE:
                break;
            case PAYMENT_TYPE:
                viewHolder = new PaymentViewHolder(mInflater.inflate(R.layout.order_receipt_payment_layout, parent, false));
                break;
            case PRODUCT_ITEM_TYPE:
                viewHolder = new CnProductViewHolder((mInflater.inflate(R.layout.order_receipt_cn_product, parent, false)));
                break;
            case SUBTOTAL_ITEM_TYPE:
                viewHolder = new BottomViewHolder((mInflater.inflate(R.layout.order_pickup_receipt_payment_style_layout, parent, false)));
                break;
            case OFFER_ITEM_TYPE:
                break;
            case PROMOTION_ITEM_TYPE:
                break;
            case ADDR_USER_PHONE_ITEM_TYPE:
                viewHolder = new CustomerInfoViewHolder((mInflater.inflate(R.layout.order_receipt_addr_username_phone_layout, parent, false)));
                break;
            default:
                break;

        }
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // Three list items give six rows: customer info, payment, three products and the subtotal.
        return mItemsList.size() + ADDITIONAL_SUB_ITEMS;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        // Compares the position with the value 0 of STORE_ITEM_TYPE: the first row is the customer
        // and store row.
        if (position == STORE_ITEM_TYPE) {
            viewType = ADDR_USER_PHONE_ITEM_TYPE;
        } else {
            if (position == PAYMENT_TYPE) {
                viewType = PAYMENT_TYPE;
            } else {
                // The last position (count minus one) is the subtotal row; every other position
                // from 2 on is a product or offer row.
                viewType = position == getItemCount() - 1 ? SUBTOTAL_ITEM_TYPE : PRODUCT_ITEM_TYPE;
            }
        }
        return viewType;
    }

    private void trackClickOnCancel() {
        // Builds the analytics event for a cancel tap; the store name is added only when an order
        // is present.
        Map<String, String> jiceMap = new HashMap<>();
        jiceMap.put("EVENT_NAME", "ddsmzf_qxdd");
        if (mOrder != null) {
            jiceMap.put("md", mOrder.getPickupStoreName1());
        }
        AnalyticsArgs argsJice = new AnalyticsArgs.ArgBuilder().setJice(jiceMap).build();
        Analytics.track(AnalyticType.Event, argsJice);
    }

    /**
     * Shows one product or offer line with name, quantity and price, plus the components of a
     * meal.
     */
    private class CnProductViewHolder extends OrderReceiptListItemViewHolder {
        private McDTextView nameView;
        private McDTextView priceView;
        private McDTextView quantityView;
        private LinearLayout mealLayout;
        private McDTextView offerIconView;

        public CnProductViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.txt_order_receipt_cn_product_name);
            priceView = view.findViewById(R.id.txt_order_receipt_cn_product_price);
            quantityView = view.findViewById(R.id.txt_order_receipt_cn_product_qty);
            mealLayout = view.findViewById(R.id.product_meal_layout);
            offerIconView = view.findViewById(R.id.offer_icon);
        }

        /**
         * Rows are recycled, so the meal lines and the price are reset first; meal rows then add
         * ingredient and choice lines to the cleared mealLayout on each bind.
         */
        public void bind(Object item) {
            mealLayout.removeAllViews();
            mealLayout.setVisibility(View.GONE);
            priceView.setVisibility(View.VISIBLE);
            if (item instanceof OrderProduct) {
                OrderProduct orderProduct = (OrderProduct) item;
                offerIconView.setVisibility(View.GONE);
                nameView.setText(orderProduct.getProduct().getLongName().trim());
                String quantity = String.valueOf(orderProduct.getQuantity());
                quantityView.setText(quantity);
                if (mOrderResponse != null) {
                    int productQuantity = orderProduct.getQuantity();
                    // Unit price is the discounted line total divided by the quantity, with a
                    // quantity of 0 treated as 1; a line total of 30.0 for a quantity of 3 shows
                    // 10.0.
                    double singleProductPrice = orderProduct.getDownTotalPrice(mOrder.getPriceType()) /
                            (productQuantity == 0 ? 1 : productQuantity);
                    String price = OrderHelper.getPrice(singleProductPrice);
                    // The formatted number is placed into the sign_price_symbol pattern before its
                    // first character is shrunk by signPriceSpan.
                    price = String.format(mActivity.getString(R.string.sign_price_symbol), PriceUtil.numberFormat(price));
                    SpannableString spannableString = signPriceSpan(price);
                    priceView.setText(spannableString);
                }
                // Only meal products show the meal layout, listing each ingredient's display name
                // and then the long name of each chosen product.
                if (Product.ProductType.Meal == orderProduct.getProduct().getProductType()) {
                    mealLayout.setVisibility(View.VISIBLE);
                    List<OrderProduct> ingredProList = orderProduct.getIngredients();
                    if (!ListUtils.isEmpty(ingredProList)) {
                        for (int i = 0; i < ingredProList.size(); i++) {
                            OrderProduct ingredPro = ingredProList.get(i);
                            String displayName = ingredPro.getDisplayName();
                            LinearLayout mealItemLayout = (LinearLayout) mInflater.inflate(R.layout.layout_product_meal_item, mealLayout, false);
                            McDTextView productName = mealItemLayout.findViewById(R.id.product_meal_item);
                            productName.setText(displayName);
                            mealLayout.addView(mealItemLayout);
                        }
                    }

                    List<Choice> cspChoices = orderProduct.getRealChoices();
                    if (!ListUtils.isEmpty(cspChoices)) {
                        for (int i = 0; i < cspChoices.size(); i++) {
                            String longName = cspChoices.get(i).getSelection().getProduct().getLongName();
                            LinearLayout mealItemLayout = (LinearLayout) mInflater.inflate(R.layout.layout_product_meal_item, mealLayout, false);
                            McDTextView productName = mealItemLayout.findViewById(R.id.product_meal_item);
                            productName.setText(longName);
                            mealLayout.addView(mealItemLayout);
                        }
                    }
                }
            } else if (item instanceof OrderOffer) {
                OrderOffer orderOffer = (OrderOffer) item;
                // Discount for the order's price type, with 0.0 as the default value passed to the
                // call.
                double orderOfferPrice = orderOffer.totalDiscountForPriceType(OrderHelper.getOrderPriceType(), 0.0);
                // Rounds to one decimal half up, away from zero, so -5.25 becomes -5.3; the
                // absolute value 5.3 is formatted and, being negative, goes through the minus
                // pattern.
                BigDecimal decimalPrice = new BigDecimal(orderOfferPrice).setScale(1, BigDecimal.ROUND_HALF_UP);

                String offerPrice = PriceUtil.numberFormat(String.valueOf(Math.abs(decimalPrice.doubleValue())));

                SpannableString spannableString = decimalPrice.doubleValue() < 0 ? minusPriceSpan(String.format(mActivity.getString(R.string.minus_price_symbol), offerPrice)) : signPriceSpan(String.format(mActivity.getString(R.string.sign_price_symbol), offerPrice));

                // Prepaid offers hide the price with INVISIBLE, which keeps its space in the row;
                // the reset at the top of bind shows it again on reuse.
                if (orderOffer.getCrmOffer().isPrepaid()) {
                    priceView.setVisibility(View.INVISIBLE);
                }
                priceView.setText(spannableString);
                offerIconView.setVisibility(View.VISIBLE);
                nameView.setText(orderOffer.getCrmOffer().getName().trim());
                quantityView.setText("1");
            }
        }

        private SpannableString signPriceSpan(String price) {
            SpannableString offerPriceSpan = new SpannableString(price);
            // Shrinks the first character to two thirds of the text size.
            offerPriceSpan.setSpan(new RelativeSizeSpan(0.6666667f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return offerPriceSpan;
        }

        private SpannableString minusPriceSpan(String price) {
            SpannableString offerPriceSpan = new SpannableString(price);
            // Shrinks the first two characters, as the minus pattern carries one more leading
            // character than the sign pattern.
            offerPriceSpan.setSpan(new RelativeSizeSpan(0.6666667f), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return offerPriceSpan;
        }
    }

    private class PaymentViewHolder extends OrderReceiptListItemViewHolder {
        private McDTextView descriptionView;


        private void findViews(View view) {
            descriptionView = view.findViewById(R.id.txt_order_receipt_payment_description);
        }

        public PaymentViewHolder(View view) {
            super(view);
            findViews(view);
        }

        /**
         * Maps the order's payment mode to a label: ThirdPart, Cash and WeChat each have their own
         * string, and any other mode or null gets the no-method string.
         */
        public void bind() {
            PaymentMethod.PaymentMode paymentMode = mOrder.getPaymentMode();
            String descriptionText = paymentMode != null ?
                    (paymentMode.equals(PaymentMethod.PaymentMode.ThirdPart) ? mAppContext.getString(R.string.use_alipay) :
                            paymentMode.equals(PaymentMethod.PaymentMode.Cash) ? mAppContext.getString(R.string.use_cash) :
                                    paymentMode.equals(PaymentMethod.PaymentMode.WeChat) ? mAppContext.getString(R.string.use_wechat) : mAppContext.getString(R.string.no_selected_paymethod)) :
                    mAppContext.getString(R.string.no_selected_paymethod);
            // A zero-priced order overrides the mode with the undefined-payment string, whatever
            // mode was chosen.
            if (mOrder.isZeroPriced()) {
                descriptionText = mAppContext.getString(R.string.payment_method_undefined);
            }
            descriptionView.setText(descriptionText);
        }
    }

    private class CustomerInfoViewHolder extends OrderReceiptListItemViewHolder {
        private McDTextView storeNameView;
        private McDTextView storeNameSecondView;
        private ImageView checkIconView;

        private void findViews(View view) {
        }

        public CustomerInfoViewHolder(View view) {
            super(view);
            findViews(view);
        }

        /**
         * The check icon is always shown; the store names are filled only when a customer profile
         * is present, and the second name is hidden when empty.
         */
        public void bind() {
            checkIconView.setVisibility(View.VISIBLE);
            if (((CustomerModule) ModuleManager.getModule("Customer")).getCurrentProfile() != null) {
                String storeName = mOrder.getPickupStoreName1();
                String storeNameSecond = mOrder.getPickupStoreName2();

                storeNameView.setText(storeName);
                if (!TextUtils.isEmpty(storeNameSecond)) {
                    storeNameSecondView.setText(storeNameSecond);
                    storeNameSecondView.setVisibility(View.VISIBLE);
                } else {
                    storeNameSecondView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Last row: subtotal, ticket and payment numbers, order time, pickup status, the cancel button
     * and the survey link.
     */
    private class BottomViewHolder extends OrderReceiptListItemViewHolder implements View.OnClickListener {
        private McDTextView subtotalView;
        private McDTextView ticketNoView;
        private McDTextView paymentNoView;
        private McDTextView placeOrderTimeView;
        private LinearLayout surveyLayout;
        private McDTextView statusView;
        private Button cancelButton;

        private void findViews(View view) {
            subtotalView = view.findViewById(R.id.order_receipt_subtotal);
            ticketNoView = view.findViewById(R.id.order_receipt_payment_ticket_no);
            paymentNoView = view.findViewById(R.id.order_receipt_payment_no);
            placeOrderTimeView = view.findViewById(R.id.order_receipt_place_order_time);
            placeOrderTimeView = view.findViewById(R.id.order_receipt_place_order_time);
            statusView = view.findViewById(R.id.order_receipt_place_order_status);
            surveyLayout = view.findViewById(R.id.survey_layout);
            view.findViewById(R.id.goto_survey).setOnClickListener(this);
            // The pickup tick is made visible once when the row is created, not on each bind.
            view.findViewById(R.id.pickup_tick).setVisibility(View.VISIBLE);
            cancelButton = view.findViewById(R.id.cancelBtn);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Records the analytics event before the cancel screen opens.
                    trackClickOnCancel();
                    Intent cancelIntent = new Intent(mActivity, CancelOrderActivity.class);
                    // CANCEL_ORDER_REQUEST_CODE lets the activity recognise the result of the cancel
                    // screen.
                    mActivity.launchActivityWithTopBottomAnimation(cancelIntent, AppCoreConstants.CANCEL_ORDER_REQUEST_CODE);
                    // Reports the tap to the click tracking after the cancel screen is launched.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        public BottomViewHolder(View view) {
            super(view);
            findViews(view);
        }

        public void bind() {
            // Hidden first so a recycled row does not keep the button; only statuses 0 and 1 show
            // it again.
            cancelButton.setVisibility(View.GONE);
            if (mStatus != -1) {
                if (mStatus == 0) {
                    statusView.setText(mActivity.getString(R.string.pickup_reach_store));
                    cancelButton.setVisibility(View.VISIBLE);
                } else if (mStatus == 1) {
                    statusView.setText(mActivity.getString(R.string.pickup_paying));
                    cancelButton.setVisibility(View.VISIBLE);
                } else if (mStatus == 2) {
                    statusView.setText(mActivity.getString(R.string.pickup_catering));
                } else if (mStatus == 3) {
                    statusView.setText(mActivity.getString(R.string.pickup_completed));
                    // Only a completed order (status 3) shows the survey link.
                    surveyLayout.setVisibility(View.VISIBLE);
                }
            }

            // Subtotal, numbers and time are filled only when the totalize result exists.
            if (mOrderResponse != null) {
                showSubtotal(mOrderResponse);
                String ticketNo = mOrder.getSavedPickupOrderDisplayNumber();
                String paymentNo = mOrder.getOrderPaymentId();
                ticketNoView.setText(ticketNo);
                paymentNoView.setText(paymentNo);

                Date curDate = new Date();
                // The saved pickup time is taken as epoch milliseconds and shown as year/month/day
                // hours:minutes with the English locale.
                curDate.setTime(mOrder.getSavedPickupOrderTime());
                String orderTimeStr = DateUtils.formatDate(curDate, "yyyy/MM/dd HH:mm", Locale.ENGLISH);
                placeOrderTimeView.setText(orderTimeStr);
            }
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // Handles only the survey link; the cancel button has its own listener.
            int id = v.getId();
            if (id == R.id.goto_survey) {
                // The survey needs the order and its response; the tap is still reported to the
                // click tracking before the early return.
                if (mOrder == null || mOrderResponse == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                Date curDate = new Date();
                curDate.setTime(mOrder.getSavedPickupOrderTime());
                // Builds the survey address from the ticket number, the store id of the order view
                // and the saved order time, then opens it as a native screen.
                String url = SurveyH5Fragment.setArgument(mOrder.getSavedPickupOrderDisplayNumber(), mOrderResponse.getOrderView().getStoreID(), curDate, false);
                mActivity.launchNativeActivity(url, AppCoreConstants.NativeType.OTHER);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        private void showSubtotal(OrderResponse orderResult) {
            // The subtotal comes from the order's total value, not from the totalize response
            // passed in.
            double subToatlPricePair = mOrder.getTotalValue();

            // Rounded to one decimal half up and shown without sign; 12.35 is stored as a double
            // just below 12.35, so it shows 12.3.
            BigDecimal decimalPrice = new BigDecimal(subToatlPricePair).setScale(1, BigDecimal.ROUND_HALF_UP);
            String subTotalStr = PriceUtil.numberFormat(String.valueOf(Math.abs(decimalPrice.doubleValue())));

            subTotalStr = String.format(mActivity.getString(R.string.sign_price_symbol), subTotalStr);

            SpannableString spanSubTotal = signPriceSpan(subTotalStr);
            subtotalView.setText(spanSubTotal);
        }

        private SpannableString signPriceSpan(String price) {
            SpannableString offerPriceSpan = new SpannableString(price);
            offerPriceSpan.setSpan(new RelativeSizeSpan(0.6666667f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return offerPriceSpan;
        }
    }

    class OrderReceiptListItemViewHolder extends RecyclerView.ViewHolder {
        public OrderReceiptListItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Receives the filtered product list once, while the adapter is built and the totalize result
     * has an order view.
     */
    public interface ItemListener {
        void onOrderProductsUpdated(List<OrderProduct> orderProductList);
    }
}
