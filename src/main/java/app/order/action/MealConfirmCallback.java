/*
 * After a meal confirmation request succeeds, posts a refresh event on the default EventBus. A
 * detail-page caller gets a meal order detail refresh and a list-page caller gets a meal order
 * list refresh. Any subscriber of those event types reloads. A failure shows a centered toast with
 * the server message, or a fallback resource string when the message is empty.
 */
package app.order.action;

import android.content.Context;
import android.text.TextUtils;

import com.elrotia.library.net.retrofit.APICallback;
import com.elrotia.library.net.retrofit.APIException;
import com.elrotia.library.utils.DialogUtil;
import com.elrotia.order.R;
import com.elrotia.order.event.RefreshMealOrderDetailEvent;
import com.elrotia.order.event.RefreshMealOrderListEvent;
import com.elrotia.order.model.list.MealConfirmOutput;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public final class MealConfirmCallback implements APICallback {
    public final Context context;
    public final boolean isDetailPage;

    /**
     * The flag comes before the context here, the reverse of the other callbacks in this package.
     */
    public MealConfirmCallback(boolean z, Context context2) {
        this.isDetailPage = z;
        this.context = context2;
    }

    @Override
    public void onError(@NotNull APIException aPIException) {
        String string = TextUtils.isEmpty(aPIException.getMessage()) ? this.context.getString(R.string.order_cancel_fail) : aPIException.getMessage();
        DialogUtil.showShortCenterPromptToast(this.context, string);
    }

    @Override
    public void onNext(Object obj) {
        MealConfirmOutput mealConfirmOutput = (MealConfirmOutput) obj;
        // Only one event is posted per success, so a page that needs both refreshes must subscribe
        // to the matching type.
        if (this.isDetailPage) {
            EventBus.getDefault().post(new RefreshMealOrderDetailEvent());
        } else {
            EventBus.getDefault().post(new RefreshMealOrderListEvent());
        }
    }
}
