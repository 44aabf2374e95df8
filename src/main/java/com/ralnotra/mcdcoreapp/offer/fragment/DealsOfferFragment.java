/*
 * Shows one CRM offer's detail screen inside CrmDealsActivity, lets the user choose the product
 * for each selectable slot, and then either opens a redemption code screen or places the offer in
 * the basket. On view creation it reads the OfferInfo and two flags from the arguments, then
 * reuses the matching offer already in the current order or builds a new OrderOffer
 * asynchronously. addProductOption walks the offer's products on a single-thread executor and
 * posts one carousel row per selectable slot to the main thread. Each row gets a container index
 * that keys several maps holding its options, ingredients, selected position, row type and card
 * helper. Scrolling a carousel, or returning from AllOfferItemFragment, writes the chosen product
 * back into the OrderOfferProduct, and the action buttons validate the offer's ecp id before
 * navigating.
 */
package com.ralnotra.mcdcoreapp.offer.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.google.gson.internal.LinkedTreeMap;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.activity.WebActivity;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.common.util.DataPassUtils;
import com.ralnotra.mcdcoreapp.common.util.DateUtil;
import com.ralnotra.mcdcoreapp.home.fragment.H5NativeFragment;
import com.ralnotra.mcdcoreapp.offer.activity.CrmDealsActivity;
import com.ralnotra.mcdcoreapp.offer.adapter.OrderDealsOfferAdapter;
import com.ralnotra.mcdcoreapp.offer.adapter.OrderOfferEvmAdapter;
import com.ralnotra.mcdcoreapp.offer.model.OfferHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.mcdcoreapp.order.util.ProductHelper;
import com.ralnotra.mcdcoreapp.order.util.SingleChoiceBuilder;
import com.ralnotra.mcdcoreapp.order.view.CardScaleHelper;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.connectors.utils.SerializableSparseArray;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.customer.CustomerProfile;
import com.ralnotra.sdk.modules.models.Choice;
import com.ralnotra.sdk.modules.models.Ingredient;
import com.ralnotra.sdk.modules.models.OfferProductOption;
import com.ralnotra.sdk.modules.models.Order;
import com.ralnotra.sdk.modules.models.OrderOffer;
import com.ralnotra.sdk.modules.models.OrderOfferProduct;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.modules.models.Product;
import com.ralnotra.sdk.modules.ordering.OrderingModule;
import com.ralnotra.sdk.services.analytics.AnalyticType;
import com.ralnotra.sdk.services.analytics.Analytics;
import com.ralnotra.sdk.services.analytics.AnalyticsArgs;
import com.ralnotra.sdk.services.data.CatalogManager;
import com.ralnotra.sdk.sso.model.OfferInfo;
import com.ralnotra.sdk.utils.ListUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Per-row state lives in parallel maps that all use the same container index, so a row's tag, its
 * map entries and its CardScaleHelper must be written with one index value. The host must be a
 * CrmDealsActivity, because onAttach casts the context to it.
 */
public class DealsOfferFragment extends McDBaseFragment implements View.OnClickListener {

    private LayoutInflater mInflater;
    protected LinearLayout mChoiceViewsHolder;
    private McDTextView mDescription;
    private McDTextView mExpired;
    private ImageView mProductImg;
    private LinearLayout mPickupNav;
    private McDTextView mCounterOrder;
    private McDTextView mBasket;
    private McDTextView mDeliveryNav;
    private ImageView offerQrCodeIv;

    /**
     * Option list for each NORMAL row. OrderDealsOfferAdapter receives the whole map with the
     * row's index, and setSelected turns a carousel position into a product code through it.
     */
    private Map<Integer, ArrayList<OfferProductOption>> offerProducts = new HashMap<>();
    /**
     * Selected carousel position for each row. Scroll callbacks and updateChoiceSelected write it,
     * and onChoiceClick reads it, where SparseIntArray.get yields 0 for a row with no entry.
     */
    private SparseIntArray choiceSelected = new SparseIntArray();
    /**
     * Assigned in onAttach; every dialog, navigation and resource lookup in this fragment goes
     * through it.
     */
    private CrmDealsActivity mActivity;
    private OfferInfo mOfferInfo;
    private RelativeLayout mApplyStoreLayout;
    private RelativeLayout mOfferUseLayout;
    /**
     * CardScaleHelper for each row, so scroll callbacks and updateChoiceSelected can reach that
     * row's adapter and scroll position.
     */
    private HashMap<Integer, CardScaleHelper> mChoiceToViewMap = new HashMap<>();

    /**
     * Argument keys written by setBundle and read back in onViewCreated. OFFER_INFO is also passed
     * as the tag when this fragment is replaced by another screen.
     */
    private static final String OFFER_INFO = "Offer_info";
    private static final String IS_DELIVERY = "is_delivery";
    private static final String IS_FROM_SUMMARY = "Is_from_summary";
    private boolean isDelivery;
    private boolean isFromSummary;
    /**
     * Either the first offer of the current order, when hasbeenAdded holds, or the OrderOffer
     * created by loadOrderOffer; the rows and the basket actions both work on it.
     */
    private OrderOffer mCurrentOrderOffer;
    /**
     * Next free row index. addProductOption resets it to 0, addViewExtended increments it on the
     * main thread and addChoiceViewExtended on the executor thread, so every change is made while
     * holding this fragment's monitor.
     */
    private int mContainerIndex;
    /**
     * Reloaded in onViewCreated and onResume, so hasbeenAdded and the basket logic see the basket
     * as it is when the screen is shown.
     */
    private Order mOrder;
    private List<OrderOffer> mOrderOffers;
    private Context mAppContext = McDonalds.getContext();
    private CardScaleHelper mCardScaleHelper;
    /**
     * Offer product for each row, needed by updateChoiceSelected to write the pick back after the
     * full option list closes.
     */
    private HashMap<Integer, OrderOfferProduct> mOrderOfferProducts = new HashMap<>();
    /**
     * Row index of the last row whose full list was opened; updateChoiceSelected applies the
     * returned selection to this row.
     */
    private int selectedTag;

    /**
     * Fallback returned by getRowType for a row without its own type. addProductOption overwrites
     * it with the kind of the most recently processed product.
     */
    private AppCoreConstants.OfferType TYPE = AppCoreConstants.OfferType.NONE;
    /**
     * The order product's choice ingredient behind each EVM row, passed back into
     * setSelectedProduct on return from the full list.
     */
    private HashMap<Integer, Ingredient> mIngredient = new HashMap<>();
    /**
     * Index handed to onChoiceClick: the real-choice index for EVM rows, the product position for
     * NORMAL rows. updateChoiceSelected uses it as the real-choice index for EVM rows.
     */
    private int choiceIndex;
    /**
     * Filtered and sorted candidate ingredients for each EVM row; the carousel, the full list and
     * setSelectedProduct all index into this same list.
     */
    private Map<Integer, ArrayList<Ingredient>> mChoiceIngredients = new HashMap<>();
    /**
     * Default OrderProduct for each choice, keyed by the choice product's external id, and handed
     * to every SingleChoiceBuilder.
     */
    private SerializableSparseArray<OrderProduct> mSolutionsOrderProducts = new SerializableSparseArray<>();
    /**
     * The single-option OrderProduct behind each EVM row. addChoiceViewExtended and
     * setSelectedProduct return early when the row has no entry here.
     */
    private HashMap<Integer, OrderProduct> mOrderProducts = new HashMap<>();
    /**
     * Created in onViewCreated and shut down in onDestroyView; loadOrderOffer checks isShutdown so
     * rows are not built for a destroyed view.
     */
    private ExecutorService mExecutor;
    /**
     * Count of products handled by the current addProductOption pass, used to decide when to stop
     * the loading indicator.
     */
    private int mCount;
    /**
     * Kind of each row, NORMAL or EVM, chosen when the row is built; getRowType reads it and falls
     * back to TYPE.
     */
    private HashMap<Integer, AppCoreConstants.OfferType> mRowTypes = new HashMap<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the fragment is attached to any other activity
        // type.
        mActivity = (CrmDealsActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept so rows can be inflated later, after the asynchronous offer load finishes.
        mInflater = inflater;
        return inflater.inflate(R.layout.fragment_deals_offer, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new executor per view, because onDestroyView shuts down the previous one and a
        // shut-down executor rejects new tasks.
        mExecutor = Executors.newSingleThreadExecutor();
        mOrder = OrderingManager.getInstance().getCurrentOrder();
        mOrderOffers = mOrder.getOffers();
        mActivity.setBackIcon();
        // Reads the values written by setBundle. initializeView reads mOfferInfo, so these reads
        // must come before it.
        mOfferInfo = getArguments().getParcelable(OFFER_INFO);
        isDelivery = getArguments().getBoolean(IS_DELIVERY);
        isFromSummary = getArguments().getBoolean(IS_FROM_SUMMARY);
        String offerName = null;
        if (mOfferInfo != null) {
            offerName = mOfferInfo.getName();
        }
        if (offerName != null) {
            // Newlines are stripped for the one-line toolbar, so a name "Big\nDeal" is shown as
            // "BigDeal".
            mActivity.showToolBarTitle(offerName.replaceAll("\n", ""));
        }
        initializeView(view);

        // When the basket's first offer has this offer id, that existing offer is reused so the
        // rows show the selections already made; otherwise a new OrderOffer is built and the ecp
        // id is fetched in advance.
        if (hasbeenAdded()) {
            mCurrentOrderOffer = mOrderOffers.get(0);
            addProductOption();
        } else {
            loadOrderOffer();

            // Only caches a non-empty ecp id on mOfferInfo. The click handlers call validateOffer
            // again, and it then answers at once from that cached value.
            validateOffer(new AsyncListener<String>() {
                @Override
                public void onResponse(String ecpOfferId, AsyncToken token, AsyncException exception) {
                    if (!TextUtils.isEmpty(ecpOfferId)) {
                        mOfferInfo.setEcpOfferId(ecpOfferId);
                    }
                }
            });
        }

        if (mActivity.getSupportFragmentManager() != null) {
            // Runs on every back stack change, but acts only when the activity reports a return
            // from the full option list. The flag is cleared first, so a single return applies the
            // pick once.
            mActivity.getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
                @Override
                public void onBackStackChanged() {
                    if (mActivity.getFromAllOfferBack()){
                        mActivity.setFromAllOfferBack(false);
                        updateChoiceSelected();
                    }
                }
            });
        }
        // The QR code entry is shown only when the offer's offline-redeem value is non-zero.
        if (mOfferInfo.getIsOfflineRedeem() == 0) {
            offerQrCodeIv.setVisibility(View.GONE);
        } else {
            offerQrCodeIv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The order is reloaded so hasbeenAdded sees the current basket. The container index
        // starts from 0 again in addProductOption, where the rows are built.
        mOrder = OrderingManager.getInstance().getCurrentOrder();
        mOrderOffers = mOrder.getOffers();
        if (hasbeenAdded()) {
            // getDimension returns pixels, so the size is set in COMPLEX_UNIT_PX to avoid scaling
            // the value a second time.
            mBasket.setTextSize(TypedValue.COMPLEX_UNIT_PX, mActivity.getResources().getDimension(R.dimen.font_14));
            mBasket.setText(mActivity.getString(R.string.has_been_added_to_basket));
            mDeliveryNav.setText(mActivity.getString(R.string.has_been_added_to_basket));
        }
    }

    /**
     * Binds the views and makes this fragment the click listener for six of them, then fills in
     * the image and the validity text from mOfferInfo.
     */
    private void initializeView(View view) {
        mChoiceViewsHolder = (LinearLayout) view.findViewById(R.id.choice_view_container);
        mDescription = (McDTextView) view.findViewById(R.id.product_description);
        mExpired = (McDTextView) view.findViewById(R.id.product_expired);
        mProductImg = (ImageView) view.findViewById(R.id.product_image);
        mPickupNav = (LinearLayout) view.findViewById(R.id.pickup_bottom_nav);
        mCounterOrder = (McDTextView) view.findViewById(R.id.counter_order);
        mCounterOrder.setOnClickListener(this);
        mBasket = (McDTextView) view.findViewById(R.id.add_to_shopping);
        mBasket.setOnClickListener(this);
        mDeliveryNav = (McDTextView) view.findViewById(R.id.delivery_basket_nav);
        mDeliveryNav.setOnClickListener(this);
        mOfferUseLayout = (RelativeLayout) view.findViewById(R.id.offer_use_layout);
        mOfferUseLayout.setOnClickListener(this);
        mApplyStoreLayout = (RelativeLayout) view.findViewById(R.id.apply_store_layout);
        mApplyStoreLayout.setOnClickListener(this);
        offerQrCodeIv = (ImageView) view.findViewById(R.id.iv_offer_qr_code);
        offerQrCodeIv.setOnClickListener(this);

        // INVISIBLE rather than GONE keeps the hidden bar's space, so the layout does not shift
        // between pickup and delivery.
        if (isDelivery) {
            mPickupNav.setVisibility(View.INVISIBLE);
            mDeliveryNav.setVisibility(View.VISIBLE);
        } else {
            mPickupNav.setVisibility(View.VISIBLE);
            mDeliveryNav.setVisibility(View.INVISIBLE);
        }

        setProductImage(mProductImg, mOfferInfo.getImageBaseName());
        // Keeps the part before the first space and replaces dashes with dots, so a value in
        // yyyy-MM-dd HH:mm:ss form is shown as yyyy.MM.dd. The format string takes the useful-day
        // text, then the start, then the end.
        String validFrom = mOfferInfo.getLocalValidFrom().split(" ")[0];
        String validThru = mOfferInfo.getLocalValidThru().split(" ")[0];
        String validFromReplace = validFrom.replace("-", ".");
        String validThruReplace = validThru.replace("-", ".");
        mExpired.setText(String.format(mActivity.getString(R.string.deals_offer_use_time), mOfferInfo.getUsefulDayTime(), validFromReplace, validThruReplace));

    }

    /**
     * True only when the order has at least one offer and the CRM offer id of the first one equals
     * this offer's id. Offers after index 0 are never compared.
     */
    private boolean hasbeenAdded() {
        return !ListUtils.isEmpty(mOrderOffers) && mOrderOffers.get(0).getCrmOffer().getOfferId().equals(mOfferInfo.getOfferId());
    }

    /**
     * When the ecp id is already cached, the listener is called synchronously with it. Otherwise
     * OfferHelper checks the offer against the current profile and its Integer result is turned
     * into a string, with null passed on as null. Token and exception are always passed as null.
     */
    private void validateOffer(final AsyncListener<String> listener) {
        String ecpOfferId = mOfferInfo.getEcpOfferId();
        if (TextUtils.isEmpty(ecpOfferId)) {
            CustomerModule customerModule = (CustomerModule) ModuleManager.getModule("Customer");
            CustomerProfile currentProfile = customerModule.getCurrentProfile();
            OfferHelper.getInstance().validateOffer(currentProfile, mOfferInfo, new AsyncListener<Integer>() {
                @Override
                public void onResponse(Integer integer, AsyncToken token, AsyncException exception) {
                    if (integer == null) {
                        listener.onResponse(null, null, null);
                    } else {
                        listener.onResponse(String.valueOf(integer), null, null);
                    }
                }
            });
        } else {
            listener.onResponse(ecpOfferId, null, null);
        }
    }

    /**
     * Shows the indicator, then creates the order offer. On success the rows are built only while
     * the activity is alive and the executor still runs; on null the failure is tracked and a
     * dialog offering a catalog reload is shown.
     */
    private void loadOrderOffer() {
        AppDialogUtils.startActivityIndicator(mActivity, "loading offer");
        createOrderOffer(new AsyncListener<OrderOffer>() {
            @Override
            public void onResponse(OrderOffer orderOffer, AsyncToken token, AsyncException exception) {
                onOrderOfferLoaded(orderOffer, token, exception);
            }

            public void onOrderOfferLoaded(OrderOffer orderOffer, AsyncToken token, AsyncException exception) {
                AppDialogUtils.stopActivityIndicator();
                if (orderOffer != null) {
                    mCurrentOrderOffer = orderOffer;
                    if (isActivityAlive() && !mExecutor.isShutdown()) {
                        addProductOption();
                    }
                } else {
                    trackOnCatalogFailure(mOfferInfo);
                    offerFailureWithRefresh(mActivity.getString(R.string.deals_offer_current_no_use_refresh));
                }
            }
        });
    }

    /**
     * Answers null when there is no OfferInfo or no offer object. Otherwise it delegates to
     * OrderOffer.createCrmOrderOffer and forwards only the offer, so callers see success or null
     * and never an exception.
     */
    private void createOrderOffer(final AsyncListener<OrderOffer> callback) {
        if (mOfferInfo == null) {
            callback.onResponse(null, null, null);
        } else {
            OrderingModule module = (OrderingModule) ModuleManager.getModule("Ordering");
            if (mOfferInfo.getOfferObject() != null) {
                OrderOffer.createCrmOrderOffer(mOfferInfo, true, module, new AsyncListener<OrderOffer>() {
                    @Override
                    public void onResponse(OrderOffer orderOffer, AsyncToken token, AsyncException exception) {
                        if (orderOffer != null) {
                            callback.onResponse(orderOffer, null, null);
                        } else {
                            callback.onResponse(null, null, null);
                        }
                    }

                });
            } else {
                callback.onResponse(null, null, null);
            }
        }
    }

    private void addProductOption() {
        // mCount goes up once for each product, including a product skipped by the continue
        // below.
        mCount = 0;
        // Reset under the same monitor that addViewExtended and the executor loop hold when they
        // take an index, so a rebuild starts numbering rows from 0.
        synchronized (this) {
            mContainerIndex = 0;
        }
        mDescription.setText(mOfferInfo.getShortDescription());
        final List<OrderOfferProduct> orderOfferProducts = mCurrentOrderOffer.getOrderOfferProducts();
        // With no offer products no row is built and no indicator is started.
        if (!ListUtils.isEmpty(orderOfferProducts)) {
            // Progress Indicator
            AppDialogUtils.startActivityIndicator(mActivity, "loading offer");
            // Product lookups run on the executor; each view change is posted to the main looper,
            // because views may only be touched on the UI thread.
            mExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < orderOfferProducts.size(); i++) {
                        final OrderOfferProduct product = orderOfferProducts.get(i);
                        List<OfferProductOption> products = product.getCrmOfferProduct().getProducts();
                        // More than one option gives a NORMAL row, built on the main thread with
                        // the loop position captured. Exactly one option gives EVM rows only when
                        // its selected product has choices and real choices. An empty option list
                        // adds no row but is still counted.
                        if (!ListUtils.isEmpty(products) && products.size() > 1) {
                            TYPE = AppCoreConstants.OfferType.NORMAL;
                            final int position = i;
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if (isActivityAlive())
                                        addViewExtended(product, position);
                                }
                            });
                        } else if (!ListUtils.isEmpty(products) && products.size() == 1) {
                            // A single-option product with no selected option gets no row; it is
                            // counted here because continue skips the count at the end of the
                            // loop.
                            OrderProduct orderProduct = product.getSelectedProductOption();
                            if (orderProduct == null) {
                                mCount ++;
                                continue;
                            }
                            if (orderProduct.getProduct() != null) {
                                List<Ingredient> orderProductChoices = orderProduct.getProduct().getChoices();
                                if (!ListUtils.isEmpty(orderProductChoices)) {
                                    List<Choice> realChoices = orderProduct.getRealChoices();
                                    if (!ListUtils.isEmpty(realChoices)) {
                                        // there is EVM
                                        TYPE = AppCoreConstants.OfferType.EVM;
                                        // One EVM row is built for every pair of choice and real
                                        // choice; for example 2 choices and 2 real choices give 4
                                        // addChoice calls and 4 container indexes.
                                        for (int choiceCount = 0; choiceCount < orderProductChoices.size(); choiceCount++) {

                                            for (int realChoicesCount = 0; realChoicesCount < realChoices.size(); realChoicesCount++) {
                                                synchronized (DealsOfferFragment.this) {
                                                    // The put and addChoice run under one lock so both
                                                    // use the same mContainerIndex;
                                                    // addChoiceViewExtended reads this entry back and
                                                    // then increments the index.
                                                    mOrderProducts.put(mContainerIndex, orderProduct);
                                                    addChoice(product, realChoices.get(realChoicesCount), orderProduct, realChoicesCount, choiceCount);
                                                }

                                            }
                                        }
                                    }
                                }
                            }
                        }
                        mCount ++;
                    }
                    // The indicator is stopped when the count equals the number of products.
                    if (mCount == orderOfferProducts.size()) {
                        AppDialogUtils.stopActivityIndicator();
                    }
                }
            });
        }
    }


    /**
     * With a null OfferInfo the bundle stays empty, so the flags are not written and getBoolean
     * later reads them as false.
     */
    public static Bundle setBundle(OfferInfo mOfferInfo, boolean isDelivery, boolean isFromSummary) {
        Bundle bundle = new Bundle();
        if (mOfferInfo != null) {
            bundle.putParcelable(OFFER_INFO, mOfferInfo);
            bundle.putBoolean(IS_DELIVERY, isDelivery);
            bundle.putBoolean(IS_FROM_SUMMARY, isFromSummary);
        }
        return bundle;
    }

    /**
     * The row counts as changed when the real choice's product external id differs from that of
     * the choice ingredient at choiceCount. A changed row is labelled as if its maximum quantity
     * were 1, and the single label produced becomes the row's placeholder text.
     */
    private void addChoice(final OrderOfferProduct product, Choice choice, OrderProduct orderProduct, int realIndex, int choiceCount) {
        final List<String> strings = new ArrayList<>();
        boolean hasChoiceChanged = choice.getProduct().getExternalId().equals(orderProduct.getProduct().getChoices().get(choiceCount).getProduct().getExternalId()) ? false : true;
        List<Ingredient> choices = orderProduct.getProduct().getChoices();
        int maxQuantity = hasChoiceChanged ? 1 : choices.get(choiceCount).getMaxQuantity();
        List<String> strings2 = getSelectedItemFromMaxQuantity(choiceCount, orderProduct, maxQuantity, strings);

        if (!ListUtils.isEmpty(strings2)) {
            addChoiceViewExtended(product, strings2, realIndex, mContainerIndex, choiceCount);
        }
    }

    /**
     * Runs on the executor thread. The candidates are ordered favourites first, then the default,
     * then the rest. Products out of stock at the current store and those not sold for the current
     * pickup or delivery mode are filtered out, and the result is sorted by display order.
     */
    private void addChoiceViewExtended(final OrderOfferProduct product, List<String> ingredients, final int realIndex, final int containerIndex, int choiceCount) {
        OrderProduct orderProduct = mOrderProducts.get(containerIndex);
        if (orderProduct == null) {
            return;
        }
        final Ingredient choiceObject = orderProduct.getProduct().getChoices().get(choiceCount);
        OrderProduct defaultProduct = OrderingManager.getInstance().createProduct(choiceObject.getProduct(), 1);
        // Stores a quantity-1 default product for this choice, which setSelectedProduct then
        // passes to every SingleChoiceBuilder.
        mSolutionsOrderProducts.put(choiceObject.getProduct().getExternalId(), defaultProduct);
        List<Ingredient> ingredientsWithFavorites = sortChoicesForFavourites(orderProduct, choiceCount);
        ArrayList<Ingredient> productFilteredAndSorted = ProductHelper.filterPod(
                ProductHelper.filterOutageProducts(ingredientsWithFavorites, OrderHelper.getCurrentStore()),
                isDelivery ? "Delivery" : "Pickup");
        // Collections.sort is stable, so candidates with equal display order keep the
        // favourites-first order; two items both at order 3 stay in their earlier sequence.
        Collections.sort(productFilteredAndSorted, new Comparator<Ingredient>() {
            @Override
            public int compare(Ingredient ingredient, Ingredient t1) {
                return ingredient.getDisplayOrder() - t1.getDisplayOrder();
            }
        });
        // This one list is shared by the map, the carousel adapter and later selection updates, so
        // a position means the same item in all three.
        final ArrayList<Ingredient> finalArray = new ArrayList<>();
        finalArray.addAll(productFilteredAndSorted);

        // All four maps are filled with containerIndex before it is incremented below, so the row
        // built later finds its data under its own tag.
        mChoiceIngredients.put(containerIndex, finalArray);
        mOrderOfferProducts.put(containerIndex, product);
        mIngredient.put(containerIndex, choiceObject);
        mRowTypes.put(containerIndex, AppCoreConstants.OfferType.EVM);

        // getSelectedItemFromMaxQuantity always adds exactly one label, so index 0 exists.
        final String onPlaceHolderText = ingredients.get(0);
        // The view is built on the main thread later; containerIndex is captured by value, so the
        // row keeps its own index even after mContainerIndex moves on.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (isActivityAlive())
                    loadChoice(product, finalArray, choiceObject, onPlaceHolderText, realIndex, containerIndex);
            }
        });

        mContainerIndex++;
    }

    /**
     * Inflates an EVM row whose tag is its container index, which onChoiceClick reads back. A tap
     * passes the real-choice index on, and the row is appended in the order the posts arrive.
     */
    private void loadChoice(final OrderOfferProduct product, final ArrayList<Ingredient> productFilteredAndSorted, final Ingredient choiceObject, String onPlaceHolderText, final int realIndex, final int containerIndex) {
        View view = mInflater.inflate(R.layout.meal_choice_place_holder2, mChoiceViewsHolder, false);
        RelativeLayout mItem = (RelativeLayout) view.findViewById(R.id.choice_container);
        RecyclerView mChoiceRecyclerView = (RecyclerView) view.findViewById(R.id.choice_recyclerview);
        McDTextView mChoiceText = (McDTextView) view.findViewById(R.id.choice_tv);
        mChoiceText.setText(onPlaceHolderText);

        mItem.setTag(containerIndex);
        addRecyclerView(product, mChoiceRecyclerView, productFilteredAndSorted, choiceObject, realIndex, containerIndex);
        mItem.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                onChoiceClick(view, realIndex);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        mChoiceViewsHolder.addView(view);
    }

    /**
     * Builds a NORMAL row on the main thread with a generic prompt as its label. Its carousel
     * lists the offer product's options.
     */
    private void addViewExtended(final OrderOfferProduct product, final int position) {
        View view = mInflater.inflate(R.layout.meal_choice_place_holder2, mChoiceViewsHolder, false);
        RelativeLayout mItem = (RelativeLayout) view.findViewById(R.id.choice_container);
        RecyclerView mChoiceRecyclerView = (RecyclerView) view.findViewById(R.id.choice_recyclerview);
        McDTextView mChoiceText = (McDTextView) view.findViewById(R.id.choice_tv);
        mChoiceText.setText(mActivity.getString(R.string.please_select));
        List<OfferProductOption> products = product.getCrmOfferProduct().getProducts();
        final ArrayList<OfferProductOption> mOfferProductOptions = (ArrayList<OfferProductOption>) products;
        final int containerIndex;
        // The index is taken and the maps filled in one lock, because the executor may be taking
        // indexes for EVM rows at the same time.
        synchronized (this) {
            containerIndex = mContainerIndex++;
            offerProducts.put(containerIndex, mOfferProductOptions);
            mOrderOfferProducts.put(containerIndex, product);
            mRowTypes.put(containerIndex, AppCoreConstants.OfferType.NORMAL);
        }
        mItem.setTag(containerIndex);
        // The row tag and the map keys all use the container index taken for this row.
        addRecyclerView(mChoiceRecyclerView, product, containerIndex);
        mItem.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // For NORMAL rows the product's position in the offer is stored as choiceIndex;
                // updateChoiceSelected does not use that value for NORMAL rows.
                onChoiceClick(view, position);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        mChoiceViewsHolder.addView(view);
    }

    private AppCoreConstants.OfferType getRowType(int tag) {
        // A row without its own entry falls back to TYPE, which reflects only the last product
        // processed.
        AppCoreConstants.OfferType rowType = mRowTypes.get(tag);
        return rowType != null ? rowType : TYPE;
    }

    /**
     * Sets up an EVM carousel. The starting position comes from the existing selection, and
     * setSelectedProduct is applied at once so the order matches the card shown. Later scroll
     * changes update the stored position, the adapter highlight and the order's choice.
     */
    private void addRecyclerView(final OrderOfferProduct product, final RecyclerView mChoiceRecyclerView, final ArrayList<Ingredient> productFilteredAndSorted, final Ingredient choiceObject, final int realIndex, final int containerIndex) {
        mChoiceRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        final int selection = getSelection(realIndex, product, productFilteredAndSorted);
        choiceSelected.put(containerIndex, selection);
        setSelectedProduct(product, productFilteredAndSorted, choiceObject, realIndex, selection, containerIndex);
        mChoiceRecyclerView.setAdapter(new OrderOfferEvmAdapter(productFilteredAndSorted, realIndex, selection));

        mCardScaleHelper = new CardScaleHelper();
        mCardScaleHelper.setCurrentItemPos(selection);
        mChoiceToViewMap.put(containerIndex, mCardScaleHelper);
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        mCardScaleHelper.attachTorecycleView(mChoiceRecyclerView, screenWidth, new CardScaleHelper.OnScrollChangedListener() {
            @Override
            public void onSameItemSelected(int position) {
            }

            @Override
            public void onScrollChanged(int currentItemPos, int lastItemPos) {
                // findViewById returns null while no item is laid out, so scroll events before
                // layout change nothing.
                RelativeLayout currentView = (RelativeLayout) (mChoiceRecyclerView).findViewById(R.id.choice_item_layout);
                if (currentView != null) {
                    choiceSelected.put(containerIndex, currentItemPos);
                    CardScaleHelper cardScaleHelper = mChoiceToViewMap.get(containerIndex);
                    if (cardScaleHelper != null) {
                        OrderOfferEvmAdapter adapter = (OrderOfferEvmAdapter) cardScaleHelper.getAdapter();
                        adapter.setSelectedChoicePosition(currentItemPos);
                    }
                    setSelectedProduct(product, productFilteredAndSorted, choiceObject, realIndex, currentItemPos, containerIndex);
                }
            }
        });
        // Moves the carousel to the initial selection computed above.
        mCardScaleHelper.scrollToCurrentItemPosition();
    }

    /**
     * Wraps the row's data in a SingleChoiceBuilder; when the candidate list is non-empty, the
     * candidate at position is written into the order product. realIndex fills both the
     * ingredient-product index and the choice index.
     */
    private void setSelectedProduct(OrderOfferProduct product, ArrayList<Ingredient> productFilteredAndSorted, Ingredient choiceObject, int realIndex, int position, int containerIndex) {
        OrderProduct orderProduct = mOrderProducts.get(containerIndex);
        if (orderProduct == null) {
            return;
        }
        SingleChoiceBuilder singleChoiceBuilder = setParametersForClickListener(position, productFilteredAndSorted,
                true, realIndex, mSolutionsOrderProducts, orderProduct, choiceObject, realIndex, choiceObject.getCostInclusive());
        if (!ListUtils.isEmpty(singleChoiceBuilder.getSortedChoiceIngredients())) {
            saveForSingleChoiceClick(product, orderProduct, singleChoiceBuilder);
        }
    }

    /**
     * Takes the candidate at the builder's position, which must lie inside its sorted list, and
     * writes it into the order.
     */
    private void saveForSingleChoiceClick(OrderOfferProduct product, OrderProduct orderProduct, SingleChoiceBuilder singletonChoiceBuilder) {
        int position;
        List<Ingredient> sortedChoiceIngredients;
        Product selectedProduct;
        position = singletonChoiceBuilder.getPosition();
        sortedChoiceIngredients = singletonChoiceBuilder.getSortedChoiceIngredients();
        selectedProduct = sortedChoiceIngredients.get(position).getProduct();
        handleFullRecipe(product, orderProduct, selectedProduct, singletonChoiceBuilder);
    }

    /**
     * Creates a quantity-1 OrderProduct for the picked candidate and sets it as the selection of
     * the real choice at the builder's choice index. The changed order product is then stored back
     * as the offer product's selected option.
     */
    private void handleFullRecipe(OrderOfferProduct product, OrderProduct orderProduct, Product selectedProduct, SingleChoiceBuilder SingleChoiceBuilder) {
        OrderProduct selectedSolutionProduct;
        int choiceIndex;
        Choice choice;
        selectedSolutionProduct = OrderingManager.getInstance().createProduct(selectedProduct, 1);
        choiceIndex = SingleChoiceBuilder.getChoiceIndex();
        List<Choice> realChoices = orderProduct.getRealChoices();
        choice = realChoices.get(choiceIndex);
        choice.setSelection(selectedSolutionProduct);
        product.setSelectedProductOption(orderProduct);
    }

    /**
     * Only packs the arguments into a new builder; no computation happens here.
     */
    private SingleChoiceBuilder setParametersForClickListener(int position, List<Ingredient> sortedChoiceIngredients, boolean isNewChoiceSelected, int ingredientProductIndex, SerializableSparseArray<OrderProduct> solutionsOrderProducts, OrderProduct orderProduct, Ingredient choiceIngredient, int choiceIndex, boolean costInclusive) {
        SingleChoiceBuilder SingleChoiceBuilder = new SingleChoiceBuilder();
        SingleChoiceBuilder.setPosition(position);
        SingleChoiceBuilder.setSortedChoiceIngredients(sortedChoiceIngredients);
        SingleChoiceBuilder.setNewChoiceSelected(isNewChoiceSelected);
        SingleChoiceBuilder.setIngredientProductIndex(ingredientProductIndex);
        SingleChoiceBuilder.setSolutionsOrderProducts(solutionsOrderProducts);
        SingleChoiceBuilder.setOrderProduct(orderProduct);
        SingleChoiceBuilder.setIngredient(choiceIngredient);
        SingleChoiceBuilder.setChoiceIndex(choiceIndex);
        SingleChoiceBuilder.setCostInclusive(costInclusive);
        return SingleChoiceBuilder;
    }

    /**
     * The candidates are the choice product's own choices followed by its recipe ingredients when
     * it is not a plain product. Favourites come first in their original order, then the entry
     * matching the default solution's external id, then all others. For example, C, B(default),
     * A(favourite) becomes A, B, C.
     */
    private ArrayList<Ingredient> sortChoicesForFavourites(OrderProduct orderProducts, int choiceIndex) {
        ArrayList<Ingredient> sortedList = new ArrayList<>();
        List<Ingredient> choices;
        Ingredient choice = orderProducts.getProduct().getChoices().get(choiceIndex);
        SparseIntArray myFavouriteProductCode = AccountHelper.getFavouriteProductCodes();
        List<Ingredient> choicesAndIngredients = new ArrayList<>();
        List<Ingredient> productIngredients = new ArrayList<>();

        // External id of the choice's default solution
        double mDefaultOptionColorExternalId = ProductHelper.getDefaultSolutionDouble(choice);


        if (choice.getProduct().getProductType() != Product.ProductType.Product) {
            productIngredients = OrderingManager.getRecipeIngredients(choice.getProduct().getIngredients());
        }

        choices = choice.getProduct().getChoices();
        if (!ListUtils.isEmpty(choices)) {
            choicesAndIngredients.addAll(choices);
        }
        if (!ListUtils.isEmpty(productIngredients)) {
            choicesAndIngredients.addAll(productIngredients);
        }

        List<Ingredient> otherChoices = new ArrayList<>();

        // Position of the default solution, -1 if it is not in the list
        int tempChoiceToDefaultOptionColorExternalId = -1;

        // SparseIntArray.get returns 0 for codes that are not favourites, so only a stored value
        // of 1 counts. The favourite test runs first, so a favourite that is also the default
        // stays among the favourites.
        for (int k = 0; k < choicesAndIngredients.size(); k++) {
            if (1 == myFavouriteProductCode.get(
                    choicesAndIngredients.get(k).getProduct().getExternalId())) {
                sortedList.add(choicesAndIngredients.get(k));
            } else if (mDefaultOptionColorExternalId == (choicesAndIngredients.get(k).getProduct().getExternalId())) {
                tempChoiceToDefaultOptionColorExternalId = k;
            } else {
                otherChoices.add(choicesAndIngredients.get(k));
            }
        }
        if (tempChoiceToDefaultOptionColorExternalId != -1) {

            // Default choice goes right after the favourites
            sortedList.add(choicesAndIngredients.get(tempChoiceToDefaultOptionColorExternalId));
        }

        sortedList.addAll(otherChoices);
        return sortedList;
    }

    /**
     * Looks at the selection on the real choice at realIndex and returns the index of the item
     * with the same product external id. It returns 0 when there are no real choices, no
     * selection, or no match; a selection matching the third item gives 2.
     */
    private int getSelection(int realIndex, OrderOfferProduct product, List<Ingredient> items) {
        OrderProduct selected;
        final List<Choice> realChoices = product.getSelectedProductOption().getRealChoices();
        int selection = 0;
        if (!ListUtils.isEmpty(realChoices)) {
            final Choice choice = realChoices.get(realIndex);
            selected = choice.getSelection();

            if (selected != null && !ListUtils.isEmpty(items)) {
                for (int index = 0; index < items.size(); index++) {
                    if (selected.getProduct().getExternalId().equals(items.get(index).getProduct().getExternalId())) {
                        selection = index;
                        break;
                    }
                }
            }
        }
        return selection;
    }

    /**
     * Appends exactly one label to longNames and returns that same list. A maximum quantity of 1
     * uses the default solution text, falling back to the long name; any other value goes through
     * the multiple-choice placeholder.
     */
    private List<String> getSelectedItemFromMaxQuantity(int choiceIndex, OrderProduct orderProduct, int maxQuantity, List<String> longNames) {
        if (maxQuantity == 1) {
            String solution = null;
            Product product = orderProduct.getProduct();
            List<Ingredient> choices = product.getChoices();
            Ingredient choice = choices.get(choiceIndex);
            solution = addDefaultSolution(choice);

            if (solution != null) {
                longNames.add(solution);
            } else {
                longNames.add(choice.getProduct().getLongName());
            }
        } else {
            String choiceTextMultipleChoice = getChoiceTextMultipleChoice(choiceIndex, orderProduct);
            longNames.add(choiceTextMultipleChoice);
        }
        return longNames;
    }

    private String getChoiceTextMultipleChoice(int choiceIndex, OrderProduct orderProduct) {
        List<Ingredient> choices = orderProduct.getProduct().getChoices();
        String onPlaceHolderText = null;
        Ingredient choice = choices.get(choiceIndex);
        String mDefaultSolutionText = addDefaultSolution(choice);
        onPlaceHolderText = getPlaceHolderText(choice, mDefaultSolutionText);
        return onPlaceHolderText;
    }

    /**
     * A null solution falls back to the ingredient's long name, so the label is null only when
     * that long name is null.
     */
    private String getPlaceHolderText(Ingredient ingredient, String solution) {
        String onPlaceHolderText = null;
        if (solution == null) {
            onPlaceHolderText = ingredient.getProduct().getLongName();
        } else {
            onPlaceHolderText = solution;
        }
        return onPlaceHolderText;
    }

    /**
     * addDefaultSolution method to return default solution
     *
     * @param ingredient
     * @return String representing the solution
     */
    private String addDefaultSolution(final Ingredient ingredient) {
        String mDefaultSolutionText = null;
        mDefaultSolutionText = 0 == 0 ? ingredient.getProduct().getLongName() : null;
        return mDefaultSolutionText;
    }

    /**
     * Remembers the row and index for updateChoiceSelected, then builds arguments from the row's
     * type and current position. The full list opens through the activity only when a bundle was
     * built.
     */
    private void onChoiceClick(View choice, int index) {
        int tag = (int) choice.getTag();
        Bundle bundle = null;
        selectedTag = tag;
        choiceIndex = index;
        final ArrayList<OfferProductOption> products1;
        // The row's own type is set when the row is built. NORMAL opens the offer option list and
        // EVM opens the ingredient list. With NONE, no fragment is opened.
        final AppCoreConstants.OfferType rowType = getRowType(tag);
        switch (rowType) {
            case NORMAL:
                products1 = offerProducts.get(tag);
                // SparseIntArray.get yields 0 when the row has no entry, so the list then opens on
                // its first item.
                final int selected1 = choiceSelected.get(tag);
                bundle = AllOfferItemFragment.setArgument(products1, selected1, rowType);
                break;
            case EVM:
                ArrayList<Ingredient> choiceObjects = mChoiceIngredients.get(tag);
                final int selected = choiceSelected.get(tag);
                bundle = AllOfferItemFragment.setEvmArgument(choiceObjects, selected, rowType);
                break;
            default:
                break;
        }

        if (bundle != null) {
            AllOfferItemFragment fragment = new AllOfferItemFragment();
            fragment.setArguments(bundle);
            mActivity.addFragment(fragment, this, DealsOfferFragment.class.getSimpleName(), 0, 0, 0, 0);
        }
    }

    /**
     * Sets up a NORMAL carousel over offerProducts at containerIndex. Scroll changes update the
     * stored position and the adapter highlight, then resolve the product at the new position.
     */
    private void addRecyclerView(final RecyclerView mChoiceRecyclerView, final OrderOfferProduct product, final int containerIndex) {
        mChoiceRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        final int selection = getSelection(product, containerIndex);

        choiceSelected.put(containerIndex, selection);

        mChoiceRecyclerView.setAdapter(new OrderDealsOfferAdapter(offerProducts, containerIndex, selection));

        mCardScaleHelper = new CardScaleHelper();
        mCardScaleHelper.setCurrentItemPos(selection);
        mChoiceToViewMap.put(containerIndex, mCardScaleHelper);
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        mCardScaleHelper.attachTorecycleView(mChoiceRecyclerView, screenWidth, new CardScaleHelper.OnScrollChangedListener() {
            @Override
            public void onSameItemSelected(int position) {
            }

            @Override
            public void onScrollChanged(int currentItemPos, int lastItemPos) {
                RelativeLayout currentView = (RelativeLayout) (mChoiceRecyclerView).findViewById(R.id.choice_item_layout);
                if (currentView != null) {
                    choiceSelected.put(containerIndex, currentItemPos);
                    CardScaleHelper cardScaleHelper = mChoiceToViewMap.get(containerIndex);
                    if (cardScaleHelper != null) {
                        OrderDealsOfferAdapter adapter = (OrderDealsOfferAdapter) cardScaleHelper.getAdapter();
                        adapter.setSelectedChoicePosition(currentItemPos);
                    }
                    // The row index comes from the tag of the found item view, and setSelected
                    // looks it up in offerProducts.
                    int selectedTag = (int) currentView.getTag();
                    setSelected(product, selectedTag, currentItemPos);
                }
            }
        });
        mCardScaleHelper.scrollToCurrentItemPosition();
    }

    /**
     * Returns the index of the option whose product code equals that of the current selection, or
     * 0 when there is no selection, no option list, or no match.
     */
    private int getSelection(OrderOfferProduct product, int containerIndex) {
        ArrayList<OfferProductOption> products = offerProducts.get(containerIndex);
        OrderProduct selected = product.getSelectedProductOption();
        int selection = 0;
        if (selected != null && !ListUtils.isEmpty(products)) {
            for (int index = 0; index < products.size(); index++) {
                if (products.get(index).getProductCode().equals(selected.getProductCode())) {
                    selection = index;
                    break;
                }
            }
        }
        return selection;
    }

    /**
     * Resolves the option at itemPosition by product code through the ordering module. On success
     * a quantity-1 OrderProduct becomes the offer product's selection; a failed lookup leaves the
     * previous selection. The lock covers only issuing the request, while the callback runs later.
     */
    private void setSelected(final OrderOfferProduct product, int containerIndex, int itemPosition) {
        synchronized (this) {
            ArrayList<OfferProductOption> products = offerProducts.get(containerIndex);
            OfferProductOption option = products.get(itemPosition);
            OrderingModule module = (OrderingModule) ModuleManager.getModule("Ordering");
            module.getProductForExternalId(option.getProductCode(), new AsyncListener<Product>() {
                @Override
                public void onResponse(Product product1, AsyncToken token, AsyncException exception) {
                    onProductResolved(product1, token, exception);
                }

                public void onProductResolved(Product product1, AsyncToken token, AsyncException exception) {
                    if (product1 != null) {
                        OrderProduct orderProduct = OrderProduct.createProduct(product1, 1);
                        if (orderProduct != null) {
                            product.setSelectedProductOption(orderProduct);
                        }
                    }
                }

            });
        }
    }

    /**
     * Loads through the application context, so the request is tied to the application and not to
     * this fragment. The default image is shown while loading and on error, with no fade-in.
     */
    public void setProductImage(ImageView imageView, String item_image_url) {
        Glide.with(mAppContext)
                .load(item_image_url)
                .error(R.drawable.default_image)
                .dontAnimate()
                .placeholder(R.drawable.default_image).into(imageView);
    }

    /**
     * Applies the position picked in the full list, read from the activity, to the row in
     * selectedTag. It moves the carousel, updates the highlight and writes the pick into the order
     * for that row type; a row without a helper is left unchanged.
     */
    private void updateChoiceSelected() {
        CardScaleHelper cardScaleHelper = mChoiceToViewMap.get(selectedTag);
        if (cardScaleHelper != null) {
            int selected = mActivity.getSelected();
            choiceSelected.put(selectedTag, selected);
            OrderOfferProduct orderOfferProduct = mOrderOfferProducts.get(selectedTag);

            switch (getRowType(selectedTag)) {
                case NORMAL:
                    OrderDealsOfferAdapter adapter = (OrderDealsOfferAdapter) cardScaleHelper.getAdapter();
                    cardScaleHelper.setCurrentItemPos(selected);
                    cardScaleHelper.scrollToCurrentItemPosition();
                    if (adapter != null) {
                        adapter.setSelectedChoicePosition(selected);
                    }
                    setSelected(orderOfferProduct, selectedTag, selected);
                    break;
                case EVM:
                    OrderOfferEvmAdapter adapter1 = (OrderOfferEvmAdapter) cardScaleHelper.getAdapter();
                    cardScaleHelper.setCurrentItemPos(selected);
                    cardScaleHelper.scrollToCurrentItemPosition();
                    if (adapter1 != null) {
                        adapter1.setSelectedChoicePosition(selected);
                    }
                    // choiceIndex holds the real-choice index stored by onChoiceClick for this EVM
                    // row, which setSelectedProduct needs.
                    setSelectedProduct(orderOfferProduct, mChoiceIngredients.get(selectedTag), mIngredient.get(selectedTag), choiceIndex, selected, selectedTag);
                    break;
                default:
                    break;
            }
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        // The QR code action applies only to pickup. On delivery this click matches none of the
        // branches below and is only tracked.
        if (view.getId() == R.id.iv_offer_qr_code && !isDelivery) {
            trackClickOnUseAtCounter(mOfferInfo);
            // An out-of-range date shows a dialog and returns early, so the tracking call is made
            // here because the one at the end is not reached.
            if (!checkForOfferDateValidity()) {
                String mTitle = getString(R.string.order_offer_error_time_title);
                String mDescription = getString(R.string.order_offer_error_time);
                LayoutInflater inflater = mActivity.getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.dialog_sign, null, false);
                AppDialogUtils.showDialog(mActivity, dialogView, R.drawable.popup1, mTitle, mDescription,
                        mActivity.getString(R.string.location_iknow), new View.OnClickListener() {
                            @SensorsDataInstrumented
                            @Override
                            public void onClick(View view) {
                                AppDialogUtils.hideAlertDialog();
                                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            }
                        });
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            validateOffer(new AsyncListener<String>() {
                @Override
                public void onResponse(String ecpOfferId, AsyncToken token, AsyncException exception) {
                    onEcpOfferIdValidated(ecpOfferId, token, exception);
                }

                // **完成领取**，跳转领取券码页面
                public void onEcpOfferIdValidated(String ecpOfferId, AsyncToken token, AsyncException exception) {
                    if (!TextUtils.isEmpty(ecpOfferId)) {
                        // A cached ecp id is kept; a freshly validated one is stored only when
                        // none was cached.
                        if (TextUtils.isEmpty(mOfferInfo.getEcpOfferId())) {
                            mOfferInfo.setEcpOfferId(ecpOfferId);
                        }
                        DealsQRcodeFragment fragment = new DealsQRcodeFragment();
                        fragment.setArguments(DealsQRcodeFragment.setBundle(mOfferInfo));
                        mActivity.replaceFragment(fragment, OFFER_INFO, 0, 0, 0, 0);
                    } else {
                        trackOnAssociateFailure(mOfferInfo);
                        offerFailure(mActivity.getString(R.string.deals_offer_current_no_use));
                    }
                }
            });
        } else {
            // ** 加入购物车 **
            if (view.getId() == R.id.add_to_shopping || view.getId() == R.id.delivery_basket_nav) {
                // With no offer the click is only tracked, because every later step reads
                // mOfferInfo.
                if (mOfferInfo == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                if (!checkForOfferDateValidity()) {
                    String mTitle = getString(R.string.order_offer_error_time_title);
                    String mDescription = getString(R.string.order_offer_error_time);
                    LayoutInflater inflater = mActivity.getLayoutInflater();
                    View dialogView = inflater.inflate(R.layout.dialog_sign, null, false);
                    AppDialogUtils.showDialog(mActivity, dialogView, R.drawable.popup1, mTitle, mDescription,
                            mActivity.getString(R.string.location_iknow), new View.OnClickListener() {
                                @SensorsDataInstrumented
                                @Override
                                public void onClick(View view) {
                                    AppDialogUtils.hideAlertDialog();
                                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                                }
                            });
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }

                // Progress Indicator
                AppDialogUtils.startActivityIndicator(mActivity, R.string.loading);
                trackClickOnAddToCart(mOfferInfo);
                validateOffer(new AsyncListener<String>() {
                    @Override
                    public void onResponse(String ecpOfferId, AsyncToken token, AsyncException exception) {
                        onAddToCartValidated(ecpOfferId, token, exception);
                    }

                    public void onAddToCartValidated(String ecpOfferId, AsyncToken token, AsyncException exception) {
                        AppDialogUtils.stopActivityIndicator();
                        // The fresh id is cached only when none exists, so the next check fails
                        // only when both the cache and the validation came back empty.
                        if (TextUtils.isEmpty(mOfferInfo.getEcpOfferId())) {
                            mOfferInfo.setEcpOfferId(ecpOfferId);
                        }
                        if (TextUtils.isEmpty(mOfferInfo.getEcpOfferId())) {
                            trackOnAssociateFailure(mOfferInfo);
                            offerFailure(mActivity.getString(R.string.deals_offer_current_no_use));
                        } else {
                            Order order = OrderingManager.getInstance().getCurrentOrder();
                            // Pending temporary offers are cleared and the order's mode is set
                            // before the offer is added again below.
                            order.clearTempOffers();
                            OrderingManager.getInstance().getCurrentOrder().setOfferPOD(isDelivery);
                            // When coming from the order summary
                            if (isFromSummary) {
                                if (mCurrentOrderOffer != null) {
                                    hasOfferOnBasket(mCurrentOrderOffer);
                                }
                            } else {
                                if (mCurrentOrderOffer != null) {
                                    toPODBasket(mCurrentOrderOffer);
                                }
                            }
                        }

                    }
                });
            } else if (view.getId() == R.id.offer_use_layout) {
                OfferApplyStoreFragment fragment = new OfferApplyStoreFragment();
                fragment.setArguments(OfferApplyStoreFragment.setArgument(1, mOfferInfo.getLongDescription()));
                mActivity.replaceFragment(fragment, OFFER_INFO, R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
                AnalyticsHelper.getAnalyticsHelper().trackEventForJICE(isDelivery ? "mlsyhq_syxz" : "ddqcyhq_syxz");

            } else if (view.getId() == R.id.apply_store_layout) { // 适用门店
                H5NativeFragment fragment = new H5NativeFragment();
                fragment.setArguments(H5NativeFragment.setArguments(7, mOfferInfo.getPromotionId()));
                Intent intent = new Intent(mActivity, WebActivity.class);
                intent.putExtra("FRAGMENT_KEY", DataPassUtils.getInstance().putData(fragment));
                mActivity.launchActivityWithAnimation(intent);
                AnalyticsHelper.getAnalyticsHelper().trackEventForJICE(isDelivery ? "mlsyhq_sydq" : "ddqcyhq_symd");
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * A missing or empty bound counts as valid. Otherwise DateUtil checks that now lies between
     * both values, parsed as yyyy-MM-dd HH:mm:ss.
     */
    private boolean checkForOfferDateValidity() {
        String start = mOfferInfo.getLocalValidFrom();
        String end = mOfferInfo.getLocalValidThru();
        return (start == null || end == null || TextUtils.isEmpty(start) || TextUtils.isEmpty(end)) || DateUtil.isCurrentDateLiesBetweenDateRange(start, end, "yyyy-MM-dd HH:mm:ss");

    }

    /**
     * With no store chosen, or an empty basket with no offers, the offer is added as a temporary
     * offer and the ordering flow opens in this screen's mode. A non-empty basket in the other
     * mode only gets an explanatory dialog, and nothing is added.
     */
    private void toPODBasket(OrderOffer orderOffer) {
        if (TextUtils.isEmpty(mOrder.getStoreId())) {
            OrderingManager.getInstance().addTempOrderOffer(orderOffer);
            if (isDelivery) {
                mActivity.launchOrderActivity(true, false, AppCoreConstants.OrderType.DELIVERY);
            } else {
                mActivity.launchOrderActivity(true, -1, false, AppCoreConstants.OrderType.PICK_UP);
            }
        } else if (ListUtils.isEmpty(mOrder.getProducts()) && ListUtils.isEmpty(mOrderOffers)) {
            OrderingManager.getInstance().addTempOrderOffer(orderOffer);
            if (isDelivery) {
                mActivity.launchOrderActivity(true, false, AppCoreConstants.OrderType.DELIVERY);
            } else {
                mActivity.launchOrderActivity(true, -1, false, AppCoreConstants.OrderType.PICK_UP);
            }

        } else { // The basket already has items
            // Comparing the string forms is the same as comparing the two flags; "true" against
            // "false" means the basket and the offer use different modes.
            if (!String.valueOf(mOrder.isDelivery()).equals(String.valueOf(isDelivery))) {
                View dailogView;
                String mTitle;
                String mDescription;
                if (isDelivery) {
                    // The title names the mode being left and then the mode needed; the
                    // description names the mode the offer needs.
                    mTitle = String.format(mActivity.getString(R.string.deals_offer_pop_switch),
                            mActivity.getString(R.string.pick_up), mActivity.getString(R.string.delivery_sign));
                    mDescription = String.format(mActivity.getString(R.string.deals_offer_pop_use_offer),
                            mActivity.getString(R.string.delivery_sign));
                } else {
                    mTitle = String.format(mActivity.getString(R.string.deals_offer_pop_switch),
                            mActivity.getString(R.string.delivery_sign), mActivity.getString(R.string.pick_up));
                    mDescription = String.format(mActivity.getString(R.string.deals_offer_pop_use_offer),
                            mActivity.getString(R.string.pick_up));
                }

                LayoutInflater inflater = mActivity.getLayoutInflater();
                dailogView = inflater.inflate(R.layout.dialog_sign, null, false);
                AppDialogUtils.showDialog(mActivity, dailogView, R.drawable.popup1, mTitle, mDescription,
                        mActivity.getString(R.string.location_iknow), new View.OnClickListener() {
                            @SensorsDataInstrumented
                            @Override
                            public void onClick(View view) {
                                AppDialogUtils.hideAlertDialog();
                                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            }
                        });
            } else {
                hasOfferOnBasket(orderOffer);
            }
        }
    }

    /**
     * If the basket already holds offers, this offer is added as a temporary offer first. The same
     * offer then finishes with RESULT_OK or opens the ordering flow, while a different one asks
     * whether to replace it. With no offers in the basket it is added and routed at once.
     */
    private void hasOfferOnBasket(final OrderOffer orderOffer){
        if (!ListUtils.isEmpty(mOrderOffers)) {
            OrderingManager.getInstance().addTempOrderOffer(orderOffer);
            if (hasbeenAdded()) {
                if (isFromSummary) { // from order recap activity
                    mActivity.setResult(Activity.RESULT_OK);
                    mActivity.finish();
                } else if (isDelivery) {  //Offer has been added to POD and has same Offer
                    mActivity.launchOrderActivity(true, false, AppCoreConstants.OrderType.DELIVERY);
                } else {
                    mActivity.launchOrderActivity(true, -1, false, AppCoreConstants.OrderType.PICK_UP);
                }
            } else { // The Offer is different from the one on the basket
                LayoutInflater inflater = mActivity.getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.dialog_title_cn, null, false);
                String mTitle = mActivity.getString(R.string.deals_offer_pop_replace_title);
                String offerName = mOrderOffers.get(0).getCrmOffer().getName();
                String mDescription = String.format(mActivity.getString(R.string.deals_offer_pop_replace_content), offerName);

                // The keep button clears the temporary offers added above; the replace button adds
                // the offer again and routes as for the same offer.
                AppDialogUtils.showDialog(mActivity, dialogView, R.drawable.popup2, mTitle, mDescription,
                        mActivity.getString(R.string.deals_offer_pop_no), new View.OnClickListener() {
                            @SensorsDataInstrumented
                            @Override
                            public void onClick(View view) {
                                AppDialogUtils.hideAlertDialog();
                                Order order = OrderingManager.getInstance().getCurrentOrder();
                                order.clearTempOffers();
                                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            }
                        }, mActivity.getString(R.string.deals_offer_replace), new View.OnClickListener() {
                            @SensorsDataInstrumented
                            @Override
                            public void onClick(View view) {
                                AppDialogUtils.hideAlertDialog();
                                OrderingManager.getInstance().addTempOrderOffer(orderOffer);

                                boolean coming_from_order_recap = isFromSummary;
                                if (coming_from_order_recap) {
                                    mActivity.setResult(Activity.RESULT_OK);
                                    mActivity.finish();
                                } else if (isDelivery) {
                                    mActivity.launchOrderActivity(true, false, AppCoreConstants.OrderType.DELIVERY);
                                } else {
                                    mActivity.launchOrderActivity(true, -1, false, AppCoreConstants.OrderType.PICK_UP);
                                }
                                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            }
                        });
                    }
        } else {
            OrderingManager.getInstance().addTempOrderOffer(orderOffer);
            if (isFromSummary) { // from order recap activity
                mActivity.setResult(Activity.RESULT_OK);
                mActivity.finish();
            } else if (isDelivery) {  //Offer has been added to delivery basket
                mActivity.launchOrderActivity(true, false, AppCoreConstants.OrderType.DELIVERY);
            } else {
                mActivity.launchOrderActivity(true, -1, false, AppCoreConstants.OrderType.PICK_UP);
            }
        }
    }

    /**
     * Shown only while the activity is in the foreground. The first listener closes the dialog and
     * goes back; the second closes it and starts a catalog download, which retries the offer.
     */
    private void offerFailureWithRefresh(String message) {
        if (mActivity.isActivityForeground()) {
            LayoutInflater inflater = mActivity.getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.dialog_standard_twobutton, null, false);
            AppDialogUtils.showStandardTwoBtnDialog(mActivity, dialogView, false, message,
                    mActivity.getString(R.string.re_download),
                    mActivity.getString(R.string.location_iknow),
                    new View.OnClickListener() {
                        @SensorsDataInstrumented
                        @Override
                        public void onClick(View view) {
                            AppDialogUtils.hideAlertDialog();
                            mActivity.onBackPressed();
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                    },
                    new View.OnClickListener() {
                        @SensorsDataInstrumented
                        @Override
                        public void onClick(View view) {
                            AppDialogUtils.hideAlertDialog();
                            startCatalogDownload(); // ** 重新下载 菜单 **
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                    });
        }
    }

    /**
     * Shown only while the activity is in the foreground, as a single-button dialog that closes
     * and goes back.
     */
    private void offerFailure(String message) {
        if (mActivity.isActivityForeground()) {
            LayoutInflater inflater = mActivity.getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.dialog_sign, null, false);
            AppDialogUtils.showDialog(mActivity, dialogView, R.drawable.popup1, message, null,
                    mActivity.getString(R.string.location_iknow),
                    new View.OnClickListener() {
                        @SensorsDataInstrumented
                        @Override
                        public void onClick(View view) {
                            AppDialogUtils.hideAlertDialog();
                            mActivity.onBackPressed();
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                    });
        }
    }

    private void startCatalogDownload() {
        CustomerModule customerModule = ((CustomerModule) ModuleManager.getModule("Customer"));
        // Stopped in the branches below, or after the offer list refresh when refreshOffers runs.
        AppDialogUtils.startActivityIndicator(mActivity, R.string.loading);
        customerModule.getCatalogUpdated(customerModule.getCurrentProfile(), new AsyncListener<Object>() {
            @Override
            public void onResponse(Object response, AsyncToken token, AsyncException exception) {
                // A sync status of 2 triggers a direct retry of the offer load. Any other status
                // without an error refreshes the offer list first. An error stops the indicator
                // and shows the refresh dialog again.
                if (exception == null && CatalogManager.getSyncStatus() == 2) {
                    AppDialogUtils.stopAllActivityIndicators();
                    loadOrderOffer();
                } else if (exception == null){
                    refreshOffers();
                } else {
                    AppDialogUtils.stopAllActivityIndicators();
                    offerFailureWithRefresh(mActivity.getString(R.string.deals_offer_current_no_use_refresh));
                }
            }
        });
    }

    /**
     * Only for a logged-in user, it fetches the member's offers grouped as "Delivery" and "Pickup"
     * and takes the list for this screen's mode. The entry with the same offer id replaces
     * mOfferInfo, then the indicator stops and the offer is loaded again.
     */
    private void refreshOffers() {
        if (AccountHelper.isUserLoggedIn()) {
            CustomerModule customerModule = (CustomerModule) ModuleManager.getModule("Customer");
            CustomerProfile currentProfile = customerModule.getCurrentProfile();
            OfferHelper.getInstance().getOfferInfoForMemberCard(currentProfile, currentProfile.getMobileNumber(),
                    currentProfile.getSocialUserID(), new AsyncListener<LinkedTreeMap<String, List<OfferInfo>>>() {
                        @Override
                        public void onResponse(LinkedTreeMap<String, List<OfferInfo>> stringListLinkedTreeMap, AsyncToken token,
                                               AsyncException exception) {
                            onOfferInfoLoaded(stringListLinkedTreeMap, token, exception);
                        }

                        public void onOfferInfoLoaded(LinkedTreeMap<String, List<OfferInfo>> stringListLinkedTreeMap, AsyncToken token,
                                                      AsyncException exception) {
                            if (stringListLinkedTreeMap != null) {
                                List<OfferInfo> offers = isDelivery ? stringListLinkedTreeMap.get("Delivery") :
                                        stringListLinkedTreeMap.get("Pickup");
                                if (offers != null && !ListUtils.isEmpty(offers)) {
                                    // check offer is still available or not from list
                                    for (OfferInfo offer : offers) {
                                        if (offer.getOfferId().equals(mOfferInfo.getOfferId())) {
                                            mOfferInfo = offer;
                                            break;
                                        }
                                    }
                                }
                            }
                            AppDialogUtils.stopAllActivityIndicators();
                            loadOrderOffer();
                        }
                    });
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mExecutor != null) {
            // shutdown stops new tasks, and loadOrderOffer checks isShutdown, so a late load does
            // not build rows; posted row builds still check isActivityAlive.
            mExecutor.shutdown();
        }
    }

    /**
     * Sends one analytics event for the add-to-basket tap. The event name depends on delivery or
     * pickup, and the offer's long description is attached.
     */
    private void trackClickOnAddToCart(OfferInfo offerInfo) {
        if (offerInfo != null) {
            HashMap<String, Object> jice = new HashMap<>();

            if (isDelivery) {
                jice.put("EVENT_NAME", "mlsyhq_jrgwc");
                jice.put("yhqnr", offerInfo.getLongDescription());
            } else {
                jice.put("EVENT_NAME", "ddqyhq_jrgwc");
                jice.put("yhqnr", offerInfo.getLongDescription());
            }

            AnalyticsArgs args = new AnalyticsArgs.ArgBuilder()
                    .setJice(jice)
                    .build();
            Analytics.track(AnalyticType.Event, args);
        }
    }

    /**
     * Sends one analytics event for the counter-use tap, with the offer's long description
     * attached.
     */
    private void trackClickOnUseAtCounter(OfferInfo offerInfo) {
        if (offerInfo != null) {
            HashMap<String, Object> jice = new HashMap<>();
            jice.put("EVENT_NAME", "ddqyhq_gtdcsy");
            jice.put("yhqnr", offerInfo.getLongDescription());

            AnalyticsArgs args = new AnalyticsArgs.ArgBuilder()
                    .setJice(jice)
                    .build();
            Analytics.track(AnalyticType.Event, args);
        }
    }

    /**
     * Sends one analytics event for a failed ecp id validation, with the offer name, or an empty
     * string, and a reason.
     */
    private void trackOnAssociateFailure(OfferInfo offerInfo) {
        if (offerInfo != null) {
            HashMap<String, Object> jice = new HashMap<>();
            jice.put("EVENT_NAME", "yhqbnsy_zdl");
            jice.put("yhqmc", (!TextUtils.isEmpty(offerInfo.getName())) ? offerInfo.getName() : "");
            // The reason value is the string resource id itself, an int, not the resolved text.
            jice.put("bnsy_yy", R.string.deals_offer_no_use_reason_associate);

            AnalyticsArgs args = new AnalyticsArgs.ArgBuilder()
                    .setJice(jice)
                    .build();
            Analytics.track(AnalyticType.Event, args);
        }
    }

    /**
     * Sends the same failure event as trackOnAssociateFailure, with the catalog reason resource
     * id; it is called when the order offer cannot be created.
     */
    private void trackOnCatalogFailure(OfferInfo offerInfo) {
        if (offerInfo != null) {
            HashMap<String, Object> jice = new HashMap<>();
            jice.put("EVENT_NAME", "yhqbnsy_zdl");
            jice.put("yhqmc", (!TextUtils.isEmpty(offerInfo.getName())) ? offerInfo.getName() : "");
            jice.put("bnsy_yy", R.string.deals_offer_no_use_reason_catalog);

            AnalyticsArgs args = new AnalyticsArgs.ArgBuilder()
                    .setJice(jice)
                    .build();
            Analytics.track(AnalyticType.Event, args);
        }
    }
}
