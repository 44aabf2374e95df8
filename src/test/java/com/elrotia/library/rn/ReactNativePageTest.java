/*
 * Robolectric tests that open McdReactNativeActivity through UrlRouter with a page link. They then
 * use JsRuntimeStandIn to call the "AndroidUtil" native module the way JS would. open() routes the
 * link, builds the started screen and idles the main looper for it. JS callback answers are read
 * from JsFunction as JSON strings. The release-bundle flag is static, so setUp sets it and
 * tearDown clears it around each test.
 */
package com.elrotia.library.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.elrotia.library.utils.SharedPreferenceUtil;
import com.facebook.react.bridge.NativeModule;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.api.AppConfig;
import app.rn.JsRuntimeStandIn;
import app.rn.JsRuntimeStandIn.JsFunction;
import app.router.UrlRouter;
import stubs.server.StubServerRule;

/**
 * A React Native page opened by link starts, and its
 * JS side (the runtime stand-in) calls the app's "AndroidUtil" module, which answers.
 */
@RunWith(RobolectricTestRunner.class)
public class ReactNativePageTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Builds a link that names the RN activity class and carries a URI-encoded JSON parameters
     * object. For example, page("mcdaddress", "storeSelect") carries
     * {"rctModule":"mcdaddress","rctModuleName":"storeSelect"}.
     */
    private static String page(String module, String name) {
        return "mcdapp://page?androidPageName=" + McdReactNativeActivity.class.getName() + "&parameters="
                + Uri.encode("{\"rctModule\":\"" + module + "\",\"rctModuleName\":\"" + name + "\"}");
    }

    /**
     * The plain activity that the first link is opened from.
     */
    private Activity from;

    @Before
    public void setUp() throws Exception {
        // the release form of the pages (bundles from disk; the developer form loads them from a
        // packager server); React Native's loader wants the app's native library folder set
        RNConfig.USE_RELEASE_BUNDLE = true;
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = tmp.newFolder("lib").getPath();
        // setup() drives the activity to resumed, so it can start the RN screen.
        from = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        RNConfig.USE_RELEASE_BUNDLE = false;
    }

    private McdReactNativeActivity open(Activity context, String link) {
        // openUrl returns true only when it handled the link, so an unrouted link stops the test
        // here.
        assertTrue(UrlRouter.openUrl(context, link));
        // Robolectric only records started activities. The intent is taken from the shadow and the
        // screen is built by hand.
        Intent next = shadowOf(context).getNextStartedActivity();
        assertEquals(McdReactNativeActivity.class.getName(), next.getComponent().getClassName());
        McdReactNativeActivity screen = Robolectric.buildActivity(McdReactNativeActivity.class, next).setup().get();
        // Advancing the main looper by 100 ms lets work the screen posted during setup run before
        // the test uses it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return screen;
    }

    private static JsonObject answer(JsFunction f) {
        // A null answer means the module never called this callback.
        assertNotNull("the callback was not called", f.answer());
        return JsonParser.parseString((String) f.answer()).getAsJsonObject();
    }

    @Test
    public void aReactNativePageOpensAndItsNativeModuleAnswers() throws Exception {
        McdReactNativeActivity screen = open(from, page("mcdaddress", "storeSelect"));
        assertEquals("storeSelect", screen.mComponentName);

        JsRuntimeStandIn js = new JsRuntimeStandIn(screen);

        // The flag is stored as false, so the module should answer with success true and data
        // false.
        SharedPreferenceUtil.setSharedPreferences(AppConfig.context, "app_config_normal_flag", false);
        JsFunction flag = new JsFunction();
        js.call("AndroidUtil", "getAppNormalFlag", "", flag);
        assertTrue(answer(flag).get("success").getAsBoolean());
        assertEquals(false, answer(flag).get("data").getAsBoolean());

        // the open pages, through the module's presenter: the RN page names its module and screen
        JsonArray pages = JsonParser.parseString((String) js.call("AndroidUtil", "getPages")).getAsJsonArray();
        // The last entry of the list is the topmost page, here the RN screen that was just opened.
        JsonObject top = pages.get(pages.size() - 1).getAsJsonObject();
        assertTrue(top.get("is_rn").getAsBoolean());
        assertEquals("mcdaddress", top.get("path").getAsString());
        assertEquals("storeSelect", top.get("route").getAsString());

        JsFunction opened = new JsFunction();
        // The link's quotes are escaped so it can sit inside the JSON string passed as the url
        // argument.
        js.call("AndroidUtil", "gotoPage", "{\"url\":\"" + page("mcdorder", "orderList").replace("\"", "\\\"") + "\"}", opened);
        // Idling runs the main-thread work of gotoPage before its answer and started intent are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answer(opened).get("success").getAsBoolean());
        // The next page is started from the RN screen, and its intent carries the module name from
        // the link's parameters.
        assertEquals("orderList", shadowOf(screen).getNextStartedActivity().getStringExtra("rctModuleName"));

        JsFunction refused = new JsFunction();
        js.call("AndroidUtil", "gotoPage", "{\"url\":\"mcdapp://page?androidPageName=com.example.NoSuchPage\"}", refused);
        shadowOf(Looper.getMainLooper()).idle();
        // A link to a page class that does not exist is answered with error code 404 instead of
        // success.
        assertEquals(404, answer(refused).get("errorCode").getAsInt());
    }

    /** The React host destroyed: the "AndroidUtil" module it built leaves the event bus. */
    @Test
    public void theModuleLeavesTheEventBusWhenItsHostIsDestroyed() throws Exception {
        JsRuntimeStandIn js = new JsRuntimeStandIn(open(from, page("mcdaddress", "storeSelect")));
        NativeModule module = js.module("AndroidUtil");
        // While its host is alive, the module is registered on the default EventBus.
        assertTrue(EventBus.getDefault().isRegistered(module));

        js.context.onHostDestroy();
        assertFalse(EventBus.getDefault().isRegistered(module));
    }
}
