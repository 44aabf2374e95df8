/*
 * Immutable title and subtitle pair; the constructor sets both once, and only getters expose them.
 */
package com.ralnotra.mcdcoreapp.account.model;

/**
 * Used to create order the list item model
 */
public class OrderListItemModel {

    private String mSubTitle;

    private String mTitle;

    public String getSubTitle() {
        return mSubTitle;
    }

    public String getTitle() {
        return mTitle;
    }

    public OrderListItemModel(final String title, final String subTitle) {
        mSubTitle = subTitle;
        mTitle = title;
    }
}
