/*
 * Lays out one home-screen block of one to three promotional images and makes each image
 * clickable. The block is sized from the screen width, and the image count and arrangement come
 * from the data's groupStyle. bindData picks the layout, reports exposure once per model instance,
 * then calls glideDownloadImgAndClick for each visible slot. That method downloads the image as a
 * file, sniffs its type, and shows a PNG as an APNG drawable or anything else through a regular
 * Glide load. A click plays an animation, records the click, then routes to a login screen or the
 * item's URL.
 */
package com.ralnotra.gma.cn.model.home.viewholder

import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.github.penfeizhou.animation.apng.APNGDrawable
import com.github.penfeizhou.animation.loader.FileLoader
import com.elrotia.library.utils.ExtendUtil
import com.ralnotra.gma.cn.R
import com.ralnotra.gma.cn.model.home.HotActivityOutput
import com.ralnotra.gma.cn.model.home.IBaseModel
import com.ralnotra.gma.cn.model.home.IBrokenModel
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import app.api.AppConfig
import app.router.UrlRouter
import app.ui.listener.RoundedBitmapTransform
import app.home.callback.ClickAnimHolder
import app.home.track.PageTrackUtil
import java.io.File

/**
 * List model for the activity block: dataModel holds the content, rank feeds tracking, and
 * isOperation remembers whether exposure has already been reported for this instance.
 */
class HomeActivityModel : IBaseModel {

    /**
     * Constant type value this model reports through IBaseModel.
     */
    override val type: Int
        get() = 5

    /**
     * Supplies groupStyle, title and the item list; null makes bindData hide the whole block.
     */
    var dataModel: HotActivityOutput.HotActivityItem? = null
    /**
     * Passed unchanged into both exposure and click tracking.
     */
    var rank: Int? = null
    /**
     * One-way latch: bindData sets it before sending exposure events, so rebinding the same
     * instance reports exposure only once.
     */
    var isOperation: Boolean = false

    /**
     * Holder with four fixed image slots; each bind decides which slots are visible, how big they
     * are, and which list index each one shows.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Slots are looked up once in init and reused across binds of different styles, so every
         * branch of bindData resets visibility for all four.
         */
        private var mLeftTopIv: ImageView
        private var mRightTopIv: ImageView
        private var mLeftBottomIv: ImageView
        private var mRightBottomIv: ImageView

        /**
         * A single field shared by all slots, so with several PNG slots only the latest
         * APNGDrawable assigned here stays referenced.
         */
        private var apngDrawable: APNGDrawable? = null
        /**
         * Replaced on every bindData call and used only by dealClick's gift-login branch.
         */
        private var listener: ActivityNewGiftListener? = null
        /**
         * In-flight file download per slot, kept so a rebind can cancel the old request before it
         * delivers into a view now showing other data.
         */
        private val pendingTargets = HashMap<ImageView, CustomTarget<File>>()

        init {
            mLeftTopIv = itemView.findViewById(R.id.left_top_view)
            mRightTopIv = itemView.findViewById(R.id.right_top_view)
            mLeftBottomIv = itemView.findViewById(R.id.left_bottom_view)
            mRightBottomIv = itemView.findViewById(R.id.right_bottom_view)
        }


        /**
         * Routes a click. When extraInfo is present, the gift's URL is the target. Otherwise the
         * item's own url is the target, and nothing happens if it is null or empty. In both cases
         * a needLogin item opens the login component instead when the user is logged out. A null
         * item has no extraInfo and no url, so it does nothing.
         */
        fun dealClick(item: HotActivityOutput.HotActivityItem.ActivityItem?) {
            if (item?.extraInfo != null) {
                // Logged-out gift path: opens login with event and source labels in the map, and
                // notifies the listener with the gift so the caller can act on it.
                if (item.needLogin == true && !AppConfig.isLoggedIn()) {
                    val map = hashMapOf<String, Any>("eventName" to "GIFT_EVENT", "pageSource" to "首页")
                    map["iconSource"] = "新人有礼"
                    UrlRouter.startComponent(itemView.context, "ComponentUser", "login", map)
                    listener?.giftClick(item.extraInfo?.giftForNew)
                } else {
                    UrlRouter.openUrl(itemView.context, item.extraInfo?.giftForNew?.url)
                }
            } else {
                // Plain items route only when a url exists; a login-required item here opens login
                // without extra parameters or a listener callback.
                if (!item?.url.isNullOrEmpty()) {
                    if (item?.needLogin == true && !AppConfig.isLoggedIn()) {
                        UrlRouter.startComponentDefault(
                            itemView.context,
                            "ComponentUser",
                            "login"
                        )
                    } else {
                        UrlRouter.openUrl(itemView.context, item?.url)
                    }
                }
            }
        }

        /**
         * Precondition: position must be a valid index in dataModel.list, since get(position) is
         * not bounds-checked; bindData checks the list size before calling. The view's tag holds
         * the last URL loaded successfully into it and is used to skip reloading the same image.
         */
        private fun glideDownloadImgAndClick(homeActivityModel: HomeActivityModel, position: Int, mIv: ImageView) {

            // The tag is set only in onResourceReady, so a load that never completed leaves the
            // old tag and the next bind retries.
            val oldUrl = mIv.tag
            val newUrl: String? = homeActivityModel.dataModel?.list?.get(position)?.image

            // The listener re-reads the list at click time rather than capturing the item, so it
            // always acts on the model's current list contents.
            mIv.setOnClickListener(object : View.OnClickListener {
                @SensorsDataInstrumented
                override fun onClick(view: View?) {
                    // A fast repeat click is still reported to the analytics helper but skips the
                    // animation, tracking and routing.
                    if (ExtendUtil.isFastDoubleClick()) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(view)
                        return
                    }
                    // Tracking and routing wait until the click animation stops, so navigation
                    // starts after the animation ends.
                    ClickAnimHolder.animateClick(itemView, object : IBrokenModel.ClickAnimationListener {
                        override fun onStop() {
                            // 记录点击
                            trackOperationClick(homeActivityModel, position)
                            dealClick(homeActivityModel.dataModel?.list?.get(position))
                        }
                    })

                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                }
            })

            // Cancels this slot's previous download on every bind, even when the URL is unchanged,
            // before deciding whether to start a new one.
            pendingTargets.remove(mIv)?.let { Glide.with(itemView.context.applicationContext).clear(it) }

            // 图片地址未变化时不重复加载
            if (newUrl.isNullOrEmpty() || oldUrl != newUrl) {

                // A download starts only when the URL is null or empty or differs from the tag.
                // For example, a rebind with an unchanged URL finds oldUrl equal to newUrl and
                // keeps the current image.
                pendingTargets[mIv] = Glide.with(itemView.context.applicationContext)
                    .asFile()
                    .load(newUrl)
                    .into(object : CustomTarget<File>() {
                        override fun onResourceReady(
                            resource: File,
                            transition: Transition<in File>?
                        ) {
                            // inJustDecodeBounds reads only the file header, so outMimeType is
                            // filled without decoding pixels into a bitmap.
                            val options = BitmapFactory.Options()
                            options.inJustDecodeBounds = true
                            BitmapFactory.decodeFile(resource.getPath(), options)
                            // Any MIME type containing png, such as image/png, takes the APNG
                            // path, whether the file is animated or static.
                            val isPngImg = isPNG(options.outMimeType)
                            if (isPngImg) {
                                apngDrawable = APNGDrawable(FileLoader(resource.path))
                                // Clears any Glide request bound to this view so a late Glide load
                                // cannot overwrite the APNG drawable set next.
                                Glide.with(itemView.context.applicationContext).clear(mIv)
                                mIv.setImageDrawable(apngDrawable)
                            } else {
                                // Non-PNG images are loaded a second time by URL straight into the
                                // view, with center crop and a rounded transform whose four radii
                                // are all 0.
                                Glide.with(itemView.context.applicationContext)
                                    .load(newUrl)
                                    .apply(
                                        RequestOptions()
                                            .transform(
                                                CenterCrop(),
                                                RoundedBitmapTransform(
                                                    itemView.context,
                                                    0F,
                                                    0F,
                                                    0F,
                                                    0F
                                                )
                                            )
                                    )
                                    .into(mIv)
                            }
                            // Recorded after either branch, so the next bind with the same URL
                            // skips the download.
                            mIv.tag = newUrl
                        }

                        // Empty on purpose: when Glide clears this target, the view keeps whatever
                        // image it already shows.
                        override fun onLoadCleared(drawable: Drawable?) {
                        }
                    })
            }
        }

        /**
         * Collapses the block by setting height and top margin to 0 on the existing params object.
         * bindData sets the height again at the start of each bind, so a recycled holder that was
         * hidden regains its size. The bottom margin set earlier in bindData is left as is.
         */
        private fun hideModel() {
            val lp = itemView.layoutParams as? RecyclerView.LayoutParams
            lp?.height = 0
            lp?.topMargin = 0
        }

        /**
         * 判断是不是PNG图片
         */
        private fun isPNG(input: String?): Boolean {
            // Null MIME type gives false; otherwise a plain substring test.
            return input?.contains("png") ?: false
        }

        /**
         * Same fields as exposure plus clickurl, which follows dealClick's rule: the item url when
         * extraInfo is null, else the gift URL. index is 1-based, so position 0 is reported as 1.
         */
        fun trackOperationClick(homeActivityModel: HomeActivityModel, position: Int) {
            PageTrackUtil.trackOperation(
                pageName = "首页",
                serviceName = "热门活动",
                moduleName = homeActivityModel.dataModel?.title,
                rank = homeActivityModel.rank,
                isExposure = true,
                itemName = homeActivityModel.dataModel?.list?.get(position)?.title,
                index = position + 1,
                clickurl = if (null == homeActivityModel.dataModel?.list?.get(position)?.extraInfo) homeActivityModel.dataModel?.list?.get(
                    position
                )?.url else homeActivityModel.dataModel?.list?.get(position)?.extraInfo?.giftForNew?.url
            )
        }

        /**
         * Reports one item as shown, with a 1-based index and no click URL.
         */
        private fun trackOperationExpose(homeActivityModel: HomeActivityModel, position: Int) {
            PageTrackUtil.trackOperation(
                pageName = "首页",
                serviceName = "热门活动",
                moduleName = homeActivityModel.dataModel?.title,
                rank = homeActivityModel.rank,
                isExposure = true,
                itemName = homeActivityModel.dataModel?.list?.get(position)?.title,
                index = position + 1
            )
        }

        /**
         * Sizes the block, then picks the slots by groupStyle. Each style needs a minimum list
         * size (1, 2, 2, 3, 3 for styles 1 to 5), and a shorter list, a null dataModel, or an
         * unknown style hides the block. Exposure is reported only on the first bind of a model
         * instance.
         */
        fun bindData(homeActivityModel: HomeActivityModel, listener: ActivityNewGiftListener?) {
            val context = itemView.context

            this.listener = listener

            // Worked example: a 1080 px screen with 30 dp at 90 px gives itemWidth 990.
            val itemWidth = AppConfig.screenWidth - ExtendUtil.dip2px(context, 30F)
            // Fixed 345:325 width-to-height ratio, truncated: 990 * 325 / 345 = 932.6, so
            // itemHeight is 932.
            val itemHeight = (itemWidth * 325.0 / 345.0).toInt()

            // Integer halving with the remainder on the right, so the two halves always add up to
            // itemWidth. For example, 991 splits into 495 and 496.
            val intervalItemWidthLeft = itemWidth / 2
            val intervalItemWidthRight = itemWidth - intervalItemWidthLeft

            // Same split for height: 932 gives 466 on top and 466 below.
            val intervalItemHeightLeft = itemHeight / 2
            val intervalItemHeightRight = itemHeight - intervalItemHeightLeft


            // Applied before the style check, which undoes a collapse left over from an earlier
            // hideModel on this recycled holder.
            val lp = itemView.layoutParams as? RecyclerView.LayoutParams
            if (null != lp) {
                lp.height = itemHeight
                lp.width = itemWidth
                lp.bottomMargin = ExtendUtil.dip2px(itemView.context, 15F)
            }

            if (null != homeActivityModel.dataModel) {

                // Styles: 1 is one full image; 2 is left and right halves; 3 is top and bottom
                // halves; 4 is a full-height left image with two stacked on the right; 5 is a
                // full-width top image with two side by side below.
                when (homeActivityModel.dataModel?.groupStyle) {

                    1 -> {/* 单图模式 */
                        if (homeActivityModel.dataModel?.list.isNullOrEmpty()) {
                            hideModel()
                        } else {
                            if (null != homeActivityModel.dataModel?.list) {
                                // Every branch sets all four visibilities, because a recycled
                                // holder may still show slots from another style.
                                mLeftTopIv.visibility = View.VISIBLE
                                mRightTopIv.visibility = View.GONE
                                mLeftBottomIv.visibility = View.GONE
                                mRightBottomIv.visibility = View.GONE

                                val leftTopParam = mLeftTopIv.layoutParams
                                leftTopParam.width = itemWidth
                                leftTopParam.height = itemHeight

                                // The latch is set before tracking, so the exposure calls for this
                                // instance run only once.
                                if (!homeActivityModel.isOperation) {
                                    homeActivityModel.isOperation = true
                                    trackOperationExpose(homeActivityModel, 0)
                                }

                                // 绑定数据
                                glideDownloadImgAndClick(homeActivityModel, 0, mLeftTopIv)

                            } else {
                                hideModel()
                            }
                        }


                    }
                    // Both slots use the full height and split the width.
                    2 -> { /* 两图左右模式 */
                        if ((homeActivityModel.dataModel?.list?.size ?: 0) < 2) {
                            hideModel()
                        } else {
                            if (null != homeActivityModel.dataModel?.list) {
                                mLeftTopIv.visibility = View.VISIBLE
                                mRightTopIv.visibility = View.VISIBLE
                                mLeftBottomIv.visibility = View.GONE
                                mRightBottomIv.visibility = View.GONE

                                val leftTopParam = mLeftTopIv.layoutParams
                                leftTopParam.width = intervalItemWidthLeft
                                leftTopParam.height = itemHeight

                                val rightTopParam = mRightTopIv.layoutParams
                                rightTopParam.width = intervalItemWidthRight
                                rightTopParam.height = itemHeight

                                if (!homeActivityModel.isOperation) {
                                    homeActivityModel.isOperation = true
                                    trackOperationExpose(homeActivityModel, 0)
                                    trackOperationExpose(homeActivityModel, 1)
                                }

                                // 绑定数据
                                glideDownloadImgAndClick(homeActivityModel, 0, mLeftTopIv)
                                glideDownloadImgAndClick(homeActivityModel, 1, mRightTopIv)

                            } else {
                                hideModel()
                            }
                        }
                    }
                    // Both slots use the full width and split the height; the right-hand slots
                    // stay hidden.
                    3 -> {/* 两图上下模式 */
                        if ((homeActivityModel.dataModel?.list?.size ?: 0) < 2) {
                            hideModel()
                        } else {
                            if (null != homeActivityModel.dataModel?.list) {

                                mLeftTopIv.visibility = View.VISIBLE
                                mRightTopIv.visibility = View.GONE
                                mLeftBottomIv.visibility = View.VISIBLE
                                mRightBottomIv.visibility = View.GONE


                                val leftTopParam = mLeftTopIv.layoutParams
                                leftTopParam.width = itemWidth
                                leftTopParam.height = intervalItemHeightLeft

                                val leftBottomParam = mLeftBottomIv.layoutParams
                                leftBottomParam.width = itemWidth
                                leftBottomParam.height = intervalItemHeightRight

                                if (!homeActivityModel.isOperation) {
                                    homeActivityModel.isOperation = true
                                    trackOperationExpose(homeActivityModel, 0)
                                    trackOperationExpose(homeActivityModel, 1)
                                }

                                // 绑定数据
                                glideDownloadImgAndClick(homeActivityModel, 0, mLeftTopIv)
                                glideDownloadImgAndClick(homeActivityModel, 1, mLeftBottomIv)

                            }
                        }
                    }
                    // Needs at least three items. Index 0 goes to the left slot, 1 to right-top,
                    // and 2 to right-bottom.
                    4 -> {/* 三图模式 */
                        if ((homeActivityModel.dataModel?.list?.size ?: 0) < 3) {
                            hideModel()
                        } else {
                            if (null != homeActivityModel.dataModel?.list) {

                                mLeftTopIv.visibility = View.VISIBLE
                                mRightTopIv.visibility = View.VISIBLE
                                mLeftBottomIv.visibility = View.GONE
                                mRightBottomIv.visibility = View.VISIBLE

                                // Right-bottom is re-anchored below right-top and to the right of
                                // left-top on every bind, since style 5 anchors the same view
                                // differently. The cast skips this step if the parent is not a
                                // ConstraintLayout.
                                val rightBottomParam =
                                    mRightBottomIv.layoutParams as? ConstraintLayout.LayoutParams
                                if (null != rightBottomParam) {
                                    rightBottomParam.leftToRight = mLeftTopIv.id
                                    rightBottomParam.topToBottom = mRightTopIv.id
                                }


                                val leftTopParam = mLeftTopIv.layoutParams
                                leftTopParam.width = intervalItemWidthLeft
                                leftTopParam.height = itemHeight

                                val rightTopParam = mRightTopIv.layoutParams
                                rightTopParam.width = intervalItemWidthRight
                                rightTopParam.height = intervalItemHeightLeft

                                val rigntBottomParam = mRightBottomIv.layoutParams
                                rigntBottomParam.width = intervalItemWidthRight
                                rigntBottomParam.height = intervalItemHeightRight

                                if (!homeActivityModel.isOperation) {
                                    homeActivityModel.isOperation = true
                                    trackOperationExpose(homeActivityModel, 0)
                                    trackOperationExpose(homeActivityModel, 1)
                                    trackOperationExpose(homeActivityModel, 2)
                                }

                                // 绑定数据
                                glideDownloadImgAndClick(homeActivityModel, 0, mLeftTopIv)
                                glideDownloadImgAndClick(homeActivityModel, 1, mRightTopIv)
                                glideDownloadImgAndClick(homeActivityModel, 2, mRightBottomIv)

                            } else {
                                hideModel()
                            }
                        }
                    }
                    // Index 0 goes to the full-width top slot, and 1 and 2 go to the bottom-left
                    // and bottom-right halves.
                    5 -> {/* 三图竖向模式 */
                        if ((homeActivityModel.dataModel?.list?.size ?: 0) < 3) {
                            hideModel()
                        } else {
                            if (null != homeActivityModel.dataModel?.list) {

                                mLeftTopIv.visibility = View.VISIBLE
                                mRightTopIv.visibility = View.GONE
                                mLeftBottomIv.visibility = View.VISIBLE
                                mRightBottomIv.visibility = View.VISIBLE

                                // Anchors right-bottom below left-top and to the right of
                                // left-bottom, replacing the anchors style 4 may have left on this
                                // holder.
                                val rightBottomParam =
                                    mRightBottomIv.layoutParams as? ConstraintLayout.LayoutParams
                                if (null != rightBottomParam) {
                                    rightBottomParam.topToBottom = mLeftTopIv.id
                                    rightBottomParam.leftToRight = mLeftBottomIv.id
                                }

                                val leftTopParam = mLeftTopIv.layoutParams
                                leftTopParam.width = itemWidth
                                leftTopParam.height = intervalItemHeightLeft

                                val leftBottomParam = mLeftBottomIv.layoutParams
                                leftBottomParam.width = intervalItemWidthLeft
                                leftBottomParam.height = intervalItemHeightRight

                                val rigntBottomParam = mRightBottomIv.layoutParams
                                rigntBottomParam.width = intervalItemWidthRight
                                rigntBottomParam.height = intervalItemHeightRight

                                if (!homeActivityModel.isOperation) {
                                    homeActivityModel.isOperation = true
                                    trackOperationExpose(homeActivityModel, 0)
                                    trackOperationExpose(homeActivityModel, 1)
                                    trackOperationExpose(homeActivityModel, 2)
                                }

                                // 绑定数据
                                glideDownloadImgAndClick(homeActivityModel, 0, mLeftTopIv)
                                glideDownloadImgAndClick(homeActivityModel, 1, mLeftBottomIv)
                                glideDownloadImgAndClick(homeActivityModel, 2, mRightBottomIv)

                            } else {
                                hideModel()
                            }
                        }
                    }
                    else -> {
                        // Covers a null groupStyle as well as any value outside 1 to 5.
                        hideModel()
                    }
                }
            } else {
                hideModel()
            }
        }
    }

    /**
     * Callback for a gift click made while logged out; dealClick calls it right after opening the
     * login component.
     */
    interface ActivityNewGiftListener {
        fun giftClick(gift: HotActivityOutput.HotActivityItem.ActivityItem.ExtraInfo.GiftForNew?)
    }
}
