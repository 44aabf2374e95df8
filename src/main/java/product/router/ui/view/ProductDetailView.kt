package product.router.ui.view

/**
 * View of the group and spec product detail screen.
 */
interface ProductDetailView : BaseProductView
