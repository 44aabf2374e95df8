/*
 * Glide bitmap transformation that redraws an image inside a rectangle whose four corners each get
 * their own radius. The radii are converted once at construction, and transform and equality use
 * those converted values. equals and hashCode let Glide match instances in its memory cache.
 * updateDiskCacheKey feeds the bytes of cacheKey to the disk-cache digest.
 */
package app.ui.listener

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.elrotia.library.utils.ExtendUtil
import java.security.MessageDigest
import kotlin.jvm.JvmOverloads

class RoundCornerTransformation @JvmOverloads constructor(context: Context,
                                                          topLeftRadius: Float,
                                                          topRightRadius: Float,
                                                          bottomLeftRadius: Float,
                                                          bottomRightRadius: Float) : BitmapTransformation(){

    private val topLeftRadius : Float
    private val topRightRadius : Float
    private val bottomLeftRadius : Float
    private val bottomRightRadius : Float
    private val cacheKey = "marketing.RoundCorner$topLeftRadius$topRightRadius$bottomRightRadius$bottomLeftRadius"

    private val keyBytes = cacheKey.toByteArray(Key.CHARSET)

    /**
     * Each radius passes through ExtendUtil.dip2px with the given context, so everything after
     * construction works on the converted numbers.
     */
    init {
        this.topLeftRadius = ExtendUtil.dip2px(context,topLeftRadius).toFloat()
        this.topRightRadius = ExtendUtil.dip2px(context,topRightRadius).toFloat()
        this.bottomRightRadius = ExtendUtil.dip2px(context,bottomRightRadius).toFloat()
        this.bottomLeftRadius = ExtendUtil.dip2px(context,bottomLeftRadius).toFloat()
    }

    /**
     * Two instances count as equal only when all four converted radii match, so Glide can reuse a
     * cached result.
     */
    override fun equals(other: Any?): Boolean {
        return other is RoundCornerTransformation
                && topLeftRadius == other.topLeftRadius
                && topRightRadius == other.topRightRadius
                && bottomRightRadius == other.bottomRightRadius
                && bottomLeftRadius == other.bottomLeftRadius
    }

    /**
     * Adds each radius's hash to the hash of cacheKey.
     */
    override fun hashCode(): Int {
        var hash = cacheKey.hashCode()
        hash += topLeftRadius.hashCode()
        hash += topRightRadius.hashCode()
        hash += bottomRightRadius.hashCode()
        hash += bottomLeftRadius.hashCode()
        return hash
    }

    /**
     * The disk-cache digest receives keyBytes, which are encoded with Glide's Key.CHARSET.
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(keyBytes)
    }

    /**
     * Draws into a pooled ARGB_8888 bitmap the size of the source, so outWidth and outHeight do
     * not change the result.
     */
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val width = toTransform.width
        val height = toTransform.height

        val bitmap = pool[width,height,Bitmap.Config.ARGB_8888]
        // Marks the target as having alpha, so the pixels cut away at the corners can be
        // transparent.
        bitmap.setHasAlpha(true)

        val canvas = Canvas(bitmap)
        val paint = Paint()
        paint.isAntiAlias = true
        // The shader maps the source pixel for pixel, so filling the path copies the image only
        // inside the rounded outline.
        paint.shader = BitmapShader(toTransform,Shader.TileMode.CLAMP,Shader.TileMode.CLAMP)

        val rectF = RectF(0F,0F,width.toFloat(),height.toFloat())

        val radii : FloatArray = floatArrayOf(topLeftRadius,topLeftRadius,
                                    topRightRadius,topRightRadius,
                                    bottomLeftRadius,bottomLeftRadius,
                                    bottomRightRadius,bottomRightRadius)
        val path = Path()
        path.addRoundRect(rectF,radii,Path.Direction.CW)
        // Returns the pooled bitmap. The source bitmap itself is left as it was.
        canvas.drawPath(path,paint)
        return bitmap
    }


}
