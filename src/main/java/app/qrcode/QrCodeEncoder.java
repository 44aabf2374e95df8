/*
 * Static helpers that turn text into barcode or QR code bitmaps with ZXing, and load a bitmap from
 * a content or file URI. Both encoders ask a ZXing writer for a BitMatrix and map each set module
 * to one color and each unset module to another. The colors go into a row-major int array that is
 * copied into an ARGB_8888 bitmap. Encoding failures return null instead of throwing. The URI
 * loader decodes the stream and passes the result through BitmapUtil.compressBitmap with a 4096
 * argument.
 */
package app.qrcode;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.elrotia.library.utils.BitmapUtil;
import com.elrotia.library.utils.LogUtil;

import java.io.InputStream;
import java.util.Hashtable;

/**
 * 二维码工具类
 */

public class QrCodeEncoder {

    /**
     * Mutable static shared by every encodeBarcode call, so reassigning it changes the format for
     * all later callers.
     */
    public static BarcodeFormat barcodeFormat = BarcodeFormat.CODE_128;

    /**
     * 编码生成条形码Bitmap
     *
     * @param str 条形码字符串
     * @param w   宽
     * @param h   长
     * @return nullable
     */
    public static Bitmap encodeBarcode(final String str, int w, int h) {
        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix matrix;
        try {
            // Hints are null, so the writer uses its defaults. Only WriterException is caught; any
            // other exception propagates to the caller.
            matrix = writer.encode(str, barcodeFormat, w, h, null);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
        // The pixel buffer is sized from the matrix itself, not from w and h, so it always matches
        // what the writer produced.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            // Row-major layout puts pixel (x, y) at y * width + x, e.g. width 200 puts (5, 2) at
            // index 405.
            final int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * 生成二维码
     *
     * @param content               二维码中包含的文本内容
     * @param heightPix             图片高Pix
     * @param widthPix              图片宽Pix
     * @param character_set         字符集/字符转码格式 （ 支持ISO-8859-1 、GBK 、UTF-8等 ）
     * @param error_correction      容错等级 （ 支持 L、M、Q、H ）
     * @param margin                二维码边框空白区域竖横宽度，0～4（一般可输入：2或3，也可以是字符串）
     * @param foreground_color      二维码颜色
     * @param background_color      二维码背景颜色
     */
    public static Bitmap createQrCodeBitmap(String content, int widthPix, int heightPix,
                                            String character_set, String error_correction,
                                            String margin, int foreground_color, int background_color) {
        // 字符串内容判空
        if (TextUtils.isEmpty(content)) {
            // Null or empty content returns null before any writer is created.
            return null;
        }

        // 宽和高>=0
        if (widthPix < 0 || heightPix < 0) {
            // Only negative sizes are rejected; zero passes this check.
            return null;
        }

        try {
            // A hint is added only when its string is non-empty, so an omitted option falls back
            // to ZXing's default. The margin is passed as a string.
            Hashtable<EncodeHintType, String> hits = new Hashtable<>();
            if (!TextUtils.isEmpty(character_set)) {
                hits.put(EncodeHintType.CHARACTER_SET, character_set);//设置字符转码格式
            }
            if (!TextUtils.isEmpty(error_correction)) {
                hits.put(EncodeHintType.ERROR_CORRECTION, error_correction);//设置二维码容错性L,M,Q,H
            }
            if (!TextUtils.isEmpty(margin)) {
                hits.put(EncodeHintType.MARGIN, margin);//设置二维码边框空白区域竖横宽度，0～4（一般可输入：2或3）
            }

            //图像数据转换，使用了矩阵转换
            com.google.zxing.qrcode.QRCodeWriter writer = new com.google.zxing.qrcode.QRCodeWriter();
            BitMatrix encode = writer.encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hits);
            // Unlike encodeBarcode, the buffer and loops use the requested widthPix and heightPix,
            // e.g. 300 by 300 gives 90,000 entries indexed y * widthPix + x.
            int[] pixels = new int[widthPix * heightPix];
            //下面这里按照二维码的算法，逐个生成二维码的图片，
            //两个for循环是图片横列扫描的结果
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    //这里的BitMatrix bitMatrix只存储boolean变量
                    if (encode.get(x, y)) {
                        pixels[y * widthPix + x] = foreground_color;
                    } else {
                        pixels[y * widthPix + x] = background_color;
                    }
                }
            }
            //生成二维码图片的格式，使用ARGB_8888
            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);

            return bitmap;
        } catch (WriterException e) {
            // Logged, then control falls through to the null return below.
            LogUtil.e("createQRCodeBitmap", "error: " + e.getMessage());
        }
        return null;
    }

    /**
     * Only content and file schemes are opened. Any exception while opening or decoding is logged
     * and leaves bm null, and the stream is closed in finally whether or not decoding succeeded.
     */
    public static Bitmap decodeUriToBitmap(Context ctx, Uri uri) {
        Bitmap bm = null;

        if (uri == null) {
            return null;
        }

        String scheme = uri.getScheme();
        InputStream s = null; // Handle content: URI formats.
        if (ContentResolver.SCHEME_CONTENT.equals(scheme) || ContentResolver.SCHEME_FILE.equals(scheme)) {

            try {
                s = ctx.getContentResolver().openInputStream(uri);
                bm = BitmapFactory.decodeStream(s, null, null);
            } catch (Exception e) {
                LogUtil.w("resolveUriForBitmap", "Unable to close content: " + uri, e);
            } finally {
                if (s != null) {
                    try {
                        s.close();
                    } catch (Exception e2) {
                        LogUtil.w("resolveUriForBitmap", "Unable to close content: " + uri, e2);
                    }
                }
            }
        } else {
            // Any other scheme, or a null scheme, is logged and skips decoding, so bm stays null.
            LogUtil.w("resolveUriForBitmap", "Unable to close content: " + uri);
        }
        // Runs on every path, including when bm is still null, and its result rather than the raw
        // decode is returned.
        bm = BitmapUtil.compressBitmap(bm, 4096.0F);
        return bm;
    }
}
