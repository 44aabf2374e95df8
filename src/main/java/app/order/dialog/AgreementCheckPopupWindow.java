/*
 * Shows a small non-focusable bubble above a view and closes it after SHOW_MILLIS through a
 * CountDownTimer. Each showing is reported for tracking under the given trackName, and every
 * showing replaces the timer.
 */
package app.order.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.elrotia.library.track.AppTrackUtil;
import com.elrotia.order.R;

/**
 * A bubble over the card agreement's check box asking the user to agree first; it goes away by
 * itself after a few seconds.
 */
public class AgreementCheckPopupWindow extends PopupWindow {

    public static final long SHOW_MILLIS = 3000L;

    public final Activity activity;
    public final String trackName;
    public CountDownTimer mCountDownTimer;

    public AgreementCheckPopupWindow(Activity activity, String trackName) {
        super(LayoutInflater.from(activity).inflate(R.layout.order_pop_up_view, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.activity = activity;
        this.trackName = trackName;
        // Not focusable, so the screen under it keeps key input; touches outside close it, which
        // also needs the transparent background set below.
        setFocusable(false);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    /** Shows the bubble just above the anchor. */
    public void showAtAnchor(View anchor) {
        if (anchor == null || activity.isFinishing()) {
            return;
        }
        View content = getContentView();
        // Measured by hand because the window is not shown yet, so its height is otherwise
        // unknown.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // The bubble's top sits its own height above the anchor's top: an anchor at y 800 and a
        // height of 120 give 680.
        showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1] - content.getMeasuredHeight());
        AppTrackUtil.trackDialogShow("协议勾选提示", activity.getString(R.string.order_agreement_check), trackName);
        // A running timer is cancelled, so a repeated showing gets the full three seconds again.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        mCountDownTimer = new CountDownTimer(SHOW_MILLIS, SHOW_MILLIS) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (isShowing()) {
                    dismiss();
                }
            }
        }.start();
    }

    public void show(View anchor) {
        showAtAnchor(anchor);
    }
}
