/*
 * Keeps two process-wide boolean flags in static fields that callers set and read through the
 * static accessors; both start false, and nothing here resets them.
 */
package com.ralnotra.mcdcoreapp.common.util;

public class NavigationUtil {

    private static boolean SHOULD_SHOW_WELCOME_NOTIFICATION = false;
    private static boolean IS_NAVIGATION_FROM_GATED_SCREEN;

    /**
     * Private, so the class is used only through its static members.
     */
    private NavigationUtil(){}



    public static boolean isShouldShowWelcomeNotification() {
        return SHOULD_SHOW_WELCOME_NOTIFICATION;
    }

    public static void  setShouldShowWelcomeNotification(boolean state) {
        NavigationUtil.SHOULD_SHOW_WELCOME_NOTIFICATION = state;
    }

    public static boolean isNavigationFromGatedScreen() {
        return IS_NAVIGATION_FROM_GATED_SCREEN;
    }

    public static void setIsNavigationFromGatedScreen(boolean state) {
        NavigationUtil.IS_NAVIGATION_FROM_GATED_SCREEN = state;
    }
}
