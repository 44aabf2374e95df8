/*
 * Gathers an order's lines, deals, temporary deals and promotions, together with where, how and
 * when it is served and paid, and the backend responses received for it. Lines enter through
 * addProduct, which is gated by the enabled day parts; setEnableMenuType or addEnabledMenuTypes
 * must fill those first, and while none are set every recipe passes. Prices come from each line or
 * deal item at the order's price type, so setPriceType has to be called before any total means
 * anything. getTotalValue prefers the stored totalize result over the basket sum, and
 * getMostRecentOrderResponse picks the latest stage answered. The lists are handed out live, so
 * outside changes affect counts and totals directly.
 */
package com.ralnotra.sdk.modules.models;

import com.ralnotra.sdk.connectors.middleware.response.MWCheckinResponse;
import com.ralnotra.sdk.connectors.middleware.response.MWDeliveryCheckOutResponse;
import com.ralnotra.sdk.modules.AppModel;
import com.ralnotra.sdk.modules.customer.CustomerProfile;
import com.ralnotra.sdk.modules.storelocator.Store;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * An order being made: its lines, deals and promotions, where and how it is served and paid, and the backend's answers for it (totals, check-in, checkout).
 */
public class Order extends AppModel {

    private String mStoreId;
    /**
     * The serving passed to every line's and deal item's pricing. It stays null until setPriceType
     * is called.
     */
    private PriceType mPriceType;
    private CustomerProfile mProfile;
    private String mRecentId;
    private String mRecentName;
    private String mFavoriteId;
    private String mFavoriteName;
    private String mOrderId;
    private String mOrderPaymentId;
    private boolean mDelivery;
    /**
     * Starts true, and cloneOrderForEditing carries it over.
     */
    private boolean mNormalOrder = true;
    private boolean mDelayedOrder;
    private boolean mOfferPOD;
    private boolean mZeroPriced;
    private boolean mEnvSupport;
    private Store mDeliveryStore;
    private CustomerAddress mDeliveryAddress;
    private Date mDeliveryDate;
    private String mDeliveryDateString;
    private double mDeliveryFee;
    private PaymentCard mPaymentCard;
    private PaymentMethod mPaymentMethod;
    private PaymentMethod.PaymentMode mPaymentMode;
    private String mPaymentMethodDisplayName;
    private OrderPayment mPayment;
    private int mTenderType;
    private String mAlipayResult;
    private String mOrderTableService;
    private String mOrderRemark;
    private boolean mOrderRemarkAvailable;
    /**
     * When set with a non-null total value, getTotalValue returns that value instead of the
     * basket's own sum.
     */
    private OrderResponse mTotalizeResult;
    /**
     * Stored here, but neither getMostRecentOrderResponse nor getTotalValue reads it.
     */
    private OrderResponse mTotalizeBeforeCheckin;
    private OrderResponse mPreparePaymentResult;
    private OrderResponse mCheckinResult;
    private OrderResponse mCheckoutResult;
    private MWCheckinResponse mMwCheckinResponse;
    private MWDeliveryCheckOutResponse mMwDeliveryCheckOutResponse;
    private long mPersistId;
    private int mSavedPickupOrderStage;
    private long mSavedPickupOrderTime;
    private String mSavedPickupOrderDisplayNumber;
    private String mSavedPickupOrderDescription;
    private String mSavedPickupOrderPrice;
    /**
     * The amount tendered at checkout (the totalized value, with the delivery fee for deliveries).
     */
    private double mTenderAmount;
    /**
     * The product code under which the store charges the delivery fee.
     */
    private String mDeliveryFeePLU;
    private String mPickupStoreName1;
    private String mPickupStoreName2;
    /**
     * Null until set, which is a separate state from Reservation.NONE.
     */
    private Reservation mSelected;

    /**
     * How the order is served; it picks the price of each recipe.
     */
    public enum PriceType {
        Undefined, EatIn, TakeOut, Delivery
    }

    /**
     * How a code scanned at the store serves the order.
     */
    public enum QRCodeSaleType {
        EatIn, TakeOut, EatInTakeOut;

        /**
         * The number is the constant's position: EatIn is 0, TakeOut 1 and EatInTakeOut 2.
         * Reordering the constants changes the numbers callers get.
         */
        public int integerValue() {
            return ordinal();
        }
    }

    /**
     * When a reserved pickup is to be ready, in minutes from now.
     */
    public enum Reservation {
        NONE, TIME_10, TIME_20, TIME_30
    }

    /**
     * The live list handed out by getProducts. Lines added to it from outside skip the day-part
     * check in addProduct.
     */
    private List<OrderProduct> mProducts = new ArrayList<>();
    /**
     * Deals that count toward isEmpty, the counts and the basket value. addOffer keeps them unique
     * by equals.
     */
    private List<OrderOffer> mOffers = new ArrayList<>();
    /**
     * Deals held apart from mOffers: no count, total, isEmpty or cloneOrderForEditing looks at
     * them.
     */
    private List<OrderOffer> mTempOffers = new ArrayList<>();
    /**
     * Duplicates are allowed here, and setPromotions may swap in a caller's list as it is.
     */
    private List<OrderPromotion> mPromotions = new ArrayList<>();
    /**
     * Menu type ids of the day parts the order is sold in. An empty list means no restriction, so
     * every recipe passes canAddProduct.
     */
    private List<Integer> mEnabledDayParts = new ArrayList<>();

    /**
     * Stored as text: 1234 becomes "1234", and null stays null. The String overload stores its
     * argument unchanged.
     */
    public void setStoreId(Integer storeId) {
        mStoreId = storeId == null ? null : String.valueOf(storeId);
    }

    /**
     * A copy of the order to edit: its own copies of the lines, the same deals and promotions.
     */
    public static Order cloneOrderForEditing(Order source) {
        Order copy = new Order();
        copy.mStoreId = source.mStoreId;
        copy.mPriceType = source.mPriceType;
        copy.mProfile = source.mProfile;
        copy.mDelivery = source.mDelivery;
        copy.mNormalOrder = source.mNormalOrder;
        copy.mDeliveryStore = source.mDeliveryStore;
        copy.mDeliveryAddress = source.mDeliveryAddress;
        copy.mDeliveryDate = source.mDeliveryDate;
        copy.mDeliveryDateString = source.mDeliveryDateString;
        copy.mPaymentCard = source.mPaymentCard;
        copy.mPaymentMethod = source.mPaymentMethod;
        copy.mPayment = source.mPayment;
        // Each line is copied through OrderProduct.cloneProductForEditing, so editing a line in
        // the copy leaves the source's line alone.
        for (OrderProduct product : source.mProducts) {
            copy.mProducts.add(OrderProduct.cloneProductForEditing(product));
        }
        // These are new lists holding the same OrderOffer and OrderPromotion objects. Adding or
        // removing a deal in the copy leaves the source's lists alone, but changing a deal's
        // chosen items shows in both.
        copy.mOffers.addAll(source.mOffers);
        copy.mPromotions.addAll(source.mPromotions);
        copy.mEnabledDayParts.addAll(source.mEnabledDayParts);
        return copy;
    }

    /**
     * Adds the line when its recipe is sold in the order's day parts; false when it is not.
     */
    public boolean addProduct(OrderProduct product) {
        // A null line is refused here, before canAddProduct, which reads the line without a null
        // check.
        if (product == null || !canAddProduct(product)) {
            return false;
        }
        mProducts.add(product);
        return true;
    }

    /**
     * Whether the line's recipe is sold in one of the order's day parts (any recipe is, while the
     * order has none, or when the recipe names none).
     */
    public boolean canAddProduct(OrderProduct product) {
        // Example: with day parts [1, 2], a recipe with menu types [3, 2] passes at 2, and one
        // with [3] alone fails. A line with no recipe always passes.
        if (mEnabledDayParts.isEmpty() || product.getProduct() == null) {
            return true;
        }
        List<Integer> menuTypes = product.getProduct().getExtendedMenuTypeIDs();
        if (menuTypes == null || menuTypes.isEmpty()) {
            return true;
        }
        for (Integer menuType : menuTypes) {
            if (checkDayPart(menuType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the order is sold in the day part (every day part, while the order has none, as in canAddProduct).
     */
    public boolean checkDayPart(int menuTypeId) {
        // The int is boxed to Integer, so contains matches by value.
        return mEnabledDayParts.isEmpty() || mEnabledDayParts.contains(menuTypeId);
    }

    public void addEnabledMenuTypes(int menuTypeId) {
        // Keeps each id once, so repeated calls for the same day part change nothing.
        if (!mEnabledDayParts.contains(menuTypeId)) {
            mEnabledDayParts.add(menuTypeId);
        }
    }

    /**
     * Takes the day parts of the line's recipe as the order's day parts.
     */
    public void setEnableMenuType(OrderProduct product) {
        // Clearing first means a null line, or a recipe with no menu types, leaves the list empty,
        // which lifts all restriction.
        mEnabledDayParts.clear();
        if (product != null && product.getProduct() != null && product.getProduct().getExtendedMenuTypeIDs() != null) {
            mEnabledDayParts.addAll(product.getProduct().getExtendedMenuTypeIDs());
        }
    }

    public List<Integer> getEnabledDayParts() {
        // The live list: changing it changes what canAddProduct and checkDayPart accept.
        return mEnabledDayParts;
    }

    /**
     * Removes the given line itself when the order holds it, else the first line equal to it (same recipe, quantity and choices).
     */
    public void removeProduct(OrderProduct product) {
        // The identity pass runs first, so an equal-looking line is not removed in place of the
        // given one when that one is present.
        for (int i = 0; i < mProducts.size(); i++) {
            if (mProducts.get(i) == product) {
                mProducts.remove(i);
                return;
            }
        }
        for (int i = 0; i < mProducts.size(); i++) {
            OrderProduct line = mProducts.get(i);
            // The fallback needs the same non-null product code, the same quantity and the same
            // number of real choices. Only the choice count is compared, not the choices
            // themselves, and the first line matching is removed.
            if (line == product || (line.getProductCode() != null && line.getProductCode().equals(product.getProductCode())
                    && line.getQuantity() == product.getQuantity()
                    && line.getRealChoices().size() == product.getRealChoices().size())) {
                mProducts.remove(i);
                return;
            }
        }
    }

    /**
     * Removes that very line (the same object).
     */
    public void removeProductExact(OrderProduct product) {
        // Does nothing when the object is not in the list. Unlike removeProduct, it never falls
        // back to an equal line.
        for (int i = 0; i < mProducts.size(); i++) {
            if (mProducts.get(i) == product) {
                mProducts.remove(i);
                return;
            }
        }
    }

    public void clearProducts() {
        mProducts.clear();
    }

    public List<OrderProduct> getProducts() {
        // The live list: adding to it directly skips canAddProduct.
        return mProducts;
    }

    public boolean addOffer(OrderOffer offer) {
        // contains uses equals, so a second equal deal is refused with false, and null is refused
        // too.
        if (offer == null || mOffers.contains(offer)) {
            return false;
        }
        return mOffers.add(offer);
    }

    public void removeOffer(OrderOffer offer) {
        // Removes the first deal equal to the given one, if any.
        mOffers.remove(offer);
    }

    public void clearOffers() {
        mOffers.clear();
    }

    public List<OrderOffer> getOffers() {
        return mOffers;
    }

    public boolean hasOffers() {
        return !mOffers.isEmpty();
    }

    public void addTempOffer(OrderOffer offer) {
        // Temporary deals accept duplicates and never enter counts, totals or isEmpty.
        if (offer != null) {
            mTempOffers.add(offer);
        }
    }

    public List<OrderOffer> getTempOffers() {
        return mTempOffers;
    }

    public void clearTempOffers() {
        mTempOffers.clear();
    }

    public void addPromotion(OrderPromotion promotion) {
        // Unlike addOffer, the same promotion may be added twice.
        if (promotion != null) {
            mPromotions.add(promotion);
        }
    }

    public void removePromotion(OrderPromotion promotion) {
        mPromotions.remove(promotion);
    }

    public void clearPromotions() {
        mPromotions.clear();
    }

    public List<OrderPromotion> getPromotions() {
        return mPromotions;
    }

    public void setPromotions(List<OrderPromotion> promotions) {
        // A null list becomes a new empty one, so getPromotions does not return null afterwards.
        // Any other list is kept itself, not copied.
        mPromotions = promotions == null ? new ArrayList<OrderPromotion>() : promotions;
    }

    public void setTenderAmount(double tenderAmount) {
        mTenderAmount = tenderAmount;
    }

    public void setDeliveryFeePLU(String deliveryFeePLU) {
        mDeliveryFeePLU = deliveryFeePLU;
    }

    /**
     * No lines and no deals.
     */
    public boolean isEmpty() {
        // Promotions and temporary deals are not checked, so an order holding only those counts as
        // empty.
        return mProducts.isEmpty() && mOffers.isEmpty();
    }

    /**
     * The number of items in the basket: the lines' quantities added up.
     */
    public int getBasketCounter() {
        // Example: lines of quantity 2 and 3 give 5.
        int count = 0;
        for (OrderProduct product : mProducts) {
            count += product.getQuantity();
        }
        return count;
    }

    /**
     * The items and the deals of the order.
     */
    public int getTotalCount() {
        // Each deal counts once whatever items it holds: quantities 2 and 3 plus one deal give 6.
        return getBasketCounter() + mOffers.size();
    }

    /** The items (promotion lines left out) and the deals of the order. */
    public int getTotalCountExcludePromoProduct() {
        int count = 0;
        for (OrderProduct product : mProducts) {
            // Example: a promotion line of quantity 1, a line of quantity 3 and one deal give 3 +
            // 1 = 4.
            if (!product.isPromo()) {
                count += product.getQuantity();
            }
        }
        return count + mOffers.size();
    }

    /** The lines whose recipes are not sold in any of the order's day parts. */
    public List<OrderProduct> getTimeRestrictedProducts() {
        // Lines already in the order are checked again with canAddProduct, so this finds lines
        // shut out by a later change of day parts. With no day parts the result is empty.
        List<OrderProduct> restricted = new ArrayList<>();
        for (OrderProduct product : mProducts) {
            if (!canAddProduct(product)) {
                restricted.add(product);
            }
        }
        return restricted;
    }

    /**
     * Gives the same value as getTotalCount.
     */
    public int getTotalOrderCount() {
        return getTotalCount();
    }

    /**
     * The price of one line: its recipe's price for the order's serving, with its choices'
     * selections, times its quantity.
     */
    private double linePrice(OrderProduct line) {
        // A null line, or one without a recipe, adds 0.
        if (line == null || line.getProduct() == null) {
            return 0;
        }
        // Uses mPriceType as it stands, so the price follows whatever serving is set on the order
        // at call time.
        return line.getTotalPrice(mPriceType);
    }

    public double getProductTotalValueWithProducts(List<OrderProduct> products) {
        double total = 0;
        // Works on any list, not only the order's. A null list totals 0.
        if (products != null) {
            for (OrderProduct product : products) {
                total += linePrice(product);
            }
        }
        return total;
    }

    /**
     * The price of the deals' chosen items, at the deals' prices.
     */
    public double getProductTotalValueWithOffers(List<OrderOffer> offers) {
        double total = 0;
        if (offers != null) {
            for (OrderOffer offer : offers) {
                if (offer.getOrderOfferProducts() != null) {
                    for (OrderOfferProduct offerProduct : offer.getOrderOfferProducts()) {
                        // Only the deal items' own values at mPriceType are summed. The order
                        // discount and delivery fee that OrderOffer's discount applies are left
                        // out.
                        total += offerProduct.getTotalValue(mPriceType);
                    }
                }
            }
        }
        return total;
    }

    /**
     * Covers the lines alone, priced through linePrice. Deals are not included.
     */
    public double getProductTotalValue() {
        return getProductTotalValueWithProducts(mProducts);
    }

    public double getOfferTotalValueInBasket() {
        // Covers the deals' chosen items alone, without their order discounts or delivery fees.
        return getProductTotalValueWithOffers(mOffers);
    }

    public double getTotalValueInBasket() {
        // The sum of lines and deal items. Promotions and temporary deals add nothing.
        return getProductTotalValue() + getOfferTotalValueInBasket();
    }

    /**
     * The total the backend gave when it totalized the order, else the basket's own total.
     */
    public double getTotalValue() {
        // Example: a totalize result of 12.5 is returned even after the lines change. Only
        // setTotalizeResult(null) lets the basket sum, say 10 + 3 = 13, show again. A result whose
        // total value is null also falls back.
        if (mTotalizeResult != null && mTotalizeResult.getTotalValue() != null) {
            return mTotalizeResult.getTotalValue();
        }
        return getTotalValueInBasket();
    }

    public double getTotalEnergy() {
        // Only the lines' energies are added; deal items are not counted.
        double energy = 0;
        for (OrderProduct product : mProducts) {
            energy += product.getTotalEnergy();
        }
        return energy;
    }

    public String getOrderRemarkString() {
        // The remark is returned only while the availability flag is set; otherwise null, whatever
        // mOrderRemark holds.
        return mOrderRemarkAvailable ? mOrderRemark : null;
    }

    public OrderResponse getMostRecentOrderResponse() {
        // Precedence is checkout, then check-in, then prepare-payment, then totalize.
        // mTotalizeBeforeCheckin is never returned, and null comes back when none is set.
        if (mCheckoutResult != null) {
            return mCheckoutResult;
        }
        if (mCheckinResult != null) {
            return mCheckinResult;
        }
        return mPreparePaymentResult != null ? mPreparePaymentResult : mTotalizeResult;
    }

    public String getStoreId() {
        return mStoreId;
    }

    public void setStoreId(String storeId) {
        mStoreId = storeId;
    }

    public PriceType getPriceType() {
        return mPriceType;
    }

    public void setPriceType(PriceType priceType) {
        mPriceType = priceType;
    }

    public CustomerProfile getProfile() {
        return mProfile;
    }

    public void setProfile(CustomerProfile profile) {
        mProfile = profile;
    }

    public String getRecentId() {
        return mRecentId;
    }

    public void setRecentId(String recentId) {
        mRecentId = recentId;
    }

    public String getRecentName() {
        return mRecentName;
    }

    public void setRecentName(String recentName) {
        mRecentName = recentName;
    }

    public String getFavoriteId() {
        return mFavoriteId;
    }

    public void setFavoriteId(String favoriteId) {
        mFavoriteId = favoriteId;
    }

    public String getFavoriteName() {
        return mFavoriteName;
    }

    public void setFavoriteName(String favoriteName) {
        mFavoriteName = favoriteName;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public void setOrderId(String orderId) {
        mOrderId = orderId;
    }

    public String getOrderPaymentId() {
        return mOrderPaymentId;
    }

    public void setOrderPaymentId(String orderPaymentId) {
        mOrderPaymentId = orderPaymentId;
    }

    public boolean isDelivery() {
        return mDelivery;
    }

    public void setIsDelivery(boolean delivery) {
        mDelivery = delivery;
    }

    public boolean isNormalOrder() {
        return mNormalOrder;
    }

    public void setNormalOrder(boolean normalOrder) {
        mNormalOrder = normalOrder;
    }

    public boolean isDelayedOrder() {
        return mDelayedOrder;
    }

    public void setDelayedOrder(boolean delayedOrder) {
        mDelayedOrder = delayedOrder;
    }

    public boolean isOfferPOD() {
        return mOfferPOD;
    }

    public void setOfferPOD(boolean offerPOD) {
        mOfferPOD = offerPOD;
    }

    public boolean isZeroPriced() {
        return mZeroPriced;
    }

    public void setZeroPriced(boolean zeroPriced) {
        mZeroPriced = zeroPriced;
    }

    public boolean isEnvSupport() {
        return mEnvSupport;
    }

    public void setEnvSupport(boolean envSupport) {
        mEnvSupport = envSupport;
    }

    public Store getDeliveryStore() {
        return mDeliveryStore;
    }

    public void setDeliveryStore(Store deliveryStore) {
        mDeliveryStore = deliveryStore;
    }

    public CustomerAddress getDeliveryAddress() {
        return mDeliveryAddress;
    }

    public void setDeliveryAddress(CustomerAddress deliveryAddress) {
        mDeliveryAddress = deliveryAddress;
    }

    public Date getDeliveryDate() {
        return mDeliveryDate;
    }

    public void setDeliveryDate(Date deliveryDate) {
        mDeliveryDate = deliveryDate;
    }

    public String getDeliveryDateString() {
        return mDeliveryDateString;
    }

    public void setDeliveryDateString(String deliveryDateString) {
        mDeliveryDateString = deliveryDateString;
    }

    public double getDeliveryFee() {
        return mDeliveryFee;
    }

    public void setDeliveryFee(double deliveryFee) {
        mDeliveryFee = deliveryFee;
    }

    public PaymentCard getPaymentCard() {
        return mPaymentCard;
    }

    public void setPaymentCard(PaymentCard paymentCard) {
        mPaymentCard = paymentCard;
    }

    public PaymentMethod getPaymentMethod() {
        return mPaymentMethod;
    }

    public void setPaymentMethod(PaymentMethod paymentMethod) {
        mPaymentMethod = paymentMethod;
    }

    public PaymentMethod.PaymentMode getPaymentMode() {
        return mPaymentMode;
    }

    public void setPaymentMode(PaymentMethod.PaymentMode paymentMode) {
        mPaymentMode = paymentMode;
    }

    public String getPaymentMethodDisplayName() {
        return mPaymentMethodDisplayName;
    }

    public void setPaymentMethodDisplayName(String paymentMethodDisplayName) {
        mPaymentMethodDisplayName = paymentMethodDisplayName;
    }

    public OrderPayment getPayment() {
        return mPayment;
    }

    public void setPayment(OrderPayment payment) {
        mPayment = payment;
    }

    public int getTenderType() {
        return mTenderType;
    }

    public void setTenderType(int tenderType) {
        mTenderType = tenderType;
    }

    public String getAlipayResult() {
        return mAlipayResult;
    }

    public void setAlipayResult(String alipayResult) {
        mAlipayResult = alipayResult;
    }

    public String getOrderTableService() {
        return mOrderTableService;
    }

    public void setOrderTableService(String orderTableService) {
        mOrderTableService = orderTableService;
    }

    public String getOrderRemark() {
        return mOrderRemark;
    }

    public void setOrderRemark(String orderRemark) {
        mOrderRemark = orderRemark;
    }

    public boolean isOrderRemarkAvailable() {
        return mOrderRemarkAvailable;
    }

    public void setOrderRemarkAvailable(boolean orderRemarkAvailable) {
        mOrderRemarkAvailable = orderRemarkAvailable;
    }

    public OrderResponse getTotalizeResult() {
        return mTotalizeResult;
    }

    public void setTotalizeResult(OrderResponse totalizeResult) {
        mTotalizeResult = totalizeResult;
    }

    public OrderResponse getTotalizeBeforeCheckin() {
        return mTotalizeBeforeCheckin;
    }

    public void setTotalizeBeforeCheckin(OrderResponse totalizeBeforeCheckin) {
        mTotalizeBeforeCheckin = totalizeBeforeCheckin;
    }

    public OrderResponse getPreparePaymentResult() {
        return mPreparePaymentResult;
    }

    public void setPreparePaymentResult(OrderResponse preparePaymentResult) {
        mPreparePaymentResult = preparePaymentResult;
    }

    public OrderResponse getCheckinResult() {
        return mCheckinResult;
    }

    public void setCheckinResult(OrderResponse checkinResult) {
        mCheckinResult = checkinResult;
    }

    public OrderResponse getCheckoutResult() {
        return mCheckoutResult;
    }

    public void setCheckoutResult(OrderResponse checkoutResult) {
        mCheckoutResult = checkoutResult;
    }

    public MWCheckinResponse getMwCheckinResponse() {
        return mMwCheckinResponse;
    }

    public void setMwCheckinResponse(MWCheckinResponse mwCheckinResponse) {
        mMwCheckinResponse = mwCheckinResponse;
    }

    public MWDeliveryCheckOutResponse getMwDeliveryCheckOutResponse() {
        return mMwDeliveryCheckOutResponse;
    }

    public void setMwDeliveryCheckOutResponse(MWDeliveryCheckOutResponse mwDeliveryCheckOutResponse) {
        mMwDeliveryCheckOutResponse = mwDeliveryCheckOutResponse;
    }

    public long getPersistId() {
        return mPersistId;
    }

    public void setPersistId(long persistId) {
        mPersistId = persistId;
    }

    public int getSavedPickupOrderStage() {
        return mSavedPickupOrderStage;
    }

    public void setSavedPickupOrderStage(int savedPickupOrderStage) {
        mSavedPickupOrderStage = savedPickupOrderStage;
    }

    public long getSavedPickupOrderTime() {
        return mSavedPickupOrderTime;
    }

    public void setSavedPickupOrderTime(long savedPickupOrderTime) {
        mSavedPickupOrderTime = savedPickupOrderTime;
    }

    public String getSavedPickupOrderDisplayNumber() {
        return mSavedPickupOrderDisplayNumber;
    }

    public void setSavedPickupOrderDisplayNumber(String savedPickupOrderDisplayNumber) {
        mSavedPickupOrderDisplayNumber = savedPickupOrderDisplayNumber;
    }

    public void setSavedPickupOrderDescription(String savedPickupOrderDescription) {
        mSavedPickupOrderDescription = savedPickupOrderDescription;
    }

    public void setSavedPickupOrderPrice(String savedPickupOrderPrice) {
        mSavedPickupOrderPrice = savedPickupOrderPrice;
    }

    public String getPickupStoreName1() {
        return mPickupStoreName1;
    }

    public void setPickupStoreName1(String pickupStoreName1) {
        mPickupStoreName1 = pickupStoreName1;
    }

    public String getPickupStoreName2() {
        return mPickupStoreName2;
    }

    public void setPickupStoreName2(String pickupStoreName2) {
        mPickupStoreName2 = pickupStoreName2;
    }

    public Reservation getSelected() {
        return mSelected;
    }

    public void setSelected(Reservation selected) {
        mSelected = selected;
    }
}
