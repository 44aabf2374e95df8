/*
 * Static helpers that look up the AccessibilityManager through the context from the SDK's
 * getContext, and that do nothing when the manager is missing or accessibility is off. The delayed
 * variants post to one main-thread handler and then call the direct ones, so announcements and
 * focus moves always run on the UI thread. The text helpers are pure string functions that insert
 * spaces so a screen reader reads characters one at a time.
 */
package com.ralnotra.mcdcoreapp.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;

import com.ralnotra.sdk.McDonalds;

/**
 * Accessibility helpers: whether a screen reader is on, announcements, moving its focus, the
 * reading order, hiding views from it, and texts formatted for it (digits read one by one).
 */
public final class AccessibilityUtil {

    /**
     * Bound to the main looper, so delayed work runs on the UI thread whatever thread posts it.
     * Posted tasks are never cancelled here.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private AccessibilityUtil() {
    }

    private static AccessibilityManager manager() {
        // Looked up on each call rather than cached. Callers below treat a null manager as
        // accessibility being off.
        return (AccessibilityManager) McDonalds.getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
    }

    public static boolean isAccessibilitySettingsEnabled() {
        AccessibilityManager manager = manager();
        return manager != null && manager.isEnabled();
    }

    public static boolean isAccessibilityEnabled() {
        // Same test as isAccessibilitySettingsEnabled; it does not check touch exploration.
        return isAccessibilitySettingsEnabled();
    }

    public static boolean isAccessibilityTouchExplorationEnabled() {
        AccessibilityManager manager = manager();
        return manager != null && manager.isEnabled() && manager.isTouchExplorationEnabled();
    }

    /**
     * Has the screen reader say the text now.
     */
    public static void say(String text) {
        AccessibilityManager manager = manager();
        // AccessibilityManager.sendAccessibilityEvent throws IllegalStateException when
        // accessibility is off, so the isEnabled check must come before sending.
        if (manager == null || !manager.isEnabled() || text == null) {
            return;
        }
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT);
        event.setClassName(AccessibilityUtil.class.getName());
        event.setPackageName(McDonalds.getContext().getPackageName());
        event.getText().add(text);
        manager.sendAccessibilityEvent(event);
    }

    /**
     * Announces an error after a delay (ms), so that it follows what the screen reader is saying.
     */
    public static void announceErrorAccessibility(final String message, int delayMillis) {
        HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                say(message);
            }
        }, delayMillis);
    }

    /**
     * Announces an error after a delay, first cutting short what the screen reader is saying and
     * then waiting the given pause (ms).
     */
    public static void announceErrorAccessibility(final String message, int delayMillis, final int pauseMillis) {
        HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                AccessibilityManager manager = manager();
                if (manager != null && manager.isEnabled()) {
                    // interrupt stops the current speech so the message is not queued behind it.
                    // The total wait is delay plus pause, for example 500 + 300 = 800 ms.
                    manager.interrupt();
                }
                announceErrorAccessibility(message, pauseMillis);
            }
        }, delayMillis);
    }

    /**
     * Moves the screen reader's focus to the view.
     */
    public static void sendFocusChangeEvent(View view) {
        if (view != null && isAccessibilitySettingsEnabled()) {
            // Both steps run only while accessibility is on; a null view is ignored.
            view.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
            view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        }
    }

    public static void sendFocusChangeEvent(final View view, int delayMillis) {
        HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendFocusChangeEvent(view);
            }
        }, delayMillis);
    }

    /**
     * The screen reader reads the view after the other one.
     */
    public static void setAccessibilityTraversalAfter(View view, View after) {
        if (view != null && after != null) {
            // Traversal order refers to views by id, so a view without one gets a generated id
            // first. This changes the id of the other view.
            if (after.getId() == View.NO_ID) {
                after.setId(View.generateViewId());
            }
            view.setAccessibilityTraversalAfter(after.getId());
        }
    }

    /**
     * Hides the view and what it holds from the screen reader.
     */
    public static void setImportantForAccessibilityNo(View view) {
        if (view != null) {
            // NO_HIDE_DESCENDANTS also hides the children, which plain NO would leave readable.
            view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        }
    }

    public static void setImportantForAccessibilityYes(View view) {
        if (view != null) {
            view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        }
    }

    /**
     * The text with its runs of digits spaced out, so that numbers (house numbers, codes) are read
     * digit by digit: "Road 12" gives "Road 1 2".
     */
    public static String getFormattedContentDescription(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // A space goes in only between two neighbouring digits: "A1B2" stays unchanged, while
            // "305" becomes "3 0 5".
            if (i > 0 && Character.isDigit(c) && Character.isDigit(text.charAt(i - 1))) {
                out.append(' ');
            }
            out.append(c);
        }
        return out.toString();
    }

    /**
     * An order code with a space between its characters, so it is read one character at a time:
     * "A12" gives "A 1 2".
     */
    public static String splitOrderCodeWithSpaces(String code) {
        if (code == null) {
            return null;
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < code.length(); i++) {
            // Every character is separated, spaces included, so "A 1" becomes "A   1" with three
            // spaces. An empty code gives an empty string.
            if (i > 0) {
                out.append(' ');
            }
            out.append(code.charAt(i));
        }
        return out.toString();
    }
}
