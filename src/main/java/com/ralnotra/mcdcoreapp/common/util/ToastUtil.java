/*
 * Shows a short custom-layout toast centred on screen, always on the main thread; calls from other
 * threads are posted to the main looper. One static Toast is created from the first context and
 * reused, while its view is inflated anew for each message.
 */
package com.ralnotra.mcdcoreapp.common.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcduikit.widget.McDTextView;

public class ToastUtil {
	
	private static Toast mToast;
    private static McDTextView mToastText;

	public static void showToastInUiThread(Activity activity, String toast){
		if(activity != null){
			final Activity type = activity;
			final String str = toast;
			// runOnUiThread runs at once when already on the UI thread and queues otherwise;
			// either way, showCustomToast then finds the main looper and shows directly.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showCustomToast(type, str);
				}
			});
		}
	}

	/**
	 * Same as the private two-argument form with LENGTH_SHORT, and callable from any thread.
	 */
	public static void showCustomToastUiThread(Context context, String msg){
		showCustomToast(context, msg, Toast.LENGTH_SHORT);
	}

	private static void showCustomToast(Context context, String msg){
		showCustomToast(context, msg, Toast.LENGTH_SHORT);
	}
	
	private static void showCustomToast(final Context context, final String msg, final int duration) {
		if (context == null) return;

		if (Looper.myLooper() == Looper.getMainLooper()) {
			showToast(context, msg, duration);
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					showToast(context, msg, duration);
				}
			});
		}
	}
	
	private static void showToast(Context context, String msg, int duration) {
        if (context == null) return;

        if (mToast == null) {
            mToast = new Toast(context);
        }

        // Each call inflates a new layout and repoints mToastText, so the latest message replaces
        // the view of the reused toast.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_toast, null);
        mToastText = (McDTextView) view.findViewById(R.id.toast_text);

        mToastText.setText(msg);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.setDuration(duration);
        mToast.setView(view);
        mToast.show();
    }
	
}
