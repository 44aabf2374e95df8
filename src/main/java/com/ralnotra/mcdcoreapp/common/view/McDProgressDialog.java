/*
 * Shows a progress dialog whose loader image is animated by hand through a list of drawable
 * frames, each swapped in by a delayed task on the image view. show starts the chain by posting
 * progressRunnable to the main looper, which calls play(1). Each frame schedules the next while
 * isPlay stays true, and dismiss clears isPlay so the pending task stops without rescheduling.
 * Accessibility services hear that the dialog is loading through the event sent in show and the
 * text added in dispatchPopulateAccessibilityEvent.
 */
package com.ralnotra.mcdcoreapp.common.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;

import com.ralnotra.mcdcoreapp.R;

public class McDProgressDialog extends ProgressDialog {

    private static final String TAG = "McDProgressDialog";
    private String mMessage;
    private ImageView loaderImage;
    private AnimationDrawable animationDrawable;

    public McDProgressDialog(Context context) {
        super(context);
    }

    public McDProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * A String argument selects this overload over the base CharSequence setter; the text is only
     * stored and logged in onCreate, not shown.
     */
    public void setMessage(String message) {
        mMessage = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.progress_dialog);
        // loaderImage stays null until the base show runs onCreate, which is why show calls
        // super.show before touching it.
        loaderImage = (ImageView) findViewById(R.id.loader_image);
        Log.d(TAG, String.valueOf(mMessage));
    }

    @Override
    public void show() {
        try {
            // Any exception here is swallowed; if it comes from super.show, the animation is never
            // started.
            super.show();
            loaderImage.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED);
            isPlay = true;
            new Handler(Looper.getMainLooper()).post(progressRunnable);
        } catch (Exception e) {
            // ignored
        }
    }

    @Override
    public void dismiss() {
        // Only a showing dialog is dismissed, but isPlay is cleared either way.
        if (isShowing()) {
            try {
                super.dismiss();
            } catch (Exception e) {
                // ignored
            }
        }
        // Clearing isPlay halts the loop: the next scheduled frame task sees false, and neither
        // changes the image nor schedules another.
        isPlay = false;
        new Handler(Looper.getMainLooper()).removeCallbacks(progressRunnable);
    }

    /**
     * Holds 33 frames. Index 0 is never displayed, because play starts at 1 and wraps back to 1.
     */
    private int[] mImageRes = {
            R.drawable.loading_icon_00,
            R.drawable.loading_icon_01,
            R.drawable.loading_icon_02,
            R.drawable.loading_icon_03,
            R.drawable.loading_icon_04,
            R.drawable.loading_icon_05,
            R.drawable.loading_icon_06,
            R.drawable.loading_icon_07,
            R.drawable.loading_icon_08,
            R.drawable.loading_icon_09,
            R.drawable.loading_icon_010,
            R.drawable.loading_icon_011,
            R.drawable.loading_icon_012,
            R.drawable.loading_icon_013,
            R.drawable.loading_icon_014,
            R.drawable.loading_icon_015,
            R.drawable.loading_icon_016,
            R.drawable.loading_icon_017,
            R.drawable.loading_icon_018,
            R.drawable.loading_icon_019,
            R.drawable.loading_icon_020,
            R.drawable.loading_icon_027,
            R.drawable.loading_icon_028,
            R.drawable.loading_icon_029,
            R.drawable.loading_icon_030,
            R.drawable.loading_icon_031,
            R.drawable.loading_icon_032,
            R.drawable.loading_icon_033,
            R.drawable.loading_icon_034,
            R.drawable.loading_icon_035,
            R.drawable.loading_icon_036,
            R.drawable.loading_icon_037,
            R.drawable.loading_icon_038
    };

    /**
     * Must stay below mImageRes: field initializers run in textual order, and getDurations reads
     * mImageRes.length.
     */
    private int[] durations = getDurations();
    private boolean isPlay;

    // Shows frames one after another, wrapping back to frame 1 after the last one.
    private void play(final int index){
        // Waits durations[index - 1] ms before showing frame index. For example, play(32), the
        // last index, shows mImageRes[32] after durations[31] and then calls play(1).
        loaderImage.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(isPlay){
                    loaderImage.setImageDrawable(null);
                    loaderImage.setImageResource(mImageRes[index]);
                    if(index == mImageRes.length - 1){
                        play(1);
                    } else {
                        play(index + 1);
                    }
                }
            }
        }, durations[index - 1]);
    }

    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            play(1);
        }
    };

    private int[] getDurations() {
        int[] durations = new int[mImageRes.length];
        for (int i = 0; i < mImageRes.length; i++) {
            // Every frame waits 1 ms, so the loop advances as fast as the view's message queue
            // allows.
            durations[i] = 1;
        }
        return durations;
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        super.dispatchPopulateAccessibilityEvent(event);
        // Adds the loading text to every populated event and reports the event as handled.
        event.getText().add(getContext().getString(R.string.acs_loading_accessibility));

        return true;
    }
}
