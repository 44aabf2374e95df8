/*
 * Provides the shared product-detail logic for its subclasses, which turns the product being
 * edited into a basket entry or a saved favorite. Adding goes checkAndAddToOrder, then addToBasket
 * (basket-limit and pending-order checks), then addToBasketAction, which clones the product, moves
 * quantities onto choices, adds or replaces it in the current order, and then animates and logs
 * analytics. Saving a favorite strips unselected choices, calls the customer module
 * asynchronously, retries under a new name on a duplicate error, and then re-fetches favorites to
 * learn the stored name before adding to the basket. These methods read mOrderProduct, mActivity
 * and mProductImage without null checks, so those fields must be set before any of them runs.
 */
package com.ralnotra.mcdcoreapp.order.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsDataModel;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.util.AnalyticsUtil;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.config.ServerConfig;
import com.ralnotra.mcdcoreapp.order.activity.OrderProductDetailsActivity;
import com.ralnotra.mcdcoreapp.order.model.ExtendedRecipe;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.models.Choice;
import com.ralnotra.sdk.modules.models.CustomerOrderProduct;
import com.ralnotra.sdk.modules.models.FavoriteItem;
import com.ralnotra.sdk.modules.models.Ingredient;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.modules.models.Product;
import com.ralnotra.sdk.utils.ListUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public abstract class OrderProductBaseFragment extends McDBaseFragment {

    protected static final String HTML_ITALIC_STARTING = "<i>";
    protected static final String HTML_ITALIC_ENDING = "</i>";
    /**
     * Error code on which handleFavoriteDuplicateException retries the save under a changed name.
     */
    public static final int FAV_ECP_ERROR_CODE = -1213;
    /**
     * Favorites-limit error code; handleFavoriteDuplicateException checks for the same value
     * written as a literal.
     */
    public static final int FAV_ECP_ERROR_CODE_FAV_LIMIT = -1215;
    protected static final String ONE = "1";

    /**
     * When true, checkAndAddToOrder skips the favorite prompt and addToBasket skips the
     * pending-order alert.
     */
    protected boolean isUserInEditMode;
    protected boolean isFromPlp = false;
    protected boolean isFromBasket = false;
    /**
     * Passed to replaceOrderProduct when an existing basket entry is replaced.
     */
    protected boolean isPromotionProductInEdit;

    /**
     * When non-null, addToBasketAction replaces this basket entry instead of adding a new one.
     */
    protected OrderProduct mModifiableOrderProduct = null;
    protected ImageView mProductImage;
    protected RelativeLayout mPdpLayout;
    /**
     * Product being edited on this screen; the basket receives a clone from cloneOrderProduct, not
     * this instance.
     */
    protected OrderProduct mOrderProduct;
    protected OrderProductDetailsActivity mActivity;
    protected ExtendedRecipe mBrowseRecipe;
    protected boolean mSetFavorite = true;
    /**
     * Snapshot of mOrderProduct taken after a successful favorite save; checkAndAddToOrder
     * compares against it to detect edits made since saving.
     */
    protected OrderProduct mFavoriteProduct;
    /**
     * One-shot flag: after a successful non-checkout save it closes the activity and is cleared.
     */
    boolean saveChangesFavoritesClicked;

    /**
     * Finishes the activity only when closeBasketIfOpened returns true; on false the activity
     * stays open.
     */
    protected void goBack() {

        if (((McDBaseActivity) getActivity()).closeBasketIfOpened()) {

            getActivity().finish();
        }
    }

    /**
     * When retrying is true the progress indicator from the first attempt is still showing, so no
     * second one is started.
     */
    public void addProductAsFavorite(final String favoriteName, final boolean addAndCheckout, final boolean retrying) {

        if (isNetworkAvailable()) {
            // The SDK call takes a list, but only the current product is ever put in it.
            List<OrderProduct> orderProducts = new ArrayList<>();
            //Remove Choices without users selection
            removeChoicesWithoutSelection(mOrderProduct);
            // Ingredient products carry their own choices and are stripped the same way.
            for (OrderProduct orderProduct : mOrderProduct.getIngredients()) {
                removeChoicesWithoutSelection(orderProduct);
            }
            orderProducts.add(mOrderProduct);
            if(!retrying){
                AppDialogUtils.startActivityIndicator(getActivity(), R.string.favoriting);
            }
            final CustomerModule customerModule = (CustomerModule) ModuleManager.getModule("Customer");
            customerModule.addFavoriteProducts(customerModule.getCurrentProfile(), orderProducts, favoriteName, true, new AsyncListener() {
                @Override
                public void onResponse(Object response, AsyncToken token, AsyncException error) {
                    handleFavoriteSaveResult((Boolean) response, token, error);
                }

                public void handleFavoriteSaveResult(Boolean isSuccess, final AsyncToken token, AsyncException error) {
                    // Results that arrive after the activity is gone are ignored.
                    if (isActivityAlive()) {
                        if (isSuccess) {
                            // In the checkout path, the code shows the saved message, leaves the
                            // screen and refreshes favorites in the background.
                            if (addAndCheckout) {
                                AppDialogUtils.stopActivityIndicator();
                                ((BaseActivity)getActivity()).setMessageNotification(getActivity(), R.string.favorite_saved);
                                goBack();
                                AccountHelper.fetchFavoriteItems();
                            } else {
                                // Otherwise the favorites are re-fetched to find the stored name,
                                // and that step also adds the product to the basket.
                                updateOrderProduct();
                                if (saveChangesFavoritesClicked) {
                                    saveChangesFavoritesClicked = false;
                                    getActivity().finish();
                                }
                            }
                        } else {
                            // A failed save goes to the error handler, which may retry under a new
                            // name.
                            handleFavoriteDuplicateException(error,favoriteName,addAndCheckout);
                        }
                    }
                }
            });
        } else {
            ((McDBaseActivity) getActivity()).showErrorNotification(R.string.no_network_connection, false, false);
            AppDialogUtils.stopActivityIndicator();
        }
    }




    @NonNull
    private void removeChoicesWithoutSelection(OrderProduct orderProduct) {
        // Rebuilds the list with only the choices that have a selection; a null or empty list
        // becomes an empty list, so setRealChoices never receives null.
        List<Choice> realChoices = new ArrayList<>();
        if (!ListUtils.isEmpty(orderProduct.getRealChoices())) {
            for (Choice choice : orderProduct.getRealChoices()) {
                if (choice.getSelection() != null) {
                    realChoices.add(choice);
                }
            }
        }
        orderProduct.setRealChoices(realChoices);
    }

    /**
     * Looks up the just-saved favorite to copy its stored name onto mOrderProduct, then adds the
     * product to the basket and records the saved state.
     */
    private void updateOrderProduct() {
        if (AppCoreUtils.isNetworkAvailable()) {
            AccountHelper.fetchFavoriteItems(new AsyncListener() {
                @Override
                public void onResponse(Object response, AsyncToken token, AsyncException error) {
                    handleFavoriteItemsResponse((List<FavoriteItem>) response, token, error);
                }

                public void handleFavoriteItemsResponse(List<FavoriteItem> favoriteItems, AsyncToken token, AsyncException exception) {
                    if (isActivityAlive()) {
                        // Indicators are stopped whatever the outcome, including the one started
                        // by addProductAsFavorite.
                        AppDialogUtils.stopAllActivityIndicators();

                        // On an error or an empty result, nothing is added to the basket and no
                        // message is shown.
                        if (exception == null && favoriteItems != null && !favoriteItems.isEmpty()) {
                            // Scans from the end of the list backwards, so the last matching
                            // favorite supplies the name.
                            ListIterator<FavoriteItem> items = favoriteItems.listIterator(favoriteItems.size());
                            while (items.hasPrevious()) {
                                FavoriteItem item = items.previous();
                                if (checkForFavorite(item)) {
                                    mOrderProduct.setFavoriteName(item.getName());
                                    break;
                                }
                            }
                            addToBasket();
                            // The copy is taken after the favorite name is set, so later
                            // comparisons see the saved state.
                            mFavoriteProduct = new OrderProduct(mOrderProduct);
                            showThisRecipeAsFavorite();
                            showHideHtmlCross(true);
                            ((McDBaseActivity) getActivity()).showErrorNotification(R.string.favorite_saved,false,false);
                        }
                    }
                }
            });
        } else {
            ((McDBaseActivity) getActivity()).showErrorNotification(R.string.no_network_connection, false, false);
            AppDialogUtils.stopAllActivityIndicators();
        }
    }

    /**
     * Routes a failed favorite save by error code. For example, a save of "Burger" that returns
     * -1213 is retried with AppCoreUtils.appendInteger applied to the name and with retrying set
     * to true; each further -1213 repeats this. A null error leaves everything as it is.
     */
    protected void handleFavoriteDuplicateException(AsyncException error, String favoriteName, boolean addAndCheckout) {
        if (error != null) {
            if (error.getErrorCode() == FAV_ECP_ERROR_CODE) {
                addProductAsFavorite(AppCoreUtils.appendInteger(favoriteName), addAndCheckout, true);
            }
            else if (error.getErrorCode() == -1215) {
                AppDialogUtils.stopAllActivityIndicators();
                if(addAndCheckout) {
                    ((BaseActivity)getActivity()).setMessageNotification(getActivity(),error.getLocalizedMessage());
                    goBack();
                } else {
                    addToBasket();
                    ((BaseActivity)getActivity()).showErrorNotification(error.getLocalizedMessage(), false, true);
                }
            }
            else {
                AppDialogUtils.stopAllActivityIndicators();
                ((McDBaseActivity) getActivity()).showErrorNotification(error.getLocalizedMessage(), false, true);
            }
        }
    }

    /**
     * Matches when the favorite's first product has the same numeric code as mOrderProduct's
     * string code parsed as an int; for example, "123" matches 123. Only the first product of the
     * favorite is compared.
     */
    protected boolean checkForFavorite(FavoriteItem item) {
        return mOrderProduct.getProductCode() != null && item.getProducts() != null
                && !item.getProducts().isEmpty() && item.getProducts().get(0).getProductCode() != null &&
                Integer.parseInt(mOrderProduct.getProductCode()) == item.getProducts().get(0).getProductCode();
    }

    /**
     * Empty hook that subclasses can override; it is called with true after a favorite save.
     */
    public void showHideHtmlCross(boolean showHtml) {}

    protected void showThisRecipeAsFavorite(){
        if(!AppCoreUtils.isEmpty(mOrderProduct.getFavoriteName())) {
        }
    }

    /**
     * In edit mode the code logs a save-changes tap and adds. Otherwise, if a favorite was saved
     * and the product now differs from that snapshot, the user is asked whether to save the
     * favorite again; if not, it logs an add tap and adds.
     */
    protected void checkAndAddToOrder() {
        if (isUserInEditMode) {
            AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction),getString(R.string.order_menu_category_subcategory_item_screen), getString(R.string.tap), getResources().getString(R.string.pdp_save_changes));
            addToBasket();
        } else {
            if (mFavoriteProduct != null && !OrderingManager.getInstance().compareOrderProducts(mFavoriteProduct, mOrderProduct, false)) {
                String favoriteName = mFavoriteProduct.getFavoriteName();
                showFavPopup(favoriteName);
            } else {
                AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction),getString(R.string.order_menu_category_subcategory_item_screen), getString(R.string.tap), getResources().getString(R.string.pdp_add_order));
                addToBasket();
            }
        }
    }


    protected void addToBasket() {
        // With a counter of 9 and a maximum of 10, 10 > 10 is false, so the add is allowed; with a
        // counter of 10, 11 > 10 blocks it.
        if ((OrderingManager.getInstance().getCurrentOrder().getBasketCounter() + 1) > ModuleManager.getSharedInstance().getMaxBasketQuantity()) {
            ((McDBaseActivity) getActivity()).showErrorNotification(R.string.basket_too_many_products, false, true);
        } else if (OrderHelper.isOrderPendingForCheckinAvailable() && !isUserInEditMode) {
            launchAddToPendingOrderAlert();
        } else {
            addToBasketAction();
        }
    }

    private void launchAddToPendingOrderAlert() {
        // Positive button goes on to addToBasketAction; cancel only dismisses. Both clicks are
        // reported to the tracking helper.
        AppDialogUtils.showDialog(getActivity(),
                R.string.foundational_pending_order_alert_title,
                R.string.foundational_pending_order_alert_message, R.string.pdp_add_order,
                new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        addToBasketAction();
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                }, R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                });
    }

    /**
     * Works on a clone so that the quantity conversion below leaves mOrderProduct untouched.
     */
    private void addToBasketAction(){
        OrderProduct clonedProduct = OrderingManager.getInstance().cloneOrderProduct(mOrderProduct);
        // Adding while a pending check-in order exists marks that order as modified.
        if (OrderHelper.isOrderPendingForCheckinAvailable()) {
            OrderHelper.setIsPendingOrderModified(true);
        }
        // The basket stores multiplicity on the choice, so the clone and each of its ingredient
        // products are converted before storing.
        switchToMultipleChoices(clonedProduct);
        for (OrderProduct ingredientProduct : clonedProduct.getIngredients()) {
            switchToMultipleChoices(ingredientProduct);
        }
        if (mModifiableOrderProduct == null) {
            addOrderProductToBasket(clonedProduct);
        } else {
            OrderingManager.getInstance().replaceOrderProduct(mModifiableOrderProduct, clonedProduct, isPromotionProductInEdit);
        }
        // The analytics event is sent after either path and describes mOrderProduct, not the
        // clone.
        trackAnalyticsAddToCartEvent();
    }

    public void addOrderProductToBasket(OrderProduct product) {
            // When canAddProduct rejects the product, an alert about different menu products is
            // shown; when addOrderProduct returns false, an error notification is shown instead of
            // the animation.
            if (!OrderingManager.getInstance().getCurrentOrder().canAddProduct(product)) {
                AppDialogUtils.showAlert(getActivity(), getString(R.string.error_msg_differnt_menu_products));
            } else if (OrderingManager.getInstance().addOrderProduct(product)) {
                startOrderAnimation();
            } else {
                ((McDBaseActivity) getActivity()).showErrorNotification(R.string.error_add_to_basket, false, true);
            }
    }

    /**
     * Moves each selection's quantity (when greater than one) onto its choice
     * and resets the selection quantity to one. Choices without a selection are dropped.
     *
     * @param product to be converted
     */
    protected void switchToMultipleChoices(OrderProduct product) {
        if (product != null && !ListUtils.isEmpty(product.getRealChoices())) {
            List<Choice> newChoices = new ArrayList<>();
            for (Choice choice : product.getRealChoices()) {
                if (choice != null && choice.getSelection() != null) {
                    OrderProduct selection = choice.getSelection();
                    // For example, a selection quantity of 3 with a choice quantity of 1 becomes
                    // choice 3 and selection 1; a selection quantity of 1 leaves a choice quantity
                    // of 2 as it is.
                    choice.setQuantity((selection.getQuantity() > 1) ? selection.getQuantity() : choice.getQuantity());
                    selection.setQuantity(1);
                    newChoices.add(choice);
                }
            }
            product.setRealChoices(newChoices);
        }
    }

    /**
     * Moves each choice's quantity (when greater than one) onto its selection
     * and resets the choice quantity to one. Choices without a selection are dropped.
     *
     * @param product to be converted
     */
    protected void switchToMultipleChoiceSelections(OrderProduct product) {
        if (product != null && !ListUtils.isEmpty(product.getRealChoices())) {
            List<Choice> newChoices = new ArrayList<>();
            for (Choice choice : product.getRealChoices()) {
                if (choice != null && choice.getSelection() != null) {
                    OrderProduct selection = choice.getSelection();
                    // For example, a choice quantity of 2 with a selection quantity of 1 becomes
                    // selection 2 and choice 1; this reverses switchToMultipleChoices.
                    selection.setQuantity((choice.getQuantity() > 1) ? choice.getQuantity() : selection.getQuantity());
                    choice.setQuantity(1);
                    newChoices.add(choice);
                }
            }
            product.setRealChoices(newChoices);
        }
    }

    /**
     * The detail layout fades from full opacity to 45% over 250 ms; DURATION also times the image
     * scale-up.
     */
    private static final float FROM_ALPHA = 1.0f;
    private static final float TO_ALPHA = .45f;
    private static final long DURATION = 250;

    /**
     * Hides the product image, waits for the activity's scale-and-rotate animation to report back,
     * then regrows the image, dims the layout and opens the basket.
     */
    private void startOrderAnimation() {

        mProductImage.setVisibility(View.INVISIBLE);
        mActivity.scaleUpRotateAnim(new AsyncListener<Void>() {
            @Override
            public void onResponse(Void response, AsyncToken token, AsyncException error) {
                handleAnimationResponse(response, token, error);
            }

            public void handleAnimationResponse(Void response, AsyncToken token, AsyncException error) {

                scaleUpProductImg();
                // The layout is optional; without it, only the image animation and the basket
                // opening happen.
                if (mPdpLayout != null) {
                    Animation layoutAnimation = new AlphaAnimation(FROM_ALPHA, TO_ALPHA);
                    layoutAnimation.setDuration(DURATION);
                    mPdpLayout.startAnimation(layoutAnimation);
                }
                ((McDBaseActivity) getActivity()).showBasket();

            }
        });
    }

    private void scaleUpProductImg() {

        // The scale is set to zero before the image becomes visible, so it grows from nothing
        // instead of flashing at full size.
        mProductImage.setScaleX(0);
        mProductImage.setScaleY(0);
        mProductImage.setVisibility(View.VISIBLE);

        mProductImage.animate().setDuration(DURATION).scaleX(1).scaleY(1).start();
    }

    private void trackAnalyticsAddToCartEvent() {

        List<AnalyticsDataModel> items = new ArrayList<>();

        AnalyticsDataModel analyticsDataModel = new AnalyticsDataModel();
        // key and value are parallel arrays of seven entries each; entry i of key names entry i of
        // value.
        String key[] = {"id", "name", "brand", "category", "variant", "price", "quantity"};
        // Price comes from OrderHelper.getDisplayPrice and quantity from mOrderProduct, both
        // turned into strings.
        String value[] = {mOrderProduct.getProduct().getId(), mOrderProduct.getDisplayName(), "mcdonalds", AnalyticsUtil.getCategory(mOrderProduct.getProduct()), AnalyticsUtil.getVariantNames(mOrderProduct.getProduct()), String.valueOf(OrderHelper.getDisplayPrice(mOrderProduct)), String.valueOf(mOrderProduct.getQuantity())};
        analyticsDataModel.setKey(key);
        analyticsDataModel.setValue(value);
        items.add(analyticsDataModel);
        AnalyticsHelper.getAnalyticsHelper().trackECommerceEventForCart("addToCart", "add", items);

    }

    /**
     * Yes saves the favorite under the same name (non-checkout, not retrying), and on success
     * updateOrderProduct adds the product to the basket; No adds it to the basket without saving.
     */
    protected void showFavPopup(final String favoriteName) {

        AppDialogUtils.showDialog(mActivity, getString(R.string.common_empty_text), getString(R.string.pdp_save_favorite_item, favoriteName),
                getString(R.string.common_yes), new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        addProductAsFavorite(favoriteName, false, false);
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                }, getString(R.string.common_no), new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        addToBasket();
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                });
    }

    public void setCustomizationText() {

    }

    /**
     * Reads the server-config flag that controls whether the customization link is shown.
     */
    protected boolean checkDisplayCustomizationFlag() {
        return (ServerConfig.getSharedInstance().getBooleanForKey("user_interface.order.display_customization_link"));
    }

    /**
     * Sends a detail impression only when a browse recipe is set; it has six fields, with no
     * quantity, and the price uses the order's current price type.
     */
    protected void trackProductDetailImpression() {

        if (mBrowseRecipe != null) {

            AnalyticsDataModel analyticsDataModel = new AnalyticsDataModel();
            List<AnalyticsDataModel> items = new ArrayList<>();
            String key[] = {"id", "name", "brand", "category", "variant", "price"};
            String value[] = {mBrowseRecipe.getId(), mBrowseRecipe.getName(), "mcdonalds", AnalyticsUtil.getCategory(mBrowseRecipe), AnalyticsUtil.getVariantNames(mBrowseRecipe), String.valueOf(mBrowseRecipe.getPrice(OrderHelper.getOrderPriceType()))};
            analyticsDataModel.setKey(key);
            analyticsDataModel.setValue(value);
            items.add(analyticsDataModel);
            AnalyticsHelper.getAnalyticsHelper().trackECommerceEventForImpression("detail", items);
        }
    }

    /**
     * True when the product has ingredients, or has extras or comments with at least one
     * customer-friendly entry. For example, no ingredients, two extras that are not friendly and
     * one friendly comment gives true.
     */
    protected boolean showOrHideCustomize(Product product) {
        return hasIngredient(product) || ((hasExtras(product) || hasComments(product)) && isCustomerFriendlyAvailable(product));
    }

    /**
     * Checks extras first and returns on the first customer-friendly one; comments are scanned
     * only if no extra qualified.
     */
    private boolean isCustomerFriendlyAvailable(Product mProduct) {

        List<Ingredient> mExtraIngredientList = mProduct.getExtras();
        boolean isCustomerFriendly = false;
        if (hasExtras(mProduct)) {
            int extraSize = mExtraIngredientList.size();
            for (int count = 0; count < extraSize; count++) {
                if (mExtraIngredientList.get(count).getIsCustomerFriendly()) {
                    isCustomerFriendly = true;
                    break;

                }
            }

        }
        if (isCustomerFriendly) {
            return isCustomerFriendly;
        }
        List<Ingredient> mCommentIngredientList = mProduct.getComments();
        if (hasComments(mProduct)) {
            int commentSize = mCommentIngredientList.size();
            for (int count = 0; count < commentSize; count++) {
                if (mCommentIngredientList.get(count).getIsCustomerFriendly()) {
                    isCustomerFriendly = true;
                    break;
                }

            }
        }

        return isCustomerFriendly;
    }

    protected boolean hasComments(Product mProduct) {

        return mProduct.getComments() != null && !mProduct.getComments().isEmpty();
    }

    protected boolean hasExtras(Product mProduct) {

        return mProduct.getExtras() != null && !mProduct.getExtras().isEmpty();
    }

    protected boolean hasIngredient(Product mProduct) {

        return mProduct.getIngredients() != null && !mProduct.getIngredients().isEmpty();
    }

    public void launchChoiceSelectionFragment(int startPos, int ingredientProductIndex, ArrayList<Integer> entityLst) {

        // The activity's choice index array is cleared before a new choice selection starts.
        mActivity.clearChoiceIndexArray();
        OrderChoiceSelectionFragment choiceSelectionFragment = new OrderChoiceSelectionFragment();
        Bundle args = new Bundle();
        // The start position, ingredient product index and id list travel to the new fragment as
        // bundle arguments under these keys.
        args.putInt("DATA_INDEX", startPos);
        args.putInt("INGREDIENT_PRODUCT_INDEX", ingredientProductIndex);
        args.putIntegerArrayList("external_id", entityLst);
        choiceSelectionFragment.setArguments(args);
        mActivity.addFragment(choiceSelectionFragment, this, "FRAGMENT_CHOICE_SELECTION", 0, 0, 0, 0);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Each time the fragment pauses, it hands its current product to the activity.
        mActivity.setTempOrderProduct(mOrderProduct);
    }

}
