/*
 * Shows a product list in a dialog-style activity and closes it with a chosen transition.
 * getIntentData reads the ProductOutput extra, and initContentView uses it to bind the views, set
 * the title and cap the list height, so productInfo must be set before initContentView reads the
 * title. initData fades in the mask, then builds the adapter and the item spacing. Taps on the
 * drop area or the mask, the back key, and an item's detail or add-to-cart action all close the
 * page through finishPage.
 */
package com.elrotia.cms.activity

import android.content.pm.ActivityInfo
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.florent37.viewanimator.ViewAnimator
import com.elrotia.cms.R
import com.elrotia.cms.adapter.CmsProductListAdapter
import com.elrotia.cms.model.product.ProductOutput
import com.elrotia.cms.view.CmsProductView
import com.elrotia.library.ui.base.BaseActivity
import com.elrotia.library.ui.view.MaxHeightRecyclerView
import com.elrotia.library.utils.ExtendUtil

import app.api.AppConfig

class CmsProductListActivity : BaseActivity() {

    private lateinit var maskView: View
    private lateinit var title: TextView
    private lateinit var recyclerView: MaxHeightRecyclerView
    private lateinit var dropFl: FrameLayout
    
    /**
     * Stays null when the extra is missing or is not a ProductOutput; the title then stays empty
     * and the adapter gets null products.
     */
    private var productInfo: ProductOutput? = null
    private var adapter: CmsProductListAdapter? = null

    companion object {
        const val INTENT_PRODUCT_LIST = "intent_product_list"
    }

    private fun modNavigationBar() {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.navigationBarColor = ContextCompat.getColor(this, R.color.lib_gray_F4F4F4)
    }

    /**
     * Dismiss taps and back pass true, and item actions pass false; the flag only picks the enter
     * animation (bottom_in or right_in), while bottom_out is used in both cases. The mask's alpha
     * is set to zero before finish runs.
     */
    private fun finishPage(needBottomOut: Boolean) {
        maskView.alpha = 0f
        finish()
        if (needBottomOut) {
            overridePendingTransition(R.anim.cms_anim_bottom_in, R.anim.cms_anim_bottom_out)
        } else {
            overridePendingTransition(R.anim.cms_anim_right_in, R.anim.cms_anim_bottom_out)
        }
    }

    override fun getContentLayout(): Int {
        return R.layout.cms_activity_product_list_dialog
    }

    override fun getIntentData() {
        super.getIntentData()
        // The safe cast yields null instead of throwing when the extra has another type.
        productInfo = intent?.extras?.get(INTENT_PRODUCT_LIST) as? ProductOutput
    }

    override fun initContentView() {
        super.initContentView()
        modNavigationBar()
        dropFl = findViewById(R.id.fl_drop)
        maskView = findViewById(R.id.view_mask)
        title = findViewById(R.id.tv_post_dinner)
        recyclerView = findViewById(R.id.product_list)

        // Caps the list at 70% of the screen height; for example, a 2000 px screen gives 2000*7/10
        // = 1400 px.
        recyclerView.setViewMaxHeight(AppConfig.screenHeight * 7 / 10)
        dropFl.setOnClickListener(View.OnClickListener { finishPage(true) })
        maskView.setOnClickListener(View.OnClickListener { finishPage(true) })
        title.text = productInfo?.productsAreaTitle
    }

    override fun initData() {
        super.initData()
        // Fade the mask in
        val animationBuilder = ViewAnimator.animate(maskView)
        animationBuilder.property("alpha", 0f, 1f)
        val viewAnimator = animationBuilder.viewAnimator
        // The fade lasts 100 ms and begins after a 200 ms delay.
        viewAnimator.duration(100L)
        viewAnimator.startDelay(200L)
        animationBuilder.start()
        adapter = CmsProductListAdapter(this, productInfo?.products, "dialog", null,"","")
        adapter?.setSelectListener(object: CmsProductView.ProductActionListener {
            override fun onJumpDetail() {
                // 关闭弹窗
                finishPage(false)
            }

            override fun onAddCart() {
                // 关闭弹窗
                finishPage(false)
            }
        })
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        val yOffset = ExtendUtil.dip2px(applicationContext, 10f)
        val yOffsetLast = ExtendUtil.dip2px(applicationContext, 40f)
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                val pos = (view.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition
                // Holds the last index, not the count; with no adapter or no items it is -1, which
                // matches no position.
                val itemCount = (parent.adapter?.itemCount ?: 0) - 1;
                // Spacing goes into the item's layout margins, and outRect is left as super set
                // it. Every item after the first gets a 10 dp top margin, and the last item gets a
                // 40 dp bottom margin; a single item gets only the bottom margin.
                if(pos != 0) {
                    (view.layoutParams as RecyclerView.LayoutParams).topMargin = yOffset
                }
                if (pos == itemCount) {
                    (view.layoutParams as RecyclerView.LayoutParams).bottomMargin = yOffsetLast
                }
            }
        })

    }

    override fun onBackPressed() {
        finishPage(true)
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Requests portrait before super.onCreate; on API 26 the orientation is left unrequested.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        super.onCreate(savedInstanceState)
    }

}
