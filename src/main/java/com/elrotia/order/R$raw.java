/*
 * Holds raw resource IDs, for files read unprocessed through calls such as
 * Resources.openRawResource. They are entries 3 to 10 of type 0x11, each one above the last.
 */
package com.elrotia.order;

public final class R$raw {
    public static final int keep_arcore = 2131820547;
    public static final int lib_ar_apng_bottom_btn = 2131820548;
    public static final int lib_bg_ar_apng_green_bottom = 2131820549;
    public static final int lib_bg_ar_apng_green_top = 2131820550;
    public static final int lib_bg_ar_apng_green_tv = 2131820551;
    public static final int lib_bg_ar_apng_star_bottom = 2131820552;
    public static final int lib_bg_ar_apng_star_top = 2131820553;
    public static final int lib_bg_ar_apng_ufo_top = 2131820554;
}
