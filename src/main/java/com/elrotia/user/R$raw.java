/*
 * Raw resource ids under package 0x7F and type 0x11, held as compile-time int constants.
 */
package com.elrotia.user;

public final class R$raw {
    /**
     * 2131820547 is 0x7F110003, entry 3. The next seven fields step by one up to entry 10.
     */
    public static final int keep_arcore = 2131820547;
    public static final int lib_ar_apng_bottom_btn = 2131820548;
    public static final int lib_bg_ar_apng_green_bottom = 2131820549;
    public static final int lib_bg_ar_apng_green_top = 2131820550;
    public static final int lib_bg_ar_apng_green_tv = 2131820551;
    public static final int lib_bg_ar_apng_star_bottom = 2131820552;
    public static final int lib_bg_ar_apng_star_top = 2131820553;
    public static final int lib_bg_ar_apng_ufo_top = 2131820554;
}
