/*
 * Fetches a zipped Lottie animation for the home second-floor view, caches it under external
 * storage and announces the unpacked JSON and image-folder paths in an EventBus
 * LottieDownloadEvent. download() decides on a background thread whether the copy for the last
 * stored URL can be reused. If it can't, downloadFile() either reuses a matching zip already on
 * disk or hands the URL to DownloadCenter with the shared listener attached. Either way the work
 * ends in unzipAndLoad(), which renames the unpacked folder to lottie_file, and findLottieEntry()
 * then picks the JSON and image paths from it. The application field is passed to every preference
 * call.
 */
package app.download;

import android.app.Application;
import android.os.Environment;
import android.text.TextUtils;

import app.download.task.DownloadCenter;
import app.download.task.DownloadController;
import app.download.task.DownloadCenterListener;

import com.elrotia.library.event.home.LottieDownloadEvent;
import com.elrotia.library.utils.FileUtil;
import com.elrotia.library.utils.FileVerifyUtil;
import com.elrotia.library.utils.LogUtil;
import com.elrotia.library.utils.SharedPreferenceUtil;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 二楼管理类
 */
public class SecondFloorManager {

    public static SecondFloorManager instance;
    /**
     * Context passed to each SharedPreferenceUtil call that reads or stores the last URL.
     */
    public Application application;
    /**
     * Checksum and URL of the most recent download() call; the background task, unzipAndLoad and
     * the listener read these fields rather than their own arguments, so a newer call replaces
     * what an earlier one is checked against and stored as.
     */
    public String expectedMd5 = "";
    public String imageUrl = "";
    // 下载线程池
    public final static Executor executor = new ThreadPoolExecutor(3, 3, 1,
            TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    /**
     * Root of the cache: the zip and its unpacked contents go into home_second_floor_dir beneath
     * it, and the renamed animation folder becomes home_second_floor_dir/lottie_file.
     */
    public static String cacheDir =
            Environment.getExternalStorageDirectory() + File.separator + "zip_lottie_image";

    /**
     * Double-checked creation: the outer test skips the lock once the instance exists, and the
     * inner one stops two threads that both saw null from each creating an instance.
     */
    public static SecondFloorManager getInstance() {
        if (instance == null) {
            synchronized (SecondFloorManager.class) {
                if (instance == null) {
                    instance = new SecondFloorManager();
                }
            }
        }
        return instance;
    }

    /**
     * 下载二楼动图文件
     */
    public void download(final String url, final String md5) {
        // Both values are required; an empty URL or checksum leaves the fields unchanged and does
        // nothing.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(md5)) {
            return;
        }
        this.imageUrl = url;
        this.expectedMd5 = md5;
        // The cache check and any download run on the shared three-thread pool, so this method
        // returns at once and results arrive only as a posted event.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // 对比上一次下载文件是否一致
                String lickImage = SharedPreferenceUtil.getSharedPreferences(application, "second_floor_image_url");
                // All three branches use this folder: downloadFile saves the zip into it and
                // unzipAndLoad unpacks into the same path.
                String filePath = cacheDir + File.separator + "home_second_floor_dir";
                // The URL is stored only after a successful unpack or a reuse, so a stored URL
                // means lottie_file was produced for it at least once.
                if (TextUtils.isEmpty(lickImage)) {
                    // 首次下载二楼动图，重新下载
                    downloadFile(url, md5, filePath);
                } else if (!lickImage.equals(url)) {
                    // 上一次下载的二楼动图与本次下载的不一致，重新下载
                    FileUtil.deleteDir(new File(filePath));
                    // The old folder is removed first so the rename to lottie_file in unzipAndLoad
                    // does not meet an existing lottie_file from the previous animation.
                    downloadFile(url, md5, filePath);
                } else {
                    // 上一次下载的二楼动图与本次下载的一致，不再重新下载
                    SharedPreferenceUtil.setSharedPreferences(application, "second_floor_image_url", imageUrl);
                    // Same URL: the files on disk are reused without re-checking their checksum,
                    // and if lottie_file is gone findLottieEntry returns empty strings, giving an
                    // image path of just the separator.
                    File lottieFile = new File(filePath + File.separator + "lottie_file");
                    LottieDownloadEvent downloadEvent = new LottieDownloadEvent();
                    downloadEvent.setImagesFolderPath(findLottieEntry(lottieFile, false) + File.separator);
                    downloadEvent.setJsonFilePath(findLottieEntry(lottieFile, true));
                    downloadEvent.setJsonFileMD5(expectedMd5);
                    EventBus.getDefault().post(downloadEvent);
                }
            }
        });
    }

    /**
     * 下载文件
     */
    public final void downloadFile(String url, String md5, String folderPath) {
        // Same rule as download: with an empty URL or checksum nothing is fetched and no event is
        // posted.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(md5)) {
            return;
        }

        // The saved name is whatever follows the last slash: a URL ending in /pack.zip gives
        // pack.zip, while one ending in a slash gives an empty name and the method returns.
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        File file = null;
        if (!TextUtils.isEmpty(folderPath) && !TextUtils.isEmpty(fileName)) {
            File folderPathFile = new File(folderPath);
            if (!folderPathFile.exists()) {
                // A folder that can't be created leaves file null, so the method stops without any
                // event.
                file = folderPathFile.mkdirs() ? new File(folderPathFile.getAbsolutePath() + File.separator + fileName) : null;
            } else {
                file = new File(folderPathFile.getAbsolutePath() + File.separator + fileName);
            }
        }
        if (file == null) {
            return;
        }

        // A zip left on disk by an earlier call is reused if its checksum matches, skipping the
        // network; otherwise it is deleted so the new download starts from an absent file.
        if (file.exists()) {
            // 本地已存在二楼动图,校验МD5.
            String localZipFileMd5 = FileVerifyUtil.getHexofFileCheckSum(file);
            if (md5.equals(localZipFileMd5)) {
                // 本地二楼动图md5与服务给的md5一致.解压zip,生成动图文件.
                unzipAndLoad(file.getPath());
                return;
            }
            // md5不一致,删除本地文件后重新下载
            file.delete();
        }

        LogUtil.i("e.a.a.n.d", "zip md5 verify success.");
        // The listener is added after the request is handed over and stays registered until it
        // sees onSuccess or onDeleted.
        DownloadCenter.getInstance().download(url, file, 3000000);
        DownloadCenter.getInstance().listeners.add(listener);
    }

    /**
     * 解压并解析
     */
    public final void unzipAndLoad(String localZipFilePath) {
        if (TextUtils.isEmpty(localZipFilePath)) {
            return;
        }
        // Unpacks into the same folder the zip sits in, which is why the zip itself is deleted
        // afterwards, leaving only the unpacked entries.
        boolean success = FileUtil.unZip(localZipFilePath, cacheDir + File.separator + "home_second_floor_dir");
        if (success) {
            File file = new File(localZipFilePath);
            if (file.exists()) {
                boolean delete = file.delete();
                LogUtil.i("e.a.a.n.d", "delete source file: {}", delete);
            }
            LogUtil.i("e.a.a.n.d", "unzip success.");
            // Becomes true only when a rename to lottie_file succeeds; the event below is posted
            // only then.
            boolean isCorrect = false;
            File homeSecondFloorDir = new File(cacheDir + File.separator + "home_second_floor_dir");
            // 解析缓存路径下的所有文件夹，判断是否含有相应的动图文件，解析文件兼容
            if (homeSecondFloorDir.exists()) {
                try {
                    File[] lottieFiles = homeSecondFloorDir.listFiles();
                    if (null != lottieFiles) {
                        // The label lets the inner loop end both loops at the first directory
                        // whose direct children include a name containing .json; deeper nesting
                        // and loose files at the top level are not searched.
                        search:
                        for (File lottieFile : lottieFiles) {
                            if (lottieFile.isDirectory() && null != lottieFile.listFiles()) {
                                // 是文件夹，并且含有子文件，再次遍历子文件寻找动图json文件
                                for (File data : Objects.requireNonNull(lottieFile.listFiles())) {
                                    if (data.exists() && data.getName().contains(".json")) {
                                        // 如果动图json文件存在，则重命名lottie图片目录名称为统一名称lottie_file
                                        isCorrect = lottieFile.renameTo(new File(homeSecondFloorDir.getPath() + File.separator + "lottie_file"));
                                        break search;
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    LogUtil.i("e.a.a.n.d", "search file error: {}", e.getMessage());
                }
            }

            File lottieFile = new File(homeSecondFloorDir.getPath() + File.separator + "lottie_file");
            // On failure nothing is posted and the URL isn't stored, so the next download() call
            // does not treat this animation as cached.
            if (isCorrect && lottieFile.exists()) {
                SharedPreferenceUtil.setSharedPreferences(application, "second_floor_image_url", imageUrl);
                LottieDownloadEvent downloadEvent = new LottieDownloadEvent();
                downloadEvent.setImagesFolderPath(findLottieEntry(lottieFile, false) + File.separator);
                downloadEvent.setJsonFilePath(findLottieEntry(lottieFile, true));
                downloadEvent.setJsonFileMD5(expectedMd5);
                EventBus.getDefault().post(downloadEvent);
            }
        } else {
            LogUtil.i("e.a.a.n.d", "unzip failed.");
        }
    }

    /**
     * 解析lottie_file目录下lottie文件
     *
     * @param isJson true lottie图片json文件,false lottie图片文件夹
     */
    public final String findLottieEntry(File path, boolean isJson) {
        // Returns the first direct child of path that fits, either a plain file whose name
        // contains .json or any subfolder, in whatever order listFiles gives; a missing path, a
        // failed listing or no match gives an empty string.
        if (path != null && path.exists()) {
            try {
                File[] files = path.listFiles();
                if (null == files) {
                    return "";
                }
                for (File file : files) {
                    // 返回json
                    if (isJson && !file.isDirectory() && file.getName().contains(".json")) {
                        return file.getPath();
                    }
                    // 返回图片文件夹
                    if (!isJson && file.isDirectory()) {
                        return file.getPath();
                    }
                }
            } catch (Exception e) {
                LogUtil.i(getLogTag(), "search file error: {}", e.getMessage());
            }
        }
        return "";
    }

    /**
     * Shared by every downloadFile call; only onSuccess and onDeleted unregister it, so after a
     * pause or an error it stays in DownloadCenter.listeners.
     */
    public final DownloadCenterListener listener = new DownloadCenterListener() {
        @Override
        public void onStart(DownloadController mControlCallBack) {
            super.onStart(mControlCallBack);
            LogUtil.d(getLogTag(), "---DownloadCenterListener--onStart--mControlCallBack-->" + mControlCallBack);
        }

        @Override
        public void onPaused(String url) {
            super.onPaused(url);
            LogUtil.d(getLogTag(), "---DownloadCenterListener--onPaused->");
        }

        @Override
        public void onSuccess(String url, File tempFile) {
            // Removed before the checksum check, so a failed check still leaves the listener
            // unregistered.
            DownloadCenter.getInstance().listeners.remove(this);
            LogUtil.d(getLogTag(), "---DownloadCenterListener--onSuccess->" + url);
            if (tempFile != null) {
                // 校验下载文件的md5
                String localZipFileMd5 = FileVerifyUtil.getHexofFileCheckSum(tempFile);
                // An empty expectedMd5 skips verification; a mismatch leaves the file in place and
                // posts nothing.
                if (TextUtils.isEmpty(expectedMd5) || expectedMd5.equals(localZipFileMd5)) {
                    // 如果md5为空，则不校验文件md5
                    // 如果本地二楼动图文件的md5与服务给的md5一致，则解压zip,生成动图文件.
                    String filePath = tempFile.getPath();
                    LogUtil.d("e.a.a.n.d", "---DownloadCenterListener--onSuccess--path--->" + filePath);
                    unzipAndLoad(filePath);
                }
            }
        }

        @Override
        public void onError(String url, Throwable e) {
            super.onError(url, e);
            LogUtil.d(getLogTag(), "---DownloadCenterListener--onError->" + e.getMessage() + "--url-->" + url);
        }

        @Override
        public void onProgress(String url, long total, long progress, boolean done) {
            super.onProgress(url, total, progress, done);
            LogUtil.d(getLogTag(), "---DownloadCenterListener--onProgress->" + progress);
        }

        @Override
        public void onDeleted(String url) {
            LogUtil.d(getLogTag(), "---DownloadCenterListener--onDeleted->");
            DownloadCenter.getInstance().listeners.remove(this);
        }
    };

    public static String getLogTag() {
        return "d";
    }

}
