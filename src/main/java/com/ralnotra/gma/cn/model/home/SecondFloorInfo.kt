/*
 * Holds one home-screen second-floor entry: remote image URLs, the local files they were
 * downloaded into, display text and colors, and Lottie file paths. The two downloadOTN methods
 * merge a newly received SecondFloorInfo into this instance on a background coroutine. Images are
 * fetched to files through Glide in downloadIntoFile, and the result is reported to HomeView on
 * the UI thread. isAllCacheExist checks the cached files, and the Lottie methods build and play an
 * animation from the stored JSON and image paths, so those paths must be set before either Lottie
 * method is called.
 */
package com.ralnotra.gma.cn.model.home

import android.animation.Animator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import app.download.SecondFloorManager
import app.home.callback.HomeView
import com.airbnb.lottie.ImageAssetDelegate
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieImageAsset
import com.airbnb.lottie.LottieListener
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.elrotia.library.utils.LogUtil
import com.elrotia.library.utils.SharedPreferenceUtil
import com.elrotia.library.utils.ThreadUtils
import com.ralnotra.gma.cn.model.home.viewholder.TimeItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileReader
import java.io.IOException
import kotlin.coroutines.resume

class SecondFloorInfo {
    var image: String? = null
    /**
     * True when the mime type of the downloaded main image contains "gif"; set only by
     * downloadOTNImage.
     */
    var isPlay: Boolean = false
    /**
     * Local file Glide wrote for image; a missing file makes downloadOTNImage fetch the image
     * again even when the URL is unchanged.
     */
    var imageFilePath: String? = null
    var guideImg: String? = null
    var textImgUrl: String? = null
    var guideImgFilePath: String? = null
    var textImgFilePath: String? = null
    var url: String? = null
    var duration: Int? = null
    var title: String? = null
    var bgColor: String? = null
    var lottieConfig: SecondFloorLottieConfig? = null
    var type: Int? = 0 // 二楼类型 1：下拉
    var sortNum: Int? = null
    var timeList: List<TimeItem>? = null
    var dropDownUrl: String? = ""
    var textColor: String? = ""
    var textIcon: String? = ""
    var secondFloorTextColor: String? = ""
    var firstGuideImgFilePath: String? = null
    /**
     * Pixel size of the file downloaded from dropDownUrl, not of image; 0 when the file could not
     * be decoded.
     */
    var imageFileWidth: Int = 0
    var imageFileHeight: Int = 0
    /**
     * The images path is joined to each asset file name with plain string concatenation, so it
     * must end with a path separator to point inside the directory.
     */
    var twoFloorLottieImagesPath: String? = ""
    var twoFloorLottieJsonPath: String? = ""
    var twoFloorLottieJsonMD5: String? = ""
    var activity: String? = ""
    /**
     * Gates isPullDown; once set to false, style one no longer counts as a pull-down.
     */
    var isNeedFirstShowPull: Boolean = true
    var displayStyle: Int = 0


    /**
     * Result of downloadIntoFile: file path, whether the mime type looks like GIF, and decoded
     * dimensions.
     */
    inner class GifModel {
        var isGif: Boolean? = null
        var path: String? = null
        var imageWidth: Int? = 0
        var imageHeight: Int? = 0
    }

    /**
     * True only for style one while isNeedFirstShowPull is still true.
     */
    fun isPullDown(): Boolean {
        return type != null && type == HOME_TWO_FLOOR_STYLE_ONE && isNeedFirstShowPull
    }

    fun setIsNeedFirstShowPull(isNeedFirstShowPull: Boolean) {
        this.isNeedFirstShowPull = isNeedFirstShowPull
    }

    /**
     * Style two only: true until setIsNotFirstPull has stored true under this id. A null id
     * becomes the key "null", so all null ids share one flag.
     */
    fun isFirstPull(context: Context, pullDownId: Int?): Boolean {
        if (type == null || type != HOME_TWO_FLOOR_STYLE_TWO) return false
        return !SharedPreferenceUtil.getSharedPreferences(context, HOME_AUTO_PULL_DOWN, pullDownId.toString(), false)
    }

    fun setIsNotFirstPull(context: Context, pullDownId: Int?) {
        SharedPreferenceUtil.setSharedPreferences(context, HOME_AUTO_PULL_DOWN, pullDownId.toString(), true)
    }

    /**
     * Plain substring test: "image/gif" gives true, and null gives false.
     */
    fun isGif(content: String?): Boolean {
        return content?.contains("gif") ?: false
    }

    private fun fileExists(path: String?): Boolean {
        return path != null && File(path).exists()
    }

    /**
     * Suspends until Glide has written the URL's content to a file, then fills a GifModel from
     * that file.
     */
    suspend fun downloadIntoFile(url: String, context: Context): GifModel {

        // The continuation is resumed from onResourceReady, or cancelled from onLoadFailed, so
        // the launch ends in the caller's failure branch. onLoadCleared does nothing.
        return suspendCancellableCoroutine {
            var model = GifModel()
            Glide.with(context).asFile().load(url).into(object : CustomTarget<File>() {
                override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                    model.path = resource.path
                    // A bounds-only decode reads the header and mime type without allocating
                    // pixels.
                    val options = BitmapFactory.Options()
                    options.inJustDecodeBounds = true
                    BitmapFactory.decodeFile(resource.path, options)
                    val mimeType = options.outMimeType
                    model.isGif = isGif(mimeType)
                    // A full decode gives the real dimensions; if the format can't be decoded the
                    // bitmap is null and both sizes fall back to 0.
                    val imageFileBitmap = BitmapFactory.decodeFile(resource.path)
                    model.imageWidth = imageFileBitmap?.width ?: 0
                    model.imageHeight = imageFileBitmap?.height ?: 0
                    it.resume(model)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    it.cancel()
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })

        }
    }

    companion object {
        const val HOME_TWO_FLOOR_STYLE_ONE = 1 //下拉样式一
        const val HOME_TWO_FLOOR_STYLE_TWO = 2 //下拉样式二
        const val HOME_TWO_FLOOR_STYLE_THREE = 3 //下拉样式三
        const val HOME_AUTO_PULL_DOWN = "HOME_AUTO_PULL_DOWN"
        var LOG_TAG: String = SecondFloorInfo::class.java.simpleName

        /**
         * Lottie display styles are exactly 1, 2 and 3; null or any other value is false.
         */
        fun isLottieAnimation(state: Int?): Boolean {
            return (state != null && state == 1) || (state != null && state == 2) || (state != null && state == 3)
        }

        /**
         * Styles 2 and 3 are the ones treated as already on the second floor; isAIPhoto and
         * isARShot split them.
         */
        fun isOnSecondFloor(style: Int?): Boolean {
            return (style != null && style == 2) || (style != null && style == 3)
        }

        fun isAIPhoto(style: Int?): Boolean {
            return style != null && style == 2
        }

        fun isARShot(style: Int?): Boolean {
            return style != null && style == 3
        }
    }

    /**
     * Merges response into this object. hasChanged is set only by image, guide image, text image
     * or url/title/duration/bgColor updates. A change to dropDownUrl, colors or displayStyle alone
     * does not notify the view.
     */
    fun downloadOTNImage(response: SecondFloorInfo, context: Context, homeView: HomeView) {
        var hasChanged = false
        // The launched coroutine is a child of this Job; complete() at the end lets the Job finish
        // once that child is done and does not cancel it.
        val job = Job()
        CoroutineScope(job).launch(Dispatchers.Default) {
            response.image?.let {
                // Downloads when the URL is new or the cached file is gone. An empty URL leaves
                // the old image and path untouched.
                if (it.isNotEmpty() && (it != image || !fileExists(imageFilePath))) {
                    var model = downloadIntoFile(it, context)
                    image = it
                    isPlay = model.isGif ?: false
                    imageFilePath = model?.path
                    hasChanged = true
                }
            }
            response.guideImg?.let {
                if (it.isNotEmpty() && (it != guideImg || !File(guideImgFilePath!!).exists())) {
                    var model = downloadIntoFile(it, context)
                    guideImg = it
                    guideImgFilePath = model?.path
                    hasChanged = true
                }
            }
            response.textImgUrl?.let {
                if (it.isNotEmpty() && (it != textImgUrl || !File(textImgFilePath!!).exists())) {
                    var model = downloadIntoFile(it, context)
                    textImgUrl = it
                    textImgFilePath = model?.path
                    hasChanged = true
                }
            }

            // Runs even when response.url is null. The condition is true whenever the response has
            // no url, duration or title, so for example a null url copies null over url and marks
            // a change.
            response.url.let {
                if (it.isNullOrEmpty() || response.duration == null || response.title.isNullOrEmpty()
                        || it != url || response.duration != duration || response.title != title || response.bgColor != bgColor) {
                    url = it
                    title = response.title
                    bgColor = response.bgColor
                    duration = response.duration
                    hasChanged = true
                }
            }

            // Copied unconditionally, including null values from the response.
            type = response.type
            sortNum = response.sortNum
            response.dropDownUrl?.let {
                // Refreshes the pull-down image and its stored size. It does not set hasChanged.
                if (it.isNotEmpty() && (it != dropDownUrl || !File(firstGuideImgFilePath!!).exists())) {
                    var model = downloadIntoFile(it, context)
                    dropDownUrl = it
                    firstGuideImgFilePath = model?.path
                    imageFileWidth = model.imageWidth ?: 0
                    imageFileHeight = model.imageHeight ?: 0
                }
            }

            // Net effect: any non-empty response color replaces textColor, and an empty or null
            // one keeps the current value. The same holds for secondFloorTextColor and textIcon
            // below.
            response.textColor?.let {
                if (it.isNotEmpty()) {
                    if (it == textColor) {
                        if (textColor.isNullOrEmpty()) textColor = it
                    } else textColor = it
                }
            }

            response.secondFloorTextColor?.let {
                if (it.isNotEmpty()) {
                    if (it == secondFloorTextColor) {
                        if (secondFloorTextColor.isNullOrEmpty()) secondFloorTextColor = it
                    } else secondFloorTextColor = it
                }
            }

            response.textIcon?.let {
                if (it.isNotEmpty()) {
                    if (it == textIcon) {
                        if (textIcon.isNullOrEmpty()) textIcon = it
                    } else textIcon = it
                }
            }

            if (response.displayStyle != displayStyle) {
                displayStyle = response.displayStyle
            }
        }.invokeOnCompletion { ThreadUtils.runOnUiThread {
            if (it == null) {
                if (hasChanged) {
                    homeView.onOTNData(this)
                }
            } else {
                homeView.onOTNData(null)
                homeView.showSubMenuGuide()
            }
        } }
        job.complete()
    }

    /**
     * Does nothing at all when response or its lottieConfig is null. Otherwise it merges like
     * downloadOTNImage but skips the main image and has no hasChanged gate.
     */
    fun downloadOTNLottieImage(response: SecondFloorInfo?, context: Context, homeView: HomeView) {

        response?.lottieConfig?.let { lottieConfig ->
            val job = Job()
            CoroutineScope(job).launch(Dispatchers.Default) {
                response.guideImg?.let {
                    if (it.isNotEmpty() && (it != guideImg || !File(guideImgFilePath!!).exists())) {
                        var model = downloadIntoFile(it, context)
                        guideImg = it
                        guideImgFilePath = model?.path
                    }
                }
                response.textImgUrl?.let {
                    if (it.isNotEmpty() && (it != textImgUrl || !File(textImgFilePath!!).exists())) {
                        var model = downloadIntoFile(it, context)
                        textImgUrl = it
                        textImgFilePath = model?.path
                    }
                }

                response.url.let {
                    if (it.isNullOrEmpty() || response.duration == null || response.title.isNullOrEmpty()
                            || it != url || response.duration != duration || response.title != title || response.bgColor != bgColor) {
                        url = it
                        title = response.title
                        bgColor = response.bgColor
                        duration = response.duration
                    }
                }

                type = response.type
                sortNum = response.sortNum
                response.dropDownUrl?.let {
                    if (it.isNotEmpty() && (it != dropDownUrl || !File(firstGuideImgFilePath!!).exists())) {
                        var model = downloadIntoFile(it, context)
                        dropDownUrl = it
                        firstGuideImgFilePath = model?.path
                        imageFileWidth = model.imageWidth ?: 0
                        imageFileHeight = model.imageHeight ?: 0
                    }
                }

                response.textColor?.let {
                    if (it.isNotEmpty()) {
                        if (it == textColor) {
                            if (textColor.isNullOrEmpty()) textColor = it
                        } else textColor = it
                    }
                }

                response.secondFloorTextColor?.let {
                    if (it.isNotEmpty()) {
                        if (it == secondFloorTextColor) {
                            if (secondFloorTextColor.isNullOrEmpty()) secondFloorTextColor = it
                        } else secondFloorTextColor = it
                    }
                }

                response.textIcon?.let {
                    if (it.isNotEmpty()) {
                        if (it == textIcon) {
                            if (textIcon.isNullOrEmpty()) textIcon = it
                        } else textIcon = it
                    }
                }

                // Replaces the stored config when it is not equal under SecondFloorLottieConfig's
                // equality.
                response.lottieConfig?.let {
                    if (it != this@SecondFloorInfo.lottieConfig) {
                        this@SecondFloorInfo.lottieConfig = it
                    }
                }
                if (response.displayStyle != displayStyle) {
                    displayStyle = response.displayStyle
                }
            }.invokeOnCompletion { ThreadUtils.runOnUiThread {
                // On success the view is always notified, and the Lottie zip download is requested
                // with the response's URL and MD5 captured in lottieConfig. The guide shows right
                // away only when there is no zip URL.
                if (it == null) {
                    SecondFloorManager.getInstance().download(
                            lottieConfig?.lottieZipUrl,
                            lottieConfig?.lottieFileMD5)
                    homeView.onOTNData(this)
                    if (lottieConfig?.lottieZipUrl.isNullOrEmpty()) {
                        homeView.showSubMenuGuide()
                    }
                } else {
                    homeView.onOTNData(null)
                    homeView.showSubMenuGuide()
                }
            } }
            job.complete()
        }
    }

    /**
     * Uses the Lottie check only when displayStyle is 1–3 and both Lottie paths are non-empty. For
     * example, style 2 with an empty JSON path falls through and needs all three image files
     * instead.
     */
    fun isAllCacheExist(): Boolean {
        if (isLottieAnimation(displayStyle) && (!TextUtils.isEmpty(twoFloorLottieJsonPath)) && (!TextUtils.isEmpty(twoFloorLottieImagesPath))) {
            if (!File(twoFloorLottieJsonPath ?: "").exists()) {
                return false
            }

            if (!File(twoFloorLottieImagesPath ?: "").exists()) {
                return false
            }
        } else {
            val imageFile = imageFilePath
            val textFile = textImgFilePath
            val guideFile = guideImgFilePath
            // A null path for any of the three images counts as not cached.
            if (imageFile == null || textFile == null || guideFile == null) return false
            if (!File(imageFile).exists()) {
                return false
            }
            if (!File(textFile).exists()) {
                return false
            }
            if (!File(guideFile).exists()) {
                return false
            }
        }
        return true
    }

    /**
     * Reads the JSON file whole and hands it to Lottie with the stored MD5 as cache key. Image
     * assets are served from the images directory by the delegate. Any read or parse error is
     * logged, and the view is left visible without a new composition.
     */
    fun initLottieLocalAnimation(context: Context?, lotView: LottieAnimationView?) {
        if (context == null || lotView == null || (TextUtils.isEmpty(twoFloorLottieImagesPath)) || (TextUtils.isEmpty(twoFloorLottieJsonPath))) {
            return
        }
        lotView.setVisibility(View.VISIBLE)
        try {
            //加载本地json文件
            val reader1 = BufferedReader(FileReader(twoFloorLottieJsonPath))
            val sBuffer = StringBuilder()
            var mLine: String?
            while ((reader1.readLine().also { mLine = it }) != null) {
                mLine?.let { sBuffer.append(mLine) }
            }
            // Parsing into JSONObject first makes malformed JSON throw here, into the catch below,
            // before Lottie sees it.
            val json = JSONObject(sBuffer.toString())

            //从本地目录加载动画图片
            lotView.setImageAssetDelegate(object : ImageAssetDelegate {
                // A missing or undecodable asset yields a 1×1 ALPHA_8 bitmap, so the composition
                // still renders.
                override fun fetchBitmap(lottieImageAsset: LottieImageAsset): Bitmap? {
                    val assetPath = twoFloorLottieImagesPath
                    var bitmap: Bitmap? = null
                    var inputStream: FileInputStream? = null
                    try {
                        inputStream = FileInputStream(assetPath + lottieImageAsset.fileName)
                        bitmap = BitmapFactory.decodeStream(inputStream)
                        if (bitmap == null) {
                            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8)
                        }
                    } catch (e: FileNotFoundException) {
                        LogUtil.e(LOG_TAG, "lottie init FileNotFoundException:" + e.message)
                        bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8)
                    } finally {
                        try {
                            inputStream?.close()
                        } catch (e: IOException) {
                        }
                    }
                    return bitmap
                }

            })
            // Zero repeats: the animation plays once.
            lotView.setRepeatCount(0)

            // The composition arrives asynchronously. For styles 2 and 3 the current progress is
            // kept; other styles restart from frame 0.
            LottieCompositionFactory.fromJsonString(json.toString(), twoFloorLottieJsonMD5).addListener(object : LottieListener<LottieComposition> {
                override fun onResult(composition: LottieComposition?) {
                    composition?.let {
                        if (isOnSecondFloor(displayStyle)) {
                            lotView.cancelAnimation()
                            lotView.setComposition(it)
                        } else {
                            // 动画从头开始
                            lotView.cancelAnimation()
                            lotView.setProgress(0f)
                            lotView.setComposition(it)
                        }
                    }
                }
            })

        } catch (e: Exception) {
            LogUtil.e(LOG_TAG, "lottie init error:" + e.toString())
        }
    }


    /**
     * Plays the composition prepared by initLottieLocalAnimation. A negative startProgress, such
     * as -1f, skips seeking and keeps the current frame. When isPlayAnimator is not true, the view
     * is only shown and positioned.
     */
    fun startLottieAnimation(context: Context?, lotView: LottieAnimationView?, isPlayAnimator: Boolean? = true, startProgress: Float, callback: () -> Unit) {
        if (context == null || lotView == null || (TextUtils.isEmpty(twoFloorLottieImagesPath)) || (TextUtils.isEmpty(twoFloorLottieJsonPath))) {
            return
        }
        lotView.setVisibility(View.VISIBLE)
        if (startProgress >= 0f) {
            lotView.setProgress(startProgress)
        }
        if (isPlayAnimator == true) {
            lotView.setRepeatCount(0)
            lotView.playAnimation()
        }
        // Clearing the listeners first means a callback from an earlier call can't fire for this
        // run.
        lotView.removeAllAnimatorListeners()
        lotView.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {
            }

            // Every style except AI photo is pinned to the last frame. The callback fires only on
            // a normal end, not on cancel.
            override fun onAnimationEnd(animation: Animator?) {
                if (!isAIPhoto(displayStyle)) {
                    lotView.setProgress(1f)
                }
                callback()
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationRepeat(animation: Animator?) {
            }
        })
    }
}
