/*
 * Drives the update offer from start to finish. The server state reports version 99.0.0 and the
 * connectivity shadow reports an active Wi-Fi network, then MainActivity is built and settled so
 * its check can show an UpdateDialog. Confirming must start UpdateService with a package URL for
 * that version. The service is then built and its onHandleIntent is called on the test thread.
 * After that, its progress, the install intent and the downloaded file are checked.
 */
package com.ralnotra.gma.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elrotia.library.service.UpdateService;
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
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

import app.api.AppConfig;
import app.ui.dialog.UpdateDialog;
import stubs.server.A2Endpoints;
import stubs.server.StubServerRule;

/**
 * The update check: the main screen asks the stand-in for the latest version; a newer one
 * is offered, and taking it on Wi-Fi downloads it through UpdateService.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Before
    public void setUp() {
        A2Host.asPhone();
        A2Host.reset();
        AppConfig.setNewPrivacyAgreed(true, true);
        ((McdonaldsApplication) RuntimeEnvironment.getApplication()).setUpNetwork();
    }

    @Test
    public void aNewerVersionIsOfferedAndDownloaded() throws Exception {
        // A version far above the app's own makes the check see an update.
        server.get().state(A2Endpoints.State.class).latestVersion = "99.0.0";
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The offer path depends on the network type, so a connected TYPE_WIFI network is set
        // before the main screen is built.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        A2Host.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UpdateDialog);
        ((UpdateDialog) dialog).confirmView.performClick();

        // Confirming starts a service, not an activity, so the intent is read from the queue of
        // started services.
        Intent service = shadowOf(main).getNextStartedService();
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
        // The URL is matched only by its ending, so the file name must carry the version set
        // above.
        assertTrue(service.getStringExtra("UPDATE_APP_URL").endsWith("app-99.0.0.apk"));

        // the service downloads the package from the stand-in and hands it to the installer
        UpdateService update = Robolectric.buildIntentService(UpdateService.class, service).create().get();
        // Calling onHandleIntent directly runs the download synchronously, so the checks below see
        // its end state, with progress at 100.
        update.onHandleIntent(service);
        assertEquals(100, update.progress);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The installer is asked for through ACTION_VIEW with the package-archive type, and the
        // file it points at must be non-empty, proving bytes were written.
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new File(update.getApkFilePath()).length() > 0);
    }
}
