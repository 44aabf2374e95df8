package product.router.ui.view

/**
 * View of the single product detail screen with its customizations.
 */
interface CustomizationView : BaseProductView
