/*
 * Adds nothing of its own: the constructor passes the family name and typeface straight to the
 * parent span.
 */
package com.elrotia.library.ui;

import android.graphics.Typeface;

/**
 * The library's name for the typeface span; the span itself is com.ralnotra.gma.cn.common.CustomTypefaceSpan.
 */
public class CustomTypefaceSpan extends com.ralnotra.gma.cn.common.CustomTypefaceSpan {

    public CustomTypefaceSpan(String family, Typeface type) {
        super(family, type);
    }
}
