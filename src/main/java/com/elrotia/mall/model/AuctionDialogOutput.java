/*
 * Plain data holder for an auction dialog: description and quick text, a nested bid operation
 * block, a pay price type, price categories and quick price strings, all public fields.
 */
package com.elrotia.mall.model;

import java.util.List;

public class AuctionDialogOutput {

    public String description;
    public String quickText;
    public ToBidOperationDTO toBidOperation;
    public Integer payPriceType;
    public List<PriceCategoryListDTO> priceCategoryList;
    public List<String> quickPriceList;

    public static class ToBidOperationDTO {

        public String bidText;
        public String cancelText;
        /**
         * A boxed Boolean, so it can be null as well as true or false.
         */
        public Boolean lead;
        public String leadText;
        public String overRemind;
    }

    public static class PriceCategoryListDTO {

        public String name;
        public Integer priceCategory;
        public String value;
    }
}
