/*
 * Shows a title, an info text and two buttons inflated from order_v_dialog_products. Callers
 * attach button handlers through setConfirmOnClickListener and setCancelOnClickListener and set
 * listener and eventName. Every analytics upload goes through reportEvent with eventName, so
 * setEventName should come before the dialog can be tapped or dismissed. The uploadOnDismiss flag
 * stops a button choice and the later dismiss from both being reported.
 */
package app.order.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elrotia.appcatch.appEvent.EventUtil;
import com.elrotia.order.R;

public class ProductsDialog extends Dialog {

    public TextView            titleView;
    public TextView infoView;
    public TextView confirmView;
    public TextView cancelView;
    public ProductsDialogListener listener;
    /**
     * Stays true until a button handler reports its own event; while it is true, dismiss() uploads
     * "_".
     */
    public Boolean uploadOnDismiss = true;
    public String eventName = "";
    public String cancelText = "";
    public String confirmText = "";
    public ProductsDialog(@NonNull Context context) {
        super(context);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.order_v_dialog_products, null);
        setContentView(view);
        titleView = view.findViewById(R.id.tv_title);
        infoView = view.findViewById(R.id.tv_info);
        confirmView = view.findViewById(R.id.tv_confirm);
        cancelView = view.findViewById(R.id.tv_cancel);
        // Button labels, loaded once here, which the button handlers use as event descriptions.
        cancelText = getContext().getString(R.string.order_no_product_cancel);
        confirmText = getContext().getString(R.string.order_no_product_confirm);

    }

    @Override
    public void dismiss() {
        // dismissed without a button press
        if (uploadOnDismiss) {
            reportEvent("_");
        }
        super.dismiss();
    }

    public final void reportEvent(String des) {
        EventUtil.INSTANCE.dialogEventUpload(getContext(),eventName, des);
    }

    /**
     * Only the int overload is overridden, and it writes into titleView; setTitle(CharSequence)
     * still goes to the base Dialog.
     */
    @Override
    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setListener(ProductsDialogListener listener) {
        this.listener = listener;
    }

    public void setConfirmOnClickListener(View.OnClickListener listener) {
        confirmView.setOnClickListener(listener);
    }

    public void setCancelOnClickListener(View.OnClickListener listener) {
        cancelView.setOnClickListener(listener);
    }

    public void setTitleText(int resId) {
        titleView.setText(resId);
    }

    public void setInfoText(CharSequence text) {
        infoView.setText(text);
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public interface ProductsDialogListener {
        void onCancel();

        void onConfirm();
    }
}
