/*
 * Counts the bytes that pass through a wrapped Okio source. After every read, it reports the
 * running total for its ProgressResponseBody's URL to each listener of the observer's download
 * center.
 */
package app.download.task;

import java.io.IOException;

import okio.Buffer;
import okio.ForwardingSource;
import okio.Source;

public class ProgressSource extends ForwardingSource {

    public long bytesRead = 0L;
    public final ProgressResponseBody responseBody;

    public ProgressSource(ProgressResponseBody responseBody, Source delegate) {
        super(delegate);
        this.responseBody = responseBody;
    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        long bytesReadTemp = super.read(sink, byteCount);
        // A result of -1 marks end of stream and adds nothing. For example, reads of 8192, then
        // 1000, then -1 report totals of 8192, 9192 and 9192, with done true only on the last.
        bytesRead += (bytesReadTemp != -1) ? bytesReadTemp : 0;
        DownloadObserver observer = responseBody.listenerHolder;
        String url = responseBody.url;
        long totalRead = bytesRead;
        long contentLength = responseBody.delegate.contentLength();
        boolean done = bytesReadTemp == -1;
        // notify every registered progress listener
        for (DownloadCenterListener listener : ((DownloadHandler) observer).downloadCenter.listeners) {
            listener.onProgress(url, contentLength, totalRead, done);
        }
        return bytesReadTemp;
    }
}
