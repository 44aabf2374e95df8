package com.elrotia.web.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.elrotia.user.UserSession;
import com.ralnotra.gma.cn.A2Host;
import com.ralnotra.gma.cn.McdonaldsApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import app.api.AppConfig;
import app.download.TidManager;
import app.router.UrlRouter;
import stubs.server.StubServerRule;

/**
 * A web page: a web link goes through UrlRouter and ComponentWeb to BaseWebActivity, which
 * loads it and whose page bridge (WebJsBridge) answers the page's calls.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @After
    public void tearDown() {
        UserSession.end();
    }

    @Before
    public void setUp() {
        A2Host.asPhone();
        A2Host.reset();
        ((McdonaldsApplication) RuntimeEnvironment.getApplication()).setUpNetwork();
    }

    /** The activity page's web link opened through UrlRouter. */
    private BaseWebActivity activityPage() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(UrlRouter.openUrl(from, server.baseUrl() + "h5/activity?id=7"));
        return Robolectric.buildActivity(BaseWebActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aWebLinkOpensThePageWhoseBridgeAnswers() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        String url = server.baseUrl() + "h5/activity?id=7";

        assertTrue(UrlRouter.openUrl(from, url));
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(BaseWebActivity.class.getName(), next.getComponent().getClassName());

        BaseWebActivity web = Robolectric.buildActivity(BaseWebActivity.class, next).setup().get();
        assertEquals(url, shadowOf(web.mWebView).getLastLoadedUrl());
        String[] answer = new String[1];
        web.mWebView.handlers.get("getAppVersion").handler("", data -> answer[0] = data);
        assertTrue(answer[0].contains("\"appVersion\":\"" + AppConfig.getVersionName() + "\""));
        // after a login the page asks whether the member is logged in: it gets the member's wallet token
        UserSession.logIn(server, "13800000016");
        answer[0] = null;
        web.mWebView.handlers.get("isLogged").handler("", data -> answer[0] = data);
        UserSession.waitFor(() -> answer[0] != null);
        assertTrue(answer[0], answer[0].contains("\"status\":\"C001\"") && answer[0].contains("\"token\":\"WT"));
        web.mWebView.handlers.get("closeWebView").handler("", data -> answer[0] = data);
        assertTrue(web.isFinishing());
    }

    /** A page asks for the tid with its campaign's source given as a name: it gets an answer. */
    @Test
    public void theTidAskedWithATextSourceIsAnswered() throws Exception {
        BaseWebActivity web = activityPage();
        String[] answer = new String[1];
        web.mWebView.handlers.get("getTid").handler("{\"utm_source\":\"wechat\"}", data -> answer[0] = data);
        assertEquals("{\"status\":\"C000\"}", answer[0]);
    }

    /** A page asks for its campaign's tid while the start's tid request is still out: it gets an answer. */
    @Test
    public void theTidAskedWhileTheStartsRequestIsOutIsAnswered() throws Exception {
        BaseWebActivity web = activityPage();
        // a tid request an earlier test left open lost its answer with that test's main looper
        Field requesting = TidManager.class.getDeclaredField("requesting");
        requesting.setAccessible(true);
        requesting.set(null, false);
        TidManager.init(web);
        String[] answer = new String[1];
        web.mWebView.handlers.get("getTid").handler("{\"utm_source\":\"3\",\"utm_campaign\":\"21\"}", data -> answer[0] = data);
        UserSession.waitFor(() -> answer[0] != null);
        assertEquals("{\"status\":\"C000\"}", answer[0]);
    }
}
