package com.elrotia.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.graphics.Point;
import android.view.SurfaceHolder;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ralnotra.gma.cn.A2Host;
import com.ralnotra.gma.cn.McdonaldsApplication;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;

import app.qrcode.QrComponent;
import app.qrcode.camera.CameraManager;
import com.billy.cc.core.component.CC;
import app.router.UrlRouter;
import stubs.server.StubServerRule;

/**
 * Ja14, scan: ComponentQr's "capture" opens QRScanCodeActivity; a camera frame showing a QR code is
 * decoded, the backend says it is a link, and the page routes it and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Before
    public void setUp() {
        A2Host.asPhone();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // the phone is on vibrate, so the page does not load its beep (the host's media player
        // can't read a resource's file descriptor)
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        ((McdonaldsApplication) RuntimeEnvironment.getApplication()).setUpNetwork();
        // as McdonaldsApplication.registerComponents will, once it names the scan router
        CC.registerComponent(new QrComponent());
    }

    @Test
    public void aScannedLinkIsOpened() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        UrlRouter.startComponent(from, "ComponentQr", "capture", new HashMap<>());
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(QRScanCodeActivity.class.getName(), next.getComponent().getClassName());

        QRScanCodeActivity scan = Robolectric.buildActivity(QRScanCodeActivity.class, next).setup().get();
        SurfaceHolder holder = scan.mSurfaceView.getHolder();
        scan.surfaceCreated(holder);
        Point size = CameraManager.instance.configManager.cameraResolution;
        String link = "mcdapp://page?androidPageName=com.elrotia.qrcode.ARActivity";
        shadowOf(CameraManager.instance.camera).invokePreviewCallback(frame(size, link));
        // the frame is decoded on the decode thread and the code resolved over the network
        for (int i = 0; i < 100 && !scan.isFinishing(); i++) {
            A2Host.settle();
        }

        Intent opened = shadowOf(scan).getNextStartedActivity();
        assertEquals("com.elrotia.qrcode.ARActivity", opened.getComponent().getClassName());
        assertTrue(scan.isFinishing());
    }

    private static byte[] frame(Point size, String content) throws Exception {
        byte[] data = new byte[size.x * size.y * 3 / 2];
        Arrays.fill(data, 0, size.x * size.y, (byte) 0xFF);
        int side = Math.min(size.x, size.y) * 8 / 10;
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, side, side);
        int left = (size.x - side) / 2, top = (size.y - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (matrix.get(x, y)) {
                    data[(top + y) * size.x + left + x] = 0;
                }
            }
        }
        return data;
    }
}
