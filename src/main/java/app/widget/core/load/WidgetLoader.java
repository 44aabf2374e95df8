/*
 * Requests the user's widgets through the shared HttpManager and forwards the result to the
 * listener given at construction. The listener is fixed for the loader's whole life. Each load
 * call starts a new request, so calling it twice gives two separate callbacks. A success goes to
 * onSuccess and an error to onFailure, unchanged.
 */
package app.widget.core.load;

import com.elrotia.library.model.widget.WidgetOutput;
import com.elrotia.library.net.retrofit.APICallback;
import com.elrotia.library.net.retrofit.APIException;
import com.elrotia.library.net.retrofit.APISubscriber;
import com.elrotia.library.net.retrofit.HttpManager;

import app.api.PortalApi;

/**
 * Asks the server for the user's widgets (all of them: no widget id) and hands the answer to the
 * listener.
 */
public class WidgetLoader {

    public final WidgetLoadListener listener;

    public WidgetLoader(WidgetLoadListener listener) {
        this.listener = listener;
    }

    public void load() {
        HttpManager.Companion.getInstance().toSubscribe(
                HttpManager.Companion.getInstance().getService(PortalApi.class).getUserWidget(null),
                new APISubscriber<>(new APICallback<WidgetOutput>() {
                    @Override
                    public void onNext(WidgetOutput data) {
                        listener.onSuccess(data);
                    }

                    @Override
                    public void onError(APIException exception) {
                        listener.onFailure(exception);
                    }
                }));
    }
}
