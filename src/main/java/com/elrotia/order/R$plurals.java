/*
 * Holds one plurals resource ID: 2131755008, which is 0x7F100000, entry 0.
 */
package com.elrotia.order;

public final class R$plurals {
    public static final int mtrl_badge_content_description = 2131755008;
}
