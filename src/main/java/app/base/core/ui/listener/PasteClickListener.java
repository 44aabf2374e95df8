/*
 * Reads the clipboard through the McdEditTextView passed as clipboardSource, which need not be the
 * EditText being written. The popup is optional.
 */
package app.base.core.ui.listener;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.elrotia.library.ui.view.McdEditTextView;

/**
 * The paste bubble's tap: the clipboard's text replaces the field's text, the caret goes to its end
 * and the bubble closes.
 */
public class PasteClickListener implements View.OnClickListener {

    private final EditText editText;
    private final PopupWindow popupWindow;
    private final Context context;
    private final McdEditTextView clipboardSource;

    public PasteClickListener(EditText editText, PopupWindow popupWindow, Context context, McdEditTextView clipboardSource) {
        this.editText = editText;
        this.popupWindow = popupWindow;
        this.context = context;
        this.clipboardSource = clipboardSource;
    }

    @Override
    public void onClick(View v) {
        String text = clipboardSource.getClipboardText(context);
        // Null or empty clipboard text leaves the field as it was, but the popup still closes
        // below.
        if (!TextUtils.isEmpty(text)) {
            editText.setText(text);
            // setText alone does not leave the caret at the end, so the selection is placed at the
            // new text's length.
            editText.setSelection(editText.getText().length());
        }
        // popupWindow may be null; then only the text changes.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}
