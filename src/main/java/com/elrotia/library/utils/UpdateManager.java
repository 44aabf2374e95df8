/*
 * Checks a portal endpoint for an app upgrade, shows an update dialog when one is needed, and then
 * either reuses a cached APK or starts a background download service. startUpdate(activity,
 * update, callback) sends the request, and its callback applies a seven-day snooze stored in
 * shared preferences keyed by version. The callback then hands off to the dialog overload, which
 * records the show time and links the dialog's confirm action to update(). update() checks the
 * cached APK's version and signatures, calls ExtendUtil.toRate when no download URL is given, and
 * asks for confirmation before downloading off Wi-Fi. The static isDownloading flag makes later
 * startDownload calls stop after showing a toast.
 */
package com.elrotia.library.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.elrotia.library.R;
import com.elrotia.library.model.UpgradeInfo;
import com.elrotia.library.net.retrofit.APICallback;
import com.elrotia.library.net.retrofit.APIException;
import com.elrotia.library.net.retrofit.APISubscriber;
import com.elrotia.library.net.retrofit.HttpManager;
import com.elrotia.library.service.UpdateService;
import com.elrotia.library.track.AppTrackUtil;

import app.api.AppConfig;
import app.api.PortalApi;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.UpdateCancelListener;
import app.ui.dialog.UpdateConfirmListener;
import app.ui.dialog.UpdateDialog;
import app.ui.dialog.UpdateDismissListener;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import io.reactivex.Observable;

public class UpdateManager {

    /**
     * Preferences file whose keys are upgrade versions and whose values are the epoch milliseconds
     * at which that version's dialog was last prepared.
     */
    public static final String UPDATE_SP = "UPDATE_SP";
    /**
     * Set by startDownload; while it is true, further startDownload calls only show a toast and
     * return.
     */
    public static boolean isDownloading = false;

    public interface UpdateListener {

        /**
         * Flag values sent from this class: 0 when the snooze skips the dialog or a non-forced
         * dialog is cancelled, 1 when no upgrade is needed or the response is null, and 2 on a
         * request error.
         */
        void onUpdateLoad(int flag);
    }


    /**
     * Reads package metadata from an APK file without installing it. A null path, or an archive
     * the package manager cannot read, returns null.
     */
    public static PackageInfo getApkInfo(Context context, String archiveFilePath) {
        if (archiveFilePath != null) {
            PackageManager pm         = context.getPackageManager();
            PackageInfo    packageInfo = pm.getPackageArchiveInfo(archiveFilePath, PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                return packageInfo;
            }
        }
        return null;
    }


    /**
     * Returns true only when the archive declares this app's package name and its signing
     * certificates, taken as a set, equal those of the installed app. Set comparison ignores order
     * and duplicate entries, and any missing signature array or failed lookup returns false.
     */
    private static boolean hasSameSignature(Context context, String archiveFilePath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(archiveFilePath, PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                || !context.getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo installedInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installedInfo.signatures == null || installedInfo.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(installedInfo.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archiveInfo.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    public static Intent getInstallApkIntent(Context context, String filePath) {
        Intent intent = null;
        if (Build.VERSION.SDK_INT > 23) {
            intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
            Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(filePath));
            intent.setData(contentUri);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        return intent;
    }


    /**
     * Reports whether the system downloads provider package is installed and enabled; a missing
     * package returns false.
     */
    public static boolean isDownloadManagerAvailable(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo("com.android.providers.downloads", 0);
            return info.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Asks before downloading over a non-Wi-Fi network. The cancel button only dismisses the
     * dialog, and the confirm button calls startDownload without dismissing it here.
     */
    public static void showDialogIfUpgradeWithoutWiFi(final Activity activity, final String apkUrl) {
        final ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.showMessage(activity.getString(R.string.home_update_title),
                activity.getString(R.string.home_download_without_wifi),
                activity.getString(R.string.cancel),
                activity.getString(R.string.ok),
                new ConfirmDialog.DialogButtonListener() {
                    @Override
                    public void onButtonClick(@NotNull View v) {
                        dialog.dismiss();
                    }
                },
                new ConfirmDialog.DialogButtonListener() {
                    @Override
                    public void onButtonClick(@NotNull View v) {
                        startDownload(activity, apkUrl);
                    }
                });

        // Showing a dialog for a finishing activity can fail with a bad window token, so show() is
        // guarded.
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }


    /**
     * Passes the URL to UpdateService under the UPDATE_APP_URL extra. From Android O, background
     * service starts are restricted, so the service is started as a foreground service.
     */
    public static void startDownload(Context context, String apkUrl) {
        if (isDownloading) {
            DialogUtil.showLongPromptToast(context, R.string.lib_apk_downloading);
            return;
        }
        isDownloading = true;
        Intent updateService = new Intent(context, UpdateService.class);
        updateService.putExtra("UPDATE_APP_URL", apkUrl);
        DialogUtil.showLongPromptToast(context, R.string.lib_apk_downloading);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(updateService);
        } else {
            context.startService(updateService);
        }
    }


    /**
     * Runs the upgrade check with the snooze in effect (update = false).
     */
    public static void startUpdate(final Activity activity, final UpdateListener callback) {
        startUpdate(activity, false, callback);
    }


    /**
     * Reuses the APK cached at a fixed path under the app's external Downloads/UPDATE directory
     * when its version name equals the offered version and its signatures match the installed app.
     * A readable cached file that fails either check is deleted before a new download.
     */
    public static void update(final Activity activity, UpgradeInfo upgradeInfo) {
        final File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + File.separator + "UPDATE" + File.separator + "");
        String localVersion = null;
        // When the file is absent a null path is passed, so getApkInfo returns null and both the
        // install branch and the delete branch are skipped.
        PackageInfo info = getApkInfo(activity, file.exists() ? file.getPath() : null);
        if (null != info) {
            localVersion = info.versionName;
            if (!StringUtil.isNullOrEmpty(localVersion) && localVersion.equals(upgradeInfo.version)
                    && hasSameSignature(activity, file.getPath())) {
                ExtendUtil.installApk(activity, file);

                return;
            } else {
                file.delete();
            }
        }

        if (TextUtils.isEmpty(upgradeInfo.url)) {
            ExtendUtil.toRate(activity);
        } else {
            // Any other network type, including none, goes through the confirmation dialog first.
            int netWorkType = NetWorkUtils.getNetworkType(activity);

            // 1 is the Wi-Fi network type
            if (netWorkType != 1) {
                showDialogIfUpgradeWithoutWiFi(activity, upgradeInfo.url);
            } else {
                startDownload(activity, upgradeInfo.url);
            }
        }
    }


    /**
     * Requests upgrade info with fixed biz_from and biz_scenario parameters. Passing update = true
     * bypasses the snooze, so the dialog appears whenever the response says an upgrade is needed.
     */
    public static void startUpdate(final Activity activity, final boolean update, final UpdateListener callback) {
        PortalApi portalApi = HttpManager.Companion.getInstance().getService(PortalApi.class);
        HashMap<String, String> map = new HashMap<>();
        map.put("biz_from", "1020");
        map.put("biz_scenario", "201");

        Observable<UpgradeInfo> call = portalApi.checkUpgrade(map);
        APISubscriber<UpgradeInfo> subscriber = new APISubscriber<UpgradeInfo>(new APICallback<UpgradeInfo>() {

            @Override
            public void onNext(UpgradeInfo data) {
                if (data != null && data.needFlag == 1) {
                    long allowTime = SharedPreferenceUtil.getSharedPreferences(activity, UPDATE_SP, data.version, 0L);
                    long deltaTime = System.currentTimeMillis() - allowTime;

                    // The snooze skips a non-forced check within seven days (604,800,000 ms) of
                    // the last dialog for this version. A version never shown reads 0, so the
                    // delta equals the current epoch time and the dialog appears. A forced upgrade
                    // (forceFlag 1) always reaches the dialog.
                    if (deltaTime <= (long) 7 * (long) 24 * (long) 60 * (long) 60 * (long) 1000 && data.forceFlag != 1 && !update) {
                        if (callback != null) {
                            callback.onUpdateLoad(0);
                        }

                        return;
                    }

                    startUpdate(activity, data, callback);
                } else {
                    if (callback != null) {
                        callback.onUpdateLoad(1);
                    }
                }
            }

            @Override
            public void onError(@NotNull APIException ex) {
                if (callback != null) {
                    callback.onUpdateLoad(2);
                }
            }
        });
        HttpManager.Companion.getInstance().toSubscribe(call, subscriber);
    }


    /**
     * The show time is recorded first, so the snooze starts even when the activity is finishing
     * and the dialog never appears.
     */
    public static void startUpdate(final Activity activity, final UpgradeInfo updateInfo, final UpdateListener callback) {
        SharedPreferenceUtil.setSharedPreferences(activity, UPDATE_SP, updateInfo.version, System.currentTimeMillis());
        final UpdateDialog dialog = new UpdateDialog(activity);
        dialog.titleView.setText(updateInfo.title);

        List<String> reasons = updateInfo.reasons;
        // Each non-empty reason becomes one inflated row in a vertical layout inside the scroll
        // view, whose height is then set to ExtendUtil.getRatioHeight(160). With no reasons the
        // scroll view is left as it is.
        if (!ExtendUtil.isListNull(reasons)) {
            LinearLayout linearLayout = new LinearLayout(dialog.getContext());
            int width = LinearLayout.LayoutParams.MATCH_PARENT;
            int height = LinearLayout.LayoutParams.WRAP_CONTENT;
            linearLayout.setLayoutParams(new ViewGroup.LayoutParams(width, height));
            linearLayout.setOrientation(LinearLayout.VERTICAL);

            for (String str : reasons) {
                if (TextUtils.isEmpty(str)) {
                    continue;
                }

                View view = View.inflate(dialog.getContext(), R.layout.lib_layout_update_item, null);
                TextView tvInfo = view.findViewById(R.id.tv_info);
                tvInfo.setText(str);
                linearLayout.addView(view);
            }

            dialog.scrollView.addView(linearLayout);
            dialog.scrollView.getLayoutParams().height = ExtendUtil.getRatioHeight(160);
        }

        dialog.imageView.setImageUrl(updateInfo.bgImage);
        dialog.imageView.setFailureImage(R.drawable.lib_icon_update_dialog);

        // update() runs the install-or-download flow. cancel() records a click event, then either
        // exits the app for a forced upgrade or reports flag 0, and finally dismisses the dialog.
        dialog.callback = new UpdateDialog.UpdateCallback() {

            @Override
            public void update() {
                UpdateManager.update(activity, updateInfo);
            }

            @Override
            public void cancel() {
                String activityName = "MainActivity".equals(activity.getClass().getSimpleName()) ? "" : "";
                AppTrackUtil.trackDialogClick("", "", activityName, "");

                // A forced upgrade cannot be declined: cancelling calls ExtendUtil.exitApp instead
                // of notifying the callback.
                if (updateInfo.forceFlag == 1) {
                    ExtendUtil.exitApp(activity);
                } else if (callback != null) {
                    callback.onUpdateLoad(0);
                }

                dialog.dismiss();
            }
        };

        dialog.confirmView.setOnClickListener(new UpdateConfirmListener(dialog));
        dialog.cancelView.setOnClickListener(new UpdateCancelListener(dialog));
        dialog.setOnCancelListener(new UpdateDismissListener(dialog));

        // The transparent window background leaves only the dialog layout visible. The width
        // passed to DialogUtil.setDialog is AppConfig.screenWidth minus 80 dp converted to pixels.
        dialog.getWindow().setBackgroundDrawableResource(R.color.lib_transparent);
        DialogUtil.setDialog(dialog, AppConfig.screenWidth - ExtendUtil.dip2px(activity, 80));

        // Tracking and show() run only for a live activity, while the preference timestamp above
        // is written either way.
        if (!activity.isFinishing()) {
            String activityName = "MainActivity".equals(activity.getClass().getSimpleName()) ? "" : "";
            AppTrackUtil.trackDialogShow("", "", activityName);

            dialog.show();
        }
    }
}
