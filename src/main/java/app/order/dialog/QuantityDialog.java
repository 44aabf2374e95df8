/*
 * Shows a numeric field holding the current quantity and reports either button's outcome to one
 * listener. Both buttons close the dialog first. The listener gets the quantity the dialog was
 * given, plus either that same quantity (cancel) or the typed one (confirm).
 */
package app.order.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.elrotia.order.R;

/**
 * Lets the user type the quantity of a cart line, from 0 up to a maximum.
 */
public class QuantityDialog extends Dialog {

    public EditText quantityView;
    public int quantity;
    public final int maxQuantity;
    public QuantityChangeListener listener;

    public QuantityDialog(Context context, int quantity, int maxQuantity) {
        super(context, R.style.order_Dialog);
        this.maxQuantity = maxQuantity;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.order_input_quantity_dialog, null);
        setContentView(view);
        quantityView = view.findViewById(R.id.et_quantity);
        // The plain number input type offers digits only, so no minus sign can be typed.
        quantityView.setInputType(InputType.TYPE_CLASS_NUMBER);
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onQuantityChanged(false, this.quantity, this.quantity);
            }
        });
        view.findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onQuantityChanged(true, this.quantity, getInputQuantity());
            }
        });
        // Runs last because it writes to quantityView, which is found above.
        setQuantity(quantity);
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
        quantityView.setText(String.valueOf(quantity));
        // Puts the cursor after the last digit.
        quantityView.setSelection(quantityView.getText().length());
    }

    /** The typed number, capped at the maximum; an empty field counts as the current quantity. */
    public int getInputQuantity() {
        String text = quantityView.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return quantity;
        }
        try {
            // With a maximum of 20, "35" gives 20 and "7" gives 7.
            return Math.min(Integer.parseInt(text), maxQuantity);
        } catch (NumberFormatException e) {
            // Text that is not an int, such as a number too large for one, gives the maximum.
            return maxQuantity;
        }
    }

    public void setQuantityChangeListener(QuantityChangeListener listener) {
        this.listener = listener;
    }

    public interface QuantityChangeListener {
        void onQuantityChanged(boolean isConfirm, int previousNumber, int latestNumber);
    }
}
