/*
 * Shows one menu category's products in a two-column grid, with a header entry and the user's
 * matching favorites mixed in, and routes taps to product detail pages or to a "make it a meal"
 * popup. The category is fetched by id from the fragment arguments in onViewCreated. postFetching
 * then either leaves the screen on an error or empty result, or builds the list, first loading
 * favorites when the user is signed in. populateData builds mProductList, which the adapter, the
 * click handler and the popup all index by the same position. Grid positions seen while scrolling
 * are collected into a set and sent as impression analytics when the fragment detaches. Favorite
 * changes flag the list for rebuilding, which happens at once if the screen is showing and
 * otherwise in the next onStart.
 */
package com.ralnotra.mcdcoreapp.order.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.account.util.AccountHelperExtended;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsDataModel;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.model.DataSourceHelperModel;
import com.ralnotra.mcdcoreapp.common.util.AnalyticsUtil;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.order.activity.OrderHelperActivity;
import com.ralnotra.mcdcoreapp.order.adapter.OrderProductItemsAdapter;
import com.ralnotra.mcdcoreapp.order.model.FavoriteOrderProduct;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.mcdcoreapp.order.util.RepositoryHelper;
import com.ralnotra.mcduikit.widget.McDGridLayoutManager;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.mcduikit.widget.decorators.GridDividerDecorator;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.modules.models.Product;
import com.ralnotra.sdk.modules.models.ProductDimension;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Must be hosted by an OrderHelperActivity, because onAttach casts the host without a check.
 */
public class OrderProductListFragment extends McDBaseFragment implements View.OnClickListener,
        AccountHelperExtended.OnFavoriteItemsChangedListener {

    private RecyclerView mRecyclerView;

    /**
     * Replaced with a new adapter on every populateData call, so listeners set on it do not carry
     * over to the next rebuild.
     */
    private OrderProductItemsAdapter mItemsViewAdapter;
    /**
     * The displayed list: header entry at index 0, then category products with favorite entries
     * inserted. All click and popup positions index into this list.
     */
    private List<Product> mProductList;

    private OrderHelperActivity mActivity;
    private Dialog mPlpDialog;
    /**
     * Adapter position of the last tapped item. The popup's "get item" button reads it later, so
     * it must still match mProductList when that button is pressed.
     */
    private int mClickedPosition;

    /**
     * Set when favorites change. It stays true until refreshList actually rebuilds, so a change
     * made while the screen is hidden is applied in onStart.
     */
    private boolean mShouldRefreshPLP = false;
    private String categoryName;
    /**
     * Adapter positions seen fully on screen since the last flush. A set, so repeated scrolls over
     * the same rows count once.
     */
    private Set<Integer> mImpressionItems;
    private McDGridLayoutManager mLayoutManager;
    /**
     * Raw fetch result, kept so the list can be rebuilt with new favorites without fetching again.
     * Null until the first successful fetch, which is what refreshList checks.
     */
    private List<Product> mProductsInCategory;

    /**
     * The meal version of the last tapped product, chosen in checkForMealProduct and opened by the
     * popup's meal button.
     */
    private Product mProductFromMeal;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created here, before any scroll listener can add to it, and reused for the life of the
        // view.
        mImpressionItems = new HashSet<>();
        categoryName = getArguments().getString("CATEGORY_NAME");
        return inflater.inflate(R.layout.fragment_plp, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        setData();
        // The limited-time offers category is matched by its localized string, ignoring case, and
        // logs a separate offers screen event instead of the category screen event.
        if (!categoryName.equalsIgnoreCase(getString(R.string.limited_time_offers))) {
            AnalyticsUtil.trackOrderScreenAnalytics(McDonalds.getContext(), categoryName, "", "", "", "", getString(R.string.order_menu_category_subcategory_screen));
        } else {
            trackAnalyticsOrderOffer();
        }
    }

    private void trackAnalyticsOrderOffer() {
        AnalyticsDataModel openScreenEvent = new AnalyticsDataModel();
        String keys[] = {"custom_offer_category"};
        String values[] = {getString(R.string.limited_time_offers)};
        openScreenEvent.setKey(keys);
        openScreenEvent.setValue(values);
        AnalyticsHelper.getAnalyticsHelper().trackView("openScreen",
                getString(R.string.order_offers_screen), openScreenEvent);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Cached because async callbacks later call host-only methods. It is nulled in onDetach,
        // which is why each callback checks isActivityAlive first.
        mActivity = (OrderHelperActivity) getActivity();
        // Registered for the whole attachment so favorite changes made on other screens reach this
        // list. onDetach removes it again.
        AccountHelper.addFavoriteChangeListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Flushed before mActivity is cleared and the listener removed, so the impressions
        // gathered during this visit are sent once.
        trackProductImpression();
        AccountHelper.removeFavoriteChangeListener(this);
        mActivity = null;
    }

    /**
     * Sends at most one event per product and then empties the set. The count is the smaller of
     * the seen-position count and the list size, and it takes that many entries from the start of
     * mProductList, not the recorded positions. For example, 3 seen positions and 10 products
     * report list entries 0 to 2. Entries with no id are skipped.
     */
    private void trackProductImpression() {
        if (mProductList == null || mProductList.isEmpty() || mImpressionItems.isEmpty()) {
            return;
        }
        List<AnalyticsDataModel> impressionEvents = new ArrayList<>();
        int count = mImpressionItems.size() > mProductList.size() ?
                mProductList.size() : mImpressionItems.size();
        for (int i = 0; i < count; i++) {
            AnalyticsDataModel impressionEvent = new AnalyticsDataModel();
            Product product = mProductList.get(i);
            if (product != null && product.getId() != null) {
                String keys[] = {"id", "name", "brand", "category", "variant", "price"};
                String values[] = {product.getId(), product.getLongName(), "samplebrand",
                        AnalyticsUtil.getCategory(product), AnalyticsUtil.getVariantNames(product),
                        String.valueOf(product.getPrice(OrderHelper.getOrderPriceType()))};
                impressionEvent.setKey(keys);
                impressionEvent.setValue(values);
                impressionEvents.add(impressionEvent);
            }
        }
        // Nothing is sent when every chosen entry lacked an id.
        if (!impressionEvents.isEmpty()) {
            AnalyticsHelper.getAnalyticsHelper().trackECommerceEventForImpression("impressions", impressionEvents);
        }
        mImpressionItems.clear();
    }

    /**
     * Sends two events per tap: an e-commerce click for the product and a user-interaction tap
     * tagged with the product name. Products without an id send neither.
     */
    private void trackProductClick(final Product product) {
        if (product == null || product.getId() == null) {
            return;
        }
        List<AnalyticsDataModel> clickEvents = new ArrayList<>();
        AnalyticsDataModel clickEvent = new AnalyticsDataModel();
        String keys[] = {"id", "name", "brand", "category", "variant", "price"};
        String values[] = {product.getId(), product.getName(), "samplebrand",
                AnalyticsUtil.getCategory(product), AnalyticsUtil.getVariantNames(product),
                String.valueOf(product.getPrice(OrderHelper.getOrderPriceType()))};
        clickEvent.setKey(keys);
        clickEvent.setValue(values);
        clickEvents.add(clickEvent);
        AnalyticsHelper.getAnalyticsHelper().trackECommerceEventForClick("productClick", clickEvents);
        AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction),
                getString(R.string.order_menu_category_subcategory_screen), getString(R.string.tap), product.getName());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applies a favorite change that arrived while refreshList could not run.
        if (mShouldRefreshPLP) {
            refreshList();
        }
        // Stores which screen the basket was opened from; the offers category stores the offers
        // screen name instead.
        if (!categoryName.equalsIgnoreCase(getString(R.string.limited_time_offers))) {
            AppCoreUtils.putStringInSharedPreference("basket_screen_name",
                    getResources().getString(R.string.order_menu_category_subcategory_screen));
        } else {
            AppCoreUtils.putStringInSharedPreference("basket_screen_name",
                    getResources().getString(R.string.order_offers_screen));
        }

    }

    private void setData() {
        // With no network nothing is fetched, and the grid keeps no adapter.
        if (isNetworkAvailable()) {
            // The indicator started here is stopped by whichever branch of postFetching or
            // populateListWithFavorite finishes the load.
            AppDialogUtils.startActivityIndicator(mActivity, R.string.fetching_recipes);
            fetchPLPData();
        }
    }

    private void fetchPLPData() {
        // The category id falls back to an empty string when the argument is missing.
        RepositoryHelper.getRepositoryHelper().recipesForCategories(getArguments().getString("CATEGORY_ID", ""),
                new AsyncListener<List<Product>>() {
                    @Override
                    public void onResponse(List<Product> result, AsyncToken token, AsyncException exception) {
                        handleRecipesResponse(result, token, exception);
                    }

                    public void handleRecipesResponse(final List<Product> result, final AsyncToken token, final AsyncException exception) {
                        postFetching(result, exception);
                    }
                });
    }

    /**
     * Rebuilds only while the fragment is resumed or visible and a fetch has succeeded. Otherwise
     * mShouldRefreshPLP stays set for the next onStart.
     */
    private void refreshList() {
        if ((isResumed() || isVisible()) && mProductsInCategory != null) {
            populateListWithFavorite();
            mShouldRefreshPLP = false;
        }
    }

    private void postFetching(List<Product> result, AsyncException exception) {
        // The response can arrive after the fragment has detached, when mActivity is null.
        if (!isActivityAlive()) {
            return;
        }
        // On an error, or on a non-null empty result, the user gets a notice and the fragment is
        // popped, so populateData never receives an empty list.
        if (exception != null) {
            AppDialogUtils.stopAllActivityIndicators();
            mActivity.showErrorNotification(exception.getLocalizedMessage(), false, true);
            mActivity.getSupportFragmentManager().popBackStack();
        } else if (result != null && result.isEmpty()) {
            AppDialogUtils.stopAllActivityIndicators();
            mActivity.showMessageInPreviousFragment(getString(R.string.plp_empty_results), false, true);
            mActivity.getSupportFragmentManager().popBackStack();
        } else {
            mProductsInCategory = result;
            // Signed-in users get their favorites loaded first. Guests go straight to
            // populateData, which then matches against AccountHelper.getFavoriteOrderProducts as
            // it stands.
            if(DataSourceHelperModel.getAccountHelper().isUserLoggedIn()){
                populateListWithFavorite();
            }
            else {
                AppDialogUtils.stopAllActivityIndicators();
                populateData(mProductsInCategory);
            }
        }
    }

    private void populateListWithFavorite() {
        AccountHelper.generateFavoriteItemOrderProducts(new AsyncListener<List<FavoriteOrderProduct>>() {
            @Override
            public void onResponse(List<FavoriteOrderProduct> response, AsyncToken token, AsyncException exception) {
                handleFavoritesResponse(response, token, exception);
            }

            // A failure, or a null response without an error, also pops the fragment. The
            // indicator is stopped in both branches.
            public void handleFavoritesResponse(final List<FavoriteOrderProduct> response, final AsyncToken token, final AsyncException exception) {
                if(isActivityAlive()) {
                    if (exception != null || response == null) {
                        if (exception != null) {
                            mActivity.showErrorNotification(exception.getLocalizedMessage(), false, true);
                        }
                        mActivity.getSupportFragmentManager().popBackStack();
                    } else {
                        populateData(mProductsInCategory);
                    }
                    AppDialogUtils.stopAllActivityIndicators();
                }
            }
        });
    }

    /**
     * Matches each product against every favorite by external id. A product that matches two
     * favorites therefore yields two favorite entries. Each matched favorite has its order
     * product's product replaced with the category product before it is added.
     */
    private void populateData(List<Product> result) {
        mProductList = new ArrayList<>(result);
        List<FavoriteOrderProduct> mFavoriteList = new ArrayList<>();
        for (Product product : result) {
            for (FavoriteOrderProduct favoriteProduct : AccountHelper.getFavoriteOrderProducts()) {
                if (product.getExternalId() != null
                        && favoriteProduct.getOrderProduct().getProduct().getExternalId() != null
                        && product.getExternalId().equals(favoriteProduct.getOrderProduct().getProduct().getExternalId())) {
                    checkAndAddFav(product, favoriteProduct, mFavoriteList);
                }
            }
        }
        // Favorites go in at index 1 of the category list, and the header then goes in at 0.
        // Example: products [A, B, C] with favorite F give [A, F, B, C], then [header, A, F, B,
        // C]. This assumes at least one product, which postFetching ensures.
        mProductList.addAll(1, mFavoriteList);
        // The header entry is a bare product holding only the category name from the arguments.
        Product meal = new Product();
        meal.setName(getArguments().getString("CATEGORY_NAME"));
        mProductList.add(0, meal);
        mItemsViewAdapter = new OrderProductItemsAdapter(mProductList);
        addImpressionItems();
        mItemsViewAdapter.setOnItemClickListener(new OrderProductItemsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                mClickedPosition = position;
                // FavoriteOrderProduct is a Product subtype stored in the same list. Favorites
                // open the detail page for their saved order product, while plain products go
                // through the meal check.
                if (mProductList.get(position) instanceof FavoriteOrderProduct) {
                    OrderProduct orderProduct = ((FavoriteOrderProduct) mProductList.get(position)).getOrderProduct();
                    if (orderProduct != null && orderProduct.getProduct() != null) {
                        trackProductClick(mProductList.get(position));
                        mActivity.launchSimplePDPForOrderProduct(orderProduct);
                    }
                } else {
                    Product product = mProductList.get(position);
                    if (product != null) {
                        trackProductClick(product);
                        checkIfMealProductAvailable(product, view, position);
                    }
                }
            }
        });
    }

    private void checkAndAddFav(Product product, FavoriteOrderProduct favoriteProduct, List<FavoriteOrderProduct> mFavoriteList) {
        favoriteProduct.getOrderProduct().setProduct(product);
        mFavoriteList.add(favoriteProduct);
    }

    /**
     * Attaches the adapter and adds a scroll listener. Since this runs on every rebuild, each
     * refresh adds one more listener; they all write into the same set.
     */
    private void addImpressionItems() {
        mRecyclerView.setAdapter(mItemsViewAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only fully visible rows count. When none is fully visible both calls return
                // RecyclerView.NO_POSITION, so -1 is recorded.
                int firstVisibleItemPosition = mLayoutManager.findFirstCompletelyVisibleItemPosition();
                int lastVisibleItemPosition = mLayoutManager.findLastCompletelyVisibleItemPosition();
                for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
                    mImpressionItems.add(i);
                }
            }
        });
    }

    private void checkIfMealProductAvailable(Product product, final View clickedView, final int position) {
        // Meal products open directly. Others need their size dimensions, fetched first when
        // missing, to tell whether a meal version exists.
        if (product.getProductType() == Product.ProductType.Meal) {
            mActivity.launchSimplePDPPage(product);
        } else if (product.getDimensions() == null) {
            RepositoryHelper.getRepositoryHelper().fetchRecipeDimensions(product, new AsyncListener<Product>() {
                @Override
                public void onResponse(Product result, AsyncToken token, AsyncException exception) {
                    handleRecipeDimensionsResponse(result, token, exception);
                }

                public void handleRecipeDimensionsResponse(final Product result, final AsyncToken token, final AsyncException exception) {
                    // On an error the user gets a notice and no page or popup opens.
                    if(isActivityAlive()) {
                        if (exception != null) {
                            mActivity.showErrorNotification(exception.getLocalizedMessage(), false, true);
                            return;
                        }
                        checkForMealProduct(result, clickedView, position);
                    }
                }
            });
        } else {
            checkForMealProduct(product, clickedView, position);
        }
    }

    /**
     * Sorts the dimensions in place by size code, then takes the first one that is a meal and is
     * shown to customers, so the order of sizes decides which meal is offered. With no such
     * dimension, the plain product opens.
     */
    private void checkForMealProduct(Product product, View clickedView, int position) {
        if (product != null && product.getDimensions() != null) {
            OrderHelper.sortBySizeCode(product.getDimensions());
            for (ProductDimension productDimension : product.getDimensions()) {
                if (productDimension.getProduct().getProductType() == Product.ProductType.Meal &&
                        productDimension.getShowSizeToCustomer()) {
                    mProductFromMeal = productDimension.getProduct();
                    getProductWithDimensionsExtended(true,clickedView, position, product);
                    return;
                }
            }
        }
        getProductWithDimensionsExtended(false,clickedView, position, product);
    }

    /**
     * For a meal, the tapped cell is marked in the adapter and the shared popup is placed from the
     * tapped view and the host's filter-bar height. The meal's calorie text fills in later, when
     * its recipe fetch returns.
     */
    private void getProductWithDimensionsExtended(boolean isMealProduct, View clickedView, int position, Product product) {
        if (isMealProduct) {
            setItemPositionInAdapter(true);
            mItemsViewAdapter.notifyDataSetChanged();

            OrderHelper.createOrderOptionsDialog(clickedView, mPlpDialog, mRecyclerView, position, mActivity.getFilterContainerHeight(), false);
            setPriceCalorieInforForMeal();
            // Stops here if the host went away while the popup was prepared.
            if (!isActivityAlive()) {
                return;
            }
            mPlpDialog.show();

        } else {
            mActivity.launchSimplePDPPage(product);
        }
    }

    private void setPriceCalorieInforForMeal() {
        // The popup may already be showing when this returns, so its calorie text and
        // accessibility description are updated in place.
        RepositoryHelper.getRepositoryHelper().fetchFullRecipe(mProductFromMeal, new AsyncListener<Product>() {
            @Override
            public void onResponse(Product result, AsyncToken token, AsyncException exception) {
                handleFullRecipeResponse(result, token, exception);
            }

            public void handleFullRecipeResponse(final Product result, final AsyncToken token, final AsyncException exception) {
                if(isActivityAlive()) {
                    // Builds a one-quantity order product from the full recipe to format its
                    // calorie details.
                    String caloricInfo = OrderHelper.getProductDetails(OrderingManager.getInstance()
                            .createProduct(result, 1));
                    ((McDTextView) mPlpDialog.findViewById(R.id.order_meal_cal)).setText(caloricInfo);
                    ((LinearLayout) mPlpDialog.findViewById(R.id.order_meal)).setContentDescription(
                            getString(R.string.acs_make_it_meal) + " " + caloricInfo);
                }
            }
        });
    }

    private void initViews(View view) {

        mRecyclerView = (RecyclerView) view.findViewById(R.id.products_view_holder);
        mRecyclerView.setHasFixedSize(true);
        // The divider decoration is added only once, here, since initViews runs once per view.
        mRecyclerView.addItemDecoration(new GridDividerDecorator(getActivity(), false));
        // Two columns. Each item's width in columns comes from the adapter, so the adapter must
        // exist before the grid lays out.
        mLayoutManager = new McDGridLayoutManager(McDonalds.getContext(), 2, GridLayoutManager.VERTICAL, false);
        mLayoutManager.setCountOffset(1);
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return mItemsViewAdapter.getOrigSpanSize(position);
            }
        });
        mRecyclerView.setLayoutManager(mLayoutManager);

        // One popup is made per view and reused for every meal prompt. Its two buttons route to
        // onClick, and its cancel listener clears the highlight.
        mPlpDialog = getDialog();
        mPlpDialog.findViewById(R.id.order_item).setOnClickListener(this);
        mPlpDialog.findViewById(R.id.order_meal).setOnClickListener(this);
        mPlpDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Clears the tapped-cell mark and animation. Both buttons call cancel too, so this
                // runs on every close path.
                setItemPositionInAdapter(false);
                mItemsViewAdapter.stopAnimation();
                mItemsViewAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Each button closes the popup, which triggers the cancel listener's reset, then opens a
     * detail page and logs which choice was made.
     */
    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.order_item) {
            mPlpDialog.cancel();
            // Opens the plain product at the remembered position in mProductList.
            mActivity.launchSimplePDPPage(mProductList.get(mClickedPosition));
            AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction),
                    getString(R.string.order_menu_category_subcategory_screen), getString(R.string.tap), getString(R.string.get_item));
        } else if (viewId == R.id.order_meal) {
            mPlpDialog.cancel();
            // Opens the meal version chosen in checkForMealProduct.
            mActivity.launchSimplePDPPage(mProductFromMeal);
            AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction),
                    getString(R.string.order_menu_category_subcategory_screen), getString(R.string.tap), getString(R.string.make_it_meal));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void setItemPositionInAdapter(boolean value) {
        mItemsViewAdapter.setmClickedPosition(mClickedPosition, value);
    }

    @Override
    public void favoriteItemChanged() {
        mShouldRefreshPLP = true;
        refreshList();
    }

    /**
     * Builds the transparent top-anchored popup that wraps its content and closes on a touch
     * outside it. The no-title feature is requested before setContentView, which Android requires.
     */
    public Dialog getDialog() {
        OrderHelper.setPOPUpShiftHeight();
        Dialog dialog = new Dialog(getActivity(), R.style.Theme_McD_Transparent);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.order_options_popup);
        dialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.TOP;
        dialog.getWindow().setAttributes(params);
        return dialog;
    }
}
