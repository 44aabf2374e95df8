/*
 * Models one order line as a tree: a recipe with a quantity, whose ingredients, extras, comments
 * and customizations are themselves OrderProduct lines. Its choices are Choice lines that can hold
 * nested choices. The createProduct factories build a tree from the recipe's Product, optionally
 * shaped by a CustomerOrderProduct matched by integer product code, and fill does the walk.
 * cloneProductForEditing and copyLists copy a tree recursively for editing. getTotalPrice and
 * getTotalEnergy sum over the tree, each child contributing its own total at its own quantity, and
 * the add methods keep null entries out of every list.
 */
package com.ralnotra.sdk.modules.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralnotra.sdk.modules.AppModel;
import com.ralnotra.sdk.utils.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A line of an order: a recipe in a quantity, with its ingredients (each an order product in its
 * own quantity), the choices made for it, its extras, comments and customizations (changed
 * ingredients, by product code).
 */
public class OrderProduct extends AppModel implements Parcelable {

    /**
     * Shared with copies made by the copy constructor, never copied.
     */
    private Product mProduct;
    /**
     * A string form of the recipe's external id, or the recipe's id when it has none; set by the
     * recipe constructor.
     */
    private String mProductCode;
    private int mQuantity;
    private boolean mIsLight;
    private boolean mCostInclusive;
    private boolean mMeal;
    private boolean mPromo;
    /**
     * Units of this line taken by a promotion; getDownTotalPrice removes them from the price.
     */
    private int mPromoQuantity;
    /**
     * Stays 0 until an ingredient with a reference price product code sets it.
     */
    private int mBasePriceReferenceProductCode;
    /**
     * The list fields start empty, and the setters replace null with an empty collection, so the
     * loops in this class never meet a null list.
     */
    private ArrayList<OrderProduct> mIngredients = new ArrayList<>();
    private ArrayList<Choice> mRealChoices = new ArrayList<>();
    private List<OrderProduct> mExtras = new ArrayList<>();
    private List<OrderProduct> mComments = new ArrayList<>();
    /**
     * Keyed by the customized ingredient's product code; adding a second line for the same code
     * replaces the first.
     */
    private HashMap<Integer, OrderProduct> mCustomizations = new HashMap<>();
    /**
     * Starts null, unlike the other collections, and copies share the same map.
     */
    private HashMap<Integer, List<Ingredient>> mBAIngredients;
    private String mFavoriteId;
    private String mFavoriteName;
    /**
     * Not taken over by the copy constructor, so an edited copy starts with no basket position.
     */
    private Integer mBasketPosition;
    private boolean mOutOfStock;
    private boolean mUnavailable;
    private boolean mUnavailableCurrentDayPart;
    private boolean mHasTimeRestrictions;
    private boolean mTimeRestrictionsDoNotCoincide;
    /**
     * Lines count as active until set otherwise; copies keep the source's value.
     */
    private boolean mActived = true;

    public OrderProduct() {
    }

    /**
     * A line for the same recipe, code and quantity as the given one (its own lists start empty).
     */
    public OrderProduct(OrderProduct source) {
        // Copies scalar fields only; cloneProductForEditing adds the copied lists afterwards
        // through copyLists.
        mProduct = source.mProduct;
        mProductCode = source.mProductCode;
        mQuantity = source.mQuantity;
        mIsLight = source.mIsLight;
        mCostInclusive = source.mCostInclusive;
        mMeal = source.mMeal;
        mPromo = source.mPromo;
        mPromoQuantity = source.mPromoQuantity;
        mBasePriceReferenceProductCode = source.mBasePriceReferenceProductCode;
        mFavoriteId = source.mFavoriteId;
        mFavoriteName = source.mFavoriteName;
        mOutOfStock = source.mOutOfStock;
        mUnavailable = source.mUnavailable;
        mUnavailableCurrentDayPart = source.mUnavailableCurrentDayPart;
        mHasTimeRestrictions = source.mHasTimeRestrictions;
        mTimeRestrictionsDoNotCoincide = source.mTimeRestrictionsDoNotCoincide;
        mActived = source.mActived;
    }

    /**
     * A line of the recipe in the quantity; the product code is the recipe's external id (its id
     * when it has none).
     */
    protected OrderProduct(Product product, Integer quantity) {
        // The product must be non-null here; createProduct checks it before calling.
        mProduct = product;
        // External id 42 gives the code "42"; with no external id, the product's id is used as is.
        mProductCode = product.getExternalId() == null ? product.getId() : product.getExternalId().toString();
        mMeal = product.getProductType() == Product.ProductType.Meal;
        // A null quantity becomes 0, so such a line prices and weighs 0.
        mQuantity = quantity == null ? 0 : quantity;
    }

    /**
     * The line of a recipe, built like the customer's order line when one is given (its
     * components set the ingredients' quantities, its choices the choices, its customizations the
     * changed ingredients), else with every ingredient and extra at its default quantity. Null when
     * the recipe or its id is missing.
     */
    public static OrderProduct createProduct(Product product, CustomerOrderProduct customerOrderProduct, Integer quantity) {
        // A missing recipe or id returns null, which the add methods then drop, so a broken recipe
        // never adds a line.
        if (product == null || product.getId() == null) {
            return null;
        }
        OrderProduct orderProduct = new OrderProduct(product, quantity);
        // Children are built only after the line itself exists, since fill adds them to it.
        fill(orderProduct, product, customerOrderProduct);
        return orderProduct;
    }

    public static OrderProduct createProduct(Product product, Integer quantity) {
        return createProduct(product, null, quantity);
    }

    /**
     * The line of an ingredient's recipe, with the ingredient's price rules.
     */
    public static OrderProduct createProduct(Ingredient ingredient, Integer quantity) {
        // ingredient.getProduct() may be null, and then the line is null through the check in
        // createProduct.
        OrderProduct orderProduct = createProduct(ingredient.getProduct(), quantity);
        if (orderProduct != null) {
            // Only an explicit TRUE makes the line cost-inclusive; null counts as false.
            orderProduct.setCostInclusive(Boolean.TRUE.equals(ingredient.getCostInclusive()));
            // Without a reference code, the line keeps the default 0.
            if (ingredient.getReferencePriceProductCode() != null) {
                orderProduct.setBasePriceReferenceProductCode(ingredient.getReferencePriceProductCode());
            }
        }
        return orderProduct;
    }

    /**
     * The choice made from a menu choice: the chosen recipe (the customer's, when given) in the
     * quantity.
     */
    public static Choice createRealChoice(Ingredient choice, CustomerOrderProduct customerChoice, int quantity) {
        // Nested selections are added only when the customer's choice and the menu choice's
        // product both list choices.
        Choice realChoice = Choice.createChoice(choice, quantity);
        if (realChoice != null && customerChoice != null && !ListUtils.isEmpty(customerChoice.getChoices())
                && !ListUtils.isEmpty(choice.getProduct().getChoices())) {
            // For each nested customer choice, the first menu option whose external id matches its
            // product code is built recursively with the nested quantity; nested choices without a
            // match are dropped.
            for (CustomerOrderProduct nested : customerChoice.getChoices()) {
                for (Ingredient option : choice.getProduct().getChoices()) {
                    if (option.getProduct() != null && option.getProduct().getExternalId() != null
                            && nested.getProductCode() != null
                            && option.getProduct().getExternalId().intValue() == nested.getProductCode().intValue()) {
                        realChoice.addChoice(createRealChoice(option, nested, nested.getQuantity()));
                        // Stops at the first matching option, so a duplicate option code is used
                        // once per nested choice.
                        break;
                    }
                }
            }
        }
        return realChoice;
    }

    /**
     * Fills a new line from its recipe, using the customer's line, when given, to pick the
     * components, choices and customizations; extras and comments always come from the recipe at
     * their default quantities.
     */
    protected static void fill(OrderProduct orderProduct, Product product, CustomerOrderProduct customer) {
        List<Ingredient> ingredients = product.getIngredients();
        if (ingredients != null) {
            for (Ingredient ingredient : ingredients) {
                // Ingredients without a product are skipped, which also lets find call
                // getProduct() without meeting null.
                if (ingredient == null || ingredient.getProduct() == null) {
                    continue;
                }
                // Matches the ingredient product's external id against the component's product
                // code.
                CustomerOrderProduct component = customer == null ? null : find(customer.getComponents(), ingredient);
                if (component != null) {
                    // Builds the component recursively from its own customer line, so nested
                    // components and choices follow the customer too. The ingredient's
                    // cost-inclusive flag and reference price are then copied on, as
                    // createProduct(Ingredient, Integer) does.
                    OrderProduct line = createProduct(ingredient.getProduct(), component, component.getQuantity());
                    if (line != null) {
                        line.setCostInclusive(Boolean.TRUE.equals(ingredient.getCostInclusive()));
                        if (ingredient.getReferencePriceProductCode() != null) {
                            line.setBasePriceReferenceProductCode(ingredient.getReferencePriceProductCode());
                        }
                    }
                    orderProduct.addIngredient(line);
                } else if (customer == null || ListUtils.isEmpty(customer.getComponents())) {
                    orderProduct.addIngredient(createProduct(ingredient, ingredient.getDefaultQuantity()));
                }
            }
        }
        if (product.getExtras() != null) {
            for (Ingredient extra : product.getExtras()) {
                if (extra != null) {
                    orderProduct.addExtras(createProduct(extra, extra.getDefaultQuantity()));
                }
            }
        }
        // Choices come only from the customer's line; without one, none are added here, and
        // setRealChoices() can build the defaults.
        if (product.getChoices() != null && customer != null && !ListUtils.isEmpty(customer.getChoices())) {
            for (CustomerOrderProduct realChoice : customer.getChoices()) {
                // A customer choice whose code isn't among the recipe's choices is dropped.
                Ingredient choice = find(product.getChoices(), realChoice);
                if (choice != null) {
                    orderProduct.addChoice(createRealChoice(choice, realChoice, realChoice.getQuantity()));
                }
            }
        }
        if (product.getComments() != null) {
            for (Ingredient comment : product.getComments()) {
                if (comment != null) {
                    orderProduct.addComments(createProduct(comment, comment.getDefaultQuantity()));
                }
            }
        }
        // Customizations are looked up among the recipe's ingredients and keyed by the
        // customization's product code, which find has already proven non-null, so unboxing it
        // cannot throw.
        if (customer != null && ingredients != null && !ListUtils.isEmpty(customer.getCustomizations())) {
            for (CustomerOrderProduct customization : customer.getCustomizations()) {
                Ingredient ingredient = find(ingredients, customization);
                if (ingredient != null) {
                    orderProduct.addCustomization(customization.getProductCode(), createProduct(ingredient, customization.getQuantity()));
                }
            }
        }
    }

    /**
     * Needs a non-null ingredient product, which fill guarantees; returns the first line with a
     * matching code, or null when the list or the external id is missing.
     */
    private static CustomerOrderProduct find(List<CustomerOrderProduct> lines, Ingredient ingredient) {
        if (lines != null && ingredient.getProduct().getExternalId() != null) {
            for (CustomerOrderProduct line : lines) {
                if (line.getProductCode() != null && line.getProductCode().intValue() == ingredient.getProduct().getExternalId().intValue()) {
                    return line;
                }
            }
        }
        return null;
    }

    /**
     * The list must not be null, and the callers check it; null entries and entries without a
     * product or external id never match.
     */
    private static Ingredient find(List<Ingredient> ingredients, CustomerOrderProduct line) {
        for (Ingredient ingredient : ingredients) {
            if (ingredient != null && ingredient.getProduct() != null && ingredient.getProduct().getExternalId() != null
                    && line.getProductCode() != null
                    && ingredient.getProduct().getExternalId().intValue() == line.getProductCode().intValue()) {
                return ingredient;
            }
        }
        return null;
    }

    /**
     * A copy of the line to edit: the same recipe and quantities, with copies of its ingredients,
     * choices, extras, comments and customizations.
     */
    public static OrderProduct cloneProductForEditing(OrderProduct source) {
        // Keeps the runtime type, so a Choice is copied as a Choice and the cast in copyLists
        // holds.
        OrderProduct copy = source instanceof Choice ? new Choice(source) : new OrderProduct(source);
        copyLists(source, copy);
        return copy;
    }

    /**
     * Deep-copies every child through cloneProductForEditing, recursing once per level of nesting;
     * null ingredients and choices end up absent, since the add methods drop them.
     */
    static void copyLists(OrderProduct source, OrderProduct copy) {
        for (OrderProduct ingredient : source.mIngredients) {
            copy.addIngredient(ingredient == null ? null : cloneProductForEditing(ingredient));
        }
        for (Choice choice : source.mRealChoices) {
            copy.addChoice(choice == null ? null : (Choice) cloneProductForEditing(choice));
        }
        // Extras, comments and customizations are cloned without a null check, so they must hold
        // no null entries.
        for (OrderProduct extra : source.mExtras) {
            copy.addExtras(cloneProductForEditing(extra));
        }
        for (OrderProduct comment : source.mComments) {
            copy.addComments(cloneProductForEditing(comment));
        }
        for (Map.Entry<Integer, OrderProduct> customization : source.mCustomizations.entrySet()) {
            copy.addCustomization(customization.getKey(), cloneProductForEditing(customization.getValue()));
        }
        // The map is shared, not copied, so a change made through one line shows in the copy too.
        copy.mBAIngredients = source.mBAIngredients;
    }

    /**
     * The add methods ignore null, which lets callers pass the possibly null result of a factory
     * directly.
     */
    public void addIngredient(OrderProduct ingredient) {
        if (ingredient != null) {
            mIngredients.add(ingredient);
        }
    }

    public void addChoice(Choice choice) {
        if (choice != null) {
            mRealChoices.add(choice);
        }
    }

    public void addExtras(OrderProduct extra) {
        if (extra != null) {
            mExtras.add(extra);
        }
    }

    public void addComments(OrderProduct comment) {
        if (comment != null) {
            mComments.add(comment);
        }
    }

    /**
     * put replaces any line already held for the same code.
     */
    public void addCustomization(int productCode, OrderProduct customization) {
        if (customization != null) {
            mCustomizations.put(productCode, customization);
        }
    }

    /**
     * Makes the choices again from the recipe's menu choices, each at its default quantity (the
     * selections made are dropped).
     */
    public void setRealChoices() {
        // Replaces the list rather than clearing it, so a list obtained earlier from
        // getRealChoices keeps the old choices.
        mRealChoices = new ArrayList<>();
        if (mProduct != null && mProduct.getChoices() != null) {
            for (Ingredient choice : mProduct.getChoices()) {
                if (choice != null) {
                    // A missing default quantity counts as 1; no customer line is passed, so no
                    // nested selections are made.
                    addChoice(createRealChoice(choice, null, choice.getDefaultQuantity() == null ? 1 : choice.getDefaultQuantity()));
                }
            }
        }
    }

    /**
     * The recipe's name as shown to the customer (its long name, else its name).
     */
    public String getDisplayName() {
        if (mProduct == null) {
            return null;
        }
        // May still be null when the recipe has neither name.
        return mProduct.getLongName() != null ? mProduct.getLongName() : mProduct.getName();
    }

    /**
     * The long names of the customizations, joined with ", ".
     */
    public String getCustomizationsString() {
        StringBuilder text = new StringBuilder();
        // Names follow the HashMap's iteration order, not insertion order. Lines with no name are
        // skipped, and the separator goes only between names, so no customizations gives an empty
        // string.
        for (OrderProduct customization : mCustomizations.values()) {
            if (customization.getDisplayName() != null) {
                if (text.length() > 0) {
                    text.append(", ");
                }
                text.append(customization.getDisplayName());
            }
        }
        return text.toString();
    }

    public Integer getRecipeId() {
        return mProduct == null ? null : mProduct.getExternalId();
    }

    /**
     * The energy of the line: the recipe's energy times the quantity, with the choices' selections.
     */
    public double getTotalEnergy() {
        // Recipe energy 500 at quantity 2 gives 1000; a selection whose total energy is 150 adds
        // 300, for 1300. Ingredients, extras and customizations add nothing.
        double energy = mProduct != null && mProduct.getEnergy() != null ? mProduct.getEnergy() * mQuantity : 0;
        for (Choice choice : mRealChoices) {
            if (choice != null && choice.getSelection() != null) {
                energy += choice.getSelection().getTotalEnergy() * mQuantity;
            }
        }
        return energy;
    }

    /**
     * The price of the line for a serving: the recipe's unit price with its customizations, extras
     * and the selections of its choices that are not included in the price, times the quantity.
     */
    public double getTotalPrice(Order.PriceType priceType) {
        // Builds the price of one unit first; each child adds its own getTotalPrice, which already
        // includes the child's quantity. Price 5 with an extra of 1, a customization of 0.5 and a
        // non-inclusive selection of 2 gives a unit of 8.5, and quantity 2 gives 17.
        double unit = mProduct == null ? 0 : mProduct.getPrice(priceType);
        for (Choice choice : mRealChoices) {
            // Cost-inclusive choices add nothing, and ingredients never add to the price.
            if (choice != null && choice.getSelection() != null && !choice.isCostInclusive()) {
                unit += choice.getSelection().getTotalPrice(priceType);
            }
        }
        for (OrderProduct customization : mCustomizations.values()) {
            unit += customization.getTotalPrice(priceType);
        }
        for (OrderProduct extra : mExtras) {
            unit += extra.getTotalPrice(priceType);
        }
        return unit * mQuantity;
    }

    /**
     * The price of the line without the units that a promotion took (promoQuantity), which the
     * promotion's own line prices.
     */
    public double getDownTotalPrice(Order.PriceType priceType) {
        // A zero quantity would divide by zero below, and no promo units means the full price.
        if (mQuantity == 0 || mPromoQuantity <= 0) {
            return getTotalPrice(priceType);
        }
        // Total 17 at quantity 2 with 1 promo unit gives 17 / 2 * 1 = 8.5; promo units at or above
        // the quantity give 0.
        return getTotalPrice(priceType) / mQuantity * Math.max(0, mQuantity - mPromoQuantity);
    }

    public boolean timeRestrictionsDoNotCoincide() {
        return mTimeRestrictionsDoNotCoincide;
    }

    public boolean hasTimeRestrictions() {
        return mHasTimeRestrictions;
    }

    /**
     * Mirrors writeToParcel through the AppModel field helpers for this class.
     */
    protected OrderProduct(Parcel in) {
        readFields(in, OrderProduct.class);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeFields(dest, OrderProduct.class);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OrderProduct> CREATOR = new Creator<OrderProduct>() {
        @Override
        public OrderProduct createFromParcel(Parcel source) {
            return new OrderProduct(source);
        }

        @Override
        public OrderProduct[] newArray(int size) {
            return new OrderProduct[size];
        }
    };

    public Product getProduct() {
        return mProduct;
    }

    public void setProduct(Product product) {
        mProduct = product;
    }

    public String getProductCode() {
        return mProductCode;
    }

    public void setProductCode(String productCode) {
        mProductCode = productCode;
    }

    public int getQuantity() {
        return mQuantity;
    }

    public void setQuantity(int quantity) {
        mQuantity = quantity;
    }

    public boolean getIsLight() {
        return mIsLight;
    }

    public void setIsLight(boolean isLight) {
        mIsLight = isLight;
    }

    public boolean isCostInclusive() {
        return mCostInclusive;
    }

    public void setCostInclusive(boolean costInclusive) {
        mCostInclusive = costInclusive;
    }

    public boolean isMeal() {
        return mMeal;
    }

    public void setMeal(boolean meal) {
        mMeal = meal;
    }

    public boolean isPromo() {
        return mPromo;
    }

    public void setPromo(boolean promo) {
        mPromo = promo;
    }

    public int getPromoQuantity() {
        return mPromoQuantity;
    }

    public void setPromoQuantity(int promoQuantity) {
        mPromoQuantity = promoQuantity;
    }

    public int getBasePriceReferenceProductCode() {
        return mBasePriceReferenceProductCode;
    }

    public void setBasePriceReferenceProductCode(int basePriceReferenceProductCode) {
        mBasePriceReferenceProductCode = basePriceReferenceProductCode;
    }

    /**
     * Returns the live list, so the caller's changes change this line.
     */
    public ArrayList<OrderProduct> getIngredients() {
        return mIngredients;
    }

    public void setIngredients(ArrayList<OrderProduct> ingredients) {
        // Keeps the caller's list itself, not a copy; null becomes an empty list.
        mIngredients = ingredients != null ? ingredients : new ArrayList<OrderProduct>();
    }

    public ArrayList<Choice> getRealChoices() {
        return mRealChoices;
    }

    public void setRealChoices(List<Choice> realChoices) {
        // Unlike setIngredients, this copies the given list.
        mRealChoices = realChoices != null ? new ArrayList<Choice>(realChoices) : new ArrayList<Choice>();
    }

    public List<OrderProduct> getExtras() {
        return mExtras;
    }

    public List<OrderProduct> getComments() {
        return mComments;
    }

    public HashMap<Integer, OrderProduct> getCustomizations() {
        return mCustomizations;
    }

    public void setCustomizations(Map<Integer, OrderProduct> customizations) {
        // A HashMap is kept as given and shared with the caller; any other map is copied, and null
        // becomes an empty map.
        mCustomizations = customizations instanceof HashMap ? (HashMap<Integer, OrderProduct>) customizations
                : customizations != null ? new HashMap<>(customizations) : new HashMap<Integer, OrderProduct>();
    }

    public HashMap<Integer, List<Ingredient>> getBAIngredients() {
        return mBAIngredients;
    }

    public void setBAIngredients(HashMap<Integer, List<Ingredient>> baIngredients) {
        mBAIngredients = baIngredients;
    }

    public String getFavoriteId() {
        return mFavoriteId;
    }

    public void setFavoriteId(String favoriteId) {
        mFavoriteId = favoriteId;
    }

    public String getFavoriteName() {
        return mFavoriteName;
    }

    public void setFavoriteName(String favoriteName) {
        mFavoriteName = favoriteName;
    }

    public Integer getBasketPosition() {
        return mBasketPosition;
    }

    public void setBasketPosition(Integer basketPosition) {
        mBasketPosition = basketPosition;
    }

    public boolean isOutOfStock() {
        return mOutOfStock;
    }

    public void setOutOfStock(boolean outOfStock) {
        mOutOfStock = outOfStock;
    }

    public boolean isUnavailable() {
        return mUnavailable;
    }

    public void setUnavailable(boolean unavailable) {
        mUnavailable = unavailable;
    }

    public boolean isUnavailableCurrentDayPart() {
        return mUnavailableCurrentDayPart;
    }

    public void setUnavailableCurrentDayPart(boolean unavailableCurrentDayPart) {
        mUnavailableCurrentDayPart = unavailableCurrentDayPart;
    }

    public void setHasTimeRestrictions(boolean hasTimeRestrictions) {
        mHasTimeRestrictions = hasTimeRestrictions;
    }

    public void setTimeRestrictionsDoNotCoincide(boolean doNotCoincide) {
        mTimeRestrictionsDoNotCoincide = doNotCoincide;
    }

    public boolean isActived() {
        return mActived;
    }

    public void setActived(boolean actived) {
        mActived = actived;
    }
}
