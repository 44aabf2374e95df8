/*
 * Product subclass that copies a source Product's data into itself at construction. It adds banner
 * and alternate flags, a category name and ID, and its own description field. getName strips
 * certain marker characters from the stored name. Ordering follows the display order, while
 * equality and hash codes rest on the recipe ID alone. It is parcelled as the inherited parcel
 * data followed by its five extra values, with nulls mapped to sentinel values.
 */
package com.ralnotra.mcdcoreapp.order.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.sdk.modules.models.Product;

public class ExtendedRecipe extends Product implements Comparable<ExtendedRecipe> {

    /**
     * The super constructor sets the id, name and nutrients, and copyRecipeData then sets them
     * again along with everything else.
     */
    public ExtendedRecipe(Product product) {
        super(product.getId(), product.getName(), product.getNutrients());
        copyRecipeData(product);
    }

    private boolean mBanner, mAlternate;
    private String mCategoryName, mDescription;
    private Integer mCategoryId;

    public boolean isBanner() {
        return mBanner;
    }

    public void setBanner(boolean banner) {
        this.mBanner = banner;
    }

    public String getCategoryName() {
        return mCategoryName;
    }

    public void setCategoryName(String mCategoryName) {
        this.mCategoryName = mCategoryName;
    }

    /**
     * These overrides use mDescription instead of the inherited description, so the setDescription
     * call in copyRecipeData stores into mDescription.
     */
    @Override
    public String getDescription() {
        return mDescription;
    }

    @Override
    public void setDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    public boolean isAlternate() {
        return mAlternate;
    }

    public void setAlternate(boolean mAlternate) {
        this.mAlternate = mAlternate;
    }

    /**
     * Returns only mCategoryId. copyRecipeData never sets it, so a recipe built from a Product
     * reports null until setCategoryId is called.
     */
    @Override
    public Integer getCategoryId() {
        return mCategoryId;
    }

    public void setCategoryId(Integer mCategoryId) {
        this.mCategoryId = mCategoryId;
    }

    /**
     * Calls each setter with the source's getter result. Only ingredients, extras, choices and
     * comments are transformed, through OrderingManager.getRecipeIngredients. The category ID and
     * the banner and alternate flags are not taken from the source.
     */
    public void copyRecipeData(Product product) {
        setId(product.getId());
        setRecipeId(product.getRecipeId());
        setExternalId(product.getExternalId());
        setDisplayOrder(product.getDisplayOrder());
        setMenuItemNumber(product.getMenuItemNumber());
        setFooters(product.getFooters());
        setName(product.getName());
        setDescription(product.getDescription());
        setMarketingName(product.getMarketingName());
        setShortName(product.getShortName());
        setLongName(product.getLongName());
        setMenuTypeID(product.getMenuTypeID());
        setMenuTypes(product.getMenuTypes());
        setExtendedMenuTypeIDs(product.getExtendedMenuTypeIDs());
        setNutrients(product.getNutrients());
        setServingSizeEnglish(product.getServingSizeEnglish());
        setServingSizeMetric(product.getServingSizeMetric());
        setThumbnailImage(product.getThumbnailImage());
        setCarouselImage(product.getCarouselImage());
        setRecipeComponents(product.getRecipeComponents());
        setRecipeComponentsString(product.getRecipeComponentsString());
        setRecipeAllergens(product.getRecipeAllergens());
        setDoNotShow(product.getDoNotShow());
        setValid(product.getValid());
        setCustomerFriendly(product.getCustomerFriendly());
        setProductType(product.getProductType());
        setImageUrl(product.getImageUrl());
        setNeedsFullDetails(product.getNeedsFullDetails());
        setDimensions(product.getDimensions());
        setIngredients(OrderingManager.getRecipeIngredients(product.getIngredients()));
        setExtras(OrderingManager.getRecipeIngredients(product.getExtras()));
        setChoices(OrderingManager.getRecipeIngredients(product.getChoices()));
        setPriceDelivery(product.getPriceDelivery());
        setPriceEatIn(product.getPriceEatIn());
        setPriceTakeOut(product.getPriceTakeOut());
        setCategories(product.getCategories());
        setHeroImage(product.getHeroImage());
        setComments(OrderingManager.getRecipeIngredients(product.getComments()));
        setEnergy(product.getEnergy());
        setAdvertisableBaseProductId(product.getAdvertisableBaseProductId());
        setAdvertisableProduct(product.getAdvertisableProduct());
        setProductInformation(product.getProductInformation());
        setDimensionInProductDetails(product.isDimensionInProductDetails());
        setEnglishName(product.getEnglishName());
        setEnglishLongName(product.getEnglishLongName());
        setEnglishShortName(product.getEnglishShortName());
    }

    @Override
    public String getName() {
        // The stored name is left untouched; only the returned copy is stripped. A lone plus
        // survives: "A+" stays "A+" while "A++" becomes "A". "A++++" becomes "A+", because "+++"
        // is removed first and leaves one "+".
        String name = super.getName();
        if (name != null)
            return name.replace("®", "").replace("†", "").replace("§", "").replace("+++", "").replace("++", "")
                    .replace("***", "").replace("**", "").replace("*", "");
        return name;
    }

    public int compareTo(ExtendedRecipe product) {
        // A null argument, or a null display order on either side, counts as equal. Such recipes
        // are therefore not ordered against others, and the result can disagree with equals, which
        // compares recipe IDs.
        if (product == null || product.getDisplayOrder() == null || this.getDisplayOrder() == null) {
            return 0;
        }
        // Returns 0 for equal display orders.
        return this.getDisplayOrder() > product.getDisplayOrder() ? +1
                : this.getDisplayOrder() < product.getDisplayOrder() ? -1 : 0;

    }

    @Override
    public boolean equals(Object other) {
        // Only another ExtendedRecipe can be equal, never a plain Product. Two recipes with the
        // same recipe ID are equal whatever their names. If the other recipe's ID is null, this
        // throws NullPointerException.
        if (!(other instanceof ExtendedRecipe)) {
            return false;
        }
        return ((ExtendedRecipe) other).getRecipeId().equals(this.getRecipeId());
    }

    @Override
    public int hashCode() {
        // Returns the recipe ID, so equal recipes hash alike. A null ID throws
        // NullPointerException during unboxing.
        return getRecipeId();
    }

    /**
     * The CREATOR is declared as Creator<Product> on top of a raw Creator. createFromParcel still
     * builds an ExtendedRecipe, and newArray builds an ExtendedRecipe array, so unparcelling
     * through this field yields the subclass.
     */
    public static final Creator<Product> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel in) {
            return fromParcel(in);
        }

        @Override
        public Object[] newArray(int size) {
            return newArrayOf(size);
        }

        public ExtendedRecipe fromParcel(Parcel in) {
            return new ExtendedRecipe(in);
        }

        public ExtendedRecipe[] newArrayOf(int size) {
            return new ExtendedRecipe[size];
        }
    };

    /**
     * Values are read in exactly the order writeToParcel wrote them: the superclass data, then
     * banner, alternate, category ID, category name and description. Changing either side alone
     * misreads every later value. The sentinels are undone here, so a real category ID of -1 or an
     * empty name comes back as null.
     */
    protected ExtendedRecipe(Parcel in) {
        super(in);
        mBanner = in.readByte() == 1;
        mAlternate = in.readByte() == 1;
        int categoryId = in.readInt();
        mCategoryId = categoryId == -1 ? null : categoryId;
        String categoryName = in.readString();
        mCategoryName = categoryName.equals("") ? null : categoryName;
        String description = in.readString();
        mDescription = description.equals("") ? null : description;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass data is written first. Booleans go out as the single bytes 1 or 0, and
        // nulls become -1 or an empty string so that the reader can turn them back.
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (mBanner ? 1 : 0));
        dest.writeByte((byte) (mAlternate ? 1 : 0));
        dest.writeInt(mCategoryId == null ? -1 : mCategoryId);
        dest.writeString(mCategoryName == null ? "" : mCategoryName);
        dest.writeString(mDescription == null ? "" : mDescription);
    }
}
