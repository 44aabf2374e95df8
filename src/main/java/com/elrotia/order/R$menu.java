/*
 * Holds menu resource IDs, consecutive entries 0 and 1 of type 0x0E.
 */
package com.elrotia.order;

public final class R$menu {
    public static final int crop_image_menu = 2131623936;
    public static final int ucrop_menu_activity = 2131623937;
}
