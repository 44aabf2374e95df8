/*
 * Extends the wallet SDK's recharge listener with a handle method that receives the
 * RechargeRequest.
 */
package app.pay.component.event;

import pay.api.listener.event.RechargeListener;
import pay.api.model.RechargeRequest;

/**
 * Receives the end of a wallet recharge flow that the pay component started: key is the result
 * status code, value and extra the message and detail of a failure.
 */
public interface RechargeCallback extends RechargeListener {

    void handle(RechargeRequest request);
}
