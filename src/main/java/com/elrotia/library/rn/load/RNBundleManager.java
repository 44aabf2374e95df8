/*
 * Keeps the on-device React Native bundles current and loads their scripts into the running
 * bridge. initRnSync runs once on a three-thread pool: initFile unpacks bundles.zip from the app
 * assets when the stored rn.version does not match the app version name, then
 * checkAndUpdateRnBundle reads each module's rn.version, records it in moduleConfig by module id,
 * and asks the server for patches. Each returned module is handled on the pool, updated by a
 * binary patch or a full zip, and unzipped into the bundles directory. When unzipping fails, a
 * _source.zip backup is restored. init must be called first so that initRnCommon has the
 * application.
 */
package com.elrotia.library.rn.load;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.Nullable;

import com.cundong.utils.PatchUtils;
import com.facebook.react.bridge.BridgeUtil;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.UiThreadUtil;
import com.elrotia.appcatch.AppInfoOperateProvider;
import com.elrotia.appcatch.model.Allinfos;
import com.elrotia.library.model.RnPatchResponse;
import com.elrotia.library.model.RnUpdateRequest;
import com.elrotia.library.model.RnUpdateResponse;
import com.elrotia.library.net.retrofit.APICallback;
import com.elrotia.library.net.retrofit.APIException;
import com.elrotia.library.net.retrofit.APISubscriber;
import com.elrotia.library.net.retrofit.HttpManager;
import com.elrotia.library.rn.RNConfig;
import com.elrotia.library.rn.RNUtil;
import com.elrotia.library.rn.exception.RNUpdateException;
import com.elrotia.library.rn.model.ElkRnUpdateEvent;
import com.elrotia.library.rn.model.RnModuleConfig;
import com.elrotia.library.rn.model.RnPatchRequest;
import com.elrotia.library.utils.FileUtil;
import com.elrotia.library.utils.FileVerifyUtil;
import com.elrotia.library.utils.LogUtil;
import com.elrotia.library.utils.NetWorkUtils;
import com.elrotia.library.utils.NumberUtil;
import com.elrotia.library.utils.SharedPreferenceUtil;
import com.elrotia.library.utils.StringUtil;

import app.api.AppConfig;
import app.api.PortalApi;
import app.config.AppConstants;
import app.rn.bundle.BundleInitTask;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import e.o.o.RNBridgeHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

import io.reactivex.Observable;

public class RNBundleManager {

    public static final String TAG = RNBundleManager.class.getSimpleName();
    /**
     * Created lazily by getInstance; the second check inside the class lock keeps two threads from
     * each building an instance.
     */
    public static RNBundleManager instance;
    /**
     * Scratch directory under RNConfig.sRNPath where patch and full zips are downloaded; it is
     * wiped and recreated each time a patch response arrives.
     */
    public static final String RN_PROCESSING_DIR_NAME = "processing_v2";
    /**
     * Only the initial capacity of moduleConfig; the sparse array still grows past this many
     * modules.
     */
    public static final int MODULE_NUMBER = 11;
    /**
     * Lock that, together with mAtomicBoolean, guards the one-time start in initRnSync.
     */
    public final static Object mObject = new Object();
    public Application mApplication;
    /**
     * Set while a patch-check request is in flight so that checkAndUpdateRnBundle does not start a
     * second one; both onError and onNext clear it.
     */
    public volatile boolean mIsUpdating;
    /**
     * Becomes true the first time initRnSync's task passes its check and is never reset, so bundle
     * setup runs at most once per process.
     */
    public AtomicBoolean mAtomicBoolean = new AtomicBoolean(false);
    /**
     * Three fixed threads with an unbounded queue, shared by initRnSync and the per-module
     * downloads; extra tasks wait in the queue rather than being rejected.
     */
    public static final Executor THREAD_POOL = new ThreadPoolExecutor(3, 3,
            1L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());

    /**
     * Set by the context-initialized listener in initRnCommon and read by hasRNInited.
     */
    public AtomicBoolean mInited = new AtomicBoolean(false);

    /**
     * Maps module id to the local module directory and version. getRnUpdateList rebuilds it before
     * each patch check, and download reads it to find where a returned module lives; a module id
     * missing here is skipped.
     */
    public SparseArray<RnModuleConfig> moduleConfig = new SparseArray<>(MODULE_NUMBER);

    public static RNBundleManager getInstance() {
        if (instance == null) {
            synchronized (RNBundleManager.class) {
                if (instance == null) {
                    instance = new RNBundleManager();
                }
            }
        }
        return instance;
    }

    /**
     * Must run before initRnCommon, which casts this application to ReactApplication.
     */
    public void init(Application application) {
        mApplication = application;
    }

    public boolean hasRNInited() {
        return mInited.get();
    }

    /**
     * Starts building the React context in the background only if building has not begun. A
     * one-shot listener then sets mInited, posts an RNLoadEvent on the default EventBus and
     * unregisters itself. Returns false only when an Exception or UnsatisfiedLinkError is thrown,
     * each recorded as a ReactNativeInitException event. A true result means startup was requested
     * or already under way, not that the context is ready.
     */
    public boolean initRnCommon() {
        boolean init = true;
        try {
            // If init was never called, mApplication is null and this line throws, which the
            // Exception catch turns into a false result.
            final ReactInstanceManager reactInstanceManager = ((ReactApplication) mApplication).getReactNativeHost().getReactInstanceManager();
            if (reactInstanceManager != null) {
                if (!reactInstanceManager.hasStartedCreatingInitialContext()) {
                    ReactInstanceManager.ReactInstanceEventListener listener = new ReactInstanceManager.ReactInstanceEventListener() {
                        @Override
                        public void onReactContextInitialized(ReactContext context) {
                            mInited.set(true);
                            EventBus.getDefault().post(new RNLoadEvent());
                            // Removing the listener here keeps a later context re-creation from
                            // setting the flag and posting the event again.
                            reactInstanceManager.removeReactInstanceEventListener(this);
                        }
                    };
                    reactInstanceManager.addReactInstanceEventListener(listener);
                    reactInstanceManager.createReactContextInBackground();
                }
            }
        } catch (Exception e) {
            init = false;
            Allinfos.EventInfo eventInfos = new Allinfos.EventInfo();
            eventInfos.mEventName = "ReactNativeInitException";
            eventInfos.mTime = System.currentTimeMillis();
            eventInfos.mEvents = e.getMessage();
            AppInfoOperateProvider.getInstance().saveEventInfo(eventInfos.mEventName, eventInfos.mTime, eventInfos.mEvents);
            LogUtil.i(TAG, "initfail exception-->{}", e.getMessage());

        } catch (UnsatisfiedLinkError e) {
            init = false;
            Allinfos.EventInfo eventInfos = new Allinfos.EventInfo();
            eventInfos.mEventName = "ReactNativeInitException";
            eventInfos.mTime = System.currentTimeMillis();
            eventInfos.mEvents = e.getMessage();
            AppInfoOperateProvider.getInstance().saveEventInfo(eventInfos.mEventName, eventInfos.mTime, eventInfos.mEvents);
            //Not fatal
            LogUtil.e(TAG, "SoLoader---- UnsatisfiedLinkError");
        }
        return init;
    }

    /**
     * Queues the one-time bundle setup on THREAD_POOL and returns at once. The flag is checked
     * both before and inside mObject, so later calls skip the lock, and once the flag is set
     * repeated calls do nothing. After initFile returns, BundleInitTask is posted to the UI thread
     * with this manager, while the patch check started by initFile may still be running.
     */
    public void initRnSync(final Context context) {
        THREAD_POOL.execute(() -> {
            if (!mAtomicBoolean.get()) {
                synchronized (mObject) {
                    if (!mAtomicBoolean.get()) {
                        mAtomicBoolean.set(true);
                        initFile(context);
                        UiThreadUtil.runOnUiThread(new BundleInitTask(this));
                    }
                }
            }
        });
    }

    /**
     * Reuses the unpacked bundles when bundles/rn.version matches the app version name. Otherwise
     * initTargetConfig has already emptied the directory, so bundles.zip is copied from the assets
     * to sRNPath and unzipped there, and then each module zip directly inside bundles is unzipped
     * in place. Unzip failures are only logged, and the patch check at the end runs unless the
     * bundles directory cannot be listed.
     */
    private synchronized void initFile(Context context) {
        String bundlesPath = RNConfig.sRNPath + File.separator + "bundles";
        // True means the unpacked bundles already match this app version, so the asset copy and
        // unzip are skipped.
        boolean flag = initTargetConfig("rn.version", bundlesPath);
        if (!flag) {
            String zipName = "bundles.zip";
            copyAssetsFile(context, zipName, RNConfig.sRNPath + File.separator);
            try {
                RNUtil.unZip(RNConfig.sRNPath + File.separator + "bundles.zip", RNConfig.sRNPath + File.separator);
            } catch (Exception e) {
                LogUtil.e(TAG, e.getMessage());
            }

            File file = new File(bundlesPath);
            if (file.exists() && file.isDirectory()) {
                File[] moduleDirs = file.listFiles();
                // listFiles returns null on an I/O error; setup then stops here, before the patch
                // check.
                if (moduleDirs == null) {
                    return;
                }

                // Only zip files at the top level of bundles are expanded, and each is expanded
                // into bundles itself.
                for (File module : moduleDirs) {
                    if (module.isFile() && module.getName().endsWith(".zip")) {
                        boolean momuleTure;
                        try {
                            momuleTure = RNUtil.unZip(module.getAbsolutePath(), bundlesPath);
                        } catch (Exception e) {
                            momuleTure = false;
                            LogUtil.e(TAG, e.getMessage());
                        }
                        LogUtil.i(TAG, "------>{}", momuleTure);
                    }
                }
            }
        }

        checkAndUpdateRnBundle(context, bundlesPath);
    }

    /**
     * Makes sure targetPath is a directory, replacing a plain file of that name, and returns true
     * only when the config file exists and its parsed package version equals
     * AppConfig.getVersionName(). A config that is present but stale or unreadable causes the
     * directory to be wiped and recreated; a missing config leaves the directory as it is.
     * Example: rn.version holding 12 gives package version "12", which matches only a version name
     * of exactly "12".
     */
    private boolean initTargetConfig(String targetConfigFileName, String targetPath) {
        File bundleDir = new File(targetPath);
        if (!bundleDir.exists()) {
            bundleDir.mkdirs();
        } else {
            if (bundleDir.isFile()) {
                // delete and create dir
                bundleDir.delete();
                bundleDir.mkdirs();
            }
        }

        File scriptFile = new File(targetPath + File.separator + targetConfigFileName);
        if (scriptFile.exists()) {
            RnUpdateRequest rnUpdateRequest = getVersion(targetPath + File.separator + targetConfigFileName);
            if (rnUpdateRequest != null && rnUpdateRequest.getPackageVersion() != null
                    && rnUpdateRequest.getPackageVersion().equals(AppConfig.getVersionName())) {
                LogUtil.i(TAG, "copyFileFromAssets, file already exists, skip");
                return true;
            }

            // delete and create dir, when it has old versions.
            LogUtil.e(TAG, "copyFileFromAssets, bundle version invalid, delete");
            FileUtil.deleteFolder(bundleDir);
            bundleDir.mkdirs();
        }

        return false;
    }

    /**
     * Returns without copying when context is null. Otherwise it makes sure desPath is a
     * directory, turning a same-named file into one, before FileUtil copies the asset into it.
     */
    private void copyAssetsFile(Context context, String fileName, String desPath) {
        if (context == null) {
            return;
        }
        File bundleDir = new File(desPath);
        if (!bundleDir.exists()) {
            bundleDir.mkdirs();
        } else {
            if (bundleDir.isFile()) {
                // delete and create dir
                bundleDir.delete();
                bundleDir.mkdirs();
            }
        }
        FileUtil.copyFileFromAssets(context.getApplicationContext(), fileName, desPath);
    }

    /**
     * Sends the locally found module versions to PortalApi.checkRnPatch. When a response arrives,
     * it resets the processing directory and hands each non-null module entry to download.
     * mIsUpdating blocks overlapping checks and is cleared as soon as the request ends, before the
     * response is examined.
     */
    private void checkAndUpdateRnBundle(final Context context, final String path) {
        if (mIsUpdating) {
            return;
        }
        mIsUpdating = true;
        // This call also refills moduleConfig, which download relies on when the response arrives.
        final RnPatchRequest rnPatchRequest = getRnUpdateList();
        Observable rnUpdateListCall = HttpManager.Companion.getInstance().getService(PortalApi.class).checkRnPatch(rnPatchRequest);
        APISubscriber<RnPatchResponse> erpApiSubscriber = new APISubscriber<>(new APICallback<RnPatchResponse>() {
            @Override
            public void onError(@NotNull APIException e) {
                mIsUpdating = false;
            }

            @Override
            public void onNext(@Nullable RnPatchResponse rnPatchResponse) {
                mIsUpdating = false;
                if (rnPatchResponse == null) {
                    return;
                }
                // The directory is reset even when the response lists no modules, so files left
                // from earlier runs are removed.
                String filePath = RNConfig.sRNPath + File.separator + RN_PROCESSING_DIR_NAME;
                File file = new File(filePath);
                if (file.exists()) {
                    FileUtil.deleteFolder(file);
                }
                file.mkdirs();

                if (rnPatchResponse.getModules() == null || rnPatchResponse.getModules().isEmpty()) {
                    return;
                }
                for (final RnUpdateResponse rnUpdateResponse : rnPatchResponse.getModules()) {
                    if (rnUpdateResponse != null) {
                        LogUtil.i(TAG, "module id = " + rnUpdateResponse.getModuleId());
                        download(context, rnUpdateResponse);
                    }
                }
            }
        });
        HttpManager.Companion.getInstance().toSubscribe(rnUpdateListCall, erpApiSubscriber);
    }

    /**
     * Runs each module on THREAD_POOL, so at most three modules are processed at a time. The
     * module is looked up in moduleConfig by id and skipped when unknown or when context is null.
     * downloadPatch's boolean result is not used.
     */
    private void download(final Context context, final RnUpdateResponse rnUpdateResponse) {
        THREAD_POOL.execute(new Runnable() {
            @Override
            public void run() {
                final RnModuleConfig rnModuleConfig = moduleConfig.get(rnUpdateResponse.getModuleId());
                if (rnModuleConfig != null && context != null) {
                    LogUtil.i(TAG, "download module id = " + rnUpdateResponse.getModuleId());
                    downloadPatch(context, rnUpdateResponse, rnModuleConfig);
                }
            }
        });
    }

    /**
     * Updates one module and reports each attempt through sendApmEvent. With an rvUrl, it
     * downloads the patch, checks it against rvHashCode, applies it to <module>.zip to produce
     * <module>_tmp.zip, and checks that against rvmHashCode unless rvmHashCode is empty. It then
     * moves the old zip to _source.zip, moves the merged zip into place and unzips it into
     * bundles. If that fails and doFullUpdate is still true, the full zip from rvmUrl is
     * downloaded, checked and unzipped. Returns true only when the last unzip succeeded.
     */
    private boolean downloadPatch(Context context, final RnUpdateResponse rnUpdateResponse, RnModuleConfig rnModuleConfig) {
        boolean isSuccess = false;
        final long startTime = System.currentTimeMillis();
        String dirPath = RNConfig.sRNPath + File.separator + RN_PROCESSING_DIR_NAME;
        if (rnUpdateResponse == null) {
            return false;
        }
        // Starts true, so any failure after a patch download falls through to the full zip, and it
        // stays true when there is no rvUrl. Only a failed patch download or an accepted merge
        // clears it.
        boolean doFullUpdate = true;
        // set when the new bundle could not be unzipped, so the _source.zip backup is restored
        boolean needFallback = false;
        if (!StringUtil.isNullOrEmpty(rnUpdateResponse.getRvUrl())) {
            //增量下载
            final ElkRnUpdateEvent elkRnUpdateEvent = new ElkRnUpdateEvent();
            final String patchUrl = rnUpdateResponse.getRvUrl();
            // The downloaded file takes the last URL path segment as its name; for example, a URL
            // ending in /x/m.zip is saved as processing_v2/m.zip.
            String fileName = patchUrl.substring(patchUrl.lastIndexOf("/") + 1);
            String srcZip = dirPath + File.separator + fileName;
            LogUtil.i(TAG, "start to download patch zip:{}", srcZip);
            boolean downRlt = downloadPatchResult(patchUrl, elkRnUpdateEvent, srcZip);

            LogUtil.i(TAG, "patch zip download result:{}", downRlt);
            //开始merge补丁包
            if (downRlt) {
                File srcFile = new File(srcZip);
                String patchMd5 = FileVerifyUtil.getHexofFileCheckSum(srcFile);
                String rvHashCode = rnUpdateResponse.getRvHashCode();
                // The patch checksum must equal rvHashCode exactly; a null checksum or a mismatch
                // sets errorCode 1 and leaves doFullUpdate true.
                if (patchMd5 != null && patchMd5.equals(rvHashCode)) {
                    //check md5 success
                    LogUtil.i(TAG, "patch md5 verify success.");
                    String newZipPath = rnModuleConfig.getAbsolutePath() + "_tmp.zip";
                    // Stays -1 when the module has no <module>.zip to patch, which the code below
                    // treats as a merge failure with errorCode 2.
                    int result = -1;
                    try {
                        File oldFile = new File(rnModuleConfig.getAbsolutePath() + ".zip");
                        if (oldFile.exists()) {
                            result = PatchUtils.patch(rnModuleConfig.getAbsolutePath() + ".zip", newZipPath, srcZip);
                        }
                    } catch (Error e) {
                        LogUtil.e(TAG, e.getMessage());
                        elkRnUpdateEvent.errorMsg = "patch merge failed." + e.getMessage();
                        elkRnUpdateEvent.errorCode = 3;
                    } finally {
                        File srcFile2 = new File(srcZip);
                        srcFile2.delete();
                    }
                    if (result == 0) {
                        //merge成功
                        File newFile = new File(newZipPath);
                        File sourceFile = new File(rnModuleConfig.getAbsolutePath() + ".zip");
                        String abbMd5 = FileVerifyUtil.getHexofFileCheckSum(newFile);
                        String mdbMd5 = rnUpdateResponse.getRvmHashCode();
                        // && binds tighter than ||, so the merge is accepted when rvmHashCode is
                        // empty or equals the merged file's checksum.
                        if (!TextUtils.isEmpty(mdbMd5) && mdbMd5.equals(abbMd5) || TextUtils.isEmpty(mdbMd5)) {
                            //md5校验成功
                            sourceFile.renameTo(new File(rnModuleConfig.getAbsolutePath() + "_source.zip"));
                            //everything is ok,so rename file to current file
                            isSuccess = newFile.renameTo(sourceFile);
                            // Past this point, the full zip is tried again only if unzipping the
                            // merged zip fails.
                            doFullUpdate = false;
                        } else {
                            //md5校验失败
                            LogUtil.i(TAG, "patch merge fail");
                            elkRnUpdateEvent.errorMsg = "patch merge failed. md5 error after merge";
                            elkRnUpdateEvent.errorCode = 2;
                        }
                        // The temporary file is still present only if the rename did not happen or
                        // the checksum did not match; it is removed either way.
                        if (newFile.exists()) {
                            newFile.delete();
                        }
                    } else {
                        //merge失败
                        LogUtil.i(TAG, "patch merge fail");
                        elkRnUpdateEvent.errorMsg = "patch merge failed.";
                        elkRnUpdateEvent.errorCode = 2;
                    }
                    //merge完成后解压
                    if (isSuccess) {
                        LogUtil.i(TAG, "patch merge success unZip start {}" + rnModuleConfig.getAbsolutePath());
                        boolean unzipSuccess = false;
                        try {
                            unzipSuccess = RNUtil.unZip(rnModuleConfig.getAbsolutePath() + ".zip",
                                    RNConfig.sRNPath + File.separator + "bundles");
                            if (!unzipSuccess) {
                                isSuccess = false;
                                doFullUpdate = true;
                                needFallback = true;
                            } else {
                                LogUtil.i(TAG, "patch merge unzip success:{}", rnModuleConfig.getAbsolutePath());
                            }
                        } catch (RNUpdateException e) {
                            LogUtil.i(TAG, "patch merge unzip fail:{}", e.getMessage());
                            elkRnUpdateEvent.errorMsg = "patch merge unzip fail:" + e.getDetailMessage();
                            isSuccess = false;
                            doFullUpdate = true;
                            needFallback = true;
                        } finally {
                            // errorCode 4 marks an unzip failure, whether unZip returned false or
                            // threw.
                            if (!unzipSuccess) {
                                elkRnUpdateEvent.errorCode = 4;
                            }
                        }
                    }
                } else {
                    LogUtil.e(TAG, "patch md5 verify failed. [{}, {}]", rvHashCode, patchMd5);
                    elkRnUpdateEvent.errorCode = 1;
                    elkRnUpdateEvent.errorMsg = String.format("patch md5 verify failed. [%s != %s]", rvHashCode, patchMd5);
                }
            } else {
                // A failed patch download also skips the full zip, because doFullUpdate becomes
                // false.
                doFullUpdate = false;
            }
            // The patch attempt is reported with patchType 1 whether or not it succeeded; time is
            // measured from the start of this method.
            elkRnUpdateEvent.clientType = 102;// android 是102
            elkRnUpdateEvent.oldVersion = rnModuleConfig.getRnVersion();
            elkRnUpdateEvent.patchNetType = NetWorkUtils.getNetworkType(context);
            elkRnUpdateEvent.moduleName = rnModuleConfig.getFileName();
            elkRnUpdateEvent.patchType = 1;
            elkRnUpdateEvent.time = System.currentTimeMillis() - startTime;
            elkRnUpdateEvent.success = isSuccess;
            elkRnUpdateEvent.patchURL = patchUrl;
            RNUtil.sendApmEvent("NewReactNative", RNUtil.encodeToJson(elkRnUpdateEvent));
        }
        //如果增量补丁包处理失败，则进行整包升级
        if (!isSuccess) {
            // Runs only when rvmUrl is set and no earlier step cleared doFullUpdate.
            if (!StringUtil.isNullOrEmpty(rnUpdateResponse.getRvmUrl()) && doFullUpdate) {
                //下载完成后进行文件MD5校验，校验成功则解压
                final ElkRnUpdateEvent elkRnUpdateEvent = new ElkRnUpdateEvent();
                final String patchUrl = rnUpdateResponse.getRvmUrl();
                final String targetMd5 = rnUpdateResponse.getRvmHashCode();
                String fileName = patchUrl.substring(patchUrl.lastIndexOf("/") + 1);
                String srcZip = dirPath + File.separator + fileName;
                LogUtil.i(TAG, "start to download full zip:{}", rnModuleConfig.getFileName());
                boolean downloadSSuccess = downloadPatchResult(patchUrl, elkRnUpdateEvent, srcZip);
                LogUtil.i(TAG, "full zip download result:{}", downloadSSuccess);
                if (!downloadSSuccess) {
                    // Here errorCode 2 means the full download failed, while code 1 below means
                    // its checksum was null or did not match rvmHashCode.
                    elkRnUpdateEvent.errorCode = 2;
                } else {
                    String md5 = FileVerifyUtil.getHexofFileCheckSum(new File(srcZip));
                    if (md5 != null && md5.equals(targetMd5)) {
                        try {
                            File sourceFile = new File(srcZip);
                            File destFile = new File(rnModuleConfig.getAbsolutePath() + ".zip");
                            File fallbackFile = new File(rnModuleConfig.getAbsolutePath() + "_source.zip");
                            // The current zip is backed up only when no _source.zip exists yet, so
                            // a backup already made on the patch path remains the restore point.
                            if (!fallbackFile.exists()) {
                                destFile.renameTo(fallbackFile);
                            }
                            sourceFile.renameTo(destFile);
                            // The downloaded file is deleted if it is still present after the
                            // rename, so it does not stay in the processing directory.
                            if (sourceFile.exists()) {
                                sourceFile.delete();
                            }
                            LogUtil.i(TAG, "full zip success:{}", srcZip);
                            isSuccess = RNUtil.unZip(rnModuleConfig.getAbsolutePath() + ".zip",
                                    RNConfig.sRNPath + File.separator + "bundles");
                            // Makes the end of the method restore the backup when the unzip
                            // reports false; a throw sets the same flag in the catch.
                            needFallback = !isSuccess;
                        } catch (RNUpdateException e) {
                            elkRnUpdateEvent.errorMsg = e.getDetailMessage();
                            LogUtil.i(TAG, "full zip success:{}", e.getMessage());
                            needFallback = true;
                        } finally {
                            if (!isSuccess) {
                                elkRnUpdateEvent.errorCode = 4;
                            }
                        }
                    } else {
                        elkRnUpdateEvent.errorCode = 1;
                    }
                }
                elkRnUpdateEvent.clientType = 102;// android 是102
                elkRnUpdateEvent.oldVersion = rnModuleConfig.getRnVersion();
                elkRnUpdateEvent.patchNetType = NetWorkUtils.getNetworkType(context);
                elkRnUpdateEvent.moduleName = rnModuleConfig.getFileName();
                // patchType 0 marks this report as a full-zip attempt.
                elkRnUpdateEvent.patchType = 0;
                elkRnUpdateEvent.time = System.currentTimeMillis() - startTime;
                elkRnUpdateEvent.success = isSuccess;
                elkRnUpdateEvent.patchURL = patchUrl;
                RNUtil.sendApmEvent("NewReactNative", RNUtil.encodeToJson(elkRnUpdateEvent));
            }
        }
        // restore the previous bundle if the new one could not be unzipped, otherwise drop the backup
        File fallbackFile = new File(rnModuleConfig.getAbsolutePath() + "_source.zip");
        // Restoring renames _source.zip back to <module>.zip and unzips it into bundles again.
        // When no backup exists the rename returns false and nothing is restored, and errors from
        // this second unzip are ignored.
        if (!isSuccess && needFallback) {
            File destFile = new File(rnModuleConfig.getAbsolutePath() + ".zip");
            if (fallbackFile.renameTo(destFile)) {
                try {
                    RNUtil.unZip(rnModuleConfig.getAbsolutePath() + ".zip", RNConfig.sRNPath + File.separator + "bundles");
                } catch (RNUpdateException e) {
                    // restoring failed, nothing more to do
                }
            }
        } else if (fallbackFile.exists()) {
            fallbackFile.delete();
        }
        return isSuccess;
    }

    /**
     * Returns true only when RNUtil.downLoadFile reports success. An RNUpdateException is logged,
     * and its detail message is stored on the event so that the caller's report carries it.
     */
    private boolean downloadPatchResult(String patchUrl, ElkRnUpdateEvent elkRnUpdateEvent, String srcZip) {
        boolean downRlt = false;
        try {
            downRlt = RNUtil.downLoadFile(patchUrl, srcZip);
        } catch (RNUpdateException e) {
            elkRnUpdateEvent.errorMsg = e.getDetailMessage();
            LogUtil.i(TAG, "RNUpdateException to download patch:{}", e.getMessage());
        } finally {
            LogUtil.i(TAG, "finally to download patch");
        }
        return downRlt;
    }

    /**
     * Each script path is loaded into the bridge once; RNBridgeHelper.loadedScripts records the paths already loaded.
     * Returns false when there is no bridge instance, when a file script is missing, or when
     * loading throws.
     */
    public boolean loadScript(Context context, String scriptName, ReactNativeHost reactNativeHost) {
        // ASSET when RNConfig.USE_RELEASE_BUNDLE is off, FILE otherwise.
        RNConfig.ScriptType scriptType = getInstance().getScriptPathType();
        String scriptFilePath;
        CatalystInstance instance = RNBridgeHelper.catalystInstance(reactNativeHost);
        if (instance == null) {
            LogUtil.i(TAG, "---loadScript--->instance is null");
            return false;
        }
        if (scriptType == RNConfig.ScriptType.ASSET) {
            scriptFilePath = RNConfig.BUNDLE_DIR + scriptName;
            // An asset script is loaded only when a context is given; the method returns true
            // either way.
            if (context != null) {
                Context app = context.getApplicationContext();
                if (!RNBridgeHelper.loadedScripts.contains(scriptFilePath)) {
                    BridgeUtil.loadScriptFromAsset(app, instance, scriptFilePath, false);
                    RNBridgeHelper.loadedScripts.add(scriptFilePath);
                }
            }
        } else {
            // File scripts are read from sRNPath/bundles/<scriptName>, the directory the update
            // code unzips into. The absolute path serves both as the file to load and as the key
            // in loadedScripts.
            scriptFilePath = RNConfig.sRNPath + File.separator + "bundles" + File.separator + scriptName;
            File file = new File(scriptFilePath);
            scriptFilePath = file.getAbsolutePath();
            File scriptFile = new File(scriptFilePath);
            if (!scriptFile.exists()) {
                LogUtil.i(TAG, "---loadScript--->scriptFile is not exit");
                return false;
            }
            try {
                if (!RNBridgeHelper.loadedScripts.contains(scriptFilePath)) {
                    BridgeUtil.loadScriptFromFile(scriptFilePath, instance, scriptFilePath, false);
                    RNBridgeHelper.loadedScripts.add(scriptFilePath);
                }
            } catch (Exception e) {
                LogUtil.i(TAG, "---loadScript--->{}", e.getMessage());
                return false;
            }
        }
        return true;
    }

    @Nullable
    private String[] getStrings(String filePath) {
        String rnVersion = null;
        try {
            rnVersion = FileUtil.readFileToString(filePath);
            if (rnVersion != null) {
                rnVersion = rnVersion.trim();
            }
            LogUtil.i(TAG, "rn version string: {}", rnVersion);
        } catch (Exception e) {
            LogUtil.e(TAG, "read rn file failed. {}", e.getMessage());
        }
        if (StringUtil.isNullOrEmpty(rnVersion)) {
            return null;
        }
        return rnVersion.split("#");
    }

    /**
     * Field 0 is parsed as the package version. When a non-empty third field exists, field 1
     * replaces it and field 2 becomes the module id. A version that parses to zero or below
     * becomes null. Example: "3#7#12" gives package version 7 and module id 12, while "3" gives
     * package version 3 and leaves the module id unset. Returns null when getStrings finds
     * nothing.
     */
    private RnUpdateRequest getVersion(String filePath) {
        LogUtil.i(TAG, "filePath-->" + filePath);
        RnUpdateRequest rnUpdateRequest = new RnUpdateRequest();
        String[] strings = getStrings(filePath);
        if (strings == null) {
            return null;
        }
        if (strings.length > 0) {
            int rnVersion = NumberUtil.getInteger(strings[0], 0);
            rnUpdateRequest.setPackageVersion(rnVersion <= 0 ? null : String.valueOf(rnVersion));
        }
        if (strings.length > 2 && !StringUtil.isNullOrEmpty(strings[2])) {
            int packageVersion = NumberUtil.getInteger(strings[1], 0);
            rnUpdateRequest.setPackageVersion(packageVersion <= 0 ? null : String.valueOf(packageVersion));
            int moduleId = NumberUtil.getInteger(strings[2].trim());
            rnUpdateRequest.setModuleId(moduleId);
        }
        return rnUpdateRequest;
    }

    /**
     * Scripts come from the app assets unless RNConfig.USE_RELEASE_BUNDLE is set, in which case
     * the files unpacked under sRNPath are used.
     */
    private RNConfig.ScriptType getScriptPathType() {
        if (!RNConfig.USE_RELEASE_BUNDLE) {
            return RNConfig.ScriptType.ASSET;
        }
        return RNConfig.ScriptType.FILE;
    }

    /**
     * Builds the patch request from every subdirectory of bundles that has a readable rn.version,
     * and records each one in moduleConfig under its module id for download. The app version and
     * the rn_patch_unchecked test flag are set only when bundles is a directory. The module list
     * is empty when no module is found and is left unset if the directory cannot be listed. When
     * two directories share a module id, both go into the request, but moduleConfig keeps only the
     * later one.
     */
    private RnPatchRequest getRnUpdateList() {
        String rootPath = RNConfig.sRNPath + File.separator + "bundles";
        moduleConfig.clear();
        File modulesFile = new File(rootPath);
        RnPatchRequest rnPatchRequest = new RnPatchRequest();
        List<RnUpdateRequest> rnUpdateRequestList = new ArrayList<RnUpdateRequest>();
        boolean patch_unchecked = SharedPreferenceUtil.getSharedPreferences(AppConfig.context, "rn_patch_unchecked", false);
        if (modulesFile.exists() && modulesFile.isDirectory()) {
            rnPatchRequest.setAppVersion(AppConstants.current);
            rnPatchRequest.setTest(patch_unchecked);
            File[] files = modulesFile.listFiles();
            if (files == null) {
                return rnPatchRequest;
            }
            for (File f : files) {
                if (f.isDirectory()) {
                    RnUpdateRequest rnUpdateRequest = getVersion(f.getAbsolutePath() + File.separator + "rn.version");
                    if (rnUpdateRequest != null) {
                        rnUpdateRequestList.add(rnUpdateRequest);
                        RnModuleConfig rnModuleConfig = new RnModuleConfig();
                        rnModuleConfig.setRnVersion(rnUpdateRequest.getPackageVersion());
                        rnModuleConfig.setAbsolutePath(f.getAbsolutePath());
                        moduleConfig.put(rnUpdateRequest.getModuleId(), rnModuleConfig);
                    }
                }
            }
        }
        rnPatchRequest.setModules(new ArrayList<RnUpdateRequest>());
        if (rnPatchRequest.getModules() != null) {
            rnPatchRequest.getModules().addAll(rnUpdateRequestList);
        }
        return rnPatchRequest;
    }

    /**
     * Returns the first '#'-separated field of bundles/rn.version, or null when that file cannot
     * be read or is empty.
     */
    private String getAppVersion() {
        String rnVersionFilePath = RNConfig.sRNPath + File.separator + "bundles" + File.separator + "rn.version";
        String[] strings = getStrings(rnVersionFilePath);
        if (strings == null) {
            return null;
        }
        return strings[0];
    }

    /**
     * Acts only in RN debug mode: when the activity cannot draw overlays, it opens the system
     * screen for granting that permission.
     */
    public void checkOverlayPermission(Activity activity) {
        if (activity == null) {
            return;
        }
        if (!AppConfig.isRnDebugMode()) {
            return;
        }
        int sdkVersion = Build.VERSION.SDK_INT;
        if (!Settings.canDrawOverlays(activity)) {
            //若未授权则请求权限
            activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION));
            LogUtil.i("checkOverlayPermission", "DrawOverlays permission denied, open setting");
        }
    }

}
