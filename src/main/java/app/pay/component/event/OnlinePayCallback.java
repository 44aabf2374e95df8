/*
 * Extends the wallet SDK's online pay listener with a handle method that receives the
 * OnlinePayRequest.
 */
package app.pay.component.event;

import pay.api.listener.event.OnlinePayListener;
import pay.api.model.OnlinePayRequest;

/**
 * Receives the end of a wallet online (order) payment flow that the pay component started: key is the result
 * status code, value and extra the message and detail of a failure.
 */
public interface OnlinePayCallback extends OnlinePayListener {

    void handle(OnlinePayRequest request);
}
