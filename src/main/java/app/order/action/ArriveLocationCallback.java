/*
 * Runs once the user's location has been checked for an arrival. It first dismisses the progress
 * dialog on the top activity. On success it sends the distance to the store, the eat type and the
 * store code to the pre-check endpoint, and ArriveConfirmCallback handles the reply. On failure it
 * confirms arrival directly.
 */
package app.order.action;

import android.content.Context;

import com.elrotia.library.common.McdLifecycleCallback;
import com.elrotia.library.net.retrofit.APISubscriber;
import com.elrotia.library.net.retrofit.HttpManager;
import com.elrotia.library.ui.base.BaseActivity;
import com.elrotia.library.utils.NumberUtil;
import com.elrotia.order.model.detail.OrderDetailOutput;
import com.elrotia.order.model.order.ConfirmArriveInput;

import app.geo.MapUtils;
import app.order.net.OrderApi;
import io.reactivex.Observable;

public final class ArriveLocationCallback implements ArriveConfirmHelper.LocationCallback {

    public final Context context;
    public final OrderDetailOutput orderOutput;

    public ArriveLocationCallback(Context context, OrderDetailOutput orderOutput) {
        this.context = context;
        this.orderOutput = orderOutput;
    }

    @Override
    public void onArriveCheck(boolean locationSuccess, double userLatitude, double userLongitude, boolean isOutOfReachDistance) {
        // The progress dialog can only be dismissed when the top activity is a BaseActivity; any
        // other activity is left alone.
        if (McdLifecycleCallback.getInstance().getTopActivity() instanceof BaseActivity) {
            ((BaseActivity) McdLifecycleCallback.getInstance().getTopActivity()).dismissProgressDialog();
        }
        if (locationSuccess) {
            Context context = this.context;
            OrderDetailOutput orderOutput = this.orderOutput;


            ConfirmArriveInput input = new ConfirmArriveInput();
            // The store's coordinates are strings on the order and are parsed to doubles before
            // the distance to the user is measured.
            double distance = MapUtils.INSTANCE.distanceBetween(userLatitude, userLongitude, NumberUtil.stringToDouble(orderOutput.storeLatitude), NumberUtil.stringToDouble(orderOutput.storeLongitude));
            // The distance goes through double2Int and is then clamped to at least zero, so a
            // result of -1 would be sent as 0.
            input.setDistance(Math.max(NumberUtil.double2Int(distance), 0)); // 距离
            input.setEatType(orderOutput.eatType); // 到店取餐类型
            input.setStoreCode(orderOutput.storeCode); // 到店取餐门店

            // The callback carries the order and the user's coordinates so either follow-up dialog
            // can use them.
            APISubscriber subscriber = new APISubscriber<>(new ArriveConfirmCallback(context, orderOutput, userLatitude, userLongitude));
            OrderApi service = HttpManager.Companion.getInstance().getService(OrderApi.class);
            Observable apiCall = service.validateConfirmArrive(orderOutput.orderId, input);
            HttpManager.Companion.getInstance().toSubscribe(apiCall, subscriber);
        } else {
            // Without a location the server pre-check is skipped, and arrival is confirmed with
            // the flag true and coordinates 0, 0.
            OrderActions.confirmArrive(context, orderOutput, true, 0d, 0d);
        }
    }
}
