/*
 * Callback contract for a transaction. Each method gets the request fields as a string map and a
 * listener for the result or completion stage.
 */
package pay.api;

import java.util.Map;
import pay.api.listener.CompleteListener;
import pay.api.listener.ResultListener;

/**
 * 交易回调
 */
public interface PayListener {

    void notifyResult(Map<String, String> request, ResultListener result);

    void notifyComplete(Map<String, String> request, CompleteListener callback);
}
