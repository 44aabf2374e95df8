/*
 * Callback pair that WidgetLoader calls with the server's widget answer or with the request's
 * failure.
 */
package app.widget.core.load;

import com.elrotia.library.model.widget.WidgetOutput;
import com.elrotia.library.net.retrofit.APIException;

/**
 * Receives the result of a WidgetLoader request.
 */
public interface WidgetLoadListener {

    void onSuccess(WidgetOutput widgetOutput);

    void onFailure(APIException e);
}
