/*
 * Shared helpers for the React Native bridge: building RNResponse objects and passing them as JSON
 * to JS callbacks, logging app events, downloading a file over HTTP and extracting a zip into a
 * folder. The response helpers all chain into the four-argument assembleResponse, and every
 * invokeCallback variant ends in the one that encodes that response with encodeToJson.
 * downLoadFile and unZip throw RNUpdateException on failure and return false when they skip work.
 * A status bar height is kept in a static field behind a setter and getter.
 */
package com.elrotia.library.rn;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.Callback;
import com.elrotia.appcatch.AppInfoOperateProvider;
import com.elrotia.library.rn.exception.RNUpdateException;
import com.elrotia.library.rn.model.RNResponse;
import com.elrotia.library.utils.FileUtil;
import com.elrotia.library.utils.JsonUtil;
import com.elrotia.library.utils.LogUtil;
import com.elrotia.library.utils.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 公用类
 */
public class RNUtil {
    /**
     * Log tag used by every LogUtil call in this class.
     */
    public static final String TAG = "RNUtil";

    /**
     * Process-wide value shared by all callers; it stays 0 until setsRnStatusBarHeight is called.
     */
    public static int sRnStatusBarHeight;

    /**
     * 解析Json串
     *
     * @param json  Json串
     * @param clazz 数据类型
     * @return 解析后的对象
     */
    public static <T> T decodeFromJson(@Nullable String json, @NonNull Class<T> clazz) {
        T model = null;
        // Any exception from JsonUtil.decode is logged and swallowed, so callers get null for bad
        // input and must check for it.
        try {
            model = JsonUtil.decode(json, clazz);
        } catch (Exception e) {
            LogUtil.e(TAG, e.toString());
        }
        return model;
    }

    /**
     * 组装失败的响应信息
     *
     * @param errorCode 错误码
     * @return RNResponse
     */
    public static RNResponse assembleErrorResponse(int errorCode) {
        // Failure with an empty message and no data, e.g. assembleErrorResponse(5) gives success
        // false, errorCode and code 5, msg and message "", data null.
        return assembleResponse(false, errorCode, null);
    }

    /**
     * 组装响应信息
     *
     * @param success   执行是否成功
     * @param errorCode 错误码
     * @param response  响应携带的附加信息
     * @return RNResponse
     */
    public static RNResponse assembleResponse(boolean success, int errorCode, @Nullable Object response) {
        // An empty string is passed rather than null, so msg and message default to "".
        return assembleResponse(success, errorCode, "", response);
    }

    /**
     * 组装响应信息
     *
     * @param success   执行是否成功
     * @param errorCode 错误码
     * @param msg       错误描述
     * @param response  响应携带的附加信息
     * @return RNResponse
     */
    public static RNResponse assembleResponse(boolean success, int errorCode, String msg, @Nullable Object response) {
        RNResponse backResponse = new RNResponse();
        backResponse.success = success;
        // The same code and message are written to both field pairs (errorCode/msg and
        // code/message), so readers of either naming see equal values.
        backResponse.errorCode = errorCode;
        backResponse.msg = msg;
        backResponse.code = errorCode;
        backResponse.message = msg;
        // The payload is stored as given and is only serialized later, when encodeToJson runs.
        backResponse.data = response;
        return backResponse;
    }

    /**
     * 组装成功的响应信息
     *
     * @return RNResponse
     */
    public static RNResponse assembleSuccessResponse(@Nullable Object response) {
        // Success always uses code 0.
        return assembleResponse(true, 0, response);
    }

    /**
     * 编码为Json
     *
     * @param response 携带的附加信息
     */
    public static String encodeToJson(@Nullable Object response) {
        // Starts as the empty string so an encoding failure yields "" instead of null.
        String json = "";
        try {
            json = JsonUtil.encode(response);
        } catch (Exception e) {
            LogUtil.e(TAG, e.toString());
        }
        return json;
    }

    /**
     * 调用回调方法
     *
     * @param callback  回调
     * @param success   执行是否成功
     * @param errorCode 错误码
     * @param msg       错误描述
     * @param response  响应携带的附加信息
     */
    public static void invokeCallback(Callback callback, boolean success, int errorCode, String msg, @Nullable Object response) {
        // A null callback makes every invokeCallback variant a no-op, so callers need not check
        // it.
        if (null == callback) {
            return;
        }
        // The JS side receives a single string argument, the JSON of the assembled RNResponse,
        // which is empty if encoding failed.
        callback.invoke(encodeToJson(assembleResponse(success, errorCode, msg, response)));
    }

    /**
     * 调用回调方法
     *
     * @param callback  回调
     * @param success   执行是否成功
     * @param errorCode 错误码
     * @param response  响应携带的附加信息
     */
    public static void invokeCallback(Callback callback, boolean success, int errorCode, @Nullable Object response) {
        invokeCallback(callback, success, errorCode, "", response);
    }

    /**
     * 调用失败回调方法
     *
     * @param callback  回调
     * @param errorCode 错误码
     */
    public static void invokeErrorCallback(Callback callback, int errorCode) {
        // Goes through the overload that supplies an empty message, with null data.
        invokeCallback(callback, false, errorCode, null);
    }

    /**
     * 调用成功回调方法
     *
     * @param callback 回调
     */
    public static void invokeSuccessCallback(Callback callback) {
        invokeSuccessCallback(callback, null);
    }

    /**
     * 调用成功回调方法
     *
     * @param callback 回调
     * @param response 响应携带的附加信息
     */
    public static void invokeSuccessCallback(Callback callback, @Nullable Object response) {
        invokeCallback(callback, true, 0, response);
    }

    public static void sendApmEvent(String eventType, String eventInfo) {
        // The event is dropped silently when either the type or the info string is null or empty.
        if (StringUtil.isNullOrEmpty(eventType) || StringUtil.isNullOrEmpty(eventInfo)) {
            return;
        }
        // The timestamp is taken at call time, in epoch milliseconds.
        AppInfoOperateProvider.getInstance().saveEventInfo(eventType, System.currentTimeMillis(), eventInfo);
    }

    /**
     * 下载数据
     *
     * @param fileUrl      文件Url
     * @param localZipPath 文件下载到本地的路径
     */
    public static boolean downLoadFile(String fileUrl, String localZipPath) throws RNUpdateException {
        // An empty URL or path returns false without touching the file system.
        if (StringUtil.isNullOrEmpty(fileUrl)
                || StringUtil.isNullOrEmpty(localZipPath)) {
            return false;
        }
        File destinationFile = new File(localZipPath);
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            URL url = new URL(fileUrl);
            connection = (HttpURLConnection) url.openConnection();
            inputStream = connection.getInputStream();
            // A response code other than 200 that reaches this check returns false before any
            // earlier file at the path is deleted.
            if (HttpURLConnection.HTTP_OK != connection.getResponseCode()) {
                return false;
            }
            if (destinationFile.exists()) {
                destinationFile.delete();
            }
            outputStream = new FileOutputStream(destinationFile);
            // Copies in 2048-byte chunks until read returns -1 at end of stream.
            byte[] buffer = new byte[2048];
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
        } catch (Exception e) {
            // Any failure, such as a malformed URL or a read error mid-transfer, deletes the
            // partial file and rethrows as RNUpdateException naming the URL and cause.
            destinationFile.delete();
            LogUtil.d(TAG, "downLoadFile Exception, fileUrl:{}, error:{}", fileUrl, e.toString());
            throw new RNUpdateException(String.format("download %s error: %s", fileUrl, e.toString()));
        } finally {
            // Errors while closing are only logged, so they never replace the returned value or
            // the thrown exception.
            try {
                if (null != inputStream) {
                    inputStream.close();
                }
                if (null != outputStream) {
                    outputStream.close();
                }
            } catch (Exception e) {
                LogUtil.e(TAG, e.toString());
            }
        }
        // Reached only after the whole body was written.
        return true;
    }

    /**
     * 解压文件（删除原文件夹内容）
     *
     * @param zipFile      压缩包文件名（全路径）
     * @param targetFolder 解压文件到目标文件夹
     */
    public static synchronized boolean unZip(String zipFile, String targetFolder) throws RNUpdateException {
        // Defaults to clearing existing directories that the archive names.
        return unZip(zipFile, targetFolder, true);
    }

    /**
     * 解压文件
     *
     * @param zipFile             压缩包文件名（全路径）
     * @param targetFolder        解压文件到目标文件夹
     * @param deleteTargetContent 是否删除已存在文件夹中内容
     */
    public static synchronized boolean unZip(String zipFile, String targetFolder, boolean deleteTargetContent) throws RNUpdateException {
        // Being static synchronized, this and the two-argument overload share the class lock, so
        // only one extraction runs at a time in the process.
        LogUtil.i(TAG, "start to unZip file :{}, to:{}", zipFile, targetFolder);
        Enumeration<?> enumeration;
        ZipFile zf;
        try {
            // A failure to open the archive or list its entries is wrapped in RNUpdateException.
            zf = new ZipFile(zipFile);
            enumeration = zf.entries();
        } catch (Exception e) {
            LogUtil.e(TAG, "unZip Exception:{}", e);
            throw new RNUpdateException(String.format("unZip Exception: %s", e.toString()));
        }
        if (null == enumeration) {
            return false;
        }
        File targetFolderFile = new File(targetFolder);
        // The target folder is created with any missing parents before any entry is written.
        if (!targetFolderFile.exists()) {
            targetFolderFile.mkdirs();
        }
        while (enumeration.hasMoreElements()) {
            InputStream inputStream = null;
            FileOutputStream outputStream = null;
            ZipEntry zipEntry = (ZipEntry) enumeration.nextElement();
            // The output path joins the target folder and the entry name, which may include
            // subfolders.
            String filePath = targetFolder + File.separator + zipEntry.getName();
            String name = zipEntry.getName();
            File zipEntryFile = new File(targetFolderFile, name);
            try {
                // Entries whose canonical path does not lie strictly inside the target folder are
                // skipped, e.g. a name ../x that resolves beside the folder; an IOException while
                // resolving also skips the entry.
                if (!zipEntryFile.getCanonicalPath().startsWith(targetFolderFile.getCanonicalPath() + File.separator)) {
                    continue;
                }
            } catch (IOException e) {
                continue;
            }
            if (zipEntry.isDirectory()) {
                File unZipFile = new File(filePath);
                // With deleteTargetContent set, an existing folder named by a directory entry is
                // deleted with its contents and then recreated empty.
                if (deleteTargetContent && unZipFile.exists()) {
                    FileUtil.deleteFolder(unZipFile);
                }
                unZipFile.mkdirs();
            } else {
                File unZipFile = new File(filePath);
                // Parent folders are created for file entries too, since an entry's directory may
                // not have been listed before it.
                if (!unZipFile.getParentFile().exists()) {
                    unZipFile.getParentFile().mkdirs();
                }
                // An existing file is deleted first, so extraction replaces it whatever the flag
                // says.
                if (unZipFile.exists()) {
                    unZipFile.delete();
                }
                try {
                    inputStream = zf.getInputStream(zipEntry);
                    outputStream = new FileOutputStream(unZipFile);
                    int length;
                    byte[] buffer = new byte[2048];
                    while ((length = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, length);
                    }
                } catch (IOException e) {
                    // A copy failure removes the half-written file and throws, which stops the
                    // remaining entries; files already extracted stay in place.
                    unZipFile.delete();
                    LogUtil.e(TAG, "copy zipEntry file error :{}", e.toString());
                    throw new RNUpdateException(String.format("copy zipEntry file error: %s", e.toString()));
                } finally {
                    try {
                        if (null != inputStream) {
                            inputStream.close();
                        }
                        if (null != outputStream) {
                            outputStream.close();
                        }
                    } catch (Exception e) {
                        LogUtil.e(TAG, e.toString());
                    }
                }
            }
        }
        LogUtil.i(TAG, "unZip file complete");
        // Reached once every entry was extracted or skipped.
        return true;
    }

    /**
     * 设置State Bar的高度
     */
    public static void setsRnStatusBarHeight(int statusBarHeight) {
        // Stores the value as given, with no range check, for later reads through
        // getsRnStatusBarHeight.
        sRnStatusBarHeight = statusBarHeight;
    }

    /**
     * 获取状态栏高度
     * @return Status bar height.
     */
    public static int getsRnStatusBarHeight() {
        return sRnStatusBarHeight;
    }
}
