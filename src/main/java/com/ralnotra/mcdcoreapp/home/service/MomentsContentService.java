/*
 * Downloads one piece of content from a URL carried in an intent and writes it into the moments
 * content folder under a given file name, posting a notification when the file is ready if the
 * intent asked for it. onHandleIntent reads the extras, skips the network when the file already
 * exists, and skips a URL that MomentsHelper.IN_PROGRESS_REQUEST_QUEUE already holds; otherwise
 * downloadFileFromUrl puts a VideoRequest on one static Volley queue. VideoRequest adds its URL to
 * that shared map when built and removes it on error or once a response is parsed, and writes the
 * bytes from parseNetworkResponse. The notify flag is an instance field set by each intent, which
 * each VideoRequest copies when it is built.
 */
package com.ralnotra.mcdcoreapp.home.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.ralnotra.mcdcoreapp.home.util.MomentsHelper;
import com.ralnotra.sdk.services.notifications.NotificationCenter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Service class used to download the Moment assets based on the
 * URL provided.
 */
public class MomentsContentService extends IntentService {

    private static final String TAG = "MomentsContentService";
    private static final int STATUS_CODE_RESPONSE_OK = 200;
    /**
     * Socket timeout in milliseconds used by each request's retry policy.
     */
    private static final int SOCKET_TIMEOUT = 5000;
    /**
     * Zero retries, so each download gets a single attempt.
     */
    private static final int RETRY_COUNT = 0;
    private String mUrl = "";
    /**
     * Set anew by every handled intent; read by publishBroadcast() and copied into each
     * VideoRequest at construction.
     */
    private boolean shouldNotifyPostDownload;
    /**
     * Static, so it outlives each service instance and is created lazily on the first download.
     */
    private static RequestQueue sRequestQueue;

    public MomentsContentService() {
        super("MomentsContentService");
        // Asks the system to redeliver the intent if the process dies before onHandleIntent
        // returns.
        setIntentRedelivery(true);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            String url = intent.getStringExtra("MOMENTS_CACHING_CONTENT_URL");
            String destinationFileName = intent.getStringExtra("MOMENTS_CACHING_DESTINATION_FILENAME");
            shouldNotifyPostDownload = intent.getBooleanExtra("MOMENTS_CACHING_NOTIFY_POST_DOWNLOAD", false);

            // A null file name makes the File constructor throw inside checkIfFileExists, which
            // yields false, and the empty check below then stops the download.
            if (checkIfFileExists(destinationFileName)) {
                publishBroadcast();
            } else {
                if(!TextUtils.isEmpty(url) && !TextUtils.isEmpty(destinationFileName)) {
                    // A URL already being fetched is not queued again; any notification then comes
                    // from the earlier request with that request's own flag.
                    if (!MomentsHelper.IN_PROGRESS_REQUEST_QUEUE.containsKey(url)) {
                        mUrl = url;
                        downloadFileFromUrl(mUrl, destinationFileName);
                    }
                }
            }
        }
    }

    /**
     * Download file from the URL.
     *
     * @param url URL of the content.
     * @param destinationFileName Name of the file to save the content to.
     */
    private void downloadFileFromUrl(final String url, String destinationFileName) {
        VideoRequest videoRequest = new VideoRequest(Request.Method.GET, url, destinationFileName, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Clearing the URL on failure lets a later intent for the same URL start a new
                // download.
                MomentsHelper.IN_PROGRESS_REQUEST_QUEUE.remove(url);
                Log.d(TAG,error.getLocalizedMessage(),error);
            }
        });
        // A single request queue is created once and shared by all downloads.
        if (sRequestQueue == null) {
            sRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        sRequestQueue.add(videoRequest);
    }

    /**
     * Method to check if file is already available in the moments content folder based on the filename.
     *
     * @param  filename Name of the newly cached file.
     */
    private boolean checkIfFileExists(String filename) {
        // Any exception, such as a null name or a failing folder lookup, leaves this false, so the
        // caller goes on to the download path.
        boolean isFileExists = false;

        try {
            File momentsFileDir = MomentsHelper.getMomentsContentFolderPath();
            File file = new File(momentsFileDir, filename);
            isFileExists = file.exists();
        } catch (Exception exception) {
            Log.d(TAG, exception.getLocalizedMessage(), exception);
        }
        return isFileExists;
    }

    /**
     * Method to parse the custom composite file name to returns only the URL string.
     *
     * @param url Custom composite file name.
     * @return String Returns the URL string.
     */
    private String getURL(String url) {
        // Splits on "@#" and returns the second part, e.g. "a@#b" gives "b"; a string without the
        // separator throws ArrayIndexOutOfBoundsException.
        String[] arrayDecoder = url.split("@#");
        return arrayDecoder[1];
    }

    /**
     * Method to broadcast the notification.
     */
    private void publishBroadcast() {
        publishBroadcast(shouldNotifyPostDownload);
    }

    private void publishBroadcast(boolean notify) {
        // Only posts the processed-message action when the flag is true, so intents without the
        // notify extra stay silent.
        if (notify) {
            NotificationCenter.getSharedInstance().postNotification("com.ralnotra.mcdcoreapp.intent.action.MESSAGE_PROCESSED");
        }
    }

    /**
     * Class used to handle the byte stream response and save it to the moments content folder
     */
    class VideoRequest extends Request {

        String destinationFileName;
        String url;
        /**
         * Captured at construction so a later intent that changes shouldNotifyPostDownload does
         * not alter this request.
         */
        final boolean notifyPostDownload = shouldNotifyPostDownload;

        public VideoRequest(int method, String url, String destinationFileName, Response.ErrorListener listener) {
            super(method, url, listener);
            this.destinationFileName = destinationFileName;
            setRetryPolicy(new DefaultRetryPolicy(SOCKET_TIMEOUT, RETRY_COUNT, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Marking in the constructor puts the URL in the shared map before the request is even
            // added to the queue.
            markInProgress(url);
        }

        private void markInProgress(String url) {
            this.url = url;
            MomentsHelper.IN_PROGRESS_REQUEST_QUEUE.put(url, true);
        }

        @Override
        protected Response parseNetworkResponse(NetworkResponse response) {
            if (response == null) {
                return null;
            }
            // Only 200 and 304 responses are written to disk; any other status skips the write but
            // still clears the URL and reports success.
            if (response.statusCode == STATUS_CODE_RESPONSE_OK || response.statusCode == 304) {
                saveResponseData(response.data);
            }
            MomentsHelper.IN_PROGRESS_REQUEST_QUEUE.remove(url);
            // The result goes to deliverResponse, which only logs, so callers learn of completion
            // through the notification, not a listener.
            return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
        }

        private void saveResponseData(byte[] data) {
            File momentsFileDir = MomentsHelper.getMomentsContentFolderPath();
            momentsFileDir.mkdir();
            FileOutputStream fileOutputStream = null;
            File createdFile = null;
            try {
                File file = new File(momentsFileDir, destinationFileName);
                // An existing file, possibly written by another request, counts as done and still
                // triggers the notification.
                if (file.exists()) {
                    publishBroadcast(notifyPostDownload);
                    return;
                }
                file.createNewFile();
                // createdFile marks a file that is created but not fully written; it is cleared
                // only after the close succeeds, so the finally block deletes just a partial file.
                createdFile = file;
                fileOutputStream = new FileOutputStream(file);
                fileOutputStream.write(data);
                fileOutputStream.flush();
                fileOutputStream.close();
                createdFile = null;
                publishBroadcast(notifyPostDownload);
            } catch (FileNotFoundException exception) {
                Log.d(TAG, exception.getLocalizedMessage(), exception);
            } catch (IOException exception) {
                Log.d(TAG, exception.getLocalizedMessage(), exception);
            } catch (Exception exception) {
                Log.d(TAG, exception.getLocalizedMessage(), exception);
            } finally {
                // Covers paths where an exception came before the close above; closing an already
                // closed stream again has no effect.
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        Log.d(TAG, e.getLocalizedMessage(), e);
                    }
                }
                if (createdFile != null) {
                    createdFile.delete();
                }
            }
        }

        @Override
        protected void deliverResponse(Object response) {
            Log.d(TAG,"deliverResponse");
        }

        @Override
        public int compareTo(Object another) {
            // Reports every pair of these requests as equal in ordering.
            return 0;
        }
    }
}
