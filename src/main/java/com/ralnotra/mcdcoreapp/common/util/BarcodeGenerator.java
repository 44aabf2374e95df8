package com.ralnotra.mcdcoreapp.common.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.qrcode.QRCodeReader;
import com.ralnotra.mcdcoreapp.common.interfaces.IBarCode;

/**
 * The barcode handler that the build configuration names ("BarcodeGenerator.connector"): draws a QR code
 * of a content and reads one from a camera preview frame (its luminance plane), with ZXing.
 */
public class BarcodeGenerator implements IBarCode {

    private final QRCodeReader mReader = new QRCodeReader();

    @Override
    public Bitmap generateBarcode(String content, int width, int height) {
        BitMatrix matrix;
        try {
            matrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, width, height);
        } catch (WriterException e) {
            return null;
        }
        int[] pixels = new int[matrix.getWidth() * matrix.getHeight()];
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                pixels[y * matrix.getWidth() + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
    }

    @Override
    public Result scanBarcode(byte[] frame, int width, int height) {
        try {
            return mReader.decode(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(frame, width, height, 0, 0, width, height, false))));
        } catch (Exception e) {
            return null;
        } finally {
            mReader.reset();
        }
    }

    @Override
    public void reset() {
        mReader.reset();
    }
}
