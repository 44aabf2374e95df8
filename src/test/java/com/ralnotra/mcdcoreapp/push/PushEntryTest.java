/*
 * Feeds the push receiver a notification-opened broadcast while the app counts no running screen.
 * It then checks the next activity started on the application: the splash, carrying the link from
 * the notification's JSON extra when there is one. Both tests first point the SDK at the stub
 * server and initialise it.
 */
package com.ralnotra.mcdcoreapp.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.ralnotra.app.application.McDMarketApplication;
import com.ralnotra.mcdcoreapp.common.activity.SplashActivity;
import com.ralnotra.mcdcoreapp.config.AppCoreConfig;
import com.ralnotra.sdk.GenBStandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.StubServerRule;

/**
 * Job b14, the push entry: an opened notification with a deep link, while no screen of the app runs,
 * opens the splash with the link to route to.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = McDMarketApplication.class)
public class PushEntryTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void openedNotificationGoesThroughSplashWithItsLink() {
        Application app = RuntimeEnvironment.getApplication();
        GenBStandIn.pointAt(app, server.get());
        GenBStandIn.initializeSdk(app);
        // An activity count of 0 is the no-screen-running case, the one routed through the splash.
        AppCoreConfig.getSharedInstance().setActivityCount(0);

        Intent opened = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED");
        // The extra is JSON text whose deeplink field holds the link the splash must receive.
        opened.putExtra("cn.jpush.android.EXTRA", "{\"deeplink\":\"mcdmobileapp://order\"}");
        new JpushReceiver().onReceive(app, opened);

        // The receiver is given the application as its context, so the application's queue of
        // started activities is read.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("mcdmobileapp://order", started.getStringExtra("ROUTING_EXTRA_LINK"));
    }

    /** A notification opened with no extra data still opens the splash. */
    @Test
    public void openedNotificationWithoutExtraGoesThroughSplash() {
        Application app = RuntimeEnvironment.getApplication();
        GenBStandIn.pointAt(app, server.get());
        GenBStandIn.initializeSdk(app);
        AppCoreConfig.getSharedInstance().setActivityCount(0);

        Intent opened = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED");
        // Only a message id is sent, so there is no JSON extra to read, and the splash must still
        // be started.
        opened.putExtra("cn.jpush.android.MSG_ID", "1");
        new JpushReceiver().onReceive(app, opened);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
    }
}
