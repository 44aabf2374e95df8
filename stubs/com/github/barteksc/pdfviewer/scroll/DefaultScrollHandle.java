// Stand-in (not project code) for android-pdf-viewer's DefaultScrollHandle; the PDFView stand-in
// shows one page and draws no scroll handle.
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;

public class DefaultScrollHandle {

    /**
     * Ignores the context; the library's handle is a view built from it.
     */
    public DefaultScrollHandle(Context context) {
    }
}
