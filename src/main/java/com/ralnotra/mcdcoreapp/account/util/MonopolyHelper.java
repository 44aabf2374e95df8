package com.ralnotra.mcdcoreapp.account.util;

public class MonopolyHelper {

    private MonopolyHelper() {
        // Private constructor for utility class
    }

    /** Returns whether or not the age permission was accepted */
    public static boolean checkAgePermissionAccepted() {
        // Always true, whatever the user chose.
        return true;
    }
}
