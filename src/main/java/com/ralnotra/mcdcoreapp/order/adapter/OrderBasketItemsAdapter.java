/*
 * Builds the rows of a basket screen. It is a RecyclerView adapter that flattens an Order into one
 * list of promotions, offers and products, and places that list between a store header row and two
 * trailing rows: a subtotal and a hidden clear-all row. addOrders fills mItemsList, and
 * getItemCount and getItemViewType map each adapter position onto that list with a one-row offset.
 * onCreateViewHolder and onBindViewHolder then pick one of five holder classes by type. A
 * basket-wide error or warning, per-product error codes and restriction maps come in through
 * setters and are read when rows are created or bound, so callers set them before a refresh. Taps
 * and long presses go to a ProductItemListener, and store and product taps are also sent to
 * analytics.
 */
package com.ralnotra.mcdcoreapp.order.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.util.AccessibilityUtil;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.config.ServerConfig;
import com.ralnotra.mcdcoreapp.offer.util.DealHelper;
import com.ralnotra.mcdcoreapp.offer.util.PromotionHelper;
import com.ralnotra.mcdcoreapp.order.model.CostExclusiveOrderProduct;
import com.ralnotra.mcdcoreapp.order.util.BagFeeUtils;
import com.ralnotra.mcdcoreapp.order.util.OrderDonationHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.mcdcoreapp.order.util.ProductHelper;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.modules.models.OfferRedemptionType;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.connectors.middleware.MWException;
import com.ralnotra.sdk.modules.models.Offer;
import com.ralnotra.sdk.modules.models.Order;
import com.ralnotra.sdk.modules.models.OrderOffer;
import com.ralnotra.sdk.modules.models.OrderOfferProduct;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.modules.models.OrderPromotion;
import com.ralnotra.sdk.modules.models.PromotionOrderProduct;
import com.ralnotra.sdk.modules.storelocator.MenuTypeCalendarItem;
import com.ralnotra.sdk.services.configuration.Configuration;
import com.ralnotra.sdk.services.data.LocalDataManager;
import com.ralnotra.sdk.utils.ListUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class OrderBasketItemsAdapter extends RecyclerView.Adapter<OrderBasketItemsAdapter.FulfillmentOrderListItemViewHolder>{

    /**
     * Trailing break that getCustomizationsString removes from the customization HTML before it is
     * rendered.
     */
    private static final String HTML_LINE_BREAK = "<br/>";

    /**
     * Character count of HTML_LINE_BREAK ("<br/>" is five characters); the two constants must
     * change together or the substring cut will be off.
     */
    private static final int HTML_LINE_BREAK_LENGTH = 5;

    public static final int GROUP_AND_ORDER_ID = 0;
    public static final int MENU_ID = 1;

    /**
     * View types returned by getItemViewType. OFFER and PROMOTION share one holder class and
     * layout and differ only in how onBindViewHolder binds them.
     */
    private static final int STORE_ITEM_TYPE = 0;
    private static final int PRODUCT_ITEM_TYPE = 1;
    private static final int SUBTOTAL_ITEM_TYPE = 2;
    private static final int CLEAR_ITEM_TYPE = 3;
    private static final int OFFER_ITEM_TYPE = 4;
    private static final int PROMOTION_ITEM_TYPE = 5;


    /**
     * CLEAR_ITEM_POS and OFFER_PROMOTION_POS are both 1, the shift from adapter position to
     * mItemsList index caused by the header at position 0. Counted back from getItemCount,
     * CLEAR_ITEM_POS and SUBTOTAL_ITEM_POS also pick the last and second-last rows.
     */
    private static final int CLEAR_ITEM_POS = 1;
    private static final int OFFER_PROMOTION_POS = 1;
    private static final int SUBTOTAL_ITEM_POS = 2;
    /**
     * Rows that have no entry in mItemsList: the store header, the subtotal and the clear row.
     */
    private static final int ADDITIONAL_SUB_ITEMS = 3;

    /**
     * Display-ordered entries. getItemViewType reads each one as an OrderOffer, an OrderPromotion
     * or, for any other class, a product row that onBindViewHolder casts to
     * CostExclusiveOrderProduct. Every addOrders call rebuilds it from scratch.
     */
    private ArrayList<Object> mItemsList;

    private Context mAppContext;
    /**
     * Passed to OrderHelper.getTaxDisclaimerView each time a subtotal row is created.
     */
    private ViewGroup mParentView;
    /**
     * These header texts are read only when the store holder is constructed, so they must be set
     * before that row is first laid out.
     */
    private String mPickupAddress;
    private String mDeliveryAddress;
    private String mDeliveryText;
    private String mPickUpText;
    private ProductItemListener mProductItemListener;
    //Error in the Basket
    private String mErrorText;
    // Warning in the Basket
    private String mWarningText;

    /**
     * Maps a numeric product code to an error code. SparseIntArray.get returns 0 for codes that
     * have no entry.
     */
    private SparseIntArray mProductErrorsArray;

    /**
     * Maps a product code to a restriction error code. Any non-zero value makes showProductError
     * show a restriction message once the product's own status checks pass. It starts as an empty
     * map so that lookups work before the setter runs.
     */
    private SparseIntArray mOtherRestrictedProduct = new SparseIntArray();

    private SparseIntArray mOtherRestrictedDeal = new SparseIntArray();

    /**
     * Read only in bindStoreInfo, where true hides the header chevron.
     */
    private boolean mFoundationalCheckinError;
    private boolean mIsDealServerError;

    /**
     * Read once per subtotal holder, in its constructor, to show or hide the add-more link.
     */
    private boolean shouldHideAddMore;

    /**
     * Builds the item list at once. The Order must not be null, because addOrders reads its
     * promotions, offers and products.
     */
    public OrderBasketItemsAdapter(Order order, SparseIntArray productErrorsArray, final ViewGroup parentView) {
        mParentView=parentView;

        addOrders(order);
        mProductErrorsArray = productErrorsArray;
        mAppContext = McDonalds.getContext();
    }

    /**
     * Entry order is fixed. Promotions and offers are each added in two passes, first with the
     * helper flag true and then with it false, and products come last. The rows on screen follow
     * this order.
     */
    private void addOrders(final Order order){
        mItemsList = new ArrayList<>();
        List<OrderPromotion> promotionList = order.getPromotions();
        List<OrderOffer> offerList = order.getOffers();

        // ListUtils.isEmpty guards every helper call, so a null or empty list adds nothing.
        if (!ListUtils.isEmpty(promotionList)) {
            PromotionHelper.addPromotionData(mItemsList, promotionList, true);
        }

        if (!ListUtils.isEmpty(offerList)) {
            PromotionHelper.addOfferData(mItemsList, offerList, true);
        }

        if (!ListUtils.isEmpty(promotionList)) {
            PromotionHelper.addPromotionData(mItemsList, promotionList, false);
        }

        if (!ListUtils.isEmpty(offerList)) {
            PromotionHelper.addOfferData(mItemsList, offerList, false);
        }

        if (!ListUtils.isEmpty(order.getProducts())) {
            addAvoidingBagProducts(order.getProducts());
        }
    }

    /**
     * Wraps each product in CostExclusiveOrderProduct. It skips codes that BagFeeUtils marks as
     * bag or no-bag items under the server config, so those never become rows.
     */
    private void addAvoidingBagProducts(final Collection<OrderProduct> products) {
        for (final OrderProduct product : products) {
            if (!BagFeeUtils.isBagNoBagProduct(product.getProductCode(), ServerConfig.getSharedInstance())) {
                CostExclusiveOrderProduct costExclusiveProduct = new CostExclusiveOrderProduct(product);
                mItemsList.add(costExclusiveProduct);
            }
        }
    }

    /**
     * None of these setters notify the adapter. A new value shows only when the affected row is
     * next created or bound.
     */
    public void setStoreAddress(String address){
        this.mPickupAddress = address;
    }
    public void setDeliveryAddress(String address){this.mDeliveryAddress = address;}
    public void setDeliveryText(String deliveryText) {
        this.mDeliveryText = deliveryText;
    }
    public void setPickUpText(String pickUpText) {
        this.mPickUpText = pickUpText;
    }
    public void showError(String errorText){
        mErrorText=errorText;
    }
    public void showWarning(String errorText){
        mWarningText=errorText;
    }

    public void setProductItemListener(ProductItemListener productItemListener){
        this.mProductItemListener = productItemListener;
    }

    /**
     * Replaces the whole item list and redraws every row. It is the only mutator here that
     * notifies observers; the error setters rely on this or on an outside refresh to take effect.
     */
    public void setOrder(Order order){
        addOrders(order);
        notifyDataSetChanged();
    }

    public void setOtherRestrictedProduct(SparseIntArray sparseIntArray) {
        mOtherRestrictedProduct = sparseIntArray;
    }

    public void setOtherRestrictedDeal(SparseIntArray sparseIntArray) {
        this.mOtherRestrictedDeal = sparseIntArray;
    }

    @Override
    public FulfillmentOrderListItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // Stays null for a type outside the switch. getItemViewType returns only the six values
        // handled below.
        FulfillmentOrderListItemViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(McDonalds.getContext());
        View view;

        switch (viewType) {
            case STORE_ITEM_TYPE:
                viewHolder = new StoreInfoViewHolder(inflater.inflate(R.layout.order_list_store_address, viewGroup, false));
                break;

            case PRODUCT_ITEM_TYPE:
                viewHolder = new ProductViewHolder(inflater.inflate(R.layout.item_order_list, viewGroup, false));
                break;

            case SUBTOTAL_ITEM_TYPE:
                view =  inflater.inflate(R.layout.item_total_price, viewGroup, false);
                viewHolder = new SubTotalViewHolder(view);
                // The tax disclaimer is inserted once, when the subtotal holder is created, not on
                // each bind. A recycled subtotal row keeps the disclaimer it got at creation.
                checkAndAddTaxDisclaimerView(view);
                break;

            case CLEAR_ITEM_TYPE:
                viewHolder = new ClearItemsViewHolder(inflater.inflate(R.layout.order_search_cancel_view, viewGroup, false));
                break;
            case OFFER_ITEM_TYPE:
            case PROMOTION_ITEM_TYPE:
                viewHolder = new OfferInfoViewHolder(inflater.inflate(R.layout.item_offer_current_order_list, viewGroup, false));
                break;

        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(FulfillmentOrderListItemViewHolder viewHolder, int position){


        // Dispatches on the holder class. Product rows read mItemsList at position minus 1 to skip
        // the header. The subtotal text is the basket price from OrderingManager, not a sum over
        // this list. A ClearItemsViewHolder has nothing to bind.
        if(viewHolder instanceof ProductViewHolder){
            ((ProductViewHolder)viewHolder).bindProduct((CostExclusiveOrderProduct)mItemsList.get(position - CLEAR_ITEM_POS));
        }else if(viewHolder instanceof SubTotalViewHolder){
            ((SubTotalViewHolder)viewHolder).bindSubTotal(OrderingManager.getInstance().getBasketPrice());
        }else if (viewHolder instanceof OfferInfoViewHolder) {
            // One holder class serves both kinds of card. The entry's runtime class picks
            // bindOffer or bindPromotion, and any other class leaves the holder as it was.
            if (mItemsList.get(position - OFFER_PROMOTION_POS) instanceof OrderOffer) {
                ((OfferInfoViewHolder)viewHolder).bindOffer((OrderOffer) mItemsList.get(position - OFFER_PROMOTION_POS));
            } else if (mItemsList.get(position - OFFER_PROMOTION_POS) instanceof OrderPromotion) {
                ((OfferInfoViewHolder)viewHolder).bindPromotion((OrderPromotion) mItemsList.get(position - OFFER_PROMOTION_POS));
            }
        }else if(viewHolder instanceof StoreInfoViewHolder){
            // Rebinding the header refreshes only the error strip and the order-updated marker.
            // Address, mode text and day part were set when the holder was built.
            View rootView= ((StoreInfoViewHolder)viewHolder).getRootView();
            McDTextView mMcdTxtErrorMessageBasket = (McDTextView) rootView.findViewById(R.id.mcd_error_text);
            View viewErrorLayout = rootView.findViewById(R.id.error_layout);

            // Error text takes precedence over warning text. With neither, both error views are
            // hidden so that a recycled header drops an old message.
            if (!AppCoreUtils.isEmpty(mErrorText)) {
                setErrorInStoreViewHolder(mMcdTxtErrorMessageBasket,viewErrorLayout,mErrorText);
            } else if (!AppCoreUtils.isEmpty(mWarningText)) {
                setErrorInStoreViewHolder(mMcdTxtErrorMessageBasket,viewErrorLayout,mWarningText);
            } else {
                viewErrorLayout.setVisibility(View.GONE);
                mMcdTxtErrorMessageBasket.setVisibility(View.GONE);
            }
            // The marker shows only while OrderHelper reports the pending order as modified.
            rootView.findViewById(R.id.order_updated_view).setVisibility(OrderHelper.isPendingOrderModified() ? View.VISIBLE : View.GONE);
        }

    }

    /**
     * The third parameter carries whichever error or warning text the caller chose. The content
     * description adds the accessibility error word in front so screen readers announce it as an
     * error, and requestFocus moves focus to the message.
     */
    private void setErrorInStoreViewHolder(McDTextView mMcdTxtErrorMessageBasket, View viewErrorLayout, String mWarningText) {
        mMcdTxtErrorMessageBasket.setText(mWarningText);
        mMcdTxtErrorMessageBasket.setContentDescription(mAppContext.getString(R.string.acs_error_string) +" "+ mMcdTxtErrorMessageBasket.getText().toString());
        mMcdTxtErrorMessageBasket.setVisibility(View.VISIBLE);
        viewErrorLayout.setVisibility(View.VISIBLE);
        mMcdTxtErrorMessageBasket.requestFocus();
    }

    @Override
    public int getItemCount() {
        // The list size plus the three fixed rows. For example, 2 entries give 5 rows: header, two
        // entries, subtotal and clear.
        return mItemsList.size() + ADDITIONAL_SUB_ITEMS;
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in this order so that the header and both trailing rows are settled
        // before mItemsList is indexed. With 2 entries and a count of 5, position 3 is 5-2
        // (subtotal) and 4 is 5-1 (clear). Only positions 1 and 2 reach the list, at indexes 0 and
        // 1. An empty list gives a count of 3: header, subtotal and clear.
        int viewType = PRODUCT_ITEM_TYPE;

        // STORE_ITEM_TYPE is 0, so here it serves as the header's position.
        if(position == STORE_ITEM_TYPE) {
            viewType = STORE_ITEM_TYPE;
        } else if(position == (getItemCount() - SUBTOTAL_ITEM_POS)) {
            viewType = SUBTOTAL_ITEM_TYPE;
        } else if(position == (getItemCount() - CLEAR_ITEM_POS)) {
            viewType = CLEAR_ITEM_TYPE;
        } else if (mItemsList.get(position - CLEAR_ITEM_POS) instanceof OrderOffer) {
            viewType = OFFER_ITEM_TYPE;
        } else if (mItemsList.get(position - CLEAR_ITEM_POS) instanceof OrderPromotion) {
            viewType = PROMOTION_ITEM_TYPE;
        }

        return viewType;
    }


    /**
     * Base holder for every row. It holds the per-product error display shared by basket product
     * rows and the product rows inside offer and promotion cards. As an inner class it reads the
     * adapter's error maps and context directly.
     */
    class FulfillmentOrderListItemViewHolder extends RecyclerView.ViewHolder{

        public FulfillmentOrderListItemViewHolder(View itemView) {
            super(itemView);

        }

        /**
         * Shows the error recorded for the product, if any.
         *
         * @return Did Error get applied to the product.
         */
        protected boolean showProductError(OrderProduct product, McDTextView errorText, LinearLayout errorLayout, ImageView errorBackground, ImageView chevronImageView) {

            // With no error map or an empty product code it returns false without touching any
            // view. That is why callers hide the error layout and background before calling.
            if(ListUtils.isEmpty(mProductErrorsArray) || AppCoreUtils.isEmpty(product.getProductCode())){
                return false;
            }

            //There is an error for this product
            int productError = mProductErrorsArray.get(Integer.parseInt(product.getProductCode()));

            String errMessage = "";
            String  acsErroMessage = "";
            // For example, code -1035 produces " [<error title>: -1035]", which is appended only
            // when the configuration says error codes are visible.
            String errorCodeString =  " ["+mAppContext.getString(R.string.alert_error_title)+": "+productError+"]";
            boolean showErrorCodeVisible = Configuration.getSharedInstance().isErrorCodeVisible();
            // The status checks run in a fixed priority and the first match decides the message.
            // An unavailable product therefore never shows out-of-stock or time-restriction text.
            if (product.isUnavailable()) {
                errorLayout.setVisibility(View.VISIBLE);
                errorBackground.setVisibility(View.VISIBLE);
                // Code -1035 gets its own message only for orders that are not delivery. Delivery
                // orders, and any other code, get the generic unavailable text.
                if (!OrderingManager.getInstance().getCurrentOrder().isDelivery() && productError == -1035) {
                    errMessage = mAppContext.getString(R.string.ecp_error_1035);
                } else {
                    errMessage = mAppContext.getString(R.string.order_item_unavailable_msg);
                }

                if(showErrorCodeVisible){
                    errMessage = errMessage + errorCodeString;
                }

                acsErroMessage = getErrorAppendedString(errorText.getText().toString());

                // INVISIBLE rather than GONE, so the chevron keeps its space and the row layout
                // does not shift.
                chevronImageView.setVisibility(View.INVISIBLE);
            } else if (product.isOutOfStock()) {
                errMessage = mAppContext.getString(R.string.ecp_warning_message_1036);
                if(showErrorCodeVisible){
                    errMessage = errMessage + errorCodeString;
                }
                acsErroMessage = getErrorAppendedString(mAppContext.getString(R.string.ecp_warning_message_1036));
                errorLayout.setVisibility(View.VISIBLE);
            } else if (product.hasTimeRestrictions()) {
                errMessage = mAppContext.getString(R.string.item_time_restrictions);
                if(showErrorCodeVisible){
                    errMessage = errMessage + errorCodeString;
                }
                acsErroMessage = getErrorAppendedString(mAppContext.getString(R.string.item_time_restrictions));
                errorLayout.setVisibility(View.VISIBLE);
            } else if (product.timeRestrictionsDoNotCoincide()) {
                errMessage = mAppContext.getString(R.string.item_time_restrictions_mismatch);
                if(showErrorCodeVisible){
                    errMessage = errMessage + errorCodeString;
                }
                acsErroMessage = getErrorAppendedString(mAppContext.getString(R.string.item_time_restrictions_mismatch));
                errorLayout.setVisibility(View.VISIBLE);
                chevronImageView.setVisibility(View.VISIBLE);
            } else if (product.isUnavailableCurrentDayPart()) {
                errMessage = mAppContext.getString(R.string.order_item_unavailable_msg);
                if(showErrorCodeVisible){
                    errMessage = errMessage + errorCodeString;
                }
                acsErroMessage = getErrorAppendedString(mAppContext.getString(R.string.order_item_unavailable_msg));
                errorLayout.setVisibility(View.VISIBLE);
            } else if (mOtherRestrictedProduct.get(Integer.parseInt(product.getProductCode())) != 0) {
                int error = mOtherRestrictedProduct.get(Integer.parseInt(product.getProductCode()));
                // When fromErrorCode returns null, the generic 1000 message is used. The bracketed
                // error code is not appended in this branch.
                MWException mwException = MWException.fromErrorCode(error);

                if (mwException != null) {
                    acsErroMessage = mwException.getLocalizedMessage();
                } else {
                    acsErroMessage = mAppContext.getString(R.string.ecp_error_1000);
                }

                errMessage = acsErroMessage;
                errorLayout.setVisibility(View.VISIBLE);
                chevronImageView.setVisibility(View.VISIBLE);
            } else {
                acsErroMessage = "";
                errMessage = "";
                errorLayout.setVisibility(View.GONE);
                chevronImageView.setVisibility(View.VISIBLE);
            }

            // The result depends only on whether a message was chosen. True tells the caller to
            // keep error styling; false lets it apply normal colours.
            if (!TextUtils.isEmpty(errMessage)) {
                errorText.setText(errMessage);
                errorText.setContentDescription(acsErroMessage);
                errorBackground.setVisibility(View.VISIBLE);
                return true;
            } else {
                errorBackground.setVisibility(View.GONE);
                return false;
            }
        }
    }

    /**
     * Header row showing the fulfilment address, mode text and selected day part, plus the error
     * strip that onBindViewHolder refreshes.
     */
    private class StoreInfoViewHolder extends FulfillmentOrderListItemViewHolder{

        final View rootView;
        McDTextView address;
        McDTextView pickUpText;

        /**
         * bindStoreInfo and setupStoreClick run only here, so the header reflects the adapter's
         * state at the time the holder is created.
         */
        public StoreInfoViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;

            bindStoreInfo(itemView);
            setupStoreClick(itemView);
        }

        /**
         * The first two setText calls use pickup values, then the mode branch below sets both
         * texts again; delivery values win when the current order is delivery. The switch-type
         * control is always hidden.
         */
        public void bindStoreInfo(View itemView){
            ((McDTextView)itemView.findViewById(R.id.address)).setText(mPickupAddress);
            ((McDTextView)itemView.findViewById(R.id.pick_up_text)).setText(mPickUpText);
            itemView.findViewById(R.id.switch_type).setVisibility(View.GONE);
            View viewErrorLayout = itemView.findViewById(R.id.error_layout);
            McDTextView mMcdTxtErrorMessageBasket = (McDTextView) itemView.findViewById(R.id.mcd_error_text);
            address =(McDTextView)itemView.findViewById(R.id.address);
            pickUpText = (McDTextView) itemView.findViewById(R.id.pick_up_text);
            ImageView chevron = (ImageView) itemView.findViewById(R.id.chevron);
            MenuTypeCalendarItem menuTypeCal ;
            // For delivery the day part comes from the cached "SELECTED_DELIVERY_DAY_PART" item.
            // For pickup, OrderHelper.getSelectedDayPart() is preferred, with the cached
            // "SELECTED_PICK_UP_DAY_PART" item as the fallback.
            if(OrderingManager.getInstance().getCurrentOrder().isDelivery())
              {
                address.setText(mDeliveryAddress);
                pickUpText.setText(mDeliveryText);
                menuTypeCal = (MenuTypeCalendarItem) LocalDataManager.getSharedInstance().
                        getObjectFromCache("SELECTED_DELIVERY_DAY_PART", new TypeToken<MenuTypeCalendarItem>() {
                        }.getType());
            }
            else
            {
                address.setText(mPickupAddress);
                pickUpText.setText(mPickUpText);
                menuTypeCal = OrderHelper.getSelectedDayPart() == null ?
                        (MenuTypeCalendarItem) LocalDataManager.getSharedInstance().
                                getObjectFromCache("SELECTED_PICK_UP_DAY_PART", new TypeToken<MenuTypeCalendarItem>() {
                                }.getType()) : OrderHelper.getSelectedDayPart();
            }
            // The error strip starts hidden; onBindViewHolder shows it when there is error or
            // warning text.
            viewErrorLayout.setVisibility(View.GONE);
            mMcdTxtErrorMessageBasket.setVisibility(View.GONE);

            // When no day part is found, day_part_selected keeps the text from the layout.
            if(menuTypeCal != null){
                ((McDTextView)itemView.findViewById(R.id.day_part_selected)).setText(OrderHelper.getMenuName(menuTypeCal.getMenuTypeId()));
            }

            if(mFoundationalCheckinError){
                chevron.setVisibility(View.GONE);
            }
            // Built from whichever address the mode branch put into the view.
            address.setContentDescription(AccessibilityUtil.getFormattedContentDescription(address.getText().toString()));
        }

        /**
         * When fulfilment changes are not allowed, the chevron is hidden and no listener is
         * attached, so tapping the header does nothing.
         */
        public void setupStoreClick(View itemView){
            if(!OrderHelper.allowFulfilmentChanges()){
                itemView.findViewById(R.id.chevron).setVisibility(View.GONE);
            }else{
                itemView.findViewById(R.id.restaurant_detail).setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // The analytics label is the mode text plus the address. Both the event
                        // and the callback are skipped when there is no listener, but the
                        // SensorsData click tracking runs either way.
                        if(mProductItemListener != null) {
                            AnalyticsHelper.getAnalyticsHelper().trackEvent(mAppContext.getResources().getString(R.string.user_interaction), mAppContext.getResources().getString(R.string.basket_screen), mAppContext.getResources().getString(R.string.tap), pickUpText.getText().toString() + " " + address.getText().toString());
                            mProductItemListener.onStoreClick();
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }

        public View getRootView() {
            return rootView;
        }
    }

    /**
     * One basket product row. Its views are looked up once in the constructor, and bindProduct
     * resets them on every bind because holders are recycled.
     */
    private class ProductViewHolder extends FulfillmentOrderListItemViewHolder{

        private McDTextView itemTitle;
        private McDTextView itemSubTitle;
        private McDTextView itemPrice;
        private McDTextView itemCalories;
        private ImageView chevron;
        private CostExclusiveOrderProduct orderItem;
        private LinearLayout unavailableLayout;
        private ImageView errBackground;
        private McDTextView unavailableText;

        private RelativeLayout bottleFeeContainer;
        private McDTextView bottleFeeTitle;
        private McDTextView bottleFeePrice;

        public ProductViewHolder(View itemView) {
            super(itemView);

            itemTitle = (McDTextView)itemView.findViewById(R.id.item_title);
            itemSubTitle = (McDTextView)itemView.findViewById(R.id.item_sub_title);
            itemPrice = (McDTextView)itemView.findViewById(R.id.item_price);
            itemCalories = (McDTextView)itemView.findViewById(R.id.item_calories);
            chevron = (ImageView)itemView.findViewById(R.id.chevron);
            unavailableLayout = (LinearLayout)itemView.findViewById(R.id.unavailable_layout);
            errBackground = (ImageView)itemView.findViewById(R.id.err_background);
            unavailableText = (McDTextView)itemView.findViewById(R.id.unavailable_text);
            bottleFeeContainer = (RelativeLayout)itemView.findViewById(R.id.bottle_fee_container);
            bottleFeeTitle = (McDTextView)itemView.findViewById(R.id.bottle_fee_title);
            bottleFeePrice = (McDTextView)itemView.findViewById(R.id.bottle_fee_price);
            setClickListeners(itemView);
        }

        private void setClickListeners(View itemView) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The callback receives the wrapped OrderProduct, not the
                    // CostExclusiveOrderProduct wrapper.
                    if(mProductItemListener != null) {
                        AnalyticsHelper.getAnalyticsHelper().trackEvent(mAppContext.getResources().getString(R.string.user_interaction), mAppContext.getResources().getString(R.string.basket_screen), mAppContext.getResources().getString(R.string.tap), itemTitle.getText().toString());
                        mProductItemListener.onClick(v, getOrderProduct());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            // Returning true consumes the long press, so the click listener does not also fire.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if(mProductItemListener != null) {
                        mProductItemListener.onLongClick(v, getOrderProduct());
                    }
                    return true;
                }
            });
        }

        /**
         * orderItem is set by bindProduct, so a click reports whatever product was last bound to
         * this recycled holder.
         */
        public OrderProduct getOrderProduct() {
            return orderItem.getOrderProduct();
        }

        public void bindProduct(CostExclusiveOrderProduct orderItem){
            this.orderItem = orderItem;
            OrderProduct product = this.orderItem.getOrderProduct();
            int quantity = product.getQuantity();
            // A quantity prefix appears only above 1. Quantity 2 of "Fries" gives "2 Fries".
            // Quantity 1 gives "" + " " + "Fries", and trim drops the leading space.
            String qtyString = quantity > 1 ? String.valueOf(quantity) : "";

            itemTitle.setText(qtyString.concat(" ").concat(product.getProduct().getLongName()).trim());
            // Customization HTML with its trailing break removed. An empty result hides the
            // subtitle so it takes no space.
            Spanned customizationString = Html.fromHtml(getCustomizationsString(product));
            if(!AppCoreUtils.isEmpty(customizationString)){
                itemSubTitle.setText(customizationString);
                itemSubTitle.setContentDescription(customizationString.toString());
                itemSubTitle.setVisibility(View.VISIBLE);
            }else{
                itemSubTitle.setVisibility(View.GONE);
            }
            // The displayed price comes from OrderHelper.getDisplayPrice and is formatted by
            // OrderingManager.
            itemPrice.setText(OrderingManager.getInstance().getPriceFormat(OrderHelper.getDisplayPrice(product)));
            // Donation products never show calories.
            if(OrderHelper.shouldShowNutritionInfo() && !OrderDonationHelper.getInstance().isDonationProduct(product)){
                itemCalories.setVisibility(View.VISIBLE);
                itemCalories.setText(OrderHelper.getCaloriePerItemText(mAppContext, product));
                itemCalories.setContentDescription(OrderHelper.getProductUnit(itemCalories.getText().toString()));
            }else{
                itemCalories.setVisibility(View.GONE);
            }
            // The error background is hidden first; showProductError turns it back on when it
            // finds a problem.
            errBackground.setVisibility(View.GONE);
            // A basket-wide error greys every row and skips the per-product checks. Otherwise the
            // product's own error decides between error display and normal colours.
            if(!AppCoreUtils.isEmpty(mErrorText)){
                applyErrorColors();
            }else{
                unavailableLayout.setVisibility(View.GONE);
                //Check if there is an error which needs to be shown on the Orderline
                boolean isErrorApplied = showProductError(product,unavailableText,unavailableLayout,errBackground, chevron);
                if(!isErrorApplied) {
                    applyNormalColors();
                }
            }
            // The bottle fee is bound last and does not depend on the error state.
            bindBottleFee(orderItem, quantity);
        }

        /**
         * The label is prefixed with the quantity only above 1. Quantity 3 gives "3" + the
         * blank-space string + the bottle-fee label. The price is the wrapper's formatted fee.
         */
        private void bindBottleFee(CostExclusiveOrderProduct orderItem, int quantity) {
            if (orderItem.isBottleFeePresent()) {
                bottleFeeContainer.setVisibility(View.VISIBLE);
                String bottleFeeText = mAppContext.getString(R.string.text_bottle_fee);
                if (quantity > 1) {
                    bottleFeeText = String.valueOf(quantity)
                            .concat(mAppContext.getString(R.string.common_blank_space))
                            .concat(bottleFeeText);
                }
                bottleFeeTitle.setText(bottleFeeText);
                bottleFeePrice.setText(orderItem.getFormattedBottleFee());
            } else {
                bottleFeeContainer.setVisibility(View.GONE);
            }
        }

        /**
         * Greys the title and subtitle and switches the chevron to the grey drawable;
         * applyNormalColors reverses all three.
         */
        private void applyErrorColors(){
            itemTitle.setTextColor(ContextCompat.getColor(mAppContext,R.color.mcd_captions_color));
            itemSubTitle.setTextColor(ContextCompat.getColor(mAppContext,R.color.mcd_captions_color));
            chevron.setImageResource(R.drawable.chevron_grey);
        }

        private void applyNormalColors(){
            itemTitle.setTextColor(ContextCompat.getColor(mAppContext,R.color.mcd_black));
            itemSubTitle.setTextColor(ContextCompat.getColor(mAppContext,R.color.mcd_black));
            chevron.setImageResource(R.drawable.chevron);
        }
    }

    /**
     * Card for one offer or promotion: a header with name, description, image and price border,
     * above a container that holds one item_order_list row per product. The row view fields are
     * reassigned by bindRowViews for each row, so they always point at the row being built.
     */
    private class OfferInfoViewHolder extends FulfillmentOrderListItemViewHolder {

        View rootView;
        private OrderOffer offer;
        private OrderPromotion promotion;
        private final McDTextView offerName;
        private final McDTextView offerDescription;
        private final ImageView offerImage;
        private McDTextView itemTitle;
        private McDTextView itemSubTitle;
        private McDTextView itemPrice;
        private McDTextView itemCalories;
        private ImageView chevron;
        private final LinearLayout productViewContainer;
        private LinearLayout dealErrorLayout;
        private McDTextView dealErrorText;
        private final View priceBorder;
        private LinearLayout unavailableLayout;
        private ImageView errBackground;
        private McDTextView unavailableText;


        /**
         * Only the card-level views are resolved here. Row views are looked up per row in
         * bindRowViews.
         */
        public OfferInfoViewHolder(final View itemView) {
            super(itemView);

            this.rootView = itemView;
            priceBorder = itemView.findViewById(R.id.price_border);
            offerName = (McDTextView) itemView.findViewById(R.id.offer_name);
            offerDescription  = (McDTextView) itemView.findViewById(R.id.offer_description);
            offerImage = (ImageView) itemView.findViewById(R.id.offer_image);
            productViewContainer = (LinearLayout) itemView.findViewById(R.id.product_view_container);
            dealErrorLayout = (LinearLayout) itemView.findViewById(R.id.deal_error_layout);
            dealErrorText = (McDTextView) itemView.findViewById(R.id.deal_error_text);
        }

        /**
         * The card's click and long click report the OrderOffer from getOffer. These listeners are
         * set only by bindOffer.
         */
        private void bindClickListeners(View itemView) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if(mProductItemListener != null) {
                        mProductItemListener.onClick(v, getOffer());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if(mProductItemListener != null) {
                        mProductItemListener.onLongClick(v, getOffer());
                    }
                    return true;
                }
            });
        }

        /**
         * Each promotion row reports its own PromotionOrderProduct rather than the whole
         * promotion.
         */
        private void bindPromotionClickListeners(View view,
                final PromotionOrderProduct promotionProduct) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if(mProductItemListener != null) {
                        mProductItemListener.onClick(v, promotionProduct);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if(mProductItemListener != null) {
                        mProductItemListener.onLongClick(v, promotionProduct);
                    }
                    return true;
                }
            });
        }

        protected OrderOffer getOffer() {
            return this.offer;
        }

        /**
         * In order: store the offer, attach card listeners, fill the header, clear the deal error,
         * then rebuild the product rows. The container is emptied first because a recycled holder
         * still holds the rows of its previous card.
         */
        protected void bindOffer(OrderOffer orderOffer) {
            this.offer = orderOffer;
            if(offer != null){
                bindClickListeners(rootView);
            }
            bindOfferDetails();
            bindDealError(orderOffer);

            LayoutInflater inflater = LayoutInflater.from(mAppContext);
            productViewContainer.removeAllViews();
            if (!ListUtils.isEmpty(offer.getOrderOfferProducts())) {
                List<OrderOfferProduct> products = offer.getOrderOfferProducts();
                // Null entries and entries with no selected option add no row. isLast is true only
                // for the final index, and only that row keeps the full bottom line.
                final int SIZE = products.size();
                for (int i = 0; i < SIZE; i++) {
                    OrderOfferProduct orderOfferProduct = products.get(i);
                    if (orderOfferProduct != null
                            && orderOfferProduct.getSelectedProductOption() != null) {
                        addProductRow(inflater, orderOfferProduct, null, i == SIZE - 1);
                    }
                }
            }
        }

        /**
         * Rebuilds the rows the same way bindOffer does, but attaches no card-level listener. Taps
         * are handled per row by bindPromotionClickListeners.
         */
        protected void bindPromotion(OrderPromotion orderPromotion) {
            this.promotion = orderPromotion;
            bindPromotionDetails();

            LayoutInflater inflater = LayoutInflater.from(mAppContext);
            productViewContainer.removeAllViews();
            List<PromotionOrderProduct> promotionOrderProducts = promotion.getPromotionOrderProducts();
            if (!ListUtils.isEmpty(promotionOrderProducts)) {
                final int SIZE = promotionOrderProducts.size();
                for (int i = 0; i < SIZE; i++) {
                    PromotionOrderProduct orderPromoProduct = promotionOrderProducts.get(i);
                    if (orderPromoProduct != null) {
                        addProductRow(inflater, null, orderPromoProduct, i == SIZE - 1);
                    }
                }
            }
        }

        /**
         * The description is the promotion's short description. PromotionHelper.modifyUIForWOTD
         * styles the name and price border from the promotion's isWOTDProduct flag.
         */
        private void bindPromotionDetails(){
            offerDescription.setText(promotion.getShortDescription());
            PromotionHelper.modifyUIForWOTD(promotion.isWOTDProduct(), promotion.getName(), offerName, priceBorder);
        }

        /**
         * bindRowViews must run first so the row fields point at the new view before the bind
         * methods write into it. The view is added to the container only after it is fully bound.
         */
        private void addProductRow(LayoutInflater inflater, OrderOfferProduct orderOfferProduct,
                PromotionOrderProduct orderPromoProduct, boolean isLast) {
            View view = inflater.inflate(R.layout.item_order_list, productViewContainer, false);
            bindRowViews(view, isLast);
            if (orderPromoProduct != null) {
                bindPromotionProduct(orderPromoProduct);
                bindPromotionClickListeners(view, orderPromoProduct);
            } else {
                bindOfferProduct(orderOfferProduct);
            }
            productViewContainer.addView(view);
        }

        /**
         * Clears any deal error text left from a previous card, after which
         * updateDealErrorVisibility hides the error views.
         */
        private void bindDealError(OrderOffer offer) {
            Configuration.getSharedInstance().isErrorCodeVisible();
            dealErrorText.setText(null);
            updateDealErrorVisibility();
        }

        /**
         * Visibility follows whether dealErrorText holds text. Non-empty text also greys the card
         * name, description and price border.
         */
        private void updateDealErrorVisibility() {

            if(!AppCoreUtils.isEmpty(dealErrorText.getText().toString())){
                dealErrorText.setVisibility(View.VISIBLE);
                dealErrorLayout.setVisibility(View.VISIBLE);
                dealErrorText.setTextColor(ContextCompat.getColor(mAppContext, R.color.mcd_deal_disable_container));
                priceBorder.setBackgroundResource(R.drawable.home_carousel_deals_card_left_disable);
                offerName.setTextColor(ContextCompat.getColor(mAppContext,R.color.mcd_deal_disable_container));
                offerDescription.setTextColor(ContextCompat.getColor(mAppContext, R.color.mcd_deal_disable_container));
            }else {
                dealErrorText.setVisibility(View.GONE);
                dealErrorLayout.setVisibility(View.GONE);
            }
        }

        /**
         * The header comes from the wrapped Offer. DealHelper styles the price border and name by
         * redemption type, and Glide loads the small image into offerImage with no placeholder.
         */
        private void bindOfferDetails(){
            Offer offer = this.offer.getOffer();
            offerName.setText(offer.getName());
            offerDescription.setText(offer.getSubtitle());
            OfferRedemptionType offerType = DealHelper.getOfferRedemptionType(offer);
            DealHelper.setOfferRedemptionTypesData(offerType,priceBorder,offerName);
            String imageUrl = offer.getSmallImagePath();

            Glide.with(mAppContext)
                    .load(imageUrl)
                    .placeholder(null)
                    .into(offerImage);
        }

        /**
         * Rows other than the last swap the full-width bottom line for the small one. The last row
         * keeps the layout's default line.
         */
        private void bindRowViews(View itemView, boolean isLast) {
            itemTitle = (McDTextView) itemView.findViewById(R.id.item_title);
            itemSubTitle = (McDTextView) itemView.findViewById(R.id.item_sub_title);
            itemPrice = (McDTextView) itemView.findViewById(R.id.item_price);
            itemCalories = (McDTextView) itemView.findViewById(R.id.item_calories);
            chevron = (ImageView) itemView.findViewById(R.id.chevron);
            unavailableLayout = (LinearLayout)itemView.findViewById(R.id.unavailable_layout);
            errBackground = (ImageView)itemView.findViewById(R.id.err_background);
            unavailableText = (McDTextView)itemView.findViewById(R.id.unavailable_text);

            if (!isLast) {
                View bottomLine = itemView.findViewById(R.id.item_order_bottom_line);
                View bottomLineSmall = itemView.findViewById(R.id.item_order_bottom_line_small);
                bottomLine.setVisibility(View.GONE);
                bottomLineSmall.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Binds the selected product option. Its price is set by DealHelper from the whole
         * OrderOfferProduct, and calories follow only the nutrition setting, with no donation
         * check here.
         */
        private void bindOfferProduct(OrderOfferProduct orderOfferProduct) {
            OrderProduct product = orderOfferProduct.getSelectedProductOption();
            int quantity = product.getQuantity();
            String qtyString = quantity > 1 ? String.valueOf(quantity) : "";
            DealHelper.setDealProductPrice(orderOfferProduct,itemPrice);
            itemTitle.setText(qtyString.concat(" ").concat(product.getProduct().getLongName()).trim());
            Spanned customizationString = Html.fromHtml(getCustomizationsString(product));
            if(!AppCoreUtils.isEmpty(customizationString)) {
                itemSubTitle.setText(customizationString);
                itemSubTitle.setContentDescription(customizationString.toString());
                itemSubTitle.setVisibility(View.VISIBLE);
            }else{
                itemSubTitle.setVisibility(View.GONE);
            }

            if(OrderHelper.shouldShowNutritionInfo()) {
                itemCalories.setVisibility(View.VISIBLE);
                itemCalories.setText(OrderHelper.getCaloriePerItemText(mAppContext, product));
                itemCalories.setContentDescription(OrderHelper.getProductUnit(itemCalories.getText().toString()));
            }else{
                itemCalories.setVisibility(View.GONE);
            }

            errBackground.setVisibility(View.GONE);
            // Same basket-error rule as product rows. Per-product errors go through
            // applyProductStatus on the selected option.
            if(!AppCoreUtils.isEmpty(mErrorText)){
                applyErrorTextColors();
            }else{
                unavailableLayout.setVisibility(View.GONE);
                //Check if there is an error which needs to be shown
                applyProductStatus(orderOfferProduct.getSelectedProductOption());
            }
            // Set last, so the chevron is always invisible on offer rows whatever showProductError
            // chose.
            chevron.setVisibility(View.INVISIBLE);

        }

        /**
         * Uses the same quantity prefix as product rows. The subtitle shows only when the
         * promotion product's customization string is non-null and its rendered HTML is not empty.
         */
        private void bindPromotionProduct(PromotionOrderProduct orderPromoProduct) {
            int quanity = orderPromoProduct.getQuantity();
            String qtyString = quanity > 1 ? String.valueOf(quanity) : "";
            String prodName = orderPromoProduct.getProduct().getLongName();

            itemTitle.setText(qtyString.concat(" " + prodName).trim());
            if (orderPromoProduct.getCustomizationsString() != null && !AppCoreUtils.isEmpty(Html.fromHtml(getCustomizationsString(orderPromoProduct)))) {
                itemSubTitle.setText(Html.fromHtml(getCustomizationsString(orderPromoProduct)));
                itemSubTitle.setVisibility(View.VISIBLE);
                String customizationString = Html.fromHtml(getCustomizationsString(orderPromoProduct)).toString();
                itemSubTitle.setContentDescription(customizationString);
            } else {
                itemSubTitle.setVisibility(View.GONE);
            }
            DealHelper.setPromotionProductPrice(orderPromoProduct, itemPrice);
            if(OrderHelper.shouldShowNutritionInfo()) {
                itemCalories.setVisibility(View.VISIBLE);
                itemCalories.setText(OrderHelper.getCaloriePerItemText(mAppContext, orderPromoProduct));
                itemCalories.setContentDescription(OrderHelper.getProductUnit(itemCalories.getText().toString()));

            }else{
                itemCalories.setVisibility(View.GONE);
            }

            errBackground.setVisibility(View.GONE);
            if(!AppCoreUtils.isEmpty(mErrorText)){
                applyErrorTextColors();
            }else{
                unavailableLayout.setVisibility(View.GONE);
                //Check if there is an error which needs to be shown
                applyProductStatus(orderPromoProduct);
            }
            // Set last, so the chevron is always visible on promotion rows whatever
            // showProductError chose.
            chevron.setVisibility(View.VISIBLE);
        }

        /**
         * Unlike ProductViewHolder, only the text colours change here; the chevron drawable is
         * left as it is.
         */
        private void applyErrorTextColors(){
            itemTitle.setTextColor(ContextCompat.getColor(mAppContext,R.color.mcd_captions_color));
            itemSubTitle.setTextColor(ContextCompat.getColor(mAppContext,R.color.mcd_captions_color));
        }

        private void applyNormalTextColors(){
            itemTitle.setTextColor(ContextCompat.getColor(mAppContext,R.color.mcd_black));
            itemSubTitle.setTextColor(ContextCompat.getColor(mAppContext,R.color.mcd_black));
        }

        /**
         * Runs the shared error check on the current row's views and applies normal colours only
         * when no error was shown.
         */
        private void applyProductStatus(OrderProduct product){
            boolean isErrorApplied = showProductError(product,unavailableText,unavailableLayout,errBackground, chevron);
            if(!isErrorApplied){
                applyNormalTextColors();
            }
        }
    }


    /**
     * Subtotal row with the add-more link and, when available, the tax disclaimer.
     */
    private class SubTotalViewHolder extends FulfillmentOrderListItemViewHolder {

        private ImageView errBackground;
        private McDTextView subTotalMessage;
        private McDTextView subTotal;
        private McDTextView addMoreItems;


        public SubTotalViewHolder(View itemView) {
            super(itemView);

            errBackground = (ImageView)itemView.findViewById(R.id.err_background);

            subTotalMessage =(McDTextView)itemView.findViewById(R.id.sub_total_msg);
            subTotal = (McDTextView)itemView.findViewById(R.id.sub_total);
            addMoreItems = (McDTextView)itemView.findViewById(R.id.add_more_items);

            if(shouldHideAddMore){
                addMoreItems.setVisibility(View.GONE);
            }else{
                addMoreItems.setVisibility(View.VISIBLE);
            }

            // Appends the accessibility button word to the link text so screen readers announce it
            // as a button.
            addMoreItems.setContentDescription(addMoreItems.getText().toString()+" "+mAppContext.getString(R.string.acs_button));

            errBackground.setVisibility(View.GONE);
            setAddMoreClickListener();
        }

        /**
         * Colours are reset to normal on every bind, so a recycled row loses the caption colour
         * once the basket error clears.
         */
        public void bindSubTotal(String subTotal){
            this.subTotal.setText(subTotal);
            applyNormalTextColor();
            if(!AppCoreUtils.isEmpty(mErrorText)){
                applyCaptionTextColor();
                errBackground.setVisibility(View.GONE);
            }
        }

        public void setAddMoreClickListener(){
            addMoreItems.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if(mProductItemListener != null) {
                        mProductItemListener.onAddMoreItemClick();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        private void applyNormalTextColor(){
            subTotalMessage.setTextColor(ContextCompat.getColor(mAppContext,R.color.mcd_black));
            subTotal.setTextColor(ContextCompat.getColor(mAppContext,R.color.mcd_black));
        }

        private void applyCaptionTextColor(){
            subTotalMessage.setTextColor(ContextCompat.getColor(mAppContext,R.color.mcd_captions_color));
            subTotal.setTextColor(ContextCompat.getColor(mAppContext,R.color.mcd_captions_color));
        }
    }

    /**
     * Clear-all row. Its view is inflated and given a listener but set to GONE here, so it fills
     * the last position without being seen.
     */
    private class ClearItemsViewHolder extends FulfillmentOrderListItemViewHolder {
        McDTextView clearLabel;
        public ClearItemsViewHolder(View itemView) {
            super(itemView);
            itemView.setVisibility(View.GONE);
            clearLabel = (McDTextView)itemView.findViewById(R.id.result_header_label);
            clearLabel.setText(mAppContext.getString(R.string.basket_items_clear));
            setClearClickListener();
        }

        private void setClearClickListener(){
            clearLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if(mProductItemListener != null) {
                        mProductItemListener.onClearAllClick();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * onClick and onLongClick receive an OrderProduct for basket rows, an OrderOffer for offer
     * cards, and a PromotionOrderProduct for promotion rows.
     */
    public interface ProductItemListener{
        void onClick(View v,Object object);
        void onLongClick(View v,Object object);
        void onClearAllClick();
        void onStoreClick();
        void onAddMoreItemClick();
    }

    /**
     * Takes effect at the next bind; the adapter is not notified.
     */
    public void setProductErrorsArray(SparseIntArray productErrorsArray) {
        mProductErrorsArray = productErrorsArray;
    }

    public void setFoundationalError(final boolean foundationalCheckinError) {
        this.mFoundationalCheckinError = foundationalCheckinError;
    }

    public void setDealServerError(boolean dealServerError) {
        this.mIsDealServerError = dealServerError;
    }

    public void hideAddMoreNeeded(boolean shouldHideAddMore){
        this.shouldHideAddMore = shouldHideAddMore;
    }

    /**
     * Accessibility error word, a space, then the input.
     */
    private String getErrorAppendedString(String input) {
        return mAppContext.getString(R.string.acs_error_string) + " " + input;
    }

    /**
     * Removes a single trailing break. For example, "No ice<br/>" becomes "No ice", while breaks
     * earlier in the string stay and render as line breaks.
     */
    private String getCustomizationsString(OrderProduct orderProduct) {
        String customizationString = ProductHelper.getCustomizationsString(orderProduct, true);
        if(customizationString.endsWith(HTML_LINE_BREAK)) {
            return customizationString.substring(0, customizationString.length() - HTML_LINE_BREAK_LENGTH);
        }
        return customizationString;
    }

    /**
     * Asks OrderHelper for a disclaimer view built for mParentView; a null result adds nothing.
     * The returned view must be a TextView for the cast. It is left-aligned, given start and top
     * padding from dimens, stripped of its background, and inserted at index 1 so it follows the
     * first child of inner_layout.
     */
    private void checkAndAddTaxDisclaimerView(final View parentView) {
        LinearLayout innerLayout = (LinearLayout) parentView.findViewById(R.id.inner_layout);
        View taxDisclaimerView = OrderHelper.getTaxDisclaimerView(mParentView);
        if (taxDisclaimerView != null) {
            ((TextView) taxDisclaimerView).setGravity(Gravity.LEFT);
            taxDisclaimerView.setPadding((int) McDonalds.getContext().getResources().getDimension(R.dimen.mcd_default_margin_2x),
                    (int) McDonalds.getContext().getResources().getDimension(R.dimen.item_disclaimer_tax_top_padding), 0, 0);
            taxDisclaimerView.setBackground(null);
            innerLayout.addView(taxDisclaimerView, 1);
        }
    }
}
