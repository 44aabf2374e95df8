/*
 * Hosts the product detail screen of the ordering flow and keeps the state that its detail and
 * choice-selection fragments share. onCreate reads intent extras to decide between the meal-style
 * and plain detail fragment. Each nested choice the user picks is pushed as a (parent, selection)
 * pair onto mBackStack, and its choice index is appended to mChoiceIndexes. save() later folds
 * those pairs into tempOrderProduct, then clears both structures. The activity also keeps the
 * quantity and price text in step, plays a three-stage add-to-basket animation on a floating image
 * clone, and in edit mode replaces or splits the original product in the current order.
 */
package com.ralnotra.mcdcoreapp.order.activity;

import android.graphics.drawable.Drawable;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.common.util.DataPassUtils;
import com.ralnotra.mcdcoreapp.order.fragment.OrderChoiceSelectionFragment;
import com.ralnotra.mcdcoreapp.order.fragment.OrderProductCustomizeFragment;
import com.ralnotra.mcdcoreapp.order.fragment.OrderProductDetailsFragment;
import com.ralnotra.mcdcoreapp.order.fragment.OrderProductMealDetailsFragment;
import com.ralnotra.mcdcoreapp.order.listener.ChoiceClickListener;
import com.ralnotra.mcdcoreapp.order.listener.ChoiceSelectionListener;
import com.ralnotra.mcdcoreapp.order.listener.CustomizedListListener;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.mcdcoreapp.order.util.PriceUtil;
import com.ralnotra.mcdcoreapp.order.util.ProductHelper;
import com.ralnotra.mcdcoreapp.order.util.RepositoryHelper;
import com.ralnotra.mcdcoreapp.order.util.SingleChoiceBuilder;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.connectors.utils.SerializableSparseArray;
import com.ralnotra.sdk.modules.models.Choice;
import com.ralnotra.sdk.modules.models.Ingredient;
import com.ralnotra.sdk.modules.models.Order;
import com.ralnotra.sdk.modules.models.OrderOffer;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.modules.models.Product;
import com.ralnotra.sdk.utils.ListUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class OrderProductDetailsActivity extends McDBaseActivity implements ChoiceClickListener,
        ChoiceSelectionListener, CustomizedListListener {

    /**
     * Log tag used only by the unused animation-listener callbacks.
     */
    private static final String TAG = "OrderProductDetails";

    /**
     * Length in milliseconds of the second animation stage, where the clone shrinks toward the
     * basket.
     */
    private static final long DURATION = 300;

    /**
     * Length in milliseconds of the final bounce stage.
     */
    private static final long BASKET_DURATION = 500;

    /**
     * Pivot value: with RELATIVE_TO_SELF it is the centre of the view (half its width and height).
     */
    private static final float CENTER_POINT = 0.5f;

    /**
     * Image view that flies to the basket. detachProductImg reparents it to the activity's root
     * content view so it can animate above the fragments.
     */
    protected ImageView mProductImageClone;

    /**
     * Peak scale factor, reached at the end of stage one and at the crest of the bounce.
     */
    private static final float MAX_SCALE = 1.6f;

    private static final float START_SCALE = 1.0f;

    private static final int TIME_DURATION = 200;

    /**
     * Distance in dp, converted to pixels, that getAbsoluteRight subtracts so the clone lands a
     * little left of its computed target.
     */
    private static final float THRESHOLD = 10.0f;

    private static final int DIVIDER_TWO = 2;

    /**
     * 86dp converted to pixels once at class load. It is the downward shift of stage one and the
     * starting y offset of stage two.
     */
    private static final float DELTA_Y = AppCoreUtils.dPToPixels(86);

    /**
     * About -5.73 degrees: -0.1 radians converted to degrees, giving a slight counter-clockwise
     * tilt in stage one.
     */
    private static final float ROTATE_BY = (float) Math.toDegrees(-0.1);

    /**
     * About 17.19 degrees (0.3 radians), the final tilt reached in stage two.
     */
    private static final float ROTATE_TO = (float) Math.toDegrees(0.3);

    /**
     * Stack of (parent product, selected product) pairs. LinkedList push and pop work at the head,
     * so the newest selection is popped first.
     */
    private Deque<Pair<OrderProduct, OrderProduct>> mBackStack;

    /**
     * Tag pair passed to AppCoreUtils.addToFragmentWithAnimation when a nested choice fragment is
     * opened.
     */
    private static final String PARENT_FRAGMENT = "parent_fragment";

    private static final String CHILD_FRAGMENT = "child_fragment";

    /**
     * The main detail fragment created in onCreate. It holds either the plain or the meal variant,
     * and initFragmentView reads the quantity and price views from it.
     */
    private OrderProductDetailsFragment orderProductDetailsFragment;

    /**
     * Current choice page number. onBackPressed decrements it while it is above zero, and
     * clearBackStack resets it to 0.
     */
    private int mChoiceSelectionPage;

    /**
     * One choice index per push, in push order. Element 0 is the base product's choice that
     * finalizedOrderProduct writes into. setFinalIngredientSelection reads the element at size -
     * 2.
     */
    private ArrayList<Integer> mChoiceIndexes;

    /**
     * Product that will be priced and added to the order. It is set through setBasketProduct, or
     * taken from the builder by handleFullRecipe when it is still null.
     */
    private OrderProduct mBasketProduct;

    /**
     * Base-product choice indexes that continueAutoSelectChoice filled in without user input.
     */
    private ArrayList<Integer> mAutoSelectedNestedChoice = new ArrayList<>();

    /**
     * True when checkBaseProductsChoice got -1, meaning the selection belongs to the base product.
     * False means it belongs to the ingredient at mIngredientChoiceIndex.
     */
    private boolean mIsBaseChoice;

    /**
     * Position in tempOrderProduct's ingredients whose choices are edited when mIsBaseChoice is
     * false. A -1 call leaves it unchanged.
     */
    private int mIngredientChoiceIndex;

    /**
     * External ids already selected. They come from handleChoiceClick and are forwarded to the
     * next choice fragment.
     */
    private ArrayList<Integer> mAlreadySelectedExternalId;

    /**
     * Choice index last reported by handleChoiceClick. It is used as the template for cloning
     * choices and for reading the reference price code, so handleChoiceClick must run before those
     * saves.
     */
    private int mChoiceIndex;

    /**
     * Set when the bounce animation ends. handleOrderMenuIcon consumes it once to close this
     * screen and reopen the menu wall.
     */
    private boolean isBasketOpenedByAddToOrder;

    /**
     * Position inside mChoiceIndexes that holds the base product's choice index.
     */
    public static final int FIRST_CHOICE_INDEX_OF_BASE_PRODUCT = 0;

    /**
     * Offset from the end of mChoiceIndexes: size - 2 is the index of the parent of the innermost
     * selection.
     */
    public static final int SECOND_LAST_INDEX = 2;


    /**
     * Flag set by callers. When true, handleOrderMenuIcon finishes this activity instead of
     * deferring to the base class.
     */
    public boolean isUserInEditMode() {
        return mUserInEditMode;
    }

    public void setUserInEditMode(boolean userInEditMode) {
        this.mUserInEditMode = userInEditMode;
    }

    /**
     * Separate from mIsEditMode, which comes from the intent. Only setUserInEditMode changes this
     * flag.
     */
    private boolean mUserInEditMode;

    /**
     * Working product that choice selections are written into before it is used elsewhere.
     */
    public OrderProduct getTempOrderProduct() {
        return tempOrderProduct;
    }

    public ArrayList<Integer> getAutoSelectedNestedChoices() {
        return mAutoSelectedNestedChoice;
    }

    public void setAutoSelectedNestedChoices(ArrayList<Integer> mAutoSelectedNestedChoices) {
        this.mAutoSelectedNestedChoice = mAutoSelectedNestedChoices;
    }

    public void setTempOrderProduct(OrderProduct tempOrderProduct) {
        this.tempOrderProduct = tempOrderProduct;
    }

    /**
     * Starts as an empty OrderProduct. onSelectionMade and setTempOrderProduct replace it.
     */
    private OrderProduct tempOrderProduct = new OrderProduct();

    /**
     * The product being edited. It is assigned only in onCreate's edit-mode branch, so it stays
     * null outside edit mode.
     */
    private OrderProduct mOriginalOrderProduct;

    /**
     * Read from the "IS_EDIT_MODE" extra. When true, the quantity text is taken from the original
     * product.
     */
    private boolean mIsEditMode;

    /**
     * Read from the "FOUNDATIONAL_SHOW_BASKET_ERROR" extra and exposed through
     * isFromFoundationalBasketError.
     */
    private boolean mFromFoundationalBasketError;

    @Override
    protected int getContentPageLayoutId() {
        return R.layout.activity_simple_product;
    }

    @Override
    protected int getFragmentContainerId() {
        return R.id.simple_product_holder;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The back stack and index list are created before any fragment exists, because the
        // fragments call push and choiceSelectedArray on this activity.
        mBackStack = new LinkedList<>();

        mChoiceIndexes = new ArrayList<>();

        boolean isMeal = false;
        boolean isMcCafeBeverage = false;
        // Defaults to 0. The favourite branch below needs a value above 0, so 0 means no favourite
        // was passed.
        int dataIndex = getIntent().getIntExtra("FAV_ORDER_PRODUCT_DATA_INDEX", 0);
        int orderProductDataIndex;

        // Defaults to -1, and the promotion branch needs a value above 0.
        int promotionDataIndex = getIntent().getIntExtra("ORDER_PROMOTION_PRODUCT", -1);
        boolean isAddOnPromotionOfferSelected = getIntent().getBooleanExtra("ORDER_PROMOTION_STATUS", false);

        /*
         * For Discover Recipe
         */
        Product recipe = (Product) DataPassUtils.getInstance().getData(getIntent().getIntExtra("DISCOVER_RECIPE_DATA_INDEX", 0));

        // The branches below are checked in order and only the first match runs: edit mode,
        // discover recipe, order index, promotion, favourite.
        mIsEditMode = getIntent().getBooleanExtra("IS_EDIT_MODE", false);
        if (mIsEditMode) {
            orderProductDataIndex = getIntent().getIntExtra("ORDER_PRODUCT_DATA_INDEX", 0);
            mOriginalOrderProduct = (OrderProduct) DataPassUtils.getInstance().getData(orderProductDataIndex);
            // Stores the original product's index in the current order under "ORDER_PRODUCT_DATA",
            // so that extra holds the order index in edit mode too.
            getIntent().putExtra("ORDER_PRODUCT_DATA", OrderingManager.getInstance().indexOfOrderProduct(mOriginalOrderProduct));
            // If the original, its product or its type is null, isMeal stays false and the plain
            // detail fragment is used.
            if (mOriginalOrderProduct != null
                    && mOriginalOrderProduct.getProduct() != null
                    && mOriginalOrderProduct.getProduct().getProductType() != null) {
                isMeal = mOriginalOrderProduct.getProduct().getProductType() ==
                        Product.ProductType.Meal;
            }
        } else if (recipe != null) {
            // The recipe object goes back into the intent as a Serializable extra. Its dimension
            // flag also routes it to the meal-style fragment.
            getIntent().putExtra("DISCOVER_RECIPE_DATA", (Serializable) recipe);
            isMeal = recipe.getProductType() == Product.ProductType.Meal;
            isMcCafeBeverage = recipe.isDimensionInProductDetails();
        } else if (getIntent().getSerializableExtra("ORDER_PRODUCT_DATA") != null) {
            // The presence check uses the Serializable form, but the value is read as an int index
            // into the current order; -1 is the fallback.
            orderProductDataIndex = getIntent().getIntExtra("ORDER_PRODUCT_DATA", -1);

            OrderProduct orderProduct = OrderingManager.getInstance().getOrderProduct(orderProductDataIndex);
            isMeal = orderProduct.getProduct().getProductType() == Product.ProductType.Meal;
        } else if (promotionDataIndex > 0) {
            // The promotion product and its status flag are written back as extras next to the
            // index they were resolved from.
            OrderProduct orderProduct = (OrderProduct) DataPassUtils.getInstance().getData(promotionDataIndex);
            getIntent().putExtra("ORDER_PROMOTION_PRODUCT_DATA", (Serializable) orderProduct);
            getIntent().putExtra("ORDER_PROMOTION_STATUS", isAddOnPromotionOfferSelected);
            isMeal = orderProduct.getProduct().getProductType() == Product.ProductType.Meal;

        } else if (dataIndex > 0) {
            // A favourite is used only when both the OrderProduct and its Product are non-null.
            // Otherwise isMeal stays false.
            OrderProduct orderProduct = (OrderProduct) DataPassUtils.getInstance().getData(dataIndex);
            if (orderProduct != null && orderProduct.getProduct() != null) {
                getIntent().putExtra("FAV_ORDER_PRODUCT_DATA", (Serializable) orderProduct);
                isMeal = orderProduct.getProduct().getProductType() == Product.ProductType.Meal;
            }
        }

        mFromFoundationalBasketError = getIntent().getBooleanExtra("FOUNDATIONAL_SHOW_BASKET_ERROR", false);

        OrderHelper.setShouldCallFullRecipeForChoice(true);
        // Meals and McCafe beverages get the meal fragment, added under a fixed tag; everything
        // else gets the plain fragment. Both use the same four slide animations.
        if (isMeal || isMcCafeBeverage) {
            orderProductDetailsFragment = new OrderProductMealDetailsFragment();
            replaceFragment(orderProductDetailsFragment, null, "OrderProductMealDetailsFragment", R.anim.slide_in_right, R.anim.slide_out_left,
                    R.anim.slide_in_left, R.anim.slide_out_right);
        } else {
            orderProductDetailsFragment = new OrderProductDetailsFragment();
            replaceFragment(orderProductDetailsFragment,
                    null,
                    R.anim.slide_in_right,
                    R.anim.slide_out_left,
                    R.anim.slide_in_left,
                    R.anim.slide_out_right);
        }
        mProductImageClone = (ImageView) findViewById(R.id.product_image_clone);
        // Must run before updateClone, which casts the clone's layout params to
        // FrameLayout.LayoutParams, the type the root content view supplies.
        detachProductImg();
        if (null != getSupportFragmentManager()) {
            // Runs on every fragment back-stack change. When the meal fragment is on top again,
            // its price, choice UI and ingredient views are refreshed and the back icon is
            // restored. The cast to OrderProductDetailsFragment also works for the meal fragment,
            // because that fragment is stored in a field of that type.
            getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
                @Override
                public void onBackStackChanged() {
                    Fragment fragment = getSupportFragmentManager().findFragmentById(getFragmentContainerId());
                    if (fragment instanceof OrderProductMealDetailsFragment) {
                        ((OrderProductMealDetailsFragment) fragment).setPrice();
                        ((OrderProductMealDetailsFragment) fragment).updateChoiceUI();
                        ((OrderProductMealDetailsFragment) fragment).addIngredientsView();
                        if (null != mToolBarBack) {
                            mToolBarBack.setBackgroundResource(R.drawable.back);
                        }
                    }
                    if (fragment instanceof OrderProductMealDetailsFragment || fragment instanceof OrderProductDetailsFragment) {
                        ((OrderProductDetailsFragment) fragment).setTitle();
                    }
                }
            });
        }
    }

    /**
     * removeViewInLayout detaches the clone without requesting a layout pass. It is then added as
     * the last child of android.R.id.content, so it draws above the fragments.
     */
    private void detachProductImg() {
        ((ViewGroup) mProductImageClone.getParent()).removeViewInLayout(mProductImageClone);
        ((ViewGroup) findViewById(android.R.id.content)).addView(mProductImageClone);
    }

    public boolean isFromFoundationalBasketError() {
        return mFromFoundationalBasketError;
    }

    /**
     * Loads the image into the hidden clone and places it through its margins. The y coordinate is
     * reduced by the status bar height: y 400 with a 72px bar gives a top margin of 328.
     */
    public void updateClone(int[] destCoordinates, final RequestBuilder<Drawable> drawableRequestBuilder) {
        drawableRequestBuilder.into(mProductImageClone);
        mProductImageClone.setVisibility(View.GONE);
        mProductImageClone.setPadding(0, 0, 0, 0);
        FrameLayout.LayoutParams frameLayout = (FrameLayout.LayoutParams) mProductImageClone.getLayoutParams();
        frameLayout.setMargins(destCoordinates[0], destCoordinates[1] - getStatusBarHeight(), frameLayout.rightMargin, frameLayout.bottomMargin);
        mProductImageClone.setLayoutParams(frameLayout);
    }

    /**
     * Reads the platform "status_bar_height" dimension. If the resource id is not found it returns
     * 0, so positions are then left unadjusted.
     */
    private int getStatusBarHeight() {
        int statusBarHeight = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    /**
     * Stage one of the add-to-basket animation. Over 200ms the clone grows from 1.0 to 1.6 around
     * its centre, tilts to ROTATE_BY and moves down by DELTA_Y. fillAfter keeps that end state
     * until stage two starts, and onAnimationEnd chains to scaleDownTranslateAnim with the same
     * listener.
     */
    public void scaleUpRotateAnim(final AsyncListener<Void> listener) {
        setProductAnimating(true);
        mProductImageClone.setVisibility(View.VISIBLE);
        ScaleAnimation scaleAnimation = new ScaleAnimation(START_SCALE, MAX_SCALE, START_SCALE, MAX_SCALE, Animation.RELATIVE_TO_SELF, CENTER_POINT, Animation.RELATIVE_TO_SELF, CENTER_POINT);
        RotateAnimation rotateAnimation = new RotateAnimation(0.0f, ROTATE_BY, CENTER_POINT, CENTER_POINT);
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, DELTA_Y);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setFillAfter(true);
        animationSet.setDuration(TIME_DURATION);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(rotateAnimation);
        animationSet.addAnimation(translateAnimation);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Log.d(TAG, "Un-used Method");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                scaleDownTranslateAnim(listener);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                Log.d(TAG, "Un-used Method");
            }
        });
        mProductImageClone.startAnimation(animationSet);
    }

    /**
     * Stage two. Over 300ms the clone shrinks from 1.6 to 0, tilts from ROTATE_BY to ROTATE_TO,
     * and moves from (0, DELTA_Y) to (getAbsoluteRight, getAbsoluteTop). The y start matches stage
     * one's end, so there is no jump.
     */
    private void scaleDownTranslateAnim(final AsyncListener<Void> listener) {
        ScaleAnimation scaleAnimation = new ScaleAnimation(MAX_SCALE, 0.0f, MAX_SCALE, 0.0f, Animation.RELATIVE_TO_SELF, CENTER_POINT, Animation.RELATIVE_TO_SELF, CENTER_POINT);
        RotateAnimation rotateAnimation = new RotateAnimation(ROTATE_BY, ROTATE_TO, CENTER_POINT, CENTER_POINT);
        TranslateAnimation translateAnimation = new TranslateAnimation(0, getAbsoluteRight(), DELTA_Y, getAbsoluteTop());
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setFillAfter(true);
        animationSet.setDuration(DURATION);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(rotateAnimation);
        animationSet.addAnimation(translateAnimation);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Log.d(TAG, "Un-used Method");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bounceBasket(listener);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                Log.d(TAG, "Un-used Method");
            }
        });
        mProductImageClone.startAnimation(animationSet);
    }

    /**
     * Stage three. CycleInterpolator(1) runs one sine cycle, so the scale goes 1.0 → 1.6 → 1.0 →
     * 0.4 → 1.0 over 500ms. When it ends, the caller's listener gets (null, null, null) and the
     * basket-opened flag is set.
     */
    private void bounceBasket(final AsyncListener<Void> listener) {
        ScaleAnimation scaleAnimation = new ScaleAnimation(START_SCALE, MAX_SCALE, START_SCALE, MAX_SCALE, Animation.RELATIVE_TO_SELF, CENTER_POINT, Animation.RELATIVE_TO_SELF, CENTER_POINT);
        scaleAnimation.setInterpolator(new CycleInterpolator(1));
        scaleAnimation.setDuration(BASKET_DURATION);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Log.d(TAG, "Un-used Method");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                listener.onResponse(null, null, null);
                isBasketOpenedByAddToOrder = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                Log.d(TAG, "Un-used Method");
            }
        });
        mProductImageClone.startAnimation(scaleAnimation);
        // This line runs right after the bounce starts, not when it ends, so the animating flag is
        // cleared while the bounce is still playing.
        setProductAnimating(false);
    }

    /**
     * Returns to OrderActivity with FLAG_ACTIVITY_CLEAR_TOP and the add-more-items extra. A
     * negative request code means no result is delivered back here.
     */
    private void launchMenuWall() {
        Intent intent = new Intent(this, OrderActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("ORDER_FLOW_FROM_ADD_MORE_ITEMS_BASKET", true);
        startActivityForResult(intent, -1);
    }

    /**
     * Horizontal target for stage two. Example: right 600, width 200 and THRESHOLD at density 2
     * (20px) give 600 - 100 - 20 = 480. The width is halved with integer division.
     */
    private int getAbsoluteRight() {
        return mProductImageClone.getRight() - mProductImageClone.getWidth() / DIVIDER_TWO - AppCoreUtils.dPToPixels(THRESHOLD);
    }

    /**
     * Vertical target for stage two. Example: top 800, height 200, status bar 72, a 32px double
     * margin and 5dp as 10px give 800 - 200 - 72 - 32 - 10 = 486.
     */
    private int getAbsoluteTop() {
        return mProductImageClone.getTop() - mProductImageClone.getHeight() - getStatusBarHeight() - getResources().getDimensionPixelSize(R.dimen.mcd_default_margin_2x) - AppCoreUtils.dPToPixels(5);
    }

    @Override
    public void onBackPressed() {
        // Each back press drops one selection pair, one page and one choice index. This keeps the
        // three in step with the fragment back stack popped below.
        popFromBackStack();

        if (mChoiceSelectionPage > 0) {
            setSelectedPage(mChoiceSelectionPage - 1);
        }

        if (!mChoiceIndexes.isEmpty()) {
            mChoiceIndexes.remove(mChoiceIndexes.size() - 1);
        }

        // A choice fragment on the back stack is popped first. With none left, a visible main
        // fragment with the basket hidden closes the activity, animated upward for customizable
        // non-meal basket products. All other cases go to the base class.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else if (orderProductDetailsFragment != null && orderProductDetailsFragment.isVisible() && !isBasketShown) {
            if ((mBasketProduct != null && ProductHelper.isNotMealAndCustomizable(mBasketProduct.getProduct()))) {
                animTopFinish();
            } else {
                finish();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void setAccessibilityModeForFragments(int accessibilityMode) {
        // Only customize and detail fragments that have a view get the accessibility mode; null
        // entries are skipped.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment.getView() != null && (fragment instanceof OrderProductCustomizeFragment || fragment instanceof OrderProductDetailsFragment)) {
                    fragment.getView().setImportantForAccessibility(accessibilityMode);
                }
            }
        }
    }


    @Override
    protected void handleOrderMenuIcon() {
        // If the basket was opened by the add-to-order animation and is visible with the main
        // fragment, the flag is reset so this happens once. The screen then closes with a slide-up
        // and the menu wall is relaunched.
        if (orderProductDetailsFragment != null && orderProductDetailsFragment.isVisible() && isBasketShown &&
                isBasketOpenedByAddToOrder) {
            isBasketOpenedByAddToOrder = false;
            finish();
            overridePendingTransition(0, R.anim.category_list_slide_up);
            launchMenuWall();
        }

        // Runs even when the block above already finished the activity. In user edit mode it
        // finishes; otherwise the base class handles the icon.
        if (isUserInEditMode()) {
            finish();
        } else {
            super.handleOrderMenuIcon();
        }
    }

    @Override
    public void onSelectionMade(OrderProduct orderProduct) {
        // The selection fragment supplies the whole product, which replaces the working copy that
        // saves write into.
        setTempOrderProduct(orderProduct);
    }

    /**
     * Appends the choice index before pushing the pair, so the n-th push always matches the n-th
     * index in mChoiceIndexes.
     */
    public void push(OrderProduct mainFragmentProduct, OrderProduct selectedProductSolution, int choiceIndex) {
        choiceSelectedArray(choiceIndex);
        mBackStack.push(Pair.create(mainFragmentProduct, selectedProductSolution));
    }

    /**
     * Empties the pair stack and resets the page to 0. mChoiceIndexes is left untouched; callers
     * clear it separately.
     */
    public void clearBackStack() {
        if (!mBackStack.isEmpty()) {
            mBackStack.clear();
        }
        mChoiceSelectionPage = 0;
    }

    /**
     * Does nothing on an empty stack, so onBackPressed can call it with no selections pending.
     */
    private void popFromBackStack() {
        if (!mBackStack.isEmpty()) {
            mBackStack.pop();
        }
    }

    public void choiceSelectedArray(int choiceIndex) {
        mChoiceIndexes.add(choiceIndex);
    }

    public void clearChoiceIndexArray() {
        if (null != mChoiceIndexes) {
            mChoiceIndexes.clear();
        }
    }

    /**
     * -1 marks a choice on the base product. Any other value is an ingredient position and is kept
     * for the ingredient overload of finalizedOrderProduct.
     */
    public void checkBaseProductsChoice(int ingredientIndex) {
        if (ingredientIndex == -1) {
            mIsBaseChoice = true;
        } else {
            mIsBaseChoice = false;
            mIngredientChoiceIndex = ingredientIndex;
        }
    }

    /**
     * Exactly one pair takes the single-choice path; zero or several take the nested path. On an
     * empty stack the nested path pops nothing and finalizes nothing, and mChoiceIndexes keeps its
     * contents.
     */
    public void save() {
        ArrayList<OrderProduct> finalChoiceList = new ArrayList<>();
        if (mBackStack.size() == 1) {
            saveForSingleChoice();
        } else {
            saveForNestedChoice(finalChoiceList, null);
        }
    }

    private void saveForSingleChoice() {
        // Pops the only pair and writes its selection either into the base product's choice or
        // into the choice of the ingredient at mIngredientChoiceIndex.
        Pair<OrderProduct, OrderProduct> pair = mBackStack.pop();
        if (this.mIsBaseChoice) {
            finalizedOrderProduct(pair.second);
        } else {
            finalizedOrderProduct(pair.second, mIngredientChoiceIndex);
        }
    }

    /**
     * Pops the back stack, applying each selection to its parent choice, then finalizes the order product.
     */
    private void saveForNestedChoice(ArrayList<OrderProduct> finalChoiceList, OrderProduct realChoice) {

        // Newest pairs are folded first. When exactly one pair is left, it is discarded, and the
        // base-level slot is filled by finalizedOrderProduct. Example: pushes (base,X1), (X1,X2),
        // (X2,X3) with Choice parents. X2 gets X3 and the list becomes [X2]. X1 gets X2 and the
        // list becomes [X2, X1]. (base,X1) is dropped, and X1 is written into the base choice.
        while (!ListUtils.isEmpty(mBackStack)) {
            Pair<OrderProduct, OrderProduct> pairs = mBackStack.pop();
            setChoiceOrSelection(finalChoiceList, pairs.first, pairs.second);
            if (mBackStack.size() == 1) {
                popFromBackStack();
            }
        }

        // The last built item is the outermost resolved choice. realChoice is used only when
        // nothing was built; save() always passes null here.
        if (!ListUtils.isEmpty(finalChoiceList)) {
            finalizedOrderProduct(finalChoiceList.get(finalChoiceList.size() - 1));
        } else if (realChoice != null) {
            finalizedOrderProduct(realChoice);
        }
    }

    /**
     * A Choice parent takes the previously built item as its selection, or the pair's own
     * selection when nothing has been built yet. Any other parent is handled as a product with
     * nested real choices.
     */
    private void setChoiceOrSelection(ArrayList<OrderProduct> finalChoiceList, OrderProduct first, OrderProduct second) {

        if (finalChoiceList != null) {

            if (first instanceof Choice) {

                if (finalChoiceList.isEmpty()) {
                    setFinalSelection(finalChoiceList, first, second);
                } else {
                    setFinalSelection(finalChoiceList, first, finalChoiceList.get(finalChoiceList.size() - 1));
                }

            } else {
                setFinalIngredientSelection(finalChoiceList, first);
            }
        }

    }

    /**
     * The list must be non-empty here, because index size - 1 is read directly. If the last built
     * item is a Choice, its selection goes into the parent's real choice at mChoiceIndexes[size -
     * 2]. Example: indexes [3, 1, 0] give size 3 > 2, which reads element 1, so real choice 1.
     */
    private void setFinalIngredientSelection(ArrayList<OrderProduct> finalChoiceList, OrderProduct first) {
        int itemCount = finalChoiceList.size() - 1;
        if (finalChoiceList.get(itemCount) instanceof Choice) {
            OrderProduct selectedProduct = ((Choice) finalChoiceList.get(itemCount)).getSelection();
            if (!ListUtils.isEmpty(mChoiceIndexes) && mChoiceIndexes.size() > SECOND_LAST_INDEX) {
                first.getRealChoices().get(mChoiceIndexes.get(mChoiceIndexes.size() - SECOND_LAST_INDEX)).setSelection(selectedProduct);
                finalChoiceList.add(first);
            }
        }
    }

    private void setFinalSelection(ArrayList<OrderProduct> finalChoiceList, OrderProduct first, OrderProduct second) {

        ((Choice) first).setSelection(second);
        finalChoiceList.add(first);

    }

    /**
     * Writes the selection and its customizations into the working product's real choice at
     * mChoiceIndexes[0]. This is skipped when either list is empty. Indexes and back stack are
     * cleared in every case, so the next selection starts fresh.
     */
    private void finalizedOrderProduct(OrderProduct orderProduct) {
        List<Choice> choices = getTempOrderProduct().getRealChoices();
        if (!ListUtils.isEmpty(choices) && !ListUtils.isEmpty(mChoiceIndexes)) {
            choices.get(mChoiceIndexes.get(FIRST_CHOICE_INDEX_OF_BASE_PRODUCT)).setSelection(orderProduct);
            choices.get(mChoiceIndexes.get(FIRST_CHOICE_INDEX_OF_BASE_PRODUCT)).setCustomizations(orderProduct.getCustomizations());
        }
        mChoiceIndexes.clear();
        clearBackStack();
    }

    @Override
    public AppCoreConstants.NavigationActivity getNavigationActivity() {
        return AppCoreConstants.NavigationActivity.ORDER_PRODUCT_DETAILS;
    }

    /**
     * Ingredient variant: it writes into the real choice of the working product's ingredient at
     * position. It also requires that ingredient's product to declare choices. Clearing happens in
     * every case, as in the other overload.
     */
    private void finalizedOrderProduct(OrderProduct orderProduct, int position) {
        OrderProduct choiceIngredient = getTempOrderProduct().getIngredients().get(position);
        if (!ListUtils.isEmpty(choiceIngredient.getRealChoices()) && !ListUtils.isEmpty(choiceIngredient.getProduct().getChoices()) && !ListUtils.isEmpty(mChoiceIndexes)) {
            (choiceIngredient.getRealChoices().get(mChoiceIndexes.get(FIRST_CHOICE_INDEX_OF_BASE_PRODUCT))).setSelection(orderProduct);
            (choiceIngredient.getRealChoices().get(mChoiceIndexes.get(FIRST_CHOICE_INDEX_OF_BASE_PRODUCT))).setCustomizations(orderProduct.getCustomizations());
        }
        mChoiceIndexes.clear();
        clearBackStack();
    }

    public int getSelectedPage() {
        return mChoiceSelectionPage;
    }

    public void setSelectedPage(int selectedPage) {
        this.mChoiceSelectionPage = selectedPage;
    }

    @Override
    public void handleSingleChoiceClick(SingleChoiceBuilder builder) {
        // With no new choice, all recorded indexes are cleared and every choice fragment is
        // popped. With no sorted ingredients, nothing happens.
        if (!builder.isNewChoiceSelected()) {// Handle un-selection
            clearChoiceIndexArray();
            popAllFragments();

        } else if (!ListUtils.isEmpty(builder.getSortedChoiceIngredients())) {

            // A single choice waits for an asynchronous recipe fetch. A multiple choice is saved
            // right away and its fragments are popped.
            if (isSingleChoice(builder.getIngredient())) {
                saveForSingleChoiceClick(builder);
            } else {
                saveChoicesForMultipleChoice(builder);
                popAllFragments();
            }
        }
    }

    public boolean isSingleChoice(Ingredient ingredient) {
        // Only a maximum quantity of exactly 1 counts as single; 0 or 2 and more go down the
        // multiple-choice path.
        return ingredient.getMaxQuantity() == 1;
    }

    private void saveChoicesForMultipleChoice(SingleChoiceBuilder builder) {
        // -1 means the choices belong to the base product; any other index names an ingredient of
        // the working product.
        if (builder.getIngredientProductIndex() == -1) {
            saveDefaultMultipleChoices(builder);
        } else {
            if (!isSingleChoice(builder.getIngredient())) {
                saveMultipleChoices(builder);
            }
        }
    }

    /**
     * Resizes the ingredient's real choice list to the number of selected solutions, then assigns
     * them in the sparse array's key order. Example: 2 existing and 4 selected clones the choice
     * at mChoiceIndex twice, then fills positions 0 to 3. All selections are nulled first, so no
     * earlier pick survives.
     */
    private void saveMultipleChoices(SingleChoiceBuilder builder) {
        SerializableSparseArray<OrderProduct> productOrderProductSparseArray = builder.getSolutionsOrderProducts().clone();
        int selectedChoicesSize = productOrderProductSparseArray.size();
        int realProductSize = getTempOrderProduct().getIngredients().get(builder.getIngredientProductIndex()).getRealChoices().size();

        for (int index = 0; index < realProductSize; index++) {
            getTempOrderProduct().getIngredients().get(builder.getIngredientProductIndex()).getRealChoices().get(index).setSelection(null);
        }

        if (selectedChoicesSize > realProductSize) {
            Choice choice = getTempOrderProduct().getIngredients().get(builder.getIngredientProductIndex()).getRealChoices().get(mChoiceIndex);
            while (realProductSize < selectedChoicesSize) {
                getTempOrderProduct().getIngredients().get(builder.getIngredientProductIndex()).addChoice(OrderingManager.getInstance().cloneChoice(choice));
                realProductSize++;
            }
        } else if (selectedChoicesSize < realProductSize) {
            // Remove the surplus choices from the end of the list
            for (int index = 0; index < realProductSize - selectedChoicesSize; index++) {
                // Removes from the tail while realProductSize stays fixed, so each index is still
                // valid. Example: 5 existing and 3 selected removes index 4, then index 3.
                getTempOrderProduct().getIngredients().get(builder.getIngredientProductIndex()).getRealChoices().remove(realProductSize - 1 - index);
            }
        }

        for (int i = 0; i < selectedChoicesSize; i++) {
            getTempOrderProduct().getIngredients().get(builder.getIngredientProductIndex()).getRealChoices().get(i).setSelection(productOrderProductSparseArray.valueAt(i));
        }
    }

    /**
     * Base-product version of the multiple-choice save. It only grows the list: if fewer solutions
     * are selected than choices exist, the extra choices stay with the null selection set above.
     */
    private void saveDefaultMultipleChoices(SingleChoiceBuilder builder) {
        SerializableSparseArray<OrderProduct> productOrderProductSparseArray = builder.getSolutionsOrderProducts().clone();
        int selectedChoicesSize = productOrderProductSparseArray.size();
        int realProductSize = getTempOrderProduct().getRealChoices().size();
        for (int index = 0; index < realProductSize; index++) {
            getTempOrderProduct().getRealChoices().get(index).setSelection(null);
        }
        // The template is read before any clone is appended, so every added choice copies the
        // choice at mChoiceIndex.
        Choice choice = getTempOrderProduct().getRealChoices().get(mChoiceIndex);
        while (realProductSize < selectedChoicesSize) {
            getTempOrderProduct().addChoice(OrderingManager.getInstance().cloneChoice(choice));
            realProductSize++;
        }

        for (int i = 0; i < productOrderProductSparseArray.size(); i++) {
            getTempOrderProduct().getRealChoices().get(i).setSelection(productOrderProductSparseArray.valueAt(i));
        }
    }

    private void saveForSingleChoiceClick(SingleChoiceBuilder builder) {
        // The product at builder.getPosition() in the sorted list is fetched. Errors and null
        // results are dropped without a message, and the rest runs in handleFullRecipe.
        Product product = builder.getSortedChoiceIngredients().get(builder.getPosition()).getProduct();
        RepositoryHelper.getRepositoryHelper().fetchFullRecipe(product, new AsyncListener<Product>() {
            @Override
            public void onResponse(Product discoverRecipe, AsyncToken token, AsyncException e) {
                if (e == null && discoverRecipe != null) {
                    handleFullRecipe(discoverRecipe, builder);
                }
            }
        });
    }

    private void handleFullRecipe(Product discoverRecipe, SingleChoiceBuilder builder) {
        OrderProduct firstOrderProduct = OrderingManager.getInstance().createProduct(discoverRecipe, 1);
        // A picked product with real choices of its own goes down the nested path, which fetches
        // the recipe again and pushes a pair.
        if (!ListUtils.isEmpty(firstOrderProduct.getRealChoices())) {
            handleNestedChoiceClick(builder);
        } else {
            int productCode = 0;
            Product baseProduct = builder.getOrderProduct().getProduct();
            if (baseProduct.getChoices() != null) {
                // The reference price code comes from the base product's choice at mChoiceIndex. 0
                // means none, and then the new product's base price reference is left unchanged.
                productCode = baseProduct.getChoices().get(mChoiceIndex).getReferencePriceProductCode();
            }
            if (productCode != 0) {
                firstOrderProduct.setBasePriceReferenceProductCode(productCode);
            }
            if (builder.isNewChoiceSelected()) {
                if (mBasketProduct == null) {
                    // The builder's product becomes the basket product only when none was set, so
                    // a product set earlier is kept.
                    mBasketProduct = builder.getOrderProduct();
                }
                if (!ListUtils.isEmpty(mBasketProduct.getRealChoices())) {
                    Choice choice = mBasketProduct.getRealChoices().get(builder.getChoiceIndex());
                    OrderProduct selectedItem = null;
                    if(mOriginalOrderProduct != null) {
                         // In edit mode, the original product's selection at the same choice index
                         // is looked up for the comparison below.
                         selectedItem = mOriginalOrderProduct.getRealChoices().get(builder.getChoiceIndex()).getSelection();
                    }
                    // Compare by product code
                    if (selectedItem != null && firstOrderProduct.getProductCode().equals(selectedItem.getProductCode())) {
                        // When the product codes match, the selection is set from a new
                        // OrderProduct built from the original selection rather than from the
                        // freshly created product.
                        choice.setSelection(new OrderProduct(selectedItem), builder.isCostInclusive());
                    } else {
                        choice.setSelection(firstOrderProduct, builder.isCostInclusive());
                    }
                }

                // Only a newly selected choice triggers this price refresh.
                updateMealPrice();
            }
        }
    }

    /**
     * The three text views are looked up again from the main fragment's view on every call. If
     * that view is null, the fields keep their previous values. In edit mode the quantity text is
     * set to the original product's quantity on each call.
     */
    private void initFragmentView() {
        if (orderProductDetailsFragment.getView() != null) {
            mSubTotal = (McDTextView) orderProductDetailsFragment.getView().findViewById(R.id.shopping_cart_subtotal);
            mTotal = (McDTextView) orderProductDetailsFragment.getView().findViewById(R.id.shopping_cart_total);
            mQuantity = (McDTextView) orderProductDetailsFragment.getView().findViewById(R.id.shopping_cart_quantity);
            if (mIsEditMode) {
                mQuantity.setText(String.format(Locale.ENGLISH, "%d", mOriginalOrderProduct.getQuantity()));
            }
        }
    }

    private void updateMealPrice() {
        initFragmentView();

        setTotal();
    }

    private McDTextView mTotal;

    private McDTextView mSubTotal;

    private McDTextView mQuantity;

    /**
     * Total item count of the current order, recomputed on each setPlus call.
     */
    private int totalQuantity;

    private List<OrderProduct> mcartOrderProducts;

    private void setTotal() {
        initFragmentView();

        if (null != mBasketProduct) {
            int quantity = mBasketProduct.getQuantity();
            // Unit price is the basket product's total divided by its quantity; a quantity of 0 is
            // treated as 1. Example: a total of 60.0 for quantity 2 gives 30.0.
            double price = PriceUtil.format(mBasketProduct.getDownTotalPrice(OrderHelper.getOrderPriceType()) / (quantity == 0 ? 1 : quantity));

            String subPriceText = PriceUtil.numberFormat(String.valueOf(price));

            mSubTotal.setText(subPriceText);

            // Multiplies by the displayed quantity and rounds to four decimals, trimming
            // floating-point noise. Example: 30.0 × 3 gives 90.0. A non-numeric quantity text
            // would make Integer.valueOf throw.
            double subTotalRounded = Math.round(price * Integer.valueOf(mQuantity.getText().toString()) * 10000.0d) / 10000.0d;
            String totalPriceText = PriceUtil.numberFormat(String.valueOf(subTotalRounded));

            mTotal.setText(totalPriceText);
        }
    }

    public void setBasket(String quantity) {
        if (null != mBasketProduct) {
            // The quantity string must parse as an integer. addOrderProduct's boolean result
            // decides between closing the screen and showing the add error.
            this.mBasketProduct.setQuantity(Integer.valueOf(quantity));

            boolean result = OrderingManager.getInstance().addOrderProduct(mBasketProduct);
            if (result) {
                // Customizable non-meal products close with the upward animation; all others
                // finish normally.
                if (ProductHelper.isNotMealAndCustomizable(mBasketProduct.getProduct())) {
                    animTopFinish();
                } else {
                    finish();
                }
            } else {
                showErrorAddProduct();
            }
        }
    }

    public void setMinus(View view, ImageView action_quantity_minus) {
        initFragmentView();

        // The quantity never goes below 1. When it reaches 1, the passed view stops being
        // clickable, and setPlus makes it clickable again.
        int quantity = Integer.valueOf(mQuantity.getText().toString());
        if (quantity != 1) {
            quantity--;
            mQuantity.setText(String.valueOf(quantity));
            setTotal();
            if (quantity == 1) {
                view.setClickable(false);
            }
        }
    }

    public void setPlus(View view, ImageView action_quantity_minus) {
        initFragmentView();

        // Cart capacity is 99 items: the sum of every order product's quantity plus one per offer.
        // Example: 90 items and 2 offers leave room for 7, so the displayed quantity can rise to 7
        // and a further tap shows the dialog.
        totalQuantity = 0;
        mcartOrderProducts = (List) OrderingManager.getInstance().getCurrentOrder().getProducts();
        for (OrderProduct temp : mcartOrderProducts) {
            totalQuantity = totalQuantity + temp.getQuantity();
        }
        List<OrderOffer> offersList = (List) OrderingManager.getInstance().getCurrentOrder().getOffers();
        if (offersList != null) {
            totalQuantity = totalQuantity + offersList.size();
        }
        if (totalQuantity < 99) {
            if (Integer.valueOf(mQuantity.getText().toString()) < (99 - totalQuantity)) {
                int quantity = Integer.valueOf(mQuantity.getText().toString()) + 1;
                mQuantity.setText(String.valueOf(quantity));
                setTotal();
                if (quantity > 1) {
                    view.setClickable(true);
                    action_quantity_minus.setVisibility(View.VISIBLE);
                }
            } else {
                showMaxNumber();
            }
        } else {
            showMaxNumber();
        }

    }

    private void showMaxNumber() {
        // Both dialog buttons only dismiss the dialog. Each click is also passed to the analytics
        // helper.
        AppDialogUtils.showStandardTwoBtnDialog(
                this,
                getLayoutInflater().inflate(R.layout.dialog_standard_twobutton, null, false),
                true,
                getString(R.string.cart_number_hint),
                getString(R.string.location_iknow),
                getString(R.string.cancel),
                new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        AppDialogUtils.hideAlertDialog();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                },
                new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        AppDialogUtils.hideAlertDialog();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
    }

    public void setBasketProduct(OrderProduct basketProduct) {
        mBasketProduct = basketProduct;
    }

    @Override
    public void handleNestedChoiceClick(SingleChoiceBuilder builder) {
        // Positions at or beyond the sorted list's size are ignored. Otherwise the full recipe is
        // fetched, and only a successful, non-null result is saved.
        int indexOfSelectedIngredientProduct = builder.getPosition();

        if (indexOfSelectedIngredientProduct < builder.getSortedChoiceIngredients().size()) {
            Product product = builder.getSortedChoiceIngredients().get(indexOfSelectedIngredientProduct).getProduct();
            RepositoryHelper.getRepositoryHelper().fetchFullRecipe(product, new AsyncListener<Product>() {
                @Override
                public void onResponse(Product discoverRecipe, AsyncToken token, AsyncException e) {
                    if (e == null && discoverRecipe != null) {
                        saveChoiceForNestedChoice(discoverRecipe, builder);
                    }
                }
            });
        }
    }

    private void saveChoiceForNestedChoice(Product discoverRecipe, SingleChoiceBuilder builder) {

        // Position -1 is ignored. Otherwise the fetched recipe replaces the product of the
        // matching choice or ingredient under the builder's ingredient. The result is wrapped as a
        // Choice when possible and pushed with its position.
        if (builder.getPosition() != -1) {
            OrderProduct orderProduct = OrderingManager.getInstance().createProduct(discoverRecipe, 1);

            if (discoverRecipe != null && builder.getIngredient() != null) {

                Ingredient ingredient = getIngredientsOrChoicesList(discoverRecipe, builder.getIngredient().getProduct());
                if (ingredient != null) {
                    ingredient.setProduct(discoverRecipe);
                }
            }

            OrderProduct choice = setChoiceOnSave(orderProduct);

            push(builder.getOrderProduct(), choice, builder.getPosition());
            // Must follow the push, so that a later save knows whether the pushed pair belongs to
            // the base product or to an ingredient.
            checkBaseProductsChoice(builder.getIngredientProductIndex());

            // For a plain Product type that counts as a single choice, with auto-select enabled,
            // selection continues without user input.
            if (choice.getProduct().getProductType() == Product.ProductType.Product && AppCoreUtils.isAutoSelectChoice() && ProductHelper.isSingleChoice(choice)) {
                continueAutoSelectChoice(choice, builder.getOrderProduct());
            }
        }
    }

    public OrderProduct setChoiceOnSave(OrderProduct orderProduct) {

        // Choice.createChoice returns null for products it cannot wrap; the product is then used
        // unchanged.
        Choice choice = Choice.createChoice(orderProduct);
        if (choice != null) {
            return choice;
        }
        return orderProduct;
    }

    /**
     * Finds the base product's choice or ingredient whose product has the same external id as the given recipe.
     */
    public Ingredient getIngredientsOrChoicesList(Product discoverRecipe, Product baseProduct) {

        // Returns null when the base product is null, when it has no list of the needed kind, or
        // when no entry's external id matches.
        Ingredient ingredient = null;
        if (baseProduct != null) {
            List<Ingredient> ingredientList;
            if (discoverRecipe.getProductType() == Product.ProductType.Choice) {
                ingredientList = baseProduct.getChoices();
            } else {
                ingredientList = baseProduct.getIngredients();
            }
            if (ingredientList != null) {
                ingredient = checkForExternalId(discoverRecipe, ingredientList);
            }
        }
        return ingredient;
    }

    private Ingredient checkForExternalId(Product discoverRecipe, List<Ingredient> ingredientList) {

        // Returns the first entry whose product's external id equals the recipe's, compared with
        // equals.
        for (Ingredient o : ingredientList) {
            Ingredient ingredient = o;
            if (ingredient.getProduct().getExternalId().equals(discoverRecipe.getExternalId())) {
                return ingredient;
            }
        }
        return null;
    }

    private void launchNextChoiceFragment(int choiceIndex, Ingredient selectedChoiceIngredient, OrderProduct orderProduct) {
        OrderChoiceSelectionFragment choiceSelectionFragment = new OrderChoiceSelectionFragment();
        Bundle args = new Bundle();
        // "DATA_INDEX" carries the stored mChoiceIndex, and "INGREDIENT_PRODUCT_INDEX" carries the
        // choiceIndex argument. The fragment is marked as a choice inside a choice.
        args.putInt("DATA_INDEX", mChoiceIndex);
        args.putInt("INGREDIENT_PRODUCT_INDEX", choiceIndex);
        args.putBoolean("CHOICE_INSIDE_CHOICE", true);
        args.putSerializable("product", orderProduct);
        args.putSerializable("ingredient", selectedChoiceIngredient);
        args.putIntegerArrayList("external_id", mAlreadySelectedExternalId);
        choiceSelectionFragment.setArguments(args);

        AppCoreUtils.addToFragmentWithAnimation(this, choiceSelectionFragment, PARENT_FRAGMENT, CHILD_FRAGMENT);
    }

    private void popAllFragments() {
        // Pops every back-stack entry in one call, including the first. With no entries it does
        // nothing.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    @Override
    public void handleChoiceClick(ArrayList<Integer> alreadySelectedExternalId, int choiceIndex) {
        // Stores the context that the next choice fragment and the clone template in the
        // multiple-choice saves rely on.
        mAlreadySelectedExternalId = alreadySelectedExternalId;
        mChoiceIndex = choiceIndex;
    }

    public void continueAutoSelectChoice(OrderProduct first, OrderProduct base) {
        if (first != null) {
            // If exactly one real choice exists, its recipe is fetched synchronously by external
            // id, wrapped and pushed with index 0. Recursion then goes one level deeper with that
            // choice as the new parent.
            if (first.getRealChoices() != null && first.getRealChoices().size() == 1) {
                Product choicePdt = RepositoryHelper.getRepositoryHelper().fetchFullRecipe(first.getRealChoices().get(0).getProduct().getExternalId().intValue());
                OrderProduct choice = setChoiceOnSave(OrderingManager.getInstance().createProduct(choicePdt, 1));

                push(first, choice, 0);
                continueAutoSelectChoice(choice, first);
            } else if (first.getIngredients() != null && first.getIngredients().size() == 1 && ListUtils.isEmpty(first.getRealChoices())) {
                Product choicePdt = RepositoryHelper.getRepositoryHelper().fetchFullRecipe(first.getIngredients().get(0).getProduct().getExternalId().intValue());
                push(first, setChoiceOnSave(OrderingManager.getInstance().createProduct(choicePdt, 1)), 0);
                checkBaseProductsChoice(0);
                // Must be read before save(), which clears mChoiceIndexes.
                mAutoSelectedNestedChoice.add(mChoiceIndexes.get(0));
                save();
                popAllFragments();
            } else {
                // Otherwise the user has to pick. The parent's full recipe replaces the matching
                // entry in the base product, and the next choice fragment opens with index 0.
                Product orderPdt = RepositoryHelper.getRepositoryHelper().fetchFullRecipe(first.getProduct().getExternalId().intValue());
                Ingredient ingredient = null;
                if (orderPdt != null) {
                    ingredient = getIngredientsOrChoicesList(orderPdt, base.getProduct());
                    if (ingredient != null) {
                        ingredient.setProduct(orderPdt);
                    }
                }
                launchNextChoiceFragment(0, ingredient, setChoiceOnSave(first));
            }
        }
    }

    public OrderProduct getUpdatedOrderProduct() {
        // Wraps the basket product in a new OrderProduct, so mBasketProduct must be set before
        // this is called.
        return new OrderProduct(mBasketProduct);
    }

    public void setQuantityUI() {
        // Only refreshes the text view references. In edit mode it also resets the quantity text
        // to the original quantity.
        initFragmentView();
    }

    /**
     * replace removes the original product from the current order and adds the updated one with the original quantity.
     * splitAndReplace lowers the original product's quantity by one and adds the updated one with quantity one.
     */

    public void replace(OrderProduct updatedOrderProduct) {
        // The original is removed from the current order, and the edited product is added with the
        // original's quantity. Example: original quantity 3 means the updated product is added
        // with quantity 3.
        Order currentOrderProduct = OrderingManager.getInstance().getCurrentOrder();
        currentOrderProduct.removeProductExact(mOriginalOrderProduct);
        updatedOrderProduct.setQuantity(mOriginalOrderProduct.getQuantity());
        currentOrderProduct.addProduct(updatedOrderProduct);
        finish();
    }

    public void splitAndReplace(OrderProduct updatedOrderProduct) {
        Order currentOrderProduct = OrderingManager.getInstance().getCurrentOrder();
        // The original stays in the order with one less, and the edited product is added with
        // quantity 1. Example: 3 becomes 2 + 1.
        mOriginalOrderProduct.setQuantity(mOriginalOrderProduct.getQuantity() - 1);
        updatedOrderProduct.setQuantity(1);
        currentOrderProduct.addProduct(updatedOrderProduct);
        finish();
    }

    public OrderProduct getSelectedChoiceOrderProduct() {
        // Returns the edit-mode original product, which is null outside edit mode.
        return mOriginalOrderProduct;
    }
}
