/*
 * Opens the debug configuration chooser with the app past its splash and clicks the list item
 * equal to GenBStandIn.CONFIG_KEY. It then checks three effects of that click: the stored
 * preference, the SDK configuration's middleware URL, and the splash restart intent.
 */
package com.ralnotra.app.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.ralnotra.app.application.McDMarketApplication;
import com.ralnotra.mcdcoreapp.common.activity.SplashActivity;
import com.ralnotra.sdk.GenBStandIn;
import com.ralnotra.sdk.services.configuration.Configuration;
import com.ralnotra.sdk.services.data.LocalDataManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.StubServerRule;

/**
 * Job b14's debug configuration chooser: choosing an API configuration keeps it as the one the app starts
 * with, starts the SDK with it and restarts the app at its splash screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = McDMarketApplication.class)
public class RDIConfigTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void theChosenConfigurationIsKeptAndTheAppRestarts() {
        Application app = RuntimeEnvironment.getApplication();
        GenBStandIn.pointAt(app, server.get());
        // The key is removed first, so the first assertion can pass only if the chooser wrote it.
        // commit writes synchronously, before the chooser is built.
        app.getSharedPreferences("com.elrotia", Context.MODE_PRIVATE).edit().remove("PREF_LAST_CONFIG_KEY").commit();
        // the app is past its splash screen (which consumes the restart flag)
        LocalDataManager.getSharedInstance().set("APP_RESTARTED", false);

        RDIConfigActivity chooser = Robolectric.buildActivity(RDIConfigActivity.class).setup().get();
        // Idling the looper lets the fragment create its list view before the code reads it.
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) chooser.getSupportFragmentManager().getFragments().get(0).getView();
        int standIn = -1;
        // Scans every position for the item equal to CONFIG_KEY; if the key appears twice, the
        // last match wins.
        for (int i = 0; i < list.getCount(); i++) {
            if (GenBStandIn.CONFIG_KEY.equals(list.getItemAtPosition(i))) {
                standIn = i;
            }
        }
        // The click runs the chooser's item handler synchronously, so its effects can be asserted
        // right after.
        list.performItemClick(null, standIn, standIn);

        assertEquals(GenBStandIn.CONFIG_KEY, app.getSharedPreferences("com.elrotia", Context.MODE_PRIVATE)
                .getString("PREF_LAST_CONFIG_KEY", null));
        // The server's base URL plus "gma" shows that the SDK configuration now holds the chosen
        // values.
        assertEquals(server.baseUrl() + "gma", Configuration.getSharedInstance().getValueForKey("connectors.Middleware.baseUrl"));
        // The restart is read from the application's shadow because that is where the chooser's
        // started intent is recorded.
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
    }
}
