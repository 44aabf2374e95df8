/*
 * Drives a RecyclerView that shows one order's receipt screen. The list has a status header, then
 * a row with the delivery or pickup contact, then one row per entry of mItemsList (products, a
 * delivery fee or offers), and a bottom block with payment, invoice and cancel controls. Each
 * constructor takes a different order source, and most of them fetch the products asynchronously.
 * They keep only the products whose codes appear in the order view, fill mItemsList and then
 * notify the list. setStatus stores the delivery status, which drives the header steps, the
 * countdown and the hasten button. The "order again" action finds a store for the order's address,
 * refreshes the catalog, checks the products against that store, and then either fills the current
 * order or shows a dialog.
 */
package com.ralnotra.mcdcoreapp.order.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.common.util.DateUtil;
import com.ralnotra.mcdcoreapp.config.ServerConfig;
import com.ralnotra.mcdcoreapp.home.activity.ScanWebViewActivity;
import com.ralnotra.mcdcoreapp.home.model.CampaignBanner;
import com.ralnotra.mcdcoreapp.home.model.DiscoveryJsonResponse;
import com.ralnotra.mcdcoreapp.home.view.RoundCornerImageView;
import com.ralnotra.mcdcoreapp.offer.util.PromotionHelper;
import com.ralnotra.mcdcoreapp.order.activity.CancelOrderActivity;
import com.ralnotra.mcdcoreapp.order.activity.InvoiceRequestActivity;
import com.ralnotra.mcdcoreapp.order.activity.OrderActivity;
import com.ralnotra.mcdcoreapp.order.activity.OrderDeliveryConfirmActivity;
import com.ralnotra.mcdcoreapp.order.fragment.OrderRegularDeliveryConfirmFragment;
import com.ralnotra.mcdcoreapp.order.fragment.SurveyH5Fragment;
import com.ralnotra.mcdcoreapp.order.model.CostExclusiveOrderProduct;
import com.ralnotra.mcdcoreapp.order.util.BagFeeUtils;
import com.ralnotra.mcdcoreapp.order.util.CustomerDeliveryOrder;
import com.ralnotra.mcdcoreapp.order.util.DeliveryHelper;
import com.ralnotra.mcdcoreapp.order.util.FoundationalCustomerOrder;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.mcdcoreapp.order.util.PriceUtil;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.customer.CustomerProfile;
import com.ralnotra.sdk.modules.delivery.DeliveryModule;
import com.ralnotra.sdk.modules.models.AddressAliasValue;
import com.ralnotra.sdk.modules.models.AddressElement;
import com.ralnotra.sdk.modules.models.AddressElementType;
import com.ralnotra.sdk.modules.models.Choice;
import com.ralnotra.sdk.modules.models.CustomerAddress;
import com.ralnotra.sdk.modules.models.CustomerOrder;
import com.ralnotra.sdk.modules.models.DeliveryStatusResponse;
import com.ralnotra.sdk.modules.models.Order;
import com.ralnotra.sdk.modules.models.OrderOffer;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.modules.models.OrderResponse;
import com.ralnotra.sdk.modules.models.OrderView;
import com.ralnotra.sdk.modules.models.PaymentMethod;
import com.ralnotra.sdk.modules.models.Product;
import com.ralnotra.sdk.modules.models.ProductView;
import com.ralnotra.sdk.modules.models.PromoProduct;
import com.ralnotra.sdk.modules.ordering.OrderingModule;
import com.ralnotra.sdk.modules.storelocator.Store;
import com.ralnotra.sdk.services.analytics.AnalyticType;
import com.ralnotra.sdk.services.analytics.Analytics;
import com.ralnotra.sdk.services.analytics.AnalyticsArgs;
import com.ralnotra.sdk.services.data.LocalDataManager;
import com.ralnotra.sdk.utils.DateUtils;
import com.ralnotra.sdk.utils.ListUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The adapter holds both the display state (mItemsList, mStatus, the order response) and the state
 * for the order-again flow (the address fields and mDeliverOrder). The view holders are inner
 * classes and read these fields directly, so any change to a field shows up on the next bind.
 */
public class OrderReceiptListAdapter extends RecyclerView.Adapter<OrderReceiptListAdapter.OrderReceiptListItemViewHolder> {

    protected static final String TAG = "OrderReceipt";
    protected static final String METHOD_NOT_USED = "Un-used Method";

    /**
     * This holds only the products that survived the code filter in updateOrderProducts. It is
     * replaced, not merged, on each update.
     */
    private List<OrderProduct> mOrderProducts = new ArrayList<>();
    private List<OrderOffer> mOrderOffers = new ArrayList<>();
    /**
     * Remark text for the order. The bottom row shows it only when it is non-empty.
     */
    private String mOrderParams;
    private FoundationalCustomerOrder mFoundationalCustomerOrder;
    private OrderResponse mOrderResponse;
    private ItemListener mItemListener;
    private LayoutInflater mInflater;
    private Context mAppContext = McDonalds.getContext();
    private CustomerDeliveryOrder mCustomerDeliveryOrder;
    /**
     * This list backs every row between the customer-info row and the bottom row. Its entries can
     * be OrderProduct, CostExclusiveOrderProduct, Double (a delivery fee) or OrderOffer, and
     * CnProductViewHolder.bindItem switches on the runtime type.
     */
    private ArrayList<Object> mItemsList = new ArrayList<>();
    /**
     * This is the number of fixed rows around the item rows: the status header, the customer row
     * and the bottom row. getItemCount adds it to the size of mItemsList.
     */
    private static final int ADDITIONAL_SUB_ITEMS = 3;
    /**
     * This is the position of the customer-info row, directly after the status header at position
     * 0.
     */
    private static final int LAST_POS = 1;
    private static final int USER_ORDER_MESSAGE = 1;
    private static final int ORDER_STATUS = 0;
    private static final int ADDR_USER_PHONE_ITEM_TYPE = 6;
    private static final int PRODUCT_ITEM_TYPE = 2;
    private static final int SUBTOTAL_ITEM_TYPE = 3;
    /**
     * Address and contact pieces, read by index in CustomerInfoViewHolder. Indices 0 to 2 form the
     * address and indices 3 to 5 form the contact line.
     */
    private String[] mCustomerInfo;
    /**
     * Only the fragment constructor sets this calendar. getCreationDate reads it for the invoice
     * checks and for the invoice request time.
     */
    private Calendar mCreationDate;
    private McDBaseActivity mActivity;
    private boolean mIsDelivery;
    /**
     * This flag stops a rebind from starting a second CountDownTimer while one is running.
     * cancelTimeCount clears it.
     */
    private boolean mTimerStarted;
    private int mStatus;
    /**
     * This is the countdown length in milliseconds, which setStatus derives from the status
     * timestamp. A value of zero or less shows 0:00 and the hasten button at once.
     */
    private long duration;
    /**
     * Once set by setInvoiceStatusInProgress, the invoice row reads "pending" and a tap shows the
     * in-progress dialog instead of opening the request screen.
     */
    private boolean mIsInvoiceRequested;
    /**
     * The bottom row fills this in from the order view. The invoice request and the survey link
     * read it, so it stays empty until the bottom row has been bound once.
     */
    private String mOrderID = "";
    private CountDownTimer mTimer;
    /**
     * Ten minutes in milliseconds (10 × 60 × 1000 = 600000). The hasten button is enabled again
     * only after this much time has passed since the last hasten.
     */
    private static final int HASTEN_DURATION = 10 * 60 * 1000;
    private static final String CONFIG_FEEDBACK_URL = "urls.feedback_url.zh_url";
    private static final String CONFIG_FOOD_MENU = "urls.food_menu_beverage.zh_url";
    private boolean isNormalOrder;
    private boolean isSupportEnv;
    /**
     * This is the last hasten time from the status response, or null if the order was never
     * hastened. A null value leaves the hasten button enabled.
     */
    private Date mHastened;
    private OrderRegularDeliveryConfirmFragment oldFragment;
    /**
     * The address fields are filled by matchAddress and compared by its callback. Because they are
     * instance fields, they keep their values between calls.
     */
    private String city = null;
    private String latStr = null;
    private String longStr = null;
    private String street = null;
    private String houseNum = null;
    private Order mDeliverOrder;
    /**
     * getPayMethodMod sets this flag as a side effect. The bottom row's bindView reads it right
     * afterwards to hide the invoice row.
     */
    private boolean isPaymentByWebank = false;
    /**
     * When this is true, the status header shows the large-order label unless the status is 5.
     */
    private boolean hasLargeOrder;

    /**
     * This constructor is for the delivery confirm screen. It has no item listener, and the status
     * comes from the caller. It is the only constructor that sets mCustomerInfo, the order flags,
     * oldFragment, mDeliverOrder and mCreationDate.
     */
    public OrderReceiptListAdapter(OrderRegularDeliveryConfirmFragment fragment, CustomerDeliveryOrder customerDeliveryOrder, McDBaseActivity context,
                                   Order mDeliverOrder, boolean hasLargeOrder, int status) {
        initializeWithParams(context, null, true);
        mCustomerDeliveryOrder = customerDeliveryOrder;
        // The activity turns the delivery address into the string array that
        // CustomerInfoViewHolder reads by index.
        mCustomerInfo = context.getCustomerAddress(mDeliverOrder.getDeliveryAddress());
        mOrderParams = mDeliverOrder.getOrderRemarkString();
        mStatus = status;
        oldFragment = fragment;
        isNormalOrder = mDeliverOrder.isNormalOrder();
        isSupportEnv = mDeliverOrder.isEnvSupport();
        this.mDeliverOrder = mDeliverOrder;
        this.hasLargeOrder = hasLargeOrder;
        // The creation time is the order's own date when the response carries one. The
        // invoice date check compares against this value.
        mCreationDate = Calendar.getInstance();
        // updateList assigns mOrderResponse synchronously, before its fetch starts. So the order
        // date check below can already see the response. Only the product list arrives later.
        updateList(customerDeliveryOrder);
        if (mOrderResponse != null && mOrderResponse.getOrderView() != null
                && mOrderResponse.getOrderView().getOrderDate() != null) {
            mCreationDate.setTime(mOrderResponse.getOrderView().getOrderDate());
        }
    }

    /**
     * This is the delivery variant with a listener. It leaves mCreationDate and the fragment-only
     * fields unset.
     */
    public OrderReceiptListAdapter(CustomerDeliveryOrder customerDeliveryOrder, McDBaseActivity context, ItemListener listener) {
        // mCustomerDeliveryOrder has to be assigned before updateList runs, because updateList
        // tests the field rather than its argument.
        initializeWithParams(context, listener, true);
        mCustomerDeliveryOrder = customerDeliveryOrder;
        updateList(customerDeliveryOrder);
    }

    /**
     * This is the pickup variant. isDelivery is false, and mFoundationalCustomerOrder provides the
     * pickup store address for the customer row.
     */
    public OrderReceiptListAdapter(FoundationalCustomerOrder foundationalCustomerOrder,
                                   McDBaseActivity context, ItemListener listener) {
        initializeWithParams(context, listener, false);
        mFoundationalCustomerOrder = foundationalCustomerOrder;
        updateList(mFoundationalCustomerOrder);
    }

    /**
     * This builds the receipt from a local Order and does not call initializeWithParams, so
     * mIsDelivery keeps its default of false.
     */
    public OrderReceiptListAdapter(Order order,
                                   McDBaseActivity context, ItemListener listener) {
        // The listener has to be set before addOrders, because updateOrderProducts calls it
        // synchronously on this path. mActivity is assigned only after that.
        this.mItemListener = listener;
        addOrders(order);
        this.mActivity = context;
    }

    /**
     * This variant shows a stored order response. Its products come from the cached recent order,
     * not from a fresh fetch.
     */
    public OrderReceiptListAdapter(OrderResponse orderResponse,
                                   McDBaseActivity context, ItemListener listener) {
        initializeWithParams(context, listener, false);
        addOrders(orderResponse);
    }

    /**
     * This sets the response now. If a customer order is present, it starts a product fetch that
     * calls the two-argument updateOrderProducts and refreshes the whole list. The activity
     * indicator started here is stopped either in the failure branch or inside
     * updateOrderProducts.
     */
    private void updateList(CustomerDeliveryOrder customerDeliveryOrder) {
        mOrderResponse = customerDeliveryOrder.getOrderResponse();
        if (mCustomerDeliveryOrder != null && mCustomerDeliveryOrder.getCustomerOrder() != null) {
            AppDialogUtils.startActivityIndicator(mActivity, R.string.fetching_recipes);
            OrderingManager.getInstance().fetchOrderProductsFromCustomerOrder(mCustomerDeliveryOrder.getCustomerOrder(), new AsyncListener<List<OrderProduct>>() {
                @Override
                public void onResponse(List<OrderProduct> objectProducts,
                                       AsyncToken token, AsyncException exception) {
                    // When the fetch fails or gives no list, the indicator is stopped and nothing
                    // else changes.
                    if (exception != null || objectProducts == null) {
                        AppDialogUtils.stopAllActivityIndicators();
                        return;
                    }
                    updateOrderProducts(objectProducts, false);
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Offers are added to mItemsList before the fetch. The three-argument updateOrderProducts then
     * appends to the list without clearing it, so the offer rows come before the product rows.
     */
    private void updateList(FoundationalCustomerOrder customerDeliveryOrder) {
        mOrderResponse = customerDeliveryOrder.getOrderResponse();
        List<OrderOffer> orderOffers = customerDeliveryOrder.getOrderOffers();
        if (!ListUtils.isEmpty(orderOffers)) {
            PromotionHelper.addOfferData(mItemsList, orderOffers, true);
        }
        AppDialogUtils.startActivityIndicator(mActivity, R.string.fetching_recipes);

        OrderingManager.getInstance().fetchOrderProductsFromCustomerOrder(customerDeliveryOrder, new
                AsyncListener<List<OrderProduct>>() {
                    @Override
                    public void onResponse(List<OrderProduct> objectProducts,
                                           AsyncToken token, AsyncException exception) {
                        // When the fetch fails or gives no list, the indicator is stopped and
                        // nothing else changes.
                        if (exception != null || objectProducts == null) {
                            AppDialogUtils.stopAllActivityIndicators();
                            return;
                        }
                        // The product views from the response define which fetched products are
                        // kept. Passing false means bag products get no cost-exclusive entry.
                        updateOrderProducts(objectProducts, mOrderResponse.getOrderView().getProducts(), false);
                        notifyDataSetChanged();
                    }
                });
    }

    private void addOrders(OrderResponse order) {
        mOrderResponse = order;
        AppDialogUtils.startActivityIndicator(mActivity, R.string.fetching_recipes);
        // The callback does not check exception or the list before filtering. Both lists come from
        // the response and the cache when the call returns.
        OrderingManager.getInstance().retrieveRecentOrderFromCache(new AsyncListener<List<OrderProduct>>() {
            @Override
            public void onResponse(List<OrderProduct> objectProducts,
                                   AsyncToken token, AsyncException exception) {
                updateOrderProducts(objectProducts, mOrderResponse.getOrderView().getProducts(), false);
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Offers go into mItemsList first. Then the totalize result becomes the response, because the
     * product filter right below reads its order view.
     */
    private void addOrders(Order order) {
        // Raw casts turn the order's collections into typed lists without copying them.
        List<OrderOffer> offers = (List) order.getOffers();
        if (!ListUtils.isEmpty(offers)) {
            PromotionHelper.addOfferData(mItemsList, offers, true);
        }
        mOrderResponse = order.getTotalizeResult();
        addCostExclusiveOrderProduct((List) order.getProducts(), mOrderResponse.getOrderView().getProducts());
    }

    /**
     * The true flag makes every kept product add a CostExclusiveOrderProduct entry, with no
     * bag-product exception.
     */
    private void addCostExclusiveOrderProduct(List<OrderProduct> productList, List<ProductView> itemsList) {
        updateOrderProducts(productList, itemsList, true);
    }

    /**
     * This keeps the products whose numeric code matches a ProductView code, reports them to the
     * listener, and appends entries for them to mItemsList without clearing it. The boolean
     * parameter shadows the mIsDelivery field inside this method. For example, codes "101" and
     * "205" checked against views [101] keep only 101. A product code that is not numeric makes
     * Integer.parseInt throw NumberFormatException.
     */
    private void updateOrderProducts(List<OrderProduct> productList, List<ProductView> orderProducts, boolean mIsDelivery) {

        List<OrderProduct> tmpProducts = new ArrayList<>();
        for (OrderProduct p : productList) {
            int code = Integer.parseInt(p.getProductCode());
            for (ProductView l : orderProducts) {
                if ((code == l.getProductCode())) {
                    tmpProducts.add(p);
                    break;
                }
            }
        }

        // The listener gets the filtered list before any rows are built. A null listener here
        // throws, which is why constructor 4 sets it first.
        mItemListener.onOrderProductsUpdated(tmpProducts);
        mOrderProducts = tmpProducts;

        if (!ListUtils.isEmpty(mOrderProducts)) {
            // Each kept product can add two entries: a CostExclusiveOrderProduct wrapper and then
            // the product itself. A false flag skips the wrapper for bag products. So 3 products,
            // one of them a bag product, give 5 entries.
            for (OrderProduct orderProduct : mOrderProducts) {
                CostExclusiveOrderProduct exclusiveOrderProduct = new CostExclusiveOrderProduct(orderProduct);
                if (mIsDelivery) {
                    mItemsList.add(exclusiveOrderProduct);
                } else {
                    if (!mIsDelivery && !BagFeeUtils.isBagNoBagProduct(orderProduct.getProductCode(), ServerConfig.getSharedInstance())) {
                        mItemsList.add(exclusiveOrderProduct);
                    }
                }
                mItemsList.add(orderProduct);
            }
        }

        // Order offers come from mCustomerDeliveryOrder here when it is set, whichever source
        // supplied the products. They are appended after all product rows.
        if (mCustomerDeliveryOrder != null) {
            mOrderOffers = mCustomerDeliveryOrder.getCustomerOrder().getOrderOffers();
        }
        if (!ListUtils.isEmpty(mOrderOffers)) {
            for (OrderOffer mOrderOffer : mOrderOffers) {
                mItemsList.add(mOrderOffer);
            }
        }
        // This stops every indicator, including the one started by the caller before the fetch.
        AppDialogUtils.stopAllActivityIndicators();

    }

    /**
     * This is the delivery rebuild path. It filters the fetched products against the response's
     * product views, then clears mItemsList and refills it in order: products, then the delivery
     * fee as a Double when mIsDelivery is set, then the customer order's offers. If there is no
     * response or view, the view list is empty and every product is dropped. The offer lookup
     * reads mCustomerDeliveryOrder without a null check, so only the delivery constructors reach
     * this method.
     */
    private void updateOrderProducts(List<OrderProduct> productList, boolean isCostExclusive) {
        List<ProductView> itemsList = new ArrayList<>();
        if (mOrderResponse != null && mOrderResponse.getOrderView() != null) {
            if (mOrderResponse.getOrderView().getProducts() != null) {
                itemsList = mOrderResponse.getOrderView().getProducts();
            }
        }

        List<OrderProduct> tmpProducts = new ArrayList<>();
        for (OrderProduct p : productList) {
            int code = Integer.parseInt(p.getProductCode());
            for (ProductView l : itemsList) {
                if ((code == l.getProductCode())) {
                    tmpProducts.add(p);
                    break;
                }
            }
        }
        mOrderProducts = tmpProducts;

        // Unlike the three-argument version, this clears the list, so a repeated fetch replaces
        // the rows instead of appending to them.
        mItemsList.clear();
        if (!ListUtils.isEmpty(mOrderProducts)) {
            for (OrderProduct orderProduct : mOrderProducts) {
                mItemsList.add(orderProduct);
            }
        }

        if (mIsDelivery && mOrderResponse != null) {
            // The fee is added as a boxed Double. bindItem recognises this type and renders it as
            // a delivery fee row with quantity 1.
            mItemsList.add(mOrderResponse.getDeliveryFee());
        }

        mOrderOffers = mCustomerDeliveryOrder.getCustomerOrder().getOrderOffers();
        if (!ListUtils.isEmpty(mOrderOffers)) {
            for (OrderOffer mOrderOffer : mOrderOffers) {
                mItemsList.add(mOrderOffer);
            }
        }
        AppDialogUtils.stopAllActivityIndicators();

    }

    /**
     * The holder type, set by getItemViewType, decides the binding. Only product holders read
     * mItemsList.
     */
    @Override
    public void onBindViewHolder(OrderReceiptListItemViewHolder holder, int position) {
        if (holder instanceof CustomerInfoViewHolder) {
            ((CustomerInfoViewHolder) holder).bindView();
        } else if (holder instanceof OrderStatusItemViewHolder) {
            ((OrderStatusItemViewHolder) holder).bindView();
        } else if (holder instanceof CnProductViewHolder) {
            ((CnProductViewHolder) holder).bindItem(mItemsList.get(position - ADDITIONAL_SUB_ITEMS + 1));
        } else if (holder instanceof BottomViewHolder) {
            ((BottomViewHolder) holder).bindView();
        }
    }

    /**
     * mInflater is built from the application context and stored here. bindItem reuses it for meal
     * sub-rows, so items are bound only after a holder has been created. Any view type other than
     * the four listed returns null.
     */
    @Override
    public OrderReceiptListItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mInflater = LayoutInflater.from(mAppContext);
        OrderReceiptListItemViewHolder holder = null;

        switch (viewType) {
            case ORDER_STATUS:
                holder = new OrderStatusItemViewHolder(mInflater.inflate(R.layout.order_status_regular, parent, false));
                break;

            case USER_ORDER_MESSAGE:
                View addrUserPhoneView = mInflater.inflate(R.layout.order_receipt_addr_username_phone_layout, parent, false);
                holder = new CustomerInfoViewHolder(addrUserPhoneView);
                break;

            case PRODUCT_ITEM_TYPE:
                View cnProductItemView = mInflater.inflate(R.layout.order_receipt_cn_product, parent, false);
                holder = new CnProductViewHolder(cnProductItemView);
                break;

            case SUBTOTAL_ITEM_TYPE:
                View bottomView = mInflater.inflate(R.layout.order_receipt_payment_style_layout, parent, false);
                holder = new BottomViewHolder(bottomView);
                break;

            default:
                break;
        }
        return holder;
    }

    /**
     * The count is the item list plus the status, customer and bottom rows. An empty list still
     * gives 3 rows.
     */
    @Override
    public int getItemCount() {
        return mItemsList.size() + ADDITIONAL_SUB_ITEMS;
    }

    /**
     * Position 0 is the status header and position 1 is the customer row. The last position is the
     * bottom block, and everything in between is a product row. For example, with 2 items the
     * count is 5: positions 2 and 3 are products and position 4 is the bottom.
     */
    @Override
    public int getItemViewType(int position) {
        int itemType;
        if (position == 0) {
            itemType = ORDER_STATUS;
        } else if (position == LAST_POS) {
            itemType = USER_ORDER_MESSAGE;
        } else if (position != (this.getItemCount() - 1)) {
            itemType = PRODUCT_ITEM_TYPE;
        } else {
            itemType = SUBTOTAL_ITEM_TYPE;
        }

        return itemType;
    }


    /**
     * The listener receives the product list after it is filtered against the order view. The
     * fragment constructor passes null, and its fetch path never calls the listener.
     */
    public interface ItemListener {

        void onOrderProductsUpdated(List<OrderProduct> products);

    }

    /**
     * This is the common base type, so that onCreateViewHolder and onBindViewHolder can handle all
     * four row holders through one generic parameter.
     */
    class OrderReceiptListItemViewHolder extends RecyclerView.ViewHolder {

        public OrderReceiptListItemViewHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * This formats the estimated delivery time as "HH:mm". Orders that are not normal (booked
     * orders) get a day-of-week string from DateUtil in front of it. Without a response the result
     * is an empty string.
     */
    private String setDeliveryTime() {
        String time = "";
        if (mOrderResponse != null) {
            Date date = mOrderResponse.getEstimatedDeliveryTime();
            if (isNormalOrder) {
                time = DateUtils.formatDate(date, "HH:mm", Locale.CHINESE);
            } else {
                String dayOfWeek = DateUtil.mapDayOfWeekToString(date, mActivity);
                time = dayOfWeek + DateUtils.formatDate(date, "HH:mm", Locale.CHINESE);
            }
        }
        return time;
    }

    /**
     * This holder renders one entry of mItemsList as a name, quantity and price row. It adds
     * optional meal sub-rows for products and a marker icon for offers and promos.
     */
    private class CnProductViewHolder extends OrderReceiptListItemViewHolder {
        private McDTextView productName;
        private McDTextView productQty;
        private McDTextView productPrice;
        private LinearLayout mealLayout;
        private LinearLayout qtyLayout;
        private McDTextView offerIcon;

        public CnProductViewHolder(View itemView) {
            super(itemView);
            productName = itemView.findViewById(R.id.txt_order_receipt_cn_product_name);
            productPrice = itemView.findViewById(R.id.txt_order_receipt_cn_product_price);
            productQty = itemView.findViewById(R.id.txt_order_receipt_cn_product_qty);
            mealLayout = itemView.findViewById(R.id.product_meal_layout);
            qtyLayout = itemView.findViewById(R.id.order_item_qty);
            offerIcon = itemView.findViewById(R.id.offer_icon);
        }

        /**
         * Holders are recycled, so the price view is made visible again here before any branch can
         * hide it. A prepaid offer hides it, and an inactive promo blanks it.
         */
        public void bindItem(Object object) {
            productPrice.setVisibility(View.VISIBLE);
            if (object instanceof OrderProduct) {
                OrderProduct orderProduct = (OrderProduct) object;
                // An inactive promo product clears the row and returns before the other views are
                // set.
                if (orderProduct.isPromo()) {
                    if (!orderProduct.isActived()) {
                        offerIcon.setVisibility(View.GONE);
                        productName.setText("");
                        productQty.setText("");
                        productPrice.setText("");
                        mealLayout.removeAllViews();
                        mealLayout.setVisibility(View.GONE);
                        return;
                    }
                    offerIcon.setVisibility(View.VISIBLE);
                    offerIcon.setText("");
                    offerIcon.setBackgroundResource(R.drawable.icon_gift);
                } else {
                    offerIcon.setVisibility(View.GONE);
                }
                productName.setText(orderProduct.getProduct().getLongName().trim());
                String productQ = String.valueOf(orderProduct.getQuantity());
                productQty.setText(productQ);


                int qty = orderProduct.getQuantity();
                // The row shows a unit price: the total for the customer order's price type
                // divided by the quantity, where a quantity of 0 is treated as 1. For example, a
                // total of 30.0 with quantity 2 shows 15.0, formatted by OrderHelper and
                // PriceUtil.
                double downTotalPrice = orderProduct.getDownTotalPrice(mCustomerDeliveryOrder.getPriceType());
                String productPriceString = OrderHelper.getPrice(downTotalPrice / (qty == 0 ? 1 : qty));
                String formatProductPrice = String.format(mActivity.getString(R.string.sign_price_symbol), PriceUtil.numberFormat(productPriceString));
                HashMap<Integer, Integer> map = new HashMap<>();
                map.put(0, 2);
                productPrice.setText(formatProductPrice);

                qtyLayout.setVisibility(View.VISIBLE);

                // Only meal products show the meal layout. It is cleared first because the holder
                // may be reused. Then one inflated row is added per ingredient and one per real
                // choice, using the choice's selected product name.
                if (Product.ProductType.Meal == orderProduct.getProduct().getProductType()) {
                    mealLayout.setVisibility(View.VISIBLE);
                    mealLayout.removeAllViews();
                    List<OrderProduct> ingredients = orderProduct.getIngredients();
                    if (!ListUtils.isEmpty(ingredients)) {
                        for (OrderProduct p : ingredients) {
                            String orderProductName = p.getDisplayName();
                            LinearLayout layout = (LinearLayout) mInflater.inflate(R.layout.layout_product_meal_item, mealLayout, false);
                            McDTextView textView = layout.findViewById(R.id.product_meal_item);
                            textView.setText(orderProductName);
                            mealLayout.addView(layout);

                        }
                    }
                    List<Choice> realChoices = orderProduct.getRealChoices();
                    if (!ListUtils.isEmpty(realChoices)) {
                        for (Choice choice : realChoices) {
                            String name = choice.getSelection().getProduct().getLongName();
                            LinearLayout layout = (LinearLayout) mInflater.inflate(R.layout.layout_product_meal_item, mealLayout, false);
                            McDTextView productNameText = layout.findViewById(R.id.product_meal_item);
                            productNameText.setText(name);
                            mealLayout.addView(layout);
                        }
                    }
                } else {
                    mealLayout.removeAllViews();
                    mealLayout.setVisibility(View.GONE);
                }


            } else if (object instanceof Double) {
                offerIcon.setVisibility(View.GONE);
                Double deliveryFee = (Double) object;
                productName.setText(mAppContext.getString(R.string.item_delivery_fee));
                String productPriceString = String.format(mAppContext.getString(R.string.sign_price_symbol), PriceUtil.numberFormat(String.valueOf(deliveryFee)));
                productPrice.setText(productPriceString);
                productQty.setText("1");
            } else if (object instanceof OrderOffer) {
                OrderOffer orderOffer = (OrderOffer) object;
                Order.PriceType priceType = OrderHelper.getOrderPriceType();
                // The offer discount is computed against the total minus the delivery fee. For
                // example, a total of 50 and a fee of 9 pass 41 as the amount over the limit.
                double priceOverLimit = mOrderResponse.getTotalValue() - mOrderResponse.getDeliveryFee();
                double discount = orderOffer.totalDiscountForPriceType(priceType, mOrderResponse.getDeliveryFee(), priceOverLimit);
                // The discount is rounded to one decimal place, half up. Half up rounds away from
                // zero, so −3.25 becomes −3.3. The sign picks the minus or plain format, and the
                // digits always use the absolute value, so "3.3" goes into the minus format.
                BigDecimal bigDecimal = new BigDecimal(discount);
                bigDecimal = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP);
                double value = bigDecimal.doubleValue();
                String formatPrice = PriceUtil.numberFormat(String.valueOf(Math.abs(value)));

                String priceString;
                if (value < 0) {
                    priceString = String.format(mActivity.getString(R.string.minus_price_symbol), formatPrice);
                } else {
                    priceString = String.format(mActivity.getString(R.string.sign_price_symbol), formatPrice);
                }
                qtyLayout.setVisibility(View.VISIBLE);
                offerIcon.setVisibility(View.VISIBLE);
                if (orderOffer.getCrmOffer().isPrepaid()) {
                    // INVISIBLE keeps the price view's space in the layout, so the column stays
                    // aligned, but hides the amount for prepaid offers.
                    productPrice.setVisibility(View.INVISIBLE);
                }
                productPrice.setText(priceString);
                productName.setText(orderOffer.getCrmOffer().getName().trim());
                productQty.setText("1");
            }
        }
    }

    /**
     * This holder shows the expected delivery time, the contact and address lines, and an optional
     * campaign banner whose link is kept as the tag on its layout.
     */
    private class CustomerInfoViewHolder extends OrderReceiptListItemViewHolder
            implements View.OnClickListener {
        private McDTextView contactText;
        private McDTextView addressText;
        private McDTextView orderTimeText;
        private McDTextView orderBookingText;
        private RoundCornerImageView bannerImage;
        private LinearLayout bannerLayout;

        public CustomerInfoViewHolder(View itemView) {
            super(itemView);
            initViews(itemView);
        }

        private void initViews(View itemView) {
            contactText = itemView.findViewById(R.id.delivery_contact);
            addressText = itemView.findViewById(R.id.delivery_address);
            orderTimeText = itemView.findViewById(R.id.delivery_order_time);
            orderBookingText = itemView.findViewById(R.id.order_booking);
            bannerImage = itemView.findViewById(R.id.banner);
            bannerLayout = itemView.findViewById(R.id.layout_banner);
            bannerImage.setOnClickListener(this);
        }

        /**
         * The address and contact lines are filled only when a customer profile exists. Delivery
         * needs mCustomerInfo, which only the fragment constructor sets. Pickup writes the store
         * address into the contact view and the user's name and phone number into the address
         * view. Indices 0 and 1 are always joined, index 2 is added when it is non-empty, and the
         * contact line is the formatted indices 3 and 5 followed by index 4.
         */
        public void bindView() {

            orderTimeText.setText(String.format(mActivity.getString(R.string.delivery_expected_1), setDeliveryTime()));
            if (!isNormalOrder) {
                orderBookingText.setVisibility(View.VISIBLE);
            }
            CustomerModule module = (CustomerModule) ModuleManager.getModule("Customer");
            CustomerProfile profile = module.getCurrentProfile();
            if (null != profile) {
                if (mIsDelivery && mCustomerInfo != null) {
                    String deliveryAddress = mCustomerInfo[0].concat(mCustomerInfo[1]);
                    if (!TextUtils.isEmpty(mCustomerInfo[2])) {
                        deliveryAddress = deliveryAddress.concat(mCustomerInfo[2]);
                    }
                    addressText.setText(deliveryAddress);
                    contactText.setText(String.format(mActivity.getString(R.string.delivery_name_gerder), mCustomerInfo[3], mCustomerInfo[5]) + " " + mCustomerInfo[4]);
                } else if (!mIsDelivery) { //pick up
                    contactText.setText(mFoundationalCustomerOrder.getPickupStoreAddress());
                    addressText.setText(profile.getUserName() + " " + profile.getMobileNumber());
                }
            }

            // The discovery response is read from the local cache under the localized discovery
            // URL key. If nothing is cached, the banner layout keeps its default visibility.
            String key = ServerConfig.getSharedInstance().getLocalizedUrl("urls.discovery_url");

            DiscoveryJsonResponse discoveryJsonBean = LocalDataManager.getSharedInstance().getObjectFromCache(key, DiscoveryJsonResponse.class);
            if (discoveryJsonBean != null) {
                CampaignBanner campaignBanner = findActiveBanner(discoveryJsonBean);
                if (campaignBanner != null) {
                    bannerLayout.setVisibility(View.VISIBLE);
                    bannerImage.setCorner(10f);
                    // The link is stored on the layout, not on the image, and onClick reads it
                    // back from there. A banner with an empty link leaves the click as tracking
                    // only.
                    bannerLayout.setTag(campaignBanner.getItemLink());
                    Glide.with(McDonalds.getContext()).load(campaignBanner.getUrl()).dontAnimate().error(R.drawable.banner_logo).into(bannerImage);
                }

            }

        }

        /**
         * This returns the first banner whose start-to-end window, on today's date, strictly
         * contains the current time and whose show days include today. Banners missing any time
         * field or the day list are skipped. Today is counted from 0, Sunday being 0 because
         * DAY_OF_WEEK starts at 1. For example, a banner shown from 10:00 to 14:00 on days [3]
         * matches a Wednesday at 12:30.
         */
        private CampaignBanner findActiveBanner(DiscoveryJsonResponse discoveryJsonBean) {
            CampaignBanner mCampaignBanner = null;
            List<CampaignBanner> campaignBanners = discoveryJsonBean.getCampaignBanner();
            if (!ListUtils.isEmpty(campaignBanners)) {
                Calendar mCalendar = Calendar.getInstance();
                Calendar mCalendarStartTime = Calendar.getInstance();
                Calendar mCalendarEndTime = Calendar.getInstance();
                int dayOfWeek = mCalendar.get(Calendar.DAY_OF_WEEK) - 1;
                for (CampaignBanner campaignBanner : campaignBanners) {
                    Integer endHour = campaignBanner.getEndHour();
                    Integer endMinute = campaignBanner.getEndMinute();
                    Integer startHour = campaignBanner.getStartHour();
                    Integer startMinute = campaignBanner.getStartMinute();
                    List<Integer> showDays = campaignBanner.getShowDays();
                    if (endHour == null || endMinute == null || startHour == null || startMinute == null || showDays == null) {
                        continue;
                    }
                    // The start and end calendars are reused across iterations. Each banner
                    // overwrites hour and minute, while the seconds stay as they were when the
                    // calendars were created.
                    mCalendarEndTime.set(Calendar.HOUR_OF_DAY, endHour);
                    mCalendarEndTime.set(Calendar.MINUTE, endMinute);
                    mCalendarStartTime.set(Calendar.HOUR_OF_DAY, startHour);
                    mCalendarStartTime.set(Calendar.MINUTE, startMinute);
                    if (mCalendar.before(mCalendarEndTime) && mCalendar.after(mCalendarStartTime)) {
                        if (showDays.contains(dayOfWeek)) {
                            mCampaignBanner = campaignBanner;
                            break;
                        }
                    }
                }
            }
            return mCampaignBanner;
        }

        /**
         * Only taps on the banner image navigate. Every path, including the early return for an
         * empty link, reports the click to the tracking helper before leaving.
         */
        @SensorsDataInstrumented
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.banner) {
                String link = (String) bannerLayout.getTag();
                if (TextUtils.isEmpty(link)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                mActivity.launchNativeActivity(link, AppCoreConstants.NativeType.GENERAL);
                trackClickOnBanner(link);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }

    /**
     * This holder is the bottom block: subtotal, order and batch numbers, order time, payment
     * method, remark, cancel button, invoice row and the support links. All of it is driven by
     * mOrderResponse and mStatus.
     */
    private class BottomViewHolder extends OrderReceiptListItemViewHolder implements View.OnClickListener {

        private McDTextView subtotalText;
        private McDTextView paymentTicketNoText;
        private McDTextView placeOrderTimeText;
        private McDTextView remarkText;
        private McDTextView paymentMethodText;
        private McDTextView cancelBtn;
        private McDTextView orderBatchText;
        private McDTextView orderTakeNoText;
        private McDTextView phoneText;
        private View invoiceLayout;
        private McDTextView invoiceLayoutAction;
        private LinearLayout supportEnvLayout;
        private LinearLayout lineDelivery;
        private McDTextView complaintsBtn;
        private McDTextView cardHeaderInfoText;
        private LinearLayout orderNoLayout;
        private McDTextView invoiceLayoutAction2;

        public BottomViewHolder(View itemView) {
            super(itemView);
            initViews(itemView);
        }

        private void initViews(View itemView) {
            subtotalText = itemView.findViewById(R.id.order_receipt_subtotal);
            paymentTicketNoText = itemView.findViewById(R.id.order_receipt_payment_ticket_no);
            placeOrderTimeText = itemView.findViewById(R.id.order_receipt_place_order_time);
            remarkText = itemView.findViewById(R.id.order_receipt_remark);
            paymentMethodText = itemView.findViewById(R.id.payment_method);
            cancelBtn = itemView.findViewById(R.id.cancelBtn);
            cancelBtn.setOnClickListener(this);
            orderBatchText = itemView.findViewById(R.id.order_batch);
            orderTakeNoText = itemView.findViewById(R.id.order_take_no);
            invoiceLayout = itemView.findViewById(R.id.invoice_layout);
            invoiceLayoutAction = itemView.findViewById(R.id.invoice_layout_action);
            supportEnvLayout = itemView.findViewById(R.id.support_env);
            lineDelivery = itemView.findViewById(R.id.line_delivery);
            // The delivery line is always made visible when the holder is created, so bindView
            // never toggles it.
            lineDelivery.setVisibility(View.VISIBLE);
            phoneText = itemView.findViewById(R.id.tv_phone);
            // The phone number is drawn underlined and is clickable. onClick dials its text with
            // the dashes removed.
            phoneText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            phoneText.setClickable(true);
            phoneText.setOnClickListener(this);

            complaintsBtn = itemView.findViewById(R.id.complaints_and_suggestions_Btn);
            complaintsBtn.setOnClickListener(this);

            cardHeaderInfoText = itemView.findViewById(R.id.tv_card_header_info);
            cardHeaderInfoText.setOnClickListener(this);
            orderNoLayout = itemView.findViewById(R.id.ll_order_no);

            invoiceLayoutAction2 = itemView.findViewById(R.id.invoice_layout_action2);
        }

        /**
         * This fills the bottom block from the current fields. Some side effects matter here: it
         * records mOrderID, and getPayMethodMod sets isPaymentByWebank before the invoice
         * visibility is worked out below.
         */
        public void bindView() {
            if (isSupportEnv) {
                supportEnvLayout.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(mOrderParams)) {
                remarkText.setVisibility(View.VISIBLE);
                remarkText.setText(mOrderParams);
            }


            if (mOrderResponse != null && mOrderResponse.getOrderView() != null &&
                    mOrderResponse.getOrderView().getOrderId() != null
                    && !TextUtils.isEmpty(mOrderResponse.getOrderView().getOrderId())) {
                paymentTicketNoText.setText(mOrderResponse.getOrderView().getOrderId());
                mOrderID = mOrderResponse.getOrderView().getOrderId();
            }

            paymentMethodText.setText(getPayMethodMod());
            // The cancel button is shown for statuses 0 to 3 and hidden from 4 (completed) upward.
            if (mStatus <= 3) {
                cancelBtn.setVisibility(View.VISIBLE);
            } else {
                cancelBtn.setVisibility(View.GONE);
            }
            OrderResponse orderResponse = mOrderResponse;
            if (orderResponse != null) {
                // The batch number prefers the card's external transaction id and falls back to
                // the order payment id. If both are empty, the text view keeps what it had before.
                if (!TextUtils.isEmpty(orderResponse.getOrderView().getPaymentCard().getTransactionExternalId())) {
                    orderBatchText.setText(orderResponse.getOrderView().getPaymentCard().getTransactionExternalId());
                } else if (!TextUtils.isEmpty(orderResponse.getOrderPaymentId())) {
                    orderBatchText.setText(orderResponse.getOrderPaymentId());
                }
                orderNoLayout.setVisibility(View.VISIBLE);
                if (orderResponse.getDisplayOrderNumber() != null) {
                    orderTakeNoText.setText(orderResponse.getDisplayOrderNumber());
                } else {
                    orderTakeNoText.setText("-");
                }
                OrderView orderView = orderResponse.getOrderView();
                double totalValue = updateSubtotal(mOrderResponse);
                String formattedDate = DateUtils.formatDate(orderView.getOrderDate(), "yyyy/MM/dd HH:mm", Locale.ENGLISH);
                // The date is formatted with slashes and then changed to dashes, which gives
                // "yyyy-MM-dd HH:mm".
                formattedDate = formattedDate.replace("/", "-");
                placeOrderTimeText.setText(formattedDate);

                boolean isOrderCompleted = isComplete();
                // An order that is not completed always counts as enabled here. A completed order
                // needs a non-empty id, a creation date after the cutoff and a positive total
                // value. For example, a completed order with total 0 is disabled, while the same
                // order while still delivering stays enabled.
                boolean isInvoiceButtonEnabled = !(isOrderCompleted && (!isOrderIdValid(mOrderID)
                        || !isDateValid(getCreationDate())
                        || !isAmtValid(mOrderResponse)));
                boolean isInvoiceAmountValid = !(Double.valueOf(totalValue) == 0.0);
                // The invoice row is shown only if it is enabled, the payment is not the wallet
                // mode and the total returned by updateSubtotal is non-zero.
                invoiceLayout.setVisibility((isInvoiceButtonEnabled && !(isPaymentByWebank) && isInvoiceAmountValid) ? View.VISIBLE : View.GONE);
                int compoundDrawable = isOrderCompleted ? R.drawable.black_arrow : 0;
                invoiceLayoutAction.setCompoundDrawablesWithIntrinsicBounds(0, 0, compoundDrawable, 0);

                // Only completed orders get the arrow and a click listener. For any other status,
                // null removes a listener left over from an earlier bind.
                View.OnClickListener onClickListener = isOrderCompleted ? this : null;
                invoiceLayout.setOnClickListener(onClickListener);
                invoiceLayoutAction2.setOnClickListener(onClickListener);
                
                // The label is "pending" for completed orders that were already requested and "not
                // issued" for other completed orders. Every other status gets the receipt
                // description. The description uses the first action view, and the two completed
                // labels use the second.
                int textResId = isOrderCompleted ?
                        (mIsInvoiceRequested ? R.string.invoice_layout_action_pending :
                                R.string.invoice_layout_action_not_issued) :
                        R.string.receipt_desc;
                invoiceLayoutAction.setText(textResId);
                invoiceLayoutAction2.setText(textResId);

                if (textResId == R.string.receipt_desc) {
                    invoiceLayoutAction.setVisibility(View.VISIBLE);
                    invoiceLayoutAction2.setVisibility(View.GONE);
                } else {
                    invoiceLayoutAction.setVisibility(View.GONE);
                    invoiceLayoutAction2.setVisibility(View.VISIBLE);
                }
            }

        }

        /**
         * The text shows the formatted total due, but the method returns the total value. bindView
         * uses that return value for the zero-amount check on the invoice row.
         */
        private double updateSubtotal(OrderResponse mOrderResponse) {
            double totalDue = mOrderResponse.getTotalValue();
            String price = PriceUtil.numberFormat(OrderHelper.getPrice(mOrderResponse.getTotalDue()));
            String amount = String.format(mActivity.getString(R.string.sign_price_symbol), price);
            subtotalText.setText(amount);
            return totalDue;
        }

        /**
         * Clicks from the cancel button, the invoice row, the phone link, the complaints link and
         * the service info header all end here. Each branch falls through to the single tracking
         * call at the end, except the early return for a missing response.
         */
        @SensorsDataInstrumented
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.cancelBtn) {
                if (mDeliverOrder != null) {
                    Log.e("tag", "");
                }
                if (mOrderResponse == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                // The cancel screen gets the order number and the delivery flag, and it is
                // launched with the cancel request code, so its result goes back to the hosting
                // activity.
                Intent intent = new Intent(mActivity, CancelOrderActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("cancel_order_number", mOrderResponse.getOrderView().getOrderNumber());
                bundle.putBoolean("cancel_order_delivery", mIsDelivery);
                intent.putExtras(bundle);
                mActivity.launchActivityWithTopBottomAnimation(intent, AppCoreConstants.CANCEL_ORDER_REQUEST_CODE);
                trackClickOnCancelOrder();
            } else if (view.getId() == R.id.invoice_layout) {
                if (mIsInvoiceRequested) {
                    AppDialogUtils.showAlertDialogWithView(R.layout.dialog_invoice_request_in_progress,
                            mActivity, new int[]{R.id.invoice_in_progress_ok},
                            new AppDialogUtils.AlertDialogWithViewClickListener() {
                                @Override
                                public void onClick(AlertDialog dialog, View view) {
                                    dialog.dismiss();
                                }
                            });
                } else {
                    // The invoice request gets the order id recorded by bindView, the creation
                    // time as "yyyy/MM/dd HH:mm" and the total value formatted with the currency
                    // label. Its result comes back under the invoice request code.
                    Intent intent = new Intent(mActivity, InvoiceRequestActivity.class);
                    intent.putExtra("ORDER_ID", mOrderID);
                    Date time = getCreationDate();
                    if (time != null) {
                        String value = DateUtils.formatDate(time, "yyyy/MM/dd HH:mm");
                        intent.putExtra("ORDER_TIME", value);
                    }
                    if (mOrderResponse != null) {

                        String amount = PriceUtil.numberFormat(String.valueOf(mOrderResponse.getTotalValue()));
                        intent.putExtra("ORDER_AMT", mActivity.getString(R.string.price_with_yuan, amount));
                    }
                    mActivity.launchActivityWithAnimation(intent, OrderDeliveryConfirmActivity.INVOICE_REQ_CODE);
                }
            } else if (view.getId() == R.id.tv_phone) {
                // Dashes are stripped before dialing, so "12-34" dials "1234".
                AppCoreUtils.makeCall((phoneText.getText().toString()).replace("-", ""));


            } else if (view.getId() == R.id.complaints_and_suggestions_Btn) {
                Intent intent = new Intent(mActivity, ScanWebViewActivity.class);
                intent.putExtra("title", mActivity.getString(R.string.complaints_and_suggestions));
                String url = (String) ServerConfig.getSharedInstance().getValueForKey(CONFIG_FEEDBACK_URL);
                CustomerProfile mCustomerProfile = ((CustomerModule) ModuleManager.getModule("Customer")).getCurrentProfile();


                // The member id of the current profile and the OS name are added as query
                // parameters to the feedback URL from the server config.
                url += "?member_no=" + mCustomerProfile.getMeedyId() + "&os=" + "Android";

                intent.putExtra("url", url);
                mActivity.startActivity(intent);

            } else if (view.getId() == R.id.tv_card_header_info) {
                Intent intent = new Intent(mActivity, ScanWebViewActivity.class);
                intent.putExtra("title", mActivity.getString(R.string.service_info));
                String foodMenuBeverageUrl = (String) ServerConfig.getSharedInstance().getValueForKey(CONFIG_FOOD_MENU);
                intent.putExtra("url", foodMenuBeverageUrl);
                mActivity.startActivity(intent);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }

    /**
     * This holder is the status header. It shows a step indicator with one step per delivery
     * state, the countdown, the hasten button, and the assess and order-again buttons.
     */
    class OrderStatusItemViewHolder extends OrderReceiptListItemViewHolder
            implements View.OnClickListener {
        private ImageView payIcon;
        private ImageView deliveringIcon;
        private ImageView preparingIcon;
        private ImageView acceptIcon;
        private ImageView completedIcon;

        private View lineAccepted;
        private View linePreparing;
        private View lineDelivering;

        private McDTextView statusMessageText;
        private McDTextView statusCountText;
        private McDTextView deliveryExpectText;
        private McDTextView largeOrderText;
        private McDTextView hastenOrderBtn;
        private McDTextView orderBookingText;
        private McDTextView pickupAssessBtn;
        private McDTextView pickupOrderAgainBtn;

        private LinearLayout layoutStatusCount;
        private LinearLayout layoutOrderStatus;
        private LinearLayout layoutCancelOrder;
        private LinearLayout layoutCancelOrderPending;
        private LinearLayout llAssess;
        private LinearLayout layoutOrderStatusDisplay;

        public OrderStatusItemViewHolder(View itemView) {
            super(itemView);

            acceptIcon = itemView.findViewById(R.id.order_status_accept);
            preparingIcon = itemView.findViewById(R.id.order_status_preparing);
            deliveringIcon = itemView.findViewById(R.id.order_status_delivering);
            completedIcon = itemView.findViewById(R.id.order_status_completed);

            lineAccepted = itemView.findViewById(R.id.order_line_accepted);
            linePreparing = itemView.findViewById(R.id.order_line_preparing);
            lineDelivering = itemView.findViewById(R.id.order_line_delivering);

            statusMessageText = itemView.findViewById(R.id.delivery_status_message);
            statusCountText = itemView.findViewById(R.id.delivery_status_count);
            deliveryExpectText = itemView.findViewById(R.id.delivery_expect);
            largeOrderText = itemView.findViewById(R.id.delivery_large_order);
            hastenOrderBtn = itemView.findViewById(R.id.delivery_hasten_order);
            hastenOrderBtn.setOnClickListener(this);
            layoutStatusCount = itemView.findViewById(R.id.layout_status_count);
            orderBookingText = itemView.findViewById(R.id.order_booking);
            layoutOrderStatus = itemView.findViewById(R.id.layout_order_status);
            layoutCancelOrder = itemView.findViewById(R.id.layout_cancel_order);
            layoutCancelOrderPending = itemView.findViewById(R.id.layout_cancel_order_pending);
            pickupAssessBtn = itemView.findViewById(R.id.pickup_assess);
            pickupAssessBtn.setOnClickListener(this);
            pickupOrderAgainBtn = itemView.findViewById(R.id.pickup_order_again);
            pickupOrderAgainBtn.setOnClickListener(this);

            llAssess = itemView.findViewById(R.id.ll_assess);
            layoutOrderStatusDisplay = itemView.findViewById(R.id.layout_order_status_display);
            payIcon = itemView.findViewById(R.id.order_status_pay);
        }

        /**
         * Status codes 0 to 6 select the header layout. At status 1, 2 or 3 the current step gets
         * the focused icon and a coloured line, and the earlier steps get the highlighted icon.
         * Status 4 highlights every step and hides the countdown. Statuses 5 and 6 show the
         * cancelled or cancel-pending layouts and stop the timer.
         */
        void bindView() {

            deliveryExpectText.setText(String.format(mActivity.getString(R.string.delivery_expected), setDeliveryTime()));
            if (!isNormalOrder) {
                orderBookingText.setVisibility(View.VISIBLE);
            }

            if (hasLargeOrder) {
                largeOrderText.setVisibility(View.VISIBLE);
                // For large orders the label is hidden on status 5 and shown otherwise.
                largeOrderText.setVisibility(mStatus == 5 ? View.GONE : View.VISIBLE);
            }

            if (mStatus == 0) {
                statusMessageText.setText(mActivity.getString(R.string.cn_waiting_order));

            } else if (mStatus == 1) {
                setStatusHighlight(acceptIcon, lineAccepted);
                payIcon.setImageResource(R.drawable.status_highlighted);
                statusMessageText.setText(mActivity.getString(R.string.cn_order_received_msg));

            } else if (mStatus == 2) {
                acceptIcon.setImageResource(R.drawable.status_highlighted);
                payIcon.setImageResource(R.drawable.status_highlighted);
                setStatusHighlight(preparingIcon, linePreparing);
                statusMessageText.setText(mActivity.getString(R.string.cn_order_delivering_msg));

            } else if (mStatus == 3) {
                payIcon.setImageResource(R.drawable.status_highlighted);
                acceptIcon.setImageResource(R.drawable.status_highlighted);
                preparingIcon.setImageResource(R.drawable.status_highlighted);

                setStatusHighlight(deliveringIcon, lineDelivering);
                statusCountText.setVisibility(View.VISIBLE);
                statusMessageText.setText(mActivity.getString(R.string.cn_order_waiting));
                statusMessageText.setCompoundDrawables(null, null, null, null);
            } else if (mStatus == 4) {
                payIcon.setImageResource(R.drawable.status_highlighted);
                acceptIcon.setImageResource(R.drawable.status_highlighted);
                preparingIcon.setImageResource(R.drawable.status_highlighted);
                deliveringIcon.setImageResource(R.drawable.status_highlighted);

                statusCountText.setVisibility(View.GONE);
                completedIcon.setImageResource(R.drawable.status_highlighted);

                statusMessageText.setCompoundDrawables(null, null, null, null);
                layoutStatusCount.setVisibility(View.GONE);
                hastenOrderBtn.setVisibility(View.GONE);
                statusMessageText.setText(mActivity.getString(R.string.order_completed));
                pickupAssessBtn.setVisibility(View.VISIBLE);
            } else if (mStatus == 5) {
                layoutStatusCount.setVisibility(View.GONE);
                statusMessageText.setVisibility(View.GONE);
                layoutCancelOrder.setVisibility(View.VISIBLE);

                cancelTimeCount();
            } else if (mStatus == 6) {
                cancelTimeCount();
            }

            // These visibility rules run for every status. Status 5 hides the step display,
            // statuses 4 and 5 show the assess and order-again area, and status 6 swaps the status
            // layout for the cancel-pending layout.
            layoutOrderStatusDisplay.setVisibility(mStatus == 5 ? View.GONE : View.VISIBLE);
            llAssess.setVisibility(((mStatus == 5 || mStatus == 4) ? View.VISIBLE : View.GONE));
            pickupOrderAgainBtn.setVisibility(((mStatus == 5 || mStatus == 4) ? View.VISIBLE : View.GONE));
            layoutOrderStatus.setVisibility(mStatus == 6 ? View.GONE : View.VISIBLE);
            layoutCancelOrderPending.setVisibility(mStatus == 6 ? View.VISIBLE : View.GONE);

            // The countdown runs only at status 3. With no time left it shows 0:00 and updates the
            // hasten button straight away. Otherwise it starts one timer, and mTimerStarted keeps
            // later rebinds from starting another.
            if (mStatus > 2 && mStatus < 4) {
                if (duration <= 0) { //default text for duration as 0:00
                    statusCountText.setText(mActivity.getString(R.string.count_down_time, 0, 0));
                    updateHastenButton();
                } else if (!mTimerStarted) {
                    mTimerStarted = true;
                    startCountDown(duration);
                    mTimer.start();
                }
            }

        }

        /**
         * The current step gets the focused drawable and a coloured line. Earlier steps are set to
         * the highlighted drawable directly in bindView.
         */
        private void setStatusHighlight(ImageView acceptIcon, View lineAccepted) {
            acceptIcon.setImageResource(R.drawable.status_focused);
            lineAccepted.setBackgroundColor(Color.parseColor("#ffc836"));
        }

        /**
         * This builds the timer but does not start it; bindView calls start right after. It ticks
         * once per second and writes the remaining time as minutes and seconds.
         */
        private void startCountDown(long duration) {


            mTimer = new CountDownTimer(duration, 1000) {

                public void onTick(long millisUntilFinished) {
                    // For example, 125500 ms left gives 125 seconds, which is 2 minutes and 5
                    // seconds.
                    int mTimeLeft = (int) (millisUntilFinished / 1000);
                    int minutes = mTimeLeft / 60;
                    int seconds = mTimeLeft % 60;
                    statusCountText.setText(mActivity.getString(R.string.count_down_time, minutes, seconds));
                }

                public void onFinish() {
                    statusCountText.setText(mActivity.getString(R.string.count_down_time, 0, 0));
                    updateHastenButton();
                }
            };
        }

        /**
         * The button is always shown. It stays disabled and grey while the time since the last
         * hasten is at most 600000 ms. Past that, or if the order was never hastened, it is
         * enabled and yellow.
         */
        private void updateHastenButton() {
            hastenOrderBtn.setVisibility(View.VISIBLE);
            if (mHastened != null) {
                long diff = DeliveryHelper.getOrderHastenedTime(mHastened);
                if (diff > HASTEN_DURATION) {
                    hastenOrderBtn.setClickable(true);
                    hastenOrderBtn.setTextColor(ContextCompat.getColor(McDonalds.getContext(), R.color.text_color_black));
                    hastenOrderBtn.setBackgroundResource(R.drawable.bg_yellow_round_radius_5);
                } else {
                    hastenOrderBtn.setClickable(false);
                    hastenOrderBtn.setTextColor(ContextCompat.getColor(McDonalds.getContext(), R.color.mcd_white));
                    hastenOrderBtn.setBackgroundResource(R.drawable.bg_grey_round_radius_5);
                }
            } else {
                hastenOrderBtn.setClickable(true);
                hastenOrderBtn.setTextColor(ContextCompat.getColor(McDonalds.getContext(), R.color.text_color_black));
                hastenOrderBtn.setBackgroundResource(R.drawable.bg_yellow_round_radius_5);
            }
        }

        @SensorsDataInstrumented
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.pickup_assess) {
                if (mOrderResponse == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }

                // The survey URL is built from the store id, the order date and the order id
                // recorded when the bottom row was bound.
                String url = SurveyH5Fragment.setArgument(mOrderResponse.getOrderView().getStoreID(), mOrderResponse.getOrderView().getOrderDate(), true, mOrderID);
                mActivity.launchNativeActivity(url, AppCoreConstants.NativeType.OTHER);
                AnalyticsHelper.getAnalyticsHelper().trackEventForJICE("mlsddxq_qpj");
            } else if (view.getId() == R.id.pickup_order_again) {
                clearCartAndOrderAgain();
            } else if (view.getId() == R.id.delivery_hasten_order) {
                // Hastening needs the display order number, so without it the click is only
                // tracked.
                if (mOrderResponse == null || TextUtils.isEmpty(mOrderResponse.getDisplayOrderNumber())) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                AppDialogUtils.startActivityIndicator(mActivity, "get Hasten order");
                DeliveryModule module = (DeliveryModule) ModuleManager.getModule("Delivery");
                module.getDeliveryHastenOrder(mOrderResponse.getDisplayOrderNumber(),
                        new AsyncListener<String>() {
                            @Override
                            public void onResponse(String response, AsyncToken token,
                                                   AsyncException exception) {
                                AppDialogUtils.stopActivityIndicator();
                                String title;
                                String message;
                                if (exception != null) {
                                    title = mActivity.getString(R.string.delivery_hasten_order_failed);
                                    message = exception.getLocalizedMessage();
                                } else {
                                    title = mActivity.getString(R.string.delivery_hasten_order_title);
                                    message = mActivity.getString(R.string.delivery_hasten_order_content);
                                }
                                // Both outcomes show the same dialog. When it is dismissed, the
                                // fragment fetches the delivery status again, which requires the
                                // fragment constructor to have set oldFragment.
                                showHastenOrderPop(title, message);

                            }
                        });

            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }

    /**
     * This cancels a running timer and clears mTimerStarted, so a later status-3 bind can start a
     * new countdown.
     */
    public void cancelTimeCount() {
        if (mTimer != null) {
            mTimerStarted = false;
            mTimer.cancel();
        }
    }

    /**
     * This only stores the status, the remaining duration and the last hasten time. The header
     * changes on its next bind.
     */
    public void setStatus(DeliveryStatusResponse deliveryStatusResponse) {
        mStatus = deliveryStatusResponse.getStatus();
        duration = DeliveryHelper.getOrderInCacheTime(deliveryStatusResponse.getTimestamp());
        mHastened = deliveryStatusResponse.getLastHastenedUTC();
    }

    public void showHastenOrderPop(String title, String content) {
        LayoutInflater factory = mActivity.getLayoutInflater();
        View view = factory.inflate(R.layout.dialog_sign, null, false);
        AppDialogUtils.showHastenOrderDialog(mActivity, view, R.drawable.alert_2, title, content, mActivity.getString(R.string.location_allow_ok),
                new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v) {
                        AppDialogUtils.hideAlertDialog();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                }, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        oldFragment.fetchDeliveryStatus();
                    }
                });

    }

    /**
     * This only sets the flag. The invoice label and click behaviour change on the next bind of
     * the bottom row.
     */
    public void setInvoiceStatusInProgress() {
        mIsInvoiceRequested = true;
    }

    /**
     * This sends one analytics event per product view of the response. Each event carries the
     * order number, the status label and the product's unit price and quantity, plus a name looked
     * up in mItemsList. It stops early if there is no order view or product list.
     */
    private void trackClickOnCancelOrder() {
        String status = getStatusForTracking(mStatus);
        if (mOrderResponse == null || mOrderResponse.getOrderView() == null) {
            return;
        }

        String orderNumber = mOrderResponse.getOrderView().getOrderNumber();
        List<ProductView> productViews = mOrderResponse.getOrderView().getProducts();
        if (productViews == null) {
            return;
        }

        for (ProductView productView : productViews) {
            if (productView == null) {
                continue;
            }
            HashMap keyMap = new HashMap<>();
            keyMap.put("EVENT_NAME", "mlsddxq_qxdd");

            String productName = "";
            if (mItemsList != null) {
                // The item codes are strings and the view codes are numbers, so matching goes
                // through String.valueOf. "101" matches 101, but "0101" does not. With no break,
                // the last matching item's name is used, and with no match the name is empty.
                for (Object item : mItemsList) {
                    if (item == null || !(item instanceof OrderProduct)) {
                        continue;
                    }

                    OrderProduct p = (OrderProduct) item;
                    if (p.getProductCode() == null || productView.getProductCode() == null) {
                        continue;
                    }

                    if (p.getProductCode().equals(String.valueOf(productView.getProductCode()))) {
                        productName = p.getDisplayName();
                    }
                }
            }
            keyMap.put("spmc", productName);
            keyMap.put("spje", productView.getUnitPrice());
            keyMap.put("spsl", productView.getQuantity());
            keyMap.put("ddzt", status);
            keyMap.put("id", orderNumber);

            AnalyticsArgs args = new AnalyticsArgs.ArgBuilder()
                    .setJice(keyMap)
                    .build();

            Analytics.track(AnalyticType.Event, args);
        }
    }

    /**
     * This maps statuses 0 to 4 to tracking labels. Any other status, or a missing activity, gives
     * an empty string.
     */
    private String getStatusForTracking(int status) {
        String orderStatus = "";
        if (mActivity == null) {
            return orderStatus;
        }

        switch (status) {
            case 0:
                orderStatus = mActivity.getString(R.string.order_status_new_track);
                break;

            case 1:
                orderStatus = mActivity.getString(R.string.order_status_received_track);
                break;

            case 2:
                orderStatus = mActivity.getString(R.string.order_status_in_progress_track);
                break;

            case 3:
                orderStatus = mActivity.getString(R.string.order_status_delivery_in_progress_track);
                break;

            case 4:
                orderStatus = mActivity.getString(R.string.order_status_delivered_track);
                break;

            default:
                break;

        }
        return orderStatus;
    }

    /**
     * Status 4 is the completed state. It decides the invoice labels, the arrow and the click
     * handling.
     */
    private boolean isComplete() {
        return mStatus == 4;
    }


    /* ID合理场景 */
    private boolean isOrderIdValid(String id) {
        // A null or empty id is invalid.
        return !(null == id || id.isEmpty());
    }

    /* 时间合理场景 */
    private Date getCreationDate() {
        // This returns the creation calendar's time, which only the fragment constructor sets.
        return mCreationDate.getTime();
    }

    /**
     * The calendar starts from now, and every field from year down to millisecond is overwritten,
     * which gives a fixed cutoff at midnight. A date counts as valid only if it is non-null and
     * strictly after that cutoff.
     */
    private boolean isDateValid(Date mDate) {
        Calendar mCal = Calendar.getInstance();
        mCal.set(Calendar.YEAR, 2018);
        mCal.set(Calendar.MONTH, Calendar.JUNE);
        mCal.set(Calendar.DAY_OF_MONTH, 06);
        mCal.set(Calendar.HOUR_OF_DAY, 00);
        mCal.set(Calendar.MINUTE, 00);
        mCal.set(Calendar.SECOND, 00);
        mCal.set(Calendar.MILLISECOND, 00);

        return !(null == mDate || !mDate.after(mCal.getTime()));
    }

    /* 交易金额合理场景 */
    private boolean isAmtValid(OrderResponse resp) {
        // The total value has to be strictly positive. Zero or a missing response is invalid.
        return !(null == resp || resp.getTotalValue() <= 0.0);
    }

    /**
     * This maps the delivery order's payment mode to a label. The wallet mode also sets
     * isPaymentByWebank. A zero-priced order overrides any label with "-". Without a delivery
     * order the label is an empty string.
     */
    private String getPayMethodMod() {
        String payType = "";
        if (null != mCustomerDeliveryOrder) {
            PaymentMethod.PaymentMode paymentTypeM = mCustomerDeliveryOrder.getPaymentMode();
            if (null != paymentTypeM) {
                if (paymentTypeM.equals(PaymentMethod.PaymentMode.ThirdPart)) {
                    payType = mAppContext.getString(R.string.alipay);
                } else if (paymentTypeM.equals(PaymentMethod.PaymentMode.Cash)) {
                    payType = mAppContext.getString(R.string.use_cash);
                } else if (paymentTypeM.equals(PaymentMethod.PaymentMode.WeChat)) {
                    payType = mAppContext.getString(R.string.use_wechat);
                } else if (paymentTypeM.equals(PaymentMethod.PaymentMode.WeBank)) {
                    payType = mActivity.getString(R.string.use_mc_wallet);
                    isPaymentByWebank = true;
                }
            }
            CustomerOrder order = mCustomerDeliveryOrder.getCustomerOrder();
            if (order != null && order.getOrderPrice() != null && order.getOrderPrice() == CustomerOrder.OrderPrice.ZERO) {
                payType = "-";
            }
        }
        return payType;
    }

    /**
     * The analytics event carries the banner link as its name.
     */
    private void trackClickOnBanner(String bannerName) {

        HashMap keyMap = new HashMap<>();
        keyMap.put("EVENT_NAME", "mlsddxq_banner");
        keyMap.put("bannername", bannerName);

        AnalyticsArgs args = new AnalyticsArgs.ArgBuilder()
                .setJice(keyMap)
                .build();

        Analytics.track(AnalyticType.Event, args);
    }

    /**
     * This is the shared setup for the constructors that call it. The delivery flag picks which
     * branch the customer row takes and decides whether the rebuild path adds the fee row.
     */
    private void initializeWithParams(McDBaseActivity activity,
                                      ItemListener listener, boolean isDelivery) {
        mActivity = activity;
        mIsDelivery = isDelivery;
        mItemListener = listener;
    }

    /**
     * This reorders into the current order held by OrderingManager. Despite the name, nothing here
     * clears the cart.
     */
    public void clearCartAndOrderAgain() {
        Order order = OrderingManager.getInstance().getCurrentOrder();
        performOrderAgain(order);
    }

    /**
     * This always resolves the store through the delivery address path. The indicator is stopped
     * before the result is checked. Only a store with no error updates the current order and the
     * selected address, and then goes on to the product checks.
     */
    private void performOrderAgain(final Order order) {
        AppDialogUtils.startActivityIndicator(mActivity, "");

        changeStore(order, true, new ChangeStoreListener() {
            @Override
            public void onStoreChanged(Store store, CustomerAddress address, AsyncException exception) {
                AppDialogUtils.stopAllActivityIndicators();
                if (exception == null && store != null) {
                    OrderHelper.setCurrentOrder(store, address, new Date(), mActivity, false);
                    OrderHelper.setSelectedDeliveryAddress(address);
                    checkAddProducts(order, store, true);
                }
            }
        });
    }

    /**
     * This checks the previous delivery order's products against the new store. A product dropped
     * by the daypart filter is a menu issue, and one dropped by the pick-up-or-delivery filter or
     * the outage filter is unavailable. Products are added, skipping inactive promos, only when
     * both checks pass. For example, 3 products with one outside the current daypart give sizes 3
     * and 2, so the wrong-daypart dialog shows and nothing is added.
     */
    private void checkAddProducts(Order order, Store store, boolean isDelivery) {
        List<OrderProduct> products = (List) mDeliverOrder.getProducts();

        int productSize = products.size();
        boolean hasMenuIssue = productSize != filterDaypart(products, store, isDelivery).size();
        int podSize = filterPod(products).size();
        int outageSize = filterOutageProducts(products, store).size();
        boolean hasProductNotAvailable = productSize != podSize || productSize != outageSize;

        if (!hasProductNotAvailable && !hasMenuIssue) {
            for (OrderProduct product : products) {
                if (product instanceof PromoProduct && !((PromoProduct) product).isActivated()) {
                    continue;
                }
                order.addProduct(product);
            }
            ((OrderDeliveryConfirmActivity) mActivity).canOrderAgain(true);
        }

        // The dialogs are checked in this order: daypart, then availability, then whether the
        // store is open. The order screen opens only when the products pass, the store is open and
        // the advanced-delivery offset check is false.
        if (hasMenuIssue) {
            showOrderAgainWrongDaypart();
        } else if (hasProductNotAvailable) {
            showOrderAgainInvalid();
        } else if (store.isStoreOpen() && !OrderHelper.advancedDeliveryOffset(store)) {
            if (mActivity != null) {
                Intent intent = new Intent(mActivity, OrderActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("delivery_or_pickup",
                        isDelivery ? AppCoreConstants.OrderType.DELIVERY : AppCoreConstants.OrderType.PICK_UP);
                mActivity.launchActivityWithAnimation(intent);
            }
        } else {
            showOrderStoreNotOpen();
        }
    }

    /**
     * Both buttons of this dialog only close it.
     */
    public void showOrderAgainInvalid() {
        LayoutInflater factory = mActivity.getLayoutInflater();
        View v = factory.inflate(R.layout.dialog_standard_twobutton, null, false);
        AppDialogUtils.showStandardTwoBtnDialog(mActivity, v, true,
                mActivity.getString(R.string.order_again_invalid_label),
                mActivity.getString(R.string.location_iknow),
                mActivity.getString(R.string.cancel),
                new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v) {
                        AppDialogUtils.hideAlertDialog();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                },
                new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v) {
                        AppDialogUtils.hideAlertDialog();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
    }

    /**
     * This is the same two-button dialog as above, with the wrong-daypart message.
     */
    public void showOrderAgainWrongDaypart() {
        LayoutInflater factory = mActivity.getLayoutInflater();
        View v = factory.inflate(R.layout.dialog_standard_twobutton, null, false);
        AppDialogUtils.showStandardTwoBtnDialog(mActivity, v, true,
                mActivity.getString(R.string.order_again_wrong_daypart_label),
                mActivity.getString(R.string.location_iknow),
                mActivity.getString(R.string.cancel),
                new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v) {
                        AppDialogUtils.hideAlertDialog();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                },
                new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v) {
                        AppDialogUtils.hideAlertDialog();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
    }

    /**
     * This single-button dialog says the store is closed, and its button only closes it.
     */
    public void showOrderStoreNotOpen() {
        LayoutInflater factory = mActivity.getLayoutInflater();
        View view = factory.inflate(R.layout.dialog_sign, null, false);
        AppDialogUtils.showDialog(mActivity, view,
                R.drawable.popup1,
                mActivity.getString(R.string.delivery_store_closed_label),
                null,
                mActivity.getString(R.string.location_iknow), new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v) {
                        AppDialogUtils.hideAlertDialog();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
    }

    /**
     * For each product, this fills a blank Product with store-specific data using its numeric
     * code, and keeps the product if its menu type list includes the store's current menu type. A
     * product whose list is null is kept.
     */
    private List<OrderProduct> filterDaypart(List<OrderProduct> products, Store store, boolean isDelivery) {
        OrderingModule mOrderingModule = (OrderingModule) ModuleManager.getModule("Ordering");
        List<OrderProduct> items = new ArrayList<>();
        int curDp;
        curDp = store.getCurrentMenuTypeID(isDelivery);
        for (OrderProduct orderProduct : products) {
            Product details = new Product();
            details.setExternalId(Integer.parseInt(orderProduct.getProductCode()));
            mOrderingModule.populateProductWithStoreSpecificData(details);
            List<Integer> mMenuDayParts = details.getExtendedMenuTypeIDs();

            if (mMenuDayParts != null && !mMenuDayParts.contains(curDp)) {
                continue;
            }
            items.add(orderProduct);
        }
        return items;
    }

    private List<OrderProduct> filterPod(List<OrderProduct> products) {
        OrderingModule mOrderingModule = (OrderingModule) ModuleManager.getModule("Ordering");
        List<OrderProduct> items = new ArrayList<>();

        // The channel name comes from the current order's delivery flag, not from the isDelivery
        // argument used elsewhere.
        String curPodName = OrderingManager.getInstance().getCurrentOrder().isDelivery()
                ? "Delivery" : "Pickup";
        for (OrderProduct orderProduct : products) {
            Product details = new Product();
            details.setExternalId(Integer.parseInt(orderProduct.getProductCode()));
            mOrderingModule.populateProductWithStoreSpecificData(details);
            if (details.getPODs().contains(curPodName)) {
                items.add(orderProduct);
            }
        }
        return items;
    }

    /**
     * Outage codes are parsed to integers and compared with the parsed product codes, so "0101"
     * and "101" count as the same product. A store with no outage list keeps every product.
     */
    private List<OrderProduct> filterOutageProducts(List<OrderProduct> products, Store store) {
        List<Integer> mOutageList = new ArrayList<>();

        if (store != null && store.getOutageProducts() != null) {
            for (String outageProduct : store.getOutageProducts()) {
                mOutageList.add(Integer.parseInt(outageProduct));
            }
        }
        List<OrderProduct> items = new ArrayList<>();
        for (OrderProduct orderProduct : products) {
            if (!mOutageList.contains(Integer.parseInt(orderProduct.getProductCode()))) {
                items.add(orderProduct);
            }
        }
        return items;
    }

    /**
     * Delivery orders go from the address to a matching saved address, then to a store, then
     * through the catalog update. Pickup orders look up their store by id. Every failure reaches
     * the listener with a null store and a non-null exception.
     */
    private void changeStore(Order order, boolean isDelivery, final ChangeStoreListener listener) {
        if (isDelivery) {
            CustomerAddress customerAddress = order.getDeliveryAddress();
            if (customerAddress != null && customerAddress.getAddressElements() != null) {
                matchAddress(customerAddress, new AsyncListener<CustomerAddress>() {
                    @Override
                    public void onResponse(CustomerAddress object, AsyncToken token, AsyncException exception) {
                        final CustomerAddress address = object;
                        if (address != null) {
                            DeliveryHelper.addressToStore(address, new AsyncListener<Store>() {
                                @Override
                                public void onResponse(Store store, AsyncToken token, AsyncException exception) {
                                    updateCatalogWithStore(store, exception, address, listener);
                                }
                            });
                        } else {
                            listener.onStoreChanged(null, null, new AsyncException());
                        }
                    }
                });
            } else {
                listener.onStoreChanged(null, null, new AsyncException());
            }
        } else {
            OrderingModule module = (OrderingModule) ModuleManager.getModule("Ordering");
            module.getStoreFromList(Collections.singletonList(order.getStoreId()), new AsyncListener<Store>() {
                @Override
                public void onResponse(Store store, AsyncToken token, AsyncException exception) {
                    updateCatalogWithStore(store, exception, null, listener);
                }
            });
        }
    }

    /**
     * The listener is called only after the store catalog has been updated. It gets the catalog
     * call's own exception, so a catalog failure still passes the store.
     */
    private void updateCatalogWithStore(final Store store, AsyncException exception,
                                        final CustomerAddress address, final ChangeStoreListener listener) {
        if (exception == null && store != null) {
            mActivity.updateStoreCatalog(store, mActivity, new AsyncListener<String>() {
                @Override
                public void onResponse(String catalog, AsyncToken token, AsyncException exception) {
                    listener.onStoreChanged(store, address, exception);
                }
            });
        } else {
            listener.onStoreChanged(null, null, new AsyncException());
        }
    }

    /**
     * This takes the first value alias of each city, street, house number, latitude and longitude
     * element into the address fields. Then it loads the saved addresses and returns the first one
     * whose five values all match. If nothing matches, the result is null without an exception. A
     * failed load returns an exception.
     */
    private void matchAddress(CustomerAddress customerAddress, final AsyncListener<CustomerAddress> listener) {
        for (AddressElement ae : customerAddress.getAddressElements()) {
            if (ae.getAddressElementType() == AddressElementType.City) {
                city = ae.getValue().get(0).getAlias();
            } else if (ae.getAddressElementType() == AddressElementType.Street) {
                street = ae.getValue().get(0).getAlias();
            } else if (ae.getAddressElementType() == AddressElementType.HouseNumber) {
                houseNum = ae.getValue().get(0).getAlias();
            } else if (ae.getAddressElementType() == AddressElementType.Latitude) {
                latStr = ae.getValue().get(0).getAlias();
            } else if (ae.getAddressElementType() == AddressElementType.Longitude) {
                longStr = ae.getValue().get(0).getAlias();
            }
        }

        AccountHelper.getAddress(new AsyncListener<List<CustomerAddress>>() {
            @Override
            public void onResponse(List<CustomerAddress> addressList, AsyncToken token, AsyncException exception) {
                if (exception == null && addressList != null) {
                    CustomerAddress address = null;
                    for (CustomerAddress custAddress : addressList) {
                        if (matchValues(custAddress.getAddressElementValue(AddressElementType.City), city) &&
                                matchValues(custAddress.getAddressElementValue(AddressElementType.Latitude), latStr) &&
                                matchValues(custAddress.getAddressElementValue(AddressElementType.Longitude), longStr) &&
                                matchValues(custAddress.getAddressElementValue(AddressElementType.Street), street) &&
                                matchValues(custAddress.getAddressElementValue(AddressElementType.HouseNumber), houseNum)) {
                            address = custAddress;
                            break;
                        }
                    }
                    listener.onResponse(address, null, null);
                } else {
                    listener.onResponse(null, null, new AsyncException());
                }
            }
        });
    }

    /**
     * Two strings match when they are equal, or when both are null.
     */
    private boolean matchValues(String val1, String val2) {
        return (val1 != null && val2 != null && val1.equals(val2))
                || (val1 == null && val2 == null);
    }

    /**
     * This is the callback for changeStore. Success means a null exception and a non-null store.
     */
    private interface ChangeStoreListener {
        void onStoreChanged(Store store, CustomerAddress address, AsyncException exception);
    }

}
