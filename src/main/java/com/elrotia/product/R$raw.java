/*
 * Holds int identifiers for raw resources that other code passes to Android resource lookups
 * instead of naming files directly.
 */
package com.elrotia.product;

public final class R$raw {
    /**
     * As static final ints, these values are inlined into any class that reads them, so changing
     * one means recompiling every user.
     */
    public static final int keep_arcore = 2131820547;
    public static final int lib_ar_apng_bottom_btn = 2131820548;
    public static final int lib_bg_ar_apng_green_bottom = 2131820549;
    public static final int lib_bg_ar_apng_green_top = 2131820550;
    public static final int lib_bg_ar_apng_green_tv = 2131820551;
    public static final int lib_bg_ar_apng_star_bottom = 2131820552;
    public static final int lib_bg_ar_apng_star_top = 2131820553;
    public static final int lib_bg_ar_apng_ufo_top = 2131820554;
    public static final int product_card_border = 2131820555;
    public static final int product_icon_pin = 2131820556;
}
