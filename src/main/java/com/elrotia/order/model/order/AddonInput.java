package com.elrotia.order.model.order;

import java.util.List;

/**
 * @Package: com.elrotia.order.model.order
 * @ClassName: AddonInput
 * @Description: 附加商品入参
 */
public class AddonInput {

    /**
     * beCode : beCode
     */
    public String beCode;

    /**
     * beType : beType
     */
    public String beType;

    /**
     * Store and day part are sent alongside the codes so the addon list matches that store and
     * meal period.
     */
    public String storeCode;

    public String dayPartCode;

    /**
     * orderType : orderType
     */
    public int orderType;

    /**
     * orderMode : orderMode
     */
    public String orderMode;

    /**
     * codes : codes
     */
    public List<String> codes;
}
