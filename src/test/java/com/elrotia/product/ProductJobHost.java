/*
 * Prepares the shared state that the product job tests rely on, then opens the product menu
 * through the app's router. loggedIn puts the host into phone mode and points AppConfig and the
 * HTTP client at the test application. It then marks the user as logged in with a session that the
 * stub server opens for the given id, and stores a location. AppConfig and the shared preferences
 * are process-wide, so everything loggedIn writes is still in place when openMenu starts the menu
 * screen afterwards.
 */
package com.elrotia.product;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.elrotia.library.net.retrofit.HttpManager;
import com.elrotia.library.utils.SharedPreferenceUtil;
import com.ralnotra.gma.cn.A2Host;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Map;

import app.api.AppConfig;
import app.router.UrlRouter;
import stubs.server.StubServerRule;

import static org.robolectric.Shadows.shadowOf;

/** Part A3's job tests: a logged-in user on a phone, and the menu opened the way a home card opens it. */
final class ProductJobHost {

    private ProductJobHost() {
    }

    static void loggedIn(StubServerRule server, String userId) {
        A2Host.asPhone();
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.context = app;
        // The HTTP client is set up with the test application and an "http" folder under its cache
        // directory before any request can be made.
        HttpManager.Companion.init(app, new File(app.getCacheDir(), "http"));
        AppConfig.setAppLogin(true);
        // The token comes from the stub server's openSession for userId, so the session opened
        // there is that user's.
        AppConfig.setSessionToken(server.get().openSession(userId));
        // the phone stands by the stand-in's store S1001 (the menu looks up the stores near it)
        SharedPreferenceUtil.setSharedPreferences(app, "location_user_lat", 31.2304d);
        SharedPreferenceUtil.setSharedPreferences(app, "location_user_lng", 121.4737d);
    }

    /** ComponentProduct's "menu_list" with the card's parameters; returns the screen it starts. */
    static Intent openMenu(Map<String, Object> params) {
        // A bare activity, built and set up through Robolectric, is only the caller the router
        // starts from; its shadow records what it started.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        UrlRouter.startComponent(from, "ComponentProduct", "menu_list", params);
        // getNextStartedActivity takes the intent off the shadow's queue, and returns null if the
        // router started nothing.
        return shadowOf(from).getNextStartedActivity();
    }
}
