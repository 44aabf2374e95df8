// Stand-in (not project code) for android-pdf-viewer's PDFView (not served by Maven Central): shows
// the chosen page of a local PDF file, rendered with the platform's android.graphics.pdf.PdfRenderer.
// Only the calls the app makes (fromFile(..).defaultPage(..)...load(), isRecycled, recycle).
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;

import java.io.File;
import java.io.IOException;

public class PDFView extends ImageView {

    private Bitmap page;
    private boolean recycled = true;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_START);
        setAdjustViewBounds(true);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public boolean isRecycled() {
        return recycled;
    }

    public void recycle() {
        setImageDrawable(null);
        if (page != null) {
            page.recycle();
            page = null;
        }
        recycled = true;
    }

    /**
     * Renders one page at once on the calling thread, unlike the library's PDFView, which decodes
     * in the background and lays out every page for scrolling.
     */
    private void show(File file, int pageIndex) {
        recycle();
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(fd)) {
            int index = Math.max(0, Math.min(pageIndex, renderer.getPageCount() - 1));
            try (PdfRenderer.Page pdfPage = renderer.openPage(index)) {
                int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
                int height = Math.max(1, width * pdfPage.getHeight() / Math.max(1, pdfPage.getWidth()));
                page = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                page.eraseColor(Color.WHITE);
                pdfPage.render(page, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            }
            setImageBitmap(page);
            recycled = false;
        } catch (IOException | RuntimeException e) {
            Log.e("PDFView", "can't show " + file, e);
        }
    }

    public final class Configurator {

        private final File file;
        private int defaultPage;

        Configurator(File file) {
            this.file = file;
        }

        /** 0-based page to show */
        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        /**
         * Ignores the flag, while the library draws annotations when it is true.
         */
        public Configurator enableAnnotationRendering(boolean enable) {
            return this;
        }

        public Configurator scrollHandle(DefaultScrollHandle handle) {
            return this;
        }

        public void load() {
            show(file, defaultPage);
        }
    }
}
