// Stand-in (not project code) for the WebP integration's WebpDrawableTransformation (not served by
// Maven Central): it would apply a bitmap transformation to each WebP frame; as no WebpDrawable is
// ever decoded here (see WebpDrawable), it hands the resource back unchanged.
package com.bumptech.glide.integration.webp.decoder;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;

import java.security.MessageDigest;

public class WebpDrawableTransformation implements Transformation<WebpDrawable> {

    private final Transformation<Bitmap> frameTransformation;

    public WebpDrawableTransformation(Transformation<Bitmap> frameTransformation) {
        this.frameTransformation = frameTransformation;
    }

    @Override
    public Resource<WebpDrawable> transform(Context context, Resource<WebpDrawable> resource, int outWidth, int outHeight) {
        return resource;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        frameTransformation.updateDiskCacheKey(messageDigest);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof WebpDrawableTransformation && ((WebpDrawableTransformation) o).frameTransformation.equals(frameTransformation);
    }

    @Override
    public int hashCode() {
        return frameTransformation.hashCode();
    }
}
