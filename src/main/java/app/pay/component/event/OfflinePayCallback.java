/*
 * Extends the wallet SDK's offline pay listener with a handle method that receives the
 * OfflinePayRequest.
 */
package app.pay.component.event;

import pay.api.listener.event.OfflinePayListener;
import pay.api.model.OfflinePayRequest;

/**
 * Receives the end of a wallet offline pay code flow that the pay component started: key is the result
 * status code, value and extra the message and detail of a failure.
 */
public interface OfflinePayCallback extends OfflinePayListener {

    void handle(OfflinePayRequest request);
}
