/*
 * Turns promotion data from an order response into order objects, and sorts promotions and offers
 * for display. Promotional items of the promotion type are converted, product by product, through
 * ProductHelper.createOrderProduct into PromotionOrderProduct lists. Those lists are wrapped into
 * OrderPromotion objects and added to the current order held by OrderingManager. The response's
 * plain products are rebuilt the same way and added as ordinary order products. Each asynchronous
 * fan-out is tracked by an AsyncCounter sized to the number of views, and each view reports one
 * success or one error to it. The remaining static helpers read configuration, split promotions
 * and offers into order-level and item-level lists, and style promotion cards.
 */
package com.ralnotra.mcdcoreapp.offer.util;

import android.support.v4.content.ContextCompat;
import android.view.View;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.ApplicationContext;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.mcdcoreapp.order.util.ProductHelper;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.AsyncCounter;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.modules.models.CustomerOrderProduct;
import com.ralnotra.sdk.modules.models.OfferProduct;
import com.ralnotra.sdk.modules.models.Order;
import com.ralnotra.sdk.modules.models.OrderOffer;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.modules.models.OrderPromotion;
import com.ralnotra.sdk.modules.models.OrderResponse;
import com.ralnotra.sdk.modules.models.ProductView;
import com.ralnotra.sdk.modules.models.PromotionOrderProduct;
import com.ralnotra.sdk.modules.models.PromotionView;
import com.ralnotra.sdk.modules.ordering.OrderingModule;
import com.ralnotra.sdk.services.configuration.Configuration;
import com.ralnotra.sdk.sso.model.ProductSets;
import com.ralnotra.sdk.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class PromotionHelper {

    /**
     * Type value that marks a promotional item as one to convert; items of any other type are
     * counted as done without building anything.
     */
    private static final Integer PROMOTION_TYPE = 0x01;

    /**
     * Private so the class is used only through its static helpers and is never instantiated.
     */
    private PromotionHelper() {
    }//Hidden Constructor

    public static boolean isPromotionEnabled() {
        // Reads the flag from the shared configuration on every call and keeps no copy, so a
        // changed value is seen at the next check.
        return Configuration.getSharedInstance().getBooleanForKey("modules.Offers.isApplyPromotionEnabled");
    }

    /**
     * Moves each product of each promotion into the order's regular products through
     * OrderingManager, then drops all promotions; when there are no promotions, neither promotions
     * nor products change.
     */
    public static void movePromotionProductsToCurrentOrderProducts(final Order order) {
        List<OrderPromotion> orderPromotions = order.getPromotions();
        if (!ListUtils.isEmpty(orderPromotions)) {
            for (OrderPromotion orderPromotion : orderPromotions) {
                for (PromotionOrderProduct product : orderPromotion.getPromotionOrderProducts()) {
                    OrderingManager.getInstance().addOrderProduct(product, order);
                }
            }
            // Promotions are cleared only after every product has been copied, so their products
            // stay in the order's product list.
            order.clearPromotions();
        }
    }

    /**
     * Returns true as soon as any promotional item has the promotion type; a null response gives
     * false.
     */
    public static boolean hasPromotionInResponse(final OrderResponse orderResponse) {
        if (orderResponse != null) {
            for (PromotionView promotionView : orderResponse.getOrderView().getPromotionalItems()) {
                if (promotionView.getType() == PROMOTION_TYPE) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Builds OrderPromotion objects from the response's promotional items and passes the outcome
     * to the listener. With no promotional items, the listener is called at once with a null
     * result, token and exception, so callers must read a null list as nothing to show.
     */
    public static void processPromotionListView(final OrderResponse orderResponse, final OrderingModule orderingModule,
                                                final AsyncListener<List<OrderPromotion>> listener) {
        final List<PromotionView> promotionViews = orderResponse.getOrderView().getPromotionalItems();

        if (!ListUtils.isEmpty(promotionViews)) {
            createOrderPromotions(promotionViews, orderingModule, new AsyncListener<List<OrderPromotion>>() {
                @Override
                public void onResponse(List<OrderPromotion> response, AsyncToken token, AsyncException exception) {
                    listener.onResponse(response, token, exception);
                }
            });
        } else {
            listener.onResponse(null, null, null);
        }
    }

    /**
     * Rebuilds the current order's regular products from the response in two stages. First it
     * trims the existing products: when the response lists unavailable product codes, only
     * products whose code is in that list are kept; when it lists none, all products are removed.
     * Then every product view is converted, created asynchronously, added to the current order and
     * counted. The listener receives the counter's result list, or null with the exception on
     * failure.
     */
    public static void processRemainingOrderProducts(final OrderResponse orderResponse, final OrderingModule orderingModule,
                                                     final AsyncListener<List<OrderProduct>> listener) {
        final List<ProductView> productViews = orderResponse.getOrderView().getProducts();
        final List<Integer> unavailableProducts = orderResponse.getProductsUnavailable();

        if (!ListUtils.isEmpty(unavailableProducts)) {
            // Iterates a snapshot so that removals from the current order during the loop do not
            // affect the list being walked.
            List<OrderProduct> boughtProductList = new ArrayList<>(OrderingManager.getInstance().getCurrentOrder().getProducts());
            for (OrderProduct product : boughtProductList) {
                // Example: with unavailable codes [101, 205], products coded 101, 300 and 205
                // leave only 101 and 205 in the order.
                if (!unavailableProducts.contains(Integer.valueOf(product.getProductCode()))) {
                    OrderingManager.getInstance().getCurrentOrder().removeProduct(product);
                }
            }
        } else {
            OrderingManager.getInstance().getCurrentOrder().clearProducts();
        }

        // The counter expects one report per product view, and each creation callback below makes
        // exactly one success or error report.
        AsyncCounter<OrderProduct> counter = new AsyncCounter<>(productViews.size(), new AsyncListener<List<OrderProduct>>() {
            @Override
            public void onResponse(List<OrderProduct> mcdResponse, AsyncToken token, AsyncException exception) {
                if (exception == null) {
                    listener.onResponse(mcdResponse, null, null);
                } else {
                    listener.onResponse(null, null, exception);
                }
            }
        });

        for (final ProductView productView : productViews) {
            ProductHelper.createOrderProduct(toCustomerOrderProduct(productView),
                    orderingModule, new AsyncListener<OrderProduct>() {
                        @Override
                        public void onResponse(OrderProduct mcdResponse, AsyncToken token, AsyncException exception) {
                            // A success is counted only when an order product came back; a null
                            // product with no exception is reported as an error with a null
                            // exception.
                            if (exception == null && mcdResponse != null) {
                                // The product is added to the current order before its success is
                                // reported to the counter.
                                OrderingManager.getInstance().addOrderProduct(mcdResponse);
                                counter.success(mcdResponse);
                            } else if (exception != null) {
                                counter.error(exception);
                            } else {
                                counter.error(null);
                            }
                        }
                    });
        }
    }

    /**
     * Converts each promotional item of the promotion type into an OrderPromotion and collects it
     * in promotions. On success the listener receives that list, not the counter's own list. Items
     * of other types count as successes without producing a promotion. Each built promotion is
     * also added to the current order right away, so promotions added before a later failure stay
     * in the order.
     */
    private static void createOrderPromotions(final List<PromotionView> promotionViews, final OrderingModule orderingModule,
                                              final AsyncListener<List<OrderPromotion>> listener) {
        final List<OrderPromotion> promotions = new ArrayList<>();

        AsyncCounter<OrderPromotion> counter = new AsyncCounter<>(promotionViews.size(), new AsyncListener<List<OrderPromotion>>() {
            @Override
            public void onResponse(List<OrderPromotion> mcdResponse, AsyncToken token, AsyncException exception) {
                if (exception == null) {
                    listener.onResponse(promotions, null, null);
                } else {
                    listener.onResponse(null, null, exception);
                }
            }
        });

        for (final PromotionView promotionView : promotionViews) {
            if (promotionView.getType() == PROMOTION_TYPE) {
                createPromotionOrderProduct(promotionView.getProductSet(), orderingModule, new AsyncListener<List<PromotionOrderProduct>>() {
                    @Override
                    public void onResponse(List<PromotionOrderProduct> promotionOrderProducts, AsyncToken asyncToken, AsyncException exception) {
                        if (exception == null && promotionOrderProducts != null) {
                            OrderPromotion promotion = new OrderPromotion();
                            promotion.setName(promotionView.getName());
                            promotion.setId(promotionView.getPromotionId());
                            promotion.setShortDescription(promotionView.getShortDescription());
                            promotion.setLongDescription(promotionView.getLongDescription());
                            promotion.setType(promotionView.getType());
                            promotion.setWOTDProduct(promotionView.isWOTDProduct());
                            promotion.setPromotionOrderProducts(promotionOrderProducts);
                            OrderingManager.getInstance().getCurrentOrder().addPromotion(promotion);
                            // Filled in callback order, so the list's order can differ from the
                            // order of the views.
                            promotions.add(promotion);
                            counter.success(promotion);
                        } else {
                            counter.error(exception);
                        }
                    }
                });
            } else {
                // Reports the skipped item so the counter still gets one report for every view.
                counter.success(null);
            }
        }
    }

    /**
     * Recursively copies a product view into a CustomerOrderProduct, including customizations,
     * components, choices and the choice selection at any depth. Null child lists become empty
     * lists and a null choice selection becomes an empty CustomerOrderProduct, so these four
     * fields are never set to null.
     */
    private static CustomerOrderProduct toCustomerOrderProduct(final ProductView productView) {
        CustomerOrderProduct orderProduct = new CustomerOrderProduct();
        orderProduct.setProductCode(productView.getProductCode());
        orderProduct.setQuantity(productView.getQuantity());
        orderProduct.setPromoQuantity(productView.getPromoQuantity());

        List<CustomerOrderProduct> customizations = new ArrayList<>();
        if (productView.getCustomizations() != null) {
            for (ProductView product : productView.getCustomizations()) {
                customizations.add(toCustomerOrderProduct(product));
            }
        }
        orderProduct.setCustomizations(customizations);

        List<CustomerOrderProduct> components = new ArrayList<>();
        if (productView.getComponents() != null) {
            for (ProductView product : productView.getComponents()) {
                components.add(toCustomerOrderProduct(product));
            }
        }
        orderProduct.setComponents(components);

        List<CustomerOrderProduct> choices = new ArrayList<>();
        if (productView.getChoices() != null) {
            for (ProductView product : productView.getChoices()) {
                choices.add(toCustomerOrderProduct(product));
            }
        }
        orderProduct.setChoices(choices);

        CustomerOrderProduct choiceSelection = new CustomerOrderProduct();
        if (productView.getChoiceSelection() != null) {
            choiceSelection = toCustomerOrderProduct(productView.getChoiceSelection());
        }
        orderProduct.setChoiceSelection(choiceSelection);

        return orderProduct;
    }

    /**
     * Creates an order product for each view and wraps each result in a PromotionOrderProduct that
     * carries the view's promotion, alias, action and total value. On success the listener
     * receives the collected list. A failed creation, or one that returns no product, is reported
     * to the counter as an error, and the listener then gets null with the exception.
     */
    private static void createPromotionOrderProduct(List<ProductView> productViews, final OrderingModule orderingModule,
                                                    final AsyncListener<List<PromotionOrderProduct>> listener) {
        final List<PromotionOrderProduct> promotionOrderProducts = new ArrayList<>();
        AsyncCounter<OrderProduct> counter = new AsyncCounter<>(productViews.size(), new AsyncListener<List<OrderProduct>>() {
            @Override
            public void onResponse(List<OrderProduct> mcdResponse, AsyncToken token, AsyncException exception) {
                if (exception == null) {
                    listener.onResponse(promotionOrderProducts, null, null);
                } else {
                    listener.onResponse(null, null, exception);
                }
            }
        });
        for (final ProductView productView : productViews) {
            ProductHelper.createOrderProduct(toCustomerOrderProduct(productView),
                    orderingModule, new AsyncListener<OrderProduct>() {
                        @Override
                        public void onResponse(OrderProduct mcdResponse, AsyncToken token, AsyncException exception) {
                            if (exception == null && mcdResponse != null) {
                                PromotionOrderProduct promotionOrderProduct = new PromotionOrderProduct(mcdResponse);
                                promotionOrderProduct.setPromotion(productView.getPromotion());
                                promotionOrderProduct.setAlias(productView.getAlias());
                                promotionOrderProduct.setAction(productView.getAction());
                                promotionOrderProduct.setTotalValue(productView.getTotalValue());
                                promotionOrderProducts.add(promotionOrderProduct);
                                counter.success(mcdResponse);
                            } else {
                                counter.error(exception);
                            }
                        }
                    });
        }
    }

    /**
     * Filling Promotion data
     */
    public static void addPromotionData(ArrayList<Object> data, final List<OrderPromotion> promotions,
                                        boolean isOrderLevel) {
        for (OrderPromotion promotion : promotions) {
            // Order level keeps promotions with no products and item level keeps those with at
            // least one; for example, a promotion with 2 products is added only when isOrderLevel
            // is false.
            if ((promotion.getPromotionOrderProducts().size() < 0x01 && isOrderLevel)
                    || (promotion.getPromotionOrderProducts().size() >= 0x01 && !isOrderLevel)) {
                data.add(promotion);
            }
        }
    }

    /**
     * Filling offer data
     */
    public static void addOfferData(ArrayList<Object> data, final List<OrderOffer> offers,
                                    final boolean isOrderLevel) {
        for (OrderOffer offer : offers) {
            final List<ProductSets> productSets = offer.getCrmOffer().getProductSetes();
            // At order level, an offer is added when its CRM offer is a total-order discount. At
            // item level, it is added when its product sets qualify as a single- or double-item
            // discount. The second check always fails at order level.
            if ((DealHelper.isTotalOrderDiscount(offer.getCrmOffer()) && isOrderLevel)
                    || checkCrmIsSingleOrDoubleItemOffer(productSets, isOrderLevel)) {
                data.add(offer);
            }
        }
    }

    /**
     * Check singleItem or double item offer is available
     */
    private static boolean checkIsSingleOrDoubleItemOffer(final List<OfferProduct> prodSets,
                                                          final boolean isOrderLevel) {
        return (DealHelper.isSingleItemDiscountAvailable(prodSets) || DealHelper.isDoubleItemDiscountAvailable(prodSets)) && !isOrderLevel;
    }

    /**
     * Check singleItem or double item offer is available
     */
    private static boolean checkCrmIsSingleOrDoubleItemOffer(final List<ProductSets> prodSets,
                                                             final boolean isOrderLevel) {
        // True only for item-level requests whose product sets hold a single- or double-item
        // discount.
        return (DealHelper.isCrmSingleItemDiscountAvailable(prodSets) ||
                DealHelper.isCrmDoubleItemDiscountAvailable(prodSets)) && !isOrderLevel;
    }

    /**
     * Resolving offer text
     *
     * @param offerText offer text
     */
    public static String resolveOfferText(final String offerText) {
        // An empty offer text falls back to the localized promotion title string.
        return AppCoreUtils.isEmpty(offerText) ? ApplicationContext.getAppContext().getString(R.string.wotd_promo_title) : offerText;
    }

    /**
     * To modify text view UI property
     */
    public static void modifyUIForWOTD(final boolean isForWOTDCell, String title,
                                       McDTextView textView, View background) {
        int textColor;
        int backgroundResId;

        // The WOTD cell uses the fallback title, the deal-card text color and its own card
        // background. Other cells show the title exactly as passed, even if empty, with the
        // promotion container color and the carousel card background.
        if (isForWOTDCell) {
            title = resolveOfferText(title);/* Title to show */
            textColor = ContextCompat.getColor(ApplicationContext.getAppContext(), R.color.deal_card_font);/* Text color */
            backgroundResId = R.drawable.wotd_promotion_card;/* Background */
        } else {
            textColor = ContextCompat.getColor(ApplicationContext.getAppContext(),
                    R.color.mcd_promotion_container_background);
            backgroundResId = R.drawable.home_carousel_promotions_card;
        }

        textView.setText(title);
        textView.setTextColor(textColor);
        background.setBackgroundResource(backgroundResId);
    }

}
