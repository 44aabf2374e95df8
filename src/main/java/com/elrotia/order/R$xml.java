/*
 * Holds XML resource IDs, which calls such as Resources.getXml read as compiled XML. The values
 * start at 2132082690 (0x7F150002). provider_paths at 2132082694 skips 2132082693, so neighbouring
 * fields are not always one apart.
 */
package com.elrotia.order;

public final class R$xml {
    public static final int file_provider_paths = 2132082690;
    public static final int file_system_provider_paths = 2132082691;
    public static final int image_picker_provider_paths = 2132082692;
    public static final int provider_paths = 2132082694;
    public static final int rn_dev_preferences = 2132082695;
    public static final int standalone_badge = 2132082696;
    public static final int standalone_badge_gravity_bottom_end = 2132082697;
    public static final int standalone_badge_gravity_bottom_start = 2132082698;
    public static final int standalone_badge_gravity_top_start = 2132082699;
    public static final int standalone_badge_offset = 2132082700;
}
