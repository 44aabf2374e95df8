/*
 * Describes one product set in a promotion. Gson fills it from capitalized JSON keys, and Android
 * components pass it to each other as a Parcelable. The raw product codes are kept as an int array
 * and are only exposed through getProducts, which wraps each code in a fresh OfferProductOption.
 * The Parcel constructor and writeToParcel must handle the same fields in the same order.
 */
package com.ralnotra.sdk.sso.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ralnotra.sdk.modules.AppModel;
import com.ralnotra.sdk.modules.models.OfferProductOption;

import java.util.ArrayList;

public class ProductSets extends AppModel implements Parcelable
{
    @SerializedName("Action")
    private Action action;

    @SerializedName("Alias")
    private String alias;

    @SerializedName("AnyProduct")
    private int anyProduct;

    @SerializedName("Quantity")
    private int quantity;

    @SerializedName("MinUnitPriceAlias")
    private String minUnitPriceAlias;

    @SerializedName("MinUnitPrice")
    private int minUnitPrice;

    @SerializedName("MaxUnitPrice")
    private int maxUnitPrice;

    @SerializedName("MaxUnitPriceAlias")
    private String maxUnitpriceAlias;
    @SerializedName("PromoItem")
    private int promoItem;

    @SerializedName("SwapMapping")
    private String swapMapping;

    /**
     * Product codes as plain ints. This is null when the JSON omits the key, and getProducts
     * treats that as an empty set.
     */
    @SerializedName("Products")
    private int[] products;

    /**
     * clone needs this constructor to fill a blank instance through the setters, and Gson can also
     * use it as a no-arg constructor.
     */
    public ProductSets()
    {
    }

    public Action getAction()
    {
        return action;
    }

    public void setAction(Action action)
    {
        this.action = action;
    }

    public String getAlias()
    {
        return alias;
    }

    public void setAlias(String alias)
    {
        this.alias = alias;
    }

    public int getAnyProduct()
    {
        return anyProduct;
    }

    public void setAnyProduct(int anyProduct)
    {
        this.anyProduct = anyProduct;
    }

    public int getQuantity()
    {
        return quantity;
    }

    public void setQuantity(int quantity)
    {
        this.quantity = quantity;
    }

    public String getMinUnitPriceAlias()
    {
        return minUnitPriceAlias;
    }

    public void setMinUnitPriceAlias(String minUnitPriceAlias)
    {
        this.minUnitPriceAlias = minUnitPriceAlias;
    }

    public int getMinUnitPrice()
    {
        return minUnitPrice;
    }

    public void setMinUnitPrice(int minUnitPrice)
    {
        this.minUnitPrice = minUnitPrice;
    }

    public int getMaxUnitPrice()
    {
        return maxUnitPrice;
    }

    public void setMaxUnitPrice(int maxUnitPrice)
    {
        this.maxUnitPrice = maxUnitPrice;
    }

    public String getMaxUnitpriceAlias()
    {
        return maxUnitpriceAlias;
    }

    public void setMaxUnitpriceAlias(String maxUnitpriceAlias)
    {
        this.maxUnitpriceAlias = maxUnitpriceAlias;
    }

    public int getPromoItem()
    {
        return promoItem;
    }

    public void setPromoItem(int promoItem)
    {
        this.promoItem = promoItem;
    }

    public String getSwapMapping()
    {
        return swapMapping;
    }

    public void setSwapMapping(String swapMapping)
    {
        this.swapMapping = swapMapping;
    }

    /**
     * Builds a new list on every call, so changes to the list never reach this object. Each int
     * code becomes an OfferProductOption with only its product code set: products {101, 205} gives
     * two options with codes "101" and "205". A null array yields an empty list, never null.
     */
    public ArrayList<OfferProductOption> getProducts()
    {
        ArrayList<OfferProductOption> productList = new ArrayList<>();
        if (products != null)
        {
            for (int productId : products)
            {
                OfferProductOption productSet = new OfferProductOption();
                productSet.setProductCode(String.valueOf(productId));
                productList.add(productSet);
            }
        }

        return productList;
    }


    /**
     * Android uses this creator to rebuild instances from a Parcel and to size arrays of them.
     */
    public static final Creator<ProductSets> CREATOR = new Creator<ProductSets>()
    {
        @Override
        public ProductSets createFromParcel(Parcel source)
        {
            return new ProductSets(source);
        }

        @Override
        public ProductSets[] newArray(int size)
        {
            return new ProductSets[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them, so reordering either side alone
     * shifts every later value. A null products array written by writeIntArray comes back as null
     * from createIntArray.
     */
    public ProductSets(Parcel in)
    {
        // Action is read with its own class loader so that its Parcelable creator can be found.
        action = in.readParcelable(Action.class.getClassLoader());
        alias = in.readString();
        anyProduct = in.readInt();
        quantity = in.readInt();
        minUnitPriceAlias = in.readString();
        minUnitPrice = in.readInt();
        maxUnitPrice = in.readInt();
        maxUnitpriceAlias = in.readString();
        promoItem = in.readInt();
        swapMapping = in.readString();
        products = in.createIntArray();
    }

    @Override
    public int describeContents()
    {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Action is written first as a nested Parcelable with flags 0, and the constructor reads
        // it back first.
        dest.writeParcelable(this.action, 0);
        dest.writeString(this.alias);
        dest.writeInt(this.anyProduct);
        dest.writeInt(this.quantity);
        dest.writeString(this.minUnitPriceAlias);
        dest.writeInt(this.minUnitPrice);
        dest.writeInt(this.maxUnitPrice);
        dest.writeString(this.maxUnitpriceAlias);
        dest.writeInt(this.promoItem);
        dest.writeString(this.swapMapping);
        dest.writeIntArray(this.products);
    }

    /**
     * Shallow copy: action is shared with the source. products is copied, so the clone's
     * getProducts returns the same product codes.
     */
    @Override
    public ProductSets clone()
    {
        ProductSets productSets = new ProductSets();
        productSets.setAction(this.getAction());
        productSets.setAlias(this.getAlias());
        productSets.setAnyProduct(this.getAnyProduct());
        productSets.setQuantity(this.getQuantity());
        productSets.setMinUnitPriceAlias(this.getMinUnitPriceAlias());
        productSets.setMinUnitPrice(this.getMinUnitPrice());
        productSets.setMaxUnitPrice(this.getMaxUnitPrice());
        productSets.setMaxUnitpriceAlias(this.getMaxUnitpriceAlias());
        productSets.setSwapMapping(this.getSwapMapping());
        productSets.setPromoItem(this.getPromoItem());
        productSets.products = this.products != null ? this.products.clone() : null;
        return productSets;
    }
}
