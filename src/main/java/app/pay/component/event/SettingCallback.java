/*
 * Extends the wallet SDK's setting listener with a handle method that receives the SettingRequest.
 */
package app.pay.component.event;

import pay.api.listener.event.SettingListener;
import pay.api.model.SettingRequest;

/**
 * Receives the end of a wallet wallet settings flow that the pay component started: key is the result
 * status code, value and extra the message and detail of a failure.
 */
public interface SettingCallback extends SettingListener {

    void handle(SettingRequest request);
}
