/*
 * Read-only Gson model for a product-set condition with camelCase keys. It mirrors many fields of
 * ProductSets, which uses capitalized keys instead. Its int fields default to 0 and its strings to
 * null when a key is absent, so callers cannot tell an absent key from an explicit 0. Nothing here
 * validates ranges or ties fields together.
 */
package com.ralnotra.sdk.sso.model;

import com.google.gson.annotations.SerializedName;
import com.ralnotra.sdk.modules.AppModel;

public class ProductSetConditions extends AppModel
{
    @SerializedName("alias")
    private String alias;

    @SerializedName("anyProduct")
    private int anyProduct;

    /**
     * codes and codesFromAlias are separate raw strings, and no parsing or merging of them happens
     * in this class.
     */
    @SerializedName("codes")
    private String codes;

    @SerializedName("codesFromAlias")
    private String codesFromAlias;

    @SerializedName("qty")
    private int qty;

    @SerializedName("eligible")
    private int eligible;

    @SerializedName("includeMatches")
    private int includeMatches;

    /**
     * Each price bound is paired with an alias string. Both come straight from JSON and are not
     * reconciled here, so either may be set without the other.
     */
    @SerializedName("minUnitPrice")
    private int minUnitPrice;

    @SerializedName("minUnitPriceAlias")
    private String minUnitPriceAlias;

    @SerializedName("maxUnitPrice")
    private int maxUnitPrice;

    @SerializedName("maxUnitPriceAlias")
    private String maxUnitPriceAlias;

    @SerializedName("minQty")
    private int minQty;

    @SerializedName("sameCode")
    private int sameCode;

    @SerializedName("sort")
    private int sort;

    public String getAlias()
    {
        return alias;
    }

    public int getAnyProduct()
    {
        return anyProduct;
    }

    public String getCodes()
    {
        return codes;
    }

    public String getCodesFromAlias()
    {
        return codesFromAlias;
    }

    public int getQty()
    {
        return qty;
    }

    public int getEligible()
    {
        return eligible;
    }

    public int getIncludeMatches()
    {
        return includeMatches;
    }

    public int getMinUnitPrice()
    {
        return minUnitPrice;
    }

    public String getMinUnitPriceAlias()
    {
        return minUnitPriceAlias;
    }

    public int getMaxUnitPrice()
    {
        return maxUnitPrice;
    }

    public String getMaxUnitPriceAlias()
    {
        return maxUnitPriceAlias;
    }

    public int getMinQty()
    {
        return minQty;
    }

    public int getSameCode()
    {
        return sameCode;
    }

    public int getSort()
    {
        return sort;
    }
}
