/*
 * Wraps an OkHttp response body so that reading it reports download progress. The content length
 * and type come straight from the delegate. source() wraps the delegate's source in a
 * ProgressSource and buffers it. The URL and observer are kept here so ProgressSource can read
 * them on every chunk.
 */
package app.download.task;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.Okio;

public class ProgressResponseBody extends ResponseBody {
    public final ResponseBody delegate;
    public final DownloadObserver listenerHolder;
    public BufferedSource bufferedSource;
    public final String url;

    public ProgressResponseBody(String url, ResponseBody responseBody, DownloadObserver listenerHolder) {
        delegate = responseBody;
        this.listenerHolder = listenerHolder;
        this.url = url;
    }

    @Override
    public long contentLength() {
        return delegate.contentLength();
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public BufferedSource source() {
        // The wrapper is built once and cached, so repeated calls share one buffer and one byte
        // counter; building a new one per call would restart the count at zero.
        if (bufferedSource == null) {
            BufferedSource impl = delegate.source();
            ProgressSource progressSource = new ProgressSource(this, impl);
            bufferedSource = Okio.buffer(progressSource);
        }

        return bufferedSource;
    }
}
