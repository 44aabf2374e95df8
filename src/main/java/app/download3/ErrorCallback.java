/*
 * Runnable posted to the Downloader's Handler that hands one failure to the listener's onError.
 */
package app.download3;

public class ErrorCallback implements Runnable {

	public final Exception ex;
	public final Downloader downloader;

	public ErrorCallback(Downloader downloader, Exception e) {
		this.downloader = downloader;
		this.ex = e;
	}

	@Override
	public void run() {
		downloader.listener.onError(ex);
	}
}
