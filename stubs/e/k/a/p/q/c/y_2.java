// Shim (not project code): Glide 4's RoundedCorners (a final class) under the obfuscated name
// e.k.a.p.q.c.y_2, rounding with the same TransformationUtils call.
package e.k.a.p.q.c;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import e.k.a.p.m;

public final class y_2 extends BitmapTransformation implements m<Bitmap> {

    private static final byte[] ID = "e.k.a.p.q.c.y_2".getBytes(StandardCharsets.UTF_8);
    private final int roundingRadius;

    public y_2(int roundingRadius) {
        this.roundingRadius = roundingRadius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.roundedCorners(pool, toTransform, roundingRadius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof y_2 && ((y_2) o).roundingRadius == roundingRadius;
    }

    @Override
    public int hashCode() {
        return 31 * y_2.class.hashCode() + roundingRadius;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID);
        messageDigest.update(ByteBuffer.allocate(4).putInt(roundingRadius).array());
    }
}
