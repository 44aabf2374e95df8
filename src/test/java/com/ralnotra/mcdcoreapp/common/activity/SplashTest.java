package com.ralnotra.mcdcoreapp.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.ralnotra.app.application.McDMarketApplication;
import com.ralnotra.mcdcoreapp.home.activity.HomeActivity;
import com.ralnotra.sdk.GenBStandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubs.server.StubServerRule;

/**
 * Job b1: the older generation's start, its Application and splash, against the backend stand-in,
 * leads to its home screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = McDMarketApplication.class)
public class SplashTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void splashLeadsToHome() {
        Context context = RuntimeEnvironment.getApplication();
        GenBStandIn.pointAt(context, server.get());
        GenBStandIn.initializeSdk(context);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        for (int i = 0; i < 12; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }
}
