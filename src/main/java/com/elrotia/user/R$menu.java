/*
 * Two menu resource ids, 0x7F0E0000 and 0x7F0E0001: type 0x0E, entries 0 and 1.
 */
package com.elrotia.user;

public final class R$menu {
    public static final int crop_image_menu = 2131623936;
    public static final int ucrop_menu_activity = 2131623937;
}
