/*
 * Rebuilds a flat cart list in which each user's lines sit together. Only the first line of each
 * user carries userInfo, and every other line is cleared. A line is claimed by the first user
 * whose prdSequences contains its sequence, because claimed lines are removed from remaining
 * before the next user is checked.
 */
package app.order.list

import com.elrotia.order.model.detail.PinInfo
import com.elrotia.order.model.order.CartItem

/**
 * Orders the lines of a group order by the user who added them: each user's lines follow one
 * another, the first of them carrying the user (for the header row); lines no user claims come last.
 */
object GroupCartHelper {

    @JvmStatic
    fun groupByUser(pinInfo: PinInfo?, items: List<CartItem?>?): List<CartItem> {
        // A null list gives an empty result, and null lines are dropped.
        val remaining = items?.filterNotNull()?.toMutableList() ?: return emptyList()
        val grouped = ArrayList<CartItem>()
        for (user in pinInfo?.users.orEmpty()) {
            if (user == null) continue
            val sequences = user.prdSequences.orEmpty()
            val own = remaining.filter { sequences.contains(it.sequence) }
            // userInfo is written on every claimed line, so headers left from an earlier call are
            // cleared. A user with no matching lines adds neither lines nor a header.
            own.forEachIndexed { index, item -> item.userInfo = if (index == 0) user else null }
            grouped.addAll(own)
            remaining.removeAll(own)
        }
        remaining.forEach { it.userInfo = null }
        grouped.addAll(remaining)
        return grouped
    }
}
