/*
 * Builds and renders the home page's header row: the model holds header settings (skin, background
 * images and height, text colours, status bar style), two entrance cards, user data, ads, a
 * right-side card and an order status. Each bind of the nested ViewHolder runs these steps in
 * order: container layout, entrance cards, background, user header, ads and card, then order
 * status placement. A shared "black top" test (skin 1 with a static background, or a Lottie
 * second-floor style with a dynamic background) switches several layouts. The URL already loaded
 * is kept in view tags so a reused holder skips repeat loads. The PAG download state lives on the
 * holder and carries over between binds.
 */
package com.ralnotra.gma.cn.model.home.viewholder

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.github.penfeizhou.animation.apng.APNGDrawable
import com.github.penfeizhou.animation.gif.GifDrawable
import com.github.penfeizhou.animation.loader.FileLoader
import com.elrotia.library.common.McdLifecycleCallback
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.BitmapUtil
import com.elrotia.library.utils.ColorUtil
import com.elrotia.library.utils.DialogUtil
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.LogUtil
import com.elrotia.library.utils.NumberUtil
import com.ralnotra.gma.cn.McdonaldsApplication
import com.ralnotra.gma.cn.R
import com.ralnotra.gma.cn.activity.MainActivity
import com.ralnotra.gma.cn.model.home.AdItem
import com.ralnotra.gma.cn.model.home.HomeOutput
import com.ralnotra.gma.cn.model.home.HomeRightCard
import com.ralnotra.gma.cn.model.home.HomeUserOutput
import com.ralnotra.gma.cn.model.home.IBaseModel
import com.ralnotra.gma.cn.model.home.ModuleItem
import com.ralnotra.gma.cn.model.home.SecondFloorInfo
import com.ralnotra.gma.cn.view.HomeRightCardView
import com.ralnotra.gma.cn.view.HomeUserView
import com.ralnotra.gma.cn.view.OrderStatusView
import app.api.AppConfig as AppConfigLib
import app.permission.CameraPermissionRequest
import app.router.JsonConvertUtil
import app.router.UrlRouter
import app.settings.AppSettings
import app.auth.request.error.CollectionUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import java.io.File
import java.util.Locale
import org.libpag.PAGComposition
import org.libpag.PAGFile
import org.libpag.PAGView

/**
 * Plain data holder filled outside this file; every field is nullable, and the bind steps read
 * null as "hide" or "use the default" instead of failing.
 */
class HomeIndexModel : IBaseModel {
    /**
     * Passed to SecondFloorInfo.isLottieAnimation. Together with a non-empty bgDynamicImg it makes
     * the header count as black-top. On its own it switches the entrance cards to the new-index
     * text layout.
     */
    var secondFloorDisplayStyle: Int? = 0
    var greeting: String? = null
    var nonLoginDesc: String? = null
    /**
     * Only the first two items are read, as the two entrance cards; a null list or fewer than two
     * items hides the whole card row.
     */
    var list: List<ModuleItem>? = null
    var userModel: HomeUserOutput? = null
    var cardModel: HomeRightCard? = null
    /**
     * Handed unchanged to homeUserView.setAdList on every bind.
     */
    var ads: MutableList<AdItem>? = null
    /**
     * When null, both order status views are hidden and setData is never called.
     */
    var statusModel: OrderStatusView.DataModel? = null
    /**
     * An empty or null value hides cardMdsIv; otherwise it is loaded as a scaled image.
     */
    var mdsIcon: String? = null
    /**
     * Only bigIconLineColor is read from this config, to colour the divider under the cards.
     */
    var pushCfg: HomeOutput.PushUpConfig? = null
    /**
     * Drives most of the header: skin, bgImg, bgDynamicImg, hideBgImg, bgImgHeight, title and
     * subtitle colours, the point icon and statusBarFontColorType.
     */
    var topCfg: HomeOutput.TopConfig? = null
    /**
     * Returns the constant 1 for the type defined by IBaseModel.
     */
    override val type: Int
        get() = 1

    /**
     * Looks up every view once in init, so the lateinit fields are set before any bind runs.
     * Per-holder PAG and status bar state stays on the instance across rebinds.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var bgRl: RelativeLayout
        lateinit var bgIv: ImageView
        lateinit var bgPAGIv: PAGView
        lateinit var cardLayout: ConstraintLayout
        lateinit var cardLayoutOne: ConstraintLayout
        lateinit var cardBgImgOne: McdImage
        lateinit var cardTitleOne: TextView
        lateinit var cardIconOne: ImageView
        lateinit var cardInfoOne: TextView
        lateinit var cardMdsIv: McdImage
        /**
         * Set on the UI thread when Glide hands over the first entrance icon file. It holds the
         * APNG drawable shown in cardIconOne.
         */
        var cardDrawableOne: APNGDrawable? = null

        lateinit var cardLayoutTwo: ConstraintLayout
        lateinit var cardBgImgTwo: McdImage
        lateinit var cardTitleTwo: TextView
        lateinit var cardIconTwo: ImageView
        lateinit var cardInfoTwo: TextView
        var cardDrawableTwo: APNGDrawable? = null

        lateinit var orderStatusView: OrderStatusView
        lateinit var orderStatusBlowView: OrderStatusView
        lateinit var orderStatusBlowRl: RelativeLayout
        lateinit var containerLayout: ConstraintLayout
        lateinit var homeUserView: HomeUserView
        lateinit var homeRightCardView: HomeRightCardView
        lateinit var divideView: View
        /**
         * Local path of the downloaded PAG file. Empty means nothing has been downloaded yet for
         * the current URL, or the download failed, and loadPagImage then starts a download.
         */
        var pagFileName = ""
        /**
         * Cached file and composition built from pagFileName. Both are dropped when the PAG view's
         * tag no longer matches the requested URL, so a new URL rebuilds them.
         */
        var pagFile: PAGFile? = null
        var pagComposition: PAGComposition? = null
        /**
         * True while a download coroutine is running; loadPagImage returns early then, so each
         * holder runs at most one download at a time.
         */
        var startDownloadJob: Boolean? = false
        /**
         * Read once when the holder is built. If it is 0, initView replaces it with a 35dp
         * fallback, and that value stays for later binds.
         */
        var statusBarHeight = AppConfigLib.getStatusHeight()

        init {
            bgRl = itemView.findViewById(R.id.rl_home_index_bg_image)
            bgIv = itemView.findViewById(R.id.bg_image)
            bgPAGIv = itemView.findViewById(R.id.bg_pag_view)
            cardLayout = itemView.findViewById(R.id.ll_card)
            cardLayoutOne = itemView.findViewById(R.id.rl_card1)
            cardTitleOne = itemView.findViewById(R.id.tv_title1)
            cardInfoOne = itemView.findViewById(R.id.tv_info1)
            cardIconOne = itemView.findViewById(R.id.iv_title1)
            cardBgImgOne = itemView.findViewById(R.id.iv_item1)
            cardMdsIv = itemView.findViewById(R.id.img_mds)

            cardLayoutTwo = itemView.findViewById(R.id.rl_card2)
            cardBgImgTwo = itemView.findViewById(R.id.iv_item2)
            cardTitleTwo = itemView.findViewById(R.id.tv_title2)
            cardInfoTwo = itemView.findViewById(R.id.tv_info2)
            cardIconTwo = itemView.findViewById(R.id.iv_title2)
            orderStatusView = itemView.findViewById(R.id.order_status_view)
            orderStatusBlowView = itemView.findViewById(R.id.order_status_view_blow)
            orderStatusBlowRl = itemView.findViewById(R.id.rl_order_status_view_blow)
            containerLayout = itemView.findViewById(R.id.container_layout)
            homeUserView = itemView.findViewById(R.id.home_user_view)
            homeRightCardView = itemView.findViewById(R.id.home_right_card_view)
            divideView = itemView.findViewById(R.id.divider_line)
        }

        fun updateUserModel(model: HomeIndexModel) {
            // Passes nulls for the colours and point icon when topCfg is null; the user view
            // decides how to show them.
            homeUserView.bindData(
                model.userModel,
                model.greeting,
                model.nonLoginDesc,
                model.topCfg?.titleFontColor,
                model.topCfg?.subTitleFontColor,
                model.topCfg?.pointIconImg,
            )
        }


        fun updateStatusModel(model: HomeIndexModel) {
            // && binds tighter than ||, so this is true when (skin is 1 and bgImg is non-empty) or
            // (Lottie style and bgDynamicImg is non-empty). Example: skin 1 with an empty bgImg
            // and a non-Lottie style gives false. initView repeats the same test.
            val isBlackTop =
                model.topCfg?.skin == 1 && !TextUtils.isEmpty(model.topCfg?.bgImg) || (
                        SecondFloorInfo.isLottieAnimation(model.secondFloorDisplayStyle) && !TextUtils.isEmpty(
                            model.topCfg?.bgDynamicImg
                        ))
            (cardLayout.layoutParams as? ConstraintLayout.LayoutParams)?.topMargin =
                ExtendUtil.dip2px(itemView.context, if (isBlackTop) 0f else 10f)
            // At most one of the two order status views is visible: black-top uses the lower
            // container, otherwise the upper view. The card row's top margin above drops from 10dp
            // to 0 in the black-top case.
            if (isBlackTop) {
                orderStatusView.visibility = View.GONE
                // let returns VISIBLE only after setData has run; a null statusModel skips setData
                // and the elvis gives GONE.
                orderStatusBlowRl.visibility = model.statusModel?.let {
                    orderStatusBlowView.setData(it)
                    View.VISIBLE
                } ?: View.GONE
            } else {
                orderStatusBlowRl.visibility = View.GONE
                orderStatusView.visibility = model.statusModel?.let {
                    orderStatusView.setData(it)
                    View.VISIBLE
                } ?: View.GONE
            }
        }


        /**
         * Every bind runs all steps in this fixed order. updateStatusModel runs last and sets
         * cardLayout's top margin; no earlier step sets it.
         */
        fun bindData(model: HomeIndexModel) {
            initView(model)
            addOrderModel(model)
            addBgAdModel(model)
            updateUserModel(model)
            addCardModel(model)
            updateStatusModel(model)
        }

        /**
         * Forwards ads and the right card data as they are, nulls included.
         */
        private fun addCardModel(model: HomeIndexModel) {
            homeUserView.setAdList(model.ads)
            homeRightCardView.setData(model.cardModel)
        }

        private fun addOrderModel(model: HomeIndexModel) {
            // With fewer than two entries the method returns at once, so card titles, icons,
            // clicks, sizes, the divider colour and the mds icon are left as they were.
            if ((model.list?.size ?: 0) < 2) {
                cardLayout.visibility = View.GONE
                return
            }
            cardLayout.visibility = View.VISIBLE
            // A looser test than black-top: skin 1 alone or the Lottie style alone is enough,
            // whatever the images. In this mode font padding is removed and title top margins use
            // a ratio height of 28 instead of 16dp.
            val isNewIndex = (model.topCfg?.skin == 1) || SecondFloorInfo.isLottieAnimation(model.secondFloorDisplayStyle)
            val entranceOne = model.list?.get(0)
            val entranceTwo = model.list?.get(1)
            cardTitleOne.text = entranceOne?.title ?: ""
            cardTitleOne.setTextColor(
                ColorUtil.parseColor(
                    (entranceOne?.titleFontColor),
                    Color.BLACK
                )
            )
            cardTitleOne.includeFontPadding = !isNewIndex
            (cardTitleOne.layoutParams as? ConstraintLayout.LayoutParams)?.topMargin =
                if (isNewIndex) ExtendUtil.getRatioHeight(28f) else ExtendUtil.dip2px(itemView.context, 16f)
            cardTitleTwo.text = entranceTwo?.title ?: ""
            cardTitleTwo.setTextColor(
                ColorUtil.parseColor(
                    (entranceTwo?.titleFontColor),
                    Color.BLACK
                )
            )
            cardTitleTwo.includeFontPadding = !isNewIndex
            (cardTitleTwo.layoutParams as? ConstraintLayout.LayoutParams)?.topMargin =
                if (isNewIndex) ExtendUtil.getRatioHeight(28f) else ExtendUtil.dip2px(itemView.context, 16f)
            // Subtitles take their colour from the entry's titleFontColor, the same value as the
            // title, not from a separate field.
            cardInfoOne.text = entranceOne?.subTitle ?: ""
            cardInfoOne.setTextColor(
                ColorUtil.parseColor(
                    (entranceOne?.titleFontColor),
                    Color.BLACK
                )
            )
            cardInfoTwo.text = entranceTwo?.subTitle ?: ""
            cardInfoTwo.setTextColor(
                ColorUtil.parseColor(
                    (entranceTwo?.titleFontColor),
                    Color.BLACK
                )
            )
            // 对其文字-上下对齐
            CollectionUtil.alignPair(cardTitleOne, cardInfoOne)
            CollectionUtil.alignPair(cardTitleTwo, cardInfoTwo)
            // The icon is fetched as a File so APNGDrawable can read it from its path. The
            // drawable is created and set inside post, which runs it on the view's UI thread. An
            // empty URL shows the bundled default icon instead.
            if (!entranceOne?.iconImg.isNullOrEmpty()) {
                Glide.with(itemView.context.applicationContext).asFile()
                    .load(entranceOne?.iconImg).into(object : CustomTarget<File>() {
                        override fun onResourceReady(
                            resource: File,
                            glideAnimation: Transition<in File>?
                        ) {
                            cardIconOne.post {
                                cardDrawableOne =
                                    APNGDrawable(FileLoader(resource.path))
                                cardIconOne.setImageDrawable(cardDrawableOne)
                            }

                        }

                        // Left empty, so the APNG drawable stays on the view when Glide clears the
                        // target.
                        override fun onLoadCleared(placeholder: Drawable?) {

                        }
                    })
            } else {
                cardIconOne.setImageDrawable(ContextCompat.getDrawable(itemView.context, R.mipmap.ic_home_default_msg))
            }
            if (!entranceTwo?.iconImg.isNullOrEmpty()) {
                Glide.with(itemView.context.applicationContext).asFile()
                    .load(entranceTwo?.iconImg).into(object : CustomTarget<File>() {
                        override fun onResourceReady(
                            resource: File,
                            glideAnimation: Transition<in File>?
                        ) {
                            cardIconTwo.post {
                                cardDrawableTwo =
                                    APNGDrawable(FileLoader(resource.path))
                                cardIconTwo.setImageDrawable(cardDrawableTwo)
                            }

                        }

                        override fun onLoadCleared(placeholder: Drawable?) {

                        }
                    })
            } else {
                cardIconTwo.setImageDrawable(ContextCompat.getDrawable(itemView.context, R.mipmap.ic_home_default_msg))
            }
            // Card one rounds its top-left and bottom-right corners by 10 and card two its
            // top-right and bottom-left. A missing image falls back to bg_bottom_left or
            // bg_bottom_right.
            setEntranceImageUrl(
                cardBgImgOne,
                entranceOne?.image,
                R.drawable.bg_bottom_left,
                10f,
                0f,
                0f,
                10f
            )
            setEntranceImageUrl(
                cardBgImgTwo,
                entranceTwo?.image,
                R.drawable.bg_bottom_right,
                0f,
                10f,
                10f,
                0f
            )

            // Clicks report rank 1 or 2 with a fixed display name, then route to the entry's URL
            // if it has one.
            cardBgImgOne.setOnClickListener {
                dealClickEvent(1, "麦乐送", entranceOne?.url)
            }

            cardBgImgTwo.setOnClickListener {
                dealClickEvent(2, "到店取餐", entranceTwo?.url)
            }

            val width = AppConfigLib.screenWidth
            // Each card is a square of (screenWidth − 30dp) / 2, using integer division. Example:
            // a 1080px screen at density 3 gives 30dp = 90px, so each side is (1080 − 90) / 2 =
            // 495px.
            val margin = (width - ExtendUtil.dip2px(itemView.context, 30f)) / 2
            (cardLayoutOne.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                this.width = margin
                this.height = margin
            }
            (cardLayoutTwo.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                this.width = margin
                this.height = margin
            }
            divideView.setBackgroundColor(
                ColorUtil.parseColor(
                    model.pushCfg?.bigIconLineColor
                )
            )

            // apply runs setScaleImageUrl only in the non-empty branch, and the if-expression's
            // result becomes the visibility.
            cardMdsIv.apply {
                visibility = if (model.mdsIcon.isNullOrEmpty()) {
                    View.GONE
                } else {
                    setScaleImageUrl(model.mdsIcon)
                    View.VISIBLE
                }
            }
        }

        /**
         * Loads a card background with per-corner radii. The URL is kept in the view's tag so a
         * reused view does not reload the same image.
         */
        private fun setEntranceImageUrl(
            image: McdImage?,
            imageUrl: String?,
            defaultImgResId: Int,
            topLeftRadius: Float,
            topRightRadius: Float,
            bottomLeftRadius: Float,
            bottomRightRadius: Float
        ) {
            // An empty URL sets the default resource and leaves the tag as it was.
            if (image == null) return
            // url为空 设置默认图片
            if (imageUrl.isNullOrEmpty()) {
                image.setImageResourceId(defaultImgResId)
                return
            }
            // 处理复用的问题
            if (image.tag is String) {
                // tag为空，或旧的tag和新的图片URL不同时才重新加载
                if (!TextUtils.isEmpty(image.tag as String) && image.tag != imageUrl ||
                    TextUtils.isEmpty(image.tag as String)
                ) {
                    image.tag = imageUrl
                    image.loadImageWithRadii(
                        imageUrl,
                        topLeftRadius,
                        topRightRadius,
                        bottomLeftRadius,
                        bottomRightRadius
                    )
                }
            } else {
                image.tag = imageUrl
                image.loadImageWithRadii(
                    imageUrl,
                    topLeftRadius,
                    topRightRadius,
                    bottomLeftRadius,
                    bottomRightRadius
                )
            }

        }

        /**
         * Rebuilds containerLayout's constraints on its ConstraintLayout parent: clone, clear
         * every constraint on the container, then set new ones and apply them. If the parent is
         * not a ConstraintLayout the whole method returns, which also skips the header margin
         * below.
         */
        private fun initView(model: HomeIndexModel) {
            val containHeight = ExtendUtil.dip2px(itemView.context, 15f)
            if (containerLayout.layoutParams is ConstraintLayout.LayoutParams) {
                val container = containerLayout.parent as? ConstraintLayout? ?: return
                ConstraintSet().apply {
                    clone(container)
                    clear(containerLayout.id)
                    val isBlackTop =
                        model.topCfg?.skin == 1 && !TextUtils.isEmpty(model.topCfg?.bgImg) || (
                                SecondFloorInfo.isLottieAnimation(model.secondFloorDisplayStyle) && !TextUtils.isEmpty(
                                    model.topCfg?.bgDynamicImg
                                ))
                    // Black-top anchors the container's bottom to the background's bottom, with 0
                    // top margin and a ratio bottom margin of 5. Otherwise its top is tied to the
                    // parent, below the status bar plus a ratio height of 80. Both cases use 15dp
                    // side margins.
                    if (isBlackTop) {
                        setMargin(containerLayout.id, ConstraintSet.LEFT, containHeight)
                        setMargin(containerLayout.id, ConstraintSet.RIGHT, containHeight)
                        setMargin(containerLayout.id, ConstraintSet.TOP, 0)
                        setMargin(containerLayout.id, ConstraintSet.BOTTOM, ExtendUtil.getRatioHeight(5f))
                        constrainHeight(containerLayout.id, ViewGroup.LayoutParams.MATCH_PARENT)
                        constrainWidth(containerLayout.id, ViewGroup.LayoutParams.MATCH_PARENT)
                        connect(containerLayout.id, ConstraintSet.BOTTOM, bgRl.id, ConstraintSet.BOTTOM)
                    } else {
                        setMargin(
                            containerLayout.id,
                            ConstraintSet.TOP,
                            AppConfigLib.getStatusHeight() + ExtendUtil.getRatioHeight(80f) // 自定义标题距顶部高度
                        )
                        setMargin(containerLayout.id, ConstraintSet.LEFT, containHeight)
                        setMargin(containerLayout.id, ConstraintSet.RIGHT, containHeight)
                        setMargin(containerLayout.id, ConstraintSet.BOTTOM, 0)
                        constrainHeight(containerLayout.id, ViewGroup.LayoutParams.MATCH_PARENT)
                        constrainWidth(containerLayout.id, ViewGroup.LayoutParams.MATCH_PARENT)
                        connect(containerLayout.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                    }
                }.applyTo(container)
            }
            (homeUserView.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                // Users without a headImgIdentity get an extra ratio padding of 20. Example: a
                // 24px status bar plus getRatioHeight(20f) gives the header's top margin.
                val realTopPadding = if (TextUtils.isEmpty(model.userModel?.headImgIdentity)) 20f else 0f
                if (statusBarHeight == 0) {
                    statusBarHeight = ExtendUtil.dip2px(itemView.context, 35f)
                }
                topMargin = statusBarHeight + ExtendUtil.getRatioHeight(realTopPadding)
            }
        }

        /**
         * Case-insensitive suffix check on the whole string. Example: "a.GIF" gives true, but
         * "a.gif?v=1" gives false because of the query.
         */
        private fun isGif(url: String?): Boolean {
            return !TextUtils.isEmpty(url) && url?.lowercase(Locale.ROOT)
                ?.endsWith(".gif") == true
        }


        /**
         * Logs the click, then asks for camera permission. When the AR flag arBtnPrepose is true,
         * the AR component opens only if permission was granted, otherwise a toast is shown. When
         * it is false, the QR capture screen opens whatever the result. The item view's context
         * must be an Activity, since it is cast directly.
         */
        private fun scanClick() {
            AppTrackUtil.track(
                "iconClick",
                hashMapOf<String, Any>(
                    "belong_page" to "首页",
                    "module_name" to "头部"
                ).apply {
                    this["rank"] = 2
                    this["icon_name"] = "扫一扫"
                    this["url"] = ""
                    this["destination_type"] = "native"
                })
            val activity = itemView.context as Activity
            val showAR = AppConfigLib.getArScanModel()?.arBtnPrepose ?: false
            CameraPermissionRequest(activity, object : CameraPermissionRequest.CameraPermissionCallback {
                override fun onCameraPermission(isSuccess: Boolean?) {
                    if (showAR) {
                        if (isSuccess == true) {
                            UrlRouter.startComponentDefault(
                                activity,
                                "ComponentHome",
                                "app_unity"
                            )
                        } else {
                            DialogUtil.showShortPromptToast(
                                activity,
                                R.string.no_camera_permission_ar
                            )
                        }
                    } else {
                        UrlRouter.startComponentDefault(
                            activity,
                            "ComponentQr",
                            "capture"
                        )
                    }
                }
            }, activity.getString(if (showAR) R.string.no_camera_permission_ar else R.string.no_camera_permission_on_scan)
            ).requestCameraPermission()
        }

        /**
         * Picks the header background. INVISIBLE keeps the view's space when hidden. A non-GIF
         * dynamic image goes down the PAG path; a GIF or an empty dynamic image falls back to the
         * static bgImg. Setting the unused view's tag to "" makes its next load see a changed URL
         * and reload.
         */
        private fun addBgAdModel(model: HomeIndexModel) {
            if (model.topCfg?.hideBgImg == true) {
                // 后台隐藏大图模块
                // PAG隐藏的时候需要stop 否则影响性能
                bgRl.visibility = View.INVISIBLE
                // Rewinds before stopping, so a later play starts from the first frame.
                if (bgPAGIv.isPlaying) {
                    bgPAGIv.progress = 0.0
                    bgPAGIv.stop()
                }
            } else {
                bgRl.visibility = View.VISIBLE
                val finalHeight = model.topCfg?.bgImgHeight ?: 0
                bgIv.scaleType = ImageView.ScaleType.FIT_CENTER
                // MDS - 设置背景图片高度, 前端动态计算总高度
                if (finalHeight > 0) {
                    (bgRl.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                        // bgImgHeight is applied only when positive; at 0 loadOtherImage works out
                        // the height from the image's aspect ratio instead.
                        width = AppSettings.getRemoteIndex()
                        height = finalHeight
                    }
                }
                // MDS - 如果是动态图优先加载图片资源
                val bgDynamicImg = model.topCfg?.bgDynamicImg ?: ""
                if (TextUtils.isEmpty(bgDynamicImg).not()) {
                    if (isGif(model.topCfg?.bgDynamicImg ?: "")) {
                        // MDS - 其他未支持动态图都当做创意图处理
                        bgPAGIv.setTag(R.id.id_recycle_view_tag, "")
                        bgPAGIv.visibility = View.GONE
                        loadOtherImage(model, finalHeight)
                    } else {
                        // MDS - 动画图片处理
                        bgIv.setTag(R.id.id_recycle_view_tag, "")
                        loadPagImage(model, model.topCfg?.bgDynamicImg)
                    }
                } else {
                    // MDS-创意图和其他未支持动态图都当做创意图处理
                    bgPAGIv.setTag(R.id.id_recycle_view_tag, "")
                    bgPAGIv.visibility = View.GONE
                    loadOtherImage(model, finalHeight)
                }
            }
            // MDS-状态栏颜色处理
            (McdLifecycleCallback.getInstance().getTopActivity())?.let { activity ->
                if (activity !is MainActivity) return@let
                // 采用白色还是深色
                val isWhite = model.topCfg?.statusBarFontColorType == 1
                // Only a value of 1 selects white status bar text; any other value, including
                // null, sets a light status bar with dark text. Other top activities are left
                // alone.
                if (isWhite) activity.clearLightStatusBar() else activity.setLightStatusBar()
            }
        }

        /**
         * Shows the static bgImg while the PAG file is missing. It reloads only when the tag is
         * null or differs from a non-empty URL, and it never writes the tag itself.
         */
        private fun showPlaceHolderView(model: HomeIndexModel?) {
            // 首页大图背景占位用
            // 图片加载
            val url = model?.topCfg?.bgImg ?: ""

            // MDS - 通过tag去重
            if (bgIv.getTag(R.id.id_recycle_view_tag) == null || (!TextUtils.isEmpty(url) && bgIv.getTag(R.id.id_recycle_view_tag) is String && bgIv.getTag(R.id.id_recycle_view_tag) != url)) {
                bgIv.visibility = View.VISIBLE
                Glide.with(itemView.context).asBitmap().load(url).into(bgIv)
            }
        }

        /**
         * Called on each bind. It returns while a download is running. A changed URL drops the
         * cached PAG state. With no local file it shows the placeholder, hides the PAG view and
         * starts a download. Nothing here replays once the download ends; the next bind after that
         * builds the composition and plays it.
         */
        private fun loadPagImage(model: HomeIndexModel?, url: String?) {
            if (model == null) return
            if (startDownloadJob == true) return
            if (TextUtils.isEmpty(url)) {
                bgPAGIv.visibility = View.GONE
                showPlaceHolderView(model)
                return
            }
            // 加载新图片
            if (bgPAGIv.getTag(R.id.id_recycle_view_tag) == null || (!TextUtils.isEmpty(url) && bgPAGIv.getTag(R.id.id_recycle_view_tag) is String && bgPAGIv.getTag(R.id.id_recycle_view_tag) != url)) {
                pagFileName = ""
                pagFile = null
                pagComposition = null
                // The tag now holds the new URL, so later binds with the same URL keep the cached
                // file and composition.
                bgPAGIv.setTag(R.id.id_recycle_view_tag, url)
            }
            if (TextUtils.isEmpty(pagFileName)) {
                showPlaceHolderView(model)
                // 使用Job进行确保没有重复运行
                if (startDownloadJob == true) return
                startDownloadJob = true
                bgPAGIv.visibility = View.GONE
                val job = Job()
                // The coroutine runs on Main and only the Glide wait moves to IO, so pagFileName
                // and the flag are written on the main thread.
                CoroutineScope(job).launch(Dispatchers.Main) {
                    // downloadPag suspends until Glide calls onResourceReady or onLoadFailed. A
                    // failed load returns an empty name, so pagFileName stays empty and a later
                    // bind starts the download again.
                    pagFileName = withContext(Dispatchers.IO) {
                        downloadPag(url)
                    }
                    startDownloadJob = false
                }.invokeOnCompletion {
                    LogUtil.e("HomeIndexModel", it?.printStackTrace().toString())
                    // Also runs when the coroutine ends by exception or cancellation, so the flag
                    // is cleared and a later bind can retry.
                    startDownloadJob = false
                }
                job.start()
                return
            }
            if (pagComposition == null) {
                if (pagFile == null) {
                    // The file is loaded only once per URL. The composition takes the file's width
                    // and height, falling back to 0 for a null file, and gets the file as its
                    // single layer.
                    pagFile = PAGFile.Load(pagFileName)
                }
                pagComposition = PAGComposition.Make(pagFile?.width() ?: 0, pagFile?.height() ?: 0)
                pagComposition?.addLayer(pagFile)
                bgPAGIv.composition = pagComposition
            }
            bgPAGIv.progress = 0.0
            bgPAGIv.setRepeatCount(-1)
            bgPAGIv.play()
            bgPAGIv.visibility = View.VISIBLE
            // After 2000ms the static placeholder is hidden, but only if both views are still
            // visible, so a bind in between that hid the PAG view keeps the image.
            bgIv.postDelayed({
                if (bgIv.visibility == View.VISIBLE && bgPAGIv.visibility == View.VISIBLE) {
                    bgIv.visibility = View.GONE
                }
            }, 2000)
        }

        /**
         * Loads bgImg as a file and decodes it by its content: GIF, PNG through APNGDrawable, or a
         * generic drawable. The tag check uses the same rule as the placeholder, so a null tag
         * loads even when bgImg is null.
         */
        private fun loadOtherImage(model: HomeIndexModel?, finalHeight: Int) {
            if (model == null) return
            bgIv.visibility = View.VISIBLE
            val location = model.topCfg?.bgImg
            if (bgIv.getTag(R.id.id_recycle_view_tag) == null || !TextUtils.isEmpty(location) && bgIv.getTag(R.id.id_recycle_view_tag) is String && bgIv.getTag(R.id.id_recycle_view_tag) != location) {
                bgIv.setTag(R.id.id_recycle_view_tag, location)
                Glide.with(itemView.context.applicationContext).asFile().load(location)
                    .into(object : CustomTarget<File>() {
                        override fun onResourceReady(
                            resource: File,
                            glideAnimation: Transition<in File>?
                        ) {
                            val drawable = if (BitmapUtil.isGif(resource.path)) {
                                GifDrawable.fromFile(resource.path)
                            } else if (BitmapUtil.isPNG(resource.path)) {
                                APNGDrawable(FileLoader(resource.path))
                            } else {
                                Drawable.createFromPath(resource.path)
                            }
                            val height = drawable?.intrinsicHeight ?: 0
                            val width = drawable?.intrinsicWidth ?: 0
                            // A zero width, which includes a failed decode, stops here before the
                            // height division below and leaves the old drawable in place.
                            if (width == 0) return
                            (bgRl.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                                this.width = AppSettings.getRemoteIndex()
                                // With no configured height, the image keeps its aspect ratio at
                                // screen width. Example: a 750×500 image on a 1080px screen gives
                                // 1080 × 500 / 750 = 720px.
                                this.height =
                                    if (finalHeight == 0) (AppConfigLib.screenWidth * height) / width else finalHeight
                            }
                            bgIv.setImageDrawable(drawable)
                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            // On failure the entrance card backgrounds are swapped for fixed
                            // fallback images.
                            resetBigBg()
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {
                        }
                    })
            }
        }

        /**
         * Clears the background tag so the next bind retries bgImg. It also points both entrance
         * cards at fixed images, with the same corner radii as addOrderModel.
         */
        private fun resetBigBg() {
            bgIv.setTag(R.id.id_recycle_view_tag, "")
            setEntranceImageUrl(
                cardBgImgOne,
                "https://img.example/app/main/images/d2efa595170fae79.png",
                R.drawable.bg_bottom_left,
                10f,
                0f,
                0f,
                10f
            )
            setEntranceImageUrl(
                cardBgImgTwo,
                "https://img.example/app/main/images/4b3a865ef667a7d3.png",
                R.drawable.bg_bottom_right,
                0f,
                10f,
                10f,
                0f
            )
        }

        /**
         * Wraps Glide's callback in a suspend call that returns the cached file path. It returns
         * "" when the load fails or no application instance exists, which leaves pagFileName empty
         * so a later bind downloads again.
         */
        suspend fun downloadPag(url: String?) = suspendCoroutine<String> { continuation ->
            McdonaldsApplication.getInstance()?.let {
                Glide.with(it.applicationContext).asFile().load(url)
                    .into(object : CustomTarget<File>() {
                        override fun onResourceReady(
                            resource: File,
                            glideAnimation: Transition<in File>?
                        ) {
                            continuation.resume(resource.path)
                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            continuation.resume("")
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {
                        }
                    })
            } ?: continuation.resume("")
        }


        /**
         * Logs the click with rank and name. A "parameters" query value is read as JSON; when it
         * holds an orderType of 1, the store code is passed to the router as extra "sc". Example:
         * orderType 2 routes with no extras.
         */
        private fun dealClickEvent(i: Int, name: String, url: String?) {
            AppTrackUtil.track(
                "iconClick",
                hashMapOf<String, Any>(
                    "belong_page" to "首页",
                    "module_name" to "宫格入口"
                ).apply {
                    this["rank"] = i
                    this["icon_name"] = name
                    this["url"] = url ?: ""
                    this["destination_type"] = "native"
                })
            // A null url ends the click after tracking, since there is no route to open.
            val uri = Uri.parse(url ?: return)
            val args =
                JsonConvertUtil.convertJsonToMapWithOpenFlag(uri.getQueryParameter("parameters"))
            val extras = mutableMapOf<String, String>()
            if (args.containsKey("orderType")) {
                val orderType = NumberUtil.getInteger(args["orderType"].toString(), 1)
                if (1 == orderType) {
                    extras["sc"] = AppConfigLib.getStoreCode()
                }
            }
            // Routes with the final argument set to true, whatever the extras contain.
            UrlRouter.routeUrl(itemView.context, uri, extras, true)
        }
    }

}
