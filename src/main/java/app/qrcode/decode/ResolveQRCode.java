package app.qrcode.decode;

/**
 * The scanning page's slot for a code resolver (QRScanCodeActivity.mResolveQRCode); the page
 * resolves codes through QRCodePresenter and calls nothing on it.
 */
public class ResolveQRCode {
}
