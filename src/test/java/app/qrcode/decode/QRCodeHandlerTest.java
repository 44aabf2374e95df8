/*
 * Runs QRCodeHandler against a Robolectric camera. The first test opens the driver and feeds a
 * blank preview frame through the shadow camera's preview callback, then a frame with a drawn QR
 * code. The second test sends bitmaps straight to the handler as R.id.bitmap_decode messages.
 * Results reach the test through a ScanResultCallback that appends them to results, which is read
 * only after pumping the main looper with waitForMainLooper. CameraManager.instance is a static
 * shared by both tests, so each test installs a fresh one, and tearDown stops the handler and
 * closes the driver.
 */
package app.qrcode.decode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.elrotia.qrcode.R;

import java.util.ArrayList;
import java.util.List;

import app.qrcode.QrCodeEncoder;
import app.qrcode.callback.ScanResultCallback;
import app.qrcode.camera.CameraManager;

/**
 * The scan's decoding: the camera's preview frames go through PreviewFrameCallback to the decode
 * thread, which reads them with ZXing; a frame with no code asks for the next frame, a frame with
 * one hands its text to the page; a picture the user chose is read the same way (no result when it
 * holds no code, and the page then says so).
 */
@RunWith(RobolectricTestRunner.class)
public class QRCodeHandlerTest {

    /**
     * Null entries are kept: a picture without a code adds a null here.
     */
    private final List<Result> results = new ArrayList<>();
    private QRCodeHandler handler;

    @After
    public void tearDown() {
        if (handler != null) {
            // Stops the handler's decoding before the next test installs a new CameraManager;
            // handler is still null if a test failed before creating it.
            handler.quitSynchronously();
        }
        // Runs after both tests, including the one that never opened the driver.
        CameraManager.instance.closeDriver();
    }

    @Test
    public void aFrameWithoutACodeAsksForTheNextAndACodeIsRead() throws Exception {
        CameraManager.instance = new CameraManager(RuntimeEnvironment.getApplication());
        CameraManager.instance.openDriver(null);
        handler = new QRCodeHandler(new ScanResultCallback() {
            @Override
            public void handleDecode(Result scanResult, Bitmap barcode) {
                results.add(scanResult);
            }

            @Override
            public void drawViewfinder() {
            }
        }, null, null);
        // Frames must match the resolution the configuration chose, because frame sizes its buffer
        // from it.
        Point size = CameraManager.instance.configManager.cameraResolution;
        String content = "mcdapp://page?androidPageName=ComponentMall&androidPageAction=mall_list";

        // This first frame is plain white, so decoding finds nothing in it.
        shadowOf(CameraManager.instance.camera).invokePreviewCallback(frame(size, null));
        // A handler set on the preview callback is taken as the sign that the next frame was
        // requested. Its message being DECODE shows that the request is for another decode, and no
        // result was delivered meanwhile.
        waitForMainLooper(() -> CameraManager.instance.previewCallback.handler != null, 5000);
        assertEquals(0, results.size());
        assertEquals(QRCodeHandler.DECODE, CameraManager.instance.previewCallback.message);

        shadowOf(CameraManager.instance.camera).invokePreviewCallback(frame(size, content));
        waitForMainLooper(() -> !results.isEmpty(), 5000);
        assertEquals(1, results.size());
        assertEquals(content, results.get(0).getText());
    }

    @Test
    public void aChosenPictureIsReadAndOneWithoutACodeGivesNoResult() throws Exception {
        CameraManager.instance = new CameraManager(RuntimeEnvironment.getApplication());
        handler = new QRCodeHandler(new ScanResultCallback() {
            @Override
            public void handleDecode(Result scanResult, Bitmap barcode) {
                results.add(scanResult);
            }

            @Override
            public void drawViewfinder() {
            }
        }, null, null);
        String content = "https://example.org/coupon?id=42";
        Bitmap picture = QrCodeEncoder.createQrCodeBitmap(content, 300, 300, "UTF-8", "H", "1", Color.BLACK, Color.WHITE);

        // The message's obj is the bitmap; the result comes back through handleDecode once the
        // main looper runs.
        handler.obtainMessage(R.id.bitmap_decode, picture).sendToTarget();
        waitForMainLooper(() -> results.size() == 1, 5000);
        assertEquals(content, results.get(0).getText());

        Bitmap blank = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        // A white bitmap holds no code, yet handleDecode is still called, this time with a null
        // result.
        handler.obtainMessage(R.id.bitmap_decode, blank).sendToTarget();
        waitForMainLooper(() -> results.size() == 2, 5000);
        assertNull(results.get(1));
    }

    /** A preview frame (luminance plane, then the colour planes) showing the content's QR code, or nothing. */
    private static byte[] frame(Point size, String content) throws Exception {
        // Width × height bytes for the luminance plane, plus half that again for the two colour
        // planes at quarter resolution (YUV 4:2:0). For example, 640 × 480 gives 307200 + 153600 =
        // 460800 bytes.
        byte[] data = new byte[size.x * size.y * 3 / 2];
        // Only the luminance plane is set to 0xFF (white); the colour planes stay zero, and the
        // code is drawn in brightness alone.
        java.util.Arrays.fill(data, 0, size.x * size.y, (byte) 0xFF);
        if (content != null) {
            // The code fills 80% of the shorter side and is centred. For 640 × 480 that gives side
            // = 384, left = 128 and top = 48.
            int side = Math.min(size.x, size.y) * 8 / 10;
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, side, side);
            int left = (size.x - side) / 2, top = (size.y - side) / 2;
            for (int y = 0; y < side; y++) {
                for (int x = 0; x < side; x++) {
                    // Dark modules become luminance 0 at offset (top + y) × width + left + x in
                    // the row-major plane.
                    if (matrix.get(x, y)) {
                        data[(top + y) * size.x + left + x] = 0;
                    }
                }
            }
        }
        return data;
    }

    /**
     * Each pass runs whatever is queued on the main looper and then checks the condition. On
     * timeout it returns quietly, and the next assertion fails instead.
     */
    private static void waitForMainLooper(java.util.function.BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            // The pause gives the decode thread time to work between passes.
            Thread.sleep(20);
        }
    }
}
