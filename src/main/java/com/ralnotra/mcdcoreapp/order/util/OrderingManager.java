/*
 * Keeps the app's single basket, the current Order held by ModuleManager, and every change to it.
 * Products are merged or cloned into it, and offers and promotions are attached or removed. Nested
 * product trees are deep-copied and compared so that identical lines merge. The basket is
 * converted to a CustomerOrder and written to LocalDataManager after each change, and rebuilt from
 * that cache asynchronously. Payment, point of distribution and tender are set on the order before
 * check-in. Every mutation funnels through onOrderChange, which posts ORDER_CHANGED and re-caches
 * the basket unless the fetchingOrderFromCache flag marks a restore in progress.
 */
package com.ralnotra.mcdcoreapp.order.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.offer.model.OrderOfferProductChoice;
import com.ralnotra.sdk.AsyncCounter;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.models.Choice;
import com.ralnotra.sdk.modules.models.CustomerOrder;
import com.ralnotra.sdk.modules.models.CustomerOrderProduct;
import com.ralnotra.sdk.modules.models.ExpectedTenderType;
import com.ralnotra.sdk.modules.models.Ingredient;
import com.ralnotra.sdk.modules.models.Order;
import com.ralnotra.sdk.modules.models.OrderOffer;
import com.ralnotra.sdk.modules.models.OrderPayment;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.modules.models.OrderPromotion;
import com.ralnotra.sdk.modules.models.OrderResponse;
import com.ralnotra.sdk.modules.models.PaymentCard;
import com.ralnotra.sdk.modules.models.PaymentMethod;
import com.ralnotra.sdk.modules.models.PointOfDistribution;
import com.ralnotra.sdk.modules.models.Product;
import com.ralnotra.sdk.modules.models.PromoProduct;
import com.ralnotra.sdk.modules.models.PromotionOrderProduct;
import com.ralnotra.sdk.modules.models.TimeRestriction;
import com.ralnotra.sdk.modules.ordering.OrderManager;
import com.ralnotra.sdk.modules.ordering.OrderingModule;
import com.ralnotra.sdk.services.configuration.AppParameters;
import com.ralnotra.sdk.services.configuration.Configuration;
import com.ralnotra.sdk.services.configuration.DeliveryConfig;
import com.ralnotra.sdk.services.data.LocalDataManager;
import com.ralnotra.sdk.services.notifications.NotificationCenter;
import com.ralnotra.sdk.utils.ListUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Lazily created singleton; all basket state lives in the ModuleManager order, and this class only
 * adds cache flags, error flags and pending offer ids on top of it.
 */
public class OrderingManager {

    /**
     * Posted by setFetchOrderCacheState on every call, so observers should read
     * getCurrentOrderCacheState when it arrives.
     */
    public static final String FETCH_ORDER_CACHE_NOTIFICATION = "FETCH_ORDER_CACHE_NOTIFICATION";
    public static final int ORDER_CACHE_STATE_FAILED = -1;
    /**
     * currentOrderCacheState starts at 0, which is this UNKNOWN value.
     */
    public static final int ORDER_CACHE_STATE_UNKNOWN = 0;
    private static final String TAG = OrderingManager.class.getSimpleName();

    private static final int DAYS_TO_CACHE = 3;
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static OrderingManager sInstance;

    private int currentOrderCacheState = 0;
    /**
     * Offer ids in the order they were saved; duplicates are kept, and getPendingOfferFromTemp
     * hands out this same list rather than a copy.
     */
    private ArrayList<String> pendingOrderOfferIDs= new ArrayList<>();

    /**
     * While true, onOrderChange still posts ORDER_CHANGED but skips cacheCurrentBasket, so
     * restoring a basket item by item does not overwrite the cached basket being read.
     */
    private boolean fetchingOrderFromCache = false;

    /**
     * Cleared by removeOrderProduct when the basket becomes empty and by clearBasket.
     */
    private boolean mShowBasketError;
    private PriceUtil priceUtil = new PriceUtil();
    private BasketErrorType mBasketErrorType;
    /**
     * Cleared only by removeOrderProduct when the basket becomes empty; clearBasket leaves it as
     * it is.
     */
    private boolean mCheckInError;
    /**
     * Registered with NotificationCenter when the singleton is built. The field holds whatever
     * addObserver returns, and the receiver ignores broadcasts while that field is still null.
     */
    private BroadcastReceiver quantityReceiver = NotificationCenter.getSharedInstance().addObserver("ACTION_CHECK_QUANTITY_CHANGED" , new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || quantityReceiver == null) {
                return;
            }
            // Matches the PLU extra against product codes ignoring case and stops at the first
            // hit, so one broadcast triggers at most one onOrderChange however many lines share
            // the code.
            String plu = intent.getExtras().getString("PLU_TO_CHECK");
            Iterator<OrderProduct> iterator = getCurrentOrder().getProducts().iterator();
            while (iterator.hasNext()) {
                if (plu.equalsIgnoreCase(iterator.next().getProductCode())) {
                    onOrderChange();
                    break;
                }
            }
        }
    });

    public enum BasketErrorType {
        LOCATION_NOT_AVAILABLE,
        NONE
    }

    private OrderingManager() {

    }

    public static OrderingManager getInstance() {
        if (sInstance == null) {
            sInstance = new OrderingManager();
        }
        return sInstance;
    }

    /**
     * Null becomes a new empty list; a non-null list is returned as the same instance, which lets
     * getAllRecipes call addAll without its own null checks.
     */
    public static List<Ingredient> getRecipeIngredients(final List<Ingredient> ingredients) {
        if (ingredients == null) {
            return new ArrayList<>();
        }
        return ingredients;
    }

    /**
     * Choices are cached under the offer id string only after addOffer succeeds. Because addOffer
     * may first remove an equal offer, which deletes the cached choices, writing them afterwards
     * keeps the new choices in the cache. A null choice list leaves the cache untouched.
     */
    public boolean addOfferProductAndCache(final OrderOffer orderOffer, final List<OrderOfferProductChoice> orderOfferProductChoice) {
        if (addOffer(orderOffer)) {
            if (orderOfferProductChoice != null) {
                LocalDataManager.getSharedInstance().addObjectToCache(orderOffer.getOffer().getOfferId().toString(), orderOfferProductChoice, -1);
            }
            return true;
        }
        return false;
    }

    /**
     * An equal offer already in the order is removed first, which notifies, rewrites the offer
     * cache and drops its cached choices, so the new instance replaces it instead of being refused
     * or duplicated. The notification and offer cache rewrite happen only when Order.addOffer
     * reports success.
     */
    public boolean addOffer(OrderOffer orderOffer) {
        if (getCurrentOrder().getOffers().contains(orderOffer)) {
            removeOrderOffer(orderOffer);
        }

        boolean offerAdded = getCurrentOrder().addOffer(orderOffer);
        if (offerAdded) {
            onOrderChange();
            updateOrderOfferToCache();
        }

        return offerAdded;
    }

    /**
     * Adds to the order's temporary offers without notifying or touching any cache.
     */
    public void addTempOrderOffer(final OrderOffer orderOffer) {
        getCurrentOrder().addTempOffer(orderOffer);
    }

    /**
     * Removes the offer, notifies, rewrites the offer list cache, and deletes the choice cache
     * entry keyed by the CRM offer's id.
     */
    public void removeOrderOffer(final OrderOffer orderOffer) {
        getCurrentOrder().removeOffer(orderOffer);
        onOrderChange();
        updateOrderOfferToCache();
        LocalDataManager.getSharedInstance().deleteObjectFromCache(orderOffer.getCrmOffer().getOfferId().toString());
    }

    /**
     * @param temp order to be copied from
     * @return copy of the input order
     */
    public Order duplicateOrder(final Order temp) {
        // Scalar fields and referenced objects such as the store, payment card and payment are
        // copied by reference into the new Order.
        final Order copyFrom = new Order();
        copyFrom.setStoreId(temp.getStoreId());
        copyFrom.setPriceType(temp.getPriceType());
        copyFrom.setProfile(temp.getProfile());
        copyFrom.setRecentId(temp.getRecentId());
        copyFrom.setRecentName(temp.getRecentName());
        copyFrom.setFavoriteId(temp.getFavoriteId());
        copyFrom.setFavoriteName(temp.getFavoriteName());
        copyFrom.setIsDelivery(temp.isDelivery());
        copyFrom.setDeliveryStore(temp.getDeliveryStore());
        copyFrom.setPaymentCard(temp.getPaymentCard());
        copyFrom.setDeliveryDate(temp.getDeliveryDate());
        copyFrom.setDeliveryDateString(temp.getDeliveryDateString());
        copyFrom.setDeliveryAddress(temp.getDeliveryAddress());
        copyFrom.setAlipayResult(temp.getAlipayResult());
        copyFrom.setPaymentMethodDisplayName(temp.getPaymentMethodDisplayName());
        copyFrom.setTotalizeResult(temp.getTotalizeResult());
        copyFrom.setPreparePaymentResult(temp.getPreparePaymentResult());
        // Only one result is carried over: the checkout result for delivery orders, the check-in
        // result otherwise.
        if (temp.isDelivery()) {
            copyFrom.setCheckoutResult(temp.getCheckoutResult());
        } else {
            copyFrom.setCheckinResult(temp.getCheckinResult());
        }
        copyFrom.setPayment(temp.getPayment());

        // Products are deep-cloned, so changing quantities or options on the copy leaves the
        // source order's lines untouched.
        for (OrderProduct product : temp.getProducts()) {
            copyFrom.addProduct(OrderingManager.getInstance().cloneOrderProduct(product));
        }

        // Offers and promotions are the same instances as in the source order, not clones.
        if (!ListUtils.isEmpty(temp.getOffers())) {
            for (OrderOffer offer : temp.getOffers()) {
                copyFrom.addOffer(offer);
            }
        }

        if (!ListUtils.isEmpty(temp.getPromotions())) {
            for (OrderPromotion orderPromotion : temp.getPromotions()) {
                copyFrom.addPromotion(orderPromotion);
            }
        }

        copyFrom.setOrderTableService(temp.getOrderTableService());

        return copyFrom;
    }

    public void removeOrderPromotion(final OrderPromotion orderPromotion) {
        getCurrentOrder().removePromotion(orderPromotion);
        onOrderChange();
    }

    public boolean addOrderProduct(final OrderProduct orderProduct) {
        // Delegates with a null order, which the two-argument overload replaces with the current
        // order.
        return OrderingManager.this.addOrderProduct(orderProduct, null);
    }

    /**
     * Merges into an existing equal line or adds a clone. For example, with 3 of code 100 in the
     * basket and 2 more added, a limit of 10 gives 5, while a limit of 4 returns false and leaves
     * the quantity at 3. The favorite id and name are copied onto the basket line before the limit
     * check, so they change even when the add is refused. A non-null order argument is also the
     * order that onOrderChange caches.
     */
    public boolean addOrderProduct(final OrderProduct orderProduct, final Order order) {
        boolean isProductAdded = true;
        Order currentOrder = order;
        if (currentOrder == null) {
            currentOrder = getCurrentOrder();
        }

        OrderProduct basketOrderProduct = hasBasketContains(orderProduct, currentOrder);
        if (basketOrderProduct != null) {
            basketOrderProduct.setFavoriteId(orderProduct.getFavoriteId());
            basketOrderProduct.setFavoriteName(orderProduct.getFavoriteName());
            int totalQuantity = basketOrderProduct.getQuantity() + orderProduct.getQuantity();
            if (totalQuantity <= getMaxQuantity(orderProduct)) {
                basketOrderProduct.setQuantity(basketOrderProduct.getQuantity() + orderProduct.getQuantity());
                OrderingManager.this.onOrderChange(currentOrder);
            } else {
                isProductAdded = false;
            }
        } else {
            // The basket holds a clone, so the caller may keep editing its own object; the result
            // follows whatever Order.addProduct returns.
            OrderProduct clonedOrderProduct = cloneOrderProduct(orderProduct);
            if (currentOrder.addProduct(clonedOrderProduct)) {
                OrderingManager.this.onOrderChange(currentOrder);
            } else {
                isProductAdded = false;
            }
        }
        return isProductAdded;
    }

    /**
     * Returns the first line equal by compareOrderProducts with isSubProducts false, so top-level
     * quantity is ignored while nested items must match exactly; null order gives null.
     */
    public OrderProduct hasBasketContains(final OrderProduct orderProduct, final Order order) {
        final Order currentOrder = order;
        if (currentOrder != null) {
            Iterator<OrderProduct> iterator = currentOrder.getProducts().iterator();
            while (iterator.hasNext()) {
                OrderProduct basketOrderProduct = iterator.next();
                if (compareOrderProducts(orderProduct, basketOrderProduct, false)) {
                    return basketOrderProduct;
                }
            }
        }

        return null;
    }

    /**
     * Looks up a line by its product's external id alone, ignoring options and quantity; returns
     * null when nothing matches.
     */
    public OrderProduct hasBasketContains(Product product) {
        Order currentOrder = getCurrentOrder();

        if (currentOrder != null) {
            Iterator<OrderProduct> iterator = currentOrder.getProducts().iterator();
            while (iterator.hasNext()) {
                OrderProduct basketOrderProduct = iterator.next();
                if (basketOrderProduct.getProduct().getExternalId().equals(product.getExternalId())) {
                    return basketOrderProduct;
                }
            }
        }

        return null;
    }

    /**
     * Two lines are equal when their product codes match and their customizations, ingredients and
     * choices match recursively. The quantity check applies only to nested items: two burgers of
     * code 100 with quantities 1 and 2 are equal at the top level, but an ingredient at 2 against
     * one at 1 is not.
     */
    public boolean compareOrderProducts(OrderProduct orderProduct, OrderProduct basketOrderProduct, boolean isSubProducts) {
        if (orderProduct != null && basketOrderProduct != null && orderProduct.getProductCode().equals(basketOrderProduct.getProductCode())) {
            if (isSubProducts && orderProduct.getQuantity() != basketOrderProduct.getQuantity()) {
                return false;
            }

            return isSubProductMatches(orderProduct, basketOrderProduct);
        }

        return false;
    }

    /**
     * Short-circuits, so ingredients and choices are compared only when customizations already
     * match.
     */
    private boolean isSubProductMatches(OrderProduct orderProduct, OrderProduct basketOrderProduct) {
        return matchesCustomization(orderProduct, basketOrderProduct)
            && matchesIngredients(orderProduct, basketOrderProduct)
            && matchesChoices(orderProduct, basketOrderProduct);
    }

    /**
     * Null maps count as empty, and the sizes must be equal. Each incoming customization needs
     * some equal basket customization under any key. Basket entries are not used up, so {A, A}
     * against {A, B} passes because both incoming A entries find the basket A.
     */
    private boolean matchesCustomization(OrderProduct orderProduct, OrderProduct basketOrderProduct) {
        Map<Integer, OrderProduct> customizations = orderProduct.getCustomizations() == null ? new HashMap<Integer, OrderProduct>()
                : orderProduct.getCustomizations();
        Map<Integer, OrderProduct> basketCustomizations = basketOrderProduct.getCustomizations() == null
                ? new HashMap<Integer, OrderProduct>() : basketOrderProduct.getCustomizations();
        if (customizations.size() == basketCustomizations.size()) {
            Set<Integer> customizationSet = customizations.keySet();
            Set<Integer> basketCustomizationSet = basketCustomizations.keySet();

            for (Integer key : customizationSet) {
                boolean foundMatch = false;
                for (Integer key2 : basketCustomizationSet) {
                    if (compareOrderProducts(customizations.get(key), basketCustomizations.get(key2), true)) {
                        foundMatch = true;
                        break;
                    }
                }

                if (!foundMatch) {
                    return false;
                }
            }

            return true;
        }

        return false;
    }

    /**
     * Order-independent comparison: equal list sizes, and every incoming ingredient must equal at
     * least one basket ingredient, quantities included.
     */
    private boolean matchesIngredients(OrderProduct orderProduct, OrderProduct basketOrderProduct) {
        if (orderProduct.getIngredients().size() == basketOrderProduct.getIngredients().size()) {
            List<OrderProduct> ingredients = Collections.unmodifiableList(orderProduct.getIngredients());
            List<OrderProduct> basketIngredients = Collections.unmodifiableList(basketOrderProduct.getIngredients());

            for (OrderProduct ingredient : ingredients) {
                boolean foundMatch = false;

                for (OrderProduct basketIngredient : basketIngredients) {
                    if (compareOrderProducts(ingredient, basketIngredient, true)) {
                        foundMatch = true;
                        break;
                    }
                }

                if (!foundMatch) {
                    return false;
                }
            }

            return true;
        }

        return false;
    }

    /**
     * Incoming choices with no selection are skipped, so they pass as long as the list sizes
     * agree. A selected choice needs a basket choice equal both as a product and in the final
     * selected ingredient that OrderHelper resolves.
     */
    private boolean matchesChoices(OrderProduct orderProduct, OrderProduct basketOrderProduct) {
        if (orderProduct.getRealChoices().size() == basketOrderProduct.getRealChoices().size()) {
            List<Choice> choices = Collections.unmodifiableList(orderProduct.getRealChoices());
            List<?> basketChoices = Collections.unmodifiableList(basketOrderProduct.getRealChoices());

            for (Choice choice : choices) {
                if (choice == null || choice.getSelection() == null) {
                    continue;
                }

                boolean foundMatch = false;

                for (Object basketObj : basketChoices) {
                    Choice basketChoice = (Choice) basketObj;
                    if (basketChoice == null) {
                        continue;
                    }
                    if (compareOrderProducts(choice, basketChoice, true)
                        && compareOrderProducts(OrderHelper.getFinalSelectedIngredient(choice),
                            OrderHelper.getFinalSelectedIngredient(basketChoice), true)) {
                        foundMatch = true;
                        break;
                    }
                }

                if (!foundMatch) {
                    return false;
                }
            }

            return true;
        }

        return false;
    }
    /**
     * The copy constructor gives the base fields, and the three collections are then replaced with
     * fresh empty ones so that only recursive copies fill them. Customizations keep their keys,
     * null ingredients are dropped, and choices go through cloneProductForChoiceInchoice so that
     * nested selections are copied as well.
     */
    public OrderProduct cloneOrderProduct(final OrderProduct product) {
        final OrderProduct clone = new OrderProduct(product);
        clone.setCustomizations(new HashMap<Integer, OrderProduct>());
        clone.setIngredients(new ArrayList<OrderProduct>());
        clone.setRealChoices(new ArrayList<Choice>());

        if (product.getCustomizations() != null) {
            for (Integer key : Collections.unmodifiableSet(product.getCustomizations().keySet())) {
                clone.addCustomization(key, cloneOrderProduct(product.getCustomizations().get(key)));
            }
        }

        if (product.getIngredients() != null) {
            for (OrderProduct ingred : product.getIngredients()) {
                if (ingred != null) {
                    clone.addIngredient(cloneOrderProduct(ingred));
                }
            }
        }

        // Collected separately and set at the end, replacing the empty list installed above;
        // choices whose clone is null are left out.
        List<Choice> realChoices = new ArrayList<>();
        for (Choice choice : product.getRealChoices()) {
            Choice clonedChoice = (Choice) cloneProductForChoiceInchoice(choice);
            if (clonedChoice != null) {
                realChoices.add(clonedChoice);
            }
        }
        clone.setRealChoices(realChoices);

        return clone;
    }

    /**
     * Null yields null, and a non-Choice goes through cloneOrderProduct. A Choice is rebuilt with
     * new Choice(product), and its customizations and options are cloned. Its selection is cloned
     * through this same method, so a selection that is itself a Choice keeps its own options and
     * selection.
     */
    private OrderProduct cloneProductForChoiceInchoice(final OrderProduct product) {
        if (product == null) {
            return null;
        }
        if (product instanceof Choice) {
            Choice productChoice = (Choice) product;
            Choice clone = new Choice(product);

            if (productChoice.getCustomizations() != null) {
                for (Integer key : Collections.unmodifiableSet(productChoice.getCustomizations().keySet())) {
                    clone.addCustomization(key, cloneOrderProduct(productChoice.getCustomizations().get(key)));
                }
            }
            setChoiceOptions(productChoice, clone);
            if (productChoice.getSelection() != null) {
                clone.setSelection(cloneProductForChoiceInchoice(productChoice.getSelection()));
            }
            return clone;
        } else {
            return cloneOrderProduct(product);
        }
    }

    /**
     * Appends clones of the non-null options of productChoice to clone.
     */
    private void setChoiceOptions(Choice productChoice, Choice clone) {
        if (productChoice.getOptions() != null) {
            for (OrderProduct ingredient : productChoice.getOptions()) {
                if (ingredient != null) {
                    clone.addOption(cloneOrderProduct(ingredient));
                }
            }
        }
    }

    /**
     * Like cloneOrderProduct but for a Choice: the collections are reset, then filled with clones.
     * Nested real choices recurse through cloneChoice, while the selection goes through
     * cloneOrderProduct and so becomes a plain OrderProduct copy.
     */
    public Choice cloneChoice(final Choice choice) {
        final Choice clone = new Choice(choice);
        clone.setCustomizations(new HashMap<Integer, OrderProduct>());
        clone.setOptions(new ArrayList<OrderProduct>());
        clone.setRealChoices(new ArrayList<Choice>());

        if (choice.getCustomizations() != null) {
            for (Integer key : Collections.unmodifiableSet(choice.getCustomizations().keySet())) {
                clone.addCustomization(key, cloneOrderProduct(choice.getCustomizations().get(key)));
            }
        }

        if (choice.getOptions() != null) {
            for (OrderProduct ingredient : choice.getOptions()) {
                if (ingredient != null) {
                    clone.addOption(cloneOrderProduct(ingredient));
                }
            }
        }

        if (choice.getRealChoices() != null) {
            for (Choice realChoice : choice.getRealChoices()) {
                if (realChoice != null) {
                    clone.addChoice(cloneChoice(realChoice));
                }
            }
        }

        if (choice.getSelection() != null) {
            clone.setSelection(cloneOrderProduct(choice.getSelection()));
        }

        return clone;
    }

    /**
     * Promotion products are removed from their promotion's list; other products are removed from
     * the basket only if it contains them. When nothing is left, both error flags are reset, and a
     * change is posted either way.
     */
    public void removeOrderProduct(final OrderProduct orderProduct) {

        if (orderProduct instanceof PromotionOrderProduct) {
            removePromotionProductIfExistsInBasket(orderProduct);
        } else {
            if (getCurrentOrder().getProducts().contains(orderProduct)) {
                getCurrentOrder().removeProduct(orderProduct);
            }
        }

        if (isBasketEmpty()) {
            setShowBasketError(false);
            setCheckInError(false);
        }

        onOrderChange();
    }

    /**
     * Each promotion with products is searched, so the same instance is removed from every
     * promotion list that holds it.
     */
    private void removePromotionProductIfExistsInBasket(final OrderProduct orderProduct) {
        for (OrderPromotion orderPromotion : getCurrentOrder().getPromotions()) {
            if (!ListUtils.isEmpty(orderPromotion.getPromotionOrderProducts())) {
                validateAndRemovePromotionProduct(orderPromotion, orderProduct);
            }
        }
    }

    /**
     * Matches by identity and removes by index. The loop breaks right after remove, so the
     * for-each iterator is never advanced on the changed list, which would otherwise throw
     * ConcurrentModificationException.
     */
    private void validateAndRemovePromotionProduct(OrderPromotion orderPromotion, OrderProduct orderProduct) {
        int count = 0;
        for (PromotionOrderProduct promotionOrderProduct : orderPromotion.getPromotionOrderProducts()) {
            if (promotionOrderProduct == orderProduct) {
                if (count < orderPromotion.getPromotionOrderProducts().size()) {
                    orderPromotion.getPromotionOrderProducts().remove(count);
                }
                break;
            }
            count++;
        }
    }

    /**
     * Rebuilds the basket with replacementProduct in place of matches. With replacePromotions,
     * promotion products followed by basket products are gathered, promotions are cleared, and
     * only the identical instance is replaced. Otherwise every basket line that is identical or
     * deeply equal, quantities included, is replaced. All collected products are then re-added as
     * ordinary basket lines.
     */
    public boolean replaceOrderProduct(OrderProduct orderProduct, OrderProduct replacementProduct, boolean replacePromotions) {
        boolean replaced = false;
        Collection<OrderProduct> products = new ArrayList<>();
        List<OrderProduct> replacementProducts = new ArrayList<>();

        if (replacePromotions) {
            for (OrderPromotion orderPromotion : getCurrentOrder().getPromotions()) {
                products.addAll(orderPromotion.getPromotionOrderProducts());
            }
            products.addAll(getCurrentOrder().getProducts());
            getCurrentOrder().clearPromotions();
        } else {
            // This is the basket's own collection; it is only read, since replacementProducts is
            // fully built before clearProducts empties it.
            products = getCurrentOrder().getProducts();
        }

        for (OrderProduct prod : products) {
            // && binds tighter than ||, and isOrderProductReplace is false whenever
            // replacePromotions is true, so each mode uses exactly one of the two tests.
            if (replacePromotions && prod == orderProduct || (isOrderProductReplace(prod, orderProduct, replacePromotions))) {
                replaced = true;
                replacementProducts.add(replacementProduct);
            } else {
                replacementProducts.add(prod);
            }
        }

        getCurrentOrder().clearProducts();

        // Re-adding through addOrderProduct clones each product and merges equal ones within
        // getMaxQuantity; each add also posts its own change, and the return value is not checked.
        for (OrderProduct prod : replacementProducts) {
            addOrderProduct(prod);
        }

        onOrderChange();

        return replaced;
    }

    private boolean isOrderProductReplace(final OrderProduct prod, final OrderProduct orderProduct, final boolean replacePromotions) {
        return !replacePromotions && (prod == orderProduct || compareOrderProducts(prod, orderProduct, true));
    }

    /**
     * Empties products, offers and promotions and resets only the basket error. onOrderChange then
     * caches the now empty basket, and the offer list cache entry is deleted.
     */
    public void clearBasket() {
        getCurrentOrder().clearProducts();
        getCurrentOrder().clearOffers();
        getCurrentOrder().clearPromotions();
        setShowBasketError(false);

        onOrderChange();
        clearOrderOfferFromCache();
    }

    /**
     * Empties only the offers, then notifies, re-caches the basket and deletes the offer list
     * cache.
     */
    public void clearOffer() {
        getCurrentOrder().clearOffers();
        onOrderChange();
        clearOrderOfferFromCache();
    }

    public void onOrderChange() {
        // A null order makes cacheCurrentBasket fall back to the current order.
        onOrderChange(null);
    }

    /**
     * The notification is posted first, then the basket is cached unless a cache restore is
     * running.
     */
    private void onOrderChange(Order order) {
        NotificationCenter.getSharedInstance().postNotification("com.ralnotra.apps.notification.ORDER_CHANGED_NOTIFICATION");
        if (!fetchingOrderFromCache) {
            cacheCurrentBasket(order);
        }
    }

    /**
     * Empty means a basket counter of zero, no offers, and no promotion holding any products;
     * promotions with empty product lists still count as empty.
     */
    public boolean isBasketEmpty() {
        return (getCurrentOrder().getBasketCounter() == 0 && getCurrentOrder().getOffers().isEmpty() && isEmptyPromotions());
    }

    private boolean isEmptyPromotions() {
        if (!ListUtils.isEmpty(getCurrentOrder().getPromotions())) {
            for (OrderPromotion orderPromotion : getCurrentOrder().getPromotions()) {
                if (!ListUtils.isEmpty(orderPromotion.getPromotionOrderProducts())) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Not stored here: every call asks ModuleManager, so after deleteCurrentOrder later calls see
     * whatever order ModuleManager supplies next.
     */
    public Order getCurrentOrder() {
        return ModuleManager.getSharedInstance().getCurrentOrder();
    }

    /**
     * Deletes the order in the module, then both caches, and only then fetches the current order
     * again and passes it to OrderManager.
     */
    public void deleteCurrentOrder() {
        ModuleManager.getSharedInstance().deleteCurrentOrder();
        deleteBasketFromCache();
        clearOrderOfferFromCache();
        OrderManager.getInstance().updateCurrentOrder(OrderingManager.getInstance().getCurrentOrder());
    }

    /**
     * Formats the PriceUtil total through OrderHelper.getPrice and the currency formatter.
     */
    public String getBasketPrice() {
        return PriceUtil.getPriceWithCurrencyFormat(OrderHelper.getPrice(priceUtil.getCurrentOrderPrice()));
    }

    double getBasketPriceWithoutCurrencyFormat() {
        return priceUtil.getCurrentOrderPrice();
    }

    public String getPriceFormat(double price) {
        return PriceUtil.getPriceWithCurrencyFormat(OrderHelper.getPrice(price));
    }

    /**
     * Overwrites the offer list cache entry with the current offers.
     */
    private void updateOrderOfferToCache() {
        LocalDataManager.getSharedInstance().addObjectToCache("ORDER_OFFER_CACHE_KEY", getCurrentOrder().getOffers(), -1);
    }

    private void clearOrderOfferFromCache() {
        LocalDataManager.getSharedInstance().deleteObjectFromCache("ORDER_OFFER_CACHE_KEY");
    }

    /**
     * Restores only into an empty basket, so cached lines are never added on top of items already
     * there.
     */
    public void fetchOrderFromCache() {
        Log.d("OrderingManager","3");
        if (isBasketEmpty()) {
            retrieveBasketFromCache();
        }
    }

    /**
     * Appends " from - to " for each product that has a time restriction. With message M and one
     * restricted product, the result is M plus " from - to "; with no restricted products the
     * length is unchanged and an empty string is returned instead of M.
     */
    public String getTimeRestrictionsMessage(final String message) {
        StringBuilder errorMessage = new StringBuilder(message);
        int length = errorMessage.length();
        for (OrderProduct orderProduct : getCurrentOrder().getProducts()) {
            TimeRestriction timeRestriction = orderProduct.getProduct().getTimeRestriction();
            if (timeRestriction != null) {
                errorMessage.append(String.format(" %s - %s ", timeRestriction.getFromTime(), timeRestriction.getToTime()));
            }
        }

        if (errorMessage.length() != length) {
            return errorMessage.toString();
        }

        return "";
    }

    public void savePendingOfferToTemp(String offerId){
        pendingOrderOfferIDs.add(offerId);
    }

    public ArrayList<String> getPendingOfferFromTemp(){
        return pendingOrderOfferIDs;
    }

    public void clearPendingOfferTempArray(){
        pendingOrderOfferIDs.clear();
    }
    /**
     * Copies the products into a list to index them, and returns the first position whose line is
     * the same instance or deeply equal with quantities; -1 if none.
     */
    public int indexOfOrderProduct(OrderProduct targetOP) {

        ArrayList<OrderProduct> tObj = new ArrayList<OrderProduct>(getCurrentOrder().getProducts());
        int limit = tObj.size();

        for (int counter = 0 ; counter < limit; counter++) {
            OrderProduct op = tObj.get(counter);

            if (op == targetOP || compareOrderProducts(tObj.get(counter), targetOP, true)) {
                return counter;
            }
        }

        return -1;
    }

    /**
     * Indexes the same copied ordering as indexOfOrderProduct; an index outside the list throws
     * from ArrayList.get.
     */
    public OrderProduct getOrderProduct(int index){
        ArrayList<OrderProduct> tObj = new ArrayList<OrderProduct>(getCurrentOrder().getProducts());
        return tObj.get(index);

    }

    public void setShowBasketError(final boolean showBasketError) {
        mShowBasketError = showBasketError;
    }

    public boolean isBasketError() {
        return mShowBasketError;
    }

    /**
     * Works on the foundational temporary bag order when one exists, otherwise on the current
     * order. Only the current order path sets its point of distribution through setPOD and then
     * pushes the order to OrderManager.
     */
    public void prepareCheckInWithCreditCard(final PaymentCard paymentCard) {
        Order tempOrderForBag = FoundationalOrderManager.getInstance().getTempOrderForBag();
        Order order = tempOrderForBag == null ? getCurrentOrder() : tempOrderForBag;
        setPaymentInfoInCurrentOrder(order, paymentCard);
        if (tempOrderForBag != null) {
            setTempOrderPOD();
        } else {
            setPOD();
            OrderManager.getInstance().updateCurrentOrder(order);
        }
    }

    /**
     * The payment built from the card is stored with its order payment id set to null.
     */
    private void setPaymentInfoInCurrentOrder(Order order, PaymentCard paymentCard) {
        order.setPayment(OrderPayment.fromPaymentCard(paymentCard));
        order.setPaymentCard(paymentCard);
        order.getPayment().setOrderPaymentId(null);
    }

    /**
     * Same branching as setPOD, applied to the temporary bag order.
     */
    private void setTempOrderPOD() {
        Order tempOrderForBag = FoundationalOrderManager.getInstance().getTempOrderForBag();
        if (tempOrderForBag.isDelivery()) {
            tempOrderForBag.getPayment().setPOD(PointOfDistribution.Delivery);
            updateTempTender();
        } else {
            tempOrderForBag.getPayment().setPOD(PointOfDistribution.FrontCounter);
        }
    }

    private void setPOD() {
        setPOD(getCurrentOrder());
    }

    /**
     * Needs a payment already set on the order, since the point of distribution is stored on it;
     * delivery orders also get their tender recomputed.
     */
    private void setPOD(Order currentOrder) {
        if (currentOrder.isDelivery()) {
            currentOrder.getPayment().setPOD(PointOfDistribution.Delivery);
            updateTender(currentOrder);
        } else {
            currentOrder.getPayment().setPOD(PointOfDistribution.FrontCounter);
        }
    }

    public void updateTender() {
        updateTender(getCurrentOrder());
    }

    /**
     * Changes only delivery orders. With a totalize total of 10.0 and a delivery fee of 2.5, the
     * tender amount is 12.5; if the result, its total or its fee is missing, the order's own total
     * value is used.
     */
    public void updateTender(final Order currentOrder) {
        if (currentOrder.isDelivery()) {
            currentOrder.setTenderType(getTenderType(currentOrder));
            if (currentOrder.getTotalizeResult() != null && currentOrder.getTotalizeResult().getTotalValue() != null && currentOrder.getTotalizeResult().getDeliveryFee() != null) {
                currentOrder.setTenderAmount(currentOrder.getTotalizeResult().getTotalValue() + currentOrder.getTotalizeResult().getDeliveryFee());
            } else {
                currentOrder.setTenderAmount(currentOrder.getTotalValue());
            }
        }
    }

    private void updateTempTender() {
        Order tempOrderForBag = FoundationalOrderManager.getInstance().getTempOrderForBag();

        if (tempOrderForBag.isDelivery()) {
            tempOrderForBag.setTenderType(getTempTenderType());
            if (tempOrderForBag.getTotalizeResult() != null && tempOrderForBag.getTotalizeResult().getTotalValue() != null && tempOrderForBag.getTotalizeResult().getDeliveryFee() != null) {
                // As in updateTender, the total and the delivery fee must both be known here.
                tempOrderForBag.setTenderAmount(tempOrderForBag.getTotalizeResult().getTotalValue() + tempOrderForBag.getTotalizeResult().getDeliveryFee());
            } else {
                tempOrderForBag.setTenderAmount(tempOrderForBag.getTotalValue());
            }
        }
    }

    public int getTenderType() {
        return getTenderType(getCurrentOrder());
    }

    /**
     * Reads the "modules.Delivery" configuration map, passes its toString output to Gson to build
     * a DeliveryConfig, and returns the tender type of the first entry whose payment method id
     * matches. Returns 0 when the order has no payment or no entry matches.
     */
    public int getTenderType(final Order currentOrder) {
        if (currentOrder.getPayment() != null) {
            int paymentMethodId = currentOrder.getPayment().getPaymentMethodId();
            LinkedTreeMap map = (LinkedTreeMap) Configuration.getSharedInstance().getValueForKey("modules.Delivery");
            Gson gson = new Gson();
            DeliveryConfig config = gson.fromJson(map.toString(), DeliveryConfig.class);
            for (ExpectedTenderType expectedTenderType : config.expectedTenderTypes) {
                if (expectedTenderType.paymentMethodId == paymentMethodId) {
                    return expectedTenderType.tenderType;
                }
            }
        }

        return 0;
    }
    /**
     * Same lookup as getTenderType, for the foundational temporary bag order.
     */
    private int getTempTenderType() {
        Order tempOrderForBag = FoundationalOrderManager.getInstance().getTempOrderForBag();

        if (tempOrderForBag.getPayment() != null) {
            int paymentMethodId = tempOrderForBag.getPayment().getPaymentMethodId();
            LinkedTreeMap map = (LinkedTreeMap) Configuration.getSharedInstance().getValueForKey("modules.Delivery");
            Gson gson = new Gson();
            DeliveryConfig config = gson.fromJson(map.toString(), DeliveryConfig.class);
            for (ExpectedTenderType expectedTenderType : config.expectedTenderTypes) {
                if (expectedTenderType.paymentMethodId == paymentMethodId) {
                    return expectedTenderType.tenderType;
                }
            }
        }

        return 0;
    }

    /**
     * Builds a cash payment from the account's cash payment method id, sets the point of
     * distribution, and pushes the order through ModuleManager rather than OrderManager.
     */
    public void prepareCheckInWithCash() {
        Order currentOrder = getCurrentOrder();
        PaymentMethod paymentMethod = AccountHelper.getPaymentMethod(PaymentMethod.PaymentMode.Cash);
        currentOrder.setPayment(OrderPayment.fromCashPayment(paymentMethod.getID()));
        currentOrder.getPayment().setOrderPaymentId(null);
        setPOD();

        ModuleManager.getSharedInstance().updateCurrentOrder(currentOrder);
    }

    /**
     * Stores the method, a payment built from it and its payment mode before setPOD, which reads
     * the payment; the order is then pushed to ModuleManager.
     */
    public void prepareCheckInWithPaymentMethod(final PaymentMethod paymentMethod) {
        getCurrentOrder().setPaymentMethod(paymentMethod);
        getCurrentOrder().setPayment(OrderPayment.fromPaymentMethod(paymentMethod));
        getCurrentOrder().getPayment().setOrderPaymentId(null);
        getCurrentOrder().setPaymentMode(paymentMethod.getPaymentMode());
        setPOD();

        ModuleManager.getSharedInstance().updateCurrentOrder(getCurrentOrder());
    }

    /**
     * Same preparation for a given order, without pushing it to ModuleManager.
     */
    public void prepareCheckInWithPaymentMethod(final PaymentMethod paymentMethod, final Order order) {
        order.setPaymentMethod(paymentMethod);
        order.setPayment(OrderPayment.fromPaymentMethod(paymentMethod));
        order.getPayment().setOrderPaymentId(null);
        order.setPaymentMode(paymentMethod.getPaymentMode());
        setPOD(order);
    }

    /**
     * An empty OrderPayment still has to be set, because setPOD writes to the order's payment.
     */
    public void prepareCheckInForZeroOrderTotal() {
        getCurrentOrder().setPayment(new OrderPayment());
        setPOD();

        ModuleManager.getSharedInstance().updateCurrentOrder(getCurrentOrder());
    }

    /**
     * Needs a payment on the current order; a non-zero customer payment method id counts as a
     * card.
     */
    public boolean isCurrentOrderPaymentWithCreditCard() {
        return (getCurrentOrder().getPayment().getCustomerPaymentMethodId() != 0);
    }

    public boolean hasPriceChanged(final OrderResponse response) {
        return hasPriceChanged(response, getCurrentOrder());
    }

    /**
     * Compares the total stored before check-in with the response total using equals. For example,
     * 10.0 against 10.5 gives true; with no stored total the answer is false.
     */
    public boolean hasPriceChanged(final OrderResponse response, final Order order) {
        boolean isPriceChanged = false;
        if (order.getTotalizeBeforeCheckin() != null && order.getTotalizeBeforeCheckin().getTotalValue() != null) {
            isPriceChanged = !order.getTotalizeBeforeCheckin().getTotalValue().equals(response.getTotalValue());
        }
        return isPriceChanged;
    }

    /**
     * Stored total minus the new total: 10.0 before and 10.5 now gives -0.5, so a negative result
     * means the price rose. Needs a stored total before check-in.
     */
    public double priceChanged(final OrderResponse response) {
        return getCurrentOrder().getTotalizeBeforeCheckin().getTotalValue() - response.getTotalValue();
    }

    public boolean isOrderPriceZero(final FoundationalCustomerOrder foundationalCustomerOrder) {
        return foundationalCustomerOrder.getOrderPrice() == CustomerOrder.OrderPrice.ZERO;
    }

    public PriceUtil getPriceUtil() {
        return priceUtil;
    }

    /**
     * Stores the given order, or the current one when none is given, as a CustomerOrder under the
     * basket cache key.
     */
    private void cacheCurrentBasket(final Order selectedOrder) {
        Order order = selectedOrder;
        if (order == null) {
            order = getCurrentOrder();
        }

        if (order != null) {
            CustomerOrder customerOrder = fromOrderToCustomerOrder(order);
            LocalDataManager.getSharedInstance().addObjectToCache("ORDER_BASKET_CACHE", customerOrder, -1);
        }
    }

    private void deleteBasketFromCache() {
        LocalDataManager.getSharedInstance().deleteObjectFromCache("ORDER_BASKET_CACHE");
    }

    /**
     * Sets fetchingOrderFromCache before restoring, so the basket cache being read is not
     * rewritten. Promotions are attached directly, while offers go through addOffer, which still
     * rewrites the offer list cache. Products are rebuilt asynchronously by OrderHelperExtended
     * and added one by one; without a cached basket nothing changes.
     */
    public void retrieveBasketFromCache() {
        CustomerOrder basketListCache = LocalDataManager.getSharedInstance().getObjectFromCache("ORDER_BASKET_CACHE",
                CustomerOrder.class);
        if (basketListCache != null) {
            fetchingOrderFromCache = true;
            final OrderingModule orderingModule = (OrderingModule) ModuleManager.getModule("Ordering");
            List<OrderPromotion> promos = basketListCache.getOrderPromotions();
            if (!ListUtils.isEmpty(promos)) {
                for (OrderPromotion promotion : promos) {
                    getInstance().getCurrentOrder().addPromotion(promotion);
                }
            }
            List<OrderOffer> offers = basketListCache.getOrderOffers();
            if (!ListUtils.isEmpty(offers)) {
                for (OrderOffer offer : offers) {
                    getInstance().addOffer(offer);
                }
            }
            OrderHelperExtended.fromCustomerOrder(basketListCache, orderingModule, new AsyncListener<Order>() {

                @Override
                public void onResponse(final Order order, final AsyncToken asyncToken, final AsyncException exception) {
                    handleCachedOrder(order, asyncToken, exception);
                }

                // The flag is cleared once every product has been dispatched. Recipe fetches that
                // finish later set and clear it around their own add.
                public void handleCachedOrder(final Order fetchedOrder, final AsyncToken asyncToken, final AsyncException e) {
                     for (OrderProduct orderProduct : fetchedOrder.getProducts()) {
                         fetchFullRecipeForOrderProductAndAddToBasket(orderProduct);
                     }
                    fetchingOrderFromCache = false;
                }
            });
        }
    }

    /**
     * A product with no ingredients first gets its full recipe, which replaces its product and is
     * spread over every nested line before it is added; a failed fetch or null recipe drops the
     * line. Products that already have ingredients are added at once. The flag is set around each
     * add so the basket cache is not rewritten.
     */
    private void fetchFullRecipeForOrderProductAndAddToBasket(final OrderProduct orderProduct) {
        if (ListUtils.isEmpty(orderProduct.getProduct().getIngredients())) {
            RepositoryHelper.getRepositoryHelper().fetchFullRecipe(orderProduct.getProduct(), new AsyncListener<Product>() {
                @Override
                public void onResponse(final Product product, final AsyncToken asyncToken, final AsyncException e) {
                    applyFetchedRecipe(product, asyncToken, e);
                }

                public void applyFetchedRecipe(final Product product, final AsyncToken token, final AsyncException e) {
                    if (!(e == null && product != null)) {
                        return;
                    }


                    orderProduct.setProduct(product);
                    fetchingOrderFromCache = true;
                    addOrderProduct(setRecipesToOrderProduct(orderProduct, orderProduct.getProduct()));
                    fetchingOrderFromCache = false;
                }
            });
        } else {
            fetchingOrderFromCache = true;
            addOrderProduct(orderProduct);
            fetchingOrderFromCache = false;
        }
    }

    /**
     * AsyncCounter is sized to the number of products. Each recipe fetch reports success or error,
     * and the listener is called only when the counter delivers a non-null list without an error.
     */
    private void fetchFullRecipeForOrderProduct(final Order fetchedOrder, final AsyncListener<List<OrderProduct>> listener) {
        AsyncCounter<OrderProduct> fetchRecipeCounter = new AsyncCounter<>(fetchedOrder.getProducts().size(), new AsyncListener<List<OrderProduct>>() {
            @Override
            public void onResponse(final List<OrderProduct> orderProducts, final AsyncToken asyncToken, final AsyncException e) {
                handleFullRecipes(orderProducts, asyncToken, e);
            }

            public void handleFullRecipes(final List<OrderProduct> fetchedOrderProducts, final AsyncToken asyncToken, final AsyncException e) {
                if (!(e == null && fetchedOrderProducts != null)) {
                    return;
                }

                listener.onResponse(fetchedOrderProducts, asyncToken, e);
            }
        });

        for (final OrderProduct product : fetchedOrder.getProducts()) {
            RepositoryHelper.getRepositoryHelper().fetchFullRecipe(product.getProduct(), new AsyncListener<Product>() {
                @Override
                public void onResponse(final Product product1, final AsyncToken asyncToken, final AsyncException e) {
                    handleRecipeFetched(product1, asyncToken, e);
                }

                public void handleRecipeFetched(final Product recipe, final AsyncToken asyncToken, final AsyncException e) {
                    // A successful fetch with a null recipe still counts as success, leaving that
                    // product as it was.
                    if (e == null) {
                        if (recipe != null) {
                            product.setProduct(recipe);
                            setRecipesToOrderProduct(product, recipe);
                        }
                        fetchRecipeCounter.success(product);
                    } else {
                        fetchRecipeCounter.error(e);
                    }
                }
            });
        }
    }

    /**
     * Flattens the order product tree and maps the recipe tree by external id, then gives each
     * line the recipe whose id equals its product code. For example, codes "100" and "200" with
     * recipes {100: burger, 200: pickle} give the ingredient line the pickle product. Codes must
     * be numeric for Integer.parseInt, and unmatched lines keep their product.
     */
    private OrderProduct setRecipesToOrderProduct(final OrderProduct product, final Product fetchedProduct) {
        final ArrayList<OrderProduct> orderProducts = getAllOrderProducts(product);
        HashMap<Integer, Product> recipes = getAllRecipes(fetchedProduct);
        for (final OrderProduct op : orderProducts) {
            final Product foundRecipe = recipes.get(Integer.parseInt(op.getProductCode()));
            if (foundRecipe != null) {
                op.setProduct(foundRecipe);
            }
        }
        return product;
    }

    /**
     * Depth-first, node first: the line itself, then recursively its ingredients, choices,
     * comments, extras, customization values and, for a Choice, its selection; null children are
     * skipped.
     */
    private ArrayList<OrderProduct> getAllOrderProducts(final OrderProduct orderProduct) {
        final ArrayList<OrderProduct> orderProducts = new ArrayList<>();
        orderProducts.add(orderProduct);
        final ArrayList<OrderProduct> allProducts = new ArrayList<>();
        allProducts.addAll(orderProduct.getIngredients());
        allProducts.addAll(orderProduct.getRealChoices());
        allProducts.addAll(orderProduct.getComments());
        allProducts.addAll(orderProduct.getExtras());
        allProducts.addAll(orderProduct.getCustomizations().values());
        if (orderProduct instanceof Choice) {
            final Choice choice = (Choice) orderProduct;
            allProducts.add(choice.getSelection());
        }

        for (final OrderProduct foundOrder : allProducts) {
            if (foundOrder != null) {
                orderProducts.addAll(getAllOrderProducts(foundOrder));
            }
        }

        return orderProducts;
    }

    /**
     * Collects the recipe and every product reachable through its choices, ingredients, extras and
     * comments, keyed by external id; a later entry with the same id replaces an earlier one.
     */
    private HashMap<Integer, Product> getAllRecipes(final Product recipe) {
        final HashMap<Integer, Product> recipes = new HashMap<>();
        recipes.put(recipe.getExternalId(), recipe);
        final ArrayList<Ingredient> allIngredients = new ArrayList<>();
        allIngredients.addAll(getRecipeIngredients(recipe.getChoices()));
        allIngredients.addAll(getRecipeIngredients(recipe.getIngredients()));
        allIngredients.addAll(getRecipeIngredients(recipe.getExtras()));
        allIngredients.addAll(getRecipeIngredients(recipe.getComments()));

        for (final Ingredient ingredient : allIngredients) {
            if (ingredient != null && ingredient.getProduct() != null) {
                recipes.putAll(getAllRecipes(ingredient.getProduct()));
            }
        }

        return recipes;
    }

    public void retrieveRecentOrderFromCache(final AsyncListener<List<OrderProduct>> listener) {
        // two different types of recent: foundational and non foundational
        CustomerOrder retrievedOrder;
        // Foundational check-in and ordinary recents use different cache keys and types; when
        // nothing is cached the listener is never called.
        if (OrderHelper.isFoundationalCheckIn()) {
            retrievedOrder = LocalDataManager.getSharedInstance()
                    .getObjectFromCache("FOUNDATIONAL_CHECKIN_CUSTOMER_ORDER",
                            new TypeToken<FoundationalCustomerOrder>(){}.getType());
        } else {
            retrievedOrder = LocalDataManager.getSharedInstance().getObjectFromCache("RECENT_ORDER_BASKET_CACHE",
                    new TypeToken<CustomerOrder>(){}.getType());
        }

        if (retrievedOrder != null) {
            fetchOrderProductsFromCustomerOrder(retrievedOrder, listener);
        }
    }

    /**
     * On success the listener gets a copy of the products with a null token and exception;
     * otherwise it gets a null list and the exception from the conversion.
     */
    public void fetchOrderProductsFromCustomerOrder(final CustomerOrder fromCacheOrder, final AsyncListener<List<OrderProduct>> listener) {
        final OrderingModule orderingModule = (OrderingModule) ModuleManager.getModule("Ordering");

        OrderHelperExtended.fromCustomerOrder(fromCacheOrder, orderingModule, new AsyncListener<Order>() {
            @Override
            public void onResponse(final Order order, final AsyncToken asyncToken, final AsyncException exception) {
                handleOrderFetched(order, asyncToken, exception);
            }

            public void handleOrderFetched(final Order fetchedOrder, final AsyncToken asyncToken, final AsyncException e) {
                if (fetchedOrder != null && fetchedOrder.getProducts() != null) {
                    final ArrayList<OrderProduct> orderProducts = new ArrayList<>(fetchedOrder.getProducts());
                    listener.onResponse(orderProducts, null, null);
                } else {
                    listener.onResponse(null, null, e);
                }
            }
        });
    }

    /**
     * Converts recursively: customization values lose their keys, ingredients become components,
     * and choices and a Choice's selection are converted the same way. Promo lines are flagged and
     * marked activated when active. The product code is parsed as an int, so it must be numeric.
     */
    public CustomerOrderProduct fromOrderProductToCustomerOrderProduct(OrderProduct orderProduct) {
        CustomerOrderProduct customerOrderProduct = new CustomerOrderProduct();

        customerOrderProduct.setIsLight(orderProduct.getIsLight());

        List<CustomerOrderProduct> customizations = new ArrayList<>();

        if (orderProduct.getCustomizations() != null) {
            for (Integer key : orderProduct.getCustomizations().keySet()) {
                customizations.add(fromOrderProductToCustomerOrderProduct(orderProduct.getCustomizations().get(key)));
            }
        }

        customerOrderProduct.setCustomizations(customizations);

        List<CustomerOrderProduct> components = new ArrayList<>();

        if (orderProduct.getIngredients() != null) {
            for (OrderProduct ingredient : orderProduct.getIngredients()) {
                components.add(fromOrderProductToCustomerOrderProduct(ingredient));
            }
        }

        customerOrderProduct.setComponents(components);

        List<CustomerOrderProduct> choices = new ArrayList<>();

        for (Choice choice : orderProduct.getRealChoices()) {
            choices.add(fromOrderProductToCustomerOrderProduct(choice));
        }

        customerOrderProduct.setChoices(choices);

        if (orderProduct instanceof Choice && ((Choice) orderProduct).getSelection() != null) {
            customerOrderProduct.setChoiceSelection(fromOrderProductToCustomerOrderProduct(((Choice) orderProduct).getSelection()));
        }

        if (orderProduct instanceof PromoProduct) {
            customerOrderProduct.setIsPromo(true);
            if (((PromoProduct) orderProduct).isActivated()) {
                customerOrderProduct.setActived(true);
            }
        }

        customerOrderProduct.setPromoQuantity(orderProduct.getPromoQuantity());

        customerOrderProduct.setProductCode(Integer.parseInt(orderProduct.getProductCode()));
        customerOrderProduct.setQuantity(orderProduct.getQuantity());

        return customerOrderProduct;
    }

    /**
     * Fills any CustomerOrder subtype; the name and recent id come from the order's favorite
     * fields. Offers and promotions are set only when non-empty, leaving the target's own values
     * otherwise.
     */
    private <T extends CustomerOrder> T fromOrderToCustomerOrder(final Order order, @NonNull final T customerOrder) {
        customerOrder.setName(order.getFavoriteName());
        customerOrder.setRecentOrderId(order.getFavoriteId());

        setCustomerOrderPrice(order.getTotalizeResult(), customerOrder);

        List<CustomerOrderProduct> products = new ArrayList<>();

        for (OrderProduct product : order.getProducts()) {
            products.add(fromOrderProductToCustomerOrderProduct(product));
        }

        List<OrderOffer> offers = (List) order.getOffers();
        if (!ListUtils.isEmpty(offers)) {
            customerOrder.setOrderOffers(offers);
        }

        List<OrderPromotion> promos = order.getPromotions();
        if (!ListUtils.isEmpty(promos)) {
            customerOrder.setOrderPromotions(promos);
        }

        customerOrder.setProducts(products);
        return customerOrder;
    }

    /**
     * Sets the price flag only when a totalize result exists: a total of 0 is ZERO, anything else
     * NONZERO.
     */
    private <T extends CustomerOrder> void setCustomerOrderPrice(final OrderResponse orderResponse, @NonNull final T customerOrder) {
        if (orderResponse != null) {
            customerOrder.setOrderPrice(orderResponse.getTotalValue() == 0 ? CustomerOrder.OrderPrice.ZERO : CustomerOrder.OrderPrice.NONZERO);
        }
    }

    public CustomerOrder fromOrderToCustomerOrder(final Order order) {
        return fromOrderToCustomerOrder(order, new CustomerOrder());
    }

    /**
     * Unlike the plain conversion, offers and promotions are always set as new lists, even when
     * empty, and the payment card and pickup store address are added.
     */
    public FoundationalCustomerOrder fromOrderToFoundationalCustomerOrder(final Order order) {
        FoundationalCustomerOrder foundationalCustomerOrder = fromOrderToCustomerOrder(order, new FoundationalCustomerOrder());
        foundationalCustomerOrder.setPaymentCard(order.getPaymentCard());
        foundationalCustomerOrder.setPickupStoreAddress(OrderHelper.getCurrentStore().getAddress1());
        foundationalCustomerOrder.setOrderOffers(new ArrayList<>(order.getOffers()));
        foundationalCustomerOrder.setOrderPromotions(new ArrayList<>(order.getPromotions()));

        return foundationalCustomerOrder;
    }

    /**
     * Notifies on every call, even when the state does not change.
     */
    public void setFetchOrderCacheState(final int currentOrderCacheState) {
        this.currentOrderCacheState = currentOrderCacheState;
        NotificationCenter.getSharedInstance().postNotification(FETCH_ORDER_CACHE_NOTIFICATION);
    }

    public int getCurrentOrderCacheState() {
        return currentOrderCacheState;
    }

    /**
     * Returns null for a null product or one without an external id. Sub-lines are built
     * recursively: ingredients use each ingredient's default quantity, comments and extras take
     * the parent quantity, and choices are created with quantity 1.
     */
    public OrderProduct createProduct(final Product product, final Integer quantity) {
        if (product == null || product.getExternalId() == null) {
            return null;
        }

        String productCode = product.getExternalId() == null ? product.getId() : product.getExternalId().toString();
        final OrderProduct orderProduct = new OrderProduct();
        orderProduct.setProduct(product);
        orderProduct.setMeal(product.getProductType() == Product.ProductType.Meal);
        orderProduct.setProductCode(productCode);
        orderProduct.setQuantity(quantity);

        createIngredientsOrderProduct(product, orderProduct);
        createChoicesOrderProduct(product, orderProduct);
        createCommentsOrderProduct(product, quantity, orderProduct);
        createExtrasOrderProduct(product, quantity, orderProduct);

        orderProduct.setIsLight(false);
        orderProduct.setPromoQuantity(0);
        return orderProduct;
    }

    private void createCommentsOrderProduct(final Product product, final Integer quantity, final OrderProduct orderProduct) {
        if (product.getComments() != null) {
            for (Ingredient ingredient : product.getComments()) {
                orderProduct.addComments(createProduct(ingredient.getProduct(), quantity));
            }
        }
    }

    /**
     * The choice's cost inclusive value is copied only when the checker approves that choice.
     */
    private void createChoicesOrderProduct(final Product product, final OrderProduct orderProduct) {
        if (product.getChoices() != null) {
            for (Ingredient choice : product.getChoices()) {
                Choice realChoice = OrderProduct.createRealChoice(choice, null, 1);
                boolean costInclusiveflag = CostInclusiveCheckerImplementation.getCostInclusiveCheckerImplementation()
                        .checkCostInclusiveFlag(choice);
                if (costInclusiveflag) {
                    realChoice.setCostInclusive(choice.getCostInclusive());
                }
                orderProduct.addChoice(realChoice);
            }
        }
    }

    public void createIngredientsOrderProduct(final Product product, final OrderProduct orderProduct) {
        if (product.getIngredients() != null) {
            for (Ingredient ingredient : product.getIngredients()) {
                orderProduct.addIngredient(createProduct(ingredient.getProduct(), ingredient.getDefaultQuantity()));
            }
        }
    }

    private void createExtrasOrderProduct(final Product product, final Integer quantity, final OrderProduct orderProduct) {
        if (product.getExtras() != null) {
            for (Ingredient extra : product.getExtras()) {
                orderProduct.addExtras(createProduct(extra.getProduct(), quantity));
            }
        }
    }

    public void setCheckInError(boolean checkInError) {
        mCheckInError = checkInError;
    }

    public boolean hasCheckInError() {
        return mCheckInError;
    }

    /**
     * Uses the product's per-order limit unless it is null or 0, then falls back to the
     * "maxQttyOnBasket" app parameter parsed as an int. For example, a limit of 3 gives 3; no
     * limit with the parameter "10" gives 10.
     */
    public int getMaxQuantity(OrderProduct orderProduct) {
        int maxQuantity;

        if (orderProduct.getProduct().getMaxQttyAllowedPerOrder() == null || orderProduct.getProduct().getMaxQttyAllowedPerOrder() == 0) {
            maxQuantity = Integer.parseInt(AppParameters.getAppParameter("maxQttyOnBasket"));
        } else {
            maxQuantity = orderProduct.getProduct().getMaxQttyAllowedPerOrder();
        }

        return maxQuantity;
    }

    public BasketErrorType getBasketErrorType() {
        return mBasketErrorType;
    }

    public void setBasketErrorType(BasketErrorType basketErrorType) {
        mBasketErrorType = basketErrorType;
    }

    /**
     * Forwards the request to the Ordering module; the listener read back from the WeakReference
     * is the caller's own listener, still held through the parameter.
     */
    public void getProductForExternalId(final String productId, @NonNull AsyncListener<Product> productAsyncListener) {
        WeakReference<AsyncListener<Product>> weakListener = new WeakReference<>(productAsyncListener);
        ((OrderingModule) ModuleManager.getModule("Ordering")).getProductForExternalId(productId, weakListener.get());
    }
}
