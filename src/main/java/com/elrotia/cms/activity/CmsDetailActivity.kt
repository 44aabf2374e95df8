/*
 * Shows a content detail page as a RecyclerView list, with a skeleton placeholder covering it
 * until the detail LiveData delivers a multimedia item. That item gets two synthetic header
 * elements in front and goes to the adapter. The store LiveData later appends a store element when
 * stores exist, plus a closing element. Scrolling past the first row plays the title show
 * animation, and scrolling back hides it. Sharing takes two steps: the click stores a ShareModel
 * in the share view's tag and requests a QR code, and the QR result completes the model and opens
 * the poster dialog.
 */
package com.elrotia.cms.activity

import android.content.res.Configuration
import android.view.View
import android.view.animation.AnimationUtils
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.elrotia.cms.R
import com.elrotia.cms.adapter.CmsDetailAdapter
import com.elrotia.cms.layoutmanager.OffsetLinearLayoutManager
import com.elrotia.cms.model.CmsDetail
import com.elrotia.cms.model.Element
import com.elrotia.cms.model.ElementParam
import com.elrotia.library.model.QrCodeOutput
import com.elrotia.library.model.sso.ShareModel
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.NetWorkUtils
import app.api.share.ImageShareItem
import app.api.share.PosterShare
import app.api.share.PosterShareDialog
import app.api.share.ShareChannel
import vendor.skeleton.screen.SkeletonScreen
import com.elrotia.cms.model.ShareInfo

class CmsDetailActivity: CmsDetailBaseActivity() {

    private var adapter: CmsDetailAdapter? = null
    /**
     * Pixel value of 5dp, set only when a valid detail arrives. It serves as the title element's
     * bottom margin and is subtracted from the first row's height in the scroll threshold; it
     * stays 0 until then.
     */
    var margin: Int = 0

    private lateinit var recyclerView: RecyclerView
    private lateinit var container: View
    private lateinit var share: View
    private var mSkeletonView: SkeletonScreen? = null

    override fun getContentLayout(): Int {
        return R.layout.cms_activity_detail
    }

    override fun initContentView() {
        super.initContentView()
        recyclerView = findViewById(R.id.rv_list)
        container = findViewById(R.id.container)
        share = findViewById(R.id.iv_detail_share)
        recyclerView.layoutManager = OffsetLinearLayoutManager(this)

        // The adapter must exist before onSkeleton runs, because the skeleton builder takes it as
        // the actual adapter.
        adapter = CmsDetailAdapter(this, lifecycle, null , pageName)
        recyclerView.setViewCacheExtension(adapter?.createViewCacheExtension())
        recyclerView.adapter = adapter
        onSkeleton()
        addListScrollListener()

        // Element 1002 is appended on every emission, even when the cast fails or the store list
        // is empty. A store element is added only if its store list is non-empty, and it goes
        // before 1002.
        storeViewModel.getStoreLiveData().observe(this, {
            val element = it as? Element
            element?.params?.store?.let { store ->
                if (store.storeList?.isNotEmpty() == true) {
                    adapter?.addElement(element)
                }
            }
            adapter?.addElement(Element(1002, ElementParam()))
        })
    }

    override fun initData() {
        super.initData()
        viewModel.getDetailLiveData().observe(this, {
            (it as? CmsDetail).let {
                // A null result or a non-multimedia detail both end in the error view, which also
                // hides the skeleton.
                if (it == null || !it.isMultiMedia()) {
                    updateErrorView()
                } else {
                    trackCustomPageView(it)
                    updateShareInfo(it.shareInfo, it.shortTitle)
                    container.setBackgroundColor(ContextCompat.getColor(this, R.color.cms_bg_color))
                    updateInteract(it.interact)
                    updateProductInfo(it.productArea, true)
                    // Stores are requested only after a valid detail, so the store observer's
                    // elements follow a successful load.
                    storeViewModel.loadStores(viewModel.getContentId())
                    val contentList = it.content
                    // Set here rather than in the scroll listener, so the threshold uses 0 until
                    // the detail has loaded.
                    margin = ExtendUtil.dip2px(this, 5F)
                    (contentList).add(0, Element(1001, ElementParam(publishTime = it.publishTime)))
                    (contentList).add(0, Element(1000,
                            ElementParam(title = it.title, bottomMargin = margin)))
                    adapter?.setData(contentList, it.detailId, it.title)
                    titleView.text = it.shortTitle
                    mSkeletonView?.hide()
                }

            }
        })

        viewModel.getQrCodeLiveData().observe(this, {
            (it as? QrCodeOutput)?.let {
                // share.tag is set only by the share click just before the QR code request; a
                // result that arrives with no ShareModel there is ignored. It is cleared after
                // the dialog opens, so the next QR result needs another click.
                val shareModel = share.tag as? ShareModel ?: return@let
                // The QR image is put into the model before the dialog is built, so the poster
                // channels see it.
                shareModel.miniCode = it.image
                showShareDialog(shareModel)
                share.tag = null
            }
        })

        checkNetwork()
    }

    /**
     * canShow is true while the title is hidden, so each animation plays once per crossing of the
     * threshold. Until the first row reports a layout, height is 0 and any positive offset shows
     * the title.
     */
    private fun addListScrollListener() {
        val showAnimation = AnimationUtils.loadAnimation(this, R.anim.cms_title_show)
        val hideAnimation = AnimationUtils.loadAnimation(this, R.anim.cms_title_hide)
        var canShow = true
        var heightTitle = 0
        var height = 0
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val scrollY: Int = recyclerView.computeVerticalScrollOffset()
                if (recyclerView.childCount > 0 ) {
                    // heightTitle of 0 means the first row has not been measured yet. The listener
                    // updates heightTitle and height on each later layout of that row.
                    if (heightTitle == 0 && recyclerView.getChildAt(0) != null) {
                        val list = recyclerView.getChildAt(0)
                        list.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                            override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int,
                                                        bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                                val titleLayout = recyclerView.getChildAt(0)
                                heightTitle = titleLayout.height
                                height = heightTitle - margin
                            }
                        })
                    }
                }
                // Example: a 300px first row and a 15px margin give a threshold of 285, so an
                // offset of 286 shows the title and 285 or less hides it.
                if (scrollY > height) {
                    if (canShow) {
                        //show title
                        titleView.visibility = View.VISIBLE
                        titleView.startAnimation(showAnimation)
                        canShow = false
                    }
                } else {
                    if (!canShow) {
                        //hide title
                        titleView.startAnimation(hideAnimation)
                        titleView.visibility = View.GONE
                        canShow = true
                    }
                }
            }
        })
    }

    /**
     * Shows cms_detail_skeleton rows in place of the adapter until a successful detail load, the
     * error view or the offline branch calls hide.
     */
    private fun onSkeleton() {
        val builder = SkeletonScreen.Builder(recyclerView)
        builder.itemLayout = R.layout.cms_detail_skeleton
        builder.actualAdapter = adapter
        builder.color(R.color.alpha_white_80)
        mSkeletonView = builder.show()
    }

    override fun updateErrorView() {
        super.updateErrorView()
        recyclerView.visibility = View.GONE
        mSkeletonView?.hide()
    }

    /**
     * A null canShare counts as not shareable. The click handler captures this shareInfo and
     * shortTitle, so a later detail update needs another call to change them.
     */
    private fun updateShareInfo(shareInfo: ShareInfo?, shortTitle: String) {
        if (shareInfo == null || shareInfo.canShare != true) {
            share.visibility = View.GONE
        } else {
            share.visibility = View.VISIBLE
            share.setOnClickListener {
                trackClickEvent()
                val shareModel = ShareModel().apply {
                    title = shareInfo.title
                    thumbUrl = shareInfo.img
                    userName = shareInfo.appId
                    path = shareInfo.url
                    url = shareInfo.downUrl
                    posterTitle = shortTitle
                    posterImg = shareInfo.img
                    posterSubtitle = shareInfo.title
                    miniMsg = getString(R.string.product_share_touch)
                    isRoundBg = true
                }
                // The tag hands the model to the QR observer. shareInfo.url is used both as the
                // model's path and as the QR request argument.
                share.tag = shareModel
                viewModel.requestQrCode(shareInfo.url)
            }
        }
    }

    /**
     * Run at the end of initData; this is where viewModel.loadDetail is triggered. Offline, it
     * hides the list, bottom bar and skeleton and adds the network error view. Online, it hides
     * any existing network view first.
     */
    override fun checkNetwork() {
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

    /**
     * Offers two channels, an image share item and a poster share bound to this same dialog, in
     * simple mode.
     */
    private fun showShareDialog(_shareData: ShareModel) {
        val shareDialog = PosterShareDialog(this)
        val mChannels = ArrayList<ShareChannel>()
        mChannels.add(ImageShareItem(this, 3))
        mChannels.add(PosterShare(this, shareDialog))
        shareDialog.simpleMode = true
        shareDialog.bindShareContent(mChannels, _shareData)
        shareDialog.resetPosterLayout()
        shareDialog.show()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The status bar styling is reapplied only on return to portrait, not on landscape.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            statusBarColor(this, true)
        }
    }

    /**
     * Logs a buttonClick event with the page name and a fixed button label.
     */
    private fun trackClickEvent(){
        val map = HashMap<String, Any>()
        map["belong_page"] = pageName
        map["button_name"] = "页面分享按钮"
        AppTrackUtil.track("buttonClick", map)
    }
}
