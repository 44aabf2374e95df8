/*
 * Removes the deleted baby at a position from the dialog's selection, then refreshes the list.
 */
package mall.dialog

import com.elrotia.mall.adapter.BabyAdapter

class BabyItemListener(private val dialog: ParadiseSubscribeDialog) : BabyAdapter.OnDeleteListener {
    override fun onDelete(position: Int) {
        dialog.selectedBabies.removeAt(position)
        dialog.refreshBabyList()
    }
}
