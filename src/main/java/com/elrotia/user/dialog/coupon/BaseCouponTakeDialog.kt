/*
 * Base for full-screen coupon dialogs that play a WebP animation and a Lottie loading spinner over
 * a transparent window. loadWebpAnim loads the animation through Glide. When the result is a
 * WebpDrawable, it is kept in webpDrawable with a loop count and an end callback that calls
 * hideWebpAnim. That hides the view, releases the drawable through resetWebpResource and runs the
 * caller's callback. onDismiss cancels a running valueAnimator and releases the WebP drawable.
 */
package com.elrotia.user.dialog.coupon

import android.animation.ValueAnimator
import android.app.Activity
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import androidx.annotation.LayoutRes
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.elrotia.library.ui.dialog.BaseDialogFragment
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.FragmentNullableArgsDelegate
import com.elrotia.library.utils.LogUtil
import com.elrotia.user.R
import com.elrotia.user.model.CollectCouponListInfo

abstract class BaseCouponTakeDialog(@LayoutRes resId: Int) : BaseDialogFragment(resId) {

    private val collectCouponListInfoDelegate = FragmentNullableArgsDelegate<CollectCouponListInfo>()
    var mCollectCouponListInfo: CollectCouponListInfo? by collectCouponListInfoDelegate


    /**
     * 检查是否存活
     * @return Boolean
     */
    internal fun isContextAlive(): Boolean {
        // Logs the Activity's finishing and destroyed flags when ExtendUtil reports the context as
        // destroyed; for a non-Activity context both print null.
        val destroy = ExtendUtil.isContextDestroy(context)
        if (destroy) {
            LogUtil.w(
                getTagName(),
                "contextStateCheck finishing:${(context as? Activity)?.isFinishing} destroyed:${(context as? Activity)?.isDestroyed}"
            )
        }
        return !destroy
    }

    /**
     * onDismiss cancels it if still running and drops the reference.
     */
    internal var valueAnimator: ValueAnimator? = null


    /**
     * stop and recycle sit in the try, so a failure there is only logged. Callbacks are cleared
     * and the field nulled regardless, which makes repeat calls no-ops.
     */
    internal fun resetWebpResource() {
        try {
            webpDrawable?.stop()
            webpDrawable?.recycle()
        } catch (e: Exception) {
            LogUtil.i(getTagName(), "resetWebpResource ${e.message}")
        }
        webpDrawable?.clearAnimationCallbacks()
        webpDrawable = null
    }

    internal fun showLottieLoading() {
        // Posted to the UI thread, so it can be called from any thread; nothing happens without an
        // activity or view. The spinner loops until hideLottieLoading cancels it.
        activity?.runOnUiThread {
            view?.findViewById<LottieAnimationView>(R.id.lottie_loading)?.apply {
                visibility = View.VISIBLE
                repeatCount = ValueAnimator.INFINITE
                playAnimation()
            }
        }
    }

    /**
     * Set only in onResourceReady when Glide returns a WebpDrawable; resetWebpResource clears it.
     */
    internal var webpDrawable: WebpDrawable? = null
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        LogUtil.i(getTagName(), "onDismiss ")
        if (valueAnimator != null && valueAnimator?.isRunning == true) {
            valueAnimator?.cancel()
        }
        valueAnimator = null
        resetWebpResource()
    }

    override fun onStart() {
        super.onStart()
        dialog?.apply {
            window?.apply {
                // ColorDrawable(0) is fully transparent, and the attributes are reassigned so the
                // window applies the centered full-screen size.
                setBackgroundDrawable(ColorDrawable(0))
                val lp = attributes
                lp.gravity = Gravity.CENTER
                lp.width = WindowManager.LayoutParams.MATCH_PARENT
                lp.height = WindowManager.LayoutParams.MATCH_PARENT
                attributes = lp
            }
        }

    }

    /**
     * callback runs when url is empty, when the load fails, or when a WebP animation ends after
     * loopCount loops. A dead context or null imageView returns without calling it, and a
     * successful non-WebP result never calls it.
     */
    internal fun loadWebpAnim(
        imageView: ImageView?,
        url: String?,
        scaleType: Transformation<Bitmap> = FitCenter(),
        callback: (() -> Unit)? = null,
        loopCount: Int = 1,
    ) {

        val onLoadFailedCallback = callback
        LogUtil.i(getTagName(), "loadWebpAnim ")
        if (!isContextAlive()) {
            return
        }

        if (imageView == null) {
            return
        }

        if (TextUtils.isEmpty(url)) {
            LogUtil.w(getTagName(), "load  webp anim failed url is empty")
            callback?.invoke()
            return
        }
        imageView.visibility = View.VISIBLE
        // Disk caching is off, and scaleType is applied both to bitmaps and, through
        // WebpDrawableTransformation, to WebpDrawable results, so animated and static images scale
        // alike.
        val requestBuilder = Glide.with(requireActivity()).asDrawable()
            .load(url).diskCacheStrategy(DiskCacheStrategy.NONE)
            .optionalTransform(scaleType)
            .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(scaleType))
        requestBuilder
            .addListener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    LogUtil.e(
                        getTagName(),
                        "onLoadFailed ${e?.message ?: "no msg"}"
                    )
                    onLoadFailedCallback?.invoke()
                    // Returning false lets Glide continue its normal failure handling on the
                    // target.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    val resourceDrawable = resource
                    LogUtil.i(getTagName(), "onResourceReady webp format?${resourceDrawable is WebpDrawable}")
                    if (resourceDrawable is WebpDrawable) {
                        // Kept so resetWebpResource can stop and recycle it later; with loopCount
                        // 1 it plays once and then onAnimationEnd fires.
                        webpDrawable = resourceDrawable
                        resourceDrawable.setLoopCount(loopCount)
                        webpDrawable?.registerAnimationCallback(object :
                            Animatable2Compat.AnimationCallback() {
                            override fun onAnimationEnd(drawable: Drawable?) {
                                LogUtil.i(getTagName(), "onAnimationEnd")
                                super.onAnimationEnd(drawable)
                                hideWebpAnim(other = callback, imageView)
                            }
                        })

                    }
                    // false lets Glide put the drawable into imageView as usual, which starts
                    // playback.
                    return false
                }
            })
            .into(imageView)
    }


    /**
     * The view is hidden and the drawable released before other runs, so the callback sees the
     * animation already torn down.
     */
    internal fun hideWebpAnim(other: (() -> Unit)?, view: ImageView?) {
        view?.visibility = View.GONE
        resetWebpResource()
        other?.invoke()
    }

    /**
     * 重置loading
     */
    internal fun hideLottieLoading() {
        // Unlike showLottieLoading, this is not posted to the UI thread, so callers must already
        // be on it.
        view?.findViewById<LottieAnimationView>(R.id.lottie_loading)?.apply {
            visibility = View.GONE
            cancelAnimation()
        }
    }

    internal fun loadImageAnim(view: ImageView?, url: String?) {
        if (view == null) {
            return
        }
        // Checks only the activity rather than isContextAlive, and unlike loadWebpAnim it shows no
        // view and reports nothing on failure.
        if (activity == null || activity?.isFinishing == true) {
            LogUtil.w(getTagName(), "loadImage failed context unexpected $view")
            return
        }
        if (TextUtils.isEmpty(url)) {
            LogUtil.w(getTagName(), "loadImage anim failed url is empty")
            return
        }
        // Int.MIN_VALUE equals Glide's Target.SIZE_ORIGINAL, so the image loads at its source size
        // instead of the view's size.
        Glide.with(requireActivity()).asDrawable().load(url)
            .override(Int.MIN_VALUE, Int.MIN_VALUE).into(view)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
