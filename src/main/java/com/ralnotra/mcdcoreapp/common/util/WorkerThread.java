/*
 * Runs posted Runnables one at a time, in order, on a background thread with its own looper,
 * started as soon as the object is built.
 */
package com.ralnotra.mcdcoreapp.common.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class WorkerThread extends HandlerThread {

	private static final String TAG = WorkerThread.class.getSimpleName();

	private Handler mWorkerHandler;

	public WorkerThread() {
		super(TAG);
		start();
		// getLooper blocks until the started thread has created its looper, so the handler is
		// ready once the constructor returns.
		Looper looper = getLooper();
		mWorkerHandler = new Handler(looper);
	}

	public void post(Runnable runnable) {
		mWorkerHandler.post(runnable);
	}

	public void clear() {
		quit();
		mWorkerHandler.removeCallbacksAndMessages(null);
	}
}
