package app.wallet.transrecord;

import pay.api.listener.PayErrorListener;

/**
 * PDF下载功能相关的抽象
 *
 */

public interface PdfDownloadTag extends PayErrorListener {
}
