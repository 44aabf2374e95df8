/*
 * Shows a browse-only menu screen built from a JSON file bundled in the app's assets rather than
 * from a request. initContentView wires the back button, the address row and the cart button.
 * initData then builds the presenter, gives the list container listeners whose product tap opens
 * the privacy consent dialog, and decodes the asset. The decoded output is handed to the
 * presenter's listener, and onMenuListLoaded, this screen's implementation of that callback, sets
 * the store name and fills the container. addressText must already be found in initContentView
 * before that load, or setting the name does nothing.
 */
package com.elrotia.product.viewmode

import android.app.Activity
import android.os.Bundle
import android.os.PersistableBundle
import android.util.TypedValue
import android.view.View
import android.view.View.OnClickListener
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.elrotia.library.ui.base.BaseActivity
import com.elrotia.library.utils.JsonUtil
import com.elrotia.product.R
import com.elrotia.product.model.MenuListOutput
import com.elrotia.product.model.ProductItem
import app.ui.dialog.PrivacyDialog
import app.product.exposure.StoreDayPartHelper
import product.list.helper.MenuListListener
import product.list.helper.MenuListPresenter

class ViewMenuActivity : BaseActivity(), MenuListListener {
    /**
     * One column, passed to the container as its span count together with displayMode.
     */
    private val spanCount = 1

    // 展示模式
    private var displayMode = 1

    override fun getContentLayout() = R.layout.product_view_activity_menu_list
    private var addressText: TextView? = null
    private var addressLayout: RelativeLayout? = null

    private var presenter: MenuListPresenter? = null

    override fun hideLoadingDialog() { dismissProgressDialog() }

    override fun initContentView() {
        super.initContentView()
        // 返回按钮点击事件
        findViewById<ImageView>(R.id.back_btn)?.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                this@ViewMenuActivity.onBackPressed()
            }
        })

        // 地址显示与点击事件
        addressText = findViewById<View>(R.id.rl_tab)?.findViewById(R.id.tv_address)
        // Both views are searched inside the rl_tab bar; if that bar is absent they stay null and
        // the safe calls below skip them.
        addressLayout = findViewById<View>(R.id.rl_tab)?.findViewById(R.id.ll_address)
        addressLayout?.setOnClickListener(
            object : OnClickListener {
                override fun onClick(v: View?) {
                    PrivacyDialog.showIfRequired(this@ViewMenuActivity)
                }
            }
        )

        // 购物车悬浮按钮点击事件
        findViewById<FrameLayout>(R.id.fl_shop_car).setOnClickListener(TrackingClickListener)
    }

    // 空的点击监听
    private object TrackingClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
        }
    }

    override fun useDefaultRootLayout() = true

    override fun initData() {
        super.initData()
        val dayPartHelper = StoreDayPartHelper()
        // The presenter is created before the load below, which reads its context and its
        // listener.
        presenter = MenuListPresenter(this, this, dayPartHelper)

        // 为列表容器设置监听
        findViewById<ViewModeMenuListContainerView>(R.id.menu_list).setProductListener(object : ProductClickListener {
            override val activity: Activity get() = this@ViewMenuActivity

            // a visitor sees no details: the privacy consent comes first, as for the address
            override fun showProductDetail(view: View?, item: ProductItem?) {
                PrivacyDialog.showIfRequired(this@ViewMenuActivity)
            }
        }, object : MenuContainerListener {
            override val activity: Activity get() = this@ViewMenuActivity
        })

        // Load menu data from assets/browse_menu.json
        presenter?.let { p ->
            try {
                // A failure while reading or decoding lands in the empty catch, so
                // onMenuListLoaded is not called and the list stays empty.
                val jsonStr = JsonUtil.getJsonFromAssets(p.context, "browse_menu.json")
                val output = JsonUtil.decode(jsonStr, MenuListOutput::class.java)
                // decode may yield null; the callback accepts a nullable output and then passes
                // null menus on to the container.
                p.listener?.onMenuListLoaded(output)
            } catch (e: Exception) { }
        }
    }

    override fun onMenuListLoaded(menuListOutput: MenuListOutput?) {
        // 更新地址或店铺名称
        setAddressOrStoreName("示例餐厅")
        // 初始化列表容器（list 分类）
        val categories = menuListOutput?.menu
        val recommendProducts  = ArrayList<ProductItem>()
        // With a null helper or a null result the recommended list stays empty rather than null,
        // so setData always receives a list.
        val recommendProductState  = presenter?.helper?.buildMenuProductList(null, categories)
        recommendProductState?.let {
            recommendProducts.addAll(recommendProductState )
        }

        val container = findViewById<ViewModeMenuListContainerView>(R.id.menu_list)
        // The same category list goes both to setData directly and, above, into building the
        // recommended products.
        container?.setData(spanCount, displayMode,
            menuListOutput?.menu, recommendProducts, false)
    }


    // 设置地址或店铺名称
    fun setAddressOrStoreName(addressOrStoreName: String?) {
        // The size is in sp, so the 20 scales with the user's font setting.
        addressText?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
        addressText?.setText(addressOrStoreName)
    }

    override fun showLoadingDialog(showMessage: String?) {
        showProgressDialog(showMessage)
    }

    /**
     * 保存状态
     */
    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
    }

    /** The product list's listener on this screen: the screen, over which the consent dialog opens. */
    interface ProductClickListener : ViewModeProductListAdapter.ProductActionListener {
        val activity: Activity
    }

    /** The menu container's listener on this screen: the screen, over which the consent dialog opens. */
    interface MenuContainerListener : ViewModeMenuListContainerView.ContainerListener {
        val activity: Activity
    }
}
