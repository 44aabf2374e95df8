/*
 * Starts the older app generation under its own Application against the stub server and prints
 * what it shows instead of asserting anything. The configuration is pointed at the server and the
 * SDK is started before the splash activity is built and its screen saved. Time is then advanced
 * in steps, and the terms dialog's agree button is clicked whenever it shows, until the splash
 * starts another activity. That activity is then built from the same intent and saved as the
 * second screen. Every printed line starts with "GEN B START:".
 */
package com.ralnotra.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ralnotra.app.application.McDMarketApplication;
import com.ralnotra.gma.cn.A2Host;
import com.ralnotra.gma.cn.ProgramStart;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.activity.SplashActivity;
import com.ralnotra.sdk.GenBStandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stubs.server.StubServerRule;

/**
 * The older generation's start command (README): gen b runs under its own Application,
 * McDMarketApplication, with the backend stand-in up on 127.0.0.1 and gen b's API configuration pointed
 * at it through PREF_LAST_CONFIG_KEY, the SDK started on it as the Application does. It opens
 * SplashActivity as its user sees it (printed, target/genb-start-splash.png), agrees to the terms if they
 * are asked, lets the splash run out and opens the screen it hands on to, HomeActivity (printed,
 * target/genb-start.png). Not a test: it checks nothing.
 */
@RunWith(ProgramStart.Host.class)
@Config(application = McDMarketApplication.class, qualifiers = "w411dp-h891dp-xxhdpi")
public class GenBStart {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The SDK is started only after the configuration names the server, so it starts on the
        // server's values.
        GenBStandIn.pointAt(app, server.get());
        GenBStandIn.initializeSdk(app);

        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        A2Host.settle();
        show(activity, new File("target/genb-start-splash.png"));

        // The loop runs at most 12 rounds of advance(1000) and stops early once the splash has
        // started another activity. The peek leaves that intent in place so getNextStartedActivity
        // below can take it.
        for (int i = 0; i < 12 && Shadows.shadowOf(activity).peekNextStartedActivity() == null; i++) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The agree button is looked up only in a dialog still showing, so a dialog that an
            // earlier click dismissed is not clicked again.
            View agree = dialog != null && dialog.isShowing() ? dialog.findViewById(R.id.confirm_2) : null;
            if (agree != null) {
                System.out.println("GEN B START: the terms are agreed to");
                agree.performClick();
            }
            A2Host.advance(1000);
        }
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        // If no activity was started within the rounds, the splash itself is saved again as the
        // second screen.
        if (next != null) {
            // asSubclass throws ClassCastException if the intent names a class that is not an
            // Activity.
            Class<? extends Activity> nextClass = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(nextClass, next).setup().get();
            A2Host.settle();
        }
        show(activity, new File("target/genb-start.png"));
    }

    /** Prints the activity, a showing dialog and their visible texts, and saves the screen. */
    private void show(Activity activity, File png) throws Exception {
        // The latest dialog counts only while it is showing. Its texts follow the activity's, and
        // it is passed to save, otherwise null.
        Dialog dialog = ShadowDialog.getLatestDialog();
        boolean dialogShown = dialog != null && dialog.isShowing();
        List<String> texts = new ArrayList<>();
        ProgramStart.collectTexts(activity.getWindow().getDecorView(), texts);
        if (dialogShown) {
            ProgramStart.collectTexts(dialog.getWindow().getDecorView(), texts);
        }
        System.out.println("GEN B START: stand-in server at " + server.baseUrl());
        System.out.println("GEN B START: activity " + activity.getClass().getName());
        if (dialogShown) {
            System.out.println("GEN B START: dialog " + dialog.getClass().getName());
        }
        for (String text : texts) {
            System.out.println("GEN B START: text \"" + text + "\"");
        }
        ProgramStart.save(activity, dialogShown ? dialog : null, png);
        System.out.println("GEN B START: screen saved to " + png.getAbsolutePath());
    }
}
