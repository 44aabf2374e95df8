/*
 * Handles the response to a cancel-reasons request for one order. When the server returns at least
 * one reason, it starts OrderCancelActivity with the whole output, the order id and a page label
 * taken from isDetailPage. A null output or an empty reason list does nothing. Error code 701506
 * gets a titled dialog with only a confirm button and the server message. Every other error code
 * shows a centered toast instead.
 */
package app.order.action;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.elrotia.library.net.retrofit.APICallback;
import com.elrotia.library.net.retrofit.APIException;
import com.elrotia.library.utils.DialogUtil;
import com.elrotia.library.utils.ExtendUtil;
import com.elrotia.order.R;
import com.elrotia.order.activity.OrderCancelActivity;
import com.elrotia.order.model.list.CancelOutput;

import org.jetbrains.annotations.NotNull;

public final class CancelOrderCallback implements APICallback {
    public final Context context;
    public final boolean isDetailPage;
    public final String orderId;

    public CancelOrderCallback(Context context2, String str, boolean z) {
        this.context = context2;
        this.orderId = str;
        this.isDetailPage = z;
    }

    @Override
    public void onError(@NotNull APIException aPIException) {
        // Only this exact code gets the blocking dialog; any other code falls to the lighter
        // toast.
        if (aPIException.getMErrorCode() == 701506) {
            Context context2 = this.context;
            Dialog createCustomDialog = DialogUtil.createCustomDialog(context2, context2.getString(R.string.order_cancel_tip_title), aPIException.getMessage(), "", this.context.getString(R.string.order_confirm), null, null, false);
            // The dialog is skipped when DialogUtil reports the activity as destroyed, so the
            // error is then not shown at all.
            if (!DialogUtil.checkActivityIsDestroy(this.context)) {
                createCustomDialog.show();
            }
        } else {
            DialogUtil.showShortCenterPromptToast(this.context, aPIException.getMessage());
        }
    }

    @Override
    public void onNext(Object obj) {
        CancelOutput cancelOutput = (CancelOutput) obj;
        if (cancelOutput != null && !ExtendUtil.isListNull(cancelOutput.cancelReasonList)) {
            Intent intent = new Intent(this.context, OrderCancelActivity.class);
            intent.putExtra(OrderCancelActivity.ORDER_LIST, cancelOutput);
            intent.putExtra(OrderCancelActivity.ORDER_ID, this.orderId);
            // The detail-page label is sent when isDetailPage is true and the list-page label
            // otherwise.
            intent.putExtra(OrderCancelActivity.ACTIVITY_NAME, this.isDetailPage ? "订单详情页" : "订单列表页");
            this.context.startActivity(intent);
        }
    }
}
