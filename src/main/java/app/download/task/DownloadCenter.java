/*
 * Builds one OkHttp client whose interceptor sends progress to a DownloadHandler bound to this
 * center, and runs each download as an asynchronous call. download creates a DownloadController
 * whose done, pause and delete hooks fan out to the shared listener list, announces it through
 * onStart, then enqueues the request. The request's callback either saves the body through the
 * controller or marks the controller ERROR and fans out onError. All downloads share the
 * listeners, which may be called from OkHttp's worker threads.
 */
package app.download.task;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads files in the background and reports every download's start, progress, end and errors
 * to all registered listeners (a listener filters by url).
 */
public class DownloadCenter {

    /**
     * Filled lazily by getInstance; a center built with the public constructor is separate, with
     * its own client and listeners.
     */
    public static DownloadCenter instance;

    /**
     * Copy-on-write, so listeners can be added or removed while a fan-out loop on a network thread
     * is iterating, without ConcurrentModificationException.
     */
    public final List<DownloadCenterListener> listeners = new CopyOnWriteArrayList<>();

    public final OkHttpClient client;

    public DownloadCenter() {
        // Every call made with this client passes through the progress interceptor, so progress
        // reports reach this center's handler.
        client = new OkHttpClient.Builder()
                .addInterceptor(new ProgressInterceptor(new DownloadHandler(this)))
                .build();
    }

    public static synchronized DownloadCenter getInstance() {
        if (instance == null) {
            instance = new DownloadCenter();
        }
        return instance;
    }

    /**
     * Static and taking the center, so the anonymous OkHttp callback can report through the
     * enclosing instance.
     */
    public static void notifyError(DownloadCenter center, String url, Throwable e) {
        for (DownloadCenterListener listener : center.listeners) {
            listener.onError(url, e);
        }
    }

    /**
     * Starts downloading url into targetFile (through targetFile.tmp, renamed when complete) at no
     * more than speedLimit bytes per millisecond.
     */
    public DownloadController download(String url, final File targetFile, int speedLimit) {
        // The overrides capture targetFile and the listener list, so every listener gets the final
        // file on success without looking it up.
        final DownloadController controller = new DownloadController(url, targetFile, speedLimit) {
            @Override
            public void onDone(String url) {
                for (DownloadCenterListener listener : listeners) {
                    listener.onSuccess(url, targetFile);
                }
            }

            @Override
            public void onPaused(String url) {
                for (DownloadCenterListener listener : listeners) {
                    listener.onPaused(url);
                }
            }

            @Override
            public void onDeleted(String url) {
                for (DownloadCenterListener listener : listeners) {
                    listener.onDeleted(url);
                }
            }
        };
        // Announced before the request is enqueued, so listeners hold the controller before any
        // progress or result for its url can arrive.
        for (DownloadCenterListener listener : listeners) {
            listener.onStart(controller);
        }
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Runs on OkHttp's dispatcher thread; the state is set before listeners hear the
                // error, so a listener that reads it sees ERROR.
                controller.state = DownloadState.ERROR;
                notifyError(DownloadCenter.this, controller.url, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // A non-2xx status such as 404 is reported as an IOException with the text HTTP
                // 404, and nothing is written.
                if (response.isSuccessful() && response.body() != null) {
                    controller.saveFile(response.body());
                } else {
                    controller.state = DownloadState.ERROR;
                    notifyError(DownloadCenter.this, controller.url, new IOException("HTTP " + response.code()));
                }
                // Closed on both branches once saveFile has returned.
                response.close();
            }
        });
        return controller;
    }
}
