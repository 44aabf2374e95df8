/*
 * Promotion or coupon entry used in the promotion lists of OrderInput, SubmitInput and
 * ProductInfo; convertData fills it from a NonProductCouponItem.
 */
package com.elrotia.order.model.order;

public class PromotionItem {

    // 1:优惠券(电子券、实物券)，2：会员卡，会员券，3:升级券，3,4:会员中心优惠券
    public int promotionType;

    // 优惠券ID
    public String cardId;

    // 兑换券编码
    public String couponCode;

    public int couponType;

    public String couponId;

    // 数量
    public int quantity;

    // 优惠券名称：工具回写用
    public String couponName;

    // 券ID
    public String promotionId;
    public int couponPromotionType;
    //根据店铺权重后更换的membership
    public String membershipCode;
    // 小程序
    public String discountAmount;
    public String membershipName;
    // 券类型
    public int cardType;
    // 是否勾选同意菜单绑定先试用后购买协议 true则勾选后请求
    public Boolean isAgreementChecked;
    // 营销营销项目切换营销项目标号，1:变更 2:回滚
    public Integer operation;

    /**
     * type becomes promotionType; couponType comes from couponCardType, couponCode from code and
     * couponId from id. A null input leaves every field as it was.
     */
    public void convertData(NonProductCouponItem data, int type) {

        if(data == null) {
            return;
        }
        this.cardId = data.cardId;
        this.couponType = data.couponCardType;
        this.couponCode = data.code;
        this.couponId = data.id;
        this.couponName = data.title;
        this.promotionId = data.promotionId;
        this.promotionType = type;
        // Quantity is 1 for a selected coupon and -1 otherwise; for example, isSelected false
        // gives -1.
        this.quantity = data.isSelected ? 1 : -1;

        this.membershipCode = data.membershipCode;
    }
}
