/*
 * Plain holder for a shown flag, trigger strings and a Product list. These are the same three
 * unmapped fields AddonInMenu carries, but without its Gson-mapped lists and without Serializable.
 * The setters store references as given.
 */
package com.ralnotra.mcdcoreapp.order.model;

import com.ralnotra.sdk.modules.models.Product;

import java.util.List;

public class AddonInMenuProduct {
    private boolean isShown;

    private List<String> pluTriggers;

    private List<Product> itemList;

    public boolean isShown() {
        return isShown;
    }

    public void setShown(boolean shown) {
        isShown = shown;
    }

    public List<String> getPluTriggers() {
        return pluTriggers;
    }

    public void setPluTriggers(List<String> pluTriggers) {
        this.pluTriggers = pluTriggers;
    }

    public List<Product> getItemList() {
        return itemList;
    }

    public void setItemList(List<Product> itemList) {
        this.itemList = itemList;
    }

}
