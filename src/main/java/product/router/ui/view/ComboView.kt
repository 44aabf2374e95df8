package product.router.ui.view

/**
 * View of the set meal and dynamic combo detail screens.
 */
interface ComboView : BaseProductView
