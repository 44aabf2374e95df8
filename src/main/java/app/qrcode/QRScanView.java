/*
 * For each resolve: showLoadingDialog, then hideLoadingDialog, then either updateErrorView or
 * updateQRCodeResult.
 */
package app.qrcode;

import com.elrotia.qrcode.model.QRCodeResult;

/**
 * The scanning page as QRCodePresenter reports to it.
 */
public interface QRScanView {

    void showLoadingDialog(String pageType);

    void hideLoadingDialog();

    void updateErrorView();

    void updateQRCodeResult(QRCodeResult type);
}
