/*
 * Xml resource ids under package 0x7F and type 0x15, held as int constants that referencing
 * classes inline at compile time.
 */
package com.elrotia.user;

public final class R$xml {
    public static final int file_provider_paths = 2132082690;
    public static final int file_system_provider_paths = 2132082691;
    public static final int image_picker_provider_paths = 2132082692;
    /**
     * Entry 6 (0x7F150006) follows entry 4, so no field here holds entry 5. The first field,
     * 2132082690, is entry 2.
     */
    public static final int provider_paths = 2132082694;
    public static final int rn_dev_preferences = 2132082695;
    public static final int standalone_badge = 2132082696;
    public static final int standalone_badge_gravity_bottom_end = 2132082697;
    public static final int standalone_badge_gravity_bottom_start = 2132082698;
    public static final int standalone_badge_gravity_top_start = 2132082699;
    public static final int standalone_badge_offset = 2132082700;
}
