package app.mall.listener

import com.elrotia.mall.adapter.GiftThemeListAdapter
import com.elrotia.mall.fragment.GIftThemeListFragment

/**
 * Declares no members, so it only relies on what the listener interface already provides.
 */
class GiftThemeClickListener(private val fragment: GIftThemeListFragment) :
    GiftThemeListAdapter.OnItemClickListener {
}
