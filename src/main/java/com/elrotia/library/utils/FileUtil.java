/*
 * Static file helpers for app storage: downloading and saving bitmaps, sharing files through the
 * app's FileProvider, resolving cache and storage directories, measuring and deleting file trees,
 * unzipping, and copying streams. Sizing and deletion recurse through sizeOf and
 * deleteFileWithResult, and every wrapper delete method ends in deleteFileWithResult. Most methods
 * report failure by returning false or null and logging through LogUtil; only saveImageToGallery
 * throws IOException.
 */
package com.elrotia.library.utils;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 文件工具：读写、删除、解压、缓存目录、相册保存、打开文件
 */
public class FileUtil {

    private static final String TAG = "FileUtil";
    /**
     * Size of the copy buffer that unZip, copyFileFromAssets and readFileToString each allocate
     * per call.
     */
    private static final int BUFFER_SIZE = 8 * 1024;

    /**
     * 从网络地址下载图片（在子线程调用）；失败返回 null
     */
    public static Bitmap returnBitmap(String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            // The request runs on the calling thread and can block up to 10 seconds to connect and
            // another 10 to read.
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10_000);
            connection.setReadTimeout(10_000);
            connection.setDoInput(true);
            connection.connect();
            try (InputStream in = connection.getInputStream()) {
                // A response that is not an image decodes to null; the connection is disconnected
                // in finally whatever the outcome.
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "returnBitmap: " + e.getMessage());
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * 把图片存入系统相册的 albumName 目录，文件名为 fileName.jpg；失败时抛出异常
     */
    public static void saveImageToGallery(Context context, Bitmap bitmap, String albumName, String fileName) throws IOException {
        if (context == null || bitmap == null) {
            throw new IOException("no image to save");
        }
        // fileName must be non-null; a name without .jpg gets the suffix, so page becomes
        // page.jpg.
        String displayName = fileName.endsWith(".jpg") ? fileName : fileName + ".jpg";
        ContentResolver resolver = context.getContentResolver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, displayName);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            // From API 29 the image is inserted through MediaStore under Pictures/albumName, which
            // needs no storage permission for the app's own inserts.
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + albumName);
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                throw new IOException("gallery insert failed");
            }
            try (OutputStream out = resolver.openOutputStream(uri)) {
                // A null output stream and a compress call that returns false both surface as
                // IOException.
                if (out == null || !bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                    throw new IOException("gallery write failed");
                }
            }
        } else {
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), albumName);
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            File file = new File(dir, displayName);
            // Older versions write the file straight into the public Pictures folder, then
            // broadcast a scan so the gallery indexes it.
            if (!saveBitmapToFile(bitmap, dir, displayName)) {
                throw new IOException("gallery write failed");
            }
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }
    }

    /**
     * 把图片以 JPEG 写入 dir/fileName，目录不存在时创建；返回是否成功
     */
    public static boolean saveBitmapToFile(Bitmap bitmap, File dir, String fileName) {
        if (bitmap == null || dir == null) {
            return false;
        }
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        // An existing file of the same name is overwritten, always at quality 100.
        try (FileOutputStream out = new FileOutputStream(new File(dir, fileName))) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            LogUtil.e(TAG, "saveBitmapToFile: " + e.getMessage());
            return false;
        }
    }

    /**
     * 经 FileProvider 授权给其它应用读取的 content uri
     */
    public static String getFileUri(Context context, File file) {
        if (context == null || file == null || !file.exists()) {
            return null;
        }
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        // The read grant goes to one fixed package so it can open this content URI; the returned
        // string is that URI, not a file path.
        context.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return uri.toString();
    }

    /**
     * 用外部应用打开文件，type 为扩展名（如 "pdf"）
     */
    public static void openFile(Context context, File file, String type) {
        if (context == null || file == null || !file.exists()) {
            return;
        }
        String mime = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(type);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets non-Activity contexts launch, and the read grant lets the viewer open the
        // provider URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        intent.setDataAndType(uri, mime != null ? mime : "*/*");
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.e(TAG, "no app opens " + type);
        }
    }

    public static boolean exists(File file) {
        return file != null && file.exists();
    }

    /** 已下载：文件存在且非空 */
    public static boolean isDownloaded(File file) {
        return file != null && file.isFile() && file.length() > 0;
    }

    /** 路径中的文件名（最后一个 / 之后的部分） */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        int index = path.lastIndexOf('/');
        // For example a/b/c.pdf gives c.pdf, a path without a slash comes back whole, and a
        // trailing slash gives an empty name.
        return index >= 0 ? path.substring(index + 1) : path;
    }

    /** 外部存储根目录（不可用时为数据目录），不带结尾的 / */
    public static String getRootPath() {
        File external = Environment.getExternalStorageDirectory();
        return external != null ? external.getAbsolutePath() : Environment.getDataDirectory().getAbsolutePath();
    }

    public static File getPdfDir(Context context) {
        // App-specific external files directory when available, else internal files; the pdf
        // subfolder is not created here.
        File base = context.getExternalFilesDir(null);
        return new File(base != null ? base : context.getFilesDir(), "pdf");
    }

    /** 缓存目录下的子目录（外部缓存可用时用外部缓存），不存在时创建 */
    public static File getDiskCacheDir(Context context, String name) {
        File base = context.getExternalCacheDir();
        File dir = new File(base != null ? base : context.getCacheDir(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** 文件或目录的总字节数 */
    public static BigDecimal getFolderSizeBig(File file) {
        return BigDecimal.valueOf(sizeOf(file));
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null on an I/O error or an unreadable directory, which is counted as
        // empty; nested directories add up recursively and missing files count as 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /** 清空目录里的内容，目录本身保留 */
    public static void deleteAllFileCache(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // Each child is removed recursively while dir itself stays; failures are ignored.
                deleteFileWithResult(child);
            }
        }
    }

    /** 删除文件或整个目录 */
    public static void deleteFolder(File file) {
        deleteFileWithResult(file);
    }

    public static void deleteDir(File dir) {
        deleteFileWithResult(dir);
    }

    /** 删除文件或整个目录，全部删除成功时返回 true */
    public static boolean deleteFileWithResult(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        boolean success = true;
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Children go first because File.delete fails on a non-empty directory; one
                    // failure does not stop the remaining children from being tried.
                    success &= deleteFileWithResult(child);
                }
            }
        }
        // The directory's own delete still runs after a child fails and then returns false because
        // the directory is not empty; a missing file also returns false.
        return file.delete() && success;
    }

    /**
     * 解压 zip 到目录；条目路径跳出目标目录的不解压。返回是否成功
     */
    public static boolean unZip(String zipPath, String destDir) {
        File dest = new File(destDir);
        if (!dest.exists() && !dest.mkdirs()) {
            return false;
        }
        try (ZipInputStream zip = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipPath)))) {
            // The trailing separator makes the prefix test exact, so a sibling such as out2 does
            // not pass as being inside out.
            String destPath = dest.getCanonicalPath() + File.separator;
            ZipEntry entry;
            byte[] buffer = new byte[BUFFER_SIZE];
            while ((entry = zip.getNextEntry()) != null) {
                File target = new File(dest, entry.getName());
                // Entries whose resolved path leaves the target, for example ../x under /data/out
                // resolving to /data/x, are skipped silently and the method still returns true.
                if (!target.getCanonicalPath().startsWith(destPath)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                File parent = target.getParentFile();
                if (parent != null && !parent.exists()) {
                    // Parents are created here because an archive can list a file before, or
                    // without, an entry for its directory.
                    parent.mkdirs();
                }
                try (FileOutputStream out = new FileOutputStream(target)) {
                    int count;
                    // read returns -1 at the end of the current entry, not of the whole archive,
                    // so each file receives only its own bytes.
                    while ((count = zip.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            LogUtil.e(TAG, "unZip: " + e.getMessage());
            return false;
        }
    }

    /** 把 assets 里的文件复制到 destPath；返回是否成功 */
    public static boolean copyFileFromAssets(Context context, String assetName, String destPath) {
        try (InputStream in = context.getAssets().open(assetName);
             FileOutputStream out = new FileOutputStream(destPath)) {
            byte[] buffer = new byte[BUFFER_SIZE];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return true;
        } catch (IOException e) {
            LogUtil.e(TAG, "copyFileFromAssets: " + e.getMessage());
            return false;
        }
    }

    /** 以 UTF-8 读出整个文件；读不到时返回 null */
    public static String readFileToString(String path) {
        // path must be non-null because the File constructor rejects null; a directory or a
        // missing file returns null.
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[BUFFER_SIZE];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogUtil.e(TAG, "readFileToString: " + e.getMessage());
            return null;
        }
    }
}
