/*
 * Runs the QR scanner under Robolectric against a stub server. scan() opens QRScanCodeActivity
 * through the router, creates its surface and feeds the camera one made-up preview frame that
 * holds an encoded QR code. waitFor then keeps settling the host until the decode thread and the
 * network reply have produced an outcome. Each test checks one outcome: a link routed followed by
 * the page closing, a refusal dialog, a toast for a missing camera permission, or the content
 * posted on EventBus for another scene. The AR test instead routes a link and watches the AR page
 * load.
 */
package com.elrotia.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.graphics.Point;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.elrotia.library.event.ScanQREvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.HashMap;

import app.qrcode.camera.CameraManager;
import app.router.UrlRouter;
import stubs.server.StubServerRule;

/**
 * Scan: ComponentQr's "capture" opens QRScanCodeActivity; a camera frame showing a QR code is
 * decoded, the backend says it is a link, and the page routes it and closes; a code that is no link
 * is refused in place, and another scene gets the content back.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    /**
     * JUnit applies the rule around every test, and each test runs on a fresh instance of this
     * class, so each test gets its own stub server.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    @Before
    public void setUp() {
        A2Host.asPhone();
        // The camera permission is granted here for every test; the permission test denies it
        // again for itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // the phone is on vibrate, so the page does not load its beep (the host's media player
        // can't read a resource's file descriptor)
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        ((McdonaldsApplication) RuntimeEnvironment.getApplication()).setUpNetwork();
    }

    @Test
    public void aScannedLinkIsOpened() throws Exception {
        // The link's androidPageName names the AR activity class, so routing it starts that
        // activity.
        QRScanCodeActivity scan = scan(new HashMap<>(), "mcdapp://page?androidPageName=com.elrotia.qrcode.ARActivity");
        // Finishing shows the link was handled. waitFor gives up quietly after 100 settles, so a
        // timeout surfaces in the asserts below.
        waitFor(scan::isFinishing);

        Intent opened = shadowOf(scan).getNextStartedActivity();
        assertEquals("com.elrotia.qrcode.ARActivity", opened.getComponent().getClassName());
        assertTrue(scan.isFinishing());
    }

    /**
     * A link asking ComponentQr for the AR scan opens the AR page; once the AR engine reports its
     * init done, the page drops its loading bar and shows the camera view and the scan animation.
     */
    @Test
    public void theArLinkOpensTheArPage() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The isAr parameter sends the same "capture" action to ARActivity instead of
        // QRScanCodeActivity, and openUrl returns true when the router took the link.
        assertTrue(UrlRouter.openUrl(from, "mcdapp://page?androidPageName=ComponentQr&androidPageAction=capture&parameters={\"isAr\":\"true\"}"));
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(ARActivity.class.getName(), next.getComponent().getClassName());

        // The AR page is built from the router's intent, so it reads the same extras.
        ARActivity ar = Robolectric.buildActivity(ARActivity.class, next).setup().get();
        LottieAnimationView scanning = ar.findViewById(R.id.lottie_ar);
        // the host's windows report themselves hidden, so the animation is loaded and held there
        waitFor(() -> scanning.getComposition() != null);

        assertNotNull(scanning.getComposition());
        assertEquals(View.GONE, ar.findViewById(R.id.pb_ar_loading).getVisibility());
        assertEquals(View.VISIBLE, ar.findViewById(R.id.preview_view).getVisibility());

        // the back button on the top bar closes the page
        com.ralnotra.gma.cn.ProgramStart.tap(ar.findViewById(R.id.iv_back));
        A2Host.settle();
        assertTrue(ar.isFinishing());
    }

    /** From the scan button (scene 1) a code that is no link of the app is refused in place. */
    @Test
    public void aCodeThatIsNoLinkIsRefusedInPlace() throws Exception {
        QRScanCodeActivity scan = scan(new HashMap<>(), "hello");
        // The refusal is a dialog, so the test waits until one is showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        // texts gathers the text of every TextView in the dialog's view tree, so the message is
        // found wherever the layout places it.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("This code is not one of ours"));
        assertFalse(scan.isFinishing());
        // The page does not finish and starts nothing: it stays open for another scan.
        assertNull(shadowOf(scan).getNextStartedActivity());
    }

    /** Without the camera the scanner says so on its dark toast and shows no scan hint. */
    @Test
    public void withoutTheCameraTheScannerSaysSo() throws Exception {
        // This denial undoes setUp's grant for this test only.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        UrlRouter.startComponent(from, "ComponentQr", "capture", new HashMap<>());
        // No surface or frame is fed here; the permission result is checked right after setup.
        QRScanCodeActivity scan = Robolectric.buildActivity(QRScanCodeActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();

        // The toast has its own view, so the text is read from its tv_toast view.
        View toast = ShadowToast.getLatestToast().getView();
        assertEquals(scan.getString(R.string.grant_permission_camera), ((TextView) toast.findViewById(R.id.tv_toast)).getText().toString());
        assertEquals(View.GONE, scan.mTvHint.getVisibility());
    }

    /** A page that opens the scanner for another scene gets the code's content back and the scanner closes. */
    @Test
    public void anotherSceneGetsTheContentBack() throws Exception {
        // Registering on the default bus lets the page receive the ScanQREvent. The finally block
        // unregisters it, so the shared bus keeps no subscriber into later tests.
        ScanResultPage page = new ScanResultPage();
        EventBus.getDefault().register(page);
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("qr_scene", 2);
            QRScanCodeActivity scan = scan(params, "table 12");
            waitFor(scan::isFinishing);

            // The content comes back exactly as encoded and is not routed, even though the scanner
            // closes.
            assertEquals(Collections.singletonList("table 12"), page.results);
            assertNull(shadowOf(scan).getNextStartedActivity());
        } finally {
            EventBus.getDefault().unregister(page);
        }
    }

    /** Stands for the page that opened the scanner for its scene. */
    public static class ScanResultPage {
        /**
         * Filled when the bus delivers an event; read after waitFor has settled the host.
         */
        final List<String> results = new ArrayList<>();

        @Subscribe
        public void onEvent(ScanQREvent event) {
            results.add(event.getResult());
        }
    }

    /** Opens the scanner through its router and shows its camera a frame holding a QR code of content. */
    private QRScanCodeActivity scan(HashMap<String, Object> params, String content) throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Going through the router, instead of building the activity directly, also checks that
        // "capture" with these params resolves to QRScanCodeActivity.
        UrlRouter.startComponent(from, "ComponentQr", "capture", params);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(QRScanCodeActivity.class.getName(), next.getComponent().getClassName());

        QRScanCodeActivity scan = Robolectric.buildActivity(QRScanCodeActivity.class, next).setup().get();
        SurfaceHolder holder = scan.mSurfaceView.getHolder();
        // surfaceCreated is called by hand with the view's own holder. Only after this are
        // CameraManager.instance's camera and resolution read to build and deliver the frame.
        scan.surfaceCreated(holder);
        Point size = CameraManager.instance.configManager.cameraResolution;
        // invokePreviewCallback passes the bytes to the camera's preview callback as if the camera
        // had delivered a frame of that resolution.
        shadowOf(CameraManager.instance.camera).invokePreviewCallback(frame(size, content));
        return scan;
    }

    /** The frame is decoded on the decode thread and the code resolved over the network. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Each pass settles the host once, for at most 100 passes; the loop returns whether or not
        // done ever became true.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            A2Host.settle();
        }
    }

    /**
     * A depth-first walk: a view's own text comes before the texts of its children, in child
     * order.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(String.valueOf(((TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    private static byte[] frame(Point size, String content) throws Exception {
        // A YUV 4:2:0 frame takes 3/2 bytes per pixel: width x height luma bytes, then half as
        // many chroma bytes. A 640x480 frame is 460800 bytes.
        byte[] data = new byte[size.x * size.y * 3 / 2];
        // Only the luma plane is filled white; the chroma bytes stay 0.
        Arrays.fill(data, 0, size.x * size.y, (byte) 0xFF);
        // The code's side is 80% of the shorter edge, so at 640x480 it is 384 pixels, leaving
        // white all around it.
        int side = Math.min(size.x, size.y) * 8 / 10;
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, side, side);
        // This centres the code: at 640x480, left is (640 - 384) / 2 = 128 and top is (480 - 384)
        // / 2 = 48.
        int left = (size.x - side) / 2, top = (size.y - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (matrix.get(x, y)) {
                    // The luma plane is row-major, so each dark module becomes a 0 byte at row top
                    // + y and column left + x.
                    data[(top + y) * size.x + left + x] = 0;
                }
            }
        }
        return data;
    }
}
