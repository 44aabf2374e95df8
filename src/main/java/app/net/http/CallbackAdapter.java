/*
 * Gives callbacks no-op onSessionExpired and onMaintenance and a shouldRetry that returns false,
 * so subclasses only implement the rest.
 */
package app.net.http;

import org.json.JSONObject;

import net.rentarex.validation.JsonResponse;

/**
 * 网络请求回调适配器
 *
 * @param <R>
 */
public abstract class CallbackAdapter<R> implements RequestCallback<R> {
    @Override
    public void onSessionExpired() {

    }

    @Override
    public boolean shouldRetry(JsonResponse response, JSONObject json) {
        return false;
    }

    @Override
    public void onMaintenance() {

    }


}
