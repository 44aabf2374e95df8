/*
 * Declares the entry point of a wallet flow, generic over the request type it accepts.
 */
package app.balancecard.flow;

import android.content.Context;

import pay.api.listener.ActionListener;
import pay.api.model.BaseRequest;

/**
 * A wallet flow: it checks the member's account with the wallet services and then opens the
 * plugin's screen for the request.
 */
public interface ResultHandler<T extends BaseRequest> {

    /**
     * callback.onError is where the flow reports an exception that stops it.
     */
    void start(Context context, T model, ActionListener listener, FlowCallback callback);
}
