/*
 * Downloads a URL into a file on a new background thread, then reports the outcome through
 * DownloadListener callbacks. It does not call the listener directly: it posts ProgressCallback,
 * SuccessCallback or ErrorCallback to the supplied Handler, so the listener runs on that Handler's
 * thread. Each callback reads this object's listener field only when it runs. With a null Handler
 * the download still happens, but no callback is delivered.
 */
package app.download3;

import android.content.Context;
import android.os.Handler;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;

import app.pay.sdk.core.log.ResponseChecker;
import com.elrotia.library.utils.FileUtil;

public class Downloader implements DownloadApi {

	/**
	 * Receives every posted callback; download checks it for null before each post.
	 */
	public Handler handler;
	/**
	 * The constructor keeps this default when a null listener is passed in.
	 */
	public DownloadListener listener = new NoOpListener();

	public class NoOpListener implements DownloadListener {

		@Override
		public void onSuccess(String url, String fileName) {
		}

		@Override
		public void onError(Exception e) {
		}

		@Override
		public void onProgress(int current, int total) {
		}

	}

	/**
	 * The Context argument is not stored or used.
	 */
	public Downloader(Context context, Handler handler, DownloadListener listener) {
		this.handler = handler;
		if (listener != null)
			this.listener = listener;
	}

	public void download(final String url, final String path) {
		new Thread(new Runnable() {
			public void run() {
				FileOutputStream out = null;
				HttpURLConnection con = null;
				try {
					int bytesRead = 0;
					int totalBytesRead = 0;
					int totalBytesDownloaded = 0;

					File fileToDownload = new File(path);
					// When FileUtil.isDownloaded accepts the target file, success is posted at
					// once, with no connection opened and the file not rewritten.
					if (FileUtil.isDownloaded(fileToDownload)) {
						if (handler != null)
							handler.post(new SuccessCallback(Downloader.this, url, path));
						return;
					}
					// The output stream is opened before the connection, so the file at path is
					// created or truncated even when the request later fails.
					out = new FileOutputStream(fileToDownload);
					// set up a connection
					// not post
					URL myURL = new URL(url);
					con = (HttpURLConnection) myURL.openConnection();
					if (con != null) {
						Map<String, List<String>> headers = con.getHeaderFields();
						ResponseChecker.checkHeaders(headers);
					}

					// Holds -1 when the server sends no length, and that value is passed to
					// onProgress unchanged.
					int totalSize = con.getContentLength();

					byte[] buffer = new byte[1024];
					BufferedInputStream bis = new BufferedInputStream(con.getInputStream());
					while ((bytesRead = bis.read(buffer)) > 0) {
						out.write(buffer, 0, bytesRead);
						totalBytesDownloaded += bytesRead;
						totalBytesRead += bytesRead;
						if (listener != null) {
							// Progress is posted roughly every 150 KiB: the counter resets once it
							// passes 153600 bytes. With full 1024-byte reads, the first post comes
							// after 151 reads, at 154624 bytes.
							if (totalBytesRead > 150 * 1024) {
								totalBytesRead = 0;
								if (handler != null)
									handler.post(new ProgressCallback(Downloader.this, totalBytesDownloaded, totalSize));
							}
						}
					}

					// When an exception is thrown, the finally block closes the stream and
					// connection instead.
					con.disconnect();
					out.close();
					if (handler != null)
						handler.post(new SuccessCallback(Downloader.this, url, path));
				} catch (MalformedURLException e) {
					// Only MalformedURLException and IOException are turned into onError, and each
					// keeps the original exception.
					if (handler != null)
						handler.post(new ErrorCallback(Downloader.this, e));
				} catch (IOException e) {
					if (handler != null)
						handler.post(new ErrorCallback(Downloader.this, e));
				} finally {
					if (con != null)
						con.disconnect();
					if (out != null) {
						try {
							out.close();
						} catch (IOException e) {
						}
					}
				}

			}
		}).start();
	}
}
