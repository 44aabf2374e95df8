/*
 * Cancel listener for the update dialog that forwards cancellation, such as a back press, to the
 * callback's cancel method when a callback is set.
 */
package app.ui.dialog;

import android.content.DialogInterface;

/**
 Func: 弹窗关闭事件
 */
public class UpdateDismissListener implements DialogInterface.OnCancelListener {


    public final UpdateDialog dialog;

    public UpdateDismissListener(UpdateDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public void onCancel(DialogInterface dialog) {
        // this.dialog is needed because the parameter named dialog shadows the field.
        UpdateDialog.UpdateCallback callback = this.dialog.callback;
        if(callback != null){
            callback.cancel();
        }

    }


}
