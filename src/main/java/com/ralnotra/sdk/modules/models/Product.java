/*
 * Holds one catalog recipe for both Android parcels and the local database. Parcels carry the
 * fields through the base model's helpers named by Product.class, while the database side goes
 * through the fixed FIELDS list of column-to-field pairs under getTableName. The product type is
 * the one column that needs translation: toContentValues turns the enum into its ordinal in a
 * transient holder before the base class builds the row, and populateFromCursor turns that holder
 * back into the enum after the base class reads it. The price, customization and choice checks
 * read only fields already set; none of them load data.
 */
package com.ralnotra.sdk.modules.models;

import android.os.Parcel;
import android.os.Parcelable;
import com.ralnotra.sdk.services.data.database.DatabaseModel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A recipe of the catalog (a product, a meal, a choice or a non-food item) with its store prices; kept in the "products" table.
 */
public class Product extends DatabaseModel implements Parcelable {

    /**
     * Text id, held apart from the Integer mExternalId; each has its own column, "id" and
     * "external_id".
     */
    private String mId;
    private Integer mExternalId;
    private String mName;
    private String mLongName;
    private String mShortName;
    /**
     * The English names, like most fields below, have no column in FIELDS; they live only in
     * memory and in parcels.
     */
    private String mEnglishName;
    private String mEnglishLongName;
    private String mEnglishShortName;
    private String mMarketingName;
    private String mDescription;
    private String mProductInformation;
    private String mMenuItemNumber;
    /**
     * Not a column itself; it reaches the "product_type" column through its ordinal in
     * mProductTypeValue.
     */
    private ProductType mProductType;
    private Integer mDisplayOrder;
    private Boolean mCustomerFriendly;
    private Boolean mDoNotShow;
    private Boolean mValid;
    private String mImageUrl;
    private ImageInfo mCarouselImage;
    private ImageInfo mHeroImage;
    private ImageInfo mThumbnailImage;
    private String mServingSizeEnglish;
    private String mServingSizeMetric;
    private String mRecipeAllergens;
    private String mRecipeComponentsString;
    private List<RecipeComponent> mRecipeComponents;
    private Integer mRecipeId;
    private Integer mMenuTypeID;
    private List<MenuType> mMenuTypes;
    private List<Integer> mExtendedMenuTypeIDs;
    private List<Category> mCategories;
    private Integer mCategoryId;
    private List<Nutrient> mNutrients;
    private List<String> mPODs;
    private List<Ingredient> mIngredients;
    private List<Ingredient> mExtras;
    private List<Ingredient> mComments;
    private List<Ingredient> mChoices;
    private List<ProductDimension> mDimensions;
    private List<String> mFooters;
    /**
     * Primitive prices read 0.0 until set, so a missing price cannot be told apart from a free
     * item; getPrice picks one of the three.
     */
    private double mPriceEatIn;
    private double mPriceTakeOut;
    private double mPriceDelivery;
    private Double mEnergy;
    private TimeRestriction mTimeRestriction;
    private Integer mMaxQttyAllowedPerOrder;
    private int mMaxExtraIngredientsQuantity;
    private List<OfferProductOption> mOfferProductList;
    private List<Integer> mAddRecipeList;
    private boolean mDimensionInProductDetails;
    /**
     * Boxed flag with three states: null when never set, otherwise true or false.
     */
    private Boolean mNeedsFullDetails;
    private boolean mPersonalMenu;
    private int mAdvertisableWeekDay;
    /**
     * Stored in the "advertisable_base_product_id" column; mAdvertisableProduct, the full linked
     * Product, has no column.
     */
    private Integer mAdvertisableBaseProductId;
    private Product mAdvertisableProduct;
    private StoreProduct mStoreProduct;

    /**
     * The kind of recipe.
     */
    public enum ProductType {
        /**
         * Ordinals are the stored numbers: Product 0, Meal 1, Choice 2, NonFood 3. Inserting or
         * reordering constants changes the meaning of rows already saved.
         */
        Product, Meal, Choice, NonFood;

        /** The catalog's number of the type (its position). */
        public int getProductTypeId() {
            // Same number as integerValue, given as a primitive int instead of a boxed Integer.
            return ordinal();
        }

        public Integer integerValue() {
            return ordinal();
        }

        /** The type of the number (its position), or null for an unknown number. */
        public static ProductType valueToProductType(int value) {
            // Maps a number back to its constant: 1 gives Meal, while 4 or -1 give null instead of
            // throwing.
            return value >= 0 && value < values().length ? values()[value] : null;
        }
    }

    /**
     * Each pair names a table column and the field that holds it; "product_type" points at the
     * transient mProductTypeValue, not at mProductType. Arrays.asList gives a fixed-size list that
     * is shared by every instance and returned as is by getFields, so adding to it throws and
     * setting an entry changes it for all products.
     */
    private static final List<DatabaseField> FIELDS = Arrays.asList(
            new DatabaseField("external_id", "mExternalId"),
            new DatabaseField("id", "mId"),
            new DatabaseField("name", "mName"),
            new DatabaseField("long_name", "mLongName"),
            new DatabaseField("short_name", "mShortName"),
            new DatabaseField("marketing_name", "mMarketingName"),
            new DatabaseField("description", "mDescription"),
            new DatabaseField("product_information", "mProductInformation"),
            new DatabaseField("menu_item_number", "mMenuItemNumber"),
            new DatabaseField("product_type", "mProductTypeValue"),
            new DatabaseField("advertisable_base_product_id", "mAdvertisableBaseProductId"),
            new DatabaseField("customer_friendly", "mCustomerFriendly"),
            new DatabaseField("do_not_show", "mDoNotShow"),
            new DatabaseField("image_url", "mImageUrl"),
            new DatabaseField("max_qtty_allowed_per_order", "mMaxQttyAllowedPerOrder"),
            new DatabaseField("max_extra_ingredients_quantity", "mMaxExtraIngredientsQuantity"));

    /**
     * The product type as it is kept in the table (its ordinal).
     */
    private transient Integer mProductTypeValue;

    public Product(String id, String name, List<Nutrient> nutrients) {
        // Leaves every other field at its default: type null, prices 0.0, lists null.
        mId = id;
        mName = name;
        mNutrients = nutrients;
    }

    @Override
    public String getTableName() {
        return "products";
    }

    @Override
    public List<DatabaseField> getFields() {
        return FIELDS;
    }

    @Override
    public void populateFromCursor(android.database.Cursor cursor, String prefix) {
        // The base class must fill mProductTypeValue from the row first; only then can it be
        // turned into the enum, for example a stored 2 into Choice.
        super.populateFromCursor(cursor, prefix);
        // A null column leaves mProductType as it was.
        if (mProductTypeValue != null) {
            mProductType = ProductType.values()[mProductTypeValue];
        }
    }

    @Override
    public android.content.ContentValues toContentValues() {
        // Refreshed on every call, before the base class reads the fields, because setProductType
        // does not update mProductTypeValue; a Meal is written as 1 and a null type as a null
        // column.
        mProductTypeValue = mProductType == null ? null : mProductType.ordinal();
        return super.toContentValues();
    }

    public boolean hasChoice() {
        // Null and empty lists both count as no choice.
        return mChoices != null && !mChoices.isEmpty();
    }

    public boolean hasCustomizations() {
        // True when any one of ingredients, extras or comments is non-empty; choices are not
        // counted here.
        return (mIngredients != null && !mIngredients.isEmpty()) || (mExtras != null && !mExtras.isEmpty())
                || (mComments != null && !mComments.isEmpty());
    }

    public void setCategoryId(Integer categoryId) {
        // Sets the same field that both fetchCategoryId and getCategoryId return.
        mCategoryId = categoryId;
    }

    public Product() {
    }

    protected Product(Parcel in) {
        // Must name the same class as writeToParcel so the parcel reads back the fields that were
        // written.
        readFields(in, Product.class);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeFields(dest, Product.class);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the contents flag is 0.
        return 0;
    }

    /**
     * Android looks up this field by name to rebuild a Product from a parcel.
     */
    public static final Creator<Product> CREATOR = new Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel source) {
            return new Product(source);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public Integer getExternalId() {
        return mExternalId;
    }

    public void setExternalId(Integer externalId) {
        mExternalId = externalId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getLongName() {
        return mLongName;
    }

    public void setLongName(String longName) {
        mLongName = longName;
    }

    public String getShortName() {
        return mShortName;
    }

    public void setShortName(String shortName) {
        mShortName = shortName;
    }

    public String getEnglishName() {
        return mEnglishName;
    }

    public void setEnglishName(String englishName) {
        mEnglishName = englishName;
    }

    public String getEnglishLongName() {
        return mEnglishLongName;
    }

    public void setEnglishLongName(String englishLongName) {
        mEnglishLongName = englishLongName;
    }

    public String getEnglishShortName() {
        return mEnglishShortName;
    }

    public void setEnglishShortName(String englishShortName) {
        mEnglishShortName = englishShortName;
    }

    public String getMarketingName() {
        return mMarketingName;
    }

    public void setMarketingName(String marketingName) {
        mMarketingName = marketingName;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public String getProductInformation() {
        return mProductInformation;
    }

    public void setProductInformation(String productInformation) {
        mProductInformation = productInformation;
    }

    public String getMenuItemNumber() {
        return mMenuItemNumber;
    }

    public void setMenuItemNumber(String menuItemNumber) {
        mMenuItemNumber = menuItemNumber;
    }

    public ProductType getProductType() {
        return mProductType;
    }

    public void setProductType(ProductType productType) {
        mProductType = productType;
    }

    public Integer getDisplayOrder() {
        return mDisplayOrder;
    }

    public void setDisplayOrder(Integer displayOrder) {
        mDisplayOrder = displayOrder;
    }

    public Boolean getCustomerFriendly() {
        return mCustomerFriendly;
    }

    public void setCustomerFriendly(Boolean customerFriendly) {
        mCustomerFriendly = customerFriendly;
    }

    public Boolean getDoNotShow() {
        return mDoNotShow;
    }

    public void setDoNotShow(Boolean doNotShow) {
        mDoNotShow = doNotShow;
    }

    public Boolean getValid() {
        return mValid;
    }

    public void setValid(Boolean valid) {
        mValid = valid;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public ImageInfo getCarouselImage() {
        return mCarouselImage;
    }

    public void setCarouselImage(ImageInfo carouselImage) {
        mCarouselImage = carouselImage;
    }

    public ImageInfo getHeroImage() {
        return mHeroImage;
    }

    public void setHeroImage(ImageInfo heroImage) {
        mHeroImage = heroImage;
    }

    public ImageInfo getThumbnailImage() {
        return mThumbnailImage;
    }

    public void setThumbnailImage(ImageInfo thumbnailImage) {
        mThumbnailImage = thumbnailImage;
    }

    public String getServingSizeEnglish() {
        return mServingSizeEnglish;
    }

    public void setServingSizeEnglish(String servingSizeEnglish) {
        mServingSizeEnglish = servingSizeEnglish;
    }

    public String getServingSizeMetric() {
        return mServingSizeMetric;
    }

    public void setServingSizeMetric(String servingSizeMetric) {
        mServingSizeMetric = servingSizeMetric;
    }

    public String getRecipeAllergens() {
        return mRecipeAllergens;
    }

    public void setRecipeAllergens(String recipeAllergens) {
        mRecipeAllergens = recipeAllergens;
    }

    public String getRecipeComponentsString() {
        return mRecipeComponentsString;
    }

    public void setRecipeComponentsString(String recipeComponentsString) {
        mRecipeComponentsString = recipeComponentsString;
    }

    public List<RecipeComponent> getRecipeComponents() {
        return mRecipeComponents;
    }

    public void setRecipeComponents(List<RecipeComponent> recipeComponents) {
        mRecipeComponents = recipeComponents;
    }

    public Integer getRecipeId() {
        return mRecipeId;
    }

    public void setRecipeId(Integer recipeId) {
        mRecipeId = recipeId;
    }

    public Integer getMenuTypeID() {
        return mMenuTypeID;
    }

    public void setMenuTypeID(Integer menuTypeID) {
        mMenuTypeID = menuTypeID;
    }

    public List<MenuType> getMenuTypes() {
        return mMenuTypes;
    }

    public void setMenuTypes(List<MenuType> menuTypes) {
        mMenuTypes = menuTypes;
    }

    public List<Integer> getExtendedMenuTypeIDs() {
        return mExtendedMenuTypeIDs;
    }

    public void setExtendedMenuTypeIDs(List<Integer> extendedMenuTypeIDs) {
        mExtendedMenuTypeIDs = extendedMenuTypeIDs;
    }

    public List<Category> getCategories() {
        return mCategories;
    }

    public void setCategories(List<Category> categories) {
        mCategories = categories;
    }

    public Integer fetchCategoryId() {
        // Returns the same field as getCategoryId.
        return mCategoryId;
    }

    /**
     * The category the product was listed under when it was loaded or shown; null when unknown.
     */
    public Integer getCategoryId() {
        return mCategoryId;
    }

    /**
     * The price of one unit for a serving; an undefined serving takes the eat-in price.
     */
    public double getPrice(Order.PriceType priceType) {
        // The comparisons use ==, so a null priceType cannot throw and falls through to eat-in.
        // With eat-in 3.0, take-out 3.2 and delivery 4.5, TakeOut gives 3.2, Delivery gives 4.5,
        // and EatIn, null or any other value gives 3.0.
        if (priceType == Order.PriceType.TakeOut) {
            return mPriceTakeOut;
        }
        if (priceType == Order.PriceType.Delivery) {
            return mPriceDelivery;
        }
        return mPriceEatIn;
    }

    public int getMaxExtraIngredientsQuantity() {
        // Primitive and stored in its own column; it reads 0 until set or loaded.
        return mMaxExtraIngredientsQuantity;
    }

    /**
     * The options of the offer this recipe was fetched for.
     */
    public void setOfferProductList(List<OfferProductOption> offerProductList) {
        // Kept by reference and never read back by the methods here.
        mOfferProductList = offerProductList;
    }

    public void setAddRecipeList(List<Integer> addRecipeList) {
        mAddRecipeList = addRecipeList;
    }

    public List<Nutrient> getNutrients() {
        return mNutrients;
    }

    public void setNutrients(List<Nutrient> nutrients) {
        mNutrients = nutrients;
    }

    public List<String> getPODs() {
        // The list is stored as given; its strings are not checked against PointOfDistribution.
        return mPODs;
    }

    public void setPODs(List<String> pODs) {
        mPODs = pODs;
    }

    public List<Ingredient> getIngredients() {
        return mIngredients;
    }

    public void setIngredients(List<Ingredient> ingredients) {
        mIngredients = ingredients;
    }

    public List<Ingredient> getExtras() {
        return mExtras;
    }

    public void setExtras(List<Ingredient> extras) {
        mExtras = extras;
    }

    public List<Ingredient> getComments() {
        return mComments;
    }

    public void setComments(List<Ingredient> comments) {
        mComments = comments;
    }

    public List<Ingredient> getChoices() {
        return mChoices;
    }

    public void setChoices(List<Ingredient> choices) {
        mChoices = choices;
    }

    public List<ProductDimension> getDimensions() {
        return mDimensions;
    }

    public void setDimensions(List<ProductDimension> dimensions) {
        mDimensions = dimensions;
    }

    public List<String> getFooters() {
        return mFooters;
    }

    public void setFooters(List<String> footers) {
        mFooters = footers;
    }

    public double getPriceEatIn() {
        return mPriceEatIn;
    }

    public void setPriceEatIn(double priceEatIn) {
        // No check is made on the value; negative or NaN prices are kept as given and returned by
        // getPrice.
        mPriceEatIn = priceEatIn;
    }

    public double getPriceTakeOut() {
        return mPriceTakeOut;
    }

    public void setPriceTakeOut(double priceTakeOut) {
        mPriceTakeOut = priceTakeOut;
    }

    public double getPriceDelivery() {
        return mPriceDelivery;
    }

    public void setPriceDelivery(double priceDelivery) {
        mPriceDelivery = priceDelivery;
    }

    public Double getEnergy() {
        return mEnergy;
    }

    public void setEnergy(Double energy) {
        mEnergy = energy;
    }

    public TimeRestriction getTimeRestriction() {
        return mTimeRestriction;
    }

    public void setTimeRestriction(TimeRestriction timeRestriction) {
        mTimeRestriction = timeRestriction;
    }

    public Integer getMaxQttyAllowedPerOrder() {
        // Boxed and stored in its own column, so null means no limit was loaded or set.
        return mMaxQttyAllowedPerOrder;
    }

    public void setMaxQttyAllowedPerOrder(Integer maxQttyAllowedPerOrder) {
        mMaxQttyAllowedPerOrder = maxQttyAllowedPerOrder;
    }

    public boolean isDimensionInProductDetails() {
        return mDimensionInProductDetails;
    }

    public void setDimensionInProductDetails(boolean dimensionInProductDetails) {
        mDimensionInProductDetails = dimensionInProductDetails;
    }

    public Boolean getNeedsFullDetails() {
        return mNeedsFullDetails;
    }

    public void setNeedsFullDetails(Boolean needsFullDetails) {
        mNeedsFullDetails = needsFullDetails;
    }

    public boolean isPersonalMenu() {
        return mPersonalMenu;
    }

    public void setPersonalMenu(boolean personalMenu) {
        mPersonalMenu = personalMenu;
    }

    public int getAdvertisableWeekDay() {
        // Primitive, so it reads 0 until set.
        return mAdvertisableWeekDay;
    }

    public void setAdvertisableWeekDay(int advertisableWeekDay) {
        mAdvertisableWeekDay = advertisableWeekDay;
    }

    public Integer getAdvertisableBaseProductId() {
        return mAdvertisableBaseProductId;
    }

    public void setAdvertisableBaseProductId(Integer advertisableBaseProductId) {
        mAdvertisableBaseProductId = advertisableBaseProductId;
    }

    public Product getAdvertisableProduct() {
        // A nested Product held by reference; it has no column of its own, so saving this row does
        // not save it.
        return mAdvertisableProduct;
    }

    public void setAdvertisableProduct(Product advertisableProduct) {
        mAdvertisableProduct = advertisableProduct;
    }

    public StoreProduct getStoreProduct() {
        // Held by reference; it has no column of its own.
        return mStoreProduct;
    }

    public void setStoreProduct(StoreProduct storeProduct) {
        mStoreProduct = storeProduct;
    }
}
