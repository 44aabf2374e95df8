/*
 * Shows one offer's details and lets the user choose a product for each slot of the offer before
 * adding it to the basket. onViewCreated reads the arguments and the current order, then either
 * reuses the order's first offer when it matches or builds a new OrderOffer asynchronously.
 * addProductOption walks the offer's products on a single worker thread: products with several
 * options become NORMAL rows, and single-option products become one EVM row per choice. Every row
 * gets a tag from mContainerIndex, and that tag is the key into all the per-row maps. Tapping a
 * row opens AllOfferItem2Fragment; when the back stack changes, the picked position is written
 * back into the row and the offer model. The add-to-basket click checks the offer's dates,
 * resolves the ECP offer id, and then routes to the order screen, a finish with RESULT_OK, or a
 * replace dialog.
 */
package com.ralnotra.mcdcoreapp.offer.fragment;

import android.app.Activity;
import android.content.Context;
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
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.common.util.DateUtil;
import com.ralnotra.mcdcoreapp.home.activity.MyCardActivity;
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
 * Deal Offer main panel Ui
 *
 */
public class DealsOffer2Fragment extends McDBaseFragment implements View.OnClickListener {
    /**
     * Argument keys. setBundle writes them and onViewCreated reads them; with no stored offer,
     * getParcelable returns null and both getBoolean calls return false.
     */
    private static final String OFFER_INFO = "Offer_info";
    private static final String IS_DELIVERY = "is_delivery";
    private static final String IS_FROM_SUMMARY = "Is_from_summary";
    /**
     * Number of offer products the worker loop has handled. addProductOption resets it to 0, and
     * the loop compares it with the product count to decide when to stop the loading indicator.
     */
    private int mCount;
    private LayoutInflater mInflater;
    /**
     * Set in onAttach by casting the host; attaching this fragment to any other activity type
     * throws ClassCastException at that cast.
     */
    private MyCardActivity mActivity;
    /**
     * Taken from a static context getter when the fragment is constructed, so setProductImage can
     * use it regardless of attach state.
     */
    private Context mAppContext = McDonalds.getContext();
    /**
     * Reassigned by each addRecyclerView call, so it holds only the most recently built row's
     * helper; the helper for each row is kept in mChoiceToViewMap under that row's tag.
     */
    private CardScaleHelper mCardScaleHelper;
    private McDTextView mExpired, mDescription;
    private LinearLayout mPickupNav;
    private McDTextView mDeliveryNav;

    /**
     * The offer passed in the arguments
     */
    private OfferInfo mOfferInfo;

    /**
     * Current order
     */
    private Order mOrder;
    /**
     * {@link OrderOffer}
     */
    private List<OrderOffer> mOrderOffers;

    private McDTextView mProductName;
    private McDTextView mProductDesc;
    private McDTextView mProductType;
    private McDTextView mProductValidTime;
    /**
     * Created in onViewCreated and shut down in onDestroyView. Being single-threaded, it runs
     * successive addProductOption builds one after another, and loadOrderOffer checks isShutdown
     * so it never submits to a destroyed view's executor.
     */
    private ExecutorService mExecutor;

    /**
     * Pickup or delivery mode from the arguments. It picks which bottom bar is visible, the POD
     * filter for EVM choices, the analytics event, and the order type launched.
     */
    private boolean isDelivery;
    /**
     * When true, a successful add finishes the activity with RESULT_OK instead of launching the
     * order screen, and the store and POD checks in toPODBasket are skipped.
     */
    private boolean isFromSummary;

    /**
     * Tag of the choice view that was last clicked
     */
    private int selectedTag;

    /**
     * Contains OrderOffer if the basket is empty for POD or offer is not yet added in the basket
     */
    private OrderOffer mCurrentOrderOffer;

    /**
     * Stores the reference to the choices linearlayout
     */
    protected LinearLayout mChoiceViewsHolder;
    private ImageView mProductImg;
    /**
     * Tag for the next row built. It is reset under the fragment lock in addProductOption. NORMAL
     * rows take their tag on the main thread inside addViewExtended, while EVM rows take theirs on
     * the worker thread inside addChoiceViewExtended. When both kinds are present, the tag order
     * therefore follows thread timing, not product order. Either way, one sequence serves both
     * kinds, so a tag from a single build is in only one of offerProducts or mChoiceIngredients.
     */
    private int mContainerIndex;
    /**
     * The Offer type for OrderOffer
     */
    private AppCoreConstants.OfferType TYPE;
    /**
     * The choiceIndex passed to onChoiceClick for the last tapped row. updateChoiceSelected reuses
     * it as the index for setSelectedProduct on EVM rows.
     */
    private int choiceIndex;

    /**
     * Stores the reference of the Choice position in the pager
     * Key : TAG represents the view in the pager
     * Value:position
     */
    private SparseIntArray choiceSelected;

    /**
     * Stores the reference of the viewpager of the choice
     * Key : TAG represents the view in the pager
     * Value:CardScaleHelper
     */
    private HashMap<Integer, CardScaleHelper> mChoiceToViewMap;
    /**
     * Key : TAG represents the view in the pager
     * Value : OrderOfferProduct the choice belongs to
     */
    private HashMap<Integer, OrderOfferProduct> mOrderOfferProducts;
    /**
     * Tag to option list of a NORMAL row. The whole map goes to OrderDealsOfferAdapter along with
     * the row's tag, and onChoiceClick uses the presence of a tag here to choose NORMAL.
     */
    private Map<Integer, ArrayList<OfferProductOption>> offerProducts;
    /**
     * Tag to the filtered, sorted ingredient list of an EVM row; onChoiceClick checks this map
     * first, so a tag found here always opens the EVM picker.
     */
    private Map<Integer, ArrayList<Ingredient>> mChoiceIngredients;
    /**
     * Key TAG represents the view in the pager
     * Value OrderProduct whose choices are shown for the Evm items
     */
    private HashMap<Integer, OrderProduct> mOrderProducts;
    /**
     * Keyed by the external id of each EVM slot's product. Each entry holds a quantity-1
     * OrderProduct created in addChoiceViewExtended, and every SingleChoiceBuilder receives this
     * map.
     */
    private SerializableSparseArray<OrderProduct> mSolutionsOrderProducts;
    /**
     * Tag to the base product's choice-slot Ingredient of an EVM row; it is passed back as the
     * default ingredient when updateChoiceSelected reapplies a selection.
     */
    private HashMap<Integer, Ingredient> mIngredient;
    /**
     * Product counter Order
     */
    private McDTextView mCounterOrder;
    /**
     * Product add to basket Order and switch to basket
     */
    private McDTextView mBasket;

    /**
     * Maps are created once per fragment instance, not per view. Nothing in this class clears
     * them, so a rebuild overwrites entries by tag because mContainerIndex restarts at 0.
     */
    public DealsOffer2Fragment() {
        offerProducts = new HashMap<>();
        choiceSelected = new SparseIntArray();
        mChoiceToViewMap = new HashMap<>();
        mOrderOfferProducts = new HashMap<>();
        mIngredient = new HashMap<>();
        mChoiceIngredients = new HashMap<>();
        mSolutionsOrderProducts = new SerializableSparseArray<>();
        mOrderProducts = new HashMap<>();
        // With NONE, onChoiceClick's switch matches no case and opens nothing until a row map or
        // the worker loop sets a real type.
        TYPE = AppCoreConstants.OfferType.NONE;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be MyCardActivity, since later code calls its toolbar, selection, fragment
        // and launch methods.
        mActivity = (MyCardActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mInflater = inflater;
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_deals_offer2, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new executor per view, matching the shutdown in onDestroyView; the build tasks
        // submitted later depend on it being live.
        mExecutor = Executors.newSingleThreadExecutor();
        // The order and its offers are snapshots; onResume takes them again, since the order
        // screen may have changed the basket.
        mOrder = OrderingManager.getInstance().getCurrentOrder();
        mOrderOffers = mOrder.getOffers();
        mActivity.setBackIcon();
        // Requires arguments made by setBundle; mOfferInfo must be set before initializeView,
        // which reads it straight away.
        mOfferInfo = getArguments().getParcelable(OFFER_INFO);
        isDelivery = getArguments().getBoolean(IS_DELIVERY);
        isFromSummary = getArguments().getBoolean(IS_FROM_SUMMARY);
        mActivity.showToolBarTitle("");
        // initializeView runs after the arguments are read because it uses mOfferInfo and
        // isDelivery to fill the header and choose the bottom bar.
        initializeView(view);
        // fetch the order offer from OrderOffers
        if (hasbeenAdded()) {
            mCurrentOrderOffer = mOrderOffers.get(0);
            addProductOption();
        } else {
            loadOrderOffer();
            // Only a non-empty id is stored. An empty result leaves the offer without one, so the
            // add-to-basket click runs validateOffer again.
            validateOffer(new AsyncListener<String>() {
                @Override
                public void onResponse(String ecpOfferId, AsyncToken asyncToken, AsyncException exception) {
                    if (!TextUtils.isEmpty(ecpOfferId)) {
                        mOfferInfo.setEcpOfferId(ecpOfferId);
                    }
                }
            });
        }

        // The listener fires on every back stack change of the activity. The getFromAllOfferBack
        // flag limits the update to returns from the picker screen, and clearing the flag first
        // keeps a later unrelated change from reapplying the same selection.
        if (null != mActivity.getSupportFragmentManager()) {
            /**
             * This is used when back pressed from the choice screen
             */
            mActivity.getSupportFragmentManager().addOnBackStackChangedListener(
                    new FragmentManager.OnBackStackChangedListener() {
                        @Override
                        public void onBackStackChanged() {
                            if (mActivity.getFromAllOfferBack()) {
                                mActivity.setFromAllOfferBack(false);
                                //The Choice list adapter is intimated for active view change
                                updateChoiceSelected();
                            }
                        }
                    }
            );
        }
    }


    @Override
    public void onResume() {
        // Runs on each return to this screen, including after the order screen launched from the
        // basket buttons.
        super.onResume();
        // Rows start again from tag 0 in addProductOption, where they are built.
        mOrder = OrderingManager.getInstance().getCurrentOrder();
        mOrderOffers = mOrder.getOffers();
        // Once the order's first offer matches this one, both basket buttons read as already
        // added; their click handlers still work and route through hasOfferOnBasket.
        if (hasbeenAdded()) {
            // getDimension returns pixels, so the size is applied with COMPLEX_UNIT_PX to avoid
            // scaling it a second time.
            mBasket.setTextSize(TypedValue.COMPLEX_UNIT_PX, mActivity.getResources().getDimension(R.dimen.font_14));
            mBasket.setText(mActivity.getString(R.string.has_been_added_to_basket));
            mDeliveryNav.setText(mActivity.getString(R.string.has_been_added_to_basket));
        }
    }


    /**
     * Intialize Layout views
     *
     * @param view
     */
    private void initializeView(View view) {
        ((ImageView) getActivity().findViewById(R.id.iv_more)).setVisibility(View.GONE);
        // The rows built by loadChoice and addViewExtended are appended to this container in the
        // order their main-thread posts run.
        mChoiceViewsHolder = (LinearLayout) view.findViewById(R.id.choice_view_container);
        mDescription = (McDTextView) view.findViewById(R.id.product_description);
        mExpired = (McDTextView) view.findViewById(R.id.product_expired);
        mProductImg = (ImageView) view.findViewById(R.id.product_image);
        mProductName = (McDTextView) view.findViewById(R.id.product_name);
        mProductDesc = (McDTextView) view.findViewById(R.id.product_desc);
        mProductValidTime = (McDTextView) view.findViewById(R.id.product_valid_time);
        mProductType = (McDTextView) view.findViewById(R.id.product_type);
        mPickupNav = (LinearLayout) view.findViewById(R.id.pickup_bottom_nav);
        // Gets this fragment as its click listener, but onClick acts only on the two basket ids,
        // so a tap here only reaches the tracking call.
        mCounterOrder = (McDTextView) view.findViewById(R.id.counter_order);
        mCounterOrder.setOnClickListener(this);
        mBasket = (McDTextView) view.findViewById(R.id.add_to_shopping);
        mBasket.setOnClickListener(this);
        mDeliveryNav = (McDTextView) view.findViewById(R.id.delivery_basket_nav);
        mDeliveryNav.setOnClickListener(this);
        // The unused bar is INVISIBLE rather than GONE, so it keeps its layout space and the
        // visible bar's position is the same in both modes.
        if (isDelivery) {
            mPickupNav.setVisibility(View.INVISIBLE);
            mDeliveryNav.setVisibility(View.VISIBLE);
        } else {
            mPickupNav.setVisibility(View.VISIBLE);
            mDeliveryNav.setVisibility(View.INVISIBLE);
        }

        // The image base name is passed straight to Glide as the load source.
        setProductImage(mProductImg, mOfferInfo.getImageBaseName());
        // Only the part before the first space is kept. With a value shaped like yyyy-MM-dd
        // HH:mm:ss, that leaves yyyy-MM-dd, which the next lines turn into yyyy.MM.dd; a null
        // bound becomes an empty string.
        String startDate = mOfferInfo.getLocalValidFrom() == null ? "" : mOfferInfo.getLocalValidFrom().split(" ")[0];
        String endDate = mOfferInfo.getLocalValidThru() == null ? "" : mOfferInfo.getLocalValidThru().split(" ")[0];

        String fromDate = startDate.replace("-", ".");
        String toDate = endDate.replace("-", ".");
        // The format receives, in order, the useful day time, the start date and the end date.
        mExpired.setText(String.format(mActivity.getString(R.string.deals_offer_use_time), mOfferInfo.getUsefulDayTime(), fromDate, toDate));
        String title = null;
        if (mOfferInfo != null) {
            title = mOfferInfo.getName();
        }
        if (title != null) {
            // Line breaks in the offer name are removed so the title shows on one line.
            mProductName.setText(title.replaceAll("\n", ""));
        }
        String description = mOfferInfo.getShortDescription();
        // An empty or null short description hides the view instead of leaving a blank line.
        if (TextUtils.isEmpty(description)) {
            mProductDesc.setVisibility(View.GONE);
        } else {
            mProductDesc.setVisibility(View.VISIBLE);
            mProductDesc.setText(description);
        }
        // The period text is the label followed by the raw useful-day-time value.
        mProductValidTime.setText("活动时段：" + mOfferInfo.getUsefulDayTime());
        // Three category codes each set a fixed usage-mode label; any other code leaves the view's
        // text as the layout set it.
        int displayCatagoryType = mOfferInfo.getDisplayCatagoryTye();
        if (displayCatagoryType == 100000000) {
            mProductType.setText("使用方式：到店取餐");
        } else if (displayCatagoryType == 100000001) {
            mProductType.setText("使用方式：麦乐送");
        } else if (displayCatagoryType == 100000002) {
            mProductType.setText("使用方式：柜台点餐");
        }
    }

    /**
     * Helper to know if any offers has been added
     *
     * @return
     */
    private boolean hasbeenAdded() {
        // Only the first offer in the order is compared: the result is true when the order holds
        // at least one offer and that offer's CRM offer id equals this offer's id.
        return !ListUtils.isEmpty(mOrderOffers) && mOrderOffers.get(0).getCrmOffer().getOfferId().equals(mOfferInfo.getOfferId());
    }

    /**
     * Helper to get the ECP offer id, validating the offer when it has none yet
     *
     * @param listener
     */
    private void validateOffer(final AsyncListener<String> listener) {
        // An id already on the offer is returned synchronously, so the listener runs before this
        // method returns. Otherwise OfferHelper validates the offer for the current customer
        // profile and the Integer result is passed on as a string, or as null. The token and the
        // exception are never passed on.
        String ecpOfferId = mOfferInfo.getEcpOfferId();
        if (TextUtils.isEmpty(ecpOfferId)) {
            CustomerProfile currentProfile = ((CustomerModule) ModuleManager.getModule("Customer")).getCurrentProfile();
            OfferHelper.getInstance().validateOffer(currentProfile, mOfferInfo, new AsyncListener<Integer>() {
                @Override
                public void onResponse(Integer ecpOffer, AsyncToken asyncToken, AsyncException exception) {
                    if (ecpOffer == null) {
                        listener.onResponse(null, null, null);
                    } else {
                        listener.onResponse(String.valueOf(ecpOffer), null, null);
                    }
                }
            });
        } else {
            listener.onResponse(ecpOfferId, null, null);
        }
    }

    /**
     * Creates the OrderOffer and builds its choices
     */
    private void loadOrderOffer() {
        // The indicator started here is stopped in the callback on both the success and the
        // failure path.
        AppDialogUtils.startActivityIndicator(mActivity, "loading offer");
        createOrderOffer(new AsyncListener<OrderOffer>() {
            @Override
            public void onResponse(OrderOffer orderOffer, AsyncToken asyncToken, AsyncException exception) {

                AppDialogUtils.stopActivityIndicator();
                if (null != orderOffer) {
                    mCurrentOrderOffer = orderOffer;
                    // The callback can arrive after the view is gone; skipping the build then
                    // avoids touching dead views and submitting to a shut-down executor, which
                    // would throw RejectedExecutionException.
                    if (isActivityAlive() && !mExecutor.isShutdown()) {
                        addProductOption();
                    }
                } else {
                    // Failure is tracked and then a retry dialog is shown; its download path ends
                    // in loadOrderOffer again or in this same dialog.
                    trackOnCatalogFailure(mOfferInfo);
                    offerFailureWithRefresh(mActivity.getString(R.string.deals_offer_current_no_use_refresh));
                }
            }
        });
    }

    /**
     * OrderOffer is created from the offer info here
     *
     * @param listener used for OrderOffer Object
     */
    private void createOrderOffer(final AsyncListener<OrderOffer> listener) {
        // Each path that cannot build an offer calls the listener with null, so loadOrderOffer
        // still stops its indicator and reports the failure.
        if (null == mOfferInfo) {
            listener.onResponse(null, null, null);
        } else {
            OrderingModule module = (OrderingModule) ModuleManager.getModule("Ordering");
            if (mOfferInfo.getOfferObject() != null) {
                // The ordering module builds the OrderOffer from the offer info; a null result and
                // any exception both reach the listener only as null.
                OrderOffer.createCrmOrderOffer(mOfferInfo, true, module, new AsyncListener<OrderOffer>() {
                    @Override
                    public void onResponse(final OrderOffer orderOffer, AsyncToken asyncToken, AsyncException exception) {
                        if (orderOffer != null) {
                            listener.onResponse(orderOffer, null, null);
                        } else {
                            listener.onResponse(null, null, null);
                        }
                    }
                });
            } else {
                listener.onResponse(null, null, null);
            }
        }
    }

    /**
     * Helper to generate the choices from the offer item
     */
    private void addProductOption() {
        // Both counters restart so the rows rebuilt from this offer take tags from 0 and overwrite
        // any earlier entries with the same tag.
        mCount = 0;
        // Same lock as the synchronized addViewExtended and the EVM block below, so the reset is
        // not interleaved with a row taking or incrementing its tag.
        synchronized (this) {
            mContainerIndex = 0;
        }
        final List<OrderOfferProduct> orderOfferProducts = mCurrentOrderOffer.getOrderOfferProducts();
        // An offer with no products starts no indicator and builds no rows.
        if (!ListUtils.isEmpty(orderOfferProducts)) {
            AppDialogUtils.startActivityIndicator(mActivity, "loading offer");
            // Row data is prepared on the worker thread; every view is inflated in runnables
            // posted to the main looper.
            mExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < orderOfferProducts.size(); i++) {
                        final OrderOfferProduct orderOfferProduct = orderOfferProducts.get(i);
                        final List<OfferProductOption> productOption = orderOfferProduct.getCrmOfferProduct().getProducts();
                        // More than one option makes one NORMAL row for the product; exactly one
                        // option makes one EVM row per choice of the selected product; an empty or
                        // null option list adds no row but is still counted.
                        if (!ListUtils.isEmpty(productOption) && productOption.size() > 1) {
                            // TYPE is overwritten by every product that matches; a row click sets
                            // it again from the maps that hold the clicked row's tag.
                            TYPE = AppCoreConstants.OfferType.NORMAL;
                            final int index = i;
                            // Views may only be changed on the main thread, and isActivityAlive
                            // skips the post if the screen went away meanwhile.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {

                                @Override
                                public void run() {
                                    if (isActivityAlive()) {
                                        addViewExtended(orderOfferProduct, index);
                                    }
                                }
                            });
                        } else if (!ListUtils.isEmpty(productOption) && productOption.size() == 1) {
                            OrderProduct orderProduct = orderOfferProduct.getSelectedProductOption();
                            if (null == orderProduct) {
                                // A single-option product with no selected option adds no row, but
                                // it is still counted before skipping.
                                mCount++;
                                continue;
                            }
                            Product orderProductOption = orderProduct.getProduct();
                            if (null != orderProductOption) {
                                // Example: a selected product with two real choices, with
                                // mContainerIndex at 0, gives EVM rows tagged 0 and 1; both map to
                                // the same OrderProduct, and j is 0 then 1.
                                List<Choice> choices = orderProduct.getRealChoices();
                                if (!ListUtils.isEmpty(choices)) {
                                    TYPE = AppCoreConstants.OfferType.EVM;
                                    for (int j = 0; j < choices.size(); j++) {
                                        // Holding the lock keeps the put under mContainerIndex and
                                        // addChoiceViewExtended's read of it and increment
                                        // together, so each choice gets its own tag.
                                        synchronized (DealsOffer2Fragment.this) {
                                            mOrderProducts.put(mContainerIndex, orderProduct);
                                            addChoice(orderOfferProduct, choices.get(j), orderProduct, j, j);
                                        }
                                    }
                                }
                            }
                        }
                        // Counts handled products so the indicator stops only when every product
                        // reached this point.
                        mCount++;
                    }
                    // Every iteration adds one to mCount, so after the loop it equals the list
                    // size and the indicator is stopped here. NORMAL rows posted to the main
                    // thread may still be added after that.
                    if (mCount == orderOfferProducts.size()) {
                        AppDialogUtils.stopActivityIndicator();
                    }
                }
            });
        }
    }

    /**
     * Helper to provide the arguments for this fragment
     *
     * @param offerInfo      Offer contains offer details
     * @param delivery
     * @param isFromSummary
     * @return {@link Bundle} Returns the arguments to be set to this fragment
     */
    public static Bundle setBundle(OfferInfo offerInfo, boolean delivery, boolean isFromSummary) {
        // A null offer gives an empty bundle, so the fragment starts with a null offer and both
        // flags false.
        Bundle bundle = new Bundle();
        if (offerInfo != null) {
            bundle.putParcelable(OFFER_INFO, offerInfo);
            bundle.putBoolean(IS_DELIVERY, delivery);
            bundle.putBoolean(IS_FROM_SUMMARY, isFromSummary);
        }
        return bundle;
    }

    /**
     * The row's maximum quantity comes from the base product's choice slot at choiceIndex when
     * that slot holds the same product as this choice, and is 1 otherwise. The resulting text list
     * has one entry, and j is passed on as both the row index and the slot position.
     */
    private void addChoice(final OrderOfferProduct orderOfferProduct, final Choice choice, final OrderProduct optionProduct, final int index, final int choiceIndex) {
        final List<String> longNames = new ArrayList<>();
        int maxQ = choice.getProduct().getExternalId().equals(optionProduct.getProduct().getChoices().get(choiceIndex).getProduct().getExternalId()) ?
                optionProduct.getProduct().getChoices().get(choiceIndex).getMaxQuantity() : 1;
        List<String> texts = getSelectedItemFromMaxQuantity(choiceIndex, optionProduct, maxQ, longNames);
        if (!ListUtils.isEmpty(texts)) {
            addChoiceViewExtended(orderOfferProduct, texts, index, mContainerIndex, choiceIndex);
        }
    }

    /**
     * Helper to update the items after adding choices selected from the offer item for EVM
     *
     * @param orderOfferProduct
     * @param texts
     * @param choiceIndex
     * @param evmTag
     */
    private void addChoiceViewExtended(final OrderOfferProduct orderOfferProduct, final List<String> texts, final int choiceIndex, final int evmTag, final int position) {
        // choiceIndex is the choice's index within its product, evmTag is the row's tag, and
        // position picks the base product's choice slot. The choice list is ordered favourites
        // first, then the default, then the rest. It is then filtered for outages at the current
        // store and for the pickup or delivery POD, and finally sorted by display order.
        // Collections.sort is stable, so items with equal display order keep the favourite-first
        // order.
        final OrderProduct orderProduct = mOrderProducts.get(evmTag);
        if (orderProduct != null) {
            final Ingredient ingredient = orderProduct.getProduct().getChoices().get(position);
            // A quantity-1 OrderProduct for the slot's product is stored under its external id for
            // the SingleChoiceBuilder to use.
            mSolutionsOrderProducts.put(ingredient.getProduct().getExternalId(), OrderingManager.getInstance().
                    createProduct(ingredient.getProduct(), 1));
            ArrayList<Ingredient> choices = sortChoicesForFavourites(orderProduct, position);
            choices =
                    ProductHelper.filterOutageProducts(choices, OrderHelper.getCurrentStore());
            choices = ProductHelper.filterPod(choices, isDelivery ? "Delivery" : "Pickup");
            Collections.sort(choices, new Comparator() {
                @Override
                public int compare(Object o, Object t1) {
                    return compareDisplayOrder((Ingredient) o, (Ingredient) t1);
                }

                int compareDisplayOrder(Ingredient o1, Ingredient o2) {
                    return o1.getDisplayOrder() - o2.getDisplayOrder();
                }
            });
            // The stored list is a separate ArrayList from the sorted one, and it is shared by the
            // map entry, the adapter and the picker arguments.
            final ArrayList<Ingredient> ingredientList = new ArrayList<>();
            ingredientList.addAll(choices);
            // These three maps are filled on the worker thread before the post, so they are
            // already set when loadChoice and later clicks read them.
            mChoiceIngredients.put(evmTag, ingredientList);
            mOrderOfferProducts.put(evmTag, orderOfferProduct);
            mIngredient.put(evmTag, ingredient);
            // Only the first text is used; getSelectedItemFromMaxQuantity adds exactly one text.
            final String text = texts.get(0);
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {
                    if (isActivityAlive()) {

                        loadChoice(orderOfferProduct, ingredientList, ingredient, text, choiceIndex, evmTag);
                    }
                }
            });
            // The increment runs on the worker thread while the caller still holds the lock, after
            // the tag was captured for the posted runnable.
            mContainerIndex++;
        }
    }

    private void loadChoice(final OrderOfferProduct orderOfferProduct, final ArrayList<Ingredient> ingredientList, final Ingredient ingredient, final String text, final int choiceIndex, final int evmTag) {
        // Builds one EVM row. The divider is hidden when choiceIndex is 0, which is the first
        // choice of each EVM product, so the divider shows between the choices of one product.
        View view = mInflater.inflate(R.layout.meal_choice_place_holder3, mChoiceViewsHolder, false);
        if (choiceIndex == 0) {
            view.findViewById(R.id.splite_line).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.splite_line).setVisibility(View.VISIBLE);
        }
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.choice_container);
        RecyclerView recycleChoice = (RecyclerView) view.findViewById(R.id.choice_recyclerview);
        McDTextView textView = (McDTextView) view.findViewById(R.id.choice_tv);
        textView.setText(text);
        // The container's tag is how onChoiceClick finds this row's maps.
        layout.setTag(evmTag);
        // The recycler must be set up before the view is added, so the initial selection is
        // already written to the model when the row appears.
        addRecyclerView(orderOfferProduct, recycleChoice, ingredientList, ingredient, choiceIndex, evmTag);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                onChoiceClick(view, choiceIndex);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        mChoiceViewsHolder.addView(view);
    }

    /**
     * Helper to update the items after adding choices selected from the offer item
     *
     * @param offerProductOption
     */
    private synchronized void addViewExtended(final OrderOfferProduct offerProductOption, final int choiceIndex) {
        // Builds one NORMAL row. choiceIndex is the product's index in the offer, so the divider
        // is hidden only when this is the offer's first product.
        View view = mInflater.inflate(R.layout.meal_choice_place_holder2, mChoiceViewsHolder, false);
        if (choiceIndex == 0) {
            view.findViewById(R.id.splite_line).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.splite_line).setVisibility(View.VISIBLE);
        }
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.choice_container);
        RecyclerView recycleChoice = (RecyclerView) view.findViewById(R.id.choice_recyclerview);
        McDTextView textView = (McDTextView) view.findViewById(R.id.choice_tv);
        textView.setText(mActivity.getString(R.string.please_select2));
        ArrayList<OfferProductOption> offerProductOptions = offerProductOption.getCrmOfferProduct().getProducts();
        // The maps are filled under the current tag before addRecyclerView, because getSelection
        // reads offerProducts with that same tag.
        offerProducts.put(mContainerIndex, offerProductOptions);
        mOrderOfferProducts.put(mContainerIndex, offerProductOption);
        layout.setTag(mContainerIndex);
        addRecyclerView(recycleChoice, offerProductOption, mContainerIndex);

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                onChoiceClick(view, choiceIndex);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        mChoiceViewsHolder.addView(view);
        // Runs while the synchronized method still holds the lock, so the worker thread's EVM
        // block cannot read the tag between its use here and the increment.
        mContainerIndex++;
    }

    /**
     * To add the RecyclerView
     *
     * @param offerProduct     {@link OrderOfferProduct}
     * @param recyclerView
     * @param ingredientList   {@link OfferProductOption}
     * @param defaultIngredeit {@link Ingredient}
     * @param index
     */
    private void addRecyclerView(final OrderOfferProduct offerProduct, final RecyclerView recyclerView, final ArrayList<Ingredient> ingredientList, final Ingredient defaultIngredeit, final int index, final int currentId) {
        // The initial position is the index of the choice's current selection, or 0. It is stored
        // in choiceSelected and written straight back through setSelectedProduct, so the offer
        // holds a selection even if the user never scrolls. The row's scale helper is kept under
        // the tag for later updates.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        int currentItem = getSelection(index, offerProduct, ingredientList);
        choiceSelected.put(currentId, currentItem);
        setSelectedProduct(offerProduct, ingredientList, defaultIngredeit, index, currentItem, currentId);
        OrderOfferEvmAdapter adapter = new OrderOfferEvmAdapter(ingredientList, index, currentItem);
        recyclerView.setAdapter(adapter);
        mCardScaleHelper = new CardScaleHelper();
        mCardScaleHelper.setCurrentItemPos(currentItem);
        mChoiceToViewMap.put(currentId, mCardScaleHelper);
        int screenWidthPixels = getResources().getDisplayMetrics().widthPixels;
        mCardScaleHelper.attachTorecycleView(recyclerView, screenWidthPixels, new CardScaleHelper.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int position, int offset) {
                // findViewById returns the first matching item view, or null before any item is
                // laid out; scroll events arriving before layout are ignored.
                RelativeLayout choiceLayout = (RelativeLayout) recyclerView.findViewById(R.id.choice_item_layout);
                if (choiceLayout != null) {
                    // On each settled scroll, the stored position, the adapter highlight and the
                    // model selection are updated together for this row.
                    choiceSelected.put(currentId, position);
                    CardScaleHelper pager = mChoiceToViewMap.get(currentId);
                    if (null != pager) {
                        OrderOfferEvmAdapter adapter = (OrderOfferEvmAdapter) pager.getAdapter();
                        adapter.setSelectedChoicePosition(position);
                    }

                    setSelectedProduct(offerProduct, ingredientList, defaultIngredeit, index, position, currentId);
                }
            }

            @Override
            public void onSameItemSelected(int position) {

            }

        });
        // Scrolls to the initial position so the highlighted card matches the selection just
        // saved.
        mCardScaleHelper.scrollToCurrentItemPosition();
    }

    /**
     * To update the Offer item selected from mlist
     *
     * @param offerProduct     {@link OrderOfferProduct}
     * @param ingredientList   {@link Ingredient}
     * @param defaultIngredeit {@link Ingredient}
     * @param index            Index of the outer pager view
     * @param selected         Current Selection
     */
    private void setSelectedProduct(OrderOfferProduct offerProduct, List<Ingredient> ingredientList, Ingredient defaultIngredeit, int index, int selected, int currentId) {

        // Only EVM rows have a base product under their tag, so for other tags this method does
        // nothing.
        OrderProduct baseProduct = mOrderProducts.get(currentId);
        if (baseProduct != null) {
            // index serves as both the ingredient product index and the choice index, and the
            // cost-inclusive flag comes from the default ingredient.
            SingleChoiceBuilder builder = setParametersForClickListener(selected, ingredientList, true, index, mSolutionsOrderProducts, baseProduct, defaultIngredeit, index, defaultIngredeit.getCostInclusive());
            if (!ListUtils.isEmpty(builder.getSortedChoiceIngredients())) {
                saveForSingleChoiceClick(offerProduct, baseProduct, builder);
            }
        }
    }

    /**
     * The ingredient at the builder's position in the sorted list becomes the product of the new
     * selection.
     */
    private void saveForSingleChoiceClick(OrderOfferProduct offerProduct, OrderProduct baseProduct, SingleChoiceBuilder builder) {
        List<Ingredient> choices = builder.getSortedChoiceIngredients();
        Product product = choices.get(builder.getPosition()).getProduct();
        handleFullRecipe(offerProduct, baseProduct, product, builder);
    }

    /**
     * Creates a quantity-1 OrderProduct for the picked product and sets it as the selection of the
     * base product's choice at the builder's choice index. It then sets the base product as the
     * offer product's selected option. The base product is the shared object mapped under the
     * row's tag, so it is changed in place.
     */
    private void handleFullRecipe(OrderOfferProduct offerProduct, OrderProduct baseProduct, Product product, SingleChoiceBuilder builder) {
        final OrderProduct orderProduct = OrderingManager.getInstance().createProduct(product, 1);
        Choice choice = baseProduct.getRealChoices().get(builder.getChoiceIndex());
        choice.setSelection(orderProduct);
        offerProduct.setSelectedProductOption(baseProduct);
    }

    /**
     * Only gathers the values into a new SingleChoiceBuilder; nothing is read from the offer here.
     */
    private SingleChoiceBuilder setParametersForClickListener(int selected, List<Ingredient> sortedChoices, boolean newChoiceSelected, int choiceIndex,
                                                              SerializableSparseArray<OrderProduct> solutionsOrderProducts, OrderProduct baseProduct, Ingredient defaultChoice, int index, boolean costInclusive) {
        SingleChoiceBuilder singleChoiceBuilder = new SingleChoiceBuilder();
        singleChoiceBuilder.setPosition(selected);
        singleChoiceBuilder.setSortedChoiceIngredients(sortedChoices);
        singleChoiceBuilder.setNewChoiceSelected(newChoiceSelected);
        singleChoiceBuilder.setIngredientProductIndex(choiceIndex);
        singleChoiceBuilder.setSolutionsOrderProducts(solutionsOrderProducts);
        singleChoiceBuilder.setOrderProduct(baseProduct);
        singleChoiceBuilder.setIngredient(defaultChoice);
        singleChoiceBuilder.setChoiceIndex(index);
        singleChoiceBuilder.setCostInclusive(costInclusive);
        return singleChoiceBuilder;

    }

    /**
     * Gathers the slot's choices, adding its recipe ingredients when the slot product is not a
     * plain Product. The result keeps favourites first, where the favourite map gives 1 and a
     * missing key reads as 0. The default solution comes next, then all others, each group in
     * gathered order. Example: C, B as default, A as favourite gives A, B, C. When several items
     * match the default code, only the last of them is kept.
     */
    private ArrayList<Ingredient> sortChoicesForFavourites(OrderProduct product, int index) {
        ArrayList<Ingredient> orderProductList = new ArrayList<Ingredient>();
        Ingredient ingredient = product.getProduct().getChoices().get(index);
        SparseIntArray map = AccountHelper.getFavouriteProductCodes();

        List<Ingredient> sortedChoices = new ArrayList<Ingredient>();
        List<Ingredient> recipeIngredients = new ArrayList<Ingredient>();

        double defaultSolutionCode = ProductHelper.getDefaultSolutionDouble(ingredient);
        if (ingredient.getProduct().getProductType() != Product.ProductType.Product)
            recipeIngredients = OrderingManager.getRecipeIngredients(ingredient.getProduct().getIngredients());

        List<Ingredient> choices = ingredient.getProduct().getChoices();
        if (!ListUtils.isEmpty(choices))
            sortedChoices.addAll(choices);

        if (!ListUtils.isEmpty(recipeIngredients))
            sortedChoices.addAll(recipeIngredients);

        List<Ingredient> nonFavourites = new ArrayList<Ingredient>();
        int defaultFound = -1;
        for (int i = 0; i < sortedChoices.size(); i++) {
            if (1 == map.get(sortedChoices.get(i).getProduct().getExternalId().intValue())) {
                orderProductList.add(sortedChoices.get(i));
            } else if (defaultSolutionCode == sortedChoices.get(i).getProduct().getExternalId().intValue()) {
                defaultFound = i;
            } else {
                nonFavourites.add(sortedChoices.get(i));
            }
        }
        if (defaultFound != -1) {
            orderProductList.add(sortedChoices.get(defaultFound));
        }
        orderProductList.addAll(nonFavourites);
        return orderProductList;
    }

    /**
     * To update the selection in EVM Offer
     *
     * @param tag    Outer Index
     * @param baseProduct {@link OrderOfferProduct}
     * @param choices {@link Ingredient}
     * @return
     */
    private int getSelection(int tag, OrderOfferProduct baseProduct, List<Ingredient> choices) {
        // tag selects the real choice at that index. The result is the index in choices of the
        // ingredient whose product external id equals that choice's current selection, or 0 when
        // there is no selection or no match. Example: selection id 7 against ids 3, 7, 9 gives 1.
        int currentTag = 0;
        List<Choice> choices1 = baseProduct.getSelectedProductOption().getRealChoices();
        if (!ListUtils.isEmpty(choices1)) {
            Choice choice = choices1.get(tag);
            OrderProduct product = choice.getSelection();
            if (null != product && !ListUtils.isEmpty(choices)) {
                for (int i = 0; i < choices.size(); i++) {
                    if (product.getProduct().getExternalId().equals(choices.get(i).getProduct().getExternalId())) {
                        currentTag = i;
                        break;
                    }
                }
            }
        }
        return currentTag;
    }

    /**
     * Fetches the selected item for multi choice from the maxQuantity
     *
     * @param tag       Current view in pager view
     * @param product   {@link OfferProductOption}
     * @param maxQty
     * @param longNames gets list of long names
     * @return
     */
    private List<String> getSelectedItemFromMaxQuantity(int tag, OrderProduct product, int maxQty, List<String> longNames) {
        // Adds exactly one text to longNames and returns that same list, so with a new empty list
        // the result has one entry. Both branches yield the slot product's long name.
        if (maxQty == 1) {
            longNames.add(addDefaultSolution(product.getProduct().getChoices().get(tag)));
        } else {
            longNames.add(getChoiceTextMultipleChoice(tag, product));
        }
        return longNames;
    }

    /**
     * Update the TextView according to holder Position.
     */
    private String getChoiceTextMultipleChoice(int tag, OrderProduct product) {
        // The text for a slot with a maximum quantity above 1 is the slot product's long name, and
        // getPlaceHolderText is the fallback when that is null.
        String placeHolderText = null;
        Ingredient ingredient = product.getProduct().getChoices().get(tag);
        placeHolderText = addDefaultSolution(ingredient);
        placeHolderText = getPlaceHolderText(ingredient, placeHolderText);
        return placeHolderText;
    }

    /**
     * Helper method For placeHolder text
     *
     * @param ingredient
     * @param placeHolderText
     * @return
     */
    private String getPlaceHolderText(Ingredient ingredient, String placeHolderText) {
        // A null text is replaced with the ingredient product's long name; any non-null text is
        // kept.
        if (placeHolderText == null) {
            placeHolderText = ingredient.getProduct().getLongName();
        }
        return placeHolderText;
    }

    /**
     * Helper to get default solution from ingredient
     *
     * @param ingredient
     * @return
     */
    private String addDefaultSolution(Ingredient ingredient) {
        // Returns the ingredient product's long name.
        String placeHolderText = null;
        double code = 0;
        if (0 == code) {
            placeHolderText = ingredient.getProduct().getLongName();
        }
        return placeHolderText;
    }

    private void onChoiceClick(View view, int choiceIndex) {
        // The tag set on the row container identifies the row. TYPE is chosen from whichever map
        // holds that tag, and keeps its previous value if neither does.
        selectedTag = (Integer) view.getTag();
        this.choiceIndex = choiceIndex;
        if (mChoiceIngredients.containsKey(selectedTag)) {
            TYPE = AppCoreConstants.OfferType.EVM;
        } else if (offerProducts.containsKey(selectedTag)) {
            TYPE = AppCoreConstants.OfferType.NORMAL;
        }
        Bundle bundle = null;
        // The picker receives the row's list and its currently stored position. On return, the
        // back stack listener calls updateChoiceSelected, which uses selectedTag and TYPE as set
        // here.
        switch (TYPE) {
            case NORMAL:
                ArrayList<OfferProductOption> choice = offerProducts.get(selectedTag);
                bundle = AllOfferItem2Fragment.setArgument(choice, choiceSelected.get(selectedTag), TYPE);
                break;
            case EVM:
                ArrayList<Ingredient> choices = mChoiceIngredients.get(selectedTag);
                bundle = AllOfferItem2Fragment.setEvmArgument(choices, choiceSelected.get(selectedTag), TYPE);
                break;
        }
        if (null != bundle) {
            AllOfferItem2Fragment fragment = new AllOfferItem2Fragment();
            bundle.getString("from", "MyCardActivity");
            fragment.setArguments(bundle);
            // Adding the picker changes the back stack, and popping it triggers the listener
            // registered in onViewCreated.
            mActivity.addFragment(fragment, this, DealsOffer2Fragment.class.getSimpleName(), 0, 0, 0, 0);
        }
    }

    /**
     * Helper to initialize the choices from OfferProductOption
     *
     * @param recyclerView
     * @param offerProductOptions
     * @param currentId
     */
    private void addRecyclerView(final RecyclerView recyclerView, final OrderOfferProduct offerProductOptions, final int currentId) {
        // The NORMAL row's initial position is the option whose product code matches the offer
        // product's selected option, or 0. The adapter gets the whole options map plus this row's
        // tag.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        int currentItem = getSelection(offerProductOptions, currentId);
        choiceSelected.put(currentId, currentItem);
        final OrderDealsOfferAdapter adapter = new OrderDealsOfferAdapter(offerProducts, currentId, currentItem);
        recyclerView.setAdapter(adapter);
        mCardScaleHelper = new CardScaleHelper();
        mCardScaleHelper.setCurrentItemPos(currentItem);
        mChoiceToViewMap.put(currentId, mCardScaleHelper);
        int screenWidthPixels = getResources().getDisplayMetrics().widthPixels;
        mCardScaleHelper.attachTorecycleView(recyclerView, screenWidthPixels, new CardScaleHelper.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int position, int offset) {
                RelativeLayout layout = (RelativeLayout) recyclerView.findViewById(R.id.choice_item_layout);
                if (layout != null) {
                    choiceSelected.put(currentId, position);
                    CardScaleHelper pager = mChoiceToViewMap.get(currentId);
                    if (null != pager) {
                        OrderDealsOfferAdapter adapter = (OrderDealsOfferAdapter) pager.getAdapter();
                        adapter.setSelectedChoicePosition(position);
                    }
                    // setSelected reads the options list under the tag stored on the found item
                    // view, not under currentId.
                    int tag = (Integer) layout.getTag();
                    setSelected(offerProductOptions, tag, position);

                }
            }

            @Override
            public void onSameItemSelected(int position) {

            }

        });
        mCardScaleHelper.scrollToCurrentItemPosition();
    }

    /**
     * Helper method to get the current Selection from the offer product options
     *
     * @param orderOfferProduct
     * @param currentId
     * @return
     */
    private int getSelection(OrderOfferProduct orderOfferProduct, int currentId) {
        // Returns the index of the first option whose product code equals the selected option's
        // code; with no selection, no options or no match it returns 0. Example: codes 10, 20, 30
        // and a selection of 20 give 1.
        int currentTag = 0;
        ArrayList<OfferProductOption> offerProductOptions = offerProducts.get(currentId);
        OrderProduct orderProduct = orderOfferProduct.getSelectedProductOption();
        if (null != orderProduct && !ListUtils.isEmpty(offerProductOptions)) {
            for (int i = 0; i < offerProductOptions.size(); i++) {
                if (offerProductOptions.get(i).getProductCode().equals(orderProduct.getProductCode())) {
                    return i;
                }

            }
        }
        return currentTag;
    }

    /**
     * Sets the product of the chosen option as the selected product option
     *
     * @param orderOfferProduct {@link OfferProductOption}
     * @param index
     * @param position
     */
    private void setSelected(final OrderOfferProduct orderOfferProduct, int index, int position) {
        // Looks up the product for the chosen option's code and, when one is found, replaces the
        // offer product's selected option with a new quantity-1 OrderProduct. The lock covers only
        // the map lookup and the request; the listener body is not inside it.
        synchronized (this) {
            final OfferProductOption offerProductOptions = offerProducts.get(index).get(position);
            OrderingModule module = (OrderingModule) ModuleManager.getModule("Ordering");
            module.getProductForExternalId(offerProductOptions.getProductCode(), new AsyncListener<Product>() {
                @Override
                public void onResponse(Product product, AsyncToken asyncToken, AsyncException e) {
                    if (product != null) {
                        OrderProduct orderProduct = OrderProduct.createProduct(product, Integer.valueOf(1));
                        if (orderProduct != null) {
                            orderOfferProduct.setSelectedProductOption(orderProduct);
                        }
                    }
                }
            });
        }
    }

    /**
     * To add the image
     *
     * @param imageView to add imageView
     * @param value     for location to fetch the image
     */
    public void setProductImage(ImageView imageView, String value) {
        // Uses the application context, so the request is not tied to this fragment's lifecycle.
        // The default drawable shows while loading and on error, and dontAnimate skips the
        // cross-fade.
        Glide.with(mAppContext).
                load(value).
                error(R.drawable.default_image).
                dontAnimate()
                .placeholder(R.drawable.default_image).
                into(imageView);
    }

    /**
     * Helper to update the choices
     */
    private void updateChoiceSelected() {
        // Applies the position picked in the picker to the last tapped row. It moves the row's
        // scale helper and adapter highlight, then writes the choice to the model. EVM rows go
        // through setSelectedProduct and NORMAL rows through setSelected, as chosen by TYPE. A tag
        // with no scale helper is ignored.
        CardScaleHelper pager = mChoiceToViewMap.get(selectedTag);
        if (null != pager) {
            int selected = mActivity.getSelected();
            choiceSelected.put(selectedTag, selected);
            OrderOfferProduct orderOfferProduct = mOrderOfferProducts.get(selectedTag);
            switch (TYPE) {
                case EVM:
                    OrderOfferEvmAdapter adapter = (OrderOfferEvmAdapter) pager.getAdapter();
                    pager.setCurrentItemPos(selected);
                    pager.scrollToCurrentItemPosition();
                    if (null != adapter) {
                        adapter.setSelectedChoicePosition(selected);
                    }
                    //for EvmItem
                    setSelectedProduct(orderOfferProduct, mChoiceIngredients.get(selectedTag), mIngredient.get(selectedTag), choiceIndex, selected, selectedTag);
                    break;
                case NORMAL:
                    OrderDealsOfferAdapter adapterDefault = (OrderDealsOfferAdapter) pager.getAdapter();
                    pager.setCurrentItemPos(selected);
                    pager.scrollToCurrentItemPosition();
                    if (null != adapterDefault) {
                        adapterDefault.setSelectedChoicePosition(selected);
                    }
                    setSelected(orderOfferProduct, selectedTag, selected);
                    break;
            }
        }
    }

    /**
     * Add to shopping bars for
     *
     * @param view for onClick event
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Only the two basket views act. The steps run in order: the offer null guard, the date
        // check with its dialog, then the indicator and tracking, then resolving the ECP id before
        // any basket routing.
        if (view.getId() == R.id.add_to_shopping || view.getId() == R.id.delivery_basket_nav) {
            if (null == mOfferInfo) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            //check that the offer is currently valid
            if (!checkForOfferDateValidity()) {
                String tips = getString(R.string.order_offer_error_time);
                String title = getString(R.string.order_offer_error_time_title);
                View popupView = mActivity.getLayoutInflater().inflate(R.layout.dialog_sign, null, false);
                AppDialogUtils.showDialog(mActivity, popupView, R.drawable.popup1, title, tips, mActivity.getString(R.string.location_iknow), new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        AppDialogUtils.hideAlertDialog();
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }

            AppDialogUtils.startActivityIndicator(mActivity, R.string.loading);
            trackClickOnAddToCart(mOfferInfo);

            validateOffer(new AsyncListener<String>() {
                @Override
                public void onResponse(String ecpOfferId, AsyncToken asyncToken, AsyncException exception) {
                    AppDialogUtils.stopActivityIndicator();
                    // An id already on the offer is kept; otherwise the validated id is stored,
                    // and it may still be null.
                    if (TextUtils.isEmpty(mOfferInfo.getEcpOfferId())) {
                        mOfferInfo.setEcpOfferId(ecpOfferId);
                    }

                    // Without an ECP id the offer cannot be added, so the failure is tracked and
                    // the screen is left through offerFailure.
                    if (TextUtils.isEmpty(mOfferInfo.getEcpOfferId())) {
                        trackOnAssociateFailure(mOfferInfo);
                        offerFailure(mActivity.getString(R.string.deals_offer_current_no_use));
                    } else {
                        // Temporary offers from earlier attempts are cleared before this offer is
                        // added, and the order records which POD the offer is for.
                        OrderingManager.getInstance().getCurrentOrder().clearTempOffers();
                        OrderingManager.getInstance().getCurrentOrder().setOfferPOD(isDelivery);
                        // The summary flow goes straight to hasOfferOnBasket and skips
                        // toPODBasket's store and POD checks; without a built OrderOffer nothing
                        // happens.
                        if (isFromSummary) {
                            if (null != mCurrentOrderOffer) hasOfferOnBasket(mCurrentOrderOffer);
                        } else {
                            //Place to PODBasket
                            if (null != mCurrentOrderOffer) toPODBasket(mCurrentOrderOffer);
                        }
                    }

                }
            });
        }

        // Every click, including the early returns above, ends with one tracking call for the
        // clicked view.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Helper to check for offer items current availability to add it to basket
     * @return boolean
     */
    private boolean checkForOfferDateValidity() {
        // With both bounds present and non-empty, the offer is valid only if the current time lies
        // within them, parsed as yyyy-MM-dd HH:mm:ss; a missing bound skips the check and counts
        // as valid.
        String startTime = mOfferInfo.getLocalValidFrom();
        String endtime = mOfferInfo.getLocalValidThru();
        if (startTime != null && endtime != null && !TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endtime)) {
            boolean isValid = DateUtil.isCurrentDateLiesBetweenDateRange(startTime, endtime, "yyyy-MM-dd HH:mm:ss");
            return isValid;
        }
        //by default it is true
        return true;
    }

    /**
     * If offer in the basket is not made it places
     *
     * @param orderOffer
     */
    private void toPODBasket(final OrderOffer orderOffer) {
        // Four cases. With no store id on the order, the offer is added as temporary and the order
        // screen opens for the fragment's POD. An empty basket, with no products and no offers,
        // does the same. A POD different from the order's shows a switch dialog and adds nothing.
        // Otherwise the basket decision goes to hasOfferOnBasket.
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
        } else if (!String.valueOf(mOrder.isDelivery()).equals(String.valueOf(isDelivery))) {
            String title = null;
            String tips = null;
            if (isDelivery) {
                // For delivery the title names pickup first and delivery second; the else branch
                // reverses them, and the tip names the fragment's own POD.
                title = String.format(mActivity.getString(R.string.deals_offer_pop_switch), mActivity.getString(R.string.pick_up), mActivity.getString(R.string.delivery_sign));
                tips = String.format(mActivity.getString(R.string.deals_offer_pop_use_offer), mActivity.getString(R.string.delivery_sign));
            } else {
                title = String.format(mActivity.getString(R.string.deals_offer_pop_switch), mActivity.getString(R.string.delivery_sign), mActivity.getString(R.string.pick_up));
                tips = String.format(mActivity.getString(R.string.deals_offer_pop_use_offer), mActivity.getString(R.string.pick_up));
            }
            View popupView = mActivity.getLayoutInflater().inflate(R.layout.dialog_sign, null, false);
            AppDialogUtils.showDialog(mActivity, popupView, R.drawable.popup1, title, tips, mActivity.getString(R.string.location_iknow), new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    AppDialogUtils.hideAlertDialog();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        } else {
            hasOfferOnBasket(orderOffer);
        }
    }

    /**
     * Helper method to replace beyond on offers
     *
     * @param orderOffer
     */
    private void hasOfferOnBasket(final OrderOffer orderOffer) {
        // When the order already has offers, this offer is added as temporary first. If it is the
        // same offer, the flow continues; if not, a replace dialog decides. With no offers in the
        // order, it is added and the flow continues at once.
        if (!ListUtils.isEmpty(mOrderOffers)) {
            OrderingManager.getInstance().addTempOrderOffer(orderOffer);
            if (hasbeenAdded()) {
                if (isFromSummary) {
                    mActivity.setResult(Activity.RESULT_OK);
                    mActivity.finish();
                } else if (isDelivery) {
                    mActivity.launchOrderActivity(true, false, AppCoreConstants.OrderType.DELIVERY);
                } else {
                    mActivity.launchOrderActivity(true, -1, false, AppCoreConstants.OrderType.PICK_UP);
                }
            } else {
                // add pop replace offers and switch to workbench
                View popupView = mActivity.getLayoutInflater().inflate(R.layout.dialog_title_cn, null, false);
                String title = mActivity.getString(R.string.deals_offer_pop_replace_title);
                String offerName = mOrderOffers.get(0).getCrmOffer().getName();
                String tips = String.format(mActivity.getString(R.string.deals_offer_pop_replace_content), offerName);
                AppDialogUtils.showDialog(mActivity, popupView, R.drawable.popup2, title, tips, mActivity.getString(R.string.deals_offer_pop_no),
                        new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View view) {
                                AppDialogUtils.hideAlertDialog();
                                // Declining clears the temporary offer added before the dialog, so
                                // the basket keeps only its current offer.
                                OrderingManager.getInstance().getCurrentOrder().clearTempOffers();
                                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            }
                        }, mActivity.getString(R.string.deals_offer_replace),
                        new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View view) {
                                AppDialogUtils.hideAlertDialog();
                                // Replacing continues the same way as the matched case: finish for
                                // the summary flow, or open the order screen for the POD.
                                OrderingManager.getInstance().addTempOrderOffer(orderOffer);
                                if (isFromSummary) {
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
            if (isFromSummary) {
                mActivity.setResult(Activity.RESULT_OK);
                mActivity.finish();
            } else if (isDelivery) {
                mActivity.launchOrderActivity(true, false, AppCoreConstants.OrderType.DELIVERY);
            } else {
                mActivity.launchOrderActivity(true, -1, false, AppCoreConstants.OrderType.PICK_UP);
            }

        }
    }

    /**
     * Pop which gets displayed when any error occurs while loading offers
     */
    private void offerFailureWithRefresh(String message) {
        // Shown only while the activity is in the foreground. One listener closes the dialog and
        // leaves the screen; the other starts a catalog download.
        if (mActivity.isActivityForeground()) {
            View popupView = mActivity.getLayoutInflater().inflate(R.layout.dialog_standard_twobutton, null, false);

            AppDialogUtils.showStandardTwoBtnDialog(mActivity, popupView,
                    false, message,
                    mActivity.getString(R.string.re_download),
                    mActivity.getString(R.string.location_iknow),
                    new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View view) {
                            AppDialogUtils.hideAlertDialog();
                            mActivity.onBackPressed();
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View view) {
                            AppDialogUtils.hideAlertDialog();
                            startCatalogDownload();
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                    });

        }
    }

    /**
     * Pop which gets displayed when any error occurs while loading offers
     */
    private void offerFailure(String message) {
        // Shown only while the activity is in the foreground; its single button closes the dialog
        // and leaves the screen.
        if (mActivity.isActivityForeground()) {
            View popupView = mActivity.getLayoutInflater().inflate(R.layout.dialog_sign, null, false);
            AppDialogUtils.showDialog(mActivity, popupView, R.drawable.popup1, message, null, mActivity.getString(R.string.location_iknow),
                    new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View view) {
                            AppDialogUtils.hideAlertDialog();
                            mActivity.onBackPressed();
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                    });
        }
    }

    /**
     * This downloads catalog
     */
    private void startCatalogDownload() {
        // Refreshes the catalog for the current profile. On success, a sync status of 2 reloads
        // the offer directly and any other status refreshes the offer list first. An error stops
        // all indicators and shows the retry dialog again.
        CustomerModule customerModule = (CustomerModule) ModuleManager.getModule("Customer");

        AppDialogUtils.startActivityIndicator(mActivity, R.string.loading);
        customerModule.getCatalogUpdated(customerModule.getCurrentProfile(), new AsyncListener<Object>() {
            @Override
            public void onResponse(Object o, AsyncToken asyncToken, AsyncException e) {
                // An error stops the indicator and offers the retry dialog again.
                if (e == null) {
                    if (CatalogManager.getSyncStatus() == 2) {
                        AppDialogUtils.stopAllActivityIndicators();
                        loadOrderOffer();

                    } else {
                        refreshOffers();
                    }
                } else {
                    AppDialogUtils.stopAllActivityIndicators();
                    offerFailureWithRefresh(mActivity.getString(R.string.deals_offer_current_no_use_refresh));
                }
            }
        });
    }

    /**
     * Refresh offers to validate the offer does has value in the CRM
     */
    private void refreshOffers() {
        // Only runs when a user is logged in. It fetches the member-card offers grouped under
        // Delivery and Pickup, takes the group for this POD, and replaces mOfferInfo with the
        // entry whose offer id matches. The offer is reloaded whether or not a match is found.
        if (AccountHelper.isUserLoggedIn()) {
            CustomerProfile currentProfile = ((CustomerModule) ModuleManager.getModule("Customer")).getCurrentProfile();
            OfferHelper.getInstance().getOfferInfoForMemberCard(currentProfile, currentProfile.getMobileNumber(),
                    currentProfile.getSocialUserID(),
                    new AsyncListener<LinkedTreeMap<String, List<OfferInfo>>>() {
                        @Override
                        public void onResponse(LinkedTreeMap<String, List<OfferInfo>> listLinkedTreeMap, AsyncToken asyncToken, AsyncException exception) {

                            if (listLinkedTreeMap != null) {
                                List<OfferInfo> offers;
                                if (isDelivery) {
                                    offers = listLinkedTreeMap.get("Delivery");
                                } else {
                                    offers = listLinkedTreeMap.get("Pickup");
                                }

                                if (offers != null && !ListUtils.isEmpty(offers)) {
                                    for (OfferInfo offer : offers) {
                                        if (offer.getOfferId().equals(mOfferInfo.getOfferId())) {
                                            mOfferInfo = offer;
                                            AppDialogUtils.stopAllActivityIndicators();
                                            loadOrderOffer();
                                            return;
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

    /**
     * Shuts down the executor
     */
    @Override
    public void onDestroyView() {
        // shutdown lets a build already queued finish but refuses new tasks; loadOrderOffer checks
        // isShutdown before submitting.
        super.onDestroyView();
        if (mExecutor != null) {
            mExecutor.shutdown();
        }
    }


    /**
     * 点击选购选项事件（正式点击加入购物车的时候）,Offer点击加入购物车的事件
     *
     * @param offerInfo
     */
    private void trackClickOnAddToCart(OfferInfo offerInfo) {
        // Pickup and delivery send different event names, each with the offer's long description;
        // a null offer sends nothing.
        if (null == offerInfo) return;
        HashMap<String, Object> map = new HashMap<>();
        if (isDelivery) {
            map.put("EVENT_NAME", "mlsyhq_jrgwc");
            map.put("yhqnr", offerInfo.getLongDescription());
        } else {
            map.put("EVENT_NAME", "ddqyhq_jrgwc");
            map.put("yhqnr", offerInfo.getLongDescription());
        }
        AnalyticsArgs an = new AnalyticsArgs.ArgBuilder().setJice(map).build();
        Analytics.track(AnalyticType.Event, an);
    }

    /**
     * 点击使用点到事件
     *
     * @param offerInfo
     */
    private void trackClickOnUseAtCounter(OfferInfo offerInfo) {
        // Sends a single fixed event name with the offer's long description; a null offer sends
        // nothing.
        if (null == offerInfo) return;
        HashMap<String, Object> map = new HashMap<>();
        map.put("EVENT_NAME", "ddqyhq_gtdcsy");
        map.put("yhqnr", offerInfo.getLongDescription());
        AnalyticsArgs an = new AnalyticsArgs.ArgBuilder().setJice(map).build();
        Analytics.track(AnalyticType.Event, an);
    }

    /**
     * 由于优惠券绑定不成功使用失败事件
     *
     * @param offerInfo
     */
    private void trackOnAssociateFailure(OfferInfo offerInfo) {
        // Associate and catalog failures share an event name and differ only in the reason entry.
        // A null or empty offer name is sent as an empty string.
        if (null == offerInfo) return;
        HashMap<String, Object> map = new HashMap<>();
        map.put("EVENT_NAME", "yhqbnsy_zdl");
        map.put("yhqmc", !TextUtils.isEmpty(offerInfo.getName()) ? offerInfo.getName() : "");
        map.put("bnsy_yy", R.string.deals_offer_no_use_reason_associate);
        AnalyticsArgs an = new AnalyticsArgs.ArgBuilder().setJice(map).build();
        Analytics.track(AnalyticType.Event, an);
    }

    /**
     * 由于catalog过期导致使用失败事件
     *
     * @param offerInfo
     */
    private void trackOnCatalogFailure(OfferInfo offerInfo) {
        // Sent when the OrderOffer cannot be built, before the retry dialog appears.
        if (null == offerInfo) return;
        HashMap<String, Object> map = new HashMap<>();
        map.put("EVENT_NAME", "yhqbnsy_zdl");
        map.put("yhqmc", !TextUtils.isEmpty(offerInfo.getName()) ? offerInfo.getName() : "");
        map.put("bnsy_yy", R.string.deals_offer_no_use_reason_catalog);
        AnalyticsArgs an = new AnalyticsArgs.ArgBuilder().setJice(map).build();
        Analytics.track(AnalyticType.Event, an);
    }
}
