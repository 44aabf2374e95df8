/*
 * Serializable holder for two Gson-mapped string lists, menuItems and popupItems, plus three
 * unmapped fields: a shown flag, trigger strings and a list of Product. Every getter and setter
 * returns or stores the list reference exactly as given. No list is copied or checked for null, so
 * callers share the same list objects.
 */
package com.ralnotra.mcdcoreapp.order.model;

import com.google.gson.annotations.SerializedName;
import com.ralnotra.sdk.modules.models.Product;

import java.io.Serializable;
import java.util.List;

public class AddonInMenu implements Serializable {

    @SerializedName("menuItems")
    private List<String> menuItems;

    @SerializedName("popupItems")
    private List<String> popupItems;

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

    public List<String> getMenuItems() {
        return menuItems;
    }

    public void setMenuItems(List<String> menuItems) {
        this.menuItems = menuItems;
    }

    public List<String> getPopupItems() {
        return popupItems;
    }

    public void setPopupItems(List<String> popupItems) {
        this.popupItems = popupItems;
    }

}
