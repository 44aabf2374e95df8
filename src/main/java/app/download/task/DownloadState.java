/*
 * States a DownloadController moves through; saveFile checks PAUSING and DELETING mid-copy.
 */
package app.download.task;

public enum DownloadState {
    CREATED,
    DOWNLOADING,
    PAUSING,
    PAUSED,
    DONE,
    ERROR,
    DELETING
}
