/*
 * Final int constants identifying two menu resources; the class holds nothing else.
 */
package com.elrotia.product;

public final class R$menu {
    public static final int crop_image_menu = 2131623936;
    public static final int ucrop_menu_activity = 2131623937;
}
