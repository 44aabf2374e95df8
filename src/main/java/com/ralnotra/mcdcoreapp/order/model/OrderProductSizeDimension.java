/*
 * Model for one selectable size option of an order product: a selected flag, a short display name,
 * two int image values for the selected and unselected states, and the Product behind the option.
 * The class only stores these values and never chooses between the two images itself, so callers
 * read isSelectedDimension and pick the matching one.
 */
package com.ralnotra.mcdcoreapp.order.model;

import com.ralnotra.sdk.modules.AppModel;
import com.ralnotra.sdk.modules.models.Product;

public class OrderProductSizeDimension extends AppModel {

    private boolean selectedDimension;
    private String displayShortName;
    /**
     * Both image values default to 0 until their setters are called.
     */
    private int selectedStateImage;
    private int unselectedStateImage;
    /**
     * Product for this size option; it stays null until setRecipe is called.
     */
    private Product recipe;

    public boolean isSelectedDimension() {
        return selectedDimension;
    }

    public void setSelectedDimension(boolean selectedDimension) {
        this.selectedDimension = selectedDimension;
    }

    public String getDisplayShortName() {
        return displayShortName;
    }

    public void setDisplayShortName(String displayShortName) {
        this.displayShortName = displayShortName;
    }

    public int getSelectedStateImage() {
        return selectedStateImage;
    }

    public void setSelectedStateImage(int selectedStateImage) {
        this.selectedStateImage = selectedStateImage;
    }


    public int getUnselectedStateImage() {
        return unselectedStateImage;
    }

    public void setUnselectedStateImage(int unselectedStateImage) {
        this.unselectedStateImage = unselectedStateImage;
    }

    public Product getRecipe() {
        return recipe;
    }

    public void setRecipe(Product recipe) {
        this.recipe = recipe;
    }
}
