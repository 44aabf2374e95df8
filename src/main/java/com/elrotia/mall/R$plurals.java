/*
 * Holds one plurals resource ID, 0x7F100000, inlined as a compile-time constant.
 */
package com.elrotia.mall;

public final class R$plurals {
    public static final int mtrl_badge_content_description = 2131755008;
}
