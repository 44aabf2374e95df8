/*
 * Downloads files over HTTP into a folder and reports results through OnFileDownloadListener,
 * using one shared cached thread pool. getInstance lazily builds a single instance, and its
 * constructor creates the pool that download and downloadAll submit work to. Both methods pick a
 * target file name and report a file that already exists as finished without any network access.
 * Otherwise a worker thread opens a connection and passes its stream to save, which writes the
 * file and calls the listener. Callbacks for existing files run on the caller's thread; all others
 * run on pool threads.
 */
package com.elrotia.library.utils;

import android.text.TextUtils;

import app.download2.DownloadCountListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadUtil {
    /**
     * Assigned only in the constructor, so it stays null until an instance has been created.
     */
    public static ExecutorService sPool;
    /**
     * Volatile so that the unlocked first check in getInstance cannot see a partly constructed
     * instance.
     */
    public static volatile DownloadUtil sInstance;

    public interface OnFileDownloadListener {
        void onFinish(String path);
        void onAllFinish();
        void onError();
    }

    public DownloadUtil() {
        sPool = Executors.newCachedThreadPool();
    }

    public static DownloadUtil getInstance() {
        if (sInstance == null) {
            synchronized (DownloadUtil.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // building an instance and a new pool.
                if (sInstance == null) {
                    sInstance = new DownloadUtil();
                }
            }
        }
        return sInstance;
    }

    public void download(final File folder, final String source, final String address,
                         final OnFileDownloadListener listener) {
        String name;
        if (TextUtils.isEmpty(address)) {
            name = source.substring(source.lastIndexOf("/") + 1);
        } else {
            name = address;
        }
        final File file = new File(folder, name);
        // A file that already exists is reported as finished without checking its contents; a
        // failed transfer in save deletes its partial file.
        if (file.exists()) {
            if (listener != null) {
                listener.onFinish(file.getAbsolutePath());
            }
            return;
        }
        // Runs on a pool thread, so the listener callbacks below come from that thread.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                URL url = null;
                try {
                    url = new URL(source);
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onError();
                    }
                }
                HttpURLConnection con = null;
                try {
                    con = (HttpURLConnection) url.openConnection();
                    // The connection must open within 10 seconds and each read must wait no longer
                    // than 5 seconds; a timeout throws and ends in the catch that calls onError.
                    con.setConnectTimeout(10000);
                    con.setReadTimeout(5000);
                    con.setDoInput(true);
                    con.connect();
                    // save closes the connection's input stream itself before disconnect runs in
                    // the finally block.
                    save(file, con.getInputStream(), listener);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onError();
                    }
                } finally {
                    if (con != null) {
                        con.disconnect();
                    }
                }
            }
        };
        sPool.execute(r);
    }

    public void downloadAll(final File folder, final List<String> sourceList,
                            final List<String> nameList, final OnFileDownloadListener listener) {
        final AtomicInteger index = new AtomicInteger(0);
        int nameIndex = 0;
        for (String str : sourceList) {
            String name;
            // Names are matched to sources by position. A null list, a list that is too short or
            // an empty entry falls back to the URL's last segment, so with nameList ["x.jpg"] and
            // two sources, the second file keeps its URL name.
            if (nameList == null || nameList.size() <= nameIndex || TextUtils.isEmpty(nameList.get(nameIndex))) {
                name = str.substring(str.lastIndexOf("/") + 1);
            } else {
                name = nameList.get(nameIndex);
            }
            nameIndex++;
            final File file = new File(folder, name);
            if (file.exists()) {
                if (listener != null) {
                    listener.onFinish(file.getAbsolutePath());
                }
                // Existing files count toward the total at once, so if every file already exists,
                // onAllFinish fires on the caller's thread before this method returns.
                index.incrementAndGet();
                if (index.get() == sourceList.size()) {
                    if (listener != null) {
                        listener.onAllFinish();
                    }
                }
            } else {
                final String source = str;
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        URL url = null;
                        try {
                            url = new URL(source);
                        } catch (Exception e) {
                            if (listener != null) {
                                listener.onError();
                            }
                        }
                        HttpURLConnection con = null;
                        try {
                            con = (HttpURLConnection) url.openConnection();
                            con.setConnectTimeout(10000);
                            con.setReadTimeout(5000);
                            con.setDoInput(true);
                            con.connect();
                            // Each worker wraps the caller's listener in a DownloadCountListener
                            // that shares the same atomic index and sourceList, so completions on
                            // different threads update one counter.
                            save(file, con.getInputStream(), new DownloadCountListener(DownloadUtil.this, listener, index, sourceList));
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (listener != null) {
                                listener.onError();
                            }
                        } finally {
                            if (con != null) {
                                con.disconnect();
                            }
                        }
                    }
                };
                sPool.execute(r);
            }
        }
    }


    /**
     * Copies the whole stream to f and calls onFinish only after the final byte has been written;
     * any exception in the copy deletes f and calls onError.
     */
    public void save(File f, InputStream in, OnFileDownloadListener listener) {
        if (!f.exists()) {
            if (!f.getParentFile().exists()) {
                f.getParentFile().mkdir();
            }
            try {
                f.createNewFile();
            } catch (IOException e) {
                if (listener != null) {
                    listener.onError();
                }
            }
        }
        FileOutputStream fos = null;
        BufferedInputStream bis = null;
        try {
            fos = new FileOutputStream(f);
            bis = new BufferedInputStream(in);
            byte[] buffer = new byte[1024];
            int len;
            // read returns -1 at end of stream and may fill less than the 1024-byte buffer, so
            // only len bytes are written.
            while ((len = bis.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            if (listener != null) {
                listener.onFinish(f.getAbsolutePath());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Removing the partial file matters because the download methods treat any existing
            // file as already finished.
            f.delete();
            if (listener != null) {
                listener.onError();
            }
        } finally {
            // Each stream is closed in its own try, so a failure closing one does not stop the
            // others from being closed.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception innerE) {
                    innerE.printStackTrace();
                }
            }
            if (bis != null) {
                try {
                    bis.close();
                } catch (Exception innerE) {
                    innerE.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception innerE) {
                    innerE.printStackTrace();
                }
            }
        }
    }

}
