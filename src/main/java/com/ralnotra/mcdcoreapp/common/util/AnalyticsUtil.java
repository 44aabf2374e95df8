/*
 * Builds analytics payloads for the ordering and checkout screens from products and the current
 * order, then passes them to the shared analytics helper. Category and subcategory names come from
 * matching a product's category IDs against the cached market catalog, filtered by the menu type
 * of the cached pick-up day part. When the matched category has a parent display category, the
 * parent becomes the category and the match becomes the subcategory. Screen-view methods pair a
 * fixed key array with a value array in the same order. The checkout paths also attach per-product
 * data built from the current order. The class keeps no state of its own and reads caches and
 * singletons on each call.
 */
package com.ralnotra.mcdcoreapp.common.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.reflect.TypeToken;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsDataModel;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.sdk.modules.models.Category;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.modules.models.Product;
import com.ralnotra.sdk.modules.models.ProductDimension;
import com.ralnotra.sdk.modules.storelocator.MenuTypeCalendarItem;
import com.ralnotra.sdk.services.data.LocalDataManager;
import com.ralnotra.sdk.utils.ListUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnalyticsUtil {

    private AnalyticsUtil() {

    }

    /**
     * Returns null for a null product. Otherwise it returns an array where key 0 holds the
     * category and key 1, when present, holds the subcategory. These come from the first of the
     * product's categories whose ID resolves to a non-empty catalog name, and later categories are
     * ignored. If no category resolves, the array is empty. Example: categories [A with no name
     * for the current day part, B named "Burgers" with parent 0] give {0: "Burgers"}.
     */
    private static SparseArray<String> getCategoryNames(Product product) {
        SparseArray<String> categories = null;
        if (product != null) {
            categories = new SparseArray<>();
            List<com.ralnotra.sdk.modules.models.Category> productCategories = product.getCategories();
            if (productCategories != null) {
                String categoryName;
                for (int i = 0; i < productCategories.size(); i++) {
                    categoryName = getItemCategoryName(productCategories.get(i).getID());
                    if (!TextUtils.isEmpty(categoryName)) {
                        // The first category that resolves ends the search, even if later ones
                        // would also resolve.
                        return getStringSparseArray(categories, productCategories, i, categoryName);
                    }
                }
            }
        }
        return categories;
    }

    @NonNull
    private static SparseArray<String> getStringSparseArray(SparseArray<String> categories, List<com.ralnotra.sdk.modules.models.Category> productCategories, int i, String categoryName) {
        // A parent display category ID of 0 means no parent, so only slot 0 is filled. Otherwise
        // the parent's name is looked up in the catalog again for slot 0, and that lookup may give
        // "".
        if (productCategories.get(i).getParentDisplayCategoryID() == 0) {
            categories.put(0, categoryName);
        } else {
            categories.put(0, getItemCategoryName(productCategories.get(i).getParentDisplayCategoryID()));
            categories.put(1, categoryName);
        }
        return categories;
    }

    /**
     * Gives "" only for a null product. Otherwise it gives SparseArray.get(0), which is null when
     * no category resolved.
     */
    public static String getCategory(Product product) {
        String value = "";
        SparseArray<String> categories = getCategoryNames(product);
        if (categories != null) {
            value = categories.get(0);
        }
        return value;
    }

    /**
     * Gives "" for a null product. Otherwise it gives key 1, which is null when no category
     * resolved or when the matched category had no parent.
     */
    public static String getSubCategory(Product product) {
        String value = "";
        SparseArray<String> categories = getCategoryNames(product);
        if (categories != null) {
            value = categories.get(1);
        }
        return value;
    }

    /**
     * Reads both cached objects on every call. A catalog entry matches only when its ID equals
     * categoryId and its type equals the day part's menu type ID. If no day part is cached, the
     * type must be 0. Returns "" when the catalog is not cached or nothing matches.
     */
    private static String getItemCategoryName(int categoryId) {
        List<Category> category = (List<Category>) LocalDataManager.getSharedInstance().getObjectFromCache("MARKET_CATALOG",
                new TypeToken<List<com.ralnotra.sdk.modules.models.Category>>() {}.getType());
        MenuTypeCalendarItem menuTypeCalendarItem = (MenuTypeCalendarItem) LocalDataManager
                .getSharedInstance().getObjectFromCache("SELECTED_PICK_UP_DAY_PART",
                        new TypeToken<MenuTypeCalendarItem>() {
                        }.getType());
        int dayParts = 0;
        if (menuTypeCalendarItem != null) {
            dayParts = menuTypeCalendarItem.getMenuTypeId();
        }
        if (category != null) {
            for (Category item : category) {
                if (item.getID() == categoryId && item.getType() == dayParts) {
                    return item.getName();
                }
            }
        }
        return "";
    }

    /**
     * Joins the short names of dimensions that are shown to the customer and whose product type
     * equals the product's own. Every appended name ends with a comma, and the last comma is
     * stripped. Example: "Small," and "Large," give "Small,Large". A null product or no matching
     * dimension gives "".
     */
    public static String getVariantNames(Product product) {
        String value = "";
        String result = "";
        if (product != null) {
            StringBuilder variants = new StringBuilder();
            List<ProductDimension> productDimensions = product.getDimensions();
            if (!ListUtils.isEmpty(productDimensions)) {
                for (ProductDimension pd : productDimensions) {
                    if (pd.getShowSizeToCustomer() && pd.getProduct().getProductType() == product.getProductType()) {
                        variants.append(pd.getProduct().getShortName()).append(",");
                    }
                }
            }
            value = variants.toString();
            // This is true only when at least one name was appended, because every append ends
            // with a comma.
            if (value.length() > 0 && value.charAt(value.length() - 1) == ',') {
                result = value.substring(0, value.length() - 1);
            }
        }
        return result;
    }

    /**
     * Sends an "openScreen" view. An empty day part falls back to the menu name for the cached day
     * part's menu type. An empty delivery option falls back to the current store's first address
     * line. If no fallback is available, the empty input value is sent as is.
     */
    public static void trackOrderScreenAnalytics(Context context, String foodOrderCategory, String foodOrderSubCategory, String itemName, String menuDayParts, String deliveryOption, String screenName) {
        AnalyticsDataModel analyticsDataModel = new AnalyticsDataModel();
        // The order of these keys must match the values array built below, position by position.
        String[] keys = {"custom_food_order_item", "custom_food_order_category", "custom_food_order_subcategory", "custom_menu_day_part", "custom_shopping_mode", "custom_restaurant_selection"};
        String menuTitle = menuDayParts;
        if (TextUtils.isEmpty(menuDayParts)) {
            MenuTypeCalendarItem menuTypeCalendarItem = (MenuTypeCalendarItem) LocalDataManager
                    .getSharedInstance().getObjectFromCache("SELECTED_PICK_UP_DAY_PART",
                            new TypeToken<MenuTypeCalendarItem>() {
                            }.getType());
            if (menuTypeCalendarItem != null) {
                menuTitle = OrderHelper.getMenuName(menuTypeCalendarItem.getMenuTypeId());
            }
        }
        String storeName = deliveryOption;
        if (TextUtils.isEmpty(deliveryOption)) {
            if( OrderHelper.getCurrentStore() != null) {
                storeName = OrderHelper.getCurrentStore().getAddress1();
            }
        }
        // The shopping-mode value is the delivery or pick-up string chosen by the current order.
        // It is "" when there is no context or no current order.
        String[] values = {itemName, foodOrderCategory, foodOrderSubCategory, menuTitle, context != null && OrderingManager.getInstance().getCurrentOrder() != null ? OrderingManager.getInstance().getCurrentOrder().isDelivery() ? context.getResources().getString(R.string.delivery) : context.getResources().getString(R.string.pick_up_text) : "", storeName};
        analyticsDataModel.setKey(keys);
        analyticsDataModel.setValue(values);
        AnalyticsHelper.getAnalyticsHelper().trackView("openScreen", screenName, analyticsDataModel);
    }

    /**
     * Sends a checkout "openScreen" view with payment method, calories, shopping mode, basket
     * subtotal and store address. It also passes the per-product map from getData as an extra
     * argument. Calories and shopping mode stay "" without both a context and a current order, and
     * the subtotal is "" without a context.
     */
    public static void trackCheckoutAnalytics(Context context, String screenName, String paymentOption) {
        AnalyticsDataModel analyticsDataModel = new AnalyticsDataModel();
        Map<String, Object> analyticsDataModels = getData();
        String[] keys = {"custom_payment_method", "custom_nutrition_calories", "custom_shopping_mode", "custom_order_sub_total", "custom_restaurant_selection"};
        String energy = "";
        String fulfillmentType = "";
        if (context != null && OrderingManager.getInstance().getCurrentOrder() != null) {
            // The int cast truncates, so a total energy of 812.7 is sent as "812".
            energy = String.valueOf((int) OrderingManager.getInstance().getCurrentOrder().getTotalEnergy());
            fulfillmentType = OrderingManager.getInstance().getCurrentOrder().isDelivery() ? context.getString(R.string.delivery) : context.getString(R.string.pick_up_text);
        }
        String[] values = {paymentOption, energy, fulfillmentType, context != null ? OrderingManager.getInstance().getBasketPrice() : "", OrderHelper.getCurrentStore() != null ? OrderHelper.getCurrentStore().getAddress1() : ""};
        analyticsDataModel.setKey(keys);
        analyticsDataModel.setValue(values);
        AnalyticsHelper.getAnalyticsHelper().trackView("openScreen", screenName, analyticsDataModel, analyticsDataModels);
    }

    /**
     * Each product in the current order gets one map. The map holds the category SparseArray
     * itself (possibly null), the display name under both the item key and the customization-item
     * key, and the quantity. A change type is added only when the product has customizations. The
     * list of maps is stored under "custom_customized_item_list", or "" is stored when the order
     * has no products.
     */
    private static Map<String, Object> getData() {
        Collection<OrderProduct> orderProducts = OrderingManager.getInstance().getCurrentOrder().getProducts();
        List<Map<String, Object>> foodOrderCust = new ArrayList<>();
        Map<String, Object> analyticsDataModels = new HashMap<>();
        if (null != orderProducts && !orderProducts.isEmpty()) {
            for (final OrderProduct orderProduct : orderProducts) {
                Map<String, Object> analyticsDataModel = new HashMap<>();
                SparseArray<String> categoryNames = getCategoryNames(orderProduct.getProduct());
                analyticsDataModel.put("custom_food_order_category", categoryNames);
                analyticsDataModel.put("custom_food_order_item", orderProduct.getDisplayName());
                analyticsDataModel.put("custom_customization_value", orderProduct.getQuantity());
                analyticsDataModel.put("custom_customization_item", orderProduct.getDisplayName());
                Map<Integer, OrderProduct> customizations = orderProduct.getCustomizations();
                if (customizations != null && !customizations.isEmpty()) {
                    analyticsDataModel.put("custom_customization_change_type", getChangeType(customizations));
                }
                foodOrderCust.add(analyticsDataModel);
            }
        }
        if (foodOrderCust.isEmpty()) {
            analyticsDataModels.put("custom_customized_item_list", "");
        } else {
            analyticsDataModels.put("custom_customized_item_list", foodOrderCust);
        }
        return analyticsDataModels;
    }

    /**
     * Joins the customizations' display names in the map's iteration order and drops the trailing
     * comma. Example: "No Pickles" and "Extra Cheese" give "No Pickles,Extra Cheese".
     */
    private static String getChangeType(Map<Integer, OrderProduct> customizations) {
        String changeType;
        StringBuilder type = new StringBuilder();
        for (Map.Entry<Integer, OrderProduct> product : customizations.entrySet()) {
            type.append(product.getValue().getDisplayName());
            type.append(",");
        }
        changeType = type.toString();
        if (changeType.length() > 0 && changeType.charAt(changeType.length() - 1) == ',') {
            changeType = changeType.substring(0, changeType.length() - 1);
        }
        return changeType;
    }

    /**
     * Sends the e-commerce "checkout" event with the given step and option as extra parameters. It
     * adds one model per order product with recipe ID, name, a fixed brand, category, variants,
     * price for the current order price type, and quantity. It expects a current order whose
     * product collection is non-null.
     */
    public static void trackCheckoutEvent(String step, String option) {
        Collection<OrderProduct> orderProducts = OrderingManager.getInstance().getCurrentOrder().getProducts();
        Map<String, String> additionalParams = new HashMap<>();
        additionalParams.put("step", step);
        additionalParams.put("option", option);
        List<AnalyticsDataModel> analyticsDataModels = new ArrayList<>();
        for (final OrderProduct orderProduct : orderProducts) {
            AnalyticsDataModel analyticsDataModel = new AnalyticsDataModel();
            String[] keys = {"id", "name", "brand", "category", "variant", "price", "quantity"};
            String[] values = {String.valueOf(orderProduct.getRecipeId()), orderProduct.getDisplayName(), "mcdonalds", getCategory(orderProduct.getProduct()), getVariantNames(orderProduct.getProduct()), String.valueOf(orderProduct.getProduct().getPrice(OrderHelper.getOrderPriceType())), String.valueOf(orderProduct.getQuantity())};
            analyticsDataModel.setKey(keys);
            analyticsDataModel.setValue(values);
            analyticsDataModels.add(analyticsDataModel);
        }

        AnalyticsHelper.getAnalyticsHelper().trackECommerceEventForCheckout("checkout", "checkout", additionalParams, analyticsDataModels);
    }
}
