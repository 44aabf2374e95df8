/*
 * Shows one product's detail screen. It loads the product from intent extras and completes its
 * recipe asynchronously. It then renders the name, image, sizes, customization options, like and
 * favourite state, and a unit and line price. Data moves from setData or setProductData into
 * mOrderProduct and mBrowseRecipe, then through fetchFullRecipe to updateUI, which fans out to
 * setupOrderProduct, showDimensionAndCustomization, fetchDimensionProduct and showCustomization.
 * The size grid and option grid adapters write their selection back into mOrderProduct and
 * mCustomizationMap while cells bind, and they call setPrice. The host activity, reached through
 * mActivity, owns the quantity buttons, the temporary order product and the final add, replace or
 * split of the cart entry.
 */
package com.ralnotra.mcdcoreapp.order.fragment;

import android.graphics.drawable.Drawable;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityEvent;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ScrollView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.Glide;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsDataModel;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.common.util.AccessibilityUtil;
import com.ralnotra.mcdcoreapp.common.util.AnalyticsUtil;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.common.util.DataPassUtils;
import com.ralnotra.mcdcoreapp.common.util.ToastUtil;
import com.ralnotra.mcdcoreapp.order.activity.OrderProductDetailsActivity;
import com.ralnotra.mcdcoreapp.order.adapter.OrderProductIngredientAdapter;
import com.ralnotra.mcdcoreapp.order.model.ExtendedRecipe;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.mcdcoreapp.order.util.PDPIngredientViewManager;
import com.ralnotra.mcdcoreapp.order.util.PriceUtil;
import com.ralnotra.mcdcoreapp.order.util.ProductHelper;
import com.ralnotra.mcdcoreapp.order.util.RepositoryHelper;
import com.ralnotra.mcdcoreapp.order.util.SpacesItemDecoration;
import com.ralnotra.mcdcoreapp.order.view.MGridView;
import com.ralnotra.mcdcoreapp.order.view.MRecyclerView;
import com.ralnotra.mcdcoreapp.order.view.OrderProductIngredientListView;
import com.ralnotra.mcduikit.widget.McDScrollView;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.AsyncCounter;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.connectors.middleware.response.MWLikeOrUnlike;
import com.ralnotra.sdk.connectors.utils.SerializableSparseArray;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.customer.CustomerProfile;
import com.ralnotra.sdk.modules.models.Choice;
import com.ralnotra.sdk.modules.models.CustomerOrderProduct;
import com.ralnotra.sdk.modules.models.FavoriteItem;
import com.ralnotra.sdk.modules.models.Ingredient;
import com.ralnotra.sdk.modules.models.Order;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.modules.models.Product;
import com.ralnotra.sdk.modules.models.ProductDimension;
import com.ralnotra.sdk.modules.ordering.OrderingModule;
import com.ralnotra.sdk.modules.storelocator.Store;
import com.ralnotra.sdk.services.analytics.AnalyticType;
import com.ralnotra.sdk.services.analytics.Analytics;
import com.ralnotra.sdk.services.analytics.AnalyticsArgs;
import com.ralnotra.sdk.services.data.LocalDataManager;
import com.ralnotra.sdk.services.notifications.NotificationCenter;
import com.ralnotra.sdk.utils.ListUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Extends OrderProductBaseFragment, which supplies mActivity, mOrderProduct,
 * mModifiableOrderProduct, mFavoriteProduct, isFromPlp, isFromBasket and helpers used here.
 * Implements the click listener for the activity's back arrow and the ingredient list's update
 * callback.
 */
public class OrderProductDetailsFragment extends OrderProductBaseFragment
        implements View.OnClickListener, OrderProductIngredientListView.OnItemsUpdateListener {
    protected static final String TAG = "SimpleProductDetails";
    /**
     * Caps the number of choice rows populateChooseOptionsView renders. showCustomizationAsChoices
     * shares the same budget between choices and ingredient rows.
     */
    public static final int MAX_CHOICE_DISPLAY = 5;
    protected static final int CHOICE_VIEW_MARGIN = 10;
    protected static final int VIBRATE_TIME_MILLI_SECONDS = 100;
    private static final int MAX_NICKNAME_LENGTH = 25;
    private static final String ELLIPSIZE = "...";
    private static final int DIVIDER_TWO = 2;
    private AlertDialog dialog;
    private int mCurrentChoiceIndex;
    /**
     * Option label arrays, loaded from resources in onViewCreated. getCustomizations picks one by
     * extra-product id, and its length becomes the cell count of that option grid.
     */
    private String[] mIces, mSyrups, mCreams, mSugars, mMileCovers, mConcentrates;
    /**
     * mIsEditMode comes from the IS_EDIT_MODE extra in onAttach. It relabels the bottom button,
     * disables the plus and minus buttons here, and sends doAddToCart to replace or to the split
     * dialog.
     */
    private boolean mIsEditMode, isFromRecentOrFav;
    private Context mAppContext = McDonalds.getContext();

    protected LayoutInflater mInflater;
    protected OrderProductIngredientListView mCustomizableAttributeList;
    protected boolean mIsChoiceSelected;
    /**
     * Quantity used whenever an order product is built from a recipe. It is copied from the
     * incoming order product in setData and in the type* loaders.
     */
    protected int mQuantity = 1;
    protected boolean mIsAddToOrderClicked, mShowCustomization;
    protected int mMaxQuantity = 1;
    protected ArrayList<Integer> mAutoSelectedChoices = new ArrayList<>();
    /**
     * Scratch values for doAddToCart: the current order's products and the sum of their
     * quantities, recomputed on every tap.
     */
    private List<OrderProduct> mcartOrderProducts;
    private int totalQuantity;
    protected McDTextView mEnName;
    protected McDTextView mCollection;
    protected McDTextView mLike;
    protected LinearLayout mProductTopLayout;
    protected List<Integer> mNoChoiceSelectionItemList;
    protected Product mBrowseRecipe;
    protected LinearLayout mChoiceViewsHolder, mDimensionLayout;
    protected FrameLayout mFavorLayout;
    protected LinearLayout mProductDetails;
    protected FrameLayout mMinusLayout, mPlusLayout;
    protected ImageView mMinus;
    protected McDTextView mBasket;
    protected boolean isSizeChanged;
    protected LinearLayout mSimpleCustomizeGroup;
    protected McDTextView mSimpleReset;
    /**
     * Sizes shown in the size grid after sorting and filtering, capped at three. It also decides
     * whether favourites are added or removed per size or for the single product.
     */
    protected List<ProductDimension> filterDimensions = new ArrayList<>();
    protected List<FavoriteItem> mFavoriteItems;
    protected MRecyclerView mSimpleRecyclerView;
    /**
     * Full order products fetched for each entry of filterDimensions, as delivered by the
     * AsyncCounter listener. This is the backing list of DimensionAdapter.
     */
    private ArrayList<OrderProduct> mDimensionProducts = new ArrayList<>();
    protected DimensionAdapter mDimensionAdapter;
    /**
     * External ids, as strings, of the shown sizes, or only the current product code when no size
     * is shown. Sent with the counters and like requests and matched against mLikesProducts.
     */
    protected ArrayList<String> productCodes = new ArrayList<>();
    protected McDTextView mName, mDesc, mProductDetailLook, mProductDetailInfo, mSubTotal, mTotal;
    private LinearLayout danjiaLl;
    /**
     * Whether the detail info text is expanded; flipped by the toggle wired in collection().
     */
    protected boolean isExpand = false;
    /**
     * Cached favourite state. setCollection recomputes it from mFavoriteItems only while it is
     * false; the favourite callbacks overwrite it from the server answer.
     */
    protected boolean isCollection = false;
    private boolean displayCustomizationLink;
    protected CustomerModule mCustomerModule;
    protected List<CustomizationAdapter> customizationAdapters;
    protected MGridView mDimensionGroup;
    protected LinearLayout mCustomizationGroup;
    protected ImageView mProductImage;
    protected boolean isFromFavList;
    /**
     * Like state shown on the icon. Set from isLiked() in showDimensionAndCustomization, and from
     * the like response entry whose code equals mOrderProduct's.
     */
    protected boolean isLiked = false;
    /**
     * Product codes the account has liked, taken from the customer module. likeOrUnlike edits it
     * and writes it back into the profile.
     */
    protected Set<String> mLikesProducts;
    /**
     * Like counts per product code, filled by fetchMonthSales and rebuilt from the like or unlike
     * response.
     */
    protected Map<String, String> mProductLikes = new HashMap<>();
    /**
     * Selected customizations keyed by extra-product external id. setCustomization and the
     * checkbox list edit it, and each edit is pushed into mOrderProduct.
     */
    private Map<Integer, OrderProduct> mCustomizationMap = new HashMap<>();
    protected String mCurrentLikes;
    protected SparseBooleanArray mSelectedChoiceArray;
    protected SerializableSparseArray<OrderProduct> mSolutionsOrderProducts = new SerializableSparseArray<>();

    private boolean shouldShowPilotStateAlert;
    protected McDTextView mResetDefault;
    /**
     * Product code last matched by DimensionAdapter.refresh. getView compares the selected size
     * with it to decide whether image, sizes and likes must reload.
     */
    private String mCurrentProductCode;
    protected boolean isAllChoicesSelected;
    protected McDScrollView mcDScrollView;
    protected McDTextView mcQuantity;
    protected SwipeRefreshLayout mRefreshLayout;
    /**
     * Month sales per product code, taken from the first value of each counters entry.
     */
    protected Map<String, String> mProductMonthSales = new HashMap<>();


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be an OrderProductDetailsActivity; any other host throws
        // ClassCastException here.
        mActivity = (OrderProductDetailsActivity) getActivity();
        // Read in onAttach, before any view exists, because initializeView already branches on it.
        mIsEditMode = getActivity().getIntent().getBooleanExtra("IS_EDIT_MODE", false);
    }


    @Override
    public void onDetach() {
        // Clearing the reference makes late work that tests mActivity, such as the post in
        // setProductImage, do nothing after detach.
        if (mActivity != null) {
            mActivity = null;
        }

        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.mInflater = inflater;
        // Favourites and account likes are read once per view creation. setCollection,
        // fetchCollection and isLiked use them later.
        mCustomerModule = ((CustomerModule) ModuleManager.getModule("Customer"));
        mFavoriteItems = mCustomerModule.getFavoriteProducts();
        mLikesProducts = mCustomerModule.getAccountLikes();
        // The recipe extra is taken only while mBrowseRecipe is null, so a recipe the fragment
        // already holds is kept. Its presence marks the screen as opened from the product list
        // through isFromPlp.
        if (null != getActivity().getIntent().getSerializableExtra("DISCOVER_RECIPE_DATA")
                && mBrowseRecipe == null) {
            mBrowseRecipe = (Product) getActivity().getIntent().getSerializableExtra("DISCOVER_RECIPE_DATA");
            isFromPlp = true;
        }

        isFromFavList = getActivity().getIntent().getBooleanExtra("NAVIGATE_FROM_FAVORITE_LIST", false);

        View view;
        view = this.mInflater.inflate(R.layout.fragment_simple_product_details, container, false);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        showHideHtmlCross(true);
        // The basket screen name is stored only when a cart item is shown. The custom screen name
        // below is stored on every start.
        if (null != getActivity().getIntent().getSerializableExtra("ORDER_PRODUCT_DATA")) {
            AppCoreUtils.putStringInSharedPreference("basket_screen_name", getResources().getString(R.string.basket_item_screen));
        }
        AppCoreUtils.putStringInSharedPreference("custom_basket_screen_name", getResources().getString(R.string.order_menu_category_subcategory_item_screen));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The six option arrays must exist before setData, because showCustomization reads them
        // through getCustomizations once the recipe is complete.
        mIces = getActivity().getResources().getStringArray(R.array.ice_product_arr);
        mSyrups = getActivity().getResources().getStringArray(R.array.syrup_product_arr);
        mCreams = getActivity().getResources().getStringArray(R.array.cream_product_arr);
        mSugars = getActivity().getResources().getStringArray(R.array.sugar_product_arr);
        mMileCovers = getActivity().getResources().getStringArray(R.array.milk_cover_product_arr);
        mConcentrates = getActivity().getResources().getStringArray(R.array.concentrate_product_arr);
        // Views are looked up before setData writes into them. onScrollChanged, called from
        // initializeView, needs the refresh layout assigned first.
        initializeView(view);
        initializeListeners();
        setData();
    }

    private void setData() {
        // A browse recipe whose needs-full-details flag is null or true counts as incomplete and
        // is fetched. A false flag falls through to the later branches.
        if ((mBrowseRecipe != null && mBrowseRecipe.getNeedsFullDetails() == null)
                || (mBrowseRecipe != null && mBrowseRecipe.getNeedsFullDetails())) {
            initializeRecipe();
            AnalyticsUtil.trackOrderScreenAnalytics(mAppContext, AnalyticsUtil.getCategory(mBrowseRecipe), AnalyticsUtil.getSubCategory(mBrowseRecipe), mBrowseRecipe.getName(), "", "", getString(R.string.order_menu_category_subcategory_item_screen));
            trackProductDetailImpression();

        } else if (mOrderProduct != null) {
            // An order product the fragment already holds is rendered at once with its own
            // quantity.
            mQuantity = mOrderProduct.getQuantity();
            updateUI();
        } else {
            // Otherwise the source is chosen from the intent extras.
            setProductData();
        }

        isFromRecentOrFav = getActivity().getIntent().getBooleanExtra("FROM_FAV_OR_REC", false);

        // Resets the base class flag every time data is set.
        saveChangesFavoritesClicked = false;
    }

    void setProductData() {
        Intent intent = getActivity().getIntent();

        // Extras are checked in priority order: cart item, promotion product, then favourite. With
        // none present nothing is loaded and the layout stays hidden.
        if (intent.getSerializableExtra("ORDER_PRODUCT_DATA") != null) {
            typeOrderProduct();
            trackAnalyticsBasketItem();
            trackProductDetailImpression();
        } else if (intent.getSerializableExtra("ORDER_PROMOTION_PRODUCT_DATA") != null) {
            typePromotionOrderProduct();
            trackAnalyticsBasketItem();
            trackProductDetailImpression();
        } else if (intent.getSerializableExtra("FAV_ORDER_PRODUCT_DATA") != null) {
            typeFavOrderProduct();
            // The favourite path logs the category screen instead of the basket item view.
            AnalyticsUtil.trackOrderScreenAnalytics(mAppContext, AnalyticsUtil.getCategory(mOrderProduct.getProduct()), AnalyticsUtil.getSubCategory(mOrderProduct.getProduct()), mOrderProduct.getProduct().getName(), "", "", getString(R.string.order_menu_category_subcategory_item_screen));
            trackProductDetailImpression();
        }
    }


    private void typeOrderProduct() {
        // The extra holds a cart position. The default of -1 leaves the fragment without data when
        // the extra is not an int.
        int orderProductIndex = (getActivity().getIntent().getIntExtra("ORDER_PRODUCT_DATA", -1));
        if (orderProductIndex >= 0) {
            // mModifiableOrderProduct keeps the cart entry, while edits go to mOrderProduct,
            // obtained from cloneOrderProduct, until the activity replaces the entry.
            mModifiableOrderProduct = OrderingManager.getInstance().getOrderProduct(orderProductIndex);
            mOrderProduct = OrderingManager.getInstance().cloneOrderProduct(mModifiableOrderProduct);
            // Applied to the product and then to each ingredient, so meal items get the same
            // choice form as the top product.
            switchToMultipleChoiceSelections(mOrderProduct);
            for (OrderProduct orderProduct : mOrderProduct.getIngredients()) {
                switchToMultipleChoiceSelections(orderProduct);
            }
            // A product with a favourite name gets a snapshot in mFavoriteProduct taken from the
            // same state as mOrderProduct.
            if (!AppCoreUtils.isEmpty(mOrderProduct.getFavoriteName())) {
                mFavoriteProduct = OrderingManager.getInstance().cloneOrderProduct(mOrderProduct);
            }
            // The product is wrapped as the recipe that fetchFullRecipe completes. The quantity is
            // copied to mQuantity first, so the rebuilt order product keeps it.
            mBrowseRecipe = new ExtendedRecipe(mOrderProduct.getProduct());

            mQuantity = mOrderProduct.getQuantity();
            // Same completeness test as setData. When it fetches, updateUI runs from the fetch
            // callback instead of here.
            if (mBrowseRecipe.getNeedsFullDetails() == null || mBrowseRecipe.getNeedsFullDetails()) {
                fetchFullRecipe();
            } else {
                updateUI();
            }
        }
    }

    private void typePromotionOrderProduct() {
        // Get parameters passed by the activity
        isPromotionProductInEdit = getActivity().getIntent().getBooleanExtra("ORDER_PROMOTION_STATUS", false);
        // Unlike the cart path, the promotion product arrives whole as a serializable extra, not
        // as an index.
        mModifiableOrderProduct = (OrderProduct) getActivity().getIntent().getSerializableExtra("ORDER_PROMOTION_PRODUCT_DATA");
        mOrderProduct = OrderingManager.getInstance().cloneOrderProduct(mModifiableOrderProduct);
        if (!AppCoreUtils.isEmpty(mOrderProduct.getFavoriteName())) {
            mFavoriteProduct = OrderingManager.getInstance().cloneOrderProduct(mOrderProduct);
        }
        mBrowseRecipe = new ExtendedRecipe(mOrderProduct.getProduct());
        // create a brand new recipe for the orderproduct

        mQuantity = mOrderProduct.getQuantity();
        if (mBrowseRecipe.getNeedsFullDetails() == null || mBrowseRecipe.getNeedsFullDetails()) {
            fetchFullRecipe();
        } else {
            updateUI();
        }

    }

    private void typeFavOrderProduct() {
        // The favourite arrives as a serializable extra. mFavoriteProduct is always set from it,
        // whether or not it has a favourite name.
        mOrderProduct = (OrderProduct) getActivity().getIntent().getSerializableExtra("FAV_ORDER_PRODUCT_DATA");
        mFavoriteProduct = OrderingManager.getInstance().cloneOrderProduct(mOrderProduct);
        switchToMultipleChoiceSelections(mOrderProduct);
        for (OrderProduct orderProduct : mOrderProduct.getIngredients()) {
            switchToMultipleChoiceSelections(orderProduct);
        }
        mBrowseRecipe = new ExtendedRecipe(mOrderProduct.getProduct());
        if (mBrowseRecipe.getNeedsFullDetails() == null || mBrowseRecipe.getNeedsFullDetails()) {
            // initializeRecipe only delegates to fetchFullRecipe, so this path ends in updateUI
            // like the others.
            initializeRecipe();
        } else {
            updateUI();
        }
    }

    public void initializeRecipe() {
        // Gets the full recipe data
        fetchFullRecipe();
    }

    public void initializeView(View view) {
        // The back arrow lives in the activity layout, so it is found through mActivity; onClick
        // finishes the activity for it.
        mActivity.findViewById(R.id.slide_back).setOnClickListener(this);
        mcDScrollView = (McDScrollView) view.findViewById(R.id.product_details_scroll);
        mChoiceViewsHolder = view.findViewById(R.id.choice_view_container);
        mFavorLayout = view.findViewById(R.id.customizable_flavor);
        mPdpLayout = view.findViewById(R.id.pdp_layout);
        mCustomizableAttributeList = view.findViewById(R.id.pdp_customization_list);
        mProductTopLayout = view.findViewById(R.id.product_details_top_view);
        LinearLayout addToBasketLayout = view.findViewById(R.id.product_detail_button_layout);
        // Stays hidden until updateDimAndCustomizationUI shows it once data is ready.
        mPdpLayout.setVisibility(View.GONE);

        // When the helper returns a disclaimer view, it is inserted at index 0 so it sits before
        // the basket button views.
        View taxDisclaimerView = OrderHelper.getTaxDisclaimerView(addToBasketLayout);
        if (taxDisclaimerView != null) {
            addToBasketLayout.addView(taxDisclaimerView, 0);
        }

        mBasket = view.findViewById(R.id.shopping_basket);
        mMinusLayout = view.findViewById(R.id.minus_layout);
        mPlusLayout = view.findViewById(R.id.plus_layout);
        mMinus = view.findViewById(R.id.product_minus);
        // Dimmed at first, matching the starting quantity of 1. The activity's setMinus and
        // setPlus update it after that.
        mMinus.setAlpha(0.4f);


        mProductDetails = view.findViewById(R.id.product_customization_details);
        mCustomizationGroup = view.findViewById(R.id.simple_customization_group);
        mResetDefault = view.findViewById(R.id.reset_default);


        mSimpleCustomizeGroup = view.findViewById(R.id.layout_list_extras_ingredients);
        mSimpleRecyclerView = view.findViewById(R.id.simple_customization_list);
        mSimpleReset = view.findViewById(R.id.simple_customization_reset);

        mDimensionLayout = view.findViewById(R.id.layout_dimension);
        mDimensionGroup = view.findViewById(R.id.dimension_group);
        mSubTotal = view.findViewById(R.id.shopping_cart_subtotal);
        mTotal = view.findViewById(R.id.shopping_cart_total);
        mcQuantity = view.findViewById(R.id.shopping_cart_quantity);
        danjiaLl = view.findViewById(R.id.ll_danjia);
        mName = view.findViewById(R.id.product_name);
        mEnName = view.findViewById(R.id.en_name);
        mDesc = view.findViewById(R.id.product_description);
        mCollection = view.findViewById(R.id.collection);
        mLike = view.findViewById(R.id.like);
        mProductImage = view.findViewById(R.id.product_image);
        mProductDetailLook = view.findViewById(R.id.product_details_look);
        mProductDetailInfo = view.findViewById(R.id.product_detail_info);
        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        // Must follow the assignments of mRefreshLayout and mcDScrollView, since the refresh
        // layout is dereferenced without a null check.
        onScrollChanged();

        mDimensionAdapter = new DimensionAdapter();
        // Three columns per row. showDimensionAndCustomization keeps at most three sizes, so they
        // fit on one row.
        mDimensionGroup.setNumColumns(3);
        mDimensionGroup.setAdapter(mDimensionAdapter);

        mResetDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Position 0 is the option labelled default in every CustomizationAdapter.
                // setIndex triggers a rebind, and binding the selected cell writes it through
                // setCustomization.
                if (!ListUtils.isEmpty(customizationAdapters)) {
                    for (CustomizationAdapter adapter : customizationAdapters) {
                        adapter.setIndex(0);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mLike.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // likeOrUnlike returns at once for signed-out users, so the tap has no effect for
                // them.
                likeOrUnlike();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // In edit mode the danjiaLl row is hidden.
        if (mIsEditMode) {
            danjiaLl.setVisibility(View.GONE);
        } else {
            danjiaLl.setVisibility(View.VISIBLE);
        }

        mMinusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Quantity buttons do nothing in edit mode; mActivity.setQuantityUI below sets the
                // shown quantity instead.
                if (!mIsEditMode) {
                    mActivity.setMinus(mMinusLayout, mMinus);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mPlusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (!mIsEditMode) {
                    mActivity.setPlus(mMinusLayout, mMinus);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Edit mode relabels the same basket button. Its click still goes through doAddToCart,
        // which branches on mIsEditMode.
        if (mIsEditMode) {
            mActivity.setQuantityUI();
            McDTextView addToOrder = view.findViewById(R.id.shopping_basket);
            addToOrder.setText(R.string.product_detail_save_changes);
        }
    }

    /**
     * Pull-to-refresh may start only at the top: every scroll change enables the refresh layout
     * when scrollY is 0 and disables it otherwise. A refresh stops the spinner immediately and
     * reloads counters through fetchMonthSales, which updates the like text when data arrives.
     */
    protected void onScrollChanged() {
        if (mcDScrollView != null) {
            mcDScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    if (mRefreshLayout != null) {
                        mRefreshLayout.setEnabled(mcDScrollView.getScrollY() == 0);
                    }
                }
            });
        }
        //下拉刷新
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mRefreshLayout.setRefreshing(false);
                fetchMonthSales();
            }
        });
    }

    private void initializeListeners() {
        // The cast assumes the host extends the base activity that provides the toolbar back
        // button.
        McDBaseActivity activity = (McDBaseActivity) getActivity();
        activity.showToolBarBackBtn();
    }

    /**
     * Sends productCodes as it stands when the posted runnable runs, so callers fill it first, as
     * showDimensionAndCustomization does. The answer is moved to the main looper before the maps
     * are touched.
     */
    protected void fetchMonthSales() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                OrderingModule orderingModule = (OrderingModule) ModuleManager.getModule("Ordering");
                orderingModule.getCounters(productCodes, new AsyncListener<Map<String, ArrayList<Double>>>() {
                    @Override
                    public void onResponse(Map<String, ArrayList<Double>> counters, AsyncToken token, AsyncException exception) {
                        //  Start on main thread
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Only entries whose list has exactly two values are used: index 0
                                // goes, formatted, into mProductMonthSales and index 1 into
                                // mProductLikes. Example: [1234.0, 56.0] under code "100" stores a
                                // formatted 1234 as sales and 56 as likes for "100". A null or
                                // empty map changes nothing, not even the like text.
                                if (counters != null && counters.size() > 0) {
                                    Set<Map.Entry<String, ArrayList<Double>>> entries = counters.entrySet();
                                    for (Map.Entry<String, ArrayList<Double>> entry : entries) {
                                        ArrayList<Double> list = entry.getValue();
                                        if (!ListUtils.isEmpty(list) && list.size() == 2) {
                                            String value = PriceUtil.decimalFormat(list.get(0));
                                            String like = PriceUtil.decimalFormat(list.get(1));
                                            mProductMonthSales.put(entry.getKey(), PriceUtil.numberFormat(value));
                                            mProductLikes.put(entry.getKey(), PriceUtil.numberFormat(like));
                                        }
                                    }
                                    //保证手动刷新也能看到当前orderProduct的销量和点赞数信息
                                    Handler handler = new Handler(Looper.getMainLooper());
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Posted once more, so the like text is refreshed in a
                                            // later main-thread message after both maps are
                                            // filled.
                                            fetchLikesAndMonthSales();
                                        }
                                    });
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * True only when the user is signed in and some code in productCodes is in mLikesProducts.
     * With several sizes shown, one liked size makes the whole group count as liked.
     */
    protected boolean isLiked() {
        if (!AccountHelper.isUserLoggedIn()) {
            return false;
        }

        if (!ListUtils.isEmpty(mLikesProducts) && !ListUtils.isEmpty(productCodes)) {
            for (String like : mLikesProducts) {
                for (String code : productCodes) {
                    if (like.equals(code)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Sends a like when isLiked() is false and an unlike when it is true, for all of productCodes
     * in one request. Signed-out users get neither request nor spinner.
     */
    protected void likeOrUnlike() {
        if (!AccountHelper.isUserLoggedIn()) {
            return;
        }

        AppDialogUtils.startActivityIndicator(getActivity(), R.string.loading);

        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                OrderingModule module = (OrderingModule) ModuleManager.getModule("Ordering");
                CustomerModule customerModule = (CustomerModule) ModuleManager.getModule("Customer");
                CustomerProfile profile = customerModule.getCurrentProfile();
                module.likeOrUnLike(!isLiked(), profile.getUserName(), productCodes, new AsyncListener<List<MWLikeOrUnlike>>() {
                    @Override
                    public void onResponse(final List<MWLikeOrUnlike> likeOrUnLikes, AsyncToken token, AsyncException exception) {
                        AppDialogUtils.stopAllActivityIndicators();
                        // On failure the spinner stops, but no state, profile or view changes.
                        if (exception == null) {

                            if (!ListUtils.isEmpty(likeOrUnLikes)) {
                                // The count map is rebuilt only from the response, so counts for
                                // codes missing from it vanish until the next fetchMonthSales.
                                mProductLikes.clear();
                                for (MWLikeOrUnlike likeOrUnlike : likeOrUnLikes) {
                                    if (likeOrUnlike.isLiked()) {
                                        mLikesProducts.add(likeOrUnlike.getProductCode());
                                    } else {
                                        mLikesProducts.remove(likeOrUnlike.getProductCode());
                                    }

                                    // Only the entry matching the current product code sets the
                                    // isLiked field that picks the icon below.
                                    if (likeOrUnlike.getProductCode().equals(mOrderProduct.getProductCode())) {
                                        OrderProductDetailsFragment.this.isLiked = likeOrUnlike.isLiked();
                                    }
                                    mProductLikes.put(likeOrUnlike.getProductCode(), likeOrUnlike.getLikes());
                                }

                                // The edited liked-code set is stored back into the current
                                // profile through the customer module.
                                CustomerProfile profile = mCustomerModule.getCurrentProfile();
                                profile.setAccountLikes(mLikesProducts);
                                mCustomerModule.updateCurrentProfile(profile);
                            }

                            //  Start on main thread
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs on the main looper. The icon follows the isLiked field,
                                    // not the isLiked() method.
                                    int resId = isLiked ? R.drawable.icon_like_active : R.drawable.icon_like;
                                    mLike.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
                                    fetchLikesAndMonthSales();
                                }
                            });
                        }
                    }
                });
            }
        });
    }


    /**
     * Shows the like count stored for the current product code, only while the activity is alive
     * and some counts exist. A count longer than four characters is first passed through
     * PriceUtil.filter: a six-character count is filtered, a three-character one is shown as is. A
     * missing or empty count leaves the old text.
     */
    protected void fetchLikesAndMonthSales() {
        if (isActivityAlive() && mProductLikes.size() > 0) {
            mCurrentLikes = mProductLikes.get(mOrderProduct.getProductCode());

            if (!TextUtils.isEmpty(mCurrentLikes)) {
                if (mCurrentLikes.length() > 4) {
                    mCurrentLikes = PriceUtil.filter(mCurrentLikes);
                }

                mLike.setText(mCurrentLikes);
            }
        }
    }

    /**
     * Gets the full recipe data
     */
    public void fetchFullRecipe() {
        // The indicator started here is stopped in updateUI, which the callback reaches through
        // fetchFullRecipeExtended.
        AppDialogUtils.startActivityIndicator(getActivity(), R.string.loading);
        RepositoryHelper.getRepositoryHelper().fetchFullRecipe(mBrowseRecipe, new AsyncListener<Product>() {
            @Override
            public void onResponse(Product productTemp, AsyncToken asyncToken, AsyncException exception) {
                if (isActivityAlive()) {
                    if (exception == null && productTemp != null) {
                        // The fetched product keeps the dimension-in-details flag of the recipe it
                        // replaces; that flag later decides whether the size grid appears. On
                        // error or a null product the old recipe stays, and the flow still
                        // continues to fetchFullRecipeExtended.
                        productTemp.setDimensionInProductDetails(mBrowseRecipe.isDimensionInProductDetails());
                        mBrowseRecipe = new ExtendedRecipe(productTemp);
                        mBrowseRecipe.setNeedsFullDetails(false);
                    }
                    fetchFullRecipeExtended();
                }
            }
        });
    }

    private void fetchFullRecipeExtended() {
        // A fresh list-page product with no size change is built from the recipe at mQuantity.
        // Otherwise the previous mOrderProduct is cloned, and its quantity, choices,
        // customizations and favourite id and name are carried onto the product built from the new
        // recipe.
        if (isFromPlp && !isSizeChanged) {
            mOrderProduct = OrderProduct.createProduct(mBrowseRecipe, mQuantity);
        } else {
            OrderProduct sourceOrderProduct = OrderingManager.getInstance().cloneOrderProduct(mOrderProduct);
            mOrderProduct = OrderProduct.createProduct(mBrowseRecipe, sourceOrderProduct.getQuantity());
            mOrderProduct.setRealChoices(sourceOrderProduct.getRealChoices());
            mOrderProduct.setCustomizations(sourceOrderProduct.getCustomizations());
            mOrderProduct.setFavoriteId(sourceOrderProduct.getFavoriteId());
            mOrderProduct.setFavoriteName(sourceOrderProduct.getFavoriteName());
            // When the base class set mSetFavorite and a favourite snapshot exists, the snapshot
            // is retaken from the rebuilt product and the request is cleared.
            if (mFavoriteProduct != null && mSetFavorite) {
                mSetFavorite = false;
                mFavoriteProduct = OrderingManager.getInstance().cloneOrderProduct(mOrderProduct);
            }
        }
        // The size-change flag is consumed here, so the next fetch starts from the default case
        // again.
        isSizeChanged = false;
        mActivity.onSelectionMade(mOrderProduct);

        updateUI();
    }

    public void updateUI() {
        mSelectedChoiceArray = new SparseBooleanArray();
        // Must be computed before setupOrderProduct, which calls showHideCustomization and relies
        // on this value.
        mShowCustomization = ProductHelper.shouldShowCustomizationOnPdp(mOrderProduct.getProduct());
        setupOrderProduct();
        setMealImageAndHeader(mOrderProduct);
        collection();
        showHideCustomization();
        updateDimAndCustomizationUI();
        // Stops the indicator started by fetchFullRecipe, now that the product is rendered.
        AppDialogUtils.stopAllActivityIndicators();
        setPrice();
        // The activity is told which order product the basket button works with.
        mActivity.setBasketProduct(mOrderProduct);
    }

    protected void setMealImageAndHeader(OrderProduct orderProduct) {
        // The description hides when product information is empty. Name and English name are set
        // only for a non-null product.
        setProductImage(orderProduct);
        Product product = orderProduct.getProduct();
        if (product != null) {
            String info = product.getProductInformation();
            if (!TextUtils.isEmpty(info)) {
                mDesc.setVisibility(View.VISIBLE);
                mDesc.setText(info);
            } else {
                mDesc.setVisibility(View.GONE);
            }
            mName.setText(product.getName());
            mEnName.setText(product.getEnglishName());

        }

    }

    protected void setProductImage(OrderProduct orderProduct) {
        ViewGroup.LayoutParams params = mProductImage.getLayoutParams();
        // The image is made square, 10/12 of the screen width less 135 dp. Example: a 1080 px
        // screen at density 3 gives 1080 - 405 = 675, and 675 * 10 / 12 = 562 with integer
        // division.
        int width = AppCoreUtils.getScreenWidth() - AppCoreUtils.dPToPixels(135);
        params.height = params.width = width * 10 / 12;
        mProductImage.setLayoutParams(params);

        // The carousel image wins over the plain image URL. With neither, the view keeps whatever
        // it showed.
        if (orderProduct.getProduct().getCarouselImage() != null) {
            setProductImage(mProductImage, orderProduct.getProduct().getCarouselImage().getUrl());
        } else if (orderProduct.getProduct().getImageUrl() != null) {
            setProductImage(mProductImage, orderProduct.getProduct().getImageUrl());
        }

    }

    /**
     * Wires the favourite button and the details toggle. It runs on every updateUI, replacing the
     * earlier listeners.
     */
    protected void collection() {
        //收藏
        mCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                addOrRemoveFavorite(mCollection);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mProductDetailLook.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Each tap flips isExpand and switches both the arrow icon and the info view,
                // keeping them in step.
                isExpand = !isExpand;
                if (isExpand) {
                    mProductDetailLook.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_show_more_up, 0);
                    mProductDetailInfo.setVisibility(View.VISIBLE);
                } else {
                    mProductDetailLook.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_show_more, 0);
                    mProductDetailInfo.setVisibility(View.GONE);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Shows a unit price and a line total. The unit price is the order product's total for the
     * current price type divided by its quantity, with 0 treated as 1 to avoid dividing by zero.
     * The total uses the number typed in mcQuantity, rounded to four decimals. Example: total 30.0
     * at quantity 2 gives 15.0; with mcQuantity showing 3 the total is 45.0. mcQuantity must hold
     * an integer, or parseInt throws.
     */
    private void setPrice() {
        int quantity = mOrderProduct.getQuantity();
        quantity = quantity == 0 ? 1 : quantity;
        double price = PriceUtil.format(mOrderProduct.getTotalPrice(OrderHelper.getOrderPriceType()) / quantity);
        String subTotal = PriceUtil.numberFormat(String.valueOf(price));
        mSubTotal.setText(subTotal);
        String total = PriceUtil.numberFormat(String.valueOf(Math.round(price * Integer.parseInt(mcQuantity.getText().toString()) * 10000.0) / 10000.0));
        mTotal.setText(total);
    }

    protected void updateDimAndCustomizationUI() {
        // Update title
        if (mOrderProduct.getProduct().getLongName().contains("\n")) {
            // Only the first line of a multi-line long name becomes the toolbar title: "A\nB"
            // shows "A".
            String[] buffer = mOrderProduct.getProduct().getLongName().split("\n");
            String titleFinal = buffer[0];
            mActivity.showToolBarTitle(titleFinal);
        } else {
            mActivity.showToolBarTitle(mOrderProduct.getProduct().getLongName());
        }
        // The detail layout becomes visible only here, after data is ready.
        mPdpLayout.setVisibility(View.VISIBLE);

        if (!AppCoreUtils.isEmpty(mOrderProduct.getFavoriteName())) {
            showThisRecipeAsFavorite();
            showHideHtmlCross(true);
        }

        showHideHtmlCross(true);
        // Reads the price type from the current order at tap time, logs the jrgwc event with
        // display name, total price and quantity text, then hands off to doAddToCart.
        mBasket.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Order.PriceType priceType = OrderingManager.getInstance().getCurrentOrder().getPriceType();
                HashMap<String, Object> map = new HashMap<>();
                map.put("EVENT_NAME", "jrgwc");
                map.put("spmc", mOrderProduct.getDisplayName());
                map.put("jine", mOrderProduct.getTotalPrice(priceType));
                map.put("ssl", mcQuantity.getText().toString());
                AnalyticsArgs args = new AnalyticsArgs.ArgBuilder().setJice(map).build();
                Analytics.track(AnalyticType.Event, args);
                doAddToCart();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }


    /**
     * Sums quantities over every product in the current order to enforce a limit of 99. Below 99,
     * edit mode with a quantity of 2 or more opens showEditAlertDialog, and edit mode with 1 calls
     * mActivity.replace. Outside edit mode, a basket-opened screen stores the new quantity and
     * closes, and any other screen passes the quantity text to mActivity.setBasket. At or above
     * the limit, only a total of exactly 99 in edit mode proceeds; everything else just closes.
     * Example: a total of 98 adds normally, while 100 closes the screen.
     */
    protected void doAddToCart() {
        LocalDataManager localDataManager = LocalDataManager.getSharedInstance();
        // The flag is stored before any branch, so it is set even when nothing is added.
        localDataManager.set("ADDON_IN_PRODUCT_DETAIL_CLICKED", true);

        totalQuantity = 0;
        mcartOrderProducts = (List) OrderingManager.getInstance().getCurrentOrder().getProducts();
        for (OrderProduct orderProduct : mcartOrderProducts) {
            totalQuantity += orderProduct.getQuantity();
        }

        if (totalQuantity < 99) {
            String quantity = mcQuantity.getText().toString();
            if (mIsEditMode) {
                if (Integer.valueOf(quantity) >= 2) {
                    showEditAlertDialog(Integer.valueOf(quantity));
                } else {
                    mActivity.replace(mOrderProduct);
                }
            } else {
                if (isFromBasket) {
                    mOrderProduct.setQuantity(Integer.valueOf(quantity));
                    // Customizable non-meal products close with the top animation, others
                    // normally; the same rule repeats in the over-limit branch.
                    if (ProductHelper.isNotMealAndCustomizable(mOrderProduct.getProduct())) {
                        mActivity.animTopFinish();
                    } else {
                        mActivity.finish();
                    }
                } else {
                    mActivity.setBasket(quantity);
                }
            }
        } else {
            if (totalQuantity == 99 && mIsEditMode) {
                String quantity = mcQuantity.getText().toString();
                if (Integer.valueOf(quantity) >= 2) {
                    showEditAlertDialog(Integer.valueOf(quantity));
                } else {
                    mActivity.replace(mOrderProduct);
                }
            } else {
                if (ProductHelper.isNotMealAndCustomizable(mOrderProduct.getProduct())) {
                    mActivity.animTopFinish();
                } else {
                    mActivity.finish();
                }
            }
        }

    }

    /**
     * Asks how a quantity of 2 or more should be saved: cancel calls splitAndReplace, continue
     * calls replace, and the close button only dismisses. The message is the resource text
     * followed by the quantity and a fixed suffix.
     */
    private void showEditAlertDialog(final int currentQuantity) {
        // setup the alert builder

        dialog = new AlertDialog.Builder(mActivity).create();
        final View view = View.inflate(mActivity, R.layout.dialog_show_edit_alert, null);
        dialog.setView(view);
        dialog.setCancelable(true);
        // A colour drawable of 0 makes the window background transparent, so only the inflated
        // layout is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        McDTextView cancel = (McDTextView) view.findViewById(R.id.mcd_cancle);
        McDTextView ok = (McDTextView) view.findViewById(R.id.mcd_continue);
        McDTextView messageSecond = (McDTextView) view.findViewById(R.id.mcdtv_text2);
        McDTextView message = (McDTextView) view.findViewById(R.id.mcdtv_text);
        String result = getString(R.string.save_changes_dialog_message_second) + currentQuantity + "份，";
        message.setText(result);

        View backBtn = view.findViewById(R.id.close_btn);
        if (backBtn != null) {
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }

        // Cancel and continue get their listeners after show. Both use the dialog field, which
        // each call to this method overwrites.
        dialog.show();
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                mActivity.splitAndReplace(mOrderProduct);
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                mActivity.replace(mOrderProduct);
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

    }


    /**
     * Non-meal products show the flavour layout and hide the choice holder and ingredient list.
     * Meals get one row per meal item in mProductTopLayout, which is cleared first so repeated
     * calls don't stack rows.
     */
    public void addIngredientsView() {
        if (isActivityAlive()) {
            mFavorLayout.setVisibility(View.GONE);
            mChoiceViewsHolder.setVisibility(View.VISIBLE);

            mProductTopLayout.removeAllViews();
            boolean isMeal = mOrderProduct.isMeal();
            boolean first = true;
            if (!isMeal) {
                mFavorLayout.setVisibility(View.VISIBLE);
                mChoiceViewsHolder.setVisibility(View.GONE);
                mCustomizableAttributeList.setVisibility(View.GONE);

                mChoiceViewsHolder.setVisibility(View.GONE);
            } else {
                //添加套餐里每个单品的布局
                List<OrderProduct> list = mOrderProduct.getIngredients();
                for (OrderProduct orderProduct : list) {
                    // Only the first row is given a visible heading.
                    addRecipeView(orderProduct, first, isMeal);
                    first = false;
                }
            }
        }
    }

    /**
     * For a meal item with neither extras nor ingredients, the row is never added. Otherwise the
     * row gets a customize button, the current customization summary, the item name and image.
     */
    private void addRecipeView(final OrderProduct orderProduct, boolean first, boolean isMeal) {

        View recipeView = mInflater.inflate(R.layout.product_detail_top_view2, mProductTopLayout, false);
        McDTextView heading = recipeView.findViewById(R.id.editable_hint);
        McDTextView productCustomization = recipeView.findViewById(R.id.product_customization);
        ImageView img = recipeView.findViewById(R.id.product_image);

        if (mOrderProduct.isMeal()) {
            Product product = orderProduct.getProduct();
            if (product == null || (!hasExtras(product) && !hasIngredient(product))) {
                productCustomization.setVisibility(View.GONE);
                return;
            } else {
                heading.setVisibility(View.VISIBLE);
            }
            View customizeBtn = recipeView.findViewById(R.id.product_detail_customize_btn);
            customizeBtn.setVisibility(View.VISIBLE);
            customizeBtn.setOnClickListener(new View.OnClickListener() {
                // Time of the last accepted tap on this button; taps within one second of it are
                // dropped.
                private long lastClickTime;

                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // ignore repeated clicks within one second
                    if (System.currentTimeMillis() - lastClickTime > 1000L) {
                        lastClickTime = System.currentTimeMillis();
                        SimpleCustomizationFragment simpleCustomizationFragment = new SimpleCustomizationFragment();
                        Bundle passData = new Bundle();
                        // The meal item is handed over by index through DataPassUtils instead of
                        // inside the bundle. The child fragment gets that index under
                        // ORDER_PRODUCT with IS_FROM_MEAL set to true.
                        int dataIndex = DataPassUtils.getInstance().putData(orderProduct);

                        passData.putInt("ORDER_PRODUCT", dataIndex);
                        passData.putBoolean("IS_FROM_MEAL", true);
                        simpleCustomizationFragment.setArguments(passData);
                        // Added over this fragment with slide animations for enter, exit, pop
                        // enter and pop exit.
                        mActivity.addFragment(simpleCustomizationFragment, OrderProductDetailsFragment.this, null, R.anim.slide_in_bottom, R.anim.slide_out_top, R.anim.slide_in_top, R.anim.slide_out_bottom);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            String customizationInfo = ProductHelper.getCustomizationString(orderProduct);
            if (!TextUtils.isEmpty(customizationInfo)) {
                productCustomization.setVisibility(View.VISIBLE);
                productCustomization.setText(customizationInfo);
            } else {
                productCustomization.setVisibility(View.GONE);
            }

            McDTextView customizations = recipeView.findViewById(R.id.product_detail_customizations);
            customizations.setText(product.getName());
            customizations.setVisibility(View.VISIBLE);
        }
        // Image choice mirrors setProductImage(OrderProduct): carousel first, then plain URL.
        if (orderProduct.getProduct().getCarouselImage() != null) {
            setProductImage(img, orderProduct.getProduct().getCarouselImage().getUrl());
        } else if (orderProduct.getProduct().getImageUrl() != null) {
            setProductImage(img, orderProduct.getProduct().getImageUrl());
        }
        int headingVisibility = first ? View.VISIBLE : View.GONE;
        heading.setVisibility(headingVisibility);
        mProductTopLayout.addView(recipeView);

    }

    /**
     * No-op in this class; showCustomization calls it for meals.
     */
    protected void addMealChoices() {

    }

    /**
     * Does nothing for signed-out users or without a recipe. The recipe becomes a one-unit order
     * product, and isCollection decides between removing and adding.
     */
    protected void addOrRemoveFavorite(McDTextView collection) {
        if (!AccountHelper.isUserLoggedIn() || mBrowseRecipe == null) {
            return;
        }

        OrderProduct orderProduct = OrderProduct.createProduct(mBrowseRecipe, 1);

        if (isCollection) {
            removeProductAsFavorite(orderProduct, collection);
        } else {
            addProductAsFavorite(orderProduct, collection);
        }
    }

    private void removeProductAsFavorite(final OrderProduct orderProduct, final McDTextView collection) {
        // Runs only with a network and a live activity; otherwise the tap is ignored without a
        // message.
        if (isNetworkAvailable() && isActivityAlive()) {
            List<CustomerOrderProduct> orderProductList;
            // With sizes shown, the favourite entry of each size's product is looked up and all
            // are removed in one call. Without sizes, only the current recipe's entry is removed.
            if (!ListUtils.isEmpty(filterDimensions)) {
                orderProductList = new ArrayList<>();
                for (ProductDimension dimension : filterDimensions) {
                    OrderProduct op = OrderProduct.createProduct(dimension.getProduct(), 1);
                    CustomerOrderProduct product = mCustomerModule.getCurrentProfile().getFavoriteOrderProduct(op);
                    orderProductList.add(product);
                }
            } else {
                CustomerOrderProduct product = mCustomerModule.getCurrentProfile().getFavoriteOrderProduct(orderProduct);
                orderProductList = Collections.singletonList(product);
            }

            AppDialogUtils.startActivityIndicator(mActivity, "loading...");
            mCustomerModule.deleteFavoriteProducts(mCustomerModule.getCurrentProfile(), orderProductList, new AsyncListener<Boolean>() {
                @Override
                public void onResponse(Boolean isFavoriteRemoved, AsyncToken asyncToken, AsyncException exception) {
                    AppDialogUtils.stopAllActivityIndicators();
                    // isCollection becomes the opposite of the removed result only when there is
                    // no exception; on error it keeps its value. The refresh notification is
                    // posted either way.
                    if (exception == null) {
                        isCollection = !isFavoriteRemoved;
                    }
                    NotificationCenter.getSharedInstance().postNotification("FAVORITE_REFRESH");
                    if (isActivityAlive()) {
                        // Boolean.TRUE.equals copes with a null result without unboxing.
                        if (Boolean.TRUE.equals(isFavoriteRemoved)) {
                            ToastUtil.showToastInUiThread(mActivity, mActivity.getString(R.string.cancel_collect));
                        }
                        collection.setCompoundDrawablesWithIntrinsicBounds(0, isCollection ? R.drawable.icon_star_active : R.drawable.icon_star, 0, 0);
                        collection.setText(isCollection ? mAppContext.getString(R.string.collected) : mAppContext.getString(R.string.collection));
                    }
                }
            });
        }
    }

    protected void addProductAsFavorite(OrderProduct orderProduct, final McDTextView collection) {
        if (isNetworkAvailable() && isActivityAlive()) {
            List<OrderProduct> orderProductList;
            // Mirrors removal: each shown size becomes a one-unit order product, or the single
            // product is used. The recipe's long name is passed with them.
            if (!ListUtils.isEmpty(filterDimensions)) {
                orderProductList = new ArrayList<>();
                for (ProductDimension dimension : filterDimensions) {
                    OrderProduct op = OrderProduct.createProduct(dimension.getProduct(), 1);
                    orderProductList.add(op);
                }
            } else {
                orderProductList = Collections.singletonList(orderProduct);
            }

            AppDialogUtils.startActivityIndicator(mActivity, "loading...");
            mCustomerModule.addFavoriteProducts(mCustomerModule.getCurrentProfile(), orderProductList, orderProduct.getProduct().getLongName(), true, new AsyncListener<Boolean>() {
                @Override
                public void onResponse(Boolean isFavoriteAdded, AsyncToken asyncToken, AsyncException exception) {
                    AppDialogUtils.stopAllActivityIndicators();
                    // Any exception counts as not added, so the star shows unfilled after an
                    // error.
                    if (exception == null) {
                        isCollection = isFavoriteAdded;
                    } else {
                        isCollection = false;
                    }
                    NotificationCenter.getSharedInstance().postNotification("FAVORITE_REFRESH");

                    if (isActivityAlive()) {
                        if (isCollection) {
                            ToastUtil.showToastInUiThread(mActivity, mActivity.getString(R.string.collect_success));
                        }
                        collection.setCompoundDrawablesWithIntrinsicBounds(0, isCollection ? R.drawable.icon_star_active : R.drawable.icon_star, 0, 0);
                        collection.setText(isCollection ? mAppContext.getString(R.string.collected) : mAppContext.getString(R.string.collection));
                    }
                }
            });
        }
    }



    /**
     * When the activity's temp product is the same product, by external id, mOrderProduct is
     * rebuilt from it with its favourite name, so the activity's copy wins. When there is no temp
     * product or the ids differ, a clone of the current product is stored as the temp product
     * instead. Customization and size views are refreshed afterwards in both cases.
     */
    public void setupOrderProduct() {

        if (mOrderProduct != null && mOrderProduct.getProduct() != null && mOrderProduct.getProduct().getExternalId() != null && mActivity.getTempOrderProduct() != null && mActivity.getTempOrderProduct().getProduct() != null && mActivity.getTempOrderProduct().getProduct().getExternalId() != null && mOrderProduct.getProduct().getExternalId().equals(mActivity.getTempOrderProduct().getProduct().getExternalId())) {
            mOrderProduct = new OrderProduct(mActivity.getTempOrderProduct());
            mOrderProduct.setFavoriteName(mActivity.getTempOrderProduct().getFavoriteName());
        } else if (mActivity.getTempOrderProduct() == null || mActivity.getTempOrderProduct().getProduct() == null || (mOrderProduct.getProduct() != null && !mOrderProduct.getProduct().getExternalId().equals(mActivity.getTempOrderProduct().getProduct().getExternalId()))) {
            mActivity.setTempOrderProduct(OrderingManager.getInstance().cloneOrderProduct(mOrderProduct));
        }

        displayCustomizationLink = checkDisplayCustomizationFlag();
        showHideCustomization();
        showDimensionAndCustomization();
    }

    private void showHideCustomization() {
        // Visibility follows mShowCustomization as computed in updateUI; when shown, the list is
        // refilled by showCustomizationAsChoices.
        if (mShowCustomization) {
            mCustomizableAttributeList.setVisibility(View.VISIBLE);
            showCustomizationAsChoices();

        } else {
            if (mCustomizableAttributeList != null) {
                mCustomizableAttributeList.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rebuilds filterDimensions and productCodes from scratch, then updates the like icon and
     * starts the counters and size loading. Clearing both lists first keeps repeated calls from
     * piling up entries.
     */
    private void showDimensionAndCustomization() {
        productCodes.clear();
        filterDimensions.clear();

        if (mBrowseRecipe.isDimensionInProductDetails()) {
            List<ProductDimension> dimensions = mOrderProduct.getProduct().getDimensions();
            if (!ListUtils.isEmpty(dimensions)) {
                List<ProductDimension> filterList = filterDimensions(dimensions);
                if (!ListUtils.isEmpty(filterList)) {
                    // Keeps at most the first three filtered sizes, which are the smallest size
                    // codes because filterDimensions sorts ascending. With five candidates,
                    // indexes 0 to 2 are kept and the loop breaks at i == 2.
                    for (int i = 0; i < filterList.size(); i++) {
                        filterDimensions.add(filterList.get(i));
                        //本品只展示三个规格
                        if (i == 2) {
                            break;
                        }
                    }
                }
            }
        }

        // Without shown sizes, the current product code alone drives likes, counters and
        // favourites.
        if (!ListUtils.isEmpty(filterDimensions)) {
            for (ProductDimension dimension : filterDimensions) {
                productCodes.add(String.valueOf(dimension.getProduct().getExternalId()));
            }
        } else {
            productCodes.add(mOrderProduct.getProductCode());
        }

        //设置点赞
        isLiked = isLiked();
        int resId = isLiked ? R.drawable.icon_like_active : R.drawable.icon_like;
        mLike.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
        // fetchMonthSales posts its request, so it reads productCodes after this method has filled
        // it.
        fetchMonthSales();
        fetchDimensionProduct();
    }

    /**
     * With shown sizes, fetches a full recipe per size and collects them in an AsyncCounter sized
     * to the size count; each callback reports one success or error to it. The counter's listener
     * replaces mDimensionProducts only for a non-empty list without exception, then refreshes the
     * grid, and always continues to showCustomization and setCollection. Without sizes the grid is
     * hidden and those two run at once.
     */
    private void fetchDimensionProduct() {
        if (mBrowseRecipe.isDimensionInProductDetails() && !ListUtils.isEmpty(filterDimensions)) {
            mDimensionLayout.setVisibility(View.VISIBLE);

            AsyncCounter<OrderProduct> counter = new AsyncCounter<>(filterDimensions.size(), new AsyncListener<List<OrderProduct>>() {
                public void onResponse(List<OrderProduct> orderProductList, AsyncToken asyncToken, AsyncException exception) {
                    if (exception == null && !ListUtils.isEmpty(orderProductList)) {
                        mDimensionProducts.clear();
                        mDimensionProducts.addAll(orderProductList);
                        mDimensionAdapter.refresh();
                    }

                    showCustomization();
                    setCollection();
                }
            });

            for (ProductDimension dimension : filterDimensions) {
                RepositoryHelper.getRepositoryHelper().fetchFullRecipe(dimension.getProduct(), new AsyncListener<Product>() {
                    public void onResponse(Product product, AsyncToken asyncToken, AsyncException exception) {
                        if (exception == null) {
                            // A null product without an exception is still reported through
                            // counter.error, so every request gives the counter one result.
                            if (product == null) {
                                counter.error(exception);
                            } else {
                                // Each size is built at the current mQuantity.
                                OrderProduct orderProduct = OrderProduct.createProduct(product, mQuantity);
                                counter.success(orderProduct);
                            }
                        } else {
                            counter.error(exception);
                        }
                    }
                });
            }

        } else {
            mDimensionLayout.setVisibility(View.GONE);
            showCustomization();
            setCollection();
        }
    }

    /**
     * A true isCollection is shown as is. A false one is recomputed from mFavoriteItems, or stays
     * false when there are no favourites.
     */
    private void setCollection() {
        if (isActivityAlive()) {
            if (isCollection) {
                mCollection.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_star_active, 0, 0);
                mCollection.setText(mAppContext.getString(R.string.collected));
            } else {
                if (!ListUtils.isEmpty(mFavoriteItems)) {
                    isCollection = fetchCollection();
                } else {
                    isCollection = false;
                }

                mCollection.setCompoundDrawablesWithIntrinsicBounds(0, isCollection ? R.drawable.icon_star_active : R.drawable.icon_star, 0, 0);
                mCollection.setText(isCollection ? mAppContext.getString(R.string.collected) : mAppContext.getString(R.string.collection));
            }
        }
    }

    /**
     * Returns true at the first favourite product whose code matches. With loaded size products,
     * the match is against any of them; otherwise it is against the current product's external id.
     * The result is also stored in isCollection, and a missing product gives false.
     */
    private boolean fetchCollection() {
        if (mOrderProduct.getProduct() != null) {
            for (FavoriteItem favoriteItem : mFavoriteItems) {
                List<CustomerOrderProduct> products = favoriteItem.getProducts();
                if (!ListUtils.isEmpty(products)) {
                    for (CustomerOrderProduct customerOrderProduct : products) {
                        if (!ListUtils.isEmpty(mDimensionProducts)) {
                            for (OrderProduct op : mDimensionProducts) {
                                if (op.getProduct().getExternalId().equals(customerOrderProduct.getProductCode())) {
                                    isCollection = true;
                                    return isCollection;
                                } else {
                                    isCollection = false;
                                }
                            }
                        } else {
                            if (mOrderProduct.getProduct().getExternalId().equals(customerOrderProduct.getProductCode())) {
                                isCollection = true;
                                return isCollection;
                            } else {
                                isCollection = false;
                            }
                        }
                    }
                }
            }
        } else {
            isCollection = false;
        }

        return isCollection;
    }


    /**
     * Sorts the given list in place by ascending size code with a bubble sort, then keeps only
     * sizes offered for the current order type, shown to the customer and not out of stock.
     * Example: size codes 3, 1, 2 become 1, 2, 3 before filtering. The caller's list itself is
     * reordered.
     */
    private List<ProductDimension> filterDimensions(List<ProductDimension> dimensions) {
        int len = dimensions.size();
        //排序
        for (int i = len - 1; i > 0; i--) {
            for (int j = 1; j <= i; j++) {
                if (dimensions.get(j - 1).getSizeCode() > dimensions.get(j).getSizeCode()) { //升序排列
                    //进行数据交换
                    ProductDimension temp = dimensions.get(j - 1);
                    dimensions.set(j - 1, dimensions.get(j));
                    dimensions.set(j, temp);
                }
            }
        }

        // Each filter builds a new list, so from here on dimensions no longer refers to the
        // caller's list, which keeps only the sorted order.
        dimensions = filterPod(dimensions);
        dimensions = filterSize(dimensions);
        dimensions = filterOutageProducts(dimensions);

        return dimensions;
    }

    /**
     * 过滤掉不符合orderType的ProductDimension
     */
    private List<ProductDimension> filterPod(List<ProductDimension> dimensions) {
        OrderingModule orderingModule = (OrderingModule) ModuleManager.getModule("Ordering");
        ArrayList<ProductDimension> filterList = new ArrayList<>();
        // Delivery orders keep sizes whose PODs contain "Delivery"; all other orders keep those
        // containing "Pickup".
        String dataFromCurrentOrderType = OrderingManager.getInstance().getCurrentOrder().isDelivery() ? "Delivery" : "Pickup";
        for (ProductDimension dimension : dimensions) {
            Product product = dimension.getProduct();
            // Each product gets store-specific data before its PODs are read.
            orderingModule.populateProductWithStoreSpecificData(product);

            if (product.getPODs().contains(dataFromCurrentOrderType)) {
                filterList.add(dimension);
            }
        }

        return filterList;
    }

    /**
     * 过滤掉ShowSizeToCustomer为false的ProductDimension
     */
    private List<ProductDimension> filterSize(List<ProductDimension> dimensions) {
        ArrayList<ProductDimension> filterList = new ArrayList<>();

        for (ProductDimension dimension : dimensions) {
            if (dimension.getShowSizeToCustomer()) {
                filterList.add(dimension);
            }
        }

        return filterList;
    }

    /**
     * 过滤掉断货的ProductDimension
     */
    private List<ProductDimension> filterOutageProducts(List<ProductDimension> dimensions) {
        List<String> outageProducts = new ArrayList<>();
        Store store = OrderHelper.getCurrentStore();
        // With no store or no outage list, nothing is removed.
        if (store != null && store.getOutageProducts() != null) {
            outageProducts = store.getOutageProducts();
        }
        List<Integer> outProductTemps = new ArrayList<>();
        for (String code : outageProducts) {
            // Outage codes are parsed to integers to compare with external ids; a non-numeric code
            // makes parseInt throw NumberFormatException.
            int item = Integer.parseInt(code);
            outProductTemps.add(item);
        }

        ArrayList<ProductDimension> filterList = new ArrayList<>();
        for (ProductDimension dimension : dimensions) {
            if (outProductTemps.contains(dimension.getProduct().getExternalId())) {
                continue;
            }

            filterList.add(dimension);
        }

        return filterList;
    }

    /**
     * For non-meal products, picks between two UIs. If any extra or ingredient has an id that
     * getCustomizations maps to options, each such product gets a row with a three-column option
     * grid. Otherwise all extras and ingredients are listed with keep or remove checkboxes. Meals
     * go to addMealChoices.
     */
    private void showCustomization() {
        addIngredientsView();
        if (!mOrderProduct.isMeal()) {
            mProductDetails.setVisibility(View.GONE);
            mSimpleCustomizeGroup.setVisibility(View.GONE);
            List<Product> extras = getExtrasIngredients();

            if (!ListUtils.isEmpty(extras)) {
                int customizationCount = 0;
                for (Product product : extras) {
                    // The six ids counted here are exactly the ones getCustomizations maps to an
                    // array. A product whose id appears twice is counted twice.
                    if (product.getExternalId() == 200002) {
                        customizationCount++;
                    } else if (product.getExternalId() == 100072) {
                        customizationCount++;
                    } else if (product.getExternalId() == 100071) {
                        customizationCount++;
                    } else if (product.getExternalId() == 1891) {
                        customizationCount++;
                    } else if (product.getExternalId() == 100070) {
                        customizationCount++;
                    } else if (product.getExternalId() == 8008) {
                        customizationCount++;
                    }
                }

                if (customizationCount > 0) {
                    mProductDetails.setVisibility(View.VISIBLE);
                    mSimpleCustomizeGroup.setVisibility(View.GONE);
                    // The adapter list is rebuilt on every call; the reset button iterates the
                    // current one.
                    customizationAdapters = new ArrayList<>();
                    mCustomizationGroup.removeAllViews();
                    int index = 0;
                    for (Product product : extras) {
                        if (product != null) {
                            String[] arrays = getCustomizations(product.getExternalId());
                            if (arrays != null) {
                                View view = mInflater.inflate(R.layout.layout_simple_customization_item, mCustomizationGroup, false);
                                McDTextView name = view.findViewById(R.id.product_name);
                                name.setText(product.getName());
                                MGridView gridView = view.findViewById(R.id.product_detail_group);
                                CustomizationAdapter adapter = new CustomizationAdapter(arrays, product);
                                gridView.setNumColumns(3);
                                gridView.setAdapter(adapter);
                                customizationAdapters.add(adapter);
                                mCustomizationGroup.addView(view);
                                // The divider under the last grid row is hidden. index counts only
                                // rows added, so with two grid rows the second one hides its line.
                                if ((customizationCount - 1) == index) {
                                    view.findViewById(R.id.shadow_line).setVisibility(View.INVISIBLE);
                                }
                                index++;
                            }
                        }
                    }

                    // Attaches mCustomizationMap, which setCustomization keeps updating as grid
                    // cells bind.
                    mOrderProduct.setCustomizations(mCustomizationMap);
                } else {
                    mProductDetails.setVisibility(View.GONE);
                    mSimpleCustomizeGroup.setVisibility(View.VISIBLE);
                    // The adapter's constructor replaces mCustomizationMap with the order
                    // product's own map, so the checkboxes show existing removals.
                    final SimpleCustomizeAdapter adapter = new SimpleCustomizeAdapter(getExtrasIngredients());
                    mSimpleRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                    mSimpleRecyclerView.addItemDecoration(new SpacesItemDecoration(30));
                    mSimpleRecyclerView.setAdapter(adapter);

                    mSimpleReset.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            // Reset clears every removal, so all rows rebind as checked.
                            mCustomizationMap.clear();
                            adapter.notifyDataSetChanged();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }
            }
        } else {
            addMealChoices();
        }
    }


    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        // Only the back arrow is handled; clicks on any other view are only tracked.
        if (view.getId() == R.id.slide_back) {
            mActivity.finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Turns a grid position into a quantity through getDimension. A negative result removes the
     * customization; anything else stores a new order product of that quantity under the product
     * id. Example: a generic extra at position 0 gives -1 and is removed, and position 2 gives
     * quantity 1.
     */
    private void setCustomization(Product product, int index) {
        int id = product.getExternalId();
        int data = getDimension(id, index);
        if (data < 0) {
            mCustomizationMap.remove(id);
        } else {
            OrderProduct orderProduct = OrderProduct.createProduct(product, data);
            if (orderProduct != null) {
                mCustomizationMap.put(id, orderProduct);
            }
        }

        mOrderProduct.setCustomizations(mCustomizationMap);
    }

    /**
     * For id 1891, position 0 means quantity 1 and any other position 0. For 8008 the position is
     * the quantity. For every other id the quantity is the position less one, so position 0 yields
     * -1.
     */
    private int getDimension(final int id, final int index) {
        switch (id) {
            case 1891:  //糖分
                return index == 0 ? 1 : 0;

            case 8008:  //浓度
                return index;
        }
        return index - 1;
    }

    /**
     * Unknown ids return null, which makes showCustomization skip the product.
     */
    private String[] getCustomizations(int id) {
        String[] arrays = null;
        switch (id) {
            case 200002:    //冰块
                arrays = mIces;
                break;

            case 100072:    //糖浆
                arrays = mSyrups;
                break;

            case 100071:    //大豆奶油
                arrays = mCreams;
                break;

            case 1891:      //糖分
                arrays = mSugars;
                break;

            case 100070:    //奶精
                arrays = mMileCovers;
                break;

            case 8008:      //浓度
                arrays = mConcentrates;
                break;
            default:
                break;
        }

        return arrays;
    }

    /**
     * Inverse of getDimension, used to preselect a grid cell. Quantity q maps to q + 1 for generic
     * ids and to q for 8008; for 1891 quantity 0 gives position 1 and any other quantity position
     * 0. Without a stored customization the default, position 0, is used. Example: a stored
     * quantity of 1 on a generic extra selects position 2.
     */
    private int getCustomizationsDimension(int id) {
        int index = 0;
        if (mOrderProduct != null) {
            Map<Integer, OrderProduct> customizationMap = mOrderProduct.getCustomizations();
            if (customizationMap != null && customizationMap.size() > 0) {
                OrderProduct orderProduct = customizationMap.get(id);
                if (orderProduct != null) {
                    int quantity = orderProduct.getQuantity();
                    switch (id) {
                        case 1891:  //糖分
                            index = quantity == 0 ? 1 : 0;
                            break;

                        case 8008:  //浓度
                            index = quantity;
                            break;

                        default:
                            index = quantity + 1;
                            break;
                    }
                }
            }
        }
        return index;
    }

    /**
     * Looks up the complete recipe by external id through the repository's synchronous overload.
     * Lists the products of its ingredients, then of its extras; missing lists add nothing, and a
     * null mOrderProduct gives an empty list.
     */
    private List<Product> getExtrasIngredients() {
        ArrayList<Product> list = new ArrayList<>();

        if (mOrderProduct != null) {
            Product product = RepositoryHelper.getRepositoryHelper().fetchFullRecipe(mOrderProduct.getProduct().getExternalId().intValue());

            List<Ingredient> recipeIngredients = product.getIngredients();
            if (recipeIngredients != null) {
                for (Ingredient ingredient : recipeIngredients) {
                    list.add(ingredient.getProduct());
                }
            }

            List<Ingredient> recipeExtras = product.getExtras();
            if (recipeExtras != null) {
                for (Ingredient ingredient : recipeExtras) {
                    list.add(ingredient.getProduct());
                }
            }
        }

        return list;
    }

    private void showCustomizationAsChoices() {
        // Falls back to the browse recipe when there is no order product.
        Product recipe = mOrderProduct == null ? mBrowseRecipe : mOrderProduct.getProduct();
        int numberOfChoices = recipe.getChoices() == null ? 0 : recipe.getChoices().size();
        // Choices and ingredient rows share MAX_CHOICE_DISPLAY. The list is built only when the
        // choices fit in the room the choice holder leaves, and then shows at most the rest.
        // Example: 2 choices and an empty holder give 2 < 5 and up to 3 ingredient rows.
        if ((mCustomizableAttributeList != null) && (numberOfChoices < (MAX_CHOICE_DISPLAY - mChoiceViewsHolder.getChildCount()))) {
            mCustomizableAttributeList.removeAllViews();
            final List<Ingredient> ingredients = ProductHelper.getAllIngredients(recipe);
            OrderProductIngredientAdapter ingredientAdapter =
                    new OrderProductIngredientAdapter(mAppContext,
                            ingredients.subList(0, Math.min((MAX_CHOICE_DISPLAY - numberOfChoices), ingredients.size())),
                            mOrderProduct.getCustomizations());
            mCustomizableAttributeList.setListAdapter(ingredientAdapter);
            mCustomizableAttributeList.setOnItemsUpdateListener(OrderProductDetailsFragment.this);
        }
    }

    /**
     * Copies each ingredient row into the order's customization map by ingredient id: a row with
     * an associated order product is stored, and a row without one is removed. A null map is
     * replaced by a new one. The summary text is refreshed even when mOrderProduct is null.
     */
    @Override
    public void itemsUpdated() {
        OrderProductIngredientAdapter adapter = mCustomizableAttributeList.getListAdapter();
        final List<PDPIngredientViewManager> customizableIngredientList = adapter.getIngredientViewManagers();
        if (mOrderProduct != null) {
            Map<Integer, OrderProduct> customizationMap = mOrderProduct.getCustomizations();
            if (customizationMap == null) {
                customizationMap = new HashMap<>();
            }

            for (PDPIngredientViewManager ingredient : customizableIngredientList) {
                if (ingredient.getAssociatedOrderProduct() != null) {
                    customizationMap.put(ingredient.getIngredient().getProduct().getExternalId(), ingredient.getAssociatedOrderProduct());
                } else {
                    customizationMap.remove(ingredient.getIngredient().getProduct().getExternalId());
                }
            }

            mOrderProduct.setCustomizations(customizationMap);
        }

        setCustomizationText();
    }

    /**
     * Builds one row per distinct choice product among the first five choices; a repeated external
     * id is skipped. Each row shows the current selection or a default and is tagged for click
     * handling. A row where nothing could be selected is recorded in mNoChoiceSelectionItemList.
     */
    public void populateChooseOptionsView() {
        SparseBooleanArray alreadyInitialized = new SparseBooleanArray();
        mNoChoiceSelectionItemList = new ArrayList<>();

        List<Ingredient> ingredients = mOrderProduct.getProduct().getChoices();
        if (ingredients != null) {
            int currentChoiceView = 0;
            for (int currentIngredient = 0; currentIngredient < ingredients.size() && currentIngredient < MAX_CHOICE_DISPLAY; currentIngredient++) {
                final int currentChoice = ingredients.get(currentIngredient).getProduct().getExternalId();
                if (!alreadyInitialized.get(currentChoice)) {
                    alreadyInitialized.put(currentChoice, true);
                    // Reset for each row. The text helpers set it when they find or apply a
                    // selection, and getUnSelectedChoice reads it after the row is added.
                    mIsChoiceSelected = false;
                    String choiceText;
                    View choiceView = mInflater.inflate(R.layout.order_choice_place_holder, mChoiceViewsHolder, false);
                    View backgroundColorView = choiceView.findViewById(R.id.choice_container);
                    McDTextView errorMsg = (McDTextView) choiceView.findViewById(R.id.error_msg);
                    McDTextView mChoiceDescription = (McDTextView) choiceView.findViewById(R.id.choice_tv);

                    // A max quantity of 1 is treated as a single selection, any other value as
                    // multiple.
                    if (ingredients.get(currentIngredient).getMaxQuantity() == 1) {
                        choiceText = getChoiceTextSingleChoice(currentIngredient);
                    } else {
                        choiceText = getChoiceTextMultipleChoice(currentIngredient, currentChoice);
                    }
                    mChoiceDescription.setText(choiceText);

                    setProductDetails();

                    // The row carries the choice product id, and its clickable container the
                    // running row index. onChoiceClick compares that index with
                    // mNoChoiceSelectionItemList.
                    choiceView.setTag(currentChoice);
                    backgroundColorView.setTag(currentChoiceView);
                    final int foundConstant = currentIngredient;
                    backgroundColorView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            onChoiceClick(v, foundConstant);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    mChoiceViewsHolder.addView(choiceView);
                    // Called after addView, so getChildCount() - 1 is this row's index.
                    getUnSelectedChoice(backgroundColorView, errorMsg);
                    currentChoiceView++;
                }
            }
        }
    }

    /**
     * Opens choice selection for the tapped row unless accessibility is on and unselected rows
     * remain. In that case the tapped row still opens if it is the first unselected row. Otherwise
     * that first row is scrolled into view, focused and announced as an error.
     */
    private void onChoiceClick(View v, int foundConstant) {
        final int choiceID = (int) v.getTag();
        if (ListUtils.isEmpty(mNoChoiceSelectionItemList) || !mNoChoiceSelectionItemList.contains(choiceID)
                || !AccessibilityUtil.isAccessibilitySettingsEnabled()) {
            launchChoiceSelectionFragment(foundConstant, -1, new ArrayList<Integer>());
        } else {
            View choiceToFocus = mChoiceViewsHolder.getChildAt(mNoChoiceSelectionItemList.get(0));
            View backgroundView = choiceToFocus.findViewById(R.id.choice_container);
            if ((int) backgroundView.getTag() == choiceID) {
                launchChoiceSelectionFragment(foundConstant, -1, new ArrayList<Integer>());
            } else {
                ScrollView mScrollView = (ScrollView) getView().findViewById(R.id.product_details_scroll);
                scrollViewToTop(mScrollView, choiceToFocus, 10);
                setAccessibilityFocusOnError(backgroundView);
                announceAccessibilityErrorMsg(getString(R.string.error_order_select_choice), "");
            }
        }
    }

    /**
     * Records this row's child index as unselected. Once add-to-order has been tapped, it also
     * shows the error background and message.
     */
    protected void getUnSelectedChoice(View backgroundColorView, View errorMsg) {
        if (!mIsChoiceSelected) {
            mNoChoiceSelectionItemList.add(mChoiceViewsHolder.getChildCount() - 1);
            if (mIsAddToOrderClicked) {
                backgroundColorView.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.input_bg_error));
                errorMsg.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setProductDetails() {
        if (!isAllChoicesSelected) {
            enableDisableAddToOrder();
        }

    }

    private void enableDisableAddToOrder() {
    }

    /**
     * Uses the existing selection's long name when there is one, otherwise applies the default
     * solution. choiceCount indexes both the recipe choices and the real choices, so the two lists
     * must line up.
     */
    private String getChoiceTextSingleChoice(int choiceCount) {
        String choiceText = null;
        Ingredient ingredient = mOrderProduct.getProduct().getChoices().get(choiceCount);
        List<Ingredient> ingredients = OrderingManager.getRecipeIngredients(ingredient.getProduct().getIngredients());
        boolean hasCurrentChoice = mOrderProduct.getRealChoices().get(choiceCount).getSelection() != null;
        if (hasCurrentChoice) {
            choiceText = mOrderProduct.getRealChoices().get(choiceCount).getSelection().getProduct().getLongName();
            mIsChoiceSelected = true;
        } else {
            choiceText = addDefaultSolution(ingredient, ingredients, choiceCount, 1);
        }
        return choiceText;
    }

    /**
     * Gathers every real choice whose product id equals productID into a map from selected product
     * id to quantity, then describes them in recipe ingredient order. Without a current selection
     * at this index, the default is applied at the choice's max quantity.
     */
    private String getChoiceTextMultipleChoice(int choiceCount, int productID) {
        Ingredient ingredient = mOrderProduct.getProduct().getChoices().get(choiceCount);
        int maxAllowed = ingredient.getMaxQuantity();
        String choiceText = null;
        List<Ingredient> ingredients = OrderingManager.getRecipeIngredients(ingredient.getProduct().getIngredients());
        boolean hasCurrentChoice = mOrderProduct.getRealChoices().get(choiceCount).getSelection() != null;

        if (hasCurrentChoice) {
            SparseIntArray selections = new SparseIntArray();
            for (int currentChoice = 0; currentChoice < mOrderProduct.getRealChoices().size(); currentChoice++) {
                Choice ch = mOrderProduct.getRealChoices().get(currentChoice);
                if ((ch.getProduct().getExternalId() == productID) && (ch.getSelection() != null)) {
                    selections.put(ch.getSelection().getProduct().getExternalId(), ch.getSelection().getQuantity());
                }
            }
            choiceText = getIngredientStringForChoice(ingredients, selections);
        } else {
            choiceText = addDefaultSolution(ingredient, ingredients, choiceCount, maxAllowed);
        }
        return choiceText;
    }

    /**
     * SparseIntArray.get returns 0 for a missing id, so unselected ingredients are skipped. A
     * quantity above 1 is put before the name, and each entry ends in a newline that trim removes
     * at the end. Example: quantities 2 and 1 for A and B give "2 A\nB".
     */
    private String getIngredientStringForChoice(List<Ingredient> ingredients, SparseIntArray selections) {
        String choiceDescription = "";
        for (Ingredient ingred : ingredients) {
            int foundIndex = selections.get(ingred.getProduct().getExternalId());
            if (foundIndex != 0) {
                choiceDescription = choiceDescription + ((foundIndex > 1) ?
                        (foundIndex + " " + ingred.getProduct().getLongName() + "\n") : ingred.getProduct().getLongName() + "\n");
                mIsChoiceSelected = true;
            }
        }
        return choiceDescription.trim();
    }

    /**
     * The default solution comes back as a double and is compared with each candidate's external
     * id. A match sets the real choice's selection to that product at maxAllowed and builds text,
     * prefixed by the default quantity when it is above 1, as in "2 name". With several matches
     * the last one wins. No match clears isAllChoicesSelected and falls back to the choice
     * product's long name.
     */
    private String addDefaultSolution(Ingredient ingredient, List<Ingredient> ingredients, int choiceCount, int maxAllowed) {
        double defaultSol = ProductHelper.getDefaultSolutionDouble(ingredient);
        String choiceText = null;
        for (Ingredient ing : ingredients) {
            if (defaultSol == ing.getProduct().getExternalId()) {
                int defaultQty = ingredient.getDefaultQuantity();
                if (defaultQty > 1) {
                    choiceText = ingredient.getDefaultQuantity() + " " + ing.getProduct().getLongName();
                } else {
                    choiceText = ing.getProduct().getLongName();
                }
                mOrderProduct.getRealChoices().get(choiceCount).setSelection(OrderProduct.createProduct(ing.getProduct(), maxAllowed));
            }
        }

        if (choiceText != null) {
            mIsChoiceSelected = true;
        } else {
            isAllChoicesSelected = false;
            choiceText = ingredient.getProduct().getLongName();
        }

        return choiceText;
    }

    /**
     * After sorting by size code, collects the short names of sizes shown to the customer whose
     * product type equals the recipe's, and passes each selected size to setSelectedSizeView.
     */
    private void populateDimensionOptions() {
        List<String> dimensionOptions = new ArrayList<>();
        int productID = mBrowseRecipe.getExternalId();

        List<ProductDimension> dimensions = mBrowseRecipe.getDimensions();
        OrderHelper.sortBySizeCode(dimensions);
        for (ProductDimension productDimension : dimensions) {
            if (productDimension.getShowSizeToCustomer() && (productDimension.getProduct().getProductType() == mBrowseRecipe.getProductType())) {

                dimensionOptions.add(productDimension.getProduct().getShortName());

                if (ProductHelper.getSelectedSizeDimension(productID, productDimension)) {
                    setSelectedSizeView(productDimension.getProduct().getShortName(), dimensionOptions);
                }
            }
        }

        if (dimensionOptions.size() <= 1) {

        }
    }

    private void setSelectedSizeView(String s, List<String> dimensionOptions) {
    }

    private void openQuantitySelection(List<String> dimensionOptions) {

        LayoutInflater inflaterReview = LayoutInflater.from(mAppContext);
        View dialogView = inflaterReview.inflate(R.layout.product_size_dialog, null);
        String[] dimensions = dimensionOptions.toArray(new String[dimensionOptions.size()]);
        final NumberPicker picker;
        picker = (NumberPicker) dialogView.findViewById(R.id.numberPicker);
    }


    /**
     * Sets the picker to values 0 through length - 1 of the array, with wrapping off and the given
     * starting position. When an item gains accessibility focus, its first text is announced
     * through AccessibilityUtil before the event continues.
     */
    private void setSelectSizeProperties(int length, String[] setDisplayedValues, NumberPicker picker) {

        // Specify the maximum value/number of NumberPicker
        picker.setMinValue(0);
        picker.setMaxValue(setDisplayedValues.length - 1);

        // Specify the NumberPicker data source as array elements
        picker.setDisplayedValues(setDisplayedValues);
        picker.setWrapSelectorWheel(false);
        picker.setValue(length);

        picker.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {

                if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {

                    String text = event.getText() == null ? "" : event.getText().get(0).toString();

                    AccessibilityUtil.announceErrorAccessibility(text, 100, 50);

                }
                return super.onRequestSendAccessibilityEvent(host, child, event);
            }
        });

    }


    /**
     * Fetches the recipe for a new size and checks each current customization id against it. An id
     * whose entry is not 1, including a missing id that SparseIntArray reports as 0, is dropped
     * from a copy of the order product and triggers the confirmation dialog. With nothing lost,
     * isSizeChanged is set at once. The spinner is stopped while the activity is alive.
     */
    public void checkForCustomizationLoss(final Product product, final String itemString) {
        AppDialogUtils.startActivityIndicator(mActivity, R.string.common_empty_text);

        RepositoryHelper.getRepositoryHelper().fetchFullRecipe(product, new AsyncListener<Product>() {
            @Override
            public void onResponse(Product recipe, AsyncToken asyncToken, AsyncException exception) {
                if (isActivityAlive()) {
                    OrderProduct orderProduct = new OrderProduct(mOrderProduct);
                    boolean showCustomDialogSize = false;
                    SparseIntArray customizationItems = OrderHelper.getCustomizationItemsIDs(recipe);

                    for (Integer id : mOrderProduct.getCustomizations().keySet()) {
                        int foundIndex = customizationItems.get(id);
                        if (1 != foundIndex) {

                            showCustomDialogSize = true;
                            orderProduct.getCustomizations().remove(id);
                        }

                    }
                    if (showCustomDialogSize) {

                        showConfirmationDialogSizeChange(orderProduct, recipe, itemString);
                    } else {
                        isSizeChanged = true;

                    }
                    AppDialogUtils.stopAllActivityIndicators();
                }
            }
        });
    }

    /**
     * Yes sets isSizeChanged, so the next fetchFullRecipeExtended carries the previous product's
     * settings onto the new recipe. No only hides the dialog.
     */
    public void showConfirmationDialogSizeChange(final OrderProduct orderProduct, final Product recipe, final String itemString) {


        AppDialogUtils.stopAllActivityIndicators();
        AppDialogUtils.showDialog(getActivity(), "", getString(R.string.pdp_confirm_size_change), getString(R.string.common_yes), new DialogInterface.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        isSizeChanged = true;
                        SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
                    }
                }, getString(R.string.common_no),
                new DialogInterface.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        AppDialogUtils.hideAlertDialog();
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                });
    }


    /**
     * Opens the customize fragment for a plain product with data index 0 and the product's maximum
     * extra ingredient quantity, under the CUSTOMIZE_PRODUCT_FRAGMENT tag.
     */
    public void customizeProduct() {


        OrderProductCustomizeFragment orderProductDetailsFragment = new OrderProductCustomizeFragment();

        Bundle argsStartProduct = new Bundle();

        argsStartProduct.putInt("PRODUCT_TYPE", Product.ProductType.Product.integerValue());
        argsStartProduct.putInt("DATA_INDEX", 0);

        argsStartProduct.putInt("max_extra_ingredients", mOrderProduct.getProduct().getMaxExtraIngredientsQuantity());

        orderProductDetailsFragment.setArguments(argsStartProduct);


        AppCoreUtils.navigateToFragmentWithAnimation(mActivity, orderProductDetailsFragment, "CUSTOMIZE_PRODUCT_FRAGMENT");
    }

    /**
     * Prefers product information, then long name. Hides the view when both are empty or the
     * product is null.
     */
    public void setProductNameAndDescription(McDTextView description, Product product) {
        if (product != null) {
            if (!TextUtils.isEmpty(product.getProductInformation())) {
                description.setText(product.getProductInformation());
            } else {
                if (!TextUtils.isEmpty(product.getLongName())) {
                    description.setText(product.getLongName());
                } else {
                    description.setVisibility(View.GONE);
                }
            }

        } else {
            description.setVisibility(View.GONE);
        }

    }

    /**
     * Loads the URL through Glide with no animation, showing the default image as placeholder and
     * on error. After layout, the view's x and y and the same request go to the activity's
     * updateClone, unless the activity is gone or finishing.
     */
    public void setProductImage(ImageView imageView, String url) {
        RequestBuilder<Drawable> requestBuilder = Glide.with(mAppContext)
                .load(url)
                .error(R.drawable.default_image)
                .dontAnimate()
                .placeholder(R.drawable.default_image);
        requestBuilder.into(imageView);

        imageView.post(new Runnable() {
            @Override
            public void run() {
                if (mActivity != null && !mActivity.isFinishing()) {
                    int[] location = {(int) imageView.getX(), (int) imageView.getY()};
                    mActivity.updateClone(location, requestBuilder);
                }
            }
        });
    }

    /**
     * With a favourite name, the basket item view is logged with category, display name and
     * favourite name; otherwise it is logged with no extra keys.
     */
    private void trackAnalyticsBasketItem() {
        if (mOrderProduct != null && !TextUtils.isEmpty(mOrderProduct.getFavoriteName())) {
            AnalyticsDataModel analyticsDataModel = new AnalyticsDataModel();
            String[] keys = {"custom_favorite_category", "custom_favorite_item", "custom_favorite_name"};
            String[] values = {AnalyticsUtil.getCategory(mOrderProduct.getProduct()), mOrderProduct.getDisplayName(), mOrderProduct.getFavoriteName()};
            analyticsDataModel.setKey(keys);
            analyticsDataModel.setValue(values);
            AnalyticsHelper.getAnalyticsHelper().trackView("openScreen", getString(R.string.basket_item_screen), analyticsDataModel);

        } else {
            AnalyticsHelper.getAnalyticsHelper().trackView("openScreen", getString(R.string.basket_item_screen));
        }

    }

    public void setTitle() {
        mActivity.showToolBarTitle(mOrderProduct.getProduct().getLongName());
    }

    /**
     * Grid adapter over mDimensionProducts. index is the selected position, and binding the
     * selected cell makes that size the current order product.
     */
    protected class DimensionAdapter extends BaseAdapter {
        private int index;

        public DimensionAdapter() {
            this.index = 0;
        }

        @Override
        public int getCount() {
            return mDimensionProducts.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the product.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(McDonalds.getContext()).inflate(R.layout.layout_product_detail_item, parent, false);
                holder = new ViewHolder();
                holder.customLayout = convertView.findViewById(R.id.custom_layout);
                holder.itemName = convertView.findViewById(R.id.item_name);
                holder.defaultWord = convertView.findViewById(R.id.default_word);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.itemName.setText(mDimensionProducts.get(position).getProduct().getShortName());
            holder.itemName.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    // A tap on either the name or the cell selects it; the rebind of the selected
                    // cell applies the change.
                    index = position;
                    notifyDataSetChanged();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            holder.customLayout.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    index = position;
                    notifyDataSetChanged();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            // Binding the selected cell swaps mOrderProduct for that size, then updates the basket
            // product and the price. When its code differs from mCurrentProductCode, image, sizes
            // and likes reload. A successful reload reaches refresh, which records the new code,
            // so later binds don't reload again.
            if (position == index) {
                holder.customLayout.setBackgroundResource(R.drawable.btn_customization_selected);
                mOrderProduct = mDimensionProducts.get(index);
                mActivity.setBasketProduct(mOrderProduct);
                setPrice();

                //选择另一个规格时一定要更新图片、规格、收藏和点赞
                if (!mOrderProduct.getProductCode().equals(mCurrentProductCode)) {

                    setProductImage(mOrderProduct);
                    fetchDimensionProduct();
                    fetchLikesAndMonthSales();
                }
            } else {
                holder.customLayout.setBackgroundResource(R.drawable.btn_customization);
            }

            return convertView;
        }

        /**
         * Selects the size whose code matches mOrderProduct and records that code. With no match,
         * index and mCurrentProductCode stay unchanged, and the grid is redrawn in both cases.
         */
        public void refresh() {
            for (int index = 0; index < mDimensionProducts.size(); index++) {
                if (mDimensionProducts.get(index).getProductCode().equals(mOrderProduct.getProductCode())) {
                    this.index = index;
                    mCurrentProductCode = mOrderProduct.getProductCode();
                    break;
                }
            }
            notifyDataSetChanged();
        }

        class ViewHolder {
            LinearLayout customLayout;
            McDTextView itemName;
            McDTextView defaultWord;
        }
    }

    /**
     * Option grid for one customizable product. The starting cell comes from the stored
     * customization through getCustomizationsDimension.
     */
    protected class CustomizationAdapter extends BaseAdapter {
        private String[] mCustomizations;
        private int index;
        private Product mProduct;

        public CustomizationAdapter(String[] customizations, Product product) {
            mCustomizations = customizations;
            mProduct = product;
            index = getCustomizationsDimension(mProduct.getExternalId());
        }

        @Override
        public int getCount() {
            return mCustomizations.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(McDonalds.getContext()).inflate(R.layout.layout_product_detail_item, parent, false);
                holder = new ViewHolder();
                holder.customLayout = convertView.findViewById(R.id.custom_layout);
                holder.itemName = convertView.findViewById(R.id.item_name);
                holder.defaultWord = convertView.findViewById(R.id.default_word);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.itemName.setText(mCustomizations[position]);
            holder.itemName.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    index = position;
                    notifyDataSetChanged();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            holder.customLayout.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    index = position;
                    notifyDataSetChanged();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            // Binding the selected cell writes it into the order through setCustomization, so a
            // selection takes effect when the grid redraws, not in the click listener. Position 0
            // is labelled default, and the price is recalculated on every bind.
            if (position == index) {
                holder.customLayout.setBackgroundResource(R.drawable.btn_customization_selected);
                setCustomization(mProduct, position);
            } else {
                holder.customLayout.setBackgroundResource(R.drawable.btn_customization);
            }

            if (position == 0) {
                holder.defaultWord.setVisibility(View.VISIBLE);
            } else {
                holder.defaultWord.setVisibility(View.GONE);
            }
            setPrice();
            return convertView;
        }

        /**
         * The reset button calls this with 0 to return every grid to its default option.
         */
        public void setIndex(int index) {
            this.index = index;
            notifyDataSetChanged();
        }

        class ViewHolder {
            LinearLayout customLayout;
            McDTextView itemName;
            McDTextView defaultWord;
        }
    }

    /**
     * Checkbox list of extras and ingredients, where checked means kept. Unchecking stores a
     * zero-quantity order product in mCustomizationMap.
     */
    private class SimpleCustomizeAdapter extends RecyclerView.Adapter {
        List<Product> items;

        public void bindItem(SimpleCustomizeVH holder, int pos) {
            final Product product = items.get(pos);

            holder.nameText.setText(product.getName());

            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @SensorsDataInstrumented
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The position is read from the holder when the box changes, because the bound
                    // pos can be stale after the view is recycled.
                    int pos = holder.getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        Product product = items.get(pos);

                        // Checking removes the entry; unchecking stores the product at quantity 0.
                        // The map is pushed into mOrderProduct in both cases.
                        if (isChecked) {
                            mCustomizationMap.remove(product.getExternalId());
                        } else {
                            OrderProduct orderProduct = OrderProduct.createProduct(product, 1);
                            if (orderProduct != null) {
                                orderProduct.setQuantity(0);
                                mCustomizationMap.put(product.getExternalId(), orderProduct);
                            }
                        }

                        mOrderProduct.setCustomizations(mCustomizationMap);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                }
            });

            int orderId = product.getExternalId();
            // A box is checked exactly when the product has no entry in mCustomizationMap.
            holder.checkBox.setChecked(!mCustomizationMap.containsKey(orderId));
        }

        public SimpleCustomizeVH createItemViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.layout_simple_customization_row, parent, false);
            return new SimpleCustomizeVH(view);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((SimpleCustomizeVH) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        SimpleCustomizeAdapter(List<Product> items) {
            this.items = items;

            // Replaces the fragment's mCustomizationMap with the order product's map, so the rows
            // show and edit what the order already holds.
            mCustomizationMap = mOrderProduct.getCustomizations();
        }
    }

    private class SimpleCustomizeVH extends RecyclerView.ViewHolder {
        McDTextView nameText;
        CheckBox checkBox;

        SimpleCustomizeVH(View view) {
            super(view);
            nameText = (McDTextView) view.findViewById(R.id.simple_customization_row_product_name);
            checkBox = (CheckBox) view.findViewById(R.id.simple_customization_row_checkbox);
        }
    }

}
