/*
 * Callbacks that drive an invoice request screen: show or confirm the fields, flag a failed field
 * by type, toggle submit, select the invoice type, report success or API errors, and expose the
 * hosting activity.
 */
package com.ralnotra.mcdcoreapp.order.view;

import android.app.Activity;

import com.ralnotra.mcdcoreapp.order.model.InvoiceRequestData;

import java.util.List;

public interface InvoiceRequestView {

    void showInvoiceFields(List<InvoiceRequestData> requestDatas);


    void showValidateFailDialog(InvoiceRequestData.FieldType type);

    void setSubmitBtnState(boolean isEnable);

    void showSuccessPage();

    void showApiCallError(String message);

    Activity getActivity();

    void showConfirmDialog(List<InvoiceRequestData> requestDatas);


    void selectInvoiceType(boolean isSelectC);
}
