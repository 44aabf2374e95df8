package com.ralnotra.mcdcoreapp.order.util;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.internal.LinkedTreeMap;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.config.ServerConfig;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.modules.models.OrderOfferProduct;
import com.ralnotra.sdk.modules.models.OrderOffer;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.connectors.utils.SerializableSparseArray;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.models.Choice;
import com.ralnotra.sdk.modules.models.CustomerOrderProduct;
import com.ralnotra.sdk.modules.models.ExtendedRecentOrderProduct;
import com.ralnotra.sdk.modules.models.Ingredient;
import com.ralnotra.sdk.modules.models.MenuType;
import com.ralnotra.sdk.modules.models.Order;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.modules.models.Product;
import com.ralnotra.sdk.modules.models.ProductDimension;
import com.ralnotra.sdk.modules.models.ProductView;
import com.ralnotra.sdk.modules.ordering.OrderingModule;
import com.ralnotra.sdk.modules.storelocator.Store;
import com.ralnotra.sdk.services.configuration.AppParameters;
import com.ralnotra.sdk.services.configuration.Configuration;
import com.ralnotra.sdk.utils.ListUtils;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is used as helper class for products.
 */
public class ProductHelper extends ProductHelperExtended {
    private static final int ICE_PRODUCT_ID = 200002;
    private static String mSelectedChoiceId;
    private static ArrayList<Integer> mProductCodes = new ArrayList<>();
    private static ArrayList<Integer> mProductQuantities = new ArrayList<>();
    private static ArrayList<Integer> mCustomizationCodes = new ArrayList<>();
    private static ArrayList<Integer> mCustomizationQuantities = new ArrayList<>();
    private static ArrayList<String> mAutoSelectedProductCode = new ArrayList<>();

    /**
     * Instantiates a new Product helper.
     */
    private ProductHelper() {
    }

    /**
     * This method is used to check whether the given product dimension belongs to the product
     * with the given external id.
     *
     * @param productExtID      the product external id
     * @param productDimensions the selected product dimension
     * @return true when size is selected
     */
    public static boolean getSelectedSizeDimension(int productExtID, ProductDimension productDimensions) {
        // Assumes the dimension and its product are non-null; a mismatch means this dimension
        // belongs to another product.
        return productExtID == productDimensions.getProduct().getExternalId();
    }

    /**
     * This method is used to check whether product customization is needed on PDP  based on product code
     *
     * @return true if product requires customization
     */
    public static boolean shouldShowCustomizationOnPdp(Product product) {
        // Assumes the config value exists and holds a list of maps whose product codes were parsed
        // as Double, so intValue() truncates them to match external ids.
        List<LinkedTreeMap<String, Double>> pdpCustomizedProductCodes = (List<LinkedTreeMap<String, Double>>) ServerConfig
                .getSharedInstance().getValueForKey("user_interface.order.pdp_customization");
        for (LinkedTreeMap<String, Double> customObj : pdpCustomizedProductCodes) {
            int customProdCode = customObj.get("product_code").intValue();
            if (customProdCode == product.getExternalId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Populate a sparse array with all type of ingredients
     *
     * @param ingredients  the default ingredients
     * @param extras       the extra ingredients
     * @param comments     the non-food ingredients
     * @param selectedItem the selected item from the choice list
     * @return the customize products
     */
    private static SerializableSparseArray<Ingredient> addAllIngredientsToSerializableSparseArray(final List<Ingredient> ingredients,
                                                                                                 final List<Ingredient> extras,
                                                                                                 final List<Ingredient> comments,
                                                                                                 final OrderProduct selectedItem) {
        SerializableSparseArray<Ingredient> customizeProducts = new SerializableSparseArray<>();
        if (comments != null) {
            // The put order sets priority when external ids collide. Comments are overwritten by
            // ingredients, ingredients by extras, and all of them by the options of the choice
            // selection.
            for (Ingredient product : comments) {
                customizeProducts.put(product.getProduct().getExternalId(), product);
            }
        }
        if (ingredients != null) {
            for (Ingredient product : ingredients) {
                customizeProducts.put(product.getProduct().getExternalId(), product);
            }
        }
        if (extras != null) {
            for (Ingredient product : extras) {
                customizeProducts.put(product.getProduct().getExternalId(), product);
            }
        }
        if (selectedItem != null) {
            addSelectionOptionsToSparseArray(selectedItem, customizeProducts);
        }
        return customizeProducts;
    }

    /**
     * Since some products (typically drinks) have selection taking place in which a customization could reside within,
     * we need to have the options available.
     *
     * @param selectedItem       the orderProduct in question
     * @param customizeProducts  collection of products we want to return (we're adding to it here)
     */
    private static void addSelectionOptionsToSparseArray(OrderProduct selectedItem, SerializableSparseArray<Ingredient> customizeProducts) {
        // Null entries are skipped; a selection option overrides any entry with the same external
        // id that was added earlier.
        if (!ListUtils.isEmpty(selectedItem.getProduct().getIngredients())) {
            for (Ingredient current : selectedItem.getProduct().getIngredients()) {
                if (current != null) {
                    customizeProducts.put(current.getProduct().getExternalId(), current);
                }
            }
        }
    }

    /**
     * This Method will return the customization string separated by <br> tag
     *
     * @param product              customized product for specific product choice
     * @param includePriceModifier to show price modifier in the string
     * @return Customizations String
     */
    public static String getCustomizationsString(final OrderProduct product,
                                                 final boolean includePriceModifier) {
        // Fixes nextLine to false and shouldversionShow to true, so entries are separated with
        // <br/> and names are wrapped in italic tags.
        return getCustomizationsString(product, false, true, includePriceModifier);
    }

    /**
     * This Method will return the customization string separated by comma(,)
     *
     * @param product              customized product for specific product choice
     * @param includePriceModifier to show price modifier in the string
     * @return Customizations String
     */
    public static String getCustomizationsStringWithComma(final OrderProduct product,
                                                          boolean includePriceModifier) {
        // Trimmed first so that the trailing separator from the last entry sits at the end of the
        // string. Cutting at the last comma then removes the final separator and anything after
        // it.
        String customizationsString = getCustomizationsString(product, true, false, includePriceModifier).trim();
        if (includePriceModifier && !TextUtils.isEmpty(customizationsString) && customizationsString.contains(",")) {
            customizationsString = customizationsString.substring(0, customizationsString.lastIndexOf(","));
        }
        return customizationsString;
    }

    /**
     * Get the string of customized products which are present in selected choice in order product
     * <p>
     * This is the main entry point for showing details of customizations made to a product.
     * It should be used for all places which need to show customizations regardless which flow they reside in.
     *
     * @param product              customized product for specific product choice
     * @param nextLine             to give the description in next line
     * @param shouldversionShow    if versions should be shown
     * @param includePriceModifier to show price modifier in the string
     * @return Customizations String
     */
    private static String getCustomizationsString(final OrderProduct product,
                                                  final boolean nextLine,
                                                  final boolean shouldversionShow,
                                                  final boolean includePriceModifier) {
        String customizationString = "";
        // Any null product, recipe or customization map yields an empty string, not an exception.
        if (product != null && product.getProduct() != null && product.getCustomizations() != null) {
            OrderProduct selectedItem = null;
            if (product instanceof Choice) {
                selectedItem = ((Choice) product).getSelection();
            }
            final SerializableSparseArray<Ingredient> customizeProducts =
                    addAllIngredientsToSerializableSparseArray(product.getProduct().getIngredients(),
                            product.getProduct().getExtras(), product.getProduct().getComments(), selectedItem);

            StringBuilder customization = new StringBuilder("");
            // With no direct customizations, the text is built from the ingredient list, each with
            // its own choices and customizations, and then from the product's own choices.
            if (product.getCustomizations().isEmpty()) {
                List<OrderProduct> offers = product.getIngredients();
                // No ingredients and no customizations means there is nothing to describe.
                if (offers == null) {
                    return "";
                }
                getIngredientString(customization, product, offers, nextLine, shouldversionShow, includePriceModifier);
                getProductChoiceString(product, customization, nextLine, includePriceModifier);
                customizationString = customization.toString();
            } else {
                customizationString = getCustomizeString(product, customizeProducts,
                        customization, nextLine, shouldversionShow, includePriceModifier);
            }
        }
        return customizationString;
    }

    /**
     * Get the string for all the Ingredient products which are present in product customized
     *
     * @param customization        string builder to get the customization string
     * @param product              customized product for specific product choice
     * @param offers               list of ingredients
     * @param nextLine             to give the description in next line
     * @param shouldversionShow    if versions should be shown
     * @param includePriceModifier to show price modifier in the string
     */
    private static void getIngredientString(StringBuilder customization, OrderProduct product,
                                            List<OrderProduct> offers, boolean nextLine, boolean shouldversionShow,
                                            boolean includePriceModifier) {
        for (int i = 0; i < offers.size(); i++) {
            OrderProduct ingredient = offers.get(i);
            getProductChoiceString(ingredient, customization, nextLine, includePriceModifier);
            if (ingredient.getCustomizations() != null && !ingredient.getCustomizations().isEmpty()) {
                getIngredientCustomizeString(customization, product, ingredient, nextLine, shouldversionShow, includePriceModifier);
            }
        }
    }

    /**
     * Get the string for all the customize products which are present in product customized
     *
     * @param customization        string builder to get the customization string
     * @param product              customized product for specific product choice
     * @param ingredient           the ingredient in question
     * @param nextLine             to give the description in next line
     * @param shouldversionShow    if versions should be shown
     * @param includePriceModifier to show price modifier in the string
     */
    private static void getIngredientCustomizeString(StringBuilder customization, OrderProduct product,
                                                     OrderProduct ingredient, boolean nextLine, boolean shouldversionShow,
                                                     boolean includePriceModifier) {

        Context context = McDonalds.getContext();
        String customizedName = ingredient.getDisplayName();
        customization.append(customizedName);

        if (nextLine) {
            customization.append(context.getString(R.string.common_next_line));
        } else {
            customization.append("<br/>");
        }

        OrderProduct selectedItem = null;
        if (ingredient instanceof Choice) {
            selectedItem = ((Choice) ingredient).getSelection();
        }
        final SerializableSparseArray<Ingredient> customizeProducts =
                addAllIngredientsToSerializableSparseArray(ingredient.getProduct().getIngredients(),
                        ingredient.getProduct().getExtras(), ingredient.getProduct().getComments(), selectedItem);

        for (OrderProduct customMadeProd : ingredient.getCustomizations().values()) {
            // A customization with no matching default entry gets no quantity label, but its name
            // and price are still appended.
            Ingredient defProd = customizeProducts.get(customMadeProd.getProduct().getExternalId());
            if (defProd != null) {
                String quantityLabelText = quantityLabelText(
                        defProd, customMadeProd.getQuantity(), customMadeProd.getIsLight(), false);
                addQuantityLabelText(customization, shouldversionShow, quantityLabelText);
            }
            getIngredientPriceAppendedText(customization, product, customMadeProd, ingredient, nextLine, shouldversionShow, includePriceModifier);
        }
    }

    /**
     * Add quantity label for a product.
     *
     * @param customization         the string builder to which quantity label text need to append
     * @param shouldversionShow     if true will append the string with italic tag.
     * @param quantityLabelText     the quantity label text.
     */
    private static void addQuantityLabelText(StringBuilder customization,
                                             boolean shouldversionShow, String quantityLabelText) {
        if (!TextUtils.isEmpty(quantityLabelText)) {
            if (shouldversionShow) {
                customization.append("<i>");
                customization.append(quantityLabelText).append(" ");
                customization.append("</i>");
            } else {
                customization.append(quantityLabelText).append(" ");
            }
        }
    }

    /**
     * Appends the string for product choice.
     *
     * @param ingredient           the ingredient in question
     * @param customization        string builder to get the customization string
     * @param nextLine             to give the description in next line
     * @param includePriceModifier to show price modifier in the string
     */
    private static void getProductChoiceString(final OrderProduct ingredient,
                                               final StringBuilder customization,
                                               final boolean nextLine,
                                               final boolean includePriceModifier) {
        // getRealChoices() is assumed to be non-null here; an empty list adds nothing.
        if (!ingredient.getRealChoices().isEmpty()) {
            // Refreshes the shared list of auto-selected choice codes. checkForChoiceAndIngredient
            // reads it to skip nested sub-choices of those choices.
            if (AppCoreUtils.isAutoSelectChoice()) {
                getAutoSelectedChoiceIndex(ingredient);
            }
            // Starts at zero, so the first choice always gets a leading <br/> unless its external
            // id is zero. Consecutive choices with the same id share one break.
            int id = 0;
            for (int index = 0; index < ingredient.getRealChoices().size(); index++) {
                Choice choiceProduct = ingredient.getRealChoices().get(index);
                if (id != choiceProduct.getProduct().getExternalId()) {
                    customization.append("<br/>");
                }
                id = choiceProduct.getProduct().getExternalId();
                getAllSelectedIngredients(choiceProduct, choiceProduct, customization, nextLine, includePriceModifier, ingredient);
                // Appends the customizations of the deepest selected ingredient under this choice,
                // in the <br/>-separated format.
                customization.append(getCustomizationsString(OrderHelper.getFinalSelectedIngredient(choiceProduct), includePriceModifier));
            }
        }
    }

    /**
     * Loops recursively to append chosen ingredients for choice.
     *
     * @param parentChoiceProduct the parent choice product in question
     * @param choiceProduct       the choice product in question
     * @param customization       string builder to get the customization string
     * @param nextLine            to give the description in next line
     * @param includePriceModifier to show price modifier in the string
     * @param ingredient           the ingredient in question
     */
    private static void getAllSelectedIngredients(final Choice parentChoiceProduct, final Choice choiceProduct, final StringBuilder customization,
                                                  final boolean nextLine, final boolean includePriceModifier,
                                                  final OrderProduct ingredient) {
        if (choiceProduct != null && choiceProduct.getProduct().getProductType() == Product.ProductType.Choice
                && choiceProduct.getSelection() != null) {
            checkForChoiceAndIngredient(parentChoiceProduct, choiceProduct, customization, nextLine, includePriceModifier, ingredient);
        }
    }

    /**
     * Appends the choice string if there is further choice to choose from, otherwise appends the name, quantity and price.
     *
     * @param parentChoiceProduct the parent choice product in question
     * @param choiceProduct       the choice product in question
     * @param customization       string builder to get the customization string
     * @param nextLine             to give the description in next line
     * @param includePriceModifier to show price modifier in the string
     * @param ingredient           the ingredient in question
     */
    private static void checkForChoiceAndIngredient(final Choice parentChoiceProduct, final Choice choiceProduct, final StringBuilder customization,
                                                    final boolean nextLine, final boolean includePriceModifier,
                                                    final OrderProduct ingredient) {
        final OrderProduct selectedItem = choiceProduct.getSelection();
        // While the selection is itself a choice, descends without output. Only the first
        // non-choice selection is printed, priced against the top-level parent choice.
        if (selectedItem.getProduct().getProductType() == Product.ProductType.Choice) {
            if (selectedItem instanceof Choice) {
                getAllSelectedIngredients(parentChoiceProduct, (Choice) selectedItem, customization, nextLine, includePriceModifier, ingredient);
            }
        } else {
            // A quantity of one is implied; only larger quantities are written before the name.
            if (choiceProduct.getQuantity() > 1) {
                customization.append(choiceProduct.getQuantity()).append(" ");
            }
            getPriceAppendedText(customization, selectedItem, OrderHelper.getChoicePrice(parentChoiceProduct), nextLine, false,
                    includePriceModifier, ingredient);
            // Nested choices of auto-selected parents are not listed, because they need no user
            // decision.
            if (!mAutoSelectedProductCode.contains(parentChoiceProduct.getProductCode())) {
                if (!ListUtils.isEmpty(selectedItem.getRealChoices())) {
                    for (Choice choice : selectedItem.getRealChoices()) {
                        if (choice.getSelection() != null) {
                            getAllSelectedIngredients(parentChoiceProduct, choice, customization, nextLine, includePriceModifier, ingredient);
                        }
                    }
                }
            }
        }
    }

    /**
     * Gets the ingredient price appended text.
     *
     * @param customization         the string builder customized ingredient and price
     * @param orderProduct          order product.
     * @param ingredient            the individual ingredient
     * @param offerProduct          the offer product.
     * @param nextLine              to give the description in next line.
     * @param shouldversionShow     if versions should be shown.
     * @param includePriceModifier  to show price modifier in the string.
     */
    private static void getIngredientPriceAppendedText(final StringBuilder customization,
                                                       final OrderProduct orderProduct,
                                                       final OrderProduct ingredient,
                                                       final OrderProduct offerProduct,
                                                       final boolean nextLine,
                                                       final boolean shouldversionShow,
                                                       final boolean includePriceModifier) {
        final double ingredientCost = OrderingManager.getInstance().getPriceUtil().getIngredientCost(ingredient, offerProduct);
        getPriceAppendedText(customization, ingredient.getProduct().getLongName(),
                ingredientCost, orderProduct, nextLine, shouldversionShow, includePriceModifier);
    }

    /**
     * Gets the price appended text.
     *
     * @param customization        customization the string.
     * @param orderProduct         order product
     * @param basePrice            the base price
     * @param nextLine             to give the description in next line.
     * @param shouldversionShow    if versions should be shown.
     * @param includePriceModifier to show price modifier in the string.
     * @param parentProduct        parent product
     */
    private static void getPriceAppendedText(StringBuilder customization, OrderProduct orderProduct,
                                             double basePrice, boolean nextLine,
                                             boolean shouldversionShow,
                                             boolean includePriceModifier,
                                             OrderProduct parentProduct) {
        // Worked example: a total of 3.50 against a base of 2.00 gives 1.50. Clamping at zero
        // stops a cheaper selection from showing a negative amount.
        double productTotalPrice = OrderingManager.getInstance().getPriceUtil().getOrderProductTotalPrice(orderProduct);
        double extraPrice = productTotalPrice - basePrice;
        extraPrice = Math.max(0, extraPrice);
        Map<Integer, OrderProduct> customizations = orderProduct.getCustomizations();
        final Order.PriceType priceType = OrderHelper.getOrderPriceType();
        if (customizations != null) {
            // Customization prices are subtracted so that they are not counted twice, since they
            // are listed on their own lines. The result can drop below zero again, in which case
            // the price is not shown because of the check for values above zero.
            for (OrderProduct customizedProduct : customizations.values()) {
                extraPrice -= customizedProduct.getTotalPrice(priceType);
            }
        }
        getPriceAppendedText(customization, orderProduct.getProduct().getLongName(), extraPrice, parentProduct, nextLine, shouldversionShow, includePriceModifier);
    }

    /**
     * Gets the price appended text.
     *
     * @param customization        customization the string.
     * @param orderName            order product pre-populated name.
     * @param basePrice            the base price.
     * @param orderProduct         order product
     * @param nextLine             to give the description in next line.
     * @param shouldversionShow    if versions should be shown.
     * @param includePriceModifier to show price modifier in the string
     */
    private static void getPriceAppendedText(StringBuilder customization, String orderName,
                                             double basePrice, OrderProduct orderProduct,
                                             boolean nextLine, boolean shouldversionShow,
                                             boolean includePriceModifier) {
        Context context = McDonalds.getContext();
        if (shouldversionShow) {
            customization.append("<i>");
            customization.append(orderName);
            customization.append("</i>");
        } else {
            customization.append(orderName);
        }

        // A price is shown only when it is above zero, so included or cheaper items show only
        // their name.
        if (includePriceModifier && basePrice > 0) {
            //The default price includes the quantity, so don't show that unless it's more then one quantity
            if (shouldversionShow) {
                customization.append("<i>");
            }
            customization.append(context.getString(R.string.common_blank_space).concat(context.getString(R.string.common_sign_plus)));
            customization.append(Configuration.getSharedInstance().getCurrencyFormatter().format(basePrice));
            // The price is per item, so a quantity above one gets an "each" suffix instead of a
            // multiplied amount.
            if (orderProduct.getQuantity() > 1) {
                customization.append(context.getString(R.string.energy_unit_each));
            }
            if (shouldversionShow) {
                customization.append("</i>");
            }
        }
        if (nextLine) {
            customization.append(context.getString(R.string.common_next_line));
        } else {
            customization.append("<br/>");
        }
    }

    /**
     * Gets the customize string.
     *
     * @param product             the order product
     * @param customizeProducts   the sparse array of customize product
     * @param customization       the string builder to get customization string
     * @param nextLine            to give the description in next line
     * @param shouldversionShow   if versions should be shown
     * @param includePriceModifier to show price modifier in the string
     * @return the customize string
     */
    @NonNull
    private static String getCustomizeString(final OrderProduct product,
                                             final SerializableSparseArray<Ingredient> customizeProducts,
                                             final StringBuilder customization,
                                             final boolean nextLine,
                                             final boolean shouldversionShow,
                                             final boolean includePriceModifier) {
        for (OrderProduct customMadeProd : product.getCustomizations().values()) {
            Ingredient defProd = customizeProducts.get(customMadeProd.getProduct().getExternalId());
            boolean isCustomableNonFoodOption = false;
            if (defProd != null) {
                String quantityLabelText = quantityLabelText(
                        defProd, customMadeProd.getQuantity(), customMadeProd.getIsLight(), false);
                addQuantityLabelText(customization, shouldversionShow, quantityLabelText);
                if (defProd.getProduct() != null) {
                    // A non-food option that is not cost-inclusive gets only its quantity label.
                    // Its name and price line is left out in the <br/> format.
                    isCustomableNonFoodOption = !defProd.getCostInclusive() && defProd.getProduct().getProductType() == Product.ProductType.NonFood;
                }
            }
            // The next-line format lists names separated by commas and leaves out prices.
            if (nextLine) {
                customization.append(customMadeProd.getProduct().getLongName()).append(", ");
            } else {
                if (!isCustomableNonFoodOption) {
                    getIngredientPriceAppendedText(customization, product, customMadeProd, product, nextLine, shouldversionShow, includePriceModifier);
                }
            }
        }
        getProductChoiceString(product, customization, nextLine, includePriceModifier);
        return customization.toString();
    }

    /**
     * Create {@link OrderProduct} from customer order product
     *
     * @param customerOrderProduct the customer order product
     * @param orderingModule       the ordering module
     * @param callback          callback to listen to errors during {@link OrderProduct}
     */
    public static void createOrderProduct(final CustomerOrderProduct customerOrderProduct,
                                          final OrderingModule orderingModule, final AsyncListener<OrderProduct> callback) {
        AsyncTask<Void, Void, OrderProduct> orderProductAsyncTask = new AsyncTask<Void, Void, OrderProduct>() {
            @Override
            protected OrderProduct doInBackground(final Void... voids) {
                // Runs on a background thread because it loads recipes from the repository.
                return createOrderProduct(customerOrderProduct, orderingModule);
            }

            @Override
            protected void onPostExecute(final OrderProduct orderProduct) {
                Exception error;
                // A null result is reported to the callback as an error, so callers can rely on
                // exactly one of the two being non-null.
                if (orderProduct == null) {
                    error = new Exception("Unable to construct order product");
                } else {
                    error = null;
                }
                callback.onQueryComplete(orderProduct, null, error);
            }
        };
        AsyncTaskInstrumentation.execute(orderProductAsyncTask);
    }

    /**
     * Create {@link OrderProduct} from customer order product
     *
     * @param customerOrderProduct the customer order product
     * @param module               the ordering module
     */
    public static OrderProduct createOrderProduct(final CustomerOrderProduct customerOrderProduct, final OrderingModule module) {
        Product product = RepositoryHelper.getRepositoryHelper().fetchFullRecipe(customerOrderProduct.getProductCode());

        final Integer quantity = customerOrderProduct.getQuantity();
        // A null result skips choice setup and is returned as is; the async variant turns it into
        // an error.
        OrderProduct basicOrderProduct = OrderProduct.createProduct(product, customerOrderProduct, quantity);

        if (basicOrderProduct != null) {
            basicOrderProduct = setupOrderProduct(customerOrderProduct, basicOrderProduct);
        }
        return basicOrderProduct;
    }

    /**
     * Recursively collect the product codes and its quantities.
     *
     * @param customerOrderProduct the customer order product
     */
    private static void getSelectionProductCodes(CustomerOrderProduct customerOrderProduct) {

        if (customerOrderProduct == null || customerOrderProduct.getProductCode() == null) {
            return;
        }

        // Codes of zero or below are skipped, together with their quantity and customizations, so
        // both parallel lists stay aligned.
        if (customerOrderProduct.getProductCode() > 0) {
            mProductCodes.add(customerOrderProduct.getProductCode());
            mProductQuantities.add(customerOrderProduct.getQuantity());
            getCustomizationForChoice(customerOrderProduct);
        }

        CustomerOrderProduct choiceSelection = customerOrderProduct.getChoiceSelection();
        if (choiceSelection != null && choiceSelection.getProductCode() != null) {

            if (choiceSelection.getProductCode() > 0) {
                mProductCodes.add(choiceSelection.getProductCode());
                mProductQuantities.add(choiceSelection.getQuantity());
                getCustomizationForChoice(choiceSelection);
            }

            // Follows a nested selection first. Only when there is none are the sibling choices
            // scanned, so one path through the tree is collected per call.
            if (choiceSelection.getChoiceSelection() != null
                    && choiceSelection.getChoiceSelection().getProductCode() != null
                    && choiceSelection.getChoiceSelection().getProductCode() > 0) {
                getSelectionProductCodes(choiceSelection.getChoiceSelection());
            } else if (!ListUtils.isEmpty(choiceSelection.getChoices())) {
                getSelectionProductCodesForChoice(choiceSelection);
            }
        } else if (choiceSelection == null && !ListUtils.isEmpty(customerOrderProduct.getChoices())) {
            getSelectionProductCodesForChoice(customerOrderProduct);
        }
    }

    /**
     * Recursively collect product codes and its quantities for product choices.
     *
     * @param customerOrderProduct the customer order product
     */
    private static void getSelectionProductCodesForChoice(CustomerOrderProduct customerOrderProduct) {
        int length = customerOrderProduct.getChoices().size();
        for (int index = 0; index < length; index++) {
            // Only the first choice that has a selection is followed, because of the break. Later
            // selected siblings are not collected.
            if (customerOrderProduct.getChoices().get(index).getChoiceSelection() != null) {
                getSelectionProductCodes(customerOrderProduct.getChoices().get(index));
                break;
            }
        }
    }

    /**
     * Collects product codes and quantities of the customizations.
     *
     * @param customerOrderProduct the customer order product in question
     */
    private static void getCustomizationForChoice(CustomerOrderProduct customerOrderProduct) {
        if (!ListUtils.isEmpty(customerOrderProduct.getCustomizations())) {
            for (CustomerOrderProduct customProduct : customerOrderProduct.getCustomizations()) {
                // Unboxes the product code here, so a customization with a null code would fail at
                // this point, unlike the null-checked outer codes.
                if (customProduct.getProductCode() > 0) {
                    mCustomizationCodes.add(customProduct.getProductCode());
                    mCustomizationQuantities.add(customProduct.getQuantity());
                }
            }
        }
    }

    /**
     * Reform {@link OrderProduct} from customer order product by fetching full choices.
     *
     * @param orderProduct         the order product
     * @param customerOrderProduct the customer order product
     * @param orderingModule       the ordering module
     */
    private static OrderProduct fetchProductChoices(final CustomerOrderProduct customerOrderProduct, final OrderProduct orderProduct,
                                                    final OrderingModule orderingModule) {
        List<CustomerOrderProduct> customerOrderProductChoices = customerOrderProduct.getChoices();
        List<Choice> orderProductChoices = orderProduct.getRealChoices();
        OrderProduct reformedOrderProduct;
        // Full choice products are fetched only when the saved choices line up one to one with the
        // recipe's choices. Otherwise the product is rebuilt from what it already holds.
        if (!ListUtils.isEmpty(customerOrderProductChoices) && customerOrderProductChoices.size() == orderProductChoices.size()) {
            reformedOrderProduct = fetchFullChoiceProductsAndReformProduct(orderProduct, orderProductChoices, customerOrderProduct, orderingModule);
        } else {
            reformedOrderProduct = reformProduct(orderProduct, customerOrderProduct, orderingModule);
        }
        return reformedOrderProduct;
    }

    /**
     * Populate the choices
     *
     * @param customerOrderProduct the customer order product in question
     * @param orderProduct         the order product
     * @return order product
     */
    private static OrderProduct setupOrderProduct(final CustomerOrderProduct customerOrderProduct, final OrderProduct orderProduct) {
        if (customerOrderProduct.getChoices() != null) {
            final int choiceLength = customerOrderProduct.getChoices().size();
            for (int choiceIndex = 0; choiceIndex < choiceLength; choiceIndex++) {
                //clear the array list
                mProductCodes.clear();
                mCustomizationCodes.clear();
                mProductQuantities.clear();
                mCustomizationQuantities.clear();
                getSelectionProductCodes(customerOrderProduct.getChoices().get(choiceIndex));
                // Expects the repository to return full recipes in the same order as
                // mProductCodes, because the next call pairs each product with mProductQuantities
                // by index.
                final List<OrderProduct> customerProductList = RepositoryHelper.getRepositoryHelper().fetchFullRecipeList(mProductCodes);
                setSelectedOrderProductQuantity(customerProductList);
                // The codes were collected from the outer choice inwards, so after reversing, the
                // innermost selection comes first and the choice's own product comes last. For
                // example, codes [A, B, C] become [C, B, A].
                Collections.reverse(customerProductList);
                final ArrayList<OrderProduct> cloneCustomerOrderProductList = new ArrayList<>();
                final ArrayList<OrderProduct> orderProductList = new ArrayList<>();
                convertOrderProductToChoice(customerProductList, cloneCustomerOrderProductList);
                setCustomizationForSelectedChoice(cloneCustomerOrderProductList);
                if (!ListUtils.isEmpty(cloneCustomerOrderProductList)) {
                    // Drops the last entry, which after the reverse is the outer choice product
                    // itself. Only the nested selections are left to link below.
                    cloneCustomerOrderProductList.remove(cloneCustomerOrderProductList.size() - 1);
                }
                reformProductWithChoices(orderProduct, choiceIndex, cloneCustomerOrderProductList, orderProductList);
            }
        }
        return orderProduct;
    }

    /**
     * Reform the product choices and its selection.
     *
     * @param orderProduct                 the order product
     * @param choiceIndex                  the choice index
     * @param cloneCustomerOrderProductList clone of cloned order product
     * @param orderProductList             the order product list
     */
    private static void reformProductWithChoices(final OrderProduct orderProduct, final int choiceIndex,
                                                 final ArrayList<OrderProduct> cloneCustomerOrderProductList,
                                                 final ArrayList<OrderProduct> orderProductList) {
        // Links the chain pairwise. Each following Choice takes the previous item, or the last
        // linked Choice, as its selection, so the outermost link ends up at the tail of
        // orderProductList.
        for (int index = 0; index < cloneCustomerOrderProductList.size(); index++) {
            if (index < cloneCustomerOrderProductList.size() - 1) {
                OrderProduct orderProduct1 = cloneCustomerOrderProductList.get(index + 1);
                if (orderProduct1 instanceof Choice) {
                    setChoiceSelection(cloneCustomerOrderProductList, orderProductList, index, orderProduct1);
                } else if (!ListUtils.isEmpty(orderProductList)) {
                    setIngredientSelection(orderProductList, orderProduct1);
                }
            } else if (cloneCustomerOrderProductList.size() == 1) {
                orderProduct.getRealChoices().get(choiceIndex).setSelection(cloneCustomerOrderProductList.get(0));
            }
        }
        // The tail of orderProductList is the fully linked chain. It becomes the selection of the
        // choice at choiceIndex and replaces any single-item selection set inside the loop.
        if (!ListUtils.isEmpty(orderProductList)) {
            orderProduct.getRealChoices().get(choiceIndex).setSelection(orderProductList.get(orderProductList.size() - 1));
        }
    }

    /**
     * This method is used to set ingredient selection to product.
     * --Ingredient have to be added to its own choice--
     */
    private static void setIngredientSelection(ArrayList<OrderProduct> orderProductList, OrderProduct orderProduct) {
        // Only the last linked entry is checked. A non-Choice tail leaves orderProductList
        // unchanged and the ingredient is not attached.
        int index = orderProductList.size() - 1;
        if (orderProductList.get(index) instanceof Choice) {
            OrderProduct orderProduct2 = orderProductList.get(index);
            final OrderProduct selection = ((Choice) orderProductList.get(index)).getSelection();
            if (!ListUtils.isEmpty(orderProduct.getRealChoices())) {
                matchChoiceAndSetSelection(orderProduct, orderProduct2, selection);
            }
            orderProductList.add(orderProduct);
        }
    }

    /**
     * Matches the choice with selected order product and set the selection.
     *
     * @param orderProduct  the order product
     * @param orderProduct2 the order product 2
     * @param selection     the selection
     */
    private static void matchChoiceAndSetSelection(final OrderProduct orderProduct,
                                                   final OrderProduct orderProduct2, final OrderProduct selection) {
        for (final Choice choice : orderProduct.getRealChoices()) {
            if (choice.getProduct().getExternalId().equals(orderProduct2.getProduct().getExternalId())) {
                choice.setSelection(selection);
            }
        }
    }

    /**
     * Set the customer selection to the choices product.
     *
     * @param cloneCustomerOrderProductList clone of cloned order product
     * @param orderProductList      the order product list
     * @param currentIndex          the index
     * @param orderProduct1         the order product 1
     */
    private static void setChoiceSelection(ArrayList<OrderProduct> cloneCustomerOrderProductList,
                                           ArrayList<OrderProduct> orderProductList, int currentIndex, OrderProduct orderProduct1) {
        // The first link uses the raw item at currentIndex. Every later link wraps the most
        // recently added Choice, so nesting grows by one level per step.
        if (orderProductList != null && orderProductList.size() == 0) {
            ((Choice) orderProduct1).setSelection(cloneCustomerOrderProductList.get(currentIndex));
            orderProductList.add(orderProduct1);
        } else if (!ListUtils.isEmpty(orderProductList)) {
            ((Choice) orderProduct1).setSelection(orderProductList.get(orderProductList.size() - 1));
            orderProductList.add(orderProduct1);
        }
    }

    /**
     * Set the customization to the selected choice product.
     *
     * @param cloneCustomerOrderProductList clone of cloned order product
     */
    private static void setCustomizationForSelectedChoice(ArrayList<OrderProduct> cloneCustomerOrderProductList) {
        if (!ListUtils.isEmpty(mCustomizationCodes)) {
            final List<OrderProduct> customizedProducts = RepositoryHelper.getRepositoryHelper().fetchFullRecipeList(mCustomizationCodes);
            final HashMap<Integer, OrderProduct> customizations = new HashMap<>();
            // Pairs quantities with fetched products by index, the same positional assumption as
            // for product codes. The customizations are attached only to the first, innermost,
            // item of the cloned list.
            for (int count = 0; count < customizedProducts.size(); count++) {
                customizedProducts.get(count).setQuantity(mCustomizationQuantities.get(count));
                customizations.put(customizedProducts.get(count).getProduct().getExternalId(), customizedProducts.get(count));
            }
            if (cloneCustomerOrderProductList != null && cloneCustomerOrderProductList.size() > 0) {
                cloneCustomerOrderProductList.get(0).setCustomizations(customizations);
            }
        }
    }

    /**
     * Converts orderProduct list to choice product in the clone orderProduct list.
     *
     * @param customerProductList           the customer product list
     * @param cloneCustomerOrderProductList the clone customer order product list.
     */
    private static void convertOrderProductToChoice(List<OrderProduct> customerProductList, ArrayList<OrderProduct> cloneCustomerOrderProductList) {
        for (OrderProduct product : customerProductList) {
            Choice choice = Choice.createChoice(product);
            if (choice != null) {
                cloneCustomerOrderProductList.add(choice);
            } else {
                cloneCustomerOrderProductList.add(product);
            }
        }
    }

    /**
     * Set the quantity to the order product.
     *
     * @param customerProductList the customer product list
     */
    private static void setSelectedOrderProductQuantity(List<OrderProduct> customerProductList) {
        if (customerProductList != null) {
            for (int index = 0; index < customerProductList.size(); index++) {
                // mProductQuantities is filled in step with mProductCodes in
                // getSelectionProductCodes, so index i of both lists refers to the same product.
                customerProductList.get(index).setQuantity(mProductQuantities.get(index));
            }
        }
    }

    /**
     * Load all the products by product code.
     *
     * @param orderProduct         the order product
     * @param orderProductChoices  the choice from order product
     * @param customerOrderProduct the customer order product
     * @param orderingModule       the ordering module
     */
    private static OrderProduct fetchFullChoiceProductsAndReformProduct(final OrderProduct orderProduct,
                                                                        final List<Choice> orderProductChoices,
                                                                        final CustomerOrderProduct customerOrderProduct,
                                                                        final OrderingModule orderingModule) {
        List<Integer> choiceCodes = getRecipeIDsForChoiceIngredients(orderProductChoices, customerOrderProduct);
        List<OrderProduct> fullChoiceProducts = RepositoryHelper.getRepositoryHelper().fetchFullRecipeList(choiceCodes);
        //update each choice product option with full product to get all the information we need to display
        for (final Choice choice : orderProduct.getRealChoices()) {
            final List<OrderProduct> choiceOptions = new ArrayList<>();
            for (final OrderProduct productOption : choice.getOptions()) {
                for (final OrderProduct updatedProductOption : fullChoiceProducts) {
                    // Options with no full recipe in the fetched list are dropped from the choice.
                    // An option matching several fetched entries is added once per match.
                    if (productOption != null && updatedProductOption != null && productOption.getProduct().getExternalId()
                            .intValue() == updatedProductOption.getProduct().getExternalId().intValue()) {
                        choiceOptions.add(updatedProductOption);
                    }
                }
            }
            choice.setOptions(choiceOptions);
        }
        return reformProduct(orderProduct, customerOrderProduct, orderingModule);
    }

    /**
     * Retrieve all required recipe IDs for all ingredients in a choice.
     *
     * @param orderProductChoices  list of choices we will search
     * @param customerOrderProduct list of product codes from the customer's order
     * @return the list of order products to fetch
     */
    @NonNull
    private static List<Integer> getRecipeIDsForChoiceIngredients(final List<Choice> orderProductChoices, final CustomerOrderProduct customerOrderProduct) {
        final List<CustomerOrderProduct> customerOrderProductChoices = customerOrderProduct.getChoices();
        final List<Integer> existingProductCodes = new ArrayList<>();
        final List<Integer> backEndRequiredIDs = new ArrayList<>();
        for (final Choice choiceProduct : orderProductChoices) {
            if (choiceProduct != null) {
                for (final OrderProduct ingredient : choiceProduct.getOptions()) {
                    existingProductCodes.add(ingredient.getProduct().getExternalId());
                }
            }
        }

        // Only choices with a selection contribute an id. getProductCode() may be null here.
        for (final CustomerOrderProduct customerProduct : customerOrderProductChoices) {
            if (customerProduct.getChoiceSelection() != null) {
                backEndRequiredIDs.add(customerProduct.getChoiceSelection().getProductCode());
            }
        }
        // Keeps only selected codes that are real options of some choice, preserving the order and
        // any duplicates of the customer's selections.
        backEndRequiredIDs.retainAll(existingProductCodes);
        return backEndRequiredIDs;
    }

    /**
     * Populate the order product with customizations and choices selected by the user.
     *
     * @param orderProduct         the order product
     * @param customerOrderProduct the customer order product
     * @param orderingModule       the ordering module
     * @return the updated order product
     */
    private static OrderProduct reformProduct(final OrderProduct orderProduct,
                                              final CustomerOrderProduct customerOrderProduct,
                                              final OrderingModule orderingModule) {
        applyCustomizationsAndChoicesToProduct(orderProduct, customerOrderProduct, orderingModule);

        // We have to apply customizations and choices against the components products
        if (orderProduct.getProduct().getProductType().equals(Product.ProductType.Meal)) {
            handleComponents(customerOrderProduct, orderingModule, orderProduct);
        }
        return orderProduct;
    }

    /**
     * Matches the components of the customerOrderProduct against the orderProduct's ingredients and applies
     * their customizations and choices to the matching ingredients.
     *
     * @param customerOrderProduct : the customer order product holding the components
     * @param orderingModule       : orderingModule singleton
     * @param orderProduct         : the order product whose ingredients are updated
     */
    private static void handleComponents(CustomerOrderProduct customerOrderProduct, OrderingModule orderingModule, OrderProduct orderProduct) {
        for (final CustomerOrderProduct customerOrderProductComponent : customerOrderProduct.getComponents()) {
            for (OrderProduct component : orderProduct.getIngredients()) {
                // Matches by product code. If a meal holds the same component twice, both copies
                // receive the same customizations.
                if (component != null && customerOrderProductComponent.getProductCode().equals(component.getProduct().getExternalId())) {
                    applyCustomizationsAndChoicesToProduct(component, customerOrderProductComponent, orderingModule);
                }
            }
        }
    }

    /**
     * Add all ingredients, extras and comments to a sparse array for easy lookup
     *
     * @param sparseArray  the sparse array to populate
     * @param parentProduct the parent order product
     */
    private static void addAllCustomizableProductsToSparseArray(final SparseArray<OrderProduct> sparseArray,
                                                                final OrderProduct parentProduct) {
        List<OrderProduct> options = new ArrayList<>();
        // Assumes the three lists are non-null. On a duplicate external id, the later list wins:
        // comments override ingredients, and extras override both.
        options.addAll(parentProduct.getIngredients());
        options.addAll(parentProduct.getComments());
        options.addAll(parentProduct.getExtras());
        if (!options.isEmpty()) {
            for (final OrderProduct option : options) {
                if (option != null) {
                    sparseArray.put(option.getProduct().getExternalId(), option);
                }
            }
        }
    }

    /**
     * Method populates the customizations and choices for order product.
     *
     * @param orderProduct         the order product
     * @param customerOrderProduct the customer order product
     * @param orderingModule       the ordering module
     */
    private static void applyCustomizationsAndChoicesToProduct(final OrderProduct orderProduct,
                                                               final CustomerOrderProduct customerOrderProduct, final OrderingModule orderingModule) {
        if (orderProduct != null) {
            //collect all the customizable ingredients for easy lookup (i.e. ingredients, extras, and comments)
            final SparseArray<OrderProduct> allCustomizableProducts = new SparseArray<>();
            addAllCustomizableProductsToSparseArray(allCustomizableProducts, orderProduct);

            //customizations
            if (!ListUtils.isEmpty(customerOrderProduct.getCustomizations())) {
                for (final CustomerOrderProduct customization : customerOrderProduct.getCustomizations()) {
                    OrderProduct fullCustomizationProduct = allCustomizableProducts.get(customization.getProductCode());
                    if (fullCustomizationProduct != null) {
                        // A clone is stored so that changing the quantity does not alter the
                        // shared recipe option.
                        OrderProduct clone = OrderingManager.getInstance().cloneOrderProduct(fullCustomizationProduct);
                        clone.setQuantity(customization.getQuantity());
                        // The map is keyed by external id, so a repeated customization code
                        // replaces the earlier entry, and the last quantity wins.
                        orderProduct.getCustomizations().put(clone.getProduct().getExternalId(), clone);
                    }
                }
            }

            //choices
            if (!ListUtils.isEmpty(customerOrderProduct.getChoices())) {
                addChoicesToOrderProduct(orderProduct, customerOrderProduct.getChoices(), orderingModule);
            }

            //Other values such as quantity
            if (customerOrderProduct.getQuantity() != null) {
                orderProduct.setQuantity(customerOrderProduct.getQuantity());
            }

            if (customerOrderProduct.getIsLight() != null) {
                orderProduct.setIsLight(customerOrderProduct.getIsLight());
            }

            if (customerOrderProduct.getPromoQuantity() != null) {
                orderProduct.setPromoQuantity(customerOrderProduct.getPromoQuantity());
            }
        }
    }

    /**
     * This method populates all of the choices into the given order product based on the provided list of customer order product choices.
     * Each choice we find a match for gets added into the provided order product.
     *
     * @param orderProduct   the order product to populate with choices
     * @param customerOrderProductChoices the customer product choices used to populate the order product
     * @param orderingModule the ordering module
     */
    @VisibleForTesting
    protected static void addChoicesToOrderProduct(final OrderProduct orderProduct,
                                                   final List<CustomerOrderProduct> customerOrderProductChoices,
                                                   final OrderingModule orderingModule) {

        if (orderProduct != null && customerOrderProductChoices != null && !customerOrderProductChoices.isEmpty()) {
            List<Choice> orderProductChoices = orderProduct.getRealChoices();

            // Choices are matched by position, so the lists must be the same size. Otherwise no
            // choices are applied at all.
            if ( !ListUtils.isEmpty(orderProductChoices)
                    && !ListUtils.isEmpty(customerOrderProductChoices)
                    && orderProductChoices.size() == customerOrderProductChoices.size()) {

                int lengthCustomerChoices = customerOrderProductChoices.size();
                for (int choiceIndex = 0; choiceIndex < lengthCustomerChoices; ++choiceIndex) {

                    OrderProduct orderChoice = orderProductChoices.get(choiceIndex);
                    CustomerOrderProduct customerOrderChoice = customerOrderProductChoices.get(choiceIndex);

                    addChoiceToOrderProduct(orderProduct, orderChoice, customerOrderChoice, choiceIndex, orderingModule);
                }
            }
        }
    }

    /**
     * This method populates the given order product with the information for the given orderChoice.
     *
     * @param orderProduct         the orderProduct to use populated with choice information
     * @param orderChoice          the orderChoice to fill out with information
     * @param customerOrderChoice  the customerChoice containing the information to use
     * @param choiceIndex          the index for this choice to know where we are in the loop
     * @param orderingModule       the orderingModule to use when necessary
     */
    @VisibleForTesting
    protected static void addChoiceToOrderProduct(final OrderProduct orderProduct,
                                                  final OrderProduct orderChoice,
                                                  final CustomerOrderProduct customerOrderChoice,
                                                  final int choiceIndex,
                                                  final OrderingModule orderingModule) {
        if (orderChoice instanceof Choice) {
            Choice realChoice = (Choice) orderChoice;
            if (customerOrderChoice.getChoiceSelection() != null) {
                OrderProduct selection = null;
                OrderProduct choiceSelectionProduct = null;
                CustomerOrderProduct choiceSelection = null;
                // This branch covers a two-level choice: either a placeholder selection with code
                // 0 and its own choices, or a selection that itself has a selection. Only the
                // first sub-choice is used.
                if ((customerOrderChoice.getChoiceSelection().getProductCode() != null
                        && customerOrderChoice.getChoiceSelection().getProductCode() == 0
                        && !ListUtils.isEmpty(customerOrderChoice.getChoiceSelection().getChoices()))
                        || customerOrderChoice.getChoiceSelection().getChoiceSelection() != null) {

                    CustomerOrderProduct choice = null;
                    if (!ListUtils.isEmpty(customerOrderChoice.getChoiceSelection().getChoices())) {
                        choice = customerOrderChoice.getChoiceSelection().getChoices().get(0);
                    } else {
                        choice = customerOrderChoice.getChoiceSelection();
                    }
                    realChoice.setQuantity(customerOrderChoice.getQuantity());
                    Choice selectionChoice = getChoiceWithinChoice(orderProduct, choiceIndex, choice);
                    // An inner option with no match stops processing of this choice and leaves its
                    // selection unset.
                    if (selectionChoice == null) {
                        return;
                    }
                    selection = createOrderProduct(choice.getChoiceSelection(), orderingModule);

                    //need to add our new orderProduct into the choice
                    selectionChoice.setSelection(selection);
                    choiceSelection = choice.getChoiceSelection();
                    choiceSelectionProduct = selectionChoice;
                } else {
                    // In the single-level case, the selection is an existing option of the choice,
                    // found by product code; the result may be null.
                    selection =
                            getIngredientOrderProductForProductId(orderProduct, choiceIndex,
                                    customerOrderChoice.getChoiceSelection().getProductCode());
                    choiceSelection = customerOrderChoice.getChoiceSelection();
                    choiceSelectionProduct = selection;
                }

                // This call does nothing when selection is null.
                applyCustomizationsAndChoicesToProduct(selection, choiceSelection, orderingModule);

                realChoice.setSelection(choiceSelectionProduct);
            }
        }
    }

    /**
     * Used if you have two layers of choices, i.e. Frappé flavors, then dimensions.
     *
     * @param orderProduct   the product we use to find the choice
     * @param choiceIndex    the choice to drill into
     * @param customerChoice the customer order product for this information
     */
    private static Choice getChoiceWithinChoice(final OrderProduct orderProduct,
                                                final int choiceIndex,
                                                final CustomerOrderProduct customerChoice) {
        Choice selectionChoice = null;
        // Reads the recipe's choice list by the same index as the order product's real choices, so
        // both must be in the same order.
        Product product = orderProduct.getProduct().getChoices().get(choiceIndex).getProduct();
        if (product != null && !ListUtils.isEmpty(product.getChoices())) {
            for (Ingredient choice : product.getChoices()) {
                // No break, so when several options share a code, the last one wins.
                if (choice.getProduct().getExternalId().equals(customerChoice.getProductCode())) {
                    selectionChoice =
                            Choice.createChoice(choice, customerChoice.getQuantity()); //create choice
                }
            }
        }
        return selectionChoice;
    }

    /**
     * Finds an OrderProduct in a given orderProduct's choices (making the assumption that it should already exist) based on
     * the provided productId
     *
     * @param orderProduct the orderProduct in question
     * @param choiceIndex  the index of the choice in question
     * @param productId    the productCode we want to find
     * @return the matching option, or null if there is none
     */
    private static OrderProduct getIngredientOrderProductForProductId(
            final OrderProduct orderProduct, final int choiceIndex, final Integer productId) {
        OrderProduct result = null;
        // Returns the first option with the given code, or null when there is none.
        for (OrderProduct ingredient : orderProduct.getRealChoices().get(choiceIndex).getOptions()) {
            if (ingredient.getProduct().getExternalId().equals(productId)) {
                result = ingredient;
                break;
            }
        }
        return result;
    }

    /**
     * Checks if the provided product is a single choice
     *
     * @param orderProduct order Product
     * @return true if the product is a single choice
     */
    public static boolean isSingleChoice(final OrderProduct orderProduct) {
        boolean isSingleChoice = false;
        // A Choice-type product counts as single only if it also has no ingredients. Any other
        // type needs exactly one real choice.
        if (orderProduct.getProduct() != null && orderProduct.getProduct().getProductType() == Product.ProductType.Choice) {
            if (orderProduct.getRealChoices().size() == 1 && ListUtils.isEmpty(orderProduct.getIngredients())) {
                isSingleChoice = true;
            }
        } else {
            if (orderProduct.getRealChoices().size() == 1) {
                isSingleChoice = true;
            }
        }
        return isSingleChoice;
    }

    /**
     * Getting Auto Selected Index
     *
     * @param orderProduct order product
     * @return the product codes of the auto-selected choices
     */
    public static ArrayList<String> getAutoSelectedChoiceIndex(final OrderProduct orderProduct) {
        // Clears and refills a shared static list. The returned list is that same instance, so a
        // later call changes what earlier callers hold.
        mAutoSelectedProductCode.clear();
        if (orderProduct != null && !ListUtils.isEmpty(orderProduct.getRealChoices())) {
                for (Choice choice : orderProduct.getRealChoices()) {
                OrderProduct ingredientProduct = getFirstSelectedIngredient(choice);
                // The code of the outer choice is recorded, not the nested one, so a nested single
                // path marks the outer choice as auto-selected.
                mSelectedChoiceId = choice.getProductCode();
                checkAutoSelectChoice(ingredientProduct);
            }
        }
        return mAutoSelectedProductCode;
    }

    /**
     * Check auto select Choice
     *
     * @param orderProduct order product
     */
    private static void checkAutoSelectChoice(final OrderProduct orderProduct) {
        if (orderProduct != null) {
            // Follows chains of single choices down to the end. A final product with exactly one
            // ingredient and no choices leaves nothing to pick.
            if (orderProduct.getRealChoices() != null && orderProduct.getRealChoices().size() == 1) {
                checkAutoSelectChoice(orderProduct.getRealChoices().get(0));
            } else if (orderProduct.getIngredients() != null) {
                if (orderProduct.getIngredients().size() == 1 && ListUtils.isEmpty(orderProduct.getRealChoices())) {
                    mAutoSelectedProductCode.add(mSelectedChoiceId);
                }
            }
        }
    }

    /**
     * Gets the user customization string for the meal summary screen
     *
     * @param orderProduct The product
     * @return the customization string
     */
    public static String getCustomizationString(final OrderProduct orderProduct) {
        final Context context = McDonalds.getContext();
        final StringBuilder customizationString = new StringBuilder();
        if (orderProduct.getCustomizations() != null && !orderProduct.getCustomizations().isEmpty()) {
            int currentCustomizationCount = 0;
            final StringBuilder customizations = new StringBuilder();
            boolean isDimensionRequired = false;
            // A comma follows every entry except the last.
            for (final OrderProduct orderingProduct : orderProduct.getCustomizations().values()) {
                final String displayName = getDimensionString(orderingProduct.getProduct().getExternalId(),
                        orderingProduct.getQuantity(), orderingProduct.getProduct().getName());
                //If there is a display name, the product is only available in certain sizes, and we
                //want to show those. Otherwise, it's something like "extra ice", and we want to show the
                //normal name
                if (!TextUtils.isEmpty(displayName)) {
                    customizations.append(displayName);
                    // Once any entry has a dimension name, the flag stays set for the rest of the
                    // loop, and the whole text uses the other prefix.
                    isDimensionRequired = true;
                }
                final double customizationPrice = orderingProduct.getTotalPrice(OrderHelper.getOrderPriceType());
                if (customizationPrice > 0) {
                    customizations.append(" +" +
                            String.format(context.getString(R.string.meal_price_symbol), PriceUtil.numberFormat(customizationPrice)));
                }
                if (TextUtils.isEmpty(displayName)) {
                    customizations.append(orderingProduct.getDisplayName());
                }
                if (currentCustomizationCount < orderProduct.getCustomizations().size() - 1) {
                    customizations.append(",");
                }
                currentCustomizationCount++;
            }

            if (customizations.length() > 0) {
                if (isDimensionRequired) {
                    customizationString.append(
                            context.getString(R.string.shopping_cart_popup_customization_append2));
                    customizationString.append(customizations.toString());
                    customizationString.append(
                            context.getString(R.string.shopping_cart_popup_customization_append));
                } else {
                    customizationString.append(
                            context.getString(R.string.shopping_cart_popup_customization_prepend));
                    customizationString.append(customizations.toString());
                    customizationString.append(
                            context.getString(R.string.shopping_cart_popup_customization_append));
                }
            }
        }
        return customizationString.toString();
    }

    /**
     * Used to get the dimensionString for the product.
     *
     * @param productCode   the product code.
     * @param productValue  the product value
     * @param productName   the product name
     * @return the dimension string
     */
    public static String getDimensionString(final int productCode, final int productValue, final String productName) {
        Context context = McDonalds.getContext();
        final String[] iceTitleArray = context.getResources().getStringArray(R.array.ice_product_arr);
        final String[] syrupTitleArray = context.getResources().getStringArray(R.array.syrup_product_arr);
        final String[] creamTitleArray = context.getResources().getStringArray(R.array.cream_product_arr);
        final String[] sugarTitleArray = context.getResources().getStringArray(R.array.sugar_product_arr);
        final String[] milkCreamTitleArray = context.getResources().getStringArray(R.array.milk_cover_product_arr);
        final String[] concentrateTitleArray = context.getResources().getStringArray(R.array.concentrate_product_arr);
        String displayName = "";

        // The sugar entry uses index 0 for any quantity other than zero and index 1 for zero.
        if (productCode == 1891) {
            int sugarDimensionIndex = 0;
            if (productValue == 0) {
                sugarDimensionIndex = 1;
            }
            displayName = context.getString(R.string.sugar) + "-" + sugarTitleArray[sugarDimensionIndex];
        } else if (productCode == 8008) {
            // Uses the quantity as the index itself, so it must be below the array length.
            displayName = productName + "-" + concentrateTitleArray[productValue];
        } else {
            // The other dimension arrays are offset by one, so quantity 0 reads index 1 and
            // quantity 2 reads index 3. Unlisted codes return an empty string, and callers then
            // fall back to the display name.
            int dimensionIndex = productValue + 1;
            if (productCode == ICE_PRODUCT_ID) {
                displayName = iceTitleArray[dimensionIndex];
            } else if (productCode == 100072) {
                displayName = syrupTitleArray[dimensionIndex];
            } else if (productCode == 100071) {
                displayName = creamTitleArray[dimensionIndex];
            } else if (productCode == 100070) {
                displayName = milkCreamTitleArray[dimensionIndex];
            }
        }
        return displayName;
    }

    /**
     * This method is used to convert the {@link ExtendedRecentOrderProduct}
     * into {@link OrderProduct} with proper grouping to show in the recent
     * order screen.
     *
     * @param recentOrderProductList the recent order product list
     * @return the converted order product list
     */
    public static List<RecentOrderConvertWrapper> getOrderProductsFromRecentOrder(
            final List<ExtendedRecentOrderProduct> recentOrderProductList) {
        List<RecentOrderConvertWrapper> orderProductList = new ArrayList<>();
        List<RecentOrderConvertWrapper> productwithParentId = new ArrayList<>();

        for (ExtendedRecentOrderProduct recentOrderProduct : recentOrderProductList) {

            final RecentOrderConvertWrapper wrapperProduct = new RecentOrderConvertWrapper();

            Product product = RepositoryHelper.getRepositoryHelper().
                    fetchFullRecipe(recentOrderProduct.getProductCode());
            wrapperProduct.mExOP = recentOrderProduct;
            // Clears child names on the caller's object because findGrouping rebuilds them.
            // Calling this twice with the same list will not duplicate the names.
            wrapperProduct.mExOP.getChildrenNames().clear();
            if (product != null) {

                // A product without an id is given its product code as the id.
                if (product.getId() == null) {
                    product.setId(String.valueOf(recentOrderProduct.getProductCode()));
                }
                OrderProduct orderProduct = OrderProduct.createProduct(product, 1);
                if (orderProduct != null) {
                    orderProduct.setQuantity(recentOrderProduct.getQuantity());
                    wrapperProduct.mOP = orderProduct;
                }
            }
            ProductView productView = new ProductView();
            productView.setQuantity(recentOrderProduct.getQuantity());
            productView.setUnitPrice(recentOrderProduct.getUnitPrice());
            productView.setProductCode(recentOrderProduct.getProductCode());
            wrapperProduct.mPV = productView;

            CustomerOrderProduct customerOrderProduct = new CustomerOrderProduct();
            customerOrderProduct.setQuantity(recentOrderProduct.getQuantity());
            customerOrderProduct.setProductCode(recentOrderProduct.getProductCode());
            wrapperProduct.mCustomerOP = customerOrderProduct;

            // find whether the ExtendedRecentOrderProduct is a parent or child.
            // if child, then add it to temp list to further iterations
            if (recentOrderProduct.getParentId() == -1) {
                orderProductList.add(wrapperProduct);
            } else {
                productwithParentId.add(wrapperProduct);
            }
        }
        // Grouping starts at the first top-level item and works through parents added along the
        // way.
        findGrouping(0, orderProductList, productwithParentId);

        return orderProductList;
    }

    /**
     * This method is used to convert the {@link OrderProduct}
     * into {@link ProductView} with proper grouping to show in the recent
     * order screen.
     *
     * @param orderProductList the order product list
     * @return the converted order product list
     */
    public static List<RecentOrderConvertWrapper> getOrderProductsFromOrder(final List<OrderProduct> orderProductList) {
        ArrayList<RecentOrderConvertWrapper> rootProductList = new ArrayList<>();
        List<RecentOrderConvertWrapper> productwithParentId = new ArrayList<>();

        for (OrderProduct orderProduct : orderProductList) {
            final RecentOrderConvertWrapper wrapperProduct = new RecentOrderConvertWrapper();
            Product product = RepositoryHelper.getRepositoryHelper().
                    fetchFullRecipe(Integer.parseInt(orderProduct.getProductCode()));
            if (product != null) {
                if (product.getId() == null) {
                    product.setId(String.valueOf(orderProduct.getProductCode()));
                }
                OrderProduct recentOrderProduct = OrderProduct.createProduct(product, 1);
                if (recentOrderProduct != null) {
                    recentOrderProduct.setQuantity(orderProduct.getQuantity());
                    wrapperProduct.mOP = recentOrderProduct;
                }
            }
            ProductView productView = new ProductView();
            productView.setQuantity(orderProduct.getQuantity());
            productView.setProductCode(Integer.parseInt(orderProduct.getProductCode()));

            wrapperProduct.mPV = productView;

            CustomerOrderProduct customOrderProduct = new CustomerOrderProduct();
            customOrderProduct.setQuantity(orderProduct.getQuantity());
            customOrderProduct.setProductCode(Integer.parseInt(orderProduct.getProductCode()));
            wrapperProduct.mCustomerOP = customOrderProduct;
            // Order products carry no parent link, so every item is added as a root.
            rootProductList.add(wrapperProduct);
        }
        findGrouping(0, rootProductList, productwithParentId);
        return rootProductList;
    }

    /**
     * Walks parents in list order. Matched children are appended to the parent list, so they are
     * visited later as parents, in breadth-first order. Recursion depth grows with the number of
     * parents.
     */
    private static void findGrouping(int parentIndex, List<RecentOrderConvertWrapper> parentProductListWrapper,
                                     List<RecentOrderConvertWrapper> childrenProductListWrapper) {
        if (parentIndex < parentProductListWrapper.size() && !childrenProductListWrapper.isEmpty()) {
            RecentOrderConvertWrapper parentProductWrapper = parentProductListWrapper.get(parentIndex);
            ArrayList<RecentOrderConvertWrapper> matchedProducts = new ArrayList<>();
            for (RecentOrderConvertWrapper childWrapper : childrenProductListWrapper) {
                // Compares with ==. That compares values if getId() and getParentId() return
                // primitives, but references if they return boxed types.
                if (parentProductWrapper.mExOP.getId() == childWrapper.mExOP.getParentId()) {
                    parentProductWrapper.mExOP.getChildrenNames().add(childWrapper.mExOP.getProductName());
                    matchedProducts.add(childWrapper);
                }
            }
            matchSolutions(parentProductWrapper, matchedProducts);
            //matched children can be parents themselves and are not checked as children again
            parentProductListWrapper.addAll(matchedProducts);
            // Matched children are removed so they are never matched again. Recursion stops once
            // no children remain or all parents have been visited.
            childrenProductListWrapper.removeAll(matchedProducts);
            parentIndex += 1;
            findGrouping(parentIndex, parentProductListWrapper, childrenProductListWrapper);
        }
    }

    /**
     * This method if used to populate all the child products to respective choices of
     * parent products.
     *
     * @param parentProduct           the parent wrapper product
     * @param unmatchedChildWrappers the list of child product which
     *                                needed to found for respective parents.
     */
    private static void matchSolutions(final RecentOrderConvertWrapper parentProduct,
                                       final List<RecentOrderConvertWrapper> unmatchedChildWrappers) {
        // A parent without an OrderProduct gets no choices, although its children are still
        // grouped under it.
        if (!unmatchedChildWrappers.isEmpty() && parentProduct.mOP != null) {
            final List<Choice> orderProductChoices = parentProduct.mOP.getRealChoices();
            ArrayList<ProductView> productViewChoices = new ArrayList<>();
            // Replaces any existing choice lists on the parent's view and customer product.
            parentProduct.mPV.setChoices(productViewChoices);
            ArrayList<CustomerOrderProduct> choices = new ArrayList<>();
            parentProduct.mCustomerOP.setChoices(choices);
            //work on a copy so matched children can be dropped without touching the caller's list
            List<RecentOrderConvertWrapper> copyOfUnmatchedChildWrappers = new ArrayList<>(unmatchedChildWrappers);

            if (!ListUtils.isEmpty(orderProductChoices)) {
                for (final Choice choice : orderProductChoices) {
                    if (choice != null) {
                        ProductView customeProduct = new ProductView();
                        customeProduct.setProductCode(Integer.parseInt(choice.getProductCode()));
                        productViewChoices.add(customeProduct);
                        CustomerOrderProduct customerOrderProduct = new CustomerOrderProduct();
                        customerOrderProduct.setProductCode(Integer.parseInt(choice.getProductCode()));
                        choices.add(customerOrderProduct);
                        RecentOrderConvertWrapper childWrapper = null;

                        //find the child that matches this choice
                        for (final RecentOrderConvertWrapper candidateMatch : copyOfUnmatchedChildWrappers) {
                            //what option of the choice does our candidate match with?
                            if (choice.getOptions().contains(candidateMatch.mOP)) {
                                //create the match
                                int indexOf = choice.getOptions().lastIndexOf(candidateMatch.mOP);
                                choice.setSelection(candidateMatch.mOP, choice.getOptions().get(indexOf).isCostInclusive());

                                ProductView childProduct = new ProductView();
                                childProduct.setQuantity(candidateMatch.mExOP.getQuantity());
                                childProduct.setUnitPrice(candidateMatch.mExOP.getUnitPrice());
                                childProduct.setProductCode(candidateMatch.mExOP.getProductCode());
                                customeProduct.setChoiceSelection(childProduct);

                                CustomerOrderProduct childCOP = new CustomerOrderProduct();
                                childCOP.setQuantity(candidateMatch.mExOP.getQuantity());
                                childCOP.setProductCode(candidateMatch.mExOP.getProductCode());
                                customerOrderProduct.setChoiceSelection(childCOP);

                                childWrapper = candidateMatch;
                                break;
                            }
                        }
                        //no need to check again, so remove this child
                        if (childWrapper != null) {
                            // Each child fills at most one choice. Children left over are not
                            // attached to any choice.
                            copyOfUnmatchedChildWrappers.remove(childWrapper);
                        }
                    }
                }
            }
        }
    }

    /**
     * Check it product contains customisation.
     * customisation means-it is neither a MEAL nor a list of empty Ingredients ( = no customisation available)
     *
     * @param product product
     * @return true or false
     */
    public static boolean isNotMealAndCustomizable(Product product) {
        boolean isNotMealAndCustomizable = false;
        if (product != null) {
            List<Ingredient> ingredients = product.getIngredients();
            List<Ingredient> extras = product.getExtras();
            // Meals never count as customizable. Other products need at least one ingredient or
            // extra.
            if (product.getProductType() != Product.ProductType.Meal &&
                    ((ingredients != null && !ingredients.isEmpty()) ||
                            extras != null && !extras.isEmpty())) {
                isNotMealAndCustomizable = true;
            }
        }
        return isNotMealAndCustomizable;
    }

    public static boolean isIngredientInList(Product product, List<Integer> excludedIngredientIds) {
        if (product != null && excludedIngredientIds != null && product.getIngredients() != null) {
            for (Ingredient ingredient : product.getIngredients()) {
                if (ingredient != null && ingredient.getProduct() != null) {
                    if (excludedIngredientIds.contains(ingredient.getProduct().getExternalId())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * This Method will iterate all the selection choice products and its quantity
     *
     * @param orderProduct :orderProduct
     * @return List of the ingredient
     */
    public static List<OrderProduct> getAllChoices(OrderProduct orderProduct) {
        ArrayList<OrderProduct> selectedProducts = new ArrayList<>();
        getAllChoices(orderProduct, selectedProducts);
        return selectedProducts;
    }

    /**
     * Depth-first, pre-order: each selection is listed before its own nested selections.
     */
    private static void getAllChoices(OrderProduct orderProduct, List<OrderProduct> selectedProducts) {
        if (orderProduct != null && orderProduct.getRealChoices() != null) {
            for (OrderProduct op : orderProduct.getRealChoices()) {
                if (op != null && op instanceof Choice) {
                    OrderProduct choiceSelection = ((Choice) op).getSelection();
                    if (choiceSelection != null) {
                        selectedProducts.add(choiceSelection);
                        getAllChoices(choiceSelection, selectedProducts);
                    }
                }
            }
        }
    }

    /**
     * Filters out items that are listed as outage products of the given store
     *
     * @param input   all of the ingredients we need to filter
     * @param reStore the store we get the outage products from
     * @return the filtered list of ingredients
     */
    public static ArrayList<Ingredient> filterOutageProducts(final List<Ingredient> input,
                                                             final Store reStore) {
        final ArrayList<String> outageIDs = new ArrayList<>();
        if (reStore != null && reStore.getOutageProducts() != null) {
            // A null store or outage list filters out nothing.
            outageIDs.addAll(reStore.getOutageProducts());
        }
        final List<Integer> intOutageIDs = new ArrayList<>();
        for (final String id : outageIDs) {
            // Outage ids are stored as strings and parsed to match integer external ids; a
            // non-numeric id throws NumberFormatException.
            intOutageIDs.add(Integer.parseInt(id));
        }

        final ArrayList<Ingredient> results = new ArrayList<>();
        for (final Ingredient ingredient : input) {
            if (!intOutageIDs.contains(ingredient.getProduct().getExternalId())) {
                results.add(ingredient);
            }
        }
        return results;
    }

    /**
     * This function filters items with a specific POD
     *
     * @param input the items to filter
     * @param pod   the pod to filter
     * @return the filtered list
     */
    public static ArrayList<Ingredient> filterPod(final List<Ingredient> input, final String pod) {
        final OrderingModule om = (OrderingModule) ModuleManager.getModule("Ordering");

        final ArrayList<Ingredient> results = new ArrayList<>();
        for (final Ingredient ing : input) {
            final Product temp = ing.getProduct();
            // Fills store-specific data into the shared product object itself, so the result can
            // change other holders of that product.
            om.populateProductWithStoreSpecificData(temp);
            if (temp.getPODs().contains(pod)) {
                results.add(ing);
            }
        }
        return results;
    }

    /**
     * This function filters out ingredients to return only those in the specified daypart
     *
     * @param input the ingredients to filter
     * @param daypartId the id of the daypart we're filtering by
     * @return the filtered ingredients
     */
    public static List<Ingredient> filterDaypart(final List<Ingredient> input, final int daypartId) {
        // The parameter chooses between extended menu type ids and MenuType objects as the source
        // of dayparts.
        final boolean multipleEnabled = AppParameters.getBooleanForParameter("enableMultipleMenuTypes");
        final ArrayList<Ingredient> results = new ArrayList<>();
        for (final Ingredient ingredient : input) {
            final Product ingredientProduct = ingredient.getProduct();
            if (ingredientProduct != null) {
                // With multiple menu types enabled, an ingredient with a null id list is excluded.
                if (multipleEnabled) {
                    final List<Integer> extenedMenuTypeIDs = ingredientProduct.getExtendedMenuTypeIDs();
                    if (extenedMenuTypeIDs != null) {
                        if (extenedMenuTypeIDs.contains(daypartId)) {
                            results.add(ingredient);
                        }
                    }
                } else {
                    final List<MenuType> menuTypes = ingredientProduct.getMenuTypes();
                    if (menuTypes != null) {
                        for (final MenuType type : menuTypes) {
                            // The break prevents an ingredient from being added twice when it has
                            // several matching menu types.
                            if (type != null && type.getID() == daypartId) {
                                results.add(ingredient);
                                break;
                            }
                        }
                    }
                }
            }
        }
        return results;
    }

    /**
     * Holds the four views of one line item that are built together during grouping. The fields
     * are package-private and filled by ProductHelper.
     */
    private static final List<OrderProduct> sAddedOfferProducts = new ArrayList<>();

    /**
     * Adds the deal to the current order (replacing it when it is there already); the listener gets
     * whether it was added. Its chosen products are kept for {@link #getProductList()}.
     */
    public static void addOrderOffer(final OrderOffer orderOffer, final boolean fromBasket, final AsyncListener<Boolean> listener) {
        sAddedOfferProducts.clear();
        boolean added = OrderingManager.getInstance().addOffer(orderOffer);
        if (added && orderOffer.getOrderOfferProducts() != null) {
            for (OrderOfferProduct offerProduct : orderOffer.getOrderOfferProducts()) {
                if (offerProduct.getSelectedProductOption() != null) {
                    sAddedOfferProducts.add(offerProduct.getSelectedProductOption());
                }
            }
        }
        listener.onResponse(added, null, null);
    }

    /** The products of the deal added last. */
    public static List<OrderProduct> getProductList() {
        return new ArrayList<>(sAddedOfferProducts);
    }

    public static class RecentOrderConvertWrapper {


        CustomerOrderProduct mCustomerOP;
        ProductView mPV;
        OrderProduct mOP;
        ExtendedRecentOrderProduct mExOP;

        public OrderProduct getOrderProduct() {
            return mOP;
        }

        public ExtendedRecentOrderProduct getExtendedRecentOrderProduct() {
            return mExOP;
        }

        public ProductView getProductView() {
            return mPV;
        }

        public CustomerOrderProduct getCustomerOrderProduct() {
            return mCustomerOP;
        }
    }
}
