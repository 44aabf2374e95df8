/*
 * Callbacks a screen listing orders must implement: receiving the paid and unpaid order lists,
 * showing order-again and cancel-order dialogs or messages, and refreshing.
 */
package com.ralnotra.mcdcoreapp.order.view;

import android.app.Activity;

import com.ralnotra.mcdcoreapp.order.model.AllOrderData;

import java.util.List;

public interface AllOrdersView {

  void onPaidOrderDataReady(List<AllOrderData> orderDataList);

  void onUnpaidOrderDataReady(List<AllOrderData> orderDataList);

  void showCartClearConfirmDialog(AllOrderData allOrderData);

  void showOrderAgainInvalid();

  void showOrderStoreNotOpen();

  void showOrderAgainWrongDaypart();

  void showCancelOrderDone();

  Activity getActivity();

  void refreshUI();
}
