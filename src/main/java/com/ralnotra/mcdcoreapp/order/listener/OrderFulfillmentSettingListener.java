/*
 * Callbacks either to reload data or to report a failed load, with a cancel flag and an error
 * code.
 */
package com.ralnotra.mcdcoreapp.order.listener;

public interface OrderFulfillmentSettingListener {

    void reloadData();

    void onLoadFailure(boolean isDataRequestCanceled, int errorCode);
}
