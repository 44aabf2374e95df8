/*
 * Runs the app's launch under Robolectric as a program, and also supplies the screen helpers other
 * tests share. The start method sets phone Build values, redoes the network set-up, starts the
 * launcher activity, settles, prints and saves; it then taps agree, advances 4 s, opens the next
 * started activity and prints and saves again. save chooses the native Canvas path or AwtScreen by
 * the same availability check the Host runner uses to pick the graphics mode. tap, finger,
 * fingerOn and onScreen drive views with real touch events, each first waiting in settle(View)
 * until the stub server, the app's open network calls and the window's layout are all quiet.
 */
package com.ralnotra.gma.cn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import stubs.server.StubServer;
import stubs.server.StubServerRule;

/**
 * The start command (README): boots the manifest's Application and its launcher activity in
 * Robolectric, the host, with the backend stand-in up on 127.0.0.1, prints the shown screen's
 * activity and visible texts and saves a PNG of it under target/ (program-start-consent.png); then
 * agrees to the first start's consent as its user would, opens the screen the launch hands on to
 * and prints and saves that one (program-start.png).
 * Not a test: it checks nothing. The screen is drawn by Robolectric's native graphics where its
 * runtime has a library for this machine, else by the plain stand-in renderer AwtScreen.
 */
@RunWith(ProgramStart.Host.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class ProgramStart {

    /** Robolectric with native graphics where this machine has them, the legacy graphics else. */
    public static class Host extends RobolectricTestRunner {
        static {
            // Runs when the runner class loads, before Robolectric reads the property; a value
            // already given on the command line is kept.
            if (System.getProperty("robolectric.graphicsMode") == null) {
                System.setProperty("robolectric.graphicsMode", AwtScreen.nativeGraphicsAvailable() ? "NATIVE" : "LEGACY");
            }
        }

        public Host(Class<?> testClass) throws InitializationError {
            super(testClass);
        }
    }

    /**
     * Brings up the server the run talks to; its base address is printed by show.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void start() throws Exception {
        // Phone values come first, so the launch's emulator check lets the consent dialog show.
        A2Host.asPhone();
        McdonaldsApplication app = (McdonaldsApplication) RuntimeEnvironment.getApplication();
        // The Application started before the stand-in: its network set-up runs again on the address
        // the settings now name.
        app.setUpNetwork();

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcherClass = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and visible in order.
        Activity activity = Robolectric.buildActivity(launcherClass, launcher).setup().get();
        A2Host.settle();
        show(activity, new File("target/program-start-consent.png"));

        // A first start: the user agrees to the consent; the splash runs out and the launch hands
        // on to the screen it starts, which the host then opens.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Both checks keep the program going when there is no consent to agree to, e.g. one
        // already stored: the click is skipped and only the timer advances.
        if (dialog != null && dialog.isShowing()) {
            View agree = dialog.findViewById(R.id.tv_agree);
            if (agree != null && agree.isShown()) {
                System.out.println("PROGRAM START: the consent is agreed to");
                agree.performClick();
            }
        }
        // Four seconds of looper time lets the splash timer fire; LaunchTest's stored-consent case
        // finds 3 s enough.
        A2Host.advance(4000);
        Intent next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        // With nothing started (an emulator, or the timer not yet due), the second shot shows the
        // launch activity again.
        if (next != null) {
            Class<? extends Activity> nextClass = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(nextClass, next).setup().get();
            A2Host.settle();
        }
        show(activity, new File("target/program-start.png"));
    }

    /** Prints the activity, a showing dialog and their visible texts, and saves the screen. */
    private void show(Activity activity, File png) throws Exception {
        // The latest dialog of the whole run, so one dismissed earlier is screened out by
        // isShowing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<String> texts = new ArrayList<>();
        // The activity's texts come first, then the dialog's, each in view-tree order.
        collectTexts(activity.getWindow().getDecorView(), texts);
        if (dialog != null && dialog.isShowing()) {
            collectTexts(dialog.getWindow().getDecorView(), texts);
        }
        System.out.println("PROGRAM START: stand-in server at " + server.baseUrl());
        System.out.println("PROGRAM START: activity " + activity.getClass().getName());
        if (dialog != null && dialog.isShowing()) {
            System.out.println("PROGRAM START: dialog " + dialog.getClass().getName());
        }
        for (String text : texts) {
            System.out.println("PROGRAM START: text \"" + text + "\"");
        }
        // The dialog is passed even when not showing; save checks isShowing itself.
        save(activity, dialog, png);
        System.out.println("PROGRAM START: screen saved to " + png.getAbsolutePath());
    }

    /**
     * Depth-first gathering of trimmed, non-blank TextView texts (buttons and edit fields count,
     * being TextViews); a view that is not shown cuts off its whole subtree.
     */
    public static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * A finger's tap at the middle of the view, sent through its window as the screen gets it, once the screen
     * has settled (see settle): its place is read from the window's finished layout.
     */
    public static void tap(View view) {
        // Waiting first means getLocationInWindow reads a finished layout rather than positions
        // that can still be zero.
        settle(view);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // E.g. a view at 100,300 sized 200 by 60 is tapped at 200, 330.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        // its middle where the window shows it (not gone, cut off by a parent or outside the window)
        android.graphics.Rect shown = new android.graphics.Rect();
        // Fails instead of sending a touch that would land elsewhere: the view detached, hidden,
        // fully clipped, or with its middle clipped out.
        if (!view.isAttachedToWindow() || !view.isShown() || !view.getGlobalVisibleRect(shown) || !shown.contains((int) x, (int) y)) {
            throw new AssertionError("not on screen: " + view + " at " + at[0] + "," + at[1] + ", shown " + shown);
        }
        long now = SystemClock.uptimeMillis();
        // Sent through the root view so normal hit testing and touch listeners run; the up comes
        // 50 ms after the down in event time, well short of a long press.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * A finger's tap: a second after the last (gen a's screens drop quicker ones), the view brought on screen as a
     * finger scrolls, then tapped through its window.
     */
    public static void finger(View view) throws InterruptedException {
        fingerOn(() -> view);
    }

    /** As finger(View), the view looked up again once the screen has settled, right before the tap. */
    public static void fingerOn(Supplier<View> lookup) throws InterruptedException {
        // A wall-clock sleep just over one second, so the gap since the previous tap clears the
        // one-second threshold with a margin.
        Thread.sleep(1050);
        onScreen(lookup);
        tap(lookup.get());
        // Runs what the tap posted, such as the click the view posts on the up event.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view (looked up once its screen has settled) scrolled into the window as a finger scrolls to it. */
    public static void onScreen(Supplier<View> lookup) {
        View view = lookup.get();
        // Looked up again after settling, since a list may have rebound and replaced the view
        // returned before.
        settle(view);
        view = lookup.get();
        // Passing true scrolls at once without animation, so the settle afterwards sees the final
        // position.
        view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
        settle(view);
    }

    /**
     * Waits until the view's screen has settled: the answers asked for are in (none on its way in gen b's Volley
     * queue, gen a's OkHttp client or a background task, none the stand-in is still answering), the main looper has
     * run what is due,
     * and the window is laid out (no layout requested, no shown list with changes not laid out or items still
     * moving: the frames run until then). Fails after 20 s.
     */
    public static void settle(View view) {
        // One 20 s wall-clock deadline covers the whole wait.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Each pass first runs due main-looper work, so answers already delivered are handled
            // before anything is counted as open.
            shadowOf(Looper.getMainLooper()).idle();
            int stillAnswering = StubServer.answering();
            int open = openRequests();
            boolean answering = stillAnswering > 0 || open > 0;
            View root = view.getRootView();
            // A detached root counts as laid out, so a view whose window has gone does not hold up
            // the wait.
            boolean layout = root.isAttachedToWindow() && (root.isLayoutRequested() || listChanging(root));
            // The final isIdle catches messages posted while the counts were read, by the app or
            // by network threads.
            if (!answering && !layout && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the screen did not settle in 20 s: " + (answering
                        ? "answers open (" + stillAnswering + " at the stand-in, " + open + " in the app)" : "layout pending"));
            }
            // Pending layout needs looper time to move: 16 ms per pass, about one frame, lets
            // frames and item animations advance; otherwise a short real sleep waits on the
            // network threads.
            if (layout) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            } else {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
    }

    /**
     * Requests gen b's Volley queue still has on their way through the network (their answers then wait on the
     * main looper), calls gen a's OkHttp client has open, and background tasks still running (the wallet plugin
     * asks through AsyncTasks, which answer on the main looper).
     */
    private static int openRequests() {
        // AsyncTask's shared pool is cast to read its counts; every running or queued task counts
        // as one open request.
        java.util.concurrent.ThreadPoolExecutor tasks = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        int open = tasks.getActiveCount() + tasks.getQueue().size();
        try {
            // Adds the gen b count as GenBStandIn reports it.
            open += com.ralnotra.sdk.GenBStandIn.sending();
            // The Retrofit instance sits in a private field, so reflection reads it; a missing
            // field ends the wait with an AssertionError rather than a silent zero.
            Field retrofit = com.elrotia.library.net.retrofit.HttpManager.class.getDeclaredField("mRetrofit");
            retrofit.setAccessible(true);
            retrofit2.Retrofit real = (retrofit2.Retrofit) retrofit.get(com.elrotia.library.net.retrofit.HttpManager.Companion.getInstance());
            // Null until the HttpManager has built its client, and then nothing from that side is
            // counted.
            if (real != null) {
                // The call factory is cast to OkHttpClient; its dispatcher gives both the running
                // and the queued calls.
                okhttp3.Dispatcher calls = ((okhttp3.OkHttpClient) real.callFactory()).dispatcher();
                open += calls.runningCallsCount() + calls.queuedCallsCount();
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return open;
    }

    /** Whether a shown list under the view has adapter changes it has not laid out, or items still moving. */
    private static boolean listChanging(View view) {
        // Hidden subtrees are ignored, so an off-screen list's animation cannot hold up settle.
        if (!view.isShown()) {
            return false;
        }
        // Checked for both the support-library and the AndroidX class, which are separate types; a
        // list with no adapter is not tested.
        if (view instanceof android.support.v7.widget.RecyclerView && ((android.support.v7.widget.RecyclerView) view).getAdapter() != null) {
            android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) view;
            if (list.hasPendingAdapterUpdates() || list.isAnimating()) {
                return true;
            }
        }
        if (view instanceof androidx.recyclerview.widget.RecyclerView && ((androidx.recyclerview.widget.RecyclerView) view).getAdapter() != null) {
            androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) view;
            if (list.hasPendingAdapterUpdates() || list.isAnimating()) {
                return true;
            }
        }
        // Recursion goes on into the children even of a quiet list, so nested lists are found.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (listChanging(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    /** The activity's window, with a showing dialog's window drawn over it where it sits. */
    public static void save(Activity activity, Dialog dialog, File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The same check as the Host runner, so the drawing path matches the graphics mode that
        // runner chose unless the property was set by hand.
        if (!AwtScreen.nativeGraphicsAvailable()) {
            AwtScreen.save(decor, dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null, file);
            return;
        }
        int width = decor.getWidth();
        int height = decor.getHeight();
        // createBitmap rejects a zero width or height, so the decor must already be laid out here.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        if (dialog != null && dialog.isShowing()) {
            View dialogDecor = dialog.getWindow().getDecorView();
            // Dims the whole screen with translucent black, then centres the dialog the same way
            // AwtScreen does.
            canvas.drawColor(0x99000000);
            // save and restore limit the translation to the dialog's drawing.
            canvas.save();
            canvas.translate((width - dialogDecor.getWidth()) / 2f, (height - dialogDecor.getHeight()) / 2f);
            dialogDecor.draw(canvas);
            canvas.restore();
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
