/*
 * Static helpers a Robolectric test calls to prepare the host and drive the main looper. asPhone
 * and asEmulator set the Build values the launch's emulator check reads, and reset clears app-wide
 * static fields that an earlier test in the same class loader may have left behind. advance moves
 * the looper's virtual clock so timed posts fall due, then hands over to settle. settle keeps
 * idling in real time, so results that other threads post back to the main thread are run too.
 */
package com.ralnotra.gma.cn;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowBuild;

import java.util.concurrent.TimeUnit;

/**
 * Test support for part A2: the host set up as a phone would be (the launch's emulator check reads
 * these Build values), and the main looper run until the stand-in's answers have arrived.
 */
public final class A2Host {

    /**
     * Never instantiated; every member is static.
     */
    private A2Host() {
    }

    /** A retail phone's Build values. */
    public static void asPhone() {
        ShadowBuild.setFingerprint("google/shiba/shiba:15/AP4A.250105.002/12701944:user/release-keys");
        ShadowBuild.setTags("release-keys");
        ShadowBuild.setModel("Pixel 8");
        ShadowBuild.setManufacturer("Google");
        ShadowBuild.setBrand("google");
        ShadowBuild.setDevice("shiba");
        ShadowBuild.setProduct("shiba");
    }

    /** An emulator's Build values. */
    public static void asEmulator() {
        // asPhone also sets tags, manufacturer and product, which this method leaves as they are,
        // so calling asEmulator after asPhone keeps the phone's values for those three fields.
        ShadowBuild.setFingerprint("generic/sdk_gphone64_arm64/emu64a:15/AE3A.240806.019/12160123:userdebug/test-keys");
        ShadowBuild.setModel("sdk_gphone64_arm64");
        ShadowBuild.setBrand("generic");
        ShadowBuild.setDevice("generic");
    }

    /** The app's static state that outlives one test in the same class loader. */
    public static void reset() {
        // Without this, a consent stored by one test (newPrivacyAgreed) would skip the consent
        // dialog in the next test.
        app.api.AppConfig.newPrivacyAgreed = false;
        app.api.AppConfig.rewardShown = false;
        app.api.AppConfig.loginFlag = null;
        app.api.AppConfig.sessionToken = "";
        app.settings.AppSettings.cachedCityName = null;
        app.settings.AppSettings.cachedCityCode = null;
    }

    /** Moves the main looper's clock on, running what falls due (the splash timer, delayed posts). */
    public static void advance(long millis) throws InterruptedException {
        // idleFor moves the looper's virtual clock forward and runs every message due by then;
        // settle then catches work those messages handed to other threads.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
        settle();
    }

    /**
     * Runs the main looper, giving the stand-in's answers (delivered on the main thread) time to
     * arrive, until nothing more is queued for a while.
     */
    public static void settle() throws InterruptedException {
        // A 10 s wall-clock cap: if the queue never stays quiet, the loop ends silently rather
        // than failing.
        long end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(10);
        int quiet = 0;
        // Stops after five quiet passes in a row, about half a second given the 100 ms sleep, and
        // any busy pass resets the count; e.g. idle, idle, busy, then five idle passes returns
        // only after the eighth pass.
        while (System.currentTimeMillis() < end && quiet < 5) {
            // isIdle is read before idle() runs, so a pass counts as quiet only if nothing was
            // waiting when it began.
            boolean idle = shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idle();
            quiet = idle ? quiet + 1 : 0;
            // The real-time sleep gives background threads time to finish and post their results
            // to the main looper before the next pass.
            Thread.sleep(100);
        }
    }
}
