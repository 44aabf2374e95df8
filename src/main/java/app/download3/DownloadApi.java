/*
 * Callback contract a download uses to report success, errors and progress.
 */
package app.download3;

public interface DownloadApi {

	interface DownloadListener {
		void onSuccess(String url, String fileName);

		/*error*/
		void onError(Exception e);

		/*progress*/
		void onProgress(int current, int total);
	}

}
