/*
 * Maps eight raw resource names to consecutive IDs from 2131820547 to 2131820554, as compile-time
 * constants copied into each class that reads them.
 */
package com.elrotia.mall;

public final class R$raw {
    /**
     * 2131820547 is 0x7F110003: type 0x11, entry 3.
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
