/*
 * QRCodeHandler calls both methods on the main thread, and in its calls the bitmap argument is
 * always null.
 */
package app.qrcode.callback;

import android.graphics.Bitmap;

import com.google.zxing.Result;

/**
 * The scanning page as the decode handler reports to it: a decoded code (null when a picture held
 * none), and a redraw of the viewfinder when scanning starts again.
 */
public interface ScanResultCallback {

    void handleDecode(Result scanResult, Bitmap barcode);

    void drawViewfinder();
}
