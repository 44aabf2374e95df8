/*
 * Holds one download's URL, target, speed limit and DownloadState, and its saveFile streams an
 * OkHttp response body into a .tmp file beside the target. Each 2048-byte chunk is checked against
 * PAUSING and DELETING, which callers set on state while the copy runs, and is throttled to
 * speedLimit. A finished copy is renamed onto targetFile and reported through onDone; a pause ends
 * in onPaused, a failure in DownloadCenter.notifyError, and a delete in onDeleted from the finally
 * block. Subclasses must supply onDeleted and may override the other two hooks.
 */
package app.download.task;

import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.ResponseBody;

public abstract class DownloadController {

    //============================ values ==============================
    public final String url;
    /**
     * Read inside the copy loop on every chunk; pause and delete requests take effect by setting
     * it to PAUSING or DELETING.
     */
    public DownloadState state;

    public File targetFile;

    /**
     * Read as bytes per millisecond; the throttle divides by it.
     */
    public int speedLimit;   // byte per millisecond
    public File tempFile;
    /**
     * A positive offset makes saveFile append to the existing temp file instead of truncating it.
     */
    public long startOffset = 0;

    public InputStream inputStream;

    public void saveFile(ResponseBody body) {
        state = DownloadState.DOWNLOADING;
        byte buf[] = new byte[2048];
        FileOutputStream fos = null;
        try {
            Log.d("rustAppProgressCb", "saveFile: body content length: " + body.contentLength());
            inputStream = body.byteStream();

            File parentFile = tempFile.getParentFile();
            if (parentFile == null) {
                throw new FileNotFoundException("target file has no dir.");
            }
            if (!parentFile.exists()) {
                Log.d("rustAppProgressCb", "Create dir " + parentFile.mkdirs()
                        + ", " + parentFile);
            }
            File outFile = tempFile;
            if (!outFile.exists()) {
                Log.d("rustAppProgressCb", "Create new file " + outFile.createNewFile());
            }
            Log.d("rustAppProgressCb", "saveFile: localFileStartByteIndex: " + this.startOffset);
            // Appending expects the response body to start at startOffset; with zero the temp file
            // is overwritten from the beginning.
            if (this.startOffset  > 0) {
                fos = new FileOutputStream(outFile, true);
            } else {
                fos = new FileOutputStream(outFile);
            }
            int len = -1;
            long startTimeMills;
            startTimeMills = System.currentTimeMillis();
            while ((len = inputStream.read(buf)) != -1) {
                if (isDeleting() || state.equals(DownloadState.PAUSING)) {
                    break;
                }
                fos.write(buf, 0, len);

                // 用于限制下载速度
                int readedBytesCurrent = len;
                // Despite its name this is the milliseconds elapsed since the previous chunk,
                // because startTimeMills is reset after each one.
                int readedBytesSinceStart = (int) (System.currentTimeMillis() - startTimeMills);
                // The wait is the chunk size minus what the limit allows in the elapsed time, then
                // divided by speedLimit: with speedLimit 3000000 and 0 ms elapsed, 2048 bytes
                // gives 2048 / 3000000 = 0 ms of sleep, while speedLimit 1 gives 2048 ms.
                int needWaitMills =
                        readedBytesCurrent - (speedLimit * (readedBytesSinceStart));
                if (needWaitMills > 0) {
                    try {
                        Thread.sleep(needWaitMills / speedLimit);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                startTimeMills = System.currentTimeMillis();
                if (isDeleting()) {
                    this.state = DownloadState.DELETING;
                    inputStream.close();
                    break;
                }
            }
            // A pause keeps the partial temp file and skips the rename.
            if (state.equals(DownloadState.PAUSING)) {
                state = DownloadState.PAUSED;
                onPaused(url);
            } else if (!isDeleting()) {
                fos.flush();
                if (tempFile.renameTo(targetFile)) {
                    state = DownloadState.DONE;
                    onDone(url);
                } else {
                    state = DownloadState.ERROR;
                    DownloadCenter.notifyError(DownloadCenter.getInstance(), this.url, new Exception("Rename file fail. " + tempFile));
                }
            }
        } catch (FileNotFoundException e) {
            Log.e("rustAppProgressCb", "saveFile: FileNotFoundException ", e);
            state = DownloadState.ERROR;
            DownloadCenter.notifyError(DownloadCenter.getInstance(), this.url, e);
        } catch (Exception e) {
            Log.e("rustAppProgressCb", "saveFile: IOException ", e);
            state = DownloadState.ERROR;
            DownloadCenter.notifyError(DownloadCenter.getInstance(), this.url, e);
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
                Log.e("rustAppProgressCb", "saveFile", e);
            }
            // Checked after the streams are closed, so onDeleted always comes after the file
            // handles are released, whether the loop ended normally or by exception.
            if (isDeleting()) {
                onDeleted(url);
            }
        }
    }

    public DownloadController(String url, File targetFile, int speedLimit) {
        this.startOffset = 0;
        this.state = DownloadState.CREATED;
        this.url = url;
        this.targetFile = targetFile;
        this.speedLimit = speedLimit;
        // The temp path is the target's absolute path plus .tmp, so /x/pack.zip is written as
        // /x/pack.zip.tmp until the rename.
        this.tempFile = new File(targetFile.getAbsolutePath() + ".tmp");
    }

    public void onDone(String url) {
    }

    public void onPaused(String url) {
    }

    /**
     * The only required hook; saveFile calls it from its finally block whenever the state is
     * DELETING.
     */
    public abstract void onDeleted(String url);

    //=========================== public methods ================================

    @Override
    public String toString() {
        return "ControlCallBack [url: " + url +
                "\n  state: " + state +
                ", targetFile: " + targetFile + "\n" +
                "downloadBytesPerMs: " + speedLimit + "]";
    }

    public boolean isDeleting() {
        return state.equals(DownloadState.DELETING);
    }
}
