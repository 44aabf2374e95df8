/*
 * Binds a customer's personalized and recently purchased items into product cards on the ordering
 * menu, each card showing title, price, image and an add/remove control. refreshCatalog replaces
 * the backing list, and onBindViewHolder hands each row to renderProductDefault. That method asks
 * filterDimensions for the product's orderable size variants (sorted, then filtered by point of
 * delivery, customer visibility and store outage) and builds one control card through
 * initCustomView. The plus and minus views carry either the product or the whole recent item as
 * their tag, and three shared listeners read the current order from OrderingManager. Depending on
 * the product, a click adds or removes one unit within a 99-unit cap or opens the product details
 * page, then notifies the MenuFragment. Category-name tracking and details-page routing only take
 * effect after the owner calls setCategoryProductMap and setDimensionInProductDetails.
 */
package com.ralnotra.mcdcoreapp.order.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.order.activity.OrderActivity;
import com.ralnotra.mcdcoreapp.order.fragment.MenuFragment;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.mcdcoreapp.order.util.PriceUtil;
import com.ralnotra.mcdcoreapp.order.util.ProductHelper;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.models.Category;
import com.ralnotra.sdk.modules.models.FavoriteItem;
import com.ralnotra.sdk.modules.models.Ingredient;
import com.ralnotra.sdk.modules.models.Order;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.modules.models.Product;
import com.ralnotra.sdk.modules.models.ProductDimension;
import com.ralnotra.sdk.modules.models.StoreProduct;
import com.ralnotra.sdk.modules.models.StoreProductCategory;
import com.ralnotra.sdk.modules.ordering.OrderManager;
import com.ralnotra.sdk.modules.ordering.OrderingModule;
import com.ralnotra.sdk.modules.storelocator.Store;
import com.ralnotra.sdk.services.analytics.AnalyticType;
import com.ralnotra.sdk.services.analytics.Analytics;
import com.ralnotra.sdk.services.analytics.AnalyticsArgs;
import com.ralnotra.sdk.services.data.repository.StoreProductCategoryRepository;
import com.ralnotra.sdk.sso.model.CustomerPersonalizedAndRecentItem;
import com.ralnotra.sdk.utils.ListUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OrderProductRecentPurchaseAdapter extends RecyclerView.Adapter<OrderProductRecentPurchaseAdapter.McDItemViewHolder> {

    /**
     * Backing rows for the adapter. The list object is created once and never replaced;
     * refreshCatalog clears it and refills it, so getItemCount never sees null.
     */
    private List<CustomerPersonalizedAndRecentItem> mItemsList = new ArrayList<>();
    private Context mAppContext;
    /**
     * Written by getItemViewType on every call and holds the last value it returned.
     */
    private int type;
    private static final int ITEM_DEFAULT = 0;
    /**
     * When true, the description hint is shown under the last row only; refreshCatalog sets it.
     */
    private boolean menuDescShowFlag;
    private static final int ITEM_SMALL_CARD = 1;

    private OrderActivity mActivity;
    private MenuFragment menuFragment;
    private LayoutInflater mInflater;
    private static final float UNSELECTED_ITEM_ALPHA = 0.2f;
    private CustomerModule customerModule;
    private List<FavoriteItem> mFavoriteProductsItems = new ArrayList<>();
    private List<ProductWrapper> mFavoriteProductStars = new ArrayList<>();
    private boolean isClick = true;
    /**
     * Scratch total of all basket quantities. Each plus listener resets it to zero and recomputes
     * it on every click, so no value carries over between clicks.
     */
    private int totalQuantity;
    /**
     * Reference to the current order's product list, taken fresh by a plus listener on each click
     * to sum quantities.
     */
    private List<OrderProduct> mCartOrderProducts;
    /**
     * Category ids whose products must open the details page instead of being added directly; set
     * through setDimensionInProductDetails and may be null.
     */
    private HashSet<Integer> mDimensionInProductDetails;
    /**
     * Category-to-products map that trackClickOnProduct uses only to find a category name for
     * analytics.
     */
    private Map<Category, List<Product>> mCatProdMap;
    /**
     * Reference to the current order's product list, taken fresh by minusListener on each click to
     * count matching basket lines.
     */
    private List<OrderProduct> mMinusCartOrderProducts;

    /**
     * Keeps the activity and fragment for navigation and basket callbacks, and takes its inflater
     * from the SDK's application-wide context rather than from the activity.
     */
    public OrderProductRecentPurchaseAdapter(OrderActivity activity, MenuFragment menuFragment) {
        mActivity = activity;
        this.menuFragment = menuFragment;
        mAppContext = McDonalds.getContext();
        mInflater = LayoutInflater.from(McDonalds.getContext());
        mFavoriteProductsItems.clear();
        customerModule = (CustomerModule) ModuleManager.getModule("Customer");

        // Favourites are read only when a customer profile is loaded. Without one, the favourites
        // list stays empty.
        if (customerModule.getCurrentProfile() != null) {
            List<FavoriteItem> favoriteItemList = customerModule.getFavoriteProducts();
            for (FavoriteItem favoriteItem : favoriteItemList) {
                // Favourites of the order type are skipped, so only the other favourite kinds are
                // kept.
                if (favoriteItem.getType() != FavoriteItem.FavoriteProductType.FAVORITE_PRODUCT_TYPE_ORDER) {
                    mFavoriteProductsItems.add(favoriteItem);
                }
            }

        }
    }

    /**
     * Replaces all rows and redraws the whole list. The products argument must not be null,
     * because ArrayList.addAll throws on null; an empty list clears the menu.
     */
    public void refreshCatalog(List<CustomerPersonalizedAndRecentItem> products, boolean menuDescShowFlag) {
        this.menuDescShowFlag = menuDescShowFlag;
        mItemsList.clear();
        mItemsList.addAll(products);
        this.notifyDataSetChanged();
    }

    @Override
    public OrderProductRecentPurchaseAdapter.McDItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case ITEM_DEFAULT:
                // Screens 480 pixels wide or narrower get the compact layout; wider screens get
                // the recent-purchase layout.
                View productRootView = mInflater.inflate(AppCoreUtils.getScreenWidth(McDonalds.getContext()) <= 480 ? R.layout.layout_product_item_800 : R.layout.layout_recent_purchase_product_item, parent, false);
                viewHolder = new ProductItemViewHolder(productRootView);
                break;
            case ITEM_SMALL_CARD:
                View productSmallItemRootView = mInflater.inflate(AppCoreUtils.getScreenWidth(McDonalds.getContext()) <= 480 ? R.layout.layout_product_item_small_card : R.layout.layout_product_item_small_card, parent, false);
                viewHolder = new ProductItemViewHolder(productSmallItemRootView);
                break;
            default:
                throw new UnsupportedOperationException("ERROR_MESSAGE");
        }
        // The cast holds because ProductItemViewHolder extends McDItemViewHolder.
        return (McDItemViewHolder) viewHolder;
    }

    @Override
    public void onBindViewHolder(McDItemViewHolder holder, int position) {
        // Both view types go to the same renderer, which expects a ProductItemViewHolder.
        switch (getItemViewType(position)) {
            case ITEM_DEFAULT:
                renderProductDefault((ProductItemViewHolder) holder, position);
                break;
            case ITEM_SMALL_CARD:
                renderProductDefault((ProductItemViewHolder) holder, position);
                break;

            default:
                throw new UnsupportedOperationException("ERROR_MESSAGE");
        }
    }

    @Override
    public int getItemCount() {
        // Gives 0 for an empty list, otherwise the row count.
        return ListUtils.isEmpty(mItemsList) ? 0 : mItemsList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports ITEM_DEFAULT, so onCreateViewHolder inflates the default layout
        // for every row.
        type = ITEM_DEFAULT;
        return type;
    }

    /**
     * Fills one row. The multi-size path or the single-card path is chosen from how many variants
     * filterDimensions returns. The price is filled in asynchronously, and the title, selection
     * text, click handler, hint and image are then set.
     */
    public void renderProductDefault(ProductItemViewHolder holder, final int position) {
        final CustomerPersonalizedAndRecentItem item = mItemsList.get(position);
        final Product product = item.getProduct();
        // Binding needs both a product and a current store, since checkDisplaySizeSelection reads
        // the store id. Without them the holder is left as it was.
        if (product != null && OrderManager.getInstance().getCurrentStore() != null) {
            // Gives the sorted, filtered size variants. It returns an empty list when the
            // product's category does not enable size selection.
            List<Product> products = filterDimensions(position);
            // With two or more variants the multi-size card is built; with zero or one the recent
            // product itself gets a single card.
            if (!ListUtils.isEmpty(products) && products.size() > 1) {
                holder.mCustomCardLayout.removeAllViews();
                // Moves the variant matching the recent product to the front. For example,
                // variants with ids 10, 20, 30 and a product id of 20 become 20, 10, 30: at index
                // 1 the entry is removed and reinserted at 0. The entry now at index 1 was already
                // checked.
                for (int i = 0; i < products.size(); i++) {
                    if (products.get(i).getExternalId().equals(product.getExternalId())) {
                        Product temp = products.get(i);
                        products.remove(i);
                        products.add(0, temp);
                    }
                }

                // Only the first variant gets a control card. The variant count is passed along so
                // that initCustomView shows the short-name label.
                if (products.size() > 0) {
                    Product defuserproduct = products.get(0);
                    if (defuserproduct.getExternalId().equals(product.getExternalId())) {
                        // The personal-menu mark is set only when the front variant is the recent
                        // product itself, which makes initCustomView bind plusListener2 with the
                        // whole item.
                        defuserproduct.setPersonalMenu(true);
                    }
                    initCustomView(item, true, defuserproduct, products.size(), holder.mCustomCardLayout);
                }
                // The price is computed in a runnable posted to the current thread's looper, so it
                // runs after this bind returns. The text is then set through a second post to the
                // main looper.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        final String price = PriceUtil.numberFormat(String.valueOf(OrderingManager.getInstance().getPriceUtil().getRecipeTotalDefaultPrice(product)));
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                String priceStr = String.format(mActivity.getString(R.string.meal_price_symbol), price);
                                holder.mPrice.setText(priceStr);
                            }
                        });
                    }
                });
            } else {
                // Clears cards from an earlier bind of this recycled holder before adding the new
                // one.
                holder.mCustomCardLayout.removeAllViews();
                // Marking the product as personal menu makes initCustomView tag the plus view with
                // the whole recent item and use plusListener2.
                product.setPersonalMenu(true);
                initCustomView(item, false, product, holder.mCustomCardLayout);
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        final String price = PriceUtil.numberFormat(String.valueOf(OrderingManager.getInstance().getPriceUtil().getRecipeTotalDefaultPrice(product)));
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {

                                // Products with choices use the meal price format, and others use
                                // the plain price format. The "from" label is hidden only in the
                                // plain case.
                                if (!ListUtils.isEmpty(product.getChoices())) {
                                    String priceStr = String.format(mActivity.getString(R.string.meal_price_symbol), price);
                                    holder.mPrice.setText(priceStr);
                                } else {
                                    String priceStr = String.format(mActivity.getString(R.string.sign_price_symbol), price);
                                    holder.mPrice.setText(priceStr);
                                    holder.mPriceFrom.setVisibility(View.GONE);
                                }


                            }
                        });
                    }
                });
            }

            // Title and English name are set from the recent product, not from any reordered
            // variant.
            holder.mTitle.setText(product.getName());

            // The English name view is null-checked because findViewById gives null when the
            // inflated layout has no such id.
            if (holder.mEnglishName != null && !TextUtils.isEmpty(product.getEnglishName()))
                holder.mEnglishName.setText(product.getEnglishName());

            // For meals with child products, the child names are joined with plus signs. For
            // example, Burger, Fries and Cola build "Burger+Fries+Cola+", and the substring drops
            // the trailing plus.
            if (mItemsList.get(position).getProduct().getProductType() == Product.ProductType.Meal) {
                if (!ListUtils.isEmpty(mItemsList.get(position).getChildProducts())) {
                    String productSelectionTitle = "";
                    for (Product childproduct : mItemsList.get(position).getChildProducts()) {
                        productSelectionTitle += childproduct.getName() + "+";
                    }
                    holder.mProductSelectionTitleTv.setText(productSelectionTitle.substring(0, productSelectionTitle.length() - 1));
                }
            } else {
                // For non-meals with no child products, the short name is used only when more than
                // one size variant survived filtering.
                if (ListUtils.isEmpty(mItemsList.get(position).getChildProducts())) {
                    if (products.size() > 1) {
                        holder.mProductSelectionTitleTv.setText(mItemsList.get(position).getProduct().getShortName());
                    }
                }
            }

            // The selection title view is hidden on every bind, whatever text was set above.
            holder.mProductSelectionTitleTv.setVisibility(View.GONE);

            // Tapping the card sends the product-click event, clears the product's
            // dimension-in-details flag, registers a one-unit add-on with the fragment and opens
            // the product details page.
            holder.mRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {

                    trackClickOnProduct(product);

                    if (!ListUtils.isEmpty(mDimensionInProductDetails)) {
                        for (Integer categoryId : mDimensionInProductDetails) {
                        }
                    }
                    product.setDimensionInProductDetails(false);
                    // The fragment may be null; then only tracking and navigation happen.
                    if (menuFragment != null) {
                        OrderProduct orderProduct = OrderProduct.createProduct(product, 1);
                        menuFragment.setAddonInMenu(orderProduct);
                    }
                    mActivity.launchSimplePDPPage(product);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

            // The hint is visible only on the final row and only when the flag from refreshCatalog
            // is set. Both other cases hide it, so recycled holders do not keep a stale hint.
            if (menuDescShowFlag) {
                if (position == mItemsList.size() - 1) {
                    holder.menuDescHintTv.setVisibility(View.VISIBLE);
                } else {
                    holder.menuDescHintTv.setVisibility(View.GONE);
                }
            } else {
                holder.menuDescHintTv.setVisibility(View.GONE);
            }

            // Loads the product image with a placeholder and an error drawable. The requested size
            // is 145 dp square converted to pixels; at a density of 2.0 that is 290 by 290.
            Glide.with(mAppContext).load(product.getImageUrl())
                    .placeholder(R.drawable.archus)
                    .dontAnimate()
                    .override((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 145, mActivity.getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 145, mActivity.getResources().getDisplayMetrics()))
                    .error(R.drawable.archus).into(holder.mProductImage);

            holder.mProductImageLl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Single-card form: passes a size of 1, so the short-name label is never shown through the
     * isFilter branch.
     */
    private void initCustomView(CustomerPersonalizedAndRecentItem item, boolean isFilter,
                                final Product product,
                                LinearLayout mCustomCardLayout) {
        initCustomView(item, isFilter, product, 1, mCustomCardLayout);
    }

    /**
     * Inflates one control card, wires plus and minus, and shows either the basket count or an
     * arrow that leads to the details page. The card is then appended to the row's container.
     */
    private void initCustomView(CustomerPersonalizedAndRecentItem item, boolean isFilter,
                                final Product product, int size,
                                LinearLayout mCustomCardLayout) {

        // Uses the same 480-pixel width split as the row layout.
        View customView = mInflater.inflate(AppCoreUtils.getScreenWidth(McDonalds.getContext()) <= 480 ? R.layout.menu_card_custom_800 : R.layout.menu_card_custom_recent_purchase, mCustomCardLayout, false);
        McDTextView name = (McDTextView) customView.findViewById(R.id.customize_name);
        // The short-name label shows only for a filtered card standing for two or more variants.
        // The personal-menu and arrow branches below may show it again.
        if (isFilter) {
            if (size > 1) {
                name.setText(product.getShortName());
                name.setVisibility(View.VISIBLE);
            } else {
                name.setVisibility(View.GONE);
            }
        } else {
            name.setVisibility(View.GONE);
        }
        LinearLayout mCustomizeRadiusLayout = (LinearLayout) customView.findViewById(R.id.customize_radius_layout);
        LinearLayout mCustomizeControlLayout = (LinearLayout) customView.findViewById(R.id.customize_control_layout);
        FrameLayout mMinusView = (FrameLayout) customView.findViewById(R.id.customize_minus);
        FrameLayout mPlusView = (FrameLayout) customView.findViewById(R.id.customize_plus);
        McDTextView mUnitsView = (McDTextView) customView.findViewById(R.id.customize_units);
        ImageView mArrowImg = (ImageView) customView.findViewById(R.id.iv_meal_arrow);
        LinearLayout mArrowLayout = (LinearLayout) customView.findViewById(R.id.ll_meal_arrow);
        RelativeLayout mDimensionLayout = (RelativeLayout) customView.findViewById(R.id.layout_dimension);
        // A personal-menu product's plus uses plusListener2, which carries the whole recent item.
        if (!product.isPersonalMenu()) {
            mPlusView.setTag(product);
            mPlusView.setOnClickListener(plusListener);
        } else if (item != null) {
            mPlusView.setTag(item);
            mPlusView.setOnClickListener(plusListener2);
        }
        // The minus view always carries the product itself, whatever the plus view carries.
        mMinusView.setTag(product);
        mMinusView.setOnClickListener(minusListener);
        // A non-null result means the product already has a basket line, so the count and controls
        // are shown.
        OrderProduct orderProduct = OrderingManager.getInstance().hasBasketContains(product);
        if (orderProduct != null) {
            int amount = 0;
            int totalAmount = 0;
            List<OrderProduct> orderProducts = OrderingManager.getInstance().getCurrentOrder().getProducts();
            // Sums quantities over every basket line with the same external id. For example, two
            // lines of id 10 with quantities 2 and 3 show "5".
            for (OrderProduct op : orderProducts) {
                if (op.getProduct().getExternalId().equals(product.getExternalId())) {
                    amount = op.getQuantity() + amount;
                }

            }
            totalAmount = amount;
            if (totalAmount > 0) {
                mCustomizeControlLayout.setVisibility(View.VISIBLE);
                mUnitsView.setText(String.valueOf(totalAmount));
            } else {
                mCustomizeControlLayout.setVisibility(View.GONE);
            }
        } else {
            // Not in the basket: the background is removed, the controls are hidden and the count
            // is reset to 0, since a recycled card may still show old values.
            mCustomizeRadiusLayout.setBackground(null);
            mCustomizeControlLayout.setVisibility(View.GONE);
            mUnitsView.setText(String.valueOf(0));

            // For a personal-menu product the label is shown, and the dimension area also opens
            // plusListener2 when an item is available.
            if (product.isPersonalMenu()) {
                name.setVisibility(View.VISIBLE);

                if (item != null) {
                    mDimensionLayout.setTag(item);
                    mDimensionLayout.setOnClickListener(plusListener2);
                }
                // Meals with choices, or products whose customization goes to the details page,
                // show the arrow in place of the round add control.
                if (Product.ProductType.Meal == product.getProductType()
                        && product.hasChoice()) {

                    mArrowImg.setVisibility(View.VISIBLE);
                    mArrowLayout.setVisibility(View.VISIBLE);
                    mCustomizeRadiusLayout.setVisibility(View.GONE);

                    name.setVisibility(View.VISIBLE);

                } else if (product.isDimensionInProductDetails() && product.hasCustomizations()) {

                    mArrowImg.setVisibility(View.VISIBLE);
                    mArrowLayout.setVisibility(View.VISIBLE);
                    mCustomizeRadiusLayout.setVisibility(View.GONE);

                    name.setVisibility(View.VISIBLE);
                }
            } else {
                // Same visual rule as for personal-menu products, but the dimension area is tagged
                // with the product and routed to plusListener.
                if (Product.ProductType.Meal == product.getProductType()
                        && product.hasChoice()) {

                    mArrowImg.setVisibility(View.VISIBLE);
                    mArrowLayout.setVisibility(View.VISIBLE);
                    mCustomizeRadiusLayout.setVisibility(View.GONE);
                    mDimensionLayout.setTag(product);

                    name.setVisibility(View.VISIBLE);
                    mDimensionLayout.setOnClickListener(plusListener);
                } else if (product.isDimensionInProductDetails() && product.hasCustomizations()) {

                    mArrowImg.setVisibility(View.VISIBLE);
                    mArrowLayout.setVisibility(View.VISIBLE);
                    mCustomizeRadiusLayout.setVisibility(View.GONE);
                    mDimensionLayout.setTag(product);

                    name.setVisibility(View.VISIBLE);
                    mDimensionLayout.setOnClickListener(plusListener);
                }
            }
        }
        // Appended to the row container, which the caller cleared first.
        mCustomCardLayout.addView(customView);
    }

    /**
     * Removes one unit of the tagged product, or warns when the product has several basket lines
     * and cannot be removed from here.
     */
    private View.OnClickListener minusListener = new View.OnClickListener() {
        @SensorsDataInstrumented
        @Override
        public void onClick(View view) {
            // Re-reads the current order's lines on every click so the count matches the basket at
            // that moment.
            mMinusCartOrderProducts = (List) OrderingManager.getInstance().getCurrentOrder().getProducts();
            int count = mMinusCartOrderProducts.size();
            final Product product = (Product) view.getTag();
            final OrderProduct orderProduct = OrderProduct.createProduct(product, 1);
            int num = 0;
            // Counts basket lines whose product code matches. Two lines of the same product, for
            // example with different customizations, give 2.
            for (int i = 0; i < count; i++) {
                if (orderProduct.getProductCode().equals(mMinusCartOrderProducts.get(i).getProductCode())) {
                    num++;
                }
            }

            // Two or more lines show a dialog saying the item must be removed from the basket, and
            // the basket is left unchanged.
            if (num >= 2) {
                LayoutInflater inflater = mActivity.getLayoutInflater();
                View view1 = inflater.inflate(R.layout.dialog_sign, null, false);
                AppDialogUtils.showDialog(mActivity, view1, R.drawable.alert_info, mActivity.getString(R.string.customize_item_must_remove_from_basket), null, mActivity.getString(R.string.ack_ok), new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View view) {
                        AppDialogUtils.hideAlertDialog();
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
            } else {
                // The quantity is read before removal, so hideAddonInMenu receives the value from
                // before this click.
                int qty = OrderingManager.getInstance().hasBasketContains(product).getQuantity();
                OrderingManager.getInstance().removeOrderProduct(orderProduct);
                if (menuFragment != null) {
                    menuFragment.setCart();
                    menuFragment.hideAddonInMenu(qty, orderProduct);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

    };


    /**
     * Plus handler for personal-menu cards. The view tag must be a recent item, as set on the plus
     * and dimension views in initCustomView.
     */
    private View.OnClickListener plusListener2 = new View.OnClickListener() {
        @SensorsDataInstrumented
        @Override
        public void onClick(final View view) {
            // The tag is cast to the recent-item type; a view tagged with a bare product would
            // fail this cast.
            final CustomerPersonalizedAndRecentItem item = (CustomerPersonalizedAndRecentItem) view.getTag();
            final Product product = item.getProduct();
            if (product == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;

            }

            // Sums all basket quantities. Items are added only while the total is below 99; for
            // example, 60 and 39 give 99, and the limit dialog is shown instead.
            totalQuantity = 0;
            mCartOrderProducts = (List) OrderingManager.getInstance().getCurrentOrder().getProducts();
            for (OrderProduct op : mCartOrderProducts) {
                totalQuantity += op.getQuantity();
            }
            if (totalQuantity < 99) {
                OrderProduct addedProduct = OrderingManager.getInstance().hasBasketContains(product);
                // An existing basket line must itself be below 99. At 99 or more nothing is added
                // and only the click is tracked.
                if (addedProduct != null) {
                    if (addedProduct.getQuantity() < 99) {
                        // Meals with choices and products customized on the details page are not
                        // added here. They register an add-on with the fragment and open the
                        // details page.
                        if (product.getProductType() == Product.ProductType.Meal
                                && product.hasChoice()) {
                            if (menuFragment != null) {
                                OrderProduct orderProduct = OrderProduct.createProduct(product, 1);
                                menuFragment.setAddonInMenuFromDetail(orderProduct);
                            }
                            mActivity.launchSimplePDPPage(product);

                        } else if (product.isDimensionInProductDetails() && product.hasCustomizations()) {
                            if (menuFragment != null) {
                                OrderProduct orderProduct = OrderProduct.createProduct(product, 1);
                                menuFragment.setAddonInMenuFromDetail(orderProduct);
                            }
                            mActivity.launchSimplePDPPage(product);
                        } else {
                            // Any other product is added as one unit. On success the fragment
                            // refreshes the cart and records the add-on; on failure the activity
                            // shows an error.
                            OrderProduct orderProduct = OrderProduct.createProduct(product, 1);
                            // Here the fragment must also report its activity as alive before the
                            // cart is refreshed.
                            if (OrderingManager.getInstance().addOrderProduct(orderProduct)) {
                                if (menuFragment != null && menuFragment.isActivityAlive()) {
                                    menuFragment.setCart();
                                    menuFragment.setAddonProductDetailClicked(true);
                                    menuFragment.setAddonInMenu(orderProduct);
                                }
                            } else
                                mActivity.showErrorAddProduct();
                            // The plus event is sent whether or not the add succeeded.
                            trackClickOnPlusIcon(orderProduct);
                        }
                    }
                } else {
                    // With no existing basket line, the same meal, customization or direct-add
                    // routing applies, without the per-line limit.
                    if (product.getProductType() == Product.ProductType.Meal
                            && product.hasChoice()) {
                        if (menuFragment != null) {
                            OrderProduct orderProduct = OrderProduct.createProduct(product, 1);
                            menuFragment.setAddonInMenuFromDetail(orderProduct);
                        }
                        mActivity.launchSimplePDPPage(product);

                    } else if (product.isDimensionInProductDetails() && product.hasCustomizations()) {
                        if (menuFragment != null) {
                            OrderProduct orderProduct = OrderProduct.createProduct(product, 1);
                            menuFragment.setAddonInMenuFromDetail(orderProduct);
                        }
                        mActivity.launchSimplePDPPage(product);
                    } else {

                        OrderProduct orderProduct = OrderProduct.createProduct(product, 1);
                        if (OrderingManager.getInstance().addOrderProduct(orderProduct)) {
                            if (menuFragment != null) {
                                menuFragment.setCart();
                                menuFragment.setAddonProductDetailClicked(true);
                                menuFragment.setAddonInMenu(orderProduct);
                            }
                        } else
                            mActivity.showErrorAddProduct();
                        trackClickOnPlusIcon(orderProduct);
                    }
                }
            } else {
                // Total basket quantity is at 99 or more: an information dialog is shown and
                // nothing is added.
                LayoutInflater inflater = mActivity.getLayoutInflater();
                View view1 = inflater.inflate(R.layout.dialog_sign, null, false);
                AppDialogUtils.showDialog(mActivity, view1, R.drawable.alert_info, mActivity.getString(R.string.cart_number_hint), null, mActivity.getString(R.string.ack_ok), new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View view) {
                        AppDialogUtils.hideAlertDialog();
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
            }
            // Every path that does not return early reports the click once here.
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

    };


    /**
     * Plus handler for cards whose tag is a bare Product, used for non-personal-menu cards and
     * their dimension area.
     */
    private View.OnClickListener plusListener = new View.OnClickListener() {
        @SensorsDataInstrumented
        @Override
        public void onClick(final View view) {
            final Product product = (Product) view.getTag();
            if (product == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }

            // Looks for the product's category in the configured details-routing set; a null or
            // empty set skips routing.
            boolean isFromDetails1 = false;
            if (!ListUtils.isEmpty(mDimensionInProductDetails)) {
                for (Integer categoryId : mDimensionInProductDetails) {
                    if (product.fetchCategoryId().equals(categoryId)) {
                        isFromDetails1 = true;
                        break;
                    }
                }
            }

            // For a routed category the product is flagged and opens on the details page, and the
            // basket is not touched.
            if (isFromDetails1) {
                product.setDimensionInProductDetails(isFromDetails1);
                mActivity.launchSimplePDPPage(product);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;

            }

            // Same 99-unit basket cap as plusListener2, recomputed from the current order.
            totalQuantity = 0;
            mCartOrderProducts = (List) OrderingManager.getInstance().getCurrentOrder().getProducts();
            for (OrderProduct op : mCartOrderProducts) {
                totalQuantity += op.getQuantity();
            }

            if (totalQuantity < 99) {
                OrderProduct addedProduct = OrderingManager.getInstance().hasBasketContains(product);
                // Unlike plusListener2, a product already in the basket is added directly, without
                // the meal or customization check, as long as its line is below 99.
                if (addedProduct != null) {
                    if (addedProduct.getQuantity() < 99) {
                        OrderProduct orderProduct = OrderProduct.createProduct(product, 1);
                        if (OrderingManager.getInstance().addOrderProduct(orderProduct)) {
                            if (menuFragment != null && menuFragment.isActivityAlive()) {
                                menuFragment.setCart();
                                menuFragment.setAddonProductDetailClicked(true);
                                menuFragment.setAddonInMenu(orderProduct);
                            }
                        } else
                            mActivity.showErrorAddProduct();
                        trackClickOnPlusIcon(orderProduct);
                    }
                } else {
                    // A product not yet in the basket goes to the details page when it is a meal
                    // with choices or is customized there; otherwise it is added as one unit.
                    if (product.getProductType() == Product.ProductType.Meal
                            && product.hasChoice()) {
                        if (menuFragment != null) {
                            OrderProduct orderProduct = OrderProduct.createProduct(product, 1);
                            menuFragment.setAddonInMenuFromDetail(orderProduct);
                        }
                        mActivity.launchSimplePDPPage(product);

                    } else if (product.isDimensionInProductDetails() && product.hasCustomizations()) {
                        if (menuFragment != null) {
                            OrderProduct orderProduct = OrderProduct.createProduct(product, 1);
                            menuFragment.setAddonInMenuFromDetail(orderProduct);
                        }
                        mActivity.launchSimplePDPPage(product);
                    } else {

                        OrderProduct orderProduct = OrderProduct.createProduct(product, 1);
                        if (OrderingManager.getInstance().addOrderProduct(orderProduct)) {
                            if (menuFragment != null) {
                                menuFragment.setCart();
                                menuFragment.setAddonProductDetailClicked(true);
                                menuFragment.setAddonInMenu(orderProduct);
                            }
                        } else
                            mActivity.showErrorAddProduct();
                        trackClickOnPlusIcon(orderProduct);
                    }
                }
            } else {
                // Total basket quantity is at 99 or more: the same limit dialog as in
                // plusListener2 is shown.
                LayoutInflater inflater = mActivity.getLayoutInflater();
                View view2 = inflater.inflate(R.layout.dialog_sign, null, false);
                AppDialogUtils.showDialog(mActivity, view2, R.drawable.alert_info, mActivity.getString(R.string.cart_number_hint), null, mActivity.getString(R.string.ack_ok), new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View view) {
                        AppDialogUtils.hideAlertDialog();
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    };


    /**
     * Common holder type that the adapter is declared with; it holds no views of its own.
     */
    public class McDItemViewHolder extends RecyclerView.ViewHolder {
        public McDItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the views of one product row, looked up once when the row is inflated.
     */
    public class ProductItemViewHolder extends McDItemViewHolder {
        View mRoot;
        public McDTextView mTitle;
        public McDTextView mEnglishName;
        public McDTextView mPrice;
        public McDTextView mPriceFrom;
        public ImageView mProductImage;
        public McDTextView menuDescHintTv;
        public ImageView favoriteStarIv;
        public LinearLayout clipProductImageLl;
        public LinearLayout mDrinksProductImageLl;
        public ImageView mDrinksProductImageIv;
        public LinearLayout clipDrinkProductImageLl;
        public RelativeLayout backgroundRl;
        public LinearLayout mProductImageLl;
        public McDTextView mProductSelectionTitleTv;
        public RelativeLayout container;
        LinearLayout mCustomCardLayout;

        /**
         * findViewById gives null for any id the inflated layout does not contain, so fields may
         * stay null depending on the layout chosen in onCreateViewHolder.
         */
        public ProductItemViewHolder(View view) {
            super(view);
            container = (RelativeLayout) view.findViewById(R.id.container);
            mTitle = (McDTextView) view.findViewById(R.id.product_title);
            mEnglishName = (McDTextView) view.findViewById(R.id.product_english_name);
            mPrice = (McDTextView) view.findViewById(R.id.price);
            mPriceFrom = (McDTextView) view.findViewById(R.id.price_from);
            mProductImage = (ImageView) view.findViewById(R.id.product_image);
            mCustomCardLayout = (LinearLayout) view.findViewById(R.id.menu_card_container);
            mRoot = view.findViewById(R.id.product_root);
            menuDescHintTv = (McDTextView) view.findViewById(R.id.menu_desc_hint);
            favoriteStarIv = (ImageView) view.findViewById(R.id.iv_favorite);
            mDrinksProductImageLl = (LinearLayout) view.findViewById(R.id.ll_down_clip_product_image);
            mDrinksProductImageIv = (ImageView) view.findViewById(R.id.clip_product_image);
            backgroundRl = (RelativeLayout) view.findViewById(R.id.rl_background);
            mProductImageLl = (LinearLayout) view.findViewById(R.id.ll_product_image);
            mProductSelectionTitleTv = (McDTextView) view.findViewById(R.id.product_selection_title);
        }

    }


    /**
     * Keeps the dimensions whose product external id is not in the current store's outage list.
     * For example, outage "101" and "205" with dimensions 101 and 150 leave only 150.
     */
    private List<ProductDimension> filterOutageProducts(List<ProductDimension> products) {
        List<String> outageProducts = new ArrayList<>();
        Store store = OrderHelper.getCurrentStore();
        if (store != null && store.getOutageProducts() != null) {
            outageProducts = store.getOutageProducts();
        }
        // Integer.parseInt throws NumberFormatException on any non-numeric outage id. With no
        // store or no outage list, every dimension is kept.
        List<Integer> dataProduct = new ArrayList<>();
        for (String product : outageProducts) {
            dataProduct.add(Integer.parseInt(product));
        }
        List<ProductDimension> products1 = new ArrayList<>();
        // Matching uses List.contains, which compares with equals, and input order is kept.
        for (ProductDimension product : products) {
            if (!dataProduct.contains(product.getProduct().getExternalId())) {
                products1.add(product);
            }
        }
        return products1;
    }


    /**
     * Keeps, in order, only the dimensions flagged to be shown to the customer.
     */
    private List<ProductDimension> filterSize(List<ProductDimension> filterdimension) {
        List<ProductDimension> dimensionList = new ArrayList<>();
        for (ProductDimension dimension : filterdimension) {
            if (dimension.getShowSizeToCustomer()) {
                dimensionList.add(dimension);
            }
        }
        return dimensionList;
    }

    /**
     * Keeps the dimensions whose product lists the current order's point of delivery.
     */
    private List<ProductDimension> filterPod(List<ProductDimension> dimension) {
        OrderingModule ordering = (OrderingModule) ModuleManager.getModule("Ordering");
        List<ProductDimension> products = new ArrayList<>();
        // The order type picks "Delivery" or "Pickup" as the value looked up in each product's POD
        // list.
        String pod = OrderingManager.getInstance().getCurrentOrder().isDelivery() ? "Delivery" : "Pickup";
        for (ProductDimension product : dimension) {
            Product p = product.getProduct();
            // Each product is passed to the ordering module before its POD list is read. Since the
            // return value is unused, any effect lands on the product object itself.
            ordering.populateProductWithStoreSpecificData(p);
            if (p.getPODs().contains(pod)) {
                products.add(product);
            }
        }
        return products;
    }

    /**
     * Narrows an ingredient's product ingredients through store outage, point of delivery and,
     * when a menu type is known, day part.
     */
    private List<Ingredient> filterChoiceSelection(Ingredient ingredient) {
        List<Ingredient> ingredients = ingredient.getProduct().getIngredients();
        List<Ingredient> filterOutageIngredients = ProductHelper.filterOutageProducts(ingredients, OrderHelper.getCurrentStore());
        List<Ingredient> filterPodIngredients = ProductHelper.filterPod(filterOutageIngredients, OrderingManager.getInstance().getCurrentOrder().isDelivery() ? "Delivery" : "Pickup");

        // -1 means no menu type is known, and the day-part filter is skipped.
        int currentMenuTypeId = -1;
        if (OrderHelper.getSelectedDayPart() != null) {
            currentMenuTypeId = OrderHelper.getSelectedDayPart().getMenuTypeId();
        } else {
            // Falls back to the store's current menu-type calendar entry. Any exception from this
            // chain, for example a missing store or entry, is swallowed and leaves -1.
            try {
                currentMenuTypeId = OrderHelper.getCurrentStore().getCurrentMenuTypeCalendarItem(OrderingManager.getInstance().getCurrentOrder().isDelivery()).getMenuTypeId();
            } catch (Exception e) {
            }
        }
        if (currentMenuTypeId != -1) {
            return ProductHelper.filterDaypart(filterPodIngredients, currentMenuTypeId);
        }
        return filterPodIngredients;
    }

    /**
     * Walks every item's choices and their ingredients against the outage list, adding the item
     * once for each ingredient not in outage. For example, one choice with three ingredients, one
     * in outage, adds the item twice.
     */
    private List<CustomerPersonalizedAndRecentItem> filterAndDefaultSelection(List<CustomerPersonalizedAndRecentItem> personalizedAndRecentItemList) {
        List<String> outageProducts = new ArrayList<>();
        Store store = OrderHelper.getCurrentStore();
        if (store != null && store.getOutageProducts() != null) {
            outageProducts = store.getOutageProducts();
        }
        // outage product ids come as strings; convert them to integers for comparison
        List<Integer> dataProduct = new ArrayList<>();
        for (String product : outageProducts) {
            dataProduct.add(Integer.parseInt(product));
        }

        List<CustomerPersonalizedAndRecentItem> filterList = new ArrayList<>();

        // Items whose product has no choices add nothing to the result.
        for (CustomerPersonalizedAndRecentItem personalizedAndRecentItem : personalizedAndRecentItemList) {
            List<Ingredient> list = personalizedAndRecentItem.getProduct().getChoices();
            for (Ingredient choice : list) {
                List<Ingredient> ingredients = choice.getProduct().getIngredients();
                for (Ingredient ingredient : ingredients) {
                    if (!dataProduct.contains(ingredient.getProduct().getExternalId())) {
                        filterList.add(personalizedAndRecentItem);
                    }
                }
            }
        }
        return filterList;

    }

    /**
     * Builds the list of orderable size variants for the row's product. The steps are: check that
     * size selection is enabled for its category, sort by size code, then filter by delivery
     * point, visibility and outage.
     */
    private List<Product> filterDimensions(int position) {
        List<Product> filterProducts = new ArrayList<>();
        List<ProductDimension> dimensions;
        Product product = mItemsList.get(position).getProduct();
        if (product != null) {
            // With a category id, variants are listed only when checkDisplaySizeSelection allows
            // it; otherwise the result stays empty and the row uses the single-card path.
            if (product.getCategoryId() != null) {
                // The category id is known non-null here, so unboxing it to the int parameter
                // cannot throw.
                if (checkDisplaySizeSelection(product,product.getCategoryId())) {
                    dimensions = product.getDimensions();
                    if (!ListUtils.isEmpty(dimensions)) {
                        // Bubble sort by ascending size code on the list returned by
                        // getDimensions. For example, codes 3, 1, 2 become 1, 3, 2 and then 1, 2,
                        // 3 in the first pass, and the second pass makes no swap.
                        for (int i = dimensions.size() - 1; i > 0; i--) {
                            for (int j = 1; j <= i; j++) {
                                if (dimensions.get(j - 1).getSizeCode() > dimensions.get(j).getSizeCode()) {
                                    ProductDimension dt = dimensions.get(j - 1);
                                    dimensions.set(j - 1, dimensions.get(j));
                                    dimensions.set(j, dt);
                                }
                            }
                        }
                        // Filters run innermost first: point of delivery, then customer-visible
                        // size, then store outage. Each step keeps the sorted order.
                        for (ProductDimension dimension : filterOutageProducts(filterSize(filterPod(dimensions)))) {
                            filterProducts.add(dimension.getProduct());
                        }
                    } else {
                        // A product with no dimensions stands alone as its own single variant.
                        filterProducts.add(product);
                    }
                }

            } else {
                // Without a category id, the display-size check is skipped and the dimensions are
                // sorted and filtered directly.
                dimensions = product.getDimensions();
                for (int i = dimensions.size() - 1; i > 0; i--) {
                    for (int j = 1; j <= i; j++) {
                        if (dimensions.get(j - 1).getSizeCode() > dimensions.get(j).getSizeCode()) {
                            ProductDimension dt = dimensions.get(j - 1);
                            dimensions.set(j - 1, dimensions.get(j));
                            dimensions.set(j, dt);
                        }
                    }
                }
                for (ProductDimension dimension : filterOutageProducts(filterSize(filterPod(dimensions)))) {
                    filterProducts.add(dimension.getProduct());
                }
            }
        }
        return filterProducts;
    }

    /**
     * Decides whether the product's category enables size selection in the current store. The
     * current store must be non-null, which renderProductDefault checks before calling.
     */
    private boolean checkDisplaySizeSelection(Product product, int categoryId) {
        int storeId = OrderManager.getInstance().getCurrentStore().getStoreId();
        StoreProduct storeProduct = new StoreProduct();
        storeProduct.setProductId(product.getExternalId());
        storeProduct.setStoreId(storeId);
        // Looks up the store-product category rows for this store id and product id through the
        // repository, using the activity as context.
        List<StoreProductCategory> storeProductCategories = StoreProductCategoryRepository.getCategoryByStoreProduct(mActivity, storeProduct);
        // The first row with the matching category decides: a non-zero display-size value gives
        // true. With no matching row the answer is false.
        for (StoreProductCategory productCategory : storeProductCategories) {
            if (productCategory.getCategoryId() == categoryId) {
                return productCategory.getDisplaySizeSelection() != 0;
            }
        }
        return false;
    }

    /**
     * Pairs a product with a category id through plain setters and getters.
     */
    public static class ProductWrapper {

        private Product mProduct;

        private int mCategoryId;

        public void setProduct(Product product) {
            this.mProduct = product;
        }

        public Product getProduct() {
            return mProduct;
        }

        public void setCategoryId(int categoryId) {
            this.mCategoryId = categoryId;
        }

        public int getCategoryId() {
            return mCategoryId;
        }
    }

    /**
     * Stores the category map that trackClickOnProduct searches. Product-click events are sent
     * only after this is set.
     */
    public void setCategoryProductMap(Map<Category, List<Product>> map) {
        mCatProdMap = map;
    }

    /**
     * Sends a product-click event holding the category name and product name. Nothing is sent
     * while the category map is null.
     */
    private void trackClickOnProduct(Product product) {
        if (mCatProdMap != null) {
            String catName = "";
            Set<Category> categorySet = mCatProdMap.keySet();
            // The break leaves only the inner loop, so when a product appears under several
            // categories, the last matching category visited gives the name. If none match, the
            // name stays empty.
            for (Category category : categorySet) {
                List<Product> productList = mCatProdMap.get(category);
                for (Product curProduct : productList) {
                    if (curProduct.getExternalId().equals(product.getExternalId())) {
                        catName = category.getName();
                        break;
                    }
                }
            }
            // Event name and field keys are fixed strings handed to the analytics builder through
            // setJice.
            HashMap<String, Object> eventMap = new HashMap<>();
            eventMap.put("EVENT_NAME", "candan_kp");
            eventMap.put("zcdhfl", catName);
            eventMap.put("kpmc", product.getName());
            AnalyticsArgs analyticsArgs = new AnalyticsArgs.ArgBuilder()
                    .setJice(eventMap)
                    .build();
            Analytics.track(AnalyticType.Event, analyticsArgs);
        }
    }

    /**
     * Sends an add-to-cart event holding the display name, a fixed quantity of 1 and the line
     * total priced with the current order's price type. Nothing is sent for a null order product.
     */
    private void trackClickOnPlusIcon(OrderProduct orderProduct) {
        if (orderProduct != null) {
            Order.PriceType priceType = OrderingManager.getInstance().getCurrentOrder().getPriceType();
            int quantity = 1;
            HashMap<String, Object> eventMap = new HashMap<>();
            eventMap.put("EVENT_NAME", "jrgwc");
            eventMap.put("spmc", orderProduct.getDisplayName());
            eventMap.put("jine", orderProduct.getTotalPrice(priceType));
            eventMap.put("ssl", quantity);
            AnalyticsArgs analyticsArgs = new AnalyticsArgs.ArgBuilder()
                    .setJice(eventMap)
                    .build();
            Analytics.track(AnalyticType.Event, analyticsArgs);
        }
    }

    /**
     * Sets the category ids that plusListener routes to the details page. The set is kept by
     * reference, and null or empty disables that routing.
     */
    public void setDimensionInProductDetails(HashSet<Integer> categoryIds) {
        mDimensionInProductDetails = categoryIds;
    }
}
