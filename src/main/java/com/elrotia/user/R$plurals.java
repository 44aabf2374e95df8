/*
 * One plurals resource id, 2131755008 or 0x7F100000: package 0x7F, type 0x10, entry 0.
 */
package com.elrotia.user;

public final class R$plurals {
    public static final int mtrl_badge_content_description = 2131755008;
}
