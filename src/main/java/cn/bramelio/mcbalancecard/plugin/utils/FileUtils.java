/*
 * Keeps downloaded PDFs in a pdf folder under the app's cache directory, creating the folder on
 * demand. It also derives a file name from a download URL.
 */
package cn.bramelio.mcbalancecard.plugin.utils;

import android.content.Context;

import java.io.File;

/**
 * Files of the plugin: downloaded invoices (PDF) are kept in the app's cache.
 */
public class FileUtils {

    private FileUtils() {
    }

    /**
     * The cache folder for PDFs, made if missing.
     */
    public static File createPdfCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "pdf");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * The last path segment of url, without query or fragment: ".../a/b.pdf?x=1" gives "b.pdf".
     */
    public static String extractFileNameFromURL(String url) {
        String path = url;
        int cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        // A URL with no slash is returned whole, and one that ends in '/' gives an empty name.
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
