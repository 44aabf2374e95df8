/*
 * Maps transaction status codes 1 to 4 to the string resources that label them; unlike
 * RechargeType it has no lookup by code.
 */
package app.transrecord.model;

import androidx.annotation.StringRes;

import cn.bramelio.mcbalancecard.plugin.R;

public enum TransStatus {
    // 1成功、2失败、3处理中，4以退款等
    /**
     * 1成功
     */
    SUCCESS(1, R.string.constants_trans_status_succ),
    /**
     * 2失败
     */
    FAILED(2, R.string.constants_trans_status_fails),
    /**
     * 3处理中
     */
    PROCESS(3, R.string.constants_trans_status_process),
    /**
     * 4已退款
     */
    REFUND(4, R.string.constants_trans_status_refunded),
    ;
    public int code;
    @StringRes
    public int labelRes;

    TransStatus(int code, @StringRes int resId) {
        this.code = code;
        this.labelRes = resId;
    }
}
