/*
 * Downloads an update APK from the "UPDATE_APP_URL" extra to one fixed file under the app's
 * external Downloads directory. When the system DownloadManager is available, the request is
 * queued there and the intent is done. Otherwise the worker thread streams the file itself, shows
 * percent progress in notification 111 and starts the install when done. The notificationManager,
 * builder and progress fields are shared with updateProgress, which needs onHandleIntent to have
 * built them first. Failures reset UpdateManager.isDownloading and post a prompt or toast through
 * a main-looper handler.
 */
package com.elrotia.library.service;

import android.app.DownloadManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.elrotia.library.R;
import com.elrotia.library.utils.ExtendUtil;
import com.elrotia.library.utils.LogUtil;
import com.elrotia.library.utils.UpdateManager;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import app.update.DownloadFailedPrompt;
import app.update.DownloadFailedToast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class UpdateService extends IntentService {

    public UpdateService() {
        super("updateService");
    }

    /**
     * Serves as the notification channel id and as the log tag.
     */
    private static final String channelId = "UpdateService";
    public NotificationManager notificationManager;
    public NotificationCompat.Builder builder;
    public DownloadManager downloadManager;
    public int progress;
    public Handler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        // From Android O the service goes to the foreground with a blank notification on a new
        // channel. It shares id 111 with the progress notification, so later progress updates
        // replace it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, "update",
                    NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(notificationChannel);
            Notification.Builder builder = new Notification.Builder(getApplicationContext(), channelId);
            Notification notification = builder.build();
            startForeground(111, notification);
        }
        // A main-looper handler lets the worker thread post failure UI to the main thread.
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onDestroy() {
        // An unfinished download's notification is cancelled when the service stops. At 100 it
        // stays, so the user can tap it to install.
        if (progress < 100) {
            if (notificationManager != null) {
                notificationManager.cancel(111);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Passing false leaves the current notification on screen.
            stopForeground(false);
        }
        if (handler != null) {
            // Drops any failure prompt not yet run, so none runs after the service is gone.
            handler.removeCallbacksAndMessages(null);
            handler = null;
            LogUtil.d(channelId, "remove toast handler");
        }
        super.onDestroy();
    }

    /**
     * Both download paths write here, and updateProgress builds the install intent from this path,
     * so all three must use this method.
     */
    public final String getApkFilePath() {
        return getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + File.separator + "UPDATE" + File.separator + "mcd.apk";
    }

    @Override
    public void onHandleIntent(@Nullable Intent intent) {
        if (intent == null) {
            return;
        }
        // A missing extra gives a null url. Each branch's catch then reports it as a failed
        // download.
        String url = intent.getStringExtra("UPDATE_APP_URL");
        if (UpdateManager.isDownloadManagerAvailable(this)) {
            try {
                Uri uri = Uri.parse(url);
                downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                DownloadManager.Request request = new DownloadManager.Request(uri);
                request.setTitle(getString(R.string.app_name));
                request.setDescription(getString(R.string.home_update_info));
                // The system shows its own notification during and after the download. This branch
                // tracks no progress and starts no install.
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setDestinationUri(Uri.fromFile(new File(getApkFilePath())));
                downloadManager.enqueue(request);
            } catch (Exception e) {
                LogUtil.e(channelId, "downloadManager failed: " + e.getMessage());
                UpdateManager.isDownloading = false;
                if (handler != null) {
                    handler.post(new DownloadFailedToast(this));
                }
            }
        } else {
            // Fallback path: the service shows progress itself in notification 111, and its text
            // starts from the current progress field.
            builder = new NotificationCompat.Builder(getApplicationContext(), channelId)
                    .setSmallIcon(R.drawable.lib_icon_app)
                    .setAutoCancel(true)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(getString(R.string.home_update_percent, String.valueOf(progress)))
                    .setProgress(100, 0, false);

            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = builder.build();
            notificationManager.notify(111, notification);
            PushAutoTrackHelper.onNotify(notificationManager, 111, notification);

            InputStream input = null;
            OutputStream output = null;
            try {
                URL connectUrl = new URL(url);
                File filePath = new File(getApkFilePath());
                // Creates the UPDATE directory before FileOutputStream opens the file inside it.
                filePath.getParentFile().mkdirs();
                URLConnection connection = connectUrl.openConnection();
                connection.connect();
                int length = connection.getContentLength();
                input = new BufferedInputStream(connection.getInputStream());
                output = new FileOutputStream(filePath);
                byte[] data = new byte[1024];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // total is a long, so total * 100 cannot overflow an int before the division.
                    // For example, 1,000,000 of 2,000,000 bytes gives 100,000,000 / 2,000,000 =
                    // 50. The percent is reported before the chunk is written, so 100 is reached
                    // just before the last chunk is written.
                    updateProgress((int) (total * 100 / length));
                    output.write(data, 0, count);
                }
                output.flush();
                // Starts the install directly, besides the tappable notification that
                // updateProgress set at 100.
                ExtendUtil.installApk(getApplicationContext(), new File(getApkFilePath()));
            } catch (Exception e) {
                LogUtil.e(channelId, "download failed: " + e.getMessage());
                // Clears the shared flag and posts DownloadFailedPrompt, where the DownloadManager
                // path posts a toast.
                UpdateManager.isDownloading = false;
                if (handler != null) {
                    handler.post(new DownloadFailedPrompt(this));
                }
            } finally {
                // Each stream is closed in its own try, so a failing close on one still lets the
                // other close.
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Runs on every 1024-byte read, so repeats are filtered. Below 100, the notification is sent
     * again only when the percent rises. For example, reads at 12, 12 and 13 notify at 12 and 13.
     */
    public final void updateProgress(int percent) {
        // At 100 or more, the notification shows the finished text, tapping it opens the install
        // intent, and "UPDATE_BROADCAST_ACTION" is broadcast.
        if (percent >= 100) {
            progress = percent;
            builder.setContentText(getString(R.string.home_download_finish));
            Intent intent = UpdateManager.getInstallApkIntent(getApplicationContext(), getApkFilePath());
            // The PushAutoTrackHelper calls get the same arguments as the
            // PendingIntent.getActivity and notify calls next to them.
            PushAutoTrackHelper.hookIntentGetActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            PushAutoTrackHelper.hookPendingIntentGetActivity(contentIntent, this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(contentIntent);
            Notification notification = builder.build();
            notificationManager.notify(111, notification);
            PushAutoTrackHelper.onNotify(notificationManager, 111, notification);
            sendBroadcast(new Intent("UPDATE_BROADCAST_ACTION"));
        } else {
            if (progress < percent) {
                builder.setContentText(getString(R.string.home_update_percent, String.valueOf(progress)))
                        .setProgress(100, percent, false);
                Notification notification = builder.build();
                notificationManager.notify(111, notification);
                PushAutoTrackHelper.onNotify(notificationManager, 111, notification);
            }
            // Set even when no notification went out, so progress always holds the last reported
            // percent.
            progress = percent;
        }
    }
}
