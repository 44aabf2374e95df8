package app.net.http;

import org.json.JSONObject;

import net.rentarex.validation.JsonResponse;

/**
 * 网络请求回调
 * <p>
 * R - 数据类
 */
public interface RequestCallback<R> {

    // 会话过期
    void onSessionExpired();

    /**
     * Called for thrown exceptions and for failed tasks whose status code is outside 1..3.
     */
    void onError(Exception error);

    // 成功返回经过包装的数据
    void onSuccess(R r);

    // 失败返回的数据
    void onFailure(RequestResult result);

    // 根据返回的数据决定是否重新请求
    boolean shouldRetry(JsonResponse jsonResponse, JSONObject json);

    // 验签失败
    void onEmpty();

    // 维护
    void onMaintenance();

    // 完成请求
    void onComplete();
}
