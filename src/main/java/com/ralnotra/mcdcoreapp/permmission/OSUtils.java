/*
 * Static helper that sorts the device into a ROM value. Two manufacturer names, compared ignoring
 * case, give YuLong; anything else, including a null manufacturer, gives Other.
 */
package com.ralnotra.mcdcoreapp.permmission;

import android.os.Build;

/**
 * Which vendor system the phone runs, where it changes how dialogs draw.
 */
public final class OSUtils {

    public enum ROM {
        YuLong, Other
    }

    private OSUtils() {
    }

    public static ROM getRomType() {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        return maker.equalsIgnoreCase("yulong") || maker.equalsIgnoreCase("coolpad") ? ROM.YuLong : ROM.Other;
    }
}
