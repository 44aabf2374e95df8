/*
 * Base listener for DownloadCenter in which every hook is an empty default, so a subclass
 * overrides only the events it needs. One listener hears every download, so it tells downloads
 * apart by the url or objectKey argument.
 */
package app.download.task;

import java.io.File;

public abstract class DownloadCenterListener {
    //================================= initialization ===================================
    public DownloadCenterListener(){

    }
    //================================= public methods ==================================
    public void onSuccess(String objectKey, File savedFile){

    }
    public void onError(String url, Throwable e){

    }
    public void onProgress(String url, long total, long progress, boolean done){

    }

    public void onDeleted(String objectKey){

    }
    public void onStart(DownloadController mControlCallBack){

    }

    public void onPaused(String mUrl){

    }

}
