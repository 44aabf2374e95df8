/*
 * Copies the first URL's bytes into "<packageName>.apk" in the app's cache directory on a
 * background thread. On the main thread it then tells the listener whether the copy finished,
 * together with a file Uri for that path.
 */
package com.ralnotra.mcdcoreapp.home.util;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads the app's new package from the URL into the app's cache and reports whether it got it,
 * with the file's address for the installer.
 */
public class DownloadApkFileFromUrl extends AsyncTask<URL, Void, Boolean> {

    public interface DownloadListener {
        void onDownloadDone(boolean result, Uri apkUri);
    }

    private final Context mContext;
    private final DownloadListener mListener;
    private final File mFile;

    public DownloadApkFileFromUrl(Context context, DownloadListener listener, String packageName) {
        // The application context is kept instead of the caller's, so a running task doesn't hold
        // on to an activity.
        mContext = context.getApplicationContext();
        mListener = listener;
        mFile = new File(mContext.getCacheDir(), packageName + ".apk");
    }

    @Override
    protected Boolean doInBackground(URL... urls) {
        if (urls == null || urls.length == 0 || urls[0] == null) {
            return false;
        }
        try (InputStream in = urls[0].openStream(); OutputStream out = new FileOutputStream(mFile)) {
            byte[] buffer = new byte[8192];
            int read;
            // Reads in 8192-byte chunks until read returns -1 at the end of the stream. An
            // IOException while opening or copying returns false.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (mListener != null) {
            // The Uri is reported whatever the result, so only the flag says whether the file was
            // fully written.
            mListener.onDownloadDone(Boolean.TRUE.equals(result), Uri.fromFile(mFile));
        }
    }
}
