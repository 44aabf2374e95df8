/*
 * Sets up the app's shared HTTP and login state for tests that run against the stub server, and
 * clears it again. start readies AppConfig and HttpManager and ends by calling end(), so every
 * test begins logged out. logIn then fills AppConfig's login fields with a member the server has
 * just joined and a session it opened for that member. waitFor and next poll for answers that
 * arrive later by driving the Robolectric main looper.
 */
package com.elrotia.user;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.elrotia.library.net.retrofit.HttpManager;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.api.AppConfig;
import stubs.server.A6Endpoints;
import stubs.server.StubServerRule;

/**
 * Test helper of the user part's tests: the app's HTTP client set up as the start does, a member
 * signed in as a login leaves the app, that session cleared again after a test, and waiting for the
 * stand-in's answers on the main looper.
 */
public final class UserSession {

    private UserSession() {
    }

    public static void start() {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.context = app;
        // The client's cache lives in an "http" directory under the app's cache dir.
        HttpManager.Companion.init(app, new File(app.getCacheDir(), "http"));
        // Clearing here as well means login fields left by an earlier test never carry into the
        // next one, even if that test skipped end().
        end();
    }

    /** The login a test made stays out of the tests after it. */
    public static void end() {
        AppConfig.loginFlag = null;
        AppConfig.sessionToken = "";
        AppConfig.userMd = "";
    }

    /** A member (joined with this phone) with a session the app holds, as a login leaves it. */
    public static A6Endpoints.Member logIn(StubServerRule server, String phone) {
        // The member is joined first because its userId keys both the server session and AppMd, so
        // the token and the id always belong to the same member.
        A6Endpoints.Member member = server.get().state(A6Endpoints.State.class).join(phone, "86");
        AppConfig.setAppLogin(true);
        AppConfig.setSessionToken(server.get().openSession(member.userId));
        AppConfig.setAppMd(member.userId);
        return member;
    }

    /** Runs the main looper (its clock too, so lists get laid out) until the condition holds, at most 10 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is wall-clock time. Each pass advances the looper's clock by 20 ms and
        // sleeps 20 ms of real time so other threads can post their answers. On timeout it returns
        // without failing, so the caller must check the condition itself.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** Waits for a presenter's next answer to its view (the answers it has given are in heard). */
    public static String next(List<String> heard) throws InterruptedException {
        // Example: if heard holds 2 answers, it waits until the size is 3 and returns
        // heard.get(2). If nothing arrives within the wait, the assertion fails with "no answer".
        int before = heard.size();
        waitFor(() -> heard.size() > before);
        assertNotNull("no answer", heard.size() > before ? heard.get(before) : null);
        return heard.get(before);
    }
}
