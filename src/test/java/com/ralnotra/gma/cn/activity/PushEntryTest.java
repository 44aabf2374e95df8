/*
 * Follows one push link through three screens, building each screen from the intent the previous
 * one started. UMfrMessageActivity receives the link under LaunchActivity.INTENT_PUSH_URL, and its
 * next started intent builds LaunchActivity. That screen's intent builds MainActivity, whose own
 * intent must open BaseWebActivity with the same link. Each intent is taken off the shadow once,
 * so the screens must be built in this order.
 */
package com.ralnotra.gma.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.elrotia.web.activity.BaseWebActivity;
import com.ralnotra.gma.cn.A2Host;
import com.ralnotra.gma.cn.McdonaldsApplication;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.api.AppConfig;
import stubs.server.StubServerRule;

/**
 * A push's entry: the push screen hands its link to the launch, the launch to the main
 * screen, and the main screen opens it (here a web page).
 */
@RunWith(RobolectricTestRunner.class)
public class PushEntryTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Each test starts from the same host state, and the privacy agreement is recorded before the
     * application sets up its network.
     */
    @Before
    public void setUp() {
        A2Host.asPhone();
        A2Host.reset();
        AppConfig.setNewPrivacyAgreed(true, true);
        ((McdonaldsApplication) RuntimeEnvironment.getApplication()).setUpNetwork();
    }

    @Test
    public void aPushsLinkIsOpenedAfterTheLaunch() throws Exception {
        // The link points at the rule's server, so every hop is compared against the exact same
        // string.
        String url = server.baseUrl() + "h5/push?id=3";
        Intent push = new Intent().putExtra(LaunchActivity.INTENT_PUSH_URL, url);
        UMfrMessageActivity entry = Robolectric.buildActivity(UMfrMessageActivity.class, push).setup().get();
        Intent launchIntent = shadowOf(entry).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), launchIntent.getComponent().getClassName());

        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, launchIntent).setup().get();
        // The launch hands on only after time has passed, so A2Host is advanced by 3000 before its
        // started intent is read.
        A2Host.advance(3000);
        Intent mainIntent = shadowOf(launch).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), mainIntent.getComponent().getClassName());
        // The link must reach MainActivity unchanged under the extra key intent_home_jump_url.
        assertEquals(url, mainIntent.getStringExtra("intent_home_jump_url"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
        // Settling lets MainActivity's queued work run, so it has already started the page when
        // its shadow is read.
        A2Host.settle();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(BaseWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(url, page.getStringExtra("url"));
    }
}
