/*
 * Static bitmap helpers that are used independently of each other: size-capped JPEG encoding,
 * scaling, rendering views to bitmaps, a cheap blur of the current screen, per-corner rounding,
 * sampled decoding of content URIs, and extension checks on paths and URLs. Both size-capped entry
 * points share the private compress loop, which first lowers JPEG quality and then halves the
 * dimensions until the bytes fit. The decoding helpers log failures through LogUtil and return
 * null instead of throwing.
 */
package com.elrotia.library.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.util.Base64;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Locale;

/**
 * 图片工具：压缩、缩放、截图、Base64 解码、格式判断
 */
public class BitmapUtil {

    private static final String TAG = "BitmapUtil";

    /**
     * 压成不超过 maxBytes 的 JPEG 字节：先降质量，再按比例缩小；recycle 为 true 时回收原图
     */
    public static byte[] bitmapBytes(Bitmap bitmap, int maxBytes, boolean recycle) {
        if (bitmap == null) {
            return null;
        }
        // The result can still be larger than maxBytes once the image has shrunk to a single pixel
        // row or column; the input is recycled only after encoding is done.
        byte[] bytes = compress(bitmap, maxBytes);
        if (recycle && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return bytes;
    }

    /**
     * 压到不超过 maxKb 千字节后重新解码
     */
    public static Bitmap compressBitmap(Bitmap bitmap, float maxKb) {
        if (bitmap == null) {
            return null;
        }
        // maxKb is converted at 1024 bytes per kilobyte, so 100 gives a 102400-byte cap; the
        // decoded result is a new bitmap and the input is not recycled.
        byte[] bytes = compress(bitmap, (int) (maxKb * 1024));
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    private static byte[] compress(Bitmap bitmap, int maxBytes) {
        Bitmap current = bitmap;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        while (true) {
            // Each pass tries qualities 100, 90 and so on down to 20, stopping at the first
            // encoding that fits; the last attempt stays in out.
            int quality = 100;
            do {
                out.reset();
                current.compress(Bitmap.CompressFormat.JPEG, quality, out);
                quality -= 10;
            } while (out.size() > maxBytes && quality > 10);
            // Stops once the bytes fit or a side is already 1 pixel, because halving further would
            // ask for a zero-size bitmap.
            if (out.size() <= maxBytes || current.getWidth() <= 1 || current.getHeight() <= 1) {
                break;
            }
            Bitmap smaller = Bitmap.createScaledBitmap(current, current.getWidth() / 2, current.getHeight() / 2, true);
            // Only intermediate copies are recycled; the caller's bitmap is never recycled by this
            // method.
            if (current != bitmap) {
                current.recycle();
            }
            current = smaller;
        }
        if (current != bitmap) {
            current.recycle();
        }
        return out.toByteArray();
    }

    /** Base64（不带 data: 前缀）解码为图片；解不出时返回 null */
    public static Bitmap stringToBitmap(String base64) {
        if (base64 == null || base64.isEmpty()) {
            return null;
        }
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            // Malformed Base64 throws and is caught below; well-formed Base64 that is not an image
            // decodes to null without an exception.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            LogUtil.e(TAG, "stringToBitmap: " + e.getMessage());
            return null;
        }
    }

    public static Bitmap zoomImg(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) {
            // A null bitmap or a non-positive size returns the input instance itself, not a scaled
            // copy.
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** 小程序分享图标：缩放成 width x height */
    public static Bitmap drawWXMiniBitmap(Bitmap icon, int width, int height) {
        return zoomImg(icon, width, height);
    }

    /** 按 View 当前大小把它画成图片 */
    public static Bitmap createBitmap(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** 先按 width x height 测量布局 View，再画成图片（用于未显示的海报布局） */
    public static Bitmap getBitmapFromView(View view, int width, int height) {
        if (view == null) {
            return null;
        }
        // Width is forced exactly while height is at most the given value, so the bitmap is as
        // tall as the content needs up to that limit; layout at the origin then gives the view the
        // bounds createBitmap reads.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return createBitmap(view);
    }

    /** 当前页面的截图，缩小后放大得到模糊效果 */
    public static Bitmap takeBlurScreenShot(Activity activity) {
        if (activity == null) {
            return null;
        }
        Bitmap shot = createBitmap(activity.getWindow().getDecorView());
        if (shot == null) {
            return null;
        }
        // Shrinking by 8 and scaling back with filtering blurs the shot, for example 1080x2340
        // becomes 135x292 and returns to 1080x2340; max(1, ...) keeps tiny windows from giving a
        // zero side.
        int scale = 8;
        Bitmap small = Bitmap.createScaledBitmap(shot, Math.max(1, shot.getWidth() / scale),
                Math.max(1, shot.getHeight() / scale), true);
        Bitmap blurred = Bitmap.createScaledBitmap(small, shot.getWidth(), shot.getHeight(), true);
        shot.recycle();
        small.recycle();
        return blurred;
    }

    /**
     * 圆角：cornerA、cornerB 为要圆的两个角（1 左上，2 左下，3 右上，4 右下），其余为直角
     */
    public static Bitmap setRoundCorner(Bitmap bitmap, int radius, int cornerA, int cornerB) {
        if (bitmap == null) {
            return null;
        }
        // Eight values, an x and a y radius per corner; corners not chosen stay 0 and remain
        // square.
        float[] radii = new float[8];
        // Path radii order: top-left, top-right, bottom-right, bottom-left.
        int[] order = {1, 3, 4, 2};
        for (int i = 0; i < order.length; i++) {
            // order maps the caller's numbering onto Path's corner order, so cornerA 1 and cornerB
            // 2 fill slots 0 and 3 and round both left corners.
            if (order[i] == cornerA || order[i] == cornerB) {
                radii[2 * i] = radius;
                radii[2 * i + 1] = radius;
            }
        }
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Path path = new Path();
        path.addRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radii, Path.Direction.CW);
        canvas.clipPath(path);
        canvas.drawBitmap(bitmap, 0, 0, new Paint(Paint.ANTI_ALIAS_FLAG));
        return output;
    }

    /** 读取相册等 content uri 的图片，边长不超过 1080 */
    public static Bitmap getBitmap(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // The bounds-only pass consumes the stream, so the image is opened a second time for
            // the real decode.
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int sample = 1;
            // The sample doubles until the longer side fits 1080, for example 4000x3000 needs 4
            // and decodes to about 1000x750; if the bounds pass fails the sizes are -1 and the
            // sample stays 1.
            while (Math.max(options.outWidth, options.outHeight) / sample > 1080) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "getBitmap: " + e.getMessage());
            return null;
        }
    }

    private static String extension(String path) {
        if (path == null) {
            return "";
        }
        String clean = path;
        // The query is dropped and the suffix lowercased, so a/b.PNG?x=1 gives png; a path with no
        // dot gives an empty string.
        int query = clean.indexOf('?');
        if (query >= 0) {
            clean = clean.substring(0, query);
        }
        int dot = clean.lastIndexOf('.');
        return dot >= 0 ? clean.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
    }

    public static boolean isGif(String path) {
        return "gif".equals(extension(path));
    }

    public static boolean isPNG(String path) {
        return "png".equals(extension(path));
    }

    public static boolean isPAG(String path) {
        return "pag".equals(extension(path));
    }

    /** 网络上的 jpg / png 图片可以换成 webp 下载 */
    public static boolean shouldConvertToWebp(String url) {
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return false;
        }
        String ext = extension(url);
        return "jpg".equals(ext) || "jpeg".equals(ext) || "png".equals(ext);
    }

    /** 请求 webp 格式的同一张图：加上 format=webp 参数 */
    public static String getWebpImage(String url) {
        if (url == null) {
            return null;
        }
        // Appends after an existing query with & or starts one with ?, so x.jpg?w=1 becomes
        // x.jpg?w=1&format=webp.
        return url + (url.contains("?") ? "&" : "?") + "format=webp";
    }
}
