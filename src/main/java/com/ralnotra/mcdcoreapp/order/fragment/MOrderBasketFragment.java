/*
 * Shows the order basket as a collapsible panel with a bottom bar for price, item count, delivery
 * fee and promo title, a horizontal strip of add-on items for a menu entry, and a clear-basket
 * action. Every change reads and writes the current order held by the OrderingManager singleton.
 * After a change, the new state is passed on to whatever MenuFragment sits in the
 * R.id.orderFragment container, through setBottomBar, setCart and liftAddonLayoutHeight. Removing
 * or clearing a single non-employee offer can start an asynchronous chain (useOffer,
 * proceedValidateOffer, validateOffer, createOrderOffer) that applies the first "Pickup" employee
 * offer instead. onAttach must run before the view is set up, because every step uses mActivity.
 */
package com.ralnotra.mcdcoreapp.order.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.offer.model.OfferHelper;
import com.ralnotra.mcdcoreapp.order.activity.OrderActivity;
import com.ralnotra.mcdcoreapp.order.adapter.OrderBasketAdapter;
import com.ralnotra.mcdcoreapp.order.adapter.OrderProductAddonInMenuAdapter;
import com.ralnotra.mcdcoreapp.order.model.AddonInMenu;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.mcdcoreapp.order.view.BasketMaxHeightView;
import com.ralnotra.mcdcoreapp.order.view.RecyclerViewDivider;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.customer.CustomerProfile;
import com.ralnotra.sdk.modules.models.Category;
import com.ralnotra.sdk.modules.models.OrderOffer;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.modules.models.Product;
import com.ralnotra.sdk.modules.models.ProductDimension;
import com.ralnotra.sdk.modules.ordering.OrderingModule;
import com.ralnotra.sdk.services.data.LocalDataManager;
import com.ralnotra.sdk.sso.model.OfferInfo;
import com.ralnotra.sdk.utils.ListUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MOrderBasketFragment extends McDBaseFragment implements View.OnClickListener {

    /**
     * Horizontal list of add-on items, given a new adapter each time showAddonInMenu opens a
     * popup.
     */
    private RecyclerView addonRv;

    /**
     * Container of the add-on strip; every show or hide of it is paired with a liftAddonHeight
     * call so the menu layout moves with it.
     */
    private LinearLayout addonLl;

    private ImageView closeIv;

    private McDTextView mPromoTitle;

    /**
     * Host activity, set in onAttach; the cast throws ClassCastException if the fragment is
     * attached to any other activity type.
     */
    private OrderActivity mActivity;

    /**
     * Expanded basket list, shown and hidden together with mShadowLayout.
     */
    private LinearLayout mRootBasket;
    /**
     * Tapping this cover toggles the basket between expanded and collapsed.
     */
    private FrameLayout mBasketCover;
    /**
     * Dimmed backdrop behind the open basket; tapping it only collapses the basket.
     */
    private FrameLayout mShadowLayout;

    /*UI variable*/
    private McDTextView mDeliveryFee;
    /**
     * Text for the total price, written by setPriceAndNum.
     */
    private McDTextView mPrice;
    /**
     * Item count badge; values longer than two characters are shown as "...".
     */
    private McDTextView mBasketNumber;
    /**
     * Done button that asks the menu fragment to open the order summary.
     */
    private McDTextView mBasketDone;

    /**
     * Adapter for the basket rows; its callbacks are registered in onViewCreated.
     */
    private OrderBasketAdapter mAdapter;
    private OrderProductAddonInMenuAdapter mAddonAdapter;

    /**
     * Product and offer lists of the current order, read in onViewCreated and read again in the
     * listeners before they are used.
     */
    private List<OrderProduct> mOrderProducts;
    private List<OrderOffer> mOrderOffers;

    /**
     * Copies of the order's product list, used only to count quantities in the add-on callbacks.
     */
    private List<OrderProduct> mCartOrderProducts;
    private List<OrderProduct> mMinusCartOrderProducts;

    /**
     * Working list passed to setBottomBar: it holds the one product just changed, all products
     * captured before a clear, or nothing after an employee offer is removed.
     */
    private ArrayList<OrderProduct> basketProducts = new ArrayList<>();
    /**
     * Set back to zero and summed again before each 99-item cap check, so a value left from an
     * earlier call is never used.
     */
    private int totalQuantity = 0;
    /**
     * True while the basket list is open; while open, showAddonInMenu does not open a new add-on
     * popup.
     */
    private boolean isExpand = false;

    /**
     * Products of the categories picked in setCategoryData, matched by isDimensionInProduct.
     */
    private List<Product> mDimensionProducts = new ArrayList<>();

    /**
     * Set when the user taps the add-on close icon and cleared when a new popup is built; while
     * set, showAddonInMenu keeps the strip hidden.
     */
    private boolean isAddonPopupClosed = false;
    /**
     * Index of the add-on entry on screen, or -1 when none has been shown; hideAddonInMenuLayout
     * compares against it.
     */
    private int addonIndex = -1;

    /**
     * Local copy of the shared "ADDON_IN_PRODUCT_DETAIL_CLICKED" flag, read when a popup is asked
     * to reappear.
     */
    private boolean addonProductDetailClicked = false;

    /**
     * Last customer profile and pickup employee offer found while removing or clearing an offer;
     * both are looked up again on each such action.
     */
    private CustomerProfile profile;
    private OfferInfo pickupOffer;



    /**
     * Keeps the host as an OrderActivity for the dialogs, fragment lookups and navigation used by
     * the rest of the class.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mActivity = (OrderActivity)context;
    }

    /**
     * Inflates the basket content layout; views are bound later, in onViewCreated.
     */
    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_order_basket_content, container, false);
    }

    /**
     * Binds views and click handlers, reads the order's offers and products, and builds the
     * vertical basket list with a one-pixel divider and an adapter whose callbacks change the
     * order and refresh the bottom bar.
     */
    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        addonRv = (RecyclerView) view.findViewById(R.id.rv_addon);
        addonLl = (LinearLayout) view.findViewById(R.id.ll_addon);
        closeIv = (ImageView) view.findViewById(R.id.iv_close);

        closeIv.setOnClickListener(this);

        mPromoTitle = (McDTextView) view.findViewById(R.id.promo_title);


        mShadowLayout = (FrameLayout) view.findViewById(R.id.shadow_layout);
        mShadowLayout.setOnClickListener(this);

        mRootBasket = (LinearLayout) view.findViewById(R.id.root_basket);
        mBasketCover = (FrameLayout) view.findViewById(R.id.basket_cover_view);
        mBasketCover.setOnClickListener(this);

        mDeliveryFee = (McDTextView) view.findViewById(R.id.basket_delivery_fee);
        mPrice = (McDTextView) view.findViewById(R.id.basket_price);
        mBasketNumber = (McDTextView) view.findViewById(R.id.basket_number);
        mBasketDone = (McDTextView) view.findViewById(R.id.basket_done);
        mBasketDone.setOnClickListener(this);

        // Read once here; the adapter below is built from these same list references.
        mOrderOffers = OrderingManager.getInstance().getCurrentOrder().getOffers();
        mOrderProducts = OrderingManager.getInstance().getCurrentOrder().getProducts();

        // The row, its label and its icon share clearListener, so a tap on any of them behaves the
        // same.
        RelativeLayout rlClearProduct = (RelativeLayout)view.findViewById(R.id.rl_clear_product);
        McDTextView tvClear = (McDTextView)view.findViewById(R.id.tv_clear);
        ImageView ivClear = (ImageView)view.findViewById(R.id.iv_clear);

        rlClearProduct.setOnClickListener(clearListener);
        tvClear.setOnClickListener(clearListener);
        ivClear.setOnClickListener(clearListener);


        mDeliveryFee = (McDTextView) view.findViewById(R.id.basket_delivery_fee);
        mPrice = (McDTextView) view.findViewById(R.id.basket_price);
        mBasketNumber = (McDTextView) view.findViewById(R.id.basket_number);
        mBasketDone = (McDTextView) view.findViewById(R.id.basket_done);
        mBasketDone.setOnClickListener(this);

        BasketMaxHeightView orderBasketRv = (BasketMaxHeightView) view.findViewById(R.id.order_basket_holder);
        final LinearLayoutManager products = new LinearLayoutManager(McDonalds.getContext());
        // Fixed size lets the RecyclerView skip measuring its content again when items change.
        orderBasketRv.setHasFixedSize(true);
        orderBasketRv.setLayoutManager(products);
        RecyclerViewDivider dividerItemDecoration = new RecyclerViewDivider(mActivity,
                LinearLayoutManager.VERTICAL, 1,
                mActivity.getResources().getColor(R.color.cma_shadow_light_grey));
        orderBasketRv.addItemDecoration(dividerItemDecoration);

        mAdapter = new OrderBasketAdapter(mActivity, mOrderProducts, mOrderOffers);
        orderBasketRv.setAdapter(mAdapter);

        // Callbacks from basket rows; the McDTextView passed to addOrderProduct and
        // removeOrderProduct is that row's quantity label and hides the field of the same name.
        mAdapter.setListener(new OrderBasketAdapter.OnItemListener() {
            @Override
            public void addOrderProduct(OrderProduct product, McDTextView mDeliveryFee) {

                // The cap counts every product unit plus one per offer; for example 40 + 58 units
                // and one offer total 99, which fails the < 99 test and shows the limit dialog.
                totalQuantity = 0;
                mOrderProducts = OrderingManager.getInstance().getCurrentOrder().getProducts();
                for (OrderProduct cartProduct : mOrderProducts) {
                    totalQuantity = totalQuantity + cartProduct.getQuantity();
                }

                List<OrderOffer> mOffers = OrderingManager.getInstance().getCurrentOrder().getOffers();
                if (mOffers != null) {
                    totalQuantity = totalQuantity + mOffers.size();
                }

                // A single product that has already reached 99 returns without any message, while
                // a full basket shows the dialog below.
                if (totalQuantity < 99) {
                    if (product.getQuantity() >= 99) {
                        return;
                    } else {
                        product.setQuantity(product.getQuantity() + 1);
                        mDeliveryFee.setText(String.valueOf(product.getQuantity()));

                        // Only the changed product is sent to the bottom bar, not the whole
                        // basket.
                        basketProducts.clear();
                        basketProducts.add(product);
                        setBottomBar(basketProducts);
                    }
                } else {
                    // The limit dialog has a single OK button that just closes it and records the
                    // tap.
                    final View aView = mActivity.getLayoutInflater().inflate(R.layout.dialog_sign, null, false);
                    AppDialogUtils.showDialog(mActivity, aView, R.drawable.popup1, mActivity.getString(R.string.cart_number_hint), null, mActivity.getString(R.string.ack_ok), new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(final View v) {
                            AppDialogUtils.hideAlertDialog();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }
            }

            @Override
            public void removeOrderProduct(OrderProduct product, McDTextView mDeliveryFee) {
                // At quantity 1 the entry is removed from the order and the list is refreshed;
                // otherwise it is reduced in place, for example 3 becomes 2 and the row label
                // shows "2".
                int quantity = product.getQuantity();
                if (quantity == 1) {
                    OrderingManager.getInstance().getCurrentOrder().removeProductExact(product);
                    mAdapter.refresh();
                } else {
                    product.setQuantity(product.getQuantity() - 1);

                    quantity = quantity - 1;
                    mDeliveryFee.setText(String.valueOf(quantity));
                }

                basketProducts.clear();
                basketProducts.add(product);
                setBottomBar(basketProducts);
            }

            @Override
            public void removeOffer(OrderOffer offer) {
                // Temporary offers are cleared before the offer is removed so that no leftover
                // temporary entry remains for it.
                OrderingManager.getInstance().getCurrentOrder().clearTempOffers();
                OrderingManager.getInstance().removeOrderOffer(offer);

                // Only when a non-employee offer is removed is the customer's first "Pickup"
                // employee offer tried, and only if the customer has an employee ID and the offer
                // has uses left today; the replacement runs asynchronously through useOffer.
                if (!offer.getCrmOffer().isEmployeeOffer()) {
                    CustomerModule profileModule = (CustomerModule)ModuleManager.getModule("Customer");
                    if (profileModule != null) {
                        profile = profileModule.getCurrentProfile();
                        if (profile != null && !TextUtils.isEmpty(profile.getEmployeeId())) {
                            Map<String, List<OfferInfo>> employeeOffers = profile.getEmployeeOffers();
                            if (employeeOffers != null) {
                                pickupOffer = null;
                                List<OfferInfo> pickupOfferList = employeeOffers.get("Pickup");
                                if (pickupOfferList != null && pickupOfferList.size() > 0) {
                                    pickupOffer = pickupOfferList.get(0);
                                    if (pickupOffer != null) {
                                        if (pickupOffer.getTodayLeftAvaliableTimes() > 0) {
                                            useOffer(pickupOffer, false, offer);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Removing an employee offer empties the working list, so the bottom bar is
                    // given no products.
                    basketProducts.clear();
                }
                setBottomBar(basketProducts);

                mAdapter.refresh();
            }

            @Override
            public void productEdit(final OrderProduct product) {
                // The dimension flag is stored on the product before the edit page opens, so that
                // page can tell a dimension product from an accompanying one.
                boolean isDimension = isDimensionInProduct(product);
                product.getProduct().setDimensionInProductDetails(isDimension);
                mActivity.launchSimplePDPPageForEdit(product);
            }
        });
    }


    /**
     * determine the product is dimension or accompanyProduct
     */
    private boolean isDimensionInProduct(OrderProduct product) {
        if (!ListUtils.isEmpty(mDimensionProducts)) {
            for (Product dimension : mDimensionProducts) {
                List<ProductDimension> listDimension = product.getProduct().getDimensions();
                if (!ListUtils.isEmpty(listDimension)) {
                    for (ProductDimension dim : listDimension) {
                        if (dimension.getExternalId().intValue() == dim.getProduct().getExternalId().intValue()) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }
        return false;
    }


    /**
     * Only sets the text and shows the view; nothing in this class hides it again.
     */
    public void setDeliveryFee(String promotionPrice){
        if (isActivityAlive()) {
            mDeliveryFee.setText(promotionPrice);
            mDeliveryFee.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Checks the number of characters, not the value, so 99 shows "99", 100 shows "...", and -10,
     * at three characters, also shows "...".
     */
    public void setPriceAndNum(String price, int qty){
        if (isActivityAlive()) {
            if (String.valueOf(qty).length() > 2) {
                mBasketNumber.setText("...");
            } else {
                mBasketNumber.setText(String.valueOf(qty));
            }
            mPrice.setText(price);
        }
    }

    /**
     * A null or empty title hides the view; any other title shows it.
     */
    public void setPromoTitle(String title) {
        if (isActivityAlive()) {
            if (!TextUtils.isEmpty(title)) {
                mPromoTitle.setVisibility(View.VISIBLE);
                mPromoTitle.setText(title);
            } else {
                mPromoTitle.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Decides whether to show the add-on strip for addonList[index]. A new popup is built only for
     * a valid index whose entry is not yet shown while the basket is collapsed. Otherwise the
     * strip can reappear only if the user has not closed it, the shared detail flag is set and the
     * entry is not shown. In every other case the strip is hidden. When index is not -1, addonList
     * must be non-null and index within its bounds.
     */
    public void showAddonInMenu(List<AddonInMenu> addonList, int index) {
        if (isActivityAlive()) {
            if (index != -1 && !addonList.get(index).isShown() && !isExpand) {
                // An entry without items hides the strip instead of opening an empty popup.
                if (!ListUtils.isEmpty(addonList.get(index).getItemList())) {
                    addonIndex = index;
                    isAddonPopupClosed = false;
                    // The shared flag is reset here, so later calls that fall into the second
                    // branch reshow the strip only after the flag is set true somewhere else.
                    LocalDataManager.getSharedInstance().set("ADDON_IN_PRODUCT_DETAIL_CLICKED", false);
                    liftAddonHeight(true);
                    addonLl.setVisibility(View.VISIBLE);

                    LinearLayoutManager productLayoutManager = new LinearLayoutManager(McDonalds.getContext());
                    productLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    addonRv.setLayoutManager(productLayoutManager);
                    // A new adapter is built for every popup, so item state from an earlier popup
                    // is not reused.
                    mAddonAdapter = new OrderProductAddonInMenuAdapter(mActivity, addonList, index);
                    addonRv.setAdapter(mAddonAdapter);
                    mAddonAdapter.setListener(new OrderProductAddonInMenuAdapter.OnItemListener() {
                        @Override
                        public void addOrderProduct(Product product, McDTextView quantity, ImageView edit) {
                            // Unlike the basket row path, this cap counts product units only and
                            // ignores offers; for example 98 units passes and the item is added,
                            // while 99 shows the limit dialog.
                            if (product != null) {
                                totalQuantity = 0;
                                mCartOrderProducts = OrderingManager.getInstance().getCurrentOrder().getProducts();
                                for (OrderProduct cartProduct : mCartOrderProducts) {
                                    totalQuantity = totalQuantity + cartProduct.getQuantity();
                                }
                                if (totalQuantity < 99) {
                                    // When the product is already in the basket, one more unit is
                                    // added as a new one-unit order product, and the label reads
                                    // its quantity from the existing basket entry.
                                    OrderProduct orderProduct = OrderingManager.getInstance().hasBasketContains(product);
                                    if (orderProduct != null) {
                                        if (orderProduct.getQuantity() >= 99) {
                                            return;
                                        } else {
                                            OrderProduct newBasketProduct = OrderProduct.createProduct(product, 1);
                                            if (OrderingManager.getInstance().addOrderProduct(newBasketProduct)) {
                                                quantity.setText(String.valueOf(orderProduct.getQuantity()));
                                                quantity.setVisibility(View.VISIBLE);
                                                edit.setAlpha(1f);
                                                setCart();
                                            } else {
                                                // A false result from addOrderProduct leaves the
                                                // labels unchanged and shows the host's add-product
                                                // error.
                                                mActivity.showErrorAddProduct();
                                            }
                                        }
                                    } else {
                                        // A product not yet in the basket is added with quantity
                                        // 1, and its label shows 1.
                                        OrderProduct newOrderProduct = OrderProduct.createProduct(product, 1);
                                        if (OrderingManager.getInstance().addOrderProduct(newOrderProduct)) {
                                            quantity.setText(String.valueOf(newOrderProduct.getQuantity()));
                                            quantity.setVisibility(View.VISIBLE);
                                            edit.setAlpha(1f);
                                            setCart();
                                        } else {
                                            mActivity.showErrorAddProduct();
                                        }
                                    }
                                } else {
                                    final View aView = mActivity.getLayoutInflater().inflate(R.layout.dialog_sign, null, false);
                                    AppDialogUtils.showDialog(mActivity, aView, R.drawable.alert_info, mActivity.getString(R.string.cart_number_hint), null, mActivity.getString(R.string.ack_ok), new View.OnClickListener() {
                                        @Override
                                        @SensorsDataInstrumented
                                        public void onClick(final View v) {
                                            AppDialogUtils.hideAlertDialog();
                                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                        }
                                    });
                                }
                            }
                        }

                        @Override
                        public void removeOrderProduct(Product product, McDTextView quantity, ImageView edit) {

                            // Counts the basket entries that share this product's code; two or
                            // more, such as separately customized copies, cannot be reduced here,
                            // and the user is told to remove the item from the basket.
                            mMinusCartOrderProducts = OrderingManager.getInstance().getCurrentOrder().getProducts();
                            int size = mMinusCartOrderProducts.size();

                            // A one-unit order product built from the item, used both for the code
                            // comparison and as the argument to removeOrderProduct.
                            OrderProduct orderProduct = OrderProduct.createProduct(product, 1);

                            int count = 0;
                            for (int i = 0; i < size; i++) {
                                if (orderProduct.getProductCode().equals(mMinusCartOrderProducts.get(i).getProductCode())) {
                                    count++;
                                }
                            }

                            if (count >= 2) {
                                final View aView = mActivity.getLayoutInflater().inflate(R.layout.dialog_sign, null, false);
                                AppDialogUtils.showDialog(mActivity, aView, R.drawable.alert_info, mActivity.getString(R.string.customize_item_must_remove_from_basket), null, mActivity.getString(R.string.ack_ok), new View.OnClickListener() {
                                    @Override
                                    @SensorsDataInstrumented
                                    public void onClick(final View v) {
                                        AppDialogUtils.hideAlertDialog();
                                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                    }
                                });
                            } else {
                                OrderProduct orderProductRemove = OrderingManager.getInstance().hasBasketContains(product);
                                if (orderProductRemove != null) {
                                    int quantityProduct = orderProductRemove.getQuantity();
                                    // At quantity 1 the label is hidden and the edit icon dimmed
                                    // to half opacity; otherwise the label shows one less, for
                                    // example 4 becomes 3. The labels are updated before the order
                                    // itself changes.
                                    if (quantityProduct == 1) {
                                        quantity.setVisibility(View.GONE);
                                        edit.setAlpha(0.5f);
                                    } else {
                                        quantityProduct = quantityProduct - 1;
                                        quantity.setText(String.valueOf(quantityProduct));
                                        edit.setAlpha(1f);
                                    }

                                    OrderingManager.getInstance().removeOrderProduct(orderProduct);
                                    setCart();
                                }
                            }
                        }
                    });

                } else {
                    liftAddonHeight(false);
                    addonLl.setVisibility(View.GONE);
                }
            } else if (!isAddonPopupClosed) {
                if (index != -1 && !ListUtils.isEmpty(addonList.get(index).getItemList())) {
                    // The flag is read from LocalDataManager's shared store, the same key that is
                    // reset when a popup is built.
                    addonProductDetailClicked = LocalDataManager.getSharedInstance().getBoolean("ADDON_IN_PRODUCT_DETAIL_CLICKED", false);
                    if (addonProductDetailClicked && !addonList.get(index).isShown()) {
                        liftAddonHeight(true);
                        addonLl.setVisibility(View.VISIBLE);
                    } else {
                        liftAddonHeight(false);
                        addonLl.setVisibility(View.GONE);
                    }
                } else {
                    liftAddonHeight(false);
                    addonLl.setVisibility(View.GONE);
                }
            } else {
                liftAddonHeight(false);
                addonLl.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides the strip only when isShown is true and index equals the entry now on screen, both
     * different from -1; uses views bound in onViewCreated.
     */
    public void hideAddonInMenuLayout(boolean isShown, int index) {
        if (isShown) {
            if (addonIndex != -1 && index != -1 && addonIndex == index) {
                liftAddonHeight(false);
                addonLl.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The null check allows this to be called before onViewCreated has bound addonLl.
     */
    public void hideMenuAddonMenu() {
        if (addonLl != null) {
            liftAddonHeight(false);
            addonLl.setVisibility(View.GONE);
        }
    }

    /**
     * Re-reads the list through the adapter, but only while the activity is alive.
     */
    public void refreshBasket() {
        if (isActivityAlive()) {
            mAdapter.refresh();
        }
    }

    /**
     * Clears mDimensionProducts, then for each ID in products adds every product of each category
     * with that ID; for example IDs {7} against categories 3 and 7 collect only category 7's list.
     * A null or empty argument leaves the list empty.
     */
    public void setCategoryData(TreeMap<Category, List<Product>> map, HashSet<Integer> products) {
        mDimensionProducts.clear();
        if (!ListUtils.isEmpty(products) && map != null && !map.isEmpty()) {
            for (int id : products) {
                for (Category category : map.keySet()) {
                    if (category.getID() == id) {
                        mDimensionProducts.addAll(map.get(category));
                    }
                }
            }
        }
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(final View v) {
        // The expand flag flips even when the activity is not alive, but the views change only
        // when it is.
        if (v.getId() == R.id.basket_cover_view) {
            isExpand = !isExpand;
            if (isActivityAlive()) {
                // Opening the basket hides the add-on strip and refreshes the rows before the list
                // and backdrop are shown.
                if (isExpand) {
                    liftAddonHeight(false);
                    addonLl.setVisibility(View.GONE);
                    mRootBasket.setVisibility(View.VISIBLE);
                    refreshBasket();
                    mShadowLayout.setVisibility(View.VISIBLE);
                } else {
                    mRootBasket.setVisibility(View.GONE);
                    mShadowLayout.setVisibility(View.GONE);
                }
            }
        } else if (v.getId() == R.id.basket_done) {
            // Navigation happens only when the order container holds a MenuFragment; otherwise the
            // tap does nothing but record itself.
            if (mActivity != null) {
                Fragment fragment = mActivity.getSupportFragmentManager().findFragmentById(R.id.orderFragment);
                if(fragment instanceof MenuFragment) {
                    ((MenuFragment) fragment).navigateToOrderSummaryPage();
                }
            }
        } else if (v.getId() == R.id.shadow_layout) {
            // Tapping the backdrop always collapses, and resets the flag so the next cover tap
            // expands again.
            isExpand = false;
            mRootBasket.setVisibility(View.GONE);
            mShadowLayout.setVisibility(View.GONE);
        } else if (v.getId() == R.id.iv_close) {
            // Marks the popup as dismissed, so showAddonInMenu keeps the strip hidden until a new
            // popup is built.
            isAddonPopupClosed = true;
            liftAddonHeight(false);
            addonLl.setVisibility(View.GONE);
        }
        // Every click that reaches this handler is passed to the click-tracking helper, whichever
        // branch ran.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Handles the clear-basket tap: reads the order again, asks for confirmation with a summary of
     * its contents, and on confirmation empties it, possibly applying the pickup employee offer
     * instead.
     */
    private View.OnClickListener clearListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            mOrderOffers = OrderingManager.getInstance().getCurrentOrder().getOffers();
            mOrderProducts = OrderingManager.getInstance().getCurrentOrder().getProducts();

            // All products are copied before anything is cleared, so the bottom bar update after
            // the clear still gets the old list.
            basketProducts.clear();
            basketProducts.addAll(mOrderProducts);

            // With no products and no offers, no dialog is shown, but the tap is still tracked
            // below.
            if (!ListUtils.isEmpty(mOrderProducts) || !ListUtils.isEmpty(mOrderOffers)) {

                // Joins product long names and then offer names, each followed by "/"; for
                // products A, B and offer C this gives "A/B/C/", and the last slash is cut off
                // below.
                String productString = "";
                for (OrderProduct product : mOrderProducts) {
                    productString = productString + product.getProduct().getLongName() + "/";
                }

                for (OrderOffer offer : mOrderOffers) {
                    productString = productString + offer.getCrmOffer().getName() + "/";
                }

                // Safe to cut one character because at least one name and slash were added above;
                // the result follows a fixed label prefix.
                String msg = "\u73b0\u6709\u5546\u54c1\uff1a" + productString.substring(0, productString.length() - 1);

                // Of the two listeners, one only closes the dialog; the other closes it and
                // carries out the clear.
                final View view = mActivity.getLayoutInflater().inflate(R.layout.dialog_standard_twobutton, null, false);
                AppDialogUtils.showStandardNoGpsDialog(mActivity, view, R.drawable.popup1, false, mActivity.getString(R.string.confirm_clear_basket_hint),
                        msg, mActivity.getString(R.string.confirm_clear_basket), mActivity.getString(R.string.cancel), new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                AppDialogUtils.hideAlertDialog();
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        }, new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                AppDialogUtils.hideAlertDialog();

                                // With exactly one non-employee offer, the pickup employee offer
                                // may be reapplied; offers are then cleared here only when no
                                // replacement was started, and the bottom bar is updated then.
                                if (mOrderOffers.size() == 1) {
                                    if (!mOrderOffers.get(0).getCrmOffer().isEmployeeOffer()) {
                                        boolean replacing = false;
                                        CustomerModule profileModule = (CustomerModule)ModuleManager.getModule("Customer");
                                        if (profileModule != null) {
                                            profile = profileModule.getCurrentProfile();
                                            if (profile != null && !TextUtils.isEmpty(profile.getEmployeeId())) {
                                                Map<String, List<OfferInfo>> employeeOffers = profile.getEmployeeOffers();
                                                if (employeeOffers != null) {
                                                    pickupOffer = null;
                                                    List<OfferInfo> pickupOfferList = employeeOffers.get("Pickup");
                                                    if (pickupOfferList != null && pickupOfferList.size() > 0) {
                                                        pickupOffer = pickupOfferList.get(0);
                                                        if (pickupOffer != null) {
                                                            if (pickupOffer.getTodayLeftAvaliableTimes() > 0) {
                                                                replacing = true;
                                                                useOffer(pickupOffer, false, mOrderOffers.get(0));
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                        // Products and temporary offers are cleared even while a
                                        // replacement is pending; in that case clearOffers and the
                                        // removal of the old offer are left to the callbacks in
                                        // proceedValidateOffer.
                                        OrderingManager.getInstance().clearBasket();
                                        OrderingManager.getInstance().getCurrentOrder().clearTempOffers();
                                        if (!replacing) {
                                            OrderingManager.getInstance().getCurrentOrder().clearOffers();
                                            setBottomBar(basketProducts);
                                        }
                                    } else {
                                        // A lone employee offer is cleared directly, with no
                                        // replacement tried.
                                        OrderingManager.getInstance().clearBasket();
                                        OrderingManager.getInstance().getCurrentOrder().clearOffers();
                                        OrderingManager.getInstance().getCurrentOrder().clearTempOffers();
                                        setBottomBar(basketProducts);
                                    }
                                } else {
                                    // Zero or several offers: everything is cleared and the bottom
                                    // bar is updated at once.
                                    OrderingManager.getInstance().clearBasket();
                                    OrderingManager.getInstance().getCurrentOrder().clearOffers();
                                    OrderingManager.getInstance().getCurrentOrder().clearTempOffers();
                                    setBottomBar(basketProducts);
                                }


                                // The menu fragment's cart view is refreshed on every path after a
                                // confirmed clear.
                                if (mActivity != null) {
                                    Fragment fragment = mActivity.getSupportFragmentManager().findFragmentById(R.id.orderFragment);
                                    if (fragment instanceof MenuFragment) {
                                        ((MenuFragment) fragment).setCart();
                                    }
                                }
                                // Analytics event recorded after a confirmed clear.
                                AnalyticsHelper.getAnalyticsHelper().trackEventForJICE("tc_qkgwcqr");
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                // Analytics event recorded when the confirmation dialog is shown.
                AnalyticsHelper.getAnalyticsHelper().trackEventForJICE("tc_qkgwctccx");
            }
            // Analytics event recorded on every tap of the clear control, even with an empty
            // basket.
            AnalyticsHelper.getAnalyticsHelper().trackEventForJICE("gwctb_qk");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * Forwards to the MenuFragment in the order container, and does nothing when that container
     * holds anything else; mActivity must already be attached.
     */
    private void setBottomBar(ArrayList<OrderProduct> orderProduct) {
        Fragment fragment = mActivity.getSupportFragmentManager().findFragmentById(R.id.orderFragment);
        if(fragment instanceof MenuFragment) {
            ((MenuFragment) fragment).setBottomBar(orderProduct);
        }
    }

    /**
     * Asks the menu fragment to redraw its cart after an add-on change; does nothing without a
     * MenuFragment.
     */
    private void setCart() {
        Fragment fragment = mActivity.getSupportFragmentManager().findFragmentById(R.id.orderFragment);
        if(fragment instanceof MenuFragment) {
            ((MenuFragment) fragment).setCart();
        }
    }

    /**
     * Tells the menu fragment to raise its layout for the add-on strip (true) or lower it back
     * (false).
     */
    private void liftAddonHeight(boolean isAddon) {
        Fragment fragment = mActivity.getSupportFragmentManager().findFragmentById(R.id.orderFragment);
        if(fragment instanceof MenuFragment) {
            ((MenuFragment) fragment).liftAddonLayoutHeight(isAddon);
        }
    }

    /**
     * Goes on only for a non-null offer that passes OfferHelper's date check; otherwise nothing
     * happens and the current offers stay as they are.
     */
    private void useOffer(OfferInfo offer, boolean addToPOD, OrderOffer orderOffer) {
        if (offer != null && OfferHelper.getInstance().checkForOfferDateValidity(offer)) {
            proceedValidateOffer(offer, addToPOD, orderOffer);
        }
    }

    /**
     * Shows a spinner, gets the offer's ECP ID through validateOffer, and stores it on the offer
     * if it had none. With a non-empty ID it clears offers, sets the POD flag, and then either
     * applies the existing associated order offer or creates a new one. The new one replaces
     * orderOffer as both a temporary and a regular offer, and the list is then redrawn.
     */
    private void proceedValidateOffer(final OfferInfo ecpOffer, final boolean addToPOD, final OrderOffer orderOffer) {
        AppDialogUtils.startActivityIndicator(mActivity, R.string.loading);
        validateOffer(ecpOffer, new AsyncListener<String>() {
            @Override
            public void onResponse(String value, AsyncToken token, AsyncException exception) {
                AppDialogUtils.stopActivityIndicator();

                if (TextUtils.isEmpty(ecpOffer.getEcpOfferId())) {
                    ecpOffer.setEcpOfferId(value);
                }

                // If validation gives no ID, only the spinner is stopped and the order is left
                // unchanged.
                if (!TextUtils.isEmpty(ecpOffer.getEcpOfferId())) {
                    OrderingManager.getInstance().getCurrentOrder().clearOffers();
                    OrderingManager.getInstance().getCurrentOrder().clearTempOffers();
                    OrderingManager.getInstance().getCurrentOrder().setOfferPOD(addToPOD);

                    OrderOffer order = OfferHelper.getInstance().getAssociatedOrderOffer(ecpOffer);
                    // An order offer already linked to this offer is applied through OfferHelper,
                    // with no new one created.
                    if (order != null) {
                        OfferHelper.getInstance().useOffer(mActivity, order, addToPOD, true, true);
                    } else {
                        AppDialogUtils.startActivityIndicator(mActivity, "loading offer");
                        createOrderOffer(ecpOffer, new AsyncListener<OrderOffer>() {
                            @Override
                            public void onResponse(OrderOffer newOrderOffer, AsyncToken token, AsyncException exception) {
                                AppDialogUtils.stopActivityIndicator();
                                if (newOrderOffer != null) {
                                    // The old offer is removed only after a new one exists; a null
                                    // result leaves the order with its offers already cleared.
                                    OrderingManager.getInstance().getCurrentOrder().removeOffer(orderOffer);

                                    OrderingManager.getInstance().addTempOrderOffer(newOrderOffer);
                                    OrderingManager.getInstance().addOffer(newOrderOffer);
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Returns the offer's own ECP ID at once when it has one; otherwise asks OfferHelper to
     * validate it against the current "Customer" profile and passes the Integer result on as a
     * string, or null when there is none. The token and exception are always passed as null.
     */
    private void validateOffer(final OfferInfo ecpOffer, final AsyncListener<String> listener) {
        String ecpOfferId = ecpOffer.getEcpOfferId();
        if (TextUtils.isEmpty(ecpOfferId)) {
            OfferHelper.getInstance().validateOffer(((CustomerModule) ModuleManager.getModule("Customer")).getCurrentProfile(),
                    ecpOffer, new AsyncListener<Integer>() {
                        @Override
                        public void onResponse(Integer ecpId, AsyncToken token, AsyncException exception) {
                            if (ecpId == null) {
                                listener.onResponse(null, null, null);
                            } else {
                                listener.onResponse(String.valueOf(ecpId), null, null);
                            }
                        }
                    });
        } else {
            listener.onResponse(ecpOfferId, null, null);
        }
    }

    /**
     * Calls back with null at once for a null offer or one without an offer object; otherwise
     * builds a CRM order offer with the "Ordering" module and forwards it, or null when none is
     * produced.
     */
    private void createOrderOffer(final OfferInfo ecpOffer, final AsyncListener<OrderOffer> asyncListener) {
        if (ecpOffer == null) {
            asyncListener.onResponse(null, null, null);
            return;
        }

        OrderingModule module = (OrderingModule)ModuleManager.getModule("Ordering");

        if (ecpOffer.getOfferObject() != null) {
            OrderOffer.createCrmOrderOffer(ecpOffer, true, module, new AsyncListener<OrderOffer>() {
                @Override
                public void onResponse(OrderOffer offer, AsyncToken token, AsyncException exception) {
                    if (offer != null) {
                        asyncListener.onResponse(offer, null, null);
                    } else {
                        asyncListener.onResponse(null, null, null);
                    }
                }
            });
        } else {
            asyncListener.onResponse(null, null, null);
        }
    }
}
