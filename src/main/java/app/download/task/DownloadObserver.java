/*
 * Marker type with no methods, used as the observer ProgressInterceptor holds.
 */
package app.download.task;

public interface DownloadObserver {
}
