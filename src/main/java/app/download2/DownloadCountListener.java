/*
 * Wraps a per-file download listener so that several downloads sharing one AtomicInteger counter
 * and one file list can report overall completion. Each finish is forwarded and counted, and
 * errors are forwarded without being counted.
 */
package app.download2;

import com.elrotia.library.utils.DownloadUtil;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadCountListener implements DownloadUtil.OnFileDownloadListener {
    public final DownloadUtil.OnFileDownloadListener originalListener;
    public final AtomicInteger finishedCount;
    public final List<?> allFiles;

    public DownloadCountListener(DownloadUtil util, DownloadUtil.OnFileDownloadListener originalListener, AtomicInteger finishedCount, List<?> allFiles) {
        this.originalListener = originalListener;
        this.finishedCount = finishedCount;
        this.allFiles = allFiles;
    }

    @Override
    public void onError() {
        if (originalListener != null) originalListener.onError();
    }

    @Override
    public void onFinish(String savedPath) {
        if (originalListener != null) originalListener.onFinish(savedPath);
        finishedCount.incrementAndGet();
        // With three files, the third onFinish raises the count to 3 and triggers onAllFinish. A
        // failed file never increments the count, so after any error this branch is never reached.
        if (finishedCount.get() == allFiles.size() && originalListener != null) {
            originalListener.onAllFinish();
        }
    }

    @Override
    public void onAllFinish() {
        /* no-op */
    }
}
