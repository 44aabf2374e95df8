/*
 * A java.util.Timer task, so run executes on the timer's thread and only posts an empty message
 * with what 0 to the field's handler, which does the UI work.
 */
package app.base.core.ui.listener;

import java.util.TimerTask;

import com.elrotia.library.ui.view.McdEditTextView;

/**
 * Fires when a press on the field has lasted long enough: asks the field's handler, on the main
 * thread, to show the paste bubble.
 */
public class PasteTimerTask extends TimerTask {

    private final McdEditTextView editText;

    public PasteTimerTask(McdEditTextView editText) {
        this.editText = editText;
    }

    @Override
    public void run() {
        // When the field has no handler yet, nothing is posted.
        if (editText.handler != null) {
            editText.handler.sendEmptyMessage(0);
        }
    }
}
