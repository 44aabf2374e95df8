/*
 * Turns text into a QR bitmap and decodes a QR code from a single camera frame, behind the
 * IBarCode interface. Drawing is handed to QrCodeEncoder with black modules on white. Scanning
 * passes only the frame's luminance to ZXing and reuses one reader for every frame.
 */
package com.ralnotra.mcdcoreapp.common.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.qrcode.QRCodeReader;
import com.ralnotra.mcdcoreapp.common.interfaces.IBarCode;

import app.qrcode.QrCodeEncoder;

/**
 * The barcode handler that the build configuration names ("BarcodeGenerator.connector"): draws a QR code
 * of a content (the app's QrCodeEncoder) and reads one from a camera preview frame (its luminance plane), with ZXing.
 */
public class BarcodeGenerator implements IBarCode {

    /**
     * One reader is kept for the life of this object and reset after each use, so frames are not
     * meant to be scanned on several threads at once.
     */
    private final QRCodeReader mReader = new QRCodeReader();

    @Override
    public Bitmap generateBarcode(String content, int width, int height) {
        return QrCodeEncoder.createQrCodeBitmap(content, width, height, null, null, null, Color.BLACK, Color.WHITE);
    }

    @Override
    public Result scanBarcode(byte[] frame, int width, int height) {
        try {
            // Takes the first width×height bytes as greyscale (the Y plane of a YUV preview
            // frame), uncropped and not mirrored. HybridBinarizer then thresholds them locally
            // before QRCodeReader searches for a code.
            return mReader.decode(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(frame, width, height, 0, 0, width, height, false))));
        } catch (Exception e) {
            // When a frame holds no readable code, the decode throws, so null is the normal answer
            // for most frames and callers must check for it.
            return null;
        } finally {
            // Resetting in finally clears the reader's state after every frame, whether a code was
            // found or not, so each frame starts fresh.
            mReader.reset();
        }
    }

    @Override
    public void reset() {
        mReader.reset();
    }
}
