/*
 * Binds the ordering menu's product list in a RecyclerView, where each row comes from one of three
 * item kinds: a String marker that becomes a nested horizontal list of recent purchases, a
 * ProductWrapper for a catalog product, or a CustomerPersonalizedAndRecentItem for a personalized
 * entry. getItemViewType picks a view type from the item kind and from how many sizes survive the
 * store, POD, visibility and outage filters. The render methods then fill in title, price, image,
 * size rows and the favorite star. Size rows carry plus and minus listeners that change the
 * current order through OrderingManager and ask the MenuFragment to refresh its cart. Favorite
 * taps add or delete favorites through the customer module, and the shared isClick flag blocks
 * further taps until the request answers. setProductDetails, setFavoriteProductStars and
 * setCategoryProductMap supply the category sets, star list and analytics map that binding reads.
 */
package com.ralnotra.mcdcoreapp.order.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.common.util.ToastUtil;
import com.ralnotra.mcdcoreapp.order.activity.OrderActivity;
import com.ralnotra.mcdcoreapp.order.fragment.MenuFragment;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.mcdcoreapp.order.util.PriceUtil;
import com.ralnotra.mcdcoreapp.order.util.ProductHelper;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.customer.CustomerProfile;
import com.ralnotra.sdk.modules.models.Category;
import com.ralnotra.sdk.modules.models.CustomerOrderProduct;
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
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class OrderProductAdapter extends RecyclerView.Adapter<OrderProductAdapter.McDItemViewHolder> {

    private static final float UNSELECTED_ITEM_ALPHA = 0.2f;
    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder; ITEM_PERSONALIZED_MENU has a layout and a bind case, but getItemViewType
     * ends every personalized row on ITEM_PERSONALIZED_MENU_SMALL.
     */
    private static final int ITEM_SMALL_CARD = 1;
    private static final int ITEM_RECENT_PURCHASE=2;
    private static final int ITEM_PERSONALIZED_MENU_SMALL=3;
    private static final int ITEM_PERSONALIZED_MENU=4;
    private static final int ITEM_DEFAULT = 0;
    /**
     * Rows in display order, replaced wholesale by refreshCatalog. Entries are a String, a
     * ProductWrapper or a CustomerPersonalizedAndRecentItem; any other type falls through to the
     * ProductWrapper cast in filterDimensions and fails with ClassCastException.
     */
    private List<Object> mItemsList = new ArrayList<>();
    private LayoutInflater mInflater;
    private Context mAppContext;
    private OrderActivity mActivity;
    private MenuFragment menuFragment;
    /**
     * Scratch sum of every order line's quantity, recomputed from zero on each plus tap and
     * compared against the 99-unit basket limit.
     */
    private int totalQuantity;
    /**
     * Snapshots of the current order's products, taken at the start of each plus or minus tap and
     * read only during that tap.
     */
    private List<OrderProduct> mCartOrderProducts;
    private List<OrderProduct> mMinusCartOrderProducts;
    /**
     * Category ids whose products have their size chosen on the detail page; membership sets the
     * product's in-detail dimension flag and switches catalog rows to the drinks image container.
     * Null or empty turns both off.
     */
    private HashSet<Integer> mDimensionInProductDetails;
    /**
     * Category ids whose cards get the first background drawable passed to setBackgroundCard; null
     * or empty leaves backgrounds as inflated.
     */
    private HashSet<Integer> mMcCafeProductDetails;
    /**
     * Category to product map used only to find a category name for the product-click analytics
     * event.
     */
    private Map<Category, List<Product>> mCatProdMap;
    /**
     * When true, the description hint is shown under the last row only.
     */
    private boolean menuDescShowFlag;
    private List<CustomerPersonalizedAndRecentItem> mRecentPurchaseList=new ArrayList<>();
    /**
     * Nested adapter for the recent-purchase strip; it is replaced each time that row binds, so it
     * always refers to the most recently bound strip.
     */
    private OrderProductRecentPurchaseAdapter adapter;
    /**
     * The current profile's favorites with whole-order favorites left out; rebuilt from the
     * customer module before every favorite match.
     */
    private List<FavoriteItem> mFavoriteProductsItems=new ArrayList<>();
    /**
     * Entries whose product external id turns a row's star active; each entry is cast to
     * ProductWrapper during binding, so only that type may be stored here.
     */
    private List<Object> mFavoriteProductStars=new ArrayList<>();
    /**
     * Gate shared by every row's favorite button: set false when a request starts and back to true
     * when it answers or is skipped, so taps during a pending request are ignored on all rows.
     */
    private boolean isClick=true;
    boolean isPersonalMenuFirst = false;
    private CustomerModule customerModule;




    /**
     * Keeps the activity and fragment for navigation and cart callbacks, inflates with the SDK's
     * application context, and seeds the favorite list with every favorite of the current profile
     * except whole saved orders; with no profile the list stays empty.
     */
    public OrderProductAdapter(OrderActivity activity,MenuFragment menuFragment) {
        mActivity = activity;
        this.menuFragment=menuFragment;
        mAppContext = McDonalds.getContext();
        mInflater = LayoutInflater.from(McDonalds.getContext());
        mFavoriteProductsItems.clear();
        // The module is looked up once by the key "Customer", cast to CustomerModule and reused by
        // every favorite action below.
        customerModule = (CustomerModule) ModuleManager.getModule("Customer");
        if( customerModule.getCurrentProfile()!=null){
            for(FavoriteItem item:customerModule.getFavoriteProducts()){
                if(item.getType()!= FavoriteItem.FavoriteProductType.FAVORITE_PRODUCT_TYPE_ORDER){
                    mFavoriteProductsItems.add(item);
                }
            }
        }

    }

    /**
     * 刷新明细列表
     */
    public void refreshCatalog(List<Object> productItems, boolean menuDescShowFlag) {
        this.menuDescShowFlag = menuDescShowFlag;
        // The items are copied into mItemsList, so later changes to productItems do not reach the
        // adapter until the next call; notifyDataSetChanged then rebinds every row.
        mItemsList.clear();
        mItemsList.addAll(productItems);
        notifyDataSetChanged();
    }



    /**
     * 刷新明细中最近购买列表
     */
    public void setRecentPurchaseList(List<CustomerPersonalizedAndRecentItem> productWrappers) {
        // Copied here and read only when the String marker row binds; the full rebind rebuilds
        // that row's nested adapter with the new entries.
        mRecentPurchaseList.clear();
        mRecentPurchaseList.addAll(productWrappers);
        notifyDataSetChanged();

    }
    /**
     * Replaces the star list without notifying the adapter, so stars change only when rows are
     * next bound, for example after refreshCatalog.
     */
    public void setFavoriteProductStars(List<Object> productItems){
        mFavoriteProductStars.clear();
        mFavoriteProductStars.addAll(productItems);

    }

    @Override
    public McDItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        McDItemViewHolder mcDItemViewHolder;
        View inflatedView;
        switch (viewType) {
            case ITEM_DEFAULT:

                // A screen width of 480 or less picks the compact _800 layout for default and
                // personalized rows. The small-card cases name the same layout in both arms, so
                // width does not change them.
                inflatedView = mInflater.inflate(AppCoreUtils.getScreenWidth(McDonalds.getContext())<=480?R.layout.layout_product_item_800:R.layout.layout_product_item, parent, false);
                mcDItemViewHolder = new ProductItemViewHolder(inflatedView);
                break;
            case ITEM_SMALL_CARD:
                inflatedView = mInflater.inflate(AppCoreUtils.getScreenWidth(McDonalds.getContext())<=480?R.layout.layout_product_item_small_card:R.layout.layout_product_item_small_card, parent, false);
                mcDItemViewHolder = new ProductItemViewHolder(inflatedView);
                break;
            case ITEM_RECENT_PURCHASE:
                inflatedView = mInflater.inflate(R.layout.layout_recent_purchase_product, parent, false);
                mcDItemViewHolder = new RecentPurchaseViewHolder(inflatedView);
                break;
            case ITEM_PERSONALIZED_MENU:
                inflatedView = mInflater.inflate(AppCoreUtils.getScreenWidth(McDonalds.getContext())<=480?R.layout.layout_product_item_800:R.layout.layout_product_item, parent, false);
                mcDItemViewHolder = new ProductItemViewHolder(inflatedView);
                break;
            case ITEM_PERSONALIZED_MENU_SMALL:
                inflatedView = mInflater.inflate(AppCoreUtils.getScreenWidth(McDonalds.getContext())<=480?R.layout.layout_product_item_small_card:R.layout.layout_product_item_small_card, parent, false);
                mcDItemViewHolder = new ProductItemViewHolder(inflatedView);
                break;
            default:
                // An unknown view type fails at once instead of returning a holder.
                throw new UnsupportedOperationException("ERROR_MESSAGE");
        }
        return mcDItemViewHolder;
    }

    @Override
    public void onBindViewHolder(McDItemViewHolder holder, int position) {
        // The holder class must match the type chosen in onCreateViewHolder: ITEM_RECENT_PURCHASE
        // gets a RecentPurchaseViewHolder and every other type a ProductItemViewHolder, which the
        // casts below rely on.
        switch (getItemViewType(position)) {
            case ITEM_SMALL_CARD:
                renderProductDefault((ProductItemViewHolder) holder, position);
                break;
            case ITEM_RECENT_PURCHASE:
                renderRecentPurchaseProductDefault((RecentPurchaseViewHolder) holder, position);
                break;
            case ITEM_PERSONALIZED_MENU_SMALL:
                renderProductDefault2((ProductItemViewHolder) holder, position);
                break;
            case ITEM_PERSONALIZED_MENU:
                renderProductDefault2((ProductItemViewHolder) holder, position);
                break;
            case ITEM_DEFAULT:
                renderProductDefault((ProductItemViewHolder) holder, position);
                break;
            default:
                throw new UnsupportedOperationException("ERROR_MESSAGE");
        }
    }

    /**
     * Rebuilds the nested horizontal strip on every bind with a new layout manager, a fresh view
     * pool and a new OrderProductRecentPurchaseAdapter. The position is never read; the content
     * comes only from mRecentPurchaseList.
     */
    public void renderRecentPurchaseProductDefault(final RecentPurchaseViewHolder holder,final int position){
        LinearLayoutManager recommendedSystemManager = new LinearLayoutManager(McDonalds.getContext());
        recommendedSystemManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.rpRecyclerView.setLayoutManager(recommendedSystemManager);
        holder.rpRecyclerView.setHasFixedSize(true);
        // Nested scrolling is turned off so the inner list does not take part in its parent's
        // nested scrolling while the user swipes sideways.
        holder.rpRecyclerView.setNestedScrollingEnabled(false);
        // Up to 200 offscreen children are kept in the view cache, so scrolling back along the
        // strip reuses them without rebinding.
        holder.rpRecyclerView.setItemViewCacheSize(200);
        RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();
        holder.rpRecyclerView.setRecycledViewPool(pool);
        holder.recentPurchaseRl.setVisibility(View.VISIBLE);
        adapter=new OrderProductRecentPurchaseAdapter(mActivity,menuFragment);
        holder.rpRecyclerView.setAdapter(adapter);

        if(!ListUtils.isEmpty(mRecentPurchaseList)){
            // An empty recent-purchase list leaves the new adapter without any items.
            adapter.refreshCatalog(mRecentPurchaseList,false);
        }

    }

    /**
     * Binds a ProductWrapper row. The whole body runs only when the product is non-null and a
     * store is selected; otherwise nothing is written and a recycled holder keeps its previous
     * content. More than one filtered size gives stacked size rows with a meal-template price;
     * otherwise one row with a price template chosen by whether the product has choices.
     */
    public void renderProductDefault(final ProductItemViewHolder holder, final int position) {

        final ProductWrapper productWrapper = (ProductWrapper) mItemsList.get(position);
        final Product product = productWrapper.getProduct();

        if (product !=null && OrderManager.getInstance().getCurrentStore() != null) {
            // Gives the product the row's category id before the category checks that follow in
            // setBackgroundCard, initCustomView and the click handler.
            product.setCategoryId(productWrapper.mCategoryId);
            // Runs the same filters getItemViewType used for this position, so the size count here
            // picks the same branch that chose the layout.
            List<Product> filterSizeProduct = filterDimensions(position);
            if (!ListUtils.isEmpty(filterSizeProduct) && filterSizeProduct.size() > 1) {
                // Size rows are appended with addView, so the container is emptied first; without
                // this a recycled holder would also show the previous product's rows.
                holder.mCustomCardLayout.removeAllViews();

                for (int i = 0; i < filterSizeProduct.size(); i++) {
                    Product sizeProduct = filterSizeProduct.get(i);
                    sizeProduct.setCategoryId(productWrapper.mCategoryId);

                    initCustomView(null,true, sizeProduct,
                            filterSizeProduct.size(), holder.mCustomCardLayout);
                    // Applies the multi-size card background; the call repeats once per size row
                    // with the same arguments.
                    setBackgroundCard(product,holder.backgroundRl,R.drawable.bg_menu_card_mccafe,R.drawable.menu_bg_new);


                    // Breaking after index 2 caps the card at three size rows: with four sizes
                    // only the first three after sorting by size code are shown.
                    if (i == 2) {
                        break;
                    }
                }
                // The price is computed from the base product, not from a size, in a message
                // posted to the binding thread's looper. The resulting text is posted again to the
                // main looper, so the view is written on the UI thread.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // getRecipeTotalDefaultPrice gives the default-recipe total, which
                        // PriceUtil.numberFormat turns into the string inserted into the price
                        // template.
                        final String price = PriceUtil.numberFormat(
                                String.valueOf(OrderingManager.getInstance()
                                        .getPriceUtil().getRecipeTotalDefaultPrice(product)));

                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                String priceTxt = String.format(
                                        mActivity.getString(R.string.meal_price_symbol), price);
                                holder.mPrice.setText(priceTxt);
                                // Multi-size rows always use the meal price template and show the
                                // from label.
                                holder.mPriceFrom.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                });
            } else {
                holder.mCustomCardLayout.removeAllViews();

                // One row with no size name; the overload fixes the size count at 1, so the name
                // stays hidden.
                initCustomView(null,false, product,
                        holder.mCustomCardLayout);

                setBackgroundCard(product,holder.backgroundRl,R.drawable.bg_menu_card_small_mccafe,R.drawable.bg_card_small);

                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        final String price = PriceUtil.numberFormat(
                                String.valueOf(OrderingManager.getInstance()
                                        .getPriceUtil().getRecipeTotalDefaultPrice(product)));

                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // Products with choices use the meal template and show the from
                                // label; others use the plain sign template and hide it. Both
                                // outcomes set the label explicitly, so a recycled holder never
                                // keeps the wrong state.
                                if (!ListUtils.isEmpty(product.getChoices())) {
                                    String priceTxt = String
                                            .format(mActivity
                                                            .getString(R.string.meal_price_symbol),
                                                    price
                                            );
                                    holder.mPrice.setText(priceTxt);
                                    holder.mPriceFrom.setVisibility(View.VISIBLE);
                                } else {
                                    String priceTxt = String.format(
                                            mActivity.getString(R.string.sign_price_symbol),
                                            price
                                    );
                                    holder.mPrice.setText(priceTxt);
                                    holder.mPriceFrom.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                });
            }


            holder.mTitle.setText(product.getName());
            holder.mProductEnTitle.setText(product.getEnglishName());
            // The selection subtitle is never shown on catalog rows.
            holder.mProductSelectionTitleTv.setVisibility(View.GONE);



            holder.mRoot.setOnClickListener(new View.OnClickListener() {
                @Override

                @SensorsDataInstrumented
                public void onClick(View v) {
                    // 点击二级页面产品
                    trackClickOnProduct(product);
                    // Sets the in-detail dimension flag before the detail page opens: it ends true
                    // if the product's category id is in the set, false otherwise, because each
                    // miss writes false and a match writes true and stops. With a null or empty
                    // set the flag is left as it was.
                    if (!ListUtils.isEmpty(mDimensionInProductDetails)){
                        for (Integer categoryId:mDimensionInProductDetails) {
                            if (product.fetchCategoryId().equals(categoryId)){

                                product.setDimensionInProductDetails(true);
                                break;
                            }else{
                                product.setDimensionInProductDetails(false);
                            }
                        }
                    }

                    // A one-unit OrderProduct is handed to the fragment before the detail page
                    // opens; with no fragment the page still opens.
                    if (menuFragment !=null){
                        OrderProduct orderProduct= OrderProduct.createProduct(product,1);
                        menuFragment.setAddonInMenuFromDetail(orderProduct);

                    }
                    mActivity.launchSimplePDPPage(product);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            // The hint appears only under the last row and only when refreshCatalog was given
            // true. Every other case hides it, so recycled holders do not keep it.
            if (menuDescShowFlag) {
                if (position == mItemsList.size() - 1) {
                    holder.menuDescHintTv.setVisibility(View.VISIBLE);
                } else {
                    holder.menuDescHintTv.setVisibility(View.GONE);
                }
            } else {
                holder.menuDescHintTv.setVisibility(View.GONE);
            }

            // Logged-in users always see a star. It ends active when any star entry has this
            // product's external id, since the loop stops at the first match and each earlier miss
            // set the inactive icon. Logged-out users see no star.
            if(AccountHelper.isUserLoggedIn()){
                if(mFavoriteProductStars.size()>0){
                    for(Object productWrapperFavorite:mFavoriteProductStars){
                        if(product.getExternalId().equals(((ProductWrapper)productWrapperFavorite).getProduct().getExternalId())){
                            holder.favoriteStarIv.setBackgroundResource(R.drawable.icon_star_active);
                            holder.favoriteStarIv.setVisibility(View.VISIBLE);
                            break;
                        }
                        else{
                            holder.favoriteStarIv.setBackgroundResource(R.drawable.icon_star);
                            holder.favoriteStarIv.setVisibility(View.VISIBLE);
                        }
                    }
                }else{
                    holder.favoriteStarIv.setBackgroundResource(R.drawable.icon_star);
                    holder.favoriteStarIv.setVisibility(View.VISIBLE);
                }

            }else{
                holder.favoriteStarIv.setVisibility(View.GONE);
            }
            holder.favoriteRl.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // isClick stays false from this tap until the add or delete request answers,
                    // so repeated taps during a request, on this row or any other, are ignored.
                    if(isClick){
                        final OrderProduct orderProduct = OrderProduct.createProduct(product, 1);
                        List<FavoriteItem> productFavoriteExist=new ArrayList<>();
                        List<ProductDimension> productDimensions=new ArrayList<>();
                        // The favorite list is rebuilt from the customer module on each tap,
                        // leaving out whole-order favorites, and the match runs against that fresh
                        // list.
                        mFavoriteProductsItems.clear();
                        if(customerModule.getCurrentProfile()!=null){
                            for(FavoriteItem item:customerModule.getFavoriteProducts()){
                                if(item.getType()!= FavoriteItem.FavoriteProductType.FAVORITE_PRODUCT_TYPE_ORDER){
                                    mFavoriteProductsItems.add(item);
                                }
                            }
                        }

                        // A product with sizes matches a favorite when any product code in the
                        // favorite equals any size's external id; a product without sizes matches
                        // on its own external id. Example: sizes A and B match a favorite whose
                        // products include code B.
                        if(orderProduct.getProduct().getDimensions()!=null&&orderProduct.getProduct().getDimensions().size()>0){
                            productDimensions=orderProduct.getProduct().getDimensions();
                        }
                        if(!ListUtils.isEmpty(productDimensions)){
                            for(FavoriteItem item:mFavoriteProductsItems){
                                for(CustomerOrderProduct product:item.getProducts()){
                                    for(ProductDimension dimension:productDimensions){
                                        if(dimension.getProduct().getExternalId().equals(product.getProductCode())){
                                            productFavoriteExist.add(item);
                                        }

                                    }

                                }
                            }
                        }
                        else{
                            //找到收藏产品的item
                            for(FavoriteItem item:mFavoriteProductsItems){
                                for(CustomerOrderProduct product:item.getProducts()){
                                    if(orderProduct.getProduct().getExternalId().equals(product.getProductCode())){
                                        productFavoriteExist.add(item);
                                    }
                                }
                            }
                        }

                        // Any match means the product is already a favorite, so the tap deletes
                        // it; no match adds it. Neither method changes the star image passed in; a
                        // success only shows a toast and calls menuFragment.favoriteRefresh().
                        if(productFavoriteExist.size()>0){
                            isClick=false;
                            removeProductAsFavorite(orderProduct,holder.favoriteStarIv);

                        }else{
                            isClick=false;
                            addProductAsFavorite(product, holder.favoriteStarIv);
                        }

                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);


                }
            });


        // Chooses the image target. A row whose category id is in the set loads into the drinks
        // image view, shows that container, hides the plain one and returns. A non-matching id
        // loads the plain image and shows its container, then scanning continues, so a later match
        // still switches to the drinks container. A null or empty set always uses the plain image.
        if (!ListUtils.isEmpty(mDimensionInProductDetails)){
            for (Integer categoryId:mDimensionInProductDetails) {
                if (productWrapper.getCategoryId()==categoryId){
                    // type is the field last written by getItemViewType; both branches issue the
                    // same Glide request, so its value does not change the result.
                    if (type==1){
                        // Glide resizes to 220 dp square, converted with the activity's display
                        // metrics: at density 3.0 that is 660 px. The archus drawable serves as
                        // both placeholder and error image, and dontAnimate skips the fade-in.
                        Glide.with(mAppContext).load(product.getImageUrl())
                                .placeholder(R.drawable.archus).dontAnimate()
                                .override((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,   220,   mActivity.getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 220, mActivity.getResources().getDisplayMetrics()))
                                .error(R.drawable.archus)
                                .into(holder.mDrinksProductImageIv);
                    }else {
                        Glide.with(mAppContext).load(product.getImageUrl())
                                .placeholder(R.drawable.archus).dontAnimate()
                                .override((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,   220,   mActivity.getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 220, mActivity.getResources().getDisplayMetrics()))
                                .error(R.drawable.archus)
                                .into(holder.mDrinksProductImageIv);
                    }

                    // Both containers are null-checked, so a layout lacking either id still binds
                    // without a NullPointerException.
                    if (holder.mDrinksProductImageLl!=null){
                        holder.mDrinksProductImageLl.setVisibility(View.VISIBLE);
                    }
                    if (holder.mProductImageLl!=null){
                        holder.mProductImageLl.setVisibility(View.GONE);
                    }
                    return;
                }else{
                    if (type==1){
                        Glide.with(mAppContext).load(product.getImageUrl())
                                .placeholder(R.drawable.archus).dontAnimate()
                                .override((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,   220,   mActivity.getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 220, mActivity.getResources().getDisplayMetrics()))
                                .error(R.drawable.archus)
                                .into(holder.mProductImage);
                    }else{
                        Glide.with(mAppContext).load(product.getImageUrl())
                                .placeholder(R.drawable.archus).dontAnimate()
                                .override((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,   220,   mActivity.getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 220, mActivity.getResources().getDisplayMetrics()))
                                .error(R.drawable.archus)
                                .into(holder.mProductImage);
                    }
                    if (holder.mDrinksProductImageLl!=null){
                        holder.mDrinksProductImageLl.setVisibility(View.GONE);
                    }
                    if (holder.mProductImageLl!=null){
                        holder.mProductImageLl.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        else{
            if (type==1){
                Glide.with(mAppContext).load(product.getImageUrl())
                        .placeholder(R.drawable.archus).dontAnimate()
                        .override((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,   220,   mActivity.getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 220, mActivity.getResources().getDisplayMetrics()))
                        .error(R.drawable.archus)
                        .into(holder.mProductImage);
            }else{
                Glide.with(mAppContext).load(product.getImageUrl())
                        .placeholder(R.drawable.archus).dontAnimate()
                        .override((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,   220,   mActivity.getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 220, mActivity.getResources().getDisplayMetrics()))
                        .error(R.drawable.archus)
                        .into(holder.mProductImage);
            }
            if (holder.mDrinksProductImageLl!=null){
                holder.mDrinksProductImageLl.setVisibility(View.GONE);
            }
            if (holder.mProductImageLl!=null){
                holder.mProductImageLl.setVisibility(View.VISIBLE);
            }
        }

        }

    }
    /**
     * Sets the first drawable when the product's category id is in the second set from
     * setProductDetails, and the second drawable otherwise: each miss writes the fallback and a
     * match writes the first and stops. Example: set {3, 7} with category 7 writes the fallback
     * once, then the first drawable. A null or empty set leaves the background untouched.
     */
    private void setBackgroundCard(Product product,RelativeLayout relativeLayout,int mcCafe,int bg){
        if(!ListUtils.isEmpty(mMcCafeProductDetails)){
            for (Integer categoryId:mMcCafeProductDetails) {
                if(product.fetchCategoryId().equals(categoryId)){
                    relativeLayout.setBackgroundResource(mcCafe);
                    break;
                }else{
                    relativeLayout.setBackgroundResource(bg);
                }
            }
        }
    }

    /**
     * Adds the product to the favorites, or all of its sizes when it has dimensions, as one
     * favorite named by the product's long name. With no network or no profile no request is made
     * and isClick is set back to true at once; otherwise the response handler sets it back.
     */
    private void addProductAsFavorite(final Product product, final ImageView imageView) {
        if (AppCoreUtils.isNetworkAvailable()) {
            CustomerProfile customerProfile = customerModule.getCurrentProfile();
            if (customerProfile != null) {
                List<OrderProduct> orderProductList=new ArrayList<>();
                final OrderProduct orderProduct = OrderProduct.createProduct(product, 1);
                orderProductList.add(orderProduct);
                List<OrderProduct> orderProductList1;
                List<ProductDimension> productDimensions = new ArrayList<>();

                // Products with sizes are saved as every size at quantity one rather than as the
                // tapped product; a product without sizes is saved alone. Example: a drink with
                // three sizes yields one favorite of three products, named by the drink's long
                // name.
                if (orderProduct.getProduct().getDimensions() != null && orderProduct.getProduct().getDimensions().size() > 0) {
                    productDimensions = orderProduct.getProduct().getDimensions();
                }
                if (!ListUtils.isEmpty(productDimensions)) {
                    orderProductList1=new ArrayList<>();
                    for(ProductDimension dimension:productDimensions){
                        orderProductList1.add(
                                OrderProduct.createProduct(dimension.getProduct(), 1)
                        );
                    }
                }else{
                    orderProductList1=Collections.singletonList(orderProduct);
                }
                customerModule.addFavoriteProducts(customerProfile, orderProductList1, orderProduct.getProduct().getLongName(), true, new AsyncListener() {
                    @Override
                    public void onResponse(Object responseObject, AsyncToken token, AsyncException exception) {
                        handleAddFavoriteResponse((Boolean) responseObject, token, exception);
                    }

                    public void handleAddFavoriteResponse(Boolean responseObject,
                                                          AsyncToken token,  AsyncException exception
                    ) {
                        // The flag is released before the result is checked, so a failed or
                        // rejected request still re-enables taps; only a success without exception
                        // shows the toast and refreshes the fragment's favorites.
                        isClick=true;
                        if (exception == null && responseObject) {
                            ToastUtil.showToastInUiThread(mActivity, mActivity.getString(R.string.collect_success));
                            menuFragment.favoriteRefresh();
                        }
                    }
                });
            } else {
                isClick=true;
            }
        } else {
            isClick=true;
        }
    }

    /**
     * Deletes every favorite item whose products match this product or any of its sizes, using the
     * same matching as the tap handler. With no network nothing is sent and isClick is set back
     * to true at once.
     */
    private void removeProductAsFavorite(final OrderProduct orderProduct, ImageView imageView) {
        if (AppCoreUtils.isNetworkAvailable()) {
            // Matching is repeated here against a freshly rebuilt list, leaving out whole-order
            // favorites, with the same size-or-id rule as the tap handler.
            mFavoriteProductsItems.clear();
            if(customerModule.getCurrentProfile()!=null){
                for(FavoriteItem item:customerModule.getFavoriteProducts()){
                    if(item.getType()!= FavoriteItem.FavoriteProductType.FAVORITE_PRODUCT_TYPE_ORDER){
                        mFavoriteProductsItems.add(item);
                    }
                }
            }

            List<FavoriteItem> productFavoriteExist=new ArrayList<>();
            List<ProductDimension> productDimensions = new ArrayList<>();

            if (orderProduct.getProduct().getDimensions() != null && orderProduct.getProduct().getDimensions().size() > 0) {
                productDimensions = orderProduct.getProduct().getDimensions();
            }
            if (!ListUtils.isEmpty(productDimensions)) {
                for(FavoriteItem item:mFavoriteProductsItems){
                    for(CustomerOrderProduct product:item.getProducts()){
                        for(ProductDimension dimension:productDimensions){
                            if(dimension.getProduct().getExternalId().equals(product.getProductCode())){
                                productFavoriteExist.add(item);
                            }

                        }

                    }
                }

            }
            else{
                for(FavoriteItem item:mFavoriteProductsItems){
                    for(CustomerOrderProduct product:item.getProducts()){
                        if(orderProduct.getProduct().getExternalId().equals(product.getProductCode())){
                            productFavoriteExist.add(item);
                        }
                    }
                }
            }


            // Every matched favorite item goes to the customer module in one delete request for
            // the current profile.
            customerModule.deleteFavoriteProducts(customerModule.getCurrentProfile(), productFavoriteExist, new AsyncListener() {
                @Override
                public void onResponse(Object responseObject, AsyncToken token, AsyncException exception) {
                    handleRemoveFavoriteResponse((Boolean) responseObject, token, exception);
                }

                // As with adding, isClick is released first; a success without exception shows the
                // cancel toast and refreshes the fragment's favorites.
                public void handleRemoveFavoriteResponse(Boolean responseObject, AsyncToken token, AsyncException exception) {
                    isClick=true;
                    if (exception == null && responseObject) {
                        ToastUtil.showToastInUiThread(mActivity, mActivity.getString(R.string.cancel_collect));
                        menuFragment.favoriteRefresh();
                    }
                }
            });
        } else {
            isClick=true;
        }

    }

    /**
     * Single-size row: dimensionsCount is fixed at 1, so the size name stays hidden whatever
     * isShowName says.
     */
    private void initCustomView( final CustomerPersonalizedAndRecentItem int_dimensions,
            boolean isShowName, final Product product, LinearLayout linearLayout) {
        initCustomView(int_dimensions,isShowName, product, 1, linearLayout);
    }

    /**
     * Inflates one size row into linearLayout and wires it to the cart. View tags carry the
     * Product, or the personalized item, that the plus, minus and row listeners read back. Whether
     * this exact product is already in the basket decides between showing the quantity stepper and
     * setting up the add or arrow affordance.
     */
    private void initCustomView(final CustomerPersonalizedAndRecentItem int_dimensions,
            boolean isShowName, final Product product, int dimensionsCount,
            LinearLayout linearLayout) {
        View view = mInflater.inflate(AppCoreUtils.getScreenWidth(McDonalds.getContext())<=480?R.layout.menu_card_custom_800:R.layout.menu_card_custom,
                linearLayout, false);
        McDTextView customizeName = (McDTextView) view.findViewById(R.id.customize_name);

        // The short size name is shown only on multi-size cards.
        if(isShowName&&dimensionsCount>1){
            customizeName.setText(product.getShortName());
            customizeName.setVisibility(View.VISIBLE);
        }else{
            customizeName.setVisibility(View.GONE);
        }

        LinearLayout customizeRadiusLayout = (LinearLayout) view
                .findViewById(R.id.customize_radius_layout);
        LinearLayout controlLayout = (LinearLayout) view.findViewById(R.id.customize_control_layout);
        FrameLayout customizeMinus = (FrameLayout) view.findViewById(R.id.customize_minus);
        FrameLayout customizePlus = (FrameLayout) view.findViewById(R.id.customize_plus);
        McDTextView customizeUnits = (McDTextView) view.findViewById(R.id.customize_units);
        ImageView iv_meal_arrow = (ImageView) view.findViewById(R.id.iv_meal_arrow);
        LinearLayout ll_meal_arrow = (LinearLayout) view.findViewById(R.id.ll_meal_arrow);
        RelativeLayout layoutDimension = (RelativeLayout) view.findViewById(R.id.layout_dimension);

        // A personal-menu product's plus uses plusListener2, which carries the personalized item.
        if(!product.isPersonalMenu()){
            customizePlus.setTag(product);
            customizePlus.setOnClickListener(plusListener);

        } else if (int_dimensions != null) {
            // With a null int_dimensions, a personal-menu product's plus gets no listener here; a
            // freshly inflated view then has none unless the not-in-basket branch below sets one.
            customizePlus.setTag(int_dimensions);
            customizePlus.setOnClickListener(plusListener2);
        }

        // Minus always carries the Product, even on personalized rows, because minusListener casts
        // the tag to Product.
        customizeMinus.setTag(product);
        customizeMinus.setOnClickListener(minusListener);


        // Must run before the meal and customization checks below, which read
        // isDimensionInProductDetails; the flag ends true only when the product's category id is
        // in the set.
        if (!ListUtils.isEmpty(mDimensionInProductDetails)){
            for (Integer categoryId:mDimensionInProductDetails) {
                if (product.fetchCategoryId().equals(categoryId)){
                    product.setDimensionInProductDetails(true);
                    break;
                }else{
                    product.setDimensionInProductDetails(false);
                }
            }
        }
        // hasBasketContains only decides whether the basket is searched. The shown count is the
        // sum over every order line with this external id, so lines of 2 and 1 display 3; a sum of
        // 0 hides the stepper.
        if (OrderingManager.getInstance().hasBasketContains(product) != null) {
            int quantity = 0;
            List<OrderProduct> orderProducts = (List) OrderingManager.getInstance().getCurrentOrder()
                    .getProducts();
            for (OrderProduct orderProduct : orderProducts) {
                quantity =
                        orderProduct.getProduct().getExternalId().equals(product.getExternalId()) ?
                                quantity + orderProduct.getQuantity() : quantity;
            }
            if (quantity > 0) {
                controlLayout.setVisibility(View.VISIBLE);
                customizeUnits.setText(String.valueOf(quantity));
            } else {
                controlLayout.setVisibility(View.GONE);
            }
        } else {
            // Not in the basket: the stepper is hidden, its count reset to 0 and the rounded
            // background cleared, and the rest of this branch decides what tapping the row does.
            customizeRadiusLayout.setBackground(null);
            controlLayout.setVisibility(View.GONE);
            customizeUnits.setText(String.valueOf(0));
            // Personalized rows always show the name here and send row taps to plusListener2 with
            // the personalized item. Meals with choices, and in-detail-size products with
            // customizations, show the arrow and hide the plus control.
            if(product.isPersonalMenu()){
                customizeName.setVisibility(View.VISIBLE);
                if (int_dimensions != null) {
                    layoutDimension.setTag(int_dimensions);
                    layoutDimension.setOnClickListener(plusListener2);
                }

                if (Product.ProductType.Meal == product.getProductType() && product.hasChoice()) {

                    iv_meal_arrow.setVisibility(View.VISIBLE);
                    ll_meal_arrow.setVisibility(View.VISIBLE);
                    customizeRadiusLayout.setVisibility(View.GONE);
                    customizeName.setVisibility(View.VISIBLE);

                }else if (product.isDimensionInProductDetails() && product.hasCustomizations()) {

                    iv_meal_arrow.setVisibility(View.VISIBLE);
                    ll_meal_arrow.setVisibility(View.VISIBLE);
                    customizeRadiusLayout.setVisibility(View.GONE);
                    customizeName.setVisibility(View.VISIBLE);

                }
                else{

                    // Other personalized products switch their plus to plusListener with the bare
                    // Product, replacing any plusListener2 set above.
                    customizePlus.setTag(product);
                    customizePlus.setOnClickListener(plusListener);
                }
            }else{
                // Catalog rows send row taps to plusListener. The arrow replaces the plus control
                // only for meals with choices or for in-detail-size products with customizations,
                // and those cases also tag the row with the Product.
                if (Product.ProductType.Meal == product.getProductType() && product.hasChoice()) {

                    iv_meal_arrow.setVisibility(View.VISIBLE);
                    ll_meal_arrow.setVisibility(View.VISIBLE);
                    customizeRadiusLayout.setVisibility(View.GONE);
                    layoutDimension.setTag(product);
                    customizeName.setVisibility(View.VISIBLE);
                    layoutDimension.setOnClickListener(plusListener);

                }else if (product.isDimensionInProductDetails() && product.hasCustomizations()) {

                    iv_meal_arrow.setVisibility(View.VISIBLE);
                    ll_meal_arrow.setVisibility(View.VISIBLE);
                    customizeRadiusLayout.setVisibility(View.GONE);
                    layoutDimension.setTag(product);
                    customizeName.setVisibility(View.VISIBLE);

                    layoutDimension.setOnClickListener(plusListener);

                }
                else{


                    layoutDimension.setOnClickListener(plusListener);

                }
            }
        }

        // The row is added only after its listeners and visibility are fully set.
        linearLayout.addView(view);
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives 0 rows.
        return ListUtils.isEmpty(mItemsList) ? 0 : mItemsList.size();
    }
    /**
     * Shared scratch value: written by every getItemViewType call and read in the image code of
     * both render methods.
     */
    private int type;

    @Override
    public int getItemViewType(int position) {
        type=0;
        if(mItemsList.get(position) instanceof String){
            type= ITEM_RECENT_PURCHASE;

        }else if (mItemsList.get(position) instanceof CustomerPersonalizedAndRecentItem){
            type=ITEM_PERSONALIZED_MENU;
            filterDimensions2(position);
            type= ITEM_PERSONALIZED_MENU_SMALL;
        }else {
            List<Product> filterSizeProduct = filterDimensions(position);
            if (!ListUtils.isEmpty(filterSizeProduct) && filterSizeProduct.size() > 1) {
                type= ITEM_DEFAULT;
            }else{
                type= ITEM_SMALL_CARD;
            }
        }
        return type;
    }

    /**
     * Returns the sizes to show for a ProductWrapper row. When the store enables size selection
     * for the wrapper's category, the result is the product's dimensions sorted by size code, kept
     * only if offered for the order's POD, shown to customers and not in outage. Otherwise it is
     * just the product. A null product gives an empty list.
     */
    private List<Product> filterDimensions(int position) {
        ProductWrapper productWrapper = (ProductWrapper) mItemsList.get(position);
        final Product product = productWrapper.getProduct();
        List<Product> filterSizeProducts = new ArrayList<>();
        if (product != null) {
            if (checkDisplaySizeSelection(product, productWrapper.getCategoryId())) {
                List<ProductDimension> sizeProducts = (List)product.getDimensions();
                // 按尺寸编码从小到大排序（小-中-大）
                for(int i = sizeProducts.size()-1;i>0;i--){
                    for(int j=1;j<=i;j++){

                        // Bubble sort: adjacent pairs swap when the left size code is larger.
                        // Example: codes 3,1,2 become 1,3,2 then 1,2,3 in the first pass, and the
                        // second pass finds nothing to swap.
                        if(sizeProducts.get(j-1).getSizeCode()>sizeProducts.get(j).getSizeCode()){

                            ProductDimension tmp = sizeProducts.get(j-1);
                            sizeProducts.set(j-1,sizeProducts.get(j));
                            sizeProducts.set(j,tmp);

                        }

                    }

                }
                // Filters run POD first, then customer visibility, then outage; the POD step also
                // loads store data into each size product.
                List<ProductDimension> filteredProductDimensions = filterOutageProducts(filterSize(filterPod(sizeProducts)));
                for (ProductDimension productDimension : filteredProductDimensions) {
                    filterSizeProducts.add(productDimension.getProduct());
                }
            } else {
                filterSizeProducts.add(product);
            }
        }
        return filterSizeProducts;
    }

    /**
     * Same size filtering for a personalized item, keyed by the product's own category id. With no
     * category id the size-selection check is skipped and the dimensions are always sorted and
     * filtered, so such a product can still end with several sizes.
     */
    private List<Product> filterDimensions2(int position) {
        CustomerPersonalizedAndRecentItem customerPersonalizedAndRecentItems = (CustomerPersonalizedAndRecentItem) mItemsList.get(position);
        final Product product = customerPersonalizedAndRecentItems.getProduct();
        List<Product> filterSizeProducts = new ArrayList<>();
        if (product != null) {
            if (product.getCategoryId()!=null){
                if (checkDisplaySizeSelection(product, product.getCategoryId())) {
                    List<ProductDimension> sizeProducts = (List)product.getDimensions();
                    // 按尺寸编码从小到大排序（小-中-大）
                    for(int i = sizeProducts.size()-1;i>0;i--){
                        for(int j=1;j<=i;j++){

                            if(sizeProducts.get(j-1).getSizeCode()>sizeProducts.get(j).getSizeCode()){

                                ProductDimension tmp = sizeProducts.get(j-1);
                                sizeProducts.set(j-1,sizeProducts.get(j));
                                sizeProducts.set(j,tmp);

                            }

                        }

                    }
                    List<ProductDimension> filteredProductDimensions = filterOutageProducts(filterSize(filterPod(sizeProducts)));
                    for (ProductDimension productDimension : filteredProductDimensions) {
                        filterSizeProducts.add(productDimension.getProduct());
                    }
                } else {
                    filterSizeProducts.add(product);
                }
            }else{
                List<ProductDimension> sizeProducts = (List)product.getDimensions();
                // 按尺寸编码从小到大排序（小-中-大）
                for(int i = sizeProducts.size()-1;i>0;i--){
                    for(int j=1;j<=i;j++){

                        if(sizeProducts.get(j-1).getSizeCode()>sizeProducts.get(j).getSizeCode()){

                            ProductDimension tmp = sizeProducts.get(j-1);
                            sizeProducts.set(j-1,sizeProducts.get(j));
                            sizeProducts.set(j,tmp);

                        }

                    }

                }
                List<ProductDimension> filteredProductDimensions = filterOutageProducts(filterSize(filterPod(sizeProducts)));
                for (ProductDimension productDimension : filteredProductDimensions) {
                    filterSizeProducts.add(productDimension.getProduct());
                }
            }
        }
        return filterSizeProducts;
    }

    /**
     * Keeps only the dimensions whose product is offered for the current order's POD (delivery or pickup).
     */
    private List<ProductDimension> filterPod(List<ProductDimension> productDimensions) {

        // populateProductWithStoreSpecificData runs on each size before its PODs are read, so the
        // POD list comes from the current store's data.
        OrderingModule orderManager = (OrderingModule) ModuleManager.getModule("Ordering");
        List<ProductDimension> filteredProducts = new ArrayList<>();
        // isPodPickUp is true when the current order is delivery, which selects "Delivery"; false
        // selects "Pickup". A size whose POD list lacks that string is dropped.
        boolean isPodPickUp = OrderingManager.getInstance().getCurrentOrder().isDelivery();
        String podType = isPodPickUp ? "Delivery" : "Pickup";

        for (ProductDimension productDimension : productDimensions) {
            Product product = productDimension.getProduct();
            orderManager.populateProductWithStoreSpecificData(product);
            if (product.getPODs().contains(podType)) {
                filteredProducts.add(productDimension);
            }
        }
        return filteredProducts;
    }

    private List<ProductDimension> filterSize(List<ProductDimension> productDimensions) {
        List<ProductDimension> filteredProducts = new ArrayList<ProductDimension>();
        for (ProductDimension productDimension : productDimensions) {
            // A size with getShowSizeToCustomer false is left off the card even when it passes the
            // other filters.
            if (productDimension.getShowSizeToCustomer()) {
                filteredProducts.add(productDimension);
            }
        }
        return filteredProducts;
    }

    private List<ProductDimension> filterOutageProducts(List<ProductDimension> productList){
        // Outage ids come from the current store; no store or no outage list excludes nothing.
        // Each id is parsed with Integer.parseInt, so a non-numeric entry throws
        // NumberFormatException, and sizes whose product external id is in the parsed list are
        // dropped.
        List<String> excludingProduct = new ArrayList<>();
        Store store = OrderHelper.getCurrentStore();
        if(store != null && store.getOutageProducts() != null){
            excludingProduct = store.getOutageProducts();
        }
        List<Integer> excludingProductIds = new ArrayList<>();
        for (String productId: excludingProduct) {
            excludingProductIds.add(Integer.parseInt(productId));
        }

        List<ProductDimension> filteredProductList = new ArrayList<ProductDimension>();
        for(ProductDimension product: productList){
            if (!excludingProductIds.contains(product.getProduct().getExternalId())) {
                filteredProductList.add(product);
            }
        }
        return filteredProductList;
    }

    /**
     * The first store category whose id equals mCategoryId decides: a non-zero
     * display-size-selection value means sizes are shown. No match gives false. With no current
     * store it returns false.
     */
    private boolean checkDisplaySizeSelection(Product product, int mCategoryId) {
        boolean shouldDisplay = false;
        if (OrderManager.getInstance().getCurrentStore() == null) {
            return shouldDisplay;
        }
        int currentStoreId = OrderManager.getInstance().getCurrentStore().getStoreId();
        // The lookup key is the product's external id plus the current store id, and only the
        // record for mCategoryId counts. Example: records for categories 5 and 8, with mCategoryId
        // 8 and a display value of 1, give true.
        StoreProduct storeProduct = new StoreProduct();
        storeProduct.setProductId(product.getExternalId());
        storeProduct.setStoreId(currentStoreId);
        List<StoreProductCategory> categories = StoreProductCategoryRepository.getCategoryByStoreProduct(mActivity, storeProduct);
        for (StoreProductCategory category : categories) {
            if (category.getCategoryId() == mCategoryId) {
                shouldDisplay = category.getDisplaySizeSelection() != 0;
                break;
            }
        }
        return shouldDisplay;
    }

    /**
     * Stored as given; only trackClickOnProduct reads it, and while it is null no product-click
     * event is sent.
     */
    public void setCategoryProductMap (Map<Category, List<Product>> catProdMap) {
        mCatProdMap = catProdMap;
    }

    /**
     * 商品详情页面埋点
     */
    private void trackClickOnProduct(Product currentProduct) {
        // Sends the product-click event with the name of a category containing the product,
        // matched by external id, or an empty name if none does. The break leaves only the inner
        // loop, so when the product sits in categories A and B, whichever the key set visits last
        // supplies the name.
        if (mCatProdMap != null) {
            String categoryName = "";
            for (Category c : mCatProdMap.keySet()) {
                for (Product p : mCatProdMap.get(c)) {
                    if (Objects.equals(p.getExternalId(), currentProduct.getExternalId())) {
                        categoryName = c.getName();
                        break;
                    }
                }
            }
            // The map becomes the event payload through ArgBuilder.setJice; the event name and
            // keys are fixed strings.
            HashMap<String,Object> map = new HashMap<>();
            map.put("EVENT_NAME", "candan_kp");
            map.put("zcdhfl", categoryName);
            map.put("kpmc", currentProduct.getName());
            AnalyticsArgs analyticsArgs = new AnalyticsArgs.ArgBuilder().setJice(map).build();
            Analytics.track(AnalyticType.Event,analyticsArgs);
        }
    }

    /**
     * Records an add-to-cart event with the line's display name, its total price at the current
     * order's price type and a quantity of 1; a null product sends nothing.
     */
    private void trackClickOnPlusIcon(OrderProduct orderProduct) {

        if (orderProduct != null) {
            Order.PriceType priceType = OrderingManager.getInstance().
                    getCurrentOrder().getPriceType();

            HashMap<String,Object> map = new HashMap<>();
            map.put("EVENT_NAME", "jrgwc");
            map.put("spmc", orderProduct.getDisplayName());
            map.put("jine", orderProduct.getTotalPrice(priceType));
            map.put("ssl", 1);
            AnalyticsArgs analyticsArgs = new AnalyticsArgs.ArgBuilder().setJice(map).build();
            Analytics.track(AnalyticType.Event,analyticsArgs);
        }
    }

    /**
     * Pairs a catalog product with the category it is listed under. The category id is 0 until
     * set, and it drives the size-selection lookup, the product's category and the image choice.
     */
    public static class ProductWrapper {
        private Product mProduct;
        private int mCategoryId;

        public void setProduct(Product product) {
            mProduct = product;
        }

        public Product getProduct() {
            return mProduct;
        }

        public void setCategoryId(int categoryId) {
            mCategoryId = categoryId;
        }

        public int getCategoryId() {
            return mCategoryId;
        }
    }


    /**
     * Both sets are held by reference and read on every bind: the first marks categories whose
     * sizes are picked on the detail page, the second picks the card background. Until this is
     * called both are null and both features stay off.
     */
    public void setProductDetails(HashSet<Integer> dimensionInProductDetails,HashSet<Integer> mMcCafeProductDetails){
        this.mDimensionInProductDetails=dimensionInProductDetails;
        this.mMcCafeProductDetails=mMcCafeProductDetails;
    }
    /**
     * Common base type, so one adapter can hold both product rows and the recent-purchase row.
     */
    public class McDItemViewHolder extends RecyclerView.ViewHolder {

        public McDItemViewHolder(View itemView) {
            super(itemView);

        }

    }

    public class ProductItemViewHolder extends McDItemViewHolder {
        RelativeLayout container;
        McDTextView mTitle;
        McDTextView mPrice;
        McDTextView mPriceFrom;
        ImageView mProductImage;
        LinearLayout mCustomCardLayout;
        View mRoot;
        public McDTextView menuDescHintTv;
        public ImageView favoriteStarIv;
        public RelativeLayout favoriteRl;
        public ImageView mDrinksProductImageIv;
        public LinearLayout mDrinksProductImageLl;
        public RelativeLayout backgroundRl;
        public LinearLayout mProductImageLl;
        public LinearLayout clipProductImageLl;
        public LinearLayout clipDrinkProductImageLl;
       McDTextView mProductEnTitle;
        public McDTextView mProductSelectionTitleTv;


        /**
         * Every view is looked up once at creation; an id missing from the inflated layout leaves
         * its field null, which the catalog image code checks for the two image containers.
         */
        public ProductItemViewHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(R.id.container);
            mTitle = (McDTextView) itemView.findViewById(R.id.product_title);
            mPrice = (McDTextView) itemView.findViewById(R.id.price);
            mPriceFrom = (McDTextView) itemView.findViewById(R.id.price_from);
            mProductImage = (ImageView) itemView.findViewById(R.id.product_image);
            mCustomCardLayout = (LinearLayout) itemView.findViewById(R.id.menu_card_container);
            mRoot = itemView.findViewById(R.id.product_root);
            menuDescHintTv = itemView.findViewById(R.id.menu_desc_hint);
            favoriteStarIv=itemView.findViewById(R.id.iv_favorite);
            favoriteRl=itemView.findViewById(R.id.rl_favorite);
            mDrinksProductImageIv=itemView.findViewById(R.id.clip_product_image);
            mDrinksProductImageLl=itemView.findViewById(R.id.ll_down_clip_product_image);
            backgroundRl=itemView.findViewById(R.id.rl_background);
            mProductImageLl=itemView.findViewById(R.id.ll_product_image);
            mProductEnTitle = (McDTextView) itemView.findViewById(R.id.product_en_title);
            mProductSelectionTitleTv=itemView.findViewById(R.id.product_selection_title);
        }

    }
    public class RecentPurchaseViewHolder extends McDItemViewHolder {
        public RecyclerView rpRecyclerView;
        public McDTextView whiteChooseTv;
        public McDTextView redChooseTv;
        public McDTextView baPriceTv;
        public RelativeLayout baRl;
        public RelativeLayout baContentRl;
        boolean isFirst=true;
        public RelativeLayout recentPurchaseRl;

        /**
         * Only the nested list and its wrapper are looked up; the other public fields stay null.
         */
        public RecentPurchaseViewHolder(View itemView) {
            super(itemView);
            rpRecyclerView=(RecyclerView)itemView.findViewById(R.id.rv_recent_purchase);
            recentPurchaseRl=itemView.findViewById(R.id.rl_recent_purchase);

        }

    }

    /**
     * Opens the detail page for the Product in the view's tag; a null tag only records the click.
     * trackViewOnClick runs on both paths, so every tap is recorded once.
     */
    private View.OnClickListener wordListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            Product product = (Product) v.getTag();
            if (product == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            mActivity.launchSimplePDPPage(product);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };
    /**
     * Removes one unit of the tagged product from the current order, or shows an alert and changes
     * nothing when two or more order lines share its product code.
     */
    private View.OnClickListener minusListener = new View.OnClickListener() {

        @SensorsDataInstrumented
        @Override
        public void onClick(View v) {
            mMinusCartOrderProducts = (List) OrderingManager.getInstance().
                    getCurrentOrder().getProducts();

            // Counts order lines whose product code equals the tapped product's: lines A, B, A for
            // product A give 2, which leads to the alert.
            int discoundLength=mMinusCartOrderProducts.size();
            Product product=(Product) v.getTag();
            OrderProduct orderProduct = OrderProduct.createProduct(product, 1);
            int discountSize=0;
            for(int i=0;i<discoundLength;i++){
                discountSize =
                        orderProduct.getProductCode().equals(mMinusCartOrderProducts.get(i).getProductCode()) ?
                                discountSize + 1: discountSize ;
            }
            if(discountSize>=2){
                LayoutInflater lay = mActivity.getLayoutInflater() ;
                View mView = lay.inflate(R.layout.dialog_sign, null, false) ;
                AppDialogUtils.showDialog(mActivity, mView, R.drawable.alert_info, mActivity.getString(R.string.customize_item_must_remove_from_basket), null, mActivity.getString(R.string.ack_ok), new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v) {
                        AppDialogUtils.hideAlertDialog();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                }) ;
            }else{
                // With at most one matching line, the existing quantity is read before
                // removeOrderProduct so the fragment is told the count before removal; if the
                // product is not in the basket nothing changes.
                OrderProduct dorderProduct = OrderingManager.getInstance().hasBasketContains(product);
                if (dorderProduct != null) {

                    int existingQuantity=dorderProduct.getQuantity();

                    // A fresh one-unit OrderProduct is passed rather than the order's existing
                    // line.
                    OrderingManager.getInstance().removeOrderProduct(orderProduct);

                    if (menuFragment != null) {
                        menuFragment.setCart();
                        menuFragment.hideAddonInMenu(existingQuantity,orderProduct);

                    }
                }

            }

            SensorsDataAutoTrackHelper.trackViewOnClick(v);

        }
    };
    /**
     * Same add flow as plusListener, but the product comes from the
     * CustomerPersonalizedAndRecentItem in the tag; a null product only records the click.
     */
    private View.OnClickListener plusListener2 = new View.OnClickListener() {

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {

            CustomerPersonalizedAndRecentItem customerPersonalizedAndRecentItems=(CustomerPersonalizedAndRecentItem) v.getTag();
            Product product=customerPersonalizedAndRecentItems.getProduct();

            if(product==null){
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // The whole basket must hold fewer than 99 units before anything is added: 98 units
            // allow the tap, 99 show the cart-limit alert.
            totalQuantity=0;
            // 购物车总数量须小于99
            mCartOrderProducts = (List) OrderingManager.getInstance().
                    getCurrentOrder().getProducts();
            for (OrderProduct orderProduct : mCartOrderProducts) {
                totalQuantity = totalQuantity + orderProduct.getQuantity();

            }
            if ( totalQuantity< 99) {

                OrderProduct dorderProduct = OrderingManager.getInstance().hasBasketContains(product);
                if (dorderProduct != null) {

                    // A line already in the basket must also be below 99 units; at 99 the tap does
                    // nothing beyond recording the click.
                    if (dorderProduct.getQuantity() < 99) {
                        // Meals with choices, and in-detail-size products with customizations, are
                        // not added directly: a one-unit OrderProduct goes to the fragment and the
                        // detail page opens.
                        if (product.getProductType()== Product.ProductType.Meal&&product.hasChoice()) {
                            final OrderProduct orderProduct = OrderProduct.createProduct(product, 1);

                            if(menuFragment !=null){

                                menuFragment.setAddonInMenuFromDetail(orderProduct);

                            }
                            mActivity.launchSimplePDPPage(product);
                        }
                        else if (product.isDimensionInProductDetails() && product.hasCustomizations()) {
                            final OrderProduct orderProduct = OrderProduct.createProduct(product, 1);

                            if(menuFragment !=null){

                                menuFragment.setAddonInMenuFromDetail(orderProduct);

                            }
                            mActivity.launchSimplePDPPage(product);
                        }
                        else{
                            final OrderProduct orderProduct = OrderProduct.createProduct(product, 1);
                            // Direct add of one unit. On success the fragment refreshes its cart
                            // and add-on state, but in this branch only while its activity is
                            // alive; a failed add shows the activity's error. The add-to-cart
                            // event is recorded either way.
                            boolean addProductStatus = OrderingManager.getInstance().addOrderProduct(orderProduct);

                            if (addProductStatus) {

                                if (menuFragment != null&&menuFragment.isActivityAlive()) {

                                    menuFragment.setCart();
                                    menuFragment.setAddonProductDetailClicked(true);
                                    menuFragment.setAddonInMenu(orderProduct);

                                }
                            } else {
                                mActivity.showErrorAddProduct();
                            }
                            trackClickOnPlusIcon(orderProduct);
                        }
                    }

                } else {
                    if (product.getProductType()== Product.ProductType.Meal&&product.hasChoice()) {
                        final OrderProduct orderProduct = OrderProduct.createProduct(product, 1);
                        if(menuFragment !=null){

                            menuFragment.setAddonInMenuFromDetail(orderProduct);

                        }
                        mActivity.launchSimplePDPPage(product);
                    }else if (product.isDimensionInProductDetails() && product.hasCustomizations()) {
                        final OrderProduct orderProduct = OrderProduct.createProduct(product, 1);

                        if(menuFragment !=null){

                            menuFragment.setAddonInMenuFromDetail(orderProduct);

                        }
                        mActivity.launchSimplePDPPage(product);
                    }
                    else{
                        final OrderProduct orderProduct = OrderProduct.createProduct(product, 1);
                        boolean addProductStatus = OrderingManager.getInstance().addOrderProduct(orderProduct);

                        if (addProductStatus) {
                            // The not-yet-in-basket path updates the fragment without the
                            // isActivityAlive check.
                            if(menuFragment !=null){
                                menuFragment.setCart();
                                menuFragment.setAddonProductDetailClicked(true);
                                menuFragment.setAddonInMenu(orderProduct);

                            }

                        } else {
                            mActivity.showErrorAddProduct();
                        }
                        trackClickOnPlusIcon(orderProduct);
                    }
                }


            } else {
                // The limit alert reuses the sign dialog layout; its only button dismisses it.
                LayoutInflater lay = mActivity.getLayoutInflater() ;
                View mView = lay.inflate(R.layout.dialog_sign, null, false) ;
                AppDialogUtils.showDialog(mActivity, mView, R.drawable.alert_info, mActivity.getString(R.string.cart_number_hint), null, mActivity.getString(R.string.ack_ok), new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v) {
                        AppDialogUtils.hideAlertDialog();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                }) ;
            }


            // Every path that reaches here records the click once.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);

        }
    };
    /**
     * Adds the Product in the view's tag to the current order, or sends it to the detail page when
     * it needs choices; the limits and branches match plusListener2 step for step.
     */
    private View.OnClickListener plusListener = new View.OnClickListener() {

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {

            Product product=(Product) v.getTag();

            if(product==null){
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            totalQuantity=0;
            // 购物车总数量须小于99
            mCartOrderProducts = (List) OrderingManager.getInstance().
                    getCurrentOrder().getProducts();
            for (OrderProduct orderProduct : mCartOrderProducts) {
                totalQuantity = totalQuantity + orderProduct.getQuantity();

            }
            if ( totalQuantity< 99) {

                OrderProduct dorderProduct = OrderingManager.getInstance().hasBasketContains(product);
                if (dorderProduct != null) {

                    if (dorderProduct.getQuantity() < 99) {
                        if (product.getProductType()== Product.ProductType.Meal&&product.hasChoice()) {
                            final OrderProduct orderProduct = OrderProduct.createProduct(product, 1);

                            if(menuFragment !=null){

                                menuFragment.setAddonInMenuFromDetail(orderProduct);

                            }
                            mActivity.launchSimplePDPPage(product);
                        }else if (product.isDimensionInProductDetails() && product.hasCustomizations()) {
                            final OrderProduct orderProduct = OrderProduct.createProduct(product, 1);
                            if(menuFragment !=null){
                                menuFragment.setAddonInMenuFromDetail(orderProduct);

                            }
                            mActivity.launchSimplePDPPage(product);
                        }
                        else{
                            final OrderProduct orderProduct = OrderProduct.createProduct(product, 1);
                            boolean addProductStatus = OrderingManager.getInstance().addOrderProduct(orderProduct);

                            if (addProductStatus) {
                                if (menuFragment != null &&menuFragment.isActivityAlive()) {

                                    menuFragment.setCart();
                                    menuFragment.setAddonProductDetailClicked(true);
                                    menuFragment.setAddonInMenu(orderProduct);

                                }
                            } else {
                                mActivity.showErrorAddProduct();
                            }
                            trackClickOnPlusIcon(orderProduct);
                        }
                    }

                } else {
                    if (product.getProductType()== Product.ProductType.Meal&&product.hasChoice()) {
                        final OrderProduct orderProduct = OrderProduct.createProduct(product, 1);

                        if(menuFragment !=null){

                            menuFragment.setAddonInMenuFromDetail(orderProduct);

                        }
                        mActivity.launchSimplePDPPage(product);
                    }else if (product.isDimensionInProductDetails() && product.hasCustomizations()) {

                        final OrderProduct orderProduct = OrderProduct.createProduct(product, 1);

                        if(menuFragment !=null){

                            menuFragment.setAddonInMenuFromDetail(orderProduct);

                        }
                        mActivity.launchSimplePDPPage(product);

                    }
                    else{
                        final OrderProduct orderProduct = OrderProduct.createProduct(product, 1);
                        boolean addProductStatus = OrderingManager.getInstance().addOrderProduct(orderProduct);

                        if (addProductStatus) {
                            if(menuFragment !=null){
                                menuFragment.setCart();
                                menuFragment.setAddonProductDetailClicked(true);
                                menuFragment.setAddonInMenu(orderProduct);

                            }

                        } else {
                            mActivity.showErrorAddProduct();
                        }
                        trackClickOnPlusIcon(orderProduct);
                    }
                }


            } else {
                LayoutInflater lay = mActivity.getLayoutInflater() ;
                View mView = lay.inflate(R.layout.dialog_sign, null, false) ;
                AppDialogUtils.showDialog(mActivity, mView, R.drawable.alert_info, mActivity.getString(R.string.cart_number_hint), null, mActivity.getString(R.string.ack_ok), new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v) {
                        AppDialogUtils.hideAlertDialog();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                }) ;
            }


            SensorsDataAutoTrackHelper.trackViewOnClick(v);

        }
    };
    /**
     * Binds a personalized row like renderProductDefault, with these differences: sizes come from
     * filterDimensions2, only one size row is shown with the personalized size moved first, and
     * taps can carry the personalized item. Nothing binds when the product is null or no store is
     * selected.
     */
    public void renderProductDefault2(ProductItemViewHolder mcDItemViewHolder, int position) {
        final CustomerPersonalizedAndRecentItem customerPersonalizedAndRecentItem = (CustomerPersonalizedAndRecentItem) mItemsList.get(position);
        final Product product = customerPersonalizedAndRecentItem.getProduct();

        if (product != null && OrderManager.getInstance().getCurrentStore() != null) {
            List<Product> filterSizeProduct = filterDimensions2(position);

            if (!ListUtils.isEmpty(filterSizeProduct) && filterSizeProduct.size() > 1) {
                mcDItemViewHolder.mCustomCardLayout.removeAllViews();
                // 将与当前产品相同的尺寸移到第一位
                for(int i = 0;i<filterSizeProduct.size();i++){
                    // Move-to-front is done by remove then insert at 0 while the loop continues.
                    // Example: sizes S, M, L with M matching become M, S, L, and the check at
                    // index 2 then sees L.
                    if(filterSizeProduct.get(i).getExternalId().equals(product.getExternalId())){
                        Product tmp = filterSizeProduct.get(i);
                        filterSizeProduct.remove(i);
                        filterSizeProduct.add(0,tmp);
                    }
                }
                if(filterSizeProduct.size()>0){

                    final Product sizeProduct = filterSizeProduct.get(0);
                    // The first size is marked personal menu only when it is the personalized
                    // product itself, which makes initCustomView wire plusListener2; otherwise its
                    // flag is left as it was.
                    if(sizeProduct.getExternalId().equals(product.getExternalId())){
                        sizeProduct.setPersonalMenu(true);
                    }


                    // The full size count is passed, so the size name shows even though only one
                    // row is added.
                    initCustomView( customerPersonalizedAndRecentItem,true,sizeProduct,
                            filterSizeProduct.size(), mcDItemViewHolder.mCustomCardLayout);
                }

                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        final String price = PriceUtil.numberFormat(
                                String.valueOf(OrderingManager.getInstance()
                                        .getPriceUtil().getRecipeTotalDefaultPrice(product)));

                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                String priceTxt = String.format(
                                        mActivity.getString(R.string.meal_price_symbol), price);
                                mcDItemViewHolder.mPrice.setText(priceTxt);
                                mcDItemViewHolder.mPriceFrom.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                });
            } else {
                mcDItemViewHolder.mCustomCardLayout.removeAllViews();

                // The single product is marked personal menu, so initCustomView routes its taps
                // through plusListener2 except where it switches them back to plusListener.
                product.setPersonalMenu(true);
                initCustomView(customerPersonalizedAndRecentItem,false,product,
                        mcDItemViewHolder.mCustomCardLayout);

                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        final String price = PriceUtil.numberFormat(
                                String.valueOf(OrderingManager.getInstance()
                                        .getPriceUtil().getRecipeTotalDefaultPrice(product)));

                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (!ListUtils.isEmpty(product.getChoices())) {
                                    String priceTxt = String
                                            .format(mActivity
                                                            .getString(R.string.meal_price_symbol),
                                                    price
                                            );
                                    mcDItemViewHolder.mPrice.setText(priceTxt);
                                    mcDItemViewHolder.mPriceFrom.setVisibility(View.VISIBLE);
                                } else {
                                    String priceTxt = String.format(
                                            mActivity.getString(R.string.sign_price_symbol),
                                            price
                                    );
                                    mcDItemViewHolder.mPrice.setText(priceTxt);
                                    mcDItemViewHolder.mPriceFrom.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                });
            }


            mcDItemViewHolder.mTitle.setText(product.getName());
            mcDItemViewHolder.mProductEnTitle.setText(product.getEnglishName());
            // For meals, the child product names are joined with "+" and the trailing "+" is cut,
            // so children A and B give "A+B". For non-meals with no children and more than one
            // size, the short name is used.
            if (((CustomerPersonalizedAndRecentItem) mItemsList.get(position)).getProduct().getProductType() == Product.ProductType.Meal) {
                if (!ListUtils.isEmpty(((CustomerPersonalizedAndRecentItem) mItemsList.get(position)).getChildProducts())) {
                    String selection = "";
                    for (Product selectionProducts : ((CustomerPersonalizedAndRecentItem) mItemsList.get(position)).getChildProducts()) {
                        String name;
                        name = selectionProducts.getName();
                        selection = selection + name + "+";

                    }

                    mcDItemViewHolder.mProductSelectionTitleTv.setText(selection.substring(0, selection.length() - 1));


                }
            } else {
                if (ListUtils.isEmpty(((CustomerPersonalizedAndRecentItem) mItemsList.get(position)).getChildProducts()) && filterSizeProduct.size() > 1) {
                    mcDItemViewHolder.mProductSelectionTitleTv.setText(((CustomerPersonalizedAndRecentItem) mItemsList.get(position)).getProduct().getShortName());
                }

            }
            // The subtitle is hidden after its text is set, so that text does not show on this
            // row.
            mcDItemViewHolder.mProductSelectionTitleTv.setVisibility(View.GONE);

            // Unlike catalog rows, the in-detail dimension flag is not recomputed before the
            // detail page opens.
            mcDItemViewHolder.mRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // 点击二级页面产品
                    trackClickOnProduct(product);
                    if (menuFragment !=null){
                        OrderProduct orderProduct= OrderProduct.createProduct(product,1);
                        menuFragment.setAddonInMenuFromDetail(orderProduct);

                    }
                    mActivity.launchSimplePDPPage(product);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            if (menuDescShowFlag) {
                if (position == mItemsList.size() - 1) {
                    mcDItemViewHolder.menuDescHintTv.setVisibility(View.VISIBLE);
                } else {
                    mcDItemViewHolder.menuDescHintTv.setVisibility(View.GONE);
                }
            } else {
                mcDItemViewHolder.menuDescHintTv.setVisibility(View.GONE);
            }


            // Same star rule as catalog rows: active when any star entry's product has this
            // external id, absent when logged out.
            if(AccountHelper.isUserLoggedIn()){
                if(mFavoriteProductStars.size()>0){
                    for(Object productWrapperFavorite:mFavoriteProductStars){
                        if(product.getExternalId().equals(((ProductWrapper)productWrapperFavorite).getProduct().getExternalId())){
                            mcDItemViewHolder.favoriteStarIv.setBackgroundResource(R.drawable.icon_star_active);
                            mcDItemViewHolder.favoriteStarIv.setVisibility(View.VISIBLE);
                            break;
                        }
                        else{
                            mcDItemViewHolder.favoriteStarIv.setBackgroundResource(R.drawable.icon_star);
                            mcDItemViewHolder.favoriteStarIv.setVisibility(View.VISIBLE);
                        }
                    }
                }else{
                    mcDItemViewHolder.favoriteStarIv.setBackgroundResource(R.drawable.icon_star);
                    mcDItemViewHolder.favoriteStarIv.setVisibility(View.VISIBLE);
                }

            }else{
                mcDItemViewHolder.favoriteStarIv.setVisibility(View.GONE);
            }
            // Same favorite toggle as catalog rows, sharing the isClick gate and the same matching
            // by size or by external id.
            mcDItemViewHolder.favoriteRl.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if(isClick){
                        final OrderProduct orderProduct = OrderProduct.createProduct(product, 1);
                        List<FavoriteItem> productFavoriteExist=new ArrayList<>();
                        List<ProductDimension> productDimensions=new ArrayList<>();
                        mFavoriteProductsItems.clear();
                        if(customerModule.getCurrentProfile()!=null){
                            for(FavoriteItem item:customerModule.getFavoriteProducts()){
                                if(item.getType()!= FavoriteItem.FavoriteProductType.FAVORITE_PRODUCT_TYPE_ORDER){
                                    mFavoriteProductsItems.add(item);
                                }
                            }
                        }

                        if(orderProduct.getProduct().getDimensions()!=null&&orderProduct.getProduct().getDimensions().size()>0){
                            productDimensions=orderProduct.getProduct().getDimensions();
                        }
                        if(!ListUtils.isEmpty(productDimensions)){
                            for(FavoriteItem item:mFavoriteProductsItems){
                                for(CustomerOrderProduct product:item.getProducts()){
                                    for(ProductDimension dimension:productDimensions){
                                        if(dimension.getProduct().getExternalId().equals(product.getProductCode())){
                                            productFavoriteExist.add(item);
                                        }

                                    }

                                }
                            }
                        }
                        else{
                            //找到收藏产品的item
                            for(FavoriteItem item:mFavoriteProductsItems){
                                for(CustomerOrderProduct product:item.getProducts()){
                                    if(orderProduct.getProduct().getExternalId().equals(product.getProductCode())){
                                        productFavoriteExist.add(item);
                                    }
                                }
                            }
                        }

                        if(productFavoriteExist.size()>0){
                            isClick=false;
                            removeProductAsFavorite(orderProduct,mcDItemViewHolder.favoriteStarIv);

                        }else{
                            isClick=false;
                            addProductAsFavorite(product, mcDItemViewHolder.favoriteStarIv);
                        }

                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // Personalized rows always end with the plain image shown and the drinks container
            // hidden; with a non-empty set the same load repeats once per category id.
            if (!ListUtils.isEmpty(mDimensionInProductDetails)){


                 for (Integer categoryId:mDimensionInProductDetails) {
                     if (type==1){
                         Glide.with(mAppContext).load(product.getImageUrl())
                                 .placeholder(R.drawable.archus).dontAnimate()
                                 .override((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,   220,   mActivity.getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 220, mActivity.getResources().getDisplayMetrics()))
                                 .error(R.drawable.archus)
                                 .into(mcDItemViewHolder.mProductImage);

                     }else{
                         Glide.with(mAppContext).load(product.getImageUrl())
                                 .placeholder(R.drawable.archus).dontAnimate()
                                 .override((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,   220,   mActivity.getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 220, mActivity.getResources().getDisplayMetrics()))
                                 .error(R.drawable.archus)
                                 .into(mcDItemViewHolder.mProductImage);

                     }

                     mcDItemViewHolder.mDrinksProductImageLl.setVisibility(View.GONE);
                     mcDItemViewHolder.mProductImageLl.setVisibility(View.VISIBLE);


                }
            }else{
                if (type==1){
                    Glide.with(mAppContext).load(product.getImageUrl())
                            .placeholder(R.drawable.archus).dontAnimate()
                            .override((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,   220,   mActivity.getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 220, mActivity.getResources().getDisplayMetrics()))
                            .error(R.drawable.archus)
                            .into(mcDItemViewHolder.mProductImage);

                }else{
                    Glide.with(mAppContext).load(product.getImageUrl())
                            .placeholder(R.drawable.archus).dontAnimate()
                            .override((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,   220,   mActivity.getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 220, mActivity.getResources().getDisplayMetrics()))
                            .error(R.drawable.archus)
                            .into(mcDItemViewHolder.mProductImage);

                }

                mcDItemViewHolder.mDrinksProductImageLl.setVisibility(View.GONE);
                mcDItemViewHolder.mProductImageLl.setVisibility(View.VISIBLE);
            }


        }

    }

    /**
     * Returns the choices for an ingredient's product: its ingredients without the current store's
     * outage items, then only those offered for the order's POD, then, when a day part is known,
     * only those on that day part's menu type.
     */
    private List<Ingredient> filterChoiceSelection(final Ingredient
                                                           ingredient) {
        List<Ingredient> productChoice = ProductHelper.filterPod(
                ProductHelper.filterOutageProducts(
                        ingredient.getProduct().getIngredients(),
                        OrderHelper.getCurrentStore()),
                OrderingManager.getInstance().getCurrentOrder().isDelivery()
                        ? "Delivery" : "Pickup"
        );

        // -1 means no day part. The selected day part wins; otherwise the store's current calendar
        // item for delivery or pickup is used. Any exception from that lookup leaves -1, and
        // day-part filtering is skipped.
        int currentDayPartId = -1;
        if (OrderHelper.getSelectedDayPart() != null) {
            currentDayPartId = OrderHelper.getSelectedDayPart().getMenuTypeId();
        } else {
            try {
                currentDayPartId = OrderHelper.getCurrentStore()
                        .getCurrentMenuTypeCalendarItem(OrderingManager.getInstance()
                                .getCurrentOrder().isDelivery()).getMenuTypeId();
            } catch (Exception e) {
                // no menu type available, day part filtering is skipped
            }
        }
        if (currentDayPartId != -1) {
            productChoice = ProductHelper.filterDaypart(productChoice, currentDayPartId);
        }
        return productChoice;
    }

}
