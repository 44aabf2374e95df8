/*
 * Draws a coupon card image with rounded corners and a semicircular notch cut into the middle of
 * the left and right edges. Until a remote image is ready, onDraw only scales the placeholder
 * bitmap to the view size and draws it. loadImage downloads the image as a file through Glide,
 * decodes and compresses it into loadedBitmap, then invalidates. The next onDraw builds three
 * full-size layers (scaled image, rounded-rect mask, notch circles) and merges them in an
 * offscreen layer with DST_IN and then DST_OUT. releaseBitmaps recycles the previous layers at the
 * start of each such draw.
 */
package com.elrotia.user.view.coupon

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.elrotia.library.utils.BitmapUtil
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.user.R
import java.io.File

/**
 * 优惠券卡片View
 */
class CouponCardView @JvmOverloads constructor(
    context: Context?
) : View(context, null, -1) {

    private var placeholderDrawable: Drawable? = null          // 占位图Drawable
    private var placeholderSource: Bitmap? = null              // 占位图原图
    private var scaledPlaceholder: Bitmap? = null              // 缩放后的占位图Bitmap
    /**
     * Whether this is null decides which path onDraw takes; it is set only from the Glide download
     * callback.
     */
    private var loadedBitmap: Bitmap? = null                   // 加载的原图
    private var scaledImage: Bitmap? = null                    // 缩放后的主图Bitmap
    private var imageLayer: Bitmap? = null                     // 图片图层Bitmap
    private var cutoutLayer: Bitmap? = null                    // 缺口遮罩图层Bitmap
    private var roundMaskLayer: Bitmap? = null                 // 圆角裁剪图层Bitmap
    private var imageCanvas: Canvas? = null
    private var cutoutCanvas: Canvas? = null

    /**
     * Both radii are computed once at construction through ExtendUtil.getRatioHeight and reused on
     * every draw.
     */
    private val cornerRadius = ExtendUtil.getRatioHeight(10f)        // 圆角
    private val notchRadius = ExtendUtil.getRatioHeight(8f)          // 左右中间缺口半径
    /**
     * One Paint serves every draw; onDraw switches its xfermode during compositing and clears it
     * at the end.
     */
    private var paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        placeholderDrawable = context?.getDrawable(R.drawable.user_bg_load_coupon_card)
        // The cast requires the drawable to be a BitmapDrawable; any other type, or a null
        // context, throws during construction.
        placeholderSource = (placeholderDrawable as BitmapDrawable).bitmap
    }

    /**
     * 远程加载图片
     */
    fun loadImage(imageUrl: String) {
        // Skips the request when the hosting Activity is finishing or destroyed, since Glide
        // rejects loads for a destroyed Activity.
        if (context is Activity) {
            if ((context as Activity?)!!.isFinishing) return
            if ((context as Activity?)!!.isDestroyed) return
        }
        Glide.with(context).asFile().load(imageUrl as Any).into(object :
            CustomTarget<File>() {
            // 图片文件下载完成后解码并压缩
            override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                val path = resource.path
                val original = BitmapFactory.decodeFile(path)
                // The view is redrawn only when compression returns a bitmap; otherwise the
                // placeholder stays on screen.
                loadedBitmap = BitmapUtil.compressBitmap(original, 500f)
                if (loadedBitmap != null) {
                    invalidate()
                }
            }

            override fun onLoadCleared(placeholder: Drawable?) {}
        })
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Placeholder path: the source is rescaled to the current width and height on every draw,
        // recycling the previous scaled copy first.
        if (loadedBitmap == null) {
            if (placeholderSource != null && !placeholderSource!!.isRecycled) {
                scaledPlaceholder?.recycle()
                scaledPlaceholder = null
                scaledPlaceholder =
                    BitmapUtil.zoomImg(placeholderSource, width, height)
                canvas?.drawBitmap(scaledPlaceholder!!, 0f, 0f, paint)
            }
            return
        }
        if (loadedBitmap == null || canvas == null) return                         // 已为远程图片，新建图层

        // Frees the layers from the previous composed draw before new ones are allocated below.
        releaseBitmaps()

        scaledImage = null
        scaledImage?.recycle()
        scaledImage = BitmapUtil.zoomImg(loadedBitmap, width, height)
        // 创建 imageLayer：绘制远程图片
        imageLayer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        // Each ARGB_8888 layer costs width × height × 4 bytes, e.g. 1000 × 400 gives 1.6 MB per
        // layer, and all three are rebuilt on every draw.
        cutoutLayer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        roundMaskLayer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        // 任一图层创建失败则不绘制
        if(imageLayer == null || cutoutLayer == null || roundMaskLayer == null) return

        imageCanvas = Canvas(imageLayer!!)
        imageCanvas?.drawBitmap(scaledImage!!, 0f, 0f, paint)
        cutoutCanvas = Canvas(cutoutLayer!!)
        // 在 cutoutLayer 中绘制左右缺口
        cutoutCanvas?.drawCircle(0f, height / 2f, notchRadius.toFloat(), paint)
        // The circles are centred on the left and right edges at mid-height, so only the inner
        // half of each lies inside the bitmap. That half becomes a semicircular notch of radius
        // notchRadius.
        cutoutCanvas?.drawCircle(width.toFloat(), height / 2f, notchRadius.toFloat(), paint)
        // 创建并绘制圆角矩形遮罩到新 Bitmap
        val canvas1 = Canvas(roundMaskLayer!!)
        canvas1.drawRoundRect(0f, 0f, width.toFloat(), height.toFloat(), cornerRadius.toFloat(), cornerRadius.toFloat(), paint)
        // 保存当前画布的图层
        val layerId = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null,
            Canvas.ALL_SAVE_FLAG)
        // 在主图层上绘制图片图层
        canvas.drawBitmap(imageLayer!!, 0f, 0f, paint)
        // 第一次交集取图片的圆角遮罩部分
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        // DST_IN keeps image pixels only where the mask is opaque, which leaves the rounded
        // corners.
        canvas.drawBitmap(roundMaskLayer!!, 0f, 0f, paint)
        // 第二次差集减去缺口 cutoutLayer 的部分
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
        // DST_OUT removes image pixels wherever the notch circles are opaque. This works only
        // inside the saved layer, so the cutout leaves the view's existing content untouched.
        canvas.drawBitmap(cutoutLayer!!, 0f, 0f, paint)

        // 清除xfermode，避免影响后续的绘制
        paint.xfermode = null
        // 恢复图层
        canvas.restoreToCount(layerId)
    }

    /**
     * Recycles and drops the three composition layers and their canvases, and also clears the
     * placeholder drawable reference.
     */
    fun releaseBitmaps() {
        imageCanvas = null
        cutoutCanvas = null
        placeholderDrawable = null
        imageLayer?.recycle()
        imageLayer = null
        cutoutLayer?.recycle()
        cutoutLayer = null
        roundMaskLayer?.recycle()
        roundMaskLayer = null
    }
}
