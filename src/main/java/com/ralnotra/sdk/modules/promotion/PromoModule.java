/*
 * Picks which locally configured promotion applies to an order, and keeps the order's free promo
 * items and tip text in line with the cart total. updatePromos sets the promotion list.
 * processActivePromo filters that list by date, store, delivery mode and weekday, and takes the
 * first match as activePromo. In the order-based form it also builds the promotion's shopping-cart
 * map of PromoProduct lists, keyed by tier index. checkPromoOnCartChange runs on each cart change
 * and sends RAGN promotions to a check that adds or swaps the free items of the highest tier met.
 * It sends CNY promotions to a check that only reports a message. Both checks build an eligible
 * total from the non-promo products plus the first offer's value, and compare that total with the
 * tier minimums.
 */
package com.ralnotra.sdk.modules.promotion;

import android.text.TextUtils;

import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.R;
import com.ralnotra.sdk.connectors.ConnectorManager;
import com.ralnotra.sdk.connectors.CustomerConnector;
import com.ralnotra.sdk.modules.BaseModule;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.models.CMASaleAmountConditions;
import com.ralnotra.sdk.modules.models.Ingredient;
import com.ralnotra.sdk.modules.models.LocalPromotion;
import com.ralnotra.sdk.modules.models.OfferRedemptionType;
import com.ralnotra.sdk.modules.models.Order;
import com.ralnotra.sdk.modules.models.OrderOffer;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.modules.models.Product;
import com.ralnotra.sdk.modules.models.PromoProduct;
import com.ralnotra.sdk.modules.models.TimeRestriction;
import com.ralnotra.sdk.modules.ordering.OrderingModule;
import com.ralnotra.sdk.modules.storelocator.Store;
import com.ralnotra.sdk.services.configuration.Configuration;
import com.ralnotra.sdk.sso.model.OfferInfo;
import com.ralnotra.sdk.utils.ListUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PromoModule extends BaseModule {
    public static final String CONNECTOR_KEY = "connector";
    public static final String NAME = "Promo";
    public static final String TOKEN_PREFIX = PromoModule.class.getSimpleName();

    private final String ADVERTISABLE_PROMOTIONS_ENABLED = "interface.ordering.advertisablePromotionsEnabled";

    /**
     * Read once, when the module is created. It names the connector that fetchPromos looks up in
     * ConnectorManager.
     */
    private final String mConnectorImpl = (String) Configuration.getSharedInstance().getValueForKey("modules.Promo.connector");
    /**
     * The promotions that the processActivePromo overloads filter. Only updatePromos replaces it;
     * fetchPromos does not store what it loads.
     */
    private List<LocalPromotion> promos = new ArrayList<>();

    /**
     * Holds the most recent pick of either processActivePromo overload. Each call first resets it
     * to null, so a run with no match leaves it null, and getLocalPromotion returns that value.
     */
    private LocalPromotion activePromo;

    /**
     * Set by each checkPromoOnCartChange call that gets past the empty-order check. CHECK_FOR_ADD
     * means the cart holds no PromoProduct yet, and CHECK_FOR_CHANGE_AND_REMOVAL means it holds at
     * least one.
     */
    private CMAPromoFlow flow;

    public enum CMAPromoFlow {
        UNUSED,
        CHECK_FOR_ADD,
        CHECK_FOR_CHANGE_AND_REMOVAL
    }

    /**
     * Strips trailing zeros, then a trailing dot, from a formatted amount. For example "30.00"
     * becomes "30." and then "30", and "12.50" becomes "12.5". The input is returned unchanged
     * when it has no dot or starts with the dot, as ".50" does.
     */
    private static String numberFormat(final String input) {
        return input.indexOf(".") > 0 ? input.replaceAll("0+?$", "").replaceAll("[.]$", "") : input;
    }

    /**
     * Asynchronous form for a live order. The listener gets null when no promotions are loaded or
     * none match; otherwise it gets the first match after that match's product lists have been set
     * up.
     */
    public void processActivePromo(final Order order, final Store store, final AsyncListener<LocalPromotion> listener) {
        if (ListUtils.isEmpty(promos)) {
            listener.onResponse(null, null, null);
            return;
        }
        // Cleared only after the empty-list check, so an early return with no promotions leaves
        // the previous activePromo in place.
        activePromo = null;

        String storeID = order.getStoreId();
        Boolean isDeliveryOrder = order.isDelivery();
        // Uses the current time unless the order is a delivery that is not a normal order; then
        // the scheduled delivery date decides validity and the weekday.
        Date delverytime = new Date();
        if (isDeliveryOrder && !order.isNormalOrder()) {
            delverytime = order.getDeliveryDate();
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(delverytime);
        // The weekday number comes from the store here, not from this class's getDayOfWeek as in
        // the other overload.
        int dayOfWeek = store.getDayOfWeek(cal);

        List<LocalPromotion> filteredPromos = LocalPromotion.filterPromotions(promos,
                delverytime, isDeliveryOrder, storeID, dayOfWeek);

        if (!ListUtils.isEmpty(filteredPromos)) {
            // When several promotions pass the filter, their order decides the winner: only the
            // first is used.
            activePromo = filteredPromos.get(0);
            updatePromoWithOrderItems(activePromo, order, listener);
        } else {
            listener.onResponse(activePromo, null, null);
        }
    }

    /**
     * Synchronous form that treats the request as non-delivery. It returns null, without touching
     * activePromo, when no promotions are loaded or the date is null. Otherwise it returns the
     * first match, or null, and stores the same value in activePromo. Unlike the other overload,
     * it does not build the promotion's product lists.
     */
    public LocalPromotion processActivePromo(final String storeID, final Date date) {
        LocalPromotion result = null;
        if (ListUtils.isEmpty(promos) || date == null) {
            return result;
        }
        activePromo = null;

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int dayOfWeek = getDayOfWeek(cal);

        List<LocalPromotion> filteredPromos = LocalPromotion.filterPromotions(promos,
                date, false, storeID, dayOfWeek);

        if (!ListUtils.isEmpty(filteredPromos)) {
            activePromo = filteredPromos.get(0);
        }
        result = activePromo;
        return result;
    }

    /**
     * Maps the Calendar weekday to a number from Sunday as 0 up to Saturday as 6. For example a
     * Wednesday gives 3. Any value outside the seven cases keeps the default 0.
     */
    public int getDayOfWeek(Calendar calendar) {
        int day = 0;
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.MONDAY:
                day = 1;
                break;
            case Calendar.TUESDAY:
                day = 2;
                break;
            case Calendar.WEDNESDAY:
                day = 3;
                break;
            case Calendar.THURSDAY:
                day = 4;
                break;
            case Calendar.FRIDAY:
                day = 5;
                break;
            case Calendar.SATURDAY:
                day = 6;
                break;
            case Calendar.SUNDAY:
                day = 0;
                break;
        }
        return day;
    }

    /**
     * Fills the promotion's shopping-cart map with one PromoProduct list per product-id list. The
     * key is the list's position as a string, so the first list becomes "0" and the second "1".
     * The RAGN check later looks up a tier's free items by the same string index.
     */
    private void updatePromoWithOrderItems(final LocalPromotion promo, Order order, final AsyncListener<LocalPromotion> listener) {
        if (promo == null || ListUtils.isEmpty(promo.getProducts())) {
            listener.onResponse(promo, null, null);
            return;
        }
        Map<String, List<PromoProduct>> cartProducts = new HashMap<>();
        // The map is attached to the promotion before it is filled. Lists added later through the
        // lookup callbacks are therefore visible through the promotion.
        promo.setShoppingCartProducts(cartProducts);

        final OrderingModule orderingModule = (OrderingModule) ModuleManager.getModule("Ordering");
        int productListIndex = 0;
        for (List<String> productIds : promo.getProducts()) {
            final List<PromoProduct> productList = new ArrayList<>();
            // An empty list is still stored under its index, so the keys stay aligned with tier
            // positions even when a tier has no products.
            cartProducts.put(String.valueOf(productListIndex), productList);
            if (!ListUtils.isEmpty(productIds)) {
                for (final String productId : productIds) {
                    // Each external id is resolved through the ordering module. The callback
                    // appends a quantity-1 PromoProduct only when a product comes back and
                    // createProduct yields one, so ids that fail to resolve simply leave that
                    // tier's list shorter.
                    orderingModule.getProductForExternalId(productId, new AsyncListener() {
                        @Override
                        public void onResponse(Object o, AsyncToken asyncToken, AsyncException e) {
                            addPromoProduct((Product) o, asyncToken, e);
                        }

                        public void addPromoProduct(Product product, AsyncToken token, AsyncException e) {
                            if (product != null) {
                                PromoProduct promoProduct = PromoProduct.createProduct(product, 1);
                                if (promoProduct != null) {
                                    productList.add(promoProduct);
                                }
                            }
                        }
                    });
                }
            }
            // The map gains one key per pass, so this becomes true on the last pass, once a lookup
            // has been issued for every id. The listener is called then with the promotion, whose
            // lists are filled by the lookup callbacks.
            if (cartProducts.size() >= promo.getProducts().size()) {
                listener.onResponse(promo, null, null);
                return;
            }
            productListIndex ++;
        }
    }

    /**
     * Entry point after the cart changes. With no promotion, no order, or an order without
     * products and offers, it strips any PromoProduct items the order still holds and answers
     * null. Otherwise the presence of promo items chooses the flow.
     */
    public void checkPromoOnCartChange(Order order, Store store, LocalPromotion promo, AsyncListener<String> listener) {
        //1. to check if promo is avaiable for current order;
        if (promo == null || order == null ||
                (ListUtils.isEmpty(order.getProducts()) && ListUtils.isEmpty(order.getOffers()))) {
            // Products can exist while the promotion is null, so free items are removed here
            // rather than left behind without a promotion.
            if (order != null && !ListUtils.isEmpty(order.getProducts()) ) {
                for(OrderProduct orderProduct : order.getProducts()) {
                    if (orderProduct instanceof PromoProduct) {
                        order.removeProduct(orderProduct);
                    }
                }
            }
            listener.onResponse(null, null, null);
            return;
        }
        flow = CMAPromoFlow.CHECK_FOR_ADD;
        List<PromoProduct> promoProductsInOrder = new ArrayList<>();
        for (OrderProduct product : order.getProducts()) {
            if (product instanceof PromoProduct) {
                flow = CMAPromoFlow.CHECK_FOR_CHANGE_AND_REMOVAL;
                promoProductsInOrder.add((PromoProduct) product);
            }
        }
        switch (flow) {
            case CHECK_FOR_ADD:
                checkAddPromo(promo, order, store, promoProductsInOrder, listener);
                break;
            case CHECK_FOR_CHANGE_AND_REMOVAL:
                // A cart holding nothing but one free item has nothing left to qualify it, so the
                // order is emptied and the listener gets null without checking tiers.
                if (order.getProducts().size() == 1 && promoProductsInOrder.size() == 1) {
                    order.clearProducts();
                    listener.onResponse(null, null, null);
                } else {
                    checkChangeRemovePromo(promo, order, store, promoProductsInOrder, listener);
                }
                break;
            default:
                listener.onResponse(null, null, null);
                break;
        }
    }

    /**
     * Promotion types other than RAGN and CNY match neither case, and for them the listener is not
     * called at all.
     */
    private void checkAddPromo(LocalPromotion promo, Order order, Store store, List<PromoProduct> existPromoProduct, AsyncListener<String> listener) {
        switch (promo.getLocalPromoType()) {
            case RAGN:
                checkForRAGNFullfillment(promo, order, store, existPromoProduct, listener);
                break;
            case CNY:
                checkForCNYFulfillment(promo, order, listener);
                break;
            default:
                break;
        }
    }

    /**
     * Dispatches exactly like checkAddPromo. Both paths rely on the RAGN check to compare the
     * existing promo items with the tier's items.
     */
    private void checkChangeRemovePromo(LocalPromotion promo, Order order, Store store, List<PromoProduct> existPromoProduct, AsyncListener<String> listener) {
        switch (promo.getLocalPromoType()) {
            case RAGN:
                checkForRAGNFullfillment(promo, order, store, existPromoProduct, listener);
                break;
            case CNY:
                checkForCNYFulfillment(promo, order, listener);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the eligible total for a CNY promotion and reports one of two display texts, with no
     * change to the order. Delivery orders get a null message.
     */
    private void checkForCNYFulfillment(LocalPromotion promo, Order order, AsyncListener<String> listener) {
        if (order.isDelivery()) {
            listener.onResponse(null, null, null);
            return;
        }
        CMASaleAmountConditions saleAmountCondition = promo.getConditions().getSaleAmountConditions();
        List<String> promoTiers = promo.getTextForDisplay();
        String message = null;
        double minusOfferPrice = 0;
        // Only the first offer is looked at. Its value counts toward the total unless one of the
        // three enabled exclusions matches it.
        List<OrderOffer> offers = (List) order.getOffers();
        if (!ListUtils.isEmpty(offers)) {
            OfferInfo offerInfo = offers.get(0).getCrmOffer();
            boolean exclude = false;
            // 1. exclude offers with product
            if (saleAmountCondition.excludeOffersWithProducts() && !ListUtils.isEmpty(offerInfo.getProductSetes())) {
                exclude = true;
            }
            // 2. exclude offers for delievery fee
            if (saleAmountCondition.excludeOffersForDeliveryFee() && offerInfo.getOfferType() == OfferInfo.OfferType.OFFER_TYPE_REWARD_BY_LOCATION) {
                exclude = true;
            }
            // 3. exclude offers for discounts
            if (saleAmountCondition.excludeOffersForOrderDiscounts() &&
                    (offerInfo.getOrderDiscountType() == OfferRedemptionType.OFFER_REDEMPTION_TYPE_PERCENT
                            || offerInfo.getOrderDiscountType() == OfferRedemptionType.OFFER_REDEMPTION_TYPE_RELATIVE)) {
                exclude = true;
            }
            if (!exclude) {
                // The offer value is added to the product total below, not subtracted from it.
                minusOfferPrice = order.getProductTotalValueWithOffers(offers);
            }
        }

        List<OrderProduct> productsCNY = new ArrayList<>();
        for (OrderProduct product : order.getProducts()) {
            Boolean add = true;
            //1. exclude promo products.
            add = product instanceof PromoProduct ? false : true;
            //2. exclude include non products
            if (saleAmountCondition.getIncludeNonProduct()) {
                // When the flag is set, NonFood products are left out of the total.
                add = add && product.getProduct().getProductType() != Product.ProductType.NonFood;
            }
            //3. exclude codes.
            if (saleAmountCondition.getExcludeCodes() != null && !saleAmountCondition.getExcludeCodes().isEmpty()) {
                // The exclude codes are a comma-separated string matched exactly against each
                // product code, so a code written with a space after its comma does not match.
                String[] excludeCodes = saleAmountCondition.getExcludeCodes().split(",");
                if (excludeCodes.length > 0) {
                    for (String code : excludeCodes) {
                        if (code.equals(product.getProductCode())) {
                            add = false;
                            break;
                        }
                    }
                }
            }
            if (add) {
                productsCNY.add(product);
            }
        }
        double total = minusOfferPrice + order.getProductTotalValueWithProducts(productsCNY);
        boolean qualify = false;
        double[] minimum = saleAmountCondition.getMinimum();
        // Qualifies when the total reaches any minimum. For example, with minimums {50, 100} a
        // total of 60 qualifies and 40 does not.
        for (int index = minimum.length - 1; index >= 0; index --) {
            if (total >= minimum[index]) {
                qualify = true;
            }
        }

        if (!ListUtils.isEmpty(promoTiers)) {
            // Entry 0 is the not-yet-qualified text and entry 1 the qualified text, so a
            // qualifying order needs at least two display texts.
            message = qualify == false ? promoTiers.get(0) : promoTiers.get(1);
        }

        listener.onResponse(message, null, null);

    }

    /**
     * Applies the same tier test as the CNY check to a given total. It is true when the total is
     * at least any of the promotion's minimums, and false for an empty minimum array.
     */
    public boolean hasMetMinimum(LocalPromotion promo, double total) {
        double[] minimum = promo.getConditions().getSaleAmountConditions().getMinimum();
        boolean qualify = false;
        for (int index = minimum.length - 1; index >= 0; index --) {
            if (total >= minimum[index]) {
                qualify = true;
            }
        }
        return qualify;
    }

    /**
     * Both bounds are inclusive, so an order placed exactly at the start or end instant of the
     * promotion passes. Null dates on either side are not handled.
     */
    public boolean dateCheck(LocalPromotion promo, Date orderDate) {
         return promo.getLocalValidFrom().getTime() <= orderDate.getTime() && promo.getLocalValidThrough().getTime() >= orderDate.getTime();
    }

    /**
     * to check if current order fulfill the RAGN promo
     * 1. replace the current products in Order with the highest fulfillment promo products
     * 2. fulfillment tips
     */
    private void checkForRAGNFullfillment(LocalPromotion promo, Order order, Store store, List<PromoProduct> existPromoProduct, AsyncListener<String> listener) {
        //1. checking
        boolean reach = false;
        // Without sale conditions, or with an empty tier-product map, which happens when
        // processActivePromo has not built it, the listener gets an empty message and the order is
        // left alone.
        if (promo.getConditions() == null || promo.getConditions().getSaleAmountConditions() == null
                || promo.getShoppingCartProducts() == null || promo.getShoppingCartProducts().size() < 1) {
            listener.onResponse("", null, null);
            return;
        }
        CMASaleAmountConditions saleAmountCondition = promo.getConditions().getSaleAmountConditions();
        List<OrderOffer> offers = (List) order.getOffers();
        List<String> promoTiers = promo.getTextForDisplay();

        double minusOfferPrice = 0;
        if (!ListUtils.isEmpty(offers)) {
            OfferInfo offerInfo = offers.get(0).getCrmOffer();
            boolean exclude = false;
            // 1. exclude offers with product
            if (saleAmountCondition.excludeOffersWithProducts() && !ListUtils.isEmpty(offerInfo.getProductSetes())) {
                exclude = true;
            }
            // 2. exclude offers for delievery fee
            if (saleAmountCondition.excludeOffersForDeliveryFee() && offerInfo.getOfferType() == OfferInfo.OfferType.OFFER_TYPE_REWARD_BY_LOCATION) {
                exclude = true;
            }
            // 3. exclude offers for discounts
            if (saleAmountCondition.excludeOffersForOrderDiscounts() &&
                    (offerInfo.getOrderDiscountType() == OfferRedemptionType.OFFER_REDEMPTION_TYPE_PERCENT
                            || offerInfo.getOrderDiscountType() == OfferRedemptionType.OFFER_REDEMPTION_TYPE_RELATIVE)) {
                exclude = true;
            }
            if (!exclude) {
                minusOfferPrice = order.getProductTotalValueWithOffers(offers);
            }
        }
        List<OrderProduct> productsRAGN = new ArrayList<>();
        for (OrderProduct product : order.getProducts()) {
            Boolean add = true;
            //1. exclude promo products.
            add = product instanceof PromoProduct ? false : true;
            //2. exclude include non products
            if (saleAmountCondition.getIncludeNonProduct()) {
                add = add && product.getProduct().getProductType() != Product.ProductType.NonFood;
            }
            //3. exclude codes.
            if (saleAmountCondition.getExcludeCodes() != null && !saleAmountCondition.getExcludeCodes().isEmpty()) {
                String[] excludeCodes = saleAmountCondition.getExcludeCodes().split(",");
                if (excludeCodes.length > 0) {
                    for (String code : excludeCodes) {
                        if (code.equals(product.getProductCode())) {
                            add = false;
                            break;
                        }
                    }
                }
            }
            if (add) {
                productsRAGN.add(product);
            }
        }
        double[] minimum = saleAmountCondition.getMinimum();
        // Worked through with minimums {50, 100}: eligible products of 60 plus an included offer
        // value of 10 give a total of 70, which the loop below places in tier 0.
        double total = order.getProductTotalValueWithProducts(productsRAGN) + minusOfferPrice;
        String message = "";
        Map<String, List<PromoProduct>> shoppingCart = promo.getShoppingCartProducts();
        List<PromoProduct> existPromoProducts = new ArrayList<>();
        // Walks from the highest tier down and stops at the first minimum the total reaches. So
        // only one tier's items are ever added, and the shopping-cart key equals that tier's
        // index.
        for (int index = minimum.length - 1; index >= 0; index --) {
            if (total >= minimum[index]) {
                reach = true;
                message = "";
                List<PromoProduct> products = shoppingCart.get(String.valueOf(index));
                if (!ListUtils.isEmpty(products)) {
                    for (PromoProduct product : products) {
                        // The names of the tier's free items are joined with an ideographic comma.
                        // This message is overwritten by the tier tip whenever display texts
                        // exist.
                        if (!TextUtils.isEmpty(message)) {
                            message += "、";
                        }
                        message += product.getProduct().getName();
                    }
                    //2 checking for if cart has promo product & add to cart...
                    if (!ListUtils.isEmpty(existPromoProduct)) {
                        Boolean sameProductsWithSaleAmount = false;
                        // The items already in the cart count as the same only if the counts match
                        // and the product codes match pair by pair in list order. The same items
                        // in a different order are treated as a change and replaced.
                        if (products.size() == existPromoProduct.size()) {
                            sameProductsWithSaleAmount = true;
                            for (int i = 0; i < products.size(); i++) {
                                PromoProduct productWithSaleAmount = products.get(i);
                                PromoProduct promoProduct = existPromoProduct.get(i);
                                if (!productWithSaleAmount.getProductCode().equals(promoProduct.getProductCode())) {
                                    sameProductsWithSaleAmount = false;
                                    break;
                                }
                            }
                        }
                        if (!sameProductsWithSaleAmount) {
                            // Moving to another tier: the old free items are removed, and every
                            // item of the new tier is added. Items failing the outage check are
                            // still added, but marked inactive and out of stock.
                            for (PromoProduct promoProduct : existPromoProduct) {
                                order.removeProduct(promoProduct);
                            }
                            for (PromoProduct product : products) {
                                Product filtered = filterOutageProduct(order, store, product.getProduct());
                                if (filtered == null) {
                                    product.setActivated(false);
                                    product.setOutOfStock(true);
                                } else {
                                    product.setActivated(true);
                                    product.setOutOfStock(false);
                                }
                                order.addProduct(product);
                                existPromoProducts.add(product);
                            }
                        } else {
                            // Same tier as before: nothing is added or removed. Only the stock
                            // flags are refreshed, and an item that is in stock keeps whatever
                            // activation it already had.
                            for (PromoProduct promoProduct : existPromoProduct) {
                                Product filtered = filterOutageProduct(order, store, promoProduct.getProduct());
                                if (filtered == null) {
                                    promoProduct.setActivated(false);
                                    promoProduct.setOutOfStock(true);
                                } else {
                                    promoProduct.setOutOfStock(false);
                                }
                            }
                        }
                    } else {
                        for (PromoProduct product : products) {
                            Product filtered = filterOutageProduct(order, store, product.getProduct());
                            if (filtered == null) {
                                product.setActivated(false);
                                product.setOutOfStock(true);
                            } else {
                                product.setActivated(true);
                                product.setOutOfStock(false);
                            }
                            order.addProduct(product);
                            existPromoProducts.add(product);
                        }
                    }
                }
                //1. display tips
                if (!ListUtils.isEmpty(promoTiers)) {
                    // Below the top tier the tip names the next tier and how far the total is from
                    // it. With minimums {50, 100} and a total of 70, the gap is 30, formatted as
                    // "30.00" and trimmed to "30".
                    if (index < minimum.length - 1) {
                        double missingSaleAmount = minimum[index + 1] - total;
                        DecimalFormat decimalFormat = new DecimalFormat("#.00");
                        String latter = decimalFormat.format(missingSaleAmount);
                        message = McDonalds.getContext().getString(R.string.promo_normal_tier, promoTiers.get(index + 1), numberFormat(latter));
                    } else {
                        // At the top tier no further goal exists, so the last display text is
                        // shown as is.
                        message = promoTiers.get(promoTiers.size() - 1);
                    }
                } else {
                    message = "";
                }
                break;
            }
        }

        // below the lowest tier: take the promo products, of whatever tier, out of the order
        if (!reach) {
            // Index 0 is taken as the entry tier. With minimums {50, 100} and a total of 35, the
            // gap is 15, and the tip reads from the first display text with "15".
            double minimumSaleAmount = minimum[0];
            double missingSaleAmount = minimumSaleAmount - total;
            message = "";
            List<PromoProduct> products = shoppingCart.get(String.valueOf(0));
            if (!ListUtils.isEmpty(products)) {
                for (PromoProduct product : products) {
                    Product filtered = filterOutageProduct(order, store, product.getProduct());
                    // Only items that pass the outage check are removed here and reported (the
                    // promo items still in the cart go below), and the message built here is then
                    // replaced by the tier tip.
                    if (filtered != null) {
                        existPromoProducts.add(product);
                        order.removeProduct(product);
                        if (!TextUtils.isEmpty(message)) {
                            message += "、";
                        }
                        message += product.getProduct().getName();
                    }
                }
            }
            for (PromoProduct promoProduct : existPromoProduct) {
                // Uses removeProductExact, not removeProduct as above, for the free items found in
                // the cart, so no free item stays once the order drops below every tier.
                order.removeProductExact(promoProduct);
            }
            DecimalFormat decimalFormat = new DecimalFormat("#.00");
            String latter = decimalFormat.format(missingSaleAmount);
            if (!ListUtils.isEmpty(promoTiers)) {
                message = McDonalds.getContext().getString(R.string.promo_normal_tier, promoTiers.get(0), numberFormat(latter));
            } else {
                message = "";
            }
        }

        // The listener gets null only when no tier was reached and nothing was added to or removed
        // from existPromoProducts. Reaching a tier always reports the message, even an empty one.
        if (ListUtils.isEmpty(existPromoProducts)) {
            if (reach) {
                listener.onResponse(message, null, null);
            } else {
                listener.onResponse(null, null, null);
            }
            return;
        }
        listener.onResponse(message, null, null);
    }

    /**
     * Returns the product when it can be served at the order time, and null when it is in outage.
     * That time is the delivery date for deliveries and the current time otherwise. A null product
     * or store also gives null. The outage and time checks only run when the store lists outage
     * products, so with an empty list every product passes.
     */
    private Product filterOutageProduct(final Order order, final Store store, final Product product) {
        Date deliveryDate;
        if (order.isDelivery()) {
            deliveryDate = order.getDeliveryDate();
        } else {
            deliveryDate = Calendar.getInstance().getTime();
        }
        Calendar targetCal = Calendar.getInstance();
        targetCal.setTime(deliveryDate);
        int year = targetCal.get(Calendar.YEAR);
        int month = targetCal.get(Calendar.MONTH);
        int day = targetCal.get(Calendar.DAY_OF_MONTH);

        Product target = product;
        if (target == null || store == null) {
            return null;
        }
        List<String> outageProducts = store.getOutageProducts();
        if (!ListUtils.isEmpty(outageProducts)) {
            List<Integer> outageProductExternalIds = new ArrayList<>();
            for (String outageProductExternalId : outageProducts) {
                try {
                    // Only numeric ids make it into this integer list, which is used solely for
                    // the meal-ingredient check. The direct check below compares against the
                    // original strings instead.
                    outageProductExternalIds.add(Integer.parseInt(outageProductExternalId));
                } catch (NumberFormatException e) {
                    // ids that are not numbers are skipped
                }
            }
            Boolean invalid = false;
            if (outageProducts.contains(String.valueOf(target.getExternalId()))) {
                invalid = true;
            }
            TimeRestriction timeRestriction = target.getTimeRestriction();
            if (!invalid && timeRestriction != null) {
                Date restrictionFromDate = null;
                Date restrictionToDate = null;
                if (!TextUtils.isEmpty(timeRestriction.getFromTime())) {
                    restrictionFromDate = timeRestrictionStringToDate(timeRestriction.getFromTime(), year, month, day);
                }
                if (!TextUtils.isEmpty(timeRestriction.getToTime())) {
                    restrictionToDate = timeRestrictionStringToDate(timeRestriction.getToTime(), year, month, day);
                }
                if (restrictionFromDate != null && restrictionToDate != null) {
                    // The product of the two comparisons is negative only when the order time
                    // falls outside the window. For example, with a 10:00–14:00 window an order at
                    // 15:30 gives -1 times 1, which marks the product invalid. An order at 12:00
                    // gives -1 times -1 and passes. Times exactly on either bound give 0 and pass.
                    int compareFrom = restrictionFromDate.compareTo(deliveryDate);
                    int compareTo = deliveryDate.compareTo(restrictionToDate);
                    if (compareFrom * compareTo < 0) {
                        invalid = true;
                    }
                }
            }
            // Only meals that are not already invalid get the ingredient check. One ingredient
            // whose external id is in the outage list is enough to make the meal unavailable.
            if (!invalid && target.getProductType() == Product.ProductType.Meal) {
                Boolean flag = isIngredientInList(target, outageProductExternalIds);
                if (flag) {
                    target = null;
                }
            } else if (invalid) {
                target = null;
            }
        }

        return target;
    }

    /**
     * Matches on the ingredient's product external id. Null ingredients, or ingredients without a
     * product, are skipped rather than counted as outages.
     */
    private boolean isIngredientInList(Product product, List<Integer> list) {
        if (product != null && list != null && product.getIngredients() != null) {
            for (Ingredient ingredient : product.getIngredients()) {
                if (ingredient != null && ingredient.getProduct() != null && list.contains(ingredient.getProduct().getExternalId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Puts the "HH:mm" clock time onto the given calendar day, with seconds and milliseconds
     * zeroed, so it compares cleanly with the order time. A string without a colon gives null, and
     * non-numeric parts throw NumberFormatException.
     */
    private Date timeRestrictionStringToDate(final String timeStr, int year, int month, int day) {
        Date date = null;
        Calendar now = Calendar.getInstance();
        String[] timeList = timeStr.split(":");
        if (timeList.length > 1) {
            int hour = Integer.parseInt(timeList[0]);
            int min = Integer.parseInt(timeList[1]);
            now.set(Calendar.YEAR, year);
            now.set(Calendar.MONTH, month);
            now.set(Calendar.DAY_OF_MONTH, day);
            now.set(Calendar.HOUR_OF_DAY, hour);
            now.set(Calendar.MINUTE, min);
            now.set(Calendar.SECOND, 0);
            now.set(Calendar.MILLISECOND, 0);
            date = now.getTime();
        }

        return date;
    }

    public void updatePromos(List<LocalPromotion> promotions) {
        // The old list is emptied before the field is pointed at the new one, so any other holder
        // of the previous list sees it empty.
        this.promos.clear();
        this.promos = promotions;
    }

    /**
     * The returned token is created locally and is not passed to the connector. Results reach only
     * the listener, so the caller must pass them to updatePromos before processActivePromo can use
     * them.
     */
    public AsyncToken fetchPromos(String storeID, AsyncListener<List<LocalPromotion>> listener) {
        AsyncToken token = new AsyncToken("fetchPromos");

        CustomerConnector connector = (CustomerConnector) ConnectorManager.getConnector(mConnectorImpl);
        connector.getCMAPromos(storeID, listener);
        return token;
    }

    public LocalPromotion getLocalPromotion() {
        return activePromo;
    }
}
