/*
 * Upper-cases the input, renders it as HTML through AppCoreUtils.fromHtml and returns the plain
 * text; null input gives null.
 */
package com.ralnotra.mcdcoreapp.order.util;

import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;

public class DefaultHTMLFormatter implements HTMLFormatter {
    @Override
    public String fromHtml(String htmlString) {
        if (htmlString != null) {
            return AppCoreUtils.fromHtml(htmlString.toUpperCase()).toString();
        }
        return null;
    }
}
