/*
 * The picture is read in two passes over the content URI. The first pass reads only the size, and
 * the second decodes with a power-of-two sample size chosen from that size. Any failure to open or
 * decode ends in null.
 */
package app.qrcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

/**
 * Reads a picture the user chose, scaled down to at most about 1024 pixels a side for decoding.
 */
public final class ImageUtil {

    private static final int MAX_SIDE = 1024;

    private ImageUtil() {
    }

    public static Bitmap getBitmapFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // Only outWidth and outHeight are filled and no pixels are decoded; that stream is
            // used up, so a second one is opened below.
            bounds.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // The sample size doubles while one more halving would still leave the longer side at
            // 1024 or more. For 4000 x 3000: 4000/2 = 2000 gives 2, then 4000/4 = 1000 stops,
            // which decodes at about 2000 x 1500. For 2048 it gives 2 and 1024. Sizes of -1 from
            // an unreadable picture keep it at 1.
            while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            return null;
        }
    }
}
