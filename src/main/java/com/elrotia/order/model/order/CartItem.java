/*
 * Cart line as delivered, holding product, price and quantity fields, coupons and combo parts,
 * association and promotion data, tags and upgrade suggestions. AssociationModel.convertData
 * copies most of these fields into a display row and keeps this object for callbacks.
 */
package com.elrotia.order.model.order;

import com.elrotia.library.model.cart.AssociationPromotion;
import com.elrotia.library.model.detail.DePositAssnInput;
import com.elrotia.library.model.detail.PmtProductInfo;
import com.elrotia.library.model.detail.SuggestionEmbedding;
import com.elrotia.library.utils.JsonUtil;
import com.elrotia.library.utils.LogUtil;
import com.elrotia.order.model.detail.User;

import java.util.List;

public class CartItem {
    /**
     * associationType takes values from this group, with ASSOCIATION_TYPE_NULL as its default.
     */
    public static final int ASSOCIATION_TYPE_NULL = 1;
    public static final int ASSOCIATION_TYPE_MAIN = 2;
    public static final int ASSOCIATION_TYPE_SUB = 3;
    public static final int ASSOCIATION_TYPE_SINGLE = 4;

    /**
     * orderDetailAssociationType takes values from this group; its default of -1 lies outside all
     * four.
     */
    public static final int DETAIL_ASSOCIATION_TYPE_SINGLE = 0;
    public static final int DETAIL_ASSOCIATION_TYPE_TOP = 1;
    public static final int DETAIL_ASSOCIATION_TYPE_MID = 2;
    public static final int DETAIL_ASSOCIATION_TYPE_BOTTOM = 3;
    public List<Tag> tags;
    public String uniqueKey;
    public int status;
    public int sequence;
    public String productType;
    public String productCode;
    public String invalidTime;
    public String productImage;
    public String productName;
    public String price;
    public String subtotal;
    public String realSubtotal;
    public String realPrice;
    public String subTotalSpPrice;
    public int quantity;
    public int changeQuantity;

    public List<CouponItem> couponList;
    public List<ComboItem> comboItemList;
    public String couponCode;
    public String couponId;
    public List<Integer> actions;
    public String currentSubtotal;

    public String packingFeePrice;
    public String realPackingFeeTotalPrice;

    public int associationType = ASSOCIATION_TYPE_NULL;
    public String associationProductCode;
    public int orderDetailAssociationType = -1;
    public String orderDetailButtonUrl = "";
    public DepositCoupon association;
    public AssociationPromotion pmtAssn;
    public BoGoTips bogoTips;
    public String suggestionEmbedding;
    public DePositAssnInput assn;
    public List<PmtProductInfo> pmtPrdList;
    public boolean pmtPrdReplace;
    public List<PmtIconItem> pmtIcons;

    public User userInfo;
    public OrderSuggestion suggestion;


    /**
     * Has three outcomes: a null JSON string gives an empty SuggestionEmbedding, valid JSON gives
     * the decoded object, and a decode failure is logged and gives null. Callers must therefore
     * handle null.
     */
    public SuggestionEmbedding getUpgradeInfo() {

        try {
            if (suggestionEmbedding == null) {
                return new SuggestionEmbedding("", null);
            }
            return JsonUtil.decode(suggestionEmbedding, SuggestionEmbedding.class);
        } catch (Exception e) {
            LogUtil.e("CartItem", e.getMessage());
        }
        return null;
    }

    /**
     * One tag of a cart line; AssociationViewHolder displays only the image of the first tag.
     */
    public static class Tag{
        public int type;
        public String code;
        public String image;
    }
}
