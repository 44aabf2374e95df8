/*
 * Holds two menu resource IDs, 0x7F0E0000 and 0x7F0E0001, as compile-time constants.
 */
package com.elrotia.mall;

public final class R$menu {
    public static final int crop_image_menu = 2131623936;
    public static final int ucrop_menu_activity = 2131623937;
}
