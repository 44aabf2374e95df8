/*
 * Supplies the full generic ArrayList<ProductCartCoupon> type to JSON decoding through TypeToken.
 */
package product.router

import com.google.gson.reflect.TypeToken
import com.elrotia.library.model.detail.ProductCartCoupon

import java.util.ArrayList

class CouponListType : TypeToken<ArrayList<ProductCartCoupon>>()
