/*
 * Loads the order category list and passes it to the view. It builds a header map, asks
 * HttpManager for the OrderApi service, and subscribes with an anonymous callback. On success the
 * view gets the list and then onEmpty. On error it gets onEmpty and then onDataError with the
 * message and error code. Each callback checks that the view is still set.
 */
package app.order.list;

import androidx.fragment.app.FragmentActivity;

import com.elrotia.library.net.retrofit.APICallback;
import com.elrotia.library.net.retrofit.APIException;
import com.elrotia.library.net.retrofit.APISubscriber;
import com.elrotia.library.net.retrofit.HttpManager;
import com.elrotia.order.model.list.ListOutput;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

import app.util.MapBuilder;
import app.order.net.OrderApi;
import app.ui.loading.LoadingHost;
import order.view.OrderCategoryView;
import io.reactivex.Observable;

public class OrderListPresenter implements LoadingHost<OrderCategoryView> {
    public OrderCategoryView view;

    // Constructor

    public OrderListPresenter(FragmentActivity activity, OrderCategoryView view) {
        this.view = view;
    }

    /**
     * 加载界面内容
     */
    public void requestOrderList() {
        if (view != null) {
            // The loading dialog shows while the request runs; onEmpty hides it.
            view.showMessage("");
        }

        // The header values are fixed per request. The other presenters in this package send their
        // own values under the same keys.
        HashMap headers = MapBuilder.hashMapOf("biz_from", "1002", "biz_scenario", "202");
        Observable apiCall = HttpManager.Companion.getInstance().getService(OrderApi.class).getOrderCategoryList(headers);
        APISubscriber subscriber = new APISubscriber<>(new APICallback() {
            @Override
            public void onError(@NotNull APIException apiException) {
                if (view != null) {
                    view.onEmpty();
                    view.onDataError(apiException.getMessage(), apiException.getMErrorCode());
                }
            }

            @Override
            public void onNext(Object o) {
                // A null result is still passed to showOrderList.
                ListOutput orderListOutput = (ListOutput) o;
                if (view != null) {
                    view.showOrderList(orderListOutput);
                    view.onEmpty();
                }
            }
        });
        HttpManager.Companion.getInstance().toSubscribe(apiCall, subscriber);
    }
}
