package order.coupon

/**
 * 优惠券模型的标记接口
 */
interface CouponSource
