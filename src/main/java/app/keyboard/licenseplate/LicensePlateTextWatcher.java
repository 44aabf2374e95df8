/*
 * Moves each character typed into the plate view's editText into its per-position slots. The text
 * is cleared, stored in strDigits at the focus index and shown in the matching TextView, then
 * focus advances and the listener is told the joined content and whether it is complete. Clearing
 * editText fires afterTextChanged again with empty text, which the early return ignores.
 */
package app.keyboard.licenseplate;

import android.text.Editable;
import android.text.TextWatcher;

import androidx.core.content.ContextCompat;

import com.elrotia.library.ui.view.keyboard.LicensePlateView;

/**
 * A TextWatcher tied to a specific LicensePlateView.
 */
public class LicensePlateTextWatcher implements TextWatcher {

    public final LicensePlateView licensePlateView;

    public LicensePlateTextWatcher(LicensePlateView view) {
        this.licensePlateView = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // No action needed
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // No action needed
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Read the text the user entered.
        String char0 = s.toString();
        if (char0.equals("")) {
            return;
        }
        licensePlateView.editText.setText("");
        int focus = licensePlateView.focusIndex;
        // Guards against a focus index outside the slots; in that case the typed text is lost
        // because editText was already cleared.
        if (focus >= 0 && focus < licensePlateView.textViews.length) {
            // Store digit and display
            licensePlateView.strDigits[focus] = char0;
            licensePlateView.textViews[focus].setText(char0);

            // Apply the normal text color
            //noinspection ResourceType
            licensePlateView.textViews[licensePlateView.focusIndex].setTextColor(
                    ContextCompat.getColor(licensePlateView.getContext(), licensePlateView.textColor)
            );

            if (licensePlateView.focusIndex == 0) {
                // Switch keyboard after the first character
                licensePlateView.switchKeyboard(false);
            }

            // Focus stops advancing at index 7, so while it sits there each new character
            // overwrites slot 7.
            if (licensePlateView.focusIndex < 7) {
                licensePlateView.focusIndex++;
                licensePlateView.setTextViewsBackground(licensePlateView.focusIndex);
            }

            // Callback
            if (licensePlateView.listener != null) {
                // The listener is called after every stored character, not only on completion;
                // hasComplete tells it which case applies.
                String complete = licensePlateView.getEditContent();
                boolean hasComplete = licensePlateView.isLicenseComplete();
                licensePlateView.listener.onLicenseComplete(complete, hasComplete);
            }
        }
    }
}
