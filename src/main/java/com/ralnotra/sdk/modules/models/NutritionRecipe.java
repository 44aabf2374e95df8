/*
 * Holds one nutrition recipe with its texts, image and serving size, plus lists of categories,
 * nutrients, components and relation items, and can travel in an Android Parcel. shouldShow is the
 * only logic, and it decides visibility from the name alone. Parceling writes and reads every
 * field through writeFields and readFields with this class.
 */
package com.ralnotra.sdk.modules.models;

import android.os.Parcel;
import android.os.Parcelable;
import com.ralnotra.sdk.connectors.middleware.model.RelationItem;
import com.ralnotra.sdk.modules.AppModel;
import java.util.List;

/**
 * A recipe of the nutrition catalog: its names, serving size, nutrients and components.
 */
public class NutritionRecipe extends AppModel implements Parcelable {

    private String mId;
    private String mName;
    private String mMarketingName;
    private String mCategoryMarketingName;
    private String mDescription;
    private ImageInfo mHeroImage;
    /**
     * The serving size is kept as text plus a separate unit string; nothing here parses the size
     * into a number.
     */
    private String mServingSizeString;
    private String mServingSizeUnit;
    private List<Category> mCategories;
    /**
     * The three nutrient lists are held independently: nothing here builds the highlighted or
     * standard list from mNutrients or checks how they overlap.
     */
    private List<Nutrient> mNutrients;
    private List<Nutrient> mHighlightedNutrients;
    private List<Nutrient> mStandardNutrients;
    private List<RecipeComponent> mComponents;
    /**
     * Typed by the middleware connector's RelationItem rather than by a model of this package.
     */
    private List<RelationItem> mRelationItems;

    /**
     * A recipe is shown when it has a name.
     */
    public boolean shouldShow() {
        // Only the name counts: null gives false and "" gives false, but " " gives true, since
        // isEmpty does not trim. Marketing name and description are ignored.
        return mName != null && !mName.isEmpty();
    }

    public NutritionRecipe() {
    }

    protected NutritionRecipe(Parcel in) {
        // No super call, since the parent is AppModel. writeToParcel likewise writes only this
        // class's fields, which keeps write and read order the same.
        readFields(in, NutritionRecipe.class);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeFields(dest, NutritionRecipe.class);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this public static CREATOR by name to rebuild a NutritionRecipe from a Parcel.
     */
    public static final Creator<NutritionRecipe> CREATOR = new Creator<NutritionRecipe>() {
        @Override
        public NutritionRecipe createFromParcel(Parcel source) {
            return new NutritionRecipe(source);
        }

        @Override
        public NutritionRecipe[] newArray(int size) {
            return new NutritionRecipe[size];
        }
    };

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getMarketingName() {
        return mMarketingName;
    }

    public void setMarketingName(String marketingName) {
        mMarketingName = marketingName;
    }

    public String getCategoryMarketingName() {
        return mCategoryMarketingName;
    }

    public void setCategoryMarketingName(String categoryMarketingName) {
        mCategoryMarketingName = categoryMarketingName;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public ImageInfo getHeroImage() {
        return mHeroImage;
    }

    public void setHeroImage(ImageInfo heroImage) {
        mHeroImage = heroImage;
    }

    public String getServingSizeString() {
        return mServingSizeString;
    }

    public void setServingSizeString(String servingSizeString) {
        mServingSizeString = servingSizeString;
    }

    public String getServingSizeUnit() {
        return mServingSizeUnit;
    }

    public void setServingSizeUnit(String servingSizeUnit) {
        mServingSizeUnit = servingSizeUnit;
    }

    /**
     * The list getters return the held list itself, not a copy, so changes made through them
     * change this recipe.
     */
    public List<Category> getCategories() {
        return mCategories;
    }

    public void setCategories(List<Category> categories) {
        mCategories = categories;
    }

    public List<Nutrient> getNutrients() {
        return mNutrients;
    }

    public void setNutrients(List<Nutrient> nutrients) {
        mNutrients = nutrients;
    }

    public List<Nutrient> getHighlightedNutrients() {
        return mHighlightedNutrients;
    }

    public void setHighlightedNutrients(List<Nutrient> highlightedNutrients) {
        mHighlightedNutrients = highlightedNutrients;
    }

    public List<Nutrient> getStandardNutrients() {
        return mStandardNutrients;
    }

    public void setStandardNutrients(List<Nutrient> standardNutrients) {
        mStandardNutrients = standardNutrients;
    }

    public List<RecipeComponent> getComponents() {
        return mComponents;
    }

    public void setComponents(List<RecipeComponent> components) {
        mComponents = components;
    }

    public List<RelationItem> getRelationItems() {
        return mRelationItems;
    }

    public void setRelationItems(List<RelationItem> relationItems) {
        mRelationItems = relationItems;
    }
}
