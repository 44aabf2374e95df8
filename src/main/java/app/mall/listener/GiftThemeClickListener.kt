package app.mall.listener

import com.elrotia.mall.activity.AuctionListActivity
import com.elrotia.mall.adapter.GiftThemeListAdapter
import com.elrotia.mall.fragment.GIftThemeListFragment

/**
 * A gift theme's tap opens the auction list of the theme's activity.
 */
class GiftThemeClickListener(private val fragment: GIftThemeListFragment) :
    GiftThemeListAdapter.OnItemClickListener {

    override fun onItemClick(position: Int, activId: String) {
        AuctionListActivity.startActivity(fragment.activity, activId, null, null, null)
    }
}
