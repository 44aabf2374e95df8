/*
 * Mutable holder for the state of one single-choice selection: its list position, choice and
 * ingredient-product indexes, the ingredient, the order product, the sorted choice ingredients,
 * the solution order products in a sparse array, and whether the cost is inclusive. It only stores
 * what callers set, with no checks or derived values. Until set, ints are 0, booleans are false
 * and references are null.
 */
package com.ralnotra.mcdcoreapp.order.util;

import com.ralnotra.sdk.connectors.utils.SerializableSparseArray;
import com.ralnotra.sdk.modules.models.Ingredient;
import com.ralnotra.sdk.modules.models.OrderProduct;

import java.util.List;

public class SingleChoiceBuilder {
    private int position;
    private boolean isNewChoiceSelected;
    private int ingredientProductIndex;
    private List<Ingredient> sortedChoiceIngredients;
    /**
     * Sparse array of order products keyed by int; the list set here is stored and returned
     * directly, with no copy made.
     */
    private SerializableSparseArray<OrderProduct> solutionsOrderProducts;
    private OrderProduct orderProduct;
    private Ingredient ingredient;
    private int mChoiceIndex;
    /**
     * Flag read back through isCostInclusive. The name matches the costInclusive argument that
     * choiceCostText takes.
     */
    private boolean mCostInclusive;

    public int getPosition() {
        return position;
    }

    public void setPosition(final int position) {
        this.position = position;
    }

    public List<Ingredient> getSortedChoiceIngredients() {
        return sortedChoiceIngredients;
    }

    public void setSortedChoiceIngredients(final List<Ingredient> sortedChoiceIngredients) {
        this.sortedChoiceIngredients = sortedChoiceIngredients;
    }

    public boolean isNewChoiceSelected() {
        return isNewChoiceSelected;
    }

    public void setNewChoiceSelected(final boolean newChoiceSelected) {
        isNewChoiceSelected = newChoiceSelected;
    }

    public int getIngredientProductIndex() {
        return ingredientProductIndex;
    }

    public void setIngredientProductIndex(final int ingredientProductIndex) {
        this.ingredientProductIndex = ingredientProductIndex;
    }

    public SerializableSparseArray<OrderProduct> getSolutionsOrderProducts() {
        return solutionsOrderProducts;
    }

    public void setSolutionsOrderProducts(final SerializableSparseArray<OrderProduct> solutionsOrderProducts) {
        this.solutionsOrderProducts = solutionsOrderProducts;
    }

    public OrderProduct getOrderProduct() {
        return orderProduct;
    }

    public void setOrderProduct(final OrderProduct orderProduct) {
        this.orderProduct = orderProduct;
    }

    public Ingredient getIngredient() {
        return ingredient;
    }

    public void setIngredient(final Ingredient ingredient) {
        this.ingredient = ingredient;
    }

    public void setChoiceIndex(final int choiceIndex) {
        this.mChoiceIndex = choiceIndex;
    }

    public int getChoiceIndex() {
        return mChoiceIndex;
    }

    public boolean isCostInclusive() {
        return mCostInclusive;
    }

    public void setCostInclusive(final boolean costInclusive) {
        this.mCostInclusive = costInclusive;
    }
}
