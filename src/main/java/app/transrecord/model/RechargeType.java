/*
 * Maps recharge record type codes 1 to 6 to label string resources and offers a lookup from a code
 * to its label.
 */
package app.transrecord.model;

import androidx.annotation.StringRes;

import cn.bramelio.mcbalancecard.plugin.R;

public enum RechargeType {
    //充值类型（1线上充值；2礼品卡充值；3充值失败；4余额消费；5消费退款；6充值退款）
    /**
     * 1线上充值
     */
    BALANCE_RECHARGE_ONLINE(1, R.string.trans_record_menu_item_recharge_onlinepay),
    /**
     * 2礼品卡充值
     */
    BALANCE_RECHARGE_GIFT(2, R.string.trans_record_recharge_gift_card),
    /**
     * 3充值失败
     */
    RECHARGE_FAILED(3, R.string.trans_record_recharge_fails),
    /**
     * 4余额消费
     */
    BALANCE_CONSUME(4, R.string.trans_record_balance_recharge),
    /**
     * 5消费退款
     */
    CONSUME_REFUND(5, R.string.trans_record_refund),
    /**
     * 6充值退款
     */
    RECHRAGE_REFUND(6, R.string.trans_recharge_refund),

    ;

    @StringRes
    public int labelRes;
    public int code;

    RechargeType(int code, @StringRes int resId) {
        this.code = code;
        labelRes = resId;
    }

    @StringRes
    public static int labelResOf(int code){
        for(RechargeType type : values()){
            if(type.code == code){
                return type.labelRes;
            }
        }
        return 0;
    }
}
