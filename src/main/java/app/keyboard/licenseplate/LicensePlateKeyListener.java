/*
 * Handles the DEL key for one LicensePlateView. A DEL key-down asks the view to delete at its
 * focus and consumes the event. DEL key-up and every other key return false, so default handling
 * still runs.
 */
package app.keyboard.licenseplate;

import android.view.KeyEvent;
import android.view.View;

import com.elrotia.library.ui.view.keyboard.LicensePlateView;

/**
 * A KeyListener tied to a specific LicensePlateView (for DEL).
 */
public class LicensePlateKeyListener implements View.OnKeyListener {

    public final LicensePlateView licensePlateView;

    public LicensePlateKeyListener(LicensePlateView view) {
        this.licensePlateView = view;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Intercept DEL key presses
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
            licensePlateView.deleteAtFocus();
            return true;
        }
        return false;
    }
}
