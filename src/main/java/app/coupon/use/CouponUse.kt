package app.coupon.use

/**
 * 卡券使用接口
 */
interface CouponUse
