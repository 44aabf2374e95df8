/*
 * Holds one component of a recipe: its name, ingredient statement, allergens and additional
 * allergens, all as plain text with no parsing or checks. It is neither Parcelable nor a
 * DatabaseModel, so it is only an in-memory AppModel.
 */
package com.ralnotra.sdk.modules.models;

import com.ralnotra.sdk.modules.AppModel;

/**
 * A component of a recipe with its ingredient statement and allergens.
 */
public class RecipeComponent extends AppModel {

    private String mProductName;
    /**
     * Kept as one string, not split into separate ingredients.
     */
    private String mIngredientStatement;
    private String mProductAllergen;
    private String mProductAdditionalAllergen;

    public String getProductName() {
        return mProductName;
    }

    public void setProductName(String productName) {
        mProductName = productName;
    }

    public String getIngredientStatement() {
        return mIngredientStatement;
    }

    public void setIngredientStatement(String ingredientStatement) {
        mIngredientStatement = ingredientStatement;
    }

    public String getProductAllergen() {
        return mProductAllergen;
    }

    public void setProductAllergen(String productAllergen) {
        mProductAllergen = productAllergen;
    }

    public String getProductAdditionalAllergen() {
        return mProductAdditionalAllergen;
    }

    public void setProductAdditionalAllergen(String productAdditionalAllergen) {
        mProductAdditionalAllergen = productAdditionalAllergen;
    }
}
