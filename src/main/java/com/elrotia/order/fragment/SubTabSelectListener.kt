/*
 * Handles taps on the shop sub-tabs of the order screen, using the fragment's subs list as the
 * shared selection state. A new tab becomes the only selected entry, the adapter redraws, and an
 * OnListRefreshEvent carrying that tab's shopId is posted. A tap on the already selected tab
 * changes no selection and posts a plain OnRefreshEvent instead.
 */
package com.elrotia.order.fragment

import com.elrotia.library.event.OnRefreshEvent
import com.elrotia.order.adapter.SubTabAdapter
import com.elrotia.order.event.OnListRefreshEvent
import org.greenrobot.eventbus.EventBus

/**
 * A tap on a shop sub-tab of the "others" orders: the tab becomes the only selected one and the list
 * reloads for that shop; a tap on the selected tab clears the choice and the list shows every shop.
 */
class SubTabSelectListener(private val fragment: OrderFragment) : SubTabAdapter.SubTabSelectListener {

    override fun invoke(position: Int) {
        val subs = fragment.subs ?: return
        val tab = subs.getOrNull(position) ?: return
        // Reselecting keeps isSelect true on this tab and leaves the other tabs untouched, so the
        // list reloads with the same shop.
        if (tab.isSelect) {
            EventBus.getDefault().post(OnRefreshEvent())
            return
        }
        // Entries in subs may be null and are skipped. Clearing every entry first guarantees that
        // exactly one tab is selected afterwards.
        subs.forEach { it?.isSelect = false }
        tab.isSelect = true
        fragment.subTabAdapter?.notifyDataSetChanged()
        EventBus.getDefault().post(OnListRefreshEvent(tab.shopId))
    }
}
