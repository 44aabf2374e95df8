/*
 * Maps a row of the social_networks table to an id and a name. FIELDS gives the DatabaseModel base
 * the column-to-field pairing, and getTableName gives the table.
 */
package com.ralnotra.sdk.modules.models;

import com.ralnotra.sdk.services.data.database.DatabaseModel;
import java.util.Arrays;
import java.util.List;

/**
 * A social network the market lets customers sign in with; kept in the "social_networks" table.
 */
public class SocialNetwork extends DatabaseModel {

    private int mSocialNetworkID;
    private String mName;

    /**
     * The id column fills mSocialNetworkID. That field-name string must match the declaration
     * exactly, including its case.
     */
    private static final List<DatabaseField> FIELDS = Arrays.asList(
            new DatabaseField("id", "mSocialNetworkID"),
            new DatabaseField("name", "mName"));

    @Override
    public String getTableName() {
        return "social_networks";
    }

    @Override
    public List<DatabaseField> getFields() {
        return FIELDS;
    }

    public int getSocialNetworkID() {
        return mSocialNetworkID;
    }

    public void setSocialNetworkID(int socialNetworkID) {
        mSocialNetworkID = socialNetworkID;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }
}
