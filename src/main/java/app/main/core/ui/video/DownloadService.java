/*
 * Gives callers the process-wide object held by ListenerHolder and pre-reads a video through the
 * address it returns. activatePreCache resolves that address on the calling thread, then reads the
 * stream to its end on a new thread, discarding the bytes.
 */
package app.main.core.ui.video;

import android.content.Context;

import java.io.InputStream;
import java.net.URL;

import app.ui.shared.ListenerHolder;
import e.m.a.f;

/**
 * The splash's video cache: one proxy-cache server for the process (ListenerHolder's), through
 * which the splash plays its video, and the pre-caching of a video that a later launch will show.
 */
public class DownloadService {

    public static f getProxy(Context context) {
        return ListenerHolder.getProxyServer(context);
    }

    /**
     * Reads the video once through the proxy, off the main thread, so the proxy holds it when the
     * splash plays it.
     */
    public static void activatePreCache(Context context, final String url) {
        final String proxyUrl = getProxy(context).getProxyUrl(url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // One 8192-byte buffer is reused for every read. Its contents are never looked at;
                // only the reading matters.
                byte[] buffer = new byte[8192];
                try (InputStream in = new URL(proxyUrl).openStream()) {
                    while (in.read(buffer) != -1) {
                        // the proxy keeps what passes through it
                    }
                } catch (Exception e) {
                    // not cached: the splash plays the video from its source
                }
            }
        }).start();
    }
}
