/*
 * Fetches the PDF with a blocking OkHttp call inside subscribe, so it must run on a background
 * scheduler. The body is streamed into a ".part" sibling and then renamed onto filePath. The File
 * is emitted only after the rename succeeds, and any failure is sent to onError after the partial
 * file is deleted.
 */
package app.order.list;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the order's invoice PDF to a file and hands on the file.
 */
public class InvoiceDownloadTask implements ObservableOnSubscribe<File> {
    public final OrderDetailPresenter presenter;
    public final String pdfUrl;
    public final String filePath;

    public InvoiceDownloadTask(OrderDetailPresenter presenter, String pdfUrl, String filePath) {
        this.presenter = presenter;
        this.pdfUrl = pdfUrl;
        this.filePath = filePath;
    }

    @Override
    public void subscribe(ObservableEmitter<File> emitter) throws Exception {
        File file = new File(filePath);
        // Bytes go to this sibling first, so an interrupted copy leaves the target path untouched.
        File partial = new File(filePath + ".part");
        // try-with-resources closes the response, which releases the connection on every path,
        // including the throwing ones.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(pdfUrl).build()).execute()) {
            // A non-2xx status becomes an IOException carrying the code, so it reaches onError
            // through the catch below.
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("invoice download failed: HTTP " + response.code());
            }
            File dir = file.getParentFile();
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                throw new IOException("can't create " + dir);
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(partial)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            }
            // renameTo reports failure by returning false, so false is turned into an exception
            // and handled like any other error.
            if (!partial.renameTo(file)) {
                throw new IOException("can't write " + file);
            }
        } catch (Exception e) {
            partial.delete();
            emitter.onError(e);
            return;
        }
        // This is reached only when the try block completed, so a file is emitted only after a
        // full, renamed download.
        emitter.onNext(file);
        emitter.onComplete();
    }
}
