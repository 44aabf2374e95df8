/*
 * Shows one CMS video detail screen. initContentView binds the views, and initData registers
 * observers for the detail and store LiveData before checkNetwork, which loads the detail only
 * when the device is online. A detail is shown only if its first content block is type 3 and has
 * at least one video. Otherwise the error view replaces the player and description. The
 * description is a collapsible text: tapping its expand label expands it, shows the time row and
 * fades in the mask, and the collapse button undoes all three.
 */
package com.elrotia.cms.activity

import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.transition.TransitionManager
import com.github.florent37.viewanimator.ViewAnimator
import com.elrotia.cms.R
import com.elrotia.cms.model.store.CmsStore
import com.elrotia.cms.view.CmsVideoPlayerView
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.utils.NetWorkUtils
import common.app.cms.player.VideoUserActionListener
import common.app.cms.widget.ExpandableTextHelper
import app.router.UrlRouter
import app.ui.shared.ListenerHolder

class CmsVideoActivity : CmsDetailBaseActivity() {

    private lateinit var descLl: LinearLayout
    private lateinit var timeLayout: LinearLayout
    private lateinit var maskView: View
    private lateinit var descTv: TextView
    private lateinit var collapseTv: TextView
    private lateinit var timeTv: TextView
    private lateinit var titleTv: TextView

    private lateinit var storeLocation: TextView // 门店位置
    private lateinit var locationLl: LinearLayout // 门店布局
    private lateinit var video: CmsVideoPlayerView
    private var descWrapper: ExpandableTextHelper? = null
    /**
     * The navigation bar colour only takes effect while FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set
     * on the window, so the flag is added first.
     */
    private fun setNavigationStatusColor(color: Int) {
        window.apply {
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            navigationBarColor = color
        }
    }

    override fun isVideo(): Boolean {
        return true
    }

    override fun getContentLayout(): Int {
        return R.layout.cms_activity_video
    }

    /**
     * The collapse click calls refresh(true) and hides the time row and mask, undoing what
     * ExpandOnClickListener shows when the text is expanded.
     */
    override fun initContentView() {
        super.initContentView()
        clearLightStatusBar()
        descTv = findViewById(R.id.video_desc)
        collapseTv = findViewById(R.id.tv_collapse)
        timeTv = findViewById(R.id.tv_time)
        titleTv = findViewById(R.id.tv_title)
        maskView = findViewById(R.id.v_mask)
        timeLayout = findViewById(R.id.ll_collapse)
        descLl = findViewById(R.id.ll_desc)
        locationLl = findViewById(R.id.ll_location)
        storeLocation = findViewById(R.id.storeLocation)
        video = findViewById(R.id.video)
        collapseTv.setOnClickListener {
            descWrapper?.refresh(true)
            timeLayout.visibility = View.GONE
            maskView.visibility = View.GONE
        }
        this.setNavigationStatusColor(ContextCompat.getColor(this, R.color.lib_black))
    }

    override fun initData() {
        super.initData()
        // Any failed check (null detail, empty content, not a video, first block not type 3, no
        // videos) shows the error view and stops before any view is filled.
        viewModel.getDetailLiveData().observe(this, { detail ->
            if (detail==null || detail.content.isNullOrEmpty() || !detail.isVideo() || detail.content[0].type!=3 || detail.content[0].params?.videos.isNullOrEmpty()) {
                updateErrorView()
                return@observe
            }
            // The videos list is known to be non-empty here, but its first element can still be
            // null, which also leads to the error view.
            val cmsVideo = detail.content[0].params?.videos!![0]?: run {
                updateErrorView()
                return@observe
            }
            trackCustomPageView(detail)
            updateProductInfo(detail.productArea)
            // Store loading starts only after a valid detail arrives; its result reaches the store
            // observer registered below.
            storeViewModel.loadStores(viewModel.getContentId())
            updateInteract(detail.interact)
            timeTv.text = detail.publishTime
            titleTv.text = detail.shortTitle
            titleView.text = detail.shortTitle
            updateDesc(cmsVideo.desc)
            // The playback URL is passed through getProxyUrl before reaching the player, together
            // with the cover image and the video's width and height.
            video.setVideoSource(ListenerHolder.getProxyServer(this).getProxyUrl(cmsVideo.url), cmsVideo.coverImg, true,cmsVideo.width,cmsVideo.height)
            video.setUserActionListener(VideoUserActionListener(this))
            lifecycle.addObserver(video)
        })
        storeViewModel.getStoreLiveData().observe(this, {
            updateStore(it?.params?.store)
        })
        // Runs after both observers are registered, so the detail loaded by checkNetwork is
        // delivered to the observer above.
        checkNetwork()
    }

    /**
     * Builds a new helper on each call, replacing the previous one that the collapse button refers
     * to. With DOT "..." (length 3) and a two-character expand label, collapsedText has length 5
     * and the span covers indices 3 to 5.
     */
    private fun updateDesc(desc: String) {
        descWrapper = ExpandableTextHelper(descTv).apply {
            mainContent = desc
            collapsedText = "$DOT${getString(R.string.cms_expand)}"
            collapsedText?.let {
                val listener = ExpandOnClickListener(this, this@CmsVideoActivity, desc)
                val color = ResourcesCompat.getColor(textView.resources, R.color.lib_white, textView.context.theme)
                // clickable span covers the expand label after the dots
                spans.add(ExpandableTextHelper.Span(DOT.length, it.length, color, listener))
            }
            transition?.setDuration(DURATION)
            // Relies on the layout nesting descTv three levels below the transition root; changing
            // that nesting breaks this cast.
            sceneRoot = textView.parent.parent.parent as ViewGroup
            refresh(false)
        }
    }

    /**
     * Only the first store in the list is shown; a null or empty list, or a null first entry,
     * hides the location row.
     */
    private fun updateStore(store: CmsStore?) {
        if (store?.storeList.isNullOrEmpty()) {
            locationLl.visibility = View.GONE
        } else {
            val storeDetail = store?.storeList?.get(0)?:run{
                locationLl.visibility = View.GONE
                return
            }
            locationLl.visibility = View.VISIBLE
            storeLocation.text = storeDetail.getCityStoreAddr()
            // With no storeListText the click opens that store's detail URL, otherwise the store
            // list URL; each path tracks its own button name.
            locationLl.setOnClickListener { if (store?.storeListText.isNullOrEmpty()) {
                UrlRouter.openUrl(this@CmsVideoActivity, storeDetail.storeDetailUrl)
                AppTrackUtil.track("buttonClick",
                    hashMapOf<String, Any>(
                        "belong_page" to pageName!!,
                        "button_name" to "门店详情"
                    )
                )
            } else {
                UrlRouter.openUrl(this@CmsVideoActivity, store?.storeListUrl)
                AppTrackUtil.track("buttonClick",
                    hashMapOf<String, Any>(
                        "belong_page" to pageName!!,
                        "button_name" to "门店列表"
                    )
                )
            } }
        }
    }

    /**
     * Also hides the player and description, which the base error handling does not cover.
     */
    override fun updateErrorView() {
        super.updateErrorView()
        video.visibility = View.GONE
        descLl.visibility = View.GONE
    }

    /**
     * Makes the mask visible, then fades its alpha from 0 to 1 over DURATION milliseconds.
     */
    fun showMask() {
        maskView.visibility = View.VISIBLE
        ViewAnimator.animate(maskView)
            .property("alpha", 0f, 1f)
            .duration(DURATION)
            .start()
    }

    /**
     * Offline, the content is hidden and the network error view is shown. Online, the content is
     * restored and the detail is requested again on every call.
     */
    override fun checkNetwork() {
        if (!NetWorkUtils.isConnected(this)) {
            addNetworkErrorView()
            bottomLayout.visibility = View.GONE
            video.visibility = View.GONE
            descLl.visibility = View.GONE
            mNetworkView?.visibility = View.VISIBLE
        } else {
            bottomLayout.visibility = View.VISIBLE
            video.visibility = View.VISIBLE
            descLl.visibility = View.VISIBLE
            mNetworkView?.visibility = View.GONE
            viewModel.loadDetail()
        }
    }

    /**
     * Expands the description in place when its clickable expand span is tapped.
     */
    private class ExpandOnClickListener(
        private val helper: ExpandableTextHelper,
        private val activity: CmsVideoActivity,
        content: String
    ) : View.OnClickListener {

        override fun onClick(view: View) {
            // Taps while already expanded do nothing; only the collapse button returns the text to
            // its collapsed state.
            if (helper.collapsed) {
                val transition = helper.transition
                helper.collapsed = false
                val textView = helper.textView
                // Lifting the line limit and setting the full text replaces the truncated text and
                // the expand label.
                textView.maxLines = Int.MAX_VALUE
                textView.text = helper.mainContent
                if (transition != null) {
                    TransitionManager.beginDelayedTransition(helper.sceneRoot, transition)
                }
                activity.timeLayout.visibility = View.VISIBLE
                activity.showMask()
            }
        }
    }

    /**
     * DURATION, in milliseconds, is shared by the text transition and the mask fade, so both run
     * for 100 ms.
     */
    companion object {
        const val DURATION = 100L
        const val DOT = "..."
    }
}
