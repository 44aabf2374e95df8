/*
 * Describes one product set of a deal: an Action, a PLU, the options it can be filled with and a
 * list of recipe ids to add. It only stores these values; nothing here applies the action or
 * matches the PLU.
 */
package com.ralnotra.sdk.modules.models;

import com.ralnotra.sdk.sso.model.Action;
import com.ralnotra.sdk.modules.AppModel;
import java.util.List;

/**
 * A product set of a deal: the recipes it can be filled with, the recipe it stands for (PLU) and what the deal does with it.
 */
public class OfferProduct extends AppModel {

    private Action mAction;
    /**
     * A nullable Integer, so a set without a PLU reads null rather than 0.
     */
    private Integer mPlu;
    private List<OfferProductOption> mProducts;
    /**
     * Holds Integer ids in the order given, and duplicates are kept, since nothing here filters
     * them.
     */
    private List<Integer> mAddRecipeList;

    public Action getAction() {
        return mAction;
    }

    public void setAction(Action action) {
        mAction = action;
    }

    public Integer getPlu() {
        return mPlu;
    }

    public void setPlu(Integer plu) {
        mPlu = plu;
    }

    public List<OfferProductOption> getProducts() {
        return mProducts;
    }

    public void setProducts(List<OfferProductOption> products) {
        mProducts = products;
    }

    public List<Integer> getAddRecipeList() {
        return mAddRecipeList;
    }

    public void setAddRecipeList(List<Integer> addRecipeList) {
        mAddRecipeList = addRecipeList;
    }
}
