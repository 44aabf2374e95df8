package app.wallet.transrecord;

import mvp.view.PayView;

/**
 * @desc: 发票申请结果View
 *
 */

public interface TransRecordView extends PayView {
    /**
     * 发票申请成功时的展示
     */
    void showApplying();

    /**
     * 发票申请失败时的展示
     */
    void showRejected();
}
