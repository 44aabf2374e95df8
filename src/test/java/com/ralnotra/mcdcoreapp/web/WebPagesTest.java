/*
 * Opens the web screens with prepared intents after setUp has pointed the SDK at the stub server.
 * The loaded helper reads the address each web view loaded last. The first test covers
 * WebActivity's in-app path and its hand-to-browser path; the second resolves the native web
 * screen through the activity factory and checks the page it loads.
 */
package com.ralnotra.mcdcoreapp.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.ralnotra.app.application.McDMarketApplication;
import com.ralnotra.app.core.ActivityFactoryImplementation;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.activity.WebActivity;
import com.ralnotra.sdk.GenBStandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;

import stubs.server.StubServerRule;

/**
 * Job b12, web pages: the web screen shows an address in the app (with a scheme added where it has
 * none) or hands it to the browser; the native web screen, opened through the activity factory, loads
 * its page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = McDMarketApplication.class)
public class WebPagesTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        GenBStandIn.pointAt(app, server.get());
        GenBStandIn.initializeSdk(app);
    }

    /**
     * The main looper is idled first so that a load posted by the screen has happened before the
     * address is read; null means nothing was loaded.
     */
    private static String loaded(Activity activity, int webViewId) {
        ShadowLooper.idleMainLooper();
        WebView page = activity.findViewById(webViewId);
        return shadowOf(page).getLastLoadedUrl();
    }

    @Test
    public void theWebScreenShowsAnAddressInTheAppOrHandsItToTheBrowser() {
        Intent inApp = new Intent(app, WebActivity.class).putExtra("internal_browser", true)
                .putExtra("title", "Terms").putExtra("url", "127.0.0.1/terms");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, inApp).setup().get();
        assertEquals("http://127.0.0.1/terms", loaded(web, R.id.navigation_web_view));

        // With external_browser set, the screen does not load the page; it starts a view intent
        // with the same address and then finishes.
        Intent outside = new Intent(app, WebActivity.class).putExtra("external_browser", true).putExtra("url", "https://127.0.0.1/x");
        WebActivity handedOn = Robolectric.buildActivity(WebActivity.class, outside).setup().get();
        Intent browser = shadowOf(handedOn).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://127.0.0.1/x", browser.getDataString());
        // isFinishing shows that the screen closed itself after handing the address on.
        assertTrue(handedOn.isFinishing());
    }

    @Test
    public void theNativeWebScreenLoadsItsPage() {
        Class<?> screen = new ActivityFactoryImplementation().getClass(AppCoreConstants.NavigationActivity.NATIVE_WEB);
        String page = server.baseUrl() + "h5/page.html";
        // This screen takes its page from the external_browser extra, which here holds an address
        // string rather than the flag WebActivity reads.
        Intent intent = new Intent(app, screen).putExtra("external_browser", page);
        Activity nativeWeb = (Activity) Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup().get();
        // This screen's web view has its own id, nav_web_view, unlike WebActivity's.
        assertEquals(page, loaded(nativeWeb, R.id.nav_web_view));
    }
}
