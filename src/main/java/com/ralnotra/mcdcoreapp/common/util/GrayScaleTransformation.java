/*
 * Glide transformation that returns a desaturated copy of a bitmap, drawn through a color matrix
 * with saturation zero onto a bitmap of the same size. Output bitmaps come from the shared pool
 * when one fits and are handed back wrapped so the pool can reclaim them. The disk cache key,
 * equals and hashCode are all constant, so Glide treats every instance as the same transformation
 * and can reuse cached results.
 */
package com.ralnotra.mcdcoreapp.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.ralnotra.sdk.McDonalds;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class GrayScaleTransformation implements Transformation<Bitmap> {
    private BitmapPool mBitmapPool;

    /**
     * Uses the pool of the Glide singleton built from the SDK's application context.
     */
    public GrayScaleTransformation() {
        this(Glide.get(McDonalds.getContext()).getBitmapPool());
    }

    public GrayScaleTransformation(BitmapPool pool){
        mBitmapPool = pool;
    }

    @Override
    public Resource<Bitmap> transform(Context context, Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap result = resource.get();

        int width = result.getWidth();
        int height = result.getHeight();
        Bitmap.Config config =
                result.getConfig() != null ? result.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap gray = mBitmapPool.get(width, height, config);
        if (gray == null) {
            gray = Bitmap.createBitmap(width, height, config);
        }

        Canvas canvas = new Canvas(gray);
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        canvas.drawBitmap(result, 0, 0, paint);

        return BitmapResource.obtain(gray, mBitmapPool);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update("GrayScaleTransformation()".getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GrayScaleTransformation;
    }

    @Override
    public int hashCode() {
        return "GrayScaleTransformation()".hashCode();
    }
}
