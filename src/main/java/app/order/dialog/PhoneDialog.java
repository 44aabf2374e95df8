/*
 * Builds a two-button dialog from order_v_phone_dialog. Confirm and cancel each call the matching
 * PhoneDialogCallback method before dismissing, while a tap on the root view outside the card only
 * dismisses. The callback may be null, and each handler checks for that.
 */
package app.order.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elrotia.order.R;

public class PhoneDialog extends Dialog {

    public TextView titleView;
    public TextView confirmView, cancelView;

    public PhoneDialogCallback listener;

    public PhoneDialog(@NonNull Context context, PhoneDialogCallback callback) {

        super(context, R.style.order_Dialog);
        this.listener = callback;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.order_v_phone_dialog, null);
        setContentView(view);
        view.setOnClickListener(new PhoneDismissListener(this));
        // A null listener still makes the card clickable, so taps inside it stop there and don't
        // reach the root's dismiss listener.
        view.findViewById(R.id.rl_dialog).setOnClickListener(null);

        titleView = view.findViewById(R.id.tv_title);
        confirmView = view.findViewById(R.id.tv_confirm);
        confirmView.setOnClickListener(new PhoneConfirmListener(this));
        cancelView = view.findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(new PhoneCancelListener(this));
    }


    public interface PhoneDialogCallback {
        void onCancel();

        void onConfirm();
    }
}
