/*
 * Receives the storage-permission result for an invoice download started by
 * InvoiceDownloadClickListener, and reads that listener's fields to get the activity, model,
 * context and event listener.
 */
package com.elrotia.order.model.detail;

import com.elrotia.order.R;

import app.permission.SaveFilePermissionHelper;
import app.ui.dialog.ButtonDialog;

import org.jetbrains.annotations.Nullable;

public class StoragePermissionCallback implements SaveFilePermissionHelper.SaveFilePermissionCallback {
    public final InvoiceDownloadClickListener outer;

    public StoragePermissionCallback(InvoiceDownloadClickListener invoiceDownloadClickListener) {
        this.outer = invoiceDownloadClickListener;
    }

    @Override
    public void onSaveFilePermission(@Nullable Boolean isAllow) {
        // 已获得存储权限
        if (isAllow) {
            // Granted: the download is delegated to the row's OnInfoEventListener with the model's
            // downloadUrl.
            outer.listener.downloadInvoice(outer.model.downloadUrl);
        } else {
            // Denied: a cancelable dialog with the denial message and an OK button appears only
            // when shouldShowPermissionRationale returns true; otherwise the click ends without
            // any feedback.
            boolean isRational = SaveFilePermissionHelper.Companion.
                    shouldShowPermissionRationale(outer.activity);
            if (isRational) {
                ButtonDialog dialog = new ButtonDialog(outer.activity, R.style.custom_alert_dialog);
                dialog.showMessageCancelable(null, outer.context.getString(R.string.order_storage_permission_denied),
                        null, outer.context.getString(R.string.ok), null,
                        null, true);
                dialog.show();
            }
        }
    }
}
