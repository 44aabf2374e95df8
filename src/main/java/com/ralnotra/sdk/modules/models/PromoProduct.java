/*
 * Turns catalog Product records into promotion order lines, optionally reconciled against a
 * customer's saved order line. The three-argument createProduct checks the product and builds the
 * line through the protected constructor. It then walks ingredients, extras, choices, comments and
 * customizations, calling createProduct again for each sub-product. The Ingredient overload adds
 * cost-inclusive and base-price data on top, and the copy constructor duplicates an existing line.
 */
package com.ralnotra.sdk.modules.models;

import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.ralnotra.sdk.services.log.MCDLog;
import com.ralnotra.sdk.utils.ListUtils;

import java.util.List;

public class PromoProduct extends OrderProduct implements Parcelable {

    private boolean isPromotion = true;
    /**
     * Defaults to true and no constructor changes it, so a copy starts activated even when its
     * source was deactivated, until setActivated is called.
     */
    private boolean isActivated = true;

    public PromoProduct() {

    }

    /**
     * Sets only the base fields from the catalog item; nested ingredients, extras, choices and
     * comments are added afterwards by createProduct.
     */
    protected PromoProduct(Product item, Integer quantity) {
         // Prefers the external id as text and falls back to the internal id: an external id of
         // 1234 gives "1234", while a null external id gives getId().
         String productCode = item.getExternalId() == null ? item.getId() : item.getExternalId().toString();

        setProduct(item);
        setMeal(item.getProductType() == Product.ProductType.Meal);
        setProductCode(productCode);
        setQuantity(quantity);
        setIsLight(false);
        // A fresh line starts with no promotional quantity.
        setPromoQuantity(0);
    }

    public PromoProduct(PromoProduct model){

        setProduct(model.getProduct());
        setProductCode(model.getProductCode());
        setQuantity(model.getQuantity());
        setIsLight(model.getIsLight());
        setCostInclusive(model.isCostInclusive());
        setPromoQuantity(model.getPromoQuantity());
        setIngredients(model.getIngredients());
        setRealChoices(model.getRealChoices());
        // Comments, extras and customizations are appended into this instance's own collections,
        // while the product, ingredients and real choices are handed straight to the setters.
        getComments().addAll(model.getComments());
        getExtras().addAll(model.getExtras());
        getCustomizations().putAll(model.getCustomizations());
        setFavoriteId(model.getFavoriteId());
        setFavoriteName(model.getFavoriteName());
        setMeal(model.isMeal());
    }

    /**
     * Logs and returns null when the product or its id is null, so callers must handle null. With
     * a non-null customerOrderProduct, ingredients come from its components and choices and
     * customizations come from its lists; without one, each ingredient uses its default quantity
     * and no choices or customizations are added.
     */
    @Nullable
    public static PromoProduct createProduct(Product product, CustomerOrderProduct customerOrderProduct, Integer quantity) {
        if (product == null) {
            MCDLog.error("PromoProduct", "product is null");
        } else if (product.getId() == null) {
            MCDLog.error("PromoProduct", "product.getId() is null");
        } else {
            PromoProduct orderProduct = new PromoProduct(product, quantity);
            List<Ingredient> ingredients = product.getIngredients();
            if (ingredients != null) {
                for (Ingredient ingredient : ingredients) {
                    if (ingredient != null && ingredient.getProduct() != null) {
                        // When the saved line has components, an ingredient with no matching
                        // component is left out entirely instead of falling back to its default
                        // quantity.
                        if (customerOrderProduct != null && !ListUtils.isEmpty(customerOrderProduct.getComponents())) {
                            for (CustomerOrderProduct component : customerOrderProduct.getComponents()) {
                                // Components are matched to ingredients by comparing the product
                                // code with the ingredient's external id as ints, and only the
                                // first match is used. An ingredient with a null external id
                                // is not matched.
                                if (ingredient.getProduct().getExternalId() != null &&
                                        component.getProductCode().intValue() == ingredient.getProduct().getExternalId().intValue()) {
                                    // Passing the matched component down lets its own components,
                                    // choices and customizations be resolved one nesting level at
                                    // a time; the quantity comes from the component, e.g. a
                                    // component with quantity 2 yields an ingredient line of 2.
                                    PromoProduct ingredientProduct = createProduct(ingredient.getProduct(), component, component.getQuantity());
                                    if (ingredientProduct != null) {
                                        // Cost-inclusive and base-price reference come from the
                                        // ingredient entry, not from the nested product.
                                        ingredientProduct.setCostInclusive(ingredient.getCostInclusive());
                                        ingredientProduct.setBasePriceReferenceProductCode(ingredient.getReferencePriceProductCode());
                                    }
                                    orderProduct.addIngredient(ingredientProduct);
                                    break;
                                }
                            }
                        } else {
                            orderProduct.addIngredient(createProduct(ingredient, ingredient.getDefaultQuantity()));
                        }
                    }
                }
            }
            List<Ingredient> extras = product.getExtras();
            if (extras != null) {
                for (Ingredient extra : extras) {
                    if (extra != null) {
                        // Extras go through addIngredient, into the same list as ingredients, each
                        // at its default quantity.
                        orderProduct.addIngredient(createProduct(extra, extra.getDefaultQuantity()));
                    }
                }
            }
            List<Ingredient> choices = product.getChoices();
            // Choices are resolved only against the saved line; each saved choice takes the first
            // catalog choice whose external id equals its product code, and saved choices with no
            // match are skipped.
            if (choices != null && customerOrderProduct != null && !ListUtils.isEmpty(customerOrderProduct.getChoices())) {
                for (CustomerOrderProduct realChoice : customerOrderProduct.getChoices()) {
                    for (Ingredient choice : choices) {
                        if (choice != null && choice.getProduct() != null && choice.getProduct().getExternalId() != null &&
                                realChoice.getProductCode().intValue() == choice.getProduct().getExternalId().intValue()) {
                            orderProduct.addChoice(createRealChoice(choice, realChoice, realChoice.getQuantity()));
                            break;
                        }
                    }
                }
            }
            List<Ingredient> comments = product.getComments();
            if (comments != null) {
                for (Ingredient comment : comments) {
                    // Each comment becomes a line at its default quantity through the Ingredient
                    // overload.
                    orderProduct.addComments(createProduct(comment, comment.getDefaultQuantity()));
                }
            }
            // Customizations are matched against the product's ingredients, so a product with no
            // ingredient list gets none even if the saved line lists some.
            if (customerOrderProduct != null && ingredients != null) {
                List<CustomerOrderProduct> customizations = customerOrderProduct.getCustomizations();
                if (!ListUtils.isEmpty(customizations)) {
                    for (CustomerOrderProduct customization : customizations) {
                        for (Ingredient ingredient : ingredients) {
                            if (ingredient != null && ingredient.getProduct() != null && ingredient.getProduct().getExternalId() != null &&
                                    ingredient.getProduct().getExternalId().intValue() == customization.getProductCode().intValue()) {
                                // Keyed by the saved product code, e.g. code 42 maps to a line
                                // built from the ingredient whose external id is 42, at the
                                // customization's quantity.
                                orderProduct.addCustomization(customization.getProductCode(), createProduct(ingredient, customization.getQuantity()));
                                break;
                            }
                        }
                    }
                }
            }
            return orderProduct;
        }
        return null;
    }

    /**
     * Builds a line from catalog defaults only; with no saved line to match, no choices or
     * customizations are added.
     */
    @Nullable
    public static PromoProduct createProduct(Product item, Integer quantity) {
        return createProduct(item, null, quantity);
    }

    public boolean isActivated() {
        return isActivated;
    }

    public void setActivated(boolean isActivated) {
        this.isActivated = isActivated;
    }

    /**
     * Wraps the ingredient's product, then applies the ingredient's cost-inclusive flag and
     * base-price reference code; a null result from the inner call is returned as is.
     */
    @Nullable
    public static PromoProduct createProduct(Ingredient ingredient, Integer quantity) {
        PromoProduct orderProduct = createProduct(ingredient.getProduct(), quantity);
        if (orderProduct != null) {
            orderProduct.setCostInclusive(ingredient.getCostInclusive());
            orderProduct.setBasePriceReferenceProductCode(ingredient.getReferencePriceProductCode());
        }
        return orderProduct;
    }
}
