/*
 * Handles the server's reply to the arrival pre-check. A null reply is dropped. A reply whose
 * validation result is TRUE opens a reminder dialog whose confirm button goes on to confirm
 * arrival. Any other reply opens the confirm-arrive dialog with the reply data. A request error
 * becomes a short toast with the exception's message.
 */
package app.order.action;

import android.content.Context;

import com.elrotia.library.net.retrofit.APICallback;
import com.elrotia.library.net.retrofit.APIException;
import com.elrotia.library.utils.DialogUtil;
import com.elrotia.order.R;
import com.elrotia.order.model.detail.OrderDetailOutput;
import com.elrotia.order.model.order.ConfirmArriveOutput;

import org.jetbrains.annotations.NotNull;

public final class ArriveConfirmCallback implements APICallback {

    /**
     * Context, order and coordinates are kept so the reminder button and the confirm-arrive dialog
     * can reuse them after the reply arrives.
     */
    public final Context context;
    public final OrderDetailOutput orderOutput;
    public final double userLatitude;
    public final double userLongitude;

    public ArriveConfirmCallback(Context context, OrderDetailOutput orderOutput, double userLatitude, double userLongitude) {
        this.context = context;
        this.orderOutput = orderOutput;
        this.userLatitude = userLatitude;
        this.userLongitude = userLongitude;
    }

    @Override
    public void onNext(Object output) {
        // The cast expects the reply to be a ConfirmArriveOutput; any other type throws
        // ClassCastException here.
        ConfirmArriveOutput gotData = (ConfirmArriveOutput) output;
        if (gotData == null) {
            return;
        }
        // Boolean.TRUE.equals treats a null validation result the same as FALSE, so a missing flag
        // opens the confirm-arrive dialog instead of failing on unboxing.
        if (Boolean.TRUE.equals(gotData.getValidationResult())) {
            DialogUtil.createCustomDialog(context, context.getString(R.string.order_store_already_arrive_confirm_reminder), // 内容
                    context.getString(R.string.order_store_already_arrive_tip),   // 标题
                    context.getString(R.string.order_cancel),                                     // 取消
                    context.getString(R.string.order_confirm),                                    // 确定
                    null,
                    new ArriveReminderClickListener(this)).show();
        } else {
            OrderActions.showConfirmArriveDialog(context, orderOutput, gotData, userLatitude, userLongitude);
        }
    }

    @Override
    public void onError(@NotNull APIException e) {
        DialogUtil.showShortPromptToast(context, e.getMessage());
    }
}
