/*
 * Adds show, dismiss and label control to ProgressHud, with cancelling by the user turned off.
 * show either opens the dialog at once or posts a ShowDialogTask after delayMillis. dismiss sets
 * the dismissed flag so a pending task does nothing, then drops queued callbacks.
 */
package app.loading.hud;

import android.content.Context;
import android.os.Handler;
import android.view.View;

public class SimpleProgressHud extends ProgressHud {
    public SimpleProgressHud(Context context, LoadingStyle style) {
        super(context);
        // Replaces the spin view that the parent constructor already installed.
        setStyle(style);
        dialog.setCancelable(false);
        dialog.setOnCancelListener(null);
    }

    @Override
    public boolean isVisible() {
        return super.isVisible();
    }

    /**
     * Finally dismiss dialog.
     */
    public void dismiss() {
        // Set first, so a task already queued will skip showing.
        dismissed = true;
        if (context != null && dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Show progress hud
     */
    public ProgressHud show() {
        if (!isVisible()) {
            dismissed = false;
            if (delayMillis == 0) {
                dialog.show();
            } else {
                // new Handler() binds to the calling thread's Looper, so show must be called on a
                // thread that has one.
                handler = new Handler();
                Runnable showDialogTask = new ShowDialogTask(this);
                handler.postDelayed(showDialogTask, delayMillis);
            }
        }
        return this;
    }

    /**
     * Set label to display
     */
    public void setLabel(String label) {
        this.dialog.label = label;
        // Before the dialog is created only the stored label is kept; onCreate applies it together
        // with labelColor.
        if (dialog.labelView != null) {
            if (label != null) {
                dialog.labelView.setText(label);
                dialog.labelView.setVisibility(View.VISIBLE);
            } else {
                dialog.labelView.setVisibility(View.GONE);
            }
        }
    }
}
