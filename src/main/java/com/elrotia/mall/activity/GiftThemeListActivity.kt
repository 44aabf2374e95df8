/*
 * Page that asks MallPresenter for the theme list once, when its data initializes. When the result
 * arrives through the ThemeView callback, it places a GIftThemeListFragment for the first tab in
 * the container. The presenter drives the progress dialog through showLoadingDialog and
 * hideLoadingDialog. The banner, city and share callbacks of the view interface do nothing here.
 */
package com.elrotia.mall.activity

import android.os.Bundle
import app.auction.MallPresenter
import app.mall.view.ThemeView
import com.elrotia.library.ui.base.BaseActivity
import com.elrotia.mall.R
import com.elrotia.mall.fragment.GIftThemeListFragment
import com.elrotia.library.model.CityOutput
import com.elrotia.mall.model.list.MallBannerInfo
import com.elrotia.mall.model.ThemeListOutput
import com.elrotia.mall.model.ThemeListShareOutput

/**
 * The gift themes page, opened from the mall list's gifts section: loads the theme list and shows
 * the first tab's themes.
 */
class GiftThemeListActivity : BaseActivity(), ThemeView {

    private var presenter: MallPresenter? = null

    override fun getContentLayout(): Int {
        return R.layout.mall_activity_gift_theme_list
    }

    override fun initData() {
        super.initData()
        presenter = MallPresenter(this, this)
        // The dialog is shown before the request starts; closing it is left to hideLoadingDialog.
        showProgressDialog("")
        presenter?.loadThemeList()
    }

    override fun onThemeListResult(output: ThemeListOutput?, requestId: String?, code: String?) {
        // A null result or one with no tabs returns here, leaving the page empty. Only the first
        // tab is ever shown.
        val tab = output?.tabs?.firstOrNull() ?: return
        val fragment = GIftThemeListFragment()
        // The tab travels as a Parcelable under THEME_LIST_DATA, the key the fragment must read it
        // with.
        fragment.arguments = Bundle().apply { putParcelable("THEME_LIST_DATA", tab) }
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, fragment)
            .commitAllowingStateLoss()
    }

    override fun onBannerListResult(list: ArrayList<MallBannerInfo>?, requestId: String?, code: String?) {
    }

    override fun onCityCodeResult(output: CityOutput?, requestId: String?, code: String?) {
    }

    override fun onThemeListShareResult(output: ThemeListShareOutput?, requestId: String?, code: String?) {
    }

    override fun showLoadingDialog(message: String?) {
        // The message is ignored; the dialog is always shown without text.
        showProgressDialog("")
    }

    override fun hideLoadingDialog() {
        dismissProgressDialog()
    }
}
