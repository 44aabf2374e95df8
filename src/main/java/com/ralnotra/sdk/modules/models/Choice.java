/*
 * Models a choice in an order line as an OrderProduct that also holds its option lines and the
 * selected one. The factories copy the line through the OrderProduct copy constructor, then add
 * one line per option of the recipe's choices at that option's default quantity. Selecting an
 * option can also take over its quantity, and the display name follows the selection. The parcel
 * form writes the parent's fields first and then the choice's own.
 */
package com.ralnotra.sdk.modules.models;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

/**
 * A choice of a line (e.g. the drink of a meal): the menu choice's recipe, the options it offers
 * (one line each) and the option selected.
 */
public class Choice extends OrderProduct {

    private ArrayList<OrderProduct> mOptions = new ArrayList<>();
    private OrderProduct mSelection;

    public Choice() {
    }

    /**
     * A choice for the same recipe, code and quantity as the given line (options and selection
     * start empty).
     */
    public Choice(OrderProduct source) {
        super(source);
    }

    /**
     * The choice made from a line whose recipe is a choice, with the recipe's options; null when
     * the line's recipe is not a choice.
     */
    public static Choice createChoice(OrderProduct product) {
        // Each check guards the next call, so a null line or recipe gives null rather than an
        // exception.
        if (product == null || product.getProduct() == null || product.getProduct().getProductType() != Product.ProductType.Choice) {
            return null;
        }
        Choice choice = new Choice(product);
        addOptions(choice, product.getProduct());
        return choice;
    }

    /**
     * The choice made from a menu choice in the quantity, with the menu choice's options; null when
     * it has no recipe.
     */
    public static Choice createChoice(Ingredient ingredient, int quantity) {
        OrderProduct line = createProduct(ingredient, quantity);
        // Stops before adding options when createProduct gives no line.
        if (line == null) {
            return null;
        }
        Choice choice = new Choice(line);
        addOptions(choice, ingredient.getProduct());
        return choice;
    }

    /**
     * Null options are skipped and addOption drops null lines, so the list holds no nulls; a
     * recipe without choices leaves it empty.
     */
    private static void addOptions(Choice choice, Product recipe) {
        if (recipe.getChoices() != null) {
            for (Ingredient option : recipe.getChoices()) {
                if (option != null) {
                    choice.addOption(createProduct(option, option.getDefaultQuantity()));
                }
            }
        }
    }

    public void addOption(OrderProduct option) {
        if (option != null) {
            mOptions.add(option);
        }
    }

    public ArrayList<OrderProduct> getOptions() {
        return mOptions;
    }

    public void setOptions(List<OrderProduct> options) {
        // Copies the list, so later changes to the caller's list do not reach this choice; null
        // becomes an empty list.
        mOptions = options != null ? new ArrayList<>(options) : new ArrayList<OrderProduct>();
    }

    public OrderProduct getSelection() {
        return mSelection;
    }

    public void setSelection(OrderProduct selection) {
        mSelection = selection;
    }

    /**
     * Selects the option; with takeQuantity the choice takes the selection's quantity.
     */
    public void setSelection(OrderProduct selection, boolean takeQuantity) {
        mSelection = selection;
        // A null selection clears the choice but keeps its quantity.
        if (takeQuantity && selection != null) {
            setQuantity(selection.getQuantity());
        }
    }

    /**
     * The selected option's name, or the choice's own when nothing is selected.
     */
    @Override
    public String getDisplayName() {
        return mSelection != null ? mSelection.getDisplayName() : super.getDisplayName();
    }

    protected Choice(Parcel in) {
        super(in);
        // Reads the choice's own fields after super(in) has read the parent's, the same order in
        // which writeToParcel writes them.
        readFields(in, Choice.class);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        writeFields(dest, Choice.class);
    }

    public static final Creator<Choice> CREATOR = new Creator<Choice>() {
        @Override
        public Choice createFromParcel(Parcel source) {
            return new Choice(source);
        }

        @Override
        public Choice[] newArray(int size) {
            return new Choice[size];
        }
    };
}
