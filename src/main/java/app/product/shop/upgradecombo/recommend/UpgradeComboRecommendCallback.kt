package app.product.shop.upgradecombo.recommend

import com.elrotia.library.model.detail.ComboComprise
import com.elrotia.library.model.detail.ProductDetailInfo
import com.elrotia.product.adapter.cart.ShopCarViewHolder
import com.elrotia.product.widget.ProductCartRecommendView

/**
 * A cart row's combo recommendation: comprise is the recommended choice, productInfo the row's
 * product (a copy); holder is the row that opens the product when the recommendation is taken.
 */
class UpgradeComboRecommendCallback(
    val holder: ShopCarViewHolder,
    val comprise: ComboComprise,
    val productInfo: ProductDetailInfo
) : ProductCartRecommendView.RecommendCallback
