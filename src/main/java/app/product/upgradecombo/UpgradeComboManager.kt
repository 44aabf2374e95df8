/*
 * One shared instance, reached through instance or getInstance, keeps offer state from one bind to
 * the next. Rows are told apart by a code#sequence key. setPosition and mark record what the cart
 * has done, and isShown answers from the keys alone. reset puts every field back to its starting
 * value.
 */
package app.product.upgradecombo

import com.elrotia.library.model.detail.ProductDetailInfo

/**
 * The cart's upgrade-combo offers: which rows have had theirs shown, the row whose offer is to
 * open (after the cart scrolled to it) and whether the open offer is expanded. One per app; the
 * cart resets it when no row offers an upgrade.
 */
class UpgradeComboManager private constructor() {

    /** The row whose offer opens on its next bind; -1: none. */
    var expandedPosition = -1
    /**
     * This is set together with the stored offer info by setUpgradeComboInfo, and reset returns it
     * to false.
     */
    var isExpanded = false
    /** Whether the cart has already scrolled to an offer. */
    var scrolled = false
    /**
     * The value records whether the cart had scrolled, but isShown checks only that the key is
     * present.
     */
    private val shown = HashMap<String, Boolean>()
    private var comboInfo: ProductDetailInfo? = null

    /** The cart scrolled to the offer at position: it opens on its next bind. */
    fun setPosition(position: Int) {
        expandedPosition = position
        scrolled = true
    }

    /** Remembers that the offer of item has been shown (and whether the cart had scrolled). */
    fun mark(item: ProductDetailInfo, scrolled: Boolean) {
        shown[key(item)] = scrolled
    }

    fun setUpgradeComboInfo(info: ProductDetailInfo?, expanded: Boolean) {
        comboInfo = info
        isExpanded = expanded
    }

    companion object {
        @JvmField
        val instance = UpgradeComboManager()

        @JvmStatic
        fun getInstance(): UpgradeComboManager = instance

        @JvmStatic
        fun isShown(item: ProductDetailInfo?): Boolean = item != null && instance.shown.containsKey(key(item))

        @JvmStatic
        fun reset() {
            instance.expandedPosition = -1
            instance.isExpanded = false
            instance.scrolled = false
            instance.shown.clear()
            instance.comboInfo = null
        }

        /**
         * A code A1 at sequence 2 gives "A1#2", so two rows of the same product with different
         * sequences are tracked apart.
         */
        private fun key(item: ProductDetailInfo) = "${item.code}#${item.sequence}"
    }
}
