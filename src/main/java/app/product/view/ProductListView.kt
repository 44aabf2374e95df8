/*
 * Every callback takes nullable arguments, so an implementation must cope with a missing store
 * list, store, day part, menu or banner list, and with a null isCard or isClear. The menu
 * callbacks of MenuListListener come on top of these. noPoiName and onDayPartTimeOut carry no data
 * and only report a condition.
 */
package app.product.view

import com.elrotia.library.model.store.DayPartInfo
import com.elrotia.library.model.store.StoreInfoOutput
import com.elrotia.library.model.store.StoreOutput
import com.elrotia.product.model.BannerItem
import com.elrotia.product.model.MenuListOutput
import product.list.helper.MenuListListener

/**
 * The menu screen as its presenter drives it: the stores near the user and the one chosen, the day
 * part and theme of that store, its menu and banners.
 */
interface ProductListView : MenuListListener {

    fun onAllNearestStore(list: ArrayList<StoreInfoOutput>?, listAll: StoreOutput?, isCard: Boolean?)

    fun onStoreInfoResult(storeInfo: StoreInfoOutput?, code: String?)

    fun showDayPartInfo(dayPartInfo: DayPartInfo?)

    fun showThemeStore(storeInfo: StoreInfoOutput?)

    fun onGetMenuListResult(menuOutput: MenuListOutput?, beTypeName: String?)

    fun onBannerLoad(bannerList: List<BannerItem>?, isClear: Boolean?)

    /** The delivery address has no point of interest name to show. */
    fun noPoiName()

    /** The day part of the menu on show has ended. */
    fun onDayPartTimeOut()
}
