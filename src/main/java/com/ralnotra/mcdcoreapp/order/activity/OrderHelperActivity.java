/*
 * Abstract base activity for ordering screens. It runs a product search narrowed by filter chips
 * and sends taps on results to product-detail screens. Typed text and the checked filter
 * categories feed processProductSearch. That method either re-filters cached results or starts a
 * chain: repository search, then the store's menu-type calendar, then full recipes, then
 * applyFilters, then displayResults into OrderFilterAdapter. The shared state is categories
 * (checked flags), the chips in filterPinsHolder tagged with their category index,
 * mUnFilteredResults and mPrevSearch. One options dialog is built in onCreate and reused, and back
 * presses close the filter panel, then the search, then the basket or fragment stack.
 */
package com.ralnotra.mcdcoreapp.order.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsDataModel;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.common.adapter.FilterAdapter;
import com.ralnotra.mcdcoreapp.common.model.DataSourceHelperModel;
import com.ralnotra.mcdcoreapp.common.model.FilterCategory;
import com.ralnotra.mcdcoreapp.common.util.AccessibilityUtil;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.common.util.DataPassUtils;
import com.ralnotra.mcdcoreapp.offer.model.DealsItem;
import com.ralnotra.mcdcoreapp.order.adapter.OrderFilterAdapter;
import com.ralnotra.mcdcoreapp.order.fragment.OrderBasketFragment;
import com.ralnotra.mcdcoreapp.order.fragment.OrderFulfillmentGateViewPagerFragment;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.mcdcoreapp.order.util.ProductHelper;
import com.ralnotra.mcdcoreapp.order.util.RepositoryHelper;
import com.ralnotra.mcduikit.widget.McDEditText;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.modules.models.Product;
import com.ralnotra.sdk.modules.models.ProductDimension;
import com.ralnotra.sdk.modules.storelocator.MenuTypeCalendarItem;
import com.ralnotra.sdk.modules.storelocator.Store;
import com.ralnotra.sdk.services.data.LocalDataManager;
import com.ralnotra.sdk.utils.ListUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public abstract class OrderHelperActivity extends McDBaseActivity implements OrderFilterAdapter.OrderSearchListener {
    /**
     * Overshoot in pixels for a chip sliding in: translationX runs screen width, 0, -50, 0, so the
     * chip passes its slot by 50 px and springs back.
     */
    private static final int BOUNCE_VALUE = 50;
    /**
     * Milliseconds used by both chip animations and as the delay before the chip row scrolls to
     * its right edge, so the scroll happens after the slide-in.
     */
    private static final int DEFAULT_ANIM_DURATION = 300;
    protected static final float ALPHA_DEFAULT = 1.0F;

    protected boolean isTotalOrderDiscountDealType;

    private FilterAdapter filterAdapter;

    /**
     * Last query sent to the repository. processProductSearch compares it to the new text,
     * ignoring case, to decide whether cached results can be re-filtered instead of fetched again.
     */
    private String mPrevSearch;
    /**
     * Meal variant found among the tapped product's dimensions. The meal button launches it and
     * setPriceCalorieInforForMeal prices it.
     */
    private Product mRecipeFromMeal;
    private RecyclerView productSearchResultList;
    private OrderFilterAdapter filterResultAdapter;
    private FrameLayout mOrderFragmentView;
    /**
     * Position handed to the adapter for highlighting. The dialog's item button reads the adapter
     * item at this value minus one.
     */
    private int mClickedPosition;
    private ListView filterOptionsList;
    private HorizontalScrollView filterContainerView;
    private LinearLayout filterContainer;
    private LinearLayout filterPinsHolder;
    private McDEditText productSearchEditText;
    private ImageView mProductSearchClear;
    private Dialog mOrderDialog;
    private McDTextView filterButton;
    /**
     * Played on the filter container when the panel closes; listSlideDownAnimation below is played
     * when it opens.
     */
    private Animation listSlideUpAnimation;
    private Animation listSlideDownAnimation;

    /**
     * Entry flags. isNavigationFromHome and isOrderFromRestaurant keep the toolbar back button
     * visible, and isNavigationFromDeal skips the basket-aware branch of back handling.
     */
    protected boolean isNavigationFromHome;
    protected boolean isAddMoreFlowFromBasket;
    protected boolean isStoreDayPartSelected;
    protected boolean isNavigationFromDeal;
    protected boolean isNavigationAfterLogin;
    protected boolean isNavigationFromDealsRestaurants;
    protected boolean isOrderFromRestaurant;

    private static final int ZERO = 0;
    /**
     * Filter categories indexed by their row in filterOptionsList. The same index is stored as the
     * chip tag, and each checked flag is what getSelectedFilters reads.
     */
    private final ArrayList<FilterCategory> categories = new ArrayList<>();
    private static final int RESULT_COLUMN_COUNT = 2;
    /**
     * Order products (quantity 1) built from the last full-recipe response, before filtering. They
     * are kept so a filter change with the same query skips the network.
     */
    private final List<OrderProduct> mUnFilteredResults = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is built once here and reused for every tap, so its listeners must be
        // attached after it exists.
        mOrderDialog = getDialog();
        setDialogListeners();
    }

    /**
     * Wires the reusable options dialog. The item button opens the tapped result, the meal button
     * opens mRecipeFromMeal, and every way of cancelling clears the row highlight.
     */
    private void setDialogListeners() {
        mOrderDialog.findViewById(R.id.order_item).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(final View v) {
                trackAnalyticsEvent(getString(R.string.order_menu_category_subcategory_screen), getString(R.string.get_item));
                // Cancelling first runs the cancel listener, which resets the adapter highlight
                // and animation before the detail screen opens.
                mOrderDialog.cancel();
                launchSimplePDPPage(filterResultAdapter.getItem(mClickedPosition - 1).getProduct());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mOrderDialog.findViewById(R.id.order_meal).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(final View v) {
                trackAnalyticsEvent(getString(R.string.order_menu_category_subcategory_screen), getString(R.string.make_it_meal));
                mOrderDialog.cancel();
                launchSimplePDPPage(mRecipeFromMeal);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Runs for both button taps, because they call cancel(), and for outside touches, because
        // getDialog enables cancel on touch outside.
        mOrderDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(final DialogInterface dialog) {
                setItemPositionInAdapter(false);
                filterResultAdapter.stopAnimation();
                filterResultAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Looks up a string resource by key name through AppCoreUtils against the application context.
     */
    private String getLocalizedDisplayName(final String displayNameKey) {
        return AppCoreUtils.getResourcesString(getApplicationContext(), displayNameKey);
    }

    /**
     * Meal products open details directly. Other products first need their dimensions, which are
     * fetched when null, so handlePLPDialog can decide between the options dialog and the detail
     * screen.
     */
    private void checkIfMealAvailable(final Product product, final View view, final int position) {
        if (product.getProductType() == Product.ProductType.Meal) {
            launchSimplePDPPage(product);
            return;
        }

        // Kept so the non-meal path launches the product the user tapped, not the object returned
        // by the dimension fetch.
        final Product searchRecipeProduct = product;

        if (product.getDimensions() == null) {
            RepositoryHelper.getRepositoryHelper().fetchRecipeDimensions(product, new AsyncListener<Product>() {
                @Override
                public void onResponse(final Product recipeProduct, final AsyncToken asyncToken, final AsyncException ex) {
                    handleRecipeFetched(recipeProduct, asyncToken, ex);
                }

                public void handleRecipeFetched(final Product recipeProduct, final AsyncToken asyncToken, final AsyncException ex) {
                    // The exception is not checked. A null product yields no meal options in
                    // handlePLPDialog, which then opens the tapped product's details.
                    handlePLPDialog(recipeProduct, view, position, searchRecipeProduct);
                }
            });
        } else {
            handlePLPDialog(product, view, position, searchRecipeProduct);
        }
    }

    /**
     * Picks the first dimension whose product is a meal and is marked as shown to the customer.
     * Example: dimensions [Small item, Medium meal hidden, Large meal shown] pick Large meal.
     */
    private void handlePLPDialog(final Product recipeProduct, final View view, final int position, final Product searchRecipeProduct) {
        boolean hasMealOptions = false;

        if (recipeProduct != null && recipeProduct.getDimensions() != null) {
            for (final ProductDimension dimension : recipeProduct.getDimensions()) {
                if (dimension.getProduct().getProductType() == Product.ProductType.Meal && dimension.getShowSizeToCustomer()) {
                    hasMealOptions = true;
                    // Only overwritten on a match. The dialog, and with it the meal button,
                    // appears only when a match was found in this pass.
                    mRecipeFromMeal = dimension.getProduct();
                    break;
                }
            }
        }

        getProductWithDimensionsExtended(hasMealOptions, view, position, searchRecipeProduct);
    }

    /**
     * With a meal option, marks the tapped row, positions the dialog relative to the tapped view
     * and the chip row, then shows it while meal details load. Without one, opens the product's
     * details directly.
     */
    private void getProductWithDimensionsExtended(final boolean hasMealOptions, final View view, final int
            position, final Product searchRecipeProduct) {
        if (hasMealOptions) {
            setItemPositionInAdapter(true);
            filterResultAdapter.notifyDataSetChanged();

            // The chip row's height offsets the dialog and is 0 when the row is hidden. The final
            // true flag is passed to OrderHelper unchanged.
            OrderHelper.createOrderOptionsDialog(view, mOrderDialog, productSearchResultList, position, getFilterContainerHeight(), true);

            // Runs asynchronously, so the dialog may appear before the meal's price and calories
            // are filled in.
            setPriceCalorieInforForMeal();
            mOrderDialog.show();
        } else {
            launchSimplePDPPage(searchRecipeProduct);
        }
    }

    /**
     * Fetches the full recipe of mRecipeFromMeal and builds a quantity-1 order product so
     * OrderHelper can format its details. Those details go into the meal label and its
     * screen-reader description. A null response leaves both unchanged.
     */
    private void setPriceCalorieInforForMeal() {
        RepositoryHelper.getRepositoryHelper().fetchFullRecipe(mRecipeFromMeal, new AsyncListener<Product>() {
            @Override
            public void onResponse(final Product recipeProduct, final AsyncToken asyncToken, final AsyncException ex) {
                handleMealRecipe(recipeProduct, asyncToken, ex);
            }

            public void handleMealRecipe(final Product recipeProduct, final AsyncToken asyncToken, final AsyncException ex) {
                if (recipeProduct != null) {
                    final OrderProduct orderProduct = OrderingManager.getInstance().createProduct(recipeProduct, 1);
                    final String details = OrderHelper.getProductDetails(orderProduct);
                    ((McDTextView) mOrderDialog.findViewById(R.id.order_meal_cal)).setText(details);
                    final LinearLayout mealLl = (LinearLayout) mOrderDialog.findViewById(R.id.order_meal);
                    mealLl.setContentDescription(getString(R.string.acs_make_it_meal) + " " + details);
                }
            }
        });
    }

    /**
     * Builds the chip row's layout transition. Appearing chips slide in from the right screen edge
     * with a 50 px bounce over 300 ms. Disappearing chips scale to zero over the same 300 ms,
     * started when the alpha animator starts. The animators have no target, because
     * LayoutTransition sets each child as the target.
     */
    private void setUpPinLayoutTransaction() {
        //Change Lay-out Animation
        final Animator translationAnimator = ObjectAnimator.ofFloat(null, "translationX",
                AppCoreUtils.getScreenWidth(), 0, -BOUNCE_VALUE, 0)
                .setDuration(DEFAULT_ANIM_DURATION);
        translationAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                super.onAnimationEnd(animation);
                // The target is the chip the transition animated. Resetting translation to 0
                // leaves the chip in its slot even when the animation ends early.
                final View view = (View) ((ObjectAnimator) animation).getTarget();
                if (view != null) {
                    view.setTranslationX(0);
                }
            }
        });

        final Animator alphaAnimator = ObjectAnimator.ofFloat(null, "alpha", ALPHA_DEFAULT)
                .setDuration(DEFAULT_ANIM_DURATION);
        alphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(final Animator animation) {
                super.onAnimationStart(animation);
                final View view = (View) ((ObjectAnimator) animation).getTarget();
                if (view != null) {
                    view.animate()
                            .scaleX(0.0F)
                            .scaleY(0.0F)
                            .setDuration(DEFAULT_ANIM_DURATION)
                            .start();
                }
            }
        });

        final LayoutTransition lt = new LayoutTransition();
        lt.setAnimator(LayoutTransition.APPEARING, translationAnimator);
        lt.setAnimator(LayoutTransition.DISAPPEARING, alphaAnimator);
        filterPinsHolder.setLayoutTransition(lt);
    }

    /**
     * Null-checked, so it is safe to call before the views are bound. It counts as open only when
     * the container is VISIBLE.
     */
    protected boolean isFilterListOpen() {
        return filterContainer != null && filterContainer.getVisibility() == View.VISIBLE;
    }

    protected boolean isSearchResultListOpen() {
        return productSearchResultList != null && productSearchResultList.getVisibility() == View.VISIBLE;
    }

    /**
     * Attaches every search and filter listener: the filter toggle, filter rows, the keyboard
     * search action, the clear-icon watcher, search-field tap and focus, and the clear button. The
     * views involved must already be non-null.
     */
    private void setUpFilterRelatedListeners() {
        setUpFilterButtonAndListListeners();
        setUpEditorActionListener();
        productSearchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(final View view) {
                // Tapping the field opens the result list. An open filter panel is closed, which
                // also re-runs the search with the current filters.
                refreshSearchLayout();
                if (isFilterListOpen()) {
                    closeFilterView();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        productSearchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View view, final boolean b) {
                // Gaining focus reopens the result list. Losing focus only hides the cursor and
                // leaves the list as it is.
                if (b) {
                    refreshSearchLayout();
                } else {
                    productSearchEditText.setCursorVisible(false);
                }
            }
        });

        mProductSearchClear.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(final View view) {
                // The analytics label is the drawable's resource entry name.
                final String imageName = getResources().getResourceEntryName(R.drawable.close);
                trackAnalyticsEvent(getString(R.string.order_menu_screen), imageName);
                // Text is cleared first, so the filter close and cancelSearch below work with an
                // empty query.
                productSearchEditText.setText(null);
                if (isFilterListOpen()) {
                    closeFilterView();
                }
                if (isSearchResultListOpen()) {
                    cancelSearch();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * Starts a search on the IME search action, or on an Enter key-down without Shift. Examples:
     * search action with a null event gives true; Enter down with Shift gives false; Enter key-up
     * without the search action gives false.
     */
    private void setUpEditorActionListener() {
        productSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                final boolean handled;
                final boolean imeActionSearch = (actionId == EditorInfo.IME_ACTION_SEARCH);
                if (event == null || !(imeActionSearch || ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)))) {
                    handled = imeActionSearch;
                } else {
                    handled = !event.isShiftPressed();
                }

                if (handled) {
                    productSearchEditText.setCursorVisible(false);
                    AppCoreUtils.hideKeyboard(OrderHelperActivity.this);
                    processProductSearch();
                    // Analytics gets the untrimmed text, while the search itself trims it.
                    trackAnalytics(productSearchEditText.getText().toString());
                }

                return handled;
            }
        });
        // Registers the watcher that shows or hides the clear icon as the text changes.
        showHideCrossListener();
    }

    /**
     * This method provides search listener for auto text view to update UI when
     * text changes arises.
     */
    private void showHideCrossListener() {
        productSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
                Log.i(OrderHelperActivity.class.getSimpleName(), "Un-used Method");
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                Log.i(OrderHelperActivity.class.getSimpleName(), "Un-used Method");
            }

            @Override
            public void afterTextChanged(final Editable editable) {
                // INVISIBLE rather than GONE keeps the icon's space, so the field does not resize
                // as typing starts or ends.
                mProductSearchClear.setVisibility(AppCoreUtils.isEmpty(editable) ? View.INVISIBLE : View.VISIBLE);
            }
        });
    }

    private void setUpFilterButtonAndListListeners() {

        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(final View view) {
                // Only GONE counts as closed; any other visibility takes the close branch.
                if (filterContainer.getVisibility() == View.GONE) {
                    trackAnalyticsEvent(getString(R.string.order_menu_screen), getString(R.string.filter));
                    openFilterView();
                } else {
                    trackAnalyticsEvent(getString(R.string.order_menu_screen), getString(R.string.close));
                    closeFilterView();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        filterOptionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // The row's checkbox is toggled by hand, and its new state decides whether a chip
                // is added or removed. This relies on each row layout containing
                // list_item_filter_state.
                final AppCompatCheckBox checkBox = (AppCompatCheckBox) view.findViewById(R.id.list_item_filter_state);
                checkBox.setChecked(!checkBox.isChecked());
                addOrRemoveFilterPin(position, checkBox.isChecked());
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
    }

    /**
     * Keeps three things in step for one category: its checked flag, its chip and the filter list
     * rows. Removal finds the chip by tag and hides the chip row once it is empty. Adding appends
     * a chip and scrolls the row to show it.
     */
    private void addOrRemoveFilterPin(final int position, final boolean isSelected) {
        categories.get(position).setChecked(isSelected);
        if (!isSelected) {
            for (int i = 0; i < this.filterPinsHolder.getChildCount(); i++) {
                final View childView = this.filterPinsHolder.getChildAt(i);
                // The tag holds the boxed int from getFilterViewForCategory, and equals autoboxes
                // position, so values are compared.
                if (childView.getTag().equals(position)) {
                    this.filterPinsHolder.removeView(childView);
                    break;
                }
            }
            // Hiding the empty row also makes getFilterContainerHeight return 0.
            if (filterPinsHolder.getChildCount() == 0) {
                filterContainerView.setVisibility(View.GONE);
            }
        } else {
            filterContainerView.setVisibility(View.VISIBLE);
            final View filterChipView = getFilterViewForCategory(position);
            filterPinsHolder.addView(filterChipView);
            // New chips are appended at the end. Waiting the animation duration lets the chip be
            // laid out and slide in before the row scrolls right.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    filterContainerView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                }
            }, DEFAULT_ANIM_DURATION);
        }
        refreshFiltersList();
    }

    /**
     * clear all selected filters
     */
    private void removeAllFilters() {
        // Chip tags map back to category indexes, so only categories that currently have a chip
        // are unchecked.
        for (int iteration = 0; iteration < filterPinsHolder.getChildCount(); iteration++) {
            final View childView = filterPinsHolder.getChildAt(iteration);
            categories.get((Integer) childView.getTag()).setChecked(false);
        }
        filterPinsHolder.removeAllViews();
        filterContainerView.setVisibility(View.GONE);
        refreshFiltersList();
    }

    /**
     * refresh filter list
     */
    private void refreshFiltersList() {
        // Redraws the filter rows after checked flags change.
        this.filterAdapter.notifyDataSetChanged();
    }

    /**
     * method is responsible to open filter view
     */
    protected void openFilterView() {
        AccessibilityUtil.setImportantForAccessibilityNo(mOrderFragmentView);
        AccessibilityUtil.setImportantForAccessibilityNo(productSearchResultList);
        filterContainer.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        productSearchEditText.setCursorVisible(false);
        AppCoreUtils.hideKeyboard(OrderHelperActivity.this);
        filterContainer.setVisibility(View.VISIBLE);
        filterContainer.startAnimation(listSlideDownAnimation);
        filterButton.setText(R.string.close);
        filterButton.setContentDescription(getString(R.string.acs_close_button));
    }

    /**
     * method is responsible to close filter view
     */
    protected void closeFilterView() {
        // Gives accessibility back to the result list if it is open, otherwise to the order
        // fragment. It then re-runs the search, because closing is when panel choices take effect.
        AccessibilityUtil.setImportantForAccessibilityNo(filterContainer);
        if (isSearchResultListOpen()) {
            productSearchResultList.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        } else {
            mOrderFragmentView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        }
        filterContainer.setVisibility(View.GONE);
        filterContainer.startAnimation(listSlideUpAnimation);
        filterButton.setText(R.string.filter);
        filterButton.setContentDescription(getString(R.string.acs_filter_button));
        // Unchanged query text reuses the cache, so only the new filter selection is applied.
        processProductSearch();
        // Shows the list when text or a filter remains, otherwise hides it.
        hideShowSearchResultList();
    }

    /**
     * Inflates a chip titled with the category and tags it with the category index. Its cross
     * removes the filter and searches straight away only when the panel is closed, because closing
     * the panel runs the search anyway.
     */
    private View getFilterViewForCategory(final int position) {
        final View chipView = getLayoutInflater().inflate(R.layout.filter_chips_view, null, false);
        final McDTextView chipTitle = (McDTextView) chipView.findViewById(R.id.list_item_filter_chip_title);
        final ImageView chipCross = (ImageView) chipView.findViewById(R.id.list_item_filter_chip_cross);
        chipTitle.setText(categories.get(position).getTitle());
        chipView.setTag(position);
        chipCross.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(final View v) {
                addOrRemoveFilterPin(position, false);
                if (!isFilterListOpen()) {
                    processProductSearch();
                    hideShowSearchResultList();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return chipView;
    }

    /**
     * Three cases. Nothing typed and no filters hides the list. The same query (ignoring case)
     * with cached results only re-filters; for example "Burger" then "burger" after a filter
     * change. Otherwise the cache is cleared and a fresh fetch runs; empty text with filters
     * selected searches the repository with an empty string.
     */
    private void processProductSearch() {
        String searchStr = AppCoreUtils.getTrimmedText(productSearchEditText);

        if (searchStr.isEmpty() && getSelectedFilters().isEmpty()) {
            productSearchResultList.setVisibility(View.GONE);
        } else if (searchStr.equalsIgnoreCase(mPrevSearch) && !mUnFilteredResults.isEmpty()) {
            applyFilters();
        } else {
            mUnFilteredResults.clear();
            filterRecipes(searchStr);
            // Recorded before the response arrives. If the fetch fails the cache stays empty, so
            // the next call fetches again, because reuse also requires a non-empty cache.
            mPrevSearch = searchStr;
        }
    }

    /**
     * Shows a loading indicator and queries the repository. The exception is not read: a null or
     * empty list shows an empty result, and anything else goes on to the availability check.
     */
    private void filterRecipes(final String searchStr) {
        AppDialogUtils.startActivityIndicator(this, getString(R.string.order_search_loading));
        RepositoryHelper.getRepositoryHelper().searchRecipes(searchStr, new AsyncListener<List<Product>>() {
            @Override
            public void onResponse(final List<Product> products, final AsyncToken asyncToken, final AsyncException ex) {
                handleSearchResults(products, asyncToken, ex);
            }

            public void handleSearchResults(final List<Product> products, final AsyncToken asyncToken, final AsyncException ex) {
                AppDialogUtils.stopAllActivityIndicators();

                if (!ListUtils.isEmpty(products)) {
                    filterRecipesForAvailability(products);
                } else {
                    displayResults(new SparseArrayCompat<ArrayList<OrderProduct>>());
                }
            }
        });
    }

    /**
     * Menu-type IDs come from the ordering store's calendar. When that calendar is null, the
     * store's day parts are fetched first. The fetched store gets the current address and favorite
     * name, is cached under both store keys and is used to continue. On error the chain stops
     * after the indicator is dismissed.
     */
    private void filterRecipesForAvailability(final List<Product> searchResultProducts) {
        final Store currentStore = OrderHelper.getCurrentOrderingStore();
        List<MenuTypeCalendarItem> menuTypeCalendarItems = currentStore.getMenuTypeCalendar();
        // Filled in filterRecipesWithAvailableMenuTypes, so both the cached and the fetched path
        // share one list.
        final List<Integer> menuTypeIDs = new ArrayList<>();
        if (menuTypeCalendarItems == null) {
            AppDialogUtils.startActivityIndicator(OrderHelperActivity.this, "Fetching menuTypeCalendar for current store...");
            OrderHelper.fetchDayPartForStore(currentStore.getStoreId(), new AsyncListener<Store>() {
                @Override
                public void onResponse(final Store store, final AsyncToken asyncToken, final AsyncException ex) {
                    handleStoreFetched(store, asyncToken, ex);
                }

                public void handleStoreFetched(final Store store, final AsyncToken asyncToken, final AsyncException ex) {
                    AppDialogUtils.stopActivityIndicator();

                    if (ex == null) {
                        store.setAddress1(currentStore.getAddress1());
                        if (!AppCoreUtils.isEmpty(currentStore.getStoreFavoriteName()))
                            store.setStoreFavoriteName(currentStore.getStoreFavoriteName());
                        // Cached under both keys so later lookups get a store that carries the
                        // calendar and the user's labels.
                        LocalDataManager.getSharedInstance().addObjectToCache("STORE", store, -1);
                        LocalDataManager.getSharedInstance().addObjectToCache("SAVED_PICKUP_STORE", store, -1);
                        filterRecipesWithAvailableMenuTypes(searchResultProducts, store.getMenuTypeCalendar(), menuTypeIDs);
                    }
                }
            });
        } else {
            filterRecipesWithAvailableMenuTypes(searchResultProducts, menuTypeCalendarItems, menuTypeIDs);
        }
    }

    /**
     * Gathers menu-type IDs, leaving the list empty when the calendar is null, and fetches full
     * recipes limited to them. Each recipe becomes a quantity-1 order product in the cache before
     * filtering. An empty product list shows an empty result, and an error leaves the display as
     * it was.
     */
    private void filterRecipesWithAvailableMenuTypes(final List<Product> products, final List<MenuTypeCalendarItem> menuTypeCalendarItems, final List<Integer> menuTypeIDs) {
        if (menuTypeCalendarItems != null) {
            for (int iteration = 0; iteration < menuTypeCalendarItems.size(); iteration++) {
                menuTypeIDs.add(menuTypeCalendarItems.get(iteration).getMenuTypeId());
            }
        }
        if (!ListUtils.isEmpty(products)) {
            AppDialogUtils.startActivityIndicator(this, "Fetching full recipes...");
            RepositoryHelper.getRepositoryHelper().fetchFullRecipeSearchList(products, menuTypeIDs, new AsyncListener<List<Product>>() {

                @Override
                public void onResponse(final List<Product> fullRecipes, final AsyncToken asyncToken, final AsyncException ex) {
                    handleFullRecipes(fullRecipes, asyncToken, ex);
                }

                public void handleFullRecipes(final List<Product> fullRecipes, final AsyncToken asyncToken, final AsyncException ex) {
                    AppDialogUtils.stopActivityIndicator();
                    if (ex == null) {
                        // Cleared again so the cache holds only this response, even if an earlier
                        // callback already filled it.
                        mUnFilteredResults.clear();
                        for (Product product : fullRecipes) {
                            final OrderProduct
                                    orderProduct
                                    = OrderingManager.getInstance().createProduct(product, 1);
                            mUnFilteredResults.add(orderProduct);
                        }
                        applyFilters();
                    }
                }
            });
        } else {
            displayResults(new SparseArrayCompat<ArrayList<OrderProduct>>());
        }
    }

    /**
     * Keeps cached products that pass every selected filter; with none selected, every product
     * passes. The result is shown as a single group.
     */
    private void applyFilters() {
        final List<OrderProduct> orderProducts = new ArrayList<>();
        final ArrayList<FilterCategory> filters = getSelectedFilters();
        for (OrderProduct product : mUnFilteredResults) {
            if (matchesFilter(product, filters)) {
                orderProducts.add(product);
            }
        }
        final ArrayList<OrderProduct> arrOrderProducts = new ArrayList<>(orderProducts);
        displayResults(groupProductsByCategory(arrOrderProducts));
    }

    /**
     * Shows the result list and cursor and makes screen readers reach the list after the
     * slide_back view. It also hides the order fragment from accessibility and shows the toolbar
     * back button.
     */
    private void refreshSearchLayout() {
        productSearchEditText.setCursorVisible(true);
        productSearchResultList.setVisibility(View.VISIBLE);
        AccessibilityUtil.setAccessibilityTraversalAfter(findViewById(R.id.slide_back), productSearchResultList);
        AccessibilityUtil.setImportantForAccessibilityNo(mOrderFragmentView);
        productSearchResultList.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        showToolBarBackBtn();
    }

    /**
     * function is responsible to display desired result
     *
     * @param filteredOrderProducts instance of {@link SparseArrayCompat}
     */
    private void displayResults(final SparseArrayCompat<ArrayList<OrderProduct>> filteredOrderProducts) {
        // Null clears the adapter; cancelSearch relies on this.
        filterResultAdapter.setFilteredOrderProducts(filteredOrderProducts);
        // isShown also needs visible ancestors. When this reopens the list for a null result,
        // cancelSearch's next call hides it again if nothing is left to show.
        if (!productSearchResultList.isShown()) {
            refreshSearchLayout();
        }
    }

    /**
     * Puts all products under a single key: the stored SELECTED_PICK_UP_MENU_ID parsed as an int.
     * It is -1 when unset, and a non-numeric stored value throws NumberFormatException.
     */
    private SparseArrayCompat<ArrayList<OrderProduct>> groupProductsByCategory(final ArrayList<OrderProduct> orderProducts) {
        SparseArrayCompat<ArrayList<OrderProduct>> groupedProducts = new SparseArrayCompat<>(1);
        groupedProducts.put(Integer.parseInt(LocalDataManager.getSharedInstance().getString("SELECTED_PICK_UP_MENU_ID", "-1")), orderProducts);
        return groupedProducts;
    }

    @NonNull
    private ArrayList<FilterCategory> getSelectedFilters() {
        final ArrayList<FilterCategory> filters = new ArrayList<>();
        for (FilterCategory category : categories) {
            if (category.isChecked()) {
                filters.add(category);
            }
        }
        return filters;
    }

    /**
     * the method determines whether the product matches all selected filters
     *
     * @param orderProduct the OrderProduct to check against the selected filters
     * @return true if it matches every selected filter otherwise false
     */
    private boolean matchesFilter(final OrderProduct orderProduct, final ArrayList<FilterCategory> filters) {
        boolean belongsToSelectedFilter = true;
        for (FilterCategory category : filters) {
            if (!isRecipeMatchesFilter(category, orderProduct)) {
                belongsToSelectedFilter = false;
                break;
            }
        }

        return belongsToSelectedFilter;
    }

    /**
     * Type and value are parsed from strings, and a non-numeric string throws. Type 0 needs
     * calories strictly below the value, so 500 fails "500". Type 1 allows a price equal to the
     * value, so 5.00 passes "5". Any other type matches.
     */
    private boolean isRecipeMatchesFilter(final FilterCategory category, final OrderProduct orderProduct) {
        boolean isRecipeMatchesFilter = true;
        final int filterType = Integer.valueOf(category.getFilterType());
        final Double filterValue = Double.valueOf(category.getFilterValue());
        switch (filterType) {
            // calories filter
            case 0:
                if (!(OrderHelper.getDisplayCalories(orderProduct) < filterValue)) {
                    isRecipeMatchesFilter = false;
                }
                break;

            // price filter
            case 1:
                if (!(OrderHelper.getDisplayPrice(orderProduct) <= filterValue)) {
                    isRecipeMatchesFilter = false;
                }
                break;
        }
        return isRecipeMatchesFilter;
    }

    @Override
    public void cancelSearch() {
        displayResults(null);
        hideShowSearchResultList();
        mOrderFragmentView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        AccessibilityUtil.setImportantForAccessibilityNo(productSearchResultList);
        productSearchEditText.setText("");
        productSearchEditText.setCursorVisible(false);
        AppCoreUtils.hideKeyboard(OrderHelperActivity.this);
        processProductSearch();
    }

    @Override
    public void loadedData() {
        productSearchResultList.scrollToPosition(0);
    }

    @Override
    public void onBackPressed() {
        if (isFilterListOpen()) {
            closeFilterView();
        } else if (isSearchResultListOpen()) {
            removeAllFilters();
            cancelSearch();
        } else {
            handleBackButton();
        }
        showBackButton();
    }

    /**
     * Basket-aware handling applies when the basket is shown, this is not a first-time order and
     * the user did not come from a deal. Otherwise more than one back-stack entry pops, and a
     * single entry or none finishes. Example: one entry with no basket finishes.
     */
    private void handleBackButton() {
        AppCoreUtils.hideKeyboard(this);
        final int count = getSupportFragmentManager().getBackStackEntryCount();
        if (isBasketShown && !LocalDataManager.getSharedInstance().isFirstTimeOrdering() && !isNavigationFromDeal) {
            doBackNavigation(shouldPopBackStack(count));
        } else if (count > 1) {
            doBackNavigation(BackNavigationType.GO_BACK);
        } else {
            doBackNavigation(BackNavigationType.FINISH);
        }
    }

    /**
     * Chooses from the fragment in basket_holder. An order basket fragment hides the basket. The
     * fulfillment gate hides the basket when the back stack has more than one entry and finishes
     * otherwise. Anything else, including no fragment, pops the back stack.
     */
    private BackNavigationType shouldPopBackStack(final int count) {
        BackNavigationType BackNavigationType = null;
        final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.basket_holder);
        if (fragment != null && fragment instanceof OrderBasketFragment) {
            BackNavigationType = BackNavigationType.HIDE_BASKET;
        } else if ((fragment != null) && (fragment instanceof OrderFulfillmentGateViewPagerFragment)) {
            if (count > 1) {
                BackNavigationType = BackNavigationType.HIDE_BASKET;
            } else {
                BackNavigationType = BackNavigationType.FINISH;
            }
        } else {
            BackNavigationType = BackNavigationType.GO_BACK;
        }
        return BackNavigationType;
    }

    private void doBackNavigation(final BackNavigationType backNavigationType) {
        // The default branch pops the back stack, the same as GO_BACK.
        switch (backNavigationType) {
            case HIDE_BASKET:
                hideBasket();
                break;
            case GO_BACK:
                getSupportFragmentManager().popBackStack();
                break;
            case FINISH:
                finish();
                break;
            default:
                getSupportFragmentManager().popBackStack();
                break;
        }
    }

    /**
     * The method is responsible to launch single product detail
     *
     * @param product instance of Product
     */
    public void launchSimplePDPPage(final Product product) {
        // The product is stored in DataPassUtils and only its index goes in the extra. All four
        // launchers use request code 9321.
        final Intent orderProductDetailScreen = new Intent(OrderHelperActivity.this, OrderProductDetailsActivity.class);
        orderProductDetailScreen.putExtra("DISCOVER_RECIPE_DATA_INDEX", DataPassUtils.getInstance().putData(product));
        // Customizable non-meal products open with the top-bottom animation; every other product
        // uses the standard one.
        if (ProductHelper.isNotMealAndCustomizable(product)) {
            launchActivityWithTopBottomAnimation(orderProductDetailScreen, 9321);
        } else
            launchActivityWithAnimation(orderProductDetailScreen, 9321);
    }

    /**
     * CLEAR_TOP removes activities above an existing detail screen in the task. The favorite extra
     * key tells the detail screen it has an order product.
     */
    public void launchSimplePDPForOrderProduct(final OrderProduct orderProduct) {
        final Intent orderProductDetailScreen = new Intent(this, OrderProductDetailsActivity.class);
        orderProductDetailScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        orderProductDetailScreen.putExtra("FAV_ORDER_PRODUCT_DATA_INDEX", DataPassUtils.getInstance().putData(orderProduct));
        launchActivityWithAnimation(orderProductDetailScreen, 9321);
    }

    /**
     * The deals activity class comes from the activity factory, and the deal is passed under the
     * same index key as a recipe.
     */
    public void launchSimpleDealsOffer(final DealsItem orderProduct) {
        final Intent dealsOfferActivity = new Intent(OrderHelperActivity.this, DataSourceHelperModel.getActivityFactory().getClass(AppCoreConstants.NavigationActivity.DEALS_OFFER));
        dealsOfferActivity.putExtra("DISCOVER_RECIPE_DATA_INDEX", DataPassUtils.getInstance().putData(orderProduct));
        launchActivityWithAnimation(dealsOfferActivity, 9321);
    }

    /**
     * Opens the detail screen in edit mode with an existing order product passed by index.
     */
    public void launchSimplePDPPageForEdit(final OrderProduct orderProduct) {
        final Intent lSimplePDPForEditIntent = new Intent(OrderHelperActivity.this, OrderProductDetailsActivity.class);
        lSimplePDPForEditIntent.putExtra("IS_EDIT_MODE", true);
        lSimplePDPForEditIntent.putExtra("ORDER_PRODUCT_DATA_INDEX", DataPassUtils.getInstance().putData(orderProduct));
        launchActivityWithAnimation(lSimplePDPForEditIntent, 9321);
    }

    /**
     * True highlights the tapped row when the dialog opens; false clears it on cancel.
     */
    private void setItemPositionInAdapter(final boolean isPositionAvailable) {
        filterResultAdapter.setClickedPosition(mClickedPosition, isPositionAvailable);
    }

    /**
     * Returns 0 when the chip row is hidden, because a hidden row's height must not offset the
     * dialog.
     */
    public int getFilterContainerHeight() {
        return filterContainerView.getVisibility() == View.VISIBLE ? filterContainerView.getHeight() : 0;
    }

    /**
     * Shown when entry came from home or a restaurant, when results or the filter panel are open,
     * or when the back stack holds more than one entry; hidden otherwise.
     */
    public void showBackButton() {
        boolean isFromOtherContext = isNavigationFromHome || isOrderFromRestaurant;
        if (isFromOtherContext || isSearchResultOrFilterOpen() || getSupportFragmentManager().getBackStackEntryCount() > 1) {
            showToolBarBackBtn();
        } else {
            hideToolBarBackBtn();
        }
    }

    private boolean isSearchResultOrFilterOpen() {
        return isSearchResultListOpen() || isFilterListOpen();
    }

    /**
     * The list is visible exactly when the trimmed text is non-empty or any filter is checked.
     * This matches the first case of processProductSearch.
     */
    private void hideShowSearchResultList() {
        if (getSelectedFilters().isEmpty() && AppCoreUtils.getTrimmedText(productSearchEditText).isEmpty()) {
            productSearchResultList.setVisibility(View.GONE);
        } else {
            productSearchResultList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends a tap on the magnifying glass with one key/value pair carrying the search text.
     */
    private void trackAnalytics(final String searchString) {
        //Track event
        final AnalyticsDataModel dataModel = new AnalyticsDataModel();
        final String[] key = {"custom_restaurant_search_location"};
        final String[] value = {searchString};
        dataModel.setKey(key);
        dataModel.setValue(value);
        AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction), getString(R.string.order_menu_screen),
                getString(R.string.tap), getResources().getString(R.string.magnifying_glass), dataModel);
    }

    /**
     * Sends a user-interaction tap event with the given breadcrumb and label.
     */
    private void trackAnalyticsEvent(final String breadcrumb1, final String eventLabel) {
        //Track event
        AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction), breadcrumb1,
                getString(R.string.tap), eventLabel);
    }

    /**
     * Calls OrderHelper.setPOPUpShiftHeight, then builds a transparent, untitled dialog that
     * cancels on outside touch, wraps its height and is pinned to the top. requestFeature has to
     * precede setContentView. Top gravity gives createOrderOptionsDialog a fixed origin for
     * placing the dialog.
     */
    public Dialog getDialog() {
        OrderHelper.setPOPUpShiftHeight();
        final Dialog dialog = new Dialog(this, R.style.Theme_McD_Transparent);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.order_options_popup);
        dialog.setCanceledOnTouchOutside(true);
        final WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.TOP;
        dialog.getWindow().setAttributes(layoutParams);
        return dialog;
    }

    /**
     * Back outcomes chosen in handleBackButton and shouldPopBackStack and carried out by
     * doBackNavigation.
     */
    enum BackNavigationType {
        HIDE_BASKET, GO_BACK, FINISH
    }
}
