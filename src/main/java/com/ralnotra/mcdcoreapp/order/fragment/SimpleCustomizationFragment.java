/*
 * Shows an item's customization screen inside the product-details activity. The user picks option
 * levels from grids or toggles single ingredients with checkboxes, and can also toggle favorite
 * and like state with their counters. The order product arrives through DataPassUtils in onCreate,
 * and its customizations map is edited in place by the adapters through setCustomization or the
 * checkbox listener, so choices land on the shared OrderProduct at once. When opened from a meal,
 * a snapshot of the map is taken first; the close button and back key restore it and pop the back
 * stack, while the confirm button pops and keeps the edits. Sales counters, likes and favorites
 * come back through AsyncListener callbacks that update the shared maps and flags and then redraw
 * the views.
 */
package com.ralnotra.mcdcoreapp.order.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.common.util.DataPassUtils;
import com.ralnotra.mcdcoreapp.common.util.ToastUtil;
import com.ralnotra.mcdcoreapp.order.activity.OrderProductDetailsActivity;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.mcdcoreapp.order.util.PriceUtil;
import com.ralnotra.mcdcoreapp.order.util.RepositoryHelper;
import com.ralnotra.mcdcoreapp.order.util.SpacesItemDecoration;
import com.ralnotra.mcdcoreapp.order.view.MGridView;
import com.ralnotra.mcdcoreapp.order.view.MRecyclerView;
import com.ralnotra.mcduikit.widget.McDScrollView;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.AsyncCounter;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.connectors.middleware.response.MWLikeOrUnlike;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.customer.CustomerProfile;
import com.ralnotra.sdk.modules.models.CustomerOrderProduct;
import com.ralnotra.sdk.modules.models.FavoriteItem;
import com.ralnotra.sdk.modules.models.Ingredient;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.modules.models.Product;
import com.ralnotra.sdk.modules.models.ProductDimension;
import com.ralnotra.sdk.modules.ordering.OrderingModule;
import com.ralnotra.sdk.modules.storelocator.Store;
import com.ralnotra.sdk.services.notifications.NotificationCenter;
import com.ralnotra.sdk.utils.ListUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Needs a BaseActivity host, and in onCreate an OrderProductDetailsActivity; the casts throw
 * ClassCastException with any other host.
 */
public class SimpleCustomizationFragment extends McDBaseFragment {

    /**
     * External id that getCustomizations maps to mIces; initViews checks it together with the
     * other literal ids to choose between the grid layout and the checkbox layout.
     */
    private static final int ICE_PRODUCT_ID = 200002;

    /**
     * True when this product, or one of its kept sizes, is among the user's favorites. Set by
     * setCollection and the favorite callbacks, and read by addOrRemoveFavorite to choose between
     * add and remove.
     */
    protected boolean isCollection = false;
    /**
     * Open state of the detail info section, flipped on each click of the look button.
     */
    protected boolean isExpand = false;
    /**
     * Cached like state used for the like icon; initialised from isLiked() and then updated only
     * from the like response entry for this product's code.
     */
    protected boolean isLiked = false;

    /**
     * At most three sizes of the product, sorted by size code and filtered by pod, visibility and
     * outage. Used to fetch per-size recipes and to build the favorite add and remove lists.
     */
    protected List<ProductDimension> filterDimensions = new ArrayList<>();
    /**
     * Order products built from each size's full recipe; when this is non-empty, setCollection
     * matches favorites against these instead of the order product alone.
     */
    private ArrayList<OrderProduct> mDimensionProducts = new ArrayList<>();
    /**
     * Codes sent to the counter and like services; onCreate adds only the order product's own
     * code.
     */
    protected ArrayList<String> productCodes = new ArrayList<>();
    /**
     * Formatted like counts keyed by product code, filled from the counters response and replaced
     * as a whole by the like response.
     */
    protected Map<String, String> mProductLikes = new HashMap<>();
    /**
     * Formatted monthly sales keyed by product code, filled only from the counters response.
     */
    protected Map<String, String> mProductMonthSales = new HashMap<>();

    protected CustomerModule mCustomerModule;
    /**
     * Product codes the account has liked; the like response edits it in place and it is then
     * written back to the profile.
     */
    protected Set<String> mLikesProducts;

    private BaseActivity mActivity;

    protected SwipeRefreshLayout mRefreshLayout;
    protected McDScrollView mcDScrollView;

    protected ImageView mProductImage;
    protected McDTextView mEnName;
    protected McDTextView mName;
    protected McDTextView mDesc;

    protected McDTextView mCollection;
    protected McDTextView mLike;

    protected McDTextView mProductDetailInfo;
    protected McDTextView mProductDetailLook;
    /**
     * Favorite entries read once in onViewCreated; setCollection searches them for this product's
     * codes.
     */
    protected List<FavoriteItem> mFavoriteItems;

    private LayoutInflater mInflater;
    private OrderProduct mOrderProduct;

    /**
     * Copy of the customizations taken in onCreate before any edit; the meal-mode close button and
     * back key put it back on the order product to discard the changes.
     */
    private Map<Integer, OrderProduct> mCustomizationCacheMap;
    /**
     * Click listener that was on the toolbar back view before this fragment replaced it;
     * clearBackPressedListener puts it back.
     */
    private View.OnClickListener toolBarBackListener;
    /**
     * Key listener that was on the root view before meal mode replaced it;
     * clearBackPressedListener puts it back.
     */
    private View.OnKeyListener onKeyListener;
    private FragmentManager fragmentManager;
    private ImageView mToolBarBack;
    protected String mCurrentLikes;
    /**
     * Option labels for each grid group, loaded in onViewCreated. An array's length sets the
     * number of cells, and a position in it is the index passed to getDimension.
     */
    private String[] mConcentrates;
    private String[] mMileCovers;
    private String[] mCreams;
    private String[] mSyrups;
    private String[] mSugars;
    private String[] mIces;

    /**
     * Same map instance as the order product's customizations, keyed by ingredient external id; an
     * absent key means the default option or a kept ingredient.
     */
    private Map<Integer, OrderProduct> mCustomizationMap;
    /**
     * One adapter per grid group, kept so the reset button can set every group back to index 0.
     */
    private List<CustomizationAdapter> customizationAdapters;
    private McDTextView mTitle;
    /**
     * Read from the IS_FROM_MEAL argument; turns on the product image, the confirm button and the
     * restore-on-close handlers.
     */
    private boolean mIsFromMeal;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the toolbar title, string lookups and loading dialogs used from async
        // callbacks.
        mActivity = (BaseActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The argument is a key into DataPassUtils rather than the object itself; -1 means
            // none was passed, and mOrderProduct then stays null.
            int itemId = bundle.getInt("ORDER_PRODUCT", -1);
            if (itemId != -1) {
                mOrderProduct = (OrderProduct) DataPassUtils.getInstance().getData(itemId);
            }
            mIsFromMeal = bundle.getBoolean("IS_FROM_MEAL", false);
        }
        if (mOrderProduct != null) {
            productCodes.add(mOrderProduct.getProductCode());
            // Makes sure the order product always owns a map, so later edits through
            // mCustomizationMap show on the order product without copying back.
            Map<Integer, OrderProduct> customizationMap = mOrderProduct.getCustomizations();
            if (customizationMap != null) {
                mCustomizationMap = customizationMap;
            } else {
                mCustomizationMap = new HashMap<>();
                mOrderProduct.setCustomizations(mCustomizationMap);
            }
            if (mOrderProduct.getProduct() != null) {
                ((OrderProductDetailsActivity) getActivity()).showToolBarTitle(mOrderProduct.getProduct().getLongName());
            }
        }
        // Shallow copy: later put and remove calls on mCustomizationMap leave it unchanged, but
        // the OrderProduct values are the same objects.
        mCustomizationCacheMap = new HashMap<>();
        if (mCustomizationMap != null) {
            mCustomizationCacheMap.putAll(mCustomizationMap);
        }
        // The close view belongs to the activity's layout, so it is looked up there; its icon
        // becomes the close drawable in every mode.
        mToolBarBack = getActivity().findViewById(R.id.slide_back);
        if (mToolBarBack != null) {
            mToolBarBack.setImageDrawable(null);
            mToolBarBack.setBackgroundResource(R.drawable.close_black);
            if (mIsFromMeal) {
                // The activity's own click listener is saved here so it can be reinstalled once
                // this screen is dismissed.
                toolBarBackListener = getOnClickListener(mToolBarBack);
                mToolBarBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        if (mOrderProduct != null) {
                            // Restores the pre-edit snapshot so closing discards the choices made
                            // here, then pops back to the meal screen and reinstalls the saved
                            // listeners.
                            mOrderProduct.setCustomizations(mCustomizationCacheMap);
                        }
                        if (fragmentManager != null) {
                            fragmentManager.popBackStack();
                        }
                        clearBackPressedListener();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }
    }

    /**
     * Reads the click listener currently set on the view by reflecting on View's internal
     * mListenerInfo holder and its mOnClickListener field, since View has no public getter.
     * Returns null when the view has no listener info yet or when a lookup throws one of the
     * caught exceptions.
     */
    private View.OnClickListener getOnClickListener(View v) {
        Class<?> viewClass;
        Field listenerField = null;
        Object listenerInfo = null;
        try {
            viewClass = Class.forName("android.view.View");
            listenerField = viewClass.getDeclaredField("mListenerInfo");
            if (listenerField != null) {
                listenerField.setAccessible(true);
                listenerInfo = listenerField.get(v);
            }
            Class<?> listenerInfoClass = Class.forName("android.view.View$ListenerInfo");
            listenerField = listenerInfoClass
                    .getDeclaredField("mOnClickListener");
            if (listenerField != null && listenerInfo != null) {
                return (View.OnClickListener) listenerField.get(listenerInfo);
            }
        } catch (NoSuchFieldException | IllegalAccessException
                | ClassNotFoundException ignored) {
        }
        return null;
    }

    /**
     * Same reflective lookup as getOnClickListener, returning the view's current key listener or
     * null.
     */
    private View.OnKeyListener getOnKeyListener(View v) {
        Class<?> viewClass;
        Field listenerField = null;
        Object listenerInfo = null;
        try {
            viewClass = Class.forName("android.view.View");
            listenerField = viewClass.getDeclaredField("mListenerInfo");
            if (listenerField != null) {
                listenerField.setAccessible(true);
                listenerInfo = listenerField.get(v);
            }
            Class<?> listenerInfoClass = Class.forName("android.view.View$ListenerInfo");
            listenerField = listenerInfoClass
                    .getDeclaredField("mOnKeyListener");
            if (listenerField != null && listenerInfo != null) {
                return (View.OnKeyListener) listenerField.get(listenerInfo);
            }
        } catch (NoSuchFieldException | IllegalAccessException
                | ClassNotFoundException ignored) {
        }
        return null;
    }

    /**
     * Undoes the meal-mode overrides by reinstalling the saved listeners; a null saved listener
     * simply clears the override. Every path that leaves the screen calls this, otherwise the
     * activity's back view would keep this fragment's handler.
     */
    private void clearBackPressedListener() {
        if(mIsFromMeal) {
            if (mToolBarBack != null) {
                mToolBarBack.setOnClickListener(toolBarBackListener);
            }
            if (getView() != null) {
                getView().setOnKeyListener(onKeyListener);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Kept for inflating the grid groups and the checkbox rows later.
        mInflater = inflater;
        return inflater.inflate(R.layout.fragment_simple_customization, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The option arrays are loaded before initViews, which builds the grid groups from them
        // through getCustomizations.
        mIces = getActivity().getResources().getStringArray(R.array.ice_product_arr);
        mSyrups = getActivity().getResources().getStringArray(R.array.syrup_product_arr);
        mCreams = getActivity().getResources().getStringArray(R.array.cream_product_arr);
        mSugars = getActivity().getResources().getStringArray(R.array.sugar_product_arr);
        mMileCovers = getActivity().getResources().getStringArray(R.array.milk_cover_product_arr);
        mConcentrates = getActivity().getResources().getStringArray(R.array.concentrate_product_arr);

        // Favorites and likes are read before initViews, because initViews calls filterDimensions,
        // which may run setCollection at once and search mFavoriteItems.
        mCustomerModule = (CustomerModule) ModuleManager.getModule("Customer");
        mFavoriteItems = mCustomerModule.getFavoriteProducts();
        mLikesProducts = mCustomerModule.getAccountLikes();
        initViews(view);
        // Must follow the mLikesProducts read above, since isLiked() searches it.
        isLiked = isLiked();
        int likesDrawableId = isLiked ? R.drawable.icon_like_active : R.drawable.icon_like;
        mLike.setCompoundDrawablesWithIntrinsicBounds(0, likesDrawableId, 0, 0);
        // Counters are fetched once on open; the refresh gesture fetches them again.
        fetchMonthSales();
        fragmentManager = getActivity().getSupportFragmentManager();
        if (mOrderProduct != null) {
            if (mOrderProduct.getProduct() != null) {
                String longName = mOrderProduct.getProduct().getEnglishName();
                mEnName.setText(longName);
            }
            setTitle();
            if (mIsFromMeal) {
                // The root view needs focus in touch mode to receive the back key in its
                // OnKeyListener.
                view.setFocusableInTouchMode(true);
                view.requestFocus();
                onKeyListener = getOnKeyListener(view);
                view.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // Only the key release is acted on, so one press restores and pops once
                        // rather than on both down and up.
                        if (event.getAction() != KeyEvent.ACTION_UP) {
                            return false;
                        }
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_BACK:
                                if (mOrderProduct != null) {
                                    mOrderProduct.setCustomizations(mCustomizationCacheMap);
                                }
                                if (fragmentManager != null) {
                                    fragmentManager.popBackStack();
                                }
                                clearBackPressedListener();
                                return true;
                            default:
                                return false;
                        }
                    }
                });
            }
        }
    }

    private void initViews(View view) {
        ImageView productImage = view.findViewById(R.id.simple_customization_product_image);
        // The confirm button pops without restoring the snapshot, so the choices made here stay on
        // the order product.
        McDTextView tvCollect = view.findViewById(R.id.tv_confirm);
        tvCollect.setVisibility(View.VISIBLE);
        tvCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                fragmentManager.popBackStack();
                clearBackPressedListener();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // Outside meal mode the image and confirm button are hidden; in meal mode the carousel
        // image is preferred over the plain image url.
        if (!mIsFromMeal) {
            productImage.setVisibility(View.GONE);
            tvCollect.setVisibility(View.GONE);
        } else if (mOrderProduct != null && mOrderProduct.getProduct() != null) {
            if (mOrderProduct.getProduct().getCarouselImage() != null) {
                setProductImage(productImage, mOrderProduct.getProduct().getCarouselImage().getUrl());
            } else if (mOrderProduct.getProduct().getImageUrl() != null) {
                setProductImage(productImage, mOrderProduct.getProduct().getImageUrl());
            }
        }
        mName = view.findViewById(R.id.product_name);
        mEnName = view.findViewById(R.id.en_name);
        mDesc = view.findViewById(R.id.product_description);
        mCollection = view.findViewById(R.id.collection);
        mLike = view.findViewById(R.id.like);
        mProductImage = view.findViewById(R.id.simple_customization_product_image);
        mProductDetailLook = view.findViewById(R.id.product_details_look);
        mProductDetailInfo = view.findViewById(R.id.product_detail_info);
        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        mcDScrollView = view.findViewById(R.id.product_details_scroll);
        // Must run after mRefreshLayout and mcDScrollView are found, since it dereferences
        // mRefreshLayout.
        onScrollChanged();
        setMealImageAndHeader(mOrderProduct);
        // Starts size filtering and the favorite lookup; setCollection writes to mCollection,
        // which is assigned just above.
        filterDimensions();
        mCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                addOrRemoveFavorite();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mLike.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                likeOrUnlike();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mProductDetailLook.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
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
        // Counts ingredients and extras whose external id is one of the six ids that
        // getCustomizations maps to an option array. Any match switches to the grid layout,
        // otherwise the checkbox list is shown. Example: a recipe with ICE_PRODUCT_ID, 1891 and
        // 5000 gives count 2 and two grid groups, while one with only 5000 gives count 0 and a
        // single checkbox row.
        List<Product> products = getExtrasIngredients();
        int count = 0;
        for (Product product : products) {
            if (product.getExternalId() == ICE_PRODUCT_ID) {
                count++;
            } else if (product.getExternalId() == 100072) {
                count++;
            } else if (product.getExternalId() == 100071) {
                count++;
            } else if (product.getExternalId() == 1891) {
                count++;
            } else if (product.getExternalId() == 100070) {
                count++;
            } else if (product.getExternalId() == 8008) {
                count++;
            }
        }
        if (count > 0) {
            view.findViewById(R.id.layout_list_extras_ingredients).setVisibility(View.GONE);
            view.findViewById(R.id.product_customization_details).setVisibility(View.VISIBLE);
            LinearLayout groupLayout = view.findViewById(R.id.simple_customization_group);
            customizationAdapters = new ArrayList<>();
            int groupIndex = 0;
            // Only products with an option array get a group, so the other ingredients have no
            // control in the grid layout.
            for (Product product : products) {
                if (product != null) {
                    String[] customization = getCustomizations(product.getExternalId());
                    if (customization != null) {
                        View simpleCustomizationItem = mInflater
                                .inflate(R.layout.layout_simple_customization_item, groupLayout, false);
                        McDTextView simpleCustomizationItemName = simpleCustomizationItem.findViewById(R.id.product_name);
                        simpleCustomizationItemName.setText(product.getName());
                        MGridView simpleCustomizationItemGridView = simpleCustomizationItem
                                .findViewById(R.id.product_detail_group);
                        CustomizationAdapter customizationAdapter = new CustomizationAdapter(customization, product);
                        simpleCustomizationItemGridView.setAdapter(customizationAdapter);
                        customizationAdapters.add(customizationAdapter);
                        groupLayout.addView(simpleCustomizationItem);
                        // The last group, whose groupIndex equals count - 1, hides its divider;
                        // with count 2, the second group added has groupIndex 1 and loses its
                        // shadow line.
                        int index = count - 1;
                        if (index == groupIndex) {
                            simpleCustomizationItem.findViewById(R.id.shadow_line).setVisibility(View.INVISIBLE);
                        }
                        groupIndex++;
                    }
                }
            }
            // Reset sets every group to index 0; the redraw then writes each group's index-0
            // choice into the map through setCustomization.
            view.findViewById(R.id.reset_default).setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (!ListUtils.isEmpty(customizationAdapters)) {
                        for (CustomizationAdapter customizationAdapter : customizationAdapters) {
                            customizationAdapter.setSelectedIndex(0);
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

        } else {
            view.findViewById(R.id.layout_list_extras_ingredients).setVisibility(View.VISIBLE);
            view.findViewById(R.id.product_customization_details).setVisibility(View.GONE);
            // Builds its own list from a new getExtrasIngredients call.
            final SimpleCustomizeAdapter adapter = new SimpleCustomizeAdapter(getExtrasIngredients());
            MRecyclerView recyclerView = view.findViewById(R.id.simple_customization_list);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.addItemDecoration(new SpacesItemDecoration(30));
            recyclerView.setAdapter(adapter);
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // Clearing the map checks every row again on redraw, since a row is checked
                    // whenever its id has no entry.
                    mCustomizationMap.clear();
                    adapter.notifyDataSetChanged();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            };
            view.findViewById(R.id.simple_customization_reset).setOnClickListener(onClickListener);
        }
    }

    protected void setMealImageAndHeader(OrderProduct orderProduct) {
        ViewGroup.LayoutParams params = mProductImage.getLayoutParams();
        // The image is a square whose side is the screen width minus 135dp. For example, if
        // getScreenWidth returns 1080 and dPToPixels(135) returns 405, width and height are both
        // 675.
        int heightAndWidth = AppCoreUtils.getScreenWidth() - AppCoreUtils.dPToPixels(135);
        params.height = params.width = heightAndWidth;
        mProductImage.setLayoutParams(params);
        // orderProduct must be non-null here; initViews passes mOrderProduct straight through.
        Product product = orderProduct.getProduct();
        if (product != null) {
            // The description view is shown only when the product information text is non-empty.
            String langValue = product.getProductInformation();
            if (!TextUtils.isEmpty(langValue)) {
                mDesc.setVisibility(View.VISIBLE);
                mDesc.setText(langValue);
            } else {
                mDesc.setVisibility(View.GONE);
            }
            mName.setText(product.getName());
        }
    }

    protected void onScrollChanged() {
        if (mcDScrollView != null) {
            ViewTreeObserver observer = mcDScrollView.getViewTreeObserver();
            observer.addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

                @Override
                public void onScrollChanged() {
                    if (mRefreshLayout != null) {
                        // Pull-to-refresh works only while the scroll view is at its top, so
                        // dragging down inside the content scrolls it instead of starting a
                        // refresh.
                        mRefreshLayout.setEnabled(mcDScrollView.getScrollY() == 0);
                    }
                }
            });
        }
        // Runs even when the scroll view is missing, so mRefreshLayout must be non-null.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is dismissed at once; the like text changes later, when the counters
                // arrive.
                mRefreshLayout.setRefreshing(false);
                fetchMonthSales();
            }
        });
    }

    protected void fetchMonthSales() {
        // A plain Handler is bound to the calling thread's looper, here the main thread, so the
        // request starts after the current UI work finishes.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                OrderingModule orderingModule =
                        (OrderingModule) ModuleManager.getModule("Ordering");
                orderingModule.getCounters(productCodes, new AsyncListener<Map<String, ArrayList<Double>>>() {
                    @Override
                    public void onResponse(Map<String, ArrayList<Double>> response, AsyncToken token,
                                           AsyncException error) {
                        handleMonthSalesResponse(response, token, error);
                    }

                    public void handleMonthSalesResponse(Map<String, ArrayList<Double>> likeAndSalesMap
                            , AsyncToken token, AsyncException error) {
                        // Results are applied on the main looper, whatever thread delivers the
                        // callback.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (likeAndSalesMap != null && likeAndSalesMap.size() > 0) {
                                    Iterator<Map.Entry<String, ArrayList<Double>>> iterator =
                                            likeAndSalesMap.entrySet().iterator();
                                    while (iterator.hasNext()) {
                                        Map.Entry<String, ArrayList<Double>> likeAndSalesEntry = iterator.next();
                                        ArrayList<Double> likeAndSales = likeAndSalesEntry.getValue();
                                        // Each value must be exactly [sales, likes]; entries of
                                        // any other size are skipped. Example: key 123 with
                                        // [1500.0, 20.0] stores the formatted 1500.0 in
                                        // mProductMonthSales and the formatted 20.0 in
                                        // mProductLikes under 123.
                                        if (!ListUtils.isEmpty(likeAndSales) && likeAndSales.size() == 2) {
                                            String sales = PriceUtil.decimalFormat(likeAndSales.get(0));
                                            String likes = PriceUtil.decimalFormat(likeAndSales.get(1));
                                            mProductMonthSales.put(likeAndSalesEntry.getKey(),
                                                    PriceUtil.numberFormat(sales));
                                            mProductLikes.put(likeAndSalesEntry.getKey(),
                                                    PriceUtil.numberFormat(likes));
                                        }
                                    }
                                    // Views are refreshed only when the map had entries; a null or
                                    // empty response, including on error, changes nothing.
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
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

    protected void likeOrUnlike() {
        // Taps do nothing while logged out. The request asks for the opposite of the current like
        // state, computed from mLikesProducts.
        if (AccountHelper.isUserLoggedIn()) {
            AppDialogUtils.startActivityIndicator(getActivity(), R.string.loading);
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    final OrderingModule orderingModule =
                            (OrderingModule) ModuleManager.getModule("Ordering");
                    CustomerModule customerModule
                            = (CustomerModule) ModuleManager.getModule("Customer");
                    CustomerProfile profile = customerModule.getCurrentProfile();
                    orderingModule.likeOrUnLike(!isLiked(), profile.getUserName(), productCodes, new AsyncListener<List<MWLikeOrUnlike>>() {
                        @Override
                        public void onResponse(List<MWLikeOrUnlike> response, AsyncToken token, AsyncException error) {
                            handleLikeResponse(response, token, error);
                        }

                        public void handleLikeResponse(List<MWLikeOrUnlike> mwLikeOrUnlikes, AsyncToken token, AsyncException error) {
                            AppDialogUtils.stopAllActivityIndicators();
                            // On error the spinner is stopped and the icon and count are left as
                            // they were.
                            if (error != null) {
                                return;
                            }
                            if (!ListUtils.isEmpty(mwLikeOrUnlikes)) {
                                // The like counts are replaced by the ones returned here, so codes
                                // missing from the response lose their count.
                                mProductLikes.clear();
                                for (MWLikeOrUnlike likes : mwLikeOrUnlikes) {
                                    if (likes.isLiked()) {
                                        mLikesProducts.add(likes.getProductCode());
                                    } else {
                                        mLikesProducts.remove(likes.getProductCode());
                                    }
                                    // Only the entry for this product changes isLiked; the other
                                    // entries only update the liked set and counts.
                                    if (likes.getProductCode().equals(mOrderProduct.getProductCode())) {
                                        isLiked = likes.isLiked();
                                    }
                                    mProductLikes.put(likes.getProductCode(), likes.getLikes());
                                }
                                // Writes the edited like set back to the profile so other screens
                                // see it.
                                CustomerProfile customerProfile = mCustomerModule.getCurrentProfile();
                                customerProfile.setAccountLikes(mLikesProducts);
                                mCustomerModule.updateCurrentProfile(customerProfile);
                            }
                            // Redraws even when the response list is empty, using the current
                            // isLiked.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    int likesDrawableId = isLiked ? R.drawable.icon_like_active
                                            : R.drawable.icon_like;
                                    mLike.setCompoundDrawablesWithIntrinsicBounds(0, likesDrawableId, 0, 0);
                                    fetchLikesAndMonthSales();
                                }
                            });
                        }
                    });
                }
            });
        }
    }

    /**
     * True only when logged in and some liked code equals some code in productCodes; the flag
     * breaks both loops at the first match.
     */
    protected boolean isLiked() {
        boolean isLiked = false;
        if (AccountHelper.isUserLoggedIn()) {
            if (!ListUtils.isEmpty(mLikesProducts) && !ListUtils.isEmpty(productCodes)) {
                for (String like : mLikesProducts) {
                    for (String productCode : productCodes) {
                        if (like.equals(productCode)) {
                            isLiked = true;
                            break;
                        }
                    }
                    if (isLiked) {
                        break;
                    }
                }
            }
        }
        return isLiked;
    }

    protected void fetchLikesAndMonthSales() {
        // Shows only this product's like count; a missing or empty value leaves the previous text.
        // Values longer than four characters go through PriceUtil.filter first, so "12345" is
        // filtered and "9999" is not.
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

    public void setTitle() {
        // Assumes mOrderProduct and its product are non-null.
        mActivity.showToolBarTitle(mOrderProduct.getProduct().getLongName());
    }

    protected void addOrRemoveFavorite() {
        if (AccountHelper.isUserLoggedIn()) {
            if (mOrderProduct != null) {
                // isCollection picks the action, so each tap toggles between add and remove.
                if (isCollection) {
                    removeProductAsFavorite(mOrderProduct);
                } else {
                    addProductAsFavorite(mOrderProduct);
                }
            }
        }
    }

    /**
     * Sorts and filters the product's sizes, then keeps the first three. Each kept size's full
     * recipe is fetched and fed into an AsyncCounter sized to the number of kept sizes, and the
     * counter's listener stores the resulting order products and runs setCollection. With no sizes
     * left, setCollection runs at once against the order product alone.
     */
    private void filterDimensions() {
        List<ProductDimension> dimensions = mOrderProduct.getProduct().getDimensions();
        if (!ListUtils.isEmpty(dimensions)) {
            List<ProductDimension> _dimensions = filterDimensions(dimensions);
            filterDimensions.clear();
            if (!ListUtils.isEmpty(_dimensions)) {
                for (int i = 0; i < _dimensions.size(); i++) {
                    filterDimensions.add(_dimensions.get(i));
                    // 最多只需要三个尺寸
                    if (i == 2) {
                        break;
                    }
                }
            }
        }
        if (!ListUtils.isEmpty(filterDimensions)) {
            @SuppressWarnings("unchecked")
            final AsyncCounter<OrderProduct> counter = new AsyncCounter(filterDimensions.size(),
                    new AsyncListener<List<OrderProduct>>() {
                        @Override
                        public void onResponse(List<OrderProduct> response, AsyncToken token, AsyncException error) {
                            handleDimensionProducts(response, token, error);
                        }

                        public void handleDimensionProducts(List<OrderProduct> orderProducts, AsyncToken token,
                                                            AsyncException error) {
                            // On failure or an empty result the previous dimension products are
                            // kept, but the favorite state is still recomputed.
                            if (error == null && !ListUtils.isEmpty(orderProducts)) {
                                mDimensionProducts.clear();
                                mDimensionProducts.addAll(orderProducts);
                            }
                            setCollection();
                        }
                    });

            for (ProductDimension dimension : filterDimensions) {
                RepositoryHelper.getRepositoryHelper().fetchFullRecipe(dimension.getProduct(),
                        new AsyncListener<Product>() {
                            @Override
                            public void onResponse(Product response, AsyncToken token, AsyncException error) {
                                handleFullRecipe(response, token, error);
                            }

                            public void handleFullRecipe(Product response, AsyncToken token, AsyncException error) {
                                // A null recipe without an error is also reported to the counter
                                // as an error, so every fetch reports exactly once, as either
                                // success or error.
                                if (error == null) {
                                    if (response == null) {
                                        counter.error(error);
                                    } else {
                                        OrderProduct orderProduct = OrderProduct.createProduct(response, 1);
                                        counter.success(orderProduct);
                                    }
                                } else {
                                    counter.error(error);
                                }
                            }
                        });
            }
        } else {
            setCollection();
        }
    }

    /**
     * Searches every favorite's products for a code equal to a kept size's code, or to the order
     * product's code when no sizes were loaded; the labeled break ends all loops at the first
     * match. The flag is reset to false after each failed comparison, so it ends false when
     * nothing matches. Example: favorites with codes 11 and 22 against sizes 22 and 33 set it true
     * on 22. The star icon and label are then redrawn.
     */
    private void setCollection() {
        if (!ListUtils.isEmpty(mFavoriteItems)) {
            collectionSearch:
            for (FavoriteItem item : mFavoriteItems) {
                List<CustomerOrderProduct> customerOrderProducts = item.getProducts();
                if (!ListUtils.isEmpty(customerOrderProducts)) {
                    for (CustomerOrderProduct customerOrderProduct : customerOrderProducts) {
                        // The favorite's code is turned into a string because codes are compared
                        // with String.equals.
                        String productCode = String.valueOf(customerOrderProduct.getProductCode());
                        if (!ListUtils.isEmpty(mDimensionProducts)) {
                            for (OrderProduct product : mDimensionProducts) {
                                if (product.getProductCode().equals(productCode)) {
                                    isCollection = true;
                                    break collectionSearch;
                                }
                                isCollection = false;
                            }
                        } else {
                            if (mOrderProduct.getProductCode().equals(productCode)) {
                                isCollection = true;
                                break collectionSearch;
                            }
                            isCollection = false;
                        }
                    }
                }
            }
        } else {
            isCollection = false;
        }
        int collDrawId = isCollection ? R.drawable.icon_star_active : R.drawable.icon_star;
        mCollection.setCompoundDrawablesWithIntrinsicBounds(0, collDrawId, 0, 0);
        mCollection.setText(isCollection ? mActivity.getString(R.string.collected)
                : mActivity.getString(R.string.collection));
    }

    /**
     * Bubble-sorts the given list in place by ascending size code, so size codes [3, 1, 2] become
     * [1, 2, 3]. It then applies the pod, visibility and outage filters in that order, each
     * returning a new list.
     */
    private List<ProductDimension> filterDimensions(List<ProductDimension> dimensions) {
        for (int i = dimensions.size() - 1; i > 0; i--) {
            for (int k = 1; k <= i; k++) {
                if (dimensions.get(k - 1).getSizeCode() > dimensions.get(k).getSizeCode()) {
                    ProductDimension temp = dimensions.get(k - 1);
                    dimensions.set(k - 1, dimensions.get(k));
                    dimensions.set(k, temp);
                }
            }
        }

        dimensions = filterSize(filterPod(dimensions));
        dimensions = filterOutageProducts(dimensions);

        return dimensions;
    }

    private List<ProductDimension> filterPod(List<ProductDimension> dimensions) {
        OrderingModule orderingModule =
                (OrderingModule) ModuleManager.getModule("Ordering");
        List<ProductDimension> filteredDimensions = new ArrayList<>();
        // The current order's delivery flag decides which pod a size must list to be kept.
        String pod = OrderingManager.getInstance().getCurrentOrder().isDelivery() ? "Delivery" : "Pickup";

        for (ProductDimension dimension : dimensions) {
            Product product = dimension.getProduct();
            // Store-specific data is loaded into each product before its pod list is read.
            orderingModule.populateProductWithStoreSpecificData(product);
            if (product.getPODs().contains(pod)) {
                filteredDimensions.add(dimension);
            }
        }
        return filteredDimensions;
    }

    private List<ProductDimension> filterSize(List<ProductDimension> dimensions) {
        List<ProductDimension> filteredDimensions = new ArrayList<>();
        for (ProductDimension dimension : dimensions) {
            // Drops sizes that are not flagged to be shown to the customer.
            if (dimension.getShowSizeToCustomer()) {
                filteredDimensions.add(dimension);
            }
        }
        return filteredDimensions;
    }

    private List<ProductDimension> filterOutageProducts(List<ProductDimension> dimensions) {
        // With no current store, or no outage list, nothing is removed.
        List<String> outageProducts = new ArrayList<>();
        Store store = OrderHelper.getCurrentStore();
        if (store != null && store.getOutageProducts() != null) {
            outageProducts = store.getOutageProducts();
        }
        List<Integer> outageIntProducts = new ArrayList<>();
        // Outage codes are strings and are parsed to int to match external ids; a non-numeric code
        // makes parseInt throw NumberFormatException.
        for (String outageProduct : outageProducts) {
            outageIntProducts.add(Integer.parseInt(outageProduct));
        }
        List<ProductDimension> filteredDimensions = new ArrayList<>();
        for (ProductDimension dimension : dimensions) {
            if (!outageIntProducts.contains(dimension.getProduct().getExternalId())) {
                filteredDimensions.add(dimension);
            }
        }
        return filteredDimensions;
    }

    /**
     * Turns a grid index into a dimension with getDimension. A negative dimension removes the
     * entry (the default choice); otherwise an order product built with that dimension replaces
     * it. Example: for a default-case id, index 0 gives -1 and removes the entry, and index 2
     * gives 1 and stores createProduct(product, 1). For 1891, index 0 stores dimension 1. The map
     * is set back on the order product each time.
     */
    private void setCustomization(Product product, int index) {
        int productExtId = product.getExternalId();
        int dimension = getDimension(productExtId, index);
        if (dimension < 0) {
            mCustomizationMap.remove(productExtId);
        } else {
            OrderProduct orderProduct = OrderProduct.createProduct(product, dimension);
            if (orderProduct != null) {
                mCustomizationMap.put(productExtId, orderProduct);
            }
        }
        mOrderProduct.setCustomizations(mCustomizationMap);
    }

    /**
     * For 1891, index 0 maps to 1 and any other index maps to 0; 8008 keeps the index; every other
     * id shifts down by one, so index 0 becomes -1. The switch always overwrites the initial
     * value.
     */
    private int getDimension(int productId, int index) {
        int dimension = index;
        switch (productId) {
            case 1891:
                dimension = index == 0 ? 1 : 0;
                break;
            case 8008:
                dimension = index;
                break;
            default:
                dimension = index - 1;
                break;
        }
        return dimension;
    }

    /**
     * Returns null for any id outside the six handled, and initViews skips those products.
     */
    private String[] getCustomizations(int productId) {
        String[] customizations = null;
        switch (productId) {
            case ICE_PRODUCT_ID:
                customizations = mIces;
                break;
            case 100071:
                customizations = mCreams;
                break;
            case 100072:
                customizations = mSyrups;
                break;
            case 1891:
                customizations = mSugars;
                break;
            case 8008:
                customizations = mConcentrates;
                break;
            case 100070:
                customizations = mMileCovers;
                break;
            default:
                break;
        }
        return customizations;
    }

    /**
     * Applies the inverse of getDimension's arithmetic to the stored entry's quantity to get the
     * cell to preselect; with no stored entry the result is 0, the default cell. Example: a
     * default-case entry with quantity 1 gives index 2, matching getDimension(id, 2) = 1.
     */
    private int getCustomizationsDimension(int externalId) {
        int dimension = 0;
        if (mOrderProduct != null) {
            Map<Integer, OrderProduct> customizations = mOrderProduct.getCustomizations();
            if (customizations != null && customizations.size() > 0) {
                OrderProduct orderProduct = customizations.get(externalId);
                if (orderProduct != null) {
                    int quantity = orderProduct.getQuantity();
                    switch (externalId) {
                        case 1891:
                            dimension = quantity == 0 ? 1: 0;
                            break;
                        case 8008:
                            dimension = quantity;
                            break;
                        default:
                            dimension = quantity + 1;
                            break;
                    }
                }
            }
        }

        return dimension;
    }

    /**
     * Lists the recipe's ingredients first and then its extras, in recipe order and with
     * duplicates kept; the list is empty when mOrderProduct is null.
     */
    private List<Product> getExtrasIngredients() {
        List<Product> extrasIngredients = new ArrayList<>();
        if (mOrderProduct != null) {
            Product fullRecipe =
                    RepositoryHelper.getRepositoryHelper().fetchFullRecipe(mOrderProduct.getProduct().getExternalId());
            List<Ingredient> recipes = fullRecipe.getIngredients();
            if (recipes != null) {
                for (Ingredient ingredient : recipes) {
                    extrasIngredients.add(ingredient.getProduct());
                }
            }
            List<Ingredient> extras = fullRecipe.getExtras();
            if (extras != null) {
                for (Ingredient ingredient : extras) {
                    extrasIngredients.add(ingredient.getProduct());
                }
            }
        }
        return extrasIngredients;
    }

    private void setProductImage(ImageView imageView, String url) {
        // The default image serves both as placeholder and as error image, and animation is turned
        // off.
        Glide.with(McDonalds.getContext())
                .load(url)
                .error(R.drawable.default_image)
                .dontAnimate()
                .placeholder(R.drawable.default_image)
                .into(imageView);
    }

    private void removeProductAsFavorite(final OrderProduct product) {
        // Skipped when offline or when the activity is gone. When sizes exist, the favorite entry
        // of every kept size is removed, matching addProductAsFavorite, which stores all kept
        // sizes; otherwise only the given product's entry is removed.
        if (isNetworkAvailable() && isActivityAlive()) {
            List<CustomerOrderProduct> customerProducts = new ArrayList<>();
            if (!ListUtils.isEmpty(filterDimensions)) {
                for (ProductDimension productDimension : filterDimensions) {
                    OrderProduct orderProduct = OrderProduct.createProduct(productDimension.getProduct(), 1);
                    CustomerProfile customerProfile = mCustomerModule.getCurrentProfile();
                    CustomerOrderProduct customerOrderProduct = customerProfile.getFavoriteOrderProduct(orderProduct);
                    customerProducts.add(customerOrderProduct);
                }
            } else {
                CustomerProfile customerProfile = mCustomerModule.getCurrentProfile();
                CustomerOrderProduct customerProduct = customerProfile.getFavoriteOrderProduct(product);
                customerProducts = Collections.singletonList(customerProduct);
            }
            AppDialogUtils.startActivityIndicator(mActivity, "loading...");
            mCustomerModule.deleteFavoriteProducts(mCustomerModule.getCurrentProfile(), customerProducts, new AsyncListener<Boolean>() {
                @Override
                public void onResponse(Boolean response, AsyncToken token, AsyncException error) {
                    handleRemoveFavoriteResponse(response, token, error);
                }

                public void handleRemoveFavoriteResponse(Boolean response, AsyncToken token, AsyncException error) {
                    AppDialogUtils.stopAllActivityIndicators();
                    if (error == null) {
                        // A true response means the removal succeeded, so the star turns off; on
                        // error the flag keeps its value.
                        isCollection = !response;
                    }
                    // Posted even on failure, so screens listing favorites reload.
                    NotificationCenter.getSharedInstance().postNotification("FAVORITE_REFRESH");
                    if (isActivityAlive()) {
                        if (Boolean.TRUE.equals(response)) {
                            ToastUtil.showToastInUiThread(mActivity, mActivity.getString(R.string.cancel_collect));
                        }
                        int drawId = isCollection ? R.drawable.icon_star_active : R.drawable.icon_star;
                        mCollection.setCompoundDrawablesWithIntrinsicBounds(0, drawId, 0, 0);
                        mCollection.setText(isCollection ? mActivity.getString(R.string.collected)
                                : mActivity.getString(R.string.collection));
                    }
                }
            });
        }
    }

    protected void addProductAsFavorite(final OrderProduct orderProduct) {
        // Adds one order product per kept size, built with 1 as createProduct's second argument,
        // or only the given product when there are no sizes, all under the product's long name.
        if (isNetworkAvailable() && isActivityAlive()) {
            List<OrderProduct> orderProducts = new ArrayList<>();
            if (!ListUtils.isEmpty(filterDimensions)) {
                for (ProductDimension productDimension : filterDimensions) {
                    OrderProduct newOrderProduct = OrderProduct.createProduct(productDimension.getProduct(), 1);
                    orderProducts.add(newOrderProduct);
                }
            } else {
                orderProducts = Collections.singletonList(orderProduct);
            }
            AppDialogUtils.startActivityIndicator(mActivity, "loading...");
            mCustomerModule.addFavoriteProducts(mCustomerModule.getCurrentProfile(), orderProducts,
                    orderProduct.getProduct().getLongName(), true, new AsyncListener<Boolean>() {
                        @Override
                        public void onResponse(Boolean response, AsyncToken token, AsyncException error) {
                            handleAddFavoriteResponse(response, token, error);
                        }

                        public void handleAddFavoriteResponse(Boolean response, AsyncToken token,
                                                              AsyncException error) {
                            AppDialogUtils.stopAllActivityIndicators();
                            // On error the product is always shown as not favorited.
                            if (error == null) {
                                isCollection = response;
                            } else {
                                isCollection = false;
                            }
                            NotificationCenter.getSharedInstance().postNotification("FAVORITE_REFRESH");
                            if (isActivityAlive()) {
                                if (isCollection) {
                                    ToastUtil.showToastInUiThread(mActivity, mActivity.getString(R.string.collect_success));
                                }
                                int drawId = isCollection ? R.drawable.icon_star_active : R.drawable.icon_star;
                                mCollection.setCompoundDrawablesWithIntrinsicBounds(0, drawId, 0, 0);
                                mCollection.setText(isCollection ? mActivity.getString(R.string.collected)
                                        : mActivity.getString(R.string.collection));
                            }
                        }
                    });
        }
    }

    /**
     * One checkbox row per ingredient or extra, where checked means the ingredient is kept.
     * Unchecking stores an order product with quantity 0 under the ingredient's external id, and
     * checking again removes that entry.
     */
    private class SimpleCustomizeAdapter extends RecyclerView.Adapter<SimpleCustomizeVH> {

        List<Product> products;

        SimpleCustomizeAdapter(List<Product> products) {
            this.products = products;
        }

        protected void bindItem(SimpleCustomizeVH holder, int position) {
            final Product product = products.get(position);
            holder.productName.setText(product.getName());
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                @SensorsDataInstrumented
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    // Reads the holder's current adapter position rather than the bound one, so a
                    // recycled row acts on the product it now shows; events at NO_POSITION are
                    // ignored.
                    int position = holder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        final Product product = products.get(position);
                        if (checked) {
                            mCustomizationMap.remove(product.getExternalId());
                        } else {
                            OrderProduct orderProduct = OrderProduct.createProduct(product, 1);
                            if (orderProduct != null) {
                                orderProduct.setQuantity(0);
                                mCustomizationMap.put(product.getExternalId(), orderProduct);
                            }
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(compoundButton);
                }
            });
            // Because the listener is attached first, setChecked can fire it, but it writes back
            // the same present-or-absent state the row was drawn from.
            int key = product.getExternalId();
            boolean checked = !mCustomizationMap.containsKey(key);
            holder.checkBox.setChecked(checked);
        }

        @Override
        public SimpleCustomizeVH onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.layout_simple_customization_row, parent, false);
            return new SimpleCustomizeVH(view);
        }

        @Override
        public void onBindViewHolder(SimpleCustomizeVH holder, int position) {
            this.bindItem(holder, position);
        }


        @Override
        public int getItemCount() {
            return products.size();
        }
    }

    private class SimpleCustomizeVH extends RecyclerView.ViewHolder {

        McDTextView productName;
        CheckBox checkBox;

        SimpleCustomizeVH(View itemView) {
            super(itemView);
            productName = itemView.findViewById(R.id.simple_customization_row_product_name);
            checkBox = itemView.findViewById(R.id.simple_customization_row_checkbox);
        }
    }

    /**
     * One grid of option cells for a product; selectedIndex starts from the stored customization
     * through getCustomizationsDimension. The choice is recorded in getView whenever the selected
     * cell is drawn, so a tap or a reset only changes selectedIndex and lets the redraw update the
     * map.
     */
    private class CustomizationAdapter extends BaseAdapter {
        private String[] customizations;
        private int selectedIndex;
        private Product product;

        public CustomizationAdapter(String[] customizations, Product product) {
            this.customizations = customizations;
            this.product = product;
            this.selectedIndex = getCustomizationsDimension(product.getExternalId());
        }

        @Override
        public int getCount() {
            return customizations.length;
        }

        @Override
        public Object getItem(int position) {
            // The item is simply its position; labels come from the customizations array.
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
                convertView = LayoutInflater.from(McDonalds.getContext())
                        .inflate(R.layout.layout_product_detail_item, parent, false);
                holder = new ViewHolder();
                holder.layout = convertView.findViewById(R.id.custom_layout);
                holder.nameText = convertView.findViewById(R.id.item_name);
                holder.defaultText = convertView.findViewById(R.id.default_word);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nameText.setText(customizations[position]);
            // Both the label and its container accept taps, each selecting this position and
            // redrawing the grid.
            holder.nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    selectedIndex = position;
                    notifyDataSetChanged();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    selectedIndex = position;
                    notifyDataSetChanged();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // Each draw of the selected cell calls setCustomization, so the entry may be rebuilt
            // several times per layout pass, always with the same index.
            if (position == selectedIndex) {
                holder.layout.setBackgroundResource(R.drawable.btn_customization_selected);
                setCustomization(product, position);
            } else {
                holder.layout.setBackgroundResource(R.drawable.btn_customization);
            }
            // The first option is always marked as the default, matching the index that reset
            // selects.
            if (position == 0) {
                holder.defaultText.setVisibility(View.VISIBLE);
            } else {
                holder.defaultText.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Reset calls this with 0; the redraw that follows records the new choice.
         */
        public void setSelectedIndex(int index) {
            selectedIndex = index;
            notifyDataSetChanged();
        }

        class ViewHolder {
            LinearLayout layout;
            McDTextView nameText;
            McDTextView defaultText;
        }
    }
}
