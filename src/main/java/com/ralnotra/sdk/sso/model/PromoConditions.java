/*
 * Holds the hour, day-of-week, pod, product, sale amount and store conditions of a promotion.
 * Either Gson sets them or they are copied from a CMAPromoConditions. The copy constructor
 * flattens the nested product conditions into two string lists. It shares every reference rather
 * than copying it.
 */
package com.ralnotra.sdk.sso.model;

import com.google.gson.annotations.SerializedName;
import com.ralnotra.sdk.modules.AppModel;
import com.ralnotra.sdk.modules.models.CMAPromoConditions;
import com.ralnotra.sdk.modules.models.CMASaleAmountConditions;
import com.ralnotra.sdk.modules.models.CMAStoreConditions;

import java.util.List;

public class PromoConditions extends AppModel
{
    @SerializedName("HourOfDayConditions")
    private List<DateConditions> hourOfDayConditions;

    @SerializedName("DayOfWeekConditions")
    private String[] dayOfWeekConditions;

    @SerializedName("PodConditions")
    private List<String> podConditions;

    /**
     * Unlike the other fields, these two lists carry no SerializedName, so Gson matches them by
     * field name under its configured naming policy.
     */
    private List<String> orConditions;

    private List<String> andConditions;

    @SerializedName("SaleAmountConditions")
    private CMASaleAmountConditions saleAmountConditions;

    @SerializedName("StoreConditions")
    private CMAStoreConditions storeConditions;

    public List<DateConditions> getHourOfDayConditions()
    {
        return hourOfDayConditions;
    }

    public String[] getDayOfWeekConditions()
    {
        return dayOfWeekConditions;
    }

    public List<String> getPodConditions()
    {
        return podConditions;
    }

    public List<String> getOrConditions()
    {
        return orConditions;
    }

    public List<String> getAndConditions()
    {
        return andConditions;
    }

    public CMASaleAmountConditions getSaleAmountConditions()
    {
        return saleAmountConditions;
    }

    public CMAStoreConditions getStoreConditions()
    {
        return storeConditions;
    }

    public PromoConditions()
    {
    }

    /**
     * cmaPromoConditions and its getProductConditions() result must both be non-null, because both
     * are dereferenced. The lists and objects they return are stored as-is, so later changes to
     * them show through here.
     */
    public PromoConditions(CMAPromoConditions cmaPromoConditions)
    {
        hourOfDayConditions = cmaPromoConditions.getHourOfDayConditions();
        dayOfWeekConditions = cmaPromoConditions.getDayOfWeekConditions();
        podConditions = cmaPromoConditions.getPodConditions();
        orConditions = cmaPromoConditions.getProductConditions().getOrProducts();
        andConditions = cmaPromoConditions.getProductConditions().getAndProducts();
        saleAmountConditions = cmaPromoConditions.getSaleAmountConditions();
        storeConditions = cmaPromoConditions.getStoreConditions();
    }
}
