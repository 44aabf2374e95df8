/*
 * Two handlers pass messages back and forth, one on the main thread and one on the qr-decode
 * thread. requestPreviewFrame is given the decode handler and DECODE, and the decode thread
 * answers with DECODE_SUCCEEDED or DECODE_FAILED; a failure asks for the next frame. state is
 * PREVIEW while scanning, SUCCESS after a code until restartPreviewAndDecode, and DONE after
 * quitSynchronously. The MultiFormatReader is used only on the decode thread.
 */
package app.qrcode.decode;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.elrotia.qrcode.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Vector;

import app.qrcode.callback.ScanResultCallback;
import app.qrcode.camera.CameraManager;
import app.qrcode.camera.CropLuminanceSource;

/**
 * Runs a scan on the main thread: asks the camera for preview frames, has a decode thread read
 * each with ZXing until one holds a code, and hands the result to the page. A picture sent as
 * R.id.bitmap_decode is decoded the same way (a null result when it holds no code).
 */
public final class QRCodeHandler extends Handler {

    /** Messages: main thread (what the decode thread reports) and decode thread (what to read). */
    static final int DECODE = 1, DECODE_SUCCEEDED = 2, DECODE_FAILED = 3, AUTO_FOCUS = 4, QUIT = 5,
            BITMAP_RESULT = 6;

    private enum State { PREVIEW, SUCCESS, DONE }

    private final ScanResultCallback callback;
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    private final MultiFormatReader reader = new MultiFormatReader();
    private State state;

    public QRCodeHandler(ScanResultCallback callback, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        super(Looper.getMainLooper());
        this.callback = callback;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // A null or empty format list falls back to QR codes only, and a null characterSet leaves
        // the reader's own default.
        Collection<BarcodeFormat> formats = decodeFormats == null || decodeFormats.isEmpty()
                ? EnumSet.of(BarcodeFormat.QR_CODE) : decodeFormats;
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);
        decodeThread = new HandlerThread("qr-decode");
        decodeThread.start();
        // getLooper waits until the started thread has its looper, so this handler is bound to the
        // decode thread and decode always runs there.
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                decode(message);
            }
        };
        // SUCCESS lets the restartPreviewAndDecode call below pass its guard and start the first
        // scan; the preview is started before the first frame is asked for.
        state = State.SUCCESS;
        CameraManager.instance.startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.bitmap_decode) {
            // A picture from the page goes to the decode thread as it is, and its answer comes
            // back as BITMAP_RESULT.
            decodeHandler.obtainMessage(R.id.bitmap_decode, message.obj).sendToTarget();
        } else if (message.what == DECODE_SUCCEEDED) {
            // The loop stops here: no frame is requested until restartPreviewAndDecode, which this
            // state lets through.
            state = State.SUCCESS;
            callback.handleDecode((Result) message.obj, null);
        } else if (message.what == BITMAP_RESULT) {
            // state is left alone, so decoding a picture neither stops nor restarts the camera
            // loop.
            callback.handleDecode((Result) message.obj, null);
        } else if (message.what == DECODE_FAILED) {
            // This frame held no code: ask for the next one.
            state = State.PREVIEW;
            CameraManager.instance.requestPreviewFrame(decodeHandler, DECODE);
        } else if (message.what == AUTO_FOCUS && state == State.PREVIEW) {
            // Focus is asked for again each time AUTO_FOCUS comes back, but only while scanning;
            // after a result or a quit, the cycle ends.
            CameraManager.instance.requestAutoFocus(this, AUTO_FOCUS);
        }
    }

    /** Stops the scan: the preview stops and the decode thread ends. */
    public void quitSynchronously() {
        // DONE is set first, so restartPreviewAndDecode and a late AUTO_FOCUS do nothing from here
        // on.
        state = State.DONE;
        CameraManager.instance.stopPreview();
        decodeHandler.sendEmptyMessage(QUIT);
        try {
            // This waits at most 500 ms for the decode thread to end, and an interruption is
            // passed on by setting the flag again.
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Any result the decode thread already posted is dropped, so the page gets no handleDecode
        // after quitting.
        removeCallbacksAndMessages(null);
    }

    /** Scans again after a result (or at the start): next frame, focus, fresh viewfinder. */
    public void restartPreviewAndDecode() {
        // Any other state does nothing here: while PREVIEW a scan is already running, and after
        // DONE the camera is stopped.
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            CameraManager.instance.requestPreviewFrame(decodeHandler, DECODE);
            CameraManager.instance.requestAutoFocus(this, AUTO_FOCUS);
            callback.drawViewfinder();
        }
    }

    private void decode(Message message) {
        if (message.what == QUIT) {
            // Messages still queued on the decode thread are dropped when its looper quits.
            decodeThread.quit();
        } else if (message.what == DECODE) {
            // A preview frame: its first width x height bytes are the luminance plane.
            byte[] data = (byte[]) message.obj;
            int width = message.arg1, height = message.arg2;
            Result result = read(new CropLuminanceSource(data, width, height, 0, 0, width, height));
            if (result != null) {
                obtainMessage(DECODE_SUCCEEDED, result).sendToTarget();
            } else {
                obtainMessage(DECODE_FAILED).sendToTarget();
            }
        } else if (message.what == R.id.bitmap_decode) {
            Bitmap bitmap = (Bitmap) message.obj;
            Result result = null;
            if (bitmap != null) {
                // getPixels fills one ARGB int per pixel, row by row with a stride equal to the
                // width, so a 1000 x 800 picture needs 800000 ints.
                int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
                bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
                result = read(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels));
            }
            // This is sent even when bitmap was null or held no code, so the page always gets an
            // answer, which is null in those cases.
            obtainMessage(BITMAP_RESULT, result).sendToTarget();
        }
    }

    private Result read(LuminanceSource source) {
        try {
            // decodeWithState uses the hints set in the constructor instead of reading them again
            // for each frame.
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // ReaderException covers not-found, checksum and format failures, and all of them are
            // treated as no code.
            return null;
        } finally {
            // reset clears the reader's per-decode state before the next frame, whether this one
            // succeeded or not.
            reader.reset();
        }
    }
}
