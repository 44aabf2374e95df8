/*
 * Holds a single final int constant identifying one plurals resource.
 */
package com.elrotia.product;

public final class R$plurals {
    public static final int mtrl_badge_content_description = 2131755008;
}
