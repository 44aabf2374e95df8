/*
 * generateBarcode turns content into a bitmap of the given pixel size, and scanBarcode turns a
 * frame of the given size into a ZXing Result.
 */
package com.ralnotra.mcdcoreapp.common.interfaces;

import android.graphics.Bitmap;

import com.google.zxing.Result;

/**
 * The barcode handler named by the build configuration ("BarcodeGenerator.connector"): draws a
 * code for a content and reads one from a camera preview frame.
 */
public interface IBarCode {
    Bitmap generateBarcode(String content, int width, int height);

    Result scanBarcode(byte[] frame, int width, int height);

    void reset();
}
