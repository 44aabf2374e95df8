/*
 * Reports the size of Glide's photo cache directory as a short text and clears Glide's memory and
 * disk caches, all through one shared instance.
 */
package com.ralnotra.mcdcoreapp.home.util;

import android.content.Context;
import android.os.Looper;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.Locale;

/**
 * The size of the image cache, for the user centre's "clear cache", and its clearing (memory and disk).
 */
public class GlideCacheUtil {

    private static final GlideCacheUtil INSTANCE = new GlideCacheUtil();

    public static GlideCacheUtil getInstance() {
        return INSTANCE;
    }

    public String getCacheSize(Context context) {
        File dir = Glide.getPhotoCacheDir(context);
        return formatSize(dir == null ? 0 : folderSize(dir));
    }

    public void clearImageAllCache(final Context context) {
        Glide.get(context).clearMemory();
        // Glide's disk clearing must not run on the main thread, so a call from there moves it to
        // a new thread and returns before the disk is cleared. Memory clearing stays on the
        // calling thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Glide.get(context).clearDiskCache();
                }
            }).start();
        } else {
            Glide.get(context).clearDiskCache();
        }
    }

    private static long folderSize(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null for a directory it can't read, and such a directory counts as 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += folderSize(child);
            }
        }
        return size;
    }

    static String formatSize(long bytes) {
        // For example, 500 gives "500B", 2048 gives "2.00KB" and 3145728 gives "3.00MB". Locale.US
        // keeps the dot as the decimal mark.
        if (bytes < 1024) {
            return bytes + "B";
        }
        double kb = bytes / 1024d;
        if (kb < 1024) {
            return String.format(Locale.US, "%.2fKB", kb);
        }
        return String.format(Locale.US, "%.2fMB", kb / 1024d);
    }
}
