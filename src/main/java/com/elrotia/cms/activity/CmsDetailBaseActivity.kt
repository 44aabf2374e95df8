/*
 * Base activity for content pages. initContentView reads the intent extras into
 * CmsDetailViewModel, registers on the default EventBus, and lays a hidden title and the bottom
 * bar over android.R.id.content. Subclasses supply checkNetwork, which loads the page or shows the
 * error view. The same method runs again after a LoginEvent and when the message view is tapped.
 * Bottom-bar callbacks go to the view model (like), to tracking, or open the product list with the
 * products last passed to updateProductInfo. onDestroy unregisters from the bus.
 */
package com.elrotia.cms.activity

import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.event.index.CmsDetailEventIndex
import com.elrotia.cms.R
import com.elrotia.cms.model.CmsDetail
import com.elrotia.cms.model.CmsInteract
import com.elrotia.cms.model.product.ProductOutput
import com.elrotia.cms.view.CmsBottomBar
import com.elrotia.cms.viewmodel.CmsDetailViewModel
import com.elrotia.cms.viewmodel.CmsStoreViewModel
import com.elrotia.library.model.LoginEvent
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.ui.base.BaseActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * What the content pages (article, banner and video pages, reached by androidPageName links whose
 * parameters name the content: "detailId", and "pageSource"/"moduleName" for tracking) share: the
 * detail and store models, the title shown once the page scrolls, the bottom bar (views, likes, the
 * page's products) and the error views.
 */
abstract class CmsDetailBaseActivity : BaseActivity(), CmsBottomBar.BottomBarListener {

    /**
     * Both models are fetched from ViewModelProvider(this) in initContentView, so they are not
     * ready before it runs.
     */
    lateinit var viewModel: CmsDetailViewModel
    lateinit var storeViewModel: CmsStoreViewModel
    lateinit var titleView: TextView
    lateinit var bottomLayout: CmsBottomBar
    /**
     * Built by showMessageView on first use and reused after that; it stays null until then.
     */
    var mNetworkView: View? = null
    /**
     * The tracking name is the pageSource extra, else the concrete subclass's simple name when the
     * intent has no pageSource.
     */
    var pageName: String = ""
    /**
     * Holds the last value given to updateProductInfo; onProductClick does nothing while it is
     * null.
     */
    private var productArea: ProductOutput? = null

    /** Video pages use the dark bottom bar. */
    open fun isVideo(): Boolean = false

    /** Loads the page when there is a network, else shows the network error view. */
    abstract fun checkNetwork()

    override fun initContentView() {
        super.initContentView()
        EventBus.builder().addIndex(CmsDetailEventIndex()).build()
        // onDestroy checks isRegistered before unregistering, so a missing registration does no
        // harm there.
        EventBus.getDefault().register(this)
        viewModel = ViewModelProvider(this).get(CmsDetailViewModel::class.java)
        storeViewModel = ViewModelProvider(this).get(CmsStoreViewModel::class.java)
        // Null extras are passed through as they are: setContent turns a null pageSource or
        // moduleName into "", but a null detailId stays null.
        viewModel.setContent(intent.getStringExtra("detailId"), intent.getStringExtra("pageSource"),
            intent.getStringExtra("moduleName"))
        pageName = intent.getStringExtra("pageSource") ?: javaClass.simpleName

        // The title and the bar are added last to android.R.id.content, so they draw over its
        // earlier children: the title pinned to the top, the bar to the bottom.
        val content = findViewById<ViewGroup>(android.R.id.content)
        titleView = TextView(this).apply {
            visibility = View.GONE
            gravity = Gravity.CENTER
        }
        content.addView(titleView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP))
        bottomLayout = CmsBottomBar(this)
        bottomLayout.setBottomBarListener(this)
        content.addView(bottomLayout, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /** After logging in (from the like button) the page is loaded again for the user's like. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LoginEvent) {
        // ThreadMode.MAIN delivers this on the main thread, so checkNetwork can touch views.
        checkNetwork()
    }

    /** Views and likes in the bottom bar. */
    fun updateInteract(interact: CmsInteract?) {
        // A null interact leaves the bar's previous numbers showing.
        interact ?: return
        bottomLayout.bindText(interact.pvNumberText, interact.likedNumberText, interact.unLikeNumberText, interact.isLiked)
    }

    /**
     * The page's products in the bottom bar; a tap there lists them. Articles pass [inArticle]
     * (their products also stand in the text); the bar shows them the same way.
     */
    fun updateProductInfo(productArea: ProductOutput?, inArticle: Boolean = false) {
        // The value is stored even when null, which clears what onProductClick would open.
        this.productArea = productArea
        if (productArea == null) {
            // A null area still rebinds the bar, with an empty ProductOutput, so products from an
            // earlier call are replaced rather than left showing.
            bottomLayout.bindProducts(ProductOutput(null, ""))
        } else {
            bottomLayout.bindProducts(productArea)
        }
    }

    /**
     * Sends a customPageView event. CmsDetailViewModel.loadDetail writes the source, module and id
     * from the intent onto the detail before publishing it, so they match the extras.
     */
    fun trackCustomPageView(detail: CmsDetail) {
        val map = HashMap<String, Any>()
        map["belong_page"] = pageName
        map["page_source"] = detail.pageSource
        map["module_name"] = detail.moduleName
        map["content_id"] = detail.detailId
        map["content_title"] = detail.title
        AppTrackUtil.track("customPageView", map)
    }

    /** The page could not be loaded: the bottom bar goes and a message offers to try again. */
    open fun updateErrorView() {
        // Only the bottom bar is hidden here, and nothing in this class makes it visible again; a
        // subclass that reloads has to restore it.
        bottomLayout.visibility = View.GONE
        showMessageView(getString(R.string.cms_empty_reload))
    }

    fun addNetworkErrorView() {
        showMessageView(getString(R.string.cms_network_error))
    }

    private fun showMessageView(message: String) {
        // Reuses mNetworkView when it is a TextView. Otherwise it builds a full-screen TextView
        // over the content that retries through checkNetwork on tap. Both error messages share
        // this one view, so the later call's text wins.
        val view = mNetworkView as? TextView ?: TextView(this).apply {
            gravity = Gravity.CENTER
            setOnClickListener { checkNetwork() }
            this@CmsDetailBaseActivity.findViewById<ViewGroup>(android.R.id.content).addView(this,
                FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        }
        view.text = message
        view.visibility = View.VISIBLE
        mNetworkView = view
    }

    override fun onLikeClick(isLike: Boolean) {
        viewModel.like(isLike)
    }

    override fun onLikeClickLogin(isLike: Boolean) {
        // Only tracks a buttonClick with the page name; unlike onLikeClick, it does not call the
        // view model.
        val map = HashMap<String, Any>()
        map["belong_page"] = pageName
        map["button_name"] = "点赞"
        AppTrackUtil.track("buttonClick", map)
    }

    override fun onProductClick() {
        // The ProductOutput goes to CmsProductListActivity as an intent extra.
        val products = productArea ?: return
        startActivity(Intent(this, CmsProductListActivity::class.java)
            .putExtra(CmsProductListActivity.INTENT_PRODUCT_LIST, products))
    }
}
