/*
 * Runnable carrying a snapshot of the bytes written so far and the reported content length, which
 * the Handler delivers to the Downloader's listener as onProgress.
 */
package app.download3;

public class ProgressCallback implements Runnable {
	public final int totalBytesDownloaded;
	public final int totalSize;
	public final Downloader downloader;

	public ProgressCallback(Downloader downloader, int totalBytesDownloaded, int totalSize) {
		this.downloader = downloader;
		this.totalBytesDownloaded = totalBytesDownloaded;
		this.totalSize = totalSize;
	}

	@Override
	public void run() {
		downloader.listener.onProgress(totalBytesDownloaded, totalSize);
	}
}
