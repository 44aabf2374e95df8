/*
 * Connects error handling to a view. The exception's stack trace is printed, then the view's
 * onRequestFailed is called, so callback must not be null.
 */
package pay.api;

import app.balancecard.flow.ErrorCallback;
import mvp.view.common.base.BaseView;

public final class ExceptionCallback extends ErrorCallback {

    public final BaseView callback;

    public ExceptionCallback(BaseView callback) {

        this.callback = callback;
    }

    @Override
    public void onException(Exception exception) {

        exception.printStackTrace();
        callback.onRequestFailed();
    }
}
