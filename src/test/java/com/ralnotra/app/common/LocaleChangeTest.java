/*
 * Sends the locale-changed broadcast after pointing the last-chosen configuration at the stub
 * server. It then checks that the SDK configuration's middleware URL now comes from that server,
 * which shows the receiver loaded the stored choice again.
 */
package com.ralnotra.app.common;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.ralnotra.app.application.McDMarketApplication;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.sdk.GenBStandIn;
import com.ralnotra.sdk.services.configuration.Configuration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.StubServerRule;

/**
 * Job b14's locale change: the app's locale-changed broadcast (sent by the splash screen) reaches its
 * receiver, which loads the environment of the configuration chosen last (PREF_LAST_CONFIG_KEY) again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = McDMarketApplication.class)
public class LocaleChangeTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void theChosenEnvironmentIsLoadedAgain() {
        Application app = RuntimeEnvironment.getApplication();
        // chosen after the start: the SDK still runs on the default configuration
        GenBStandIn.pointAt(app, server.get());

        // Robolectric delivers broadcasts through the main looper, so without idling it the
        // receiver would not run before the assertion.
        app.sendBroadcast(new Intent(AppCoreConstants.LOCALE_CHANGED_ACTION));
        ShadowLooper.idleMainLooper();

        // This URL can only match if the receiver reloaded the configuration named by the stored
        // preference.
        assertEquals(server.baseUrl() + "gma", Configuration.getSharedInstance().getValueForKey("connectors.Middleware.baseUrl"));
    }
}
