/*
 * Runnable that reports a finished or already accepted download by calling the listener's
 * onSuccess with the URL and the target file path.
 */
package app.download3;

public class SuccessCallback implements Runnable {
	public final String url;
	public final String path;
	public final Downloader downloader;

	public SuccessCallback(Downloader downloader, String url, String path) {
		this.downloader = downloader;
		this.url = url;
		this.path = path;
	}

	@Override
	public void run() {
		downloader.listener.onSuccess(url, path);
	}
}
