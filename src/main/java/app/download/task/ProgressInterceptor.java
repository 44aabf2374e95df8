/*
 * OkHttp interceptor that lets each request proceed unchanged, then rebuilds the response with its
 * body wrapped in a ProgressResponseBody that carries the request URL and the stored observer.
 */
package app.download.task;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

/**
 * 拦截器类，原样输出请求（包括body），以供后续监听下载进度
 */
public class ProgressInterceptor implements Interceptor {

    //============================ values ==============================
    public DownloadObserver downloadHandler;
    //================================= initialization ===================================
    public ProgressInterceptor(DownloadObserver downloadHandler) {
        this.downloadHandler = downloadHandler;
    }

    //================================= public methods ==================================

    @NotNull
    @Override
    public Response intercept(@NotNull Chain chain) throws IOException {
        @NotNull Response originalResponse = chain.proceed(chain.request());
        // Only the body is replaced; newBuilder copies the status and headers, and the URL string
        // comes from the same request passed to proceed.
        @NotNull Response response = originalResponse.newBuilder().body(new ProgressResponseBody(chain.request().url().url().toString(), originalResponse.body(), downloadHandler)).build();
        return response;
    }
}
