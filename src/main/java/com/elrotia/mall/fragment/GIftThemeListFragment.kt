/*
 * Shows a theme tab's content in a two-column staggered grid. getIntentData reads the Tab from the
 * arguments, initContentView finds the RecyclerView, and initData binds the adapter and builds the
 * items from the tab, using the values those two methods set. The list is an optional lego block
 * (type 4), one item per picture (type 1), then a trailing type 2 item. Loading dialog calls from
 * the point list view interface are forwarded to the base fragment's progress dialog.
 */
package com.elrotia.mall.fragment

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.list.item.LogoItem
import app.mall.listener.GiftThemeClickListener
import app.mall.view.PointListView
import com.elrotia.library.ui.base.BaseFragment
import com.elrotia.mall.R
import com.elrotia.mall.adapter.GiftThemeListAdapter
import com.elrotia.mall.model.PointListOutput
import com.elrotia.mall.model.Tab
import org.greenrobot.eventbus.EventBus

/**
 * @ClassName GIftThemeListFragment
 */
class GIftThemeListFragment : BaseFragment(),PointListView  {

    private var recyclerView: RecyclerView? = null
    private var adapter: GiftThemeListAdapter? = null
    private var tab:Tab? =null
    private var page: Int? = 1
    private var size: Int? = 10
    private var flag: String = "2"



    /**状态列表  */
    private val items: ArrayList<LogoItem> = java.util.ArrayList<LogoItem>()


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getContentLayout(): Int {
        return R.layout.mall_fragment_gift_theme_list
    }

    override fun getIntentData() {
        arguments?.run {
            tab = getParcelable("THEME_LIST_DATA")
        }
    }

    override fun hideLoadingDialog() {
        dismissProgressDialog()
    }

    override fun initContentView() {
        super.initContentView()
        recyclerView = mRootLayout.findViewById(R.id.rv_list)
    }

    override fun initData() {
        super.initData()
        context.run {

            if (recyclerView != null) {
                // Two columns, scrolling vertically.
                recyclerView!!.setLayoutManager(StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL))
            }
            adapter = GiftThemeListAdapter(mRootLayout.context, items, flag)
            recyclerView?.setAdapter(adapter)
            (recyclerView?.getItemAnimator() as SimpleItemAnimator).setSupportsChangeAnimations(false)
            // Item clicks are handled by a listener bound to this fragment.
            adapter?.setOnItemClickListener(
                GiftThemeClickListener(this@GIftThemeListFragment)
            )
        }

        /**初始化数据  */
        items.clear()
        // The lego block is added only when the tab has a non-empty legos value; a null tab skips
        // it.
        if(!tab?.legos.isNullOrEmpty()) items.add(LogoItem(4, tab?.legos))
        // A null tab or picture list gives 0, leaving only the trailing item; with legos and 3
        // pictures the list holds 5 items.
        var size = tab?.pics?.size?:0
        for(i in 0 until size)
            items.add(LogoItem(1,tab?.pics?.get(i)))
        // The trailing type 2 item is always added, so the list is never empty.
        items.add(LogoItem(2))
        adapter?.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Guarded so destroying the fragment works whether or not it was registered with EventBus.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        if (isVisible) {
        }
    }

    override fun showLoadingDialog(str: String?) {
        showProgressDialog(str)
    }



    override fun onPointListResult(output: PointListOutput?, message: String?) {

    }

}
