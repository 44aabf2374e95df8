/*
 * Observer that keeps a reference to the DownloadCenter it serves and adds no behaviour beyond
 * holding that reference.
 */
package app.download.task;

public class DownloadHandler implements DownloadObserver {

    //============================ values ==============================
    public final DownloadCenter downloadCenter;

    //================================= initialization ===================================
    public DownloadHandler(DownloadCenter downloadCenter) {
        this.downloadCenter = downloadCenter;
    }
}
