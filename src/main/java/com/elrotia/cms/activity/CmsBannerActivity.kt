/*
 * Shows a content detail page made of a banner, a title row, body elements, a publish-time row and
 * store rows, with a share button and a toolbar title that fades in on scroll. Views and the store
 * observer are set up in initContentView; initData then observes the detail and QR-code streams
 * and calls checkNetwork, which triggers loadDetail only when online. A skeleton covers the list
 * until the detail arrives or an error or offline state hides it. Sharing goes in two steps: the
 * share click stores a ShareModel in the share view's tag and requests a QR code, and the QR
 * observer finishes that model and opens the poster dialog.
 */
package com.elrotia.cms.activity

import android.content.res.Configuration
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.elrotia.cms.R
import com.elrotia.cms.adapter.CmsDetailAdapter
import com.elrotia.cms.layoutmanager.OffsetLinearLayoutManager
import com.elrotia.cms.model.Element
import com.elrotia.cms.model.ElementParam
import com.elrotia.cms.model.ShareInfo
import com.elrotia.library.model.sso.ShareModel
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.NetWorkUtils
import app.api.share.ImageShareItem
import app.api.share.PosterShare
import app.api.share.PosterShareDialog
import app.api.share.ShareChannel
import vendor.skeleton.screen.SkeletonScreen

class CmsBannerActivity : CmsDetailBaseActivity() {

    private var mSkeletonView: SkeletonScreen? = null
    private lateinit var adapter: CmsDetailAdapter
    /**
     * Pixel value of 20dp, set when a banner detail arrives; it is both the title row's bottom
     * margin and the amount taken off the scroll threshold, and stays 0 before that.
     */
    var margin: Int = 0
    private lateinit var recyclerView: RecyclerView
    private lateinit var container: View
    private lateinit var share: View
    private lateinit var titleBar: View

    override fun getContentLayout() = R.layout.cms_activity_banner

    override fun initContentView() {
        super.initContentView()
        recyclerView = findViewById(R.id.rv_list)
        container = findViewById(R.id.container)
        share = findViewById(R.id.iv_detail_share)
        titleBar = findViewById(R.id.top_bar_product_detail)

        recyclerView.layoutManager = OffsetLinearLayoutManager(this)
        // Built before onSkeleton, which hands this adapter to the skeleton as the one to use once
        // loading ends.
        adapter = CmsDetailAdapter(this, lifecycle, null, pageName)
        recyclerView.setViewCacheExtension(adapter.createViewCacheExtension())
        recyclerView.adapter = adapter

        onSkeleton()

        addListScrollListener()

        // Each emission appends rows: a store element only when its params carry a store, then
        // always an Element(1002). A second emission therefore adds them again.
        storeViewModel.getStoreLiveData().observe(this, Observer { store ->
            (store as Element?)?.takeIf { it.params?.store != null }?.apply {
                adapter.addElement(this)
            }
            adapter.addElement(Element(1002, ElementParam()))
        })
    }

    override fun initData() {
        super.initData()
        viewModel.getDetailLiveData().observe(this, Observer { detail ->
            if (detail?.isBanner() == true) {
                trackCustomPageView(detail)
                updateShareInfo(detail.shareInfo, detail.shortTitle)
                container.setBackgroundColor(ContextCompat.getColor(this, R.color.cms_bg_color))
                updateInteract(detail.interact)
                // The store request runs only after a banner detail is accepted, so store rows
                // follow the detail rather than racing it.
                storeViewModel.loadStores(viewModel.getContentId())
                updateProductInfo(detail.productArea)
                val data = detail.content

                // On a screen with density 3, 20dp gives 60 px.
                margin = ExtendUtil.dip2px(this, 20f)
                // Inserting at index 1 puts the title row second, which the scroll listener
                // measures as child 1; with no content elements it goes first.
                data.add(minOf(1, data.size), Element(1000,
                        ElementParam(title = detail.title, bottomMargin = margin)))

                // While this observer runs, the LiveData value is the detail just delivered, so
                // this is that detail's publish time.
                val time = viewModel.getDetailLiveData().value?.publishTime
                data.add(Element(1001, ElementParam(publishTime = time)))

                adapter.setData(data, "", "")
                titleView.text = detail.shortTitle
                mSkeletonView?.hide()
            } else updateErrorView()
        })

        // Registered before checkNetwork can start any request, so no QR result is missed.
        viewModel.getQrCodeLiveData().observe(this, Observer { qrCode ->
            qrCode?.apply {
                // The tag is set by the share click just before the QR request; a result that
                // arrives with no ShareModel there is ignored.
                val shareModel = share.tag as? ShareModel ?: return@apply
                shareModel.miniCode = image
                showShareDialog(shareModel)
                // Clearing the tag ties each QR result to one dialog; a second result with no new
                // click is skipped above.
                share.tag = null
            }
        })

        // Called last so that both observers exist before loadDetail can post a result.
        checkNetwork()
    }

    override fun updateErrorView() {
        super.updateErrorView()
        recyclerView.visibility = View.GONE
        mSkeletonView?.hide()
    }

    private fun onSkeleton() {
        mSkeletonView = SkeletonScreen
                .Builder(recyclerView).apply {
                    itemLayout = R.layout.cms_banner_skeleton
                    actualAdapter = adapter
                    color(R.color.alpha_white_80)
                }.show()
    }

    private fun addListScrollListener() {
        // True means the toolbar title is hidden and may be shown; false means it is shown. Only
        // those two values are ever assigned.
        var canShow: Boolean? = true
        var height = 0
        var heightBanner = 0
        var heightTitle = 0
        val showAnimation: Animation = AnimationUtils.loadAnimation(this, R.anim.cms_title_show)
        val hideAnimation: Animation = AnimationUtils.loadAnimation(this, R.anim.cms_title_hide)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val scrollY = recyclerView.computeVerticalScrollOffset()

                //scroll height
                if (heightTitle == 0 && recyclerView.childCount >= 2 && recyclerView.getChildAt(1) != null) {
                    heightBanner = recyclerView.getChildAt(0).measuredHeight
                    heightTitle = recyclerView.getChildAt(1).measuredHeight

                    height = heightBanner + heightTitle - margin
                }

                // The canShow check makes each animation start once per crossing instead of on
                // every scroll event.
                if (scrollY > height) {
                    if (canShow == true) {
                        titleView.visibility = View.VISIBLE
                        titleView.startAnimation(showAnimation)
                        canShow = false
                    }

                } else {
                    if (canShow == false) {
                        titleView.startAnimation(hideAnimation)
                        titleView.visibility = View.GONE
                        canShow = true
                    }
                }
            }
        })
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only a return to portrait reapplies the status bar style.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
            statusBarColor(this, true)
    }

    private fun showShareDialog(model: ShareModel) {
        // Reached only from the QR observer, after the model's miniCode is set.
        val shareDialog = PosterShareDialog(this)
        val channels = ArrayList<ShareChannel>()
        channels.add(ImageShareItem(this, 3))
        channels.add(PosterShare(this, shareDialog))
        shareDialog.simpleMode = true
        shareDialog.bindShareContent(channels, model)
        shareDialog.resetPosterLayout()
        shareDialog.show()
    }

    private fun updateShareInfo(shareInfo: ShareInfo?, posterTitle: String?) {
        // The button shows only when shareInfo is present and canShare is true; a null shareInfo
        // or any other canShare value hides it.
        shareInfo?.takeIf { it.canShare == true }?.let { info ->
            share.visibility = View.VISIBLE
            share.setOnClickListener(View.OnClickListener {
                AppTrackUtil.track("buttonClick", hashMapOf(
                        "belong_page" to pageName,
                        "button_name" to ("页面分享按钮")
                ))
                val model = ShareModel()
                model.title = info.title
                model.thumbUrl = info.img
                // The app id is carried in userName and the page url in path, while downUrl
                // becomes the model's url.
                model.userName = info.appId
                model.path = info.url
                model.url = info.downUrl
                model.posterTitle = posterTitle
                model.posterImg = info.img
                model.posterSubtitle = info.title
                model.miniMsg = getString(R.string.product_share_touch)
                model.isRoundBg = true
                // The QR observer reads this tag and clears it, so the dialog can open only after
                // a click.
                share.tag = model//set ShareModel to share view tag
                // The answer arrives through getQrCodeLiveData, handled in initData.
                viewModel.requestQrCode(info.url)
            })
        } ?: run {
            share.visibility = View.GONE
        }
    }

    override fun checkNetwork() {
        // Offline, the list, bottom bar and skeleton are hidden and an error view is added;
        // online, any earlier network view is hidden and the detail is requested.
        if (!NetWorkUtils.isConnected(this)) {
            recyclerView.visibility = View.GONE
            bottomLayout.visibility = View.GONE
            mSkeletonView?.hide()
            addNetworkErrorView()
        } else {
            mNetworkView?.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
            bottomLayout.visibility = View.VISIBLE
            viewModel.loadDetail()
        }
    }
}
