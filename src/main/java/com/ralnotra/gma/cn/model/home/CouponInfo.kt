/*
 * Mutable holder for three nullable coupon identifiers, all of which are null by default.
 */
package com.ralnotra.gma.cn.model.home

class CouponInfo {

  var couponId: String? = null

  var promotionId: String? = null

  /**优惠券code*/
  var couponCode: String? = null
}
