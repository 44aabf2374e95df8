/*
 * Loads full product ("recipe") data for the ordering screens from the local SQLite catalog,
 * either through raw SQL built here or through a recipe processor chosen by a configuration flag.
 * A single instance is created by initialize(Context) and must exist before getRepositoryHelper()
 * is called. The synchronous fetch methods run their queries on the calling thread, and the
 * listener-based ones wrap them in an AsyncTask whose onPostExecute hands the result to the
 * AsyncListener on the main thread. A full recipe comes from one query that unions the product's
 * own row with its tagged component rows; getMainRecipe and getProduct then sort those rows into
 * one Product. The store id comes from the current order and falls back to the configured default
 * store when that is empty.
 */
package com.ralnotra.mcdcoreapp.order.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.ralnotra.mcdcoreapp.account.model.OrderListItemModel;
import com.ralnotra.mcdcoreapp.account.model.RecentOrder;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.wotd.BaseRecipeProcessor;
import com.ralnotra.mcdcoreapp.wotd.RecipeProcessorFactory;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.models.CustomerOrder;
import com.ralnotra.sdk.modules.models.FavoriteItem;
import com.ralnotra.sdk.modules.models.Ingredient;
import com.ralnotra.sdk.modules.models.OfferProduct;
import com.ralnotra.sdk.modules.models.Order;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.modules.models.Product;
import com.ralnotra.sdk.modules.models.ProductDimension;
import com.ralnotra.sdk.modules.models.StoreProduct;
import com.ralnotra.sdk.modules.models.TimeRestriction;
import com.ralnotra.sdk.modules.ordering.OrderingModule;
import com.ralnotra.sdk.modules.storelocator.Store;
import com.ralnotra.sdk.services.configuration.Configuration;
import com.ralnotra.sdk.services.data.database.DatabaseHelper;
import com.ralnotra.sdk.sso.model.CustomerPersonalizedAndRecentItem;
import com.ralnotra.sdk.utils.ListUtils;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings({"PMD.AtLeastOneConstructor","PMD.TooManyMethods", "PMD.SwitchStmtsShouldHaveDefault", "PMD.PositionLiteralsFirstInComparisons"})
public class RepositoryHelper {

    private static final String TAG_PERFORMANCE = "RepositoryHelper";

    // Two placeholders, filled in order with the store id and then the category id.
    public static final String RECIPE_BY_CATEGORIES = "select product_id from store_product_category where store_id = %s and category_id = %s";

    // Process-wide instance; it is replaced on every initialize call and read through
    // getRepositoryHelper.
    private static RepositoryHelper repositoryHelper;

    // Keeps the application context rather than the caller's, so the singleton never holds on to a
    // shorter-lived context such as an activity.
    public static void initialize(Context context) {
        repositoryHelper = new RepositoryHelper(context.getApplicationContext());
    }

    // Throws the unchecked RepositoryHelperInitException when initialize has not run yet, instead
    // of handing back null.
    public static RepositoryHelper getRepositoryHelper() {
        if ((null == repositoryHelper) || (null == repositoryHelper.mContext)) {
            throw new RepositoryHelperInitException();
        }
        return repositoryHelper;
    }

    private static class RepositoryHelperInitException extends RuntimeException {
        RepositoryHelperInitException() {
            super("RepositoryHelper Not Initialized");
        }
    }

    private Context mContext;

    private RepositoryHelper(Context context) {
        mContext = context;
        // Also sets the static mDBHelper, so every instance method that queries SQL depends on
        // this constructor having run.
        mDBHelper = DatabaseHelper.getInstance(mContext);
    }

    // This is the query to get all the food items for a cateogory, sub category, top offer, occasions etc.
    // In simple terms just get all fill the wotd recipe for the given id/

    public void recipesForCategories(String categoryId, AsyncListener<List<Product>> asyncListener) {
        BaseRecipeProcessor baseRecipeProcessor = getRecipeProcessor();
        // When the factory returns no processor, the listener is never called.
        if (baseRecipeProcessor != null)
            baseRecipeProcessor.getRecipesByCategories(categoryId, asyncListener);
    }

    // This is the method to get the full fledged recipe for all the products that match the search with
    // the name, short name, tag or category.
    public void searchRecipes(String searchText, AsyncListener<List<Product>> asyncListener) {
        BaseRecipeProcessor baseRecipeProcessor = getRecipeProcessor();
        if (baseRecipeProcessor != null)
            baseRecipeProcessor.searchRecipes(searchText, asyncListener);
    }

    // This query is fetching full recipe for all the products that were prefetched using Cursor Fetch,
    // pre-populated only with productID(External) and name, so their complete details are fetched here.
    public void fetchFullRecipeSearchList(List<Product> recipeList, List<Integer> productIDList, AsyncListener<List<Product>> asyncListener) {
        BaseRecipeProcessor baseRecipeProcessor = getRecipeProcessor();
        if (baseRecipeProcessor != null)
            baseRecipeProcessor.fetchFullRecipeSearchList(recipeList, productIDList, asyncListener);
    }

    /**
     * This method will be called for all the cursor based query no matter which feature they are from(eg - wotd, offer etc).
     *
     * @return the recipe processor for the configured promotion type
     */
    private BaseRecipeProcessor getRecipeProcessor() {

        //We are checking weather its a perks type or offers type
        final boolean showOffers = Configuration.getSharedInstance().getBooleanForKey("interface.ordering.advertisablePromotionsEnabled", false);
        // Flag true selects processor type 2 and false selects 1; the flag defaults to false, so a
        // missing key gives type 1.
        BaseRecipeProcessor baseRecipeProcessor = null;
        int perksType;
        if (showOffers) {
            perksType = 2;
        } else {
            perksType = 1;
        }
        baseRecipeProcessor = RecipeProcessorFactory.getRecipeProcessor(perksType);
        return baseRecipeProcessor;
    }

    /**
     * Default storeId
     *
     * @param product       product to obtain full recipe for
     * @param asyncListener Listener that will be called when Query does up a Product
     */
    public void fetchFullRecipe(Product product, AsyncListener<Product> asyncListener) {
        // An empty or null store id on the current order falls back to the configured default
        // store, for example "" gives getDefaultStore().
        String storeId = OrderingManager.getInstance().getCurrentOrder().getStoreId();
        if (TextUtils.isEmpty(storeId)) {
            storeId = Configuration.getSharedInstance().getDefaultStore();
        }

        fetchFullRecipe(product, storeId, asyncListener);
    }

    public void fetchFullRecipe(Product product, String storeId, AsyncListener<Product> asyncListener) {
        // Unboxes the product's external id, so the product must have one set.
        fetchFullRecipe(product.getExternalId().intValue(), storeId, asyncListener);
    }

    /**
     * This method will be called when we have to fetch the complete data for the Top recommended/chosen/crave next items
     *
     * @param itemsList
     * @param asyncListener
     */
    public void fetchFullRecipe(List<CustomerPersonalizedAndRecentItem> itemsList, AsyncListener<List<CustomerPersonalizedAndRecentItem>> asyncListener) {
        // An empty list is handed straight back unchanged. A null listener skips this early
        // return.
        if (ListUtils.isEmpty(itemsList) && null != asyncListener) {
            asyncListener.onResponse(itemsList, null, null);
            return;
        }

        Order currentOrder = OrderingManager.getInstance().getCurrentOrder();
        final String currentOrderStoreId = currentOrder.getStoreId();

        // The ordering module is used below to fill each child product with store-specific data
        // before it is filtered.
        OrderingModule orderModule = (OrderingModule) ModuleManager.getModule("Ordering");

        // Without a current ordering store there is no menu or outage data to filter against, so
        // the items come back untouched.
        Store currentStore = OrderHelperExtended.getCurrentOrderingStore();
        if (currentStore == null) {
            if (null != asyncListener) {
                asyncListener.onResponse(itemsList, null, null);
            }
            return;
        }

        ArrayList<Product> childProduct = new ArrayList<Product>();

        Boolean isDelivery = OrderingManager.getInstance().getCurrentOrder().isDelivery();

        boolean isChild = false;
        // The menu id that is active for this store and order mode is compared with each child's
        // extended menu types below.
        int currentMenuId = currentStore.getCurrentMenuTypeID(isDelivery);

        List<String> outageList = currentStore.getOutageProducts();

        // Numeric copies of the outage ids, used for the meal ingredient check. Ids that do not
        // parse are dropped, so ["101","abc"] gives [101].
        final ArrayList<Integer> ingredientIsList = new ArrayList<>();
        if (null != outageList) {
            for (String outageId : outageList) {
                try {
                    ingredientIsList.add(Integer.parseInt(outageId));
                } catch (NumberFormatException e) {
                    // Skip non-numeric ids
                }
            }
        }
        // Delivery orders are checked against their delivery date and time; all others against the
        // current moment.
        Date orderTimeDate = isDelivery ? currentOrder.getDeliveryDate() : Calendar.getInstance().getTime();
        Calendar cal = Calendar.getInstance();
        cal.setTime(orderTimeDate);
        // Year, month and day of the order are used to put each time restriction's hour and minute
        // on the same calendar day.
        final int year = cal.get(Calendar.YEAR);
        final int month = cal.get(Calendar.MONTH);
        final int day = cal.get(Calendar.DAY_OF_MONTH);

        // Items are changed in place and the same list is returned, so the caller's list sees the
        // new child products.
        for (CustomerPersonalizedAndRecentItem entity : itemsList) {
            isChild = false;
            // Only items with a non-empty child PLU list get child products; the rest pass through
            // unchanged.
            if ((entity.getChildPLUList() != null) && (entity.getChildPLUList().length > 0)) {
                isChild = true;
            }

            if (isChild) {
                List<Product> childProducts = new ArrayList<Product>();
                for (String childProductId : entity.getChildPLUList()) {
                    fectAllInOne:
                    {
                        boolean isInTime = false;
                        boolean isNotAvailableProduct = false;
                        // Synchronous lookup through the recipe processor, using the current
                        // order's store or the default store. Child PLUs must be numeric strings.
                        Product product = fetchFullRecipe(Integer.parseInt(childProductId));
                        if (product != null) {
                            orderModule.populateProductWithStoreSpecificData(product);
                            List<Integer> extendedMenuTypes = product.getExtendedMenuTypeIDs();
                            // A product with no extended menu types counts as served in every
                            // menu; otherwise it must list the current menu id.
                            isInTime = (ListUtils.isEmpty(extendedMenuTypes) || extendedMenuTypes.contains(currentMenuId));
                            // The outage, time window and meal checks all run only when the store
                            // returns an outage list, even an empty one.
                            if (null != outageList) {
                                if (outageList.contains(String.valueOf(product.getExternalId()))) {
                                    isNotAvailableProduct = true;
                                }

                                TimeRestriction tr = product.getTimeRestriction();
                                if (!isNotAvailableProduct && tr != null) {
                                    Date fromTimeDate = null;
                                    Date toTimeDate = null;
                                    if (!TextUtils.isEmpty(tr.getFromTime())) {
                                        // Either bound may come back null when its string has no
                                        // colon, and then the window check below is skipped.
                                        fromTimeDate = timeRestrictionStringToDate(tr.getFromTime(), year, month, day);
                                    }
                                    if (!TextUtils.isEmpty(tr.getToTime())) {
                                        toTimeDate = timeRestrictionStringToDate(tr.getToTime(), year, month, day);
                                    }

                                    if (fromTimeDate != null && toTimeDate != null) {
                                        int f2o = orderTimeDate.compareTo(fromTimeDate);
                                        int o2t = toTimeDate.compareTo(orderTimeDate);
                                        // The product is out of window only when the order time
                                        // falls before fromTime or after toTime. For example, with
                                        // a window of 10:00–14:00, an order at 15:00 gives f2o = 1
                                        // and o2t = -1, a product below 0, so the product is
                                        // unavailable. A boundary hit gives 0 and stays available.
                                        // If from is after to, the window spans midnight and the
                                        // product is unavailable only when both factors are
                                        // negative, in the gap between them.
                                        boolean spansMidnight = fromTimeDate.after(toTimeDate);
                                        if (spansMidnight ? (f2o < 0 && o2t < 0) : (f2o * o2t < 0)) {
                                            isNotAvailableProduct = true;
                                        }
                                    }
                                }

                                if (!isNotAvailableProduct && product.getProductType() == Product.ProductType.Meal) {
                                    // A meal is unavailable when one of its ingredients is in
                                    // the store's outage list.
                                    isNotAvailableProduct = ProductHelper.isIngredientInList(product, ingredientIsList);
                                }
                            }

                            // A child is kept only when it passes every check, for example an
                            // in-menu product inside its time window.
                            if (!isNotAvailableProduct && isInTime) {
                                childProducts.add(product);
                            }
                        }
                    }
                }
                // When no child survives, the entity's previous child products are left as they
                // were rather than cleared.
                if (!ListUtils.isEmpty(childProducts)) {
                    entity.setChildProducts(childProducts);
                }
            }
        }
        // Called on the calling thread, since this method does its queries synchronously.
        if (null != asyncListener) {
            asyncListener.onResponse(itemsList, null, null);
        }
    }

    // Turns an "HH:mm" string into a Date on the given day, for example "14:30" with 2024, 0, 5
    // gives 14:30:00.000 on that day; a string without a colon gives null.
    private Date timeRestrictionStringToDate(String timeRestrictionString, int year, int month, int day) {
        Date date = null;
        Calendar calendar = Calendar.getInstance();
        String[] times = timeRestrictionString.split(":");
        // Parts after the minute are ignored, so "14:30:15" still gives 14:30:00. A non-numeric
        // hour or minute throws NumberFormatException out of this method.
        if (times.length > 1) {
            int hour = Integer.parseInt(times[0]);
            int min = Integer.parseInt(times[1]);
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            // Calendar's default leniency lets an hour such as 24 roll over into the next day.
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, min);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            date = calendar.getTime();
        }
        return date;
    }

    // Builds a single item around one fixed product and answers with a one-element list; the
    // queries run synchronously on the calling thread.
    public void fetchFullRecipe(AsyncListener<List<CustomerPersonalizedAndRecentItem>> asyncListener) {
        final String currentOrderStoreId = OrderingManager.getInstance().getCurrentOrder().getStoreId();

        CustomerPersonalizedAndRecentItem item = new CustomerPersonalizedAndRecentItem();

        Product product = fetchFullRecipe(3519);

        if (product != null) {
            item.setProduct(product);
        }

        List<Product> childProduct = new ArrayList<Product>();
        // Child products are loaded only if the new item reports a non-empty child PLU list.
        if ((item.getChildPLUList() != null) && (item.getChildPLUList().length > 0)) {

            for (String childProductId : item.getChildPLUList()) {
                product = fetchFullRecipe(Integer.parseInt(childProductId));
                if (product != null) {
                    childProduct.add(product);
                }
            }
            if (!ListUtils.isEmpty(childProduct)) {
                item.setChildProducts(childProduct);
            }
        }
        if (null != asyncListener) {
            // The list always holds exactly one item, which has no product set when the lookup
            // returned null.
            asyncListener.onResponse(Collections.singletonList(item), null, null);
        }
    }

    /**
     * The catalog's product type of a type name of {@link com.ralnotra.sdk.services.data.provider.Contract.ProductTypes}:
     * a recipe is a product, a menu item a meal.
     */
    public Product.ProductType getProductTypes(String typeName) {
        // Any other name, including null, maps to a plain product, so only the exact string
        // "MenuItem" yields a meal.
        return "MenuItem".equals(typeName) ? Product.ProductType.Meal : Product.ProductType.Product;
    }

    // Synchronous; resolves the store the same way as fetchFullRecipe(Product, AsyncListener) and
    // runs the query on the calling thread.
    public Product fetchFullRecipe(int productId) {
        OrderingManager orderingManager = OrderingManager.getInstance();
        Order currentOrder = orderingManager.getCurrentOrder();

        String provisionalId = currentOrder.getStoreId();
        if (TextUtils.isEmpty(provisionalId)) {
            provisionalId = Configuration.getSharedInstance().getDefaultStore();
        }

        return fetchFullRecipe(productId, provisionalId);
    }

    public void fetchFullRecipe(int productId, AsyncListener<Product> asyncListener) {
        String provisionalId = OrderingManager.getInstance().getCurrentOrder().getStoreId();
        if (TextUtils.isEmpty(provisionalId)) {
            provisionalId = Configuration.getSharedInstance().getDefaultStore();
        }

        fetchFullRecipe(productId, provisionalId, asyncListener);
    }

    // Goes through the configured recipe processor rather than the raw SQL in this class, so the
    // result depends on which processor type is active.
    public Product fetchFullRecipe(int productId, String storeId) {
        BaseRecipeProcessor baseRecipeProcessor = getRecipeProcessor();
        return baseRecipeProcessor.fetchFullRecipe(productId, storeId);
    }

    // Background wrapper for fetchFullRecipe(int, String); the listener must be non-null because
    // onPostExecute calls it unconditionally.
    void fetchFullRecipe(int productId, String storeId, AsyncListener<Product> asyncListener) {
        new AsyncTask<Integer, Void, Product>() {
            @Override
            protected Product doInBackground(Integer... args) {
                // Runs on the AsyncTask worker thread, keeping the database work off the main
                // thread.
                return fetchFullRecipe(args[0], storeId);
            }

            @Override
            protected void onPostExecute(Product product) {
                // Runs on the main thread and may pass a null product when nothing matched.
                asyncListener.onResponse(product, null, null);
            }
        }.execute(productId);
    }

    // Each customer order becomes one RecentOrder with the order's timestamp and its resolved
    // products, in the same order as the input list.
    public void fetchFullRecentOrderList(List<CustomerOrder> orderList, AsyncListener<List<RecentOrder>> asyncListener) {
        new AsyncTask<Void, Integer, List<RecentOrder>>() {

            @Override
            protected List<RecentOrder> doInBackground(Void... params) {

                List<RecentOrder> recentOrderList = new ArrayList<RecentOrder>();
                // An order whose products all fail to resolve is still added, with an empty
                // product list.
                for (CustomerOrder order : orderList) {
                    RecentOrder recentOrder = new RecentOrder();
                    recentOrder.setTimeStamp(order.getTimeStamp());
                    List<OrderProduct> productList = fetchFullRecipeList(order.getProductIds());
                    recentOrder.setProducts(productList);
                    recentOrderList.add(recentOrder);
                }

                return recentOrderList;
            }

            @Override
            protected void onPostExecute(List<RecentOrder> list) {
                // The listener is called unconditionally here, so it must be non-null.
                asyncListener.onResponse(list, null, null);

            }

        }.execute();
    }

    public void fetchFullRecipeList(List<Integer> productIDList, AsyncListener<List<OrderProduct>> asyncListener) {
        // With a null listener no task is started at all, since nobody would receive the result.
        if (asyncListener != null) {

            new AsyncTask<Void, Integer, List<OrderProduct>>() {
                @Override
                protected List<OrderProduct> doInBackground(Void... params) {
                    return fetchFullRecipeList(productIDList);
                }

                @Override
                protected void onPostExecute(List<OrderProduct> orderProductList) {
                    asyncListener.onResponse(orderProductList, null, null);
                }

            }.execute();
        }
    }

    // Synchronous; returns an empty list when there is no current ordering store. Ids that resolve
    // to no product are skipped, so the result can be shorter than the input.
    public List<OrderProduct> fetchFullRecipeList(List<Integer> productIDList) {
        List<OrderProduct> orderProductList = new ArrayList<OrderProduct>();
        Store currentStore = OrderHelperExtended.getCurrentOrderingStore();
        if (currentStore != null) {
            for (Integer id : productIDList) {
                // Loads the full recipe with nested ingredient recipes through the raw SQL path,
                // not through the recipe processor.
                Product recipe = fetchFullRecipe(id, true);

                if (recipe != null) {
                    // Dimensions and menu ids use the ordering store's own id, while the main
                    // query above uses the current order's store id or the default store.
                    String currentOrderStoreId = String.valueOf(currentStore.getStoreId());
                    setRecipeDimensions(recipe, currentOrderStoreId);
                    setRecipeMenuIds(recipe, currentOrderStoreId);

                    // Each resolved recipe is wrapped as an order line with quantity 1.
                    OrderProduct orderProduct = OrderProduct.createProduct(recipe, 1);
                    orderProductList.add(orderProduct);
                }
            }
        }
        return orderProductList;
    }

    // Does nothing without a listener. A null id list reaches the listener as null, an empty one
    // as an empty list.
    public void fetchFullProductList(List<Integer> productIDList, AsyncListener<List<Product>> asyncListener) {
        if (asyncListener != null) {

            new AsyncTask<Void, Integer, List<Product>>() {

                @Override
                protected List<Product> doInBackground(Void... params) {

                    // Keeps null apart from empty so the caller can tell "no input" from "nothing
                    // found".
                    List<Product> productBriefList = (null != productIDList) ? new ArrayList<Product>() : null;

                    if (!ListUtils.isEmpty(productIDList)) {
                        for (Integer id : productIDList) {
                            // Products that are not found are left out rather than added as nulls.
                            Product product = fetchFullRecipe(id, true);

                            if (productBriefList != null && product != null) {
                                productBriefList.add(product);
                            }
                        }
                    }

                    return productBriefList;
                }

                @Override
                protected void onPostExecute(List<Product> productBriefList) {
                    asyncListener.onResponse(productBriefList, null, null);
                }

            }.execute();

        }
    }

    public void fetchFullRecipeForOffer(List<OfferProduct> offerProductList, AsyncListener<List<Product>> asyncListener) {
        if (asyncListener != null) {
            // The offer list travels as the task's parameter and is read back as params[0] in the
            // background.
            new AsyncTask<List<OfferProduct>, Integer, List<Product>>() {

                @Override
                protected List<Product> doInBackground(List<OfferProduct>... params) {

                    List<Product> products = new ArrayList<Product>();

                    for (OfferProduct offerProduct : params[0]) {
                        Product product = fetchFullRecipe(offerProduct.getPlu());
                        if (null != product) {
                            // The offer's own product list and add-recipe list are copied onto the
                            // loaded product so both travel with it to the caller.
                            product.setOfferProductList(offerProduct.getProducts());
                            product.setAddRecipeList(offerProduct.getAddRecipeList());
                            products.add(product);
                        }
                    }
                    return products;
                }

                @Override
                protected void onPostExecute(List<Product> productList) {
                    asyncListener.onResponse(productList, null, null);
                }

            }.execute(offerProductList);
        }
    }

    // Does nothing without a listener; favorites whose default product is not found are left out
    // of the result.
    public void fetchFullFavOrderList(List<FavoriteItem> favItemList, AsyncListener<List<OrderListItemModel>> asyncListener) {
        if (asyncListener != null) {
            new AsyncTask<Void, Integer, List<OrderListItemModel>>() {

                @Override
                protected List<OrderListItemModel> doInBackground(Void... params) {

                    List<OrderListItemModel> orderItemList = new ArrayList<OrderListItemModel>();

                    for (FavoriteItem favoriteItem : favItemList) {
                        // The favorite's default PLU is parsed as an int, so a non-numeric PLU
                        // throws on the worker thread.
                        Product product = fetchFullRecipe(Integer.parseInt(favoriteItem.getDefaultProductPLU()));
                        if (product != null) {
                            OrderListItemModel orderListItem = getOrderListItem(favoriteItem, product);
                            orderItemList.add(orderListItem);
                        }
                    }

                    return orderItemList;
                }

                @Override
                protected void onPostExecute(List<OrderListItemModel> orderListItems) {
                    asyncListener.onResponse(orderListItems, null, null);
                }

            }.execute();
        }
    }

    // Pairs the favorite's name with a display title built from the product's long name and the
    // favorite's product list.
    final OrderListItemModel getOrderListItem(FavoriteItem favoriteItem, Product product) {
        return new OrderListItemModel(favoriteItem.getName(), OrderHelper.getOrderDisplayTitle(product.getLongName(), favoriteItem.getProducts(), mContext));
    }

    // Fills the given recipe's dimensions on a worker thread and returns the same instance,
    // changed in place, to the listener.
    public void fetchRecipeDimensions(@NonNull Product recipe, AsyncListener<Product> asyncListener) {
        new AsyncTask<Product, Void, Product>() {

            @Override
            protected Product doInBackground(Product... args) {
                // Uses the current order's store id as given, with no fallback to a default store.
                setRecipeDimensions(args[0], OrderHelper.getCurrentOrder().getStoreId());
                return args[0];
            }

            @Override
            protected void onPostExecute(Product recipe) {
                asyncListener.onResponse(recipe, null, null);
            }

        }.execute(recipe);
    }

    // These strings match the ingredient_type values written by the full recipe queries and are
    // the keys of the map built in getMainRecipe.
    public static final String CHOICE_TYPE = "choice";
    public static final String EXTRA_TYPE = "extra";
    public static final String COMMENT_TYPE = "comment";
    public static final String INGREDIENT_TYPE = "ingredient";
    public static final String MAIN_RECIPE = "main_recipe";

    // Ends in "union " so it can be spliced between two selects. Being non-final, it is read at
    // class initialisation in textual order, so it must stay declared above the queries that
    // concatenate it or they would contain "null".
    private static String PRODUCT_EXTERNAL_QUERY = "where products_external_id = %s union ";

    // Eight placeholders, in order: product id, store id, then the product id five times, then the
    // store id. The first half returns the product's own row tagged main_recipe; the union adds
    // one row per choice, ingredient, extra and comment, each tagged with its type and joined to
    // the store's price row.
    public static final String FULL_RECIPE_QUERY = "select *, \"main_recipe\" as \"ingredient_type\" from (select * from products pr left join store_product sp on sp.id = pr.external_id where pr.external_id = %s and sp.store_id = %s) prod left join ingredients ing on ing.product_id = prod.external_id where prod.external_id = %s union select * from products, store_product sProduct, (select ingredients.*, allIngredients.ingredient_type from ingredients, (select *, \"choice\" as \"ingredient_type\" from products_choices where products_external_id = %s union select * , \"ingredient\" as \"ingredient_type\" from products_ingredients "
            + PRODUCT_EXTERNAL_QUERY
            + "select *, \"extra\" as \"ingredient_type\" from products_extras "
            + PRODUCT_EXTERNAL_QUERY
            + "select *, \"comment\" as \"ingredient_type\" from products_comments where products_external_id = %s) allIngredients where ingredients.id = allIngredients.ingredients_id) allIngredientsWithType where products.external_id = allIngredientsWithType.product_id and sProduct.id = products.external_id and sProduct.store_id = %s";

    // The same query wrapped in an outer select that filters on external_id, which adds a ninth
    // placeholder for the product id.
    private static final String FULL_RECIPE_QUERY_SEARCH = "select * from (select *, \"main_recipe\" as \"ingredient_type\" from (select * from products pr left join store_product sp on sp.id = pr.external_id where pr.external_id = %s and sp.store_id = %s) prod left join ingredients ing on ing.product_id = prod.external_id where prod.external_id = %s union select * from products, store_product sProduct, (select ingredients.*, allIngredients.ingredient_type from ingredients, (select *, \"choice\" as \"ingredient_type\" from products_choices where products_external_id = %s union select *, \"ingredient\" as \"ingredient_type\" from products_ingredients "
            + PRODUCT_EXTERNAL_QUERY
            + "select *, \"extra\" as \"ingredient_type\" from products_extras "
            + PRODUCT_EXTERNAL_QUERY
            + "select *, \"comment\" as \"ingredient_type\" from products_comments where products_external_id = %s) allIngredients where ingredients.id = allIngredients.ingredients_id) allIngredientsWithType where products.external_id = allIngredientsWithType.product_id and sProduct.id = products.external_id and sProduct.store_id = %s) where external_id = %s";

    // Two placeholders, product id then store id; returns the menu type ids this store serves the
    // product in.
    public static final String RECIPE_EXTENDED_MENU_ID_QUERY = "select id from menu_types where id in (select menu_types_id from (select * from store_product_menu_types where store_product_id = %s and store_product_store_id = %s))";

    // Sums energy and every price column over the store rows of all the product's ingredients;
    // placeholders are store id, then product id.
    private static final String FETCH_PRICE_AND_QUERY = "select id, store_id, sum(energy) as energy, sum(price_take_out) as price_take_out, sum(price_eat_in) as price_eat_in, sum(price_delivery) as price_delivery, sum(base_price_eat_in) as base_price_eat_in, sum(base_price_take_out) as base_price_take_out, sum(base_price_delivery) as base_price_delivery " +
            "from store_product where store_id = %s and id in (select product_id from products_ingredients inner join ingredients where ingredients_id = id and products_external_id = %s)";

    // Two placeholders, product id then store id; each row joins one dimension's product with its
    // store price row.
    public static final String RECIPE_DIMENSION_QUERY = "select * from products prod, store_product sProd, (select * from dimensions where product_id in (select dimensions_product_id from store_product_dimensions where store_product_id = %s)) dimensions where prod.external_id = dimensions.product_id and sProd.id = prod.external_id and sProd.store_id = %s";

    // Set by the constructor, so any SQL method called before initialize runs fails on this null
    // helper.
    private static DatabaseHelper mDBHelper = null;

    // Synchronous raw SQL path; with fetchIngredients true, choice and ingredient rows are
    // replaced by their own full recipes, which can cascade through nested ingredients.
    @Nullable
    public Product fetchFullRecipe(Integer externalId, boolean fetchIngredients) {
        Log.i(TAG_PERFORMANCE, "Full Query Start " + new Date());
        Cursor cursor;
        // The query's store id comes from fullRecipeQuery, not from any argument, so this always
        // reads the current order's store or the default store.
        final SQLiteDatabase db = mDBHelper.getReadableDatabase();
        final String query = fullRecipeQuery(externalId);
        // Either branch yields a cursor for the same SQL; the second routes it through the
        // instrumentation wrapper.
        if (!(db instanceof SQLiteDatabase)) {
            cursor = db.rawQuery(query, null);
        } else {
            cursor = SQLiteInstrumentation.rawQuery(db, query, null);
        }

        // getMainRecipe closes the cursor, so callers never handle it.
        return getMainRecipe(fetchIngredients, cursor);
    }

    @Nullable
    private Product fetchFullRecipeForSearch(Integer externalId, boolean fetchIngredients) {
        Log.i(TAG_PERFORMANCE, "Full Query Start " + new Date());
        Cursor cursor;
        final SQLiteDatabase db = mDBHelper.getReadableDatabase();
        final String query = fullRecipeQueryForSearch(externalId);
        if (!(db instanceof SQLiteDatabase)) {
            cursor = db.rawQuery(query, null);
        } else {
            cursor = SQLiteInstrumentation.rawQuery(db, query, null);
        }
        return getMainRecipe(fetchIngredients, cursor);
    }

    @Nullable
    private Product getMainRecipe(boolean fetchIngredients, final Cursor cursor) {
        Product mainRecipe = null;
        Product recipe;
        HashMap<String, List<Ingredient>> ingredientMap = new HashMap<String, List<Ingredient>>();

        // Every row is first read as a full product with prices, because each branch of the union
        // carries product and store columns.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                recipe = new Product();
                recipe.populateFromCursor(cursor);
                setRecipePrice(recipe, cursor);
                // The type column decides whether this row is the product itself or one of its
                // components.
                String ingredientType = cursor
                        .getString(cursor.getColumnIndex("ingredient_type"));
                // mainRecipe is threaded through each call, so if several main_recipe rows appear
                // the last one wins.
                mainRecipe = getProduct(fetchIngredients, cursor, ingredientMap, mainRecipe, recipe,
                        ingredientType);
            } while (cursor.moveToNext());
        }
        // Closed before the nested lookups' results are attached, which is safe because every
        // nested query opened and closed its own cursor inside getProduct.
        cursor.close();

        // A type with no rows leaves map.get returning null, so the matching setter receives null
        // rather than an empty list.
        if (mainRecipe != null) {
            mainRecipe.setIngredients(ingredientMap.get(INGREDIENT_TYPE));
            mainRecipe.setExtras(ingredientMap.get(EXTRA_TYPE));
            mainRecipe.setComments(ingredientMap.get(COMMENT_TYPE));
            mainRecipe.setChoices(ingredientMap.get(CHOICE_TYPE));
        }
        Log.i(TAG_PERFORMANCE, "Full Query End " + new Date());
        return mainRecipe;
    }

    // Adds a component row to the map under its type, or returns this row as the new main recipe.
    // The ingredient is read from the same cursor row as the product.
    public Product getProduct(boolean fetchIngredients, Cursor cursor, HashMap<String, List<Ingredient>> ingredientMap, Product mainRecipe, Product recipe, String ingredientType) {
        if (!ingredientType.equals(MAIN_RECIPE)) {
            Ingredient ingredient = new Ingredient();
            ingredient.populateFromCursor(cursor);
            // Only choice and ingredient rows are swapped for freshly queried recipes; extras and
            // comments keep the product read from the row.
            if (fetchIngredients) {
                recipe = getFullRecipeForIngredient(recipe, ingredientType);
            }
            ingredient.setProduct(recipe);

            List<Ingredient> ingredients = getIngredientsList(ingredientMap, ingredientType);
            ingredients.add(ingredient);
            // The put is needed for the first ingredient of a type, when getIngredientsList
            // returned a new list not yet stored in the map.
            ingredientMap.put(ingredientType, ingredients);
        } else {
            mainRecipe = recipe;
        }
        return mainRecipe;
    }

    // Choices are loaded without their own components, while ingredients are loaded with theirs,
    // so the recursion only follows ingredient chains.
    private Product getFullRecipeForIngredient(Product recipe, String ingredientType) {
        if (ingredientType.equals(CHOICE_TYPE)) {
            recipe = fetchFullRecipe(recipe.getExternalId(), false);
        } else if (ingredientType.equals(INGREDIENT_TYPE)) {
            recipe = fetchFullRecipe(recipe.getExternalId(), true);
        }
        return recipe;
    }

    @NonNull
    private List<Ingredient> getIngredientsList(HashMap<String, List<Ingredient>> ingredientMap, String ingredientType) {
        List<Ingredient> ingredients = ingredientMap.get(ingredientType);
        if (ingredients == null) {
            ingredients = new ArrayList<Ingredient>();
        }
        return ingredients;
    }

    // Fills FULL_RECIPE_QUERY for the given product; a store id of "  123 " is trimmed to "123"
    // before it goes into the SQL.
    public String fullRecipeQuery(final int externalId) {
        String query;
        OrderingManager orderingManager = OrderingManager.getInstance();
        Order currentOrder = orderingManager.getCurrentOrder();
        String provisionalId;
        String storeId = currentOrder.getStoreId();
        if (!AppCoreUtils.isEmpty(storeId)) {
            provisionalId = AppCoreUtils.getTrimmedText(storeId);
        } else {
            provisionalId = AppCoreUtils.getTrimmedText(Configuration.getSharedInstance().getDefaultStore());
        }
        // The argument order must match the placeholder order described on FULL_RECIPE_QUERY.
        query = String.format(FULL_RECIPE_QUERY, externalId, provisionalId,
                externalId, externalId, externalId, externalId, externalId, provisionalId);
        return query;
    }

    private String fullRecipeQueryForSearch(int externalId) {
        String query;
        OrderingManager orderingManager = OrderingManager.getInstance();
        Order currentOrder = orderingManager.getCurrentOrder();
        String provisionalId;
        String storeId = currentOrder.getStoreId();
        if (!AppCoreUtils.isEmpty(storeId)) {
            provisionalId = AppCoreUtils.getTrimmedText(storeId);
        } else {
            // Unlike fullRecipeQuery, an empty store id falls back to the frequently visited store
            // rather than the configured default.
            provisionalId = AppCoreUtils.getTrimmedText(String.valueOf(AccountHelper.getFrequentlyVisitStore().getStoreId()));
        }
        // Nine arguments; the last product id feeds the outer where clause of the search query.
        query = String.format(FULL_RECIPE_QUERY_SEARCH, externalId, provisionalId,
                externalId, externalId, externalId, externalId, externalId, provisionalId, externalId);
        return query;
    }

    // Replaces the recipe's extended menu type ids with those stored for this product and store.
    public void setRecipeMenuIds(Product recipe, String currentOrderStoreId) {
        Cursor cursor;
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        String query = String.format(RECIPE_EXTENDED_MENU_ID_QUERY, recipe.getExternalId(), AppCoreUtils.getTrimmedText(currentOrderStoreId));
        if (!(db instanceof SQLiteDatabase)) {
            cursor = db.rawQuery(query, null);
        } else {
            cursor = SQLiteInstrumentation.rawQuery(db, query, null);
        }
        List<Integer> menuIds = new ArrayList<>();
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                final int menuId = cursor.getInt(cursor.getColumnIndex("id"));
                menuIds.add(menuId);
            } while (cursor.moveToNext());
        }
        // An empty list is set when no rows match, which the availability check treats as "served
        // in every menu".
        recipe.setExtendedMenuTypeIDs(menuIds);
        cursor.close();
    }

    // Replaces the recipe's dimensions with one entry per row of RECIPE_DIMENSION_QUERY for this
    // store; the store id is used as given, without trimming.
    public void setRecipeDimensions(@NonNull Product recipe, String currentOrderStoreId) {
        SQLiteDatabase db = mDBHelper.getReadableDatabase();

        Cursor cursor;
        String query = String.format(RECIPE_DIMENSION_QUERY, recipe.getExternalId(), currentOrderStoreId);
        if (!(db instanceof SQLiteDatabase)) {
            cursor = db.rawQuery(query, null);
        } else {
            cursor = SQLiteInstrumentation.rawQuery(db, query, null);
        }
        List<ProductDimension> dimensionList = new ArrayList<>();
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                // Each row gives both the dimension and the product it points to, along with that
                // product's store prices.
                ProductDimension dimension = new ProductDimension();
                dimension.populateFromCursor(cursor);
                Product product = new Product();
                product.populateFromCursor(cursor);
                setRecipePrice(product, cursor);
                dimension.setProduct(product);

                dimensionList.add(dimension);
            } while (cursor.moveToNext());
        }
        // Set even when empty, so a recipe with no dimensions ends with an empty list rather than
        // null.
        recipe.setDimensions(dimensionList);
        cursor.close();
    }

    // Reads the store_product columns of the current cursor row and copies eat-in, take-out and
    // delivery prices and energy onto the recipe.
    public void setRecipePrice(@NonNull Product recipe, Cursor cursor) {
        StoreProduct sp = new StoreProduct();
        sp.populateFromCursor(cursor);
        recipe.setPriceEatIn(sp.getPriceEatIn());
        recipe.setPriceTakeOut(sp.getPriceTakeOut());
        recipe.setPriceDelivery(sp.getPriceDelivery());
        recipe.setEnergy(sp.getEnergy());
        // Links the store entry back to the recipe's external id before attaching it, so the pair
        // stays consistent.
        sp.setProductId(recipe.getExternalId());
        recipe.setStoreProduct(sp);
    }
}
