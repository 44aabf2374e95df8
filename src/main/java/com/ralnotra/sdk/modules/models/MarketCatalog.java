/*
 * Holds the market's social network list together with a version number. Both are nullable and
 * unset until the setters run. Nothing here compares versions or ties the number to the list's
 * contents.
 */
package com.ralnotra.sdk.modules.models;

import com.ralnotra.sdk.modules.AppModel;
import java.util.List;

/**
 * The market's catalog of the customer backend (its social networks) with its version.
 */
public class MarketCatalog extends AppModel {

    private List<SocialNetwork> mSocialNetworks;
    private Integer mSocialNetworksVersion;

    public List<SocialNetwork> getSocialNetworks() {
        return mSocialNetworks;
    }

    public void setSocialNetworks(List<SocialNetwork> socialNetworks) {
        mSocialNetworks = socialNetworks;
    }

    public Integer getSocialNetworksVersion() {
        return mSocialNetworksVersion;
    }

    public void setSocialNetworksVersion(Integer socialNetworksVersion) {
        mSocialNetworksVersion = socialNetworksVersion;
    }
}
