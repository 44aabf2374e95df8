package pay.api;

import java.util.Map;
import pay.api.listener.PayErrorListener;

/**
 * Callback for the authorization step, given the request fields.
 */
public interface AuthListener {

    void notifyAuth(Map<String, String> request, PayErrorListener result);
}
