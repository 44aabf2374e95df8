/*
 * Adapter card-select callback that keeps a reference to the list dialog.
 */
package app.redpacket.dialog

import com.elrotia.user.adapter.GiftCardInfoAdapter

class GiftCardItemListener constructor(val dialog: GiftCardListDialog) : GiftCardInfoAdapter.OnCardSelectListener
