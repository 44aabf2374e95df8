/*
 * Holds one saved store: the store's id, the id of the favorite entry itself, and its nickname,
 * each null until set.
 */
package com.ralnotra.sdk.modules.models;

import com.ralnotra.sdk.modules.AppModel;

/**
 * A store that the customer saved, with the name given to it.
 */
public class StoreFavoriteInfo extends AppModel {

    private Integer mStoreId;
    /**
     * A String, unlike the Integer store id, so it is kept as given and never parsed here.
     */
    private String mFavoriteId;
    private String mFavoriteNickName;

    public Integer getStoreId() {
        return mStoreId;
    }

    public void setStoreId(Integer storeId) {
        mStoreId = storeId;
    }

    public String getFavoriteId() {
        return mFavoriteId;
    }

    public void setFavoriteId(String favoriteId) {
        mFavoriteId = favoriteId;
    }

    public String getFavoriteNickName() {
        return mFavoriteNickName;
    }

    public void setFavoriteNickName(String favoriteNickName) {
        mFavoriteNickName = favoriteNickName;
    }
}
